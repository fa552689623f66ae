/*
 * Builds view holders by reflection: the holder class and layout id are stored once at
 * construction, and each createViewHolder call passes the parent and that layout id to the
 * holder's (ViewGroup, int) constructor.
 */
package com.vivo.vs.core.widget.recycler;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.vivo.ic.VLog;

import java.lang.reflect.Constructor;

public class SuperViewDelegate<VH extends BaseViewHolder> implements ItemViewDelegate<VH> {

    private static final String TAG = "SuperViewDelegate";

    private Class<VH> viewHolderClass;

    @LayoutRes
    private int layoutId;

    public SuperViewDelegate(Class<VH> viewHolderClass, @LayoutRes int layoutId) {
        this.viewHolderClass = viewHolderClass;
        this.layoutId = layoutId;
    }

    @NonNull
    @Override
    public VH createViewHolder(ViewGroup parent) {
        VH vh = null;
        try {
            // getConstructor finds only a public constructor taking exactly (ViewGroup, int), so a
            // holder class without one fails here at runtime rather than at compile time.
            Constructor<VH> constructor = viewHolderClass.getConstructor(ViewGroup.class, int.class);
            vh = constructor.newInstance(parent, layoutId);
        } catch (Exception e) {
            VLog.e(TAG, "not find Constructor", e);
            throw new IllegalStateException("Cannot create view holder " + viewHolderClass, e);
        }
        // Never null: a failed constructor lookup or construction is logged and rethrown.
        return vh;
    }
}
