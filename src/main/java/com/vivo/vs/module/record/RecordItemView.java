/*
 * Custom row for one game record. It shows the game image and name looked up by game id, the
 * record's date, the opponent's avatar and a victory, defeat or draw label. Every constructor
 * inflates layout ce into this view and binds the fields through init, so setData can be called
 * right after construction.
 */
package com.vivo.vs.module.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vivo.vs.R;
import com.vivo.vs.bean.RecordListBean;
import com.vivo.vs.bean.cache.GameInfoCache;
import com.vivo.vs.module.otheruser.OtherUserActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import unnamed.ImageLoader;

/**
 * 战斗记录
 */

public class RecordItemView extends RelativeLayout{
    @BindView(R.id.iv_game)
    ImageView ivGame;
    @BindView(R.id.tv_game_name)
    TextView tvGameName;
    @BindView(R.id.tv_record)
    TextView tvRecord;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.v_line)
    View vLine;
    /**
     * Constructor context, used for loading the game image and for opening the opponent's profile.
     */
    private Context context;

    public RecordItemView(Context context) {
        super(context);
        init(context);
    }

    public RecordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setData(final RecordListBean.RecordBean record) {
        ImageLoader.loadGameImage(this.context, ivGame, GameInfoCache.getInstance().getGameInfo(record.getGameId()).getGameImageUrl());
        tvGameName.setText(GameInfoCache.getInstance().getGameInfo(record.getGameId()).getGameName());
        // Shows only the first ten characters of warTime, which must be at least that long or
        // substring throws.
        tvTime.setText(record.getWarTime().substring(0, 10));
        ImageLoader.loadHead(getContext(), ivHead, record.getOpPhotoUrl());
        // Status 1 is a victory and the only case that selects the label. Status 2 is a defeat,
        // and any other value shows as a draw. Because the other branches reset selection, a
        // reused view never keeps an earlier win's state.
        if (record.getStatus() == 1) {
            tvRecord.setText(getResources().getString(R.string.victory));
            tvRecord.setSelected(true);
        } else if (record.getStatus() == 2) {
            tvRecord.setText(getResources().getString(R.string.defeat));
            tvRecord.setSelected(false);
        } else {
            tvRecord.setText(getResources().getString(R.string.draw));
            tvRecord.setSelected(false);
        }
        // The listener is replaced on every setData and captures that record, so a tap opens the
        // profile of the opponent in the record last shown.
        ivHead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherUserActivity.startWithUserId(context,record.getOpUserId());
            }
        });
    }

    private void init(Context context) {
        this.context = context;
        // Attaching to this returns this view as root, so binding it fills this view's own
        // annotated fields.
        View root = inflate(context, R.layout.ce, this);
        ButterKnife.bind(root);
    }
}
