/*
 * Lists the MainTask table rows not flagged as deleted, newest first, and pads the list with blank
 * rows so it fills the screen. Tapping a row opens the registration screen, in edit mode for a
 * filled row and in create mode for a blank one. Long-pressing a filled row starts a drag: a trace
 * view follows the finger, and lifting it over one of five equal-width zones in the bottom bar
 * forwards the row to another screen, shares its text, or asks to mark it deleted. The arrays
 * mRowId and PhoneDataKey are indexed by list position and are rebuilt by fillMajorListData on
 * create, on resume and after a delete. m_SelectedItem carries the long-pressed position to the
 * delete dialog, and onTouch handles the top and bottom buttons, acting on release.
 */
package com.weltelor.fpactivity21demo;

import android.app.AlertDialog;
import android.app.ListActivity;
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelor.fpactivity21demo.manager.db.DBAdapter;
import com.weltelor.fpactivity21demo.utils.SystemDateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/*****************
 * Major Task
 ****************/

public class MajorTask extends ListActivity implements View.OnClickListener, View.OnTouchListener {
    
	/**********************
	 * Private Declareation
	 *********************/
	// 'Context' instance for this activity class
	private Context m_ContextThis = MajorTask.this;

	/**********************
	 * Variabler Declareation
	 *********************/
	private String[] m_DaysOfWeek = {"일요일","월요일","화요일","수요일","목요일","금요일","토요일"};
	/**
	 * Captured when the activity object is built; its HOUR and AM_PM are what the schedule drop
	 * sends, so they reflect creation time rather than drop time.
	 */
	private Calendar m_Calendar = Calendar.getInstance();
	private Calendar m_CalendarWeek = null;
	
	/**
	 * Of these codes, ACTIVITY_CREATE_BY_MAJOR is added as an intent flag on every drop-forwarded
	 * intent; ACTIVITY_CREATE and ACTIVITY_EDIT mark create or edit mode on item-click intents.
	 */
	private static final int ACTIVITY_CREATE_BY_PRIMARY = 10;
	private static final int ACTIVITY_CREATE_BY_SCHEDULE = 11;
	private static final int ACTIVITY_CREATE_BY_PLOG = 12;
	private static final int ACTIVITY_CREATE_BY_MAJOR = 13;
	private static final int ACTIVITY_CREATE = 0;
	private static final int ACTIVITY_EDIT = 1;

	// 주요과업(Major)의 내용
	private Long mRowId[];
	/**
	 * GUIDKey column values, parallel to mRowId; only positions below m_cursor_GetCount have
	 * entries, because the blank padding rows have none.
	 */
	private String PhoneDataKey[];
	/**
	 * Written by the long-press handler and read later by mClick, so the dialog acts on the row
	 * that was dragged.
	 */
	private int m_SelectedItem = 0;
	/**
	 * Row height in dp, used both for the row count and for the drag offset; at density 2 it is 60
	 * px.
	 */
	private static int INDICATE_HEIGHT = 30;

	// MainTask 테이블 연결을 위한 커서 & DB Adapter 및 개수
	private Cursor m_Cursor;
	private DBAdapter m_DBAdapter;
	/**
	 * Row count from the most recent fillMajorListData; the Delete button checks it for zero.
	 */
	private static int m_cursor_GetCount;

	/**
	 * Static, so it outlives this instance; it picks between 100 dp and 110 dp of reserved height
	 * and gates the drag.
	 */
	private static boolean m_IsMajorListFull = false;

	// 오늘 날짜
	private int m_Year = 0, m_Month = 0, m_Day = 0, m_DayOfWeek = 0;

	// 주요과업(Major)의 ListView를 위한 ArrayList & Adapter
	private ArrayList<MajorListItem> m_ArrayList_MajorListItem;
	private MajorArrayAdapter m_MajorArrayAdapter;

	// 버튼
	private ImageView imageButtonCalendar, buttonHome, buttonCompass;
	/**
	 * The last five layouts form the bottom bar and double as the five drop zones, left to right.
	 */
	private LinearLayout 	m_LinearLayout_ImageButtonCalendar, 
							m_LinearLayout_ButtonCompass, 
							m_LinearLayou_ButtonHome,
							majorTask_Delete,
							majorTask_PrimaryTask,
							majorTask_Schedule,
							majorTask_Plog,
							majorTask_SMS_Email;

	private RelativeLayout topLayout;
	// 캘린더 정보 & 드래그 중 표시되는 이미지
	private TextView m_Calendar_info, m_ImageView_FingerTrace;
	
	/**
	 * Bottom bar container; its height sets where the drop area begins, and touching it resets the
	 * bottom colors.
	 */
	private LinearLayout m_HorizontalScrollView;
	
	// 디스플레이 해상도를 위한 density
	private static float density;

	// 일회성 타이머
	private CountDownTimer m_CountDownTimer;
	/**
	 * One-millisecond length and interval for the timers built in the edge strips during a drag.
	 */
	private long m_MillisInFuture = 1;
	private long m_CountDownInterval = 1;
	/**********************
	 * onCreate
	 *********************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.major_task);

		// Registers this activity with the app's ActivityManager singleton.
		ActivityManager am = ActivityManager.getInstance();
		am.addActivity(this);
		
		DisplayMetrics outMetrics = new DisplayMetrics ();
		this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// Cached once for every dp-to-pixel conversion in this class, for example 30 dp times 2.0
		// gives 60 px.
		density = outMetrics.density;
		
		
		/**********************
		 * 캘린더 Setting
		 *********************/

		Calendar todaycalendar = Calendar.getInstance();

		m_Year = todaycalendar.get(Calendar.YEAR);
		// Stored 1-based; every outgoing intent sends m_Month - 1, so receivers get Calendar's
		// 0-based month.
		m_Month = todaycalendar.get(Calendar.MONTH) + 1;
		m_Day = todaycalendar.get(Calendar.DAY_OF_MONTH);
		m_DayOfWeek = todaycalendar.get(Calendar.DAY_OF_WEEK);

		/**********************
		 * DB Setting
		 *********************/
		m_DBAdapter = new DBAdapter(this);
		// The adapter must be open before fillMajorListData queries it on the next line.
		m_DBAdapter.open();

		// MainTask 테이블의 Contents를 ListView에 표시
		fillMajorListData();
		
		/**********************
		 * View 정의
		 *********************/
		
		// TOP(Home, Calendar, Registration, Indicator)
		topLayout=(RelativeLayout)findViewById(R.id.majorTask_RelativeLayout_top);
		
		// Calendar
		m_LinearLayout_ImageButtonCalendar = (LinearLayout)findViewById(R.id.majorTask_LinearLayout_calendar);
		m_LinearLayout_ImageButtonCalendar.setOnTouchListener(this);
		imageButtonCalendar=(ImageView)findViewById(R.id.majorTask_ImageButton_calendar);

		// Registration
		m_LinearLayout_ButtonCompass = (LinearLayout)findViewById(R.id.majorTask_LinearLayout_registration);
		m_LinearLayout_ButtonCompass.setOnTouchListener(this);	
		buttonCompass=(ImageView)findViewById(R.id.majorTask_ImageButton_registration);

		// Home
		m_LinearLayou_ButtonHome = (LinearLayout)findViewById(R.id.majorTask_LinearLayout_Home);
		m_LinearLayou_ButtonHome.setOnTouchListener(this);
		buttonHome=(ImageView)findViewById(R.id.majorTask_Button_Home);		
		
		// Indicator
		m_Calendar_info = (TextView)findViewById(R.id.calendar_info);
		// The indicator text comes from SystemDateFormat.CalcLastWeek applied to today.
		m_Calendar_info.setText(SystemDateFormat.CalcLastWeek(todaycalendar));
		
		// Title
		final TextView tv = (TextView)findViewById(R.id.majorTask_TextView_Title);
	
		// Bottom
		// Bottom Buttons 
		majorTask_PrimaryTask = (LinearLayout) findViewById(R.id.majorTask_Button_PrimaryTask);
		majorTask_PrimaryTask.setOnTouchListener(this);
		
		majorTask_Schedule = (LinearLayout) findViewById(R.id.majorTask_Button_Schedule);
		majorTask_Schedule.setOnTouchListener(this);	

		majorTask_Plog = (LinearLayout) findViewById(R.id.majorTask_Button_Plog);
		majorTask_Plog.setOnTouchListener(this);	
		
		majorTask_SMS_Email = (LinearLayout) findViewById(R.id.majorTask_Button_SMS_EMAIL);
		majorTask_SMS_Email.setOnTouchListener(this);
		
		majorTask_Delete = (LinearLayout) findViewById(R.id.majorTask_Button_Delete);
		majorTask_Delete.setOnTouchListener(this);
		
		m_HorizontalScrollView = (LinearLayout) findViewById(R.id.majorTask_HorizontalScrollView_Bottom);
		m_HorizontalScrollView.setOnTouchListener(this);
		

		/**********************
		 * 버튼 Click Listener
		 *********************/
		
		final ListView list = (ListView) findViewById(android.R.id.list);
		// Reset here because a static value survives from an earlier instance.
		m_IsMajorListFull = false;

		// Click Listener
		list.setOnItemClickListener(m_ItemClickListener);

		// LongClick Listener
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, final int position, long arg3) {	
						
						// The position is captured as final so the touch listener installed below
						// reads the same row for the whole drag.
						final MajorListItem p = m_ArrayList_MajorListItem.get(position);
						m_SelectedItem = position;
						final String Subject = (p.getContent()).toString();

						// Approximate vertical offset of the list inside the window: top bar plus
						// title plus one row. For example, 120 + 60 + 60 at density 2 gives 240.
						final int fingerPosition = topLayout.getHeight() + tv.getHeight() + (int)(INDICATE_HEIGHT*density);
						int getWindowHeight = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
						// Window y where the bottom bar begins. With a 1280 px window and a 160 px
						// bar this is 1120, so a list-relative y above 880 counts as over the bar.
						final int imageNotDropArea = getWindowHeight - m_HorizontalScrollView.getHeight();
						
						// A drag is armed only for a filled row. The installed listener takes over
						// every later list touch until ACTION_UP removes it.
						if(p.getContent().length()>0 && m_IsMajorListFull == false){
							list.setOnTouchListener(new View.OnTouchListener() {
								public boolean onTouch(View v, MotionEvent event) {
									// m_ImageView_FingerTrace is assigned at the end of onCreate,
									// before any long-press can reach this point.
									AbsoluteLayout.LayoutParams paramimage = (AbsoluteLayout.LayoutParams)m_ImageView_FingerTrace.getLayoutParams();
									float x1_value = event.getX();
									float y1_value = event.getY();
									m_ImageView_FingerTrace.setVisibility(View.VISIBLE);
									// The first placement shifts the trace 10 dp left and 110 dp
									// down from the list-relative touch point.
									paramimage.x = (int)x1_value - (int)(10*density);
									paramimage.y = (int)y1_value + (int)(110*density);
									
									m_ImageView_FingerTrace.setLayoutParams(paramimage);
									
									int width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
									
									// The screen width splits into five equal zones. For a width
									// of 1080, aa=216, bb=432, cc=648, dd=864 and ee=1080. Because
									// the comparisons are strict, an x exactly on a boundary
									// matches no zone.
									double aa = 1*width/5.0;
									double bb = aa*2, cc=aa*3, dd=aa*4, ee=aa*5;

									
									// 터치 모션에 따른 MiniImage Focusing & Moving 
									// 클릭한 List View 아이템에 대해 주요과업(Major) 메뉴를 선정한다.												
									if(event.getAction() == MotionEvent.ACTION_MOVE){  
										// While moving, the offset changes to 45 dp left and 35 dp
										// down.
										paramimage.x = (int)x1_value - (int)(45*density);
										paramimage.y = (int)y1_value + (int)(35*density);
										m_ImageView_FingerTrace.setLayoutParams(paramimage);
										// The y from event is relative to the list, so
										// fingerPosition is added to compare it with the
										// window-based drop line.
										if(fingerPosition + y1_value > imageNotDropArea){
											// In strips under 40 dp or over 250 dp from the left
											// edge, a new 1 ms timer is built on each move. Its
											// onFinish restarts it, so it cycles until cancel() is
											// called on the latest one; the middle band cancels
											// it.
											if(x1_value < (int)(40*density) ){
												m_CountDownTimer = new CountDownTimer(m_MillisInFuture, m_CountDownInterval) {
										        	public void onTick(long millisUntilFinished) { }	
										        	public void onFinish() {
										        		m_CountDownTimer.start();
										        	}
										        };
												m_CountDownTimer.start();
											} else if(x1_value > (int)(250*density) ){
												m_CountDownTimer = new CountDownTimer(m_MillisInFuture, m_CountDownInterval) {
										        	public void onTick(long millisUntilFinished) { }	
										        	public void onFinish() {
										        		m_CountDownTimer.start();
										        	}
										        };
												m_CountDownTimer.start();
											} else {
												if(m_CountDownTimer != null) m_CountDownTimer.cancel();
											}
											
											// Only the zone under the finger takes the focus
											// color; the other four get the base color used by
											// changeImageAsUnFocused.
											if(x1_value < aa){
												majorTask_PrimaryTask.setBackgroundColor(Color.parseColor("#d8a56b"));
												majorTask_Schedule.setBackgroundColor(Color.parseColor("#62503b"));
												majorTask_Plog.setBackgroundColor(Color.parseColor("#62503b"));
												majorTask_SMS_Email.setBackgroundColor(Color.parseColor("#62503b"));
												majorTask_Delete.setBackgroundColor(Color.parseColor("#62503b"));
											} else if( (aa < x1_value)&& (x1_value < bb)){
												majorTask_Schedule.setBackgroundColor(Color.parseColor("#d8a56b"));
												majorTask_PrimaryTask.setBackgroundColor(Color.parseColor("#62503b"));
												majorTask_Plog.setBackgroundColor(Color.parseColor("#62503b"));
												majorTask_SMS_Email.setBackgroundColor(Color.parseColor("#62503b"));
												majorTask_Delete.setBackgroundColor(Color.parseColor("#62503b"));
											} else if( (bb < x1_value)&& (x1_value < cc)){
												majorTask_Plog.setBackgroundColor(Color.parseColor("#d8a56b"));
												majorTask_PrimaryTask.setBackgroundColor(Color.parseColor("#62503b"));
												majorTask_Schedule.setBackgroundColor(Color.parseColor("#62503b"));
												majorTask_SMS_Email.setBackgroundColor(Color.parseColor("#62503b"));
												majorTask_Delete.setBackgroundColor(Color.parseColor("#62503b"));
											} else if( (cc < x1_value)&& (x1_value < dd)){
												majorTask_SMS_Email.setBackgroundColor(Color.parseColor("#d8a56b"));
												majorTask_PrimaryTask.setBackgroundColor(Color.parseColor("#62503b"));
												majorTask_Schedule.setBackgroundColor(Color.parseColor("#62503b"));
												majorTask_Plog.setBackgroundColor(Color.parseColor("#62503b"));
												majorTask_Delete.setBackgroundColor(Color.parseColor("#62503b"));
											} else if( (dd < x1_value)&& (x1_value < ee)){
												majorTask_Delete.setBackgroundColor(Color.parseColor("#d8a56b"));
												majorTask_PrimaryTask.setBackgroundColor(Color.parseColor("#62503b"));
												majorTask_Schedule.setBackgroundColor(Color.parseColor("#62503b"));
												majorTask_Plog.setBackgroundColor(Color.parseColor("#62503b"));
												majorTask_SMS_Email.setBackgroundColor(Color.parseColor("#62503b"));
											}							
										} else {
											// Outside the drop area, the timer stops and all five
											// zones go back to the base color.
											if(m_CountDownTimer != null) m_CountDownTimer.cancel();
											
											majorTask_PrimaryTask.setBackgroundColor(Color.parseColor("#62503b"));
											majorTask_Schedule.setBackgroundColor(Color.parseColor("#62503b"));
											majorTask_Plog.setBackgroundColor(Color.parseColor("#62503b"));
											majorTask_SMS_Email.setBackgroundColor(Color.parseColor("#62503b"));
											majorTask_Delete.setBackgroundColor(Color.parseColor("#62503b"));
										}
										
									//APP 실행을 리스트 액션 이벤트에 따라 적용한다.
										
									} else if (event.getAction() == MotionEvent.ACTION_UP) {
										// Releasing ends the drag: the trace is hidden and the
										// listener is removed, so the list scrolls and clicks
										// normally again.
										m_ImageView_FingerTrace.setVisibility(View.GONE);
										list.setFocusableInTouchMode(false);
										list.setOnTouchListener(null);
										
										if(p.getContent().length()<=0){
											Toast.makeText(MajorTask.this,getString(R.string.WarningBlankList), Toast.LENGTH_SHORT).show();
										} else {
											if(m_CountDownTimer != null) m_CountDownTimer.cancel();
											// Dispatch uses the same drop line and zone boundaries
											// as the highlighting, so the action matches the zone
											// last shown.
											if(fingerPosition + y1_value > imageNotDropArea){
												if(x1_value < aa){
													majorTask_PrimaryTask.setBackgroundColor(Color.parseColor("#62503b"));
													Intent intent = new Intent(MajorTask.this, PrimaryTaskRegistration.class);
													intent.putExtra("YEAR", m_Year);
													intent.putExtra("MONTH", m_Month - 1);
													intent.putExtra("DAY", m_Day);
													intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
													intent.putExtra("CONTENT", Subject);
													// position indexes a filled row, because the drag is
													// only armed for non-blank items, and those all lie
													// below m_cursor_GetCount.
													intent.putExtra("POSITION", mRowId[position]);
													intent.putExtra("PHONEDATAKEY", PhoneDataKey[position]);
													intent.addFlags(ACTIVITY_CREATE_BY_MAJOR);

													// The forwarding targets replace this screen:
													// startActivity is followed by finish().
													startActivity(intent);
													finish();
												} else if( (aa < x1_value)&& (x1_value < bb)){
													majorTask_Schedule.setBackgroundColor(Color.parseColor("#62503b"));
													Intent intent = new Intent(MajorTask.this, ScheduleRegistration.class);
													intent.putExtra("YEAR", m_Year);
													intent.putExtra("MONTH", m_Month - 1);
													intent.putExtra("DAY", m_Day);
													// HOUR is the 12-hour value, and the AM_PM extra
													// tells the receiver which half of the day it is.
													intent.putExtra("TIME", m_Calendar.get(Calendar.HOUR));
													intent.putExtra("AM", m_Calendar.get(Calendar.AM_PM));
													intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
													intent.putExtra("CONTENT", Subject);
													intent.putExtra("POSITION", mRowId[position]);
													intent.putExtra("PHONEDATAKEY", PhoneDataKey[position]);
													intent.addFlags(ACTIVITY_CREATE_BY_MAJOR);
													
													startActivity(intent);
													finish();
												} else if( (bb < x1_value)&& (x1_value < cc)){
													majorTask_Plog.setBackgroundColor(Color.parseColor("#62503b"));
													Intent intent = new Intent(MajorTask.this, PlogRegistration.class);
													intent.putExtra("YEAR", m_Year);
													intent.putExtra("MONTH", m_Month - 1);
													intent.putExtra("DAY", m_Day);
													intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
													intent.putExtra("CONTENT", Subject);
													intent.putExtra("POSITION", mRowId[position]);
													intent.putExtra("PHONEDATAKEY", PhoneDataKey[position]);
													intent.addFlags(ACTIVITY_CREATE_BY_MAJOR);
													
													startActivity(intent);
													finish();
												} else if( (cc < x1_value)&& (x1_value < dd)){
													majorTask_SMS_Email.setBackgroundColor(Color.parseColor("#62503b"));
													
													//text 타입 전송
													Intent it = new Intent(Intent.ACTION_SEND);
													// Shares the row text as a plain-text ACTION_SEND
													// through a chooser, with an empty subject. This
													// screen stays open.
													it.setType("text/plain");

													it.putExtra(Intent.EXTRA_SUBJECT, "");

													//printing body
													it.putExtra(Intent.EXTRA_TEXT,Subject);

													try {
														startActivity(Intent.createChooser(it, "Send"));
													} catch(ActivityNotFoundException e) {
														// When no app can take the send intent, a toast is
														// shown instead of a crash.
														Toast.makeText(MajorTask.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
													}
														
												} else if( (dd < x1_value)&& (x1_value < ee)){
													// Deletion goes through a confirm dialog handled by
													// mClick, which reads m_SelectedItem set at the
													// long-press.
													majorTask_Delete.setBackgroundColor(Color.parseColor("#62503b"));
													if (p.getContent().length()>0)
													{		
														// Delete Dialog
														new AlertDialog.Builder(MajorTask.this)
															.setIcon(R.drawable.alert_dialog_icon)
															.setTitle(getString(R.string.delete))
															.setMessage(getString(R.string.SelectDeleteQuestion) + Subject)
															.setPositiveButton(getString(R.string.AnswerYes), mClick)
															.setNegativeButton(getString(R.string.AnswerNo), mClick)
															.show();
													} else {
														Toast.makeText(m_ContextThis,getString(R.string.WarningBlankList),Toast.LENGTH_SHORT).show();
													}
												}
														
											}
											
												
										}	
									}
									// Every touch is consumed while the drag listener is
									// installed, so the list does not scroll during a drag.
									return true;
								}
							});
						//리스트+dragscroll end.
						}
						// Returning true consumes the long-press so the item click listener does
						// not also fire.
						return true;
					}
				}); 
		
		// The trace view starts hidden and is only shown by a drag.
		m_ImageView_FingerTrace = (TextView)findViewById(R.id.majorTask_ImageView_Finger_Trace);
		m_ImageView_FingerTrace.setVisibility(View.GONE);
	}
	
	protected void onResume(){
		// Refills on every resume so that edits and deletions made in other screens appear. On
		// first start this runs right after onCreate's fill, so the table is queried twice.
		super.onResume();

		// MainTask 테이블의 Contents를 ListView에 표시
		fillMajorListData();
		
	}
	protected void onDestroy() {
		super.onDestroy();

		// The null check matters because onBackPressed may already have closed and cleared the
		// adapter.
		if(m_DBAdapter != null) {
			m_DBAdapter.close();
			m_DBAdapter = null;
		}
	}

	/**********************
	 * DB 연결
	 *********************/
	private void fillMajorListData() {
		// MainTask 테이블의 삭제되지 않은 항목들을 m_Cursor에 연결
		m_Cursor = m_DBAdapter.selectAll(	"MainTask", 
									"IsDelete=0", 
									null, 
									null, 
									null, 
									"CreateTime desc");
		// Ties the cursor to the activity lifecycle; each refill adds another managed cursor.
		startManagingCursor(m_Cursor);
		
		m_cursor_GetCount = m_Cursor.getCount();

		// 주요과업(Major) 리스트를 위한 m_ArrayList 정의 
		m_ArrayList_MajorListItem = new ArrayList<MajorListItem>();
		// On an empty result the loop below never runs, so both arrays have length 0 and only
		// blank rows are shown.
		m_Cursor.moveToFirst();
		mRowId = new Long[m_cursor_GetCount];
		PhoneDataKey = new String[m_cursor_GetCount];
		for(int i = 1 ; i <= m_cursor_GetCount ; i++) {   
			// Slot i-1 of each array matches list position i-1, which is the rule the click, drag
			// and dialog handlers depend on.
			mRowId[i-1] = m_Cursor.getLong(m_Cursor.getColumnIndex("_id"));
			PhoneDataKey[i-1] = m_Cursor.getString(m_Cursor.getColumnIndex("GUIDKey"));
			final String major_content = m_Cursor.getString(m_Cursor.getColumnIndex("Content"));
			// CreateTime is read as epoch milliseconds and is only logged here.
			long time = m_Cursor.getLong(m_Cursor.getColumnIndex("CreateTime"));
			Log.e("LDWLDW", "time = "+ time);
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(time);
			Log.e("LDWLDW", cal.get(Calendar.YEAR) +"-"+( cal.get(Calendar.MONTH)+1 )+"-"+cal.get(Calendar.DAY_OF_MONTH));
			Log.e("LDWLDW", cal.get(Calendar.HOUR_OF_DAY) +":"+ cal.get(Calendar.MINUTE) +":"+cal.get(Calendar.SECOND));
			m_ArrayList_MajorListItem.add(new MajorListItem(major_content));
			m_Cursor.moveToNext();
		}
		
		// 화면의 사이즈를 적용한 LIST의 자동 확장
		int getWindowHeight = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
		int title = (int)(100*density);
		if(m_IsMajorListFull == true)
			getWindowHeight = getWindowHeight - title;
		else
			getWindowHeight = getWindowHeight - (int)(110*density);
		int line = getWindowHeight/(int)(INDICATE_HEIGHT*density);
	
		// With 5 rows and 17 fitting, 12 blanks are added for 17 in total; with 20 rows, one blank
		// is added for 21. That blank row always gives a place to tap in create mode.
		if(m_cursor_GetCount < line) {
			for(int j = m_cursor_GetCount ; j < line ; j++)
				m_ArrayList_MajorListItem.add(new MajorListItem(""));
		} else {
			// 빈 줄 하나 추가
			m_ArrayList_MajorListItem.add(new MajorListItem(""));
		}
		
		// m_ArrayList_MajorListItem에 등록된 항목들을
		// LIST Context(major_task_item)로 연결
		m_MajorArrayAdapter = new MajorArrayAdapter(this, R.layout.major_task_item, m_ArrayList_MajorListItem);
		this.setListAdapter(m_MajorArrayAdapter);	
	}
	
	/**********************
	 * Utility
	 *********************/
	public Calendar dateformat(String datetime) {
		Date date = null;
		// Parses text such as "yyyy-MM-dd HH:mm:ss" in the default time zone, then returns a
		// Calendar set to that instant after logging its fields.
		SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = iso8601Format.parse(datetime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long when = date.getTime();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(when);
		Log.e("LDWLDW", cal.get(Calendar.YEAR) +"-"+( cal.get(Calendar.MONTH)+1 )+"-"+cal.get(Calendar.DAY_OF_MONTH));
		Log.e("LDWLDW", cal.get(Calendar.HOUR_OF_DAY) +":"+ cal.get(Calendar.MINUTE) +":"+cal.get(Calendar.SECOND));
		return cal;
	}
	
	/**********************
	 * Button Event Handler
	 *********************/
	
	// Button Focusing에 따른 이벤트 적용
	public boolean onTouch(View v, MotionEvent event){
		// Returns false only for the bottom bar, so that bar still gets its own touch handling.
		// Other views return true, so they keep receiving the matching ACTION_UP.
		boolean dragStart = false;
		switch (v.getId()){
		case R.id.majorTask_HorizontalScrollView_Bottom: // Scroll View 터치 시 버튼 색만 복귀
			// No top-button case matches this id, so this only resets the five bottom colors.
			changeImageAsUnFocused(v.getId());
			break;
		default:
			// Pressing shows the focus color and releasing restores it. The action runs on
			// ACTION_UP, wherever the finger is lifted.
			if(event.getAction() == MotionEvent.ACTION_DOWN){ 	
				changeImageAsFocused(v.getId());
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				changeImageAsUnFocused(v.getId());
				// 주요과업(Major)의 버튼 중 한 버튼을 선정하여 클릭했을 때
				// Start Screen Activity Setting 
				switch(v.getId()){ 
			    case R.id.majorTask_LinearLayout_registration: //주요과업 등록 페이지
			      	Intent intent = new Intent(m_ContextThis, MajorTaskRegistration.class);
				  	// No result handling is needed here, because onResume refreshes the list when
				  	// this screen returns.
				  	startActivityForResult(intent, ACTIVITY_CREATE);	
			      	break;
			    case R.id.majorTask_LinearLayout_calendar: // Calendar Main Page
			    	Intent intent_Calendar = new Intent(m_ContextThis, ScheduleMonthly.class);
		    	 	intent_Calendar.putExtra("YEAR", m_Year);
		    	 	intent_Calendar.putExtra("MONTH", m_Month - 1);
		    	 	intent_Calendar.putExtra("DAY", m_Day);
		    	 	intent_Calendar.putExtra("DAY_OF_WEEK", m_DayOfWeek);
		    	 	
			    	startActivity(intent_Calendar);	
			    	finish();
			    	break;		      
			    case R.id.majorTask_LinearLayout_Home : // Home 버튼
			    	Intent intent_Home = new Intent(this, Main.class);
			    	// Home forwards the YEAR, MONTH and DAY extras this activity was started with,
			    	// defaulting to 0, not today's date. VIEW is set to 1 and CLEAR_TOP is used.
			    	Intent i = getIntent();
			    	intent_Home.putExtra("VIEW", 1);
			    	intent_Home.putExtra("YEAR", i.getIntExtra("YEAR", 0));
			    	intent_Home.putExtra("MONTH", i.getIntExtra("MONTH", 0));
			    	intent_Home.putExtra("DAY", i.getIntExtra("DAY", 0));
			    	intent_Home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	    startActivity(intent_Home);	
		    	    finish();
			    	break;
			    case R.id.majorTask_Button_PrimaryTask : // PrimaryTask 화면으로 이동
			    	Intent intent_PrimaryTask = new Intent(m_ContextThis, PrimaryTask.class);
			    	intent_PrimaryTask.putExtra("YEAR", m_Year);
			    	intent_PrimaryTask.putExtra("MONTH", m_Month - 1);
			    	intent_PrimaryTask.putExtra("DAY", m_Day);
			    	intent_PrimaryTask.putExtra("DAY_OF_WEEK", m_DayOfWeek);
				    intent_PrimaryTask.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	    
		    	    startActivity(intent_PrimaryTask);
		    	    finish();
		    	    break;	    
			    case R.id.majorTask_Button_Schedule : // Schedule 화면으로 이동			    	
			    	Intent intent_Schedule = new Intent(m_ContextThis, Schedule.class);
			    	intent_Schedule.putExtra("YEAR", m_Year);
			    	intent_Schedule.putExtra("MONTH", m_Month - 1);
			    	intent_Schedule.putExtra("DAY", m_Day);
			    	intent_Schedule.putExtra("DAY_OF_WEEK", m_DayOfWeek);
			    	intent_Schedule.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	   
		    	    startActivity(intent_Schedule);
		    	    finish();
		    	    break;
			    	
			    case R.id.majorTask_Button_Plog : // Plog 화면으로 이동			    	
			      	Intent intent_Plog = new Intent(m_ContextThis, Plog.class);
			      	intent_Plog.putExtra("YEAR", m_Year);
			      	intent_Plog.putExtra("MONTH", m_Month - 1);
			      	intent_Plog.putExtra("DAY", m_Day);
			      	intent_Plog.putExtra("DAY_OF_WEEK", m_DayOfWeek);
			    	intent_Plog.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	
			      	startActivity(intent_Plog);
			      	finish();
			      	break;
			    case R.id.majorTask_Button_SMS_EMAIL: // SMS-EMAIL
			    	Toast.makeText(this, getString(R.string.majortask_Drag_Share), Toast.LENGTH_SHORT).show();
		            break;
			    case R.id.majorTask_Button_Delete:
			    	// Uses the count from the last refill; blank padding rows are not counted.
			    	if (m_cursor_GetCount ==0){
			    		Toast.makeText(this, getString(R.string.MajorDeleteEmpty), Toast.LENGTH_SHORT).show();
			    	} else {			    	
			    		Intent intent_PT = new Intent(this, MajorTaskDeletion.class);
			    		// This screen stays open, and onResume reloads the list once deletion
			    		// finishes.
			    		startActivity(intent_PT);			    		
			    	}
			    	break;
				}
			} 
			dragStart = true;
			break;
		}
		return dragStart;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){

		default:
		} 
	}
	
	// Toast Show(Message change)
	private void showToast(Context mContext, String message){ 
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show(); 
	}

	// Back 키 처리
	@Override
	public void onBackPressed() {
		 // Closes the database first, then opens Main with VIEW 1 and the incoming date extras.
		 // After this, onDestroy's null check skips a second close.
		 if(m_DBAdapter != null) {
				m_DBAdapter.close();
				m_DBAdapter = null;
			}
		Intent i = new Intent(this, Main.class);
		Intent intent = getIntent();
		i.putExtra("VIEW", 1);
		i.putExtra("YEAR", intent.getIntExtra("YEAR", 0));
    	i.putExtra("MONTH", intent.getIntExtra("MONTH", 0));
    	i.putExtra("DAY", intent.getIntExtra("DAY", 0));
		startActivity(i);
		finish();
		
		super.onBackPressed();
	}	

    // Button Listener
	DialogInterface.OnClickListener mClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			// Looks up the row chosen at the last long-press. Both buttons run this, but only the
			// positive one writes.
			Long mRowId2 = mRowId[m_SelectedItem];
			String PhoneDataKey2 = PhoneDataKey[m_SelectedItem];
			
			/* Positive 버튼: 선택한 항목 삭제 표시 */
	    	if(whichButton == DialogInterface.BUTTON_POSITIVE) {		    		
	    		// Soft delete: IsDelete becomes 1 and ModifyTime is stamped. The row must match
	    		// both _id and GUIDKey, and it then drops out of the IsDelete=0 query.
	    		ContentValues values = new ContentValues();
				values.put("ModifyTime", SystemDateFormat.getSystemNow());
				values.put("IsDelete", Integer.valueOf(1));
				String where = "_id=" + Long.toString(mRowId2) + " and GUIDKey='" + PhoneDataKey2+"'";
				m_DBAdapter.update("MainTask", values, where, null);
				
	    		// Rebuilds the arrays and adapter, so positions shift to match the shorter list.
	    		fillMajorListData();
	    		Toast.makeText(MajorTask.this, getString(R.string.ToastDeleteMessage), Toast.LENGTH_LONG).show();  	
	    	}
	    }
	};

	// ListView Listener 설정
	private AdapterView.OnItemClickListener m_ItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, 
								View v,
								int position, 
								long id) {

			MajorListItem p = m_ArrayList_MajorListItem.get(position);

			Intent intent_MajorRegist = new Intent(m_ContextThis, MajorTaskRegistration.class);

			// ListView의 항목을 클릭했을 때, Edit MODE인 하나의 Detail Page 전개
			if(p.getContent().length()>0){
				Long mRowId2 = mRowId[position];
				String PhoneDataKey2 = PhoneDataKey[position];
				intent_MajorRegist.putExtra("_id", mRowId2);
				intent_MajorRegist.putExtra("GUIDKey", PhoneDataKey2);
				intent_MajorRegist.addFlags(ACTIVITY_EDIT);
			}else{
				intent_MajorRegist.addFlags(ACTIVITY_CREATE);	
			}

			// 등록 화면 이동
			startActivity(intent_MajorRegist);
		}
	};

	
	/**
	 * Press feedback: each top button colors both its image and its layout, while each bottom
	 * button colors only its layout.
	 */
	private void changeImageAsFocused(int id) {
		switch(id){
		case R.id.majorTask_LinearLayout_Home : // Home
		      buttonHome.setBackgroundColor(Color.parseColor("#e1deda"));
		      m_LinearLayou_ButtonHome.setBackgroundColor(Color.parseColor("#e1deda"));
		      break;
	    case R.id.majorTask_LinearLayout_registration: // Registration
		    buttonCompass.setBackgroundColor(Color.parseColor("#e1deda"));
		    m_LinearLayout_ButtonCompass.setBackgroundColor(Color.parseColor("#e1deda"));
		    break;
	    case R.id.majorTask_LinearLayout_calendar: // Calendar 
	    	imageButtonCalendar.setBackgroundColor(Color.parseColor("#e1deda"));
	    	m_LinearLayout_ImageButtonCalendar.setBackgroundColor(Color.parseColor("#e1deda"));
		    break;
	    case R.id.majorTask_Button_PrimaryTask : // PrimaryTask
	    	majorTask_PrimaryTask.setBackgroundColor(Color.parseColor("#d8a56b"));
	    	break;
	    case R.id.majorTask_Button_Schedule:// Schedule
	    	majorTask_Schedule.setBackgroundColor(Color.parseColor("#d8a56b"));
	    	break;
	    case R.id.majorTask_Button_Plog:// Plog
	    	majorTask_Plog.setBackgroundColor(Color.parseColor("#d8a56b"));
	    	break;
	    case R.id.majorTask_Button_SMS_EMAIL:// SMS-EMAIL
	    	majorTask_SMS_Email.setBackgroundColor(Color.parseColor("#d8a56b"));
	    	break;
	    case R.id.majorTask_Button_Delete:// Delete
	    	majorTask_Delete.setBackgroundColor(Color.parseColor("#d8a56b"));
			break;
		}
	}

	private void changeImageAsUnFocused(int id) {
		// All five bottom zones are reset on every call, whatever the id. Then only a matching top
		// button gets its base color back.
		majorTask_PrimaryTask.setBackgroundColor(Color.parseColor("#62503b"));
 		majorTask_Schedule.setBackgroundColor(Color.parseColor("#62503b"));
 		majorTask_Plog.setBackgroundColor(Color.parseColor("#62503b"));
 		majorTask_SMS_Email.setBackgroundColor(Color.parseColor("#62503b"));
 		majorTask_Delete.setBackgroundColor(Color.parseColor("#62503b"));
		switch(id){
			case R.id.majorTask_LinearLayout_Home : // Home 복귀
	 		    buttonHome.setBackgroundColor(Color.parseColor("#f2f0ec"));
	 		    m_LinearLayou_ButtonHome.setBackgroundColor(Color.parseColor("#f2f0ec"));
	 		    break;
	 	    case R.id.majorTask_LinearLayout_registration: // Registration 복귀
	 		    buttonCompass.setBackgroundColor(Color.parseColor("#f2f0ec"));
	 		    m_LinearLayout_ButtonCompass.setBackgroundColor(Color.parseColor("#f2f0ec"));
	 		    break;
	 	    case R.id.majorTask_LinearLayout_calendar: // Calendar 복귀
		    	imageButtonCalendar.setBackgroundColor(Color.parseColor("#f2f0ec"));
		    	m_LinearLayout_ImageButtonCalendar.setBackgroundColor(Color.parseColor("#f2f0ec"));
			    break;
		}
	}
}
