/*
 * Stand-in for the quick-game platform's card view com.vivo.hybrid.game.GameCardView (code of the
 * platform app com.vivo.hybrid, which GameCard loads by reflection through the platform's package
 * context). The game runtime is not rebuilt: the view shows the game's id and reports to the
 * runtime listener that the runtime was created; crash() reports a runtime crash.
 */
package com.vivo.hybrid.game;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.vivo.hybrid.game.cardsdk.GameCardRuntimeListener;

public class GameCardView extends TextView {
    private final GameCardRuntimeListener listener;
    private boolean resumed;

    private GameCardView(Context context, String gameId, Object listener) {
        super(context);
        this.listener = (GameCardRuntimeListener) listener;
        setText(gameId);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
    }

    public static GameCardView create(String hostPkg, Activity host, Context plugin, String gameId,
                                       Object listener, int apiVersion) {
        return start(new GameCardView(host, gameId, listener));
    }

    public static GameCardView create(String hostPkg, Context host, Context plugin, String gameId,
                                       Object listener, int apiVersion) {
        return start(new GameCardView(host, gameId, listener));
    }

    private static GameCardView start(final GameCardView view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.listener.onRuntimeCreated();
            }
        });
        return view;
    }

    public boolean isResumed() {
        return resumed;
    }

    public void crash() {
        listener.onRuntimeCrashed();
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onRelease() {
        resumed = false;
        listener.onRuntimeDestoryed();
    }
}
