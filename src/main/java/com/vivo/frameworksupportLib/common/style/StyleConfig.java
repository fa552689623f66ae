/*
 * Reads five theme values from the resources once and keeps them in a process-wide singleton. The
 * resources come from the application context, so no Activity is held. Each getter just returns a
 * cached field, so resource changes after the first call are not picked up.
 */
package com.vivo.frameworksupportLib.common.style;

import android.content.Context;
import android.content.res.Resources;

import com.vivo.vs.R;

/**
 * Text size, colours and padding of the themed text views, read once from the resources.
 */
public class StyleConfig {
    private static StyleConfig sInstance;

    private final float mTextSize;
    private final int mTextColor;
    private final int mCaptionTextColor;
    private final int mPaddingHorizontal;
    private final int mPaddingVertical;

    private StyleConfig(Resources res) {
        // getDimension gives an unrounded float in pixels, while the paddings below use
        // getDimensionPixelSize, which gives whole pixels.
        mTextSize = res.getDimension(R.dimen.framework_support_text_size);
        mTextColor = res.getColor(R.color.framework_support_text_color);
        mCaptionTextColor = res.getColor(R.color.framework_support_caption_text_color);
        mPaddingHorizontal = res.getDimensionPixelSize(R.dimen.framework_support_padding_horizontal);
        mPaddingVertical = res.getDimensionPixelSize(R.dimen.framework_support_padding_vertical);
    }

    public static synchronized StyleConfig getInstance(Context context) {
        if (sInstance == null) {
            // Only the first caller's context is used; later arguments are ignored.
            sInstance = new StyleConfig(context.getApplicationContext().getResources());
        }
        return sInstance;
    }

    /** In pixels. */
    public float getTextSize() {
        return mTextSize;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public int getCaptionTextColor() {
        return mCaptionTextColor;
    }

    public int getPaddingLeft() {
        // Left and right share one horizontal value, and top and bottom share one vertical value.
        return mPaddingHorizontal;
    }

    public int getPaddingRight() {
        return mPaddingHorizontal;
    }

    public int getPaddingTop() {
        return mPaddingVertical;
    }

    public int getPaddingBottom() {
        return mPaddingVertical;
    }
}
