/*
 * Relaunches a game. It receives the package and plugin type, waits 500 ms, starts GameActivity
 * through its checked launcher, and then finishes itself.
 */
package com.vivo.hybrid.game.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class LaunchDispatcherActivity extends AppCompatActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = getIntent();
                if (intent != null) {
                    // The launcher method below sets no launcher scene, so on that path the scene
                    // passed on is null.
                    String packageName = intent.getStringExtra(GameActivity.EXTRA_PACKAGE_NAME);
                    int pluginType = intent.getIntExtra(GameActivity.EXTRA_PLUGIN_TYPE, -1);
                    String launcherScene = intent.getStringExtra(GameActivity.EXTRA_LAUNCHER_SCENE);
                    GameActivity.launcher(LaunchDispatcherActivity.this, packageName, launcherScene, pluginType);
                }
                // This runs in every case, including when there is no intent or
                // GameActivity.launcher declined with a toast.
                finish();
            }
        }, 500);
    }
    /**
     * Starts this activity with the given package and plugin type. ExceptionViewHandler calls it
     * with plugin type 1.
     */
    public static void launcher(Context context, String packageName, int pluginType) {
        Intent intent = new Intent(context, LaunchDispatcherActivity.class);
        intent.putExtra(GameActivity.EXTRA_PACKAGE_NAME, packageName);
        intent.putExtra(GameActivity.EXTRA_PLUGIN_TYPE, pluginType);
        context.startActivity(intent);
    }
}
