package com.vivo.upgradelibrary.utils;

/**
 * Lazy holder of one instance; newInstance builds it on the first getInstance after creation or
 * release.
 */
public abstract class Singleton<T> {
    private T mInstance;

    protected abstract T newInstance();

    public final synchronized T getInstance() {
        if (mInstance == null) {
            mInstance = newInstance();
        }
        return mInstance;
    }

    public final synchronized void releaseInstance() {
        mInstance = null;
    }
}
