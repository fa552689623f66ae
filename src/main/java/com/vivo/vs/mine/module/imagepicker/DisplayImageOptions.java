/*
 * Immutable set of Glide display settings, built through the nested Builder. Each Builder method
 * stores one setting and returns the Builder for chaining. build copies all six values into a new
 * object through the private constructor, so later Builder changes do not affect options already
 * built. Unset ints stay 0, skipMemoryCache stays false and diskCacheStrategy stays null.
 */
package com.vivo.vs.mine.module.imagepicker;

import android.support.annotation.DrawableRes;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class DisplayImageOptions {
    /**
     * 显示占位图资源ID
     */
    @DrawableRes
    private int placeholder;
    /**
     * 显示错误时使用的占位图资源ID
     */
    @DrawableRes
    private int errorImage;
    /**
     * 跳过内存缓存
     */
    private boolean skipMemoryCache;
    /**
     * 硬盘缓存策略
     */
    private DiskCacheStrategy diskCacheStrategy;
    /**
     * 指定图片尺寸
     */
    private int overrideWidth;
    /**
     * Forms one size pair with overrideWidth; both are 0 unless override was called.
     */
    private int overrideHeight;

    /**
     * Private, so instances come only from Builder.build.
     */
    private DisplayImageOptions(Builder builder) {
        this.placeholder = builder.placeholder;
        this.errorImage = builder.errorImage;
        this.skipMemoryCache = builder.skipMemoryCache;
        this.diskCacheStrategy = builder.diskCacheStrategy;
        this.overrideWidth = builder.overrideWidth;
        this.overrideHeight = builder.overrideHeight;
    }

    public int getPlaceholder() {
        return placeholder;
    }

    public int getErrorImage() {
        return errorImage;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    /**
     * Null unless the Builder set a strategy; ImagePreviewImage passes this value straight to
     * Glide.
     */
    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public int getOverrideWidth() {
        return overrideWidth;
    }

    public int getOverrideHeight() {
        return overrideHeight;
    }


    public static class Builder {
        /**
         * 显示占位图资源ID
         */
        @DrawableRes
        private int placeholder;
        /**
         * 显示错误时使用的占位图资源ID
         */
        @DrawableRes
        private int errorImage;
        /**
         * 跳过内存缓存
         */
        private boolean skipMemoryCache;
        /**
         * 硬盘缓存策略
         */
        private DiskCacheStrategy diskCacheStrategy;
        /**
         * 指定图片尺寸
         */
        private int overrideWidth;
        private int overrideHeight;

        public Builder() {
        }

        public Builder placeholder(@DrawableRes int resId) {
            this.placeholder = resId;
            return this;
        }

        public Builder error(@DrawableRes int resId) {
            this.errorImage = resId;
            return this;
        }

        public Builder skipMemoryCache(boolean skip) {
            this.skipMemoryCache = skip;
            return this;
        }

        public Builder diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        /**
         * Sets both dimensions in one call, e.g. override(200, 300) gives width 200 and height
         * 300.
         */
        public Builder override(int width, int height) {
            this.overrideWidth = width;
            this.overrideHeight = height;
            return this;
        }

        /**
         * Each call makes a new object, so one Builder can produce several options with different
         * later tweaks.
         */
        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
