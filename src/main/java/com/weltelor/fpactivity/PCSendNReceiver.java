/*
 * Lets the user pick a category plus start and end date-times, and switches from a connect-USB
 * panel to that settings panel. onCreate loads the category names, wires every view to this
 * activity and seeds both Calendars with today at midnight. Each arrow click, swipe or picker
 * result goes through a setNDisplay* method, which first changes a shared field (m_Category or a
 * Calendar) and then rewrites that field's TextView. onTouch stores the down and up points, and
 * getMotionDirection turns them into a direction; a tap on a time opens a TimePickerDialog.
 * Confirm advances by m_CurrentState, and Cancel finishes the activity.
 */
package com.weltelor.fpactivity;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

public class PCSendNReceiver extends BaseActivity implements View.OnClickListener, View.OnTouchListener 
{
	/**
	 * Start and end moments, each holding both the date and the time of day; both are null until
	 * initDateTimes runs, and every set and display method dereferences them, so none of those may
	 * be called before then.
	 */
	private Calendar	m_Calendar_StartDateTime;
	private Calendar	m_Calendar_EndDateTime;
	
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog.
	 */
	private final static int DIALOG_ID_START_TIME	= 1;
	private final static int DIALOG_ID_END_TIME		= 2;
	
	/**
	 * Results of getMotionDirection; MOTIONED_INIT is what onTouch keeps for events other than
	 * down and up, and it matches no case in the per-view switches, so such events fall through to
	 * return false.
	 */
	private final static int MOTIONED_INIT			= -1;
	private final static int MOTIONED_NONE			= 0;
	private final static int MOTIONED_LEFT			= 1;
	private final static int MOTIONED_RIGHT			= 2;
	private final static int MOTIONED_UP			= 3;
	private final static int MOTIONED_DOWN			= 4;
	
	/**
	 * Vertical distance in pixels below which a gesture is read as horizontal or a tap; at or
	 * beyond it, the gesture is read as up or down.
	 */
	private final static int Y_MOTION_SENSITIVITY	= 30;
	
	/**
	 * Flags for the set methods; values repeat across groups (NEXT_MONTH and NEXT_CATEGORY are
	 * both 1), so each value only has meaning inside the switch of the method it is passed to.
	 * TODAY doubles as the category reset, putting m_Category back to index 0.
	 */
	private final static int PREVIOUS_MONTH			= 2;
	private final static int NEXT_MONTH				= 1;
	private final static int PREVIOUS_DAY			= 4;
	private final static int NEXT_DAY				= 3;
	private final static int MIDNIGHT				= 5;
	private final static int PREVIOUS_HOUR			= 7;
	private final static int NEXT_HOUR				= 6;
	private final static int PREVIOUS_MINUTE		= 9;	
	private final static int NEXT_MINUTE			= 8;
	private final static int TOTAL_CATEGORY			= 0;
	private final static int NEXT_CATEGORY			= 1;
	private final static int PREVIOUS_CATEGORY		= 2;
	private final static int TODAY					= 0;
	private final static int CATEGORY_TOTAL			= 0;
	private final static int CATEGORY_MAJOR_TASK	= 1;
	private final static int CATEGORY_PRIMARY_TASK	= 2;
	private final static int CATEGORY_SCHEDULE		= 3;
	private final static int CATEGORY_PLOG			= 4;
	
	private LinearLayout				m_LinearLayout_ConnectUSB;
	private LinearLayout				m_LinearLayout_SetConfig;
	
	private TextView					m_TextView_Category;
	private TextView					m_TextView_StartDate;
	private TextView					m_TextView_EndDate;
	private TextView					m_TextView_StartTime;
	private TextView					m_TextView_EndTime;
	
	private ImageView					m_ImageView_Category_LeftArrow;
	private ImageView					m_ImageView_Category_RightArrow;
	private ImageView					m_ImageView_StartDate_LeftArrow;
	private ImageView					m_ImageView_StartDate_RightArrow;
	private ImageView					m_ImageView_EndDate_LeftArrow;
	private ImageView					m_ImageView_EndDate_RightArrow;
	private ImageView					m_ImageView_StartTime_LeftArrow;
	private ImageView					m_ImageView_StartTime_RightArrow;
	private ImageView					m_ImageView_EndTime_LeftArrow;
	private ImageView					m_ImageView_EndTime_RightArrow;
	
	/**
	 * Touch points of the last ACTION_DOWN and ACTION_UP, shared by all five touchable TextViews;
	 * getMotionDirection reads all four.
	 */
	private float						m_XAtDown;
	private float						m_YAtDown;
	private float						m_XAtUp;
	private float						m_YAtUp;
	
	/**
	 * Index into CATEGORIES of the shown category, kept within 0 to CATEGORIES.length - 1 by the
	 * wrap-around in setCategory.
	 */
	private int                         m_Category;
	
	/**
	 * Static, so one value is shared by every instance of this activity; the shown code only reads
	 * it, so processNextState always sees initial.
	 */
	private static CurrentState			m_CurrentState = CurrentState.initial;
	
	/**
	 * Category labels from the CATEGORIES string array; loaded in onCreate before initCategory,
	 * which indexes it.
	 */
	private						String[] CATEGORIES=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Must precede initCategory, which indexes CATEGORIES, and initUIComponents must precede
		// both init calls because their display steps write to the TextViews it looks up.
		CATEGORIES=this.getResources().getStringArray(R.array.CATEGORIES);
		initUIComponents();
		initCategory();
		initDateTimes();
	}
	
	private void initUIComponents()
	{
		// The layout has to be set before any findViewById, otherwise the lookups return null.
		// Text fields get touch listeners for swipes and taps, while arrows and buttons get click
		// listeners, all routed to this activity.
		setContentView(R.layout.pc_send_n_receiver);
		m_LinearLayout_ConnectUSB		= (LinearLayout)	findViewById(R.id.pcSendNReceiver_LinearLayout_ConnectUSB);
		m_LinearLayout_SetConfig		= (LinearLayout)	findViewById(R.id.pcSendNReceiver_LinearLayout_SetConfig);
		
		m_TextView_Category				= (TextView)	findViewById(R.id.pcSendNReceiver_TextView_Category);
		m_TextView_Category.setOnTouchListener(this);
		m_TextView_StartDate			= (TextView)	findViewById(R.id.pcSendNReceiver_TextView_StartDate);
		m_TextView_StartDate.setOnTouchListener(this);
		m_TextView_EndDate				= (TextView)	findViewById(R.id.pcSendNReceiver_TextView_EndDate);
		m_TextView_EndDate.setOnTouchListener(this);
		m_TextView_StartTime			= (TextView)	findViewById(R.id.pcSendNReceiver_TextView_StartTime);
		m_TextView_StartTime.setOnTouchListener(this);
		m_TextView_EndTime				= (TextView)	findViewById(R.id.pcSendNReceiver_TextView_EndTime);
		m_TextView_EndTime.setOnTouchListener(this);
		
		m_ImageView_Category_LeftArrow	= (ImageView)	findViewById(R.id.pcSendNReceiver_ImageView_Category_LeftArrow);
		m_ImageView_Category_LeftArrow.setOnClickListener(this);
		m_ImageView_Category_RightArrow	= (ImageView)	findViewById(R.id.pcSendNReceiver_ImageView_Category_RightArrow);
		m_ImageView_Category_RightArrow.setOnClickListener(this);
		
		m_ImageView_StartDate_LeftArrow	= (ImageView)	findViewById(R.id.pcSendNReceiver_ImageView_StartDate_LeftArrow);
		m_ImageView_StartDate_LeftArrow.setOnClickListener(this);
		m_ImageView_StartDate_RightArrow	= (ImageView)	findViewById(R.id.pcSendNReceiver_ImageView_StartDate_RightArrow);
		m_ImageView_StartDate_RightArrow.setOnClickListener(this);

		m_ImageView_EndDate_LeftArrow	= (ImageView)	findViewById(R.id.pcSendNReceiver_ImageView_EndDate_LeftArrow);
		m_ImageView_EndDate_LeftArrow.setOnClickListener(this);
		m_ImageView_EndDate_RightArrow	= (ImageView)	findViewById(R.id.pcSendNReceiver_ImageView_EndDate_RightArrow);
		m_ImageView_EndDate_RightArrow.setOnClickListener(this);

		m_ImageView_StartTime_LeftArrow	= (ImageView)	findViewById(R.id.pcSendNReceiver_ImageView_StartTime_LeftArrow);
		m_ImageView_StartTime_LeftArrow.setOnClickListener(this);
		m_ImageView_StartTime_RightArrow	= (ImageView)	findViewById(R.id.pcSendNReceiver_ImageView_StartTime_RightArrow);
		m_ImageView_StartTime_RightArrow.setOnClickListener(this);

		m_ImageView_EndTime_LeftArrow	= (ImageView)	findViewById(R.id.pcSendNReceiver_ImageView_EndTime_LeftArrow);
		m_ImageView_EndTime_LeftArrow.setOnClickListener(this);
		m_ImageView_EndTime_RightArrow	= (ImageView)	findViewById(R.id.pcSendNReceiver_ImageView_EndTime_RightArrow);
		m_ImageView_EndTime_RightArrow.setOnClickListener(this);

		Button btn = (Button)	findViewById(R.id.pcSendNReceiver_Button_Confirm);
		btn.setOnClickListener(this);
		btn = (Button)	findViewById(R.id.pcSendNReceiver_Button_Cancel);
		btn.setOnClickListener(this);
	}
	
	private void initCategory()
	{
		// TODAY is 0 here, so this resets the category to the first entry and shows it.
		setNDisplayCategory(TODAY);
	}
	
	private void initDateTimes()
	{
		// Dates must be set before times: setStartDate(TODAY) creates each Calendar from the null
		// field, and the MIDNIGHT step then zeroes the hour, minute and second of that existing
		// object.
		setNDisplayStartDate(TODAY);
		setNDisplayEndDate(TODAY);
		setNDisplayStartTime(MIDNIGHT);
		setNDisplayEndTime(MIDNIGHT);
	}
	
	private void setCategory(int flag)
	{
		switch(flag)
		{
		case TODAY:
			m_Category = TODAY;
			break;
		case PREVIOUS_CATEGORY:
			// Wraps backwards: with 5 categories, 3 becomes 2 and 0 becomes 5 - 1 = 4. Needs
			// CATEGORIES to be non-empty.
			m_Category = ((m_Category == 0)? CATEGORIES.length : m_Category) - 1;
			break;
		case NEXT_CATEGORY:
			// Wraps forwards: with 5 categories, 4 becomes (4 + 1) % 5 = 0.
			m_Category = (m_Category + 1) % CATEGORIES.length;
			break;
		}
	}
	
	private void setStartDate(int flag)
	{
		switch(flag)
		{
		case TODAY:
			// Replaces the Calendar with today while keeping its time of day; on the first call
			// the field is null, so the current time is kept instead.
			m_Calendar_StartDateTime = todayWithTimeOf(m_Calendar_StartDateTime);
			break;
		case PREVIOUS_MONTH:
			// Calendar.add carries into larger fields and clamps the day: Mar 31 minus one month
			// gives Feb 28 or 29, and Mar 1 minus one day gives the last day of February.
			m_Calendar_StartDateTime.add(Calendar.MONTH, -1);
			break;
		case NEXT_MONTH:
			m_Calendar_StartDateTime.add(Calendar.MONTH, 1);
			break;
		case PREVIOUS_DAY:
			m_Calendar_StartDateTime.add(Calendar.DAY_OF_MONTH, -1);
			break;
		case NEXT_DAY:
			m_Calendar_StartDateTime.add(Calendar.DAY_OF_MONTH, 1);
			break;
		}
	}
	
	private void setEndDate(int flag)
	{
		switch(flag)
		{
		case TODAY:
			m_Calendar_EndDateTime = todayWithTimeOf(m_Calendar_EndDateTime);
			break;
		case PREVIOUS_MONTH:
			// Same arithmetic as setStartDate, applied to the end Calendar.
			m_Calendar_EndDateTime.add(Calendar.MONTH, -1);
			break;
		case NEXT_MONTH:
			m_Calendar_EndDateTime.add(Calendar.MONTH, 1);
			break;
		case PREVIOUS_DAY:
			m_Calendar_EndDateTime.add(Calendar.DAY_OF_MONTH, -1);
			break;
		case NEXT_DAY:
			m_Calendar_EndDateTime.add(Calendar.DAY_OF_MONTH, 1);
			break;
		}
	}
	
	private Calendar todayWithTimeOf(Calendar old)
	{
		// Starts from the current date and time. Copying hour, minute and second from old moves
		// old's time of day onto today, e.g. old at 14:30:05 three days ago gives today at
		// 14:30:05. Milliseconds stay those of now.
		Calendar today = Calendar.getInstance();
		if(old != null)
		{
			today.set(Calendar.HOUR_OF_DAY, old.get(Calendar.HOUR_OF_DAY));
			today.set(Calendar.MINUTE, old.get(Calendar.MINUTE));
			today.set(Calendar.SECOND, old.get(Calendar.SECOND));
		}
		return today;
	}
	
	private void setStartTime(int flag)
	{
		switch(flag)
		{
		case MIDNIGHT:
			// MIDNIGHT sets 00:00:00 on the same date, unlike TODAY, which changes the date but
			// keeps the time.
			m_Calendar_StartDateTime.set(Calendar.HOUR_OF_DAY, 0);
			m_Calendar_StartDateTime.set(Calendar.MINUTE, 0);
			m_Calendar_StartDateTime.set(Calendar.SECOND, 0);
			break;
		case PREVIOUS_HOUR:
			// add carries across days, so 00:20 minus one hour becomes 23:20 of the previous date,
			// and the date inside the Calendar changes as well.
			m_Calendar_StartDateTime.add(Calendar.HOUR_OF_DAY, -1);
			break;
		case NEXT_HOUR:
			m_Calendar_StartDateTime.add(Calendar.HOUR_OF_DAY, 1);
			break;
		case PREVIOUS_MINUTE:
			m_Calendar_StartDateTime.add(Calendar.MINUTE, -1);
			break;
		case NEXT_MINUTE:
			m_Calendar_StartDateTime.add(Calendar.MINUTE, 1);
			break;
		}
	}
	/**
	 * Takes a picker result in 24-hour form; seconds are left as they were.
	 */
	private void setStartTime(int hourOfDay,int minute)
	{
		m_Calendar_StartDateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
		m_Calendar_StartDateTime.set(Calendar.MINUTE,minute);
	}
	private void setEndTime(int hourOfDay,int minute)
	{
		m_Calendar_EndDateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
		m_Calendar_EndDateTime.set(Calendar.MINUTE,minute);
		
		Log.i("fpdebug",":setEndTime:am_pm="+m_Calendar_EndDateTime.get(Calendar.AM_PM)+" hour="+m_Calendar_EndDateTime.get(Calendar.HOUR_OF_DAY)
				);
	}
	
	/**
	 * Same steps as setStartTime(int), applied to the end Calendar.
	 */
	private void setEndTime(int flag)
	{
		switch(flag)
		{
		case MIDNIGHT:
			m_Calendar_EndDateTime.set(Calendar.HOUR_OF_DAY, 0);
			m_Calendar_EndDateTime.set(Calendar.MINUTE, 0);
			m_Calendar_EndDateTime.set(Calendar.SECOND, 0);
			break;
		case PREVIOUS_HOUR:
			m_Calendar_EndDateTime.add(Calendar.HOUR_OF_DAY, -1);
			break;
		case NEXT_HOUR:
			m_Calendar_EndDateTime.add(Calendar.HOUR_OF_DAY, 1);
			break;
		case PREVIOUS_MINUTE:
			m_Calendar_EndDateTime.add(Calendar.MINUTE, -1);
			break;
		case NEXT_MINUTE:
			m_Calendar_EndDateTime.add(Calendar.MINUTE, 1);
			break;
		}
	}
	
	private void displayCategory()
	{
		// Relies on m_Category being within the array bounds, which setCategory keeps.
		m_TextView_Category.setText(CATEGORIES[m_Category]);
	}
	
	private String getDateString(Calendar calendar)
	{
		int year	= calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so March (2) is shown as 3; each number is followed by a
		// unit suffix from string resources.
		int month	= calendar.get(Calendar.MONTH) + 1;
		int date	= calendar.get(Calendar.DAY_OF_MONTH);
		
		return	year + getString(R.string.DeleteYear) +
				month + getString(R.string.DeleteMonth) + 
				date + getString(R.string.DeleteDay);		
	}
	
	private void displayStartDate()
	{
		String startDate = getDateString(m_Calendar_StartDateTime);
		m_TextView_StartDate.setText(startDate);
	}
	
	private void displayEndDate()
	{
		String endDate = getDateString(m_Calendar_EndDateTime);
		m_TextView_EndDate.setText(endDate);
	}
	
	private String getTimeString(Calendar calendar)
	{
		// HOUR is the 12-hour field, 0 to 11, and AM_PM tells which half of the day it is in.
		int am_pm	= calendar.get(Calendar.AM_PM);
		int hour	= calendar.get(Calendar.HOUR);
		int minute	= calendar.get(Calendar.MINUTE);
		
		String str	= (am_pm==Calendar.AM)?getString(R.string.am_string2): getString(R.string.pm_string2);
		// The noon hour reads 0 in HOUR, so in the PM half it is shown as 12. For example, 12:05
		// gives the PM label and "12:05", and 13:07 gives "01:07", while 00:00 stays "00:00" after
		// the AM label.
		if(am_pm!=0&& hour==0) hour=12;
		
		return	str +
				String.format("%02d",hour) + ":" +
				String.format("%02d",minute);				
	}
	
	private void displayStartTime()
	{
		String startTime = getTimeString(m_Calendar_StartDateTime);
		m_TextView_StartTime.setText(startTime);
	}
	
	private void displayEndTime()
	{
		String endTime = getTimeString(m_Calendar_EndDateTime);
		m_TextView_EndTime.setText(endTime);
	}

	/**
	 * Each setNDisplay method pairs a state change with a redraw of the same field, so the changed
	 * field's TextView is updated right away.
	 */
	private void setNDisplayCategory(int flag)
	{
		setCategory(flag);
		displayCategory();
	}
	
	private void setNDisplayStartDate(int flag)
	{
		setStartDate(flag);
		displayStartDate();
	}

	private void setNDisplayEndDate(int flag)
	{
		setEndDate(flag);
		displayEndDate();
	}

	private void setNDisplayStartTime(int flag)
	{
		setStartTime(flag);
		displayStartTime();
	}

	private void setNDisplayStartTime(int hourOfDay, int minute)
	{
		setStartTime(hourOfDay, minute);
		displayStartTime();
	}

	private void setNDisplayEndTime(int hourOfDay, int minute)
	{
		setEndTime(hourOfDay, minute);
		displayEndTime();
	}
	
	private void setNDisplayEndTime(int flag)
	{
		setEndTime(flag);
		displayEndTime();
	}
	
	private void processNextState()
	{
		// Confirm only acts while the state is initial, swapping the connect-USB panel for the
		// settings panel; other states do nothing.
		switch(m_CurrentState)
		{
			case initial:
				showConfigScreen();
				break;
			default:
				break;
		}
	}
	
	private void showConfigScreen()
	{
		m_LinearLayout_ConnectUSB.setVisibility(View.GONE);
		m_LinearLayout_SetConfig.setVisibility(View.VISIBLE);
	}

	/**
	 * Classifies the last down/up pair: vertical movement under 30 px makes the gesture horizontal
	 * by the sign of x, and it is a tap only when x is exactly unchanged. E.g. down (100,200) with
	 * up (40,210) gives y = 10, x = -60, LEFT; up (100,150) gives y = -50, UP; up (100,260) gives
	 * y = 60, DOWN. Even a 1 px horizontal drift counts as a swipe, not a tap.
	 */
	private int	getMotionDirection()
	{
		float x_displacement = m_XAtUp - m_XAtDown;
		float y_displacement = m_YAtUp - m_YAtDown;
		
		if(Math.abs(y_displacement) < Y_MOTION_SENSITIVITY)
		{
			if(x_displacement > 0)	return MOTIONED_RIGHT;
			if(x_displacement < 0)	return MOTIONED_LEFT;
			else return MOTIONED_NONE;
		}
		else
		{
			// Reached only when |y| >= 30, so this test is true just for y <= -30, when the finger
			// moved up the screen.
			if(y_displacement < Y_MOTION_SENSITIVITY)	return MOTIONED_UP;
			else return MOTIONED_DOWN;
		}
	}

	@Override
	public void onClick(View v) 
	{
		// Left arrows step forward and right arrows step back by a day for dates and by a minute
		// for times; the category arrows do the same via NEXT_CATEGORY and PREVIOUS_CATEGORY.
		// Swipes on the TextViews take the larger steps.
		switch(v.getId())
		{
			case R.id.pcSendNReceiver_Button_Confirm:
				processNextState();
				break;
			case R.id.pcSendNReceiver_Button_Cancel:
				finish();
				break;
			case R.id.pcSendNReceiver_ImageView_Category_LeftArrow:
				setNDisplayCategory(NEXT_CATEGORY);
				break;
			case R.id.pcSendNReceiver_ImageView_Category_RightArrow:
				setNDisplayCategory(PREVIOUS_CATEGORY);
				break;
			case R.id.pcSendNReceiver_ImageView_StartDate_LeftArrow:
				setNDisplayStartDate(NEXT_DAY);
				break;
			case R.id.pcSendNReceiver_ImageView_StartDate_RightArrow:
				setNDisplayStartDate(PREVIOUS_DAY);
				break;
			case R.id.pcSendNReceiver_ImageView_EndDate_LeftArrow:
				setNDisplayEndDate(NEXT_DAY);
				break;
			case R.id.pcSendNReceiver_ImageView_EndDate_RightArrow:
				setNDisplayEndDate(PREVIOUS_DAY);
				break;
			case R.id.pcSendNReceiver_ImageView_StartTime_LeftArrow:
				setNDisplayStartTime(NEXT_MINUTE);
				break;
			case R.id.pcSendNReceiver_ImageView_StartTime_RightArrow:
				setNDisplayStartTime(PREVIOUS_MINUTE);
				break;
			case R.id.pcSendNReceiver_ImageView_EndTime_LeftArrow:
				setNDisplayEndTime(NEXT_MINUTE);
				break;
			case R.id.pcSendNReceiver_ImageView_EndTime_RightArrow:
				setNDisplayEndTime(PREVIOUS_MINUTE);
				break;
			default:
				break;
		}		
	}
	
	@Override
	public boolean onTouch(View target, MotionEvent event) 
	{
		// Stays MOTIONED_INIT for move and cancel events, which then match no direction and return
		// false.
		int motionDirection = MOTIONED_INIT;
		
		switch(event.getAction())
		{
			// Returning true on down is needed for the view to keep receiving the rest of the
			// gesture, including the up event read below.
			case MotionEvent.ACTION_DOWN:
				m_XAtDown = event.getX();
				m_YAtDown = event.getY();
				return true;
			case MotionEvent.ACTION_UP:
				// Up ends the gesture; its direction picks the action for whichever TextView was
				// touched.
				m_XAtUp = event.getX();
				m_YAtUp = event.getY();
				motionDirection = getMotionDirection();
				break;
		}
		
		switch(target.getId())
		{
			// On dates, a left swipe goes one month on, a right swipe one month back, and a
			// vertical swipe resets to today while keeping the time; a tap does nothing.
			case R.id.pcSendNReceiver_TextView_StartDate:
				switch(motionDirection)
				{
					case MOTIONED_LEFT:
						setNDisplayStartDate(NEXT_MONTH);
						return true;
					case MOTIONED_RIGHT:
						setNDisplayStartDate(PREVIOUS_MONTH);
						return true;
					case MOTIONED_UP:
					case MOTIONED_DOWN:
						setNDisplayStartDate(TODAY);
						return true;
				}
				break;
			case R.id.pcSendNReceiver_TextView_EndDate:
				switch(motionDirection)
				{
					case MOTIONED_LEFT:
						setNDisplayEndDate(NEXT_MONTH);
						return true;
					case MOTIONED_RIGHT:
						setNDisplayEndDate(PREVIOUS_MONTH);
						return true;
					case MOTIONED_UP:
					case MOTIONED_DOWN:
						setNDisplayEndDate(TODAY);
						return true;
				}
				break;
			// On times, a left swipe adds an hour, a right swipe removes one, a vertical swipe
			// sets midnight, and a tap opens the time picker.
			case R.id.pcSendNReceiver_TextView_StartTime:
				switch(motionDirection)
				{
					case MOTIONED_LEFT:
						setNDisplayStartTime(NEXT_HOUR);
						return true;
					case MOTIONED_RIGHT:
						setNDisplayStartTime(PREVIOUS_HOUR);
						return true;
					case MOTIONED_UP:
					case MOTIONED_DOWN:
						setNDisplayStartTime(MIDNIGHT);
						return true;
					case MOTIONED_NONE:
						/* Open Time Picker Dialog */
						showDialog(DIALOG_ID_START_TIME);
						return true;
				}
				break;
			case R.id.pcSendNReceiver_TextView_EndTime:
				switch(motionDirection)
				{
					case MOTIONED_LEFT:
						setNDisplayEndTime(NEXT_HOUR);
						return true;
					case MOTIONED_RIGHT:
						setNDisplayEndTime(PREVIOUS_HOUR);
						return true;
					case MOTIONED_UP:
					case MOTIONED_DOWN:
						setNDisplayEndTime(MIDNIGHT);
						return true;
					case MOTIONED_NONE:
						/* Open Time Picker Dialog */
						showDialog(DIALOG_ID_END_TIME);
						return true;
				}
				break;
			// Category swipes run the other way round from dates: left goes to the previous entry
			// and right to the next; vertical returns to the first entry, and a tap is ignored.
			case R.id.pcSendNReceiver_TextView_Category:
				switch(motionDirection)
				{
					case MOTIONED_LEFT:
						setNDisplayCategory(PREVIOUS_CATEGORY);
						return true;
					case MOTIONED_RIGHT:
						setNDisplayCategory(NEXT_CATEGORY);
						return true;
					case MOTIONED_UP:
					case MOTIONED_DOWN:
						setNDisplayCategory(TODAY);
						return true;
					case MOTIONED_NONE:
						break;
				}
				break;
			default:
				break;
		}
		
		return false;
	}
	
	/**
	 * Picker callbacks route the chosen hour and minute through setNDisplay, so the Calendar and
	 * its TextView change together.
	 */
	private TimePickerDialog.OnTimeSetListener m_OnStartTimeSetListener= new TimePickerDialog.OnTimeSetListener() 
	{
		public void onTimeSet(TimePicker view, int hourOfDay, int minute)
		{
			setNDisplayStartTime(hourOfDay, minute);
		}
	};
	
	private TimePickerDialog.OnTimeSetListener m_OnEndTimeSetListener= new TimePickerDialog.OnTimeSetListener() 
	{
		public void onTimeSet(TimePicker view, int hourOfDay, int minute)
		{
			setNDisplayEndTime(hourOfDay, minute);
		}
	};

	/**
	 * showDialog calls this only the first time each id is shown; the last argument, false, asks
	 * for a 12-hour picker, matching the AM/PM text.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		switch(id) {
		case DIALOG_ID_START_TIME:
			return new TimePickerDialog(this, m_OnStartTimeSetListener,
				m_Calendar_StartDateTime.get(Calendar.HOUR_OF_DAY),
				m_Calendar_StartDateTime.get(Calendar.MINUTE), false);
		case DIALOG_ID_END_TIME:
			return new TimePickerDialog(this, m_OnEndTimeSetListener,
					m_Calendar_EndDateTime.get(Calendar.HOUR_OF_DAY),
					m_Calendar_EndDateTime.get(Calendar.MINUTE), false);
		}
		return null;
	}

	/**
	 * Runs before every showing of a cached dialog, resyncing the picker with the Calendar, which
	 * swipes and arrows may have changed since the dialog was built.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) 
	{
		switch(id) {
		case DIALOG_ID_START_TIME:
			((TimePickerDialog)dialog).updateTime(
				m_Calendar_StartDateTime.get(Calendar.HOUR_OF_DAY),
				m_Calendar_StartDateTime.get(Calendar.MINUTE));
			break;
		case DIALOG_ID_END_TIME:
			((TimePickerDialog)dialog).updateTime(
				m_Calendar_EndDateTime.get(Calendar.HOUR_OF_DAY),
				m_Calendar_EndDateTime.get(Calendar.MINUTE));
			break;
		}
	}

	/**
	 * States for the transfer flow; processNextState only branches on initial.
	 */
	private enum CurrentState
	{
		initial, usbConnected, writing, writed, mounted, unmounted, reading, read;
	}	
}
