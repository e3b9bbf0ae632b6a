/*
 * Provides the Android screen that creates, edits, postpones and deletes one task in the
 * PrimaryTask table, together with its repetition rule. onCreate takes the mode from the intent
 * flags and fills date, content, priority, status and rule from the extras or the stored row;
 * setDefaultValues then resets some of them per mode. Touch handlers move the date or open dialogs
 * and child screens, whose answers arrive in onActivityResult. saveTask and deletetask write
 * PrimaryTask, Mask and MainTask rows according to the same mode. Most form state lives in static
 * fields shared by every instance, and the static getStartDate computes the next occurrence of a
 * rule.
 */
package com.weltelor.fpactivity21demo;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelor.fpactivity21demo.manager.db.DBAdapter;
import com.weltelor.fpactivity21demo.utils.ApplicationBase;
import com.weltelor.fpactivity21demo.utils.SystemDateFormat;

import java.util.Calendar;

public class PrimaryTaskRegistration extends BaseActivity implements View.OnTouchListener, AdapterView.OnItemSelectedListener {
	
	/**
	 * Values compared with the intent's getFlags() to pick the mode: 0 creates a blank task, 10 to
	 * 13 create one from another screen, and 1 to 4 edit an existing row. ACTIVITY_DELAY and
	 * ACTIVITY_REPETITION are request codes for startActivityForResult, so ACTIVITY_REPETITION
	 * sharing the value 1 with ACTIVITY_EDIT causes no clash.
	 */
	private static final int ACTIVITY_CREATE = 0;
	private static final int ACTIVITY_CREATE_BY_PRIMARY = 10;
	private static final int ACTIVITY_CREATE_BY_SCHEDULE = 11;
	private static final int ACTIVITY_CREATE_BY_PLOG = 12;
	private static final int ACTIVITY_CREATE_BY_MAJOR = 13;
	private static final int ACTIVITY_EDIT = 1;
	private static final int ACTIVITY_EDIT_ONE = 2;
	private static final int ACTIVITY_EDIT_ALL = 3;
	private static final int ACTIVITY_EDIT_AFTER = 4;
	private static final int ACTIVITY_DELAY = 5;
	private static final int ACTIVITY_REPETITION = 1;
	/**
	 * Created once when the class loads. getStartDate works on a clone, so this shared instance is
	 * never moved, and each clone starts from the class-load time before its year, month and day
	 * are set.
	 */
	private static Calendar Basecalendar = Calendar.getInstance();
	/**
	 * Repetition kinds as stored in the Repeat column, with 0 meaning no repetition; only the
	 * month-week and year-month-week kinds (4 and 6) use the weekday mask and the week order.
	 */
	private static final int REPETITION_DAY = 1;
	private static final int REPETITION_WEEK = 2;
	private static final int REPETITION_MONTH_DAY = 3;
	private static final int REPETITION_MONTH_WEEK = 4;
	private static final int REPETITION_YEAR_MONTH_DAY = 5;
	private static final int REPETITION_YEAR_MONTH_WEEK = 6;
	/**
	 * Arguments for updateToday. TODAY leaves the date as loaded, while TASK_DAY turns a 1-based
	 * month into the 0-based month the rest of the class uses.
	 */
	private static final int PREVIOUS_DAY = 1;
	private static final int NEXT_DAY = 2;

	private static final int TASK_DAY = 3;
	private static final int TODAY = 0;
	
	/**
	 * Days per month, indexed from 0 for January. The February slot is 0 until getFebDays writes
	 * 28 or 29, so getFebDays must run before this table is read.
	 */
	private static int[] m_DaysOfMonth = {31,0,31,30,31,30,31,31,30,31,30,31};
	/**
	 * Current choices of the form, kept static. Priority and status are indexes into PRIORITIES
	 * and STATUSES, and the m_Repetition_* fields hold the rule that saveTask writes and that is
	 * passed to the repetition screen.
	 */
	private static int m_PriorityIdx = 0;
	private static int m_StatusIdx = 0;
	private static int m_StatusChangeIsFirst = 0;
	/**
	 * Priority, status and creation time as read from the stored row in the edit modes.
	 */
	private static int m_Before_PriorityIdx = 0;
	private static int m_Before_StatusIdx = 0;
	private static String m_Before_CreateTime = null;
	private static int m_Repetition_Set_EndDate = 0;
	private static int m_Repetition_Time = 0;
	private static int m_Repetition_DayOfWeek = 0;
	private static int m_Repetition_WeekOrder = 0;
	private static int m_Repetition_Idx = 0;
	private static String m_ModifyTime = null;
	private static Long m_Repetition_Start_Date = 0L;
	private static Long m_Repetition_EndDate = 0L;
	
	/**
	 * Repetition rule as it stood before editing, or as last returned by the repetition screen.
	 * saveTask uses these for the new series in ACTIVITY_EDIT_AFTER, and the button label uses the
	 * month and day parsed from the start date.
	 */
	private static int m_Before_Repetition_Set_EndDate = 0;
	private static int m_Before_Repetition_Time = 0;
	private static int m_Before_Repetition_Month = 0;
	private static int m_Before_Repetition_Day = 0;
	private static int m_Before_Repetition_delay_time = 0;
	private static int m_Before_Repetition_DayOfWeek = 0;
	private static int m_Before_Repetition_WeekOrder = 0;
	private static int m_Before_Repetition_Idx = 0;
	private static Long m_Before_Repetition_Start_Date = 0L;
	private static Long m_Before_Repetition_EndDate = 0L;
	private static String m_Before_Content = null;
	private static String m_Before_Phonedatakey = null;
	
	/**
	 * Outputs of getStartDate, reset at the start of every call. m_isFirstDB is set when the
	 * series start equals the given day, and m_isLastDB when the search passes the end date.
	 * m_isSecondDB_FromFirst depends on how many occurrences were stepped over, and
	 * m_isSecondDB_FromLast is set when the occurrence after the returned one passes the end date.
	 */
	public static boolean m_isFirstDB = false;
	public static boolean m_isLastDB = false;
	public static boolean m_isSecondDB_FromFirst = false;
	public static boolean m_isSecondDB_FromLast = false;
	
	/**
	 * Mode read from the intent flags in onCreate; saveTask, deletetask and the status dialog
	 * branch on it.
	 */
	private static int m_EditFlag = 0;
	/**
	 * One bit per weekday, Sunday first: index i stands for Calendar day i+1, so 0x40 is SUNDAY
	 * (1) and 0x01 is SATURDAY (7). A mask of 0x22 selects Monday (index 1) and Friday (index 5).
	 */
	private static int[] m_DaysOfWeekInHexa = {0x40,0x20,0x10,0x08,0x04,0x02,0x01};
	/**
	 * Records which screen launched this one. On back, cancel or save, the class returns to that
	 * screen and then clears all four flags.
	 */
	private static boolean m_IsActivityCreatedByPrimaryTask = false;
	private static boolean m_IsActivityCreatedBySchedule = false;
	private static boolean m_IsActivityCreatedByPlog = false;
	private static boolean m_IsActivityCreatedByMajorTask = false;
	/**
	 * Row id and GUIDKey of the MainTask record passed in with ACTIVITY_CREATE_BY_MAJOR; saveTask
	 * marks that row deleted after storing the new task.
	 */
	private static String m_MajorDBPhoneDataKey;
	private static Long m_MajorDBPosition;
	
	private Context m_ContextThis = this;
	private DBAdapter m_DBAdapter;
	/**
	 * Key pair that identifies the stored row in the edit modes; every update and delete filters
	 * on both _id and GUIDKey.
	 */
	private String m_PhoneDataKey;
	private Long m_RowId;
	private Cursor m_Cursor;
	
	// widget
	private EditText m_EditText_Content;
	private Button m_Spinner_Priority;
	private Button m_Spinner_Status;
	
	/**
	 * Date shown on the screen, with the month 0-based after onCreate; m_DayOfWeek counts 1 to 7
	 * and wraps in updateToday.
	 */
	private int m_Year;
	private int m_Month;
	private int m_Day;	
	private int m_DayOfWeek;
	/**
	 * yyyymmdd string for a postponed task, set from the calendar popup result; saveTask writes it
	 * as the date of the postponed copy.
	 */
	private String m_DelayTime;
	private String m_nullValue = null;
	
	/**
	 * X positions of the touch down and touch up on the date text, compared in onTouch to detect a
	 * swipe.
	 */
	private float m_XAtDown;
	private float m_XAtUp;
	/**
	 * Chooses the direction onActivityResult steps the status when a postpone is cancelled:
	 * forward when true, backward when false.
	 */
	private boolean m_isRightArrow = false;
	
	private Button ImageViewConfirm;
	private Button ImageViewCancle;
	private Button ImageViewDelete;
	private Button ImageViewSetRepetition;
	
	private String[] DAYS_OF_WEEK = null;
	private ScrollView Scrollview;

	private final int m_POSTPONE_VALUE = 4;
	private final int m_PRIORITY_VALUE = 3;
	private final int m_STATUS_VALUE = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.primary_task_registration);
		DAYS_OF_WEEK = this.getResources().getStringArray(R.array.DaysOfWeek);
		PRIORITIES = this.getResources().getStringArray(R.array.m_Priorities);
		STATUSES = this.getResources().getStringArray(R.array.m_Status);
		
		m_EditText_Content = (EditText)findViewById(R.id.primaryTaskRegistration_EditText_Content);
		
		m_Spinner_Priority = (Button)findViewById(R.id.primaryTaskRegistration_Spinner_Priority);
		m_Spinner_Priority.setOnTouchListener(this);
		m_Spinner_Status = (Button)findViewById(R.id.primaryTaskRegistration_Spinner_Status);
		m_Spinner_Status.setOnTouchListener(this);
		
		findViewById(R.id.primaryTaskRegistration_TextView_Day).setOnTouchListener(this);
		findViewById(R.id.primaryTaskRegistration_LinearLayout_DayLeftArrow).setOnTouchListener(this);
		findViewById(R.id.primaryTaskRegistration_LinearLayout_DayRightArrow).setOnTouchListener(this);		
		
		m_RowId = null;
		m_PhoneDataKey = null;
		m_IsActivityCreatedByPrimaryTask = false;
		m_IsActivityCreatedBySchedule = false;
		m_IsActivityCreatedByPlog = false;
		m_IsActivityCreatedByMajorTask = false;
		// The intent flags, not an extra, carry the mode. The extras carry the row id and key, and
		// when there are no extras the whole date and content setup below is skipped.
		Bundle bundle_PT_Regist = this.getIntent().getExtras();
		Intent intent = this.getIntent();
		m_EditFlag = intent.getFlags();
					
		if(bundle_PT_Regist != null)
		{  
		// getLong returns 0 when "_id" is absent, so the creation modes hold row id 0.
		m_RowId = bundle_PT_Regist.getLong("_id");
		m_PhoneDataKey = bundle_PT_Regist.getString("GUIDKey");
		
		if(m_EditFlag == ACTIVITY_CREATE)
		{
			// The defaults 2010, 7 and 13 apply only when the extras lack a date. The month here
			// is already 0-based, because TODAY leaves it untouched and getTaskDate adds 1 when
			// saving.
			m_Year = intent.getIntExtra("YEAR",2010);	
			m_Month = intent.getIntExtra("MONTH",7);	
			m_Day = intent.getIntExtra("DAY",13);
			m_DayOfWeek = intent.getIntExtra("DAY_OF_WEEK",TASK_DAY);
			updateToday(TODAY);
		}
		else if(m_EditFlag == ACTIVITY_CREATE_BY_PRIMARY || m_EditFlag == ACTIVITY_CREATE_BY_SCHEDULE || m_EditFlag == ACTIVITY_CREATE_BY_PLOG || m_EditFlag == ACTIVITY_CREATE_BY_MAJOR)
		{
			m_Year = intent.getIntExtra("YEAR",2010);		
			m_Month = intent.getIntExtra("MONTH",7);	
			m_Day = intent.getIntExtra("DAY",13);
			m_DayOfWeek = intent.getIntExtra("DAY_OF_WEEK",TASK_DAY);
			String content = intent.getStringExtra("CONTENT");
			m_MajorDBPosition = intent.getLongExtra("POSITION", 999);
			m_MajorDBPhoneDataKey = intent.getStringExtra("PHONEDATAKEY");
			m_EditText_Content.setText(content);
			// Tasks pushed in from another screen start with priority index 3 and with the CONTENT
			// text passed in.
			m_PriorityIdx = 3;
			m_Spinner_Priority.setText(PRIORITIES[m_PriorityIdx]);
						
			if(m_EditFlag == ACTIVITY_CREATE_BY_PRIMARY)
				m_IsActivityCreatedByPrimaryTask = true;
			else if(m_EditFlag == ACTIVITY_CREATE_BY_SCHEDULE)
				m_IsActivityCreatedBySchedule = true;
			else if(m_EditFlag == ACTIVITY_CREATE_BY_PLOG)
				m_IsActivityCreatedByPlog = true;
			else if(m_EditFlag == ACTIVITY_CREATE_BY_MAJOR)
				m_IsActivityCreatedByMajorTask = true;
			
			updateToday(TODAY);	
		}
		else
		{
			// The edit modes load the stored row. The result of moveToFirst is not checked, so the
			// query must match a row for the getters below to read data.
			DBAdapter m_DBAdapter = new DBAdapter(this);
			m_DBAdapter.open();
			
			m_Cursor = m_DBAdapter.selectAll("PrimaryTask", "_id="+m_RowId+" and GUIDKey=?", new String[] { m_PhoneDataKey }, null, null, null);
			m_Cursor.moveToFirst();		
			
			m_Before_CreateTime = m_Cursor.getString(m_Cursor.getColumnIndex("CreateTime"));
			m_Before_PriorityIdx = m_Cursor.getInt(m_Cursor.getColumnIndex("Priority"));
			m_Before_StatusIdx = m_Cursor.getInt(m_Cursor.getColumnIndex("Status"));
			
			m_Before_Repetition_Idx= m_Cursor.getInt((m_Cursor.getColumnIndex("Repeat")));		
			// The repetition columns are read only for a repeating row. Otherwise every
			// before-value is zeroed, so no rule carries over from an earlier instance through the
			// static fields.
			if(m_Before_Repetition_Idx > 0)
			{
			// set repeat
				m_Before_Repetition_Set_EndDate = m_Cursor.getInt(m_Cursor.getColumnIndex("IsSetRepeatEndTime"));	
				m_Before_Repetition_Time = m_Cursor.getInt(m_Cursor.getColumnIndex("RepeatTime"));									
				m_Before_Repetition_WeekOrder = m_Cursor.getInt(m_Cursor.getColumnIndex("RepeatWeekOrder"));
				m_Before_Repetition_DayOfWeek = m_Cursor.getInt(m_Cursor.getColumnIndex("RepeatDayOfWeek"));				
			// set repeat start
				m_Before_Repetition_Start_Date= m_Cursor.getLong(m_Cursor.getColumnIndex("RepeatStartDate"));
				// RepeatStartDate is a yyyymmdd number, so characters 4–5 are the month and 6–7
				// the day: 20140315 gives month 3 and day 15. These values feed the label of the
				// monthly and yearly rules.
				m_Before_Repetition_Month = Integer.parseInt(String.valueOf(m_Before_Repetition_Start_Date).substring(4, 6));
				m_Before_Repetition_Day = Integer.parseInt(String.valueOf(m_Before_Repetition_Start_Date).substring(6, 8));
			// set repeat endtime
				m_Before_Repetition_EndDate = m_Cursor.getLong(m_Cursor.getColumnIndex("RepeatEndDate"));						
			}else{
				m_Before_Repetition_Start_Date = 0L;
				m_Before_Repetition_Set_EndDate = 0;
				m_Before_Repetition_Time = 0;
				m_Before_Repetition_Day = 0;
				m_Before_Repetition_DayOfWeek = 0;
				m_Before_Repetition_Month = 0;
				m_Before_Repetition_WeekOrder = 0;
				m_Before_Repetition_EndDate = 0L;
			}
			
			// Editing the whole row copies every before-value into the current fields, so the
			// repetition screen and saveTask start from the stored rule.
			if(m_EditFlag == ACTIVITY_EDIT || m_EditFlag == ACTIVITY_EDIT_ALL)
			{
			// load the same task as was clicked in calendar
				int TaskDate = m_Cursor.getInt(m_Cursor.getColumnIndex("TaskDate"));
				String Content = m_Cursor.getString(m_Cursor.getColumnIndex("Content"));
				m_PriorityIdx = m_Before_PriorityIdx;
				m_StatusIdx = m_Before_StatusIdx;
			// load setting of repeat							
				m_Repetition_Set_EndDate = m_Before_Repetition_Set_EndDate;
				m_Repetition_Idx= m_Before_Repetition_Idx;
				m_Repetition_Time = m_Before_Repetition_Time;
				m_Repetition_WeekOrder = m_Before_Repetition_WeekOrder;
				m_Repetition_DayOfWeek= m_Before_Repetition_DayOfWeek;
				m_Repetition_Start_Date= m_Before_Repetition_Start_Date;
				m_Repetition_EndDate = m_Before_Repetition_EndDate;
				StringBuilder SB_TaskDate = new StringBuilder();
				// Editing all occurrences shows the series start date, while a plain edit shows
				// the row's own TaskDate; either way the value is yyyymmdd.
				if(m_EditFlag == ACTIVITY_EDIT_ALL)
					SB_TaskDate.append(m_Cursor.getInt(m_Cursor.getColumnIndex("RepeatStartDate")));
				else
					SB_TaskDate.append(TaskDate);

				// The month parsed here is 1-based, and updateToday(TASK_DAY) below decrements it.
				// For example, 20140305 becomes year 2014, month 2 and day 5.
				m_Year = Integer.parseInt(SB_TaskDate.substring(0,4));
				m_Month = Integer.parseInt(SB_TaskDate.substring(4,6));
				m_Day = Integer.parseInt(SB_TaskDate.substring(6,8));				
				
				m_EditText_Content.setText(Content);
				m_Spinner_Priority.setText(PRIORITIES[m_PriorityIdx]);
				m_Spinner_Status.setText(STATUSES[m_StatusIdx]);
			}
			else if(m_EditFlag == ACTIVITY_EDIT_ONE || m_EditFlag == ACTIVITY_EDIT_AFTER)
			{
			// load the same task as was clicked in calendar
				m_Before_Phonedatakey = m_Cursor.getString(m_Cursor.getColumnIndex("GUIDKey"));
				String Content = m_Cursor.getString(m_Cursor.getColumnIndex("Content"));
				m_Before_Content = Content;
				m_Repetition_Idx = m_Before_Repetition_Idx;
				m_Repetition_Time = m_Before_Repetition_Time;
				m_PriorityIdx = m_Before_PriorityIdx;
				m_StatusIdx = m_Before_StatusIdx;
				m_EditText_Content.setText(Content);
				m_Spinner_Priority.setText(PRIORITIES[m_Before_PriorityIdx]);
				m_Spinner_Status.setText(STATUSES[m_Before_StatusIdx]);
				m_Year = intent.getIntExtra("YEAR",2010);		
				// Adding 1 makes the intent's 0-based month 1-based, like the other edit branch,
				// so m_Today holds yyyymmdd of the clicked day. For example, 2014, 2, 5 gives
				// 20140305 before TASK_DAY turns m_Month back to 2.
				m_Month = intent.getIntExtra("MONTH",7)+1;	
				m_Day = intent.getIntExtra("DAY",13);
				m_Today.append(m_Year)
				.append(ApplicationBase.pad(m_Month))
				.append(ApplicationBase.pad(m_Day));
			}
			// The cursor and adapter are closed here; later writes open a fresh adapter.
			m_Cursor.close();
			m_Cursor = null;
			m_DBAdapter.close();	
			
			updateToday(TASK_DAY);
		}
		
		// Runs after loading, so that for some modes it replaces the loaded priority, status or
		// rule with defaults.
		setDefaultValues(m_EditFlag);
		}
		// Each title holds the marker &tag&, which is later replaced by the interval; with
		// interval 2, the daily title reads the Every string, then 2, then the every-day string.
		m_Repetition_Title[0] = getString(R.string.primaryTaskRepetition_None);
		m_Repetition_Title[1] = getString(R.string.primaryTaskRepetition_Every) + " &tag&" + getString(R.string.primaryTaskRepetition_EveryDay_str1);
		m_Repetition_Title[2] = getString(R.string.primaryTaskRepetition_Every) + " &tag&" + getString(R.string.primaryTaskRepetition_EveryWeek_str2);
		m_Repetition_Title[3] = getString(R.string.primaryTaskRepetition_Every) + " &tag&" + getString(R.string.primaryTaskRepetition_EveryMonth_str1);
		m_Repetition_Title[4] = getString(R.string.primaryTaskRepetition_Every) + " &tag&" + getString(R.string.primaryTaskRepetition_EveryYear_str1);
		
		ImageViewSetRepetition = (Button) findViewById(R.id.primaryTaskRegistration_ImageView_SetRepetition);
		ImageViewSetRepetition.setOnTouchListener(this);
		
		// A weekday label is chosen only for the month-week and year-month-week kinds, and only
		// when the mask holds exactly one day, following the bit order of m_DaysOfWeekInHexa. Any
		// other mask leaves DaysOfWeek unchanged.
		if(m_Repetition_DayOfWeek == 0x40 && (m_Repetition_Idx==REPETITION_MONTH_WEEK || m_Repetition_Idx==REPETITION_YEAR_MONTH_WEEK)) //sun
			DaysOfWeek = getString(R.string.Sunday);
		else if(m_Repetition_DayOfWeek == 0x20 && (m_Repetition_Idx==REPETITION_MONTH_WEEK || m_Repetition_Idx==REPETITION_YEAR_MONTH_WEEK))//mon
			DaysOfWeek = getString(R.string.Monday);
		else if(m_Repetition_DayOfWeek == 0x10 && (m_Repetition_Idx==REPETITION_MONTH_WEEK || m_Repetition_Idx==REPETITION_YEAR_MONTH_WEEK))
			DaysOfWeek = getString(R.string.Tuesday);
		else if(m_Repetition_DayOfWeek == 0x08 && (m_Repetition_Idx==REPETITION_MONTH_WEEK || m_Repetition_Idx==REPETITION_YEAR_MONTH_WEEK))
			DaysOfWeek = getString(R.string.Wedneday);
		else if(m_Repetition_DayOfWeek == 0x04 && (m_Repetition_Idx==REPETITION_MONTH_WEEK || m_Repetition_Idx==REPETITION_YEAR_MONTH_WEEK))
			DaysOfWeek = getString(R.string.Thursday);
		else if(m_Repetition_DayOfWeek == 0x02 && (m_Repetition_Idx==REPETITION_MONTH_WEEK || m_Repetition_Idx==REPETITION_YEAR_MONTH_WEEK))
			DaysOfWeek = getString(R.string.Friday);
		else if(m_Repetition_DayOfWeek == 0x01 && (m_Repetition_Idx==REPETITION_MONTH_WEEK || m_Repetition_Idx==REPETITION_YEAR_MONTH_WEEK))
			DaysOfWeek = getString(R.string.Saturday);
		
		// Week orders 1 to 4 map to first through fourth, and 5 maps to the string for last.
		if(m_Repetition_WeekOrder == 1 && (m_Repetition_Idx==REPETITION_MONTH_WEEK||m_Repetition_Idx==REPETITION_YEAR_MONTH_WEEK))
			EveryWeekOrder = getString(R.string.primaryTaskRepetition_first);
		else if(m_Repetition_WeekOrder == 2 && (m_Repetition_Idx==REPETITION_MONTH_WEEK||m_Repetition_Idx==REPETITION_YEAR_MONTH_WEEK))
			EveryWeekOrder = getString(R.string.primaryTaskRepetition_second);
		else if(m_Repetition_WeekOrder == 3 && (m_Repetition_Idx==REPETITION_MONTH_WEEK||m_Repetition_Idx==REPETITION_YEAR_MONTH_WEEK))
			EveryWeekOrder = getString(R.string.primaryTaskRepetition_third);
		else if(m_Repetition_WeekOrder == 4 && (m_Repetition_Idx==REPETITION_MONTH_WEEK||m_Repetition_Idx==REPETITION_YEAR_MONTH_WEEK))
			EveryWeekOrder = getString(R.string.primaryTaskRepetition_fourth);
		else if(m_Repetition_WeekOrder == 5 && (m_Repetition_Idx==REPETITION_MONTH_WEEK||m_Repetition_Idx==REPETITION_YEAR_MONTH_WEEK))
			EveryWeekOrder = getString(R.string.primaryTaskRepetition_last);

		
		// The monthly kinds 3 and 4 share title 3, and the yearly kinds 5 and 6 share title 4. The
		// day-based kinds append the stored day (and month), while the week-based kinds append the
		// week order and weekday.
		if(m_Repetition_Idx == 0)
			ImageViewSetRepetition.setText(m_Repetition_Title[0].replace("&tag&", Integer.toString(m_Repetition_Time)));		
		else if(m_Repetition_Idx == 1)
			ImageViewSetRepetition.setText(m_Repetition_Title[1].replace("&tag&", Integer.toString(m_Repetition_Time)));
		else if(m_Repetition_Idx == 2)
			ImageViewSetRepetition.setText(m_Repetition_Title[2].replace("&tag&", Integer.toString(m_Repetition_Time)));
		else if(m_Repetition_Idx == 3)
			ImageViewSetRepetition.setText(m_Repetition_Title[3].replace("&tag&", Integer.toString(m_Repetition_Time))+"  "+m_Before_Repetition_Day+getString(R.string.DeleteDay) +"  "+ getString(R.string.repeat));	
		else if(m_Repetition_Idx == 4)
			ImageViewSetRepetition.setText(m_Repetition_Title[3].replace("&tag&", Integer.toString(m_Repetition_Time))+"  "+EveryWeekOrder +"  " +DaysOfWeek+"  "+getString(R.string.repeat));	
		else if(m_Repetition_Idx == 5)
			ImageViewSetRepetition.setText(m_Repetition_Title[4].replace("&tag&", Integer.toString(m_Repetition_Time))+"  "+m_Before_Repetition_Month+getString(R.string.DeleteMonth)+"  "+m_Before_Repetition_Day+getString(R.string.DeleteDay)+"  "+ getString(R.string.repeat));
		else if(m_Repetition_Idx == 6)
			ImageViewSetRepetition.setText(m_Repetition_Title[4].replace("&tag&", Integer.toString(m_Repetition_Time))+"  "+m_Before_Repetition_Month+getString(R.string.DeleteMonth)+"  "+EveryWeekOrder+"  "+DaysOfWeek+"  "+getString(R.string.repeat));
		
		Scrollview = (ScrollView)findViewById(R.id.primaryTaskRegistration_Scrollview);	
		Scrollview.setOnTouchListener(this);
		
		ImageViewDelete = (Button) findViewById(R.id.primaryTaskRegistration_ImageView_Delete);
		ImageViewDelete.setOnTouchListener(this);
		// Every mode other than ACTIVITY_CREATE has a flag of at least 1, so the button is shown
		// for the edit modes and also for the creation modes 10 to 13.
		if(m_EditFlag >= ACTIVITY_EDIT)
			ImageViewDelete.setVisibility(View.VISIBLE);
		else
			ImageViewDelete.setVisibility(View.GONE);
		
		ImageViewConfirm = (Button) findViewById(R.id.primaryTaskRegistration_ImageView_Confirm);
		ImageViewConfirm.setOnTouchListener(this);
		ImageViewCancle = (Button) findViewById(R.id.primaryTaskRegistration_ImageView_Cancle);
		ImageViewCancle.setOnTouchListener(this);
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// When the screen was launched from another screen, back restarts that screen with
		// FLAG_ACTIVITY_CLEAR_TOP and passes the date to Schedule and Plog. The key is still
		// handed to super, so the default back handling follows.
		if(keyCode == KeyEvent.KEYCODE_BACK && (m_IsActivityCreatedByPrimaryTask || m_IsActivityCreatedBySchedule || m_IsActivityCreatedByPlog || m_IsActivityCreatedByMajorTask))
	     {
			Intent intent;
			if(m_IsActivityCreatedBySchedule)
			{
				intent = new Intent(m_ContextThis, Schedule.class);
				intent.putExtra("YEAR", m_Year);
				intent.putExtra("MONTH", m_Month);
				intent.putExtra("DAY", m_Day);
				intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
			}
			else if(m_IsActivityCreatedByPlog)
			{
				intent = new Intent(m_ContextThis, Plog.class);
				intent.putExtra("YEAR", m_Year);
				intent.putExtra("MONTH", m_Month);
				intent.putExtra("DAY", m_Day);
				intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
			}
			else if(m_IsActivityCreatedByMajorTask)
				intent = new Intent(m_ContextThis, MajorTask.class);
	        else
	        	intent = new Intent(m_ContextThis, Main.class);
			
			// The origin flags are static, so they are cleared here; otherwise the next instance
			// would see the old origin.
			m_IsActivityCreatedByPrimaryTask = false;
			m_IsActivityCreatedBySchedule = false;
			m_IsActivityCreatedByPlog = false;
			m_IsActivityCreatedByMajorTask = false;
			
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent);
	     }
		
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * For fresh tasks from the creation modes other than ACTIVITY_CREATE_BY_PRIMARY, priority 3
	 * and status 6 are preset. The second block clears the rule for those modes and for
	 * ACTIVITY_EDIT_ONE, so a single edited occurrence is saved as a non-repeating row. The values
	 * 12 and 13 are ACTIVITY_CREATE_BY_PLOG and ACTIVITY_CREATE_BY_MAJOR.
	 */
	private void setDefaultValues(int flag)
	{
	// set default priority & status
		m_StatusChangeIsFirst = 0;
		if(flag == ACTIVITY_CREATE || m_EditFlag == ACTIVITY_CREATE_BY_SCHEDULE || m_EditFlag == 13 || m_EditFlag == 12)
		{
			m_PriorityIdx = 3;
			m_StatusIdx = 6;
			m_Spinner_Priority.setText(PRIORITIES[m_PriorityIdx]);
			m_Spinner_Status.setText(STATUSES[m_StatusIdx]);
			m_Repetition_Start_Date = 0L;
		}
	// no repetition
		if(flag == ACTIVITY_CREATE || flag == ACTIVITY_EDIT_ONE || m_EditFlag == ACTIVITY_CREATE_BY_SCHEDULE || m_EditFlag == 13 || m_EditFlag == 12)
		{
			m_Repetition_Set_EndDate = 0;
			m_Repetition_Idx = 0;
			m_Repetition_Time = 0;
			m_Repetition_WeekOrder = 0;
			m_Repetition_DayOfWeek = 0;
			m_Repetition_Start_Date = 0L;
			m_Repetition_EndDate = 0L;
		}
	}
	/**
	 * Builds yyyymmdd from the 0-based m_Month: 5 March 2014 (m_Month 2) yields 20140305.
	 */
	private Long getTaskDate()
	{
		Long TaskDate = Long.parseLong(m_Year+ApplicationBase.pad(m_Month+1)+ApplicationBase.pad(m_Day));
		return TaskDate;
	}
	/**
	 * Returns the day before the given date as yyyymmdd, with Month 0-based as Calendar expects.
	 * For 2014, 2, 1 (1 March), the calendar steps back to 28 February and the method returns
	 * 20140228.
	 */
	public static int getEndDate(int Year, int Month, int Day)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Year, Month, Day);
		calendar.add(Calendar.DATE, -1);
		int EndDate = Integer.parseInt(calendar.get(Calendar.YEAR)+ApplicationBase.pad(calendar.get(Calendar.MONTH)+1)+ApplicationBase.pad(calendar.get(Calendar.DAY_OF_MONTH)));
		return EndDate;
	}
	/**
	 * Moves the given calendar, which callers first set to the Sunday of a week, forward weekDay-1
	 * days and returns that date as yyyymmdd; weekDay 1 is Sunday and 7 is Saturday. The calendar
	 * is changed in place, so callers reset it to Sunday before each call.
	 */
	private static Long getEveryWeekDay(int weekDay, Calendar calendar)
	{
		PrimaryTask primaryTask = new PrimaryTask();
		Long StartDate = 0L;
		StringBuilder SB_StartDate = new StringBuilder();
		calendar.add(Calendar.DATE, weekDay-1);
		int Year = calendar.get(Calendar.YEAR);
		int Month = calendar.get(Calendar.MONTH);
		int Day = calendar.get(Calendar.DAY_OF_MONTH);
		SB_StartDate.delete(0, 8);
		SB_StartDate.append(Year)
		.append(ApplicationBase.pad(Month+1))
		.append(ApplicationBase.pad(Day));
		StartDate = Long.parseLong(SB_StartDate.toString());
		return StartDate;
	}
	/**
	 * Finds the first occurrence of a rule that falls after Today (a yyyymmdd builder) and returns
	 * it as yyyymmdd, or returns 0 once the search passes RepetitionEndDate. Candidates start one
	 * interval after RepetitionStartDate, and if the start equals Today the first candidate is
	 * returned at once. Kind 0 returns the start unchanged, and RepetitionTime must be positive
	 * for the loops to advance.
	 */
	public static Long getStartDate(Long RepetitionStartDate, Long RepetitionEndDate, int RepetitionIdx, int RepetitionTime, int RepetitionDay, int RepetitionMonth, int RepetitionDayofWeek, int RepetitionWeekOrder, StringBuilder Today)
	{
		Long StartDate = 0L;
		StringBuilder SB_StartDate = new StringBuilder();
		int Year, Month, Day;
		int DBCount = 0;
		int isfirst;
		int DayofWeek;
		// The flags are static and read by callers after the call, so they are cleared first.
		m_isFirstDB = false;
		m_isLastDB = false;
		m_isSecondDB_FromFirst = false;
		m_isSecondDB_FromLast = false;
		
		Calendar calendar = (Calendar) Basecalendar.clone();
		// RepetitionStartDate must have eight digits. Today is compared as an int, which can hold
		// any yyyymmdd value.
		SB_StartDate.append(RepetitionStartDate);
		Year = Integer.parseInt(SB_StartDate.substring(0, 4));
		Month = Integer.parseInt(SB_StartDate.substring(4, 6));
		Day = Integer.parseInt(SB_StartDate.substring(6));		
		StartDate = Long.parseLong(SB_StartDate.toString());
		if(StartDate == Integer.parseInt(Today.toString()))
		{
			m_isFirstDB = true;
		}
		
		switch(RepetitionIdx)
		{
//		NoRepetition
		case 0:
			break;
//		DayRepetition
	 	case PrimaryTaskRegistration.REPETITION_DAY:
	 		calendar.set(Calendar.YEAR, Year);
			calendar.set(Calendar.MONTH, Month-1);
			calendar.set(Calendar.DAY_OF_MONTH, Day);
			Year = calendar.get(Calendar.YEAR);
			Month = calendar.get(Calendar.MONTH);
			Day = calendar.get(Calendar.DAY_OF_MONTH);
			while(true){			
				calendar.add(Calendar.DAY_OF_MONTH, RepetitionTime);
				Year = calendar.get(Calendar.YEAR);
				Month = calendar.get(Calendar.MONTH);
				Day = calendar.get(Calendar.DAY_OF_MONTH);
				SB_StartDate.delete(0, 8);
				SB_StartDate.append(Year)
				.append(ApplicationBase.pad(Month+1))
				.append(ApplicationBase.pad(Day));	
				StartDate = Long.parseLong(SB_StartDate.toString());
				if(m_isFirstDB == true){
					RepetitionStartDate = StartDate;
					calendar.add(Calendar.DAY_OF_MONTH, RepetitionTime);
					Year = calendar.get(Calendar.YEAR);
					Month = calendar.get(Calendar.MONTH);
					Day = calendar.get(Calendar.DAY_OF_MONTH);
					SB_StartDate.delete(0, 8);
					SB_StartDate.append(Year)
					.append(ApplicationBase.pad(Month+1))
					.append(ApplicationBase.pad(Day));	
					Long SecondDB_Date = Long.parseLong(SB_StartDate.toString());
					if(SecondDB_Date> RepetitionEndDate)
					{
						m_isSecondDB_FromLast = true;
					}
					return RepetitionStartDate;
				}
				else{
					// Passing the end date before any candidate after Today is found ends the
					// search: the method marks m_isLastDB and returns 0.
					if(StartDate > RepetitionEndDate){
						m_isLastDB = true;
						if(DBCount == 1){
							m_isSecondDB_FromFirst = true;
						}
						StartDate = 0L;
						RepetitionStartDate = StartDate;						
						return RepetitionStartDate;
					}
					if(StartDate > Integer.parseInt(Today.toString())){
						RepetitionStartDate = StartDate;
						calendar.add(Calendar.DAY_OF_MONTH, RepetitionTime);
						Year = calendar.get(Calendar.YEAR);
						Month = calendar.get(Calendar.MONTH);
						Day = calendar.get(Calendar.DAY_OF_MONTH);
						SB_StartDate.delete(0, 8);
						SB_StartDate.append(Year)
						.append(ApplicationBase.pad(Month+1))
						.append(ApplicationBase.pad(Day));	
						Long SecondDB_Date = Long.parseLong(SB_StartDate.toString());
						if(SecondDB_Date> RepetitionEndDate)
						{
							m_isSecondDB_FromLast = true;
						}
						break;
					}
					DBCount = DBCount+1;
				}
			}
			break;
//		WeekRepetition
		case PrimaryTaskRegistration.REPETITION_WEEK:
			int DayofWeek_Cnt =0;
			// Selected weekdays are collected in ascending order as Calendar values 1 to 7. For
			// example, mask 0x22 gives {2, 6} (Monday and Friday) with DayofWeek_Cnt 2.
			int[] DayofWeek_Val = {0,0,0,0,0,0,0};
			isfirst = 0;
			calendar.set(Calendar.YEAR, Year);
			calendar.set(Calendar.MONTH, Month-1);
			calendar.set(Calendar.DAY_OF_MONTH, Day);
			Year = calendar.get(Calendar.YEAR);
			Month = calendar.get(Calendar.MONTH);
			for(int i=0;i<m_DaysOfWeekInHexa.length;i++)
			{
				if(m_DaysOfWeekInHexa[i]==(m_DaysOfWeekInHexa[i]&RepetitionDayofWeek))
				{
					DayofWeek_Val[DayofWeek_Cnt] = i+1;
					DayofWeek_Cnt++;
				}
			}
			while(true) {			
				for(int i=0; i<DayofWeek_Cnt; i++) {
					// Each candidate is built from the Sunday of the current week, because
					// getEveryWeekDay moves the calendar. Dates before the series start are
					// ignored.
					calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
					StartDate = getEveryWeekDay(DayofWeek_Val[i], calendar);
					if(StartDate>=RepetitionStartDate) {
						// When the start equals Today, the first counted occurrence is skipped
						// because isfirst is still 0, and the next one is returned.
						if(m_isFirstDB == true && isfirst==1)
						{
							RepetitionStartDate = StartDate;
							// After the last selected weekday of a week, the next occurrence is
							// the first selected day RepetitionTime weeks later. i is set to -1 so
							// that DayofWeek_Val[i+1] reads index 0.
							if(i+1 >= DayofWeek_Cnt)
							{
								calendar.add(Calendar.WEEK_OF_YEAR, RepetitionTime);	
								i=-1;
							}
							calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
							if(getEveryWeekDay(DayofWeek_Val[i+1], calendar)>RepetitionEndDate)
							{
								m_isSecondDB_FromLast = true;
							}
							return RepetitionStartDate;
						}
						if(StartDate > RepetitionEndDate)
						{
							m_isLastDB = true;
							// Weekly counting uses two stepped-over occurrences as the threshold
							// for m_isSecondDB_FromFirst, where the other kinds use one.
							if(DBCount == 2){
								m_isSecondDB_FromFirst = true;
							}
							StartDate = 0L;
							RepetitionStartDate = StartDate;						
							return RepetitionStartDate;
						}
						if(StartDate > Integer.parseInt(Today.toString())){
							RepetitionStartDate = StartDate;
							if(i+1 >= DayofWeek_Cnt)
							{
								calendar.add(Calendar.WEEK_OF_YEAR, RepetitionTime);	
								i=-1;
							}
							calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
							StartDate = getEveryWeekDay(DayofWeek_Val[i+1], calendar);
							if(StartDate>RepetitionEndDate)
							{
								m_isSecondDB_FromLast = true;
							}
							break;
						}
						DBCount = DBCount+1;
						isfirst = 1;
					} 
				}
				// Once a candidate after Today has been found, the outer loop ends; otherwise the
				// calendar jumps RepetitionTime weeks from that week's Sunday.
				if(StartDate > Integer.parseInt(Today.toString())) break;
				calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
				calendar.add(Calendar.WEEK_OF_YEAR, RepetitionTime);	
			} 								
			break;
//		MonthDayRepetition
		case PrimaryTaskRegistration.REPETITION_MONTH_DAY:
			calendar.set(Calendar.YEAR, Year);
			calendar.set(Calendar.MONTH, Month - 1);
			// The day of month comes from RepetitionDay and is kept for every month, cut to the
			// last day of shorter months; year and month are read back after each step.
			calendar.set(Calendar.DAY_OF_MONTH, RepetitionDay);
			Year = calendar.get(Calendar.YEAR);
			Day = calendar.get(Calendar.DAY_OF_MONTH);
			int MonthDay = Day;
			while(true){			
				calendar.add(Calendar.MONTH, RepetitionTime);
				Year = calendar.get(Calendar.YEAR);
				Month = calendar.get(Calendar.MONTH);
				// With day 31 and interval 1 from January 2014, February gives min(31, 28) = 28
				// and the calendar itself moves to 28 February. March then gives min(31, 31) = 31,
				// because the kept MonthDay, not the calendar's day, fills the string.
				Day = Math.min(MonthDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
				SB_StartDate.delete(0, 8);
				SB_StartDate.append(Year).append(ApplicationBase.pad(Month+1)).append(ApplicationBase.pad(Day));
				StartDate = Long.parseLong(SB_StartDate.toString());
				if(m_isFirstDB == true)
				{
					RepetitionStartDate = StartDate;
					calendar.add(Calendar.MONTH, RepetitionTime);
					Year = calendar.get(Calendar.YEAR);
					Month = calendar.get(Calendar.MONTH);
					SB_StartDate.delete(0, 8);
					SB_StartDate.append(Year)
					.append(ApplicationBase.pad(Month+1))
					.append(ApplicationBase.pad(Day));	
					Long SecondDB_Date = Long.parseLong(SB_StartDate.toString());
					if(SecondDB_Date> RepetitionEndDate)
					{
						m_isSecondDB_FromLast = true;
					}
					return RepetitionStartDate;
				}
				else
				{
					if(StartDate > RepetitionEndDate)
					{
						m_isLastDB = true;
						if(DBCount == 1){
							m_isSecondDB_FromFirst = true;
						}
						StartDate = 0L;
						RepetitionStartDate = StartDate;						
						return RepetitionStartDate;
					}
					if(StartDate > Integer.parseInt(Today.toString())){
						RepetitionStartDate = StartDate;
							calendar.add(Calendar.MONTH, RepetitionTime);
							Year = calendar.get(Calendar.YEAR);
							Month = calendar.get(Calendar.MONTH);
							SB_StartDate.delete(0, 8);
							SB_StartDate.append(Year).append(ApplicationBase.pad(Month+1)).append(ApplicationBase.pad(Day));
							StartDate = Long.parseLong(SB_StartDate.toString());
							if(StartDate>RepetitionEndDate)
							{
								m_isSecondDB_FromLast = true;
							}
							break;
					}
					DBCount = DBCount+1;
				} 
			}
			break;
//		MonthWeekRepetition
		case PrimaryTaskRegistration.REPETITION_MONTH_WEEK:
			// Each pass moves RepetitionTime months to the 1st and reads its weekday. When the
			// wanted weekday comes earlier in the week than the 1st, week one holds that day only
			// in the previous month, so the order is shifted by one week. Example: a month
			// starting on Wednesday (4) with Monday (2) wanted gives 2 - 4 < 0, so the first
			// Monday is taken from week 2.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.YEAR, Year);
			calendar.set(Calendar.MONTH, Month-1);
			do {
				calendar.add(Calendar.MONTH, RepetitionTime);
				calendar.set(Calendar.DATE, 1);
				Year = calendar.get(Calendar.YEAR);
				Month = calendar.get(Calendar.MONTH);									
				DayofWeek = calendar.get(Calendar.DAY_OF_WEEK);
				for(int i=0;i<m_DaysOfWeekInHexa.length;i++)				
				{
					// Days not in the mask are skipped; with several days in the mask, each is
					// tried in Sunday-to-Saturday order.
					if(m_DaysOfWeekInHexa[i]!=(m_DaysOfWeekInHexa[i]&RepetitionDayofWeek))
						continue;
					if((i+1)-DayofWeek<0)
						calendar.set(Calendar.WEEK_OF_MONTH, RepetitionWeekOrder+1);
					else
						calendar.set(Calendar.WEEK_OF_MONTH, RepetitionWeekOrder);
					calendar.set(Calendar.DAY_OF_WEEK, i+1);
					Day = calendar.get(Calendar.DAY_OF_MONTH);
					SB_StartDate.delete(0, 8);
					SB_StartDate.append(Year)
					.append(ApplicationBase.pad(Month+1))
					.append(ApplicationBase.pad(Day));
					StartDate = Long.parseLong(SB_StartDate.toString());
					if(m_isFirstDB == true)
					{	
						RepetitionStartDate = StartDate;
						calendar.add(Calendar.MONTH, RepetitionTime);
						calendar.set(Calendar.DATE, 1);
						Year = calendar.get(Calendar.YEAR);
						Month = calendar.get(Calendar.MONTH);									
						DayofWeek = calendar.get(Calendar.DAY_OF_WEEK);
						for(int j=0;j<m_DaysOfWeekInHexa.length;j++)				
						{
							if(m_DaysOfWeekInHexa[j]==(m_DaysOfWeekInHexa[j]&RepetitionDayofWeek))
							{
								if((j+1)-DayofWeek<0)
									calendar.set(Calendar.WEEK_OF_MONTH, RepetitionWeekOrder+1);
								else
									calendar.set(Calendar.WEEK_OF_MONTH, RepetitionWeekOrder);
								calendar.set(Calendar.DAY_OF_WEEK, j+1);
								Day = calendar.get(Calendar.DAY_OF_MONTH);
								SB_StartDate.delete(0, 8);
								SB_StartDate.append(Year)
								.append(ApplicationBase.pad(Month+1))
								.append(ApplicationBase.pad(Day));
								StartDate = Long.parseLong(SB_StartDate.toString());								
							}
						}
						if(StartDate > RepetitionEndDate)
						{
							m_isSecondDB_FromLast = true;
						}
						return RepetitionStartDate;
					}
					if(StartDate > RepetitionEndDate)
					{
						m_isLastDB = true;
						if(DBCount == 1){
							m_isSecondDB_FromFirst = true;
						}
						StartDate = 0L;
						RepetitionStartDate = StartDate;						
						return RepetitionStartDate;
					}
					// Occurrences on or before Today are counted, and the search continues with
					// the next selected weekday or, through the do-while condition, with the next
					// period.
					if(StartDate <= Integer.parseInt(Today.toString()))
					{
						DBCount = DBCount+1;
						continue;
					}
					RepetitionStartDate = StartDate;
					calendar.add(Calendar.MONTH, RepetitionTime);
					calendar.set(Calendar.DATE, 1);
					Year = calendar.get(Calendar.YEAR);
					Month = calendar.get(Calendar.MONTH);									
					DayofWeek = calendar.get(Calendar.DAY_OF_WEEK);
					for(int j=0;j<m_DaysOfWeekInHexa.length;j++)				
					{
						if(m_DaysOfWeekInHexa[j]==(m_DaysOfWeekInHexa[j]&RepetitionDayofWeek))
						{
							if((j+1)-DayofWeek<0)
								calendar.set(Calendar.WEEK_OF_MONTH, RepetitionWeekOrder+1);
							else
								calendar.set(Calendar.WEEK_OF_MONTH, RepetitionWeekOrder);
							calendar.set(Calendar.DAY_OF_WEEK, j+1);
							Day = calendar.get(Calendar.DAY_OF_MONTH);
							SB_StartDate.delete(0, 8);
							SB_StartDate.append(Year)
							.append(ApplicationBase.pad(Month+1))
							.append(ApplicationBase.pad(Day));
							StartDate = Long.parseLong(SB_StartDate.toString());
							if(StartDate>RepetitionEndDate)
							{
								m_isSecondDB_FromLast = true;
							}
						}
					}
					break;
				}
			} while(StartDate <= Integer.parseInt(Today.toString()));
			break;
//		YearMonthDayRepetition
		case PrimaryTaskRegistration.REPETITION_YEAR_MONTH_DAY:
			// Month and day come from RepetitionMonth and RepetitionDay, and only the year is
			// stepped by RepetitionTime, so the month and day in the string stay fixed.
			calendar.set(Calendar.YEAR, Year);
			calendar.set(Calendar.MONTH, RepetitionMonth - 1);
			calendar.set(Calendar.DAY_OF_MONTH, RepetitionDay);
			Month = calendar.get(Calendar.MONTH);
			Day = calendar.get(Calendar.DAY_OF_MONTH);
			while(true) {			
				calendar.add(Calendar.YEAR, RepetitionTime);
				Year = calendar.get(Calendar.YEAR);
				SB_StartDate.delete(0, 8);
				SB_StartDate.append(Year).append(ApplicationBase.pad(Month+1)).append(ApplicationBase.pad(Day));
				StartDate = Long.parseLong(SB_StartDate.toString());
				if(m_isFirstDB == true)
				{
					RepetitionStartDate = StartDate;
					calendar.add(Calendar.YEAR, RepetitionTime);
					Year = calendar.get(Calendar.YEAR);
					SB_StartDate.delete(0, 8);
					SB_StartDate.append(Year)
					.append(ApplicationBase.pad(Month+1))
					.append(ApplicationBase.pad(Day));	
					Long SecondDB_Date = Long.parseLong(SB_StartDate.toString());
					if(SecondDB_Date> RepetitionEndDate)
					{
						m_isSecondDB_FromLast = true;
					}
					return RepetitionStartDate;
				}
				else
				{
					if(StartDate > RepetitionEndDate)
					{
						m_isLastDB = true;
						if(DBCount == 1){
							m_isSecondDB_FromFirst = true;
						}
						StartDate = 0L;
						RepetitionStartDate = StartDate;						
						return RepetitionStartDate;
					}
					if(StartDate > Integer.parseInt(Today.toString()))
					{
						RepetitionStartDate = StartDate;
						calendar.add(Calendar.YEAR, RepetitionTime);
						Year = calendar.get(Calendar.YEAR);
						SB_StartDate.delete(0, 8);
						SB_StartDate.append(Year).append(ApplicationBase.pad(Month+1)).append(ApplicationBase.pad(Day));
						StartDate = Long.parseLong(SB_StartDate.toString());
						if(StartDate>RepetitionEndDate)
						{
							m_isSecondDB_FromLast = true;
						}
						break;					
					}
					DBCount = DBCount+1;
				}
			}
			break;
//		YearMonthWeekRepetition
		case PrimaryTaskRegistration.REPETITION_YEAR_MONTH_WEEK:
			// The month is fixed to RepetitionMonth. Each pass steps the year and resolves the
			// week order inside that month the same way as the monthly week kind.
			calendar.set(Calendar.YEAR, Year);
			calendar.set(Calendar.MONTH, RepetitionMonth-1);
			Month = calendar.get(Calendar.MONTH);
			do {
				calendar.add(Calendar.YEAR, RepetitionTime);
				Year = calendar.get(Calendar.YEAR);									
				calendar.set(Calendar.DATE, 1);
				DayofWeek = calendar.get(Calendar.DAY_OF_WEEK);
				for(int i=0;i<m_DaysOfWeekInHexa.length;i++)				
				{
					if(m_DaysOfWeekInHexa[i]!=(m_DaysOfWeekInHexa[i]&RepetitionDayofWeek))
						continue;
					if((i+1)-DayofWeek<0)
						calendar.set(Calendar.WEEK_OF_MONTH, RepetitionWeekOrder+1);
					else
						calendar.set(Calendar.WEEK_OF_MONTH, RepetitionWeekOrder);
					calendar.set(Calendar.DAY_OF_WEEK, i+1);
					Day = calendar.get(Calendar.DAY_OF_MONTH);
					SB_StartDate.delete(0, 8);
					SB_StartDate.append(Year)
					.append(ApplicationBase.pad(Month+1))
					.append(ApplicationBase.pad(Day));
					StartDate = Long.parseLong(SB_StartDate.toString());
					if(m_isFirstDB == true)
					{	
						RepetitionStartDate = StartDate;
						calendar.add(Calendar.YEAR, RepetitionTime);
						Year = calendar.get(Calendar.YEAR);									
						calendar.set(Calendar.DATE, 1);
						DayofWeek = calendar.get(Calendar.DAY_OF_WEEK);
						for(int j=0;j<m_DaysOfWeekInHexa.length;j++)				
						{
							if(m_DaysOfWeekInHexa[j]==(m_DaysOfWeekInHexa[j]&RepetitionDayofWeek))
							{
								if((j+1)-DayofWeek<0)
									calendar.set(Calendar.WEEK_OF_MONTH, RepetitionWeekOrder+1);
								else
									calendar.set(Calendar.WEEK_OF_MONTH, RepetitionWeekOrder);
								calendar.set(Calendar.DAY_OF_WEEK, j+1);
								Day = calendar.get(Calendar.DAY_OF_MONTH);
								SB_StartDate.delete(0, 8);
								SB_StartDate.append(Year)
								.append(ApplicationBase.pad(Month+1))
								.append(ApplicationBase.pad(Day));
								StartDate = Long.parseLong(SB_StartDate.toString());
							}
						}
						if(StartDate > RepetitionEndDate)
						{
							m_isSecondDB_FromLast = true;
						}
						return RepetitionStartDate;
					}
					if(StartDate > RepetitionEndDate)
					{
						m_isLastDB = true;
						if(DBCount == 1){
							m_isSecondDB_FromFirst = true;
						}
						StartDate = 0L;
						RepetitionStartDate = StartDate;						
						return RepetitionStartDate;
					}
					if(StartDate <= Integer.parseInt(Today.toString()))
					{
						DBCount = DBCount+1;
						continue;
					}
					RepetitionStartDate = StartDate;
					calendar.add(Calendar.YEAR, RepetitionTime);
					Year = calendar.get(Calendar.YEAR);									
					calendar.set(Calendar.DATE, 1);
					DayofWeek = calendar.get(Calendar.DAY_OF_WEEK);
					for(int j=0;j<m_DaysOfWeekInHexa.length;j++)				
					{
						if(m_DaysOfWeekInHexa[j]==(m_DaysOfWeekInHexa[j]&RepetitionDayofWeek))
						{
							if((j+1)-DayofWeek<0)
								calendar.set(Calendar.WEEK_OF_MONTH, RepetitionWeekOrder+1);
							else
								calendar.set(Calendar.WEEK_OF_MONTH, RepetitionWeekOrder);
							calendar.set(Calendar.DAY_OF_WEEK, j+1);
							Day = calendar.get(Calendar.DAY_OF_MONTH);
							SB_StartDate.delete(0, 8);
							SB_StartDate.append(Year)
							.append(ApplicationBase.pad(Month+1))
							.append(ApplicationBase.pad(Day));
							StartDate = Long.parseLong(SB_StartDate.toString());
							if(StartDate>RepetitionEndDate)
							{
								m_isSecondDB_FromLast = true;
							}
						}
					}
					break;
				}
			} while(StartDate <= Integer.parseInt(Today.toString()));
			break;
		}
		// Refreshes the shared February length for the last year reached. DBCount 1 here means
		// exactly one occurrence was stepped over before the one returned.
		getFebDays(Year);
		if(DBCount == 1 ){
			m_isSecondDB_FromFirst = true;
		}
		return RepetitionStartDate;
	}
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		if(resultCode == RESULT_CANCELED) {
			switch(requestCode) 
			{
			case ACTIVITY_DELAY:
				Toast.makeText(getBaseContext(),getString(R.string.primary_postpone_cancel), Toast.LENGTH_SHORT).show();
				// A cancelled postpone moves the status one step away from the postpone choice,
				// wrapping within 0 to 6. Stepping back from 4 gives 3, and stepping back from 0
				// gives 6.
				if(m_isRightArrow)
				{
					m_StatusIdx++;
					if(m_StatusIdx > 6)
					{
						m_StatusIdx = 0;
					}
					
					m_Spinner_Status.setText(STATUSES[m_StatusIdx]);
				} 
				else
				{
					m_StatusIdx--;
					if(m_StatusIdx < 0)
					{
						m_StatusIdx = 6;
					}
					
					m_Spinner_Status.setText(STATUSES[m_StatusIdx]);
				}
				break;
			}				
		}
		else {
			Bundle bundle = intent.getExtras();
			
			switch(requestCode) 
			{
			case ACTIVITY_REPETITION:
				// A positive kind copies the whole returned rule into both the current fields and
				// the before-fields, so the label below and a later ACTIVITY_EDIT_AFTER save use
				// the new rule.
				m_Repetition_Idx = bundle.getInt("Repeat");
				
				if(m_Repetition_Idx > 0){
					m_Before_Repetition_Idx = m_Repetition_Idx;
					m_Repetition_Idx = bundle.getInt("Repeat");
					m_Repetition_Set_EndDate = bundle.getInt("IsSetRepeatEndTime");
					m_Repetition_Time = bundle.getInt("RepeatTime");
					m_Repetition_WeekOrder = bundle.getInt("RepeatWeekOrder");
					m_Repetition_DayOfWeek = bundle.getInt("RepeatDayOfWeek");
					m_Repetition_EndDate = bundle.getLong("RepeatEndDate");	
					m_Repetition_Start_Date= bundle.getLong("RepeatStartDate");	
						
					m_Before_Repetition_Idx = m_Repetition_Idx;
					m_Before_Repetition_Set_EndDate = m_Repetition_Set_EndDate;
					m_Before_Repetition_Time = m_Repetition_Time;
					m_Before_Repetition_DayOfWeek = m_Repetition_DayOfWeek;
					m_Before_Repetition_WeekOrder = m_Repetition_WeekOrder;
					m_Before_Repetition_EndDate = m_Repetition_EndDate;
					m_Before_Repetition_Start_Date = m_Repetition_Start_Date;	
					// RepeatStartDate must have eight digits here as well; the month and day are
					// taken from characters 4–5 and 6–7.
					m_Before_Repetition_Month = Integer.parseInt(String.valueOf(m_Before_Repetition_Start_Date).substring(4, 6));
					m_Before_Repetition_Day = Integer.parseInt(String.valueOf(m_Before_Repetition_Start_Date).substring(6, 8));
					m_Before_Repetition_delay_time = bundle.getInt("DelayTime");	
					
				// Same label selection as in onCreate, written with the literal kinds 4 and 6.
				if(m_Repetition_DayOfWeek == 0x40&&(m_Repetition_Idx==4||m_Repetition_Idx==6)) //sun
				{
					DaysOfWeek = getString(R.string.Sunday);
				}
				else if(m_Repetition_DayOfWeek == 0x20&&(m_Repetition_Idx==4||m_Repetition_Idx==6))//mon
				{ 
					DaysOfWeek = getString(R.string.Monday);
				}
				else if(m_Repetition_DayOfWeek == 0x10&&(m_Repetition_Idx==4||m_Repetition_Idx==6))
				{
					DaysOfWeek = getString(R.string.Tuesday);
				}
				else if(m_Repetition_DayOfWeek == 0x08&&(m_Repetition_Idx==4||m_Repetition_Idx==6))
				{
					DaysOfWeek = getString(R.string.Wedneday);
				}
				else if(m_Repetition_DayOfWeek == 0x04&&(m_Repetition_Idx==4||m_Repetition_Idx==6))
				{
					DaysOfWeek = getString(R.string.Thursday);
				}
				else if(m_Repetition_DayOfWeek == 0x02&&(m_Repetition_Idx==4||m_Repetition_Idx==6))
				{
					DaysOfWeek = getString(R.string.Friday);
				}
				else if(m_Repetition_DayOfWeek == 0x01&&(m_Repetition_Idx==4||m_Repetition_Idx==6))
				{
					DaysOfWeek = getString(R.string.Saturday);
				}
				
				if(m_Repetition_WeekOrder == 1&&(m_Repetition_Idx==4||m_Repetition_Idx==6))
					EveryWeekOrder = getString(R.string.primaryTaskRepetition_first);
				else if(m_Repetition_WeekOrder == 2&&(m_Repetition_Idx==4||m_Repetition_Idx==6))
					EveryWeekOrder = getString(R.string.primaryTaskRepetition_second);
				else if(m_Repetition_WeekOrder == 3&&(m_Repetition_Idx==4||m_Repetition_Idx==6))
					EveryWeekOrder = getString(R.string.primaryTaskRepetition_third);
				else if(m_Repetition_WeekOrder == 4&&(m_Repetition_Idx==4||m_Repetition_Idx==6))
					EveryWeekOrder = getString(R.string.primaryTaskRepetition_fourth);
				else if(m_Repetition_WeekOrder == 5&&(m_Repetition_Idx==4||m_Repetition_Idx==6))
					EveryWeekOrder = getString(R.string.primaryTaskRepetition_last);
	
			
					if(m_Repetition_Idx == 0)
						ImageViewSetRepetition.setText(m_Repetition_Title[0].replace("&tag&", Integer.toString(m_Repetition_Time)));
						
					else if(m_Repetition_Idx == 1)
						ImageViewSetRepetition.setText(m_Repetition_Title[1].replace("&tag&", Integer.toString(m_Repetition_Time)));
					else if(m_Repetition_Idx == 2)
						ImageViewSetRepetition.setText(m_Repetition_Title[2].replace("&tag&", Integer.toString(m_Repetition_Time)));
					else if(m_Repetition_Idx == 3)
						ImageViewSetRepetition.setText(m_Repetition_Title[3].replace("&tag&", Integer.toString(m_Repetition_Time))+"  "+m_Before_Repetition_Day
													+getString(R.string.DeleteDay) +"  "+ getString(R.string.repeat));	
					else if(m_Repetition_Idx == 4)
						ImageViewSetRepetition.setText(m_Repetition_Title[3].replace("&tag&", Integer.toString(m_Repetition_Time))+"  "+EveryWeekOrder +"  " +DaysOfWeek+"  "+getString(R.string.repeat));	
					else if(m_Repetition_Idx == 5)
						ImageViewSetRepetition.setText(m_Repetition_Title[4].replace("&tag&", Integer.toString(m_Repetition_Time))+"  "+m_Before_Repetition_Month+getString(R.string.DeleteMonth)+"  "+m_Before_Repetition_Day+getString(R.string.DeleteDay)+"  "+ getString(R.string.repeat));
					else if(m_Repetition_Idx == 6)
						ImageViewSetRepetition.setText(m_Repetition_Title[4].replace("&tag&", Integer.toString(m_Repetition_Time))+"  "+m_Before_Repetition_Month+getString(R.string.DeleteMonth)+"  "+EveryWeekOrder+"  "+DaysOfWeek+"  "+getString(R.string.repeat));
				}
				else{
					// Choosing no repetition resets the label and clears every before-field, so a
					// later this-and-following save writes no rule.
					if(m_Repetition_Idx == 0)
						ImageViewSetRepetition.setText(m_Repetition_Title[0].replace("&tag&", Integer.toString(m_Repetition_Time)));
					m_Before_Repetition_Set_EndDate = 0;
					m_Before_Repetition_Time = 0;
					m_Before_Repetition_DayOfWeek = 0;
					m_Before_Repetition_WeekOrder = 0;
					m_Before_Repetition_EndDate = 0L;
					m_Before_Repetition_Start_Date = 0L;	
					m_Before_Repetition_Month = 0;
					m_Before_Repetition_Day = 0;
					m_Before_Repetition_delay_time = 0;
				}	
					break;
			case ACTIVITY_DELAY:
				int m_Delay_year, m_Delay_month, m_Delay_date;
				m_Delay_year = bundle.getInt("YEAR");
				m_Delay_month = bundle.getInt("MONTH");
				m_Delay_date = bundle.getInt("DATE");
				// m_DelayTime becomes yyyymmdd from the popup's YEAR, MONTH and DATE, with MONTH
				// used as returned. saveTask writes the postponed copy only once this is set.
				m_DelayTime = m_Delay_year+ApplicationBase.pad(m_Delay_month)+ApplicationBase.pad(m_Delay_date);
				Toast.makeText(getBaseContext(),m_Delay_year+getString(R.string.calendar_year)+m_Delay_month+getString(R.string.calendar_month)+m_Delay_date+getString(R.string.primary_postpone_to_date), Toast.LENGTH_SHORT).show();
				break;			
			}
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(v.getId()) {
		case R.id.primaryTaskRegistration_Scrollview:
			changeImageAsUnFocused(v.getId());
			return false;
		case R.id.primaryTaskRegistration_TextView_Day:
			// horizontal swipe on the date moves one day
			if (event.getAction() == MotionEvent.ACTION_DOWN) {			
				m_XAtDown = event.getX();				
			}
			else if(event.getAction() == MotionEvent.ACTION_UP){
				m_XAtUp = event.getX();			
				// A horizontal move of more than 50 pixels counts as a swipe. Dragging left moves
				// to the next day and dragging right to the previous one; smaller moves change
				// nothing.
				if(m_XAtDown - m_XAtUp > 50)
				{
					updateToday(NEXT_DAY);
				}
				else if(m_XAtUp - m_XAtDown > 50)
				{
					updateToday(PREVIOUS_DAY);
				}
			}
			break;
		case R.id.primaryTaskRegistration_LinearLayout_DayLeftArrow:		
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				updateToday(PREVIOUS_DAY);
			}
			break;
		case R.id.primaryTaskRegistration_LinearLayout_DayRightArrow:
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				updateToday(NEXT_DAY);
			}
			break;
		case R.id.primaryTaskRegistration_Spinner_Priority:
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				// The priority and status dialogs open on the down event, while the buttons in the
				// default branch act on the up event.
				onCreateDialog(m_RowId, m_PhoneDataKey, 3);
			}
			break;
		case R.id.primaryTaskRegistration_Spinner_Status:
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				onCreateDialog(m_RowId, m_PhoneDataKey, 4);
			}
			break;
		default:
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				changeImageAsFocused(v.getId());
			}
			else if(event.getAction() == MotionEvent.ACTION_UP)
			{
				changeImageAsUnFocused(v.getId());
				
				switch(v.getId()) {
				case R.id.primaryTaskRegistration_ImageView_SetRepetition:	
					// The repetition screen receives the current rule, the displayed date and
					// fixed zeros for DBTABLE and LUNAR; its answer comes back under
					// ACTIVITY_REPETITION.
					Intent intent = new Intent();
					intent.setClass(m_ContextThis, PrimaryTaskRepetition.class);

					Bundle bundle_pt_Regist = new Bundle();
					
					bundle_pt_Regist.putInt("DBTABLE", 0);
					bundle_pt_Regist.putInt("LUNAR", 0);

						bundle_pt_Regist.putInt("IsSetRepeatEndTime", m_Repetition_Set_EndDate);	
						bundle_pt_Regist.putInt("Repeat", m_Repetition_Idx);
						bundle_pt_Regist.putInt("RepeatTime", m_Repetition_Time);
						bundle_pt_Regist.putInt("RepeatWeekOrder", m_Repetition_WeekOrder);	
						bundle_pt_Regist.putInt("RepeatDayOfWeek", m_Repetition_DayOfWeek);
						bundle_pt_Regist.putLong("RepeatEndDate", m_Repetition_EndDate);
						bundle_pt_Regist.putLong("RepeatStartDate", m_Repetition_Start_Date);
						bundle_pt_Regist.putInt("YEAR", m_Year);
						bundle_pt_Regist.putInt("MONTH", m_Month);
						bundle_pt_Regist.putInt("DAY", m_Day);
					
					intent.putExtras(bundle_pt_Regist);
					startActivityForResult(intent, ACTIVITY_REPETITION);					
					break;
				case R.id.primaryTaskRegistration_ImageView_Delete:
					onCreateDialog(m_RowId, m_PhoneDataKey, 1);//1:DELETE_DIALOG
					break;
				case R.id.primaryTaskRegistration_ImageView_Confirm:
					saveTask();
					break;
				case R.id.primaryTaskRegistration_ImageView_Cancle:
					// Cancel resets the shared priority index, returns to the launching screen if
					// there is one, and finishes without writing anything.
					m_PriorityIdx = 0;
					if(m_IsActivityCreatedByPrimaryTask || m_IsActivityCreatedBySchedule || m_IsActivityCreatedByPlog || m_IsActivityCreatedByMajorTask)
					{
						Intent intent1;
						if(m_IsActivityCreatedBySchedule)
						{
							intent1 = new Intent(m_ContextThis, Schedule.class);
							intent1.putExtra("YEAR", m_Year);
							intent1.putExtra("MONTH", m_Month);
							intent1.putExtra("DAY", m_Day);
							intent1.putExtra("DAY_OF_WEEK", m_DayOfWeek);
						}
						else if(m_IsActivityCreatedByPlog)
						{
							intent1 = new Intent(m_ContextThis, Plog.class);
							intent1.putExtra("YEAR", m_Year);
							intent1.putExtra("MONTH", m_Month);
							intent1.putExtra("DAY", m_Day);
							intent1.putExtra("DAY_OF_WEEK", m_DayOfWeek);
						}
						else if(m_IsActivityCreatedByMajorTask)
							intent1 = new Intent(m_ContextThis, MajorTask.class);
				        else
				        	intent1 = new Intent(m_ContextThis, Main.class);
						
						m_IsActivityCreatedByPrimaryTask = false;
						m_IsActivityCreatedBySchedule = false;
						m_IsActivityCreatedByPlog = false;
						m_IsActivityCreatedByMajorTask = false;
						
						intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						this.startActivity(intent1);
					}
					finish();
					break;
				default:
					break;					
				}
			}
			break;
		}
		
		return true;
	}
		
	private void changeImageAsFocused(int id) {
	}
	private void changeImageAsUnFocused(final int id) {
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		switch(parent.getId()) {
		case R.id.primaryRepetitionRegistration_Spinner_DaysOfWeek:

			break;
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	/**
	 * onCreate replaces both arrays with the string-array resources, and the indexes stored in the
	 * database are positions in them.
	 */
	private String [] PRIORITIES = new String[10];
	
	private String [] STATUSES = new String[7];
			
	/**
	 * yyyymmdd of the occurrence chosen in ACTIVITY_EDIT_ONE or ACTIVITY_EDIT_AFTER. In
	 * ACTIVITY_EDIT_ONE, saveTask and deletetask store it as the Mask StartDay.
	 */
	private StringBuilder m_Today = new StringBuilder();
	private String DaysOfWeek=null , EveryWeekOrder=null;
 	/**
 	 * Label templates for none, daily, weekly, monthly and yearly, filled in onCreate.
 	 */
 	private String[] m_Repetition_Title = {null,null,null,null,null};
		
	/**
	 * Ids passed to onCreateDialog, which shows a dialog for 1, 3 and 4.
	 */
	private final int DELETE_DIALOG = 1;
	private final int DELETE_DIALOG_REPEAT = 2;
	private final int DIALOG_SELECT_PRIORITY = 3;
	private final int DIALOG_SELECT_STATUS = 4;
	/**
	 * Choices made in these dialogs update the shared index and the button text at once; nothing
	 * is written to the database until saveTask or deletetask runs.
	 */
	private void onCreateDialog(Long mRowId, String mPhonedatakey, int id) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(m_ContextThis);
		
		switch(id)
		{
		case DELETE_DIALOG:
				AlertDialog.Builder ab2 = new AlertDialog.Builder(this);
			    ab2.setIcon(R.drawable.alert_dialog_icon);
			   	ab2.setTitle(getString(R.string.delete));
			    ab2.setCancelable(true);
			   	ab2.setMessage(getString(R.string.DeleteQuestionMessage));
			   	
			   	ab2.setPositiveButton(getString(R.string.AnswerYes),
			       new DialogInterface.OnClickListener() {
			    	 @Override
			    	 public void onClick(DialogInterface dialog, int item) {
			    		 // Yes deletes according to the current mode and closes the screen.
			    		 deletetask();
			    		 finish();
			       }
			   });
			   	ab2.setNegativeButton(getString(R.string.AnswerNo),
			       new DialogInterface.OnClickListener() {
			    	 @Override
			    	 public void onClick(DialogInterface dialog, int which) {
			    	 }
			   });
			   	
			   	AlertDialog alert2 = ab2.create();
			   	alert2.show();
			
			break;
		case DIALOG_SELECT_PRIORITY:
			dialog.setTitle(m_ContextThis.getString(R.string.primaryTaskRegistration_Priority));
			
		    dialog.setItems(PRIORITIES, new DialogInterface.OnClickListener() {   
		    	@Override
		    	public void onClick(DialogInterface dialog, int item) {
		    		m_PriorityIdx = item;
		    		
		    		m_Spinner_Priority.setText(PRIORITIES[m_PriorityIdx]);
		    	}
		    });
		    dialog.setNegativeButton(getString(R.string.primaryTaskRegistration_Cancel), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
		    
		    dialog.create();
		    dialog.show();
			break;		
		case DIALOG_SELECT_STATUS:
			dialog.setTitle(m_ContextThis.getString(R.string.primaryTaskRegistration_Status));
			dialog.setCancelable(true);
			
			dialog.setItems(STATUSES, new DialogInterface.OnClickListener() {   
				@Override
				public void onClick(DialogInterface dialog, int item) {
					m_StatusIdx = item;
		    		m_Spinner_Status.setText(STATUSES[m_StatusIdx]);
		    		
					// postponing an existing task asks for the new date
					if(m_StatusIdx == 4 && m_EditFlag != ACTIVITY_CREATE)
			    	{
			    		// The popup opens at the displayed date with postpone set to 1, and its
			    		// result sets m_DelayTime. In the creation modes, saveTask refuses to save
			    		// with this status.
			    		Intent intent = new Intent(m_ContextThis, CalendarPopup.class);
						int m_Calendar_year, m_Calendar_month, m_Calendar_date;
						m_Calendar_year = m_Year;
						m_Calendar_month = m_Month;
						m_Calendar_date = m_Day;
						intent.putExtra("YEAR", m_Calendar_year);
						intent.putExtra("MONTH", m_Calendar_month);
						intent.putExtra("DATE", m_Calendar_date);		
						intent.putExtra("postpone", 1);
					
						startActivityForResult(intent,ACTIVITY_DELAY);	
			    	}
				}
			});
		    
		    dialog.setNegativeButton(getString(R.string.primaryTaskRegistration_Cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			dialog.create();
		    dialog.show();
			break;		
		}	
	}
	/**
	 * Shows only a hint when the content is empty. Otherwise it writes according to the mode, adds
	 * a postponed copy when needed, returns to the launching screen and finishes.
	 */
	private void saveTask()
	{
		if(m_EditText_Content.length() > 0) {
			DBAdapter m_DBAdapter = new DBAdapter(this);
			m_DBAdapter.open();
			
			Cursor cursor;
			ContentValues contentValues_EditOne;
			ContentValues contentValues_Edit;
			ContentValues contentValues_Create;
			
			long rowid;
			
	//		edit only this occurrence of a repeated task
			if(m_EditFlag == ACTIVITY_EDIT_ONE)
			{
				// The edited occurrence becomes a new row. setDefaultValues cleared the rule for
				// this mode, so the new row does not repeat.
				contentValues_EditOne = new ContentValues();
				contentValues_EditOne.put("CreateTime", SystemDateFormat.getSystemNow());
				contentValues_EditOne.put("Content", m_EditText_Content.getText().toString());
				contentValues_EditOne.put("Priority", m_PriorityIdx);
				contentValues_EditOne.put("Status", m_StatusIdx);
				contentValues_EditOne.put("TaskDate", getTaskDate().toString());			
				contentValues_EditOne.put("IsSetRepeatEndTime", m_Repetition_Set_EndDate);
				contentValues_EditOne.put("Repeat", m_Repetition_Idx);
				contentValues_EditOne.put("RepeatTime", m_Repetition_Time);
				contentValues_EditOne.put("RepeatDayOfWeek", m_Repetition_DayOfWeek);
				contentValues_EditOne.put("RepeatWeekOrder", m_Repetition_WeekOrder);
				contentValues_EditOne.put("RepeatStartDate", m_Repetition_Start_Date.toString());
				contentValues_EditOne.put("RepeatEndDate", m_Repetition_EndDate.toString());
				contentValues_EditOne.put("ModifyTime", SystemDateFormat.getSystemNow());
				contentValues_EditOne.put("IsDelete", 0);
	
				if (m_StatusIdx == 4) {
					contentValues_EditOne.put("DelayTime", m_DelayTime);
					contentValues_EditOne.put("IsDelayed", 1);
				}
				else
				{
					contentValues_EditOne.put("DelayTime", m_nullValue);
					contentValues_EditOne.put("IsDelayed", 0);
				}		
	
				rowid = m_DBAdapter.insert("PrimaryTask", null, contentValues_EditOne);
				
				// The new row's GUIDKey is read back by its insert id, so the Mask row can point
				// from the series (RepeatFK) to this replacement (ChildFK) for the day in m_Today.
				cursor = m_DBAdapter.select("PrimaryTask", new String[] {"GUIDKey"}, "_id="+rowid, null, null, null, null);		
				if(cursor != null) {
					if(cursor.getCount() > 0) {
						if(cursor.moveToFirst() == true)
						{
							// mask this occurrence of the repeated task
							contentValues_EditOne.clear();
							contentValues_EditOne.put("DataType", 1);
							contentValues_EditOne.put("RepeatFK", m_Before_Phonedatakey);
							contentValues_EditOne.put("ChildFK", cursor.getString(cursor.getColumnIndex("GUIDKey")));
							contentValues_EditOne.put("ModifyTime", SystemDateFormat.getSystemNow());
							contentValues_EditOne.put("StartDay", m_Today.toString());
							contentValues_EditOne.put("EndDay", 0);
							contentValues_EditOne.put("IsDelete", 0);
							m_DBAdapter.insert("Mask", null, contentValues_EditOne);
						}							
					}
					cursor.close();
				}
			}
	//		edit this and the following occurrences
			else if(m_EditFlag == ACTIVITY_EDIT_AFTER)
			{
				// change ReptitionEndDate in original record
				contentValues_EditOne = new ContentValues();
				contentValues_EditOne.put("IsSetRepeatEndTime", 1);
				// The old series is cut to end the day before the displayed date; for 5 March 2014
				// (m_Month 2) it ends at 20140304. A new series with the old rule then starts on
				// the displayed date.
				contentValues_EditOne.put("RepeatEndDate", getEndDate(m_Year, m_Month, m_Day));
				contentValues_EditOne.put("ModifyTime", SystemDateFormat.getSystemNow());

				String strWhereClause = "_id="+m_RowId+" and GUIDKey=?";
				m_DBAdapter.update("PrimaryTask", contentValues_EditOne, strWhereClause, new String[] { m_PhoneDataKey });
				
				// insert new record
				contentValues_EditOne.clear();
				contentValues_EditOne.put("CreateTime", SystemDateFormat.getSystemNow());
				contentValues_EditOne.put("Content", m_EditText_Content.getText().toString());
				contentValues_EditOne.put("Priority", m_PriorityIdx);
				contentValues_EditOne.put("Status", m_StatusIdx);
				contentValues_EditOne.put("TaskDate", getTaskDate().toString());
				contentValues_EditOne.put("IsSetRepeatEndTime", m_Before_Repetition_Set_EndDate);
				contentValues_EditOne.put("Repeat", m_Before_Repetition_Idx);
				contentValues_EditOne.put("RepeatTime", m_Before_Repetition_Time);
				contentValues_EditOne.put("RepeatDayOfWeek", m_Before_Repetition_DayOfWeek);
				contentValues_EditOne.put("RepeatWeekOrder", m_Before_Repetition_WeekOrder);
				contentValues_EditOne.put("RepeatStartDate", getTaskDate().toString());
				contentValues_EditOne.put("RepeatEndDate", m_Before_Repetition_EndDate.toString());
				contentValues_EditOne.put("ModifyTime", SystemDateFormat.getSystemNow());
				contentValues_EditOne.put("IsDelete", 0);
				
				if (m_StatusIdx == 4) {
					contentValues_EditOne.put("DelayTime", m_DelayTime);
					contentValues_EditOne.put("IsDelayed", 1);
				}
				else
				{
					contentValues_EditOne.put("DelayTime", m_nullValue);
					contentValues_EditOne.put("IsDelayed", 0);
				}
				
				m_DBAdapter.insert("PrimaryTask", null, contentValues_EditOne);
			}
	//		new task
			else if(m_EditFlag == ACTIVITY_CREATE || m_EditFlag == ACTIVITY_CREATE_BY_PRIMARY || m_EditFlag == ACTIVITY_CREATE_BY_SCHEDULE || m_EditFlag == 13 || m_EditFlag == 12)
			{
				// The creation modes refuse the postpone status with a message and stay on the
				// screen.
				if(m_StatusIdx == 4)
				{			    		
					Toast.makeText(getBaseContext(), getString(R.string.primary_disable_postpone), Toast.LENGTH_SHORT).show();
					return;
				}
				else
				{
					contentValues_Create = new ContentValues();			
					contentValues_Create.put("CreateTime", SystemDateFormat.getSystemNow());
					contentValues_Create.put("Content", m_EditText_Content.getText().toString());
					contentValues_Create.put("Priority", m_PriorityIdx);                            
					contentValues_Create.put("Status", m_StatusIdx);
					contentValues_Create.put("TaskDate", getTaskDate().toString());
					contentValues_Create.put("IsSetRepeatEndTime", m_Repetition_Set_EndDate);
					contentValues_Create.put("Repeat", m_Repetition_Idx);
					contentValues_Create.put("RepeatTime", m_Repetition_Time);
					contentValues_Create.put("RepeatDayOfWeek", m_Repetition_DayOfWeek);
					contentValues_Create.put("RepeatWeekOrder", m_Repetition_WeekOrder);
					contentValues_Create.put("RepeatStartDate", m_Repetition_Start_Date.toString());
					contentValues_Create.put("RepeatEndDate", m_Repetition_EndDate.toString());
					
					contentValues_Create.put("ModifyTime", SystemDateFormat.getSystemNow());
					contentValues_Create.put("DelayTime", m_nullValue);
					contentValues_Create.put("IsDelayed", 0);
					contentValues_Create.put("IsDelete", 0);
					m_DBAdapter.insert("PrimaryTask", null, contentValues_Create);
				}				
			}
			else if(m_EditFlag == ACTIVITY_EDIT||m_EditFlag == ACTIVITY_EDIT_ALL)
			{
					// Whole-row edits update the row in place. TaskDate takes the displayed date,
					// so in ACTIVITY_EDIT_ALL the series start date shown is written as TaskDate.
					contentValues_Edit = new ContentValues();
					contentValues_Edit.put("Content", m_EditText_Content.getText().toString());
					contentValues_Edit.put("Priority", m_PriorityIdx);
					contentValues_Edit.put("Status", m_StatusIdx);
					contentValues_Edit.put("TaskDate", getTaskDate().toString());	
					contentValues_Edit.put("IsSetRepeatEndTime", m_Repetition_Set_EndDate);
					contentValues_Edit.put("Repeat", m_Repetition_Idx);
					contentValues_Edit.put("RepeatTime", m_Repetition_Time);
					contentValues_Edit.put("RepeatDayOfWeek", m_Repetition_DayOfWeek);
					contentValues_Edit.put("RepeatWeekOrder", m_Repetition_WeekOrder);
					contentValues_Edit.put("RepeatStartDate", m_Repetition_Start_Date.toString());
					contentValues_Edit.put("RepeatEndDate", m_Repetition_EndDate.toString());
					contentValues_Edit.put("ModifyTime", SystemDateFormat.getSystemNow());
					
					String strWhereClause = "_id="+m_RowId+" and GUIDKey=?";
					m_DBAdapter.update("PrimaryTask", contentValues_Edit, strWhereClause, new String[] { m_PhoneDataKey });
			}
	//		postponed copy on the chosen date
			if(m_StatusIdx == 4 && m_DelayTime != null)
			{
				contentValues_Create = new ContentValues();	
				contentValues_Create.put("CreateTime", SystemDateFormat.getSystemNow());
				contentValues_Create.put("ModifyTime", SystemDateFormat.getSystemNow());
				contentValues_Create.put("Content", m_EditText_Content.getText().toString());
				contentValues_Create.put("Status",6);
				contentValues_Create.put("Priority",m_PriorityIdx);
				contentValues_Create.put("TaskDate",m_DelayTime);				
				contentValues_Create.put("DelayTime", m_nullValue);
				contentValues_Create.put("IsDelayed", 0);
				contentValues_Create.put("Repeat", 0);
				contentValues_Create.put("IsSetRepeatEndTime", 0);
				contentValues_Create.put("RepeatStartDate", m_nullValue);
				contentValues_Create.put("RepeatEndDate", m_nullValue);
				contentValues_Create.put("RepeatTime", 0);
				contentValues_Create.put("RepeatWeekOrder", 0);
				contentValues_Create.put("RepeatDayOfWeek", 0);
				contentValues_Create.put("IsDelete", 0);
				m_DBAdapter.insert("PrimaryTask", null, contentValues_Create);
			}
			
			// When the screen was launched from another screen, saving opens the PrimaryTask
			// screen at the displayed date.
			if(m_IsActivityCreatedByPrimaryTask || m_IsActivityCreatedBySchedule || m_IsActivityCreatedByPlog || m_IsActivityCreatedByMajorTask)
			{
				Intent intent = new Intent(m_ContextThis, PrimaryTask.class);
				intent.putExtra("YEAR", m_Year);
				intent.putExtra("MONTH", m_Month);
				intent.putExtra("DAY", m_Day);
				intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
				
				if(m_IsActivityCreatedByMajorTask)
				{
					// the source major task is marked deleted
					contentValues_EditOne = new ContentValues();
					contentValues_EditOne.put("ModifyTime", SystemDateFormat.getSystemNow());				
					contentValues_EditOne.put("IsDelete", 1);
					// Moving a task out of MainTask soft-deletes the source row by setting
					// IsDelete to 1 for the id and key passed in.
					String strWhereClause = "_id="+Long.toString(m_MajorDBPosition)+" and GUIDKey=?";
					m_DBAdapter.update("MainTask", contentValues_EditOne, strWhereClause, new String[] { m_MajorDBPhoneDataKey });
					Toast.makeText(getBaseContext(), getString(R.string.majortask_Drag_ShareThenDelete), Toast.LENGTH_SHORT).show();
				}
				startActivity(intent);
			}
			m_IsActivityCreatedByPrimaryTask = false;
			m_IsActivityCreatedBySchedule = false;
			m_IsActivityCreatedByPlog = false;
			m_IsActivityCreatedByMajorTask = false;
		
			m_DBAdapter.close();
			finish();
		} else Toast.makeText(getBaseContext(), getString(R.string.InputContent), Toast.LENGTH_SHORT).show();
	}
	/**
	 * Deletion follows the mode. A single occurrence is hidden by a Mask row with ChildFK 0, so no
	 * replacement is linked. This-and-following ends the series the day before the displayed date,
	 * and the whole-row modes set IsDelete to 1 rather than removing the row.
	 */
	private void deletetask()
	{
		DBAdapter m_DBAdapter = new DBAdapter(this);
		m_DBAdapter.open();
		
		ContentValues contentValues_EditOne;
		
//		delete only this occurrence of a repeated task
		if(m_EditFlag == ACTIVITY_EDIT_ONE)
		{
			contentValues_EditOne = new ContentValues();
			contentValues_EditOne.put("DataType", 1);
			contentValues_EditOne.put("RepeatFK", m_Before_Phonedatakey);
			contentValues_EditOne.put("ChildFK", 0);
			contentValues_EditOne.put("ModifyTime", SystemDateFormat.getSystemNow());
			contentValues_EditOne.put("StartDay", m_Today.toString());
			contentValues_EditOne.put("EndDay", 0);
			contentValues_EditOne.put("IsDelete", 0);
				
			m_DBAdapter.insert("Mask", null, contentValues_EditOne);
		}
//		delete this and the following occurrences
		else if(m_EditFlag == ACTIVITY_EDIT_AFTER)
		{
			contentValues_EditOne = new ContentValues();
			contentValues_EditOne.put("IsSetRepeatEndTime", 1);
			contentValues_EditOne.put("RepeatEndDate", getEndDate(m_Year, m_Month, m_Day));
			contentValues_EditOne.put("ModifyTime", SystemDateFormat.getSystemNow());

			String strWhereClause = "_id="+m_RowId+" and GUIDKey=?";
			m_DBAdapter.update("PrimaryTask", contentValues_EditOne, strWhereClause, new String[] { m_PhoneDataKey });
		}
//		whole task
		else if(m_EditFlag == ACTIVITY_EDIT || m_EditFlag == ACTIVITY_EDIT_ALL)
		{
			contentValues_EditOne = new ContentValues();
			contentValues_EditOne.put("ModifyTime", SystemDateFormat.getSystemNow());
			contentValues_EditOne.put("IsDelete", 1);

			String strWhereClause = "_id="+m_RowId+" and GUIDKey=?";
			m_DBAdapter.update("PrimaryTask", contentValues_EditOne, strWhereClause, new String[] { m_PhoneDataKey });

		}
		m_DBAdapter.close();
		finish();
	}
	/**
	 * Moves or converts the date held in m_Year, m_Month (0-based) and m_Day, then shows it.
	 * NEXT_DAY from 28 February 2012 goes to 29 February because getFebDays(2012) set the length
	 * to 29, and from 31 December it goes to 1 January of the next year.
	 */
	private void updateToday(int d) {
		getFebDays(m_Year);
		TextView tDay = (TextView) findViewById(R.id.primaryTaskRegistration_TextView_Day);
		
		switch(d) {
		case PREVIOUS_DAY:
			if(m_Day == 1){
				if(m_Month == 0)
				{
					m_Year--;
					m_Month = 11;
				}
				else
				{
					m_Month--;
				}
				
				// Moving back across a month boundary lands on the last day of the previous month
				// from the table; 1 March 2012 goes to 29 February.
				m_Day = m_DaysOfMonth[m_Month];
			}
			else
			{
				m_Day--;
			}	
			// The weekday wraps within 1 to 7 independently of the date; it is only passed on to
			// other screens.
			if(m_DayOfWeek == 1)
			{
				m_DayOfWeek = 7;
			}
			else
			{
				m_DayOfWeek--;
			}
			break;	
		case NEXT_DAY:
			if(m_Day == m_DaysOfMonth[m_Month])
			{
				if(m_Month == 11)
				{
					m_Year++;
					m_Month = 0;
				}
				else
				{
					m_Month++;
				}
				
				m_Day = 1;
			}
			else
			{
				m_Day++;
			}	
			if(m_DayOfWeek == 7)
			{
				m_DayOfWeek = 1;
			}
			else
			{
				m_DayOfWeek++;
			}
			break;
		case TASK_DAY:
			// The edit branches loaded a 1-based month; this converts it to 0-based.
			m_Month--;
			break;
		}
		// Calendar.getInstance keeps the current time of day; only the year, month and day are set
		// before formatting.
		Calendar calendar = Calendar.getInstance();
		calendar.set(m_Year,m_Month,m_Day);		
		tDay.setText(SystemDateFormat.dateString(m_ContextThis, calendar, SystemDateFormat.DateformatType.YMDE));
	}
	private static void getFebDays(int nY)
	{
//	Check is the leap year 
		m_DaysOfMonth[1] = 28;
		// Gregorian leap rule: 2012 and 2000 give 29, while 1900 gives 28.
		if (nY % 4 == 0 && (nY % 100 != 0 || nY % 400 == 0))
		{
			m_DaysOfMonth[1] = 29;  
		}
	}
	
	private void updatePriority(int d) {
		
	}
}
