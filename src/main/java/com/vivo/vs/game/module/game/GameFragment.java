/*
 * Hosts the home game page: a pull-zoom list of banners, recent games and game modules, a title
 * bar that fades in as the list scrolls, a network notice and timed system notices. init shows
 * loading and runs GameCacheTask; onCacheLoaded renders any cached HomeInfoBean and then asks the
 * presenter for online data, which returns through the IGameView callbacks. Scrolling drives title
 * alpha, status-bar icon colour and exposure counting, which is limited to one pass per 200 ms.
 * System notices run as a chain of EventBus events rescheduled on the main-thread handler. Game
 * and banner clicks go through runAfterLogin when the target needs a login first.
 */
package com.vivo.vs.game.module.game;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ic.VLog;
import com.vivo.vs.core.apiservice.ServiceFactory;
import com.vivo.vs.core.apiservice.game.IExitMainPage;
import com.vivo.vs.core.apiservice.game.ISwipeBackInGameModule;
import com.vivo.vs.core.base.ui.BaseMVPFragment;
import com.vivo.vs.core.bean.GameListBean;
import com.vivo.vs.core.bean.LoginBean;
import com.vivo.vs.core.bean.cache.GameInfoCache;
import com.vivo.vs.core.bean.cache.GameSource;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.event.GameVisitEvent;
import com.vivo.vs.core.observer.oftengameupdate.OftenGameUpdateDL;
import com.vivo.vs.core.socket.SocketManager;
import com.vivo.vs.core.unite.login.ILoginResult;
import com.vivo.vs.core.unite.login.LoginHelper;
import com.vivo.vs.core.unite.login.SimpleLoginResult;
import com.vivo.vs.core.unite.report.DataReportKey;
import com.vivo.vs.core.unite.report.DataReportUtils;
import com.vivo.vs.core.utils.CommonUtils;
import com.vivo.vs.core.utils.CorePreferencesManager;
import com.vivo.vs.core.utils.DisplayUtils;
import com.vivo.vs.core.utils.GlobalConfig;
import com.vivo.vs.core.utils.ProhibitFastClickUtils;
import com.vivo.vs.core.utils.ToastUtil;
import com.vivo.vs.core.widget.customdialog.CustomDialog;
import com.vivo.vs.core.widget.recycler.util.ListUtils;
import com.vivo.vs.game.R;
import com.vivo.vs.game.apiservice.SwipeBackInGameModuleImpl;
import com.vivo.vs.game.bean.Banner;
import com.vivo.vs.game.bean.GameModuleBean;
import com.vivo.vs.game.bean.HomeInfoBean;
import com.vivo.vs.game.bean.NoticeBean;
import com.vivo.vs.game.bean.game.GameModelFactory;
import com.vivo.vs.game.bean.game.GameRecentBean;
import com.vivo.vs.game.bean.game.IGameItemClick;
import com.vivo.vs.game.module.game.exposure.GameExposureManager;
import com.vivo.vs.game.module.game.exposure.IExposureView;
import com.vivo.vs.game.module.gamecp.GameCpActivity;
import com.vivo.vs.game.module.gameloading.GameLoadingActivity;
import com.vivo.vs.game.module.webview.WebViewActivity;
import com.vivo.vs.game.utils.CommonStartHelper;
import com.vivo.vs.game.utils.GameCacheTask;
import com.vivo.vs.game.utils.GamePreferencesManager;
import com.vivo.vs.game.widget.MineOftenGameView;
import com.vivo.vs.game.widget.pullzoom.PullZoomRecyclerView;
import com.xuhao.android.libsocket.sdk.client.ConnectionInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class GameFragment extends BaseMVPFragment<GamePresenter> implements
        SocketManager.onSocketConnectionListener, IGameView, GameCacheTask.CacheCallBack {

    LinearLayoutManager layoutManager;
    RelativeLayout titleBar;
    RelativeLayout netErrorLayout, backLayout;
    private RecyclerView recyclerView;

    private int scrollOffset;// 当前列表滑动的偏移值
    private NoticeTimeManager noticeTimeManager;
    private GameModuleAdapter moduleAdapter;
    /**
     * Time of the last exposure pass, in milliseconds; updateExposure drops calls made within 200
     * ms of it.
     */
    private long lastExposureTime = 0;
    private String noticeText;
    TextView noticeView;
    /**
     * Set true by the first successful load and never reset; until then load errors show the error
     * layout and exposure events are ignored.
     */
    private boolean contentLoaded = false;
    /**
     * True while the title bar is mostly transparent (alpha at most 0.7), which selects the
     * default status-bar icons.
     */
    private boolean darkStatusBar = true;

    PullZoomRecyclerView gameRecyclerView;

    public static GameFragment instance() {
        return new GameFragment();
    }

    @Override
    protected int provideViewLayoutId() {
        return R.layout.vs_game_fragment_game;
    }

    @Override
    protected GamePresenter getPresenter() {
        return new GamePresenter(getContext(), this);
    }

    @Override
    public void bindView() {
        // initListeners dereferences gameRecyclerView and netErrorLayout, so these views must be
        // bound before init runs.
        gameRecyclerView = view.findViewById(R.id.rv_game_module);
        titleBar = (RelativeLayout) view.findViewById(R.id.title_ba);
        netErrorLayout = (RelativeLayout) view.findViewById(R.id.rl_net_error);
        noticeView = (TextView) view.findViewById(R.id.tv_notice);
        backLayout = (RelativeLayout) view.findViewById(R.id.rl_back);
    }

    @Override
    public void init() {
        // Paired with the unregister in onDestroyView; events arriving between those two points
        // reach the @Subscribe methods.
        EventBus.getDefault().register(this);

        initListeners();
        // 先加载缓存
        loadGameCache();

        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    private void loadGameCache() {
        // The loading view stays up until loadSuccess, netError or closeLoading hides it.
        showLoading(true);
        new GameCacheTask(this).execute();
    }

    private void requestGameList() {
        presenter.getGameList();
    }

    private void initListeners() {
        //  监听recyclerView滑动
        initScrollListener();

        //  点击重试
        netErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ProhibitFastClickUtils.isFastClick()) {
                    return;
                }
                // Retry skips the cache and requests the online list directly, showing loading
                // again.
                showLoading(true);
                requestGameList();
            }
        });

        // The swipe-back service wraps the inner RecyclerView and is unregistered in onDestroy.
        ServiceFactory.registerService(ISwipeBackInGameModule.class,
                new SwipeBackInGameModuleImpl(gameRecyclerView.getRecyclerView()));

        initExitButton();
    }

    private void initExitButton() {
        // The back button appears only when the build is not an APK and the layout has the view;
        // otherwise it stays in its layout state.
        if (!GlobalConfig.getInstance().isApk() && backLayout != null) {
            backLayout.setVisibility(View.VISIBLE);
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IExitMainPage exitMainPage = ServiceFactory.service(IExitMainPage.class);
                    if (exitMainPage != null) {
                        exitMainPage.onExitClick();
                    } else {
                        Timber.tag("GameFragment")
                                .i("IExitMainPage impl is null");
                    }
                }
            });
        }
    }

    @Override
    public void onCacheLoaded(HomeInfoBean bean) {
        // A null bean means nothing was cached; rendering is skipped but the online request still
        // goes out.
        if (bean != null) {
            loadSuccess();
            loadModuleView(bean.getBannerList(), bean.getPlayedGamesModule(), bean.getConfigGameModuleList());
        }
        // 缓存拉取完成，马上拉取线上数据
        requestGameList();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume schedules an online-count refresh 2 s later; onDestroy removes callbacks
        // still pending on the handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.refreshonlinenum();
            }
        }, 2000);

        //  注册socket事件监听
        SocketManager.getInstance().setOnSocketConnectionListener(this);

        if (gameRecyclerView != null) {
            gameRecyclerView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        //  取消注册socket事件监听
        SocketManager.getInstance().removeSocketConnectionListener();

        if (gameRecyclerView != null) {
            gameRecyclerView.onPause();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The adapter rebinds only when the activity needs non-standard UI handling and is still
        // alive.
        if (CommonUtils.shouldHandleNonNormalUI(getActivity()) && isActivityAlive()) {
            if (moduleAdapter != null) {
                moduleAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (moduleAdapter != null) {
            moduleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the page becomes visible again, the status-bar flags for the last title alpha are
        // reapplied.
        if (!hidden) {
            updateStatusBar();
        }
    }




    private void setupModules(List<Banner> banners,
                              GameModuleBean gameRecentModule,
                              List<GameModuleBean> gameModuleBeans) {
        if (gameRecyclerView == null || gameModuleBeans == null) {
            return;
        }
        // Type 5 modules with fewer than 16 games are dropped. The iterator's remove avoids a
        // ConcurrentModificationException and changes the caller's list in place.
        for (Iterator<GameModuleBean> beanIterator = gameModuleBeans.iterator(); beanIterator.hasNext(); ) {
            GameModuleBean bean = beanIterator.next();
            if (bean.getType() == 5 && bean.getGameList().size() < 16) {
                beanIterator.remove();
            }
        }
        // Each load builds a new adapter and layout manager, so the list returns to the top.
        moduleAdapter = new GameModuleAdapter(getContext(), banners, gameRecentModule, gameModuleBeans,
            gameItemClickListener, recentItemClickListener);
        moduleAdapter.setRecyclerView(gameRecyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        // The offset resets with the new adapter, and alpha 0 makes the title transparent to match
        // the list's starting position.
        scrollOffset = 0;
        updateTitleAlpha(0);
        gameRecyclerView.setLayoutManager(layoutManager);
        gameRecyclerView.setAdapter(moduleAdapter);
    }


    private void initScrollListener() {
        recyclerView = gameRecyclerView.getRecyclerView();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Records whether any movement happened since the list last went idle.
            boolean scrolled = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (scrolled) {
                        // 滑动结束
                        scrolled = false;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int i1) {
                super.onScrolled(recyclerView, i, i1);
                if (i != 0 || i1 != 0) {
                    scrolled = true;
                }
                // scrollOffset is the running sum of vertical deltas. setupModules resets it when
                // it installs a new adapter.
                scrollOffset += i1;
                // maxY is 200 dp in pixels. The lines below reduce to alpha = scrollOffset / maxY,
                // capped at 1 and forced to 0 for a negative offset. For example, with maxY = 600
                // px an offset of 300 gives 0.5, and 900 gives 1.5, capped to 1.
                int alphaColor = 200;
                int maxY = DisplayUtils.dp2px(getContext(),  alphaColor);
                float alpha = (float)(maxY - scrollOffset) / maxY;
                alpha = 1 - alpha;
                alpha = alpha > 1 ? 1 : alpha;
                if (scrollOffset < 0) {
                    alpha = 0;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    }
                }
                updateTitleAlpha(alpha);
                // Exposure is recounted only once the list has actually moved.
                if (scrolled) {
                    updateExposure(true);
                }
            }
        });
    }

    private void updateTitleAlpha(float alpha) {
        // Alpha 0.5 gives value 127 and colour argb(127,127,127,127), a half-transparent grey;
        // alpha 1 gives opaque white.
        int value = (int) (alpha * 255);
        int color = Color.argb(value, value, value, value);
        // Above 0.7 the light status-bar flag is used, so the icons stay visible against the
        // bright title.
        if (alpha > 0.7) {
            darkStatusBar = false;
            updateStatusBar();
        } else {
            darkStatusBar = true;
            updateStatusBar();
        }
        titleBar.setBackgroundColor(color);
    }

    private void updateStatusBar() {
        // API 21 and 22 are skipped entirely; the flags are set below 21 and from 23 onward.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (darkStatusBar) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                // 暗模式 只支持6.0以上
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }


    private void showNoticeDialogs(@NonNull List<NoticeBean> noticeList) {
        int size = noticeList.size();
        // Walks from the last notice to the first, so the first notice's dialog is created and
        // shown last.
        for (int index = size - 1; index >= 0; --index) {
            NoticeBean bean = noticeList.get(index);
            if (bean != null) {
                VLog.d("GameFragment", " getShowConfirmDialog" + bean.getShowConfirmDialog() + " getDialogShowCount" + bean.getDialogShowCount());
                // -1 means show every time. Otherwise the dialog shows while the shown count is
                // below the configured count: a limit of 2 with 1 showing so far shows once more
                // and then stops.
                if (bean.getShowConfirmDialog() == -1 || bean.getShowConfirmDialog() > bean.getDialogShowCount()) {
                    CustomDialog confirmDialog = new CustomDialog.Builder(getContext())
                            .setTitle(R.string.vs_game_notice_dialog_title)
                            .setMessage(bean.getContent())
                            .setExitButton(getString(R.string.vs_game_notice_dialog_exit), null)
                            .setShouldCloseWhenClick(true)
                            .create();
                    // The count is increased and saved before showing, so the limit holds even if
                    // the dialog is never dismissed.
                    bean.addDialogShowCount();
                    GamePreferencesManager.cacheNoticeDialogShow(bean);
                    confirmDialog.show();
                }
            }
        }
    }


    private void updateExposure(boolean isExposure) {
        if (recyclerView == null) {
            return;
        }
        // 200毫秒内不重复计算
        if (System.currentTimeMillis() - lastExposureTime < 200) {
            return;
        }
        lastExposureTime = System.currentTimeMillis();
        int childCount = recyclerView.getChildCount();
        for (int index = 0; index < childCount; ++index) {
            View view = recyclerView.getChildAt(index);
            // Only children that implement IExposureView take part; other rows are ignored.
            if (view instanceof IExposureView) {
                if (isExposure) {
                    ((IExposureView) view).calNewExposureData();
                } else {
                    ((IExposureView) view).clearExposureData();
                }
            }
        }
    }

    /**
     * 更新曝光
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void calExposureViews(GameVisitEvent event) {
        if (event == null) {
            return;
        }
        // The first visit event and any event before content has loaded are ignored.
        if (event.isFirst()) {
            return;
        }

        if (!contentLoaded) {
            return;
        }

        // A clear signal wipes each visible view's exposure data instead of counting new exposure.
        updateExposure(!event.isClearSignal());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        // Releases the often-game observers, the swipe-back service, pending handler work (delayed
        // exposure, notice reposts, online refresh) and the exposure manager.
        OftenGameUpdateDL.getInstance().cleanObserver();
        ServiceFactory.unRegisterService(ISwipeBackInGameModule.class);
        handler.removeCallbacksAndMessages(null);
        GameExposureManager.getInstance().destroy();
        super.onDestroy();
    }

    /**
     * 更新系统公告
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateSystemNoticeView(SystemNoticeEvent event) {
        // The manager exists only after loadNoticeView has received a non-empty list.
        if (noticeTimeManager == null || event == null) {
            return;
        }
        List<NoticeBean> systemNoticeList = noticeTimeManager.getCurrentNoticeList();
        if (moduleAdapter != null) {
            moduleAdapter.setNoticeList(systemNoticeList);
            // The adapter gets the current notice list and only its first item is rebound.
            moduleAdapter.notifyItemChanged(0);
        }
        // Only the event posted by loadNoticeView is marked first, so notice dialogs are not shown
        // again on the rescheduled events.
        if (event.isFirst()) {
            // 系统公告弹窗,按配置的次数弹出
            showNoticeDialogs(systemNoticeList);
        }
        // 是否还有下一项需要显示
        long nextNoticeShowTime = noticeTimeManager.getNextNoticePoint();
        // A negative time means no more notices are due. Otherwise a non-first event is reposted
        // after that delay, which keeps the chain going until the manager returns a negative
        // value.
        if (nextNoticeShowTime >= 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(SystemNoticeEvent.obtain(false));
                }
            }, nextNoticeShowTime);
        }
    }

    // ------------------------------------ IGameView ---------------------------------------------
    @Override
    public void loadModuleView(List<Banner> banners,
                               GameModuleBean gameRecentModule,
                               List<GameModuleBean> gameModuleBeans) {
        if (!isActivityAlive()) {
            return;
        }
        setupModules(banners, gameRecentModule ,gameModuleBeans);
        // 曝光放在最后
        handler.removeMessages(MSG_DELAY_EXPOSURE);
        handler.sendEmptyMessageDelayed(MSG_DELAY_EXPOSURE, 1000);
    }

    @Override
    public void loadNoticeView(List<NoticeBean> noticeList) {
        if (ListUtils.isNullOrEmpty(noticeList)) {
            return;
        }
        // The manager is built once; later notice lists still post an event but do not replace the
        // manager's notices.
        if (noticeTimeManager == null) {
            noticeTimeManager = new NoticeTimeManager(noticeList);
        }
        EventBus.getDefault().post(SystemNoticeEvent.obtain(true));
    }

    @Override
    public void loadSocketAddress(List<String> battleUrlList) {
        if (!isActivityAlive()) {
            return;
        }
        // A non-empty address list is saved to preferences and the in-memory user info before the
        // socket switches its connection.
        if (battleUrlList != null && battleUrlList.size() > 0) {
            LoginBean loginBean = CorePreferencesManager.getUserInfoBean();
            loginBean.setBattleUrlList(battleUrlList);
            CorePreferencesManager.setUserLoginInfo(loginBean);
            UserInfoCache.getInstance().getUserInfo().setBattleUrlList(battleUrlList);
            SocketManager.getInstance().socketSwitchConnInfo();
        }
    }

    @Override
    public void loadSuccess() {
        if (!isActivityAlive()) {
            return;
        }
        // Only the first successful load hides loading and marks content as loaded; later loads
        // change nothing here.
        if (isContentNotLoaded()) {// 首次获取到game的数据，隐藏加载界面
            showLoading(false);

            contentLoaded = true;
        }
    }

    @Override
    public void netError() {
        if (!isActivityAlive()) {
            return;
        }
        // Errors after content has loaded leave the existing list in place and do not show the
        // error layout.
        if (isContentNotLoaded()) {// 第一次获取数据出现无网络情况
            if (netErrorLayout != null) {
                showLoading(false);
                // 显示网络异常
                netErrorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void closeLoading() {
        showLoading(false);
    }

    /**
     * Counts as finishing when there is no activity, the activity is finishing or the fragment is
     * not added.
     */
    @Override
    public boolean isFinishing() {
        if (getActivity() == null) {
            return true;
        }
        if (getActivity().isFinishing()) {
            return true;
        }

        if (!isAdded()) {
            return true;
        }

        return false;
    }

    private boolean isContentNotLoaded() {
        return !contentLoaded;
    }

    private boolean isActivityAlive() {
        // Also treats a destroyed activity as not alive, which isFinishing alone does not cover.
        return getActivity()!= null && !getActivity().isFinishing() && !getActivity().isDestroyed();
    }

    private void refreshNotice() {
        // The notice shows only with non-empty text, a logged-in user and no socket connection.
        // The socket success, failure and disconnect callbacks re-evaluate it.
        boolean show = !TextUtils.isEmpty(noticeText)
                && UserInfoCache.getInstance().isHaveUserInfo()
                && !SocketManager.getInstance().isConnected();

        TextView tv = this.noticeView;
        if (tv == null) {
            return;
        }

        if (show) {
            tv.setText(noticeText);
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void setNotice(String contentText) {
        if (!isActivityAlive()) {
            return;
        }
        noticeText = contentText;
        refreshNotice();
    }

    @Override
    public void onSocketConnectionSuccess(Context context, ConnectionInfo info, String action) {
        refreshNotice();
    }

    @Override
    public void onSocketConnectionFailed(Context context, ConnectionInfo info, String action, Exception e) {
        refreshNotice();
    }

    @Override
    public void onSocketDisconnection(Context context, ConnectionInfo info, String action, Exception e) {
        refreshNotice();
    }

    /**
     * Sets the source to "last_played" and reports the click with the game id and its position in
     * the recent list.
     */
    private void startRecentGame(int position, GameRecentBean bean) {
        GameSource.getInstance().setSource("last_played");
        CommonStartHelper.handleGameModuleClick(getActivity(), bean, "vs_1");

        HashMap<String, String> map = new HashMap<>();
        map.put("game_id", String.valueOf(bean.getGameId()));
        map.put("position", String.valueOf(position));
        DataReportUtils.onTraceDelayEvent(DataReportKey.HOME_RECENT_CLICK, 2, map);
    }

    private void startGameItem(IGameItemClick gameItemClick) {
        GameSource.getInstance().setSource("home_icon");
        CommonStartHelper.handleGameModuleClick(getActivity(), gameItemClick, "vs_3");
    }


    /**
     * Recent games that need pre-login start only after login succeeds; others start at once.
     */
    private MineOftenGameView.IItemClickListener recentItemClickListener = new MineOftenGameView.IItemClickListener() {
        @Override
        public void onClickItemView(int position, GameRecentBean bean) {
            if (bean.shouldPreLogin()) {
                runAfterLogin(new SimpleLoginResult() {
                    @Override
                    public void onLoginSucceeded() {
                        startRecentGame(position, bean);
                    }
                });
            } else {
                startRecentGame(position, bean);
            }
        }
    };

    /**
     * Both game modules and banners are handled here; module clicks follow the same pre-login rule
     * as recent games.
     */
    private OnGameItemClickListener gameItemClickListener = new OnGameItemClickListener() {
        @Override
        public void onGameModuleClick(IGameItemClick gameItemClick) {
            // 针对游戏，平台判断是否需要预登陆
            if (gameItemClick.shouldPreLogin()) {
                runAfterLogin(new SimpleLoginResult() {
                    @Override
                    public void onLoginSucceeded() {
                        startGameItem(gameItemClick);
                    }
                });
            } else {
                startGameItem(gameItemClick);
            }
        }

        @Override
        public void onBannerClick(Banner banner) {
            if (banner == null) {
                return;
            }
            // Type 2 opens the content as a web page, type 3 treats it as a game id, and type 4
            // launches it as a mini app. Other types and empty content do nothing.
            int type = banner.getType();
            final String content = banner.getContent();
            if (TextUtils.isEmpty(content)) {
                return;
            }
            if (type == 2) {
                WebViewActivity.showWeb(getActivity(), content);
            } else if (type == 3) {
                // 进入pk
                runAfterLogin(new SimpleLoginResult() {
                    @Override
                    public void onLoginSucceeded() {
                        try {
                            GameSource.getInstance().setSource("banner");
                            // Any exception from parsing the id or looking up and using the game
                            // info is caught and logged, so a bad banner does not crash the click.
                            GameListBean.GameInfo gameInfo = GameInfoCache.getInstance().getGameInfo(Integer.parseInt(content));
                            // Battle games open the match screen; other games open the loading
                            // screen with "where" set to 2.
                            if (GameModelFactory.isBattleGame(gameInfo.getGameMode())) {
                                GameCpActivity.toGameCpActivity(getContext(), Integer.parseInt(content), 0);
                            } else {
                                // 跳转
                                Bundle mBundle = new Bundle();
                                mBundle.putInt("gameId", gameInfo.getGameId());
                                mBundle.putInt("where", 2);
                                GameLoadingActivity.toGameLoadingctivity(getContext(), mBundle);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Timber.e(e, "onBannerClick to game failed");
                        }
                    }
                });
            } else if (type == 4) {
                // Launching a mini app also reports a start event with game_type 1 and records the
                // banner as a recent game.
                CommonStartHelper.launchMiniApp(getActivity(), content, "vs_2");

                HashMap<String, String> map = new HashMap<>();
                map.put("game_id", String.valueOf(banner.getQuickGameId()));
                map.put("source", "banner");
                map.put("game_type", String.valueOf(1)); // 快应用

                DataReportUtils.onSingleImmediateEvent(DataReportUtils.VIVO_GAME_START_UP, map);

                GameRecentBean gameRecentBean = GameModelFactory.convertToGameRecentBean(banner);
                RecentGameManager.getInstance().updateRecentGame(gameRecentBean);
            }
        }
    };

    /**
     * @Description: 预登陆
     *
     * @return loginResult == null return false
     *              未登陆返回 false, 已登录返回 true
     */
    private boolean runAfterLogin(ILoginResult loginResult) {

        // Returns true only when a user is already cached, and then runs the callback at once.
        // Otherwise it starts the login flow in the foreground, returns false, and runs the
        // callback later only if the fragment is still attached and its activity alive.
        if (loginResult == null) {
            VLog.e("GameFragment", "login loginResult is null", new Throwable());
            return false;
        }

        if (UserInfoCache.getInstance().isHaveUserInfo()) {
            loginResult.onLoginSucceeded();
            return true;
        } else {

            LoginHelper.getInstance().setLoginResult(new ILoginResult() {
                @Override
                public void onLoginSucceeded() {
                    if (!isActivityAlive() || !isAdded()) {
                        return;
                    }
                    ToastUtil.showToast(getResources().getString(R.string.vs_constant_login_succeful));
                    loginResult.onLoginSucceeded();
                }

                @Override
                public void onLoginFailed(String msg) {
                    if (!isActivityAlive() || !isAdded()) {
                        return;
                    }
                    loginResult.onLoginFailed(msg);
                }
            }).setLoginInBack(false).execute(getActivity());
            return false;
        }
    }


    /**
     * Runs on the main looper, so delayed exposure and notice reposts touch views on the UI
     * thread; only MSG_DELAY_EXPOSURE is handled.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DELAY_EXPOSURE:
                    // 曝光
                    updateExposure(true);
                    break;
            }
        }
    };



    private final static int MSG_DELAY_EXPOSURE = 101;

}
