/*
 * Drives a game card for GameActivity. It calls HybridUtil.launchMiniApp for the app id, turns the
 * JSON reply into install callbacks on the listener, and on success attaches the card's root view
 * to the activity's container. Lifecycle calls from the activity are forwarded to the GameCard
 * handler created in the constructor.
 */
package com.vivo.hybrid.game.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.vivo.hybrid.game.cardsdk.GameCard;
import com.vivo.hybrid.game.cardsdk.GameCardInterface;
import com.vivo.hybrid.game.cardsdk.GameCardRuntimeListener;
import com.vivo.hybrid.game.cardsdk.HybridUtil;
import com.vivo.hybrid.game.cardsdk.JsonParserUtils;
import com.vivo.hybrid.game.cardsdk.R;
import com.vivo.hybrid.game.vlog.LogUtils;
import com.vivo.hybrid.sdk.Hybrid;

import org.json.JSONObject;

/**
 * Presenter of GameActivity
 */
class GamePresenter {
    private static final String TAG = "GamePresenter";

    private Context context;
    private String appId;
    private String launcherScene;

    private FrameLayout mCardContainer;
    private View mGameRootView;

    /**
     * The card handler is built from the host package, the app id and the plugin type. Every
     * lifecycle call and the root view go through it.
     */
    private GameCardInterface mGameCardHandler;

    private GameCardRuntimeListener listener;

    GamePresenter(Context context, FrameLayout cardContainer, String appId,
             int pluginType, String launcherScene, GameCardRuntimeListener listener) {
        this.context = context;
        mCardContainer = cardContainer;
        this.appId = appId;
        this.launcherScene = launcherScene;
        this.listener = listener;
        mGameCardHandler = new GameCard(context.getPackageName(), context,
                appId, pluginType);
    }

    void onResume() {
        if (mGameCardHandler != null) {
            mGameCardHandler.onResume();
        }
    }

    void onPause() {
        if (mGameCardHandler != null) {
            mGameCardHandler.onPause();
        }
    }

    void onRelease() {
        if (mGameCardHandler != null) {
            mGameCardHandler.onRelease();
            // Only the reference is dropped here. Removing the view from the container is left to
            // GameActivity.releaseCardView.
            mGameRootView = null;
        }
    }

    void initMiniApp() {
        // When the card is not supported, nothing is launched: the listener gets failure codes
        // -3/-3 and a toast is shown.
        if (mGameCardHandler.isSupportGameCard()) {
            HybridUtil.launchMiniApp(context, appId, launcherScene, new Hybrid.Callback() {
                @Override
                public void callback(int responseCode, String responseJson) {
                    try {
                        // The failure codes tell the paths apart. A nonzero responseCode gives
                        // -1/-1, any exception while parsing or handling gives -2/-2, and an
                        // installResult other than 0 passes on the reply's errorCode and
                        // installStatus.
                        if (responseCode == 0) {
                            JSONObject resultJson = new JSONObject(responseJson);
                            int installResult = JsonParserUtils.getInt(resultJson, "installResult");
                            int errorCode = JsonParserUtils.getInt(resultJson, "errorCode");
                            int installStatus = JsonParserUtils.getInt(resultJson, "installStatus");
                            switch (installResult) {
                                case 0:
                                    if (listener != null) {
                                        listener.onPackageInstalled();
                                    }
                                    LogUtils.i(TAG, "launch game callback success");
                                    // This Handler binds to the Looper of the thread running the
                                    // callback. The card view is built on that thread 50 ms later,
                                    // not inside the callback itself.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            initCardView();
                                        }
                                    }, 50);
                                    break;
                                // Case -1 falls through to default, so every installResult except
                                // 0 is handled as a failure.
                                case -1:
                                default:
                                    if (listener != null) {
                                        listener.onPackageInstalledFailed(errorCode, installStatus);
                                    }
                                    break;
                            }
                        } else {
                            if (listener != null) {
                                listener.onPackageInstalledFailed(-1, -1);
                            }
                            LogUtils.i(TAG, "launch game callback error responseCode " + responseCode
                                    + " responseJson " + responseJson);
                        }
                    } catch (Throwable e) {
                        if (listener != null) {
                            listener.onPackageInstalledFailed(-2, -2);
                        }
                        LogUtils.e(TAG, "callback responseCode " + responseCode + " responseJson " + responseJson, e);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onPackageInstalledFailed(-3, -3);
            }
            Toast.makeText(context, R.string.minigame_mini_game_engine_not_support, Toast.LENGTH_LONG).show();
        }
    }

    private void initCardView() {
        // A null root view ends here: nothing is attached and no failure callback is sent.
        mGameRootView = mGameCardHandler.getGameRootView(appId, listener);

        if (mGameRootView == null) {
            LogUtils.i(TAG, "initCardView is null !!");
            return;
        }

        // The root view gets a fixed pixel size equal to the container's width and height at this
        // moment (0 by 0 if the container has not been laid out yet). It is not MATCH_PARENT, so
        // it does not follow later container resizes.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mCardContainer.getWidth(), mCardContainer.getHeight());
        mGameRootView.setLayoutParams(layoutParams);

        mCardContainer.addView(mGameRootView);
        // The activity's onResume may have been forwarded before this view existed, so the card is
        // resumed again once it is attached.
        mGameCardHandler.onResume();
    }
}
