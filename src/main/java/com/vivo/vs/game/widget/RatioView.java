/*
 * FrameLayout that sizes itself by a ratio: one side is taken from the parent's measure spec and
 * the other is derived from it, then all children are measured exactly to that size. The ratio and
 * which side is fixed come from XML attributes read in init, and setRatio changes the ratio at
 * runtime and triggers a new layout pass.
 */
package com.vivo.vs.game.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.vivo.vs.game.R;

/**
 * 根据比例调整大小控件，不需要设置直接显示、定位，由父子决定
 */

public class RatioView extends FrameLayout{
    /**
     * With TYEP_WIDTH the width is fixed and height is width times ratio; any other type value
     * takes the height-fixed path.
     */
    public static final int TYEP_WIDTH = 1;
    public static final int TYEP_HEIGHT = 2;
    private static final float DEFAULT_RATIO = 1.0f;

    private static final String TAG = "RatioView";

    /**
     * Defaults to 1.0, which makes the view square.
     */
    private float ratio;

    private int type = TYEP_WIDTH;

    public RatioView(Context context) {
        super(context);
        init(context, null);
    }

    public RatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RatioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public RatioView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The one-argument constructor passes null attributes, so both the ratio and the type fall
        // back to their defaults.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.vs_game_RatioView);
        ratio = a.getFloat(R.styleable.vs_game_RatioView_vs_game_ratio,DEFAULT_RATIO);
        type = a.getInt(R.styleable.vs_game_RatioView_vs_game_type, TYEP_WIDTH);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the spec sizes are used and the mode is ignored, so an unspecified spec with size 0
        // yields a 0 derived side.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (type == TYEP_WIDTH) { // width 确定，height根据ratio调整
            // For example width 300 and ratio 0.5 give height 150; the cast truncates, so ratio
            // 0.333 on width 100 gives 33.
            heightSize = (int) (widthSize * ratio);
        } else {
            // For example height 200 and ratio 1.5 give width 300.
            widthSize = (int) (heightSize * ratio);
        }
        // Children are forced to exactly the computed size, so their own layout sizes cannot make
        // this view larger.
        measureChildren(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
        setMeasuredDimension(widthSize, heightSize);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // requestLayout makes onMeasure run again so the new ratio takes effect.
        requestLayout();
    }
}
