package com.vivo.vs.main.module.main;

import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.vivo.vs.core.apiservice.tab.TabFactory;
import com.vivo.vs.core.apiservice.upgrade.UpgradeFactory;
import com.vivo.vs.core.base.special.SwipeBackActivity;
import com.vivo.vs.core.base.ui.BaseFragment;
import com.vivo.vs.core.observer.signLogin.SignLoginDL;
import com.vivo.vs.core.observer.signLogin.SignLoginObserver;
import com.vivo.vs.core.unite.common.BizMethods;
import com.vivo.vs.core.unite.report.DataReportField;
import com.vivo.vs.core.unite.report.DataReportKey;
import com.vivo.vs.core.unite.report.DataReportUtils;
import com.vivo.vs.core.utils.GlobalConfig;
import com.vivo.vs.core.utils.PreferencesUtils;
import com.vivo.vs.core.widget.swipeback.Utils;
import com.vivo.vs.main.R;
import com.vivo.vs.main.widget.BrowserGuideDialog;

import java.util.HashMap;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The main page: the game, accompany (only when GlobalConfig shows it) and mine tabs, each a
 * fragment from TabFactory, switched by show/hide. It shows the unread chat count on the
 * accompany tab and the launcher icon, and goes back to the game tab when the account signs out.
 */
public class MainActivity extends SwipeBackActivity<MainPresenter> implements IMainView, SignLoginObserver {

    /**
     * ActivityStack tag of the main page (IExitMainPage closes it); the sign-out tag 1 is left
     * out, so signing out keeps the main page.
     */
    public static final int ACTIVITY_TAG = 2;

    public static final int TAB_GAME = 0;
    public static final int TAB_ACCOM = 1;
    public static final int TAB_MINE = 2;

    private static final String KEY_BROWSER_GUIDE_SHOWN = "vs_main_browser_guide_shown";

    private final BaseFragment[] fragments = new BaseFragment[3];
    private final View[] tabs = new View[3];
    private TextView unreadLabel;
    private int currentTab = -1;
    private long startTime;

    @Override
    protected int provideContentViewId() {
        return R.layout.vs_main_activity_main;
    }

    @Override
    protected MainPresenter getPresenter() {
        return new MainPresenter(this, this);
    }

    @Override
    public void bindView() {
        tabs[TAB_GAME] = findViewById(R.id.tab_game);
        tabs[TAB_ACCOM] = findViewById(R.id.tab_accom);
        tabs[TAB_MINE] = findViewById(R.id.tab_mine);
        unreadLabel = (TextView) findViewById(R.id.tv_unread);
    }

    @Override
    public void init() {
        startTime = SystemClock.elapsedRealtime();
        fragments[TAB_GAME] = TabFactory.newInstance(TabFactory.GAME_PROVIDER_NAME);
        if (GlobalConfig.getInstance().isShowAccompany()) {
            fragments[TAB_ACCOM] = TabFactory.newInstance(TabFactory.ACCOM_PROVIDER_NAME, this);
        }
        fragments[TAB_MINE] = TabFactory.newInstance(TabFactory.MINE_PROVIDER_NAME);
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            if (fragments[i] == null) {
                tabs[i].setVisibility(View.GONE);
                continue;
            }
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportTabClick(index);
                    switchTab(index);
                }
            });
        }
        switchTab(TAB_GAME);
        SignLoginDL.getInstance().setObserver(this);
        DataReportUtils.onSingleDelayEvent(DataReportUtils.VIVO_APP_START_UP, null);
        // The launch check: the upgrade service looks for a new version quietly.
        UpgradeFactory.newInstance().versionUpgradeCheck(this, UpgradeFactory.CHECK_WHEN_LAUNCH);

        // The browser build shows its guide once.
        if (!GlobalConfig.getInstance().isApk()
                && !PreferencesUtils.getBoolean(this, KEY_BROWSER_GUIDE_SHOWN, false)) {
            PreferencesUtils.putBoolean(this, KEY_BROWSER_GUIDE_SHOWN, true);
            new BrowserGuideDialog(this).show();
        }
    }

    /**
     * Shows the tab's fragment (added on its first show) and hides the current one; a tab without
     * a fragment is ignored.
     */
    public void switchTab(int index) {
        if (index == currentTab || fragments[index] == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(fragments[currentTab]);
            fragments[currentTab].onHide();
            tabs[currentTab].setSelected(false);
        }
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.fl_content, fragments[index]);
        }
        transaction.commitAllowingStateLoss();
        fragments[index].onShow();
        tabs[index].setSelected(true);
        currentTab = index;
        reportTabVisit(index);
    }

    private void reportTabClick(int index) {
        String eventId = index == TAB_GAME ? DataReportUtils.VIVO_TAB_GAME_CLICK
                : index == TAB_ACCOM ? DataReportUtils.VIVO_TAB_ACCOMPANY_CLICK : DataReportUtils.VIVO_TAB_MINE_CLICK;
        DataReportUtils.onTraceImmediateEvent(eventId, DataReportUtils.TYPE_JUMP, null);
    }

    private void reportTabVisit(int index) {
        String eventId = index == TAB_GAME ? DataReportKey.GAME_TAB_VISIT
                : index == TAB_ACCOM ? DataReportKey.ACCOM_TAB_VISIT : DataReportKey.MINE_TAB_VISIT;
        DataReportUtils.onTraceDelayEvent(eventId, DataReportUtils.TYPE_COMMON, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from a third-party page (account centre, quick game) that made this page opaque.
        if (GlobalConfig.getInstance().isJustStartThird()) {
            GlobalConfig.getInstance().setJustStartThird(false);
            Utils.convertActivityToTranslucent(this);
        }
        if (GlobalConfig.getInstance().isShowAccompany()) {
            presenter.watchUnreadCount();
        }
    }

    /**
     * The unread total goes on the accompany tab and on the launcher icon: through ShortcutBadger
     * where it knows the launcher, else by the vivo launcher's broadcast.
     */
    @Override
    public void updateUnreadLabel(int count) {
        unreadLabel.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        unreadLabel.setText(String.valueOf(count));
        if (!ShortcutBadger.applyCount(this, count)) {
            BizMethods.setLauncherIconUnreadNum(count);
        }
    }

    @Override
    public void showGameHomePage() {
        switchTab(TAB_GAME);
    }

    @Override
    protected void onDestroy() {
        SignLoginDL.getInstance().cleanObserver();
        UpgradeFactory.newInstance().doStopQuery();
        HashMap<String, String> map = new HashMap<>();
        map.put(DataReportField.DURATION, String.valueOf(SystemClock.elapsedRealtime() - startTime));
        DataReportUtils.onSingleDelayEvent(DataReportKey.VS_APP_TOTAL_DURATION, map);
        super.onDestroy();
    }

    @Override
    public int getActivityTag() {
        return ACTIVITY_TAG;
    }
}
