/*
 * Sets the hour of day on a caller's Calendar from a GMT offset and returns an hour read back from
 * it. The offset is matched by exact double equality against a fixed table from -11 to 13 that
 * includes several fractional values; anything else sets hour 0 and returns 0. For positive
 * fractional offsets the result depends on the static ScheduleRegistration.schedule_check flag.
 * This method clears that flag after one use, so whoever sets it decides which call gets the
 * rounded-up hour.
 */
package com.weltelor.fpactivity21demo;

import java.util.Calendar;

public class GMTCheck {

    // Sets the calendar hour for the given GMT offset and returns it, negated for western offsets
    public static int gmt_check(String Country, Calendar Input_Calendar, int hour_of_day, double Input_GMT) {
        // Input_Calendar must be non-null, since every branch calls set on it and so changes the
        // caller's object.
        int hourOfDay = 0;
        // Whole negative offsets set the absolute hour, so -8 sets 08 and returns -8. Only
        // HOUR_OF_DAY changes, so the caller's minutes and seconds carry through.
        if (Input_GMT == -11) {
            Input_Calendar.set(Calendar.HOUR_OF_DAY, 11);
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY) * -1;

        } else if (Input_GMT == -10) {
            Input_Calendar.set(Calendar.HOUR_OF_DAY, 10);
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY) * -1;
        } else if (Input_GMT == -9) {
            Input_Calendar.set(Calendar.HOUR_OF_DAY, 9);
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY) * -1;
        } else if (Input_GMT == -8) {
            Input_Calendar.set(Calendar.HOUR_OF_DAY, 8);
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY) * -1;
        } else if (Input_GMT == -7) {
            Input_Calendar.set(Calendar.HOUR_OF_DAY, 7);
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY) * -1;
        } else if (Input_GMT == -6) {
            Input_Calendar.set(Calendar.HOUR_OF_DAY, 6);
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY) * -1;
        } else if (Input_GMT == -5) {
            Input_Calendar.set(Calendar.HOUR_OF_DAY, 5);
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY) * -1;
        } else if (Input_GMT == -4.5) {
            // 16200 seconds is 4.5 hours, and the lenient calendar rolls it into the time. The
            // hour and minute are cleared first, so the time becomes 04:30:00 and -4 is returned.
            Input_Calendar.set(Calendar.HOUR_OF_DAY, 0);
            Input_Calendar.set(Calendar.MINUTE, 0);
            Input_Calendar.set(Calendar.SECOND, 16200);
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY) * -1;
        } else if (Input_GMT == -4) {
            // Both -4 and -4.5 return -4, but only -4.5 also sets the minutes to 30 and the
            // seconds to 0.
            Input_Calendar.set(Calendar.HOUR_OF_DAY, 4);
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY) * -1;
        } else if (Input_GMT == -3.5) {
            // Likewise, 12600 seconds is 3.5 hours. The time becomes 03:30:00 and -3
            // is returned.
            Input_Calendar.set(Calendar.HOUR_OF_DAY, 0);
            Input_Calendar.set(Calendar.MINUTE, 0);
            Input_Calendar.set(Calendar.SECOND, 12600);
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY) * -1;
        } else if (Input_GMT == -3) {
            Input_Calendar.set(Calendar.HOUR_OF_DAY, 3);
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY) * -1;
        } else if (Input_GMT == -2) {
            Input_Calendar.set(Calendar.HOUR_OF_DAY, 2);
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY) * -1;
        } else if (Input_GMT == -1) {
            Input_Calendar.set(Calendar.HOUR_OF_DAY, 1);
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY) * -1;
        }
        else if (Input_GMT == 0) {
            Input_Calendar.set(Calendar.HOUR_OF_DAY, 0);
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY) * 1;
        } else if (Input_GMT == 1) {
            Input_Calendar.set(Calendar.HOUR_OF_DAY, 1);
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY) * 1;
        } else if (Input_GMT == 2) {
            Input_Calendar.set(Calendar.HOUR_OF_DAY, 2);
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY) * 1;
        } else if (Input_GMT == 3) {
            Input_Calendar.set(Calendar.HOUR_OF_DAY, 3);
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY) * 1;
        } else if (Input_GMT == 3.5) {
            // With the flag set, 3.5 rounds up to hour 4 and the flag is cleared. The next
            // fractional call then sets hour 0 and returns 0, unless the flag has been set again
            // elsewhere.
            if (ScheduleRegistration.schedule_check) {
                Input_Calendar.set(Calendar.HOUR_OF_DAY, 4);
                ScheduleRegistration.schedule_check = false;
            } else {
                Input_Calendar.set(Calendar.HOUR_OF_DAY, 0);
            }
            // The hour is read back after set, so with the flag clear the result is 0, not 3.
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY);
        } else if (Input_GMT == 4) {
            Input_Calendar.set(Calendar.HOUR_OF_DAY, 4);
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY) * 1;
        } else if (Input_GMT == 4.5) {
            if (ScheduleRegistration.schedule_check) {
                Input_Calendar.set(Calendar.HOUR_OF_DAY, 5);
                ScheduleRegistration.schedule_check = false;
            } else {
                Input_Calendar.set(Calendar.HOUR_OF_DAY, 0);
            }
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY);
        } else if (Input_GMT == 5) {
            Input_Calendar.set(Calendar.HOUR_OF_DAY, 5);
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY) * 1;
        } else if (Input_GMT == 5.5) {
            if (ScheduleRegistration.schedule_check) {
                Input_Calendar.set(Calendar.HOUR_OF_DAY, 6);
                ScheduleRegistration.schedule_check = false;
            } else {
                Input_Calendar.set(Calendar.HOUR_OF_DAY, 0);
            }
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY);
        } else if (Input_GMT == 5.75) {
            if (ScheduleRegistration.schedule_check) {
                Input_Calendar.set(Calendar.HOUR_OF_DAY, 6);
                ScheduleRegistration.schedule_check = false;
            } else {
                Input_Calendar.set(Calendar.HOUR_OF_DAY, 0);
            }
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY);
        } else if (Input_GMT == 6) {
            Input_Calendar.set(Calendar.HOUR_OF_DAY, 6);
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY) * 1;
        } else if (Input_GMT == 6.5) {
            if (ScheduleRegistration.schedule_check) {
                Input_Calendar.set(Calendar.HOUR_OF_DAY, 7);
                ScheduleRegistration.schedule_check = false;
            } else {
                Input_Calendar.set(Calendar.HOUR_OF_DAY, 0);
            }
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY);
        } else if (Input_GMT == 7) {
            Input_Calendar.set(Calendar.HOUR_OF_DAY, 7);
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY) * 1;
        } else if (Input_GMT == 8) {
            Input_Calendar.set(Calendar.HOUR_OF_DAY, 8);
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY) * 1;
        } else if (Input_GMT == 9) {
            Input_Calendar.set(Calendar.HOUR_OF_DAY, 9);
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY) * 1;
        } else if (Input_GMT == 9.5) {
            // 9.5 and 10.5 follow the same flag rule and round up to 10 and 11.
            if (ScheduleRegistration.schedule_check) {
                Input_Calendar.set(Calendar.HOUR_OF_DAY, 10);
                ScheduleRegistration.schedule_check = false;
            } else {
                Input_Calendar.set(Calendar.HOUR_OF_DAY, 0);
            }
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY);
        } else if (Input_GMT == 10) {
            Input_Calendar.set(Calendar.HOUR_OF_DAY, 10);
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY) * 1;
        } else if (Input_GMT == 10.5) {
            if (ScheduleRegistration.schedule_check) {
                Input_Calendar.set(Calendar.HOUR_OF_DAY, 11);
                ScheduleRegistration.schedule_check = false;
            } else {
                Input_Calendar.set(Calendar.HOUR_OF_DAY, 0);
            }
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY);
        } else if (Input_GMT == 11) {
            Input_Calendar.set(Calendar.HOUR_OF_DAY, 11);
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY) * 1;
        } else if (Input_GMT == 12) {
            // HOUR_OF_DAY is the 24-hour field, so 13 reads back as 13, not 1.
            Input_Calendar.set(Calendar.HOUR_OF_DAY, 12);
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY) * 1;
        } else if (Input_GMT == 13) {
            Input_Calendar.set(Calendar.HOUR_OF_DAY, 13);
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY) * 1;
        } else {
            // Offsets outside the table land here, such as -12, 14 or 2.5, and so does a value
            // like 5.499999 that only differs from an entry by floating error. Each sets hour 0
            // and returns 0.
            Input_Calendar.set(Calendar.HOUR_OF_DAY, 0);
            hourOfDay = Input_Calendar.get(Calendar.HOUR_OF_DAY);
        }
        // Callers get only the signed whole hour. For -4.5 and -3.5 the half hour exists only in
        // the calendar's minute field.
        return hourOfDay;
    }
}
