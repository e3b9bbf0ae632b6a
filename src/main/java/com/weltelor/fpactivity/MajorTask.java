/*
 * Shows the undeleted rows of the MainTask table as a list, pads it with blank rows to fill the
 * screen, and sends the user on to related screens. Tapping a row opens the registration screen,
 * to edit the row or, for a blank row, to create one. Long-pressing a filled row installs a
 * temporary touch listener on the list. That listener drags a finger-trace view and, on release
 * over the bottom bar, hands the row to one of five targets chosen by fifths of the screen width.
 * m_RowIds and m_PhoneDataKey line up with list positions and are rebuilt by fillMajorListData on
 * create, on resume and after a delete.
 */
package com.weltelor.fpactivity;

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

import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.utils.SystemDateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Header and bottom-bar taps go through onTouch, which highlights on press and acts on release;
 * onClick only reads the view id.
 */
public class MajorTask extends ListActivity implements View.OnTouchListener, View.OnClickListener
{
    /**
     * Held so the anonymous listeners below can build intents and toasts, where a bare "this"
     * would mean the listener.
     */
    private Context                 m_ContextThis = this;
    /**
     * Cursor from the latest fillMajorListData call, handed to the activity to manage.
     */
    private Cursor                  m_Cursor;
    private DBAdapter               m_DBAdapter;
    private RelativeLayout          topLayout;
    /**
     * Row height in dp, turned into pixels by multiplying by density; for example, 30 * 1.5 = 45
     * px.
     */
    private static int              INDICATE_HEIGHT = 30; /* Height of a single list item of Major Task Screen   */
    private TextView                m_ImageView_FingerTrace;
    private LinearLayout            m_LinearLayout_ButtonCompass,
                                    m_LinearLayout_ImageButtonCalendar;
    private LinearLayout            m_LinearLayou_ButtonHome;
    private ImageView               buttonCompass,buttonHome;
    private ImageView               imageButtonCalendar;
    private LinearLayout            m_HorizontalScrollView;
    private TextView                m_Calendar_info;
    private LinearLayout            majorTask_PrimaryTask, majorTask_Plog, majorTask_Delete,
                                    majorTask_Schedule, majorTask_SMS_Email;
    /**
     * Real (non-blank) row count from the latest load; the Delete button uses it to choose between
     * a warning toast and the deletion screen.
     */
    private static int              m_cursor_GetCount;

    /***
     * If Major list is full or not
     ***/
    private static boolean          m_IsMajorListFull;

    /**
     * GUIDKey of each real row, at the same index as m_RowIds and the list position; blank padding
     * rows have no entry here.
     */
    private String[]                m_PhoneDataKey;
    
    /**
     * Year, 1-based month, day and weekday of when onCreate ran; every intent passes m_Month - 1
     * to go back to the 0-based Calendar month.
     */
    private int                     m_Year;
    private int                     m_Month;
    private int                     m_Day;
    private int                     m_DayOfWeek;
    
    /**
     * Database _id of each real row, indexed by list position.
     */
    private Long[]                  m_RowIds;
    /**
     * Repeating timer started while a drag hovers near the left or right edge of the bar; it is
     * cancelled when the finger moves to the middle, back over the list, or lifts.
     */
    private CountDownTimer          m_CountDownTimer;

    /*************************
     * 
     * 
     * The screen density
     * 
     * 
     *************************/
    private static float            density;

    /**
     * Request code for startActivityForResult, also OR'ed into intent flags for a blank-row tap;
     * being 0, addFlags adds nothing.
     */
    private static final int        ACTIVITY_CREATE = 0;
    /**
     * OR'ed into the intent flags when a filled row is tapped for editing.
     */
    private static final int        ACTIVITY_EDIT   = 1;
    private static final int        ACTIVITY_CREATE_BY_PRIMARY       = 10;
    private static final int        ACTIVITY_CREATE_BY_SCHEDULE      = 11;
    private static final int        ACTIVITY_CREATE_BY_PLOG          = 12;
    /**
     * OR'ed into the flags of every intent started by dropping a row on the Primary, Schedule or
     * Plog zone.
     */
    private static final int        ACTIVITY_CREATE_BY_MAJOR         = 13;
    
    /**
     * Items behind the adapter: the first m_cursor_GetCount entries hold row content, and the rest
     * are blanks with empty content.
     */
    private ArrayList<MajorListItem>         m_ArrayList_MajorListItem;
    private String[]                m_DaysOfWeek  = new String[] {"일요일", "월요일", "화요일", "수요일", "목요일", "금요일", "토요일"};
    /**
     * Captured when the activity object is built; the Schedule drop reads its 12-hour hour and
     * AM/PM from it.
     */
    private Calendar                m_Calendar = Calendar.getInstance();
    private Calendar                m_CalendarWeek= null;
    private MajorArrayAdapter                m_MajorArrayAdapter;
    /**
     * A duration and tick of 1 ms mean the timer finishes almost at once, and its onFinish starts
     * it again, so it fires again and again until cancelled.
     */
    private long        m_MillisInFuture = 1;
    private long        m_CountDownInterval = 1;

    /*********************************
     * 
     * 
     * Save current selected item
     * 
     * 
     *********************************/
    private int                     m_SelectedItem = 0;
    
    /**
     * Rebuilds the list from the database: it queries undeleted MainTask rows newest first, fills
     * the id and key arrays and the item list, pads with blank rows, and installs a new adapter.
     * It is called from onCreate, onResume (so twice on first start) and after a delete.
     */
    private void fillMajorListData()
    {
        int i;
        
        /* Load undeleted tasks, newest first */
        m_Cursor = m_DBAdapter.selectAll("MainTask", "IsDelete=0", 
                null, null, null, "CreateTime desc");
        // Lets the activity handle this cursor along with its own lifecycle.
        startManagingCursor(m_Cursor);
        m_cursor_GetCount = m_Cursor.getCount();

        String content;
        long    tmpLong;
        
        m_ArrayList_MajorListItem = new ArrayList<MajorListItem>();
        m_Cursor.moveToFirst();
        // Sized to the real row count, so index k of both arrays matches list position k.
        m_RowIds = new Long[m_cursor_GetCount];
        m_PhoneDataKey = new String[m_cursor_GetCount];
        // The loop is 1-based but writes slot i - 1; with moveToFirst before it and moveToNext at
        // the end of each pass, query row k lands at position k - 1.
        for(i = 1 ; i <= m_cursor_GetCount ; i++)
        {
            m_RowIds[i - 1] = m_Cursor.getLong(m_Cursor.getColumnIndex("_id"));
            m_PhoneDataKey[i - 1] = m_Cursor.getString(m_Cursor.getColumnIndex("GUIDKey"));
            content = m_Cursor.getString(m_Cursor.getColumnIndex("Content"));
            // CreateTime is read as epoch milliseconds; the calendar and the three log lines below
            // only print it.
            tmpLong = m_Cursor.getLong(m_Cursor.getColumnIndex("CreateTime"));
    
            Log.e("LDWLDW", "time = " + tmpLong);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(tmpLong);
            Log.e("LDWLDW", calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
            Log.e("LDWLDW", calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND));
            
            MajorListItem ali = new MajorListItem(content);
            m_ArrayList_MajorListItem.add(ali);
            m_Cursor.moveToNext();
            
        }
        
        // Screen height in pixels, used to work out how many rows fit.
        int height = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        int emptyRows;
        
        /* Pad the list with blank items to fill the screen */
        if(m_IsMajorListFull == false)
        {
            // Reserves 110 dp (100 dp when the full flag is set) for the header and bar. For
            // example, at 800 px and density 1.5: 800 - 165 = 635 px left.
            emptyRows = height - (int)(110 * density);
        }
        else
        {
            emptyRows = height - (int)(100 * density);
        }
        // Integer division drops a partial row: 635 / 45 = 14 rows. With 5 real rows, 9 blanks are
        // added below, for 14 in all.
        emptyRows = emptyRows / (int)(INDICATE_HEIGHT * density);
        if(m_cursor_GetCount < emptyRows)
        {
            // Blank rows fill positions m_cursor_GetCount through emptyRows - 1.
            for(i = m_cursor_GetCount ; i < emptyRows; i++)
            {
                MajorListItem ali = new MajorListItem("");
                m_ArrayList_MajorListItem.add(ali);
            }
        }
        else
        {
            // When real rows already fill the screen, one blank row is still appended, so a blank
            // row always exists to tap for creating a new task.
            MajorListItem ali = new MajorListItem("");
            m_ArrayList_MajorListItem.add(ali);
        }

        /* Update List View */
        m_MajorArrayAdapter = new MajorArrayAdapter(this,  R.layout.major_task_item,
                m_ArrayList_MajorListItem);
        // A fresh adapter replaces the old one on every call, so the view always shows the newly
        // built item list.
        setListAdapter(m_MajorArrayAdapter);
        
    }

    /**
     * Sets up the density, today's date and the database before the first list load, then binds
     * every button and installs the row click and long-press listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        final DisplayMetrics metrics = new DisplayMetrics();
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.major_task);
        ActivityManager.getInstance().addActivity(this);
        /* Get the current density */
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Must be set before fillMajorListData, whose row-count arithmetic multiplies by it.
        density = metrics.density;

        /* Today's date */
        Calendar c = Calendar.getInstance();
        m_Year = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based; it is stored here as 1-based.
        m_Month = c.get(Calendar.MONTH) + 1;
        m_Day = c.get(Calendar.DAY_OF_MONTH);
        m_DayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        /* Get DB handle */
        m_DBAdapter = new DBAdapter(this);
        // Opened before fillMajorListData queries it; closed in onDestroy or onBackPressed.
        m_DBAdapter.open();
        
        /* Load the list */
        fillMajorListData();

        topLayout = (RelativeLayout)findViewById(R.id.majorTask_RelativeLayout_top);
        buttonCompass = (ImageView)findViewById(R.id.majorTask_ImageButton_registration);
        m_LinearLayout_ImageButtonCalendar = (LinearLayout)findViewById(R.id.majorTask_LinearLayout_calendar);
        // Header buttons only get touch listeners: onTouch highlights them on press and acts on
        // release.
        m_LinearLayout_ImageButtonCalendar.setOnTouchListener(this);
        imageButtonCalendar = (ImageView)findViewById(R.id.majorTask_ImageButton_calendar);
        m_LinearLayout_ButtonCompass = (LinearLayout)findViewById(R.id.majorTask_LinearLayout_registration);
        m_LinearLayout_ButtonCompass.setOnTouchListener(this);
        m_LinearLayou_ButtonHome = (LinearLayout)findViewById(R.id.majorTask_LinearLayout_Home);
        m_LinearLayou_ButtonHome.setOnTouchListener(this);
        buttonHome = (ImageView)findViewById(R.id.majorTask_Button_Home);

        m_Calendar_info = (TextView)findViewById(R.id.calendar_info);
        
        /*
         * set week info 
         */
        String calendar_info1 = SystemDateFormat.CalcLastWeek(c);
        // The week label comes from SystemDateFormat.CalcLastWeek applied to today's calendar.
        m_Calendar_info.setText(calendar_info1);
        // Final so the long-press handler can read the title height when it places the list on
        // screen.
        final TextView tv = (TextView)findViewById(R.id.majorTask_TextView_Title);
        majorTask_PrimaryTask =    (LinearLayout)findViewById(R.id.majorTask_Button_PrimaryTask);
        majorTask_PrimaryTask.setOnTouchListener(this);
        majorTask_Schedule =       (LinearLayout)findViewById(R.id.majorTask_Button_Schedule);
        majorTask_Schedule.setOnTouchListener(this);
        majorTask_Plog =           (LinearLayout)findViewById(R.id.majorTask_Button_Plog);
        majorTask_Plog.setOnTouchListener(this);
        majorTask_SMS_Email =      (LinearLayout)findViewById(R.id.majorTask_Button_SMS_EMAIL);
        majorTask_SMS_Email.setOnTouchListener(this);
        majorTask_Delete =         (LinearLayout)findViewById(R.id.majorTask_Button_Delete);
        majorTask_Delete.setOnTouchListener(this);

        m_HorizontalScrollView = (LinearLayout)findViewById(R.id.majorTask_HorizontalScrollView_Bottom);
        // The bar container itself also reports touches; onTouch resets all bar colors for it and
        // returns false so the event passes on.
        m_HorizontalScrollView.setOnTouchListener(this);

        final ListView list = (ListView)findViewById(android.R.id.list);
        // The long-press drag below is only armed while this flag is false.
        m_IsMajorListFull = false;
        list.setOnItemClickListener(m_ItemClickListener);
        // A long press on a filled row arms the drag-and-drop gesture; the rest of the same touch
        // is then handled by the listener installed below.
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // Position indexes the item list and the id arrays alike; m_SelectedItem is kept
                // so the delete dialog's mClick knows which row to mark.
                MajorListItem ali = m_ArrayList_MajorListItem.get(position);
                m_SelectedItem = position;
                /*************************
                  * 
                  * 
                  * Vertical offset of the list from the top of the screen,
                  * and the top of the navigation bar area
                  * 
                  * 
                  *************************/
                 final String Subject = ali.getContent().toString();
                 // Approximate screen y of the list's top: header height plus title height plus 30
                 // dp. Adding a touch y, which is relative to the list, gives the finger's screen
                 // y. For example, 60 + 40 + 45 = 145, and a touch at y = 600 gives 745.
                 final int fingerPosition = topLayout.getHeight() + tv.getHeight()
                         + (int)(30 * density); 
                 // Screen y below which a drop counts as over the bottom bar. It is the screen
                 // height minus the bar height, which getHeight already gives in pixels. For
                 // example, 800 - 75 = 725 px.
                 final int imageNotDropArea = getApplicationContext().getResources()
                         .getDisplayMetrics().heightPixels - m_HorizontalScrollView.getHeight();

                /* 
                 * check blank
                 */
                if(ali.getContent().length() == 0)
                {
                    // Blank rows can't be dragged; returning true consumes the long press so no
                    // item click follows.
                    return true;                    
                }
                if(m_IsMajorListFull == false)
                {
                    // Replaces the list's touch listener until ACTION_UP removes it. Since it
                    // returns true for every event, the list's own touch handling, including
                    // scrolling, is skipped while dragging.
                    list.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event)
                        {
                            // The cast requires the finger-trace view to sit inside an
                            // AbsoluteLayout.
                            AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams)m_ImageView_FingerTrace.getLayoutParams();
                            float x = event.getX();
                            float y = event.getY();

                            /*************************
                             * 
                             * 
                             * Put the finger trace image
                             * to the proper place, then show it
                             * 
                             * 
                             *************************/
                            m_ImageView_FingerTrace.setVisibility(View.VISIBLE);
                            // On the first event the trace is placed 10 dp left of the finger and
                            // 110 dp lower; each ACTION_MOVE moves it to 45 dp left and 35 dp down
                            // instead.
                            params.x = (int)x - (int)(10 * density);
                            params.y = (int)(110 * density) + (int)y;
                            m_ImageView_FingerTrace.setLayoutParams(params);
                            
                            /*************************
                             * 
                             * 
                             * Calculate the given region 
                             * length of activities' navigation bar buttons
                             * 
                             * 
                             *************************/
                            DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
                            // Splits the width into five equal drop zones. At 480 px each zone is
                            // 96 px: below 96 Primary, 96–192 Schedule, 192–288 Plog, 288–384
                            // SMS/Email, above 384 Delete. Because the comparisons are strict, an
                            // x exactly on a boundary matches no zone.
                            double ActivityArea = metrics.widthPixels * 1.0 / 5.0;
                            
                            // A move counts as over the bar when fingerPosition + y passes
                            // imageNotDropArea; with the numbers above, 745 > 725.
                            if(event.getAction() == MotionEvent.ACTION_MOVE){
                                params.x = (int)x - (int)(45 * density);
                                params.y = (int)y + (int)(35 * density);
                                m_ImageView_FingerTrace.setLayoutParams(params);

                                /*************************
                                 * 
                                 * 
                                 * If moved over the navigation bar
                                 * 
                                 * 
                                 *************************/
                                if(fingerPosition + y > imageNotDropArea )
                                {
                                    /*************************
                                     * 
                                     * 
                                     * Near the left edge:
                                     * start the repeating timer
                                     * 
                                     * 
                                     *************************/
                                    if(x < ((int)(40 * density)))
                                    {
                                        // Within 40 dp of the left edge (60 px at density 1.5) a
                                        // new repeating timer is created and started.
                                        m_CountDownTimer = new CountDownTimer(m_MillisInFuture, m_CountDownInterval) {
                                            public void onTick(long millisUntilFinished) {;}
                                            public void onFinish()
                                            {
                                                m_CountDownTimer.start();
                                            }
                                        };
                                        m_CountDownTimer.start();
                                    }/*************************
                                      * 
                                      * 
                                      * Near the right edge:
                                      * start the repeating timer
                                      * 
                                      * 
                                      *************************/
                                     else if(x > ((int)(250 * density)))
                                     {
                                         // Beyond 250 dp from the left (375 px at density 1.5) the
                                         // same repeating timer is created and started.
                                         m_CountDownTimer = new CountDownTimer(m_MillisInFuture, m_CountDownInterval) {
                                             public void onTick(long millisUntilFinished) {;}
                                             public void onFinish()
                                             {
                                                 m_CountDownTimer.start();
                                             }
                                         };
                                         m_CountDownTimer.start();
                                     }
                                    else{
                                         // In the middle of the bar, any running timer is stopped.
                                         if(m_CountDownTimer != null){
                                             m_CountDownTimer.cancel();
                                         }
                                     }

                                     /*************************
                                      * 
                                      * 
                                      * Position changed, navigation bar 
                                      * buttons highlighted, area computed as above
                                      * 
                                      * 
                                      *************************/
                                     if(x < ActivityArea)
                                     {
                                         // The zone under the finger gets the highlight color and
                                         // the other four are reset, so exactly one button shows
                                         // as the drop target.
                                         majorTask_PrimaryTask.setBackgroundColor(Color.parseColor("#d8a56b"));
                                         majorTask_Schedule.setBackgroundColor(Color.parseColor("#62503b"));
                                         majorTask_Plog.setBackgroundColor(Color.parseColor("#62503b"));
                                         majorTask_SMS_Email.setBackgroundColor(Color.parseColor("#62503b"));
                                         majorTask_Delete.setBackgroundColor(Color.parseColor("#62503b"));
                                     }
                                     else if(ActivityArea < x && x < ActivityArea * 2)
                                     {
                                         majorTask_Schedule.setBackgroundColor(Color.parseColor("#d8a56b"));
                                         majorTask_PrimaryTask.setBackgroundColor(Color.parseColor("#62503b"));
                                         majorTask_Plog.setBackgroundColor(Color.parseColor("#62503b"));
                                         majorTask_SMS_Email.setBackgroundColor(Color.parseColor("#62503b"));
                                         majorTask_Delete.setBackgroundColor(Color.parseColor("#62503b"));
                                     }
                                     else if(ActivityArea * 2 < x  && x < ActivityArea * 3)
                                     {
                                         majorTask_Plog.setBackgroundColor(Color.parseColor("#d8a56b"));
                                         majorTask_PrimaryTask.setBackgroundColor(Color.parseColor("#62503b"));
                                         majorTask_Schedule.setBackgroundColor(Color.parseColor("#62503b"));
                                         majorTask_SMS_Email.setBackgroundColor(Color.parseColor("#62503b"));
                                         majorTask_Delete.setBackgroundColor(Color.parseColor("#62503b"));
                                     }
                                     else if(ActivityArea * 3 < x  && x < ActivityArea * 4)
                                     {
                                         majorTask_SMS_Email.setBackgroundColor(Color.parseColor("#d8a56b"));
                                         majorTask_PrimaryTask.setBackgroundColor(Color.parseColor("#62503b"));
                                         majorTask_Schedule.setBackgroundColor(Color.parseColor("#62503b"));
                                         majorTask_Plog.setBackgroundColor(Color.parseColor("#62503b"));
                                         majorTask_Delete.setBackgroundColor(Color.parseColor("#62503b"));
                                     }
                                     else if(ActivityArea * 4 < x  && x < ActivityArea * 5)
                                     {
                                         majorTask_Delete.setBackgroundColor(Color.parseColor("#d8a56b"));
                                         majorTask_PrimaryTask.setBackgroundColor(Color.parseColor("#62503b"));
                                         majorTask_Schedule.setBackgroundColor(Color.parseColor("#62503b"));
                                         majorTask_Plog.setBackgroundColor(Color.parseColor("#62503b"));
                                         majorTask_SMS_Email.setBackgroundColor(Color.parseColor("#62503b"));
                                     }
                                 } /* if */
                                 else
                                 {
                                     /*************************
                                      * 
                                      * 
                                      * If moved within the list,
                                      * navigation buttons go back to their normal color
                                      * 
                                      * 
                                      *************************/
                                     if(m_CountDownTimer != null){
                                         // Back over the list: the timer stops and all five bar
                                         // buttons return to normal.
                                         m_CountDownTimer.cancel();
                                     }
                                     majorTask_PrimaryTask.setBackgroundColor(Color.parseColor("#62503b"));
                                     majorTask_Schedule.setBackgroundColor(Color.parseColor("#62503b"));
                                     majorTask_Plog.setBackgroundColor(Color.parseColor("#62503b"));
                                     majorTask_SMS_Email.setBackgroundColor(Color.parseColor("#62503b"));
                                     majorTask_Delete.setBackgroundColor(Color.parseColor("#62503b"));
                                 }
                                }
                                
                                /***********************************
                                 * 
                                 * 
                                 * Finger lifted, finger trace invisible, 
                                 * stop the timer, 
                                 * remove this touch listener
                                 * 
                                 * 
                                 ***********************************/
                                else if(event.getAction() == MotionEvent.ACTION_UP)
                                {
                                    // On lift the trace is hidden and this listener is removed, so
                                    // later touches reach the list normally again.
                                    m_ImageView_FingerTrace.setVisibility(View.GONE);
                                    list.setFocusableInTouchMode(false);
                                    list.setOnTouchListener(null);
                                    // ali is the item captured at long-press time, not the item
                                    // under the finger.
                                    if(ali.getContent().length() <= 0)
                                    {
                                        Toast.makeText(MajorTask.this, getString(R.string.WarningBlankList), Toast.LENGTH_SHORT).show();
                                        return true;
                                    }
                                    if(m_CountDownTimer != null){
                                        m_CountDownTimer.cancel();
                                    }
                                    
                                    /***********************************
                                     * 
                                     * 
                                     * Dropped on a navigation button:
                                     * jump to the selected activity,
                                     * passing the content to the new activity
                                     * 
                                     * 
                                     ***********************************/
                                    if(fingerPosition + y > imageNotDropArea)
                                    {
                                        // The drop zones use the same fifths as the highlight
                                        // code; a drop in zone 1, 2 or 3 starts a registration
                                        // screen and finishes this one.
                                        if(x < ActivityArea)
                                        {
                                            majorTask_PrimaryTask.setBackgroundColor(Color.parseColor("#62503b"));
                                            // Passes today's date with the month back to 0-based,
                                            // the row text, its database id under "POSITION", and
                                            // its GUIDKey.
                                            Intent intent_PrimaryTask = new Intent(MajorTask.this, PrimaryTaskRegistration.class);
                                            intent_PrimaryTask.putExtra("YEAR", m_Year);
                                            intent_PrimaryTask.putExtra("MONTH",m_Month - 1);
                                            intent_PrimaryTask.putExtra("DAY", m_Day);
                                            intent_PrimaryTask.putExtra("DAY_OF_WEEK", m_DayOfWeek);
                                            intent_PrimaryTask.putExtra("CONTENT",Subject);
                                            intent_PrimaryTask.putExtra("POSITION", m_RowIds[position]);
                                            intent_PrimaryTask.putExtra("PHONEDATAKEY", m_PhoneDataKey[position]);
                                            intent_PrimaryTask.addFlags(ACTIVITY_CREATE_BY_MAJOR);
                                            startActivity(intent_PrimaryTask);
                                            finish();
                                        }
                                        else if(ActivityArea < x && x < ActivityArea * 2)
                                        {
                                            majorTask_Schedule.setBackgroundColor(Color.parseColor("#62503b"));
                                            Intent intent_Schedule = new Intent(MajorTask.this,ScheduleRegistration.class);
                                            intent_Schedule.putExtra("YEAR", m_Year);
                                            intent_Schedule.putExtra("MONTH",m_Month - 1);
                                            intent_Schedule.putExtra("DAY", m_Day);
                                            // Schedule also receives the 12-hour hour and AM/PM of
                                            // m_Calendar, which holds the time this activity
                                            // object was built.
                                            intent_Schedule.putExtra("TIME", m_Calendar.get(Calendar.HOUR));
                                            intent_Schedule.putExtra("AM", m_Calendar.get(Calendar.AM_PM));
                                            intent_Schedule.putExtra("DAY_OF_WEEK", m_DayOfWeek);
                                            intent_Schedule.putExtra("CONTENT",Subject);
                                            intent_Schedule.putExtra("POSITION", m_RowIds[position]);
                                            intent_Schedule.putExtra("PHONEDATAKEY", m_PhoneDataKey[position]);
                                            intent_Schedule.addFlags(ACTIVITY_CREATE_BY_MAJOR);
                                            startActivity(intent_Schedule);
                                            finish();
                                        }
                                        else if(ActivityArea * 2 < x  && x < ActivityArea * 3)
                                        {
                                            majorTask_Plog.setBackgroundColor(Color.parseColor("#62503b"));
                                            Intent intent_PLog = new Intent(MajorTask.this,PlogRegistration.class);
                                            intent_PLog.putExtra("YEAR", m_Year);
                                            intent_PLog.putExtra("MONTH",m_Month - 1);
                                            intent_PLog.putExtra("DAY", m_Day);
                                            intent_PLog.putExtra("DAY_OF_WEEK", m_DayOfWeek);
                                            intent_PLog.putExtra("CONTENT",Subject);
                                            intent_PLog.putExtra("POSITION", m_RowIds[position]);
                                            intent_PLog.putExtra("PHONEDATAKEY", m_PhoneDataKey[position]);
                                            intent_PLog.addFlags(ACTIVITY_CREATE_BY_MAJOR);
                                            startActivity(intent_PLog);
                                            finish();
                                        }
                                        else if(ActivityArea * 3 < x  && x < ActivityArea * 4)
                                        {
                                            /* 
                                             * 
                                             * 
                                             * email intent
                                             * 
                                             */
                                            majorTask_SMS_Email.setBackgroundColor(Color.parseColor("#62503b"));
                                            // Sharing opens a chooser with the row text and keeps
                                            // this screen open; if no app can take it, a toast is
                                            // shown instead.
                                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                            sendIntent.setType("text/plain");
                                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                                            sendIntent.putExtra(Intent.EXTRA_TEXT, Subject);
                                            try {
                                                startActivity(Intent.createChooser(sendIntent, "Send"));
                                            }
                                            catch(ActivityNotFoundException ex)
                                            {
                                                Toast.makeText(MajorTask.this, "There are no email clients installed.",
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        else if(ActivityArea * 4 < x  && x < ActivityArea * 5)
                                        {
                                            majorTask_Delete.setBackgroundColor(Color.parseColor("#62503b"));
                                            // Asks for confirmation first; mClick handles both
                                            // dialog buttons and acts only on the positive one.
                                            if(ali.getContent().length() > 0)
                                            {
                                                new AlertDialog.Builder(MajorTask.this)
                                                .setIcon(R.drawable.alert_dialog_icon)
                                                .setTitle(getString(R.string.delete))
                                                .setMessage(getString(R.string.SelectDeleteQuestion) +  Subject)
                                                .setPositiveButton(getString(R.string.AnswerYes), mClick)
                                                .setNegativeButton(getString(R.string.AnswerNo), mClick)
                                                .show();
                                            }
                                            else
                                            {
                                                Toast.makeText(m_ContextThis, getString(R.string.WarningBlankList), Toast.LENGTH_SHORT).show();    
                                            }
                                        }
                                    } /* if */
                                } /* else if */
                                // Every event of the drag is consumed.
                                return true;
                            }
                        });/* onTouch */
                }/* if */
                return true;
            }
        });
        
        // Looked up after the listeners are set; only the drag callbacks use it, and they run
        // later.
        m_ImageView_FingerTrace = (TextView)findViewById(R.id.majorTask_ImageView_Finger_Trace);
        m_ImageView_FingerTrace.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list when returning from registration, deletion or other screens; on first
        // start this repeats the load made in onCreate.
        fillMajorListData();
    }
    
    @Override
    protected void onDestroy() {
        // Setting the field to null marks the adapter closed, so onBackPressed and onDestroy never
        // close it twice.
        super.onDestroy();
        if(m_DBAdapter != null)
        {
            m_DBAdapter.close();
            m_DBAdapter = null;
        }
    }
    
    /**
     * Parses text in "yyyy-MM-dd HH:mm:ss" form with the default time zone into a Calendar,
     * logging the date and time parts before returning it.
     */
    public Calendar dateformat(String date1)
    {
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = (Date)formatter.parse(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long returnDateTime = date.getTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(returnDateTime);
        Log.e("LDWLDW", calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
        Log.e("LDWLDW", calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND));
        return calendar;
    }

    /**
     * Shared handler for the header buttons, the five bar buttons and the bar container: press
     * highlights the view, and release restores colors and acts on the view's id.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        // Touches on the bar container only reset the bar colors; returning false leaves the event
        // unhandled.
        if(view.getId() == R.id.majorTask_HorizontalScrollView_Bottom)
        {
            changeImageAsUnFocused(view.getId());
            return false;
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
        {
            changeImageAsFocused(view.getId());
        }
        else if (motionEvent.getAction() == MotionEvent.ACTION_UP)
        {
            changeImageAsUnFocused(view.getId());
            switch(view.getId())
            {
                case R.id.majorTask_Button_PrimaryTask:
                {
                    // The list screens get today's date; CLEAR_TOP and finish keep this screen
                    // from staying on the back stack.
                    Intent intent = new Intent(m_ContextThis, PrimaryTask.class);
                    intent.putExtra("YEAR", m_Year);
                    intent.putExtra("MONTH", m_Month - 1);
                    intent.putExtra("DAY", m_Day);
                    intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                break;
                
                case R.id.majorTask_Button_Schedule:
                {
                    Intent intent = new Intent(m_ContextThis, Schedule.class);
                    intent.putExtra("YEAR", m_Year);
                    intent.putExtra("MONTH", m_Month - 1);
                    intent.putExtra("DAY", m_Day);
                    intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                break;
                
                case R.id.majorTask_Button_Plog:
                {
                    Intent intent = new Intent(m_ContextThis, Plog.class);
                    intent.putExtra("YEAR", m_Year);
                    intent.putExtra("MONTH", m_Month - 1);
                    intent.putExtra("DAY", m_Day);
                    intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                break;
                
                case R.id.majorTask_Button_SMS_EMAIL:
                    // Only shows a hint toast; sharing happens by dragging a row onto this button.
                    Toast.makeText(this, getString(R.string.majortask_Drag_Share), Toast.LENGTH_SHORT).show();
                break;
                
                case R.id.majorTask_Button_Delete:
                    // Uses the real row count from the latest load, so blank padding rows don't
                    // count.
                    if(m_cursor_GetCount == 0)
                    {
                        Toast.makeText(this, getString(R.string.MajorDeleteEmpty), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Intent intent = new Intent(this, MajorTaskDeletion.class);
                        startActivity(intent);
                    }
                break;
                
                case R.id.majorTask_LinearLayout_registration:
                    // Opens the registration screen for a new task; onResume reloads the list when
                    // it returns.
                    startActivityForResult(new Intent(m_ContextThis,
                            MajorTaskRegistration.class), ACTIVITY_CREATE);
                break;
                
                case R.id.majorTask_LinearLayout_Home:
                {
                    // Home returns the YEAR, MONTH and DAY extras this activity was started with
                    // (0 when absent) together with VIEW = 1, rather than today's date.
                    Intent intent = new Intent(this, Main.class);
                    Intent i = getIntent();
                    intent.putExtra("VIEW",1);
                    intent.putExtra("YEAR",i.getIntExtra("YEAR",0));
                    intent.putExtra("MONTH",i.getIntExtra("MONTH",0));
                    intent.putExtra("DAY",i.getIntExtra("DAY",0));                    
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                break;

                case R.id.majorTask_LinearLayout_calendar:
                {
                    // Monthly calendar opens at today's date without CLEAR_TOP, and this screen
                    // finishes.
                    Intent intent = new Intent(m_ContextThis, ScheduleMonthly.class);
                    intent.putExtra("YEAR",m_Year);
                    intent.putExtra("MONTH",m_Month - 1);
                    intent.putExtra("DAY",m_Day);
                    intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
                    startActivity(intent);
                    finish();
                }
                break;

                default:
                break;
            }/* switch */                
        }/* else if */
        return true;
    }

    /**
     * Shows message as a short toast in the given context.
     */
    private void showToast(Context context, String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v)
    {
        v.getId();
    }
    
    /**
     * Row taps: a filled row opens registration to edit it, identified by _id and GUIDKey; a blank
     * row opens it in create mode.
     */
    private AdapterView.OnItemClickListener m_ItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            MajorListItem ali = m_ArrayList_MajorListItem.get(position);

            Intent intent = new Intent(m_ContextThis, MajorTaskRegistration.class);
            if(ali.getContent().length() > 0)
            {
                Long _id = m_RowIds[position];
                String key = m_PhoneDataKey[position];
                intent.putExtra("_id", _id);
                intent.putExtra("GUIDKey", key);
                intent.addFlags(ACTIVITY_EDIT);
            }
            else
            {
                intent.addFlags(ACTIVITY_CREATE);
            }
            // A plain start with no finish, so this screen stays behind and onResume refreshes it
            // on return.
            startActivity(intent);
        }
    };

    /**
     * Handles both buttons of the delete dialog; BUTTON1 is the positive button, and any other
     * button leaves the row as it is.
     */
    DialogInterface.OnClickListener mClick = new DialogInterface.OnClickListener() {  
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // Reads the row remembered by the most recent long press.
            Long _id = m_RowIds[m_SelectedItem];
            String key = m_PhoneDataKey[m_SelectedItem];
            
            /**********************
             * 
             * 
             * On Positive clicked, update db to make DB column IsDelete = 1
             * On Negative clicked, cancel the event
             * 
             * 
             **********************/
            if(which == DialogInterface.BUTTON1)
            {
                // Soft delete: the row stays in MainTask with IsDelete = 1 and a new ModifyTime,
                // and fillMajorListData's IsDelete=0 filter then hides it.
                ContentValues args = new ContentValues();
                args.put("ModifyTime", SystemDateFormat.getSystemNow());
                args.put("IsDelete", Integer.valueOf(1));
                // Matches on both _id and GUIDKey, so only the exact row shown is marked.
                String condition = "_id=" + Long.toString(_id) + " and " +
                        "GUIDKey='" + key + "'";
                m_DBAdapter.update("MainTask", args, condition, null);
                // Reloading rebuilds the items and both id arrays, so the deleted row leaves the
                // list and positions shift up.
                fillMajorListData();
                Toast.makeText(MajorTask.this, getString(R.string.ToastDeleteMessage), Toast.LENGTH_LONG).show();
            }
        }
    };
    
    /**
     * Back closes the database, starts Main with VIEW = 1 and the date extras this activity was
     * started with, then finishes. Unlike the Home button it sets no CLEAR_TOP flag.
     */
    @Override
    public void onBackPressed()
    {
        if(m_DBAdapter != null)
        {
            m_DBAdapter.close();
            m_DBAdapter = null;
        }
        Intent intent = new Intent(this, Main.class);
        Intent i = getIntent();
        intent.putExtra("VIEW",1);
        intent.putExtra("YEAR",i.getIntExtra("YEAR",0));
        intent.putExtra("MONTH",i.getIntExtra("MONTH",0));
        intent.putExtra("DAY",i.getIntExtra("DAY",0));                    
        startActivity(intent);
        finish();    
        super.onBackPressed();
    }

    /**
     * Press feedback: bar buttons get the highlight color, and the header buttons color both the
     * image and its container.
     */
    private void changeImageAsFocused(int ViewId)
    {
        switch(ViewId)
        {
            case R.id.majorTask_Button_PrimaryTask:            majorTask_PrimaryTask.setBackgroundColor(Color.parseColor("#d8a56b"));                         break;
            case R.id.majorTask_Button_Schedule:            majorTask_Schedule.setBackgroundColor(Color.parseColor("#d8a56b"));                            break;
            case R.id.majorTask_Button_Plog:            majorTask_Plog.setBackgroundColor(Color.parseColor("#d8a56b"));                                         break;
            case R.id.majorTask_Button_SMS_EMAIL:            majorTask_SMS_Email.setBackgroundColor(Color.parseColor("#d8a56b"));                           break;
            case R.id.majorTask_Button_Delete:            majorTask_Delete.setBackgroundColor(Color.parseColor("#d8a56b"));                                      break;
            case R.id.majorTask_LinearLayout_calendar:            
                imageButtonCalendar.setBackgroundColor(Color.parseColor("#e1deda"));
                m_LinearLayout_ImageButtonCalendar.setBackgroundColor(Color.parseColor("#e1deda"));
            break;
            case R.id.majorTask_LinearLayout_registration:            
                buttonCompass.setBackgroundColor(Color.parseColor("#e1deda"));
                m_LinearLayout_ButtonCompass.setBackgroundColor(Color.parseColor("#e1deda"));
            break;
            case R.id.majorTask_LinearLayout_Home:            
                buttonHome.setBackgroundColor(Color.parseColor("#e1deda"));
                m_LinearLayou_ButtonHome.setBackgroundColor(Color.parseColor("#e1deda"));
            break;
            
        }
    }

    /**
     * Release feedback: always resets all five bar buttons, then restores the image and container
     * of the given header button; other ids only get the bar reset.
     */
    private void changeImageAsUnFocused(int ViewId)
    {
        majorTask_PrimaryTask.setBackgroundColor(Color.parseColor("#62503b"));
        majorTask_Schedule.setBackgroundColor(Color.parseColor("#62503b"));
        majorTask_Plog.setBackgroundColor(Color.parseColor("#62503b"));
        majorTask_SMS_Email.setBackgroundColor(Color.parseColor("#62503b"));
        majorTask_Delete.setBackgroundColor(Color.parseColor("#62503b"));
        switch(ViewId)
        {
            case R.id.majorTask_LinearLayout_calendar:
                imageButtonCalendar.setBackgroundColor(Color.parseColor("#f2f0ec"));
                m_LinearLayout_ImageButtonCalendar.setBackgroundColor(Color.parseColor("#f2f0ec"));
            break;
            case R.id.majorTask_LinearLayout_registration:
                buttonCompass.setBackgroundColor(Color.parseColor("#f2f0ec"));
                m_LinearLayout_ButtonCompass.setBackgroundColor(Color.parseColor("#f2f0ec"));
            break;
            case R.id.majorTask_LinearLayout_Home:
                buttonHome.setBackgroundColor(Color.parseColor("#f2f0ec"));
                m_LinearLayou_ButtonHome.setBackgroundColor(Color.parseColor("#f2f0ec"));
            break;            
        }
    }
}
