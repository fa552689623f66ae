/*
 * Declares a per-position selectability check, plus a get/set boolean flag named
 * ShowCantBeSelected.
 */
package com.vivo.vs.mine.module.imagepicker.imagepick.mutiselection;

/**
 * 标记item可以被选择
 */

public interface ItemCanBeSelectedInterface {

    boolean getShowCantBeSelected();

    void setShowCantBeSelected(boolean show);

    boolean canBeSelected(int position);
}
