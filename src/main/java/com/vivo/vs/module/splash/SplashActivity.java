package com.vivo.vs.module.splash;

import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.vivo.vs.R;
import com.vivo.vs.core.base.ui.BaseActivity;
import com.vivo.vs.sdk.VsConfig;

/**
 * The launcher (the class BizMethods names for the icon's unread badge): shows the splash for a
 * moment, then hands over to the main page through VsConfig.startMainActivity and closes.
 */
public class SplashActivity extends BaseActivity {

    private static final long SPLASH_TIME = 1000;

    RelativeLayout vvSplash;

    private final Handler handler = new Handler();
    private final Runnable toMain = new Runnable() {
        @Override
        public void run() {
            VsConfig.getInstance().startMainActivity(SplashActivity.this,
                    android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vs_main_activity_splash);
        ButterKnife.bind(this);
        handler.postDelayed(toMain, SPLASH_TIME);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(toMain);
        super.onDestroy();
    }
}
