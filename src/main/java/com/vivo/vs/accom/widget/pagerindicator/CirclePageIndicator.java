/*
 * Draws one dot per page of the attached ViewPager, along the horizontal or the vertical axis. The
 * current page's dot is filled differently, and every dot can have an outline. setViewPager
 * subscribes to page changes and onPageSelected moves the highlight. Each setter stores its value
 * and redraws, and onDraw recomputes all positions from size, padding, radius and spaceRatio.
 */
package com.vivo.vs.accom.widget.pagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row (orientation 0) or column of dots, one per page of a ViewPager; the current page's dot is
 * filled with the fill colour, the others with the page colour. Dots are radius big and their
 * centres spaceRatio radii apart.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * An outline is drawn over each dot only when this width is above 0, which is Paint's default.
     */
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int orientation;
    private boolean centered = true;
    private float radius = 3;
    private float spaceRatio = 3;
    /**
     * Index of the filled dot; it is set from the pager on attach and on each selection.
     */
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        // Orientation changes which axis the dots run along, so layout is redone, not just the
        // drawing.
        requestLayout();
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    public void setSpaceRatio(float spaceRatio) {
        this.spaceRatio = spaceRatio;
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setStrokeWidth(float width) {
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setPageColor(int color) {
        pagePaint.setColor(color);
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    /**
     * Returns 0 without a pager or an adapter, so onDraw draws nothing.
     */
    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        boolean horizontal = orientation == 0;
        int length = horizontal ? getWidth() : getHeight();
        int before = horizontal ? getPaddingLeft() : getPaddingTop();
        int after = horizontal ? getPaddingRight() : getPaddingBottom();
        // Centres are step apart; with radius 3 and spaceRatio 3, step is 9.
        float step = radius * spaceRatio;
        float start = before + radius;
        if (centered) {
            // The span from the first to the last centre is centred in the padded length. For
            // width 100, no padding and 5 dots: start = (100 - 36) / 2 = 32, giving centres 32,
            // 41, 50, 59 and 68. When not centred, the first dot touches the leading padding.
            start = before + (length - before - after - step * (count - 1)) / 2f;
        }
        // The cross-axis position is the middle of the whole view, with padding ignored.
        float cross = (horizontal ? getHeight() : getWidth()) / 2f;
        for (int i = 0; i < count; i++) {
            float along = start + i * step;
            float x = horizontal ? along : cross;
            float y = horizontal ? cross : along;
            canvas.drawCircle(x, y, radius, i == currentPage ? fillPaint : pagePaint);
            if (strokePaint.getStrokeWidth() > 0) {
                canvas.drawCircle(x, y, radius, strokePaint);
            }
        }
    }

    /**
     * Empty, so the highlight jumps on selection rather than sliding during a swipe.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
