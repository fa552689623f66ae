/*
 * Binds the diploma_rv RecyclerView into DiplomaListActivity's field when constructed and clears
 * it on unbind, alongside the base class binding.
 */
package com.vivo.vs.module.diploma;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity_ViewBinding;

/**
 * Package: com.vivo.vs.module.diploma<br/>
 */

public class DiplomaListActivity_ViewBinding extends BaseMVPActivity_ViewBinding {
    private DiplomaListActivity target;

    @UiThread
    public DiplomaListActivity_ViewBinding(DiplomaListActivity target, View source) {
        super(target, source);
        this.target = target;
        target.diplomaRv = Utils.findRequiredViewAsType(source, R.id.diploma_rv, "field 'diplomaRv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        DiplomaListActivity target = this.target;
        // A second unbind fails here, because the first call already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.diplomaRv = null;

        // The subclass field is cleared before the base class releases its own bindings.
        super.unbind();
    }
}
