package com.vivo.vs.mine.module.imagepicker.imagepick.mutiselection.listener;

/**
 * Given along with the limit to setSelectionLimit, and called when selecting would exceed that
 * limit.
 */
public interface OnSelectionOverLimitListener {

    /**
     * Called when selections exceed the limit.
     */
    void onOverLimit();
}
