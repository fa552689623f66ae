/*
 * Contract for a day wheel picker: takes a year and month, separately or together, and reports the
 * selected and current day.
 */
package com.vivo.vs.view.wheelpicker.widgets;

public interface IWheelDayPicker {
    void setYear(int year);
    void setMonth(int month);
    void setYearAndMonth(int year,int month);
    int getSelectedDay();
    void setSelectedDay(int selectedDay);
    int getYear();
    int getMonth();
    int getCurrentDay();
}
