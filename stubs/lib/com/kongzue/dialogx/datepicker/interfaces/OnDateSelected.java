// Stand-in for the DialogX date-picker add-on's selection callback.
package com.kongzue.dialogx.datepicker.interfaces;

public abstract class OnDateSelected {

    /** text is the date as yyyy-MM-dd; month counts from 1. */
    public abstract void onSelect(String text, int year, int month, int day);
}
