/*
 * Lets a widget turn a debug mode on or off.
 */
package com.vivo.vs.view.wheelpicker;

public interface IDebug {
    void setDebug(boolean isDebug);
}
