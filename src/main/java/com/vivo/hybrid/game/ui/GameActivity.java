/*
 * Hosts a game card full screen for the package named in the launch intent. The static launcher
 * checks engine support and the name before starting the activity. onCreate builds a
 * GameRuntimeImpl as the runtime listener and a GamePresenter that installs the card and attaches
 * it to the container. While resumed, the activity listens for a per-package install-status
 * broadcast and, on success, passes the game's name, icon and orientation to the listener. On
 * destruction it releases the card and then ends the whole process.
 */
package com.vivo.hybrid.game.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.vivo.hybrid.game.cardsdk.HybridUtil;
import com.vivo.hybrid.game.cardsdk.JsonParserUtils;
import com.vivo.hybrid.game.cardsdk.R;
import com.vivo.hybrid.game.utils.FrescoUtils;
import com.vivo.hybrid.game.vlog.LogUtils;

import org.json.JSONObject;

public class GameActivity extends AppCompatActivity {
    private static final String TAG = "GameActivity";

    /**
     * These intent extra keys are shared with LaunchDispatcherActivity, which reads the same three
     * keys when it relaunches.
     */
    public static final String EXTRA_PACKAGE_NAME = "extra_package_name";
    public static final String EXTRA_PLUGIN_TYPE = "extra_plugin_type";
    public static final String EXTRA_LAUNCHER_SCENE = "extra_launcher_scene";

    /**
     * This is the base action. The package name is appended to it, so each game listens on its own
     * action (see getInstallReceiverAction).
     */
    private static final String ACTION_INSTALL_STATUS = "android.intent.action.GAME_INSTALL_STATUS";
    private static final String EXTRA_INSTALL_STATUS_KEY = "extra_install_status_key";

    private FrameLayout mCardContainer;

    private String mInstallReceiverAction;

    private BroadcastReceiver mInstallStatusReceiver;

    private String mGamePackageName;
    private int mGamePluginType;
    private String mLauncherScene;

    private GamePresenter mGamePresenter;

    private GameRuntimeImpl mListener;

    /**
     * Shows a long toast and starts nothing when the engine does not support the plugin type or
     * the package name is null or empty. The support check runs first.
     */
    public static void launcher(Context context, @NonNull String packageName, @NonNull String launcherScene, int pluginType) {
        if (!HybridUtil.isSupportGameCard(context, pluginType)) {
            Toast.makeText(context, context.getString(R.string.minigame_mini_game_engine_not_support),
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(packageName)) {
            Toast.makeText(context, context.getString(R.string.minigame_mini_game_name_is_empty),
                    Toast.LENGTH_LONG).show();
            return;
        }
        FrescoUtils.initialize(context.getApplicationContext());
        Intent intent = new Intent(context, GameActivity.class);
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        intent.putExtra(EXTRA_PLUGIN_TYPE, pluginType);
        intent.putExtra(EXTRA_LAUNCHER_SCENE, launcherScene);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeFullScreen();
        setContentView(R.layout.minigame_activity_game);
        Intent intent = getIntent();
        if (intent != null) {
            mGamePackageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
            // The plugin type falls back to -1 when the extra is absent. A missing or empty
            // package name finishes the activity below without a presenter, so mGamePresenter and
            // mCardContainer stay null and later lifecycle calls skip them.
            mGamePluginType = intent.getIntExtra(EXTRA_PLUGIN_TYPE, -1);
            mLauncherScene = intent.getStringExtra(EXTRA_LAUNCHER_SCENE);
        }
        if (!TextUtils.isEmpty(mGamePackageName)) {
            mCardContainer = (FrameLayout) findViewById(R.id.gamecardcontainer);
            // The listener must exist before the presenter, which receives it for install and
            // runtime callbacks. Its constructor also shows the common loading view at once.
            mListener = new GameRuntimeImpl(this);
            mGamePresenter = new GamePresenter(this, mCardContainer, mGamePackageName, mGamePluginType, mLauncherScene, mListener);
            mGamePresenter.initMiniApp();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is registered on every resume and unregistered on every pause, so install
        // broadcasts are handled only while the activity is in the foreground.
        registerInstallStatusReceiver();
        if (mGamePresenter != null) {
            mGamePresenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterInstallStatusReceiver();
        if (mGamePresenter != null) {
            mGamePresenter.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        releaseCardView();
        super.onDestroy();
        // Killing the process after super.onDestroy ends everything running in it, not just this
        // activity, so the card must be released first.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void releaseCardView() {
        LogUtils.i(TAG, "releaseCardView");
        if (mGamePresenter != null) {
            mGamePresenter.onRelease();
        }
        // The container is only set up when a package name was passed in
        if (mCardContainer != null) {
            mCardContainer.removeAllViews();
        }
    }

    private void makeFullScreen() {
        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setAttributes(attr);
        View v = window.getDecorView();
        v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private void quitFullScreen() {
        final Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        // Only the fullscreen bits are cleared. Other window flags and system UI flags keep their
        // current values.
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setAttributes(attr);
        View decorView = window.getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        systemUiVisibility &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(systemUiVisibility);
    }

    private void registerInstallStatusReceiver() {
        LogUtils.i(TAG, "registerInstallStatusReceiver");
        mInstallStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context intentCtx, Intent intent) {
                String jsonStr = intent.getStringExtra(EXTRA_INSTALL_STATUS_KEY);
                LogUtils.i(TAG, "InstallStatusReceiver onReceive json:" + jsonStr);
                try {
                    // A missing extra gives a null string, so the JSONObject constructor throws
                    // and the broadcast is only logged. Malformed JSON ends the same way.
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    int installResult = JsonParserUtils.getInt("installResult", jsonObject);
                    // Only an installResult of 1 shows the loading view. optString yields an empty
                    // string for absent keys, so a missing orientation reaches the listener as
                    // empty and is defaulted to landscape there.
                    if (installResult == 1) {
                        String pkgName = jsonObject.optString("pkgName");
                        String appName = jsonObject.optString("appName");
                        String iconUrl = jsonObject.optString("iconUrl");
                        String orientation = jsonObject.optString("orientation");
                        mListener.showGameLoadingView(pkgName, appName, iconUrl, orientation);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "InstallStatusReceiver Exception", e);
                }
            }
        };
        IntentFilter mBaseFilter = new IntentFilter(getInstallReceiverAction());
        registerReceiver(mInstallStatusReceiver, mBaseFilter);
    }

    private void unRegisterInstallStatusReceiver() {
        LogUtils.i(TAG, "unRegisterInstallStatusReceiver");
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; this catch keeps onPause from failing in that case.
            unregisterReceiver(mInstallStatusReceiver);
        } catch (Throwable e) {
            LogUtils.e(TAG, "unRegisterInstallStatusReceiver error", e);
        }
    }

    private String getInstallReceiverAction() {
        if (TextUtils.isEmpty(mInstallReceiverAction)) {
            // Every dot in the package name becomes an underscore, and the result is cached for
            // later resumes. For example, package a.b.c gives
            // android.intent.action.GAME_INSTALL_STATUS.a_b_c.
            mInstallReceiverAction = ACTION_INSTALL_STATUS + "." + mGamePackageName.replace(".", "_");
        }
        LogUtils.d(TAG, "mInstallReceiverAction:" + mInstallReceiverAction);
        return mInstallReceiverAction;
    }
}
