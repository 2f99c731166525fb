// Stand-in for com.tsongkha:spinnerdatepicker (served by no registry): a date chosen with three
// spinners, day, month and year. Only what the app calls.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class DatePicker extends LinearLayout {
    final NumberPicker day, month, year;

    DatePicker(Context context, int yearValue, int monthOfYear, int dayOfMonth) {
        super(context);
        day = add(1, 31, dayOfMonth);
        month = add(0, 11, monthOfYear);
        month.setDisplayedValues(DateFormatSymbols.getInstance().getShortMonths());
        year = add(1900, 2100, yearValue);
        NumberPicker.OnValueChangeListener fitDay = (picker, oldValue, newValue) -> fitDay();
        month.setOnValueChangedListener(fitDay);
        year.setOnValueChangedListener(fitDay);
        fitDay();
    }

    private NumberPicker add(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** The day spinner ends at the last day of the chosen month. */
    private void fitDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year.getValue(), month.getValue(), 1);
        day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return year.getValue();
    }

    /** Zero-based, like Calendar.MONTH. */
    public int getMonth() {
        return month.getValue();
    }

    public int getDayOfMonth() {
        return day.getValue();
    }
}
