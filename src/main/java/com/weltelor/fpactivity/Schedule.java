/*
 * Shows one day's entries as a 24-hour timetable of positioned blocks with an all-day strip, or as
 * a list. The user can change the day, open entries, drag blocks to new times, and drop entries on
 * a six-column icon bar to copy, share, export or delete them. Each refresh runs viewmode_update:
 * arrayset reloads m_Schedule_DB, fillData_TimeTable or fillData_List redraws it, and set_date
 * updates the header. Block listeners record mButtonindex and m_CurrentTag for the drag events
 * that onTouch handles later, and each refill resets mButtonindex to -1. Local rows are written
 * through DBAdapter and then alarmupdate; Google rows go through the content resolver and then
 * startsync.
 */
package com.weltelor.fpactivity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.manager.db.GoogleCalendarDB;
import com.weltelor.fpactivity.manager.db.ScheduleManager;
import com.weltelor.fpactivity.service.AlarmService;
import com.weltelor.fpactivity.utils.ApplicationBase;
import com.weltelor.fpactivity.utils.SharedPreferencesHelper;
import com.weltelor.fpactivity.utils.SystemDateFormat;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The activity registers itself as the OnTouchListener of most of its views, so one onTouch method
 * dispatches on the view id. The OnClickListener implementation has only a default case.
 */
public class Schedule extends BaseActivity
                         implements
                                    CalendarsColumns,
                                    EventsColumns,
                                    View.OnTouchListener,
                                    View.OnClickListener
{   
	/**
	 * Compared with 14 in export dialog 5. Only below that SDK level are the visibility and
	 * transparency columns written into a new event.
	 */
	final private int SDK_VERSION			= Build.VERSION.SDK_INT;

	/**
	 * Starts as the activity and is assigned the activity again in init(). Timers, toasts and
	 * dialog callbacks use it as their Context.
	 */
	private Context          m_Context				= this;

	/**
	 * Filled by set_date with SystemDateFormat.CalcLastWeek of the shown date. Touches on it reach
	 * onTouch, but its case there does nothing.
	 */
	private TextView         m_Calendar_info		= null;
	
	/**
	 * Counts the entries drawn in the current pass whose AccessLevel is not 700, across the
	 * all-day strip and the timed blocks or list rows. The delete icon subtracts it from the shown
	 * totals to decide whether anything can be deleted. Each fill resets it to 0.
	 */
	private int m_Count_Holiday					= 0;
	/**
	 * Parallel to list positions in fillData_List: slot n holds the key of the n-th listed entry,
	 * and m_RowIds holds its ID. Both are filled up to m_ScheduleListCnt. arrayset reallocates
	 * them with DBScheduleCnt slots, so the fill cannot run past their end.
	 */
	private String[]         m_Phonedatakey		= null;
	private Long[]           m_RowIds			= null;
	/**
	 * Parallel arrays for the all-day strip. Slot n holds the Phonedatakey and ID of the n-th
	 * strip row, so a tapped row position can be mapped back to its m_Schedule_DB entry by
	 * searching for both values.
	 */
	private String[]         m_Phonedatakey_Allday = null;
	private Long[]           m_RowIds_Allday	= null;
	
	/**
	 * Opened on demand by DBadapteropen and closed by DBadapterClose around each write. Null means
	 * closed, which is how the two helpers avoid a double open or a double close.
	 */
	private DBAdapter        m_DBAdapter_Schedule;
	
	/**
	 * Slot in m_button_layout of the block last touched, or -1. fillData_TimeTable resets it to
	 * -1. The ScrollView branch of onTouch returns false while it is -1, and the auto-scroll
	 * timers stop when they see -1.
	 */
	private int mButtonindex					=-1;
	
	private LinearLayout     m_MainLayout;
	private TextView         m_TextView_ScheduleView;
	private TextView         m_Schedule_TextView_ScheduleView;
	private ImageView        m_schedule_icon_view;
	/**
	 * Hidden together with the header layouts when a vertical swipe enters full-screen mode, and
	 * shown again when the mode ends. Touches on it reset the icon colours.
	 */
	private LinearLayout     m_HorizontalScrollView_IconMenu;
	
	/**
	 * Floating marker that follows the finger while a block or row is dragged. Each positioning
	 * step places it 45 dp left of and 35 dp below the touch point.
	 */
	private TextView         m_ImageView_FingerTrace;
	
	/**
	 * Height of the timetable ScrollView, read again on each drag step. A finger at or below this
	 * y is treated as having left the table for the icon bar.
	 */
	private int              m_ScreenTableHeight;	
	/**
	 * Static index of the chosen dialog item. onCreateDialog resets it to 0 before building a
	 * dialog, so a single-choice dialog confirmed without a tap acts on the preselected first
	 * item.
	 */
	private static int       m_SelectedDialogItem				= 0;
	/**
	 * Number of timed blocks currently added to the absolute layout. clearScreen removes exactly
	 * that many blocks and then zeroes it, so it must count every block that fillData_TimeTable
	 * adds.
	 */
	private int m_ScheduleTableCnt								= 0;
	
	
	/**
	 * Number of real entries in the list; the placeholder rows appended after them are not
	 * counted.
	 */
	private int m_ScheduleListCnt = 0;
	
	private RelativeLayout   m_RelativeLayout_Schedule;
	/**
	 * Index into m_Schedule_DB of the touched block, parsed from the block's tag. mButtonindex, by
	 * contrast, indexes the block arrays.
	 */
	private int              m_CurrentTag;
	/**
	 * m_YAtDown and m_YAtUp hold the start and end of the vertical swipe that toggles full-screen
	 * mode. m_StartY and the later m_EndY hold alternating finger samples during a block drag.
	 */
	private float            m_YAtDown;
	private float            m_StartY;
	//ScheduleDB에서 받아오는 데이터를 넣기위한 변수들.
	private ScheduleManager         m_Schedule_DB[];

	//timetable모드인지 list모드인지 구분
	public static boolean    m_IsTimeTableView = true;
	/**
	 * Display density read in onCreate. Every dp value in this class becomes pixels by multiplying
	 * with it; for example, the 30 dp of one slot is 60 px at density 2.
	 */
	private static float     density;

	/**
	 * Child 0 holds the timetable and child 1 the list. viewmode_update switches to the child of
	 * the current mode.
	 */
	private               ViewFlipper   m_ViewFlipper_Schedule;

	
	/**
	 * The six icon-bar drop targets, in the column order the drop handlers use: primarytask first,
	 * then majortask, plog, google_cal and sms, with the delete icon last. Each column is one
	 * sixth of the screen width.
	 */
	private LinearLayout schedule_google_cal_button = null;
	private LinearLayout schedule_sms_button = null;
	private LinearLayout schedule_plog_button = null;
	private LinearLayout schedule_primarytask_button = null;
	private LinearLayout schedule_majortask_button = null;
	private LinearLayout schedule_ImageView_DeleteIcon = null;

	/**
	 * Header day number and date line. set_date recolours both for Sundays, holidays and
	 * Saturdays.
	 */
	private TextView tDate = null;
	private TextView tDay = null;
	
	/**
	 * The list for list mode and the list for the all-day strip. Their long-click listeners
	 * install a temporary touch listener that performs the drag and removes itself on release.
	 */
	private ListView m_ListView_Schedule = null;
	private ListView m_ListView_Schedule_Allday = null;
	ArrayList<ScheduleManager>  arraylist=null;
	private ScrollView m_ScrollView_Schedule = null;
	
	private LinearLayout m_Linearlayout_Allday = null;
	
	/**
	 * Both adapters are rebuilt with a fresh item list on every fill.
	 */
	private ScheduleMultiAdapter			m_ScheduleMultiAdapter = null;
	private ScheduleMultiAdapter_Allday			m_ScheduleMultiAdapter_Allday = null;
	
	/**
	 * Bottom navigation buttons. changeImageAsFocused and changeImageAsUnFocused colour both the
	 * layout and its ImageView.
	 */
	private LinearLayout m_LinearLayout_calendarbutton;
	private LinearLayout m_LinearLayout_homebutton;
	private LinearLayout m_LinearLayout_registbutton;

	/**
	 * Parallel block arrays, sized to DBScheduleCnt in fillData_TimeTable. Slot n holds the
	 * inflated layout of the n-th timed block and that layout's first child TextView. Only the
	 * first m_ScheduleTableCnt slots are used, and each layout's tag is its m_Schedule_DB index as
	 * text.
	 */
	private TextView[] m_Button_Schedule = null;
	private LinearLayout[]	 m_button_layout= null;
	/**
	 * X of the last ACTION_DOWN and ACTION_UP. onTouch compares them to choose between stepping
	 * the day and flipping the view mode.
	 */
	private float            m_XAtDown;
	private float            m_YAtUp;
	
	private float            m_XAtUp;
	/**
	 * Auto-scroll timer used while a dragged block is held near the top or bottom edge of the
	 * table. Each run lasts 1 ms and onFinish starts it again, so it repeats until one of its stop
	 * conditions holds.
	 */
	private CountDownTimer         m_CountDownTimer;
	/**
	 * True from ACTION_DOWN on the date area until ACTION_UP, or until the 800 ms popup timer
	 * fires. ACTION_UP changes the day only while it is still true, so a long press opens the
	 * calendar popup without also moving the date.
	 */
	private boolean                m_bCountDownTimer;
	/**
	 * Item lists given to the list adapters. Each fill rebuilds them, so positions reported by
	 * clicks index the current pass.
	 */
	private ArrayList<ScheduleListItem> m_ArrayList_ScheduleItem;
	private ArrayList<ScheduleListItem_Allday> m_ArrayList_ScheduleItem_Allday;
	
	/**
	 * Year/month/day title of the full-screen list header, set by fillData_List and by the header
	 * swipe.
	 */
	private TextView  fullscreenmode_titleday;
	//날짜
	private int m_Month = 0;
	/**
	 * m_DayOfWeek holds a Calendar.DAY_OF_WEEK value from 1 (Sunday) to 7 (Saturday). updateToday
	 * steps it by one with wrap-around rather than recomputing it. m_Month is zero-based like
	 * Calendar.MONTH, and strings built for storage add 1.
	 */
	private int m_DayOfWeek = 0;
	private int m_Day	= 0;
	/**
	 * Hour 0-23 that the timetable scrolls to when it opens, or -1 for the current hour. It comes
	 * from the alarm date or from the TIME extra.
	 */
	private int m_time			= 0;
	private int m_Year = 0;
	
	/**
	 * A new instance is created for each repeating entry checked. isRepeatDate decides whether the
	 * series has an occurrence on the shown day.
	 */
	private ScheduleRepeat        m_ScheduleRepeat;


	/**
	 * Number of entries that arrayset loaded for the shown day. Every per-entry array in this
	 * class is sized to it.
	 */
	private int DBScheduleCnt = 0;
	/**
	 * Number of rows in the all-day strip for the current timetable pass. count_Check sizes the
	 * strip from it, and the drag marker is moved 50 dp lower while it is non-zero.
	 */
	private int Allday_List_View = 0;
	
	
	/**
	 * A long press on a block marks a drag as started, and the ScrollView branch of onTouch
	 * handles the moves that follow. Returning true consumes the long click.
	 */
	private View.OnLongClickListener m_OnButtonLongClickListener = new View.OnLongClickListener()
	{
		public boolean onLongClick(View v)
		{
			m_IsButtonMoving = true;

			m_CurrentTag = Integer.parseInt((String)(v.getTag()));
			
			return true;
		}
	};
	
	/**
	 * Set on a block's ACTION_DOWN and cleared on its ACTION_UP. On release, the ScrollView branch
	 * restores the blue background only when this is set.
	 */
	private boolean          m_IsButton_ActionDown;

	/**
	 * Per-block touch listener. It maps the tag back to a block slot, highlights the block on
	 * down, and on up opens the entry or a repeat dialog depending on source, access level and
	 * repeat. Returning false lets the view's own touch handling run, which is what allows the
	 * long-click listener to fire and start a drag.
	 */
	private View.OnTouchListener m_OnButtonTouchListener = new View.OnTouchListener()
	{
		public boolean onTouch( View v, MotionEvent e )
		{		  
			// Every block is scanned for a matching tag. mButtonindex keeps the last match; when
			// nothing matches, it keeps whatever value it already held.
			m_CurrentTag = Integer.parseInt((String)(v.getTag()));
			for(int i =0; i < m_ScheduleTableCnt; i++)			
			{				
				if(Integer.parseInt((String)(m_button_layout[i].getTag())) == m_CurrentTag)
				{
					mButtonindex = i;
				}
			}

			// It is only -1 here when no block has been matched since the last fill.
			if(mButtonindex == -1) 
				return false;

			if(e.getAction() == MotionEvent.ACTION_DOWN)
			{
				// An orange background at alpha 200 of 255 marks the pressed block. Padding is set
				// again after each background change because setting a background can change a
				// view's padding.
				m_button_layout[mButtonindex].setBackgroundResource(R.drawable.schedule_time_bg_orange);
				m_button_layout[mButtonindex].getBackground().setAlpha(200);
				m_button_layout[mButtonindex].setPadding(10, 10,10,0);
				m_YAtDown  = e.getY();
				m_IsButton_ActionDown = true;
			}
			else if(e.getAction() == MotionEvent.ACTION_UP)
			{
				m_button_layout[mButtonindex].setBackgroundResource(R.drawable.schedule_time_bg_blue);
				m_button_layout[mButtonindex].setPadding(10, 10,10,0);
				m_YAtUp    = e.getY();         
				m_IsButtonMoving = false;
				m_IsButton_ActionDown = false;  

				// The route depends on source, access and repeat. Local entries with AccessLevel
				// 200 get only a toast; repeating ones get the edit dialog; others open the
				// registration screen with _id and GUIDKey. Google entries need AccessLevel 700,
				// and then repeating ones get the Google edit dialog while others open with
				// GOOGLE_ID.
				Intent intent=new Intent(Schedule.this,ScheduleRegistration.class);
				
				
				if(m_Schedule_DB[m_CurrentTag].isGoogleCalendar == false)
				{
					if(m_Schedule_DB[m_CurrentTag].AccessLevel == 200)
					{
						Toast.makeText(m_Context, getString(R.string.disable_edit), Toast.LENGTH_SHORT).show();	
					}
					else
					{
						if(m_Schedule_DB[m_CurrentTag].Repeat > 0) // 일정이 반복일 때
						{			
							onCreateDialog(EDIT_DIALOG,m_CurrentTag);  //반복설정된  PLANNER고유의 일정		
						}
						else
						{
							// A local entry is identified by both _id and GUIDKey, the same pair
							// every local update in this class uses in its where clause.
							intent.putExtra("CALENDAR", "Franklin Planner");
							intent.putExtra("_id",  m_Schedule_DB[m_CurrentTag].ID);
							intent.putExtra("GUIDKey", m_Schedule_DB[m_CurrentTag].Phonedatakey);
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							startActivity(intent);
						}
					}
				}
				else
				{
					if(m_Schedule_DB[m_CurrentTag].AccessLevel == 700)
					{
						if(m_Schedule_DB[m_CurrentTag].Repeat > 0)
						{
							onCreateDialog(EDIT_DIALOG_GOOGLE,m_CurrentTag);						
						}
						else // 일정이 반복이 아닐 때
						{
							intent.putExtra("CALENDAR", m_Schedule_DB[m_CurrentTag].CalName);
							intent.putExtra("GOOGLE_ID",  m_Schedule_DB[m_CurrentTag].ID);
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							startActivity(intent);
						}
					}
					else
					{
						Toast.makeText(m_Context, getString(R.string.disable_edit), Toast.LENGTH_SHORT).show();
					}
				}
			}

			if(e.getAction() == MotionEvent.ACTION_MOVE)
			{
				// moving a button by dragging does nothing here
				if(m_IsButtonMoving)
				{
				}
			}
			return false;
		}
	};    
	
	private ImageView registbutton;
	private ImageView homebutton;
	private ImageView calendarbutton;
	
	
	/**
	 * Height of the whole timetable in dp. The drag and scroll code uses the literal 1488, which
	 * has the same value.
	 */
	private final int TIMETABLE_MAX_HEIGHT   = 1488;
	/**
	 * MINUTE_HEIGHT equals the literal 30 dp used for one ButtonStart_Y step and for the half-hour
	 * rounding in the drop code. HOUR_HEIGHT equals the 60 dp used per hour.
	 */
	private final int MINUTE_HEIGHT          = 30;
	private final int HOUR_HEIGHT            = MINUTE_HEIGHT * 2;


	
	/**
	 * Request codes kept as numbers. The raw intent flag values passed to the registration screen
	 * (2, 3, 4 and 11) equal ACTIVITY_EDIT_ONE, ACTIVITY_EDIT_ALL, ACTIVITY_EDIT_AFTER and
	 * ACTIVITY_CREATE_BY_SCHEDULE.
	 */
	private final int ACTIVITY_CREATE = 0;
	private final int ACTIVITY_EDIT	  = 1;
	private final int ACTIVITY_EDIT_ONE = 2;
	private final int ACTIVITY_EDIT_ALL	  = 3;
	private final int ACTIVITY_EDIT_AFTER = 4;
	private final int ACTIVITY_CREATE_BY_SCHEDULE = 11;




	/**
	 * Dialog ids. onCreateDialog switches on the plain numbers 0 to 7 in this order, and callers
	 * pass either these names or the numbers.
	 */
	private final int MOVE_DIALOG = 0 ; 
	private final int EDIT_DIALOG = 1 ;
	private final int DELETE_DIALOG = 2 ;
	private final int DELETE_DIALOG_REPEAT = 3 ;
	private final int DELETE_DIALOG_REPEAT_GOOGLE = 4 ;
	private final int DIALOG_GOOGLE_EXPORT = 5 ;
	private final int EDIT_DIALOG_GOOGLE = 6 ;
	private final int MOVE_DIALOG_GOOGLE = 7 ;
	private final int UPDATE= 0;
	private final int DELETE= 1;
	private final int AFTER_DELETE= 2;
	private final int AFTER_EDIT= 3;
	/**
	 * Item labels for the repeat edit, repeat delete and Google edit dialogs, loaded from
	 * resources in onCreate. Item positions 0, 1 and 2 select the branches in onCreateDialog.
	 */
	private String[] m_EditSelectionStrs = null;
	private String[] m_DeleteSelectionStrs = null;
	private String[] m_EditSelectionStrs_google = null;


	/**
	 * Finger y of the latest drag sample. The drop handler compares it with the table height to
	 * tell a drop on the icon bar from a drop inside the table.
	 */
	private float m_EndY = 0;

	/**
	 * Toggles on every drag move: one move records m_StartY, and the next records m_EndY and moves
	 * the block. The block therefore advances on every second move event.
	 */
	private boolean m_HaveToGetY = true;
	/**
	 * Set by a block's long click and cleared when the drop is handled. The ScrollView branch
	 * moves the block only while it is set.
	 */
	private boolean m_IsButtonMoving = false;

	/**
	 * Timers for edge scrolling along the icon bar and for the calendar popup. With
	 * m_MillisInFuture and m_CountDownInterval both 1 ms, each edge timer finishes almost at once.
	 */
	private CountDownTimer         m_CountDownTimer_Hor_Scroll;
	private CountDownTimer         m_CountDownTimer_Calenda;
	private long m_MillisInFuture = 1;
	private long m_CountDownInterval = 1;
	/**
	 * Set when a drag leaves the table. onTouch shows the finger marker and runs the icon-bar edge
	 * timer only while it is set and full-screen mode is off. Each onTouch call clears it first,
	 * so only the current event can set it again.
	 */
	private boolean m_IsReachedToIconMenu = false;

	//시간 표시용 Array 변수들
	private TextView[] m_TextView_Time = new TextView[24];
	/**
	 * Hour label views bound by schedule_Time_Setting. Index i of both arrays belongs to row i,
	 * starting with the top row.
	 */
	private TextView[] m_TextView_AM = new TextView[24];
	private int[] m_View_AM_Array = {R.id.textView_AM_01,R.id.textView_AM_02,R.id.textView_AM_03,R.id.textView_AM_04 ,
			R.id.textView_AM_05,R.id.textView_AM_06,R.id.textView_AM_07,R.id.textView_AM_08,R.id.textView_AM_09,R.id.textView_AM_10,R.id.textView_AM_11,R.id.textView_AM_12,
			R.id.textView_AM_13,R.id.textView_AM_14,R.id.textView_AM_15,R.id.textView_AM_16,R.id.textView_AM_17,R.id.textView_AM_18,R.id.textView_AM_19,R.id.textView_AM_20,
			R.id.textView_AM_21,R.id.textView_AM_22,R.id.textView_AM_23,R.id.textView_AM_24
	};//view array for am schedule 
	/**
	 * Label ids in row order: index 0 is the Time24 view at the top, and Time1 to Time23 follow.
	 */
	private int[] m_TextView_Time_Array = {R.id.schedule_TextView_Time24,R.id.schedule_TextView_Time1,R.id.schedule_TextView_Time2,R.id.schedule_TextView_Time3,R.id.schedule_TextView_Time4,
			R.id.schedule_TextView_Time5,R.id.schedule_TextView_Time6,R.id.schedule_TextView_Time7,R.id.schedule_TextView_Time8,R.id.schedule_TextView_Time9,R.id.schedule_TextView_Time10,
			R.id.schedule_TextView_Time11,R.id.schedule_TextView_Time12,R.id.schedule_TextView_Time13,R.id.schedule_TextView_Time14,R.id.schedule_TextView_Time15,R.id.schedule_TextView_Time16,
			R.id.schedule_TextView_Time17,R.id.schedule_TextView_Time18,R.id.schedule_TextView_Time19,R.id.schedule_TextView_Time20,R.id.schedule_TextView_Time21,R.id.schedule_TextView_Time22,
			R.id.schedule_TextView_Time23};//view array for 24 hour 
	/**
	 * Label text for 24-hour mode. The 12-hour table is only measured for padding, so in 12-hour
	 * mode the layout's own text stays.
	 */
	private String[] m_Schedule_Time_Array24 = {"0","1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23"}; // default setting value of 24h text 
	private String[] m_Schedule_Time_Array12 = {"12","1","2","3","4","5","6","7","8","9","10","11","12","1","2","3","4","5","6","7","8","9","10","11"}; // default setting value of 12h text 

	/**
	 * Names of writable Google calendars, collected by googleexport before it opens the export
	 * dialog. The dialog lists them and maps the choice back to a calendar id by name.
	 */
	private String [] m_GoogleExportStrs = null;

	/**
	 * True after an upward vertical swipe. It hides the header and icon bar, shows the full-screen
	 * list header, and makes the lists' long press do nothing.
	 */
	private boolean m_IsFullScreenMode = false;

	/**
	 * The same numbers as the mode argument of updateToday.
	 */
	private final int TODAY         = 0;
	private final int PREVIOUS_DAY  = 1;
	private final int NEXT_DAY      = 2;

	/**
	 * m_Current_Calendar is reset to now when jumping to today and supplies the hour for new
	 * entries. m_Calendar is a working copy that arrayset sets to the shown date and that
	 * getEndDate clones.
	 */
	private Calendar m_Current_Calendar = null;
	private Calendar m_Calendar = null;

	//edit 시 backup해놓은 변수들.
	private int m_Before_Repetition_Time;
	/**
	 * The m_Before_ fields are copies of the series that repeatScheduleEditOne takes before
	 * writing, so split-off rows can repeat the original content, rule and flags. An end date of 0
	 * stands for a series without an end date; getEndDate and the select 3 branch test for it.
	 */
	private Long m_Before_Repetition_EndDate = 0L;
	private int m_Before_Repetition_DayOfWeek;
	private int m_Before_Repetition_WeekOrder;
	private int m_Before_Repetition_Idx;

	private String m_Before_Content;
	private int m_Before_Allday;
	private int m_Before_Category;
	private int m_Before_CalendarType;
	private int m_Before_Alarm;
	private int m_Before_repeatenddateset;

	private final int MAX_BLOCK = 24;

	/**
	 * Days per month, zero-based. The February slot is 0 until getFebDays fills in 28 or 29, which
	 * updateToday does before every step.
	 */
	private int m_DaysOfMonths[] = {31,0,31,30,31,30,31,31,30,31,30,31};
	
	
	/**
	 * Binds views and listeners, works out the date to show and, when asked, runs the account lock
	 * check. The data itself is first drawn by onResume, which calls viewmode_update.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		m_isArmCheck = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule);
        
        // Dialog labels are loaded once; onCreateDialog indexes them by the chosen item.
        m_EditSelectionStrs = getResources().getStringArray(R.array.m_SchModify);
        m_DeleteSelectionStrs = getResources().getStringArray(R.array.m_SchDel);
        m_EditSelectionStrs_google = getResources().getStringArray(R.array.m_google);
        
        arraylist = new ArrayList<ScheduleManager>();
		 
		 // Density comes from the default display metrics; every dp constant in the class is
		 // multiplied by it.
		 DisplayMetrics dm = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(dm);
		 density = dm.density;
		  
		 // m_Calendar starts as a copy of now; arrayset later sets it to the shown date.
		 m_Current_Calendar = Calendar.getInstance();
        m_Calendar         = (Calendar)m_Current_Calendar.clone(); 
        m_ImageView_FingerTrace    = (TextView)findViewById(R.id.schedule_ImageView_Finger_Trace); 
        
        // The finger marker stays hidden until a drag moves it.
        m_ImageView_FingerTrace.setVisibility(View.GONE);
        m_ViewFlipper_Schedule  = (ViewFlipper)findViewById(R.id.schedule_ViewFlipper);
        m_LinearLayout_homebutton = (LinearLayout)findViewById(R.id.schedule_LinearLayout_MainMenu);
        // All navigation buttons route through this activity's onTouch, which colours them on down
        // and acts on up.
        m_LinearLayout_homebutton.setOnTouchListener(this);
        
        homebutton = (ImageView)findViewById(R.id.schedule_ImageButton_MainMenu);
        m_LinearLayout_registbutton = (LinearLayout)findViewById(R.id.schedule_LinearLayout_Regist);
        m_LinearLayout_registbutton.setOnTouchListener(this);
        
        registbutton = (ImageView)findViewById(R.id.schedule_ImageButton_Regist);
        m_LinearLayout_calendarbutton = (LinearLayout)findViewById(R.id.schedule_LinearLayout_Calendar);
        m_LinearLayout_calendarbutton.setOnTouchListener(this);
        
        calendarbutton = (ImageView)findViewById(R.id.schedule_ImageButton_Calendar); 
        m_schedule_icon_view = (ImageView)findViewById(R.id.schedule_icon_view);
        // onTouch sets icon_view_list when switching into list mode and icon_view_time when
        // switching back, so this starting icon matches the timetable mode.
        m_schedule_icon_view.setBackgroundResource(R.drawable.icon_view_time);

        m_Schedule_TextView_ScheduleView = (TextView)findViewById(R.id.schedule_TextView_ScheduleView);
        m_Schedule_TextView_ScheduleView.setOnTouchListener(this);

        findViewById(R.id.schedule_TextView_Title).setOnTouchListener(this);
        // The full-screen arrows and day title share the day-swipe case in onTouch. A tap on the
        // right arrow alone moves forward one day.
        findViewById(R.id.schedule_list_fullscreenmode_LinearLayout_LeftArrow).setOnTouchListener(this);
		findViewById(R.id.schedule_list_fullscreenmode_LinearLayout_RightArrow).setOnTouchListener(this);
		fullscreenmode_titleday = (TextView) findViewById(R.id.schedule_list_fullscreenmode_Day);
		fullscreenmode_titleday.setOnTouchListener(this);
		 
		m_TextView_ScheduleView = (TextView)findViewById(R.id.schedule_TextView_ScheduleView);

      /** 시간 텍스트 등록 해주기. */
      for(int i=1; i<25; i++){
    	  // Each of the 24 hour cells, and in the next loop each half-hour cell, opens a new-entry
    	  // screen for that slot. The ids are looked up by name, so the layout must define
    	  // schedule_TextView_Time1 to Time24 and their _30 variants or findViewById returns null.
    	  // resIndex is copied to a final local so the listener can capture it.
    	  final int resIndex = i;
      	 ((TextView)findViewById(                		 getResources().getIdentifier(                		getPackageName() + ":id/schedule_TextView_Time"+i,                		 null, null))).setOnClickListener(                		  new View.OnClickListener()                		 {                			
 				public void onClick(View v)                			
 				{
 					// TIME comes from the tapped view's tag, not from resIndex, so the layout's
 					// tags decide which hour is sent.
 					TextView view = (TextView)findViewById(v.getId());                				                				 
 					Intent intent = new Intent(Schedule.this, ScheduleRegistration.class);                				       				 
 					intent.putExtra("YEAR", m_Year);   
 					intent.putExtra("MONTH", m_Month);                				
 					intent.putExtra("DAY", m_Day);                				
 					intent.putExtra("MIN", 0);                				
 					intent.putExtra("TIME", Integer.parseInt(view.getTag().toString()));          				
 					// AM is 1 for resIndex 12 to 23 and 0 for 1 to 11 and 24. For example, the
 					// cell for i = 12 sends 1 and the cell for i = 24 sends 0.
 					if(resIndex>11 && resIndex<24) intent.putExtra("AM",1);        	    	  
 					else intent.putExtra("AM",0);          				
 					intent.putExtra("CALENDAR","Franklin Planner");          				
 					intent.putExtra("DAILY_INPUT", "SCHEDULE");
 					intent.addFlags(0);         				
 					startActivity(intent);                			
 				}                		 
 			});
        }  
        for(int i=1; i<25; i++){
        	// Same as the loop above, but for the half-hour cells, which send MIN 30 instead of 0.
        	final int resIndex = i;
        	((TextView)findViewById(                       		getResources().getIdentifier(                        		getPackageName() + ":id/schedule_TextView_Time"+i+"_30",                        		null, null))).setOnClickListener(                        				new View.OnClickListener() {			
		 		public void onClick(View v)		 		{
		 			TextView view = (TextView)findViewById(v.getId());			 			                			 			 
		 			Intent intent = new Intent(Schedule.this, ScheduleRegistration.class);			 			       			 			
		 			intent.putExtra("YEAR", m_Year);      	 			
		 			intent.putExtra("MONTH", m_Month);      	 			
		 			intent.putExtra("DAY", m_Day);      	 			
		 			intent.putExtra("MIN", 30);      	 			
		 			intent.putExtra("TIME", Integer.parseInt(view.getTag().toString()));         	 			
		 			if(resIndex>11 && resIndex<24) intent.putExtra("AM",1);        	    	  
		 			else intent.putExtra("AM",0);      	 			
		 			intent.putExtra("CALENDAR","Franklin Planner");      	 			
		 			intent.putExtra("DAILY_INPUT", "SCHEDULE");
		 			intent.addFlags(0);          	 			
		 			startActivity(intent);      	 		
		 		}      			 
		 	});          	 
        }
        
        
        /** Schedule Alarm으로 부터 Intent Data를 가져옴. */
        Intent intent = getIntent();
    	// An alarm launch passes ALARMDATE as digits, and year, one-based month, day and hour are
    	// cut at fixed offsets. For example, 201101050930 gives 2011, month 0, day 5 and hour 9.
    	String strAlarmDate = intent.getStringExtra("ALARMDATE");
        
    	if(strAlarmDate != null)
        {
    		/** 받아온 Data를 원하는 형태로 Parsing */
    		/** 2010 07 12 20 00 */
    	    NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    		// Cancels the notification posted with the id R.string.alarm_service_started.
    		nm.cancel(R.string.alarm_service_started);
    		m_Year = Integer.parseInt(strAlarmDate.substring(0, 4));
    	    m_Month = Integer.parseInt(strAlarmDate.substring(4, 6)) - 1;
    	    m_Day = Integer.parseInt(strAlarmDate.substring(6, 8));
    	    // strCal only derives the day of week. On this path m_Calendar is left at now, and
    	    // arrayset sets it to the date later.
    	    Calendar strCal = Calendar.getInstance();  
    	    strCal.set(m_Year, m_Month, m_Day);
			m_DayOfWeek = strCal.get(Calendar.DAY_OF_WEEK);
    	    m_time    = Integer.parseInt(strAlarmDate.substring(8, 10));
        }
    	else
    	{
			// Without an alarm, the date comes from the extras with 0 defaults. TIME defaults to
			// -1, which schedulemodetime_update treats as the current hour.
			intent = getIntent();
			m_Year = intent.getIntExtra("YEAR", 0);
			m_Month = intent.getIntExtra("MONTH", 0);
			m_Day = intent.getIntExtra("DAY", 0);
			m_Calendar.set(m_Year, m_Month, m_Day);
			m_DayOfWeek = m_Calendar.get(Calendar.DAY_OF_WEEK);
			m_time = intent.getIntExtra("TIME", -1);
    	}
        
//////// Title Bar      
        tDate = (TextView) findViewById(R.id.schedule_TextView_Date); 
        tDay = (TextView) findViewById(R.id.schedule_TextView_Day);
        
        m_Calendar_info         = (TextView)findViewById(R.id.calendar_info); 
        
        m_Calendar_info.setOnTouchListener(this);
        
        m_ScrollView_Schedule	= (ScrollView)findViewById(R.id.schedule_ScrollView); 
        // The ScrollView's listener handles block drags in the schedule_ScrollView case of
        // onTouch.
        m_ScrollView_Schedule.setOnTouchListener(this);
        
        findViewById(R.id.schedule_linearlayout_flipper).setOnTouchListener(this);
        
        schedule_primarytask_button	= (LinearLayout)findViewById(R.id.schedule_Button_PrimaryTaskIcon);
        schedule_primarytask_button.setOnTouchListener(this);
        
        schedule_majortask_button	= (LinearLayout)findViewById(R.id.schedule_Button_MajorTaskIcon);
        schedule_majortask_button.setOnTouchListener(this);
        
        schedule_plog_button	= (LinearLayout)findViewById(R.id.schedule_Button_PlogIcon);
        schedule_plog_button.setOnTouchListener(this);
        
        schedule_google_cal_button	= (LinearLayout)findViewById(R.id.schedule_Button_GoogleIcon);
        schedule_google_cal_button.setOnTouchListener(this);
      
        schedule_sms_button	= (LinearLayout)findViewById(R.id.schedule_Button_SmsEmailIcon);
        schedule_sms_button.setOnTouchListener(this);
        
        schedule_ImageView_DeleteIcon	= (LinearLayout)findViewById(R.id.schedule_ImageView_DeleteIcon);
        schedule_ImageView_DeleteIcon.setOnTouchListener(this);
        
        m_RelativeLayout_Schedule	= (RelativeLayout)findViewById(R.id.schedule_RelativeLayout);
        // The relative layout shares the day-swipe and long-press-for-calendar case with the
        // arrows.
        m_RelativeLayout_Schedule.setOnTouchListener(this);
        
        m_HorizontalScrollView_IconMenu	= (LinearLayout)findViewById(R.id.schedule_HorizontalScrollView_IconMenu);
        m_HorizontalScrollView_IconMenu.setOnTouchListener(this);
      
        m_MainLayout = (LinearLayout)findViewById(R.id.mainLayout);
        
        m_ListView_Schedule_Allday = (ListView) findViewById(R.id.schedule_ListView_Allday);
        m_Linearlayout_Allday = (LinearLayout) findViewById(R.id.schedule_linearlayout_Allday);
        m_Linearlayout_Allday.setOnTouchListener(this);

        // m_IsTimeTableView is static, and init() reads the saved mode only after this line. This
        // check therefore uses the value left by an earlier instance, or the initial true.
        if(m_IsTimeTableView)
        	schedulemodetime_update();
	
        init();
        
        //비밀번호 검사.
        if(intent.getIntExtra("CHECK", 0)==1){
        	// With CHECK = 1 and the lock on with a stored password, the account screen runs for a
        	// result. onActivityResult finishes this activity if that screen comes back cancelled.
        	PlannerAccountManager pm = new PlannerAccountManager(this);
        	if(pm.getLock()){
        		if(pm.getPW()!=null){
        			Intent plannerintent = new Intent(this,PlannerAccount.class);
        			plannerintent.putExtra("MODE", 1);
        			startActivityForResult(plannerintent,PlannerAccount.class.hashCode());
        		}
        	}
        }
    }


    /**
     * Refreshes on every return, so edits made in the registration screens show up without any
     * result being passed back.
     */
    @Override
	protected void onResume() 
	{
		super.onResume();
		
		/** 변경된 스케쥴 가져와서 화면을 리프레쉬 한다. */
		viewmode_update();
	}


    /**
     * Binds the 24 hour labels and formats them for the device's 12- or 24-hour setting. One-digit
     * labels get 15 px of left padding and two-digit labels 10 px; for example, "9" gets 15 and
     * "13" gets 10. In 24-hour mode the AM markers are hidden with visibility 4, View.INVISIBLE,
     * so they keep their space, and the text is replaced. set_date calls this on every refresh.
     */
    private void schedule_Time_Setting(){
    	for( int i = 0 ; i < 24 ; i++ )
    	{
    		
    		m_TextView_Time[i]   	= (TextView)findViewById(m_TextView_Time_Array[i]);
    		m_TextView_AM[i]	= (TextView)findViewById(m_View_AM_Array[i]);
    		int length24 = m_Schedule_Time_Array24[i].length();
    		int length12 = m_Schedule_Time_Array12[i].length();

    		if(!DateFormat.is24HourFormat(getBaseContext()) )
    		{
    			if( length12==1 )
    				m_TextView_Time[i].setPadding(15, 10, 0, 0);
    			else
    				m_TextView_Time[i].setPadding(10, 10, 0, 0);
    		}
    		else
    		{
    			m_TextView_AM[i].setVisibility(4);
    			m_TextView_Time[i].setText(m_Schedule_Time_Array24[i]);

    			if( length24 == 1 )
    				m_TextView_Time[i].setPadding(15, 10, 0, 0);
    			else
    				m_TextView_Time[i].setPadding(10, 10, 0, 0);
    		}
        }
    }
    

      
    /**
     * Closes the adapter and drops it; does nothing when no adapter is held.
     */
    private void DBadapterClose()
    {
    	if(m_DBAdapter_Schedule != null)
    	{
			m_DBAdapter_Schedule.close();          	
			m_DBAdapter_Schedule = null;    
		}
    }
    
    
    /**
     * Opens a new adapter only when none is held, so an extra call between an open and a close
     * reuses the one already open.
     */
    private void DBadapteropen()
    {
    	if(m_DBAdapter_Schedule == null){
    		m_DBAdapter_Schedule = new DBAdapter(this);
		 	/** 	 DataBase Open */
		 	m_DBAdapter_Schedule.open(); 	 
    	}

    }

    
	/**
	 * Handles two request codes, each the hashCode of the launched class. The calendar popup
	 * returns a date; its MONTH is decremented before use, while the popup was started with the
	 * zero-based m_Month. DAY_OF_WEEK is taken as given. A cancel from the account screen closes
	 * this activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
	
		super.onActivityResult(requestCode, resultCode, intent);
		
		
		if(resultCode == RESULT_OK && requestCode == CalendarPopup.class.hashCode()) 
		{
            m_Year = intent.getExtras().getInt("YEAR");
            m_Month = intent.getExtras().getInt("MONTH") - 1; 
            m_Day = intent.getExtras().getInt("DATE");
            m_DayOfWeek = intent.getExtras().getInt("DAY_OF_WEEK");
            
            viewmode_update();
        }
		else if(requestCode == PlannerAccount.class.hashCode())
        {
        	// Only a cancel closes the activity; any other account result leaves it open.
        	if(resultCode == RESULT_CANCELED)
        		finish();
        }
	}    
	
	/**
	 * Creates the calendar popup timer and loads the saved view mode. The timer's 800 ms is the
	 * long-press threshold on the date area. If it finishes before ACTION_UP, the popup opens and
	 * m_bCountDownTimer is cleared, so the release does not also change the day.
	 */
	private void init()
	{
		m_bCountDownTimer = false;
		m_Context = this;
		/** Calendar Popup 실행을 위한 CountDownTimer */
        m_CountDownTimer_Calenda  = new CountDownTimer(800,1) 
        {
            public void onFinish() 
            {
                m_bCountDownTimer = false;
                Intent intent = new Intent(m_Context, CalendarPopup.class);
                intent.putExtra("YEAR", m_Year);
                intent.putExtra("MONTH", m_Month);
                intent.putExtra("DATE", m_Day);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_DEBUG_LOG_RESOLUTION);
                // The request code matches the check in onActivityResult.
                startActivityForResult(intent, CalendarPopup.class.hashCode());
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out ); 
            }         
            public void onTick(long millisUntilFinished) 
            {
            }
        };


	        
        //ScheduleView TableView, ListView 모드를 프리퍼런스에서 가져와서, 셋팅한다
        m_IsTimeTableView = true;
        
    	// SCHEDULEVIEWMODE equal to LISTVIEW selects list mode. Any other value, including the
    	// TABLEVIEW default, selects the timetable.
    	SharedPreferencesHelper sph = SharedPreferencesHelper.getInstance(m_Context);
        if(sph.getString("SCHEDULEVIEWMODE", "TABLEVIEW").equals("LISTVIEW"))
        	m_IsTimeTableView = false;
        else
        	m_IsTimeTableView = true;

	}
	
    /**
     * Rebuilds the timetable for the shown day: it clears the old blocks, reloads the entries
     * through arrayset, and sorts each entry into the all-day strip or a positioned block. All-day
     * entries and entries whose start and end dates differ go to the strip. The rest become blocks
     * whose width is shared among entries starting in the same slot. Touch state is reset first,
     * so any refresh ends a drag in progress.
     */
    private void fillData_TimeTable() {
		m_CurrentTag = -1;

        mButtonindex = -1;
        m_Count_Holiday = 0;

		String StartTime;
		String EndTime;
		boolean bDate;
		String inTime = "";
		String inTimeDiv = "";
		String outTime = "";
		String outTimeDiv = "";
		boolean b24;
		int startime;
		int endtime;
		int startmin;
		int endmin;

		// Strip rows are counted afresh; count_Check sizes the strip from this total at the end.
		Allday_List_View = 0;
		
		// Built to match the first eight characters (yyyyMMdd) of the stored start and end times.
		String SelectDay = "" + m_Year + ApplicationBase.pad(m_Month + 1) + ApplicationBase.pad(m_Day);
        // Must run before the block arrays are reallocated below, because it removes the old
        // blocks through m_button_layout and m_ScheduleTableCnt.
        clearScreen(); /* 스크린내 모든 정보 삭제 */
        arrayset(); 
        
		m_Schedule_TextView_ScheduleView.setText(" : " + getString(R.string.ScheduleTimetable));
		
		// With no entries the strip is hidden and the method returns before count_Check; the block
		// arrays keep their previous contents.
		if(DBScheduleCnt == 0){
			m_Linearlayout_Allday.setVisibility(View.GONE);
			return;
		} 
		else{
			// Sized to all entries, although only timed entries take slots.
			m_Button_Schedule = new TextView[DBScheduleCnt];
			m_button_layout = new LinearLayout[DBScheduleCnt];
		}
		
		// Screen width in pixels. The first 50 dp are left for the hour labels, and the rest is
		// shared among blocks.
		int mWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;

        AbsoluteLayout am = (AbsoluteLayout)findViewById(R.id.schedule_AbsoluteLayout);
        
		m_ArrayList_ScheduleItem_Allday = new ArrayList<ScheduleListItem_Allday>();

		// A repeating entry must first have an occurrence on this day. If it has Html_uri set, it
		// is also skipped when a row with the same Content, Original_event set and Status "2" has
		// an Original_instance_time on this day. Rows with Original_event set are skipped after
		// that.
		for (int i = 0; i < DBScheduleCnt; i++) {

		 /*********************************** Repeat ************************************************/
			if(m_Schedule_DB[i].Repeat > 0)
			{
				// A fresh ScheduleRepeat is built with the activity context for each repeating
				// entry.
				m_ScheduleRepeat = new ScheduleRepeat(m_Context);
				// 오늘 날짜에 해당하지 않거나 오늘 회차가 취소된 반복일정은 건너뜀
				if (m_ScheduleRepeat.isRepeatDate(m_Schedule_DB[i], m_Year, m_Month, m_Day)) {
					if(m_Schedule_DB[i].Html_uri != null){
						int touch_flag = 0;

						// Linear scan of all entries, matching by equal Content text. The first
						// match on this day ends the scan.
						for(int k = 0; k < DBScheduleCnt; k++){
							if(m_Schedule_DB[i].Content.equals(m_Schedule_DB[k].Content)){
								if(m_Schedule_DB[k].Original_event != null && m_Schedule_DB[k].Status != null){
									if (m_Schedule_DB[k].Status.equals("2")) {
										Calendar cal = Calendar.getInstance();
										cal.setTimeInMillis(m_Schedule_DB[k].Original_instance_time);
										
										if(m_Year == cal.get(Calendar.YEAR) && m_Month == cal.get(Calendar.MONTH)
												&& m_Day == cal.get(Calendar.DAY_OF_MONTH)){
											touch_flag = 1;
											break;
										}
									}
								}
							}
						}
						// This continue belongs to the outer loop, so the cancelled occurrence
						// gets neither a block nor a strip row.
						if(touch_flag == 1)
							continue;
					}
				}
				else
					continue;
			}

			/*********************************** Repeat ************************************************/
			
			// Original ID 가 있는 일정은 나오지 않도록
			if(m_Schedule_DB[i].Original_event != null)
				continue;

			StartTime = m_Schedule_DB[i].StartTime;
			EndTime = m_Schedule_DB[i].EndTime;
            
			// Compares the yyyyMMdd parts; a non-zero result means the entry starts and ends on
			// different days.
			int dayCompare = m_Schedule_DB[i].StartTime.substring(0, 8).compareTo(m_Schedule_DB[i].EndTime.substring(0, 8));
			bDate = dayCompare != 0;
			// All-day entries and multi-day timed entries both go to the strip.
			if(m_Schedule_DB[i].Allday == 1 || bDate)
			 { // 전일일정
				// stime or etime becomes 1 when the shown day is the entry's first or last day. A
				// middle day leaves both at 0, and the row gets only a blank prefix.
				int etime = 0;
				int stime = 0;
				
				if(bDate && m_Schedule_DB[i].Allday != 1)
				{
					if(!StartTime.substring(0, 8).equals(EndTime.substring(0, 8)))
					{
						if(StartTime.substring(0, 8).equals(SelectDay))
						{
							stime++;
						}
						else if(EndTime.substring(0, 8).equals(SelectDay))
						{
							etime++;
						}
					}
					
					// Characters 8-9 are the hour and 10-11 the minutes of a yyyyMMddHHmmss time.
					inTime = m_Schedule_DB[i].StartTime.substring(8,10);
					inTimeDiv = m_Schedule_DB[i].StartTime.substring(10,12);
					outTime = m_Schedule_DB[i].EndTime.substring(8,10);
					outTimeDiv = m_Schedule_DB[i].EndTime.substring(10,12);
					startime = Integer.parseInt(inTime);
					endtime = Integer.parseInt(outTime);
					startmin = Integer.parseInt(inTimeDiv);
					endmin = Integer.parseInt(outTimeDiv);
					
					// In 12-hour mode, hours above 12 drop by 12, noon stays 12, and hours before
					// 12, including 0, keep their value with AM. For example, 18:05 becomes PM
					// 06:05 and 00:30 stays AM 00:30. In 24-hour mode the marker text is empty.
					b24 = DateFormat.is24HourFormat(getBaseContext());
					
					if(!b24){
						if(startime < 12){
							inTime = "AM";
						}
						else{
							inTime = "PM";
							if(startime > 12)
								startime = startime - 12;
						}
						if(endtime >= 12){
							outTime = "PM";
							if(endtime > 12)
								endtime = endtime - 12; 
						}
						else{
							outTime = "AM";
						}
					}
					else{
						inTime = "";
						outTime = "";
					}

					String title = " ";
					// The first day shows " [time ~]" and the last day " [~ time]", placed before
					// the content. For example, an entry from 22:00 to 02:00 the next day shows
					// [PM 10:00 ~] on its first day in 12-hour mode.
					if(stime ==1)
					{
						title =" [" +  inTime  +" " +  ApplicationBase.pad(startime) + ":" + ApplicationBase.pad(startmin) + " ~]";
					}
					else if(etime ==1)
					{
						title =" [~ " + outTime  +" " +  ApplicationBase.pad(endtime) + ":" + ApplicationBase.pad(endmin) + "]";
					}
					
					// Multi-day timed rows carry a null third field, while all-day rows carry the
					// schedule_allday label.
					m_ArrayList_ScheduleItem_Allday.add(new ScheduleListItem_Allday(title+m_Schedule_DB[i].Content, m_Schedule_DB[i].Category, null));
				}
				else
                    m_ArrayList_ScheduleItem_Allday.add(new ScheduleListItem_Allday(m_Schedule_DB[i].Content, m_Schedule_DB[i].Category, getString(R.string.schedule_allday)) );

				// Records the ID and key at the strip position so item clicks can find the entry
				// again.
				m_RowIds_Allday[Allday_List_View] = m_Schedule_DB[i].ID;
				m_Phonedatakey_Allday[Allday_List_View] = m_Schedule_DB[i].Phonedatakey;
				if(m_Schedule_DB[i].AccessLevel != 700)
                    m_Count_Holiday++;
                Allday_List_View = Allday_List_View + 1;
			} else {
				// 같은 시작 위치의 일정 개수를 세어 일정 가로크기 표현
				int duplication_count = 1;
                // duplication_count starts at 1 for this entry and rises for every other counted
                // timed entry with the same ButtonStart_Y. duplication_seq is the number of such
                // entries met before this one, and it becomes the block's column. For three
                // entries in one slot, the count is 3 and the columns are 0, 1 and 2.
                int duplication_seq = 0;

				for(int d=0; d<DBScheduleCnt; d++) {
					if(m_Schedule_DB[d].Allday != 1 && m_Schedule_DB[d].Original_event == null) {
												
						// Reaching this entry fixes its column before later entries are counted.
						if(i == d){
							duplication_seq = duplication_count -1;
							continue;
						}

						if(m_Schedule_DB[d].Repeat > 0) {
							m_ScheduleRepeat = new ScheduleRepeat(m_Context);
							// 반복일정들 계산해서 d번 일정이 속해있어야 할 범위안에 속하면 카운트 ++
							if (m_ScheduleRepeat.isRepeatDate(m_Schedule_DB[d], m_Year, m_Month, m_Day)) {
								if(m_Schedule_DB[d].Html_uri != null){
									int touch_flag = 0;

									for(int k = 0; k < DBScheduleCnt; k++){
										if(m_Schedule_DB[d].Content.equals(m_Schedule_DB[k].Content)){
											if(m_Schedule_DB[k].Original_event != null && m_Schedule_DB[k].Status != null){
												if (m_Schedule_DB[k].Status.equals("2")) {
													Calendar cal = Calendar.getInstance();
													cal.setTimeInMillis(m_Schedule_DB[k].Original_instance_time);
													
													if(m_Year == cal.get(Calendar.YEAR) && m_Month == cal.get(Calendar.MONTH)
															&& m_Day == cal.get(Calendar.DAY_OF_MONTH)){
														touch_flag = 1;
														break;
													}
												}
											}
										}
									}
									if(touch_flag == 1)
										continue;
								}
							}
							else
								continue;
						}
						// Only an equal ButtonStart_Y counts; blocks that overlap but start in
						// different slots keep full width.
						if(m_Schedule_DB[d].ButtonStart_Y == m_Schedule_DB[i].ButtonStart_Y) {
							duplication_count++;
						}
					}
				}
				
				// Each block is inflated from schedule_item_box: child 0 is the text, child 1 the
				// calendar colour dot and child 2 the repeat icon.
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				m_button_layout[m_ScheduleTableCnt] = new LinearLayout(this);
				m_button_layout[m_ScheduleTableCnt] = (LinearLayout)vi.inflate(R.layout.schedule_item_box, null);
				m_button_layout[m_ScheduleTableCnt].setBackgroundResource(R.drawable.schedule_time_bg_blue);
				m_Button_Schedule[m_ScheduleTableCnt] = (TextView)m_button_layout[m_ScheduleTableCnt].getChildAt(0);
                // Alpha 200 of 255 makes the block slightly see-through over the hour grid.
                m_button_layout[m_ScheduleTableCnt].getBackground().setAlpha(200);
                m_button_layout[m_ScheduleTableCnt].setPadding(10, 10, 10, 0);

				// 일정 내용이 공백이면 내용 없음 표시
				if(m_Schedule_DB[i].Content.trim().equals("")) {
					m_Button_Schedule[m_ScheduleTableCnt].setText(R.string.empty_title);
				} else {
					m_Button_Schedule[m_ScheduleTableCnt].setText(m_Schedule_DB[i].Content);
				}
				
				// 버튼의 내용에 카테고리 별 색상 변경
				m_Button_Schedule[m_ScheduleTableCnt].setTextAppearance(this, android.R.style.TextAppearance_Medium);
				// The size is set after the appearance style, so 14 sp replaces the style's size.
				m_Button_Schedule[m_ScheduleTableCnt].setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				m_Button_Schedule[m_ScheduleTableCnt].setGravity(Gravity.TOP);
				
                // Text in Category 1 uses #c45e35, and every other category uses #49423a.
                if(m_Schedule_DB[i].Category == 1)
                    m_Button_Schedule[m_ScheduleTableCnt].setTextColor(Color.parseColor("#c45e35"));
                else
                    m_Button_Schedule[m_ScheduleTableCnt].setTextColor(Color.parseColor("#49423a"));
                
                // The tag is the m_Schedule_DB index as text; both touch listeners parse it back
                // with Integer.parseInt.
                m_button_layout[m_ScheduleTableCnt].setTag(""+i);
                m_button_layout[m_ScheduleTableCnt].setOnTouchListener(m_OnButtonTouchListener);
                m_button_layout[m_ScheduleTableCnt].setOnLongClickListener(m_OnButtonLongClickListener);
				
                ImageView schedule_google_cal_point_img = (ImageView) m_button_layout[m_ScheduleTableCnt].getChildAt(1);
                
                // Google entries show a dot in their calendar's Color; local entries hide it.
                if(m_Schedule_DB[i].isGoogleCalendar) {
                	schedule_google_cal_point_img.setVisibility(View.VISIBLE);
                	schedule_google_cal_point_img.setBackgroundColor(m_Schedule_DB[i].Color);
                }
                else {
                	schedule_google_cal_point_img.setVisibility(View.GONE);                	
                }                

                ImageView schedule_repeat_img = (ImageView)m_button_layout[m_ScheduleTableCnt].getChildAt(2);
                
                if(m_Schedule_DB[i].Repeat > 0) {
                	schedule_repeat_img.setVisibility(View.VISIBLE);
                }
                else {
                	schedule_repeat_img.setVisibility(View.GONE);                	
                }  

				// Height in dp is 30 per ButtonHeight step minus 4, which leaves a 2 dp gap above
				// and below. For example, ButtonHeight 2 gives 56 dp.
				float tHeight = m_Schedule_DB[i].ButtonHeight*30-4;
				
				AbsoluteLayout.LayoutParams tL;
                // Worked numbers for a 1080 px screen at density 2 with two blocks in one slot:
                // the label column is 100 px and each width is (1080-100)/2-4 = 486 px. Column 0
                // sits at x 102 and column 1 at 100+492 = 592. ButtonStart_Y 19 gives y =
                // (570+2)*2 = 1144 px, which the drop code reads back as 9:30.
                int width = (mWidth-(int)(50*density))/duplication_count-4;
                int tH = (int)(tHeight * density);
                int tX = (int)(50*density) + (duplication_seq*(mWidth-(int)(50*density))/duplication_count+2);
                int tY = (int) (((30*m_Schedule_DB[i].ButtonStart_Y)+2) * density) ;
                tL = new AbsoluteLayout.LayoutParams(width ,tH , tX, tY);
				
                // Adding the block with explicit x and y places it over the hour grid.
                am.addView(m_button_layout[m_ScheduleTableCnt], tL);
                
				// Keeps m_ScheduleTableCnt equal to the number of blocks added, which clearScreen
				// relies on.
				m_ScheduleTableCnt++; //  마지막 번호 버튼 증가      
				
				if(m_Schedule_DB[i].AccessLevel != 700)
	                m_Count_Holiday++;
			}
        }
        
        // The strip's listeners are set only when it has rows, and its adapter is rebuilt each
        // time.
        if(Allday_List_View != 0){
        	m_ListView_Schedule_Allday.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
					// A tap on a strip row finds its entry by ID and Phonedatakey and routes it
					// like a block tap. Local repeats get dialog 1 and Google repeats get dialog
					// 6.
					ScheduleListItem_Allday mListData =  (ScheduleListItem_Allday) m_ArrayList_ScheduleItem_Allday.get(position);
					Intent intent = new Intent(Schedule.this, ScheduleRegistration.class);
					if(mListData.getContent() != null) {
						int i = 0;
						for(i = 0; i < DBScheduleCnt; i++){
			                if((m_Schedule_DB[i].ID == m_RowIds_Allday[position]) && (m_Schedule_DB[i].Phonedatakey == m_Phonedatakey_Allday[position]))
			                	break;
						}
						
						if(!m_Schedule_DB[i].isGoogleCalendar) {			// 개인 플레이너
							if(m_Schedule_DB[i].AccessLevel == 200)
                            {
                                Toast.makeText(m_Context, getString(R.string.disable_edit), Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                if(m_Schedule_DB[i].Repeat>0)
                                    onCreateDialog(1, i);
                                else
                                {
                                    intent.putExtra("CALENDAR", "Franklin Planner");
                                    intent.putExtra("_id", m_RowIds_Allday[position]);
                                    intent.putExtra("GUIDKey", m_Phonedatakey_Allday[position]);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(intent);
                                }
                            }
						} else {
							if(m_Schedule_DB[i].AccessLevel == 700){
								if(m_Schedule_DB[i].Repeat>0){
								    onCreateDialog(6, i);
								}
								else{
									intent.putExtra("CALENDAR", m_Schedule_DB[i].CalName);
									intent.putExtra("GOOGLE_ID", m_RowIds_Allday[position]);
									intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
									startActivity(intent);
								}
							}
							else
								Toast.makeText(m_Context, getString(R.string.disable_edit), Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
        	// A long press on a strip row starts a drag to the icon bar. A one-off touch listener
        	// on the list draws the marker, highlights the column under the finger near the
        	// bottom, acts on release, and then removes itself. In full-screen mode the long press
        	// is consumed without starting a drag.
        	m_ListView_Schedule_Allday.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						final int position, long id) {
					if(m_IsFullScreenMode)
						return true;
					
					final ScheduleListItem_Allday mListData =  (ScheduleListItem_Allday) m_ArrayList_ScheduleItem_Allday.get(position);
					
					m_ListView_Schedule_Allday.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// The coordinates come from the list view's own touch events.
							float x = event.getX();
							float y = event.getY();
							
							m_ImageView_FingerTrace.setVisibility(View.VISIBLE);
		        	    	AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) m_ImageView_FingerTrace.getLayoutParams();
		        	    	lp.x = (int)x - (int)(45*density);
		        	    	lp.y = (int)y + (int)(35*density);
		        	    	m_ImageView_FingerTrace.setLayoutParams(lp);
		        	    	
		        	    	// The bottom band starts 230 dp above the screen's bottom edge; for a
		        	    	// 1920 px screen at density 2 that means y > 1460. The width is cut
		        	    	// into six equal columns, 180 px each on a 1080 px screen.
		        	    	int mWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		        	    	int mHeight = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
		        	    	
		        	    	double section_ele = ((((double)1*mWidth)/6));
		        	    	double section1 = section_ele;
		        	    	double section2 = section_ele*2;
		        	    	double section3 = section_ele*3;
		        	    	double section4 = section_ele*4;
		        	    	double section5 = section_ele*5;
		        	    	double section6 = section_ele*6;
		        	    	
		        	    	// Moves only recolour. The column under the finger gets #d8a56b and
		        	    	// the others #62503b, and a move above the band resets all six.
		        	    	if(event.getAction() == MotionEvent.ACTION_MOVE){
		        	    		if( y > (mHeight - (int)(230*density))){
		        	    			
		        	    			/* Hor_Scroll 이벤트 작성 */
		        	    			if( x < (int)(40*density)){
		        	    				// Near the left edge (under 40 dp) or the right edge (over
		        	    				// 250 dp), a 1 ms timer starts and restarts itself from
		        	    				// onFinish, so it runs until a cancel. Its onTick does
		        	    				// nothing.
		        	    				m_CountDownTimer_Hor_Scroll = new CountDownTimer(m_MillisInFuture, m_CountDownInterval){
                	        	    		public void onFinish(){
                	        	    			m_CountDownTimer_Hor_Scroll.start();
                	        	    		}
                							public void onTick(long millisUntilFinished){
                	        	    		}
                	        	    	};
                	        	    	m_CountDownTimer_Hor_Scroll.start();	
		        	    			}
		        	    			else if(x > (int)(250*density)){
		        	    				m_CountDownTimer_Hor_Scroll = new CountDownTimer(m_MillisInFuture, m_CountDownInterval){
                	        	    		public void onFinish(){
                	        	    			m_CountDownTimer_Hor_Scroll.start();
                	        	    		}
                							public void onTick(long millisUntilFinished){
                	        	    		}
                	        	    	};
                	        	    	m_CountDownTimer_Hor_Scroll.start();	
		        	    			}
		        	    			else if(m_CountDownTimer_Hor_Scroll != null){
		        	    				m_CountDownTimer_Hor_Scroll.cancel();
		        	    			}
		        	    			
		        	    			/* 컬러 변경 */
		        	    			if( x < section1){
		        	    				schedule_primarytask_button.setBackgroundColor(Color.parseColor("#d8a56b")); 
                        				schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
                        				schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
                        				schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
                        				schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
                        				schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));
		        	    			}
									else if( section1 < x  && x< section2){
		        	    				schedule_majortask_button.setBackgroundColor(Color.parseColor("#d8a56b")); 
	        							schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
	        							schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
                        				schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
                        				schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
                        				schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));
		        	    			}
									else if( section2 < x && x < section3){
		        	    				schedule_plog_button.setBackgroundColor(Color.parseColor("#d8a56b"));
			        					schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
                        				schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
                        				schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
                        				schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
                        				schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));
		        	    			}
									else if( section3 < x && x < section4){
		        	    				schedule_google_cal_button.setBackgroundColor(Color.parseColor("#d8a56b"));
	                        			schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
	                        			schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
	                        			schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
	                        			schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
                        				schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));
		        	    			}
									else if( section4 < x && x < section5){
		        	    				schedule_sms_button.setBackgroundColor(Color.parseColor("#d8a56b"));
	                        			schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
	                        			schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
	                        			schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
	                        			schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
                        				schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));
		        	    			}
									else if( section5 < x && x < section6){
		        	    				schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#d8a56b"));
	                        			schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
	                        			schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
	                        			schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
	                        			schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
	                        			schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
		        	    			}
            					}
            					else{
            						/* 컬러 변경 */
            						if(m_CountDownTimer_Hor_Scroll != null){
	        	    					m_CountDownTimer_Hor_Scroll.cancel();
	    					        }
            						schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
                					schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
                					schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
                        			schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
                        			schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
                        			schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));    			
                				}
                				// Returning true keeps move events away from the list's own
                				// scrolling during the drag.
                				return true;
            				}
							else if(event.getAction() == MotionEvent.ACTION_UP){
								// A release ends the drag. The marker hides and the listener
								// removes itself before any action, so the next touch gets normal
								// list handling.
								m_ImageView_FingerTrace.setVisibility(View.GONE);
								m_ListView_Schedule_Allday.setFocusableInTouchMode(false);
								m_ListView_Schedule_Allday.setOnTouchListener(null);
							
								// position is the long-pressed row, captured as final, so the
								// action applies to that row wherever the finger is released.
								Long l_RowIds = m_RowIds_Allday[position];
								String l_Phonedatakey = m_Phonedatakey_Allday[position];
								
								int index = 0;
								
								for(index = 0; index < DBScheduleCnt; index++){
									if((m_Schedule_DB[index].ID == l_RowIds) && (m_Schedule_DB[index].Phonedatakey == l_Phonedatakey))
										break;
								}
								
								String timetable_starttime = m_Schedule_DB[index].StartTime.substring(8,12);
								String timetable_endtime = m_Schedule_DB[index].EndTime.substring(8,12);
								String timetable_content = m_Schedule_DB[index].Content;
									
								// Both timers are cancelled so that no edge scrolling outlives the
								// drag.
								if(m_CountDownTimer != null){
									m_CountDownTimer.cancel();
								}
								if(m_CountDownTimer_Hor_Scroll != null){
	    							m_CountDownTimer_Hor_Scroll.cancel();
								}
								
								// Released inside the band, the column decides the action; an x
								// exactly on a column boundary matches none of the strict
								// comparisons. Released above the band, only a toast appears.
								if(y >= (mHeight - (int)(230*density))){								
									if( x < section1){
		        	    				schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
                        				privatetaskexport(timetable_content);
                        			}
									else if( section1 < x  && x< section2){
		        	    				schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
                        				majorexport(timetable_content);
		        	    			}
									else if( section2 < x && x < section3){
		        	    				schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
		        	    				plogexport(timetable_content);
		        	    			}
									else if( section3 < x && x < section4){
		        	    				schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
		        	    				// Export is tried for Google entries and for local entries
		        	    				// whose AccessLevel is not 200. googleexport returns false
		        	    				// for every Google entry, which leads to the
		        	    				// unable-to-export toast.
		        	    				if(m_Schedule_DB[index].isGoogleCalendar || m_Schedule_DB[index].AccessLevel != 200){
		        	    					if(!googleexport(index, l_RowIds, l_Phonedatakey)){
		        	    						Toast.makeText(m_Context, getString(R.string.schedule_google_calendar_unable_export), Toast.LENGTH_SHORT).show();
												return true;
		        	    					}	
                        				}
		        	    			}
									else if( section4 < x && x < section5){
		        	    				schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
		        	    				share(timetable_content);
		        	    			}
									else if( section5 < x && x < section6){
		        	    				schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));
		        	    				if(mListData.getContent() != null) {
		        	    					delete(index, l_RowIds, l_Phonedatakey);
		        	    				}
	                    			}	
									return true;
								}
								else{
									Toast.makeText(m_Context, "전일일정은 시간변경을 할 수 없습니다.", Toast.LENGTH_SHORT).show();
									return true;
								}
							}
							else
							{
								return true;
							}
						}
					});
					
					return true;
				}
			});
        	// The strip is shown only when it has rows; count_Check then sets its height.
        	m_Linearlayout_Allday.setVisibility(View.VISIBLE);
        	
        	m_ScheduleMultiAdapter_Allday = new ScheduleMultiAdapter_Allday(this, R.layout.schedule_item_allday, m_ArrayList_ScheduleItem_Allday);
        	m_ListView_Schedule_Allday.setAdapter(m_ScheduleMultiAdapter_Allday);
        }
        else {
        	m_Linearlayout_Allday.setVisibility(View.GONE);
        }
        
        count_Check();
        
	}

	/**
	 * Sizes the strip at 31 dp per row for up to three rows: 1 row gives 31 dp, 2 rows 62 dp, and
	 * 3 or more rows 93 dp. With 0 rows the height is left as it was, since the strip is hidden
	 * then. At density 1.5, one row is 46 px.
	 */
	private void count_Check()
	{
		ViewGroup.LayoutParams params = m_Linearlayout_Allday.getLayoutParams();

		switch (Allday_List_View)
		{
			case 0:
				break;

			case 1:

				params.height = (int) (31.0f * density);

				break;

			case 2:

				params.height = (int) (62.0f * density);

				break;

			default:

				if (Allday_List_View >= 3)
				{
					params.height = (int) (93.0f * density);
				}
		}
	}

	/**
	 * Rebuilds the list for the shown day. It reloads the entries, skips repeating ones with no
	 * occurrence today or a cancelled one, skips exception rows, and adds one item with a time
	 * caption for each remaining entry. Placeholder rows with null content are then appended to
	 * fill the screen. Tapping a placeholder creates a new entry, and long-pressing one does
	 * nothing.
	 */
	private void fillData_List()
	{
		m_ScheduleListCnt = 0;
		m_Count_Holiday = 0;

		// Timetable blocks are removed even in list mode, so m_ScheduleTableCnt stays 0 while the
		// list is shown.
		clearScreen();

		m_Schedule_TextView_ScheduleView.setText(" : " + getString(R.string.ScheduleList));

		m_Linearlayout_Allday.setVisibility(View.GONE);

		fullscreenmode_titleday.setText(String.valueOf(m_Year) + getString(R.string.calendar_year) + String.valueOf(m_Month + 1) + getString(R.string.calendar_month) + String.valueOf(m_Day) + getString(R.string.calendar_day));

		// The full-screen header is shown only while m_IsFullScreenMode is set.
		LinearLayout ll_FullscreenModeLayout = (LinearLayout) findViewById(R.id.schedule_list_fullscreenmode_layout);

		if (m_IsFullScreenMode)
		{
			ll_FullscreenModeLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			ll_FullscreenModeLayout.setVisibility(View.GONE);
		}

		arrayset();

		m_ArrayList_ScheduleItem = new ArrayList<ScheduleListItem>();

		String CommOption;
		String Content;
		int Category;

		boolean bRepeat;

		for (int i = 0; i < DBScheduleCnt; i++)
		{
			if (m_Schedule_DB[i].Repeat > 0)
			{
				m_ScheduleRepeat = new ScheduleRepeat(m_Context);

				// The same day and cancellation test as the timetable, done through isCancelledOn.
				if (!m_ScheduleRepeat.isRepeatDate(m_Schedule_DB[i], m_Year, m_Month, m_Day) || isCancelledOn(i))
				{
					continue;
				}
			}

			// Exception rows of a series are not listed, as in the timetable.
			if (m_Schedule_DB[i].Original_event != null)
			{
				continue;
			}

			boolean start_Day_Date = false;
			boolean end_Day_Date = false;
			boolean multi_Day_Date = false;

			m_RowIds[m_ScheduleListCnt] = m_Schedule_DB[i].ID;

			m_Phonedatakey[m_ScheduleListCnt] = m_Schedule_DB[i].Phonedatakey;

			String strStartTime = m_Schedule_DB[i].StartTime;
			String strEndTime = m_Schedule_DB[i].EndTime;

			// Multi-day captions: the first day shows the start time followed by "~", the last day
			// shows "~" followed by the end time, and a middle day shows no time.
			if (!strStartTime.substring(0, 8).equals(strEndTime.substring(0, 8)))
			{
				String theDay = String.valueOf(m_Year) + ApplicationBase.pad(m_Month + 1) + ApplicationBase.pad(m_Day);

				if (strStartTime.substring(0, 8).equals(theDay))
				{
					multi_Day_Date = true;
					start_Day_Date = true;
				}
				else if (strEndTime.substring(0, 8).equals(theDay))
				{
					multi_Day_Date = true;
					end_Day_Date = true;
				}
				else
				{
					multi_Day_Date = true;
				}
			}

			String ScheduleHour = strStartTime.substring(8, 10);
			String ScheduleTime = strStartTime.substring(10, 12);
			String ScheduleHour_End = strEndTime.substring(8, 10);
			String ScheduleTime_End = strEndTime.substring(10, 12);

			int iScheduleHour = Integer.parseInt(ScheduleHour);
			int iScheduleTime = Integer.parseInt(ScheduleTime);
			int iScheduleHour_End = Integer.parseInt(ScheduleHour_End);
			int iScheduleTime_End = Integer.parseInt(ScheduleTime_End);

			String AmPm;
			String AmPmEnd;
			String Background;

			// The same 12-hour conversion as the timetable: 13:00 becomes PM 01, 12:xx stays PM
			// 12, and 00:xx stays AM 00.
			if (DateFormat.is24HourFormat(getBaseContext()))
			{
				AmPm = "";
				AmPmEnd = "";
			}
			else
			{
				if (iScheduleHour < 12)
				{
					AmPm = "AM";
				}
				else
				{
					if (iScheduleHour > 12)
					{
						iScheduleHour -= 12;
					}

					AmPm = "PM";
				}

				if (iScheduleHour_End < 12)
				{
					AmPmEnd = "AM";
				}
				else
				{
					if (iScheduleHour_End > 12)
					{
						iScheduleHour_End -= 12;
					}

					AmPmEnd = "PM";
				}
			}

			// All-day entries get no caption. Blank content shows the empty_title string.
			if (m_Schedule_DB[i].Allday == 1)
			{
				if (m_Schedule_DB[i].Content.trim().equals(""))
				{
					Content = getString(R.string.empty_title);
				}
				else
				{
					Content = m_Schedule_DB[i].Content;
				}

				CommOption = null;
			}
			else
			{
				if (multi_Day_Date)
				{
					if (start_Day_Date)
					{
						CommOption = "[" + AmPm + " " + ApplicationBase.pad(iScheduleHour) + ":" + ApplicationBase.pad(iScheduleTime) + " ~]";
					}
					else if (end_Day_Date)
					{
						CommOption = "[~ " + AmPmEnd + " " + ApplicationBase.pad(iScheduleHour_End) + ":" + ApplicationBase.pad(iScheduleTime_End) + "]";
					}
					else
					{
						CommOption = null;
					}
				}
				else
				{
					// Same-day timed entries show both ends, for example [AM 09:30 ~ AM 10:30].
					CommOption = "[" + AmPm + " " + ApplicationBase.pad(iScheduleHour) + ":" + ApplicationBase.pad(iScheduleTime) + " ~ " + AmPmEnd + " " + ApplicationBase.pad(iScheduleHour_End) + ":" + ApplicationBase.pad(iScheduleTime_End) + "]";
				}

				if (m_Schedule_DB[i].Content.trim().equals(""))
				{
					Content = getString(R.string.empty_title);
				}
				else
				{
					Content = m_Schedule_DB[i].Content;
				}
			}

			if (m_Schedule_DB[i].Repeat > 0)
			{
				bRepeat = true;
			}
			else
			{
				bRepeat = false;
			}

			Category = m_Schedule_DB[i].Category;

			// A Color of 0 passes no background; any other value goes to the adapter as decimal
			// text.
			if (m_Schedule_DB[i].Color != 0)
			{
				Background = String.valueOf(m_Schedule_DB[i].Color);
			}
			else
			{
				Background = null;
			}

			// The item keeps i, the index into m_Schedule_DB, so click handlers read the entry
			// directly.
			m_ArrayList_ScheduleItem.add(new ScheduleListItem(i, CommOption, Content, bRepeat, Background, Category));

			if (m_Schedule_DB[i].AccessLevel != 700)
			{
				m_Count_Holiday++;
			}

			m_ScheduleListCnt++;
		}

		m_ListView_Schedule = (ListView) findViewById(R.id.schedule_ListView_List);

		// A real item routes by source. Local repeating entries get dialog 1, and other local
		// entries open with _id and GUIDKey. Google entries need AccessLevel 700, and then get
		// dialog 6 or open with GOOGLE_ID.
		m_ListView_Schedule.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				ScheduleListItem item = m_ArrayList_ScheduleItem.get(position);

				Intent intent = new Intent(Schedule.this, ScheduleRegistration.class);

				if (item.getContent() != null)
				{
					if (!m_Schedule_DB[item.getIndex()].isGoogleCalendar)
					{
						if (m_Schedule_DB[item.getIndex()].Repeat > 0)
						{
							onCreateDialog(1, item.getIndex());
						}
						else
						{
							intent.putExtra("CALENDAR", "Franklin Planner");

							intent.putExtra("_id", m_Schedule_DB[item.getIndex()].ID);
							intent.putExtra("GUIDKey", m_Schedule_DB[item.getIndex()].Phonedatakey);

							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

							startActivity(intent);
						}
					}
					else
					{
						if (m_Schedule_DB[item.getIndex()].AccessLevel == 700)
						{
							if (m_Schedule_DB[item.getIndex()].Repeat > 0)
							{
								onCreateDialog(6, item.getIndex());
							}
							else
							{
								intent.putExtra("CALENDAR", m_Schedule_DB[item.getIndex()].CalName);
								intent.putExtra("GOOGLE_ID", m_Schedule_DB[item.getIndex()].ID);

								intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

								startActivity(intent);
							}
						}
						else
						{
							Toast.makeText(m_Context, getString(R.string.disable_edit), Toast.LENGTH_SHORT).show();
						}
					}
				}
				else
				{
					intent.putExtra("CALENDAR", "Franklin Planner");

					intent.putExtra("YEAR", m_Year);
					intent.putExtra("MONTH", m_Month);
					intent.putExtra("DAY", m_Day);

					// Calendar.HOUR is the 12-hour clock hour (0-11) and AM_PM is 0 or 1, both
					// from m_Current_Calendar as it was last set.
					intent.putExtra("TIME", m_Current_Calendar.get(Calendar.HOUR));
					intent.putExtra("AM", m_Current_Calendar.get(Calendar.AM_PM));

					startActivity(intent);
				}
			}
		});

		// A long press on a placeholder, or any long press in full-screen mode, does nothing. For
		// a real item, its text (or empty_title), ID and key are captured, and a one-off touch
		// listener then runs the drag to the icon bar as in the all-day strip.
		m_ListView_Schedule.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id)
			{
				if (m_IsFullScreenMode)
				{
					return true;
				}

				final ScheduleListItem item = m_ArrayList_ScheduleItem.get(position);

				if (item.getContent() == null)
				{
					return true;
				}

				String Content;
				final int index = item.getIndex();
				final Long _id = Schedule.this.m_Schedule_DB[index].ID;
				final String Phonedatakey = Schedule.this.m_Schedule_DB[index].Phonedatakey;

				if (m_Schedule_DB[index].Content.trim().equals(""))
				{
					Content = getString(R.string.empty_title);
				}
				else
				{
					Content = m_Schedule_DB[index].Content;
				}

				final String subject = Content;

				m_ListView_Schedule.setOnTouchListener(new View.OnTouchListener()
				{
					public boolean onTouch(View v, MotionEvent event)
					{
						double col;
						double col_2;
						double col_3;
						double col_4;
						double col_5;
						double col_6;

						String ScheduleTime = m_Schedule_DB[index].StartTime.substring(8, 12);
						String ScheduleTime_End = m_Schedule_DB[index].EndTime.substring(8, 12);

						float f = event.getX();
						float g = event.getY();

						m_ImageView_FingerTrace.setVisibility(View.VISIBLE);

						AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) m_ImageView_FingerTrace.getLayoutParams();
						layoutParams.x = (int) f - (int) (45.0f * density);
						layoutParams.y = (int) g + (int) (35.0f * density);

						m_ImageView_FingerTrace.setLayoutParams(layoutParams);

						DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();

						final int nDeviceWidth = dm.widthPixels;
						final int nDeviceHeight = dm.heightPixels;

						// The action bar at the bottom is split into six equal columns
						col = 1.0 * nDeviceWidth / 6.0;
						col_2 = col * 2;
						col_3 = col * 3;
						col_4 = col * 4;
						col_5 = col * 5;
						col_6 = col * 6;

						if (event.getAction() == MotionEvent.ACTION_MOVE)
						{
							if (g > (nDeviceHeight - (int) (density * 230)))
							{
								if (f < (int) (40 * density))
								{
									m_CountDownTimer_Hor_Scroll = new CountDownTimer(m_MillisInFuture, m_CountDownInterval)
									{
										public void onTick(long m_MillisInFuture)
										{
										}

										public void onFinish()
										{
											m_CountDownTimer_Hor_Scroll.start();
										}
									};

									m_CountDownTimer_Hor_Scroll.start();
								}
								else if (f > (int) (250 * density))
								{
									m_CountDownTimer_Hor_Scroll = new CountDownTimer(m_MillisInFuture, m_CountDownInterval)
									{
										public void onTick(long m_MillisInFuture)
										{
										}

										public void onFinish()
										{
											m_CountDownTimer_Hor_Scroll.start();
										}
									};

									m_CountDownTimer_Hor_Scroll.start();
								}
								else
								{
									if (m_CountDownTimer_Hor_Scroll != null)
									{
										m_CountDownTimer_Hor_Scroll.cancel();
									}
								}

								if (f < col)
								{
									schedule_primarytask_button.setBackgroundColor(Color.parseColor("#d8a56b"));
									schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
									schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
									schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
									schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
									schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));
								}
								else if (col < f && f < col_2)
								{
									schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
									schedule_majortask_button.setBackgroundColor(Color.parseColor("#d8a56b"));
									schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
									schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
									schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
									schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));
								}
								else if (col_2 < f && f < col_3)
								{
									schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
									schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
									schedule_plog_button.setBackgroundColor(Color.parseColor("#d8a56b"));
									schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
									schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
									schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));
								}
								else if (col_3 < f && f < col_4)
								{
									schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
									schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
									schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
									schedule_google_cal_button.setBackgroundColor(Color.parseColor("#d8a56b"));
									schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
									schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));
								}
								else if (col_4 < f && f < col_5)
								{
									schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
									schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
									schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
									schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
									schedule_sms_button.setBackgroundColor(Color.parseColor("#d8a56b"));
									schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));
								}
								else if (col_5 < f && f < col_6)
								{
									schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
									schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
									schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
									schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
									schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
									schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#d8a56b"));
								}
							}
							else
							{
								if (m_CountDownTimer_Hor_Scroll != null)
								{
									m_CountDownTimer_Hor_Scroll.cancel();
								}

								schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
								schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
								schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
								schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
								schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
								schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));
							}

							return true;
						}
						else if (event.getAction() == MotionEvent.ACTION_UP)
						{
							m_ImageView_FingerTrace.setVisibility(View.GONE);

							m_ListView_Schedule.setFocusableInTouchMode(false);
							m_ListView_Schedule.setOnTouchListener(null);

							if (m_CountDownTimer != null)
							{
								m_CountDownTimer.cancel();
							}

							if (m_CountDownTimer_Hor_Scroll != null)
							{
								m_CountDownTimer_Hor_Scroll.cancel();
							}

							// A release at or below the band top runs the column's action; a
							// release higher up shows WarningIconArea.
							if (!(g < (nDeviceHeight - (int) (density * 230))))
							{
								if (f < col)
								{
									schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));

									privatetaskexport(subject);
								}
								else if (col < f && f < col_2)
								{
									schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));

									majorexport(subject);
								}
								else if (col_2 < f && f < col_3)
								{
									schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));

									plogexport(subject);
								}
								else if (col_3 < f && f < col_4)
								{
									schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));

									if (m_Schedule_DB[index].isGoogleCalendar || m_Schedule_DB[index].AccessLevel != 200)
									{
										if (!googleexport(index, _id, Phonedatakey))
										{
											Toast.makeText(m_Context, getString(R.string.schedule_google_calendar_unable_export), Toast.LENGTH_SHORT).show();
										}
									}
								}
								else if (col_4 < f && f < col_5)
								{
									schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));

									share(subject);
								}
								else if (col_5 < f && f < col_6)
								{
									schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));

									if (item.getContent() != null)
									{
										delete(index, _id, Phonedatakey);
									}
								}
							}
							else
							{
								Toast.makeText(m_Context, getString(R.string.WarningIconArea), Toast.LENGTH_SHORT).show();
							}
						}

						return true;
					}
				});

				return true;
			}
		});

		// Fills the list to screen height. The available height is the screen minus 110 dp (100 dp
		// in full-screen mode), divided into 30 dp rows. At 1920 px and density 2 that is
		// (1920-220)/60 = 28 rows, so 3 real items get 25 placeholders. With 28 or more items, a
		// single placeholder is added.
		int nDeviceHeight = getApplicationContext().getResources().getDisplayMetrics().heightPixels;

		int ScheduleHour;
		int ViewCnt;
		int AccessLevel_GuessBook;

		if (m_IsFullScreenMode)
		{
			ScheduleHour = 100;
		}
		else
		{
			ScheduleHour = 110;
		}

		AccessLevel_GuessBook = (nDeviceHeight - (int) ((ScheduleHour) * density)) / (int) (30.0f * density);

		if (m_ScheduleListCnt < AccessLevel_GuessBook)
		{
			for (ViewCnt = m_ScheduleListCnt; ViewCnt < AccessLevel_GuessBook; ViewCnt++)
			{
				m_ArrayList_ScheduleItem.add(new ScheduleListItem(-1, null, null, false, null, -1));
			}
		}
		else
		{
			m_ArrayList_ScheduleItem.add(new ScheduleListItem(-1, null, null, false, null, -1));
		}

		m_ScheduleMultiAdapter = new ScheduleMultiAdapter(Schedule.this, R.layout.schedule_item, m_ArrayList_ScheduleItem);

		m_ListView_Schedule.setAdapter(m_ScheduleMultiAdapter);
	}

	// True when a Status "2" exception of the same series falls on the selected day.
	private boolean isCancelledOn(int i) {
		// Only entries with Html_uri set can be cancelled this way. The scan matches by Content
		// text, needs Original_event set and Status "2", and compares the local calendar date of
		// Original_instance_time with the shown day. It returns on the first match.
		if (m_Schedule_DB[i].Html_uri == null)
			return false;

		for (int k = 0; k < DBScheduleCnt; k++) {
			if (m_Schedule_DB[i].Content.equals(m_Schedule_DB[k].Content)
					&& m_Schedule_DB[k].Original_event != null && "2".equals(m_Schedule_DB[k].Status)) {
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(m_Schedule_DB[k].Original_instance_time);

				if (m_Year == cal.get(Calendar.YEAR) && m_Month == cal.get(Calendar.MONTH)
						&& m_Day == cal.get(Calendar.DAY_OF_MONTH))
					return true;
			}
		}
		return false;
	}

	/**
	 * Loads the entries for m_Year/m_Month/m_Day through ScheduleCount, reallocates the per-entry
	 * ID and key arrays to the new count, and sorts the entries by ButtonStart_Y. Every fill calls
	 * it, so indexes into m_Schedule_DB taken before a call refer to the old array.
	 */
	private void arrayset() {
		m_Calendar.set(m_Year, m_Month, m_Day);

		// 요약뷰 테이블을 구성하는 총 개수를 구한다.
		ScheduleCount ScheduleCountClass = new ScheduleCount(m_Context,
				m_Calendar, 5);
		m_Schedule_DB = ScheduleCountClass.getScheduleDB();
		DBScheduleCnt = ScheduleCountClass.getScheduleCnt();

		m_RowIds = new Long[DBScheduleCnt];
		m_RowIds_Allday = new Long[DBScheduleCnt];
		m_Phonedatakey = new String[DBScheduleCnt];
		m_Phonedatakey_Allday = new String[DBScheduleCnt];

		// Sorting puts blocks with equal ButtonStart_Y next to each other and makes the list run
		// in start-slot order.
		select_sort(m_Schedule_DB, DBScheduleCnt);

		Log.i("BaseActivity", String.format("DBScheduleCnt===%d", DBScheduleCnt));

	}

	// Selection sort by ButtonStart_Y, ascending
	private void select_sort(ScheduleManager schedule[], int count) {
		// Selection sort: each pass finds the smallest ButtonStart_Y from i onward and swaps it
		// into position i, with t as a one-slot holder. For starts 4, 1, 3, the first pass gives
		// 1, 4, 3 and the second gives 1, 3, 4. The sort is not stable, so entries with equal
		// starts can change order. With count 0 or 1 nothing happens.
		int i, j;
		int min;
		int minIndex;
		ScheduleManager t[] = new ScheduleManager[1];

		for (i = 0; i < count - 1; i++) {
			minIndex = i;
			min = schedule[i].ButtonStart_Y;
			t[0] = schedule[i];
			for (j = i + 1; j < count; j++) {
				if (min > schedule[j].ButtonStart_Y) {
					min = schedule[j].ButtonStart_Y;
					t[0] = schedule[j];
					minIndex = j;
				}
			}
			schedule[minIndex] = schedule[i];
			schedule[i] = t[0];

		}

	}

	/**
	 * Removes the blocks added by the last timetable fill, using the current m_button_layout and
	 * m_ScheduleTableCnt, then zeroes the count. It must run before the block arrays are replaced.
	 */
	private void clearScreen() {

		AbsoluteLayout absoluteLayout;
		absoluteLayout = (AbsoluteLayout) findViewById(R.id.schedule_AbsoluteLayout);

		for (int i = 0; i < m_ScheduleTableCnt; i++) {
			absoluteLayout.removeView(m_button_layout[i]);
		}
		m_ScheduleTableCnt = 0;

	}

	
	
	/**
	 * No view id is handled here; touches go to onTouch.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		default:
			break;
		}
	}

	/**
	 * Builds and shows one of eight dialogs for the entry at index. The entry's ID, key and source
	 * are copied into finals first, because dialog callbacks run later and may follow refreshes
	 * that replace m_Schedule_DB. The drag dialogs 0 and 7 refill the timetable on every outcome,
	 * which redraws the dragged block from the stored times.
	 */
	private void onCreateDialog(int id, final int index) {
		final Long Dlg_RowId = m_Schedule_DB[index].ID;
		final String Dlg_PhoneDataKey = m_Schedule_DB[index].Phonedatakey;
		final boolean isgooglecalendar = m_Schedule_DB[index].isGoogleCalendar;

		m_SelectedDialogItem = 0;
		switch (id) {
			// Dialog 0 follows a drag of a repeating local block. Item 0 changes only this day,
			// item 1 the whole series, and any other item this day onward (EditOne with 3). All
			// three read the dragged block's position through mButtonindex, so the timetable must
			// not be refilled before the choice.
			case 0: { // repeat schedule edit
				AlertDialog.Builder EditbuilderItem = new AlertDialog.Builder(
						this);
				EditbuilderItem.setTitle(getString(R.string.schedule_repeat_edit));
				EditbuilderItem.setCancelable(true);
				EditbuilderItem.setItems(m_EditSelectionStrs,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int item) {
								m_SelectedDialogItem = item;
								if (m_SelectedDialogItem == 0) {
									repeatScheduleEditOne(0, index);
								}
								else if (m_SelectedDialogItem == 1) {
									repeatScheduleEditAll(0, index);
								}
								else {
									repeatScheduleEditOne(3, index);
								}

								fillData_TimeTable();

							}
						});

				EditbuilderItem.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						fillData_TimeTable();

					}
				});

				AlertDialog alert = EditbuilderItem.create();
				alert.show();

				break;
			}
			// Dialog 1 opens the registration screen for a repeating local entry with the shown
			// date, _id and GUIDKey. The choice travels only as the raw intent flag 2, 3 or 4.
			case 1: { // repeat schedule edit in the registration screen
				AlertDialog.Builder EditbuilderItem = new AlertDialog.Builder(
						this);
				EditbuilderItem.setTitle(getString(R.string.schedule_repeat_edit));
				EditbuilderItem.setCancelable(true);
				EditbuilderItem.setItems(m_EditSelectionStrs,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int item) {
								Intent intent;
								m_SelectedDialogItem = item;

								intent = new Intent(Schedule.this,
										ScheduleRegistration.class);
								intent.putExtra("CALENDAR",
										"Franklin Planner");

								intent.putExtra("YEAR", m_Year);
								intent.putExtra("MONTH", m_Month);
								intent.putExtra("DAY", m_Day);

								intent.putExtra("_id", Dlg_RowId);
								intent.putExtra("GUIDKey", Dlg_PhoneDataKey);

								
								if (m_SelectedDialogItem == 0) {
									intent.addFlags(2);
								}

								else if (m_SelectedDialogItem == 1) {
									intent.addFlags(3);
								}
									else
										intent.addFlags(4);
								startActivity(intent);
							}
						});

				AlertDialog alert = EditbuilderItem.create();
				alert.show();
				break;
			}

			// Dialog 2 confirms deleting a non-repeating entry, and Google entries need
			// AccessLevel 700 for it. A local row is not removed: it is marked IsDelete 1 with a
			// new ModifyTime, and then alarms are refreshed. A Google row is deleted from the
			// events provider by _id, and a sync is requested.
			case 2: { // single schedule delete
				if (m_Schedule_DB[index].isGoogleCalendar
						&& m_Schedule_DB[index].AccessLevel != 700) {
					Toast.makeText(this,
							getString(R.string.disable_delete),
							Toast.LENGTH_SHORT).show();
				} else {
					AlertDialog.Builder EditbuilderItem = new AlertDialog.Builder(
							this);
					EditbuilderItem.setIcon(R.drawable.alert_dialog_icon);
					EditbuilderItem.setTitle(getString(R.string.delete));
					EditbuilderItem.setCancelable(true);
					EditbuilderItem.setMessage(getString(R.string.SelectDeleteQuestion)
							+ m_Schedule_DB[index].Content);
					EditbuilderItem.setPositiveButton(
							R.string.AnswerYes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									if (!isgooglecalendar) {
										ContentValues val = new ContentValues();
										String WhereClause = null;
										val.put("ModifyTime",
												SystemDateFormat.getSystemNow());
										val.put("IsDelete", 1);

										// Single quotes in the key are doubled so the key stays
										// inside its SQL string literal.
										WhereClause = "_id=" + Dlg_RowId
												+ " and GUIDKey='"
												+ String.valueOf(Dlg_PhoneDataKey).replace("'", "''") + "'";

										DBadapteropen();
										m_DBAdapter_Schedule.update("Schedule",
												val, WhereClause, null);
										DBadapterClose();
										alarmupdate();
									} else {
										getContentResolver().delete(GoogleCalendarDB.eventsUri,
												"_id='" + Dlg_RowId + "'", null);
										startsync();
									}

									// Refreshes after the write so the removed entry disappears
									// from whichever mode is shown.
									viewmode_update();
									Toast.makeText(
											Schedule.this,
											getString(R.string.ToastDeleteMessage),
											Toast.LENGTH_SHORT).show();
								}
							});

					EditbuilderItem.setNegativeButton(
							R.string.AnswerNo,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});

					AlertDialog alert = EditbuilderItem.create();
					alert.show();
				}
				break;
			}

			// Dialog 3 deletes from a repeating local series. Item 0 masks this day only, item 1
			// marks the whole series deleted, and any other item ends the series on the day
			// before. None of these read a block position.
			case 3: { // repeat schedule delete
				AlertDialog.Builder DeleteBuilderItem = new AlertDialog.Builder(
						this);
				DeleteBuilderItem.setTitle(getString(R.string.schedule_repeat_delete));
				DeleteBuilderItem.setCancelable(true);
				DeleteBuilderItem.setItems(m_DeleteSelectionStrs,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								m_SelectedDialogItem = which;
								if (m_SelectedDialogItem == 0) {
									repeatScheduleEditOne(1, index);
								} else if (m_SelectedDialogItem == 1) {
									repeatScheduleEditAll(1, index);
								}
								else {
									repeatScheduleEditOne(2, index);
								}
								viewmode_update();
								Toast.makeText(
										Schedule.this,
										getString(R.string.ToastDeleteMessage),
										Toast.LENGTH_SHORT).show();
							}
						});

				DeleteBuilderItem.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						viewmode_update();

					}
				});
				AlertDialog alert = DeleteBuilderItem.create();
				alert.show();

				break;
			}

			// Dialog 4 confirms deleting a repeating Google entry by deleting its event row;
			// delete() offers it only with AccessLevel 700.
			case 4: { // Google repeat schedule delete
				AlertDialog.Builder EditbuilderItem = new AlertDialog.Builder(
						this);
				EditbuilderItem.setIcon(R.drawable.alert_dialog_icon);
				EditbuilderItem.setTitle(getString(R.string.schedule_google_repeat_delete));
				EditbuilderItem.setCancelable(true);
				EditbuilderItem.setMessage(getString(R.string.schedule_repeat_delete_question));
				EditbuilderItem.setPositiveButton(
						R.string.AnswerYes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								if (!isgooglecalendar) {
									ContentValues val = new ContentValues();
									String WhereClause = null;
									val.put("ModifyTime", SystemDateFormat.getSystemNow());
									val.put("IsDelete", 1);

									WhereClause = "_id=" + Dlg_RowId
											+ " and GUIDKey='"
											+ String.valueOf(Dlg_PhoneDataKey).replace("'", "''") + "'";

									DBadapteropen();
									m_DBAdapter_Schedule.update("Schedule", val,
											WhereClause, null);
									DBadapterClose();

								} else {
									getContentResolver().delete(GoogleCalendarDB.eventsUri,
											"_id='" + Dlg_RowId + "'", null);
									startsync();
								}

								viewmode_update();
								Toast.makeText(
										Schedule.this,
										getString(R.string.ToastDeleteMessage),
										Toast.LENGTH_SHORT).show();
							}
						});

				EditbuilderItem.setNegativeButton(
						R.string.AnswerNo,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});

				AlertDialog alert = EditbuilderItem.create();
				alert.show();

				break;
			}
			
			// Dialog 5 copies a local entry into a chosen writable Google calendar. It finds the
			// entry again by ID and key, maps the chosen name back to a calendar id through
			// GoogleCalendarDB.CalName, and inserts a new event.
			case 5: { // export to a Google calendar
				AlertDialog.Builder DeleteBuilderItem = new AlertDialog.Builder(
						this);
				DeleteBuilderItem.setTitle(getString(R.string.schedule_google_export));
				DeleteBuilderItem.setCancelable(true);
				// The first calendar is preselected, and m_SelectedDialogItem was reset to 0, so
				// confirming without a tap uses that calendar.
				DeleteBuilderItem.setSingleChoiceItems(
						m_GoogleExportStrs,
						0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								m_SelectedDialogItem = which;
							}
						});
				DeleteBuilderItem.setPositiveButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								int LopCnt = 0, i = 0;
								ContentValues values = new ContentValues();
								Calendar c0, c1;

								for (LopCnt = 0; LopCnt < DBScheduleCnt; LopCnt++) {
									if (m_Schedule_DB[LopCnt].ID == Dlg_RowId
											&& m_Schedule_DB[LopCnt].Phonedatakey == Dlg_PhoneDataKey)
										break;
								}
								for (i = 0; i < GoogleCalendarDB.calcnt; i++) {
									if (m_GoogleExportStrs[m_SelectedDialogItem] == GoogleCalendarDB.CalName[i])
										break;

								}

								values.put("calendar_id",
										GoogleCalendarDB.CalID[i]);
								values.put("title",
										m_Schedule_DB[LopCnt].Content);

								// StartTime and EndTime are parsed as yyyyMMddHHmmss with a
								// zero-based month and cleared milliseconds, so both must be at
								// least 14 characters long.
								c0 = Calendar.getInstance();
								c0.set(Integer
										.parseInt(m_Schedule_DB[LopCnt].StartTime
												.substring(0, 4)), Integer
										.parseInt(m_Schedule_DB[LopCnt].StartTime
												.substring(4, 6)) - 1, Integer
										.parseInt(m_Schedule_DB[LopCnt].StartTime
												.substring(6, 8)), Integer
										.parseInt(m_Schedule_DB[LopCnt].StartTime
												.substring(8, 10)), Integer
										.parseInt(m_Schedule_DB[LopCnt].StartTime
												.substring(10, 12)), Integer
										.parseInt(m_Schedule_DB[LopCnt].StartTime
												.substring(12, 14)));
								c0.set(Calendar.MILLISECOND, 0);

								c1 = (Calendar) c0.clone();
								c1.set(Integer
										.parseInt(m_Schedule_DB[LopCnt].EndTime
												.substring(0, 4)), Integer
										.parseInt(m_Schedule_DB[LopCnt].EndTime
												.substring(4, 6)) - 1, Integer
										.parseInt(m_Schedule_DB[LopCnt].EndTime
												.substring(6, 8)), Integer
										.parseInt(m_Schedule_DB[LopCnt].EndTime
												.substring(8, 10)), Integer
										.parseInt(m_Schedule_DB[LopCnt].EndTime
												.substring(10, 12)), Integer
										.parseInt(m_Schedule_DB[LopCnt].EndTime
												.substring(12, 14)));
								c1.set(Calendar.MILLISECOND, 0);

								// All-day events run from 9:00 on the start date to 9:00 on the
								// day after the end date in local time, stored with the UTC time
								// zone. On a device nine hours ahead of UTC, these fall on UTC
								// midnights. Timed events keep their local instants and are tagged
								// Asia/Seoul.
								if (m_Schedule_DB[LopCnt].Allday == 1) {
									c0.set(Calendar.HOUR_OF_DAY, 9);
									c0.set(Calendar.MINUTE, 0);
									c0.set(Calendar.SECOND, 0);
									c0.set(Calendar.MILLISECOND, 0);
									values.put("dtstart",
											c0.getTimeInMillis());
									c1.add(Calendar.DATE, 1);
									c1.set(Calendar.HOUR_OF_DAY, 9);
									c1.set(Calendar.MINUTE, 0);
									c1.set(Calendar.SECOND, 0);
									c1.set(Calendar.MILLISECOND, 0);
									values.put("dtend",
											c1.getTimeInMillis());
									values.put("eventTimezone", "UTC");
								} else {
									values.put("dtstart",
											c0.getTimeInMillis());
									values.put("dtend",
											c1.getTimeInMillis());
									values.put("eventTimezone", "Asia/Seoul");
								}
								values.put("allDay",
										m_Schedule_DB[LopCnt].Allday);
								values.put("eventStatus", 1);
								if (SDK_VERSION < 14) {
									values.put("visibility", 0);
									values.put("transparency", 0);
								}
								values.put("hasAlarm", 0);
								values.put("hasAttendeeData", 1);

								// The new event has no alarm. startsync then asks ApplicationBase
								// to request a sync.
								getContentResolver().insert(GoogleCalendarDB.eventsUri,
										values);

								startsync();
								Toast.makeText(
										Schedule.this,
										getString(R.string.schedule_google_calendar_save),
										Toast.LENGTH_SHORT).show();
								viewmode_update();
							}
						});
				DeleteBuilderItem.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				
				
				 DeleteBuilderItem.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface arg0) {
							viewmode_update();

						}
					});

				AlertDialog alert = DeleteBuilderItem.create();
				alert.show();

				break;
			}

			// Dialog 7 follows a drag of a repeating Google block with AccessLevel 700. Only item
			// 0 changes the series times, through repeatScheduleEditAll, and every way out of the
			// dialog refills the timetable.
			case 7: { // Google repeat schedule edit (all)
				AlertDialog.Builder EditbuilderItem = new AlertDialog.Builder(
						this);
				EditbuilderItem.setTitle(getString(R.string.schedule_google_repeat_edit));
				EditbuilderItem.setCancelable(true);
				EditbuilderItem.setSingleChoiceItems(
						m_EditSelectionStrs_google,
						0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								m_SelectedDialogItem = which;
							}
						});
				EditbuilderItem.setPositiveButton(
						getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (m_SelectedDialogItem == 0) {
									repeatScheduleEditAll(0, index);
								}
								fillData_TimeTable();
							}
						});
				EditbuilderItem.setNegativeButton(
						getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								m_IsReachedToIconMenu = true;
								fillData_TimeTable();
							}
						});
				EditbuilderItem.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						fillData_TimeTable();
					}
				});
				AlertDialog alert = EditbuilderItem.create();
				alert.show();

				break;
			}
			// Dialog 6 opens a repeating Google entry for editing and looks the entry up again to
			// get its calendar name. Item 0 opens the entry with GOOGLE_ID and raw flag 1; other
			// items start the registration screen with only the fixed local calendar name.
			case 6: { // Google schedule edit in the registration screen
				int i;
				for (i = 0; i < DBScheduleCnt; i++) {
					if (m_Schedule_DB[i].ID == Dlg_RowId
							&& m_Schedule_DB[i].Phonedatakey == Dlg_PhoneDataKey) {
						break;
					}

				}
				final String calname = m_Schedule_DB[i].CalName;

				AlertDialog.Builder EditbuilderItem = new AlertDialog.Builder(
						this);
				EditbuilderItem.setTitle(getString(R.string.schedule_google_repeat_edit));
				EditbuilderItem.setCancelable(true);
				EditbuilderItem.setSingleChoiceItems(
						m_EditSelectionStrs_google,
						0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								m_SelectedDialogItem = which;
							}
						});
				EditbuilderItem.setPositiveButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent;

								intent = new Intent(Schedule.this,
										ScheduleRegistration.class);
								intent.putExtra("CALENDAR",
										"Franklin Planner");

								if (m_SelectedDialogItem == 0) {
									intent.putExtra("CALENDAR", calname);
									intent.putExtra("GOOGLE_ID", Dlg_RowId);
									intent.addFlags(1);
								}
								startActivity(intent);
							}
						});
				EditbuilderItem.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				AlertDialog alert = EditbuilderItem.create();
				alert.show();

				break;
			}
			default:
				break;
		}

	}

    /**
     * Central touch handler, dispatching on the view id. It covers the date area (swipe days, long
     * press for the calendar), the timetable ScrollView (drag a block to a new time or onto the
     * icon bar), the header (vertical swipe for full screen, tap or right swipe to switch mode)
     * and the buttons (highlight on down, act on up). Afterwards, during a move that has left the
     * table, it shows the marker and the edge timer.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        float x = event.getX();
        float y = event.getY();

        float original_x = event.getX();
        float original_y = event.getY();

        // Screen size in pixels, used for the six icon-bar columns and the 230 dp band.
        int width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        int height = getApplicationContext().getResources().getDisplayMetrics().heightPixels;

        // Cleared on every call; only the drag paths below can set it again for this event.
        m_IsReachedToIconMenu = false;

        switch (v.getId()) {
            case R.id.schedule_list_fullscreenmode_LinearLayout_LeftArrow:
            case R.id.schedule_list_fullscreenmode_LinearLayout_RightArrow:
            case R.id.schedule_list_fullscreenmode_Day:
            case R.id.schedule_RelativeLayout:
                // 다운
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // ACTION_DOWN starts the 800 ms popup timer. A release before the timer
                    // finishes cancels it and is read as a swipe or a tap.
                    m_XAtDown = event.getX();
                    // 카운트 다운 타이머를 시작합니다.
                    m_CountDownTimer_Calenda.start();
                    m_bCountDownTimer = true;
                }
                // 업
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    m_XAtUp = event.getX();

                    // The timer already fired and opened the calendar popup, so the release
                    // changes nothing and skips the refresh.
                    if(!m_bCountDownTimer)
                        break;

                    if(m_bCountDownTimer)
                    {
                        // 카운트 다운 타이머를 종료합니다.
                        m_CountDownTimer_Calenda.cancel();
                        m_bCountDownTimer = false;
                    }
                    // Worked case with down at x 200: up at 150 moves 50 px left and shows the
                    // next day, and up at 260 shows the previous day. Up at 205, or anywhere up to
                    // 30 px left, jumps to today; up at 220 keeps the day and only refreshes. The
                    // right arrow always goes forward, and the left arrow goes back unless the
                    // finger moved more than 30 px left.
                    if (m_XAtDown - m_XAtUp > 30
                            || v.getId() == R.id.schedule_list_fullscreenmode_LinearLayout_RightArrow) {
                        updateToday(2);
                    }
                    else if (m_XAtUp - m_XAtDown > 30
                            || v.getId() == R.id.schedule_list_fullscreenmode_LinearLayout_LeftArrow) {
                        updateToday(1);
                    }
                    else {

                        if(m_XAtUp - m_XAtDown < 10)
                        {
                            updateToday(0);
                        }
                    }

                    // Refreshes, then in timetable mode scrolls again to m_time or the current
                    // hour.
                    viewmode_update();

                    if(m_IsTimeTableView)
                        schedulemodetime_update();
                }
                break;

            case R.id.calendar_info:
                break;

            // The timetable ScrollView acts only after a block listener has set mButtonindex.
            // index is the m_Schedule_DB entry taken from m_CurrentTag.
            case R.id.schedule_ScrollView:
                int index = m_CurrentTag;

                if (mButtonindex == -1)// 임의로 버튼 인덱스에 -1값을 부여한 이유는
                {
                    // 여러버튼(리스트형)중에 터치한 인덱스를 알기 위해서임.
                    // (터치했을 경우 버튼에 인덱스를 부여함)
                    return false;// 별기능 없는 버튼은(버튼 그림자) 리턴한다.
                }

                // Six equal icon-bar columns; the rst_double values are the right edges of columns
                // 2 to 6.
                double rate_touch_width = width * 1.0 / 6.0;// Icon Menu - 각각의 버튼에 대한 터치 영역

                double rst_double1 = 2.0 * rate_touch_width;
                double rst_double2 = 3.0 * rate_touch_width;
                double rst_double3 = 4.0 * rate_touch_width;
                double rst_double4 = 5.0 * rate_touch_width;
                double rst_double5 = 6.0 * rate_touch_width;

                // 업이면
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (m_IsButton_ActionDown) {
                        m_button_layout[mButtonindex]
                                .setBackgroundResource(R.drawable.schedule_time_bg_blue);
                    }
                }

                m_button_layout[mButtonindex].setPadding(10, 10, 10, 0);

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 버튼 무빙이면
                    if (m_IsButtonMoving) {
                        // 버튼 원래 자리 - 시작, 끝 라인
                        String SchedulestartTime = m_Schedule_DB[index].StartTime;// "20100710100000"
                        // Both strings are yyyyMMddHHmmss times of the dragged entry.
                        String ScheduleEndTime = m_Schedule_DB[index].EndTime;// "20100711140000"

                        String contents = m_Schedule_DB[index].Content;
                        String guid = m_Schedule_DB[index].Phonedatakey;

                        // On a drop, the drag state and timers are reset first so no auto-scroll
                        // keeps moving the block after release.
                        m_ImageView_FingerTrace.setVisibility(View.GONE);
                        m_IsButtonMoving = false;
                        m_IsButton_ActionDown = false;
                        m_HaveToGetY = true;

                        if (m_CountDownTimer != null) {
                            m_CountDownTimer.cancel();
                        }
                        if (m_CountDownTimer_Hor_Scroll != null) {
                            m_CountDownTimer_Hor_Scroll.cancel();
                        }
                        m_ScreenTableHeight = ((ScrollView) findViewById(R.id.schedule_ScrollView)).getHeight();

                        // A last sample at or below the table bottom means the block was dropped
                        // onto the icon bar. The timetable is refilled at once, which puts the
                        // block back and sets mButtonindex to -1.
                        if (m_EndY >= m_ScreenTableHeight) {
                            m_IsReachedToIconMenu = true;
                            fillData_TimeTable();

                            if (m_CountDownTimer != null) {
                                m_CountDownTimer.cancel();
                            }

                            // The drop counts only when the raw y is also below the table and
                            // full-screen mode is off; otherwise WarningIconArea is shown.
                            if (original_y < m_ScreenTableHeight || m_IsFullScreenMode) {
                                Toast.makeText(m_Context, getString(R.string.WarningIconArea),
                                        Toast.LENGTH_SHORT).show();
                                break;
                            }
                            // 여기는 실제 메뉴 대응하는 좌표임.
                            if (original_x < rate_touch_width) {
                                schedule_primarytask_button
                                        .setBackgroundColor(Color.parseColor("#62503b"));
                                privatetaskexport(contents);
                            } else if (rate_touch_width < original_x && original_x < rst_double1) {
                                schedule_majortask_button
                                        .setBackgroundColor(Color.parseColor("#62503b"));
                                majorexport(contents);
                            } else if (rst_double1 < original_x && original_x < rst_double2) {
                                schedule_plog_button
                                        .setBackgroundColor(Color.parseColor("#62503b"));
                                plogexport(contents);
                            } else if (rst_double2 < original_x && original_x < rst_double3) {
                                schedule_google_cal_button.setBackgroundColor(Color
                                        .parseColor("#62503b"));

                                // The same rule as the lists: export is tried for Google entries
                                // and for local ones whose AccessLevel is not 200.
                                boolean isGoogleCalendar = m_Schedule_DB[index].isGoogleCalendar;

                                if (isGoogleCalendar
                                        || m_Schedule_DB[index].AccessLevel != 200) {
                                    if (!googleexport(index, m_Schedule_DB[index].ID, guid)) {
                                        Toast.makeText(m_Context,
                                                getString(R.string.schedule_google_calendar_unable_export),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } else if (rst_double3 < original_x && original_x < rst_double4) {
                                schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
                                share(contents);
                            } else if (rst_double4 < original_x && original_x < rst_double5) {
                                schedule_ImageView_DeleteIcon.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                                // An entry with empty content is not offered for deletion from
                                // here.
                                if (contents.length() > 0) {

                                    delete(index, m_Schedule_DB[index].ID, guid);
                                }
                            }
                            return true;
                        }

                        /* 여기서 부터 뷰가 change됨 */
                        // 스케줄 했던 시간만큼 배경의 높이를 부여한다.
                        AbsoluteLayout.LayoutParams parambtn = (AbsoluteLayout.LayoutParams) (m_button_layout[mButtonindex]
                                .getLayoutParams());

                        // A drop inside the table undoes the 2 dp top offset and the 4 dp height
                        // loss from layout, so y and y+height sit on slot lines. At density 2, a
                        // block at y 1144 with height 112 becomes y 1140 with height 120, which
                        // reads as 9:30 to 10:30. The params object is changed in place, and the
                        // repeat dialogs later read these adjusted values.
                        parambtn.height += (int) (4 * density);// 설명하자면 테이블에 귀속되어 있으므로...
                        // 스크롤 높이값이 2*60에 종속되기 때문에
                        parambtn.y -= (int) (2 * density);

                        // Clamps the block to the table: its top to 0 and its bottom to 1488 dp.
                        if (parambtn.y <= 0) {
                            parambtn.y = 0;
                        } else if (parambtn.y + parambtn.height >= (int) (1488 * density)) {
                            parambtn.y = (int) (1488 * density) - parambtn.height;
                        }
                        // Repeating entries are not written here. A same-day series opens dialog 0
                        // (local, unless AccessLevel 200) or dialog 7 (Google with AccessLevel
                        // 700), and the choice made there writes times from the block's current
                        // position. A multi-day series does nothing.
                        if (m_Schedule_DB[index].Repeat > 0) {
                            String startDate = m_Schedule_DB[index].StartTime.substring(0, 8);
                            String endDate = m_Schedule_DB[index].EndTime.substring(0, 8);

                            if (startDate.equals(endDate)) {

                                if (!m_Schedule_DB[index].isGoogleCalendar)// 현재 클릭한 일정이
                                // 로컬일 경우
                                {
                                    if (m_Schedule_DB[index].AccessLevel == 200) {
                                        Toast.makeText(m_Context,
                                                getString(R.string.disable_edit),
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        onCreateDialog(0, index);
                                    }
                                } else// 구글일 경우
                                {
                                    if (m_Schedule_DB[index].AccessLevel == 700) {
                                        onCreateDialog(7, index);
                                    } else {
                                        fillData_TimeTable();
                                        Toast.makeText(m_Context,
                                                getString(R.string.disable_edit),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            break;
                        }
                        ContentValues values = new ContentValues();

                        int startyear = Integer.parseInt(SchedulestartTime.substring(0, 4));
                        int startmonth = Integer.parseInt(SchedulestartTime.substring(4, 6));
                        int startday = Integer.parseInt(SchedulestartTime.substring(6, 8));
                        int endyear = Integer.parseInt(ScheduleEndTime.substring(0, 4));
                        int endmonth = Integer.parseInt(ScheduleEndTime.substring(4, 6));
                        int endday = Integer.parseInt(ScheduleEndTime.substring(6, 8));

                        String s_start = SchedulestartTime.substring(0, 8).toString();
                        String s_end = ScheduleEndTime.substring(0, 8).toString();

                        int start_plus_day = Integer.parseInt(s_start);
                        int end_plus_day = Integer.parseInt(s_end);
                        // Timed entries spanning days are not moved; the block stays where it was
                        // dropped until the next refill.
                        if (start_plus_day != end_plus_day) {
                            break;
                        }

                        // New times come from the pixel position, at 60 dp per hour, with the
                        // lower half of an hour rounding to :30. At density 2, y 1140 gives hour
                        // 1140/120 = 9, and 1140 % 120 = 60 is at least 60, so the start is 9:30.
                        // The end y 1260 gives 10:30.
                        int hour = Integer.parseInt(ApplicationBase.pad(parambtn.y
                                / (int) (60 * density)));
                        int hour2 = Integer.parseInt(ApplicationBase.pad((parambtn.y + parambtn.height)
                                / (int) (60 * density)));

                        int minute = 0;
                        if (parambtn.y % (int) (60 * density) >= (int) (30 * density)) {
                            minute = 30;
                        } else {
                            minute = 0;
                        }

                        int minute2 = 0;
                        if ((parambtn.y + parambtn.height) % (int) (60 * density) >= (int) (30 * density)) {
                            minute2 = 30;
                        } else {
                            minute2 = 0;
                        }

                        // An end at the bottom edge (hour 24) is stored as 23:59 of the same day.
                        if (hour2 == 24) {
                            hour2 = 23;
                            minute2 = 59;
                        }

                        // 이 값을 포지션을 조합하여, 해당 일정을 개별 수정한다.

                        boolean isGoogleCalendar = m_Schedule_DB[index].isGoogleCalendar;
                        int accessLevel = m_Schedule_DB[index].AccessLevel;

                        // Google entries with AccessLevel 700 are updated in the events provider
                        // through eventsUri with the ID appended. Other Google entries, and local
                        // entries with AccessLevel 200, get only a toast.
                        if (isGoogleCalendar && accessLevel == 700) {
                            values = new ContentValues();
                            Calendar cal = Calendar.getInstance();
                            cal.set(startyear, startmonth - 1, startday, hour, minute, 0);
                            cal.set(Calendar.MILLISECOND, 0);
                            values.put("dtstart", cal.getTimeInMillis());
                            cal.set(endyear, endmonth - 1, endday, hour2, minute2, 0);
                            cal.set(Calendar.MILLISECOND, 0);
                            values.put("dtend", cal.getTimeInMillis());
                            Uri event_url = Uri.withAppendedPath(GoogleCalendarDB.eventsUri,
                                    String.valueOf(m_Schedule_DB[index].ID));

                            getContentResolver().update(event_url, values, null, null);
                            startsync();
                        } else if (isGoogleCalendar && accessLevel != 700) {

                            Toast.makeText(m_Context, getString(R.string.disable_edit),
                                    Toast.LENGTH_SHORT).show();
                        } else {// 원래 로컬

                            if (accessLevel == 200) {
                                Toast.makeText(m_Context, getString(R.string.disable_edit),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // Local rows keep their dates and get the new times with seconds
                                // 00, for example 20100712093000.
                                values
                                        .put("StartTime", startyear
                                                + ApplicationBase.pad(startmonth)
                                                + ApplicationBase.pad(startday)
                                                + ApplicationBase.pad(hour)
                                                + ApplicationBase.pad(minute) + "00");
                                values.put("EndTime", endyear
                                        + ApplicationBase.pad(endmonth) + ApplicationBase.pad(endday)
                                        + ApplicationBase.pad(hour2)
                                        + ApplicationBase.pad(minute2) + "00");
                                values.put("ModifyTime",
                                        SystemDateFormat.getSystemNow());

                                // With an alarm set, NextAlarmTime keeps its date and takes the
                                // new start time; without one it is cleared. The alarm service is
                                // started after the write.
                                if (m_Schedule_DB[index].Alarm != 0) {
                                    String alarm = m_Schedule_DB[index].NextAlarmTime.substring(
                                            0, 4)
                                            + m_Schedule_DB[index].NextAlarmTime.substring(4, 6)
                                            + m_Schedule_DB[index].NextAlarmTime.substring(6, 8);

                                    values.put("NextAlarmTime", alarm
                                            + ApplicationBase.pad(hour)
                                            + ApplicationBase.pad(minute) + "00");
                                } else {
                                    // 알람 없음
                                    values.put("NextAlarmTime", (String) null);
                                }

                                String where = "_id="
                                        + m_Schedule_DB[index].ID + " and "
                                        + "GUIDKey='"
                                        + m_Schedule_DB[index].Phonedatakey + "'";
                                DBadapteropen();
                                m_DBAdapter_Schedule
                                        .update("Schedule", values, where, null);
                                DBadapterClose();
                                alarmupdate();
                            }
                        }
                        // Refills so the blocks are redrawn from the stored times; after a refused
                        // edit this also moves the block back.
                        fillData_TimeTable();
                    }
                }

                // During a drag move the marker follows the finger. It is lowered by 50 dp while
                // the all-day strip is shown and raised by 100 dp in full-screen mode.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (m_IsButtonMoving) {

                        AbsoluteLayout.LayoutParams parambtn = (AbsoluteLayout.LayoutParams) (m_button_layout[mButtonindex]
                                .getLayoutParams());
                        m_ImageView_FingerTrace.setVisibility(View.VISIBLE);

                        AbsoluteLayout.LayoutParams fingertraceparambtn = (AbsoluteLayout.LayoutParams) (m_ImageView_FingerTrace
                                .getLayoutParams());
                        fingertraceparambtn.x = (int) x - (int) (45 * density);
                        fingertraceparambtn.y = (int) y + (int) (35 * density);

                        // All Day Header
                        if (Allday_List_View != 0) {
                            fingertraceparambtn.y += (int) (50 * density);
                        }

                        // 전체화면 - List 형식
                        if (m_IsFullScreenMode) {
                            fingertraceparambtn.y -= (int) (100 * density);
                        }

                        m_ImageView_FingerTrace.setLayoutParams(fingertraceparambtn);

                        // Moves come in pairs: the first stores m_StartY, and the second computes
                        // m_EndY and shifts the block by twice the difference. For example, StartY
                        // 400 and EndY 410 move the block down 20 px.
                        if (m_HaveToGetY) {
                            m_HaveToGetY = false;
                            m_StartY = (int) event.getY();
                        } else {
                            // start line
                            String SchedulestartTime = m_Schedule_DB[index].StartTime;
                            String ScheduleEndTime = m_Schedule_DB[index].EndTime;

                            m_ScreenTableHeight = ((ScrollView) findViewById(R.id.schedule_ScrollView)).getHeight();

                            m_HaveToGetY = true;
                            m_EndY = (int) event.getY();

                            String s_start = SchedulestartTime.substring(0, 8).toString();
                            String s_end = ScheduleEndTime.substring(0, 8).toString();

                            int start_plus_day = Integer.parseInt(s_start);
                            int end_plus_day = Integer.parseInt(s_end);
                            // A multi-day entry is never moved. The drag sets icon-bar mode, so
                            // the entry can still be dropped onto an icon.
                            if (start_plus_day != end_plus_day) {
                                m_IsReachedToIconMenu = true;
                                if (m_CountDownTimer != null) {
                                    m_CountDownTimer.cancel();
                                }
                                break;
                            } else {
                                parambtn.y += (int) (m_EndY - m_StartY) * 2;
                            }

                            // With the finger below the table, the drag is in icon-bar mode and
                            // the block stays put. A block still inside the table takes the move,
                            // and edge scrolling starts when the finger is within 50 dp of the
                            // table's bottom or top. A block past an edge snaps the scroll to the
                            // end and stops.
                            if (m_EndY >= m_ScreenTableHeight) {
                                m_IsReachedToIconMenu = true;
                                break;
                            } else if (parambtn.y > 0
                                    && parambtn.y + parambtn.height < (int) (1488 * density)) {
                                if (m_CountDownTimer_Hor_Scroll != null) {
                                    m_CountDownTimer_Hor_Scroll.cancel();
                                }
                                Log.e("LDWLDW", "000 parambtn.y=" + parambtn.y);
                                m_button_layout[mButtonindex].setLayoutParams(parambtn);

                                if (m_EndY > m_ScreenTableHeight - (int) (50 * density)) {
                                    // Bottom-edge auto-scroll: each tick scrolls the table and
                                    // moves the block 4 dp down together. It stops at 1488 dp or
                                    // when the finger leaves the 50 dp band, and until then
                                    // onFinish restarts the 1 ms timer.
                                    m_CountDownTimer = new CountDownTimer(m_MillisInFuture,
                                            m_CountDownInterval) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {

                                            // buttonindex가 초기값인 , -1이 아닐때(가만히
                                            // 있으나,인식은 하고 있을때)
                                            if (mButtonindex != -1) {
                                                AbsoluteLayout.LayoutParams parambtn = (AbsoluteLayout.LayoutParams) (m_button_layout[mButtonindex]
                                                        .getLayoutParams());
                                                m_ScrollView_Schedule.scrollBy(0,
                                                        (int) (4 * density));
                                                parambtn.y += (int) (4 * density);

                                                Log.e("LDWLDW", "111 parambtn.y=" + parambtn.y);
                                                m_button_layout[mButtonindex]
                                                        .setLayoutParams(parambtn);

                                                if (parambtn.y + parambtn.height >= (int) (1488 * density)
                                                        || m_ScrollView_Schedule.getScrollY() == (int) (1488 * density)
                                                        || m_EndY < m_ScreenTableHeight - (int) (50
                                                        * density)) {
                                                    m_CountDownTimer.cancel();

                                                    if (parambtn.y + parambtn.height >= (int) (1488 * density)
                                                            || m_ScrollView_Schedule.getScrollY() == (int) (1488
                                                            * density)) {
                                                        m_ScrollView_Schedule.scrollTo(0,
                                                                (int) (1488 * density));
                                                    }
                                                }
                                            }

                                        }

                                        @Override
                                        public void onFinish() {

                                            // buttonindex가 초기값인 , -1이 아닐때(가만히
                                            // 있으나,인식은 하고 있을때)
                                            if (mButtonindex != -1) {
                                                AbsoluteLayout.LayoutParams parambtn = (AbsoluteLayout.LayoutParams) (m_button_layout[mButtonindex]
                                                        .getLayoutParams());
                                                if (parambtn.y + parambtn.height >= (int) (1488 * density)
                                                        || m_ScrollView_Schedule.getScrollY() == (int) (1488
                                                        * density)
                                                        || m_EndY < m_ScreenTableHeight - (int) (50
                                                        * density)) {
                                                    m_CountDownTimer.cancel();
                                                } else {
                                                    m_CountDownTimer.start();

                                                }

                                            } else {
                                                m_CountDownTimer.cancel();
                                            }

                                        }
                                    };
                                    m_CountDownTimer.start();
                                } else if (m_EndY < (int) (50 * density)) {

                                    // Top-edge auto-scroll, the mirror image of the bottom one: 4
                                    // dp up per tick, clamping y at 0 and stopping at the top or
                                    // when the finger moves below the 50 dp band.
                                    m_CountDownTimer = new CountDownTimer(m_MillisInFuture,
                                            m_CountDownInterval) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {

                                            if (mButtonindex != -1) {
                                                AbsoluteLayout.LayoutParams parambtn = (AbsoluteLayout.LayoutParams) (m_button_layout[mButtonindex]
                                                        .getLayoutParams());

                                                m_ScrollView_Schedule.scrollBy(0,
                                                        -(int) (4 * density));

                                                parambtn.y -= (int) (4 * density);

                                                if (parambtn.y < 0) {
                                                    parambtn.y = 0;
                                                }

                                                Log.e("LDWLDW", "222 parambtn.y=" + parambtn.y);
                                                m_button_layout[mButtonindex]
                                                        .setLayoutParams(parambtn);
                                                if (parambtn.y <= 0
                                                        || m_EndY > (int) (50 * density)
                                                        || m_ScrollView_Schedule.getScrollY() == 0) {
                                                    m_CountDownTimer.cancel();

                                                    if (parambtn.y <= 0
                                                            || m_ScrollView_Schedule.getScrollY() == 0) {
                                                        m_ScrollView_Schedule.scrollTo(0, 0);
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFinish() {

                                            if (mButtonindex != -1) {
                                                AbsoluteLayout.LayoutParams parambtn = (AbsoluteLayout.LayoutParams) (m_button_layout[mButtonindex]
                                                        .getLayoutParams());
                                                if (parambtn.y > 0
                                                        && !(m_EndY > (int) (50 * density))
                                                        && m_ScrollView_Schedule.getScrollY() != 0) {
                                                    m_CountDownTimer.start();
                                                } else {
                                                    m_CountDownTimer.cancel();
                                                }
                                            } else {
                                                m_CountDownTimer.cancel();
                                            }
                                        }
                                    };
                                    m_CountDownTimer.start();
                                }
                            }

                            else {
                                // Snaps the scroll to 1488 dp when the block has reached the
                                // bottom.
                                if (parambtn.y + parambtn.height >= (int) (1488 * density)) {
                                    m_ScrollView_Schedule.scrollTo(0, (int) (1488 * density));
                                    m_IsReachedToIconMenu = true;
                                }

                                if (m_CountDownTimer != null) {
                                    m_CountDownTimer.cancel();
                                }
                                break;
                            }
                        }

                        // While the finger is in the bottom band, the six icons are recoloured by
                        // the finger's column; above the band they all return to #62503b.
                        if (original_y > height - (int) (230 * density)) {
                            if (original_x < rate_touch_width) {
                                schedule_primarytask_button.setBackgroundColor(Color
                                        .parseColor("#d8a56b"));
                                schedule_majortask_button.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                                schedule_plog_button
                                        .setBackgroundColor(Color.parseColor("#62503b"));
                                schedule_google_cal_button.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                                schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
                                schedule_ImageView_DeleteIcon.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                            } else if (rate_touch_width < original_x && original_x < rst_double1) {
                                schedule_majortask_button.setBackgroundColor(Color
                                        .parseColor("#d8a56b"));
                                schedule_primarytask_button.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                                schedule_plog_button
                                        .setBackgroundColor(Color.parseColor("#62503b"));
                                schedule_google_cal_button.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                                schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
                                schedule_ImageView_DeleteIcon.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                            } else if (rst_double1 < original_x && original_x < rst_double2) {
                                schedule_plog_button.setBackgroundColor(Color.parseColor("#d8a56b"));
                                schedule_primarytask_button.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                                schedule_majortask_button.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                                schedule_google_cal_button.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                                schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
                                schedule_ImageView_DeleteIcon.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                            } else if (rst_double2 < original_x && original_x < rst_double3) {
                                schedule_google_cal_button.setBackgroundColor(Color
                                        .parseColor("#d8a56b"));
                                schedule_primarytask_button.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                                schedule_majortask_button.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                                schedule_plog_button
                                        .setBackgroundColor(Color.parseColor("#62503b"));
                                schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
                                schedule_ImageView_DeleteIcon.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                            } else if (rst_double3 < original_x && original_x < rst_double4) {
                                schedule_sms_button.setBackgroundColor(Color.parseColor("#d8a56b"));
                                schedule_primarytask_button.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                                schedule_majortask_button.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                                schedule_plog_button
                                        .setBackgroundColor(Color.parseColor("#62503b"));
                                schedule_google_cal_button.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                                schedule_ImageView_DeleteIcon.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                            } else if (rst_double4 < original_x && original_x < rst_double5) {
                                schedule_ImageView_DeleteIcon.setBackgroundColor(Color
                                        .parseColor("#d8a56b"));
                                schedule_primarytask_button.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                                schedule_majortask_button.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                                schedule_plog_button
                                        .setBackgroundColor(Color.parseColor("#62503b"));
                                schedule_google_cal_button.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                                schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
                            }
                        } else {
                            schedule_primarytask_button.setBackgroundColor(Color
                                    .parseColor("#62503b"));
                            schedule_majortask_button.setBackgroundColor(Color
                                    .parseColor("#62503b"));
                            schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
                            schedule_google_cal_button.setBackgroundColor(Color
                                    .parseColor("#62503b"));
                            schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
                            schedule_ImageView_DeleteIcon.setBackgroundColor(Color
                                    .parseColor("#62503b"));
                        }
                        return true;
                    }
                }
                return false;

            // Touching the icon bar itself resets all icons to the resting colour and returns
            // false.
            case R.id.schedule_HorizontalScrollView_IconMenu:
                changeImageAsUnFocused(v.getId());
                return false;

            // Header views: a vertical swipe of more than 50 px toggles full-screen mode, upward
            // to enter and downward to leave. Otherwise a right swipe, or any release on the title
            // or the mode text, flips between timetable and list.
            case R.id.schedule_linearlayout_flipper:
            case R.id.schedule_TextView_Title:
            case R.id.schedule_TextView_ScheduleView: {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    m_XAtDown = event.getX();
                    m_YAtDown = event.getY();
                }
                else if (event.getAction() == MotionEvent.ACTION_UP){
                    m_XAtUp = event.getX();
                    m_YAtUp = event.getY();

                    int nSwipeTolenaceY = 50;

                    LinearLayout fullscreenmode_layout =  ( LinearLayout ) findViewById( R.id.schedule_list_fullscreenmode_layout );

                    // Calendar title 변경
                    fullscreenmode_titleday.setText(
                                m_Year + getString( R.string.calendar_year ) + ( m_Month + 1 ) + getString( R.string.calendar_month )
                                + m_Day + getString( R.string.calendar_day ) );

                    // Example: down at y 300 and up at y 200 is 100 px upward, so full-screen mode
                    // starts.
                    if(    m_YAtDown - m_YAtUp > nSwipeTolenaceY )
                    {
                        // 전체화면 모드
                        m_RelativeLayout_Schedule.setVisibility( View.GONE );
                        m_MainLayout.setVisibility( View.GONE );
                        m_HorizontalScrollView_IconMenu.setVisibility( View.GONE );
                        m_IsFullScreenMode = true;

                        // 전체화면이 될때마다 List데이터 갱신
                        if( m_IsTimeTableView == false )
                        {
                            // The list is refilled because its placeholder count depends on
                            // whether full-screen mode is on.
                            fillData_List();
                        }

                        fullscreenmode_layout.setVisibility( View.VISIBLE );
                    }
                    else if( m_YAtUp - m_YAtDown > nSwipeTolenaceY )
                    {
                        // 전체화면 모드 해제
                        m_RelativeLayout_Schedule.setVisibility( View.VISIBLE );
                        m_MainLayout.setVisibility( View.VISIBLE );
                        m_HorizontalScrollView_IconMenu.setVisibility( View.VISIBLE );
                        m_IsFullScreenMode = false;

                        if( m_IsTimeTableView == false )
                        {
                            fillData_List();
                        }

                        fullscreenmode_layout.setVisibility( View.GONE );
                    }
                    else if (m_XAtUp > m_XAtDown || v.getId() == R.id.schedule_TextView_Title
                            || v.getId() == R.id.schedule_TextView_ScheduleView)
                    {
                        if(m_IsTimeTableView){
                            m_schedule_icon_view.setBackgroundResource(R.drawable.icon_view_list);
                        }else{
                            m_schedule_icon_view.setBackgroundResource(R.drawable.icon_view_time);
                        }
                        // showPrevious moves between the two flipper children, and viewmode_update
                        // then sets the child explicitly, so the mode flag decides which child
                        // stays shown.
                        m_ViewFlipper_Schedule.showPrevious();
                        m_IsTimeTableView = !m_IsTimeTableView;
                        viewmode_update();

                        if(m_IsTimeTableView)
                            schedulemodetime_update();
                    }
                }
            }
            break;

            default:

                // Buttons are highlighted on down. On up the highlight is cleared and the button's
                // action runs.
                if( event.getAction( ) == MotionEvent.ACTION_DOWN )
                {
                    changeImageAsFocused( v.getId( ) );
                }
                else if( event.getAction( ) == MotionEvent.ACTION_UP )
                {
                    changeImageAsUnFocused( v.getId( ) );
                    Intent intent;
                    switch( v.getId( ) )
                    {
                    case R.id.schedule_LinearLayout_Regist:

                        intent = new Intent( this, ScheduleRegistration.class );
                        intent.putExtra( "CALENDAR", "Franklin Planner" );
                        intent.putExtra( "YEAR", m_Year );
                        intent.putExtra( "MONTH", m_Month );
                        intent.putExtra( "DAY",  m_Day);
                        // The new-entry screen gets the 12-hour clock hour and AM_PM of
                        // m_Current_Calendar.
                        intent.putExtra( "TIME", m_Current_Calendar.get( Calendar.HOUR ) );
                        intent.putExtra( "AM", m_Current_Calendar.get( Calendar.AM_PM ) );

                        startActivity( intent );
                        break;
                    case R.id.schedule_ImageView_DeleteIcon:
                        // Delete is refused when nothing deletable is shown. In the timetable this
                        // means no blocks and no more strip rows than m_Count_Holiday; in the
                        // list, no more list rows than m_Count_Holiday. For example, a list of 3
                        // entries with m_Count_Holiday 3 gives 0 and shows the toast.
                        if(    ( m_IsTimeTableView && m_ScheduleTableCnt == 0 && Allday_List_View - m_Count_Holiday <= 0 )
                            || ( !m_IsTimeTableView && m_ScheduleListCnt - m_Count_Holiday <= 0 ) )
                        {
                            Toast.makeText( this, getString( R.string.nothing_delete_will_schedule ), Toast.LENGTH_SHORT ).show( );
                            break;
                        }

                        intent = new Intent( this, ScheduleDeletion.class );
                        intent.putExtra( "YEAR", m_Year );
                        intent.putExtra( "MONTH", m_Month );
                        intent.putExtra( "DAY", m_Day );
                        startActivity( intent );
                        break;

                    // The calendar, Plog, PrimaryTask, MajorTask and Main buttons start their
                    // screen and finish this activity.
                    case R.id.schedule_LinearLayout_Calendar:
                        intent = new Intent(this, ScheduleMonthly.class);
                        intent.putExtra("YEAR", m_Year);
                        intent.putExtra("MONTH", m_Month);
                        intent.putExtra("DAY", m_Day);
                        intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
                        startActivity(intent);
                        finish();
                        break;

                    // These two icons only show a toast (Schedule_Drag_Google,
                    // primaryTask_Drag_Share); their actions run when an entry is dropped on them.
                    case R.id.schedule_Button_GoogleIcon:
                        Toast.makeText( this, getString(R.string.Schedule_Drag_Google), Toast.LENGTH_SHORT ).show( );
                        break;
                    case R.id.schedule_Button_SmsEmailIcon:
                        Toast.makeText( this, getString(R.string.primaryTask_Drag_Share) , Toast.LENGTH_SHORT ).show( );
                        break;
                    case R.id.schedule_Button_PlogIcon:
                        intent = new Intent( this, Plog.class );
                        intent.putExtra( "YEAR", m_Year );
                        intent.putExtra( "MONTH", m_Month );
                        intent.putExtra( "DAY", m_Day );
                        intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
                        startActivity( intent );
                        finish();
                        break;
                    case R.id.schedule_Button_PrimaryTaskIcon:
                        intent = new Intent( this, PrimaryTask.class );
                        intent.putExtra( "YEAR", m_Year );
                        intent.putExtra( "MONTH", m_Month );
                        intent.putExtra( "DAY", m_Day );
                        intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
                        startActivity( intent );
                        finish();
                        break;
                    case R.id.schedule_Button_MajorTaskIcon:
                        startActivity( new Intent( this, MajorTask.class) );
                        finish();
                        break;
                    case R.id.schedule_LinearLayout_MainMenu:
                        intent = new Intent( this, Main.class );
                        intent.putExtra( "VIEW", 1 );
                        intent.putExtra( "YEAR", m_Year );
                        intent.putExtra( "MONTH", m_Month );
                        intent.putExtra( "DAY", m_Day );
                        startActivity( intent );
                        finish( );
                        break;
                    }
                }
                break;
        }

        // 전체화면과 Icon Menu 컨트롤(표기)
        if ((event.getAction() == MotionEvent.ACTION_MOVE && m_IsReachedToIconMenu && !m_IsFullScreenMode) == true) {
            m_ImageView_FingerTrace.setVisibility(View.VISIBLE);
            AbsoluteLayout.LayoutParams fingertraceparambtn = (AbsoluteLayout.LayoutParams) (m_ImageView_FingerTrace
                    .getLayoutParams());
            fingertraceparambtn.x = (int) x - (int) (45 * density);// 터치한손가락에
            // 45설정하는
            // 이유는
            // 이미지가
            // 동그라미여서
            // 손가락이
            // 오른쪽으로
            // 치우치기
            // 때문에..
            fingertraceparambtn.y = (int) y + (int) (35 * density);

            if (Allday_List_View != 0) {
                fingertraceparambtn.y += (int) (50 * density);
            }

            m_ImageView_FingerTrace.setLayoutParams(fingertraceparambtn);

            if (original_y > height - (int) (Allday_List_View == 0 ? 230 * density : 280 * density)) {
                if (original_x < (int) (40 * density)) {
                    // 좌로
                    m_CountDownTimer_Hor_Scroll = new CountDownTimer(m_MillisInFuture,
                            m_CountDownInterval) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }
                        @Override
                        public void onFinish() {
                            m_CountDownTimer_Hor_Scroll.start();
                        }
                    };
                    m_CountDownTimer_Hor_Scroll.start();
                } else if (original_x > (int) (250 * density)) {

                    // 우로
                    m_CountDownTimer_Hor_Scroll = new CountDownTimer(m_MillisInFuture,
                            m_CountDownInterval) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }
                        @Override
                        public void onFinish() {
                            m_CountDownTimer_Hor_Scroll.start();
                        }
                    };
                    m_CountDownTimer_Hor_Scroll.start();
                } else {
                    if (m_CountDownTimer_Hor_Scroll != null) {
                        m_CountDownTimer_Hor_Scroll.cancel();
                    }
                }

            } else {
                if (m_CountDownTimer_Hor_Scroll != null) {
                    m_CountDownTimer_Hor_Scroll.cancel();
                }
            }

        } else {
            m_ImageView_FingerTrace.setVisibility(View.GONE);
        }

        // Every path that reaches here reports the event as consumed.
        return true;
    }

    /**
     * Back opens Main with VIEW 1 and the date from the intent this activity was started with, not
     * the day currently shown, then finishes.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, Main.class);
        Intent view_gubun = getIntent();

        int view = 1;
        int year = view_gubun.getIntExtra("YEAR", 0);
        int month = view_gubun.getIntExtra("MONTH", 0);
        int day = view_gubun.getIntExtra("DAY", 0);

        intent.putExtra("VIEW", view);
        intent.putExtra("YEAR", year);
        intent.putExtra("MONTH", month);
        intent.putExtra("DAY", day);

        startActivity(intent);
        finish();

        super.onBackPressed();
    }

    /**
     * 반복 끝일자 구하기
     *
     * @return 현재 날짜 전날에 기존 반복 종료 시각을 붙인 값 (yyyyMMddHHmmss)
     */
    private StringBuilder getEndDate() {
        // The stored end date is a 14-digit yyyyMMddHHmmss value, or 0. Only its HHmmss part
        // is kept. A stored end date of 0 has no time, so the end of the day is used.
        String time = m_Before_Repetition_EndDate.toString();
        // Worked example: with shown day 2010-07-12 and a stored end date 20101231183000, the
        // result is 20100711183000; with a stored 0 it is 20100711235959. The day before comes
        // from Calendar.add, so 2010-03-01 steps back to 20100228.
        time = m_Before_Repetition_EndDate != 0 ? time.substring(8, 14) : "235959";

        // Works on a clone, so m_Calendar itself is not changed.
        Calendar c = (Calendar) m_Calendar.clone();
        c.set(m_Year, m_Month, m_Day);
        c.add(Calendar.DATE, -1);
        StringBuilder end = new StringBuilder();
        end.append(c.get(Calendar.YEAR))
                .append(ApplicationBase.pad(c.get(Calendar.MONTH) + 1))
                .append(ApplicationBase.pad(c.get(Calendar.DATE)))
                .append(time);

        return end;
    }

    /**
     * 특정 파트만 수정시
     * <p>
     * 그루핑 설정하기 위한 값을 구함. <br>
     * 분리전 기존 일정은 마지막 날로 수정하여 분리 잘라낸 부분은 새롭게 데이터를 입력함. <br>
     * 특정 파트만 해제시 기존 값을 그대로 살림.
     *
     * @param select 0~3 (0:시작기점, 1:선택된 값만, 2:이전, 3:이후)
     * @param position 입력하려는 데이터가 들어간 선택된 공간의 포지션값
     */
    private void repeatScheduleEditOne(int select, int position) {
        // Copies the series fields before any write, because the select 0 and 3 branches write
        // them into new rows.
        m_Before_Content = this.m_Schedule_DB[position].Content;
        m_Before_Repetition_Idx = this.m_Schedule_DB[position].Repeat;
        m_Before_Repetition_Time = this.m_Schedule_DB[position].RepeatTime;
        m_Before_Repetition_WeekOrder = this.m_Schedule_DB[position].RepeatWeekOrder;
        m_Before_Repetition_DayOfWeek = this.m_Schedule_DB[position].RepeatDayOfWeek;
        // RepeatEndDate must be numeric text here; Long.parseLong throws for null or non-numeric
        // text.
        m_Before_Repetition_EndDate = Long.parseLong(this.m_Schedule_DB[position].RepeatEndDate);
        m_Before_Allday = this.m_Schedule_DB[position].Allday;
        m_Before_Category = this.m_Schedule_DB[position].Category;
        m_Before_Alarm = this.m_Schedule_DB[position].Alarm;
        m_Before_CalendarType = this.m_Schedule_DB[position].CalendarType;
        m_Before_repeatenddateset = this.m_Schedule_DB[position].RepeatEnddateSet;

        ContentValues values = new ContentValues();

        // currday is the yyyyMMdd of the shown day. start and end first join it with the series'
        // own HHmmss, which identifies the occurrence being masked.
        String currday = m_Year + ApplicationBase.pad(m_Month + 1) + ApplicationBase.pad(m_Day);
        StringBuilder start = new StringBuilder();
        StringBuilder end = new StringBuilder();
        start.append(currday);
        end.append(currday);
        start.append(this.m_Schedule_DB[position].StartTime.substring(8, 14));
        end.append(this.m_Schedule_DB[position].EndTime.substring(8, 14));

        int hour;
        int hOld;
        int MinOld;
        int min;

        // select 1 hides this day's occurrence by adding a Mask row with DataType 2. The row
        // points at the series through RepeatFK and has ChildFK 0, since nothing replaces the
        // occurrence.
        if (select == 1) {
            values.put("DataType", 2);
            values.put("RepeatFK", this.m_Schedule_DB[position].Phonedatakey);
            values.put("ChildFK", 0);
            values.put("ModifyTime", SystemDateFormat.getSystemNow());
            values.put("StartDay", start.toString());
            values.put("EndDay", end.toString());
            values.put("IsDelete", 0);
            DBadapteropen();
            m_DBAdapter_Schedule.insert("Mask", null, values);
            DBadapterClose();
        } else if (select == 0) {
            // select 0 moves this day's occurrence. A new one-off row gets times read from the
            // dragged block, and a Mask row hides the original occurrence with ChildFK set to the
            // new row's GUIDKey. The position is read through mButtonindex, so the block must
            // still be where it was dropped.
            AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.m_button_layout[mButtonindex].getLayoutParams();

            hOld = Integer.parseInt(ApplicationBase.pad(params.y / (int) (60 * density)));

            hour = Integer.parseInt(ApplicationBase.pad((params.y + params.height) / (int) (60 * density)));

            MinOld = params.y % (int) (60 * density) >= (int) (30 * density) ? 30 : 0;
            min = ((params.y + params.height) % (int) (60 * density)) >= (int) (30 * density) ? 30
                    : 0;

            //날짜 오날값+1로 설정됨. - 1 기존값 +1
            if (hour == 24) {
                hour = 23;
                min = 59;
            }

            //정리..
            start.delete(0, start.length());
            end.delete(0, end.length());

            start.append(currday)
                    .append(ApplicationBase.pad(hOld))
                    .append(ApplicationBase.pad(MinOld))
                    .append("00");
            end.append(currday)
                    .append(ApplicationBase.pad(hour))
                    .append(ApplicationBase.pad(min))
                    .append("00");

            values.put("CreateTime", SystemDateFormat.getSystemNow());
            values.put("ModifyTime", SystemDateFormat.getSystemNow());
            values.put("Content", m_Before_Content);
            values.put("StartTime", start.toString());
            values.put("EndTime", end.toString());
            values.put("IsSetRepeatEndTime", m_Before_repeatenddateset);
            values.put("Repeat", 0);
            values.put("RepeatTime", 0);
            values.put("RepeatDayOfWeek", 0);
            values.put("RepeatWeekOrder", 0);
            values.put("RepeatStartDate", 0);
            values.put("RepeatEndDate", 0);
            values.put("IsDelete", 0);
            values.put("IsAllDay", m_Before_Allday);
            values.put("Category", m_Before_Category);
            values.put("Alarm", m_Before_Alarm);
            values.put("CalendarType", m_Before_CalendarType);

            DBadapteropen();
            // The row id that insert returns is used only to read back the GUIDKey stored for the
            // new row.
            long new_idx = m_DBAdapter_Schedule.insert("Schedule", null, values);

            Cursor cursor_schedulekey = m_DBAdapter_Schedule.select("Schedule",
                    new String[]{"GUIDKey"},
                    "_id=" + new_idx, null, null, null, null);

            // Without that key no Mask row is written, and the new one-off row stands beside the
            // original occurrence.
            if (!(cursor_schedulekey == null || (cursor_schedulekey.getCount() <= 0))) {
                if (cursor_schedulekey.moveToFirst()) {
                    start.delete(0, start.length());
                    end.delete(0, end.length());

                    start.append(currday).append(this.m_Schedule_DB[position].StartTime.substring(8, 14));
                    end.append(currday).append(this.m_Schedule_DB[position].EndTime.substring(8, 14));
                    values.clear();

                    values.put("DataType", 2);
                    values.put("RepeatFK", this.m_Schedule_DB[position].Phonedatakey);
                    values.put("ChildFK", cursor_schedulekey.getString(cursor_schedulekey
                            .getColumnIndex("GUIDKey")));
                    values.put("ModifyTime", SystemDateFormat.getSystemNow());
                    values.put("StartDay", start.toString());
                    values.put("EndDay", end.toString());
                    values.put("IsDelete", 0);
                    m_DBAdapter_Schedule.insert("Mask", null, values);
                }
            }
            DBadapterClose();
        } else if (select == 2 || select == 3) {
            // select 2 and 3 end the series on the day before the shown day, keeping its stored
            // end time. select 3 then starts a new series on the shown day with the dropped times
            // and the saved repeat rule.
            values.put("IsSetRepeatEndTime", 1);
            values.put("RepeatEndDate", getEndDate().toString());
            values.put("ModifyTime", SystemDateFormat.getSystemNow());
            String where = "_id=" + this.m_Schedule_DB[position].ID + " and "
                    + "GUIDKey='"
                    + this.m_Schedule_DB[position].Phonedatakey + "'";
            DBadapteropen();
            m_DBAdapter_Schedule.update("Schedule", values,
                    where, null);
            DBadapterClose();

            if (select == 3) {
                AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.m_button_layout[mButtonindex].getLayoutParams();

                hOld = Integer.parseInt(ApplicationBase.pad(params.y / (int) (60 * density)));
                MinOld = params.y % (int) (60 * density) >= (int) (30 * density) ? 30 : 0;

                hour = Integer.parseInt(ApplicationBase.pad((params.y + params.height) / (int) (60 * density)));

                min = (params.y + params.height) % (int) (60 * density) >= (int) (30 * density) ? 30
                        : 0;

                if (hour == 24) {
                    hour = 23;
                    min = 59;
                }

                //정리..
                start.delete(0, start.length());
                end.delete(0, end.length());

                start.append(currday).append(ApplicationBase.pad(hOld)).append(ApplicationBase.pad(MinOld)).append("00");
                end.append(currday).append(ApplicationBase.pad(hour)).append(ApplicationBase.pad(min)).append("00");

                values.clear();

                values.put("CreateTime", SystemDateFormat.getSystemNow());
                values.put("ModifyTime", SystemDateFormat.getSystemNow());
                values.put("Content", m_Before_Content);
                values.put("StartTime", start.toString());
                values.put("EndTime", end.toString());
                values.put("IsSetRepeatEndTime", m_Before_repeatenddateset);
                values.put("Repeat", m_Before_Repetition_Idx);
                values.put("RepeatTime", m_Before_Repetition_Time);
                values.put("RepeatDayOfWeek", m_Before_Repetition_DayOfWeek);
                values.put("RepeatWeekOrder", m_Before_Repetition_WeekOrder);
                // The new series starts on the shown day at the new time, for example
                // 20100712093000, and keeps the old end date or none.
                values.put("RepeatStartDate", start.toString());
                if (m_Before_Repetition_EndDate != 0) {
                    values.put("RepeatEndDate", m_Before_Repetition_EndDate.toString());
                } else {
                    values.putNull("RepeatEndDate");
                }
                values.put("IsDelete", 0);
                values.put("IsAllDay", m_Before_Allday);
                values.put("Category", m_Before_Category);
                values.put("Alarm", m_Before_Alarm);
                values.put("CalendarType", m_Before_CalendarType);
                DBadapteropen();
                m_DBAdapter_Schedule.insert("Schedule", null, values);
                DBadapterClose();
            }
        }
        // Starts the alarm service after every branch so alarms follow the changed rows.
        alarmupdate();
    }

    /**
     * 그루핑 전체 수정시
     * <p>
     * select 값이 1일때 모든 그루핑 정보가 삭제됨.
     *
     * @param select   0~1 (0:시작기점, 1:선택된 값만)
     * @param position 입력하려는 데이터가 들어간 선택된 공간의 포지션값
     */
    private void repeatScheduleEditAll(int select, int position) {
        // select 1 marks the whole series deleted in one update.
        if (select == 1) {
            //수정된 데이터값을 저장
            ContentValues values = new ContentValues();

            values.put("ModifyTime", SystemDateFormat.getSystemNow());
            values.put("IsDelete", 1);

            String where = "_id=" + this.m_Schedule_DB[position].ID + " and "
                    + "GUIDKey='"
                    + this.m_Schedule_DB[position].Phonedatakey + "'";

            DBadapteropen();
            m_DBAdapter_Schedule.update("Schedule", values,
                    where, null);
            DBadapterClose();

        } else if (select == 0) {
            ContentValues values = new ContentValues();
            // select 0 applies the dragged block's new times to every occurrence. Local rows get a
            // new HHmmss in StartTime, EndTime and the repeat start and end dates. Google events
            // get a new dtstart and dtend and a rebuilt rrule.
            AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.m_button_layout[mButtonindex].getLayoutParams();

            StringBuilder start = new StringBuilder(), end = new StringBuilder(), repeatstart = new StringBuilder(), repeatend = new StringBuilder();

            start.append(this.m_Schedule_DB[position].StartTime);
            end.append(this.m_Schedule_DB[position].EndTime);
            repeatstart.append(this.m_Schedule_DB[position].RepeatStartDate);
            repeatend.append(this.m_Schedule_DB[position].RepeatEndDate);

            // The same pixel-to-time rounding as a single drop: y 1140 with y+height 1260 at
            // density 2 gives 09:30 to 10:30.
            int hOld = Integer.parseInt(ApplicationBase.pad(params.y / (int) (60 * density)));
            int hour = Integer.parseInt(ApplicationBase.pad((params.y + params.height) / (int) (60 * density)));
            int MinOld = params.y % (int) (60 * density) >= (int) (30 * density) ? 30 : 0;
            int min = ((params.y + params.height) % (int) (60 * density)) >= (int) (30 * density) ? 30
                    : 0;

            //날짜 오날값+1로 설정됨. - 1 기존값 +1
            if (hour == 24) {
                hour = 23;
                min = 59;
            }

            //정리..
            if(!this.m_Schedule_DB[position].isGoogleCalendar) {
                // Characters 8 to 14 are the HHmmss part. Only the time is replaced, and the
                // stored dates stay. This needs all four strings to be at least 14 characters
                // long, except a missing repeat end date, which is left unset.
                start.delete(8, 14);
                end.delete(8, 14);
                repeatstart.delete(8, 14);
                if (this.m_Schedule_DB[position].RepeatEndDate != null) repeatend.delete(8, 14);

                // Example: StartTime 20100705090000 with a drop at 09:30 becomes 20100705093000,
                // and the repeat end date keeps its date but takes the new end time.
                start.append(ApplicationBase.pad(hOld)).append(ApplicationBase.pad(MinOld))
                        .append("00");
                end.append(ApplicationBase.pad(hour)).append(ApplicationBase.pad(min))
                        .append("00");

                repeatstart.append(ApplicationBase.pad(hOld)).append(ApplicationBase.pad(MinOld))
                        .append("00");
                repeatend.append(ApplicationBase.pad(hour)).append(ApplicationBase.pad(min))
                        .append("00");

                values.put("StartTime", start.toString());
                values.put("EndTime", end.toString());
                values.put("ModifyTime", SystemDateFormat.getSystemNow());
                values.put("RepeatStartDate", repeatstart.toString());
                if (this.m_Schedule_DB[position].RepeatEndDate != null) values.put("RepeatEndDate", repeatend.toString());
                DBadapteropen();
                m_DBAdapter_Schedule.update("Schedule", values,
                        "_id=" + this.m_Schedule_DB[position].ID + " and "
                                + "GUIDKey='"
                                + this.m_Schedule_DB[position].Phonedatakey + "'", null);
                DBadapterClose();
            } else {
                ContentValues values_google = new ContentValues();
                //yyyyMMddHHmmss

                Calendar beginTime = Calendar.getInstance();
                // Begin and end both use the stored start date with the new times.
                int year = Integer.parseInt(start.substring(0,4));
                int month = Integer.parseInt(start.substring(4,6));
                int day = Integer.parseInt(start.substring(6,8));

                beginTime.set(year, month - 1, day);
                beginTime.set(Calendar.HOUR_OF_DAY, hOld);
                beginTime.set(Calendar.MINUTE, MinOld);
                beginTime.set(Calendar.SECOND, 0);
                beginTime.set(Calendar.MILLISECOND, 0);

                Calendar endTime = (Calendar) beginTime.clone();
                endTime.set(Calendar.HOUR_OF_DAY, hour);
                endTime.set(Calendar.MINUTE, min);
                endTime.set(Calendar.SECOND, 0);
                endTime.set(Calendar.MILLISECOND, 0);

                if(this.m_Schedule_DB[position].Allday == 1) {
                    //종일 이벤트의 경우 설정된 시간이 올바르지 않음
                    // UTC-0 timezone ( local time에서 9시간만큼 빼면 된다. )
                    beginTime.set(Calendar.HOUR_OF_DAY, 9);
                    beginTime.set(Calendar.MINUTE, 0);
                    beginTime.set(Calendar.SECOND, 0);
                    beginTime.set(Calendar.MILLISECOND, 0);
                    // All-day events again span 9:00 to 9:00 the next day in local time, with UTC
                    // as the event time zone.
                    values_google.put("dtstart", beginTime.getTimeInMillis());

                    endTime.add(Calendar.DAY_OF_MONTH, 1);
                    endTime.set(Calendar.HOUR_OF_DAY, 9);
                    endTime.set(Calendar.MINUTE, 0);
                    endTime.set(Calendar.SECOND, 0);
                    endTime.set(Calendar.MILLISECOND, 0);
                    values_google.put("dtend", endTime.getTimeInMillis());
                    values_google.put("eventTimezone", "UTC");//이벤트 타임존
                } else {
                    // Timed events are written under the upper-case DTSTART and DTEND keys plus a
                    // duration in seconds; 09:30 to 10:30 gives P3600S.
                    values_google.put("DTSTART", beginTime.getTimeInMillis());
                    values_google.put("DTEND", endTime.getTimeInMillis());

                    long duration = (endTime.getTimeInMillis() - beginTime.getTimeInMillis()) / 1000;
                    values_google.put("duration", "P"+duration+ "S");

                    String rrule_result = null;

                    // The rule is rebuilt from Repeat: 1 is daily, 2 weekly on the days in
                    // RepeatDayOfWeek, 3 monthly on RepeatDay, 4 monthly on the n-th weekday of
                    // the start date, and 5 yearly. Other Repeat values put no rrule.
                    if(this.m_Schedule_DB[position].Repeat == 1) {
                        rrule_result = "FREQ=DAILY;WKST=SU";
                    } else if(this.m_Schedule_DB[position].Repeat == 2) {
                        //BYDAY에 각 요일 표시 ( "SU", "MO", ... )
                        rrule_result = "FREQ=WEEKLY;WKST=SU;BYDAY=";

                        String SelectedExtraDay = "";
                        // RepeatDayOfWeek is a bit mask read left to right after zero-padding to
                        // seven digits, so the 64 bit is Sunday and the 1 bit is Saturday. For
                        // example, 34 is 100010, which pads to 0100010 and gives MO and FR.
                        String SelectedExtraDay_temp = Integer.toBinaryString(this.m_Schedule_DB[position].RepeatDayOfWeek);

                        int SelectedExtraDay_temp_size = SelectedExtraDay_temp.length();
                        if(SelectedExtraDay_temp_size < 7) {
                            for(int i=0; i < (7-SelectedExtraDay_temp_size); i++) {
                                SelectedExtraDay = SelectedExtraDay.concat("0");
                            }
                            SelectedExtraDay = SelectedExtraDay.concat(Integer.toBinaryString(this.m_Schedule_DB[position].RepeatDayOfWeek));
                        } else {
                            SelectedExtraDay = SelectedExtraDay_temp;
                        }

                        if(SelectedExtraDay.substring(0, 1).equals("1"))
                            rrule_result = rrule_result.concat("SU,");
                        if(SelectedExtraDay.substring(1, 2).equals("1"))
                            rrule_result = rrule_result.concat("MO,");
                        if(SelectedExtraDay.substring(2, 3).equals("1"))
                            rrule_result = rrule_result.concat("TU,");
                        if(SelectedExtraDay.substring(3, 4).equals("1"))
                            rrule_result = rrule_result.concat("WE,");
                        if(SelectedExtraDay.substring(4, 5).equals("1"))
                            rrule_result = rrule_result.concat("TH,");
                        if(SelectedExtraDay.substring(5, 6).equals("1"))
                            rrule_result = rrule_result.concat("FR,");
                        if(SelectedExtraDay.substring(6, 7).equals("1"))
                            rrule_result = rrule_result.concat("SA,");

                        // 마지막 한 글자를 잘라냄
                        int rrule_size = rrule_result.length();
                        // Copies every character except the last, which drops the trailing comma:
                        // BYDAY=MO,FR, becomes BYDAY=MO,FR.
                        String rrule_temp = "";
                        for (int i = 0; i < rrule_size-1; i++) {
                            rrule_temp = rrule_temp.concat(rrule_result.substring(i, i+1));
                        }
                        rrule_result = rrule_temp;
                    } else if ((this.m_Schedule_DB[position].Repeat == 3) || (this.m_Schedule_DB[position].Repeat == 4)) {

                        rrule_result = "FREQ=MONTHLY";
                        if(this.m_Schedule_DB[position].Repeat == 3) {
                            rrule_result = rrule_result.concat(";BYMONTHDAY="+this.m_Schedule_DB[position].RepeatDay+";");
                        } else if(this.m_Schedule_DB[position].Repeat == 4) {
                            // Week order 5 is written as -1, the last such weekday of the month,
                            // and the weekday comes from the begin date. Order 2 with a Tuesday
                            // start gives BYDAY=2TU once the trailing comma is cut.
                            rrule_result = rrule_result.concat(";BYDAY="+(this.m_Schedule_DB[position].RepeatWeekOrder == 5 ? -1 : this.m_Schedule_DB[position].RepeatWeekOrder)
                                    + new String[]{"SU","MO","TU","WE","TH","FR","SA"}[beginTime.get(Calendar.DAY_OF_WEEK) - 1] + ",");

                            int rrule_size = rrule_result.length();
                            String rrule_temp = "";

                            for (int i = 0; i < rrule_size-1; i++) {
                                rrule_temp = rrule_temp.concat(rrule_result.substring(i, i+1));
                            }
                            rrule_result = rrule_temp;
                        }

                    } else if ((this.m_Schedule_DB[position].Repeat == 5) || (this.m_Schedule_DB[position].Repeat == 6)) {
                        // Only Repeat 5 sets a FREQ. For Repeat 6, rrule_result stays null and
                        // the stored rule is kept.
                        if(this.m_Schedule_DB[position].Repeat == 5) {
                            rrule_result = "FREQ=YEARLY";
                        }
                    }

                    // With an end date set, UNTIL uses the end date's yyyyMMdd and the repeat
                    // start time minus nine hours as HHmmss, followed by Z. For example, end date
                    // 20101231 with start time 100000 gives UNTIL=20101231T010000Z.
                    if(rrule_result != null && this.m_Schedule_DB[position].RepeatEnddateSet == 1) {
                        Calendar RepeatEndDate_temp = Calendar.getInstance();

                        String RepeatEndDate = String.valueOf(this.m_Schedule_DB[position].RepeatEndDate);
                        String RepeatStartDate = String.valueOf(this.m_Schedule_DB[position].RepeatStartDate);
                        RepeatEndDate_temp.set(Integer.parseInt(RepeatEndDate.substring(0, 4)),
                                Integer.parseInt(RepeatEndDate.substring(4, 6))-1,
                                Integer.parseInt(RepeatEndDate.substring(6, 8)),
                                Integer.parseInt(RepeatStartDate.substring(8, 10)),
                                Integer.parseInt(RepeatStartDate.substring(10, 12)),
                                Integer.parseInt(RepeatStartDate.substring(12, 14)));

                        RepeatEndDate_temp.add(Calendar.HOUR_OF_DAY, -9);

                        rrule_result = rrule_result.concat(";UNTIL=");
                        rrule_result = rrule_result.concat(RepeatEndDate.substring(0, 8)+"T");
                        rrule_result = rrule_result.concat(ApplicationBase.pad(RepeatEndDate_temp.get(Calendar.HOUR_OF_DAY)) + ApplicationBase.pad(RepeatEndDate_temp.get(Calendar.MINUTE)) + ApplicationBase.pad(RepeatEndDate_temp.get(Calendar.SECOND)) + "Z");
                    }

                    // INTERVAL is added only when RepeatTime is above 1; RepeatTime 2 gives
                    // ;INTERVAL=2.
                    if(rrule_result != null && this.m_Schedule_DB[position].RepeatTime > 1) {
                        rrule_result = rrule_result.concat(";INTERVAL="+this.m_Schedule_DB[position].RepeatTime);
                    }

                    if(rrule_result != null) values_google.put("rrule", rrule_result);
                }
                // Updates the event row through eventsUri with the ID appended, then requests a
                // sync.
                Uri uri = Uri.withAppendedPath(GoogleCalendarDB.eventsUri, String.valueOf(this.m_Schedule_DB[position].ID));
                getContentResolver().update(uri, values_google, null, null);
                startsync();
            }
        }
        alarmupdate();
    }
    /**
     * Passes the application context to ApplicationBase.requestSync after each Google write.
     */
    private void startsync() {
        ApplicationBase.requestSync(getApplicationContext());
    }

    // mode 0: today, 1: previous day, 2: next day
    private void updateToday(int mode){
        // February's length is set for m_Year first, so stepping back from 1 March lands on the
        // right last day: 2024-03-01 goes to 2024-02-29 and 2023-03-01 to 2023-02-28. Day of week
        // steps with wrap-around, 1 back to 7 and 7 forward to 1. Mode 0 reads everything from the
        // current time.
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

                    m_Day  = m_DaysOfMonths[m_Month];
                } else {
                    m_Day--;
                }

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
        // Gregorian rule: a year divisible by 4 but not by 100, or divisible by 400, gets 29 days.
        // For example, 2000 gets 29, 1900 keeps 28 and 2023 keeps 28.
        m_DaysOfMonths[1] = 28;

        if(year % 4 == 0) {
            if(year % 100 == 0) {
                if(year % 400 == 0) {
                    m_DaysOfMonths[1] = 29;
                } else {
                    return;
                }

            } else {
                m_DaysOfMonths[1] = 29;
            }
        }
    }

    /**
     * Returns the shown date joined with 000000 when i is 0, or with 240000 otherwise, as a Long.
     * For 2010-07-12 that is 20100712000000 or 20100712240000.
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

    /**
     * Pressed colours: #e1deda for the navigation buttons (both layout and image) and #d8a56b for
     * the icon-bar targets.
     */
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
     * Resets all six icon-bar targets to #62503b, then restores #f2f0ec on the released navigation
     * button when the id is one of them.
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

	/**
	 * Single refresh entry point. It selects flipper child 0 for the timetable or 1 for the list,
	 * refills that child from the database, and updates the header. onResume, day changes, mode
	 * flips and dialogs all call it.
	 */
	private void viewmode_update()
	{
		if (m_IsTimeTableView)
		{
            m_TextView_ScheduleView.setText(getString(R.string.ScheduleTimetable));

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
        // Posting runs the scroll later on the UI thread instead of inside the current call. The
        // table scrolls so the hour's line sits 100 dp below the top; hour 9 at density 2 gives
        // (540-100)*2 = 880 px.
        m_ScrollView_Schedule.post(new Runnable()
        {	    	 
    	    public void run()
    	    {		
            	Calendar currentDate = Calendar.getInstance();
            	int hour;
            	
            	if (m_time == -1)
            		hour = currentDate.get(Calendar.HOUR_OF_DAY);
            	else
            		hour = m_time;
            			
        		m_ScrollView_Schedule.scrollTo(0, (int)((hour * 60 - 100) * density));
        		
        		updateCurrentTime();
            }
        });

	}
	
    /**
     * Places the current-time marker through the top padding of its frame: the hour's line at 60
     * dp per hour, minus half the marker's height, plus 30 dp after the half hour. At 14:45,
     * density 2 and a 20 px marker, that is 14*120 - 10 + 60 = 1730 px. Before the first layout,
     * getHeight returns 0 and no centring offset is applied.
     */
    private void updateCurrentTime() {    	
        Calendar currentDate = Calendar.getInstance();
        int overflow = 0;

        // Minute 30 itself adds nothing; minutes 31 to 59 add 30 dp.
        if(currentDate.get(Calendar.MINUTE) > 30)
        	overflow = (int)(30 * density);
        
        FrameLayout timelable = (FrameLayout)findViewById(R.id.schedule_FrameLayout_CurrentTime);
    		View image   = (View)findViewById(R.id.schedule_ImageView_CurrentTime);
        
    	int centerH = image.getHeight() / 2;   	
    	int currentH = currentDate.get(Calendar.HOUR_OF_DAY) * (int)(60 * density) - centerH + overflow;
    		
        timelable.setPadding(0, currentH, 0, 0);
    }
    
	/**
	 * Writes the shown date into the header, refreshes the hour labels, and colours the date by
	 * day type.
	 */
	private void set_date()
	{
		Calendar currentDate = Calendar.getInstance();

		currentDate.set(Calendar.YEAR, m_Year);
		currentDate.set(Calendar.MONTH, m_Month);
		currentDate.set(Calendar.DAY_OF_MONTH, m_Day);
		tDate.setText(m_Day+"");
		tDay.setText(SystemDateFormat.dateString(m_Context, currentDate, SystemDateFormat.DateformatType.EYM));
		m_Calendar_info.setText(SystemDateFormat.CalcLastWeek(currentDate));
		schedule_Time_Setting();
		
		// The static holiday table is read once, on first use.
		if(Holiday._holidaydb == null)
			new Holiday(this).readholiday();

        boolean bholiday = false;
		Holiday.holidayDB holidaydb = Holiday.checkHoliday(m_Year, m_Month, m_Day);
		
		if(holidaydb != null)
		{
            // A holiday counts when isholiday is 1 and m_Year lies between startyear and endyear,
            // where endyear 0 means no end year.
            if(holidaydb.isholiday == 1 && (holidaydb.endyear == 0 || holidaydb.endyear >= m_Year) && holidaydb.startyear <= m_Year)			
				bholiday = true;			
		}

		// Sundays and holidays get #c45e35, Saturdays #6c93d0 and other days #49423a. m_DayOfWeek
		// is used as stored and is not recomputed here.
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
        // Starts AlarmService after local writes that change times, alarms or deletion.
        Intent NotificationIntent = new Intent(this, AlarmService.class);
        startService(NotificationIntent);
	}    	
		
	/**
	 * The three export helpers open a registration screen with the entry's text as CONTENT and raw
	 * flag 11, the value of ACTIVITY_CREATE_BY_SCHEDULE, then finish this activity. The major task
	 * screen gets no date.
	 */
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
	 * Offers to copy a local entry into a writable Google calendar. It returns false for Google
	 * entries, and true for local ones even when no writable calendar exists and only a warning is
	 * shown.
	 */
	private boolean googleexport(int position, Long date, String content)
	{	
		int nRecordCount = 0;
		
		if (!m_Schedule_DB[position].isGoogleCalendar)
		{		
			// count calendars that are not read-only
			for (int i=0; i<GoogleCalendarDB.calcnt; i++)
			{
				if (GoogleCalendarDB.CalAccess[i] != 200)
					nRecordCount++;
			}

			if (nRecordCount == 0)
				Toast.makeText(m_Context, getString(R.string.schedule_google_id_warning), Toast.LENGTH_SHORT).show();
			else
			{		
				// Builds the dialog labels in calendar order while skipping CalAccess 200, so
				// position j in the dialog is the j-th such calendar.
				m_GoogleExportStrs = new String[nRecordCount];

	        	for (int i=0, j=0; i<GoogleCalendarDB.calcnt; i++)
	        	{	        		
	        		if (GoogleCalendarDB.CalAccess[i] != 200)
	        		{
	        			m_GoogleExportStrs[j] = GoogleCalendarDB.CalName[i];
	        			j++;
	        		}
	        	}
				
	        	// Dialog 5 maps the chosen label back to a calendar index by name.
	        	onCreateDialog(5, position);

	        }
			
			return true;	
		}
		else
			return false;
	}
	
	/**
	 * Shares the text through the system chooser; the toast appears when no app can take the
	 * intent.
	 */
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
	 * Routes a delete request. Repeating local entries with AccessLevel 200, and repeating Google
	 * entries without AccessLevel 700, get only a toast. Other repeating entries get dialog 3
	 * (local) or dialog 4 (Google). Non-repeating entries get dialog 2, which checks Google access
	 * itself.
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
