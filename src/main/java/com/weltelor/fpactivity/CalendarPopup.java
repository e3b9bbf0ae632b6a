/*
 * A month-grid date chooser that returns the picked date to its caller through setResult.
 * OnCreateInit reads a 0-based month and a day from the intent and points m_CloneCalendar at the
 * first of that month. OnCreateTextViewTitle and OnCreateTextViewDay then redraw the title and 42
 * cells from m_CloneCalendar, and they run again whenever arrows, horizontal swipes or the
 * long-press date picker move it. A tap on a cell or on Today writes YEAR, a 1-based MONTH, DATE
 * and DAY_OF_WEEK into the launching intent and finishes. One CountDownTimer and its flag are
 * shared by the cell listeners and onTouch to tell long presses from taps. In postpone mode, dates
 * on or before the starting date are refused.
 */
package com.weltelor.fpactivity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelor.fpactivity.utils.SystemDateFormat;

import java.util.Calendar;

public class CalendarPopup extends BaseActivity implements View.OnClickListener, View.OnTouchListener{
	private Intent m_Intent;
	private Context m_Context;
	
	/**
	 * m_BaseCalendar keeps the device time at creation and feeds only the Today button, while
	 * m_CloneCalendar holds the displayed month and stays on day 1 after every step.
	 */
	private Calendar m_BaseCalendar;
	private Calendar m_CloneCalendar;
	
	private LinearLayout m_Popup_Calendar;
	
	private int m_Year;
	private int m_Month;
	private int m_Date;
	private int m_DayOfWeek;
	
	private TextView m_Title;
	
	/**
	 * Six weeks of seven days always fit a month: a 31-day month starting on Saturday runs from
	 * index 6 to index 36.
	 */
	private final int MAX_BLOCK = 42;
	private final int[] m_ImageViewBase = new int[]
	{
		R.id.calendarPopup_ImageView_00, R.id.calendarPopup_ImageView_01, R.id.calendarPopup_ImageView_02, R.id.calendarPopup_ImageView_03, R.id.calendarPopup_ImageView_04, R.id.calendarPopup_ImageView_05, R.id.calendarPopup_ImageView_06,
		R.id.calendarPopup_ImageView_07, R.id.calendarPopup_ImageView_08, R.id.calendarPopup_ImageView_09, R.id.calendarPopup_ImageView_10, R.id.calendarPopup_ImageView_11, R.id.calendarPopup_ImageView_12, R.id.calendarPopup_ImageView_13,
		R.id.calendarPopup_ImageView_14, R.id.calendarPopup_ImageView_15, R.id.calendarPopup_ImageView_16, R.id.calendarPopup_ImageView_17, R.id.calendarPopup_ImageView_18, R.id.calendarPopup_ImageView_19, R.id.calendarPopup_ImageView_20,
		R.id.calendarPopup_ImageView_21, R.id.calendarPopup_ImageView_22, R.id.calendarPopup_ImageView_23, R.id.calendarPopup_ImageView_24, R.id.calendarPopup_ImageView_25, R.id.calendarPopup_ImageView_26, R.id.calendarPopup_ImageView_27,
		R.id.calendarPopup_ImageView_28, R.id.calendarPopup_ImageView_29, R.id.calendarPopup_ImageView_30, R.id.calendarPopup_ImageView_31, R.id.calendarPopup_ImageView_32, R.id.calendarPopup_ImageView_33, R.id.calendarPopup_ImageView_34,
		R.id.calendarPopup_ImageView_35, R.id.calendarPopup_ImageView_36, R.id.calendarPopup_ImageView_37, R.id.calendarPopup_ImageView_38, R.id.calendarPopup_ImageView_39, R.id.calendarPopup_ImageView_40, R.id.calendarPopup_ImageView_41
	};
	private final int[] m_TextViewBase = new int[]
	{
		R.id.calendarPopup_TextView_00, R.id.calendarPopup_TextView_01, R.id.calendarPopup_TextView_02, R.id.calendarPopup_TextView_03, R.id.calendarPopup_TextView_04, R.id.calendarPopup_TextView_05, R.id.calendarPopup_TextView_06,
		R.id.calendarPopup_TextView_07, R.id.calendarPopup_TextView_08, R.id.calendarPopup_TextView_09, R.id.calendarPopup_TextView_10, R.id.calendarPopup_TextView_11, R.id.calendarPopup_TextView_12, R.id.calendarPopup_TextView_13,
		R.id.calendarPopup_TextView_14, R.id.calendarPopup_TextView_15, R.id.calendarPopup_TextView_16, R.id.calendarPopup_TextView_17, R.id.calendarPopup_TextView_18, R.id.calendarPopup_TextView_19, R.id.calendarPopup_TextView_20,
		R.id.calendarPopup_TextView_21, R.id.calendarPopup_TextView_22, R.id.calendarPopup_TextView_23, R.id.calendarPopup_TextView_24, R.id.calendarPopup_TextView_25, R.id.calendarPopup_TextView_26, R.id.calendarPopup_TextView_27,
		R.id.calendarPopup_TextView_28, R.id.calendarPopup_TextView_29, R.id.calendarPopup_TextView_30, R.id.calendarPopup_TextView_31, R.id.calendarPopup_TextView_32, R.id.calendarPopup_TextView_33, R.id.calendarPopup_TextView_34,
		R.id.calendarPopup_TextView_35, R.id.calendarPopup_TextView_36, R.id.calendarPopup_TextView_37, R.id.calendarPopup_TextView_38, R.id.calendarPopup_TextView_39, R.id.calendarPopup_TextView_40, R.id.calendarPopup_TextView_41
	};
	/**
	 * Each cell's date, stored as the tag of both its views so that a touch handler can read the
	 * date back with getTag.
	 */
	private Calendar[] m_CalendarTag;
	private ImageView[] m_Day_ImageView;
	private TextView[] m_Day;
	
	/**
	 * Index 0 is Today, 1 is Close and 2 is Get, and the listeners compare against these slots.
	 */
	private Button[] m_ImageView;
	private boolean m_isPostpone = false;
	
	private DatePickerDialog.OnDateSetListener m_OnStartDateSetListener;
	
	private CountDownTimer m_CountDownTimer;
	/**
	 * True only while the 800 ms timer is still pending, so an ACTION_UP that sees it set was a
	 * short press; onFinish clears it after a long press.
	 */
	private boolean m_bCountDownTimer;
	private static float density;
	
	private static final int ACTIVITY_CREATE_BY_SCHEDULE = 11;
	private static final int ACTIVITY_CREATE_BY_PLOG = 12;
	/**
	 * Indexed by DAY_OF_WEEK - 1, so Sunday (1) maps to 0 and Saturday (7) maps to 6; index 0 is
	 * also reused for holidays.
	 */
	private int[] m_WeekColorIds = { Color.parseColor("#c45e35"),		// Sun
			Color.parseColor("#49423a"),		// Mon
			Color.parseColor("#49423a"),		// Tue
			Color.parseColor("#49423a"),		// Wed
			Color.parseColor("#49423a"),		// Thu
			Color.parseColor("#49423a"),		// Fri
			Color.parseColor("#6c93d0")		// Sat
	};	
	/**
	 * Shared by every cell listener and by onTouch, because a gesture is measured from its own
	 * DOWN to its UP.
	 */
	private float m_StartX;
	private float m_StartY;
	private float m_EndX;
	private float m_EndY;
	/**
	 * m_StartPos is the grid index of day 1 and m_EndPos is the index of the last day; cells
	 * outside that range belong to the neighbouring months.
	 */
	private int m_StartPos, m_EndPos, m_DaysInMonth;
	private int m_TodayYear;
	private int m_TodayMonth;
	private int m_TodayDate;
	/**
	 * The postpone baseline is fixed at creation from the intent, and the date picker never
	 * changes it.
	 */
	private int m_PostponeYear, m_PostponeMonth, m_PostponeDate;
	private String[] m_holiday = {""};

	/**
	 * The order matters here: the layout must be set before OnCreateInit looks up views, density
	 * must be known before OnCreateInit sizes the popup, and m_isPostpone must be read before
	 * OnCreateButton decides on Get.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calendar_popup);
		resizeDialog(LayoutParams.FILL_PARENT);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		density = displayMetrics.density;
		m_Intent = getIntent();
		if(m_Intent.getIntExtra("postpone", 0) == 1)	m_isPostpone = true;
		OnCreateInit();			// 초기화
		OnCreateTextViewTitle();// 타이틀
		OnCreateTextViewDay();	// 달력
		OnCreateButton();		// 버튼
	}

	protected void onResume()
	{
		super.onResume();
	}
	
	private void OnCreateInit(){
		m_Context = this;

		m_BaseCalendar = Calendar.getInstance();
		m_CloneCalendar = (Calendar)m_BaseCalendar.clone();
		m_CalendarTag = new Calendar[MAX_BLOCK];
		// The defaults apply when the extras are missing; MONTH goes straight into Calendar.MONTH,
		// so callers pass it 0-based, e.g. 7 means August.
		m_TodayYear = m_Intent.getIntExtra("YEAR", 2010);
		m_TodayMonth = m_Intent.getIntExtra("MONTH", 7);
		m_TodayDate = m_Intent.getIntExtra("DATE", 13);
		m_PostponeYear = m_TodayYear;
		m_PostponeMonth = m_TodayMonth;
		m_PostponeDate = m_TodayDate;

		m_CloneCalendar.set(Calendar.YEAR, m_TodayYear);
		m_CloneCalendar.set(Calendar.MONTH, m_TodayMonth);
		m_CloneCalendar.set(Calendar.DATE, m_TodayDate);
		// The grid is always built from the first of the month. The chosen day is kept separately
		// in m_TodayDate for the outline, and in m_PostponeDate for the postpone check.
		m_CloneCalendar.set(Calendar.DATE, 1);

		m_Title = (TextView) findViewById(R.id.calendarPopup_TextView_Title);
		m_Day_ImageView = new ImageView[MAX_BLOCK];
		m_Day = new TextView[MAX_BLOCK];
		for(int i=0; i<MAX_BLOCK; i++){
			m_Day_ImageView[i] = (ImageView) findViewById(m_ImageViewBase[i]);
			m_Day[i] = (TextView) findViewById(m_TextViewBase[i]);
		}
	
		m_ImageView = new Button[3];
		m_ImageView[0] = (Button)findViewById(R.id.calendarPopup_ImageView_Today);
		m_ImageView[1] = (Button)findViewById(R.id.calendarPopup_ImageView_Close);
		m_ImageView[2] = (Button)findViewById(R.id.calendarPopup_ImageView_Get);
		
		m_Popup_Calendar = (LinearLayout) findViewById(R.id.popup_Calendar);
		// Converts 300 dp to pixels, so a density of 2.0 gives 600 px.
		m_Popup_Calendar.getLayoutParams().height = (int) (300 * density);
		findViewById(R.id.calendarPopup_LinearLayout_LeftArrow).setOnTouchListener(this);
		findViewById(R.id.calendarPopup_LinearLayout_RightArrow).setOnTouchListener(this);
		findViewById(R.id.calendarPopup_TextView_Title).setOnTouchListener(this);
		// A long press opens the date picker dialog
		m_CountDownTimer = new CountDownTimer(800, 1)
		{
			@Override
			public void onTick(long millisUntilFinished) {}
			
			@Override
			public void onFinish()
			{
				// Clearing the flag here makes the ACTION_UP that ends this long press do nothing,
				// so a cell tap does not also close the popup.
				m_bCountDownTimer = false;
				// The first call builds the dialog through onCreateDialog, and every call
				// refreshes it through onPrepareDialog.
				showDialog(1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		};
		m_OnStartDateSetListener = new DatePickerDialog.OnDateSetListener()
		{	
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{	
				// m_CloneCalendar is already on day 1, so setting the year and month cannot roll
				// over, e.g. from the 31st into a short month.
				m_CloneCalendar.set(Calendar.YEAR, year);
				m_CloneCalendar.set(Calendar.MONTH, monthOfYear);
				m_CloneCalendar.set(Calendar.DATE, 1);
				
				// The picked date also becomes the highlighted day.
				m_TodayYear = year;
				m_TodayMonth = monthOfYear;
				m_TodayDate = dayOfMonth;
				
				OnCreateTextViewTitle();
				OnCreateTextViewDay();
			}
		};
	}
	
	/**
	 * The id is ignored; the picker opens on the highlighted date.
	 */
	protected Dialog onCreateDialog(int id)
	{
		return  new DatePickerDialog(this, m_OnStartDateSetListener, m_TodayYear, m_TodayMonth, m_TodayDate);
	}

	/**
	 * A dialog reused from an earlier showDialog would otherwise still show the date it was first
	 * built with.
	 */
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		((DatePickerDialog)dialog).updateDate(m_TodayYear, m_TodayMonth, m_TodayDate);
	}
	
	/**
	 * m_Year and m_Month are set here 1-based, but a tap or Today overwrites them before they are
	 * sent.
	 */
	private void OnCreateTextViewTitle(){
		m_Year = m_CloneCalendar.get(Calendar.YEAR);
		m_Month = m_CloneCalendar.get(Calendar.MONTH) + 1;
		
		m_Title.setText(SystemDateFormat.dateString(m_Context, m_CloneCalendar, SystemDateFormat.DateformatType.MY));
	}

	/**
	 * Adding one month to the first and then going back one day gives the last day; for February
	 * 2024, March 1 becomes February 29, so there are 29 days.
	 */
	private void OnCreateTextViewDay(){
		Calendar lastMonthCalendar = (Calendar) m_CloneCalendar.clone();
		lastMonthCalendar.add(Calendar.MONTH, 1);
		lastMonthCalendar.add(Calendar.DAY_OF_MONTH, -1);
		m_DaysInMonth = lastMonthCalendar.get(Calendar.DATE);		
		// Counts from Sunday whatever the locale: February 1, 2024 is a Thursday (DAY_OF_WEEK 5),
		// so m_StartPos is 4 and m_EndPos is 4 + 29 - 1 = 32.
		m_StartPos = m_CloneCalendar.get(Calendar.DAY_OF_WEEK) - 1;
		m_EndPos = m_StartPos + m_DaysInMonth - 1;
		
		// Moves back to day 1 and then m_StartPos days earlier, so cell 0 is the Sunday before,
		// January 28 in the example.
		lastMonthCalendar.set(Calendar.DATE,1);
		lastMonthCalendar.add(Calendar.DAY_OF_MONTH, -m_StartPos);
		
		for(int i=0; i<MAX_BLOCK; i++){
			m_CalendarTag[i] = (Calendar)lastMonthCalendar.clone();
			
			int day_m_Year = lastMonthCalendar.get(Calendar.YEAR);
			int day_m_Month = lastMonthCalendar.get(Calendar.MONTH);
			int day_m_Day = lastMonthCalendar.get(Calendar.DAY_OF_MONTH);
			m_Day[i].setText(Integer.toString(day_m_Day));
			
			// The views take the ids 0..41 in place of their layout ids, so the R.id lookups in
			// OnCreateInit only work before the first redraw.
			m_Day[i].setTag(m_CalendarTag[i]);
			m_Day[i].setId(i);
			m_Day_ImageView[i].setTag(m_CalendarTag[i]);
			m_Day_ImageView[i].setId(i);			
			
			// Outline
			if(day_m_Year == m_TodayYear && day_m_Month == m_TodayMonth && day_m_Day == m_TodayDate){
				// The highlighted date takes precedence, even when it falls in a neighbouring
				// month's cells.
				m_Day_ImageView[i].setBackgroundResource(R.drawable.monthlyschedule_today_outline);
			}else{
				if(i < m_StartPos || i > m_EndPos){
					m_Day_ImageView[i].setBackgroundResource(R.drawable.monthlyschedule_last_outline);
				}else{
					m_Day_ImageView[i].setBackgroundResource(R.drawable.monthlyschedule_outline);
				}				
			}
			// Text Color
			if(i < m_StartPos || i > m_EndPos){
				m_Day[i].setTextColor(Color.parseColor("#c2b9af"));
			}else{
				m_Day[i].setTextColor(m_WeekColorIds[lastMonthCalendar.get(Calendar.DAY_OF_WEEK) - 1]);
			}
			if (null == Holiday._holidaydb)
				new Holiday(this).readholiday();
			// A holiday recolours the day in Sunday red, also in dimmed neighbour cells, when
			// isholiday is 1 and the year lies within startyear..endyear; an endyear of 0 means no
			// upper limit.
			Holiday.holidayDB hd = Holiday.checkHoliday(day_m_Year, day_m_Month, day_m_Day);
			if (null != hd && 1 == hd.isholiday)
				if ((0 == hd.endyear || hd.endyear >= day_m_Year) && hd.startyear <= day_m_Year)
					m_Day[i].setTextColor(m_WeekColorIds[0]);
			
			// The step must come after the clone and the field reads above, otherwise each cell
			// would show the next day's date.
			lastMonthCalendar.add(Calendar.DAY_OF_MONTH, 1);
			
			// Each redraw installs a new listener on every cell, replacing the one before.
			m_Day_ImageView[i].setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						m_CountDownTimer.start();
						m_bCountDownTimer = true;
						m_StartX = event.getX();
						m_StartY = event.getY();
					}else if(event.getAction() == MotionEvent.ACTION_UP){
						if(m_bCountDownTimer)
						{
							m_CountDownTimer.cancel();
							m_bCountDownTimer = false;
							
							m_EndX = event.getX();
							m_EndY = event.getY();
							
							// More than 65 raw pixels of vertical travel drops the gesture; from y
							// 100 to y 170, 100 + 65 < 170, so nothing happens.
							if(m_StartY > (m_EndY + 65) ||
									m_StartY + 65 < m_EndY){
								return true;
							}
							
							// A leftward swipe of more than 65 px moves to the next month, and a
							// rightward one moves to the previous month.
							if(m_StartX > (m_EndX + 65)){
								m_CloneCalendar.add(Calendar.MONTH, 1);
								OnCreateTextViewTitle();
								OnCreateTextViewDay();
								
								return true;
							}
							
							if((m_StartX + 65) < m_EndX){
								m_CloneCalendar.add(Calendar.MONTH, -1);
								OnCreateTextViewTitle();
								OnCreateTextViewDay();
								
								return true;
							}
							
							// The date comes from the tag, so a dimmed cell from a neighbouring
							// month can be chosen too.
							Calendar calendar = (Calendar)v.getTag();
							m_Year = calendar.get(Calendar.YEAR);
							m_Month = calendar.get(Calendar.MONTH) + 1;
							m_Date = calendar.get(Calendar.DAY_OF_MONTH);
							m_DayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
							
							// Both calendars carry the time of day from creation, so compareTo
							// effectively compares dates only. Equal to the start date counts as
							// too early. A copy, so that the shown month stays after a refusal.
							Calendar startCalendar = (Calendar)m_CloneCalendar.clone();
							startCalendar.set(Calendar.YEAR, m_PostponeYear);
							startCalendar.set(Calendar.MONTH, m_PostponeMonth);
							startCalendar.set(Calendar.DATE, m_PostponeDate);
							
							if(m_isPostpone && calendar.compareTo(startCalendar) <= 0)
							{
								Toast.makeText(CalendarPopup.this,
								getString(R.string.WarningPostpone),
								Toast.LENGTH_SHORT).show();
								return true;
							}
							// Reusing the launching intent overwrites its extras, and MONTH comes
							// back 1-based: choosing June returns 6 where the caller passed 5.
							Intent intent = getIntent();
							intent.putExtra("YEAR", m_Year);
							intent.putExtra("MONTH", m_Month);
							intent.putExtra("DATE", m_Date);
							intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
							setResult(RESULT_OK, intent);
							finish();
						}
					}
					return true;
				}
			});
		}
	}

	private void OnCreateButton(){
		m_ImageView[0].setOnTouchListener(this);
		m_ImageView[1].setOnTouchListener(this);
		// getFlags is compared with == on the whole int, so it matches only when the flags are
		// exactly 11 or 12.
		if(m_isPostpone || m_Intent.getFlags() == ACTIVITY_CREATE_BY_SCHEDULE || m_Intent.getFlags() == ACTIVITY_CREATE_BY_PLOG){
			m_ImageView[2].setVisibility(View.GONE);
		}
		else{
			m_ImageView[2].setOnTouchListener(this);
		}
	}
	
	/**
	 * These are the same actions as ACTION_UP in onTouch, except that Get here starts the task
	 * list and leaves this popup open.
	 */
	@Override
	public void onClick(View v)	{
		Intent intent;
		if(v.equals(m_ImageView[0])){
			if(m_isPostpone)
			{
				Toast.makeText(getBaseContext(),
				getString(R.string.ChoicePostponeDate),
				Toast.LENGTH_SHORT).show();
			}
			else{
				// Today sends the device date taken at creation, not the date that came in the
				// intent.
				m_Year = m_BaseCalendar.get(Calendar.YEAR);
				m_Month = m_BaseCalendar.get(Calendar.MONTH) + 1;
				m_Date = m_BaseCalendar.get(Calendar.DAY_OF_MONTH);
				m_DayOfWeek = m_BaseCalendar.get(Calendar.DAY_OF_WEEK);
				
				intent = getIntent();
				intent.putExtra("YEAR", m_Year);
				intent.putExtra("MONTH", m_Month);
				intent.putExtra("DATE", m_Date);
				intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
				setResult(RESULT_OK, intent);
				finish();
			}
		}else if(v.equals(m_ImageView[1])){
			finish();
		}else if(v.equals(m_ImageView[2])){
			intent = new Intent(m_Context, PrimaryTaskUncompletion.class);
			startActivity(intent);
		}
	}

	/**
	 * This listener is attached to both arrows, the title and the three buttons; the title has no
	 * case of its own and falls to default.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)	{
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			switch(v.getId()){
			case R.id.calendarPopup_LinearLayout_LeftArrow:
				break;
			case R.id.calendarPopup_LinearLayout_RightArrow:
				break;
			case R.id.calendarPopup_ImageView_Today:
				changeImageAsFocused(v.getId());
				break;
			case R.id.calendarPopup_ImageView_Close:
				changeImageAsFocused(v.getId());
				break;
			case R.id.calendarPopup_ImageView_Get:
				changeImageAsFocused(v.getId());
				break;
			default:
				// On the title a press starts the long-press timer, so holding it for 800 ms opens
				// the date picker.
				m_StartX = event.getX();
				m_CountDownTimer.start();
				m_bCountDownTimer = true;
				break;
			}
		}else if(event.getAction() == MotionEvent.ACTION_MOVE){
			switch(v.getId()){
			case R.id.calendarPopup_ImageView_Today:
				changeImageAsUnFocused(0);
				break;
			case R.id.calendarPopup_ImageView_Close:
				changeImageAsUnFocused(0);
				break;
			case R.id.calendarPopup_ImageView_Get:
				changeImageAsUnFocused(0);
				break;
			}
		}else if(event.getAction() == MotionEvent.ACTION_UP){
			Intent intent;
			changeImageAsUnFocused(v.getId());
			switch(v.getId()){
			case R.id.calendarPopup_LinearLayout_LeftArrow:
				m_CloneCalendar.add(Calendar.MONTH, -1);
				OnCreateTextViewTitle();
				OnCreateTextViewDay();
				break;
			case R.id.calendarPopup_LinearLayout_RightArrow:
				m_CloneCalendar.add(Calendar.MONTH, 1);
				OnCreateTextViewTitle();
				OnCreateTextViewDay();
				break;
			case R.id.calendarPopup_ImageView_Today:
				if(m_isPostpone)
				{
					Toast.makeText(getBaseContext(),
					getString(R.string.ChoicePostponeDate),
					Toast.LENGTH_SHORT).show();
				}
				else{
					m_Year = m_BaseCalendar.get(Calendar.YEAR);
					m_Month = m_BaseCalendar.get(Calendar.MONTH) + 1;
					m_Date = m_BaseCalendar.get(Calendar.DAY_OF_MONTH);
					m_DayOfWeek = m_BaseCalendar.get(Calendar.DAY_OF_WEEK);
					intent = getIntent();
					intent.putExtra("YEAR", m_Year);
					intent.putExtra("MONTH", m_Month);
					intent.putExtra("DATE", m_Date);
					intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			case R.id.calendarPopup_ImageView_Close:
				finish();
				break;
			case R.id.calendarPopup_ImageView_Get:
				intent = new Intent(m_Context, PrimaryTaskUncompletion.class);
				startActivity(intent);
				finish();
				break;
			default:
				{
				// On the title a horizontal drag of more than 65 px changes month as on the cells;
				// a short press with no drag only cancels the timer.
				if(m_bCountDownTimer)
					{
						m_CountDownTimer.cancel();
						m_bCountDownTimer = false;
						m_EndX = event.getX();
						if(m_StartX > (m_EndX + 65)){
							m_CloneCalendar.add(Calendar.MONTH, 1);
							OnCreateTextViewTitle();
							OnCreateTextViewDay();
							
							break;
						}
						
						if((m_StartX + 65) < m_EndX ){
							m_CloneCalendar.add(Calendar.MONTH, -1);
							OnCreateTextViewTitle();
							OnCreateTextViewDay();
							
							break;
						}
					}
				break;
				}
			}
		}
		// Every event is reported as consumed, whatever the view or action.
		return true;
	}

	private void changeImageAsFocused(int id){}

	private void changeImageAsUnFocused(int id){}
}
