// Stand-in for the month picker library com.whiteelephant.monthpicker, which no registry serves:
// only the members the app calls. An AlertDialog with a month and a year NumberPicker (tags
// "month" and "year"); OK hands the chosen month (zero-based, as Calendar) and year to the listener.
package com.whiteelephant.monthpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;

public class MonthPickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(int selectedMonth, int selectedYear);
    }

    MonthPickerDialog(final Builder builder) {
        super(builder.context);
        LinearLayout layout = new LinearLayout(builder.context);
        layout.setGravity(android.view.Gravity.CENTER);
        final NumberPicker month = new NumberPicker(builder.context);
        month.setTag("month");
        month.setMinValue(0);
        month.setMaxValue(11);
        month.setDisplayedValues(Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12));
        month.setValue(builder.month);
        month.setVisibility(builder.yearOnly ? View.GONE : View.VISIBLE);
        final NumberPicker year = new NumberPicker(builder.context);
        year.setTag("year");
        year.setMinValue(builder.year - 50);
        year.setMaxValue(builder.year + 50);
        year.setValue(builder.year);
        layout.addView(month);
        layout.addView(year);
        setView(layout);
        setButton(BUTTON_POSITIVE, builder.context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.listener.onDateSet(month.getValue(), year.getValue());
            }
        });
        setButton(BUTTON_NEGATIVE, builder.context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    public static class Builder {
        final Context context;
        final OnDateSetListener listener;
        final int year;
        final int month;
        boolean yearOnly;

        public Builder(Context context, OnDateSetListener listener, int year, int month) {
            this.context = context;
            this.listener = listener;
            this.year = year;
            this.month = month;
        }

        public Builder showYearOnly() {
            yearOnly = true;
            return this;
        }

        public MonthPickerDialog build() {
            return new MonthPickerDialog(this);
        }
    }
}
