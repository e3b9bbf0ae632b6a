/*
 * Lets the user pick a category from the CATEGORIES string array and a start and end date-time.
 * Confirm swaps the connect-USB panel for the settings panel. There, arrow clicks reach onClick,
 * and swipes or taps on the value labels reach onTouch. Both paths call a setNDisplay method that
 * changes m_Category or one of the two Calendar fields and then rewrites the matching label. A tap
 * on a time label opens a TimePickerDialog whose callback does the same. onCreate loads the array
 * and builds the views before the init calls, since each init call writes a label.
 */
package com.weltelor.fpactivity21demo;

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

public class PCSendNReceiver extends BaseActivity
	implements View.OnClickListener, View.OnTouchListener
{
	/**
	 * Steps of the transfer flow; processNextState acts only on initial.
	 */
	private enum CurrentState { initial, usbConnected, writing, writed, mounted, unmounted, reading, read };
	/**
	 * Static, so the value is shared by all instances and survives a recreated activity; it is
	 * assigned only by this initializer, so Confirm always takes the initial branch.
	 */
	private static CurrentState m_CurrentState = CurrentState.initial;
	
	/**
	 * Filled from resources in onCreate; its length bounds m_Category and the wrap-around in
	 * setCategory.
	 */
	private String[] CATEGORIES = null;
	private static final int CATEGORY_TOTAL = 0;
	private static final int CATEGORY_MAJOR_TASK = 1;
	private static final int CATEGORY_PRIMARY_TASK = 2;
	private static final int CATEGORY_SCHEDULE = 3;
	private static final int CATEGORY_PLOG = 4;

	private static final int DIALOG_ID_START_TIME = 1;
	private static final int DIALOG_ID_END_TIME = 2;
	
	/**
	 * Action codes for the set methods. Each setter reads a code in its own switch, so values
	 * repeat across groups: TODAY and TOTAL_CATEGORY are both 0, and NEXT_CATEGORY and NEXT_MONTH
	 * are both 1. A code handed to a different setter takes that setter's meaning, for example 1
	 * as next month.
	 */
	private static final int TOTAL_CATEGORY = 0;
	private static final int TODAY = 0;
	private static final int MIDNIGHT = 5;
	
	/**
	 * Results of getMotionDirection. INIT marks touch events without a finished gesture. NONE
	 * means released at the same x within the vertical threshold, which the time labels treat as a
	 * tap.
	 */
	private static final int MOTIONED_INIT = -1;
	private static final int MOTIONED_NONE = 0;
	private static final int MOTIONED_LEFT = 1;
	private static final int MOTIONED_RIGHT = 2;
	private static final int MOTIONED_UP = 3;
	private static final int MOTIONED_DOWN = 4;
	/**
	 * Pixels of vertical travel below which a gesture counts as horizontal.
	 */
	private static final int Y_MOTION_SENSITIVITY = 30;	

	private static final int PREVIOUS_CATEGORY = 2;
	private static final int NEXT_CATEGORY = 1;
	private static final int PREVIOUS_MONTH = 2;
	private static final int NEXT_MONTH = 1;
	private static final int PREVIOUS_DAY = 4;
	private static final int NEXT_DAY = 3;
	private static final int PREVIOUS_HOUR = 7;
	private static final int NEXT_HOUR = 6;
	private static final int PREVIOUS_MINUTE = 9;
	private static final int NEXT_MINUTE = 8;
	
	private LinearLayout m_LinearLayout_ConnectUSB;
	private LinearLayout m_LinearLayout_SetConfig;
	private TextView m_TextView_Category;
	private TextView m_TextView_StartDate;
	private TextView m_TextView_EndDate;
	private TextView m_TextView_StartTime;
	private TextView m_TextView_EndTime;
	private ImageView m_ImageView_Category_LeftArrow;
	private ImageView m_ImageView_Category_RightArrow;
	private ImageView m_ImageView_StartDate_LeftArrow;
	private ImageView m_ImageView_StartDate_RightArrow;
	private ImageView m_ImageView_EndDate_LeftArrow;
	private ImageView m_ImageView_EndDate_RightArrow;
	private ImageView m_ImageView_StartTime_LeftArrow;
	private ImageView m_ImageView_StartTime_RightArrow;
	private ImageView m_ImageView_EndTime_LeftArrow;
	private ImageView m_ImageView_EndTime_RightArrow;
	/**
	 * Positions captured on ACTION_DOWN and ACTION_UP; getMotionDirection compares them.
	 */
	private float m_XAtDown, m_YAtDown;
	private float m_XAtUp, m_YAtUp;
	/**
	 * Index into CATEGORIES, where 0 is the total category.
	 */
	private int m_Category;
	/**
	 * Each calendar holds both the date and the time of one end of the range. They stay null until
	 * setStartDate and setEndDate with TODAY create them in initDateTimes.
	 */
	private Calendar m_Calendar_StartDateTime;
	private Calendar m_Calendar_EndDateTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CATEGORIES = (String[]) getResources().getStringArray(R.array.CATEGORIES);
		
		// Order matters: the views must exist before the init methods write labels, and CATEGORIES
		// must be loaded before initCategory indexes it.
		initUIComponents();
		initCategory();
		initDateTimes();
	}
	
	private void initUIComponents() {
		setContentView(R.layout.pc_send_n_receiver);
		
		m_LinearLayout_ConnectUSB =
				(LinearLayout)findViewById(R.id.pcSendNReceiver_LinearLayout_ConnectUSB);
		m_LinearLayout_SetConfig =
				(LinearLayout)findViewById(R.id.pcSendNReceiver_LinearLayout_SetConfig);
		m_TextView_Category = (TextView)findViewById(R.id.pcSendNReceiver_TextView_Category);
		m_TextView_Category.setOnTouchListener(this);
		m_TextView_StartDate = (TextView)findViewById(R.id.pcSendNReceiver_TextView_StartDate);
		m_TextView_StartDate.setOnTouchListener(this);
		m_TextView_EndDate = (TextView)findViewById(R.id.pcSendNReceiver_TextView_EndDate);
		m_TextView_EndDate.setOnTouchListener(this);
		m_TextView_StartTime = (TextView)findViewById(R.id.pcSendNReceiver_TextView_StartTime);
		m_TextView_StartTime.setOnTouchListener(this);
		m_TextView_EndTime = (TextView)findViewById(R.id.pcSendNReceiver_TextView_EndTime);
		m_TextView_EndTime.setOnTouchListener(this);
		m_ImageView_Category_LeftArrow = (ImageView)findViewById(R.id.pcSendNReceiver_ImageView_Category_LeftArrow);
		m_ImageView_Category_LeftArrow.setOnClickListener(this);
		m_ImageView_Category_RightArrow = (ImageView)findViewById(R.id.pcSendNReceiver_ImageView_Category_RightArrow);
		m_ImageView_Category_RightArrow.setOnClickListener(this);
		m_ImageView_StartDate_LeftArrow = (ImageView)findViewById(R.id.pcSendNReceiver_ImageView_StartDate_LeftArrow);
		m_ImageView_StartDate_LeftArrow.setOnClickListener(this);
		m_ImageView_StartDate_RightArrow = (ImageView)findViewById(R.id.pcSendNReceiver_ImageView_StartDate_RightArrow);
		m_ImageView_StartDate_RightArrow.setOnClickListener(this);
		m_ImageView_EndDate_LeftArrow = (ImageView)findViewById(R.id.pcSendNReceiver_ImageView_EndDate_LeftArrow);
		m_ImageView_EndDate_LeftArrow.setOnClickListener(this);
		m_ImageView_EndDate_RightArrow = (ImageView)findViewById(R.id.pcSendNReceiver_ImageView_EndDate_RightArrow);
		m_ImageView_EndDate_RightArrow.setOnClickListener(this);
		m_ImageView_StartTime_LeftArrow = (ImageView)findViewById(R.id.pcSendNReceiver_ImageView_StartTime_LeftArrow);
		m_ImageView_StartTime_LeftArrow.setOnClickListener(this);
		m_ImageView_StartTime_RightArrow = (ImageView)findViewById(R.id.pcSendNReceiver_ImageView_StartTime_RightArrow);
		m_ImageView_StartTime_RightArrow.setOnClickListener(this);
		m_ImageView_EndTime_LeftArrow = (ImageView)findViewById(R.id.pcSendNReceiver_ImageView_EndTime_LeftArrow);
		m_ImageView_EndTime_LeftArrow.setOnClickListener(this);
		m_ImageView_EndTime_RightArrow = (ImageView)findViewById(R.id.pcSendNReceiver_ImageView_EndTime_RightArrow);
		m_ImageView_EndTime_RightArrow.setOnClickListener(this);
		
		Button buttonConfirm = (Button)findViewById(R.id.pcSendNReceiver_Button_Confirm);
        buttonConfirm.setOnClickListener(this);
		Button buttonCancel = (Button)findViewById(R.id.pcSendNReceiver_Button_Cancel);
        buttonCancel.setOnClickListener(this);
	}
	
	private void initCategory() {
		setNDisplayCategory(TOTAL_CATEGORY);
	}
	
	private void initDateTimes() {
		// Dates come first because TODAY creates the Calendar objects that the time setters then
		// modify; with the order swapped, the time setters would dereference null.
		setNDisplayStartDate(TODAY);
		setNDisplayEndDate(TODAY);
		// MIDNIGHT zeroes hour, minute and second but keeps the milliseconds taken from the
		// current time.
		setNDisplayStartTime(MIDNIGHT);
		setNDisplayEndTime(MIDNIGHT);
	}

	private void setCategory(int toWhich) {
		switch (toWhich) {
			case TOTAL_CATEGORY: {
				m_Category = CATEGORY_TOTAL;
				break;
			}
			case NEXT_CATEGORY: {
				// Wraps around: with five entries, index 4 goes to 0 on next, and index 0 goes to
				// 4 on previous.
				m_Category = (m_Category + 1) % CATEGORIES.length;
				break;
			}
			case PREVIOUS_CATEGORY: {
				m_Category = (m_Category == 0) ? CATEGORIES.length - 1 : m_Category - 1;
				break;
			}
			default: break;
		}
	}

	private void setStartDate(int toWhen) {
		switch (toWhen) {
			case TODAY: {
				// Replaces the calendar with the current instant, discarding any time chosen
				// earlier.
				m_Calendar_StartDateTime = Calendar.getInstance();
				break;
			}
			case NEXT_MONTH: {
				// Calendar.add clamps the day when the target month is shorter, so day 31 plus one
				// month into a 30-day month becomes day 30.
				m_Calendar_StartDateTime.add(Calendar.MONTH, 1);
				break;
			}
			case PREVIOUS_MONTH: {
				m_Calendar_StartDateTime.add(Calendar.MONTH, -1);
				break;
			}
			case NEXT_DAY: {
				// Adding days carries into month and year, so the last day of a month plus one
				// becomes day 1 of the next month.
				m_Calendar_StartDateTime.add(Calendar.DATE, 1);
				break;
			}
			case PREVIOUS_DAY: {
				m_Calendar_StartDateTime.add(Calendar.DATE, -1);
				break;
			}
			default: break;
		}
	}

	/**
	 * Same codes and behaviour as setStartDate, applied to the end calendar; the start and end
	 * calendars are changed independently of each other.
	 */
	private void setEndDate(int toWhen) {
		switch (toWhen) {
			case TODAY: {
				m_Calendar_EndDateTime = Calendar.getInstance();
				break;
			}
			case NEXT_MONTH: {
				m_Calendar_EndDateTime.add(Calendar.MONTH, 1);
				break;
			}
			case PREVIOUS_MONTH: {
				m_Calendar_EndDateTime.add(Calendar.MONTH, -1);
				break;
			}
			case NEXT_DAY: {
				m_Calendar_EndDateTime.add(Calendar.DATE, 1);
				break;
			}
			case PREVIOUS_DAY: {
				m_Calendar_EndDateTime.add(Calendar.DATE, -1);
				break;
			}
			default: break;
		}
	}

	private void setStartTime(int toWhen) {
		switch (toWhen) {
			case MIDNIGHT: {
				m_Calendar_StartDateTime.set(Calendar.HOUR_OF_DAY, 0);
				m_Calendar_StartDateTime.set(Calendar.MINUTE, 0);
				m_Calendar_StartDateTime.set(Calendar.SECOND, 0);
				break;
			}
			case NEXT_HOUR: {
				// Adding hours also carries into the date: 23:30 plus one hour becomes 00:30 of
				// the following day.
				m_Calendar_StartDateTime.add(Calendar.HOUR_OF_DAY, 1);
				break;
			}
			case PREVIOUS_HOUR: {
				m_Calendar_StartDateTime.add(Calendar.HOUR_OF_DAY, -1);
				break;
			}
			case NEXT_MINUTE: {
				m_Calendar_StartDateTime.add(Calendar.MINUTE, 1);
				break;
			}
			case PREVIOUS_MINUTE: {
				// Minutes carry the same way, so 00:00 minus one minute becomes 23:59 of the
				// previous day.
				m_Calendar_StartDateTime.add(Calendar.MINUTE, -1);
				break;
			}
			default: break;
		}
	}

	/**
	 * Used by the time picker callback; seconds keep whatever value they had.
	 */
	private void setStartTime(int hour24, int minute) {
		m_Calendar_StartDateTime.set(Calendar.HOUR_OF_DAY, hour24);
		m_Calendar_StartDateTime.set(Calendar.MINUTE, minute);
	}

	private void setEndTime(int hour24, int minute) {
		m_Calendar_EndDateTime.set(Calendar.HOUR_OF_DAY, hour24);
		m_Calendar_EndDateTime.set(Calendar.MINUTE, minute);
		Log.i("jdoe", ":setEndTime:am_pm=" + m_Calendar_EndDateTime.get(Calendar.AM_PM)
				+" hour=" + m_Calendar_EndDateTime.get(Calendar.HOUR_OF_DAY));
	}

	private void setEndTime(int toWhen) {
		switch (toWhen) {
			case MIDNIGHT: {
				m_Calendar_EndDateTime.set(Calendar.HOUR_OF_DAY, 0);
				m_Calendar_EndDateTime.set(Calendar.MINUTE, 0);
				m_Calendar_EndDateTime.set(Calendar.SECOND, 0);
				break;
			}
			case NEXT_HOUR: {
				m_Calendar_EndDateTime.add(Calendar.HOUR_OF_DAY, 1);
				break;
			}
			case PREVIOUS_HOUR: {
				m_Calendar_EndDateTime.add(Calendar.HOUR_OF_DAY, -1);
				break;
			}
			case NEXT_MINUTE: {
				m_Calendar_EndDateTime.add(Calendar.MINUTE, 1);
				break;
			}
			case PREVIOUS_MINUTE: {
				m_Calendar_EndDateTime.add(Calendar.MINUTE, -1);
				break;
			}
			default: break;
		}
	}

	/**
	 * setCategory keeps m_Category in range, so the index is valid as long as CATEGORIES has at
	 * least one entry.
	 */
	private void displayCategory() {
		m_TextView_Category.setText(CATEGORIES[m_Category]);
	}

	private String getDateString(Calendar calendar) {
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1; // add one because 0 based month
		int day_of_month = calendar.get(Calendar.DAY_OF_MONTH);

		// Each number is followed by its unit string from resources without padding, so a day of 5
		// shows as 5, not 05.
		String dateString = year + getString(R.string.DeleteYear)
				          + month + getString(R.string.DeleteMonth)
				          + day_of_month + getString(R.string.DeleteDay);
		
		return dateString;
	}

	private void displayStartDate() {
		String dateString = getDateString(m_Calendar_StartDateTime);
		m_TextView_StartDate.setText(dateString);
	}

	private void displayEndDate() {
		String dateString = getDateString(m_Calendar_EndDateTime);
		m_TextView_EndDate.setText(dateString);
	}

	private String getTimeString(Calendar calendar) {
		int am_pm = calendar.get(Calendar.AM_PM);
		// HOUR is the 12-hour field, ranging from 0 to 11.
		int hour12 = calendar.get(Calendar.HOUR);
		int minute = calendar.get(Calendar.MINUTE);
		String str_am_pm;
		
		if (am_pm == Calendar.AM) {
			str_am_pm = getString(R.string.am_string2);
		} else {
			str_am_pm = getString(R.string.pm_string2);
			// Only the PM branch maps 0 to 12. So 12:30 has HOUR 0 and shows as PM 12:30, while
			// 00:15 keeps 00 and shows as AM 00:15.
			hour12 = (hour12 == 0) ? 12 : hour12;
		}
		
		// Hour and minute are zero-padded, so 13:05 becomes the PM prefix followed by 01:05.
		String timeString = str_am_pm + String.format("%02d", hour12) + ":"
				          + String.format("%02d", minute);
		
		return timeString;
	}
	
	private void displayStartTime() {
		String timeString = getTimeString(m_Calendar_StartDateTime);
		m_TextView_StartTime.setText(timeString);
	}

	private void displayEndTime() {
		String timeString = getTimeString(m_Calendar_EndDateTime);
		m_TextView_EndTime.setText(timeString);
	}
	
	/**
	 * Each setNDisplay pair changes the state first and then redraws only the matching label.
	 */
	private void setNDisplayCategory(int toWhich) {
		setCategory(toWhich);
		displayCategory();
	}
	
	private void setNDisplayStartDate(int toWhen) {
		setStartDate(toWhen);
		displayStartDate();
	}
	
	private void setNDisplayEndDate(int toWhen) {
		setEndDate(toWhen);
		displayEndDate();
	}

	private void setNDisplayStartTime(int toWhen) {
		setStartTime(toWhen);
		displayStartTime();
	}

	private void setNDisplayStartTime(int hour24, int minute) {
		setStartTime(hour24, minute);
		displayStartTime();
	}
	
	private void setNDisplayEndTime(int hour24, int minute) {
		setEndTime(hour24, minute);
		displayEndTime();
	}

	private void setNDisplayEndTime(int toWhen) {
		setEndTime(toWhen);
		displayEndTime();
	}

	
	/**
	 * Called by Confirm; only the initial state has an action.
	 */
	private void processNextState() {
		switch (m_CurrentState) {
			case initial: {
		        showConfigScreen();
				break;
			}
			default: break;
		}
	}
	
	private void showConfigScreen() {
    	// Hides the USB prompt and reveals the settings panel within the same layout.
    	m_LinearLayout_ConnectUSB.setVisibility(View.GONE);
    	m_LinearLayout_SetConfig.setVisibility(View.VISIBLE);
	}
	
	private int getMotionDirection() {
		int motionDirection = MOTIONED_NONE; 
		// Worked example: down at (100, 200) and up at (160, 210) gives dx 60 and dy 10, which is
		// under 30, so RIGHT. Up at (100, 150) gives dy -50, so UP. Released at the same x with a
		// small dy, the result stays NONE.
		float xDifference = m_XAtUp - m_XAtDown;
		float yDifference = m_YAtUp - m_YAtDown;
		
		if (Math.abs(yDifference) < Y_MOTION_SENSITIVITY) {
			if (xDifference > 0)  {
				motionDirection = MOTIONED_RIGHT;
			} else if (xDifference < 0)  {
				motionDirection = MOTIONED_LEFT;
			}
		} else {
			// Reached only when the absolute dy is at least 30, so dy below 30 here means dy of
			// -30 or less, a movement toward the top of the screen.
			motionDirection = (yDifference < Y_MOTION_SENSITIVITY) ? MOTIONED_UP : MOTIONED_DOWN ;
		}
		
		return motionDirection;
	}
	
	@Override
	public void onClick(View v) {
		// The left arrows step forward in category, day and minute, and the right arrows step
		// back. Clicks change days and minutes, while swipes change months and hours.
		switch (v.getId()) {
			case R.id.pcSendNReceiver_ImageView_Category_LeftArrow: {
				setNDisplayCategory(NEXT_CATEGORY);
				break;
			}
			case R.id.pcSendNReceiver_ImageView_Category_RightArrow: {
				setNDisplayCategory(PREVIOUS_CATEGORY);
				break;
			}
			case R.id.pcSendNReceiver_ImageView_StartDate_LeftArrow: {
				setNDisplayStartDate(NEXT_DAY);
				break;
			}
			case R.id.pcSendNReceiver_ImageView_StartDate_RightArrow: {
				setNDisplayStartDate(PREVIOUS_DAY);
				break;
			}
			case R.id.pcSendNReceiver_ImageView_StartTime_LeftArrow: {
				setNDisplayStartTime(NEXT_MINUTE);
				break;
			}
			case R.id.pcSendNReceiver_ImageView_StartTime_RightArrow: {
				setNDisplayStartTime(PREVIOUS_MINUTE);
				break;
			}
			case R.id.pcSendNReceiver_ImageView_EndDate_LeftArrow: {
				setNDisplayEndDate(NEXT_DAY);
				break;
			}
			case R.id.pcSendNReceiver_ImageView_EndDate_RightArrow: {
				setNDisplayEndDate(PREVIOUS_DAY);
				break;
			}
			case R.id.pcSendNReceiver_ImageView_EndTime_LeftArrow: {
				setNDisplayEndTime(NEXT_MINUTE);
				break;
			}
			case R.id.pcSendNReceiver_ImageView_EndTime_RightArrow: {
				setNDisplayEndTime(PREVIOUS_MINUTE);
				break;
			}
			case R.id.pcSendNReceiver_Button_Confirm: {
				// Confirm only advances the state; the chosen category and times are not read
				// here.
				processNextState();
				break;
			}
			case R.id.pcSendNReceiver_Button_Cancel: {
				finish();
				break;
			}
			default: break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean retValue = true;
		int motionDirection = MOTIONED_INIT;

		switch (event.getAction()) {
			// Returning true for ACTION_DOWN keeps the view receiving the rest of the gesture,
			// including ACTION_UP.
			case MotionEvent.ACTION_DOWN:{
				m_XAtDown = event.getX();
				m_YAtDown = event.getY();
				break;
			}

			// No break: after the direction is computed, control falls into default so the swipe
			// is applied to the touched label.
			case MotionEvent.ACTION_UP:{
				m_XAtUp = event.getX();
				m_YAtUp = event.getY();
				// determine the swipe direction from the down and up positions
				motionDirection = getMotionDirection();
			}
			// Other actions, such as moves, arrive with MOTIONED_INIT. Each inner switch sends
			// that to its default, so these events return false and change nothing; a view not
			// listed also returns false.
			default:{
				retValue = false;
				switch (v.getId()) {
					case R.id.pcSendNReceiver_TextView_Category: {
						retValue = true;
						switch (motionDirection) {
							case MOTIONED_LEFT:
								// Swiping left steps back a category, while the left arrow steps
								// forward.
								setNDisplayCategory(PREVIOUS_CATEGORY);
								break;
							case MOTIONED_RIGHT: 
								setNDisplayCategory(NEXT_CATEGORY);
								break;
							// A vertical swipe resets: the category to total, dates to today and
							// times to midnight.
							case MOTIONED_UP:
							case MOTIONED_DOWN: 
								setNDisplayCategory(0); // first category is total
								break;
							default: retValue = false; break;
						}
						break;
					}
					case R.id.pcSendNReceiver_TextView_StartDate: {
						retValue = true;
						switch (motionDirection) {
							case MOTIONED_LEFT:
								setNDisplayStartDate(NEXT_MONTH);
								break;
							case MOTIONED_RIGHT: 
								setNDisplayStartDate(PREVIOUS_MONTH);
								break;
							case MOTIONED_UP:
							case MOTIONED_DOWN: 
								setNDisplayStartDate(TODAY);
								break;
							default: retValue = false; break;
						}
						break;
					}
					case R.id.pcSendNReceiver_TextView_EndDate: {
						retValue = true;
						switch (motionDirection) {
							case MOTIONED_LEFT:
								setNDisplayEndDate(NEXT_MONTH);
								break;
							case MOTIONED_RIGHT: 
								setNDisplayEndDate(PREVIOUS_MONTH);
								break;
							case MOTIONED_UP:
							case MOTIONED_DOWN: 
								setNDisplayEndDate(TODAY);
								break;
							default: retValue = false; break;
						}
						break;
					}
					case R.id.pcSendNReceiver_TextView_StartTime: {
						retValue = true;
						switch (motionDirection) {
							// A tap on a time label opens the picker instead of changing the
							// value.
							case MOTIONED_NONE: {
								// showDialog builds the dialog once per id through onCreateDialog
								// and calls onPrepareDialog before every showing.
								showDialog(DIALOG_ID_START_TIME);
								break;
							}
							case MOTIONED_LEFT: {
								setNDisplayStartTime(NEXT_HOUR);
								break;
							}
							case MOTIONED_RIGHT: {
								setNDisplayStartTime(PREVIOUS_HOUR);
								
								break;
							}
							case MOTIONED_UP:
							case MOTIONED_DOWN: {
								setNDisplayStartTime(MIDNIGHT);
								break;
							}
							default: retValue = false; break;
						}
						break;
					}
					case R.id.pcSendNReceiver_TextView_EndTime: {
						retValue = true;
						switch (motionDirection) {
							case MOTIONED_NONE: {
								showDialog(DIALOG_ID_END_TIME);
								break;
							}
							case MOTIONED_LEFT: {
								setNDisplayEndTime(NEXT_HOUR);
								break;
							}
							case MOTIONED_RIGHT: {
								setNDisplayEndTime(PREVIOUS_HOUR);
								break;
							}
							case MOTIONED_UP:
							case MOTIONED_DOWN: {
								setNDisplayEndTime(MIDNIGHT);
								break;
							}
							default: retValue = false; break;
						}
						break;
					}
					default: break;
				}
			}
		}

		return retValue;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch (id) {
			case DIALOG_ID_START_TIME: {
				TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int hrOfDay, int minute) {
						// The picker reports a 24-hour hrOfDay even in 12-hour mode, and
						// setStartTime writes it to HOUR_OF_DAY.
						setNDisplayStartTime(hrOfDay, minute);
					}
				};
				// false selects the 12-hour picker, matching the AM/PM labels; the hour and minute
				// passed here are used only when the dialog is first created.
				dialog = new TimePickerDialog(PCSendNReceiver.this, onTimeSetListener
						, m_Calendar_StartDateTime.get(Calendar.HOUR_OF_DAY)
						, m_Calendar_StartDateTime.get(Calendar.MINUTE)
						, false);
				break;
			}
			case DIALOG_ID_END_TIME: {
				TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
					@Override 
					public void onTimeSet(TimePicker timePicker, int hrOfDay, int minute) {
						setNDisplayEndTime(hrOfDay, minute);
					}
				};
				dialog = new TimePickerDialog(PCSendNReceiver.this, onTimeSetListener
						, m_Calendar_EndDateTime.get(Calendar.HOUR_OF_DAY)
						, m_Calendar_EndDateTime.get(Calendar.MINUTE)
						, false);
				break;
			}
			default: break;
		}
		
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
			case DIALOG_ID_START_TIME: {
				((TimePickerDialog)dialog).updateTime(m_Calendar_StartDateTime.get(Calendar.HOUR_OF_DAY)
						, m_Calendar_StartDateTime.get(Calendar.MINUTE));
				break;
			}
			case DIALOG_ID_END_TIME: {
				((TimePickerDialog)dialog).updateTime(m_Calendar_EndDateTime.get(Calendar.HOUR_OF_DAY)
						, m_Calendar_EndDateTime.get(Calendar.MINUTE));
				break;
			}
			default: break;
		}
	}
}
