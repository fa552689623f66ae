/*
 * Loads images into ImageViews through Glide 3 and can reshape them on the way. Every overload
 * starts a request from Glide.with(context). Head images fall back to one default drawable for
 * both the placeholder and the error image. The blur, corner and circle variants first
 * centre-crop, then pass the bitmap to the private Shape transformation. Shape picks its drawing
 * by a kind constant and builds its cache id from all of its parameters.
 */
package com.vivo.vs.core.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.vivo.vs.core.R;

/**
 * Image loading through Glide 3. Heads show vs_default_head until loaded (and when they fail).
 */
public class ImageLoader {

    public static void loadImg(Context context, ImageView view, String url) {
        Glide.with(context).load(url).into(view);
    }

    public static void loadImg(Context context, ImageView view, int resId) {
        Glide.with(context).load(resId).into(view);
    }

    public static void loadImg(Context context, ImageView view, String url, int placeholder) {
        // The same drawable is shown while loading and again if the load fails.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(view);
    }

    /**
     * Same result as loadHeadImg, which loadUserHeadImg also calls.
     */
    public static void loadImage(Context context, ImageView view, String url) {
        loadHeadImg(context, view, url);
    }

    public static void loadHeadImg(Context context, ImageView view, String url) {
        // dontAnimate swaps the placeholder for the loaded head without a cross-fade.
        Glide.with(context).load(url).placeholder(R.drawable.vs_default_head)
                .error(R.drawable.vs_default_head).dontAnimate().into(view);
    }

    public static void loadUserHeadImg(Context context, ImageView view, String url) {
        loadHeadImg(context, view, url);
    }

    /**
     * Blurred, e.g. a head photo as a page background.
     */
    public static void loadVagueImg(Context context, ImageView view, String url) {
        // CenterCrop runs first, so Shape receives a bitmap already cropped to the view's shape.
        // The ratio, border and color arguments are ignored for BLUR.
        Glide.with(context).load(url).bitmapTransform(new CenterCrop(context), new Shape(context, Shape.BLUR, 0, 0, 0))
                .into(view);
    }

    /**
     * Corners rounded with a radius of radiusRatio times the shorter side.
     */
    public static void loadCornerImage(Context context, ImageView view, String url, int placeholder, float radiusRatio) {
        // Example: with radiusRatio 0.1, a crop of 100x80 gets corners of radius 8, that is 0.1
        // times the shorter side of 80.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
                .bitmapTransform(new CenterCrop(context), new Shape(context, Shape.CORNER, radiusRatio, 0, 0)).into(view);
    }

    /**
     * A round head with a ring of borderPx pixels in color.
     */
    public static void loadHeadWithBorder(Context context, ImageView view, String url, int borderPx, int color) {
        // The border is drawn inside the circle, so the outer edge stays at half the shorter side.
        Glide.with(context).load(url).placeholder(R.drawable.vs_default_head).error(R.drawable.vs_default_head)
                .bitmapTransform(new CenterCrop(context), new Shape(context, Shape.CIRCLE, 0, borderPx, color)).into(view);
    }

    /**
     * Blur, round corners, or a circle with a border.
     */
    private static class Shape extends BitmapTransformation {
        /**
         * The kind constants choose a branch in transform. Any kind other than BLUR or CORNER is
         * drawn as a circle.
         */
        static final int BLUR = 1;
        static final int CORNER = 2;
        static final int CIRCLE = 3;
        private final int kind;
        /**
         * The ratio is read only by CORNER, and the border and color only by the circle.
         */
        private final float ratio;
        private final int border;
        private final int color;

        Shape(Context context, int kind, float ratio, int border, int color) {
            super(context);
            this.kind = kind;
            this.ratio = ratio;
            this.border = border;
            this.color = color;
        }

        /**
         * Works on the source bitmap's own width and height. BLUR returns a rescaled copy, while
         * the other kinds paint the source through a clamped shader into a new ARGB_8888 bitmap of
         * the same size.
         */
        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            int w = source.getWidth();
            int h = source.getHeight();
            if (kind == BLUR) {
                // Shrinking to an eighth and growing back with filtering smears the detail away.
                Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, w / 8), Math.max(1, h / 8), true);
                // Example: a 400x300 bitmap shrinks to 50x37, then grows back to 400x300. Math.max
                // keeps each side at least 1 for images under 8 px.
                return Bitmap.createScaledBitmap(small, w, h, true);
            }
            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            float side = Math.min(w, h);
            if (kind == CORNER) {
                canvas.drawRoundRect(new RectF(0, 0, w, h), side * ratio, side * ratio, paint);
            } else {
                float radius = side / 2f;
                // The image circle is inset by the border width. Example: at 100x80 with border 4,
                // the radius is 40 and the picture circle is 36.
                canvas.drawCircle(w / 2f, h / 2f, radius - border, paint);
                if (border > 0) {
                    Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
                    ring.setStyle(Paint.Style.STROKE);
                    ring.setStrokeWidth(border);
                    ring.setColor(color);
                    // The stroke is centred at radius minus half the border, so with radius 40 and
                    // border 4 the ring at 38 covers 36 to 40 and meets the picture's edge.
                    canvas.drawCircle(w / 2f, h / 2f, radius - border / 2f, ring);
                }
            }
            return result;
        }

        @Override
        public String getId() {
            // Glide 3 keys cached results by this id. Every parameter is part of it, so shapes
            // with different settings are cached apart.
            return "vs.Shape." + kind + "." + ratio + "." + border + "." + color;
        }
    }
}
