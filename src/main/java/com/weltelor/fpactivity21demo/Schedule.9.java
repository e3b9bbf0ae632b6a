/*
 * Handles every touch on the day-schedule screen through one onTouch switch keyed on the touched
 * view's id. Horizontal swipes on the date header move between days, and vertical swipes on the
 * title area toggle full-screen mode; other touches there flip between the time-table and list
 * views. Dragging an event block in the schedule ScrollView either moves it to a new half-hour
 * slot or, when released over the bottom row of six icons, exports, shares or deletes it; taps on
 * other views open other screens. The down/up coordinates, the drag flags, buttonindex and
 * m_CurrentTag are shared between successive events, so each gesture depends on its earlier events
 * having run first.
 */
package com.weltelor.fpactivity21demo;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.weltelor.fpactivity21demo.manager.db.DBAdapter;
import com.weltelor.fpactivity21demo.manager.db.GoogleCalendarDB;
import com.weltelor.fpactivity21demo.utils.ApplicationBase;
import com.weltelor.fpactivity21demo.utils.SystemDateFormat;
import java.util.Calendar;

/**
 * Activity whose touch handling spans time-table layout, local schedule storage and
 * calendar-provider events, using the column constants of the two calendar interfaces it
 * implements.
 */
public class Schedule extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
		CalendarsColumns, EventsColumns {

	private ViewFlipper m_ViewFlipper_Schedule;
	private ImageView m_schedule_icon_view;

	private TextView fullscreenmode_titleday;
	private LinearLayout m_HorizontalScrollView_IconMenu;
	private TextView m_ImageView_FingerTrace;
	private ScrollView m_ScrollView_Schedule;
	private LinearLayout schedule_primarytask_button;
	private LinearLayout schedule_majortask_button;
	private LinearLayout schedule_plog_button;
	private LinearLayout schedule_google_cal_button;
	private LinearLayout schedule_sms_button;
	private LinearLayout schedule_ImageView_DeleteIcon;

	/**
	 * m_CountDownTimer drives vertical auto-scrolling while a block is dragged near the table's
	 * top or bottom edge; m_CountDownTimer_Hor_Scroll is recreated whenever the finger sits near
	 * the left or right end of the icon row.
	 */
	private CountDownTimer m_CountDownTimer, m_CountDownTimer_Hor_Scroll;
	private boolean m_bCountDownTimer;
	private LinearLayout m_MainLayout;
	private RelativeLayout m_RelativeLayout_Schedule;

	/**
	 * Event records indexed by m_CurrentTag; static, so every instance of the screen reads and
	 * writes the same array.
	 */
	public static Schedule_DB[] m_Schedule_DB;
	/**
	 * Event blocks positioned by AbsoluteLayout params whose y is in pixels from the top of the
	 * 24-hour table; indexed by buttonindex.
	 */
	private LinearLayout[] m_button_layout;
	private int m_Year, m_Month, m_Day, m_DayOfWeek;
	/**
	 * Successive drag samples: one MOVE event stores m_StartY and the next stores m_EndY, and the
	 * block is shifted by their difference.
	 */
	private float m_StartY, m_EndY;

	private int m_CurrentTag;
	/**
	 * Alternates on each MOVE event so that start and end samples take turns; reset to true on
	 * drop so the next drag begins by sampling a start.
	 */
	private boolean m_HaveToGetY;

	private float m_XAtDown, m_YAtDown, m_XAtUp, m_YAtUp;
	private int m_ScreenTableHeight;
	private DBAdapter m_DBAdapter_Schedule;

	private CountDownTimer m_CountDownTimer_Calenda;

	private boolean m_IsButtonMoving;
	private boolean m_IsButton_ActionDown;

	/**
	 * True while the time-table view is shown, false for the list view; static, so the choice
	 * outlives this activity instance.
	 */
	public static boolean m_IsTimeTableView = true;

	private Context m_Context = this;
	private int m_Count_Holiday = 0;
	/**
	 * Index of the block being dragged; -1 means none, in which case the ScrollView branch returns
	 * false and the view scrolls normally.
	 */
	private int buttonindex = -1;
	private int m_ScheduleTableCnt = 0;
	private int m_ScheduleListCnt = 0;
	/**
	 * Screen density used to turn every dp constant in this file into pixels.
	 */
	private static float density;
	/**
	 * Cleared at the start of every onTouch call; set when a drag passes the table's bottom so the
	 * finger trace keeps following toward the icon row.
	 */
	private boolean m_IsReachedToIconMenu;

	/**
	 * Duration and tick interval shared by every CountDownTimer created here.
	 */
	private long m_MillisInFuture;
	private long m_CountDownInterval;
	private boolean m_IsFullScreenMode;
	private Calendar m_Current_Calendar;
	/**
	 * Non-zero when an all-day list is shown above the table; it shifts the finger trace down 50
	 * dp and raises the icon-row threshold from 230 dp to 280 dp.
	 */
	private int Allday_List_View;

	/**
	 * Always returns true except in the ScrollView branch (false when no block is selected or the
	 * event is not a move or drop) and the icon-menu branch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		float x = event.getX();
		float y = event.getY();
		float touchX = event.getX();
		float touchY = event.getY();
		int width = this.getApplicationContext().getResources()
				.getDisplayMetrics().widthPixels;
		int height = this.getApplicationContext().getResources()
				.getDisplayMetrics().heightPixels;

		// Reset on every call, so the trailing finger-trace block below runs only if this
		// particular event sets the flag again.
		m_IsReachedToIconMenu = false;
		// Icon의 바깥쪽에서 드래그를 시작하고 안쪽으로 들어오면 아이콘 Focus On됨.
		switch (v.getId()) {

		case R.id.calendar_info:
			break;
		case R.id.schedule_RelativeLayout:
		case R.id.schedule_list_fullscreenmode_LinearLayout_LeftArrow:
		case R.id.schedule_list_fullscreenmode_Day:
		case R.id.schedule_list_fullscreenmode_LinearLayout_RightArrow: {

			// The down event records x and starts m_CountDownTimer_Calenda; the flag tells the
			// matching up event that the timer must be cancelled and the day handled.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				m_XAtDown = event.getX();
				m_CountDownTimer_Calenda.start();
				m_bCountDownTimer = true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				m_XAtUp = event.getX();
				if (m_bCountDownTimer) {
					if (m_bCountDownTimer) {
						m_CountDownTimer_Calenda.cancel();
						m_bCountDownTimer = false;
					}
					// Example: down at x=200, up at x=150 gives 50 > 30, so updateToday(2); down
					// 150, up 200 gives updateToday(1); any up within 10 px to the right, or any
					// leftward move of 30 px or less, gives updateToday(0); rightward moves of 10
					// to 30 px change nothing.
					if ((m_XAtDown - m_XAtUp) > 30
							|| v.getId() == R.id.schedule_list_fullscreenmode_LinearLayout_RightArrow) {
						updateToday(2);
					} else if ((m_XAtUp - m_XAtDown) > 30
							|| v.getId() == R.id.schedule_list_fullscreenmode_LinearLayout_LeftArrow) {
						updateToday(1);
					} else if ((m_XAtUp - m_XAtDown) < 10) {
						updateToday(0);
					}

					// Runs whenever the down timer was running, even if no day change happened;
					// the time table gets its own extra refresh.
					viewmode_update();

					if (m_IsTimeTableView) {
						schedulemodetime_update();
					}
				}
			}
			break;
		}
		case R.id.schedule_linearlayout_flipper:
		case R.id.schedule_TextView_Title:
		case R.id.schedule_TextView_ScheduleView: {

			/** Touch했을 때 Actio_Down or Actino_Up 구분 **/
			if (event.getAction() == MotionEvent.ACTION_DOWN) { // Action Down
				m_XAtDown = event.getX();
				m_YAtDown = event.getY();
			}

			else if (event.getAction() == MotionEvent.ACTION_UP) { // Action_UP
				m_XAtUp = event.getX();
				m_YAtUp = event.getY();

				LinearLayout fullscreenmode_layout = (LinearLayout) findViewById(R.id.schedule_list_fullscreenmode_layout);
				// The full-screen title shows the current date before any branch runs, so it is
				// already correct whichever way the swipe goes.
				fullscreenmode_titleday.setText(m_Year
						+ getString(R.string.calendar_year) + (m_Month + 1)
						+ getString(R.string.calendar_month) + m_Day
						+ getString(R.string.calendar_day));
				// An upward swipe of more than 50 px hides the header, main layout and icon menu
				// to enter full-screen mode; a downward swipe of more than 50 px restores them.
				// The list view is refilled in both directions.
				if ((m_YAtDown - m_YAtUp) > 50) {

					m_RelativeLayout_Schedule.setVisibility(View.GONE);
					m_MainLayout.setVisibility(View.GONE);
					m_HorizontalScrollView_IconMenu.setVisibility(View.GONE);
					m_IsFullScreenMode = true;
					if (!m_IsTimeTableView) {
						fillData_List();
					}
					fullscreenmode_layout.setVisibility(View.VISIBLE);

				} else if ((m_YAtUp - m_YAtDown) > 50) {
					m_RelativeLayout_Schedule.setVisibility(View.VISIBLE);
					m_MainLayout.setVisibility(View.VISIBLE);
					m_HorizontalScrollView_IconMenu.setVisibility(View.VISIBLE);
					m_IsFullScreenMode = false;
					if (!m_IsTimeTableView) {
						fillData_List();
					}
					fullscreenmode_layout.setVisibility(View.GONE);

				} else if (m_XAtUp > m_XAtDown
						|| v.getId() == R.id.schedule_TextView_Title
						|| v.getId() == R.id.schedule_TextView_ScheduleView) {
					// Reached for a rightward move or for any small move on the title or schedule
					// text. The icon is set to show the mode the user can switch to next, then the
					// flipper and m_IsTimeTableView are flipped together so they stay in step.
					if (m_IsTimeTableView)
						m_schedule_icon_view
								.setBackgroundResource(R.drawable.icon_view_list);
					else
						m_schedule_icon_view
								.setBackgroundResource(R.drawable.icon_view_time);

					m_ViewFlipper_Schedule.showPrevious();
					m_IsTimeTableView = !m_IsTimeTableView;
					viewmode_update();
					/** Update **/
					if (m_IsTimeTableView)
						schedulemodetime_update();
				}
			}
			break;
		}

		case R.id.schedule_ScrollView: {

			int tag = m_CurrentTag;
			// Without a selected block the event is left to the ScrollView so it scrolls as usual.
			if (buttonindex == -1)
				return false;

			// The icon menu is split into six equal columns
			double _width = width / 6.0;
			double _width2 = _width * 2.0;
			double _width3 = _width * 3.0;
			double _width4 = _width * 4.0;
			double _width5 = _width * 5.0;
			double _width6 = _width * 6.0;

			// Restores the block's normal background once a press that began on it ends.
			if (event.getAction() == MotionEvent.ACTION_UP
					&& m_IsButton_ActionDown) {
				m_button_layout[buttonindex]
						.setBackgroundResource(R.drawable.schedule_time_bg_blue);
			}
			m_button_layout[buttonindex].setPadding(10, 10, 10, 0);
			// Drop handling: clears the drag flags, stops both timers and measures the visible
			// table height now, because full-screen mode changes it.
			if (event.getAction() == MotionEvent.ACTION_UP
					&& m_IsButtonMoving) {

				String Starttime = m_Schedule_DB[tag].StartTime;
				String Endtime = m_Schedule_DB[tag].EndTime;
				String Subject = m_Schedule_DB[tag].Content;
				m_ImageView_FingerTrace.setVisibility(View.GONE);
				m_IsButtonMoving = false;
				m_IsButton_ActionDown = false;
				// Ensures the next drag begins by recording a start sample rather than applying a
				// stale delta.
				m_HaveToGetY = true;

				if (m_CountDownTimer != null) {

					m_CountDownTimer.cancel();
				}
				if (m_CountDownTimer_Hor_Scroll != null) {
					m_CountDownTimer_Hor_Scroll.cancel();
				}

				ScrollView sv = (ScrollView) findViewById(R.id.schedule_ScrollView);
				m_ScreenTableHeight = sv.getHeight();

				// The last sampled drag y lies at or below the visible table's bottom, so this is
				// a drop onto the icon row rather than a move; the table is refilled so the
				// dragged block returns to its stored place.
				if (m_EndY >= m_ScreenTableHeight) {
					m_IsReachedToIconMenu = true;
					// 움직임이 막혔을경우, 다시 fillData를 해야 제모습대로 됌

					fillData_TimeTable();
					if (m_CountDownTimer != null) {
						m_CountDownTimer.cancel();
					}

					// The column is chosen by touchX against sixths of the screen width. Example:
					// width 720 gives columns of 120 px, so touchX 300 lies between 240 and 360
					// and runs plogexport. An x exactly on a boundary, such as 120, matches no
					// column.
					if (touchY >= m_ScreenTableHeight && !m_IsFullScreenMode) {
						if (touchX < _width) {

							schedule_primarytask_button
									.setBackgroundColor(Color
											.parseColor("#62503b"));
							privatetaskexport(Subject);

						}
						else if (_width < touchX && touchX < _width2) {
							schedule_majortask_button
									.setBackgroundColor(Color
											.parseColor("#62503b"));
							majorexport(Subject);

						} else if (_width2 < touchX && touchX < _width3) {
							schedule_plog_button.setBackgroundColor(Color
									.parseColor("#62503b"));
							plogexport(Subject);

						} else if (_width3 < touchX && touchX < _width4) {
							schedule_google_cal_button
									.setBackgroundColor(Color
											.parseColor("#62503b"));
							// Export to the calendar is attempted only for calendar-provider
							// events or when AccessLevel is not 200; a false result from
							// googleexport shows a toast.
							if (m_Schedule_DB[tag].isgooglecalendar
									|| m_Schedule_DB[tag].AccessLevel != 200) {
								if (!googleexport(tag, m_Schedule_DB[tag].Id,
										m_Schedule_DB[tag].phonedatakey)) {
									Toast.makeText(
											m_Context,
											getString(R.string.schedule_google_calendar_unable_export),
											Toast.LENGTH_SHORT).show();
								}

							}

						} else if (_width4 < touchX && touchX < _width5) {
							schedule_sms_button.setBackgroundColor(Color
									.parseColor("#62503b"));

							share(Subject);

						} else if (_width5 < touchX && touchX < _width6) {
							schedule_ImageView_DeleteIcon
									.setBackgroundColor(Color
											.parseColor("#62503b"));
							// Delete is skipped for an event whose Content is empty.
							if (Subject.length() > 0) {
								delete(tag, m_Schedule_DB[tag].Id,
										m_Schedule_DB[tag].phonedatakey);
							}

						}
						// Returns at once, so the finger-trace block after the switch does not run
						// for this drop.
						return true;
					} else {
						// Released below the table, but either above the icon row or in
						// full-screen mode, so only a warning is shown.
						Toast.makeText(m_Context,
								getString(R.string.WarningIconArea),
								Toast.LENGTH_SHORT).show();

					}
					break;
				}
				// Icon의 바깥쪽에서 드래그를 시작하고 위쪽으로 다시 돌아오면 그 처리를 해주기 위한 else
				else {
					// Dropped inside the table: the block's final position becomes the event's new
					// time.
					AbsoluteLayout.LayoutParams parambtn = (AbsoluteLayout.LayoutParams) m_button_layout[buttonindex]
							.getLayoutParams();

					// Grows the block by 4 dp and lifts it 2 dp, then clamps it inside the table
					// of 24 rows of 62 dp. Example: at density 2 the height grows by 8 px, y moves
					// up 4 px, and the table is 2976 px tall.
					parambtn.height += (int) (4 * density);
					parambtn.y -= (int) (2 * density);

					if (parambtn.y <= 0) {
						parambtn.y = 0;
					} else if (parambtn.y + parambtn.height >= (int) (24 * 62 * density)) {
						parambtn.y = (int) (24 * 62 * density) - parambtn.height;
					}
					// Repeating events are not rewritten here: a single-day repeat opens dialog 0
					// for local events with AccessLevel other than 200, or dialog 7 for
					// calendar-provider events with AccessLevel 700; otherwise a toast is shown.
					if (m_Schedule_DB[tag].Repeat > 0) {
						if (m_Schedule_DB[tag].StartTime
								.substring(0, 8)
								.equals(m_Schedule_DB[tag].EndTime.substring(0,
										8))) {

							if (!m_Schedule_DB[tag].isgooglecalendar) {
								if (m_Schedule_DB[tag].AccessLevel != 200) {
									onCreateDialog(0, tag);
								} else {
									Toast.makeText(m_Context,
											getString(R.string.disable_edit),
											Toast.LENGTH_SHORT).show();
								}
							} else {
								if (m_Schedule_DB[tag].AccessLevel == 700) {
									onCreateDialog(7, tag);
								} else {
									fillData_TimeTable();
									Toast.makeText(m_Context,
											getString(R.string.disable_edit),
											Toast.LENGTH_SHORT).show();
								}

							}
						}
						break;

					} else {
						ContentValues editContentValues = new ContentValues();
						// Only events that start and end on the same date (first eight characters
						// of the time strings) are moved; multi-day events break out without any
						// update.
						if (Integer.parseInt(Starttime.substring(0, 8)
								.toString()) == Integer.parseInt(Endtime
								.substring(0, 8).toString())) {
							// The first eight characters of each time string are read as four
							// digits of year, two of month and two of day.
							int syear = Integer.parseInt(Starttime.substring(0,
									4));
							int smonth = Integer.parseInt(Starttime.substring(
									4, 6));
							int sdate = Integer.parseInt(Starttime.substring(6,
									8));
							int eyear = Integer.parseInt(Endtime.substring(0, 4));
							int emonth = Integer.parseInt(Endtime.substring(4, 6));
							int edate = Integer.parseInt(Endtime.substring(6, 8));
							// Each hour row is 62 dp tall, so hour = y / row and the remainder
							// picks minute 0 or 30 at half a row. Example: density 2 gives 124 px
							// rows; y=500 gives hour 4 with remainder 4 (below 62), so 04:00;
							// y+height=750 gives hour 6 with remainder 6, so 06:00.
							int shour = Integer.parseInt(ApplicationBase.pad(parambtn.y
									/ (int) (62 * density)));
							int ehour = Integer
									.parseInt(ApplicationBase.pad((parambtn.y + parambtn.height)
											/ (int) (62 * density)));
							int sminute = parambtn.y % (int) (62 * density);
							int eminute = 0;
							if (sminute >= (int) (31 * density)) {
								sminute = 30;
							} else {
								sminute = 0;
							}
							eminute = (parambtn.y + parambtn.height)
									% (int) (62 * density);
							if (eminute >= (int) (31 * density)) {
								eminute = 30;
							} else {
								eminute = 0;
							}
							// A block ending at the table's bottom yields hour 24, which is stored
							// as 23:59 to stay on the same day.
							if (ehour == 24) {
								ehour = 23;
								eminute = 59;
							}
							String Nulldata = null;

							// Local events: writes the new StartTime and EndTime (with "00"
							// seconds) and ModifyTime to the Schedule row matched by both _id and
							// GUIDKey. NextAlarmTime keeps its date but takes the new start time,
							// or is set to null when Alarm is 0; alarmupdate then runs.
							if (!m_Schedule_DB[tag].isgooglecalendar) {
								String tempdate;
								if (m_Schedule_DB[tag].AccessLevel != 200) {
									tempdate = syear + ApplicationBase.pad(smonth)
											+ ApplicationBase.pad(sdate) + ApplicationBase.pad(shour)
											+ ApplicationBase.pad(sminute) + "00";
									editContentValues.put("StartTime", tempdate);
									tempdate = eyear + ApplicationBase.pad(emonth)
											+ ApplicationBase.pad(edate) + ApplicationBase.pad(ehour)
											+ ApplicationBase.pad(eminute) + "00";
									editContentValues.put("EndTime", tempdate);
									editContentValues.put("ModifyTime",
											SystemDateFormat.getSystemNow());

									if (m_Schedule_DB[tag].Alarm != 0) {
										String temp_nextalarm_year = m_Schedule_DB[tag].NextAlarmTime
												.substring(0, 4);
										String temp_nextalarm_month = m_Schedule_DB[tag].NextAlarmTime
												.substring(4, 6);
										String temp_nextalarm_day = m_Schedule_DB[tag].NextAlarmTime
												.substring(6, 8);
										tempdate = temp_nextalarm_year
												+ temp_nextalarm_month + temp_nextalarm_day
												+ ApplicationBase.pad(shour) + ApplicationBase.pad(sminute) + "00";
										editContentValues.put("NextAlarmTime", tempdate);
									} else {
										editContentValues.put("NextAlarmTime", Nulldata);
									}

									String whereClause = "_id=" + m_Schedule_DB[tag].Id
											+ " and GUIDKey='"
											+ m_Schedule_DB[tag].phonedatakey + "'";
									m_DBAdapter_Schedule.update("Schedule",
											editContentValues, whereClause, null);
									alarmupdate();
								} else {
									Toast.makeText(m_Context,
											getString(R.string.disable_edit),
											Toast.LENGTH_SHORT).show();
								}
							} else {
								// Calendar-provider events are editable only with AccessLevel 700.
								// Start and end become local epoch milliseconds with milliseconds
								// zeroed; the month is reduced by one because Calendar months
								// start at 0. The event row at eventsUri plus Id is updated, then
								// startsync runs.
								if (m_Schedule_DB[tag].AccessLevel == 700) {
									ContentValues eventValues = new ContentValues();
									Calendar tempCalendar = Calendar.getInstance();
									tempCalendar.set(syear, smonth - 1, sdate,
											shour, sminute, 0);
									tempCalendar
											.set(Calendar.MILLISECOND, 0);
									eventValues.put("dtstart",
											tempCalendar.getTimeInMillis());

									tempCalendar.set(eyear, emonth - 1, edate,
											ehour, eminute, 0);
									tempCalendar
											.set(Calendar.MILLISECOND, 0);
									eventValues.put("dtend",
											tempCalendar.getTimeInMillis());

									Uri updateEventUri = Uri.withAppendedPath(
											GoogleCalendarDB.eventsUri,
											String.valueOf(m_Schedule_DB[tag].Id));
									getContentResolver().update(updateEventUri,
											eventValues, null, null);

									startsync();

								} else {
									Toast.makeText(m_Context,
											getString(R.string.disable_edit),
											Toast.LENGTH_SHORT).show();
								}
							}
							// Redraws the table from stored data after either path, so the block's
							// drawn position matches what was saved.
							fillData_TimeTable();
						} else {
							break;
						}
					}
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE
					&& m_IsButtonMoving) {
				// Drag move: positions the finger trace at 45 dp left of and 35 dp below the
				// touch, 50 dp lower when the all-day list is shown, and 100 dp higher in
				// full-screen mode.
				AbsoluteLayout.LayoutParams parambtn = (AbsoluteLayout.LayoutParams) m_button_layout[buttonindex]
						.getLayoutParams();
				m_ImageView_FingerTrace.setVisibility(View.VISIBLE);
				AbsoluteLayout.LayoutParams paramimage = (AbsoluteLayout.LayoutParams) m_ImageView_FingerTrace.getLayoutParams();
				paramimage.x = (int) x - (int) (45 * density);
				paramimage.y = (int) y + (int) (35 * density);
				if (Allday_List_View != 0)
					paramimage.y = paramimage.y + (int) (50 * density);
				if(m_IsFullScreenMode)
					paramimage.y = paramimage.y - (int) (100 * density);
				m_ImageView_FingerTrace.setLayoutParams(paramimage);

				// Only every second MOVE event shifts the block: this one records a start sample,
				// and the next one measures against it.
				if (m_HaveToGetY) {
					m_HaveToGetY = false;
					m_StartY = (int) event.getY();
				}
				else {
					String Starttime = m_Schedule_DB[tag].StartTime;
					String Endtime = m_Schedule_DB[tag].EndTime;

					ScrollView sv = (ScrollView) findViewById(R.id.schedule_ScrollView);
					m_ScreenTableHeight = sv.getHeight();
					m_HaveToGetY = true;
					m_EndY = (int) event.getY();

					// Multi-day events cannot move within the table, so the drag goes straight
					// into icon-menu mode and auto-scroll stops.
					if (Integer.parseInt(Starttime.substring(0, 8).toString()) != Integer
							.parseInt(Endtime.substring(0, 8).toString()))
					{
						m_IsReachedToIconMenu = true;
						if (m_CountDownTimer != null) {
							m_CountDownTimer.cancel();
						}
						break;
					}

					// The sample difference is doubled. Example: start 300, end 310 moves the
					// block down 20 px.
					parambtn.y += (int) (m_EndY - m_StartY) * 2;
					// Beyond the visible bottom the drag switches to icon-menu mode; the break
					// skips setting the block's layout and the icon highlighting below.
					if (m_EndY >= m_ScreenTableHeight) {
						m_IsReachedToIconMenu = true;
						if (m_CountDownTimer != null) {
							m_CountDownTimer.cancel();
						}
						break;
					}

					else if (parambtn.y <= 0
							|| parambtn.y + parambtn.height >= (int) (24 * 62 * density))
					{
						// At the table's top or bottom limit the new layout is not applied; at the
						// bottom the view scrolls to the table's end and icon-menu mode starts.
						if (parambtn.y + parambtn.height >= (int) (24 * 62 * density))
						{
							m_ScrollView_Schedule.scrollTo(0, (int) (24 * 62 * density));
							m_IsReachedToIconMenu = true;
						}
						if (m_CountDownTimer != null) {
							m_CountDownTimer.cancel();
						}
						break;
					}

					if (m_CountDownTimer_Hor_Scroll != null) {
						m_CountDownTimer_Hor_Scroll.cancel();
					}

					Log.e("ScheduleTouch", "000 parambtn.y=" + parambtn.y);
					m_button_layout[buttonindex].setLayoutParams(parambtn);
					// Within 50 dp of the visible bottom, a timer scrolls the view and moves the
					// block 4 dp per tick. onFinish restarts it until the block reaches the
					// table's end, the scroll hits the end, or the last sampled y leaves the edge
					// zone. m_EndY is read from the field, so a later MOVE can stop it.
					if (m_EndY > m_ScreenTableHeight - (int) (50 * density)) {
						// Near the bottom edge: keep scrolling down while the finger stays there
						m_CountDownTimer = new CountDownTimer(m_MillisInFuture, m_CountDownInterval) {
							@Override
							public void onFinish() {

								AbsoluteLayout.LayoutParams parambtn = (AbsoluteLayout.LayoutParams) m_button_layout[buttonindex]
										.getLayoutParams();
								if (parambtn.y + parambtn.height < (int) (24 * 62 * density)
										&& m_ScrollView_Schedule.getScrollY() != (int) (24 * 62 * density)
										&& !(m_EndY < m_ScreenTableHeight - (int) (50 * density))) {
									m_CountDownTimer.start();
								} else {
									m_CountDownTimer.cancel();
								}
							}

							@Override
							public void onTick(long millisUntilFinished) {
								AbsoluteLayout.LayoutParams parambtn = (AbsoluteLayout.LayoutParams) m_button_layout[buttonindex]
										.getLayoutParams();

								m_ScrollView_Schedule.scrollBy(0,
										(int) (4 * density));
								parambtn.y += (int) (4 * density);
								Log.e("ScheduleTouch", "111 parambtn.y=" + parambtn.y);
								m_button_layout[buttonindex].setLayoutParams(parambtn);

								if (parambtn.y + parambtn.height >= (int) (24 * 62 * density)
										|| m_ScrollView_Schedule.getScrollY() == (int) (24 * 62 * density)
										|| m_EndY < m_ScreenTableHeight - (int) (50 * density)) {
									m_CountDownTimer.cancel();

									if (parambtn.y + parambtn.height >= (int) (24 * 62 * density)
											|| m_ScrollView_Schedule.getScrollY() == (int) (24 * 62 * density))
										m_ScrollView_Schedule.scrollTo(0, (int) (24 * 62 * density));

								}

							}
						};
						m_CountDownTimer.start();
					} else if (m_EndY < (int) (50 * density)) {
						// Near the top edge: keep scrolling up while the finger stays there
						m_CountDownTimer = new CountDownTimer(m_MillisInFuture, m_CountDownInterval) {
							@Override
							public void onFinish() {

								AbsoluteLayout.LayoutParams parambtn = (AbsoluteLayout.LayoutParams) m_button_layout[buttonindex]
										.getLayoutParams();
								if (parambtn.y <= 0
										|| m_EndY > (int) (50 * density)
										|| m_ScrollView_Schedule.getScrollY() == 0) {
									m_CountDownTimer.cancel();
								} else {
									m_CountDownTimer.start();
								}
							}

							@Override
							public void onTick(long millisUntilFinished) {
								AbsoluteLayout.LayoutParams parambtn = (AbsoluteLayout.LayoutParams) m_button_layout[buttonindex]
										.getLayoutParams();

								m_ScrollView_Schedule.scrollBy(0,
										-(int) (4 * density));

								parambtn.y -= (int) (4 * density);
								if (parambtn.y < 0) {
									parambtn.y = 0;
								}
								Log.e("ScheduleTouch", "222 parambtn.y=" + parambtn.y);
								m_button_layout[buttonindex].setLayoutParams(parambtn);

								if (parambtn.y <= 0
										|| m_EndY > (int) (50 * density)
										|| m_ScrollView_Schedule.getScrollY() == 0) {
									m_CountDownTimer.cancel();

									if (parambtn.y <= 0
											|| m_ScrollView_Schedule.getScrollY() == 0)
										m_ScrollView_Schedule.scrollTo(0, 0);
								}

							}
						};
						m_CountDownTimer.start();
					}
				}
				// Within 230 dp of the screen bottom, the icon under the finger's column gets the
				// highlight colour and the other five are reset, using the same sixths as the drop
				// handler.
				if (touchY > height - (int) (230 * density)) {
					if (touchX < _width) {
						schedule_primarytask_button.setBackgroundColor(Color
								.parseColor("#d8a56b"));
						schedule_majortask_button.setBackgroundColor(Color
								.parseColor("#62503b"));
						schedule_plog_button.setBackgroundColor(Color
								.parseColor("#62503b"));
						schedule_google_cal_button.setBackgroundColor(Color
								.parseColor("#62503b"));
						schedule_sms_button.setBackgroundColor(Color
								.parseColor("#62503b"));
						schedule_ImageView_DeleteIcon.setBackgroundColor(Color
								.parseColor("#62503b"));
					} else if (_width < touchX && touchX < _width2) {
						schedule_majortask_button.setBackgroundColor(Color
								.parseColor("#d8a56b"));
						schedule_primarytask_button.setBackgroundColor(Color
								.parseColor("#62503b"));
						schedule_plog_button.setBackgroundColor(Color
								.parseColor("#62503b"));
						schedule_google_cal_button.setBackgroundColor(Color
								.parseColor("#62503b"));
						schedule_sms_button.setBackgroundColor(Color
								.parseColor("#62503b"));
						schedule_ImageView_DeleteIcon.setBackgroundColor(Color
								.parseColor("#62503b"));

					} else if (_width2 < touchX && touchX < _width3) {
						schedule_plog_button.setBackgroundColor(Color
								.parseColor("#d8a56b"));
						schedule_primarytask_button.setBackgroundColor(Color
								.parseColor("#62503b"));
						schedule_majortask_button.setBackgroundColor(Color
								.parseColor("#62503b"));
						schedule_google_cal_button.setBackgroundColor(Color
								.parseColor("#62503b"));
						schedule_sms_button.setBackgroundColor(Color
								.parseColor("#62503b"));
						schedule_ImageView_DeleteIcon.setBackgroundColor(Color
								.parseColor("#62503b"));
					} else if (_width3 < touchX && touchX < _width4) {
						schedule_google_cal_button.setBackgroundColor(Color
								.parseColor("#d8a56b"));
						schedule_primarytask_button.setBackgroundColor(Color
								.parseColor("#62503b"));
						schedule_majortask_button.setBackgroundColor(Color
								.parseColor("#62503b"));
						schedule_plog_button.setBackgroundColor(Color
								.parseColor("#62503b"));
						schedule_sms_button.setBackgroundColor(Color
								.parseColor("#62503b"));
						schedule_ImageView_DeleteIcon.setBackgroundColor(Color
								.parseColor("#62503b"));
					} else if (_width4 < touchX && touchX < _width5) {
						schedule_sms_button.setBackgroundColor(Color
								.parseColor("#d8a56b"));
						schedule_primarytask_button.setBackgroundColor(Color
								.parseColor("#62503b"));
						schedule_majortask_button.setBackgroundColor(Color
								.parseColor("#62503b"));
						schedule_plog_button.setBackgroundColor(Color
								.parseColor("#62503b"));
						schedule_google_cal_button.setBackgroundColor(Color
								.parseColor("#62503b"));
						schedule_ImageView_DeleteIcon.setBackgroundColor(Color
								.parseColor("#62503b"));
					} else if (_width5 < touchX && touchX < _width6) {
						schedule_ImageView_DeleteIcon.setBackgroundColor(Color
								.parseColor("#d8a56b"));
						schedule_primarytask_button.setBackgroundColor(Color
								.parseColor("#62503b"));
						schedule_majortask_button.setBackgroundColor(Color
								.parseColor("#62503b"));
						schedule_plog_button.setBackgroundColor(Color
								.parseColor("#62503b"));
						schedule_google_cal_button.setBackgroundColor(Color
								.parseColor("#62503b"));
						schedule_sms_button.setBackgroundColor(Color
								.parseColor("#62503b"));
					}
				}

				else {
					// Outside the icon area all six icons show the unhighlighted colour.
					schedule_primarytask_button.setBackgroundColor(Color
							.parseColor("#62503b"));
					schedule_majortask_button.setBackgroundColor(Color
							.parseColor("#62503b"));
					schedule_plog_button.setBackgroundColor(Color
							.parseColor("#62503b"));
					schedule_google_cal_button.setBackgroundColor(Color
							.parseColor("#62503b"));
					schedule_sms_button.setBackgroundColor(Color
							.parseColor("#62503b"));
					schedule_ImageView_DeleteIcon.setBackgroundColor(Color
							.parseColor("#62503b"));
				}

				// Consumes every drag move so the ScrollView does not scroll under the finger;
				// other events that reach here return false below.
				return true;
			}
			return false;
		}

		case R.id.schedule_HorizontalScrollView_IconMenu: {

			// Touches on the icon strip only clear focus and return false, so the strip can still
			// scroll.
			changeImageAsUnFocused(v.getId());
			return false;
		}

		default: {
			// Any other view: pressing shows its focused image and releasing clears it, then
			// navigates according to the view's id.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				changeImageAsFocused(v.getId());
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				changeImageAsUnFocused(v.getId());

				Intent intent;
				switch (v.getId()) {
				case R.id.schedule_LinearLayout_MainMenu:

					// The schedule database adapter is closed and cleared before leaving for the
					// main screen.
					if (m_DBAdapter_Schedule != null) {
						m_DBAdapter_Schedule.close();
						m_DBAdapter_Schedule = null;
					}
					intent = new Intent(this, Main.class);
					intent.putExtra("VIEW", 1);
					intent.putExtra("YEAR", m_Year);
					intent.putExtra("MONTH", m_Month);
					intent.putExtra("DAY", m_Day);
					startActivity(intent);
					finish();

					break;
				case R.id.schedule_LinearLayout_Calendar:
					// Calendar
					intent = new Intent(this, ScheduleMonthly.class);
					intent.putExtra("YEAR", m_Year);
					intent.putExtra("MONTH", m_Month);
					intent.putExtra("DAY", m_Day);
					intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
					startActivity(intent);
					finish();
					break;
				case R.id.schedule_LinearLayout_Regist:
					// Regist
					intent = new Intent(this, ScheduleRegistration.class);
					// This branch does not call finish(), so this screen stays beneath the
					// registration screen; HOUR is the 12-hour value paired with AM_PM.
					intent.putExtra("CALENDAR", "Franklin Planner");
					intent.putExtra("YEAR", m_Year);
					intent.putExtra("MONTH", m_Month);
					intent.putExtra("DAY", m_Day);
					intent.putExtra("TIME", m_Current_Calendar.get(Calendar.HOUR));
					intent.putExtra("AM", m_Current_Calendar.get(Calendar.AM_PM));
					startActivity(intent);
					break;
				case R.id.schedule_Button_PrimaryTaskIcon:
					intent = new Intent(this, PrimaryTask.class);
					intent.putExtra("YEAR", m_Year);
					intent.putExtra("MONTH", m_Month);
					intent.putExtra("DAY", m_Day);
					intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
					startActivity(intent);
					Schedule.this.finish();
					break;

				case R.id.schedule_Button_MajorTaskIcon:
					intent = new Intent(this, MajorTask.class);
					startActivity(intent);
					Schedule.this.finish();
					break;

				case R.id.schedule_Button_PlogIcon:
					intent = new Intent(this, Plog.class);
					intent.putExtra("YEAR", m_Year);
					intent.putExtra("MONTH", m_Month);
					intent.putExtra("DAY", m_Day);
					intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
					startActivity(intent);
					Schedule.this.finish();
					break;

				case R.id.schedule_Button_GoogleIcon:
					Toast.makeText(this,
							getString(R.string.Schedule_Drag_Google),
							Toast.LENGTH_SHORT).show();
					break;

				case R.id.schedule_Button_SmsEmailIcon:

					Toast.makeText(this,
							getString(R.string.primaryTask_Drag_Share),
							Toast.LENGTH_SHORT).show();
					break;

				case R.id.schedule_ImageView_DeleteIcon:

					// The deletion screen opens only when there is something to delete: time-table
					// entries, list entries beyond m_Count_Holiday, or, for an empty table,
					// all-day entries beyond m_Count_Holiday.
					if ((m_IsTimeTableView && m_ScheduleTableCnt != 0)
							|| (!m_IsTimeTableView
									&& m_ScheduleListCnt - m_Count_Holiday > 0)
							|| (m_IsTimeTableView && m_ScheduleTableCnt == 0
									&& Allday_List_View - m_Count_Holiday > 0)) {

						intent = new Intent(this, ScheduleDeletion.class);
						intent.putExtra("YEAR", m_Year);
						intent.putExtra("MONTH", m_Month);
						intent.putExtra("DAY", m_Day);
						startActivity(intent);
					} else {
						Toast.makeText(
								this,
								getString(R.string.nothing_delete_will_schedule),
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}
		}
		// Runs after every branch that breaks rather than returns: while a drag is in icon-menu
		// mode outside full-screen, the finger trace follows the touch. In the icon area (230 dp
		// from the bottom, or 280 dp with an all-day list), a touch left of 40 dp or right of 250
		// dp starts a self-restarting horizontal timer, and anywhere else cancels it.
		if (event.getAction() == MotionEvent.ACTION_MOVE
				&& m_IsReachedToIconMenu
				&& !m_IsFullScreenMode) {

			m_ImageView_FingerTrace.setVisibility(View.VISIBLE);
			AbsoluteLayout.LayoutParams paramimage = (AbsoluteLayout.LayoutParams) m_ImageView_FingerTrace.getLayoutParams();
			paramimage.x = (int) x - (int) (45 * density);
			paramimage.y = (int) y + (int) (35 * density);
			if (Allday_List_View != 0)
				paramimage.y = paramimage.y + (int) (50 * density);
			m_ImageView_FingerTrace.setLayoutParams(paramimage);

			if (Allday_List_View == 0 && touchY > height - (int) (230 * density)) {
				if (touchX < (int) (40 * density)) {

					m_CountDownTimer_Hor_Scroll = new CountDownTimer(m_MillisInFuture, m_CountDownInterval) {
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {
							m_CountDownTimer_Hor_Scroll.start();
						}
					};
					m_CountDownTimer_Hor_Scroll.start();

				} else if (touchX > (int) (250 * density)) {
					m_CountDownTimer_Hor_Scroll = new CountDownTimer(m_MillisInFuture, m_CountDownInterval) {
						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {
							m_CountDownTimer_Hor_Scroll.start();
						}
					};
					m_CountDownTimer_Hor_Scroll.start();

				}
				else {
					if (m_CountDownTimer_Hor_Scroll != null) {
						m_CountDownTimer_Hor_Scroll.cancel();
					}

				}
			}
			else if (Allday_List_View != 0
					&& touchY > height - (int) (280 * density)) {
				if (touchX < (int) (40 * density)) {

					m_CountDownTimer_Hor_Scroll = new CountDownTimer(
							m_MillisInFuture, m_CountDownInterval) {
						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {
							m_CountDownTimer_Hor_Scroll.start();
						}
					};
					m_CountDownTimer_Hor_Scroll.start();

				} else if (touchX > (int) (250 * density)) {

					m_CountDownTimer_Hor_Scroll = new CountDownTimer(
							m_MillisInFuture, m_CountDownInterval) {
						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {
							m_CountDownTimer_Hor_Scroll.start();
						}
					};
					m_CountDownTimer_Hor_Scroll.start();

				}

				else {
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
			// Any event that is not an icon-menu drag hides the finger trace.
			m_ImageView_FingerTrace.setVisibility(View.GONE);

		}

		return true;
	}
}
