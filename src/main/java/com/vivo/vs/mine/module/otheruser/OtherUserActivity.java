/*
 * Shows another user's profile page and the friend, chat, report and blacklist actions on it. The
 * profile comes from the launching Intent or, failing that, from presenter.queryUserInfo, and
 * setInitData fills the views from personalData. A single click listener, source, serves the fixed
 * buttons and the popup menu items, which it tells apart by view id or by an Integer tag. The
 * refreshing flag and the profile's blacklist state decide whether the menu is rebuilt, and
 * messageHandler re-enables the add-friend button after a delayed message. Each later onResume
 * reloads the profile through refreshData.
 */
package com.vivo.vs.mine.module.otheruser;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vivo.vs.core.apiservice.im.IMServiceFactory;
import com.vivo.vs.core.base.ui.BaseMVPActivity;
import com.vivo.vs.core.bean.OftenGameBean;
import com.vivo.vs.core.bean.PersonalDataBean;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.unite.report.DataReportKey;
import com.vivo.vs.core.unite.report.DataReportUtils;
import com.vivo.vs.core.unite.utils.ActivityStack;
import com.vivo.vs.core.utils.CommonUtils;
import com.vivo.vs.core.utils.GlobalConfig;
import com.vivo.vs.core.utils.ProhibitFastClickUtils;
import com.vivo.vs.core.utils.Router;
import com.vivo.vs.core.utils.StatusBarUtils;
import com.vivo.vs.core.utils.ToastUtil;
import com.vivo.vs.core.utils.image.ImageLoader;
import com.vivo.vs.core.widget.customdialog.CommonProgressDialog;
import com.vivo.vs.core.widget.customdialog.CustomDialog;
import com.vivo.vs.mine.R;
import com.vivo.vs.mine.bean.requestbean.Menubean;
import com.vivo.vs.mine.module.image.ImageActivity;
import com.vivo.vs.mine.widget.OtherOftenGameView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * Passes itself to the presenter as both Context and IOtherUser view, and acts as the
 * DialogInterface listener for the blacklist dialog's buttons.
 */
public class OtherUserActivity extends BaseMVPActivity<OtherUserPresenter> implements DialogInterface.OnClickListener, IOtherUser {

    /**
     * The message code that messageHandler accepts to restore the add-friend button.
     */
    private static final int UPDATE_ADD_FRIEND_STATE = 0;
    /**
     * Milliseconds before the add-friend button is re-enabled after a friend request is sent.
     */
    private static final long DELAY_TIME = 5000L;
    /**
     * The menu codes are stored as Integer view tags on the popup items and compared against these
     * values in the click listener.
     */
    private static final int MENU_REPORT = 1;//菜单项-举报
    private static final int MENU_ADD_TO_BLACKLIST = 2;//菜单项-拉黑

    private static final int MENU_REMOVE_FROM_BLACKLIST = 3;//菜单项-移除黑名单

    ImageView mineBgView;
    ImageView headView;
    TextView nameView;
    TextView idView;
    TextView regionView;
    TextView ageView;
    TextView constellationView;
    ImageView sexIconView;
    TextView sexView;
    TextView contentView;
    OtherOftenGameView oftenGameView;
    TextView addFriendView;
    TextView replyDynamicView;
    ImageView moreView;
    private PopupWindow menuPopup;
    private CommonProgressDialog progressDialog;
    private CustomDialog blacklistDialog;
    /**
     * -1 means no user id is known yet; setInitData replaces it with the profile's id, and the
     * add-friend click does nothing while it stays -1.
     */
    private int userId = -1;
    /**
     * Set by refreshData so that the next menu open rebuilds the popup from the reloaded blacklist
     * state.
     */
    private boolean refreshing;//菜单刷新

    private PersonalDataBean personalData;
    /**
     * Lets onResume skip the first call, because init has already loaded the data by then.
     */
    private boolean firstResume = true;

    //需要统计其他用户界面的进入来源
    public static void toOtherUserActivity(Context context, int userId, String fromSource) {
        // No "userInfo" extra is added here, so pages opened this way load the profile through the
        // presenter.
        Intent intent = new Intent(context, OtherUserActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("fromSource", fromSource);
        context.startActivity(intent);
    }

    /**
     * 设置布局
     *
     * @return
     */
    @Override
    protected int provideContentViewId() {
        return R.layout.vs_mine_activity_other_user;
    }

    /**
     * 设置presenter
     * return
     */
    @Override
    protected OtherUserPresenter getPresenter() {
        return new OtherUserPresenter(this, this);
    }

    /**
     * bindView
     */
    @Override
    public void bindView() {
        mineBgView = findViewById(R.id.iv_mine_bg);
        headView = findViewById(R.id.iv_head);
        nameView = findViewById(R.id.tv_name);
        idView = findViewById(R.id.tv_id);
        regionView = findViewById(R.id.tv_region);
        ageView = findViewById(R.id.tv_age);
        constellationView = findViewById(R.id.tv_constellation);
        sexIconView = findViewById(R.id.iv_sex);
        sexView = findViewById(R.id.tv_sex);
        contentView = findViewById(R.id.tv_content);
        oftenGameView = findViewById(R.id.often_game);
        addFriendView = findViewById(R.id.tv_add_friend);
        replyDynamicView = findViewById(R.id.tv_reply_dynamic);
        moreView = findViewById(R.id.img_more);
        // The same source listener handles all of these views and tells them apart by id.
        addFriendView.setOnClickListener(source);
        replyDynamicView.setOnClickListener(source);
        headView.setOnClickListener(source);
        findViewById(R.id.iv_back).setOnClickListener(source);
        moreView.setOnClickListener(source);
    }

    /**
     * 处理数据
     */
    @Override
    public void init() {
        StatusBarUtils.with(this).init();
        // Must run before setInitData, which depends on the userId and personalData read here.
        readIntentData();
        setInitData();
        setupSystemUi();
        updateAccompanyVisibility();
    }

    /**
     * Activity重新获取焦点时触发(除第一次)，重新加载用户信息
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Every resume after the first reloads the profile, so changes made on pages opened from
        // here, such as chat or report, show up on return.
        if (firstResume) {
            firstResume = false;
        } else {
            refreshData(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending re-enable messages so none is handled after the activity is gone, then
        // drops the handler reference.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }

        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }

        if (blacklistDialog != null) {
            blacklistDialog.cancel();
        }

        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * 是否显示拉黑提示框
     */
    private void showBlacklistDialog() {
        // Built once and reused; it cannot be cancelled, so only its buttons, handled in onClick,
        // close it.
        if (blacklistDialog == null) {
            blacklistDialog = new CustomDialog.Builder(this)
                    .setTitle(getString(R.string.vs_blacklist_add_to_blacklist_title))
                    .setMessage(getString(R.string.vs_blacklist_add_to_blacklist_message))
                    .setPositiveButton(R.string.vs_blacklist_add_to_blacklist_confirm, this)
                    .setNegativeButton(R.string.vs_blacklist_add_to_blacklist_cancel, this)
                    .create();
            blacklistDialog.setCancelable(false);
        }

        if (blacklistDialog != null && !blacklistDialog.isShowing()) {
            blacklistDialog.show();
        }
    }

    /**
     * 不展示陪玩功能时隐藏加好友、发消息及更多菜单
     */
    private void updateAccompanyVisibility() {
        if (!GlobalConfig.getInstance().isShowAccompany()) {
            addFriendView.setVisibility(View.GONE);
            replyDynamicView.setVisibility(View.GONE);
            moreView.setVisibility(View.GONE);
        }
    }

    /**
     * 读取Intent参数并上报访问事件
     */
    private void readIntentData() {
        // Defaults to -1 when the extra is missing; a serialized profile passed as "userInfo"
        // skips the network query in setInitData.
        userId = getIntent().getIntExtra("userId", -1);
        personalData = (PersonalDataBean) getIntent().getSerializableExtra("userInfo");

        String pageSource = getIntent().getStringExtra("fromSource");
        HashMap<String, String> extraMap = new HashMap<>();
        // A missing source is reported as an empty string instead of null.
        extraMap.put("page_source", TextUtils.isEmpty(pageSource) ? "" : pageSource);
        DataReportUtils.onTraceDelayEvent(DataReportKey.OTHER_USER_VISIT, 1, extraMap);
    }

    /**
     * 弹出菜单
     */
    private void initMenuPopup() {
        // Rebuilt when none exists yet or after a refresh; refreshing is cleared first, so a
        // single rebuild consumes the flag.
        if (menuPopup == null || refreshing) {
            refreshing = false;
            List<Menubean> datas = getMenuItems();
            // With no profile the item list is empty, so menuPopup keeps its old value, possibly
            // null, and the click handler shows nothing.
            if (datas == null || datas.isEmpty()) {
                return;
            }

            // This local shadows the contentView field that holds the signature text.
            LinearLayout contentView = new LinearLayout(this);
            contentView.setOrientation(LinearLayout.VERTICAL);
            int width = getResources().getDimensionPixelSize(R.dimen.vs_base_size_138);
            int height = getResources().getDimensionPixelSize(R.dimen.vs_base_size_42);
            TextView item;
            for (Menubean menuItem : datas) {
                item = new TextView(this);
                String itemTitle = menuItem.getTitle();
                item.setText(TextUtils.isEmpty(itemTitle) ? "" : itemTitle);
                // The boxed menu code lets the shared click listener pick the action in its final
                // else branch.
                item.setTag(Integer.valueOf(menuItem.getTAG()));
                item.setGravity(Gravity.CENTER);
                item.setTextColor(getResources().getColor(R.color.vs_bg_ff333333));
                item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                item.setLayoutParams(params);
                // Items use the activity's listener, so a menu tap goes through the same
                // fast-click guard as the buttons.
                if (source != null) {
                    item.setOnClickListener(source);
                }
                contentView.addView(item);
            }


            // The last argument makes the popup focusable, so it takes input while shown.
            menuPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            menuPopup.setBackgroundDrawable(getDrawable(R.drawable.vs_mine_other_user_menu_more_bg));
        }
    }

    /**
     * 获取个人主页显示菜单项
     */
    private List<Menubean> getMenuItems() {
        List<Menubean> menuDatas = new ArrayList<>();
        // Report is always the first item whenever a profile exists.
        menuDatas.add(new Menubean(MENU_REPORT, getString(R.string.vs_mine_other_user_report)));

        // Without a profile a new empty list is returned, so the report item added above is
        // discarded.
        if (personalData == null) {
            return new ArrayList<>();
        }

        // Exactly one of add-to-blacklist or remove-from-blacklist is offered, depending on the
        // current state, giving two items in total.
        if (!personalData.getIsInBlacklist()) {
            menuDatas.add(new Menubean(MENU_ADD_TO_BLACKLIST, getString(R.string.vs_mine_other_user_add_to_blacklist)));
        } else {
            menuDatas.add(new Menubean(MENU_REMOVE_FROM_BLACKLIST, getString(R.string.vs_mine_other_user_remove_from_blacklist)));
        }

        return menuDatas;
    }

    /**
     * Either fills the views from personalData or, when none is held, asks the presenter for it;
     * setQueryUserInfo stores the reply and calls back here.
     */
    public void setInitData() {
        if (null != personalData) {
            // A launch that carried only a profile gets its id from that profile.
            if (userId == -1) {
                userId = personalData.getUserId();
            }
            //请求常玩游戏
            presenter.loadOftenGame(userId);

            if (!TextUtils.isEmpty(personalData.getNickName())) {
                nameView.setText(personalData.getNickName());
            }

            // Age and constellation are both shown only when a birthday exists; the age text is
            // the computed age followed by the suffix string.
            if (!TextUtils.isEmpty(personalData.getBirthday())) {
                ageView.setVisibility(View.VISIBLE);
                ageView.setText(CommonUtils.getAge(personalData.getBirthday()) + getResources().getString(R.string.vs_constant_age2));
            } else {
                ageView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(personalData.getBirthday())) {
                constellationView.setVisibility(View.VISIBLE);
                constellationView.setText(CommonUtils.getConstellation(personalData.getBirthday()));
            } else {
                constellationView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(personalData.getAddress())) {
                regionView.setVisibility(View.VISIBLE);
                String address;
                // Only the second space-separated part is shown when there are at least two, so "X
                // Y Z" displays "Y"; a single word is shown whole.
                String[] split = personalData.getAddress().split(" ");
                address = personalData.getAddress();
                if (null != split && split.length >= 2) {
                    address = split[1];
                }
                regionView.setText(address);
            } else {
                regionView.setVisibility(View.GONE);
            }
            idView.setText(String.valueOf(personalData.getUserId()));

            if (!TextUtils.isEmpty(personalData.getSignInfo())) {
                contentView.setText(personalData.getSignInfo());
            }

            // "m" and "f" select an icon and label; any other value, including null, hides the
            // icon and shows the secret label.
            if ("m".equals(personalData.getSex())) {
                sexIconView.setImageDrawable(getResources().getDrawable(R.drawable.vs_mine_me_icon_boy_symbol));
                sexView.setText(getResources().getString(R.string.vs_mine_handsome_man));
            } else if ("f".equals(personalData.getSex())) {
                sexIconView.setImageDrawable(getResources().getDrawable(R.drawable.vs_mine_me_icon_girl_symbol));
                sexView.setText(getResources().getString(R.string.vs_mine_beauty));
            } else {
                sexIconView.setVisibility(View.GONE);
                sexView.setText(getResources().getString(R.string.vs_mine_secret));
            }

            // Both friends and the user's own profile get the send-message label; any isFriends
            // value other than 0 or 1 leaves the text as it was.
            if (personalData.getIsFriends() == 1
                    || personalData.getUserId() == UserInfoCache.getInstance().getUserInfo().getUserId()) {//已经是好友状态
                addFriendView.setText(getResources().getString(R.string.vs_mine_send_message));
            } else if (personalData.getIsFriends() == 0) {//不是好友
                addFriendView.setText(getResources().getString(R.string.vs_add_friends));
            }

            String userPhotoUrl = personalData.getPhotoUrl();
            // The same photo URL feeds both the blurred background and the head image; without
            // one, neither is loaded.
            if (!TextUtils.isEmpty(userPhotoUrl)) {
                ImageLoader.loadVagueImg(this, mineBgView, userPhotoUrl);
                ImageLoader.loadHeadImg(this, headView, userPhotoUrl);
            }
        } else {
            presenter.queryUserInfo(userId);
        }
    }

    @Override
    public void setQueryUserInfo(PersonalDataBean bean) {
        personalData = bean;
        setInitData();
    }

    @Override
    public void applyFriends() {
        // Disabling and selecting the button blocks repeat requests until messageHandler restores
        // it after DELAY_TIME.
        addFriendView.setClickable(false);
        addFriendView.setSelected(true);
        ToastUtil.showToast(getResources().getString(R.string.vs_friend_apply_send_sucess));
    }

    @Override
    public void setOftenGame(OftenGameBean bean) {
        // Shows the list of frequently played games in the view without click handling.
        oftenGameView.setDataNoClick(bean.getPlayGamesList());
    }

    @Override
    public void setFriendAddSuccess() {
        // Besides updating the label, sends a greeting text to the new friend over the IM service;
        // any exception there is logged and does not undo the friend state.
        addFriendView.setText(getResources().getString(R.string.vs_mine_send_message));
        try {
            IMServiceFactory.newInstance("vim_provider_name").
                    sendTextMessage(String.valueOf(userId), getResources().getString(R.string.vs_add_new_friends_msg));
        } catch (Exception e) {
            Timber.tag("IMServiceFactory").i(e, e.getMessage());
        }

        if (personalData != null) {
            // Marking the cached profile as a friend makes the next add-friend tap open the chat
            // instead of sending another request.
            personalData.setIsFriends(1);
        }
    }

    @Override
    public void setFriendSuccess() {
        addFriendView.setText(getResources().getString(R.string.vs_mine_send_message));
        if (personalData != null) {
            personalData.setIsFriends(1);
        }
    }

    @Override
    public void refreshData(boolean isRefresh) {
        // Ignored while the activity is finishing, so no query starts for a closing page.
        if (isFinishing()) {
            return;
        }

        refreshing = isRefresh;
        presenter.queryUserInfo(userId);
    }

    /**
     * 布局延伸到状态栏下方
     */
    private void setupSystemUi() {
        int sdk = Build.VERSION.SDK_INT;
        // The fullscreen layout flag is applied below API 21 and from API 23 on, so API 21 and 22
        // are left unchanged.
        if (sdk < Build.VERSION_CODES.LOLLIPOP || sdk >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (isFinishing()) {
            return;
        }

        // Only a showing CustomDialog is acted on; in this class the blacklist dialog is the only
        // one given this listener.
        if (!(dialog instanceof CustomDialog)) {
            return;
        }

        CustomDialog customDialog = (CustomDialog) dialog;
        if (!customDialog.isShowing()) {
            return;
        }

        // 拉黑逻辑
        if (which != DialogInterface.BUTTON_POSITIVE) {
            customDialog.dismiss();
        } else {
            // Only the positive button asks the presenter to blacklist the shown user; any other
            // button just closes the dialog.
            customDialog.dismiss();
            if (personalData!= null) {
                presenter.addToBlacklist(personalData.getUserId());
            }
        }
    }

    /**
     * 显示Loading
     */
    @Override
    public void showProgress() {
        if (isFinishing()) {
            return;
        }

        // The progress dialog is created once and reused for later show calls.
        if (progressDialog == null) {
            progressDialog = new CommonProgressDialog(this);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 隐藏loading
     */
    @Override
    public void hideProgress() {
        if (isFinishing()) {
            return;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.onDismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // The user id is returned with RESULT_OK only for a loaded profile that is not
        // blacklisted; otherwise no result is set here.
        if (personalData != null){
            if (!personalData.getIsInBlacklist()) {
                Intent intent = new Intent();
                intent.putExtra("userId", personalData.getUserId());
                setResult(RESULT_OK, intent);
            }
        }
        super.onBackPressed();
    }

    @Override
    public int getActivityTag() {
        // This activity's tag; the chat path in the click listener passes a different tag, 16, to
        // ActivityStack.exitByTag.
        return 17;
    }

    private View.OnClickListener source = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Taps that ProhibitFastClickUtils reports as too fast are dropped before any branch
            // runs.
            if (ProhibitFastClickUtils.isFastClick()) {
                return;
            }

            int viewId = v.getId();
            if (viewId == R.id.iv_head) {//点击别人头像显示大图
                if (personalData != null) {
                    ImageActivity.toImageActivity(OtherUserActivity.this, personalData.getPhotoUrl());
                }
            } else if (viewId == R.id.tv_add_friend) {//点击是否是好友，是好友是发消息，不是好友添加好友

                // The checks run in order: unknown id, own profile, blacklisted non-friend,
                // existing friend (opens chat), button still disabled; only then is a friend
                // request sent.
                if (userId == -1) {
                    return;
                }

                if (UserInfoCache.getInstance().getUserInfo().getUserId() == userId) {
                    ToastUtil.showToast(getResources().getString(R.string.vs_mine_no_send_me_message));
                    return;
                }
                //拉黑了不能再加好友
                if (personalData != null && personalData.getIsFriends() == 0 && personalData.getIsInBlacklist()) {
                    ToastUtil.showToast(getResources().getString(R.string.vs_blacklist_add_in_my_blacklist));
                    return;
                }

                if (personalData != null && personalData.getIsFriends() == 1) {
                    Router.toChatActivity(OtherUserActivity.this, 7,
                            userId, personalData.getNickName(), personalData.getPhotoUrl(), false, "2");
                    ActivityStack.exitByTag(16);
                    return;
                }

                // 添加好友
                if(!addFriendView.isClickable()) {
                    ToastUtil.showToast(getResources().getString(R.string.vs_no_repeat_add_friend));
                    return;
                }
                presenter.applyFriendsInfo(userId);
                // Schedules the button to be re-enabled after 5000 ms, whatever the request's
                // outcome.
                messageHandler.sendEmptyMessageDelayed(UPDATE_ADD_FRIEND_STATE, DELAY_TIME);
            } else if (viewId == R.id.tv_reply_dynamic) {//发消息
                if (UserInfoCache.getInstance().getUserInfo().getUserId() == userId) {
                    ToastUtil.showToast(getResources().getString(R.string.vs_mine_no_send_me_message));
                    return;
                }
                if (personalData != null) {
                    // Opens the chat with the shown signature text as its first argument, and only
                    // when that text is not empty.
                    if (!TextUtils.isEmpty(contentView.getText().toString())) {
                        Router.toChatActivity(OtherUserActivity.this, contentView.getText().toString(),
                                userId, personalData.getNickName(), personalData.getPhotoUrl(), "2");
                    }
                }
            } else if (viewId == R.id.iv_back) {
                onBackPressed();
            } else if (viewId == R.id.img_more) {//"..."更多菜单
                if (moreView == null) {
                    return;
                }

                // Builds or rebuilds the popup first; the visit to the menu is reported only when
                // a popup exists and was not already showing.
                initMenuPopup();
                if (menuPopup != null && !menuPopup.isShowing()) {
                    menuPopup.showAsDropDown(moreView, 0, 0);
                    DataReportUtils.onTraceDelayEvent(DataReportKey.OTHER_USER_MENU_CLICK, 1, null);
                }
            } else {
                // Menu items have no ids of their own, so they arrive here and are matched by tag;
                // untagged views are ignored.
                if (v.getTag() == null) {
                    return;
                }

                // 菜单项-举报
                if (v.getTag().equals(MENU_REPORT)) {
                    if (personalData == null) {
                        return;
                    }

                    // 不能举报自己
                    if (personalData.getUserId() == (UserInfoCache.getInstance().getUserInfo().getUserId())) {
                        ToastUtil.showToast(getResources().getString(R.string.vs_mine_other_user_can_not_report_self));
                        return;
                    }

                    // The report page opens only while the menu is still showing; the target id
                    // travels as an int extra in the route's bundle.
                    if (menuPopup != null && menuPopup.isShowing()) {
                        Intent intent = new Intent();
                        intent.putExtra("extra_string_target_user_id", personalData.getUserId());
                        Router.startActivity(OtherUserActivity.this, "/module_mine/ReportOthersActivity", intent.getExtras());
                        menuPopup.dismiss();
                    }
                } else if (v.getTag().equals(MENU_ADD_TO_BLACKLIST)) {//菜单项-拉黑
                    // The popup closes before the self check, so an attempt on one's own profile
                    // still dismisses the menu.
                    if (menuPopup != null && menuPopup.isShowing()) {
                        menuPopup.dismiss();
                    }

                    // 不能拉黑自己
                    if (personalData.getUserId() == (UserInfoCache.getInstance().getUserInfo().getUserId())) {
                        ToastUtil.showToast(getResources().getString(R.string.vs_mine_other_user_can_not_add_myself_to_blacklist));
                        return;
                    }

                    showBlacklistDialog();
                } else if (v.getTag().equals(MENU_REMOVE_FROM_BLACKLIST)) {//菜单项-移除黑名单
                    if (menuPopup != null && menuPopup.isShowing()) {
                        menuPopup.dismiss();
                    }

                    if (personalData != null) {
                        // Removal asks the presenter directly, with no confirmation dialog, unlike
                        // blacklisting.
                        presenter.removeFromBlacklist(personalData.getUserId());
                    }
                }
            }

        }
    };

    /**
     * Handles only UPDATE_ADD_FRIEND_STATE, undoing what applyFriends did to the button by making
     * it clickable and unselected again.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_ADD_FRIEND_STATE) {
                if (addFriendView != null) {
                addFriendView.setClickable(true);
                addFriendView.setSelected(false);
                }
            }
        }
    };
}
