/*
 * Lets the user write a task, give it a priority, a status, a day and an optional repetition rule,
 * and stores it in the PrimaryTask table. The intent's flags value picks the mode: a plain create,
 * a create opened from one of four other screens, or one of four edit modes. Those edit modes
 * either update the row, end its rule early and add a successor row, or mask one occurrence and
 * add a separate row for it. onCreate loads the row or the passed date into fields, touch handlers
 * and dialogs change them, and onActivityResult takes back the repetition rule and the postpone
 * date from child screens. saveTask or deletetask then writes the result and closes the screen,
 * while much of the state sits in static fields shared with the static helper getStartDate, which
 * finds the next occurrence of a rule and reports where it falls through public static flags.
 */
package com.weltelor.fpactivity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.utils.ApplicationBase;
import com.weltelor.fpactivity.utils.SystemDateFormat;

import java.util.Calendar;

/**
 * Static fields keep their values from one instance to the next in the same process, so onCreate
 * resets or reloads each one that a mode depends on; instance fields start fresh each time the
 * screen opens.
 */
public class PrimaryTaskRegistration extends BaseActivity implements View.OnTouchListener, AdapterView.OnItemSelectedListener {

	/**
	 * Context of this class
	 */
	private Context m_ContextThis = this;

	/** Repetition Variables **/
	private static Calendar Basecalendar = Calendar.getInstance();

	/**
	 * Days per month, indexed by the 0-based month. February's slot holds 0 until getFebDays
	 * writes 28 or 29 for a year, which is why updateToday calls getFebDays before reading the
	 * table; getStartDate rewrites that slot as well, since the table is static.
	 */
	private static int[] m_DaysOfMonth = { 31, 0, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31, };

	private static int m_PriorityIdx = 0;  // last selected idx of priority
	private static int m_StatusIdx = 0;  // last selected idx of status
	private static int m_StatusChangeIsFirst = 0;
	
	//For saving before value!
	private static int m_Before_PriorityIdx = 0;
	/**
	 * Priority and status as read from the stored row; the edit modes copy them into m_PriorityIdx
	 * and m_StatusIdx, which the picker dialogs then change.
	 */
	private static int m_Before_StatusIdx = 0;
	private static String m_Before_CreateTime = null;
	
	// current repeat task is set repeat end time or not
	private static int m_Repetition_Set_EndDate = 0;
	private static int m_Repetition_Time = 0; // Every m_Repetition_Time day|week|month|year
	private static int m_Repetition_DayOfWeek = 0;
	private static int m_Repetition_WeekOrder = 0;
	/**
	 * Repetition kind, 0 for none or one of the REPETITION_ codes 1 to 6; it selects the button
	 * text layout here and the branch taken in getStartDate.
	 */
	private static int m_Repetition_Idx = 0;
	private static String m_ModifyTime = null;

	// true for right, false for left
	private boolean m_isRightArrow = false;

	// status shown before postpone was picked; a cancelled postpone date restores it
	private int m_StatusBeforePostpone;

	// postpone date chosen in the calendar popup
	private String m_DelayTime;

	private String[] DAYS_OF_WEEK = null;

	/**
	 * Status and priority indices with a fixed role: status 4 is the postpone status that opens
	 * the date picker and makes saveTask add a copy on the chosen day, while priority 3 and status
	 * 6 are what a new task starts with.
	 */
	private final int m_POSTPONE_VALUE = 4;
	private final int m_PRIORITY_VALUE = 3;
	private final int m_STATUS_VALUE = 6;
	
	/**
	 * Never assigned, so it stays null; putting it into ContentValues stores SQL NULL in DelayTime
	 * and the repeat date columns.
	 */
	private String m_nullValue = null;

	/**
	 * Date of the occurrence being edited as yyyyMMdd, filled only in EDIT_ONE and EDIT_AFTER;
	 * EDIT_ONE's save and delete store it as the Mask row's StartDay.
	 */
	private StringBuilder m_Today = new StringBuilder();

	// handling variables
	private DBAdapter m_DBAdapter;
	/**
	 * Open only while onCreate reads the row; it is closed and set back to null before the screen
	 * is shown.
	 */
	private Cursor m_Cursor;
	
	/**
	 * Mode code taken from the launching intent's flags rather than its extras, compared against
	 * the ACTIVITY_ constants throughout.
	 */
	private static int m_EditFlag = 0;
	private static boolean m_IsActivityCreatedByPrimaryTask = false; //For check if activity is created by PrimaryTask or not
	private static boolean m_IsActivityCreatedBySchedule = false; //For check if activity is created by Schedule or not
	private static boolean m_IsActivityCreatedByPlog = false; //For check if activity is created by Plog or not
	private static boolean m_IsActivityCreatedByMajorTask = false; //For check if activity is created by MajorTask or not

	/**
	 * Task date shown on screen. m_Month is 0-based once onCreate has finished, because
	 * getTaskDate adds one when building the stored date; m_DayOfWeek runs 1 to 7 and is only
	 * moved along by the arrows, never recomputed from the date.
	 */
	private int m_Day;
	private int m_Month;
	private int m_Year;
	private int m_DayOfWeek;

	/**
	 * Request codes for the date picker and the repetition screen, matched against requestCode in
	 * onActivityResult.
	 */
	private static final int ACTIVITY_DELAY = 5;
	private static final int ACTIVITY_REPETITION = 1;
	// Menu variables
	private static final int PREVIOUS_DAY = 1;
	private static final int NEXT_DAY = 2;
	private static final int TASK_DAY = 3;
	/**
	 * Operation codes for updateToday; 0 matches no case there, so it only redraws the date label.
	 */
	private static final int TODAY = 0;
	// REPETITION selected index
	private static final int REPETITION_DAY = 1;
	/**
	 * Values of the Repeat column and of m_Repetition_Idx; 0 means no repetition and makes
	 * getStartDate return its start date unchanged.
	 */
	private static final int REPETITION_WEEK = 2;
	private static final int REPETITION_MONTH_DAY = 3;
	private static final int REPETITION_MONTH_WEEK = 4;
	private static final int REPETITION_YEAR_MONTH_DAY = 5;
	private static final int REPETITION_YEAR_MONTH_WEEK = 6;
	// Activity code
	private static final int ACTIVITY_CREATE = 0;
	/**
	 * Modes 0 to 4 come from callers asking for a plain create or an edit: EDIT_ONE replaces one
	 * occurrence of a repeating task, EDIT_ALL edits the rule from its start date, and EDIT_AFTER
	 * cuts the rule and continues it from the shown day.
	 */
	private static final int ACTIVITY_EDIT = 1;
	private static final int ACTIVITY_EDIT_ONE = 2; // single repeatable
	private static final int ACTIVITY_EDIT_ALL = 3;
	private static final int ACTIVITY_EDIT_AFTER = 4; 
	
	private static final int ACTIVITY_CREATE_BY_PRIMARY = 10; //Create by PrimaryTask
	private static final int ACTIVITY_CREATE_BY_SCHEDULE = 11; //Create by Schedule
	private static final int ACTIVITY_CREATE_BY_PLOG = 12; //Create by Plog
	private static final int ACTIVITY_CREATE_BY_MAJOR = 13; //Create by MajorTask
	// Dialog ID
	private final int DELETE_DIALOG = 1;
	/**
	 * Ids for the private onCreateDialog below, which builds and shows a dialog at once instead of
	 * going through the platform's managed dialogs.
	 */
	private final int DELETE_DIALOG_REPEAT = 2;
	private final int DIALOG_SELECT_PRIORITY = 3;
	private final int DIALOG_SELECT_STATUS = 4;

	/**
	 * _id and GUIDKey together select the row in every query, update and soft delete made here.
	 */
	private Long m_RowId;
	/**
	 * MainTask row, with its key, that saveTask marks as deleted after a task opened from
	 * MajorTask has been stored.
	 */
	private static Long m_MajorDBPosition;
	private String m_PhoneDataKey;
	private static String m_MajorDBPhoneDataKey;
	// Record registering start day for repetition
	private static Long m_Repetition_Start_Date = 0L;
	// keeping repetition end time
	private static Long m_Repetition_EndDate = 0L;
	
	// Database fields, For restore some value when they click the cancle button
	private static int m_Before_Repetition_Set_EndDate = 0;
	/**
	 * Rule as stored in the row or as last returned by the repetition screen; EDIT_AFTER writes
	 * these into its successor row, and Month and Day are split from the start date for the button
	 * text.
	 */
	private static int m_Before_Repetition_Time= 0;
	private static int m_Before_Repetition_Month= 0;
	private static int m_Before_Repetition_Day= 0;
	private static int m_Before_Repetition_delay_time= 0;
	private static int m_Before_Repetition_DayOfWeek= 0;
	private static int m_Before_Repetition_WeekOrder= 0;
	private static int m_Before_Repetition_Idx= 0; 
	private static Long m_Before_Repetition_Start_Date = 0L;
	private static Long m_Before_Repetition_EndDate = 0L;
	private static String m_Before_Content= null;
	private static String m_Before_Phonedatakey = null;
	
	
	// Paramter values to control where to put this task
	public static boolean m_isFirstDB = false;// if repetition at first, it's true
	/**
	 * Outputs of getStartDate, all cleared at each call: first when current is the start date
	 * itself, last when the next occurrence passes the end date, SecondDB_FromFirst when exactly
	 * one occurrence lies between the start and the result, and SecondDB_FromLast when the
	 * occurrence after the result passes the end date.
	 */
	public static boolean m_isLastDB = false;
	public static boolean m_isSecondDB_FromFirst = false;
	public static boolean m_isSecondDB_FromLast = false;
	
	/**
	 * Bit for each weekday in the RepeatDayOfWeek mask; index i stands for Calendar day i+1, so
	 * index 0 is Calendar.SUNDAY. A mask of 0x28 holds Monday (0x20) and Wednesday (0x08).
	 */
	private static int[] m_DaysOfWeekInHexa = { 0x40 /** Sunday **/
	, 0x20 /** Monday **/
	, 0x10 /** Tuesday **/
	, 0x08 /** Wednesday **/
	, 0x04 /** Thursday **/
	, 0x02 /** Friday **/
	, 0x01 /** Saturday **/
	};

	/**
	 * Replaced in onCreate by the resource arrays; the indices stored in the Priority and Status
	 * columns index into them.
	 */
	private String[] PRIORITIES = new String[10];
	private String[] STATUSES = new String[7];

	private ScrollView Scrollview;
	
	private Button ImageViewSetRepetition;
	private Button ImageViewDelete;
	private Button ImageViewConfirm;
	private Button ImageViewCancle;
	
	/**
	 * X positions of the last down and up touches on the day label, compared to tell a swipe from
	 * a tap.
	 */
	private float m_XAtDown;
	private float m_XAtUp;
	
	private EditText m_EditText_Content;
	// Priority Spinner
	private Button m_Spinner_Priority;
	private Button m_Spinner_Status;

	/** WeekOrder **/
	private String DaysOfWeek = null;
	/**
	 * Labels for the weekday and the week order of kinds 4 and 6; they stay null unless the mask
	 * and order match one of the tested values.
	 */
	private String EveryWeekOrder = null;
	// Title array of repetition
	private String[] m_Repetition_Title = { null, null, null, null, null };

	/**
	 * Reads the mode and date from the intent, loads the row for edit modes, applies
	 * setDefaultValues, then builds the repetition button text and wires every touch target to
	 * onTouch. The order matters: the repetition fields must be final before the button text is
	 * built from them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.primary_task_registration);

		// To get string data for "day of the week"
		DAYS_OF_WEEK = getResources().getStringArray(R.array.DaysOfWeek);
		PRIORITIES = getResources().getStringArray(R.array.m_Priorities);
		STATUSES = getResources().getStringArray(R.array.m_Status);
		m_EditText_Content = (EditText) findViewById(R.id.primaryTaskRegistration_EditText_Content);

		// Register touch event to Button
		m_Spinner_Priority = (Button) findViewById(R.id.primaryTaskRegistration_Spinner_Priority);
		m_Spinner_Priority.setOnTouchListener(this);
		m_Spinner_Status = (Button) findViewById(R.id.primaryTaskRegistration_Spinner_Status);
		m_Spinner_Status.setOnTouchListener(this);

		// Touch Listener
		findViewById(R.id.primaryTaskRegistration_TextView_Day).setOnTouchListener(this);
		findViewById(R.id.primaryTaskRegistration_LinearLayout_DayLeftArrow).setOnTouchListener(this);
		findViewById(R.id.primaryTaskRegistration_LinearLayout_DayRightArrow).setOnTouchListener(this);

		// Cleared before the extras are read so values from an earlier instance are not reused;
		// the static source flags in particular decide which screen Back, Cancel and save return
		// to.
		m_RowId = null;
		m_PhoneDataKey = null;
		m_IsActivityCreatedByPrimaryTask = false;
		m_IsActivityCreatedBySchedule = false;
		m_IsActivityCreatedByPlog = false;
		m_IsActivityCreatedByMajorTask = false;
		Bundle extras = getIntent().getExtras();
		Intent intent = getIntent();
		m_EditFlag = intent.getFlags();
		if (extras != null) {
			m_RowId = extras.getLong("_id");// because primary key is rowid
			m_PhoneDataKey = extras.getString("GUIDKey");

			switch (m_EditFlag) {
			case ACTIVITY_CREATE:
				m_Year = intent.getIntExtra("YEAR", 2010);
				m_Month = intent.getIntExtra("MONTH", 7);// months start at 0
				m_Day = intent.getIntExtra("DAY", 13);
				m_DayOfWeek = intent.getIntExtra("DAY_OF_WEEK", 3);
				
				// Operation 0 changes no field; it only fills the day label with the date passed
				// in.
				updateToday(0);
				break;
				
			case ACTIVITY_CREATE_BY_PRIMARY:
			case ACTIVITY_CREATE_BY_SCHEDULE:
			case ACTIVITY_CREATE_BY_PLOG:
			case ACTIVITY_CREATE_BY_MAJOR:
					m_Year = intent.getIntExtra("YEAR", 2010);
					m_Month = intent.getIntExtra("MONTH", 7);// months start at 0
					m_Day = intent.getIntExtra("DAY", 13);
					m_DayOfWeek = intent.getIntExtra("DAY_OF_WEEK", 3);
					

					// The content, the MainTask row and its key arrive from the screen that opened
					// this one; status is set later by setDefaultValues.
					String tempContent = intent.getStringExtra("CONTENT");		
					m_MajorDBPosition = intent.getLongExtra("POSITION", 999);
					m_MajorDBPhoneDataKey = intent.getStringExtra("PHONEDATAKEY");
					
					m_EditText_Content.setText(tempContent);
					m_PriorityIdx = m_PRIORITY_VALUE;
					m_Spinner_Priority.setText(PRIORITIES[m_PRIORITY_VALUE]);
					
					// Exactly one source flag is set here, and it later picks the screen that
					// Back, Cancel and save go to.
					if(m_EditFlag == ACTIVITY_CREATE_BY_PRIMARY)
						m_IsActivityCreatedByPrimaryTask = true;
					else if(m_EditFlag == ACTIVITY_CREATE_BY_SCHEDULE)
						m_IsActivityCreatedBySchedule = true;
					else if(m_EditFlag == ACTIVITY_CREATE_BY_PLOG)
						m_IsActivityCreatedByPlog = true;
					else if(m_EditFlag == ACTIVITY_CREATE_BY_MAJOR)
							m_IsActivityCreatedByMajorTask = true;
					
					//set today
					updateToday(0);
					break;
				
			default:
				// Load the task item to update and show to users
				// Open the db adapter
				m_DBAdapter = new DBAdapter(this);
				m_DBAdapter.open();
				// The row's current values become the before values whatever the edit mode; the
				// branches below decide which of them the working copies take.
				m_Cursor = m_DBAdapter.selectAll("PrimaryTask", "_id=" + m_RowId + " and GUIDKey='" + m_PhoneDataKey + "'", null, null, null, null);
				m_Cursor.moveToFirst();
				//created Date
				m_Before_CreateTime = m_Cursor.getString(m_Cursor.getColumnIndex("CreateTime"));			
				//priority and status
				m_Before_PriorityIdx = m_Cursor.getInt(m_Cursor.getColumnIndex("Priority"));
				m_Before_StatusIdx = m_Cursor.getInt(m_Cursor.getColumnIndex("Status"));
	
				m_Before_Repetition_Idx = m_Cursor.getInt(m_Cursor.getColumnIndex("Repeat"));
	
				/** For saving before value **/
				if(m_Before_Repetition_Idx > 0)
				{
					m_Before_Repetition_Set_EndDate = m_Cursor.getInt(m_Cursor.getColumnIndex("IsSetRepeatEndTime"));
					m_Before_Repetition_Time = m_Cursor.getInt(m_Cursor.getColumnIndex("RepeatTime"));	
					m_Before_Repetition_WeekOrder = m_Cursor.getInt(m_Cursor.getColumnIndex("RepeatWeekOrder"));
					m_Before_Repetition_DayOfWeek = m_Cursor.getInt(m_Cursor.getColumnIndex("RepeatDayOfWeek"));
					m_Before_Repetition_Start_Date = m_Cursor.getLong(m_Cursor.getColumnIndex("RepeatStartDate"));
					// RepeatStartDate is yyyyMMdd, so characters 4 to 6 give the month and 6 to 8
					// the day: 20110315 gives month 3 and day 15, which the button text shows for
					// kinds 3, 5 and 6.
					m_Before_Repetition_Month = Integer.parseInt(String.valueOf(m_Before_Repetition_Start_Date).substring(4, 6));
					m_Before_Repetition_Day = Integer.parseInt(String.valueOf(m_Before_Repetition_Start_Date).substring(6, 8));
					m_Before_Repetition_EndDate = m_Cursor.getLong(m_Cursor.getColumnIndex("RepeatEndDate"));					
				}
				else
				{
					// A row that does not repeat clears every before field, so values left over
					// from an earlier instance cannot reach EDIT_AFTER or the button text.
					m_Before_Repetition_Start_Date = 0L;
					m_Before_Repetition_Set_EndDate = 0;
					m_Before_Repetition_Time = 0;
					m_Before_Repetition_Day = 0;
					m_Before_Repetition_DayOfWeek = 0;
					m_Before_Repetition_Month = 0;
					m_Before_Repetition_WeekOrder = 0;
					m_Before_Repetition_EndDate = 0L;
				}
				
				
				// EDIT and EDIT_ALL edit the stored row itself, so the working copies take the
				// row's values and the date comes from the row.
				if (m_EditFlag == ACTIVITY_EDIT || m_EditFlag == ACTIVITY_EDIT_ALL) {
					
					int date = m_Cursor.getInt(m_Cursor.getColumnIndex("TaskDate"));
					String content = m_Cursor.getString(m_Cursor.getColumnIndex("Content"));

					m_PriorityIdx = m_Before_PriorityIdx;
					m_StatusIdx = m_Before_StatusIdx;
					m_Repetition_Set_EndDate = m_Before_Repetition_Set_EndDate;
					m_Repetition_Idx = m_Before_Repetition_Idx;
					m_Repetition_Time = m_Before_Repetition_Time;
					m_Repetition_WeekOrder = m_Before_Repetition_WeekOrder;
					m_Repetition_DayOfWeek = m_Before_Repetition_DayOfWeek;
					m_Repetition_Start_Date = m_Before_Repetition_Start_Date;
					m_Repetition_EndDate = m_Before_Repetition_EndDate;
	
					StringBuilder tempString = new StringBuilder();
										
					//Edit all repetitions starts from the repetition start date
					if(m_EditFlag == ACTIVITY_EDIT_ALL)
					   tempString.append(m_Cursor.getInt(m_Cursor.getColumnIndex("RepeatStartDate")));
					else
					   tempString.append(date);
					
					// Both date sources are yyyyMMdd, so the parsed month is 1-based here;
					// updateToday(TASK_DAY) below turns it 0-based.
					m_Year = Integer.parseInt(tempString.substring(0, 4));
					m_Month = Integer.parseInt(tempString.substring(4, 6));
					m_Day = Integer.parseInt(tempString.substring(6, 8));

					m_EditText_Content.setText(content);

					m_Spinner_Priority.setText(PRIORITIES[m_PriorityIdx]);
					m_Spinner_Status.setText(STATUSES[m_StatusIdx]);
				}
	
				else if (m_EditFlag == ACTIVITY_EDIT_ONE || m_EditFlag == ACTIVITY_EDIT_AFTER) {
					// EDIT_ONE and EDIT_AFTER open a single occurrence: the row supplies the
					// content and its own GUIDKey, which EDIT_ONE later stores as the Mask row's
					// RepeatFK, while the date is the occurrence's own, passed in the intent.
					String content = m_Cursor.getString(m_Cursor.getColumnIndex("Content"));
					m_Before_Phonedatakey = m_Cursor.getString(m_Cursor.getColumnIndex("GUIDKey"));
					m_Before_Content = content;
	
					// Editing the following repetitions keeps the original repetition
					if (m_EditFlag == ACTIVITY_EDIT_AFTER) {
						m_Repetition_Idx = m_Before_Repetition_Idx;
						m_Repetition_Time = m_Before_Repetition_Time;
						m_Repetition_Set_EndDate = m_Before_Repetition_Set_EndDate;
						m_Repetition_WeekOrder = m_Before_Repetition_WeekOrder;
						m_Repetition_DayOfWeek = m_Before_Repetition_DayOfWeek;
						m_Repetition_Start_Date = m_Before_Repetition_Start_Date;
						m_Repetition_EndDate = m_Before_Repetition_EndDate;
					}
	
					m_EditText_Content.setText(content);// initialize content
	
					// The saved occurrence takes the row's priority and status unless changed here.
					m_PriorityIdx = m_Before_PriorityIdx;
					m_StatusIdx = m_Before_StatusIdx;
					m_Spinner_Priority.setText(PRIORITIES[m_Before_PriorityIdx]);
					m_Spinner_Status.setText(STATUSES[m_Before_StatusIdx]);
	
					// The intent's month is 0-based; adding one makes m_Today a yyyyMMdd string
					// and gives the 1-based month that TASK_DAY expects. YEAR 2011, MONTH 0, DAY 4
					// gives 20110104, and m_Month later goes back to 0.
					m_Year = intent.getIntExtra("YEAR", 2010);
					m_Month = intent.getIntExtra("MONTH", 7) + 1;// months start at 0
					m_Day = intent.getIntExtra("DAY", 13);
	
					m_Today.append(m_Year).append(ApplicationBase.pad(m_Month)).append(ApplicationBase.pad(m_Day));
				}
	
				// The cursor and adapter are closed before the screen is shown; saveTask and
				// deletetask each open a fresh adapter.
				m_Cursor.close();
				m_Cursor = null;
				m_DBAdapter.close();
				
				// TASK_DAY only turns the 1-based month back to 0-based before drawing the label.
				updateToday(TASK_DAY);
				break;
			}
			// Create codes get the default priority and status; create codes and EDIT_ONE lose any
			// repetition, so one edited occurrence is saved as a task that does not repeat.
			setDefaultValues(m_EditFlag);
		}
		// Initialize value of repetition titles
		m_Repetition_Title[0] = this.getString(R.string.primaryTaskRepetition_None);
		// Each title holds &tag&, which is replaced by the repetition interval when the button
		// text is built; title 3 serves both monthly kinds and title 4 both yearly kinds.
		m_Repetition_Title[1] = this.getString(R.string.primaryTaskRepetition_Every) + " &tag&" + this.getString(R.string.primaryTaskRepetition_EveryDay_str1);
		m_Repetition_Title[2] = this.getString(R.string.primaryTaskRepetition_Every) + " &tag&" + this.getString(R.string.primaryTaskRepetition_EveryWeek_str2);
		m_Repetition_Title[3] = this.getString(R.string.primaryTaskRepetition_Every) + " &tag&" + this.getString(R.string.primaryTaskRepetition_EveryMonth_str1);
		m_Repetition_Title[4] = this.getString(R.string.primaryTaskRepetition_Every) + " &tag&" + this.getString(R.string.primaryTaskRepetition_EveryYear_str1);

		ImageViewSetRepetition = (Button) findViewById(R.id.primaryTaskRegistration_ImageView_SetRepetition);
		// Touching this button opens the repetition screen from onTouch. The labels below are
		// filled only for kinds 4 and 6, and each weekday test matches a mask with exactly one bit
		// set.
		ImageViewSetRepetition.setOnTouchListener(this);
		
		/** WeekOrder initialize **/
		//Set DayOfWeek
		if (m_Repetition_DayOfWeek == 0x40 && (m_Repetition_Idx == 4 || m_Repetition_Idx == 6))
			DaysOfWeek = this.getString(R.string.Sunday);
		if (m_Repetition_DayOfWeek == 0x20 && (m_Repetition_Idx == 4 || m_Repetition_Idx == 6))
			DaysOfWeek = this.getString(R.string.Monday);
		if (m_Repetition_DayOfWeek == 0x10 && (m_Repetition_Idx == 4 || m_Repetition_Idx == 6))
			DaysOfWeek = this.getString(R.string.Tuesday);
		if (m_Repetition_DayOfWeek == 0x08 && (m_Repetition_Idx == 4 || m_Repetition_Idx == 6))
			DaysOfWeek = this.getString(R.string.Wedneday);
		if (m_Repetition_DayOfWeek == 0x04 && (m_Repetition_Idx == 4 || m_Repetition_Idx == 6))
			DaysOfWeek = this.getString(R.string.Thursday);
		if (m_Repetition_DayOfWeek == 0x02 && (m_Repetition_Idx == 4 || m_Repetition_Idx == 6))
			DaysOfWeek = this.getString(R.string.Friday);
		if (m_Repetition_DayOfWeek == 0x01 && (m_Repetition_Idx == 4 || m_Repetition_Idx == 6))
			DaysOfWeek = this.getString(R.string.Saturday);

		//WeekOrder
		if (m_Repetition_WeekOrder == 1 && (m_Repetition_Idx == 4 || m_Repetition_Idx == 6))
			EveryWeekOrder = this.getString(R.string.primaryTaskRepetition_first);
		// Order values 1 to 5 map to first through last; any other value leaves EveryWeekOrder as
		// it was.
		if (m_Repetition_WeekOrder == 2 && (m_Repetition_Idx == 4 || m_Repetition_Idx == 6))
			EveryWeekOrder = this.getString(R.string.primaryTaskRepetition_second);
		if (m_Repetition_WeekOrder == 3 && (m_Repetition_Idx == 4 || m_Repetition_Idx == 6))
			EveryWeekOrder = this.getString(R.string.primaryTaskRepetition_third);
		if (m_Repetition_WeekOrder == 4 && (m_Repetition_Idx == 4 || m_Repetition_Idx == 6))
			EveryWeekOrder = this.getString(R.string.primaryTaskRepetition_fourth);
		if (m_Repetition_WeekOrder == 5 && (m_Repetition_Idx == 4 || m_Repetition_Idx == 6))
			EveryWeekOrder = this.getString(R.string.primaryTaskRepetition_last);

		// Text for each kind; for example, kind 1 with interval 3 puts 3 in place of &tag& in the
		// daily title. Kinds 3 and 5 add the day and month split from RepeatStartDate, and kinds 4
		// and 6 add the week order and weekday labels.
		if (m_Repetition_Idx == 0)
			ImageViewSetRepetition.setText(m_Repetition_Title[0].replace("&tag&", Integer.toString(m_Repetition_Time)));
		else if(m_Repetition_Idx == 1)
			ImageViewSetRepetition.setText(m_Repetition_Title[1].replace("&tag&", Integer.toString(m_Repetition_Time)));
		else if(m_Repetition_Idx == 2)
			ImageViewSetRepetition.setText(m_Repetition_Title[2].replace("&tag&", Integer.toString(m_Repetition_Time)));
		else if (m_Repetition_Idx == 3)
			ImageViewSetRepetition.setText(m_Repetition_Title[3].replace("&tag&", Integer.toString(m_Repetition_Time)) + "  " + m_Before_Repetition_Day
					+ getString(R.string.DeleteDay) + "  " + getString(R.string.repeat));
		else if (m_Repetition_Idx == 4)
			ImageViewSetRepetition.setText(m_Repetition_Title[3].replace("&tag&", Integer.toString(m_Repetition_Time)) + "  " + EveryWeekOrder + "  " + DaysOfWeek + "  "
					+ getString(R.string.repeat));
		else if (m_Repetition_Idx == 5)
			ImageViewSetRepetition.setText(m_Repetition_Title[4].replace("&tag&", Integer.toString(m_Repetition_Time)) + "  " + m_Before_Repetition_Month
					+ getString(R.string.DeleteMonth) + "  " + m_Before_Repetition_Day + getString(R.string.DeleteDay) + "  " + getString(R.string.repeat));
		else if (m_Repetition_Idx == 6)
			ImageViewSetRepetition.setText(m_Repetition_Title[4].replace("&tag&", Integer.toString(m_Repetition_Time)) + "  " + m_Before_Repetition_Month
					+ getString(R.string.DeleteMonth) + "  " + EveryWeekOrder + "  " + DaysOfWeek + "  " + getString(R.string.repeat));

		Scrollview = (ScrollView) findViewById(R.id.primaryTaskRegistration_Scrollview);
		// onTouch returns false for the scroll view, so its own scrolling still runs.
		Scrollview.setOnTouchListener(this);
		
		ImageViewDelete = (Button) findViewById(R.id.primaryTaskRegistration_ImageView_Delete);
		ImageViewDelete.setOnTouchListener(this);
		
		// Codes 1 to 4 pass this test, and so do the create codes 10 to 13; for a create code,
		// deletetask matches no branch and only closes the screen.
		if(m_EditFlag >= ACTIVITY_EDIT)
			ImageViewDelete.setVisibility(View.VISIBLE);
		else
			ImageViewDelete.setVisibility(View.GONE);
			
		ImageViewConfirm = (Button) findViewById(R.id.primaryTaskRegistration_ImageView_Confirm);
		ImageViewConfirm.setOnTouchListener(this);
		
		ImageViewCancle = (Button) findViewById(R.id.primaryTaskRegistration_ImageView_Cancle);
		ImageViewCancle.setOnTouchListener(this);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * On Back, a screen opened by another one relaunches that screen with FLAG_ACTIVITY_CLEAR_TOP
	 * before the default handling runs. Schedule and Plog get the shown date back, while MajorTask
	 * and Main get none. In a plain create or edit mode, nothing is started here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(m_IsActivityCreatedByPrimaryTask || m_IsActivityCreatedBySchedule || m_IsActivityCreatedByPlog || m_IsActivityCreatedByMajorTask)
			{
				Intent intent;
				if(m_IsActivityCreatedBySchedule) 
				{	intent = new Intent(m_ContextThis, Schedule.class);							
					intent.putExtra("YEAR", m_Year);
					intent.putExtra("MONTH", m_Month);
					intent.putExtra("DAY", m_Day);
					intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
				}
				else if(m_IsActivityCreatedByPlog) 
				{	intent = new Intent(m_ContextThis, Plog.class);							
					intent.putExtra("YEAR", m_Year);
					intent.putExtra("MONTH", m_Month);
					intent.putExtra("DAY", m_Day);
					intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
				}
				else if(m_IsActivityCreatedByMajorTask) 
				{	intent = new Intent(m_ContextThis, MajorTask.class);					
				}
				else
				{
					intent = new Intent(m_ContextThis, Main.class);
					
				}
				
				m_IsActivityCreatedByPrimaryTask = false;
				m_IsActivityCreatedBySchedule = false;
				m_IsActivityCreatedByPlog = false;
				m_IsActivityCreatedByMajorTask = false;
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}	
			
			break;
		

		default:
			break;
		}
		return super.onKeyDown(keyCode, msg);
	}

	/**
	 * The parameter hides the static m_EditFlag; onCreate passes the same value.
	 */
	private void setDefaultValues(int m_EditFlag) {
		m_StatusChangeIsFirst = 0;
		
		//for priority and status
		if(m_EditFlag == ACTIVITY_CREATE || m_EditFlag == ACTIVITY_CREATE_BY_PRIMARY || m_EditFlag == ACTIVITY_CREATE_BY_SCHEDULE || m_EditFlag == ACTIVITY_CREATE_BY_MAJOR || m_EditFlag == ACTIVITY_CREATE_BY_PLOG)
		{
			m_PriorityIdx = m_PRIORITY_VALUE;
			m_StatusIdx = m_STATUS_VALUE;
			m_Spinner_Priority.setText(PRIORITIES[m_PRIORITY_VALUE]);
			m_Spinner_Status.setText(STATUSES[m_StatusIdx]);
			m_Repetition_Start_Date = 0L;
		}

		//for repetition
		if(m_EditFlag == ACTIVITY_CREATE || m_EditFlag == ACTIVITY_EDIT_ONE || m_EditFlag == ACTIVITY_CREATE_BY_PRIMARY || m_EditFlag == ACTIVITY_CREATE_BY_SCHEDULE || m_EditFlag == ACTIVITY_CREATE_BY_MAJOR || m_EditFlag == ACTIVITY_CREATE_BY_PLOG)
		{
			m_Repetition_Set_EndDate = 0;
			m_Repetition_Idx = 0;
			m_Repetition_Time = 0;
			m_Repetition_WeekOrder = 0;
			m_Repetition_DayOfWeek = 0;
			
			m_Repetition_Start_Date = 0L;
			m_Repetition_EndDate = 0L;
		}
				
	}

	/**
	 * Builds the stored yyyyMMdd date from the on-screen date, adding one to the 0-based month:
	 * 2011, month 0, day 4 gives 20110104.
	 */
	private Long getTaskDate() {
		// Get taskdate from input date
		return Long.parseLong(m_Year + ApplicationBase.pad((m_Month + 1)) + ApplicationBase.pad(m_Day));
	}

	/**
	 * Gives the day before the passed date as yyyyMMdd for a 0-based month by lowering only the
	 * day: 2011, month 0, day 10 gives 20110109. saveTask and deletetask use it to end a rule the
	 * day before the shown occurrence.
	 */
	public static int getEndDate(int year, int month, int day) {
		return Integer.parseInt((year + ApplicationBase.pad((month + 1)) + ApplicationBase.pad((day - 1))));
	}

	// Moves the calendar by dayofweek - 1 days and returns that date as yyyyMMdd
	private static Long getEveryWeekDay(int dayofweek, Calendar calendar) {
		// The calendar passed in is moved, not copied, so getStartDate sets it back to Sunday
		// before each call; with the calendar on a Sunday, dayofweek 4 moves it three days on to
		// Wednesday.
		int Xyear, Xmonth, Xdayofmonth; // Xmonth from 0
		Long newStartDate = 0L;
		@SuppressWarnings("unused")
		PrimaryTask tempTask = new PrimaryTask();
		StringBuilder tempBuilder = new StringBuilder();

		calendar.add(Calendar.DATE, dayofweek - 1);
		Xyear = calendar.get(Calendar.YEAR);
		Xmonth = calendar.get(Calendar.MONTH);
		Xdayofmonth = calendar.get(Calendar.DAY_OF_MONTH);
		tempBuilder.delete(0, 8);// 8=newStartDate(Long) length
		tempBuilder.append(Xyear).append(ApplicationBase.pad((Xmonth + 1))).append(ApplicationBase.pad(Xdayofmonth));
		newStartDate = Long.parseLong(tempBuilder.toString());// type change
		return newStartDate;
	}

	/**
	 * For a rule starting at startday (yyyyMMdd), returns the first occurrence after current, or 0
	 * when that occurrence passes endday; with no known kind it returns startday. Each branch
	 * walks forward from the start one interval at a time, so the work grows with the distance to
	 * current. current is a StringBuilder holding yyyyMMdd that is parsed afresh at each
	 * comparison, and the static flags hold only the latest call's findings.
	 */
	public static Long getStartDate(Long startday, final Long endday, int repetitionIdx, int repTime, int startDay, int startMonth, int dayofWeek, int weekOrder, StringBuilder current) {
		int year, month, dayofmonth; // Date info of input
		Long newStartDate;
		Long candidateDate;
		int loopCount = 0; // number of repetitions passed before current

		StringBuilder tempBuilder = new StringBuilder();
		m_isFirstDB = false;// Init before loop!
		m_isLastDB = false;
		m_isSecondDB_FromFirst = false;
		m_isSecondDB_FromLast = false;

		// Works on a copy so the shared Basecalendar is not moved by the adds below.
		Calendar calendar = (Calendar) Basecalendar.clone();

		// make temp string StartDay
		newStartDate = startday;
		// startday is yyyyMMdd, so the first four digits are the year and the next two a 1-based
		// month.
		tempBuilder.append(startday);
		year = Integer.parseInt(tempBuilder.substring(0, 4));
		month = Integer.parseInt(tempBuilder.substring(4, 6));
		dayofmonth = Integer.parseInt(tempBuilder.substring(6));

		// When current is the start date itself, each branch returns the occurrence after it at
		// its first step and sets m_isFirstDB; current must hold a bare yyyyMMdd for parseInt to
		// succeed.
		candidateDate = Long.parseLong(tempBuilder.toString());

		//if taskdate equals repetitionstartdate
		if (candidateDate.longValue() == Integer.parseInt(current.toString()))
			m_isFirstDB = true;
		
		switch (repetitionIdx) {
		case REPETITION_DAY: {
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month - 1); // start 0
			calendar.set(Calendar.DAY_OF_MONTH, dayofmonth);

			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			dayofmonth = calendar.get(Calendar.DAY_OF_MONTH);

			// Example: start 20110101, interval 3, current 20110104, end far ahead. Step 1 gives
			// 20110104, which is not after current, so loopCount becomes 1. Step 2 gives 20110107,
			// the look-ahead 20110110 is before the end, and the loop stops with 20110107 and
			// loopCount 1.
			while (true) {
				calendar.add(Calendar.DATE, repTime);

				year = calendar.get(Calendar.YEAR);
				month = calendar.get(Calendar.MONTH);
				dayofmonth = calendar.get(Calendar.DAY_OF_MONTH);

				tempBuilder.delete(0, 8);// 8=newStartDate(Long) length
				tempBuilder.append(year).append(ApplicationBase.pad((month + 1))).append(ApplicationBase.pad(dayofmonth));
				newStartDate = Long.parseLong(tempBuilder.toString());

				if (m_isFirstDB) {// Check for "First Task"
					// look one repetition ahead for the second last check
					calendar.add(Calendar.DATE, repTime);

					year = calendar.get(Calendar.YEAR);
					month = calendar.get(Calendar.MONTH);
					dayofmonth = calendar.get(Calendar.DAY_OF_MONTH);

					tempBuilder.delete(0, 8);
					tempBuilder.append(year).append(ApplicationBase.pad((month + 1))).append(ApplicationBase.pad(dayofmonth));
					if (Long.parseLong(tempBuilder.toString()) > endday)
						m_isSecondDB_FromLast = true;
					return newStartDate;
				}
				// The first date past the end means nothing is left after current, so 0 is
				// returned; loopCount 1 means one date after the start was passed before the end
				// came.
				if (newStartDate > endday) {
					m_isLastDB = true;
					if (loopCount == 1)
						m_isSecondDB_FromFirst = true;
					return 0L;
				}
				// This is the first occurrence after current; one more step checks whether it is
				// also the last before the end date.
				if (newStartDate > Integer.parseInt(current.toString())) {
					// look one repetition ahead for the second last check
					calendar.add(Calendar.DATE, repTime);

					year = calendar.get(Calendar.YEAR);
					month = calendar.get(Calendar.MONTH);
					dayofmonth = calendar.get(Calendar.DAY_OF_MONTH);

					tempBuilder.delete(0, 8);
					tempBuilder.append(year).append(ApplicationBase.pad((month + 1))).append(ApplicationBase.pad(dayofmonth));
					if (Long.parseLong(tempBuilder.toString()) > endday)
						m_isSecondDB_FromLast = true;
					break;
				}
				loopCount++;
			}
			break;
		}

		case REPETITION_WEEK: {
			// Collects the selected weekdays as Calendar day numbers in week order: mask 0x28
			// gives {2, 4}, Monday then Wednesday, and daysofweekcount 2.
			int daysofweekcount = 0;
			int daysofweek[] = { 0, 0, 0, 0, 0, 0, 0 /** Length of m_DaysOfWeek **/
			};
			int withFirstTab = 0; // 1 after a repetition before current has been passed

			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month - 1); // start 0
			calendar.set(Calendar.DAY_OF_MONTH, dayofmonth);

			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);

			for (int i = 0; i < m_DaysOfWeekInHexa.length; i++)
				if (m_DaysOfWeekInHexa[i] == (dayofWeek & m_DaysOfWeekInHexa[i])) {
					daysofweek[daysofweekcount] = i + 1;
					daysofweekcount++;
				}

			// Each pass covers one repetition week. The calendar goes back to that week's Sunday
			// before each weekday is tried, and after the pass it moves on by repTime weeks.
			while (true) {
				for (int i = 0; i < daysofweekcount; i++) {
					calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
					candidateDate = getEveryWeekDay(daysofweek[i], calendar);
					// Dates before the start in the first week are skipped; later dates are
					// counted by loopCount as they are passed.
					if (candidateDate >= newStartDate) {
						// withFirstTab becomes 1 once the start date itself has been passed, so
						// when current is the start, the next selected day is returned.
						if (m_isFirstDB && withFirstTab != 0) {
							// next selected day of week, in the following repetition week if needed
							int next = i + 1;
							if (next >= daysofweekcount) {
								calendar.add(Calendar.WEEK_OF_YEAR, repTime);
								next = 0;
							}
							calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
							if (getEveryWeekDay(daysofweek[next], calendar) > endday)
								m_isSecondDB_FromLast = true;
							return candidateDate;
						}
						// Past the end: nothing remains after current and 0 is returned.
						if (candidateDate > endday) {
							m_isLastDB = true;
							if (loopCount == 2)
								m_isSecondDB_FromFirst = true;
							return 0L;
						}
						// First date after current. The following selected day, in the next
						// repetition week when this was the last weekday of the list, decides
						// m_isSecondDB_FromLast.
						if (candidateDate > Integer.parseInt(current.toString())) {
							int next = i + 1;
							if (next >= daysofweekcount) {
								calendar.add(Calendar.WEEK_OF_YEAR, repTime);
								next = 0;
							}
							calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
							Long nextDate = getEveryWeekDay(daysofweek[next], calendar);
							if (nextDate > endday)
								m_isSecondDB_FromLast = true;
							// newStartDate takes the result and candidateDate the following date,
							// which is after current and so ends the outer loop as well.
							newStartDate = candidateDate;
							candidateDate = nextDate;
							break;
						}
						loopCount++;
						withFirstTab = 1;
					}
				}
				// Reached when the pass ended without finding a date after current, so the next
				// repetition week is tried.
				if (candidateDate > Integer.parseInt(current.toString()))
					break;
				calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
				calendar.add(Calendar.WEEK_OF_YEAR, repTime);
			}
			break;
		}

		case REPETITION_MONTH_DAY: {
			Long secondlastDate = 0L;
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month - 1); // start 0
			calendar.set(Calendar.DAY_OF_MONTH, startDay);
			// The day number is fixed here and reused in every month. The calendar is only used to
			// step year and month, and steps over months without that day (the 31st skips
			// 30-day months, as PrimaryTaskRepeat does), so every built date exists.
			dayofmonth = calendar.get(Calendar.DAY_OF_MONTH);

			while (true) {
				// Example: start day 31, interval 1, from January. The first add lands in
				// February, whose maximum of 28 is below 31, so a second add reaches March, and
				// the built date is the 31st of March.
				do { calendar.add(Calendar.MONTH, repTime); } while (calendar.getActualMaximum(Calendar.DAY_OF_MONTH) < dayofmonth);

				year = calendar.get(Calendar.YEAR);
				calendar.get(Calendar.MONTH);

				tempBuilder.delete(0, 8);// 8=newStartDate(Long) length
				month = calendar.get(Calendar.MONTH);
				tempBuilder.append(year).append(ApplicationBase.pad((month + 1))).append(ApplicationBase.pad(dayofmonth));
				newStartDate = Long.parseLong(tempBuilder.toString());

				if (m_isFirstDB)// Check for "First Task"
				{
					// for SecondLast Sort
					do { calendar.add(Calendar.MONTH, repTime); } while (calendar.getActualMaximum(Calendar.DAY_OF_MONTH) < dayofmonth);

					year = calendar.get(Calendar.YEAR);
					month = calendar.get(Calendar.MONTH);

					tempBuilder.delete(0, 8);
					tempBuilder.append(year).append(ApplicationBase.pad((month + 1))).append(ApplicationBase.pad(dayofmonth));
					secondlastDate = Long.parseLong(tempBuilder.toString());
					if (secondlastDate > endday)
						m_isSecondDB_FromLast = true;
					return newStartDate;
				}
				// Same end and after-current tests as the daily kind, stepping months instead of
				// days.
				if (newStartDate > endday) {
					m_isLastDB = true;
					if (loopCount == 1)
						m_isSecondDB_FromFirst = true;
					return 0L;
				}
				if (newStartDate > Integer.parseInt(current.toString()))
				{
					// for SecondLast Sort
					do { calendar.add(Calendar.MONTH, repTime); } while (calendar.getActualMaximum(Calendar.DAY_OF_MONTH) < dayofmonth);

					year = calendar.get(Calendar.YEAR);

					tempBuilder.delete(0, 8);
					month = calendar.get(Calendar.MONTH);
					tempBuilder.append(year).append(ApplicationBase.pad((month + 1))).append(ApplicationBase.pad(dayofmonth));
					secondlastDate = Long.parseLong(tempBuilder.toString());
					if (secondlastDate > endday)
						m_isSecondDB_FromLast = true;
					break;
				}
				loopCount++;
			}
			break;
		}

		case REPETITION_MONTH_WEEK: {
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month - 1); // start 0
			// The start month itself is never a candidate, because the loop adds repTime months
			// before building its first date.
			calendar.set(Calendar.DAY_OF_MONTH, 1);

			do {
				calendar.add(Calendar.MONTH, repTime);
				calendar.set(Calendar.DAY_OF_MONTH, 1);// Need to move to first day for set(WeekOfMonth)
				year = calendar.get(Calendar.YEAR);
				month = calendar.get(Calendar.MONTH);
				// Weekday of the month's 1st, 1 for Sunday to 7 for Saturday, compared with the
				// wanted weekday below.
				int tDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

				// Each bit set in the mask yields a date for this month, built from the week order
				// and that weekday.
				for (int j = 0; j < m_DaysOfWeekInHexa.length; j++) {
					if (m_DaysOfWeekInHexa[j] == (dayofWeek & m_DaysOfWeekInHexa[j])) {
						
						// the day of week comes before the first day of the month: one week later
						if (j + 1 - tDayOfWeek < 0)
							calendar.set(Calendar.WEEK_OF_MONTH, weekOrder + 1);
						else
							calendar.set(Calendar.WEEK_OF_MONTH, weekOrder);

						// Example with weeks starting on Sunday: order 2, Monday, in a month whose
						// 1st is a Wednesday. 2 - 4 is negative, so week 3 is chosen, and its
						// Monday is the 13th, the month's second Monday after the 6th.
						calendar.set(Calendar.DAY_OF_WEEK, j + 1);
						// the month has only four of this weekday: take the last one in it
						if (calendar.get(Calendar.MONTH) != month)
							calendar.add(Calendar.DATE, -7);

						int calendarTime = calendar.get(Calendar.DATE);

						tempBuilder.delete(0, 8);//re-use
						tempBuilder.append(year).append(ApplicationBase.pad((month + 1))).append(ApplicationBase.pad(calendarTime));
						candidateDate = Long.parseLong(tempBuilder.toString());
						
						// When current is the start, the date in the next month of the rule
						// decides m_isSecondDB_FromLast, and this month's date is returned.
						if (m_isFirstDB)
						{
							//loop one more month to get second last date
							calendar.add(Calendar.MONTH, repTime);
							calendar.set(Calendar.DAY_OF_MONTH, 1);
							int nextYear = calendar.get(Calendar.YEAR);
							int nextMonth = calendar.get(Calendar.MONTH);
							int nextDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
							Long secondlastDate1 = candidateDate;

							for (int k = 0; k < m_DaysOfWeekInHexa.length; k++) {
								if (m_DaysOfWeekInHexa[k] == (dayofWeek & m_DaysOfWeekInHexa[k])) {
									if (k + 1 - nextDayOfWeek < 0)
										calendar.set(Calendar.WEEK_OF_MONTH, weekOrder + 1);
									else
										calendar.set(Calendar.WEEK_OF_MONTH, weekOrder);

									calendar.set(Calendar.DAY_OF_WEEK, k + 1);

									int nextDay = calendar.get(Calendar.DATE);

									tempBuilder.delete(0, 8);
									tempBuilder.append(nextYear).append(ApplicationBase.pad((nextMonth + 1))).append(ApplicationBase.pad(nextDay));
									secondlastDate1 = Long.parseLong(tempBuilder.toString());
								}
							}
							if (secondlastDate1 > endday)
								m_isSecondDB_FromLast = true;
							return candidateDate;
						}
						
						// Same end test as the other kinds; loopCount counts the months passed at
						// or before current.
						if (candidateDate > endday) {
							m_isLastDB = true;
							if (loopCount == 1)
								m_isSecondDB_FromFirst = true;
							return 0L;
						}
						
						if (candidateDate > Integer.parseInt(current.toString()))
						{
							//loop one more month to get second last date!
							calendar.add(Calendar.MONTH, repTime);
							calendar.set(Calendar.DAY_OF_MONTH, 1);
							int nextYear = calendar.get(Calendar.YEAR);
							int nextMonth = calendar.get(Calendar.MONTH);
							int nextDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
							Long secondlastDate1 = candidateDate;

							for (int k = 0; k < m_DaysOfWeekInHexa.length; k++) {
								if (m_DaysOfWeekInHexa[k] == (dayofWeek & m_DaysOfWeekInHexa[k])) {
									if (k + 1 - nextDayOfWeek < 0)
										calendar.set(Calendar.WEEK_OF_MONTH, weekOrder + 1);
									else
										calendar.set(Calendar.WEEK_OF_MONTH, weekOrder);

									calendar.set(Calendar.DAY_OF_WEEK, k + 1);

									int nextDay = calendar.get(Calendar.DATE);

									tempBuilder.delete(0, 8);
									tempBuilder.append(nextYear).append(ApplicationBase.pad((nextMonth + 1))).append(ApplicationBase.pad(nextDay));
									secondlastDate1 = Long.parseLong(tempBuilder.toString());
									if (secondlastDate1 > endday)
										m_isSecondDB_FromLast = true;
								}
							}
							// The result and the following month's date; the latter lies after
							// current and so ends the do-while.
							newStartDate = candidateDate;
							candidateDate = secondlastDate1;
							break;
						}
						loopCount++;
					}
				}
			} while (candidateDate <= Integer.parseInt(current.toString()));
			break;
		}

		case REPETITION_YEAR_MONTH_DAY: {
			Long secondlastDate2 = 0L;
			calendar.set(Calendar.YEAR, year);
			// Month and day come from startMonth and startDay, not from startday's digits; only
			// the year is taken from startday and then stepped by repTime.
			calendar.set(Calendar.MONTH, startMonth - 1); // start 0
			calendar.set(Calendar.DAY_OF_MONTH, startDay);

			// Read back once and reused every year, so each result keeps the same month and day
			// while the calendar only tracks the year.
			month = calendar.get(Calendar.MONTH);
			dayofmonth = calendar.get(Calendar.DAY_OF_MONTH);

			while (true) {
				calendar.add(Calendar.YEAR, repTime);
				year = calendar.get(Calendar.YEAR);

				tempBuilder.delete(0, 8);// 8=newStartDate(Long) length
				tempBuilder.append(year).append(ApplicationBase.pad((month + 1))).append(ApplicationBase.pad(dayofmonth));
				newStartDate = Long.parseLong(tempBuilder.toString());

				if (m_isFirstDB)// Check for "First Task"
				{
					// for SecondLast Sort
					calendar.add(Calendar.YEAR, repTime);
					year = calendar.get(Calendar.YEAR);

					tempBuilder.delete(0, 8);
					tempBuilder.append(year).append(ApplicationBase.pad((month + 1))).append(ApplicationBase.pad(dayofmonth));
					secondlastDate2 = Long.parseLong(tempBuilder.toString());
					if (secondlastDate2 > endday)
						m_isSecondDB_FromLast = true;
					return newStartDate;
				}
				if (newStartDate > endday) {
					m_isLastDB = true;
					if (loopCount == 1)
						m_isSecondDB_FromFirst = true;
					return 0L;
				}
				if (newStartDate > Integer.parseInt(current.toString()))
				{
					// for SecondLast Sort
					calendar.add(Calendar.YEAR, repTime);
					year = calendar.get(Calendar.YEAR);

					tempBuilder.delete(0, 8);
					tempBuilder.append(year).append(ApplicationBase.pad((month + 1))).append(ApplicationBase.pad(dayofmonth));
					secondlastDate2 = Long.parseLong(tempBuilder.toString());
					if (secondlastDate2 > endday)
						m_isSecondDB_FromLast = true;
					break;
				}
				loopCount++;
			}
			break;
		}

		case REPETITION_YEAR_MONTH_WEEK: {
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, startMonth - 1); // start 0
			// Only year and month are set here; inside the loop the day goes back to the 1st after
			// each year step, and WEEK_OF_MONTH then picks the week as in the monthly kind.
			month = calendar.get(Calendar.MONTH);

			do {
				calendar.add(Calendar.YEAR, repTime);
				year = calendar.get(Calendar.YEAR);
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				int tDayOfWeekY = calendar.get(Calendar.DAY_OF_WEEK);

				for (int j = 0; j < m_DaysOfWeekInHexa.length; j++) {
					if (m_DaysOfWeekInHexa[j] == (dayofWeek & m_DaysOfWeekInHexa[j])) {
						if (j + 1 - tDayOfWeekY < 0)
							calendar.set(Calendar.WEEK_OF_MONTH, weekOrder + 1);
						else
							calendar.set(Calendar.WEEK_OF_MONTH, weekOrder);

						calendar.set(Calendar.DAY_OF_WEEK, j + 1);

						int calendarTimeY = calendar.get(Calendar.DATE);

						tempBuilder.delete(0, 8);
						tempBuilder.append(year).append(ApplicationBase.pad((month + 1))).append(ApplicationBase.pad(calendarTimeY));
						Long weekDate = Long.parseLong(tempBuilder.toString());
						
						if (m_isFirstDB) // Check for "First Task"
						{
							// for SecondLast Sort
							calendar.add(Calendar.YEAR, repTime);
							int nextYear = calendar.get(Calendar.YEAR);
							calendar.set(Calendar.DAY_OF_MONTH, 1);
							int nextDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
							Long secondlastDate3 = weekDate;

							for (int k = 0; k < m_DaysOfWeekInHexa.length; k++) {
								if (m_DaysOfWeekInHexa[k] == (dayofWeek & m_DaysOfWeekInHexa[k])) {
									if (k + 1 - nextDayOfWeek < 0)
										calendar.set(Calendar.WEEK_OF_MONTH, weekOrder + 1);
									else
										calendar.set(Calendar.WEEK_OF_MONTH, weekOrder);

									calendar.set(Calendar.DAY_OF_WEEK, k + 1);

									int nextDay = calendar.get(Calendar.DATE);

									tempBuilder.delete(0, 8);
									tempBuilder.append(nextYear).append(ApplicationBase.pad((month + 1))).append(ApplicationBase.pad(nextDay));
									secondlastDate3 = Long.parseLong(tempBuilder.toString());
								}
							}
							// Check secondlastDate
							if (secondlastDate3 > endday)
								m_isSecondDB_FromLast = true;
							return weekDate;
						}

						if (weekDate > endday) {
							m_isLastDB = true;
							if (loopCount == 1)
								m_isSecondDB_FromFirst = true;
							return 0L;
						}
						
						if (weekDate > Integer.parseInt(current.toString()))//current day
						{
							// for SecondLast Sort
							calendar.add(Calendar.YEAR, repTime);
							year = calendar.get(Calendar.YEAR);
							calendar.set(Calendar.DAY_OF_MONTH, 1);
							int nextDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
							// candidateDate starts as this year's date and is overwritten with the
							// following year's; either way it lies after current, so the do-while
							// ends.
							candidateDate = weekDate;

							for (int k = 0; k < m_DaysOfWeekInHexa.length; k++) {
								if (m_DaysOfWeekInHexa[k] == (dayofWeek & m_DaysOfWeekInHexa[k])) {
									if (k + 1 - nextDayOfWeek < 0)
										calendar.set(Calendar.WEEK_OF_MONTH, weekOrder + 1);
									else
										calendar.set(Calendar.WEEK_OF_MONTH, weekOrder);

									calendar.set(Calendar.DAY_OF_WEEK, k + 1);

									int nextDay = calendar.get(Calendar.DATE);

									tempBuilder.delete(0, 8);
									tempBuilder.append(year).append(ApplicationBase.pad((month + 1))).append(ApplicationBase.pad(nextDay));
									candidateDate = Long.parseLong(tempBuilder.toString());
									if (candidateDate > endday)
										m_isSecondDB_FromLast = true;
								}
							}
							newStartDate = weekDate;
							break;
						}
						
						loopCount++;
						// Keeps the loop condition in step with the date just passed.
						candidateDate = weekDate;
					}
				}
			} while (candidateDate <= Integer.parseInt(current.toString()));
			break;
		}

		default:
			// No known kind: the start date is returned, and only m_isFirstDB can have been set.
			loopCount = 0;
			break;
		}

		// Rewrites February in the shared table for the year last reached; updateToday reads that
		// table.
		getFebDays(year);
		// Set when exactly one occurrence lay between the start and the returned date. With the
		// example above, current 20110104 is the second occurrence. The week kind counts the
		// start date too, so there it is two.
		if (loopCount == (repetitionIdx == REPETITION_WEEK ? 2 : 1))
			m_isSecondDB_FromFirst = true;
		return newStartDate;
	}

	/**
	 * resultCode 0 is RESULT_CANCELED, and only a cancelled postpone picker is handled, by
	 * restoring the status; a cancelled repetition screen changes nothing. Any other code is read
	 * as a result carrying extras: the repetition screen's rule or the picker's postpone date.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == 0) {
			switch (requestCode) {
			case ACTIVITY_DELAY:
				Toast tmpToast = Toast.makeText(getBaseContext(), getString(R.string.primary_postpone_cancel), Toast.LENGTH_SHORT);
				tmpToast.show();
				// Since it is cancel button, it must be restored to the previous text.
				if (m_isRightArrow)
				{
					m_StatusIdx++;
					if (m_StatusIdx > m_STATUS_VALUE)
						m_StatusIdx = 0;
					m_Spinner_Status.setText(STATUSES[m_StatusIdx]);
				}
				else
				{
					// m_isRightArrow is never set, so this branch runs: the status chosen before
					// postpone comes back.
					m_StatusIdx = m_StatusBeforePostpone;
					if (m_StatusIdx < 0)
						m_StatusIdx = m_STATUS_VALUE;
					m_Spinner_Status.setText(STATUSES[m_StatusIdx]);
				}
				
				break;
			}
		}

		else {
			/* Get return values from RepetitionCount activity */
			Bundle bundle = intent.getExtras();
			switch (requestCode) {
			case ACTIVITY_REPETITION:
				// Values go into both the working and the before fields, so EDIT_AFTER's successor
				// row uses the newly chosen rule.
				m_Repetition_Idx = bundle.getInt("Repeat");
				if (m_Repetition_Idx > 0) {
					/** For saving before value **/
					m_Repetition_Idx = m_Before_Repetition_Idx = bundle.getInt("Repeat");
					m_Repetition_Set_EndDate = m_Before_Repetition_Set_EndDate = bundle.getInt("IsSetRepeatEndTime");					
					m_Repetition_Time = m_Before_Repetition_Time = bundle.getInt("RepeatTime");
					m_Repetition_DayOfWeek = m_Before_Repetition_DayOfWeek = bundle.getInt("RepeatDayOfWeek");
					m_Repetition_WeekOrder = m_Before_Repetition_WeekOrder = bundle.getInt("RepeatWeekOrder");
					
					m_Repetition_EndDate = m_Before_Repetition_EndDate = bundle.getLong("RepeatEndDate");
					m_Repetition_Start_Date = m_Before_Repetition_Start_Date = bundle.getLong("RepeatStartDate");
					// Splits the returned start date for the button text, as onCreate does for a
					// loaded row.
					m_Before_Repetition_Month = Integer.parseInt(String.valueOf(m_Repetition_Start_Date).substring(4, 6));
					m_Before_Repetition_Day = Integer.parseInt(String.valueOf(m_Repetition_Start_Date).substring(6, 8));

					m_Before_Repetition_delay_time = bundle.getInt("DelayTime");

					/** WeekOrder initialize **/
					// Set DayOfWeek
					if (m_Repetition_DayOfWeek == 0x40 && (m_Repetition_Idx == 4 || m_Repetition_Idx == 6))
						DaysOfWeek = getString(R.string.Sunday);
					if (m_Repetition_DayOfWeek == 0x20 && (m_Repetition_Idx == 4 || m_Repetition_Idx == 6))
						DaysOfWeek = getString(R.string.Monday);
					if (m_Repetition_DayOfWeek == 0x10 && (m_Repetition_Idx == 4 || m_Repetition_Idx == 6))
						DaysOfWeek = getString(R.string.Tuesday);
					if (m_Repetition_DayOfWeek == 0x08 && (m_Repetition_Idx == 4 || m_Repetition_Idx == 6))
						DaysOfWeek = getString(R.string.Wedneday);
					if (m_Repetition_DayOfWeek == 0x04 && (m_Repetition_Idx == 4 || m_Repetition_Idx == 6))
						DaysOfWeek = getString(R.string.Thursday);
					if (m_Repetition_DayOfWeek == 0x02 && (m_Repetition_Idx == 4 || m_Repetition_Idx == 6))
						DaysOfWeek = getString(R.string.Friday);
					if (m_Repetition_DayOfWeek == 0x01 && (m_Repetition_Idx == 4 || m_Repetition_Idx == 6))
						DaysOfWeek = getString(R.string.Saturday);

					// WeekOrder
					if (m_Repetition_WeekOrder == 1 && (m_Repetition_Idx == 4 || m_Repetition_Idx == 6))
						EveryWeekOrder = getString(R.string.primaryTaskRepetition_first);
					if (m_Repetition_WeekOrder == 2 && (m_Repetition_Idx == 4 || m_Repetition_Idx == 6))
						EveryWeekOrder = getString(R.string.primaryTaskRepetition_second);
					if (m_Repetition_WeekOrder == 3 && (m_Repetition_Idx == 4 || m_Repetition_Idx == 6))
						EveryWeekOrder = getString(R.string.primaryTaskRepetition_third);
					if (m_Repetition_WeekOrder == 4 && (m_Repetition_Idx == 4 || m_Repetition_Idx == 6))
						EveryWeekOrder = getString(R.string.primaryTaskRepetition_fourth);
					if (m_Repetition_WeekOrder == 5 && (m_Repetition_Idx == 4 || m_Repetition_Idx == 6))
						EveryWeekOrder = getString(R.string.primaryTaskRepetition_last);

					// Same button text as in onCreate, now built from the returned rule.
					if (m_Repetition_Idx == 0)
						ImageViewSetRepetition.setText(m_Repetition_Title[0].replace("&tag&", Integer.toString(m_Repetition_Time)));
					else if(m_Repetition_Idx == 1)
						ImageViewSetRepetition.setText(m_Repetition_Title[1].replace("&tag&", Integer.toString(m_Repetition_Time)));
					else if(m_Repetition_Idx == 2)
						ImageViewSetRepetition.setText(m_Repetition_Title[2].replace("&tag&", Integer.toString(m_Repetition_Time)));
					else if (m_Repetition_Idx == 3)
						ImageViewSetRepetition.setText(m_Repetition_Title[3].replace("&tag&", Integer.toString(m_Repetition_Time)) + "  "
								+ m_Before_Repetition_Day + getString(R.string.DeleteDay) + "  " + getString(R.string.repeat));
					else if (m_Repetition_Idx == 4)
						ImageViewSetRepetition.setText(m_Repetition_Title[3].replace("&tag&", Integer.toString(m_Repetition_Time)) + "  " + EveryWeekOrder + "  " + DaysOfWeek
								+ "  " + getString(R.string.repeat));
					else if (m_Repetition_Idx == 5)
						ImageViewSetRepetition.setText(m_Repetition_Title[4].replace("&tag&", Integer.toString(m_Repetition_Time)) + "  " + m_Before_Repetition_Month
								+ getString(R.string.DeleteMonth) + "  " + m_Before_Repetition_Day + getString(R.string.DeleteDay) + "  "+ getString(R.string.repeat));
					else if (m_Repetition_Idx == 6)
						ImageViewSetRepetition.setText(m_Repetition_Title[4].replace("&tag&", Integer.toString(m_Repetition_Time)) + "  " + m_Before_Repetition_Month
								+ getString(R.string.DeleteMonth) + "  " + EveryWeekOrder + "  " + DaysOfWeek + "  " + getString(R.string.repeat));
					break;
				}
				else
				{
					// Repetition turned off: in the working copy only the kind is cleared and the
					// other fields keep their values, while every before field is reset, so
					// EDIT_AFTER's successor row does not repeat.
					if (m_Repetition_Idx == 0)
						ImageViewSetRepetition.setText(m_Repetition_Title[0].replace("&tag&", Integer.toString(m_Repetition_Time)));

					/** For saving before value **/
					m_Before_Repetition_Idx = m_Repetition_Idx;
					m_Before_Repetition_Set_EndDate = 0;
					m_Before_Repetition_Time = 0;
					m_Before_Repetition_DayOfWeek = 0;
					m_Before_Repetition_WeekOrder = 0;
					m_Before_Repetition_EndDate = 0L;
					m_Before_Repetition_Start_Date = 0L;
					m_Before_Repetition_Month = 0;
					m_Before_Repetition_Day = 0;
					m_Before_Repetition_delay_time = 0;
				}

				break;

			case ACTIVITY_DELAY:
				int date = bundle.getInt("DATE");
				// These locals hide the fields of the same names, so the task's own date is left
				// as it was; the month is used as the picker returns it. YEAR 2011, MONTH 3, DATE
				// 5 gives 20110305.
				int m_Month = bundle.getInt("MONTH");
				int m_Year = bundle.getInt("YEAR");

				m_DelayTime = m_Year + ApplicationBase.pad((m_Month)) + ApplicationBase.pad(date);
				Toast tmpToast = Toast.makeText(getBaseContext(), m_Year + getString(R.string.calendar_year) + m_Month + getString(R.string.calendar_month) + date + getString(R.string.primary_postpone_to_date), Toast.LENGTH_SHORT);
				tmpToast.show();
				break;
			}
		}
	}

	/**
	 * Routes every touch target. The arrows and swipes on the day label move the date, the
	 * priority and status buttons open pickers on touch down, and the action buttons act on touch
	 * up. Returning true consumes the event; only the scroll view lets it through.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.primaryTaskRegistration_LinearLayout_DayLeftArrow:
			if (event.getAction() == MotionEvent.ACTION_UP)
				updateToday(PREVIOUS_DAY);
			break;
		case R.id.primaryTaskRegistration_LinearLayout_DayRightArrow:
			if (event.getAction() == MotionEvent.ACTION_UP)
				updateToday(NEXT_DAY);
			break;
			
		case R.id.primaryTaskRegistration_TextView_Day:
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				m_XAtDown = event.getX();
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				m_XAtUp = event.getX();
				// A horizontal move of more than 50 pixels counts as a swipe: down at 200 and up
				// at 120 is a leftward move of 80 and goes to the next day, while smaller moves do
				// nothing.
				if (m_XAtDown - m_XAtUp > 50) {
					updateToday(NEXT_DAY);
				} 
				else if (m_XAtUp - m_XAtDown > 50) {
					updateToday(PREVIOUS_DAY);					
				}
			}
			break;

		case R.id.primaryTaskRegistration_Spinner_Priority:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				onCreateDialog(m_RowId, m_PhoneDataKey, DIALOG_SELECT_PRIORITY);
			}
			break;
			
		case R.id.primaryTaskRegistration_Spinner_Status:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				onCreateDialog(m_RowId, m_PhoneDataKey, DIALOG_SELECT_STATUS);
			}
			break;
			
		case R.id.primaryTaskRegistration_ImageView_SetRepetition:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				changeImageAsFocused(v.getId());
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				changeImageAsUnFocused(v.getId());			
				// The repetition screen gets the current rule and the shown date with its 0-based
				// month; its answer arrives in onActivityResult under ACTIVITY_REPETITION.
				Intent intent = new Intent();
				intent.setClass(m_ContextThis, PrimaryTaskRepetition.class);
				
				Bundle bundle = new Bundle();
				bundle.putInt("DBTABLE", 0); 
				bundle.putInt("LUNAR", 0);
				bundle.putInt("IsSetRepeatEndTime", m_Repetition_Set_EndDate);
				bundle.putInt("Repeat", m_Repetition_Idx);
				bundle.putInt("RepeatTime", m_Repetition_Time);
				bundle.putInt("RepeatWeekOrder", m_Repetition_WeekOrder);
				bundle.putInt("RepeatDayOfWeek", m_Repetition_DayOfWeek);
				bundle.putLong("RepeatEndDate", m_Repetition_EndDate);
				bundle.putLong("RepeatStartDate", m_Repetition_Start_Date);
				bundle.putInt("YEAR", m_Year);
				bundle.putInt("MONTH", m_Month);
				bundle.putInt("DAY", m_Day);
				intent.putExtras(bundle);
				startActivityForResult(intent, ACTIVITY_REPETITION);
			}
			break;

		case R.id.primaryTaskRegistration_Scrollview:
			changeImageAsUnFocused(v.getId());
			return false;
		default:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				changeImageAsFocused(v.getId());
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				changeImageAsUnFocused(v.getId());
				switch (v.getId()) {
				case R.id.primaryTaskRegistration_ImageView_Confirm:
					saveTask();
					break;

				case R.id.primaryTaskRegistration_ImageView_Cancle:
					// Cancel resets the static priority index, returns to the source screen the
					// same way Back does, and closes the screen in every case.
					m_PriorityIdx = 0;
					if(m_IsActivityCreatedByPrimaryTask || m_IsActivityCreatedBySchedule || m_IsActivityCreatedByPlog || m_IsActivityCreatedByMajorTask)
					{
						Intent intent;
						if(m_IsActivityCreatedBySchedule) 
						{	intent = new Intent(m_ContextThis, Schedule.class);							
							intent.putExtra("YEAR", m_Year);
							intent.putExtra("MONTH", m_Month);
							intent.putExtra("DAY", m_Day);
							intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
						}
						else if(m_IsActivityCreatedByPlog) 
						{	intent = new Intent(m_ContextThis, Plog.class);							
							intent.putExtra("YEAR", m_Year);
							intent.putExtra("MONTH", m_Month);
							intent.putExtra("DAY", m_Day);
							intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
						}
						else if(m_IsActivityCreatedByMajorTask) 
						{	intent = new Intent(m_ContextThis, MajorTask.class);					
						}
						else
						{
							intent = new Intent(m_ContextThis, Main.class);
							
						}
						
						m_IsActivityCreatedByPrimaryTask = false;
						m_IsActivityCreatedBySchedule = false;
						m_IsActivityCreatedByPlog = false;
						m_IsActivityCreatedByMajorTask = false;
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}		
					finish();
					break;

				case R.id.primaryTaskRegistration_ImageView_Delete:
					// Deleting asks for confirmation first; deletetask runs only on Yes.
					onCreateDialog(m_RowId, m_PhoneDataKey, DELETE_DIALOG);
					break;

				default:
					break;
				}
			}
		}
		return true;
	}

	/**
	 * Builds and shows the requested dialog at once; the choice handlers write straight into the
	 * static indices and the button labels.
	 */
	private void onCreateDialog(Long rowid, String GUIDKey, int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(m_ContextThis);
		switch (id) {
		case DELETE_DIALOG:
			// Yes deletes according to the current mode and closes the screen; No only dismisses
			// the dialog.
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setIcon(R.drawable.alert_dialog_icon);
			builder1.setTitle(getString(R.string.delete));
			builder1.setCancelable(true);
			builder1.setMessage(getString(R.string.DeleteQuestionMessage));

			// Callback process for press answer button YES
			builder1.setPositiveButton(getString(R.string.AnswerYes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					deletetask();
					// Set result message and return to parent activity
					finish();
				}
			});

			// Callback process for press answer button NO
			builder1.setNegativeButton(getString(R.string.AnswerNo), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			AlertDialog alert1 = builder1.create();
			alert1.show();
			break;

		case DELETE_DIALOG_REPEAT:
			break;

		case DIALOG_SELECT_PRIORITY:
			builder.setTitle(m_ContextThis.getString(R.string.primaryTaskRegistration_Priority));

			builder.setItems(PRIORITIES, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// The picked position becomes the priority index and is saved as the Priority
					// column.
					m_PriorityIdx = item;
					
					m_Spinner_Priority.setText(PRIORITIES[m_PriorityIdx]);
				}
			});
			// Callback process for the cancel button
			builder.setNegativeButton(getString(R.string.primaryTaskRegistration_Cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});

			builder.create();
			builder.show();
			break;

		case DIALOG_SELECT_STATUS:
			builder.setTitle(m_ContextThis.getString(R.string.primaryTaskRegistration_Status));
			builder.setCancelable(true);
			builder.setItems(STATUSES, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// The index shown before this pick is kept so that a cancelled date picker can
					// restore it.
					m_StatusBeforePostpone = m_StatusIdx;
					m_StatusIdx = item;
						
					m_Spinner_Status.setText(STATUSES[m_StatusIdx]);
					
					// 'postpone' asks for the new date unless the task is being created
					if (m_StatusIdx == m_POSTPONE_VALUE && m_EditFlag != ACTIVITY_CREATE) 
					{
						// The picker opens on the shown date and its choice comes back under
						// ACTIVITY_DELAY. Only code 0 skips it, so the create codes 10 to 13 still
						// open it, and saveTask then refuses the postponed status for them.
						Intent intent = new Intent(m_ContextThis, CalendarPopup.class);
						intent.putExtra("YEAR", m_Year);
						intent.putExtra("MONTH", m_Month);
						intent.putExtra("DATE", m_Day);
						intent.putExtra("postpone", 1);
						startActivityForResult(intent, ACTIVITY_DELAY);
					}
				}
			});
			// Callback process for the cancel button
			builder.setNegativeButton(getString(R.string.primaryTaskRegistration_Cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			builder.create();
			builder.show();
			break;
		}
	}

	/**
	 * Writes the task according to the mode, adds a planned copy for a task postponed on this
	 * screen, returns to the source screen and closes. Empty content only shows a message and
	 * keeps the screen open.
	 */
	private void saveTask() {
		if (m_EditText_Content.length() > 0) {
			// Open the db adapter
			m_DBAdapter = new DBAdapter(this);
			m_DBAdapter.open();
			// Update the database according to the parameter passed from
			// the parent activity
			if (m_EditFlag == ACTIVITY_EDIT_ONE) {
				//Editing one repetition adds it as a new task
				ContentValues updateValues = new ContentValues();
				// The new row takes the screen's values; its repetition fields are the ones
				// cleared by setDefaultValues, so it does not repeat.
				updateValues.put("CreateTime", SystemDateFormat.getSystemNow());
				updateValues.put("Content", m_EditText_Content.getText().toString());
				updateValues.put("Priority", m_PriorityIdx);
				updateValues.put("Status", m_StatusIdx);
				updateValues.put("TaskDate", getTaskDate().toString());
				
				updateValues.put("IsSetRepeatEndTime", m_Repetition_Set_EndDate );
				updateValues.put("Repeat", m_Repetition_Idx);
				updateValues.put("RepeatTime", m_Repetition_Time);
				updateValues.put("RepeatDayOfWeek", m_Repetition_DayOfWeek);
				updateValues.put("RepeatWeekOrder", m_Repetition_WeekOrder);
				updateValues.put("RepeatStartDate", m_Repetition_Start_Date.toString());
				updateValues.put("RepeatEndDate", m_Repetition_EndDate.toString());
				updateValues.put("ModifyTime", SystemDateFormat.getSystemNow()); // for other device

				// IsDelete 0 marks the row as live; the delete paths set it to 1 instead of
				// removing rows.
				updateValues.put("IsDelete", 0);
				if (m_StatusIdx == m_POSTPONE_VALUE)	{
					// A postponed row keeps the picked date with IsDelayed 1; otherwise DelayTime
					// is stored as NULL.
					updateValues.put("DelayTime", m_DelayTime);
					updateValues.put("IsDelayed", 1);
					
				}
				else {
					updateValues.put("DelayTime", m_nullValue);
					updateValues.put("IsDelayed", 0);
					
				}			
				//Add to Primary				
				long rowid = m_DBAdapter.insert("PrimaryTask", null, updateValues);
								
				//Search added item by rowId
				Cursor selectCursor = m_DBAdapter.select("PrimaryTask", new String[]{"GUIDKey"} , "_id=" + rowid, null, null, null, null);

				//Get new item's GUIDKey to add as ChildFK into Mask
				if(selectCursor != null)
				{
					// The insert's values carry no GUIDKey, so the new row's key is read back by
					// its _id in order to link it.
					if (selectCursor.getCount() > 0 && selectCursor.moveToFirst()) {
						//Init first
						updateValues.clear();
						// The Mask row hides the occurrence on m_Today of the repeating task
						// (RepeatFK) and points to the new row as its replacement (ChildFK).
						updateValues.put("DataType", 1);
						updateValues.put("RepeatFK", m_Before_Phonedatakey);
						updateValues.put("ChildFK", selectCursor.getString(selectCursor.getColumnIndex("GUIDKey")));
						updateValues.put("ModifyTime", SystemDateFormat.getSystemNow());
						updateValues.put("StartDay", m_Today.toString());
						updateValues.put("EndDay", 0);
						updateValues.put("IsDelete", 0);	

						m_DBAdapter.insert("Mask", null, updateValues);
					}		
					// Closed whether or not a row was found.
					selectCursor.close();	
				}

			} else if (m_EditFlag == ACTIVITY_EDIT_AFTER) {
				// End the original repetition the day before, then add the edited repetition from this day
				ContentValues updateValues = new ContentValues();							
				// The original row gets an end date: a shown date of 2011, month 0, day 10 ends it
				// on 20110109.
				updateValues.put("IsSetRepeatEndTime", 1 );		
				updateValues.put("RepeatEndDate", getEndDate(m_Year,m_Month, m_Day));
				updateValues.put("ModifyTime", SystemDateFormat.getSystemNow()); // for other device
				m_DBAdapter.update("PrimaryTask", updateValues, "_id=" + m_RowId + " and GUIDKey='" + m_PhoneDataKey + "'", null);
				
				updateValues.clear();
				
				// The successor row carries the original rule from the before fields, restarted at
				// the shown date, and keeps the original end date.
				updateValues.put("CreateTime", SystemDateFormat.getSystemNow());
				updateValues.put("Content", m_EditText_Content.getText().toString());
				updateValues.put("Priority", m_PriorityIdx);
				updateValues.put("Status", m_StatusIdx);
				updateValues.put("TaskDate", getTaskDate().toString());
				
				updateValues.put("IsSetRepeatEndTime", m_Before_Repetition_Set_EndDate );
				updateValues.put("Repeat", m_Before_Repetition_Idx);
				updateValues.put("RepeatTime", m_Before_Repetition_Time);
				updateValues.put("RepeatDayOfWeek", m_Before_Repetition_DayOfWeek);
				updateValues.put("RepeatWeekOrder", m_Before_Repetition_WeekOrder);
				updateValues.put("RepeatStartDate", getTaskDate().toString());// Set as TaskDate
				updateValues.put("RepeatEndDate", m_Before_Repetition_EndDate.toString());
				updateValues.put("ModifyTime", SystemDateFormat.getSystemNow()); // for other device

				updateValues.put("IsDelete", 0);
				if (m_StatusIdx == m_POSTPONE_VALUE)	{
					updateValues.put("DelayTime", m_DelayTime);
					updateValues.put("IsDelayed", 1);
					
				}
				else {
					updateValues.put("DelayTime", m_nullValue);
					updateValues.put("IsDelayed", 0);
					
				}
				
				m_DBAdapter.insert("PrimaryTask", null, updateValues);
			
			} else if (m_EditFlag == ACTIVITY_CREATE || m_EditFlag == ACTIVITY_CREATE_BY_PRIMARY || m_EditFlag == ACTIVITY_CREATE_BY_SCHEDULE|| m_EditFlag == ACTIVITY_CREATE_BY_MAJOR|| m_EditFlag == ACTIVITY_CREATE_BY_PLOG) { 
				
				//A new task can't be postponed
				if(m_StatusIdx == m_POSTPONE_VALUE)
				{
					// Any create code with the postpone status is refused with a message, and the
					// screen stays open.
					Toast tmpToast = Toast.makeText(getBaseContext(), getString(R.string.primary_disable_postpone), Toast.LENGTH_SHORT);
					tmpToast.show();
					return;
				}
				// Save task to db
				ContentValues updateValues = new ContentValues();
				updateValues.put("CreateTime", SystemDateFormat.getSystemNow());
				updateValues.put("Content", m_EditText_Content.getText().toString());
				updateValues.put("Priority", m_PriorityIdx);
				updateValues.put("Status", m_StatusIdx);
				updateValues.put("TaskDate", getTaskDate().toString());
				
				updateValues.put("IsSetRepeatEndTime", m_Repetition_Set_EndDate );
				updateValues.put("Repeat", m_Repetition_Idx);
				updateValues.put("RepeatTime", m_Repetition_Time);
				updateValues.put("RepeatDayOfWeek", m_Repetition_DayOfWeek);
				updateValues.put("RepeatWeekOrder", m_Repetition_WeekOrder);
				updateValues.put("RepeatStartDate", m_Repetition_Start_Date.toString());
				updateValues.put("RepeatEndDate", m_Repetition_EndDate.toString());
				updateValues.put("ModifyTime", SystemDateFormat.getSystemNow()); // for other device

				updateValues.put("IsDelete", 0);
				
				// A new row is never delayed.
				updateValues.put("DelayTime", m_nullValue);
				updateValues.put("IsDelayed", 0);
				
				m_DBAdapter.insert("PrimaryTask", null, updateValues);							
			
			} else if (m_EditFlag == ACTIVITY_EDIT || m_EditFlag == ACTIVITY_EDIT_ALL) { 
				// EDIT and EDIT_ALL overwrite the row in place; CreateTime, IsDelete and the delay
				// columns keep their stored values.
				ContentValues updateValues = new ContentValues();
				
				updateValues.put("Content", m_EditText_Content.getText().toString());
				updateValues.put("Priority", m_PriorityIdx);
				updateValues.put("Status", m_StatusIdx);
				updateValues.put("TaskDate", getTaskDate().toString());				
				updateValues.put("IsSetRepeatEndTime", m_Repetition_Set_EndDate );
				updateValues.put("Repeat", m_Repetition_Idx);
				updateValues.put("RepeatTime", m_Repetition_Time);
				updateValues.put("RepeatDayOfWeek", m_Repetition_DayOfWeek);
				updateValues.put("RepeatWeekOrder", m_Repetition_WeekOrder);
				updateValues.put("RepeatStartDate", m_Repetition_Start_Date.toString());
				updateValues.put("RepeatEndDate", m_Repetition_EndDate.toString());
				updateValues.put("ModifyTime", SystemDateFormat.getSystemNow()); // for other device

				m_DBAdapter.update("PrimaryTask", updateValues, "_id=" + m_RowId + " and GUIDKey='" + m_PhoneDataKey + "'",
						null);

			}
			
			//A postponed task is added again as a planned task on the postpone date
			// (only when a date was picked here: re-saving an already postponed task adds no copy)
			if(m_StatusIdx == 4 && m_DelayTime != null)
			{
						// Save task to db
						ContentValues updateValues = new ContentValues();
						
						updateValues.put("CreateTime", SystemDateFormat.getSystemNow());
						updateValues.put("ModifyTime", SystemDateFormat.getSystemNow()); // for other device
												
						String updateDelayDate = m_DelayTime;
						updateValues.put("Content", m_EditText_Content.getText().toString());
						// The copy has status 6, the index new tasks start with, no repetition and
						// no delay, and its TaskDate is the picked date.
						updateValues.put("Status", 6);
						updateValues.put("Priority", m_PriorityIdx);																			
						updateValues.put("TaskDate", updateDelayDate);
						
						updateValues.put("IsSetRepeatEndTime", 0 );
						updateValues.put("Repeat", 0);
						updateValues.put("RepeatTime", 0);
						updateValues.put("RepeatDayOfWeek", 0);
						updateValues.put("RepeatWeekOrder", 0);
						updateValues.put("RepeatStartDate", m_nullValue);
						updateValues.put("RepeatEndDate", m_nullValue);
											
						updateValues.put("DelayTime", m_nullValue);
						updateValues.put("IsDelayed", 0);
						updateValues.put("IsDelete", 0);					
						m_DBAdapter.insert("PrimaryTask", null, updateValues);
			}					
						
			//Return to the activity that opened this one
			if(m_IsActivityCreatedByPrimaryTask || m_IsActivityCreatedBySchedule || m_IsActivityCreatedByPlog || m_IsActivityCreatedByMajorTask)
			{
				// Saving from a source screen always goes on to the PrimaryTask screen with the
				// shown date, whichever screen opened this one.
				Intent intent = new Intent(m_ContextThis, PrimaryTask.class);							
				intent.putExtra("YEAR", m_Year);
				intent.putExtra("MONTH", m_Month);
				intent.putExtra("DAY", m_Day);
				intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
				
				if(m_IsActivityCreatedByMajorTask) {
					//Close major task item - in here it should be above of changing flag
					ContentValues updateValues = new ContentValues();
					updateValues.put("ModifyTime", SystemDateFormat.getSystemNow());
					updateValues.put("IsDelete", 1);
					
					// Soft-deletes the MainTask row passed in as POSITION and PHONEDATAKEY, then
					// tells the user.
					m_DBAdapter.update("MainTask", updateValues, "_id=" + Long.toString(m_MajorDBPosition) + " and GUIDKey='" + m_MajorDBPhoneDataKey + "'",
							null);	
					
					Toast.makeText(getBaseContext(), getString(R.string.majortask_Drag_ShareThenDelete), Toast.LENGTH_SHORT).show();
				}
				startActivity(intent);								
			}			
			m_IsActivityCreatedByPrimaryTask = false;
			m_IsActivityCreatedBySchedule = false;
			m_IsActivityCreatedByPlog = false;
			m_IsActivityCreatedByMajorTask = false;
			// Closed only after the MainTask update, which uses the same adapter.
			m_DBAdapter.close();
			
			finish();
		}
		else {
			Toast.makeText(getBaseContext(), getString(R.string.InputContent), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Removes the task in the way the mode calls for and closes the screen; create codes match no
	 * branch.
	 */
	private void deletetask() {
		// Open the db adapter
		m_DBAdapter = new DBAdapter(this);
		m_DBAdapter.open();
		// Delete according to the edit mode
		if (m_EditFlag == ACTIVITY_EDIT_ONE) {
			// mask this single repetition
			ContentValues updateValues = new ContentValues();
			// A Mask row with ChildFK 0 hides the occurrence on m_Today without adding a
			// replacement row.
			updateValues.put("DataType", 1);
			updateValues.put("RepeatFK", m_Before_Phonedatakey);
			updateValues.put("ChildFK", 0);
			updateValues.put("ModifyTime", SystemDateFormat.getSystemNow());
			updateValues.put("StartDay", m_Today.toString());
			updateValues.put("EndDay", 0);
			updateValues.put("IsDelete", 0);

			m_DBAdapter.insert("Mask", null, updateValues);
		} else if (m_EditFlag == ACTIVITY_EDIT_AFTER) {
			// end the repetition the day before
			ContentValues updateValues = new ContentValues();
			// Ends the rule the day before the shown occurrence, as EDIT_AFTER's save does, but
			// adds no successor.
			updateValues.put("IsSetRepeatEndTime", 1 );		
			updateValues.put("RepeatEndDate", getEndDate(m_Year,m_Month, m_Day));
			updateValues.put("ModifyTime", SystemDateFormat.getSystemNow()); // for other device
			m_DBAdapter.update("PrimaryTask", updateValues, "_id=" + m_RowId + " and GUIDKey='" + m_PhoneDataKey + "'", null);
		} else if (m_EditFlag == ACTIVITY_EDIT || m_EditFlag == ACTIVITY_EDIT_ALL) {
			ContentValues updateValues = new ContentValues();
			// Soft delete: the row stays in the table with IsDelete 1.
			updateValues.put("ModifyTime", SystemDateFormat.getSystemNow()); // for other device
			updateValues.put("IsDelete",1);
			
			m_DBAdapter.update("PrimaryTask", updateValues, "_id=" + m_RowId + " and GUIDKey='" + m_PhoneDataKey + "'", null);
		}

		m_DBAdapter.close();
		// Set result message and return to parent activity
		finish();
	}

	// Update today date by the operation
	// 0 Init 1 Left 2 Right 3 TaskDay
	private void updateToday(int op) {
		// Recomputed on every call, so February is correct for the year shown before the step.
		getFebDays(m_Year);

		TextView dayTextView = (TextView)findViewById(R.id.primaryTaskRegistration_TextView_Day); 
		
		switch (op) {
		case PREVIOUS_DAY:
			// Day changed case
			if (m_Day == 1) {
				if (m_Month == 0) {
					m_Month = 11;
					m_Year--;
				}
				else
					m_Month--;
				// Going back from the 1st lands on the last day of the previous month: from 1
				// March 2012, February's 29 gives 29 February.
				m_Day = m_DaysOfMonth[m_Month];
			}
			else
				m_Day--;

			// Day of week changed case
			if (m_DayOfWeek == 1)
				m_DayOfWeek = 7;
			else
				m_DayOfWeek--;
			
			break;

		case NEXT_DAY:
			// Day changed case
			if (m_Day == m_DaysOfMonth[m_Month]) {
				// From the last day of a month to the 1st of the next; 31 December rolls over to 1
				// January of the next year.
				if (m_Month == 11) {
					m_Month = 0;
					m_Year++;
				}
				else
					m_Month++;
				m_Day = 1;
			}
			else
				m_Day++;

			// Day of week changed case
			if (m_DayOfWeek == 7)
				m_DayOfWeek = 1;
			else
				m_DayOfWeek++;
			
			break;

		case TASK_DAY:
			// stored month starts at 1
			m_Month--;

			break;
		}

		// Calendar.set takes the 0-based month, so m_Month must already be 0-based here; the label
		// is formatted from this calendar.
		Calendar calendar = Calendar.getInstance();
		calendar.set(m_Year, m_Month, m_Day);
		
		dayTextView.setText(SystemDateFormat.dateString(m_ContextThis, calendar, SystemDateFormat.DateformatType.YMDE));
	}

	/**
	 * Gregorian leap rule for February: 2012 gives 29, 2011 gives 28, 1900 stays at 28 through the
	 * early return, and 2000 gives 29.
	 */
	private static void getFebDays(int year) {
		m_DaysOfMonth[1] = 28;
		if (year % 4 == 0) {
			if (year % 100 == 0) {
				if (year % 400 != 0) // 1900, 2100 ...
					return;
			}
			m_DaysOfMonth[1] = 29;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		parent.getId();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private void updatePriority(int index) {
	}
	
	private void changeImageAsFocused(int id) {
	}

	private void changeImageAsUnFocused(int id) {
	}
}
