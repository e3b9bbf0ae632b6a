/*
 * Static helpers shared across the app: integer codes for screens, activity requests and dialogs,
 * plus zero-padding and timestamp reshaping that the date code uses. It also covers text-width
 * measurement, network and debug checks, storage-path building, sync requests for Google accounts,
 * and dp-to-pixel and screen-size lookups. Nothing here keeps state; each method works only from
 * its arguments and the system services it reaches through the given Context.
 */
package com.weltelor.fpactivity21demo.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncAdapterType;
import android.content.pm.ApplicationInfo;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

public class ApplicationBase 
{
	public static final String TAG = "ApplicationBase";

	/**
	 * Screen identifiers run 0 to 4. The codes below fall in separate ranges (1001–1053,
	 * 10001–10003, 2001–2005, 3001–3005, 4001–4004), and no two share a value.
	 */
	public static final int MAIN_ACTIVY = 0;
	public static final int DAILY_ACTIVITY = 1;
	public static final int SCHEDULEWEEKLY_ACTIVITY = 2;
	public static final int SCHEDULEMONTHLY_ACTIVITY = 3;
	public static final int TWO_DAYS_ACTIVITY = 4;

	public static final int PRIMARYTASK_REQUEST1 = 1001;
	public static final int PRIMARYTASK_REQUEST2 = 1002;
	public static final int PRIMARYTASK_REQUEST_NOT_DONE = 1003;
	public static final int PRIMARYTASK_REQUEST1_POSTPONE = 1004;
	public static final int PRIMARYTASK_REQUEST2_POSTPONE = 1005;

	public static final int SCHEDULE_REQUEST1 = 1011;
	public static final int SCHEDULE_REQUEST2 = 1012;

	public static final int MAJOR_REQUEST = 1021;

	public static final int PLOG_REQUEST1 = 1031;
	public static final int PLOG_REQUEST2 = 1032;

	public static final int FAMOUS_SAYING_EDIT_REQUEST = 1041;
	
	public static final int PLOG_TODAY_VIEW = 10001;
	public static final int PLOG_CATEGORY_VIEW = 10002;
	public static final int PLOG_TOTAL_VIEW = 10003;
	
	public static final int CALENDAR_POPUP_RESULT_REQUEST = 1051;
	public static final int CALENDAR_POPUP_RESULT_REQUEST_RIGHT = 1052;
	public static final int CALENDAR_MEDIUM_POPUP_RESULT_REQUEST = 1053;
	
	
	
	public static final int ACTIVITY_CREATE_BY_PRIMARY = 2001;
	public static final int ACTIVITY_CREATE_BY_SCHEDULE = 2002;
	public static final int ACTIVITY_CREATE_BY_PLOG = 2003;
	public static final int ACTIVITY_CREATE_BY_MAJOR = 2004;	
	public static final int ACTIVITY_CREATE_BY_PENPLUS = 2005;
	public static final int DELETE_SCH_ALL_DIALOG = 3001;
	public static final int DELETE_SCH_REPETITION_DIALOG = 3002;
	public static final int SEARCH_RESULT_REQUEST = 3003;
	public static final int SEARCH_RESULT_EDIT_REQUEST = 3004;
	public static final int MISSION_EDIT_REQUEST = 3005;
	public static final int REQUEST_PEN_SORT  = 4001;
	public static final int REQUEST_PEN_REGISTRATION = 4002;
	public static final int REQUEST_CODE_SELECT_IMAGE_OBJECT = 4003;
	public static final int REQUEST_PEN_COPY_REGISTRATION = 4004;


	/**
	 * Gives one-digit values two characters: 7 gives "07" and 12 gives "12". Any value below 10,
	 * negatives included, simply gets a "0" prefix.
	 */
	public static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * Strips separators by fixed positions. A 19-character yyyy-MM-dd HH:mm:ss value keeps
	 * characters 0-3, 5-6, 8-9, 11-12, 14-15 and 17-18, giving 14 digits, and a 10-character
	 * yyyy-MM-dd value keeps 0-3, 5-6 and 8-9. Lengths 14 and 8 pass through unchanged, while null
	 * or any other length returns null. The separator characters themselves are not checked.
	 */
	public static String convertTimeFormat(String str_time) {
		String buf = null;
		if (str_time != null) {

			if (str_time.length() == 19 ) {
				buf = str_time.substring(0, 4) + str_time.substring(5, 7)
						+ str_time.substring(8, 10) + str_time.substring(11, 13)
						+ str_time.substring(14, 16) + str_time.substring(17, 19);

			} else if (str_time.length() == 10 ) {
				buf = str_time.substring(0, 4) + str_time.substring(5, 7) + str_time.substring(8, 10);
			} else if (str_time.length() == 14 || str_time.length() == 8) {
				buf = str_time;
			}

		}
		return buf;
	}

	/**
	 * The context must be an Activity because of the cast. font_dp is applied in SP units to a
	 * throwaway TextView, and the method returns the pixel width of the tight glyph bounds of str
	 * under that paint.
	 */
	public static float getWidthOfText(Context context, String str, float font_dp) {
		DisplayMetrics outMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);

		float density = outMetrics.density;

		TextView textView = new TextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_dp);

		Rect bounds = new Rect();
		Paint textPaint = textView.getPaint();
		textPaint.getTextBounds(str, 0, str.length(), bounds);
		float widthpx = (float) bounds.width();

		return widthpx;
	}
	
	
	
	/**
	 * True whenever the system reports an active network, without asking whether that network is
	 * connected.
	 */
	public static Boolean netConnectionCheck(Context context) {
		Boolean result = false;

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();

		if (info != null) {
			result = true;
		}

		return result;
	}

	public static Boolean isDebug(Context context) {
		// Tests the FLAG_DEBUGGABLE bit in the app's ApplicationInfo flags.
		Boolean debug = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
		
		return debug;
	}
	
	/**
	 * True only for the three exact package names listed; any other package gives false.
	 */
	public static Boolean isPennote(Context context) {
		Boolean ispennote = false;
		if ( (context.getPackageName().equals("com.weltelor.fpactivity21demoNoteSamsungApps")) ||
			  (context.getPackageName().equals("com.weltelor.fpactivity21demoNoteTstore")) ||
			  (context.getPackageName().equals("com.weltelor.fpactivity21demoNotePlayStore")))
		{
			ispennote = true;
		}
		
		return ispennote;
		
	}
	
	/**
	 * Builds the app's private data path from a fixed /data/data/ prefix and the package name,
	 * ending in a slash so a file name can be appended.
	 */
	public static String getPath_DB(Context context) {
		
		return "/data/data/" +context.getPackageName()  +"/databases/";
	}
	
	public static String getPath_FILE(Context context) {
		return "/data/data/" + context.getPackageName()  + "/files/";
	}
	
	/**
	 * request Android Sync Adapter Synchronization
	 * @param context
	 */
	public static void requestSync(Context context) {
		// For every com.google account, checks each registered sync adapter of that account type
		// and requests a sync only where getIsSyncable is positive; 0 means not syncable and a
		// negative value means undecided. The same empty extras bundle goes with each request.
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		Bundle extras = new Bundle();
		
		for (int i = 0; i < accounts.length; ++ i) {
			SyncAdapterType[] adapterTypes = ContentResolver.getSyncAdapterTypes();
			for (SyncAdapterType adapterType : adapterTypes) {
				if (accounts[i].type.equals(adapterType.accountType)) {
					boolean syncAutoEnabled = (ContentResolver.getIsSyncable(
							accounts[i], adapterType.authority) > 0);
					if (syncAutoEnabled) {
						ContentResolver.requestSync(accounts[i], adapterType.authority, extras);
					}
				}
			}
		}
	}
	
	
	/**
	 * applyDimension multiplies by the display density and the cast truncates, so 10 dp at density
	 * 1.75 gives 17.5 and returns 17.
	 */
	public static int dp2px(Context context, int DP) {
	    float px = TypedValue.applyDimension(
	            TypedValue.COMPLEX_UNIT_DIP, DP, context.getResources()
	                    .getDisplayMetrics());
	    return (int) px;
	}
	
	/**
	 * Pixel width and height from the resources' display metrics, returned as x and y of a Point.
	 */
	public static Point getscreenSize(Context context) {
		Point p = new Point(context.getResources().getDisplayMetrics().widthPixels,context.getResources().getDisplayMetrics().heightPixels);
		return p;
	}
}
