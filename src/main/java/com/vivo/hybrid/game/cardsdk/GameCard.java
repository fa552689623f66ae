/*
 * Loads a game-card view from the separately installed hybrid platform app and drives its
 * lifecycle by reflection. The constructor checks its inputs, builds mPluginContext from the
 * platform package through initHybridContext, and records whether the installed platform supports
 * the requested UI type. getGameRootView must run on the UI thread and creates the view through
 * the plugin class's create method. onResume, onPause and onRelease forward to that view and do
 * nothing until it exists. onRelease detaches and clears the view, so getGameRootView must be
 * called again afterwards.
 */
package com.vivo.hybrid.game.cardsdk;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.hybrid.game.vlog.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class GameCard implements GameCardInterface {
    private static final String TAG = "GameCard";

    /**
     * This class is resolved through the plugin context's class loader, because it lives in the
     * platform package rather than in this SDK.
     */
    private static final String GAME_CARD_VIEW_CLASS_NAME = "com.vivo.hybrid.game.GameCardView";
    private static final String HYBRID_PKG_NAME = "com.vivo.hybrid";

    private static final String METHOD_CREATE = "create";
    private static final String METHOD_RESUME = "onResume";
    private static final String METHOD_PAUSE = "onPause";
    private static final String METHOD_RELEASE = "onRelease";

    /**
     * Sent as the last argument of create, telling the plugin which calling contract this SDK
     * follows.
     */
    private static final int API_VERSION = 4;

    private Context mPluginContext;
    /**
     * Cached after the first lookup so repeated resume and pause calls skip reflection; onRelease
     * looks its method up each time.
     */
    private Method mResumeMethod = null;
    private Method mPauseMethod = null;
    private View mGameCardView;
    private Context mHostContext;
    private String mAppId;
    private String mHostPkgName;
    /**
     * Stays false if the constructor returns early or throws.
     */
    private boolean isSupportGameCard;


    /**
     * GameCard类的构造函数
     * @param uiPluginType   UI类型选择，取值见 {@link HybridUtil.PluginType}
     */
    public GameCard(String mPkg, Context context, String gameId, int uiPluginType) {
        // After an early return every field stays null, so getGameRootView later returns null
        // because mPluginContext is null.
        if (context == null) {
            LogUtils.e(TAG, "GameCard params error context is null !!");
            return;
        }
        // Rejects an empty id and the literal text "null", which a null id turns into when
        // concatenated into a string.
        if (TextUtils.isEmpty(gameId) || "null".equals(gameId)) {
            LogUtils.e(TAG, "GameCard params error context " + context + " gameId " + gameId);
            return;
        }
        try {
            mHostContext = context;
            mAppId = gameId;
            mHostPkgName = mPkg;
            // Must run before getGameRootView, which returns null while mPluginContext is unset.
            initHybridContext(mHostContext);
            isSupportGameCard = HybridUtil.isSupportGameCard(context, uiPluginType);
        } catch (Exception e) {
            LogUtils.e(TAG, "GameCard error: ", e);
        }
    }

    /**
     * Builds mPluginContext at most once; later calls do nothing once it is set. A failure leaves
     * it null, so a later call tries again.
     */
    public void initHybridContext(Context context) {
        if (mPluginContext == null) {
            LogUtils.d(TAG, "hybridContext is null, start create");
            if (context == null) {
                LogUtils.d(TAG, "context is null, create failed");
                return;
            }
            try {
                Context hybridAppContext;
                int level = Build.VERSION.SDK_INT;
                boolean exceptionCase = false;
                // API levels 24 and 25 take their own path: the package context is created without
                // CONTEXT_INCLUDE_CODE, and code loading is switched on afterwards by setting
                // fields on LoadedApk.
                if (level == 24 || level == 25) {
                    exceptionCase = true;
                }
                final int flags;
                if (!exceptionCase) {
                    flags = Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY;
                } else {
                    flags = Context.CONTEXT_IGNORE_SECURITY;
                }
                // Throws NameNotFoundException when the platform app is not installed; the outer
                // catch logs it and mPluginContext stays null.
                hybridAppContext = context.getApplicationContext().createPackageContext(HYBRID_PKG_NAME, flags);
                try {
                    LogUtils.d(TAG, "initHybridContext register");
                    ClassLoader regularClassLoader = GameCard.class.getClassLoader();
                    final Class apkClazz = regularClassLoader.loadClass("android.app.ContextImpl");
                    // The hidden mPackageInfo field of ContextImpl holds the LoadedApk behind the
                    // platform context, which the following steps modify.
                    Field packageInfoField = apkClazz.getDeclaredField("mPackageInfo");
                    packageInfoField.setAccessible(true);
                    Object loadedApk = packageInfoField.get(hybridAppContext);
                    Class loadedApkClazz = regularClassLoader.loadClass("android.app.LoadedApk");
                    // On other levels only mRegisterPackage is set to false. On 24 and 25,
                    // mIncludeCode is forced true and mClassLoader is cleared, so the class loader
                    // is created again with the package code.
                    if (!exceptionCase) {
                        LogUtils.d(TAG, "change LoadedApk mRegisterPackage value");
                        Field mRegisterPkgField = loadedApkClazz.getDeclaredField("mRegisterPackage");
                        mRegisterPkgField.setAccessible(true);
                        mRegisterPkgField.setBoolean(loadedApk, false);
                    } else {
                        LogUtils.d(TAG, "change LoadedApk mIncludeCode/mClassLoader value");
                        Field includeCodeField = loadedApkClazz.getDeclaredField("mIncludeCode");
                        includeCodeField.setAccessible(true);
                        includeCodeField.setBoolean(loadedApk, true);
                        Field mClassLoaderField = loadedApkClazz.getDeclaredField("mClassLoader");
                        mClassLoaderField.setAccessible(true);
                        mClassLoaderField.set(loadedApk, null);
                    }
                    LogUtils.d(TAG, "initHybridContext register success");
                } catch (ClassNotFoundException e) {
                    LogUtils.e(TAG, "initHybridContext ClassNotFoundException", e);
                } catch (NoSuchFieldException e) {
                    LogUtils.e(TAG, "initHybridContext NoSuchFieldException", e);
                } catch (IllegalAccessException e) {
                    LogUtils.e(TAG, "initHybridContext IllegalAccessException", e);
                } catch (Exception e) {
                    LogUtils.e(TAG, "initHybridContext Exception", e);
                }
                // The wrapper returns itself from getApplicationContext, so plugin code asking for
                // the application context stays on the platform package's resources and class
                // loader instead of reaching the host app.
                mPluginContext = new ContextWrapper(hybridAppContext) {
                    @Override
                    public Context getApplicationContext() {
                        return this;
                    }
                };
            } catch (Exception error) {
                LogUtils.e(TAG, "initHybridContext err: ", error);
            }
        }
    }

    @Override
    public boolean isSupportGameCard() {
        return isSupportGameCard;
    }

    @Override
    public View getGameRootView(String gameId, GameCardRuntimeListener listener) {
        // Calling from a background thread throws at once instead of returning null.
        if (!HybridUtil.isUiThread()) {
            throw new RuntimeException("Hybrid.class execute() must be invoked in ui thread!");
        }
        try {
            LogUtils.d(TAG, "getGameRootView");
            if (mPluginContext == null || mHostContext == null) {
                LogUtils.e(TAG, "mPluginContext " + mPluginContext + " mHostContext " + mHostContext);
                return null;
            }
            Class clazz = Class.forName(GAME_CARD_VIEW_CLASS_NAME, false, mPluginContext.getClassLoader());
            Method method = null;
            // The first Context parameter of create is typed Activity when the host is an activity
            // and Context otherwise. getDeclaredMethod matches exact types, so the wrong signature
            // throws NoSuchMethodException.
            if (mHostContext instanceof Activity) {
                method = clazz.getDeclaredMethod(METHOD_CREATE, new Class[]{String.class, Activity.class, Context.class, String.class, Object.class, int.class});
            } else {
                method = clazz.getDeclaredMethod(METHOD_CREATE, new Class[]{String.class, Context.class, Context.class, String.class, Object.class, int.class});
            }

            // Invoked with the Class object as receiver, which reflection ignores for a static
            // method. The arguments are the host package, host context, plugin context, game id,
            // listener and API_VERSION 4. Each call overwrites mGameCardView with the new view.
            mGameCardView = (View)method.invoke(clazz, new Object[]{mHostPkgName, mHostContext, mPluginContext, gameId, listener, API_VERSION});
            LogUtils.d(TAG, "getGameRootView mHostPkgName : " + mHostPkgName + " appId " + gameId);
            LogUtils.d(TAG, "mGameCardView " + mGameCardView + " mPluginContext ClassLoader: " + mPluginContext.getClassLoader());
            LogUtils.d(TAG, "mHostContext ClassLoader: \n" + mHostContext.getClassLoader());
            return mGameCardView;
        } catch (Exception e) {
            LogUtils.e(TAG, "exception", e);
            return null;
        }
    }

    @Override
    public void onResume() {
        if (!HybridUtil.isUiThread()) {
            throw new RuntimeException("Hybrid.class execute() must be invoked in ui thread!");
        }
        LogUtils.i(TAG, "onResume");

        // Calls made before getGameRootView or after onRelease only log and return.
        if (mGameCardView == null) {
            LogUtils.e(TAG, "onResume but mGameCardView not init");
            return;
        }

        try {
            // The lazy lookup needs mPluginContext, which was set whenever mGameCardView could be
            // created.
            if (mResumeMethod == null) {
                Class clazz = Class.forName(GAME_CARD_VIEW_CLASS_NAME, false, mPluginContext.getClassLoader());
                mResumeMethod = clazz.getDeclaredMethod(METHOD_RESUME);
            }
            mResumeMethod.invoke(mGameCardView);
        } catch (Exception e) {
            LogUtils.i(TAG, "exception", e);
        }
    }

    @Override
    public void onPause() {
        if (!HybridUtil.isUiThread()) {
            throw new RuntimeException("Hybrid.class execute() must be invoked in ui thread!");
        }
        LogUtils.i(TAG, "onPause");

        if (mGameCardView == null) {
            LogUtils.e(TAG, "onResume but mGameCardView not init");
            return;
        }

        try {
            // Same lazy caching as mResumeMethod.
            if (mPauseMethod == null) {
                Class clazz = Class.forName(GAME_CARD_VIEW_CLASS_NAME, false, mPluginContext.getClassLoader());
                mPauseMethod = clazz.getDeclaredMethod(METHOD_PAUSE);
            }
            mPauseMethod.invoke(mGameCardView);
        } catch (Exception e) {
            LogUtils.i(TAG, "exception", e);
        }
    }

    @Override
    public void onRelease() {
        if (!HybridUtil.isUiThread()) {
            throw new RuntimeException("Hybrid.class execute() must be invoked in ui thread!");
        }
        LogUtils.i(TAG, "onRelease");

        if (mGameCardView == null) {
            LogUtils.e(TAG, "onResume but mGameCardView not init");
            return;
        }

        try {
            Class clazz = Class.forName(GAME_CARD_VIEW_CLASS_NAME, false, mPluginContext.getClassLoader());
            Method method = clazz.getDeclaredMethod(METHOD_RELEASE);
            method.invoke(mGameCardView);
            // Removing the view from its parent lets the host layout drop it. mGameCardView is
            // cleared only when every step succeeds, so after an exception the reference remains
            // and onRelease can run again.
            final ViewGroup parent = (ViewGroup)mGameCardView.getParent();
            if (parent != null) {
                parent.removeView(mGameCardView);
            }
            mGameCardView = null;
        } catch (Exception e) {
            LogUtils.i(TAG, "exception", e);
        }
    }
}
