package com.weltelor.fpactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.weltelor.fpactivity.manager.db.ScheduleManager;
import com.weltelor.fpactivity.utils.ApplicationBase;

import java.util.ArrayList;
import java.util.Calendar;

public class Schedule extends BaseActivity implements CalendarsColumns, EventsColumns, View.OnTouchListener,
			View.OnClickListener
{
	private Context m_Context = Schedule.this;

	private static float density;

	private ScheduleMultiAdapter m_ScheduleMultiAdapter;

	private Calendar m_Current_Calendar;

	private ScheduleRepeat m_ScheduleRepeat;

	private CountDownTimer m_CountDownTimer;
	private CountDownTimer m_CountDownTimer_Hor_Scroll;

	private int Allday_List_View;
	private int m_Count_Holiday = 0;
	private int DBScheduleCnt;
	private int m_ScheduleListCnt = 0;
	private int m_Year;
	private int m_Month;
	private int m_Day;

	private long m_MillisInFuture;
	private long m_CountDownInterval;

	private boolean m_IsFullScreenMode;

	private String[] m_Phonedatakey;

	private ArrayList<ScheduleListItem> m_ArrayList_ScheduleItem;

	private ScheduleManager m_Schedule_DB[];

	private Long[] m_RowIds;

	private ListView m_ListView_Schedule;

	private LinearLayout m_Linearlayout_Allday;
	private LinearLayout schedule_primarytask_button;
	private LinearLayout schedule_majortask_button;
	private LinearLayout schedule_plog_button;
	private LinearLayout schedule_sms_button;
	private LinearLayout schedule_google_cal_button;
	private LinearLayout schedule_ImageView_DeleteIcon;

	private TextView m_Schedule_TextView_ScheduleView;
	private TextView fullscreenmode_titleday;
	private TextView m_ImageView_FingerTrace;

	/**
	 * Sizes the all-day area by row count: 31dp per row, at most three rows. A count of 0 or less
	 * leaves the height as it was.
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

	private void fillData_List()
	{
		// Both counters are reset here because this method rebuilds the whole list for the chosen
		// day each time it runs.
		m_ScheduleListCnt = 0;
		m_Count_Holiday = 0;

		clearScreen();

		m_Schedule_TextView_ScheduleView.setText(" : " + getString(R.string.ScheduleList));

		m_Linearlayout_Allday.setVisibility(View.GONE);

		fullscreenmode_titleday.setText(String.valueOf(m_Year) + getString(R.string.calendar_year) + String.valueOf(m_Month + 1) + getString(R.string.calendar_month) + String.valueOf(m_Day) + getString(R.string.calendar_day));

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
			// Repeating entries are listed only on dates isRepeatDate accepts for them. Other
			// entries are listed without a date check.
			if (m_Schedule_DB[i].Repeat > 0)
			{
				m_ScheduleRepeat = new ScheduleRepeat(m_Context);

				if (!m_ScheduleRepeat.isRepeatDate(m_Schedule_DB[i], m_Year, m_Month, m_Day))
				{
					continue;
				}
			}

			boolean start_Day_Date = false;
			boolean end_Day_Date = false;
			boolean multi_Day_Date = false;

			// m_RowIds and m_Phonedatakey are filled by the count of entries shown, while each
			// list item keeps i, the index into m_Schedule_DB, so the two numberings differ once a
			// repeat entry is skipped.
			m_RowIds[m_ScheduleListCnt] = m_Schedule_DB[i].ID;

			m_Phonedatakey[m_ScheduleListCnt] = m_Schedule_DB[i].Phonedatakey;

			String strStartTime = m_Schedule_DB[i].StartTime;
			String strEndTime = m_Schedule_DB[i].EndTime;

			// The first eight characters of StartTime and EndTime are compared as a date key, and
			// characters 8 to 12 are read as hour and minute, so both strings must be at least 12
			// characters long or substring throws.
			if (!strStartTime.substring(0, 8).equals(strEndTime.substring(0, 8)))
			{
				// m_Month is zero-based, hence the +1. The key only matches when the month and day
				// each come out as two digits, e.g. year 2012, m_Month 2, day 5 giving "20120305".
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

			if (DateFormat.is24HourFormat(getBaseContext()))
			{
				// In 24-hour mode the marker is empty, so the label still begins with "[ " and a
				// space.
				AmPm = "";
				AmPmEnd = "";
			}
			else
			{
				// 12-hour display: 13:05 becomes "PM 01:05", 12 stays 12 with PM, and 0 stays 00
				// with AM.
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
				// A multi-day entry shows only its start time on its first day and only its end
				// time on its last day. Days in between get no time label.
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

			// A Color of 0 means no custom background, so null is passed to the list item.
			if (m_Schedule_DB[i].Color != 0)
			{
				Background = String.valueOf(m_Schedule_DB[i].Color);
			}
			else
			{
				Background = null;
			}

			m_ArrayList_ScheduleItem.add(new ScheduleListItem(i, CommOption, Content, bRepeat, Background, Category));

			// Counts every listed entry whose AccessLevel is not 700.
			if (m_Schedule_DB[i].AccessLevel != 700)
			{
				m_Count_Holiday++;
			}

			m_ScheduleListCnt++;
		}

		m_ListView_Schedule = (ListView) findViewById(R.id.schedule_ListView_List);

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
						// Repeating entries go through a dialog instead of opening the editor
						// directly: dialog 1 for local entries and dialog 6 for Google ones.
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
						// Entries from Google Calendar can be edited only when AccessLevel is 700;
						// any other level just shows a toast.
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

					// Calendar.HOUR is 0 to 11, so AM_PM is sent with it to fix the hour.
					intent.putExtra("TIME", m_Current_Calendar.get(Calendar.HOUR));
					intent.putExtra("AM", m_Current_Calendar.get(Calendar.AM_PM));

					startActivity(intent);
				}
			}
		});

		m_ListView_Schedule.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id)
			{
				// Returning true consumes the long press, so no drag starts in full-screen mode or
				// on a blank row.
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

				// The drag is handled by a touch listener put on the whole list and removed again
				// on ACTION_UP, so each long press gets a fresh one bound to that entry.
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
						// Places the finger-trace view 45dp left of and 35dp below the touch
						// point.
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
							// The action bar counts as the bottom 230dp of the screen height.
							if (g > (nDeviceHeight - (int) (density * 230)))
							{
								if (f < (int) (40 * density))
								{
									// Each ACTION_MOVE in the left 40dp or past 250dp builds a
									// timer whose onFinish starts it again, so it keeps firing
									// until cancel() is called when the finger leaves that band or
									// lifts.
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

								// The comparisons are strict, so a finger exactly on a column
								// boundary highlights nothing and triggers nothing. Example: at
								// 480px wide each column is 80px, and x = 80 matches no branch.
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

							// On release the area test includes the boundary, while on ACTION_MOVE
							// it does not, so a release exactly at the threshold runs an action
							// that was never highlighted.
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

									// Export to Google is tried for Google entries and for local
									// entries whose AccessLevel is not 200; a false result shows a
									// toast.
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

		// Counts how many 30dp rows fit below a 100dp header in full-screen mode or 110dp
		// otherwise. Example: 800px tall at density 1.5 gives (800 - 165) / 45 = 14 rows after
		// integer division.
		AccessLevel_GuessBook = (nDeviceHeight - (int) ((ScheduleHour) * density)) / (int) (30.0f * density);

		// Fills the visible area with blank rows, or adds just one when entries already fill it,
		// so there is always an empty row to tap for a new entry.
		if (m_ScheduleListCnt < AccessLevel_GuessBook)
		{
			for (ViewCnt = m_ScheduleListCnt; ViewCnt < AccessLevel_GuessBook; ViewCnt++)
			{
				// Blank rows carry index -1 and null content; the click handlers test for null
				// content to tell them apart from real entries.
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
}
