package com.weltelor.fpactivity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.manager.db.ScheduleManager;

import java.util.ArrayList;
import java.util.Calendar;

public class Schedule extends BaseActivity
                         implements
                                    CalendarsColumns,
                                    EventsColumns,
                                    View.OnTouchListener,
                                    View.OnClickListener
{   
	final private int SDK_VERSION			= Build.VERSION.SDK_INT;

	/**
	 * The field initializer runs at construction, so this always refers to the activity itself.
	 */
	private Context          m_Context				= this;

	private TextView         m_Calendar_info		= null;
	
	private int m_Count_Holiday					= 0;
	private String[]         m_Phonedatakey		= null;
	private Long[]           m_RowIds			= null;
	private String[]         m_Phonedatakey_Allday = null;
	private Long[]           m_RowIds_Allday	= null;
	
	private DBAdapter        m_DBAdapter_Schedule;
	
	private int mButtonindex					=-1;
	
	private LinearLayout     m_MainLayout;
	private TextView         m_TextView_ScheduleView;
	private TextView         m_Schedule_TextView_ScheduleView;
	private ImageView        m_schedule_icon_view;
	private LinearLayout     m_HorizontalScrollView_IconMenu;
	
	private TextView         m_ImageView_FingerTrace;
	
	private int              m_ScreenTableHeight;	
	/**
	 * Static fields are shared by every Schedule instance and keep their value when the activity
	 * is recreated.
	 */
	private static int       m_SelectedDialogItem				= 0;
	private int m_ScheduleTableCnt								= 0;
	
	
	private int m_ScheduleListCnt = 0;
	
	private RelativeLayout   m_RelativeLayout_Schedule;
	private int              m_CurrentTag;
	private float            m_YAtDown;
	private float            m_StartY;
	//ScheduleDB에서 받아오는 데이터를 넣기위한 변수들.
	private ScheduleManager         m_Schedule_DB[];

	//timetable모드인지 list모드인지 구분
	public static boolean    m_IsTimeTableView = true;
	private static float     density;

	private               ViewFlipper   m_ViewFlipper_Schedule;

	
	private LinearLayout schedule_google_cal_button = null;
	private LinearLayout schedule_sms_button = null;
	private LinearLayout schedule_plog_button = null;
	private LinearLayout schedule_primarytask_button = null;
	private LinearLayout schedule_majortask_button = null;
	private LinearLayout schedule_ImageView_DeleteIcon = null;

	private TextView tDate = null;
	private TextView tDay = null;
	
	private ListView m_ListView_Schedule = null;
	private ListView m_ListView_Schedule_Allday = null;
	ArrayList<ScheduleManager>  arraylist=null;
	private ScrollView m_ScrollView_Schedule = null;
	
	private LinearLayout m_Linearlayout_Allday = null;
	
	private ScheduleMultiAdapter			m_ScheduleMultiAdapter = null;
	private ScheduleMultiAdapter_Allday			m_ScheduleMultiAdapter_Allday = null;
	
	private LinearLayout m_LinearLayout_calendarbutton;
	private LinearLayout m_LinearLayout_homebutton;
	private LinearLayout m_LinearLayout_registbutton;

	private TextView[] m_Button_Schedule = null;
	private LinearLayout[]	 m_button_layout= null;
	private float            m_XAtDown;
	private float            m_YAtUp;
	
	private float            m_XAtUp;
	private CountDownTimer         m_CountDownTimer;
	private boolean                m_bCountDownTimer;
	private ArrayList<ScheduleListItem> m_ArrayList_ScheduleItem;
	private ArrayList<ScheduleListItem_Allday> m_ArrayList_ScheduleItem_Allday;
	
	private TextView  fullscreenmode_titleday;
	//날짜
	private int m_Month = 0;
	private int m_DayOfWeek = 0;
	private int m_Day	= 0;
	private int m_time			= 0;
	private int m_Year = 0;
	
	private ScheduleRepeat        m_ScheduleRepeat;


	private int DBScheduleCnt = 0;
	private int Allday_List_View = 0;
	
	
	private View.OnLongClickListener m_OnButtonLongClickListener = new View.OnLongClickListener()
	{
		// Consumes the long press and records which button's tag it came from.
		public boolean onLongClick(View v)
		{
			m_IsButtonMoving = true;

			m_CurrentTag = Integer.parseInt((String)(v.getTag()));
			
			return true;
		}
	};
	
	private boolean          m_IsButton_ActionDown;

	private View.OnTouchListener m_OnButtonTouchListener = new View.OnTouchListener()
	{
		public boolean onTouch( View v, MotionEvent e )
		{		  
			m_CurrentTag = Integer.parseInt((String)(v.getTag()));
			// Finds the layout whose tag equals the touched view's tag. m_button_layout must hold
			// at least m_ScheduleTableCnt entries, and every tag must be a String of decimal
			// digits, or parseInt and the cast throw.
			for(int i =0; i < m_ScheduleTableCnt; i++)			
			{				
				if(Integer.parseInt((String)(m_button_layout[i].getTag())) == m_CurrentTag)
				{
					mButtonindex = i;
				}
			}

			// mButtonindex starts at -1 and is not reset on each touch, so this guard only turns a
			// touch away before any layout tag has ever matched.
			if(mButtonindex == -1) 
				return false;

			if(e.getAction() == MotionEvent.ACTION_DOWN)
			{
				m_button_layout[mButtonindex].setBackgroundResource(R.drawable.schedule_time_bg_orange);
				// Alpha 200 of 255 leaves the pressed highlight slightly translucent. ACTION_UP
				// switches back to the blue drawable.
				m_button_layout[mButtonindex].getBackground().setAlpha(200);
				// Padding is set again after each background change, because setting a background
				// resource can replace the view's padding with the drawable's.
				m_button_layout[mButtonindex].setPadding(10, 10,10,0);
				m_YAtDown  = e.getY();
				m_IsButton_ActionDown = true;
			}
			else if(e.getAction() == MotionEvent.ACTION_UP)
			{
				m_button_layout[mButtonindex].setBackgroundResource(R.drawable.schedule_time_bg_blue);
				m_button_layout[mButtonindex].setPadding(10, 10,10,0);
				m_YAtUp    = e.getY();         
				m_IsButtonMoving = false;
				m_IsButton_ActionDown = false;  

				Intent intent=new Intent(Schedule.this,ScheduleRegistration.class);
				
				
				// m_CurrentTag is used directly as an index into m_Schedule_DB, so a button's tag
				// must be a valid array position there, not just a match for a layout.
				if(m_Schedule_DB[m_CurrentTag].isGoogleCalendar == false)
				{
					// A local entry opens for editing unless its AccessLevel is 200. A Google
					// entry opens only when its AccessLevel is exactly 700.
					if(m_Schedule_DB[m_CurrentTag].AccessLevel == 200)
					{
						Toast.makeText(m_Context, getString(R.string.disable_edit), Toast.LENGTH_SHORT).show();	
					}
					else
					{
						// Repeating entries go through the edit dialog first. Only a single entry
						// opens the editor straight away with the intent built above.
						if(m_Schedule_DB[m_CurrentTag].Repeat > 0) // 일정이 반복일 때
						{			
							onCreateDialog(EDIT_DIALOG,m_CurrentTag);  //반복설정된  PLANNER고유의 일정		
						}
						else
						{
							intent.putExtra("CALENDAR", "Franklin Planner");
							intent.putExtra("_id",  m_Schedule_DB[m_CurrentTag].ID);
							intent.putExtra("GUIDKey", m_Schedule_DB[m_CurrentTag].Phonedatakey);
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							startActivity(intent);
						}
					}
				}
				else
				{
					if(m_Schedule_DB[m_CurrentTag].AccessLevel == 700)
					{
						if(m_Schedule_DB[m_CurrentTag].Repeat > 0)
						{
							onCreateDialog(EDIT_DIALOG_GOOGLE,m_CurrentTag);						
						}
						else // 일정이 반복이 아닐 때
						{
							// Google entries pass GOOGLE_ID and their own calendar name. Local
							// entries pass _id and GUIDKey under a fixed calendar name.
							intent.putExtra("CALENDAR", m_Schedule_DB[m_CurrentTag].CalName);
							intent.putExtra("GOOGLE_ID",  m_Schedule_DB[m_CurrentTag].ID);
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

			if(e.getAction() == MotionEvent.ACTION_MOVE)
			{
				// moving a button by dragging does nothing here
				if(m_IsButtonMoving)
				{
				}
			}
			// Returning false leaves the event unconsumed, so the view's own handling still runs
			// and the long-click listener can still fire.
			return false;
		}
	};    
	
	private ImageView registbutton;
	private ImageView homebutton;
	private ImageView calendarbutton;
	
	
	private final int TIMETABLE_MAX_HEIGHT   = 1488;
	private final int MINUTE_HEIGHT          = 30;
	/**
	 * HOUR_HEIGHT is 60, so 24 hourly rows take 1440 units.
	 */
	private final int HOUR_HEIGHT            = MINUTE_HEIGHT * 2;


	
	private final int ACTIVITY_CREATE = 0;
	private final int ACTIVITY_EDIT	  = 1;
	private final int ACTIVITY_EDIT_ONE = 2;
	private final int ACTIVITY_EDIT_ALL	  = 3;
	private final int ACTIVITY_EDIT_AFTER = 4;
	private final int ACTIVITY_CREATE_BY_SCHEDULE = 11;




	/**
	 * Dialog ids, the UPDATE to AFTER_EDIT codes and the ACTIVITY_ request codes reuse the numbers
	 * 0 to 4. Each set is only meaningful within its own use.
	 */
	private final int MOVE_DIALOG = 0 ; 
	private final int EDIT_DIALOG = 1 ;
	private final int DELETE_DIALOG = 2 ;
	private final int DELETE_DIALOG_REPEAT = 3 ;
	private final int DELETE_DIALOG_REPEAT_GOOGLE = 4 ;
	private final int DIALOG_GOOGLE_EXPORT = 5 ;
	private final int EDIT_DIALOG_GOOGLE = 6 ;
	private final int MOVE_DIALOG_GOOGLE = 7 ;
	private final int UPDATE= 0;
	private final int DELETE= 1;
	private final int AFTER_DELETE= 2;
	private final int AFTER_EDIT= 3;
	private String[] m_EditSelectionStrs = null;
	private String[] m_DeleteSelectionStrs = null;
	private String[] m_EditSelectionStrs_google = null;


	private float m_EndY = 0;

	private boolean m_HaveToGetY = true;
	private boolean m_IsButtonMoving = false;

	private CountDownTimer         m_CountDownTimer_Hor_Scroll;
	private CountDownTimer         m_CountDownTimer_Calenda;
	private long m_MillisInFuture = 1;
	private long m_CountDownInterval = 1;
	private boolean m_IsReachedToIconMenu = false;

	//시간 표시용 Array 변수들
	private TextView[] m_TextView_Time = new TextView[24];
	private TextView[] m_TextView_AM = new TextView[24];
	/**
	 * There are 24 ids, one per hour, matching the 24 slots of m_TextView_AM.
	 */
	private int[] m_View_AM_Array = {R.id.textView_AM_01,R.id.textView_AM_02,R.id.textView_AM_03,R.id.textView_AM_04 ,
			R.id.textView_AM_05,R.id.textView_AM_06,R.id.textView_AM_07,R.id.textView_AM_08,R.id.textView_AM_09,R.id.textView_AM_10,R.id.textView_AM_11,R.id.textView_AM_12,
			R.id.textView_AM_13,R.id.textView_AM_14,R.id.textView_AM_15,R.id.textView_AM_16,R.id.textView_AM_17,R.id.textView_AM_18,R.id.textView_AM_19,R.id.textView_AM_20,
			R.id.textView_AM_21,R.id.textView_AM_22,R.id.textView_AM_23,R.id.textView_AM_24
	};//view array for am schedule 
	/**
	 * Index 0 is the Time24 view, then hours 1 to 23 in order, so each index matches the
	 * hour-of-day strings in the text arrays below.
	 */
	private int[] m_TextView_Time_Array = {R.id.schedule_TextView_Time24,R.id.schedule_TextView_Time1,R.id.schedule_TextView_Time2,R.id.schedule_TextView_Time3,R.id.schedule_TextView_Time4,
			R.id.schedule_TextView_Time5,R.id.schedule_TextView_Time6,R.id.schedule_TextView_Time7,R.id.schedule_TextView_Time8,R.id.schedule_TextView_Time9,R.id.schedule_TextView_Time10,
			R.id.schedule_TextView_Time11,R.id.schedule_TextView_Time12,R.id.schedule_TextView_Time13,R.id.schedule_TextView_Time14,R.id.schedule_TextView_Time15,R.id.schedule_TextView_Time16,
			R.id.schedule_TextView_Time17,R.id.schedule_TextView_Time18,R.id.schedule_TextView_Time19,R.id.schedule_TextView_Time20,R.id.schedule_TextView_Time21,R.id.schedule_TextView_Time22,
			R.id.schedule_TextView_Time23};//view array for 24 hour 
	private String[] m_Schedule_Time_Array24 = {"0","1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23"}; // default setting value of 24h text 
	/**
	 * Indexed by hour of day 0 to 23. For example, 0 gives "12" and 13 gives "1".
	 */
	private String[] m_Schedule_Time_Array12 = {"12","1","2","3","4","5","6","7","8","9","10","11","12","1","2","3","4","5","6","7","8","9","10","11"}; // default setting value of 12h text 

	private String [] m_GoogleExportStrs = null;

	private boolean m_IsFullScreenMode = false;

	private final int TODAY         = 0;
	private final int PREVIOUS_DAY  = 1;
	private final int NEXT_DAY      = 2;

	private Calendar m_Current_Calendar = null;
	private Calendar m_Calendar = null;

	//edit 시 backup해놓은 변수들.
	private int m_Before_Repetition_Time;
	/**
	 * This is a boxed Long set to 0L, so unboxing it before any edit does not throw.
	 */
	private Long m_Before_Repetition_EndDate = 0L;
	private int m_Before_Repetition_DayOfWeek;
	private int m_Before_Repetition_WeekOrder;
	private int m_Before_Repetition_Idx;

	private String m_Before_Content;
	private int m_Before_Allday;
	private int m_Before_Category;
	private int m_Before_CalendarType;
	private int m_Before_Alarm;
	private int m_Before_repeatenddateset;

	private final int MAX_BLOCK = 24;

	/**
	 * February is stored as 0, so it has to be set to 28 or 29 for the year before any count uses
	 * it.
	 */
	private int m_DaysOfMonths[] = {31,0,31,30,31,30,31,31,30,31,30,31};
	
}
