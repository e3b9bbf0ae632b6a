// Stand-in for com.android.calendarcommon2.DateException of the Android calendar common library,
// which is not part of the public SDK. Written from the app's own calls (DBManager,
// ScheduleRegistration): thrown by Duration.parse for text it cannot read.
package com.android.calendarcommon2;

public class DateException extends Exception {

    public DateException(String message) {
        super(message);
    }
}
