/*
 * Shows one grid cell of a CP page: the game's large image and name from GameInfoCache, plus an
 * online player count that arrives later. Each instance registers an OnlineCountCallback with the
 * SessionManager singleton when it is built. The callback formats the count for whichever
 * gameIdBean setData stored last, so a recycled cell follows its new game.
 */
package com.vivo.vs.module.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vivo.vs.R;
import com.vivo.vs.bean.GameIdBean;
import com.vivo.vs.bean.GameListBean;
import com.vivo.vs.bean.RefreshHomeNumBean;
import com.vivo.vs.bean.cache.GameInfoCache;

import java.util.HashMap;

import unnamed.DensityUtil;
import unnamed.ImageLoader;
import unnamed.OnlineCountCallback;
import unnamed.SessionManager;

public class CPListItem extends RelativeLayout {

    @BindView(R.id.iv_icon)
    ImageView iv_icon;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.rl_cp_game_item)
    RelativeLayout cpGameItem;

    private Context context;
    private GameIdBean gameIdBean;
    /**
     * Cell padding in dp, converted to pixels in setData.
     */
    private int c = 10;

    public CPListItem(Context context) {
        super(context);
        initView(context);
    }

    public CPListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CPListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = inflate(context, R.layout.c9, this);
        ButterKnife.bind(view);
        //在线人数更新监听
        SessionManager.getInstance().addCallback(new OnlineCountCallback() {
            @Override
            public void onOnlineCountUpdated(HashMap<Integer, RefreshHomeNumBean.GameList> onLineCountMap) {
                // Updates that arrive before the first setData are ignored.
                if (gameIdBean != null) {
                    // Used as a format string with the count as its one argument, so a count of
                    // 120 fills its placeholder with 120.
                    String contentTemp = getResources().getString(R.string.count_play);
                    // Keyed by module game id, not game id; when the map has no entry the current
                    // text is left as it is.
                    if (onLineCountMap.get(gameIdBean.getModuleGameId()) == null) {
                    } else {
                        String content = onLineCountMap.get(gameIdBean.getModuleGameId()).getOnlineCount() + "";
                        content = String.format(contentTemp, content);
                        tv_content.setText(content);
                    }
                }
            }
        });
    }

    public void setData(GameIdBean gameIdBean,int position) {
        this.gameIdBean = gameIdBean;
        int itemPadding = DensityUtil.dp2px(this.context, c);
        switch (position % 2) {
            case 0:
                cpGameItem.setPadding(itemPadding, 0, itemPadding, 0);
                break;
            case 1:
                cpGameItem.setPadding(itemPadding, 0, itemPadding, 0);
                break;
            default:
                break;
        }
        // Only the image and name come from the cache; tv_content is filled by the online count
        // callback.
        GameListBean.GameInfo gameInfo = GameInfoCache.getInstance().getGameInfo(gameIdBean.getGameId());
        if (gameInfo != null) {
            ImageLoader.load(this.context, iv_icon, gameInfo.getGameImageLarge(), R.drawable.h4);
            tv_name.setText(gameInfo.getGameName());
        }
    }
}
