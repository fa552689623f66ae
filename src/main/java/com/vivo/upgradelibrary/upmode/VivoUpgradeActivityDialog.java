/*
 * Shows the upgrade prompt as a dialog-styled Activity and tracks its one live instance in static
 * fields, so library code on any thread drives it by posting message codes to a Handler on the
 * main looper. A VivoUpgradeDialogInfo describes each dialog: its view-info map, keyed by small
 * integers, chooses which registered views show and with what content, and its listener map
 * supplies the button click handlers. Info reaches a new instance through the static
 * sVivoUpgradeDialogInfo or, on a restart, through the slot returned by
 * VivoUpgradeDialogInfo.getThreadLoaclInsatnce, which getDialogDetailInfo reads once and clears.
 * AtomicBoolean flags record whether an instance is active and whether the next create or destroy
 * should act differently, and onDestroy may click the positive button while the download is not
 * over.
 */
package com.vivo.upgradelibrary.upmode;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.upgradelibrary.UpgradeModleConfig;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.download.DownloadAsyncTask;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.network.VivoUpgradeBuriedPointHandlerThread;
import com.vivo.upgradelibrary.sharedpreferences.ModifySharedPreferencesManager;
import com.vivo.upgradelibrary.utils.ActivityUtils;
import com.vivo.upgradelibrary.utils.ApkSignatureUtils;
import com.vivo.upgradelibrary.utils.ExtendUtils;
import com.vivo.upgradelibrary.utils.NumberUtils;
import com.vivo.upgradelibrary.utils.RomVersionUtils;
import com.vivo.upgradelibrary.utils.SystemUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class VivoUpgradeActivityDialog extends Activity implements OnClickListener {
    /**
     * Receives the outcome of requestStoragePermission; granted is true only when at least one
     * permission came back and every one was granted.
     */
    public interface OnStoragePermissionResultListener {
        void onStoragePermissionResult(boolean granted);
    }

    /**
     * Bound to the main looper by getHandler, so each code is handled on the UI thread, whichever
     * thread posted it. Each case hands off to a static handle* method that reaches the activity
     * through getActivity.
     */
    private static class InternalHandler extends Handler {

        public InternalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Codes without a case here, ACTIVITY_DESTROY_CALLBACK and
            // ACTIVITY_FORCE_REMOVE_UPDATE among them, fall to default and are ignored.
            switch (msg.what) {
                case ACTIVITY_UPDATE:
                    // The info is read from the thread-local slot at handling time on the main
                    // thread, and reading it also clears the slot.
                    handleUpdateActivity(getDialogDetailInfo());
                    break;
                case ACTIVITY_REMOVE:
                    handleRemoveActivityState();
                    break;
                case ACTIVITY_RECOVERY:
                    handleRecoveryActivity();
                    break;
                case ACTIVITY_DESTROY:
                    handleFinishActivity();
                    break;
                case PROGRESSBAR_UPDATE:
                    // arg1 carries the whole percent and arg2 the hundredths, in the split that
                    // updateProgressBar expects.
                    handleProgressbarUpdate(msg.arg1, msg.arg2);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Registered in onResume for ACTION_CLOSE_SYSTEM_DIALOGS. On the home key it closes the
     * dialog, but only when it is the app's sole activity, and it routes the close through the
     * main-looper handler.
     */
    public static class InnerRecevier extends BroadcastReceiver {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            LogPrinter.print(TAG, "InnerRecevier", intent.getAction());
            // The same action is broadcast for other system reasons as well, so the reason extra
            // is checked next.
            if (!intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                return;
            }
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            if (reason != null && reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                // When other app activities are open, pressing home leaves the dialog as it is.
                int count = ActivityUtils.getApplicationActivityNum();
                LogPrinter.print(TAG, "InnerRecevier HomeKey", "current activity num:", count);
                if (count <= 1) {//only one app activity is foreground, that's current activity
                    // The current info is parked in the slot before the finish, so it outlives
                    // this instance.
                    VivoUpgradeDialogInfo.getThreadLoaclInsatnce().set(sVivoUpgradeDialogInfo);
                    // ACTIVITY_DESTROY ends in innerFinishActivity, which also clears
                    // sActivitySelf and the pending permission callback.
                    getHandler().obtainMessage(ACTIVITY_DESTROY).sendToTarget();
                }
            }
        }
    }

    public static final String TAG = "VivoUpgradeActivityDialog";

    /**
     * Boolean extra set by startActivityDialog(true) on a recovery start. prepareDialogInfo then
     * takes the info from the thread-local slot and finishes the previous tracked instance.
     */
    public static final String INTENT_START_ACTIVITY_BACK_FLAG
            = "intent_start_activity_show_back_flag";

    /**
     * Host packages for which the negative button keeps its label from the layout (key 3 in
     * mapWithActualView).
     */
    public static final String BROWSER_PACKAGE_NAME = "com.vivo.browser";
    public static final String BROWSER_PACKAGE_NAME2 = "com.android.browser";

    /**
     * Message what-values for InternalHandler; only the codes 2 to 6 have a case there.
     */
    public static final int ACTIVITY_UPDATE = 2;
    public static final int ACTIVITY_RECOVERY = 3;
    public static final int ACTIVITY_DESTROY = 4;
    public static final int ACTIVITY_REMOVE = 5;
    public static final int PROGRESSBAR_UPDATE = 6;
    public static final int ACTIVITY_DESTROY_CALLBACK = 7;
    public static final int ACTIVITY_FORCE_REMOVE_UPDATE = 8;

    /**
     * Set by prepareDialogInfo and handleUpdateActivity, and cleared by onDestroy of the tracked
     * instance and by resetActivityState. getActivity returns an instance only while this is true,
     * and handleUpdateActivity starts a new activity when it is false.
     */
    private static AtomicBoolean sActivityIsOk = new AtomicBoolean(false);

    /**
     * Set by setStopQuery and cleared at the end of the next onDestroy. While it is set, that
     * onDestroy clicks the positive button whenever the download is not over and force mode is
     * off, however many activities remain.
     */
    private static AtomicBoolean sIsStopQuery = new AtomicBoolean(false);

    /**
     * One-shot flag: when set, the next onCreate clears it and finishes at once, showing nothing.
     */
    private static AtomicBoolean sIsStopQueryOncreate = new AtomicBoolean(false);

    /**
     * Created lazily by getHandler. resetActivityState sets it back to null so that the next
     * getHandler builds a fresh one.
     */
    private static InternalHandler sHandler;

    private ViewGroup mPositiveBtnLayout;
    private ViewGroup mNegativeBtnLayout;
    private ViewGroup mMiddleBtnLayout;
    private TextView mPositiveBtn;
    private TextView mNegativeBtn;
    private TextView mMiddleBtn;
    private CheckBox mCheckBox = null;

    /**
     * Maps the integer keys used by the info maps to views. resetDialogViews fills it: 1 positive,
     * 2 middle and 3 negative button, 4 download tip, 5 description, 6 install message, 7
     * checkbox, 8 title, 9 version, 10 progress layout, 11 size, 12 guide text.
     */
    private Map<Integer, View> mViewsMap = null;

    /**
     * Number of days stored when the checkbox is checked. getCheckBoxIgnoreDays sets it each time
     * key 7 is shown, and it stays -1 until then.
     */
    private int mKeyIgnoredDays = -1;

    /**
     * The instance that the static helpers act on. init sets it last, and releaseSelf clears it.
     */
    private static VivoUpgradeActivityDialog sActivitySelf;

    /**
     * Info currently shown. Being static, it outlives any one instance, so a recreated or
     * recovered dialog can render it again; ACTIVITY_REMOVE sets it to null.
     */
    private static VivoUpgradeDialogInfo sVivoUpgradeDialogInfo;

    /**
     * Back presses are ignored unless the current info turns them on.
     */
    private boolean mBackKeyUsed = false;

    /**
     * True between onStart and onStop; read by isForeground.
     */
    private boolean mIsForeground;

    private IntentFilter mHomeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private InnerRecevier mInnerRecevier = null;

    /**
     * Callback for the outstanding permission request. It is cleared once it fires and also by
     * releaseSelf.
     */
    private static volatile OnStoragePermissionResultListener sStoragePermissionResultListener;

    private TextView mTitleText;
    private TextView mVersionText;
    private TextView mInstallMessageText;
    private TextView mVersionDescriptionText;
    private TextView mVersionSizeText;
    private ViewGroup mProgressBarLayout;
    private ProgressBar mDownBar;
    private TextView mDownText;
    private TextView mDownTextTip;
    private TextView mVFunGuideTextView;
    /**
     * Preference key that viewCanDebug reads from vivo_upgrade_prefs.
     */
    private static final String PREFERENCES_DEBUG_VIEW = "debug_view";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every early exit still calls super.onCreate before finish, because Activity throws if
        // onCreate returns without calling through to super.
        if (sIsStopQueryOncreate.get()) {
            LogPrinter.print(TAG, "StopQueryOncreate");
            sIsStopQueryOncreate.set(false);
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        // The bottom-sheet window style is skipped when the library is configured for a centred
        // dialog, and it applies only on ROM 4 builds.
        if (!UpgrageModleHelper.getInstance().isDialogGravityCenter() && RomVersionUtils.IS_REAL_ROM_4) {
            setRom4Style();
        }

        if (!UpgradeModleConfig.isUpgradeStarted()) {
            super.onCreate(savedInstanceState);
            finish();
            LogPrinter.print(TAG, "upgrade not started,", "Activity finished");
            return;
        }
        // prepareDialogInfo returns true only on a recovery start carrying
        // INTENT_START_ACTIVITY_BACK_FLAG. In that case any older instance still held in
        // sActivitySelf is finished, so only the new one gets tracked once init runs.
        if (prepareDialogInfo() && sActivitySelf != null) {
            sActivitySelf.finish();
            releaseSelf();
            LogPrinter.print(TAG, "former activity is finished");
        }
        super.onCreate(savedInstanceState);

        // Null here means a normal start with no stored info, or a recovery start whose slot was
        // empty, and either way there is nothing to render.
        if (sVivoUpgradeDialogInfo == null) {
            LogPrinter.print(TAG, "onCreate", "sVivoUpgradeDialogInfo is null");
            finish();
            return;
        }
        // The layout must be inflated before init resolves views by id.
        setContentView();
        init();

        LogPrinter.print(TAG, "onCreate sActivityIsOk：", sActivityIsOk.get(),
                "task id:", this.getTaskId());
    }

    /**
     * Docks the dialog at the bottom with the platform dim amount and a bottom offset of 16dp,
     * adding a platform margin when qemu.hw.mainkeys reads "1". Platform resources are resolved by
     * name through ExtendUtils, so any failure is caught and logged and the window keeps its
     * default style.
     */
    private void setRom4Style() {
        try {
            TypedValue dimValue = new TypedValue();
            getResources().getValue(ExtendUtils.getVivoInternalDimensResId("vigour_dialog_dim_amount"), dimValue, true);
            float dimAmount = dimValue.getFloat();

            Window window = getWindow();
            window.setDimAmount(dimAmount);
            window.setGravity(Gravity.BOTTOM);

            int paddingBottom = ExtendUtils.dip2px(getApplicationContext(), 16);

            boolean hasNavigationBar = SystemUtils.getSystemProperties("qemu.hw.mainkeys", "0").equals("1");
            if (hasNavigationBar) {
                paddingBottom += getResources().getDimensionPixelSize(ExtendUtils.getVivoInternalDimensResId("vigour_dialog_margin_bottom_no_navgationbar"));
            }

            // With bottom gravity, attributes.y is the offset in pixels from the bottom edge.
            window.getAttributes().y = paddingBottom;
        } catch (Exception e) {
            e.printStackTrace();

            LogPrinter.print(TAG, "setRom4Style error.", e.getMessage());
        }
    }

    /**
     * Marks the dialog foreground for isForeground; onStop clears the mark.
     */
    protected void onStart() {
        super.onStart();

        mIsForeground = true;
    }

    public void onResume() {
        LogPrinter.print(TAG, "onResume sActivityIsOk：", sActivityIsOk.get());
        super.onResume();

        // drop the receiver of an earlier resume so only one stays registered
        if (mInnerRecevier != null) {
            unregisterReceiver(mInnerRecevier);
        }
        mInnerRecevier = new InnerRecevier();
        registerReceiver(mInnerRecevier, mHomeFilter);

        // Progress messages sent while getActivity returned null were dropped, so each resume
        // cancels the upgrade notification and redraws the bar from DownloadAsyncTask's current
        // value.
        cancelNotification();
        setNewestProgressBeforeShow();
    }

    protected void onSaveInstanceState(Bundle outState) {
        LogPrinter.print(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Parks the current info in the slot whenever the system saves this activity's state.
        VivoUpgradeDialogInfo.getThreadLoaclInsatnce().set(sVivoUpgradeDialogInfo);
    }

    @Override
    public void finish() {
        super.finish();
        LogPrinter.print(TAG, ">>>>>>finish", "isFinishing:", isFinishing());
    }

    @Override
    protected void onStop() {
        LogPrinter.print(TAG, ">>>>>>onStop");
        mIsForeground = false;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        LogPrinter.print(TAG, ">>>>>>onDestroy");
        super.onDestroy();
        // Only the tracked instance, or any instance when none is tracked, clears the active flag
        // and the static references, so destroying a superseded instance leaves its replacement
        // registered.
        if (sActivitySelf == null || sActivitySelf == this) {
            resetActive();
            releaseSelf();
        }
        if (mInnerRecevier != null) {
            unregisterReceiver(mInnerRecevier);
        }
        // With no stop flag, the positive button is clicked only when this was the app's last
        // activity and the download is not over. performClick runs whatever listener key 1 was
        // given, and this activity's own onClick ignores the positive button.
        int count = ActivityUtils.getApplicationActivityNum();
        LogPrinter.print(TAG, "onDestroy", "current activity num:", count);
        LogPrinter.print(TAG, "onDestroy", "sIsStopQuery:", sIsStopQuery.get());
        if (!sIsStopQuery.get()) {
            if (count <= 1 && !DownloadAsyncTask.isDownloadOver()) {
                if (mPositiveBtn != null) {
                    mPositiveBtn.performClick();
                }
            }
        } else {
            if (mPositiveBtn != null && !DownloadAsyncTask.isDownloadOver()
                    && !UpgrageModleHelper.getInstance().isForceMode()) {
                mPositiveBtn.performClick();
            }
        }
        // The stop flag lasts for one destroy only.
        sIsStopQuery.set(false);
    }

    @Override
    public void onBackPressed() {
        // When back is allowed, the negative button's listener runs first, then the activity
        // finishes the normal way. A buried-point event with code 12, the target version, the
        // upgrade level and the user mode is then posted when info exists.
        if (!mBackKeyUsed) {
            return;
        }
        mNegativeBtn.performClick();
        super.onBackPressed();
        if (sVivoUpgradeDialogInfo != null) {
            VivoUpgradeBuriedPointHandlerThread.getHandler()
                .obtainMessage(VivoUpgradeBuriedPointHandlerThread.BURIED_POINT,
                    new VivoUpgradeBuriedPointHandlerThread.UpgradeBuriedParams(
                            12,
                            sVivoUpgradeDialogInfo.getTargetVersion(),
                            sVivoUpgradeDialogInfo.getUpgradeLevel(),
                            sVivoUpgradeDialogInfo.getUserMode()
                    )
                ).sendToTarget();
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        // Forwards the change to the callback registered on UpgrageModleHelper, if there is one.
        UpgrageModleHelper.OnActivityMultiWindowChangedCallback callback = UpgrageModleHelper.getInstance().getOnActivityMultiWindowChangedCallback();
        if (callback != null) {
            callback.OnActivityMultiWindowChanged(this, isInMultiWindowMode);
        }

        LogPrinter.print(TAG, "onMultiWindowModeChanged sdk:" + Build.VERSION.SDK_INT, "callback:" + callback);
    }

    /**
     * The handler is created once under the class lock and is always bound to the main looper,
     * whichever thread first calls this.
     */
    public static Handler getHandler() {
        if (sHandler == null) {
            synchronized (VivoUpgradeActivityDialog.class) {
                if (sHandler == null) {
                    sHandler = new InternalHandler(Looper.getMainLooper());
                }
            }
        }
        return sHandler;
    }

    /**
     * False when no instance is tracked or the tracked one is finishing; otherwise whether it is
     * between onStart and onStop.
     */
    public static boolean isForeground() {
        if (sActivitySelf == null || sActivitySelf.isFinishing()) {
            return false;
        }
        return sActivitySelf.mIsForeground;
    }

    /**
     * Clears the tracked instance and the pending permission callback, but not the active flag or
     * the current info.
     */
    private static void releaseSelf() {
        sActivitySelf = null;
        sStoragePermissionResultListener = null;
    }

    public static boolean isActive() {
        return sActivityIsOk.get();
    }

    public static void setActive() {
        sActivityIsOk.set(true);
    }

    public static void resetActive() {
        sActivityIsOk.set(false);
    }

    public static void setStopQuery() {
            sIsStopQuery.set(true);
    }

    public static void setStopQueryOncreate() {
        sIsStopQueryOncreate.set(true);
    }

    public static void resetStopQueryOncreate() {
        sIsStopQueryOncreate.set(false);
    }

    /**
     * Drops the handler, the tracked instance, the pending callback and the active flag. The
     * current info and both stop flags are kept.
     */
    public static void resetActivityState() {
        sHandler = null;
        releaseSelf();
        resetActive();
    }

    /**
     * Finishes the tracked instance directly, without releaseSelf; its onDestroy then sees itself
     * as tracked and clears the static state.
     */
    public static void closeDlgImmediately() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * No-title is requested before any content is added. The decor's children are then replaced by
     * one of four layouts, chosen by night mode and the ROM 4 flag.
     */
    private void setContentView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup parent = (ViewGroup) getWindow().getDecorView();
        parent.removeAllViews();

        if (UpgrageModleHelper.isNightMode()) {
            if (RomVersionUtils.IS_REAL_ROM_4) {
                LayoutInflater.from(this).inflate(
                        getIdByName(this, "layout", "vivo_upgrade_browser_night_dialog_message_rom_4_0"),
                        parent, true);
            } else {
                LayoutInflater.from(this).inflate(
                        getIdByName(this, "layout", "vivo_upgrade_browser_night_dialog_message"),
                        parent, true);
            }
        } else {
            if (RomVersionUtils.IS_REAL_ROM_4) {
                LayoutInflater.from(this).inflate(
                        getIdByName(this, "layout", "vivo_upgrade_dialog_message_rom_4_0"),
                        parent, true);
            } else {
                LayoutInflater.from(this).inflate(
                        getIdByName(this, "layout", "vivo_upgrade_dialog_message"),
                        parent, true);
            }
        }

    }

    /**
     * Returns false before the upgrade starts. Otherwise a successful read returns true whatever
     * the debug_view value; if the read throws, the preference manager is initialised with this
     * context, read once and released, and that value is returned.
     */
    private boolean viewCanDebug() {
        boolean result = false;
        if (!UpgradeModleConfig.isUpgradeStarted()) {
            return result;
        }

        try {
            result = ModifySharedPreferencesManager.getInstance().get("vivo_upgrade_prefs")
                    .getBoolean(PREFERENCES_DEBUG_VIEW, false);

            if (result) {
                return true;
            }
            result = true;
            return result;
        } catch (Exception e) {
            LogPrinter.print("UpgradeModeManager", "viewCanDebug", "again");
            ModifySharedPreferencesManager.getInstance().init(this);
            result = ModifySharedPreferencesManager.getInstance().get("vivo_upgrade_prefs")
                    .getBoolean(PREFERENCES_DEBUG_VIEW, false);
            ModifySharedPreferencesManager.getInstance().releaseManager();

        }

        return result;

    }

    /**
     * Order matters here. Views are resolved first, then registered and hidden in mViewsMap, then
     * the stored info shows the views it lists. sActivitySelf is set last, so handler messages
     * reach this instance only after its views exist.
     */
    private void init() {
        setFinishOnTouchOutside(false);

        initWhiteView();

        fillInViewMap();

        restoreState();

        sActivitySelf = this;
    }

    private void initWhiteView() {
        mTitleText = findViewById(getIdByName(this, "id", "vivo_upgrade_title"));
        mVersionText = findViewById(getIdByName(this, "id", "vivo_upgrade_version"));
        mVersionSizeText = findViewById(getIdByName(this, "id", "vivo_upgrade_version_size"));
        mVersionDescriptionText = findViewById(getIdByName(this, "id", "vivo_upgrade_message"));
        // In landscape the description scrolls. In every orientation it is capped at 10 lines with
        // an end ellipsis.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mVersionDescriptionText.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        mVersionDescriptionText.setEllipsize(TextUtils.TruncateAt.END);
        mVersionDescriptionText.setMaxLines(10);
        mInstallMessageText = findViewById(getIdByName(this, "id", "vivo_upgrade_install_message"));
        mInstallMessageText.setText(getInstallMessage());
        mVFunGuideTextView = findViewById(getIdByName(this,"id","vivo_upgrade_v_fun_guide"));

        mProgressBarLayout = (ViewGroup) findViewById(getIdByName(this, "id",
                "vivo_upgrade_download_progress_text"));
        mDownBar = (ProgressBar) findViewById(getIdByName(this, "id",
                "vivo_upgrade_update_dialog_download_progress_bar"));
        mDownText = (TextView) findViewById(getIdByName(this, "id",
                "vivo_upgrade_update_dialog_download_progress"));
        // The bar starts at 0 of 100 with the text 0.0% before any info arrives.
        resetProgressBar(null);
        mDownTextTip = (TextView) findViewById(getIdByName(this, "id",
                "vivo_upgrade_update_dialog_download_tip_text"));


        mCheckBox = (CheckBox) findViewById(getIdByName(this, "id", "vivo_upgrade_no_more_warning"));
        // Checking writes the current mKeyIgnoredDays and a start time to vivo_upgrade_prefs.
        // Unchecking writes -1 days and records the time under a separate latest-used key.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressWarnings("deprecation")
            @SuppressLint({"NewApi", "CommitPrefEdits"})
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ModifySharedPreferencesManager.getInstance().get("vivo_upgrade_prefs")
                    .putInt("vivo_upgrade_pref_normal_mode_ignore_by_days", mKeyIgnoredDays);
                    ModifySharedPreferencesManager.getInstance().get("vivo_upgrade_prefs")
                    .putLong("vivo_upgrade_pref_normal_mode_ignore_start_time", System.currentTimeMillis());

                    LogPrinter.print(TAG, "onCheckedChanged", mKeyIgnoredDays, System.currentTimeMillis());
                } else {
                    ModifySharedPreferencesManager.getInstance().get("vivo_upgrade_prefs")
                    .putInt("vivo_upgrade_pref_normal_mode_ignore_by_days", -1);
                    ModifySharedPreferencesManager.getInstance().get("vivo_upgrade_prefs")
                    .putLong("vivo_upgrade_pref_normal_mode_lastest_used_time", System.currentTimeMillis());
                }
            }

        });

        mPositiveBtnLayout = (ViewGroup) findViewById(getIdByName(this, "id",
                "vivo_upgrade_okBtnLayout"));
        mNegativeBtnLayout = (ViewGroup) findViewById(getIdByName(this, "id",
                "vivo_upgrade_cancelBtnLayout"));
        mMiddleBtnLayout = (ViewGroup) findViewById(getIdByName(this, "id",
                "vivo_upgrade_singleBtnLayout"));
        mPositiveBtn = (TextView) findViewById(getIdByName(this, "id", "vivo_upgrade_ok"));
        mNegativeBtn = (TextView) findViewById(getIdByName(this, "id", "vivo_upgrade_cancel"));
        mMiddleBtn = (TextView) findViewById(getIdByName(this, "id", "vivo_upgrade_singlebtn"));
    }

    /**
     * Fallback listener for any button the info gives no listener for: middle and negative finish
     * the dialog and clear the static references, while the positive button and the guide text do
     * nothing here.
     */
    @Override
    public void onClick(View view) {
        if (mPositiveBtn == view) {
            return;
        } else if (mMiddleBtn == view) {
            innerFinishActivity();
        } else if (mNegativeBtn == view) {
            innerFinishActivity();
        }
    }

    /**
     * The map is created on first use; resetDialogViews then refills it and hides every view.
     */
    private void fillInViewMap() {
        if (mViewsMap == null) {
            mViewsMap = new HashMap<Integer, View>();
        }
        resetDialogViews();
    }

    private void restoreState() {
        if (sVivoUpgradeDialogInfo == null) {
            LogPrinter.print(TAG, "restoreState", "sVivoUpgradeDialogInfo is null");
            return;
        }
        LogPrinter.print(TAG, "restoreState", "sVivoUpgradeDialogInfo is not null");
        updateViews(sVivoUpgradeDialogInfo);
    }



    /**
     * Stores the info as current so later restarts restore it, then sets visibility and binds
     * listeners. Views shown by an earlier update are not hidden up front, so goneViews is what
     * removes those the new info omits.
     */
    private void updateViews(VivoUpgradeDialogInfo vivoUpgradeDialogInfo) {
        LogPrinter.print(TAG, "updateViews:", vivoUpgradeDialogInfo);
        if (vivoUpgradeDialogInfo == null) {
            LogPrinter.print(TAG, "VivoUpgradeDialogInfo is null, stop update views.");
            return;
        }

        sVivoUpgradeDialogInfo = vivoUpgradeDialogInfo;
        mBackKeyUsed = sVivoUpgradeDialogInfo.getBackKeyState();

        praseViewsInfo(vivoUpgradeDialogInfo);
        praseViewsListener(vivoUpgradeDialogInfo);
    }

    private void innerFinishActivity() {
        releaseSelf();
        finish();
    }

    private void praseViewsInfo(VivoUpgradeDialogInfo vivoUpgradeDialogInfo) {
        Map<Integer, String> infoMap = vivoUpgradeDialogInfo.getViewInfoMap();
        // With no info map, visibility stays as it was: all hidden right after init, or as the
        // previous update left it.
        if (infoMap == null) {
            return;
        }
        showViews(infoMap);
        goneViews(infoMap);
    }

    private void praseViewsListener(VivoUpgradeDialogInfo vivoUpgradeDialogInfo) {
        Map<Integer, OnClickListener> listenerMap = vivoUpgradeDialogInfo.getViewListenerMap();
        // positive, middle and negative button
        setButtonOnClickListener(1, listenerMap);
        setButtonOnClickListener(2, listenerMap);
        setButtonOnClickListener(3, listenerMap);
        // Key 12 is bound only when the guide view exists, since mViewsMap otherwise holds null
        // for it and setOnClickListener would throw. Keys 1 to 3 are bound without a check.
        if (mVFunGuideTextView != null) {
            setButtonOnClickListener(12, listenerMap);
        }
    }

    /**
     * Uses the listener the map holds for key, and falls back to this activity's onClick when the
     * map or the entry is missing. The view registered for key must be non-null.
     */
    private void setButtonOnClickListener(Integer key,
            Map<Integer, OnClickListener> listenerMap) {
        if (listenerMap == null) {
            mViewsMap.get(key).setOnClickListener(this);
            return;
        }

        OnClickListener listener = listenerMap.get(key);
        if (listener != null) {
            mViewsMap.get(key).setOnClickListener(listener);
        } else {
            mViewsMap.get(key).setOnClickListener(this);
        }
    }

    /**
     * Non-empty content is read as a whole percent: "45" sets progress 45 and the text 45.0%.
     * Empty or null content resets to 0 and 0.0%. The bar and text are made visible here, but
     * their layout's visibility is left to the caller.
     */
    private void resetProgressBar(String content) {
        mDownBar.setMax(100);
        if (!TextUtils.isEmpty(content)) {
            mDownBar.setProgress(NumberUtils.getInt(content));
            mDownText.setText(content + ".0%");
        } else {
            mDownBar.setProgress(0);
            mDownText.setText("0.0%");
        }
        mDownBar.setVisibility(View.VISIBLE);
        mDownText.setVisibility(View.VISIBLE);
    }

    private void setNewestProgressBeforeShow() {
        // The current progress is read as a fraction and scaled to hundredths of a percent:
        // 0.45678 becomes 4567, and the int cast truncates, so the bar shows 45 and the text
        // 45.67%.
        int currentProgress = (int) (DownloadAsyncTask.getCurrentProgress() * 10000);
        updateProgressBar(currentProgress / 100, currentProgress % 100);
    }

    /**
     * The bar takes the whole percent, and the text pads the hundredths to two digits, so (7, 5)
     * shows 7.05%.
     */
    private void updateProgressBar(int integer, int interger) {
        mDownBar.setProgress(integer);
        mDownText.setText(String.format("%d.%02d%%", integer, interger));
    }

    /**
     * Clears the registry and rebuilds it. A view absent from the inflated layout is still
     * registered, as null, and setViewVisbility skips it.
     */
    private void resetDialogViews() {
        mViewsMap.clear();
        resetView(8, mTitleText);
        resetView(9, mVersionText);
        resetView(11, mVersionSizeText);
        resetView(
                10,
                mProgressBarLayout);

        resetView(4, mDownTextTip);

        resetView(5, mVersionDescriptionText);

        resetView(6, mInstallMessageText);

        resetView(12,mVFunGuideTextView);

        resetView(7, mCheckBox);


        resetView(1,
                mPositiveBtn);
        resetView(2, mMiddleBtn);
        resetView(3,
                mNegativeBtn);
    }

    private void resetView(Integer key, View view) {
        mViewsMap.put(key, view);
        setViewVisbility(view, View.GONE);
    }

    /**
     * Applies each entry of the info map; keys with no registered view are skipped.
     */
    private void showViews(Map<Integer, String> infoMap) {
        if (infoMap == null) {
            return;
        }
        Set<Entry<Integer, String>> set = infoMap.entrySet();
        Iterator<Entry<Integer, String>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Entry<Integer, String> entry = iterator.next();
            mapWithActualView(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Hides each registered view whose key the info omits, so an update with fewer keys removes
     * views an earlier update showed.
     */
    private void goneViews(Map<Integer, String> infoMap) {
        if (infoMap == null) {
            return;
        }
        Set<Entry<Integer, View>> set = mViewsMap.entrySet();
        Iterator<Entry<Integer, View>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Entry<Integer, View> entry = iterator.next();
            if (!infoMap.containsKey(entry.getKey())) {
                setViewVisbility(entry.getValue(), View.GONE);
            }
        }
    }

    /**
     * Plain text keys take the string as given. Key 3 keeps its layout label when the host is one
     * of the browser packages, key 7 gets the computed ignore-days label, key 5 is parsed as HTML,
     * and key 10 reads a percent for the bar. Each key with a registered view is then shown, even
     * when its content was empty and its text left unchanged.
     */
    private void mapWithActualView(Integer key, String content) {
        View view = mViewsMap.get(key);
        if (view == null) {
            return;
        }
        switch (key) {
            case 1:
            case 2:
            case 4:
            case 6:
            case 8:
            case 9:
            case 11:
            case 12:
                textviewShowText(view, content);
                break;
            case 3:
                if (!isBrowser()) {
                    textviewShowText(view, content);
                }
                break;
            case 7:
                textviewShowText(view, getCheckBoxIgnoreDays(content));
                break;
            case 5:
                CharSequence message = getRichText(content);
                textviewShowText(view, message);
                break;
            case 10:
                resetProgressBar(content);
                break;
            default:
                break;
        }
        setViewVisbility(view, View.VISIBLE);
    }

    /**
     * Compares the package name of the library's context with the two browser package names; with
     * no context or an empty name the result is false.
     */
    private boolean isBrowser() {
        String packageName = null;
        if (UpgrageModleHelper.getContext() != null) {
            packageName = UpgrageModleHelper.getContext().getPackageName();
        }
        if (TextUtils.isEmpty(packageName)) {
            return false;
        } else if (packageName.equals(BROWSER_PACKAGE_NAME)
                || packageName.equals(BROWSER_PACKAGE_NAME2)) {
            return true;
        }
        return false;
    }

    /**
     * Empty or null content leaves the existing text, so the layout's default text shows instead.
     */
    private void textviewShowText(View view, CharSequence content) {
        if (view instanceof TextView && !TextUtils.isEmpty(content)) {
            ((TextView) view).setText(content);
        }
    }

    /**
     * Empty content gives "". If Html.fromHtml throws, null is returned, and textviewShowText then
     * leaves the view's text unchanged.
     */
    private CharSequence getRichText(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        CharSequence richText = null;
        try {
            richText = Html.fromHtml(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return richText;
    }

    /**
     * With dynamic days turned off, the days are 7 and the label is the fixed seven-day string.
     * Otherwise a positive integer sets the days, so "3" gives 3 and getTipString(3). Empty,
     * non-numeric, zero or negative content falls back to 7.
     */
    private String getCheckBoxIgnoreDays(String content) {
        if (!UpgradeModleConfig.USE_DYNATIC_IGNORE_DAYS) {
            mKeyIgnoredDays = 7;
            return getResources().getString(
                    getIdByName(this, "string", "vivo_upgrade_no_notice_in_seven"));
        }
        if (!TextUtils.isEmpty(content)) {
            try {
                mKeyIgnoredDays = Integer.parseInt(content);
            } catch (NumberFormatException e) {
                mKeyIgnoredDays = -1;
            }
            if (mKeyIgnoredDays > 0) {
                return getTipString(mKeyIgnoredDays);
            }
        }

        mKeyIgnoredDays = 7;
        return getTipString(7);
    }

    /**
     * If the string resource contains %s, day is formatted into it. Otherwise the number is
     * prefixed to the string as it stands, so a resource text T with day 3 gives "3T".
     */
    private String getTipString(int day) {
        LogPrinter.print(TAG, "getTipString", day);
        String ignoredDay = getString(getIdByName(this, "string", "vivo_upgrade_no_notice_in_seven"));

        if (ignoredDay.contains("%s")) {
            LogPrinter.print(TAG, "getTipString with param.", String.format(ignoredDay, day));
            return String.format(ignoredDay, day);
        } else {
            LogPrinter.print(TAG, "concat ignore day string", day + ignoredDay);
            return day + ignoredDay;
        }
    }


    /**
     * Puts the application name in place of the +_++_+ marker in the download-complete string.
     */
    private String getInstallMessage() {
        String apkName = ApkSignatureUtils.getApplicationName(this);
        String installMessage = getResources().getString(getIdByName(this, "string", "vivo_upgrade_app_down_complete")).replace("+_++_+", apkName);
        return installMessage;
    }

    /**
     * INVISIBLE is treated as GONE, so a hidden view never keeps its space, and other values are
     * ignored. Buttons are toggled through their enclosing layouts (see getView).
     */
    private void setViewVisbility(View v, int visibile) {
        if (v == null) {
            return;
        }
        View parentView = getView(v);
        switch (visibile) {
            case View.VISIBLE:
                parentView.setVisibility(View.VISIBLE);
                break;
            case View.GONE:
            case View.INVISIBLE:
                parentView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * The three buttons map to their layouts, and any other view maps to itself.
     */
    private View getView(View v) {
        View parentView = v;
        if (v == mPositiveBtn) {
            parentView = mPositiveBtnLayout;
        } else if (v == mNegativeBtn) {
            parentView = mNegativeBtnLayout;
        } else if (v == mMiddleBtn) {
            parentView = mMiddleBtnLayout;
        }
        return parentView;
    }

    private void cancelNotification() {
        LogPrinter.print(TAG, "cancelNotification");
        UpgradeWorkingBack.forceCancelNotification(this);
    }

    /**
     * Marks the dialog active first, so an ACTIVITY_UPDATE arriving during creation updates in
     * place rather than starting another activity. On a recovery start the info comes from the
     * slot and may be null, which makes onCreate finish.
     */
    private boolean prepareDialogInfo() {
        LogPrinter.print(TAG, "prepareDialogInfo", "intent:", getIntent(), "intent ertras:", getIntent().getExtras());
        setActive();
        if (getIntent().getBooleanExtra(VivoUpgradeActivityDialog.INTENT_START_ACTIVITY_BACK_FLAG, false)) {
            sVivoUpgradeDialogInfo = getDialogDetailInfo();
            LogPrinter.print(TAG, "prepareDialogInfo", "sVivoUpgradeDialogInfo is", sVivoUpgradeDialogInfo == null ? "null activity will be finished" : "not null");
            return true;
        }
        return false;
    }

    /**
     * Does nothing below API 23 or when no live instance is tracked, and in that case the listener
     * is never called. Otherwise the listener is stored and the request uses request code 0; a
     * second call before the result replaces the first listener.
     */
    public static void requestStoragePermission(final OnStoragePermissionResultListener listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || getActivity() == null
                || getActivity().isFinishing()) {
            LogPrinter.print(TAG, "sdk below 23, or activity not exist, abort permission request.");
            return;
        }
        LogPrinter.print(TAG, "requestStoragePermission.");

        sStoragePermissionResultListener = listener;
        getActivity().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
    }

    /**
     * The request code is not checked. An empty result, as when the system interrupts a request,
     * counts as denied. The listener fires once and is then cleared.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions == null) {
            return;
        }

        boolean result = permissions.length > 0;
        for (int i = 0; i < permissions.length; i++) {
            LogPrinter.print(TAG, "permission", permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED ? "granted" : "denied");
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                result = false;
            }
        }

        if (sStoragePermissionResultListener != null) {
            sStoragePermissionResultListener.onStoragePermissionResult(result);
            sStoragePermissionResultListener = null;
        }
    }

    /**
     * Looks up a resource id by type and name in the app's own package. getIdentifier returns 0
     * when nothing matches, so 0 means not found.
     */
    public static int getIdByName(Context context, String className, String resName) {
        int resID = 0;
        try {
            resID = context.getResources().getIdentifier(resName, className,
                    context.getPackageName());
        } catch (Exception e) {
            LogPrinter.print(TAG, "resource " + className + " " + resName + " not found.");
            e.printStackTrace();
        }
        return resID;
    }

    /**
     * message is the name of a string resource, not the text to show.
     */
    public static void showToast(Context context, String message) {
        if (TextUtils.isEmpty(message) || context == null) {
            return;
        }
        String result = context.getString(getIdByName(context, "string", message));
        Toast.makeText(context, TextUtils.isEmpty(result) ? "error" : result, Toast.LENGTH_SHORT).show();
    }

    /**
     * When no dialog is active, marks it active and starts the activity with this info. Otherwise
     * it updates the tracked instance in place, and the update is dropped if that instance is not
     * yet tracked.
     */
    private static void handleUpdateActivity(VivoUpgradeDialogInfo dialogInfo) {
        LogPrinter.print(TAG, "handleUpdateActivity");
        if (!isActive()) {
            setActive();
            startActivityDialog(dialogInfo);
            return;
        }

        VivoUpgradeActivityDialog activity = getActivity();
        if (activity == null) {
            LogPrinter.print(TAG, "handleUpdateActivity", "return");
            return;
        }
        activity.updateViews(dialogInfo);
    }

    /**
     * Ignored when no active instance is tracked; onResume redraws the progress later.
     */
    private static void handleProgressbarUpdate(int arg1, int arg2) {
        VivoUpgradeActivityDialog activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.updateProgressBar(arg1, arg2);
    }

    private static void handleFinishActivity() {
        LogPrinter.print(TAG, "handleFinishActivity");
        VivoUpgradeActivityDialog activity = getActivity();
        if (activity == null) {
            return;
        }
        LogPrinter.print(TAG, "handleFinishActivity finish activity");
        activity.innerFinishActivity();
    }

    /**
     * Forgets the current info, so a later recovery start has nothing to show and finishes in
     * onCreate.
     */
    public static void handleRemoveActivityState() {
        LogPrinter.print(TAG, "handleRemoveActivityState");
        sVivoUpgradeDialogInfo = null;
    }

    /**
     * Restarts the dialog only when no instance is tracked. The info is handed over through the
     * slot with the back flag set, and both this handler and onCreate run on the main thread.
     */
    private static void handleRecoveryActivity() {
        LogPrinter.print(TAG, "handleRecoveryActivity");
        if (getActivity() != null) {
            LogPrinter.print(TAG, "handleRecoveryActivity", "getActivity is not null");
            return;
        }
        VivoUpgradeDialogInfo.getThreadLoaclInsatnce().set(sVivoUpgradeDialogInfo);
        startActivityDialog(true);
    }

    /**
     * Stores the info as current before starting the activity, because onCreate reads the static
     * field on a normal start.
     */
    private static void startActivityDialog(VivoUpgradeDialogInfo dialogInfo) {
        LogPrinter.print(TAG, "startActivityDialog", "with info");
        if (dialogInfo == null) {
            LogPrinter.print(TAG, "startActivityDialog fail", "content is null");
            return;
        }

        sVivoUpgradeDialogInfo = dialogInfo;
        startActivityDialog(false);
    }

    /**
     * The start uses the library's stored context, which need not be an Activity; Android requires
     * FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
     */
    private static void startActivityDialog(boolean show_back_flag) {
        LogPrinter.print(TAG, "startActivityDialog", show_back_flag);
        Intent intent = new Intent(UpgrageModleHelper.getContext(), VivoUpgradeActivityDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (show_back_flag) {
            intent.putExtra(VivoUpgradeActivityDialog.INTENT_START_ACTIVITY_BACK_FLAG, true);
        }
        UpgrageModleHelper.getContext().startActivity(intent);
    }

    /**
     * Returns the tracked instance only while the active flag is set.
     */
    private static VivoUpgradeActivityDialog getActivity() {
        if (isActive()) {
            VivoUpgradeActivityDialog activity = sActivitySelf;
            if (activity != null) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Takes the info out of the slot; a non-null value is removed, so each handoff is used once.
     */
    private static VivoUpgradeDialogInfo getDialogDetailInfo() {
        VivoUpgradeDialogInfo detailInfo = (VivoUpgradeDialogInfo) VivoUpgradeDialogInfo.getThreadLoaclInsatnce().get();
        if (detailInfo != null) {
            VivoUpgradeDialogInfo.getThreadLoaclInsatnce().remove();
        }
        return detailInfo;
    }

    /**
     * True while info is stored, including after the activity has closed, until ACTIVITY_REMOVE
     * clears it.
     */
    public static boolean isDialogInfoExists() {
        return sVivoUpgradeDialogInfo != null;
    }
}
