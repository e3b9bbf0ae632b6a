/*
 * Shows one month of schedules, primary tasks and plog entries, either as a 42-cell calendar grid
 * or as a scrolling day-by-day list, and routes taps to the matching editor screens. initView
 * reads the starting date from the launching intent and the saved view mode. onResume then runs
 * arrayset to load the month's per-cell records through ScheduleCount, rebuilds both adapters and
 * draws the current mode. Every gesture goes through onTouch, which changes months on horizontal
 * swipes, hides or shows the header on vertical swipes, flips list and calendar on taps of the
 * label strip, and moves or acts on the focused date. m_Calendar stays on day 1 of the shown month
 * while the m_Focus fields hold the selected day, and the grid, the focused-day list and the
 * full-month list all index m_Monthly_DB by grid position.
 */
package com.weltelor.fpactivity21demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils.TruncateAt;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelor.fpactivity21demo.db.PlogDB;
import com.weltelor.fpactivity21demo.manager.db.MonthlyManager;
import com.weltelor.fpactivity21demo.manager.db.PrimaryManager;
import com.weltelor.fpactivity21demo.manager.db.ScheduleManager;
import com.weltelor.fpactivity21demo.utils.ApplicationBase;
import com.weltelor.fpactivity21demo.utils.SharedPreferencesHelper;
import com.weltelor.fpactivity21demo.utils.SystemDateFormat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The activity is its own touch listener: the titles, header, buttons, filter toggles and every
 * grid cell register it, so all touch handling meets in onTouch.
 */
public class ScheduleMonthly extends BaseActivity implements View.OnTouchListener, CalendarsColumns, EventsColumns {

	String TAG = "ScheduleMonthly";
 
	private RelativeLayout m_RelativeLayout;
	private LinearLayout m_ViewFlipper_Schedule;
	private LinearLayout m_LinearLayout_ScheduleMonthlyCalendar;
	private LinearLayout m_LinearLayout_ScheduleMonthlyAllList;
	private GridView m_ScheduleMonthlyGrid;
	private ListView m_ScheduleMonthlyList;

	private TextView m_TextView_YearTitle, m_TextView_MonthTitle;

	private ImageView m_ImageButton_homebutton;
	private ImageView m_ImageButton_registbutton;
	private LinearLayout m_LinearLayout_homebutton;
	private LinearLayout m_LinearLayout_registbutton;
	private LinearLayout m_LinearLayout_ScheduleMonthlyLabel;

	private ImageView m_ScheduleMonthly_TitleIcon;
	private TextView m_TextView_ScheduleMonthlyView;
	private TextView m_TextView1;
	
    private ImageView mPrimary_icon;
    private ImageView mSchedule_icon ;
    private ImageView mPlog_icon;

	/**
	 * Tag of the view last passed to onTouch; grid cells carry a Calendar here, and the cast
	 * assumes any tag present on a registered view is one.
	 */
	private Calendar CalendarTag = null;
	/**
	 * Six weeks of seven days: the fixed cell count of the grid and the length of the per-cell
	 * arrays indexed by grid position.
	 */
	private final int MAX_BLOCK = 6 * 7;

	/**
	 * Length of the shown month; with m_StartPos and m_EndPos, the first and last grid positions
	 * that belong to it, it is set by arrayset.
	 */
	private int m_DaysInMonth;
	private int m_StartPos;
	private int m_EndPos;

	/**
	 * Focus states passed to onCreateCalendarBgImage; FOCUS_SET_ID shades the cell and shows its
	 * lunar date.
	 */
	private final int FOCUS_SET_ID = 0;
	private final int FOCUS_UNSET_ID = 1;

	/**
	 * Index picked in whichever single-choice dialog is open; it is static and shared by every
	 * dialog, so each dialog resets it to 0 to match its preselected first item.
	 */
	private static int m_SelectedDialogItem = 0;
	/**
	 * Display density taken in onCreate; drawing code writes sizes in dp and multiplies by it, so
	 * 17 dp at density 2.0 becomes 34 px.
	 */
	private static float density;
	private String[] m_EditSelectionStrs = null;

	/**
	 * Choices of the repeat-edit dialog in the order onDialogpopup tests them: 0 this occurrence,
	 * 1 all occurrences, 2 this and later ones.
	 */
	private String[] m_EditSelectionrepeat = new String[3];
	/**
	 * The Google dialog offers only the apply-to-all choice, at index 0.
	 */
	private String[] m_EditSelectionrepeat_google = new String[1];
	
	/**
	 * Dialog kinds passed to onDialogpopup, whose switch matches them by their numeric values.
	 */
	private final int EDIT_DIALOG_PRIMARYTASK = 1;
	private final int EDIT_DIALOG_SCHEDULE = 2;
	private final int EDIT_DIALOG_GOOGLE = 3;
	private final int EDIT_DIALOG_PLOG = 4;
	
	protected int m_Before_Repetition_Set_EndDate;
    
	/**
	 * Static flag raised by setDate when an activity result brings back a date.
	 */
	public static boolean isDailyMove = false;

	private final int ACTIVITY_CREATE = 0;
	private final int ACTIVITY_EDIT = 1;
	private final int ACTIVITY_EDIT_ONE = 2;
	private final int ACTIVITY_EDIT_ALL = 3;
	private final int ACTIVITY_EDIT_AFTER= 4;
	/**
	 * Text colors per weekday, indexed by Day - 1: listdraw uses entry 0 for Day 1, entry 6 for
	 * Day 7 and entry 1 otherwise, while the grid indexes all seven directly, so Day must lie in 1
	 * to 7.
	 */
	private int[] m_WeekColorIds = new int[] { Color.parseColor("#c45e35"), Color.parseColor("#49423a"),
			Color.parseColor("#49423a"), Color.parseColor("#49423a"), Color.parseColor("#49423a"),
			Color.parseColor("#49423a"), Color.parseColor("#6c93d0") };

	private Context m_Context = this;

	/**
	 * First day of the shown month. arrayset takes m_StartPos from its weekday, so code that
	 * changes the month sets the day to 1 before calling arrayset.
	 */
	private Calendar m_Calendar = null;
	/**
	 * Fresh system time on each onResume, handed to SystemDateFormat.CalcLastWeek for the
	 * calendar_info text.
	 */
	private Calendar m_CalendarWeek = null;
	
	public  boolean isExpandedPrimaryMode = false;
	public  boolean isExpandedScheduleMode = false;
	public  boolean isShowMajor = false;
	public  boolean isMajorMoveMode = false;

	/**
	 * True while the header is hidden by an upward swipe; the list padding in
	 * initScheduleMonthlyListAdapter then leaves the header height out of its calculation.
	 */
	public boolean m_IsFullView = false;
	
	/**
	 * Selected day: it decides which cell is shaded, which day the focused-day list shows, where
	 * the date picker starts and which date the edit dialogs pass on.
	 */
	private int m_FocusCalendarYear;
	private int m_FocusCalendarMonth;
	private int m_FocusCalendarDate;

	/**
	 * Date from the launching or new intent, or the current date when extras are absent; swipes
	 * try to keep its day number and the list highlights it.
	 */
	private int m_TodayCalendarYear;
	private int m_TodayCalendarMonth;
	private int m_TodayCalendarDate;
	/**
	 * Static copy of the date last stored by setDate, read when a 1004 result arrives.
	 */
	private static int mTodayYear;
	private static int mTodayMonth;
	private static int mTodayDate;

    private LinearLayout gridview_item_layout;
	
	private PrimaryTask mPrimaryTask = null ;

	/**
	 * One Calendar per grid cell, rebuilt by the grid adapter each time the cell is drawn and set
	 * as that cell's tag.
	 */
	private Calendar[] m_CalendarTag = new Calendar[MAX_BLOCK];
	/**
	 * m_bCountDownTimer is true while a long press on a title is being timed; m_Calendarpopup is
	 * true once that long press opened the date picker.
	 */
	private boolean m_bCountDownTimer = false;
	private boolean m_Calendarpopup = false;


	/**
	 * Per-cell records from ScheduleCount, indexed by grid position 0 to 41; each holds its cell's
	 * Year, Month, Date and Day plus per-kind counts, ids and content strings.
	 */
	private MonthlyManager[] m_Monthly_DB = new MonthlyManager[MAX_BLOCK];
	/**
	 * Entry tables for the loaded month, searched linearly by ID; DBScheduleCnt, DBPrimaryCnt and
	 * DBPlogCnt give how many slots of each are filled.
	 */
	private ScheduleManager[] m_Schedule_DB;
	private PrimaryManager[] m_Primary_DB;
	private PlogDB[] m_Plog_DB;
    private int DBScheduleCnt=0;
    private int DBPrimaryCnt=0;
    private int DBPlogCnt=0;
      

	int m_StartYear = 0;
	int m_StartMonth = 0;
	int m_StartDate = 0;
	int m_EndYear = 0;
	int m_EndMonth = 0;
	int m_EndDate = 0;
  
	/**
	 * Touch coordinates in the touched view's own space, recorded on ACTION_DOWN and ACTION_UP to
	 * tell swipes from taps.
	 */
	private float m_StartX;
	private float m_StartY;
	private float m_EndX;
	private float m_EndY;

	/**
	 * Static, so the list or calendar choice carries over to later instances; initView overwrites
	 * it only when the saved preference is TABLEVIEW or LISTVIEW.
	 */
	private static boolean m_IsListView = false;
	private final int SDK_VERSION = Build.VERSION.SDK_INT;
	
	ScrollView allListlayout;

	private Locale systemLocale = null;
	private String strLanguage = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isArmCheck=false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_monthly);

		m_Context = this;
		systemLocale = m_Context.getResources().getConfiguration().locale;
        strLanguage = systemLocale.getLanguage();
        
		// Density read here scales every dp size used by listdraw and the list padding in
		// initScheduleMonthlyListAdapter.
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		density = outMetrics.density;

		// Labels of the add menu in onCreateDialog2; their order must match its choice indexes: 0
		// the day view, 1 primary task, 2 schedule, anything else plog.
		m_EditSelectionStrs = getResources().getStringArray(R.array.schedule_monthly_select);
		m_EditSelectionrepeat[0] = getString(R.string.schedule_select_apply);
	    m_EditSelectionrepeat[1] = getString(R.string.schedule_all_apply);
	    m_EditSelectionrepeat[2] = getString(R.string.schedule_select_after_apply);
	    m_EditSelectionrepeat_google[0] = getString(R.string.schedule_all_apply);
	    
		// initView must come first: it binds the views and sets m_Calendar and the focus, which
		// onResume's arrayset and the adapters read.
		initView();
		// All three filters start switched on; grid and list drawing read isSelected on these
		// icons as the filter flags.
		initListButtonState();

	}

	/**
	 * Shows the calendar grid when pMode is false and the full-month list when true, updating the
	 * mode label and icon. The list is rebuilt by listdraw on every call, so callers also use this
	 * as the list refresh after data or filter changes.
	 */
	private void initViewMode(boolean pMode) {
		if (pMode == false) {
			m_TextView_ScheduleMonthlyView.setText(" : " + getString(R.string.ShowCalendar));

			m_ScheduleMonthly_TitleIcon.setBackgroundResource(R.drawable.icon_month_all);

			m_LinearLayout_ScheduleMonthlyCalendar.setVisibility(View.VISIBLE);
			m_LinearLayout_ScheduleMonthlyAllList.setVisibility(View.GONE);
		} else {
			m_TextView_ScheduleMonthlyView.setText(" : " + getString(R.string.ShowList));
			m_ScheduleMonthly_TitleIcon.setBackgroundResource(R.drawable.icon_view_list);

			m_LinearLayout_ScheduleMonthlyCalendar.setVisibility(View.GONE);
			m_LinearLayout_ScheduleMonthlyAllList.setVisibility(View.VISIBLE);
			listdraw();
		}
	}

	@Override
	public void onBackPressed() {
		// Returns to Main in view 1 with the YEAR, MONTH and DAY this activity was launched with,
		// not the month now shown; missing extras become 0.
		final Intent intent = new Intent(this, Main.class);
		Intent i = this.getIntent();

		intent.putExtra("VIEW", 1);
		intent.putExtra("YEAR", i.getIntExtra("YEAR", 0));
		intent.putExtra("MONTH", i.getIntExtra("MONTH", 0));
		intent.putExtra("DAY", i.getIntExtra("DAY", 0));
		startActivity(intent);
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reload comes before the adapters and the redraw: arrayset recomputes the grid positions
		// and replaces m_Monthly_DB and the entry tables that both adapters and listdraw read.
		arrayset();
		initList();
		initViewMode(m_IsListView);

		m_CalendarWeek = Calendar.getInstance(); 
		m_TextView1.setText(SystemDateFormat.CalcLastWeek(m_CalendarWeek));		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Intent intent = data;

		// Results for request codes 3003, 1051 and 1053 that carry an intent move the month to the
		// returned date through setDate, with a missing extra read as 0. The codes 1001, 1011 and
		// 1031 started from the add menu reach the default branch.
		switch (requestCode) {

		case (3003): {
			if (intent != null) {
				setDate(intent.getIntExtra("YEAR", 0), intent.getIntExtra("MONTH", 0), intent.getIntExtra("DAY", 0));
				
			}
			break;
		}
	    case (1051): {
	    	
	           if (intent != null) {
	        	   setDate(intent.getIntExtra("YEAR", 0), intent.getIntExtra("MONTH", 0), intent.getIntExtra("DAY", 0));
	           	}
	           break;
	    }
	    case (1053): {
	    	
	           if (intent != null) {
	        	   setDate(intent.getIntExtra("YEAR", 0), intent.getIntExtra("MONTH", 0), intent.getIntExtra("DAY", 0));
	           	}
	           break;
	    }
	    case (1004): {
          
    	       // Uses the date stored by the last setDate, with the month moved from Calendar's
    	       // 0-based value to 1-based.
    	       mPrimaryTask.postponeupdate(mTodayYear,mTodayMonth+1,mTodayDate);
	           break;
	    }
		
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}

	}
	
	/**
	 * Points m_Calendar at the given year, 0-based month and day and keeps them in the static
	 * mToday fields; field numbers 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH. Because
	 * onActivityResult runs before onResume, the redraw there picks up the new date.
	 */
	private void setDate(int year, int month, int day) {
		
		isDailyMove = true;
		m_Calendar = Calendar.getInstance();
		
		mTodayYear = year;
		mTodayMonth = month;
		mTodayDate = day;
		
		m_Calendar.set(1, year);
		m_Calendar.set(2, month);
		m_Calendar.set(5, day);
		
	}
	/**
	 * The selected state is the filter flag read during drawing, so each icon's background is set
	 * to match it.
	 */
	private void initListButtonState() {

		mPrimary_icon.setSelected(true);
		mSchedule_icon.setSelected(true);
		mPlog_icon.setSelected(true);		    
		
		mPrimary_icon.setBackgroundResource(R.drawable.icon_toggle_mt_s_on);			    
		mSchedule_icon.setBackgroundResource(R.drawable.icon_toggle_schedule_s_on);			    
		mPlog_icon.setBackgroundResource(R.drawable.icon_toggle_memo_s_on);	
	
	}
	
	/**
	 * Creates fresh grid and list adapters on each resume. The list adapter has no rows until
	 * setNotifyOnChange(true) builds m_ArrayList_MonthlyItem, which the two calls just below and
	 * the grid's focused cell both trigger.
	 */
	private void initList() {
		
		m_ScheduleMonthlyGrid = (GridView)findViewById(R.id.monthlyGridView);
		m_ScheduleMonthlyGrid.setAdapter(new ScheduleMonthlyGridAdapter(m_Context,
				R.layout.schedule_calendar_item));
		m_ScheduleMonthlyList = (ListView) findViewById(R.id.monthlyListView);
		m_ScheduleMonthlyList.setAdapter(new ScheduleMonthlyListAdapter(m_Context, R.layout.schedule_monthly_item));

		((ScheduleMonthlyGridAdapter) m_ScheduleMonthlyGrid.getAdapter()).setNotifyOnChange(true);
		((ScheduleMonthlyListAdapter) m_ScheduleMonthlyList.getAdapter()).setNotifyOnChange(true);

		// Rows come from m_ArrayList_MonthlyItem; a row with null content is a filler and opens
		// the add menu for the focused day. Otherwise kind 1 is a local schedule, 2 a Google
		// event, 3 a primary task and 4 a plog, as set in initScheduleMonthlyListAdapter.
		// Non-repeating items open their editor directly and repeating ones first ask which
		// occurrences to edit; an access level of 200 only shows the disable_edit toast.
		m_ScheduleMonthlyList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				MonthlyListItem p = m_ArrayList_MonthlyItem.get(position);
				Intent intent = new Intent(ScheduleMonthly.this, ScheduleRegistration.class);
				if (p.getContent() != null) {
					if (p.getAccess() != 200) {
						
						if (p.getKind() == 1) {
							if (p.getRepeat() == 0) {
								intent.putExtra("CALENDAR", "Franklin Planner");
								intent.putExtra("_id", Long.parseLong(p.getID()));
								intent.putExtra("GUIDKey", p.getPhonedatakey());
								intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								startActivity(intent);
								
							} else {
							    onDialogpopup(Long.parseLong(p.getID()),p.getPhonedatakey(),EDIT_DIALOG_SCHEDULE);	
							}

						} else if (p.getKind() == 2) {
							if (p.getRepeat() == 0) {
								
								// The Google editor needs the calendar name, so the row's ID is
								// matched again in m_Schedule_DB; the loop stops at the first
								// match.
								int i = 0;
								for (i = 0; i < DBScheduleCnt; i++) {
									if (m_Schedule_DB[i].ID == Long.parseLong(p.getID()))
										break;
								}
								String calname = m_Schedule_DB[i].CalName;

								intent.putExtra("CALENDAR", calname);
								intent.putExtra("GOOGLE_ID", Long.parseLong(p.getID()));
								intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								startActivity(intent);
								
							} else {
							    onDialogpopup(Long.parseLong(p.getID()),null,EDIT_DIALOG_GOOGLE);	
							}

						} else if (p.getKind() == 3) {
							Intent intent_PT = new Intent(ScheduleMonthly.this, PrimaryTaskRegistration.class);
							if (p.getRepeat() == 0) {
								intent_PT.putExtra("_id", Long.parseLong(p.getID()));
								intent_PT.putExtra("GUIDKey", p.getPhonedatakey());
								intent_PT.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								startActivity(intent_PT);
								
							} else {
							    onDialogpopup(Long.parseLong(p.getID()),p.getPhonedatakey(),EDIT_DIALOG_PRIMARYTASK);	
							}

						}else if (p.getKind() == 4) {
							Intent intent_Plog = new Intent(ScheduleMonthly.this, PlogRegistration.class);
							if (p.getRepeat() == 0) {
								intent_Plog.putExtra("_id", Long.parseLong(p.getID()));
								intent_Plog.putExtra("GUIDKey", p.getPhonedatakey());
								intent_Plog.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								startActivity(intent_Plog);
								
							} else {
							    onDialogpopup(Long.parseLong(p.getID()),p.getPhonedatakey(),EDIT_DIALOG_PLOG);	
							}

						}
					}else {
						Toast.makeText(m_Context, getString(R.string.disable_edit),
								Toast.LENGTH_SHORT).show();
					}
				}else{
					onCreateDialog2(m_FocusCalendarYear,m_FocusCalendarMonth,m_FocusCalendarDate);
				}
			}
		});
	}

	/**
	 * Reloads everything derived from m_Calendar: titles, grid positions and the month's data.
	 * Example: if day 1 falls on a Wednesday, DAY_OF_WEEK is 4 and m_StartPos is 3; a 30-day month
	 * gives m_EndPos 3 + 30 - 1 = 32, so cells 0 to 2 and 33 to 41 are drawn in the out-of-month
	 * gray.
	 */
	private void arrayset() {
		m_TextView_MonthTitle.setText(SystemDateFormat.dateString(m_Context, m_Calendar,
				SystemDateFormat.DateformatType.M_SHORT));

		m_TextView_YearTitle.setText(SystemDateFormat.dateString(m_Context, m_Calendar,
				SystemDateFormat.DateformatType.Y));

		final int previous_year = m_Calendar.get(Calendar.YEAR);
		final int next_year = m_Calendar.get(Calendar.YEAR);

		final int previous_month = m_Calendar.get(Calendar.MONTH);
		int next_month = (m_Calendar.get(Calendar.MONTH) + 1) + 1;

		if (previous_month == 0) {
		}

		if (next_month == 13) {
		}


		((Calendar) m_Calendar.clone()).add(Calendar.MONTH, -1);
		((Calendar) m_Calendar.clone()).add(Calendar.MONTH, 1);

		// Last day of the month: go to day 1, add a month, step back one day; its DAY_OF_MONTH is
		// the month's length, such as 28 for a non-leap February.
		Calendar CalendarClone = (Calendar) m_Calendar.clone();
		CalendarClone.set(5, 1);
		CalendarClone.add(Calendar.MONTH, 1);
		CalendarClone.add(Calendar.DAY_OF_MONTH, -1);

		// Holds only because m_Calendar sits on day 1; DAY_OF_WEEK runs from 1 for Sunday to 7, so
		// subtracting 1 gives the grid column of the first day.
		m_StartPos = m_Calendar.get(Calendar.DAY_OF_WEEK) - 1;
		m_DaysInMonth = CalendarClone.get(Calendar.DAY_OF_MONTH);
		m_EndPos = m_StartPos + m_DaysInMonth - 1;


		// The returned arrays replace the old ones wholesale, so indexes stored in view tags refer
		// to this latest load.
		ScheduleCount scheduleCount = new ScheduleCount(m_Context,m_Calendar,2);		
		m_Monthly_DB = scheduleCount.getScheduleTaskDB();
		m_Schedule_DB = scheduleCount.getScheduleDB();
		m_Primary_DB = scheduleCount.getPrimaryTaskDB();
		m_Plog_DB    = scheduleCount.getPlogDB();
		
		DBScheduleCnt    = scheduleCount.getScheduleCnt();
		DBPrimaryCnt = scheduleCount.getPrimaryTaskCnt();
		DBPlogCnt    = scheduleCount.getPlogCnt();
		
	}

	/**
	 * Rebuilds the full-month list: one horizontal row per day of the shown month, holding a date
	 * label and a vertical box of that day's entries filtered by the three toggle icons. Each
	 * row's id is its grid position and its tag a Calendar, read by m_ListClickListner; each
	 * entry's tag is {table index, grid position, kind} with kind 0 schedule, 1 primary task, 2
	 * plog, read by m_ListDataClickListner.
	 */
	private void listdraw(){
		int i;
		LinearLayout datalayout;
		LinearLayout box;

		Calendar calendar = Calendar.getInstance();
		String todayPos;
		allListlayout = (ScrollView) findViewById(R.id.monthlyAllListView);
		
		// Grid position of the system's today, kept as text; it stays "0" when today is not in the
		// month, and 0 is then read as not found.
		todayPos = "0";
		
		LinearLayout listlayout = (LinearLayout) findViewById(R.id.llmonthlyAllListView);
		// Old rows are dropped so repeated calls do not stack copies of the list.
		listlayout.removeAllViews();

		Calendar todayCalendar = Calendar.getInstance();
		// Walks grid positions m_StartPos to m_EndPos, so only days of the shown month get rows.
		for( i = 0 ; i <= (m_EndPos - m_StartPos); ++i ){
			int _Pos = i+(m_StartPos);

			calendar.set(m_Monthly_DB[_Pos].Year, m_Monthly_DB[_Pos].Month, m_Monthly_DB[_Pos].Date);
			LinearLayout daylayout = new LinearLayout(this);
	        // calendar is reused for every day, so the row tag takes a clone.
	        daylayout.setTag(calendar.clone());
	        daylayout.setId(_Pos);
	        daylayout.setOnClickListener(m_ListClickListner);
			daylayout.setOrientation(LinearLayout.HORIZONTAL);

			// The intent's date gets a pale highlight; when it is also the system date, the orange
			// set next wins because it is applied later.
			if(m_TodayCalendarYear==m_Monthly_DB[_Pos].Year && m_TodayCalendarMonth==m_Monthly_DB[_Pos].Month && m_TodayCalendarDate==m_Monthly_DB[_Pos].Date ){
				daylayout.setBackgroundColor(Color.parseColor("#eff1d0"));
			}

			if(todayCalendar.get(Calendar.YEAR)==m_Monthly_DB[_Pos].Year && todayCalendar.get(Calendar.MONTH)==m_Monthly_DB[_Pos].Month && todayCalendar.get(Calendar.DAY_OF_MONTH)==m_Monthly_DB[_Pos].Date){
				daylayout.setBackgroundColor(m_Context.getResources().getColor(R.color.orange_calendar));
				todayPos = _Pos + "";
			}
			daylayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

			TextView daytextview = new TextView(this);
			daytextview.setText(SystemDateFormat.dateString(m_Context, calendar, SystemDateFormat.DateformatType.DE_SHORT));
			daytextview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			daytextview.setIncludeFontPadding(false);
			// Fixed 60 by 30 dp date column, so the entry boxes line up across rows.
			daytextview.setLayoutParams(new ViewGroup.LayoutParams((int) (60 * density),(int) (30 * density)));
			daytextview.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			if(m_Monthly_DB[_Pos].Day==1){
				daytextview.setTextColor(m_WeekColorIds[0]);
			} else if (m_Monthly_DB[_Pos].Day ==7) {
				daytextview.setTextColor(m_WeekColorIds[6]);
			} else {
				daytextview.setTextColor(m_WeekColorIds[1]);
			}

			box = new LinearLayout(this);
			LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			param1.leftMargin=(int) (10 * density);
			box.setLayoutParams(param1);
			box.setOrientation(LinearLayout.VERTICAL);
			box.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);			
			
			// Local and Google schedules share one pass. Each id on the day is looked up in
			// m_Schedule_DB with the matching isgooglecalendar flag and its table index is stored
			// as a decimal string. Local hits fill slots from 0, Google hits go after the count of
			// hits so far, and a lookup miss ends that group's loop, leaving its remaining slots
			// null.
			if((mSchedule_icon.isSelected()==true) && (m_Monthly_DB[_Pos].schedulecnt + m_Monthly_DB[_Pos].googlecnt>0)){

				int cnt = m_Monthly_DB[_Pos].schedulecnt;
				long[] temp = new long[cnt];
				int l,k;
			    int index=0;
				String schedule_index[] = new String[cnt+m_Monthly_DB[_Pos].googlecnt];
				for( k = 0 ; k < cnt ; ++k){
				    l=0;
					temp[k] = 0;
					temp[k]= m_Monthly_DB[_Pos].Schedule[k];
					for( ; l < DBScheduleCnt ; ++l){
						if(m_Schedule_DB[l].ID == temp[k] && !m_Schedule_DB[l].isgooglecalendar){
			                schedule_index[k] = new String();
			                schedule_index[k] = ""+l;
			                index++;
							break;
						}
					}
					if(l==DBScheduleCnt)break;
				}

				cnt = m_Monthly_DB[_Pos].googlecnt;
				temp = new long[cnt];
				for( k = 0 ; k < cnt ; ++k){
				    l=0;
					temp[k] = 0;
					temp[k]= m_Monthly_DB[_Pos].Google[k];
					for( ; l < DBScheduleCnt ; ++l){
						if(m_Schedule_DB[l].ID == temp[k] && m_Schedule_DB[l].isgooglecalendar){
			                schedule_index[index] = new String();
			                schedule_index[index] = ""+l;
			                index++;
							break;
						}
					}
					if(l==DBScheduleCnt)break;
				}
				// Orders the found entries by table index, so schedules appear in m_Schedule_DB
				// order whichever group they came from.
				index_sort(schedule_index,m_Monthly_DB[_Pos].schedulecnt+m_Monthly_DB[_Pos].googlecnt);

				for( k = 0 ; k < (m_Monthly_DB[_Pos].schedulecnt + m_Monthly_DB[_Pos].googlecnt) ; ++k){
					// Slots left null by lookup misses are skipped.
					if(schedule_index[k] != null) {
						String data ;

				   	 int _index = Integer.parseInt(schedule_index[k]);

				   	 // All-day entries show content only. Timed entries read StartTime and EndTime
				   	 // as text: characters 0 to 8 are the date, compared with the day built as
				   	 // year + pad(month + 1) + pad(date), 8 to 10 the hour and 10 to 12 the
				   	 // minute.
				   	 if (m_Schedule_DB[_index].Allday == 1) {
						data = ""+ m_Schedule_DB[_index].Content;
				   	} else {
						boolean ismanydays = false;
						boolean isfirstday = false;
						boolean islastday = false;

						if (!m_Schedule_DB[_index].StartTime.substring(0, 8).equals(
								m_Schedule_DB[_index].EndTime.substring(0, 8))) {
							ismanydays = true;
							String focusday = m_Monthly_DB[_Pos].Year
									+ ApplicationBase.pad(m_Monthly_DB[_Pos].Month + 1)
									+ ApplicationBase.pad(m_Monthly_DB[_Pos].Date);

							if (m_Schedule_DB[_index].StartTime.substring(0, 8).equals(focusday)) {
								isfirstday = true;
							} else if (m_Schedule_DB[_index].EndTime.substring(0, 8).equals(focusday)) {
								islastday = true;
							}
						}

						String str_StartTime;
						String str_EndTime;
						// Follows the device's 24-hour setting. In 12-hour mode an hour of 14
						// becomes 2 with the PM prefix, 12 keeps its value with PM, and 0 stays 0
						// with AM.
						if (DateFormat.is24HourFormat(getBaseContext())) {
							str_StartTime = m_Schedule_DB[_index].StartTime.substring(8, 10)
									+ ":" + m_Schedule_DB[_index].StartTime.substring(10, 12);
							str_EndTime = m_Schedule_DB[_index].EndTime.substring(8, 10) + ":"
									+ m_Schedule_DB[_index].EndTime.substring(10, 12);
						} else {

							int int_StartHour = Integer.parseInt(m_Schedule_DB[_index].StartTime
									.substring(8, 10));
							int int_EndHour = Integer.parseInt(m_Schedule_DB[_index].EndTime
									.substring(8, 10));
							String str_StartAmPm = null;

							if (int_StartHour >= 12) {
								str_StartAmPm = "PM";
								if (int_StartHour >= 13)
									int_StartHour = int_StartHour - 12;
							} else {
								str_StartAmPm = "AM";
							}

							String str_EndAmPm = null;

							if (int_EndHour >= 12) {
								str_EndAmPm = "PM";
								if (int_EndHour >= 13)
									int_EndHour = int_EndHour - 12;
							} else {
								str_EndAmPm = "AM";
							}
							str_StartTime = str_StartAmPm + ApplicationBase.pad(int_StartHour) + ":"
									+ m_Schedule_DB[_index].StartTime.substring(10, 12);
							str_EndTime = str_EndAmPm + ApplicationBase.pad(int_EndHour) + ":"
									+ m_Schedule_DB[_index].EndTime.substring(10, 12);
						}

						// Entries spanning several days show "[start~]" on their first day,
						// "[~end]" on their last and bare content between; one-day entries show a
						// range such as "[09:30 ~ 18:00]".
						if (ismanydays == true) {
							if (isfirstday == true) {
								data = "[" + str_StartTime + "~] "+ m_Schedule_DB[_index].Content;
							} else if (islastday == true) {
								data = "[~" + str_EndTime + "] "+ m_Schedule_DB[_index].Content;
							} else {
								data = ""+ m_Schedule_DB[_index].Content;
							}
						} else {
							data = "[" + str_StartTime + " ~ " + str_EndTime + "] "+ m_Schedule_DB[_index].Content;
						}
				   	  }
				   	 datalayout = new LinearLayout(this);
				   	 // Tag for m_ListDataClickListner: table index, grid position, and kind 0 for
				   	 // schedules.
				   	 int[] indexTag = new int[3];
				   	 indexTag[0] = _index;
				   	 indexTag[1] = _Pos;
				   	 indexTag[2] = 0;
				   	 datalayout.setTag(indexTag);
				   	 datalayout.setOnClickListener(m_ListDataClickListner);
				   	 datalayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				   	 datalayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				   		
				   	ImageView kindimg = new ImageView(this);
				   	LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int) (17 * density), (int) (17 * density));
				   	kindimg.setLayoutParams(param);
				   	// Google entries show the event's own color behind the icon.
				   	if (m_Schedule_DB[_index].isgooglecalendar==false) {
						kindimg.setImageResource(R.drawable.icon_list_schedule);
					} else {
						kindimg.setImageResource(R.drawable.google);
						kindimg.setBackgroundColor(m_Schedule_DB[_index].Color);
					}

					TextView datatextview = new TextView(this);
				   	datatextview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				   	datatextview.setText(data);
				   	LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (31 * density));
				   	param2.leftMargin = (int) (5 * density);
				   	param2.weight = 1;
				   	datatextview.setSingleLine();
				   	datatextview.setEllipsize(TruncateAt.END);
				   	datatextview.setLayoutParams(param2);
				   	datatextview.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

				   	ImageView repeatimg = new ImageView(this);
				   	LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams((int) (15 * density), (int) (15 * density));
				   	repeatimg.setLayoutParams(param3);
				   	repeatimg.setImageResource(R.drawable.icon_repeat);

				   	View line = new View(this);
				   	line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (1 * density)));
				   	line.setBackgroundColor(Color.parseColor("#d7d1cc"));

				   	// A thin divider goes before every entry except the first of its group, so no
				   	// divider separates two groups.
				   	if(k!=0){
				   		box.addView(line);
				   	}

			   		datalayout.addView(kindimg);
					datalayout.addView(datatextview);
					// The repeat marker is added only for entries whose Repeat is above 0.
					if(m_Schedule_DB[_index].Repeat>0){

				   		datalayout.addView(repeatimg);
					}

					box.addView(datalayout);
					datalayout.setPadding(5,0,5,0);
					}
				}
			}

			// Primary tasks use the same lookup, by ID only and without sorting; a miss ends the
			// loop and leaves later slots null.
			if(mPrimary_icon.isSelected()==true && m_Monthly_DB[_Pos].primarytaskcnt>0){
				int k;
				int cnt = m_Monthly_DB[_Pos].primarytaskcnt;
				long[] temp = new long[cnt];
				String primarytask_index[] = new String[cnt];
				for( k = 0 ; k < cnt ; ++k){
					int l = 0;
					temp[k] = 0;
					temp[k]= m_Monthly_DB[_Pos].Primarytask[k];
					for( ; l < DBPrimaryCnt ; ++l){
						if(m_Primary_DB[l].ID == temp[k]){
							primarytask_index[k] = new String();
							primarytask_index[k] = ""+l;
							break;
						}
					}
					if(l==DBPrimaryCnt)break;
				}

    		    
				for( k = 0 ; k < m_Monthly_DB[_Pos].primarytaskcnt ; ++k){
					if(primarytask_index[k] != null){
						        	
    				int _index = Integer.parseInt(primarytask_index[k]);
					String data = ""+ m_Primary_DB[_index].Content;
					datalayout = new LinearLayout(this);
					int[] indexTag = new int[3];
					indexTag[0] = _index;
					indexTag[1] = _Pos;
					// Kind 1 marks a primary task for m_ListDataClickListner.
					indexTag[2] = 1;
					datalayout.setTag(indexTag);
					datalayout.setOnClickListener(m_ListDataClickListner);
					datalayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					datalayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

					ImageView kindimg = new ImageView(this);
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int) (17 * density), (int) (17 * density));
					kindimg.setLayoutParams(param);
					kindimg.setImageResource(R.drawable.icon_list_primarytask);

					TextView datatextview = new TextView(this);
					datatextview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					datatextview.setText(data);
					LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (31 * density));
					param2.leftMargin=(int) (5 * density);
					param2.weight = 1;
					datatextview.setSingleLine();
					datatextview.setEllipsize(TruncateAt.END);
					datatextview.setLayoutParams(param2);
					datatextview.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

					ImageView repeatimg = new ImageView(this);
					LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams((int) (15 * density), (int) (15 * density));
					repeatimg.setLayoutParams(param3);
					repeatimg.setImageResource(R.drawable.icon_repeat);

					View line = new View(this);
					line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (1 * density)));
					line.setBackgroundColor(Color.parseColor("#d7d1cc"));

					if(k!=0){
						box.addView(line);
					}
					datalayout.addView(kindimg);
					datalayout.addView(datatextview);
					if(m_Primary_DB[_index].Repeat>0){
						datalayout.addView(repeatimg);
					}
					box.addView(datalayout);	
					datalayout.setPadding(5,0,5,0);
					}
				}
			}
			// Plogs are matched on _id, tagged with kind 2 and drawn without a repeat marker.
			if(mPlog_icon.isSelected()==true && m_Monthly_DB[_Pos].plogcnt>0){
				int k;
				int cnt = m_Monthly_DB[_Pos].plogcnt;
				int l;
				long[] temp = new long[cnt];
				int index=0;
				String plog_index[] = new String[cnt];
				for( k = 0 ; k < cnt ; ++k){
					l = 0;
					temp[k] = 0;
					temp[k]= m_Monthly_DB[_Pos].Plog[k];
					for( ; l < DBPlogCnt ; ++l){
						if(m_Plog_DB[l]._id == temp[k]){
							plog_index[k] = new String();
							plog_index[k] = ""+l;
							index++;
							break;
						}
					}
					if(l==DBPlogCnt)break;
				}

				for( k = 0 ; k < m_Monthly_DB[_Pos].plogcnt ; ++k){
					if(plog_index[k] != null){
    				 int _index = Integer.parseInt(plog_index[k]);
					String data = ""+ m_Plog_DB[_index].Content;
					datalayout = new LinearLayout(this);
					int[] indexTag = new int[3];
					indexTag[0] = _index;
					indexTag[1] = _Pos;
					indexTag[2] = 2;
					datalayout.setTag(indexTag);
					datalayout.setOnClickListener(m_ListDataClickListner);
					datalayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					datalayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

					ImageView kindimg = new ImageView(this);
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int) (17 * density), (int) (17 * density));
					kindimg.setLayoutParams(param);
					kindimg.setImageResource(R.drawable.icon_list_memo);

					TextView datatextview = new TextView(this);
					datatextview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					datatextview.setTextColor(Color.parseColor("#464646"));
					datatextview.setText(data);
					LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (31 * density));
					param2.leftMargin = (int) (9 * density);
					param2.weight = 1;
					datatextview.setLines(1);
					datatextview.setSingleLine();
					datatextview.setEllipsize(TruncateAt.END);
					datatextview.setLayoutParams(param2);
					datatextview.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

					ImageView repeatimg = new ImageView(this);
					LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams((int) (15 * density), (int) (15 * density));
					repeatimg.setLayoutParams(param3);
					repeatimg.setImageResource(R.drawable.icon_repeat);

					View line = new View(this);
					line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (1 * density)));
					line.setBackgroundColor(Color.parseColor("#d7d1cc"));

					if(k!=0){
						box.addView(line);
					}
					datalayout.addView(kindimg);
					datalayout.addView(datatextview);

					datalayout.setPadding(5,0,5,0);
					
					box.addView(datalayout);
					}
				}
			}

			// Thicker 1.5 dp divider after each day row.
			View line = new View(this);
			line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (1.5*density)));

			line.setBackgroundColor(Color.parseColor("#d7d1cc"));

			daylayout.addView(daytextview);
			daylayout.addView(box);
			listlayout.addView(daylayout);
			listlayout.addView(line);

			// The scroll to today's row is posted with a 500 ms delay; as this sits inside the day
			// loop, it is posted again for every row drawn after today's.
			if(Integer.parseInt(todayPos)>0){
				final int[] location = new int[2];
				findViewById(Integer.parseInt(todayPos)).getLocationOnScreen(location);
				Log.i(TAG,String.format("todayPos=%s,positionY=%d",todayPos,location[1]));
				allListlayout.postDelayed( new Runnable() {
				@Override
					public void run() {
						allListlayout.smoothScrollTo(0, location[1]);			
					}
				}, 500L);
			}
		}
	}

	/**
	 * Long-press timer for the titles: 800 ms, started on ACTION_DOWN and cancelled by an earlier
	 * ACTION_UP. When it runs out it opens the date picker, dialog id 1 from onCreateDialog, and
	 * sets m_Calendarpopup so the following ACTION_UP is not taken as a swipe or tap.
	 */
	private CountDownTimer m_CountDownTimer = new CountDownTimer(800, 1) {
		public void onTick(long millisUntilFinished) {
		}

		public void onFinish() {
			m_bCountDownTimer = false;
			m_Calendarpopup = true;
			showDialog(1);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	};


	/**
	 * Single touch handler keyed by view id; it consumes every event by returning true. DOWN
	 * records the start point, with extra work for the titles (long-press timer) and buttons
	 * (pressed color). UP either finishes a button, a label gesture or a filter toggle and
	 * returns, or falls through to the shared swipe and tap logic. MOVE only tracks the end point.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		
		CalendarTag = (Calendar) view.getTag();
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch(view.getId()){
			case R.id.scheduleMonthly_TextView_Year:
			case R.id.scheduleMonthly_TextView_Month: {
				m_CountDownTimer.start();
				m_bCountDownTimer = true;
				m_Calendarpopup = false;
				m_StartX = event.getX();
				m_StartY = event.getY();
				break;
			}
			// Buttons only show the pressed color on DOWN; their action runs on UP.
			case R.id.scheduleMonthly_LinearLayout_MainMenu:
			case R.id.scheduleMonthly_LinearLayout_Regist:{
				changeImageAsFocused(view.getId());
				break;
			}
			case R.id.scheduleMonthly_LinearLayout_Flipper :
			case R.id.scheduleMonthly_LinearLayout : {
				m_StartX = event.getX();
				m_StartY = event.getY();
				break;
			}
			default : {
				m_StartX = event.getX();
				m_StartY = event.getY();
				break;
			}
			}

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			switch(view.getId()){
			case R.id.scheduleMonthly_TextView_Year:
			case R.id.scheduleMonthly_TextView_Month:{
				// Releasing before 800 ms cancels the timer, so a short tap on a title falls
				// through to the jump-to-today branch below.
				if(m_bCountDownTimer){
					m_CountDownTimer.cancel();
					m_bCountDownTimer = false;
					m_Calendarpopup = false;
				}
				break;
			}
			case R.id.scheduleMonthly_LinearLayout_MainMenu:
			// Release restores the resting color; the home button then returns to Main as the back
			// key does, and the register button opens the add menu for the focused day.
			case R.id.scheduleMonthly_LinearLayout_Regist:{
				changeImageAsUnFocused(view.getId());
				switch(view.getId()){
				case R.id.scheduleMonthly_LinearLayout_MainMenu : {
					final Intent intent = new Intent(this, Main.class);
					Intent i = this.getIntent();

					intent.putExtra("VIEW", 1);
					intent.putExtra("YEAR", i.getIntExtra("YEAR", 0));
					intent.putExtra("MONTH", i.getIntExtra("MONTH", 0));
					intent.putExtra("DAY", i.getIntExtra("DAY", 0));
					startActivity(intent);
					finish();
					return true;
				}
				case R.id.scheduleMonthly_LinearLayout_Regist : {
					onCreateDialog2(m_FocusCalendarYear,m_FocusCalendarMonth,m_FocusCalendarDate);

					return true;
				}
				default:{
					return true;
				}
				}
			}

			// On the view area and label strip a vertical move over 50 px hides (upward) or shows
			// (downward) the header; anything smaller counts as a tap and flips calendar and list
			// mode. Example: start Y 300 and end Y 220 give 80 > 50, so the header is hidden.
			case R.id.scheduleMonthly_LinearLayout_Flipper :
			case R.id.scheduleMonthlyLabel_LinearLayout : {
				m_EndX = event.getX();
				m_EndY = event.getY();
				if (m_StartY - m_EndY > 50) {
					m_IsFullView = true;
					m_RelativeLayout.setVisibility(View.GONE);
					return true;
				} else if (m_EndY - m_StartY > 50) {
					m_IsFullView = false;
					m_RelativeLayout.setVisibility(View.VISIBLE);
					return true;
				} else {
					m_IsListView = !m_IsListView;
					initViewMode(m_IsListView);
					
					return true;

				}
			}
			// Toggles flip the selected state that the drawing code reads; the list adapter
			// rebuilds its rows, the grid is notified, and initViewMode redraws the list when list
			// mode is on.
			case R.id.primary_icon:
			{
				if (mPrimary_icon.isSelected()) {
					mPrimary_icon.setSelected(false);

					mPrimary_icon.setBackgroundResource(R.drawable.icon_toggle_mt_s_off);
					((ScheduleMonthlyGridAdapter) m_ScheduleMonthlyGrid.getAdapter()).setNotifyOnChange(true);
					((ScheduleMonthlyListAdapter) m_ScheduleMonthlyList.getAdapter()).setNotifyOnChange(true);

				} else {
					mPrimary_icon.setSelected(true);

					mPrimary_icon.setBackgroundResource(R.drawable.icon_toggle_mt_s_on);
	        	
					((ScheduleMonthlyGridAdapter) m_ScheduleMonthlyGrid.getAdapter()).setNotifyOnChange(true);
					((ScheduleMonthlyListAdapter) m_ScheduleMonthlyList.getAdapter()).setNotifyOnChange(true);
				}
				initViewMode(m_IsListView);

				return true;
			}
			case R.id.schedule_icon:
			{
				if (mSchedule_icon.isSelected()) {
					mSchedule_icon.setSelected(false);

					mSchedule_icon.setBackgroundResource(R.drawable.icon_toggle_schedule_s_off);
					((ScheduleMonthlyGridAdapter) m_ScheduleMonthlyGrid.getAdapter()).setNotifyOnChange(true);
					((ScheduleMonthlyListAdapter) m_ScheduleMonthlyList.getAdapter()).setNotifyOnChange(true);

				} else {
					mSchedule_icon.setSelected(true);

					mSchedule_icon.setBackgroundResource(R.drawable.icon_toggle_schedule_s_on);
						    
					((ScheduleMonthlyGridAdapter) m_ScheduleMonthlyGrid.getAdapter()).setNotifyOnChange(true);
					((ScheduleMonthlyListAdapter) m_ScheduleMonthlyList.getAdapter()).setNotifyOnChange(true);
				}
				initViewMode(m_IsListView);

				return true;
			}
			case R.id.plog_icon:
			{
				if (mPlog_icon.isSelected()) {
					mPlog_icon.setSelected(false);

					mPlog_icon.setBackgroundResource(R.drawable.icon_toggle_memo_s_off);
					((ScheduleMonthlyGridAdapter) m_ScheduleMonthlyGrid.getAdapter()).setNotifyOnChange(true);
					((ScheduleMonthlyListAdapter) m_ScheduleMonthlyList.getAdapter()).setNotifyOnChange(true);

				} else {
					mPlog_icon.setSelected(true);
					mPlog_icon.setBackgroundResource(R.drawable.icon_toggle_memo_s_on);
	        	
					((ScheduleMonthlyGridAdapter) m_ScheduleMonthlyGrid.getAdapter()).setNotifyOnChange(true);
					((ScheduleMonthlyListAdapter) m_ScheduleMonthlyList.getAdapter()).setNotifyOnChange(true);
				}
				initViewMode(m_IsListView);

				return true;
			}


			default:{					
				break;
			}
			}
			// Reached by views without their own returning UP case, such as grid cells, the titles
			// and the header. It is skipped after the long press opened the picker;
			// m_Calendarpopup stays true until a date is picked or a title is pressed again.
			if (m_Calendarpopup == false) {
				m_EndX = event.getX();
				m_EndY = event.getY();

				// A horizontal swipe of at least 50 px moves to the next month when right-to-left
				// and to the previous month when left-to-right. Starting from day 1, adding months
				// keeps m_Calendar on day 1. The focus keeps the day number of the intent's date,
				// capped at the length of the new month.
				if (m_StartX - m_EndX >= 50) {
					
					m_Calendar.add(Calendar.MONTH, 1);

					m_FocusCalendarYear = m_Calendar.get(Calendar.YEAR);
					m_FocusCalendarMonth = m_Calendar.get(Calendar.MONTH);
					m_FocusCalendarDate =  Math.min(m_TodayCalendarDate, m_Calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

					arrayset();
					
					((ScheduleMonthlyGridAdapter) m_ScheduleMonthlyGrid.getAdapter()).setNotifyOnChange(true);
					((ScheduleMonthlyListAdapter) m_ScheduleMonthlyList.getAdapter()).setNotifyOnChange(true);
					
					initViewMode(m_IsListView);
					
					return true;
				} else if (m_EndX - m_StartX >= 50) {
					
					m_Calendar.add(Calendar.MONTH, -1);

					m_FocusCalendarYear = m_Calendar.get(Calendar.YEAR);
					m_FocusCalendarMonth = m_Calendar.get(Calendar.MONTH);
					m_FocusCalendarDate = Math.min(m_TodayCalendarDate, m_Calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
					
					arrayset();
					
					((ScheduleMonthlyGridAdapter) m_ScheduleMonthlyGrid.getAdapter()).setNotifyOnChange(true);
					((ScheduleMonthlyListAdapter) m_ScheduleMonthlyList.getAdapter()).setNotifyOnChange(true);
					initViewMode(m_IsListView);
					return true;
				} else if (view == m_TextView_MonthTitle || view == m_TextView_YearTitle
						|| view == m_RelativeLayout) {
					
					// A tap on the titles or header jumps to the system date. Here m_Calendar
					// moves to day 1 of today's month, while the focus takes today's day.
					Calendar nowCalendar = Calendar.getInstance();
					m_Calendar.set(1, nowCalendar.get(Calendar.YEAR));
					m_Calendar.set(2, nowCalendar.get(Calendar.MONTH));
					m_Calendar.set(5, 1);
					m_FocusCalendarYear = nowCalendar.get(Calendar.YEAR);
					m_FocusCalendarMonth = nowCalendar.get(Calendar.MONTH);
					m_FocusCalendarDate = nowCalendar.get(Calendar.DATE);
					
					arrayset();

					((ScheduleMonthlyGridAdapter) m_ScheduleMonthlyGrid.getAdapter()).setNotifyOnChange(true);
					((ScheduleMonthlyListAdapter) m_ScheduleMonthlyList.getAdapter()).setNotifyOnChange(true);
					initViewMode(m_IsListView);
							
					return true;
				} else if (m_IsListView == false) {

					if (view == m_TextView_MonthTitle || view == m_TextView_YearTitle
							|| view == m_RelativeLayout) {

						arrayset();
						((ScheduleMonthlyGridAdapter) m_ScheduleMonthlyGrid.getAdapter())
								.setNotifyOnChange(true);
						((ScheduleMonthlyListAdapter) m_ScheduleMonthlyList.getAdapter())
								.setNotifyOnChange(true);
						
						initViewMode(m_IsListView);

					} else {

						// Every cell is reset first: lunar text cleared and background white, or
						// orange for the system's today. Cells are reached through the tapped
						// view's parent by child index.
						if (CalendarTag != null) {
							final int _year = CalendarTag.get(Calendar.YEAR);
							final int _month = CalendarTag.get(Calendar.MONTH);
							final int _date = CalendarTag.get(Calendar.DATE);
							
							Calendar todayCalendar = Calendar.getInstance();

							for (int i = 0; i < (MAX_BLOCK); i++) {
								TextView textLunar = (TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) view
										.getParent()).getChildAt(i)).getChildAt(0)).getChildAt(0))
										.getChildAt(1);
								textLunar.setText("");

								Calendar Calendar42 = (Calendar) ((LinearLayout) (((ViewGroup) view
										.getParent()).getChildAt(i))).getTag();

								if(Calendar42.get(Calendar.YEAR)==todayCalendar.get(Calendar.YEAR) && Calendar42.get(Calendar.MONTH)==todayCalendar.get(Calendar.MONTH) && Calendar42.get(Calendar.DAY_OF_MONTH)==todayCalendar.get(Calendar.DAY_OF_MONTH)){
									(((LinearLayout) (((ViewGroup) view.getParent())
											.getChildAt(i))).findViewById(R.id.calendar_item_layout))
											.setBackgroundColor(m_Context.getResources().getColor(R.color.orange_calendar));
								} else {
									(((LinearLayout) (((ViewGroup) view.getParent())
											.getChildAt(i))).findViewById(R.id.calendar_item_layout))
											.setBackgroundColor(Color.parseColor("#ffffff"));
								}
							}

							// A second tap on the focused day opens the add menu; a first tap
							// moves the focus, rebuilds the focused-day list, shades the cell
							// unless it is today and shows its lunar date.
							if (_year == m_FocusCalendarYear && 
									_month == m_FocusCalendarMonth && 
									_date == m_FocusCalendarDate ) {
							
								onCreateDialog2(_year,_month,_date);

								return true;
							} else {
								m_FocusCalendarYear = _year;
								m_FocusCalendarMonth = _month;
								m_FocusCalendarDate = _date;

								((ScheduleMonthlyListAdapter) m_ScheduleMonthlyList.getAdapter())
										.setNotifyOnChange(true);

								// The tapped cell is found again by its id, which the grid adapter
								// set to its position.
								if (_year != todayCalendar.get(Calendar.YEAR) || 
									_month != todayCalendar.get(Calendar.MONTH) || 
									_date != todayCalendar.get(Calendar.DAY_OF_MONTH)) {

									(((LinearLayout) (((ViewGroup) view.getParent())
											.getChildAt(view.getId()))).findViewById(R.id.calendar_item_layout))
											.setBackgroundColor(Color.parseColor("#f6f5f4"));
								}

								LunarCalendar _LunarCalendar = new LunarCalendar();
								LunarCalendarData _LunarCaledarData = new LunarCalendarData();

								// SolarToLunar takes a 1-based month, hence _month + 1; the result
								// is shown as "(month.day)".
								_LunarCaledarData = _LunarCalendar.SolarToLunar(_year, _month + 1, _date);

								TextView textLunar = (TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) view
										.getParent()).getChildAt(view.getId())).getChildAt(0))
										.getChildAt(0)).getChildAt(1);
								textLunar.setText("(" + _LunarCaledarData.m_Month + "."
										+ _LunarCaledarData.m_Day + ")");


								Calendar calendar = Calendar.getInstance();
								calendar.set(_year, _month, _date);

								Calendar lunarCalendar = Calendar.getInstance();
								lunarCalendar.set(_LunarCaledarData.m_Year,
										_LunarCaledarData.m_Month, _LunarCaledarData.m_Day);
								lunarCalendar.add(Calendar.MONTH, -1);

								return true;
							}
						}

					}
				} else {
					if (view == m_TextView_MonthTitle || view == m_TextView_YearTitle || view == m_RelativeLayout) {

						m_Calendar.set(1, m_TodayCalendarYear);
						m_Calendar.set(2, m_TodayCalendarMonth);
						m_Calendar.set(5, 1);
						
						m_FocusCalendarYear = m_TodayCalendarYear;
						m_FocusCalendarMonth = m_TodayCalendarMonth;
						m_FocusCalendarDate = m_TodayCalendarDate;

						arrayset();
						((ScheduleMonthlyGridAdapter) m_ScheduleMonthlyGrid.getAdapter())
								.setNotifyOnChange(true);
						((ScheduleMonthlyListAdapter) m_ScheduleMonthlyList.getAdapter())
						 		.setNotifyOnChange(true);

						initViewMode(m_IsListView);

					}
				}

			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			m_EndX = event.getX();
			m_EndY = event.getY();
		}
		return true;
	}

	/**
	 * Pressed color for the home and register buttons; changeImageAsUnFocused restores the resting
	 * color on release.
	 */
	private void changeImageAsFocused(int viewId){
		switch(viewId){
			case R.id.scheduleMonthly_LinearLayout_MainMenu : {
				m_LinearLayout_homebutton.setBackgroundColor(Color.parseColor("#e1deda"));
				m_ImageButton_homebutton.setBackgroundColor(Color.parseColor("#e1deda"));
				break;
			}
			case R.id.scheduleMonthly_LinearLayout_Regist : {
				m_LinearLayout_registbutton.setBackgroundColor(Color.parseColor("#e1deda"));
				m_ImageButton_registbutton.setBackgroundColor(Color.parseColor("#e1deda"));
				break;
			}
		}
	}

	private void changeImageAsUnFocused(int viewId){
		switch(viewId){
			case R.id.scheduleMonthly_LinearLayout_MainMenu : {
				m_LinearLayout_homebutton.setBackgroundColor(Color.parseColor("#f2f0ec"));
				m_ImageButton_homebutton.setBackgroundColor(Color.parseColor("#f2f0ec"));
				break;
			}
			case R.id.scheduleMonthly_LinearLayout_Regist : {
				m_LinearLayout_registbutton.setBackgroundColor(Color.parseColor("#f2f0ec"));
				m_ImageButton_registbutton.setBackgroundColor(Color.parseColor("#f2f0ec"));
				break;
			}
		}
	}

	/**
	 * Asks how much of a repeating entry to edit, then opens its editor. Case 1 serves primary
	 * tasks and case 2 schedules, both with the three choices of m_EditSelectionrepeat; case 3
	 * serves Google events with the single apply-to-all choice. The date choices pass the focused
	 * day, so callers move the focus to the entry's day first.
	 */
	private  void onDialogpopup(Long mRowId,String mPhonedatakey,int id){
		final Long Dlg_RowId = mRowId;
		final String Dlg_Phonedatakey = mPhonedatakey;
		m_SelectedDialogItem = 0;
		AlertDialog alert2;
		switch (id) {
		case 1: {
			AlertDialog.Builder ab2 = new AlertDialog.Builder(this);

			ab2.setTitle(getString(R.string.schedule_repeat_edit));
			ab2.setCancelable(true);
			ab2.setSingleChoiceItems(m_EditSelectionrepeat, 0,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int item) {
							m_SelectedDialogItem = item;
						}
					});
			ab2.setPositiveButton(getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							Intent intent_PT = new Intent(ScheduleMonthly.this,
									PrimaryTaskRegistration.class);
							intent_PT.putExtra("CALENDAR", "Franklin Planner");
							// Choices 0 (this occurrence) and 2 (this and later) pass the focused
							// date so the editor knows which occurrence is meant; choice 1 (all)
							// passes only the id and key.
							if (m_SelectedDialogItem == 0) {
								intent_PT.putExtra("YEAR", m_FocusCalendarYear);
								intent_PT.putExtra("MONTH", m_FocusCalendarMonth);
								intent_PT.putExtra("DAY", m_FocusCalendarDate);
								intent_PT.putExtra("_id", Dlg_RowId);
								intent_PT.putExtra("GUIDKey", Dlg_Phonedatakey);
								intent_PT.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							} else if (m_SelectedDialogItem == 1) {
								intent_PT.putExtra("_id", Dlg_RowId);
								intent_PT.putExtra("GUIDKey", Dlg_Phonedatakey);
								intent_PT.addFlags(ACTIVITY_EDIT_ALL);
							} else if (m_SelectedDialogItem == 2) {
								intent_PT.putExtra("YEAR", m_FocusCalendarYear);
								intent_PT.putExtra("MONTH", m_FocusCalendarMonth);
								intent_PT.putExtra("DAY", m_FocusCalendarDate);
								intent_PT.putExtra("_id", Dlg_RowId);
								intent_PT.putExtra("GUIDKey", Dlg_Phonedatakey);
								intent_PT.addFlags(ACTIVITY_EDIT_AFTER);
							}

							startActivity(intent_PT);
						}
					});

			ab2.setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});

			alert2 = ab2.create();
			alert2.show();

			break;
		}
		case 2: {
			AlertDialog.Builder ab2 = new AlertDialog.Builder(this);

			ab2.setTitle(getString(R.string.schedule_repeat_edit));
			ab2.setCancelable(true);
			ab2.setSingleChoiceItems(m_EditSelectionrepeat, 0,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int item) {
							m_SelectedDialogItem = item;
						}
					});
			ab2.setPositiveButton(getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							Intent intent_PT = new Intent(ScheduleMonthly.this,
									ScheduleRegistration.class);
							intent_PT.putExtra("CALENDAR", "Franklin Planner");
							if (m_SelectedDialogItem == 0) {
								intent_PT.putExtra("YEAR", m_FocusCalendarYear);
								intent_PT.putExtra("MONTH", m_FocusCalendarMonth);
								intent_PT.putExtra("DAY", m_FocusCalendarDate);
								intent_PT.putExtra("_id", Dlg_RowId);
								intent_PT.putExtra("GUIDKey", Dlg_Phonedatakey);
								intent_PT.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							} else if (m_SelectedDialogItem == 1) {
								intent_PT.putExtra("_id", Dlg_RowId);
								intent_PT.putExtra("GUIDKey", Dlg_Phonedatakey);
								intent_PT.addFlags(ACTIVITY_EDIT_ALL);
							} else if (m_SelectedDialogItem == 2) {
								intent_PT.putExtra("YEAR", m_FocusCalendarYear);
								intent_PT.putExtra("MONTH", m_FocusCalendarMonth);
								intent_PT.putExtra("DAY", m_FocusCalendarDate);
								intent_PT.putExtra("_id", Dlg_RowId);
								intent_PT.putExtra("GUIDKey", Dlg_Phonedatakey);
								intent_PT.addFlags(ACTIVITY_EDIT_AFTER);
							}

							startActivity(intent_PT);
						}
					});

			ab2.setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});

			alert2 = ab2.create();
			alert2.show();

			break;
		}
		case 3: {
			// Finds the Google event's calendar name by ID; the loop stops at the first match.
			int i = 0;
			for (i = 0; i < DBScheduleCnt; i++) {
				if (m_Schedule_DB[i].ID == Dlg_RowId)
					break;
			}
			final String calname = m_Schedule_DB[i].CalName;
			AlertDialog.Builder ab3 = new AlertDialog.Builder(this);

			ab3.setTitle(getString(R.string.schedule_google_repeat_edit));
			ab3.setCancelable(true);
			ab3.setSingleChoiceItems(m_EditSelectionrepeat_google, 0,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int item) {
							m_SelectedDialogItem = item;
						}
					});
			ab3.setPositiveButton(getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							Intent intent_PT = new Intent(ScheduleMonthly.this, ScheduleRegistration.class);
							intent_PT.putExtra("CALENDAR", "Franklin Planner");
							// The default CALENDAR value is replaced by the event's own calendar
							// name for the only choice.
							if (m_SelectedDialogItem == 0) {
								intent_PT.putExtra("CALENDAR", calname);
								intent_PT.putExtra("GOOGLE_ID", Dlg_RowId);
								intent_PT.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							}
							startActivity(intent_PT);
						}
					});

			ab3.setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});

			alert2 = ab3.create();
			alert2.show();

			break;
		}
		}
		
	}

	/**
	 * Current wall-clock time as a digit string: year, then month made 1-based, day, hour of day,
	 * minute and second, each after the year passed through ApplicationBase.pad. The clone only
	 * lends m_Calendar's time zone and settings; its time is overwritten.
	 */
	public String getModifyTime() {
		Calendar modify_calendar = (Calendar) m_Calendar.clone();
		modify_calendar.setTimeInMillis(System.currentTimeMillis());

		String ModifyTime = modify_calendar.get(Calendar.YEAR)
				+ ApplicationBase.pad(modify_calendar.get(Calendar.MONTH) + 1)
				+ ApplicationBase.pad(modify_calendar.get(Calendar.DAY_OF_MONTH))
				+ ApplicationBase.pad(modify_calendar.get(Calendar.HOUR_OF_DAY))
				+ ApplicationBase.pad(modify_calendar.get(Calendar.MINUTE))
				+ ApplicationBase.pad(modify_calendar.get(Calendar.SECOND));
		return ModifyTime;
	}

	/**
	 * Every dialog id yields a date picker seeded with the focused day and reporting to
	 * m_OnStartDateSetListener.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		return new DatePickerDialog(this, m_OnStartDateSetListener, m_FocusCalendarYear,
				m_FocusCalendarMonth, m_FocusCalendarDate);
	}

	/**
	 * The activity keeps a created dialog per id and calls this before each showing, so the picker
	 * is moved to the current focus every time.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		((DatePickerDialog) dialog).updateDate(m_FocusCalendarYear, m_FocusCalendarMonth,
				m_FocusCalendarDate);
	}

	/**
	 * Binds views and registers this activity as their touch listener, then sets the starting
	 * date. Year, month and day come from the intent, each falling back to its current value; that
	 * date becomes both the m_Today anchor and the focus, and m_Calendar then moves to day 1 of
	 * its month for arrayset.
	 */
	private void initView() {

		m_RelativeLayout = (RelativeLayout) findViewById(R.id.scheduleMonthly_RelativeLayout);
		m_RelativeLayout.setOnTouchListener(this);

		m_ViewFlipper_Schedule = (LinearLayout) findViewById(R.id.scheduleMonthly_LinearLayout_Flipper);
		m_LinearLayout_ScheduleMonthlyCalendar = (LinearLayout) findViewById(R.id.scheduleMonthly_LinearLayout);
		m_LinearLayout_ScheduleMonthlyAllList = (LinearLayout) findViewById(R.id.monthlyAllListViewLinearLayout);
		m_TextView_ScheduleMonthlyView = (TextView) findViewById(R.id.scheduleMonthly_TextView_ScheduleView);
		m_TextView_YearTitle = (TextView) findViewById(R.id.scheduleMonthly_TextView_Year);
		m_TextView_YearTitle.setOnTouchListener(this);

		m_TextView_MonthTitle = (TextView) findViewById(R.id.scheduleMonthly_TextView_Month);
		m_TextView_MonthTitle.setOnTouchListener(this);

		m_ImageButton_homebutton = (ImageView) findViewById(R.id.scheduleMonthly_ImageButton_MainMenu);
		m_LinearLayout_homebutton = (LinearLayout) findViewById(R.id.scheduleMonthly_LinearLayout_MainMenu);
		m_LinearLayout_homebutton.setOnTouchListener(this);

		m_ImageButton_registbutton = (ImageView) findViewById(R.id.scheduleMonthly_ImageButton_Regist);
		m_LinearLayout_registbutton = (LinearLayout) findViewById(R.id.scheduleMonthly_LinearLayout_Regist);
		m_LinearLayout_registbutton.setOnTouchListener(this);

		m_LinearLayout_ScheduleMonthlyLabel = (LinearLayout) findViewById(R.id.scheduleMonthlyLabel_LinearLayout);
		m_LinearLayout_ScheduleMonthlyLabel.setOnTouchListener(this);
		m_ScheduleMonthly_TitleIcon = (ImageView) findViewById(R.id.scheduleMonthly_ImageView);

	    mPrimary_icon = (ImageView) findViewById(R.id.primary_icon);
	    mPrimary_icon.setOnTouchListener(this);
	    mSchedule_icon = (ImageView) findViewById(R.id.schedule_icon);
	    mSchedule_icon.setOnTouchListener(this);
	    mPlog_icon = (ImageView) findViewById(R.id.plog_icon);
	    mPlog_icon.setOnTouchListener(this);

		m_Calendar = Calendar.getInstance();

		Intent it = this.getIntent();

		m_Calendar.set(it.getIntExtra("YEAR", m_Calendar.get(Calendar.YEAR)),
				it.getIntExtra("MONTH", m_Calendar.get(Calendar.MONTH)), it.getIntExtra("DAY",
						m_Calendar.get(Calendar.DAY_OF_MONTH)));

		m_TodayCalendarYear = m_Calendar.get(Calendar.YEAR);
		m_TodayCalendarMonth = m_Calendar.get(Calendar.MONTH);
		m_TodayCalendarDate = m_Calendar.get(Calendar.DAY_OF_MONTH);

		m_FocusCalendarYear = m_TodayCalendarYear;
		m_FocusCalendarMonth = m_TodayCalendarMonth;
		m_FocusCalendarDate = m_TodayCalendarDate;

		m_Calendar.set(5, 1);
		m_TextView1 = (TextView) findViewById(R.id.calendar_info);

		// Saved mode: TABLEVIEW means calendar and LISTVIEW list; any other value leaves the
		// static flag as it was.
		String scheduleviewmode = SharedPreferencesHelper.getInstance(m_Context).getString(
				"MONTHLYVIEWMODE", "TABLEVIEW");

		if (scheduleviewmode.equals("TABLEVIEW")) {
			m_IsListView = false;
		} else if (scheduleviewmode.equals("LISTVIEW")) {
			m_IsListView = true;
		}

	}

	/**
	 * Picked date: day 1 of its month becomes m_Calendar and the exact day becomes the focus; data
	 * reloads, both adapters refresh and the view redraws. Clearing m_Calendarpopup re-enables
	 * swipe and tap handling in onTouch.
	 */
	private OnDateSetListener m_OnStartDateSetListener = new OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			m_Calendar.set(Calendar.YEAR, year);
			m_Calendar.set(Calendar.MONTH, monthOfYear);
			m_Calendar.set(Calendar.DAY_OF_MONTH, 1);

			m_FocusCalendarYear = year;
			m_FocusCalendarMonth = monthOfYear;
			m_FocusCalendarDate = dayOfMonth;

			arrayset();
			((ScheduleMonthlyGridAdapter) m_ScheduleMonthlyGrid.getAdapter())
					.setNotifyOnChange(true);
			((ScheduleMonthlyListAdapter) m_ScheduleMonthlyList.getAdapter())
					.setNotifyOnChange(true);
			initViewMode(m_IsListView);
			m_Calendarpopup = false;
		}
	};

	/**
	 * Add menu for one date. Choice 0 opens that day's Schedule view and finishes this activity.
	 * Choices 1, 2 and the rest open the primary task, schedule and plog editors with request
	 * codes 1001, 1011 and 1031, which onActivityResult hands to its default branch. DAY_OF_WEEK
	 * comes from the chosen date, while TIME and AM come from m_Calendar.
	 */
	private void onCreateDialog2(int year, int month, int date) {
		final int _year = year;
		final int _month = month;
		final int _date = date;
		
		final Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, date);

		m_SelectedDialogItem = 0;

		AlertDialog.Builder ab2 = new AlertDialog.Builder(this);

		ab2.setTitle(SystemDateFormat.dateString(this, calendar, SystemDateFormat.DateformatType.YMDE));

		ab2.setCancelable(true);
		ab2.setSingleChoiceItems(m_EditSelectionStrs, 0, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int item) {
				m_SelectedDialogItem = item;
			}
		});
		ab2.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				if (m_SelectedDialogItem == 0) {
					Intent intent = new Intent(m_Context, Schedule.class);
					intent.putExtra("YEAR", _year);
					intent.putExtra("MONTH", _month);
					intent.putExtra("DAY", _date);
					intent.putExtra("DAY_OF_WEEK", calendar.get(Calendar.DAY_OF_WEEK));
					startActivity(intent);
					finish();
				} else if (m_SelectedDialogItem == 1) {
					Intent intent = new Intent(m_Context, PrimaryTaskRegistration.class);
					intent.putExtra("YEAR", _year);
					intent.putExtra("MONTH", _month);
					intent.putExtra("DAY", _date);
					intent.putExtra("DAY_OF_WEEK", calendar.get(Calendar.DAY_OF_WEEK));
					((Activity) m_Context).startActivityForResult(intent, 1001);
				} else if (m_SelectedDialogItem == 2) {
					Intent intent = new Intent(m_Context, ScheduleRegistration.class);
					intent.putExtra("YEAR", _year);
					intent.putExtra("MONTH", _month);
					intent.putExtra("DAY", _date);
					intent.putExtra("DAY_OF_WEEK", calendar.get(Calendar.DAY_OF_WEEK));
					intent.putExtra("TIME", m_Calendar.get(Calendar.HOUR));
					intent.putExtra("AM", m_Calendar.get(Calendar.AM_PM));
					((Activity) m_Context).startActivityForResult(intent, 1011);
				} else {
					Intent intent = new Intent(m_Context, PlogRegistration.class);
					intent.putExtra("YEAR", _year);
					intent.putExtra("MONTH", _month);
					intent.putExtra("DAY", _date);
					intent.putExtra("DAY_OF_WEEK", calendar.get(Calendar.DAY_OF_WEEK));
					intent.putExtra("TIME", m_Calendar.get(Calendar.HOUR));
					intent.putExtra("AM", m_Calendar.get(Calendar.AM_PM));
					((Activity) m_Context).startActivityForResult(intent, 1031);
				}

			}
		});

		ab2.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		AlertDialog alert2 = ab2.create();
		alert2.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	/**
	 * A tap on a day row of the full-month list opens the add menu for that day; the row id set by
	 * listdraw is its grid position.
	 */
	private OnClickListener m_ListClickListner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int pos =  v.getId();
			int _year  = m_Monthly_DB[pos].Year;
			int _month = m_Monthly_DB[pos].Month;
			int _date = m_Monthly_DB[pos].Date;
			onCreateDialog2(_year,_month,_date);

		}  
	};

	/**
	 * A tap on an entry of the full-month list reads the tag set by listdraw and first moves the
	 * focus to the entry's day, so edit dialogs pass that date. Kind 0 routes local schedules and
	 * Google events, kind 2 plogs and kind 1 primary tasks; non-repeating entries open their
	 * editor and repeating ones go through onDialogpopup.
	 */
	private OnClickListener m_ListDataClickListner = new OnClickListener() {
		@Override
		public void onClick(View v) {

			int[] indexTag = (int[]) v.getTag();
			// A table index and position of -1 only show the disable_edit toast.
			if(indexTag[0]==-1 && indexTag[1]==-1) {
				Toast.makeText(m_Context, getString(R.string.disable_edit),
						Toast.LENGTH_SHORT).show();
				
			}else{

					if (indexTag[2] == 0) {
						Intent intent = new Intent(ScheduleMonthly.this, ScheduleRegistration.class);
						m_FocusCalendarYear = m_Monthly_DB[indexTag[1]].Year;
						m_FocusCalendarMonth = m_Monthly_DB[indexTag[1]].Month;
						m_FocusCalendarDate = m_Monthly_DB[indexTag[1]].Date;
						if (m_Schedule_DB[indexTag[0]].isgooglecalendar == false) {
							if(m_Schedule_DB[indexTag[0]].Repeat==0){
								intent.putExtra("CALENDAR", "Franklin Planner");
								intent.putExtra("_id", m_Schedule_DB[indexTag[0]].ID);
								intent.putExtra("GUIDKey", m_Schedule_DB[indexTag[0]].Phonedatakey);
								intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								startActivity(intent);
							}else{
							onDialogpopup(m_Schedule_DB[indexTag[0]].ID,m_Schedule_DB[indexTag[0]].Phonedatakey,EDIT_DIALOG_SCHEDULE);
							}
						} else {

							// Google events with access level 200 only show the disable_edit
							// toast.
							if(m_Schedule_DB[indexTag[0]].AccessLevel!=200){									
								if(m_Schedule_DB[indexTag[0]].Repeat==0){
									intent.putExtra("CALENDAR", m_Schedule_DB[indexTag[0]].CalName);
									intent.putExtra("GOOGLE_ID", m_Schedule_DB[indexTag[0]].ID);
									intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
									startActivity(intent);	
								}else{
									onDialogpopup(m_Schedule_DB[indexTag[0]].ID,null,EDIT_DIALOG_GOOGLE);
								}
							}else{

								Toast.makeText(m_Context, getString(R.string.disable_edit),
											Toast.LENGTH_SHORT).show();					
							}
						}

					} else if (indexTag[2] == 2) {
						Intent intent_Plog = new Intent(ScheduleMonthly.this, PlogRegistration.class);
						m_FocusCalendarYear = m_Monthly_DB[indexTag[1]].Year;
						m_FocusCalendarMonth = m_Monthly_DB[indexTag[1]].Month;
						m_FocusCalendarDate = m_Monthly_DB[indexTag[1]].Date;
						if(m_Plog_DB[indexTag[0]].Repeat==0){
							intent_Plog.putExtra("CALENDAR", "Franklin Planner");
							intent_Plog.putExtra("_id", m_Plog_DB[indexTag[0]]._id);
							intent_Plog.putExtra("GUIDKey", m_Plog_DB[indexTag[0]].GUIDKey);
							intent_Plog.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							startActivity(intent_Plog);	
						}else{
							onDialogpopup(m_Plog_DB[indexTag[0]]._id,m_Plog_DB[indexTag[0]].GUIDKey,EDIT_DIALOG_PLOG);
						}
						
					} else if (indexTag[2] == 1) {
						Intent intent_PT = new Intent(ScheduleMonthly.this, PrimaryTaskRegistration.class);
						m_FocusCalendarYear = m_Monthly_DB[indexTag[1]].Year;
						m_FocusCalendarMonth = m_Monthly_DB[indexTag[1]].Month;
						m_FocusCalendarDate = m_Monthly_DB[indexTag[1]].Date;
						if(m_Primary_DB[indexTag[0]].Repeat==0){
							intent_PT.putExtra("CALENDAR", "Franklin Planner");
							intent_PT.putExtra("_id", m_Primary_DB[indexTag[0]].ID);
							intent_PT.putExtra("GUIDKey", m_Primary_DB[indexTag[0]].Phonedatakey);
							intent_PT.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							startActivity(intent_PT);	
						}else{
							onDialogpopup(m_Primary_DB[indexTag[0]].ID,m_Primary_DB[indexTag[0]].Phonedatakey,EDIT_DIALOG_PRIMARYTASK);
						}
						
					}
			
			}
			}
	};
	/**
	 * Selection sort, in place, of decimal index strings over the first Cnt slots, ascending by
	 * numeric value. Null slots are skipped as pivots and as candidates, so they stay put.
	 * Example: [5, 2, null, 3] becomes [2, 5, null, 3] after k = 0 and [2, 3, null, 5] after k =
	 * 1.
	 */
	private void index_sort(String[] m_Schedule_index, int Cnt) {
        int min,minindex;
	       for(int k=0; k < Cnt-1 ; ++k){
		       if(m_Schedule_index[k] != null){
			       minindex = k;
		           min = Integer.parseInt(m_Schedule_index[k]);
			       for(int j=k+1; j < Cnt ; ++j){
				       if(m_Schedule_index[j] != null){
			                if(min > Integer.parseInt(m_Schedule_index[j])) {
				                min = Integer.parseInt(m_Schedule_index[j]);
				                minindex = j;
			                }
				       }
		           }
		           m_Schedule_index[minindex] = m_Schedule_index[k];
		           m_Schedule_index[k] = String.valueOf(min);

		       }
		   }
	}

	/**
	 * Grid adapter without backing items: getCount is 42 and getView reads m_Monthly_DB by
	 * position, so a refresh is only notifyDataSetChanged.
	 */
	private class ScheduleMonthlyGridAdapter extends ArrayAdapter<Object> {
		private Context context;
		private int viewResourceId = 0;

		public ScheduleMonthlyGridAdapter(Context context, int viewResourceId) {
			super(context, viewResourceId);
			this.context = context;
			this.viewResourceId = viewResourceId;
		}

		/**
		 * The flag is ignored; the call only redraws the cells.
		 */
		@Override
		public void setNotifyOnChange(boolean arrayset) {

			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return MAX_BLOCK;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder_MonthlyGrid holder;

			// New cells are inflated once and their children found by position: child 0's first
			// child holds the day label (index 0) and lunar label (1), and child 0 also holds the
			// holiday label (1) and ten content lines (2 to 11). The holder goes under the key
			// R.id.monthlyGridView so the plain tag stays free for the cell's Calendar.
			if (convertView == null) {
				holder = new ViewHolder_MonthlyGrid();

				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				convertView = inflater.inflate(viewResourceId, null);

				holder.tvDate = (TextView) convertView.findViewById(R.id.monthly_day);
				holder.item_layout = (LinearLayout) convertView
						.findViewById(R.id.calendar_item_layout);
				holder.tvDay = (TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) convertView)
						.getChildAt(0)).getChildAt(0)).getChildAt(0);
				holder.tvLunarDay = (TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) convertView)
						.getChildAt(0)).getChildAt(0)).getChildAt(1);
				holder.tvHoliday = (TextView) ((ViewGroup) ((ViewGroup) convertView)
						.getChildAt(0)).getChildAt(1);
				holder.tvContent[0] = (TextView) ((ViewGroup) ((ViewGroup) convertView)
						.getChildAt(0)).getChildAt(2);
				holder.tvContent[1] = (TextView) ((ViewGroup) ((ViewGroup) convertView)
						.getChildAt(0)).getChildAt(3);
				holder.tvContent[2] = (TextView) ((ViewGroup) ((ViewGroup) convertView)
						.getChildAt(0)).getChildAt(4);
				holder.tvContent[3] = (TextView) ((ViewGroup) ((ViewGroup) convertView)
						.getChildAt(0)).getChildAt(5);
				holder.tvContent[4] = (TextView) ((ViewGroup) ((ViewGroup) convertView)
						.getChildAt(0)).getChildAt(6);
				holder.tvContent[5] = (TextView) ((ViewGroup) ((ViewGroup) convertView)
						.getChildAt(0)).getChildAt(7);
				holder.tvContent[6] = (TextView) ((ViewGroup) ((ViewGroup) convertView)
						.getChildAt(0)).getChildAt(8);
				holder.tvContent[7] = (TextView) ((ViewGroup) ((ViewGroup) convertView)
						.getChildAt(0)).getChildAt(9);
				holder.tvContent[8] = (TextView) ((ViewGroup) ((ViewGroup) convertView)
						.getChildAt(0)).getChildAt(10);
				holder.tvContent[9] = (TextView) ((ViewGroup) ((ViewGroup) convertView)
						.getChildAt(0)).getChildAt(11);

				convertView.setTag(R.id.monthlyGridView, holder);
			} else {
				holder = (ViewHolder_MonthlyGrid) convertView.getTag(R.id.monthlyGridView);
			}

			// Each cell's Calendar is rebuilt from its record and set as its tag, with its
			// position as its id; onTouch reads both.
			Calendar CalendarClone = Calendar.getInstance();
			CalendarClone.set(5, 1);
			m_CalendarTag[position] = (Calendar) CalendarClone.clone();
			m_CalendarTag[position].set(Calendar.YEAR, m_Monthly_DB[position].Year);
			m_CalendarTag[position].set(Calendar.MONTH, m_Monthly_DB[position].Month);
			m_CalendarTag[position].set(Calendar.DATE, m_Monthly_DB[position].Date);

			convertView.setTag(m_CalendarTag[position]);
			convertView.setId(position);

			String date = String.valueOf(m_Monthly_DB[position].Date);
			holder.tvDate.setText(date);
			// Days of the shown month take their weekday color, others the gray #c2b9af.
			if (position >= m_StartPos && position <= m_EndPos) {

				holder.tvDate.setTextColor(m_WeekColorIds[m_Monthly_DB[position].Day - 1]);
			} else {
				holder.tvDate.setTextColor(Color.parseColor("#c2b9af"));
			}

			// The focused cell is drawn shaded and triggers a rebuild of the focused-day list.
			if (m_FocusCalendarYear == m_Monthly_DB[position].Year
					&& m_FocusCalendarMonth == m_Monthly_DB[position].Month
					&& m_FocusCalendarDate == m_Monthly_DB[position].Date) {
				
					onCreateCalendarBgImage(holder, FOCUS_SET_ID, m_Monthly_DB[position], position);
					((ScheduleMonthlyListAdapter) m_ScheduleMonthlyList.getAdapter())
							.setNotifyOnChange(true);
			} else {
					onCreateCalendarBgImage(holder, FOCUS_UNSET_ID, m_Monthly_DB[position], position);
			} 
	    	
			// Cell touches go to the activity's onTouch, so the adapter's context must be this
			// activity.
			convertView.setOnTouchListener((OnTouchListener) context);
			return convertView;
		}
	}

	/**
	 * Views of one grid cell, found once at inflation; tvContent holds the ten content lines, of
	 * which onCreateCalendarBgImage shows three.
	 */
	class ViewHolder_MonthlyGrid {
		TextView tvLunarDay;
		TextView tvHoliday;
		TextView tvDay;
		TextView tvDate;
		TextView[] tvContent = new TextView[10];
		LinearLayout item_layout;
	}

	/**
	 * Rows of the focused-day list; null until the first rebuild, which getCount reports as no
	 * rows.
	 */
	private ArrayList<MonthlyListItem> m_ArrayList_MonthlyItem;

	private class ScheduleMonthlyListAdapter extends ArrayAdapter<MonthlyListItem> {
		private Context context;
		private int viewResourceId = 0;

		public ScheduleMonthlyListAdapter(Context context, int viewResourceId) {
			super(context, viewResourceId);
			this.context = context;
			this.viewResourceId = viewResourceId;
		}

		/**
		 * Passing true rebuilds m_ArrayList_MonthlyItem from the focused day before notifying.
		 */
		@Override
		public void setNotifyOnChange(boolean arrayset) {

			if (arrayset) {
				initScheduleMonthlyListAdapter();
			}

			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return m_ArrayList_MonthlyItem == null ? 0 : m_ArrayList_MonthlyItem.size();
		}

		@Override
		public MonthlyListItem getItem(int position) {
			return m_ArrayList_MonthlyItem.get(position);
		}

		/**
		 * Picks each row's kind icon: 3 primary task, 2 Google with the event color behind it, 4
		 * plog; a row with neither ID nor key, a filler, hides the icon, and any other row gets
		 * the schedule icon. The repeat icon shows only for repeating rows.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder_MonthlyList holder;
			if (convertView == null) {
				holder = new ViewHolder_MonthlyList();
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				convertView = inflater.inflate(viewResourceId, null);

				holder.content = (TextView) convertView
						.findViewById(R.id.scheduleMonthly_Item_TextView_List);
				holder.kindimg = (ImageView) convertView
						.findViewById(R.id.scheduleMonthly_Item_Imageview_kind);
				holder.repeatimg = (ImageView) convertView
						.findViewById(R.id.scheduleMonthly_Item_Imageview_repeat);

				convertView.setTag(R.id.monthlyListView, holder);
			} else {
				holder = (ViewHolder_MonthlyList) convertView.getTag(R.id.monthlyListView);
			}

			holder.content.setText(getItem(position).getContent());
			holder.kindimg.setVisibility(View.VISIBLE);

			if (getItem(position).getKind() == 3) {
				
				holder.kindimg.setImageResource(R.drawable.icon_list_primarytask);
				holder.kindimg.setBackgroundColor(Color.parseColor("#00000000"));
				holder.content.setVisibility(View.VISIBLE);

			} else if (getItem(position).getKind() == 2) {
				holder.kindimg.setImageResource(R.drawable.google);
				holder.kindimg.setBackgroundColor(getItem(position).getColor());
				
			} else if (getItem(position).getKind() == 4){
				
				holder.kindimg.setImageResource(R.drawable.icon_list_memo);
				holder.kindimg.setBackgroundColor(Color.parseColor("#00000000"));

			} else if ((getItem(position).getID() == null) && (getItem(position).getPhonedatakey() == null)) {

				holder.kindimg.setVisibility(View.GONE);
			} else {

				holder.content.setVisibility(View.VISIBLE);
				holder.kindimg.setImageResource(R.drawable.icon_list_schedule);
				holder.kindimg.setBackgroundColor(Color.parseColor("#00000000"));
				
			}

			if (getItem(position).getRepeat() == 0) {
				holder.repeatimg.setVisibility(View.GONE);
			} else {
				holder.repeatimg.setVisibility(View.VISIBLE);
			}

			return convertView;
		}
	}

	/**
	 * Builds the focused-day list: local schedules when the schedule toggle is on and Google
	 * events, sorted together by table index, then primary tasks and plogs when their toggles are
	 * on, then blank filler rows. Items carry kind 1 local, 2 Google, 3 primary task or 4 plog,
	 * read by the list's click listener and getView.
	 */
	private void initScheduleMonthlyListAdapter() {

		final int m_FocusCalendarYear = this.m_FocusCalendarYear;
		final int m_FocusCalendarMonth = this.m_FocusCalendarMonth;
		final int m_FocusCalendarDate = this.m_FocusCalendarDate;
		int _Pos = 0;

		int i, _index;
		// Finds the focus among the 42 cells; when it is not on the grid, position 0 is used.
		for (i = 0; i < 42; i++) {
			if (this.m_FocusCalendarYear == m_Monthly_DB[i].Year
					&& this.m_FocusCalendarMonth == m_Monthly_DB[i].Month
					&& this.m_FocusCalendarDate == m_Monthly_DB[i].Date) {
				_Pos = i;
				break;
			}
		}
		m_ArrayList_MonthlyItem = new ArrayList<MonthlyListItem>();

		int k;
		int schedule_cnt = m_Monthly_DB[_Pos].schedulecnt;
		int l;
		long[] temp = new long[schedule_cnt];
	    int index=0;
		// Local slots fill from 0 and Google slots follow at the count of local matches; a miss
		// stops its loop and leaves nulls, which the build loop skips.
		String schedule_index[] = new String[schedule_cnt + m_Monthly_DB[_Pos].googlecnt];

		if(mSchedule_icon.isSelected()){
			for (k = 0; k < schedule_cnt; ++k) {
				l = 0;
				temp[k] = 0;
				temp[k] = (long) m_Monthly_DB[_Pos].Schedule[k];

				for (; l < DBScheduleCnt; ++l) {
					if (m_Schedule_DB[l].ID == temp[k] && m_Schedule_DB[l].isgooglecalendar == false) {
		                schedule_index[k] = new String();
		                schedule_index[k] = ""+l;
		                index++;
						break;
					}
				}
				if(l==DBScheduleCnt)break;
			}
		}

		int google_cnt = m_Monthly_DB[_Pos].googlecnt;
		temp = new long[google_cnt];
		for (k = 0; k < google_cnt; ++k) {
			l = 0;
			temp[k] = 0;
			temp[k] = (long) m_Monthly_DB[_Pos].Google[k];

			for (; l < DBScheduleCnt; ++l) {
				if (m_Schedule_DB[l].ID == temp[k] && m_Schedule_DB[l].isgooglecalendar == true) {
	                schedule_index[index] = new String();
	                schedule_index[index] = ""+l;
	                index++;
					break;
				}
			}
			if(l==DBScheduleCnt)break;
		}
		index_sort(schedule_index,
				m_Monthly_DB[_Pos].schedulecnt + m_Monthly_DB[_Pos].googlecnt);

		for (k = 0; k < (m_Monthly_DB[_Pos].schedulecnt + m_Monthly_DB[_Pos].googlecnt); ++k) {
			if(schedule_index[k] != null){
			_index = Integer.parseInt(schedule_index[k]);
			String data;
			String contentText;

			// Same time formatting as listdraw; contentText keeps the bare content next to the
			// formatted text.
			if (m_Schedule_DB[_index].Allday == 1) {
				data = "" + (m_Schedule_DB[_index].Content);
				contentText = m_Schedule_DB[_index].Content;
			} else {
				boolean ismanydays = false;
				boolean isfirstday = false;
				boolean islastday = false;
				if (m_Schedule_DB[_index].StartTime.substring(0, 8).equals(
						m_Schedule_DB[_index].EndTime.substring(0, 8)) == false) {
					ismanydays = true;
					String focusday = m_Monthly_DB[_Pos].Year
							+ ApplicationBase.pad((m_Monthly_DB[_Pos].Month) + 1)
							+ ApplicationBase.pad(m_Monthly_DB[_Pos].Date);

					if (m_Schedule_DB[_index].StartTime.substring(0, 8).equals(focusday) == true) {
						isfirstday = true;
					} else if (m_Schedule_DB[_index].EndTime.substring(0, 8).equals(focusday) == true) {
						islastday = true;
					}

				}
				String str_StartTime;
				String str_EndTime;
				if (DateFormat.is24HourFormat(getBaseContext())) {
					str_StartTime = m_Schedule_DB[_index].StartTime.substring(8, 10)
							+ ":" + m_Schedule_DB[_index].StartTime.substring(10, 12);
					str_EndTime = m_Schedule_DB[_index].EndTime.substring(8, 10) + ":"
							+ m_Schedule_DB[_index].EndTime.substring(10, 12);
				} else {

					int int_StartHour = Integer.parseInt(m_Schedule_DB[_index].StartTime.substring(8,
							10));
					int int_EndHour = Integer.parseInt(m_Schedule_DB[_index].EndTime.substring(8, 10));
					String str_StartAmPm = null;

					if (int_StartHour >= 12) {
						str_StartAmPm = "PM";
						if (int_StartHour >= 13)
							int_StartHour = int_StartHour - 12;
					} else {
						str_StartAmPm = "AM";
					}

					String str_EndAmPm = null;

					if (int_EndHour >= 12) {
						str_EndAmPm = "PM";
						if (int_EndHour >= 13)
							int_EndHour = int_EndHour - 12;
					} else {
						str_EndAmPm = "AM";
					}
					str_StartTime = str_StartAmPm + ApplicationBase.pad(int_StartHour) + ":"
							+ m_Schedule_DB[_index].StartTime.substring(10, 12);
					str_EndTime = str_EndAmPm + ApplicationBase.pad(int_EndHour) + ":"
							+ m_Schedule_DB[_index].EndTime.substring(10, 12);
				}

				if (ismanydays == true) {
					if (isfirstday == true) {
						data = "[" + str_StartTime + "~] " + m_Schedule_DB[_index].Content;
						contentText = m_Schedule_DB[_index].Content;
					} else if (islastday == true) {
						data = "[~" + str_EndTime + "] " + m_Schedule_DB[_index].Content;
						contentText = m_Schedule_DB[_index].Content;
					} else {
						data = "" + m_Schedule_DB[_index].Content;
						contentText = m_Schedule_DB[_index].Content;
					}
				} else {
					data = "[" + str_StartTime + " ~ " + str_EndTime + "] "
							+ m_Schedule_DB[_index].Content;
					contentText = m_Schedule_DB[_index].Content;
				}

			}

			if (m_Schedule_DB[_index].isgooglecalendar == false) {
				// Local items carry the entry's phone data key and white; Google items carry no
				// key and the event's color.
				m_ArrayList_MonthlyItem.add(new MonthlyListItem(data, contentText,
						Long.toString(m_Schedule_DB[_index].ID), m_Schedule_DB[_index].Phonedatakey,
						1, m_Schedule_DB[_index].Repeat, m_Schedule_DB[_index].AccessLevel,m_Context.getResources().getColor(R.color.white)));
			} else {
				m_ArrayList_MonthlyItem.add(new MonthlyListItem(data, contentText,
						Long.toString(m_Schedule_DB[_index].ID), null, 2,
						m_Schedule_DB[_index].Repeat, m_Schedule_DB[_index].AccessLevel,m_Schedule_DB[_index].Color));
			}
			}
		}

		int primarytask_cnt = m_Monthly_DB[_Pos].primarytaskcnt;
		temp = new long[primarytask_cnt];
		
		// Primary tasks and plogs are added in the day's order; the first id missing from its
		// table ends that loop.
		if (mPrimary_icon.isSelected()==true){
			for (k = 0; k < primarytask_cnt; ++k) {
				l = 0;
					
				temp[k] = 0;
				temp[k] = (long) m_Monthly_DB[_Pos].Primarytask[k];
				for (; l < DBPrimaryCnt; ++l) {
					if (m_Primary_DB[l].ID == temp[k])
						break;
				}
				if(l==DBPrimaryCnt)break;
			String data = "" + m_Primary_DB[l].Content;

			m_ArrayList_MonthlyItem.add(new MonthlyListItem(data, null,
					Long.toString(m_Primary_DB[l].ID), m_Primary_DB[l].Phonedatakey, 3,
					m_Primary_DB[l].Repeat, 0, m_Context.getResources().getColor(R.color.white)));
			}
		}

		int plog_cnt = m_Monthly_DB[_Pos].plogcnt;
		temp = new long[plog_cnt];
		
		if (mPlog_icon.isSelected()==true){
			for (k = 0; k < plog_cnt; ++k) {
	    		l = 0;
					
				temp[k] = 0;
				temp[k] = (long) m_Monthly_DB[_Pos].Plog[k];
				for (; l < DBPlogCnt; ++l) {
					if (m_Plog_DB[l]._id == temp[k])
						break;
				}
				if(l==DBPlogCnt)break;
	        String data = "" + m_Plog_DB[l].Content;

	        m_ArrayList_MonthlyItem.add(new MonthlyListItem(data, null,
					Long.toString(m_Plog_DB[l]._id), m_Plog_DB[l].GUIDKey, 4,
	        		m_Plog_DB[l].Repeat, 0, m_Context.getResources().getColor(R.color.white)));
			}
		}

		// Counts every entry of the day, hidden ones included.
		final int total_cnt = schedule_cnt+google_cnt+primarytask_cnt+plog_cnt;
		
		// Each entry of a hidden group becomes one blank row.
		if (mSchedule_icon.isSelected() == false){
				
			for (k = 0; k < schedule_cnt; ++k) {
				m_ArrayList_MonthlyItem.add(new MonthlyListItem(null, null, null, null, 0, 0, 0,0));
			}
		}
			
		if (mPrimary_icon.isSelected() == false){
			
			for (k = 0; k < primarytask_cnt; ++k) {
				m_ArrayList_MonthlyItem.add(new MonthlyListItem(null, null, null, null, 0, 0, 0,0));
			}
		}

		if (mPlog_icon.isSelected() == false){
			
			for (k = 0; k < plog_cnt; ++k) {
				m_ArrayList_MonthlyItem.add(new MonthlyListItem(null, null, null, null, 0, 0, 0,0));
			}
		}
		
		// Pads the list with blank rows so it fills the space under the grid, taking a row as 30
		// dp. Example: screen 1920 px, label 100, grid 1200, header 150, density 3: 470 / 90 = 5
		// rows, so 2 entries get three blanks, while 5 or more get one. Views not yet laid out
		// report height 0.
		int height = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
		int screen_height = height;
		int tempheight;
		int header_height = m_RelativeLayout.getHeight();
		int title_height = m_LinearLayout_ScheduleMonthlyLabel.getHeight();
		int gridview_height = m_ScheduleMonthlyGrid.getHeight();

		if(m_IsFullView) {
			tempheight = screen_height-title_height-gridview_height;
		}else{
			tempheight = screen_height-title_height-gridview_height-header_height;			
		}

		int line = tempheight/(int)(30*density);
		
		if(total_cnt < line) {
			for (int s=total_cnt;s < line; ++s) {
				m_ArrayList_MonthlyItem.add(new MonthlyListItem(null, null, null, null, 0, 0, 0,0));
			}
		}else{
			m_ArrayList_MonthlyItem.add(new MonthlyListItem(null, null, null, null, 0, 0, 0,0));
		}
		
	}

	static class ViewHolder_MonthlyList {
		TextView content = null;
		ImageView kindimg = null;
		ImageView repeatimg = null;
	}

	/**
	 * Position of a view relative to the root view, by summing getLeft and getTop up the parent
	 * chain; the loop stops once the parent is the root, whose own offset is not added. Example:
	 * left 10 inside a parent at 20 that sits directly in the root gives x = 30.
	 */
	public ViewRect toViewRawXY(final View view) {

		ViewRect viewRect = new ViewRect();
		View parentView = view.getRootView();
		View tempView = view;
		int sumX = 0;
		int sumY = 0;
		boolean chk = false;
		while (!chk) {
			sumX += tempView.getLeft();
			sumY += tempView.getTop();
			tempView = (View) tempView.getParent();
			if (parentView == tempView) {
				chk = true;
			}
		}

		viewRect.x = sumX;
		viewRect.y = sumY;
		return viewRect;
	}

	/**
	 * Result of toViewRawXY: x and y relative to the root view.
	 */
	public class ViewRect {
		int x;
		int y;

		public String toString() {
			String data = "ViewRect x : " + x + "y : " + y;
			return data;
		}
	}

	public Rect majorBgRect;
	public Position positionRect;

	/**
	 * Relaunch with a new date: the same date handling as initView, anchor and focus set to it and
	 * m_Calendar moved to day 1. onResume, which follows, reloads and redraws.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		Log.i(TAG, "onNewIntent");
		m_Calendar.set(intent.getIntExtra("YEAR", m_Calendar.get(Calendar.YEAR)),
				intent.getIntExtra("MONTH", m_Calendar.get(Calendar.MONTH)), intent.getIntExtra("DAY",
						m_Calendar.get(Calendar.DAY_OF_MONTH)));
		
		m_TodayCalendarYear = m_Calendar.get(Calendar.YEAR);
		m_TodayCalendarMonth = m_Calendar.get(Calendar.MONTH);
		m_TodayCalendarDate = m_Calendar.get(Calendar.DAY_OF_MONTH);

		m_FocusCalendarYear = m_TodayCalendarYear;
		m_FocusCalendarMonth = m_TodayCalendarMonth;
		m_FocusCalendarDate = m_TodayCalendarDate;

		m_Calendar.set(5, 1);
		super.onNewIntent(intent);
		
	}

	
	/**
	 * Fills one grid cell: clears the lunar and holiday labels, shows three cleared content lines
	 * and fills them from the day's schedule, Google, primary task and plog contents in that order
	 * for enabled toggles, then sets backgrounds and, for the focused cell, the lunar date.
	 */
	private void onCreateCalendarBgImage(ViewHolder_MonthlyGrid holder,int _Focus,MonthlyManager monthlyManager,int _Pos){

			holder.tvLunarDay.setText(null);
			holder.tvHoliday.setText(null);
			holder.tvHoliday.setVisibility(View.GONE);	

			String text;
		    int i;
		    int monthlyitemcnt;
			for (i = 0; i < 10; i++) {
				holder.tvContent[i].setVisibility(View.GONE);
			}
			
			 monthlyitemcnt =3;

			for (i = 0; i < monthlyitemcnt; i++) {
				holder.tvContent[i].setText(null);
				holder.tvContent[i].setSingleLine();
				holder.tvContent[i].setVisibility(View.VISIBLE);
			}

			final int _year = monthlyManager.Year;
			final int _month = monthlyManager.Month;
			final int _date = monthlyManager.Date;
			ArrayList<String> item = new ArrayList<String>();
			String[] contents;

			// Each group's loop stops once more than three lines are collected or the group's
			// count is 0, so at most four are gathered and the first three shown.
			if ((monthlyManager.primarytaskcnt
					+ monthlyManager.schedulecnt
					+ monthlyManager.plogcnt
					+ monthlyManager.googlecnt) > 0) {
				if (mSchedule_icon.isSelected() == true) {

					contents = monthlyManager.ScheduleContent;
					for (String content : contents) {
						if (item.size() > monthlyitemcnt || monthlyManager.schedulecnt == 0)
							break;
						item.add(content);
					}

					contents = monthlyManager.GoogleContent;
					for (String content : contents) {
						if (item.size() > monthlyitemcnt || monthlyManager.googlecnt == 0)
							break;
						item.add(content);
					}
				}
				if (mPrimary_icon.isSelected() == true) {

					contents = monthlyManager.PrimarytaskContent;
					for (String content: contents) {
						if (item.size() > monthlyitemcnt || monthlyManager.primarytaskcnt == 0)
							break;

						item.add(content);
					}
				}
				if (mPlog_icon.isSelected() == true) {
					contents = monthlyManager.PlogContent;
					for (String content: contents) {
						if (item.size() > monthlyitemcnt || monthlyManager.plogcnt == 0)
							break;

						item.add(content);
					}
				}
				i = 0;
				for (String itemContent: item) {
					if (i == monthlyitemcnt)
						break;
					holder.tvContent[i++].setText(itemContent);
				}
			}
				// In every branch the focused cell gets #f6f5f4 and others white, with a
				// transparent day label.
				if (_year == m_TodayCalendarYear
						&& _month == m_TodayCalendarMonth
						&& _date == m_TodayCalendarDate) {
					if (_Pos > m_StartPos && _Pos < m_EndPos) {
						if (_Focus == FOCUS_SET_ID) {
							holder.tvDay.setBackgroundColor(Color.TRANSPARENT);
							holder.item_layout.setBackgroundColor(Color.parseColor("#f6f5f4"));
						} else {
							holder.tvDay.setBackgroundColor(Color.TRANSPARENT);
							holder.item_layout.setBackgroundColor(Color.parseColor("#ffffff"));
						}
					} else {
						if (_Focus == FOCUS_SET_ID) {
							holder.tvDay.setBackgroundColor(Color.TRANSPARENT);
							holder.item_layout.setBackgroundColor(Color.parseColor("#f6f5f4"));
						} else {
							holder.tvDay.setBackgroundColor(Color.TRANSPARENT);
							holder.item_layout.setBackgroundColor(Color.parseColor("#ffffff"));
						}
					}
				} else {
					if (_Pos >= m_StartPos && _Pos <= m_EndPos) {
						if (_Focus == FOCUS_SET_ID) {
							holder.tvDay.setBackgroundColor(Color.TRANSPARENT);
							holder.item_layout.setBackgroundColor(Color.parseColor("#f6f5f4"));
						} else {
							holder.tvDay.setBackgroundColor(Color.TRANSPARENT);
							holder.item_layout.setBackgroundColor(Color.parseColor("#ffffff"));
						}
					} else {
						if (_Focus == FOCUS_SET_ID) {
							holder.tvDay.setBackgroundColor(Color.TRANSPARENT);
							holder.item_layout.setBackgroundColor(Color.parseColor("#f6f5f4"));
						} else {
							holder.tvDay.setBackgroundColor(Color.TRANSPARENT);
							holder.item_layout.setBackgroundColor(Color.parseColor("#ffffff"));
						}
					}
				}

			// Only the focused cell shows its lunar date, from SolarToLunar with a 1-based month.
			if (_Focus == FOCUS_SET_ID) {
				LunarCalendar _LunarCalendar = new LunarCalendar();
				LunarCalendarData _LunarCaledarData = new LunarCalendarData();

				_LunarCaledarData = _LunarCalendar.SolarToLunar(_year, _month + 1, _date);

				text = "(" + _LunarCaledarData.m_Month
						+ "." + _LunarCaledarData.m_Day + ")";

				holder.tvLunarDay.setText(text);


				Calendar calendar = Calendar.getInstance();
				calendar.set(_year, _month, _date);

				Calendar lunarCalendar = Calendar.getInstance();
				lunarCalendar.set(_LunarCaledarData.m_Year, _LunarCaledarData.m_Month,
						_LunarCaledarData.m_Day);
				lunarCalendar.add(Calendar.MONTH, -1);

			}
			// The system's today is painted orange last, over the focus shade.
			Calendar todayCalendar = Calendar.getInstance();

			if(_year==todayCalendar.get(Calendar.YEAR) && _month== todayCalendar.get(Calendar.MONTH) && _date==todayCalendar.get(Calendar.DAY_OF_MONTH)){
					holder.item_layout.setBackgroundColor(m_Context.getResources().getColor(R.color.orange_calendar));
					 
			}
   }

	public class Position {
		Rect    major;
		Rect    primary;
		Rect    schedule;
		Rect    plog;
		Rect    pen;
		Rect    share;
		Rect    delete;
		Rect    google;
	}
	
}
