/*
 * Runs the screen for writing or editing one plog entry: its text, a category, a date, up to four
 * attached files and an optional reverse-geocoded location. onCreate reads the mode from the
 * launching intent's flags, loads an existing Plog row and its PlogFile rows when editing, and
 * wires the views to the single onTouch handler. That handler opens dialogs, steps the date or
 * saves. Attachments live in a fixed array of four AttachFileInfo slots: pickers fill the first
 * empty slot, deletions compact the array and queue stored files in m_DeleteFileInfo, and confirm
 * writes the Plog and PlogFile tables. Saved state is restored in two steps, restoreEditState
 * inside onCreate and onRestoreInstanceState afterwards, and onResume then rebuilds the thumbnails
 * and location text.
 */
package com.weltelor.fpactivity21demo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelor.fpactivity21demo.manager.db.DBAdapter;
import com.weltelor.fpactivity21demo.utils.SharedPreferencesHelper;
import com.weltelor.fpactivity21demo.utils.SystemDateFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The activity is its own OnTouchListener, so one onTouch method serves the date arrows, date
 * swipe, category button, attach slots, map button and the confirm, cancel and delete buttons;
 * most of them act on ACTION_UP.
 */
public class PlogRegistration extends BaseActivity implements View.OnTouchListener {
	/**
	 * Kept as a field so that anonymous listeners and helpers can pass the activity to Toast and
	 * SharedPreferencesHelper without naming the outer class.
	 */
	private final Context m_Context = this;
    /**
     * Static, so it outlives a single activity instance. onCreate and onRestoreInstanceState set it
     * from the saved "PAUSE" value, onResume clears it, and onCreate reads intent extras only while it is
     * false.
     */
    private static boolean   m_Pause = false; //앱 처음 시작시에 PAUSE값을 저장하고 필요시에 PAUSE 값을 가져온다.
    /**
     * Holds the launching intent's flags value, read as a mode: ACTIVITY_CREATE (0), ACTIVITY_EDIT
     * (1) or one of ACTIVITY_CREATE_BY_* (10 to 13). Because it is static it survives into the
     * next instance until onCreate overwrites it.
     */
    private static int       m_EditFlag = 0;//1 = ACTIVITY_EDIT
    private DBAdapter	     m_DBAdapter;
    /**
     * These static flags record which screen launched this one. Back, cancel and confirm read them
     * to choose the screen to return to, and each of those paths resets all four to false.
     */
    private static boolean	 m_IsActivityCreatedByPrimaryTask = false;
    private static boolean   m_IsActivityCreatedBySchedule = false;
    private static boolean   m_IsActivityCreatedByPlog = false;
    private static boolean   m_IsActivityCreatedByMajorTask = false;
    /**
     * Copied from the POSITION and PHONEDATAKEY extras in the launched-by-another-screen branch;
     * after confirm in major-task mode they select the MainTask row to mark deleted.
     */
    private static String    m_MajorDBPhoneDataKey;
    private static Long      m_MajorDBPosition;
    /**
     * Compared against intent.getFlags(), so these codes must stay distinct from ACTIVITY_CREATE
     * and ACTIVITY_EDIT below.
     */
    private static final int ACTIVITY_CREATE_BY_PRIMARY = 10;
    private static final int ACTIVITY_CREATE_BY_SCHEDULE = 11;
    private static final int ACTIVITY_CREATE_BY_PLOG = 12;
    private static final int ACTIVITY_CREATE_BY_MAJOR = 13;
    private static final int ACTIVITY_CREATE = 0;
	private static final int ACTIVITY_EDIT = 1;
	/**
	 * The slot arrays here and in onCreate are sized with a literal 4, so any change to this count
	 * has to be matched there.
	 */
	public  static final int ATTACH_FILE_MAX_CNT = 4;
	public String m_notExcutableFile = null;
	/**
	 * Per slot: m_imgview shows the thumbnail, btnAttachFile is the touch area and imageAttachFile
	 * shows the add or delete icon chosen by setButtonImage.
	 */
	private ImageView [] m_imgview = new ImageView [4];
	private LinearLayout [] btnAttachFile = new LinearLayout[4];
	private ImageView [] imageAttachFile = new ImageView [4];
	private Button m_TextViewCategory;
	private EditText m_EditTextContent; //Main Content
		
	private ScrollView m_scrollview;
	private Button m_imageView_delete; //text view 밑에 수정, 삭제 버튼 이미지
	private Button m_imageView_confirm;//text view 밑에 수정, 삭제 버튼 이미지
	private Button m_imageView_cancle;//text view 밑에 수정, 삭제 버튼 이미지
	
	/**
	 * Request codes for startActivityForResult; onActivityResult handles TAKE_CAMERA on its own
	 * and passes every other code to saveFile_FromUri.
	 */
	private static final int PHOTO_OPEN = 0; //장치내의 photo를 open 
    private static final int VIDEO_OPEN = 1; //장치내의 video를 open 
    private static final int TAKE_CAMERA = 2; //카메라를 open
    private static final int TAKE_VIDEO = 3; //비디오를 open
    private static final int FILE_OPEN = 4; //장치내의 File을 open 
    
    /**
     * Scratch fields reused by the save helpers; they hold only the most recent pick and carry no
     * meaning between calls.
     */
    private Uri        m_FileUri = null; 
    private  File      m_File;
    private String     m_File_Path;
    
    /**
     * Four attachment slots. A slot counts as occupied when File_Uri is non-null, and the delete
     * handlers shift later slots forward so occupied slots stay at the front.
     */
    private AttachFileInfo[] m_AttachFileInfo = null;//GET FILE INFO
    private ImageView m_PlogRegistration_ImageView_delete;
    /**
     * Holds slots removed by the user that already had a PlogFile row; savePlogFile_DB deletes
     * their files and marks the rows IsDelete=1 when the entry is confirmed.
     */
    private ArrayList<AttachFileInfo> m_DeleteFileInfo;//0- PhoneDataKey 1-File URI 
    /**
     * Ends with a slash so file names are appended directly; it is both the camera output folder
     * and the copy target for picked files.
     */
    public static String AttachFileSavePath =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/fp_Plog_Images/";
    /**
     * Null means there is no stored row yet; in plain create or edit mode, confirm updates when
     * this is set and inserts otherwise.
     */
    private Long m_RowId; //row uniq key
	/**
	 * GUIDKey of the Plog row; attachment rows point to it through their PlogGUID column.
	 */
	private String m_PhoneDataKey;
	private Cursor m_Cursor;
	private Cursor m_CategoryCursor;
	
	private String m_Content; //Main Content
	/**
	 * m_Month is zero-based as in Calendar: updateToday hands it straight to Calendar.set and
	 * getTaskDate adds 1 when building CreateTime.
	 */
	private int    m_Year; //저장할 일의 년
    private int    m_Month; //저장할 일의 월
    private int    m_Day;   //저장할 일의 일
    /**
     * Kept in the range 1 to 7; updateToday wraps 1 back to 7 and 7 forward to 1.
     */
    private int    m_DayOfWeek; //저장할 일의 요일
	
    /**
     * X positions of the finger at down and up on the date text; their difference decides a swipe
     * in onTouch.
     */
    private float m_XAtDown;
	private float m_XAtUp;
	
	private Button btnMap;
    /**
     * A value of 0 in either coordinate counts as no location: confirm then writes null Latitude,
     * Longitude and Location, and the map tap does nothing.
     */
    private double m_Latitude;
    private double m_Longitude;
    /**
     * Text saved in the Plog Location column and shown by CreateLocation; it is null when no
     * location is attached.
     */
    private String m_LocationInfo = null;
    /**
     * MediaStore row made before the camera starts. It is static and also saved in instance state
     * so that onActivityResult can still reach it when the result arrives in a recreated activity.
     */
    private static Uri photoUri;
    
	/**
	 * Selectors for updateToday. m_Today matches no case there, so it only redraws the date;
	 * m_TaskDay converts a one-based month to a zero-based one.
	 */
	private final int m_Today = 0;
	private final int m_PreviousDay = 1;
	private final int m_NextDay = 2;
	private final int m_TaskDay = 3;
	private String[] DAYS_OF_WEEK = null;
	/**
	 * February's 0 is a placeholder; getFebDays sets it to 28 or 29 at the start of every
	 * updateToday call.
	 */
	private final  int[] m_DaysOfMonth = { 31, 0, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	private TextView m_myLocationText;
	private String[] m_Mediaselect = null;
	/**
	 * Every dialog id here goes through the same onCreateDialog switch, so the values must stay
	 * distinct: 0 to 3 delete a slot, 4 deletes the location, 5 to 8 pick a file, 9 picks a
	 * category and 10 fetches the location.
	 */
	private static final int CATEGORY_SELECT_DIALOG = 9;
	private String[] m_Category;
	private String[] m_Category_guid;
	/**
	 * Index into m_Category and m_Category_guid. It must stay below the category count, because
	 * onCreateCategory and confirm index both arrays with it.
	 */
	private int m_IsCategoryView = 0;
	private int m_category_cnt = 0;
	private static final int MYLOCATION_NOTIFICATION_DIALOG = 10;
	private static final int MYLOCATION_DELETE_DIALOG = 4;
	private static final int FILE_DELETE_DIALOG_1 = 0; //첨부 파일1 delete 후 확집
	private static final int FILE_DELETE_DIALOG_2 = 1; //첨부 파일2 delete 후 확집 
	private static final int FILE_DELETE_DIALOG_3 = 2; //첨부 파일3 delete 후 확집 
	private static final int FILE_DELETE_DIALOG_4 = 3; //첨부 파일4 delete 후 확집 
	private static final int FILE_SELECT_DIALOG_1 = 5;
	private static final int FILE_SELECT_DIALOG_2 = 6;
	private static final int FILE_SELECT_DIALOG_3 = 7;
	private static final int FILE_SELECT_DIALOG_4 = 8;
	
	
    /** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plog_registration);               
        // Loaded before any dialog can open, because the picker and media dialogs use these arrays
        // as their item lists.
        DAYS_OF_WEEK = getResources().getStringArray(R.array.DaysOfWeek);
        m_Mediaselect = getResources().getStringArray(R.array.plog_Mediaselect);
        m_notExcutableFile = getString(R.string.notExcutableFile);
        Log.e("FP", "onCreate ");
        //sd card 에 Image를 저정하기 위한 폴더 생성 
        File file = new File(Environment.getExternalStorageDirectory() + "/fp_Plog_Images/");
        // Creates the folder that camera output and copied attachments go into; mkdir makes only
        // the last path element.
        if(file.exists() == false)
        	file.mkdir();

        // Opened here and closed in onDestroy; every query in the activity assumes it is open.
        m_DBAdapter = new DBAdapter(this);
        m_DBAdapter.open();

        m_RowId = null;
        m_PhoneDataKey = null;
        
        
        Bundle bundle_PL_Regist = getIntent().getExtras();
        Intent intent = getIntent();
        // The caller encodes the mode in the intent's flags value rather than in an extra.
        m_EditFlag = intent.getFlags();
        
        
        
        // Both collections must exist before onCreateObjects, setFileUri and restoreEditState run,
        // since those fill them.
        m_DeleteFileInfo = new ArrayList<AttachFileInfo>();
        m_DeleteFileInfo.clear();
        // Each slot gets its own object for the life of the activity; later code moves data
        // between slots with Copy, so these four objects are never replaced.
        m_AttachFileInfo = new AttachFileInfo[4];
		
		
		for( int i = 0; i < 4; ++i )
		{
			m_AttachFileInfo[i]= new AttachFileInfo();
		}
		mDrawableAdd = getResources().getDrawable(R.drawable.create_note_file_add);

        mDrawableDelete = getResources().getDrawable(R.drawable.create_note_file_delete);
        
        mDrawableAdd.setBounds(0, 0, mDrawableAdd.getIntrinsicWidth(), mDrawableAdd.getIntrinsicHeight());
        // Both drawables are given the add icon's intrinsic size, so they occupy the same box.
        mDrawableDelete.setBounds(0, 0, mDrawableAdd.getIntrinsicWidth(), mDrawableAdd.getIntrinsicHeight());
        
        // Must run before the branches below, which set text on m_EditTextContent and visibility
        // on the location delete icon that it looks up.
        onCreateObjects();
        // A saved PAUSE value of true makes the next check skip the intent, so a recreated screen
        // keeps the user's edits instead of reloading the extras.
        if(savedInstanceState != null)
        	m_Pause = savedInstanceState.getBoolean("PAUSE");
        if(bundle_PL_Regist != null && m_Pause == false)//앱 처음 시작시에만 아래를 실행함 (슬립에서 깨어날때 Intent는 동작하지 않음)
        {
        	// Plain create: the date and category index come from the extras, with fixed fallback
        	// values when an extra is missing.
        	if(m_EditFlag == ACTIVITY_CREATE)
        	{
            intent = getIntent();
        	m_Year = intent.getIntExtra("YEAR", 2010);
            m_Month = intent.getIntExtra("MONTH", 7);
            m_Day = intent.getIntExtra("DAY", 13);
            m_DayOfWeek = intent.getIntExtra("HANDAY", 3);
            m_IsCategoryView = intent.getIntExtra("CATEGORY", 0);
    		updateToday(m_Today);
            }
            else if(m_EditFlag == ACTIVITY_CREATE_BY_PRIMARY || m_EditFlag == ACTIVITY_CREATE_BY_SCHEDULE || m_EditFlag == ACTIVITY_CREATE_BY_PLOG || m_EditFlag == ACTIVITY_CREATE_BY_MAJOR)
        {
        	// Opened from another screen with prefilled text: the date, content and source row
        	// keys are copied, the keys also into the static m_Major* fields. Confirm still
        	// inserts a new Plog row in this mode.
        	intent = getIntent();
       
        	m_Year = intent.getIntExtra("YEAR", 2010);
            m_Month = intent.getIntExtra("MONTH", 7);
            m_Day = intent.getIntExtra("DAY", 13);
            m_DayOfWeek = intent.getIntExtra("HANDAY", 3);
            
            m_Content = intent.getStringExtra("CONTENT");
            m_EditTextContent.setText(m_Content);
            // POSITION falls back to 999 when the extra is absent.
            m_RowId = m_MajorDBPosition = intent.getLongExtra("POSITION",999);
            m_PhoneDataKey = m_MajorDBPhoneDataKey = intent.getStringExtra("PHONEDATAKEY");
            
            updateToday(m_Today);
            if(m_EditFlag == ACTIVITY_CREATE_BY_PRIMARY)
        		m_IsActivityCreatedByPrimaryTask = true;
            else if(m_EditFlag == ACTIVITY_CREATE_BY_SCHEDULE)
            	m_IsActivityCreatedBySchedule = true;
            else if(m_EditFlag == ACTIVITY_CREATE_BY_PLOG)
            	m_IsActivityCreatedByPlog = true;
            else if(m_EditFlag == ACTIVITY_CREATE_BY_MAJOR)
            	m_IsActivityCreatedByMajorTask = true;
        }
        else//m_RowId값을 해당 값으로 변경하여 Content에 해당 텍스트 내용 보여주고 Task 시간에 해당 시간 보여줌
        {
        	// Edit mode: the row is identified by both "_id" and "GUIDKey" from the extras, and
        	// the query below matches on both.
        	m_RowId = bundle_PL_Regist.getLong("_id");
        	m_PhoneDataKey = bundle_PL_Regist.getString("GUIDKey");
        	m_IsCategoryView = intent.getIntExtra("CATEGORY", 0);
        	Log.e("FP", "$$$$### m_IsCategoryView:" + m_IsCategoryView);
        	
              
        	m_Cursor = m_DBAdapter.selectAll("Plog", "_id=" + m_RowId + " and GUIDKey=?", new String[] { String.valueOf(m_PhoneDataKey) }, null,null,null);
        	m_Cursor.moveToFirst();
            // CreateTime is numeric, and its first eight digits are the year, the one-based month
            // and the day, which the substrings below slice out. updateToday(m_TaskDay) then
            // subtracts 1 from the month to match Calendar.
            Long TaskDay =  m_Cursor.getLong(m_Cursor.getColumnIndex("CreateTime"));
   
        	StringBuilder TaskDate2 = new StringBuilder().append(TaskDay);
        	
        	m_Year = Integer.parseInt(TaskDate2.substring(0,4));
        	m_Month = Integer.parseInt(TaskDate2.substring(4,6));
        	m_Day= Integer.parseInt(TaskDate2.substring(6,8));
        	updateToday(m_TaskDay);
        	m_EditTextContent.setText(m_Cursor.getString(m_Cursor.getColumnIndex("Content")));
        	// Loads the row's attachments into the slots and sorts them by FileOrder.
        	setFileUri();
        	// The location delete icon is shown only when the stored row has location text.
        	if(m_Cursor.getString(m_Cursor.getColumnIndex("Location")) != null)
        	{
        		m_LocationInfo = m_Cursor.getString(m_Cursor.getColumnIndex("Location"));
        		m_PlogRegistration_ImageView_delete.setVisibility(View.VISIBLE);
        	}
        	else
        	{
                m_LocationInfo = null;
                m_PlogRegistration_ImageView_delete.setVisibility(View.GONE);
        	}
        	m_Latitude = m_Cursor.getDouble(m_Cursor.getColumnIndex("Latitude"));
    	    m_Longitude = m_Cursor.getDouble(m_Cursor.getColumnIndex("Longitude"));
    	    
        	m_Cursor.close();
        	m_Cursor = null;
        	}
      }
      // Runs after the intent and database branches so that saved values win over them; the slot
      // Uris themselves come later, in onRestoreInstanceState.
      if(savedInstanceState != null)
      	restoreEditState(savedInstanceState);
      // Needs the slots and m_IsCategoryView to be final, because it picks the icons and the
      // category label from them.
      setButtonImage();
      onCreateCategory();
      
      btnAttachFile[0].setOnTouchListener(this);
      btnAttachFile[1].setOnTouchListener(this);
      btnAttachFile[2].setOnTouchListener(this);
      btnAttachFile[3].setOnTouchListener(this);
      
      // Tapping a thumbnail opens the attachment with ACTION_VIEW and its stored MIME type. A null
      // MIME type shows a toast, and an empty slot does nothing. The next three listeners do the
      // same for slots 1, 2 and 3.
      findViewById(R.id.plogRegistration_ImageView_First).setOnClickListener(new View.OnClickListener() {
      	public void onClick(View v)
      	{
    		Uri uri = m_AttachFileInfo[0].File_Uri;
			if(uri != null)
			{
				if(m_AttachFileInfo[0].File_MimeType == null)
				{
					Toast.makeText(PlogRegistration.this, m_notExcutableFile, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Intent intent=new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri,m_AttachFileInfo[0].File_MimeType );
					startActivity(intent);
				}
			}
      	}
      }
      );

      findViewById(R.id.plogRegistration_ImageView_Second).setOnClickListener(new View.OnClickListener() {
      	public void onClick(View v)
      	{
    		Uri uri = m_AttachFileInfo[1].File_Uri;
			if(uri != null)
			{
				if(m_AttachFileInfo[1].File_MimeType == null)
				{
					Toast.makeText(PlogRegistration.this, m_notExcutableFile, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Intent intent=new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri,m_AttachFileInfo[1].File_MimeType );
					startActivity(intent);
				}
			}
      	}
      }
      );
      findViewById(R.id.plogRegistration_ImageView_Third).setOnClickListener(new View.OnClickListener() {
      	public void onClick(View v)
      	{
    		Uri uri = m_AttachFileInfo[2].File_Uri;
			if(uri != null)
			{
				if(m_AttachFileInfo[2].File_MimeType == null)
				{
					Toast.makeText(PlogRegistration.this, m_notExcutableFile, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Intent intent=new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri,m_AttachFileInfo[2].File_MimeType );
					startActivity(intent);
				}
			}
      	}
      }
      );
      
      findViewById(R.id.plogRegistration_ImageView_Fourth).setOnClickListener(new View.OnClickListener() {
      	public void onClick(View v)
      	{
    		Uri	uri = m_AttachFileInfo[3].File_Uri;
			if(uri != null)
			{
				if(m_AttachFileInfo[3].File_MimeType == null)
				{
					Toast.makeText(PlogRegistration.this, m_notExcutableFile, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Intent intent=new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, m_AttachFileInfo[3].File_MimeType);
					startActivity(intent);
				}
			}
      	}
      }
      );
      // Opens a geo: Uri at zoom level 16 only when both coordinates are non-zero; otherwise the
      // tap only logs.
      findViewById(R.id.PlogRegistration_TextView_myLocationText).setOnClickListener(new View.OnClickListener() {		
    		public void onClick(View v)
    		{
    			if(m_Latitude != 0.0 && m_Longitude != 0.0)
    			{
    				
    				Uri _geouri = Uri.parse(String.format("geo:%f,%f?z=16", m_Latitude, m_Longitude));
    		        final Intent _geomap = new Intent(android.content.Intent.ACTION_VIEW, _geouri);
    		        startActivity(_geomap);
    			}
    			Log.i("JHP", String.format("geo:%f,%f", m_Latitude, m_Longitude));
    	}	
      });
      // The map button goes through onTouch, which opens MYLOCATION_NOTIFICATION_DIALOG on
      // release.
      btnMap.setOnTouchListener(this);
    }

	
	/**
	 * Location changes go to updateWithNewLocation; a disabled provider passes null, which shows
	 * the error text and records the not-found address string.
	 */
	private final LocationListener locationListener = new LocationListener() {
	     public void onLocationChanged(Location location) {
	           updateWithNewLocation(location);
	     }
	     public void onProviderDisabled(String provider){
	           updateWithNewLocation(null);
	     }
	     public void onProviderEnabled(String provider){ }
	     public void onStatusChanged(String provider, int status,
	     Bundle extras){ }
	 };
	 
	/**
	 * Clearing m_Pause lets a later fresh launch read its intent again. Thumbnails and location
	 * text are rebuilt here because onRestoreInstanceState, which restores the slot Uris, runs
	 * before onResume.
	 */
	@Override
	protected void onResume() {
		Log.e("FP", "onResume ");
        super.onResume();
        m_Pause = false;
        CreateThumbnails();
        CreateLocation(); // current location
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
      	if(keyCode == 4) //Hard Key BACK
        {
      		if(m_IsActivityCreatedByPrimaryTask || m_IsActivityCreatedBySchedule || m_IsActivityCreatedByPlog || m_IsActivityCreatedByMajorTask)
      		{
      			Intent intent;
      			if(m_IsActivityCreatedByPrimaryTask)
      			{
      				intent = new Intent(this, PrimaryTask.class);
      				intent.putExtra("YEAR", m_Year);
      				intent.putExtra("MONTH", m_Month);
      				intent.putExtra("DAY", m_Day);
      				intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
      			}
      			else if(m_IsActivityCreatedBySchedule)
      			{
      				intent = new Intent(this, Schedule.class);
      				intent.putExtra("YEAR", m_Year);
      				intent.putExtra("MONTH", m_Month);
      				intent.putExtra("DAY", m_Day);
      				intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
      			}
      			else if(m_IsActivityCreatedByMajorTask){
      				intent = new Intent(this, MajorTask.class);
      			}   				
      			else
      				intent = new Intent(this, Main.class);				
      			m_IsActivityCreatedByPrimaryTask = false;
      			m_IsActivityCreatedBySchedule = false;
      			m_IsActivityCreatedByPlog = false;
      			m_IsActivityCreatedByMajorTask = false;
      			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      			startActivity(intent);
      		}	
        }
      	return super.onKeyDown(keyCode, event);
    }
	
    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("FP", "onActivityResult requestCode:" + requestCode + " resultCode :" + resultCode);
        
        if(resultCode == RESULT_OK)
        {
    	  if(requestCode == TAKE_CAMERA)
    	  {
    		  savePhotoFile_FromUri(photoUri);
    	  }
    	  else
    		  saveFile_FromUri(data, requestCode);  
        }
        else
        {//이미지 선택이 취소되었을때 지울 임시파일이 있으면 삭제 한다.
    	  if(requestCode == TAKE_CAMERA)
    	  {
    		  getContentResolver().delete(photoUri, null, null);
    	  }
        }
        for(int j = 0;j<4;j++)
	    {
	    	   Log.e("FP", " ####### onActivityResult m_AttachFileInfo["+j+"].File_Uri:" + m_AttachFileInfo[j].File_Uri);
	    	   Log.e("FP", "#######  m_AttachFileInfo["+j+"].File_Uri:" + m_AttachFileInfo[j].File_Order);
	    }
    }
  
    @Override
    protected Dialog onCreateDialog(int id)
    {
    	Dialog dlg = null; 
    	final String[] m_Select = getResources().getStringArray(R.array.plog_Attachselect);
    	
    	switch (id)
      	{	
      		// One confirm dialog per slot, each with its own listener; every listener receives
      		// both buttons and acts only on BUTTON_POSITIVE.
      		case FILE_DELETE_DIALOG_1: //첨부 파일 1 삭제시 확인
      			dlg = new AlertDialog.Builder(this)
      				.setIcon(R.drawable.alert_dialog_icon)
      				.setTitle(getString(R.string.plog_file_delete))
      				.setMessage(getString(R.string.PlogFileDeleteQuestion))
      				.setPositiveButton(getString(R.string.confirm), m_OnDlgClickListener)
      				.setNegativeButton(getString(R.string.cancel), m_OnDlgClickListener)
      				.create();
      			break;
      			
    		case FILE_DELETE_DIALOG_2: //첨부 파일 2 삭제시 확인
    			dlg = new AlertDialog.Builder(this)
      				.setIcon(R.drawable.alert_dialog_icon)
      				.setTitle(getString(R.string.plog_file_delete))
      				.setMessage(getString(R.string.PlogFileDeleteQuestion))
      				.setPositiveButton(getString(R.string.confirm), m_OnDlgClickListener_1)
      				.setNegativeButton(getString(R.string.cancel), m_OnDlgClickListener_1)
      				.create();
      			break;
      			
    		case FILE_DELETE_DIALOG_3: //첨부 파일 3 삭제시 확인
    			dlg = new AlertDialog.Builder(this)
      				.setIcon(R.drawable.alert_dialog_icon)
      				.setTitle(getString(R.string.plog_file_delete))
      				.setMessage(getString(R.string.PlogFileDeleteQuestion))
      				.setPositiveButton(getString(R.string.confirm), m_OnDlgClickListener_2)
      				.setNegativeButton(getString(R.string.cancel), m_OnDlgClickListener_2)
      				.create();
    			break;
      			
    		case FILE_DELETE_DIALOG_4://첨부 파일 4 삭제시 확인
    			dlg = new AlertDialog.Builder(this)
      				.setIcon(R.drawable.alert_dialog_icon)
      				.setTitle(getString(R.string.plog_file_delete))
      				.setMessage(getString(R.string.plog_file_delete))
      				.setPositiveButton(getString(R.string.confirm), m_OnDlgClickListener_3)
      				.setNegativeButton(getString(R.string.cancel), m_OnDlgClickListener_3)
      				.create();
      			break;

      		case MYLOCATION_DELETE_DIALOG:
      			dlg = new AlertDialog.Builder(this)
      				.setIcon(R.drawable.alert_dialog_icon)
      				.setTitle(getString(R.string.plog_location_delete))
      				.setMessage(getString(R.string.PlogLocationDeleteQuestion))
      				.setPositiveButton(getString(R.string.confirm), m_OnDlgClickListener_4)
      				.setNegativeButton(getString(R.string.cancel), m_OnDlgClickListener_4)
      				.create();
      			break;
      			
    		// All four select ids share one dialog. Which slot was tapped does not matter, because
    		// every result fills the first empty slot.
    		case FILE_SELECT_DIALOG_1://첨부 파일 선택  상단 좌측 클릭시 
    		case FILE_SELECT_DIALOG_2://첨부 파일 선택 상단 2번째 클릭시
    		case FILE_SELECT_DIALOG_3://첨부 파일 선택 하단 좌측 클릭시
    		case FILE_SELECT_DIALOG_4://첨부 파일 선택  하단 2번째 클릭시 
    			// select 파일
                dlg = new AlertDialog.Builder(this)
                .setIcon(R.drawable.alert_dialog_icon)
                .setTitle(getString(R.string.select))
                .setItems(m_Select, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which)
                        {	    	
                	    	// Item 0 captures new media, item 1 picks stored media, and any other
                	    	// item opens File_Explorer.
                	    	if(which == 0) //사진/비디오
                	    	{
                	    		AlertDialog Dialog_MediaTypeSelect;
                				Dialog_MediaTypeSelect = new AlertDialog.Builder(PlogRegistration.this)
                				.setIcon(R.drawable.alert_dialog_icon)
                				.setTitle(getString(R.string.select))
                				.setItems(m_Mediaselect, new DialogInterface.OnClickListener() {
                					public void onClick(DialogInterface dialog, int which)
                    				{
                    	    			if(which == 0) //사진 촬영	
                    	    			{	                    	    				
											Intent intent = new Intent();
											intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
											// The timestamp becomes both the title and the file
											// name. The DATA column points the new MediaStore row
											// into AttachFileSavePath, so the camera writes the
											// photo straight into the app's folder and the save
											// path need not copy it.
											SimpleDateFormat timestamp = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
											String filename = timestamp.format(new Date(System.currentTimeMillis()));
											ContentValues    values = new ContentValues();
						
											// Put the filename, title, and MIME type into the entry
											values.put(MediaStore.Images.Media.DATA, AttachFileSavePath + filename + ".jpg");
											values.put(MediaStore.Images.Media.TITLE, filename);
											values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
											photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
											intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
											startActivityForResult(intent, TAKE_CAMERA); 
										}
                    	    			else if(which == 1) //비디오 촬영
                    	    			{
                    	    				Intent intent = new Intent();
											intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
											// Video capture has no EXTRA_OUTPUT, so the recorded
											// Uri comes back in data and is handled by
											// saveFile_FromUri.
											startActivityForResult(intent, TAKE_VIDEO); 
										}
                    	    		}
                    				
                    	    	})
                				.create();                        	    		
                    	    	Dialog_MediaTypeSelect.show();
                	    	}
                	    	else if(which == 1) //저장된 사진/비디오
                	    	{
                				
                				AlertDialog Dialog_MediaTypeSelect;
                				Dialog_MediaTypeSelect = new AlertDialog.Builder(PlogRegistration.this)
                				.setIcon(R.drawable.alert_dialog_icon)
                				.setTitle(getString(R.string.select))
                				.setItems(m_Mediaselect, new DialogInterface.OnClickListener() {
                					public void onClick(DialogInterface dialog, int which)
                    				{
                    	    			if(which == 0) //사진
                    	    			{
                        	    			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    						intent.setType("image/*");	
                    						startActivityForResult(intent, PHOTO_OPEN);
                    	    			}
                    	    			else if(which == 1) //비디오
                    	    			{
                    	    				Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    						intent1.setType("video/*");	
                    						startActivityForResult(intent1, VIDEO_OPEN);
                    	    			}
                    	    		}
                    				
                    	    	})
                				.create();
                	    		Dialog_MediaTypeSelect.show();
                	    	}
                	    	else //파일 선택
                	    	{
                	    		// The FILE_OPEN result goes through saveFile_FromUri like the
                	    		// media picks.
                	    		Intent intent = new Intent(PlogRegistration.this, File_Explorer.class);
                				startActivityForResult(intent, FILE_OPEN);	
                	    	}
                        }
                    })
                .create();
    			break;
    		case CATEGORY_SELECT_DIALOG: //작업 그룹 선택 DIALOG
    			// Choosing an item changes only the index and the label; nothing is written until
    			// confirm stores the matching GUID as GroupGUID.
    			dlg = new AlertDialog.Builder(this)
    	            .setTitle(getString(R.string.category_select))
    	            .setItems(m_Category, new DialogInterface.OnClickListener() {
    	                public void onClick(DialogInterface dialog, int which) {
    	                	m_IsCategoryView = which;
    	                	m_TextViewCategory.setText(m_Category[m_IsCategoryView]);
    	                }
    	            })
    	            .setNegativeButton(R.string.cancel,	new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
						}
    	            })
              .create();
    			break;
      		case MYLOCATION_NOTIFICATION_DIALOG:
      			dlg = new AlertDialog.Builder(this)
 				.setIcon(R.drawable.alert_dialog_icon)
 				.setTitle(getString(R.string.plog_location_notification))
 				.setMessage(getString(R.string.plog_location_notification_info))
 				.setPositiveButton(getString(R.string.confirm), m_OnDlgClickListener_5)
 				.setNegativeButton(getString(R.string.cancel), m_OnDlgClickListener_5)
 				.create();
      			break;
      		
            default:
               break;
          }

       return dlg;
    }
    
    /**
     * Each slot shows the delete icon when occupied and the add icon when empty; onTouch uses the
     * same test to choose between the delete and select dialogs.
     */
    private void setButtonImage()
    {
    	
    	for(int i = 0; i < ATTACH_FILE_MAX_CNT; ++i)
        {
        	if(m_AttachFileInfo[i].File_Uri != null)
        		imageAttachFile[i].setBackgroundResource(R.drawable.create_note_file_delete);
        	else
        		imageAttachFile[i].setBackgroundResource(R.drawable.create_note_file_add);
        }
    }
   
    /**
     * Fills the slots from the PlogFile rows of m_PhoneDataKey that are not deleted, then orders
     * them by FileOrder. A loaded slot keeps the row's GUIDKey in Phone_data_key, which tells
     * savePlogFile_DB not to insert it again and tells Delete to queue it.
     */
    private void setFileUri()
    {
		Log.e("FP", "setFileUri m_PhoneDataKey:" + m_PhoneDataKey);
    	Cursor m_AttachFileCursor = m_DBAdapter.selectAll("PlogFile", "PlogGUID=? and IsDelete=0", new String[] { String.valueOf(m_PhoneDataKey) }, null, null, null);
    	if(m_AttachFileCursor != null)
    	{
	    	int AttachFileCnt = m_AttachFileCursor.getCount();
	    	int idx = 0;
	    	if(AttachFileCnt != 0)
	    	{
		    	if(m_AttachFileCursor.moveToFirst() == true)
		    	{
					// a slot is only taken when its file still exists; missing files are marked deleted
					while(idx < AttachFileCnt)
					{
						int fileOrder = m_AttachFileCursor.getInt(m_AttachFileCursor.getColumnIndex("FileOrder"));
		    			String filePath = m_AttachFileCursor.getString(m_AttachFileCursor.getColumnIndex("FilePath"));
		    			String fileName = m_AttachFileCursor.getString(m_AttachFileCursor.getColumnIndex("FileName"));
		    			Log.e("FP", "setFileUri FileOrder:" + fileOrder);
		    			Log.e("FP", "setFileUri filePath:" + filePath);
		    			Log.e("FP", "setFileUri fileName:" + fileName);
		    			m_AttachFileInfo[idx].File_Path = filePath;
		    			m_AttachFileInfo[idx].File_Name = fileName;
		    			// Phone_data_key is filled before the existence check, because the else
		    			// branch needs it to mark that row deleted.
		    			m_AttachFileInfo[idx].Phone_data_key = m_AttachFileCursor.getString(m_AttachFileCursor.getColumnIndex("GUIDKey"));
		    			if(filePath != null && fileName != null && (new File(filePath + fileName)).exists())
		    			{
			    			m_AttachFileInfo[idx].File_Uri = Uri.fromFile(new File(filePath + fileName));
			    			m_AttachFileInfo[idx].File_MimeType = FileManager.getFileMimeType(fileName);
			    			m_AttachFileInfo[idx].File_Order = fileOrder;
			    			idx++;
		    			}
		    			else
		    			{
		    				ContentValues contentValues = new ContentValues();
		    				String whereClause = "GUIDKey=?";
		    	    		contentValues.put("IsDelete", 1);
		    	    		// The row is marked deleted by its own GUIDKey, and the cleared slot
		    	    		// at idx receives the next row.
		    	    		m_DBAdapter.update("PlogFile",contentValues,whereClause, new String[] { String.valueOf(m_AttachFileInfo[idx].Phone_data_key) });
		    				m_AttachFileInfo[idx].Clear();
		    				--AttachFileCnt;
		    			}
		    			m_AttachFileCursor.moveToNext();
					}
		    	}
	    	}
	    	m_AttachFileCursor.close();
    	}
    	sortFileOrder();
    }
    
    
    
    /**
     * Compares every occupied slot with each later occupied slot and swaps when the earlier one
     * has the larger order, leaving empty slots in place. Orders [3,1,2]: i=0 swaps with slot 1,
     * giving [1,3,2]; i=1 swaps with slot 2, giving [1,2,3].
     */
    private void sortFileOrder()
    {
    	for(int i = 0; i < ATTACH_FILE_MAX_CNT - 1; i++)
		{
			if(m_AttachFileInfo[i].File_Uri != null)
			{
				for(int j = i + 1; j < ATTACH_FILE_MAX_CNT; j++)
				{
					if(m_AttachFileInfo[j].File_Uri != null)
					{
						if(m_AttachFileInfo[i].File_Order > m_AttachFileInfo[j].File_Order)
							swapFileInfo(i,j);
					}
				}
			}		
		}
    }
    
    /**
     * Swaps contents through Copy, so the three slot objects keep their identity; Copy carries six
     * fields, and Is_Photo stays with the slot position.
     */
    private void swapFileInfo(int i, int j)
    {
    	AttachFileInfo tmpInfo = new AttachFileInfo();
		tmpInfo.Copy(m_AttachFileInfo[i]);
		m_AttachFileInfo[i].Copy(m_AttachFileInfo[j]);
		m_AttachFileInfo[j].Copy(tmpInfo);
    }
    
    private String getFilePath_FromUri(Uri fileUri)
    {
    	 String path = null;
	     if(fileUri != null)
	     {
	    	 if(fileUri.toString().substring(0,10).equals("content://"))
			 {
			 	Cursor filecursor = getContentResolver().query(Uri.parse(fileUri.toString()), null, null, null, null);
			 	if (filecursor != null) 
			 	{
					filecursor.moveToFirst();
					try 
					{
						if(filecursor.getString(filecursor.getColumnIndex(MediaStore.MediaColumns.DATA)) != null)
						{
							path =  filecursor.getString(filecursor.getColumnIndex(MediaStore.MediaColumns.DATA));
							filecursor.close();
						}
					} 
					catch (Exception e) {
						filecursor.close();
					}
				}
			 }
			 else if(fileUri.toString().substring(0,7).equals("file://"))
			 {
				path = fileUri.getPath();
			 }
	     }
	     return path;
     }
	
    
	/**
	 * Puts the camera result into the first empty slot and stops there, even when the path cannot
	 * be resolved; with all four slots full nothing happens. File_Path is set to
	 * AttachFileSavePath because the camera wrote there, and Is_Photo makes savePlogFile_DB store
	 * the file without copying it.
	 */
	private void savePhotoFile_FromUri(Uri FileUri)
	{
		
        for(int i = 0;i<ATTACH_FILE_MAX_CNT;i++)
        {
        	Log.i("FP", "savePhotoFile_FromUri ");
        	if(m_AttachFileInfo[i].File_Uri == null)
        	{
	        	m_FileUri = FileUri;
	        	Log.i("FP", "setFileData m_FileUri ["+i+"] :" + m_FileUri);		        	
	        	m_File_Path = getFilePath_FromUri(m_FileUri);
	     		Log.i("FP", "saveFile_FromUri m_File_Path :" + m_File_Path);
		     	if(m_File_Path != null)
		     	{
		     		m_AttachFileInfo[i].File_Path = AttachFileSavePath;
		     		m_AttachFileInfo[i].File_Name = FileManager.getFileName(m_File_Path);
		     		m_AttachFileInfo[i].File_MimeType = FileManager.getFileMimeType(m_AttachFileInfo[i].File_Name);
		     		// The new slot is ordered after every occupied slot, so it sorts last when the
		     		// entry is reloaded.
		     		m_AttachFileInfo[i].File_Order = findMaxFileOrder();
					Log.i("FP", "saveFile_FromUri m_AttachFileInfo["+i+"].File_Path :" + m_AttachFileInfo[i].File_Path);
					Log.i("FP", "saveFile_FromUri m_AttachFileInfo["+i+"].File_Name :" + m_AttachFileInfo[i].File_Name);
					Log.i("FP", "saveFile_FromUri m_AttachFileInfo["+i+"].File_Name :" + m_AttachFileInfo[i].File_MimeType);
					m_AttachFileInfo[i].Is_Photo = true;
					m_AttachFileInfo[i].File_Uri = Uri.fromFile(new File(m_AttachFileInfo[i].File_Path + m_AttachFileInfo[i].File_Name));
					Log.e("FP", "#######  m_AttachFileInfo["+i+"].File_Uri:" + m_AttachFileInfo[i].File_Uri);
					Log.e("FP", "#######  m_AttachFileInfo["+i+"].File_Uri:" + m_AttachFileInfo[i].File_Order);
					
					// Asks the media scanner to index the new file; the callback only logs.
					MediaScannerConnection.scanFile(
						    this,
						    new String[] { m_AttachFileInfo[i].File_Uri.toString() },
						    null,
						    new MediaScannerConnection.OnScanCompletedListener() {
						        public void onScanCompleted(String path, Uri uri) {
						            Log.i("ExternalStorage", "Scanned " + path + ":");
						            Log.i("ExternalStorage", "-> uri=" + uri);
						        }
						    });
		     	}
		     	break;
        	}
        }
	}
	/**
	 * Puts a picked Uri into the first empty slot, with File_Uri pointing at the file where it
	 * already lives. File_Path stays unset here, because saveAttachFile copies the file into
	 * AttachFileSavePath on confirm.
	 */
	private void saveFile_FromUri(Intent data, int requestCode)
	{
        if(data != null && data.getData() != null)
        {
	        for(int i = 0;i<ATTACH_FILE_MAX_CNT;i++)
	        {
	        	
	    	    Log.i("FP", "saveFile_FromUri m_AttachFileInfo["+i+"].File_Uri:" + m_AttachFileInfo[i].File_Uri);
	    	    Log.e("FP", "##savePlogFile_DB####  m_AttachFileInfo["+i+"].File_Uri:" + m_AttachFileInfo[i].File_Order);
	        	if(m_AttachFileInfo[i].File_Uri == null)
	        	{
	        		try 
	        		{
	        			m_FileUri = data.getData();
		        		Log.i("FP", "setFileData m_FileUri ["+i+"] :" + m_FileUri);
		        		// 7340032 bytes is 7 × 1024 × 1024; only PHOTO_OPEN results are measured,
		        		// and a larger photo is rejected with a toast.
		        		boolean FileOverSize = false;//사진파일 Size 체크 (7MB)
		        		if(requestCode == PHOTO_OPEN)
		        		{
			        		AssetFileDescriptor afd= getContentResolver().openAssetFileDescriptor(m_FileUri,"r");
							FileOverSize = ((afd.getLength()) > 7340032) ? true : false;

			        		if(FileOverSize == true)
			        		{
			        			Toast.makeText(m_Context, getString(R.string.plog_imagesize_err), Toast.LENGTH_SHORT).show();
			        			m_FileUri = null;
			        			break;
			        		}
		        		}
		        		m_File_Path = getFilePath_FromUri(m_FileUri);
		        		
		        		
		        		Log.i("FP", "saveFile_FromUri m_File_Path :" + m_File_Path);
				     	if(m_File_Path != null)
				     	{
				     		m_AttachFileInfo[i].File_Name = FileManager.getFileName(m_File_Path);
				     		m_AttachFileInfo[i].File_MimeType = FileManager.getFileMimeType(m_AttachFileInfo[i].File_Name);
				     		m_AttachFileInfo[i].File_Order = findMaxFileOrder();
							
				     		
				     		m_File = new File(m_File_Path);
				     		m_AttachFileInfo[i].File_Uri = Uri.fromFile(m_File);
				     		
				     		
							
							Log.i("FP", "saveFile_FromUri m_AttachFileInfo["+i+"].File_Name :" + m_AttachFileInfo[i].File_Name);
							Log.i("FP", "saveFile_FromUri m_AttachFileInfo["+i+"].File_MimeType :" + m_AttachFileInfo[i].File_MimeType);
							Log.i("FP", "saveFile_FromUri m_AttachFileInfo[i].File_Uri["+i+"] :" + m_AttachFileInfo[i].File_Uri);
							Log.e("FP", "##savePlogFile_DB####  m_AttachFileInfo["+i+"].File_Uri:" + m_AttachFileInfo[i].File_Order);
											
							MediaScannerConnection.scanFile(
								    this,
								    new String[] { m_AttachFileInfo[i].File_Uri.toString() },
								    null,
								    new MediaScannerConnection.OnScanCompletedListener() {
								        public void onScanCompleted(String path, Uri uri) {
								            Log.i("ExternalStorage", "Scanned " + path + ":");
								            Log.i("ExternalStorage", "-> uri=" + uri);
								        }
								    });
				     	}
				     	// Stops after the first empty slot whether or not the path resolved, so
				     	// one result fills at most one slot.
				     	break;
	                }
					catch (FileNotFoundException e1)
	        		{
						e1.printStackTrace();
					}	        		
	        	}
	        }   //for
        } //if
        for(int i = 0;i<ATTACH_FILE_MAX_CNT;i++)
        {
    	   Log.e("FP", "saveFile_FromUri m_AttachFileInfo["+i+"].File_Uri:" + m_AttachFileInfo[i].File_Uri);
        }
        
    }	
	/**
	 * Returns one more than the highest order among occupied slots, or 0 when all are empty; with
	 * occupied orders 0 and 2 it returns 3.
	 */
	private int findMaxFileOrder()
	{
		int maxOrder = -1;
		
		for (int i = 0; i < ATTACH_FILE_MAX_CNT; i++)
		{
			if (m_AttachFileInfo[i].File_Uri != null)
			{
				if (m_AttachFileInfo[i].File_Order > maxOrder)
					maxOrder = m_AttachFileInfo[i].File_Order;
			}
		}
		return ++maxOrder;
	}
	/**
	 * Builds a MINI_KIND thumbnail from the file path; the result can be null when no frame can be
	 * read.
	 */
	private Bitmap getVideoFrame(String uri) {
	    Bitmap bmThumbnail;
	    bmThumbnail = ThumbnailUtils.createVideoThumbnail(uri,MediaStore.Images.Thumbnails.MINI_KIND);
	    return bmThumbnail;
    }
	
	
    private Drawable mDrawableAdd;
    private Drawable mDrawableDelete;
	
	/**
	 * Looks up the views and registers this activity as their touch listener. Thumbnails and the
	 * location text start hidden, and CreateThumbnails and CreateLocation reveal them later.
	 */
	private void onCreateObjects()
    {   
    	// Button image  
    	m_TextViewCategory = (Button)findViewById(R.id.plogRegistration_TextView_Category);
    	m_TextViewCategory.setOnTouchListener(this);
    	findViewById(R.id.plogRegistration_TextView_Date).setOnTouchListener(this);
    	findViewById(R.id.plogRegistration_LinearLayout_DateLeftArrow).setOnTouchListener(this);
        findViewById(R.id.plogRegistration_LinearLayout_DateRightArrow).setOnTouchListener(this);
        
        
        m_EditTextContent = (EditText)findViewById(R.id.plogRegistration_EditText_Regist);
        btnAttachFile[0] = (LinearLayout)findViewById(R.id.plogRegistration_Button_AttachFileFirst);
        btnAttachFile[1] = (LinearLayout)findViewById(R.id.plogRegistration_Button_AttachFileSecond);
        btnAttachFile[2] = (LinearLayout)findViewById(R.id.plogRegistration_Button_AttachFileThird);
        btnAttachFile[3] = (LinearLayout)findViewById(R.id.plogRegistration_Button_AttachFileFourth);
        
        imageAttachFile[0] = (ImageView)findViewById(R.id.plogRegistration_ImageView_AttachFileFirst);
        imageAttachFile[1] = (ImageView)findViewById(R.id.plogRegistration_ImageView_AttachFileSecond);
        imageAttachFile[2] = (ImageView)findViewById(R.id.plogRegistration_ImageView_AttachFileThird);
        imageAttachFile[3] = (ImageView)findViewById(R.id.plogRegistration_ImageView_AttachFileFourth);
        btnMap = (Button) findViewById(R.id.plogRegistration_Button_GoogleMap);
        
        
        
        m_scrollview = (ScrollView)findViewById(R.id.plogRegistration_scrollview);
        m_scrollview.setOnTouchListener(this);
        
        m_imageView_delete = (Button)findViewById(R.id.PlogRegistration_ImageView_Delete);
        m_imageView_delete.setOnTouchListener(this);
        
        
        // The delete button shows only when the flags equal ACTIVITY_EDIT exactly.
        if(m_EditFlag == ACTIVITY_EDIT)
        	{
        	m_imageView_delete.setVisibility(View.VISIBLE);
        }
        else
        	{
        	m_imageView_delete.setVisibility(View.GONE);
        }
        
     
		m_imageView_confirm = (Button)findViewById(R.id.plogRegistration_ImageView_Confirm);
		m_imageView_confirm.setOnTouchListener(this);
        
        m_imageView_cancle = (Button)findViewById(R.id.plogRegistration_ImageView_Cancle);
        m_imageView_cancle.setOnTouchListener(this);
        
        m_PlogRegistration_ImageView_delete = (ImageView)findViewById(R.id.plogRegistration_ImageView_delete_02);
        m_PlogRegistration_ImageView_delete.setOnTouchListener(this);
    
        
        m_imgview[0] = (ImageView)findViewById(R.id.plogRegistration_ImageView_First);
    	m_imgview[1] = (ImageView)findViewById(R.id.plogRegistration_ImageView_Second);
    	m_imgview[2] = (ImageView)findViewById(R.id.plogRegistration_ImageView_Third);
    	m_imgview[3] = (ImageView)findViewById(R.id.plogRegistration_ImageView_Fourth);
    	m_myLocationText = (TextView)findViewById(R.id.PlogRegistration_TextView_myLocationText);
    	
    	m_imgview[0].setVisibility(View.GONE);
    	m_imgview[1].setVisibility(View.GONE);
    	m_imgview[2].setVisibility(View.GONE);
    	m_imgview[3].setVisibility(View.GONE);
    	m_myLocationText.setVisibility(View.GONE);
	}
	/**
	 * Closes the adapter opened in onCreate and clears the field.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (m_DBAdapter != null){
			m_DBAdapter.close();
			m_DBAdapter = null;
		}		
	}
	/**
	 * The four slot Uris and the location text go in DATA. The other slot fields, the date, the
	 * row, the coordinates and queued removals are saved under their own keys.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		Log.i("FP", "onSaveInstanceState ");
		// Holds five entries: the four slot Uris in order, then the location text, matching what
		// onRestoreInstanceState and restoreEditState read back.
		String[] value = new String[ATTACH_FILE_MAX_CNT+1]; //0~3: 첨부 파일 Uri, 4: 위치 정보
    	if(m_AttachFileInfo[0].File_Uri != null)
			value[0] = m_AttachFileInfo[0].File_Uri.toString();
    	if(m_AttachFileInfo[1].File_Uri != null)
			value[1] = m_AttachFileInfo[1].File_Uri.toString();
    	if(m_AttachFileInfo[2].File_Uri != null)
			value[2] = m_AttachFileInfo[2].File_Uri.toString();
    	if(m_AttachFileInfo[3].File_Uri != null)
			value[3] = m_AttachFileInfo[3].File_Uri.toString();
    	if(m_LocationInfo != null)
    		value[4] = m_LocationInfo;
    	String[] name = new String[ATTACH_FILE_MAX_CNT];
    	String[] path = new String[ATTACH_FILE_MAX_CNT];
    	String[] mime = new String[ATTACH_FILE_MAX_CNT];
    	String[] key = new String[ATTACH_FILE_MAX_CNT];
    	int[] order = new int[ATTACH_FILE_MAX_CNT];
    	boolean[] photo = new boolean[ATTACH_FILE_MAX_CNT];
    	for(int i = 0; i < ATTACH_FILE_MAX_CNT; i++)
    	{
    		name[i] = m_AttachFileInfo[i].File_Name;
    		path[i] = m_AttachFileInfo[i].File_Path;
    		mime[i] = m_AttachFileInfo[i].File_MimeType;
    		key[i] = m_AttachFileInfo[i].Phone_data_key;
    		order[i] = m_AttachFileInfo[i].File_Order;
    		photo[i] = m_AttachFileInfo[i].Is_Photo;
    	}
    	// The deletion queue is split into parallel arrays of keys and Uri strings; a missing Uri
    	// is stored as null.
    	String[] delKey = new String[m_DeleteFileInfo.size()];
    	String[] delUri = new String[m_DeleteFileInfo.size()];
    	for(int i = 0; i < m_DeleteFileInfo.size(); i++)
    	{
    		delKey[i] = m_DeleteFileInfo.get(i).Phone_data_key;
    		if(m_DeleteFileInfo.get(i).File_Uri != null)
    			delUri[i] = m_DeleteFileInfo.get(i).File_Uri.toString();
    	}
    	outState.putStringArray("FILE_NAME", name);
    	outState.putStringArray("FILE_PATH", path);
    	outState.putStringArray("FILE_MIME", mime);
    	outState.putStringArray("FILE_KEY", key);
    	outState.putIntArray("FILE_ORDER", order);
    	outState.putBooleanArray("FILE_PHOTO", photo);
    	outState.putStringArray("DELETE_KEY", delKey);
    	outState.putStringArray("DELETE_URI", delUri);
    	outState.putInt("YEAR", m_Year);
    	outState.putInt("MONTH", m_Month);
    	outState.putInt("DAY", m_Day);
    	outState.putInt("DAYOFWEEK", m_DayOfWeek);
    	outState.putInt("CATEGORY", m_IsCategoryView);
    	if(m_RowId != null)
    		outState.putLong("ROWID", m_RowId);
    	outState.putString("PHONEDATAKEY", m_PhoneDataKey);
    	outState.putDouble("LATITUDE", m_Latitude);
    	outState.putDouble("LONGITUDE", m_Longitude);
    	outState.putStringArray("DATA", value);
    	// Saved as true so the next onCreate skips the intent and keeps the restored edits.
    	outState.putBoolean("PAUSE", true); //앱 처음 시작시에 PAUSE값을 저장하고 필요시에 PAUSE 값을 가져온다.
    	// Keeps the pending camera Uri so onActivityResult in a recreated activity still finds the
    	// captured file.
    	if(photoUri != null)
    		outState.putString("PHOTOURI", photoUri.toString());
    	else
    		outState.putString("PHOTOURI", null);
    	super.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		Log.i("FP", "onRestoreInstanceState ");
		super.onRestoreInstanceState(savedInstanceState);
    	String[] value = savedInstanceState.getStringArray("DATA");
    	if(value != null)
    	{
    		if(value[0] != null)
    			m_AttachFileInfo[0].File_Uri = Uri.parse(value[0]);
    		else
    			m_AttachFileInfo[0].File_Uri = null;
    		if(value[1] != null)
    			m_AttachFileInfo[1].File_Uri = Uri.parse(value[1]);
    		else
    			m_AttachFileInfo[1].File_Uri= null;
    		if(value[2] != null)
    			m_AttachFileInfo[2].File_Uri = Uri.parse(value[2]);
    		else
    			m_AttachFileInfo[2].File_Uri = null;
    		if(value[3] != null)
    		{
    			m_AttachFileInfo[3].File_Uri = Uri.parse(value[3]);
    			Log.e("FP", "########## m_AttachFileInfo[3].File_Uri] :" + m_AttachFileInfo[3].File_Uri);
    		}
    		else
    			m_AttachFileInfo[3].File_Uri = null;
    		if(value[4] != null)
    			m_LocationInfo = value[4];
    		else
    			m_LocationInfo = null;
    		m_Pause = savedInstanceState.getBoolean("PAUSE");//앱 처음 시작시에 PAUSE값을 저장하고 필요시에 PAUSE 값을 가져온다.	
    		if(savedInstanceState.getString("PHOTOURI") != null)
    			photoUri = Uri.parse(savedInstanceState.getString("PHOTOURI"));
    		else
    			photoUri = null;
    	}

	}
	
	/**
	 * Restores the date, category, row keys, coordinates, the non-Uri slot fields and the deletion
	 * queue. A missing ROWID key means m_RowId stays null, so confirm inserts.
	 */
	private void restoreEditState(Bundle state)
	{
		m_Year = state.getInt("YEAR");
		m_Month = state.getInt("MONTH");
		m_Day = state.getInt("DAY");
		m_DayOfWeek = state.getInt("DAYOFWEEK");
		m_IsCategoryView = state.getInt("CATEGORY");
		m_RowId = state.containsKey("ROWID") ? Long.valueOf(state.getLong("ROWID")) : null;
		m_PhoneDataKey = state.getString("PHONEDATAKEY");
		m_Latitude = state.getDouble("LATITUDE");
		m_Longitude = state.getDouble("LONGITUDE");
		updateToday(m_Today);
		String[] data = state.getStringArray("DATA");
		// The location delete icon follows the saved location text in entry 4 of DATA.
		m_PlogRegistration_ImageView_delete.setVisibility((data != null && data[4] != null) ? View.VISIBLE : View.GONE);
		String[] name = state.getStringArray("FILE_NAME");
		String[] path = state.getStringArray("FILE_PATH");
		String[] mime = state.getStringArray("FILE_MIME");
		String[] key = state.getStringArray("FILE_KEY");
		int[] order = state.getIntArray("FILE_ORDER");
		boolean[] photo = state.getBooleanArray("FILE_PHOTO");
		// The slot fields are restored only when all six arrays are present, so the slots never
		// come back half restored.
		if(name != null && path != null && mime != null && key != null && order != null && photo != null)
		{
			for(int i = 0; i < ATTACH_FILE_MAX_CNT; i++)
			{
				m_AttachFileInfo[i].File_Name = name[i];
				m_AttachFileInfo[i].File_Path = path[i];
				m_AttachFileInfo[i].File_MimeType = mime[i];
				m_AttachFileInfo[i].Phone_data_key = key[i];
				m_AttachFileInfo[i].File_Order = order[i];
				m_AttachFileInfo[i].Is_Photo = photo[i];
			}
		}
		String[] delKey = state.getStringArray("DELETE_KEY");
		String[] delUri = state.getStringArray("DELETE_URI");
		if(delKey != null && delUri != null)
		{
			// Entries are appended to m_DeleteFileInfo, which onCreate has just recreated empty.
			for(int i = 0; i < delKey.length; i++)
			{
				AttachFileInfo fileinfo = new AttachFileInfo();
				fileinfo.Phone_data_key = delKey[i];
				fileinfo.File_Uri = (delUri[i] != null) ? Uri.parse(delUri[i]) : null;
				m_DeleteFileInfo.add(fileinfo);
			}
		}
	}
	
	/**
	 * Loads the group names and GUIDs in the order kept in the PLOGGROUPORDERBY preference,
	 * defaulting to "Content ASC". When no group exists, it first inserts a default group and
	 * re-queries, and the count is then taken as one.
	 */
	private void onCreateCategory()
	{
		String ploggrouporderby =  SharedPreferencesHelper.getInstance(m_Context).getString("PLOGGROUPORDERBY", "Content ASC");
		m_CategoryCursor = m_DBAdapter.selectAll("PlogGroup", "IsDelete=0", null, null, null, ploggrouporderby);
    	m_CategoryCursor.moveToFirst();
    	m_category_cnt = m_CategoryCursor.getCount();
    	Log.e("FP", "########## m_category_cnt:" + m_category_cnt);
    	if(m_category_cnt == 0)
    	{
    		ContentValues contentValues = new ContentValues();
    		contentValues.put("Content", getString(R.string.category_default));
    		contentValues.put("CreateTime", SystemDateFormat.getSystemNow());
    		contentValues.put("ModifyTime", SystemDateFormat.getSystemNow());
    		contentValues.put("IsDelete", 0);
    		contentValues.put("GUIDKey", "EECBA2FB-2DAE-4ADD-A170-3C7DA967702A");// fixed key for the default category
    		m_DBAdapter.insert_temp("PlogGroup",null,contentValues);
    		m_CategoryCursor = m_DBAdapter.selectAll("PlogGroup", null, null, null,null,ploggrouporderby);
    		m_CategoryCursor.moveToFirst();
    		m_category_cnt ++;
    	}
    	m_Category = new String[m_category_cnt];
    	
    	Log.e("FP", "########## m_category_cnt:" + m_category_cnt);
    	m_Category_guid = new String[m_category_cnt];
    	
    	for(int i = 0; i < m_category_cnt; i++)
    	{
			m_Category[i] = m_CategoryCursor.getString(m_CategoryCursor.getColumnIndex("Content"));
			m_Category_guid[i] = m_CategoryCursor.getString(m_CategoryCursor.getColumnIndex("GUIDKey"));
			m_CategoryCursor.moveToNext();
    	}	
    	Log.e("FP", "########## m_Category[m_IsCategoryView]: :" + m_IsCategoryView);
    	// Sets the label from the current index, which must be below m_category_cnt.
    	m_TextViewCategory.setText(m_Category[m_IsCategoryView]);
    	m_CategoryCursor.close();
    	m_CategoryCursor = null;
	}
	
	/**
	 * Shows all four thumbnail views together when any slot is occupied, and hides all four when
	 * every slot is empty.
	 */
	private void setVisibility()
	{
		if(m_AttachFileInfo[0].File_Uri == null && m_AttachFileInfo[1].File_Uri == null
				&& m_AttachFileInfo[2].File_Uri == null && m_AttachFileInfo[3].File_Uri == null)
		{
			m_imgview[0].setVisibility(View.GONE);
			m_imgview[1].setVisibility(View.GONE);
			m_imgview[2].setVisibility(View.GONE);
			m_imgview[3].setVisibility(View.GONE);
		}
		else
		{
			m_imgview[0].setVisibility(View.VISIBLE);
			m_imgview[1].setVisibility(View.VISIBLE);
			m_imgview[2].setVisibility(View.VISIBLE);
			m_imgview[3].setVisibility(View.VISIBLE);
		}
	}

	
	/**
	 * Deletes slot 0 and shifts the rest forward. With [A,B,C,empty], removing A gives B in slot
	 * 0, C in slot 1 and empty slots 2 and 3. Delete queues A only when it already had a database
	 * row.
	 */
	private DialogInterface.OnClickListener m_OnDlgClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			if (whichButton == DialogInterface.BUTTON_POSITIVE)
			{
				Toast.makeText(PlogRegistration.this, getString(R.string.FileDeleteSuccess), Toast.LENGTH_SHORT).show();
				m_AttachFileInfo[0].Delete();
				for(int i = 0;i<ATTACH_FILE_MAX_CNT;i++)
				{
					m_imgview[i].setImageBitmap(null);
					if(i == 3)
					{
						m_AttachFileInfo[i].Clear();
					}
					else
					{
						m_AttachFileInfo[i].Copy(m_AttachFileInfo[i+1]);
						m_AttachFileInfo[i+1].Clear();
					}
					Log.e("FP", "m_OnDlgClickListener  m_AttachFileInfo["+i+"].File_Uri:" + m_AttachFileInfo[i].File_Uri);
				}
				CreateThumbnails();
			}
		}
	};
	/**
	 * Same as the slot 0 handler, starting the shift at slot 1, so slot 0 is untouched.
	 */
	private DialogInterface.OnClickListener m_OnDlgClickListener_1 = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			if (whichButton == DialogInterface.BUTTON_POSITIVE)
			{
				Toast.makeText(PlogRegistration.this, getString(R.string.FileDeleteSuccess), Toast.LENGTH_SHORT).show();
				m_AttachFileInfo[1].Delete();
				for(int i = 1;i<ATTACH_FILE_MAX_CNT;i++)
				{
					m_imgview[i].setImageBitmap(null);
					
					if(i == 3)
					{
						m_AttachFileInfo[i].Clear();
					}
					else
					{
						m_AttachFileInfo[i].Copy(m_AttachFileInfo[i+1]);
						m_AttachFileInfo[i+1].Clear();
					}
					Log.e("FP", "m_OnDlgClickListener  m_AttachFileInfo["+i+"].File_Uri:" + m_AttachFileInfo[i].File_Uri);
				}
				CreateThumbnails();
			}
		}
	};
	/**
	 * Same as the slot 0 handler, starting the shift at slot 2.
	 */
	private DialogInterface.OnClickListener m_OnDlgClickListener_2 = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			if (whichButton == DialogInterface.BUTTON_POSITIVE)
			{
				Toast.makeText(PlogRegistration.this, getString(R.string.FileDeleteSuccess), Toast.LENGTH_SHORT).show();
				m_AttachFileInfo[2].Delete();
				
				for(int i = 2;i<ATTACH_FILE_MAX_CNT;i++)
				{
					m_imgview[i].setImageBitmap(null);
					
					if(i == 3)
					{
						m_AttachFileInfo[i].Clear();
					}
					else
					{
						m_AttachFileInfo[i].Copy(m_AttachFileInfo[i+1]);
						m_AttachFileInfo[i+1].Clear();
					}
					Log.e("FP", "m_OnDlgClickListener  m_AttachFileInfo["+i+"].File_Uri:" + m_AttachFileInfo[i].File_Uri);
				}
				CreateThumbnails();
			}
		}
	};
	/**
	 * Slot 3 is last, so nothing shifts; the icons and visibility are refreshed directly instead
	 * of through CreateThumbnails.
	 */
	private DialogInterface.OnClickListener m_OnDlgClickListener_3 = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			if (whichButton == DialogInterface.BUTTON_POSITIVE)
			{
				Toast.makeText(PlogRegistration.this, getString(R.string.FileDeleteSuccess), Toast.LENGTH_SHORT).show();
				m_AttachFileInfo[3].Delete();
				m_imgview[3].setImageBitmap(null);
				setButtonImage();
				setVisibility();
			}
		}
	};
	
	/**
	 * Zeroing both coordinates makes confirm write null location columns and makes the map tap do
	 * nothing.
	 */
	private DialogInterface.OnClickListener m_OnDlgClickListener_4 = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			if (whichButton == DialogInterface.BUTTON_POSITIVE)
			{
				m_PlogRegistration_ImageView_delete.setVisibility(View.GONE);
				Toast.makeText(PlogRegistration.this, getString(R.string.LocationDeleteSuccess), Toast.LENGTH_SHORT).show();
				m_Latitude = 0;
				m_Longitude = 0;
				m_LocationInfo = null;
				TextView locationtextview = (TextView)findViewById(R.id.PlogRegistration_TextView_myLocationText);
				locationtextview.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Reads a location from the best enabled provider that matches the criteria, preferring fine
	 * accuracy and low power. Updates are requested and removed within this same call, so the
	 * shown address comes from getLastKnownLocation.
	 */
	private DialogInterface.OnClickListener m_OnDlgClickListener_5 = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			if (whichButton == DialogInterface.BUTTON_POSITIVE)
			{
				m_PlogRegistration_ImageView_delete.setVisibility(View.VISIBLE);
				TextView myLocationText = (TextView)findViewById(R.id.PlogRegistration_TextView_myLocationText);
		 		 	      
		 		 	        LocationManager locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);  
		 		 	        
		 		 	        // Define the Criteria how to select the location provider
		 		 	        Criteria criteria = new Criteria();
		 		 	        //수신 정확도
		 		 	        criteria.setAccuracy(Criteria.ACCURACY_FINE);
		 		 	        //고도
		 		 	        criteria.setAltitudeRequired(false);
		 		 	        //베어링
		 		 	        criteria.setBearingRequired(false);
		 		 	        //비용
		 		 	        criteria.setCostAllowed(true);
		 		 	        //소모 전력
		 		 	        criteria.setPowerRequirement(Criteria.POWER_LOW);                
		 		 	                         
		 		 	        // The second argument true limits the choice to enabled providers;
		 		 	        // null means none qualifies, and the error text is shown.
		 		 	        String provider = locationManager.getBestProvider(criteria, true);
		 		 	        Log.i("FP", "plogRegistration_Button_GoogleMap provider:" + provider);
		 		 	        if(provider == null)
		 		 	        {
		 		 	        	 Log.i("FP", "provider == null");
		 		 	        	// Initialize the location fields
		 		             updateWithNewLocation(null);
		 		             myLocationText.setVisibility(View.VISIBLE);
		 		 	        }
		 		 	        else
		 		 	        {
		 		 	        	
		 		 	        	Location location = locationManager.getLastKnownLocation(provider);  
		 		 	        
		 		 	        	Log.i("FP", "provider != null");
		 		 	        	// Initialize the location fields
		 		             updateWithNewLocation(location);
		 	                 locationManager.requestLocationUpdates(provider,  2000, 10, locationListener);
		 	                 myLocationText.setVisibility(View.VISIBLE);
		 	                 Log.i("FP", " !! m_LocationInfo :" + m_LocationInfo);
		 	                           
		 	           // To make sure that the program does not continually update the  location to save the battery
		 	            locationManager.removeUpdates(locationListener);
		 		 	        }
			}
		}
	};
	
	
    /**
     * Chooses each occupied slot's image from the MIME type substring: image gives a decoded
     * photo, video a frame, and anything else or a null type the generic file icon.
     */
    private void CreateThumbnails()
    {
    	Log.i("FP", "CreateThumbnails ");
    	setVisibility();
    	for(int i = 0;i<ATTACH_FILE_MAX_CNT;i++)
        {
    		
    		if(m_AttachFileInfo[i].File_Uri != null)
    		{
	    		Log.e("FP", "CreateThumbnails  m_AttachFileInfo["+i+"].File_Uri:" + m_AttachFileInfo[i].File_Uri);
		    	String mimeType = m_AttachFileInfo[i].File_MimeType;
		    	Log.i("FP", "CreateThumbnails mimeType:" + mimeType);
		    	if(mimeType != null)
		    	{
			    	if(mimeType.contains("image"))
			    		PhotoThumbnail(m_AttachFileInfo[i].File_Uri,i);
			    	else if(mimeType.contains("video"))
			    		VideoThumbnail(m_AttachFileInfo[i].File_Uri,i);
			    	else if(mimeType.contains("audio"))
			    		m_imgview[i].setImageResource(R.drawable.file);
			    	else if(mimeType.contains("text"))
				    	m_imgview[i].setImageResource(R.drawable.file);
			    	else
			    		m_imgview[i].setImageResource(R.drawable.file);
		    	}
		    	else
		    	{
		    		m_imgview[i].setImageResource(R.drawable.file);
		    	}
    		}
    		else
    		{
    			setButtonImage();
    		}
    		
    		setButtonImage();
        }
    }
    /**
     * inSampleSize 8 decodes at one eighth of the width and height, so a 4000×3000 photo becomes
     * 500×375 and a large image fits in memory.
     */
    private void PhotoThumbnail(Uri fileUri, int idx)
    {
    	Log.i("FP", "PhotoThumbnail fileUri:" + fileUri);
    	try {
    		BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
        	AssetFileDescriptor afd= getContentResolver().openAssetFileDescriptor(fileUri,"r");
        	m_imgview[idx].setImageBitmap(BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null, options));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Exceptions are swallowed, leaving the slot's image as it was.
     */
    private void VideoThumbnail(Uri fileUri, int idx)
    {
    	Log.i("FP", "VideoThumbnail ");
    	
    	try
    	{
    		m_imgview[idx].setImageBitmap(getVideoFrame(fileUri.getPath()));
    	}
    	catch (Exception e) {
		}
    }    
    /**
     * Shows the location text stored in m_LocationInfo; nothing changes when it is null.
     */
    private void CreateLocation()
    {
    	if(m_LocationInfo != null)
    	{
	    	TextView myLocationText = (TextView)findViewById(R.id.PlogRegistration_TextView_myLocationText);
	     	myLocationText.setText(getString(R.string.plog_present_location)+ m_LocationInfo);
	     	myLocationText.setVisibility(View.VISIBLE);
    	}
    }
	
	/**
	 * Steps or redraws the date. Going back from day 1 of month 0 gives month 11 of the previous
	 * year, day 31; going forward from the last day of month 11 gives day 1 of month 0 in the next
	 * year. February is sized for the year before the step, which only matters within one year.
	 */
	private void updateToday(int d) {
		
    	this.getFebDays(m_Year);
        	TextView tDay = (TextView)findViewById(R.id.plogRegistration_TextView_Date);
        	
        	switch ( d ) {
        	case m_PreviousDay:
        		if ( m_Day == 1 ) {
        			if ( m_Month == 0 ) {
        				m_Year -=1;
        				m_Month = 11;
        			} else {
        				m_Month -=1;
        			}
        			m_Day = m_DaysOfMonth[m_Month];
        		} else {
        			m_Day -=1;
        		}
        		if ( m_DayOfWeek == 1 ) {
        			m_DayOfWeek = 7;
        		} else {
        			m_DayOfWeek -=1;
        		}        		
        		break;
        	case m_NextDay:
        		if ( m_Day == m_DaysOfMonth[m_Month] ) {
        			if ( m_Month == 11 ) {
        				m_Year += 1;
        				m_Month = 0;
        			} else {
        				m_Month += 1;
        			}
        			m_Day = 1;
        		} else {
        			m_Day +=1;
        		}
        		if ( m_DayOfWeek == 7 ) {
        			m_DayOfWeek = 1;
        		} else {
        			m_DayOfWeek +=1;
        		}
        		break;
        		case m_TaskDay:
        			m_Month -=1;
        		break;
        	}
        	// Calendar.getInstance starts at now, and only year, month and day are replaced, so
        	// the displayed date ignores the time of day.
        	Calendar calendar = Calendar.getInstance();
			calendar.set(m_Year, m_Month, m_Day); 
			tDay.setText(SystemDateFormat.dateString(m_Context, calendar, SystemDateFormat.DateformatType.YMDE));
	}
	
	private Long getTaskDate()
	{
		Calendar calendar = Calendar.getInstance();
		 Long TaskDate = Long.parseLong(m_Year + Main.pad(m_Month + 1) 
                 + Main.pad(m_Day) + Main.pad(calendar.get(Calendar.HOUR_OF_DAY))
                 + Main.pad(calendar.get(Calendar.MINUTE)) 
                 + Main.pad(calendar.get(Calendar.SECOND)));
		return TaskDate;
	}
	
	/**
	 * Gregorian rule: a year divisible by 4 gets 29 days, except one divisible by 100 but not by
	 * 400, which gets 28.
	 */
	private void getFebDays(int nY)
	{			
		m_DaysOfMonth[1] = 28;
		if (nY%4 == 0 && (nY%100 != 0 || nY%400 == 0)) {
	    	m_DaysOfMonth[1] = 29;
	    }
	    	
	}
	
	/**
	 * Stores the coordinates, reverse-geocodes them and builds m_LocationInfo from the address. A
	 * null location or a geocoder IOException still sets m_LocationInfo, using the not-found
	 * string as the address, and shows the error text.
	 */
	private void updateWithNewLocation(Location location) {
		 TextView myLocationText = (TextView)findViewById(R.id.PlogRegistration_TextView_myLocationText);
			String addressString = getString(R.string.plog_not_find_location);
	        if (location != null) 
	        {
	            double lat = location.getLatitude();
	            double lng = location.getLongitude();
	            m_Latitude = lat;
	            m_Longitude = lng;
	            String latLongString = "Lat:" + lat + "|| Long:" + lng;
	            Log.i("FP","latLongString:"+ latLongString);
	            Geocoder gc = new Geocoder(this, Locale.getDefault());
	        	
	            try {
	            	
	            	Log.i("FP","get1");
					// Asks for at most one address; its lines, from index 0 through
					// getMaxAddressLineIndex, are joined, each followed by a newline.
					List<Address> addresses = gc.getFromLocation(lat, lng, 1);
					Log.i("FP","get");
					StringBuilder sb = new StringBuilder();
					if (addresses.size() > 0) {
					    Address address = addresses.get(0);
					    for (int k=0; k<=address.getMaxAddressLineIndex(); k++)
					        sb.append(address.getAddressLine(k)+"\n");
					        
						addressString = sb.toString(); 
					}
					myLocationText.setText(getString(R.string.plog_present_location)+"\n" + addressString);
					
					m_LocationInfo = getString(R.string.plog_record_location)+"\n" + addressString;
					Log.i("FP","m_LocationInfo :"+ m_LocationInfo );
						} catch (IOException e) {

							getString(R.string.plog_no_provider_available);
							myLocationText.setText(getString(R.string.plog_location_err_message1)+"\n" + getString(R.string.plog_location_err_message2));						
							m_LocationInfo = getString(R.string.plog_record_location)+"\n" + addressString;
	            }
	        }
	        else
	        {
	        	getString(R.string.plog_no_provider_available);
				myLocationText.setText(getString(R.string.plog_location_err_message1)+"\n" + getString(R.string.plog_location_err_message2));						
				m_LocationInfo = getString(R.string.plog_record_location)+"\n" + addressString;
	        }
	}
	
	
		
	/**
	 * Inserts a PlogFile row for each occupied slot whose file exists and which has no
	 * Phone_data_key yet, that is, an attachment not stored before. Picked files are first copied
	 * into AttachFileSavePath; camera photos are already there. Queued deletions are applied
	 * afterwards.
	 */
	private void savePlogFile_DB(String plogGuid)
	{
		ContentValues contentValues = new ContentValues();
		String modifyTime = SystemDateFormat.getSystemNow();
		Log.e("FP", "START ==============================================================================");
		for(int i = 0;i<ATTACH_FILE_MAX_CNT;i++)
        {
			contentValues.clear();
        	Log.e("FP", "savePlogFile_DB m_AttachFileInfo["+i+"].File_Uri:" + m_AttachFileInfo[i].File_Uri);
        	Log.e("FP", "##savePlogFile_DB####  m_AttachFileInfo["+i+"].File_Uri:" + m_AttachFileInfo[i].File_Order);
        	if(m_AttachFileInfo[i].File_Uri != null)
        	{
        		m_File = new File(m_AttachFileInfo[i].File_Uri.getPath());
        		if(m_File.exists() == true)
        		{
        			if(m_AttachFileInfo[i].Phone_data_key == null)
        			{
        				if(m_AttachFileInfo[i].Is_Photo == false) //사진 촬영은 후 moving 하거나 확인 불필요
        				{
    	        			// saveAttachFile can rename the copy to avoid an existing file, so the
    	        			// stored name is the one it returns.
    	        			m_AttachFileInfo[i].File_Name = saveAttachFile(m_AttachFileInfo[i].File_Name,m_AttachFileInfo[i].File_Uri);
    	        		}
    	        		contentValues.put("IsDelete", 0);
    		        	contentValues.put("ModifyTime", modifyTime);
    		        	contentValues.put("PlogGUID", plogGuid);
    		        	contentValues.put("FileName", m_AttachFileInfo[i].File_Name);
    		        	contentValues.put("FilePath", AttachFileSavePath);
    		        	contentValues.put("FileOrder", m_AttachFileInfo[i].File_Order);
    		        	
    		        	m_DBAdapter.insert("PlogFile",null,contentValues);
	    	          	Log.e("FP", "New File Save:" + plogGuid);
        			}
        		}
        	}
        }
		// Each queued file is removed from disk when present, and its row is marked IsDelete=1 by
		// its own GUIDKey; the list is not cleared, and confirm finishes the activity next.
		for(int i = 0;i<m_DeleteFileInfo.size();i++)
		{
			Log.e("FP", "Delete File Cnt " + m_DeleteFileInfo.get(i).File_Uri);
			contentValues.clear();
        	AttachFileInfo fileinfo = m_DeleteFileInfo.get(i);
        	m_File = new File(fileinfo.File_Uri.getPath());
        	Log.e("FP", "fileinfo.File_Uri.getPath():"+fileinfo.File_Uri.getPath());
        	if(m_File.exists() == true)
        	{
        		m_File.delete();
    	        Log.e("FP", "File Delete");
        	}
        	

        	String whereClause = "GUIDKey=?";
        	contentValues.put("ModifyTime", modifyTime);
        	contentValues.put("IsDelete", 1);
			m_DBAdapter.update("PlogFile",contentValues,whereClause,new String[] { String.valueOf(m_DeleteFileInfo.get(i).Phone_data_key) });
			Log.e("FP", "File DB Phone_data_key:" + m_DeleteFileInfo.get(i).Phone_data_key);
		}
		Log.e("FP", "END ============================================================================");
	}

	/**
	 * Finds a name not yet used in AttachFileSavePath by repeatedly passing it through
	 * FileManager.changeFileName, then copies the Uri's contents there in 2048-byte chunks. It
	 * returns the final name, also when an I/O error stopped the copy.
	 */
	private String saveAttachFile(String filename,Uri fileUri)
	{
		try 
    	{
    		m_File = new File(AttachFileSavePath + filename);
    		Log.i("FP", " ####### filename :" + filename + " m_File:" + m_File);
    		
			while(m_File.exists())
			{
				filename = FileManager.changeFileName(filename);
				m_File = new File(AttachFileSavePath + filename);
			}
			
    		FileInputStream fis = new FileInputStream(getContentResolver().openFileDescriptor(fileUri, "r").getFileDescriptor());
    		FileOutputStream fos = new FileOutputStream(AttachFileSavePath + filename);
    		byte[] tmp = new byte[2048];
    		while(true) {
				final int imgdata = fis.read(tmp);
				if(imgdata == -1) {
    		    	break;
    			}
				fos.write(tmp, 0,imgdata);
   		 	}
    		fis.close();
	        fos.close();
		} 
    	catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return filename;
	}

	/**
	 * Returns true to consume the touch in every case except the scroll view, which returns false
	 * so it can still scroll.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent ev) 
	{
		switch (v.getId()) {
		// Any touch on the scroll view refreshes the attach icons.
		case R.id.plogRegistration_scrollview:
			changeImageAsUnFocused(v.getId());
			return false;
		case R.id.plogRegistration_LinearLayout_DateLeftArrow:
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				updateToday(m_PreviousDay);
			}
			break;
		case R.id.plogRegistration_TextView_Date:
			
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				m_XAtDown = ev.getX();
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				m_XAtUp = ev.getX();
				
				// horizontal drag of more than 50px changes the day
				if ((m_XAtDown - m_XAtUp) > 50) {
					updateToday(m_NextDay);
				} else if ((m_XAtUp - m_XAtDown) > 50) {
					updateToday(m_PreviousDay);
				}
			}
			break;
		case R.id.plogRegistration_LinearLayout_DateRightArrow:
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				updateToday(m_NextDay);
			}
			break;
			
		case R.id.plogRegistration_TextView_Category: //Category 선택
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				
				showDialog(CATEGORY_SELECT_DIALOG);
			}
			break;

			
		default:
			// Buttons without their own case react on release; the press only calls
			// changeImageAsFocused.
			if (ev.getAction() == MotionEvent.ACTION_DOWN ) {
				changeImageAsFocused(v.getId());
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				changeImageAsUnFocused(v.getId());
				
				switch (v.getId()) {
				case R.id.plogRegistration_Button_GoogleMap:
					showDialog(MYLOCATION_NOTIFICATION_DIALOG);
					break;
				case R.id.plogRegistration_ImageView_delete_02:
					showDialog(MYLOCATION_DELETE_DIALOG); //현재 위치 정보 삭제
		    		break;
				case R.id.plogRegistration_Button_AttachFileFirst:
					if(m_AttachFileInfo[0].File_Uri != null)//데이터가 있으면 삭제 확인
					{
						showDialog(FILE_DELETE_DIALOG_1);
					}
					else //데이터가 없으면 추가
		    		{
						showDialog(FILE_SELECT_DIALOG_1);
		    		}
		    		break;
		    		
				case R.id.plogRegistration_Button_AttachFileSecond:
					if(m_AttachFileInfo[1].File_Uri != null)//데이터가 있으면 삭제 확인
					{
						showDialog(FILE_DELETE_DIALOG_2);
					}
					else //데이터가 없으면 추가
		    		{
						showDialog(FILE_SELECT_DIALOG_2);
		    		}
		    		break;		
		    		
				case R.id.plogRegistration_Button_AttachFileThird:
					if(m_AttachFileInfo[2].File_Uri != null)//데이터가 있으면 삭제 확인
					{
						showDialog(FILE_DELETE_DIALOG_3);
					}
					else //데이터가 없으면 추가
		    		{
						showDialog(FILE_SELECT_DIALOG_3);
		    		}
		    		break;		
		    		
				case R.id.plogRegistration_Button_AttachFileFourth:
					if(m_AttachFileInfo[3].File_Uri != null)//데이터가 있으면 삭제 확인
					{
						showDialog(FILE_DELETE_DIALOG_4);
					}
					else //데이터가 없으면 추가
		    		{
						showDialog(FILE_SELECT_DIALOG_4);
		    		}
		    		break;
		    		
				case R.id.PlogRegistration_ImageView_Delete:
					// Calls the private three-argument overload with id 0, which shows the delete
					// confirmation for the current row.
					onCreateDialog(m_RowId,m_PhoneDataKey,0);
		    		break;						
				case R.id.plogRegistration_ImageView_Confirm:
					String Nulldata = null;
					
					// An entry needs non-empty text; otherwise only a toast is shown and nothing
					// is saved.
					if (m_EditTextContent.length() > 0) 
					{
						ContentValues contentValues = new ContentValues();
						contentValues.put("Content", m_EditTextContent.getText().toString());
						contentValues.put("ModifyTime", SystemDateFormat.getSystemNow());
						contentValues.put("GroupGUID", m_Category_guid[m_IsCategoryView]);
						if(m_Latitude != 0 && m_Longitude != 0)
						{		
							contentValues.put("Latitude", m_Latitude);
		    				contentValues.put("Longitude", m_Longitude);
		    				contentValues.put("Location", m_LocationInfo);
						}
						else
						{
							contentValues.put("Latitude", Nulldata);
		    				contentValues.put("Longitude", Nulldata);
		    				contentValues.put("Location", Nulldata);
						}
						// In plain create mode CreateTime is built from the chosen date and the
						// current time; the branches below decide between insert and update.
						if(m_EditFlag == ACTIVITY_CREATE)
						{
							contentValues.put("CreateTime",getTaskDate().toString());
						}
						contentValues.put("IsDelete", 0);
					
						// Launched-from-another-screen modes always insert a new row with a fresh
						// UUID, even though m_RowId holds the source row's POSITION.
						if(m_EditFlag == ACTIVITY_CREATE_BY_PRIMARY || m_EditFlag == ACTIVITY_CREATE_BY_SCHEDULE || m_EditFlag == ACTIVITY_CREATE_BY_PLOG  || m_EditFlag == ACTIVITY_CREATE_BY_MAJOR)
						{	
							// Fill Object Value into DB Column  
							contentValues.put("CreateTime",getTaskDate().toString());
							UUID uuid = UUID.randomUUID();
							m_PhoneDataKey = uuid.toString();
							contentValues.put("GUIDKey", m_PhoneDataKey);
						
							m_DBAdapter.insert_temp("Plog",null,contentValues);
						}
						else 
						{
							// Edit mode updates the row matching both _id and GUIDKey; with no row
							// id, a new row is inserted under a new UUID.
							if (m_RowId != null) 
							{
								contentValues.put("CreateTime",getTaskDate().toString());
								String whereClause = "_id=" + m_RowId + " and GUIDKey=?";
								m_DBAdapter.update("Plog",contentValues,whereClause, new String[] { String.valueOf(m_PhoneDataKey) });
							} 
							else
							{
								// Fill Object Value into DB Column
								UUID uuid = UUID.randomUUID();
								m_PhoneDataKey = uuid.toString();
								contentValues.put("GUIDKey", m_PhoneDataKey);
								m_DBAdapter.insert_temp("Plog",null,contentValues);
							} 
						}
						
						// Runs after the Plog write so that m_PhoneDataKey holds the final GUID,
						// including a newly generated one, as the attachments' PlogGUID.
						savePlogFile_DB(m_PhoneDataKey);
		        	
						setResult(RESULT_OK, null);
						
						// For the launched-from modes, opens the Plog screen on the saved date. In
						// major-task mode it also marks the source MainTask row deleted, so the
						// entry moves from that list into the plog.
						if(m_IsActivityCreatedByPrimaryTask || m_IsActivityCreatedBySchedule || m_IsActivityCreatedByPlog || m_IsActivityCreatedByMajorTask)
		      			{
							
		      				Intent intent = new Intent(this, Plog.class);
		      				intent.putExtra("YEAR", m_Year);
		      				intent.putExtra("MONTH", m_Month);
		      				intent.putExtra("DAY", m_Day);
		      				startActivity(intent);
		      				
		      				if (m_IsActivityCreatedByMajorTask)
		      				{
		      					contentValues.clear();
		      		        	contentValues.put("ModifyTime", SystemDateFormat.getSystemNow());
		      		        	contentValues.put("IsDelete", 1);
		      					String whereClause = "_id=" + Long.toString(m_MajorDBPosition) + " and GUIDKey=?";
		      					m_DBAdapter.update("MainTask",contentValues,whereClause,new String[] { String.valueOf(m_MajorDBPhoneDataKey) });
		      					Toast.makeText(m_Context, getString(R.string.majortask_Drag_ShareThenDelete), Toast.LENGTH_SHORT).show();
		      				}
		      				m_IsActivityCreatedByPrimaryTask = false;
		      				m_IsActivityCreatedBySchedule = false;
		      				m_IsActivityCreatedByPlog = false;
		      				m_IsActivityCreatedByMajorTask = false;
		      			}
				        finish();				
						
					}
					else
					{
						 Toast.makeText(m_Context, getString(R.string.InputContent), Toast.LENGTH_SHORT).show();
					}
					break;
				
				
				// Discards the edits. When launched by another screen it returns there the same
				// way the back key does, then finishes in every case.
				case R.id.plogRegistration_ImageView_Cancle:
					if(m_IsActivityCreatedByPrimaryTask || m_IsActivityCreatedBySchedule || m_IsActivityCreatedByPlog || m_IsActivityCreatedByMajorTask)
	      			{
						Intent intent;
						if(m_IsActivityCreatedByPrimaryTask)
						{
							intent = new Intent(this, PrimaryTask.class);	
							intent.putExtra("YEAR", m_Year);
		      				intent.putExtra("MONTH", m_Month);
		      				intent.putExtra("DAY", m_Day);
		      				intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
						}
						else if (m_IsActivityCreatedBySchedule)
						{
							intent = new Intent(this, Schedule.class);	
							intent.putExtra("YEAR", m_Year);
		      				intent.putExtra("MONTH", m_Month);
		      				intent.putExtra("DAY", m_Day);
		      				intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
						}
						else if (m_IsActivityCreatedByMajorTask)
						{
							intent = new Intent(this, MajorTask.class);	
						}						

						else
							intent = new Intent(this, Main.class);	
						m_IsActivityCreatedByPrimaryTask = false;
						m_IsActivityCreatedBySchedule = false;
						m_IsActivityCreatedByPlog = false;
						m_IsActivityCreatedByMajorTask = false;
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
		      			}	
					finish();
		      		break;
				} //switch
			} //else
			break;
		} //switch
		return true;
	}
	
	
	/**
	 * Shows the delete confirmation for id 0; any other id does nothing. Yes marks the Plog row
	 * deleted by _id and GUIDKey, removes its attachments and finishes the activity.
	 */
	private void onCreateDialog(final Long mRowId, final String mPhonedatakey, int id) {
		AlertDialog alert;
		AlertDialog.Builder ab;
		final Long   Dlg_RowId = mRowId;
		final String Dlg_Phonedatakey = mPhonedatakey;
		switch (id) {
        case 0:
                ab = new AlertDialog.Builder(this);
                ab.setIcon(R.drawable.alert_dialog_icon);
                ab.setTitle(getString(R.string.delete));
                ab.setCancelable(true);
                ab.setMessage(getString(R.string.DeleteQuestionMessage));
                ab.setPositiveButton(getString(R.string.AnswerYes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                        	ContentValues contentValues = new ContentValues();
    		        		contentValues.put("ModifyTime", SystemDateFormat.getSystemNow());
    		        		contentValues.put("IsDelete", 1);
    		        		String whereClause  = "_id=" + String.valueOf(Dlg_RowId) + " and GUIDKey=?";
    		        		m_DBAdapter.update("Plog",contentValues,whereClause, new String[] { String.valueOf(Dlg_Phonedatakey) });
    		        		delete_attach_file(Dlg_Phonedatakey);
                        	finish();
                        }
                });
                ab.setNegativeButton(getString(R.string.AnswerNo), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                }
        });
        alert = ab.create();
        alert.show();
        break;
	default:
		break;
    	}
	}
	
	/**
	 * Deletes from disk the file of each non-deleted PlogFile row of the given plog GUID, and
	 * marks each such row IsDelete=1 by its own GUIDKey.
	 */
	private void delete_attach_file(String plog_phone_data_key)
	{
		Log.e("FP", "setFileUri m_PhoneDataKey:" + plog_phone_data_key);
    	Cursor m_AttachFileCursor = m_DBAdapter.selectAll("PlogFile", "PlogGUID=? and IsDelete=0", new String[] { String.valueOf(plog_phone_data_key) }, null, null, null);
    	if(m_AttachFileCursor != null)
    	{
	    	int AttachFileCnt = m_AttachFileCursor.getCount();
	    	Log.e("FP", "setFileUri AttachFileCnt:" + AttachFileCnt);
	    	if(AttachFileCnt != 0)
	    	{
		    	if(m_AttachFileCursor.moveToFirst() == true)
		    	{
					for(int i = 0; i < AttachFileCnt; i++)
					{
		    			String filePath = m_AttachFileCursor.getString(m_AttachFileCursor.getColumnIndex("FilePath"));
		    			String fileName = m_AttachFileCursor.getString(m_AttachFileCursor.getColumnIndex("FileName"));
		    			String phone_data_key = m_AttachFileCursor.getString(m_AttachFileCursor.getColumnIndex("GUIDKey"));
		    			if(filePath != null && fileName != null)
		    			{
		    				File file = new File(filePath + fileName);
		    				if(file.exists())
		    				{
		    					file.delete();
		    				}
		    			}
			    			
						ContentValues contentValues = new ContentValues();
						String whereClause = "GUIDKey=?";
						contentValues.put("ModifyTime", SystemDateFormat.getSystemNow());
						contentValues.put("IsDelete", 1);
						m_DBAdapter.update("PlogFile",contentValues,whereClause, new String[] { String.valueOf(phone_data_key) });
						
						m_AttachFileCursor.moveToNext();
					}
		    	}
	    	}
	    	m_AttachFileCursor.close();
    	}
	}
	
	/**
	 * Has only a default case that returns, so a press changes nothing.
	 */
	private void changeImageAsFocused(int viewId) {
		switch (viewId) {
		default:
			return;
		}
	}
	
	/**
	 * Ignores the id and refreshes all four attach icons.
	 */
	private void changeImageAsUnFocused(int viewId) {
		setButtonImage();
	}
	/**
	 * Per-slot record. File_Uri non-null means the slot is occupied; Phone_data_key non-null means
	 * a PlogFile row already exists for it.
	 */
	private class AttachFileInfo
	{
		int    File_Order = 0;
		String Phone_data_key = null;
		String File_Path = null;
		String File_Name = null;
		String File_MimeType = null;
		Uri    File_Uri = null;
		boolean Is_Photo = false;//사진촬영으로 들어온 데이터는 Move필요 없을때 여부 확인
		
		
		/**
		 * Only a slot with a database row is queued for removal on confirm; a new, unsaved
		 * attachment is just cleared. Clear runs in both cases.
		 */
		private void Delete()
		{
			if(Phone_data_key != null)
			{
				AttachFileInfo fileinfo = new AttachFileInfo();
				fileinfo.Phone_data_key = Phone_data_key;
				fileinfo.File_Uri = File_Uri;
	        	m_DeleteFileInfo.add(fileinfo);
	        	Log.e("FP", "Delete ADD");
			}
			Clear();
		}
		/**
		 * Copies six fields from the given record; Is_Photo is left as it was on this one.
		 */
		private void Copy(AttachFileInfo attachFileInfo)
		{
			Phone_data_key = attachFileInfo.Phone_data_key;
			File_Path = attachFileInfo.File_Path;
			File_Name = attachFileInfo.File_Name;
			File_MimeType = attachFileInfo.File_MimeType;
			File_Uri = attachFileInfo.File_Uri;
			File_Order = attachFileInfo.File_Order;
		}
		/**
		 * Resets every field to its default, which marks the slot as empty.
		 */
		private void Clear()
		{
			File_Order = 0;
			Phone_data_key = null;
			File_Path = null;
			File_Name = null;
			File_MimeType = null;
			File_Uri = null;
			Is_Photo = false;
		}
	}  
}
