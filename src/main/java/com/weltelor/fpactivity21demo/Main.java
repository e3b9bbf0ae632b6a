/*
 * Drives the planner's home screen. It shows one selected day with its number and weekday, colored
 * for Sundays, Saturdays and holidays, along with a quote or personal mission line for that day,
 * and it routes touches on its tiles to the other planner screens. init sets m_Calendar from the
 * launching intent or from today, and updateToday moves it one day at a time before refreshing the
 * labels through updatedate and updateMissionData; every screen launched afterwards receives that
 * calendar's year, month and day as extras. onTouch stores down and up coordinates in shared
 * fields so getMotionDirection can tell a tap from a horizontal swipe, which either opens a screen
 * or flips the ViewFlipper page. A long press on the date starts an 800 ms timer that opens a
 * calendar popup, whose reply comes back through onActivityResult, and on some arm types a remote
 * popup is fetched on a background task.
 */
package com.weltelor.fpactivity21demo;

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

import com.weltelor.fpactivity21demo.manager.db.DBAdapter;
import com.weltelor.fpactivity21demo.utils.ApplicationBase;
import com.weltelor.fpactivity21demo.utils.SharedPreferencesHelper;
import com.weltelor.fpactivity21demo.utils.SystemDateFormat;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The activity is its own click and touch listener, so every view wired in initUIComponents routes
 * back to onClick or onTouch, and those methods tell the views apart by id.
 */
public class Main extends BaseActivity implements View.OnClickListener, View.OnTouchListener, CalendarsColumns, EventsColumns
{
    /**
     * Minimum horizontal travel, in the touch event's coordinate units, for a down/up pair to
     * count as a swipe. A travel of 29 is a tap, while 30 or more is a swipe.
     */
    private static final int X_MOTION_SENSITIVITY = 30;
    private static final int Y_MOTION_SENSITIVITY = 100;
    /**
     * Results of getMotionDirection. MOTIONED_INIT marks a touch that has not reached ACTION_UP
     * yet, so the second switch in each onTouch case does nothing on down and move events.
     */
    private static final int MOTIONED_NONE = 0;
    private static final int MOTIONED_LEFT = 1;
    private static final int MOTIONED_RIGHT = 2;
    private static final int MOTIONED_UP = 3;
    private static final int MOTIONED_DOWN = 4;
    private static final int MOTIONED_INIT = -1;
    /**
     * Step codes for updateToday. TODAY resets m_Calendar to the current time, and the other two
     * shift it by one day.
     */
    private static final int PREVIOUS_DAY = 1;
    private static final int NEXT_DAY = 2;
    private static final int TODAY = 0;
    private static final int DIALOG_FINISH = 0;
    private static final int DIALOG_INTERNET_CHECK = 3;
    private static final int DIALOG_DB_CHANGE = 31;
    /**
     * The activity itself as a Context, reassigned in init. It is used for toasts, preferences and
     * intents, including inside anonymous classes, where this would name the inner object instead.
     */
    private Context m_ContextThis = this;
    /**
     * The day the screen shows. It is set in init or updateToday and read by every start method,
     * the long-press popup, updatedate and updateMissionData.
     */
    private Calendar m_Calendar;
    private Calendar m_Today_Calendar;
    private TextView m_TextView_Date;
    private TextView m_TextView_Day;
    private TextView m_TextView_Mission;
    private ImageView m_ImageView_Sync;
    private ViewFlipper m_ViewFlipper;
    private LinearLayout m_LinearLayout_Date;
    private LinearLayout m_LinearLayout_LeftArrow;
    private LinearLayout m_LinearLayout_RightArrow;
    private LinearLayout m_ImageView_PrimaryTask;
    private LinearLayout m_ImageView_Schedule;
    private LinearLayout m_ImageView_Plog;
    private LinearLayout m_ImageView_MonthlySchedule;
    private LinearLayout m_ImageView_MainTask;
    private LinearLayout m_ImageView_Mission;
    private LinearLayout m_ImageView_Search;
    private LinearLayout m_ImageView_Config;
    private String[] m_DaysOfWeek;
    /**
     * Long-press timer for the date area, together with whether it is running. onTouch starts it
     * on ACTION_DOWN and cancels it on ACTION_UP only while the flag is set; onFinish clears the
     * flag.
     */
    private CountDownTimer m_CountDownTimer;
    private boolean m_bCountDownTimer;
    /**
     * Coordinates of the last ACTION_DOWN and ACTION_UP, shared by all touched views.
     * getMotionDirection compares them, so a down on one view followed by an up on another would
     * mix the two.
     */
    private float m_XAtDown;
    private float m_YAtDown;
    private float m_XAtUp;
    private float m_YAtUp;
    private TextView m_TextView_title;
    ImageView _main_logo_top;
    ImageView _main_logo_bottom;
    public static final String TAG = "Main";

    //back key
    private boolean mFlag = false;

    /**
     * The first back press shows a toast, sets mFlag, schedules a message that clears the flag,
     * and returns false without calling super, so the default back handling does not run. A second
     * press while mFlag is set finishes the activity and still passes the key to super. Other keys
     * go straight to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean _Return = false;

        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(!mFlag){
                Toast.makeText(m_ContextThis, getString(R.string.backclose), Toast.LENGTH_SHORT).show();
                mFlag = true;

                // Message what 0 is the one case mHandlerBackKey handles. It resets mFlag, so the
                // double-press window lasts 2000 ms.
                mHandlerBackKey.sendEmptyMessageDelayed(0, 2000);

                return _Return;
            }else{
                finish();
            }
        }


        _Return = super.onKeyDown(keyCode, event);

        return _Return;
    }

    /**
     * Created in onCreate right after init, so it exists before any back key can reach onKeyDown.
     */
    private Handler mHandlerBackKey;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Sets up the views and the shown day from the current intent, then decides on the help and
     * popup screens. onCreate calls it, and onNewIntent calls it again, so each call rebuilds the
     * timer and re-reads every extra.
     */
    private void init() {

        m_bCountDownTimer = false;
        m_ContextThis = this;

        Intent _Intent = getIntent();
        initUIComponents();
        // A VIEW extra of 1 opens on the flipper's second page. Any other value, or a missing
        // extra (read as 0), keeps the first page.
        switch (_Intent.getIntExtra("VIEW", 0)) {
            case 1:
                m_ViewFlipper.setDisplayedChild(1);
                break;
            default:
                break;
        }
        m_DaysOfWeek = this.getResources().getStringArray(R.array.DaysOfWeek);
        // A YEAR extra that is 0 or missing means the screen shows today.
        if (_Intent.getIntExtra("YEAR", 0) == 0){
            updateToday(TODAY);
        }else{
            m_Calendar = Calendar.getInstance();
            // MONTH is used as given, so callers pass Calendar's zero-based month, for example 2
            // for March. The time-of-day fields of m_Calendar keep the current time.
            m_Calendar.set(_Intent.getIntExtra("YEAR", 0), _Intent.getIntExtra("MONTH", 0), _Intent.getIntExtra("DAY", 0));
            // MOTIONED_DOWN (4) matches no case in updateToday, so the date taken from the intent
            // is kept and only the labels and mission text are refreshed.
            updateToday(MOTIONED_DOWN);
        }


        // a long press on the date opens the calendar popup
        m_CountDownTimer = new CountDownTimer(800, 1)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
            }

            @Override
            public void onFinish()
            {
                // Cleared first so the following ACTION_UP does not try to cancel a timer that has
                // already finished.
                m_bCountDownTimer = false;

                // Passes the shown day with a zero-based MONTH. The request code is
                // CalendarPopup's class hash, which onActivityResult compares against to pick out
                // this reply.
                Intent _Intent = new Intent(m_ContextThis, CalendarPopup.class);
                _Intent.putExtra("YEAR", m_Calendar.get(Calendar.YEAR));
                _Intent.putExtra("MONTH", m_Calendar.get(Calendar.MONTH));
                _Intent.putExtra("DATE", m_Calendar.get(Calendar.DATE));
                startActivityForResult(_Intent, CalendarPopup.class.hashCode());
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            }
        };

        // For arm types other than 2 and 10, the help screen is considered on every init. For
        // types 2 and 10, it is considered only when a couponNumber preference is stored.
        // helpactivity then checks its own preference before opening anything.
        if (getArmType() != 2 && getArmType() != 10) {
            helpactivity();
        } else if (!SharedPreferencesHelper.getInstance(m_ContextThis).getString("couponNumber", "").equals("")) {
            helpactivity();
        }

        // The remote popup is tried only for arm type 2 or 10 with a stored coupon number.
        // popupactivity narrows this further, because only type 10 gets a site id.
        if (!SharedPreferencesHelper.getInstance(m_ContextThis).getString("couponNumber", "").equals("")
                && (getArmType() == 2 || getArmType() == 10)) {
            popupactivity();
        }
    }

    /**
     * HELPVIEWMODE defaults to true, so when no preference is stored the help screen opens. It is
     * launched with the application context and no extras.
     */
    private void helpactivity() {
        boolean m_HelpView = SharedPreferencesHelper.getInstance(m_ContextThis)
                .getBoolean("HELPVIEWMODE", true);
        if (m_HelpView) {
            Intent intent = new Intent(getApplicationContext(),
                    HelpActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Runs only with a network connection, and only when the POPUPNOTDISDATE preference differs
     * from today's date formatted as YMD. The HTTP fetch is handed to AsyncTaskPopUp to keep the
     * network call off the main thread.
     */
    private void popupactivity() {
        Log.i(TAG, "popupactivity");
        if(ApplicationBase.netConnectionCheck(m_ContextThis)){
            String m_PopupView = SharedPreferencesHelper.getInstance(
                    m_ContextThis).getString("POPUPNOTDISDATE", "");
            Calendar calendar = Calendar.getInstance();
            String todayString = SystemDateFormat.dateString(m_ContextThis,
                    calendar, SystemDateFormat.DateformatType.YMD);
            String popupSiteID = "";
            Log.i(TAG, String.format("m_PopupView = %s,todayString = %s",
                    m_PopupView, todayString));

            // the popup is skipped for the rest of the day once dismissed
            if (!m_PopupView.equals(todayString)) {
                // Only arm type 10 sets a site id. Any other type leaves it empty, and no request
                // is made.
                if (getArmType() == 10) {
                    popupSiteID = "fpa_kt";
                }

                if (!popupSiteID.equals("")) {
                    // The site id becomes the site query parameter of the popup service request,
                    // and the request is started on a new task.
                    String strSiteURL = String.format("http://www.planner-popup.example/OpenAPI/PopupSystem/getPopup.aspx?site=%s",popupSiteID);
                    new AsyncTaskPopUp().execute(strSiteURL);
                }
            }
        }

    }

    /**
     * Downloads the whole response body on a worker thread into mPopupURL, then opens
     * PopupActivity on the main thread with it as the SITEURL extra. A failed request makes
     * getInputStreamFromUrl return null, convertStreamToString turns that into "", and
     * onPostExecute then starts nothing.
     */
    class AsyncTaskPopUp extends AsyncTask<String, Void, Void>{
        /**
         * Set on the worker thread in doInBackground and read on the main thread in onPostExecute.
         * It holds the body as read, with each line followed by a newline.
         */
        String mPopupURL;
        @Override
        protected void onPostExecute(Void v) {
            if (!mPopupURL.equals("")) {
                Intent intent = new Intent(getApplicationContext(),PopupActivity.class);
                intent.putExtra("SITEURL", mPopupURL);
                startActivity(intent);
            }
            super.onPostExecute(v);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            mPopupURL = convertStreamToString(getInputStreamFromUrl(params[0]));
            return null;
        }
    }

    /**
     * Two-digit zero padding: 7 gives "07" and 12 gives "12". Only c >= 10 skips the prefix, so -3
     * gives "0-3".
     */
    public static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * Looks up each view and wires it. The arrows get click handling, while the flipper, date
     * area, mission text, sync icon and menu tiles get touch handling so onTouch can tell taps
     * from swipes. It must run before updateToday, which init calls next and which writes to these
     * views.
     */
    private void initUIComponents() {

        m_ViewFlipper = (ViewFlipper) findViewById(R.id.main_ViewFlipper);
        m_ViewFlipper.setOnTouchListener(this);

        m_LinearLayout_Date = (LinearLayout) findViewById(R.id.main_LinearLayout_Date);
        m_LinearLayout_Date.setOnTouchListener(this);

        m_TextView_Mission = (TextView) findViewById(R.id.main_TextView_Mission);
        m_TextView_Mission.setOnTouchListener(this);

        m_TextView_Date = (TextView) findViewById(R.id.main_TextView_Date);
        m_TextView_Day = (TextView) findViewById(R.id.main_TextView_Day);

        m_LinearLayout_LeftArrow = (LinearLayout) findViewById(R.id.main_LinearLayout_LeftArrow);
        m_LinearLayout_LeftArrow.setOnClickListener(this);

        m_LinearLayout_RightArrow = (LinearLayout) findViewById(R.id.main_LinearLayout_RightArrow);
        m_LinearLayout_RightArrow.setOnClickListener(this);

        m_ImageView_PrimaryTask = (LinearLayout) findViewById(R.id.main_ImageView_PrimaryTask);
        m_ImageView_PrimaryTask.setOnTouchListener(this);

        m_ImageView_Schedule = (LinearLayout) findViewById(R.id.main_ImageView_Schedule);
        m_ImageView_Schedule.setOnTouchListener(this);

        m_ImageView_Plog = (LinearLayout) findViewById(R.id.main_ImageView_Plog);
        m_ImageView_Plog.setOnTouchListener(this);

        m_ImageView_MainTask = (LinearLayout) findViewById(R.id.main_ImageView_MainTask);
        m_ImageView_MainTask.setOnTouchListener(this);

        m_ImageView_MonthlySchedule = (LinearLayout) findViewById(R.id.main_ImageView_MonthlySchedule);
        m_ImageView_MonthlySchedule.setOnTouchListener(this);

        m_ImageView_Mission = (LinearLayout) findViewById(R.id.main_ImageView_Mission);
        m_ImageView_Mission.setOnTouchListener(this);

        m_ImageView_Sync = (ImageView) findViewById(R.id.main_ImageView_Sync);
        m_ImageView_Sync.setOnTouchListener(this);


        m_ImageView_Search = (LinearLayout) findViewById(R.id.main_ImageView_Search);
        m_ImageView_Search.setOnTouchListener(this);

        m_ImageView_Config = (LinearLayout) findViewById(R.id.main_ImageView_Config);
        m_ImageView_Config.setOnTouchListener(this);

        m_TextView_title = (TextView) findViewById(R.id.main_famoussaying_title);

        _main_logo_top = (ImageView) findViewById(R.id.main_logo_top);
        _main_logo_bottom = (ImageView) findViewById(R.id.main_logo_bottom);
        // Arm type 10 uses an alternate pair of logo images, and every other type uses the default
        // pair.
        if (getArmType() == 10) {
            _main_logo_top.setImageResource(R.drawable.main_logo_top_ollehsocial);
            _main_logo_bottom.setImageResource(R.drawable.main_logo_bottom_ollehsocial);
        }else{
            _main_logo_top.setImageResource(R.drawable.main_logo_top);
            _main_logo_bottom.setImageResource(R.drawable.main_logo_bottom);
        }
    }

    /**
     * Uses only horizontal travel from the last down to the last up. A travel of +30 or more is a
     * right swipe, -30 or less is a left swipe, and anything in between (for example +12) is
     * MOTIONED_NONE, a tap. A right swipe means the finger moved right, and callers answer it by
     * showing the previous page.
     */
    private int getMotionDirection() {
        float _XDelta = m_XAtUp - m_XAtDown;
        float _YDelta = m_YAtUp - m_YAtDown;

        if (_XDelta >= X_MOTION_SENSITIVITY)
            return MOTIONED_RIGHT;
        else if (_XDelta <= -1 * X_MOTION_SENSITIVITY)
            return MOTIONED_LEFT;

        return MOTIONED_NONE;
    }

    /**
     * Each view case follows the same pattern: DOWN records the start, UP records the end and
     * classifies the gesture, and MOVE only unhighlights menu tiles. _Motion can become NONE, LEFT
     * or RIGHT only on UP; on DOWN and MOVE it stays MOTIONED_INIT, and the action switch falls to
     * default.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        int _Action, _Motion = MOTIONED_INIT;

        // Any other action, such as ACTION_CANCEL, restores the tile's normal background and
        // returns false, so an interrupted press never opens a screen.
        if ((_Action = event.getAction()) != MotionEvent.ACTION_DOWN && _Action != MotionEvent.ACTION_UP && _Action != MotionEvent.ACTION_MOVE) {
            changeImageAsUnFocused(v.getId());
            return false;
        }

        switch (v.getId()) {
            // On the flipper, a left swipe shows the next page, a right swipe the previous one,
            // and a tap does nothing.
            case R.id.main_ViewFlipper:
                switch (_Action) {
                    case MotionEvent.ACTION_DOWN:
                        m_XAtDown = event.getX();
                        m_YAtDown = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        m_XAtUp = event.getX();
                        m_YAtUp = event.getY();
                        _Motion = getMotionDirection();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }

                switch (_Motion) {
                    case MOTIONED_LEFT:
                        showNextPage();
                        break;
                    case MOTIONED_RIGHT:
                        showPreviousPage();
                        break;
                    default:
                        break;
                }
                break;

            case R.id.main_LinearLayout_Date:
                switch (_Action) {
                    case MotionEvent.ACTION_DOWN:
                        m_XAtDown = event.getX();
                        m_YAtDown = event.getY();
                        // Starts the long-press timer. If 800 ms pass before UP, onFinish opens
                        // the calendar popup.
                        m_CountDownTimer.start();
                        m_bCountDownTimer = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        m_XAtUp = event.getX();
                        m_YAtUp = event.getY();
                        _Motion = getMotionDirection();
                        // Cancelling before the timeout prevents the popup. If the timer already
                        // finished, the flag is false and nothing is cancelled.
                        if (m_bCountDownTimer) {
                            m_CountDownTimer.cancel();
                            m_bCountDownTimer = false;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }

                // On the date area, a tap jumps back to today, a left swipe moves one day forward,
                // and a right swipe one day back. A long press with little movement also ends here
                // as a tap, so it resets the shown day to today as well.
                switch (_Motion) {
                    case MOTIONED_NONE:
                        updateToday(TODAY);
                        break;
                    case MOTIONED_LEFT:
                        updateToday(NEXT_DAY);
                        break;
                    case MOTIONED_RIGHT:
                        updateToday(PREVIOUS_DAY);
                        break;
                    default:
                        break;
                }
                break;

            // A tap on the mission text opens the primary task screen but, unlike the menu tiles,
            // leaves this activity running.
            case R.id.main_TextView_Mission:
                switch (_Action) {
                    case MotionEvent.ACTION_DOWN:
                        m_XAtDown = event.getX();
                        m_YAtDown = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        m_XAtUp = event.getX();
                        m_YAtUp = event.getY();
                        _Motion = getMotionDirection();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }

                switch (_Motion) {
                    case MOTIONED_NONE:
                        startPrimaryTask();
                        break;
                    case MOTIONED_LEFT:
                        showNextPage();
                        break;
                    case MOTIONED_RIGHT:
                        showPreviousPage();
                        break;
                    default:
                        break;
                }
                break;

            // Menu tiles darken on DOWN and return to normal on UP or on any MOVE. A tap opens the
            // tile's screen for the shown day and finishes this activity, while a swipe flips the
            // page instead.
            case R.id.main_ImageView_PrimaryTask:
                switch (_Action) {
                    case MotionEvent.ACTION_DOWN:
                        m_XAtDown = event.getX();
                        m_YAtDown = event.getY();
                        changeImageAsFocused(v.getId());
                        break;
                    case MotionEvent.ACTION_UP:
                        m_XAtUp = event.getX();
                        m_YAtUp = event.getY();
                        _Motion = getMotionDirection();
                        changeImageAsUnFocused(v.getId());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        changeImageAsUnFocused(v.getId());
                        break;
                }

                switch (_Motion) {
                    case MOTIONED_NONE:
                        startPrimaryTask();
                        finish();
                        break;
                    case MOTIONED_LEFT:
                        showNextPage();
                        break;
                    case MOTIONED_RIGHT:
                        showPreviousPage();
                        break;
                    default:
                        break;
                }
                break;

            // Same tap-versus-swipe handling as the primary task tile; a tap opens Schedule and
            // closes this screen.
            case R.id.main_ImageView_Schedule:
                switch (_Action) {
                    case MotionEvent.ACTION_DOWN:
                        m_XAtDown = event.getX();
                        m_YAtDown = event.getY();
                        changeImageAsFocused(v.getId());
                        break;
                    case MotionEvent.ACTION_UP:
                        m_XAtUp = event.getX();
                        m_YAtUp = event.getY();
                        _Motion = getMotionDirection();
                        changeImageAsUnFocused(v.getId());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        changeImageAsUnFocused(v.getId());
                        break;
                }

                switch (_Motion) {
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
                    default:
                        break;
                }
                break;

            case R.id.main_ImageView_Plog:
                switch (_Action) {
                    case MotionEvent.ACTION_DOWN:
                        m_XAtDown = event.getX();
                        m_YAtDown = event.getY();
                        changeImageAsFocused(v.getId());
                        break;
                    case MotionEvent.ACTION_UP:
                        m_XAtUp = event.getX();
                        m_YAtUp = event.getY();
                        _Motion = getMotionDirection();
                        changeImageAsUnFocused(v.getId());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        changeImageAsUnFocused(v.getId());
                        break;
                }

                switch (_Motion) {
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
                    default:
                        break;
                }
                break;

            // A tap opens ScheduleMonthly for the shown day; a swipe flips the page as on the
            // other tiles.
            case R.id.main_ImageView_MonthlySchedule:
                switch (_Action) {
                    case MotionEvent.ACTION_DOWN:
                        m_XAtDown = event.getX();
                        m_YAtDown = event.getY();
                        changeImageAsFocused(v.getId());
                        break;
                    case MotionEvent.ACTION_UP:
                        m_XAtUp = event.getX();
                        m_YAtUp = event.getY();
                        _Motion = getMotionDirection();
                        changeImageAsUnFocused(v.getId());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        changeImageAsUnFocused(v.getId());
                        break;
                }

                switch (_Motion) {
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
                    default:
                        break;
                }

                break;

            case R.id.main_ImageView_MainTask:
                switch (_Action) {
                    case MotionEvent.ACTION_DOWN:
                        m_XAtDown = event.getX();
                        m_YAtDown = event.getY();
                        changeImageAsFocused(v.getId());
                        break;
                    case MotionEvent.ACTION_UP:
                        m_XAtUp = event.getX();
                        m_YAtUp = event.getY();
                        _Motion = getMotionDirection();
                        changeImageAsUnFocused(v.getId());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        changeImageAsUnFocused(v.getId());
                        break;
                }

                switch (_Motion) {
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
                    default:
                        break;
                }
                break;

            // The mission tile opens FamousSaying through startMission.
            case R.id.main_ImageView_Mission:
                switch (_Action) {
                    case MotionEvent.ACTION_DOWN:
                        m_XAtDown = event.getX();
                        m_YAtDown = event.getY();
                        changeImageAsFocused(v.getId());
                        break;
                    case MotionEvent.ACTION_UP:
                        m_XAtUp = event.getX();
                        m_YAtUp = event.getY();
                        _Motion = getMotionDirection();
                        changeImageAsUnFocused(v.getId());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        changeImageAsUnFocused(v.getId());
                        break;
                }

                switch (_Motion) {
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
                    default:
                        break;
                }
                break;

            case R.id.main_ImageView_Search:
                switch (_Action) {
                    case MotionEvent.ACTION_DOWN:
                        m_XAtDown = event.getX();
                        m_YAtDown = event.getY();
                        changeImageAsFocused(v.getId());
                        break;
                    case MotionEvent.ACTION_UP:
                        m_XAtUp = event.getX();
                        m_YAtUp = event.getY();
                        _Motion = getMotionDirection();
                        changeImageAsUnFocused(v.getId());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        changeImageAsUnFocused(v.getId());
                        break;
                }

                switch (_Motion) {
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
                    default:
                        break;
                }
                break;

            case R.id.main_ImageView_Config:
                switch (_Action) {
                    case MotionEvent.ACTION_DOWN:
                        m_XAtDown = event.getX();
                        m_YAtDown = event.getY();
                        changeImageAsFocused(v.getId());
                        break;
                    case MotionEvent.ACTION_UP:
                        m_XAtUp = event.getX();
                        m_YAtUp = event.getY();
                        _Motion = getMotionDirection();
                        changeImageAsUnFocused(v.getId());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        changeImageAsUnFocused(v.getId());
                        break;
                }

                switch (_Motion) {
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
                    default:
                        break;
                }
                break;
            // The sync icon gets no highlight, and a tap starts sync without finishing this
            // activity, so returning lands back here.
            case R.id.main_ImageView_Sync:
                switch (_Action) {
                    case MotionEvent.ACTION_DOWN:
                        m_XAtDown = event.getX();
                        m_YAtDown = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        m_XAtUp = event.getX();
                        m_YAtUp = event.getY();
                        _Motion = getMotionDirection();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }

                switch (_Motion) {
                    case MOTIONED_NONE:
                        startSync();
                        break;
                    case MOTIONED_LEFT:
                        showNextPage();
                        break;
                    case MOTIONED_RIGHT:
                        showPreviousPage();
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }

        // Reports the event as consumed for every view that reaches the switch, so the view keeps
        // receiving the rest of the gesture up to ACTION_UP.
        return true;
    }

    /**
     * The animations are set before each flip so the motion matches the swipe direction.
     * ViewFlipper wraps from the last page back to the first.
     */
    private void showNextPage() {
        m_ViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
        m_ViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
        m_ViewFlipper.showNext();
    }

    /**
     * Mirror of showNextPage with right-moving animations. It wraps from the first page to the
     * last.
     */
    private void showPreviousPage() {
        m_ViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
        m_ViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
        m_ViewFlipper.showPrevious();
    }

    /**
     * Passes the shown day with MONTH zero-based straight from Calendar, and DAY_OF_WEEK in
     * Calendar numbering, from 1 for Sunday to 7 for Saturday.
     */
    private void startPrimaryTask() {
        Intent _Intent = new Intent(this, PrimaryTask.class);
        _Intent.putExtra("YEAR", m_Calendar.get(Calendar.YEAR));
        _Intent.putExtra("MONTH", m_Calendar.get(Calendar.MONTH));
        _Intent.putExtra("DAY", m_Calendar.get(Calendar.DAY_OF_MONTH));
        _Intent.putExtra("DAY_OF_WEEK", m_Calendar.get(Calendar.DAY_OF_WEEK));

        startActivity(_Intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void startSchedule() {
        Intent _Intent = new Intent(this, Schedule.class);
        _Intent.putExtra("YEAR", m_Calendar.get(Calendar.YEAR));
        _Intent.putExtra("MONTH", m_Calendar.get(Calendar.MONTH));
        _Intent.putExtra("DAY", m_Calendar.get(Calendar.DAY_OF_MONTH));
        _Intent.putExtra("DAY_OF_WEEK", m_Calendar.get(Calendar.DAY_OF_WEEK));

        startActivity(_Intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void startPlog() {
        Intent _Intent = new Intent(this, Plog.class);
        _Intent.putExtra("YEAR", m_Calendar.get(Calendar.YEAR));
        _Intent.putExtra("MONTH", m_Calendar.get(Calendar.MONTH));
        _Intent.putExtra("DAY", m_Calendar.get(Calendar.DAY_OF_MONTH));
        _Intent.putExtra("DAY_OF_WEEK", m_Calendar.get(Calendar.DAY_OF_WEEK));

        startActivity(_Intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * MajorTask gets only year, month and day, with no weekday extra.
     */
    private void startMainTask() {
        Intent _Intent = new Intent(this, MajorTask.class);
        _Intent.putExtra("YEAR", m_Calendar.get(Calendar.YEAR));
        _Intent.putExtra("MONTH", m_Calendar.get(Calendar.MONTH));
        _Intent.putExtra("DAY", m_Calendar.get(Calendar.DAY_OF_MONTH));

        startActivity(_Intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void startMonthlySchedule() {
        Intent _Intent = new Intent(this, ScheduleMonthly.class);
        _Intent.putExtra("YEAR", m_Calendar.get(Calendar.YEAR));
        _Intent.putExtra("MONTH", m_Calendar.get(Calendar.MONTH));
        _Intent.putExtra("DAY", m_Calendar.get(Calendar.DAY_OF_MONTH));

        startActivity(_Intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * The mission tile's screen is FamousSaying, given the shown day.
     */
    private void startMission() {
        Intent _Intent = new Intent(this, FamousSaying.class);
        _Intent.putExtra("YEAR", m_Calendar.get(Calendar.YEAR));
        _Intent.putExtra("MONTH", m_Calendar.get(Calendar.MONTH));
        _Intent.putExtra("DAY", m_Calendar.get(Calendar.DAY_OF_MONTH));

        startActivity(_Intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Chooses between SyncManager and SyncManager_Authentication by whether a file named
     * myPhoneNumber exists in the app's file folder. Only the file's existence is checked, not its
     * contents, and both targets get the shown day.
     */
    private void startSync() {

        Intent _Intent = null;

        String folderPath = "";

        Boolean goSync = false;

        folderPath = ApplicationBase.getPath_FILE(this);

        // once a phone number file exists, go straight to sync
        File phone_file = new File(folderPath, "myPhoneNumber");

        if (phone_file.exists()) {

            goSync = true;
        }

        if (goSync) {
            _Intent = new Intent(this, SyncManager.class);
        } else {
            _Intent = new Intent(this, SyncManager_Authentication.class);
        }

        _Intent.putExtra("YEAR", m_Calendar.get(Calendar.YEAR));
        _Intent.putExtra("MONTH", m_Calendar.get(Calendar.MONTH));
        _Intent.putExtra("DAY", m_Calendar.get(Calendar.DAY_OF_MONTH));

        startActivity(_Intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void startSearch() {
        Intent _Intent = new Intent(this, SearchPlanner.class);
        _Intent.putExtra("YEAR", m_Calendar.get(Calendar.YEAR));
        _Intent.putExtra("MONTH", m_Calendar.get(Calendar.MONTH));
        _Intent.putExtra("DAY", m_Calendar.get(Calendar.DAY_OF_MONTH));

        startActivity(_Intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Opens SettingMenu with the shown day. The tile handler finishes this activity after the
     * call.
     */
    private void startConfig() {
        Intent _Intent = new Intent(this, SettingMenu.class);
        _Intent.putExtra("YEAR", m_Calendar.get(Calendar.YEAR));
        _Intent.putExtra("MONTH", m_Calendar.get(Calendar.MONTH));
        _Intent.putExtra("DAY", m_Calendar.get(Calendar.DAY_OF_MONTH));

        startActivity(_Intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Applies the pressed colour to a menu tile. Ids outside the list, such as the flipper or the
     * date area, are ignored.
     */
    private void changeImageAsFocused(int a_nKey) {
        switch (a_nKey) {
            case R.id.main_ImageView_PrimaryTask:
                m_ImageView_PrimaryTask.setBackgroundColor(Color.parseColor("#483a29"));
                break;
            case R.id.main_ImageView_Schedule:
                m_ImageView_Schedule.setBackgroundColor(Color.parseColor("#483a29"));
                break;
            case R.id.main_ImageView_Plog:
                m_ImageView_Plog.setBackgroundColor(Color.parseColor("#483a29"));
                break;
            case R.id.main_ImageView_MonthlySchedule:
                m_ImageView_MonthlySchedule.setBackgroundColor(Color.parseColor("#483a29"));
                break;
            case R.id.main_ImageView_MainTask:
                m_ImageView_MainTask.setBackgroundColor(Color.parseColor("#483a29"));
                break;
            case R.id.main_ImageView_Mission:
                m_ImageView_Mission.setBackgroundColor(Color.parseColor("#483a29"));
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
     * Restores a tile's normal colour. It is called on UP, on MOVE and on actions onTouch does not
     * handle.
     */
    private void changeImageAsUnFocused(int a_nKey) {
        switch (a_nKey) {
            case R.id.main_ImageView_PrimaryTask:
                m_ImageView_PrimaryTask.setBackgroundColor(Color.parseColor("#62503b"));
                break;
            case R.id.main_ImageView_Schedule:
                m_ImageView_Schedule.setBackgroundColor(Color.parseColor("#62503b"));
                break;
            case R.id.main_ImageView_Plog:
                m_ImageView_Plog.setBackgroundColor(Color.parseColor("#62503b"));
                break;
            case R.id.main_ImageView_MonthlySchedule:
                m_ImageView_MonthlySchedule.setBackgroundColor(Color.parseColor("#62503b"));
                break;
            case R.id.main_ImageView_MainTask:
                m_ImageView_MainTask.setBackgroundColor(Color.parseColor("#62503b"));
                break;
            case R.id.main_ImageView_Mission:
                m_ImageView_Mission.setBackgroundColor(Color.parseColor("#62503b"));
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
     * Refreshes the mission text and date labels before super.onResume, so a quote or mission
     * choice changed in preferences shows when this screen comes back to the front. m_Calendar is
     * not reset here, so the previously shown day stays.
     */
    @Override
    protected void onResume() {
        updateMissionData();
        updatedate();
        super.onResume();
    }

    /**
     * A successful calendar popup reply opens PrimaryTask for the picked day. The popup returns a
     * one-based MONTH, so 1 is subtracted; for example, 3 becomes 2, March in Calendar numbering.
     * A cancelled PlannerAccount result closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CalendarPopup.class.hashCode()) {
            if (resultCode == RESULT_OK) {
                int _Year = data.getExtras().getInt("YEAR");
                int _Month = data.getExtras().getInt("MONTH") - 1;
                int _Date = data.getExtras().getInt("DATE");
                int _DayOfWeek = data.getExtras().getInt("DAY_OF_WEEK");

                Intent _Intent = new Intent(m_ContextThis, PrimaryTask.class);
                _Intent.putExtra("YEAR", _Year);
                _Intent.putExtra("MONTH", _Month);
                _Intent.putExtra("DAY", _Date);
                _Intent.putExtra("DAY_OF_WEEK", _DayOfWeek);
                startActivity(_Intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        } else if (requestCode == PlannerAccount.class.hashCode() && resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    /**
     * Cancels the notification whose id is R.string.alarm_service_started, then fills the mission
     * text from the famoussaying_index preference. That preference selects the English quote, the
     * Korean quote, or the personal mission statement.
     */
    private void updateMissionData() {

        NotificationManager _NotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        _NotificationManager.cancel(R.string.alarm_service_started);

        FamousSayingData _FamousSayingData = new FamousSayingData();
        String _Title = "";
        // The placeholder entries are overwritten at once with the three localized labels that the
        // stored preference value is matched against.
        String[] _TitleList = { "a", "b", "c" };
        _TitleList[0] = getString(R.string.eng_today_famoussay);
        _TitleList[1] = getString(R.string.kor_today_famoussay);
        _TitleList[2] = getString(R.string.Missionstatement);

        _Title = SharedPreferencesHelper.getInstance(m_ContextThis).getString("famoussaying_index", null);

        // A missing or empty preference falls back to the English quote.
        if (_Title == null || _Title.length() == 0) {
            _Title = _TitleList[0];
        }

        if (_Title.equals(_TitleList[0])) {
            // The quote is keyed by m_Calendar's day of year (1 for the first day), so stepping
            // the shown day changes the quote.
            _Title = _FamousSayingData.getData(m_Calendar.get(Calendar.DAY_OF_YEAR), "ENG");
            m_TextView_title.setText(getString(R.string.today_famoussay));
        } else if (_Title.equals(_TitleList[1])) {
            _Title = _FamousSayingData.getData(m_Calendar.get(Calendar.DAY_OF_YEAR), "KOR");
            m_TextView_title.setText(getString(R.string.today_famoussay));
        } else {

            // personal mission statement stored in the database
            m_TextView_title.setText(getString(R.string.Missionstatement));
            // Any stored value other than the two quote labels lands here. famoussaying_key holds
            // the GUIDKey of the chosen Mission row; without it, the no-statement message is
            // shown.
            _Title = SharedPreferencesHelper.getInstance(m_ContextThis).getString("famoussaying_key", null);

            if (_Title == null || _Title.length() == 0) {
                _Title = getString(R.string.NomyMissionstatement);
            } else {
                DBAdapter m_DBAdapter_Personal_Mission = new DBAdapter(this);
                m_DBAdapter_Personal_Mission.open();
                // Looks up the Mission row with that GUIDKey whose IsDelete is 0, reading its
                // Content column.
                Cursor m_Cursor_Personal_Mission = m_DBAdapter_Personal_Mission.select("Mission", new String[] { "_id", "Content" }, "GUIDKey='" + _Title
                        + "' and IsDelete=0", null, null, null, null);
                // startManagingCursor ties the cursor to the activity lifecycle. moveToFirst is
                // needed before getString can read the first row.
                startManagingCursor(m_Cursor_Personal_Mission);
                m_Cursor_Personal_Mission.moveToFirst();
                // No matching row and a row with empty Content both show the no-statement message.
                if (m_Cursor_Personal_Mission.getCount() == 0) {
                    _Title = getString(R.string.NomyMissionstatement);
                } else {
                    if (m_Cursor_Personal_Mission.getString(m_Cursor_Personal_Mission.getColumnIndex("Content")).length() == 0) {
                        _Title = getString(R.string.NomyMissionstatement);
                    } else {
                        _Title = m_Cursor_Personal_Mission.getString(m_Cursor_Personal_Mission.getColumnIndex("Content"));
                    }
                }
            }
        }
        m_TextView_Mission.setText(_Title);

    }

    /**
     * TODAY replaces m_Calendar with the current time. PREVIOUS_DAY and NEXT_DAY add -1 or +1 day,
     * and Calendar rolls months and years, so the last day of a year plus one becomes the first
     * day of the next. Any other code leaves the date as is, and the labels and mission text
     * refresh in every case.
     */
    private void updateToday(int a_nDirection) {
        switch (a_nDirection) {
            case TODAY:
                m_Calendar = Calendar.getInstance();
                break;
            case PREVIOUS_DAY:
                m_Calendar.add(Calendar.DATE, -1);
                break;
            case NEXT_DAY:
                m_Calendar.add(Calendar.DATE, 1);
                break;
        }
        updatedate();
        updateMissionData();

    }

    /**
     * Loads holiday data into the static Holiday._holidaydb on first use, then checks the shown
     * day against it and colours the date labels.
     */
    private void updatedate() {
        int nYear = m_Calendar.get(Calendar.YEAR);
        // nMonth is one-based for display, while Holiday.checkHoliday receives nMonth - 1, the
        // zero-based month.
        int nMonth = m_Calendar.get(Calendar.MONTH) + 1;
        int nDay = m_Calendar.get(Calendar.DATE);
        int nWeek = m_Calendar.get(Calendar.DAY_OF_WEEK);
        boolean m_is_Holiday = false;

        if (Holiday._holidaydb == null) {
            Holiday h = new Holiday(this);
            h.readholiday();
        }

        Holiday.holidayDB r = Holiday.checkHoliday(nYear, nMonth - 1, nDay);
        if (r != null) {
            // A holiday record counts only when its isholiday flag is 1 and the shown year lies
            // between startyear and endyear, where an endyear of 0 means no end. A record with
            // endyear 0 and a startyear at or before the shown year therefore matches.
            if ((r.isholiday == 1) && (r.endyear == 0 || r.endyear >= nYear) && r.startyear <= nYear) {
                m_is_Holiday = true;
            }
        }
        m_Today_Calendar = Calendar.getInstance();

        m_Today_Calendar.get(Calendar.YEAR);
        int nnMonth = m_Today_Calendar.get(Calendar.MONTH) + 1;

        m_TextView_Date.setText(String.valueOf(nDay));
        // The second label shows the shown day in the EYM format from SystemDateFormat.
        m_TextView_Day.setText(SystemDateFormat.dateString(m_ContextThis, m_Calendar, SystemDateFormat.DateformatType.EYM));

        // Sundays and holidays in red, Saturdays in blue
        if (nWeek == 1 || m_is_Holiday) {
            m_TextView_Date.setTextColor(Color.parseColor("#c45e35"));
            m_TextView_Day.setTextColor(Color.parseColor("#c45e35"));
        } else {
            if (nWeek == 7) {
                m_TextView_Date.setTextColor(Color.parseColor("#6c93d0"));
                m_TextView_Day.setTextColor(Color.parseColor("#6c93d0"));
            } else {
                m_TextView_Date.setTextColor(Color.parseColor("#49423a"));
                m_TextView_Day.setTextColor(Color.parseColor("#49423a"));
            }
        }
    }

    /**
     * The arrow buttons step one day back or forward, the same as swiping the date area.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_LinearLayout_LeftArrow:
                updateToday(PREVIOUS_DAY);
                break;
            case R.id.main_LinearLayout_RightArrow:
                updateToday(NEXT_DAY);
                break;
        }

    }

    /**
     * Called when a new intent arrives for the already running instance. The date, page and popups
     * are rebuilt from that intent.
     */
    @Override
    protected void onNewIntent(Intent i) {
        Log.i("JHP", "onNewIntent");
        // init reads getIntent(), so the new intent's date and page are set first.
        setIntent(i);
        init();
        initDBCheck();
    }

    /**
     * The layout is set before init, because init and initUIComponents look views up by id in it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isArmCheck = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        init();
        initDBCheck();

        // a second back press within two seconds closes the app
        mHandlerBackKey = new Handler(){
            public void handleMessage(Message msg){
                switch (msg.what) {
                    case 0:
                        mFlag = false;
                        break;
                }
            };
        };

    }

    public void initDBCheck() {
    }

    public InputStream getInputStreamFromUrl(String url) {
        InputStream content = null;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(new HttpGet(url));
            content = response.getEntity().getContent();
        } catch (Exception e) {
            Log.i("[GET REQUEST]", "Network exception", e);
        }
        return content;
    }

    private String convertStreamToString(InputStream is) {

        if (is == null) {
            return "";
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
