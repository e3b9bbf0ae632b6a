/*
 * Turns dates held as Calendar, epoch milliseconds, or 8-digit yyyyMMdd strings and ints into
 * display strings, and builds compact digit strings. The getString overloads all start from
 * getFormat, which yields the user's system date pattern or a locale pattern, then substitute
 * year, month and day text for its literal yyyy, MM and dd tokens, using ApplicationBase.pad for
 * two-digit parts. dateString instead formats through SimpleDateFormat with a pattern from string
 * resources picked by DateformatType, and CalcLastWeek builds an English day-of-year and
 * week-of-year label.
 */
package com.weltelor.fpactivity.utils;

import android.content.Context;
import android.provider.Settings;

import com.weltelor.fpactivity.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SystemDateFormat {
    private static String getFormat(Context context) {
        // DATE_FORMAT is null when no system format was chosen; the fallback asks the locale for
        // its preferred layout of year, month and day.
        String format = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
        if (format == null) {
            format = android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyyMMdd");
        }
        return format;
    }

    /**
     * Uses the system DATE_FORMAT setting, or the locale's date pattern when the setting is unset.
     */
    public static String getString(Context context, Calendar cal) {

        String strFormet = null;
        strFormet = getFormat(context);
        String year = Integer.toString(cal.get(Calendar.YEAR));
        // Calendar months run 0 to 11, hence the +1: the first month becomes "01" after padding.
        String month = ApplicationBase.pad(cal.get(Calendar.MONTH) + 1);
        String day = ApplicationBase.pad(cal.get(Calendar.DAY_OF_MONTH));

        // Plain text replacement: with pattern "dd/MM/yyyy", month index 2 and day 9, the result
        // is "09/03/" followed by the year digits; only the exact substrings yyyy, MM and dd
        // change, and other pattern letters pass through unchanged.
        strFormet = strFormet.replace("yyyy", year);
        strFormet = strFormet.replace("MM", month);
        strFormet = strFormet.replace("dd", day);

        return strFormet;
    }

    /**
     * Same substitution as the Calendar overload after setting lCal, epoch milliseconds, on a
     * Calendar in the default time zone.
     */
    public static String getString(Context context, long lCal) {
        Calendar cal = Calendar.getInstance();
        String strFormet = null;
        strFormet = getFormat(context);

        cal.setTimeInMillis(lCal);
        String year = Integer.toString(cal.get(Calendar.YEAR));
        String month = ApplicationBase.pad(cal.get(Calendar.MONTH) + 1);
        String day = ApplicationBase.pad(cal.get(Calendar.DAY_OF_MONTH));

        strFormet = strFormet.replace("yyyy", year);
        strFormet = strFormet.replace("MM", month);
        strFormet = strFormet.replace("dd", day);

        return strFormet;
    }

    /**
     * Copies characters 0–8 as yyyyMMdd without parsing them; a string shorter than 8 throws
     * StringIndexOutOfBoundsException, a null one NullPointerException.
     */
    public static String getString(Context context, String yyyymmdd) {

        String strFormet = null;
        strFormet = getFormat(context);
        String year = yyyymmdd.substring(0, 4);
        String month = yyyymmdd.substring(4, 6);
        String day = yyyymmdd.substring(6, 8);

        strFormet = strFormet.replace("yyyy", year);
        strFormet = strFormet.replace("MM", month);
        strFormet = strFormet.replace("dd", day);

        return strFormet;
    }

    /**
     * Concatenates digits without a Calendar: month and day are padded as given, with no +1, so
     * month 3 and day 7 append "0307" after the year digits.
     */
    public static Long getLong(Context context, int year, int month, int dayOfMonth) {
        return Long.parseLong(String.valueOf(year) + ApplicationBase.pad(month) + ApplicationBase.pad(dayOfMonth));
    }

    /**
     * Relies on Integer.toString giving at least 8 digits in yyyyMMdd order; fewer digits throw
     * StringIndexOutOfBoundsException.
     */
    public static String getString(Context context, int yyyymmdd) {

        String strFormet = null;
        strFormet = getFormat(context);
        String sDate = Integer.toString(yyyymmdd);
        String year = sDate.substring(0, 4);
        String month = sDate.substring(4, 6);
        String day = sDate.substring(6, 8);

        strFormet = strFormet.replace("yyyy", year);
        strFormet = strFormet.replace("MM", month);
        strFormet = strFormet.replace("dd", day);

        return strFormet;
    }

    /**
     * Builds a 14-digit local timestamp in yyyyMMddHHmmss order, the same shape convertTimeFormat
     * returns for 19-character input; HOUR_OF_DAY keeps it 24-hour.
     */
    public static String getSystemNow() {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        StringBuffer nowString = new StringBuffer().append(now.get(Calendar.YEAR))
                                                   .append(ApplicationBase.pad(now.get(Calendar.MONTH) + 1))
                                                   .append(ApplicationBase.pad(now.get(Calendar.DAY_OF_MONTH)))
                                                   .append(ApplicationBase.pad(now.get(Calendar.HOUR_OF_DAY)))
                                                   .append(ApplicationBase.pad(now.get(Calendar.MINUTE)))
                                                   .append(ApplicationBase.pad(now.get(Calendar.SECOND)));

        return nowString.toString();
    }

    /**
     * Each enum value maps to its own string-resource pattern; SimpleDateFormat uses the default
     * locale, so day and month names follow it. A null type throws NullPointerException at the
     * switch.
     */
    public static String dateString(Context c, Calendar calendar, DateformatType type) {
        SimpleDateFormat formatter = null;
        switch (type) {
        case YMDE:
            formatter = new SimpleDateFormat(c.getString(R.string.dateformat_ymde));
            break;
        case YMD:
            formatter = new SimpleDateFormat(c.getString(R.string.dateformat_ymd));
            break;
        case MDE:
            formatter = new SimpleDateFormat(c.getString(R.string.dateformat_mde));
            break;
        case EYM:
            formatter = new SimpleDateFormat(c.getString(R.string.dateformat_eym));
            break;
        case MD:
            formatter = new SimpleDateFormat(c.getString(R.string.dateformat_md));
            break;
        case MY:
            formatter = new SimpleDateFormat(c.getString(R.string.dateformat_my));
            break;
        case M:
            formatter = new SimpleDateFormat(c.getString(R.string.dateformat_m));
            break;
        case Y:
            formatter = new SimpleDateFormat(c.getString(R.string.dateformat_y));
            break;
        case MD_SHORT:
            formatter = new SimpleDateFormat(c.getString(R.string.dateformat_md_short));
            break;
        case M_SHORT:
            formatter = new SimpleDateFormat(c.getString(R.string.dateformat_m_short));
            break;
        case YMD_SHORT:
            formatter = new SimpleDateFormat(c.getString(R.string.dateformat_ymd_short));
            break;
        case YMD_SHORT_A:
            formatter = new SimpleDateFormat(c.getString(R.string.dateformat_ymd_short_a));
            break;
        case MY_SHORT:
            formatter = new SimpleDateFormat(c.getString(R.string.dateformat_my_short));
            break;
        case DE:
            formatter = new SimpleDateFormat(c.getString(R.string.dateformat_de));
            break;
        case DE_SHORT:
            formatter = new SimpleDateFormat(c.getString(R.string.dateformat_de_short));
            break;
        default:
            formatter = new SimpleDateFormat(c.getString(R.string.dateformat_ymde));
            break;
        }

        return formatter.format(calendar.getTime());
    }

    /**
     * Sets Monday as first day of week on the caller's Calendar, which stays changed after return,
     * then labels the day of year with an English ordinal and the week of year: day 112 gives
     * lastTwoDigits 12 and so "112th Day, Week n", while day 101 takes "st".
     */
    public static String CalcLastWeek(Calendar cal) {
        int week, date, days;
        String suffix = "";

        cal.setFirstDayOfWeek(Calendar.MONDAY);
        date = cal.get(Calendar.DAY_OF_YEAR);

        days = cal.getActualMaximum(Calendar.DAY_OF_YEAR);
        // WEEK_OF_YEAR also depends on the Calendar's minimal days in the first week, so days at a
        // year boundary can report a week of the adjacent year.
        week = cal.get(Calendar.WEEK_OF_YEAR);

        // 11th, 12th and 13th take "th" despite their last digit
        int lastTwoDigits = date % 100;
        switch (lastTwoDigits >= 11 && lastTwoDigits <= 13 ? 0 : date % 10) {
        case 1:
            suffix = "st";
            break;
        case 2:
            suffix = "nd";
            break;
        case 3:
            suffix = "rd";
            break;
        default:
            suffix = "th";
            break;
        }

        return String.format("%d%s Day, Week %d", date, suffix, week);
    }

    /**
     * Selects the resource pattern in dateString; each constant has its own case there.
     */
    public enum DateformatType {
        YMDE, YMD, MDE, EYM, MD, MY, M, Y, MD_SHORT, M_SHORT, YMD_SHORT, YMD_SHORT_A, MY_SHORT, DE, DE_SHORT
    }
}
