/*
 * Paints in onDraw, which runs before the layout's children are drawn on top: first a grey full
 * circle, then a coloured arc from twelve o'clock sized by percent, then count in the centre.
 * setTargetPercent animates percent from 0 and invalidates on each frame, so every onDraw paints
 * the latest animated value.
 */
package com.vivo.vs.mine.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A ring that fills up to a percentage (animated), with the count it stands for in its middle.
 * The ring takes the colour of the layout's android:textColor attribute of its first child, or
 * green.
 */
public class CircleProgressBar extends RelativeLayout {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * The current sweep as a percentage from 0 to 100; only the animator writes it.
     */
    private float percent;
    private int count;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; without this line the ring and the number would not
        // be drawn.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        // 4 dp converted to pixels, for example 8 px at density 2.
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setColor(Color.LTGRAY);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(attrs == null ? Color.GREEN
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textColor", Color.GREEN));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * density);
    }

    /**
     * percent of the ring (0 to 100) and the number shown inside.
     */
    public void setTargetPercent(int targetPercent, int count) {
        this.count = count;
        // Clamped to the range 0 to 100, so 150 draws a full ring and -5 draws none; each call
        // animates from 0 over 600 ms, while count changes at once.
        ValueAnimator animator = ValueAnimator.ofFloat(0, Math.max(0, Math.min(100, targetPercent)));
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                percent = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = trackPaint.getStrokeWidth();
        // Inset by one full stroke width so the stroke stays inside the view; an 8 px stroke in a
        // 100 px view gives bounds from 8 to 92.
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        // Starts at -90 degrees (twelve o'clock) and sweeps clockwise 3.6 degrees per percent, so
        // 25 gives 90 degrees.
        canvas.drawArc(bounds, -90, percent * 3.6f, false, ringPaint);
        // ascent is negative and descent positive, so subtracting half their sum from the centre
        // puts the baseline where the text's middle sits on the view's middle.
        canvas.drawText(String.valueOf(count), getWidth() / 2f, getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
