package com.weltelor.fpactivity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.manager.db.GoogleCalendarDB;
import com.weltelor.fpactivity.manager.db.ScheduleManager;
import com.weltelor.fpactivity.utils.SystemDateFormat;
import java.util.Calendar;

public class Schedule extends BaseActivity implements CalendarsColumns, EventsColumns, View.OnTouchListener,	View.OnClickListener {

	private LinearLayout[] m_button_layout;
	/**
	 * Read once when the activity is constructed, and used to choose which calendar columns are
	 * written.
	 */
	private final int SDK_VERSION = Build.VERSION.SDK_INT;
	private Context m_Context = this;
	private int m_ScheduleTableCnt = 0;
	private boolean m_IsReachedToIconMenu;
	private Calendar m_Calendar;
	private int m_Year, m_Month, m_Day;
	private DBAdapter m_DBAdapter_Schedule;
	private int DBScheduleCnt;
	private Long[] m_RowIds;
	private Long[] m_RowIds_Allday;
	private String[] m_Phonedatakey;
	private String[] m_Phonedatakey_Allday;
	private static int m_SelectedDialogItem;
	private String[] m_EditSelectionStrs;
	private String[] m_DeleteSelectionStrs;
	private String[] m_EditSelectionStrs_google;
	private String[] m_GoogleExportStrs;

	private ScheduleManager[] m_Schedule_DB;

	private void arrayset() {
		m_Calendar.set(m_Year, m_Month, m_Day);

		// 요약뷰 테이블을 구성하는 총 개수를 구한다.
		ScheduleCount ScheduleCountClass = new ScheduleCount(m_Context,
				m_Calendar, 5);
		m_Schedule_DB = ScheduleCountClass.getScheduleDB();
		DBScheduleCnt = ScheduleCountClass.getScheduleCnt();

		// All four arrays are sized to the schedule count of the day set above.
		m_RowIds = new Long[DBScheduleCnt];
		m_RowIds_Allday = new Long[DBScheduleCnt];
		m_Phonedatakey = new String[DBScheduleCnt];
		m_Phonedatakey_Allday = new String[DBScheduleCnt];

		// Sorting must follow the assignment of m_Schedule_DB and DBScheduleCnt, because the sort
		// reads both.
		select_sort(m_Schedule_DB, DBScheduleCnt);

		Log.i("BaseActivity", String.format("DBScheduleCnt===%d", DBScheduleCnt));

	}

	// Selection sort by ButtonStart_Y, ascending
	private void select_sort(ScheduleManager schedule[], int count) {
		int i, j;
		int min;
		int minIndex;
		// t[0] holds the smallest entry found so far in this pass, so it can be swapped into
		// position i.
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

	private void clearScreen() {

		AbsoluteLayout absoluteLayout;
		absoluteLayout = (AbsoluteLayout) findViewById(R.id.schedule_AbsoluteLayout);

		// Only the first m_ScheduleTableCnt layouts are removed. Resetting the count to 0 makes a
		// second call a no-op.
		for (int i = 0; i < m_ScheduleTableCnt; i++) {
			absoluteLayout.removeView(m_button_layout[i]);
		}
		m_ScheduleTableCnt = 0;

	}

	
	
	@Override
	public void onClick(View arg0) {
		// No view ids are handled, so every click falls through.
		switch (arg0.getId()) {

		default:
			break;
		}
	}

	private void onCreateDialog(int id, final int index) {
		// The row id, key and calendar flag are copied now, so the listeners below act on the row
		// that was tapped even if m_Schedule_DB is rebuilt before the user answers.
		final Long Dlg_RowId = m_Schedule_DB[index].ID;
		final String Dlg_PhoneDataKey = m_Schedule_DB[index].Phonedatakey;
		final boolean isgooglecalendar = m_Schedule_DB[index].isGoogleCalendar;

		// Reset before every dialog because the single-choice lists preselect item 0 but only
		// report a change, so a positive button pressed without touching the list must read 0, not
		// a value left over from an earlier dialog. The field is static, so it is shared by every
		// instance of this activity.
		m_SelectedDialogItem = 0;
		switch (id) {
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
								// Item 0 edits one occurrence, item 1 edits the whole series, and
								// any later item uses mode 3.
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

								
								// The chosen mode is passed to ScheduleRegistration as intent
								// flags 2, 3 or 4, so both sides must use the same values.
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

			case 2: { // single schedule delete
				// Google events are deletable here only when AccessLevel is 700; any other level
				// shows a toast and opens no dialog.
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

									// Local rows are not removed: they are flagged IsDelete=1 with
									// a fresh ModifyTime. The key is quoted and its single quotes
									// are doubled so that it stays one SQL string literal.
									if (!isgooglecalendar) {
										ContentValues val = new ContentValues();
										String WhereClause = null;
										val.put("ModifyTime",
												SystemDateFormat.getSystemNow());
										val.put("IsDelete", 1);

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
								// Item 0 deletes one occurrence, item 1 deletes the whole series,
								// and any later item uses mode 2. The view refreshes and the toast
								// shows whatever was picked.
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
			
			case 5: { // export to a Google calendar
				AlertDialog.Builder DeleteBuilderItem = new AlertDialog.Builder(
						this);
				DeleteBuilderItem.setTitle(getString(R.string.schedule_google_export));
				DeleteBuilderItem.setCancelable(true);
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

								// Finds the position of the tapped row in m_Schedule_DB by
								// matching id and key, so the export reads its fields from that
								// position.
								for (LopCnt = 0; LopCnt < DBScheduleCnt; LopCnt++) {
									if (m_Schedule_DB[LopCnt].ID == Dlg_RowId
											&& m_Schedule_DB[LopCnt].Phonedatakey == Dlg_PhoneDataKey)
										break;
								}
								// Finds the calendar whose name matches the chosen list entry, and
								// its CalID becomes calendar_id.
								for (i = 0; i < GoogleCalendarDB.calcnt; i++) {
									if (m_GoogleExportStrs[m_SelectedDialogItem] == GoogleCalendarDB.CalName[i])
										break;

								}

								values.put("calendar_id",
										GoogleCalendarDB.CalID[i]);
								values.put("title",
										m_Schedule_DB[LopCnt].Content);

								c0 = Calendar.getInstance();
								// StartTime is read as fourteen digits: year in characters 0-4,
								// month 4-6, day 6-8, hour 8-10, minute 10-12, second 12-14.
								// Calendar months start at 0, so a month of "03" is set as 2. A
								// shorter string makes substring throw.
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

								// c1 starts as a copy of c0, and every date and time field is then
								// overwritten from EndTime.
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

								// All-day events are written from 09:00 on the start date to 09:00
								// on the day after the end date, tagged UTC. For a single-day
								// event, dtend is therefore exactly one day after dtstart.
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
									// Timed events keep the parsed wall-clock time and are tagged
									// with this fixed zone rather than the device zone.
									values.put("eventTimezone", "Asia/Seoul");
								}
								values.put("allDay",
										m_Schedule_DB[LopCnt].Allday);
								values.put("eventStatus", 1);
								// These two columns are only put on SDK versions below 14.
								if (SDK_VERSION < 14) {
									values.put("visibility", 0);
									values.put("transparency", 0);
								}
								values.put("hasAlarm", 0);
								values.put("hasAttendeeData", 1);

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
								// Only the first choice edits the whole series, but every path
								// ends in fillData_TimeTable().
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
								// The cancel button also sets m_IsReachedToIconMenu before
								// refreshing. The back-key cancel path below does not set it.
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

								// Only the first choice switches CALENDAR to the event's calendar
								// and adds GOOGLE_ID and flag 1. Any other choice starts
								// registration with the default CALENDAR value.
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
}
