/*
 * Contract for a month wheel picker: get or set the selected month, and read the current month.
 */
package com.vivo.vs.view.wheelpicker.widgets;

public interface IWheelMonthPicker {
    int getSelectedMonth();
    void setSelectedMonth(int selectedMonth);
    int getCurrentMonth();
}
