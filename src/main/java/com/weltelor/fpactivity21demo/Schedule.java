/*
 * Activity that shows one day's schedule as a table of 24 hour rows and holds each loaded event as
 * a Schedule_DB record in a static array. Event buttons are matched to those records through their
 * view tags, which must be integer strings. The touch listener looks up the tag in
 * m_button_layout, tints the matching button on press, and on release restores its colour. It then
 * opens ScheduleRegistration, shows an edit dialog or shows a toast, depending on the event's
 * source, access level and repeat setting. The long-click and touch listeners share m_CurrentTag,
 * buttonindex and m_IsButtonMoving.
 */
package com.weltelor.fpactivity21demo;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.weltelor.fpactivity21demo.manager.db.DBAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public class Schedule extends BaseActivity implements View.OnClickListener, View.OnTouchListener, CalendarsColumns, EventsColumns {
	private final int SDK_VERSION = android.os.Build.VERSION.SDK_INT;
	private Context m_Context = this;
	private TextView m_Calendar_info;
	private ImageView homebutton;
	private ImageView calendarbutton;
	private ImageView registbutton;
	private LinearLayout m_LinearLayout_calendarbutton;
	private LinearLayout m_LinearLayout_homebutton;
	private LinearLayout m_LinearLayout_registbutton;
	private int m_Count_Holiday = 0;	
	private Cursor m_Cursor_Schedule;
	private Cursor managedCursor;
	private DBAdapter m_DBAdapter_Schedule;
	private TextView[] m_Button_Schedule;
	/**
	 * -1 until a touched view's tag matches a button layout; the touch listener acts only when
	 * this is not -1.
	 */
	private int buttonindex = -1;
	private TextView m_Schedule_TextView_ScheduleView;
	private TextView m_TextView_ScheduleView;

	private ScheduleMultiAdapter m_ScheduleMultiAdapter;
	private ScheduleMultiAdapter_Allday m_ScheduleMultiAdapter_Allday;
	private ArrayList<ScheduleListItem> m_ArrayList_ScheduleItem;
	private ArrayList<ScheduleListItem_Allday> m_ArrayList_ScheduleItem_Allday;
	private ListView m_ListView_Schedule;
	private ListView m_ListView_Schedule_Allday;
	private ScrollView m_ScrollView_Schedule;
	private ViewFlipper m_ViewFlipper_Schedule;
	private RelativeLayout m_RelativeLayout_Schedule;
	private LinearLayout m_HorizontalScrollView_IconMenu;
	
	/**
	 * Static, so the value is shared by every instance of this activity and kept while the process
	 * lives.
	 */
	public static boolean m_IsTimeTableView = true;
	
	private int m_ScheduleTableCnt = 0;
	private int m_ScheduleListCnt = 0;
	
	private int m_ScreenTableHeight;
	
	private int m_Year;
	private int m_Month;
	private int m_Day;
	private int m_DayOfWeek;
	private int m_time;
	
	/**
	 * Indexed from 0 for January, matching Calendar.MONTH; February holds 0 because its length
	 * depends on the year.
	 */
	private int m_DaysOfMonths[] = { 31, 0, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	
	/**
	 * Equals 24 hour rows times HOUR_HEIGHT: 24 × 62 = 1488.
	 */
	private final int TIMETABLE_MAX_HEIGHT = 1488;
	/**
	 * Half of HOUR_HEIGHT, so 62 / 2 = 31 is the height of a 30-minute span.
	 */
	private final int MINUTE_HEIGHT = 31;
	private final int HOUR_HEIGHT = 62;
	
	private TextView tDate;

	private final int ACTIVITY_CREATE = 0;
	private final int ACTIVITY_EDIT = 1;
	private final int ACTIVITY_EDIT_ONE = 2;
	private final int ACTIVITY_EDIT_ALL = 3;
	private final int ACTIVITY_EDIT_AFTER = 4;
	private final int ACTIVITY_CREATE_BY_SCHEDULE = 11;
	
	/**
	 * Ids passed to onCreateDialog(id, tag); the touch listener uses EDIT_DIALOG for repeating
	 * local events and EDIT_DIALOG_GOOGLE for repeating Google events.
	 */
	private final int MOVE_DIALOG = 0;
	private final int EDIT_DIALOG = 1;
	private final int DELETE_DIALOG = 2;
	private final int DELETE_DIALOG_REPEAT = 3;
	private final int DELETE_DIALOG_REPEAT_GOOGLE = 4;
	private final int DIALOG_GOOGLE_EXPORT = 5;
	private final int EDIT_DIALOG_GOOGLE = 6;
	private final int MOVE_DIALOG_GOOGLE = 7;
	
	private final int UPDATE = 0;
	private final int DELETE = 1;
	private final int AFTER_DELETE = 2;
	private final int AFTER_EDIT = 3;

	private String[] m_Phonedatakey;
	private String[] m_Phonedatakey_Allday;
	private Long[] m_RowIds;
	private Long[] m_RowIds_Allday;
	
	/**
	 * One event row, holding both local table columns and calendar-provider fields such as CalName
	 * and AccessLevel, plus the button geometry used to place it in the time table.
	 */
	public class Schedule_DB{
		long Id;
		String Content;
		String StartTime;
		String EndTime;
		long RepeatStartDate;
		long RepeatEndDate;
		int Repeat;
		int RepeatTime;
		int RepeatDayOfWeek;
		int RepeatWeekOrder;
		int RepeatDay;
		int RepeatMonth;
		int CalendarType;
		long Createtime;
		long Modifytime;
		int Allday;
		int Category;
		int Alarm;			
		String NextAlarmTime;
		String phonedatakey;
		int IsDelete;		
		int RepeatEnddateSet;
		int LunarYear;
		int LunarMonth;
		int LunarDay;
		
		String CalName;					//캘린더 이름
		boolean isgooglecalendar;		//구글 데이터 여부
		/**
		 * The touch listener reads 200 on a local event as not editable, and 700 as the only
		 * editable level for a Google event.
		 */
		int AccessLevel;				//접근 권한
		int Color;						//색상
		String Status;					//약속 여부
		String Original_event;			//복제된 event 여부 (구글캘린더 데이터만)
		Long Original_instance_time;	//반복 이벤트 예외일 (구글캘린더 데이터만)
		String Html_uri;			
		
		int ButtonHeight;
		int ButtonStart_Y;
	}
	
	/**
	 * Indexed by the integer in each event button's tag, so a tag must be a valid index here;
	 * static, so it is shared across instances.
	 */
	public static Schedule_DB m_Schedule_DB[];
	public static int m_DBCnt = 0;
	ArrayList<Schedule_DB> arraylist;
	
	private static int m_SelectedDialogItem = 0;
	private String[] m_EditSelectionStrs = null;
	private String[] m_DeleteSelectionStrs = null;
	private String[] m_EditSelectionStrs_google = null;
	
	private int m_CurrentTag;
	
	private float m_StartY;
	private float m_EndY = 0.0f;

	private float m_XAtDown;
	private float m_YAtDown;
	private float m_XAtUp;
	private float m_YAtUp;
	/**
	 * Flags set and cleared by the touch listeners to follow a press or a long-press drag on an
	 * event button.
	 */
	private boolean m_HaveToGetY = true;
	private boolean m_IsButtonMoving = false;
	private boolean m_IsButton_ActionDown = false;


	private LinearLayout m_MainLayout;
	private TextView tDay;

	private boolean m_bCountDownTimer;
	private long m_MillisInFuture = 1L;
	private long m_CountDownInterval = 1L;
	private CountDownTimer m_CountDownTimer;
	private CountDownTimer m_CountDownTimer_Calenda;
	private CountDownTimer m_CountDownTimer_Hor_Scroll;
	private boolean m_IsReachedToIconMenu = false;
	
	private LinearLayout[] m_button_layout;
	/********************************** Full Screen Mode 또는 Icon Menu 관련 start  ****************************/
	private boolean m_IsFullScreenMode = false;
	private TextView m_ImageView_FingerTrace;

	/********************************** Full Screen Mode 또는 Icon Menu 관련 end  ****************************/

	private final int TODAY = 0;
	private final int PREVIOUS_DAY = 1;
	private final int NEXT_DAY = 2;
	
	private TextView fullscreenmode_titleday;
	
	private String[] DAYS_OF_WEEK = null;
	
	private Calendar m_Current_Calendar = null;
	private Calendar m_Calendar = null;
	private Calendar m_CalendarWeek = null;
	private Calendar m_Today_Calendar = null;
	
	private ImageView m_schedule_icon_view;
	private LinearLayout schedule_primarytask_button;
	private LinearLayout schedule_majortask_button;
	private LinearLayout schedule_plog_button;
	private LinearLayout schedule_sms_button;
	private LinearLayout schedule_ImageView_DeleteIcon;
	private LinearLayout schedule_google_cal_button;
	private int m_Before_Repetition_Time = 0;
	private Long m_Before_Repetition_EndDate = 0L;
	private int m_Before_Repetition_DayOfWeek = 0;
	private int m_Before_Repetition_WeekOrder = 0;
	private int m_Before_Repetition_Idx = 0;
	private String m_Before_Content = null;
	private int m_Before_Allday = 0;
	private int m_Before_Category = 0;
	private int m_Before_CalendarType = 0;
	private int m_Before_Alarm = 0;
	private int m_Before_repeatenddateset = 0;
	// Day-of-week bit flags, Monday first
	int m_DaysOfWeekInHexa[] = {64, 32, 16, 8, 4, 2, 1};
	
	private static float density;
	private static float density2;
	

	/**
	 * Ids of the 24 hour-row views, one per entry of m_TextView_AM.
	 */
	private int[] m_View_AM_Array = {
		R.id.textView_AM_01, R.id.textView_AM_02,
		R.id.textView_AM_03, R.id.textView_AM_04,
		R.id.textView_AM_05, R.id.textView_AM_06,
		R.id.textView_AM_07, R.id.textView_AM_08,
		R.id.textView_AM_09, R.id.textView_AM_10,
		R.id.textView_AM_11, R.id.textView_AM_12,
		R.id.textView_AM_13, R.id.textView_AM_14,
		R.id.textView_AM_15, R.id.textView_AM_16,
		R.id.textView_AM_17, R.id.textView_AM_18,
		R.id.textView_AM_19, R.id.textView_AM_20,
		R.id.textView_AM_21, R.id.textView_AM_22,
		R.id.textView_AM_23, R.id.textView_AM_24
		 };
	
	
	/**
	 * Index 0 is the Time24 view, so index i labels hour i, matching index i of the 24- and
	 * 12-hour label arrays.
	 */
	private int[] m_TextView_Time_Array = {
		R.id.schedule_TextView_Time24, R.id.schedule_TextView_Time1,
		R.id.schedule_TextView_Time2, R.id.schedule_TextView_Time3,
		R.id.schedule_TextView_Time4, R.id.schedule_TextView_Time5,
		R.id.schedule_TextView_Time6, R.id.schedule_TextView_Time7,
		R.id.schedule_TextView_Time8, R.id.schedule_TextView_Time9,
		R.id.schedule_TextView_Time10, R.id.schedule_TextView_Time11,
		R.id.schedule_TextView_Time12, R.id.schedule_TextView_Time13,
		R.id.schedule_TextView_Time14, R.id.schedule_TextView_Time15,
		R.id.schedule_TextView_Time16, R.id.schedule_TextView_Time17,
		R.id.schedule_TextView_Time18, R.id.schedule_TextView_Time19,
		R.id.schedule_TextView_Time20, R.id.schedule_TextView_Time21,
		R.id.schedule_TextView_Time22, R.id.schedule_TextView_Time23
		 };
	
	private String[] m_Schedule_Time_Array24 = {
			"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11",
			"12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"
			 };
	
	/**
	 * Index 0 and index 12 both read "12"; for example, index 13 (1 PM) reads "1".
	 */
	private String[] m_Schedule_Time_Array12 = {
			"12", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11",
			"12", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"
			 };
	
	/**
	 * Sizes both TextView arrays so they line up one to one with the 24-entry id arrays.
	 */
	private final int MAX_BLOCK = 24;
	private TextView[] m_TextView_AM = new TextView[MAX_BLOCK];
	private TextView[] m_TextView_Time = new TextView[MAX_BLOCK];
	private LunarCalendar _LunarCalendar = new LunarCalendar();
	private LunarCalendarData _LunarCaledarData = new LunarCalendarData();
	private LinearLayout m_Linearlayout_Allday;
	private int Allday_List_View = 0;
    
    private String[] m_GoogleExportStrs;
    
    /**
     * Column names of the local schedule table; "GUIDKey" is also the extra name under which an
     * event's phonedatakey is sent to ScheduleRegistration.
     */
    final String[] _COLUMN_ = {
		"_id", "Content", "StartTime", "EndTime", "RepeatStartDate", "RepeatEndDate", "Repeat",
		"RepeatTime", "RepeatDayOfWeek", "RepeatWeekOrder", "CalendarType", "CreateTime", "ModifyTime",
		"IsAllDay", "Category", "Alarm", "NextAlarmTime", "GUIDKey", "IsSetRepeatEndTime", "IsDelete"
	};

	/**
	 * Marks a drag as started on the long-pressed button and records its tag; returning true
	 * consumes the long click.
	 */
	private View.OnLongClickListener m_OnButtonLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			m_IsButtonMoving = true;
			// Throws NumberFormatException if the tag is not an integer string.
			m_CurrentTag = Integer.parseInt((String) v.getTag());
			return true;
		}
	};

	private View.OnTouchListener m_OnButtonTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The touch view and the layout entries carry the same tags, so the tag links a
			// touched view to its layout and its m_Schedule_DB record.
			m_CurrentTag = Integer.parseInt((String) v.getTag());
			// Find the button layout whose tag matches the touched view
			for (int i = 0; i < m_ScheduleTableCnt; i++) {
				if (Integer.parseInt((String) m_button_layout[i].getTag()) == m_CurrentTag) {
					buttonindex = i;
				}
			}
			if (buttonindex != -1) {
				// On press the button turns orange with alpha 200 out of 255, and the press Y is
				// saved.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_button_layout[buttonindex].setBackgroundResource(R.drawable.schedule_time_bg_orange);
					Drawable background = m_button_layout[buttonindex].getBackground();
					background.setAlpha(200);
					// Padding is set again after each background change, because a new background
					// can replace it with the drawable's own padding.
					m_button_layout[buttonindex].setPadding(10, 10, 10, 0);
					m_YAtDown = event.getY();
					m_IsButton_ActionDown = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_button_layout[buttonindex].setBackgroundResource(R.drawable.schedule_time_bg_blue);
					m_button_layout[buttonindex].setPadding(10, 10, 10, 0);
					m_YAtUp = event.getY();
					m_IsButtonMoving = false;
					m_IsButton_ActionDown = false;
					Intent intent = new Intent(Schedule.this, ScheduleRegistration.class);
					// Local event: access level 200 only gets a toast, a repeating event asks
					// through a dialog how much to edit, and any other event opens the
					// registration screen with its _id and GUIDKey.
					if (!m_Schedule_DB[m_CurrentTag].isgooglecalendar) {
						if (m_Schedule_DB[m_CurrentTag].AccessLevel == 200) {
							Toast.makeText(m_Context, getString(R.string.disable_edit), Toast.LENGTH_SHORT).show();
						} else if (m_Schedule_DB[m_CurrentTag].Repeat > 0) {
							onCreateDialog(EDIT_DIALOG, m_CurrentTag);
						} else {
							intent.putExtra("CALENDAR", "Franklin Planner");
							intent.putExtra("_id", m_Schedule_DB[m_CurrentTag].Id);
							intent.putExtra("GUIDKey", m_Schedule_DB[m_CurrentTag].phonedatakey);
							intent.addFlags(1);
							startActivity(intent);
						}
					} else if (m_Schedule_DB[m_CurrentTag].AccessLevel == 700) {
						if (m_Schedule_DB[m_CurrentTag].Repeat > 0) {
							onCreateDialog(EDIT_DIALOG_GOOGLE, m_CurrentTag);
						} else {
							intent.putExtra("CALENDAR", m_Schedule_DB[m_CurrentTag].CalName);
							intent.putExtra("GOOGLE_ID", m_Schedule_DB[m_CurrentTag].Id);
							intent.addFlags(1);
							startActivity(intent);
						}
					} else {
						Toast.makeText(m_Context, getString(R.string.disable_edit), Toast.LENGTH_SHORT).show();
					}
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE && m_IsButtonMoving) {}
			}
			// Returning false leaves the event unconsumed, so the view's own handling still runs
			// and can fire the long-click listener on the same button.
			return false;
		}
	};
    
}
