/*
 * Profile screen for another user, opened either with a full PersonalDataBean or with only a user
 * id. initView reads those extras and calls bindUserInfo, which fills the views when the bean is
 * present and otherwise asks the presenter for it. onPersonalDataLoaded stores the result and runs
 * bindUserInfo again, which also requests the often-played games. The add-friend button either
 * opens a chat with an existing friend or sends a request through the presenter. Presenter
 * callbacks update that button and the friend flag kept in personalData.
 */
package com.vivo.vs.module.otheruser;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vivo.vimlib.model.TextMessage;
import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity;
import com.vivo.vs.bean.OftenGameBean;
import com.vivo.vs.bean.PersonalDataBean;
import com.vivo.vs.bean.cache.UserInfoCache;
import com.vivo.vs.module.accompany.chat.ChatActivity;
import com.vivo.vs.module.game.widget.OftenGameView;
import com.vivo.vs.module.image.ImageActivity;

import unnamed.BasePresenter;
import unnamed.DateUtil;
import unnamed.ImMessage;
import unnamed.ImageLoader;
import unnamed.MessageManager;
import unnamed.OtherUserPresenter;
import unnamed.OtherUserView;
import unnamed.ReportHelper;
import unnamed.StatusBarHelper;
import unnamed.ToastUtil;

/**
 * 其他人个人中心
 */

public class OtherUserActivity extends BaseMVPActivity implements OtherUserView {

    @BindView(R.id.iv_mine_bg)
    ImageView ivMineBg;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_id)
    TextView tvId;
    @BindView(R.id.tv_region)
    TextView tvRegion;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_constellation)
    TextView tvConstellation;
    @BindView(R.id.iv_sex)
    ImageView ivSex;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.often_game)
    OftenGameView oftenGame;
    @BindView(R.id.tv_add_friend)
    TextView tvAddFriend;
    @BindView(R.id.tv_reply_dynamic)
    TextView tvReplyDynamic;

    private PersonalDataBean personalData; //个人信息
    /**
     * -1 means no id is known yet; bindUserInfo takes the bean's id when the intent carried only
     * the bean.
     */
    private int userId = -1;

    /**
     * Message 0 makes the add-friend button clickable again and clears the selected look set by
     * onFriendApplySent. It is sent 5 s after each friend request, and onDestroy drops any that
     * are still pending.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                tvAddFriend.setClickable(true);
                tvAddFriend.setSelected(false);
            }
        }
    };

    /**
     * The bean travels as a Serializable extra under userInfo, and getIntentData reads it back.
     */
    public static void startWithUserInfo(Context context, PersonalDataBean data) {
        Intent intent = new Intent(context, OtherUserActivity.class);
        intent.putExtra("userInfo", data);
        context.startActivity(intent);
    }

    public static void startWithUserId(Context context, int userId) {
        Intent intent = new Intent(context, OtherUserActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ae;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected OtherUserPresenter newPresenter() {
        return new OtherUserPresenter(this, this);
    }

    @Override
    public void initView() {
        StatusBarHelper.getInstance(this).apply();
        // The extras must be read before bindUserInfo, which uses them to decide whether to bind
        // directly or to fetch.
        getIntentData();
        bindUserInfo();
        setLayoutFullscreen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public int getStatusBarMode() {
        return 17;
    }

    private void getIntentData() {
        // Either extra may be absent, in which case userId stays -1 or personalData stays null.
        userId = getIntent().getIntExtra("userId", -1);
        personalData = (PersonalDataBean) getIntent().getSerializableExtra("userInfo");
    }

    private void setLayoutFullscreen() {
        // The fullscreen layout flag is set below API 21 and from API 23 on, but not on API 21 or
        // 22.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }


    @OnClick({R.id.iv_back, R.id.iv_head, R.id.tv_add_friend, R.id.tv_reply_dynamic})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_head:
                if (personalData != null) {
                    ImageActivity.start(this, personalData.getPhotoUrl());
                }
                break;
            case R.id.tv_add_friend:
                // Without a known user id the click does nothing. Being friends already (isFriends
                // 1) opens a chat. Otherwise a request is sent only while the button is clickable,
                // and message 0 is queued to re-enable it after 5000 ms.
                if (userId != -1) {
                    if (UserInfoCache.getInstance().getUserInfo().getUserId() == userId) {
                        ToastUtil.show(getResources().getString(R.string.no_send_me_message));
                    } else {
                        if (personalData != null && personalData.getIsFriends() == 1) {//已是好友
                            ChatActivity.start(this, 7, userId, personalData.getNickName(), personalData.getPhotoUrl());
                            ReportHelper.report(16);
                        } else {
                            if (tvAddFriend.isClickable()) {
                                ((OtherUserPresenter) presenter).addFriend(userId);
                                handler.sendEmptyMessageDelayed(0, 1000 * 5);
                            } else {
                                ToastUtil.show(getResources().getString(R.string.no_repeat_add_friend));
                            }
                        }
                    }
                }
                break;
            case R.id.tv_reply_dynamic:
                // Other users' profiles open a chat seeded with the shown signature text, but only
                // when personalData is loaded and that text is not empty.
                if (UserInfoCache.getInstance().getUserInfo().getUserId() == userId) {
                    ToastUtil.show(getResources().getString(R.string.no_send_me_message));
                } else {
                    if (personalData != null) {
                        if (!TextUtils.isEmpty(tvContent.getText().toString())) {
                            ChatActivity.start(this, tvContent.getText().toString(), userId, personalData.getNickName(), personalData.getPhotoUrl());
                        }
                    }
                }
                break;
        }
    }

    /**
     * Binds only when the bean is present; otherwise it requests the bean and returns, and
     * onPersonalDataLoaded calls back in once it arrives.
     */
    public void bindUserInfo() {
        if (personalData != null) {
            PersonalDataBean bean = personalData;
            // An id from the intent takes precedence over the bean's own id.
            if (userId == -1) {
                userId = bean.getUserId();
            }
            ((OtherUserPresenter) presenter).getOftenGames(userId);

            if (!TextUtils.isEmpty(bean.getNickName())) {
                tvName.setText(bean.getNickName());
            }
            // Age and constellation both come from the birthday and are hidden together when it is
            // empty.
            if (!TextUtils.isEmpty(bean.getBirthday())) {
                tvAge.setVisibility(View.VISIBLE);
                tvAge.setText(DateUtil.getAge(bean.getBirthday()) + getResources().getString(R.string.constant_age2));
            } else {
                tvAge.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bean.getBirthday())) {
                tvConstellation.setVisibility(View.VISIBLE);
                tvConstellation.setText(DateUtil.getConstellation(bean.getBirthday()));
            } else {
                tvConstellation.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bean.getAddress())) {
                tvRegion.setVisibility(View.VISIBLE);
                // Splits on single spaces and shows the second token when there are at least two.
                // For example, "A B C" shows B, while an address with one token is shown whole.
                String[] split = bean.getAddress().split(" ");
                String regionStr = bean.getAddress();
                if (split != null && split.length >= 2) {
                    regionStr = split[1];
                }
                tvRegion.setText(regionStr);
            } else {
                tvRegion.setVisibility(View.GONE);
            }
            tvId.setText(String.valueOf(bean.getUserId()));

            if (!TextUtils.isEmpty(bean.getSignInfo())) {
                tvContent.setText(bean.getSignInfo());
            }
            // Any sex value other than m or f hides the icon and shows the secret label.
            if ("m".equals(bean.getSex())) {
                ivSex.setImageDrawable(getResources().getDrawable(R.drawable.p5));
                tvSex.setText(getResources().getString(R.string.handsome_man));
            } else if ("f".equals(bean.getSex())) {
                ivSex.setImageDrawable(getResources().getDrawable(R.drawable.p7));
                tvSex.setText(getResources().getString(R.string.beauty));
            } else {
                ivSex.setVisibility(View.GONE);
                tvSex.setText(getResources().getString(R.string.secret));
            }
            // Friends and the user's own profile get the send-message label.
            if (bean.getIsFriends() == 1 || bean.getUserId() == UserInfoCache.getInstance().getUserInfo().getUserId()) {
                tvAddFriend.setText(getResources().getString(R.string.send_message));
            }
            String photoUrl = bean.getPhotoUrl();
            if (!TextUtils.isEmpty(photoUrl)) {
                ImageLoader.loadBlur((Context) this, ivMineBg, photoUrl);
                ImageLoader.loadCircle(this, ivHead, photoUrl);
            }
        } else {
            ((OtherUserPresenter) presenter).getPersonalData(userId);
        }
    }

    @Override
    public void onPersonalDataLoaded(PersonalDataBean personalDataBean) {
        // Storing the bean first makes the following bindUserInfo take its populated branch.
        personalData = personalDataBean;
        bindUserInfo();
    }

    @Override
    public void onFriendApplySent() {
        // Disables and selects the button; the Handler message queued at click time undoes both
        // after 5 s.
        tvAddFriend.setClickable(false);
        tvAddFriend.setSelected(true);
        ToastUtil.show(getResources().getString(R.string.friend_apply_send_sucess));
    }

    @Override
    public void onOftenGamesLoaded(OftenGameBean data) {
        oftenGame.setDataNoClick(data.getPlayGamesList());
        oftenGame.hideHeader();
    }

    /**
     * 添加好友后，发送一条信息给用户
     */
    @Override
    public void onFriendAdded() {
        // Setting isFriends to 1 below makes the next button press open a chat instead of sending
        // another request.
        tvAddFriend.setText(getResources().getString(R.string.send_message));
        ToastUtil.show(getResources().getString(R.string.add_friend_success));
        sendTextMessage(getResources().getString(R.string.add_new_friends_msg), String.valueOf(userId));
        if (personalData != null) {
            personalData.setIsFriends(1);
        }
    }

    @Override
    public void onFriendAlreadyAdded() {
        // Same updates as onFriendAdded, but no greeting message is sent.
        tvAddFriend.setText(getResources().getString(R.string.send_message));
        ToastUtil.show(getResources().getString(R.string.add_friend_success));
        if (personalData != null) {
            personalData.setIsFriends(1);
        }
    }

    public void sendTextMessage(String textMsg, String targetId) {
        // Wraps the text in a TextMessage and sends it to targetId through MessageManager.
        TextMessage textMessage = TextMessage.create(textMsg);
        MessageManager.sendMessage(targetId, textMessage, new MessageManager.SendCallback() {
            @Override
            public void onSending(ImMessage message) {
            }

            @Override
            public void onSuccess(ImMessage message) {
            }

            @Override
            public void onError(String targerId, int errorCode, ImMessage message) {
            }
        });
    }
}
