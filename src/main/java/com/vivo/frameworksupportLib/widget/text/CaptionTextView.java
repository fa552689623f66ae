/*
 * Builds a centered caption label. Its color and its side and bottom padding come from the shared
 * StyleConfig singleton, and its text size is fixed at 12. setTextGravity lets callers change the
 * horizontal alignment after construction.
 */
package com.vivo.frameworksupportLib.widget.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.TextView;

import com.vivo.frameworksupportLib.common.style.StyleConfig;

public class CaptionTextView extends TextView {
    public CaptionTextView(Context context) {
        super(context);
        Resources resources = context.getResources();

        // The single-argument setTextSize reads 12 as scaled pixels, so the caption follows the
        // user's font scale. ThemedTextView instead passes a raw pixel size.
        setTextSize(12f);
        setTextColor(StyleConfig.getInstance(context).getCaptionTextColor());
        // Top padding is fixed at 0, so only the style's left, right and bottom paddings apply.
        setPadding(StyleConfig.getInstance(context).getPaddingLeft(), 0, StyleConfig.getInstance(context).getPaddingRight(), StyleConfig.getInstance(context).getPaddingBottom());
        setGravity(Gravity.CENTER);
    }

    /**
     * 设置文字对齐方式，有三种：左对齐，居中，右对齐
     * @param gravity {@link android.view.Gravity#START}、{@link android.view.Gravity#CENTER}、{@link android.view.Gravity#END}
     */
    @SuppressLint("RtlHardcoded")
    public void setTextGravity(int gravity) {
        // LEFT and RIGHT become START and END so alignment follows layout direction. Any other
        // value, such as CENTER_VERTICAL, matches no case and leaves the current gravity
        // unchanged.
        switch (gravity) {
            case Gravity.LEFT:
                setGravity(Gravity.START);
                break;
            case Gravity.CENTER:
            case Gravity.START:
            case Gravity.END:
                setGravity(gravity);
                break;
            case Gravity.RIGHT:
                setGravity(Gravity.END);
                break;
        }
    }
}
