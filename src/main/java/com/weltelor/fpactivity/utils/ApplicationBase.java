/*
 * Static helpers with no state of their own: integer codes, a zero-padding routine that
 * SystemDateFormat uses to build date strings, normalization of separated date-time strings to
 * bare digits, and Context-based queries for text width, network state, debug flag, package
 * identity, storage paths, sync requests, dp conversion and screen size. Each Context-taking
 * method reads only from the Context it is given, and getWidthOfText needs that Context to be an
 * Activity.
 */
package com.weltelor.fpactivity.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncAdapterType;
import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

public class ApplicationBase {

    public final static String TAG = "ApplicationBase";

    /**
     * Screen indices 0 to 4; together with the request and view codes below, every value declared
     * in this class is distinct, so one int can be matched against any of them without ambiguity.
     */
    public static final int MAIN_ACTIVY = 0;
    public static final int DAILY_ACTIVITY = 1;
    public static final int SCHEDULEWEEKLY_ACTIVITY = 2;
    public static final int SCHEDULEMONTHLY_ACTIVITY = 3;
    public static final int TWO_DAYS_ACTIVITY = 4;

    public static final int ACTIVITY_CREATE_BY_PRIMARY = 2001;    //PRIMARY
    public static final int ACTIVITY_CREATE_BY_SCHEDULE = 2002;    //SCHEDULE
    public static final int ACTIVITY_CREATE_BY_PLOG = 2003;    //PLOG
    public static final int ACTIVITY_CREATE_BY_MAJOR = 2004;    //MAJOR
    public static final int ACTIVITY_CREATE_BY_PENPLUS = 2005;    //PEN PLUS

    public static final int PRIMARYTASK_REQUEST1 = 1001;    // 오늘의 작업 주요작업(PRIMARY TASK) 1
    public static final int PRIMARYTASK_REQUEST2 = 1002;    // 오늘의 작업 주요작업(PRIMARY TASK) 2
    public static final int PRIMARYTASK_REQUEST_NOT_DONE = 1003;    // 완료되지 않은 주요작업(PRIMARY TASK)
    public static final int PRIMARYTASK_REQUEST1_POSTPONE = 1004;    // 연기된 주요작업(PRIMARY TASK) 1
    public static final int PRIMARYTASK_REQUEST2_POSTPONE = 1005;    // 연기된 주요작업(PRIMARY TASK) 2
    public static final int SCHEDULE_REQUEST1 = 1011;   //주간 일정(SCHEDULE) 1
    public static final int SCHEDULE_REQUEST2 = 1012;   //주간 일정(SCHEDULE) 2
    public static final int MAJOR_REQUEST = 1021;
    public static final int FAMOUS_SAYING_EDIT_REQUEST = 1041; // 명언
    public static final int CALENDAR_POPUP_RESULT_REQUEST = 1051;
    public static final int CALENDAR_POPUP_RESULT_REQUEST_RIGHT = 1052;
    public static final int CALENDAR_MEDIUM_POPUP_RESULT_REQUEST = 1053;

    public static final int DELETE_SCH_ALL_DIALOG = 3001;
    public static final int DELETE_SCH_REPETITION_DIALOG = 3002;
    public static final int SEARCH_RESULT_REQUEST = 3003;
    public static final int SEARCH_RESULT_EDIT_REQUEST = 3004;
    public static final int MISSION_EDIT_REQUEST = 3005;

    public static final int REQUEST_PEN_SORT = 4001;
    public static final int REQUEST_PEN_REGISTRATION = 4002;
    public static final int REQUEST_CODE_SELECT_IMAGE_OBJECT = 4003;
    public static final int REQUEST_PEN_COPY_REGISTRATION = 4004;

    public static final int PLOG_TODAY_VIEW = 10001;
    public static final int PLOG_CATEGORY_VIEW = 10002;
    public static final int PLOG_TOTAL_VIEW = 10003;

    public static final int PLOG_REQUEST1 = 1031;
    public static final int PLOG_REQUEST2 = 1032;

    /**
     * Zero-pads to at least two digits: 7 becomes "07", while 12 stays "12" and 123 stays three
     * characters, since values of 10 or more pass through unchanged.
     */
    public static String pad(int number) {
        if (number >= 10) {
            return String.valueOf(number);
        }
        else{
            return "0" + String.valueOf(number);
        }
    }


    /**
     * Strips separators by position, not by character: a 19-character input shaped like
     * "yyyy-MM-dd HH:mm:ss" loses indices 4, 7, 10, 13 and 16 to give 14 digits, and a
     * 10-character "yyyy-MM-dd" loses indices 4 and 7 to give 8. Inputs already 14 or 8 long are
     * returned as they are; null or any other length yields null.
     */
    public static String convertTimeFormat(String input_date) {
        String output_date = null;
        if (input_date != null) {
            if (input_date.length() == 19) {     //yyyyMMddHHmmss
                output_date = input_date.substring(0, 4) + input_date.substring(5, 7) + input_date.substring(8, 10) + input_date
                                                                                                                             .substring(11, 13)
                        + input_date.substring(14, 16) + input_date.substring(17, 19);
            }
            else if (input_date.length() == 10) {    //yyyyMMdd
                output_date = input_date.substring(0, 4) + input_date.substring(5, 7) + input_date.substring(8, 10);
            }
            else if (input_date.length() == 14 || input_date.length() == 8) {    //already yyyyMMddHHmmss or yyyyMMdd
                output_date = input_date;
            }
        }
        return output_date;

    }

    /**
     * Measures the tight pixel bounds of txt drawn with a fresh TextView's paint at txtSize in sp,
     * so the result scales with font scale and density; c must be an Activity or the cast throws
     * ClassCastException, and a null txt throws on length().
     */
    public static float getWidthOfText(Context c, String txt, float txtSize) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) c).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float density = displayMetrics.density;
        TextView textView = new TextView(c);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtSize);
        Rect bounds = new Rect();
        TextPaint textPaint = textView.getPaint();

        textPaint.getTextBounds(txt, 0, txt.length(), bounds);
        int width = bounds.width();

        return width;
    }

    /**
     * True whenever the system reports an active network entry; getActiveNetworkInfo returns null
     * when there is no default network, which maps to false.
     */
    public static Boolean netConnectionCheck(Context context) {
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cManager.getActiveNetworkInfo();
        if (mobile != null) {
            return true;
        }
        return false;
    }

    /**
     * Reads the debuggable flag set on the installed app, not whether a debugger is attached.
     */
    public static Boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Returns true only on an exact match of the running package name with one of three fixed
     * package names.
     */
    public static Boolean isPennote(Context context) {
        Boolean isPennote = false;
        if (context.getPackageName()
                   .equals("com.weltelor.fpactivityNoteSamsungApps") || context.getPackageName()
                                                                                .equals(
                                                                                        "com.weltelor.fpactivityNoteTstore") || context.getPackageName()
                                                                                                                                        .equals(
                                                                                                                                               "com.weltelor.fpactivityNotePlayStore")) {
            isPennote = true;
        }

        return isPennote;
    }

    /**
     * Takes the directory holding the database file fp_3_0.db and appends a slash so callers can
     * concatenate a file name; getPath_FILE does the same for the private files directory.
     */
    public static String getPath_DB(Context context) {
        return context.getDatabasePath("fp_3_0.db").getParent() + "/";
    }

    public static String getPath_FILE(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/";
    }

    /**
     * For each account of type com.google, walks all registered sync adapter types, keeps those
     * whose account type matches, and requests a sync only where getIsSyncable is positive, since
     * 0 means not syncable and a negative value means undecided. With no such accounts nothing
     * happens; the same empty extras Bundle goes to every request.
     */
    public static void requestSync(Context context) {
        Account[] accounts = AccountManager.get(context)
                                           .getAccountsByType("com.google");
        Bundle extras = new Bundle();
        int accountsLen = accounts.length;
        for (int j = 0; j < accountsLen; j++) {
            SyncAdapterType[] types = ContentResolver.getSyncAdapterTypes();
            int typesLen = types.length;
            for (int i = 0; i < typesLen; i++) {
                String type = types[i].accountType;
                if (accounts[j].type.equals(type)) {
                    boolean isSyncable = ContentResolver.getIsSyncable(accounts[j], types[i].authority) > 0;
                    if (isSyncable) {
                        ContentResolver.requestSync(accounts[j], types[i].authority, extras);
                    }
                }
            }
        }
    }

    /**
     * applyDimension multiplies by the display density and the cast truncates toward zero: 3 dp at
     * density 1.5 is 4.5, returned as 4.
     */
    public static int dp2px(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Pixel width and height from the same resource display metrics dp2px uses, with x as width
     * and y as height.
     */
    public static Point getscreenSize(Context context) {
        return new Point(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
    }

}
