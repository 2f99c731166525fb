package allerix.mabsent.helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server sends them ("yyyy-MM-dd") and as the screens show them, in Indonesian.
 */
public class DateHelper {
    public static final String SERVER_DATE = "yyyy-MM-dd";
    private static final Locale INDONESIA = new Locale("in", "ID");
    private static final String[] MONTHS = {"Januari", "Februari", "Maret", "April", "Mei", "Juni",
            "Juli", "Agustus", "September", "Oktober", "November", "Desember"};

    /**
     * month runs from 1 (Januari) to 12 (Desember).
     */
    public static String IndoMonth(int month) {
        return MONTHS[month - 1];
    }

    /**
     * month is zero-based, as Calendar gives it.
     */
    public static String IndoDate(int day, int month, int year) {
        return day + " " + MONTHS[month] + " " + year;
    }

    public static Date strToDate(String date) {
        return strToDate(date, SERVER_DATE);
    }

    /**
     * Null when the text does not match the pattern.
     */
    public static Date strToDate(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, INDONESIA).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String dateToStr(Date date, String pattern) {
        return new SimpleDateFormat(pattern, INDONESIA).format(date);
    }

    /**
     * A server date in another pattern; text that is no date comes back as it is.
     */
    public static String changeDateFormat(String date, String pattern) {
        Date parsed = strToDate(date);
        return parsed == null ? date : dateToStr(parsed, pattern);
    }
}
