/*
 * Edits how a task repeats and hands the choice back to the calling activity as result extras.
 * onCreate wires the views. initRepetition turns the incoming extras into static state: kind
 * index, count, weekday bits, week order, start and end dates and today's date. showRepetition
 * renders one kind's panel from that state. Clicks, checkbox changes and spinner picks write into
 * per-kind arrays indexed by the REPETITION_ constants, so switching tabs keeps each kind's
 * choices. On Confirm, saveRepetition validates the inputs, checkEndDate finds the first
 * occurrence and checks it against the end date, and the values go into a Bundle passed to
 * setResult.
 */
package com.weltelor.fpactivity;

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

import com.weltelor.fpactivity.utils.SystemDateFormat;

import java.util.Calendar;

/**
 * Registers itself as the touch, click, checked-change and item-selected listener for all its
 * widgets, so each handler dispatches on the view id.
 */
public class PrimaryTaskRepetition extends BaseActivity implements View.OnTouchListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemSelectedListener	{

	/**
	 * Passed as the Context to the spinner adapters and to SystemDateFormat.
	 */
	private Context m_ContextThis = this;
			
	private Button m_ImageViewCancle;
	private Button m_ImageViewConfirm;
	private Button m_ImageViewDelete;
	private ViewFlipper m_ViewFlipper_Repetition;
	private TextView m_TextView_Repetition;
	private TextView m_TextView_Repetition2;
	private TextView m_TextView_EndDate;
	private CheckBox m_CheckBox;
	private LinearLayout m_LinearLayout_Repetition;
	private LinearLayout m_LinearLayout_EveryMonthDay;
	private LinearLayout m_LinearLayout_EveryMonthWeek;
	private LinearLayout m_LinearLayout_EveryYearDay;
	private LinearLayout m_LinearLayout_EveryYearWeek;

	/**
	 * X position of the last ACTION_DOWN on the repetition area; at ACTION_UP it is compared with
	 * m_XAtUp to pick the slide direction.
	 */
	private float m_XAtDown;
	private float m_XAtUp;
	
	/**
	 * Template calendar in the default time zone and locale; every method clones it before setting
	 * fields, so the template itself is never changed.
	 */
	private Calendar Basecalendar = Calendar.getInstance();
	/**
	 * True while the flipper shows the no-repeat page, and saveRepetition then returns an empty
	 * result. Each swipe toggles it, initRepetition sets it false when extras are present, and
	 * Delete forces it true.
	 */
	private boolean m_IsRepetitionView = true;
	/**
	 * Weekday names from R.array.DaysOfWeek, indexed like DAYS_OF_WEEK_IN_HEXA and the weekday
	 * checkboxes, so index 0 pairs with bit 64.
	 */
	private String[] DAYS_OF_WEEK = null;
	/**
	 * Week-order labels from R.array.EveryWeekOrder, indexed by the 0-based week order used by the
	 * spinners and the summary text.
	 */
	private String[] WEEK_ORDER = null;
	// Bit flags for Sunday..Saturday
	private final int []DAYS_OF_WEEK_IN_HEXA = {64, 32, 16, 8, 4, 2, 1};
	/**
	 * Month lengths, January first. The February slot is 0 until getFebDays fills it for the year
	 * being checked, so every lookup must come after that call.
	 */
	private int []m_DaysOfMonth = {31, 0, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
	/**
	 * Today's date as the year followed by month and day pieces built with Main.pad.
	 * saveRepetition and checkEndDate cut it at offsets 4, 6 and 8 and parse it as a number, so it
	 * must hold eight digits. It is appended to only in initRepetition.
	 */
	private StringBuilder Today = new StringBuilder();
	
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int END_DATE_DIALOG_ID = 1;

	/**
	 * Repetition kinds. The values double as indexes into the seven-slot m_Each_ arrays and are
	 * the values read from and written to the extras under "Repeat".
	 */
	private static final int REPETITION_NONE = 0;
	private static final int REPETITION_EVERY_DAY = 1;
	private static final int REPETITION_EVERY_WEEK = 2;
	private static final int REPETITION_EVERY_MONTH_DAY = 3;
	private static final int REPETITION_EVERY_MONTH_WEEK = 4;
	private static final int REPETITION_EVERY_YEAR_MONTH_DAY = 5;
	private static final int REPETITION_EVERY_YEAR_MONTH_WEEK = 6;
	/**
	 * Like every static below, keeps its value across instances in the same process, so a field
	 * that initRepetition does not reassign carries over from an earlier screen. This one holds
	 * the extras value "DBTABLE": 0 selects the first extras layout, any other value the layout
	 * that also reads "GOOGLE".
	 */
	private static int m_DBTable;
	/**
	 * Calendar weekday (1 = Sunday to 7 = Saturday) of the start date or the task date; used to
	 * preselect the weekday checkbox and spinners.
	 */
	private static int m_DayofWeek;
	/**
	 * 1-based occurrence of that weekday within its month, for example 2 for the second Monday.
	 * initRepetition derives it from WEEK_OF_MONTH.
	 */
	private static int m_WeekOrder;
	/**
	 * Working date with a 1-based month. After initRepetition it holds the task date, but
	 * saveRepetition and checkEndDate overwrite it with candidate occurrence dates.
	 */
	private static int m_Year;
	private static int m_Month;
	private static int m_Day;
	/**
	 * Set from the extras flag "GOOGLE". When it is 1, the yearly panel hides its sub-options and
	 * shows a fixed solar month and day instead.
	 */
	private static int m_Google;
	/**
	 * 1 when the task date is lunar. The day, week and month tabs are then refused, and
	 * initRepetition converts the solar date into m_LYear, m_LMonth and m_LDay.
	 */
	private static int m_LunarDay;
	private static int m_LYear;
	private static int m_LMonth;
	private static int m_LDay;
	
	/**
	 * End date for the picker, with a 0-based month as DatePicker uses; setEndDate builds
	 * m_Repetition_EndDate from these.
	 */
	private static int m_EndYear;
	private static int m_EndMonth;
	private static int m_EndDay;
	
	/**
	 * Currently selected REPETITION_ kind. It also chooses which slot of the m_Each_ arrays the
	 * listeners write.
	 */
	private static int m_Repetition_Idx;
	/**
	 * Set of repeat weekdays built from DAYS_OF_WEEK_IN_HEXA values; Monday and Friday give 32 | 2
	 * = 34.
	 */
	private static int m_Repetition_DayofWeek;
	/**
	 * The extras carry the week order 1-based. initRepetition stores the raw value here but puts
	 * value - 1 into m_Each_Repetition_WeekOrder. saveRepetition copies the 0-based array value
	 * back and adds 1 when writing it out.
	 */
	private static int m_Repetition_WeekOrder;
	private static int m_Repetition_Month;
	private static int m_Repetition_Day;
	/**
	 * 1 when the user set an explicit end date, 0 otherwise. It controls the end-date text
	 * visibility and how setEndDate builds m_Repetition_EndDate.
	 */
	private static int m_Repetition_Set_EndDate;
	/**
	 * Repeat interval count, meaning every N days, weeks, months or years, parsed from the count
	 * field.
	 */
	private static int m_Repetition_Time;
	/**
	 * End and start dates as numbers whose decimal digits read year, month, day. Comparing them
	 * numerically with Today orders them correctly only because all share that eight-digit form.
	 */
	private static Long m_Repetition_EndDate;
	private static Long m_Repetition_StartDate;

	
	/**
	 * Remembers the month tab's last sub-mode (3 by day, 4 by week) so reopening the tab restores
	 * it; m_EveryYear does the same with 5 and 6.
	 */
	private static int m_EveryMonth= 3;
	private static int m_EveryYear = 5;
	/**
	 * Per-kind choices indexed by the REPETITION_ constants: count, 0-based week order and weekday
	 * bits. They let tab switches keep each tab's values. Because they are static, initRepetition
	 * clears them when the extras carry no value.
	 */
	private static int[] m_Each_Repetition_Time ={0,0,0,0,0,0,0};		
	private static int[] m_Each_Repetition_WeekOrder ={0,0,0,0,0,0,0};		
	private static int[] m_Each_Repetition_DayOfWeek ={0,0,0,0,0,0,0};		

	/**
	 * Count field of the visible kind; showRepetition points it at the matching EditText before
	 * Confirm reads it.
	 */
	private EditText m_EditText_Repetition;
	/**
	 * Day-of-month field of the monthly or yearly panel, whichever showRepetition showed last.
	 */
	private EditText m_EditText_Repetition_EveryYearMonthDay;
	
	private Spinner m_Spinner_EveryMonthWeekOrder;
	private Spinner m_Spinner_EveryMonthWeekDay;
	private Spinner m_Spinner_EveryYearWeekOrder;
	private Spinner m_Spinner_EveryYearWeekDay;
	private Spinner m_Spinner_EveryYearMonth;
	
	private RadioGroup m_RadioGroup_Month;
	private RadioGroup m_RadioGroup_Year;
	
	/**
	 * Weekday checkboxes, index 0 Sunday to 6 Saturday, matching DAYS_OF_WEEK_IN_HEXA.
	 */
	private CheckBox[] m_CheckBoxs_DayOfWeek;
	private TextView m_Repetition_EveryDay;
	private TextView m_Repetition_EveryWeek ;  
	private TextView m_Repetition_EveryMonth;	                    
	private TextView m_Repetition_EveryYear ;  
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.primary_task_repetition);
		
		
		// Loaded here because saveRepetition and getDayOfWeekName index into them for the summary
		// text.
		DAYS_OF_WEEK = getResources().getStringArray(R.array.DaysOfWeek);
		WEEK_ORDER = getResources().getStringArray(R.array.EveryWeekOrder);
		
		// Setting Intent
		Bundle intent_bundle = null;
		// Null when the activity is started without extras; initRepetition then only picks the
		// every-day kind.
		intent_bundle = getIntent().getExtras();
		
		
		// RepetitionView
		m_CheckBox = (CheckBox) findViewById(R.id.primaryTaskRepetition_CheckBox);
		// Registered before initRepetition so that its setChecked(true) reaches onCheckedChanged,
		// which sets the end-date flag and refreshes the end date.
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
		
		// Listeners are attached before showRepetition calls setChecked, so preselecting today's
		// weekday also adds that bit to the weekly slot through onCheckedChanged.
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
		
		// Spinner 
		m_Spinner_EveryMonthWeekOrder 	= (Spinner) findViewById(R.id.primaryTaskRepetition_Spinner_EveryMonthWeekOrder);
        // The week-order and weekday spinners use the same resource arrays as WEEK_ORDER and
        // DAYS_OF_WEEK. A spinner position is therefore an index into those arrays and into
        // DAYS_OF_WEEK_IN_HEXA.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
        		m_ContextThis, R.array.EveryWeekOrder, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_Spinner_EveryMonthWeekOrder.setAdapter(adapter);
        
        m_Spinner_EveryMonthWeekDay 	= (Spinner) findViewById(R.id.primaryTaskRepetition_Spinner_EveryMonthWeekDay);
        adapter = ArrayAdapter.createFromResource(
        		m_ContextThis, R.array.DaysOfWeek, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_Spinner_EveryMonthWeekDay.setAdapter(adapter);
        
        m_Spinner_EveryYearWeekOrder 	= (Spinner) findViewById(R.id.primaryTaskRepetition_Spinner_EveryYearWeekOrder);
        adapter = ArrayAdapter.createFromResource(
        		m_ContextThis, R.array.EveryWeekOrder, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_Spinner_EveryYearWeekOrder.setAdapter(adapter);
        
        m_Spinner_EveryYearWeekDay 	= (Spinner) findViewById(R.id.primaryTaskRepetition_Spinner_EveryYearWeekDay);
        adapter = ArrayAdapter.createFromResource(
        		m_ContextThis, R.array.DaysOfWeek, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_Spinner_EveryYearWeekDay.setAdapter(adapter);
        
        m_Spinner_EveryYearMonth 	= (Spinner) findViewById(R.id.primaryTaskRepetition_EveryYearMonth_spinner);
        adapter = ArrayAdapter.createFromResource(
        		m_ContextThis, R.array.EveryMonth, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_Spinner_EveryYearMonth.setAdapter(adapter);
        
        // Selections reach onItemSelected, which stores them in the slot of whatever kind is
        // current at that moment.
        m_Spinner_EveryMonthWeekOrder.setOnItemSelectedListener(this);
        m_Spinner_EveryMonthWeekDay.setOnItemSelectedListener(this);
        m_Spinner_EveryYearWeekOrder.setOnItemSelectedListener(this);
        m_Spinner_EveryYearWeekDay.setOnItemSelectedListener(this);
        m_Spinner_EveryYearMonth.setOnItemSelectedListener(this);
        
        m_RadioGroup_Month = (RadioGroup) findViewById(R.id.primaryTaskRepetition_RadioGroup_EveryMonth);
        m_RadioGroup_Year = (RadioGroup) findViewById(R.id.primaryTaskRepetition_RadioGroup_EveryYear);

        RadioButton Month_radio1  = (RadioButton) findViewById(R.id.primaryTaskRepetition_RadioButton_EveryMonthDay);
        RadioButton Month_radio2  = (RadioButton) findViewById(R.id.primaryTaskRepetition_RadioButton_EveryMonthWeek);
        RadioButton Year_radio1  = (RadioButton) findViewById(R.id.primaryTaskRepetition_RadioButton_EveryYearDay);
        RadioButton Year_radio2  = (RadioButton) findViewById(R.id.primaryTaskRepetition_RadioButton_EveryYearWeek);
        
        // The radio buttons use click listeners, not the group's checked-change listener. The
        // programmatic check() calls in showRepetition and onClick therefore do not change the
        // kind.
        Month_radio1.setOnClickListener(this);
        Month_radio2.setOnClickListener(this);
        Year_radio1.setOnClickListener(this);
        Year_radio2.setOnClickListener(this);
		
        // Flipped by swipes on the repetition area and once by initRepetition when extras are
        // present; m_IsRepetitionView tracks which page is up.
        m_ViewFlipper_Repetition = (ViewFlipper)findViewById(R.id.primaryTaskRepetition_ViewFlipper);
		
		m_LinearLayout_Repetition = (LinearLayout) findViewById(R.id.primaryTaskRepetition_LinearLayout_Repetition);
		m_LinearLayout_Repetition.setOnTouchListener(this);
		
		m_TextView_Repetition = (TextView) findViewById(R.id.primaryTaskRepetition_TextView_None);
		m_TextView_Repetition2 = (TextView) findViewById(R.id.primaryTaskRepetition_TextView_None_02);

		// initRepetition must run after the flipper, end-date checkbox and text views above are
		// found, because it flips, checks and sets text on them. It must also run before
		// showRepetition, which renders the kind it picks.
		initRepetition(intent_bundle);
		
		showRepetition(m_Repetition_Idx);

		// The action buttons use touch listeners rather than click listeners; onTouch acts on
		// ACTION_UP.
		m_ImageViewDelete = (Button) findViewById(R.id.scheduleRegistration_ImageView_Delete);
		m_ImageViewDelete.setOnTouchListener(this);
		
		m_ImageViewConfirm = (Button) findViewById(R.id.primaryTaskRepetition_ImageView_Confirm);
		m_ImageViewConfirm.setOnTouchListener(this);
		
		m_ImageViewCancle = (Button) findViewById(R.id.primaryTaskRepetition_ImageView_Cancle);
		m_ImageViewCancle.setOnTouchListener(this);
		
	}
	
	
	/**
	 * Turns the chosen kind plus the working date m_Year/m_Month/m_Day into the next occurrence
	 * and writes it back into those fields. It fails with a toast when the day does not exist in
	 * its month, the count exceeds 99, or the date is past the end date. saveRepetition first
	 * moves the working date back one interval for monthly and yearly kinds, so adding
	 * m_Repetition_Time here lands in the current month or year. Returns true on success, with
	 * m_Repetition_StartDate set.
	 */
	private boolean checkEndDate(int idx)
	{
		// Cloned so these field changes do not touch Basecalendar.
		Calendar calendar = (Calendar)Basecalendar.clone();
        StringBuilder sBuilder = new StringBuilder();
        StringBuilder tosBuilder = new StringBuilder();
        
		if (idx == REPETITION_EVERY_WEEK) 
		{
			// Collects the chosen weekdays as Calendar weekday numbers (1 Sunday to 7 Saturday) in
			// ascending order, with j counting them. At least one bit must be set, which
			// saveRepetition checks before calling.
			int[] selected_day = {0,0,0,0,0,0,0};
			int j=0; 
			calendar.set(Calendar.YEAR, m_Year);
			calendar.set(Calendar.MONTH, m_Month - 1);
			calendar.set(Calendar.DATE, m_Day );	
			int calendar_dow = calendar.get(Calendar.DAY_OF_WEEK);
			
			for(int ii = 0; ii < DAYS_OF_WEEK_IN_HEXA.length; ii++)
			{ 
				if(DAYS_OF_WEEK_IN_HEXA[ii] == (DAYS_OF_WEEK_IN_HEXA[ii] & m_Repetition_DayofWeek)) 
				{ 
					selected_day[j] = ii+1;
					j++;
				} 
			}

			// Moves to the last chosen weekday on or after today. If today is Friday (6) and the
			// days are Monday (2) and Wednesday (4), then 4 < 6, so it adds 7 and then 4 - 6 = -2,
			// giving next week's Wednesday. If today is Wednesday with Monday and Friday chosen,
			// it gives this Friday.
			if(selected_day[j-1] < calendar_dow)
				calendar.add(Calendar.DATE, 7);
			calendar.add(Calendar.DATE, selected_day[j-1] - calendar_dow);  

			// The working date becomes that last weekday, which the end-date check below compares.
			m_Year = calendar.get(Calendar.YEAR);
			m_Month = calendar.get(Calendar.MONTH) + 1;
			m_Day = calendar.get(Calendar.DATE);
			
			// Steps back from the last chosen day to each earlier chosen day of that week and
			// keeps the first one not before today. In the Friday example, next week's Monday is
			// after today, so it becomes the start date. In the Wednesday example, this Monday is
			// before today and is skipped, and Friday is kept.
			for(int u = 0; u < j; u++)
			{
				calendar.add(Calendar.DATE, -(selected_day[j-1]-selected_day[u]));	
				int Year = calendar.get(Calendar.YEAR);
				int Month = calendar.get(Calendar.MONTH);
				int Day = calendar.get(Calendar.DATE);
		
				// Clears the builder and writes year, month and day; the parsed eight-digit
				// numbers compare in date order.
				sBuilder.delete(0, 8);sBuilder.append(Main.pad(Year)).append(Main.pad(Month+1)).append(Main.pad(Day)).toString();
				if(Integer.parseInt(sBuilder.toString()) >= Integer.parseInt(Today.toString()))
				{
					m_Repetition_StartDate = Long.parseLong(sBuilder.toString());
					break;
				}
				// Returns the calendar to the last chosen day before the next step back.
				calendar.add(Calendar.DATE, selected_day[j-1]-selected_day[u]);	
			}
		}
		else if (idx == REPETITION_EVERY_MONTH_DAY) 
		{	
			// Adds back the interval that saveRepetition subtracted and folds overflow into the
			// year. Month 14 gives (14 - 1) / 12 = 1 extra year and (14 - 1) % 12 + 1 = 2.
			m_Month = m_Month + m_Repetition_Time;
			if(m_Month > 12)
			{
				int Tempyear = (m_Month-1)/12;
				m_Month = (m_Month-1)%12+1;
				m_Year = m_Year + Tempyear;
			}
			// The candidate is the chosen day of that month; whether that day exists is checked
			// below.
			m_Day = m_Repetition_Day;
		} 
		else if (idx == REPETITION_EVERY_MONTH_WEEK)
		{
			m_Month = m_Month + m_Repetition_Time;
			if(m_Month > 12)
			{
				int Tempyear = (m_Month-1)/12;
				m_Month = (m_Month-1)%12+1;
				m_Year = m_Year + Tempyear;
			}
			// Finds the nth given weekday of the month. If the month starts later in the week than
			// the wanted weekday, that weekday first appears in calendar week 2, so the week index
			// is raised by one. For a month starting Wednesday and the second Monday (order 1,
			// tempWeek 2), 2 - 4 < 0 gives week 3, whose Monday is the 13th with Sunday-first
			// weeks.
			calendar.set(Calendar.YEAR, m_Year);
			calendar.set(Calendar.MONTH, m_Month - 1);
			calendar.set(Calendar.DATE, 1); 
			int calendar_day = calendar.get(Calendar.DAY_OF_WEEK);
			for(int ii = 0; ii < DAYS_OF_WEEK_IN_HEXA.length; ii++)
			{ 
				if(DAYS_OF_WEEK_IN_HEXA[ii] == (DAYS_OF_WEEK_IN_HEXA[ii] & m_Repetition_DayofWeek)) 
				{ 
					int tempWeek = m_Repetition_WeekOrder+1;
					if(ii + 1 - calendar_day < 0)    
						calendar.set(Calendar.WEEK_OF_MONTH ,  tempWeek+1);
					else
						calendar.set(Calendar.WEEK_OF_MONTH ,  tempWeek);
					// Set after DATE and WEEK_OF_MONTH, so the calendar resolves the date from
					// week and weekday; the result follows the locale's first day of the week.
					calendar.set(Calendar.DAY_OF_WEEK ,  ii + 1 );

					if(calendar.get(Calendar.WEEK_OF_MONTH) < tempWeek )
						calendar.add(Calendar.WEEK_OF_MONTH ,  -1);
					// The weekday spinner stores a single bit, so normally exactly one pass sets
					// m_Day; with more bits the last one would win.
					m_Day = calendar.get(Calendar.DATE);
				} 
			}
		}
		else if (idx == REPETITION_EVERY_YEAR_MONTH_DAY)
		{
			// For solar dates the candidate is the chosen month and day of the current year. For
			// lunar dates only the year changes, and the month and day stay today's.
			if(m_LunarDay == 0)
			{
				m_Year = m_Year + m_Repetition_Time;
				m_Month = m_Repetition_Month;
				m_Day = m_Repetition_Day;
			}
			else
			{
				m_Year = m_Year + m_Repetition_Time;
			}

		}
		else if (idx == REPETITION_EVERY_YEAR_MONTH_WEEK)
		{
			// Same nth-weekday lookup as the monthly case, in the chosen month of the current
			// year.
			m_Year = m_Year + m_Repetition_Time;
			m_Month = m_Repetition_Month;

			calendar.set(Calendar.YEAR, m_Year);
			calendar.set(Calendar.MONTH,m_Repetition_Month - 1);
			calendar.set(Calendar.DATE, 1); 
			int calendar_day = calendar.get(Calendar.DAY_OF_WEEK);
			for(int ii = 0; ii < DAYS_OF_WEEK_IN_HEXA.length; ii++)
			{ 
				if(DAYS_OF_WEEK_IN_HEXA[ii] == (DAYS_OF_WEEK_IN_HEXA[ii] & m_Repetition_DayofWeek)) 
				{ 
					int tempWeek = m_Repetition_WeekOrder+1;
					if(ii + 1 - calendar_day < 0)    
						calendar.set(Calendar.WEEK_OF_MONTH ,  tempWeek+1);
					else
						calendar.set(Calendar.WEEK_OF_MONTH ,  tempWeek);
					calendar.set(Calendar.DAY_OF_WEEK ,  ii + 1 );

					if(calendar.get(Calendar.WEEK_OF_MONTH) < tempWeek )
						calendar.add(Calendar.WEEK_OF_MONTH ,  -1);
					m_Day = calendar.get(Calendar.DATE);
				} 
			}
		}
		
		// February's length must be set for m_Year before the lookup. Day 29 in February of a
		// non-leap year gives 29 > 28 and fails, and day 31 in April fails against 30.
		getFebDays(m_Year);
		if(m_Day> m_DaysOfMonth[m_Month-1])
		{
			tosBuilder.append(getString(R.string.primary_input_date_error));
			Toast.makeText(getBaseContext(), tosBuilder.toString(), Toast.LENGTH_SHORT).show();	
			return false;
		}
		
		// With the length filters set in showRepetition, only the every-day count field, which
		// allows three digits, can exceed 99.
		if(m_Repetition_Time > 99)
		{
			if(idx == REPETITION_EVERY_DAY)	{	
				tosBuilder.append(getString(R.string.primary_repeat_every_day));
				Toast.makeText(getBaseContext(), tosBuilder.toString(), Toast.LENGTH_SHORT).show();	
				return false;
			}
			else if(idx == REPETITION_EVERY_WEEK)	{		
				tosBuilder.append(getString(R.string.primary_repeat_every_week));
				Toast.makeText(getBaseContext(), tosBuilder.toString(), Toast.LENGTH_SHORT).show();	
				return false;
			}
			else if(idx == REPETITION_EVERY_MONTH_DAY || idx == REPETITION_EVERY_MONTH_WEEK){	
				tosBuilder.append(getString(R.string.primary_repeat_every_month));
				Toast.makeText(getBaseContext(), tosBuilder.toString(), Toast.LENGTH_SHORT).show();	
				return false;
			}
			else if(idx == REPETITION_EVERY_YEAR_MONTH_DAY || idx == REPETITION_EVERY_YEAR_MONTH_WEEK){	
				tosBuilder.append(getString(R.string.primary_repeat_every_year));
				Toast.makeText(getBaseContext(), tosBuilder.toString(), Toast.LENGTH_SHORT).show();	
				return false;
			}
		}

		
		// Compared with the end date as numbers. For the weekly kind the compared date is the last
		// chosen weekday, not the start date found above.
		sBuilder.delete(0, 8);sBuilder.append(Main.pad(m_Year)).append(Main.pad(m_Month)).append(Main.pad(m_Day)).toString();
		if(Integer.parseInt(sBuilder.toString()) > m_Repetition_EndDate)
		{
			tosBuilder.append(getString(R.string.primary_repeat_enddate_error));
			Toast.makeText(getBaseContext(), tosBuilder.toString(), Toast.LENGTH_SHORT).show();	
			return false;	
		}
		else
		{
			// The weekly kind already set its start date in the loop.
			if(idx != REPETITION_EVERY_WEEK)
				m_Repetition_StartDate = Long.parseLong(sBuilder.toString());
		}
	
		return true;
	}
	
	/**
	 * Gregorian leap rule: divisible by 4, and not by 100 unless also by 400, so 2000 gives 29 and
	 * 1900 gives 28. It writes into the shared month table rather than returning a value.
	 */
	private void getFebDays(int iYear) 
	{
	    m_DaysOfMonth[1] = 28;
	    if (iYear % 4 == 0) 
	    {
	    	if (iYear % 100 != 0 || iYear % 400 == 0) 
	    	{
	    		m_DaysOfMonth[1] = 29;
	    	}
	    }
	}
	
	/**
	 * Recomputes m_Repetition_EndDate from the end-date flag. With the flag set it uses the picker
	 * fields and shows the date underlined. Without it the end is year 2050 with the working month
	 * and day, so it must be called after m_Month and m_Day hold the task date.
	 */
	private void setEndDate()
	{
		if(m_Repetition_Set_EndDate == 1)
		{
			// m_EndMonth is 0-based as DatePicker reports it, hence + 1 before the number is
			// built.
			m_Repetition_EndDate = Long.parseLong(m_EndYear+Main.pad(m_EndMonth+1)+Main.pad(m_EndDay));			
			
			Calendar calendar = Calendar.getInstance();
			// Calendar.set also takes a 0-based month, so the raw field is passed here.
			calendar.set(m_EndYear, m_EndMonth, m_EndDay);
			
			m_TextView_EndDate.setText(Html.fromHtml("<u>"+SystemDateFormat.dateString(m_ContextThis,calendar,SystemDateFormat.DateformatType.YMD) + "</u>")); 
		}
		else
			m_Repetition_EndDate = Long.parseLong("2050"+Main.pad(m_Month)+Main.pad(m_Day));			
	}
	
	/**
	 * Renders the panel for one kind, or the no-repeat panel for 0. It fills fields from the
	 * per-kind arrays and falls back to the task date's values when a slot is 0. A nonzero idx
	 * becomes m_Repetition_Idx before the switch, so the writes that setChecked and setSelection
	 * trigger land in this kind's slot. idx 0 leaves the kind unchanged.
	 */
	private void showRepetition(int idx)
	{
		if(m_Repetition_Set_EndDate == 0)
			m_TextView_EndDate.setVisibility(View.GONE);
		else
			m_TextView_EndDate.setVisibility(View.VISIBLE);
		
		LinearLayout LinearLayout_None = (LinearLayout) findViewById(R.id.primaryTaskRepetition_LinearLayout_None);
		LinearLayout LinearLayout_Repetition = (LinearLayout) findViewById(R.id.primaryTaskRepetition_LinearLayout);
		LinearLayout LinearLayout_EveryDay = (LinearLayout) findViewById(R.id.primaryTaskRepetition_LinearLayout_EveryDay);
		LinearLayout LinearLayout_EveryWeek = (LinearLayout) findViewById(R.id.primaryTaskRepetition_LinearLayout_EveryWeek);
		LinearLayout LinearLayout_EveryMonth = (LinearLayout) findViewById(R.id.primaryTaskRepetition_LinearLayout_EveryMonth);
		LinearLayout LinearLayout_EveryYear = (LinearLayout) findViewById(R.id.primaryTaskRepetition_LinearLayout_EveryYear);
		
			  // Kept in fields because the radio-button clicks in onClick toggle them later.
			  m_LinearLayout_EveryMonthDay = (LinearLayout) findViewById(R.id.primaryTaskRepetition_LinearLayout_EveryMonthDay);
			  m_LinearLayout_EveryMonthWeek = (LinearLayout) findViewById(R.id.primaryTaskRepetition_LinearLayout_EveryMonthWeek);
			  m_LinearLayout_EveryYearDay = (LinearLayout) findViewById(R.id.primaryTaskRepetition_LinearLayout_EveryYearDay);
			  m_LinearLayout_EveryYearWeek = (LinearLayout) findViewById(R.id.primaryTaskRepetition_LinearLayout_EveryYearWeek);
	
		// All four tabs are reset to the unselected colour, then each case highlights its own tab.
		m_Repetition_EveryDay.setBackgroundColor(Color.parseColor("#c2b9af"));
		m_Repetition_EveryWeek.setBackgroundColor(Color.parseColor("#c2b9af"));
		m_Repetition_EveryMonth.setBackgroundColor(Color.parseColor("#c2b9af"));
		m_Repetition_EveryYear.setBackgroundColor(Color.parseColor("#c2b9af"));
		
		if(idx == 0){
			LinearLayout_Repetition.setVisibility(View.INVISIBLE);
			LinearLayout_None.setVisibility(View.VISIBLE);		
			m_TextView_Repetition2.setText(getString(R.string.primary_no_repeat));	
		}
		else
		{
			LinearLayout_Repetition.setVisibility(View.VISIBLE);
			m_Repetition_Idx = idx;
			switch(m_Repetition_Idx)
			{
			case REPETITION_EVERY_DAY:
					m_EditText_Repetition = (EditText)findViewById(R.id.primaryTaskRepetition_EditText_EveryDay);
					
					LinearLayout_EveryDay.setVisibility(View.VISIBLE);
					LinearLayout_EveryWeek.setVisibility(View.GONE);
					LinearLayout_EveryMonth.setVisibility(View.GONE);
					LinearLayout_EveryYear.setVisibility(View.GONE);	
					m_Repetition_EveryDay.setBackgroundColor(Color.parseColor("#e1deda"));
					break;	
			case REPETITION_EVERY_WEEK:
					m_EditText_Repetition = (EditText)findViewById(R.id.primaryTaskRepetition_EditText_EveryWeek);
					
					LinearLayout_EveryDay.setVisibility(View.GONE);
					LinearLayout_EveryWeek.setVisibility(View.VISIBLE);
					LinearLayout_EveryMonth.setVisibility(View.GONE);
					LinearLayout_EveryYear.setVisibility(View.GONE);	
					m_Repetition_EveryWeek.setBackgroundColor(Color.parseColor("#e1deda"));
					
					// With no stored weekday bits, today's weekday box is checked and its listener
					// adds that bit. m_DayofWeek is 1-based, hence the - 1.
					if(m_Each_Repetition_DayOfWeek[m_Repetition_Idx] == 0)
					{
							m_CheckBoxs_DayOfWeek[m_DayofWeek-1].setChecked(true);
					}
					else
					{
						for(int i = 0; i < DAYS_OF_WEEK_IN_HEXA.length; i++)
						{
							if(DAYS_OF_WEEK_IN_HEXA[i] == (DAYS_OF_WEEK_IN_HEXA[i] & m_Each_Repetition_DayOfWeek[m_Repetition_Idx])) 
							{
								m_CheckBoxs_DayOfWeek[i].setChecked(true);
							} 
						}	
					}
					break;
			case REPETITION_EVERY_MONTH_DAY:				
			case REPETITION_EVERY_MONTH_WEEK:
					m_EditText_Repetition = (EditText)findViewById(R.id.primaryTaskRepetition_EditText_EveryMonth);
					m_EditText_Repetition_EveryYearMonthDay = (EditText)findViewById(R.id.primaryTaskRepetition_EditText_EveryMonthDay);
					// A stored day of 0 falls back to the task's day.
					if(m_Repetition_Day != 0) 
						m_EditText_Repetition_EveryYearMonthDay.setText(""+m_Repetition_Day);
					else
						m_EditText_Repetition_EveryYearMonthDay.setText(""+m_Day);
					
					LinearLayout_EveryDay.setVisibility(View.GONE);
					LinearLayout_EveryWeek.setVisibility(View.GONE);
					LinearLayout_EveryMonth.setVisibility(View.VISIBLE);
					LinearLayout_EveryYear.setVisibility(View.GONE);	
					m_Repetition_EveryMonth.setBackgroundColor(Color.parseColor("#e1deda"));
					
					if(m_Repetition_Idx == REPETITION_EVERY_MONTH_DAY)
					{
						m_LinearLayout_EveryMonthDay.setVisibility(View.VISIBLE);
						m_LinearLayout_EveryMonthWeek.setVisibility(View.GONE);
						m_RadioGroup_Month.check(R.id.primaryTaskRepetition_RadioButton_EveryMonthDay);
					}
					else if(m_Repetition_Idx == REPETITION_EVERY_MONTH_WEEK)
					{
						m_LinearLayout_EveryMonthDay.setVisibility(View.GONE);
						m_LinearLayout_EveryMonthWeek.setVisibility(View.VISIBLE);
						m_RadioGroup_Month.check(R.id.primaryTaskRepetition_RadioButton_EveryMonthWeek);
					}

					// A stored 0 is treated as unset and replaced by the task's week order,
					// converted to a 0-based spinner position.
					if(m_Each_Repetition_WeekOrder[m_Repetition_Idx] == 0)
					{	
						m_Spinner_EveryMonthWeekOrder.setSelection(m_WeekOrder-1);
					}
					else
					{
						m_Spinner_EveryMonthWeekOrder.setSelection(m_Each_Repetition_WeekOrder[m_Repetition_Idx]);
					}
					
					// Selects the position of a set bit; with several bits set, the highest index
					// wins.
					if(m_Each_Repetition_DayOfWeek[m_Repetition_Idx] == 0)
					{
						m_Spinner_EveryMonthWeekDay.setSelection(m_DayofWeek-1);
					}
					else
					{
						for(int i = 0; i < DAYS_OF_WEEK_IN_HEXA.length; i++)
						{
							if(DAYS_OF_WEEK_IN_HEXA[i] == (DAYS_OF_WEEK_IN_HEXA[i] & m_Each_Repetition_DayOfWeek[m_Repetition_Idx])) 
							{
								m_Spinner_EveryMonthWeekDay.setSelection(i);
							} 
						}
					}

					break;
			case REPETITION_EVERY_YEAR_MONTH_DAY:		
			case REPETITION_EVERY_YEAR_MONTH_WEEK:
					m_EditText_Repetition = (EditText)findViewById(R.id.primaryTaskRepetition_EditText_EveryYear);
					// Looked up again by the same id as in onCreate, so the adapter attached there
					// stays in place.
					m_Spinner_EveryYearMonth =(Spinner)findViewById(R.id.primaryTaskRepetition_EveryYearMonth_spinner);
					if(m_Repetition_Month > 0)
						m_Spinner_EveryYearMonth.setSelection(m_Repetition_Month-1);
					else
						m_Spinner_EveryYearMonth.setSelection(m_Month-1);
					
					LinearLayout_EveryDay.setVisibility(View.GONE);
					LinearLayout_EveryWeek.setVisibility(View.GONE);
					LinearLayout_EveryMonth.setVisibility(View.GONE);
					LinearLayout_EveryYear.setVisibility(View.VISIBLE);	
					m_Repetition_EveryYear.setBackgroundColor(Color.parseColor("#e1deda"));

					m_EditText_Repetition_EveryYearMonthDay = (EditText)findViewById(R.id.primaryTaskRepetition_EditText_EveryYearDay);
					if(m_Repetition_Day != 0) 
						m_EditText_Repetition_EveryYearMonthDay.setText(""+m_Repetition_Day);
					else
						m_EditText_Repetition_EveryYearMonthDay.setText(""+m_Day);
					
					if(m_Repetition_Idx == REPETITION_EVERY_YEAR_MONTH_DAY)
					{
						// Two digits are enough for a day of month.
						m_EditText_Repetition_EveryYearMonthDay.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
						m_LinearLayout_EveryYearDay.setVisibility(View.VISIBLE);
						m_LinearLayout_EveryYearWeek.setVisibility(View.GONE);
						m_RadioGroup_Year.check(R.id.primaryTaskRepetition_RadioButton_EveryYearDay);
					}
					else if(m_Repetition_Idx == REPETITION_EVERY_YEAR_MONTH_WEEK)
					{
						m_LinearLayout_EveryYearDay.setVisibility(View.GONE);
						m_LinearLayout_EveryYearWeek.setVisibility(View.VISIBLE);
						m_RadioGroup_Year.check(R.id.primaryTaskRepetition_RadioButton_EveryYearWeek);
					}

					if(m_Each_Repetition_WeekOrder[m_Repetition_Idx] == 0)
					{	
						m_Spinner_EveryYearWeekOrder.setSelection(m_WeekOrder-1);
					}
					else
					{
						m_Spinner_EveryYearWeekOrder.setSelection(m_Each_Repetition_WeekOrder[m_Repetition_Idx]);
					}
					
					if(m_Each_Repetition_DayOfWeek[m_Repetition_Idx] == 0)
					{
						m_Spinner_EveryYearWeekDay.setSelection(m_DayofWeek-1);
					}
					else
					{
						for(int i = 0; i < DAYS_OF_WEEK_IN_HEXA.length; i++)
						{
							if(DAYS_OF_WEEK_IN_HEXA[i] == (DAYS_OF_WEEK_IN_HEXA[i] & m_Each_Repetition_DayOfWeek[m_Repetition_Idx])) 
							{
								m_Spinner_EveryYearWeekDay.setSelection(i);
							} 
						}
					}
					
					// * 음력은 매년만 가능한다
					TextView TextView_Lunar_EveryYear = (TextView) findViewById(R.id.primaryTaskRepetition_TextView_Lunar_EveryYear);
					// For lunar tasks, or when m_Google is 1, the yearly date is fixed. The month
					// spinner and both sub-options are hidden, and a text shows the lunar month
					// and day, or the solar ones when m_Google is 1.
					if(m_LunarDay == 1 || (m_Google == 1)){
						LinearLayout LinearLayout_RadioGroup_EveryYear = (LinearLayout) findViewById(R.id.primaryTaskRepetition_LinearLayout_RadioGroup_EveryYear);
						
						LinearLayout_RadioGroup_EveryYear.setVisibility(View.GONE);
						m_Spinner_EveryYearMonth.setVisibility(View.GONE);
						m_LinearLayout_EveryYearDay.setVisibility(View.GONE);
						m_LinearLayout_EveryYearWeek.setVisibility(View.GONE);
						
						if(m_LunarDay == 1)
							TextView_Lunar_EveryYear.setText(getString(R.string.schedule_lunar_caledar_data5)+ m_LMonth + getString(R.string.schedule_lunar_caledar_data2) + m_LDay + getString(R.string.primary_lunarday_day));
						else if(m_Google == 1)
							TextView_Lunar_EveryYear.setText(m_Month + getString(R.string.schedule_lunar_caledar_data5)+ m_Day + getString(R.string.primary_lunarday_day));
						
						TextView_Lunar_EveryYear.setVisibility(View.VISIBLE);						
					}	
					else
					{
						TextView_Lunar_EveryYear.setVisibility(View.GONE);	
					}
					break;
			}
			
			// Kind 1 (every day) allows three digits in the count field, and every other kind
			// allows two.
			if(m_Repetition_Idx == 1)
				m_EditText_Repetition.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
			else
				m_EditText_Repetition.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
			
			// A stored count of 0 shows 1 as the default.
			if(m_Each_Repetition_Time[m_Repetition_Idx] != 0)
				m_EditText_Repetition.setText(""+m_Each_Repetition_Time[m_Repetition_Idx]);
			else
				m_EditText_Repetition.setText("1");	
		
			// Puts the cursor after the text.
			int strLen = m_EditText_Repetition.getText().toString().length();
			m_EditText_Repetition.setSelection(strLen);
		}
	}
	
		
	/**
	 * Loads state from the extras. With DBTABLE 0 it reads the repeat fields as given. Any other
	 * value also reads GOOGLE, cuts dates to their leading eight digits, and converts lunar tasks'
	 * solar date with LunarCalendar. It then derives the weekday, week order, picker end date,
	 * Today, default end date and per-kind slots. A null bundle only selects the every-day kind
	 * and leaves all other state as it was.
	 */
	private void initRepetition(Bundle intent_bundle)
	{
		if(intent_bundle == null)
		{
			 m_Repetition_Idx = REPETITION_EVERY_DAY;
		}
		else
		{	
			m_DBTable = intent_bundle.getInt("DBTABLE");	
			m_LunarDay = intent_bundle.getInt("LUNAR");
			if(m_DBTable == 0)
			{
				m_Repetition_Idx = intent_bundle.getInt("Repeat");				
				if(m_Repetition_Idx > REPETITION_NONE)
				{
					m_Repetition_Set_EndDate = intent_bundle.getInt("IsSetRepeatEndTime");
					m_Repetition_Time = intent_bundle.getInt("RepeatTime");
					m_Repetition_EndDate = intent_bundle.getLong("RepeatEndDate");	
					m_Repetition_DayofWeek = intent_bundle.getInt("RepeatDayOfWeek");
					m_Repetition_WeekOrder = intent_bundle.getInt("RepeatWeekOrder");
					m_Repetition_StartDate= Long.valueOf(intent_bundle.getLong("RepeatStartDate"));
					// Month of the start date, taken from digits 4-5 of its decimal form; the
					// start date must be in eight-digit year-month-day form.
					m_Repetition_Month = Integer.parseInt((String.valueOf(m_Repetition_StartDate)).substring(4, 6));
				}
				else
				{
					m_Repetition_Set_EndDate = 0;
					m_Repetition_Idx = REPETITION_EVERY_DAY;	
					m_Repetition_Time = 0;
					m_Repetition_Day = 0;
					m_Repetition_Month = 0;
					m_Repetition_EndDate = Long.parseLong("0");	
					m_Repetition_DayofWeek = 0;
					m_Repetition_WeekOrder = 0;
					m_Repetition_StartDate = 0L;
				}
			}
			else
			{
				m_Google = intent_bundle.getInt("GOOGLE");		
				if(m_LunarDay == 0)
				{
					m_Repetition_Idx = intent_bundle.getInt("Repeat");
					if(m_Repetition_Idx > REPETITION_NONE)
					{
						m_Repetition_Set_EndDate = intent_bundle.getInt("IsSetRepeatEndTime");
						m_Repetition_Time = intent_bundle.getInt("RepeatTime");
						// MONTH in the extras is 0-based, hence + 1.
						m_Repetition_Month = intent_bundle.getInt("MONTH",7) + 1;
						// A 0 date stays 0; otherwise the value is cut to its first eight decimal
						// digits.
						if(intent_bundle.getLong("RepeatEndDate") == 0)
							m_Repetition_EndDate = 0L;
						else
							m_Repetition_EndDate = Long.parseLong((intent_bundle.getLong("RepeatEndDate")+"").substring(0, 8));	
						m_Repetition_DayofWeek = intent_bundle.getInt("RepeatDayOfWeek");
						m_Repetition_WeekOrder = intent_bundle.getInt("RepeatWeekOrder");
						if(intent_bundle.getLong("RepeatStartDate") == 0)
							m_Repetition_StartDate = 0L;
						else
							m_Repetition_StartDate= Long.parseLong((intent_bundle.getLong("RepeatStartDate")+"").substring(0, 8));
					}
					else
					{
						m_Repetition_Set_EndDate = 0;
						m_Repetition_Idx = REPETITION_EVERY_DAY;	
						m_Repetition_Time = 0;
						// Without a saved repeat, the day and month come from the task date so the
						// monthly and yearly panels can show them.
						m_Repetition_Day = intent_bundle.getInt("DAY", 13);
						m_Repetition_Month = intent_bundle.getInt("MONTH",7) + 1;
						m_Repetition_EndDate = 0L;
						m_Repetition_DayofWeek = 0;
						m_Repetition_WeekOrder = 0;
						m_Repetition_StartDate = 0L;
					}
				}
				else
				{
					m_Repetition_Idx = intent_bundle.getInt("Repeat");		
					
					if(m_Repetition_Idx > REPETITION_NONE)
					{
						m_Year = intent_bundle.getInt("YEAR", 2010);
						m_Month = intent_bundle.getInt("MONTH", 7)+1;
						m_Day = intent_bundle.getInt("DAY", 13);
						
						// Converts the solar task date to lunar; only the year, month and day
						// fields of the result are used.
						LunarCalendar _LunarCaledar = new LunarCalendar();
						LunarCalendarData _LunarCaledarData = new LunarCalendarData();
						_LunarCaledarData =  _LunarCaledar.SolarToLunar(m_Year, m_Month,m_Day);
						
						m_LYear = _LunarCaledarData.m_YearLunar;
						m_LMonth = _LunarCaledarData.m_Month;
						m_LDay = _LunarCaledarData.m_Day;
						
						Log.e("LDWLDW","_LunarCaledarData.m_IsYoonDal"+_LunarCaledarData.m_IsYoonDal);
						
						m_Repetition_Time = intent_bundle.getInt("RepeatTime");		
						// The solar day is kept as the repeat day.
						m_Repetition_Day = m_Day;
						if(intent_bundle.getLong("RepeatEndDate") == 0)
							m_Repetition_EndDate = 0L;
						else
							m_Repetition_EndDate = Long.parseLong((intent_bundle.getLong("RepeatEndDate")+"").substring(0, 8));
						
						m_Repetition_DayofWeek = intent_bundle.getInt("RepeatDayOfWeek");
						m_Repetition_WeekOrder = intent_bundle.getInt("RepeatWeekOrder");
						if(intent_bundle.getLong("RepeatStartDate") == 0)
							m_Repetition_StartDate = 0L;
						else
							m_Repetition_StartDate= Long.parseLong((intent_bundle.getLong("RepeatStartDate")+"").substring(0, 8));
						m_Repetition_Month = Integer.parseInt((String.valueOf(m_Repetition_StartDate)).substring(4, 6));
					}
					else
					{
						m_Year = intent_bundle.getInt("YEAR", 2010);
						Log.e("LDWLDW","m_Year="+m_Year);
						m_Month = intent_bundle.getInt("MONTH", 7)+1;
						m_Day = intent_bundle.getInt("DAY", 13);

						LunarCalendar _LunarCaledar = new LunarCalendar();
						LunarCalendarData _LunarCaledarData = new LunarCalendarData();
						_LunarCaledarData = _LunarCaledar.SolarToLunar(m_Year, m_Month,m_Day);
		
						m_LYear = _LunarCaledarData.m_YearLunar;
						m_LMonth = _LunarCaledarData.m_Month;
						m_LDay = _LunarCaledarData.m_Day;
					
						Log.e("LDWLDW","m_LMonth="+m_LMonth+" m_LDay="+m_LDay);
						// A lunar task without a saved repeat defaults to yearly by day
						// (REPETITION_EVERY_YEAR_MONTH_DAY).
						m_Repetition_Idx = 5;	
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
			
			// With a saved end date, the picker fields come from its digits, with the month made
			// 0-based. The weekday and week order come from the start date, which must then also
			// be in eight-digit form.
			if(m_Repetition_EndDate != 0)
			{
				StringBuilder ssb =  new StringBuilder().append(m_Repetition_StartDate);
				StringBuilder tosb =  new StringBuilder().append(m_Repetition_EndDate);
				m_EndYear = Integer.parseInt(tosb.substring(0, 4));
				m_EndMonth = Integer.parseInt(tosb.substring(4, 6));
				m_EndDay = Integer.parseInt(tosb.substring(6, 8));		
				m_EndMonth = m_EndMonth-1;
			
				int ann = Integer.parseInt(ssb.substring(0, 4));
				int Month = Integer.parseInt(ssb.substring(4, 6));
				int mg = Integer.parseInt(ssb.substring(6, 8));
				Calendar Repe_calendar = (Calendar)Basecalendar.clone();

				Repe_calendar.set(Calendar.YEAR, ann);
				Repe_calendar.set(Calendar.MONTH, Month-1 );
				Repe_calendar.set(Calendar.DATE, mg );	
			
				m_DayofWeek = Repe_calendar.get(Calendar.DAY_OF_WEEK); 
				// WEEK_OF_MONTH counts calendar weeks, not occurrences. If the 1st falls later in
				// the week than this weekday, that weekday first appears in week 2, so one is
				// subtracted. In a month starting Wednesday with Sunday-first weeks, Monday the
				// 13th is in week 3 but is the second Monday, giving 2.
				m_WeekOrder = Repe_calendar.get(Calendar.WEEK_OF_MONTH) ;       		
				Repe_calendar.set(Calendar.DATE, 1);
				if(Repe_calendar.get(Calendar.DAY_OF_WEEK) > m_DayofWeek)
				{
					m_WeekOrder-=1;
				}
			}
			else
			{
		        // Without an end date, the task date (MONTH 0-based) gives the weekday and week
		        // order, and the picker starts on the following day.
		        Calendar Repe_calendar = (Calendar)Basecalendar.clone();
		        Repe_calendar.set(Calendar.YEAR, intent_bundle.getInt("YEAR", 2010));
		        Repe_calendar.set(Calendar.MONTH,intent_bundle.getInt("MONTH", 7) );
		        Repe_calendar.set(Calendar.DATE, intent_bundle.getInt("DAY", 13));        
		        m_DayofWeek = Repe_calendar.get(Calendar.DAY_OF_WEEK); 
		        m_WeekOrder = Repe_calendar.get(Calendar.WEEK_OF_MONTH) ;

		        // Adding one day rolls month and year as needed, so 31 December gives 1 January of
		        // the next year.
		        Repe_calendar.add(Calendar.DATE, 1 );
		        m_EndYear = Repe_calendar.get(Calendar.YEAR);
				m_EndMonth = Repe_calendar.get(Calendar.MONTH);
				m_EndDay = Repe_calendar.get(Calendar.DATE);
				
		        // Same week-order correction as the branch above, using the first day of the
		        // calendar's current month.
		        Repe_calendar.set(Calendar.DATE, 1);
		        if(Repe_calendar.get(Calendar.DAY_OF_WEEK) > m_DayofWeek)
		        {
		      	m_WeekOrder-=1;
		        }	
			}

			// The lunar branches already set the working date; for solar tasks it is read from the
			// extras here, with MONTH made 1-based.
			if(m_LunarDay == 0) {
				m_Year = intent_bundle.getInt("YEAR", 2010);
				m_Month = intent_bundle.getInt("MONTH", 7)+1;
				m_Day = intent_bundle.getInt("DAY", 13);		
			}

			// Every branch above leaves the kind at 1 or more, so with extras present the flipper
			// always moves to the repetition page and m_IsRepetitionView becomes false.
			if(m_Repetition_Idx > REPETITION_NONE){
				m_IsRepetitionView =  !m_IsRepetitionView;
		        m_ViewFlipper_Repetition.showNext();	
				m_TextView_Repetition.setText(getString(R.string.primaryTaskRepetition_EndDate));
				// Restores the month and year tab sub-modes that onClick reopens.
				if(m_Repetition_Idx == REPETITION_EVERY_MONTH_WEEK)
					m_EveryMonth = 4;
				else
					m_EveryMonth = 3;
				
				if(m_Repetition_Idx == REPETITION_EVERY_YEAR_MONTH_WEEK)
					m_EveryYear = 6;
				else
					m_EveryYear = 5;

				
				if(m_Repetition_Set_EndDate == 0)
				{
					// setChecked(false) on an unchecked box does not call the listener, so the
					// text is hidden here directly. setChecked(true) triggers onCheckedChanged,
					// which sets the flag and calls setEndDate.
					m_CheckBox.setChecked(false);
					m_TextView_EndDate.setVisibility(View.GONE);										
				}
				else
				{						
					m_CheckBox.setChecked(true);					
				}
			}
			
			// Built once, from the working date; for lunar tasks that is the solar date read from
			// the extras.
			Today.append(m_Year).append(Main.pad(m_Month)).append(Main.pad(m_Day));
			
			// Needs m_Month and m_Day set above for the default end date.
			setEndDate();
			
			// The arrays are static and may hold values from an earlier screen. Each is cleared
			// when the extras carry no value for it, before the loaded value goes into the current
			// kind's slot.
			if(m_Repetition_Time <= 0)
			{
				for(int i = 0 ; i < m_Each_Repetition_Time.length; i++)
					m_Each_Repetition_Time[i] = 0;
			}
			if(m_Repetition_DayofWeek <= 0)
			{
				for(int i = 0 ; i < m_Each_Repetition_DayOfWeek.length; i++)
					m_Each_Repetition_DayOfWeek[i] = 0;	
			}
			// Week order arrives 1-based, so a loaded 1 or less clears the array; the slot then
			// gets value - 1 as a 0-based position.
			if(m_Repetition_WeekOrder-1 <= 0)
			{
				for(int i = 0 ; i < m_Each_Repetition_WeekOrder.length; i++)
					m_Each_Repetition_WeekOrder[i] = 0;
			}
			
			m_Each_Repetition_Time[m_Repetition_Idx] = m_Repetition_Time;	
			m_Each_Repetition_DayOfWeek[m_Repetition_Idx] = m_Repetition_DayofWeek;	
			m_Each_Repetition_WeekOrder[m_Repetition_Idx] = m_Repetition_WeekOrder-1;	
		}
	}
	
    /**
     * DatePicker reports a 0-based month, the same convention as m_EndMonth, so the values are
     * stored as given and setEndDate rebuilds the end date.
     */
    private DatePickerDialog.OnDateSetListener m_OnEndDateSetListener = 
    	new DatePickerDialog.OnDateSetListener()  
    {
		public void onDateSet(DatePicker view, int year, int month, int day) {
            m_EndYear = year;
            m_EndMonth = month;
            m_EndDay = day;
            setEndDate();
		}
    };
    
	/**
	 * Reached through showDialog. The Activity keeps the dialog it creates, so the starting date
	 * comes from the m_End fields at the first request.
	 */
	@Override
	protected Dialog onCreateDialog(int id) { 
	    switch (id) {
	    case END_DATE_DIALOG_ID:
	    	return new DatePickerDialog(this, m_OnEndDateSetListener, m_EndYear, m_EndMonth, m_EndDay);
	    }
	    return null;
	}

	/**
	 * Handles two roles by view id. On the repetition area, ACTION_DOWN records x, and ACTION_UP
	 * picks the animation from the swipe direction, flips the page and renders either the current
	 * kind or the no-repeat panel. On the buttons, ACTION_UP runs Confirm, Cancel or Delete. It
	 * returns true for every event, so all are consumed.
	 */
	public boolean onTouch(View v, MotionEvent event) 
	{
		if(v.getId() == R.id.primaryTaskRepetition_LinearLayout_Repetition)
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN)				
				m_XAtDown = event.getX();
			else if(event.getAction() == MotionEvent.ACTION_UP){				
				m_XAtUp = event.getX();
				// A leftward move picks the push-left animation pair and a rightward one the
				// push-right pair; equal x keeps the previous pair but still flips.
				if(m_XAtUp < m_XAtDown){
					m_ViewFlipper_Repetition.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
					m_ViewFlipper_Repetition.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
				}
				else if(m_XAtUp > m_XAtDown){
					m_ViewFlipper_Repetition.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
					m_ViewFlipper_Repetition.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
				}	
				m_ViewFlipper_Repetition.showNext();
				m_IsRepetitionView =  !m_IsRepetitionView;

				if(m_IsRepetitionView == false){
					// Showing the repetition page with no kind chosen starts from every day, or
					// from yearly by day for lunar tasks, which showRepetition then records as the
					// kind.
					if(m_Repetition_Idx == REPETITION_NONE){
						m_Repetition_Idx = REPETITION_EVERY_DAY;	
						if(m_LunarDay == 0)
							showRepetition(REPETITION_EVERY_DAY);
						else
							showRepetition(REPETITION_EVERY_YEAR_MONTH_DAY); //음력경우					
					}
					else
						showRepetition(m_Repetition_Idx);
					
					m_TextView_Repetition.setText(getString(R.string.primaryTaskRepetition_EndDate));	
				}	
				else{
					// Returning to the no-repeat page leaves m_Repetition_Idx as it was;
					// saveRepetition ignores it while m_IsRepetitionView is true.
					showRepetition(REPETITION_NONE);
					m_TextView_Repetition.setText(getString(R.string.primary_no_repeat));										
				}
			}
		}	
		else
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN)
				changeImageAsFocused(v.getId());
			else if(event.getAction() == MotionEvent.ACTION_MOVE)
				changeImageAsUnFocused(0);
			else if(event.getAction() == MotionEvent.ACTION_UP)
			{
				changeImageAsUnFocused(v.getId());
				switch(v.getId())
				{
				case R.id.primaryTaskRepetition_ImageView_Confirm:
						// Monthly and shorter kinds, and an empty count, go straight to
						// saveRepetition, which reports the empty count. A yearly count above 30
						// is capped at 30 with a message while the screen stays open, so a second
						// Confirm is needed.
						if(m_Repetition_Idx < REPETITION_EVERY_YEAR_MONTH_DAY || m_EditText_Repetition.getText().length() == 0)
							saveRepetition();
						else{
							int YearC = Integer.parseInt(m_EditText_Repetition.getText().toString());
							if(YearC > 30){
								Toast.makeText(getBaseContext(), getString(R.string.primary_repeat_upto_30years), Toast.LENGTH_SHORT).show();
								m_EditText_Repetition.setText("30");
							}
							else
								saveRepetition();
						}
						break;
				case R.id.primaryTaskRepetition_ImageView_Cancle:
						// Finishes without setResult, so the caller gets the default canceled
						// result.
						finish();
						break;		
				case R.id.scheduleRegistration_ImageView_Delete:
						// Marks the no-repeat state and shows its panel without flipping the page;
						// a following Confirm returns an empty result bundle.
						m_IsRepetitionView = true;
						showRepetition(REPETITION_NONE);
						break;
				}
			}
		}
		return true;
	}
	
	/**
	 * Validates the current kind's inputs, finds the first occurrence through checkEndDate, shows
	 * a summary toast and returns the values as extras with RESULT_OK. On the no-repeat page it
	 * skips all of that and returns an empty bundle. Any failed check shows a toast and returns,
	 * leaving the screen open.
	 */
	private void saveRepetition() 
	{
		Bundle bundle = new Bundle(); 
		StringBuilder stringBuilder = new StringBuilder(); 
		
		if(m_IsRepetitionView == false)
		{ 
			if(m_EditText_Repetition.getText().length() == 0)
			{
				Toast.makeText(getBaseContext(), getString(R.string.primary_input_repeat_date), Toast.LENGTH_SHORT).show();	
				return;
			}
			else
				m_Repetition_Time = Integer.parseInt(m_EditText_Repetition.getText().toString());
			if(m_Repetition_Time == 0)
			{
				Toast.makeText(getBaseContext(), getString(R.string.primary_input_repeat_date), Toast.LENGTH_SHORT).show();	
				return;
			}
			if(m_Repetition_Idx == REPETITION_EVERY_MONTH_DAY || m_Repetition_Idx == REPETITION_EVERY_YEAR_MONTH_DAY)
			{
				if(m_EditText_Repetition_EveryYearMonthDay.getText().length() == 0)
				{
					Toast.makeText(getBaseContext(), getString(R.string.primary_input_repeat_date), Toast.LENGTH_SHORT).show();	
					return;
				}
				else
					m_Repetition_Day = Integer.parseInt(m_EditText_Repetition_EveryYearMonthDay.getText().toString());
				
				if(m_Repetition_Day == 0)
				{
					Toast.makeText(getBaseContext(), getString(R.string.primary_input_repeat_date), Toast.LENGTH_SHORT).show();	
					return;
				}
			}
			if(m_Repetition_Idx == REPETITION_EVERY_WEEK)
			{
				// A weekly repeat needs at least one weekday bit, which checkEndDate relies on.
				if(m_Each_Repetition_DayOfWeek[m_Repetition_Idx] == 0)
				{
					Toast.makeText(getBaseContext(), getString(R.string.primary_select_day), Toast.LENGTH_SHORT).show();	
					return;
				}	
			}

			// Copies this kind's choices out of the per-kind arrays; the week order stays 0-based
			// until it is written out.
			m_Repetition_DayofWeek = m_Each_Repetition_DayOfWeek[m_Repetition_Idx];
			m_Repetition_WeekOrder = m_Each_Repetition_WeekOrder[m_Repetition_Idx];

			// Resets the working date from Today, because an earlier failed attempt may have left
			// a candidate date in these fields.
			m_Year = Integer.parseInt(Today.substring(0,4));
			m_Month = Integer.parseInt(Today.substring(4,6));
			m_Day = Integer.parseInt(Today.substring(6,8));
		
			// Moves back one interval so that checkEndDate, which adds m_Repetition_Time, first
			// tries the current year or month. For a monthly repeat every 2 months in March, the
			// month becomes 1 and checkEndDate makes it 3 again.
			if(m_Repetition_Idx == REPETITION_EVERY_YEAR_MONTH_DAY || m_Repetition_Idx == REPETITION_EVERY_YEAR_MONTH_WEEK)
				m_Year -= m_Repetition_Time;
			if(m_Repetition_Idx == REPETITION_EVERY_MONTH_DAY || m_Repetition_Idx == REPETITION_EVERY_MONTH_WEEK)
				m_Month -= m_Repetition_Time;
			
			// If the first candidate lies before today, checkEndDate runs again from that
			// candidate and moves one interval further. For monthly on day 5, every 1 month, today
			// 20 March: the first candidate is 5 March, which is before today, and the second call
			// gives 5 April as the start. Daily and weekly candidates are never before today, so
			// the && stops after the first call.
			if(checkEndDate(m_Repetition_Idx) == false)
			{
				return;
			}
			else if(m_Repetition_StartDate < Integer.parseInt(Today.toString()) && checkEndDate(m_Repetition_Idx) == false)
			{
				return;
			}
			// Builds the readable summary for the toast from string resources.
			if(m_Repetition_Idx == REPETITION_NONE)	
			{
				stringBuilder.append(m_Repetition_Time + getString(R.string.primaryTaskRepetition_None));
			}
			else if(m_Repetition_Idx == REPETITION_EVERY_DAY)	
			{
				stringBuilder.append(m_Repetition_Time+ getString(R.string.primaryTaskRepetition_EveryDay_str1));
			}
			else if(m_Repetition_Idx == REPETITION_EVERY_WEEK)	
			{
				stringBuilder.append(m_Repetition_Time+ getString(R.string.primaryTaskRepetition_EveryWeek_str2));
            	// Appends the name of each set weekday, Sunday first.
            	for(int ii = 0; ii < DAYS_OF_WEEK_IN_HEXA.length; ii++){ 
            		if(DAYS_OF_WEEK_IN_HEXA[ii] == (DAYS_OF_WEEK_IN_HEXA[ii] & m_Repetition_DayofWeek)) { 
            			stringBuilder.append(DAYS_OF_WEEK[ii+1-1]);
            		} 
            	}
            	stringBuilder.append(getString(R.string.primaryTaskRepetition_EveryWeek_str3));
			}
			else if(m_Repetition_Idx == REPETITION_EVERY_MONTH_DAY)	
			{
				stringBuilder.append(m_Repetition_Time+ getString(R.string.primaryTaskRepetition_EveryMonth_str3)+m_Repetition_Day+ getString(R.string.primaryTaskRepetition_EveryDay_str2));
			}
			else if(m_Repetition_Idx == REPETITION_EVERY_MONTH_WEEK)	
			{
				// WEEK_ORDER is indexed by the 0-based order; getDayOfWeekName needs a single-bit
				// value.
				stringBuilder.append(m_Repetition_Time+ getString(R.string.primaryTaskRepetition_EveryMonth_str3)+WEEK_ORDER[m_Repetition_WeekOrder]+"주 "+getDayOfWeekName(m_Repetition_DayofWeek)+ getString(R.string.primaryTaskRepetition_EveryWeek_str3)); 
			}
			else if(m_Repetition_Idx == REPETITION_EVERY_YEAR_MONTH_DAY)	
			{
				if(m_LunarDay == 0)
				{
					stringBuilder.append(m_Repetition_Time+ getString(R.string.primaryTaskRepetition_EveryYear_str1)+m_Repetition_Month+ getString(R.string.primaryTaskRepetition_EveryMonth_str4)+m_Repetition_Day+ getString(R.string.primaryTaskRepetition_EveryDay_str2));
				}
				else
				{
					// Lunar yearly repeats show the lunar month and day.
					stringBuilder.append(m_Repetition_Time+ getString(R.string.primaryTaskRepetition_EveryYear_str3) + m_LMonth+ getString(R.string.primaryTaskRepetition_EveryMonth_str4) + m_LDay +getString(R.string.primaryTaskRepetition_EveryDay_str2));
				}
			}
			else if(m_Repetition_Idx == REPETITION_EVERY_YEAR_MONTH_WEEK)
			{
				stringBuilder.append(m_Repetition_Time+ getString(R.string.primaryTaskRepetition_EveryYear_str1)+m_Repetition_Month+ getString(R.string.primaryTaskRepetition_EveryMonth_str4)+WEEK_ORDER[m_Repetition_WeekOrder]+"주 "+getDayOfWeekName(m_Repetition_DayofWeek)+ getString(R.string.primaryTaskRepetition_EveryWeek_str3));
			}
			
			stringBuilder.append(getString(R.string.primaryTaskRepetition_message));
			// Both DBTABLE layouts receive the same keys and values.
			if(m_DBTable == 0)
			{
				bundle.putInt("IsSetRepeatEndTime", m_Repetition_Set_EndDate);
				bundle.putInt("Repeat", m_Repetition_Idx);	
				bundle.putInt("RepeatDayOfWeek", m_Repetition_DayofWeek);
				bundle.putInt("RepeatTime", m_Repetition_Time);
				// Week order goes out 1-based, matching what initRepetition reads.
				bundle.putInt("RepeatWeekOrder", m_Repetition_WeekOrder+1);
				bundle.putLong("RepeatEndDate", m_Repetition_EndDate);
				bundle.putLong("RepeatStartDate", m_Repetition_StartDate);
		
			}
			else
			{
				bundle.putInt("IsSetRepeatEndTime", m_Repetition_Set_EndDate);
				bundle.putInt("Repeat", m_Repetition_Idx);	
				bundle.putInt("RepeatDayOfWeek", m_Repetition_DayofWeek);
				bundle.putInt("RepeatTime", m_Repetition_Time);
				bundle.putInt("RepeatWeekOrder", m_Repetition_WeekOrder+1);
				bundle.putLong("RepeatEndDate", m_Repetition_EndDate);
				bundle.putLong("RepeatStartDate", m_Repetition_StartDate);
			}
			
			Toast.makeText(getBaseContext(), stringBuilder.toString(), Toast.LENGTH_SHORT).show();	
		} 
		
		// Reached on success and on the no-repeat page, where the bundle is empty.
		Intent intent = new Intent(); 
	    intent.putExtras(bundle); 
	    setResult(RESULT_OK, intent); 
	    finish(); 
	} 
	
	/**
	 * For the end-date box, updates the flag and visibility, rebuilds the end date and returns.
	 * For a weekday box, maps it to index 0 (Sunday) to 6 (Saturday) and sets or toggles that bit
	 * in the current kind's slot. Checking Monday then Friday in an empty weekly slot gives 0 | 32
	 * | 2 = 34, and unchecking Monday gives 34 ^ 32 = 2.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		// Only the end-date box and the seven weekday boxes are registered, so this default is
		// either replaced or, for the end-date box, never used.
		int idx = 0;
		
		switch(buttonView.getId())
		{
			case R.id.primaryTaskRepetition_CheckBox:
				if(isChecked) {	
					m_Repetition_Set_EndDate = 1;
					m_TextView_EndDate.setVisibility(View.VISIBLE);
				}
				else {
					m_Repetition_Set_EndDate = 0;
					m_TextView_EndDate.setVisibility(View.GONE);
				}
				setEndDate(); 
				break;
			case R.id.primaryTaskRepetition_CheckBox_EveryWeek_Sun:
				idx = 0;
				break;
			case R.id.primaryTaskRepetition_CheckBox_EveryWeek_Mon:
				idx = 1;
				break;
			case R.id.primaryTaskRepetition_CheckBox_EveryWeek_Tue:
				idx = 2;
				break;
			case R.id.primaryTaskRepetition_CheckBox_EveryWeek_Wed:
				idx = 3;
				break;
			case R.id.primaryTaskRepetition_CheckBox_EveryWeek_Thu:
				idx = 4;
				break;
			case R.id.primaryTaskRepetition_CheckBox_EveryWeek_Fri:
				idx = 5;
				break;
			case R.id.primaryTaskRepetition_CheckBox_EveryWeek_Sat:
				idx = 6;
				break;
		}
		
		if(buttonView.getId() == R.id.primaryTaskRepetition_CheckBox)
			return;
		
		// XOR clears the bit when it is set; on a bit that is not set it would set it instead.
		if(isChecked)
			m_Each_Repetition_DayOfWeek[m_Repetition_Idx] = m_Each_Repetition_DayOfWeek[m_Repetition_Idx] |  DAYS_OF_WEEK_IN_HEXA[idx];	
		else
			m_Each_Repetition_DayOfWeek[m_Repetition_Idx] = m_Each_Repetition_DayOfWeek[m_Repetition_Idx] ^ DAYS_OF_WEEK_IN_HEXA[idx];	
	}

	/**
	 * Handles tab switches, the month and year sub-mode radio buttons and the end-date text. The
	 * day, week and month tabs are refused with a toast for lunar tasks, while the year tab is
	 * always allowed. The radio buttons change the kind and sub-panel without calling
	 * showRepetition, so the count field and its filter stay those of the tab, which both
	 * sub-modes share.
	 */
	public void onClick(View v) {

		switch(v.getId())
		{
			case R.id.primaryTaskRepetition_TextView_EveryDay:
				if(m_LunarDay == 1)
					Toast.makeText(v.getContext(),getString(R.string.primary_lunarday_warning), Toast.LENGTH_SHORT).show();
				else
					showRepetition(REPETITION_EVERY_DAY);
				break;
			case R.id.primaryTaskRepetition_TextView_EveryWeek:
				if(m_LunarDay == 1)
					Toast.makeText(v.getContext(),getString(R.string.primary_lunarday_warning), Toast.LENGTH_SHORT).show();
				else
					showRepetition(REPETITION_EVERY_WEEK);
				break;
			case R.id.primaryTaskRepetition_TextView_EveryMonth:
				if(m_LunarDay == 1)
					Toast.makeText(v.getContext(),getString(R.string.primary_lunarday_warning), Toast.LENGTH_SHORT).show();
				else{
					// Reopens the sub-mode last used on the month tab.
					if(m_EveryMonth == 4){
						showRepetition(REPETITION_EVERY_MONTH_WEEK);
						m_RadioGroup_Month.check(R.id.primaryTaskRepetition_RadioButton_EveryMonthWeek);
					}
					else{
						showRepetition(REPETITION_EVERY_MONTH_DAY);
						m_RadioGroup_Month.check(R.id.primaryTaskRepetition_RadioButton_EveryMonthDay);
					}
				}
				break;
			case R.id.primaryTaskRepetition_TextView_EveryYear:
				if(m_EveryYear == 6){
					m_RadioGroup_Year.check(R.id.primaryTaskRepetition_RadioButton_EveryYearWeek);
					showRepetition(REPETITION_EVERY_YEAR_MONTH_WEEK);
				}
				else{
					m_RadioGroup_Year.check(R.id.primaryTaskRepetition_RadioButton_EveryYearDay);
					showRepetition(REPETITION_EVERY_YEAR_MONTH_DAY);
				}
				break;
			case R.id.primaryTaskRepetition_RadioButton_EveryMonthDay:
			    m_LinearLayout_EveryMonthDay.setVisibility(View.VISIBLE);
			    m_LinearLayout_EveryMonthWeek.setVisibility(View.GONE);
			    m_Repetition_Idx = REPETITION_EVERY_MONTH_DAY;
			    m_EveryMonth = 3;
			    break;
			case R.id.primaryTaskRepetition_RadioButton_EveryMonthWeek:
			    m_LinearLayout_EveryMonthDay.setVisibility(View.GONE);
			    m_LinearLayout_EveryMonthWeek.setVisibility(View.VISIBLE);
			    m_Repetition_Idx = REPETITION_EVERY_MONTH_WEEK;
			    m_EveryMonth = 4;
			    break;
			case R.id.primaryTaskRepetition_RadioButton_EveryYearDay:
			    m_LinearLayout_EveryYearDay.setVisibility(View.VISIBLE);
			    m_LinearLayout_EveryYearWeek.setVisibility(View.GONE);
				m_Repetition_Idx = REPETITION_EVERY_YEAR_MONTH_DAY;		
				m_EveryYear = 5;	
			    break;
			case R.id.primaryTaskRepetition_RadioButton_EveryYearWeek:
			    m_LinearLayout_EveryYearDay.setVisibility(View.GONE);
			    m_LinearLayout_EveryYearWeek.setVisibility(View.VISIBLE);
				m_Repetition_Idx = REPETITION_EVERY_YEAR_MONTH_WEEK;
				m_EveryYear = 6;
			    break;
			case R.id.primaryTaskRepetition_TextView_EndDate:
				// Opens the DatePickerDialog built in onCreateDialog.
				showDialog(END_DATE_DIALOG_ID);
				break;
		}
	}
	
	
	/**
	 * Stores spinner choices for the current kind. The yearly month becomes 1-12, the week order
	 * its 0-based position, and the weekday the single bit for its position, replacing any earlier
	 * bits in the slot. The slot is chosen by m_Repetition_Idx at call time, so a selection made
	 * while another kind is current lands in that kind's slot.
	 */
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) 
	{
		switch(parent.getId())
		{
			case R.id.primaryTaskRepetition_EveryYearMonth_spinner:
						m_Repetition_Month = position+1;
						break;
			case R.id.primaryTaskRepetition_Spinner_EveryMonthWeekOrder:
			case R.id.primaryTaskRepetition_Spinner_EveryYearWeekOrder:
						m_Each_Repetition_WeekOrder[m_Repetition_Idx] = position;							
						break;
			case R.id.primaryTaskRepetition_Spinner_EveryMonthWeekDay:
			case R.id.primaryTaskRepetition_Spinner_EveryYearWeekDay:
						m_Each_Repetition_DayOfWeek[m_Repetition_Idx] = DAYS_OF_WEEK_IN_HEXA[position];	
						break;
		}
	}
	
	/**
	 * Returns the name whose bit equals the whole value, so only a single-bit value matches; for 0
	 * or several bits it returns null.
	 */
	private String getDayOfWeekName(int DayofWeek){
		String DayName = null;
		for(int ii = 0; ii < DAYS_OF_WEEK_IN_HEXA.length; ii++){ 
			if(DAYS_OF_WEEK_IN_HEXA[ii] == DayofWeek) { 
				DayName = DAYS_OF_WEEK[ii+1-1];
			} 
		}
		return DayName;
	}
	
	/**
	 * A spinner losing its selection leaves the stored choices unchanged.
	 */
	public void onNothingSelected(AdapterView<?> arg0) { }
	

	private void changeImageAsFocused(int id)
	{
	}

	private void changeImageAsUnFocused(int id)
	{	
	}
}
