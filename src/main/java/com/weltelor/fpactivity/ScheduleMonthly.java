/*
 * Shows one month of planner entries, either as a 42-cell calendar grid with the focused day's
 * entries listed below it, or as a scrolling list with one row per day, and sends taps on to the
 * registration screens. The shown month lives in m_Calendar, kept on day 1. ArraySet derives the
 * first and last cell positions and loads the per-cell MonthlyManager records plus the schedule,
 * primary task and Plog arrays, which the grid adapter, the day list builder and ListDraw all
 * index, so it must run before them. initViewMode then picks grid or list, and onTouch handles
 * month, focus, filter and layout changes.
 */
package com.weltelor.fpactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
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

import com.weltelor.fpactivity.db.PlogDB;
import com.weltelor.fpactivity.manager.db.MonthlyManager;
import com.weltelor.fpactivity.manager.db.PrimaryManager;
import com.weltelor.fpactivity.manager.db.ScheduleManager;
import com.weltelor.fpactivity.utils.ApplicationBase;
import com.weltelor.fpactivity.utils.SharedPreferencesHelper;
import com.weltelor.fpactivity.utils.SystemDateFormat;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Also serves as the touch listener for the title texts, header buttons, label bar, filter icons
 * and every grid cell view. onTouch tells these apart by view id, by identity with the title
 * fields, or by the Calendar tag that a grid cell carries.
 */
public class ScheduleMonthly extends BaseActivity implements CalendarsColumns, EventsColumns, View.OnTouchListener {
	
	/**
	 * Debug tag
	 */
	String TAG = "ScheduleMonthly";

	/* View */

	private TextView m_TextView_YearTitle;			//년
	private TextView m_TextView_MonthTitle;			//월
	private TextView m_TextView_ScheduleMonthlyView;	//뷰보기
	private LinearLayout m_LinearLayout_ScheduleMonthlyCalendar;//캘린더화면 레이아웃
	private LinearLayout m_LinearLayout_ScheduleMonthlyAllList;//전체리스트화면 레이아웃
	private ImageView m_ImageButton_homebutton;	//홈버튼 이미지
	private ImageView m_ImageButton_registbutton;	//등록버튼 이미지
	private LinearLayout m_LinearLayout_homebutton;	//홈버튼 레이아웃
	private LinearLayout m_LinearLayout_registbutton;//등록버튼 레이아웃
	private LinearLayout m_LinearLayout_ScheduleMonthlyLabel;	//플로거 라벨 레이아웃
	private ImageView m_ScheduleMonthly_TitleIcon;	//라벨바 이미지
	private ImageView mPrimary_icon;//primaryTask 아이콘
	private ImageView mSchedule_icon;//Schedule 아이콘
	private ImageView mPlog_icon; //Plog 아이콘
	private RelativeLayout m_RelativeLayout;		//하단 레이아웃
	private GridView m_ScheduleMonthlyGrid;			//그리드 뷰 리스트
	private ListView m_ScheduleMonthlyList;			//리스트 리스트
	ScrollView m_allListlayout;					//전체 리스트 스크롤 뷰
	
	/**
	 * Grid cell layout currently painted with the selection background; setSelectItem repaints it
	 * white before highlighting another cell, so at most one cell shows the selection colour.
	 */
	View m_selectItem;
	
	/**
	 * Lunar date label of the focused grid cell, kept so its text can be blanked when the focus
	 * moves to another cell.
	 */
	TextView m_textViewLunar;

	/* 달력 칸 수 */
	private final int MAX_BLOCK = 42;
	/**
	 * Focus modes passed to onCreateCalendarBgImage: FOCUS_SET_ID marks the cell whose date equals
	 * the focus date, which gets the selection background and its lunar date, and every other cell
	 * gets FOCUS_UNSET_ID.
	 */
	private final int FOCUS_SET_ID = 0;
	private final int FOCUS_UNSET_ID = 1; 

	/**
	 * One MonthlyManager per grid cell, indexed by cell position 0 to 41 (six rows of seven,
	 * MAX_BLOCK), including leading and trailing days from the neighbouring months; replaced on
	 * every ArraySet call.
	 */
	private MonthlyManager[] m_Monthly_DB;
	/**
	 * Rows shown by the day list adapter for the focus date, rebuilt by
	 * initScheduleMonthlyListAdapter; an item with null content is a blank padding row.
	 */
	private ArrayList<MonthlyListItem> m_ArrayList_MonthlyItem;
	/**
	 * 다이얼로그 선택 값을 담고 있는 배열(리스트)
	 */
	private String[] m_EditSelectionStrs = null;
	/**
	 * 반복일정 선택 값을 담고 있는 배열
	 */
	private String[] m_EditSelectionrepeat = new String[3];
	/**
	 * Repeat edit choices for Google entries hold only the apply-to-all text, so the single-choice
	 * index in that dialog is 0 whenever it is confirmed.
	 */
	private String[] m_EditSelectionrepeat_google = new String[1];

	/**
	 * 편집 다이얼로그 - 주간업무
	 */
	private final int EDIT_DIALOG_PRIMARYTASK = 1;
	/**
	 * 편집 다이얼로그 - 일정
	 */
	private final int EDIT_DIALOG_SCHEDULE = 2;
	/**
	 * 편집 다이얼로그 - Google
	 */
	private final int EDIT_DIALOG_GOOGLE = 3;
	/**
	 * 편집 다이얼로그 - 플로그
	 */
	private final int EDIT_DIALOG_PLOG = 4;

	/* 편집 모드 (인텐트 플래그로 전달) */
	private final int ACTIVITY_CREATE        = 0;
	/**
	 * Edit modes are OR'ed into the Intent flags with addFlags rather than sent as an extra.
	 * ACTIVITY_EDIT goes with non-repeating entries, while EDIT_ONE, EDIT_ALL and EDIT_AFTER go
	 * with repeat choices 0, 1 and 2 in onDialogpopup.
	 */
	private final int ACTIVITY_EDIT          = 1;
	private final int ACTIVITY_EDIT_ONE      = 2;
	private final int ACTIVITY_EDIT_ALL      = 3;
	private final int ACTIVITY_EDIT_AFTER    = 4;

	/**
	 * Cell positions of the shown month's first and last day in the 42-cell grid, set by ArraySet;
	 * cells outside this range belong to the adjacent months and are drawn in a muted colour.
	 */
	private int m_EndPos = 0;
	private int m_StartPos = 0; 
	private int m_DaysInMonth = 0;
	/**
	 * Touch coordinates in raw pixels, recorded on ACTION_DOWN and updated on ACTION_MOVE and
	 * ACTION_UP; their differences decide swipes against a fixed 50 px threshold, which is not
	 * scaled by density.
	 */
	private float m_StartX;
	private float m_StartY;
	private float m_EndX;
	private float m_EndY;

	/**
	 * Reference date, taken from the launching Intent's YEAR, MONTH and DAY or from the current
	 * date when those are missing, so it is not necessarily the real today. Month swipes keep its
	 * day number, and ListDraw tints its row.
	 */
	private int m_TodayCalendarDate;	// 오늘 날짜가 속한 date
	private int m_TodayCalendarMonth;	// 오늘 날짜가 속한 month
	private int m_TodayCalendarYear;	// 오늘 날짜가 속한 year
	/**
	 * Selected date with a zero-based month as in Calendar; grid highlighting, the day list and
	 * the dates passed to registration screens and repeat dialogs all read it.
	 */
	private int m_FocusCalendarDate;	// 포커스를 받은 date
	private int m_FocusCalendarMonth;	// 포커스를 받은 month
	private int m_FocusCalendarYear;	// 포커스를 받은 year
	/**
	 * Static date written only by setDate when a result returns a date; request code 1004 passes
	 * it to postponeupdate with the month made one-based.
	 */
	private static int mTodayDate;
	private static int mTodayMonth;
	private static int mTodayYear;
	/**
	 * Set to true each time setDate moves the view to a returned date.
	 */
	public static boolean s_isDailyMove;
	/* 해상도 밀도 */
	private static float s_density;

	/* 요일별 글자 색 */
	private int[] m_WeekColorIds = { Color.parseColor("#c45e35"), 
			Color.parseColor("#49423a"), 
			Color.parseColor("#49423a"), 
			Color.parseColor("#49423a"), 
			Color.parseColor("#49423a"),
			Color.parseColor("#49423a"),
			Color.parseColor("#6c93d0") };

	/* Schedule 카운트 */
	private int m_DBScheduleCnt = 0;
	/**
	 * Entry arrays loaded by ArraySet; only the first m_DBScheduleCnt, m_DBPrimaryCnt and
	 * m_DBPlogCnt elements are searched. The per-cell records refer to entries by ID, and the
	 * drawing code finds each array index by a linear search on that ID. m_Schedule_DB holds both
	 * local and Google entries, told apart by isGoogleCalendar.
	 */
	private ScheduleManager[] m_Schedule_DB;
	private PrimaryManager[] m_Primary_DB;
	private PlogDB[] m_Plog_DB;
	private int m_DBPrimaryCnt = 0;
	private int m_DBPlogCnt = 0;
	/**
	 * Set to this and reassigned in onCreate; adapters and dialogs use it both as a Context and,
	 * cast, as the Activity that starts registration screens for a result.
	 */
	private Context m_Context = this;
	/**
	 * First day of the shown month. Every path that changes the month either sets DAY_OF_MONTH to
	 * 1 or moves by whole months from day 1, which ArraySet relies on when it reads DAY_OF_WEEK as
	 * the first weekday.
	 */
	private Calendar m_Calendar = null;
	
	/**
	 * Fresh instance on each onResume, passed to SystemDateFormat.CalcLastWeek for the text in
	 * m_TextView1.
	 */
	private Calendar m_CalendarWeek = null;
	private TextView m_TextView1;
	
	/* 전체 리스트 여부 */
	private static boolean m_IsListView;
	
	/**
	 * While true the bottom layout is hidden, and initScheduleMonthlyListAdapter then leaves its
	 * height out when counting how many padding rows fit.
	 */
	public boolean m_IsFullView = false;		// 하단 레이아웃 숨김 여부
	
	private PrimaryTask mPrimaryTask = null;
	
	/**
	 * Date of each grid cell, written by the grid adapter and also set as that cell view's tag so
	 * onTouch can read the tapped date.
	 */
	private Calendar[] m_calendarTags = new Calendar[MAX_BLOCK];
	/**
	 * True while the long-press timer runs; ACTION_UP on a title cancels the timer only in that
	 * case.
	 */
	private boolean m_bCountDownTimer = false;
	/**
	 * True once the long-press timer has fired. ACTION_UP then skips all swipe, today and cell
	 * handling, so lifting that finger does not also change the month; the date picker's onDateSet
	 * and its dismiss listener clear it again.
	 */
	private boolean m_Calendarpopup = false;
	/* 액션바 길게 클릭 시 달력 팝업 발생하는 타이머 */
	private CountDownTimer m_CountDownTimer = new CountDownTimer(800, 1)
	{
		@Override
		public void onTick(long millisUntilFinished)
		{

		}
		@Override
		public void onFinish()
		{
			// Holding the year or month title for 800 ms ends here: the flags switch so the coming
			// ACTION_UP is ignored, and showDialog(1) opens the date picker built by
			// onCreateDialog and moved to the focus date by onPrepareDialog.
			m_bCountDownTimer = false;
			m_Calendarpopup = true;

			showDialog(1);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	};

	// Date 선택 리스너
	private DatePickerDialog.OnDateSetListener m_OnStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			// The picked month is shown from its first day while the picked day becomes the focus,
			// so the grid highlights it; monthOfYear is zero-based, matching Calendar.MONTH and
			// the focus fields.
			m_Calendar.set(Calendar.YEAR, year);
			m_Calendar.set(Calendar.MONTH, monthOfYear);
			m_Calendar.set(Calendar.DAY_OF_MONTH, 1);
			
			m_FocusCalendarYear = year;
			m_FocusCalendarMonth = monthOfYear;
			m_FocusCalendarDate = dayOfMonth;

			// 선택된 날 이벤트
			ArraySet();
			
			((ScheduleMonthlyGridAdapter)m_ScheduleMonthlyGrid.getAdapter()).setNotifyOnChange(true);
			((ScheduleMonthlyListAdapter)m_ScheduleMonthlyList.getAdapter()).setNotifyOnChange(true);
			
			// The list adapter's setNotifyOnChange(true) just above rebuilds the day list for the
			// new focus before initViewMode redraws the current mode, which in list mode runs
			// ListDraw for the new month.
			initViewMode(m_IsListView);
			m_Calendarpopup =false;
		}
	};
	
	private View.OnClickListener m_ListClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) 
        {
			// ListDraw gives each day row its grid cell position as view id, so the id indexes
			// m_Monthly_DB directly to recover the row's date for the action dialog.
			int nTagID = view.getId();
			int year = m_Monthly_DB[nTagID].Year;
			int month = m_Monthly_DB[nTagID].Month;
			int date = m_Monthly_DB[nTagID].Date;
			onCreateDialog2(year,month,date);
			
        }
	};

	/**
	 * 전체 리스트 아이템 클릭 시 리스너
	 */
	private View.OnClickListener m_ListDataClickListner = new View.OnClickListener() {
		@Override
		public void onClick(View view) {	
			// Tag built by ListDraw: element 0 is the index into the schedule, primary task or
			// Plog array, element 1 the day's cell position, and element 2 the kind, 0 for
			// schedule, 1 for primary task and 2 for Plog.
			final int[] tag = (int[]) view.getTag();
			if(tag[0] == -1 && tag[1] == -1) {
				Toast.makeText(m_Context, getString(R.string.disable_edit), Toast.LENGTH_SHORT).show();
			}
			else if(tag[2] == 0) {
				Intent intent = new Intent(ScheduleMonthly.this, ScheduleRegistration.class);
				// The focus date moves to the tapped row's day before branching, because the
				// repeat dialog later sends the focus date as the occurrence to edit.
				m_FocusCalendarYear = m_Monthly_DB[tag[1]].Year;
				m_FocusCalendarMonth = m_Monthly_DB[tag[1]].Month;
				m_FocusCalendarDate = m_Monthly_DB[tag[1]].Date;

				// Local entries with Repeat 0 open the schedule editor directly with their ID and
				// key, and repeating ones go through the repeat-scope dialog. Google entries pass
				// their calendar name and GOOGLE_ID instead, and those with AccessLevel 200 only
				// get a toast.
				if(m_Schedule_DB[tag[0]].isGoogleCalendar == false){
					// 반복일정
					if (m_Schedule_DB[tag[0]].Repeat == 0)
					{
						intent.putExtra("CALENDAR", "Franklin Planner");
						intent.putExtra("_id", m_Schedule_DB[tag[0]].ID);
						intent.putExtra("GUIDKey", m_Schedule_DB[tag[0]].Phonedatakey);
						intent.addFlags(ACTIVITY_EDIT);
						startActivity(intent);
					}
					else
					{
						onDialogpopup(m_Schedule_DB[tag[0]].ID, m_Schedule_DB[tag[0]].Phonedatakey, EDIT_DIALOG_SCHEDULE);
					}
				}
				else {
					// 읽기 전용(200) 캘린더는 편집 불가
					if(m_Schedule_DB[tag[0]].AccessLevel != 200) {
						// 반복일정
						if (m_Schedule_DB[tag[0]].Repeat == 0)
						{
							intent.putExtra("CALENDAR", m_Schedule_DB[tag[0]].CalName);
							intent.putExtra("GOOGLE_ID", m_Schedule_DB[tag[0]].ID);
							intent.addFlags(ACTIVITY_EDIT);
							startActivity(intent);
						}
						else {
							onDialogpopup(m_Schedule_DB[tag[0]].ID, null, EDIT_DIALOG_GOOGLE);
						}
					}
					else {
						Toast.makeText(m_Context, getString(R.string.disable_edit), Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			else if(tag[2] == 2) {
				Intent intent = new Intent(ScheduleMonthly.this, PlogRegistration.class);
				m_FocusCalendarYear = m_Monthly_DB[tag[1]].Year;
				m_FocusCalendarMonth = m_Monthly_DB[tag[1]].Month;
				m_FocusCalendarDate = m_Monthly_DB[tag[1]].Date;

				// Plog rows follow the same split: Repeat 0 edits directly in PlogRegistration,
				// any other value asks for the repeat scope first.
				if (m_Plog_DB[tag[0]].Repeat == 0)
				{
					intent.putExtra("CALENDAR", "Franklin Planner");
					intent.putExtra("_id", m_Plog_DB[tag[0]]._id);
					intent.putExtra("GUIDKey", m_Plog_DB[tag[0]].GUIDKey);
					intent.addFlags(ACTIVITY_EDIT);
					startActivity(intent);
				}
				else
				{
					onDialogpopup(m_Plog_DB[tag[0]]._id, m_Plog_DB[tag[0]].GUIDKey, EDIT_DIALOG_PLOG);
				}
			}
			
			else if(tag[2] == 1){
				// Primary task rows open PrimaryTaskRegistration the same way, with Repeat 0
				// editing the entry directly and other values going through the scope dialog.
				Intent intent = new Intent(ScheduleMonthly.this, PrimaryTaskRegistration.class);
				m_FocusCalendarYear = m_Monthly_DB[tag[1]].Year;
				m_FocusCalendarMonth = m_Monthly_DB[tag[1]].Month;
				m_FocusCalendarDate = m_Monthly_DB[tag[1]].Date;

				// 반복일정
				if (m_Primary_DB[tag[0]].Repeat == 0)
				{
					intent.putExtra("CALENDAR", "Franklin Planner");
					intent.putExtra("_id", m_Primary_DB[tag[0]].ID);
					intent.putExtra("GUIDKey", m_Primary_DB[tag[0]].Phonedatakey);
					intent.addFlags(ACTIVITY_EDIT);
					startActivity(intent);
				}
				else
				{
					onDialogpopup(m_Primary_DB[tag[0]].ID, m_Primary_DB[tag[0]].Phonedatakey, EDIT_DIALOG_PRIMARYTASK);
				}
			}
		}
	};
	
	
	/**
	 * 진입점
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ARM 체크를 하지 않음
		m_isArmCheck = false;

		// setContentView must come before initView, whose findViewById calls read this layout;
		// loading the month's data is left to onResume, which runs after onCreate.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_monthly);

		m_Context = this;
		
		/* 해상도 밀도 */
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Density turns the dp sizes used when building rows in code into pixels, e.g. 30 dp at
		// density 2 becomes 60 px.
		s_density = metrics.density;

		/* 편집 팝업 데이터 */
		m_EditSelectionStrs = getResources().getStringArray(R.array.schedule_monthly_select);
		// 반복일정 편집 팝업 데이터
		m_EditSelectionrepeat[0] = getString(R.string.schedule_select_apply);
		// Order matters: index 0 edits the chosen occurrence, 1 all occurrences and 2 the chosen
		// one and those after it, matching the m_SelectedDialogItem branches in onDialogpopup.
		m_EditSelectionrepeat[1] = getString(R.string.schedule_all_apply);
		m_EditSelectionrepeat[2] = getString(R.string.schedule_select_after_apply);
		// 반복일정 편집 팝업 구글 데이터
		m_EditSelectionrepeat_google[0] = getString(R.string.schedule_all_apply);

		// initView sets m_Calendar, the reference and focus dates and the view mode, and
		// initListButtonState turns all three filters on, before onResume first loads data.
		initView();
	
		initListButtonState();
		
	}

	/**
	 * Only list mode rebuilds content here, through ListDraw; grid mode just swaps visibility,
	 * because the grid redraws through the adapter notify calls made before this method is called.
	 */
	private void initViewMode(boolean is_IsListview) {
		if (is_IsListview == false) {
			/* 월 뷰 월타이틀 처리 */
			m_TextView_ScheduleMonthlyView.setText(" : " + getString(R.string.ShowCalendar));
			/* 월 뷰 월타이틀 처리 */
			m_ScheduleMonthly_TitleIcon.setBackgroundResource(R.drawable.icon_month_all);
			/* 그리드 뷰 리스트 처리 */
			m_LinearLayout_ScheduleMonthlyCalendar.setVisibility(View.VISIBLE);
			/* 전체 리스트 뷰 리스트 처리 */
			m_LinearLayout_ScheduleMonthlyAllList.setVisibility(View.GONE);
			
		} else {
			/* 월 뷰 월타이틀 처리 */
			m_TextView_ScheduleMonthlyView.setText(" : " + getString(R.string.ShowList));
			/* 월 뷰 월타이틀 처리 */
			m_ScheduleMonthly_TitleIcon.setBackgroundResource(R.drawable.icon_view_list);
			/* 그리드 뷰 리스트 처리 */
			m_LinearLayout_ScheduleMonthlyCalendar.setVisibility(View.GONE);
			/* 전체 리스트 뷰 리스트 처리 */
			m_LinearLayout_ScheduleMonthlyAllList.setVisibility(View.VISIBLE);
			ListDraw();
		}

	}
	
	@Override
	public void onBackPressed() {
		/* 홈으로 이동 */
		Intent intent = new Intent(this, Main.class);

		// Home is reached by starting Main with view number 1 and the date extras this activity
		// was launched with, each defaulting to 0 when missing, then finishing this screen; the
		// home button in onTouch does the same.
		Intent ScheduleIntent = getIntent();
		intent.putExtra("VIEW", 1);	// 전환할 화면번호
		intent.putExtra("YEAR", ScheduleIntent.getIntExtra("YEAR", 0));
		intent.putExtra("MONTH", ScheduleIntent.getIntExtra("MONTH", 0));
		intent.putExtra("DAY", ScheduleIntent.getIntExtra("DAY", 0));
		startActivity(intent);
		finish();
		super.onBackPressed();
	}
	
	/* 화면이 Focus를 받았을 때 호출 */
	@Override
	protected void onResume() {
		super.onResume();

		// 스케줄 데이터를 다시 읽는다
		ArraySet();
		// ArraySet must come first: initList installs new adapters whose setNotifyOnChange(true)
		// builds the day list from m_Monthly_DB, and initViewMode may run ListDraw over the same
		// arrays. Reloading on each resume makes entries changed in screens started from here
		// appear on return.
		initList();
		initViewMode(m_IsListView);

		// m_TextView1 shows text computed by SystemDateFormat.CalcLastWeek from the time of this
		// resume.
		m_CalendarWeek = Calendar.getInstance();
		m_TextView1.setText(SystemDateFormat.CalcLastWeek(m_CalendarWeek));	
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	/* 다른 화면을 갔다왔을 때 Refresh 호출 */
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent intent ) { 

		// The platform calls onActivityResult before onResume, so a date stored here by setDate is
		// the one the following onResume loads. Results for 1051, 1053 and 3003 that carry an
		// Intent move the view to the returned YEAR, MONTH and DAY, each 0 when missing; other
		// codes, including 1001, 1011 and 1031 from onCreateDialog2, go to the base class.
		switch( requestCode ) { 
		/* 주간업무 미루기 */
		case 1004:
			// Uses the static date last stored by setDate, with its zero-based month turned
			// one-based.
			mPrimaryTask.postponeupdate(mTodayYear, mTodayMonth + 1, mTodayDate);
			break;
		case 1051:
			if(intent != null) {
				setDate(intent.getIntExtra("YEAR", 0), intent.getIntExtra("MONTH", 0), intent.getIntExtra("DAY", 0));
			}
			break;
		
		case 1053:
			if(intent != null) {
				setDate(intent.getIntExtra("YEAR", 0), intent.getIntExtra("MONTH", 0), intent.getIntExtra("DAY", 0));
			}
			break;

		case 3003:
			if(intent != null) {
				setDate(intent.getIntExtra("YEAR", 0), intent.getIntExtra("MONTH", 0), intent.getIntExtra("DAY", 0));
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, intent);
			break;
		}

	}
	
	/* 날짜 세팅 */
	private void setDate(int _year, int _month, int _day){
		// Besides the shown month and the focus, stores the date in the static fields read by
		// request 1004; _month is zero-based. m_Calendar is replaced by a new instance, so the
		// hour and AM_PM later read by onCreateDialog2 come from this moment.
		s_isDailyMove = true;
		
		m_Calendar = Calendar.getInstance();
		mTodayYear = _year;
		mTodayMonth = _month;
		mTodayDate = _day;
		m_Calendar.set(Calendar.YEAR, _year);
		m_Calendar.set(Calendar.MONTH, _month);
		m_Calendar.set(Calendar.DAY_OF_MONTH, 1);
		m_FocusCalendarYear = _year;
		m_FocusCalendarMonth = _month;
		m_FocusCalendarDate = _day;
    
	}
    
	private void initListButtonState() {
		// The selected state doubles as the filter flag: ListDraw, onCreateCalendarBgImage and
		// initScheduleMonthlyListAdapter test isSelected to include schedule, primary task or Plog
		// entries, so state and on-icon are set together.
		mPrimary_icon.setSelected(true);
		mSchedule_icon.setSelected(true);
		mPlog_icon.setSelected(true);
        
		mPrimary_icon.setBackgroundResource(R.drawable.icon_toggle_mt_s_on);
		mSchedule_icon.setBackgroundResource(R.drawable.icon_toggle_schedule_s_on);
		mPlog_icon.setBackgroundResource(R.drawable.icon_toggle_memo_s_on);

	}
	
	/**
	 * 현재 선택된 아이템만 배경색을 바꿔준다
	 * @param view 선택된 아이템
	 */
	private void setSelectItem(View view)
	{
		// A null view, or the view already highlighted, leaves everything unchanged.
		if(view != null)
		{
			if(view == m_selectItem)
			{
				return;
			}
			else
			{
				if(m_selectItem != null)
				{
					// The old highlight is cleared before the today test below, so it disappears
					// even when the newly chosen cell is today's.
					m_selectItem.setBackgroundColor(Color.parseColor("#ffffff"));
				}

				// The cell's date comes from the Calendar tag on the passed view's parent; without
				// a tag nothing new is highlighted.
				Calendar tag = (Calendar)((View)view.getParent()).getTag();

				if(tag != null)
				{
					int t_FocusCalendarYear = tag.get(Calendar.YEAR);
					int t_FocusCalendarMonth = tag.get(Calendar.MONTH);
					int t_FocusCalendarDate = tag.get(Calendar.DATE);
					Calendar today = Calendar.getInstance();
					
					// Today's cell keeps the orange background that onCreateCalendarBgImage gives
					// it, so it is never recorded as the selection.
					if(t_FocusCalendarYear == today.get(Calendar.YEAR) 
							&& t_FocusCalendarMonth == today.get(Calendar.MONTH)
							&& t_FocusCalendarDate == today.get(Calendar.DATE)){
						return;					
					}
					
					m_selectItem = view;
					m_selectItem.setBackgroundColor(Color.parseColor("#f6f5f4"));
				}
			}
		}
	}
	
	private void initList(){
		m_ScheduleMonthlyGrid = (GridView)findViewById(R.id.monthlyGridView);
		// Fresh adapters are installed on each onResume; the list adapter's
		// setNotifyOnChange(true) that follows fills m_ArrayList_MonthlyItem for the focus date,
		// so m_Monthly_DB must already be loaded.
		m_ScheduleMonthlyGrid.setAdapter(new ScheduleMonthlyGridAdapter(m_Context, R.layout.schedule_calendar_item));
		
		m_ScheduleMonthlyList= (ListView)findViewById(R.id.monthlyListView);
		m_ScheduleMonthlyList.setAdapter(new ScheduleMonthlyListAdapter(m_Context, R.layout.schedule_monthly_item));
		
		((ScheduleMonthlyGridAdapter)m_ScheduleMonthlyGrid.getAdapter()).setNotifyOnChange(true);
		((ScheduleMonthlyListAdapter)m_ScheduleMonthlyList.getAdapter()).setNotifyOnChange(true);
		
		// 리스트 뷰 클릭 이벤트
		m_ScheduleMonthlyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows map by position to m_ArrayList_MonthlyItem. Kinds are 1 local schedule, 2
				// Google, 3 primary task and 4 Plog; a row with null content is a padding row and
				// opens the action dialog for the focus date.
				MonthlyListItem item = m_ArrayList_MonthlyItem.get(position);

				Intent intent = new Intent(ScheduleMonthly.this, ScheduleRegistration.class);

				if (item.getContent()!=null){
					
					// 읽기 전용(200) 캘린더는 편집 불가
					if(item.getAccess()!= 200){
						if(item.getKind() == 1){
							if (item.getRepeat() == 0){
				        		intent.putExtra("CALENDAR", "Franklin Planner");
								intent.putExtra("_id", Long.parseLong(item.getID()));
								intent.putExtra("GUIDKey", item.getPhonedatakey());
								intent.addFlags(ACTIVITY_EDIT);
								startActivity(intent);
							}
							else{
								onDialogpopup(Long.parseLong(item.getID()), item.getPhonedatakey(), EDIT_DIALOG_SCHEDULE);
							}
						}
						else if(item.getKind() ==2){
							if (item.getRepeat() == 0){
								
								// IDs are stored as strings in the list item and parsed back to
								// long; the linear search finds the schedule entry with this ID so
								// its calendar name can be sent.
								int i = 0;
								while(i < m_DBScheduleCnt && m_Schedule_DB[i].ID != Long.parseLong(item.getID())) i++;
																 
								intent.putExtra("CALENDAR", m_Schedule_DB[i].CalName);
								intent.putExtra("GOOGLE_ID", Long.parseLong(item.getID()));
								intent.addFlags(ACTIVITY_EDIT);
								startActivity(intent);
							}
							else{
								onDialogpopup(Long.parseLong(item.getID()), null, EDIT_DIALOG_GOOGLE);
							}
						}
						else if((item.getKind() == 3)){
							intent = new Intent(ScheduleMonthly.this, PrimaryTaskRegistration.class);
							if (item.getRepeat() == 0){
								intent.putExtra("_id", Long.parseLong(item.getID()));
								intent.putExtra("GUIDKey", item.getPhonedatakey());
								intent.addFlags(ACTIVITY_EDIT);
								startActivity(intent);
							}
							else{
								onDialogpopup(Long.parseLong(item.getID()), item.getPhonedatakey(), EDIT_DIALOG_PRIMARYTASK);
							}
						}
						else if((item.getKind() == 4)){
							intent = new Intent(ScheduleMonthly.this, PlogRegistration.class);
							if (item.getRepeat() == 0){
								intent.putExtra("_id", Long.parseLong(item.getID()));
								intent.putExtra("GUIDKey", item.getPhonedatakey());
								intent.addFlags(ACTIVITY_EDIT);
								startActivity(intent);
							}
							else{
								onDialogpopup(Long.parseLong(item.getID()), item.getPhonedatakey(), EDIT_DIALOG_PLOG);
							}
						}
					}
					else{
						Toast.makeText(m_Context, getString(R.string.disable_edit), Toast.LENGTH_SHORT).show();
					}
					
				}
				else{
					onCreateDialog2(m_FocusCalendarYear, m_FocusCalendarMonth, m_FocusCalendarDate);
				}

			}
		});
	}
	
	// 사전작업
	private void ArraySet() {
		// 화면 표시
		m_TextView_MonthTitle.setText(SystemDateFormat.dateString(m_Context, m_Calendar,
				SystemDateFormat.DateformatType.M_SHORT));
		m_TextView_YearTitle.setText(SystemDateFormat.dateString(m_Context, m_Calendar,
				SystemDateFormat.DateformatType.Y));

		/* 이전 월 계산 */
		Calendar calendar_Before = (Calendar) m_Calendar.clone();
		calendar_Before.add(Calendar.MONTH, -1);

		// 선택한 달
		calendar_Before = (Calendar) m_Calendar.clone();

		/* 다음 월 계산 */
		calendar_Before.add(Calendar.MONTH, 1);

		/* 선택한 달의 마지막 날 계산 */
		Calendar calendar_Next = (Calendar) m_Calendar.clone();
		// Last day of the month: day 1, plus one month, minus one day, so its DATE is the month
		// length, e.g. 30 for a 30-day month.
		calendar_Next.set(Calendar.DAY_OF_MONTH, 1);
		calendar_Next.add(Calendar.MONTH, 1);
		calendar_Next.add(Calendar.DATE, -1);

		// 선택한 달의 요일 Index
		m_StartPos = m_Calendar.get(Calendar.DAY_OF_WEEK) - 1;

		// 선택한 달의 날짜수
		m_DaysInMonth = calendar_Next.get(Calendar.DATE);
		// m_Calendar sits on day 1, so DAY_OF_WEEK - 1 is the first day's cell, 0 for Sunday. A
		// 30-day month starting on DAY_OF_WEEK 4 gives m_StartPos 3 and m_EndPos 3 + 30 - 1 = 32.
		m_EndPos = m_StartPos + m_DaysInMonth - 1;

		
		// ScheduleCount supplies the per-cell records and the entry arrays with their counts; all
		// later drawing reads these fields, so they must be refreshed here whenever m_Calendar
		// changes.
		ScheduleCount d_count = new ScheduleCount(m_Context, m_Calendar, 2);
		m_Monthly_DB = d_count.getScheduleTaskDB();
		m_Schedule_DB = d_count.getScheduleDB();
		m_Primary_DB = d_count.getPrimaryTaskDB();
		m_Plog_DB = d_count.getPlogDB();
		m_DBScheduleCnt = d_count.getScheduleCnt();
		m_DBPrimaryCnt = d_count.getPrimaryTaskCnt();
		m_DBPlogCnt = d_count.getPlogCnt();
		
	}
	
	
	/**
	 * 현재 달력의 리스트 데이터
	 * 선택한 달의 날짜마다 한 줄씩 출력
	 */
	private void ListDraw() {
		
		final Calendar calendar = Calendar.getInstance();
        m_allListlayout = (ScrollView)findViewById(R.id.monthlyAllListView);
        LinearLayout l_allListlayout = (LinearLayout)findViewById(R.id.llmonthlyAllListView);
        // Rebuilds the list from scratch: every old row is removed, then each day from m_StartPos
        // to m_EndPos gets one row followed by a separator line.
        l_allListlayout.removeAllViews();
		
		Calendar today = Calendar.getInstance();
		TextView textView = null;
		LinearLayout layout1 = null;
		LinearLayout.LayoutParams params1 = null;
		int todayPosition = 0;
		
		// i counts days of the month; num is the grid cell position, so m_Monthly_DB[num] is the
		// day's record and num also becomes the row's view id.
		for(int i=0; i<=m_EndPos - m_StartPos; i++) 
		{
			final int num = m_StartPos + i;
			calendar.set(m_Monthly_DB[num].Year, m_Monthly_DB[num].Month, m_Monthly_DB[num].Date);
			View line=null;
			
			LinearLayout layout_box = new LinearLayout(this);
			// 해당 날짜를 저장
			layout_box.setTag(calendar.clone());
			// 날짜 위치를 id로 저장
			layout_box.setId(num);
			// The clone gives each row its own date as tag, since calendar is reused for every
			// day; the id is what m_ListClickListner and the scroll to today's row look up.
			layout_box.setOnClickListener(m_ListClickListner);
			layout_box.setOrientation(LinearLayout.HORIZONTAL);
			
			// The reference date's row gets a pale tint; the real current date then overrides it
			// with the orange colour and records its cell position for scrolling.
			if(m_TodayCalendarYear==m_Monthly_DB[num].Year && m_TodayCalendarMonth==m_Monthly_DB[num].Month && m_TodayCalendarDate==m_Monthly_DB[num].Date)
			{
				layout_box.setBackgroundColor(Color.parseColor("#eff1d0"));
			}
			
			if (today.get(Calendar.YEAR)==m_Monthly_DB[num].Year && today.get(Calendar.MONTH)==m_Monthly_DB[num].Month && today.get(Calendar.DATE)==m_Monthly_DB[num].Date)
			{
				layout_box.setBackgroundColor(m_Context.getResources().getColor(R.color.orange_calendar));

				todayPosition=num;
			}
			
			final ViewGroup.LayoutParams params_wrap = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layout_box.setLayoutParams(params_wrap);
			
				// 날짜 표시 텍스트 뷰
				textView = new TextView(this);
				textView.setText(SystemDateFormat.dateString(m_Context, calendar, SystemDateFormat.DateformatType.DE_SHORT));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				textView.setIncludeFontPadding(false);
				// The date label is a fixed 60 by 30 dp box, right-aligned so day labels of
				// different widths line up.
				final ViewGroup.LayoutParams param2 = new ViewGroup.LayoutParams((int)(60*s_density),(int)(30*s_density));
				textView.setLayoutParams(param2);
				textView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
				// DayOfWeek 1 takes colour entry 0 and 7 takes entry 6; every other day takes
				// entry 1, which holds the same value as entries 2 to 5.
				if(m_Monthly_DB[num].DayOfWeek == 1) {
					textView.setTextColor(m_WeekColorIds[0]);
				} else if(m_Monthly_DB[num].DayOfWeek == 7) { 
					textView.setTextColor(m_WeekColorIds[6]);
				} else {
					textView.setTextColor(m_WeekColorIds[1]);
				}
				
				// 항목을 담을 레이아웃
				layout1 = new LinearLayout(this);
				params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params1.leftMargin = (int) (10 * s_density);
				layout1.setLayoutParams(params1);
				// 세로로 정렬
				layout1.setOrientation(LinearLayout.VERTICAL);
				layout1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				
				//스케줄 체크
				int iChkSchedule = 0;
				
				// Schedule section, drawn only when the schedule filter is on. Local IDs from the
				// day's Schedule array and Google IDs from its Google array are turned into
				// m_Schedule_DB indexes, local ones first and Google ones appended after them, so
				// both kinds can be sorted together.
				if (mSchedule_icon.isSelected())
				{
					if(m_Monthly_DB[num].scheduleCnt + m_Monthly_DB[num].googleCnt >0)
					{
						long RowId[] = new long[m_Monthly_DB[num].scheduleCnt];
						String SchId[] = new String[m_Monthly_DB[num].scheduleCnt + m_Monthly_DB[num].googleCnt];
						int j,k;
						// 일정 DB Index 저장
						for(j = 0; j<m_Monthly_DB[num].scheduleCnt; j++)
						{
							RowId[j] = 0;
							RowId[j] = m_Monthly_DB[num].Schedule[j];
							for(k=0; k<m_DBScheduleCnt; k++)
							{
								if((m_Schedule_DB[k].ID == RowId[j]) && (!m_Schedule_DB[k].isGoogleCalendar))
								{
									SchId[j] = new String();
									SchId[j] = "" + k;
									iChkSchedule++;
									break;
								}
							}
							
							// An ID with no match ends the lookup for that kind and leaves the
							// remaining slots null; the drawing loop skips null slots.
							if(k == m_DBScheduleCnt)
							{
								break;
							}
						}
						
						long RowIdG[] = new long[m_Monthly_DB[num].googleCnt];
						
						for(j = 0; j<m_Monthly_DB[num].googleCnt; j++)
						{
							RowIdG[j] = 0;
							RowIdG[j] = m_Monthly_DB[num].Google[j];
							for(k=0; k<m_DBScheduleCnt; k++)
							{
								if((m_Schedule_DB[k].ID == RowIdG[j]) && (m_Schedule_DB[k].isGoogleCalendar))
								{
									SchId[iChkSchedule] = new String();
									SchId[iChkSchedule] = "" + k;
									iChkSchedule++;
									break;
								}
							}
							
							if(k == m_DBScheduleCnt)
							{
								break;
							}
						}
						
						// DB Index 순서대로 정렬 후 뷰에 추가
						index_sort(SchId, m_Monthly_DB[num].scheduleCnt + m_Monthly_DB[num].googleCnt);
				
						
						// index_sort has put the found indexes in ascending m_Schedule_DB order,
						// so local and Google entries appear interleaved in the order of the
						// loaded array.
						for(int index = 0; index < (m_Monthly_DB[num].scheduleCnt + m_Monthly_DB[num].googleCnt); index++)
						{
							if(SchId[index] != null)
							{
								int tagno = Integer.parseInt(SchId[index]);
								String content = null;
								boolean isDailyEvent = false;
								boolean isBeginDay = false;
								boolean isEndDay = false;
									
								// All-day entries show only their text. Otherwise the first eight
								// characters of StartTime and EndTime are the day part: if they
								// differ the entry spans days and shows "[start~]" on its first
								// day, "[~end]" on its last and bare text in between, while a
								// one-day entry shows "[start ~ end]". Characters 8 to 10 hold the
								// hour and 10 to 12 the minute.
								if(m_Schedule_DB[tagno].Allday ==1)
								{
									content = ""+ m_Schedule_DB[tagno].Content;
								}
								else
								{
									if(!m_Schedule_DB[tagno].StartTime.substring(0, 8).equals(m_Schedule_DB[tagno].EndTime.substring(0, 8)))
									{
										isDailyEvent = true;
										// The row's day in the same form, built from year,
										// one-based month and date through ApplicationBase.pad, to
										// match against those eight characters.
										String s_StartTime = m_Monthly_DB[num].Year + ApplicationBase.pad(m_Monthly_DB[num].Month+1) + ApplicationBase.pad(m_Monthly_DB[num].Date);
										if(m_Schedule_DB[tagno].StartTime.substring(0, 8).equals(s_StartTime))
										{
											isBeginDay = true;
										}
										else if(m_Schedule_DB[tagno].EndTime.substring(0, 8).equals(s_StartTime))
										{
											isEndDay = true;
										}
									}
									
									final String startTime;
									final String endTime;
									
									// Follows the device's 24-hour setting. In 12-hour form, hours
									// 12-23 get a PM prefix and 13-23 lose 12, so hour 14 minute 30
									// becomes "PM" + pad(2) + ":30". Hours below 12 keep their
									// value with AM.
									if(DateFormat.is24HourFormat(getBaseContext())) {
										startTime = m_Schedule_DB[tagno].StartTime.substring(8, 10) + ":" + m_Schedule_DB[tagno].StartTime.substring(10, 12);
										endTime = m_Schedule_DB[tagno].EndTime.substring(8, 10) + ":" + m_Schedule_DB[tagno].EndTime.substring(10, 12);
									} else {
										final String startTimeAmp;
										final String endTimeAmp;
										
										int startHour = Integer.parseInt(m_Schedule_DB[tagno].StartTime.substring(8, 10));
										int endHour = Integer.parseInt(m_Schedule_DB[tagno].EndTime.substring(8, 10));
										
										if(startHour >= 12)
										{
											startTimeAmp = "PM";
											if(startHour > 12)
												startHour -= 12;
										}
										else
											startTimeAmp = "AM";
										if(endHour >= 12)
										{
											endTimeAmp = "PM";
											if(endHour > 12)
												endHour -= 12;
										}
										else
											endTimeAmp = "AM";
										
										startTime = startTimeAmp + ApplicationBase.pad(startHour) + ":" + m_Schedule_DB[tagno].StartTime.substring(10, 12);
										endTime = endTimeAmp + ApplicationBase.pad(endHour) + ":" + m_Schedule_DB[tagno].EndTime.substring(10, 12);
									}
									
									
									if(isDailyEvent)
									{
										if(isBeginDay)
											content = "["+startTime+"~] "+ m_Schedule_DB[tagno].Content;
										else if(isEndDay)
											content = "[~"+endTime+"] "+ m_Schedule_DB[tagno].Content;
										else
											content = "" + m_Schedule_DB[tagno].Content;
									}
									else
									{
										content = "["+ startTime + " ~ " + endTime + "] " + m_Schedule_DB[tagno].Content;
									}
								}
										
								//레이아웃 하나만들어서
								LinearLayout layout2 = new LinearLayout(this);
								// Tag read by m_ListDataClickListner: m_Schedule_DB index, cell
								// position and kind 0 for schedule.
								layout2.setTag(new int[] {tagno, num, 0});
								layout2.setOnClickListener(m_ListDataClickListner);
								//넓이 풀 사이즈로
								final LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
								layout2.setLayoutParams(params2);
								//가로로 정렬
								layout2.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);								
								//이미지 뷰를 돌려박고.
								ImageView markImage = new ImageView(this);
								final LinearLayout.LayoutParams param5 = new LinearLayout.LayoutParams((int)(17*s_density),(int)(17*s_density));
								markImage.setLayoutParams(param5);
								
								//구글캘린더 구분
								if(!m_Schedule_DB[tagno].isGoogleCalendar){
									markImage.setImageResource(R.drawable.icon_list_schedule);
								} else {
									markImage.setImageResource(R.drawable.google);
									markImage.setBackgroundColor(m_Schedule_DB[tagno].Color);
								}
								//텍스트 뷰를 돌려박고
								TextView content_rel = new TextView(this);
								content_rel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
								content_rel.setText(content);
								LinearLayout.LayoutParams text_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
								text_params.leftMargin = (int) (5 * s_density);
								text_params.weight = 1;
								content_rel.setLayoutParams(text_params);
								//가로로 정렬
								content_rel.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
								//이미지 뷰를 돌려박고.
								ImageView markImage2 = new ImageView(this);
								final LinearLayout.LayoutParams param2_2 = new LinearLayout.LayoutParams((int)(15*s_density),(int)(15*s_density));
								markImage2.setLayoutParams(param2_2);
								markImage2.setImageResource(R.drawable.icon_repeat);
								
								// A 1 dp divider separates entries within this section; index
								// counts sorted slots, so the first slot never gets one.
								if(index!=0) {
									View line1 = new View(this);
									ViewGroup.LayoutParams param6 = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, (int)(1*s_density));
									line1.setLayoutParams(param6);
									line1.setBackgroundColor(Color.parseColor("#d7d1cc"));
									layout1.addView(line1);
								} 
								
								layout2.addView(markImage);
								layout2.addView(content_rel);
								
								// The repeat icon is appended only for entries whose Repeat is
								// above 0.
								if(m_Schedule_DB[tagno].Repeat > 0){
									layout2.addView(markImage2);
								}
								layout1.addView(layout2);
								//패딩값을 주어서 좌우를 살짝 띄어줌
								layout2.setPadding(5, 0, 5, 0);
							}
						}
						
					// iChkSchedule becomes 1 whenever the day has schedule or Google entries, even
					// if some IDs went unmatched, and 0 otherwise. The primary task and Plog
					// sections increment it and add a divider only when it exceeds 1, meaning an
					// earlier section had entries: schedule plus Plog gives 1 then 2, so one
					// divider precedes the Plog block.
					iChkSchedule = 1;
					}
					else
					{
						iChkSchedule = 0;
					}
				}
				else
				{
					iChkSchedule = 0;
				}
				
				//주간업무 체크
				
				if (mPrimary_icon.isSelected())
				{
					// Primary task section: the same ID-to-index lookup against m_Primary_DB but
					// without sorting, so entries keep the order of the day's Primarytask array;
					// rows are tagged with kind 1.
					if(m_Monthly_DB[num].primaryTaskCnt >0)
					{
						iChkSchedule++;
						if (iChkSchedule>1){
							View line1 = new View(this);
							ViewGroup.LayoutParams param6 = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, (int)(1*s_density));
							line1.setLayoutParams(param6);
							line1.setBackgroundColor(Color.parseColor("#d7d1cc"));
							layout1.addView(line1);
						}
						long RowId[] = new long[m_Monthly_DB[num].primaryTaskCnt];
						String SchId[] = new String[m_Monthly_DB[num].primaryTaskCnt];
						int j,k;
						// 주간업무 DB Index 저장
						for(j = 0; j<m_Monthly_DB[num].primaryTaskCnt; j++){
							RowId[j] = 0;
							RowId[j] = m_Monthly_DB[num].Primarytask[j];
							for(k=0; k<m_DBPrimaryCnt; k++)	{
								if(m_Primary_DB[k].ID == RowId[j])
								{
									SchId[j] = new String();
									SchId[j] = "" + k;
									break;
								}
							}
							
							// The first unmatched ID stops the lookup, leaving later slots null so
							// the drawing loop skips them.
							if(k == m_DBPrimaryCnt)
							{
								break;
							}
						}
						
						// 뷰에 추가
						for(int index = 0; index < m_Monthly_DB[num].primaryTaskCnt; index++){
							if(SchId[index] != null){
								int tagno = Integer.parseInt(SchId[index]);

								String content = ""+ m_Primary_DB[tagno].Content;
								
								//레이아웃 하나만들어서
								final LinearLayout layout2 = new LinearLayout(this);
								layout2.setTag(new int[] {tagno, num, 1});
								layout2.setOnClickListener(m_ListDataClickListner);
								//넓이 풀 사이즈
								final LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
								layout2.setLayoutParams(params2);
								//가로로 정렬
								layout2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);								
								//이미지 뷰를 돌려박고.
								final ImageView markImage = new ImageView(this);
								final LinearLayout.LayoutParams param5 = new LinearLayout.LayoutParams((int)(17*s_density),(int)(17*s_density));
								markImage.setLayoutParams(param5);
								markImage.setImageResource(R.drawable.icon_list_primarytask);
								//텍스트 뷰를 돌려박고
								TextView content_rel = new TextView(this);
								content_rel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
							
								content_rel.setText(content);
								final LinearLayout.LayoutParams text_params = new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
								text_params.leftMargin = (int) (5 * s_density);
								text_params.weight=1;
								content_rel.setLayoutParams(text_params);
								//가로로 정렬
								content_rel.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
								//이미지 뷰를 돌려박고.
								ImageView markImage2 = new ImageView(this);
								LinearLayout.LayoutParams param2_2 = new LinearLayout.LayoutParams((int)(15*s_density),(int)(15*s_density));
								markImage2.setLayoutParams(param2_2);
								markImage2.setImageResource(R.drawable.icon_repeat);
									
								if(index!=0) {
									View line1 = new View(this);
									ViewGroup.LayoutParams param6 = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, (int)(1*s_density));
									line1.setLayoutParams(param6);
									line1.setBackgroundColor(Color.parseColor("#d7d1cc"));
									layout1.addView(line1);
								}
								
								layout2.addView(markImage);
								layout2.addView(content_rel);
								
								if(m_Primary_DB[tagno].Repeat > 0)
								{
									layout2.addView(markImage2);
								}
								layout1.addView(layout2);
								
								//패딩값을 주어서 좌우를 살짝 띄어줌
								layout2.setPadding(5, 0, 5, 0);
							}
						}
						
					}
				}
		
				
				//플로그 체크
				
				if (mPlog_icon.isSelected())
				{
					// Plog section: the same lookup against m_Plog_DB by _id, with rows tagged as
					// kind 2; its text uses its own colour and a 9 dp left margin.
					if(m_Monthly_DB[num].plogCnt >0)
					{
						iChkSchedule++;
						if (iChkSchedule>1)
						{
							View line1 = new View(this);
							ViewGroup.LayoutParams param6 = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, (int)(1*s_density));
							line1.setLayoutParams(param6);
							line1.setBackgroundColor(Color.parseColor("#d7d1cc"));
							layout1.addView(line1);
						}
						long RowId[] = new long[m_Monthly_DB[num].plogCnt];
						String SchId[] = new String[m_Monthly_DB[num].plogCnt];
						int j,k;
						//Plog DB Index 저장
						for(j = 0; j<m_Monthly_DB[num].plogCnt; j++)
						{
							RowId[j] = 0;
							RowId[j] = m_Monthly_DB[num].Plog[j];
							for(k=0; k<m_DBPlogCnt; k++)
							{
								if(m_Plog_DB[k]._id == RowId[j])
								{
									SchId[j] = new String();
									SchId[j] = "" + k;
									break;
								}
							}
							
							if(k == m_DBPlogCnt)
							{
								break;
							}
						}
						
						// 뷰에 추가
						for(int index = 0; index < m_Monthly_DB[num].plogCnt; index++)
						{
							if(SchId[index] != null)
							{
								int tagno = Integer.parseInt(SchId[index]);

								String content = ""+ m_Plog_DB[tagno].Content;
								
								//레이아웃 하나만들어서
								final LinearLayout layout2 = new LinearLayout(this);
								layout2.setTag(new int[] {tagno, num, 2});
								layout2.setOnClickListener(m_ListDataClickListner);
								//넓이 FULL
								final LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
								layout2.setLayoutParams(params2);
								//가로로 정렬
								layout2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);								
								//이미지 뷰를 돌려박고.
								final ImageView markImage = new ImageView(this);
								final LinearLayout.LayoutParams param5 = new LinearLayout.LayoutParams((int)(17*s_density),(int)(17*s_density));
								markImage.setLayoutParams(param5);
								markImage.setImageResource(R.drawable.icon_list_memo);
								//텍스트 뷰를 돌려박고
								TextView content_rel = new TextView(this);
								content_rel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
								content_rel.setTextColor(Color.parseColor("#464646"));
								content_rel.setText(content);
								final LinearLayout.LayoutParams text_params = new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
								text_params.leftMargin = (int) (9 * s_density);
								text_params.weight=1;
								content_rel.setLayoutParams(text_params);
								//가로로 정렬
								content_rel.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
								//이미지 뷰를 돌려박고.
								ImageView markImage2 = new ImageView(this);
								final LinearLayout.LayoutParams param2_2 = new LinearLayout.LayoutParams((int)(15*s_density),(int)(15*s_density));
								markImage2.setLayoutParams(param2_2);
								markImage2.setImageResource(R.drawable.icon_repeat);
								
								// 항목 사이 구분선
								if(index!=0) {
									View line1 = new View(this);
									ViewGroup.LayoutParams param6 = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, (int)(1*s_density));
									line1.setLayoutParams(param6);
									line1.setBackgroundColor(Color.parseColor("#d7d1cc"));
									layout1.addView(line1);
								}
								
								layout2.addView(markImage);
								layout2.addView(content_rel);
								
								//패딩 값을 주어서 좌우 살짝 띄우기
								layout2.setPadding(5, 0, 5, 0);
								layout1.addView(layout2);
							}
						}
					}
				}
				// 날짜 사이 구분선
				line = new View(this);
				// The day separator is 1.5 dp, thicker than the 1 dp dividers between entries and
				// sections.
				ViewGroup.LayoutParams param6 = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, (int)(1.5*s_density));
				line.setLayoutParams(param6);
				line.setBackgroundColor(Color.parseColor("#d7d1cc"));
				//실질적으로 모든 레이아웃들 안에 추가 
				layout_box.addView(textView);
				layout_box.addView(layout1);

				// 라인
				l_allListlayout.addView(layout_box);
				l_allListlayout.addView(line); 
	
				// 오늘 날짜 위치로 스크롤
				if(todayPosition>0){ 
		            // todayPosition stays 0 until today's row has been added, so months without
		            // today never scroll. The row is found by its id, which is its cell position;
		            // its on-screen Y is read and the scroll view moves there after a 500 ms
		            // delay.
		            final int[] location = new int[2]; 
		            final View v = findViewById(todayPosition);

		            v.getLocationOnScreen(location); 
		            Log.i(TAG, String.format("todayPos=%d,positionY=%d", todayPosition, location[1]));
					
		            m_allListlayout.postDelayed(new Runnable() { 
		                @Override
		                public void run() {
		                    m_allListlayout.smoothScrollTo(0, location[1]);
		                }

		            }, 500L);
		        }
			}

	}
	
	
	/**
	 * 터치(액션다운 및 액션업) Action
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// ACTION_DOWN only records where the touch began, except that the header buttons get their
		// pressed colour and the year and month titles start the 800 ms long-press timer.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			/* 홈으로 이동 버튼 */
			switch(v.getId())
			{
			case R.id.scheduleMonthly_LinearLayout_MainMenu:
			case R.id.scheduleMonthly_LinearLayout_Regist:
				changeImageAsFocused(v.getId());
				break;

			case R.id.scheduleMonthly_TextView_Month:
			case R.id.scheduleMonthly_TextView_Year:
				m_CountDownTimer.start();
				m_bCountDownTimer = true;
				m_Calendarpopup = false;
				this.m_StartX = event.getX();
				this.m_StartY = event.getY();
				break;
				
			default:
				this.m_StartX = event.getX();
				this.m_StartY = event.getY();
				break;
			}
		} 
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			switch(v.getId())
			{
			/* 홈으로 이동 버튼 / 등록 버튼 */
			case R.id.scheduleMonthly_LinearLayout_MainMenu:
			case R.id.scheduleMonthly_LinearLayout_Regist:
				changeImageAsUnFocused(v.getId());
				// Home leaves for Main exactly as onBackPressed does; the register button opens
				// the action dialog for the focus date.
				if(v.getId() == R.id.scheduleMonthly_LinearLayout_MainMenu)
				{
					/* 홈으로 이동 */
					Intent intent = new Intent(this, Main.class);

					Intent ScheduleIntent = getIntent();
					intent.putExtra("VIEW", 1);	// 전환할 화면번호
					intent.putExtra("YEAR", ScheduleIntent.getIntExtra("YEAR", 0));
					intent.putExtra("MONTH", ScheduleIntent.getIntExtra("MONTH", 0));
					intent.putExtra("DAY", ScheduleIntent.getIntExtra("DAY", 0));
					startActivity(intent);
					finish();
				}
				else
				{
					onCreateDialog2(m_FocusCalendarYear, m_FocusCalendarMonth, m_FocusCalendarDate);
				}
				return true;
			
			// On the label bar a vertical move of more than 50 px decides: upward hides the bottom
			// layout for full view, downward shows it again, and anything smaller counts as a tap
			// that toggles grid and list. Returning here skips the month-swipe code below.
			case R.id.scheduleMonthlyLabel_LinearLayout:
			case R.id.scheduleMonthly_LinearLayout_Flipper:
				this.m_EndX = event.getX();
				this.m_EndY = event.getY();
				
				// 터치 시작 포지션이 더 크면 하단 위로 이동한다
				if(m_StartY - m_EndY > 50)
				{
					m_IsFullView = true;
					m_RelativeLayout.setVisibility(View.GONE);
				}
				else if(m_EndY - m_StartY > 50)
				{
					m_IsFullView = false;
					m_RelativeLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					// The mode flag is static, so it carries over to later instances until
					// initView overwrites it from the stored preference, which defaults to
					// TABLEVIEW.
					m_IsListView = !m_IsListView;
					initViewMode(m_IsListView);
							
				}
				return true;
			
			// If the timer is still running the press was short, so it is cancelled; the break
			// then lets a short tap reach the code below, where a tap on a title jumps to the
			// current month.
			case R.id.scheduleMonthly_TextView_Month:
			case R.id.scheduleMonthly_TextView_Year:
				if(m_bCountDownTimer == true)
				{
					m_CountDownTimer.cancel();
					m_bCountDownTimer = false;
					m_Calendarpopup = false;
				}
				break;

			// Filter toggles flip the selected state and the icon, rebuild the grid and the day
			// list through setNotifyOnChange, and redraw the current mode; the shown month and
			// focus stay as they were.
			case R.id.schedule_icon:
				if (mSchedule_icon.isSelected())
				{
					mSchedule_icon.setSelected(false);
					mSchedule_icon.setBackgroundResource(R.drawable.icon_toggle_schedule_s_off);
					((ScheduleMonthlyGridAdapter)m_ScheduleMonthlyGrid.getAdapter()).setNotifyOnChange(true);
					((ScheduleMonthlyListAdapter)m_ScheduleMonthlyList.getAdapter()).setNotifyOnChange(true);
					initViewMode(m_IsListView);
					
				}
				else
				{
					mSchedule_icon.setSelected(true);
					mSchedule_icon.setBackgroundResource(R.drawable.icon_toggle_schedule_s_on);
					((ScheduleMonthlyGridAdapter)m_ScheduleMonthlyGrid.getAdapter()).setNotifyOnChange(true);
					((ScheduleMonthlyListAdapter)m_ScheduleMonthlyList.getAdapter()).setNotifyOnChange(true);
					initViewMode(m_IsListView);
				}
				return true;
			
			case R.id.primary_icon:
				if (mPrimary_icon.isSelected())
				{
					mPrimary_icon.setSelected(false);
					mPrimary_icon.setBackgroundResource(R.drawable.icon_toggle_mt_s_off);
					((ScheduleMonthlyGridAdapter)m_ScheduleMonthlyGrid.getAdapter()).setNotifyOnChange(true);
					((ScheduleMonthlyListAdapter)m_ScheduleMonthlyList.getAdapter()).setNotifyOnChange(true);
					initViewMode(m_IsListView);
				}
				else
				{
					mPrimary_icon.setSelected(true);
					mPrimary_icon.setBackgroundResource(R.drawable.icon_toggle_mt_s_on);
					((ScheduleMonthlyGridAdapter)m_ScheduleMonthlyGrid.getAdapter()).setNotifyOnChange(true);
					((ScheduleMonthlyListAdapter)m_ScheduleMonthlyList.getAdapter()).setNotifyOnChange(true);
					initViewMode(m_IsListView);
				}
				return true;
			/* Plog 보기 아이콘 */
			case R.id.plog_icon:
				if (mPlog_icon.isSelected())
				{
					mPlog_icon.setSelected(false);
					mPlog_icon.setBackgroundResource(R.drawable.icon_toggle_memo_s_off);
					((ScheduleMonthlyGridAdapter)m_ScheduleMonthlyGrid.getAdapter()).setNotifyOnChange(true);
					((ScheduleMonthlyListAdapter)m_ScheduleMonthlyList.getAdapter()).setNotifyOnChange(true);
					initViewMode(m_IsListView);

				}
				else
				{
					mPlog_icon.setSelected(true);
					mPlog_icon.setBackgroundResource(R.drawable.icon_toggle_memo_s_on);
					((ScheduleMonthlyGridAdapter)m_ScheduleMonthlyGrid.getAdapter()).setNotifyOnChange(true);
					((ScheduleMonthlyListAdapter)m_ScheduleMonthlyList.getAdapter()).setNotifyOnChange(true);
					initViewMode(m_IsListView);

				}
				return true;
			
			/* 1. 이전 달 __ 2. 다음 달 __ 3. 오늘로 이동 __ 4. 날짜 선택 */
			default:
				break;
			}
			
			// Skipped after a long press has opened the date picker, so releasing that press
			// neither swipes nor jumps to today.
			if(!m_Calendarpopup)
			{
			this.m_EndX = event.getX();
			this.m_EndY = event.getY();

			// A horizontal move of 50 px or more changes the month: a leftward swipe (start right
			// of end) goes forward, a rightward one goes back. The focus keeps
			// m_TodayCalendarDate's day number in the new month, or its last day when shorter.
			if (m_StartX - m_EndX >= 50) {
				/* 다음 한달 */
				m_Calendar.add(Calendar.MONTH, 1);
				m_FocusCalendarYear = m_Calendar.get(Calendar.YEAR);
				m_FocusCalendarMonth = m_Calendar.get(Calendar.MONTH);
				// With a reference day of 31, moving into a 30-day month gives min(31, 30) = 30
				// through getActualMaximum of the new month.
				m_FocusCalendarDate = Math.min(m_TodayCalendarDate, m_Calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
				ArraySet();
				((ScheduleMonthlyGridAdapter)m_ScheduleMonthlyGrid.getAdapter()).setNotifyOnChange(true);
				((ScheduleMonthlyListAdapter)m_ScheduleMonthlyList.getAdapter()).setNotifyOnChange(true);
				
				initViewMode(m_IsListView);

			} else if (m_EndX - m_StartX >= 50) {
				/* 이전 한달 */
				m_Calendar.add(Calendar.MONTH, -1);
				m_FocusCalendarYear = m_Calendar.get(Calendar.YEAR);
				m_FocusCalendarMonth = m_Calendar.get(Calendar.MONTH);
				m_FocusCalendarDate = Math.min(m_TodayCalendarDate, m_Calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
				ArraySet();
				((ScheduleMonthlyGridAdapter)m_ScheduleMonthlyGrid.getAdapter()).setNotifyOnChange(true);
				((ScheduleMonthlyListAdapter)m_ScheduleMonthlyList.getAdapter()).setNotifyOnChange(true);
				
				initViewMode(m_IsListView);

			} else if(v == m_TextView_MonthTitle || v == m_TextView_YearTitle || v == m_RelativeLayout){
				// 오늘 날짜로 이동
				final Calendar calendar = Calendar.getInstance(); 
				// A plain tap on the titles or the bottom layout returns to the real current month
				// with the real today focused, not to the reference date from the launching
				// Intent.
				m_Calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
				m_Calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
				m_Calendar.set(Calendar.DAY_OF_MONTH, 1);
				
				m_FocusCalendarYear = calendar.get(Calendar.YEAR);
				m_FocusCalendarMonth = calendar.get(Calendar.MONTH);
				m_FocusCalendarDate = calendar.get(Calendar.DAY_OF_MONTH);
				
				// 선택된 날 이벤트
				ArraySet();
				((ScheduleMonthlyGridAdapter)m_ScheduleMonthlyGrid.getAdapter()).setNotifyOnChange(true);
				((ScheduleMonthlyListAdapter)m_ScheduleMonthlyList.getAdapter()).setNotifyOnChange(true);

				initViewMode(m_IsListView);
			}
			else {
				// In grid mode a tap reads the date the grid adapter tagged on the cell; views
				// without a Calendar tag are ignored. Tapping the already focused date opens the
				// action dialog; tapping another date moves the focus, rebuilds the day list,
				// highlights the cell and shows its lunar date.
				if (m_IsListView == false){
					final Calendar todate = (Calendar)v.getTag();
					if(todate != null){
						
						int t_FocusCalendarYear = todate.get(Calendar.YEAR);
						int t_FocusCalendarMonth = todate.get(Calendar.MONTH);
						int t_FocusCalendarDate = todate.get(Calendar.DATE);
						
						if(m_FocusCalendarYear == t_FocusCalendarYear 
								&& m_FocusCalendarMonth == t_FocusCalendarMonth
								&& m_FocusCalendarDate == t_FocusCalendarDate)
						{
							onCreateDialog2(t_FocusCalendarYear,t_FocusCalendarMonth,t_FocusCalendarDate);
						}
						else
						{
							m_FocusCalendarYear = t_FocusCalendarYear;
							m_FocusCalendarMonth = t_FocusCalendarMonth;
							m_FocusCalendarDate = t_FocusCalendarDate;
							
							((ScheduleMonthlyListAdapter)m_ScheduleMonthlyList.getAdapter()).setNotifyOnChange(true);
							
							View textlayout = (View)v.findViewById(R.id.calendar_item_layout);
							setSelectItem(textlayout);
							
							LunarCalendar lunCal = new LunarCalendar();
							LunarCalendarData lunData = new LunarCalendarData();
							// SolarToLunar takes a one-based month, hence the +1 on the zero-based
							// Calendar month.
							lunData = lunCal.SolarToLunar(t_FocusCalendarYear, t_FocusCalendarMonth+1, t_FocusCalendarDate);
							
							if(m_textViewLunar != null)
								m_textViewLunar.setText("");
							
							// The previous cell's lunar text has just been blanked; the new label
							// is found by the same child path the grid adapter uses for
							// tvLunarDay, and a NullPointerException from that walk is logged and
							// ignored.
							try {
								m_textViewLunar = (TextView)((ViewGroup)((ViewGroup)((ViewGroup)v).getChildAt(0)).getChildAt(0)).getChildAt(1);
								m_textViewLunar.setText("("+lunData.m_Month+"."+lunData.m_Day+")");
								
							} catch (NullPointerException e) {
								Log.i(TAG, "get textViewLunal null pointer exception");
							}
							
							Calendar m_CalendarSet = Calendar.getInstance();
							m_CalendarSet.set(t_FocusCalendarYear, t_FocusCalendarMonth, t_FocusCalendarDate);
							
							// 이용자 선택 시 lunar로 데이터를 체크한다.
							Calendar lunarCal = Calendar.getInstance();
							lunarCal.set(lunData.m_Year, lunData.m_Month, lunData.m_Day);
							lunarCal.add(Calendar.MONTH, -1);

						}
					}
				}
			}
			}

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			this.m_EndX = event.getX();
			this.m_EndY = event.getY();
		}
		// Returning true consumes ACTION_DOWN, which the platform requires for this listener to
		// receive the later MOVE and UP events that drive swipes and taps.
		return true;
	}

	/* 홈, 등록 버튼을 터치하면 배경색을 바꾼다 */
	private void changeImageAsFocused(int id)
	{
		// Pressed colour for the home and register buttons, set on both the layout and its image;
		// changeImageAsUnFocused restores the normal colour on ACTION_UP.
		switch (id)
		{
		case R.id.scheduleMonthly_LinearLayout_MainMenu:
			m_LinearLayout_homebutton.setBackgroundColor(Color.parseColor("#e1deda"));
			m_ImageButton_homebutton.setBackgroundColor(Color.parseColor("#e1deda"));
			break;
		case R.id.scheduleMonthly_LinearLayout_Regist:
			m_LinearLayout_registbutton.setBackgroundColor(Color.parseColor("#e1deda"));
			m_ImageButton_registbutton.setBackgroundColor(Color.parseColor("#e1deda"));

			break;
		}
	}

	/* 터치를 떼었을 때 홈, 등록 버튼 배경색을 되돌린다 */
	private void changeImageAsUnFocused(int id)
	{
		switch (id)
		{
		case R.id.scheduleMonthly_LinearLayout_MainMenu:
			m_LinearLayout_homebutton.setBackgroundColor(Color.parseColor("#f2f0ec"));
			m_ImageButton_homebutton.setBackgroundColor(Color.parseColor("#f2f0ec"));
			break;
		case R.id.scheduleMonthly_LinearLayout_Regist:
			m_LinearLayout_registbutton.setBackgroundColor(Color.parseColor("#f2f0ec"));
			m_ImageButton_registbutton.setBackgroundColor(Color.parseColor("#f2f0ec"));
			break;
		}
	}
	 /* 다이얼로그에서 선택된 항목 */
    private static int m_SelectedDialogItem = 0;
	/**
	 * Asks how far an edit of a repeating entry should reach, then opens the matching registration
	 * screen. m_SelectedDialogItem is shared with onCreateDialog2 and reset to 0 here to agree
	 * with the initially checked item 0, so confirming without touching the list takes choice 0.
	 */
	private void onDialogpopup(Long Dlg_RowId,String Dlg_Phonedatakey, int DialogID)
	{
        m_SelectedDialogItem = 0;
        
        switch(DialogID)
        {
	        case EDIT_DIALOG_PRIMARYTASK:
	        	AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
	        	builder1.setTitle(getString(R.string.schedule_repeat_edit));
	        	builder1.setCancelable(true);
				
	        	builder1.setSingleChoiceItems(m_EditSelectionrepeat, 0, new DialogInterface.OnClickListener(){
	        		@Override
	        		public void onClick(DialogInterface dialog, int which) {
	                    m_SelectedDialogItem = which;
	                }
	        	});
				
	        	builder1.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener(){
	        		@Override
	        		public void onClick(DialogInterface dialog, int which) {
	                    Intent intent = new Intent(ScheduleMonthly.this, PrimaryTaskRegistration.class);
	                    intent.putExtra("CALENDAR", "Franklin Planner");
	                    // Choices 0 and 2 carry the focus date as the occurrence, which the click
	                    // listeners set to the tapped row's day beforehand; choice 1 sends only
	                    // the ID and key.
	                    if (m_SelectedDialogItem == 0)
	                    {
	                    	intent.putExtra("YEAR", m_FocusCalendarYear);
	 						intent.putExtra("MONTH", m_FocusCalendarMonth);
	 						intent.putExtra("DAY", m_FocusCalendarDate);
	 						intent.putExtra("_id", Dlg_RowId);
	 						intent.putExtra("GUIDKey", Dlg_Phonedatakey);
	                   	 	intent.addFlags(ACTIVITY_EDIT_ONE);
	                    }
	                    else if (m_SelectedDialogItem == 1)
	                    {
	                    	intent.putExtra("_id", Dlg_RowId);
	                    	intent.putExtra("GUIDKey", Dlg_Phonedatakey);
	                   	 	intent.addFlags(ACTIVITY_EDIT_ALL);
	                    }
	                    else if (m_SelectedDialogItem == 2)
	                    {
	                    	intent.putExtra("YEAR", m_FocusCalendarYear);
	 						intent.putExtra("MONTH", m_FocusCalendarMonth);
	 						intent.putExtra("DAY", m_FocusCalendarDate);
	 						intent.putExtra("_id", Dlg_RowId);
	 						intent.putExtra("GUIDKey", Dlg_Phonedatakey);
	                   	 	intent.addFlags(ACTIVITY_EDIT_AFTER);
	                    }
	                    startActivity(intent);
	        		}
				});
				
	        	builder1.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	// 일정 반복 수정 다이얼로그 닫기
                    }
                });
				
	        	builder1.create().show();
			  	break;

	        case EDIT_DIALOG_SCHEDULE:
	        	AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
	        	builder2.setTitle(getString(R.string.schedule_repeat_edit));
	        	builder2.setCancelable(true);
				
	        	builder2.setSingleChoiceItems(m_EditSelectionrepeat, 0, new DialogInterface.OnClickListener(){
	        		@Override
	        		public void onClick(DialogInterface dialog, int which) {
	                    m_SelectedDialogItem = which;
	                }
	        	});
				
	        	builder2.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener(){
	        		@Override
	        		public void onClick(DialogInterface dialog, int which) {
	        			// Same three scopes for schedule entries, sent to ScheduleRegistration
	        			// with the fixed local calendar name.
	        			Intent intent = new Intent(ScheduleMonthly.this, ScheduleRegistration.class);
	        			intent.putExtra("CALENDAR", "Franklin Planner");
	        			if (m_SelectedDialogItem == 0)
	                    {
	                    	intent.putExtra("YEAR", m_FocusCalendarYear);
	 						intent.putExtra("MONTH", m_FocusCalendarMonth);
	 						intent.putExtra("DAY", m_FocusCalendarDate);
	 						intent.putExtra("_id", Dlg_RowId);
	 						intent.putExtra("GUIDKey", Dlg_Phonedatakey);
	                   	 	intent.addFlags(ACTIVITY_EDIT_ONE);
	                    }
	                    else if (m_SelectedDialogItem == 1)
	                    {
	                    	intent.putExtra("_id", Dlg_RowId);
	                    	intent.putExtra("GUIDKey", Dlg_Phonedatakey);
	                   	 	intent.addFlags(ACTIVITY_EDIT_ALL);
	                    }
	                    else if (m_SelectedDialogItem == 2)
	                    {
	                    	intent.putExtra("YEAR", m_FocusCalendarYear);
	 						intent.putExtra("MONTH", m_FocusCalendarMonth);
	 						intent.putExtra("DAY", m_FocusCalendarDate);
	 						intent.putExtra("_id", Dlg_RowId);
	 						intent.putExtra("GUIDKey", Dlg_Phonedatakey);
	                   	 	intent.addFlags(ACTIVITY_EDIT_AFTER);
	                    }
	                    startActivity(intent);
	        		}
				});
				
	        	builder2.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
	        		@Override
	        		public void onClick(DialogInterface dialog, int which) {
	        			// 일정 반복 수정 다이얼로그 닫기
	        		}
	        	});
				
	        	builder2.create().show();
		      	break;	
	        
	        case EDIT_DIALOG_GOOGLE:
	        	// The Google entry's calendar name is found by ID in m_Schedule_DB before the
	        	// dialog is built, because the confirm listener needs it as a final value.
	        	int i = 0;
				while(i < m_DBScheduleCnt && m_Schedule_DB[i].ID != Dlg_RowId) i++;
								 
	        	final String calname = m_Schedule_DB[i].CalName;

	        	AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
				
	        	builder3.setTitle(getString(R.string.schedule_google_repeat_edit));
	        	builder3.setCancelable(true);
				
	        	builder3.setSingleChoiceItems(m_EditSelectionrepeat_google, 0, new DialogInterface.OnClickListener(){
	        		@Override
	        		public void onClick(DialogInterface dialog, int which) {
	                    m_SelectedDialogItem = which;
	                }
	        	});
				
	        	builder3.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener(){
	        		@Override
	        		public void onClick(DialogInterface dialog, int which) {
	        			Intent intent = new Intent(ScheduleMonthly.this, ScheduleRegistration.class);
	        			intent.putExtra("CALENDAR", "Franklin Planner");
	        			// Choice 0 is the only one here; it overwrites the CALENDAR extra with the
	        			// entry's own calendar name and edits by GOOGLE_ID with ACTIVITY_EDIT.
	        			if (m_SelectedDialogItem == 0)
	                    {
	        				intent.putExtra("CALENDAR", calname);
	                    	intent.putExtra("GOOGLE_ID", Dlg_RowId);
	                    	intent.addFlags(ACTIVITY_EDIT);
	                    }
	        			startActivity(intent);
	        		}
				});
				
	        	builder3.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
	        		@Override
	        		public void onClick(DialogInterface dialog, int which) {
	        			// 일정 반복 수정 다이얼로그 닫기
	        		}
	        	});
				
	        	builder3.create().show();
	        	break;
        }
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    // The id is not checked, so showDialog(1) gets a date picker at the focus date; dismissing
	    // it by any route clears m_Calendarpopup.
	    Dialog dialog = new DatePickerDialog(this, m_OnStartDateSetListener, m_FocusCalendarYear, m_FocusCalendarMonth, m_FocusCalendarDate);
	    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	        @Override
	        public void onDismiss(DialogInterface d) {
	            m_Calendarpopup = false;
	        }
	    });
	    return dialog;
	}
	
	/**
	 * Managed dialogs are created once per id and reused, so the picker is moved to the current
	 * focus date before each showing.
	 */
	@Override
    protected void onPrepareDialog(int id, Dialog dialog) {
		((DatePickerDialog)dialog).updateDate(m_FocusCalendarYear, m_FocusCalendarMonth, m_FocusCalendarDate);
	}

	/**
	 * 뷰 초기화 및 인텐트로 받은 날짜 설정
	 */
	private void initView() {
		// Registers this activity as touch listener on the bottom layout, titles, header buttons,
		// label bar and filter icons; onTouch dispatches on their ids.
		m_RelativeLayout = (RelativeLayout)findViewById(R.id.scheduleMonthly_RelativeLayout);
		m_RelativeLayout.setOnTouchListener(this);
		m_LinearLayout_ScheduleMonthlyCalendar = (LinearLayout)findViewById(R.id.scheduleMonthly_LinearLayout);
		m_LinearLayout_ScheduleMonthlyAllList = (LinearLayout)findViewById(R.id.monthlyAllListViewLinearLayout);
		m_TextView_ScheduleMonthlyView = (TextView)findViewById(R.id.scheduleMonthly_TextView_ScheduleView);
		m_TextView_YearTitle = (TextView)findViewById(R.id.scheduleMonthly_TextView_Year);
		m_TextView_YearTitle.setOnTouchListener(this);
		m_TextView_MonthTitle = (TextView)findViewById(R.id.scheduleMonthly_TextView_Month);
		m_TextView_MonthTitle.setOnTouchListener(this);
		m_ImageButton_homebutton = (ImageView)findViewById(R.id.scheduleMonthly_ImageButton_MainMenu);
		m_LinearLayout_homebutton = (LinearLayout)findViewById(R.id.scheduleMonthly_LinearLayout_MainMenu);
		m_LinearLayout_homebutton.setOnTouchListener(this);
		m_ImageButton_registbutton = (ImageView)findViewById(R.id.scheduleMonthly_ImageButton_Regist);
		m_LinearLayout_registbutton = (LinearLayout)findViewById(R.id.scheduleMonthly_LinearLayout_Regist);
		m_LinearLayout_registbutton.setOnTouchListener(this);
		m_LinearLayout_ScheduleMonthlyLabel = (LinearLayout)findViewById(R.id.scheduleMonthlyLabel_LinearLayout);
		m_LinearLayout_ScheduleMonthlyLabel.setOnTouchListener(this);
		m_ScheduleMonthly_TitleIcon = (ImageView)findViewById(R.id.scheduleMonthly_ImageView);
		mPrimary_icon = (ImageView)findViewById(R.id.primary_icon);
		mPrimary_icon.setOnTouchListener(this);
		mSchedule_icon = (ImageView)findViewById(R.id.schedule_icon);
		mSchedule_icon.setOnTouchListener(this);
		mPlog_icon = (ImageView)findViewById(R.id.plog_icon);
		mPlog_icon.setOnTouchListener(this);

		m_Calendar = Calendar.getInstance();
		Intent intent = getIntent();
		// Missing extras fall back to the current date's fields, MONTH being zero-based. This date
		// becomes both reference and focus, and only afterwards is m_Calendar moved to day 1 for
		// ArraySet.
		m_Calendar.set(intent.getIntExtra("YEAR", m_Calendar.get(Calendar.YEAR)),
				intent.getIntExtra("MONTH", m_Calendar.get(Calendar.MONTH)),
				intent.getIntExtra("DAY", m_Calendar.get(Calendar.DAY_OF_MONTH)));

		m_TodayCalendarYear = m_Calendar.get(Calendar.YEAR);
		m_TodayCalendarMonth = m_Calendar.get(Calendar.MONTH);
		m_TodayCalendarDate = m_Calendar.get(Calendar.DAY_OF_MONTH);
		m_FocusCalendarYear = m_TodayCalendarYear;
		m_FocusCalendarMonth = m_TodayCalendarMonth;
		m_FocusCalendarDate = m_TodayCalendarDate;
		m_Calendar.set(Calendar.DATE, 1);

		m_TextView1 = (TextView)findViewById(R.id.calendar_info);

		// 저장된 월간 보기 모드
		String viewMode = SharedPreferencesHelper.getInstance(m_Context).getString("MONTHLYVIEWMODE", "TABLEVIEW");
		// TABLEVIEW selects the grid and LISTVIEW the list; any other stored value leaves the
		// static m_IsListView as it was.
		if (viewMode.equals("TABLEVIEW")) {
			m_IsListView = false;
		} else if (viewMode.equals("LISTVIEW")) {
			m_IsListView = true;
		}
	}

	/**
	 * 선택한 날짜에서 할 일을 고르는 다이얼로그
	 */
	private void onCreateDialog2(final int _year, final int _month, final int _date) {
		// Action dialog for one date: choice 0 opens the daily Schedule screen and finishes this
		// one, while 1, 2 and any other choice start primary task, schedule and Plog registration
		// for that date with request codes 1001, 1011 and 1031. calendar supplies the title and
		// the DAY_OF_WEEK extra.
		final Calendar calendar = Calendar.getInstance();
		calendar.set(_year, _month, _date);
		m_SelectedDialogItem = 0;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(SystemDateFormat.dateString(this, calendar, SystemDateFormat.DateformatType.YMDE));
		builder.setCancelable(true);

		builder.setSingleChoiceItems(m_EditSelectionStrs, 0, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_SelectedDialogItem = which;
			}
		});

		builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (m_SelectedDialogItem == 0)
				{
					// 일간 화면으로 이동
					Intent intent = new Intent(m_Context, Schedule.class);
					intent.putExtra("YEAR", _year);
					intent.putExtra("MONTH", _month);
					intent.putExtra("DAY", _date);
					intent.putExtra("DAY_OF_WEEK", calendar.get(Calendar.DAY_OF_WEEK));
					startActivity(intent);
					finish();
				}
				else if (m_SelectedDialogItem == 1)
				{
					// 주간업무 등록
					Intent intent = new Intent(m_Context, PrimaryTaskRegistration.class);
					intent.putExtra("YEAR", _year);
					intent.putExtra("MONTH", _month);
					intent.putExtra("DAY", _date);
					intent.putExtra("DAY_OF_WEEK", calendar.get(Calendar.DAY_OF_WEEK));
					((Activity) m_Context).startActivityForResult(intent, 1001);
				}
				else if (m_SelectedDialogItem == 2)
				{
					// 일정 등록
					Intent intent = new Intent(m_Context, ScheduleRegistration.class);
					intent.putExtra("YEAR", _year);
					intent.putExtra("MONTH", _month);
					intent.putExtra("DAY", _date);
					intent.putExtra("DAY_OF_WEEK", calendar.get(Calendar.DAY_OF_WEEK));
					// TIME and AM come from m_Calendar, so they are the hour (0 to 11) and AM_PM
					// of the moment m_Calendar was created, not of the chosen date.
					intent.putExtra("TIME", m_Calendar.get(Calendar.HOUR));
					intent.putExtra("AM", m_Calendar.get(Calendar.AM_PM));
					intent.putExtra("CALENDAR", "Franklin Planner");
					((Activity) m_Context).startActivityForResult(intent, 1011);
				}
				else
				{
					// 플로그 등록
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

		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.create().show();
	}
		 
	/**
	 * Views of one day-list row, cached on the row view so recycled rows skip the findViewById
	 * lookups.
	 */
	static class ViewHolder_MonthlyList{
		TextView m_content = null ;
		ImageView m_kindimg =null;
		ImageView m_repeatimg = null;
	}
	
	/**
	 * Day list adapter whose data lives in m_ArrayList_MonthlyItem instead of ArrayAdapter's own
	 * storage; getCount and getItem read that list, and setNotifyOnChange(true) is used as the
	 * rebuild trigger.
	 */
	private class ScheduleMonthlyListAdapter extends ArrayAdapter<MonthlyListItem>{
		private Context m_context = null;
		private int m_viewResourceId = 0;

		public ScheduleMonthlyListAdapter(Context _context,int _viewResourceId) {
			super(_context,_viewResourceId);

			this.m_context = _context;
			this.m_viewResourceId = _viewResourceId;
			
		}
		
		/**
		 * 데이터 Changenotify  실행 시 Bulid.
		 */
		@Override
		public void setNotifyOnChange(boolean notifyOnChange) {
			if(notifyOnChange){
				// true rebuilds the rows for the current focus date before notifying; false only
				// notifies.
				initScheduleMonthlyListAdapter();
			}

			notifyDataSetChanged();
			
		}

		/**
		 * @default 달력 데이터가 없을 경우 0 반환
		 * @ 달력 데이터 Building 이후 ArrayList Count를 반환
		 */
		@Override
		public int getCount() {
			if (m_ArrayList_MonthlyItem == null){
				return 0;
			} else{
				return m_ArrayList_MonthlyItem.size();
			}
		}

		@Override
		public MonthlyListItem getItem(int position) {
			return m_ArrayList_MonthlyItem.get(position);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder_MonthlyList viewholder_List = null;
			View convertView_List = convertView;
			
			if(convertView_List==null){
				viewholder_List = new ViewHolder_MonthlyList();
				convertView_List = (View)((Activity)this.m_context).getLayoutInflater().inflate(this.m_viewResourceId, null);
				viewholder_List.m_content = (TextView)convertView_List.findViewById(R.id.scheduleMonthly_Item_TextView_List);
				viewholder_List.m_kindimg = (ImageView)convertView_List.findViewById(R.id.scheduleMonthly_Item_Imageview_kind);
				viewholder_List.m_repeatimg = (ImageView)convertView_List.findViewById(R.id.scheduleMonthly_Item_Imageview_repeat);
				convertView_List.setTag(R.id.monthlyListView, viewholder_List);
			}else {
				viewholder_List = (ViewHolder_MonthlyList) convertView_List.getTag(R.id.monthlyListView);
			}
			 
			viewholder_List.m_content.setText(getItem(position).getContent());
			viewholder_List.m_kindimg.setVisibility(View.VISIBLE);
			
			// Icon per kind: 3 primary task, 2 Google with its calendar colour behind, 4 Plog; a
			// row with neither ID nor key is padding and hides the icon; anything else gets the
			// schedule icon. The transparent background on the other kinds stops a recycled row
			// from keeping an earlier Google colour.
			if(getItem(position).getKind()==3){
				viewholder_List.m_kindimg.setImageResource(R.drawable.icon_list_primarytask);
				viewholder_List.m_kindimg.setBackgroundColor(Color.parseColor("#00000000"));
				viewholder_List.m_content.setVisibility(View.VISIBLE);
			} else {
				if (getItem(position).getKind() == 2){
					viewholder_List.m_kindimg.setImageResource(R.drawable.google);
					viewholder_List.m_kindimg.setBackgroundColor(getItem(position).getColor());
				}else if(getItem(position).getKind() == 4){
					viewholder_List.m_kindimg.setImageResource(R.drawable.icon_list_memo);
					viewholder_List.m_kindimg.setBackgroundColor(Color.parseColor("#00000000"));
				}else if (getItem(position).getID()==null && getItem(position).getPhonedatakey()==null){
					viewholder_List.m_kindimg.setVisibility(View.GONE);
					
				}else{
					viewholder_List.m_content.setVisibility(View.VISIBLE);
					viewholder_List.m_kindimg.setImageResource(R.drawable.icon_list_schedule);
					viewholder_List.m_kindimg.setBackgroundColor(Color.parseColor("#00000000"));
				}
			}
			
			// The repeat icon is set visible or gone on every bind because row views are recycled.
			if(getItem(position).getRepeat() == 0){
				viewholder_List.m_repeatimg.setVisibility(View.GONE);
			}else{
				viewholder_List.m_repeatimg.setVisibility(View.VISIBLE);
			}
			
			return convertView_List;	
		}
	}

	/**
	 * Schedule Monthly Grid Holder Class
	 */
	class ViewHolder_MonthlyGrid {
		/**
		 * Child views of one calendar cell, found by fixed child positions in the item layout;
		 * tvContent has ten slots, but only the first three ever receive text.
		 */
		TextView tvDate;
		TextView tvDay;
		TextView tvLunarDay;
		TextView tvContent[] = new TextView[10];
		TextView tvHoliday;
		LinearLayout item_layout;
	}

	/** 
	 * @ Grid 뷰 어댑터 
	 */
	private class ScheduleMonthlyGridAdapter extends ArrayAdapter<Object> {
		/**
		 * Grid adapter with a fixed 42 cells and no items of its own; every cell reads its day
		 * from m_Monthly_DB by position.
		 */
		private Context context = null;
		private int viewResourceId = 0;
		
		public ScheduleMonthlyGridAdapter(Context context, int viewResourceId) {
			
			super(context, viewResourceId);
			this.context = context;
			this.viewResourceId = viewResourceId;
		}
		
	
		/** 데이터 변경사항 발생시 반영시킨다 */
		@Override
		public void setNotifyOnChange(boolean notifyOnChange) {
			// Only redraws; the grid has no data of its own to rebuild.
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

		/**
		 * 달력 한 칸(하루)씩 뷰를 만든다.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder_MonthlyGrid holder_MonthlyGrid = null;
			View convertView_Grid = convertView;
			
			if (convertView_Grid == null) {
				holder_MonthlyGrid = new ViewHolder_MonthlyGrid();
				convertView_Grid = (View) ((Activity) this.context).getLayoutInflater().inflate(this.viewResourceId, null);
				ViewGroup group_Grid = (ViewGroup) convertView_Grid;

				holder_MonthlyGrid.tvDate = (TextView) convertView_Grid.findViewById(R.id.monthly_day);
				holder_MonthlyGrid.item_layout =(LinearLayout) convertView_Grid.findViewById(R.id.calendar_item_layout);
				// Day, lunar and holiday labels and the content slots are reached by fixed child
				// positions under the first child, so these casts depend on the exact order of
				// views in the item layout.
				holder_MonthlyGrid.tvDay = (TextView) ((ViewGroup)((ViewGroup)group_Grid.getChildAt(0)).getChildAt(0)).getChildAt(0);
				holder_MonthlyGrid.tvLunarDay = (TextView) ((ViewGroup)((ViewGroup)group_Grid.getChildAt(0)).getChildAt(0)).getChildAt(1);
				holder_MonthlyGrid.tvHoliday = (TextView) ((ViewGroup)group_Grid.getChildAt(0)).getChildAt(1);
				holder_MonthlyGrid.tvContent[0] = (TextView) ((ViewGroup)group_Grid.getChildAt(0)).getChildAt(2);
				holder_MonthlyGrid.tvContent[1] = (TextView) ((ViewGroup)group_Grid.getChildAt(0)).getChildAt(3);
				holder_MonthlyGrid.tvContent[2] = (TextView) ((ViewGroup)group_Grid.getChildAt(0)).getChildAt(4);
				holder_MonthlyGrid.tvContent[3] = (TextView) ((ViewGroup)group_Grid.getChildAt(0)).getChildAt(5);
				holder_MonthlyGrid.tvContent[4] = (TextView) ((ViewGroup)group_Grid.getChildAt(0)).getChildAt(6);
				holder_MonthlyGrid.tvContent[5] = (TextView) ((ViewGroup)group_Grid.getChildAt(0)).getChildAt(7);
				holder_MonthlyGrid.tvContent[6] = (TextView) ((ViewGroup)group_Grid.getChildAt(0)).getChildAt(8);
				holder_MonthlyGrid.tvContent[7] = (TextView) ((ViewGroup)group_Grid.getChildAt(0)).getChildAt(9);
				holder_MonthlyGrid.tvContent[8] = (TextView) ((ViewGroup)group_Grid.getChildAt(0)).getChildAt(10);
				holder_MonthlyGrid.tvContent[9] = (TextView) ((ViewGroup)group_Grid.getChildAt(0)).getChildAt(11);				
				convertView_Grid.setTag(R.id.monthlyGridView, holder_MonthlyGrid);		
				
			} else {
				holder_MonthlyGrid = (ViewHolder_MonthlyGrid) convertView_Grid.getTag(R.id.monthlyGridView);
			}
			
			// 현재 날짜 정보 저장
			Calendar calendar = Calendar.getInstance();
			// Each cell gets its own Calendar set to its record's year, month and date; it becomes
			// the view tag that onTouch reads, and the id becomes the cell position.
			calendar.set(Calendar.DATE, 1);
			m_calendarTags[position] = (Calendar)calendar.clone();
			
			m_calendarTags[position].set(m_Monthly_DB[position].Year, m_Monthly_DB[position].Month, m_Monthly_DB[position].Date);
						
			convertView_Grid.setTag(m_calendarTags[position]);
			convertView_Grid.setId(position);
			// 일자 표시
			final String day = String.valueOf(m_Monthly_DB[position].Date);
			holder_MonthlyGrid.tvDate.setText(day);

			// 요일에 따라 글자 색 표시			
			if (position >= m_StartPos && position <= m_EndPos) {
				// In-month cells are coloured by weekday through DayOfWeek - 1; days of the
				// neighbouring months get a muted colour.
				holder_MonthlyGrid.tvDate.setTextColor(m_WeekColorIds[m_Monthly_DB[position].DayOfWeek - 1]);
			} else {
				holder_MonthlyGrid.tvDate.setTextColor(Color.parseColor("#c2b9af"));
			}
			
			if(m_FocusCalendarYear == m_Monthly_DB[position].Year 
					&& m_FocusCalendarMonth == m_Monthly_DB[position].Month
					&& m_FocusCalendarDate == m_Monthly_DB[position].Date)
			{
				
				// Binding the focused cell also rebuilds the day list, so the list under the grid
				// follows the focus whenever the grid redraws.
				onCreateCalendarBgImage(holder_MonthlyGrid, FOCUS_SET_ID, m_Monthly_DB[position], position);
				((ScheduleMonthlyListAdapter)m_ScheduleMonthlyList.getAdapter()).setNotifyOnChange(true);
			}
			else
			{
				onCreateCalendarBgImage(holder_MonthlyGrid, FOCUS_UNSET_ID, m_Monthly_DB[position], position);
			}
			// Cell touches go to this activity's onTouch, since the context given to the adapter
			// is the activity.
			convertView_Grid.setOnTouchListener((View.OnTouchListener)context);
     	   
			return convertView_Grid;
		}

	}
		
	
	
	/**
	 * 월별 배경이미지에 표시 될 내용을 핸들링 하는 메소드
	 * @param holder 날짜를 표시 할 토대가 되는 객체
	 * @param _focus 날짜가 텍스트 포커스 대상일 경우 FOCUS_SET_ID 아닌경우 FOCUS_UNSET_ID
	 * @param mDbtb 해당 날짜의 데이터
	 * @param num 달력 칸 위치
	 */
	private void onCreateCalendarBgImage(ViewHolder_MonthlyGrid holder, int _focus, MonthlyManager mDbtb, int num) {

			// Recycled cells are reset first: lunar and holiday text cleared, all ten content
			// slots hidden, then the first three shown empty on a single line.
			holder.tvLunarDay.setText(null);
			holder.tvHoliday.setText(null);
			holder.tvHoliday.setVisibility(View.GONE);

			for (int i = 0; i < 10; i++) {
				holder.tvContent[i].setVisibility(View.GONE);
			}

			for (int i = 0; i < 3; i++) {
				holder.tvContent[i].setText(null);
				holder.tvContent[i].setSingleLine();
				holder.tvContent[i].setVisibility(View.VISIBLE);
			}

			// 년, 월, 일
			int itemYear = mDbtb.Year;
			int itemMonth = mDbtb.Month;
			int itemDate = mDbtb.Date;
						
			ArrayList<String> itemCntList = new ArrayList<String>();

			//==============일정 밑 아이템 처리===============//
			if (mDbtb.primaryTaskCnt + mDbtb.scheduleCnt + mDbtb.plogCnt + mDbtb.googleCnt > 0)
			{
				//스케줄 리스트
				if(mSchedule_icon.isSelected())
				{
					// Texts are gathered in the order schedule, Google, primary task, Plog, each
					// only if its filter is on. The size check runs before each add, so up to four
					// are gathered, the add at size 3 still passing; only three are shown. E.g.
					// five schedule texts: four are added, and every later loop stops at once.
					for (String tprEventContent : mDbtb.ScheduleContent)
					{
						if (itemCntList.size() > 3 || mDbtb.scheduleCnt == 0) {
							break;
						} else {
							itemCntList.add(tprEventContent);
						}
					}

					//구글 리스트
					for (String tprEventContent : mDbtb.GoogleContent)
					{
						if (itemCntList.size() > 3 || mDbtb.googleCnt == 0) {
							break;
						} else {
							itemCntList.add(tprEventContent);
						}
					}
				}
				
				//주간  리스트
				if(mPrimary_icon.isSelected())
				{
					for (String tprEventContent : mDbtb.PrimarytaskContent)
					{
						if (itemCntList.size() > 3 || mDbtb.primaryTaskCnt == 0) {
							break;
						} else {
							itemCntList.add(tprEventContent);
						}
					}
				}
				
				//플로그 리스트
				if(mPlog_icon.isSelected())
				{
					for (String tprEventContent : mDbtb.PlogContent)
					{
						if (itemCntList.size() > 3 || mDbtb.plogCnt == 0) {
							break;
						} else {
							itemCntList.add(tprEventContent);
						}
					}
				}
				
				
				// Fills slots 0 to 2 and stops at 3, matching the three slots made visible above.
				int cntPostion = 0;
				for (String content : itemCntList) {
					
					if (cntPostion == 3) {
						break;
					}
					holder.tvContent[cntPostion].setText(content);
					cntPostion++;
				}
			}

			
			// 선택한 달력의 포지션과 현재 날짜가 같은 경우
			if (itemYear ==m_TodayCalendarYear && itemMonth == m_TodayCalendarMonth && itemDate == m_TodayCalendarDate) {
				// Each branch of this test and the one below does the same: the day label becomes
				// transparent, the focused cell goes through setSelectItem, and other cells are
				// reset to white.
				if (num > m_StartPos && num < m_EndPos) {
					if (_focus == FOCUS_SET_ID) {
						holder.tvDay.setBackgroundColor(Color.TRANSPARENT);
						setSelectItem(holder.item_layout);					
					} else {
						holder.tvDay.setBackgroundColor(Color.TRANSPARENT);
						holder.item_layout.setBackgroundColor(Color.parseColor("#ffffff"));						
					}
				} else {
					if (_focus == FOCUS_SET_ID) {
						holder.tvDay.setBackgroundColor(Color.TRANSPARENT);
						setSelectItem(holder.item_layout);					
					} else {
						holder.tvDay.setBackgroundColor(Color.TRANSPARENT);
						holder.item_layout.setBackgroundColor(Color.parseColor("#ffffff"));						
					}
				}

			} else {
				if (num >= m_StartPos && num <= m_EndPos) {
					if (_focus == FOCUS_SET_ID) {
						holder.tvDay.setBackgroundColor(Color.TRANSPARENT);
						setSelectItem(holder.item_layout);					
					} else {
						holder.tvDay.setBackgroundColor(Color.TRANSPARENT);
						holder.item_layout.setBackgroundColor(Color.parseColor("#ffffff"));						
					}
				} else {
					if (_focus == FOCUS_SET_ID) {
						holder.tvDay.setBackgroundColor(Color.TRANSPARENT);
						setSelectItem(holder.item_layout);					
					} else {
						holder.tvDay.setBackgroundColor(Color.TRANSPARENT);
						holder.item_layout.setBackgroundColor(Color.parseColor("#ffffff"));						
					}
				}
		
			}
			
			// Only the focused cell shows its lunar date, and the label is kept in m_textViewLunar
			// so a later tap on another cell can clear it.
			if(_focus == FOCUS_SET_ID){
				LunarCalendar lun = new LunarCalendar();
				LunarCalendarData lunData = new LunarCalendarData();
				lunData = lun.SolarToLunar(itemYear, itemMonth+1, itemDate);
				holder.tvLunarDay.setText("("+lunData.m_Month+"."+lunData.m_Day+")");
				m_textViewLunar = holder.tvLunarDay;
				
				
				Calendar m_CalendarSet = Calendar.getInstance();
				m_CalendarSet.set(itemYear, itemMonth, itemDate);
				Calendar lunarCal = Calendar.getInstance();
				lunarCal.set(lunData.m_Year, lunData.m_Month, lunData.m_Day);
				lunarCal.add(Calendar.MONTH, -1);

			}
            //==============당일 구분 처리===============//
			//오늘날짜 그리드 배경색 변경
				Calendar today = Calendar.getInstance();
				// Applied last, so today's orange background wins over the white reset and the
				// selection colour.
				if(itemYear==today.get(Calendar.YEAR) &&itemMonth==today.get(Calendar.MONTH)&&itemDate==today.get(Calendar.DATE)){
					holder.item_layout.setBackgroundColor(((Context) m_Context).getResources().getColor(R.color.orange_calendar));
				}

	}
	
	/**
	 * 포커스 날짜의 리스트 데이터 생성
	 * @ 일정, 구글, 주간업무, 플로그 항목 추가
	 * @ 화면 높이에 맞게 빈 항목 추가
	 */
	private void initScheduleMonthlyListAdapter() {
		
		//포커스 날짜의 위치를 찾음
		int position = 0;
		// Finds the focus date's cell; if the focus lies outside the 42 cells, position stays 0
		// and the first cell's entries are listed.
		for(int i=0; i< MAX_BLOCK; i++)
		{
			if((m_FocusCalendarYear == m_Monthly_DB[i].Year) 
					&& (m_FocusCalendarMonth == m_Monthly_DB[i].Month)
					&& (m_FocusCalendarDate == m_Monthly_DB[i].Date))
			{
				position = i;
				break;
			}
		}

		m_ArrayList_MonthlyItem = new ArrayList<MonthlyListItem>();

		int i,j;
		j=0;
		// 찾은 일정 DB Index 개수
		int nSchIndex = 0;

		// 스케줄 일정 데이터 저장
		int dataSchedule = m_Monthly_DB[position].scheduleCnt;
		long RowId[] = new long[dataSchedule];
		// Local schedule indexes fill SchId from the front and Google ones follow at nSchIndex, so
		// after index_sort both kinds are listed in m_Schedule_DB order. With the schedule filter
		// off every slot stays null and no schedule rows are added.
		String SchId[] = new String[dataSchedule + m_Monthly_DB[position].googleCnt];
		if(mSchedule_icon.isSelected())
		{
			for(i = 0; i<dataSchedule; i++)
			{
				RowId[i] = 0;
				RowId[i] = m_Monthly_DB[position].Schedule[i];
				for(j=0; j<m_DBScheduleCnt; j++)
				{
					if((m_Schedule_DB[j].ID == RowId[i]) && (!m_Schedule_DB[j].isGoogleCalendar))
					{
						SchId[i] = new String();
						SchId[i] = "" + j;
						nSchIndex++;
						break;
					}
				}
				
				if(j == m_DBScheduleCnt)
				{
					break;
				}
			}
		}

		int dataGoogle = m_Monthly_DB[position].googleCnt;
		long RowIdG[] = new long[dataGoogle];

		if(mSchedule_icon.isSelected())
		for(i = 0; i<dataGoogle; i++)
		{
			RowIdG[i] = 0;
			RowIdG[i] = m_Monthly_DB[position].Google[i];
			for(j=0; j<m_DBScheduleCnt; j++)
			{
				if((m_Schedule_DB[j].ID == RowIdG[i]) && (m_Schedule_DB[j].isGoogleCalendar))
				{
					SchId[nSchIndex] = new String();
					SchId[nSchIndex] = "" + j;
					nSchIndex++;
					break;
				}
			}
			
			if(j == m_DBScheduleCnt)
			{
				break;
			}
		}
		
		// DB Index 순서대로 ArrayList에 add
		index_sort(SchId, (m_Monthly_DB[position].scheduleCnt + m_Monthly_DB[position].googleCnt));

		for(i = 0; i<(m_Monthly_DB[position].scheduleCnt + m_Monthly_DB[position].googleCnt); i++)
		{
			if(SchId[i] != null)
			{
				int tagno = Integer.parseInt(SchId[i]);
				String content = null;
				boolean isDailyEvent = false;
				boolean isBeginDay = false;
				boolean isEndDay = false;
				// content gets the same time prefix rules as ListDraw, while content_list keeps
				// the bare text; both go into the MonthlyListItem.
				String content_list;
				
				if(m_Schedule_DB[tagno].Allday ==1)
				{
					content = ""+ m_Schedule_DB[tagno].Content;
					content_list = m_Schedule_DB[tagno].Content;
				}
				else
				{     
					if(!m_Schedule_DB[tagno].StartTime.substring(0, 8).equals(m_Schedule_DB[tagno].EndTime.substring(0, 8)))
					{
						isDailyEvent = true;
						String s_StartTime = m_Monthly_DB[position].Year + ApplicationBase.pad(m_Monthly_DB[position].Month+1) + ApplicationBase.pad(m_Monthly_DB[position].Date);
						if(m_Schedule_DB[tagno].StartTime.substring(0, 8).equals(s_StartTime))
						{
							isBeginDay = true;
						}
						else if(m_Schedule_DB[tagno].EndTime.substring(0, 8).equals(s_StartTime))
						{
							isEndDay = true;
						}
					}
					
					final String startTime;
					final String endTime;
					
					if(DateFormat.is24HourFormat(getBaseContext())) {
						startTime = m_Schedule_DB[tagno].StartTime.substring(8, 10) + ":" + m_Schedule_DB[tagno].StartTime.substring(10, 12);
						endTime = m_Schedule_DB[tagno].EndTime.substring(8, 10) + ":" + m_Schedule_DB[tagno].EndTime.substring(10, 12);
					} else {
						final String startTimeAmp;
						final String endTimeAmp;
						
						int startHour = Integer.parseInt(m_Schedule_DB[tagno].StartTime.substring(8, 10));
						int endHour = Integer.parseInt(m_Schedule_DB[tagno].EndTime.substring(8, 10));
						
						if(startHour >= 12)
						{
							startTimeAmp = "PM";
							if(startHour > 12)
								startHour -= 12;
						}
						else
							startTimeAmp = "AM";
						if(endHour >= 12)
						{
							endTimeAmp = "PM";
							if(endHour > 12)
								endHour -= 12;
						}
						else
							endTimeAmp = "AM";
						
						startTime = startTimeAmp + ApplicationBase.pad(startHour) + ":" + m_Schedule_DB[tagno].StartTime.substring(10, 12);
						endTime = endTimeAmp + ApplicationBase.pad(endHour) + ":" + m_Schedule_DB[tagno].EndTime.substring(10, 12);
					}
					
					
					if(isDailyEvent)
					{
						if(isBeginDay){
							content = "["+startTime+"~] "+ m_Schedule_DB[tagno].Content;
							content_list = m_Schedule_DB[tagno].Content;
						}
						else if(isEndDay){
							content = "[~"+endTime+"] "+ m_Schedule_DB[tagno].Content;
							content_list = m_Schedule_DB[tagno].Content;
						}
						else{
							content = "" + m_Schedule_DB[tagno].Content;
							content_list = m_Schedule_DB[tagno].Content;
						}
					}
					else
					{
						content = "["+ startTime + " ~ " + endTime + "] " + m_Schedule_DB[tagno].Content;
						content_list = m_Schedule_DB[tagno].Content;
					}

				}
				// Local entries become kind 1 with their key and white; Google entries become kind
				// 2 with no key and their calendar colour, which the list adapter draws behind the
				// icon.
				if(!m_Schedule_DB[tagno].isGoogleCalendar){
					m_ArrayList_MonthlyItem.add(new MonthlyListItem(content, content_list, Long.toString(m_Schedule_DB[tagno].ID), m_Schedule_DB[tagno].Phonedatakey, 1, m_Schedule_DB[tagno].Repeat, m_Schedule_DB[tagno].AccessLevel,  m_Context.getResources().getColor(R.color.white)));
					
				} else {
					m_ArrayList_MonthlyItem.add(new MonthlyListItem(content, content_list, Long.toString(m_Schedule_DB[tagno].ID), null, 2, m_Schedule_DB[tagno].Repeat, m_Schedule_DB[tagno].AccessLevel, m_Schedule_DB[tagno].Color));
				}
			}
		}

		// 주간 업무 데이터 저장
		int dataPrimary = m_Monthly_DB[position].primaryTaskCnt;
		// Primary task and then Plog entries are matched one by one and added in record order as
		// kinds 3 and 4 with access level 0; the first ID without a match ends that section.
		long RowId_P[] = new long[dataPrimary];
		if(mPrimary_icon.isSelected())
		{
			for(i = 0; i<dataPrimary; i++)
			{
				RowId_P[i] = 0;
				RowId_P[i] = m_Monthly_DB[position].Primarytask[i];
				for(j=0; j<m_DBPrimaryCnt; j++)
				{
					if(m_Primary_DB[j].ID == RowId_P[i])
					{
						break;
					}
				}

				if(j == m_DBPrimaryCnt)
				{
					break;
				}

				String content = ""+ m_Primary_DB[j].Content;
	    	
				m_ArrayList_MonthlyItem.add(new MonthlyListItem(content, null, Long.toString(m_Primary_DB[j].ID), m_Primary_DB[j].Phonedatakey, 3, m_Primary_DB[j].Repeat, 0, m_Context.getResources().getColor(R.color.white)));
			}
		}
		
		// Plog 데이터 저장
		int dataPlog = m_Monthly_DB[position].plogCnt;
		long RowId_G[] = new long[dataPlog];
		
		if(mPlog_icon.isSelected())
		{
			for(i = 0; i<dataPlog; i++)
			{
				RowId_G[i] = 0;
				RowId_G[i] = m_Monthly_DB[position].Plog[i];
				for(j=0; j<m_DBPlogCnt; j++)
				{
					if(m_Plog_DB[j]._id == RowId_G[i])
					{
						break;
					}
				}

				if(j == m_DBPlogCnt)
				{
					break;
				}
			
				String content = ""+ m_Plog_DB[j].Content;
			
				m_ArrayList_MonthlyItem.add(new MonthlyListItem(content, null, Long.toString(m_Plog_DB[j]._id), m_Plog_DB[j].GUIDKey, 4, m_Plog_DB[j].Repeat, 0, m_Context.getResources().getColor(R.color.white)));
			}
		}
		
		// dataTotal counts every entry of the day, filtered or not. A hidden schedule filter then
		// adds dataSchedule blank rows, a hidden primary filter dataPrimary and a hidden Plog
		// filter dataPlog.
		int dataTotal = dataGoogle + dataSchedule + dataPrimary + dataPlog;

		// 숨겨진 항목 수만큼 빈 항목 추가
		if(!mSchedule_icon.isSelected())
		{
			for(i = 0; i<dataSchedule; i++)
			{
				m_ArrayList_MonthlyItem.add(new MonthlyListItem(null, null, null, null, 0,0,0,0));
			}
		}
		
		if(!mPrimary_icon.isSelected())
		{
			for(i = 0; i<dataPrimary; i++)
			{
				m_ArrayList_MonthlyItem.add(new MonthlyListItem(null, null, null, null, 0,0,0,0));
			}
		}
		
		if(!mPlog_icon.isSelected())
		{
			for(i = 0; i<dataPlog; i++)
			{
				m_ArrayList_MonthlyItem.add(new MonthlyListItem(null, null, null, null, 0,0,0,0));
			}
		}
		
		
		//화면 해상도에 맞게 공백 데이터 입력
		int Height = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
		final RelativeLayout layout = (RelativeLayout)findViewById(R.id.scheduleMonthly_RelativeLayout);
		int lHeight = layout.getHeight();
		LinearLayout llabel = (LinearLayout) findViewById(R.id.scheduleMonthlyLabel_LinearLayout);
		int aHeight = llabel.getHeight();
		GridView gGrid = (GridView) findViewById(R.id.monthlyGridView);
		int gHeight = gGrid.getHeight();
		
		// Rows of 30 dp fill the screen height left after the label bar, grid and, unless in full
		// view, bottom layout; heights read before the first layout pass are 0. At density 2 a row
		// is 60 px: 1920 - 400 - 100 - 1100 = 320 px gives 5 rows, so 3 entries get 2 blanks; when
		// entries fill the space one blank is still added.
		int ColumCnt = 0;
		int mColumCnt = 0;
		
		if(m_IsFullView)
			ColumCnt = (Height - aHeight - gHeight) / (int) (30 * s_density);
		else
			ColumCnt = (Height - lHeight - aHeight - gHeight) / (int) (30 * s_density);
		if(dataTotal < ColumCnt)
		{
			mColumCnt = ColumCnt - dataTotal;

			for(i = 0; i<mColumCnt; i++)
			{
				m_ArrayList_MonthlyItem.add(new MonthlyListItem(null, null, null, null, 0,0,0,0));
			}
		}
		else
		{
			mColumCnt = 1;
			m_ArrayList_MonthlyItem.add(new MonthlyListItem(null, null, null, null, 0,0,0,0));
		}

	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		Log.i(TAG, "onNewIntent");
		// Applies a new Intent's date the same way initView does, making it the reference and the
		// focus date; data is not reloaded here, since onResume, which follows, calls ArraySet.
		m_Calendar.set(intent.getIntExtra("YEAR", m_Calendar.get(Calendar.YEAR)),
				intent.getIntExtra("MONTH", m_Calendar.get(Calendar.MONTH)),
				intent.getIntExtra("DAY", m_Calendar.get(Calendar.DAY_OF_MONTH)));
		
		m_TodayCalendarYear = m_Calendar.get(Calendar.YEAR);
		m_TodayCalendarMonth = m_Calendar.get(Calendar.MONTH);
		m_TodayCalendarDate = m_Calendar.get(Calendar.DAY_OF_MONTH);
		m_FocusCalendarYear = m_TodayCalendarYear;
		m_FocusCalendarMonth = m_TodayCalendarMonth;
		m_FocusCalendarDate = m_TodayCalendarDate;
		m_Calendar.set(Calendar.DATE, 1);
		
		super.onNewIntent(intent);
	}
	
	/**
	 * 넘겨진 배열내에 담긴값을 소팅한다.
	 * @param l_outagendaitem 달력에 해당하는 일정 DB Index 
	 * @param l_selectcnt 달력에 해당하는 일정 개수
	 */
	private void index_sort(String[] l_outagendaitem, int l_selectcnt)
	{
		// Selection sort on the numeric values of the first l_selectcnt entries, skipping nulls,
		// which never move. E.g. [7, 2, null, 5]: step 0 swaps 2 to the front, step 1 puts 5 in
		// slot 1 and 7 in slot 3, giving [2, 5, null, 7].
		int l_temptime =0;
		for(int j =0;j< l_selectcnt-1;j++)
		{
			if(l_outagendaitem[j] !=null)
			{
				l_temptime = Integer.parseInt(l_outagendaitem[j]);
				int pos = j;

				for(int i =j+1 ;i < l_selectcnt;i++)
				{
					if(l_outagendaitem[i] != null)
					{
						if(l_temptime > Integer.parseInt(l_outagendaitem[i]))
						{
							l_temptime =Integer.parseInt(l_outagendaitem[i]);
							pos = i;
						}
					}
				}
				// Swap: the old value at j goes to the minimum's slot, and the minimum is written
				// back at j as a string.
				l_outagendaitem[pos] = l_outagendaitem[j];
				l_outagendaitem[j] = String.valueOf(l_temptime);

			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
	}
}
