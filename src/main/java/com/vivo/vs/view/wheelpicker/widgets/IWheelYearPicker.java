/*
 * Contract for a year wheel picker bounded by a start and end year. The bounds are set together
 * with setYearFrame or one at a time. It exposes the selected year and the current year.
 */
package com.vivo.vs.view.wheelpicker.widgets;

public interface IWheelYearPicker {
    void setYearFrame(int yearStart, int yearEnd);
    int getSelectedYear();
    int getYearStart();
    int getYearEnd();
    void setSelectedYear(int selectedYear);
    void setYearStart(int yearStart);
    void setYearEnd(int yearEnd);
    int getCurrentYear();
}
