/*
 * Lists the notes stored in the Plog table for the displayed day, for one PlogGroup category, or
 * for all undeleted notes. fillData queries Plog, and setData turns each row into a PlogItem and
 * loads its PlogFile attachments through setFileUri and sortFileOrder. The list is then sorted
 * newest first, given one date header per day and padded with empty rows. The static view mode and
 * category index, and the category arrays built by onCreateCategory, are shared by all handlers,
 * so onCreateCategory must run before a category-mode fillData, as onResume does. Touch gestures
 * step the date and cycle modes; dropping a dragged note on the bottom bar forwards, shares or
 * deletes it.
 */
package com.weltelor.fpactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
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

import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.util.CommonUtil;
import com.weltelor.fpactivity.utils.SharedPref;
import com.weltelor.fpactivity.utils.SharedPreferencesHelper;
import com.weltelor.fpactivity.utils.SystemDateFormat;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

/**
 * Most header and bottom-bar views register this activity as their touch listener, and onTouch
 * returns true for them, so their behaviour lives in onTouch; setOnClickListener(this) is called
 * here only for the more button.
 */
public class Plog extends ListActivity implements View.OnTouchListener, View.OnClickListener     {
	private final String TAG = "Plog";
	/**
	 * Screen density read in onCreate. Layout constants written in dp are multiplied by it to get
	 * pixels, e.g. 170 * 2.0 = 340 px on a density-2.0 display. It is static, so every instance
	 * shares the last value written.
	 */
	private static float density = 0;

	/**
	 * Starts as this activity and is set to this again in init_LongClickTimer; the calendar timer
	 * and the popup menu use it as their Context and cast it to Activity.
	 */
	private Context m_Context = this;
	
	/**
	 * The three view modes are 0, 1 and 2. The mode arrows and swipes step by one and wrap at
	 * those ends (below 0 goes to 2, above 2 goes to 0), so the values must stay consecutive.
	 */
	private static final int	TODAY_VIEW = 0;
	private static final int	CATEGORY_VIEW = 1;
	private static final int	FULL_VIEW = 2;
	/**
	 * Current view mode. It is static, so it outlives this instance and is shared by any Plog
	 * activity. onCreateObjects seeds it from the stored view preference, and fillData overwrites
	 * it with whatever mode it draws.
	 */
	public static int		m_IsTotalView = 0;	
	/**
	 * Index into m_Category and m_Category_guid, not a database id. It is static, set from the
	 * CATEGORY_MOVE preference, the arrows, swipes and the popup menu, and reset to 0 by
	 * onCreateCategory when it is past the end.
	 */
	public static int 		m_IsCategoryView = 0;
	/**
	 * Holds the Plog query of the current fillData only; fillData closes it and sets it back to
	 * null before returning.
	 */
	private  Cursor  		m_Cursor = null;
	/**
	 * Result of the last PlogGroup query. The category arrows and swipes use its count to decide
	 * whether there is more than one category to cycle through.
	 */
	private  Cursor  		m_CategoryCursor = null;

	/**
	 * One-millisecond timers started while a drag sits near a screen edge. Each onFinish restarts
	 * whatever timer m_CountDownTimer holds at that moment, so the loop runs until cancel is
	 * called on it.
	 */
	private long  m_MillisInFuture = 1;
	private long  m_CountDownInterval = 1;
	private CountDownTimer 	m_CountDownTimer;
	/**
	 * True from ACTION_DOWN on the top layout until the 800 ms calendar timer either fires or is
	 * canceled by ACTION_UP; the ACTION_UP handler uses it to tell a long press from a swipe.
	 */
	private boolean  		m_bCountDownTimer;		
	
	private TextView m_TextView_Plog_Category_View; 
	private TextView m_TextView_PlogView;
	private TextView m_Plog_TextView_ListTitle;
	
	private LinearLayout m_LinearLayout_Totalbutton;
	private LinearLayout m_LinearLayout_Categorybutton;
	private LinearLayout m_LinearLayout_Registbutton;

	private LinearLayout m_Plog_LinearLayout_ListView;
	private ImageView   m_Plog_icon_view; 
	
	private LinearLayout plog_bottom_primarytask_button; 
	private LinearLayout plog_bottom_schedule_button; 
	private LinearLayout plog_bottom_majortask_button; 
	private LinearLayout plog_bottom_sms_button; 
	private LinearLayout plog_bottom_delete_button; 
	private LinearLayout m_HorizontalScrollView;
	private LinearLayout m_MainLayout;
	
	/**
	 * Coordinates saved on ACTION_DOWN and ACTION_UP. They are compared to find the swipe
	 * direction, and several views share them, so each gesture overwrites the previous one.
	 */
	private float	m_XAtDown = 0;
	private float	m_XAtUp = 0;
	private float	m_YAtDown = 0;
	private float	m_YAtUp = 0;

	/**
	 * Set to the current time when the activity is built and again only by updateToday(m_Today).
	 * The schedule drop reads its HOUR and AM_PM, so those come from that moment, not from the
	 * displayed date.
	 */
	private final Calendar m_Calendar = Calendar.getInstance();
	/**
	 * Operation codes for updateToday: jump to today, step back one day, or step forward one day.
	 */
	private final int m_Today = 0x0;
	private final int m_PreviousDay = 0x1;
	private final int m_NextDay = 0x2;
	
	/**
	 * The displayed date. m_Month is zero-based like Calendar.MONTH, because set_date passes it
	 * straight to Calendar.MONTH and getTime adds one. m_DayOfWeek runs from 1 (Sunday) to 7
	 * (Saturday), as in Calendar.DAY_OF_WEEK.
	 */
	private int m_Year;
	private int m_Month;
	private int m_Day;
	private int m_DayOfWeek;
	
	/**
	 * Opened in onCreate and used by every query. onBackPressed, the main-menu touch and onDestroy
	 * close it and set it to null, which is why each close is guarded by a null check.
	 */
	private DBAdapter m_DBAdapter;
	private TextView tdate;
    private TextView tday;
    
	private Calendar m_CalendarWeek = null;
    private Calendar m_Today_Calendar = null;
	private TextView m_Calendar_info;
	/**
	 * Number of Plog rows returned by the last fillData query, before padding rows are added. The
	 * delete icon refuses to open the deletion screen when it is 0.
	 */
	private int plogItemCnt = 0;
    
	private String[] DAYS_OF_WEEK = null; 
	/**
	 * Days in each month, indexed 0 to 11. February's slot stays 0 until getFebDays sets it to 28
	 * or 29, which updateToday does before it reads the table.
	 */
	private int[]   m_DaysOfMonth = new int[] {31, 0, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
	/**
	 * Parallel arrays rebuilt by onCreateCategory: the same index gives the name and GUIDKey of
	 * one undeleted PlogGroup row, in the stored sort order.
	 */
	private String[] m_Category;
	private String[] m_Category_guid;
	/**
	 * Backing list of the list adapter. Its positions match the ListView positions used by the
	 * click, long-click and delete handlers, and fillData replaces it with a new list on every
	 * load.
	 */
	private ArrayList<PlogItem> mPlogItemList;
    
	/**
	 * One list row. A note row has non-empty content; a padding row has content "" and null files.
	 * time first holds the raw CreateTime, then fillData cuts it to its first eight characters for
	 * the first note of a day and clears it for the later ones.
	 */
	class PlogItem{
	    String guidKey;
		Long id;
	    String groupGuidKey = "";
	    
	    /**
	     * Stays "" when no category GUIDKey matches the note's group, so the adapter's equals
	     * check and the "[name]" prefix still work on that row.
	     */
	    String groupName = "";
		String time = ""; 
		String content;
		/**
		 * Thumbnails made by getThumbnail. The adapter only counts how many are non-null; it does
		 * not draw them.
		 */
		Bitmap file1;
		Bitmap file2;
		Bitmap file3;
		Bitmap file4;
		/**
		 * Attachment URIs and MIME types, filled in ascending FileOrder by sortFileOrder with no
		 * gaps, so fileUri1 always holds the first attachment when there is one.
		 */
		Uri fileUri1 = null;
	    Uri fileUri2 = null;
	    Uri fileUri3 = null;
	    Uri fileUri4 = null;
	    String fileMimeType1 = ""; 
	    String fileMimeType2 = "";  
	    String fileMimeType3 = "";
	    String fileMimeType4 = "";
		String location;
		Double latitude;
		Double longitude;

		PlogItem(Long id, String time, String content, Bitmap file1,
				Bitmap file2, Bitmap file3, Bitmap file4, String location) {
			this.id = id;
	    	this.time = time;
			this.content = content;
			this.file1 = file1;
			this.file2 = file2;
			this.file3 = file3;
			this.file4 = file4;
			this.location = location;
		}
		
		/**
		 * Used for padding rows: content "" and null bitmaps and location, while time and
		 * groupName keep their "" defaults, so getView shows no date header.
		 */
		PlogItem(String content, Bitmap file1, Bitmap file2, Bitmap file3, Bitmap file4, String location) {
			this.content = content;
			this.file1 = file1;
			this.file2 = file2;
			this.file3 = file3;
			this.file4 = file4;
			this.location = location;
		}
		
		/**
		 * Used by setData, which adds the item with only its id and then fills every other field
		 * from the cursor.
		 */
		PlogItem(Long id) {
			this.id = id;
		}
	}
	
	/**
	 * Rows of the category part of the popup menu. A row's click switches to CATEGORY_VIEW for
	 * that category and closes the popup.
	 */
	class PlogMenuListAdapter extends ArrayAdapter<MenuList> {
		Activity context;
    	ArrayList<MenuList> list;
    	public PlogMenuListAdapter(Activity context, int resourceId, ArrayList<MenuList> list){
    		super(context, resourceId, list);
    		this.context = context;
    		this.list = list;
    	}
    	public View getView(int position, View convertView, ViewGroup parent){
    		if(convertView == null){
    			LayoutInflater inflater = context.getLayoutInflater();
    			convertView = (View)inflater.inflate(R.layout.plog_menu_popup_window_row_02, null);
    		}
    		TextView content = (TextView)convertView.findViewById(R.id.plog_menu_content);
    		// The row position is stored as the view id and read back by the click listener. It is
    		// set on every call, so a recycled row gets the position it is now showing.
    		convertView.setId(position);
    		content.setText(list.get(position).getMsg());
    		convertView.setOnClickListener(new View.OnClickListener(){
        		 public void onClick(View v){
        			int id = v.getId();

        			Plog.this.m_Plog_icon_view.setImageResource(R.drawable.icon_memo_category);
        			Plog.this.m_Plog_TextView_ListTitle.setText(getString(R.string.plogCategory));
        			// MenuList ids for categories are the loop index used in setMenuPopupWindow,
        			// so this id is an index into m_Category and m_Category_guid.
        			Plog.m_IsCategoryView = mCategoryItemList.get(id).getId(); 
        			fillData(Plog.CATEGORY_VIEW);
        			
        			clearMenuPopupWindow();
        		 }
        	});
    		return convertView;
    	}
    }
	
	private ListView mPlogCategoryMenu_;
	private ArrayList<MenuList> mCategoryItemList;
	private PlogMenuListAdapter mCategoryListAdapter;
	private LinearLayout mLlPlogMenuSetting;

	/**
	 * Rows of the fixed part of the popup menu. MenuList id 1 shows today, 2 shows all notes, and
	 * 3 shows the first category, because it resets the category index to 0 first.
	 */
	class PlogMenuListBasicAdapter extends ArrayAdapter<MenuList> {
		Activity context;
    	ArrayList<MenuList> list;
    	public PlogMenuListBasicAdapter(Activity context, int resourceId, ArrayList<MenuList> list){
    		super(context, resourceId, list);
    		this.context = context;
    		this.list = list;
    	}
    	public View getView(int position, View convertView, ViewGroup parent){
    		if(convertView == null){
    			LayoutInflater inflater = context.getLayoutInflater();
    			convertView = (View)inflater.inflate(R.layout.plog_menu_popup_window_row, null);
    		}
    		TextView content = (TextView)convertView.findViewById(R.id.plog_menu_content);
    		convertView.setId(position);
    		content.setText(list.get(position).getMsg());
    		
    		convertView.setOnClickListener(new View.OnClickListener(){
        		 public void onClick(View v){
        			int id = v.getId();

        			if(mBasicMenuItemList.get(id).getId() == 1){
        				fillData(Plog.TODAY_VIEW);
        				clearMenuPopupWindow();
        			}
        			else if(mBasicMenuItemList.get(id).getId() == 2){
        				fillData(Plog.FULL_VIEW);
        				clearMenuPopupWindow();
        			}
        			else if(mBasicMenuItemList.get(id).getId() == 3){
        				Plog.m_IsCategoryView = 0;
        				fillData(Plog.CATEGORY_VIEW);
        				clearMenuPopupWindow();
        			}
        		 }
        	});
    		return convertView;
    	}
    }
	
	private ListView mBasicMenuListView;
	private ArrayList<MenuList> mBasicMenuItemList;
	private PlogMenuListBasicAdapter mMenuBasicAdapter;
	
	/**
	 * Setup order: layout, the pending category move, density, views, database, the date from the
	 * intent, then the list listeners. Categories and list data are not loaded here; onResume,
	 * which runs next, loads them.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plog);
        ActivityManager.getInstance().addActivity(this);
	   
        SharedPref sharedpref = new SharedPref(this);
        // CATEGORY_MOVE equal to 1 means another screen asked to open a category. It is set to 2
        // at once, so the request is used only once, and CATEGORY_VALUE gives the category index.
        int move_value = sharedpref.getInt("CategoryValueSharedPreferences", "CATEGORY_MOVE");

		if(move_value == 1)
		{
			sharedpref.put("CategoryValueSharedPreferences", "CATEGORY_MOVE", 2);
			int category_value = sharedpref.getInt("CategoryValueSharedPreferences", "CATEGORY_VALUE");
			Plog.m_IsCategoryView = category_value;
	
			Plog.m_IsTotalView = Plog.CATEGORY_VIEW;
		}
        
	    DAYS_OF_WEEK = getResources().getStringArray(R.array.DaysOfWeek);
	    
	    DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    density = metrics.density;
	    
	    // Finds the header views that fillData and set_date write to. It runs after the
	    // category-move check and sets the mode again from the PLOGVIEWMODE preference whenever
	    // that holds one of the three known values.
	    onCreateObjects();
	    
	    findViewById(R.id.plog_LinearLayout_Category_LeftArrow).setOnTouchListener(this);
	    findViewById(R.id.plog_LinearLayout_Category_RightArrow).setOnTouchListener(this);
	    addbutton = (ImageView)findViewById(R.id.plog_Imagebutton_Category_List_Add);
	    addbutton.setOnTouchListener(this);
	    
	    m_DBAdapter = new DBAdapter(this);
	    // The adapter stays open for the life of the activity, because fillData, setFileUri,
	    // mClick and delete_attach_file all use it.
	    m_DBAdapter.open();
	    
	    Intent viewIntent = getIntent();
	    // These defaults apply only when the caller sent no date. The month is treated as
	    // zero-based everywhere else in this class.
	    m_Year = viewIntent.getIntExtra("YEAR", 2010);
	    m_Month= viewIntent.getIntExtra("MONTH", 7);
	    m_Day = viewIntent.getIntExtra("DAY", 13);
	    m_DayOfWeek = viewIntent.getIntExtra( "DAY_OF_WEEK", 3 );
	    
	    tdate = (TextView) findViewById(R.id.plog_TextView_ListDate);
	    tday = (TextView) findViewById(R.id.plog_TextView_ListDay);
	   
	    m_Calendar_info = (TextView)findViewById(R.id.calendar_info);
	    m_Calendar_info.setOnTouchListener(this);
	    
	    // set_date writes into tdate, tday and m_Calendar_info, so those three views must be found
	    // before this call.
	    set_date();
	    init_LongClickTimer();
	    
	    plog_categorymove = (ImageView)findViewById(R.id.plog_ImageView_CategoryMove);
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
	    
	    // The ListActivity's own list view, the android.R.id.list entry in the plog layout.
	    Plog_List = (ListView)findViewById(android.R.id.list);
	    m_HorizontalScrollView = (LinearLayout)findViewById(R.id.plog_HorizontalScrollView_BottomIconMenu);
	    m_HorizontalScrollView.setOnTouchListener(this);
	    
	    m_MainLayout = (LinearLayout)findViewById(R.id.mainLayout);
	    
	    // A tap on a note opens PlogRegistration with the row's _id, GUIDKey and category index. A
	    // tap on a padding row opens it with the displayed date and the current category, to write
	    // a new note.
	    Plog_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				PlogItem p = mPlogItemList.get(position);
				
				Intent i = new Intent(getApplicationContext(), PlogRegistration.class);
				
				if(p.content.length() > 0){
					Long  _id = mPlogItemList.get(position).id;
					String guidKey = mPlogItemList.get(position).guidKey;
					
					i.putExtra("_id", _id);
					i.putExtra("GUIDKey", guidKey);
					
					int category_num = 0;
					Log.i(TAG,"m_Category.length:"+m_Category.length);
					
					// Finds the category index by name. If no name matches, the loop ends with
					// category_num equal to m_Category.length, and that value is sent as CATEGORY.
					for(;category_num < m_Category.length;category_num++){
						if(m_Category[category_num].equals(mPlogItemList.get(position).groupName)){
							Log.i(TAG,"편집  ");
							break;
						}
					}
					
					Log.i(TAG,"1111 index:"+category_num);
					i.putExtra("CATEGORY", category_num);
					// addFlags ORs its argument into the intent flags, so the edit path adds the
					// value 1 and the new-note path, with 0, leaves the flags as they are.
					i.addFlags(1);
				}else{
					i.putExtra("YEAR", m_Year);
					i.putExtra("MONTH",m_Month);
					i.putExtra("DAY",m_Day);
		    	    i.putExtra( "DAY_OF_WEEK",m_DayOfWeek );
		    	    i.putExtra("CATEGORY", m_IsCategoryView);
					i.addFlags(0);
				}
				startActivity(i);
				
			}
		});
		// 리스트뷰에 아이템에 길게 클릭하면 이벤트가 발생
		Plog_List.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			// A long press on a note starts a drag. The finger's y plus an offset (210 dp in
			// full-list mode, else 170 dp) must exceed screen height minus 70 dp to count as over
			// the bottom bar. For example, with density 2.0 and a height of 1280 px, ChoiceDisplay
			// is 1140 and the offset 340, so the drop zone begins at y > 800.
			public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id) {
				
				final PlogItem p = mPlogItemList.get(position);
				
				// Padding rows have no content, so a long press on them does nothing; returning
				// true still consumes the press.
				if(p.content.length() <= 0) {
					return true;
				}
				
				// Saved for mClick, which the delete dialog calls later and which reads the row at
				// this position.
				m_SelectedItem = position;
				
				final String Subject = mPlogItemList.get(position).content;
				
				final int valueInPixels;
				
				if(m_IsTotalView == FULL_VIEW)
					valueInPixels = (int) (210 * density);
				else
					valueInPixels = (int) (170 * density);
				
				int MidDisplay = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
				final int ChoiceDisplay = MidDisplay - (int) (70 * density);
				
				// In full view the bottom bar is hidden, so no drag is started.
				if(m_IsFullView) {
					return true;
				}
			
				// This listener replaces any earlier one on the list, and because it returns true
				// the list does not scroll while a note is being dragged. The ACTION_UP branch
				// removes it again.
				Plog_List.setOnTouchListener(new View.OnTouchListener()
				{
					public boolean onTouch(View v, MotionEvent m)
					{
						// The cast needs the finger-trace view to sit in an AbsoluteLayout; its x
						// and y are moved on every ACTION_MOVE.
						AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams)m_ImageView_FingerTrace.getLayoutParams();	
						float xAtTouch = m.getX();
				        float yAtTouch = m.getY();
				    	
				    	m_ImageView_FingerTrace.setVisibility(View.VISIBLE);
				    	
				    	// 하단 아이콘 5개를 화면 폭으로 나눈 경계
				    	double bound1 = getApplicationContext().getResources().getDisplayMetrics().widthPixels * 1.0 / 5.0;
				    	// The bottom bar is split into five equal slices of the screen width; with
				    	// 720 px they end at 144, 288, 432, 576 and 720.
				    	double bound2 = bound1 * 2.0;
				    	double bound3 = bound1 * 3.0;
				    	double bound4 = bound1 * 4.0;
				    	double bound5 = 5.0 * bound1;
				        
				        if(m.getAction() == android.view.MotionEvent.ACTION_MOVE)
				        {				    
				        	// The marker is drawn 45 dp left of the finger and 35 dp below it, or
				        	// 75 dp below in full-list mode.
				        	layoutParams.x = ((int) xAtTouch) - ((int)(45 * density)) ;
				        	if(m_IsTotalView == FULL_VIEW)
				        		layoutParams.y = ((int) yAtTouch) + (int)(75 * density);
				        	else 
				        		layoutParams.y = ((int) yAtTouch) + (int)(35 * density);
							
				        	m_ImageView_FingerTrace.setLayoutParams(layoutParams);
				        	
				        	// 놓음 액션이 되는 위치로 이동하였음을 인지하고 타이머에 타이트를 준다.
				            if( (valueInPixels + yAtTouch) > ChoiceDisplay )
				            {
				            	// Near the left edge (under 40 dp) or the right edge (over 250 dp)
				            	// a self-restarting 1 ms timer is started. Each such move creates
				            	// a new one and stores it in the field; anywhere else in the zone
				            	// the stored timer is canceled.
				            	if( xAtTouch < ((int)(40 * density)) )
				            	{
				            		m_CountDownTimer = new CountDownTimer( m_MillisInFuture, m_CountDownInterval ) {
				                    	public void onTick( long millisUntilFinished ) {
				                    		
				                    	}
				                    	public void onFinish() {
				                    		 m_CountDownTimer.start();
				                    	}
				                    }.start();
				            	}
				            	else if(xAtTouch > ((int)(250 * density)))
				            	{
				            		m_CountDownTimer = new CountDownTimer( m_MillisInFuture, m_CountDownInterval ) {
				                    	public void onTick( long millisUntilFinished ) {
				                    		
				                    	}
				                    	public void onFinish() {
				                    		 m_CountDownTimer.start();
				                    	}
				                    }.start();
				            	}
				            	else
				            	{
					            	if ( null != m_CountDownTimer )
					            		m_CountDownTimer.cancel();
				            	}
				            	
				            	// 선택한 동작 강조하기 위해서 선택한 아이콘 강조 (색 변경)
				            	double xPos = xAtTouch;
				            	// Marks the slice under the finger with the highlight color and
				            	// the other four with the normal color. The tests are strict, so
				            	// an x exactly on a slice edge, such as 144 with a 720 px screen,
				            	// marks no button.
				            	if( xPos < bound1 )
				            	{
				            		plog_bottom_primarytask_button.setBackgroundColor(Color.parseColor("#d8a56b"));
				            		plog_bottom_schedule_button.setBackgroundColor(Color.parseColor("#62503b"));
				            		plog_bottom_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
				            		plog_bottom_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
				            		plog_bottom_delete_button.setBackgroundColor(Color.parseColor("#62503b"));
				            	}
				            	else if( bound1 < xPos && xPos < bound2 )
				            	{
				            		plog_bottom_schedule_button.setBackgroundColor(Color.parseColor("#d8a56b"));
				            		plog_bottom_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
				            		plog_bottom_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
				            		plog_bottom_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
				            		plog_bottom_delete_button.setBackgroundColor(Color.parseColor("#62503b"));
				            	}
				            	else if( bound2 < xPos && xPos < bound3 )
				            	{
				            		plog_bottom_majortask_button.setBackgroundColor(Color.parseColor("#d8a56b"));
				            		plog_bottom_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
				            		plog_bottom_schedule_button.setBackgroundColor(Color.parseColor("#62503b"));
				            		plog_bottom_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
				            		plog_bottom_delete_button.setBackgroundColor(Color.parseColor("#62503b"));
				            	}
				            	else if( bound3 < xPos && xPos < bound4 )
				            	{
				            		plog_bottom_sms_button.setBackgroundColor(Color.parseColor("#d8a56b"));
				            		plog_bottom_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
				            		plog_bottom_schedule_button.setBackgroundColor(Color.parseColor("#62503b"));
				            		plog_bottom_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
				            		plog_bottom_delete_button.setBackgroundColor(Color.parseColor("#62503b"));
				            	}
				            	else if( bound4 < xPos && xPos < bound5 )
				            	{
				            		plog_bottom_delete_button.setBackgroundColor(Color.parseColor("#d8a56b"));
				            		plog_bottom_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
				            		plog_bottom_schedule_button.setBackgroundColor(Color.parseColor("#62503b"));
				            		plog_bottom_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
				            		plog_bottom_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
				            	}
				            	
				            	return true;
				            }
				            
				            // Outside the drop zone the edge timer stops and all five buttons go
				            // back to the normal color.
				            if ( null != m_CountDownTimer )
				            	m_CountDownTimer.cancel();
				            
				            plog_bottom_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
				            plog_bottom_schedule_button.setBackgroundColor(Color.parseColor("#62503b"));
				            plog_bottom_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
				            plog_bottom_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
				            plog_bottom_delete_button.setBackgroundColor(Color.parseColor("#62503b"));
				            
				            return true;
				        }
				        else if( (m.getAction() == android.view.MotionEvent.ACTION_UP ))
				        {			 
				        	// The drag ends on finger-up: the marker hides and this listener
				        	// removes itself, so the next touch scrolls the list normally.
				        	m_ImageView_FingerTrace.setVisibility(View.GONE);
				        	Plog_List.setFocusableInTouchMode(false);
			    			Plog_List.setOnTouchListener(null);

				        	
				        	if(p.content.length() <= 0) {
								Toast.makeText(getApplicationContext(), R.string.WarningBlankList, Toast.LENGTH_SHORT).show();
								return true;
							}
				        	
				        	if ( null != m_CountDownTimer )
			            		m_CountDownTimer.cancel();
				        
				        	// The drop runs the action of the slice under the finger. The first
				        	// three slices open a registration screen with the note text and row
				        	// id and then finish this activity. The fourth opens a share chooser,
				        	// and the fifth asks before deleting.
				        	if( (valueInPixels + yAtTouch) > ChoiceDisplay )
				            {
				        		double xPos = xAtTouch;
				            	if( xPos < bound1 )
				            	{
				            		plog_bottom_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
				            		Intent intent = new Intent( Plog.this.getApplicationContext(), PrimaryTaskRegistration.class );
				            		intent.putExtra("YEAR", m_Year);
				            		intent.putExtra("MONTH", m_Month);
				            		intent.putExtra("DAY", m_Day);
				        	    	intent.putExtra( "DAY_OF_WEEK", m_DayOfWeek );
				        	    	intent.putExtra("CONTENT", Subject);
				                    intent.putExtra("POSITION",  mPlogItemList.get(position).id );
				            		intent.addFlags(12);
				        	    	Plog.this.startActivity( intent );				   
				        	    	Plog.this.finish();
				            	}
				            	else if( bound1 < xPos && xPos < bound2 )
				            	{		            		
				            		plog_bottom_schedule_button.setBackgroundColor(Color.parseColor("#62503b"));
				            		Intent intent = new Intent( Plog.this.getApplicationContext(), ScheduleRegistration.class );
				            		intent.putExtra("YEAR", m_Year);
				            		intent.putExtra("MONTH", m_Month);
				            		intent.putExtra("DAY", m_Day);
				        	    	// TIME and AM come from m_Calendar, which holds the time the
				        	    	// activity was built or the last reset to today.
				        	    	intent.putExtra( "TIME", m_Calendar.get( Calendar.HOUR ) );
				        	    	intent.putExtra( "AM", m_Calendar.get( Calendar.AM_PM ) );
				        	    	intent.putExtra( "DAY_OF_WEEK", m_DayOfWeek );
				        	    	intent.putExtra("CONTENT", Subject);
				                    intent.putExtra("POSITION",  mPlogItemList.get(position).id );
				            		intent.addFlags(12);
				            		
				        	    	Plog.this.startActivity( intent );
				        	    	Plog.this.finish();
				            	}
				            	else if( bound2 < xPos && xPos < bound3 )
				            	{		            		
				            		plog_bottom_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
				            		Intent intent = new Intent( Plog.this.getApplicationContext(), MajorTaskRegistration.class );
				        	    	intent.putExtra("CONTENT", Subject);
				                    intent.putExtra("POSITION",  mPlogItemList.get(position).id );
				            		intent.addFlags(12);
				        	    	Plog.this.startActivity( intent );
				        	    	Plog.this.finish();
				        	    	
				            	}
				            	else if( bound3 < xPos && xPos < bound4 )
				            	{
				            		plog_bottom_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
				            		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				            		shareIntent.setType("text/plain");
				            		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
				            		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, Subject);
				            		try{
				            			// The chooser lists apps that accept plain text; if none
				            			// can start, the catch shows a toast.
				            			startActivity(Intent.createChooser(shareIntent, "Send"));
				            		}catch(ActivityNotFoundException e){
				            			Toast.makeText(Plog.this.getApplicationContext(),"There are no email clients installed.", Toast.LENGTH_SHORT).show();
				            		}
				            	}
				            	else if( bound4 < xPos && xPos < bound5 )
				            	{
				            			plog_bottom_delete_button.setBackgroundColor(Color.parseColor("#62503b"));
				            			if(p.content.length() > 0) {
				            				// Both buttons use mClick, which acts only when the
				            				// positive button was pressed.
				            				new AlertDialog.Builder(Plog.this)
				            				.setIcon(R.drawable.alert_dialog_icon)
				            				.setTitle(getString(R.string.delete))
				            				.setMessage(getString(R.string.SelectDeleteQuestion) + Subject)

				            				.setPositiveButton(getString(R.string.AnswerYes), mClick)
				            				// if the no is chosen, mClick is called.
				            				.setNegativeButton(getString(R.string.AnswerNo), mClick)
				            				.show();
				            			} else { 
				            				Toast.makeText(Plog.this.getApplicationContext(), R.string.WarningBlankList, Toast.LENGTH_SHORT).show();
										}
				            	}
				            }
				        	
				        }
				        return true;
					}
					
				});
			
				return true;
			}
			
		});
		/* 드래그를 위한 드래그 이미지 처리 */
		m_ImageView_FingerTrace = (TextView)findViewById(R.id.plog_ImageView_Finger_Trace);
		// Hidden until a drag starts. The drag listeners find it through this field at touch time,
		// so it only needs to be set before the first long press.
		m_ImageView_FingerTrace.setVisibility( View.GONE );
	}
	
	/**
	 * Categories are rebuilt on every resume, so the category screens' changes appear here. This
	 * must come before fillData, because the category mode reads m_Category_guid at the clamped
	 * index.
	 */
	protected void onResume() {
		super.onResume();
		
		onCreateCategory();
		
		SharedPref sharedpref = new SharedPref(this);
        int move_value = sharedpref.getInt("CategoryValueSharedPreferences", "CATEGORY_MOVE");

		// The same one-time category move as in onCreate. It catches requests made while this
		// activity was paused, because onCreate has already changed a 1 from its own launch to 2.
		if(move_value == 1)
		{
			sharedpref.put("CategoryValueSharedPreferences", "CATEGORY_MOVE", 2);
			int category_value = sharedpref.getInt("CategoryValueSharedPreferences", "CATEGORY_VALUE");
			Plog.m_IsCategoryView = category_value;
	
			Plog.m_IsTotalView = Plog.CATEGORY_VIEW;
		}
		
		// Redraws the list in the stored mode and sets the mode label to match.
		if(Plog.m_IsTotalView == TODAY_VIEW){
			m_TextView_PlogView.setText(R.string.view_today);
			fillData(Plog.TODAY_VIEW);
		}
		else if(Plog.m_IsTotalView == CATEGORY_VIEW){
			m_TextView_PlogView.setText(R.string.plogCategory);
			fillData(Plog.CATEGORY_VIEW);
		}
		else if(Plog.m_IsTotalView == FULL_VIEW){
			m_TextView_PlogView.setText(R.string.view_total);
			fillData(Plog.FULL_VIEW);
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		
		// The null check covers onBackPressed and the main-menu touch, which may already have
		// closed the adapter.
		if(m_DBAdapter != null) {
			m_DBAdapter.close();
			m_DBAdapter = null;
		}
	}
	/**
	 * Writes the day number, the formatted date and the week text for the displayed date. It then
	 * colors the day number and date by weekday and holiday: Sunday or a holiday gets one color,
	 * Saturday another, and other days the default.
	 */
	private void set_date(){
		Calendar now = Calendar.getInstance();
		
		// Only year, month and day are set; the time-of-day fields keep the current time.
		now.set(Calendar.YEAR,m_Year);
		now.set(Calendar.MONTH,m_Month);
		now.set(Calendar.DATE, m_Day);
		
		tdate.setText(""+m_Day);
		tday.setText(SystemDateFormat.dateString(getApplicationContext(), now, SystemDateFormat.DateformatType.EYM));
		m_Calendar_info.setText(SystemDateFormat.CalcLastWeek(now));
		
		// The holiday table is loaded once and kept in Holiday's static field; later calls reuse
		// it.
		if(Holiday._holidaydb == null){
			Holiday holiday = new Holiday(Plog.this);
			
			holiday.readholiday();
		}
		
		Holiday.holidayDB holi = Holiday.checkHoliday(m_Year, m_Month, m_Day);
		boolean isholi = false;
		// A holiday counts only with isholiday 1. With endyear 0 it counts in every year from
		// startyear on; otherwise m_Year must lie between startyear and endyear inclusive.
		if(holi != null) {
			if(holi.isholiday == 1) {
				if(holi.endyear != 0 ) {
					if(holi.endyear >= m_Year && holi.startyear <= m_Year) {
						isholi = true; 
					} 
				} else if(holi.startyear <= m_Year) {
					isholi = true;
				}
			}
		}
		
		m_Today_Calendar = Calendar.getInstance();
		if(m_DayOfWeek == 1 || isholi) {
			tdate.setTextColor(Color.parseColor("#c45e35"));
			tday.setTextColor(Color.parseColor("#c45e35"));
		}
		else if(m_DayOfWeek == 7) {
			tdate.setTextColor(Color.parseColor("#6c93d0"));
			tday.setTextColor(Color.parseColor("#6c93d0"));
		}
		else {
			tdate.setTextColor(Color.parseColor("#49423a"));
			tday.setTextColor(Color.parseColor("#49423a"));
		}
	}
	/**
	 * Position of the long-pressed note, saved before the drag so that mClick deletes that row.
	 */
	private int m_SelectedItem = 0;
	/**
	 * Builds the 800 ms long-press timer for the top layout. If the finger stays down until
	 * onFinish, it clears the flag so finger-up does nothing, and opens CalendarPopup for a
	 * result. For example, a press held 800 ms opens the popup, while releasing after 300 ms
	 * cancels the timer and lets the swipe be evaluated.
	 */
	private void init_LongClickTimer()
	{
		m_bCountDownTimer = false;
		m_Context = this;
		m_CountDownTimer_Calenda = new CountDownTimer( 800, 1 ) {
	    	public void onTick( long millisUntilFinished ) {
	    	}
	    	public void onFinish() {

	    		m_bCountDownTimer = false;

	    		Intent intent = new Intent( m_Context, CalendarPopup.class );
                intent.putExtra("YEAR", m_Year );
                intent.putExtra("MONTH", m_Month );
                intent.putExtra("DATE", m_Day );
                intent.addFlags(12);
                // The request code is the class hash; onActivityResult compares it with the same
                // expression, so the two must stay the same.
                startActivityForResult(intent, CalendarPopup.class.hashCode());
                Activity activity = (Activity)m_Context;
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	    	}
	    };
	}
	
	/**
	 * Loads the undeleted categories in the order stored under PLOGGROUPORDERBY, which is passed
	 * straight to the query as its ORDER BY. When there are none, it inserts a default category
	 * and queries again. It then fills the parallel name and GUIDKey arrays and clamps the
	 * selected index.
	 */
	private void onCreateCategory() {
		String order = "Content ASC";
		
		SharedPreferencesHelper mSpHelper = SharedPreferencesHelper.getInstance(getApplicationContext());
		order = mSpHelper.getString("PLOGGROUPORDERBY", "Content ASC");
		
		m_CategoryCursor = m_DBAdapter.selectAll("PlogGroup", "IsDelete=0", null, null, null, order);
		// The activity manages this cursor, and the second query below replaces it in the field.
		startManagingCursor(m_CategoryCursor);
		
		Log.i(TAG, "Plog  <onCreateCategory > m_CategoryCursor.getCount():" + m_CategoryCursor.getCount());
		if(m_CategoryCursor.getCount() == 0)
		{
			ContentValues defaultdata = new ContentValues();
			defaultdata.put("Content", getString(R.string.category_default));
			defaultdata.put("IsDelete", 0);
			defaultdata.put("CreateTime", SystemDateFormat.getSystemNow());
			defaultdata.put("ModifyTime", SystemDateFormat.getSystemNow());
			// The default category has a fixed GUIDKey, so every install gets the same key for it.
			defaultdata.put("GUIDKey", "EECBA2FB-2DAE-4ADD-A170-3C7DA967702A");
			
			m_DBAdapter.insert_temp("PlogGroup", null, defaultdata);
		}
		
	
		// Queried again so that a category inserted just above is in the arrays.
		m_CategoryCursor = m_DBAdapter.selectAll("PlogGroup", "IsDelete=0", null, null, null, order);
		startManagingCursor(m_CategoryCursor);
		
		m_CategoryCursor.moveToFirst();
		
		m_category_cnt = m_CategoryCursor.getCount();
		
		m_Category = new String[m_category_cnt];
		m_Category_guid = new String[m_category_cnt];
		// Reads exactly getCount rows, moving forward after each one.
		for(int i = 0; i < m_category_cnt; i++) {
			m_Category[i] = m_CategoryCursor.getString(m_CategoryCursor.getColumnIndex("Content"));
			Log.i(TAG, "Plog  <onCreateCategory > m_Category["+i+"]:" + m_Category[i]);
			m_Category_guid[i] = m_CategoryCursor.getString(m_CategoryCursor.getColumnIndex("GUIDKey"));
			Log.i(TAG, "Plog  <onCreateCategory > m_Category_guid["+i+"]:" + m_Category_guid[i]);
			m_CategoryCursor.moveToNext();
		}

		
		Log.i(TAG, "Plog  <onCreateCategory > m_IsCategoryView:" + m_IsCategoryView);
		// Categories may have been deleted elsewhere; an index past the end, such as 4 with only
		// three categories left, goes back to 0.
		if(m_IsCategoryView >= m_category_cnt)
			m_IsCategoryView = 0;

		m_TextView_Plog_Category_View.setText(m_Category[m_IsCategoryView]);
		

	}


	private 	ImageView addbutton; 
	
	ListView Plog_List;

	/** 감성노트 리스트를 출력하기 위한 어댑터 */
	private PlogListAdapter mPlogListAdapter;

	/**
	 * Page counter for filldata_total, with 30 rows per page. The full-list mode of fillData
	 * resets it to 1, and the padding checks compare against Morecnt * 30.
	 */
	private int Morecnt = 1;
	/**
	 * Per-row values read by filldata_total, onClickListItems and the per-row click handlers.
	 */
	private Plog_DB[] m_Plog_DB;
	
	private ImageView plog_categorymove;
	private ImageView totalbutton;
	private ImageView registbutton;
	private ImageView categorybutton;
	private Button m_Button_More;
	private Long[] m_RowIds;
	
	/**
	 * Four attachment slots that setFileUri refills for each note and sortFileOrder reads.
	 */
	private AttachFileInfo[] m_AttachFileInfo;
	
	/**
	 * Draws each PlogItem as a row. getCount and getItem read the list given to the constructor,
	 * and getItemId returns the position.
	 */
	class PlogListAdapter extends ArrayAdapter<PlogItem> {
    	LayoutInflater mLayoutInflater;
    	ArrayList<PlogItem> mList;
    	public int getCount() {
			return mList.size();
		}

		public PlogItem getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
    	public PlogListAdapter(Context context, int resourceId, ArrayList<PlogItem> list){
    		super(context, resourceId, list);
    		mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		mList = list;
    	}
    	public View getView(int position, View convertView, ViewGroup parent){
    		// Colors indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday and index 6
    		// Saturday, matching the colors used in set_date.
    		int[] DAYS_OF_WEEK_color = new int[] {
					Color.parseColor("#c45e35"), Color.parseColor("#49423a"),Color.parseColor("#49423a"),
					Color.parseColor("#49423a"), Color.parseColor("#49423a"), Color.parseColor("#49423a"),
					Color.parseColor("#6c93d0")};
    		
    		if(convertView == null){
    			convertView = mLayoutInflater.inflate(R.layout.plog_item, parent, false);
    		}
    		TextView ihoogi_day = (TextView)convertView.findViewById(R.id.plogItem_TextView_Day);
    		// Only the first note of each day keeps a time after fillData, so only it shows a date
    		// header. Characters 0 to 3 are the year, 4 to 5 the month and 6 to 7 the day; a
    		// stored month of 03 becomes Calendar month 2.
    		if(mList.get(position).time.length() > 0)
    		{
	    		ihoogi_day.setVisibility(View.VISIBLE);
    			Calendar make_day = Calendar.getInstance();
    			int year = Integer.parseInt(mList.get(position).time.substring(0, 4));
    			int month = Integer.parseInt(mList.get(position).time.substring(4, 6)) - 1;
    			// A stored month of 00 would give -1, so it is clamped to January.
    			if ( month < 0 )
    				month = 0;
    			int day = Integer.parseInt(mList.get(position).time.substring(6, 8));
    			
    			make_day.set(year, month, day);
	    		ihoogi_day.setText( SystemDateFormat.dateString(getApplicationContext(),make_day, SystemDateFormat.DateformatType.YMDE));
	    		ihoogi_day.setTextColor(DAYS_OF_WEEK_color[make_day.get(Calendar.DAY_OF_WEEK)-1]);
    		}
    		else
    		{
    			ihoogi_day.setVisibility(View.GONE);
    		}
    		
    		
    		TextView content = (TextView)convertView.findViewById(R.id.plogItem_TextView_Content);
    		
    		ImageView locationImage = (ImageView) convertView.findViewById(R.id.plogItem_location_image);
    		LinearLayout file_frame = (LinearLayout)convertView.findViewById(R.id.plogItem_file_frame);
    		TextView file_text = (TextView)convertView.findViewById(R.id.plogItem_file_text);
    		LinearLayout contentList = (LinearLayout)convertView.findViewById(R.id.plogItem_Linear_Content_list);
    		
    		LinearLayout file_pen_memo = (LinearLayout)convertView.findViewById(R.id.plogItem_pen_memo);
    		ImageView file_pen_memo_img = (ImageView)convertView.findViewById(R.id.plogItem_pen_memo_image);
    		
    		if(position < mList.size()) {
    			// Rows in the category named by the pen_memo string get a tinted background,
    			// darker text, and their first attachment decoded at full size from the file path.
    			// Other rows show "[category]content" and hide the pen-memo image.
    			if(mList.get(position).groupName.equals(getApplicationContext().getString(R.string.pen_memo))) {
    				contentList.setBackgroundColor(0xffe1deda);
    				
    				content.setTextColor(0xFF5D3C2A);
    				String sb = "[" + mList.get(position).groupName + "] " + mList.get(position).content;
    				content.setText(sb);
    				
    				file_pen_memo.setVisibility(View.VISIBLE);
    				BitmapFactory.Options options = new BitmapFactory.Options();
    				Uri penUri = mList.get(position).fileUri1;
    				// A null URI sets a null bitmap, which clears any image a recycled row still
    				// shows.
    				Bitmap image = penUri != null ? BitmapFactory.decodeFile(penUri.getPath(), options) : null;
    				file_pen_memo_img.setImageBitmap(image);
    				
    			} else {
    				if(mList.get(position).content.length() > 0) {
    					content.setTextColor(0xFF464646);
    					String sb = "[" + mList.get(position).groupName + "]" + mList.get(position).content;
    					content.setText(sb);    					
    				} else {
    					content.setText("");
    				}
    				
			    	// Resets the background and hides the pen-memo area, because convertView may
			    	// be a recycled pen-memo row.
			    	contentList.setBackgroundColor(0x00FFFFFF);
    				file_pen_memo.setVisibility(View.GONE);
    				
    			}
    		}
    		
    		// The attachment frame shows how many thumbnails are non-null; for example, file1 and
    		// file3 set gives "2".
    		if(mList.get(position).file1 == null && mList.get(position).file2 == null &&
    				mList.get(position).file3 == null && mList.get(position).file4 == null)	{	    			
    			file_frame.setVisibility(View.GONE);
    		}
    		else {
    			file_frame.setVisibility(View.VISIBLE);
    			int filecnt = 0;
    			
    			if(mList.get(position).file1 != null) 
    				filecnt ++;
    			if(mList.get(position).file2 != null) 
    				filecnt ++;
    			if(mList.get(position).file3 != null) 
    				filecnt ++;
    			if(mList.get(position).file4 != null) 
    				filecnt ++;
    			file_text.setText(String.valueOf(filecnt));
    		}
    		
    		// setData sets location to null when the Location column is null, so only notes with a
    		// location show the icon.
    		if(mList.get(position).location != null) {
    			locationImage.setVisibility(View.VISIBLE);
    		}
    		else {
    			locationImage.setVisibility(View.GONE);
    		}
    		
    		return convertView;
    	}
    }
	
	/**
	 * Sorts newest first: the comparator compares rhs with lhs, so a larger numeric CreateTime
	 * comes earlier, e.g. 300 before 200. Times that cannot be read as numbers count as 0.0 and
	 * sort last. Padding rows are added after this sort, so they stay at the bottom.
	 */
	private void setDataSort() {
		Comparator<PlogItem> com_asc = new Comparator<PlogItem>() {
			@Override
			public int compare(PlogItem lhs, PlogItem rhs) {
				return Double.compare(CommonUtil.StringToDouble(rhs.time, 0.0), CommonUtil.StringToDouble(lhs.time, 0.0));
			}
		};
		
		Collections.sort(mPlogItemList, com_asc);
	}
	
	/**
	 * Adds the next 30 entries of m_Plog_DB to the list, hides the more button when the last entry
	 * has been added, sets a new adapter and scrolls to the first added row.
	 */
	private void filldata_total()
	{
		// Morecnt++ gives the old value to the start and the new one to the bound. With Morecnt 1,
		// i runs from 30 to 59 and Morecnt becomes 2.
		for(int i = Morecnt++ * 30; i < Morecnt * 30; i++)
		{			
			mPlogItemList.add(new PlogItem("[" + m_Plog_DB[i].GroupName +"] " + m_Plog_DB[i].Content + m_Plog_DB[i].CreateTime
					, getThumbnail(m_Plog_DB[i].FileUri1, m_Plog_DB[i].FileMimeType1)
					, getThumbnail(m_Plog_DB[i].FileUri2, m_Plog_DB[i].FileMimeType2)
					, getThumbnail(m_Plog_DB[i].FileUri3, m_Plog_DB[i].FileMimeType3)
					, getThumbnail(m_Plog_DB[i].FileUri4, m_Plog_DB[i].FileMimeType4)
					, m_Plog_DB[i].Location));	
			
			if(i == m_Plog_DB.length -1)
			{
				m_Button_More.setVisibility(View.GONE);
				break;
			}
		}
		
		setListAdapter( mPlogListAdapter = new PlogListAdapter(this,R.layout.plog_item,mPlogItemList) );
		// With Morecnt now 2, this selects row 30, the first row just added.
		Plog_List.setSelection((Morecnt-1) * 30);
		
	}

    /**
     * Loads the undeleted PlogFile rows of one note. Files found on disk fill the slots from slot
     * 0 in cursor order; a missing file has its row marked IsDelete=1; a row with a null path or
     * name is skipped. The slots are then passed to sortFileOrder for the item at index.
     */
    private void setFileUri(String plogGuidKey, int index)
    {
    	String where = "PlogGUID='" + plogGuidKey + "' and IsDelete=0";
    	Cursor fileCursor = m_DBAdapter.selectAll("PlogFile", where, null, null, null, null);
    	int filecnt = 0;
    	int fileIndex = 0;
    	// New slots on every call, so the previous note's attachments cannot carry over.
    	m_AttachFileInfo = new AttachFileInfo[4];
		for(int i = 0; i < 4; i++) {
			m_AttachFileInfo[i] = new AttachFileInfo();
		}
    	if( null != fileCursor )
    	{
    		filecnt = fileCursor.getCount();
    		// Each kept row raises fileIndex and each dropped row lowers filecnt, so the loop runs
    		// once per cursor row. For example, with 3 rows where the second file is missing, it
    		// stops at fileIndex 2 and filecnt 2, with slots 0 and 1 filled.
    		if(filecnt != 0 && fileCursor.moveToFirst() ) {
    			// 존재하는 파일은 앞에서부터 채우고, 없는 파일은 전체 개수에서 뺀다
        		while(fileIndex < filecnt)
        		{
        			String strFilePath = fileCursor.getString(fileCursor.getColumnIndex("FilePath")) ;
    			    String strFileName = fileCursor.getString(fileCursor.getColumnIndex("FileName"));
    			    
    			    if(strFilePath != null && strFileName != null) {
    			    	File file = new File(strFilePath+strFileName);
    			    	
                        // The stored path and name are joined directly, so FilePath must already
                        // end with a separator.
                        if(file.exists() == true) {
                        	int order = fileCursor.getInt(fileCursor.getColumnIndex("FileOrder"));
                        	m_AttachFileInfo[fileIndex].File_Order = order;
                        	m_AttachFileInfo[fileIndex].File_Uri = Uri.fromFile(file);
                        	m_AttachFileInfo[fileIndex].File_MimeType = FileManager.getFileMimeType(strFileName);
                        	fileIndex++;
                        }
                        else
                        {
                        	ContentValues args = new ContentValues();
                        	String where2 = "GUIDKey='" + fileCursor.getString(fileCursor.getColumnIndex("GUIDKey")) + "'";
                    		args.put("IsDelete", 1);
                    		m_DBAdapter.update("PlogFile", args, where2, null);
                    		filecnt = filecnt - 1;
                        }
    			    }
    			    else
    			    {
    			    	filecnt = filecnt - 1;
    			    }
    			    
    			    fileCursor.moveToNext();
        		}
        		
        		sortFileOrder(index);
        	}
    		fileCursor.close();
    	}
    }
    
    /**
     * Sorts the filled slots by File_Order, ascending, with an exchange sort: orders 3, 1, 2
     * become 1, 2, 3. It then copies them into the item's fileUri1 to fileUri4 in that order.
     */
    private void sortFileOrder(int index) {
		for(int j = 0; j < 3; j++) {
			if(m_AttachFileInfo[j].File_Uri != null) {
				for(int i = j + 1; i < 4; i++ ) {
			    	if(m_AttachFileInfo[i].File_Uri != null) {
			    		if(m_AttachFileInfo[j].File_Order > m_AttachFileInfo[i].File_Order) {
			    			swapFileInfo(j, i);
			    		}
			    	}
				}
			}
		}
    	
		// j counts only filled slots, so an empty slot between filled ones does not leave a gap in
		// fileUri1 to fileUri4.
		int j = 0;
		for(int i = 0; i < 4; i++) {
			if(m_AttachFileInfo[i].File_Uri != null) {
				if(j == 0) {
					mPlogItemList.get(index).fileUri1 = m_AttachFileInfo[i].File_Uri;
					mPlogItemList.get(index).fileMimeType1 = m_AttachFileInfo[i].File_MimeType;
				}
				else if(j == 1) {
					mPlogItemList.get(index).fileUri2 = m_AttachFileInfo[i].File_Uri;
					mPlogItemList.get(index).fileMimeType2 = m_AttachFileInfo[i].File_MimeType;
				}
				else if(j == 2) {
					mPlogItemList.get(index).fileUri3 = m_AttachFileInfo[i].File_Uri;
					mPlogItemList.get(index).fileMimeType3 = m_AttachFileInfo[i].File_MimeType;
				}
				else if(j == 3) {
					mPlogItemList.get(index).fileUri4 = m_AttachFileInfo[i].File_Uri;
					mPlogItemList.get(index).fileMimeType4 = m_AttachFileInfo[i].File_MimeType;
				}
				j++;
				
			}
		}
	}

	/**
	 * Per-row values read by filldata_total, onClickListItems and the per-row long-click handler.
	 */
	private class Plog_DB
    {
		String  Location;	
		Double  Latitude;	
		Double  Longitude;	
		String  PhoneDataKey;
    	String 	Content;		
    	String  GroupName;  	
    	String 	CreateTime;		
    	Uri  	FileUri1;		
    	Uri  	FileUri2;		
    	Uri  	FileUri3;		
    	Uri  	FileUri4;		
    	String  FileMimeType1;  
    	String  FileMimeType2;  
    	String  FileMimeType3;
    	String  FileMimeType4;	
    }

	/**
	 * Rebuilds the list for one mode. It stores the mode, sets the title icon and text, queries
	 * undeleted Plog rows (CreateTime starting with the displayed day, GroupGUID equal to the
	 * selected category, or all of them), builds and sorts the items, marks date headers, pads the
	 * list and sets a new adapter.
	 */
	private void fillData(int ViewMode) 
	{
		Context c = getApplicationContext();
		WindowManager w = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
		w.getDefaultDisplay();
		
		int Midwidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels; 
		int MidDisplay = getApplicationContext().getResources().getDisplayMetrics().heightPixels;

		// 데이터베이스 관리 핸들러 생성
		DBAdapter dbAdapter = new DBAdapter(getApplicationContext());
		// The queries below run on m_DBAdapter, which must still be open whenever fillData is
		// called.
		dbAdapter.open();	
		
		m_IsTotalView = ViewMode;
		
		if(m_IsTotalView == TODAY_VIEW) { 
			m_Plog_icon_view.setImageResource(R.drawable.icon_memo_today);
			m_Plog_TextView_ListTitle.setText( getString(R.string.plogToday) );
			// getTime gives the displayed date as an eight-digit number, and LIKE with a trailing
			// % matches every CreateTime starting with those digits.
			String query = "CreateTime LIKE '" + getTime() + "%' and IsDelete=0";
	    	String orderBy = "CreateTime";
			m_Cursor = m_DBAdapter.selectAll("Plog", query, null, null, null, orderBy);
		}
		else if(m_IsTotalView == CATEGORY_VIEW) { 
			m_Plog_icon_view.setImageResource(R.drawable.icon_memo_category);
			m_Plog_TextView_ListTitle.setText( getString(R.string.plogCategory) );
			// Needs onCreateCategory to have filled m_Category_guid and clamped m_IsCategoryView,
			// or the index can be out of range.
			String query = "GroupGUID= '" + m_Category_guid[m_IsCategoryView].toString() + "' and IsDelete=0";
	    	String orderBy = "CreateTime";
			m_Cursor = m_DBAdapter.selectAll("Plog", query, null, null, null, orderBy);
			Log.i(TAG, " %%%% m_Cursor :" + m_Cursor.getCount() );
		}
		else if(m_IsTotalView == FULL_VIEW) { 
			m_Plog_icon_view.setImageResource(R.drawable.icon_memo_all);
			m_Plog_TextView_ListTitle.setText( getString(R.string.plogTotal) );
			// Paging starts again from the first page when the full list is reloaded.
			Morecnt = 1;
			String query = "IsDelete=0";
	    	String orderBy = "CreateTime";
			m_Cursor = m_DBAdapter.selectAll("Plog", query, null, null, null, orderBy);
		}
		
    	m_Cursor.moveToFirst();
    	
    	if ( m_Cursor != null )
    	{
    		plogItemCnt = m_Cursor.getCount();
    	}
    	
    	mPlogItemList = new ArrayList<PlogItem>();
    	
    	// count is the number of real notes; the padding below is sized from it.
    	int arySize = plogItemCnt;
    	int count = 0 + arySize;
    	if ( m_Cursor != null )
    		setData(m_Cursor,arySize);
    	
    	setDataSort();	
    	
    	// After the newest-first sort, the first note of each day keeps an eight-character date
    	// and the later notes of that day get "", so getView draws one header per day. For
    	// example, times for day X, day X and day Y become "X", "" and "Y". chk holds the last day
    	// seen.
    	String chk = "";
		for(int i=0; i < mPlogItemList.size(); i++) {	
			if(mPlogItemList.get(i).time.length() > 0)
			{
				Log.d("NFL","[NFL] time : " + mPlogItemList.get(i).time.substring(0, 8));
				// 동일자가 존재하지 않는 경우
				if(!mPlogItemList.get(i).time.substring(0, 8).equals(chk)) {
					// 이후 사용을 위해 날짜 부분(앞 8자리)만 남긴다
					mPlogItemList.get(i).time = mPlogItemList.get(i).time.substring(0, 8);
					// 동일자가 존재하는지 최종 체크를 위해 값 대입 
					chk = mPlogItemList.get(i).time;
				} else { // 동일자가 존재하는 경우
					chk = mPlogItemList.get(i).time.substring(0, 8);
					mPlogItemList.get(i).time = "";
				}
			}
		}
		
		// 화면을 채우기 위한 빈 리스트 항목 추가
		int skipCnt = (MidDisplay - (int)(200 * density)) / (int)(30 * density);
		
		// The number of rows that fit is (screen height - 200 dp) / 30 dp. With a height of 1280
		// px and density 2.0, that is 880 / 60 = 14. With 3 notes, 12 empty rows are added (i from
		// 3 to 14), and when the list is already longer a single empty row is added.
		if(count <=  skipCnt) {
			for(int i = count; i <= skipCnt; i++) {
				// Padding is added only while the note count is within the current page size of
				// Morecnt * 30.
				if(plogItemCnt <= Morecnt * 30)
					mPlogItemList.add(new PlogItem("", null, null, null, null, null));
			}
		} else {
			if(count <= Morecnt * 30)
				mPlogItemList.add(new PlogItem("", null, null, null, null, null) );
		}
		
		
		// A new adapter on every load, so the list goes back to its top.
		mPlogListAdapter = new PlogListAdapter(getApplicationContext(), R.layout.plog_item, mPlogItemList);
		Plog_List.setAdapter(mPlogListAdapter);
		
		if ( m_Cursor != null )
		{
			// setData has already copied every value it needs, so the cursor can be closed here.
			m_Cursor.close();
			m_Cursor = null;
		}
		
		dbAdapter.close();
	}

    /**
     * Reads aryCnt rows from the cursor. For each row it appends an item, finds the first item
     * whose id equals the row's _id, and fills that item's fields, category name, attachments,
     * thumbnails and location. Long == long unboxes, so the ids compare as numbers.
     */
    private void setData(Cursor cursor, int aryCnt) {
    	
    	int arrayposition = 0;
    	cursor.moveToFirst();
		for ( int i = 0 ; i < aryCnt ; i ++ )
    	{
    		mPlogItemList.add(new PlogItem(cursor.getLong(cursor.getColumnIndex("_id"))));
    		
      		for(int j = 0; j < mPlogItemList.size(); j++) {
    			if(mPlogItemList.get(j).id == cursor.getLong(cursor.getColumnIndex("_id"))) {
    				arrayposition = j;
    				break;
    			}
    		}
    		
    		mPlogItemList.get(arrayposition).id = cursor.getLong( cursor.getColumnIndex( "_id" ) );
    		mPlogItemList.get(arrayposition).guidKey = cursor.getString( cursor.getColumnIndex( "GUIDKey" ) );
    		mPlogItemList.get(arrayposition).content = cursor.getString( cursor.getColumnIndex( "Content" ) );
    		mPlogItemList.get(arrayposition).groupGuidKey = cursor.getString( cursor.getColumnIndex( "GroupGUID" ) );
    		mPlogItemList.get(arrayposition).time = cursor.getString( cursor.getColumnIndex( "CreateTime" ) );

    		// Gives the note the category name whose GUIDKey matches its GroupGUID; with no match,
    		// groupName stays "".
    		for(int k = 0; k < m_category_cnt; k++) {
    			if(m_Category_guid[k].equals(mPlogItemList.get(arrayposition).groupGuidKey)) {
    				mPlogItemList.get(arrayposition).groupName = m_Category[k];
    			}
    		}
    		
    		// Must run before the thumbnails below, because it fills the fileUri and fileMimeType
    		// fields they are built from.
    		setFileUri(mPlogItemList.get(arrayposition).guidKey, arrayposition);
			
     		mPlogItemList.get(arrayposition).file1 = getThumbnail(mPlogItemList.get(arrayposition).fileUri1, mPlogItemList.get(i).fileMimeType1);
			mPlogItemList.get(arrayposition).file2 = getThumbnail(mPlogItemList.get(arrayposition).fileUri2, mPlogItemList.get(i).fileMimeType2);
			mPlogItemList.get(arrayposition).file3 = getThumbnail(mPlogItemList.get(arrayposition).fileUri3, mPlogItemList.get(i).fileMimeType3);
			mPlogItemList.get(arrayposition).file4 = getThumbnail(mPlogItemList.get(arrayposition).fileUri4, mPlogItemList.get(i).fileMimeType4);
			
			// Location, latitude and longitude are set together, or all three are null when
			// Location is null.
			if(cursor.getString(cursor.getColumnIndex("Location")) != null) {
				mPlogItemList.get(arrayposition).location = cursor.getString(cursor.getColumnIndex("Location"));
				mPlogItemList.get(arrayposition).latitude = cursor.getDouble(cursor.getColumnIndex("Latitude"));
				mPlogItemList.get(arrayposition).longitude = cursor.getDouble(cursor.getColumnIndex("Longitude"));
			}
			else {
				mPlogItemList.get(arrayposition).location = null;
				mPlogItemList.get(arrayposition).latitude = null;
				mPlogItemList.get(arrayposition).longitude = null;
			}
			
			cursor.moveToNext();
    	}
    	
    }
	
    /**
     * Picks a thumbnail by MIME type: a sampled decode for types containing "image", a video frame
     * for "video", and the generic file icon for any other or missing type. A null URI gives null,
     * which the adapter treats as no attachment.
     */
    private Bitmap getThumbnail(Uri fileUri, String fileMimeType) {
    	
    	Bitmap image = null;
    	
    	if(fileUri != null) {
    		if(fileMimeType != null) {
        		if (fileMimeType.contains("image")) {
        			image = getPhoto(fileUri);        			
        		} else if (fileMimeType.contains("video")) {
	                image = getVideo(fileUri);
        		} else if (fileMimeType.contains("text")) {
        			image = BitmapFactory.decodeResource(getResources(), R.drawable.file);
                } else if (fileMimeType.contains("audio")) {
                	image = BitmapFactory.decodeResource(getResources(), R.drawable.file);
        		} else {
                	image = BitmapFactory.decodeResource(getResources(), R.drawable.file);
        		}
        	}
        	else {
        		image = BitmapFactory.decodeResource(getResources(), R.drawable.file);
        	}
    	}
    	
    	return image;
    }
    
    /**
     * Decodes the image through the content resolver at one eighth of each side, i.e. one
     * sixty-fourth of the pixels, so a 4000 x 3000 photo becomes 500 x 375. A missing file is
     * logged and gives null.
     */
    private Bitmap getPhoto(Uri fileUri) {
    	Log.i(TAG, "getPhoto fileUri:"+fileUri);
    	Bitmap image = null;
    	
    	if(fileUri != null) {
    		try {
    			BitmapFactory.Options options = new BitmapFactory.Options();
    			options.inSampleSize = 8;    			    			
    			image = BitmapFactory.decodeFileDescriptor(getContentResolver().openAssetFileDescriptor(fileUri, "r").getFileDescriptor(), null, options);
    		} catch (FileNotFoundException e) {
    			e.printStackTrace();
    		}
    	}
    	
    	return image;
    }
    
    /**
     * Gets a video frame. A URI containing "content" anywhere in its text is first looked up
     * through the content resolver for its _data file path; any other URI's path is used directly.
     * Failures are caught and give null.
     */
    private Bitmap getVideo(Uri fileUri) {
    	Bitmap image = null;
    	
    	if(fileUri != null) {
    		if(fileUri.toString().indexOf("content") > -1) {
	    		Uri uri2 = Uri.parse(fileUri.toString());
	    		Cursor ca = getContentResolver().query(uri2, null, null, null, null);
	
				if ( ca != null )
				{
		    		// The bitmap is made only when the _data column is non-null; otherwise image
		    		// stays null.
		    		ca.moveToFirst();
				    try
				    {
						if( ca.getString(ca.getColumnIndex(
						        "_data")) != null) {
						    String loca = ca.getString(ca.getColumnIndex(
						            "_data"));
						    Uri fUri = Uri.fromFile(new File(loca));
		
						    image = getVideoFrame(fUri.getPath());
						    
						    ca.close();
						}
				    }
				    catch(Exception ex)
				    {
				        Log.i(TAG,"exception e");
				        ca.close();
				    }
				}
		    			    	
	    	}
	    	else {
	    		try {
	    			image = getVideoFrame(fileUri.getPath());
	    		} catch (Exception e) {
	    		}
	    	}
    	}
    	
    	return image;
    }

    /**
     * A canceled result changes nothing. A calendar result moves the displayed date and reloads,
     * and the create and edit request codes also reload. Each reload calls the today mode and then
     * the full mode, and fillData stores the last mode it draws, so the list ends in FULL_VIEW.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if(resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		else if(resultCode == Activity.RESULT_OK && requestCode == CalendarPopup.class.hashCode()){
        	Bundle extras = intent.getExtras();
        	m_Year  = extras.getInt("YEAR");
            // MONTH from the result is reduced by one before it is stored in the zero-based
            // m_Month.
            m_Month = extras.getInt("MONTH") - 1;
            m_Day   = extras.getInt("DATE");
            m_DayOfWeek = extras.getInt("DAY_OF_WEEK");
            
            set_date();
            fillData(Plog.TODAY_VIEW);
            fillData(Plog.FULL_VIEW);
        }
		
		// Runs after the calendar block as well and matches only the two request codes below.
		switch (requestCode) {
		case ACTIVITY_CREATE:
			fillData(Plog.TODAY_VIEW);
			fillData(Plog.FULL_VIEW);
			break;
		case ACTIVITY_EDIT:
			fillData(Plog.TODAY_VIEW);
			fillData(Plog.FULL_VIEW);
		    break;
			
		default:
   			break;
		}
	}

    private static final int ACTIVITY_CREATE = 0;
    private static final int ACTIVITY_EDIT = 1;
    private static final int ACTIVITY_CREATE_BY_PRIMARY = 10;
	private static final int ACTIVITY_CREATE_BY_SCHEDULE = 11;
	private static final int ACTIVITY_CREATE_BY_PLOG = 12;
	private static final int ACTIVITY_CREATE_BY_MAJOR = 13;
	
	/**
	 * Null whenever no popup is showing; the title-text touch uses this to choose between opening
	 * and closing the menu.
	 */
	private PopupWindow mPopupWindow = null;
	/**
	 * Builds the menu popup: three fixed entries, one row per category labelled " - name", and a
	 * settings row that opens PlogCategorySetup. A touch on the popup's root view closes it. It is
	 * 168 x 332 dp and is placed lower on screen unless the full view is on.
	 */
	private void setMenuPopupWindow() {
		layout = (View) ((LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.plog_menu_popup_window, null);
		layout.setOnTouchListener(new View.OnTouchListener()
		{
		      @Override
		      public boolean onTouch(View v, MotionEvent event)
		      {
		    	 clearMenuPopupWindow();
		         return false;
		      }
		});

		mPopupWindow = new PopupWindow(layout, (int)(168 * density), (int)(332 * density), false);

		mBasicMenuListView = (ListView)layout.findViewById(R.id.plog_menu_list_basic);
		
		mBasicMenuItemList = new ArrayList<MenuList>();
		mBasicMenuItemList.add(new MenuList(1, m_Context.getString(R.string.plogToday)));
		mBasicMenuItemList.add(new MenuList(2, m_Context.getString(R.string.plogTotal_note)));
		mBasicMenuItemList.add(new MenuList(3, m_Context.getString(R.string.view_category)));
		mMenuBasicAdapter = new PlogMenuListBasicAdapter((Activity)m_Context, R.layout.plog_menu_popup_window_row, mBasicMenuItemList);
		mBasicMenuListView.setAdapter(mMenuBasicAdapter);
		
		mPlogCategoryMenu_ = (ListView)layout.findViewById(android.R.id.list);
		mCategoryItemList = new ArrayList<MenuList>();
		
		// Each category row gets its array index as its MenuList id, which PlogMenuListAdapter
		// uses to select it.
		for(int i = 0; i < m_category_cnt; i++){
			mCategoryItemList.add(new MenuList(i, " - " + m_Category[i]));
		}
		mCategoryListAdapter = new PlogMenuListAdapter((Activity)m_Context, R.layout.plog_menu_popup_window_row_02, mCategoryItemList);
		mPlogCategoryMenu_.setAdapter(mCategoryListAdapter);

		mLlPlogMenuSetting = (LinearLayout)layout.findViewById(R.id.plog_menu_list_setting);
		mLlPlogMenuSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result code PLOG_REQUEST has no case in onActivityResult; returning here
				// runs onResume, which rebuilds the category arrays.
				Intent intent = new Intent(m_Context, PlogCategorySetup.class);
	    		((Activity)m_Context).startActivityForResult(intent, PLOG_REQUEST);
	    		clearMenuPopupWindow();
			}
			
		});
		
		int MenuHeightPoint = (int) (137 * density);
		int MenuHeightPointFullView = (int) (57 * density);
		
		// In full view the top bars are hidden, so the menu sits 57 dp from the top instead of 137
		// dp.
		if(m_IsFullView)
		{
			mPopupWindow.showAtLocation(layout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 17, MenuHeightPointFullView);
		}
		else
		{
			mPopupWindow.showAtLocation(layout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 17, MenuHeightPoint);
		}
	}
	
	private final int PLOG_REQUEST = 4;
	
	/**
	 * Returns true only if a popup was showing and has now been closed.
	 */
	public boolean clearMenuPopupWindow() {
		
		if(mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
			
		    return true;
		}
		
		return false;
	}
	
	private 	View layout;	
	
	/**
	 * Number of categories found by the last onCreateCategory; setData and setMenuPopupWindow loop
	 * up to it.
	 */
	private int m_category_cnt = 0;
	
	/**
	 * Finds the header views and registers this activity for their touches, with a click listener
	 * on the more button. It then maps the PLOGVIEWMODE preference (CATEGORY, ALL, TODAY) to a
	 * mode; any other value leaves the static mode as it was.
	 */
	private void onCreateObjects(){
		RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.plog_RelativeLayout_TopLayout);	
		topLayout.setOnTouchListener(this);	
		
		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.plog_LinearLayout_Title);	
		titleLayout.setOnTouchListener(this);	
		
		m_Plog_LinearLayout_ListView = (LinearLayout) findViewById(R.id.plog_LinearLayout_ListView);	
		
		m_LinearLayout_Registbutton = (LinearLayout) findViewById(R.id.plog_LinearLayout_Regist);
		m_LinearLayout_Registbutton.setOnTouchListener(this);
		registbutton = (ImageView) findViewById(R.id.plog_ImageButton_Regist);	
		
		m_LinearLayout_Categorybutton = (LinearLayout) findViewById(R.id.plog_LinearLayout_Calendar);
		m_LinearLayout_Categorybutton.setOnTouchListener(this);
		categorybutton = (ImageView) findViewById(R.id.plog_ImageButton_Calendar);	
		
		m_LinearLayout_Totalbutton = (LinearLayout) findViewById(R.id.plog_LinearLayout_MainMenu); 
		m_LinearLayout_Totalbutton.setOnTouchListener(this);
		totalbutton = (ImageView)findViewById(R.id.plog_ImageButton_MainMenu);	
		
		m_Plog_icon_view = (ImageView) findViewById(R.id.plog_icon_view);	
		m_Plog_TextView_ListTitle = (TextView) findViewById(R.id.plog_TextView_ListTitle);
		m_Plog_TextView_ListTitle.setOnTouchListener(this);
		m_TextView_PlogView = (TextView) findViewById(R.id.plog_TextView_ListTitle_SelectView);	
		
		m_TextView_Plog_Category_View = (TextView)findViewById(R.id.plog_TextView_Category_List_Title_Select_View);
		m_TextView_Plog_Category_View.setOnTouchListener(this);
		
		m_Button_More = (Button) findViewById(R.id.plog_Button_More);	
		m_Button_More.setOnClickListener(this);
		
		SharedPreferencesHelper mSpHelper = SharedPreferencesHelper.getInstance(getApplicationContext());
		String viewmode = mSpHelper.getString("PLOGVIEWMODE", "TODAY");
    	
		if(viewmode.equals("CATEGORY")) {
			m_IsTotalView = CATEGORY_VIEW;			
		} else if(viewmode.equals("ALL")) {
			m_IsTotalView = FULL_VIEW;			
		} else if(viewmode.equals("TODAY")) {
			m_IsTotalView = TODAY_VIEW;			
		}
	}
	
    /**
     * Handles clicks by view id. The bottom buttons open other screens and finish, the category
     * arrows cycle the category, the mode arrows cycle the mode, and the more button loads the
     * next page.
     */
    public void onClick(View view) {

        switch(view.getId()) {
        case R.id.plog_Button_Bottom_Primarytask_Icon:
			Intent primarytaskIntent = new Intent(getApplicationContext(), PrimaryTask.class);
			primarytaskIntent.putExtra("YEAR", m_Year );
            primarytaskIntent.putExtra("MONTH", m_Month );
            primarytaskIntent.putExtra("DAY", m_Day );
			primarytaskIntent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
			startActivity(primarytaskIntent);
			finish();
			break;
        case R.id.plog_Button_Bottom_Schedule_Icon:
			Intent scheduleIntent = new Intent(getApplicationContext(), Schedule.class);
			scheduleIntent.putExtra("YEAR", m_Year );
            scheduleIntent.putExtra("MONTH", m_Month );
            scheduleIntent.putExtra("DAY", m_Day );
			scheduleIntent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
			startActivity(scheduleIntent);
			finish();
			break;
        case R.id.plog_Button_Bottom_Majortask_Icon:
			Intent majortaskIntent = new Intent(getApplicationContext(), MajorTask.class);
			startActivity(majortaskIntent);
			finish();
			break;
        
        case R.id.plog_Button_More:
        	filldata_total();
        	break;
         
        case R.id.plog_ImageView_Category_List_Title_LeftArrow:
        {        	
        	// With one category there is nothing to cycle. Otherwise the index wraps: with 3
        	// categories, going left from 0 gives 2.
        	int category_val = m_CategoryCursor.getCount();
        	if(category_val == 1){
            	break;
            }
            else{
            	m_IsCategoryView--;
         
            	if(m_IsCategoryView < 0)
            		m_IsCategoryView = category_val - 1;                		                		
            }
            m_TextView_Plog_Category_View.setText(m_Category[m_IsCategoryView]);
            fillData(Plog.CATEGORY_VIEW);
        	break;
        }
        
		case R.id.plog_ImageView_Category_List_Title_RightArrow:
        {
            int category_val = m_CategoryCursor.getCount();
            if(category_val == 1) { 
            	break;
            }
            else{
            	m_IsCategoryView++;
            	
            	if(m_IsCategoryView >= category_val) 
            		m_IsCategoryView = 0;
            	
            }
            m_TextView_Plog_Category_View.setText(m_Category[m_IsCategoryView]);
            fillData(Plog.CATEGORY_VIEW);
            break;
        }
        
		case R.id.plog_LinearLayout_Calendar:
			Intent CalendarIntent = new Intent( getApplicationContext(), CalendarPopup.class );
			startActivityForResult(CalendarIntent, CalendarPopup.class.hashCode());
			break;
    	case R.id.plog_LinearLayout_Regist:
    	    Intent regIntent = new Intent( getApplicationContext(), PlogRegistration.class );
    	    startActivityForResult(regIntent, ACTIVITY_CREATE);
    	    break;
		case R.id.plog_LinearLayout_MainMenu:
		    finish();
			break;
        	
        case R.id.plog_ImageView_ListTitle_LeftArrow:{
        	// The mode is lowered before the check. From 0 it becomes -1, falls into the last
        	// branch and draws the full list, and fillData then stores 2, so the wrap below finds
        	// nothing to fix.
        	m_IsTotalView--;	
        	Log.i(TAG, " %%%%plog_ImageView_ListTitle_LeftArrow m_IsTotalView :" + m_IsTotalView + "--");
        	if(m_IsTotalView == TODAY_VIEW){
        		m_TextView_PlogView.setText(R.string.view_today);
        		fillData(Plog.TODAY_VIEW);
        	}
        	else if(m_IsTotalView == CATEGORY_VIEW){
        		m_TextView_PlogView.setText(R.string.plogCategory);
        		fillData(Plog.CATEGORY_VIEW);
        	}
        	else{
        		m_TextView_PlogView.setText(R.string.view_total);
        		fillData(Plog.FULL_VIEW);                		                		
        	}
        
        	if(m_IsTotalView < 0)
        		m_IsTotalView = 2;                		
            	break;
            }
            
        case R.id.plog_ImageView_ListTitle_RightArrow:{
        	// From 2 it becomes 3, falls into the last branch and draws today's list, and fillData
        	// then stores 0.
        	m_IsTotalView++;	
        	Log.i(TAG, " %%%%plog_ImageView_ListTitle_RightArrow m_IsTotalView :" + m_IsTotalView + "++");
        	if(m_IsTotalView == CATEGORY_VIEW){
        		m_TextView_PlogView.setText(R.string.plogCategory);
        		fillData(Plog.CATEGORY_VIEW);
        	}
        	else if(m_IsTotalView == FULL_VIEW){
        		m_TextView_PlogView.setText(R.string.view_total);
        		fillData(Plog.FULL_VIEW);                		                		
        	}
        	else{
        		m_TextView_PlogView.setText(R.string.view_today);
        		fillData(Plog.TODAY_VIEW);
        	}
        
        	if(m_IsTotalView > 2)
        		m_IsTotalView = 0;                		
            	break;
            }            
        default:
        	break;
        }
    }

    /**
     * Moves the displayed date to today or one day back or forward, carrying over month and year
     * ends. It updates the weekday from 1 to 7 with wraparound, then redraws the header and the
     * list in the current mode.
     */
    private void updateToday(int operation){
    	
    	int month = 0;
    	
    	int year = m_Year;
    	// February's length is worked out from the year before the step; only December and January
    	// steps change the year, so February's value is always right for the month used.
    	getFebDays(year);
    	
    	switch(operation){
            // Today
            case m_Today:
            	m_Calendar.setTimeInMillis( System.currentTimeMillis() );
                m_Year = m_Calendar.get( Calendar.YEAR );
                m_Month = m_Calendar.get( Calendar.MONTH );
                m_Day = m_Calendar.get( Calendar.DAY_OF_MONTH );
                m_DayOfWeek = m_Calendar.get( Calendar.DAY_OF_WEEK );                    
                break;
            	
            // 전체 일수 > 오늘 날짜 = 다음달(달 변경, 일 : 1)  
            case m_NextDay:
                month = m_Month;
                // On the last day of a month the date goes to the 1st of the next month; day 31 of
                // month 11 becomes day 1 of month 0 in the next year. Otherwise only the day goes
                // up.
                if(m_Day == m_DaysOfMonth[month]){
                	if(m_Month == Calendar.DECEMBER){
                    	m_Month = Calendar.JANUARY;
                        m_Year++;
                   	}else{
                        m_Month++;
                    }
                    m_Day = 1;
                }else{
                	m_Day++;
                }
                
                if(m_DayOfWeek == 7){
                	m_DayOfWeek = 1;
                }else{
                	m_DayOfWeek++;
                }
                break; 
                
            // 오늘 날짜 > 1 : 일 변경 
            case m_PreviousDay:
                // On the 1st the date goes to the last day of the previous month; the 1st of month
                // 2 in a leap year becomes the 29th of month 1, and the 1st of January becomes
                // December 31 of the year before.
                if(m_Day == 1){
                    if(m_Month == Calendar.JANUARY){
                    	m_Month = Calendar.DECEMBER;
                        m_Year--;
                   	}else{
                        m_Month--;
                    }
                    m_Day = m_DaysOfMonth[m_Month];                        
                }else{
                	m_Day--;
                }   
                
                if(m_DayOfWeek == 1){
                	m_DayOfWeek = 7;
                }else{
                	m_DayOfWeek--;
                }
                break; 
                
            default:
            	break;    
    	}
    	set_date();
    	
		if(Plog.m_IsTotalView == TODAY_VIEW)
			fillData(Plog.TODAY_VIEW);
		else if(Plog.m_IsTotalView == CATEGORY_VIEW)
			fillData(Plog.CATEGORY_VIEW);
		else
			fillData(Plog.FULL_VIEW);
            	
    }

	/**
	 * Closes the database and returns to Main with VIEW 1 and the date this activity was started
	 * with, not the date navigated to; missing extras are sent as 0.
	 */
	public void onBackPressed() {
		if(m_DBAdapter != null) {
			m_DBAdapter.close();
    		m_DBAdapter = null;
		}
		
		Intent nextIntent = new Intent(getApplicationContext(), Main.class);
		Intent prevIntent = getIntent();
		nextIntent.putExtra("VIEW", 1);
		nextIntent.putExtra("YEAR", prevIntent.getIntExtra("YEAR", 0));
		nextIntent.putExtra("MONTH", prevIntent.getIntExtra("MONTH", 0));
		nextIntent.putExtra("DAY", prevIntent.getIntExtra("DAY", 0));
		startActivity(nextIntent);
		finish();
		super.onBackPressed();
	}

	/**
	 * Gregorian rule: a year divisible by 4 has 29 days in February unless it is divisible by 100
	 * but not by 400. So 1900 gets 28 and 2000 gets 29.
	 */
	private void getFebDays(int year){
		
		m_DaysOfMonth[Calendar.FEBRUARY] = 28;
        if(year % 4 == 0){
       	 	if(year % 100 == 0 && year % 400 != 0){
       	 		return;
            }else{
            	m_DaysOfMonth[Calendar.FEBRUARY] = 29;
            }
       	}
	}

	private int getTime(){
		// Joins the year, month + 1 and day through Main.pad and parses the result as an int.
		// Month + 1 is needed because m_Month is zero-based.
		return Integer.parseInt(m_Year + Main.pad(m_Month + 1) + Main.pad(m_Day));
	}

	private CountDownTimer m_CountDownTimer_Calenda;
	
    /**
     * Marker moved under the finger during a note drag and hidden on finger-up.
     */
    private TextView m_ImageView_FingerTrace;
	
	/**
	 * ThumbnailUtils returns null when it cannot make a frame, and getThumbnail passes that null
	 * on.
	 */
	private Bitmap getVideoFrame(String uri) {
	    return ThumbnailUtils.createVideoThumbnail(uri, MediaStore.Video.Thumbnails.MINI_KIND);
	}

	/**
	 * Dispatches touches by view id. It handles category swipes and arrows, mode swipes and full
	 * view on the title bar, day steps and the calendar long press on the top layout, the popup
	 * toggle on the title text, and press highlight plus the action on finger-up for the buttons.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent m) 
	{	
	    switch(v.getId()) {
	    	// Touches on the week text are consumed and do nothing.
	    	case R.id.calendar_info:
			break;
	    	
	    	// Clears the bottom highlight and returns false, so the scroll view still scrolls.
	    	case R.id.plog_HorizontalScrollView_BottomIconMenu:
	    		changeImageAsUnFocused( v.getId() );
	    		return false;
	    	case R.id.plog_LinearLayout_Category_LeftArrow:
	    		
	    	case R.id.plog_LinearLayout_Category_RightArrow:
        
	    	case R.id.plog_TextView_Category_List_Title_Select_View:
	    	{
	    		// The three ids share this handler. With one category it does nothing.
	    		int category_val = m_CategoryCursor.getCount();
	            if( category_val == 1 )
	            	break;

	    		if( m.getAction() == android.view.MotionEvent.ACTION_DOWN ) 
	    		{
	            	m_XAtDown = m.getX();
					m_YAtDown = m.getY();
	    		} 
	    		else if( m.getAction() == android.view.MotionEvent.ACTION_UP ) 
	    		{
	            	m_XAtUp = m.getX();
					m_YAtUp = m.getY();
	            
					// A leftward drag or the right arrow moves to the next category, wrapping to
					// 0. Otherwise a rightward drag or the left arrow moves back, wrapping to the
					// last. A tap without movement on the title text matches neither branch and
					// changes nothing.
					if ( m_XAtUp < m_XAtDown || v.getId() == R.id.plog_LinearLayout_Category_RightArrow )
					{
						m_IsCategoryView++;
		            	
		            	if(m_IsCategoryView >= category_val) 
		            		m_IsCategoryView = 0;
		            	
		            	m_TextView_Plog_Category_View.setText(m_Category[m_IsCategoryView]);
						fillData(Plog.CATEGORY_VIEW);
	            	} 
					else if ( m_XAtUp > m_XAtDown || v.getId() == R.id.plog_LinearLayout_Category_LeftArrow )
					{
						m_IsCategoryView--;
						
						if(m_IsCategoryView < 0)
							m_IsCategoryView = category_val - 1;
						
						m_TextView_Plog_Category_View.setText(m_Category[m_IsCategoryView]);
						fillData(Plog.CATEGORY_VIEW);
	            	}
	            }
	            break; 		
	    	}
	    	
	        case R.id.plog_LinearLayout_Title:
	        	final RelativeLayout plog_categorylayout = (RelativeLayout) findViewById(R.id.plog_RelativeLayout_TopLayout);	
	            
	        	// Vertical swipes are tested first. Up by more than 50 px hides the top, main and
	        	// bottom bars and turns full view on; down by more than 50 px shows them again.
	        	// For example, down at y 300 and up at y 200 is 100, which enters full view.
	        	// Otherwise any horizontal movement, however small, cycles the mode.
	        	if(m.getAction() == android.view.MotionEvent.ACTION_DOWN)
	            {
	            	m_XAtDown = m.getX();
					m_YAtDown = m.getY();
	            }
	            else if(m.getAction() == android.view.MotionEvent.ACTION_UP) 
	            {
	            	m_XAtUp = m.getX();
					m_YAtUp = m.getY();
	            
					if ( (m_YAtDown - m_YAtUp) > 50 )
					{
						plog_categorylayout.setVisibility(View.GONE);
						
						m_MainLayout.setVisibility(View.GONE);
						
						m_HorizontalScrollView.setVisibility(View.GONE);
						
						m_IsFullView = true;
					}
					else if ( (m_YAtUp - m_YAtDown) > 50 )
					{
						plog_categorylayout.setVisibility(View.VISIBLE);
						
						m_MainLayout.setVisibility(View.VISIBLE);
						
						m_HorizontalScrollView.setVisibility(View.VISIBLE);
						
						m_IsFullView = false;
					}
					else if ( m_XAtUp < m_XAtDown )
					{
						// A leftward swipe lowers the mode, wrapping from 0 to 2, before drawing.
						m_IsTotalView--;	
			        	Log.i(TAG, " %%%%plog_LinearLayout_ListTitle_RightArrow m_IsTotalView :" + m_IsTotalView + "--");
			        	if ( m_IsTotalView < 0 )
			        		m_IsTotalView = 2;
			        	
			        	if ( m_IsTotalView == TODAY_VIEW )
			        	{
			        		m_TextView_PlogView.setText(R.string.view_today);
			        		fillData(Plog.TODAY_VIEW);
			        	}
			        	else if ( m_IsTotalView == CATEGORY_VIEW )
			        	{
			        		m_TextView_PlogView.setText(R.string.plogCategory);
			        		fillData(Plog.CATEGORY_VIEW);
			        	}
			        	else
			        	{
			        		m_TextView_PlogView.setText(R.string.view_total);
			        		fillData(Plog.FULL_VIEW);                		                		
			        	}            
	            	}
		            else if ( m_XAtUp > m_XAtDown )
		            {
		            	// A rightward swipe raises the mode, wrapping from 2 to 0, before drawing.
		            	m_IsTotalView++;	
			        	Log.i(TAG, " %%%%plog_LinearLayout_ListTitle_LeftArrow m_IsTotalView :" + m_IsTotalView + "++");
			        	if(m_IsTotalView > 2)
			        		m_IsTotalView = 0;                
			        	
			        	if(m_IsTotalView == TODAY_VIEW){
			        		m_TextView_PlogView.setText(R.string.view_today);
			        		fillData(Plog.TODAY_VIEW);
			        	}
			        	else  if(m_IsTotalView == CATEGORY_VIEW){
			        		m_TextView_PlogView.setText(R.string.plogCategory);
			        		fillData(Plog.CATEGORY_VIEW);
			        	}
			        	else{
			        		m_TextView_PlogView.setText(R.string.view_total);
			        		fillData(Plog.FULL_VIEW);                		                		
			        	}            	
		            }
	            }

	            break;
	            
	        case R.id.plog_RelativeLayout_TopLayout:
	            
	            if(m.getAction() == android.view.MotionEvent.ACTION_DOWN) 
	            {
	            	m_XAtDown = m.getX();
					// The calendar timer starts on every press; if it fires before the finger
					// lifts, the popup opens and finger-up is ignored.
					m_CountDownTimer_Calenda.start(); 
					m_bCountDownTimer = true;
	            } 
	            else if(m.getAction() == android.view.MotionEvent.ACTION_UP) 
	            {
	            	m_XAtUp = m.getX();
	            
					// False here means the timer has already fired and opened the calendar, so no
					// day step follows.
					if(m_bCountDownTimer == false ) 
					{	                	
						break;
	                }
					else if(m_bCountDownTimer == true)
					{
						m_CountDownTimer_Calenda.cancel();
						m_bCountDownTimer = false;
					}
	                      
	                // Compares the horizontal movement. Down at 200 and up at 150 is 50 to the
	                // left, so the next day. Up at 250 is 50 to the right, so the previous day. Up
	                // at 205 or 190 moves less than 10 to the right, so today. Up at 220 moves 20
	                // to the right, so the date does not change.
	                if(m_XAtDown - m_XAtUp > 30) 
	                {
	                	updateToday(m_NextDay);
	                } 
	                else if (m_XAtUp - m_XAtDown > 30) 
	                {
	                	updateToday(m_PreviousDay);
	                }
	                else if(m_XAtUp - m_XAtDown < 10)
	                {
	                	updateToday(m_Today);	
	                }
	                
	                // The list is rebuilt once more here in the current mode, after updateToday
	                // has already drawn it.
	                if(m_IsTotalView == TODAY_VIEW) 
				    	fillData(Plog.TODAY_VIEW);
		            else if(m_IsTotalView == CATEGORY_VIEW)
		            	fillData(Plog.CATEGORY_VIEW);
		            else
			    		fillData(Plog.FULL_VIEW);
	            }                     
	            break;
	        case R.id.plog_TextView_ListTitle:
	        	if(m.getAction() == android.view.MotionEvent.ACTION_DOWN)
	            {
	            	m_XAtDown = m.getX();
					m_YAtDown = m.getY();
	            }
	        	else if(m.getAction() == android.view.MotionEvent.ACTION_UP)
	            {
	        		// Finger-up on the title text opens the menu if none is showing and closes it
	        		// otherwise.
	        		if ( null == mPopupWindow )
	        		{
		        		setMenuPopupWindow();
	        		}
	        		else
	        		{
	        			clearMenuPopupWindow();
	        		}
	            }
	              
	            break;
	        	
	        default: 	
	        	// Press highlights the touched control; finger-up restores it and runs that
	        	// control's action.
	        	if(m.getAction() == android.view.MotionEvent.ACTION_DOWN)			
	    			changeImageAsFocused(v.getId());
	    		else if(m.getAction() == android.view.MotionEvent.ACTION_UP)
	    		{
	    			changeImageAsUnFocused(v.getId());
	    			switch(v.getId()){
	    			case R.id.plog_Button_Bottom_Primarytask_Icon:
	    				Intent primarytaskIntent = new Intent(getApplicationContext(), PrimaryTask.class);
	    				primarytaskIntent.putExtra("YEAR", m_Year);
	    				primarytaskIntent.putExtra("MONTH", m_Month);
	    				primarytaskIntent.putExtra("DAY", m_Day);
	    				primarytaskIntent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
	    				// CLEAR_TOP closes any activities above an existing instance of the target
	    				// in the task before showing it; this activity then finishes.
	    				primarytaskIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    				startActivity(primarytaskIntent);
	    				finish();
	    				break;
	    			case R.id.plog_Button_Bottom_Schedule_Icon:
	    				Intent scheduleIntent = new Intent(getApplicationContext(), Schedule.class);
	    				scheduleIntent.putExtra("YEAR", m_Year );
	    				scheduleIntent.putExtra("MONTH", m_Month );
	    				scheduleIntent.putExtra("DAY", m_Day );
	    				scheduleIntent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
	    				scheduleIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    				startActivity(scheduleIntent);
	    				finish();
	    				break;
	    			case R.id.plog_Button_Bottom_Majortask_Icon:
	    				Intent majortaskIntent = new Intent(getApplicationContext(), MajorTask.class);
	    				majortaskIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    				startActivity(majortaskIntent);
	    				finish();
	    				break;
	    			case R.id.plog_ImageView_Bottom_Delete_Icon:
	    				// Uses the count of the last load, so with no notes in the current mode or
	    				// category the deletion screen is not opened, even if other notes exist.
	    				if(plogItemCnt == 0)
	    				{
	    					Toast.makeText(getApplicationContext(), getString(R.string.nothing_delete_plog), Toast.LENGTH_SHORT).show();
	    				}
	    				else
	    				{
	    					Intent deleteIntent = new Intent(getApplicationContext(), PlogDeletion.class);
	    					deleteIntent.putExtra("YEAR", m_Year);
	    					deleteIntent.putExtra("MONTH", m_Month);
	    					deleteIntent.putExtra("DAY", m_Day);
	    					startActivity(deleteIntent);
	    				}
	    				break;
	    			case R.id.plog_Button_Bottom_Sms_Email_Icon:
	    				// Sharing is done by dragging a note onto this button, so tapping it only
	    				// shows a hint.
	    				Toast.makeText(getApplicationContext(), getString(R.string.plog_Drag_Share), Toast.LENGTH_SHORT).show();
	    				break;

	    			case R.id.plog_LinearLayout_Regist:
	    				Intent regIntent = new Intent( getApplicationContext(), PlogRegistration.class );
	    				regIntent.putExtra("YEAR", m_Year);
	    				regIntent.putExtra("MONTH", m_Month);
	    				regIntent.putExtra("DAY", m_Day);
	    				regIntent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
	    				regIntent.putExtra("CATEGORY", m_IsCategoryView);
	    				regIntent.addFlags(0);
	    				// The result code ACTIVITY_CREATE makes onActivityResult reload the list
	    				// when the registration screen returns a result that is not canceled.
	    				startActivityForResult(regIntent, ACTIVITY_CREATE);
	    				break;
	    			case R.id.plog_LinearLayout_MainMenu:      			 
	                    // The database is closed before leaving for Main; onDestroy skips its own
	                    // close because the field is now null.
	                    if(m_DBAdapter != null) {
	                		m_DBAdapter.close();
	                		m_DBAdapter = null;
	            		}
	                    
	                    Intent mainIntent = new Intent(getApplicationContext(), Main.class);
	                    mainIntent.putExtra("VIEW", 1);
	                    mainIntent.putExtra("YEAR", m_Year);
	                    mainIntent.putExtra("MONTH", m_Month);
	                    mainIntent.putExtra("DAY", m_Day);
	            	    startActivity(mainIntent);
	            	    finish();
	                    
	    				break;
	    				
	    			case R.id.plog_LinearLayout_Calendar:
	    				Intent ginseoIntent = new Intent( getApplicationContext(), ScheduleMonthly.class );
	    				ginseoIntent.putExtra("YEAR", m_Year);
	    				ginseoIntent.putExtra("MONTH", m_Month);
	    				ginseoIntent.putExtra("DAY", m_Day);
	    				ginseoIntent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
	    				startActivity(ginseoIntent);
	    				finish();
	    				break;
	    			
	    			case R.id.plog_ImageView_CategoryMove:
	    				Intent categorymoveIntent = new Intent( getApplicationContext(), PlogCategoryMove.class );
	    				
	    				startActivity(categorymoveIntent);
	    				break;
	    				
	                case R.id.plog_Imagebutton_Category_List_Add:
	                	Intent plogCategoryIntent = new Intent( getApplicationContext(), PlogCategorySetup.class );
	    				
	    				startActivity(plogCategoryIntent);
        				
	    				break;   
	    			default:
	    			}
	    			
	    		}
	    		
	    		break;	
	    }
	    

	    // Returning true consumes the touch, so these views' own click handling does not run; that
	    // is why their actions are started here.
	    return true;
	}

	/**
	 * True after an upward swipe on the title bar hides the top and bottom bars. While it is true,
	 * drags are not started and the popup is placed higher.
	 */
	private boolean m_IsFullView = false;

	/**
	 * Gives the touched bottom button, or the touched header button and its image, the pressed
	 * color.
	 */
	private void changeImageAsFocused(int buttonID){
		switch(buttonID){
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
		case R.id.plog_LinearLayout_Calendar: 
			categorybutton.setBackgroundColor(Color.parseColor("#e1deda"));
			m_LinearLayout_Categorybutton.setBackgroundColor(Color.parseColor("#e1deda"));
			break;
		case R.id.plog_LinearLayout_MainMenu: 
			totalbutton.setBackgroundColor(Color.parseColor("#e1deda"));
			m_LinearLayout_Totalbutton.setBackgroundColor(Color.parseColor("#e1deda"));
			break;
		case R.id.plog_LinearLayout_Regist:
			registbutton.setBackgroundColor(Color.parseColor("#e1deda"));
			m_LinearLayout_Registbutton.setBackgroundColor(Color.parseColor("#e1deda"));
			break;
		default:
		}
	}

	/**
	 * Sets all five bottom buttons back to the normal color, then the given header button and its
	 * image.
	 */
	private void changeImageAsUnFocused(int buttonID){
		plog_bottom_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
		plog_bottom_schedule_button.setBackgroundColor(Color.parseColor("#62503b"));
		plog_bottom_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
		plog_bottom_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
		plog_bottom_delete_button.setBackgroundColor(Color.parseColor("#62503b"));		
		
		switch(buttonID){
		case R.id.plog_LinearLayout_Calendar: 
			categorybutton.setBackgroundColor(Color.parseColor("#f2f0ec"));
			m_LinearLayout_Categorybutton.setBackgroundColor(Color.parseColor("#f2f0ec"));
			break;
		case R.id.plog_LinearLayout_MainMenu: 
			totalbutton.setBackgroundColor(Color.parseColor("#f2f0ec"));
			m_LinearLayout_Totalbutton.setBackgroundColor(Color.parseColor("#f2f0ec"));
			break;
		case R.id.plog_LinearLayout_Regist:
			registbutton.setBackgroundColor(Color.parseColor("#f2f0ec"));
			m_LinearLayout_Registbutton.setBackgroundColor(Color.parseColor("#f2f0ec"));
			break;
		default:
		}
	}
	
	/**
	 * Dialog handler for delete. Only the positive button (value -1) acts: it marks the note
	 * deleted with a new ModifyTime, reloads the current mode, shows a toast and removes its
	 * attachments. The id and GUIDKey are read first because fillData replaces mPlogItemList.
	 */
	DialogInterface.OnClickListener mClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

			Long plogId = mPlogItemList.get(m_SelectedItem).id;
			String plogGuid = mPlogItemList.get(m_SelectedItem).guidKey;
			
			if (which == -1) {
								
				ContentValues args = new ContentValues();
				args.put( "ModifyTime", SystemDateFormat.getSystemNow() );
				args.put( "IsDelete", 1 );
				// The update matches both _id and GUIDKey, so it changes only a row that has both
				// values.
				String where = "_id=" + Long.toString(plogId)
				+ " and GUIDKey='" + plogGuid + "'";
				m_DBAdapter.update( "Plog", args, where, null);
				
				Log.i(TAG, " %%%% m_IsTotalView :" + m_IsTotalView);
				
				if(m_IsTotalView == TODAY_VIEW)
					fillData(Plog.TODAY_VIEW);
					else 
						if(m_IsTotalView == CATEGORY_VIEW)
							fillData(Plog.CATEGORY_VIEW);
						else
							fillData(Plog.FULL_VIEW);
				
				Toast.makeText(getApplicationContext(), getString(R.string.ToastDeleteMessage), Toast.LENGTH_LONG).show();
				
				// Uses the GUIDKey read before the reload, which the new list may no longer hold
				// at m_SelectedItem.
				delete_attach_file(plogGuid);
			}
		}
		
	};

	/**
	 * Click handler keyed by the position stored in the view's tag. It returns early when
	 * m_Plog_DB has an entry at that position, and otherwise passes the position to
	 * onClickListItems.
	 */
	private View.OnClickListener m_Onclicked_PlogListItem = new View.OnClickListener() {
		public void onClick(View v) {
			int position = Integer.parseInt(v.getTag().toString());
			Log.i(TAG + ":" + new Throwable().getStackTrace()[0].getLineNumber() + "(onClick)", "SJI: :");
			if(m_Plog_DB.length != 0 && m_Plog_DB.length > position) {
				v.getId();
				return;
			}
			onClickListItems(position);
		}
	};

	/**
	 * Long-press handler keyed by the view tag, reading m_Plog_DB and m_RowIds. Its offsets are
	 * raw pixels, not scaled by density, and on drop it maps x to actions in fixed 80 px bands:
	 * under 80 primary task, under 160 schedule, under 240 major task, under 320 share, under 400
	 * delete.
	 */
	private View.OnLongClickListener m_OnLongclicked_PlogListItem = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			final int position = Integer.parseInt(v.getTag().toString());
			final PlogItem p = mPlogItemList.get(position);
			
			if(p.content.length() <= 0) {
				return true;
			}
			
			m_SelectedItem = position;
			
			final String Subject = m_Plog_DB[position].Content;
			
			// The offset is 170 px, or 210 px in full-list mode, and the drop zone starts where y
			// plus the offset passes screen height minus 70 px.
			int extraHeight = m_IsTotalView == FULL_VIEW ? 40 : 0;
			int MidDisplay = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
			final int valueInPixels = extraHeight + 170;
			final int ChoiceDisplay = MidDisplay - 70;
			
			// A row-level listener that hides the marker and detaches the list listener on
			// finger-up; it returns false so the row still gets the event.
			v.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent m) {
					if(m.getAction() == android.view.MotionEvent.ACTION_UP) {
						m_ImageView_FingerTrace.setVisibility(View.GONE);
						Plog_List.setFocusableInTouchMode(false);
						Plog_List.setOnTouchListener(null);
					}
					return false;
				}
			});
			
			if(m_IsFullView) {
				return true;
			}
			
			Plog_List.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent m)
				{
					AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams)m_ImageView_FingerTrace.getLayoutParams();	
					float xAtTouch = m.getX();
			        float yAtTouch = m.getY();
			    	
			    	m_ImageView_FingerTrace.setVisibility(View.VISIBLE);
			        
			        if(m.getAction() == android.view.MotionEvent.ACTION_MOVE)
			        {				    
			        	layoutParams.x = ((int) xAtTouch) - 45;
			        	if(m_IsTotalView == FULL_VIEW)
			        		layoutParams.y = ((int) yAtTouch) + 35 + 40;
			        	else 
			        		layoutParams.y = ((int) yAtTouch) + 35;
						
			        	m_ImageView_FingerTrace.setLayoutParams(layoutParams);
			        	
			        	// 놓음 액션이 되는 위치로 이동하였음을 인지하고 타이머에 타이트를 준다.
			            if( (valueInPixels + yAtTouch) > ChoiceDisplay )
			            {
			            	// Same edge timer rule as the density-scaled drag, with 40 px and 250
			            	// px as the edges.
			            	if( xAtTouch < 40 )
			            	{
			            		m_CountDownTimer = new CountDownTimer( m_MillisInFuture, m_CountDownInterval ) {
			                    	public void onTick( long millisUntilFinished ) {
			                    		
			                    	}
			                    	public void onFinish() {
			                    		 m_CountDownTimer.start();
			                    	}
			                    }.start();
			            	}
			            	else if(xAtTouch > 250)
			            	{
			            		m_CountDownTimer = new CountDownTimer( m_MillisInFuture, m_CountDownInterval ) {
			                    	public void onTick( long millisUntilFinished ) {
			                    		
			                    	}
			                    	public void onFinish() {
			                    		 m_CountDownTimer.start();
			                    	}
			                    }.start();
			            	}
			            	else
			            	{
				            	if ( null != m_CountDownTimer )
				            		m_CountDownTimer.cancel();
			            	}
			            	
			            }
			            else
			            {
			            	if ( null != m_CountDownTimer )
			            		m_CountDownTimer.cancel();
			            }
			            
			            return true;
			        }
			        else if( (m.getAction() == android.view.MotionEvent.ACTION_UP ))
			        {			 
			        	m_ImageView_FingerTrace.setVisibility(View.GONE);
			        	Plog_List.setFocusableInTouchMode(false);
		    			Plog_List.setOnTouchListener(null);
			        	
			        	if(p.content.length() <= 0) {
							Toast.makeText(getApplicationContext(), R.string.WarningBlankList, Toast.LENGTH_SHORT).show();
							return true;
						}
			        	
			        	if ( null != m_CountDownTimer )
		            		m_CountDownTimer.cancel();
			        
			        	if( (valueInPixels + yAtTouch) > ChoiceDisplay )
			            {
			            	// The bands are checked in order, so an x of 100 falls in the schedule
			            	// band; x at 400 or beyond does nothing.
			            	if( xAtTouch < 80 )
			            	{
			            		Intent intent = new Intent( Plog.this.getApplicationContext(), PrimaryTaskRegistration.class );
			            		intent.putExtra("YEAR", m_Year);
			            		intent.putExtra("MONTH", m_Month);
			            		intent.putExtra("DAY", m_Day);
			        	    	intent.putExtra( "DAY_OF_WEEK", m_DayOfWeek );
			        	    	intent.putExtra("CONTENT", Subject);
			                    intent.putExtra("POSITION",  m_RowIds[position] );
			            		intent.addFlags(12);
			        	    	Plog.this.startActivity( intent );				   
			        	    	Plog.this.finish();
			            	}
			            	else if( xAtTouch < 160 )
			            	{		            		
			            		Intent intent = new Intent( Plog.this.getApplicationContext(), ScheduleRegistration.class );
			            		intent.putExtra("YEAR", m_Year);
			            		intent.putExtra("MONTH", m_Month);
			            		intent.putExtra("DAY", m_Day);
			        	    	intent.putExtra( "TIME", m_Calendar.get( Calendar.HOUR ) );
			        	    	intent.putExtra( "AM", m_Calendar.get( Calendar.AM_PM ) );
			        	    	intent.putExtra( "DAY_OF_WEEK", m_DayOfWeek );
			        	    	intent.putExtra("CONTENT", Subject);
			                    intent.putExtra("POSITION",  m_RowIds[position] );
			            		intent.addFlags(12);
			            		
			        	    	Plog.this.startActivity( intent );
			        	    	Plog.this.finish();
			            	}
			            	else if( xAtTouch < 240 )
			            	{		            		
			            		Intent intent = new Intent( Plog.this.getApplicationContext(), MajorTaskRegistration.class );
			        	    	intent.putExtra("CONTENT", Subject);
			                    intent.putExtra("POSITION",  m_RowIds[position] );
			            		intent.addFlags(12);
			        	    	Plog.this.startActivity( intent );
			        	    	Plog.this.finish();
			            	}
			            	else if( xAtTouch < 320 )
			            	{
			            		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			            		shareIntent.setType("text/plain");
			            		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
			            		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, Subject);
			            		try{
			            			startActivity(Intent.createChooser(shareIntent, "Send"));
			            		}catch(ActivityNotFoundException e){
			            			Toast.makeText(Plog.this.getApplicationContext(),"There are no email clients installed.", Toast.LENGTH_SHORT).show();
			            		}
			            	}
			            	else if( xAtTouch < 400 )
			            	{
			            			if(p.content.length() > 0) {
			            				new AlertDialog.Builder(Plog.this)
			            				.setIcon(R.drawable.alert_dialog_icon)
			            				.setTitle(getString(R.string.delete))
			            				.setMessage(getString(R.string.SelectDeleteQuestion) + Subject)

			            				.setPositiveButton(R.string.AnswerYes, mClick)
			            				// if the no is chosen, mClick is called.
			            				.setNegativeButton(R.string.AnswerNo, mClick)
			            				.show();
			            			} else { 
			            				Toast.makeText(Plog.this.getApplicationContext(), R.string.WarningBlankList, Toast.LENGTH_SHORT).show();
									}
			            	}
			            }
			        	
			        }
			        return true;
				}
				
			});
			
			return true;
		}
	};

	/**
	 * For each undeleted PlogFile row of the note it deletes the file from disk if it exists, then
	 * marks the row deleted with a new ModifyTime. A row with a null path or name is still marked.
	 */
	public void delete_attach_file(String m_PhoneDataKey){
		Cursor a_file_cursor = null;
		int AttachFileCnt = 0;
		
		Log.i(TAG, "delete_attach_file m_PhoneDataKey:"+m_PhoneDataKey);
			
		String where = "PlogGUID='" + m_PhoneDataKey + "' and IsDelete=0";
		a_file_cursor = m_DBAdapter.selectAll("PlogFile", where, null, null, null, null);
		
		if( null != a_file_cursor )
		{
			AttachFileCnt = a_file_cursor.getCount();
			
			Log.i(TAG, "delete_attach_file AttachFileCnt:" + AttachFileCnt);
			
			if(AttachFileCnt != 0 && a_file_cursor.moveToFirst() ) 
			{
				// Loops getCount times, moving forward one row after each.
				for( int i = 0; i < AttachFileCnt; i++ ) 
				{
					String strFilePath = a_file_cursor.getString(a_file_cursor.getColumnIndex("FilePath")) ;
				    String strFileName = a_file_cursor.getString(a_file_cursor.getColumnIndex("FileName")) ;
				    String strFileGuid = a_file_cursor.getString(a_file_cursor.getColumnIndex("GUIDKey")) ;
				    
				    if( strFilePath != null && strFileName != null ) 
				    {
				    	File file = new File(strFilePath+strFileName);
				    	
				    	if( file.exists() == true ) 
				    		file.delete();
				    }
				    ContentValues args = new ContentValues();
				    String where2 = "GUIDKey='" + strFileGuid + "'";

					args.put("ModifyTime", SystemDateFormat.getSystemNow());
					args.put("IsDelete", 1);

					m_DBAdapter.update("PlogFile", args, where2, null);
				    a_file_cursor.moveToNext();
	       		}

	    	}
	    	a_file_cursor.close();
		}		
	}

	/**
	 * One attachment slot: MIME type, file URI and the FileOrder value used for sorting. Copy
	 * overwrites all three fields from another slot.
	 */
	private class AttachFileInfo
	{
		String File_MimeType;	
		Uri    File_Uri;
		int    File_Order;
		
		private void Copy(AttachFileInfo fInfo) {
			this.File_MimeType = fInfo.File_MimeType;
			this.File_Uri = fInfo.File_Uri;
			this.File_Order = fInfo.File_Order;			
		}			
	}
	
	/**
	 * Swaps two slots by copying their fields through a temporary slot; the array keeps the same
	 * objects and only their contents change.
	 */
	private void swapFileInfo(int i, int j) {
		AttachFileInfo tmp_FileInfo = new AttachFileInfo();
		tmp_FileInfo.Copy(m_AttachFileInfo[i]);
		m_AttachFileInfo[i].Copy(m_AttachFileInfo[j]);
		m_AttachFileInfo[j].Copy(tmp_FileInfo);
	}

	/**
	 * Same rule as the list's item click, but it takes the row id from m_RowIds and the GUIDKey
	 * and category name from m_Plog_DB.
	 */
	private void onClickListItems(int position) {
		
		PlogItem p = mPlogItemList.get(position);
		
		Intent i = new Intent(getApplicationContext(), PlogRegistration.class);
	
		Log.i(TAG + ":" + new Throwable().getStackTrace()[0].getLineNumber() + "(onClickListItems)",
				"SJI: p.getContent().length():"+p.content.length() );
		if(p.content.length() > 0){
			Long _id = m_RowIds[position];
			String guidKey = m_Plog_DB[position].PhoneDataKey;
			
			i.putExtra("_id", _id);
			i.putExtra("GUIDKey", guidKey);
			
			int category_num = 0;
			// With no matching name the index ends at m_Category.length and is sent as it is.
			for(;category_num < m_Category.length;category_num++){
				if(m_Category[category_num].equals( m_Plog_DB[position].GroupName )){
					break;
				}
			}
			
			Log.i(TAG,"2222 index:"+category_num);
			i.putExtra("CATEGORY", category_num);
			i.addFlags(1);
		}else{
			i.putExtra("YEAR", m_Year);
			i.putExtra("MONTH",m_Month);
			i.putExtra("DAY",m_Day);
	        i.putExtra( "DAY_OF_WEEK",m_DayOfWeek );
	        i.putExtra("CATEGORY", m_IsCategoryView);
	        i.addFlags(0);
		}
		startActivity(i);
	}
	
	/**
	 * One popup menu row: a numeric id and its label. Fixed entries use ids 1 to 3, and category
	 * entries use their index in m_Category.
	 */
	class MenuList{
    	private int id = 0;
    	private String msg = null;
    	
    	MenuList(int id, String msg){
    		this.id = id;
    		this.msg = msg;
    	}
    	
    	public int getId(){
    		return this.id;
    	}
    	public void setId(int id){
    		this.id = id;
    	}
    	public String getMsg(){
    		return this.msg;
    	}
    	public void setMsg(String msg){
    		this.msg = msg;
    	}
    }
}
