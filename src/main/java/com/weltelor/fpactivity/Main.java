/*
 * Runs a day-planner home screen: a header for the day held in m_Calendar, a saying or mission
 * text, and a flipper of menu tiles that each open another screen for that day. onCreate sets the
 * layout and calls init, which reads the launching intent's VIEW and YEAR/MONTH/DAY extras, sets
 * m_Calendar, refreshes the header through updateToday, may open help, notice and popup checks,
 * and requests permissions. onTouch records the X position at press and at release to tell a tap
 * from a horizontal swipe; swipes flip pages or step the day, and taps launch screens. m_Calendar
 * is read by every start method and by the refresh methods, so it must be set before any of them
 * run.
 */
package com.weltelor.fpactivity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.util.CommonUtil;
import com.weltelor.fpactivity.util.HttpHelper;
import com.weltelor.fpactivity.utils.ApplicationBase;
import com.weltelor.fpactivity.utils.SharedPreferencesHelper;
import com.weltelor.fpactivity.utils.SystemDateFormat;

import java.util.Calendar;
import java.util.List;

/**
 * The activity is its own click and touch listener; initUIComponents registers it on the arrows
 * (clicks) and on the tiles, date header, mission text and flipper (touches).
 */
public class Main extends BaseActivity implements CalendarsColumns, EventsColumns, View.OnClickListener, View.OnTouchListener
{
	public static final String TAG = "Main";
	
    /**
     * Modes for updateToday; any other value, such as the 4 that init passes, leaves m_Calendar
     * unchanged and only refreshes the views.
     */
    private static final int TODAY = 0;
	private static final int PREVIOUS_DAY = 1;
	private static final int NEXT_DAY = 2;
	
	private static final int MOTIONED_INIT = -1;
	private static final int MOTIONED_NONE = 0;
	private static final int MOTIONED_LEFT = 1;
	private static final int MOTIONED_RIGHT = 2;
	/**
	 * Minimum horizontal travel, in MotionEvent X units, between press and release for a gesture
	 * to count as a swipe; a press at x=100 released at x=125 moves 25, so it is a tap.
	 */
	private static final int X_MOTION_SENSITIVITY = 30;
	
	/**
	 * Also reassigned in init; the long-press timer, toasts and preference reads all use it.
	 */
	private Context m_ContextThis = this;
	
    /**
     * Long-press timer for the date header; m_bCountDownTimer is true only while it runs, between
     * ACTION_DOWN and either onFinish or the cancel on ACTION_UP.
     */
    private CountDownTimer m_CountDownTimer; 
    private boolean m_bCountDownTimer;
    
	private ViewFlipper m_ViewFlipper;

	private LinearLayout m_LinearLayout_Date;
	private TextView m_TextView_Mission;
	private TextView m_TextView_Date;
	private TextView m_TextView_Day;

	private LinearLayout m_LinearLayout_LeftArrow;
	private LinearLayout m_LinearLayout_RightArrow;
	
	private LinearLayout m_ImageView_PrimaryTask;
	private LinearLayout m_ImageView_Schedule;
	private LinearLayout m_ImageView_Plog;
	private LinearLayout m_ImageView_MainTask;
	private LinearLayout m_ImageView_Mission;
	private LinearLayout m_ImageView_MonthlySchedule;
	private LinearLayout m_ImageView_Sync;
	private LinearLayout m_ImageView_Search;
	private LinearLayout m_ImageView_Config;
	private Calendar m_Calendar;
	private TextView m_TextView_title;
	/**
	 * Press and release positions are shared between separate onTouch calls; getMotionDirection
	 * compares the two X values.
	 */
	private float m_YAtDown;
	private float m_XAtDown;
	private float m_YAtUp;
	private float m_XAtUp;
	
	/**
	 * Two-step back-key exit: m_Flag is set by the first press and cleared when the handler
	 * receives message 0 two seconds later.
	 */
	private Handler m_HandlerBackKey;
	private boolean m_Flag = false;

   ImageView m_main_logo_top;

	/**
	 * The first back press shows a toast, sets m_Flag, schedules the reset and returns without
	 * calling super; a second press inside the two-second window calls finish and then passes the
	 * key on to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if ((keyCode == KeyEvent.KEYCODE_BACK))
		{
			if(m_Flag == false) {
				Toast.makeText(m_ContextThis, getString(R.string.backclose), Toast.LENGTH_SHORT).show();
				m_Flag = true;
				m_HandlerBackKey.sendEmptyMessageDelayed(0, 2000);
				return false;
			}
			else
			{
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	/**
	 * Called from onCreate and again from onNewIntent; initUIComponents must run before
	 * updateToday because the refresh writes into the views it looks up.
	 */
	private void init()
	{

		m_bCountDownTimer = false;
		m_ContextThis = this;
		

		final Intent intent = getIntent();
		initUIComponents();
		
		// VIEW == 1 shows the flipper's second page; any other value leaves the flipper on
		// whichever page it already shows.
		int nView = intent.getIntExtra("VIEW", 0);
		if(nView == 1)
			m_ViewFlipper.setDisplayedChild(1);

		// A missing or zero YEAR means today; otherwise the date is built from YEAR, MONTH and
		// DAY, where MONTH is the zero-based Calendar value (0 is January) and the time of day
		// stays the current one.
		int nYear = intent.getIntExtra("YEAR", 0);
		if(nYear == 0)
			updateToday(TODAY);
		else
		{
			m_Calendar = Calendar.getInstance();
			m_Calendar.set(intent.getIntExtra("YEAR", 0), intent.getIntExtra("MONTH", 0), intent.getIntExtra("DAY", 0));
			// keeps the date passed in and only refreshes the views
			updateToday(4);
		}
		// 800 ms countdown started when the date header is pressed; if the finger lifts first,
		// onTouch cancels it, otherwise onFinish opens CalendarPopup for the shown day. The 1 ms
		// tick interval only drives the empty onTick.
		m_CountDownTimer = new CountDownTimer(800, 1)
		{ 
			@Override 
			public void onFinish() 
			{ 
				m_bCountDownTimer = false;
				Intent intent = new Intent(m_ContextThis, CalendarPopup.class);
				intent.putExtra("YEAR", m_Calendar.get(Calendar.YEAR));
				intent.putExtra("MONTH", m_Calendar.get(Calendar.MONTH));
				intent.putExtra("DATE", m_Calendar.get(Calendar.DATE));
				// The request code is CalendarPopup's class hash, which onActivityResult compares
				// against to recognise the popup's reply. This extra is keyed "DATE", while the
				// other screens get "DAY".
				startActivityForResult(intent, CalendarPopup.class.hashCode());
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} 
		     
			@Override 
			public void onTick(long millisUntilFinished) 
			{ 

			} 
		};

		// With arm type 2 the help screen is offered only once a non-empty couponNumber is stored;
		// with any other arm type it is always offered, subject to HelpActivity's own checks.
		if(getArmType() == 2)
		{
			String couponNumber = SharedPreferencesHelper.getInstance(m_ContextThis).getString("couponNumber", "");
			if(!couponNumber.equals(""))
			{
				HelpActivity();
			}
		}
		else
		{
			HelpActivity();
		}

		// The notice screen is considered on every init, including the one run by onNewIntent.
		NotiveActivity();
		
		// The popup check needs both a stored coupon and arm type 2.
		String couponNumber = SharedPreferencesHelper.getInstance(m_ContextThis).getString("couponNumber", "");
		if(!couponNumber.equals("") && getArmType() == 2)
		{
            PopupActivity();
		}

        // Granting does nothing; denying any requested permission shows a toast listing the denied
        // ones and then kills the process, so the screen runs only with all seven granted.
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Toast.makeText(Main.this, "2131690063\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
                android.os.Process.killProcess(android.os.Process.myPid());
            }

        };
        // TedPermission shows the rationale string before asking and the denied-message string
        // when the user comes back from the app settings screen.
        TedPermission.with(this)
                .setPermissionListener(permissionListener)
                .setDeniedMessage(R.string.permission_returned_from_app_settings_to_activity)
                .setRationaleMessage(R.string.permission_rationale)
                .setPermissions(
                		Manifest.permission.GET_ACCOUNTS, 
                		Manifest.permission.WRITE_EXTERNAL_STORAGE, 
                		Manifest.permission.READ_EXTERNAL_STORAGE,
                		Manifest.permission.ACCESS_FINE_LOCATION,
                		Manifest.permission.READ_CALENDAR,
                		Manifest.permission.WRITE_CALENDAR,
                		Manifest.permission.READ_PHONE_STATE)
				.check();
	}

    /**
     * Opens the help screen while the HELPVIEWMODE preference is true (true when unset), except on
     * a test terminal; this method only reads the flag.
     */
    private void HelpActivity() {
		if(SharedPreferencesHelper.getInstance(m_ContextThis).getBoolean("HELPVIEWMODE", true) == true)
        {
            if (CommonUtil.IsTestTerminal()) return;

            Intent Intent = new Intent(getApplicationContext(), HelpActivity.class);
            startActivity(Intent);
        }
    }

    /**
     * Same pattern as HelpActivity, gated by the NOTICEVIEWMODE10 preference.
     */
    private void NotiveActivity() {
        if(SharedPreferencesHelper.getInstance(m_ContextThis).getBoolean("NOTICEVIEWMODE10", true) == true)
        {
            if (CommonUtil.IsTestTerminal()) return;

            Intent Intent = new Intent(getApplicationContext(), NoticeActivity.class);
            startActivity(Intent);
        }
    }

	/**
	 * Returns early when there is no network, or when the stored POPUPNOTDISDATE string equals
	 * today's date formatted as YMD by SystemDateFormat, so both sides must use the same format.
	 */
	private void PopupActivity() {
        Log.i(TAG, "PopupActivity");

        if(!ApplicationBase.netConnectionCheck(m_ContextThis))
            return;

		String mPopupView = SharedPreferencesHelper.getInstance(m_ContextThis).getString("POPUPNOTDISDATE", "");
		
		Calendar cal = Calendar.getInstance();
		String todayString = SystemDateFormat.dateString(m_ContextThis, cal, SystemDateFormat.DateformatType.YMD);
		Log.i(TAG, String.format("m_PopupView = %s,todayString = %s", mPopupView, todayString));
		if(mPopupView.equals(todayString))
			return;
	}
    /**
     * Fetches a popup address in the background and opens PopupActivity with it on the UI thread.
     * mPopupURL is per instance, and an AsyncTask runs only once, so each fetch needs a new task.
     */
    class AsyncTaskPopUp extends AsyncTask<String, Void, Void> {
        String mPopupURL;

        @Override
        protected void onPostExecute(Void result) {
            // An empty body or a failed request (null) opens nothing.
            if(mPopupURL != null && !mPopupURL.equals(""))
            {
                Intent Intent = new Intent(getApplicationContext(), PopupActivity.class);
                Intent.putExtra("SITEURL", mPopupURL);
                startActivity(Intent);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... urls) {
            // urls[0] must be given, otherwise the array access throws before any request is made;
            // only a 200 status keeps the body.
            HttpHelper httpHelper = new HttpHelper.Builder("POST", urls[0]).create();
            httpHelper.request();

            if(httpHelper.getHttpStatusCode() == 200)
                mPopupURL = httpHelper.getBody();
            else
                mPopupURL = null;

            return null;
        }
    }

	/**
	 * Zero-pads values below 10 to two characters: 5 gives "05", 12 gives "12", and 123 stays
	 * "123" since nothing is cut.
	 */
	public static String pad(int i)
	{
	    if ( i >= 10 )
	        return String.valueOf(i);
	    else
	        return "0" + String.valueOf(i);
	}
	
	
	/**
	 * Looks up the views in the layout set by onCreate, so setContentView must come first; each
	 * tile's touches go to onTouch, which also colours it while pressed.
	 */
	private void initUIComponents()
	{
		m_ViewFlipper = (ViewFlipper)findViewById(R.id.main_ViewFlipper);
		// Touches on the flipper itself, outside any tile, still reach onTouch, so swipes there
		// change the page.
		m_ViewFlipper.setOnTouchListener(this);
		m_LinearLayout_Date = (LinearLayout)findViewById(R.id.main_LinearLayout_Date);
		m_LinearLayout_Date.setOnTouchListener(this);
		
		m_TextView_Mission = (TextView)findViewById(R.id.main_TextView_Mission);
		m_TextView_Mission.setOnTouchListener(this);
		
		m_TextView_Date = (TextView)findViewById(R.id.main_TextView_Date);
		m_TextView_Day = (TextView)findViewById(R.id.main_TextView_Day);


		m_LinearLayout_LeftArrow = (LinearLayout)findViewById(R.id.main_LinearLayout_LeftArrow);
		m_LinearLayout_LeftArrow.setOnClickListener(this);
		

		m_LinearLayout_RightArrow = (LinearLayout)findViewById(R.id.main_LinearLayout_RightArrow);
		m_LinearLayout_RightArrow.setOnClickListener(this);
		

		m_ImageView_PrimaryTask = (LinearLayout)findViewById(R.id.main_ImageView_PrimaryTask);
		m_ImageView_PrimaryTask.setOnTouchListener(this);
		m_ImageView_Schedule = (LinearLayout)findViewById(R.id.main_ImageView_Schedule);
		m_ImageView_Schedule.setOnTouchListener(this);
		m_ImageView_Plog = (LinearLayout)findViewById(R.id.main_ImageView_Plog);
		m_ImageView_Plog.setOnTouchListener(this);
		m_ImageView_MainTask = (LinearLayout)findViewById(R.id.main_ImageView_MainTask);
		m_ImageView_MainTask.setOnTouchListener(this);
		m_ImageView_MonthlySchedule = (LinearLayout)findViewById(R.id.main_ImageView_MonthlySchedule);
		m_ImageView_MonthlySchedule.setOnTouchListener(this);
		m_ImageView_Mission = (LinearLayout)findViewById(R.id.main_ImageView_Mission);
		m_ImageView_Mission.setOnTouchListener(this);
		m_ImageView_Sync = (LinearLayout)findViewById(R.id.main_ImageView_Sync);
		m_ImageView_Sync.setOnTouchListener(this);
		m_ImageView_Search = (LinearLayout)findViewById(R.id.main_ImageView_Search);
		m_ImageView_Search.setOnTouchListener(this);
		m_ImageView_Config = (LinearLayout)findViewById(R.id.main_ImageView_Config);
		m_ImageView_Config.setOnTouchListener(this);
		
		m_TextView_title = (TextView)findViewById(R.id.main_famoussaying_title);

       m_main_logo_top = (ImageView)findViewById(R.id.main_logo_top);
       m_main_logo_top.setImageResource(R.drawable.main_logo_top);

	}

	
	// a finger moving right gives MOTIONED_RIGHT, moving left gives MOTIONED_LEFT
	private int getMotionDirection()
	{
		// Rightward travel is checked first: a press at 200 released at 160 moves 40 left, which
		// gives MOTIONED_LEFT; released at 215 it moves 15, which gives MOTIONED_NONE.
		if(m_XAtUp - m_XAtDown >= X_MOTION_SENSITIVITY)
			return MOTIONED_RIGHT;
		else if(m_XAtDown - m_XAtUp >= X_MOTION_SENSITIVITY)
			return MOTIONED_LEFT;
		return MOTIONED_NONE;
	}
	
	/**
	 * The first switch handles the touch phase and returns early for every action except
	 * ACTION_UP; only on release does the second switch act on the touched view and the swipe
	 * direction.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int nActionType = event.getAction();
		int nMotionDirection = MOTIONED_INIT; 
		int nTouchID = v.getId();
		switch(nActionType) 
		{
			// Returning true on ACTION_DOWN keeps the move and up events for this gesture coming
			// to this listener.
			case MotionEvent.ACTION_DOWN:
				m_XAtDown = event.getX();
				m_YAtDown = event.getY();
				if(nTouchID == R.id.main_LinearLayout_Date)
				{
					// The timer and flag are set together; the flag tells the release whether the
					// popup has already fired.
					m_CountDownTimer.start();
					m_bCountDownTimer = true;
				}
				else
					changeImageAsFocused(nTouchID);
				return true;
			case MotionEvent.ACTION_UP:
				m_XAtUp = event.getX();
				m_YAtUp = event.getY();
				nMotionDirection = getMotionDirection();
				if(nTouchID == R.id.main_LinearLayout_Date)
				{
					// After a completed long press the flag is already false, so nothing is
					// cancelled, and a release with no swipe still falls through to
					// updateToday(TODAY) below.
					if(m_bCountDownTimer)
					{
						m_CountDownTimer.cancel();
						m_bCountDownTimer = false;
					}
				}
				else
					changeImageAsUnFocused(nTouchID);
				break;
			case MotionEvent.ACTION_MOVE:
				// Any movement removes the pressed colour, so a dragged tile shows as released
				// even before lifting.
				changeImageAsUnFocused(nTouchID);
				return true;
			case MotionEvent.ACTION_CANCEL:
				changeImageAsUnFocused(nTouchID);
				return false;
			default:
				changeImageAsUnFocused(nTouchID);
				return false;
		}
		// For the tiles, a tap opens the matching screen and a left or right swipe flips to the
		// next or previous page; most taps also finish this activity.
		switch(nTouchID)
		{
			case R.id.main_ViewFlipper:
				switch(nMotionDirection)
				{
					case MOTIONED_INIT:
					case MOTIONED_NONE:
						break;
					case MOTIONED_LEFT:
						showNextPage();
						return true;
					case MOTIONED_RIGHT:
						showPreviousPage();
						return true;
				}
				break;
			// A tap on the date header jumps back to today, a left swipe moves forward a day and a
			// right swipe moves back a day, the same as the right and left arrows.
			case R.id.main_LinearLayout_Date:
				switch(nMotionDirection)
				{
					case MOTIONED_NONE:
						updateToday(TODAY);
						break;
					case MOTIONED_LEFT:
						updateToday(NEXT_DAY);
						break;
					case MOTIONED_RIGHT:
						updateToday(PREVIOUS_DAY);
						break;
				}
					return true;
			case R.id.main_ImageView_PrimaryTask:
				switch(nMotionDirection)
				{
					case MOTIONED_NONE:
						startPrimaryTask();
						// finish follows the launch so this screen leaves the back stack; coming
						// back means starting it again, where the date extras are read once more.
						finish();
						break;
					case MOTIONED_LEFT:
						showNextPage();
						break;
					case MOTIONED_RIGHT:
						showPreviousPage();
						break;
				}
					return true;
			case R.id.main_ImageView_Schedule:
				switch(nMotionDirection)
				{
					case MOTIONED_NONE:
						startSchedule();
						finish();
						break;
					case MOTIONED_LEFT:
						showNextPage();
						break;
					case MOTIONED_RIGHT:
						showPreviousPage();
						break;
				}
				return true;
			case R.id.main_ImageView_Plog:
				switch(nMotionDirection)
				{
					case MOTIONED_NONE:
						startPlog();
						finish();
						break;
					case MOTIONED_LEFT:
						showNextPage();
						break;
					case MOTIONED_RIGHT:
						showPreviousPage();
						break;
				}
				return true;
			case R.id.main_ImageView_MainTask:
				switch(nMotionDirection)
				{
					case MOTIONED_NONE:
						startMainTask();
						finish();
						break;
					case MOTIONED_LEFT:
						showNextPage();
						break;
					case MOTIONED_RIGHT:
						showPreviousPage();
						break;
				}
					return true;
			case R.id.main_ImageView_MonthlySchedule:
				switch(nMotionDirection)
				{
					case MOTIONED_NONE:
						startMonthlySchedule();
						finish();
						break;
					case MOTIONED_LEFT:
						showNextPage();
						break;
					case MOTIONED_RIGHT:
						showPreviousPage();
						break;
				}
					return true;
			case R.id.main_ImageView_Mission:
				switch(nMotionDirection)
				{
					case MOTIONED_NONE:
						startMission();
						finish();
						break;
					case MOTIONED_LEFT:
						showNextPage();
						break;
					case MOTIONED_RIGHT:
						showPreviousPage();
						break;
				}
				return true;
			case R.id.main_ImageView_Search:
				switch(nMotionDirection)
				{
					case MOTIONED_NONE:
						startSearch();
						finish();
						break;
					case MOTIONED_LEFT:
						showNextPage();
						break;
					case MOTIONED_RIGHT:
						showPreviousPage();
						break;
				}
				return true;
			case R.id.main_ImageView_Sync:
				switch(nMotionDirection)
				{
					case MOTIONED_NONE:
						// Unlike the other tiles, Sync leaves this screen running underneath.
						startSync();
						break;
					case MOTIONED_LEFT:
						showNextPage();
						break;
					case MOTIONED_RIGHT:
						showPreviousPage();
						break;
				}
				return true;
			case R.id.main_ImageView_Config:
				switch(nMotionDirection)
				{
					case MOTIONED_NONE:
						startConfig();
						finish();
						break;
					case MOTIONED_LEFT:
						showNextPage();
						break;
					case MOTIONED_RIGHT:
						showPreviousPage();
						break;
				}
				return true;
			case R.id.main_TextView_Mission:
				switch(nMotionDirection)
				{
					case MOTIONED_INIT:
						break;
					case MOTIONED_NONE:
						// A tap on the mission text opens the primary task screen but, unlike the
						// tile, keeps this screen alive.
						startPrimaryTask();
						break;
					case MOTIONED_LEFT:
						showNextPage();
						break;
					case MOTIONED_RIGHT:
						showPreviousPage();
						break;
				}
					return true;
		}
		// Touches on views not listed above are still consumed.
		return true;
	}
	
	/**
	 * The animations are set on every call because showPreviousPage installs the opposite pair;
	 * ViewFlipper wraps from the last page back to the first.
	 */
	private void showNextPage()
	{
		m_ViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
		m_ViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
		m_ViewFlipper.showNext();
	}
	
	private void showPreviousPage()
	{
		m_ViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
		m_ViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
		m_ViewFlipper.showPrevious();
	}
	
	/**
	 * Passes the shown day as a zero-based MONTH plus DAY_OF_WEEK, where Calendar counts Sunday as
	 * 1 and Saturday as 7.
	 */
	private void startPrimaryTask()
	{
		Intent intent = new Intent(this, PrimaryTask.class);
		intent.putExtra("YEAR", m_Calendar.get(Calendar.YEAR));
		intent.putExtra("MONTH", m_Calendar.get(Calendar.MONTH));
		intent.putExtra("DAY", m_Calendar.get(Calendar.DATE));
		intent.putExtra("DAY_OF_WEEK", m_Calendar.get(Calendar.DAY_OF_WEEK));
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	private void startSchedule()
	{
		Intent intent = new Intent(this, Schedule.class);
		intent.putExtra("YEAR", m_Calendar.get(Calendar.YEAR));
		intent.putExtra("MONTH", m_Calendar.get(Calendar.MONTH));
		intent.putExtra("DAY", m_Calendar.get(Calendar.DATE));
		intent.putExtra("DAY_OF_WEEK", m_Calendar.get(Calendar.DAY_OF_WEEK));
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	private void startPlog()
	{
		Intent intent = new Intent(this, Plog.class);
		intent.putExtra("YEAR", m_Calendar.get(Calendar.YEAR));
		intent.putExtra("MONTH", m_Calendar.get(Calendar.MONTH));
		intent.putExtra("DAY", m_Calendar.get(Calendar.DATE));
		intent.putExtra("DAY_OF_WEEK", m_Calendar.get(Calendar.DAY_OF_WEEK));
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * Sends the date without DAY_OF_WEEK, unlike startPrimaryTask.
	 */
	private void startMainTask()
	{
		Intent intent = new Intent(this, MajorTask.class);
		intent.putExtra("YEAR", m_Calendar.get(Calendar.YEAR));
		intent.putExtra("MONTH", m_Calendar.get(Calendar.MONTH));
		intent.putExtra("DAY", m_Calendar.get(Calendar.DATE));
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	private void startMonthlySchedule()
	{
		Intent intent = new Intent(this, ScheduleMonthly.class);
		intent.putExtra("YEAR", m_Calendar.get(Calendar.YEAR));
		intent.putExtra("MONTH", m_Calendar.get(Calendar.MONTH));
		intent.putExtra("DAY", m_Calendar.get(Calendar.DATE));
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	private void startMission()
	{
		Intent intent = new Intent(this, FamousSaying.class);
		intent.putExtra("YEAR", m_Calendar.get(Calendar.YEAR));
		intent.putExtra("MONTH", m_Calendar.get(Calendar.MONTH));
		intent.putExtra("DAY", m_Calendar.get(Calendar.DATE));
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * Sends the real current date, not the day shown in m_Calendar, and sets AUTHENTICATION to
	 * "YES" only when the language type is Korean; no fade transition is applied.
	 */
	private void startSync()
	{
		Intent intent = new Intent(this, BackupManager.class);
		if (CommonUtil.GetLanguageType(this) == CommonUtil.LANGUAGE_TYPE.KOR)
			intent.putExtra("AUTHENTICATION", "YES");
		else
			intent.putExtra("AUTHENTICATION", "NO");

		Calendar cal = Calendar.getInstance();
		intent.putExtra("YEAR", cal.get(Calendar.YEAR));
		intent.putExtra("MONTH", cal.get(Calendar.MONTH));
		intent.putExtra("DAY", cal.get(Calendar.DATE));
		intent.putExtra("SyncPopup", true);
		startActivity(intent);
	}
	
	private void startSearch()
	{
		Intent intent = new Intent(this, SearchPlanner.class);
		intent.putExtra("YEAR", m_Calendar.get(Calendar.YEAR));
		intent.putExtra("MONTH", m_Calendar.get(Calendar.MONTH));
		intent.putExtra("DAY", m_Calendar.get(Calendar.DATE));
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	private void startConfig()
	{
		Intent intent = new Intent(this, SettingMenu.class);
		intent.putExtra("YEAR", m_Calendar.get(Calendar.YEAR));
		intent.putExtra("MONTH", m_Calendar.get(Calendar.MONTH));
		intent.putExtra("DAY", m_Calendar.get(Calendar.DATE));
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * Gives a pressed tile its highlight background; the date header, mission text and flipper ids
	 * match no case and are left alone.
	 */
	private void changeImageAsFocused(int imageLinearLayoutID)
	{
		switch(imageLinearLayoutID)
		{
			case R.id.main_ImageView_PrimaryTask:
				m_ImageView_PrimaryTask.setBackgroundColor(Color.parseColor("#483a29"));
				break;
			case R.id.main_ImageView_Schedule:
				m_ImageView_Schedule.setBackgroundColor(Color.parseColor("#483a29"));
				break;
			case R.id.main_ImageView_Plog:
				m_ImageView_Plog.setBackgroundColor(Color.parseColor("#483a29"));
				break;
			case R.id.main_ImageView_MainTask:
				m_ImageView_MainTask.setBackgroundColor(Color.parseColor("#483a29"));
				break;
			case R.id.main_ImageView_MonthlySchedule:
				m_ImageView_MonthlySchedule.setBackgroundColor(Color.parseColor("#483a29"));
				break;
			case R.id.main_ImageView_Mission:
				m_ImageView_Mission.setBackgroundColor(Color.parseColor("#483a29"));
				break;
			case R.id.main_ImageView_Sync:
				m_ImageView_Sync.setBackgroundColor(Color.parseColor("#483a29"));
				break;
			case R.id.main_ImageView_Search:
				m_ImageView_Search.setBackgroundColor(Color.parseColor("#483a29"));
				break;
			case R.id.main_ImageView_Config:
				m_ImageView_Config.setBackgroundColor(Color.parseColor("#483a29"));
				break;
		}
	}
	
	/**
	 * Restores the normal background; called on move, release, cancel and other actions, so
	 * repeated calls are harmless.
	 */
	private void changeImageAsUnFocused(int imageLinearLayoutID)
	{
		switch(imageLinearLayoutID)
		{
			case R.id.main_ImageView_PrimaryTask:
				m_ImageView_PrimaryTask.setBackgroundColor(Color.parseColor("#62503b"));
				break;
			case R.id.main_ImageView_Schedule:
				m_ImageView_Schedule.setBackgroundColor(Color.parseColor("#62503b"));
				break;
			case R.id.main_ImageView_Plog:
				m_ImageView_Plog.setBackgroundColor(Color.parseColor("#62503b"));
				break;
			case R.id.main_ImageView_MainTask:
				m_ImageView_MainTask.setBackgroundColor(Color.parseColor("#62503b"));
				break;
			case R.id.main_ImageView_MonthlySchedule:
				m_ImageView_MonthlySchedule.setBackgroundColor(Color.parseColor("#62503b"));
				break;
			case R.id.main_ImageView_Mission:
				m_ImageView_Mission.setBackgroundColor(Color.parseColor("#62503b"));
				break;
			case R.id.main_ImageView_Sync:
				m_ImageView_Sync.setBackgroundColor(Color.parseColor("#62503b"));
				break;
			case R.id.main_ImageView_Search:
				m_ImageView_Search.setBackgroundColor(Color.parseColor("#62503b"));
				break;
			case R.id.main_ImageView_Config:
				m_ImageView_Config.setBackgroundColor(Color.parseColor("#62503b"));
				break;
		}
	}
	
	/**
	 * Refreshes the text before super.onResume, using the m_Calendar that init set in onCreate.
	 */
	@Override
	protected void onResume()
	{
		updateMissionData();
		updatedate();
		super.onResume();
	}
	
	/**
	 * Handles the two result codes that this screen recognises; other results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == CalendarPopup.class.hashCode())
		{
			if(resultCode == RESULT_OK)
			{
				int nYear = data.getExtras().getInt("YEAR");
				// The popup's MONTH is reduced by one to give the zero-based value used elsewhere
				// (3 becomes 2); the chosen day opens PrimaryTask and does not change m_Calendar.
				int nMonth = data.getExtras().getInt("MONTH") - 1;
				int nDay = data.getExtras().getInt("DATE");
				int nDayOfWeek = data.getExtras().getInt("DAY_OF_WEEK");
				Intent intent = new Intent(m_ContextThis, PrimaryTask.class);
				intent.putExtra("YEAR", nYear);
				intent.putExtra("MONTH", nMonth);
				intent.putExtra("DAY", nDay);
				intent.putExtra("DAY_OF_WEEK", nDayOfWeek);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}
		else if(requestCode == PlannerAccount.class.hashCode() && resultCode == RESULT_CANCELED)
		{
			// Cancelling the account screen also closes this one.
			finish();
		}
	}
	
	/**
	 * Clears the notification whose id is R.string.alarm_service_started, then chooses the mission
	 * text by comparing the famoussaying_index preference with three localized strings.
	 */
	private void updateMissionData(){
		
		   NotificationManager oNM = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		   oNM.cancel(R.string.alarm_service_started);
		   
		   FamousSayingData saydb = new FamousSayingData();
		   
		   String[] stringArray = new String[3];
		   stringArray[0] = "a";
		   stringArray[1] = "b";
		   stringArray[2] = "c";
		   
		   String famoussaying_index ;

		   int todayindex;

		   String missionsaying;
		   
		   stringArray[0] = getString(R.string.eng_today_famoussay);
		   stringArray[1] = getString(R.string.kor_today_famoussay);
	       stringArray[2] = getString(R.string.Missionstatement);
		
		   famoussaying_index =  SharedPreferencesHelper.getInstance(m_ContextThis).getString("famoussaying_index",null);
		  
		   // A missing or empty preference is treated as the English-saying option.
		   if(famoussaying_index==null||famoussaying_index.length() ==0){
			  famoussaying_index = stringArray[0];
		   } 
		   
		   if(famoussaying_index.equals(stringArray[0])){
			    // The saying is indexed by the shown day's day of year (1 to 366), so it follows
			    // the displayed date, not the real today.
			    todayindex = m_Calendar.get(Calendar.DAY_OF_YEAR);
				missionsaying=  saydb.getData(todayindex,"ENG");
				m_TextView_title.setText(getString(R.string.today_famoussay));
            }else if(famoussaying_index.equals(stringArray[1])){
            	todayindex = m_Calendar.get(Calendar.DAY_OF_YEAR);
				missionsaying=  saydb.getData(todayindex,"KOR");
				m_TextView_title.setText(getString(R.string.today_famoussay));
            }else{
            
            	// Any stored value other than the two saying strings shows the user's mission
            	// statement.
            	m_TextView_title.setText(getString(R.string.Missionstatement));
                 
            	 String famoussaying_key =  SharedPreferencesHelper.getInstance(m_ContextThis).getString("famoussaying_key",null);
            	 
            	 // Without a stored key, or when no row matches, or when its Content is empty, the
            	 // "no mission statement" string is shown instead.
            	 if(famoussaying_key==null||famoussaying_key.length() ==0){
            		 missionsaying=  getString(R.string.NomyMissionstatement);
            	 }else{
            		 
            		  DBAdapter dbAdapter = new DBAdapter(this);
	                  dbAdapter.open();
	                  // Selects the non-deleted Mission row for the key; single quotes are doubled
	                  // for the SQL literal, so the key a'b becomes 'a''b'.
	                  Cursor upcursor = dbAdapter.select("Mission",
								new String[] { "_id", "Content"},
								"GUIDKey=" + "'" + famoussaying_key.replace("'", "''") + "'" + " and " + "IsDelete=0",
								null,
								null,
								null,
								null);
	                  // The cursor is handed to the activity lifecycle, then moved to the first
	                  // row before it is read.
	                  startManagingCursor(upcursor);
	                  upcursor.moveToFirst();
	                  if(upcursor.getCount() ==0){
	                	 missionsaying=  getString(R.string.NomyMissionstatement);
	                  }else{
	                	  String mission_Content = upcursor.getString(upcursor.getColumnIndex("Content"));
	                	  if(mission_Content.length() == 0){
	                		  missionsaying=  getString(R.string.NomyMissionstatement);
	                	  }else{
	                		  missionsaying=  mission_Content;
	                	  }
	                  }

            	     
            	 }
            	 
            	 
            }
		  
		   m_TextView_Mission.setText(missionsaying);   

	}
	
	/**
	 * Date steps go through Calendar.add, which rolls over month and year ends: the first of a
	 * month minus one day gives the last day of the month before. Both refreshes run after every
	 * call, whatever the mode.
	 */
	private void updateToday(int nValue)
	{
		switch(nValue)
		{
			case PREVIOUS_DAY:
				m_Calendar.add(Calendar.DATE, -1);
				break;
			case NEXT_DAY:
				m_Calendar.add(Calendar.DATE, 1);
				break;
			case TODAY:
				m_Calendar = Calendar.getInstance();
				break;
		}
		updatedate();
		updateMissionData();
	}

	/**
	 * Writes the day number and the EYM-formatted text, coloured by weekday and holiday.
	 */
	private void updatedate(){
		int year = m_Calendar.get(Calendar.YEAR);
		int month = m_Calendar.get(Calendar.MONTH) + 1;
		int day = m_Calendar.get(Calendar.DATE);


		int nDayOfWeek = m_Calendar.get(Calendar.DAY_OF_WEEK);
		
		// The static holiday table is loaded once per process, on the first refresh that finds it
		// null.
		if (null == Holiday._holidaydb)
			new Holiday(this).readholiday();
		
		boolean holiday = false;
		// month was made one-based above, so month-1 passes checkHoliday the zero-based Calendar
		// month.
		Holiday.holidayDB holidaydb = Holiday.checkHoliday(year, month-1, day);
		if (holidaydb != null)
		{
			// An entry counts only when isholiday is 1 and the year is within its range; endyear 0
			// makes the range open-ended from startyear onward.
			if (holidaydb.isholiday == 1)
			{
				if (holidaydb.endyear != 0)
				{
					if (holidaydb.endyear >= year && holidaydb.startyear <= year)
						holiday = true;
				}
				else
				{
					if (holidaydb.startyear <= year)
						holiday = true;
				}
			}
		}
			
		m_TextView_Date.setText(String.valueOf(day));
		m_TextView_Day.setText(SystemDateFormat.dateString(m_ContextThis, m_Calendar, SystemDateFormat.DateformatType.EYM));
		
		// The Sunday-or-holiday check comes first, so a Saturday holiday takes the Sunday colour.
		if (nDayOfWeek == Calendar.SUNDAY || holiday == true)
		{
			m_TextView_Date.setTextColor(Color.parseColor("#c45e35"));
			m_TextView_Day.setTextColor(Color.parseColor("#c45e35"));
		}
		else if (nDayOfWeek == Calendar.SATURDAY)
		{
			m_TextView_Date.setTextColor(Color.parseColor("#6c93d0"));
			m_TextView_Day.setTextColor(Color.parseColor("#6c93d0"));
		}
		else
		{
			m_TextView_Date.setTextColor(Color.parseColor("#49423a"));
			m_TextView_Day.setTextColor(Color.parseColor("#49423a"));
		}
	}

	/**
	 * The arrows step one day, like swipes on the date header.
	 */
	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.main_LinearLayout_LeftArrow:
				updateToday(PREVIOUS_DAY);
				break;
			case R.id.main_LinearLayout_RightArrow:
				updateToday(NEXT_DAY);
				break;
		}
	}
	@Override
	protected void onNewIntent(Intent i) {
		Log.i("JHP", "onNewIntent");
		// init reads getIntent(), so i is passed to setIntent first and the VIEW and
		// YEAR/MONTH/DAY extras come from i.
		setIntent(i);
		// Re-running init repeats the help, notice, popup and permission steps and replaces the
		// long-press timer.
		init();
		initDBCheck();
	}

	@Override 
    protected void onCreate(Bundle savedInstanceState) 
    { 
		// Set before super.onCreate runs.
		m_isArmCheck = true;
		super.onCreate(savedInstanceState); 	 	
		// The layout must exist before init, since initUIComponents looks up its views.
		setContentView(R.layout.main); 
		init();
		
		initDBCheck();
		
		// Created with no arguments on the main thread, so it uses that thread's looper; clearing
		// m_Flag on message 0 closes the back-key window opened by onKeyDown.
		m_HandlerBackKey = new Handler() {
			@Override
			public void handleMessage(Message msg) 
			{
				if(msg.what == 0){
					m_Flag = false;
				}
			}
		};
    } 
	/**
	 * Called after init from both onCreate and onNewIntent.
	 */
	public void initDBCheck()
	{

	}
}
