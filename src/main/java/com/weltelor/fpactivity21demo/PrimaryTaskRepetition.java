/*
 * Lets the user choose how a task repeats: not at all, every N days, on chosen weekdays every N
 * weeks, on a day or nth weekday every N months, or on a month-day or nth weekday every N years.
 * The choice goes back to the caller as result extras. onCreate binds the views, then calls
 * initRepetition, which fills the static and per-kind state from the caller's bundle, and then
 * showRepetition, which draws the panel for the current kind and restores earlier choices. Click,
 * check, spinner and touch handlers keep m_Repetition_Idx and the m_Each_Repetition arrays current
 * while the user moves between kinds. The confirm button runs saveRepetition, which validates the
 * input, lets checkEndDate find the first occurrence and test it against the end date, then
 * returns the extras.
 */
package com.weltelor.fpactivity21demo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.weltelor.fpactivity21demo.utils.SystemDateFormat;

import java.util.Calendar;

/**
 * Serves as its own listener for clicks, touches, spinner selections and checkbox changes, so each
 * handler switches on the view id to tell the sources apart.
 */
public class PrimaryTaskRepetition extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Context used when building the spinner adapters and formatting the end-date label.
	 */
	private Context m_ContextThis = this;
	/**
	 * Calendar taken when the instance is created; the date calculations clone it before setting
	 * fields, so its own values stay as they were.
	 */
	private Calendar Basecalendar = Calendar.getInstance();

	/**
	 * True while the flipper shows the no-repeat page; each flip toggles it, and saveRepetition
	 * returns empty extras while it is true.
	 */
	private boolean m_IsRepetitionView = true;
	private LinearLayout m_LinearLayout_Repetition;
	private LinearLayout m_LinearLayout_EveryMonthDay;
	private LinearLayout m_LinearLayout_EveryMonthWeek;
	private LinearLayout m_LinearLayout_EveryYearDay;
	private LinearLayout m_LinearLayout_EveryYearWeek;

	private TextView m_TextView_Repetition;
	private TextView m_TextView_Repetition2;
	private TextView m_TextView_EndDate;
	private EditText m_EditText_Repetition;
	private EditText m_EditText_Repetition_EveryYearMonthDay;
	private CheckBox m_CheckBox;
	private CheckBox[] m_CheckBoxs_DayOfWeek;

	private Spinner m_Spinner_EveryMonthWeekOrder;
	private Spinner m_Spinner_EveryMonthWeekDay;
	private Spinner m_Spinner_EveryYearWeekOrder;
	private Spinner m_Spinner_EveryYearWeekDay;
	private Spinner m_Spinner_EveryYearMonth;
	private RadioGroup m_RadioGroup_Month;
	private RadioGroup m_RadioGroup_Year;
	private ViewFlipper m_ViewFlipper_Repetition;

	/**
	 * Filled from resources in onCreate; DAYS_OF_WEEK is read with the same index as
	 * DAYS_OF_WEEK_IN_HEXA.
	 */
	private String[] DAYS_OF_WEEK = null;
	private String[] WEEK_ORDER = null;
	/**
	 * One bit per weekday, index 0 for the Sun checkbox through 6 for Sat, so index i pairs with
	 * Calendar.DAY_OF_WEEK value i + 1; a weekly repetition ORs the bits of its chosen days, e.g.
	 * Monday and Friday give 0x20 | 0x02 = 0x22.
	 */
	private final int[] DAYS_OF_WEEK_IN_HEXA = { 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01 };

	/**
	 * Days in each month for the bounds check in checkEndDate; the February slot holds 0 until
	 * getFebDays fills it for the year being checked.
	 */
	private int[] m_DaysOfMonth = { 31, 0, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	private TextView m_Repetition_EveryDay;
	private TextView m_Repetition_EveryWeek;
	private TextView m_Repetition_EveryMonth;
	private TextView m_Repetition_EveryYear;

	/**
	 * X positions at touch down and touch up on the repetition layout; their order picks the slide
	 * direction in onTouch.
	 */
	private float m_XAtDown;
	private float m_XAtUp;

	/**
	 * Static, so these are shared by every instance in the process and keep their values between
	 * starts unless initRepetition overwrites them; m_Month is 1-based, unlike Calendar.MONTH.
	 */
	private static int m_Day;
	private static int m_Month;
	private static int m_Year;
	private static int m_LDay;
	private static int m_LMonth;
	private static int m_LYear;
	/**
	 * 1 when the task follows a lunar date; onClick then blocks the daily, weekly and monthly
	 * tabs, and yearly repetition keeps the bundle's date.
	 */
	private static int m_LunarDay;
	private static int m_DBTable;

	/**
	 * Weekday of the base date as Calendar.DAY_OF_WEEK (Sunday = 1) and its 1-based occurrence in
	 * the month, set in initRepetition and used as defaults for the weekday checkboxes and
	 * spinners.
	 */
	private static int m_DayofWeek;
	private static int m_WeekOrder;
	/**
	 * Base date as an eight-character YYYYMMDD string; it is only appended to, so it must be
	 * filled exactly once per instance before saveRepetition slices it at fixed offsets.
	 */
	private StringBuilder Today = new StringBuilder();
	/**
	 * First occurrence and last allowed date, each held as a YYYYMMDD number in the same form as
	 * Today.
	 */
	private static Long m_Repetition_StartDate;
	private static Long m_Repetition_EndDate;

	/**
	 * The repetition being edited: day of month, 1-based month, week order, weekday bit mask and
	 * interval N; the week order is 1-based as read from the caller and zero-based once
	 * saveRepetition copies it from m_Each_Repetition_WeekOrder.
	 */
	private static int m_Repetition_Day;
	private static int m_Repetition_Month;
	private static int m_Repetition_WeekOrder;
	private static int m_Repetition_DayofWeek;
	private static int m_Repetition_Time = 0;

	/**
	 * Repetition kinds; each value is also the index into the m_Each_Repetition arrays and is what
	 * the extras carry under Repeat.
	 */
	private static final int REPETITION_NONE = 0;
	private static final int REPETITION_EVERY_DAY = 1;
	private static final int REPETITION_EVERY_WEEK = 2;
	private static final int REPETITION_EVERY_MONTH_DAY = 3;
	private static final int REPETITION_EVERY_MONTH_WEEK = 4;
	private static final int REPETITION_EVERY_YEAR_MONTH_DAY = 5;
	private static final int REPETITION_EVERY_YEAR_MONTH_WEEK = 6;

	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int END_DATE_DIALOG_ID = 1;

	private Button m_ImageViewDelete;
	private Button m_ImageViewConfirm;
	private Button m_ImageViewCancle;
	/**
	 * 1 when the user has asked for an end date; setEndDate then takes the picked date, otherwise
	 * it builds the default end date.
	 */
	private static int m_Repetition_Set_EndDate = 0;

	/**
	 * Kind currently shown and edited.
	 */
	private static int m_Repetition_Idx;
	/**
	 * Per-kind memory indexed by the REPETITION_ constants, so switching tabs keeps what was
	 * entered for each kind: interval, weekday mask and zero-based week order.
	 */
	private static int[] m_Each_Repetition_Time = { 0, 0, 0, 0, 0, 0, 0 };
	private static int[] m_Each_Repetition_WeekOrder = { 0, 0, 0, 0, 0, 0, 0 };
	private static int[] m_Each_Repetition_DayOfWeek = { 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Sub-kind that the month and year tabs open with; set by the radio buttons and by
	 * initRepetition from the incoming kind.
	 */
	private static int m_EveryMonth = 3;
	private static int m_EveryYear = 5;
	/**
	 * Read from the bundle for a non-zero DBTABLE; when 1, showRepetition hides the yearly pickers
	 * and shows a fixed date text, as for a lunar task.
	 */
	private static int m_Google;

	/**
	 * Binds views and listeners, then calls initRepetition before showRepetition, because
	 * showRepetition reads the kind, base weekday and week order that initRepetition sets and
	 * relies on the flipper page it may turn.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.primary_task_repetition);

		DAYS_OF_WEEK = getResources().getStringArray(R.array.DaysOfWeek);
		WEEK_ORDER = getResources().getStringArray(R.array.DaysOfWeek);

		Bundle bundle_PT_Repetition = this.getIntent().getExtras();

		// Toggles whether an end date is used; onCheckedChanged handles the change.
		m_CheckBox = (CheckBox) findViewById(R.id.primaryTaskRepetition_CheckBox);
		m_CheckBox.setOnCheckedChangeListener(this);

		m_Repetition_EveryDay = (TextView) findViewById(R.id.primaryTaskRepetition_TextView_EveryDay);
		m_Repetition_EveryWeek = (TextView) findViewById(R.id.primaryTaskRepetition_TextView_EveryWeek);
		m_Repetition_EveryMonth = (TextView) findViewById(R.id.primaryTaskRepetition_TextView_EveryMonth);
		m_Repetition_EveryYear = (TextView) findViewById(R.id.primaryTaskRepetition_TextView_EveryYear);
		m_Repetition_EveryDay.setOnClickListener(this);
		m_Repetition_EveryWeek.setOnClickListener(this);
		m_Repetition_EveryMonth.setOnClickListener(this);
		m_Repetition_EveryYear.setOnClickListener(this);

		m_TextView_EndDate = (TextView) findViewById(R.id.primaryTaskRepetition_TextView_EndDate);

		m_TextView_EndDate.setOnClickListener(this);

		// Slot i holds the checkbox whose bit is DAYS_OF_WEEK_IN_HEXA[i], slot 0 being Sun.
		m_CheckBoxs_DayOfWeek = new CheckBox[7];

		m_CheckBoxs_DayOfWeek[0] = (CheckBox) findViewById(R.id.primaryTaskRepetition_CheckBox_EveryWeek_Sun);
		m_CheckBoxs_DayOfWeek[0].setOnCheckedChangeListener(this);

		m_CheckBoxs_DayOfWeek[1] = (CheckBox) findViewById(R.id.primaryTaskRepetition_CheckBox_EveryWeek_Mon);
		m_CheckBoxs_DayOfWeek[1].setOnCheckedChangeListener(this);

		m_CheckBoxs_DayOfWeek[2] = (CheckBox) findViewById(R.id.primaryTaskRepetition_CheckBox_EveryWeek_Tue);
		m_CheckBoxs_DayOfWeek[2].setOnCheckedChangeListener(this);

		m_CheckBoxs_DayOfWeek[3] = (CheckBox) findViewById(R.id.primaryTaskRepetition_CheckBox_EveryWeek_Wed);
		m_CheckBoxs_DayOfWeek[3].setOnCheckedChangeListener(this);

		m_CheckBoxs_DayOfWeek[4] = (CheckBox) findViewById(R.id.primaryTaskRepetition_CheckBox_EveryWeek_Thu);
		m_CheckBoxs_DayOfWeek[4].setOnCheckedChangeListener(this);

		m_CheckBoxs_DayOfWeek[5] = (CheckBox) findViewById(R.id.primaryTaskRepetition_CheckBox_EveryWeek_Fri);
		m_CheckBoxs_DayOfWeek[5].setOnCheckedChangeListener(this);

		m_CheckBoxs_DayOfWeek[6] = (CheckBox) findViewById(R.id.primaryTaskRepetition_CheckBox_EveryWeek_Sat);
		m_CheckBoxs_DayOfWeek[6].setOnCheckedChangeListener(this);

		// The week-order and weekday spinners share one handler; onItemSelected stores their
		// positions in the slot of whatever kind is current.
		m_Spinner_EveryMonthWeekOrder = (Spinner) findViewById(R.id.primaryTaskRepetition_Spinner_EveryMonthWeekOrder);
		ArrayAdapter<?> arrayAdapter_EveryMonthWeekOrder = ArrayAdapter.createFromResource(m_ContextThis,
				R.array.EveryWeekOrder, android.R.layout.simple_spinner_item);
		arrayAdapter_EveryMonthWeekOrder.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_Spinner_EveryMonthWeekOrder.setAdapter(arrayAdapter_EveryMonthWeekOrder);

		m_Spinner_EveryMonthWeekDay = (Spinner) findViewById(R.id.primaryTaskRepetition_Spinner_EveryMonthWeekDay);
		ArrayAdapter<?> arrayAdapter_EveryMonthWeekDay = ArrayAdapter.createFromResource(m_ContextThis,
				R.array.DaysOfWeek, android.R.layout.simple_spinner_item);
		arrayAdapter_EveryMonthWeekDay.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_Spinner_EveryMonthWeekDay.setAdapter(arrayAdapter_EveryMonthWeekDay);

		m_Spinner_EveryYearWeekOrder = (Spinner) findViewById(R.id.primaryTaskRepetition_Spinner_EveryYearWeekOrder);
		ArrayAdapter<?> arrayAdapter_EveryYearWeekOrder = ArrayAdapter.createFromResource(m_ContextThis,
				R.array.EveryWeekOrder, android.R.layout.simple_spinner_item);
		arrayAdapter_EveryYearWeekOrder.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_Spinner_EveryYearWeekOrder.setAdapter(arrayAdapter_EveryYearWeekOrder);

		m_Spinner_EveryYearWeekDay = (Spinner) findViewById(R.id.primaryTaskRepetition_Spinner_EveryYearWeekDay);
		ArrayAdapter<?> arrayAdapter_EveryYearWeekDay = ArrayAdapter.createFromResource(m_ContextThis,
				R.array.DaysOfWeek, android.R.layout.simple_spinner_item);
		arrayAdapter_EveryYearWeekDay.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_Spinner_EveryYearWeekDay.setAdapter(arrayAdapter_EveryYearWeekDay);

		m_Spinner_EveryYearMonth = (Spinner) findViewById(R.id.primaryTaskRepetition_EveryYearMonth_spinner);
		ArrayAdapter<?> arrayAdapter_EveryMonth = ArrayAdapter.createFromResource(m_ContextThis, R.array.EveryMonth,
				android.R.layout.simple_spinner_item);
		arrayAdapter_EveryMonth.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_Spinner_EveryYearMonth.setAdapter(arrayAdapter_EveryMonth);

		m_Spinner_EveryMonthWeekOrder.setOnItemSelectedListener(this);
		m_Spinner_EveryMonthWeekDay.setOnItemSelectedListener(this);
		m_Spinner_EveryYearWeekOrder.setOnItemSelectedListener(this);
		m_Spinner_EveryYearWeekDay.setOnItemSelectedListener(this);
		m_Spinner_EveryYearMonth.setOnItemSelectedListener(this);

		m_RadioGroup_Month = (RadioGroup) findViewById(R.id.primaryTaskRepetition_RadioGroup_EveryMonth);
		m_RadioGroup_Year = (RadioGroup) findViewById(R.id.primaryTaskRepetition_RadioGroup_EveryYear);

		RadioButton radioButton_MonthDay = (RadioButton) findViewById(R.id.primaryTaskRepetition_RadioButton_EveryMonthDay);
		RadioButton radioButton_MonthWeek = (RadioButton) findViewById(R.id.primaryTaskRepetition_RadioButton_EveryMonthWeek);
		RadioButton radioButton_YearDay = (RadioButton) findViewById(R.id.primaryTaskRepetition_RadioButton_EveryYearDay);
		RadioButton radioButton_YearWeek = (RadioButton) findViewById(R.id.primaryTaskRepetition_RadioButton_EveryYearWeek);
		// Click listeners rather than a group change listener, so checking these buttons from code
		// in showRepetition and onClick does not switch the kind; only a user click does.
		radioButton_MonthDay.setOnClickListener(this);
		radioButton_MonthWeek.setOnClickListener(this);
		radioButton_YearDay.setOnClickListener(this);
		radioButton_YearWeek.setOnClickListener(this);

		m_ViewFlipper_Repetition = (ViewFlipper) findViewById(R.id.primaryTaskRepetition_ViewFlipper);

		m_LinearLayout_Repetition = (LinearLayout) findViewById(R.id.primaryTaskRepetition_LinearLayout_Repetition);
		m_LinearLayout_Repetition.setOnTouchListener(this);
		m_TextView_Repetition = (TextView) findViewById(R.id.primaryTaskRepetition_TextView_None);
		m_TextView_Repetition2 = (TextView) findViewById(R.id.primaryTaskRepetition_TextView_None_02);

		initRepetition(bundle_PT_Repetition);
		showRepetition(m_Repetition_Idx);

		// These buttons react to touch events, handled in the default branch of onTouch.
		m_ImageViewDelete = (Button) findViewById(R.id.scheduleRegistration_ImageView_Delete);
		m_ImageViewDelete.setOnTouchListener(this);

		m_ImageViewConfirm = (Button) findViewById(R.id.primaryTaskRepetition_ImageView_Confirm);
		m_ImageViewConfirm.setOnTouchListener(this);
		m_ImageViewCancle = (Button) findViewById(R.id.primaryTaskRepetition_ImageView_Cancle);
		m_ImageViewCancle.setOnTouchListener(this);
	}

	// Check Correct EndDate
	private boolean checkEndDate(int Repetition_Idx) {
		// Works out the first occurrence of the chosen kind from the base date in m_Year, m_Month
		// and m_Day, leaves it in those fields and in m_Repetition_StartDate, then checks that the
		// day exists, that the interval is at most 99 and that the date is not after
		// m_Repetition_EndDate. Returns false after a toast when a check fails. saveRepetition
		// sets the base fields and, for monthly and yearly kinds, subtracts the interval first, so
		// the interval added below lands back on the base month or year.
		boolean IsError = true;
		int DayofWeek;
		int[] DayofWeek_Val = { 0, 0, 0, 0, 0, 0, 0 };
		int DayofWeek_Cnt = 0;
		int i = 0;
		int dayHex;
		int Year;
		int Month;
		int Day;

		// A clone, so setting fields for the calculation leaves Basecalendar unchanged.
		Calendar calendar = (Calendar) Basecalendar.clone();
		StringBuilder stringbuilder_EndDate = new StringBuilder();
		StringBuilder stringbuilder_Msg = new StringBuilder();
		switch (Repetition_Idx) {
		default:
			break;
		// Daily repetition starts on the base date itself, so only the checks after the switch
		// apply.
		case REPETITION_EVERY_DAY:

			break;
		case REPETITION_EVERY_WEEK:

			// StartDate setting
			calendar.set(Calendar.YEAR, m_Year);
			// Calendar months are zero-based while m_Month is 1-based.
			calendar.set(Calendar.MONTH, m_Month - 1);
			calendar.set(Calendar.DATE, m_Day);

			DayofWeek = calendar.get(Calendar.DAY_OF_WEEK);

			// DayOfWeek settings
			for (i = 0; i < DAYS_OF_WEEK_IN_HEXA.length; i++) {
				// Collects the chosen weekdays as Calendar.DAY_OF_WEEK values in ascending order;
				// saveRepetition rejects an empty mask beforehand, which matters because
				// DayofWeek_Cnt - 1 is used as an index below.
				dayHex = DAYS_OF_WEEK_IN_HEXA[i];
				if (dayHex == (DAYS_OF_WEEK_IN_HEXA[i] & m_Repetition_DayofWeek)) {
					DayofWeek_Val[DayofWeek_Cnt] = i + 1;
					DayofWeek_Cnt++;
				}
			}

			// StartDate setting
			if (DayofWeek_Val[DayofWeek_Cnt - 1] < DayofWeek) {
				// If even the latest chosen weekday comes before the base weekday, that weekday
				// falls in the following week.
				calendar.add(Calendar.DATE, 7);
			}

			// Move to end date
			calendar.add(Calendar.DATE, DayofWeek_Val[DayofWeek_Cnt - 1] - DayofWeek);
			// Moves to the latest chosen weekday of that week and keeps it as the fallback first
			// occurrence. Example: a base date on a Wednesday (4) with Monday and Friday chosen
			// gives DayofWeek_Val = [2, 6], so the calendar moves 6 - 4 = 2 days to Friday.
			m_Year = calendar.get(Calendar.YEAR);
			m_Month = calendar.get(Calendar.MONTH) + 1;
			m_Day = calendar.get(Calendar.DATE);

			// Check StartDate
			for (i = 0; i < DayofWeek_Cnt; i++) {
				// Move to StartDate that have to check
				calendar.add(Calendar.DATE, -(DayofWeek_Val[DayofWeek_Cnt - 1] - DayofWeek_Val[i]));

				// Steps back to each chosen weekday in turn, earliest first, and takes the first
				// one not before Today. In the Wednesday example Monday lies two days before the
				// base date and is skipped, while Friday passes and becomes
				// m_Repetition_StartDate.
				Year = calendar.get(Calendar.YEAR);
				Month = calendar.get(Calendar.MONTH);
				Day = calendar.get(Calendar.DATE);

				// Clears the previous eight-character date before the next one is built.
				stringbuilder_EndDate.delete(0, 8);
				stringbuilder_EndDate.append(Main.pad(Year)).append(Main.pad(Month + 1)).append(Main.pad(Day)).toString();

				// If this StartDate is valid, save it.
				if (Integer.parseInt(stringbuilder_EndDate.toString()) >= Integer.parseInt(Today.toString())) {
					m_Repetition_StartDate = Long.parseLong(stringbuilder_EndDate.toString());
					break;
				}

				// Move to origin EndDate
				calendar.add(Calendar.DATE, DayofWeek_Val[DayofWeek_Cnt - 1] - DayofWeek_Val[i]);
			}

			break;
		case REPETITION_EVERY_MONTH_DAY:
			// Adds the interval to the month and carries whole years, e.g. month 11 plus 3 gives
			// 14, which becomes month (14 - 1) % 12 + 1 = 2 of the year after, since (14 - 1) / 12
			// = 1.
			m_Month += m_Repetition_Time;
			if (m_Month > 12) {
				int yearcnt = (m_Month - 1) / 12;
				m_Month = (m_Month - 1) % 12 + 1;
				m_Year += yearcnt;
			}
			// The day typed in the month-day field is the day of the first occurrence.
			m_Day = m_Repetition_Day;
			break;
		case REPETITION_EVERY_MONTH_WEEK:
			m_Month += m_Repetition_Time;
			if (m_Month > 12) {
				int yearcnt = (m_Month - 1) / 12;
				m_Month = (m_Month - 1) % 12 + 1;
				m_Year += yearcnt;
			}
			// Starts from the 1st of the month to find the nth chosen weekday in it.
			calendar.set(Calendar.YEAR, m_Year);
			calendar.set(Calendar.MONTH, m_Month - 1);
			calendar.set(Calendar.DATE, 1);
			DayofWeek = calendar.get(Calendar.DAY_OF_WEEK);

			// With one bit in the mask, as the weekday spinner stores it, the loop matches once;
			// with several, the last match sets m_Day.
			for (i = 0; i < DAYS_OF_WEEK_IN_HEXA.length; i++) {
				if (DAYS_OF_WEEK_IN_HEXA[i] == (DAYS_OF_WEEK_IN_HEXA[i] & m_Repetition_DayofWeek)) {
					int WeekOrder = m_Repetition_WeekOrder + 1;
					// Rows of the month count from the row holding the 1st, for weeks starting on
					// Sunday; if the target weekday comes earlier in the week than the 1st, the
					// first row lacks it and the nth occurrence is one row further down. Example:
					// a month starting on Wednesday (4) and the first Monday (2) gives 2 - 4 < 0,
					// so row 2, which holds the 6th.
					if ((i + 1 - DayofWeek) < 0) {
						calendar.set(Calendar.WEEK_OF_MONTH, WeekOrder + 1);
					} else {
						calendar.set(Calendar.WEEK_OF_MONTH, WeekOrder);
					}

					calendar.set(Calendar.DAY_OF_WEEK, i + 1);
					// Steps back a row when setting the weekday left the date in an earlier row
					// than the one wanted.
					if (calendar.get(Calendar.WEEK_OF_MONTH) < WeekOrder) {
						calendar.add(Calendar.WEEK_OF_MONTH, -1);
					}

					m_Day = calendar.get(Calendar.DATE);
				}

			}

			break;
		case REPETITION_EVERY_YEAR_MONTH_DAY:

			// Solar tasks take the month and day chosen on screen; lunar ones keep the bundle
			// date's month and day and only shift the year.
			if (m_LunarDay == 0) {
				m_Year += m_Repetition_Time;
				m_Month = m_Repetition_Month;
				m_Day = m_Repetition_Day;
			} else {
				m_Year += m_Repetition_Time;
			}

			break;
		case REPETITION_EVERY_YEAR_MONTH_WEEK:

			// Same nth-weekday search as the monthly case, but in the month picked in the yearly
			// month spinner.
			m_Year += m_Repetition_Time;
			m_Month = m_Repetition_Month;

			calendar.set(Calendar.YEAR, m_Year);
			calendar.set(Calendar.MONTH, m_Repetition_Month - 1);
			calendar.set(Calendar.DATE, 1);

			DayofWeek = calendar.get(Calendar.DAY_OF_WEEK);

			for (i = 0; i < DAYS_OF_WEEK_IN_HEXA.length; i++) {
				if (DAYS_OF_WEEK_IN_HEXA[i] == (DAYS_OF_WEEK_IN_HEXA[i] & m_Repetition_DayofWeek)) {
					int WeekOrder = m_Repetition_WeekOrder + 1;
					if ((i + 1 - DayofWeek) < 0) {
						calendar.set(Calendar.WEEK_OF_MONTH, WeekOrder + 1);
					} else {
						calendar.set(Calendar.WEEK_OF_MONTH, WeekOrder);
					}

					calendar.set(Calendar.DAY_OF_WEEK, i + 1);
					if (calendar.get(Calendar.WEEK_OF_MONTH) < WeekOrder) {
						calendar.add(Calendar.WEEK_OF_MONTH, -1);
					}

					m_Day = calendar.get(Calendar.DATE);
				}

			}

			break;
		}

		// Refreshes the February length for the year reached above before the day bound is read,
		// so day 29 passes only in a leap year.
		getFebDays(m_Year);

		// The day must exist in its month, e.g. day 31 fails in month 4, which m_DaysOfMonth[3]
		// limits to 30.
		if (m_Day > m_DaysOfMonth[m_Month - 1]) {
			IsError = false;
			stringbuilder_Msg.append(getString(R.string.primary_input_date_error));
			Toast.makeText(getBaseContext(), stringbuilder_Msg.toString(), Toast.LENGTH_SHORT).show();
		} else {
			// repetition interval max 99
			if (m_Repetition_Time > 99) {
				if (Repetition_Idx == 1) {
					stringbuilder_Msg.append(getString(R.string.primary_repeat_every_day));
					Toast.makeText(getBaseContext(), stringbuilder_Msg.toString(), Toast.LENGTH_SHORT).show();
					return false;
				} else if (Repetition_Idx == 2) {
					stringbuilder_Msg.append(getString(R.string.primary_repeat_every_week));
					Toast.makeText(getBaseContext(), stringbuilder_Msg.toString(), Toast.LENGTH_SHORT).show();
					return false;
				} else if (Repetition_Idx == 3 || Repetition_Idx == 4) {
					stringbuilder_Msg.append(getString(R.string.primary_repeat_every_month));
					Toast.makeText(getBaseContext(), stringbuilder_Msg.toString(), Toast.LENGTH_SHORT).show();
					return false;
				} else if (Repetition_Idx == 5 || Repetition_Idx == 6) {
					stringbuilder_Msg.append(getString(R.string.primary_repeat_every_year));
					Toast.makeText(getBaseContext(), stringbuilder_Msg.toString(), Toast.LENGTH_SHORT).show();
					return false;
				}
			}
			// Builds the first occurrence as a YYYYMMDD number, so comparing it numerically with
			// m_Repetition_EndDate compares dates.
			stringbuilder_EndDate.delete(0, 8);
			stringbuilder_EndDate.append(Main.pad(m_Year)).append(Main.pad(m_Month)).append(Main.pad(m_Day)).toString();

			if (Integer.parseInt(stringbuilder_EndDate.toString()) > m_Repetition_EndDate) {

				IsError = false;
				stringbuilder_Msg.append(getString(R.string.primary_repeat_enddate_error));
				Toast.makeText(getBaseContext(), stringbuilder_Msg.toString(), Toast.LENGTH_SHORT).show();
			} else {
				// The weekly case has stored its start date inside its loop already; for it,
				// m_Year, m_Month and m_Day hold the fallback occurrence.
				if (Repetition_Idx != 2)
					m_Repetition_StartDate = Long.parseLong(stringbuilder_EndDate.toString());
			}
		}
		return IsError;
	}

	/**
	 * Sets the February entry of m_DaysOfMonth for the given year by the Gregorian leap-year rule:
	 * 1900 gets 28 because it is divisible by 100 but not by 400, 2000 gets 29.
	 */
	private void getFebDays(int year) {
		m_DaysOfMonth[1] = 28;
		if (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) {
			m_DaysOfMonth[1] = 29;
		}
	}

	/**
	 * Date the end-date picker opens with and the one it last reported; m_EndMonth is zero-based
	 * like DatePicker months.
	 */
	private static int m_EndYear;
	private static int m_EndMonth;
	private static int m_EndDay;
	/**
	 * Keeps the picked date and lets setEndDate turn it into m_Repetition_EndDate and the label
	 * text.
	 */
	private DatePickerDialog.OnDateSetListener m_OnEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			m_EndYear = year;
			m_EndMonth = monthOfYear;
			m_EndDay = dayOfMonth;

			setEndDate();
		}
	};

	/**
	 * With the end-date option on, turns the picked date into a YYYYMMDD number, adding 1 to the
	 * zero-based month, and shows it in the system date format. With the option off, the end date
	 * is the fixed year from the code joined to the base month and day. Runs at start, whenever
	 * the option is toggled and after each pick, so m_Repetition_EndDate follows the checkbox.
	 */
	@SuppressWarnings("deprecation")
	private void setEndDate() {
		if (m_Repetition_Set_EndDate == 1) {
			Long EndDate = Long.parseLong(m_EndYear + Main.pad(m_EndMonth + 1) + Main.pad(m_EndDay));
			m_Repetition_EndDate = EndDate;

			Calendar calendar = Calendar.getInstance();
			calendar.set(m_EndYear, m_EndMonth, m_EndDay);

			// Html.fromHtml renders the u tags, so the label text appears underlined.
			m_TextView_EndDate.setText(Html.fromHtml("<u>"
					+ SystemDateFormat.dateString(m_ContextThis, calendar, SystemDateFormat.DateformatType.YMD) + "</u>"));
		} else {
			Long EndDate = Long.parseLong("2050" + Main.pad(m_Month) + Main.pad(m_Day));
			m_Repetition_EndDate = EndDate;
		}
	}

	/**
	 * Draws the screen for one kind: kind 0 hides the settings and shows the no-repeat text; any
	 * other kind becomes m_Repetition_Idx, gets its panel and highlighted tab, and has its
	 * controls restored from its m_Each_Repetition slot or, when that slot is 0, from the base
	 * date. It also binds m_EditText_Repetition to that kind's interval field, which
	 * saveRepetition reads, so it must have run for the current kind before confirming.
	 */
	private void showRepetition(int Repetition_Idx) {
		if (m_Repetition_Set_EndDate == 0) {
			m_TextView_EndDate.setVisibility(View.GONE);
		} else {
			m_TextView_EndDate.setVisibility(View.VISIBLE);
		}

		LinearLayout primaryTaskRepetition_LinearLayout_None = (LinearLayout) findViewById(R.id.primaryTaskRepetition_LinearLayout_None);

		LinearLayout linearLayout_Repetition = (LinearLayout) findViewById(R.id.primaryTaskRepetition_LinearLayout);
		LinearLayout linearLayout_Repetition_EveryDay = (LinearLayout) findViewById(R.id.primaryTaskRepetition_LinearLayout_EveryDay);
		LinearLayout linearLayout_Repetition_EveryWeek = (LinearLayout) findViewById(R.id.primaryTaskRepetition_LinearLayout_EveryWeek);
		LinearLayout linearLayout_Repetition_EveryMonth = (LinearLayout) findViewById(R.id.primaryTaskRepetition_LinearLayout_EveryMonth);
		LinearLayout linearLayout_Repetition_EveryYear = (LinearLayout) findViewById(R.id.primaryTaskRepetition_LinearLayout_EveryYear);

		m_LinearLayout_EveryMonthDay = (LinearLayout) findViewById(R.id.primaryTaskRepetition_LinearLayout_EveryMonthDay);
		m_LinearLayout_EveryMonthWeek = (LinearLayout) findViewById(R.id.primaryTaskRepetition_LinearLayout_EveryMonthWeek);
		m_LinearLayout_EveryYearDay = (LinearLayout) findViewById(R.id.primaryTaskRepetition_LinearLayout_EveryYearDay);
		m_LinearLayout_EveryYearWeek = (LinearLayout) findViewById(R.id.primaryTaskRepetition_LinearLayout_EveryYearWeek);

		// Every tab gets the unselected color first; the case below gives only the chosen tab the
		// other color.
		m_Repetition_EveryDay.setBackgroundColor(Color.parseColor("#c2b9af"));
		m_Repetition_EveryWeek.setBackgroundColor(Color.parseColor("#c2b9af"));
		m_Repetition_EveryMonth.setBackgroundColor(Color.parseColor("#c2b9af"));
		m_Repetition_EveryYear.setBackgroundColor(Color.parseColor("#c2b9af"));

		if (Repetition_Idx == 0) {
			linearLayout_Repetition.setVisibility(View.INVISIBLE);
			primaryTaskRepetition_LinearLayout_None.setVisibility(View.VISIBLE);
			m_TextView_Repetition2.setText(getString(R.string.primary_no_repeat));
		} else {
			linearLayout_Repetition.setVisibility(View.VISIBLE);
			m_Repetition_Idx = Repetition_Idx;
			switch (Repetition_Idx) {
			default:
				break;
			case REPETITION_EVERY_DAY:
				m_EditText_Repetition = (EditText) findViewById(R.id.primaryTaskRepetition_EditText_EveryDay);
				linearLayout_Repetition_EveryDay.setVisibility(View.VISIBLE);
				linearLayout_Repetition_EveryWeek.setVisibility(View.GONE);
				linearLayout_Repetition_EveryMonth.setVisibility(View.GONE);
				linearLayout_Repetition_EveryYear.setVisibility(View.GONE);
				m_Repetition_EveryDay.setBackgroundColor(Color.parseColor("#e1deda"));

				break;
			case REPETITION_EVERY_WEEK:
				m_EditText_Repetition = (EditText) findViewById(R.id.primaryTaskRepetition_EditText_EveryWeek);
				linearLayout_Repetition_EveryDay.setVisibility(View.GONE);
				linearLayout_Repetition_EveryWeek.setVisibility(View.VISIBLE);
				linearLayout_Repetition_EveryMonth.setVisibility(View.GONE);
				linearLayout_Repetition_EveryYear.setVisibility(View.GONE);
				m_Repetition_EveryWeek.setBackgroundColor(Color.parseColor("#e1deda"));

				// With no saved mask, checks the base date's weekday; m_DayofWeek is 1-based, so
				// Sunday = 1 maps to slot 0. Each setChecked that changes state runs
				// onCheckedChanged, which ORs the bit into this kind's mask.
				if (m_Each_Repetition_DayOfWeek[m_Repetition_Idx] == 0) {
					m_CheckBoxs_DayOfWeek[m_DayofWeek - 1].setChecked(true);
				} else {
					for (int cnt = 0; cnt < DAYS_OF_WEEK_IN_HEXA.length; cnt++) {
						if (DAYS_OF_WEEK_IN_HEXA[cnt] == (DAYS_OF_WEEK_IN_HEXA[cnt] & m_Each_Repetition_DayOfWeek[m_Repetition_Idx])) {
							m_CheckBoxs_DayOfWeek[cnt].setChecked(true);
						}
					}
				}

				break;
			case REPETITION_EVERY_MONTH_DAY:
			case REPETITION_EVERY_MONTH_WEEK:
				m_EditText_Repetition = (EditText) findViewById(R.id.primaryTaskRepetition_EditText_EveryMonth);
				m_EditText_Repetition_EveryYearMonthDay = (EditText) findViewById(R.id.primaryTaskRepetition_EditText_EveryMonthDay);
				// Shows the saved day of month if there is one, else the base day.
				if (m_Repetition_Day != 0) {
					m_EditText_Repetition_EveryYearMonthDay.setText("" + m_Repetition_Day);
				} else {
					m_EditText_Repetition_EveryYearMonthDay.setText("" + m_Day);
				}

				linearLayout_Repetition_EveryDay.setVisibility(View.GONE);
				linearLayout_Repetition_EveryWeek.setVisibility(View.GONE);
				linearLayout_Repetition_EveryMonth.setVisibility(View.VISIBLE);
				linearLayout_Repetition_EveryYear.setVisibility(View.GONE);
				m_Repetition_EveryMonth.setBackgroundColor(Color.parseColor("#e1deda"));

				// Kinds 3 and 4 share the month tab; the radio group and sub-panel show which of
				// the two is active.
				if (Repetition_Idx == 3) {
					m_LinearLayout_EveryMonthDay.setVisibility(View.VISIBLE);
					m_LinearLayout_EveryMonthWeek.setVisibility(View.GONE);
					m_RadioGroup_Month.check(R.id.primaryTaskRepetition_RadioButton_EveryMonthDay);
				} else if (Repetition_Idx == 4) {
					m_LinearLayout_EveryMonthDay.setVisibility(View.GONE);
					m_LinearLayout_EveryMonthWeek.setVisibility(View.VISIBLE);
					m_RadioGroup_Month.check(R.id.primaryTaskRepetition_RadioButton_EveryMonthWeek);
				}

				// Spinner positions are zero-based: a saved order is already stored that way,
				// while m_WeekOrder from the base date is 1-based and needs the - 1.
				if (m_Each_Repetition_WeekOrder[m_Repetition_Idx] == 0) {
					m_Spinner_EveryMonthWeekOrder.setSelection(m_WeekOrder - 1);
				} else {
					m_Spinner_EveryMonthWeekOrder.setSelection(m_Each_Repetition_WeekOrder[m_Repetition_Idx]);
				}

				if (m_Each_Repetition_DayOfWeek[m_Repetition_Idx] == 0) {
					m_Spinner_EveryMonthWeekDay.setSelection(m_DayofWeek - 1);
				} else {
					// Selects the spinner row of the set bit; with several bits the last one wins.
					for (int cnt = 0; cnt < DAYS_OF_WEEK_IN_HEXA.length; cnt++) {
						if (DAYS_OF_WEEK_IN_HEXA[cnt] == (DAYS_OF_WEEK_IN_HEXA[cnt] & m_Each_Repetition_DayOfWeek[m_Repetition_Idx])) {
							m_Spinner_EveryMonthWeekDay.setSelection(cnt);
						}
					}
				}

				break;
			case REPETITION_EVERY_YEAR_MONTH_DAY:
			case REPETITION_EVERY_YEAR_MONTH_WEEK:
				m_EditText_Repetition = (EditText) findViewById(R.id.primaryTaskRepetition_EditText_EveryYear);

				m_Spinner_EveryYearMonth = (Spinner) findViewById(R.id.primaryTaskRepetition_EveryYearMonth_spinner);
				// m_Repetition_Month is 1-based, the month spinner zero-based.
				if (m_Repetition_Month > 0) {
					m_Spinner_EveryYearMonth.setSelection(m_Repetition_Month - 1);
				} else {

					m_Spinner_EveryYearMonth.setSelection(m_Month - 1);

				}

				linearLayout_Repetition_EveryDay.setVisibility(View.GONE);
				linearLayout_Repetition_EveryWeek.setVisibility(View.GONE);
				linearLayout_Repetition_EveryMonth.setVisibility(View.GONE);
				linearLayout_Repetition_EveryYear.setVisibility(View.VISIBLE);
				m_Repetition_EveryYear.setBackgroundColor(Color.parseColor("#e1deda"));

				m_EditText_Repetition_EveryYearMonthDay = (EditText) findViewById(R.id.primaryTaskRepetition_EditText_EveryYearDay);
				if (m_Repetition_Day != 0) {
					m_EditText_Repetition_EveryYearMonthDay.setText("" + m_Repetition_Day);
				} else {
					m_EditText_Repetition_EveryYearMonthDay.setText("" + m_Day);
				}

				// The yearly day of month is limited to two digits.
				if (Repetition_Idx == 5) {
					int maxLength = 2;
					m_EditText_Repetition_EveryYearMonthDay.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
					m_LinearLayout_EveryYearDay.setVisibility(View.VISIBLE);
					m_LinearLayout_EveryYearWeek.setVisibility(View.GONE);
					m_RadioGroup_Year.check(R.id.primaryTaskRepetition_RadioButton_EveryYearDay);
				} else if (Repetition_Idx == 6) {
					m_LinearLayout_EveryYearDay.setVisibility(View.GONE);
					m_LinearLayout_EveryYearWeek.setVisibility(View.VISIBLE);
					m_RadioGroup_Year.check(R.id.primaryTaskRepetition_RadioButton_EveryYearWeek);
				}

				if (m_Each_Repetition_WeekOrder[m_Repetition_Idx] == 0) {
					m_Spinner_EveryYearWeekOrder.setSelection(m_WeekOrder - 1);
				} else {
					m_Spinner_EveryYearWeekOrder.setSelection(m_Each_Repetition_WeekOrder[m_Repetition_Idx]);
				}

				if (m_Each_Repetition_DayOfWeek[m_Repetition_Idx] == 0) {
					m_Spinner_EveryYearWeekDay.setSelection(m_DayofWeek - 1);
				} else {
					for (int cnt = 0; cnt < DAYS_OF_WEEK_IN_HEXA.length; cnt++) {
						if (DAYS_OF_WEEK_IN_HEXA[cnt] == (DAYS_OF_WEEK_IN_HEXA[cnt] & m_Each_Repetition_DayOfWeek[m_Repetition_Idx])) {
							m_Spinner_EveryYearWeekDay.setSelection(cnt);
						}
					}
				}

				TextView m_Textview_Lunarday = (TextView) findViewById(R.id.primaryTaskRepetition_TextView_Lunar_EveryYear);
				// When m_LunarDay or m_Google is 1, the month, day and weekday pickers are hidden
				// and a fixed text shows the date instead: the lunar month and day for a lunar
				// task, the base month and day otherwise.
				if (m_LunarDay == 1 | m_Google == 1) {
					LinearLayout linearLayout_Repetition_EveryYeartmp = (LinearLayout) findViewById(R.id.primaryTaskRepetition_LinearLayout_RadioGroup_EveryYear);
					linearLayout_Repetition_EveryYeartmp.setVisibility(View.GONE);

					m_Spinner_EveryYearMonth.setVisibility(View.GONE);
					m_LinearLayout_EveryYearDay.setVisibility(View.GONE);
					m_LinearLayout_EveryYearWeek.setVisibility(View.GONE);

					String Lunarday = "";
					if (m_LunarDay == 1) {
						Lunarday = getString(R.string.schedule_lunar_caledar_data5) + m_LMonth
								+ getString(R.string.schedule_lunar_caledar_data2) + m_LDay
								+ getString(R.string.primary_lunarday_day);
					} else if (m_Google == 1) {
						Lunarday = m_Month + getString(R.string.schedule_lunar_caledar_data5) + m_Day
								+ getString(R.string.primary_lunarday_day);
					}

					m_Textview_Lunarday.setText(Lunarday);
					m_Textview_Lunarday.setVisibility(View.VISIBLE);
				} else {
					m_Textview_Lunarday.setVisibility(View.GONE);
				}
				break;
			}
			// Interval field length: three digits for daily (up to 999), two for every other kind
			// (up to 99).
			if (Repetition_Idx == 1) {
				m_EditText_Repetition.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
			} else {
				m_EditText_Repetition.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
			}
			// Restores the interval saved for this kind, defaulting to 1, and puts the cursor
			// after it.
			if (m_Each_Repetition_Time[Repetition_Idx] != 0) {
				m_EditText_Repetition.setText("" + m_Each_Repetition_Time[Repetition_Idx]);
			} else {
				m_EditText_Repetition.setText("1");
			}
			int length = m_EditText_Repetition.getText().toString().length();
			m_EditText_Repetition.setSelection(length);
		}
	}

	/**
	 * Loads the state for this start. Without a bundle it picks daily repetition and the current
	 * date. Otherwise DBTABLE and LUNAR choose how the extras are read: for DBTABLE 0 the start
	 * month comes from the start date's digits, for other tables end and start dates keep only
	 * their first eight digits, and lunar tasks also get their lunar month and day. It then
	 * derives the base weekday, week order and picker date, fills Today, sets the end date and
	 * seeds the slot of the incoming kind.
	 */
	private void initRepetition(Bundle bundle_PT_Repetition) {
		if (bundle_PT_Repetition == null) {
			m_Repetition_Idx = REPETITION_EVERY_DAY;
			m_Year = Basecalendar.get(Calendar.YEAR);
			m_Month = Basecalendar.get(Calendar.MONTH) + 1;
			m_Day = Basecalendar.get(Calendar.DATE);
			// Today must be filled here because saveRepetition slices it at fixed offsets.
			Today.append(m_Year).append(Main.pad(m_Month)).append(Main.pad(m_Day));
			setEndDate();
		} else {

			m_DBTable = bundle_PT_Repetition.getInt("DBTABLE");
			m_LunarDay = bundle_PT_Repetition.getInt("LUNAR");

			if (m_DBTable == 0) {
				m_Google = 0;

				m_Repetition_Idx = bundle_PT_Repetition.getInt("Repeat");

				if (m_Repetition_Idx > 0) {
					m_Repetition_Set_EndDate = bundle_PT_Repetition.getInt("IsSetRepeatEndTime");
					m_Repetition_Time = bundle_PT_Repetition.getInt("RepeatTime");

					m_Repetition_EndDate = bundle_PT_Repetition.getLong("RepeatEndDate");
					m_Repetition_DayofWeek = bundle_PT_Repetition.getInt("RepeatDayOfWeek");
					m_Repetition_WeekOrder = bundle_PT_Repetition.getInt("RepeatWeekOrder");
					m_Repetition_StartDate = bundle_PT_Repetition.getLong("RepeatStartDate");

					// Characters 4 and 5 of the YYYYMMDD start date are its 1-based month.
					m_Repetition_Month = Integer.parseInt((String.valueOf(m_Repetition_StartDate)).substring(4, 6));

				} else {
					// Without repetition the kind is set to daily and every repetition value is
					// cleared.
					m_Repetition_Set_EndDate = 0;
					m_Repetition_Idx = 1;
					m_Repetition_Time = 0;
					m_Repetition_Day = 0;
					m_Repetition_Month = 0;
					m_Repetition_EndDate = 0L;
					m_Repetition_DayofWeek = 0;
					m_Repetition_WeekOrder = 0;
					m_Repetition_StartDate = 0L;

				}
			} else {
				m_Google = bundle_PT_Repetition.getInt("GOOGLE");
				if (m_LunarDay == 0) {
					m_Repetition_Idx = bundle_PT_Repetition.getInt("Repeat");
					if (m_Repetition_Idx > 0) {
						m_Repetition_Set_EndDate = bundle_PT_Repetition.getInt("IsSetRepeatEndTime");
						m_Repetition_Time = bundle_PT_Repetition.getInt("RepeatTime");

						// MONTH in the bundle is zero-based, hence + 1; getInt returns the given
						// default when the key is missing.
						m_Repetition_Month = bundle_PT_Repetition.getInt("MONTH", 7) + 1;

						if (bundle_PT_Repetition.getLong("RepeatEndDate") != 0L) {
							// Keeps only the first eight digits, the YYYYMMDD part.
							m_Repetition_EndDate = Long.parseLong(("" + bundle_PT_Repetition.getLong("RepeatEndDate")).substring(0, 8));
						} else {
							m_Repetition_EndDate = 0L;
						}

						m_Repetition_DayofWeek = bundle_PT_Repetition.getInt("RepeatDayOfWeek");
						m_Repetition_WeekOrder = bundle_PT_Repetition.getInt("RepeatWeekOrder");

						if (bundle_PT_Repetition.getLong("RepeatStartDate") != 0L) {
							m_Repetition_StartDate = Long.parseLong(("" + bundle_PT_Repetition.getLong("RepeatStartDate"))
									.substring(0, 8));
						} else {
							m_Repetition_StartDate = 0L;
						}

					} else {
						m_Repetition_Set_EndDate = 0;
						m_Repetition_Idx = 1;
						m_Repetition_Time = 0;
						m_Repetition_Day = bundle_PT_Repetition.getInt("DAY", 13);
						m_Repetition_Month = bundle_PT_Repetition.getInt("MONTH", 7) + 1;
						m_Repetition_EndDate = 0L;
						m_Repetition_DayofWeek = 0;
						m_Repetition_WeekOrder = 0;
						m_Repetition_StartDate = 0L;
					}
				} else {

					m_Repetition_Idx = bundle_PT_Repetition.getInt("Repeat");

					if (m_Repetition_Idx > 0) {
						m_Year = bundle_PT_Repetition.getInt("YEAR", 2010);
						m_Month = bundle_PT_Repetition.getInt("MONTH", 7) + 1;
						m_Day = bundle_PT_Repetition.getInt("DAY", 13);

						// Passes the bundle's date to LunarCalendar.SolarToLunar and keeps the
						// returned month and day, which the yearly lunar text and the summary
						// show.
						LunarCalendar _LunarCalendar = new LunarCalendar();
						LunarCalendarData _LunarCaledarData = new LunarCalendarData();
						_LunarCaledarData = _LunarCalendar.SolarToLunar(m_Year, m_Month, m_Day);
						m_LYear = _LunarCaledarData.m_YearLunar;
						m_LMonth = _LunarCaledarData.m_Month;
						m_LDay = _LunarCaledarData.m_Day;
						Log.e("LDWLDW", "_LunarCaledarData.m_IsYoonDal" + _LunarCaledarData.m_IsYoonDal);
						m_Repetition_Time = bundle_PT_Repetition.getInt("RepeatTime");

						m_Repetition_Day = m_Day;

						if (bundle_PT_Repetition.getLong("RepeatEndDate") != 0L) {
							m_Repetition_EndDate = Long.parseLong(("" + bundle_PT_Repetition.getLong("RepeatEndDate")).substring(0, 8));
						} else {
							m_Repetition_EndDate = 0L;
						}

						m_Repetition_DayofWeek = bundle_PT_Repetition.getInt("RepeatDayOfWeek");
						m_Repetition_WeekOrder = bundle_PT_Repetition.getInt("RepeatWeekOrder");

						if (bundle_PT_Repetition.getLong("RepeatStartDate") != 0L) {
							m_Repetition_StartDate = Long.parseLong(("" + bundle_PT_Repetition.getLong("RepeatStartDate"))
									.substring(0, 8));
						} else {
							m_Repetition_StartDate = 0L;
						}

						m_Repetition_Month = Integer.parseInt((String.valueOf(m_Repetition_StartDate)).substring(4, 6));

					} else {
						m_Year = bundle_PT_Repetition.getInt("YEAR", 2010);
						Log.e("LDWLDW", "m_Year=" + m_Year);

						m_Month = bundle_PT_Repetition.getInt("MONTH", 7) + 1;
						m_Day = bundle_PT_Repetition.getInt("DAY", 13);

						LunarCalendar _LunarCalendar = new LunarCalendar();
						LunarCalendarData _LunarCaledarData = new LunarCalendarData();
						_LunarCaledarData = _LunarCalendar.SolarToLunar(m_Year, m_Month, m_Day);
						m_LYear = _LunarCaledarData.m_YearLunar;
						m_LMonth = _LunarCaledarData.m_Month;
						m_LDay = _LunarCaledarData.m_Day;
						Log.e("LDWLDW", "m_LMonth=" + m_LMonth + " m_LDay=" + m_LDay);
						// A lunar task without repetition is preset to yearly by day, the only tab
						// onClick lets a lunar task open besides the year tab's week option.
						m_Repetition_Idx = REPETITION_EVERY_YEAR_MONTH_DAY;
						m_Repetition_Time = 0;
						m_Repetition_Day = m_Day;
						m_Repetition_Month = m_Month;
						m_Repetition_EndDate = 0L;
						m_Repetition_DayofWeek = 0;
						m_Repetition_WeekOrder = 0;
						m_Repetition_StartDate = 0L;
					}
				}

			}

			// With an end date the picker opens on it, its month made zero-based, and the weekday
			// and week order come from the start date; this relies on RepeatStartDate holding
			// eight digits as well.
			if (m_Repetition_EndDate != 0L) {
				StringBuilder SB_StartDate = new StringBuilder().append(m_Repetition_StartDate);
				StringBuilder SB_EndDate = new StringBuilder().append(m_Repetition_EndDate);

				m_EndYear = Integer.parseInt(SB_EndDate.substring(0, 4));
				m_EndMonth = Integer.parseInt(SB_EndDate.substring(4, 6));
				m_EndDay = Integer.parseInt(SB_EndDate.substring(6, 8));
				m_EndMonth--;

				int StartYear = Integer.parseInt(SB_StartDate.substring(0, 4));
				int StartMonth = Integer.parseInt(SB_StartDate.substring(4, 6));
				int StartDay = Integer.parseInt(SB_StartDate.substring(6, 8));

				Calendar calendar = (Calendar) Basecalendar.clone();
				calendar.set(Calendar.YEAR, StartYear);
				calendar.set(Calendar.MONTH, StartMonth - 1);
				calendar.set(Calendar.DATE, StartDay);

				// for weekofmonth
				m_DayofWeek = calendar.get(Calendar.DAY_OF_WEEK);
				// WEEK_OF_MONTH counts rows; if the 1st falls later in the week than this weekday,
				// the first row lacks it and the count is one too high. Example: in a month
				// starting on Wednesday, Monday the 13th lies in row 3, and 4 > 2 lowers it to 2,
				// the second Monday.
				m_WeekOrder = calendar.get(Calendar.WEEK_OF_MONTH);
				calendar.set(Calendar.DATE, 1);
				if (calendar.get(Calendar.DAY_OF_WEEK) > m_DayofWeek) {
					m_WeekOrder--;
				}
			} else {
				// Without an end date the base date comes straight from the bundle, whose MONTH is
				// already zero-based as Calendar wants, and the picker opens on the day after it.
				Calendar calendar = (Calendar) Basecalendar.clone();
				calendar.set(Calendar.YEAR, (bundle_PT_Repetition.getInt("YEAR", 2010)));
				calendar.set(Calendar.MONTH, bundle_PT_Repetition.getInt("MONTH", 7));
				calendar.set(Calendar.DATE, bundle_PT_Repetition.getInt("DAY", 13));
				// for weekofmonth
				m_DayofWeek = calendar.get(Calendar.DAY_OF_WEEK);
				m_WeekOrder = calendar.get(Calendar.WEEK_OF_MONTH);
				calendar.add(Calendar.DATE, 1);
				m_EndYear = calendar.get(Calendar.YEAR);
				m_EndMonth = calendar.get(Calendar.MONTH);
				m_EndDay = calendar.get(Calendar.DATE);

				calendar.set(Calendar.DATE, 1);
				if (calendar.get(Calendar.DAY_OF_WEEK) > m_DayofWeek) {
					m_WeekOrder--;
				}
			}
			// Solar tasks always take the base date from the bundle; lunar ones keep the values
			// set in their branch above.
			if (m_LunarDay == 0) {
				m_Year = bundle_PT_Repetition.getInt("YEAR", 2010);
				m_Month = bundle_PT_Repetition.getInt("MONTH", 7) + 1;
				m_Day = bundle_PT_Repetition.getInt("DAY", 13);
			}

			// A repeating task opens on the settings page: the flipper turns once and
			// m_IsRepetitionView follows it, and the month and year tabs remember the incoming
			// sub-kind.
			if (m_Repetition_Idx > 0) {
				m_IsRepetitionView = !m_IsRepetitionView;
				m_ViewFlipper_Repetition.showNext();
				m_TextView_Repetition.setText(getString(R.string.primaryTaskRepetition_EndDate));

				if (m_Repetition_Idx == 4) {
					m_EveryMonth = 4;
				} else
					m_EveryMonth = 3;

				if (m_Repetition_Idx == 6) {
					m_EveryYear = 6;
				} else
					m_EveryYear = 5;

				// Setting the checkbox runs onCheckedChanged when its state changes, which updates
				// the end-date flag and calls setEndDate again.
				if (m_Repetition_Set_EndDate == 0) {
					m_CheckBox.setChecked(false);
					m_TextView_EndDate.setVisibility(View.GONE);
				} else {
					m_CheckBox.setChecked(true);
				}
			}

			// Base date for the checks and for saving, in the same YYYYMMDD form as the stored
			// dates.
			Today.append(m_Year).append(Main.pad(m_Month)).append(Main.pad(m_Day)).toString();

			setEndDate();

			// Slots are cleared only when the incoming value is empty, so values kept from earlier
			// use in the process survive, while the incoming kind's slot is overwritten below.
			if (m_Repetition_Time <= 0) {
				for (int cnt = 0; cnt < m_Each_Repetition_Time.length; cnt++) {
					m_Each_Repetition_Time[cnt] = 0;
				}
			}

			if (m_Repetition_DayofWeek <= 0) {
				for (int cnt = 0; cnt < m_Each_Repetition_DayOfWeek.length; cnt++) {
					m_Each_Repetition_DayOfWeek[cnt] = 0;
				}
			}

			if ((m_Repetition_WeekOrder - 1) <= 0) {
				for (int cnt = 0; cnt < m_Each_Repetition_WeekOrder.length; cnt++) {
					m_Each_Repetition_WeekOrder[cnt] = 0;
				}
			}

			m_Each_Repetition_Time[m_Repetition_Idx] = m_Repetition_Time;
			m_Each_Repetition_DayOfWeek[m_Repetition_Idx] = m_Repetition_DayofWeek;
			// The stored week order is 1-based, the slot zero-based to match spinner positions;
			// saveRepetition adds the 1 back.
			m_Each_Repetition_WeekOrder[m_Repetition_Idx] = m_Repetition_WeekOrder - 1;
		}
	}

	/**
	 * Builds the end-date picker for showDialog, opening on m_EndYear, m_EndMonth and m_EndDay;
	 * the platform keeps the returned dialog for its id and reuses it on later showDialog calls.
	 * Other ids get null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case END_DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, m_OnEndDateSetListener, m_EndYear, m_EndMonth, m_EndDay);
			break;
		}

		return dialog;
	}

	/**
	 * Handles two kinds of touch: a horizontal swipe on the repetition layout flips between the
	 * no-repeat page and the settings page, and the action buttons act on release. Returning true
	 * consumes every event, so the layout receives the whole gesture from down to up.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.primaryTaskRepetition_LinearLayout_Repetition:

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				m_XAtDown = event.getX();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				m_XAtUp = event.getX();

				// The swipe direction only picks the slide animation; any release, even with no
				// horizontal movement, flips the page.
				if (m_XAtUp < m_XAtDown) {
					m_ViewFlipper_Repetition.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
					m_ViewFlipper_Repetition.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
				} else if (m_XAtUp > m_XAtDown) {
					m_ViewFlipper_Repetition.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
					m_ViewFlipper_Repetition.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
				}
				m_ViewFlipper_Repetition.showNext();
				m_IsRepetitionView = !m_IsRepetitionView;

				if (!m_IsRepetitionView) {
					// Entering the settings page with no kind chosen defaults to daily, or to
					// yearly by day for a lunar task, whose other tabs are blocked.
					if (m_Repetition_Idx == REPETITION_NONE) {
						m_Repetition_Idx = REPETITION_EVERY_DAY;
						if (m_LunarDay == 0) {
							showRepetition(REPETITION_EVERY_DAY);
						} else {
							showRepetition(REPETITION_EVERY_YEAR_MONTH_DAY);
						}
					} else {
						showRepetition(m_Repetition_Idx);
					}
					m_TextView_Repetition.setText(getString(R.string.primaryTaskRepetition_EndDate));
				} else {
					// Going back to the no-repeat page only hides the settings; the kind and slots
					// are kept, so the next flip restores them.
					showRepetition(REPETITION_NONE);
					m_TextView_Repetition.setText(getString(R.string.primary_no_repeat));
				}
			}

			break;
		default:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				changeImageAsFocused(v.getId());
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				changeImageAsUnFocused(0);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				changeImageAsUnFocused(v.getId());
				switch (v.getId()) {
				case R.id.scheduleRegistration_ImageView_Delete:
					// Marks the no-repeat state, so a later confirm returns empty extras, and
					// hides the settings panel.
					m_IsRepetitionView = true;
					showRepetition(0);
					break;
				case R.id.primaryTaskRepetition_ImageView_Confirm:
					// Yearly intervals above 30 are not saved: the field is set to 30 and the user
					// has to confirm again.
					if (m_Repetition_Idx >= REPETITION_EVERY_YEAR_MONTH_DAY && m_EditText_Repetition.getText().length() > 0) {
						if (Integer.parseInt(m_EditText_Repetition.getText().toString()) > 30) {
							Toast.makeText(getBaseContext(), getString(R.string.primary_repeat_upto_30years), Toast.LENGTH_SHORT)
									.show();
							m_EditText_Repetition.setText("30");
							break;
						}
					}
					saveRepetition();
					break;
				case R.id.primaryTaskRepetition_ImageView_Cancle:
					// Finishes without setResult, so the caller gets the default canceled result.
					finish();
					break;
				}
			}
			break;
		}

		return true;
	}

	/**
	 * Returns the repetition to the caller and finishes. On the no-repeat page it returns
	 * RESULT_OK with empty extras. Otherwise it validates the interval, the day for day kinds and
	 * a weekday for weekly, copies the kind's saved weekday and week order, resets the base date
	 * from Today and lets checkEndDate find the first occurrence, then shows a summary toast and
	 * puts the extras. A failed check shows a toast and returns without finishing.
	 */
	private void saveRepetition() {

		Intent intent = new Intent();
		Bundle bundle_PT_Repetition = new Bundle();

		StringBuilder stringbuilder = new StringBuilder();
		int[] m_Origin_Each_Repetition_DayOfWeek = { 0, 0, 0, 0, 0, 0, 0 };

		if (!m_IsRepetitionView) {
			if (m_EditText_Repetition.getText().length() == 0) {
				Toast.makeText(getBaseContext(), getString(R.string.primary_input_repeat_date), Toast.LENGTH_SHORT).show();
				return;
			}
			m_Repetition_Time = Integer.parseInt(m_EditText_Repetition.getText().toString());
			if (m_Repetition_Time == 0) {
				Toast.makeText(getBaseContext(), getString(R.string.primary_input_repeat_date), Toast.LENGTH_SHORT).show();
				return;
			}
			// Only the day-of-month kinds, 3 and 5, have a day field to read.
			if (m_Repetition_Idx == 3 || m_Repetition_Idx == 5) {
				if (m_EditText_Repetition_EveryYearMonthDay.getText().length() == 0) {
					Toast.makeText(getBaseContext(), getString(R.string.primary_input_repeat_date), Toast.LENGTH_SHORT).show();
					return;
				}
				m_Repetition_Day = Integer.parseInt(m_EditText_Repetition_EveryYearMonthDay.getText().toString());
				if (m_Repetition_Day == 0) {
					Toast.makeText(getBaseContext(), getString(R.string.primary_input_repeat_date), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if (m_Repetition_Idx == 2 && m_Each_Repetition_DayOfWeek[m_Repetition_Idx] == 0) {
				Toast.makeText(getBaseContext(), getString(R.string.primary_select_day), Toast.LENGTH_SHORT).show();
				return;
			}

			m_Repetition_DayofWeek = m_Each_Repetition_DayOfWeek[m_Repetition_Idx];
			m_Repetition_WeekOrder = m_Each_Repetition_WeekOrder[m_Repetition_Idx];

			// Rebuilds the base date from Today, because an earlier checkEndDate call may have
			// moved m_Year, m_Month and m_Day.
			m_Year = Integer.parseInt(Today.substring(0, 4));
			m_Month = Integer.parseInt(Today.substring(4, 6));
			m_Day = Integer.parseInt(Today.substring(6, 8));

			// Subtracts the interval so the interval checkEndDate adds returns to the base year or
			// month, e.g. month 5 with interval 2 becomes 3 here and 5 again there.
			if (m_Repetition_Idx == REPETITION_EVERY_YEAR_MONTH_DAY || m_Repetition_Idx == REPETITION_EVERY_YEAR_MONTH_WEEK) {
				m_Year = m_Year - m_Repetition_Time;
			}

			if (m_Repetition_Idx == REPETITION_EVERY_MONTH_DAY || m_Repetition_Idx == REPETITION_EVERY_MONTH_WEEK) {
				m_Month = m_Month - m_Repetition_Time;
			}

			// Stays on the screen when a date check fails; the check has already shown its toast.
			if (!checkEndDate(m_Repetition_Idx)
					|| m_Repetition_StartDate < Integer.parseInt(Today.toString()) && !checkEndDate(m_Repetition_Idx)) {
				return;
			}

			// Summary text built from string resources: the interval, the kind's wording and, per
			// kind, the weekdays, day, week order or month.
			if (m_Repetition_Idx == 0) {
				stringbuilder.append(m_Repetition_Time + getString(R.string.primaryTaskRepetition_None));
			} else if (m_Repetition_Idx == 1) {
				stringbuilder.append(m_Repetition_Time + getString(R.string.primaryTaskRepetition_EveryDay_str1));
			} else if (m_Repetition_Idx == 2) {
				stringbuilder.append(m_Repetition_Time + getString(R.string.primaryTaskRepetition_EveryWeek_str2));

				// Lists the names of all chosen weekdays in the order of DAYS_OF_WEEK_IN_HEXA.
				for (int i = 0; i < DAYS_OF_WEEK_IN_HEXA.length; i++) {
					if (DAYS_OF_WEEK_IN_HEXA[i] == (DAYS_OF_WEEK_IN_HEXA[i] & m_Repetition_DayofWeek)) {
						stringbuilder.append(DAYS_OF_WEEK[i] + "");
					}
				}
				stringbuilder.append(getString(R.string.primaryTaskRepetition_EveryWeek_str3));
			} else if (m_Repetition_Idx == 3) {
				stringbuilder.append(m_Repetition_Time + getString(R.string.primaryTaskRepetition_EveryMonth_str3)
						+ m_Repetition_Day + getString(R.string.primaryTaskRepetition_EveryDay_str2));
			} else if (m_Repetition_Idx == 4) {
				stringbuilder.append(m_Repetition_Time + getString(R.string.primaryTaskRepetition_EveryMonth_str3)
						+ WEEK_ORDER[m_Repetition_WeekOrder] + "\uc8fc " + getDayOfWeekName(m_Repetition_DayofWeek)
						+ getString(R.string.primaryTaskRepetition_EveryWeek_str3));
			} else if (m_Repetition_Idx == 5) {
				if (m_LunarDay == 0) {
					stringbuilder.append(m_Repetition_Time + getString(R.string.primaryTaskRepetition_EveryYear_str1)
							+ m_Repetition_Month + getString(R.string.primaryTaskRepetition_EveryMonth_str4)
							+ m_Repetition_Day + getString(R.string.primaryTaskRepetition_EveryDay_str2));
				} else {
					stringbuilder.append(m_Repetition_Time + getString(R.string.primaryTaskRepetition_EveryYear_str3)
							+ m_LMonth + getString(R.string.primaryTaskRepetition_EveryMonth_str4) + m_LDay
							+ getString(R.string.primaryTaskRepetition_EveryDay_str2));
				}
			} else if (m_Repetition_Idx == 6) {
				stringbuilder.append(m_Repetition_Time + getString(R.string.primaryTaskRepetition_EveryYear_str1)
						+ m_Repetition_Month + getString(R.string.primaryTaskRepetition_EveryMonth_str4)
						+ WEEK_ORDER[m_Repetition_WeekOrder] + "\uc8fc " + getDayOfWeekName(m_Repetition_DayofWeek)
						+ getString(R.string.primaryTaskRepetition_EveryWeek_str3));
			}

			stringbuilder.append(getString(R.string.primaryTaskRepetition_message));

			// Both table branches write the same keys; RepeatWeekOrder goes back to 1-based,
			// matching what initRepetition reads.
			if (m_DBTable == 0) {

				bundle_PT_Repetition.putInt("IsSetRepeatEndTime", m_Repetition_Set_EndDate);

				bundle_PT_Repetition.putInt("Repeat", m_Repetition_Idx);
				bundle_PT_Repetition.putInt("RepeatDayOfWeek", m_Repetition_DayofWeek);
				bundle_PT_Repetition.putInt("RepeatTime", m_Repetition_Time);
				bundle_PT_Repetition.putInt("RepeatWeekOrder", m_Repetition_WeekOrder + 1);

				bundle_PT_Repetition.putLong("RepeatEndDate", m_Repetition_EndDate);
				bundle_PT_Repetition.putLong("RepeatStartDate", m_Repetition_StartDate);

			} else {

				bundle_PT_Repetition.putInt("IsSetRepeatEndTime", m_Repetition_Set_EndDate);

				bundle_PT_Repetition.putInt("Repeat", m_Repetition_Idx);
				bundle_PT_Repetition.putInt("RepeatDayOfWeek", m_Repetition_DayofWeek);
				bundle_PT_Repetition.putInt("RepeatTime", m_Repetition_Time);
				bundle_PT_Repetition.putInt("RepeatWeekOrder", m_Repetition_WeekOrder + 1);

				bundle_PT_Repetition.putLong("RepeatEndDate", m_Repetition_EndDate);
				bundle_PT_Repetition.putLong("RepeatStartDate", m_Repetition_StartDate);

			}

			Toast.makeText(this.getBaseContext(), stringbuilder.toString(), Toast.LENGTH_SHORT).show();

		}

		// The intent goes back with RESULT_OK even when the bundle is empty, which is how no
		// repetition is reported.
		intent.putExtras(bundle_PT_Repetition);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void changeImageAsFocused(int id) {
		switch (id) {
		default:
			return;
		}
	}

	private void changeImageAsUnFocused(int idx) {
		switch (idx) {
		default:
			return;
		}
	}

	/**
	 * Serves the end-date checkbox and the seven weekday checkboxes. The end-date box sets
	 * m_Repetition_Set_EndDate, shows or hides the date label and recomputes the end date; a
	 * weekday box sets or clears its bit in the mask of the current kind.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int dayofweek = 0;

		switch (buttonView.getId()) {
		case R.id.primaryTaskRepetition_CheckBox:
			if (isChecked) {
				m_Repetition_Set_EndDate = 1;
				m_TextView_EndDate.setVisibility(View.VISIBLE);
			} else {
				m_Repetition_Set_EndDate = 0;
				m_TextView_EndDate.setVisibility(View.GONE);
			}
			// Recomputes m_Repetition_EndDate so it matches the new checkbox state.
			setEndDate();
			break;
		case R.id.primaryTaskRepetition_CheckBox_EveryWeek_Sun:
			dayofweek = 0;
			break;
		case R.id.primaryTaskRepetition_CheckBox_EveryWeek_Mon:
			dayofweek = 1;
			break;
		case R.id.primaryTaskRepetition_CheckBox_EveryWeek_Tue:
			dayofweek = 2;
			break;
		case R.id.primaryTaskRepetition_CheckBox_EveryWeek_Wed:
			dayofweek = 3;
			break;
		case R.id.primaryTaskRepetition_CheckBox_EveryWeek_Thu:
			dayofweek = 4;
			break;
		case R.id.primaryTaskRepetition_CheckBox_EveryWeek_Fri:
			dayofweek = 5;
			break;
		case R.id.primaryTaskRepetition_CheckBox_EveryWeek_Sat:
			dayofweek = 6;
			break;
		}

		if (buttonView.getId() != R.id.primaryTaskRepetition_CheckBox) {
			// Checking ORs the day's bit in; unchecking XORs it, which clears it while it is set,
			// e.g. mask 0x22 with Monday (0x20) unchecked becomes 0x02.
			if (isChecked) {
				m_Each_Repetition_DayOfWeek[m_Repetition_Idx] = m_Each_Repetition_DayOfWeek[m_Repetition_Idx]
						| DAYS_OF_WEEK_IN_HEXA[dayofweek];
			} else {
				m_Each_Repetition_DayOfWeek[m_Repetition_Idx] = m_Each_Repetition_DayOfWeek[m_Repetition_Idx]
						^ DAYS_OF_WEEK_IN_HEXA[dayofweek];
			}
		}
	}

	/**
	 * Dispatches clicks on the end-date label, the four kind tabs and the four radio buttons. The
	 * day, week and month tabs show a warning instead for a lunar task. The month and year tabs
	 * open the sub-kind kept in m_EveryMonth or m_EveryYear, and the radio buttons change the
	 * sub-kind and its panel without calling showRepetition.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.primaryTaskRepetition_TextView_EndDate:
			// Opens the date picker built in onCreateDialog.
			showDialog(END_DATE_DIALOG_ID);
			break;
		case R.id.primaryTaskRepetition_TextView_EveryDay:
			if (m_LunarDay == 1)
				Toast.makeText(v.getContext(), getString(R.string.primary_lunarday_warning), Toast.LENGTH_SHORT).show();
			else
				showRepetition(REPETITION_EVERY_DAY);
			break;
		case R.id.primaryTaskRepetition_TextView_EveryWeek:
			if (m_LunarDay == 1)
				Toast.makeText(v.getContext(), getString(R.string.primary_lunarday_warning), Toast.LENGTH_SHORT).show();
			else
				showRepetition(REPETITION_EVERY_WEEK);
			break;
		case R.id.primaryTaskRepetition_TextView_EveryMonth:
			if (m_LunarDay == 1)
				Toast.makeText(v.getContext(), getString(R.string.primary_lunarday_warning), Toast.LENGTH_SHORT).show();
			else {
				if (m_EveryMonth == 4) {
					showRepetition(REPETITION_EVERY_MONTH_WEEK);
					m_RadioGroup_Month.check(R.id.primaryTaskRepetition_RadioButton_EveryMonthWeek);
				} else {
					showRepetition(REPETITION_EVERY_MONTH_DAY);
					m_RadioGroup_Month.check(R.id.primaryTaskRepetition_RadioButton_EveryMonthDay);
				}
			}
			break;
		case R.id.primaryTaskRepetition_TextView_EveryYear:
			if (m_EveryYear == 6) {
				m_RadioGroup_Year.check(R.id.primaryTaskRepetition_RadioButton_EveryYearWeek);
				showRepetition(REPETITION_EVERY_YEAR_MONTH_WEEK);
			} else {
				m_RadioGroup_Year.check(R.id.primaryTaskRepetition_RadioButton_EveryYearDay);
				showRepetition(REPETITION_EVERY_YEAR_MONTH_DAY);
			}
			break;
		case R.id.primaryTaskRepetition_RadioButton_EveryMonthDay:
			m_LinearLayout_EveryMonthDay.setVisibility(View.VISIBLE);
			m_LinearLayout_EveryMonthWeek.setVisibility(View.GONE);
			// Changing the radio choice switches the kind directly and remembers it for the next
			// time the tab opens.
			m_Repetition_Idx = REPETITION_EVERY_MONTH_DAY;
			m_EveryMonth = REPETITION_EVERY_MONTH_DAY;
			break;
		case R.id.primaryTaskRepetition_RadioButton_EveryMonthWeek:
			m_LinearLayout_EveryMonthDay.setVisibility(View.GONE);
			m_LinearLayout_EveryMonthWeek.setVisibility(View.VISIBLE);
			m_Repetition_Idx = REPETITION_EVERY_MONTH_WEEK;
			m_EveryMonth = REPETITION_EVERY_MONTH_WEEK;
			break;
		case R.id.primaryTaskRepetition_RadioButton_EveryYearDay:
			m_LinearLayout_EveryYearDay.setVisibility(View.VISIBLE);
			m_LinearLayout_EveryYearWeek.setVisibility(View.GONE);
			m_Repetition_Idx = REPETITION_EVERY_YEAR_MONTH_DAY;
			m_EveryYear = REPETITION_EVERY_YEAR_MONTH_DAY;
			break;
		case R.id.primaryTaskRepetition_RadioButton_EveryYearWeek:
			m_LinearLayout_EveryYearDay.setVisibility(View.GONE);
			m_LinearLayout_EveryYearWeek.setVisibility(View.VISIBLE);
			m_Repetition_Idx = REPETITION_EVERY_YEAR_MONTH_WEEK;
			m_EveryYear = REPETITION_EVERY_YEAR_MONTH_WEEK;
			break;
		}

	}

	/**
	 * Stores spinner choices: week order as its zero-based position and weekday as the single bit
	 * for its position (position 0 gives 0x40), both in the slot of the current kind, and the
	 * yearly month as position + 1. The platform also calls this after setSelection from code, so
	 * selections restored in showRepetition are stored here too.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.primaryTaskRepetition_Spinner_EveryMonthWeekOrder:
		case R.id.primaryTaskRepetition_Spinner_EveryYearWeekOrder:
			m_Each_Repetition_WeekOrder[m_Repetition_Idx] = position;
			break;
		case R.id.primaryTaskRepetition_Spinner_EveryMonthWeekDay:
		case R.id.primaryTaskRepetition_Spinner_EveryYearWeekDay:
			m_Each_Repetition_DayOfWeek[m_Repetition_Idx] = DAYS_OF_WEEK_IN_HEXA[position];
			break;
		case R.id.primaryTaskRepetition_EveryYearMonth_spinner:
			m_Repetition_Month = position + 1;
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Returns the name at the index whose bit equals the whole mask, e.g. 0x08 gives
	 * DAYS_OF_WEEK[3]; a mask with no bits or with several gives null.
	 */
	private String getDayOfWeekName(int dateOfWeek) {
		String temp = null;
		for (int i = 0; i < 7; i++) {
			if (DAYS_OF_WEEK_IN_HEXA[i] == dateOfWeek) {
				temp = DAYS_OF_WEEK[i];
			}
		}
		return temp;
	}

}
