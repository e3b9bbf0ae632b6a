// Stand-in for com.android.calendarcommon2.Duration of the Android calendar common library, which
// is not part of the public SDK. Written from the app's own calls (DBManager, ScheduleRegistration):
// reads an RFC 2445 duration such as "P3600S", "PT1H", "P1D", "P2W" or "-P1DT2H30M".
package com.android.calendarcommon2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Duration {

    private static final Pattern FORMAT = Pattern.compile(
            "([+-]?)P(?:(\\d+)W)?(?:(\\d+)D)?T?(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?");

    private long millis = 0;

    /**
     * Sets the duration from text, or throws DateException and keeps the old value. The "T" before
     * hours, minutes and seconds is optional, as in "P3600S", which the app writes.
     */
    public void parse(String str) throws DateException {
        Matcher m = (str == null) ? null : FORMAT.matcher(str.trim());
        if (m == null || !m.matches() || !str.matches(".*\\d.*"))
            throw new DateException("Bad duration: " + str);

        long seconds = ((number(m, 2) * 7 + number(m, 3)) * 24 + number(m, 4)) * 3600
                + number(m, 5) * 60 + number(m, 6);
        millis = (m.group(1).equals("-") ? -seconds : seconds) * 1000;
    }

    public long getMillis() {
        return millis;
    }

    private static long number(Matcher m, int group) {
        return (m.group(group) == null) ? 0 : Long.parseLong(m.group(group));
    }
}
