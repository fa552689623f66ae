package com.vivo.vs.module.friends.friendslist;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vivo.vs.R;
import com.vivo.vs.bean.UserInfoBean;

import unnamed.ImageLoader;

/**
 * Row view for a user. It is shown plainly as a friend, or with request controls when isFriend is
 * false.
 */
public class FriendsListItem extends RelativeLayout {
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_sex)
    ImageView ivSex;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_refuse)
    TextView tvRefuse;
    @BindView(R.id.tv_synopsis)
    TextView tvSynopsis;

    @BindView(R.id.tv_online_state)
    TextView tvOnlineState;

    private Context context;
    private AddFriendListener listener;

    public FriendsListItem(Context context) {
        super(context);
        init(context);
    }

    public FriendsListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FriendsListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflates into this view itself, then binds the fields from it.
        View view = LayoutInflater.from(context).inflate(R.layout.c_, this);
        ButterKnife.bind(view);
    }

    public void setAddFriendListener(AddFriendListener listener) {
        this.listener = listener;
    }

    /**
     * Every branch sets its own views, because recycled rows still carry the previous user's
     * state.
     */
    public void bindData(final UserInfoBean user, boolean isFriend) {
        // An empty or null photo URL falls back to the default head drawable.
        if (TextUtils.isEmpty(user.getPhotoUrl())) {
            ImageLoader.displayResource(context, ivHead, R.drawable.h6);
        } else {
            ImageLoader.displayUrl(context, ivHead, user.getPhotoUrl());
        }
        // Only status 0 hides the online marker; any other value shows it.
        if (user.getOnLineStatus() == 0) {
            tvOnlineState.setVisibility(GONE);
        } else {
            tvOnlineState.setVisibility(VISIBLE);
        }
        tvName.setText(user.getNickName());
        tvSynopsis.setText(user.getSignInfo());
        // Visibility is reset first because a recycled row may have hidden it. Only "m" and "f"
        // show an icon.
        ivSex.setVisibility(VISIBLE);
        if (TextUtils.equals("m", user.getSex())) {
            ImageLoader.loadResource(context, ivSex, R.drawable.p4);
        } else if ("f".equals(user.getSex())) {
            ImageLoader.loadResource(context, ivSex, R.drawable.p6);
        } else {
            ivSex.setVisibility(GONE);
        }
        // Friend rows leave tvState and tvRefuse as the layout set them.
        if (!isFriend) {
            tvState.setVisibility(VISIBLE);
            if (user.getStatus() == 0) {
                if (1 == user.getType()) {//验证信息
                    tvRefuse.setVisibility(View.GONE);
                    tvState.setSelected(false);
                    tvState.setText(context.getResources().getString(R.string.validate));
                } else if (2 == user.getType()) {//同意和拒绝
                    tvRefuse.setVisibility(View.VISIBLE);
                    tvState.setSelected(true);
                    tvState.setText(context.getResources().getString(R.string.constant_agree));
                    tvState.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is optional, so a click without one does nothing.
                            if (null != listener) {
                                listener.agree(user);
                            }
                        }
                    });
                    tvRefuse.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != listener) {
                                listener.refuse(user);
                            }
                        }
                    });
                }
            } else {//已添加，拒绝
                // Status 1 shows "added", and 2 shows the refused text. Neither shows the refuse
                // button.
                if (1 == user.getStatus()) {
                    tvRefuse.setVisibility(View.GONE);
                    tvState.setSelected(false);
                    tvState.setText(context.getResources().getString(R.string.added));
                } else if (2 == user.getStatus()) {
                    tvRefuse.setVisibility(View.GONE);
                    tvState.setSelected(false);
                    tvState.setText(context.getResources().getString(R.string.pefuse));
                }

            }
        }
    }

    /**
     * Receives the user of the row whose agree or refuse button was clicked.
     */
    public interface AddFriendListener {
        void agree(UserInfoBean user);

        void refuse(UserInfoBean user);
    }
}
