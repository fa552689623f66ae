/*
 * Declares the setup, binding and finishing-state calls a view exposes.
 */
package com.vivo.vs.core.base.ui;

public interface BaseView {
    void init();
    void bindView();
    boolean isFinishing();
}
