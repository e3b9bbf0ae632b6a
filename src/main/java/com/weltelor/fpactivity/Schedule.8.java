package com.weltelor.fpactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.weltelor.fpactivity.manager.db.GoogleCalendarDB;
import com.weltelor.fpactivity.manager.db.ScheduleManager;
import com.weltelor.fpactivity.service.AlarmService;
import com.weltelor.fpactivity.utils.ApplicationBase;
import com.weltelor.fpactivity.utils.SystemDateFormat;
import java.util.Calendar;

public class Schedule extends BaseActivity
implements CalendarsColumns, EventsColumns, View.OnTouchListener, View.OnClickListener
{
    static private float 			 density;
    static public boolean			 m_IsTimeTableView   = true;

    private Context                  m_Context           = this;
    private ViewFlipper              m_ViewFlipper_Schedule;
    private ScrollView               m_ScrollView_Schedule;
    private LinearLayout             m_LinearLayout_registbutton;
    private LinearLayout             m_LinearLayout_calendarbutton;
    private LinearLayout             m_LinearLayout_homebutton;
    private ImageView                registbutton;
    private ImageView                calendarbutton;
    private ImageView                homebutton;
    private LinearLayout             schedule_primarytask_button;
    private LinearLayout             schedule_majortask_button;
    private LinearLayout             schedule_plog_button;
    private LinearLayout             schedule_google_cal_button;
    private LinearLayout	         schedule_sms_button;
    private LinearLayout			 schedule_ImageView_DeleteIcon;
    private TextView                 m_TextView_ScheduleView;
    private TextView                 tDate;
    private TextView                 tDay;
    private TextView                 m_Calendar_info;

    private int                      m_Year;
    private int                      m_Month;
    private int                      m_Day;
    private int                      m_DayOfWeek;
    private int                      m_time;

    private Calendar                 m_Current_Calendar;
    /**
     * Indexed by the 0-based Calendar month. The February slot stays 0 until getFebDays runs, so
     * any lookup before that sees a zero-length February.
     */
    private int[]                    m_DaysOfMonths      = {31, 0, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    private String[]			     m_GoogleExportStrs;
    private ScheduleManager[]        m_Schedule_DB;

    // mode 0: today, 1: previous day, 2: next day
    private void updateToday(int mode){
        // Filling in February first is enough for both steps, because the year only changes when
        // crossing between December and January, and neither month reads the February entry.
        getFebDays(m_Year);

        switch (mode){
            case 0 :
                m_Current_Calendar.setTimeInMillis(System.currentTimeMillis());
                m_Year = m_Current_Calendar.get(Calendar.YEAR);
                m_Month = m_Current_Calendar.get(Calendar.MONTH);
                m_Day = m_Current_Calendar.get(Calendar.DAY_OF_MONTH);
                m_DayOfWeek = m_Current_Calendar.get(Calendar.DAY_OF_WEEK);
                break;

            case 1 :
                if(m_Day == 1) {
                    if(m_Month == 0) {
                        m_Year--;
                        m_Month = 11;
                    } else {
                        m_Month--;
                    }

                    // After stepping back a month, the day becomes that month's last day. For
                    // example, stepping back from March 1 in a leap year lands on day 29.
                    m_Day  = m_DaysOfMonths[m_Month];
                } else {
                    m_Day--;
                }

                // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and wraps at both ends, so it
                // must keep matching Calendar.SUNDAY and Calendar.SATURDAY as tested in set_date.
                if(m_DayOfWeek == 1) {
                    m_DayOfWeek = 7;

                } else {
                    m_DayOfWeek--;
                }

                break;

            case 2 :
                if(m_Day == m_DaysOfMonths[m_Month]) {
                    if(m_Month == 11) {
                        m_Year++;
                        m_Month = 0;
                    } else {
                        m_Month++;
                    }

                    m_Day = 1;
                } else {
                    m_Day++;
                }

                if(m_DayOfWeek == 7) {
                    m_DayOfWeek = 1;

                } else {
                    m_DayOfWeek++;
                }
                break;
        }
    }

    // Sets the number of days in February for the given year
    private void getFebDays(int year) {
        // Gregorian rule: a year divisible by 4 is a leap year, except centuries, which need to be
        // divisible by 400. So 1900 gets 28 days and 2000 gets 29.
        m_DaysOfMonths[1] = 28;

        if(year % 4 == 0) {
            if(year % 100 == 0) {
                if(year % 400 == 0) {
                    m_DaysOfMonths[1] = 29;
                } else {
                    // The default of 28 is already stored, so a century not divisible by 400 just
                    // returns.
                    return;
                }

            } else {
                m_DaysOfMonths[1] = 29;
            }
        }
    }

    /**
     * Builds a numeric key from the year, the 1-based month (m_Month + 1), the day, and a
     * six-digit time. An index of 0 gives the start of the day (000000); any other index gives
     * 240000, which is above every HHmmss value of that day. A 4-digit year makes a 14-digit
     * number, well inside long range.
     */
    private  Long getTaskDate(int i){
        String sTime;

        if(i == 0)
            sTime = "000000";
        else
            sTime = "240000";

        Long lDate = Long.parseLong(m_Year + ApplicationBase.pad(m_Month + 1) + ApplicationBase.pad(m_Day) + sTime);

        return lDate;
    }

    private void changeImageAsFocused(int iResId){
        switch (iResId) {
            case R.id.schedule_LinearLayout_MainMenu:
                homebutton.setBackgroundColor(Color.parseColor("#e1deda"));
                m_LinearLayout_homebutton.setBackgroundColor(Color.parseColor("#e1deda"));
                break;

            case R.id.schedule_LinearLayout_Calendar:
                calendarbutton.setBackgroundColor(Color.parseColor("#e1deda"));
                m_LinearLayout_calendarbutton.setBackgroundColor(Color.parseColor("#e1deda"));
                break;

            case R.id.schedule_LinearLayout_Regist:
                registbutton.setBackgroundColor(Color.parseColor("#e1deda"));
                m_LinearLayout_registbutton.setBackgroundColor(Color.parseColor("#e1deda"));
                break;

            case R.id.schedule_Button_GoogleIcon:
                schedule_google_cal_button.setBackgroundColor(Color.parseColor("#d8a56b"));
                break;

            case R.id.schedule_Button_MajorTaskIcon:
                schedule_majortask_button.setBackgroundColor(Color.parseColor("#d8a56b"));
                break;

            case R.id.schedule_Button_PlogIcon:
                schedule_plog_button.setBackgroundColor(Color.parseColor("#d8a56b"));
                break;

            case R.id.schedule_Button_PrimaryTaskIcon:
                schedule_primarytask_button.setBackgroundColor(Color.parseColor("#d8a56b"));
                break;

            case R.id.schedule_Button_SmsEmailIcon:
                schedule_sms_button.setBackgroundColor(Color.parseColor("#d8a56b"));
                break;

            case R.id.schedule_ImageView_DeleteIcon:
                schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#d8a56b"));
                break;
        }
    }

    /**
     * All six toolbar icons are reset on every call, whatever resID is. Only the named bottom
     * button gets its own released color.
     */
    private void changeImageAsUnFocused(int resID){
        schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
        schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
        schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
        schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
        schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
        schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));

        switch (resID) {
            case R.id.schedule_LinearLayout_MainMenu:
                homebutton.setBackgroundColor(Color.parseColor("#f2f0ec"));
                m_LinearLayout_homebutton.setBackgroundColor(Color.parseColor("#f2f0ec"));
                break;

            case R.id.schedule_LinearLayout_Calendar:
                calendarbutton.setBackgroundColor(Color.parseColor("#f2f0ec"));
                m_LinearLayout_calendarbutton.setBackgroundColor(Color.parseColor("#f2f0ec"));
                break;

            case R.id.schedule_LinearLayout_Regist:
                registbutton.setBackgroundColor(Color.parseColor("#f2f0ec"));
                m_LinearLayout_registbutton.setBackgroundColor(Color.parseColor("#f2f0ec"));
                break;
        }
    }

	private void viewmode_update()
	{
		if (m_IsTimeTableView)
		{
            m_TextView_ScheduleView.setText(getString(R.string.ScheduleTimetable));

			// Child 0 of the flipper is the timetable and child 1 is the list. It is switched only
			// when the wrong one is showing.
			if (m_ViewFlipper_Schedule.getDisplayedChild() == 1)
				m_ViewFlipper_Schedule.setDisplayedChild(0);
			
			fillData_TimeTable();	
		}
		else
		{
            m_TextView_ScheduleView.setText(getString(R.string.ScheduleList));
			
			if (m_ViewFlipper_Schedule.getDisplayedChild() == 0)
				m_ViewFlipper_Schedule.setDisplayedChild(1);
			
			fillData_List();
		}

		set_date();
	} 
		
	private void schedulemodetime_update()
	{
        // Posted so the scroll runs after the pending layout pass; scrolling an unmeasured
        // ScrollView has no effect.
        m_ScrollView_Schedule.post(new Runnable()
        {	    	 
    	    public void run()
    	    {		
            	Calendar currentDate = Calendar.getInstance();
            	int hour;
            	
            	// An m_time of -1 means no hour was requested, so the current hour is used.
            	if (m_time == -1)
            		hour = currentDate.get(Calendar.HOUR_OF_DAY);
            	else
            		hour = m_time;
            			
        		// Each hour row is 60 dp tall. Backing off 100 dp leaves the target hour below the
        		// top edge. With hour 9 and density 2, that gives (540 - 100) * 2 = 880 px.
        		// ScrollView clamps the negative result for hour 0 to 0.
        		m_ScrollView_Schedule.scrollTo(0, (int)((hour * 60 - 100) * density));
        		
        		updateCurrentTime();
            }
        });

	}
	
    private void updateCurrentTime() {    	
        Calendar currentDate = Calendar.getInstance();
        int overflow = 0;

        // The marker moves only in half-hour steps. A minute value of exactly 30 still counts as
        // the first half of the hour.
        if(currentDate.get(Calendar.MINUTE) > 30)
        	overflow = (int)(30 * density);
        
        FrameLayout timelable = (FrameLayout)findViewById(R.id.schedule_FrameLayout_CurrentTime);
    		View image   = (View)findViewById(R.id.schedule_ImageView_CurrentTime);
        
    	int centerH = image.getHeight() / 2;   	
    	// The hour height is truncated to whole pixels before multiplying, while the scroll offset
    	// truncates the whole product. At fractional densities the two can drift apart by a few
    	// pixels late in the day. Example: hour 14, density 1.5, minute 45, image height 20 gives
    	// 14 * 90 - 10 + 45 = 1295.
    	int currentH = currentDate.get(Calendar.HOUR_OF_DAY) * (int)(60 * density) - centerH + overflow;
    		
        timelable.setPadding(0, currentH, 0, 0);
    }
    
	private void set_date()
	{
		// Only the date fields are replaced; the time of day stays at the current time.
		Calendar currentDate = Calendar.getInstance();

		currentDate.set(Calendar.YEAR, m_Year);
		currentDate.set(Calendar.MONTH, m_Month);
		currentDate.set(Calendar.DAY_OF_MONTH, m_Day);
		tDate.setText(m_Day+"");
		tDay.setText(SystemDateFormat.dateString(m_Context, currentDate, SystemDateFormat.DateformatType.EYM));
		m_Calendar_info.setText(SystemDateFormat.CalcLastWeek(currentDate));
		schedule_Time_Setting();
		
		// The holiday table is read once and then reused by every later date change.
		if(Holiday._holidaydb == null)
			new Holiday(this).readholiday();

        boolean bholiday = false;
		Holiday.holidayDB holidaydb = Holiday.checkHoliday(m_Year, m_Month, m_Day);
		
		if(holidaydb != null)
		{
            // A holiday counts only when it is flagged 1 and m_Year lies between startyear and
            // endyear. An endyear of 0 means the holiday has no end year.
            if(holidaydb.isholiday == 1 && (holidaydb.endyear == 0 || holidaydb.endyear >= m_Year) && holidaydb.startyear <= m_Year)			
				bholiday = true;			
		}

		// Checked before Saturday, so a holiday that falls on a Saturday gets the Sunday color.
		if(m_DayOfWeek == Calendar.SUNDAY || bholiday) {
			tDate.setTextColor(Color.parseColor("#c45e35"));
			tDay.setTextColor(Color.parseColor("#c45e35"));

		} else if (m_DayOfWeek == Calendar.SATURDAY) {
            tDate.setTextColor(Color.parseColor("#6c93d0"));
            tDay.setTextColor(Color.parseColor("#6c93d0"));

        } else {
            tDate.setTextColor(Color.parseColor("#49423a"));
            tDay.setTextColor(Color.parseColor("#49423a"));
        }
	}
    //Database, Intent-------------------------------------------------

	private void alarmupdate()
	{
        Intent NotificationIntent = new Intent(this, AlarmService.class);
        startService(NotificationIntent);
	}    	
		
	private void privatetaskexport(String str)
	{
		Intent intent = new Intent(this, PrimaryTaskRegistration.class);
		intent.putExtra("YEAR", m_Year);
		intent.putExtra("MONTH", m_Month);
		intent.putExtra("DAY", m_Day);
		intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
		intent.putExtra("CONTENT", str);
		intent.addFlags(11);
		startActivity(intent);
		finish();
	} 
	
	private void majorexport(String str)
	{
		Intent intent = new Intent(this, MajorTaskRegistration.class);
		intent.putExtra("CONTENT", str);
		intent.addFlags(11);
		startActivity(intent);
		finish();
	} 
	
	private void plogexport(String str)
	{
		Intent intent = new Intent(this, PlogRegistration.class);
		intent.putExtra("YEAR", m_Year);
		intent.putExtra("MONTH", m_Month);
		intent.putExtra("DAY", m_Day);
		intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
		intent.putExtra("CONTENT", str);
		intent.addFlags(11);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Returns true whenever the entry is not from a Google calendar, even if only the warning
	 * toast is shown. Returns false for Google entries.
	 */
	private boolean googleexport(int position, Long date, String content)
	{	
		int nRecordCount = 0;
		
		if (!m_Schedule_DB[position].isGoogleCalendar)
		{		
			// count calendars that are not read-only
			for (int i=0; i<GoogleCalendarDB.calcnt; i++)
			{
				// Per the comment above, an access level of 200 marks a read-only calendar. The
				// count and the copy loop must use the same test, or m_GoogleExportStrs is sized
				// wrong.
				if (GoogleCalendarDB.CalAccess[i] != 200)
					nRecordCount++;
			}

			if (nRecordCount == 0)
				Toast.makeText(m_Context, getString(R.string.schedule_google_id_warning), Toast.LENGTH_SHORT).show();
			else
			{		
				m_GoogleExportStrs = new String[nRecordCount];

	        	for (int i=0, j=0; i<GoogleCalendarDB.calcnt; i++)
	        	{	        		
	        		if (GoogleCalendarDB.CalAccess[i] != 200)
	        		{
	        			m_GoogleExportStrs[j] = GoogleCalendarDB.CalName[i];
	        			j++;
	        		}
	        	}
				
	        	onCreateDialog(5, position);

	        }
			
			return true;	
		}
		else
			return false;
	}
	
	private void share(String str)
	{
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
		intent.putExtra(android.content.Intent.EXTRA_TEXT, str);
		
		try 
		{
		    startActivity(Intent.createChooser(intent, "Send"));
		} 
		catch (android.content.ActivityNotFoundException ex) 
		{
		    Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}		
	}

	/**
	 * Only repeating entries go through the access checks. Local entries are blocked at level 200,
	 * and Google entries need exactly level 700. A non-repeating entry goes straight to dialog 2.
	 */
	private void delete(int position, Long date, String content)
	{
		if (m_Schedule_DB[position].Repeat > 0)
		{	
			if (!m_Schedule_DB[position].isGoogleCalendar)
			{
				if (m_Schedule_DB[position].AccessLevel == 200)
					Toast.makeText(m_Context, getString(R.string.disable_edit), Toast.LENGTH_SHORT).show();
				else
					onCreateDialog(3, position);					
			}				
			else
			{
				if (m_Schedule_DB[position].AccessLevel != 700)
					Toast.makeText(this, getString(R.string.disable_delete), Toast.LENGTH_SHORT).show();
				else
					onCreateDialog(4, position);					
			}
		}
		else
			onCreateDialog(2, position);
	}

}
