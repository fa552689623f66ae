/*
 * Shows a single remote image full screen, sized as a square as wide as the screen.
 * toImageActivity passes the URL as the "headUrl" extra and starts the activity with a fade.
 * onCreate reads the URL back, binds the views and loads the image. Tapping the back icon or the
 * content area finishes the activity with the same fade.
 */
package com.vivo.vs.mine.module.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.vs.core.base.ui.BaseActivity;
import com.vivo.vs.core.utils.ScreenUtils;
import com.vivo.vs.core.utils.image.ImageLoader;
import com.vivo.vs.mine.R;

public class ImageActivity extends BaseActivity {

    ImageView ivBack;
    TextView tvTitle;
    ImageView ivHead;
    RelativeLayout contentLayout;

    private String headUrl;


    /**
     * Casts the context to Activity for the transition, so callers must pass an Activity context.
     */
    public static void toImageActivity(Context context, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("headUrl", url);
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this runs before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vs_mine_activity_image);

        // Binds the views and click listeners; it must follow setContentView and come before
        // addImageView, which uses ivHead.
        applyStatusBarStyle();

        // Null if the extra is absent, and that null is passed on to ImageLoader unchanged.
        headUrl = getIntent().getStringExtra("headUrl");

        addImageView();
    }

    /**
     * 初始化控件并设置点击关闭
     */
    private void applyStatusBarStyle() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivHead = (ImageView) findViewById(R.id.im_head);
        contentLayout = (RelativeLayout) findViewById(R.id.content);
        ivBack.setOnClickListener(closeClickListener);
        contentLayout.setOnClickListener(closeClickListener);
    }

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageActivity.this.finish();
            // Runs right after finish, so the exit uses the same fade as the entry.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    };

    @Override
    public int getActivityTag() {
        return 1;
    }

    //动态添加布局
    public void addImageView() {
        DisplayMetrics displayMetrics;
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float density = displayMetrics.density;
        int screenWidth = ScreenUtils.getScreenWidth();
        // Width and height both use the screen width, so the image is square; on a 1080-pixel-wide
        // screen the view is 1080 by 1080.
        final RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        ivHead.setLayoutParams(imageParams);
        // The rule is added to the same params object already on the view, so the centering
        // applies at its next layout pass.
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageLoader.loadImg(this, ivHead, headUrl);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
