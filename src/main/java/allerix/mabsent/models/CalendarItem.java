/*
 * Models one cell of a calendar grid: either a text label or a day cell holding a day, a
 * zero-based month and a year. The day constructor works out isToday and isSunday from the system
 * calendar. The JSON constructor reads only a date and leaves every flag false and the type at
 * TYPE_LABEL. toString picks the cell's text by type, and equals matches items by date alone, so a
 * parsed event can be compared with a grid day.
 */
package allerix.mabsent.models;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.helpers.DateHelper;
import allerix.mabsent.interfaces.IModel;

/**
 * Class represent data calendar.
 */

public class CalendarItem implements IModel {
    /**
     * Type codes: TYPE_LABEL cells show their label, and the two month types show the day number.
     */
    public static int TYPE_LABEL = 0;
    public static int TYPE_OUTER_MOTH = 1;
    public static int TYPE_INNER_MOTH = 2;

    boolean isHighlight = false;
    boolean isSunday = false;
    boolean isToday = false;

    int type = TYPE_LABEL;
    String label ="";
    int day;
    int month;
    int year;

    public boolean isHighlight() {
        return isHighlight;
    }

    public void setHighlight(boolean highlight) {
        isHighlight = highlight;
    }

    public CalendarItem(int type, String label) {
        this.type = type;
        this.label = label;

    }

    /**
     * Takes only event_date and throws JSONException when that key is missing; type, label and the
     * flags keep their field defaults.
     */
    public CalendarItem(JSONObject json) throws JSONException {
        Date date = DateHelper.strToDate(json.getString("event_date"), "yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.month = calendar.get(Calendar.MONTH); // note: zero based!
        this.year = calendar.get(Calendar.YEAR);
    }

    public CalendarItem(int type, int day, int month, int year) {

        this.type = type;
        this.day = day;
        this.month = month;
        this.year = year;

        Calendar c = Calendar.getInstance();
        // The today test runs before the set calls below, which overwrite c's fields with the
        // given date.
        isToday = false;
        if(c.get(Calendar.DAY_OF_MONTH) == day
                && c.get(Calendar.MONTH) == month
                && c.get(Calendar.YEAR) == year) {
            this.isToday = true;
        }

        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.YEAR, year);

        // Reading DAY_OF_WEEK makes Calendar resolve the three fields set above into one date.
        int dayWeek = c.get(Calendar.DAY_OF_WEEK);

        isSunday = false;
        if(dayWeek == Calendar.SUNDAY) {
            this.isSunday = true;
        }

        c = Calendar.getInstance();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    @Override
    public String toString() {
        // A day cell shows its number, so day 7 gives "7"; any other type shows its label.
        if(type == TYPE_OUTER_MOTH || type == TYPE_INNER_MOTH) {
            return String.valueOf(this.day);
        } else{
            return label;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CalendarItem)) {
            return false;
        }
        final CalendarItem other = (CalendarItem) obj;
        if (this.day != other.day || this.month != other.month || this.year != other.year) {
            return false;
        }
        
        return true;
    }

    public String getCalendar() {
        return DateHelper.IndoDate(this.day, this.month, this.year);
    }

    public String getDate() {
        // month is zero-based, the text's month is not.
        return String.format("%d-%02d-%02d", year, month + 1, day);
    }

    public boolean isSunday() {
        return isSunday;
    }

    public void setSunday(boolean sunday) {
        isSunday = sunday;
    }

    public boolean isToday() {
        return isToday;
    }

    public void setToday(boolean today) {
        isToday = today;
    }
}
