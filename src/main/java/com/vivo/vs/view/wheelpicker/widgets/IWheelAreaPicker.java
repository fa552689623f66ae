/*
 * Contract for an area wheel picker: read the selected province and city, and call hideArea.
 */
package com.vivo.vs.view.wheelpicker.widgets;

public interface IWheelAreaPicker {
    String getProvince();
    String getCity();
    void hideArea();
}
