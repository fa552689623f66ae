package com.vivo.vs.module.SelectPhotos.AlbumFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vivo.vs.R;

/**
 * The type Album fragment view binding.
 */
public class AlbumFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind then throws.
     */
    private AlbumFragment target;

    /**
     * Instantiates a new Album fragment view binding.
     *
     * @param target the target
     * @param source the source
     */
    @UiThread
    public AlbumFragment_ViewBinding(AlbumFragment target, View source) {
        this.target = target;

        // Throws if the layout has no view with this id, so R.id.albums must exist in the fragment
        // layout.
        target.albums = Utils.findRequiredViewAsType(source, R.id.albums, "field 'albums'", GridView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AlbumFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later unbind call fails fast.
        this.target = null;

        target.albums = null;
    }
}
