/*
 * Shows and edits the primary tasks for one selected day of a planner. onCreate reads the day from
 * the Intent into static fields, and init restores the saved sort order. Every refresh goes
 * through fillData, which queries the PrimaryTask table and drops repeat occurrences that are
 * hidden by Mask rows or do not fall on the day (getRepeatDate). It then builds the ListItem list
 * plus the parallel m_RowIds and m_PhoneDataKey arrays that list positions index into. Taps,
 * long-press drags onto the icon bar, the priority and status dialogs and swipes on the date write
 * through DBAdapter or start other screens, then call fillData again; m_Year, m_Month (0-based)
 * and m_Day are the shared current day that every query, insert and outgoing Intent reads.
 */
package com.weltelor.fpactivity;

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

import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.utils.ApplicationBase;
import com.weltelor.fpactivity.utils.SystemDateFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class PrimaryTask extends BaseActivity implements CalendarsColumns,
		EventsColumns, View.OnTouchListener {

	// Activity Code
	private static final int ACTIVITY_CREATE = 0;
	/**
	 * These codes are used two ways in this class: as bits added with Intent.addFlags when
	 * PrimaryTaskRegistration is started, and as the type argument that selects a branch in
	 * EditOneData. ACTIVITY_DELAY is also the startActivityForResult request code for the postpone
	 * date picker. ACTIVITY_CREATE is 0, so addFlags(ACTIVITY_CREATE) adds no bits: create mode is
	 * simply the absence of the edit bits.
	 */
	private static final int ACTIVITY_EDIT = 1;
	private static final int ACTIVITY_DELETE = 7;
	private static final int ACTIVITY_EDIT_ONE = 2;
	private static final int ACTIVITY_EDIT_ALL = 3;
	private static final int ACTIVITY_EDIT_AFTER = 4;
	private static final int ACTIVITY_DELETE_AFTER = 5;
	private static final int ACTIVITY_DELAY = 6;
	/**
	 * Added with addFlags to the Schedule, MajorTask and Plog registration Intents when a task is
	 * dragged onto one of those icons.
	 */
	private static final int ACTIVITY_CREATE_BY_PRIMARY = 10;
	private static final int ACTIVITY_CREATE_BY_SCHEDULE = 11;
	private static final int ACTIVITY_CREATE_BY_PLOG = 12;
	private static final int ACTIVITY_CREATE_BY_MAJOR = 13;
	
	/**
	 * Dialog selectors stored as the plain view tag in MultiAdapter.getView. The priority TextView
	 * gets 0 and the status layout and image get 1, and the click listener in handleButton reads
	 * the tag back to choose the dialog.
	 */
	private static final int DIALOG_SELECT_PRIORITY = 0;
	private static final int DIALOG_SELECT_STATUS = 1;
	
	/**
	 * Passed to the delete dialog built in the drag handler: a plain yes/no confirmation for
	 * one-off tasks, or a three-way choice for repeating ones.
	 */
	private static final int DELETE_DIALOG = 0;
	private static final int DELETE_DIALOG_REPEAT = 1;

	/**
	 * Actions for updateToday, chosen by swipes on the date header in onTouch.
	 */
	private static final int m_Today = 1;
	private static final int m_PreviousDay = 2;
	private static final int m_NextDay = 3;

	/**
	 * Renders one ListItem per row. Rows with an empty priority string are the blank padding rows
	 * that fillData appends; they get no click handlers, so only real tasks open the priority and
	 * status dialogs.
	 */
	class MultiAdapter extends ArrayAdapter<ListItem> {

		// ArrayAdapter Class에서 데이터를 제대로 보여 주려면
		// getCount(), getItem(int position), getView(int position,
		// View convertView, ViewGroup parent)를 수정해야 한다.

		ArrayList<ListItem> arSrc;
		LayoutInflater inflator;

		/**
		 * Keeps a reference to the same list the activity filled; fillData builds a new adapter on
		 * every refresh rather than changing this one.
		 */
		public MultiAdapter(Context context, int textViewResourceId,
				ArrayList<ListItem> objects) {
			super(context, textViewResourceId, objects);
			this.inflator = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.arSrc = objects;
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
			// The id is just the list position; the database _id of a row lives in m_RowIds at the
			// same index.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are recycled, so every branch below must set or clear the listeners. If
			// they were not cleared, a view reused for a blank row would keep the click handler of
			// the task it showed before.
			if (convertView == null) {
				convertView = inflator.inflate(R.layout.primary_task_item,
						parent, false);
			}

			LinearLayout m_LinearLayout_Status = (LinearLayout) convertView
					.findViewById(R.id.primaryTaskItem_LinearLayout_Status);
			ImageView m_ImageView_Status = (ImageView) convertView
					.findViewById(R.id.primaryTaskItem_ImageView_Status);
			m_ImageView_Status.setImageResource(arSrc.get(position).getIcon());

			TextView m_TextView_Priority = (TextView) convertView
					.findViewById(R.id.primaryTaskItem_TextView_Priority);
			m_TextView_Priority
					.setText(arSrc.get(position).getPriority());

			// fillData gives every real task either "-" or a priority name, and padding rows "",
			// so a non-empty priority marks a real task.
			if(arSrc.get(position).getPriority().length() > 0){
			
				// Each view carries two tags: the plain tag holds the dialog type (1 = status),
				// and the tag keyed by the view's own id holds the row position. The click
				// listener reads them with getTag() and getTag(v.getId()), so the key used here
				// must equal that view's id.
				m_LinearLayout_Status.setTag(1);
				m_LinearLayout_Status
						.setOnClickListener(m_Onclicked_PrimaryTaskListItem);
				m_LinearLayout_Status.setTag(R.id.primaryTaskItem_LinearLayout_Status,
						position);
	
				m_ImageView_Status.setTag(1);
				m_ImageView_Status
						.setOnClickListener(m_Onclicked_PrimaryTaskListItem);
				m_ImageView_Status.setTag(R.id.primaryTaskItem_ImageView_Status,
						position);
	
				m_TextView_Priority.setTag(0);
				m_TextView_Priority
						.setOnClickListener(m_Onclicked_PrimaryTaskListItem);
				m_TextView_Priority.setTag(
						R.id.primaryTaskItem_TextView_Priority, position);
			} else {
				m_LinearLayout_Status.setOnClickListener(null);
				m_LinearLayout_Status.setClickable(false);
				m_ImageView_Status.setOnClickListener(null);
				m_ImageView_Status.setClickable(false);
				m_TextView_Priority.setOnClickListener(null);
				m_TextView_Priority.setClickable(false);
			}

			TextView m_TextView_Content = (TextView) convertView
					.findViewById(R.id.primaryTaskItem_TextView_Content);
			m_TextView_Content.setText(arSrc.get(position).getContent());

			return convertView;
		}

	}

	/**
	 * The current day shared by the whole screen. m_Month is 0-based like Calendar.MONTH
	 * (getTaskDate adds 1), and m_DayOfWeek follows Calendar.DAY_OF_WEEK, with 1 for Sunday and 7
	 * for Saturday. Being static, these values outlive a single instance of the activity.
	 */
	private static int m_Year;
	private static int m_Month;
	private static int m_Day;
	private static int m_DayOfWeek;
	/**
	 * Selects the ORDER BY used in fillData: 1 status, 2 priority, 3 content, any other value no
	 * ordering. It is set by init from the settings file and by setorderby.
	 */
	private static int m_FillDataType;
	/**
	 * Seeded from the database row when a priority or status dialog opens, then overwritten by the
	 * chosen item. EditOneData in ACTIVITY_EDIT_ONE mode copies both into the detached row, so the
	 * field the user did not change keeps its stored value.
	 */
	private int m_Dlg_priority;
	private int m_Dlg_status;
	private LinearLayout m_MainLayout;
	/**
	 * The rows the ListView shows: real tasks first, in query order, followed by blank padding
	 * rows.
	 */
	private ArrayList<ListItem> m_ArrayList_PrimaryItem;
	private MultiAdapter m_MultiAdapter;
	private Cursor m_Cursor;
	private DBAdapter m_DBAdapter;
	private ListView m_ListView;
	private View.OnClickListener m_Onclicked_PrimaryTaskListItem;
	private TextView textview_Date;
	private TextView textview_Day;
	private TextView m_Calendar_info;
	private LinearLayout LinearLayoutCompass;
	private ImageView ImageViewCompass;
	private LinearLayout LinearLayoutCalenda;
	private ImageView ImageViewCalenda;
	private LinearLayout LinearLayoutWrite;
	private ImageView ImageViewWrite;
	private LinearLayout primaryTask_Schedule;
	private LinearLayout primaryTask_MajorTask;
	private LinearLayout primaryTask_Plog;
	private LinearLayout primaryTask_SMS_Email;
	private LinearLayout primaryTask_Delete;
	private Context m_ContextThis = this;
	private Calendar Base_Calendar = Calendar.getInstance();
	private Calendar m_Today_Calendar;

	/**
	 * Parallel to the first m_Cnt entries of m_ArrayList_PrimaryItem: index i holds the _id and
	 * GUIDKey of list row i. Every update or select on a single task matches on both columns.
	 * Padding rows have no entry, so callers check that content is non-empty before indexing.
	 */
	private Long[] m_RowIds;
	private String[] m_PhoneDataKey;

	/**
	 * Copies of the first m_Cnt entries of m_RowIds and m_PhoneDataKey, rebuilt at the end of
	 * every fillData so their length is exactly the number of real tasks. They are public static
	 * so they can be read without an instance.
	 */
	public static Long[] m_DeleteRowIds;
	public static String[] m_DeletePhoneDataKey;

	/**
	 * Task waiting to be postponed: set just before the date picker opens under ACTIVITY_DELAY,
	 * and read by postponeData when the picked date comes back.
	 */
	private Long m_DelayRowId;
	private String m_DelayPhoneDataKey;

	/**
	 * A String-typed null, so that ContentValues.put stores SQL NULL in the date columns it is
	 * written to.
	 */
	private String m_nullValue = null;
	private String[] m_EditSelectionStrs = null;
	private String[] m_DeleteSelectionStrs = null;
	private int m_SelectedDialogItem = 0;
	private String[] m_DaysOfWeek = null;
	/**
	 * Display density; fixed dp sizes such as 230, 110 and 30 are multiplied by it to get pixels.
	 */
	private static float density; // Density factor
	/**
	 * Days per month indexed by 0-based month. The February slot is 0 until getFebDays writes 28
	 * or 29; updateToday calls getFebDays before it reads this table.
	 */
	private int[] m_DaysOfMonth = new int[] { 31, 0, 31, 30, 31, 30, 31, 31,
			30, 31, 30, 31 };
	/**
	 * True after an upward swipe on the title hides the header, the date area and the icon bar. It
	 * changes how many padding rows fillData adds and stops long presses from starting a drag.
	 */
	private boolean m_IsFullView = false;
	private String[] m_Priorities = null;
	private String[] m_Statuses = null;
	/**
	 * Number of real tasks in the current list, counted by fillData; the delete icon refuses to
	 * open the deletion screen while it is 0.
	 */
	private static int m_Cnt;
	/**
	 * Status index for postponed tasks; it matches the postpone icon given to status 4 in fillData
	 * and the status dialog choice that opens the date picker.
	 */
	private final int m_POSTPONE_VALUE = 4;
	/**
	 * Status given to the copy created on the target day by postponeData. fillData has no icon for
	 * status 6 and shows such rows with icon 0.
	 */
	private final int m_STATUS_VALUE = 6;
	private RelativeLayout m_LinearLayout_Day;
	/**
	 * Touch coordinates saved on ACTION_DOWN and compared on ACTION_UP to tell swipes from taps on
	 * the title and the date area.
	 */
	private float m_XAtDown;
	private float m_XAtUp;
	private float m_YAtDown;
	private float m_YAtUp;
	private LinearLayout m_LinearLayout_Title;
	private LinearLayout m_HorizontalScrollView;
	private CountDownTimer m_CountDownTimer;
	/**
	 * Duration and tick for m_CountDownTimer: 1 ms each. Its onFinish restarts the same field, so
	 * once started it keeps cycling until cancel() is called.
	 */
	private long m_MillisInFuture = 1;
	private long m_CountDownInterval = 1;
	/**
	 * Long-press timer for the date area; m_bCountDownTimer is true while it is pending and false
	 * once it has fired or been cancelled.
	 */
	private CountDownTimer m_CountDownTimer_Calenda;
	private boolean m_bCountDownTimer;
	/**
	 * Label that follows the finger while a task is dragged toward the icon bar; it is hidden when
	 * the drag ends.
	 */
	private TextView m_ImageView_FingerTrace;
	private Calendar m_Calendar;
	private int m_DB_Count = 0;
	/**
	 * Sort direction per column: 0 means descending and 1 ascending. setorderby resets the two
	 * columns that were not tapped to 0.
	 */
	private int status_orderbytoggle = 0;
	private int priority_orderbytoggle = 0;
	private int content_orderbytoggle = 0;
	/**
	 * ORDER BY clause of the last fillData query, or null when no sort type is set.
	 */
	public static String OrderBy = null;
	private Calendar m_CalendarWeek = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Field of BaseActivity, assigned before super.onCreate so it already holds false while
		// the base class's onCreate runs.
		m_isArmCheck = false;
		super.onCreate(savedInstanceState);
		// The string arrays are loaded first because the dialogs and fillData index into them
		// (m_Priorities by the stored priority, m_Statuses by the chosen status).
		m_EditSelectionStrs = getResources().getStringArray(
				R.array.m_PrimaryModify);
		m_DeleteSelectionStrs = getResources().getStringArray(
				R.array.m_PrimaryDel);
		m_DaysOfWeek = getResources().getStringArray(R.array.DaysOfWeek);
		m_Priorities = getResources().getStringArray(R.array.m_Priorities);
		m_Statuses = getResources().getStringArray(R.array.m_Status);
		
		// Runs before the layout is set; it may start PrimaryTaskUncompletion on top of this
		// screen, which still finishes its own setup.
		checkuncompletion();
		
		setContentView(R.layout.primary_task);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;

		openDB();
		m_ListView = (ListView) findViewById(android.R.id.list);

		Intent intent = getIntent();
		// The day to show comes from the caller; MONTH is expected 0-based so that it matches
		// m_Month. The literals are only used when an extra is missing.
		m_Year = intent.getIntExtra("YEAR", 2010);
		m_Month = intent.getIntExtra("MONTH", 07);
		m_Day = intent.getIntExtra("DAY", 13);
		m_DayOfWeek = intent.getIntExtra("DAY_OF_WEEK", 3);

		textview_Date = ((TextView) findViewById(R.id.primaryTask_TextView_Date));
		textview_Day = ((TextView) findViewById(R.id.primaryTask_TextView_Day));
		
		m_Calendar_info = ((TextView) findViewById(R.id.calendar_info));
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

		// set_date needs the three header TextViews found above. init restores the sort type
		// before the first fillData, which runs in onResume. handleButton creates the row click
		// listener that MultiAdapter attaches, and since the adapter is first built in onResume,
		// after onCreate, the listener already exists when rows are drawn.
		set_date();
		init();
		handleList();
		handleButton();

		// When the caller asks for a check and the account has a lock with a password, the unlock
		// screen opens. Its request code is the class hashCode, and onActivityResult finishes this
		// screen if the user cancels it.
		if (intent.getIntExtra("CHECK", 0) == 1) {
			PlannerAccountManager accountManager = new PlannerAccountManager(
					m_ContextThis);
			if (accountManager.getLock() && accountManager.getPW() != null) {
				Intent intentCheck = new Intent(m_ContextThis,
						PlannerAccount.class);
				intentCheck
						.putExtra("MODE", 1);
				startActivityForResult(intentCheck,
						PlannerAccount.class.hashCode());
			}
		}
	}

	/**
	 * Prepares the 800 ms long-press timer for the date area, then restores the sort column and
	 * direction from PrimaryTaskSetting.db. That file holds text lines, and the one containing
	 * PRIMARYTASKORDERBY is written by setorderby in the form PRIMARYTASKORDERBY:PRIORITY:ASC.
	 */
	private void init() {
		m_bCountDownTimer = false;
		m_ContextThis = this;
		// onFinish runs only if the finger stays down 800 ms, because ACTION_UP on the date area
		// cancels the timer. It then clears m_bCountDownTimer, so that the later ACTION_UP is
		// ignored, and opens CalendarPopup on the shown day. The picked day comes back in
		// onActivityResult under CalendarPopup.class.hashCode().
		m_CountDownTimer_Calenda = new CountDownTimer(800, 1) {
			@Override
			public void onFinish() {
				m_bCountDownTimer = false;
				Intent intent = new Intent(m_ContextThis, CalendarPopup.class);
				intent.putExtra("YEAR", m_Year);
				intent.putExtra("MONTH", m_Month);
				intent.putExtra("DATE", m_Day);
				startActivityForResult(intent, CalendarPopup.class.hashCode());
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}

			@Override
			public void onTick(long millisUntilFinished) {
			}
		};

		FileManager filemgr = new FileManager(this);
		String path_name = "";
		byte[] filedata = null;

		path_name = ApplicationBase.getPath_FILE(this) + "PrimaryTaskSetting.db";
		// Without the file, m_FillDataType and the toggles keep their current values.
		if (new File(path_name).exists()) {
			filedata = filemgr.loadData("PrimaryTaskSetting.db");
		}

		String tempString = "";
		tempString = null;
		if (filedata != null) {
			tempString = new String(filedata);
			if (tempString.contains("PRIMARYTASKORDERBY")) {
				String[] temp2;
				temp2 = tempString.split("\n");
				for (int i = 0; i < temp2.length; i++) {
					if (temp2[i].contains("PRIMARYTASKORDERBY")) {
						// CONTENT is tested before STATUS and PRIORITY, and any ASC in the line
						// selects ascending. For example, PRIMARYTASKORDERBY:STATUS:DESC sets
						// m_FillDataType to 1 and status_orderbytoggle to 0.
						if (temp2[i].contains("CONTENT")) {
							m_FillDataType = 3;
							if (temp2[i].contains("ASC"))
								content_orderbytoggle = 1;
							else
								content_orderbytoggle = 0;
						} else if (temp2[i].contains("STATUS")) {
							m_FillDataType = 1;
							if (temp2[i].contains("ASC"))
								status_orderbytoggle = 1;
							else
								status_orderbytoggle = 0;
						} else if (temp2[i].contains("PRIORITY")) {
							m_FillDataType = 2;
							if (temp2[i].contains("ASC"))
								priority_orderbytoggle = 1;
							else
								priority_orderbytoggle = 0;
						}
					}
				}

			}
		}
	}

	/**
	 * When the setting returned by getvalue() is on, PrimaryTaskUncompletion opens at most once
	 * per day. The last day it opened is stored as a digit string of the year, the padded 0-based
	 * Calendar.MONTH and the padded day, and the parse below reads the month back as 0-based, so
	 * writing and reading agree.
	 */
	private void checkuncompletion() {

		Setting_PrimarytaskSet pridb = new Setting_PrimarytaskSet(this);
		if(pridb.getvalue()) {
			Calendar today_cal;
			today_cal = Calendar.getInstance();
			today_cal.set(Calendar.HOUR_OF_DAY, 0);
			today_cal.set(Calendar.MINUTE, 0);
			today_cal.set(Calendar.SECOND, 0);
			today_cal.set(Calendar.MILLISECOND, 0);

			String tempString = pridb.getdate();
			if(tempString != null) {
				int temp_year = 0;
				int temp_month = 0;
				int temp_day = 0;
				
				Calendar temp_cal = (Calendar)today_cal.clone();
				
				// The substring offsets assume a four-digit year followed by two-digit month and
				// day fields.
				temp_year = Integer.parseInt(tempString.substring(	0,4));
				temp_month = Integer.parseInt(tempString.substring(	4,6));
				temp_day = Integer.parseInt(tempString.substring(	6,8));
			
				temp_cal.set(temp_year,temp_month,temp_day);
				temp_cal.set(Calendar.HOUR_OF_DAY, 0);
				temp_cal.set(Calendar.MINUTE, 0);
				temp_cal.set(Calendar.SECOND, 0);
				temp_cal.set(Calendar.MILLISECOND, 0);

				// The screen opens only when today lies strictly after the stored day. The stored
				// value is moved to today first, so later launches on the same day skip it.
				if(today_cal.compareTo(temp_cal) > 0) {
					pridb.setdate(today_cal.get(Calendar.YEAR) + Main.pad(today_cal.get(Calendar.MONTH)) +  Main.pad(today_cal.get(Calendar.DAY_OF_MONTH)));
					Intent intent = new Intent(this, PrimaryTaskUncompletion.class);
					startActivity(intent);
				}
			} else {
				// With no stored day, this is the first check: store today and open the screen.
				pridb.setdate(today_cal.get(Calendar.YEAR) + Main.pad(today_cal.get(Calendar.MONTH)) +  Main.pad(today_cal.get(Calendar.DAY_OF_MONTH)));
				Intent intent = new Intent(this, PrimaryTaskUncompletion.class);
				startActivity(intent);
			}
			
		}
	}
	
	/**
	 * The adapter stays open for the activity's life; onDestroy and onBackPressed close it and set
	 * the field to null.
	 */
	private void openDB() {
		m_DBAdapter = new DBAdapter(this);
		m_DBAdapter.open();
	}

	/**
	 * A tap on a row opens the registration screen for it. A long press on a real task starts a
	 * drag that ends on one of the five icon-bar actions.
	 */
	private void handleList() {

		m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// position may be a padding row. An empty content string means a blank row, which
				// opens the registration screen to create a task on the shown day.
				ListItem listItem = m_ArrayList_PrimaryItem.get(position);

				Intent i = new Intent(m_ContextThis,
						PrimaryTaskRegistration.class);
					if (listItem.getContent().length() > 0) {
						Long mRowId;
						String mPhoneDataKey;
						mRowId = m_RowIds[position];
						mPhoneDataKey = m_PhoneDataKey[position];
						// Only the Repeat column is needed: a repeating task first asks which
						// occurrences to edit. startManagingCursor hands the cursor to the
						// activity's lifecycle.
						m_Cursor = m_DBAdapter.select("PrimaryTask",
								new String[] { "_id", "Repeat" },
								"_id" + "=" + mRowId + " and "
										+ "GUIDKey" + "='" + mPhoneDataKey
										+ "'", null, null, null, null);
						startManagingCursor(m_Cursor);
						m_Cursor.moveToFirst();
						int isRepeatTask = m_Cursor.getInt(m_Cursor
								.getColumnIndex("Repeat"));

						if (isRepeatTask > 0) {
							onCreateDialog(mRowId, mPhoneDataKey);
						} else {
							i.putExtra("_id", mRowId);
							i.putExtra("GUIDKey", mPhoneDataKey);
							// The edit mode travels in the Intent's flag bits rather than in an
							// extra.
							i.addFlags(ACTIVITY_EDIT);
							startActivity(i);
						}

					} else {
						i.putExtra("YEAR", m_Year);
						i.putExtra("MONTH", m_Month);
						i.putExtra("DAY", m_Day);
						i.putExtra("DAY_OF_WEEK", m_DayOfWeek);
						i.addFlags(ACTIVITY_CREATE);
						startActivity(i);
					}
				}

			// Index 0 edits only this occurrence, 1 the whole series, and any other index this
			// occurrence and the ones after it. The shown day is passed along so the registration
			// screen can tell which occurrence was picked.
			private void onCreateDialog(final Long Dlg_RowId,
					final String Dlg_PhoneDataKey) {

				m_SelectedDialogItem = 0;

				AlertDialog.Builder builder = new AlertDialog.Builder(
						PrimaryTask.this);
				String primary_repeat_work_edit = getString(R.string.primary_repeat_work_edit);
				builder.setTitle(primary_repeat_work_edit);
				builder.setItems(m_EditSelectionStrs, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						m_SelectedDialogItem = which;

						Intent i = new Intent(m_ContextThis,
								PrimaryTaskRegistration.class);
						i.putExtra("_id", Dlg_RowId);
						i.putExtra("GUIDKey", Dlg_PhoneDataKey);
						i.putExtra("YEAR", m_Year);
						i.putExtra("MONTH", m_Month);
						i.putExtra("DAY", m_Day);
						

						if (m_SelectedDialogItem == 0) { // This one
							i.addFlags(ACTIVITY_EDIT_ONE);
						} else if (m_SelectedDialogItem == 1) { // All
							i.addFlags(ACTIVITY_EDIT_ALL);
						} else
							// This one after
							i.addFlags(ACTIVITY_EDIT_AFTER);
						startActivity(i);
					}
				});
				AlertDialog alert = builder.create();
				alert.show();

			}

		});

		// For a real task outside full view, this installs a touch listener on the ListView that
		// tracks the rest of the gesture; ACTION_UP removes it again. Returning true consumes the
		// long press, so onItemClick is not also called for it.
		m_ListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView,
					View view, int position, long id) {
				ListItem listItem = m_ArrayList_PrimaryItem.get(position);
				String contentString = listItem.getContent().toString();
				listItem.getIcon();
				listItem.getPriority();

				if (listItem.getContent().length() > 0) {
					// In full view the icon bar is hidden, so no drag starts.
					if (m_IsFullView)
						return true;

					m_ListView.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							float mX = event.getX();
							float mY = event.getY();

							m_ImageView_FingerTrace.setVisibility(View.VISIBLE);

							DisplayMetrics metrics = PrimaryTask.this
									.getApplicationContext().getResources()
									.getDisplayMetrics();
							int window_width = metrics.widthPixels;
							int window_height = metrics.heightPixels;
							// Pixel y above which the finger counts as over the icon bar: screen
							// height minus 230 dp. Example: 800 px at density 1.5 gives 800 - 345
							// = 455.
							int myHeight = (window_height - (int) (230 * density));
							// The icon bar is split into five equal bands across the screen width
							double cmFiveOne = window_width * 1.0 / 5.0;
							// Example: a 480 px wide screen gives bands of 96 px, so x below 96 is
							// Schedule, 96 to 192 MajorTask, 192 to 288 Plog, 288 to 384 Share and
							// 384 to 480 Delete. The comparisons are strict, so x exactly on a
							// boundary matches no branch.
							double cmFiveTwo = cmFiveOne * 2.0;
							double cmFiveThree = cmFiveOne * 3.0;
							double cmFiveFour = cmFiveOne * 4.0;
							double cmFiveFive = 5.0 * cmFiveOne;

							switch (event.getAction()) {

							// move event
							case MotionEvent.ACTION_MOVE:
								// The cast needs the finger label to sit in an AbsoluteLayout. The
								// label is placed 45 dp left of and 35 dp below the touch point.
								AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) m_ImageView_FingerTrace
										.getLayoutParams();
								params.x = (int) mX
										- (int) (45 * density);
								params.y = (int) mY
										+ (int) (35 * density);

								m_ImageView_FingerTrace
										.setLayoutParams(params);

								// Over the icon bar, a position within 40 dp of the left edge or
								// beyond 250 dp starts the self-restarting m_CountDownTimer; any
								// other position cancels it.
								if (mY > (int) myHeight) {
									if (mX < (int) (40 * density)) {
										m_CountDownTimer = new CountDownTimer(
												m_MillisInFuture,
												m_CountDownInterval) {

											@Override
											public void onFinish() {
												m_CountDownTimer.start();
											}

											@Override
											public void onTick(
													long millisUntilFinished) {
											}
										};
										m_CountDownTimer.start();
									} else if (mX > (int) (250 * density)) {
										m_CountDownTimer = new CountDownTimer(
												m_MillisInFuture,
												m_CountDownInterval) {

											@Override
											public void onFinish() {
												m_CountDownTimer.start();
											}

											@Override
											public void onTick(
													long millisUntilFinished) {
											}
										};
										m_CountDownTimer.start();
									} else {
										if (m_CountDownTimer != null) {
											m_CountDownTimer.cancel();
										}
									}

									// Highlights the icon band under the finger and resets the
									// other four. #d8a56b and #62503b are the same pressed and
									// normal backgrounds that changeImageAsFocused and
									// changeImageAsUnFocused use.
									if (mX < cmFiveOne) { // Schedule
										PrimaryTask.this.primaryTask_Schedule
												.setBackgroundColor(Color
														.parseColor("#d8a56b"));
										PrimaryTask.this.primaryTask_MajorTask
												.setBackgroundColor(Color
														.parseColor("#62503b"));
										PrimaryTask.this.primaryTask_Plog
												.setBackgroundColor(Color
														.parseColor("#62503b"));
										PrimaryTask.this.primaryTask_SMS_Email
												.setBackgroundColor(Color
														.parseColor("#62503b"));
										PrimaryTask.this.primaryTask_Delete
												.setBackgroundColor(Color
														.parseColor("#62503b"));
									} else if (mX > cmFiveOne
											&& mX < cmFiveTwo) { // MajorTask
										PrimaryTask.this.primaryTask_MajorTask
												.setBackgroundColor(Color
														.parseColor("#d8a56b"));

										PrimaryTask.this.primaryTask_Schedule
												.setBackgroundColor(Color
														.parseColor("#62503b"));
										PrimaryTask.this.primaryTask_Plog
												.setBackgroundColor(Color
														.parseColor("#62503b"));
										PrimaryTask.this.primaryTask_SMS_Email
												.setBackgroundColor(Color
														.parseColor("#62503b"));
										PrimaryTask.this.primaryTask_Delete
												.setBackgroundColor(Color
														.parseColor("#62503b"));
									} else if (mX > cmFiveTwo
											&& mX < cmFiveThree) { // Plog
										PrimaryTask.this.primaryTask_Plog
												.setBackgroundColor(Color
														.parseColor("#d8a56b"));

										PrimaryTask.this.primaryTask_Schedule
												.setBackgroundColor(Color
														.parseColor("#62503b"));
										PrimaryTask.this.primaryTask_MajorTask
												.setBackgroundColor(Color
														.parseColor("#62503b"));
										PrimaryTask.this.primaryTask_SMS_Email
												.setBackgroundColor(Color
														.parseColor("#62503b"));
										PrimaryTask.this.primaryTask_Delete
												.setBackgroundColor(Color
														.parseColor("#62503b"));
									} else if (mX > cmFiveThree
											&& mX < cmFiveFour) { // Share
										PrimaryTask.this.primaryTask_SMS_Email
												.setBackgroundColor(Color
														.parseColor("#d8a56b"));

										PrimaryTask.this.primaryTask_Schedule
												.setBackgroundColor(Color
														.parseColor("#62503b"));
										PrimaryTask.this.primaryTask_MajorTask
												.setBackgroundColor(Color
														.parseColor("#62503b"));
										PrimaryTask.this.primaryTask_Plog
												.setBackgroundColor(Color
														.parseColor("#62503b"));
										PrimaryTask.this.primaryTask_Delete
												.setBackgroundColor(Color
														.parseColor("#62503b"));
									} else if (mX > cmFiveFour
											&& mX < cmFiveFive) { // Delete
										PrimaryTask.this.primaryTask_Delete
												.setBackgroundColor(Color
														.parseColor("#d8a56b"));

										PrimaryTask.this.primaryTask_Schedule
												.setBackgroundColor(Color
														.parseColor("#62503b"));

										PrimaryTask.this.primaryTask_MajorTask
												.setBackgroundColor(Color
														.parseColor("#62503b"));
										PrimaryTask.this.primaryTask_Plog
												.setBackgroundColor(Color
														.parseColor("#62503b"));
										PrimaryTask.this.primaryTask_SMS_Email
												.setBackgroundColor(Color
														.parseColor("#62503b"));
									}

								}
								else {
									// Above the icon bar, any running timer is stopped.
									if (m_CountDownTimer != null) {
										m_CountDownTimer.cancel();
									}

								}

								break;
							// The drag ends here: the label is hidden, this listener is removed so
							// that later touches reach the list normally, and the timer is
							// cancelled.
							case MotionEvent.ACTION_UP: {
								m_ImageView_FingerTrace
										.setVisibility(View.GONE);
								m_ListView
										.setFocusableInTouchMode(false);
								m_ListView.setOnTouchListener(null);

								if (m_CountDownTimer != null) {
									m_CountDownTimer.cancel();
								}

								// Releasing above the icon bar drops the drag: it shows a warning
								// and resets all five icon highlights.
								if (mY < myHeight) {
									Toast.makeText(
											PrimaryTask.this.m_ContextThis,
											getString(R.string.WarningIconArea),
											Toast.LENGTH_SHORT).show();
									PrimaryTask.this.primaryTask_Schedule
											.setBackgroundColor(Color
													.parseColor("#62503b"));
									PrimaryTask.this.primaryTask_MajorTask
											.setBackgroundColor(Color
													.parseColor("#62503b"));
									PrimaryTask.this.primaryTask_Plog
											.setBackgroundColor(Color
													.parseColor("#62503b"));
									PrimaryTask.this.primaryTask_SMS_Email
											.setBackgroundColor(Color
													.parseColor("#62503b"));
									PrimaryTask.this.primaryTask_Delete
											.setBackgroundColor(Color
													.parseColor("#62503b"));

									return true;
								}

								// Icon action
								if (mX < cmFiveOne) { // Schedule
									// The Schedule, MajorTask and Plog actions create a new record
									// from this task: they pass its content and its _id (as
									// POSITION) and close this screen. TIME and AM come from
									// Base_Calendar, which holds the time the activity was created
									// unless updateToday(m_Today) has reset it.
									PrimaryTask.this.primaryTask_Schedule
											.setBackgroundColor(Color
													.parseColor("#62503b"));

									Intent intent = new Intent(
											PrimaryTask.this,
											ScheduleRegistration.class);
									intent.putExtra("YEAR", m_Year);
									intent.putExtra("MONTH", m_Month);
									intent.putExtra("DAY", m_Day);
									intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
									intent.putExtra("CONTENT", contentString);
									intent.putExtra("POSITION",
											m_RowIds[position]);
									intent.putExtra("TIME",
											Base_Calendar
													.get(Calendar.HOUR));
									intent.putExtra("AM",
											Base_Calendar
													.get(Calendar.AM_PM));
									intent.addFlags(ACTIVITY_CREATE_BY_PRIMARY);
									startActivity(intent);
									PrimaryTask.this.finish();
								} else if (mX > cmFiveOne
										&& mX < cmFiveTwo) { // MajorTask
									PrimaryTask.this.primaryTask_MajorTask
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
									intent.putExtra("AM",
											Base_Calendar
													.get(Calendar.AM_PM));

									intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
									intent.putExtra("CONTENT", contentString);
									intent.putExtra("POSITION",
											m_RowIds[position]);
									intent.addFlags(ACTIVITY_CREATE_BY_PRIMARY);
									startActivity(intent);
									PrimaryTask.this.finish();
								} else if (mX > cmFiveTwo
										&& mX < cmFiveThree) { // Plog
									PrimaryTask.this.primaryTask_Plog
											.setBackgroundColor(Color
													.parseColor("#62503b"));

									Intent intent = new Intent(
											PrimaryTask.this,
											PlogRegistration.class);
									intent.putExtra("YEAR", m_Year);
									intent.putExtra("MONTH", m_Month);
									intent.putExtra("DAY", m_Day);
									intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
									intent.putExtra("CONTENT", contentString);
									intent.putExtra("POSITION",
											m_RowIds[position]);
									intent.addFlags(ACTIVITY_CREATE_BY_PRIMARY);
									startActivity(intent);
									PrimaryTask.this.finish();
								} else if (mX > cmFiveThree
										&& mX < cmFiveFour) { // Share
									PrimaryTask.this.primaryTask_SMS_Email
											.setBackgroundColor(Color
													.parseColor("#62503b"));
									// Share sends the task content as plain text through the
									// system chooser; this screen stays open.
									// ActivityNotFoundException is caught so that a missing
									// handler only shows a toast.
									Intent sendIntent = new Intent(
											Intent.ACTION_SEND);
									sendIntent.setType("text/plain");
									sendIntent
											.putExtra(
													Intent.EXTRA_SUBJECT,
													"");
									sendIntent.putExtra(Intent.EXTRA_TEXT,
											contentString);
									try {
										startActivity(Intent
												.createChooser(sendIntent,
														"Send"));
									} catch (ActivityNotFoundException ex) {
										Toast.makeText(PrimaryTask.this,
												"There are no email clients installed.",
												Toast.LENGTH_SHORT).show();
									}
								} else if (mX > cmFiveFour
										&& mX < cmFiveFive) { // Delete
									// Delete looks up Repeat again and chooses a dialog: a yes/no
									// confirmation for one-off tasks, or the three-way choice for
									// repeating ones. The value is reduced to 0 or 1 before the
									// choice.
									PrimaryTask.this.primaryTask_Delete
											.setBackgroundColor(Color
													.parseColor("#62503b"));
									if (listItem.getContent().length() > 0) {
										Long mRowId;
										String mPhoneDataKey;
										mRowId = m_RowIds[position];
										mPhoneDataKey = m_PhoneDataKey[position];
										m_Cursor = m_DBAdapter
												.select("PrimaryTask",
														new String[] { "Repeat" },
														"_id"
																+ "="
																+ mRowId
																+ " and "
																+ "GUIDKey"
																+ "='"
																+ mPhoneDataKey
																+ "'", null,
														null, null, null);
										startManagingCursor(m_Cursor);
										m_Cursor.moveToFirst();
										int isRepeatTask = m_Cursor
												.getInt(m_Cursor
														.getColumnIndex("Repeat"));
										if (isRepeatTask > 0)
											isRepeatTask = 1;
										else
											isRepeatTask = 0;
										if (isRepeatTask == 1)
											onCreateDialog(mRowId,
													mPhoneDataKey,
													DELETE_DIALOG_REPEAT);
										else
											onCreateDialog(mRowId,
													mPhoneDataKey, DELETE_DIALOG);
									} else {
										Toast.makeText(
												PrimaryTask.this.m_ContextThis,
												getString(R.string.WarningBlankList),
												Toast.LENGTH_SHORT).show();
									}
								}

							}
								break;
							}

							return true;
						}

						// Both dialogs delete softly: the row is kept with IsDelete set to 1,
						// which fillData's query excludes, or a Mask row hides a single
						// occurrence.
						private void onCreateDialog(final Long RowId,
								final String PhoneDataKey, int type) {

							m_SelectedDialogItem = 0;
							switch (type) {
							case DELETE_DIALOG:
								AlertDialog.Builder builder2 = new AlertDialog.Builder(
										PrimaryTask.this);
								builder2.setIcon(R.drawable.alert_dialog_icon)
										.setTitle(
												getString(R.string.primaryTask_PrimaryTask_Del))
										.setMessage(
												getString(R.string.DeleteQuestionMessage)
														+ "\n\n"
														+ contentString)
										.setPositiveButton(
												getString(R.string.AnswerYes),
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														ContentValues contentValues = new ContentValues();

														contentValues.put(
																"ModifyTime",
																SystemDateFormat
																		.getSystemNow());
														contentValues
																.put("IsDelete",
																		1);

														// The row is matched on both _id and GUIDKey, as in
														// every single-row update in this class.
														String whereClause = "_id"
																+ "="
																+ Long.toString(RowId)
																+ " and "
																+ "GUIDKey"
																+ "='"
																+ PhoneDataKey
																+ "'";

														m_DBAdapter.update(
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
												getString(R.string.AnswerNo),
												null);

								AlertDialog alert2 = builder2.create();

								alert2.show();
								break;
							// Choice 0 adds a Mask row that hides only the shown day's occurrence
							// (EditOneData with ACTIVITY_DELETE). Choice 1 soft-deletes the whole
							// series row. Any other choice ends the series at the shown day
							// (ACTIVITY_DELETE_AFTER). Each path then reloads the list.
							case DELETE_DIALOG_REPEAT:
								AlertDialog.Builder builder3 = new AlertDialog.Builder(
										PrimaryTask.this);
								String primary_repeat_work_delete = getString(R.string.primary_repeat_work_delete);
								builder3.setTitle(primary_repeat_work_delete);
								builder3.setItems(m_DeleteSelectionStrs,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												m_SelectedDialogItem = which;
												if (m_SelectedDialogItem == 0) { // Delete this one
													EditOneData(RowId,
															PhoneDataKey,
															ACTIVITY_DELETE);
													Toast
															.makeText(
																	m_ContextThis,
																	getString(R.string.ToastDeleteMessage),
																	Toast.LENGTH_SHORT)
															.show();
												} else if (m_SelectedDialogItem == 1) { // All
													ContentValues contentValues = new ContentValues();
													contentValues.put(
															"ModifyTime",
															SystemDateFormat
																	.getSystemNow());
													contentValues.put(
															"IsDelete", 1);
													String whereClause = "_id"
															+ "="
															+ Long.toString(RowId)
															+ " and "
															+ "GUIDKey"
															+ "='"
															+ PhoneDataKey
															+ "'";
													m_DBAdapter.update(
															"PrimaryTask",
															contentValues,
															whereClause, null);
													Toast
															.makeText(
																	m_ContextThis,
																	getString(R.string.ToastDeleteMessage),
																	Toast.LENGTH_SHORT)
															.show();
												} else { // Delete this one and after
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
								AlertDialog alert3 = builder3.create();
								alert3.show();
								break;
							}
						}
					});
				}

				return true;
			}
		});
	}

	/**
	 * Moves a task to another day. It reads the row named by m_DelayRowId and m_DelayPhoneDataKey.
	 * For a repeating task it leaves the series untouched: it inserts a one-off copy for the shown
	 * day marked as postponed and a Mask row that hides the series occurrence there. For a one-off
	 * task it marks the row itself as postponed. In both cases it then inserts a new one-off task
	 * on the target day.
	 */
	private void postponeData(Long RowId, String PhoneDataKey, int year,
			int month, int day) {
		ContentValues contentValues = new ContentValues();
		String whereClause;
		StringBuilder date;
		date = new StringBuilder();
		m_Cursor = m_DBAdapter.selectAll("PrimaryTask", "_id"
				+ "=" + m_DelayRowId + " and " + "GUIDKey" + "='"
				+ m_DelayPhoneDataKey + "'", null, null, null, null);
		startManagingCursor(m_Cursor);
		m_Cursor.moveToFirst();
		String createTime = m_Cursor.getString(m_Cursor.getColumnIndex("CreateTime"));
		String content = m_Cursor.getString(m_Cursor.getColumnIndex("Content"));
		int priority = m_Cursor.getInt(m_Cursor.getColumnIndex("Priority"));
		int status = m_Cursor.getInt(m_Cursor.getColumnIndex("Status"));
		int repeat = m_Cursor.getInt(m_Cursor.getColumnIndex("Repeat"));
		if (repeat > 0) {
			int repeatInterval = m_Cursor.getInt(m_Cursor
					.getColumnIndex("RepeatTime"));
			int repeatDayInterval = m_Cursor.getInt(m_Cursor
					.getColumnIndex("RepeatDayOfWeek"));
			int repeatDayWeekOrder = m_Cursor.getInt(m_Cursor
					.getColumnIndex("RepeatWeekOrder"));
			Long repeatStart = m_Cursor.getLong(m_Cursor
					.getColumnIndex("RepeatStartDate"));
			Long repeatEnd = m_Cursor.getLong(m_Cursor
					.getColumnIndex("RepeatEndDate"));

			int repeatMonth = Integer
					.parseInt(String.valueOf(repeatStart).substring(4, 6));
			int repeatDay = Integer
					.parseInt(String.valueOf(repeatStart).substring(6, 8));
			boolean repeatEndTime = (m_Cursor.getInt(m_Cursor
					.getColumnIndex("IsSetRepeatEndTime")) == 1);
			date.append(m_Year).append(Main.pad(m_Month + 1))
					.append(Main.pad(m_Day));
			
			contentValues.put("CreateTime", SystemDateFormat.getSystemNow());
			contentValues.put("ModifyTime", SystemDateFormat.getSystemNow());
			contentValues.put("Content", content);
			contentValues.put("Status", m_POSTPONE_VALUE); // Postpone
			contentValues.put("Priority", priority);
			// The copy for the shown day takes the series' content and priority, with status
			// m_POSTPONE_VALUE and DelayTime set to the target day. All its repeat columns are
			// cleared so that it is a plain one-off row.
			contentValues.put("TaskDate", getTaskDate().toString());
			// month is the picker's 1-based month (the CalendarPopup result path subtracts 1
			// before storing it in m_Month). Year Y, month 3 and day 9 therefore give Y0309, the
			// same yyyyMMdd form as getTaskDate.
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
			contentValues.put("IsDelete", 0);

			// GUIDKey is not among the inserted values, so the new row is read back by the
			// returned _id to get the key for the Mask link.
			Long rowId = m_DBAdapter.insert("PrimaryTask", null,
					contentValues);
			Cursor allDataCursor = m_DBAdapter.select("PrimaryTask",
					new String[] { "GUIDKey" }, "_id" + "="
							+ rowId, null, null, null, null);
			if (allDataCursor != null && allDataCursor.getCount() > 0) {
				if (allDataCursor.moveToFirst()) {
					contentValues.clear();

					// fillData looks up Mask rows with DataType 1 whose RepeatFK is the series
					// GUIDKey and whose StartDay equals the shown day, so this row hides the
					// series occurrence on that day. ChildFK links it to the copy.
					contentValues.put("DataType", 1);
					contentValues
							.put("RepeatFK", m_DelayPhoneDataKey);
					contentValues.put("ChildFK", allDataCursor
							.getString(allDataCursor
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

		} else {
			// A one-off task is postponed in place: the status changes and DelayTime and IsDelayed
			// record the move.
			contentValues.put("ModifyTime", SystemDateFormat.getSystemNow());
			contentValues.put("Status", m_POSTPONE_VALUE); // Postpone
			contentValues.put("DelayTime", year + Main.pad(month)
					+ Main.pad(day));
			contentValues.put("IsDelayed", 1);
			whereClause = "_id" + "=" + m_DelayRowId
					+ " and " + "GUIDKey" + "='" + m_DelayPhoneDataKey + "'";
			m_DBAdapter.update("PrimaryTask", contentValues, whereClause, null);
		}
		
		contentValues.clear();
		contentValues.put("CreateTime", SystemDateFormat.getSystemNow());
		contentValues.put("ModifyTime", SystemDateFormat.getSystemNow());
		// The new task on the target day gets the content plus a marker naming the source day. For
		// a shown day with m_Month 2 and m_Day 9, the suffix is " [3/9" followed by the
		// primary_postpone_from_date string and "]".
		contentValues.put("Content", content + " [" + (m_Month + 1) + "/"
				+ m_Day + getString(R.string.primary_postpone_from_date) + "]");
		contentValues.put("Status", m_STATUS_VALUE);
		contentValues.put("Priority", priority);
		contentValues.put("TaskDate", year + Main.pad(month) + Main.pad(day)
				);
		contentValues.put("DelayTime", m_nullValue);
		contentValues.put("IsDelayed", 0);
		contentValues.put("Repeat", 0);
		contentValues.put("IsSetRepeatEndTime", 0);
		contentValues.put("RepeatStartDate", m_nullValue);
		contentValues.put("RepeatEndDate", m_nullValue);
		contentValues.put("RepeatTime", 0);
		contentValues.put("RepeatWeekOrder", 0);
		contentValues.put("RepeatDayOfWeek", 0);

		contentValues.put("IsDelete", 0);

		m_DBAdapter.insert("PrimaryTask", null,
				contentValues);
	}

	/**
	 * Public way in to postponeData for the task stored in m_DelayRowId and m_DelayPhoneDataKey;
	 * year, month and day name the target day.
	 */
	public void postponeupdate(int year, int month, int day) {
		Log.e("WTJ", "postponeupdate" + day);
		postponeData(m_DelayRowId, m_DelayPhoneDataKey,
				year, month, day);
	}
	
	/**
	 * Applies a single-occurrence change to a repeating task. ACTIVITY_DELETE adds a Mask row with
	 * ChildFK 0 that hides the shown day's occurrence. ACTIVITY_DELETE_AFTER sets an end date
	 * computed from the shown day. ACTIVITY_EDIT_ONE detaches the occurrence into a one-off row
	 * that carries m_Dlg_status and m_Dlg_priority, so callers must set those two fields first.
	 */
	private void EditOneData(Long RowId, String PhoneDataKey, int type) {
		ContentValues contentValues = new ContentValues();
		StringBuilder date;
		date = new StringBuilder();
		m_Cursor = m_DBAdapter.selectAll("PrimaryTask", "_id"
				+ "=" + RowId + " and " + "GUIDKey" + "='" + PhoneDataKey
				+ "'", null, null, null, null);
		startManagingCursor(m_Cursor);

		m_Cursor.moveToFirst();
		m_Cursor.getString(m_Cursor.getColumnIndex("CreateTime"));
		String content = m_Cursor.getString(m_Cursor.getColumnIndex("Content"));
		int priority = m_Cursor.getInt(m_Cursor.getColumnIndex("Priority"));
		int status = m_Cursor.getInt(m_Cursor.getColumnIndex("Status"));
		int isRepeattask = m_Cursor.getInt(m_Cursor.getColumnIndex("Repeat"));
		Long repeatStart = (long) 0;
		Long repeatEnd = (long) 0;

		if (isRepeattask > 0) {

			int repeatInterval = m_Cursor.getInt(m_Cursor
					.getColumnIndex("RepeatTime"));
			int repeatWeek = m_Cursor.getInt(m_Cursor
					.getColumnIndex("RepeatDayOfWeek"));
			int repeatDayWeekOrder = m_Cursor.getInt(m_Cursor
					.getColumnIndex("RepeatWeekOrder"));
			repeatStart = m_Cursor.getLong(m_Cursor
					.getColumnIndex("RepeatStartDate"));
			repeatEnd = m_Cursor.getLong(m_Cursor
					.getColumnIndex("RepeatEndDate"));
			int repeatMonth = Integer
					.parseInt(String.valueOf(repeatStart).substring(4, 6));
			int repeatDate = Integer
					.parseInt(String.valueOf(repeatStart).substring(6, 8));
			boolean repeatEndTime = (m_Cursor.getInt(m_Cursor
					.getColumnIndex("IsSetRepeatEndTime")) == 1);

		} else {
			repeatStart = (long) 0;
			repeatEnd = (long) 0;
		}
		date.append(m_Year).append(Main.pad(m_Month + 1))
				.append(Main.pad(m_Day));
		// The Mask row stores the shown day as StartDay, which is what fillData compares against.
		if (type == ACTIVITY_DELETE) {
			contentValues.put("DataType", 1);
			contentValues.put("RepeatFK", PhoneDataKey);
			contentValues.put("ChildFK", 0);
			contentValues.put("ModifyTime", SystemDateFormat.getSystemNow());
			contentValues.put("StartDay", getTaskDate().toString());
			contentValues.put("EndDay", 0);
			contentValues.put("IsDelete", 0);
			m_DBAdapter.insert("Mask", null, contentValues);

		} else if (type == ACTIVITY_DELETE_AFTER) {
			// Ending the series sets the end-date flag and takes RepeatEndDate from
			// PrimaryTaskRegistration.getEndDate for the shown day.
			contentValues.put("IsSetRepeatEndTime", 1);
			contentValues.put(
					"RepeatEndDate",
					PrimaryTaskRegistration.getEndDate(m_Year, m_Month,
							m_Day));
			contentValues.put("ModifyTime", SystemDateFormat.getSystemNow());
			String whereClause = "_id" + "=" + RowId
					+ " and " + "GUIDKey" + "='" + PhoneDataKey + "'";
			m_DBAdapter.update("PrimaryTask", contentValues, whereClause, null);

		} else if (type == ACTIVITY_EDIT_ONE) {
			// The detached copy is a plain one-off row on the shown day. The Mask row inserted
			// below hides the series occurrence, so the list shows the copy in its place.
			contentValues.put("CreateTime", SystemDateFormat.getSystemNow());
			contentValues.put("ModifyTime", SystemDateFormat.getSystemNow());
			contentValues.put("Content", content);
			contentValues.put("Status", m_Dlg_status);
			contentValues.put("Priority", m_Dlg_priority);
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
			contentValues.put("IsDelete", 0);
			Long rowId = m_DBAdapter.insert("PrimaryTask", null,
					contentValues);

			Cursor allDataCursor = m_DBAdapter.select("PrimaryTask",
					new String[] { "GUIDKey" }, "_id" + "="
							+ rowId, null, null, null, null);
			if (allDataCursor != null && allDataCursor.getCount() > 0) {
				if (allDataCursor.moveToFirst()) {
					contentValues.clear();

					contentValues.put("DataType", 1);
					contentValues.put("RepeatFK", PhoneDataKey);
					contentValues.put("ChildFK", allDataCursor
							.getString(allDataCursor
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

	}

	/**
	 * Binds the navigation buttons and the five icon-bar entries to onTouch, and builds the click
	 * listener that MultiAdapter attaches to the priority and status cells of each real row.
	 */
	private void handleButton() {
		LinearLayoutCompass = (LinearLayout) findViewById(R.id.primaryTask_LinearLayout_Compass);
		LinearLayoutCompass.setOnTouchListener(this);
		ImageViewCompass = (ImageView) findViewById(R.id.primaryTask_ImageView_Compass);

		LinearLayoutCalenda = (LinearLayout) findViewById(R.id.primaryTask_LinearLayout_Calenda);
		LinearLayoutCalenda.setOnTouchListener(this);
		ImageViewCalenda = (ImageView) findViewById(R.id.primaryTask_ImageView_Calenda);

		LinearLayoutWrite = (LinearLayout) findViewById(R.id.primaryTask_LinearLayout_Write);
		LinearLayoutWrite.setOnTouchListener(this);
		ImageViewWrite = (ImageView) findViewById(R.id.primaryTask_ImageView_Write);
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

		m_Onclicked_PrimaryTaskListItem = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both tags are Integers set in MultiAdapter.getView: the plain one is the dialog
				// type, and the one keyed by the view's own id is the row position.
				int type = Integer.parseInt(v.getTag().toString());
				int Dl_position = Integer.parseInt(v.getTag(v.getId())
						.toString());
				ListItem listItem = m_ArrayList_PrimaryItem
						.get(Dl_position);
				if (listItem.getContent().length() > 0) {
					onCreateDialog(type, Dl_position);
				}
			}

			private void onCreateDialog(int type, final int Dl_position) {

				// Reads the row's current priority, status and repeat flag. Seeding m_Dlg_priority
				// and m_Dlg_status here means that an edit of one field keeps the other field's
				// stored value when EditOneData builds a detached copy.
				m_Cursor = m_DBAdapter
						.select("PrimaryTask",
								new String[] { "Priority", "Status", "Repeat" },
								"_id" + "="
										+ String.valueOf(m_RowIds[Dl_position]) + " and "
										+ "GUIDKey" + "='"
										+ m_PhoneDataKey[Dl_position] + "'",
								null, null, null, null);
				startManagingCursor(m_Cursor);
				m_Cursor.moveToFirst();
				int priority = m_Cursor.getInt(m_Cursor
						.getColumnIndex("Priority"));
				int status = m_Cursor
						.getInt(m_Cursor.getColumnIndex("Status"));
				int isrepeattask = m_Cursor.getInt(m_Cursor
						.getColumnIndex("Repeat"));

				m_Dlg_priority = priority;
				m_Dlg_status = status;

				switch (type) {
				case DIALOG_SELECT_PRIORITY:
					AlertDialog.Builder builder = new AlertDialog.Builder(
							PrimaryTask.this);
					String primaryTaskRegistration_Priority = getString(R.string.primaryTaskRegistration_Priority);
					builder.setTitle(primaryTaskRegistration_Priority);
					builder.setItems(m_Priorities,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int which) {
									m_Dlg_priority = which;

									// A repeating task is not changed as a whole: this occurrence
									// is detached into its own row. A one-off task is updated in
									// place.
									if (isrepeattask > 0)
										EditOneData(m_RowIds[Dl_position],
												m_PhoneDataKey[Dl_position],
												ACTIVITY_EDIT_ONE);
									else {
										ContentValues contentValues = new ContentValues();
										contentValues.put("Priority",
												m_Dlg_priority);
										contentValues.put("ModifyTime",
												SystemDateFormat
														.getSystemNow());
										String whereClause = "_id"
												+ "="
												+ String.valueOf(m_RowIds[Dl_position])
												+ " and "
												+ "GUIDKey"
												+ "='"
												+ m_PhoneDataKey[Dl_position]
												+ "'";
										m_DBAdapter.update("PrimaryTask",
												contentValues, whereClause,
												null);
									}
									fillData(m_FillDataType);
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
					break;

				case DIALOG_SELECT_STATUS:
					AlertDialog.Builder builder1 = new AlertDialog.Builder(
							PrimaryTask.this);
					String primaryTaskRegistration_Status = getString(R.string.primaryTaskRegistration_Status);
					builder1.setTitle(primaryTaskRegistration_Status);
					builder1.setCancelable(true);
					builder1.setItems(m_Statuses,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int which) {
									m_Dlg_status = which;
									// Choosing the postpone status writes nothing yet: it saves
									// the task and opens CalendarPopup with postpone set to 1
									// under ACTIVITY_DELAY. onActivityResult then calls
									// postponeData, and it runs before onResume, so the new rows
									// exist when onResume reloads the list.
									if (m_Dlg_status == m_POSTPONE_VALUE) {
										String ChoicePostponeDate = getString(R.string.ChoicePostponeDate);
										Toast.makeText(PrimaryTask.this,
												ChoicePostponeDate,
												Toast.LENGTH_SHORT).show();
										m_DelayRowId = m_RowIds[Dl_position];
										m_DelayPhoneDataKey = m_PhoneDataKey[Dl_position];

										Intent intent = new Intent(
												m_ContextThis,
												CalendarPopup.class);
										intent.putExtra("YEAR", m_Year);
										intent.putExtra("MONTH", m_Month);
										intent.putExtra("DATE", m_Day);
										intent.putExtra("postpone",1);
										startActivityForResult(
												intent, ACTIVITY_DELAY);
									} else {
										if (isrepeattask > 0)
											EditOneData(
													m_RowIds[Dl_position],
													m_PhoneDataKey[Dl_position],
													ACTIVITY_EDIT_ONE);
										else {
											ContentValues contentValues = new ContentValues();
											contentValues.put("Status",
													m_Dlg_status);
											// Any status other than postpone clears IsDelayed.
											contentValues.put("IsDelayed", 0);
											contentValues.put("ModifyTime",
													SystemDateFormat
															.getSystemNow());
											String whereClause = "_id"
													+ "="
													+ String.valueOf(m_RowIds[Dl_position])
													+ " and "
													+ "GUIDKey"
													+ "='"
													+ m_PhoneDataKey[Dl_position]
													+ "'";
											m_DBAdapter.update("PrimaryTask",
													contentValues, whereClause,
													null);
										}
									}
									fillData(m_FillDataType);
								}
							});
					AlertDialog alert1 = builder1.create();
					alert1.show();
					break;
				}
			}
		};

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads on every return to this screen, which picks up changes made by the registration,
		// deletion and picker screens.
		fillData(m_FillDataType);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (m_DBAdapter != null) {
			m_DBAdapter.close();
			m_DBAdapter = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Day picked from the long-press calendar. Its MONTH is 1-based, so 1 is subtracted to
		// keep m_Month 0-based; the header is then redrawn and the list reloaded.
		if (resultCode == RESULT_OK && requestCode == CalendarPopup.class.hashCode()) {

			m_Year = intent.getExtras().getInt("YEAR");
			m_Month = intent.getExtras().getInt("MONTH") - 1;
			m_Day = intent.getExtras().getInt("DATE");
			m_DayOfWeek = intent.getExtras().getInt("DAY_OF_WEEK");
			set_date();
			fillData(m_FillDataType);
			
		} else if(requestCode == PlannerAccount.class.hashCode()) {
			
			// The unlock screen was cancelled, so this screen closes.
			if(resultCode == RESULT_CANCELED)
				finish();
		
		} else {
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				
				// Target day for a pending postpone, sent back by the picker that the status
				// dialog opened.
				case ACTIVITY_DELAY:
					int year = intent.getExtras().getInt("YEAR");
					int month = intent.getExtras().getInt("MONTH");
					int day = intent.getExtras().getInt("DATE");
					postponeData(m_DelayRowId, m_DelayPhoneDataKey, year,
							month, day);
					break;
				}
			}
		}
	}

	/**
	 * Rebuilds the list for the shown day. It chooses the ORDER BY from type and its toggle,
	 * queries the tasks, keeps each one-off row and each repeat row that falls on the day and is
	 * not hidden by a Mask row, then adds blank padding rows and sets a new adapter.
	 */
	private void fillData(int type) {
		m_Cnt = 0;
		// Toggle 0 sorts the chosen column descending; the other two columns always follow in
		// ascending order as tie-breakers.
		if (type == 1) {
			// Status
			if (status_orderbytoggle == 0)
				OrderBy = "Status DESC, Priority ASC, Content ASC";
			else {
				OrderBy = "Status ASC, Priority ASC, Content ASC";
			}
		} else if (type == 2) {
			// Priority
			if (priority_orderbytoggle == 0)
				OrderBy = "Priority DESC, Status ASC, Content ASC";
			else 
				OrderBy = "Priority ASC, Status ASC, Content ASC";
		} else if (type == 3) {
			// Content
			if (content_orderbytoggle == 0)
				OrderBy = "Content DESC, Priority ASC, Status ASC";
			else
				OrderBy = "Content ASC, Priority ASC, Status ASC";
		} else {
			OrderBy = null;
		} 

		// In SQL, AND binds tighter than OR, so this reads as (TaskDate = day and IsDelete=0) or
		// (RepeatStartDate <= day and RepeatEndDate >= day and Repeat>0 and IsDelete=0). The day
		// is getTaskDate(), an eight-digit yyyyMMdd value, so equal-length strings compare in date
		// order.
		m_Cursor = m_DBAdapter.selectAll("PrimaryTask", 
			"TaskDate= '" + getTaskDate() + "' and IsDelete=0" + " or " +
			"RepeatStartDate<= '" + getTaskDate() + "'" + 
			" and " + "RepeatEndDate>= '" + getTaskDate() + "'" + " and " + 
			"Repeat>0" + " and IsDelete=0", null, null, null,
			OrderBy);
		if (m_Cursor != null) {
			startManagingCursor(m_Cursor);
			m_DB_Count = m_Cursor.getCount();
			m_ArrayList_PrimaryItem = new ArrayList<ListItem>();
			m_Cursor.moveToFirst();
			// Both arrays are sized to the full cursor count. Rows that are skipped leave unused
			// slots at the end, and only indexes below m_Cnt are filled.
			m_RowIds = new Long[m_DB_Count];
			m_PhoneDataKey = new String[m_DB_Count];

			for (int idx = 0; idx < m_DB_Count; idx++) {
				int mask_exist = 0;

				int repeatfull_data=0;
				// A repeat row is checked against its schedule only when its start, end and
				// interval are all nonzero; any other row takes the else branch and is listed as
				// it stands.
				if(m_Cursor.getInt(m_Cursor.getColumnIndex("RepeatStartDate")) != 0
						&& m_Cursor.getInt(m_Cursor.getColumnIndex("RepeatEndDate")) != 0
						&& m_Cursor.getInt(m_Cursor.getColumnIndex("RepeatTime")) != 0)
					repeatfull_data = 1;
				
				if(m_Cursor.getInt(m_Cursor.getColumnIndex("Repeat")) > 0	
					&&	repeatfull_data == 1) {	

					// check if mask exists
					Cursor _Cursor = m_DBAdapter
							.selectAll(
									"Mask",
									"DataType=1"
											+ " and "
											+ "RepeatFK"
											+ "="
											+ "'"
											+ m_Cursor
											.getString(m_Cursor
													.getColumnIndex("GUIDKey"))
											+ "'", null, null, null, null);
					if (_Cursor != null) {
						int m_recordcnt = _Cursor.getCount();
						if (m_recordcnt > 0) {
							if (_Cursor.moveToFirst()) {
								for (int i = 0; i < m_recordcnt; i++) {
									if (_Cursor.getString(
											_Cursor.getColumnIndex("StartDay"))
											.equals(getTaskDate().toString())) {
										mask_exist = 1;
										break;
									}
									_Cursor.moveToNext();
								}
							}
						}
						_Cursor.close();
					}

					// The cursor has to be advanced here, because continue skips the moveToNext at
					// the end of the loop body.
					if (mask_exist == 1) {
						m_Cursor.moveToNext();
						continue;
					}

				// getRepeatDate decides from the Repeat type and the schedule columns whether the
				// series has an occurrence on the shown day.
				if(getRepeatDate(m_Cursor.getInt(m_Cursor.getColumnIndex("Repeat")),
							m_Cursor)) {
						
						m_RowIds[m_Cnt] = m_Cursor.getLong(m_Cursor
								.getColumnIndex("_id"));
						m_PhoneDataKey[m_Cnt] = m_Cursor.getString(m_Cursor
								.getColumnIndex("GUIDKey"));
						String content = m_Cursor.getString(m_Cursor
								.getColumnIndex("Content"));
						if (m_Cursor.getString(m_Cursor
								.getColumnIndex("DelayTime")) != null) {
							int isDelayed = m_Cursor.getInt(m_Cursor
									.getColumnIndex("IsDelayed"));
						}
						int priority = m_Cursor.getInt(m_Cursor
								.getColumnIndex("Priority"));
						int status = m_Cursor.getInt(m_Cursor
								.getColumnIndex("Status"));
						// Priority 9 is shown as "-"; any other value indexes m_Priorities.
						// Statuses 0 to 5 map to their icons, and any other status, such as the 6
						// that postponeData gives, gets icon 0.
						String str_priority = (priority == 9) ? "-" : m_Priorities[priority];
						ListItem listItem = null;
						if (status == 0) {
							listItem = new ListItem(
									R.drawable.primary_task_status_check,
									str_priority, content);
						} else if (status == 1) {
							listItem = new ListItem(
									R.drawable.primary_task_status_in_progress,
									str_priority, content);
						} else if (status == 2) {
							listItem = new ListItem(
									R.drawable.primary_task_status_entrust,
									str_priority, content);
						} else if (status == 3) {
							listItem = new ListItem(
									R.drawable.primary_task_status_entrust2,
									str_priority, content);
						} else if (status == 4) {
							listItem = new ListItem(
									R.drawable.primary_task_status_postpone,
									str_priority, content);
						} else if (status == 5) {
							listItem = new ListItem(
									R.drawable.primary_task_status_cancel,
									str_priority, content);
						} else {
							listItem = new ListItem(0, str_priority, content);
						}
	
						m_ArrayList_PrimaryItem.add(listItem);
	
						m_Cnt++;
					
				}
				}
				else{
					m_RowIds[m_Cnt] = m_Cursor.getLong(m_Cursor
							.getColumnIndex("_id"));
					m_PhoneDataKey[m_Cnt] = m_Cursor.getString(m_Cursor
							.getColumnIndex("GUIDKey"));
				
					String content = m_Cursor.getString(m_Cursor
							.getColumnIndex("Content"));
				
					int priority = m_Cursor.getInt(m_Cursor
							.getColumnIndex("Priority"));
					int status = m_Cursor.getInt(m_Cursor
							.getColumnIndex("Status"));
					if (m_Cursor.getString(m_Cursor
							.getColumnIndex("DelayTime")) != null) {
						int isDelayed = m_Cursor.getInt(m_Cursor
								.getColumnIndex("IsDelayed"));
					}
				
					String str_priority;
					if (priority == 9)
						str_priority = "-";
					else
						str_priority = m_Priorities[priority];
					ListItem listItem = null;

					if (status == 0) {
						listItem = new ListItem(
								R.drawable.primary_task_status_check,
								str_priority, content);
					} else if (status == 1) {
						listItem = new ListItem(
								R.drawable.primary_task_status_in_progress,
								str_priority, content);
					} else if (status == 2) {
						listItem = new ListItem(
								R.drawable.primary_task_status_entrust,
								str_priority, content);
					} else if (status == 3) {
						listItem = new ListItem(
								R.drawable.primary_task_status_entrust2,
								str_priority, content);
					} else if (status == 4) {
						listItem = new ListItem(
								R.drawable.primary_task_status_postpone,
								str_priority, content);
					} else if (status == 5) {
						listItem = new ListItem(
								R.drawable.primary_task_status_cancel,
								str_priority, content);
					} else {
						listItem = new ListItem(0, str_priority, content);
					}
	
					m_ArrayList_PrimaryItem.add(listItem);
					m_Cnt++;
				}

				m_Cursor.moveToNext();
			}
		}

		// The trimmed copies are rebuilt even when the query returned no cursor, in which case
		// m_Cnt is 0 and they are empty.
		m_DeleteRowIds = new Long[m_Cnt];
		m_DeletePhoneDataKey = new String[m_Cnt];

		for (int idx = 0; idx < m_Cnt; idx++) {
			m_DeleteRowIds[idx] = m_RowIds[idx];
			m_DeletePhoneDataKey[idx] = m_PhoneDataKey[idx];
		}

		int max_count;
		DisplayMetrics metrics = getApplicationContext().getResources()
				.getDisplayMetrics();
		int window_width = metrics.widthPixels;
		int window_height = metrics.heightPixels;
		int titleheight = m_LinearLayout_Title.getHeight();
		// Number of 30 dp rows that fit below the header. Example for normal view: 800 px at
		// density 1.5 gives (800 - 165) / 45 = 14. With 3 tasks, 11 blank rows are added; with 14
		// or more, one blank row is added. Either way at least one blank row follows the tasks,
		// and tapping a blank row creates a new task.
		if (m_IsFullView)
			max_count = (window_height - (int) (titleheight * density)) / (int) (30 * density);
		else
			max_count = (window_height - (int) (110 * density)) / (int) (30 * density);
		
		// pad the list with empty rows to fill the screen
		if (m_Cnt < max_count) {
			max_count -= m_Cnt;
			while (max_count > 0) {
				m_ArrayList_PrimaryItem.add(new ListItem(0, "", ""));
				max_count--;
			}
		} else {
			m_ArrayList_PrimaryItem.add(new ListItem(0, "", ""));
		}
			
		// A fresh adapter over the new list replaces the old one on each refresh.
		m_MultiAdapter = new MultiAdapter(this,
				R.layout.primary_task_item, m_ArrayList_PrimaryItem);

		m_ListView.setAdapter(m_MultiAdapter);
	}

	/**
	 * Returns whether the repeat series in the cursor's current row has an occurrence on the shown
	 * day. rpt picks the rule and RepeatTime is its interval N. Type 1 is every N days, 2 every N
	 * weeks on the weekdays in the RepeatDayOfWeek mask, 3 every N months on the start day, 4
	 * every N months on the RepeatWeekOrder-th chosen weekday, 5 every N years on the start date,
	 * and 6 every N years on the nth chosen weekday of the start month; 7 and unknown types return
	 * false.
	 */
	private boolean getRepeatDate(int rpt, Cursor mCursor) {
		int repeatYear = 0;
		int repeatMonth = 0;
		int repeatDate = 0;
		int repeatDay = 0;
		int repeatWeek = 0;
		int calendarDate = 0;

		StringBuilder date;
		StringBuilder startDate;
		StringBuilder endDate;

		date = new StringBuilder();
		startDate = new StringBuilder();
		endDate = new StringBuilder();

		// RepeatStartDate and RepeatEndDate are read as eight-digit yyyyMMdd strings. Such values
		// fit in an int, which the loops below rely on when they compare them with
		// Integer.parseInt.
		startDate.append(mCursor.getString(mCursor
				.getColumnIndex("RepeatStartDate")));
		endDate.append(mCursor.getString(mCursor
				.getColumnIndex("RepeatEndDate")));
		repeatYear = Integer.parseInt(startDate.substring(0, 4));
		repeatMonth = Integer.parseInt(startDate.substring(4, 6));
		repeatDate = Integer.parseInt(startDate.substring(6));
		date.append(startDate);
		// m_Calendar copies Base_Calendar, so its time of day is the same for the start and the
		// compared day, and their difference in whole days is not affected by the hour.
		m_Calendar = (Calendar) Base_Calendar.clone();
		switch (rpt) {
		case 1:
			Calendar repeatCal = Calendar.getInstance();
			repeatCal.set(repeatYear, repeatMonth - 1,
					repeatDate);
			// Day numbers come from millis divided down to whole days. For example, with
			// RepeatTime 3 and start day number S, day S+6 gives 6 % 3 == 0 and matches, while S+7
			// does not.
			long startDay = (repeatCal.getTimeInMillis()) / 1000 / 60 / 60 / 24;
			Calendar compareCal = (Calendar) repeatCal.clone();
			compareCal.set(m_Year, m_Month, m_Day);
			long today_mRepeatDate = (compareCal.getTimeInMillis()) / 1000 / 60
					/ 60 / 24;

			// day counts since the epoch; today is shifted by one when the start day lies at or before it
			if (startDay < 0
					|| (startDay == 0 && repeatDate != 1))
			{
				if (today_mRepeatDate > 0
						|| (today_mRepeatDate == 0 && m_Day == 1))
				{
					today_mRepeatDate += 1;
				}
			}
			if ((today_mRepeatDate - startDay) % mCursor.getInt(mCursor
					.getColumnIndex("RepeatTime")) == 0)
			{
				return true;
			}
			else {
				return false;
			}
		case 2:
			// RepeatDayOfWeek is a seven-bit mask from 64 for Sunday down to 1 for Saturday; idx +
			// 1 turns a set bit into a Calendar.DAY_OF_WEEK number. Example: mask 72 = 64 + 8
			// selects days 1 (Sunday) and 4 (Wednesday).
			int[] mRepeatDayOfWeek = new int[] { 0, 0, 0, 0, 0, 0, 0 };
			int[] repeatWeekOfDay = new int[] { 64, 32, 16, 8, 4, 2, 1 };
			int dayCount = 0;

			m_Calendar.set(Calendar.YEAR, repeatYear);
			m_Calendar.set(Calendar.MONTH, repeatMonth - 1);
			m_Calendar.set(Calendar.DATE, repeatDate);
			startDay = (long) (m_Calendar.getTimeInMillis()) / 1000 / 60 / 60 / 24;
			compareCal = (Calendar) m_Calendar.clone();
			compareCal.set(m_Year, m_Month, m_Day);
			today_mRepeatDate = (long) (compareCal.getTimeInMillis()) / 1000 / 60
					/ 60 / 24;

			for (int idx = 0; idx < 7; idx++) {
				if (repeatWeekOfDay[idx] == (repeatWeekOfDay[idx] & mCursor
						.getInt(mCursor
								.getColumnIndex("RepeatDayOfWeek")))) {
					mRepeatDayOfWeek[dayCount] = idx + 1;
					dayCount++;
				}
			}
			// tempDay is the day number of the Sunday that begins the start date's week, so
			// selected weekday d falls on tempDay + d - 1. A day matches when its distance from
			// that day is a multiple of 7 * N. Example: with N = 2 and Wednesday selected, the
			// matching days are tempDay + 3, + 17, + 31 and so on.
			long tempDay = startDay
					- (m_Calendar.get(Calendar.DAY_OF_WEEK) - 1);

			if (startDay < 0
					|| (startDay == 0 && repeatDate != 1))
			{
				if (today_mRepeatDate > 0
						|| (today_mRepeatDate == 0 && m_Day == 1))
				{
					today_mRepeatDate += 1;
				}
			}

			// Repeat calculator
			for (int nCnt = 0; nCnt < dayCount; nCnt++) {
				if (((today_mRepeatDate - (mRepeatDayOfWeek[nCnt] - 1 + tempDay)) % (mCursor
						.getInt(mCursor.getColumnIndex("RepeatTime")) * 7)) == 0)
					return true;
			}
			break;

		case 3:
			// After lenient normalization, get(DATE) returns the start day as the calendar
			// resolved it, and that day is used in every generated month.
			repeatDay = Integer.parseInt(mCursor.getString(mCursor
					.getColumnIndex("RepeatStartDate")).substring(6, 8));
			m_Calendar.set(Calendar.YEAR, repeatYear);
			m_Calendar.set(Calendar.MONTH, repeatMonth - 1);
			m_Calendar.set(Calendar.DATE, repeatDay);
			repeatDay = m_Calendar.get(Calendar.DATE);

			// Steps through the series one candidate date at a time. It returns true on an exact
			// match with the shown day and stops once a candidate passes the end date or the shown
			// day.
			while (Integer.parseInt(date.toString()) <= Integer
					.parseInt(endDate.toString())) {
				date.delete(0, 8);
				date.append(repeatYear);
				date.append(Main.pad(repeatMonth));
				date.append(Main.pad(repeatDay));
				if (Integer.parseInt(date.toString()) > Integer.parseInt(endDate
						.toString())) {
					break;
				} else if (Integer.parseInt(date.toString()) == getTaskDate()) {
					return true;
				} else if (Integer.parseInt(date.toString()) > getTaskDate()) {
					break;
				}

				repeatMonth = repeatMonth
						+ mCursor.getInt(mCursor.getColumnIndex("RepeatTime"));
				// Month wrap. Example: month 11 plus 2 is 13, which gives one more year and month
				// 1; month 12 plus 12 is 24, which gives month 12 of the next year.
				if (repeatMonth > 12) {
					repeatYear = repeatYear + (repeatMonth - 1) / 12;
					repeatMonth = (repeatMonth - 1) % 12 + 1;
				}
			}

			break;

		// For each month of the series it builds one candidate: the RepeatWeekOrder-th occurrence
		// of the first weekday set in the mask (the inner loop breaks after the first set bit).
		// When that weekday comes earlier in the week than the weekday of the 1st, its first
		// occurrence lies in calendar week 2, so the week index is raised by one. Example: the 1st
		// is a Wednesday (4) and Monday (2) is chosen, so the 2nd Monday is set in WEEK_OF_MONTH
		// 3.
		case 4:
			int repeatDayOfWeek = mCursor.getInt(mCursor
					.getColumnIndex("RepeatDayOfWeek"));

			// An empty weekday mask has no occurrence, so the method falls through to false.
			if (repeatDayOfWeek == 0) {
				break;
			}

			int[] weekDay = new int[] { 64, 32, 16, 8, 4, 2, 1 };

			int week = 0;

			m_Calendar.set(Calendar.YEAR, repeatYear);
			while (Integer.parseInt(date.toString()) <= Integer.parseInt(endDate
					.toString())) {
				date.delete(0, 8);
				m_Calendar.set(Calendar.YEAR, repeatYear);
				m_Calendar.set(Calendar.MONTH, repeatMonth - 1);
				m_Calendar.set(Calendar.DATE, 1);
				int first_day = m_Calendar.get(Calendar.DAY_OF_WEEK);

				for (int idx = 0; idx < 7; idx++) {
					if (weekDay[idx] == (weekDay[idx] & repeatDayOfWeek)) {
						week = idx + 1 /* for week of day offset */;
						if (first_day > week) {
							m_Calendar
									.set(
											Calendar.WEEK_OF_MONTH,
											mCursor
													.getInt(mCursor
															.getColumnIndex("RepeatWeekOrder")) + 1);
						} else {
							m_Calendar
									.set(
											Calendar.WEEK_OF_MONTH,
											mCursor
													.getInt(mCursor
															.getColumnIndex("RepeatWeekOrder")));
						}

						m_Calendar.set(Calendar.DAY_OF_WEEK, week);
						if (m_Calendar.get(Calendar.WEEK_OF_MONTH) < mCursor
								.getInt(mCursor
										.getColumnIndex("RepeatWeekOrder")))
							m_Calendar.add(Calendar.WEEK_OF_MONTH, -1);

						calendarDate = m_Calendar.get(Calendar.DATE);
						date.append(repeatYear);
						date.append(Main.pad(repeatMonth));
						date.append(Main.pad(calendarDate));
						if (Integer.parseInt(date.toString()) <= Integer
								.parseInt(endDate.toString())) {
							if (Integer.parseInt(date.toString()) == getTaskDate())
								return true;
						}
						break;
					}
				}
				// Ends the search once the month's candidate lies past the end date or past the
				// shown day, since later months only give later dates.
				if (Integer.parseInt(date.toString()) > Integer.parseInt(endDate
						.toString())) {
					break;
				} else if (Integer.parseInt(date.toString()) > getTaskDate()) {
					break;
				}

				repeatMonth = repeatMonth
						+ mCursor.getInt(mCursor.getColumnIndex("RepeatTime"));
				if (repeatMonth > 12) {
					repeatYear = repeatYear + (repeatMonth - 1) / 12;
					repeatMonth = (repeatMonth - 1) % 12 + 1;
				}
			}
			break;

		// Yearly on the start month and day: each pass builds the date from m_Calendar's year and
		// then adds N years.
		case 5:
			repeatMonth = Integer.parseInt(mCursor.getString(mCursor
					.getColumnIndex("RepeatStartDate")).substring(4, 6));
			repeatDay = Integer.parseInt(mCursor.getString(mCursor
					.getColumnIndex("RepeatStartDate")).substring(6, 8));
			m_Calendar.set(Calendar.YEAR, repeatYear);
			m_Calendar.set(Calendar.MONTH, repeatMonth - 1);
			m_Calendar.set(Calendar.DATE, repeatDay);
			repeatDay = m_Calendar.get(Calendar.DATE);

			while (Integer.parseInt(date.toString()) <= Integer
					.parseInt(endDate.toString())) {
				date.delete(0, 8);
				repeatYear = m_Calendar.get(Calendar.YEAR);
				date.append(repeatYear);
				date.append(Main.pad(repeatMonth));
				date.append(Main.pad(repeatDay));
				if (Integer.parseInt(date.toString()) > Integer.parseInt(endDate
						.toString())) {
					break;
				} else if (Integer.parseInt(date.toString()) == getTaskDate()) {
					return true;
				} else if (Integer.parseInt(date.toString()) > getTaskDate()) {
					break;
				}
				repeatYear = repeatYear
						+ mCursor.getInt(mCursor.getColumnIndex("RepeatTime"));
				m_Calendar.set(Calendar.YEAR, repeatYear);
			}

			break;

		// Yearly on the nth chosen weekday of the start month. The month stays fixed, only the
		// year advances by N, and the weekday placement follows the same week-of-month rule as
		// type 4.
		case 6:
			repeatDayOfWeek = mCursor.getInt(mCursor
					.getColumnIndex("RepeatDayOfWeek"));
			repeatWeek = mCursor.getInt(mCursor
					.getColumnIndex("RepeatWeekOrder"));
			repeatMonth = Integer.parseInt(mCursor.getString(mCursor
					.getColumnIndex("RepeatStartDate")).substring(4, 6));

			if (repeatDayOfWeek == 0) {
				break;
			}
			weekDay = new int[] { 64, 32, 16, 8, 4, 2, 1 };

			m_Calendar.set(Calendar.YEAR, repeatYear);
			m_Calendar.set(Calendar.MONTH, repeatMonth - 1);
			while (Integer.parseInt(date.toString()) <= Integer.parseInt(endDate
					.toString())) {
				date.delete(0, 8);
				m_Calendar.set(Calendar.DATE, 1);
				int first_day = m_Calendar.get(Calendar.DAY_OF_WEEK);
				for (int idx = 0; idx < 7; idx++) {
					if (weekDay[idx] == (weekDay[idx] & repeatDayOfWeek)) {
						week = idx + 1;
						if (week < first_day) {
							m_Calendar.set(Calendar.WEEK_OF_MONTH, repeatWeek + 1);
						} else {
							m_Calendar.set(Calendar.WEEK_OF_MONTH, repeatWeek);
						}
						m_Calendar.set(Calendar.DAY_OF_WEEK, week);

						if (m_Calendar.get(Calendar.WEEK_OF_MONTH) < repeatWeek)
							m_Calendar.add(Calendar.WEEK_OF_MONTH, -1);
						calendarDate = m_Calendar.get(Calendar.DATE);
						date.append(repeatYear);
						date.append(Main.pad(repeatMonth));
						date.append(Main.pad(calendarDate));
						if (Integer.parseInt(date.toString()) <= Integer
								.parseInt(endDate.toString())) {
							if (Integer.parseInt(date.toString()) == getTaskDate())
								return true;
						}
						break;
					}
				}
				if (Integer.parseInt(date.toString()) > Integer.parseInt(endDate
						.toString())) {
					break;
				} else if (Integer.parseInt(date.toString()) > getTaskDate()) {
					break;
				}
				repeatYear = repeatYear
						+ mCursor.getInt(mCursor.getColumnIndex("RepeatTime"));
				m_Calendar.set(Calendar.YEAR, repeatYear);
			}
			break;

		case 7:
			break;
		}
		return false;
	}

	/**
	 * Handles a tap on a column title. It flips that column's direction, resets the other two to
	 * descending, and records the choice in PrimaryTaskSetting.db while keeping the file's other
	 * lines. Example: the first tap on Priority sets the toggle to 1 and writes
	 * PRIMARYTASKORDERBY:PRIORITY:ASC, and a second tap writes DESC.
	 */
	public void setorderby(int id) {

		boolean issave = true;

		String temp_filename = null;
		String tempString = "";
		String m_asc_desc = null;
		String m_orderword = null;

		switch (id) {
		case R.id.primaryTask_LinearLayout_Title_Priority:
			
			m_FillDataType = 2;
			if (priority_orderbytoggle == 0) {
				priority_orderbytoggle = 1;
				m_asc_desc = "ASC";
			} else {
				priority_orderbytoggle = 0;
				m_asc_desc = "DESC";
			}

			status_orderbytoggle = 0;
			content_orderbytoggle = 0;
			m_orderword = "PRIORITY";
			issave = true;
			break;
		case R.id.primaryTask_LinearLayout_Title_Status:
			m_FillDataType = 1;

			if (status_orderbytoggle == 0) {
				status_orderbytoggle = 1;
				m_asc_desc = "ASC";
			} else {
				status_orderbytoggle = 0;
				m_asc_desc = "DESC";
			}

			priority_orderbytoggle = 0;
			content_orderbytoggle = 0;
			m_orderword = "STATUS";
			issave = true;
			break;
			
		case R.id.primaryTask_TextView_Title:
			m_FillDataType = 3;
			if(content_orderbytoggle == 0){
			     content_orderbytoggle =1;
			     m_asc_desc = "ASC";
		     }
		    else {
		     content_orderbytoggle =0;
		     m_asc_desc = "DESC";
		    }
			
			status_orderbytoggle = 0;
			priority_orderbytoggle = 0;
			m_orderword = "CONTENT";
			issave = true;
			break;
		}

		FileManager filemgr = new FileManager(m_ContextThis);
		String path_name = "";
		byte[] filedata = null;
		// Starts as one empty line, so without a file the output becomes "\n" followed by the
		// appended order line.
		String[] temp2 = { "" };

		path_name = ApplicationBase.getPath_FILE(m_ContextThis) + "PrimaryTaskSetting.db";

		if (new File(path_name).exists()) {
			filedata = filemgr.loadData("PrimaryTaskSetting.db");
		}

		if (filedata != null) {
			tempString = new String(filedata);
			if (tempString.length() > 1) {
				temp2 = tempString.split("\n");
				// An existing order line is replaced in place and issave is cleared, so the line
				// is not appended a second time.
				if (tempString.contains("PRIMARYTASKORDERBY")) {
					for (int i = 0; i < temp2.length; i++) {
						if (temp2[i].contains("PRIMARYTASKORDERBY")) {
							temp2[i] = "PRIMARYTASKORDERBY" + ":" + m_orderword
									+ ":" + m_asc_desc;
						}
					}
					issave = false;
				}
			}
		}

		for (int i = 0; i < temp2.length; i++) {
			if (temp_filename != null) {
				temp_filename = temp_filename.concat((temp2[i] + "\n"));
			} else {
				temp_filename = temp2[i] + "\n";
			}
		}
		// The new line is appended without a trailing newline.
		if (issave) {
			temp_filename = temp_filename
					+ ("PRIMARYTASKORDERBY:" + m_orderword + ":" + m_asc_desc);
		}
		filemgr.saveData("PrimaryTaskSetting.db", temp_filename);
	}

	// ========================Touch action==================================
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		switch (id) {
		case R.id.calendar_info:
			break;

		// Touching the icon bar container resets the icon highlights and returns false, so the
		// touch still reaches its children.
		case R.id.primaryTask_HorizontalScrollView_IconMenu:
			changeImageAsUnFocused(id);
			return false;

		case R.id.primaryTask_LinearLayout_Title:
		case R.id.primaryTask_LinearLayout_Title_Priority:
		case R.id.primaryTask_LinearLayout_Title_Status:
		case R.id.primaryTask_TextView_Title:

			RelativeLayout m_LinearLayout_Header = (RelativeLayout) findViewById(R.id.primaryTask_RelativLayout_Header);
			LinearLayout m_IconMenuLayout = (LinearLayout) findViewById(R.id.primaryTask_HorizontalScrollView_IconMenu);

			// A drag of more than 50 px upward switches to full view, more than 50 px downward
			// restores the normal view, and anything shorter is a tap that changes the sort. The
			// list is reloaded in every case because the number of padding rows depends on the
			// view.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				m_XAtDown = (float) event.getX();
				m_YAtDown = (float) event.getY();

			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				m_XAtUp = (float) event.getX();
				m_YAtUp = (float) event.getY();

				if ((m_YAtDown - m_YAtUp) > 50) {
					m_IsFullView = true;
					m_LinearLayout_Header.setVisibility(View.GONE);
					m_MainLayout.setVisibility(View.GONE);
					m_IconMenuLayout.setVisibility(View.GONE);
					
				} else if ((m_YAtUp - m_YAtDown) > 50){
					m_IsFullView = false;
					m_LinearLayout_Header.setVisibility(View.VISIBLE);
					m_MainLayout.setVisibility(View.VISIBLE);
					m_IconMenuLayout.setVisibility(View.VISIBLE);
				} else{
					setorderby(id);
				}
				fillData(m_FillDataType);
			}

			break;

		case R.id.primaryTask_RelativLayout_Date2:

			// Pressing starts the 800 ms calendar timer. If it has already fired,
			// m_bCountDownTimer is false and this ACTION_UP is ignored. Otherwise the timer is
			// cancelled and the horizontal movement decides the action: more than 30 px left goes
			// to the next day and more than 30 px right to the previous day. Movement under 10 px
			// to the right, which includes any leftward move of up to 30 px, returns to today, and
			// a rightward move of 10 to 30 px does nothing.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				m_XAtDown = (float) event.getX();
				m_CountDownTimer_Calenda.start();
				m_bCountDownTimer = true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {

				m_XAtUp = (float) event.getX();

				if (m_bCountDownTimer != true)
					return true;

				if (m_bCountDownTimer) {
					m_CountDownTimer_Calenda.cancel();
					m_bCountDownTimer = false;
				}

				if ((m_XAtDown - m_XAtUp) > 30) {
					updateToday(3);
				} else if ((m_XAtUp - m_XAtDown) > 30) {
					updateToday(2);
				} else if ((m_XAtUp - m_XAtDown) < 10) {
					updateToday(1);
				}
			}
			break;

		default:
			// The navigation and icon buttons take their pressed colour on ACTION_DOWN and act on
			// ACTION_UP.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				changeImageAsFocused(id);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				changeImageAsUnFocused(id);

				switch (id) {
				case R.id.primaryTask_LinearLayout_Compass:
					Intent intent = new Intent(PrimaryTask.this, Main.class);
					intent.putExtra("VIEW", 1);
					intent.putExtra("YEAR", m_Year);
					intent.putExtra("MONTH", m_Month);
					intent.putExtra("DAY", m_Day);
					startActivity(intent);
					PrimaryTask.this.finish();
					break;

				case R.id.primaryTask_LinearLayout_Calenda:
					Intent intent2 = new Intent(PrimaryTask.this,
							ScheduleMonthly.class);
					intent2.putExtra("YEAR", m_Year);
					intent2.putExtra("MONTH", m_Month);
					intent2.putExtra("DAY", m_Day);
					intent2.putExtra("TIME", Base_Calendar.get(Calendar.HOUR));
					intent2.putExtra("AM", Base_Calendar.get(Calendar.AM_PM));
					intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent2);
					PrimaryTask.this.finish();
					break;

				case R.id.primaryTask_LinearLayout_Write:
					Intent intent3 = new Intent(PrimaryTask.this,
							PrimaryTaskRegistration.class);
					intent3.putExtra("YEAR", m_Year);
					intent3.putExtra("MONTH", m_Month);
					intent3.putExtra("DAY", m_Day);
					intent3.putExtra("DAY_OF_WEEK", m_DayOfWeek);
					startActivity(intent3);
					break;

				case R.id.primaryTask_ImageView_Schedule:
					Intent intent4 = new Intent(PrimaryTask.this, Schedule.class);
					intent4.putExtra("YEAR", m_Year);
					intent4.putExtra("MONTH", m_Month);
					intent4.putExtra("DAY", m_Day);
					intent4.putExtra("DAY_OF_WEEK", m_DayOfWeek);
					intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent4);
					PrimaryTask.this.finish();
					break;

				case R.id.primaryTask_ImageView_MajorTask:
					Intent intent5 = new Intent(PrimaryTask.this,
							MajorTask.class);
					intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent5);
					PrimaryTask.this.finish();
					break;

				case R.id.primaryTask_ImageView_Plog:
					Intent intent6 = new Intent(PrimaryTask.this, Plog.class);
					intent6.putExtra("YEAR", m_Year);
					intent6.putExtra("MONTH", m_Month);
					intent6.putExtra("DAY", m_Day);
					intent6.putExtra("DAY_OF_WEEK", m_DayOfWeek);
					intent6.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent6);
					PrimaryTask.this.finish();
					break;

				case R.id.primaryTask_ImageView_SMS_EMAIL:
					String temp = getString(R.string.primaryTask_Drag_Share);
					Toast.makeText(PrimaryTask.this, temp, Toast.LENGTH_SHORT)
							.show();
					break;

				case R.id.primaryTask_ImageView_Delete:
					// With no real tasks, the deletion screen is not opened.
					if (m_Cnt == 0) {
						Toast.makeText(this, getString(R.string.nothing_delete_prumary), Toast.LENGTH_SHORT).show();						
					} else {
						Intent intent7 = new Intent(PrimaryTask.this,
								PrimaryTaskDeletion.class);
						intent7.putExtra("YEAR", m_Year);
						intent7.putExtra("MONTH", m_Month);
						intent7.putExtra("DAY", m_Day);
						startActivity(intent7);
					}
					break;
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Moves the shown day to today or one day back or forward, keeps m_DayOfWeek wrapping between
	 * 1 and 7, then redraws the header and reloads. February is set for m_Year before the step;
	 * the year only changes between December and January, so that February value is never applied
	 * to the wrong year. Example: month index 2, day 1 in a leap year goes back to month 1, day
	 * 29.
	 */
	private void updateToday(int action) {
		getFebDays(m_Year);
		switch (action) {
		case m_Today:
			Base_Calendar.setTimeInMillis(System.currentTimeMillis());
			m_Year = Base_Calendar.get(Calendar.YEAR);
			m_Month = Base_Calendar.get(Calendar.MONTH);
			m_Day = Base_Calendar.get(Calendar.DATE);
			m_DayOfWeek = Base_Calendar.get(Calendar.DAY_OF_WEEK);

			break;

		case m_PreviousDay:
			if (m_Day == 1) {
				if (m_Month == 0) {
					m_Year--;
					m_Month = 11;
				} else {
					m_Month--;
				}
				m_Day = m_DaysOfMonth[m_Month];
			} else {
				m_Day--;
			}

			if (m_DayOfWeek == 1)
				m_DayOfWeek = 7;
			else
				m_DayOfWeek--;

			break;

		case m_NextDay:
			if (m_Day == m_DaysOfMonth[m_Month]) {
				if (m_Month == 11) {
					m_Year++;
					m_Month = 0;
				} else {
					m_Month++;
				}

				m_Day = 1;
			} else {
				m_Day++;
			}

			if (m_DayOfWeek == 7)
				m_DayOfWeek = 1;
			else
				m_DayOfWeek++;
			break;
		}

		set_date();
		fillData(m_FillDataType);
	}

	private void getFebDays(int year) {
		// Gregorian leap rule: a year divisible by 4 is a leap year unless it is a century not
		// divisible by 400, so 1900 gets 28 and 2000 gets 29.
		m_DaysOfMonth[1] = 28;

		if (year % 4 == 0) {
			if ((year % 100 != 0) || (year % 400 == 0))
				m_DaysOfMonth[1] = 29;
		}
	}

	/**
	 * The shown day as a yyyyMMdd number with a 1-based month; for example, m_Month 0 and m_Day 7
	 * give the digits 0107 after the four-digit year. It is the key that TaskDate, the repeat
	 * range columns and Mask StartDay are compared against.
	 */
	private Long getTaskDate() {
		return Long.parseLong(m_Year + Main.pad(m_Month + 1)
				+ Main.pad(m_Day));
	}

	/**
	 * Redraws the date header: the day number, the formatted year and month, and the week text. It
	 * also picks the text colour: one colour for Sundays and holidays, another for Saturdays and a
	 * third for other days. The holiday table is loaded once, the first time it is needed.
	 */
	private void set_date() {

		Calendar sttd = null;

		sttd = Calendar.getInstance();

		sttd.set(java.util.Calendar.YEAR, m_Year);
		sttd.set(java.util.Calendar.MONTH, m_Month);
		sttd.set(java.util.Calendar.DATE, m_Day);
		
		int selected_year = 0;
		int selected_month = 0;
		
		selected_year = sttd.get(java.util.Calendar.YEAR);
		selected_month = sttd.get(java.util.Calendar.MONTH);
		
		textview_Day.setText(m_Day + "");
		textview_Date.setText(SystemDateFormat.dateString(this, sttd,
				SystemDateFormat.DateformatType.EYM));

		m_Calendar_info.setText(SystemDateFormat.CalcLastWeek(sttd));
		String tempMonth_Day = m_Year + Main.pad(m_Month + 1) + Main.pad(m_Day);

		
		if (Holiday._holidaydb == null) {
			new Holiday(this).readholiday();
		}

		Holiday.holidayDB tempdb = Holiday.checkHoliday(m_Year, m_Month, m_Day);

		boolean isholiday = false;
		if (tempdb != null) {
			if (tempdb.isholiday == 1) {
				// A holiday entry counts when it is flagged and its year range covers m_Year; an
				// endyear of 0 leaves the range open-ended.
				if ((tempdb.endyear == 0)
						|| (tempdb.endyear >= m_Year)) {
					if (tempdb.startyear <= m_Year)
						isholiday = true;
				}
			}
		}
		int currentyear = 0;
		int currentmonth = 0;

		m_Today_Calendar = Calendar.getInstance();

		currentyear = m_Today_Calendar.get(java.util.Calendar.YEAR);
		currentmonth = m_Today_Calendar.get(java.util.Calendar.MONTH);
		
		
		if (m_DayOfWeek == 1 || isholiday) // sunday or holiday
		{			
			textview_Day.setTextColor(Color.parseColor("#c45e35"));
			textview_Date.setTextColor(Color.parseColor("#c45e35"));
		}
		else if(m_DayOfWeek == 7) // saturday
 		{	
			textview_Day.setTextColor(Color.parseColor("#6c93d0"));
			textview_Date.setTextColor(Color.parseColor("#6c93d0"));
			
		}
		else
		{
			textview_Day.setTextColor(Color.parseColor("#49423a")); 
			textview_Date.setTextColor(Color.parseColor("#49423a")); 
		}
		
	}

	/**
	 * Closes the database first, then returns to Main with VIEW 1 and the day this screen was
	 * launched with (not the day shown now), defaulting to 0 when an extra is missing.
	 */
	@Override
	public void onBackPressed() {
		if (m_DBAdapter != null) {
			m_DBAdapter.close();
			m_DBAdapter = null;
		}
		Intent intent = new Intent(PrimaryTask.this, Main.class);
		Intent intentTemp = getIntent();
		intent.putExtra("VIEW", 1);
		intent.putExtra("YEAR", intentTemp.getIntExtra("YEAR", 0));
		intent.putExtra("MONTH", intentTemp.getIntExtra("MONTH", 0));
		intent.putExtra("DAY", intentTemp.getIntExtra("DAY", 0));
		startActivity(intent);
		PrimaryTask.this.finish();
		super.onBackPressed();
	}

	/**
	 * Pressed look: the navigation buttons and their images get a light background, and icon-bar
	 * entries get the same highlight used during a drag.
	 */
	private void changeImageAsFocused(int id) {
		switch (id) {
		case R.id.primaryTask_LinearLayout_Compass:
			ImageViewCompass.setBackgroundColor(Color.parseColor("#e1deda"));
			LinearLayoutCompass
					.setBackgroundColor(Color.parseColor("#e1deda"));
			break;
		case R.id.primaryTask_LinearLayout_Calenda:
			ImageViewCalenda.setBackgroundColor(Color.parseColor("#e1deda"));
			LinearLayoutCalenda
					.setBackgroundColor(Color.parseColor("#e1deda"));
			break;

		case R.id.primaryTask_LinearLayout_Write:
			ImageViewWrite.setBackgroundColor(Color.parseColor("#e1deda"));
			LinearLayoutWrite.setBackgroundColor(Color.parseColor("#e1deda"));
			break;

		case R.id.primaryTask_ImageView_Schedule:
			primaryTask_Schedule.setBackgroundColor(Color.parseColor("#d8a56b"));
			break;

		case R.id.primaryTask_ImageView_MajorTask:
			primaryTask_MajorTask
					.setBackgroundColor(Color.parseColor("#d8a56b"));
			break;
		case R.id.primaryTask_ImageView_Plog:
			primaryTask_Plog.setBackgroundColor(Color.parseColor("#d8a56b"));
			break;

		case R.id.primaryTask_ImageView_SMS_EMAIL:
			primaryTask_SMS_Email
					.setBackgroundColor(Color.parseColor("#d8a56b"));
			break;

		case R.id.primaryTask_ImageView_Delete:
			primaryTask_Delete.setBackgroundColor(Color.parseColor("#d8a56b"));
			break;

		}
	}

	private void changeImageAsUnFocused(int id) {

		// All five icon-bar entries are reset on every call, whichever view was released, before
		// the navigation button that was touched gets its normal background back.
		primaryTask_Schedule.setBackgroundColor(Color.parseColor("#62503b"));
		primaryTask_MajorTask.setBackgroundColor(Color.parseColor("#62503b"));
		primaryTask_Plog.setBackgroundColor(Color.parseColor("#62503b"));
		primaryTask_SMS_Email.setBackgroundColor(Color.parseColor("#62503b"));
		primaryTask_Delete.setBackgroundColor(Color.parseColor("#62503b"));

		switch (id) {
		case R.id.primaryTask_LinearLayout_Compass:
			ImageViewCompass.setBackgroundColor(Color.parseColor("#f2f0ec"));
			LinearLayoutCompass
					.setBackgroundColor(Color.parseColor("#f2f0ec"));
			break;
		case R.id.primaryTask_LinearLayout_Calenda:
			ImageViewCalenda.setBackgroundColor(Color.parseColor("#f2f0ec"));
			LinearLayoutCalenda
					.setBackgroundColor(Color.parseColor("#f2f0ec"));
			break;

		case R.id.primaryTask_LinearLayout_Write:
			ImageViewWrite.setBackgroundColor(Color.parseColor("#f2f0ec"));
			LinearLayoutWrite.setBackgroundColor(Color.parseColor("#f2f0ec"));
			break;

		case R.id.primaryTask_ImageView_Schedule:
			break;

		case R.id.primaryTask_ImageView_MajorTask:
			break;
		case R.id.primaryTask_ImageView_Plog:
			break;

		case R.id.primaryTask_ImageView_SMS_EMAIL:
			break;

		case R.id.primaryTask_ImageView_Delete:
			break;

		}

	}
}
