/*
 * Home game tab: it shows a looping banner carousel with dot indicators, a frequently played game
 * strip and a list of game modules. It fades a title bar in as the page scrolls and shows a notice
 * while the socket is disconnected. initView wires scrolling and the banner, then starts
 * BattleUrlTask, whose URLs are persisted and passed to SocketManager. Home data arrives through
 * onHomeInfoLoaded, which fills each section and asks the presenter for home info again. The
 * loaded flag makes only the first finish or failure touch the loading and error views, and
 * onResume and onPause pair the socket listener with a delayed notice request.
 */
package com.vivo.vs.module.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPFragment;
import com.vivo.vs.bean.Banner;
import com.vivo.vs.bean.GameModuleBean;
import com.vivo.vs.bean.HomeInfoBean;
import com.vivo.vs.bean.LoginBean;
import com.vivo.vs.bean.cache.GameSource;
import com.vivo.vs.bean.cache.UserInfoCache;
import com.vivo.vs.module.game.widget.OftenGameView;
import com.vivo.vs.module.gamecp.GameCpActivity;
import com.vivo.vs.module.webview.WebViewActivity;
import com.vivo.vs.socket.SocketManager;
import com.vivo.vs.view.ZoomInScrollView;
import com.vivo.vs.view.convenientbanner.BannerIndicatorView;
import com.vivo.vs.view.convenientbanner.ConvenientBanner;
import com.vivo.vs.view.convenientbanner.holder.CBViewHolderCreator;
import com.vivo.vs.view.convenientbanner.holder.Holder;
import com.vivo.vs.view.convenientbanner.listener.OnItemClickListener;
import com.xuhao.android.libsocket.sdk.client.ConnectionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.BattleUrlTask;
import unnamed.ChatRecord;
import unnamed.GamePresenter;
import unnamed.GameView;
import unnamed.ImageLoader;
import unnamed.LoginCallback;
import unnamed.LoginChecker;
import unnamed.LoginStateManager;
import unnamed.StatisticsReporter;
import unnamed.StatusBarHelper2;

public class GameFragment
        extends BaseMVPFragment
        implements SocketManager.ConnectionListener,
        GameView,
        BattleUrlTask.BattleUrlListener {

    @BindView(R.id.banner_view)
    ConvenientBanner bannerView;

    @BindView(R.id.scroll)
    ZoomInScrollView scrollView;

    @BindView(R.id.indicator)
    LinearLayout indicatorLayout;
    @BindView(R.id.rv_game_module)
    RecyclerView gameModule;
    @BindView(R.id.title_ba)
    RelativeLayout titleBa;
    @BindView(R.id.often_game_view)
    OftenGameView oftenGameView;
    @BindView(R.id.rl_net_error)
    RelativeLayout rlNetError;
    @BindView(R.id.tv_notice)
    TextView tvNotice;

    /**
     * Dot views in the same order as the banner pages; rebuilt by resetIndicators and read by
     * selectIndicator.
     */
    private List<View> indicatorViews = new ArrayList<>();

    /**
     * Becomes true on the first successful load and is never reset, so later onLoadingFinished or
     * onLoadFailed calls leave the loading and error views alone.
     */
    private boolean loaded = false;
    /**
     * True means the light-status-bar flag is left off; updateTitleAlpha flips it at the 0.7
     * threshold.
     */
    private boolean statusBarDark = true;
    /**
     * Last notice text from the presenter, kept so socket callbacks can re-evaluate visibility
     * without a new request.
     */
    private String notice;

    /**
     * Bound to the looper of the thread that constructs the fragment; it carries the delayed
     * notice request, whose callbacks onPause removes.
     */
    private Handler handler = new Handler();
    /**
     * Login gate passed to banners, the often-game view and the module adapter. It is null when
     * the fragment is created through the no-argument constructor, and banner clicks then do
     * nothing.
     */
    private LoginChecker listener;
    private GameModuleAdapter gameModuleAdapter;

    public GameFragment() {
    }

    /**
     * Android recreates fragments through the no-argument constructor, so a restored instance has
     * no listener; the lint check is suppressed to allow this constructor.
     */
    @SuppressLint("ValidFragment")
    public GameFragment(LoginChecker listener) {
        this.listener = listener;
    }

    public static GameFragment newInstance(LoginChecker listener) {
        return new GameFragment(listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bs;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected GamePresenter newPresenter() {
        return new GamePresenter(getContext(), this);
    }

    /**
     * Sets up listeners and banner timing, starts the battle URL request with the loading view
     * shown, and lets the layout extend under the status bar.
     */
    @Override
    public void initView() {
        initViews();
        initBanner();
        loadHomeInfo();
        getActivity().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Shows the loading view before BattleUrlTask runs; the task reports back through
     * onBattleUrls.
     */
    private void loadHomeInfo() {
        setLoadingVisible(true);
        new BattleUrlTask(this).execute();
    }

    private void refreshData() {
        ((GamePresenter) presenter).requestHomeInfo();
    }

    private void initViews() {
        initScrollListener();
        initBannerTurning();
        // Retrying from the error view shows loading again and asks the presenter for home info;
        // the error view itself is hidden only when banners arrive in onBannersLoaded.
        rlNetError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLoadingVisible(true);
                refreshData();
            }
        });

    }

    @Override
    public void onHomeInfoLoaded(HomeInfoBean homeInfo) {
        // A null result skips display but still calls refreshData, so the presenter is asked again
        // in either case.
        if (homeInfo != null) {
            onLoadingFinished();
            onBannersLoaded(homeInfo.getBannerList());
            showOftenGame(homeInfo.getPlayedGamesModule());
            showGameModules2(homeInfo.getConfigGameModuleList());
        }
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The notice request waits two seconds after resuming; onPause removes all pending
        // callbacks, so a pause within that window cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((GamePresenter) presenter).requestNotice();
            }
        }, 2000L);
        // Registered here and cleared in onPause, so connection changes update the notice only
        // while the fragment is resumed.
        SocketManager.getInstance().setConnectionListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        SocketManager.getInstance().clearConnectionListener();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reapplies the flags recorded in statusBarDark when the tab is shown again, because the
        // decor view's flags belong to the whole activity window.
        if (!hidden) {
            updateStatusBar();
        }
    }

    private void showGameModules(List<GameModuleBean> gameModuleBeans) {
        // Returns if the views have been unbound; otherwise a new adapter is built on every call
        // and replaces the previous list.
        if (gameModule == null) return;
        gameModuleAdapter = new GameModuleAdapter(getContext(), gameModuleBeans, listener);
        // Vertical scrolling is turned off so the list does not scroll on its own inside the outer
        // ZoomInScrollView.
        final LinearLayoutManager manager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setOrientation(RecyclerView.VERTICAL);
        gameModule.setLayoutManager(manager);
        gameModule.setAdapter(gameModuleAdapter);
    }

    private void initScrollListener() {
        scrollView.setOnScrollListener(new ZoomInScrollView.OnScrollListener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // Alpha equals scroll offset over banner height: with a 400 px banner, t = 100
                // gives 0.25, t = 500 gives 1.25 clamped to 1, and a negative t gives 0.
                int bannerHeight = bannerView.getHeight();
                float al = 1 - (float) (bannerHeight - t) / bannerHeight;
                if (al > 1) al = 1;
                if (t < 0) al = 0;

                // On API 21 and 22 the status bar colour is faded with the same alpha; newer
                // versions use the light-status-bar flag in updateStatusBar instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    setStatusBarAlpha(al);
                }
                updateTitleAlpha(al);
            }
        });
        // 只处理老版本的状态栏背景色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // On those versions the bar starts in light mode with a fixed colour at zero alpha,
            // matching the top of the page.
            StatusBarHelper2.with(getActivity())
                    .setColor(getResources().getColor(R.color.bg_dfdfdf))
                    .setLightMode()
                    .apply();
            setStatusBarAlpha(0.0f);
        }
    }

    private void updateTitleAlpha(float alpha) {
        // Alpha 0.25 gives tmp 63, a mostly transparent grey; alpha 1 gives 255, opaque white.
        int tmp = (int) (255 * alpha);
        int color = Color.argb(tmp, tmp, tmp, tmp);

        // 深色模式切换
        if (alpha > 0.7) {
            statusBarDark = false;
            updateStatusBar();
        } else {
            statusBarDark = true;
            updateStatusBar();
        }

        titleBa.setBackgroundColor(color);
    }

    private void updateStatusBar() {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23, so API 21 and 22 skip this and rely on
        // setStatusBarAlpha.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;
        if (statusBarDark) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void setStatusBarAlpha(float alpha) {
        // Maps 0..1 to 0..255; 0.5 becomes 127.
        StatusBarHelper2.with(getActivity())
                .setAlpha((int) (255 * alpha));
    }

    private void initBanner() {
        // Page changes animate in 200 ms and the carousel auto-advances every 5000 ms; showBanners
        // later adjusts looping to the actual page count.
        bannerView.setScrollDuration(200);
        bannerView.setCanLoop(true);
        bannerView.setManualPageable(true);
        bannerView.setPointViewVisible(true);
        bannerView.startTurning(5000L);
    }

    public void showBanners(final List<Banner> banners) {
        // With no banners, a type 4 placeholder is added to the caller's list so one default image
        // still shows; looping, swiping and dots are turned off.
        if (banners.size() == 0) {
            Banner banner = new Banner();
            banner.setType(4);
            banners.add(banner);
            bannerView.setCanLoop(false);
            bannerView.setManualPageable(false);
            bannerView.setPointViewVisible(false);
            resetIndicators(0);
        } else if (banners.size() == 1) {
            bannerView.setCanLoop(false);
            bannerView.setPointViewVisible(false);
            resetIndicators(0);
        } else {
            bannerView.setCanLoop(true);
            bannerView.setManualPageable(true);
            bannerView.setPointViewVisible(true);
            resetIndicators(banners.size());
        }
        // Resets to the first page so the dots, rebuilt with index 0 selected, match the page
        // shown.
        bannerView.setcurrentitem(0);
        bannerView.setPages(
                new CBViewHolderCreator() {
                    @Override
                    public Object createHolder() {
                        return createBannerHolder();
                    }

                    public BannerViewHolder createBannerHolder() {
                        return new BannerViewHolder();
                    }
                }, banners);
        bannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // While the banner is being dragged or is settling, the outer scroll view's zoom
                // is turned off so the two gestures do not compete; it is turned back on once the
                // pager is idle.
                if (scrollView != null) {
                    if (state != ViewPager.SCROLL_STATE_IDLE) {
                        scrollView.setIsZoom(false);
                    } else {
                        scrollView.setIsZoom(true);
                    }
                }
            }
        });
        bannerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // Ignores a click index beyond the list.
                if (banners == null || banners.size() <= i) {
                    return;
                }
                final Banner current = banners.get(i);
                if (listener != null) {
                    // Navigation runs only after the login check succeeds: type 2 opens its
                    // content in WebViewActivity, and type 3 parses its content as a game ID and
                    // records "banner" as the game source; other types do nothing.
                    listener.checkLogin(new LoginCallback() {
                        @Override
                        public void onLoginSucceeded() {
                            if (current.getType() == 2) {
                                WebViewActivity.start(getContext(), current.getContent());
                            } else if (current.getType() == 3) {
                                GameSource.getInstance().setSource("banner");
                                GameCpActivity.launch(getContext(), Integer.parseInt(current.getContent()), 0);
                            }
                        }
                    });
                    // The click is reported right after the login check is started, without
                    // waiting for it to succeed; position is 1-based, so the first banner sends
                    // "1".
                    if (current.getType() == 2 || current.getType() == 3) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("banner_id", current.getBannerId());
                        params.put("position", String.valueOf(i + 1));
                        StatisticsReporter.report("002|001|01|070", 2, params, params, true);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops auto-turning and drops the login state listener before the base teardown.
        bannerView.setStopTurning();
        LoginStateManager.getInstance().clearListener();
        super.onDestroy();
    }

    /**
     * Inner class so it can use the fragment's resources and context; the carousel builds each
     * page with createView and fills it through UpdateUI.
     */
    class BannerViewHolder implements Holder {
        private ImageView bannerImage;

        @Override
        public View createView(Context context) {
            View rootView = View.inflate(context, R.layout.b1, null);
            bannerImage = (ImageView) rootView.findViewById(R.id.banner_image);
            return rootView;
        }

        @Override
        public void UpdateUI(Context context, int position, Object data) {
            bindBanner(context, position, (Banner) data);
        }

        public void bindBanner(Context context, int position, Banner bean) {
            // The placeholder that showBanners adds for an empty list uses a built-in drawable
            // instead of a URL.
            if (bean.getType() == 4) {
                bannerImage.setImageDrawable(getResources().getDrawable(R.drawable.ju));
                return;
            }
            String factUrl = bean.getBannerUrl();
            ImageLoader.load(getContext(), bannerImage, factUrl, R.drawable.h3);
        }
    }

    /**
     * Rebuilds the dots from scratch so their count matches the page count; zero leaves the layout
     * empty, and selectIndicator(0) then does nothing.
     */
    private void resetIndicators(int count) {
        indicatorViews.clear();
        indicatorLayout.removeAllViews();

        for (int i = 0; i < count; i++) {
            View view = new BannerIndicatorView(getActivity());
            indicatorViews.add(view);
            indicatorLayout.addView(view);
        }
        selectIndicator(0);
    }

    //选中指定下标的小圆点
    private void selectIndicator(int index) {
        // Exactly one dot is selected when index is in range; forceLayout makes each dot measure
        // again on the next layout pass.
        for (int i = 0; i < indicatorViews.size(); i++) {
            indicatorViews.get(i).setSelected(index == i);
            indicatorViews.get(i).forceLayout();
        }
    }

    @Override
    public void onBannersLoaded(List<Banner> data) {
        // Skipped once the views are unbound; otherwise any earlier error view is hidden before
        // the banners are shown.
        if (rlNetError != null) {
            rlNetError.setVisibility(View.GONE);
            showBanners(data);
        }
    }

    @Override
    public void showOftenGame(GameModuleBean bean) {
        showOftenGames(bean);
    }

    @Override
    public void showGameModules2(List<GameModuleBean> data) {
        showGameModules(data);
    }

    @Override
    public void onBattleUrls(List<String> battleUrls) {
        // A null or empty list leaves the stored URLs untouched; otherwise the list goes into the
        // persisted login bean and the in-memory user info before the socket manager refreshes its
        // connection info.
        if (battleUrls != null && battleUrls.size() > 0) {
            LoginBean checkLoginBean = ChatRecord.getLoginBean();
            checkLoginBean.setBattleUrlList(battleUrls);
            ChatRecord.saveLoginBean(checkLoginBean);
            UserInfoCache.getInstance().getUserInfo().setBattleUrlList(battleUrls);
            SocketManager.getInstance().refreshConnectionInfo();
        }
    }

    @Override
    public void onLoadingFinished() {
        if (shouldRequestLoad()) {
            setLoadingVisible(false);
            loaded = true;
        }
    }

    @Override
    public void onLoadFailed() {
        // Shows the error view only while nothing has loaded yet; after a success, later failures
        // keep the existing content.
        if (shouldRequestLoad() && rlNetError != null) {
            setLoadingVisible(false);
            rlNetError.setVisibility(View.VISIBLE);
        }
    }

    private boolean shouldRequestLoad() {
        return !loaded;
    }

    private void updateNotice() {
        // The notice shows only when its text is non-empty, user info is cached and the socket is
        // not connected.
        boolean showNotice = !TextUtils.isEmpty(notice)
                && UserInfoCache.getInstance().isHaveUserInfo()
                && !SocketManager.getInstance().isConnected();

        if (tvNotice == null) return;
        if (showNotice) {
            tvNotice.setText(notice);
            tvNotice.setVisibility(View.VISIBLE);
        } else {
            tvNotice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDisconnected(Context context, ConnectionInfo info, String action, Exception e) {
        updateNotice();
    }

    @Override
    public void onNoticeLoaded(String notice) {
        this.notice = notice;
        updateNotice();
    }

    @Override
    public void onConnected(Context context, ConnectionInfo info, String action) {
        updateNotice();
    }

    @Override
    public void onConnectFailed(Context context, ConnectionInfo info, String action, Exception e) {
        updateNotice();
    }

    private void showOftenGames(GameModuleBean oftenGames) {
        if (oftenGameView != null) {
            oftenGameView.setData2(oftenGames, listener);
        }
    }

    private void initBannerTurning() {
        // The scroll view decides when the carousel should stop or resume auto-turning.
        scrollView.setBannerTurningListener(new ZoomInScrollView.ISetBannerTurningListener() {
            @Override
            public void startBannerTurning() {
                bannerView.setStartTurning();
            }

            @Override
            public void stopBannerTurning() {
                bannerView.setStopTurning();
            }
        });
    }
}
