/*
 * Shows memo entries in a list that switches between one date, one category and all entries;
 * swipes, arrows and a popup menu change the date, view and category. Each load runs
 * onCreateCategory, which fills the parallel category name and GUID arrays, and then fillData.
 * fillData queries non-deleted Plog rows, builds PlogItem objects with attachment thumbnails
 * through setData, sorts them newest first and pads the list with blank rows. Long-pressing an
 * entry starts a drag, and where it is released over the five bottom icons decides whether the
 * entry goes to another screen, is shared or is offered for deletion. The static m_IsTotalView and
 * m_IsCategoryView fields carry the current view and category across instances, and the category
 * arrays must exist before any list load.
 */
package com.weltelor.fpactivity21demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelor.fpactivity21demo.manager.db.DBAdapter;
import com.weltelor.fpactivity21demo.utils.ApplicationBase;
import com.weltelor.fpactivity21demo.utils.SharedPref;
import com.weltelor.fpactivity21demo.utils.SharedPreferencesHelper;
import com.weltelor.fpactivity21demo.utils.SystemDateFormat;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

/**
 * Acts as click and touch listener for its own views; onTouch dispatches by view id, so every view
 * registered with this needs a case there or lands in the default branch.
 */
public class Plog extends ListActivity implements View.OnClickListener,
        View.OnTouchListener {
    final private String TAG = "Plog";
    /**
     * Database handle opened in onCreate; onDestroy, onBackPressed and the main-menu button each
     * close it and set it to null after checking for null, so it is closed once.
     */
    private DBAdapter m_DBAdapter;
    /**
     * Context used by the popup and the calendar timer; setMenuPopupWindow casts it to Activity,
     * which holds because it is this activity.
     */
    private Context m_Context = this;
    /**
     * Entry cursor for the current load; fillData replaces it with a fresh query and closes and
     * nulls it once the items are built.
     */
    private Cursor m_Cursor = null;
    /**
     * Current non-deleted categories, re-queried by onCreateCategory; the category arrows use its
     * row count to wrap the selected index.
     */
    private Cursor m_CategoryCursor = null;

    private LinearLayout m_LinearLayout_Registbutton;
    private LinearLayout m_LinearLayout_Categorybutton;
    private LinearLayout m_LinearLayout_Totalbutton;
    private LinearLayout m_MainLayout;
    private ImageView plog_categorymove;

    /**
     * Repeating drag timer: each instance restarts itself in onFinish, so it keeps running until a
     * later touch event cancels it.
     */
    private CountDownTimer m_CountDownTimer;
    /**
     * 1 ms lifetime and tick interval for m_CountDownTimer, so a started timer finishes and
     * restarts almost at once.
     */
    private long m_MillisInFuture = 1;
    private long m_CountDownInterval = 1;
    /**
     * True while an upward swipe on the title has hidden the header, main layout and bottom icon
     * menu; dragging to the menu is off then and the popup menu is placed higher.
     */
    private boolean m_IsFullView = false;

    /**
     * Shared calendar: updateToday resets it to the current time for the today step, and the
     * schedule drop reads its HOUR and AM_PM.
     */
    private final Calendar m_Calendar = Calendar.getInstance();
    private Calendar m_CalendarWeek = null;
    private Calendar m_Today_Calendar = null;
    /**
     * Step codes for updateToday; being final with constant initializers they can serve as switch
     * case labels there.
     */
    private final int m_Today = 0;
    private final int m_PreviousDay = 1;
    private final int m_NextDay = 2;
    /**
     * Date being shown; m_Month is zero-based as in Calendar, so getTime adds 1 before building
     * the query key.
     */
    private int m_Year;
    private int m_Month;
    private int m_Day;
    /**
     * Row count of the last query in fillData, taken before blank rows are added; the delete icon
     * uses it to decide whether there is anything to delete.
     */
    private int plogItemCnt = 0;
    /**
     * Calendar day-of-week value from SUNDAY (1) to SATURDAY (7); updateToday wraps it at both
     * ends and set_date uses it to color the date.
     */
    private int m_DayOfWeek;

    private String[] DAYS_OF_WEEK = null;
    /**
     * Month lengths indexed by zero-based month; the February slot holds 0 until getFebDays writes
     * 28 or 29, and updateToday calls getFebDays before reading the table.
     */
    private int[] m_DaysOfMonth = new int[] { 31, 0, 31, 30, 31, 30, 31, 31,
            30, 31, 30, 31, };

    /**
     * The ListActivity's list; fillData sets a new adapter on it each load and the drag code
     * attaches and removes touch listeners on it.
     */
    private ListView Plog_List;
    private TextView m_Calendar_info;

    /**
     * Root view of the popup menu, inflated by setMenuPopupWindow.
     */
    private View layout;
    private LinearLayout m_Plog_LinearLayout_ListView;
    private LinearLayout m_HorizontalScrollView;

    /**
     * Touch coordinates at ACTION_DOWN and ACTION_UP, shared by the swipe handlers in onTouch;
     * each gesture overwrites them, so a handler only compares values from its own press and
     * release.
     */
    private float m_XAtDown, m_YAtDown;
    private float m_XAtUp, m_YAtUp;

    /**
     * Page counter for paging all entries 30 at a time; fillData(FULL_VIEW) resets it to 1 and
     * filldata_total increments it.
     */
    private int Morecnt = 1;
    private TextView tdate, tday;
    private ImageView add;
    private LinearLayout plog_bottom_primarytask_button;
    private LinearLayout plog_bottom_schedule_button;
    private LinearLayout plog_bottom_majortask_button;
    private LinearLayout plog_bottom_sms_button;
    private LinearLayout plog_bottom_delete_button;
    /**
     * List position of the entry chosen by a long press; mClick reads it when the delete dialog is
     * answered.
     */
    private int m_SelectedItem = 0;

    /**
     * Parallel arrays of category names and GUID keys in the order set by the PLOGGROUPORDERBY
     * preference; a category index is a position in both.
     */
    private String m_Category[];
    private String m_Category_guid[];
    private int m_category_cnt = 0;

    /**
     * Request codes for startActivityForResult; onActivityResult reloads the lists for
     * ACTIVITY_CREATE and ACTIVITY_EDIT, and PLOG_REQUEST goes with the category setup screen
     * opened from the popup.
     */
    private static final int ACTIVITY_CREATE = 0;
    private static final int ACTIVITY_EDIT = 1;
    private static final int ACTIVITY_CREATE_BY_PRIMARY = 10;
    private static final int ACTIVITY_CREATE_BY_SCHEDULE = 11;
    private static final int ACTIVITY_CREATE_BY_PLOG = 12;
    private final int PLOG_REQUEST = 4;
    private static final int ACTIVITY_CREATE_BY_MAJOR = 13;

    /**
     * View modes stored in m_IsTotalView; the title swipes and arrows step through 0, 1 and 2 and
     * wrap, so a new mode would need those wraps extended.
     */
    private static final int TODAY_VIEW = 0;
    private static final int CATEGORY_VIEW = 1;
    private static final int FULL_VIEW = 2;
    /**
     * Static, so the current view mode and category index outlive this activity instance;
     * onCreateObjects and the CATEGORY_MOVE preference flag can overwrite them when the screen is
     * created.
     */
    public static int m_IsTotalView = 0;
    public static int m_IsCategoryView = 0;

    /**
     * Row ids by list position, read by the tag-based long-click listener and onClickListItems.
     */
    private Long[] m_RowIds;
    /**
     * True from the start of the hold timer until it fires or is cancelled, so an ACTION_UP after
     * the calendar popup has opened does not also change the date.
     */
    private boolean m_bCountDownTimer;

    private ImageView m_Plog_icon_view;
    private TextView m_Plog_TextView_ListTitle;
    private TextView m_TextView_PlogView;
    private TextView m_TextView_Plog_Category_View;
    /**
     * Trace view that follows the finger during a drag; its layout params are cast to
     * AbsoluteLayout.LayoutParams, so its parent must be an AbsoluteLayout.
     */
    private TextView m_ImageView_FingerTrace;
    /**
     * More button that pages in further entries through onClick.
     */
    private Button m_Button_More;

    /**
     * Per-entry records read by filldata_total, onClickListItems and the tag-based long-click
     * listener.
     */
    private Plog_DB m_Plog_DB[];
    /**
     * Four attachment slots rebuilt for each entry by setFileUri and ordered in place by
     * sortFileOrder.
     */
    private AttachFileInfo m_AttachFileInfo[];

    /**
     * Screen density factor set in onCreate; it converts the dp offsets and thresholds of the
     * drag, padding and popup code to pixels.
     */
    private static float density;

    private ListView mBasicMenuListView;
    private ListView mPlogCategoryMenu_;

    /**
     * Adapter for the entry list, replaced by a new one on every fillData.
     */
    PlogListAdapter mPlogListAdapter;
    /**
     * Rows backing the list: real entries from setData, then blank padding rows with empty
     * content; the handlers treat an empty content string as a blank row.
     */
    private ArrayList<PlogItem> mPlogItemList;
    private ArrayList<MenuList> mCategoryItemList;
    private ArrayList<MenuList> mBasicMenuItemList;

    private PlogMenuListAdapter mCategoryListAdapter;
    private PlogMenuListBasicAdapter mMenuBasicAdapter;

    /**
     * Answer handler for the delete dialog; only the positive button acts, and the negative one
     * just lets the dialog close.
     */
    DialogInterface.OnClickListener mClick = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            // Id and key are read from the list as it stood at the long press, before fillData
            // below replaces mPlogItemList.
            final Long mRowId = mPlogItemList.get(m_SelectedItem).id;
            final String PhoneDataKey = mPlogItemList.get(m_SelectedItem).guidKey;

            if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                // Soft delete: the row is flagged IsDelete=1 with a new ModifyTime rather than
                // removed, and every query in this class filters on IsDelete=0.
                ContentValues contentValues = new ContentValues();
                contentValues.put("ModifyTime",
                        SystemDateFormat.getSystemNow());
                contentValues.put("IsDelete", 1);

                // Matching both _id and GUIDKey limits the update to the one entry.
                String whereClause = "_id="
                        + Long.toString(mRowId) + " and "
                        + "GUIDKey='" + PhoneDataKey
                        + "'";
                m_DBAdapter.update("Plog",
                        contentValues, whereClause, null);

                Log.i(TAG, " %%%% m_IsTotalView :" + m_IsTotalView);
                // Reloading the view that was showing makes the deleted entry disappear from the
                // list.
                if (m_IsTotalView == TODAY_VIEW) {
                    fillData(TODAY_VIEW);
                } else if (m_IsTotalView == CATEGORY_VIEW) {
                    fillData(CATEGORY_VIEW);
                } else {
                    fillData(FULL_VIEW);
                }

                Toast.makeText(getApplicationContext(),
                        getString(R.string.ToastDeleteMessage),
                        Toast.LENGTH_LONG).show();

                // Attachments are flagged and their files removed after the entry itself has been
                // marked deleted.
                delete_attach_file(PhoneDataKey);
            }
        }
    };

    /**
     * Row click handler keyed by the position held in the clicked view's tag.
     */
    private View.OnClickListener m_Onclicked_PlogListItem = new View.OnClickListener() {
        public void onClick(View v) {
            // The tag must hold the row position as a decimal string, or parseInt throws.
            int position = Integer.parseInt(v.getTag().toString());
            Log.i(TAG + ":" + new Throwable().getStackTrace()[0].getLineNumber() + "(onClick)", "DBG: :");
            if (m_Plog_DB.length != 0 && m_Plog_DB.length > position) {
                v.getId();
            } else {
                onClickListItems(position);
            }
        }
    };

    /**
     * A second long-press drag handler keyed by the position in the view tag; its thresholds are
     * raw pixels, unlike the density-scaled handler registered in onCreate.
     */
    private View.OnLongClickListener m_OnLongclicked_PlogListItem = new View.OnLongClickListener() {
        public boolean onLongClick(View v) {
            final int position = Integer.parseInt(v.getTag().toString());
            final PlogItem p = mPlogItemList.get(position);
            if (p.content.length() > 0) {
                m_SelectedItem = position;
                final String Subject = m_Plog_DB[position].Content;
                // In the all-entries view the drop-band test is shifted by 40 px.
                final int value = (m_IsTotalView == FULL_VIEW ? 40 : 0);
                int height = getApplicationContext().getResources()
                        .getDisplayMetrics().heightPixels;
                // Worked numbers: on an 800 px tall screen in the today view, fingerPostion is 170
                // and imageNotDropArea 730, so a touch y above 560 counts as over the bottom menu.
                final int fingerPostion = value + 170;
                final int imageNotDropArea = height - 70;

                // On release of the pressed row the trace hides and the list listener is removed;
                // returning false leaves the event to normal handling.
                v.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            m_ImageView_FingerTrace.setVisibility(View.GONE);
                            Plog_List.setFocusableInTouchMode(false);
                            Plog_List.setOnTouchListener(null);
                        }
                        return false;
                    }
                });

                // Dragging is offered only while the bottom menu is visible.
                if (!m_IsFullView) {
                    Plog_List.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            AbsoluteLayout.LayoutParams paramimage = (AbsoluteLayout.LayoutParams) m_ImageView_FingerTrace
                                    .getLayoutParams();
                            float x1_value = event.getX();
                            float y1_value = event.getY();

                            m_ImageView_FingerTrace.setVisibility(View.VISIBLE);

                            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                // The trace sits 45 px left of the finger and 35 px below it, 40
                                // px more in the all-entries view.
                                paramimage.x = (int) x1_value - 45;

                                if (m_IsTotalView == FULL_VIEW) {
                                    paramimage.y = (int) y1_value + 35 + 40;
                                } else {
                                    paramimage.y = (int) y1_value + 35;
                                }

                                m_ImageView_FingerTrace.setLayoutParams(paramimage);

                                // Inside the menu band, x below 40 or above 250 starts the
                                // repeating timer, and anything between cancels it.
                                if ((fingerPostion + y1_value) > imageNotDropArea) {
                                    if (x1_value < 40) {
                                        // The timer's onTick is empty and onFinish restarts it, so
                                        // it only repeats until something cancels it.
                                        m_CountDownTimer = new CountDownTimer(
                                                m_MillisInFuture,
                                                m_CountDownInterval) {
                                            public void onTick(
                                                    long millisUntilFinished) {
                                            }

                                            public void onFinish() {
                                                m_CountDownTimer.start();
                                            }
                                        };
                                        m_CountDownTimer.start();
                                    } else if (x1_value > 250) {
                                        m_CountDownTimer = new CountDownTimer(
                                                m_MillisInFuture,
                                                m_CountDownInterval) {
                                            public void onTick(
                                                    long millisUntilFinished) {
                                            }

                                            public void onFinish() {
                                                m_CountDownTimer.start();
                                            }
                                        };
                                        m_CountDownTimer.start();
                                    } else {
                                        if (m_CountDownTimer != null) {
                                            m_CountDownTimer.cancel();
                                        }
                                    }
                                } else {
                                    if (m_CountDownTimer != null) {
                                        m_CountDownTimer.cancel();
                                    }
                                }
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                m_ImageView_FingerTrace.setVisibility(View.GONE);

                                Plog_List.setFocusableInTouchMode(false);
                                Plog_List.setOnTouchListener(null);

                                if (p.content.length() <= 0) {
                                    Toast.makeText(getApplicationContext(),
                                            R.string.WarningBlankList,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    if (m_CountDownTimer != null) {
                                        m_CountDownTimer.cancel();
                                    }

                                    // Drop zones in raw x pixels: below 80 primary task, 80 to 159
                                    // schedule, 160 to 239 major task, 240 to 319 share, 320 to
                                    // 399 delete; 400 or more does nothing.
                                    if ((fingerPostion + y1_value) > imageNotDropArea) {
                                        if (x1_value < 80) {
                                            // Each registration screen receives the entry text as
                                            // CONTENT and its row id as POSITION, and this
                                            // activity finishes after launching it.
                                            Intent intent = new Intent(
                                                    getApplicationContext(),
                                                    PrimaryTaskRegistration.class);
                                            intent.putExtra("YEAR", m_Year);
                                            intent.putExtra("MONTH", m_Month);
                                            intent.putExtra("DAY", m_Day);
                                            intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
                                            intent.putExtra("CONTENT", Subject);
                                            intent.putExtra("POSITION", m_RowIds[position]);
                                            intent.addFlags(12);
                                            startActivity(intent);
                                            finish();
                                        } else if (x1_value < 160) {
                                            Intent intent = new Intent(
                                                    getApplicationContext(),
                                                    ScheduleRegistration.class);
                                            intent.putExtra("YEAR", m_Year);
                                            intent.putExtra("MONTH", m_Month);
                                            intent.putExtra("DAY", m_Day);
                                            intent.putExtra("TIME", m_Calendar.get(Calendar.HOUR));
                                            intent.putExtra("AM", m_Calendar.get(Calendar.AM_PM));
                                            intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
                                            intent.putExtra("CONTENT", Subject);
                                            intent.putExtra("POSITION", m_RowIds[position]);
                                            intent.addFlags(12);
                                            startActivity(intent);
                                            finish();
                                        } else if (x1_value < 240) {
                                            Intent intent = new Intent(
                                                    getApplicationContext(),
                                                    MajorTaskRegistration.class);
                                            intent.putExtra("CONTENT", Subject);
                                            intent.putExtra("POSITION", m_RowIds[position]);
                                            intent.addFlags(12);
                                            startActivity(intent);
                                            finish();
                                        } else if (x1_value < 320) {
                                            // Sharing goes through the system chooser with the
                                            // text as EXTRA_TEXT and an empty subject; a missing
                                            // handler is reported by a toast.
                                            Intent it = new Intent(Intent.ACTION_SEND);
                                            it.setType("text/plain");
                                            it.putExtra(Intent.EXTRA_SUBJECT, "");
                                            it.putExtra(Intent.EXTRA_TEXT, Subject);

                                            try {
                                                startActivity(Intent.createChooser(it, "Send"));
                                            } catch (ActivityNotFoundException ex) {
                                                Toast.makeText(
                                                        getApplicationContext(),
                                                        "There are no email clients installed.",
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        } else if (x1_value < 400) {
                                            if (p.content.length() > 0) {
                                                new AlertDialog.Builder(
                                                        getApplicationContext())
                                                        .setIcon(R.drawable.alert_dialog_icon)
                                                        .setTitle(getString(R.string.delete))
                                                        .setMessage(getString(R.string.SelectDeleteQuestion)
                                                                + Subject)
                                                        .setPositiveButton(R.string.AnswerYes, mClick)
                                                        .setNegativeButton(R.string.AnswerNo, mClick)
                                                        .show();
                                            } else {
                                                Toast.makeText(getApplicationContext(),
                                                        R.string.WarningBlankList,
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }
                            }
                            // Returning true consumes every list touch while the drag listener is
                            // attached, so the list does not scroll during a drag.
                            return true;
                        }
                    });
                }
            }
            // Returning true consumes the long press, so no item click follows it.
            return true;
        }
    };

    /**
     * Builds the screen: view wiring, the pending category-move flag, density, database, the date
     * from the intent, and the tap, long-press and drag listeners; the list itself is first loaded
     * by onResume, which always follows onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plog);

        ActivityManager am = ActivityManager.getInstance();
        am.addActivity(this);

        // onCreateObjects assigns m_IsTotalView from PLOGVIEWMODE, which defaults to "TODAY". It
        // runs before the flag below is handled, so a pending category request takes precedence.
        onCreateObjects();

        SharedPref sharedPref = new SharedPref(this);
        // CATEGORY_MOVE value 1 marks a pending request to open a given category; it is set to 2
        // once read so it applies once, and onResume repeats the same check. Value 1 for
        // m_IsTotalView is CATEGORY_VIEW.
        if (sharedPref.getInt("CategoryValueSharedPreferences",
                "CATEGORY_MOVE") == 1) {
            sharedPref.put("CategoryValueSharedPreferences",
                    "CATEGORY_MOVE", 2);
            m_IsCategoryView = sharedPref.getInt(
                    "CategoryValueSharedPreferences",
                    "CATEGORY_VALUE");

            m_IsTotalView = 1;
        }

        DAYS_OF_WEEK = getResources().getStringArray(R.array.DaysOfWeek);

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Density comes from the default display's metrics; at 1.5 a 30 dp row becomes 45 px.
        density = outMetrics.density;

        findViewById(R.id.plog_LinearLayout_Category_LeftArrow).setOnTouchListener(this);
        findViewById(R.id.plog_LinearLayout_Category_RightArrow).setOnTouchListener(this);

        add = (ImageView) findViewById(R.id.plog_Imagebutton_Category_List_Add);
        add.setOnTouchListener(this);

        // Opened here and used by every query until one of the closing paths runs.
        m_DBAdapter = new DBAdapter(this);
        m_DBAdapter.open();

        Intent intent = getIntent();
        // The date arrives with a zero-based MONTH; the defaults apply only when the caller
        // supplied no extras.
        m_Year = intent.getIntExtra("YEAR", 2010);
        m_Month = intent.getIntExtra("MONTH", 7);
        m_Day = intent.getIntExtra("DAY", 13);
        m_DayOfWeek = intent.getIntExtra("DAY_OF_WEEK", 3);

        tdate = (TextView) findViewById(R.id.plog_TextView_ListDate);
        tday = (TextView) findViewById(R.id.plog_TextView_ListDay);

        m_Calendar_info = (TextView) findViewById(R.id.calendar_info);
        m_Calendar_info.setOnTouchListener(this);
        // set_date needs tdate, tday and m_Calendar_info, which are assigned just above.
        set_date();
        // The hold timer must exist before any touch on the top date bar starts it.
        init_LongClickTimer();

        plog_categorymove = (ImageView) findViewById(R.id.plog_ImageView_CategoryMove);
        plog_categorymove.setOnTouchListener(this);

        plog_bottom_primarytask_button = (LinearLayout) findViewById(R.id.plog_Button_Bottom_Primarytask_Icon);
        plog_bottom_primarytask_button.setOnTouchListener(this);
        plog_bottom_schedule_button = (LinearLayout) findViewById(R.id.plog_Button_Bottom_Schedule_Icon);
        plog_bottom_schedule_button.setOnTouchListener(this);
        plog_bottom_majortask_button = (LinearLayout) findViewById(R.id.plog_Button_Bottom_Majortask_Icon);
        plog_bottom_majortask_button.setOnTouchListener(this);
        plog_bottom_sms_button = (LinearLayout) findViewById(R.id.plog_Button_Bottom_Sms_Email_Icon);
        plog_bottom_sms_button.setOnTouchListener(this);
        plog_bottom_delete_button = (LinearLayout) findViewById(R.id.plog_ImageView_Bottom_Delete_Icon);
        plog_bottom_delete_button.setOnTouchListener(this);

        Plog_List = (ListView) findViewById(android.R.id.list);

        m_HorizontalScrollView = (LinearLayout) findViewById(R.id.plog_HorizontalScrollView_BottomIconMenu);
        m_HorizontalScrollView.setOnTouchListener(this);
        m_MainLayout = (LinearLayout) findViewById(R.id.mainLayout);

        // Tap on a row: a real entry opens PlogRegistration for editing, and a blank padding row
        // opens it for a new entry on the shown date in the current category.
        Plog_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                PlogItem p = mPlogItemList.get(position);
                Intent intent_Plog = new Intent(getApplicationContext(),
                        PlogRegistration.class);
                if (p.content.length() > 0) {
                    Long mRowId = mPlogItemList.get(position).id;
                    String PhoneDataKey = mPlogItemList.get(position).guidKey;
                    intent_Plog.putExtra("_id", mRowId);
                    intent_Plog.putExtra("GUIDKey", PhoneDataKey);

                    // index becomes the position of the entry's category name in m_Category; if no
                    // name matches, the loop ends with index equal to m_Category.length.
                    int index;
                    Log.i(TAG, "m_Category.length:" + m_Category.length);
                    for (index = 0; index < m_Category.length; index++) {
                        if (m_Category[index].equals(mPlogItemList
                                .get(position).groupName)) {
                            Log.i(TAG, "편집  ");
                            break;
                        }
                    }
                    Log.i(TAG, "1111 index:" + index);
                    intent_Plog.putExtra("CATEGORY", index);
                    intent_Plog.addFlags(1);
                } else {
                    intent_Plog.putExtra("YEAR", m_Year);
                    intent_Plog.putExtra("MONTH", m_Month);
                    intent_Plog.putExtra("DAY", m_Day);
                    intent_Plog.putExtra("DAY_OF_WEEK", m_DayOfWeek);
                    intent_Plog.putExtra("CATEGORY", m_IsCategoryView);
                    intent_Plog.addFlags(0);
                }
                startActivity(intent_Plog);
            }
        });

        // A long press on a real entry arms a drag: the list gets a touch listener that moves the
        // finger trace, highlights the bottom icon under the finger and acts on release.
        Plog_List.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                    final int position, long arg3) {
                final PlogItem p = mPlogItemList.get(position);
                if (p.content.length() > 0) {
                    m_SelectedItem = position;
                    final String Subject = mPlogItemList.get(position).content;
                    // In the all-entries view the drop-band threshold shifts by 40 dp.
                    final int value = (m_IsTotalView == FULL_VIEW ? 40 : 0);
                    final int px = (int) ((170 + value) * density);
                    int height = getApplicationContext().getResources()
                            .getDisplayMetrics().heightPixels;
                    final int fingerPostion = (int) px;
                    // Worked numbers: at density 1.5 on an 800 px screen in the today view,
                    // fingerPostion is 255 and imageNotDropArea 695, so a list y above 440 counts
                    // as over the bottom menu; in the all-entries view fingerPostion is 315 and
                    // the limit drops to 380.
                    final int imageNotDropArea = height
                            - (int) (70 * density);

                    // Dragging is offered only while the bottom menu is visible.
                    if (!m_IsFullView) {
                        Plog_List
                                .setOnTouchListener(new View.OnTouchListener() {
                                    public boolean onTouch(View v,
                                            MotionEvent event) {
                                        AbsoluteLayout.LayoutParams paramimage = (AbsoluteLayout.LayoutParams) m_ImageView_FingerTrace
                                                .getLayoutParams();
                                        float x1_value = event.getX();
                                        float y1_value = event.getY();

                                        m_ImageView_FingerTrace
                                                .setVisibility(View.VISIBLE);

                                        // The bottom menu is split into five equal drop zones
                                        int width = getApplicationContext()
                                                .getResources()
                                                .getDisplayMetrics().widthPixels;
                                        // Worked numbers: a 480 px wide screen gives zone
                                        // boundaries 96, 192, 288, 384 and 480. The comparisons
                                        // below are strict, so an x exactly on a boundary matches
                                        // no zone.
                                        double windowWidth = (double) width, aa = 1.0f
                                                * windowWidth / 5.0f, bb = aa * 2, cc = aa * 3, dd = aa * 4, ee = aa * 5;

                                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                            // The trace sits 45 dp left of the finger and 35 dp
                                            // below it, or 75 dp below in the all-entries view.
                                            paramimage.x = (int) x1_value
                                                    - (int) (45 * density);

                                            if (m_IsTotalView == FULL_VIEW) {
                                                paramimage.y = (int) y1_value
                                                        + (int) (75 * density);
                                            } else {
                                                paramimage.y = (int) y1_value
                                                        + (int) (35 * density);
                                            }

                                            m_ImageView_FingerTrace
                                                    .setLayoutParams(paramimage);

                                            // Over the menu band the repeating timer starts near
                                            // the left edge (under 40 dp) or the right edge (over
                                            // 250 dp) and is cancelled elsewhere.
                                            if ((fingerPostion + y1_value) > imageNotDropArea) {
                                                if (x1_value < (int) (40 * density)) {
                                                    // Each move event replaces m_CountDownTimer, and
                                                    // onFinish restarts whatever timer the field holds
                                                    // at that moment.
                                                    m_CountDownTimer = new CountDownTimer(
                                                            m_MillisInFuture,
                                                            m_CountDownInterval) {
                                                        public void onTick(
                                                                long millisUntilFinished) {
                                                        }

                                                        public void onFinish() {
                                                            m_CountDownTimer
                                                                    .start();
                                                        }
                                                    };
                                                    m_CountDownTimer.start();
                                                } else if (x1_value > (int) (250 * density)) {
                                                    m_CountDownTimer = new CountDownTimer(
                                                            m_MillisInFuture,
                                                            m_CountDownInterval) {
                                                        public void onTick(
                                                                long millisUntilFinished) {
                                                        }

                                                        public void onFinish() {
                                                            m_CountDownTimer
                                                                    .start();
                                                        }
                                                    };
                                                    m_CountDownTimer.start();
                                                } else {
                                                    if (m_CountDownTimer != null) {
                                                        m_CountDownTimer
                                                                .cancel();
                                                    }
                                                }

                                                // Only the icon under the finger is highlighted and
                                                // the other four are reset, so at most one icon is
                                                // highlighted at a time.
                                                if (x1_value < aa) {
                                                    plog_bottom_primarytask_button
                                                            .setBackgroundColor(Color
                                                                    .parseColor("#d8a56b"));
                                                    plog_bottom_schedule_button
                                                            .setBackgroundColor(Color
                                                                    .parseColor("#62503b"));
                                                    plog_bottom_majortask_button
                                                            .setBackgroundColor(Color
                                                                    .parseColor("#62503b"));
                                                    plog_bottom_sms_button
                                                            .setBackgroundColor(Color
                                                                    .parseColor("#62503b"));
                                                    plog_bottom_delete_button
                                                            .setBackgroundColor(Color
                                                                    .parseColor("#62503b"));
                                                } else if (aa < x1_value
                                                        && x1_value < bb) {
                                                    plog_bottom_schedule_button
                                                            .setBackgroundColor(Color
                                                                    .parseColor("#d8a56b"));
                                                    plog_bottom_primarytask_button
                                                            .setBackgroundColor(Color
                                                                    .parseColor("#62503b"));
                                                    plog_bottom_majortask_button
                                                            .setBackgroundColor(Color
                                                                    .parseColor("#62503b"));
                                                    plog_bottom_sms_button
                                                            .setBackgroundColor(Color
                                                                    .parseColor("#62503b"));
                                                    plog_bottom_delete_button
                                                            .setBackgroundColor(Color
                                                                    .parseColor("#62503b"));
                                                } else if (bb < x1_value
                                                        && x1_value < cc) {
                                                    plog_bottom_majortask_button
                                                            .setBackgroundColor(Color
                                                                    .parseColor("#d8a56b"));
                                                    plog_bottom_primarytask_button
                                                            .setBackgroundColor(Color
                                                                    .parseColor("#62503b"));
                                                    plog_bottom_schedule_button
                                                            .setBackgroundColor(Color
                                                                    .parseColor("#62503b"));
                                                    plog_bottom_sms_button
                                                            .setBackgroundColor(Color
                                                                    .parseColor("#62503b"));
                                                    plog_bottom_delete_button
                                                            .setBackgroundColor(Color
                                                                    .parseColor("#62503b"));
                                                } else if (cc < x1_value
                                                        && x1_value < dd) {
                                                    plog_bottom_sms_button
                                                            .setBackgroundColor(Color
                                                                    .parseColor("#d8a56b"));
                                                    plog_bottom_primarytask_button
                                                            .setBackgroundColor(Color
                                                                    .parseColor("#62503b"));
                                                    plog_bottom_schedule_button
                                                            .setBackgroundColor(Color
                                                                    .parseColor("#62503b"));
                                                    plog_bottom_majortask_button
                                                            .setBackgroundColor(Color
                                                                    .parseColor("#62503b"));
                                                    plog_bottom_delete_button
                                                            .setBackgroundColor(Color
                                                                    .parseColor("#62503b"));
                                                } else if (dd < x1_value
                                                        && x1_value < ee) {
                                                    plog_bottom_delete_button
                                                            .setBackgroundColor(Color
                                                                    .parseColor("#d8a56b"));
                                                    plog_bottom_primarytask_button
                                                            .setBackgroundColor(Color
                                                                    .parseColor("#62503b"));
                                                    plog_bottom_schedule_button
                                                            .setBackgroundColor(Color
                                                                    .parseColor("#62503b"));
                                                    plog_bottom_majortask_button
                                                            .setBackgroundColor(Color
                                                                    .parseColor("#62503b"));
                                                    plog_bottom_sms_button
                                                            .setBackgroundColor(Color
                                                                    .parseColor("#62503b"));
                                                }
                                            } else {
                                                // Outside the band the timer stops and all five
                                                // icons return to the normal color.
                                                if (m_CountDownTimer != null) {
                                                    m_CountDownTimer.cancel();
                                                }

                                                plog_bottom_primarytask_button
                                                        .setBackgroundColor(Color
                                                                .parseColor("#62503b"));
                                                plog_bottom_schedule_button
                                                        .setBackgroundColor(Color
                                                                .parseColor("#62503b"));
                                                plog_bottom_majortask_button
                                                        .setBackgroundColor(Color
                                                                .parseColor("#62503b"));
                                                plog_bottom_sms_button
                                                        .setBackgroundColor(Color
                                                                .parseColor("#62503b"));
                                                plog_bottom_delete_button
                                                        .setBackgroundColor(Color
                                                                .parseColor("#62503b"));
                                            }
                                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                            // Release ends the drag: the trace hides and the list
                                            // listener is removed, so the next touch scrolls
                                            // normally.
                                            m_ImageView_FingerTrace
                                                    .setVisibility(View.GONE);

                                            Plog_List
                                                    .setFocusableInTouchMode(false);
                                            Plog_List.setOnTouchListener(null);

                                            if (p.content.length() <= 0) {
                                                Toast.makeText(
                                                        getApplicationContext(),
                                                        R.string.WarningBlankList,
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                            } else {
                                                // Any running edge timer is cancelled before the
                                                // drop is acted on.
                                                if (m_CountDownTimer != null) {
                                                    m_CountDownTimer.cancel();
                                                }

                                                // Only a release inside the band acts; the zone
                                                // under the finger picks the action, and that icon's
                                                // highlight is reset first.
                                                if ((fingerPostion + y1_value) > imageNotDropArea) {
                                                    if (x1_value < aa) {
                                                        plog_bottom_primarytask_button
                                                                .setBackgroundColor(Color
                                                                        .parseColor("#62503b"));
                                                        Intent intent = new Intent(
                                                                getApplicationContext(),
                                                                PrimaryTaskRegistration.class);
                                                        intent.putExtra("YEAR", m_Year);
                                                        intent.putExtra("MONTH", m_Month);
                                                        intent.putExtra("DAY", m_Day);
                                                        intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
                                                        intent.putExtra("CONTENT", Subject);
                                                        // POSITION carries the entry's database id, not its
                                                        // list position.
                                                        intent.putExtra("POSITION",
                                                                mPlogItemList
                                                                        .get(position).id);
                                                        intent.addFlags(12);
                                                        startActivity(intent);
                                                        // finish closes this list so the registration screen
                                                        // takes its place.
                                                        finish();
                                                    } else if (aa < x1_value
                                                            && x1_value < bb) {
                                                        plog_bottom_schedule_button
                                                                .setBackgroundColor(Color
                                                                        .parseColor("#62503b"));
                                                        Intent intent = new Intent(
                                                                getApplicationContext(),
                                                                ScheduleRegistration.class);
                                                        intent.putExtra("YEAR", m_Year);
                                                        intent.putExtra("MONTH", m_Month);
                                                        intent.putExtra("DAY", m_Day);
                                                        intent.putExtra("TIME", m_Calendar.get(Calendar.HOUR));
                                                        intent.putExtra("AM", m_Calendar.get(Calendar.AM_PM));
                                                        intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
                                                        intent.putExtra("CONTENT", Subject);
                                                        intent.putExtra("POSITION",
                                                                mPlogItemList
                                                                        .get(position).id);
                                                        intent.addFlags(12);
                                                        startActivity(intent);
                                                        finish();
                                                    } else if (bb < x1_value
                                                            && x1_value < cc) {
                                                        plog_bottom_majortask_button
                                                                .setBackgroundColor(Color
                                                                        .parseColor("#62503b"));
                                                        Intent intent = new Intent(
                                                                getApplicationContext(),
                                                                MajorTaskRegistration.class);
                                                        intent.putExtra("CONTENT", Subject);
                                                        intent.putExtra("POSITION",
                                                                mPlogItemList
                                                                        .get(position).id);
                                                        intent.addFlags(12);
                                                        startActivity(intent);
                                                        finish();
                                                    } else if (cc < x1_value
                                                            && x1_value < dd) {
                                                        plog_bottom_sms_button
                                                                .setBackgroundColor(Color
                                                                        .parseColor("#62503b"));
                                                        // Sharing goes through the system chooser with the
                                                        // entry text and an empty subject; a missing handler
                                                        // is reported by a toast.
                                                        Intent it = new Intent(
                                                                Intent.ACTION_SEND);
                                                        it.setType("text/plain");
                                                        it.putExtra(
                                                                Intent.EXTRA_SUBJECT,
                                                                "");
                                                        it.putExtra(
                                                                Intent.EXTRA_TEXT,
                                                                Subject);

                                                        try {
                                                            startActivity(Intent
                                                                    .createChooser(
                                                                            it,
                                                                            "Send"));
                                                        } catch (android.content.ActivityNotFoundException ex) {
                                                            Toast.makeText(
                                                                    getApplicationContext(),
                                                                    "There are no email clients installed.",
                                                                    Toast.LENGTH_SHORT)
                                                                    .show();
                                                        }
                                                    } else if (dd < x1_value
                                                            && x1_value < ee) {
                                                        plog_bottom_delete_button
                                                                .setBackgroundColor(Color
                                                                        .parseColor("#62503b"));
                                                        // The dialog is built on Plog.this so it attaches to
                                                        // this activity's window; mClick handles both
                                                        // buttons using m_SelectedItem.
                                                        if (p.content
                                                                .length() > 0) {
                                                            new AlertDialog.Builder(
                                                                    Plog.this)
                                                                    .setIcon(
                                                                            R.drawable.alert_dialog_icon)
                                                                    .setTitle(
                                                                            getString(R.string.delete))
                                                                    .setMessage(
                                                                            getString(R.string.SelectDeleteQuestion)
                                                                                    + Subject)
                                                                    .setPositiveButton(
                                                                            getString(R.string.AnswerYes),
                                                                            mClick)
                                                                    .setNegativeButton(
                                                                            getString(R.string.AnswerNo),
                                                                            mClick)
                                                                    .show();
                                                        } else {
                                                            Toast.makeText(
                                                                    getApplicationContext(),
                                                                    R.string.WarningBlankList,
                                                                    Toast.LENGTH_SHORT)
                                                                    .show();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Returning true consumes every list touch while the drag
                                        // listener is attached.
                                        return true;
                                    }
                                });
                    }
                }
                // Returning true consumes the long press, so onItemClick does not also fire.
                return true;
            }
        });

        // The trace view starts hidden; the drag listeners show it on each move and hide it on
        // release.
        m_ImageView_FingerTrace = (TextView) findViewById(R.id.plog_ImageView_Finger_Trace);
        m_ImageView_FingerTrace.setVisibility(View.GONE);
    }

    /**
     * Reloads on every return to the screen. Categories come first because fillData needs the name
     * and GUID arrays and the category screens may have changed them; then the pending category
     * flag is read, then the view label and list for the current mode are set.
     */
    @Override
    protected void onResume() {
        super.onResume();

        onCreateCategory();

        SharedPref sharedPref = new SharedPref(this);
        if (sharedPref.getInt("CategoryValueSharedPreferences",
                "CATEGORY_MOVE") == 1) {
            sharedPref.put("CategoryValueSharedPreferences",
                    "CATEGORY_MOVE", 2);
            m_IsCategoryView = sharedPref.getInt(
                    "CategoryValueSharedPreferences",
                    "CATEGORY_VALUE");
            m_IsTotalView = 1;
        }

        // If m_IsTotalView holds none of 0, 1 or 2, nothing is loaded.
        if (m_IsTotalView == TODAY_VIEW) {
            m_TextView_PlogView.setText(R.string.view_today);
            fillData(TODAY_VIEW);
        } else if (m_IsTotalView == CATEGORY_VIEW) {
            m_TextView_PlogView.setText(R.string.plogCategory);
            fillData(CATEGORY_VIEW);
        } else if (m_IsTotalView == FULL_VIEW) {
            m_TextView_PlogView.setText(R.string.view_total);
            fillData(FULL_VIEW);
        }
    }

    /**
     * Closes the database unless a navigation path has already closed it and set it to null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (m_DBAdapter != null) {
            m_DBAdapter.close();
            m_DBAdapter = null;
        }
    }

    /**
     * Shows the selected date in the header: the day number, a formatted month line, a last-week
     * text from SystemDateFormat, and one color for Sunday or a holiday, one for Saturday and one
     * for other days.
     */
    private void set_date() {
        // The calendar starts at now and gets its year, month and date set, so its time-of-day
        // fields keep the current values.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(mCalendar.YEAR, m_Year);
        mCalendar.set(mCalendar.MONTH, m_Month);
        mCalendar.set(mCalendar.DATE, m_Day);
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        tdate.setText("" + m_Day);
        tday.setText(SystemDateFormat.dateString(getApplicationContext(),
                mCalendar, SystemDateFormat.DateformatType.EYM));

        String Datestring = SystemDateFormat.CalcLastWeek(mCalendar);

        m_Calendar_info.setText(Datestring);

        boolean m_is_Holiday = false;
        // The holiday table is loaded once into Holiday's static field and reused by later calls.
        if (Holiday._holidaydb == null) {
            Holiday holiday = new Holiday(this);
            holiday.readholiday();
        }
        Holiday.holidayDB holidaydb = Holiday.checkHoliday(m_Year, m_Month, m_Day);
        // A matching holiday counts only when flagged and when m_Year lies in its year range, with
        // an end year of 0 meaning open-ended; start 2000 with end 0 matches every year from 2000.
        if (holidaydb != null && holidaydb.isholiday == 1
                && (holidaydb.endyear == 0 || holidaydb.endyear >= m_Year)
                && holidaydb.startyear <= m_Year) {
            m_is_Holiday = true;
        }

        m_Today_Calendar = Calendar.getInstance();
        final int myear = m_Today_Calendar.get(Calendar.YEAR);
        final int mmonth = m_Today_Calendar.get(Calendar.MONTH);

        // The list adapter uses the same three colors for its date headers.
        if (m_DayOfWeek == Calendar.SUNDAY || m_is_Holiday == true) {
            tdate.setTextColor(Color.parseColor("#c45e35"));
            tday.setTextColor(Color.parseColor("#c45e35"));
        } else if (m_DayOfWeek == Calendar.SATURDAY) {
            tdate.setTextColor(Color.parseColor("#6c93d0"));
            tday.setTextColor(Color.parseColor("#6c93d0"));
        } else {
            tdate.setTextColor(Color.parseColor("#49423a"));
            tday.setTextColor(Color.parseColor("#49423a"));
        }

    }

    /**
     * Prepares the 800 ms hold timer for the top date bar; if the finger stays down that long,
     * CalendarPopup opens for a result keyed by CalendarPopup.class.hashCode(), which
     * onActivityResult matches.
     */
    private void init_LongClickTimer() {
        m_bCountDownTimer = false;
        m_Context = this;
        m_CountDownTimer_Calenda = new CountDownTimer(800, 1) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // Clearing the flag here keeps the later ACTION_UP from also stepping the date.
                m_bCountDownTimer = false;
                Intent intent = new Intent(m_Context, CalendarPopup.class);
                intent.putExtra("YEAR", m_Year);
                intent.putExtra("MONTH", m_Month);
                intent.putExtra("DATE", m_Day);
                intent.addFlags(12);
                startActivityForResult(intent, (CalendarPopup.class).hashCode());
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
        };
    }

    /**
     * Loads the non-deleted categories into m_Category and m_Category_guid in preference order,
     * creates a default category when none exist, and clamps m_IsCategoryView into range.
     */
    private void onCreateCategory() {
        // The preference string is passed as the ORDER BY clause; the default 'Content ASC' sorts
        // by name.
        String ploggrouporderby = SharedPreferencesHelper.getInstance(
                getApplicationContext()).getString(
                "PLOGGROUPORDERBY", "Content ASC");
        m_CategoryCursor = m_DBAdapter
                .selectAll("PlogGroup",
                        "IsDelete=0", null, null, null,
                        ploggrouporderby);
        startManagingCursor(m_CategoryCursor);

        Log.i(TAG, "Plog  <onCreateCategory > m_CategoryCursor.getCount():" + m_CategoryCursor.getCount());

        // With no categories every later index into the arrays would fail, so one default category
        // with a fixed GUIDKey is inserted and the query is repeated.
        if (m_CategoryCursor.getCount() == 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("Content",
                    getString(R.string.category_default));
            contentValues.put("IsDelete", 0);
            contentValues.put("CreateTime",
                    SystemDateFormat.getSystemNow());
            contentValues.put("ModifyTime",
                    SystemDateFormat.getSystemNow());
            contentValues.put("GUIDKey",
                    "EECBA2FB-2DAE-4ADD-A170-3C7DA967702A");

            m_DBAdapter.insert_temp("PlogGroup", null,
                    contentValues);
        }

        // The second query makes the arrays include the inserted default row.
        m_CategoryCursor = m_DBAdapter.selectAll(
                "PlogGroup",
                "IsDelete=0", null, null, null,
                ploggrouporderby);
        startManagingCursor(m_CategoryCursor);
        m_CategoryCursor.moveToFirst();
        m_category_cnt = m_CategoryCursor.getCount();

        m_Category = new String[m_category_cnt];
        m_Category_guid = new String[m_category_cnt];

        // One pass in cursor order; position i in both arrays refers to the same row.
        for (int i = 0; i < m_category_cnt; i++) {
            m_Category[i] = m_CategoryCursor.getString(m_CategoryCursor
                    .getColumnIndex("Content"));
            Log.i(TAG, "Plog  <onCreateCategory > m_Category[" + i + "]:" + m_Category[i]);

            m_Category_guid[i] = m_CategoryCursor.getString(m_CategoryCursor
                    .getColumnIndex("GUIDKey"));
            Log.i(TAG, "Plog  <onCreateCategory > m_Category_guid[" + i + "]:" + m_Category_guid[i]);

            m_CategoryCursor.moveToNext();
        }

        Log.i(TAG, "Plog  <onCreateCategory > m_IsCategoryView:" + m_IsCategoryView);
        // A deleted category can leave the stored index past the end; index 3 with 3 categories
        // resets to 0.
        if (m_IsCategoryView >= m_category_cnt) {
            m_IsCategoryView = 0;
        }

        m_TextView_Plog_Category_View.setText(m_Category[m_IsCategoryView]);
    }

    /**
     * Rebuilds the list for view id: stores id in m_IsTotalView, queries the matching non-deleted
     * entries, builds items with thumbnails, sorts newest first, keeps a date header only on the
     * first item of each day, pads with blank rows and sets a new adapter. id must be one of the
     * three view constants, and onCreateCategory must already have run.
     */
    private void fillData(int id) {
        ((WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        int height = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        DBAdapter dbAdapter = new DBAdapter(getApplicationContext());
        dbAdapter.open();

        // Stored first, so handlers that check the mode see the view being loaded.
        m_IsTotalView = id;

        if (id == TODAY_VIEW) {
            m_Plog_icon_view.setImageResource(R.drawable.icon_memo_today);
            m_Plog_TextView_ListTitle.setText(getString(R.string.plogToday));
            // The today view matches CreateTime values that start with the numeric date key from
            // getTime, so one key matches every time on that date.
            m_Cursor = m_DBAdapter.selectAll(
                    "Plog",
                    "CreateTime LIKE '" + getTime()
                            + "%' and IsDelete=0",
                    null, null, null,
                    "CreateTime");
        } else if (id == CATEGORY_VIEW) {
            m_Plog_icon_view.setImageResource(R.drawable.icon_memo_category);
            m_Plog_TextView_ListTitle.setText(getString(R.string.plogCategory));
            // The category view filters on the GUID of the category at m_IsCategoryView.
            m_Cursor = m_DBAdapter.selectAll(
                    "Plog",
                    "GroupGUID= '"
                            + m_Category_guid[m_IsCategoryView].toString()
                            + "' and IsDelete=0",
                    null, null, null,
                    "CreateTime");

            Log.i(TAG, " %%%% m_Cursor :" + m_Cursor.getCount());
        } else if (id == FULL_VIEW) {
            m_Plog_icon_view.setImageResource(R.drawable.icon_memo_all);
            m_Plog_TextView_ListTitle.setText(getString(R.string.plogTotal));
            // The all-entries view starts paging again from the first page.
            Morecnt = 1;
            m_Cursor = m_DBAdapter.selectAll(
                    "Plog",
                    "IsDelete=0", null, null,
                    null, "CreateTime");
        }

        m_Cursor.moveToFirst();

        if (m_Cursor != null) {
            plogItemCnt = m_Cursor.getCount();
        }

        // A fresh list for each load; the previous adapter keeps the old list until it is replaced
        // below.
        mPlogItemList = new ArrayList<PlogItem>();

        int totalCnt = plogItemCnt + 0;

        if (m_Cursor != null) {
            setData(m_Cursor, plogItemCnt);
        }

        // Sorting runs before padding, so blank rows with empty time never reach the numeric
        // comparator.
        setDataSort();

        // Show the date only on the first item of each day
        String time = "";
        // Worked example: sorted times 20100714093000, 20100713180000 and 20100713090000 become
        // 20100714, 20100713 and an empty string, so the adapter shows a header above the first
        // and second rows only.
        for(int k=0; k < mPlogItemList.size(); k++){
            if(mPlogItemList.get(k).time.length() > 0){
                Log.d("NFL","[NFL] time : " + mPlogItemList.get(k).time.substring(0,8));
                if(!(mPlogItemList.get(k).time.substring(0,8)).equals(time)){
                    mPlogItemList.get(k).time = mPlogItemList.get(k).time.substring(0,8);
                    time = mPlogItemList.get(k).time;
                }
                else{
                    time = mPlogItemList.get(k).time.substring(0,8);
                    mPlogItemList.get(k).time = "";
                }
            }
        }

        // Worked numbers: an 800 px screen at density 1.5 leaves 500 px after the 300 px reserved,
        // which holds 11 rows of 45 px.
        height -= (int) (200 * density);
        int line = height / ((int) (30 * density));

        // Pad the list with blank rows
        if (totalCnt <= line) {
            // With 4 entries and 11 lines the loop runs for j from 4 to 11 and adds 8 blank rows,
            // as long as the entry count fits within Morecnt pages of 30.
            for (int j = totalCnt; j <= line; j++) {
                if (plogItemCnt <= Morecnt * 30) {
                    mPlogItemList.add(new PlogItem("", null, null, null, null, null));
                }

            }
        } else {
            // A list with more entries than lines still gets one trailing blank row, which opens a
            // new entry when tapped, provided the count fits Morecnt pages.
            if(totalCnt <= Morecnt*30){
                mPlogItemList.add(new PlogItem("", null, null, null, null, null));
            }
        }

        // The adapter is built on the application context; rows are inflated from plog_item.
        mPlogListAdapter = new PlogListAdapter(getApplicationContext(),
                R.layout.plog_item, mPlogItemList);
        Plog_List.setAdapter(mPlogListAdapter);

        // The cursor is closed once all item fields have been copied into PlogItem objects.
        if (m_Cursor != null) {
            m_Cursor.close();
            m_Cursor = null;
        }

        if (dbAdapter != null) {
            dbAdapter.close();
        }
    }

    /**
     * Orders entries by CreateTime read as a number, largest first, so the newest leads;
     * 20100714093000 sorts before 20100713180000.
     */
    private void setDataSort(){
        Comparator<PlogItem> myComparator = new Comparator<PlogItem>(){
            public int compare(PlogItem obj1, PlogItem obj2){
                return Double.valueOf(obj1.time) < Double.valueOf(obj2.time) ? 1 : Double.valueOf(obj1.time) == Double.valueOf(obj2.time)? 0 : -1;
            }
        };
        Collections.sort(mPlogItemList, myComparator);
    }

    /**
     * Appends the next page of up to 30 records from m_Plog_DB and scrolls to the first row of the
     * new page; with Morecnt 1 it adds indexes 30 to 59, sets Morecnt to 2 and selects row 30.
     * Reaching the last record hides the More button and stops the loop.
     */
    private void filldata_total() {
        int i = Morecnt  * 30;

        ++Morecnt;

        for (; i < Morecnt * 30; i++) {

            mPlogItemList.add(new PlogItem(
                    "[" + m_Plog_DB[i].GroupName + "] " + m_Plog_DB[i].Content
                            + "" + m_Plog_DB[i].CreateTime, getThumbnail(
                            m_Plog_DB[i].FileUri1,
                            m_Plog_DB[i].FileMimeType1), getThumbnail(
                            m_Plog_DB[i].FileUri2,
                            m_Plog_DB[i].FileMimeType2), getThumbnail(
                            m_Plog_DB[i].FileUri3,
                            m_Plog_DB[i].FileMimeType3), getThumbnail(
                            m_Plog_DB[i].FileUri4,
                            m_Plog_DB[i].FileMimeType4),
                            m_Plog_DB[i].Location));

            if (i == (m_Plog_DB.length - 1)) {
                m_Button_More.setVisibility(View.GONE);
                break;
            }
        }

        mPlogListAdapter = new PlogListAdapter(this, R.layout.plog_item, mPlogItemList);
        setListAdapter(mPlogListAdapter);
        Plog_List.setSelection((Morecnt - 1) * 30);
    }

    /**
     * Collects up to four attachments of one entry from PlogFile rows with the given GUID.
     * Existing files fill the slots in order, rows with no path or a missing file are skipped, and
     * a missing file's row is flagged deleted; the slots are then sorted and copied onto item idx.
     */
    private void setFileUri(String PhoneDataKey, int idx) {
        Cursor m_AttachFileCursor = m_DBAdapter.selectAll(
                "PlogFile",
                "PlogGUID='" + PhoneDataKey
                        + "' and IsDelete=0", null, null, null, null);

        // The slots are reset for each entry, so a previous entry's attachments never carry over.
        m_AttachFileInfo = new AttachFileInfo[4];
        for (int i = 0; i < 4; i++) {
            m_AttachFileInfo[i] = new AttachFileInfo();
        }

        if (m_AttachFileCursor != null) {

            int AttachFileCnt = m_AttachFileCursor.getCount();

            if (AttachFileCnt != 0) {
                if (m_AttachFileCursor.moveToFirst()) {
                    // i advances only for files that still exist on disk
                    int i = 0;
                    // Each skipped row lowers AttachFileCnt, so the loop stops once the kept files
                    // reach the reduced count; 3 rows with the second file missing keep rows 1 and
                    // 3 in slots 0 and 1 and end with a count of 2.
                    while (i < AttachFileCnt) {
                        String filePath = m_AttachFileCursor
                                .getString(m_AttachFileCursor
                                        .getColumnIndex("FilePath"));
                        String fileName = m_AttachFileCursor
                                .getString(m_AttachFileCursor
                                        .getColumnIndex("FileName"));

                        if (filePath == null || fileName == null) {
                            AttachFileCnt--;
                        } else {
                            // The stored path and name are joined directly, so FilePath must end
                            // with a separator.
                            File file = new File(filePath + fileName);
                            if (file.exists()) {
                                int fileOrder = m_AttachFileCursor.getInt(m_AttachFileCursor
                                                .getColumnIndex("FileOrder"));
                                m_AttachFileInfo[i].File_Order = fileOrder;
                                m_AttachFileInfo[i].File_Uri = Uri.fromFile(file);
                                m_AttachFileInfo[i].File_MimeType = FileManager
                                        .getFileMimeType(fileName);
                                i++;
                            } else {
                                // A record whose file is gone is flagged IsDelete=1 by its own
                                // GUIDKey, so later loads skip it.
                                ContentValues contentValues = new ContentValues();

                                String File_data_key = m_AttachFileCursor
                                        .getString(m_AttachFileCursor
                                                .getColumnIndex("GUIDKey"));
                                String whereClause = "GUIDKey='" + File_data_key + "'";

                                contentValues.put("IsDelete", 1);
                                m_DBAdapter.update(
                                        "PlogFile",
                                        contentValues, whereClause, null);
                                AttachFileCnt--;
                            }
                        }
                        m_AttachFileCursor.moveToNext();
                    }
                    // Sorting and copying onto the item run only when at least one row was found.
                    sortFileOrder(idx);
                }
            }
            m_AttachFileCursor.close();
        }
    }

    /**
     * Sorts the filled slots by File_Order ascending, then copies them in that order into fileUri1
     * to fileUri4 and the mime types of item plogIdx, skipping empty slots. Orders 3, 1, 2 end as
     * 1, 2, 3 after two swaps, and fileUri1 gets the order-1 file.
     */
    private void sortFileOrder(int plogIdx) {
        // Comparing each slot with every later filled slot and swapping when out of order leaves
        // the smallest remaining order at position i.
        for (int i = 0; i < 3; i++) {
            if (m_AttachFileInfo[i].File_Uri != null) {
                for (int j = i + 1; j < 4; j++) {
                    if (m_AttachFileInfo[j].File_Uri != null) {
                        if (m_AttachFileInfo[i].File_Order > m_AttachFileInfo[j].File_Order) {
                            swapFileInfo(i, j);
                        }
                    }
                }
            }
        }
        // cnt counts filled slots, so the item's fields stay packed from fileUri1 even when a slot
        // is empty.
        int cnt = 0;
        for (int i = 0; i < 4; i++) {
            if (m_AttachFileInfo[i].File_Uri != null) {
            	if (cnt == 0) {
					mPlogItemList.get(plogIdx).fileUri1 = m_AttachFileInfo[i].File_Uri;
					mPlogItemList.get(plogIdx).fileMimeType1 = m_AttachFileInfo[i].File_MimeType;
				} else if (cnt == 1) {
					mPlogItemList.get(plogIdx).fileUri2 = m_AttachFileInfo[i].File_Uri;
					mPlogItemList.get(plogIdx).fileMimeType2 = m_AttachFileInfo[i].File_MimeType;
				} else if (cnt == 2) {
					mPlogItemList.get(plogIdx).fileUri3 = m_AttachFileInfo[i].File_Uri;
					mPlogItemList.get(plogIdx).fileMimeType3 = m_AttachFileInfo[i].File_MimeType;
				} else if (cnt == 3) {
					mPlogItemList.get(plogIdx).fileUri4 = m_AttachFileInfo[i].File_Uri;
					mPlogItemList.get(plogIdx).fileMimeType4 = m_AttachFileInfo[i].File_MimeType;
				}
            	cnt++;
            }
        }
    }

    /**
     * Swaps contents through a temporary copy; the slot objects stay in place and only their
     * fields move.
     */
    private void swapFileInfo(int i, int j) {
        AttachFileInfo tmpInfo = new AttachFileInfo();
        tmpInfo.Copy(m_AttachFileInfo[i]);
        m_AttachFileInfo[i].Copy(m_AttachFileInfo[j]);
        m_AttachFileInfo[j].Copy(tmpInfo);
    }

    /**
     * Turns cnt cursor rows into PlogItem objects appended to mPlogItemList, copying id, keys,
     * content, time, category name, attachments with thumbnails, and location.
     */
    private void setData(Cursor cursor, int cnt) {
        cursor.moveToFirst();

        for (int i = 0; i < cnt; i++) {
            mPlogItemList.add(new PlogItem(Long.valueOf(
                    cursor.getLong(cursor.getColumnIndex("_id")))));

            int idx = 0;
            // The lookup returns the first item whose id equals this row's _id, which is the one
            // just appended unless an earlier item has the same id.
            for (int j = 0; j < mPlogItemList.size(); j++) {
                if (mPlogItemList.get(j).id == cursor.getLong(cursor
                        .getColumnIndex("_id"))) {
                    idx = j;
                    break;
                }
            }

            mPlogItemList.get(idx).id = cursor.getLong(cursor
                    .getColumnIndex("_id"));
            mPlogItemList.get(idx).guidKey = cursor.getString(cursor
                    .getColumnIndex("GUIDKey"));
            mPlogItemList.get(idx).content = cursor.getString(cursor
                    .getColumnIndex("Content"));
            mPlogItemList.get(idx).groupGuidKey = cursor.getString(cursor
                    .getColumnIndex("GroupGUID"));
            mPlogItemList.get(idx).time = cursor.getString(cursor
                    .getColumnIndex("CreateTime"));

            // The category name is found by GUID; an entry whose group is not among the current
            // categories keeps the empty default name.
            for (int k = 0; k < m_category_cnt; k++) {
                if (m_Category_guid[k].equals(mPlogItemList.get(idx).groupGuidKey)) {
                    mPlogItemList.get(idx).groupName = m_Category[k];
                }
            }

            // Fills the item's file uri and mime type fields, which the thumbnail calls below
            // read.
            setFileUri(mPlogItemList.get(idx).guidKey, idx);

            mPlogItemList.get(idx).file1 = getThumbnail(
                    mPlogItemList.get(idx).fileUri1,
                    mPlogItemList.get(i).fileMimeType1);
            mPlogItemList.get(idx).file2 = getThumbnail(
                    mPlogItemList.get(idx).fileUri2,
                    mPlogItemList.get(i).fileMimeType2);
            mPlogItemList.get(idx).file3 = getThumbnail(
                    mPlogItemList.get(idx).fileUri3,
                    mPlogItemList.get(i).fileMimeType3);
            mPlogItemList.get(idx).file4 = getThumbnail(
                    mPlogItemList.get(idx).fileUri4,
                    mPlogItemList.get(i).fileMimeType4);

            // Latitude and longitude are copied only when Location is set; otherwise all three are
            // null, and the adapter then hides the location icon.
            if(cursor.getString(cursor.getColumnIndex("Location")) != null){
                mPlogItemList.get(idx).location = cursor.getString(cursor.getColumnIndex("Location"));
                mPlogItemList.get(idx).latitude = cursor.getDouble(cursor.getColumnIndex("Latitude"));
                mPlogItemList.get(idx).longitude = cursor.getDouble(cursor.getColumnIndex("Longitude"));
            }else{
            	mPlogItemList.get(idx).location = null;
            	mPlogItemList.get(idx).latitude = null;
            	mPlogItemList.get(idx).longitude = null;
            }

            cursor.moveToNext();
        }
    }

    /**
     * Picks a thumbnail by mime type: a scaled photo for image types, a video frame for video
     * types, and the generic file icon for any other or missing type. A null uri gives null, which
     * the adapter counts as no attachment.
     */
    private Bitmap getThumbnail(Uri fileuri, String mimeType) {
        Bitmap thumbnail = null;

        if (fileuri != null) {
            if (mimeType != null) {
                if (mimeType.contains("image")) {
                    thumbnail = getPhoto(fileuri);
                } else if (mimeType.contains("video")) {
                    thumbnail = getVideo(fileuri);
                } else if (mimeType.contains("text")) {
                    thumbnail = BitmapFactory.decodeResource(getResources(),
                            R.drawable.file);
                } else if (mimeType.contains("audio")) {
                    thumbnail = BitmapFactory.decodeResource(getResources(),
                            R.drawable.file);
                } else {
                    thumbnail = BitmapFactory.decodeResource(getResources(),
                            R.drawable.file);
                }
            } else {
                thumbnail = BitmapFactory.decodeResource(getResources(),
                        R.drawable.file);
            }
        }
        return thumbnail;
    }

    /**
     * Decodes the image through the content resolver at reduced size; a null uri or a file that
     * cannot be opened gives null.
     */
    private Bitmap getPhoto(Uri uri) {
        Bitmap photo = null;

        Log.i(TAG, "getPhoto fileUri:" + uri);

        if (uri != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 8 keeps every eighth pixel in each direction, so a 3264 by 2448
                // photo decodes as 408 by 306.
                options.inSampleSize = 8;
                AssetFileDescriptor afd = getContentResolver()
                        .openAssetFileDescriptor(uri, "r");
                photo = BitmapFactory.decodeFileDescriptor(
                        afd.getFileDescriptor(), null, options);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        return photo;
    }

    /**
     * Gets a frame for a video uri: content uris are resolved to a file path through their _data
     * column, other uris are used by path directly, and failures give null.
     */
    private Bitmap getVideo(Uri uri) {
        Bitmap video = null;

        if (uri != null) {
        	if (uri.toString().substring(0, 7).equals("content")) {
                Cursor videocursor = getContentResolver().query(
                        Uri.parse(uri.toString()), null, null, null, null);

                if (videocursor != null) {
                    videocursor.moveToFirst();

                    try {
                        if (videocursor.getString(videocursor
                                .getColumnIndex("_data")) != null) {
                            String path = videocursor.getString(videocursor
                                    .getColumnIndex("_data"));
                            Uri vuri = Uri.fromFile(new File(path));
                            video = getVideoFrame(vuri.getPath());
                            videocursor.close();
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "exception e");
                        videocursor.close();
                    }
                } else {
                    video = null;
                }
            } else {
                try {
                	video = getVideoFrame(uri.getPath());
                } catch(Exception e) {
                }
        	}
        }

        return video;
    }

    /**
     * Reacts to returning screens unless they were cancelled: a date picked in CalendarPopup
     * becomes the shown date, and creation or edit results reload the lists.
     */
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode != Activity.RESULT_CANCELED) {
            if (resultCode == Activity.RESULT_OK
                    && requestCode == (CalendarPopup.class).hashCode()) {
                m_Year = intent.getExtras().getInt("YEAR");
                // The returned month is treated as one-based and turned into the zero-based form
                // used here.
                m_Month = intent.getExtras().getInt("MONTH") - 1;
                m_Day = intent.getExtras().getInt("DATE");
                m_DayOfWeek = intent.getExtras().getInt("DAY_OF_WEEK");

                set_date();
                // fillData stores its view in m_IsTotalView, so after these two calls the screen
                // is in the all-entries view; onResume, which runs after this method, then reloads
                // that view.
                fillData(TODAY_VIEW);
                fillData(FULL_VIEW);
            }

            // Creation and edit results likewise end in the all-entries view.
            switch (requestCode) {
            case ACTIVITY_CREATE:
                fillData(TODAY_VIEW);
                fillData(FULL_VIEW);
                break;
            case ACTIVITY_EDIT:
                fillData(TODAY_VIEW);
                fillData(FULL_VIEW);
                break;
            }
        }
    }

    /**
     * The popup menu while it is shown and null otherwise; a release on the list title opens or
     * dismisses it depending on this.
     */
    private PopupWindow mPopupWindow = null;
    private LinearLayout mLlPlogMenuSetting;

    /**
     * Builds and shows the view menu popup: three fixed view choices, one row per category, and a
     * settings row that opens the category setup screen.
     */
    private void setMenuPopupWindow() {
        LayoutInflater Inflater = (LayoutInflater) m_Context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = Inflater.inflate(R.layout.plog_menu_popup_window, null);
        // Any touch on the popup's root dismisses it; returning false still lets the touched row
        // handle the event.
        layout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                clearMenuPopupWindow();
                return false;
            }
        });

        // Popup size is 168 by 332 dp, which is 252 by 498 px at density 1.5.
        final int aa = (int) (168 * density);
        final int bb = (int) (332 * density);

        mPopupWindow = new PopupWindow(layout, aa, bb, false);
        mBasicMenuListView = (ListView) layout.findViewById(R.id.plog_menu_list_basic);
        mBasicMenuItemList = new ArrayList<MenuList>();
        // Ids 1, 2 and 3 select the today, all-entries and category views in
        // PlogMenuListBasicAdapter.
        mBasicMenuItemList.add(new MenuList(1, m_Context.getString(R.string.plogToday)));
        mBasicMenuItemList.add(new MenuList(2, m_Context.getString(R.string.plogTotal_note)));
        mBasicMenuItemList.add(new MenuList(3, m_Context.getString(R.string.view_category)));

        mMenuBasicAdapter = new PlogMenuListBasicAdapter((Activity) m_Context,
                R.layout.plog_menu_popup_window_row, mBasicMenuItemList);
        mBasicMenuListView.setAdapter(mMenuBasicAdapter);

        mPlogCategoryMenu_ = (ListView) layout.findViewById(android.R.id.list);
        mCategoryItemList = new ArrayList<MenuList>();
        // Each category row's id is its index in m_Category, which PlogMenuListAdapter stores into
        // m_IsCategoryView.
        for (int i = 0; i < m_category_cnt; i++) {
            mCategoryItemList.add(new MenuList(i, " - " + m_Category[i]));
        }

        mCategoryListAdapter = new PlogMenuListAdapter((Activity) m_Context,
                R.layout.plog_menu_popup_window_row_02, mCategoryItemList);
        mPlogCategoryMenu_.setAdapter(mCategoryListAdapter);

        mLlPlogMenuSetting = (LinearLayout) layout.findViewById(R.id.plog_menu_list_setting);
        mLlPlogMenuSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(m_Context,
                        PlogCategorySetup.class);
                ((Activity) m_Context).startActivityForResult(intent, PLOG_REQUEST);
                clearMenuPopupWindow();
            }
        });

        // In full view the header is hidden, so the popup is placed 57 dp from the top instead of
        // 137 dp.
        int cc = (int) (137 * density);
        int dd = (int) (57 * density);

        if (m_IsFullView) {
            mPopupWindow.showAtLocation(layout, Gravity.CENTER_HORIZONTAL
                    | Gravity.TOP, 17, dd);
        } else {
            mPopupWindow.showAtLocation(layout, Gravity.CENTER_HORIZONTAL
                    | Gravity.TOP, 17, cc);
        }
    }

    /**
     * Dismisses the popup if one is shown and reports whether it did; afterwards mPopupWindow is
     * null, so the next release on the title opens a new popup.
     */
    public boolean clearMenuPopupWindow() {
        boolean ret = false;

        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
            ret = true;
        }

        return ret;
    }

    /**
     * Touch dispatcher for the views registered with this: the top date bar, the title, the
     * category selector, the list title, the bottom icon scroller and the buttons. It returns
     * true, consuming the touch, for every view except the bottom icon scroller.
     */
    public boolean onTouch(View view, MotionEvent event) {

        switch (view.getId()) {
        // Top date bar: holding for 800 ms opens the calendar popup through the timer; a shorter
        // touch is read as a swipe or tap on release.
        case R.id.plog_RelativeLayout_TopLayout:
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                m_XAtDown = event.getX();
                m_CountDownTimer_Calenda.start();
                m_bCountDownTimer = true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                m_XAtUp = event.getX();

                if (m_bCountDownTimer) {
                    if (m_bCountDownTimer) {
                        m_CountDownTimer_Calenda.cancel();
                        m_bCountDownTimer = false;
                    }

                    // Horizontal distance decides the step: more than 30 px leftward goes to the
                    // next day, more than 30 px rightward to the previous day, and under 10 px
                    // rightward or up to 30 px leftward returns to today. Down 100 and up 105
                    // gives today; down 100 and up 120 does nothing.
                    if (m_XAtDown - m_XAtUp > 30) {
                        updateToday(m_NextDay);
                    } else if (m_XAtUp - m_XAtDown > 30) {
                        updateToday(m_PreviousDay);
                    } else if (m_XAtUp - m_XAtDown < 10) {
                        updateToday(m_Today);
                    }

                    if (m_IsTotalView == TODAY_VIEW) {
                        fillData(TODAY_VIEW);
                    } else if (m_IsTotalView == CATEGORY_VIEW) {
                        fillData(CATEGORY_VIEW);
                    } else {
                        fillData(FULL_VIEW);
                    }
                }
            }

        // There is no break above, so a top-bar touch continues into this case, which only breaks.
        case R.id.calendar_info:
            break;
        // Title bar: a vertical swipe over 50 px hides the header, main layout and bottom menu
        // when upward and shows them when downward; a shorter one is taken as a horizontal swipe
        // that steps the view mode with wraparound.
        case R.id.plog_LinearLayout_Title:
            RelativeLayout plog_LinearLayout_Date = (RelativeLayout) findViewById(R.id.plog_RelativeLayout_TopLayout);

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                m_XAtDown = event.getX();
                m_YAtDown = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                m_XAtUp = event.getX();
                m_YAtUp = event.getY();

                if (m_YAtDown - m_YAtUp > 50) {
                    plog_LinearLayout_Date.setVisibility(View.GONE);
                    m_MainLayout.setVisibility(View.GONE);
                    m_HorizontalScrollView.setVisibility(View.GONE);
                    m_IsFullView = true;
                } else if (m_YAtUp - m_YAtDown > 50) {
                    plog_LinearLayout_Date.setVisibility(View.VISIBLE);
                    m_MainLayout.setVisibility(View.VISIBLE);
                    m_HorizontalScrollView.setVisibility(View.VISIBLE);
                    m_IsFullView = false;
                } else {
                    if (m_XAtUp < m_XAtDown) {
                        // A leftward swipe steps back, and today wraps to all entries: 0 becomes
                        // -1 and then 2.
                        m_IsTotalView--;

                        Log.i(TAG,
                                " %%%%plog_LinearLayout_ListTitle_RightArrow m_IsTotalView :"
                                        + m_IsTotalView + "--");

                        if (m_IsTotalView < 0)
                            m_IsTotalView = 2;

                        if (m_IsTotalView == TODAY_VIEW) {
                            m_TextView_PlogView.setText(R.string.view_today);
                            fillData(TODAY_VIEW);
                        } else if (m_IsTotalView == CATEGORY_VIEW) {
                            m_TextView_PlogView.setText(R.string.plogCategory);
                            fillData(CATEGORY_VIEW);
                        } else if (m_IsTotalView == FULL_VIEW) {
                            m_TextView_PlogView.setText(R.string.view_total);
                            fillData(FULL_VIEW);
                        }
                    } else if (m_XAtUp > m_XAtDown) {
                        // A rightward swipe steps forward, and all entries wraps to today.
                        m_IsTotalView++;

                        Log.i(TAG,
                                " %%%%plog_LinearLayout_ListTitle_LeftArrow m_IsTotalView :"
                                        + m_IsTotalView + "++");

                        if (m_IsTotalView > 2)
                            m_IsTotalView = 0;

                        if (m_IsTotalView == TODAY_VIEW) {
                            m_TextView_PlogView.setText(R.string.view_today);
                            fillData(TODAY_VIEW);
                        } else if (m_IsTotalView == CATEGORY_VIEW) {
                            m_TextView_PlogView.setText(R.string.plogCategory);
                            fillData(CATEGORY_VIEW);
                        } else if (m_IsTotalView == FULL_VIEW) {
                            m_TextView_PlogView.setText(R.string.view_total);
                            fillData(FULL_VIEW);
                        }
                    }
                }
            }
            break;

        case R.id.plog_LinearLayout_Category_LeftArrow:
        case R.id.plog_TextView_Category_List_Title_Select_View:
        case R.id.plog_LinearLayout_Category_RightArrow:
            // With a single category there is nothing to cycle, so touches are ignored.
            int cnt = m_CategoryCursor.getCount();

            if (cnt != 1) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_XAtDown = event.getX();
                    m_YAtDown = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    m_XAtUp = event.getX();
                    m_YAtUp = event.getY();

                    // A leftward swipe or any release on the right arrow moves to the next
                    // category and wraps past the end; with 3 categories index 2 becomes 0.
                    if (m_XAtUp < m_XAtDown
                            || view.getId() == R.id.plog_LinearLayout_Category_RightArrow) {
                        m_IsCategoryView++;
                        if (m_IsCategoryView >= cnt)
                            m_IsCategoryView = 0;
                        m_TextView_Plog_Category_View
                                .setText(m_Category[m_IsCategoryView]);
                        fillData(CATEGORY_VIEW);
                    } else if (m_XAtUp > m_XAtDown
                            || view.getId() == R.id.plog_LinearLayout_Category_LeftArrow) {
                        m_IsCategoryView--;
                        if (m_IsCategoryView < 0)
                            m_IsCategoryView = cnt - 1;
                        m_TextView_Plog_Category_View
                                .setText(m_Category[m_IsCategoryView]);
                        fillData(CATEGORY_VIEW);
                    }
                }
            }
            break;
        case R.id.plog_TextView_ListTitle:
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                m_XAtDown = event.getX();
                m_YAtDown = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // A release toggles the popup menu.
                if (mPopupWindow == null) {
                    setMenuPopupWindow();
                } else {
                    clearMenuPopupWindow();
                }
            }
            break;
        case R.id.plog_HorizontalScrollView_BottomIconMenu:
            // Touching the bottom icon scroller clears any highlight left on the five bottom
            // icons; returning false lets the scroller handle the gesture.
            changeImageAsUnFocused(view.getId());
            return false;
        default:
            // Buttons are highlighted on press and restored on release, and their action runs only
            // on release.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                changeImageAsFocused(view.getId());
            }else if(event.getAction() == MotionEvent.ACTION_UP){
                changeImageAsUnFocused(view.getId());

                switch (view.getId()) {
                case R.id.plog_LinearLayout_MainMenu:
                    // The database is closed before leaving for Main; onDestroy then finds it
                    // null.
                    if (m_DBAdapter != null) {
                        m_DBAdapter.close();
                        m_DBAdapter = null;
                    }
                    Intent intent = new Intent(getApplicationContext(),
                            Main.class);

                    intent.putExtra("VIEW", 1);
                    intent.putExtra("YEAR", m_Year);
                    intent.putExtra("MONTH", m_Month);
                    intent.putExtra("DAY", m_Day);
                    startActivity(intent);
                    finish();
                    break;

                case R.id.plog_LinearLayout_Regist:
                    Intent intent_Plog = new Intent(getApplicationContext(),
                            PlogRegistration.class);
                    intent_Plog.putExtra("YEAR", m_Year);
                    intent_Plog.putExtra("MONTH", m_Month);
                    intent_Plog.putExtra("DAY", m_Day);
                    intent_Plog.putExtra("DAY_OF_WEEK", m_DayOfWeek);
                    intent_Plog.putExtra("CATEGORY", m_IsCategoryView);
                    intent_Plog.addFlags(0);
                    // Started for result so onActivityResult reloads the lists when the new-entry
                    // screen returns without cancelling.
                    startActivityForResult(intent_Plog, ACTIVITY_CREATE);
                    break;

                case R.id.plog_LinearLayout_Calendar:
                    Intent intent_Schedulemonthly = new Intent(getApplicationContext(),
                            ScheduleMonthly.class);
                    intent_Schedulemonthly.putExtra("YEAR", m_Year);
                    intent_Schedulemonthly.putExtra("MONTH", m_Month);
                    intent_Schedulemonthly.putExtra("DAY", m_Day);
                    intent_Schedulemonthly.putExtra("DAY_OF_WEEK", m_DayOfWeek);
                    startActivity(intent_Schedulemonthly);
                    finish();
                    break;

                case R.id.plog_Imagebutton_Category_List_Add:
                    Intent intent_Plog_Category = new Intent(getApplicationContext(),
                            PlogCategorySetup.class);
                    startActivity(intent_Plog_Category);
                    break;

                case R.id.plog_ImageView_CategoryMove:
                    Intent intent_categorymove = new Intent(
                            getApplicationContext(), PlogCategoryMove.class);
                    startActivity(intent_categorymove);
                    break;

                case R.id.plog_Button_Bottom_Primarytask_Icon:

                    Intent intent_primary = new Intent(getApplicationContext(),
                            PrimaryTask.class);
                    intent_primary.putExtra("YEAR", m_Year);
                    intent_primary.putExtra("MONTH", m_Month);
                    intent_primary.putExtra("DAY", m_Day);
                    intent_primary.putExtra("DAY_OF_WEEK", m_DayOfWeek);

                    // If the target is already in the task, CLEAR_TOP closes the activities above
                    // it instead of stacking a new copy; this list then finishes.
                    intent_primary.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    startActivity(intent_primary);
                    finish();
                    break;

                case R.id.plog_Button_Bottom_Schedule_Icon:

                    Intent intent_Schedule = new Intent(getApplicationContext(),
                            Schedule.class);
                    intent_Schedule.putExtra("YEAR", m_Year);
                    intent_Schedule.putExtra("MONTH", m_Month);
                    intent_Schedule.putExtra("DAY", m_Day);
                    intent_Schedule.putExtra("DAY_OF_WEEK", m_DayOfWeek);

                    intent_Schedule.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    startActivity(intent_Schedule);
                    finish();
                    break;

                case R.id.plog_Button_Bottom_Majortask_Icon:
                    Intent MajorTask = new Intent(getApplicationContext(),
                            MajorTask.class);
                    MajorTask.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(MajorTask);
                    finish();
                    break;

                case R.id.plog_Button_Bottom_Sms_Email_Icon:

                    // The share icon does nothing on tap; the toast tells the user to drag an
                    // entry onto it.
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.plog_Drag_Share),
                            Toast.LENGTH_SHORT).show();
                    break;

                case R.id.plog_ImageView_Bottom_Delete_Icon:

                    // plogItemCnt counts only the current view's entries, so an empty view blocks
                    // deletion even when other dates have entries.
                    if(plogItemCnt == 0){
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.nothing_delete_plog),
                                Toast.LENGTH_SHORT).show();
                    }else{
                        Intent plog_delete = new Intent(getApplicationContext(),
                                PlogDeletion.class);
                        plog_delete.putExtra("YEAR", m_Year);
                        plog_delete.putExtra("MONTH", m_Month);
                        plog_delete.putExtra("DAY", m_Day);
                        startActivity(plog_delete);
                    }
                    break;
                }
                break;
            }
        }

        // Returning true consumes the touch for every view reaching this point.
        return true;
    }

    /**
     * Hold timer for the top date bar, created in init_LongClickTimer.
     */
    private CountDownTimer m_CountDownTimer_Calenda = null;

    /**
     * Moves the shown date one day forward or back, or resets it to today, then redraws the header
     * and reloads the current view.
     */
    private void updateToday(int d) {
        // February's length must be set for the current year before the month table is read.
        getFebDays(m_Year);

        switch (d) {
        case m_Today:
            m_Calendar.setTimeInMillis(System.currentTimeMillis());
            m_Year = m_Calendar.get(Calendar.YEAR);
            m_Month = m_Calendar.get(Calendar.MONTH);
            m_Day = m_Calendar.get(Calendar.DATE);
            m_DayOfWeek = m_Calendar.get(Calendar.DAY_OF_WEEK);
            break;

        case m_PreviousDay:
            // Stepping back from day 1 goes to the last day of the previous month, crossing into
            // December of the previous year from January; 1 March 2012 becomes 29 February.
            if (m_Day == 1) {
                if (m_Month == Calendar.JANUARY) {
                    m_Year--;
                    m_Month = Calendar.DECEMBER;
                } else {
                    m_Month--;
                }
                m_Day = m_DaysOfMonth[m_Month];
            } else
                m_Day--;

            // The day of week cycles within SUNDAY = 1 to SATURDAY = 7.
            if (m_DayOfWeek == Calendar.SUNDAY)
                m_DayOfWeek = Calendar.SATURDAY;
            else
                m_DayOfWeek--;
            break;

        case m_NextDay:
            // Stepping forward from the last day goes to day 1 of the next month, crossing into
            // January of the next year from December; 31 December 2010 becomes 1 January 2011.
            if (m_Day == m_DaysOfMonth[m_Month]) {
                if (m_Month == Calendar.DECEMBER) {
                    m_Year++;
                    m_Month = Calendar.JANUARY;
                } else {
                    m_Month++;
                }
                m_Day = 1;
            } else
                m_Day++;

            if (m_DayOfWeek == Calendar.SATURDAY)
                m_DayOfWeek = Calendar.SUNDAY;
            else
                m_DayOfWeek++;

            break;
        }

        set_date();

        if (m_IsTotalView == TODAY_VIEW) {
            fillData(TODAY_VIEW);
        } else if (m_IsTotalView == CATEGORY_VIEW) {
            fillData(CATEGORY_VIEW);
        } else {
            fillData(FULL_VIEW);
        }
    }

    /**
     * Looks up the header, title and button views, registers this as their touch or click
     * listener, and sets the starting view mode from the PLOGVIEWMODE preference.
     */
    private void onCreateObjects() {
        RelativeLayout plog_LinearLayout_Date = (RelativeLayout) findViewById(R.id.plog_RelativeLayout_TopLayout);
        plog_LinearLayout_Date.setOnTouchListener(this);
        LinearLayout plog_LinearLayout_Title = (LinearLayout) findViewById(R.id.plog_LinearLayout_Title);
        plog_LinearLayout_Title.setOnTouchListener(this);

        m_Plog_LinearLayout_ListView = (LinearLayout) findViewById(R.id.plog_LinearLayout_ListView);

        m_LinearLayout_Registbutton = (LinearLayout) findViewById(R.id.plog_LinearLayout_Regist);
        m_LinearLayout_Registbutton.setOnTouchListener(this);
        registbutton = (ImageView) findViewById(R.id.plog_ImageButton_Regist);

        m_LinearLayout_Categorybutton = (LinearLayout) findViewById(R.id.plog_LinearLayout_Calendar);
        m_LinearLayout_Categorybutton.setOnTouchListener(this);
        categorybutton = (ImageView) findViewById(R.id.plog_ImageButton_Calendar);

        m_LinearLayout_Totalbutton = (LinearLayout) findViewById(R.id.plog_LinearLayout_MainMenu);
        m_LinearLayout_Totalbutton.setOnTouchListener(this);
        totalbutton = (ImageView) findViewById(R.id.plog_ImageButton_MainMenu);

        m_Plog_icon_view = (ImageView) findViewById(R.id.plog_icon_view);
        m_Plog_TextView_ListTitle = (TextView) findViewById(R.id.plog_TextView_ListTitle);
        m_Plog_TextView_ListTitle.setOnTouchListener(this);
        m_TextView_PlogView = (TextView) findViewById(R.id.plog_TextView_ListTitle_SelectView);
        m_TextView_Plog_Category_View = (TextView) findViewById(R.id.plog_TextView_Category_List_Title_Select_View);
        m_TextView_Plog_Category_View.setOnTouchListener(this);

        m_Button_More = (Button) findViewById(R.id.plog_Button_More);
        m_Button_More.setOnClickListener(this);

        String plogviewmode = SharedPreferencesHelper.getInstance(
                getApplicationContext()).getString("PLOGVIEWMODE", "TODAY");
        // CATEGORY, ALL and TODAY map to the three views; any other stored value leaves the static
        // m_IsTotalView as it was.
        if (plogviewmode.equals("CATEGORY")) {
            m_IsTotalView = CATEGORY_VIEW;
        } else if (plogviewmode.equals("ALL")) {
            m_IsTotalView = FULL_VIEW;
        } else if (plogviewmode.equals("TODAY")) {
            m_IsTotalView = TODAY_VIEW;
        }
    }

    /**
     * Click dispatcher; onCreateObjects registers it on the More button, whose case pages in the
     * next 30 entries.
     */
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.plog_LinearLayout_MainMenu:
            finish();
            break;

        case R.id.plog_LinearLayout_Regist:
            Intent intent = new Intent(getApplicationContext(),
                    PlogRegistration.class);
            startActivityForResult(intent, ACTIVITY_CREATE);
            break;

        case R.id.plog_LinearLayout_Calendar:

            Intent intent_Calendar = new Intent(getApplicationContext(),
                    CalendarPopup.class);
            startActivityForResult(intent_Calendar,
                    (CalendarPopup.class).hashCode());

            break;

        case R.id.plog_ImageView_ListTitle_LeftArrow:
            // fillData records the mode it loads, so after this block m_IsTotalView always holds
            // 0, 1 or 2; a value that went below 0 loads the all-entries view.
            m_IsTotalView--;

            Log.i(TAG, " %%%%plog_ImageView_ListTitle_LeftArrow m_IsTotalView :"
                            + m_IsTotalView + "--");

            if (m_IsTotalView == TODAY_VIEW) {
                m_TextView_PlogView.setText(R.string.view_today);
                fillData(TODAY_VIEW);
            } else if (m_IsTotalView == CATEGORY_VIEW) {
                m_TextView_PlogView.setText(R.string.plogCategory);
                fillData(CATEGORY_VIEW);
            } else {
                m_TextView_PlogView.setText(R.string.view_total);
                fillData(FULL_VIEW);
            }

            if (m_IsTotalView < 0)
                m_IsTotalView = 2;
            break;

        case R.id.plog_ImageView_ListTitle_RightArrow:

            // A value past 2 likewise loads the today view, and fillData stores 0.
            m_IsTotalView++;

            Log.i(TAG,
                    " %%%%plog_ImageView_ListTitle_RightArrow m_IsTotalView :"
                            + m_IsTotalView + "++");

            if (m_IsTotalView == CATEGORY_VIEW) {
                m_TextView_PlogView.setText(R.string.plogCategory);
                fillData(CATEGORY_VIEW);
            } else if (m_IsTotalView == FULL_VIEW) {
                m_TextView_PlogView.setText(R.string.view_total);
                fillData(FULL_VIEW);
            } else {
                m_TextView_PlogView.setText(R.string.view_today);
                fillData(TODAY_VIEW);
            }

            if (m_IsTotalView > 2)
                m_IsTotalView = 0;
            break;

        case R.id.plog_ImageView_Category_List_Title_LeftArrow:
            // The category arrows wrap at both ends and do nothing when there is a single
            // category.
            int cnt = m_CategoryCursor.getCount();

            if (cnt != 1) {
                m_IsCategoryView--;
                if (m_IsCategoryView < 0)
                    m_IsCategoryView = cnt - 1;
                m_TextView_Plog_Category_View
                        .setText(m_Category[m_IsCategoryView]);
                fillData(CATEGORY_VIEW);
            }
            break;

        case R.id.plog_ImageView_Category_List_Title_RightArrow:
            cnt = m_CategoryCursor.getCount();

            if (cnt != 1) {
                m_IsCategoryView++;
                if (m_IsCategoryView >= cnt)
                    m_IsCategoryView = 0;
                m_TextView_Plog_Category_View
                        .setText(m_Category[m_IsCategoryView]);
                fillData(CATEGORY_VIEW);
            }
            break;

        case R.id.plog_Button_Bottom_Primarytask_Icon:
            Intent intent_primary = new Intent(getApplicationContext(),
                    PrimaryTask.class);
            intent_primary.putExtra("YEAR", m_Year);
            intent_primary.putExtra("MONTH", m_Month);
            intent_primary.putExtra("DAY", m_Day);
            intent_primary.putExtra("DAY_OF_WEEK", m_DayOfWeek);
            startActivity(intent_primary);
            finish();
            break;

        case R.id.plog_Button_Bottom_Schedule_Icon:
            Intent intent_schedule = new Intent(getApplicationContext(),
                    Schedule.class);
            intent_schedule.putExtra("YEAR", m_Year);
            intent_schedule.putExtra("MONTH", m_Month);
            intent_schedule.putExtra("DAY", m_Day);
            intent_schedule.putExtra("DAY_OF_WEEK", m_DayOfWeek);
            startActivity(intent_schedule);
            finish();
            break;

        case R.id.plog_Button_Bottom_Majortask_Icon:
            Intent intent_majortask = new Intent(getApplicationContext(),
                    MajorTask.class);
            startActivity(intent_majortask);
            finish();
            break;

        case R.id.plog_Button_More:

            filldata_total();

            break;
        default:
            break;
        }
    }

    /**
     * Back returns to Main with the date from the intent that started this screen, not the date
     * browsed since; missing extras become 0. The database is closed first.
     */
    @Override
    public void onBackPressed() {
        if (m_DBAdapter != null) {
            m_DBAdapter.close();
            m_DBAdapter = null;
        }

        Intent intent = new Intent(getApplicationContext(), Main.class);

        Intent i = getIntent();

        intent.putExtra("VIEW", 1);
        intent.putExtra("YEAR",
                i.getIntExtra("YEAR", 0));
        intent.putExtra("MONTH",
                i.getIntExtra("MONTH", 0));
        intent.putExtra("DAY",
                i.getIntExtra("DAY", 0));

        startActivity(intent);
        finish();

        super.onBackPressed();
    }

    /**
     * Gregorian leap rule: 2012 and 2000 give 29 days, 1900 and 2011 give 28.
     */
    private void getFebDays(int nY) {
        m_DaysOfMonth[1] = 28;

        if (nY % 4 == 0 && (nY % 100 != 0 || nY % 400 == 0)) {
            m_DaysOfMonth[1] = 29;
        }
    }

    /**
     * Builds the numeric date key used as the CreateTime prefix in the today query: the year, then
     * the one-based month and the day, each passed through Main.pad, parsed as an int.
     */
    private int getTime() {
        int PlogTime = Integer.parseInt(m_Year + Main.pad(m_Month + 1)
                + Main.pad(m_Day));

        return PlogTime;
    }

    /**
     * Returns a mini-size frame from the video at the given file path; ThumbnailUtils returns null
     * when it cannot read the video.
     */
    private Bitmap getVideoFrame(String uri) {
        Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(uri, MediaStore.Images.Thumbnails.MINI_KIND);
        return bmThumbnail;
    }

    /**
     * Press highlight: the three top buttons color both the icon and its container, the five
     * bottom icons only the container, and other ids are ignored.
     */
    private void changeImageAsFocused(int viewId) {
        switch (viewId) {
        case R.id.plog_LinearLayout_MainMenu:
                totalbutton.setBackgroundColor(Color.parseColor("#e1deda"));
                m_LinearLayout_Totalbutton.setBackgroundColor(Color.parseColor("#e1deda"));
            break;

        case R.id.plog_LinearLayout_Regist:
                registbutton.setBackgroundColor(Color.parseColor("#e1deda"));
                m_LinearLayout_Registbutton.setBackgroundColor(Color.parseColor("#e1deda"));
            break;

        case R.id.plog_LinearLayout_Calendar:
                categorybutton.setBackgroundColor(Color.parseColor("#e1deda"));
                m_LinearLayout_Categorybutton.setBackgroundColor(Color.parseColor("#e1deda"));
            break;
        case R.id.plog_Button_Bottom_Primarytask_Icon:
        		plog_bottom_primarytask_button.setBackgroundColor(Color.parseColor("#d8a56b"));
            break;

        case R.id.plog_Button_Bottom_Schedule_Icon:
        		plog_bottom_schedule_button.setBackgroundColor(Color.parseColor("#d8a56b"));
            break;

        case R.id.plog_Button_Bottom_Majortask_Icon:
        		plog_bottom_majortask_button.setBackgroundColor(Color.parseColor("#d8a56b"));
            break;

        case R.id.plog_Button_Bottom_Sms_Email_Icon:
                plog_bottom_sms_button.setBackgroundColor(Color.parseColor("#d8a56b"));
            break;

        case R.id.plog_ImageView_Bottom_Delete_Icon:
        		plog_bottom_delete_button.setBackgroundColor(Color.parseColor("#d8a56b"));
            break;
        default:
            	break;
        }
    }

    /**
     * Icons inside the top buttons, assigned in onCreateObjects and recolored together with their
     * containers.
     */
    private ImageView totalbutton;
    private ImageView registbutton;
    private ImageView categorybutton;

    /**
     * Resets all five bottom icons to the normal color whatever view was released, so a highlight
     * left by a drag or another button is cleared, then restores the one top button if viewId
     * names one.
     */
    private void changeImageAsUnFocused(int viewId) {
    	plog_bottom_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
    	plog_bottom_schedule_button.setBackgroundColor(Color.parseColor("#62503b"));
    	plog_bottom_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
    	plog_bottom_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
    	plog_bottom_delete_button.setBackgroundColor(Color.parseColor("#62503b"));

        switch (viewId) {
        case R.id.plog_LinearLayout_MainMenu:
                totalbutton.setBackgroundColor(Color.parseColor("#f2f0ec"));
                m_LinearLayout_Totalbutton.setBackgroundColor(Color.parseColor("#f2f0ec"));
            break;

        case R.id.plog_LinearLayout_Regist:
                registbutton.setBackgroundColor(Color.parseColor("#f2f0ec"));
                m_LinearLayout_Registbutton.setBackgroundColor(Color.parseColor("#f2f0ec"));
            break;

        case R.id.plog_LinearLayout_Calendar:
                categorybutton.setBackgroundColor(Color.parseColor("#f2f0ec"));
                m_LinearLayout_Categorybutton.setBackgroundColor(Color.parseColor("#f2f0ec"));
            break;
        default:
            break;
        }
    }

    /**
     * Opens PlogRegistration for the row at position: a real entry goes with its id, key and
     * category index from m_RowIds and m_Plog_DB, and a blank row with the shown date and the
     * current category.
     */
    private void onClickListItems(int position) {
        PlogItem p = mPlogItemList.get(position);
        Intent intent_Plog = new Intent(getApplicationContext(),
                PlogRegistration.class);
        Log.i(TAG + ":" + new Throwable().getStackTrace()[0].getLineNumber() + "(onClickListItems)",
                "DBG: p.getContent().length():" + p.content.length());
        if (p.content.length() > 0) {
            int index;
            Long mRowId = m_RowIds[position];
            String PhoneDataKey = m_Plog_DB[position].PhoneDataKey;
            intent_Plog.putExtra("_id", mRowId);
            intent_Plog.putExtra("GUIDKey", PhoneDataKey);

            // Stops at the first category whose name matches; with no match, index ends at
            // m_Category.length.
            for (index = 0; index < m_Category.length
                    && !m_Category[index].equals(m_Plog_DB[position].GroupName); index++) {
            }
            Log.i(TAG, "2222 index:" + index);
            intent_Plog.putExtra("CATEGORY", index);
            intent_Plog.addFlags(1);
        } else {
            intent_Plog.putExtra("YEAR", m_Year);
            intent_Plog.putExtra("MONTH", m_Month);
            intent_Plog.putExtra("DAY", m_Day);
            intent_Plog.putExtra("DAY_OF_WEEK", m_DayOfWeek);
            intent_Plog.putExtra("CATEGORY", m_IsCategoryView);
            intent_Plog.addFlags(0);
        }
        startActivity(intent_Plog);
    }

    /**
     * One popup row: a label and an id whose meaning depends on the list, a view choice in the
     * basic menu or a category index in the category menu.
     */
    class MenuList {

        private int id = 0;
        private String msg = null;

        MenuList(int m_id, String m_msg) {
            this.id = m_id;
            this.msg = m_msg;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * Adapter for the category rows of the popup; clicking a row switches to the category view for
     * that category and closes the popup.
     */
    class PlogMenuListAdapter extends ArrayAdapter<MenuList> {

        Activity context;

        ArrayList<MenuList> list;

        public PlogMenuListAdapter(Activity context, int textViewResourceId,
                ArrayList<MenuList> objects) {

            super(context, textViewResourceId, objects);
            this.context = context;
            this.list = objects;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View layout = convertView;
            if (convertView == null) {
                LayoutInflater layoutInflater = context.getLayoutInflater();
                layout = layoutInflater.inflate(
                        R.layout.plog_menu_popup_window_row_02, null);
            }

            TextView message_msg = (TextView) layout
                    .findViewById(R.id.plog_menu_content);

            // The row position is stored as the view id so the click handler can recover it; it is
            // set on every bind, so recycled rows report their current position.
            layout.setId(position);

            message_msg.setText(list.get(position).getMsg());

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = v.getId();

                    m_Plog_icon_view.setImageResource(R.drawable.icon_memo_category);
                    m_Plog_TextView_ListTitle.setText(getString(R.string.plogCategory));
                    // The MenuList id, set to the category index in setMenuPopupWindow, becomes
                    // the selected category.
                    m_IsCategoryView = mCategoryItemList.get(position).getId();
                    fillData(CATEGORY_VIEW);
                    clearMenuPopupWindow();
                }
            });

            return layout;
        }
    }

    /**
     * Adapter for the three fixed view choices of the popup, with the same position-as-id scheme
     * as the category adapter.
     */
    class PlogMenuListBasicAdapter extends ArrayAdapter<MenuList> {

        Activity context;

        ArrayList<MenuList> list;

        public PlogMenuListBasicAdapter(Activity context, int textViewResourceId,
                ArrayList<MenuList> objects) {

            super(context, textViewResourceId, objects);
            this.context = context;
            this.list = objects;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View layout = convertView;
            if (convertView == null) {
                LayoutInflater layoutInflater = context.getLayoutInflater();
                layout = layoutInflater.inflate(
                        R.layout.plog_menu_popup_window_row, null);
            }

            TextView message_msg = (TextView) layout
                    .findViewById(R.id.plog_menu_content);

            layout.setId(position);

            message_msg.setText(list.get(position).getMsg());

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = v.getId();

                    // Id 1 loads today's entries, 2 all entries, and 3 the category view starting
                    // at the first category; any other id does nothing and leaves the popup open.
                    if(mBasicMenuItemList.get(position).getId() == 1){
                    	fillData(TODAY_VIEW);
                        clearMenuPopupWindow();
                    }else if(mBasicMenuItemList.get(position).getId() == 2){
                    	fillData(FULL_VIEW);
                        clearMenuPopupWindow();
                    }else if(mBasicMenuItemList.get(position).getId() == 3){
						m_IsCategoryView = 0;
                    	fillData(CATEGORY_VIEW);
                        clearMenuPopupWindow();
                    }
                }
            });
            return layout;
        }
    }

    /**
     * One list row. setData fills real entries field by field; blank padding rows come from the
     * six-argument constructor with empty content and no id.
     */
    class PlogItem {
        Long id;
        String content;
        Bitmap file1;
        Bitmap file2;
        Bitmap file3;
        Bitmap file4;
        String location;
        Double latitude;
        Double longitude;
        String groupGuidKey = "";
        String guidKey;
        String groupName = "";
        /**
         * Holds the CreateTime string until fillData cuts it to its first eight characters on the
         * first item of a day and empties it on the rest; the adapter shows a date header only
         * when it is non-empty.
         */
        String time = "";
        Uri fileUri1 = null;
        Uri fileUri2 = null;
        Uri fileUri3 = null;
        Uri fileUri4 = null;
        /**
         * Empty mime types are the default; when a uri is present, getThumbnail gives them the
         * generic file icon.
         */
        String fileMimeType1 = "";
        String fileMimeType2 = "";
        String fileMimeType3 = "";
        String fileMimeType4 = "";

        PlogItem(Long mId){
        	id = mId;
        }

        PlogItem(Long mId, String mTime, String mContent, Bitmap mFile1, Bitmap mFile2, Bitmap mFile3, Bitmap mFile4, String mLocation) {
            this.id = mId;
            this.time = mTime;
            this.content = mContent;
            this.file1 = mFile1;
            this.file2 = mFile2;
            this.file3 = mFile3;
            this.file4 = mFile4;
            this.location = mLocation;
        }

        PlogItem(String mContent, Bitmap mFile1, Bitmap mFile2, Bitmap mFile3, Bitmap mFile4, String mLocation) {
            this.content = mContent;
            this.file1 = mFile1;
            this.file2 = mFile2;
            this.file3 = mFile3;
            this.file4 = mFile4;
            this.location = mLocation;
        }
    }

    /**
     * List adapter over mPlogItemList that binds the date header, content, attachment count and
     * location marker of each row.
     */
    class PlogListAdapter extends ArrayAdapter<PlogItem> {
        LayoutInflater mLayoutInflater;
        ArrayList<PlogItem> mList;

        public PlogListAdapter(Context context, int textViewResourceId,
                ArrayList<PlogItem> items) {
            super(context, textViewResourceId, items);
            mLayoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.mList = items;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public PlogItem getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Colors indexed by DAY_OF_WEEK minus 1: Sunday (1) takes index 0, Saturday (7) index
            // 6, and weekdays the default, matching the header colors in set_date.
            int[] mWeekColorIds = new int[] { 
        			Color.parseColor("#c45e35"),
        			Color.parseColor("#49423a"),
        			Color.parseColor("#49423a"),
        			Color.parseColor("#49423a"),
        			Color.parseColor("#49423a"),
        			Color.parseColor("#49423a"),
        			Color.parseColor("#6c93d0") };

            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.plog_item, parent, false);
            }

            TextView tvTime = (TextView) view.findViewById(R.id.plogItem_TextView_Day);
            if (mList.get(position).time.length() > 0) {
                tvTime.setVisibility(View.VISIBLE);

                Calendar calendar = Calendar.getInstance();
                // time holds eight date digits here; 20100713 gives year 2010, zero-based month 6
                // and day 13, and a month of 00 is clamped to January.
                calendar.set(
                        Integer.parseInt(mList.get(position).time.substring(0, 4)),
                        Integer.parseInt(mList.get(position).time.substring(4, 6)) - 1 < 0 ? 0 : Integer.parseInt(mList.get(position).time.substring(4, 6)) - 1,
                        Integer.parseInt(mList.get(position).time.substring(6, 8)));

                tvTime.setText(SystemDateFormat.dateString(getApplicationContext(),
                        calendar, SystemDateFormat.DateformatType.YMDE));
                tvTime.setTextColor(mWeekColorIds[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
            } else {
                tvTime.setVisibility(View.GONE);
            }

            TextView tvContent = (TextView) view.findViewById(R.id.plogItem_TextView_Content);
            ImageView ivLoaction = (ImageView) view.findViewById(R.id.plogItem_location_image);
            LinearLayout flFile = (LinearLayout) view.findViewById(R.id.plogItem_file_frame);
            TextView tvFileCnt = (TextView) view.findViewById(R.id.plogItem_file_text);

            LinearLayout ll_Content_list = (LinearLayout) view.findViewById(R.id.plogItem_Linear_Content_list);

            LinearLayout llPen = (LinearLayout) view.findViewById(R.id.plogItem_pen_memo);
            ImageView ivPenImage = (ImageView) view.findViewById(R.id.plogItem_pen_memo_image);

            // Rows whose category name equals the pen_memo string get the shaded background, the
            // name prefix, and the image decoded from the first attachment's path.
            if(position < mList.size() && (mList.get(position).groupName).equals(getApplicationContext().getString(R.string.pen_memo))){
	            ll_Content_list.setBackgroundColor(0xFFE1DEDA);
	            tvContent.setTextColor(0xFF5D3C2A);
	            tvContent.setText("[" + mList.get(position).groupName + "] " + mList.get(position).content);
	            llPen.setVisibility(View.VISIBLE);

	            BitmapFactory.Options options = new BitmapFactory.Options();
	            Bitmap bm = BitmapFactory.decodeFile(mList.get(position).fileUri1 == null ? null
	                    : mList.get(position).fileUri1.getPath(), options);
	            ivPenImage.setImageBitmap(bm);
            }else{
                // Other real rows show the category in brackets before the text, cut to two lines
                // with an ellipsis; blank rows get empty text and a fixed 30 dp height.
                if(mList.get(position).content.length() > 0){
                    tvContent.setTextColor(0xFF464646);
                    tvContent.setText("[" + mList.get(position).groupName + "]" + mList.get(position).content);
                    tvContent.setMaxLines(2);
                    tvContent.setEllipsize(TextUtils.TruncateAt.END);
                }
                else{
                    tvContent.setText("");
                    tvContent.setHeight(ApplicationBase.dp2px(getApplicationContext(), 30));
                }

	            ll_Content_list.setBackgroundColor(0x00FFFFFF);
	            llPen.setVisibility(View.GONE);
            }

            // The attachment badge counts the non-null thumbnails, so two images and one document
            // give 3; with none, the badge is hidden.
            if (mList.get(position).file1 == null && mList.get(position).file2 == null && mList.get(position).file3 == null && mList.get(position).file4 == null) {
                flFile.setVisibility(View.GONE);
            } else {
                int file_cnt = 0;

                flFile.setVisibility(View.VISIBLE);

                if (mList.get(position).file1 != null) {
                    file_cnt++;
                }

                if (mList.get(position).file2 != null) {
                    file_cnt++;
                }

                if (mList.get(position).file3 != null) {
                    file_cnt++;
                }

                if (mList.get(position).file4 != null) {
                    file_cnt++;
                }
                tvFileCnt.setText(String.valueOf(file_cnt));
            }
            // The location marker shows whenever the item has a location string.
            if(mList.get(position).location != null){
	            ivLoaction.setVisibility(View.VISIBLE);
            }else{
	            ivLoaction.setVisibility(View.GONE);
            }

            return view;
        }

    }

    /**
     * Plain record of one entry's fields and up to four attachment uris and mime types, read by
     * filldata_total, onClickListItems and the tag-based long-click listener.
     */
    private class Plog_DB {
        String PhoneDataKey;
        String GroupName;
        String Content;
        String CreateTime;
        String Location;
        Double Latitude;
        Double Longitude;
        Uri FileUri1;
        Uri FileUri2;
        Uri FileUri3;
        Uri FileUri4;
        String FileMimeType1;
        String FileMimeType2;
        String FileMimeType3;
        String FileMimeType4;
    }

    /**
     * One attachment slot: file uri, mime type, and the FileOrder used for sorting.
     */
    private class AttachFileInfo {
        Uri File_Uri;
        String File_MimeType;
        int File_Order;

        /**
         * Copies all three fields, so swapFileInfo can move slot contents without replacing the
         * slot objects.
         */
        private void Copy(AttachFileInfo attachFileInfo) {
            File_MimeType = attachFileInfo.File_MimeType;
            File_Uri = attachFileInfo.File_Uri;
            File_Order = attachFileInfo.File_Order;
        }
    }

    /**
     * Removes every non-deleted attachment of the entry with the given GUID: each existing file is
     * deleted from disk, and each PlogFile row is flagged IsDelete=1 with a new ModifyTime,
     * including rows whose path or name is missing.
     */
    public void delete_attach_file(String plog_phone_data_key){
        Log.i(TAG, "delete_attach_file m_PhoneDataKey:" + plog_phone_data_key);

        String PhoneDataKey = plog_phone_data_key;
        Cursor m_AttachFileCursor = m_DBAdapter.selectAll(
                "PlogFile",
                "PlogGUID='" + PhoneDataKey
                + "' and IsDelete=0", null, null, null, null);

        if (m_AttachFileCursor != null) {
            int AttachFileCnt = m_AttachFileCursor.getCount();

            Log.i(TAG, "delete_attach_file AttachFileCnt:" + AttachFileCnt);

            if (AttachFileCnt != 0) {
                if (m_AttachFileCursor.moveToFirst()) {
                    for (int i = 0; i < AttachFileCnt; i++) {
                        String filePath = m_AttachFileCursor
                                .getString(m_AttachFileCursor
                                        .getColumnIndex("FilePath"));
                        String fileName = m_AttachFileCursor
                                .getString(m_AttachFileCursor
                                        .getColumnIndex("FileName"));
                        String phone_data_key = m_AttachFileCursor
                                .getString(m_AttachFileCursor
                                        .getColumnIndex("GUIDKey"));

                        if (filePath != null && fileName != null) {
                            File file = new File(filePath + fileName);
                            if (file.exists()) {
                                file.delete();
                            }
                        }

                        ContentValues contentValues = new ContentValues();
                        // Each row is updated by its own GUIDKey, so one row's update leaves the
                        // others untouched.
                        String whereClause = "GUIDKey='" + phone_data_key + "'";
                        contentValues.put("ModifyTime",
                                SystemDateFormat.getSystemNow());
                        contentValues.put("IsDelete", 1);
                        m_DBAdapter.update("PlogFile",
                                contentValues, whereClause, null);
                        m_AttachFileCursor.moveToNext();
                    }
                }
            }
            m_AttachFileCursor.close();
        }
    }

}
