package com.weltelor.fpactivity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.manager.db.ScheduleManager;
import com.weltelor.fpactivity.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class Schedule extends BaseActivity implements CalendarsColumns, EventsColumns, View.OnTouchListener, View.OnClickListener
{
	
	/** Schedule MAIN Menu 에 있는 주요 버튼들 */
	private ImageView      		calendarbutton;
	private ImageView      		homebutton;
	private ImageView      		registbutton;
	private LinearLayout		m_LinearLayout_homebutton;
	private LinearLayout		m_LinearLayout_registbutton;
	private LinearLayout		m_LinearLayout_calendarbutton;
	private TextView    		fullscreenmode_titleday;
	private DBAdapter        	m_DBAdapter_Schedule = null;   		/** Schedule DBAdatper */

	private TextView			m_ImageView_FingerTrace;
	private ImageView			m_schedule_icon_view;
	private TextView			m_Schedule_TextView_ScheduleView;
	private ScrollView			m_ScrollView_Schedule;
	private LinearLayout		schedule_primarytask_button;
	private LinearLayout		schedule_majortask_button;
	private LinearLayout		schedule_plog_button;
	private LinearLayout		schedule_google_cal_button;
	private LinearLayout		schedule_sms_button;
	private LinearLayout		schedule_ImageView_DeleteIcon;
	private RelativeLayout		m_RelativeLayout_Schedule;
	private LinearLayout		m_HorizontalScrollView_IconMenu;
	private LinearLayout		m_MainLayout;
	private ListView			m_ListView_Schedule_Allday;
	private LinearLayout		m_Linearlayout_Allday;
	
	private boolean				m_bCountDownTimer;					/** CountDown Timer의 상태 변수 */
	private Calendar			m_Current_Calendar;					/** 현재 시간을 구하기 위한 Calendar */
	private Calendar			m_Calendar;							/** 선택한 날짜의 Calendar */
	private TextView tDate, tDay;
	
	private static float density;
	ArrayList<ScheduleManager> arraylist;

	private CountDownTimer      m_CountDownTimer_Calenda; 
	
	/** 선택한 날짜에 관한 변수들 */
	private int                 m_Year;
	private int                 m_Month;
	private int                 m_Day;
	private int                 m_DayOfWeek;
	private int                 m_time;
	
	/** Context */
	private Context             m_Context = this;

	private TextView 			m_TextView_ScheduleView;
	private TextView 			m_Calendar_info;

	private String[] m_EditSelectionStrs;
	private String[] m_DeleteSelectionStrs;
	private String[] m_EditSelectionStrs_google;
	
	private ViewFlipper 		m_ViewFlipper_Schedule;
	
	/**
	 * Static, so the view mode is shared by all instances of this screen.
	 */
	public static boolean m_IsTimeTableView = true ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate so the value is in place while the base class's onCreate runs.
		m_isArmCheck = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule);
        
        m_EditSelectionStrs = getResources().getStringArray(R.array.m_SchModify);
        m_DeleteSelectionStrs = getResources().getStringArray(R.array.m_SchDel);
        m_EditSelectionStrs_google = getResources().getStringArray(R.array.m_google);
        
        arraylist = new ArrayList<ScheduleManager>();
		 
		 DisplayMetrics dm = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(dm);
		 // Static, so every instance shares the last measured density.
		 density = dm.density;
		  
		 m_Current_Calendar = Calendar.getInstance();
        // A copy, so changing the selected date leaves m_Current_Calendar at the current time.
        m_Calendar         = (Calendar)m_Current_Calendar.clone(); 
        m_ImageView_FingerTrace    = (TextView)findViewById(R.id.schedule_ImageView_Finger_Trace); 
        
        m_ImageView_FingerTrace.setVisibility(View.GONE);
        m_ViewFlipper_Schedule  = (ViewFlipper)findViewById(R.id.schedule_ViewFlipper);
        m_LinearLayout_homebutton = (LinearLayout)findViewById(R.id.schedule_LinearLayout_MainMenu);
        m_LinearLayout_homebutton.setOnTouchListener(this);
        
        homebutton = (ImageView)findViewById(R.id.schedule_ImageButton_MainMenu);
        m_LinearLayout_registbutton = (LinearLayout)findViewById(R.id.schedule_LinearLayout_Regist);
        m_LinearLayout_registbutton.setOnTouchListener(this);
        
        registbutton = (ImageView)findViewById(R.id.schedule_ImageButton_Regist);
        m_LinearLayout_calendarbutton = (LinearLayout)findViewById(R.id.schedule_LinearLayout_Calendar);
        m_LinearLayout_calendarbutton.setOnTouchListener(this);
        
        calendarbutton = (ImageView)findViewById(R.id.schedule_ImageButton_Calendar); 
        m_schedule_icon_view = (ImageView)findViewById(R.id.schedule_icon_view);
        m_schedule_icon_view.setBackgroundResource(R.drawable.icon_view_time);

        m_Schedule_TextView_ScheduleView = (TextView)findViewById(R.id.schedule_TextView_ScheduleView);
        m_Schedule_TextView_ScheduleView.setOnTouchListener(this);

        findViewById(R.id.schedule_TextView_Title).setOnTouchListener(this);
        findViewById(R.id.schedule_list_fullscreenmode_LinearLayout_LeftArrow).setOnTouchListener(this);
		findViewById(R.id.schedule_list_fullscreenmode_LinearLayout_RightArrow).setOnTouchListener(this);
		fullscreenmode_titleday = (TextView) findViewById(R.id.schedule_list_fullscreenmode_Day);
		fullscreenmode_titleday.setOnTouchListener(this);
		 
		m_TextView_ScheduleView = (TextView)findViewById(R.id.schedule_TextView_ScheduleView);

      /** 시간 텍스트 등록 해주기. */
      for(int i=1; i<25; i++){
    	  // The loop index is copied into a final local so each listener keeps its own slot
    	  // number.
    	  final int resIndex = i;
      	 ((TextView)findViewById(                		 getResources().getIdentifier(                		getPackageName() + ":id/schedule_TextView_Time"+i,                		 null, null))).setOnClickListener(                		  new View.OnClickListener()                		 {                			
 				public void onClick(View v)                			
 				{
 					TextView view = (TextView)findViewById(v.getId());                				                				 
 					Intent intent = new Intent(Schedule.this, ScheduleRegistration.class);                				       				 
 					intent.putExtra("YEAR", m_Year);   
 					intent.putExtra("MONTH", m_Month);                				
 					intent.putExtra("DAY", m_Day);                				
 					intent.putExtra("MIN", 0);                				
 					// The hour comes from the tapped view's tag, so every time cell needs a
 					// numeric tag or parseInt throws.
 					intent.putExtra("TIME", Integer.parseInt(view.getTag().toString()));          				
 					// Slots 12 to 23 send AM=1; slots 1 to 11 and slot 24 send AM=0.
 					if(resIndex>11 && resIndex<24) intent.putExtra("AM",1);        	    	  
 					else intent.putExtra("AM",0);          				
 					intent.putExtra("CALENDAR","Franklin Planner");          				
 					intent.putExtra("DAILY_INPUT", "SCHEDULE");
 					intent.addFlags(0);         				
 					startActivity(intent);                			
 				}                		 
 			});
        }  
        // Same as the hour cells, but for the half-hour cells ("_30" suffix), which send MIN=30.
        for(int i=1; i<25; i++){
        	final int resIndex = i;
        	((TextView)findViewById(                       		getResources().getIdentifier(                        		getPackageName() + ":id/schedule_TextView_Time"+i+"_30",                        		null, null))).setOnClickListener(                        				new View.OnClickListener() {			
		 		public void onClick(View v)		 		{
		 			TextView view = (TextView)findViewById(v.getId());			 			                			 			 
		 			Intent intent = new Intent(Schedule.this, ScheduleRegistration.class);			 			       			 			
		 			intent.putExtra("YEAR", m_Year);      	 			
		 			intent.putExtra("MONTH", m_Month);      	 			
		 			intent.putExtra("DAY", m_Day);      	 			
		 			intent.putExtra("MIN", 30);      	 			
		 			intent.putExtra("TIME", Integer.parseInt(view.getTag().toString()));         	 			
		 			if(resIndex>11 && resIndex<24) intent.putExtra("AM",1);        	    	  
		 			else intent.putExtra("AM",0);      	 			
		 			intent.putExtra("CALENDAR","Franklin Planner");      	 			
		 			intent.putExtra("DAILY_INPUT", "SCHEDULE");
		 			intent.addFlags(0);          	 			
		 			startActivity(intent);      	 		
		 		}      			 
		 	});          	 
        }
        
        
        /** Schedule Alarm으로 부터 Intent Data를 가져옴. */
        Intent intent = getIntent();
    	String strAlarmDate = intent.getStringExtra("ALARMDATE");
        
    	if(strAlarmDate != null)
        {
    		/** 받아온 Data를 원하는 형태로 Parsing */
    		/** 2010 07 12 20 00 */
    	    NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    		// Clears the notification posted under this id once the screen is opened from the
    		// alarm.
    		nm.cancel(R.string.alarm_service_started);
    		// ALARMDATE is read as yyyyMMddHH, e.g. "201007122000" gives year 2010, month index 6,
    		// day 12, hour 20; the string needs at least 10 characters.
    		m_Year = Integer.parseInt(strAlarmDate.substring(0, 4));
    	    // Calendar months are zero-based, so "07" becomes 6.
    	    m_Month = Integer.parseInt(strAlarmDate.substring(4, 6)) - 1;
    	    m_Day = Integer.parseInt(strAlarmDate.substring(6, 8));
    	    // A separate Calendar gives the weekday; m_Calendar keeps the current date in this
    	    // branch.
    	    Calendar strCal = Calendar.getInstance();  
    	    strCal.set(m_Year, m_Month, m_Day);
			m_DayOfWeek = strCal.get(Calendar.DAY_OF_WEEK);
    	    m_time    = Integer.parseInt(strAlarmDate.substring(8, 10));
        }
    	else
    	{
			intent = getIntent();
			// Missing date extras default to 0.
			m_Year = intent.getIntExtra("YEAR", 0);
			m_Month = intent.getIntExtra("MONTH", 0);
			m_Day = intent.getIntExtra("DAY", 0);
			m_Calendar.set(m_Year, m_Month, m_Day);
			m_DayOfWeek = m_Calendar.get(Calendar.DAY_OF_WEEK);
			// -1 marks that no hour was passed in.
			m_time = intent.getIntExtra("TIME", -1);
    	}
        
//////// Title Bar      
        tDate = (TextView) findViewById(R.id.schedule_TextView_Date); 
        tDay = (TextView) findViewById(R.id.schedule_TextView_Day);
        
        m_Calendar_info         = (TextView)findViewById(R.id.calendar_info); 
        
        m_Calendar_info.setOnTouchListener(this);
        
        m_ScrollView_Schedule	= (ScrollView)findViewById(R.id.schedule_ScrollView); 
        m_ScrollView_Schedule.setOnTouchListener(this);
        
        findViewById(R.id.schedule_linearlayout_flipper).setOnTouchListener(this);
        
        schedule_primarytask_button	= (LinearLayout)findViewById(R.id.schedule_Button_PrimaryTaskIcon);
        schedule_primarytask_button.setOnTouchListener(this);
        
        schedule_majortask_button	= (LinearLayout)findViewById(R.id.schedule_Button_MajorTaskIcon);
        schedule_majortask_button.setOnTouchListener(this);
        
        schedule_plog_button	= (LinearLayout)findViewById(R.id.schedule_Button_PlogIcon);
        schedule_plog_button.setOnTouchListener(this);
        
        schedule_google_cal_button	= (LinearLayout)findViewById(R.id.schedule_Button_GoogleIcon);
        schedule_google_cal_button.setOnTouchListener(this);
      
        schedule_sms_button	= (LinearLayout)findViewById(R.id.schedule_Button_SmsEmailIcon);
        schedule_sms_button.setOnTouchListener(this);
        
        schedule_ImageView_DeleteIcon	= (LinearLayout)findViewById(R.id.schedule_ImageView_DeleteIcon);
        schedule_ImageView_DeleteIcon.setOnTouchListener(this);
        
        m_RelativeLayout_Schedule	= (RelativeLayout)findViewById(R.id.schedule_RelativeLayout);
        m_RelativeLayout_Schedule.setOnTouchListener(this);
        
        m_HorizontalScrollView_IconMenu	= (LinearLayout)findViewById(R.id.schedule_HorizontalScrollView_IconMenu);
        m_HorizontalScrollView_IconMenu.setOnTouchListener(this);
      
        m_MainLayout = (LinearLayout)findViewById(R.id.mainLayout);
        
        m_ListView_Schedule_Allday = (ListView) findViewById(R.id.schedule_ListView_Allday);
        m_Linearlayout_Allday = (LinearLayout) findViewById(R.id.schedule_linearlayout_Allday);
        m_Linearlayout_Allday.setOnTouchListener(this);

        // m_IsTimeTableView is static and init() reloads it from preferences only after this
        // check, so this call sees the value left by the last instance, or true at first start.
        if(m_IsTimeTableView)
        	schedulemodetime_update();
	
        init();
        
        //비밀번호 검사.
        if(intent.getIntExtra("CHECK", 0)==1){
        	PlannerAccountManager pm = new PlannerAccountManager(this);
        	if(pm.getLock()){
        		if(pm.getPW()!=null){
        			Intent plannerintent = new Intent(this,PlannerAccount.class);
        			plannerintent.putExtra("MODE", 1);
        			// The request code is matched in onActivityResult, where a cancelled password
        			// screen closes this activity.
        			startActivityForResult(plannerintent,PlannerAccount.class.hashCode());
        		}
        	}
        }
    }


    @Override
	protected void onResume() 
	{
		super.onResume();
		
		/** 변경된 스케쥴 가져와서 화면을 리프레쉬 한다. */
		viewmode_update();
	}
    
    private TextView[]			m_TextView_Time;
    private int[]				m_TextView_Time_Array;
    private TextView[]		 	m_TextView_AM;
    private int[]           	m_View_AM_Array;
    
    private String[] 			m_Schedule_Time_Array24;
    private String[] 			m_Schedule_Time_Array12;


    /**
     * Needs the 24-entry id and label arrays filled before it runs.
     */
    private void schedule_Time_Setting(){
    	for( int i = 0 ; i < 24 ; i++ )
    	{
    		
    		m_TextView_Time[i]   	= (TextView)findViewById(m_TextView_Time_Array[i]);
    		m_TextView_AM[i]	= (TextView)findViewById(m_View_AM_Array[i]);
    		int length24 = m_Schedule_Time_Array24[i].length();
    		int length12 = m_Schedule_Time_Array12[i].length();

    		// In 12-hour mode the label text is kept as it is; only the padding changes.
    		if(!DateFormat.is24HourFormat(getBaseContext()) )
    		{
    			// One-character labels get more left padding than longer ones.
    			if( length12==1 )
    				m_TextView_Time[i].setPadding(15, 10, 0, 0);
    			else
    				m_TextView_Time[i].setPadding(10, 10, 0, 0);
    		}
    		else
    		{
    			// 4 is View.INVISIBLE, so the AM label keeps its space in the row.
    			m_TextView_AM[i].setVisibility(4);
    			m_TextView_Time[i].setText(m_Schedule_Time_Array24[i]);

    			if( length24 == 1 )
    				m_TextView_Time[i].setPadding(15, 10, 0, 0);
    			else
    				m_TextView_Time[i].setPadding(10, 10, 0, 0);
    		}
        }
    }
    

      
    /**
     * Safe to call repeatedly; the field is cleared so the next open creates a new adapter.
     */
    private void DBadapterClose()
    {
    	if(m_DBAdapter_Schedule != null)
    	{
			m_DBAdapter_Schedule.close();          	
			m_DBAdapter_Schedule = null;    
		}
    }
    
    
    /**
     * Opens a new adapter only when none is held, so there is at most one at a time.
     */
    private void DBadapteropen()
    {
    	if(m_DBAdapter_Schedule == null){
    		m_DBAdapter_Schedule = new DBAdapter(this);
		 	/** 	 DataBase Open */
		 	m_DBAdapter_Schedule.open(); 	 
    	}

    }

    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
	
		super.onActivityResult(requestCode, resultCode, intent);
		
		
		// Only a successful result from CalendarPopup changes the selected date.
		if(resultCode == RESULT_OK && requestCode == CalendarPopup.class.hashCode()) 
		{
            m_Year = intent.getExtras().getInt("YEAR");
            // The popup's MONTH is treated as one-based, e.g. 7 becomes 6.
            m_Month = intent.getExtras().getInt("MONTH") - 1; 
            m_Day = intent.getExtras().getInt("DATE");
            m_DayOfWeek = intent.getExtras().getInt("DAY_OF_WEEK");
            
            viewmode_update();
        }
		else if(requestCode == PlannerAccount.class.hashCode())
        {
        	// Leaving the password screen without success finishes the schedule screen.
        	if(resultCode == RESULT_CANCELED)
        		finish();
        }
	}    
	
	private void init()
	{
		m_bCountDownTimer = false;
		m_Context = this;
		/** Calendar Popup 실행을 위한 CountDownTimer */
        m_CountDownTimer_Calenda  = new CountDownTimer(800,1) 
        {
            public void onFinish() 
            {
                // Cleared before the popup starts, so the timer can be started again.
                m_bCountDownTimer = false;
                Intent intent = new Intent(m_Context, CalendarPopup.class);
                intent.putExtra("YEAR", m_Year);
                intent.putExtra("MONTH", m_Month);
                intent.putExtra("DATE", m_Day);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_DEBUG_LOG_RESOLUTION);
                startActivityForResult(intent, CalendarPopup.class.hashCode());
                // Fade in and out instead of the default transition.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out ); 
            }         
            public void onTick(long millisUntilFinished) 
            {
            }
        };


	        
        //ScheduleView TableView, ListView 모드를 프리퍼런스에서 가져와서, 셋팅한다
        m_IsTimeTableView = true;
        
    	SharedPreferencesHelper sph = SharedPreferencesHelper.getInstance(m_Context);
        // Only the exact value "LISTVIEW" selects list mode; a missing or other value keeps table
        // view.
        if(sph.getString("SCHEDULEVIEWMODE", "TABLEVIEW").equals("LISTVIEW"))
        	m_IsTimeTableView = false;
        else
        	m_IsTimeTableView = true;

	}
}
