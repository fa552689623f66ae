package com.vivo.vs.mine.module.imagepicker.imagepick.mutiselection.listener;

import com.vivo.vs.mine.module.imagepicker.imagepick.mutiselection.MultiSelectAble;

/**
 * Helper calls this after every change it makes, but not when the limit blocks an add.
 */
public interface OnSelectionChangedListener {

    /**
     * Called when the selected items are changed.
     *
     * @param helper holds all the selections.
     */
    void onSelectionChanged(MultiSelectAble.Helper helper);
}
