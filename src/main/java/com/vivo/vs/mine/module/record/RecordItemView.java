/*
 * One row of the record list, inflated into itself. All three constructors run initViews, so the
 * row works whether built in code or from XML. setData fills the game icon and name from
 * GameInfoCache by game id, the date, the opponent's avatar and the result text. It also makes the
 * avatar open that opponent's profile.
 */
package com.vivo.vs.mine.module.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.vs.core.bean.cache.GameInfoCache;
import com.vivo.vs.core.utils.ProhibitFastClickUtils;
import com.vivo.vs.core.utils.image.ImageLoader;
import com.vivo.vs.mine.R;
import com.vivo.vs.mine.bean.RecordListBean;
import com.vivo.vs.mine.module.otheruser.OtherUserActivity;

public class RecordItemView extends RelativeLayout {

    ImageView gameImage;
    TextView gameName;
    TextView resultText;
    TextView timeText;
    ImageView headImage;
    View divider;

    private Context context;

    public RecordItemView(Context context) {
        super(context);
        initViews(context);
    }

    public RecordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RecordItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setData(final RecordListBean.RecordBean recordBean) {
        // Both the image and the name come from GameInfoCache by the record's game id, and the
        // lookup result is used without a check.
        ImageLoader.loadImg(context, gameImage, GameInfoCache.getInstance().getGameInfo(recordBean.getGameId()).getGameImageUrl());
        gameName.setText(GameInfoCache.getInstance().getGameInfo(recordBean.getGameId()).getGameName());
        // Shows the first ten characters of getWarTime; a shorter string makes substring throw
        // StringIndexOutOfBoundsException.
        timeText.setText(recordBean.getWarTime().substring(0, 10));
        ImageLoader.loadUserHeadImg(getContext(), headImage, recordBean.getOpPhotoUrl());
        // Status 1 shows victory and selects the text, 2 shows defeat, and any other value shows
        // draw. Each branch sets the selected state, because a recycled row may still be selected
        // from an earlier victory.
        if (recordBean.getStatus() == 1) {
            resultText.setText(getResources().getString(R.string.vs_mine_victory));
            resultText.setSelected(true);
        } else if (recordBean.getStatus() == 2) {
            resultText.setText(getResources().getString(R.string.vs_mine_defeat));
            resultText.setSelected(false);
        } else {
            resultText.setText(getResources().getString(R.string.vs_mine_draw));
            resultText.setSelected(false);
        }

        // The listener is replaced on every bind and captures the current record, so a recycled
        // row opens the right opponent.
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped so one tap starts only one profile screen.
                if (ProhibitFastClickUtils.isFastClick()) {
                    return;
                }
                OtherUserActivity.toOtherUserActivity(context, recordBean.getOpUserId(), "6");
            }
        });
    }

    /**
     * Keeps the context for setData's image loading and click handling, then inflates the item
     * layout with this view as its parent and looks up the child views.
     */
    private void initViews(Context context) {
        this.context = context;
        View root = inflate(context, R.layout.vs_mine_item_record, this);
        gameImage = (ImageView) root.findViewById(R.id.iv_game);
        gameName = (TextView) root.findViewById(R.id.tv_game_name);
        resultText = (TextView) root.findViewById(R.id.tv_record);
        timeText = (TextView) root.findViewById(R.id.tv_time);
        headImage = (ImageView) root.findViewById(R.id.iv_head);
        divider = root.findViewById(R.id.v_line);
    }
}
