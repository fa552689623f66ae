/*
 * Image view that clips its drawing to a rounded rectangle before the image is drawn. The
 * constructor reads either one uniform radius or eight per-corner radii from XML attributes.
 * onDraw builds a path from whichever is set and clips the canvas with it. A nonzero uniform
 * radius takes precedence and leaves the per-corner array null.
 */
package com.vivo.vs.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.vivo.vs.core.R;

public class CornerImageView extends ImageView {

    /**
     * Uniform radius in pixels. A nonzero value disables the per-corner radii and also sets the
     * minimum size for clipping in onDraw.
     */
    private float mCornerRadius;
    /**
     * Per-corner X and Y radii in pixels, each defaulting to 0; they are used only when no uniform
     * radius is given.
     */
    private float mLeftTopX;
    private float mLeftTopY;
    private float mRightTopX;
    private float mRightTopY;
    private float mRightBottomX;
    private float mRightBottomY;
    private float mLeftBottomX;
    private float mLeftBottomY;

    /**
     * 八个参数，依次是左上角的X 和Y轴的半径，右上角的X和Y轴的半径，右下角的X和Y轴的半径，左下角的X和Y轴半径
     * <p>
     * 如果非零，则所有值必须>=0，并且每一对值至少有一个>0才能在相应的角处绘制圆角，角半径取决于随后的矩形边界。
     */
    private float[] mRadiusArray = null;

    public CornerImageView(Context context) {
        this(context, null);
    }

    public CornerImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CornerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clipping to a path is not supported on a hardware-accelerated canvas before API 18, so a
        // software layer is used there.
        if (Build.VERSION.SDK_INT < 18) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (attrs != null) {
            TypedArray localTypedArray = context.obtainStyledAttributes(attrs, R.styleable.vs_CornerImageView);
            if (localTypedArray != null) {
                mCornerRadius = localTypedArray.getDimension(R.styleable.vs_CornerImageView_vs_cornerRadius, 0f);
                mLeftTopX = localTypedArray.getDimension(R.styleable.vs_CornerImageView_vs_leftTopX, 0f);
                mLeftTopY = localTypedArray.getDimension(R.styleable.vs_CornerImageView_vs_leftTopY, 0f);
                mRightTopX = localTypedArray.getDimension(R.styleable.vs_CornerImageView_vs_rightTopX, 0f);
                mRightTopY = localTypedArray.getDimension(R.styleable.vs_CornerImageView_vs_rightTopY, 0f);
                mRightBottomX = localTypedArray.getDimension(R.styleable.vs_CornerImageView_vs_rightBottomX, 0f);
                mRightBottomY = localTypedArray.getDimension(R.styleable.vs_CornerImageView_vs_rightBottomY, 0f);
                mLeftBottomX = localTypedArray.getDimension(R.styleable.vs_CornerImageView_vs_leftBottomX, 0f);
                mLeftBottomY = localTypedArray.getDimension(R.styleable.vs_CornerImageView_vs_leftBottomY, 0f);

                if (mCornerRadius == 0) {                        // 如果没有设置公共圆角，则使用各角单独的半径数组
                    mRadiusArray = new float[8];
                    mRadiusArray[0] = mLeftTopX;
                    mRadiusArray[1] = mLeftTopY;
                    mRadiusArray[2] = mRightTopX;
                    mRadiusArray[3] = mRightTopY;
                    mRadiusArray[4] = mRightBottomX;
                    mRadiusArray[5] = mRightBottomY;
                    mRadiusArray[6] = mLeftBottomX;
                    mRadiusArray[7] = mLeftBottomY;
                }
                localTypedArray.recycle();
            }
        }
    }

    public void setCornerWidth(int width) {
        // Only changes the uniform radius; if a per-corner array was built in the constructor,
        // onDraw still draws with that array and this value only affects the size check.
        mCornerRadius = width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Clips only when both sides exceed twice the radius: with radius 10, a 20-pixel-wide view
        // keeps square corners, while a 21-pixel one is clipped. With per-corner radii the uniform
        // radius is 0, so any nonzero size clips.
        if (w > (mCornerRadius * 2) && h > (mCornerRadius * 2)) {
            Path path = new Path();
            // x, y, x+w, y+h
            RectF rect = new RectF(0, 0, w, h);
            if (mRadiusArray != null) {
                // Rounded rectangle with a separate radius for each corner
                path.addRoundRect(rect, mRadiusArray, Path.Direction.CCW);
            } else {
                path.addRoundRect(rect, mCornerRadius, mCornerRadius, Path.Direction.CCW);
            }
            // Clipping before super.onDraw confines the image drawn next to the rounded path.
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
