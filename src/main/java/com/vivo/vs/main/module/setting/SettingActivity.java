/*
 * Shows the app's settings screen: on init and on each resume it asks the presenter to load
 * current values, which come back through showSettings and fill the bound views. Toggles, row
 * clicks and a hidden five-tap gesture on the title bar act directly on preferences, the
 * presenter, navigation helpers or the upgrade checker. Views must be bound by bindView before
 * init runs, since init touches the switches and presenter callbacks write to the text views. The
 * upgrade query started from the check-update row is stopped in onDestroy.
 */
package com.vivo.vs.main.module.setting;

import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.suke.widget.SwitchButton;
import com.vivo.vs.R;
import com.vivo.vs.core.apiservice.upgrade.UpgradeFactory;
import com.vivo.vs.core.base.ui.BaseMVPActivity;
import com.vivo.vs.core.net.utils.CommonUrls;
import com.vivo.vs.core.unite.report.DataReportKey;
import com.vivo.vs.core.unite.report.DataReportUtils;
import com.vivo.vs.core.unite.utils.Sampler;
import com.vivo.vs.core.utils.CorePreferencesManager;
import com.vivo.vs.core.utils.Router;

/**
 * Settings screen. The presenter supplies the displayed values through showSettings. The two
 * switches write straight to the preferences as they are toggled.
 */
public class SettingActivity extends BaseMVPActivity<SettingPresenter> implements SettingView {

    @BindView(R.id.tv_notice_open)
    TextView tvNoticeOpen;
    @BindView(R.id.rl_notice)
    RelativeLayout rlNotice;
    @BindView(R.id.sb_voice)
    SwitchButton sbVoice;
    @BindView(R.id.sb_shake)
    SwitchButton sbShake;
    @BindView(R.id.tv_cache_size)
    TextView tvCacheSize;
    @BindView(R.id.im_right)
    ImageView imRight;
    @BindView(R.id.rl_clean_cache)
    RelativeLayout rlCleanCache;
    @BindView(R.id.tv_app_version)
    TextView tvAppVersion;
    @BindView(R.id.im_right2)
    ImageView imRight2;
    @BindView(R.id.rl_checkupdate)
    RelativeLayout rlCheckupdate;
    @BindView(R.id.rl_useragreement)
    RelativeLayout rlUseragreement;

    @Override
    protected SettingPresenter getPresenter() {
        return createSettingPresenter();
    }

    /**
     * Protected so a subclass can supply its own presenter.
     */
    protected SettingPresenter createSettingPresenter() {
        return new SettingPresenter(this, this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.vs_main_activity_setting;
    }

    @Override
    public void bindView() {
        ButterKnife.bind(this);
    }

    @Override
    public void init() {
        initTitleBar(getString(R.string.constant_setting));
        // First load; onResume loads again, so values changed while the screen was hidden are
        // refreshed, such as the notification state after a visit to system settings.
        presenter.loadSettings();

        sbVoice.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                CorePreferencesManager.setVoice(isChecked);
            }
        });
        sbShake.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Unlike voice, the shake flag is written through the presenter's static setter
                // rather than through CorePreferencesManager directly.
                SettingPresenter.setShakeEnabled(isChecked);
            }
        });

        // Holds the times of the last five title-bar taps, oldest first. It starts all zero, and
        // zeros never pass the one-second check once the device has been up more than a second, so
        // nothing fires before five real taps.
        final long[] mHits = new long[5];
        findViewById(R.id.vs_title_barview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shifts out the oldest tap and records this one at the end. Example: taps at 0,
                // 200, 400, 600 and 800 ms leave mHits[0] = 0, which is above 800 - 1000 = -200,
                // so the fifth tap fires. Each further tap fires again while the latest five span
                // under a second.
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                if (mHits[0] > SystemClock.uptimeMillis() - 1000) {
                    Toast.makeText(SettingActivity.this, R.string.vs_record_performance, Toast.LENGTH_SHORT).show();
                    // Starts the performance sampler with the application rather than this
                    // activity.
                    Sampler.getInstance().init(getApplication());
                }
            }
        });

        findViewById(R.id.rl_faq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the FAQ jump before the page opens in the in-app web view.
                DataReportUtils.onTraceImmediateEvent(DataReportKey.SETTING_FAQ, DataReportUtils.TYPE_JUMP, null);
                Router.toWebViewActivity(SettingActivity.this, CommonUrls.FAQ_URL);
            }
        });
        findViewById(R.id.rl_blacklist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.startActivity(SettingActivity.this, Router.BlacklistActivityField.ACTION);
            }
        });
    }

    @Override
    public void showSettings(boolean isNoticeOpened, boolean isVoiceChecked,
                             boolean isShakeChecked, String cacheSize, String appVersion) {
        // The notice row only shows text; the flag picks between the opened and not-opened
        // strings.
        if (isNoticeOpened) tvNoticeOpen.setText(getString(R.string.constant_opened));
        else tvNoticeOpen.setText(getString(R.string.constant_noopened));

        sbVoice.setChecked(isVoiceChecked);
        sbShake.setChecked(isShakeChecked);

        tvCacheSize.setText(cacheSize);

        tvAppVersion.setText(appVersion);
    }

    @Override
    public void showMessage(String str) {
        showToast(str);
    }

    @OnClick({R.id.rl_checkupdate, R.id.rl_clean_cache, R.id.rl_notice, R.id.rl_useragreement})
    public void onViewClicked(View view) {
        // All four rows reach here through the ButterKnife binding, which debounces their clicks.
        switch (view.getId()) {
            case R.id.rl_checkupdate:
                // Pairs with doStopQuery in onDestroy.
                UpgradeFactory.newInstance().versionUpgradeCheck(this, UpgradeFactory.CHECK_BY_USER);
                break;
            case R.id.rl_clean_cache:
                presenter.clearCache();
                break;
            case R.id.rl_notice:
                openSystemSettings();
                break;
            case R.id.rl_useragreement:
                // The agreement row opens nothing; it only shows the agreement string as a toast.
                showToast(getString(R.string.setting_useragreement));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.loadSettings();
    }

    private void openSystemSettings() {
        // Both branches start the general system settings screen through ACTION_SETTINGS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE) {
            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            startActivity(intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base class teardown, on an instance obtained again from the factory
        // rather than one held by this activity.
        UpgradeFactory.newInstance().doStopQuery();
    }
}
