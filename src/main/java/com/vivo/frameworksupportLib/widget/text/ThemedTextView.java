/*
 * Builds a centered body text view whose size, color and all four paddings come from the
 * StyleConfig singleton, with a minimum height of 50 dp. setTextGravity later adjusts horizontal
 * alignment, turning absolute LEFT and RIGHT into relative START and END.
 */
package com.vivo.frameworksupportLib.widget.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.vivo.frameworksupportLib.common.style.StyleConfig;
import com.vivo.frameworksupportLib.common.DensityUtils;

public class ThemedTextView extends TextView {
    public ThemedTextView(Context context) {
        super(context);
        Resources resources = context.getResources();

        // COMPLEX_UNIT_PX treats the style's text size as a pixel value, so the font-scale setting
        // does not scale it again.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, StyleConfig.getInstance(context).getTextSize());
        setTextColor(StyleConfig.getInstance(context).getTextColor());
        int paddingTop = StyleConfig.getInstance(context).getPaddingTop();
        int paddingBottom = StyleConfig.getInstance(context).getPaddingBottom();
        setPadding(StyleConfig.getInstance(context).getPaddingLeft(), paddingTop, StyleConfig.getInstance(context).getPaddingRight(), paddingBottom);
        // setMinHeight takes pixels, so 50 dp is converted first. The view keeps at least this
        // height even when padding plus one text line is shorter.
        setMinHeight(DensityUtils.dpToPx(context, 50f));
        setGravity(Gravity.CENTER);
    }

    /**
     * 设置文字对齐方式，有三种：左对齐，居中，右对齐
     * @param gravity {@link android.view.Gravity#START}、{@link android.view.Gravity#CENTER}、{@link android.view.Gravity#END}
     */
    @SuppressLint("RtlHardcoded")
    public void setTextGravity(int gravity) {
        // Values not listed fall through the switch and are ignored, so the previous gravity
        // stays. Gravity.CENTER also centers vertically, since it sets both axes.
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
