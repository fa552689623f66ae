/*
 * Renders one game card with an icon, a name and an online-player count line. The count is filled
 * in twice: setData reads the current snapshot from OnlineNumDL, and the observer registered while
 * the card is attached rewrites the text on each later update. In both paths a game id absent from
 * the map shows the fallback value 200 in the formatted string.
 */
package com.vivo.vs.game.module.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ic.VLog;
import com.vivo.vs.core.bean.RefreshHomeNumBean;
import com.vivo.vs.core.observer.onlinenum.OnlineNumDL;
import com.vivo.vs.core.observer.onlinenum.OnlineNumObserver;
import com.vivo.vs.core.utils.DisplayUtils;
import com.vivo.vs.core.utils.image.ImageLoader;
import com.vivo.vs.game.R;
import com.vivo.vs.game.bean.game.IGameModuleModel;

import java.util.HashMap;

public class CPListItem extends RelativeLayout {

    private Context context;

    RelativeLayout cardLayout;
    ImageView icon;
    TextView name;
    TextView content;
    /**
     * Horizontal padding in dp, converted to pixels on each bind.
     */
    private int paddingDp = 10;
    private IGameModuleModel game;
    private OnlineNumObserver onlineNumObserver;

    public CPListItem(Context context) {
        super(context);
        init(context);
    }

    public CPListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CPListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View view = inflate(context, R.layout.vs_game_item_list_cp, this);
        icon = view.findViewById(R.id.iv_icon);
        name = view.findViewById(R.id.tv_name);
        content = view.findViewById(R.id.tv_content);
        cardLayout = view.findViewById(R.id.rl_cp_game_item);
        // Each card registers its own observer while it is attached. The count text is refreshed
        // only once a game is bound.
        onlineNumObserver = new OnlineNumObserver() {
            @Override
            public void updateOnlineNum(HashMap<Integer, RefreshHomeNumBean.GameList> onlineNumDataBean) {
                // Updates arriving before setData are ignored because no game is bound yet.
                if (game != null) {
                    String detailDesc = getResources().getString(R.string.vs_count_play);
                    Integer key = new Integer(game.getGameID());
                    // Fills the count string resource with the game's online count, or 200 when
                    // the map has no entry for the id.
                    detailDesc = String.format(detailDesc, String.valueOf(onlineNumDataBean.containsKey(key) ? onlineNumDataBean.get(key).getOnlineCount() : 200));
                    content.setText(detailDesc);
                }

            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and removing on detach means only cards currently in a window get
        // updates.
        OnlineNumDL.getInstance().addObserver(onlineNumObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        OnlineNumDL.getInstance().removeObserver(onlineNumObserver);
        super.onDetachedFromWindow();
    }

    public void setData(IGameModuleModel game, int pos) {
        VLog.d("CPListItem", "setData game id " + (game != null ? String.valueOf(game.getGameID()) : ""));
        this.game = game;
        int padding = DisplayUtils.dp2px(context, paddingDp);
        // Even and odd positions get the same padding: left and right set, top and bottom zero.
        switch (pos % 2) {
            case 0:
                cardLayout.setPadding(padding, 0, padding, 0);
                break;
            case 1:
                cardLayout.setPadding(padding, 0, padding, 0);
                break;
            default:
                break;
        }
        // The game is used without a null check from here on, so callers must pass a non-null game
        // even though the log line above accepts null.
        ImageLoader.loadImg(context, icon, game.getImageUrl(1), R.drawable.vs_game_default_card);
        name.setText(game.getName());
        HashMap<Integer, RefreshHomeNumBean.GameList> onlineNumDataBean = OnlineNumDL.getInstance().getFriendsDataBean();
        // With no snapshot yet the count text is left as is until the observer delivers data.
        if (onlineNumDataBean != null) {
            String detailDesc = getResources().getString(R.string.vs_count_play);
            Integer key = new Integer(game.getGameID());
            detailDesc = String.format(detailDesc, String.valueOf(onlineNumDataBean.containsKey(key) ? onlineNumDataBean.get(key).getOnlineCount() : 200));
            content.setText(detailDesc);
        }
    }
}
