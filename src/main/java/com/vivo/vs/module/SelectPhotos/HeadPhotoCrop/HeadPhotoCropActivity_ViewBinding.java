/*
 * Binds the back and save buttons and the crop view onto the activity after the parent binding has
 * done its part. Unbinding clears them, then the parent's. A second unbind throws.
 */
package com.vivo.vs.module.SelectPhotos.HeadPhotoCrop;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity_ViewBinding;
import com.vivo.vs.view.CropImageView;

/**
 * The type Head photo crop activity view binding.
 */
public class HeadPhotoCropActivity_ViewBinding extends BaseMVPActivity_ViewBinding {
    private HeadPhotoCropActivity target;

    /**
     * Instantiates a new Head photo crop activity view binding.
     *
     * @param target the target
     * @param source the source
     */
    @UiThread
    public HeadPhotoCropActivity_ViewBinding(HeadPhotoCropActivity target, View source) {
        // The parent binding runs first, so the base activity's fields exist before these are set.
        super(target, source);
        this.target = target;

        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", RelativeLayout.class);
        target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", RelativeLayout.class);
        target.cropImageView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'cropImageView'", CropImageView.class);
    }

    @Override
    public void unbind() {
        HeadPhotoCropActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target makes a repeated unbind fail with the state exception instead of
        // clearing twice.
        this.target = null;

        target.back = null;
        target.save = null;
        target.cropImageView = null;

        // The parent is unbound last, the reverse of the binding order.
        super.unbind();
    }
}
