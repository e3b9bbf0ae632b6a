/*
 * Lists the tasks of one selected day from the PrimaryTask table: one-off rows match by TaskDate,
 * repeating series are tested by getRepeatDate, and days hidden by Mask rows are skipped. The date
 * sits in static fields that header swipes, the calendar popup and updateToday change, and each
 * change ends in set_date and fillData. onCreate opens the database before wiring views, and
 * onResume calls fillData, so the list is rebuilt whenever the screen returns. Dragging a
 * long-pressed row onto the bottom icon strip converts, shares or deletes it, and the sort column
 * is kept in a PrimaryTaskSetting.db text file.
 */
package com.weltelor.fpactivity21demo;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelor.fpactivity21demo.manager.db.DBAdapter;
import com.weltelor.fpactivity21demo.utils.ApplicationBase;
import com.weltelor.fpactivity21demo.utils.SystemDateFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Every view registered with setOnTouchListener(this) lands in the single onTouch method, which
 * branches on the view id.
 */
public class PrimaryTask extends BaseActivity implements View.OnTouchListener,
		CalendarsColumns, EventsColumns {

	/**
	 * Codes passed between screens: ACTIVITY_CREATE_BY_PRIMARY is added as an intent flag when a
	 * dragged task opens another registration screen, ACTIVITY_DELAY is the request code for the
	 * postpone date popup, and ACTIVITY_DELETE, ACTIVITY_DELETE_AFTER and ACTIVITY_EDIT_ONE select
	 * the branch taken in EditOneData.
	 */
	private static final int ACTIVITY_CREATE = 0;
	private static final int ACTIVITY_CREATE_BY_PRIMARY = 10;// Primary task
	private static final int ACTIVITY_CREATE_BY_SCHEDULE = 11;// Schedule
	private static final int ACTIVITY_CREATE_BY_PLOG = 12;// Plog
	private static final int ACTIVITY_CREATE_BY_MAJOR = 13;// Major task
	private static final int ACTIVITY_DELETE = 7;
	private static final int ACTIVITY_EDIT = 1;
	private static final int ACTIVITY_EDIT_ONE = 2;
	private static final int ACTIVITY_EDIT_ALL = 3;
	private static final int ACTIVITY_EDIT_AFTER = 4;
	private static final int ACTIVITY_DELETE_AFTER = 5;
	private static final int ACTIVITY_DELAY = 6;

	/**
	 * Compared against the plain view tag set in MultiAdapter.getView: a tag of 0 on the priority
	 * cell opens the priority dialog, and 1 on the status icon or its box opens the status dialog.
	 */
	private static final int DIALOG_SELECT_PRIORITY = 0;
	private static final int DIALOG_SELECT_STATUS = 1;
	/**
	 * Types for the delete dialog inside the drag listener; their values overlap the dialog
	 * constants above, but the two sets are switched on in different places.
	 */
	private static final int DELETE_DIALOG = 0;
	private static final int DELETE_DIALOG_REPEAT = 1;
	/**
	 * Codes for updateToday, whose switch tests the literals 1, 2 and 3, so these values must stay
	 * in step with those cases.
	 */
	private static final int m_Today = 1;
	private static final int m_PreviousDay = 2;
	private static final int m_NextDay = 3;

	/**
	 * Sort modes for fillData; m_FillDataType is static, so the last mode chosen carries into the
	 * next instance of this activity unless init reads a different one from the settings file.
	 */
	private static final int FILLDATA_NONE = 0;
	private static final int FILLDATA_STATUS = 1;
	private static final int FILLDATA_PRIORITY = 2;
	private static final int FILLDATA_CONTENT = 3;

	private Context m_ContextThis = this;
	/**
	 * Public static copies of the ids and keys of the real rows, rebuilt at the end of every
	 * fillData with exactly m_Cnt entries.
	 */
	public static Long[] m_DeleteRowIds;
	public static String[] m_DeletePhoneDataKey;
	/**
	 * The list holds real rows first and blank padding rows after them; m_RowIds and
	 * m_PhoneDataKey are sized to the cursor count and filled only below index m_Cnt, so a list
	 * position maps to a database row only when its content is not empty.
	 */
	private ArrayList<ListItem> m_ArrayList_PrimaryItem;
	private MultiAdapter m_MultiAdapter;
	private Long[] m_RowIds;
	private String[] m_PhoneDataKey;
	private DBAdapter m_DBAdapter;
	/**
	 * Shared by every query in this class and reassigned each time; startManagingCursor is called
	 * on each one so the activity tracks it.
	 */
	private Cursor m_Cursor;
	private ListView m_ListView;
	private LinearLayout LinearLayoutCompass;
	private LinearLayout LinearLayoutCalenda;
	private LinearLayout LinearLayoutWrite;
	private ImageView ImageViewCompass;
	private ImageView ImageViewCalenda;
	private ImageView ImageViewWrite;
	private LinearLayout m_LinearLayout_Title;
	private RelativeLayout m_LinearLayout_Day;
	private LinearLayout m_MainLayout;
	private LinearLayout m_HorizontalScrollView;
	private TextView m_Calendar_info;
	private TextView m_ImageView_FingerTrace;
	/**
	 * Screen density from onCreate, used to turn dp sizes such as 30, 40, 110 and 230 into pixels.
	 */
	private static float density;
	/**
	 * Passed to ContentValues.put to write an SQL NULL into date columns.
	 */
	private String m_nullValue = null;

	private String[] m_EditSelectionStrs = null;
	private String[] m_DeleteSelectionStrs = null;
	private int m_SelectedDialogItem = 0;

	private String[] m_DaysOfWeek = null;

	/**
	 * The selected date is shared across instances because it is static; m_Month is zero-based
	 * like Calendar.MONTH, which is why getTaskDate and the postpone text add 1 to it. m_Cnt
	 * counts the real rows that fillData kept.
	 */
	private static int m_Year;
	private static int m_Month;
	private static int m_Day;
	private static int m_Cnt;
	private static int m_DayOfWeek;

	/**
	 * Month lengths indexed by zero-based month; February is written by getFebDays at the start of
	 * every updateToday, before any lookup.
	 */
	private int[] m_DaysOfMonth = { 31, 0, 31, 30, 31, 30, 31, 31, 30, 31, 30,
			31 };

	/**
	 * Row chosen for postponing in the status dialog, held here while CalendarPopup is open and
	 * read by postponeData once onActivityResult gets ACTIVITY_DELAY.
	 */
	private Long m_DelayRowId;
	private String m_DelayPhoneDataKey;

	private Calendar m_Calendar;
	private Calendar m_Today_Calendar;
	/**
	 * Built when the activity is constructed and reset to now only by updateToday(m_Today); its
	 * hour and AM_PM are sent as TIME and AM extras, and getRepeatDate clones it, so both dates
	 * compared there share its time of day.
	 */
	private Calendar Base_Calendar = Calendar.getInstance();

	/**
	 * Set by an upward swipe on the list header; while true, long-press dragging is ignored and
	 * fillData sizes the padding for the taller list.
	 */
	private boolean m_IsFullView = false;

	private String[] m_Priorities = null;

	private String[] m_Statuses = null;

	/**
	 * Filled from the tapped row when a priority or status dialog opens, then overwritten by the
	 * choice; EditOneData with ACTIVITY_EDIT_ONE reads both, so the field not being changed keeps
	 * the row's stored value.
	 */
	private int m_Dlg_priority;
	private int m_Dlg_status;

	private TextView textview_Date;
	private TextView textview_Day;

	private LinearLayout primaryTask_Schedule;
	private LinearLayout primaryTask_MajorTask;
	private LinearLayout primaryTask_Plog;
	private LinearLayout primaryTask_SMS_Email;
	private LinearLayout primaryTask_Delete;

	/**
	 * Status values written by postponeData: 4 on the task left behind, which fillData draws with
	 * the postpone icon, and 6 on the copy moved to the new date, which matches no icon case.
	 */
	private final int m_POSTPONE_VALUE = 4;
	private final int m_STATUS_VALUE = 6;

	/**
	 * Drag timers: m_CountDownTimer is recreated on each move into a bottom corner and restarts
	 * itself from onFinish until cancelled, with a 1 ms length and interval, and its ticks do
	 * nothing. m_CountDownTimer_Calenda fires once after 800 ms for the long press on the date
	 * header.
	 */
	private CountDownTimer m_CountDownTimer;
	private long m_MillisInFuture = 1;
	private long m_CountDownInterval = 1;
	private CountDownTimer m_CountDownTimer_Calenda;
	/**
	 * True from ACTION_DOWN on the date header until the long press fires or the finger lifts;
	 * ACTION_UP acts on swipes only while it is still true.
	 */
	private boolean m_bCountDownTimer;

	private float m_XAtDown; // 디스플레이
	private float m_XAtUp;
	private float m_YAtDown;
	private float m_YAtUp;
	private int m_DB_Count = 0;

	/**
	 * Built by fillData and passed as the ORDER BY text; null requests no ordering.
	 */
	public static String OrderBy;
	/**
	 * One toggle per sortable column, where 1 means ascending and 0 descending; setorderby flips
	 * the tapped one and zeroes the others, and init restores them from the settings file.
	 */
	private int status_orderbytoggle = 0;
	private int priority_orderbytoggle = 0;
	private int content_orderbytoggle = 0;
	static private int m_FillDataType = FILLDATA_NONE;
	private Calendar m_CalendarWeek = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		isArmCheck = false;
		super.onCreate(savedInstanceState);

		// Resource arrays are indexed by stored numbers: m_Priorities by the Priority column,
		// m_Statuses by the status dialog position, and the edit and delete selections by the
		// dialog item that picks a branch.
		m_EditSelectionStrs = getResources().getStringArray(
				R.array.m_PrimaryModify);
		m_DeleteSelectionStrs = getResources().getStringArray(
				R.array.m_PrimaryDel);
		m_DaysOfWeek = getResources().getStringArray(R.array.DaysOfWeek);
		m_Priorities = getResources().getStringArray(R.array.m_Priorities);
		m_Statuses = getResources().getStringArray(R.array.m_Status);

		// Runs before setContentView and may start PrimaryTaskUncompletion on top of this screen,
		// at most once per day.
		this.checkuncompletion();

		setContentView(R.layout.primary_task);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		density = outMetrics.density;

		// The database must be open before the list listeners and fillData query it; fillData is
		// not called here but from onResume, which follows onCreate.
		openDB();

		m_ListView = (ListView) findViewById(android.R.id.list);

		Intent intent_PT = getIntent();
		// Missing extras fall back to fixed defaults; MONTH is treated as zero-based, since
		// getTaskDate adds 1 when it builds the date key.
		m_Year = intent_PT.getIntExtra("YEAR", 2010);
		m_Month = intent_PT.getIntExtra("MONTH", 7);
		m_Day = intent_PT.getIntExtra("DAY", 13);
		m_DayOfWeek = intent_PT.getIntExtra("DAY_OF_WEEK", 3);

		textview_Date = (TextView) findViewById(R.id.primaryTask_TextView_Date);
		textview_Day = (TextView) findViewById(R.id.primaryTask_TextView_Day);

		m_Calendar_info = (TextView) findViewById(R.id.calendar_info);
		m_Calendar_info.setOnTouchListener(this);

		m_LinearLayout_Day = (RelativeLayout) findViewById(R.id.primaryTask_RelativLayout_Date2);
		m_LinearLayout_Day.setOnTouchListener(this);

		m_LinearLayout_Title = (LinearLayout) findViewById(R.id.primaryTask_LinearLayout_Title);
		m_LinearLayout_Title.setOnTouchListener(this);

		m_HorizontalScrollView = (LinearLayout) findViewById(R.id.primaryTask_HorizontalScrollView_IconMenu);
		m_HorizontalScrollView.setOnTouchListener(this);

		m_ImageView_FingerTrace = (TextView) findViewById(R.id.primaryTask_ImageView_Finger_Trace);
		m_ImageView_FingerTrace.setVisibility(View.GONE);

		m_MainLayout = (LinearLayout) findViewById(R.id.mainLayout);

		findViewById(R.id.primaryTask_LinearLayout_Title_Status)
				.setOnTouchListener(this);
		findViewById(R.id.primaryTask_LinearLayout_Title_Priority)
				.setOnTouchListener(this);
		findViewById(R.id.primaryTask_TextView_Title).setOnTouchListener(this);

		// Order matters: set_date needs the header views found above, init restores the sort mode
		// used by the first fillData, and handleButton finds the icon strip views that the drag
		// listener and the focus colours use.
		set_date();
		init();
		handleList();
		handleButton();

		// 본인인증 기능
		if (intent_PT.getIntExtra("CHECK", 0) == 1) {
			// PlannerAccount is started only when the caller passed CHECK=1 and the lock is
			// enabled with a stored password; onActivityResult finishes this screen if it returns
			// RESULT_CANCELED.
			PlannerAccountManager _PlannerAccountManager = new PlannerAccountManager(
					m_ContextThis);
			if (_PlannerAccountManager.getLock()) {
				if (_PlannerAccountManager.getPW() == null)
					return;

				Intent intent = new Intent(m_ContextThis, PlannerAccount.class);
				intent.putExtra("MODE", 1);

				startActivityForResult(intent,
						PlannerAccount.class.hashCode());
			}
		}

	}

	private void init() {
		m_bCountDownTimer = false;
		m_ContextThis = this;
		// Long press on the date opens the calendar popup
		m_CountDownTimer_Calenda = new CountDownTimer(800, 1) { // 시간(millisInFuture),
																// 간격시간(countDownInterval)
			public void onTick(long millisUntilFinished) { // 시간차 간길마다 활출
			}

			// Fires only if the finger stays on the date header for 800 ms; clearing the flag
			// first keeps the following ACTION_UP from also being read as a swipe or a tap.
			public void onFinish() { // 지정시간 경과시
				m_bCountDownTimer = false;

				Intent intent = new Intent(m_ContextThis, CalendarPopup.class);
				intent.putExtra("YEAR", m_Year);
				intent.putExtra("MONTH", m_Month);
				intent.putExtra("DATE", m_Day);
				startActivityForResult(intent, CalendarPopup.class.hashCode());
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		};

		// Restores the sort mode from the settings file line by line. The line holding
		// PRIMARYTASKORDERBY is tested for CONTENT, then STATUS, then PRIORITY, and any ASC in it
		// sets that column's toggle to 1; "DESC" does not contain "ASC", so it leaves 0. For
		// example "PRIMARYTASKORDERBY:STATUS:ASC" gives FILLDATA_STATUS with status_orderbytoggle
		// 1. With no file or no matching line, m_FillDataType keeps its static value.
		byte[] m_ByteData = null;
		String[] m_temp = { "" };
		FileManager m_FileManager = new FileManager(this);

		File temp_File = new File(ApplicationBase.getPath_FILE(this)
				+ "PrimaryTaskSetting.db");
		if (temp_File.exists()) {
			m_ByteData = m_FileManager.loadData("PrimaryTaskSetting.db");
		}

		if (m_ByteData != null) {

			String m_StringData = new String(m_ByteData);
			if (m_StringData.contains("PRIMARYTASKORDERBY")) {
				m_temp = m_StringData.split("\n");

				for (int i = 0; i < m_temp.length; i++) {
					if (m_temp[i].contains("PRIMARYTASKORDERBY")) {
						if (m_temp[i].contains("CONTENT")) {
							m_FillDataType = FILLDATA_CONTENT;
							if (m_temp[i].contains("ASC"))
								content_orderbytoggle = 1;
							else
								content_orderbytoggle = 0;

						} else if (m_temp[i].contains("STATUS")) {
							m_FillDataType = FILLDATA_STATUS;
							if (m_temp[i].contains("ASC"))
								status_orderbytoggle = 1;
							else
								status_orderbytoggle = 0;

						} else if (m_temp[i].contains("PRIORITY")) {
							m_FillDataType = FILLDATA_PRIORITY;
							if (m_temp[i].contains("ASC"))
								priority_orderbytoggle = 1;
							else
								priority_orderbytoggle = 0;

						}

					}
				}
			}
		}
	}

	private void checkuncompletion() { // shows the uncompleted tasks once a day

		// Starts PrimaryTaskUncompletion at most once per calendar day while the setting is on.
		// Today at midnight is compared with the stored date; when today is later, or nothing is
		// stored yet, today's date is saved first and then the screen starts. The month is stored
		// as Calendar.MONTH and parsed straight back into Calendar.set, so both directions agree;
		// parsing at the fixed offsets 0-4, 4-6 and 6-8 needs the saved text to keep that
		// eight-character layout.
		Setting_PrimarytaskSet m_Primarytaskset = new Setting_PrimarytaskSet(
				this);

		if (m_Primarytaskset.getvalue()) { // setting value of completion true
											// or false
			String temp_date, date;
			Calendar temp_calendar;

			// Zeroing the time fields makes compareTo decide by day only; otherwise a later hour
			// on the stored day would count as later than the stored midnight.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, 0);

			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			date = m_Primarytaskset.getdate();

			if (date != null) {

				temp_calendar = (Calendar) calendar.clone();
				temp_calendar.set(Integer.parseInt(date.substring(0, 4)),
						Integer.parseInt(date.substring(4, 6)),
						Integer.parseInt(date.substring(6, 8)));

				temp_calendar.set(Calendar.HOUR_OF_DAY, 0);
				temp_calendar.set(Calendar.MINUTE, 0);
				temp_calendar.set(Calendar.SECOND, 0);
				temp_calendar.set(Calendar.MILLISECOND, 0);

				if (calendar.compareTo(temp_calendar) > 0) {
					temp_date = calendar.get(Calendar.YEAR)
							+ Main.pad(calendar.get(Calendar.MONTH))
							+ Main.pad(calendar.get(Calendar.DATE));
					m_Primarytaskset.setdate(temp_date);
					Intent intent = new Intent(this,
							PrimaryTaskUncompletion.class);
					startActivity(intent);
				}
			} else { // no date stored yet

				temp_date = calendar.get(Calendar.YEAR)
						+ Main.pad(calendar.get(Calendar.MONTH))
						+ Main.pad(calendar.get(Calendar.DATE));
				m_Primarytaskset.setdate(temp_date);
				Intent intent = new Intent(this, PrimaryTaskUncompletion.class);
				startActivity(intent);
			}
		}

	}

	private void openDB() {
		m_DBAdapter = new DBAdapter(this);
		m_DBAdapter.open();
	}

	private void handleList() {

		// A tap on a real row opens PrimaryTaskRegistration for that row, except that a repeating
		// row first asks through the edit dialog; a tap on a blank padding row opens the same
		// screen for a new task on the selected date.
		m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				ListItem p = m_ArrayList_PrimaryItem.get(position);

				final Long mRowId;
				final String PhoneDataKey;

				Intent intent_PT = new Intent(m_ContextThis,
						PrimaryTaskRegistration.class);

				if (p.getContent().length() > 0) {
					mRowId = m_RowIds[position];
					PhoneDataKey = m_PhoneDataKey[position];

					// Rows are matched by both _id and GUIDKey, as throughout this class, and the
					// first row of the result supplies Repeat.
					m_Cursor = m_DBAdapter
							.select("PrimaryTask", new String[] { "_id",
									"Repeat" }, "_id=" + mRowId
									+ " and GUIDKey='"
									+ PhoneDataKey + "'", null, null, null,
									null);

					startManagingCursor(m_Cursor);
					m_Cursor.moveToFirst();
					int Repetition = m_Cursor.getInt(m_Cursor
							.getColumnIndex("Repeat"));

					if (Repetition > 0) {
						onCreateDialog(mRowId, PhoneDataKey);
					} else {
						intent_PT.putExtra("_id", mRowId);

						intent_PT.putExtra("GUIDKey", PhoneDataKey);

						intent_PT.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						startActivity(intent_PT);
					}
				} else {
					intent_PT.putExtra("YEAR", m_Year);
					intent_PT.putExtra("MONTH", m_Month);
					intent_PT.putExtra("DAY", m_Day);
					intent_PT.putExtra("DAY_OF_WEEK", m_DayOfWeek);

					intent_PT.addFlags(0);
					startActivity(intent_PT);
				}
			}

			// The three choices differ only in the flag value added to the intent: the base
			// write-permission flag for item 0, that value plus 1 for item 1, and plus 2 for any
			// other item.
			private void onCreateDialog(final Long mRowId,
					final String PhonDataKey) {

				final Long Dlg_RowId = mRowId;
				final String Dlg_PhoneDataKey = PhonDataKey;

				m_SelectedDialogItem = 0;

				AlertDialog.Builder ab = new AlertDialog.Builder(
						PrimaryTask.this);
				ab
						.setTitle(getString(R.string.primary_repeat_work_edit));
				ab.setItems(m_EditSelectionStrs,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int item) {

								m_SelectedDialogItem = item;

								Intent intent_PT = new Intent(m_ContextThis,
										PrimaryTaskRegistration.class);

								intent_PT.putExtra("_id", Dlg_RowId);

								intent_PT.putExtra("GUIDKey",
										Dlg_PhoneDataKey);

								intent_PT.putExtra("YEAR", m_Year);
								intent_PT.putExtra("MONTH", m_Month);
								intent_PT.putExtra("DAY", m_Day);

								if (m_SelectedDialogItem == 0)
									intent_PT
											.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
								else if (m_SelectedDialogItem == 1)
									intent_PT
											.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION + 1);

								else
									intent_PT
											.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION + 2);

								startActivity(intent_PT);

							}
						});
				AlertDialog alert = ab.create();
				alert.show();
			}

		});

		// A long press starts a drag only for a real row outside full view; it installs a touch
		// listener on the whole list that follows the finger, and ACTION_UP removes that listener
		// again. Returning true keeps the press from also counting as a click.
		m_ListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {

				ListItem p = m_ArrayList_PrimaryItem.get(position);

				// Captured now because the drag listener below uses it after this method has
				// returned, as the new task's content, the share text and the delete message.
				String Subject = p.getContent().toString();
				p.getIcon();
				p.getPriority();

				if (!(p.getContent().length() > 0 && !m_IsFullView))
					return true;

				m_ListView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						float x1_value = event.getX(); // X좌표
						float y1_value = event.getY(); // Y좌표
						m_ImageView_FingerTrace.setVisibility(View.VISIBLE);

						int width = getApplicationContext().getResources()
								.getDisplayMetrics().widthPixels;
						int height = getApplicationContext().getResources()
								.getDisplayMetrics().heightPixels;

						double windowWidth = (double) width;

						// The screen width is cut into five equal bands, one per strip icon. For
						// width 480 the edges are 96, 192, 288, 384 and 480, so x = 200 lies
						// between bb and cc and picks icon 3, the Plog band. The tests are strict,
						// so a point exactly on an edge such as x = 96 matches no icon.
						double aa = ((windowWidth) * 1.0 / 5.0);
						double bb = aa * 2.0;
						double cc = aa * 3.0;
						double dd = aa * 4.0;
						double ee = aa * 5.0;

						if (event.getAction() == MotionEvent.ACTION_MOVE) {

							// Places the finger trace label 45 dp left of and 35 dp below the
							// touch point; the cast requires its parent to use
							// AbsoluteLayout.LayoutParams.
							AbsoluteLayout.LayoutParams paramimage1 = (AbsoluteLayout.LayoutParams) m_ImageView_FingerTrace
									.getLayoutParams();
							paramimage1.x = (int) x1_value - (int) (45 * density); // 디스플레이
																					// 위치조정이미지
																					// 시작점
							paramimage1.y = (int) y1_value + (int) (35 * density); // 디스플레이
																					// 위치조정이미지
																					// 시작점
							m_ImageView_FingerTrace
									.setLayoutParams(paramimage1);

							// The drop zone is the bottom 230 dp of the screen height. With height
							// 800 and density 1.5 the line is 800 - 345 = 455, so only y above 455
							// highlights or triggers an icon.
							if (y1_value > (height - (int) (230 * density))) // 아랫줄
							{

								// Inside the zone, x under 40 dp or over 250 dp starts a fresh
								// self-restarting timer and anywhere between cancels the current
								// one; leaving the zone also cancels it.
								if (x1_value < (int) (40 * density)) { // 좌
									m_CountDownTimer = new CountDownTimer(
											m_MillisInFuture,
											m_CountDownInterval) { // 시간(millisInFuture),
																	// 간격시간(countDownInterval)

										public void onTick(
												long millisUntilFinished) { // 시간차
																			// 간길마다
																			// 활출
										}

										public void onFinish() { // 지정시간 경과시
											m_CountDownTimer.start();
										}
									};
									m_CountDownTimer.start();
								} else if (x1_value > (int) (250 * density)) { // 우

									m_CountDownTimer = new CountDownTimer(
											m_MillisInFuture,
											m_CountDownInterval) { // 시간(millisInFuture),
																	// 간격시간(countDownInterval)

										public void onTick(
												long millisUntilFinished) {
										}

										public void onFinish() {

											m_CountDownTimer.start();
										}
									};
									m_CountDownTimer.start();
								} else {
									if (m_CountDownTimer != null)
										m_CountDownTimer.cancel();
								}

								// Highlights the icon under the finger and resets the other four,
								// so only one band shows the highlight colour at a time.
								if (x1_value < aa) // Icon 1 표시
								{
									primaryTask_Schedule
											.setBackgroundColor(Color
													.parseColor("#d8a56b"));
									primaryTask_MajorTask
											.setBackgroundColor(Color
													.parseColor("#62503b"));
									primaryTask_Plog
											.setBackgroundColor(Color
													.parseColor("#62503b"));
									primaryTask_SMS_Email
											.setBackgroundColor(Color
													.parseColor("#62503b"));
									primaryTask_Delete
											.setBackgroundColor(Color
													.parseColor("#62503b"));

								} else if (aa < x1_value && x1_value < bb) // Icon
																			// 2
																			// 표시
								{

									primaryTask_MajorTask
											.setBackgroundColor(Color
													.parseColor("#d8a56b"));
									primaryTask_Schedule
											.setBackgroundColor(Color
													.parseColor("#62503b"));
									primaryTask_Plog
											.setBackgroundColor(Color
													.parseColor("#62503b"));
									primaryTask_SMS_Email
											.setBackgroundColor(Color
													.parseColor("#62503b"));
									primaryTask_Delete
											.setBackgroundColor(Color
													.parseColor("#62503b"));
								} else if (bb < x1_value && x1_value < cc) // Icon
																			// 3
																			// 표시
								{

									primaryTask_Plog
											.setBackgroundColor(Color
													.parseColor("#d8a56b"));
									primaryTask_Schedule
											.setBackgroundColor(Color
													.parseColor("#62503b"));
									primaryTask_MajorTask
											.setBackgroundColor(Color
													.parseColor("#62503b"));
									primaryTask_SMS_Email
											.setBackgroundColor(Color
													.parseColor("#62503b"));
									primaryTask_Delete
											.setBackgroundColor(Color
													.parseColor("#62503b"));
								} else if (cc < x1_value && x1_value < dd) // Icon
																			// 4
																			// 표시
								{
									primaryTask_SMS_Email
											.setBackgroundColor(Color
													.parseColor("#d8a56b"));
									primaryTask_Schedule
											.setBackgroundColor(Color
													.parseColor("#62503b"));
									primaryTask_MajorTask
											.setBackgroundColor(Color
													.parseColor("#62503b"));
									primaryTask_Plog
											.setBackgroundColor(Color
													.parseColor("#62503b"));
									primaryTask_Delete
											.setBackgroundColor(Color
													.parseColor("#62503b"));
								} else if (dd < x1_value && x1_value < ee) // Icon
																			// 5
																			// 표시
								{
									primaryTask_Delete
											.setBackgroundColor(Color
													.parseColor("#d8a56b"));

									primaryTask_Schedule
											.setBackgroundColor(Color
													.parseColor("#62503b"));
									primaryTask_MajorTask
											.setBackgroundColor(Color
													.parseColor("#62503b"));
									primaryTask_Plog
											.setBackgroundColor(Color
													.parseColor("#62503b"));
									primaryTask_SMS_Email
											.setBackgroundColor(Color
													.parseColor("#62503b"));

								}

							} else {
								if (m_CountDownTimer != null)
									m_CountDownTimer.cancel();
							}

						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							// Lifting ends the drag in every case: the trace hides, the list
							// listener is removed so normal touches work again, and any running
							// corner timer stops.
							m_ImageView_FingerTrace.setVisibility(View.GONE);
							m_ListView.setFocusableInTouchMode(false);
							m_ListView.setOnTouchListener(null);

							if (m_CountDownTimer != null)
								m_CountDownTimer.cancel();

							// A drop above the zone only warns and clears the highlight; nothing
							// is created or deleted.
							if (!(y1_value >= height
									- (int) (230 * density)))
							{
								Toast.makeText(m_ContextThis,
										getString(R.string.WarningIconArea),
										Toast.LENGTH_SHORT).show();

								primaryTask_Schedule
										.setBackgroundColor(Color
												.parseColor("#62503b"));
								primaryTask_MajorTask
										.setBackgroundColor(Color
												.parseColor("#62503b"));
								primaryTask_Plog.setBackgroundColor(Color
										.parseColor("#62503b"));
								primaryTask_SMS_Email
										.setBackgroundColor(Color
												.parseColor("#62503b"));
								primaryTask_Delete
										.setBackgroundColor(Color
												.parseColor("#62503b"));
							} else {
								// Band 1 copies the task into ScheduleRegistration with the
								// selected date, the task text, its row id as POSITION and the
								// hour and AM_PM of Base_Calendar, then closes this screen. Bands
								// 2 and 3 do the same for MajorTaskRegistration and
								// PlogRegistration, the latter without TIME and AM.
								if (x1_value < aa) // Icon 1
								{
									primaryTask_Schedule
											.setBackgroundColor(Color
													.parseColor("#62503b"));

									Intent intent = new Intent(
											PrimaryTask.this,
											ScheduleRegistration.class);

									intent.putExtra("YEAR", m_Year);
									intent.putExtra("MONTH", m_Month);
									intent.putExtra("DAY", m_Day);
									intent.putExtra("DAY_OF_WEEK",
											m_DayOfWeek);

									intent.putExtra("CONTENT", Subject);
									intent.putExtra("POSITION",
											m_RowIds[position]);

									intent.putExtra("TIME",
											Base_Calendar
													.get(Calendar.HOUR));
									intent.putExtra("AM", Base_Calendar
											.get(Calendar.AM_PM));

									intent.addFlags(ACTIVITY_CREATE_BY_PRIMARY);

									startActivity(intent);
									finish();

								} else if (aa < x1_value && x1_value < bb) // Icon
																			// 2
								{
									primaryTask_MajorTask
											.setBackgroundColor(Color
													.parseColor("#62503b"));

									Intent intent = new Intent(
											PrimaryTask.this,
											MajorTaskRegistration.class);
									intent.putExtra("YEAR", m_Year);
									intent.putExtra("MONTH", m_Month);
									intent.putExtra("DAY", m_Day);
									intent.putExtra("TIME",
											Base_Calendar
													.get(Calendar.HOUR));
									intent.putExtra("AM", Base_Calendar
											.get(Calendar.AM_PM));
									intent.putExtra("DAY_OF_WEEK",
											m_DayOfWeek);
									intent.putExtra("CONTENT", Subject);
									intent.putExtra("POSITION",
											m_RowIds[position]);
									intent.addFlags(ACTIVITY_CREATE_BY_PRIMARY);
									startActivity(intent);
									finish();

								} else if (bb < x1_value && x1_value < cc) // Icon
																			// 3
								{
									primaryTask_Plog.setBackgroundColor(Color
											.parseColor("#62503b"));

									Intent intent = new Intent(
											PrimaryTask.this,
											PlogRegistration.class);
									intent.putExtra("YEAR", m_Year);
									intent.putExtra("MONTH", m_Month);
									intent.putExtra("DAY", m_Day);
									intent.putExtra("DAY_OF_WEEK",
											m_DayOfWeek);
									intent.putExtra("CONTENT", Subject);
									intent.putExtra("POSITION",
											m_RowIds[position]);
									intent.addFlags(ACTIVITY_CREATE_BY_PRIMARY);

									startActivity(intent);
									finish();
								} else if (cc < x1_value && x1_value < dd) // Icon
																			// 4
								{
									primaryTask_SMS_Email
											.setBackgroundColor(Color
													.parseColor("#62503b"));

									// Band 4 sends the task text as plain text through the system
									// chooser; if no activity can take it,
									// ActivityNotFoundException is caught and a toast is shown.
									Intent it = new Intent(Intent.ACTION_SEND);
									it.setType("text/plain");
									it.putExtra(Intent.EXTRA_SUBJECT, "");
									it.putExtra(Intent.EXTRA_TEXT, Subject);
									try {
										startActivity(Intent.createChooser(it,
												"Send"));
									} catch (ActivityNotFoundException ex) {
										Toast.makeText(
												PrimaryTask.this,
												"There are no email clients installed.",
												Toast.LENGTH_SHORT).show();
									}

								} else if (dd < x1_value && x1_value < ee) // Icon
																			// 5
								{
									primaryTask_Delete
											.setBackgroundColor(Color
													.parseColor("#62503b"));

									// Band 5 deletes: it reads Repeat again and asks through the
									// repeat dialog for a series or the plain yes/no dialog
									// otherwise; a blank row only shows a warning.
									if (p.getContent().length() > 0) {

										Long mRowId = m_RowIds[position];
										String PhoneDataKey = m_PhoneDataKey[position];

										m_Cursor = m_DBAdapter
												.select(
														"PrimaryTask",
														new String[] {
																"Repeat"
														},
														"_id="
																+ mRowId
																+ " and GUIDKey='"
																+ PhoneDataKey
																+ "'", null,
														null, null, null);

										startManagingCursor(m_Cursor);
										m_Cursor.moveToFirst();
										int Repetition = m_Cursor
												.getInt(m_Cursor
														.getColumnIndex("Repeat"));

										if (Repetition > 0)
											onCreateDialog(mRowId,
													PhoneDataKey,
													DELETE_DIALOG_REPEAT);
										else {
											onCreateDialog(mRowId,
													PhoneDataKey,
													DELETE_DIALOG);
										}
									} else {
										Toast
												.makeText(
														m_ContextThis,
														getString(R.string.WarningBlankList),
														Toast.LENGTH_SHORT)
												.show();
									}
								}
							}
						}

						return (true);
					}

					// DELETE_DIALOG marks the row deleted after a yes. DELETE_DIALOG_REPEAT offers
					// three scopes: item 0 hides only the selected day through
					// EditOneData(ACTIVITY_DELETE), item 1 marks the whole series deleted, and any
					// other item ends the series through EditOneData(ACTIVITY_DELETE_AFTER). Each
					// path refreshes the list with fillData.
					private void onCreateDialog(final Long _RowId,
							final String _PhoneDataKey, int type) {

						m_SelectedDialogItem = 0;

						switch (type) {
						case DELETE_DIALOG: {
							final Long RowId = _RowId;
							final String PhoneDataKey = _PhoneDataKey;
							AlertDialog.Builder ab2 = new AlertDialog.Builder(PrimaryTask.this);
							ab2
									.setIcon(R.drawable.alert_dialog_icon)
									.setTitle(
											getString(R.string.primaryTask_PrimaryTask_Del))
									.setMessage(
											getString(R.string.DeleteQuestionMessage)
													+ "\n\n" + Subject)
									.setPositiveButton(
											getString(R.string.AnswerYes),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int item) {

													// Deletion is soft: IsDelete becomes 1 and
													// ModifyTime is stamped, and the IsDelete=0 filter
													// in fillData then leaves the row out.
													ContentValues contentValues = new ContentValues();

													contentValues
															.put(
																	"ModifyTime",
																	SystemDateFormat
																			.getSystemNow());
													contentValues.put("IsDelete",
															1); // 0-not delete
																// 1- delete
													String whereClause = "_id="
															+ Long
																	.toString(RowId)
															+ " and GUIDKey='"
															+ PhoneDataKey
															+ "'";
													m_DBAdapter
															.update(
																	"PrimaryTask",
																	contentValues,
																	whereClause,
																	null);

													Toast
															.makeText(
																	m_ContextThis,
																	getString(R.string.ToastDeleteMessage),
																	Toast.LENGTH_SHORT)
															.show();

													fillData(m_FillDataType);
												}
											})
									.setNegativeButton(
											getString(R.string.AnswerNo), null);
							AlertDialog alert2 = ab2.create();
							alert2.show();
							break;
						}

						case DELETE_DIALOG_REPEAT: {
							final Long RowId = _RowId;
							final String PhoneDataKey = _PhoneDataKey;
							AlertDialog.Builder ab = new AlertDialog.Builder(PrimaryTask.this);
							ab
									.setTitle(getString(R.string.primary_repeat_work_delete));
							ab
									.setItems(
											m_DeleteSelectionStrs,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int item) {

													m_SelectedDialogItem = item;

													if (m_SelectedDialogItem == 0) {
														EditOneData(RowId,
																PhoneDataKey,
																ACTIVITY_DELETE);

														Toast
																.makeText(
																		m_ContextThis,
																		getString(R.string.ToastDeleteMessage),
																		Toast.LENGTH_SHORT)
																.show();
													} else if (m_SelectedDialogItem == 1) {

														ContentValues contentValues = new ContentValues();

														contentValues
																.put(
																		"ModifyTime",
																		SystemDateFormat
																				.getSystemNow());
														contentValues
																.put(
																		"IsDelete",
																		1); // 0 정상
																			// 1
																			// 삭제
														String whereClause = "_id="
																+ Long
																		.toString(RowId)
																+ " and GUIDKey='"
																+ PhoneDataKey
																+ "'";
														m_DBAdapter
																.update(
																		"PrimaryTask",
																		contentValues,
																		whereClause,
																		null);

														Toast
																.makeText(
																		m_ContextThis,
																		getString(R.string.ToastDeleteMessage),
																		Toast.LENGTH_SHORT)
																.show();
													} else {
														EditOneData(RowId,
																PhoneDataKey,
																ACTIVITY_DELETE_AFTER);

														Toast
																.makeText(
																		m_ContextThis,
																		getString(R.string.ToastDeleteMessage),
																		Toast.LENGTH_SHORT)
																.show();
													}

													fillData(m_FillDataType);
												}
											});
							AlertDialog alert = ab.create();
							alert.show();
							break;
						}
						default:
							break;
						}
					}
					} );
				return true;
			}
		});

	}

	/**
	 * Moves to the given date the task named by the m_DelayRowId and m_DelayPhoneDataKey fields,
	 * which the query reads. A repeating task gets a standalone copy for the selected day with
	 * status 4 and the target DelayTime, plus a Mask row linking series and copy so the series
	 * stops showing that day; a one-off task is updated in place to status 4. In both cases a new
	 * one-off task with status 6 is then inserted on the target date.
	 */
	private void postponeData(Long mRowId, String PhoneDataKey, int year,
			int month, int day) {
		ContentValues contentValues = new ContentValues();

		StringBuilder Today = new StringBuilder();

		m_Cursor = m_DBAdapter.selectAll("PrimaryTask", "_id="
				+ m_DelayRowId + " and GUIDKey='"
				+ m_DelayPhoneDataKey + "'", null, null, null, null);

		startManagingCursor(m_Cursor);
		m_Cursor.moveToFirst();

		int Month, Day;

		String CreateTime = m_Cursor.getString(m_Cursor
				.getColumnIndex("CreateTime"));

		String Content = m_Cursor.getString(m_Cursor.getColumnIndex("Content"));
		int Priority = m_Cursor.getInt(m_Cursor.getColumnIndex("Priority"));
		int Status = m_Cursor.getInt(m_Cursor.getColumnIndex("Status"));

		int RepetitionIdx = m_Cursor.getInt(m_Cursor
				.getColumnIndex("Repeat"));

		Long RepetitionStartDate;

		Long RepetitionEndDate;
		int RepetitionInterval;
		int RepetitionDaysOfWeek;
		int RepetitionOrderOfWeek;

		if (RepetitionIdx > 0) {
			RepetitionInterval = m_Cursor.getInt(m_Cursor
					.getColumnIndex("RepeatTime"));
			RepetitionDaysOfWeek = m_Cursor.getInt(m_Cursor
					.getColumnIndex("RepeatDayOfWeek"));
			RepetitionOrderOfWeek = m_Cursor.getInt(m_Cursor
					.getColumnIndex("RepeatWeekOrder"));

			{
				RepetitionStartDate = m_Cursor.getLong(m_Cursor
						.getColumnIndex("RepeatStartDate"));
				RepetitionEndDate = m_Cursor.getLong(m_Cursor
						.getColumnIndex("RepeatEndDate"));

				Month = Integer.parseInt(RepetitionStartDate.toString()
						.substring(4, 6));
				Day = Integer.parseInt(RepetitionStartDate.toString()
						.substring(6, 8));
			}
			int iSetRepeatEndTime = m_Cursor.getInt(m_Cursor
					.getColumnIndex("IsSetRepeatEndTime"));

			Today.append(m_Year).append(Main.pad(m_Month + 1)).append(
					Main.pad(m_Day));

			contentValues.put("CreateTime", SystemDateFormat
					.getSystemNow());
			contentValues.put("ModifyTime", SystemDateFormat
					.getSystemNow());
			contentValues.put("Content", Content);
			contentValues.put("Status", m_POSTPONE_VALUE); // Postpone value
			contentValues.put("Priority", Priority);
			contentValues.put("TaskDate", getTaskDate().toString());

			// The month is written as received from the ACTIVITY_DELAY result, where, unlike the
			// date-change result, no 1 is subtracted.
			contentValues.put("DelayTime", year + Main.pad(month)
					+ Main.pad(day));
			contentValues.put("IsDelayed", 1);

			contentValues.put("Repeat", 0);
			contentValues.put("RepeatTime", 0);
			contentValues.put("RepeatDayOfWeek", 0);
			contentValues.put("RepeatWeekOrder", 0);
			contentValues.put("RepeatStartDate", m_nullValue);
			contentValues.put("RepeatEndDate", m_nullValue);
			contentValues.put("IsSetRepeatEndTime", 0);
			contentValues.put("IsDelete", 0); // 0-not delete
			// 1- delete

			long rowid = m_DBAdapter.insert("PrimaryTask", null,
					contentValues);

			// GUIDKey is not set in the values, so the new row's key is read back by its rowid to
			// fill ChildFK in the Mask row.
			Cursor cursor = m_DBAdapter.select("PrimaryTask",
					new String[] { "GUIDKey" }, "_id=" + rowid, null,
					null, null, null);

			if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {

				// hides this occurrence of the repeating task
				contentValues.clear();
				// The Mask row ties the series (RepeatFK) to the detached copy (ChildFK) with
				// StartDay set to the selected day; fillData skips a series whose Mask StartDay
				// equals the day shown, so only the copy is listed there.
				contentValues
						.put("DataType", 1);
				contentValues.put("RepeatFK", m_DelayPhoneDataKey);

				contentValues.put("ChildFK", cursor.getString(cursor
						.getColumnIndex("GUIDKey")));

				contentValues.put("ModifyTime", SystemDateFormat
						.getSystemNow());
				contentValues.put("StartDay", getTaskDate()
						.toString());
				contentValues.put("EndDay", 0);
				contentValues.put("IsDelete", 0);
				m_DBAdapter.insert("Mask", null, contentValues);
			}

		} else {
			contentValues.put("ModifyTime", SystemDateFormat
					.getSystemNow());
			contentValues.put("Status", m_POSTPONE_VALUE); // Postpone value
			contentValues.put("DelayTime", year + Main.pad(month)
					+ Main.pad(day));
			contentValues.put("IsDelayed", 1);

			String whereClause = "_id=" + m_DelayRowId + " and GUIDKey='"
					+ m_DelayPhoneDataKey + "'";
			m_DBAdapter.update("PrimaryTask", contentValues, whereClause,
					null);
		}

		// Second insert, made for both kinds of task: the moved task itself, with no repeat data
		// and the original text tagged with the day it came from.
		contentValues.clear();

		contentValues.put("CreateTime", SystemDateFormat
				.getSystemNow());
		contentValues.put("ModifyTime", SystemDateFormat
				.getSystemNow());
		// For m_Month 6 and m_Day 13 the text gains " [7/13" followed by the postpone_from_date
		// string and "]", using the one-based month.
		Content += " [" + (m_Month + 1) + "/" + m_Day
				+ getString(R.string.primary_postpone_from_date) + "]";
		contentValues.put("Content", Content);
		contentValues.put("Status", m_STATUS_VALUE); // Status Value
		contentValues.put("Priority", Priority);
		contentValues.put("TaskDate", year + Main.pad(month)
				+ Main.pad(day));

		contentValues.put("DelayTime", m_nullValue);
		contentValues.put("IsDelayed", 0);
		contentValues.put("Repeat", 0);
		contentValues.put("IsSetRepeatEndTime", 0);

		contentValues.put("RepeatStartDate", m_nullValue);
		contentValues.put("RepeatEndDate", m_nullValue);

		contentValues.put("RepeatTime", 0);
		contentValues.put("RepeatWeekOrder", 0);
		contentValues.put("RepeatDayOfWeek", 0);
		contentValues.put("IsDelete", 0); // 0 - not delete, 1 - deleted

		m_DBAdapter.insert("PrimaryTask", null, contentValues);

	}

	/**
	 * Public entry to the same postponement; it relies on m_DelayRowId and m_DelayPhoneDataKey
	 * having been set by the status dialog, and logs the day under the WTJ tag.
	 */
	public void postponeupdate(int Year, int Month, int Day) {

		Log.e("WTJ", "postponeupdate" + Day);
		postponeData(m_DelayRowId, m_DelayPhoneDataKey, Year, Month, Day);
	}

	/**
	 * Applies a change to one repeating row by type. ACTIVITY_DELETE inserts a Mask row for the
	 * selected day with ChildFK 0, so the series hides that day with no replacement.
	 * ACTIVITY_DELETE_AFTER sets IsSetRepeatEndTime and a RepeatEndDate computed by
	 * PrimaryTaskRegistration.getEndDate from the selected date. ACTIVITY_EDIT_ONE detaches the
	 * day as postponeData does, inserting a one-off copy with m_Dlg_status and m_Dlg_priority. Any
	 * other type only reads the row.
	 */
	private void EditOneData(Long _RowId, String _PhoneDataKey, int type) {
		ContentValues contentValues = new ContentValues();

		StringBuilder Today = new StringBuilder();

		m_Cursor = m_DBAdapter.selectAll("PrimaryTask", "_id="
				+ _RowId + " and GUIDKey='" + _PhoneDataKey
				+ "'", null, null, null, null);

		startManagingCursor(m_Cursor);
		m_Cursor.moveToFirst();

		int Month, Day;

		String CreateTime = m_Cursor.getString(m_Cursor
				.getColumnIndex("CreateTime"));

		String Content = m_Cursor.getString(m_Cursor.getColumnIndex("Content"));

		int Priority = m_Cursor.getInt(m_Cursor.getColumnIndex("Priority"));

		int Status = m_Cursor.getInt(m_Cursor.getColumnIndex("Status"));
		int RepetitionIdx = m_Cursor.getInt(m_Cursor
				.getColumnIndex("Repeat"));

		Long RepetitionStartDate = 0L;

		Long RepetitionEndDate = 0L;

		int RepetitionInterval;
		int RepetitionDaysOfWeek;
		int RepetitionOrderOfWeek;

		if (RepetitionIdx > 0) {
			RepetitionInterval = m_Cursor.getInt(m_Cursor
					.getColumnIndex("RepeatTime"));
			RepetitionDaysOfWeek = m_Cursor.getInt(m_Cursor
					.getColumnIndex("RepeatDayOfWeek"));
			RepetitionOrderOfWeek = m_Cursor.getInt(m_Cursor
					.getColumnIndex("RepeatWeekOrder"));

			RepetitionStartDate = m_Cursor.getLong(m_Cursor
					.getColumnIndex("RepeatStartDate"));
			RepetitionEndDate = m_Cursor.getLong(m_Cursor
					.getColumnIndex("RepeatEndDate"));

			// For a repeating row, RepeatStartDate must print as at least eight digits here, or
			// substring throws before any change is made.
			Month = Integer.parseInt(RepetitionStartDate.toString().substring(
					4, 6));
			Day = Integer
					.parseInt(RepetitionStartDate.toString().substring(6, 8));

			int iSetRepeatEndTime = m_Cursor.getInt(m_Cursor
					.getColumnIndex("IsSetRepeatEndTime"));
		} else {
			RepetitionStartDate = 0L;
			RepetitionEndDate = 0L;
		}

		Today.append(m_Year).append(Main.pad(m_Month + 1)).append(
				Main.pad(m_Day));

		if (type == ACTIVITY_DELETE) {

			contentValues.put("DataType", 1);
			contentValues.put("RepeatFK", _PhoneDataKey);

			contentValues.put("ChildFK", 0);

			contentValues.put("ModifyTime", SystemDateFormat
					.getSystemNow());
			contentValues.put("StartDay", getTaskDate().toString());
			contentValues.put("EndDay", 0);

			contentValues.put("IsDelete", 0);

			m_DBAdapter.insert("Mask", null, contentValues);

		} else if (type == ACTIVITY_DELETE_AFTER) {
			// Ending the series keeps the earlier occurrences; the RepeatEndDate >= day test in
			// fillData then drops days past the new end date.
			contentValues.put("IsSetRepeatEndTime", 1);
			contentValues.put("RepeatEndDate", PrimaryTaskRegistration
					.getEndDate(m_Year, m_Month, m_Day));
			contentValues.put("ModifyTime", SystemDateFormat
					.getSystemNow());

			String whereClause = "_id=" + _RowId + " and GUIDKey='"
					+ _PhoneDataKey + "'";
			m_DBAdapter.update("PrimaryTask", contentValues, whereClause,
					null);

		} else if (type == ACTIVITY_EDIT_ONE) {
			contentValues.put("CreateTime", SystemDateFormat
					.getSystemNow());
			contentValues.put("ModifyTime", SystemDateFormat
					.getSystemNow());
			contentValues.put("Content", Content);
			contentValues.put("Status", m_Dlg_status);
			contentValues.put("Priority", m_Dlg_priority);
			// The copy carries no repeat fields, so fillData lists it through the TaskDate branch
			// of its query.
			contentValues.put("TaskDate", getTaskDate().toString());
			contentValues.put("DelayTime", m_nullValue);
			contentValues.put("IsDelayed", 0);

			contentValues.put("Repeat", 0);
			contentValues.put("RepeatTime", 0);
			contentValues.put("RepeatDayOfWeek", 0);
			contentValues.put("RepeatWeekOrder", 0);
			contentValues.put("RepeatStartDate", m_nullValue);
			contentValues.put("RepeatEndDate", m_nullValue);
			contentValues.put("IsSetRepeatEndTime", 0);
			contentValues.put("IsDelete", 0); // 0-not delete

			// 1- delete

			long rowid = m_DBAdapter.insert("PrimaryTask", null,
					contentValues);

			Cursor cursor = m_DBAdapter.select("PrimaryTask",
					new String[] { "GUIDKey" }, "_id=" + rowid, null,
					null, null, null);

			// Same Mask link as in postponeData; without it the selected day would list both the
			// series occurrence and the edited copy.
			if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {

				contentValues.clear();
				contentValues
						.put("DataType", 1);
				contentValues.put("RepeatFK", _PhoneDataKey);

				contentValues.put("ChildFK", cursor.getString(cursor
						.getColumnIndex("GUIDKey")));

				contentValues.put("ModifyTime", SystemDateFormat
						.getSystemNow());
				contentValues.put("StartDay", getTaskDate()
						.toString());
				contentValues.put("EndDay", 0);
				contentValues.put("IsDelete", 0);
				m_DBAdapter.insert("Mask", null, contentValues);
			}

		}
	}

	/**
	 * Finds the bottom bar buttons and the five strip icons and routes their touches to onTouch;
	 * these fields must be set before the drag listener or the focus colour methods use them.
	 */
	private void handleButton() {
		// Bottom menu

		// Bottom Icon
		LinearLayoutCompass = (LinearLayout) findViewById(R.id.primaryTask_LinearLayout_Compass);
		LinearLayoutCompass.setOnTouchListener(this);
		ImageViewCompass = (ImageView) findViewById(R.id.primaryTask_ImageView_Compass); // 나침반
		LinearLayoutCalenda = (LinearLayout) findViewById(R.id.primaryTask_LinearLayout_Calenda); // 월간
		LinearLayoutCalenda.setOnTouchListener(this);
		ImageViewCalenda = (ImageView) findViewById(R.id.primaryTask_ImageView_Calenda);
		LinearLayoutWrite = (LinearLayout) findViewById(R.id.primaryTask_LinearLayout_Write);
		LinearLayoutWrite.setOnTouchListener(this);
		ImageViewWrite = (ImageView) findViewById(R.id.primaryTask_ImageView_Write);

		// Icon Bottom
		primaryTask_Schedule = (LinearLayout) findViewById(R.id.primaryTask_ImageView_Schedule);
		primaryTask_Schedule.setOnTouchListener(this);
		primaryTask_MajorTask = (LinearLayout) findViewById(R.id.primaryTask_ImageView_MajorTask);
		primaryTask_MajorTask.setOnTouchListener(this);
		primaryTask_Plog = (LinearLayout) findViewById(R.id.primaryTask_ImageView_Plog);
		primaryTask_Plog.setOnTouchListener(this);
		primaryTask_SMS_Email = (LinearLayout) findViewById(R.id.primaryTask_ImageView_SMS_EMAIL);
		primaryTask_SMS_Email.setOnTouchListener(this);
		primaryTask_Delete = (LinearLayout) findViewById(R.id.primaryTask_ImageView_Delete);
		primaryTask_Delete.setOnTouchListener(this);

	}

	/**
	 * Rebuilds the list every time the screen comes to the front, which picks up rows added or
	 * changed by the registration and deletion screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		fillData(m_FillDataType);
	}

	/**
	 * Closes the database unless onBackPressed already closed and cleared it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (m_DBAdapter != null) {
			m_DBAdapter.close();
			m_DBAdapter = null;
		}

	}

	/**
	 * The hash code of CalendarPopup serves as the request code for the date picker, whose MONTH
	 * is one-based and so lowered by 1; a cancelled PlannerAccount check closes this screen;
	 * ACTIVITY_DELAY hands the picked date to postponeData. Android calls onResume right after, so
	 * fillData runs again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK
				&& requestCode == CalendarPopup.class.hashCode()) {
			m_Year = data.getExtras().getInt("YEAR");
			m_Month = data.getExtras().getInt("MONTH") - 1;
			m_Day = data.getExtras().getInt("DATE");
			m_DayOfWeek = data.getExtras().getInt("DAY_OF_WEEK");

			set_date();

			fillData(m_FillDataType);
		} else if (requestCode == PlannerAccount.class.hashCode()) {
			if (resultCode == RESULT_CANCELED) {
				finish();
			}
		} else if (resultCode == RESULT_OK && requestCode == ACTIVITY_DELAY) {
			int Year = data.getExtras().getInt("YEAR");
			int Month = data.getExtras().getInt("MONTH");
			int Day = data.getExtras().getInt("DATE");
			postponeData(m_DelayRowId, m_DelayPhoneDataKey, Year, Month, Day);
		}

	}

	/**
	 * Rebuilds the list for the selected day. The sort text puts the chosen column first in the
	 * toggle's direction and the others ascending; FILLDATA_PRIORITY with toggle 0 gives "Priority
	 * DESC, Status ASC, Content ASC". In the filter AND binds tighter than OR, so a row qualifies
	 * either as a one-off on this TaskDate or as a repeating series whose start and end bracket
	 * the day, both not deleted; date keys are compared as text.
	 */
	private void fillData(int type) {
		m_Cnt = 0;

		if (type == FILLDATA_STATUS) {

			if (status_orderbytoggle == 0)
				OrderBy = "Status DESC, Priority ASC, Content ASC";
			else
				OrderBy = "Status ASC, Priority ASC, Content ASC";
		} else if (type == FILLDATA_PRIORITY) {

			if (priority_orderbytoggle == 0)
				OrderBy = "Priority DESC, Status ASC, Content ASC";
			else
				OrderBy = "Priority ASC, Status ASC, Content ASC";
		} else if (type == FILLDATA_CONTENT) {

			if (content_orderbytoggle == 0)
				OrderBy = "Content DESC, Priority ASC, Status ASC";
			else
				OrderBy = "Content ASC, Priority ASC, Status ASC";
		} else
			OrderBy = null;

		m_Cursor = m_DBAdapter.selectAll("PrimaryTask", "TaskDate"
				+ "= '" + getTaskDate() + "'" + " and IsDelete=0" +

				" or " + "RepeatStartDate" + "<= '" + getTaskDate() + "'"
				+ " and " + "RepeatEndDate" + ">= '" + getTaskDate()
				+ "'" + " and Repeat>0" + " and IsDelete=0",

				null,

				null, null, (OrderBy));

		if (m_Cursor != null) {
			startManagingCursor(m_Cursor);
			// The id and key arrays are sized for every returned row, but only rows that pass the
			// checks below are written, packed from index 0, and m_Cnt counts them.
			m_DB_Count = m_Cursor.getCount();
			m_ArrayList_PrimaryItem = new ArrayList<ListItem>();

			int RepetitionIdx;

			m_Cursor.moveToFirst();

			m_RowIds = new Long[m_DB_Count];
			m_PhoneDataKey = new String[m_DB_Count];
			for (int i = 0; i < m_DB_Count; ++i) {

				RepetitionIdx = m_Cursor.getInt(m_Cursor
						.getColumnIndex("Repeat"));

				// A series row is listed only if no Mask row for its GUIDKey has a StartDay equal
				// to the day shown and getRepeatDate finds the day among its occurrences.
				if (RepetitionIdx > 0) {
					// occurrences hidden for this day are stored in the Mask table
					Cursor cursor = m_DBAdapter
							.selectAll(

							"Mask", "DataType=1 and RepeatFK='"
									+ m_Cursor.getString(m_Cursor

									.getColumnIndex("GUIDKey")) + "'",
									null, null, null, null);

					boolean maskdata_exist = false;
					if (cursor != null) {
						int cnt = cursor.getCount();

						if (cnt > 0) {
							if (cursor.moveToFirst()) {

								for (int k = 0; k < cnt; k++) {
									// Reset for each Mask row; the loop breaks on the first
									// StartDay equal to the day, so a later non-matching row
									// cannot clear the flag.
									maskdata_exist = false;
									String maskstartdate = cursor.getString(

									cursor.getColumnIndex("StartDay"));
									if (maskstartdate.equals(getTaskDate()
											.toString())) {
										maskdata_exist = true;
										break;
									}
									cursor.moveToNext();
								}
							}
						}

						cursor.close();
					}

					if (!maskdata_exist) {
						boolean findDB = getRepeatDate(

						m_Cursor.getInt(

						m_Cursor.getColumnIndex("Repeat")), m_Cursor);
						if (findDB) {
							m_RowIds[m_Cnt] = m_Cursor.getLong(m_Cursor
									.getColumnIndex("_id"));

							m_PhoneDataKey[m_Cnt] = m_Cursor.getString(m_Cursor
									.getColumnIndex("GUIDKey"));

							String temp_subject = m_Cursor.getString(m_Cursor
									.getColumnIndex("Content"));

							if (!(m_Cursor.getString(m_Cursor
									.getColumnIndex("DelayTime")) == null || m_Cursor
									.getInt(m_Cursor
											.getColumnIndex("IsDelayed")) != 1))
							{
							}

							int priority_index = m_Cursor.getInt(m_Cursor
									.getColumnIndex("Priority"));

							int status_index = m_Cursor.getInt(m_Cursor
									.getColumnIndex("Status"));

							// Priority 9 is shown as "-"; any other value indexes m_Priorities, so
							// it must lie within that array.
							String string_Priority = priority_index == 9 ? "-"
									: m_Priorities[priority_index];

							ListItem listitem;

							// Status 0 to 5 choose the check, in progress, two entrust, postpone
							// and cancel icons; any other status, including 6 from postponeData,
							// gets resource 0.
							if (status_index == 0)
								listitem = new ListItem(
										R.drawable.primary_task_status_check,
										string_Priority, temp_subject);

							else if (status_index == 1)
								listitem = new ListItem(
										R.drawable.primary_task_status_in_progress,
										string_Priority, temp_subject);
							else if (status_index == 2)
								listitem = new ListItem(
										R.drawable.primary_task_status_entrust,
										string_Priority, temp_subject);
							else if (status_index == 3)
								listitem = new ListItem(
										R.drawable.primary_task_status_entrust2,
										string_Priority, temp_subject);
							else if (status_index == 4)
								listitem = new ListItem(
										R.drawable.primary_task_status_postpone,
										string_Priority, temp_subject);
							else if (status_index == 5)
								listitem = new ListItem(
										R.drawable.primary_task_status_cancel,
										string_Priority, temp_subject);
							else
								listitem = new ListItem(0, string_Priority,
										temp_subject);

							m_ArrayList_PrimaryItem.add(listitem);
							m_Cnt++;

						}

					}

				} else {
					m_RowIds[m_Cnt] = m_Cursor.getLong(m_Cursor
							.getColumnIndex("_id"));
					m_PhoneDataKey[m_Cnt] = m_Cursor.getString(m_Cursor
							.getColumnIndex("GUIDKey"));

					String temp_subject = m_Cursor.getString(m_Cursor
							.getColumnIndex("Content"));

					int priority_index = m_Cursor.getInt(m_Cursor
							.getColumnIndex("Priority"));
					int status_index = m_Cursor.getInt(m_Cursor
							.getColumnIndex("Status"));

					if (!(m_Cursor.getString(m_Cursor
							.getColumnIndex("DelayTime")) == null || m_Cursor
							.getInt(m_Cursor.getColumnIndex("IsDelayed")) != 1))
					{
					}

					String string_Priority;
					ListItem listitem;

					if (priority_index == 9) {
						string_Priority = "-";
					} else
						string_Priority = m_Priorities[priority_index];

					if (status_index == 0)
						listitem = new ListItem(
								R.drawable.primary_task_status_check,
								string_Priority, temp_subject);

					else if (status_index == 1)
						listitem = new ListItem(
								R.drawable.primary_task_status_in_progress,
								string_Priority, temp_subject);
					else if (status_index == 2)
						listitem = new ListItem(
								R.drawable.primary_task_status_entrust,
								string_Priority, temp_subject);
					else if (status_index == 3)
						listitem = new ListItem(
								R.drawable.primary_task_status_entrust2,
								string_Priority, temp_subject);
					else if (status_index == 4)
						listitem = new ListItem(
								R.drawable.primary_task_status_postpone,
								string_Priority, temp_subject);
					else if (status_index == 5)
						listitem = new ListItem(
								R.drawable.primary_task_status_cancel,
								string_Priority, temp_subject);
					else
						listitem = new ListItem(0, string_Priority, temp_subject);

					m_ArrayList_PrimaryItem.add(listitem);
					m_Cnt++;

				}

				m_Cursor.moveToNext();
			}

		}

		// Exposes exactly the listed real rows in order, leaving out the unused slots at the end
		// of m_RowIds.
		m_DeleteRowIds = new Long[m_Cnt];
		m_DeletePhoneDataKey = new String[m_Cnt];
		for (int i = 0; i < m_Cnt; i++) {
			m_DeleteRowIds[i] = m_RowIds[i];
			m_DeletePhoneDataKey[i] = m_PhoneDataKey[i];
		}

		// Decides how many rows fill the screen: full height minus a header allowance, divided by
		// a 30 dp row. Outside full view, with height 800 and density 1.5: 800 - 165 = 635, and
		// 635 / 45 = 14 rows. In full view the allowance is the title bar's height times density;
		// getHeight returns 0 before the first layout pass.
		int widthPixels = this.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		int height = this.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
		int title = m_LinearLayout_Title.getHeight();

		int Fullview_CRRECTION = 0;

		Fullview_CRRECTION = title;
		Fullview_CRRECTION *= density;

		int iSize;

		if (m_IsFullView)
			height -= Fullview_CRRECTION;
		else
			height -= (int) (110 * density);

		int line = 0;
		line = height
				/ ((int) (30 * density));

		iSize = line; // one line is (int) (30 * density) high

		// fill the rest of the screen with blank rows
		if (m_Cnt < iSize)
			for (int i = m_Cnt; i < iSize; i++) {
				// Blank rows have empty content and empty priority, so a click opens a new task, a
				// long press does nothing, and the adapter attaches no cell listeners. When the
				// real rows already fill the screen, one blank row is still added at the end.
				m_ArrayList_PrimaryItem.add(new ListItem(0, "", ""));
			}
		else
			m_ArrayList_PrimaryItem.add(new ListItem(0, "", ""));

		// A new adapter over the new list is set each time, replacing the previous day's items.
		m_MultiAdapter = new MultiAdapter(this, R.layout.primary_task_item,
				m_ArrayList_PrimaryItem);

		m_ListView.setAdapter(m_MultiAdapter);

	}

	/**
	 * Says whether the selected date is an occurrence of the series at the cursor, with type taken
	 * from the Repeat column: 1 daily, 2 weekly, 3 monthly by date, 4 monthly by week order, 5
	 * yearly by date and 6 yearly by week order, as the case comments label them. RepeatTime is
	 * the step in the type's unit; unknown types return false.
	 */
	private boolean getRepeatDate(int type, Cursor cursor) {

		int[] m_DaysOfWeekInHexa = new int[7];
		// Weekday bits: index i stands for Calendar day i + 1, so 0x40 is Sunday (Calendar.SUNDAY
		// is 1) and 0x01 is Saturday; a day is selected when its bit is set in RepeatDayOfWeek.
		m_DaysOfWeekInHexa[0] = 0x40;
		m_DaysOfWeekInHexa[1] = 0x20;
		m_DaysOfWeekInHexa[2] = 0x10;
		m_DaysOfWeekInHexa[3] = 0x08;
		m_DaysOfWeekInHexa[4] = 0x04;
		m_DaysOfWeekInHexa[5] = 0x02;
		m_DaysOfWeekInHexa[6] = 0x01;

		StringBuilder newdate = new StringBuilder();
		StringBuilder startdate = new StringBuilder();
		StringBuilder enddate = new StringBuilder();

		startdate.append(cursor.getString(cursor
				.getColumnIndex("RepeatStartDate")));

		enddate.append(cursor.getString(cursor
				.getColumnIndex("RepeatEndDate")));

		// The start date text is split at fixed offsets, year 0-4, month 4-6 and the rest as day;
		// newdate starts as the whole start date, so each loop's first end test compares the start
		// against the end.
		int startyear = Integer.parseInt(startdate.substring(0, 4));
		int startmonth = Integer.parseInt(startdate.substring(4, 6));
		int startday = Integer.parseInt(startdate.substring(6));

		newdate.append(startdate);

		int i;

		m_Calendar = (Calendar) Base_Calendar.clone();

		switch (type) {
		// Both dates become whole day numbers since the epoch with the same time of day, and the
		// day is an occurrence when their difference is a multiple of RepeatTime. Start 20100701
		// with RepeatTime 3 gives 12 for July 13, a match, and 13 for July 14, no match. The query
		// passes only days on or after the start, so the difference is not negative; a RepeatTime
		// of 0 throws ArithmeticException.
		case 1: { // daily
			Calendar CalendarCloneRepeatDay = Calendar.getInstance();
			CalendarCloneRepeatDay.set(startyear, startmonth - 1, startday);
			long RepeatDay = CalendarCloneRepeatDay.getTimeInMillis() / 1000 / 60 / 60 / 24;
			Calendar CalendarCloneFocusDay = (Calendar) CalendarCloneRepeatDay
					.clone();
			CalendarCloneFocusDay.set(m_Year, m_Month, m_Day);
			long FocusDay = CalendarCloneFocusDay.getTimeInMillis() / 1000 / 60 / 60 / 24;
			// FocusDay gains one only when the start's day number is negative, or zero with a
			// start day other than 1, and the focus day number is positive, or zero on the first
			// of a month.
			if (RepeatDay < 0 || (RepeatDay == 0 && startday != 1))
				if (FocusDay > 0 || (FocusDay == 0 && m_Day == 1))
					FocusDay++;
			if ((FocusDay - RepeatDay)
					% cursor.getInt(cursor.getColumnIndex("RepeatTime")) == 0) {
				return true;
			}
			break;
		}
		case 2: { // weekly

			// Weekly: the selected weekdays are listed as Calendar day numbers, and each is placed
			// in the start's week by counting from that week's Sunday. A start on Thursday
			// 20100701 puts startSunday four days back, on June 27; with Monday selected and
			// RepeatTime 2 the base is June 28 and every 14th day after it matches, so Monday July
			// 12 is an occurrence.
			int[] DayofWeek_Val = { 0, 0, 0, 0, 0, 0, 0 };

			int DayofWeek_Cnt = 0;// 시작일 주요일

			m_Calendar.set(Calendar.YEAR, startyear);
			m_Calendar.set(Calendar.MONTH, startmonth - 1);
			m_Calendar.set(Calendar.DATE, startday);
			long RepeatDay = m_Calendar.getTimeInMillis() / 1000 / 60 / 60 / 24;
			Calendar CalendarCloneFocusDay = (Calendar) m_Calendar.clone();
			CalendarCloneFocusDay.set(m_Year, m_Month, m_Day);
			long FocusDay = CalendarCloneFocusDay.getTimeInMillis() / 1000 / 60 / 60 / 24;

			for (i = 0; i < m_DaysOfWeekInHexa.length; i++) {
				if (m_DaysOfWeekInHexa[i] == (m_DaysOfWeekInHexa[i] & cursor
						.getInt(cursor.getColumnIndex("RepeatDayOfWeek")))) {
					DayofWeek_Val[DayofWeek_Cnt++] = i + 1;
				}
			}

			/* 시작일정 주일요일 계산 */
			long startSunday = RepeatDay - ((m_Calendar.get(Calendar.DAY_OF_WEEK)) - 1);

			/* 시작일로부터 저장된 Repeat 요일 확인 */
			if (RepeatDay < 0 || (RepeatDay == 0 && startday != 1))
				if (FocusDay > 0 || (FocusDay == 0 && m_Day == 1))
					FocusDay++;
			for (i = 0; i < DayofWeek_Cnt; i++) {
				if ((FocusDay - (DayofWeek_Val[i] - 1 + startSunday))
						% (cursor.getInt(cursor.getColumnIndex("RepeatTime")) * 7) == 0) {
					return true;
				}
			}

			break;
		}

		// Monthly by date: walks forward RepeatTime months at a time from the start month,
		// rebuilding the key with the start's day, until the key passes the end date or the
		// selected date; an exact match returns true. Month overflow is carried into the year, so
		// month 11 plus 2 gives 13, which becomes the next year and month 1.
		case 3: { // monthly by date
			int repeatday = Integer.parseInt(cursor.getString(cursor
					.getColumnIndex("RepeatStartDate")).substring(6, 8));

			m_Calendar.set(Calendar.YEAR, startyear);
			m_Calendar.set(Calendar.MONTH, startmonth - 1);
			m_Calendar.set(Calendar.DATE, repeatday);

			startday = m_Calendar.get(Calendar.DATE);
			while (Integer.parseInt(newdate.toString()) <= Integer
					.parseInt(enddate.toString())) {
				newdate.delete(0, 8);
				newdate.append(startyear).append(Main.pad(startmonth))
						.append(Main.pad(startday));

				/* 반복일 초과일 확인 */
				if (Integer.parseInt(newdate.toString()) > Integer
						.parseInt(enddate.toString()))
					break;

				if (Integer.parseInt(newdate.toString()) == getTaskDate()
						.longValue())
				{
					return true;
				}

				if (Integer.parseInt(newdate.toString()) > getTaskDate()) {
					break;
				}

				startmonth += cursor.getInt((cursor.getColumnIndex("RepeatTime")));

				if (startmonth > 12) {
					int yearcnt = startmonth / 12;
					startmonth = startmonth % 12;
					/* 반복 시작년 갱신 */
					startyear += yearcnt;
				}
			}

			break;
		}
		// Monthly by week order, only when some weekday bit is set: for each month in the walk it
		// takes the first selected weekday in Sunday-to-Saturday order and finds its
		// RepeatWeekOrder-th occurrence. If the month starts later in the week than that weekday,
		// the first calendar week lacks it, so one more week is asked for. In a locale whose weeks
		// start on Sunday, July 2010 starts on Thursday (5), so the second Tuesday (3) needs week
		// 3, which holds July 13.
		case 4: // monthly by week order
			if (cursor.getInt(cursor.getColumnIndex("RepeatDayOfWeek")) != 0) {
				m_Calendar.set(Calendar.YEAR, startyear);
				while (Integer.parseInt(newdate.toString()) <= Integer
						.parseInt(enddate.toString())) {
					newdate.delete(0, 8);

					/* 일정 월 계산 */
					m_Calendar.set(Calendar.YEAR, startyear);
					m_Calendar.set(Calendar.MONTH, startmonth - 1);
					m_Calendar.set(Calendar.DATE, 1);

					int DayOfFirst = m_Calendar.get(Calendar.DAY_OF_WEEK);

					/* find the first selected day of the week */
					for (i = 0; i < m_DaysOfWeekInHexa.length; i++) {
						if (m_DaysOfWeekInHexa[i] == (m_DaysOfWeekInHexa[i] & cursor
								.getInt(cursor
										.getColumnIndex("RepeatDayOfWeek")))) {
							if (DayOfFirst > (i + 1))
								m_Calendar
										.set(Calendar.WEEK_OF_MONTH,
												cursor
														.getInt(cursor
																.getColumnIndex("RepeatWeekOrder")) + 1);
							else
								m_Calendar
										.set(Calendar.WEEK_OF_MONTH,
												cursor
														.getInt(cursor
																.getColumnIndex("RepeatWeekOrder")));
							m_Calendar.set(Calendar.DAY_OF_WEEK, (i + 1));
							// If the week of month that the calendar settles on is below the
							// wanted order, the date moves back one week.
							if ((m_Calendar.get(Calendar.WEEK_OF_MONTH))
									< cursor
											.getInt(cursor
													.getColumnIndex("RepeatWeekOrder")))
								m_Calendar.add(Calendar.WEEK_OF_MONTH, -1);

							startday = m_Calendar.get(Calendar.DATE);

							newdate.append(startyear).append(Main.pad(startmonth))
									.append(Main.pad(startday));

							if ((Integer.parseInt(newdate.toString()) <= Integer
									.parseInt(enddate.toString()))
									&& Integer.parseInt(newdate.toString()) == getTaskDate()
											.longValue()) {

								return true;
							}
							break;
						}
					}

					/* past the repeat end or the task date */
					if (Integer.parseInt(newdate.toString()) > Integer
							.parseInt(enddate.toString())
							|| Integer.parseInt(newdate.toString()) > getTaskDate()) {
						// Candidates only grow, so once one passes the end date or the selected
						// date no later month can match.
						break;
					}

					startmonth += cursor
							.getInt(cursor.getColumnIndex("RepeatTime"));
					if (startmonth > 12) {
						int yearcnt = startmonth / 12;
						startmonth %= 12;
						/* 반복 시작년 갱신 */
						startyear += yearcnt;
					}

				}
			}

			break;
		// Yearly by date: the month and day stay those of the start while the year steps by
		// RepeatTime. Start 20090713 with RepeatTime 1, a later end date and selected day
		// 20100713: 20090713 is below the selected key, the year becomes 2010, and the next key
		// matches.
		case 5: { // yearly by date

			startmonth = Integer.parseInt(cursor.getString(
					cursor.getColumnIndex("RepeatStartDate")).substring(4,
					6));
			int repeatday = Integer.parseInt(cursor.getString(
					cursor.getColumnIndex("RepeatStartDate")).substring(6,
					8));

			m_Calendar.set(Calendar.YEAR, startyear);
			m_Calendar.set(Calendar.MONTH, startmonth - 1);
			m_Calendar.set(Calendar.DATE, repeatday);

			startday = m_Calendar.get(Calendar.DATE);
			while (Integer.parseInt(newdate.toString()) <= Integer
					.parseInt(enddate.toString())) {
				newdate.delete(0, 8);
				// The year is read back from m_Calendar, which is set to startyear after each
				// step.
				startyear = m_Calendar.get(Calendar.YEAR);

				newdate.append(startyear).append(Main.pad(startmonth))
						.append(Main.pad(startday));

				/* 반복일 초과일 확인 */
				if (Integer.parseInt(newdate.toString()) > Integer
						.parseInt(enddate.toString()))
					break;

				if (Integer.parseInt(newdate.toString()) == getTaskDate()
						.longValue())
				{
					return true;
				}

				if (Integer.parseInt(newdate.toString()) > getTaskDate()) {
					break;
				}

				startyear += (cursor.getInt(cursor.getColumnIndex("RepeatTime")));
				m_Calendar.set(Calendar.YEAR, startyear);
			}

			break;
		}
		// Yearly by week order: the same weekday-in-week search as the monthly case, kept in the
		// start's month while the year steps by RepeatTime; a mask with no weekday bit set returns
		// false.
		case 6: // yearly by week order

			if (cursor.getInt(cursor.getColumnIndex("RepeatDayOfWeek")) != 0) {
				/* 일정 월 계산 */
				startmonth = Integer.parseInt(cursor.getString(
						cursor.getColumnIndex("RepeatStartDate")).substring(4,
						6));

				m_Calendar.set(Calendar.YEAR, startyear);
				m_Calendar.set(Calendar.MONTH, startmonth - 1);

				while (Integer.parseInt(newdate.toString()) <= Integer
						.parseInt(enddate.toString())) {
					newdate.delete(0, 8);

					m_Calendar.set(Calendar.DATE, 1);
					int DayOfFirst = m_Calendar.get(Calendar.DAY_OF_WEEK);

					/* find the first selected day of the week */
					for (i = 0; i < m_DaysOfWeekInHexa.length; i++) {
						if (m_DaysOfWeekInHexa[i] == (m_DaysOfWeekInHexa[i] & cursor
								.getInt(cursor
										.getColumnIndex("RepeatDayOfWeek")))) {
							if (DayOfFirst > (i + 1))
								m_Calendar
										.set(Calendar.WEEK_OF_MONTH,
												cursor
														.getInt(cursor
																.getColumnIndex("RepeatWeekOrder")) + 1);
							else
								m_Calendar
										.set(Calendar.WEEK_OF_MONTH,
												cursor
														.getInt(cursor
																.getColumnIndex("RepeatWeekOrder")));
							m_Calendar.set(Calendar.DAY_OF_WEEK, (i + 1));
							if ((m_Calendar.get(Calendar.WEEK_OF_MONTH))
									< cursor
											.getInt(cursor
													.getColumnIndex("RepeatWeekOrder")))
								m_Calendar.add(Calendar.WEEK_OF_MONTH, -1);

							startday = m_Calendar.get(Calendar.DATE);

							newdate.append(startyear).append(Main.pad(startmonth))
									.append(Main.pad(startday));

							if (Integer.parseInt(newdate.toString()) <= Integer
									.parseInt(enddate.toString())
									&& Integer.parseInt(newdate.toString()) == getTaskDate()
											.longValue()) {
								return true;
							}
							break;
						}
					}

					/* past the repeat end or the task date */
					if (Integer.parseInt(newdate.toString()) > Integer
							.parseInt(enddate.toString())
							|| Integer.parseInt(newdate.toString()) > getTaskDate()) {
						break;
					}

					startyear += cursor
							.getInt(cursor.getColumnIndex("RepeatTime"));

					m_Calendar.set(Calendar.YEAR, startyear);
				}
			}

			break;
		default:
			break;
		}

		// Reached for unknown types and whenever no candidate matched.
		return false;

	}

	/**
	 * Called for a short tap on the list header. The tapped column becomes the sort mode and its
	 * toggle flips, so the first tap after a reset gives ASC and the next DESC, while the other
	 * toggles return to 0. The choice is written as a line such as
	 * "PRIMARYTASKORDERBY:PRIORITY:ASC".
	 */
	public void setorderby(int id) {

		String account = null;
		String order = null;

		switch (id) {
		case R.id.primaryTask_LinearLayout_Title_Status:
			m_FillDataType = FILLDATA_STATUS;
			account = "STATUS";

			if (status_orderbytoggle == 0) {
				status_orderbytoggle = 1;
				order = "ASC";
			} else {
				status_orderbytoggle = 0;
				order = "DESC";
			}
			priority_orderbytoggle = 0;
			content_orderbytoggle = 0;

			break;
		case R.id.primaryTask_LinearLayout_Title_Priority:
			m_FillDataType = FILLDATA_PRIORITY;
			account = "PRIORITY";
			if (priority_orderbytoggle == 0) {
				priority_orderbytoggle = 1;
				order = "ASC";
			} else {
				priority_orderbytoggle = 0;
				order = "DESC";
			}
			status_orderbytoggle = 0;
			content_orderbytoggle = 0;

			break;
		case R.id.primaryTask_TextView_Title:
			m_FillDataType = FILLDATA_CONTENT;
			account = "CONTENT";
			if (content_orderbytoggle == 0) {
				content_orderbytoggle = 1;
				order = "ASC";
			} else {
				content_orderbytoggle = 0;
				order = "DESC";
			}
			status_orderbytoggle = 0;
			priority_orderbytoggle = 0;

			break;
		default:
			break;
		}

		byte[] m_ByteData = null;
		String Data;
		FileManager m_FileManager = new FileManager(m_ContextThis);
		String[] m_temp = { "" };
		String add_str = null;

		File temp_File = new File(ApplicationBase.getPath_FILE(m_ContextThis)
				+ "PrimaryTaskSetting.db");
		if (temp_File.exists()) {
			m_ByteData = m_FileManager.loadData("PrimaryTaskSetting.db");
		}

		if (m_ByteData != null) {

			// An existing file is split into lines and the order line is replaced in place,
			// keeping every other line; with no such line, or no usable file, the new line is
			// appended instead. Lines are rejoined with a newline after each, so a missing file
			// yields a leading empty line followed by the order line.
			String m_StringData = new String(m_ByteData);
			if (m_StringData.length() > 1) {
				m_temp = m_StringData.split("\n");
				if (m_StringData.contains("PRIMARYTASKORDERBY")) {
					for (int i = 0; i < m_temp.length; i++) {
						if (m_temp[i].contains("PRIMARYTASKORDERBY")) {
							m_temp[i] = "PRIMARYTASKORDERBY" + ":" + account
									+ ":" + order;
						}
					}
				} else
					add_str = "PRIMARYTASKORDERBY" + ":" + account + ":"
							+ order;

			} else
				add_str = "PRIMARYTASKORDERBY" + ":" + account + ":" + order;

		} else
			add_str = "PRIMARYTASKORDERBY" + ":" + account + ":" + order;
		Data = null;

		for (int j = 0; j < m_temp.length; j++) {
			if (Data != null) {
				Data = Data.concat(m_temp[j] + "\n");
			} else {
				Data = m_temp[j] + "\n";
			}
		}

		if (add_str != null)
			Data += add_str;

		m_FileManager.saveData("PrimaryTaskSetting.db", Data);

	}

	/**
	 * Single touch handler for every registered view, branching by view id; it consumes the event
	 * except for the icon menu container.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		Intent intent;
		switch (v.getId()) {
        case R.id.calendar_info:
            break;
		// Date header gestures: down starts the long-press timer, and an up before it fires
		// cancels it and reads the horizontal travel. Down at 200 and up at 150 is 50 px leftward,
		// more than 30, so the next day shows; up at 250 goes to the previous day; up at 180 gives
		// -20, under 10, so today is selected; up at 215 gives 15 and does nothing.
		case R.id.primaryTask_RelativLayout_Date2:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				m_XAtDown = event.getX(); // 디스플레이 x y 좌표

				m_CountDownTimer_Calenda.start();
				m_bCountDownTimer = true;

			} else if (event.getAction() == MotionEvent.ACTION_UP) {

				m_XAtUp = event.getX(); // 디스플레이 x y 좌표

				if (m_bCountDownTimer) {// 지정시간시 cancel timer 경과

					if (m_bCountDownTimer) {
						m_CountDownTimer_Calenda.cancel();
						m_bCountDownTimer = false;
					}

					if ((m_XAtDown - m_XAtUp) > 30) { // Next
						updateToday(m_NextDay);
					} else if ((m_XAtUp - m_XAtDown) > 30) { // Previous
						updateToday(m_PreviousDay);
					} else if ((m_XAtUp - m_XAtDown) < 10)
						updateToday(m_Today);
				}
			}
			break;
		// Header gestures: vertical travel over 50 px upward hides the date header, main layout
		// and icon menu for full view, downward shows them again, and anything smaller is passed
		// to setorderby with the touched view's id. Every up ends in fillData because the visible
		// row count depends on full view.
		case R.id.primaryTask_LinearLayout_Title:
		case R.id.primaryTask_LinearLayout_Title_Status:
		case R.id.primaryTask_LinearLayout_Title_Priority:
		case R.id.primaryTask_TextView_Title:
			RelativeLayout PrimaryTask_Date = (RelativeLayout) findViewById(R.id.primaryTask_RelativLayout_Header);
			LinearLayout Primary_Iconmenu = (LinearLayout) findViewById(R.id.primaryTask_HorizontalScrollView_IconMenu);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				m_XAtDown = event.getX(); // 디스플레이 x y 좌표
				m_YAtDown = event.getY();

			} else if (event.getAction() == MotionEvent.ACTION_UP) {

				m_XAtUp = event.getX(); // 디스플레이 x y 좌표
				m_YAtUp = event.getY();

				if ((m_YAtDown - m_YAtUp) > 50) {
					m_IsFullView = true;
					PrimaryTask_Date.setVisibility(View.GONE);
					m_MainLayout.setVisibility(View.GONE);
					Primary_Iconmenu.setVisibility(View.GONE);
				} else if ((m_YAtUp - m_YAtDown) > 50) {
					m_IsFullView = false;
					PrimaryTask_Date.setVisibility(View.VISIBLE);
					m_MainLayout.setVisibility(View.VISIBLE);
					Primary_Iconmenu.setVisibility(View.VISIBLE);
				} else {

					setorderby(v.getId());

				}

				fillData(m_FillDataType);
			}

			break;
		// Touches on the icon menu container only reset the icon colours; returning false leaves
		// the event unconsumed.
		case R.id.primaryTask_HorizontalScrollView_IconMenu:

			changeImageAsUnFocused(v.getId());
			return false;
		// Bottom bar buttons and strip icons: down shows the pressed colour, up restores it and
		// then acts. Compass, Calendar, Schedule, Major task and Plog close this screen after
		// starting the next one; Write and Delete keep it open underneath.
		default:

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				changeImageAsFocused(v.getId());
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				changeImageAsUnFocused(v.getId());

				switch (v.getId()) {
				case R.id.primaryTask_LinearLayout_Compass:
					intent = new Intent(PrimaryTask.this, Main.class);
					intent.putExtra("VIEW", 1);
					intent.putExtra("YEAR", m_Year);
					intent.putExtra("MONTH", m_Month);
					intent.putExtra("DAY", m_Day);
					startActivity(intent);
					finish();
					break;

				case R.id.primaryTask_LinearLayout_Write:
					intent = new Intent(this, PrimaryTaskRegistration.class);
					intent.putExtra("YEAR", m_Year);
					intent.putExtra("MONTH", m_Month);
					intent.putExtra("DAY", m_Day);
					intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
					startActivity(intent);
					break;
				case R.id.primaryTask_LinearLayout_Calenda:
					intent = new Intent(this, ScheduleMonthly.class);

					intent.putExtra("YEAR", m_Year);
					intent.putExtra("MONTH", m_Month);
					intent.putExtra("DAY", m_Day);

					intent.putExtra("TIME", Base_Calendar.get(Calendar.HOUR));
					intent.putExtra("AM", Base_Calendar.get(Calendar.AM_PM));
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					break;
				case R.id.primaryTask_ImageView_Schedule:
					intent = new Intent(PrimaryTask.this, Schedule.class);
					intent.putExtra("YEAR", m_Year);
					intent.putExtra("MONTH", m_Month);
					intent.putExtra("DAY", m_Day);
					intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					break;
				case R.id.primaryTask_ImageView_MajorTask:
					intent = new Intent(PrimaryTask.this, MajorTask.class);

					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					break;
				case R.id.primaryTask_ImageView_Plog:
					intent = new Intent(PrimaryTask.this, Plog.class);
					intent.putExtra("YEAR", m_Year);
					intent.putExtra("MONTH", m_Month);
					intent.putExtra("DAY", m_Day);
					intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					break;
				// A tap on the share icon only explains that tasks are shared by dragging a row
				// onto it.
				case R.id.primaryTask_ImageView_SMS_EMAIL:
                    Toast toast = null;

					toast = Toast.makeText(this,
							getString(R.string.primaryTask_Drag_Share),
							Toast.LENGTH_SHORT);
					toast.show();
					break;
				case R.id.primaryTask_ImageView_Delete:
					// Deletion is offered only when at least one real row is listed, using m_Cnt
					// from the last fillData.
					if (m_Cnt == 0) {
						toast = Toast.makeText(this,
								getString(R.string.nothing_delete_prumary),
								Toast.LENGTH_SHORT);
						toast.show();
					} else {
						intent = new Intent(this, PrimaryTaskDeletion.class);
						intent.putExtra("YEAR", m_Year);
						intent.putExtra("MONTH", m_Month);
						intent.putExtra("DAY", m_Day);
						startActivity(intent);
					}

					break;
				default:
					break;
				}
			}

			break;
		}

		return true;
	}

	/**
	 * Moves the selected date by code, 1 to the device's current date, 2 one day back and 3 one
	 * day forward, then refreshes header and list. February's length is set for the current year
	 * first: going forward from 20110228, 2011 is not a leap year, so day 28 equals the month
	 * length and the date becomes March 1, while 20111231 rolls to January 1 of 2012. The weekday
	 * wraps between 1 and 7 in step.
	 */
	private void updateToday(int d) {

		getFebDays(m_Year);

		switch (d) {
		case 1: // today
			// Resets Base_Calendar too, so later TIME and AM extras use the current clock.
			Base_Calendar.setTimeInMillis(System.currentTimeMillis());

			m_Year = Base_Calendar.get(Calendar.YEAR); // YEAR
			m_Month = Base_Calendar.get(Calendar.MONTH); // MONTH
			m_Day = Base_Calendar.get(Calendar.DAY_OF_MONTH); // DATE
			m_DayOfWeek = Base_Calendar.get(Calendar.DAY_OF_WEEK); // DAYOFWEEK
			break;
		case 2: // previous Day

			if (m_Day == 1) {
				if (m_Month == 0) {
					m_Year -= 1;
					m_Month = 11;
				} else {
					m_Month -= 1;
				}
				// Going back across a month start takes the last day of the previous month, so
				// March 1 2012 gives February 29 because 2012 is a leap year; from January the
				// year drops and December's 31 applies.
				m_Day = m_DaysOfMonth[m_Month];
			} else {
				m_Day -= 1;
			}

			if (m_DayOfWeek == 1)
				m_DayOfWeek = 7;
			else
				m_DayOfWeek -= 1;
			break;
		case 3: // next day

			if (m_Day == m_DaysOfMonth[m_Month]) {
				if (m_Month == 11) {
					m_Year += 1;
					m_Month = 0;
				} else {
					m_Month += 1;
				}
				m_Day = 1;
			} else {
				m_Day += 1;
			}

			if (m_DayOfWeek == 7)
				m_DayOfWeek = 1;
			else
				m_DayOfWeek += 1;
			break;
		default:
			break;
		}

		set_date();

		fillData(m_FillDataType);
	}

	/**
	 * Gregorian rule: divisible by 4 and not by 100, or divisible by 400, so 2012 gives 29, 1900
	 * gives 28 and 2000 gives 29.
	 */
	private void getFebDays(int nY) {

		m_DaysOfMonth[1] = 28;

		if ((nY % 4 == 0) && ((nY % 100 != 0) || (nY % 400 == 0)))
			m_DaysOfMonth[1] = 29;

	}

	/**
	 * Builds the numeric day key used by queries, Mask rows and repeat tests from the year, the
	 * one-based month and the day, each part passed through Main.pad; when pad returns two digits,
	 * m_Year 2010, m_Month 6 and m_Day 13 give 20100713.
	 */
	private Long getTaskDate() {
		Long TaskDate;

		TaskDate = Long.parseLong(m_Year + Main.pad(m_Month + 1)
				+ Main.pad(m_Day));

		return TaskDate;
	}

	/**
	 * Updates the header for the selected date and colours it: Sunday or a holiday in one colour,
	 * Saturday in another, other days in the default. The weekday colour comes from m_DayOfWeek,
	 * so that field must stay in step with the date.
	 */
	private void set_date() {

		boolean m_is_Holiday = false;
		Holiday.holidayDB holidaydb = null;

		Calendar mCalendar = Calendar.getInstance();
		mCalendar.set(m_Year, m_Month, m_Day);

		int Target_Year = mCalendar.get(Calendar.YEAR);
		int Target_Month = mCalendar.get(Calendar.MONTH);

		textview_Day.setText(m_Day + ""); // DAY
		textview_Date.setText(SystemDateFormat.dateString(m_ContextThis, mCalendar,
				SystemDateFormat.DateformatType.EYM)); // YYYY_MM
	    m_Calendar_info.setText(SystemDateFormat.CalcLastWeek(mCalendar));

		String s = m_Year + Main.pad(m_Month + 1) + Main.pad(m_Day);

		// Holiday data is loaded into the static store only on first use. An entry then counts as
		// a holiday when isholiday is 1, its start year is not after m_Year, and its end year is 0
		// or not before m_Year.
		if (Holiday._holidaydb == null) {
			Holiday holiday = new Holiday(this);
			holiday.readholiday();
		}

		holidaydb = Holiday.checkHoliday(m_Year, m_Month, m_Day);

		if (holidaydb != null) {
			if (holidaydb.isholiday == 1) {
				if (holidaydb.endyear != 0 && holidaydb.endyear < m_Year) {

				} else if (holidaydb.startyear <= m_Year) {
					m_is_Holiday = true;
				}
			}
		}

		m_Today_Calendar = Calendar.getInstance();

		int Today_Year = m_Today_Calendar.get(Calendar.YEAR);
		int Today_Month = m_Today_Calendar.get(Calendar.MONTH);

		if (m_DayOfWeek == Calendar.SUNDAY || m_is_Holiday) {
			textview_Day.setTextColor(Color.parseColor("#c45e35"));
			textview_Date.setTextColor(Color.parseColor("#c45e35"));
		} else if (m_DayOfWeek == Calendar.SATURDAY) {
			textview_Day.setTextColor(Color.parseColor("#6c93d0"));
			textview_Date.setTextColor(Color.parseColor("#6c93d0"));
		} else {
			textview_Day.setTextColor(Color.parseColor("#49423a"));
			textview_Date.setTextColor(Color.parseColor("#49423a"));
		}

	}

	/**
	 * Closes and clears the database so onDestroy does not close it again, then returns to Main's
	 * compass view with the date this screen was first opened with, falling back to 0 for missing
	 * extras, not the date currently shown.
	 */
	@Override
	public void onBackPressed() {
		if (m_DBAdapter != null) {
			m_DBAdapter.close();
			m_DBAdapter = null;
		}

		Intent intent = new Intent(PrimaryTask.this, Main.class);

		Intent i = getIntent();
		intent.putExtra("VIEW", 1); // Primary_Task ->Compass

		intent.putExtra("YEAR", i.getIntExtra("YEAR", 0));
		intent.putExtra("MONTH", i.getIntExtra("MONTH", 0));
		intent.putExtra("DAY", i.getIntExtra("DAY", 0));
		startActivity(intent);
		finish();
		super.onBackPressed();
	}

	/**
	 * Pressed feedback: bottom bar buttons take a light colour on both the image and its layout,
	 * and strip icons take the highlight colour used during drags.
	 */
	private void changeImageAsFocused(int viewId) {
		switch (viewId) {
		case R.id.primaryTask_LinearLayout_Compass:
			ImageViewCompass.setBackgroundColor(Color.parseColor("#e1deda"));
			LinearLayoutCompass.setBackgroundColor(Color.parseColor("#e1deda"));
			break;
		case R.id.primaryTask_LinearLayout_Write:
			ImageViewWrite.setBackgroundColor(Color.parseColor("#e1deda"));
			LinearLayoutWrite.setBackgroundColor(Color.parseColor("#e1deda"));
			break;
		case R.id.primaryTask_LinearLayout_Calenda:
			ImageViewCalenda.setBackgroundColor(Color.parseColor("#e1deda"));
			LinearLayoutCalenda.setBackgroundColor(Color.parseColor("#e1deda"));
			break;

		case R.id.primaryTask_ImageView_Schedule:
			primaryTask_Schedule.setBackgroundColor(Color.parseColor("#d8a56b"));
			break;
		case R.id.primaryTask_ImageView_MajorTask:
			primaryTask_MajorTask.setBackgroundColor(Color.parseColor("#d8a56b"));
			break;
		case R.id.primaryTask_ImageView_Plog:
			primaryTask_Plog.setBackgroundColor(Color.parseColor("#d8a56b"));
			break;
		case R.id.primaryTask_ImageView_SMS_EMAIL:
			primaryTask_SMS_Email.setBackgroundColor(Color.parseColor("#d8a56b"));
			break;
		case R.id.primaryTask_ImageView_Delete:
			primaryTask_Delete.setBackgroundColor(Color.parseColor("#d8a56b"));
			break;
		default:
			break;
		}

	}

	/**
	 * Every strip icon is reset first, whatever view was released, which also clears a highlight
	 * left by a drag; the released bottom bar button then gets its resting colour back.
	 */
	private void changeImageAsUnFocused(int viewId) {
		primaryTask_Schedule.setBackgroundColor(Color.parseColor("#62503b"));
		primaryTask_MajorTask.setBackgroundColor(Color.parseColor("#62503b"));
		primaryTask_SMS_Email.setBackgroundColor(Color.parseColor("#62503b"));
		primaryTask_Plog.setBackgroundColor(Color.parseColor("#62503b"));
		primaryTask_Delete.setBackgroundColor(Color.parseColor("#62503b"));

		switch (viewId) {
		case R.id.primaryTask_LinearLayout_Compass:
			ImageViewCompass.setBackgroundColor(Color.parseColor("#f2f0ec"));
			LinearLayoutCompass.setBackgroundColor(Color.parseColor("#f2f0ec"));
			break;
		case R.id.primaryTask_LinearLayout_Write:
			ImageViewWrite.setBackgroundColor(Color.parseColor("#f2f0ec"));
			LinearLayoutWrite.setBackgroundColor(Color.parseColor("#f2f0ec"));
			break;
		case R.id.primaryTask_LinearLayout_Calenda:
			ImageViewCalenda.setBackgroundColor(Color.parseColor("#f2f0ec"));
			LinearLayoutCalenda.setBackgroundColor(Color.parseColor("#f2f0ec"));
			break;
		default:
			break;
		}

	}

	/**
	 * Adapter over the list built by fillData; getItemId returns the position, and getView wires
	 * the status and priority cells of real rows to m_Onclicked_PrimaryTaskListItem.
	 */
	class MultiAdapter extends ArrayAdapter<ListItem> {
		private static final int DIALOG_SELECT_PRIORITY = 0;

		private static final int DIALOG_SELECT_STATUS = 1;
		LayoutInflater mInflater;
		ArrayList<ListItem> arSrc;

		public MultiAdapter(Context context, int textViewResourceId,
				ArrayList<ListItem> objects) {
			super(context, textViewResourceId, objects);

			mInflater = (LayoutInflater) context
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			arSrc = objects;
		}

		@Override
		public int getCount() {
			return arSrc.size();
		}

		@Override
		public ListItem getItem(int position) {
			return arSrc.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses convertView when given, so every cell below is rewritten for the new
			// position, including its listeners.
			View v = convertView;
			if (v == null) {
				v = mInflater.inflate(R.layout.primary_task_item, parent, false);
			}

			LinearLayout ListItem_imgBox = (LinearLayout) v
					.findViewById(R.id.primaryTaskItem_LinearLayout_Status);

			ImageView ListItem_img = (ImageView) v
					.findViewById(R.id.primaryTaskItem_ImageView_Status);
			ListItem_img.setImageResource(arSrc.get(position).getIcon());

			TextView ListItem_txt2 = (TextView) v
					.findViewById(R.id.primaryTaskItem_TextView_Priority);
			ListItem_txt2.setText(arSrc.get(position).getPriority());

			// Padding rows have empty priority and get no listeners. Listeners left on a recycled
			// view by an earlier row are removed.
			if (arSrc.get(position).getPriority().length() > 0) {
				// Each cell gets two tags: the plain tag names the dialog, 1 for status and 0 for
				// priority, and a tag keyed by the cell's own id holds the row position, read back
				// in onClick with v.getTag(v.getId()).
				ListItem_imgBox.setTag(1);
				ListItem_imgBox.setOnClickListener(m_Onclicked_PrimaryTaskListItem);
				ListItem_imgBox.setTag(
						R.id.primaryTaskItem_LinearLayout_Status, position);

				ListItem_img.setTag(1);
				ListItem_img.setOnClickListener(m_Onclicked_PrimaryTaskListItem);
				ListItem_img.setTag(R.id.primaryTaskItem_ImageView_Status,
						position);

				ListItem_txt2.setTag(0);
				ListItem_txt2.setOnClickListener(m_Onclicked_PrimaryTaskListItem);
				ListItem_txt2.setTag(
						R.id.primaryTaskItem_TextView_Priority, position);
			} else {
				// setOnClickListener on a later real row makes the view clickable again, so
				// clearing clickable here lasts only while the view shows a blank row.
				ListItem_imgBox.setOnClickListener(null);
				ListItem_imgBox.setClickable(false);
				ListItem_img.setOnClickListener(null);
				ListItem_img.setClickable(false);
				ListItem_txt2.setOnClickListener(null);
				ListItem_txt2.setClickable(false);
			}

			TextView ListItem_txt3 = (TextView) v
					.findViewById(R.id.primaryTaskItem_TextView_Content);
			ListItem_txt3.setText(arSrc.get(position).getContent());

			return v;
		}

	}

	// tag 0 opens the priority dialog, tag 1 the status dialog
	private View.OnClickListener m_Onclicked_PrimaryTaskListItem = new View.OnClickListener() {

		// Decodes the dialog type and position from the two tags; blank rows are ignored.
		@Override
		public void onClick(View v) {
			int Tag = Integer.parseInt(v.getTag().toString());
			int PT_Position = Integer.parseInt(v.getTag(v.getId()).toString());

			ListItem p = m_ArrayList_PrimaryItem.get(PT_Position);

			if (p.getContent().length() > 0)
				onCreateDialog(Tag, PT_Position);
		}

		// Loads the row's Priority, Status and Repeat and seeds m_Dlg_priority and m_Dlg_status
		// from them. A choice for a repeating row goes through EditOneData(ACTIVITY_EDIT_ONE), so
		// only the selected day changes; a one-off row is updated in place. Every choice ends in
		// fillData.
		private void onCreateDialog(int id, final int position) {

			final int Dl_position = position;

			m_Cursor = m_DBAdapter.select("PrimaryTask", new String[] {
					"Priority", "Status", "Repeat" }, "_id="
					+ String.valueOf(m_RowIds[Dl_position]) + " and GUIDKey='"
					+ m_PhoneDataKey[Dl_position] + "'", null, null, null, null);
			startManagingCursor(m_Cursor);
			m_Cursor.moveToFirst();
			int Dlg_priority = m_Cursor.getInt(m_Cursor
					.getColumnIndex("Priority"));

			int Dlg_status = m_Cursor
					.getInt(m_Cursor.getColumnIndex("Status"));

			final int isrepeattask = m_Cursor.getInt(m_Cursor
					.getColumnIndex("Repeat"));

			m_Dlg_priority = Dlg_priority;
			m_Dlg_status = Dlg_status;

			switch (id) {
			case DIALOG_SELECT_PRIORITY:
				AlertDialog.Builder ab = new AlertDialog.Builder(
						PrimaryTask.this);
				ab.setTitle(getString(R.string.primaryTaskRegistration_Priority));
				ab.setItems(m_Priorities,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int item) {

								// The priority stored is the chosen list index, which fillData
								// later uses to index m_Priorities.
								m_Dlg_priority = item;

								if (isrepeattask > 0) {
									EditOneData(m_RowIds[Dl_position],
											m_PhoneDataKey[Dl_position],
											ACTIVITY_EDIT_ONE);
								} else {
									ContentValues contentValues = new ContentValues();

									contentValues.put("Priority",
											m_Dlg_priority);

									contentValues.put("ModifyTime",
											SystemDateFormat
													.getSystemNow());

									String whereClause = "_id="
											+ String
													.valueOf(
															m_RowIds[Dl_position])
											+ " and GUIDKey='"
											+ m_PhoneDataKey[Dl_position]
											+ "'";

									m_DBAdapter.update("PrimaryTask",
											contentValues, whereClause, null);
								}

								fillData(m_FillDataType);

							}
						});
				AlertDialog alert = ab.create();
				alert.show();
				break;
			case DIALOG_SELECT_STATUS:
				AlertDialog.Builder ab2 = new AlertDialog.Builder(
						PrimaryTask.this);
				ab2.setTitle(getString(R.string.primaryTaskRegistration_Status));
				ab2.setCancelable(true);

				ab2.setItems(m_Statuses,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int item) {
								m_Dlg_status = item;

								// Status 4 starts the postpone flow: the row is remembered and
								// CalendarPopup opens with a postpone extra and request code
								// ACTIVITY_DELAY, and onActivityResult calls postponeData with the
								// picked date. Nothing is written yet, so the fillData that
								// follows shows the row unchanged.
								if (m_Dlg_status == 4) { // postpone
									Toast.makeText(
											PrimaryTask.this,
											getString(R.string.ChoicePostponeDate),
											Toast.LENGTH_SHORT).show();
									m_DelayRowId = m_RowIds[Dl_position];
									m_DelayPhoneDataKey = m_PhoneDataKey[Dl_position];

									Intent intent = new Intent(m_ContextThis,
											CalendarPopup.class);

									intent.putExtra("YEAR", m_Year);
									intent.putExtra("MONTH", m_Month);
									intent.putExtra("DATE", m_Day);
									intent.putExtra("postpone", 1);

									startActivityForResult(intent,
											ACTIVITY_DELAY);

								} else if (isrepeattask > 0) {

									EditOneData(m_RowIds[Dl_position],
											m_PhoneDataKey[Dl_position],
											ACTIVITY_EDIT_ONE);

								} else {
									ContentValues contentValues = new ContentValues();

									contentValues.put("Status", m_Dlg_status);
									// A direct status change also sets IsDelayed to 0 on one-off
									// rows, so a previously postponed row no longer counts as
									// delayed.
									contentValues.put("IsDelayed", 0);

									contentValues.put("ModifyTime",
											SystemDateFormat
													.getSystemNow());

									String whereClause = "_id="
											+ String
													.valueOf(m_RowIds[Dl_position])
											+ " and GUIDKey='"
											+ m_PhoneDataKey[Dl_position]
											+ "'";

									m_DBAdapter.update("PrimaryTask",
											contentValues, whereClause, null);

								}

								fillData(m_FillDataType);

							}
						});
				AlertDialog alert2 = ab2.create();
				alert2.show();
				break;
			default:
				break;
			}
		}
	};

}
