/*
 * Shows a six-week month grid as a popup and returns a picked date to the launching activity.
 * onCreate reads the intent, then OnCreateInit finds the views and builds the calendars before
 * OnCreateTextViewTitle and OnCreateTextViewDay fill the title and the 42 cells; each later month
 * change reruns those two in that order. m_CloneCalendar stays on the 1st of the shown month, and
 * the m_Today fields hold the highlighted date. Arrows, horizontal swipes over 65 pixels and an
 * 800 ms press that opens a date picker change the month; a tap on a cell or Today can return
 * year, 1-based month, date and day of week.
 */
package com.weltelor.fpactivity21demo;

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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelor.fpactivity21demo.utils.SystemDateFormat;

import java.util.Calendar;

public class CalendarPopup extends BaseActivity implements View.OnClickListener, View.OnTouchListener
{
	private static final int ACTIVITY_CREATE_BY_SCHEDULE = 11;
	private static final int ACTIVITY_CREATE_BY_PLOG = 12;
	private LinearLayout m_Popup_Calendar;
	/**
	 * Display density from onCreate, used to turn dp into pixels; it is static, so all instances
	 * share the last value written.
	 */
	private static float density;
	
	private Context m_Context = this;
	
	private final int MAX_BLOCK = 42; // 요일별 날짜표시 박스(TextView)의 갯수
	
	private final int[] m_ImageViewBase = {R.id.calendarPopup_ImageView_00, R.id.calendarPopup_ImageView_01, R.id.calendarPopup_ImageView_02,
			R.id.calendarPopup_ImageView_03, R.id.calendarPopup_ImageView_04, R.id.calendarPopup_ImageView_05,
			R.id.calendarPopup_ImageView_06, R.id.calendarPopup_ImageView_07, R.id.calendarPopup_ImageView_08,
			R.id.calendarPopup_ImageView_09, R.id.calendarPopup_ImageView_10, R.id.calendarPopup_ImageView_11,
			R.id.calendarPopup_ImageView_12, R.id.calendarPopup_ImageView_13, R.id.calendarPopup_ImageView_14,
			R.id.calendarPopup_ImageView_15, R.id.calendarPopup_ImageView_16, R.id.calendarPopup_ImageView_17,
			R.id.calendarPopup_ImageView_18, R.id.calendarPopup_ImageView_19, R.id.calendarPopup_ImageView_20,
			R.id.calendarPopup_ImageView_21, R.id.calendarPopup_ImageView_22, R.id.calendarPopup_ImageView_23,
			R.id.calendarPopup_ImageView_24, R.id.calendarPopup_ImageView_25, R.id.calendarPopup_ImageView_26,
			R.id.calendarPopup_ImageView_27, R.id.calendarPopup_ImageView_28, R.id.calendarPopup_ImageView_29, 
			R.id.calendarPopup_ImageView_30, R.id.calendarPopup_ImageView_31, R.id.calendarPopup_ImageView_32,
			R.id.calendarPopup_ImageView_33, R.id.calendarPopup_ImageView_34, R.id.calendarPopup_ImageView_35,
			R.id.calendarPopup_ImageView_36, R.id.calendarPopup_ImageView_37, R.id.calendarPopup_ImageView_38,
			R.id.calendarPopup_ImageView_39, R.id.calendarPopup_ImageView_40, R.id.calendarPopup_ImageView_41
	};
	
	private final int[] m_TextViewBase = {R.id.calendarPopup_TextView_00, R.id.calendarPopup_TextView_01, R.id.calendarPopup_TextView_02,
			R.id.calendarPopup_TextView_03, R.id.calendarPopup_TextView_04, R.id.calendarPopup_TextView_05,
			R.id.calendarPopup_TextView_06, R.id.calendarPopup_TextView_07, R.id.calendarPopup_TextView_08,
			R.id.calendarPopup_TextView_09, R.id.calendarPopup_TextView_10, R.id.calendarPopup_TextView_11,
			R.id.calendarPopup_TextView_12, R.id.calendarPopup_TextView_13, R.id.calendarPopup_TextView_14,
			R.id.calendarPopup_TextView_15, R.id.calendarPopup_TextView_16, R.id.calendarPopup_TextView_17,
			R.id.calendarPopup_TextView_18, R.id.calendarPopup_TextView_19, R.id.calendarPopup_TextView_20,
			R.id.calendarPopup_TextView_21, R.id.calendarPopup_TextView_22, R.id.calendarPopup_TextView_23,
			R.id.calendarPopup_TextView_24, R.id.calendarPopup_TextView_25, R.id.calendarPopup_TextView_26,
			R.id.calendarPopup_TextView_27, R.id.calendarPopup_TextView_28, R.id.calendarPopup_TextView_29, 
			R.id.calendarPopup_TextView_30, R.id.calendarPopup_TextView_31, R.id.calendarPopup_TextView_32,
			R.id.calendarPopup_TextView_33, R.id.calendarPopup_TextView_34, R.id.calendarPopup_TextView_35,
			R.id.calendarPopup_TextView_36, R.id.calendarPopup_TextView_37, R.id.calendarPopup_TextView_38,
			R.id.calendarPopup_TextView_39, R.id.calendarPopup_TextView_40, R.id.calendarPopup_TextView_41
	};
	
	private Calendar m_BaseCalendar = null;
	private Calendar m_CloneCalendar = null;
	/**
	 * One Calendar per grid cell, also set as the tag of that cell's TextView and ImageView so a
	 * touch handler can read back which day was hit.
	 */
	private Calendar[] m_CalendarTag = new Calendar[MAX_BLOCK];
	private ImageView[] m_Day_ImageView = new ImageView[MAX_BLOCK];
	private TextView[] m_Day = new TextView[MAX_BLOCK];
	private TextView m_Title;
	private Button[] m_ImageView = new Button[3];
	private Intent m_Intent;
	private CountDownTimer m_CountDownTimer;
	
	private int m_DaysInMonth;
	private int m_DayOfWeek;
	
	private int m_StartPos;
	private int m_EndPos;
	
	private int m_Year;
	private int m_Month; // 1~12 니깐 Calendar.getInstance에서는 +1 해주어야함...
	private int m_Date;
	private boolean m_isPostpone = false;
	
	private boolean m_bCountDownTimer = false;
	private  float m_StartX;
	private  float m_StartY;
	private  float m_EndX;
	private  float m_EndY;
	
	private int m_TodayYear;
	private int m_TodayMonth;
	private int m_TodayDate;
	private DatePickerDialog.OnDateSetListener m_OnStartDateSetListener;
	
	/**
	 * Text colors indexed by DAY_OF_WEEK - 1, so index 0 is Sunday and index 6 is Saturday; the
	 * Sunday entry is reused for holidays.
	 */
	private int[] m_WeekColorIds = new int[] { 
			Color.parseColor("#c45e35"), 
			Color.parseColor("#49423a"),
			Color.parseColor("#49423a"),
			Color.parseColor("#49423a"), 
			Color.parseColor("#49423a"), 
			Color.parseColor("#49423a"),
			Color.parseColor("#6c93d0")
	};
	
	private String[] m_holiday = {""};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calendar_popup);
		resizeDialog(ViewGroup.LayoutParams.FILL_PARENT);
		
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		density = outMetrics.density;
		
		m_Intent = getIntent();
		
		// Any value other than 1, including a missing extra, leaves postpone mode off.
		if(m_Intent.getIntExtra("postpone", 0) == 1)
			m_isPostpone = true;
			
		// OnCreateInit must run first: it finds the views and builds m_CloneCalendar, which the
		// title and day fills read.
		OnCreateInit();
		OnCreateTextViewTitle();
		OnCreateTextViewDay();
		OnCreateButton();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	private void OnCreateInit()
	{
		m_BaseCalendar = Calendar.getInstance(); //디바이스 날짜
		// The clone is moved through months while m_BaseCalendar keeps the device date for the
		// Today button.
		m_CloneCalendar = (Calendar) m_BaseCalendar.clone();
		
		// The m_Today fields take the intent's date, with MONTH used as a 0-based Calendar month,
		// and fall back to fixed defaults when an extra is missing.
		m_TodayYear = m_Intent.getIntExtra("YEAR", 2010);
		m_TodayMonth = m_Intent.getIntExtra("MONTH", 7);
		m_TodayDate = m_Intent.getIntExtra("DATE", 13);
		m_CloneCalendar.set(Calendar.YEAR, m_TodayYear);
		m_CloneCalendar.set(Calendar.MONTH, m_TodayMonth);
		m_CloneCalendar.set(Calendar.DATE, m_TodayDate); //날짜들의 변화를 위한 복사품
		// DATE and DAY_OF_MONTH are the same Calendar field, so the clone ends on the 1st of the
		// intent's month, the state the grid fill expects.
		m_CloneCalendar.set(Calendar.DAY_OF_MONTH, 1);
		
		m_Title = (TextView) findViewById(R.id.calendarPopup_TextView_Title);
		
		for (int i=0; i<MAX_BLOCK; i++)
		{
			m_Day_ImageView[i] = (ImageView) findViewById(m_ImageViewBase[i]);
			m_Day[i] = (TextView) findViewById(m_TextViewBase[i]);
		}
		
		m_ImageView[0] = (Button)findViewById(R.id.calendarPopup_ImageView_Today);
		m_ImageView[1] = (Button)findViewById(R.id.calendarPopup_ImageView_Close);
		m_ImageView[2] = (Button)findViewById(R.id.calendarPopup_ImageView_Get);
		
		m_Popup_Calendar = (LinearLayout)findViewById(R.id.popup_Calendar);
		ViewGroup.LayoutParams calendar_param = (ViewGroup.LayoutParams)m_Popup_Calendar.getLayoutParams();
		// 300 dp converted to pixels; with density 2.0 the popup gets a height of 600.
		int aa = (int)(300*density);
		calendar_param.height = aa;
		
		findViewById(R.id.calendarPopup_LinearLayout_LeftArrow).setOnTouchListener(this);
		findViewById(R.id.calendarPopup_LinearLayout_RightArrow).setOnTouchListener(this);
		findViewById(R.id.calendarPopup_TextView_Title).setOnTouchListener(this);
		
		// 길게 누르면 날짜 선택 다이얼로그를 띄움
		m_CountDownTimer = new CountDownTimer(800, 1)
        {
              public void onTick(long millisUntilFinished)
              {
              }
              // Runs only if no ACTION_UP cancelled the timer within 800 ms; clearing the flag
              // first makes the later ACTION_UP skip its swipe and tap handling, so a long press
              // only opens the date picker.
              public void onFinish()
              {
                   m_bCountDownTimer = false;
                   
                  showDialog(1);
                  overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
              } 
        };
        
        // Picking a date moves the grid to that month and also makes the picked day the
        // highlighted date and the reference for the postpone check, then redraws title and cells.
        m_OnStartDateSetListener = new DatePickerDialog.OnDateSetListener(){
        	 @Override
        	 public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	         {
	            	m_CloneCalendar.set(Calendar.YEAR, year);
	            	m_CloneCalendar.set(Calendar.MONTH, monthOfYear);
				 	// Keeps m_CloneCalendar on the 1st of its month, as the grid fill needs.
				 	m_CloneCalendar.set(Calendar.DAY_OF_MONTH, 1);
				 	
				 	m_TodayYear = year;
				 	m_TodayMonth = monthOfYear;
				 	m_TodayDate = dayOfMonth;
	 				OnCreateTextViewTitle();
	 				OnCreateTextViewDay();
	         }
        };
	}
	@Override
    protected Dialog onCreateDialog(int id)
    {
            // Builds the picker for showDialog(1), starting on the m_Today date.
            return new DatePickerDialog(this, m_OnStartDateSetListener, m_TodayYear, m_TodayMonth, m_TodayDate);
    }
    /**
     * Runs before every showing of the cached dialog, so the picker reopens on the current m_Today
     * date rather than the one it was built with.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
            ((DatePickerDialog)dialog).updateDate(m_TodayYear, m_TodayMonth, m_TodayDate);
    }
	
	private void OnCreateTextViewTitle()
	{
		m_Year = m_CloneCalendar.get(Calendar.YEAR); // for title
		// Calendar months are 0-based, hence the +1 for the stored title month.
		m_Month = m_CloneCalendar.get(Calendar.MONTH) + 1; // for title
		
		m_Title.setText(SystemDateFormat.dateString(m_Context, m_CloneCalendar, SystemDateFormat.DateformatType.MY));
	}
	
	private void OnCreateTextViewDay()
	{
		// Works on a copy so m_CloneCalendar stays on the 1st of the shown month.
		Calendar CalendarClone = (Calendar)m_CloneCalendar.clone();

		// Adding one month to the 1st and stepping back a day lands on the last day of the shown
		// month: a 1st of February in a leap year becomes March 1, then February 29, giving 29
		// days.
		CalendarClone.add(Calendar.MONTH, 1);
		CalendarClone.add(Calendar.DATE, -1);
		m_DaysInMonth = CalendarClone.get(Calendar.DAY_OF_MONTH);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so m_StartPos is the cell of the
		// 1st in a Sunday-first row. For a 31-day month starting on Wednesday, m_StartPos is 3 and
		// m_EndPos is 33; a 31-day month starting on Saturday ends at cell 36, still inside the 42
		// cells.
		m_StartPos = m_CloneCalendar.get(Calendar.DAY_OF_WEEK) - 1;
		m_EndPos = (m_StartPos + m_DaysInMonth) - 1;
	
		// The copy is on the month's last day here; resetting to the 1st and stepping back
		// m_StartPos days puts cell 0 on the Sunday that opens the first row, 3 days earlier in
		// the Wednesday example.
		CalendarClone.set(Calendar.DAY_OF_MONTH, 1);
		CalendarClone.add(Calendar.DATE, -m_StartPos);

		for (int i=0; i<MAX_BLOCK; i++)
		{
			// Each cell gets its own clone because CalendarClone keeps advancing below.
			m_CalendarTag[i] = ((Calendar)CalendarClone.clone());
			int _year = CalendarClone.get(Calendar.YEAR);
			int _month = CalendarClone.get(Calendar.MONTH);
			int _day = CalendarClone.get(Calendar.DAY_OF_MONTH);
			m_Day[i].setText(Integer.toString(_day));
			m_Day[i].setTag(m_CalendarTag[i]);
			// Both views of the cell get the grid index as their id, replacing their layout ids.
			m_Day[i].setId(i);
			m_Day_ImageView[i].setTag(m_CalendarTag[i]);
			m_Day_ImageView[i].setId(i);
			// 화살표가 표시된 당일에 해당되는 칸에 색깔 처리  
			if(_year == m_TodayYear && _month == m_TodayMonth && _day == m_TodayDate)
			{
				// The highlighted date gets this outline even when it falls in a neighbouring
				// month's cells.
				m_Day_ImageView[i].setBackgroundResource(R.drawable.monthlyschedule_today_outline);
			}
			else {
				// 날을 선택하도록 픽쳐를 지정
				if(i >= m_StartPos && i <= m_EndPos) { // 이번달에 해당되는 날짜 범위라면
					m_Day_ImageView[i].setBackgroundResource(R.drawable.monthlyschedule_outline);
				}
				else {
					m_Day_ImageView[i].setBackgroundResource(R.drawable.monthlyschedule_last_outline);
				}
			}
			// 이번달에 해당되는 날자 색변경 : 회색 - 활성화 
			if(i >= m_StartPos && i <= m_EndPos) {
				// In-month days get their weekday color; cells outside m_StartPos..m_EndPos are
				// greyed.
				m_Day[i].setTextColor(m_WeekColorIds[CalendarClone.get(Calendar.DAY_OF_WEEK)- 1]);
			}
			else {
				m_Day[i].setTextColor(Color.parseColor("#c2b9af"));
			}
			// 휴일인 날짜 색변경 : 빨간색으로
			
			if(Holiday._holidaydb == null)
			{
				// The Holiday store is created and read whenever the static _holidaydb is still
				// null when a cell is filled.
				Holiday holiday = new Holiday(this);			
				holiday.readholiday();
			}
			// Passes the 0-based month straight from Calendar.
			Holiday.holidayDB holidaydb = Holiday.checkHoliday(_year, _month, _day);
			
			// A holiday row counts only if its flag is 1 and the year lies between startyear and
			// endyear, where an endyear of 0 means no end; the Sunday color then overrides the
			// color chosen above, also for cells outside the month.
			if(holidaydb!=null && holidaydb.isholiday == 1 && (holidaydb.endyear ==0 || holidaydb.endyear >= _year) 
			&& holidaydb.startyear <= _year )
			{
				m_Day[i].setTextColor(m_WeekColorIds[Calendar.SUNDAY - 1]);				
			}
						
			// Advances the copy only after the cell is fully set, so cell i+1 gets the next day.
			CalendarClone.add(Calendar.DATE, 1);
			// Installed on each fill, replacing the previous month's listener; it reads the date
			// from the touched view's tag, so it always acts on what the cell shows at touch time.
			m_Day_ImageView[i].setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// A press starts the 800 ms long-press timer and records where it began.
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						m_CountDownTimer.start();
						m_bCountDownTimer = true;
						
						m_StartX = event.getX();
						m_StartY = event.getY();
					}
					else if(event.getAction() == MotionEvent.ACTION_UP)
					{
						// False when the timer already fired, so a release after a long press does
						// nothing more.
						if(m_bCountDownTimer)
						{
							m_CountDownTimer.cancel();
							m_bCountDownTimer = false;

							// Vertical travel of more than 65 pixels in either direction discards
							// the gesture; otherwise horizontal travel decides.
							m_EndX = event.getX();
							m_EndY = event.getY();
							
							// 세로로 크게 움직였으면 무시
							if(m_StartY > m_EndY + 65)
							{

							}
							else if(m_StartY + 65 < m_EndY)
							{
								
							}
							else
							{
								// With start x 200 and end x 120, the 80-pixel leftward swipe
								// shows the next month; the mirror case shows the previous one,
								// and travel of 65 pixels or less either way counts as a tap.
								if(m_StartX > m_EndX + 65)
								{
									m_CloneCalendar.add(Calendar.MONTH, +1);
									OnCreateTextViewTitle();
									OnCreateTextViewDay();
		
								}
								else if(m_StartX + 65 < m_EndX)
								{
									m_CloneCalendar.add(Calendar.MONTH, -1);
									OnCreateTextViewTitle();
									OnCreateTextViewDay();
								}
								else
								{
									// 날짜정보를 select art로 변경하기 위해, 선택 날자별로 담고 있을 객체 변수
									Calendar CalendarTag = (Calendar)v.getTag();
									
									// The result month is 1-based, unlike the 0-based months used
									// inside the grid.
									m_Year = CalendarTag.get(Calendar.YEAR);
									m_Month = CalendarTag.get(Calendar.MONTH) + 1;
									m_Date = CalendarTag.get(Calendar.DATE);	// 선택한 날자
									m_DayOfWeek = CalendarTag.get(Calendar.DAY_OF_WEEK);	// 선택한 날자의 요일
									// Cloned from m_CloneCalendar so its time-of-day fields match
									// the cell tags, letting compareTo order by date alone.
									Calendar todayCalendar = (Calendar)m_CloneCalendar.clone();
									todayCalendar.set(Calendar.YEAR, m_TodayYear);
									todayCalendar.set(Calendar.MONTH, m_TodayMonth);
									todayCalendar.set(Calendar.DATE, m_TodayDate);
									
									// In postpone mode only days after the m_Today date are
									// accepted; that day itself or an earlier one shows a warning
									// and keeps the popup open.
									if(m_isPostpone && CalendarTag.compareTo(todayCalendar) <=0)
									{
										Toast.makeText(CalendarPopup.this, getString(R.string.WarningPostpone), Toast.LENGTH_SHORT).show();
									}
									else
									{

										// The result rides on the launching intent, with its
										// extras overwritten by the picked date.
										Intent intent = getIntent();
										intent.putExtra("YEAR", m_Year);
										intent.putExtra("MONTH", m_Month);
										intent.putExtra("DATE", m_Date);
										intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
										setResult(RESULT_OK, intent);
										finish();
									}
								}
							}
						}
					}
					
					return true;
				}
				
			});
		}
	}

	/**
	 * Today and Close route through onTouch; the third button is hidden in postpone mode or when
	 * the intent's flags equal either launch constant, and gets the listener only otherwise.
	 */
	private void OnCreateButton()
	{
		// 오늘 버튼, 선택하지 않고 닫기 버튼
		m_ImageView[0].setOnTouchListener(this);
		m_ImageView[1].setOnTouchListener(this);
		// 아직 끝내지 않은 과제보기 버튼
		if(m_isPostpone == true || m_Intent.getFlags() == ACTIVITY_CREATE_BY_SCHEDULE || m_Intent.getFlags() == ACTIVITY_CREATE_BY_PLOG)
		{
			m_ImageView[2].setVisibility(View.GONE);
		}
		else
		{
			m_ImageView[2].setOnTouchListener(this);
		}
	}
 
	@Override
	public void onClick(View view)
	{
		// Mirrors the ACTION_UP handling in onTouch for the three buttons, except that the Get
		// branch here starts the next screen without finishing.
		if(view.equals(m_ImageView[0]))
		{
			if(m_isPostpone)
			{
				Toast.makeText(getBaseContext(), getString(R.string.ChoicePostponeDate), Toast.LENGTH_SHORT).show();
			}
			else
			{
				m_Year = m_BaseCalendar.get(Calendar.YEAR);
				m_Month = m_BaseCalendar.get(Calendar.MONTH) + 1;
				m_Date = m_BaseCalendar.get(Calendar.DATE);
				m_DayOfWeek = m_BaseCalendar.get(Calendar.DAY_OF_WEEK);
				Intent intent = getIntent();
				intent.putExtra("YEAR", m_Year);
				intent.putExtra("MONTH", m_Month);
				intent.putExtra("DATE", m_Date);
				intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
				setResult(RESULT_OK, intent);
				finish();
			}

		}
		else if(view.equals(m_ImageView[1]))
		{
			finish();
		}
		else if(view.equals(m_ImageView[2]))
		{
			Intent intent = new Intent(m_Context, PrimaryTaskUncompletion.class);
			startActivity(intent);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		// ACTION_DOWN on the title starts the long-press timer and swipe tracking; arrows act only
		// on release.
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			switch(view.getId())
			{
				case R.id.calendarPopup_LinearLayout_LeftArrow:
				case R.id.calendarPopup_LinearLayout_RightArrow:
				{

				}
				break;
				case R.id.calendarPopup_ImageView_Today:
				case R.id.calendarPopup_ImageView_Close:
				case R.id.calendarPopup_ImageView_Get:
				{
					changeImageAsFocused(view.getId());
				}
				break;
				default:
				{
					// Only the horizontal position is recorded here, so swipes handled by this
					// listener ignore vertical travel, unlike the day cells.
					m_StartX = event.getX();
					m_CountDownTimer.start();
					m_bCountDownTimer = true;
				}
				break;
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_MOVE)
		{
			switch(view.getId())
			{
				case R.id.calendarPopup_ImageView_Today:
				case R.id.calendarPopup_ImageView_Close:
				case R.id.calendarPopup_ImageView_Get:
				{
					changeImageAsUnFocused(0);
				}
				break;
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			// Runs for every release before the per-view action.
			changeImageAsUnFocused(view.getId());
			switch(view.getId())
			{
				case R.id.calendarPopup_LinearLayout_LeftArrow:
				{
					// Because m_CloneCalendar is on the 1st, adding or subtracting a month never
					// clips the day; the 1st of January minus one month is the 1st of December of
					// the year before.
					m_CloneCalendar.add(Calendar.MONTH, -1);
					OnCreateTextViewTitle();
					OnCreateTextViewDay();
				}
				break;
				case R.id.calendarPopup_LinearLayout_RightArrow:
				{
					m_CloneCalendar.add(Calendar.MONTH, +1);
					OnCreateTextViewTitle();
					OnCreateTextViewDay();
				}
				break;
				case R.id.calendarPopup_ImageView_Today:
				{
					if(m_isPostpone)
					{
						Toast.makeText(getBaseContext(), getString(R.string.ChoicePostponeDate), Toast.LENGTH_SHORT).show();
					}
					else
					{
						m_Year = m_BaseCalendar.get(Calendar.YEAR);
						m_Month = m_BaseCalendar.get(Calendar.MONTH) + 1;
						m_Date = m_BaseCalendar.get(Calendar.DATE);
						m_DayOfWeek = m_BaseCalendar.get(Calendar.DAY_OF_WEEK);

						Intent intent = getIntent();
						intent.putExtra("YEAR", m_Year);
						intent.putExtra("MONTH", m_Month);
						intent.putExtra("DATE", m_Date);
						intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
				break;
				case R.id.calendarPopup_ImageView_Close:
				{
					finish();
				}
				break;
				case R.id.calendarPopup_ImageView_Get:
				{
					// Finishes without calling setResult, so the caller sees RESULT_CANCELED.
					Intent intent = new Intent(m_Context, PrimaryTaskUncompletion.class);
					startActivity(intent);
					finish();
					break;
				}
				case R.id.calendarPopup_ImageView_00:
				case R.id.calendarPopup_ImageView_01:
				case R.id.calendarPopup_ImageView_02:
				case R.id.calendarPopup_ImageView_03:
				case R.id.calendarPopup_ImageView_04:
				case R.id.calendarPopup_ImageView_05:
				case R.id.calendarPopup_ImageView_06:
				case R.id.calendarPopup_ImageView_07:
				case R.id.calendarPopup_ImageView_08:
				case R.id.calendarPopup_ImageView_09:
				case R.id.calendarPopup_ImageView_10:
				case R.id.calendarPopup_ImageView_11:
				case R.id.calendarPopup_ImageView_12:
				case R.id.calendarPopup_ImageView_13:
				case R.id.calendarPopup_ImageView_14:
				case R.id.calendarPopup_ImageView_15:
				case R.id.calendarPopup_ImageView_16:
				case R.id.calendarPopup_ImageView_17:
				case R.id.calendarPopup_ImageView_18:
				case R.id.calendarPopup_ImageView_19:
				case R.id.calendarPopup_ImageView_20:
				case R.id.calendarPopup_ImageView_21:
				case R.id.calendarPopup_ImageView_22:
				case R.id.calendarPopup_ImageView_23:
				case R.id.calendarPopup_ImageView_24:
				case R.id.calendarPopup_ImageView_25:
				case R.id.calendarPopup_ImageView_26:
				case R.id.calendarPopup_ImageView_27:
				case R.id.calendarPopup_ImageView_28:
				case R.id.calendarPopup_ImageView_29:
				case R.id.calendarPopup_ImageView_30:
				case R.id.calendarPopup_ImageView_31:
				case R.id.calendarPopup_ImageView_32:
				case R.id.calendarPopup_ImageView_33:
				case R.id.calendarPopup_ImageView_34:
				case R.id.calendarPopup_ImageView_35:
				case R.id.calendarPopup_ImageView_36:
				case R.id.calendarPopup_ImageView_37:
				case R.id.calendarPopup_ImageView_38:
				case R.id.calendarPopup_ImageView_39:
				case R.id.calendarPopup_ImageView_40:
				case R.id.calendarPopup_ImageView_41:
				default:
				{
					// Reached by the title and any other view without its own case; the month
					// changes only on a release before the 800 ms timer fires with more than 65
					// pixels of horizontal travel.
					if(m_bCountDownTimer)
					{
						m_CountDownTimer.cancel();
						m_bCountDownTimer = false;
						m_EndX = event.getX();
						
						if(m_StartX > m_EndX + 65)
						{
							m_CloneCalendar.add(Calendar.MONTH, +1);
							OnCreateTextViewTitle();
							OnCreateTextViewDay();
							
						}
						else if(m_StartX + 65 < m_EndX)
						{
							m_CloneCalendar.add(Calendar.MONTH, -1);
							OnCreateTextViewTitle();
							OnCreateTextViewDay();
						}
					}
				}
				break;
			}
		}
		
		return true;
	}
	
	/**
	 * Called on ACTION_DOWN with the id of one of the three buttons.
	 */
	private void changeImageAsFocused(int viewId)
	{
		switch(viewId)
		{
			case R.id.calendarPopup_ImageView_Today:
				

				break;
			case R.id.calendarPopup_ImageView_Close:
				
				break;
			case R.id.calendarPopup_ImageView_Get:
				
				break;
		}
	}

	/**
	 * Called with the released view's id on every ACTION_UP, and with 0 on moves over a button,
	 * which matches no case.
	 */
	private void changeImageAsUnFocused(int viewId)
	{
		switch(viewId)
		{
			case R.id.calendarPopup_ImageView_Today:
				
				break;
			case R.id.calendarPopup_ImageView_Close:
				
				break;
			case R.id.calendarPopup_ImageView_Get:
				
				break;
		}
	}
}
