/*
 * A friend-list row that inflates its own layout into itself and fills it from a UserInfoBean in
 * setData: avatar, online marker, nickname, signature, sex icon and, for non-friends, a state
 * label. For a pending incoming request (status 0, type 2) the label becomes an agree button and a
 * refuse button appears, and clicks on either pass the bound user to the IAddFriendsListener given
 * through setAddFriendListener. The listener is read when a click happens, not when setData runs,
 * so it can be set in either order.
 */
package com.vivo.vs.accom.module.friends.friendslist;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.vs.accom.R;
import com.vivo.vs.core.bean.UserInfoBean;
import com.vivo.vs.core.utils.image.ImageLoader;

public class FriendsListItem extends RelativeLayout {
    /**
     * Package-private so FriendsListItem_ViewBinding can assign these fields directly, as init
     * also does.
     */
    ImageView ivHead;
    TextView tvName;
    ImageView ivSex;
    TextView tvState;
    TextView tvRefuse;
    TextView tvSynopsis;
    TextView tvOnlineState;

    private Context context;
    /**
     * May stay null; agree and refuse clicks then do nothing.
     */
    private IAddFriendsListener listener;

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

    /**
     * All three constructors end here; the stored context is used later for image loads and string
     * lookups.
     */
    private void init(Context context) {
        this.context = context;
        // Inflates into this view itself, then finds the fields in it.
        View view = LayoutInflater.from(context).inflate(R.layout.vs_accom_item_friends, this);
        ivHead = (ImageView) view.findViewById(R.id.iv_head);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        ivSex = (ImageView) view.findViewById(R.id.iv_sex);
        tvState = (TextView) view.findViewById(R.id.tv_state);
        tvRefuse = (TextView) view.findViewById(R.id.tv_refuse);
        tvSynopsis = (TextView) view.findViewById(R.id.tv_synopsis);
        tvOnlineState = (TextView) view.findViewById(R.id.tv_online_state);
    }

    public void setAddFriendListener(IAddFriendsListener listener) {
        this.listener = listener;
    }

    /**
     * With isFriend true the method stops after the sex icon, so tvState and tvRefuse keep
     * whatever visibility, text and listeners the layout or an earlier call left.
     */
    public void setData(final UserInfoBean user, boolean isFriend) {
        // TextUtils.isEmpty treats null as empty, so a missing URL also loads the default head
        // drawable.
        if (TextUtils.isEmpty(user.getPhotoUrl())) {
            ImageLoader.loadImg(context, ivHead, R.drawable.vs_default_head);
        } else {
            ImageLoader.loadImg(context, ivHead, user.getPhotoUrl());
        }
        // Only 0 hides the marker; any other value, such as 1 or 2, shows it.
        if (user.getOnLineStatus() == 0) {
            tvOnlineState.setVisibility(GONE);
        } else {
            tvOnlineState.setVisibility(VISIBLE);
        }
        tvName.setText(user.getNickName());
        tvSynopsis.setText(user.getSignInfo());
        ivSex.setVisibility(VISIBLE);
        // "m" gives the boy icon and "f" the girl icon; null or any other value hides the icon.
        // Both comparisons are null-safe.
        if (TextUtils.equals("m", user.getSex())) {
            ImageLoader.loadImg(context, ivSex, R.drawable.vs_me_icon_boy);
        } else if ("f".equals(user.getSex())) {
            ImageLoader.loadImg(context, ivSex, R.drawable.vs_me_icon_girl);
        } else {
            ivSex.setVisibility(GONE);
        }
        if (!isFriend) {
            tvState.setVisibility(VISIBLE);
            // Clears earlier handlers first, so only the type-2 branch below ends up clickable;
            // Android's setOnClickListener makes the view clickable again there.
            tvState.setOnClickListener(null);
            tvState.setClickable(false);
            // With status 0, a type other than 1 or 2 leaves the label text, selection and
            // tvRefuse as they were.
            if (user.getStatus() == 0) {
                if (1 == user.getType()) {//验证信息
                    tvRefuse.setVisibility(View.GONE);
                    tvState.setSelected(false);
                    tvState.setText(context.getResources().getString(R.string.vs_accom_validates));
                } else if (2 == user.getType()) {//同意和拒绝
                    tvRefuse.setVisibility(View.VISIBLE);
                    tvState.setSelected(true);
                    tvState.setText(context.getResources().getString(R.string.vs_constant_agree));
                    // user is captured as final, so the click reports the bean bound by this call,
                    // even if the view is reused.
                    tvState.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != listener) {
                                listener.AgreeAddFriends(user);
                            }
                        }
                    });
                    // This listener is never removed; the other branches only hide tvRefuse with
                    // GONE, which keeps it from being tapped.
                    tvRefuse.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != listener) {
                                listener.RefuseAddFriends(user);
                            }
                        }
                    });
                }
            } else {//已添加，拒绝
                // Status 1 shows the added text and 2 the refused text; any other non-zero status
                // leaves the label as it was.
                if (1 == user.getStatus()) {
                    tvRefuse.setVisibility(View.GONE);
                    tvState.setSelected(false);
                    tvState.setText(context.getResources().getString(R.string.vs_accom_added));
                } else if (2 == user.getStatus()) {
                    tvRefuse.setVisibility(View.GONE);
                    tvState.setSelected(false);
                    tvState.setText(context.getResources().getString(R.string.vs_accom_refused));
                }

            }
        }
    }

    /**
     * Both callbacks run from a click on the UI thread and receive the bean captured when setData
     * ran.
     */
    public interface IAddFriendsListener {
        void AgreeAddFriends(UserInfoBean user);

        void RefuseAddFriends(UserInfoBean user);
    }
}
