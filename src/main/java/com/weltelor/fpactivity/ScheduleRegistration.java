/*
 * Edits one schedule entry and saves it either as a row in the local Schedule table (through
 * DBAdapter) or as an event in the system calendar content provider. onCreate reads the intent
 * flags and extras to pick a mode: new entry, edit of a local row, edit of a provider event, or
 * creation forwarded from another screen. It then loads the start and end calendars and the
 * m_Repetition_* fields and wires every widget to this activity. The picker listeners, the arrow
 * and swipe handlers and the choice-dialog confirm buttons change the shared calendars or indexes
 * and then call updateDisplay, which redraws the labels and rebuilds m_StartTime and m_EndTime.
 * Confirm runs saveSchedule, which chooses its write path from m_EditFlag and the selected
 * calendar name. Delete runs deleteschedule after a confirmation dialog.
 */
package com.weltelor.fpactivity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.calendarcommon2.DateException;
import com.android.calendarcommon2.Duration;
import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.manager.db.GoogleCalendarDB;
import com.weltelor.fpactivity.service.AlarmService;
import com.weltelor.fpactivity.utils.ApplicationBase;
import com.weltelor.fpactivity.utils.SystemDateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * The activity is its own click, touch and item-selection listener, so each handler switches on
 * the view id to tell widgets apart; adding a widget means registering it here and adding a
 * matching case.
 */
public class ScheduleRegistration extends BaseActivity implements CalendarsColumns, EventsColumns, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener {

	// 현재 Context받기
	private Context		m_ContextThis = this;

	// 외부 Parameter용
	private static Long 		m_MajorDBPosition;
	/**
	 * These two statics hold the row id and GUID key passed in by a forwarding screen. Only the
	 * forwarded-creation branch of onCreate sets them, and a save with flag
	 * ACTIVITY_CREATE_BY_MAJOR reads them to mark that MainTask row deleted. Being static, they
	 * are shared by every instance and keep the last values written.
	 */
	private static String 		m_MajorDBPosition_phonedatakey;

	/**
	 * Public static flag that only the provider-insert path of saveSchedule writes. It is true
	 * only when the launching intent carried DAILY_INPUT equal to "SCHEDULE".
	 */
	public static boolean schedule_check;
	
	// Widget
	private Button		m_TextView_StartDay;
	/**
	 * The start/end day and time widgets are Buttons despite their TextView names; onClick opens
	 * the matching date or time picker, and updateDisplay rewrites their text after every change.
	 */
	private Button		m_TextView_StartTime;
	private Button		m_TextView_EndDay;
	private Button		m_TextView_EndTime;
	private CheckBox	m_CheckBox_AllDay;
	private TextView	m_TextView_TitleDay;
	private Button		m_ImageView_cancle;
	private Button		m_ImageView_confirm;
	private Button		m_ImageView_Repetition;
	private Button		m_ImageView_Delete;
	private ScrollView  m_ScrollView;

	private LinearLayout	m_Lunar_layout;	
	private CheckBox	m_CheckBox_Lunarday;
	private TextView	m_Lunartext;

	private LinearLayout	m_Layout_Category;
	private Button      	m_Spinner_Category;

	private LinearLayout	m_Layout_Alarm;
	private Button      	m_Spinner_Alarm;

	private EditText	m_EditTextSubject;
	private TextView	m_Line_01;
	private TextView	m_Line_02;
	private TextView	m_Line_03;
	private LinearLayout 	m_Layout_Googlecalendar;
	private Button      	m_Button_Googlecalendar;
	private TextView	m_TextView_Googlecalendar;
	// Datebase
	private DBAdapter	m_DBAdapter_ScheduleRegistration;
	/**
	 * Cursor used only while onCreate loads a local row for editing; that branch closes it and
	 * sets it to null before leaving.
	 */
	private Cursor		m_Cursor_ScheduleRegistration;
	
	private TextView		m_ScheduleRegistration_TextView_Line;
	private LinearLayout	m_ScheduleRegistration_LinearLayout_Repetition;

	// 행 RowId
	private Long		m_RowId_ScheduleRegistration;
	/**
	 * GUIDKey of the local row being edited. Together with m_RowId_ScheduleRegistration it forms
	 * every update and delete where clause, and it becomes RepeatFK in Mask rows written for
	 * single-occurrence edits and deletes.
	 */
	private String		m_Phonedatakey;
	private String		m_Content;
	/**
	 * Start and end as 14-character yyyyMMddHHmmss strings, rebuilt by updateDisplay after each
	 * change. For all-day entries saveSchedule overwrites them with a 000000 start time and a
	 * 235900 end time before writing.
	 */
	private String		m_StartTime;
	private String		m_EndTime;
	/**
	 * Output of NextAlarmTime: the next alarm moment as a yyyyMMddHHmm string with "00" seconds,
	 * written to the NextAlarmTime column.
	 */
	private String 		m_NextAlarmTime;
	/**
	 * 1 when the all-day checkbox is ticked, else 0; updateDisplay hides the time buttons when it
	 * is 1, and saveSchedule switches to whole-day start and end values.
	 */
	private int			m_AllDay = 0;
	/**
	 * 1 when the lunar checkbox is ticked, else 0. getNextRepeatAlarm treats a non-zero value as a
	 * lunar yearly repeat.
	 */
	private int         m_CalendarType = 0;
	/**
	 * Position in m_Categorys shown on the category button and saved as the Category column.
	 */
	private int 		m_CategoryIndex = 0;
	/**
	 * Position in m_Alarms. getAlarmCalendar maps 2 to 8 onto offsets from 5 minutes to 1 week
	 * before the start; 0 means no alarm, so no NextAlarmTime is stored and the alarm service is
	 * not started.
	 */
	private int 		m_AlarmIndex = 0;
	/**
	 * Position in m_GoogleCalendar and m_GoogleCalendarID. Slot 0 is the local calendar label;
	 * higher slots are provider calendars.
	 */
	private int 		m_GoogleCalendaIndex = 0;
	/**
	 * calendar_id read from the provider event being edited; the edit-update path writes it back
	 * unchanged.
	 */
	private int 		m_calid = 0;	

	/**
	 * Read once; googlecalendarcheck uses it to choose the provider URIs and column names, and
	 * saveSchedule writes visibility and transparency only below 14.
	 */
	private final int SDK_VERSION = Build.VERSION.SDK_INT;

	// 수정인지 새로 만드는 것인지 구분하는 변수
	private int		m_EditFlag = 0;

	// 스케줄러의 구분
	private final int			ACTIVITY_CREATE = 0;
	/**
	 * In saveSchedule, ACTIVITY_EDIT and ACTIVITY_EDIT_ALL rewrite the stored row.
	 * ACTIVITY_EDIT_ONE inserts a separate row plus a Mask row for the chosen day.
	 * ACTIVITY_EDIT_AFTER ends the original series the day before and inserts a new series from
	 * the chosen day.
	 */
	private final int			ACTIVITY_EDIT = 1;
	private final int			ACTIVITY_EDIT_ONE = 2;
	private final int			ACTIVITY_EDIT_ALL = 3;
	private final int			ACTIVITY_EDIT_AFTER = 4;
	
	// 반복 관련 변수
	private int m_Repetition_Time = 0; //반복 간격
	/**
	 * Repetition settings in the stored encoding. m_Repetition_Idx is 0 for none, 1 daily, 2
	 * weekly, 3 monthly by date, 4 monthly by nth weekday, 5 yearly by date and 6 yearly by nth
	 * weekday, as the rrule parser and the label code read it. m_Repetition_Time is the interval.
	 * m_Repetition_DayOfWeek is a bit mask over m_DaysOfWeekInHexa, and m_Repetition_WeekOrder
	 * runs 1 to 5, where 5 means last. Start and end dates are 14-digit yyyyMMddHHmmss longs, with
	 * 0 meaning unset.
	 */
	private int m_Repetition_Month = 0; //월
	private int m_Repetition_Day = 0; //날짜
	private int m_Repetition_DayOfWeek = 0; //요일
	private int m_Repetition_WeekOrder = 0; //몇번째 요일
	private int m_Repetition_Set_Enddate = 0; // 반복 종료일 설정 여부
	private int m_Repetition_Idx = 0; // 반복타입
	private Long m_Repetition_EndDate = 0L; //반복 종료일
	private Long m_Repetition_StartDate = 0L; //반복 시작일
	
	/**
	 * Snapshot of the stored series, taken only for ACTIVITY_EDIT_ONE and ACTIVITY_EDIT_AFTER. It
	 * lets NextAlarmTime and the EDIT_AFTER insert use the original rule while the m_Repetition_*
	 * fields reflect what the user changes.
	 */
	private int m_Before_Repetition_Set_Enddate = 0; // 반복 종료일 설정 여부
	private int m_Before_Repetition_Time = 0; //반복 간격
	private Long m_Before_Repetition_EndDate = 0L; //반복 종료일
	private int m_Before_Repetition_Month = 0; //몇월인지 기록
	private int m_Before_Repetition_Day = 0;
	private int m_Before_Repetition_DayOfWeek = 0; //요일
	private int m_Before_Repetition_WeekOrder = 0; //몇번째 요일
	private int m_Before_Repetition_Idx = 0; // 반복타입
	private Long m_Before_Repetition_StartDate = 0L; //시작시간 기록	
	private String m_Before_Content = null; //내용 기록	
	private Long m_Before_startdate = 0L; //시작시간 기록	
	private Long m_Before_enddate = 0L; //종료시간 기록	
	private int m_Before_Allday = 0; // 일정전체인지
	private int m_Before_Category = 0; // 카테고리 기록
	private int m_Before_Alarm = 0; // 알람시간 기록
	private int m_Before_Calendartype = 0; // 양력, 음력
	private Long m_Before_Createtime = 0L; //생성시간 기록
	/**
	 * Copy of RepeatStartDate taken at load together with m_Before_Repetition_StartDate;
	 * NextAlarmTime cases 0 and 2 read this one.
	 */
	private Long m_Before_Repetition_StartDate_temp = 0L;
	
	//음력
	private LunarCalendar 		_LunarCalendar = new LunarCalendar();			
	/**
	 * Reused holder for conversion results. updateDisplay, getNextRepeatAlarm and the save paths
	 * each overwrite it before reading it.
	 */
	private LunarCalendarData 	_LunarCaledarData = new LunarCalendarData();
	
	// 반복 설정 Dialog 창 호출
	private final int			ACTIVITY_REPETITION = 1;
	
	// 오전/오후
	private final int			AM = 0;
	private final int			PM = 1;

	// dialog 창 구분
	private final int			START_DATE_DIALOG_ID = 0;
	/**
	 * Ids 0 to 3 go through showDialog, so the framework caches those pickers and onPrepareDialog
	 * refreshes them. The other ids are passed straight to onCreateDialog, which builds and shows
	 * an alert itself and returns null.
	 */
	private final int			START_TIME_DIALOG_ID = 1;
	private final int			END_DATE_DIALOG_ID = 2;
	private final int			END_TIME_DIALOG_ID = 3;
	private final int			REPEAT_DISABLE = 4;
	private final int			GOOGLE_ACCOUNT = 5;
	private final int			REPEAT_DISABLE_LUNAR = 6;
	private final int			DELETE_DIALOG_ID = 7;
	private final int			CATEGORYS_DIALOG_ID = 8;
	private final int			ALARM_DIALOG_ID = 9;	

	// 스와이프 X좌표
	private float 	m_XAtDown, m_XAtUp;

	/**
	 * m_Calendar is the day the screen was opened for; back and cancel navigation and getEndDate
	 * use it. m_Calendar_startday and m_Calendar_endday are the range being edited, and every
	 * handler keeps start not later than end.
	 */
	private Calendar m_Calendar = null;
	private Calendar m_Calendar_startday = null;
	private Calendar m_Calendar_endday = null;

	// 스케줄러의 구분
	private final int			ACTIVITY_CREATE_BY_PRIMARY = 10;
	/**
	 * Modes for an entry handed over from another screen; onCreate turns them into the boolean
	 * flags below, and saveSchedule returns to the Schedule screen afterwards.
	 */
	private final int			ACTIVITY_CREATE_BY_SCHEDULE = 11;
	private final int			ACTIVITY_CREATE_BY_PLOG = 12;
	private final int			ACTIVITY_CREATE_BY_MAJOR = 13;	

	/**
	 * Chooses the screen that back or cancel returns to. ACTIVITY_CREATE_BY_SCHEDULE also sets the
	 * PrimaryTask flag, so that mode returns to PrimaryTask.
	 */
	private boolean m_IsActivityCreatedByPrimaryTask = false;
	private boolean m_IsActivityCreatedBySchedule = false;
	private boolean m_IsActivityCreatedByPlog = false;
	private boolean m_IsActivityCreatedByMajorTask = false;
	/**
	 * True when the provider event being edited has a non-empty rrule. It selects the
	 * duration-based end calculation on load and, if the user removes the repetition, makes
	 * saveSchedule delete the event and insert it again.
	 */
	private boolean isRecurrence = false;
	// 반복일정 DB용	
	private boolean m_isFirstDB = false;	
	private boolean m_isLastDB = false;
	private boolean m_isSecondDB_FromFirst = false;
	private boolean m_isSecondDB_FromLast = false;

	/**
	 * Localized weekday and week-order words, set only when a single weekday bit matches exactly
	 * and the repetition type is 4 or 6. The repetition button label uses them.
	 */
	private String DaysOfWeek = null;
	private String EveryWeekOrder = null;
	/**
	 * Replaced with the resource arrays in onCreate; the initial sizes are overwritten.
	 */
	private static String[] m_Categorys = new String[3];
	private static String[] m_Alarms = new String[9];

	/**
	 * Label templates: "&tag&" is replaced with the interval when the repetition button text is
	 * drawn. Index 3 serves repetition types 3 and 4, and index 4 serves types 5 and 6.
	 */
	private String[]		m_Repetition_Title = {null, null, null, null, null};

	/**
	 * Holds the tapped row of the calendar, category or alarm choice dialog until its confirm
	 * button copies it into the real index, so cancelling leaves the saved choice unchanged.
	 */
	private int m_DialogTempIndex = 0;

	/**
	 * Provider URIs and the event projection, set by googlecalendarcheck according to SDK_VERSION
	 * before any provider query runs.
	 */
	private Uri calendarsUri = null;
	private Uri eventsUri = null;
	private Uri reminderUri = null;
	private String[] EventQuery = null;
	/**
	 * Calendar names and ids in matching slots. Slot 0 of the names holds the local calendar
	 * label, and its id slot stays at the array default. Slots from 1 hold the provider calendars
	 * returned by googlecalendarcheck.
	 */
	private String[] m_GoogleCalendar;
	private int[] m_GoogleCalendarID;
	private Cursor managedCursor = null;
	private boolean m_isgoogle = false;

	/**
	 * One bit per weekday, Sunday highest. For example, Monday and Wednesday give 32|8 = 40, and
	 * the weekly rrule builder reads the same value as binary 0101000, left to right from Sunday.
	 */
	int[] m_DaysOfWeekInHexa = {64, 32, 16, 8, 4, 2, 1};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_registration);
		
		// Starts at the current moment; each mode branch then sets it to the day passed in the
		// extras.
		m_Calendar = Calendar.getInstance();

		// 내부 Parameter 가져오기
		Bundle extras = getIntent().getExtras();
		
		// 현재 시작 Intent 가져오기
		Intent i = getIntent();

		m_EditTextSubject = (EditText)findViewById(R.id.scheduleRegistration_EditText_Content);
		m_Line_03 = (TextView)findViewById(R.id.line_03);
		
		// Flag 값을 불러옴
		m_EditFlag = i.getFlags();
		
		m_Categorys = getResources().getStringArray(R.array.category);
		m_Alarms = getResources().getStringArray(R.array.alarm);

		// The database is opened and the calendar list loaded before the extras are read, because
		// the edit branches query both and the name lookups below index into m_GoogleCalendar.
		DBadapteropen();

		googlecalendarcheck();

		// 파라메터가 있을 경우
		if(extras != null){

			// Calendar name of the entry; any non-null value other than the local label marks the
			// entry as a provider event.
			String gCal = i.getStringExtra("CALENDAR");
			if ((gCal != null) && (gCal.equals("Franklin Planner") == false))
				m_isgoogle = true;

			if(m_GoogleCalendar != null) {
				// 스피너 초기화
				int loop_index = 0;
				// Linear search for the passed calendar name. If nothing matches, loop_index ends
				// equal to the array length and is pulled back to the last slot; for 3 entries
				// with no match the index becomes 2.
				for(loop_index = 0; loop_index < m_GoogleCalendar.length; loop_index++) {
					if(m_GoogleCalendar[loop_index].equals(gCal)) {
						break;
					}
				}
				if(m_GoogleCalendar.length <= loop_index) {
					// 마지막 항목으로 치환
					loop_index--;
				}

				m_GoogleCalendaIndex = loop_index;
			}
			else {
				m_GoogleCalendaIndex = 0;
			}

			// 새로만드는 것인가? 수정인가?
			if(m_EditFlag == 0 ){

				// For a new entry, the saved default calendar replaces the passed one. The file
				// content is split on ';' and only its first field is matched, and content of
				// length 0 or 1 is ignored.
				byte[] b = (new FileManager(this)).loadData("CalendarDefault.db");
				if(b != null) {
					String buf[] = {""};
					String Values = new String(b);
					// 구글캘린더 기본값
					if(Values.length() > 1) {
						String temp_value[] = Values.split(";");

						if(m_GoogleCalendar != null) {
							// 스피너의 정보를 바탕으로 해당인덱스를 발견
							int loop_index = 0;
							for(loop_index = 0; loop_index < m_GoogleCalendar.length; loop_index++) {
								if(m_GoogleCalendar[loop_index].equals(temp_value[0])) {
									break;
								}
							}

							if(m_GoogleCalendar.length <= loop_index) {
								// 마지막 항목으로 치환
								loop_index--;
							}

							m_GoogleCalendaIndex = loop_index;
						}
						else {
							m_GoogleCalendaIndex = 0;
						}
					}
				}

				// Hour and minute come in 12-hour form with an AM extra equal to 1 for PM. For
				// example, TIME 3 with AM 1 becomes 15, and TIME 12 with AM 0 becomes hour 0.
				int am = i.getIntExtra("AM", 0);
				int picker_hour = i.getIntExtra("TIME", 0);
				int picker_min = i.getIntExtra("MIN", 0);
				
				if( (picker_hour < 12) && (am == 1))
					picker_hour += 12;
				if(( picker_hour == 12) && (am == 0))
					picker_hour = 0;
				
				// DatePicker에서 날짜 가져오기
				m_Calendar.set(i.getIntExtra("YEAR", 2010), i.getIntExtra("MONTH", 07), i.getIntExtra("DAY",13), picker_hour, picker_min, 0);
				m_Calendar_startday = (Calendar)m_Calendar.clone();
				m_Calendar_endday = (Calendar)m_Calendar.clone();
				// A new entry ends one hour after it starts. From 23:00 on, the end instead moves
				// to minute 59 of the same hour so it stays on the same day: a start of 23:10
				// gives an end of 23:59, while 22:30 gives 23:30.
				if(picker_hour < 23){
					m_Calendar_endday.add(Calendar.HOUR_OF_DAY, 1);
				} else{
					m_Calendar_endday.set(Calendar.MINUTE, 59);
				}

			} 
			else if(m_EditFlag != ACTIVITY_CREATE_BY_PRIMARY &&
					m_EditFlag != ACTIVITY_CREATE_BY_SCHEDULE &&
					m_EditFlag != ACTIVITY_CREATE_BY_PLOG &&
					m_EditFlag != ACTIVITY_CREATE_BY_MAJOR) {
				// Local row edit: the row is found by _id and GUIDKey, and rows with IsDelete=1
				// are excluded.
				if((gCal != null) && gCal.equals("Franklin Planner")) {
					Log.e("ScheduleDebug", "편집모드로 들어는 왔냐??");
					m_Line_03.setVisibility(View.GONE);
					m_RowId_ScheduleRegistration = extras.getLong("_id");
					m_Phonedatakey = extras.getString("GUIDKey");

					// Schedule 테이블 하나만 불러옴
					String scheduleQuery = "_id=" + m_RowId_ScheduleRegistration + 
					" and GUIDKey=" + DatabaseUtils.sqlEscapeString(String.valueOf(m_Phonedatakey)) +
					" and IsDelete=0" ; 
					m_Cursor_ScheduleRegistration = m_DBAdapter_ScheduleRegistration.selectAll(
							"Schedule", scheduleQuery, null, null, null, null);		

					// The code reads the first row directly; it expects exactly one match.
					m_Cursor_ScheduleRegistration.moveToFirst();

					Log.e("ScheduleDebug", "디비는 열렸냐?");
					Log.e("ScheduleDebug", String.format("%d", m_EditFlag));
					// 내용기입
					m_EditTextSubject.setText(m_Cursor_ScheduleRegistration.getString(m_Cursor_ScheduleRegistration.getColumnIndex("Content")));

					// 기존 내용 표시
					String StartTime = m_Cursor_ScheduleRegistration.getString(m_Cursor_ScheduleRegistration.getColumnIndex("StartTime"));

					//DatePickerDialog, TimePickerDialog를 위한 Calendar 변수
					m_Calendar_startday = (Calendar)m_Calendar.clone();
					m_Calendar_endday = (Calendar)m_Calendar.clone();

					// StartTime is sliced by fixed positions: characters 0 to 3 are the year, 4
					// and 5 the month, 6 and 7 the day, 8 and 9 the hour, and 10 and 11 the
					// minute. The month is 1-based in storage, so "03" becomes Calendar.MONTH 2.
					// Seconds and milliseconds keep the values cloned from m_Calendar.
					m_Calendar_startday.set(Calendar.YEAR, Integer.parseInt(StartTime.substring(0, 4)));
					m_Calendar_startday.set(Calendar.MONTH, Integer.parseInt(StartTime.substring(4, 6))-1);
					m_Calendar_startday.set(Calendar.DAY_OF_MONTH, Integer.parseInt(StartTime.substring(6, 8)));
					m_Calendar_startday.set(Calendar.HOUR_OF_DAY, Integer.parseInt(StartTime.substring(8, 10)));
					m_Calendar_startday.set(Calendar.MINUTE, Integer.parseInt(StartTime.substring(10, 12)));

					// 기존 내용 표시
					String EndTime = m_Cursor_ScheduleRegistration.getString(m_Cursor_ScheduleRegistration.getColumnIndex("EndTime"));

					// EndTime is sliced with the same fixed positions as StartTime.
					m_Calendar_endday.set(Calendar.YEAR, Integer.parseInt(EndTime.substring(0, 4)));
					m_Calendar_endday.set(Calendar.MONTH, Integer.parseInt(EndTime.substring(4, 6))-1);
					m_Calendar_endday.set(Calendar.DAY_OF_MONTH, Integer.parseInt(EndTime.substring(6, 8)));
					m_Calendar_endday.set(Calendar.HOUR_OF_DAY, Integer.parseInt(EndTime.substring(8, 10)));
					m_Calendar_endday.set(Calendar.MINUTE, Integer.parseInt(EndTime.substring(10, 12)));

					m_AllDay = m_Cursor_ScheduleRegistration.getInt(m_Cursor_ScheduleRegistration.getColumnIndex("IsAllDay"));
					m_AlarmIndex = m_Cursor_ScheduleRegistration.getInt(m_Cursor_ScheduleRegistration.getColumnIndex("Alarm"));
					m_CalendarType = m_Cursor_ScheduleRegistration.getInt(m_Cursor_ScheduleRegistration.getColumnIndex("CalendarType"));
					m_CategoryIndex = m_Cursor_ScheduleRegistration.getInt(m_Cursor_ScheduleRegistration.getColumnIndex("Category"));
					//반복관련
					if ((m_EditFlag == ACTIVITY_EDIT) || (m_EditFlag == ACTIVITY_EDIT_ALL)){
						//Repeat
						m_Repetition_Idx = m_Cursor_ScheduleRegistration.getInt(m_Cursor_ScheduleRegistration.getColumnIndex("Repeat"));
						if(m_Repetition_Idx > 0){	    		
							m_Repetition_Set_Enddate = m_Cursor_ScheduleRegistration.getInt(m_Cursor_ScheduleRegistration.getColumnIndex("IsSetRepeatEndTime"));
							m_Repetition_Time = m_Cursor_ScheduleRegistration.getInt(m_Cursor_ScheduleRegistration.getColumnIndex("RepeatTime"));
							m_Repetition_DayOfWeek = m_Cursor_ScheduleRegistration.getInt(m_Cursor_ScheduleRegistration.getColumnIndex("RepeatDayOfWeek"));	    			
							m_Repetition_WeekOrder = m_Cursor_ScheduleRegistration.getInt(m_Cursor_ScheduleRegistration.getColumnIndex("RepeatWeekOrder"));
							m_Repetition_StartDate = m_Cursor_ScheduleRegistration.getLong(m_Cursor_ScheduleRegistration.getColumnIndex("RepeatStartDate"));
							m_Repetition_EndDate = m_Cursor_ScheduleRegistration.getLong(m_Cursor_ScheduleRegistration.getColumnIndex("RepeatEndDate"));
							m_Repetition_Month = Integer.parseInt(String.valueOf(m_Repetition_StartDate).substring(4,6));
							m_Repetition_Day = Integer.parseInt(String.valueOf(m_Repetition_StartDate).substring(6,8));
						} else {
							m_Repetition_Set_Enddate = 0;
							m_Repetition_Time = 0;
							m_Repetition_Month = 0;
							m_Repetition_Day = 0;
							m_Repetition_WeekOrder = 0;
							m_Repetition_DayOfWeek = 0;
							m_Repetition_EndDate = 0L;
							m_Repetition_StartDate = 0L;
						}	    		    	    	

					}
					else if((m_EditFlag == ACTIVITY_EDIT_ONE) || (m_EditFlag == ACTIVITY_EDIT_AFTER)) {
						m_Repetition_Idx = m_Cursor_ScheduleRegistration.getInt(m_Cursor_ScheduleRegistration.getColumnIndex("Repeat"));
						m_Repetition_Time = m_Cursor_ScheduleRegistration.getInt(m_Cursor_ScheduleRegistration.getColumnIndex("RepeatTime"));
						m_Before_Content = m_Cursor_ScheduleRegistration.getString(m_Cursor_ScheduleRegistration.getColumnIndex("Content"));
						m_Before_startdate = m_Cursor_ScheduleRegistration.getLong(m_Cursor_ScheduleRegistration.getColumnIndex("StartTime"));
						m_Before_enddate = m_Cursor_ScheduleRegistration.getLong(m_Cursor_ScheduleRegistration.getColumnIndex("EndTime"));

						// 선택한 날짜로 시작일, 종료일을 맞춤
						m_Calendar.set(i.getIntExtra("YEAR", 2010), i.getIntExtra("MONTH", 07), i.getIntExtra("DAY",13), 0, 0, 0);
						Log.e("SectionDebug", "SECTION=" + i.getIntExtra("SECTION", 0));

						m_Calendar_startday.set(Calendar.YEAR, m_Calendar.get(Calendar.YEAR));
						m_Calendar_startday.set(Calendar.MONTH, m_Calendar.get(Calendar.MONTH));
						m_Calendar_startday.set(Calendar.DAY_OF_MONTH, m_Calendar.get(Calendar.DAY_OF_MONTH));
						m_Calendar_endday.set(Calendar.YEAR, m_Calendar.get(Calendar.YEAR));
						m_Calendar_endday.set(Calendar.MONTH, m_Calendar.get(Calendar.MONTH));
						m_Calendar_endday.set(Calendar.DAY_OF_MONTH, m_Calendar.get(Calendar.DAY_OF_MONTH));

						// SECTION is how many days after the tapped day the occurrence ends; with
						// SECTION 2 the end date moves two days past the start date.
						if(i.getIntExtra("SECTION", 0) > 0) {
							m_Calendar_endday.add(Calendar.DAY_OF_MONTH, i.getIntExtra("SECTION", 0));
						}

						m_Before_Repetition_Set_Enddate = m_Cursor_ScheduleRegistration.getInt(m_Cursor_ScheduleRegistration.getColumnIndex("IsSetRepeatEndTime"));
						m_Before_Repetition_Idx = m_Cursor_ScheduleRegistration.getInt(m_Cursor_ScheduleRegistration.getColumnIndex("Repeat"));
						m_Before_Repetition_Time = m_Cursor_ScheduleRegistration.getInt(m_Cursor_ScheduleRegistration.getColumnIndex("RepeatTime"));
						m_Before_Repetition_WeekOrder = m_Cursor_ScheduleRegistration.getInt(m_Cursor_ScheduleRegistration.getColumnIndex("RepeatWeekOrder"));
						m_Before_Repetition_DayOfWeek = m_Cursor_ScheduleRegistration.getInt(m_Cursor_ScheduleRegistration.getColumnIndex("RepeatDayOfWeek"));
						// Both before-start fields get the same stored RepeatStartDate in one
						// chained assignment.
						m_Before_Repetition_StartDate = m_Before_Repetition_StartDate_temp = m_Cursor_ScheduleRegistration.getLong(m_Cursor_ScheduleRegistration.getColumnIndex("RepeatStartDate"));
						m_Before_Repetition_EndDate = m_Cursor_ScheduleRegistration.getLong(m_Cursor_ScheduleRegistration.getColumnIndex("RepeatEndDate"));

						m_Before_Repetition_Month = Integer.parseInt(String.valueOf(m_Before_Repetition_StartDate).substring(4,6));
						m_Before_Repetition_Day = Integer.parseInt(String.valueOf(m_Before_Repetition_StartDate).substring(4,6));

						m_Before_Allday = m_Cursor_ScheduleRegistration.getInt(m_Cursor_ScheduleRegistration.getColumnIndex("IsAllDay"));
						m_Before_Category = m_Cursor_ScheduleRegistration.getInt(m_Cursor_ScheduleRegistration.getColumnIndex("Category"));
						m_Before_Alarm = m_Cursor_ScheduleRegistration.getInt(m_Cursor_ScheduleRegistration.getColumnIndex("Alarm"));
						m_Before_Calendartype = m_Cursor_ScheduleRegistration.getInt(m_Cursor_ScheduleRegistration.getColumnIndex("CalendarType"));
						m_Before_Createtime = m_Cursor_ScheduleRegistration.getLong(m_Cursor_ScheduleRegistration.getColumnIndex("CreateTime"));
					}
					// The cursor is no longer needed once every column is copied into fields.
					m_Cursor_ScheduleRegistration.close();
					m_Cursor_ScheduleRegistration = null;
				} 
				else {
					// Provider event edit: the event id comes from the GOOGLE_ID extra, and the
					// event row is read through eventsUri with the SDK-specific projection.
					m_RowId_ScheduleRegistration = extras.getLong("GOOGLE_ID");
					m_isgoogle = true;

					managedCursor = getContentResolver().query(eventsUri, EventQuery, "_id=" + m_RowId_ScheduleRegistration, null, null);
					// Table에서 수정하려는 View를 선택하면
					if(managedCursor != null) {
						if(managedCursor.getCount() != 0) {
							managedCursor.moveToFirst();

							// 내용기입
							m_EditTextSubject.setText(managedCursor.getString(managedCursor.getColumnIndex("title")));
							m_calid = managedCursor.getInt(managedCursor.getColumnIndex("calendar_id"));					

							// 기존 내용 표시
							// 시간 구분
							m_Calendar_startday = (Calendar)m_Calendar.clone();
							m_Calendar_endday = (Calendar)m_Calendar.clone();

							// For all-day events the stored dtstart is adjusted by iGmtInterval
							// from GMTCheck.gmt_check. If the interval is zero or positive, the
							// hours are added, minutes to milliseconds cleared and the hours
							// subtracted again, so the net effect only clears those fields. If it
							// is negative, say -5, nothing is cleared and the time moves 5 hours
							// later.
							if(Integer.parseInt(managedCursor.getString(managedCursor.getColumnIndex("allDay"))) == 1) {
								int iGmtInterval = 0;
								TimeZone tz = TimeZone.getDefault();
								String GMTname = tz.getID();
								double GMTTime = (tz.getRawOffset() / 1000.0 / 3600);

								// 시작시간 처리
								m_Calendar_startday.setTimeInMillis(managedCursor.getLong(managedCursor.getColumnIndex("dtstart")));
								// DateTime의 변환
								iGmtInterval = GMTCheck.gmt_check(GMTname, Calendar.getInstance(), 0, GMTTime);
								if(iGmtInterval >= 0){
									if(iGmtInterval == 0){
										m_Calendar_startday.add(Calendar.HOUR_OF_DAY, 0);
										m_Calendar_startday.set(Calendar.MINUTE, 0);
										m_Calendar_startday.set(Calendar.SECOND, 0);
										m_Calendar_startday.set(Calendar.MILLISECOND, 0);
									}
									else {
										m_Calendar_startday.add(Calendar.HOUR_OF_DAY, iGmtInterval);					
										m_Calendar_startday.set(Calendar.MINUTE, 0);
										m_Calendar_startday.set(Calendar.SECOND, 0);					
										m_Calendar_startday.set(Calendar.MILLISECOND, 0);					
									}
								}
								m_Calendar_startday.add(Calendar.HOUR_OF_DAY, iGmtInterval*-1);
								// Day of month of the adjusted start, compared with the end's day
								// below to spot events that cross midnight.
								int iStartDay = m_Calendar_startday.get(Calendar.DAY_OF_MONTH);

								// 종료시간 처리
								m_Calendar_endday.setTimeInMillis(managedCursor.getLong(managedCursor.getColumnIndex("dtend")));
								// DateTime의 변환
								iGmtInterval = GMTCheck.gmt_check(GMTname, Calendar.getInstance(), iGmtInterval*-1, GMTTime);
								if(iGmtInterval >= 0){
									if(iGmtInterval == 0){
										m_Calendar_endday.add(Calendar.HOUR_OF_DAY, 0);
										m_Calendar_endday.set(Calendar.MINUTE, 0);
										m_Calendar_endday.set(Calendar.SECOND, 0);
										m_Calendar_endday.set(Calendar.MILLISECOND, 0);

									}
									else {
										m_Calendar_endday.add(Calendar.HOUR_OF_DAY, iGmtInterval);
										m_Calendar_endday.set(Calendar.MINUTE, 0);
										m_Calendar_endday.set(Calendar.SECOND, 0);					
										m_Calendar_endday.set(Calendar.MILLISECOND, 0);					
									}
								}
								m_Calendar_endday.add(Calendar.HOUR_OF_DAY, iGmtInterval*-1);
								int iEndDay = m_Calendar_endday.get(Calendar.DAY_OF_MONTH);

								// Non-recurring all-day events. An end of exactly 00:00:00.000 on
								// a later day is pulled back one minute, so an end at 00:00 on day
								// 6 after a start on day 5 shows as 23:59 on day 5. Any other end
								// on a different day with a non-zero hour is pulled back a whole
								// day.
								if(!isRecurrence) {
									// 자정에 끝나는 경우 전날로 맞춤
									if( (m_Calendar_endday.get(Calendar.HOUR_OF_DAY) == 0) &&
											(m_Calendar_endday.get(Calendar.MINUTE) == 0) &&
											(m_Calendar_endday.get(Calendar.SECOND) == 0) &&
											(m_Calendar_endday.get(Calendar.MILLISECOND) == 0) &&
											(iStartDay != iEndDay) ){
										m_Calendar_endday.add(Calendar.MINUTE, -1);
									}
									else if( (iStartDay != iEndDay) &&
											(m_Calendar_endday.get(Calendar.HOUR_OF_DAY) > 0) ){
										m_Calendar_endday.add(Calendar.DAY_OF_MONTH, -1);
									}
								}
							}
							else {
								m_Calendar_startday.setTimeInMillis(managedCursor.getLong(managedCursor.getColumnIndex("dtstart")));
								m_Calendar_endday.setTimeInMillis(managedCursor.getLong(managedCursor.getColumnIndex("dtend")));
							}

							// allDay is read as a string and parsed; the provider column holds 0
							// or 1.
							m_AllDay = Integer.parseInt(managedCursor.getString(managedCursor.getColumnIndex("allDay")));

							// Provider events have no category, alarm choice or lunar flag in this
							// screen, so these start at their first entries.
							m_AlarmIndex = 0;
							m_CalendarType = 0;
							m_CategoryIndex = 0;

							//Recurrence Data Parsing
							if (managedCursor.getString(managedCursor.getColumnIndex("rrule")) != null){
								if (managedCursor.getString(managedCursor.getColumnIndex("rrule")).length() > 0){
									isRecurrence = true;

									// 반복일정인 경우 origin날짜를 그대로 두고 parsing하면 끝.
									m_Calendar_endday = (Calendar)m_Calendar_startday.clone();

									String Duration = managedCursor.getString(managedCursor.getColumnIndex("duration"));
									Duration duration = new Duration();
									try {
										duration.parse(Duration);
									} catch (DateException e) {
										e.printStackTrace();
									}
									m_Calendar_endday.setTimeInMillis(m_Calendar_startday.getTimeInMillis() + duration.getMillis());

									// This check is always true inside this block; it applies the
									// same midnight and next-day pull-back as the non-recurring
									// branch, using the duration-based end.
									if(isRecurrence) {
										int iStartDay = m_Calendar_startday.get(Calendar.DAY_OF_MONTH);
										int iEndDay = m_Calendar_endday.get(Calendar.DAY_OF_MONTH);

										if( (m_Calendar_endday.get(Calendar.HOUR_OF_DAY) == 0) &&
												(m_Calendar_endday.get(Calendar.MINUTE) == 0) &&
												(m_Calendar_endday.get(Calendar.SECOND) == 0) &&
												(m_Calendar_endday.get(Calendar.MILLISECOND) == 0) &&
												(iStartDay != iEndDay) ){
											m_Calendar_endday.add(Calendar.MINUTE, -1);
										}
										else if( (iStartDay != iEndDay) &&
												(m_Calendar_endday.get(Calendar.HOUR_OF_DAY) > 0) ){
											m_Calendar_endday.add(Calendar.DAY_OF_MONTH, -1);
										}								
									}

									// Rebuilds the series start as a 14-digit number from the
									// start fields. The fixed substring positions used elsewhere
									// expect two characters from each ApplicationBase.pad call.
									m_Repetition_StartDate = Long.parseLong(m_Calendar_startday.get(Calendar.YEAR) + 
											ApplicationBase.pad(m_Calendar_startday.get(Calendar.MONTH) +1) +
											ApplicationBase.pad(m_Calendar_startday.get(Calendar.DAY_OF_MONTH)) + 
											ApplicationBase.pad(m_Calendar_startday.get(Calendar.HOUR_OF_DAY)) +
											ApplicationBase.pad(m_Calendar_startday.get(Calendar.MINUTE)) + 
											ApplicationBase.pad(m_Calendar_startday.get(Calendar.SECOND)));
									// A rule without UNTIL gets a fixed far end value in the
									// 14-digit format, with the set-end flag 0; a later UNTIL part
									// overrides both.
									m_Repetition_Set_Enddate = 0;
									m_Repetition_EndDate = 20510101000000L;

									String Rrule = managedCursor.getString(managedCursor.getColumnIndex("rrule"));
									// The rule is split on ';' and each part is tested with
									// contains, so a part is recognized by a keyword anywhere
									// inside it.
									String[] a_Rules = Rrule.split(";");

									// The interval defaults to 1 and is replaced only if an
									// INTERVAL part is present. That part is read from index 9,
									// just after "INTERVAL=", so "INTERVAL=2" yields 2.
									m_Repetition_Time = 1;
									for(int j = 0; j < a_Rules.length; j++) {
										if(a_Rules[j].contains("DAILY")) {
											m_Repetition_Idx = 1;
											m_Repetition_DayOfWeek = 0;
											m_Repetition_Day = 0;
											m_Repetition_Month = 0;
											m_Repetition_WeekOrder = 0;
										}
										else if(a_Rules[j].contains("WEEKLY")) {
											// Weekly: every weekday code in a BYDAY part sets its
											// bit. "BYDAY=MO,WE" gives 32|8 = 40, and the week
											// order is fixed at 1.
											m_Repetition_Idx = 2;
											//요일의 처리
											int[] m_DaysOfWeekInHexa = {64, 32, 16, 8, 4, 2, 1};
											int tempDaysOfWeek = 0;
											for(int k = 0; k < a_Rules.length; k++) {
												if(a_Rules[k].contains("BYDAY")) {
													if(a_Rules[k].contains("SU"))
														tempDaysOfWeek |= m_DaysOfWeekInHexa[0];
													if(a_Rules[k].contains("MO"))
														tempDaysOfWeek |= m_DaysOfWeekInHexa[1];
													if(a_Rules[k].contains("TU"))
														tempDaysOfWeek |= m_DaysOfWeekInHexa[2];
													if(a_Rules[k].contains("WE"))
														tempDaysOfWeek |= m_DaysOfWeekInHexa[3];
													if(a_Rules[k].contains("TH"))
														tempDaysOfWeek |= m_DaysOfWeekInHexa[4];
													if(a_Rules[k].contains("FR"))
														tempDaysOfWeek |= m_DaysOfWeekInHexa[5];
													if(a_Rules[k].contains("SA"))
														tempDaysOfWeek |= m_DaysOfWeekInHexa[6];	    											

													m_Repetition_DayOfWeek = tempDaysOfWeek;
												}
											}
											m_Repetition_Day = 0;
											m_Repetition_Month = 0;
											m_Repetition_WeekOrder = 1;
										}
										else if(a_Rules[j].contains("MONTHLY")) {
												m_Repetition_Idx = 3;
												m_Repetition_DayOfWeek = 0;
												m_Repetition_Day = m_Calendar_startday.get(Calendar.DAY_OF_MONTH);
												m_Repetition_WeekOrder = 1;
											for(int k = 0; k < a_Rules.length; k++) {

												if(a_Rules[k].contains("BYDAY")) {
													m_Repetition_Idx = 4;

													int[] m_DaysOfWeekInHexa = {64, 32, 16, 8, 4, 2, 1};
													int tempDaysOfWeek = 0;

													if(a_Rules[k].contains("SU"))
														tempDaysOfWeek |= m_DaysOfWeekInHexa[0];
													if(a_Rules[k].contains("MO"))
														tempDaysOfWeek |= m_DaysOfWeekInHexa[1];
													if(a_Rules[k].contains("TU"))
														tempDaysOfWeek |= m_DaysOfWeekInHexa[2];
													if(a_Rules[k].contains("WE"))
														tempDaysOfWeek |= m_DaysOfWeekInHexa[3];
													if(a_Rules[k].contains("TH"))
														tempDaysOfWeek |= m_DaysOfWeekInHexa[4];
													if(a_Rules[k].contains("FR"))
														tempDaysOfWeek |= m_DaysOfWeekInHexa[5];
													if(a_Rules[k].contains("SA"))
														tempDaysOfWeek |= m_DaysOfWeekInHexa[6];	    											

													m_Repetition_DayOfWeek = tempDaysOfWeek;
													m_Repetition_Day = 0;
													// "-"이면 마지막 주
													if( a_Rules[k].substring(6, 7).equals("-")) {
														m_Repetition_WeekOrder = 5;
													}
													else {
														try {
															m_Repetition_WeekOrder = Integer.parseInt(a_Rules[k].substring(6, 7));
														}
														catch(Exception e) {
															finish();
														}
													}
												}
											}

											m_Repetition_Month = 0;
										}
										else if(a_Rules[j].contains("YEARLY")) {
											// Yearly repeats by date, taking the month (1-based)
											// and day from the start.
											m_Repetition_Idx = 5;
											m_Repetition_DayOfWeek = 0;
											m_Repetition_Day = m_Calendar_startday.get(Calendar.DAY_OF_MONTH);
											m_Repetition_Month = m_Calendar_startday.get(Calendar.MONTH) + 1;
											m_Repetition_WeekOrder = 1;
										}
										else if(a_Rules[j].contains("INTERVAL")) {
											m_Repetition_Time = Integer.parseInt(a_Rules[j].substring(9, a_Rules[j].length()));
										}
										else if(a_Rules[j].contains("UNTIL")) {
											// 뒤에 Z표기는 나중에 처리 필요
											m_Repetition_EndDate = Long.parseLong(a_Rules[j].substring(6, 14) + "000000");
											m_Repetition_Set_Enddate = 1;
										}
									}
								}
							}

						} else {
							// finish() only queues the close; the rest of onCreate still runs with
							// the calendars cloned from m_Calendar.
							finish();
						}
					} else {
						finish();
					}

					// The provider cursor is closed on every path and the field is cleared.
					if(managedCursor != null) {
						managedCursor.close();
					}
					managedCursor = null;
				}
			}
			else {

				// Forwarded creation: the same default-calendar lookup as for a new entry, then
				// the content, MainTask position and key from the sending screen are read.
				byte[] b = (new FileManager(this)).loadData("CalendarDefault.db");
				if(b != null) {
					String buf[] = {""};
					String Values = new String(b);
					// 구글캘린더 기본값
					if(Values.length() > 1) {
						String temp_value[] = Values.split(";");

						if(m_GoogleCalendar != null) {
							// 스피너의 정보를 바탕으로 해당인덱스를 발견
							int loop_index = 0;
							for(loop_index = 0; loop_index < m_GoogleCalendar.length; loop_index++) {
								if(m_GoogleCalendar[loop_index].equals(temp_value[0])) {
									break;
								}
							}

							if(m_GoogleCalendar.length <= loop_index) {
								// 마지막 항목으로 치환
								loop_index--;
							}

							m_GoogleCalendaIndex = loop_index;
						}
						else {
							m_GoogleCalendaIndex = 0;
						}
					}
				}

				int am = i.getIntExtra("AM", 0);
				m_Content = i.getStringExtra("CONTENT");
				int picker_hour = i.getIntExtra("TIME", 0);
				m_MajorDBPosition = i.getLongExtra("POSITION", 999L);
				m_MajorDBPosition_phonedatakey = i.getStringExtra("PHONEDATAKEY");

				// Only the PM shift is applied here; a 12 passed with AM 0 stays hour 12.
				if( (picker_hour < 12) && (am == 1))
					picker_hour += 12;				

				int picker_min = i.getIntExtra("MIN", 0);
				
				// DatePicker에서 날짜 가져오기
				int picker_year = i.getIntExtra("YEAR", 2010);
				int picker_month = i.getIntExtra("MONTH", 7);
				int picker_day = i.getIntExtra("DAY", 13);
				m_Calendar.set(picker_year, picker_month, picker_day, picker_hour, picker_min, 0);
				this.m_Calendar_startday = (Calendar)m_Calendar.clone();
				this.m_Calendar_endday = (Calendar)m_Calendar.clone();
				// Forwarded entries always end one hour after the start, which can move the end
				// onto the next day for a start from 23:00 on.
				m_Calendar_endday.add(Calendar.HOUR_OF_DAY, 1);

				m_EditTextSubject.setText(m_Content);

				// Records the sending screen so back, cancel and save can return to it.
				if(m_EditFlag == ACTIVITY_CREATE_BY_PRIMARY) {
					m_IsActivityCreatedByPrimaryTask = true;
				}
				else if(m_EditFlag == ACTIVITY_CREATE_BY_SCHEDULE) {
					m_IsActivityCreatedByPrimaryTask = true; // 편집모드는 여기 온 이유가 PrimaryTask임
				}
				else if(m_EditFlag == ACTIVITY_CREATE_BY_PLOG) {
					m_IsActivityCreatedByPlog = true;
				}
				else if(m_EditFlag == ACTIVITY_CREATE_BY_MAJOR) {
					m_IsActivityCreatedByMajorTask = true;
				}
			}
			// 기본 시간 등 초기화
			setDefaultValue(m_EditFlag);
		}
		
		// Templates are indexed by label group rather than by repetition type; the drawing code
		// below maps types 3 and 4 onto index 3 and types 5 and 6 onto index 4.
		m_Repetition_Title[0] = getString(R.string.primaryTaskRepetition_None);
		m_Repetition_Title[1] = getString(R.string.primaryTaskRepetition_Every) + " " + "&tag&" + getString(R.string.primaryTaskRepetition_EveryDay_str1);
		m_Repetition_Title[2] = getString(R.string.primaryTaskRepetition_Every) + " " + "&tag&" + getString(R.string.primaryTaskRepetition_EveryWeek_str2);
		m_Repetition_Title[3] = getString(R.string.primaryTaskRepetition_Every) + " "  + "&tag&" + getString(R.string.primaryTaskRepetition_EveryMonth_str1);
		m_Repetition_Title[4] = getString(R.string.primaryTaskRepetition_Every) + " " + "&tag&" + getString(R.string.primaryTaskRepetition_EveryYear_str1);

		// 시간설정관련
		m_TextView_StartDay = (Button)findViewById(R.id.scheduleRegistration_TextView_StartDay);
		m_TextView_StartDay.setOnClickListener (this);
		m_TextView_StartTime = (Button)findViewById(R.id.scheduleRegistration_TextView_StartTime);
		m_TextView_StartTime.setOnClickListener (this);
		m_TextView_EndDay = (Button)findViewById(R.id.scheduleRegistration_TextView_EndDay);
		m_TextView_EndDay.setOnClickListener (this);
		m_TextView_EndTime = (Button)findViewById(R.id.scheduleRegistration_TextView_EndTime);
		m_TextView_EndTime.setOnClickListener (this);
		m_Layout_Googlecalendar = (LinearLayout)findViewById(R.id.scheduleRegistration_googlecalendar_layout);
		m_Button_Googlecalendar = (Button)findViewById(R.id.scheduleRegistration_googlecalendar_button);
		m_Button_Googlecalendar.setOnClickListener(this);
		m_TextView_Googlecalendar = (TextView)findViewById(R.id.scheduleRegistration_googlecalendar_TextView);
		
		m_Line_01 = (TextView)findViewById(R.id.line_01);
		m_Line_02 = (TextView)findViewById(R.id.line_02);

		m_ScrollView = (ScrollView)findViewById(R.id.scheduleRegistration_Scrollview);
		m_ScrollView.setOnTouchListener(this);
		m_ScheduleRegistration_TextView_Line = (TextView)findViewById(R.id.scheduleRegistration_TextView_Line);
		
		m_ScheduleRegistration_LinearLayout_Repetition = (LinearLayout)findViewById(R.id.scheduleRegistration_LinearLayout_Repetition);

		// 반복 설정
		m_ImageView_Repetition = (Button)findViewById(R.id.scheduleRegistration_ImageView_Repetition);
		// Repetition, delete, confirm, cancel, category and alarm buttons use touch listeners, and
		// onTouch acts only on ACTION_UP.
		m_ImageView_Repetition.setOnTouchListener(this);
		
		// 일/요일 표시		
		if ((m_DaysOfWeekInHexa[0] == m_Repetition_DayOfWeek) && ((m_Repetition_Idx == 4) || (m_Repetition_Idx == 6)))
			DaysOfWeek = getString(R.string.Sunday);
		if((m_DaysOfWeekInHexa[1] == m_Repetition_DayOfWeek) && ((m_Repetition_Idx == 4) || (m_Repetition_Idx == 6)))
			DaysOfWeek = getString(R.string.Monday);
		if((m_DaysOfWeekInHexa[2] == m_Repetition_DayOfWeek) && ((m_Repetition_Idx == 4) || (m_Repetition_Idx == 6)))
			DaysOfWeek = getString(R.string.Tuesday);
		if((m_DaysOfWeekInHexa[3] == m_Repetition_DayOfWeek) && ((m_Repetition_Idx == 4) || (m_Repetition_Idx == 6)))
			DaysOfWeek = getString(R.string.Wedneday);
		if((m_DaysOfWeekInHexa[4] == m_Repetition_DayOfWeek) && ((m_Repetition_Idx == 4) || (m_Repetition_Idx == 6)))
			DaysOfWeek = getString(R.string.Thursday);
		if((m_DaysOfWeekInHexa[5] == m_Repetition_DayOfWeek) && ((m_Repetition_Idx == 4) || (m_Repetition_Idx == 6)))
			DaysOfWeek = getString(R.string.Friday);
		if((m_DaysOfWeekInHexa[6] == m_Repetition_DayOfWeek) && ((m_Repetition_Idx == 4) || (m_Repetition_Idx == 6)))
			DaysOfWeek = getString(R.string.Saturday);

		if((m_Repetition_WeekOrder == 1) && ((m_Repetition_Idx == 4) || (m_Repetition_Idx == 6)))
			EveryWeekOrder = getString(R.string.primaryTaskRepetition_first);
		if((m_Repetition_WeekOrder == 2) && ((m_Repetition_Idx == 4) || (m_Repetition_Idx == 6)))
			EveryWeekOrder = getString(R.string.primaryTaskRepetition_second);
		if((m_Repetition_WeekOrder == 3) && ((m_Repetition_Idx == 4) || (m_Repetition_Idx == 6)))
			EveryWeekOrder = getString(R.string.primaryTaskRepetition_third);
		if((m_Repetition_WeekOrder == 4) && ((m_Repetition_Idx == 4) || (m_Repetition_Idx == 6)))
			EveryWeekOrder = getString(R.string.primaryTaskRepetition_fourth);
		if((m_Repetition_WeekOrder == 5) && ((m_Repetition_Idx == 4) || (m_Repetition_Idx == 6)))
			EveryWeekOrder = getString(R.string.primaryTaskRepetition_last);

		// 반복상태 표시
		if (m_Repetition_Idx == 0)			
			m_ImageView_Repetition.setText(m_Repetition_Title[0].replace("&tag&", Integer.toString(m_Repetition_Time)));
		else if (m_Repetition_Idx == 1)			
			m_ImageView_Repetition.setText(m_Repetition_Title[1].replace("&tag&", Integer.toString(m_Repetition_Time)));
		else if (m_Repetition_Idx == 2)			
			m_ImageView_Repetition.setText(m_Repetition_Title[2].replace("&tag&", Integer.toString(m_Repetition_Time)));
		else if (m_Repetition_Idx == 3)			
			m_ImageView_Repetition.setText(m_Repetition_Title[3].replace("&tag&", Integer.toString(m_Repetition_Time))+"  "+m_Repetition_Day+getString(R.string.DeleteDay)+"  "+getString(R.string.repeat));
		else if (m_Repetition_Idx == 4)
			m_ImageView_Repetition.setText(m_Repetition_Title[3].replace("&tag&", Integer.toString(m_Repetition_Time))+"  "+EveryWeekOrder+"  "+DaysOfWeek+"  "+getString(R.string.repeat));
		else if (m_Repetition_Idx == 5)
			m_ImageView_Repetition.setText(m_Repetition_Title[4].replace("&tag&", Integer.toString(m_Repetition_Time))+"  "+m_Repetition_Month+getString(R.string.DeleteMonth)+"  "+m_Repetition_Day+getString(R.string.DeleteDay)+"  "+getString(R.string.repeat));
		else if (m_Repetition_Idx == 6)
			m_ImageView_Repetition.setText(m_Repetition_Title[4].replace("&tag&", Integer.toString(m_Repetition_Time))+"  "+m_Repetition_Month+getString(R.string.DeleteMonth)+"  "+EveryWeekOrder+"  "+DaysOfWeek+"  "+getString(R.string.repeat));		

		// 삭제 버튼
		m_ImageView_Delete = (Button)findViewById(R.id.scheduleRegistration_ImageView_Delete);
		m_ImageView_Delete.setOnTouchListener(this);
		// Delete is offered only in the edit modes 1 to 4; new and forwarded entries have nothing
		// stored to delete.
		if(m_EditFlag >= 1 && m_EditFlag <= 4) {
			m_ImageView_Delete.setVisibility(View.VISIBLE);
		}
		else {
			m_ImageView_Delete.setVisibility(View.GONE);			
		}

		// 확인, 취소 버튼
		m_ImageView_confirm = (Button)findViewById(R.id.scheduleRegistration_ImageView_Confirm);
		m_ImageView_confirm.setOnTouchListener(this);

		m_ImageView_cancle = (Button)findViewById(R.id.scheduleRegistration_ImageView_Cancle);
		m_ImageView_cancle.setOnTouchListener(this);

		// 상단 날짜 표시
		m_TextView_TitleDay = (TextView)findViewById(R.id.scheduleRegistration_TextView_TitleDay);
		m_TextView_TitleDay.setOnTouchListener(this);

		findViewById(R.id.scheduleRegistration_LinearLayout_TitleDay_LeftArrow).setOnTouchListener(this);
		findViewById(R.id.scheduleRegistration_LinearLayout_TitleDay_RightArrow).setOnTouchListener(this);

		m_CheckBox_AllDay = (CheckBox)findViewById(R.id.scheduleRegistration_CheckBox_AllDay);
		m_CheckBox_AllDay.setOnClickListener(this);

		//음력
		m_Lunar_layout = (LinearLayout)findViewById(R.id.scheduleRegistration_Lunar_layout);
		m_CheckBox_Lunarday = (CheckBox)findViewById(R.id.scheduleRegistration_CheckBox_Lunarday);
		m_CheckBox_Lunarday.setOnClickListener(this);
		m_Lunartext = (TextView)findViewById(R.id.scheduleRegistration_TextView_Lunarday);

		m_Layout_Category = (LinearLayout)findViewById(R.id.scheduleRegistration_Category_layout);
		m_Spinner_Category = (Button)findViewById(R.id.scheduleRegistration_Spinner_Category);
		m_Spinner_Category.setOnTouchListener(this);

		m_Layout_Alarm = (LinearLayout)findViewById(R.id.scheduleRegistration_Alarm_layout);
		m_Spinner_Alarm = (Button)findViewById(R.id.scheduleRegistration_Spinner_Alarm);
		m_Spinner_Alarm.setOnTouchListener(this);

		// Draws every label from the state loaded above; this also sets m_StartTime and m_EndTime,
		// which saveSchedule relies on.
		updateDisplay();
	}	

	/**
	 * Opens the adapter only when none is held, so repeated calls reuse one connection;
	 * DBadapterclose releases it in onDestroy.
	 */
	private void DBadapteropen(){
		if(m_DBAdapter_ScheduleRegistration == null){
			m_DBAdapter_ScheduleRegistration = new DBAdapter(this);
			m_DBAdapter_ScheduleRegistration.open();
		}
	}
	
	private void DBadapterclose(){
		if(m_DBAdapter_ScheduleRegistration != null){
			m_DBAdapter_ScheduleRegistration.close();
			m_DBAdapter_ScheduleRegistration = null;
		}
	}

	// Backkey 처리
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent i = null;
		// For a forwarded entry, back starts the sending screen with CLEAR_TOP and, for
		// PrimaryTask and Plog, the opening day. The flags are cleared so that screen is not
		// started again, and the key is then passed on to the base handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(m_IsActivityCreatedByPrimaryTask ||
					m_IsActivityCreatedBySchedule ||
					m_IsActivityCreatedByPlog ||
					m_IsActivityCreatedByMajorTask) {

				if(m_IsActivityCreatedByPrimaryTask) {
					i = new Intent(this, PrimaryTask.class);
					i.putExtra("YEAR", m_Calendar.get(Calendar.YEAR));
					i.putExtra("MONTH", m_Calendar.get(Calendar.MONTH));
					i.putExtra("DAY", m_Calendar.get(Calendar.DAY_OF_MONTH));
					i.putExtra("DAY_OF_WEEK", m_Calendar.get(Calendar.DAY_OF_WEEK));
				}
				else if(m_IsActivityCreatedByPlog) {
					i = new Intent(this, Plog.class);
					i.putExtra("YEAR", m_Calendar.get(Calendar.YEAR));
					i.putExtra("MONTH", m_Calendar.get(Calendar.MONTH));
					i.putExtra("DAY", m_Calendar.get(Calendar.DAY_OF_MONTH));
					i.putExtra("DAY_OF_WEEK", m_Calendar.get(Calendar.DAY_OF_WEEK));
				}
				else if(m_IsActivityCreatedByMajorTask) {
					i = new Intent(this, MajorTask.class);
				}
				else {
					i = new Intent(this, Main.class);
				}

				m_IsActivityCreatedByPrimaryTask = false;
				m_IsActivityCreatedBySchedule = false;
				m_IsActivityCreatedByPlog = false;
				m_IsActivityCreatedByMajorTask = false;

				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);				
				startActivity(i);
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// A cancelled repetition screen leaves every repetition field as it was.
		if (resultCode == RESULT_CANCELED) {
				return;
		}

		Bundle extras = intent.getExtras();
		switch(requestCode)
		{
			case ACTIVITY_REPETITION:
				//	반복종류
				m_Repetition_Idx = extras.getInt("Repeat");
				if(m_Repetition_Idx > 0) {
					m_Repetition_Set_Enddate = extras.getInt("IsSetRepeatEndTime");
					m_Repetition_Time = extras.getInt("RepeatTime"); //반복 간격
					m_Repetition_DayOfWeek = extras.getInt("RepeatDayOfWeek"); //반복 요일
					m_Repetition_WeekOrder = extras.getInt("RepeatWeekOrder"); //몇번째요일
					//반복 종료일
					StringBuilder Repetition_EndDate = new StringBuilder();

					// The returned RepeatEndDate is followed by the current end hour and minute
					// and "00". A date value ending at 18:30 therefore becomes that date followed
					// by "183000", giving the 14-digit form used elsewhere.
					Repetition_EndDate.delete(0, Repetition_EndDate.length());
					Repetition_EndDate.append(extras.getLong("RepeatEndDate")).append(ApplicationBase.pad(m_Calendar_endday.get(Calendar.HOUR_OF_DAY))).append(ApplicationBase.pad(m_Calendar_endday.get(Calendar.MINUTE))).append("00");
					m_Repetition_EndDate = Long.parseLong(Repetition_EndDate.toString());

					//시작시간
					StringBuilder Repetition_StartDate = new StringBuilder();

					// The series start is built the same way from the returned start date and the
					// current start time.
					Repetition_StartDate.delete(0, Repetition_StartDate.length());
					Repetition_StartDate.append(extras.getLong("RepeatStartDate")).append(ApplicationBase.pad(m_Calendar_startday.get(Calendar.HOUR_OF_DAY))).append(ApplicationBase.pad(m_Calendar_startday.get(Calendar.MINUTE))).append("00");
					m_Repetition_StartDate = Long.parseLong(Repetition_StartDate.toString());

					// Month and day for the label come from characters 4 to 8 of the rebuilt start
					// date.
					m_Repetition_Month = Integer.parseInt(String.valueOf(m_Repetition_StartDate).substring(4, 6));
					m_Repetition_Day = Integer.parseInt(String.valueOf(m_Repetition_StartDate).substring(6, 8));

					// 일/요일 표시		
					if ((m_DaysOfWeekInHexa[0] == m_Repetition_DayOfWeek) && ((m_Repetition_Idx == 4) || (m_Repetition_Idx == 6)))
						DaysOfWeek = getString(R.string.Sunday);
					if((m_DaysOfWeekInHexa[1] == m_Repetition_DayOfWeek) && ((m_Repetition_Idx == 4) || (m_Repetition_Idx == 6)))
						DaysOfWeek = getString(R.string.Monday);
					if((m_DaysOfWeekInHexa[2] == m_Repetition_DayOfWeek) && ((m_Repetition_Idx == 4) || (m_Repetition_Idx == 6)))
						DaysOfWeek = getString(R.string.Tuesday);
					if((m_DaysOfWeekInHexa[3] == m_Repetition_DayOfWeek) && ((m_Repetition_Idx == 4) || (m_Repetition_Idx == 6)))
						DaysOfWeek = getString(R.string.Wedneday);
					if((m_DaysOfWeekInHexa[4] == m_Repetition_DayOfWeek) && ((m_Repetition_Idx == 4) || (m_Repetition_Idx == 6)))
						DaysOfWeek = getString(R.string.Thursday);
					if((m_DaysOfWeekInHexa[5] == m_Repetition_DayOfWeek) && ((m_Repetition_Idx == 4) || (m_Repetition_Idx == 6)))
						DaysOfWeek = getString(R.string.Friday);
					if((m_DaysOfWeekInHexa[6] == m_Repetition_DayOfWeek) && ((m_Repetition_Idx == 4) || (m_Repetition_Idx == 6)))
						DaysOfWeek = getString(R.string.Saturday);

					if((m_Repetition_WeekOrder == 1) && ((m_Repetition_Idx == 4) || (m_Repetition_Idx == 6)))
						EveryWeekOrder = getString(R.string.primaryTaskRepetition_first);
					if((m_Repetition_WeekOrder == 2) && ((m_Repetition_Idx == 4) || (m_Repetition_Idx == 6)))
						EveryWeekOrder = getString(R.string.primaryTaskRepetition_second);
					if((m_Repetition_WeekOrder == 3) && ((m_Repetition_Idx == 4) || (m_Repetition_Idx == 6)))
						EveryWeekOrder = getString(R.string.primaryTaskRepetition_third);
					if((m_Repetition_WeekOrder == 4) && ((m_Repetition_Idx == 4) || (m_Repetition_Idx == 6)))
						EveryWeekOrder = getString(R.string.primaryTaskRepetition_fourth);
					if((m_Repetition_WeekOrder == 5) && ((m_Repetition_Idx == 4) || (m_Repetition_Idx == 6)))
						EveryWeekOrder = getString(R.string.primaryTaskRepetition_last);

					// 반복상태 표시
					if (m_Repetition_Idx == 0)			
						m_ImageView_Repetition.setText(m_Repetition_Title[0].replace("&tag&", Integer.toString(m_Repetition_Time)));
					else if (m_Repetition_Idx == 1)			
						m_ImageView_Repetition.setText(m_Repetition_Title[1].replace("&tag&", Integer.toString(m_Repetition_Time)));
					else if (m_Repetition_Idx == 2)			
						m_ImageView_Repetition.setText(m_Repetition_Title[2].replace("&tag&", Integer.toString(m_Repetition_Time)));
					else if (m_Repetition_Idx == 3)			
						m_ImageView_Repetition.setText(m_Repetition_Title[3].replace("&tag&", Integer.toString(m_Repetition_Time))+"  "+m_Repetition_Day+getString(R.string.DeleteDay)+"  "+getString(R.string.repeat));
					else if (m_Repetition_Idx == 4)
						m_ImageView_Repetition.setText(m_Repetition_Title[3].replace("&tag&", Integer.toString(m_Repetition_Time))+"  "+EveryWeekOrder+"  "+DaysOfWeek+"  "+getString(R.string.repeat));
					else if (m_Repetition_Idx == 5)
						m_ImageView_Repetition.setText(m_Repetition_Title[4].replace("&tag&", Integer.toString(m_Repetition_Time))+"  "+m_Repetition_Month+getString(R.string.DeleteMonth)+"  "+m_Repetition_Day+getString(R.string.DeleteDay)+"  "+getString(R.string.repeat));
					else if (m_Repetition_Idx == 6)
						m_ImageView_Repetition.setText(m_Repetition_Title[4].replace("&tag&", Integer.toString(m_Repetition_Time))+"  "+m_Repetition_Month+getString(R.string.DeleteMonth)+"  "+EveryWeekOrder+"  "+DaysOfWeek+"  "+getString(R.string.repeat));

				} else { 
					// Type 0 clears every repetition field so saveSchedule stores nulls for the
					// repeat dates.
					if (m_Repetition_Idx == 0) {
						m_ImageView_Repetition.setText(m_Repetition_Title[0].replace("&tag&", Integer.toString(m_Repetition_Time)));
					}
					m_Repetition_Set_Enddate = 0;
					m_Repetition_Time = 0;
					m_Repetition_Month = 0;
					m_Repetition_Day = 0;
					m_Repetition_WeekOrder = 0;
					m_Repetition_DayOfWeek = 0;
					m_Repetition_EndDate = 0L;
					m_Repetition_StartDate = 0L;				
				}
				break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {			
			case R.id.scheduleRegistration_CheckBox_AllDay:
				if(m_CheckBox_AllDay.isChecked()){
					m_AllDay = 1;
				} else{
					m_AllDay = 0;
				}
				updateDisplay();
			break;
			case R.id.scheduleRegistration_CheckBox_Lunarday:
				if(m_CheckBox_Lunarday.isChecked()){
					m_CalendarType = 1;
				} else{
					m_CalendarType = 0;
				}
				updateDisplay();
			break;
			// Both ends move by one day, so the event keeps its length.
			case R.id.scheduleRegistration_ImageView_TitleDay_LeftArrow:
				m_Calendar_startday.add(Calendar.DAY_OF_MONTH, -1);
				m_Calendar_endday.add(Calendar.DAY_OF_MONTH, -1);
				updateDisplay();
			break;
			case R.id.scheduleRegistration_ImageView_TitleDay_RightArrow:
				m_Calendar_startday.add(Calendar.DAY_OF_MONTH, 1);
				m_Calendar_endday.add(Calendar.DAY_OF_MONTH, 1);
				updateDisplay();
			break;
			case R.id.scheduleRegistration_TextView_EndDay:
				showDialog(END_DATE_DIALOG_ID);
				break;
			case R.id.scheduleRegistration_TextView_EndTime:               
				showDialog(END_TIME_DIALOG_ID);				
				break;
			case R.id.scheduleRegistration_TextView_StartDay:
				showDialog(START_DATE_DIALOG_ID);
				break;
			case R.id.scheduleRegistration_TextView_StartTime:   
				showDialog(START_TIME_DIALOG_ID);
				break;
			// The calendar choice is offered only for entries that are not yet stored.
			// onCreateDialog is called directly, so it builds and shows the alert itself.
			case R.id.scheduleRegistration_googlecalendar_button:
				// 기존의 자료가 아닌 경우에만 캘린더 선택
				if( (m_EditFlag != ACTIVITY_EDIT) &&
					(m_EditFlag != ACTIVITY_EDIT_ONE) &&
					(m_EditFlag != ACTIVITY_EDIT_AFTER) &&
					(m_EditFlag != ACTIVITY_EDIT_ALL)) {
					onCreateDialog(GOOGLE_ACCOUNT);
				}				
				break;
		}        
	}

	// 기준 구분에 따라 다음 알람시간(m_NextAlarmTime)을 구함
	private void NextAlarmTime(int criterion_time){
		Calendar alarm_calendar;
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis());
		StringBuilder buf;

		switch(criterion_time) {
			case 0 :
				m_NextAlarmTime = m_Before_Repetition_StartDate_temp.toString();
			break;
			case 1 :
				m_NextAlarmTime = m_Before_Repetition_StartDate.toString();
			break;
			case 2:
				alarm_calendar = Calendar.getInstance();
				buf = new StringBuilder();
				buf.append(m_Before_Repetition_StartDate_temp);

				// The 14-digit stored value is sliced into fields by fixed positions; the month is
				// 1-based there, hence the -1.
				alarm_calendar.set(Integer.parseInt(buf.substring(0, 4)),Integer.parseInt(buf.substring(4, 6))-1,Integer.parseInt(buf.substring(6, 8)));
				alarm_calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(buf.substring(8, 10)));
				alarm_calendar.set(Calendar.MINUTE, Integer.parseInt(buf.substring(10, 12)));
				alarm_calendar.set(Calendar.SECOND, Integer.parseInt(buf.substring(12, 14)));

				alarm_calendar = getAlarmCalendar(alarm_calendar, m_Before_Alarm);// 기존 다이얼로그에서 선택한 값을 적용시킨 값을 사용.
				// 일정의 처리
				if(alarm_calendar.compareTo(now) < 0) {
					alarm_calendar = getNextRepeatAlarm(alarm_calendar, 
							Long.parseLong(getEndDate().toString()),
							m_Before_Repetition_Idx,
							m_Before_Repetition_Time,
							m_Before_Repetition_DayOfWeek,
							m_Before_Repetition_WeekOrder,
							m_Before_Alarm,
							m_Before_Calendartype);
				}

				// The result keeps minute precision; seconds are always written as "00".
				buf = new StringBuilder();
				buf.append(alarm_calendar.get(Calendar.YEAR));
				buf.append(ApplicationBase.pad(alarm_calendar.get(Calendar.MONTH) + 1));
				buf.append(ApplicationBase.pad(alarm_calendar.get(Calendar.DAY_OF_MONTH)));
				buf.append(ApplicationBase.pad(alarm_calendar.get(Calendar.HOUR_OF_DAY)));
				buf.append(ApplicationBase.pad(alarm_calendar.get(Calendar.MINUTE)));
				buf.append("00");

				m_NextAlarmTime = buf.toString();
			break;
			case 3:
				alarm_calendar = Calendar.getInstance();

				buf = new StringBuilder();
				buf.append(m_Before_Repetition_StartDate);

				alarm_calendar.set(Integer.parseInt(buf.substring(0, 4)),Integer.parseInt(buf.substring(4, 6))-1,Integer.parseInt(buf.substring(6, 8)));
				alarm_calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(buf.substring(8, 10)));
				alarm_calendar.set(Calendar.MINUTE, Integer.parseInt(buf.substring(10, 12)));
				alarm_calendar.set(Calendar.SECOND, Integer.parseInt(buf.substring(12, 14)));

				alarm_calendar = getAlarmCalendar(alarm_calendar, m_Before_Alarm);// 기존 다이얼로그에서 선택한 값을 적용시킨 값을 사용.

				// 일정의 처리
				if(alarm_calendar.compareTo(now) < 0) {
					alarm_calendar = getNextRepeatAlarm(alarm_calendar, 
							m_Before_Repetition_EndDate,
							m_Before_Repetition_Idx,
							m_Before_Repetition_Time,
							m_Before_Repetition_DayOfWeek,
							m_Before_Repetition_WeekOrder,
							m_Before_Alarm,
							m_Before_Calendartype);
				}		

				buf = new StringBuilder();
				buf.append(alarm_calendar.get(Calendar.YEAR));
				buf.append(ApplicationBase.pad(alarm_calendar.get(Calendar.MONTH) + 1));
				buf.append(ApplicationBase.pad(alarm_calendar.get(Calendar.DAY_OF_MONTH)));
				buf.append(ApplicationBase.pad(alarm_calendar.get(Calendar.HOUR_OF_DAY)));
				buf.append(ApplicationBase.pad(alarm_calendar.get(Calendar.MINUTE)));
				buf.append("00");

				m_NextAlarmTime = buf.toString();
			break;
			case 4 :
				// Without repetition the alarm is simply the start minus the chosen offset; 09:00
				// with index 3 gives 08:45, even if that is already past.
				if (m_Repetition_Idx == 0){ // 반복이 없는 경우
					alarm_calendar = (Calendar)m_Calendar_startday.clone();
					alarm_calendar = getAlarmCalendar(alarm_calendar, m_AlarmIndex);// 기존 다이얼로그에서 선택한 값을 적용시킨 값을 사용.

					buf = new StringBuilder();
					buf.append(alarm_calendar.get(Calendar.YEAR));
					buf.append(ApplicationBase.pad(alarm_calendar.get(Calendar.MONTH) + 1));
					buf.append(ApplicationBase.pad(alarm_calendar.get(Calendar.DAY_OF_MONTH)));
					buf.append(ApplicationBase.pad(alarm_calendar.get(Calendar.HOUR_OF_DAY)));
					buf.append(ApplicationBase.pad(alarm_calendar.get(Calendar.MINUTE)));
					buf.append("00");

					m_NextAlarmTime = buf.toString();

				} else { // 반복 정보를 기준으로 잡음
					buf = new StringBuilder();
					buf.append(m_Repetition_StartDate);

					// 반복 시작일이 14자리가 아니면 일정 시작시간을 기준으로 함
					if(buf.length() < 14) {
						buf.delete(0, buf.length());
						buf.append(m_StartTime);
					}

					alarm_calendar = Calendar.getInstance();
					alarm_calendar.set(Integer.parseInt(buf.substring(0, 4)),Integer.parseInt(buf.substring(4, 6))-1,Integer.parseInt(buf.substring(6, 8)));
					alarm_calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(buf.substring(8, 10)));
					alarm_calendar.set(Calendar.MINUTE, Integer.parseInt(buf.substring(10, 12)));
					alarm_calendar.set(Calendar.SECOND, Integer.parseInt(buf.substring(12, 14)));

					alarm_calendar = getAlarmCalendar(alarm_calendar, m_AlarmIndex);

					if(alarm_calendar.compareTo(now) < 0) {
						alarm_calendar = getNextRepeatAlarm(alarm_calendar, 
								(m_Repetition_EndDate != 0) ? m_Repetition_EndDate : m_Before_Repetition_EndDate,
								m_Repetition_Idx,
								m_Repetition_Time,
								m_Repetition_DayOfWeek,
								m_Repetition_WeekOrder,
								m_AlarmIndex,
								m_CalendarType);
					}

					buf = new StringBuilder();
					buf.append(alarm_calendar.get(Calendar.YEAR));
					buf.append(ApplicationBase.pad(alarm_calendar.get(Calendar.MONTH) + 1));
					buf.append(ApplicationBase.pad(alarm_calendar.get(Calendar.DAY_OF_MONTH)));
					buf.append(ApplicationBase.pad(alarm_calendar.get(Calendar.HOUR_OF_DAY)));
					buf.append(ApplicationBase.pad(alarm_calendar.get(Calendar.MINUTE)));
					buf.append("00");

					m_NextAlarmTime = buf.toString();
				}
			break;
		}
	}

	/**
	 * Steps alarm_calendar forward by the repeat rule until it is at or after now, returning at
	 * the first such step. If the end value is reached first, the loop stops and the last stepped
	 * value is returned anyway. The calendar passed in is changed in place.
	 */
	private Calendar getNextRepeatAlarm(Calendar alarm_calendar, 
			Long EndRepeatTime, int RepeatDate, int RepeatTime, int RepeatDayOfWeek, int RepeatWeekOrder, int AlarmTime, int CalendarType) {

		int[] m_DaysOfWeekInHexa = {64, 32, 16, 8, 4, 2, 1};

		Calendar base_Calendar = Calendar.getInstance();
		base_Calendar.setTimeInMillis(System.currentTimeMillis());

		Calendar repeat_Calendar = Calendar.getInstance();
		StringBuilder buf = new StringBuilder();
		buf.append(EndRepeatTime);
		// The end bound is parsed from its 14 digits with the same fixed positions as the other
		// stored times.
		repeat_Calendar.set(Integer.parseInt(buf.substring(0, 4)),Integer.parseInt(buf.substring(4, 6))-1,Integer.parseInt(buf.substring(6, 8)));
		repeat_Calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(buf.substring(8, 10)));
		repeat_Calendar.set(Calendar.MINUTE, Integer.parseInt(buf.substring(10, 12)));
		repeat_Calendar.set(Calendar.SECOND, Integer.parseInt(buf.substring(12, 14)));

		switch(RepeatDate) {
		// day 반복
		case 1:
			// Daily: adds RepeatTime days per step; with RepeatTime 2 an alarm three days in the
			// past moves to one day in the future after two steps.
			while(alarm_calendar.compareTo(repeat_Calendar) < 0) {
				if(alarm_calendar.compareTo(base_Calendar) >= 0){
					return alarm_calendar;
				}
				else{
					alarm_calendar.add(Calendar.DATE, RepeatTime);
				}
			}
			break;
			// week 반복
		case 2:
			// Turns the mask into weekday numbers with Sunday as 1. Mask 40 gives the list [2, 4]
			// and mycnt 2.
			int [] mylist = {0,0,0,0,0,0,0};
			int mycnt = 0;
			for(int j=0;j<7;j++){
				if(m_DaysOfWeekInHexa[j] == (m_DaysOfWeekInHexa[j] & RepeatDayOfWeek)){
					mylist[mycnt++] = j+1;
				}
			}

			// 하루 전, 3일 전 알람이면 요일을 앞당김
			if(AlarmTime >= 6 && AlarmTime <= 7) {
				int Day = 0;
				for(int i = 0; i < mycnt; i++) {
					if(AlarmTime == 6) {
						Day = 1;
					}
					else if(AlarmTime == 7) {
						Day = 3;
					}

					mylist[i] = mylist[i] - Day;
					if(mylist[i] < 1) {
						mylist[i] = 7 + mylist[i];
					}
				}
			}

			// Each pass tries every listed weekday of the current week. Setting DAY_OF_WEEK to 1
			// first anchors on Sunday, and adding day minus 1 reaches the target. After the list,
			// the calendar jumps RepeatTime weeks.
			while(alarm_calendar.compareTo(repeat_Calendar) < 0) {
				for(int i = 0; i < mycnt; i++) {
					alarm_calendar.set(Calendar.DAY_OF_WEEK, 1);
					alarm_calendar.add(Calendar.DATE, mylist[i] - 1);

					if(alarm_calendar.compareTo(base_Calendar) >= 0){
						return alarm_calendar;
					}
				}
				alarm_calendar.add(Calendar.WEEK_OF_YEAR, RepeatTime);
			}
			break;
			// month 반복
		case 3:
			while(alarm_calendar.compareTo(repeat_Calendar) < 0) {
				if(alarm_calendar.compareTo(base_Calendar) >= 0) {
					return alarm_calendar;
				}
				else {
					alarm_calendar.add(Calendar.MONTH, RepeatTime);
				}
			}
			break;
			// 매달 몇번째 요일 반복
		case 4:
			// Nth weekday of the month. The calendar goes to day 1, and the first weekday bit
			// found from Sunday onward picks the target. If the month starts after that weekday,
			// one week is added to the week order. For a month starting Wednesday (4) and the
			// second Monday (2): 4 > 2, so week 3 is set, which with a Sunday week start is day
			// 13, the second Monday.
			while(alarm_calendar.compareTo(repeat_Calendar) < 0) {
				alarm_calendar.set(Calendar.DATE, 1);
				int startdayofweek = alarm_calendar.get(Calendar.DAY_OF_WEEK);
				for(int j=0;j<7;j++){
					if(m_DaysOfWeekInHexa[j] == (m_DaysOfWeekInHexa[j] & RepeatDayOfWeek)){               	    			
						if(startdayofweek > (j+1)){
							alarm_calendar.set(Calendar.WEEK_OF_MONTH, RepeatWeekOrder+1);
						}
						else{
							alarm_calendar.set(Calendar.WEEK_OF_MONTH, RepeatWeekOrder);
						}
						alarm_calendar.set(Calendar.DAY_OF_WEEK, j+1);

						// If setting the fields lands in an earlier week than asked, one week is
						// added back.
						if (alarm_calendar.get(Calendar.WEEK_OF_MONTH) < RepeatWeekOrder)
							alarm_calendar.add(Calendar.WEEK_OF_MONTH, -1);
						break;
					}
				}

				if(alarm_calendar.compareTo(base_Calendar) >= 0)
					return alarm_calendar;
				else {
					alarm_calendar.add(Calendar.MONTH, RepeatTime);			
				}
			}
			break;

			// year 반복
		case 5:
			// Solar yearly repeats add RepeatTime years per step.
			if(CalendarType == 0) {
				while(alarm_calendar.compareTo(repeat_Calendar) < 0) {
					if(alarm_calendar.compareTo(base_Calendar) >= 0){
						return alarm_calendar;
					}
					else{
						alarm_calendar.add(Calendar.YEAR, RepeatTime);
					}
				}
			} else{
				//음력으로 먼저 변환
				_LunarCaledarData = _LunarCalendar.SolarToLunar(alarm_calendar.get(Calendar.YEAR),alarm_calendar.get(Calendar.MONTH)+1, alarm_calendar.get(Calendar.DAY_OF_MONTH));
				// Lunar yearly repeats first convert the alarm, the end bound and now through
				// _LunarCalendar into lunar-dated calendar fields, so the year stepping and
				// comparisons below run on lunar dates.
				alarm_calendar.set(_LunarCaledarData.m_YearLunar, _LunarCaledarData.m_Month-1, _LunarCaledarData.m_Day);
				_LunarCaledarData = _LunarCalendar.SolarToLunar(repeat_Calendar.get(Calendar.YEAR),repeat_Calendar.get(Calendar.MONTH)+1 ,repeat_Calendar.get(Calendar.DAY_OF_MONTH));
				repeat_Calendar.set(_LunarCaledarData.m_YearLunar, _LunarCaledarData.m_Month-1, _LunarCaledarData.m_Day);				
				_LunarCaledarData = _LunarCalendar.SolarToLunar(base_Calendar.get(Calendar.YEAR),base_Calendar.get(Calendar.MONTH)+1 ,base_Calendar.get(Calendar.DAY_OF_MONTH));
				base_Calendar.set(_LunarCaledarData.m_YearLunar, _LunarCaledarData.m_Month-1, _LunarCaledarData.m_Day);				

				while(alarm_calendar.compareTo(repeat_Calendar) < 0) {
					if(alarm_calendar.compareTo(base_Calendar) >= 0){
						// The matched lunar date is converted back through LunarToSolar before
						// returning, so the caller always gets a solar date.
						_LunarCaledarData = _LunarCalendar.LunarToSolar(alarm_calendar.get(Calendar.YEAR),alarm_calendar.get(Calendar.MONTH)+1,alarm_calendar.get(Calendar.DAY_OF_MONTH),(_LunarCalendar.IsLeapYear(alarm_calendar.get(Calendar.YEAR))));
						alarm_calendar.set(_LunarCaledarData.m_Year, _LunarCaledarData.m_Month-1, _LunarCaledarData.m_Day);
						return alarm_calendar;
					}
					else{
						alarm_calendar.add(Calendar.YEAR, RepeatTime);
					}
				}
			}
			break;
			// 매년 몇번째 요일 반복
		case 6:
			// Nth weekday in a year: the same week-order placement as the monthly case, stepping
			// RepeatTime years so the month stays the same.
			while(alarm_calendar.compareTo(repeat_Calendar) < 0) {
				alarm_calendar.set(Calendar.DATE, 1);
				int startdayofweek = alarm_calendar.get(Calendar.DAY_OF_WEEK);
				for(int j=0;j<7;j++){
					if(m_DaysOfWeekInHexa[j] == (m_DaysOfWeekInHexa[j] & RepeatDayOfWeek)){               	    			
						if(startdayofweek > (j+1)){
							alarm_calendar.set(Calendar.WEEK_OF_MONTH, RepeatWeekOrder+1);
						}
						else{
							alarm_calendar.set(Calendar.WEEK_OF_MONTH, RepeatWeekOrder);
						}
						alarm_calendar.set(Calendar.DAY_OF_WEEK, j+1);

						if (alarm_calendar.get(Calendar.WEEK_OF_MONTH) < RepeatWeekOrder)
							alarm_calendar.add(Calendar.WEEK_OF_MONTH, -1);
						break;
					}
				}

				if(alarm_calendar.compareTo(base_Calendar) >= 0){
					return alarm_calendar;
				}
				else{
					alarm_calendar.add(Calendar.YEAR, RepeatTime);
				}
			}
			break;
		}
		return alarm_calendar;
	}

	/**
	 * Moves the given calendar back by the chosen alarm offset and returns that same object.
	 * Indexes 0 and 1 and any value above 8 leave it unchanged.
	 */
	private Calendar getAlarmCalendar(Calendar caltemp, int m_AlarmIndex) {
		switch(m_AlarmIndex) {
			case 2:// 5분전
				caltemp.add(Calendar.MINUTE, -5);
			break;
			case 3:// 15분전 
				caltemp.add(Calendar.MINUTE, -15);
			break;
			case 4:// 30분전
				caltemp.add(Calendar.MINUTE, -30);
			break;
			case 5:// 한시간전
				caltemp.add(Calendar.HOUR_OF_DAY, -1);
			break;
			case 6:// 하루전
				caltemp.add(Calendar.DATE, -1);
			break;
			case 7:// 3일전
				caltemp.add(Calendar.DATE, -3);
			break;
			case 8:// 1주일전
				caltemp.add(Calendar.DATE, -7);
			break;
		}
		return caltemp;
	}

	@Override
	protected void onDestroy() {
		DBadapterclose();
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Picker dialogs are returned so showDialog can cache them. Alert cases build, show and
		// then fall through to return null, which is fine because they are only reached by direct
		// calls.
		switch (id) {
			case START_DATE_DIALOG_ID:
				return new DatePickerDialog(this, m_OnStartDateSetListener, 
					m_Calendar_startday.get(Calendar.YEAR), m_Calendar_startday.get(Calendar.MONTH), m_Calendar_startday.get(Calendar.DAY_OF_MONTH));
			case START_TIME_DIALOG_ID:
				return new TimePickerDialog(this, m_OnStartTimeSetListener,
					m_Calendar_startday.get(Calendar.HOUR_OF_DAY), m_Calendar_startday.get(Calendar.MINUTE), DateFormat.is24HourFormat(getBaseContext()));
			case END_DATE_DIALOG_ID:
				return new DatePickerDialog(this, m_OnEndDateSetListener, 
					m_Calendar_endday.get(Calendar.YEAR), m_Calendar_endday.get(Calendar.MONTH), m_Calendar_endday.get(Calendar.DAY_OF_MONTH));
			case END_TIME_DIALOG_ID: 
				return new TimePickerDialog(this, m_OnEndTimeSetListener,
					m_Calendar_endday.get(Calendar.HOUR_OF_DAY), m_Calendar_endday.get(Calendar.MINUTE), DateFormat.is24HourFormat(getBaseContext()));
			// Only informs the user; the repetition and dates stay as the user set them.
			case REPEAT_DISABLE:
				AlertDialog.Builder Repeat_builder = new AlertDialog.Builder(this);
				Repeat_builder.setIcon(R.drawable.alert_dialog_icon);
				Repeat_builder.setTitle(getString(R.string.primaryTaskRepetition_DisableTitle));
				Repeat_builder.setMessage(getString(R.string.primaryTaskRepetition_multisettingDisable));
				Repeat_builder.setCancelable(true);
				Repeat_builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id)
					{
					}
				});
				Repeat_builder.create().show();
				break;
			case REPEAT_DISABLE_LUNAR:
				AlertDialog.Builder take_builder = new AlertDialog.Builder(this);
					take_builder.setIcon(R.drawable.alert_dialog_icon);
					take_builder.setTitle(getString(R.string.primaryTaskRepetition_DisableTitle));
					take_builder.setMessage(getString(R.string.primaryTaskRepetition_lunarDisable));
					take_builder.setCancelable(true);
					take_builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id)
						{
						}
					});
					take_builder.create().show();
					break;

			case DELETE_DIALOG_ID:
				AlertDialog.Builder delete_builder = new AlertDialog.Builder(this);
				delete_builder.setIcon(R.drawable.alert_dialog_icon);
				delete_builder.setTitle(getString(R.string.delete));
				delete_builder.setCancelable(true);
				delete_builder.setMessage(getString(R.string.DeleteQuestionMessage));
				// Yes runs deleteschedule, which picks its action from the edit mode and closes
				// the screen, and then calls finish here as well.
				delete_builder.setPositiveButton(getString(R.string.AnswerYes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id)
					{
						deleteschedule();
						finish();
					}
				});
				delete_builder.setNegativeButton(getString(R.string.AnswerNo), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id)
					{

					}
				});				
				delete_builder.create().show();
				break;			
			case GOOGLE_ACCOUNT:
				AlertDialog.Builder google_builder = new AlertDialog.Builder(this);
				google_builder.setTitle(getString(R.string.select_calendar));
				google_builder.setCancelable(true);
				// The list starts checked at the current index. A tap only records the row;
				// confirm commits it and redraws, which also shows or hides the local-only fields.
				google_builder.setSingleChoiceItems(m_GoogleCalendar, m_GoogleCalendaIndex, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_DialogTempIndex = which;
					}
				});
				google_builder.setPositiveButton(getString(R.string.confirm),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id)
					{         		
						m_GoogleCalendaIndex = m_DialogTempIndex;
						updateDisplay();
					}
				});
				google_builder.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id)
					{
					}
				});
				google_builder.create().show();
				break;
			case CATEGORYS_DIALOG_ID:
				AlertDialog.Builder category_builder = new AlertDialog.Builder(this);
				category_builder.setTitle(getString(R.string.Classification));
				category_builder.setCancelable(true);

				// Category and alarm dialogs follow the same two-step pattern: a tap records the
				// row and confirm copies it into the index.
				category_builder.setSingleChoiceItems(m_Categorys, m_CategoryIndex, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_DialogTempIndex = which;
					}
				});
				category_builder.setPositiveButton(getString(R.string.confirm),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id)
					{         		
						m_CategoryIndex = m_DialogTempIndex;
						updateDisplay();
					}
				});
				category_builder.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id)
					{
					}
				});
				category_builder.create().show();
				break;
			case ALARM_DIALOG_ID:
				AlertDialog.Builder Alarm_builder = new AlertDialog.Builder(this);
					Alarm_builder.setTitle(getString(R.string.ScheduleAlarm));
					Alarm_builder.setCancelable(true);

					Alarm_builder.setSingleChoiceItems(m_Alarms, m_AlarmIndex, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							m_DialogTempIndex = which;
						}
					});
					Alarm_builder.setPositiveButton(getString(R.string.confirm),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id)
						{         		
							m_AlarmIndex = m_DialogTempIndex;
							updateDisplay();
						}
					});
					Alarm_builder.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id)
						{
						}
					});
					Alarm_builder.create().show();
					break;
		}
		return null;
	}

	/**
	 * showDialog reuses the dialogs it created the first time, so the pickers are reset here to
	 * the current start and end each time they open.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
			case START_DATE_DIALOG_ID:
				((DatePickerDialog) dialog).updateDate(m_Calendar_startday.get(Calendar.YEAR), m_Calendar_startday.get(Calendar.MONTH), m_Calendar_startday.get(Calendar.DAY_OF_MONTH));
				break;
			case START_TIME_DIALOG_ID:
				((TimePickerDialog) dialog).updateTime(m_Calendar_startday.get(Calendar.HOUR_OF_DAY), m_Calendar_startday.get(Calendar.MINUTE));
				break;
			case END_DATE_DIALOG_ID:
				((DatePickerDialog) dialog).updateDate(m_Calendar_endday.get(Calendar.YEAR), m_Calendar_endday.get(Calendar.MONTH), m_Calendar_endday.get(Calendar.DAY_OF_MONTH));
				break;
			case END_TIME_DIALOG_ID:
				((TimePickerDialog) dialog).updateTime(m_Calendar_endday.get(Calendar.HOUR_OF_DAY), m_Calendar_endday.get(Calendar.MINUTE));
				break;
		}
	}

	// 반복관련 변수 초기화
	private void setDefaultValue(int _editflag)
	{
		if((_editflag == 0) || (_editflag == 2)){
    		m_Repetition_Set_Enddate = 0;
    		m_Repetition_Idx = 0; // 반복타입
    		m_Repetition_Time = 0; //반복 간격
    		m_Repetition_Month = 0; //월
    		m_Repetition_Day = 0; //날짜
    		m_Repetition_WeekOrder = 0;
    		m_Repetition_DayOfWeek = 0; //요일
    		m_Repetition_EndDate = 0L; //반복 종료일
    		m_Repetition_StartDate = 0L;
		}
	}
	
	/**
	 * Moves the given calendar forward RawDay-1 days in place and returns that day as a yyyyMMdd
	 * number. RawDay 1 returns the calendar's own date.
	 */
	private int getEveryWeekDay(int RawDay, Calendar alarm_cal) {
    	StringBuilder WeekTime = new StringBuilder();
    	alarm_cal.add(Calendar.DAY_OF_MONTH, RawDay-1);
    	int year = alarm_cal.get(Calendar.YEAR);
    	int month = alarm_cal.get(Calendar.MONTH);
    	int day = alarm_cal.get(Calendar.DAY_OF_MONTH);
    	WeekTime.delete(0, 8);
    	WeekTime.append(year).append(ApplicationBase.pad(month + 1)).append(ApplicationBase.pad(day));
    	
    	return Integer.parseInt(WeekTime.toString());
	}

	/**
	 * Draws the title, dates, times, lunar line and choice buttons from the fields. It then
	 * derives m_StartTime and m_EndTime, so every caller that changes dates must call it before
	 * saving.
	 */
	private void updateDisplay() {
		// 날짜를 설정
		this.m_TextView_TitleDay.setText(
				SystemDateFormat.dateString(m_ContextThis, this.m_Calendar_startday, SystemDateFormat.DateformatType.YMDE));

		m_TextView_StartDay.setText(
				SystemDateFormat.dateString(m_ContextThis, this.m_Calendar_startday, SystemDateFormat.DateformatType.YMDE));
		
		String StrAP, StrTime;
		int strHour;

		if(DateFormat.is24HourFormat(getBaseContext())) {
			StrAP = "";
			strHour = m_Calendar_startday.get(Calendar.HOUR_OF_DAY); 
		}        
		else {
			// In 12-hour mode, Calendar.HOUR 0 is shown as 12, so 00:05 shows as AM 12:05 and
			// 13:05 as PM 1:05.
			StrAP = (m_Calendar_startday.get(Calendar.AM_PM) == Calendar.AM) ? getString(R.string.am_string2) : getString(R.string.pm_string2);
			strHour = (m_Calendar_startday.get(Calendar.HOUR) == 0) ? 12 : m_Calendar_startday.get(Calendar.HOUR);
		}

		StrTime = StrAP + " " + strHour + ":" + ApplicationBase.pad(m_Calendar_startday.get(Calendar.MINUTE));
		m_TextView_StartTime.setText(StrTime);

		//-----------------------------------------------------   
		m_TextView_EndDay.setText(
				SystemDateFormat.dateString(m_ContextThis, this.m_Calendar_endday, SystemDateFormat.DateformatType.YMDE));

		if(DateFormat.is24HourFormat(getBaseContext())) {
			StrAP = "";
			strHour = m_Calendar_endday.get(Calendar.HOUR_OF_DAY); 
		}  
		else {
			StrAP = (m_Calendar_endday.get(Calendar.AM_PM) == Calendar.AM) ? getString(R.string.am_string2) : getString(R.string.pm_string2);
			strHour = (m_Calendar_endday.get(Calendar.HOUR) == 0) ? 12 : m_Calendar_endday.get(Calendar.HOUR);
		}

		StrTime = StrAP + " " + strHour + ":" + ApplicationBase.pad(m_Calendar_endday.get(Calendar.MINUTE));
		m_TextView_EndTime.setText(StrTime);

		// All-day entries hide both time buttons and show only the dates.
		if(m_AllDay == 1) {
			m_CheckBox_AllDay.setChecked(true);
			m_TextView_StartTime.setVisibility(View.GONE);
			m_TextView_EndTime.setVisibility(View.GONE);

			// 날짜만 처리
			StrTime = SystemDateFormat.dateString(m_ContextThis, this.m_Calendar_endday, SystemDateFormat.DateformatType.YMDE);
			m_TextView_EndDay.setText(StrTime);

		} 
		else {
			m_CheckBox_AllDay.setChecked(false);
			m_TextView_StartTime.setVisibility(View.VISIBLE);
			m_TextView_EndTime.setVisibility(View.VISIBLE);     
			StrTime = SystemDateFormat.dateString(getBaseContext(), this.m_Calendar_endday, SystemDateFormat.DateformatType.YMDE);
			m_TextView_EndDay.setText(StrTime);
		}

		// Starttime과 Endtime이 동일한 경우 30분 추가
		if(m_Calendar_startday.equals(m_Calendar_endday) == true) {
			m_Calendar_endday.add(Calendar.MINUTE, 30);
		}

		StringBuilder strRenewStartDay = new StringBuilder();
		StringBuilder strRenewEndDay = new StringBuilder();

    	strRenewStartDay.delete(0, strRenewStartDay.length());
    	// Builds the 14-character start and end strings, with seconds always "00", for the save
    	// paths.
    	strRenewStartDay.append(m_Calendar_startday.get(Calendar.YEAR)).append(ApplicationBase.pad(m_Calendar_startday.get(Calendar.MONTH) + 1)).append(ApplicationBase.pad(m_Calendar_startday.get(Calendar.DAY_OF_MONTH))).append(ApplicationBase.pad(m_Calendar_startday.get(Calendar.HOUR_OF_DAY))).append(ApplicationBase.pad(m_Calendar_startday.get(Calendar.MINUTE))).append("00");
    	
    	strRenewEndDay.delete(0, strRenewEndDay.length());
    	strRenewEndDay.append(m_Calendar_endday.get(Calendar.YEAR)).append(ApplicationBase.pad(m_Calendar_endday.get(Calendar.MONTH) + 1)).append(ApplicationBase.pad(m_Calendar_endday.get(Calendar.DAY_OF_MONTH))).append(ApplicationBase.pad(m_Calendar_endday.get(Calendar.HOUR_OF_DAY))).append(ApplicationBase.pad(m_Calendar_endday.get(Calendar.MINUTE))).append("00");

		m_StartTime = strRenewStartDay.toString();
		m_EndTime = strRenewEndDay.toString();

		//음력변환부분
		_LunarCaledarData = _LunarCalendar.SolarToLunar(m_Calendar_startday.get(Calendar.YEAR), m_Calendar_startday.get(Calendar.MONTH) + 1, m_Calendar_startday.get(Calendar.DAY_OF_MONTH));
		// The lunar line is always computed from the start day; it is shown only while the lunar
		// type is set.
		m_Lunartext.setText(getString(R.string.schedule_lunar_caledar_data5)+": "+_LunarCaledarData.m_YearLunar+getString(R.string.calendar_year)+" "+_LunarCaledarData.m_Month+getString(R.string.calendar_month)+" "+_LunarCaledarData.m_Day+getString(R.string.calendar_day));
		if(m_CalendarType == 1) {		
			m_CheckBox_Lunarday.setChecked(true);
			m_Lunartext.setVisibility(View.VISIBLE);
		}
		else{				
			m_CheckBox_Lunarday.setChecked(false);
			m_Lunartext.setVisibility(View.GONE);
		}

		m_Spinner_Category.setText(m_Categorys[m_CategoryIndex]);
		m_Spinner_Alarm.setText(m_Alarms[m_AlarmIndex]);
		
		// The button shows the selected calendar's name. The calendar row is hidden in edit modes,
		// where the calendar cannot be changed.
		m_Button_Googlecalendar.setText(m_GoogleCalendar[m_GoogleCalendaIndex]);
		if( (m_EditFlag == ACTIVITY_EDIT) ||
			(m_EditFlag == ACTIVITY_EDIT_ONE) ||
			(m_EditFlag == ACTIVITY_EDIT_AFTER) ||
			(m_EditFlag == ACTIVITY_EDIT_ALL)) {

				m_Layout_Googlecalendar.setVisibility(View.GONE);
				m_TextView_Googlecalendar.setVisibility(View.GONE);
			}
			else {
				m_Layout_Googlecalendar.setVisibility(View.VISIBLE);
				m_TextView_Googlecalendar.setVisibility(View.VISIBLE);
			}

			// 구글 캘린더가 아닐 때
			if((m_isgoogle == false) &&
				(m_Button_Googlecalendar.getText().equals("Franklin Planner"))) {
				// Category, alarm and lunar rows appear only for local entries: m_isgoogle false
				// and the button showing the local label. Provider entries hide them and disable
				// the alarm button.
				m_Layout_Category.setVisibility(View.VISIBLE);
				m_Layout_Alarm.setVisibility(View.VISIBLE);
				m_Lunar_layout.setVisibility(View.VISIBLE);
				m_Line_01.setVisibility(View.VISIBLE);
				m_Line_02.setVisibility(View.VISIBLE);
				m_TextView_Googlecalendar.setVisibility(View.VISIBLE);
				m_Spinner_Alarm.setEnabled(true);
			}
			else {
				m_Layout_Category.setVisibility(View.GONE);
				m_Layout_Alarm.setVisibility(View.GONE);
				m_Lunar_layout.setVisibility(View.GONE);
				m_Lunartext.setVisibility(View.GONE);
				m_Line_01.setVisibility(View.GONE);
				m_Line_02.setVisibility(View.GONE);
				m_TextView_Googlecalendar.setVisibility(View.GONE);
				m_Spinner_Alarm.setEnabled(false);
			}
	}

	private DatePickerDialog.OnDateSetListener m_OnStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// A new start date past the end pulls the end along as a copy of the start;
			// updateDisplay then sees them equal and adds 30 minutes.
			m_Calendar_startday.set(year, monthOfYear, dayOfMonth);
			if(m_Calendar_startday.compareTo(m_Calendar_endday) > 0){
				m_Calendar_endday = (Calendar)m_Calendar_startday.clone();
			}
			// A repeating entry's series start follows the new start date and time, with seconds
			// "00".
			if(m_Repetition_Idx != 0){
				m_Repetition_StartDate = Long.parseLong(m_Calendar_startday.get(Calendar.YEAR) + 
						ApplicationBase.pad(m_Calendar_startday.get(Calendar.MONTH) +1) +
						ApplicationBase.pad(m_Calendar_startday.get(Calendar.DAY_OF_MONTH)) + 
						ApplicationBase.pad(m_Calendar_startday.get(Calendar.HOUR_OF_DAY)) +
						ApplicationBase.pad(m_Calendar_startday.get(Calendar.MINUTE)) + "00");
			}
			// A repeating entry that now spans two days triggers the repetition warning. The dates
			// stay as set, and saveSchedule clears the repetition for multi-day local entries.
			if((m_Repetition_Idx != 0) &&
					(m_Calendar_startday.get(Calendar.DAY_OF_YEAR) != m_Calendar_endday.get(Calendar.DAY_OF_YEAR))){
				onCreateDialog(REPEAT_DISABLE);
			}

			updateDisplay();
		}
	};

	private TimePickerDialog.OnTimeSetListener m_OnStartTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// The picker's 24-hour mode is switched to match the system setting.
			view.setIs24HourView((DateFormat.is24HourFormat(getBaseContext())));
			m_Calendar_startday.set(Calendar.HOUR_OF_DAY, hourOfDay);
			m_Calendar_startday.set(Calendar.MINUTE, minute);
			if(m_Repetition_Idx != 0){
				m_Repetition_StartDate = Long.parseLong(m_Calendar_startday.get(Calendar.YEAR) + 
						ApplicationBase.pad(m_Calendar_startday.get(Calendar.MONTH) +1) +
						ApplicationBase.pad(m_Calendar_startday.get(Calendar.DAY_OF_MONTH)) + 
						ApplicationBase.pad(m_Calendar_startday.get(Calendar.HOUR_OF_DAY)) +
						ApplicationBase.pad(m_Calendar_startday.get(Calendar.MINUTE)) + "00");
			}
			if(m_Calendar_startday.compareTo(m_Calendar_endday) > 0){
				m_Calendar_endday = (Calendar)m_Calendar_startday.clone();				
			}
			updateDisplay();
		}
	};

	private DatePickerDialog.OnDateSetListener m_OnEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Moving the end before the start pulls the start back as a copy of the end, so the
			// range never runs backwards.
			m_Calendar_endday.set(year, monthOfYear, dayOfMonth);
			if(m_Calendar_startday.compareTo(m_Calendar_endday) > 0){
				m_Calendar_startday = (Calendar)m_Calendar_endday.clone();
			}
			if(m_Repetition_Idx != 0){
				m_Repetition_StartDate = Long.parseLong(m_Calendar_startday.get(Calendar.YEAR) + 
						ApplicationBase.pad(m_Calendar_startday.get(Calendar.MONTH) +1) +
						ApplicationBase.pad(m_Calendar_startday.get(Calendar.DAY_OF_MONTH)) + 
						ApplicationBase.pad(m_Calendar_startday.get(Calendar.HOUR_OF_DAY)) +
						ApplicationBase.pad(m_Calendar_startday.get(Calendar.MINUTE)) + "00");
			}
			if((m_Repetition_Idx != 0) &&
					(m_Calendar_startday.get(Calendar.DAY_OF_YEAR) != m_Calendar_endday.get(Calendar.DAY_OF_YEAR))){
				onCreateDialog(REPEAT_DISABLE);
			}
			updateDisplay();
		}
	};

	private TimePickerDialog.OnTimeSetListener m_OnEndTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			view.setIs24HourView(DateFormat.is24HourFormat(getBaseContext()));
			m_Calendar_endday.set(Calendar.HOUR_OF_DAY, hourOfDay);
			m_Calendar_endday.set(Calendar.MINUTE, minute);
			if(m_Calendar_startday.compareTo(m_Calendar_endday) > 0){
				m_Calendar_startday = (Calendar)m_Calendar_endday.clone();
			}
			if(m_Repetition_Idx != 0){
				m_Repetition_StartDate = Long.parseLong(m_Calendar_startday.get(Calendar.YEAR) + 
						ApplicationBase.pad(m_Calendar_startday.get(Calendar.MONTH) +1) +
						ApplicationBase.pad(m_Calendar_startday.get(Calendar.DAY_OF_MONTH)) + 
						ApplicationBase.pad(m_Calendar_startday.get(Calendar.HOUR_OF_DAY)) +
						ApplicationBase.pad(m_Calendar_startday.get(Calendar.MINUTE)) + "00");
			}
			updateDisplay();
		}
	};

	/**
	 * Returns the day before m_Calendar followed by the time digits (positions 8 to 14) of the
	 * series' stored end. This is the new end for a series cut short before the tapped occurrence.
	 */
	private StringBuilder getEndDate() {
		StringBuilder Repetition_EndDate = new StringBuilder();

		String EndRepeattemp = m_Before_Repetition_EndDate.toString().substring(8, 14);
		Calendar tempcal = (Calendar)m_Calendar.clone();
	    tempcal.add(Calendar.DAY_OF_MONTH, -1);
		Repetition_EndDate.delete(0, Repetition_EndDate.length());

		Repetition_EndDate.append(tempcal.get(Calendar.YEAR)).append(ApplicationBase.pad(tempcal.get(Calendar.MONTH)+1)).append(ApplicationBase.pad(tempcal.get(Calendar.DAY_OF_MONTH))).append(EndRepeattemp);

		return Repetition_EndDate;
	}

	private boolean googlecalendarcheck() {

		// Above API 13 the com.android.calendar authority with calendar_-prefixed columns is used.
		// Below 8 the older calendar authority is used, and the range in between uses the newer
		// authority with the older column names.
		if (SDK_VERSION > 13) {
			calendarsUri = Uri.parse("content://com.android.calendar/calendars");
			eventsUri = Uri.parse("content://com.android.calendar/events");
			reminderUri = Uri.parse("content://com.android.calendar/reminders");
			EventQuery = new String[] { "_id", "calendar_id", "title", "description", "eventLocation"
					, "eventStatus", "selfAttendeeStatus", "dtstart", "dtend", "duration", "eventTimezone", "allDay"
					, "hasAlarm", "hasExtendedProperties", "rrule", "rdate", "exrule", "exdate"
					, "original_id", "originalInstanceTime", "originalAllDay", "lastDate", "hasAttendeeData",
					"guestsCanInviteOthers", "guestsCanModify", "guestsCanSeeGuests", "organizer", "calendar_access_level", "calendar_color", "deleted" };
		}
		else if(SDK_VERSION < 8) { // Android 2.2(FROYO)보다 낮을 때
			calendarsUri = Uri.parse("content://calendar/calendars");
			eventsUri = Uri.parse("content://calendar/events");
			reminderUri = Uri.parse("content://calendar/reminders");
			EventQuery = new String[] { "_id", "calendar_id", "title", "description", "eventLocation"
				, "eventStatus", "selfAttendeeStatus", "dtstart", "dtend", "duration", "eventTimezone", "allDay"
				, "hasAlarm", "hasExtendedProperties", "rrule", "rdate", "exrule", "exdate"
				, "originalEvent", "originalInstanceTime", "originalAllDay", "lastDate", "hasAttendeeData",
				"guestsCanInviteOthers", "guestsCanModify", "guestsCanSeeGuests", "organizer", "access_level", "color", "visibility", "transparency", "_sync_version" };
		}
		else { // Android 2.2(FROYO) 이상 3.2 이하
			calendarsUri = Uri.parse("content://com.android.calendar/calendars");
			eventsUri = Uri.parse("content://com.android.calendar/events");
			reminderUri = Uri.parse("content://com.android.calendar/reminders");
			EventQuery = new String[] { "_id", "calendar_id", "title", "description", "eventLocation"
				, "eventStatus", "selfAttendeeStatus", "dtstart", "dtend", "duration", "eventTimezone", "allDay"
				, "hasAlarm", "hasExtendedProperties", "rrule", "rdate", "exrule", "exdate"
				, "originalEvent", "originalInstanceTime", "originalAllDay", "lastDate", "hasAttendeeData",
				"guestsCanInviteOthers", "guestsCanModify", "guestsCanSeeGuests", "organizer", "access_level", "color", "deleted",  "transparency", "_sync_version"};
		}

		String[] EventQuerys;
		String where;

		// Only visible or selected calendars at access level 700 are listed; the column names
		// differ by SDK in the same way as above.
		if(SDK_VERSION > 13) {
			EventQuerys = new String[] {"_id", "calendar_displayName", "calendar_access_level"};
			where = "visible=1 and calendar_access_level=700";
		}
		else {
			EventQuerys = new String[] {"_id", "displayName", "access_level"};
			where = "selected=1 and access_level=700";
		}

		Cursor calendarsCursor = getContentResolver().query(calendarsUri, EventQuerys, where, null, null);

		if(calendarsCursor != null)
		{
			int listCount = calendarsCursor.getCount();

			// One extra slot is allocated so slot 0 can hold the local label and provider
			// calendars start at slot 1.
			m_GoogleCalendar = new String[ listCount + 1 ];
			m_GoogleCalendarID = new int[ listCount + 1 ];

			if(calendarsCursor.moveToFirst())
			{
				int index = 1;
				for(int j = 0; j < calendarsCursor.getCount(); j++)
				{
					int calendarId = calendarsCursor.getInt(0);
					String displayName = calendarsCursor.getString(1);
					// 접근 권한 값이 숫자인지 확인
					Integer.parseInt(calendarsCursor.getString(2));

					m_GoogleCalendar[index] = displayName;
					m_GoogleCalendarID[index] = calendarId;
					index++;
					calendarsCursor.moveToNext();
				}
			}
			
			m_GoogleCalendar[0] = "Franklin Planner";
			
			calendarsCursor.close();
			return true;
		}
		else
		{
			// With no provider cursor only the local label is offered, and m_GoogleCalendarID is
			// not allocated; onCreate ignores the return value.
			m_GoogleCalendar = new String[1];
			m_GoogleCalendar[0] = "Franklin Planner";

			return false;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(v.getId()) {
			// Returning false lets the scroll view handle its own touches; every other case
			// returns true and consumes the event.
			case R.id.scheduleRegistration_Scrollview:
				return false;
			case R.id.scheduleRegistration_LinearLayout_TitleDay_LeftArrow:
				if (event.getAction() == MotionEvent.ACTION_UP){
					m_Calendar_startday.add(Calendar.DAY_OF_MONTH, -1);
					m_Calendar_endday.add(Calendar.DAY_OF_MONTH, -1);
					updateDisplay();
				}
			break;
			case R.id.scheduleRegistration_LinearLayout_TitleDay_RightArrow:
				if (event.getAction() == MotionEvent.ACTION_UP){
					m_Calendar_startday.add(Calendar.DAY_OF_MONTH, 1);
					m_Calendar_endday.add(Calendar.DAY_OF_MONTH, 1);
					updateDisplay();
				}
			break;
			case R.id.scheduleRegistration_Spinner_Category:
				if(event.getAction() == MotionEvent.ACTION_UP) {
					onCreateDialog(CATEGORYS_DIALOG_ID);
				}
			break;

			case R.id.scheduleRegistration_Spinner_Alarm:
				if(event.getAction() == MotionEvent.ACTION_UP) {
					onCreateDialog(ALARM_DIALOG_ID);
				}
			break;
			case R.id.scheduleRegistration_TextView_TitleDay: //스와이프

				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					m_XAtDown = event.getX();
				} else if (event.getAction() == MotionEvent.ACTION_UP){
					m_XAtUp = event.getX();

					// A horizontal drag of more than 50 pixels on the title changes the day. Down
					// at 300 and up at 200 is a leftward swipe and moves to the next day, while
					// smaller drags only redraw.
					if (m_XAtDown - m_XAtUp > 50) {
						m_Calendar_startday.add(Calendar.DAY_OF_MONTH, 1);
						m_Calendar_endday.add(Calendar.DAY_OF_MONTH, 1);
					}
					else if (m_XAtUp - m_XAtDown > 50) {
						m_Calendar_startday.add(Calendar.DAY_OF_MONTH, -1);
						m_Calendar_endday.add(Calendar.DAY_OF_MONTH, -1);
					}
					updateDisplay();
				}
			break;
			default:
				if((event.getAction() != MotionEvent.ACTION_DOWN) &&
						(event.getAction() == MotionEvent.ACTION_UP)) {

					switch(v.getId()) {
						case R.id.scheduleRegistration_ImageView_Repetition: // 반복 설정
						{
							// Repetition is refused for an event that starts and ends on different
							// days.
							if(m_Calendar_startday.get(Calendar.DAY_OF_YEAR) != m_Calendar_endday.get(Calendar.DAY_OF_YEAR)) {
								Toast.makeText(getBaseContext(), getString(R.string.schedule_repeat_nosetting), Toast.LENGTH_SHORT).show();
								break;
							}

							// The repetition screen receives the current rule, the start date,
							// DBTABLE 1 for the Schedule table, and whether the entry is a
							// provider event or lunar; onActivityResult reads the answer.
							Bundle extras = new Bundle();
							extras.putInt("IsSetRepeatEndTime", m_Repetition_Set_Enddate);
							extras.putInt("Repeat", m_Repetition_Idx);
							extras.putInt("RepeatTime", m_Repetition_Time);
							extras.putInt("RepeatWeekOrder", m_Repetition_WeekOrder);
							extras.putInt("RepeatDayOfWeek", m_Repetition_DayOfWeek);
							extras.putLong("RepeatEndDate", m_Repetition_EndDate);
							extras.putLong("RepeatStartDate", m_Repetition_StartDate);
							extras.putInt("YEAR", m_Calendar_startday.get(Calendar.YEAR));
							extras.putInt("MONTH", m_Calendar_startday.get(Calendar.MONTH));
							extras.putInt("DAY", m_Calendar_startday.get(Calendar.DAY_OF_MONTH));
							//	m_DBTABLE == 0 : maintask, m_DBTABLE == 1: Schedule
							extras.putInt("DBTABLE", 1);
							if(m_isgoogle == false) {
								extras.putInt("GOOGLE", 0);
							}
							else {
								extras.putInt("GOOGLE", 1);
							}

							if(m_CheckBox_Lunarday.isChecked() == true) {
								extras.putInt("LUNAR", 1);
							}
							else {
								extras.putInt("LUNAR", 0);
							}
							
							Intent i = new Intent();
							i.setClass(this, PrimaryTaskRepetition.class);
							i.putExtras(extras);

							startActivityForResult(i, ACTIVITY_REPETITION);
							break;
						}

						case R.id.scheduleRegistration_ImageView_Delete: // 삭제
							onCreateDialog(DELETE_DIALOG_ID);
							break;
						case R.id.scheduleRegistration_ImageView_Confirm: // 완료
							saveSchedule();
							break;
						// Cancel returns to the sending screen, if any, with the same extras as
						// the back key, then closes.
						case R.id.scheduleRegistration_ImageView_Cancle: // 취소
						{
							if(m_IsActivityCreatedByPrimaryTask ||
									m_IsActivityCreatedBySchedule ||
									m_IsActivityCreatedByPlog ||
									m_IsActivityCreatedByMajorTask) {
								Intent i;

								if(m_IsActivityCreatedByPrimaryTask) {
									i = new Intent(this, PrimaryTask.class);
									i.putExtra("YEAR", m_Calendar.get(Calendar.YEAR));
									i.putExtra("MONTH", m_Calendar.get(Calendar.MONTH));
									i.putExtra("DAY", m_Calendar.get(Calendar.DAY_OF_MONTH));
									i.putExtra("DAY_OF_WEEK", m_Calendar.get(Calendar.DAY_OF_WEEK));
								}
								else if(m_IsActivityCreatedByPlog) {
									i = new Intent(this, Plog.class);
									i.putExtra("YEAR", m_Calendar.get(Calendar.YEAR));
									i.putExtra("MONTH", m_Calendar.get(Calendar.MONTH));
									i.putExtra("DAY", m_Calendar.get(Calendar.DAY_OF_MONTH));
									i.putExtra("DAY_OF_WEEK", m_Calendar.get(Calendar.DAY_OF_WEEK));
								}
								else if(m_IsActivityCreatedByMajorTask) {
									i = new Intent(this, MajorTask.class);
								}
								else {
									i = new Intent(this, Main.class);
								}

								m_IsActivityCreatedByPrimaryTask = false;
								m_IsActivityCreatedBySchedule = false;
								m_IsActivityCreatedByPlog = false;
								m_IsActivityCreatedByMajorTask = false;

								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);				
								startActivity(i);
							}

							finish();
							break;
						}
					}
				}
			break;
		}

		return true;
	}

	/**
	 * Validates that the subject is not empty, then writes according to the mode. New or forwarded
	 * entries are inserted locally or into the provider. A forwarded schedule entry only
	 * navigates. A single occurrence gets a new row plus a Mask row, and following occurrences get
	 * a capped series plus a new series. Stored local rows are updated, and provider events are
	 * updated. Forwarded modes then open the Schedule screen, and the activity always finishes
	 * after a completed save.
	 */
	private void saveSchedule() {
		if(m_EditTextSubject.length() > 0) {

			// 새로 만드는 경우
			if((m_EditFlag == ACTIVITY_CREATE) ||
				(m_EditFlag == ACTIVITY_CREATE_BY_PRIMARY) ||
				(m_EditFlag == ACTIVITY_CREATE_BY_PLOG) ||
				(m_EditFlag == ACTIVITY_CREATE_BY_MAJOR)) {
				// This comparison checks object identity against the label string, not its
				// characters; when it is false the entry goes down the provider-insert path.
				if(m_Button_Googlecalendar.getText() == "Franklin Planner") {
					ContentValues values = new ContentValues();
					// Multi-day local entries lose any repetition before the values are built.
					if(m_Calendar_startday.get(Calendar.DAY_OF_YEAR) != m_Calendar_endday.get(Calendar.DAY_OF_YEAR)) {
						setDefaultValue(ACTIVITY_CREATE);
					}
					
					values.put("Content", m_EditTextSubject.getText().toString());
					values.put("CreateTime", SystemDateFormat.getSystemNow());
					values.put("ModifyTime", SystemDateFormat.getSystemNow());
					// All-day local entries are stored from 00:00:00 on the start day to 23:59:00
					// on the end day.
					if(m_AllDay == 1){
						m_StartTime = m_Calendar_startday.get(Calendar.YEAR)+ApplicationBase.pad(m_Calendar_startday.get(Calendar.MONTH) + 1)+ApplicationBase.pad(m_Calendar_startday.get(Calendar.DAY_OF_MONTH))+"000000";
						m_EndTime   = m_Calendar_endday.get(Calendar.YEAR)+ApplicationBase.pad(m_Calendar_endday.get(Calendar.MONTH) + 1)+ApplicationBase.pad(m_Calendar_endday.get(Calendar.DAY_OF_MONTH))+"235900";
					}
					values.put("StartTime", m_StartTime);
					values.put("EndTime", m_EndTime);
					values.put("IsAllDay", m_AllDay);
					values.put("Category", m_CategoryIndex);
					values.put("Alarm", m_AlarmIndex);
					values.put("IsSetRepeatEndTime", m_Repetition_Set_Enddate);
					values.put("Repeat", m_Repetition_Idx);
					values.put("RepeatTime", m_Repetition_Time);
					values.put("RepeatDayOfWeek", m_Repetition_DayOfWeek);
					values.put("RepeatWeekOrder", m_Repetition_WeekOrder);
					// A repeat date of 0 means unset and is stored as SQL NULL.
					if (m_Repetition_StartDate != 0){
						values.put("RepeatStartDate", m_Repetition_StartDate.toString());
					} else{				
						values.put("RepeatStartDate", (String)null);
					}

					if (m_Repetition_EndDate != 0){
						values.put("RepeatEndDate", m_Repetition_EndDate.toString());
					} else{				
						values.put("RepeatEndDate", (String)null);
					}
					values.put("CalendarType", m_CalendarType);
					// Lunar entries may only repeat yearly by date (type 5). For any other
					// repetition, the fields are reset, a warning is shown and the method returns
					// without saving or closing.
					if(m_CheckBox_Lunarday.isChecked() == true) {
						if(m_Repetition_Idx > 0 && m_Repetition_Idx != 5){
							setDefaultValue(ACTIVITY_EDIT_ONE);
							onCreateDialog(REPEAT_DISABLE_LUNAR);
							return;	
						}
					}
					// The next alarm is stored only when an alarm is chosen; NextAlarmTime must
					// run after the repetition fields are final.
					if(m_AlarmIndex != 0) {
						NextAlarmTime(4);
						values.put("NextAlarmTime", m_NextAlarmTime);
					} else{				
						values.put("NextAlarmTime", (String)null);
					}
					
					values.put("IsDelete", 0);
					m_DBAdapter_ScheduleRegistration.insert("Schedule", null, values);
				} 
				else {
					ContentValues values = new ContentValues();
					// The provider calendar id comes from the slot that matches the chosen name.
					values.put("calendar_id", m_GoogleCalendarID[m_GoogleCalendaIndex]);
					values.put("title", m_EditTextSubject.getText().toString());

					int curDaysOfWeek = m_Calendar_startday.get(Calendar.DAY_OF_WEEK);
					int endDaysOfWeek = m_Calendar_endday.get(Calendar.DAY_OF_WEEK);

					// A weekly provider event is moved onto its single chosen weekday, and start
					// and end move by their own weekday differences. A Thursday (5) start with
					// Monday (mask 32, day 2) moves back 3 days. A mask with several bits yields
					// 0.
					if(m_Repetition_Idx == 2) {
						int iDaysOfWeek;
						if(m_Repetition_DayOfWeek == m_DaysOfWeekInHexa[0])
							iDaysOfWeek = 1;
						else if(m_Repetition_DayOfWeek == m_DaysOfWeekInHexa[1])
							iDaysOfWeek = 2;
						else if(m_Repetition_DayOfWeek == m_DaysOfWeekInHexa[2])
							iDaysOfWeek = 3;
						else if(m_Repetition_DayOfWeek == m_DaysOfWeekInHexa[3])
							iDaysOfWeek = 4;
						else if(m_Repetition_DayOfWeek == m_DaysOfWeekInHexa[4])
							iDaysOfWeek = 5;
						else if(m_Repetition_DayOfWeek == m_DaysOfWeekInHexa[5])
							iDaysOfWeek = 6;
						else if(m_Repetition_DayOfWeek == m_DaysOfWeekInHexa[6])
							iDaysOfWeek = 7;
						else
							iDaysOfWeek = 0;

						if(iDaysOfWeek > curDaysOfWeek) {
							m_Calendar_startday.add(Calendar.DAY_OF_MONTH, iDaysOfWeek-curDaysOfWeek);
							m_Calendar_endday.add(Calendar.DAY_OF_MONTH, iDaysOfWeek-endDaysOfWeek);
						}
						else {
							m_Calendar_startday.add(Calendar.DAY_OF_MONTH, -(curDaysOfWeek-iDaysOfWeek));
							m_Calendar_endday.add(Calendar.DAY_OF_MONTH, -(endDaysOfWeek-iDaysOfWeek));
						}
					}

					// 일일 입력 화면에서 넘어왔는지 확인
					Intent i = getIntent();
					// Marks whether the entry came from the daily input screen; a missing extra
					// counts as false.
					if(i.getStringExtra("DAILY_INPUT") == null) {
						schedule_check = false;
					}
					else if(i.getStringExtra("DAILY_INPUT").equals("SCHEDULE")) {
						schedule_check = true;
					}
					else {
						schedule_check = false;
					}

					TimeZone tz = TimeZone.getDefault();
					String GMTname = tz.getID();
					double GMTTime = (tz.getRawOffset() / 1000.0 / 3600);

					// All-day provider events are written with the hour set to the absolute value
					// of the gmt_check interval, all smaller fields cleared, and the end one day
					// after the end date, with timezone "UTC". An interval of -9 or 9 both give
					// hour 9.
					if(m_AllDay == 1) {
						Calendar tempStartDate = (Calendar)m_Calendar_startday.clone();
						Calendar tempEndDate = (Calendar)m_Calendar_endday.clone();

						int iGmtInterval = GMTCheck.gmt_check(GMTname, Calendar.getInstance(), 0, GMTTime);
						
						if(iGmtInterval < 0)
							iGmtInterval = iGmtInterval*-1;
						else
							iGmtInterval = iGmtInterval*1;
						
						tempStartDate.set(Calendar.HOUR_OF_DAY, iGmtInterval);
						tempStartDate.set(Calendar.MINUTE, 0);
						tempStartDate.set(Calendar.SECOND, 0);
						tempStartDate.set(Calendar.MILLISECOND, 0);

						tempEndDate.set(Calendar.HOUR_OF_DAY, iGmtInterval);
						tempEndDate.set(Calendar.MINUTE, 0);
						tempEndDate.set(Calendar.SECOND, 0);
						tempEndDate.set(Calendar.MILLISECOND, 0);
						tempEndDate.add(Calendar.DAY_OF_MONTH, 1);

						values.put("dtstart", tempStartDate.getTimeInMillis());
						values.put("dtend", tempEndDate.getTimeInMillis());
						values.put("eventTimezone", "UTC");
					}
					else {
						// Timed events keep their local instants with the device timezone name.
						values.put("dtstart", m_Calendar_startday.getTimeInMillis());
						values.put("dtend", m_Calendar_endday.getTimeInMillis());
						values.put("eventTimezone", Time.getCurrentTimezone());
					}

					values.put("allDay", m_AllDay);
					values.put("eventStatus", 1);
					if(SDK_VERSION < 14) {
						values.put("visibility", 0);
						values.put("transparency", 0);
					}
					values.put("hasAlarm", 1);
					values.put("hasAttendeeData", 1);

					// Repetition 처리.
					if(m_Repetition_Idx > 0) {
						// Repeating events carry a duration of whole seconds instead of dtend; a
						// 90-minute event gives "P5400S".
						values.put("duration", "P" + ((m_Calendar_endday.getTimeInMillis() - m_Calendar_startday.getTimeInMillis()) / 1000) + "S" );
						values.putNull("dtend");
						String rrule = null;
						if(m_Repetition_Idx == 1) {
							rrule = "FREQ=DAILY;WKST=SU";
						}
						else if(m_Repetition_Idx == 2) {
							rrule = "FREQ=WEEKLY;WKST=SU";
							rrule += ";BYDAY=";						
							String rrule_factor = "";
							int rrule_length = 0;

							// The mask becomes a 7-digit binary string, padded on the left, whose
							// digits read Sunday to Saturday. 40 gives "101000", padded to
							// "0101000", which adds MO, and WE, to the rule.
							rrule_factor = Integer.toBinaryString(m_Repetition_DayOfWeek);
							rrule_length = rrule_factor.length();														

							// 자리수가 모자라는 수를 맞추어 주기 위한 코드
							if(rrule_length < 7) {
								String temp = "";

								for(int j = 0; j < 7 - rrule_length; j++) {
									temp = temp.concat("0");
								}

								rrule_factor = temp.concat(Integer.toBinaryString(m_Repetition_DayOfWeek));
							}

							if(rrule_factor.substring(0, 1).equals("1"))
								rrule = rrule.concat("SU,");
							if(rrule_factor.substring(1, 2).equals("1"))
								rrule = rrule.concat("MO,");
							if(rrule_factor.substring(2, 3).equals("1"))
								rrule = rrule.concat("TU,");
							if(rrule_factor.substring(3, 4).equals("1"))
								rrule = rrule.concat("WE,");
							if(rrule_factor.substring(4, 5).equals("1"))
								rrule = rrule.concat("TH,");
							if(rrule_factor.substring(5, 6).equals("1"))
								rrule = rrule.concat("FR,");
							if(rrule_factor.substring(6, 7).equals("1"))
								rrule = rrule.concat("SA,");

							// The trailing comma is removed by copying all but the last character,
							// giving "FREQ=WEEKLY;WKST=SU;BYDAY=MO,WE".
							rrule_factor = rrule;
							rrule_length = rrule.length();

							// 마지막 글자를 삭제해 주기 위한 코드
							rrule = "";
							for(int j = 0; j < rrule_length - 1; j++) {                                   
								rrule = rrule.concat(rrule_factor.substring(j, j + 1));            	
							}   
						}
						else if((m_Repetition_Idx == 3) ||
								(m_Repetition_Idx == 4)) {
							rrule = "FREQ=MONTHLY;WKST=SU";
							// Nth-weekday months append the order and weekday, for example
							// ";BYDAY=2TU;" or ";BYDAY=-1FR;" when the order is 5, and the
							// trailing ';' is then removed.
							if( m_Repetition_Idx == 4 )
							{
								// 마지막 주는 -1로 표기
								if(m_Repetition_WeekOrder == 5)
									rrule = rrule.concat(";BYDAY=-1");
								else
									rrule = rrule.concat(";BYDAY=" + m_Repetition_WeekOrder);
								if(m_Repetition_DayOfWeek == m_DaysOfWeekInHexa[0])
									rrule = rrule.concat("SU;");
								else if(m_Repetition_DayOfWeek == m_DaysOfWeekInHexa[1])
									rrule = rrule.concat("MO;");
								else if(m_Repetition_DayOfWeek == m_DaysOfWeekInHexa[2])
									rrule = rrule.concat("TU;");
								else if(m_Repetition_DayOfWeek == m_DaysOfWeekInHexa[3])
									rrule = rrule.concat("WE;");
								else if(m_Repetition_DayOfWeek == m_DaysOfWeekInHexa[4])
									rrule = rrule.concat("TH;");
								else if(m_Repetition_DayOfWeek == m_DaysOfWeekInHexa[5])
									rrule = rrule.concat("FR;");
								else if(m_Repetition_DayOfWeek == m_DaysOfWeekInHexa[6])
									rrule = rrule.concat("SA;");

								String rrule_factor = rrule;
								int rrule_length = rrule.length();

								// 마지막 글자를 삭제해 주기 위한 코드
								rrule = "";
								for(int j = 0; j < rrule_length - 1; j++) {                                   
									rrule = rrule.concat(rrule_factor.substring(j, j + 1));            	
								}   
							}
						}
						else if((m_Repetition_Idx == 5) ||
								(m_Repetition_Idx == 6)) {
							// Yearly nth-weekday repeats cannot be written as a provider rule
							// here; the repetition is reset, a message is shown and nothing is
							// saved.
							if(m_Repetition_Idx == 5) {
								rrule = "FREQ=YEARLY";
							}
							else {
								setDefaultValue(ACTIVITY_EDIT_ONE);
								Toast.makeText(getBaseContext(), getString(R.string.schedule_google_repeat_notEveryYearWeekName), Toast.LENGTH_SHORT).show();
								return;
							}
						}

						if(m_Repetition_Set_Enddate == 1) {
							Calendar temp_Cal = Calendar.getInstance();
							// UNTIL uses the series end date and the series start's time of day,
							// shifted back 9 hours. A start time of 10:30:00 gives "UNTIL=<end
							// date>T013000Z", and the date digits are taken from the end date
							// unchanged.
							temp_Cal.set(Integer.parseInt((m_Repetition_EndDate.toString()).substring(0, 4)), Integer.parseInt((m_Repetition_EndDate.toString()).substring(4, 6))-1, Integer.parseInt((m_Repetition_EndDate.toString()).substring(6, 8)), Integer.parseInt((m_Repetition_StartDate.toString()).substring(8, 10)), Integer.parseInt((m_Repetition_StartDate.toString()).substring(10, 12)), Integer.parseInt((m_Repetition_StartDate.toString()).substring(12, 14)));
							temp_Cal.add(Calendar.HOUR_OF_DAY, -9);
							rrule = rrule.concat(";UNTIL=" + (m_Repetition_EndDate.toString()).substring(0, 8) + "T");
							rrule = rrule.concat(ApplicationBase.pad(temp_Cal.get(Calendar.HOUR_OF_DAY))
									+ ApplicationBase.pad(temp_Cal.get(Calendar.MINUTE)) 
									+ ApplicationBase.pad(temp_Cal.get(Calendar.SECOND))+"Z");
						}
						
						// An interval of 0 or 1 adds no INTERVAL part.
						if(m_Repetition_Time > 1){
							rrule = rrule.concat(";INTERVAL=" + m_Repetition_Time);
						}

						values.put("rrule", rrule);
					}
					else {
						// Non-repeating events clear duration, rrule and rdate and set dtend and
						// lastDate to the end instant.
						values.putNull("duration");
						values.putNull("rrule");
						values.putNull("rdate");
						values.put("dtend", m_Calendar_endday.getTimeInMillis());
						values.put("lastDate", m_Calendar_endday.getTimeInMillis());
						Log.i("BaseActivity", "rule=====''");
					}

					// The new event's id is the last path segment of the returned URI; a 10-minute
					// reminder is attached to it before a sync is requested.
					Uri current = getContentResolver().insert(eventsUri, values);
					ContentValues reminders = new ContentValues();
					reminders.put("event_id", current.getPathSegments().get(current.getPathSegments().size()-1));
					reminders.put("minutes", 10);
					getContentResolver().insert(reminderUri, reminders);

					startSync();
				}

				// The alarm service is started only when an alarm is chosen, so it can pick up the
				// new NextAlarmTime.
				if(m_AlarmIndex != 0) {
					// AlarmService 
					Intent alarmService = new Intent(this, AlarmService.class);
					startService(alarmService);
				}
			}
			else if(m_EditFlag == ACTIVITY_CREATE_BY_SCHEDULE) {
				// A forwarded schedule entry writes nothing here; it opens the Schedule screen at
				// the start day with CLEAR_TOP, clears the origin flags and finishes.
				if(m_Calendar_startday.get(Calendar.DAY_OF_YEAR) != m_Calendar_endday.get(Calendar.DAY_OF_YEAR)) {
					setDefaultValue(ACTIVITY_CREATE);
				}

				Intent i = new Intent(this, Schedule.class);
				i.putExtra("YEAR", m_Calendar_startday.get(Calendar.YEAR));
				i.putExtra("MONTH", m_Calendar_startday.get(Calendar.MONTH));
				i.putExtra("DAY", m_Calendar_startday.get(Calendar.DAY_OF_MONTH));
				i.putExtra("DAY_OF_WEEK", m_Calendar_startday.get(Calendar.DAY_OF_WEEK));

				if(m_EditFlag == ACTIVITY_CREATE_BY_MAJOR) {
					ContentValues values = new ContentValues();
					values.put("IsDelete", 1);

					String majortask_where = "_id=" + Long.toString(m_MajorDBPosition.longValue()) + " and GUIDKey=" + DatabaseUtils.sqlEscapeString(String.valueOf(m_MajorDBPosition_phonedatakey));
					m_DBAdapter_ScheduleRegistration.update("MainTask", values, majortask_where, null);
					Toast.makeText(getBaseContext(), getString(R.string.majortask_Drag_ShareThenDelete), Toast.LENGTH_SHORT).show();
				}

				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);

				m_IsActivityCreatedByPrimaryTask = false;
				m_IsActivityCreatedBySchedule = false;
				m_IsActivityCreatedByPlog = false;
				m_IsActivityCreatedByMajorTask = false;
				finish();
			}
			else if(m_EditFlag == ACTIVITY_EDIT_ONE)
			{
				// A single-occurrence edit becomes its own row, keeping the original CreateTime,
				// while the series row is left untouched.
				ContentValues values = new ContentValues();
				values.put("Content", m_EditTextSubject.getText().toString());
				values.put("IsSetRepeatEndTime", m_Repetition_Set_Enddate);
				values.put("Repeat", m_Repetition_Idx);
				values.put("RepeatTime", m_Repetition_Time);
				values.put("RepeatDayOfWeek", m_Repetition_DayOfWeek);
				values.put("RepeatWeekOrder", m_Repetition_WeekOrder);
				if (m_Repetition_StartDate != 0){
					values.put("RepeatStartDate", m_Repetition_StartDate.toString());
				} else{				
					values.put("RepeatStartDate", (String)null);
				}
				if (m_Repetition_EndDate != 0){
					values.put("RepeatEndDate", m_Repetition_EndDate.toString());
				} else{				
					values.put("RepeatEndDate", (String)null);
				}
				values.put("CreateTime", m_Before_Createtime.toString());
				values.put("ModifyTime", SystemDateFormat.getSystemNow());
				if(m_AllDay == 1){
					m_StartTime = m_Calendar_startday.get(Calendar.YEAR)+ApplicationBase.pad(m_Calendar_startday.get(Calendar.MONTH) + 1)+ApplicationBase.pad(m_Calendar_startday.get(Calendar.DAY_OF_MONTH))+"000000";
					m_EndTime   = m_Calendar_endday.get(Calendar.YEAR)+ApplicationBase.pad(m_Calendar_endday.get(Calendar.MONTH) + 1)+ApplicationBase.pad(m_Calendar_endday.get(Calendar.DAY_OF_MONTH))+"235900";
				}
				values.put("StartTime", m_StartTime);
				values.put("EndTime", m_EndTime);
				values.put("IsAllDay", m_AllDay);
				values.put("Category", m_CategoryIndex);
				values.put("Alarm", m_AlarmIndex);
				if(m_CheckBox_Lunarday.isChecked() == true) {
					if(m_Repetition_Idx > 0 && m_Repetition_Idx != 5){
						setDefaultValue(ACTIVITY_EDIT_ONE);
						onCreateDialog(REPEAT_DISABLE_LUNAR);
						return;	
					}
					_LunarCaledarData = _LunarCalendar.SolarToLunar(m_Calendar_startday.get(Calendar.YEAR), m_Calendar_startday.get(Calendar.MONTH) + 1, m_Calendar_startday.get(Calendar.DAY_OF_MONTH));
					values.put("CalendarType", 1);
				}
				else{
					values.put("CalendarType", 0);
				}
				if(m_AlarmIndex != 0) {
					NextAlarmTime(4);
					values.put("NextAlarmTime", m_NextAlarmTime);
				} else{
					values.put("NextAlarmTime", (String)null);
				}
				values.put("IsDelete", 0);

				// The inserted row's GUIDKey is read back so the Mask row can link the series
				// (RepeatFK) to this replacement (ChildFK).
				long RowId = m_DBAdapter_ScheduleRegistration.insert("Schedule", null, values);

				// 새로 만든 일정을 원래 반복 일정의 Mask로 기록
				Cursor cursor = m_DBAdapter_ScheduleRegistration.select("Schedule", new String[] {"GUIDKey"},
						"_id=" + RowId, null, null, null, null);
				if(cursor != null && cursor.getCount() > 0) {
					// Mask days combine the chosen date with the original stored time. An original
					// start whose time digits are "093000" on a chosen day gives that day's
					// yyyyMMdd followed by "093000".
					String StartDay = m_Calendar_startday.get(Calendar.YEAR) + ApplicationBase.pad(m_Calendar_startday.get(Calendar.MONTH) + 1) + ApplicationBase.pad(m_Calendar_startday.get(Calendar.DAY_OF_MONTH)) + m_Before_startdate.toString().substring(8, 14);
					String EndDay = m_Calendar_endday.get(Calendar.YEAR) + ApplicationBase.pad(m_Calendar_endday.get(Calendar.MONTH) + 1) + ApplicationBase.pad(m_Calendar_endday.get(Calendar.DAY_OF_MONTH)) + m_Before_enddate.toString().substring(8, 14);
					if(cursor.moveToFirst()) {
						values.clear();
						values.put("DataType", 2);
						values.put("RepeatFK", m_Phonedatakey);
						values.put("ChildFK", cursor.getString(cursor.getColumnIndex("GUIDKey")));
						values.put("ModifyTime", SystemDateFormat.getSystemNow());
						values.put("StartDay", StartDay);
						values.put("EndDay", EndDay);
						values.put("IsDelete", 0);
						m_DBAdapter_ScheduleRegistration.insert("Mask", null, values);
					}
				}
				cursor.close();

				Intent alarmService = new Intent(this, AlarmService.class);
				startService(alarmService);
			}
			else if(m_EditFlag == ACTIVITY_EDIT_AFTER) // 이후 스케줄
			{
				// Following-occurrences edit, step one: the original series is given an end on the
				// day before the tapped day, using getEndDate.
				ContentValues values = new ContentValues();            	
				values.put("IsSetRepeatEndTime", 1);
				values.put("RepeatEndDate", getEndDate().toString());
				values.put("ModifyTime", SystemDateFormat.getSystemNow());

				// 기존 반복 일정은 전날에 끝나도록 업데이트
				String where = "_id=" + m_RowId_ScheduleRegistration + " and GUIDKey=" + DatabaseUtils.sqlEscapeString(String.valueOf(m_Phonedatakey));
				m_DBAdapter_ScheduleRegistration.update("Schedule", values, where, null);

				SimpleDateFormat escheduleTime = new SimpleDateFormat("yyyyMMddHHmmss");

				values.clear();
                
				// Step two: a new row is inserted with the original rule from m_Before_*, starting
				// at the edited entry.
				values.put("Content", m_EditTextSubject.getText().toString());
				values.put("IsSetRepeatEndTime", m_Before_Repetition_Set_Enddate);
				values.put("Repeat", m_Before_Repetition_Idx);
				values.put("RepeatTime", m_Before_Repetition_Time);
				values.put("RepeatDayOfWeek", m_Before_Repetition_DayOfWeek);              
				values.put("RepeatWeekOrder", m_Before_Repetition_WeekOrder);

				if (m_Before_Repetition_StartDate != 0){
					// The new series starts at m_StartTime as it stands before the all-day
					// override below.
					values.put("RepeatStartDate", m_StartTime);
				} else{				
					values.put("RepeatStartDate", (String)null);
				}	                
				if (m_Before_Repetition_EndDate != 0){
					values.put("RepeatEndDate", m_Before_Repetition_EndDate.toString());
				} else{				
					values.put("RepeatEndDate", (String)null);
				}                
				values.put("CreateTime", SystemDateFormat.getSystemNow());
				values.put("ModifyTime", SystemDateFormat.getSystemNow());
				if(m_AllDay == 1){
					m_StartTime = m_Calendar_startday.get(Calendar.YEAR)+ApplicationBase.pad(m_Calendar_startday.get(Calendar.MONTH) + 1)+ApplicationBase.pad(m_Calendar_startday.get(Calendar.DAY_OF_MONTH))+"000000";
					m_EndTime   = m_Calendar_endday.get(Calendar.YEAR)+ApplicationBase.pad(m_Calendar_endday.get(Calendar.MONTH) + 1)+ApplicationBase.pad(m_Calendar_endday.get(Calendar.DAY_OF_MONTH))+"235900";
				}
				values.put("StartTime", m_StartTime);
				values.put("EndTime", m_EndTime);
				values.put("IsAllDay", m_AllDay);
				values.put("Category", m_CategoryIndex);
				values.put("Alarm", m_AlarmIndex);
				if(m_CheckBox_Lunarday.isChecked() == true) {
					if(m_Repetition_Idx > 0 && m_Repetition_Idx != 5){
						setDefaultValue(ACTIVITY_EDIT_ONE);
						onCreateDialog(REPEAT_DISABLE_LUNAR);
						return;	
					}

					_LunarCaledarData = _LunarCalendar.SolarToLunar(m_Calendar_startday.get(Calendar.YEAR), m_Calendar_startday.get(Calendar.MONTH) + 1, m_Calendar_startday.get(Calendar.DAY_OF_MONTH));
					values.put("CalendarType", 1);
				}
				else{
					values.put("CalendarType", 0);
				}
	            if(m_AlarmIndex != 0) {
	            	NextAlarmTime(4);
	            	values.put("NextAlarmTime", m_NextAlarmTime);
	            } else{
	            	values.put("NextAlarmTime", (String)null);
	            }  
	            values.put("IsDelete", 0);

				m_DBAdapter_ScheduleRegistration.insert("Schedule", null, values);
			}
			else if((m_isgoogle == false) &&
					(m_Button_Googlecalendar.getText().equals("Franklin Planner"))) {
				ContentValues values = new ContentValues();
				if(m_Calendar_startday.get(Calendar.DAY_OF_YEAR) != m_Calendar_endday.get(Calendar.DAY_OF_YEAR)) {
					setDefaultValue(ACTIVITY_CREATE);
				}

				values.put("Content", m_EditTextSubject.getText().toString());
				values.put("ModifyTime", SystemDateFormat.getSystemNow());
				values.put("IsAllDay", m_AllDay);
				if(m_AllDay == 1){
					m_StartTime = m_Calendar_startday.get(Calendar.YEAR)+ApplicationBase.pad(m_Calendar_startday.get(Calendar.MONTH) + 1)+ApplicationBase.pad(m_Calendar_startday.get(Calendar.DAY_OF_MONTH))+"000000";
					m_EndTime   = m_Calendar_endday.get(Calendar.YEAR)+ApplicationBase.pad(m_Calendar_endday.get(Calendar.MONTH) + 1)+ApplicationBase.pad(m_Calendar_endday.get(Calendar.DAY_OF_MONTH))+"235900";
				}
				values.put("StartTime", m_StartTime);
				values.put("EndTime", m_EndTime);
				values.put("Category", m_CategoryIndex);
				values.put("Alarm", m_AlarmIndex);
				// Here the lunar warning goes through showDialog, and the method returns before
				// the update, leaving the row unchanged.
				if(m_Repetition_Idx > 0 && m_Repetition_Idx != 5 && m_CheckBox_Lunarday.isChecked() == true){
					setDefaultValue(ACTIVITY_EDIT_ONE);
					showDialog(REPEAT_DISABLE_LUNAR);
					return;	
				}
				values.put("IsSetRepeatEndTime", m_Repetition_Set_Enddate);
				values.put("Repeat", m_Repetition_Idx);
				values.put("RepeatTime", m_Repetition_Time);
				values.put("RepeatDayOfWeek", m_Repetition_DayOfWeek);
				values.put("RepeatWeekOrder", m_Repetition_WeekOrder);
				if (m_Repetition_StartDate != 0){
					values.put("RepeatStartDate", m_Repetition_StartDate.toString());
				} else{				
					values.put("RepeatStartDate", (String)null);
				}

				if (m_Repetition_EndDate != 0){
					values.put("RepeatEndDate", m_Repetition_EndDate.toString());
				} else{				
					values.put("RepeatEndDate", (String)null);
				}
				if(m_CheckBox_Lunarday.isChecked() == true) {
					_LunarCaledarData = _LunarCalendar.SolarToLunar(m_Calendar_startday.get(Calendar.YEAR), m_Calendar_startday.get(Calendar.MONTH) + 1, m_Calendar_startday.get(Calendar.DAY_OF_MONTH));
					values.put("CalendarType", 1);									
				}
				else{				
					values.put("CalendarType", 0);
				}
				if(m_AlarmIndex != 0) {
					NextAlarmTime(4);
					values.put("NextAlarmTime", m_NextAlarmTime);
				} else{				
					values.put("NextAlarmTime", (String)null);
				}

				String where = "_id=" + m_RowId_ScheduleRegistration + " and GUIDKey=" + DatabaseUtils.sqlEscapeString(String.valueOf(m_Phonedatakey));
				m_DBAdapter_ScheduleRegistration.update("Schedule", values, where, null);

				Intent alarmService = new Intent(this, AlarmService.class);
				startService(alarmService);
			}
			else {
				// Provider edit: the event is updated in place by id with the calendar read at
				// load, using the same weekday move, all-day and rrule rules as the provider
				// insert path.
				Log.i("BaseActivity", "Google Event Edit");
				ContentValues values = new ContentValues();
				values.put("calendar_id", m_calid);
				values.put("title", m_EditTextSubject.getText().toString());

				int curDaysOfWeek = m_Calendar_startday.get(Calendar.DAY_OF_WEEK);
				int endDaysOfWeek = m_Calendar_endday.get(Calendar.DAY_OF_WEEK);

				if(m_Repetition_Idx == 2) {
					int iDaysOfWeek;
					if(m_Repetition_DayOfWeek == m_DaysOfWeekInHexa[0])
						iDaysOfWeek = 1;
					else if(m_Repetition_DayOfWeek == m_DaysOfWeekInHexa[1])
						iDaysOfWeek = 2;
					else if(m_Repetition_DayOfWeek == m_DaysOfWeekInHexa[2])
						iDaysOfWeek = 3;
					else if(m_Repetition_DayOfWeek == m_DaysOfWeekInHexa[3])
						iDaysOfWeek = 4;
					else if(m_Repetition_DayOfWeek == m_DaysOfWeekInHexa[4])
						iDaysOfWeek = 5;
					else if(m_Repetition_DayOfWeek == m_DaysOfWeekInHexa[5])
						iDaysOfWeek = 6;
					else if(m_Repetition_DayOfWeek == m_DaysOfWeekInHexa[6])
						iDaysOfWeek = 7;
					else
						iDaysOfWeek = 0;

					if(iDaysOfWeek > curDaysOfWeek) {
						m_Calendar_startday.add(Calendar.DAY_OF_MONTH, iDaysOfWeek-curDaysOfWeek);
						m_Calendar_endday.add(Calendar.DAY_OF_MONTH, iDaysOfWeek-endDaysOfWeek);
					}
					else {
						m_Calendar_startday.add(Calendar.DAY_OF_MONTH, -(curDaysOfWeek-iDaysOfWeek));
						m_Calendar_endday.add(Calendar.DAY_OF_MONTH, -(endDaysOfWeek-iDaysOfWeek));
					}
				}

				if(m_AllDay == 1) {
					Calendar tempStartDate = (Calendar)m_Calendar_startday.clone();
					Calendar tempEndDate = (Calendar)m_Calendar_endday.clone();

					TimeZone tz = TimeZone.getDefault();
					String GMTname = tz.getID();
					double GMTTime = (tz.getRawOffset() / 1000.0 / 3600);
					
					int iGmtInterval = GMTCheck.gmt_check(GMTname, Calendar.getInstance(), 0, GMTTime);
					
					if(iGmtInterval < 0)
						iGmtInterval = iGmtInterval*-1;
					else
						iGmtInterval = iGmtInterval*1;
					
					tempStartDate.set(Calendar.HOUR_OF_DAY, iGmtInterval);
					tempStartDate.set(Calendar.MINUTE, 0);
					tempStartDate.set(Calendar.SECOND, 0);
					tempStartDate.set(Calendar.MILLISECOND, 0);

					tempEndDate.set(Calendar.HOUR_OF_DAY, iGmtInterval);
					tempEndDate.set(Calendar.MINUTE, 0);
					tempEndDate.set(Calendar.SECOND, 0);
					tempEndDate.set(Calendar.MILLISECOND, 0);
					tempEndDate.add(Calendar.DAY_OF_MONTH, 1);

					values.put("dtstart", tempStartDate.getTimeInMillis());
					values.put("dtend", tempEndDate.getTimeInMillis());
					values.put("eventTimezone", "UTC");
				}
				else {
					values.put("dtstart", m_Calendar_startday.getTimeInMillis());
					values.put("dtend", m_Calendar_endday.getTimeInMillis());
					values.put("eventTimezone", Time.getCurrentTimezone());
				}

				values.put("allDay", m_AllDay);
				values.put("eventStatus", 1);
				if(SDK_VERSION < 14) {
					values.put("visibility", 0);
					values.put("transparency", 0);
				}
				values.put("hasAttendeeData", 1);

				// Repetition 처리.
				if(m_Repetition_Idx > 0) {
					// The duration is rebuilt from the possibly moved start and end.
					values.put("duration", "P" + ((m_Calendar_endday.getTimeInMillis() - m_Calendar_startday.getTimeInMillis()) / 1000) + "S" );
					values.putNull("dtend");
					String rrule = null;
					if(m_Repetition_Idx == 1) {
						rrule = "FREQ=DAILY;WKST=SU";
					}
					else if(m_Repetition_Idx == 2) {
						rrule = "FREQ=WEEKLY;WKST=SU";
						rrule += ";BYDAY=";						
						String rrule_factor = "";
						int rrule_length = 0;

						rrule_factor = Integer.toBinaryString(m_Repetition_DayOfWeek);
						rrule_length = rrule_factor.length();														

						// 자리수가 모자라는 수를 맞추어 주기 위한 코드
						if(rrule_length < 7) {
							String temp = "";

							for(int j = 0; j < 7 - rrule_length; j++) {
								temp = temp.concat("0");
							}

							rrule_factor = temp.concat(Integer.toBinaryString(m_Repetition_DayOfWeek));
						}

						if(rrule_factor.substring(0, 1).equals("1"))
							rrule = rrule.concat("SU,");
						if(rrule_factor.substring(1, 2).equals("1"))
							rrule = rrule.concat("MO,");
						if(rrule_factor.substring(2, 3).equals("1"))
							rrule = rrule.concat("TU,");
						if(rrule_factor.substring(3, 4).equals("1"))
							rrule = rrule.concat("WE,");
						if(rrule_factor.substring(4, 5).equals("1"))
							rrule = rrule.concat("TH,");
						if(rrule_factor.substring(5, 6).equals("1"))
							rrule = rrule.concat("FR,");
						if(rrule_factor.substring(6, 7).equals("1"))
							rrule = rrule.concat("SA,");

						rrule_factor = rrule;
						rrule_length = rrule.length();

						// 마지막 글자를 삭제해 주기 위한 코드
						rrule = "";
						for(int j = 0; j < rrule_length - 1; j++) {                                   
							rrule = rrule.concat(rrule_factor.substring(j, j + 1));            	
						}   
					}
					else if((m_Repetition_Idx == 3) ||
							(m_Repetition_Idx == 4)) {
						rrule = "FREQ=MONTHLY;WKST=SU";
						if( m_Repetition_Idx == 4 )
						{
							// 마지막 주는 -1로 표기
							if(m_Repetition_WeekOrder == 5)
								rrule = rrule.concat(";BYDAY=-1");
							else
								rrule = rrule.concat(";BYDAY=" + m_Repetition_WeekOrder);
							if(m_Repetition_DayOfWeek == m_DaysOfWeekInHexa[0])
								rrule = rrule.concat("SU;");
							else if(m_Repetition_DayOfWeek == m_DaysOfWeekInHexa[1])
								rrule = rrule.concat("MO;");
							else if(m_Repetition_DayOfWeek == m_DaysOfWeekInHexa[2])
								rrule = rrule.concat("TU;");
							else if(m_Repetition_DayOfWeek == m_DaysOfWeekInHexa[3])
								rrule = rrule.concat("WE;");
							else if(m_Repetition_DayOfWeek == m_DaysOfWeekInHexa[4])
								rrule = rrule.concat("TH;");
							else if(m_Repetition_DayOfWeek == m_DaysOfWeekInHexa[5])
								rrule = rrule.concat("FR;");
							else if(m_Repetition_DayOfWeek == m_DaysOfWeekInHexa[6])
								rrule = rrule.concat("SA;");

							String rrule_factor = rrule;
							int rrule_length = rrule.length();

							// 마지막 글자를 삭제해 주기 위한 코드
							rrule = "";
							for(int j = 0; j < rrule_length - 1; j++) {                                   
								rrule = rrule.concat(rrule_factor.substring(j, j + 1));            	
							}   
						}
					}
					else if((m_Repetition_Idx == 5) ||
							(m_Repetition_Idx == 6)) {
						if(m_Repetition_Idx == 5) {
							rrule = "FREQ=YEARLY";
						}
						else {
							setDefaultValue(ACTIVITY_EDIT_ONE);
							Toast.makeText(getBaseContext(), getString(R.string.schedule_google_repeat_notEveryYearWeekName), Toast.LENGTH_SHORT).show();
							return;
						}
					}

					if(m_Repetition_Set_Enddate == 1) {
						Calendar temp_Cal = Calendar.getInstance();
						temp_Cal.set(Integer.parseInt((m_Repetition_EndDate.toString()).substring(0, 4)), Integer.parseInt((m_Repetition_EndDate.toString()).substring(4, 6))-1, Integer.parseInt((m_Repetition_EndDate.toString()).substring(6, 8)), Integer.parseInt((m_Repetition_StartDate.toString()).substring(8, 10)), Integer.parseInt((m_Repetition_StartDate.toString()).substring(10, 12)), Integer.parseInt((m_Repetition_StartDate.toString()).substring(12, 14)));
						temp_Cal.add(Calendar.HOUR_OF_DAY, -9);
						rrule = rrule.concat(";UNTIL=" + (m_Repetition_EndDate.toString()).substring(0, 8) + "T");
						rrule = rrule.concat(ApplicationBase.pad(temp_Cal.get(Calendar.HOUR_OF_DAY))
								+ ApplicationBase.pad(temp_Cal.get(Calendar.MINUTE)) 
								+ ApplicationBase.pad(temp_Cal.get(Calendar.SECOND))+"Z");
					}
					
					if(m_Repetition_Time > 1){
						rrule = rrule.concat(";INTERVAL=" + m_Repetition_Time);
					}

					values.put("rrule", rrule);
					Log.i("BaseActivity", "rule=====" + rrule);
				}
				else {
					// A non-repeating event gets dtend back and loses its duration.
					values.put("dtend", m_Calendar_endday.getTimeInMillis());
					values.putNull("duration");
				}

				Uri newEvent = ContentUris.withAppendedId(eventsUri, m_RowId_ScheduleRegistration);
				// The number of updated rows is logged, and a sync is requested.
				Log.i("BaseActivity", "Rows updated: " + getContentResolver().update(newEvent, values, null, null));

				startSync();

				// 반복을 해제한 경우 이벤트를 지우고 새로 만듦
				if(m_Repetition_Idx == 0 &&
						isRecurrence == true)
				{
					Uri newEvent2 = ContentUris.withAppendedId(eventsUri, m_RowId_ScheduleRegistration);
					getContentResolver().delete(newEvent2 , null, null);
					Uri current = getContentResolver().insert(eventsUri, values);
					ContentValues reminders = new ContentValues();
					reminders.put("event_id", current.getPathSegments().get(current.getPathSegments().size()-1));
					reminders.put("minutes", 10);
					getContentResolver().insert(reminderUri, reminders);

					startSync();
					
					Log.i("BaseActivity", "rule=====''");
				}				
			}

			// 다른 화면에서 넘어온 schedule
			if((m_EditFlag == ACTIVITY_CREATE_BY_SCHEDULE) ||
				(m_EditFlag == ACTIVITY_CREATE_BY_PLOG) ||
				(m_EditFlag == ACTIVITY_CREATE_BY_MAJOR) ||
				(m_EditFlag == ACTIVITY_CREATE_BY_PRIMARY)) {
				if(m_Calendar_startday.get(Calendar.DAY_OF_YEAR) != m_Calendar_endday.get(Calendar.DAY_OF_YEAR)) {
					setDefaultValue(ACTIVITY_CREATE);
				}

				Intent i = new Intent(this, Schedule.class);

				i.putExtra("YEAR", m_Calendar.get(Calendar.YEAR));
				i.putExtra("MONTH", m_Calendar.get(Calendar.MONTH));
				i.putExtra("DAY", m_Calendar.get(Calendar.DAY_OF_MONTH));
				i.putExtra("DAY_OF_WEEK", m_Calendar.get(Calendar.DAY_OF_WEEK));

				if(m_EditFlag == ACTIVITY_CREATE_BY_MAJOR) {
					//메이져테이블 삭제
					ContentValues values = new ContentValues();
					values.put("IsDelete", 1);	            	

					String majortask_where = "_id=" + Long.toString(m_MajorDBPosition.longValue()) + " and GUIDKey=" + DatabaseUtils.sqlEscapeString(String.valueOf(m_MajorDBPosition_phonedatakey));
					m_DBAdapter_ScheduleRegistration.update("MainTask", values, majortask_where, null);
					Toast.makeText(getBaseContext(), getString(R.string.majortask_Drag_ShareThenDelete), Toast.LENGTH_SHORT).show();
				}
				
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);

				m_IsActivityCreatedByPrimaryTask = false;
				m_IsActivityCreatedBySchedule = false;
				m_IsActivityCreatedByPlog = false;
				m_IsActivityCreatedByMajorTask = false;
			}
			
			// Reached only with a non-empty subject; paths that returned early above leave the
			// screen open so the user can adjust.
			finish();
		}
	    else{
	    	// An empty subject only shows a message; nothing is written and the screen stays open.
	    	Toast.makeText(getBaseContext(), getString(R.string.ScheduleInput), Toast.LENGTH_SHORT).show();
	    }
	}

	/**
	 * Deletes according to the mode. A single occurrence is hidden with a Mask row whose ChildFK
	 * is 0, following occurrences are cut off by ending the series the day before the tapped day,
	 * a local row is soft-deleted with IsDelete 1, and a provider event is deleted by id. The
	 * activity then finishes.
	 */
	private void deleteschedule() {
		if(m_EditFlag == ACTIVITY_EDIT_ONE)
		{
			// 해당 날짜만 Mask 테이블에 기록
			String StartDay = m_Calendar_startday.get(Calendar.YEAR) + ApplicationBase.pad(m_Calendar_startday.get(Calendar.MONTH) + 1) + ApplicationBase.pad(m_Calendar_startday.get(Calendar.DAY_OF_MONTH)) + m_Before_startdate.toString().substring(8, 14);
			String EndDay = m_Calendar_endday.get(Calendar.YEAR) + ApplicationBase.pad(m_Calendar_endday.get(Calendar.MONTH) + 1) + ApplicationBase.pad(m_Calendar_endday.get(Calendar.DAY_OF_MONTH)) + m_Before_enddate.toString().substring(8, 14);

			ContentValues values = new ContentValues();
			values.put("DataType", 2);
			values.put("RepeatFK", m_Phonedatakey);
			values.put("ChildFK", 0);
			values.put("ModifyTime", SystemDateFormat.getSystemNow());
			values.put("StartDay", StartDay);
			values.put("EndDay", EndDay);
			values.put("IsDelete", 0);

			m_DBAdapter_ScheduleRegistration.insert("Mask", null, values);

			// AlarmService 
			Intent alarmService = new Intent(this, AlarmService.class);
			startService(alarmService);
		}
		else if(m_EditFlag == ACTIVITY_EDIT_AFTER) {
			ContentValues values = new ContentValues();
			values.put("IsSetRepeatEndTime", 1);
			values.put("RepeatEndDate", getEndDate().toString());
			values.put("ModifyTime", SystemDateFormat.getSystemNow());

			String where = "_id=" + m_RowId_ScheduleRegistration + " and GUIDKey=" + DatabaseUtils.sqlEscapeString(String.valueOf(m_Phonedatakey));
			m_DBAdapter_ScheduleRegistration.update("Schedule", values, where, null);
		}
		else if((m_isgoogle == false) &&
				(m_Button_Googlecalendar.getText().equals("Franklin Planner"))) {
			ContentValues values = new ContentValues();
			values.put("IsDelete", 1);
			values.put("ModifyTime", SystemDateFormat.getSystemNow());

			String where = "_id=" + m_RowId_ScheduleRegistration + " and GUIDKey=" + DatabaseUtils.sqlEscapeString(String.valueOf(m_Phonedatakey));
			m_DBAdapter_ScheduleRegistration.update("Schedule", values, where, null);

			// AlarmService 
			Intent alarmService = new Intent(this, AlarmService.class);
			startService(alarmService);
		}
		else {
			// The delete runs only when GoogleCalendarDB's static eventsUri is set, but the URI
			// built uses this activity's eventsUri; a sync is requested either way.
			if(GoogleCalendarDB.eventsUri != null) {
                Uri deleteUri = ContentUris.withAppendedId(eventsUri, m_RowId_ScheduleRegistration);
                getContentResolver().delete(deleteUri , null, null);
			}

			startSync();
		}
		finish();
	}

	private void startSync() {
		// Sync is requested through ApplicationBase with the application context, so it does not
		// hold a reference to this activity.
		ApplicationBase.requestSync(getApplicationContext());
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, final int position, long id) {
        // Reading the parent id has no effect; item selection does not change any state.
        parent.getId();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {		
	}
}
