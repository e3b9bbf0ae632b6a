/*
 * Formats dates for display in two ways. The getString overloads read the system date-format
 * setting, falling back to yyyy-MM-dd, and replace its yyyy, MM and dd tokens with zero-padded
 * parts. Those parts come from a Calendar, epoch milliseconds, or a yyyyMMdd string or int.
 * dateString instead picks a SimpleDateFormat pattern from string resources by DateformatType.
 * getLong and getSystemNow build compact yyyyMMdd and yyyyMMddHHmmss digit forms, and CalcLastWeek
 * writes a day-of-year ordinal with the week number.
 */
package com.weltelor.fpactivity21demo.utils;

import android.content.Context;
import android.provider.Settings;

import com.weltelor.fpactivity21demo.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SystemDateFormat 
{
	
	/**
	 * Calendar months start at 0, so 1 is added before padding. Only the exact tokens yyyy, MM and
	 * dd are replaced, so other letters in the setting, such as yy or a single d, stay as literal
	 * text.
	 */
	public static String getString(Context context, Calendar pCal) {
		String buf;
		
		String format  = getDateFormatSetting(context);
		String year = Integer.toString(pCal.get(Calendar.YEAR));
		String month = ApplicationBase.pad(pCal.get(Calendar.MONTH) + 1);
		String date = ApplicationBase.pad(pCal.get(Calendar.DAY_OF_MONTH));
		buf = format.replace("yyyy", year).replace("MM", month).replace("dd", date);
		return buf;
	}
	
	private static String getDateFormatSetting(Context context) {
		// The system setting may be unset; then null comes back and yyyy-MM-dd is used.
		String format = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
		return format != null ? format : "yyyy-MM-dd";
	}
	
	
	
	/**
	 * Same as the Calendar version, after loading the epoch milliseconds into a Calendar in the
	 * default time zone.
	 */
	public static String getString(Context context, long date) {
		Calendar c = Calendar.getInstance();
		String buf;
		
		String format  = getDateFormatSetting(context);
		c.setTimeInMillis(date);
		String year = Integer.toString(c.get(Calendar.YEAR));
		String month = ApplicationBase.pad(c.get(Calendar.MONTH) + 1);
		String date_ = ApplicationBase.pad(c.get(Calendar.DAY_OF_MONTH));
		buf = format.replace("yyyy", year).replace("MM", month).replace("dd", date_);
		return buf;
	}
	
	/**
	 * Expects an already padded yyyyMMdd in the first eight characters. A shorter string throws
	 * StringIndexOutOfBoundsException, and characters past the eighth are ignored.
	 */
	public static String getString(Context context, String date) {
		
		String buf;
		
		String format  = getDateFormatSetting(context);
		String year =date.substring(0, 4);
		String month = date.substring(4, 6);
		String date_ = date.substring(6, 8);
		buf = format.replace("yyyy", year).replace("MM", month).replace("dd", date_);
		return buf;
	}
	
	

		
	
	/**
	 * The int is turned into text and split like the String version, so it must print as eight
	 * yyyyMMdd digits; fewer digits throw StringIndexOutOfBoundsException.
	 */
	public static String getString(Context context, int date) {
			
			String buf;
			
			String format  = getDateFormatSetting(context);
			String mDate = Integer.toString(date);
			String year =mDate.substring(0, 4);
			String month = mDate.substring(4, 6);
			String date_ = mDate.substring(6, 8);
			buf = format.replace("yyyy", year).replace("MM", month).replace("dd", date_);
			return buf;
		}
		
	/**
	 * Concatenates the year with the padded month and day and parses the digits, so month 3 and
	 * day 9 append "03" and "09". mMonth is used as given, so callers pass a 1-based month, unlike
	 * Calendar.MONTH; context is not used.
	 */
	public static Long getLong(Context context, int mYear, int mMonth, int mDay) {
			Long TaskDate = Long.parseLong(mYear + ApplicationBase.pad(mMonth)+
					ApplicationBase.pad(mDay));
			
			return TaskDate;
		}

	
	/**
	 * get Now time return Mytime format string
	 */
	public static String getSystemNow() {
		// Current local time as yyyyMMddHHmmss with 24-hour hours; the year is not padded, so it
		// has four digits only for years 1000 and later.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		String ModifyTime = calendar.get(Calendar.YEAR)
				+ ApplicationBase.pad((calendar.get(Calendar.MONTH)+1))
				+ ApplicationBase.pad(calendar.get(Calendar.DAY_OF_MONTH))
				+ ApplicationBase.pad(calendar.get(Calendar.HOUR_OF_DAY))
				+ ApplicationBase.pad(calendar.get(Calendar.MINUTE))
				+ ApplicationBase.pad(calendar.get(Calendar.SECOND));
		return ModifyTime;
	}		
	
	
	
	public enum DateformatType
	{
		YMDE, YMD, MDE, EYM, MD, MY, M, Y, MD_SHORT, M_SHORT, YMD_SHORT, YMD_SHORT_A, MY_SHORT, DE, DE_SHORT,
	}
		
	/**
	 * Each type maps to its own pattern resource, so output follows the current locale's strings,
	 * and SimpleDateFormat uses the default locale for day and month names. A null type throws
	 * NullPointerException at the switch; the default branch uses the YMDE pattern.
	 */
	public static String dateString(Context pContext, Calendar pCalendar, DateformatType pDateformatType)
	{
		String str;
		
		SimpleDateFormat sdf;
		
		switch (pDateformatType) {
		case YMDE:
			
			
			
			sdf = new SimpleDateFormat(pContext.getString(R.string.dateformat_ymde));
			
			break;
			
		case YMD:
			sdf = new SimpleDateFormat(pContext.getString(R.string.dateformat_ymd));
			break;
			
		case MDE:
			sdf = new SimpleDateFormat(pContext.getString(R.string.dateformat_mde));
			
			break;
			
		case EYM:
			sdf = new SimpleDateFormat(pContext.getString(R.string.dateformat_eym));
			
			break;
			
		case MD:
			sdf = new SimpleDateFormat(pContext.getString(R.string.dateformat_md));
			break;
			
		case MY:
			sdf = new SimpleDateFormat(pContext.getString(R.string.dateformat_my));
			break;
			
		case M:
			sdf = new SimpleDateFormat(pContext.getString(R.string.dateformat_m));
			break;
			
		case Y:
			sdf = new SimpleDateFormat(pContext.getString(R.string.dateformat_y));
			break;
			
		case MD_SHORT:
			sdf = new SimpleDateFormat(pContext.getString(R.string.dateformat_md_short));
			break;
		case M_SHORT:
			sdf = new SimpleDateFormat(pContext.getString(R.string.dateformat_m_short));
			break;
		case YMD_SHORT:
			sdf = new SimpleDateFormat(pContext.getString(R.string.dateformat_ymd_short));
			break;
		case YMD_SHORT_A:
			sdf = new SimpleDateFormat(pContext.getString(R.string.dateformat_ymd_short_a));
			break;			
			
		case MY_SHORT:
			sdf = new SimpleDateFormat(pContext.getString(R.string.dateformat_my_short));
			break;
			
		case DE:
			sdf = new SimpleDateFormat(pContext.getString(R.string.dateformat_de));
			break;	
			
		case DE_SHORT:
			sdf = new SimpleDateFormat(pContext.getString(R.string.dateformat_de_short));
			break;	

			
		default:
			sdf = new SimpleDateFormat(pContext.getString(R.string.dateformat_ymde));
			
			break;
		}
		
		
		
		
		
		
		str = sdf.format(pCalendar.getTime());		
		
	
		return str;
		
	}
	
	
	/**
	 * Sets the caller's calendar to Monday-first weeks, changing that object, so WEEK_OF_YEAR
	 * counts Monday-start weeks. The day of year gets an English ordinal suffix from its last
	 * digit, with 11 to 13 in the last two digits forced to "th". Day 22 gives "22nd" and day 112
	 * gives "112th", producing text like "22nd Day, Week N".
	 */
	public static String CalcLastWeek(Calendar calendar)
	{
		String calstr;
	  	
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
		int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
		int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
		int remain;
		String howmanyDay;
	  	
		remain = lastDay - currentDay;
		switch (currentDay % 10)
		{
		case 1:
			howmanyDay = "st";
			break;
			
		case 2:
			howmanyDay = "nd";
			break;

		case 3:
			howmanyDay = "rd";
			break;
		default:
			howmanyDay = "th";
			break;
		}
		// 11th, 12th, 13th (and 111th, ...) take "th"
		if (currentDay % 100 >= 11 && currentDay % 100 <= 13)
			howmanyDay = "th";

		
	  	
		calstr = String.format("%d%s Day, Week %d", currentDay, howmanyDay, currentWeek);
		return calstr;
	}	

}
