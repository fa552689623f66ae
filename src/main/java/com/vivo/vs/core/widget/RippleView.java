/*
 * Draws three concentric rings that expand and fade on a 2-second cycle. Each ring is placed by
 * the current drawing time, so no animator or state is kept between frames. The view schedules its
 * next frame only while it is shown.
 */
package com.vivo.vs.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.vs.core.R;

/**
 * Waiting animation: rings that grow from the centre and fade out, while the view is shown.
 */
public class RippleView extends View {

    private static final long PERIOD = 2000;
    private static final int RINGS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(getResources().getColor(R.color.vs_colorPrimary));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float max = Math.min(getWidth(), getHeight()) / 2f;
        long now = getDrawingTime();
        for (int i = 0; i < RINGS; i++) {
            // The rings are offset by a third of the period each, at 0, 666 and 1333 ms. Example:
            // at now=1000, the phases are 0.5, 0.833 and 0.1665, each drawn with radius max*phase
            // and alpha 255*(1-phase).
            float phase = ((now + i * PERIOD / RINGS) % PERIOD) / (float) PERIOD;
            paint.setAlpha((int) (255 * (1 - phase)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * phase, paint);
        }
        // The redraw loop stops once the view is hidden, and it restarts only on the next draw.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
