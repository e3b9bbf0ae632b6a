/*
 * Edits one log entry: its text, a date, a category from PlogGroup, an optional geocoded location
 * and up to four attached files, saved to the Plog and PlogFile tables through DBAdapter. onCreate
 * reads a mode from the intent flags, loads an existing row and its PlogFile rows into four
 * AttachFileInfo slots, and builds the category list. Attach buttons open dialogs that start the
 * camera, a media picker or File_Explorer, and onActivityResult fills the first free slot. Delete
 * dialogs shift the slots left and queue stored files in m_DeleteFileInfo. Confirm writes the Plog
 * row first and then calls savePlogFile_DB, which inserts the new files and removes the queued
 * ones; static flags remember which screen launched the activity so Back, Cancel and Confirm can
 * return there.
 */
package com.weltelor.fpactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.DatabaseUtils;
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
import android.os.Build;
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

import androidx.core.content.FileProvider;

import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.utils.SharedPreferencesHelper;
import com.weltelor.fpactivity.utils.SystemDateFormat;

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
 * Registers itself as the touch listener of nearly every control, so onTouch dispatches all button
 * actions by view id instead of using per-button listeners.
 */
public class PlogRegistration extends BaseActivity implements View.OnTouchListener {
	
	/**
	 * Mode taken from the intent flags: 0 creates a new entry, 10 to 13 create one from another
	 * screen with preset content, and any other value (including ACTIVITY_EDIT) loads the row
	 * given by the "_id" and "GUIDKey" extras. Being static, it keeps the value from the last
	 * onCreate across instances.
	 */
	private static int m_EditFlag;
	
	private Context m_Context =this;
	private DBAdapter m_DBAdapter;
	/**
	 * Null for a plain new entry; Confirm uses null to choose an insert over an update, after
	 * first checking the create-by modes.
	 */
	private  Long	m_RowId;
	/**
	 * GUIDKey of the Plog row; PlogFile rows point at it through their PlogGUID column, so it is
	 * also the key for loading and deleting attachments.
	 */
	private String  m_PhoneDataKey;
	private Cursor	m_Cursor;
	/**
	 * Kept in the range 1..7; updateToday wraps 1 back to 7 and 7 forward to 1.
	 */
	private int 	m_DayOfWeek;
	private String[] DAYS_OF_WEEK = null;
	/**
	 * m_Month is 0-based as Calendar expects; getTaskDate adds one when it writes CreateTime.
	 */
	private int 	m_Year;
	private int 	m_Month;
	private int 	m_Day;
	/**
	 * Mode codes for updateToday: 0 only redraws, 1 steps back a day, 2 steps forward, 3 converts
	 * a 1-based month read from the database.
	 */
	private final int 	m_Today 		= 0;
	private final int 	m_PreviousDay	= 1;
	private final int 	m_NextDay		= 2;
	private final int 	m_TaskDay		= 3;
	
	private Button m_imageView_delete;
	private Button m_imageView_confirm;
	private Button m_imageView_cancle;
	private ImageView m_PlogRegistration_ImageView_delete;
	
	private Button btnMap;

	private EditText m_EditTextContent;
	private ImageView[] m_imgview = new ImageView[4];
	private TextView m_myLocationText;
	private String m_Content;
	
	/**
	 * X positions of ACTION_DOWN and ACTION_UP on the date text, compared in onTouch to detect a
	 * horizontal swipe.
	 */
	private float	m_XAtDown;
	private float	m_XAtUp;
	/**
	 * A zero in either coordinate means no location; Confirm and the map link both require both
	 * values to be non-zero.
	 */
	private double  m_Latitude;
	private double	m_Longitude;
	
	/**
	 * Set only in the create-by modes from the POSITION and PHONEDATAKEY extras; Confirm uses them
	 * to soft-delete the MainTask row after a MajorTask launch.
	 */
	private static String m_MajorDBPhoneDataKey = null;
	private static Long m_MajorDBPosition = null;
	
	private ScrollView m_scrollview;

	private File m_File;
	private String m_File_Path;
	
	private Drawable mDrawableAdd;
	private Drawable mDrawableDelete;
	
	/**
	 * Working value used while a picked or captured URI is turned into a slot.
	 */
	private Uri m_FileUri=null;
	
	public  String m_notExcutableFile = null;
	/**
	 * MediaStore row inserted just before the camera starts; static and saved in
	 * onSaveInstanceState so the camera result can still be matched after the activity is
	 * recreated.
	 */
	private static Uri photoUri;
	private String m_LocationInfo=null;
	
	/**
	 * Folder where saved attachments live; FilePath in every inserted PlogFile row is this value.
	 */
	public static String AttachFileSavePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/fp_Plog_Images/";
	private final static int ACTIVITY_CREATE = 0;
	private final static int ACTIVITY_EDIT	= 1;

	/**
	 * Request codes for startActivityForResult; they share a number space only with each other, so
	 * FILE_OPEN can equal MYLOCATION_DELETE_DIALOG without conflict.
	 */
	private final static int PHOTO_OPEN  =0;    
	private final static int VIDEO_OPEN  = 1; 
	private final static int TAKE_CAMERA= 2;
	private final static int TAKE_VIDEO  = 3;
	private final static int FILE_OPEN  =4;
	/**
	 * Dialog ids for showDialog: 0 to 3 confirm deleting slot 0 to 3, 4 deletes the location, 5 to
	 * 8 pick a file, 9 picks a category, 10 asks to record the location.
	 */
	private final static int FILE_SELECT_DIALOG_1 = 5;
	private final static int FILE_SELECT_DIALOG_2 = 6;
	private final static int FILE_SELECT_DIALOG_3 = 7;
	private final static int FILE_SELECT_DIALOG_4 = 8;
	private final static int CATEGORY_SELECT_DIALOG = 9;
	private final static int MYLOCATION_NOTIFICATION_DIALOG   = 10;
	private final static int MYLOCATION_DELETE_DIALOG = 4;
	private final static int FILE_DELETE_DIALOG_1 = 0;
	private final static int FILE_DELETE_DIALOG_2 = 1;
	private final static int FILE_DELETE_DIALOG_3 = 2;
	private final static int FILE_DELETE_DIALOG_4 = 3;
	
	/**
	 * Static, so the launching screen is remembered across instances; set in onCreate and cleared
	 * whenever Back, Cancel or Confirm leaves for that screen.
	 */
	private static boolean m_IsActivityCreatedByPrimaryTask = false;
	private static boolean m_IsActivityCreatedBySchedule = false;
	private static boolean m_IsActivityCreatedByPlog = false;
	private static boolean m_IsActivityCreatedByMajorTask = false;
	/**
	 * Compared against the intent flags, not an extra, to detect a launch from another screen.
	 */
	private final static int ACTIVITY_CREATE_BY_PRIMARY = 10;
	private final static int ACTIVITY_CREATE_BY_SCHEDULE = 11;
	private final static int ACTIVITY_CREATE_BY_PLOG = 12;
	private final static int ACTIVITY_CREATE_BY_MAJOR = 13;
	/**
	 * While true, onCreate skips reading the intent; onRestoreInstanceState sets it from the saved
	 * "PAUSE" value and onResume clears it.
	 */
	private static boolean m_Pause = false;
	
	/**
	 * February's entry is 0 here and is filled by getFebDays for the current year before each use
	 * in updateToday.
	 */
	private final int[] DAY_OF_MONTH = {31, 0, 31, 30, 31, 30, 31, 31, 30, 31,
		30, 31};
	
	public static final int ATTACH_FILE_MAX_CNT = 4;
	/**
	 * One attachment slot; File_Uri non-null marks the slot as used. Phone_data_key holds the
	 * GUIDKey of a stored PlogFile row and stays null for a file picked in this session and not
	 * yet saved.
	 */
	private class AttachFileInfo{
		int 	File_Order = 0;
		String 	Phone_data_key = null;
		String 	File_Path = null;
		String 	File_Name = null;
		String 	File_MimeType = null;
		Uri 	File_Uri = null;
		boolean Is_Photo = false;
		
		/**
		 * Only stored files are queued, as a copy holding the key and URI, so savePlogFile_DB can
		 * later remove the file and mark its row deleted; a fresh pick is just dropped. The queue
		 * copy is needed because Clear wipes this slot right after.
		 */
		private  void Delete(){
			if(Phone_data_key !=null){
				AttachFileInfo fileinfo = new AttachFileInfo();
				fileinfo.Phone_data_key = Phone_data_key;
				fileinfo.File_Uri = File_Uri;
				m_DeleteFileInfo.add(fileinfo);
				Log.e("FP", "Delete ADD");
			}
			Clear();
		}
		/**
		 * Copies every field except Is_Photo, which the target keeps.
		 */
		private void Copy(AttachFileInfo info){
			Phone_data_key = info.Phone_data_key;
			File_Path = info.File_Path;
			File_Name = info.File_Name;
			File_MimeType = info.File_MimeType;
			File_Uri = info.File_Uri;
			File_Order = info.File_Order;
		}
		/**
		 * Returns the slot to the empty state that the free-slot searches look for.
		 */
		private void Clear(){
			File_Order = 0;
			Phone_data_key = null;
			File_Path = null;
			File_Name = null;
			File_MimeType = null;
			File_Uri = null;
			Is_Photo = false;
		}
	}
	
	//일정정보 저장되면서 파일 존재하는것 읽어옴.
	private AttachFileInfo[] m_AttachFileInfo;
	
	//삭제된 파일 관리
	private ArrayList<AttachFileInfo> m_DeleteFileInfo;
	
	/**
	 * Per slot: the tap area that opens the add or delete dialog, and the icon that setButtonImage
	 * switches between add and delete.
	 */
	private LinearLayout[] btnAttachFile = new LinearLayout[4];
	private ImageView[]    imageAttachFile = new ImageView[4];
	/**
	 * Parallel arrays of PlogGroup names and GUIDKeys in query order; m_IsCategoryView indexes
	 * both, and Confirm stores the GUIDKey as GroupGUID.
	 */
	private String[] m_Category;
	private String[] m_Category_guid;
	private Button m_TextViewCategory;
	/**
	 * Index of the chosen category; comes from the CATEGORY extra or the category dialog and must
	 * be less than m_category_cnt.
	 */
	private int m_IsCategoryView = 0;
	private Cursor m_CategoryCursor;
	private int m_category_cnt = 0;
	/**
	 * Items of the capture and pick sub-dialogs: index 0 is taken as image and index 1 as video.
	 */
	private String[] m_Mediaselect = null;
	
	/**
	 * Order matters here: views are bound before the intent branches write into them, and the
	 * slots are filled before setButtonImage and onCreateCategory run. Thumbnails and location
	 * text are drawn later in onResume.
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.plog_registration);
	    DAYS_OF_WEEK = getResources().getStringArray(R.array.DaysOfWeek);
	    m_Mediaselect = getResources().getStringArray(R.array.plog_Mediaselect);
	    m_notExcutableFile = getString(R.string.notExcutableFile);
	    Log.e("FP", "onCreate ");
	      
	    // mkdir creates only the last folder of the path, so the storage root must already exist.
	    File file = new File(Environment.getExternalStorageDirectory()+"/fp_Plog_Images/");
	    if (!file.exists())
	    	file.mkdir();

	    // Opened here for the whole life of the activity and closed in onDestroy.
	    m_DBAdapter = new DBAdapter(this);
	    m_DBAdapter.open();

	    m_RowId = null;
	    m_PhoneDataKey = null;
		Bundle extras = getIntent().getExtras();
		Intent intent = getIntent();
		// The caller encodes the mode in the intent flags, so any flag a launcher adds changes
		// which branch runs.
		m_EditFlag = intent.getFlags();
		m_DeleteFileInfo = new ArrayList<AttachFileInfo>();
		m_DeleteFileInfo.clear();
		// All four slots are allocated empty before anything reads them; later code dereferences
		// every slot without null checks.
		m_AttachFileInfo = new AttachFileInfo[ATTACH_FILE_MAX_CNT];
		for(int i=0;i<ATTACH_FILE_MAX_CNT;i++)
			m_AttachFileInfo[i] = new AttachFileInfo();

		mDrawableAdd = getResources().getDrawable(R.drawable.create_note_file_add);
		mDrawableDelete = getResources().getDrawable(R.drawable.create_note_file_delete);

		// Both drawables get the add icon's intrinsic size.
		mDrawableAdd.setBounds(0, 0, mDrawableAdd.getIntrinsicWidth(), mDrawableAdd.getIntrinsicHeight());
		mDrawableDelete.setBounds(0, 0, mDrawableAdd.getIntrinsicWidth(), mDrawableAdd.getIntrinsicHeight());
		
		// Must come before the branches below, which write into m_EditTextContent and
		// m_PlogRegistration_ImageView_delete.
		onCreateObjects();

		
		if(extras != null && !m_Pause){
			if(m_EditFlag == ACTIVITY_CREATE){
				Intent _intent = getIntent();
			    // The defaults only apply when the extra is missing; the month is treated as
			    // 0-based.
			    m_Year = _intent.getIntExtra("YEAR", 2010);
			    m_Month = _intent.getIntExtra("MONTH", 07);
			    m_Day = _intent.getIntExtra("DAY", 13);
			    m_DayOfWeek = _intent.getIntExtra("DAY_OF_WEEK", 3);
			    m_IsCategoryView =_intent.getIntExtra("CATEGORY", 0);
			    updateToday(m_Today);
			}
			else if(m_EditFlag == ACTIVITY_CREATE_BY_PRIMARY ||
					m_EditFlag == ACTIVITY_CREATE_BY_SCHEDULE ||
					m_EditFlag == ACTIVITY_CREATE_BY_PLOG ||
					m_EditFlag == ACTIVITY_CREATE_BY_MAJOR){
		    	
				Intent _intent = getIntent();
			    m_Year = _intent.getIntExtra("YEAR", 2010);
			    m_Month = _intent.getIntExtra("MONTH", 07);
			    m_Day = _intent.getIntExtra("DAY", 13);
			    m_DayOfWeek = _intent.getIntExtra("DAY_OF_WEEK", 3);
			    
			    m_Content = _intent.getStringExtra("CONTENT");
			    m_EditTextContent.setText(m_Content);
			    
			    // m_RowId becomes non-null here, but Confirm tests the create-by modes before
			    // m_RowId, so the entry is still inserted as a new row.
			    m_MajorDBPosition = _intent.getLongExtra("POSITION", 999);
				m_RowId = m_MajorDBPosition;
				m_MajorDBPhoneDataKey = _intent.getStringExtra("PHONEDATAKEY");
				m_PhoneDataKey = m_MajorDBPhoneDataKey;
				
			    updateToday(m_Today);
			    
			    // Exactly one flag is set, matching m_EditFlag, and it decides where Back, Cancel
			    // and Confirm go.
			    if(m_EditFlag == ACTIVITY_CREATE_BY_PRIMARY)
			    	m_IsActivityCreatedByPrimaryTask = true;
			    else if(m_EditFlag == ACTIVITY_CREATE_BY_SCHEDULE)
			    	m_IsActivityCreatedBySchedule = true;
			    else if(m_EditFlag == ACTIVITY_CREATE_BY_PLOG)
			    	m_IsActivityCreatedByPlog = true;
			    else if(m_EditFlag == ACTIVITY_CREATE_BY_MAJOR)
			    	m_IsActivityCreatedByMajorTask = true;
				
			}
			else{			
                // Edit branch: reads the row id and key from the extras and loads that single row.
                m_RowId = extras.getLong("_id");
                m_PhoneDataKey = extras.getString("GUIDKey");
                m_IsCategoryView = intent.getIntExtra("CATEGORY", 0);
                Log.e("FP", "$$$$### m_IsCategoryView:"+m_IsCategoryView);
                // Matches both _id and GUIDKey; moveToFirst below assumes the row exists.
                m_Cursor = 
        		m_DBAdapter.selectAll("Plog", "_id=" + m_RowId + " and GUIDKey=" + sqlLiteral(m_PhoneDataKey), null, null, null, null);
        		
        		
        		m_Cursor.moveToFirst();
                Long createTime = m_Cursor.getLong(m_Cursor.getColumnIndex("CreateTime"));
                // CreateTime is the yyyyMMddHHmmss number written by getTaskDate: digits 0-3 are
                // the year, 4-5 the 1-based month, 6-7 the day. Month digits 07 give m_Month 7,
                // which updateToday(m_TaskDay) then turns into Calendar's 6.
                m_Year = Integer.parseInt(createTime.toString().substring(0, 4));
                m_Month = Integer.parseInt(createTime.toString().substring(4, 6));
                m_Day = Integer.parseInt(createTime.toString().substring(6, 8));
                updateToday(m_TaskDay);
                m_EditTextContent.setText(m_Cursor.getString(m_Cursor.getColumnIndex("Content")));
                
                // Must run after m_PhoneDataKey is set, because it queries PlogFile by that key.
                setFileUri();
                // A stored Location text shows the delete icon for it; without one the icon is
                // hidden.
                if(m_Cursor.getString(m_Cursor.getColumnIndex("Location")) != null){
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
                
                

                // Closed and nulled right after reading; nothing else uses this cursor.
                m_Cursor.close();
    			m_Cursor = null;
			}
		}
		
	
	    // Draws add or delete icons from the slots just loaded; for a new entry all four show add.
	    setButtonImage();	    
	    // Needs m_IsCategoryView from the branches above to label the category button.
	    onCreateCategory();
		
		btnAttachFile[0].setOnTouchListener(this);
		btnAttachFile[1].setOnTouchListener(this);
		btnAttachFile[2].setOnTouchListener(this);
		btnAttachFile[3].setOnTouchListener(this);
		
		// Tapping a thumbnail opens the file in its slot; an empty slot does nothing.
		findViewById(R.id.plogRegistration_ImageView_First).setOnClickListener(new ImageView.OnClickListener() {
			public void onClick(View view) {
				
				OnImageViewClick(m_AttachFileInfo[0]);
			}
		});
		findViewById(R.id.plogRegistration_ImageView_Second).setOnClickListener(new ImageView.OnClickListener() {
			public void onClick(View view) {
				
				OnImageViewClick(m_AttachFileInfo[1]);
			}
		});
		findViewById(R.id.plogRegistration_ImageView_Third).setOnClickListener(new ImageView.OnClickListener() {
			public void onClick(View view) {
				OnImageViewClick(m_AttachFileInfo[2]);
			}
		});
		findViewById(R.id.plogRegistration_ImageView_Fourth).setOnClickListener(new ImageView.OnClickListener() {
			public void onClick(View view) {
				OnImageViewClick(m_AttachFileInfo[3]);
			}
		});
		findViewById(R.id.PlogRegistration_TextView_myLocationText).setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View view) {
				// Opens a map viewer only when both coordinates are non-zero; for 10.5 and 20.25
				// the URI is geo:10.500000,20.250000?z=16.
				if(m_Latitude != 0 && m_Longitude != 0){
					Uri uri = Uri.parse(String.format("geo:%f,%f?z=16", m_Latitude, m_Longitude));
					Intent intent;
					intent = new Intent(android.content.Intent.ACTION_VIEW , uri);
			        startActivity(intent);
				}
				Log.i("JHP", String.format("geo:%f,%f", m_Latitude, m_Longitude));
			}
		});

		btnMap.setOnTouchListener(this);
	}
	

	/**
	 * Needs a MIME type to pick a viewer, so a used slot with no type gets a toast instead. Above
	 * API 22 it wraps the file in a FileProvider content URI with a read grant, but only once
	 * storage permission is granted; older systems pass the file URI directly.
	 */
	protected void OnImageViewClick(AttachFileInfo fileinfo){
		if(fileinfo.File_Uri !=null)
		{
			if(fileinfo.File_MimeType == null){
				Toast.makeText(this, m_notExcutableFile, Toast.LENGTH_SHORT).show();
			}
			else
			{
				if(Build.VERSION.SDK_INT>22){
					if(checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED){
						// Treats the slot URI's path as a file path, which holds because every
						// slot URI is built with Uri.fromFile or restored from one.
						File newFile = new File(fileinfo.File_Uri.getPath());
						Uri contentUri=FileProvider.getUriForFile(m_Context,"com.weltelor.fpactivity21demo.provider",newFile);

						Intent intent = new Intent(Intent.ACTION_VIEW); 
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.setDataAndType(contentUri, fileinfo.File_MimeType);
						startActivity(intent);
					}else
						Toast.makeText(this, "권한이 필요합니다.",Toast.LENGTH_SHORT).show();
				}else
				{
					Intent intent = new Intent(Intent.ACTION_VIEW); 
					intent.setDataAndType(fileinfo.File_Uri, fileinfo.File_MimeType);
					startActivity(intent);
				}
			}
		}
	}
	
	/**
	 * onActivityResult and onRestoreInstanceState both run before onResume, so thumbnails and
	 * location text are redrawn here from the current slot state.
	 */
	protected void onResume() {
		Log.e("FP", "onResume ");
		super.onResume();
		m_Pause = false;
		CreateThumbnails();

		CreateLocation();
	}
	
	/**
	 * Back returns to the screen that launched a create-by mode, passing the date to PrimaryTask
	 * and Schedule and using CLEAR_TOP to reuse an existing instance; a Plog launch returns to
	 * Main. The flags are cleared first so a later instance does not inherit them, and super still
	 * handles the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    if(m_IsActivityCreatedByPrimaryTask|| m_IsActivityCreatedBySchedule || m_IsActivityCreatedByPlog ||m_IsActivityCreatedByMajorTask){
	        	Intent intent;
	        	if(m_IsActivityCreatedByPrimaryTask){
	        		intent = new Intent(this, PrimaryTask.class);
	                intent.putExtra("YEAR", m_Year);
		    	    intent.putExtra("MONTH", m_Month);
		    	    intent.putExtra("DAY", m_Day);
		    	    intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
	        	}else if (m_IsActivityCreatedBySchedule){
	        		intent = new Intent(this, Schedule.class);
	        		intent.putExtra("YEAR", m_Year);
		    	    intent.putExtra("MONTH", m_Month);
		    	    intent.putExtra("DAY", m_Day);
		    	    intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
	        	}else if (m_IsActivityCreatedByMajorTask){
	        		intent = new Intent(this, MajorTask.class);
	        	}else{
	        		intent = new Intent(this, Main.class);
	        	}
	        		
	        	m_IsActivityCreatedByPrimaryTask = false;
	        	m_IsActivityCreatedBySchedule = false;
	        	m_IsActivityCreatedByPlog = false;
	        	m_IsActivityCreatedByMajorTask =false;
	        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	startActivity(intent);
	        }
		}
		return super.onKeyDown(keyCode, event);
	}
	

	/**
	 * Camera results go to savePhotoFile_FromUri using the saved photoUri, because that capture
	 * writes to a URI chosen in advance; every other OK result hands its data URI to
	 * saveFile_FromUri.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("FP", "onActivityResult requestCode:" +requestCode+" resultCode :"+resultCode );
		
		if(resultCode == RESULT_OK){
			if(requestCode == TAKE_CAMERA){
				savePhotoFile_FromUri(photoUri);
			} else {
				saveFile_FromUri(data, requestCode);
			}
		}
		else{
			if(requestCode == TAKE_CAMERA){
				// A cancelled capture removes the MediaStore row inserted before the camera
				// started, so no empty image entry is left.
				getContentResolver().delete(photoUri, null, null);
			}
		}
		
		for(int i=0;i<ATTACH_FILE_MAX_CNT;i++){
			Log.e("FP", " ####### onActivityResult m_AttachFileInfo["+i+"].File_Uri:"+m_AttachFileInfo[i].File_Uri);
			Log.e("FP", "#######  m_AttachFileInfo["+i+"].File_Uri:"+m_AttachFileInfo[i].File_Order);
		}
		
	}
	
	/**
	 * Deletes slot 0 and shifts the rest left so used slots stay packed from index 0: with slots
	 * A, B, C and one empty, the loop leaves B, C and two empties. The negative button also
	 * reaches this listener and does nothing.
	 */
	private DialogInterface.OnClickListener m_OnDlgClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int button) {
			if (button == AlertDialog.BUTTON_POSITIVE) {
				Toast.makeText(PlogRegistration.this, getString(R.string.FileDeleteSuccess), Toast.LENGTH_SHORT).show();
				
				// Delete runs before the shift so the removed file is queued before Copy
				// overwrites its slot.
				m_AttachFileInfo[0].Delete();
				
				for(int i=0;i<ATTACH_FILE_MAX_CNT;i++){
					// Bitmaps are cleared because CreateThumbnails only sets images for used
					// slots; an emptied slot would otherwise keep its old picture.
					m_imgview[i].setImageBitmap(null);
					
					if(i==ATTACH_FILE_MAX_CNT-1)
						m_AttachFileInfo[i].Clear();
					else{
						m_AttachFileInfo[i].Copy(m_AttachFileInfo[i+1]);
						m_AttachFileInfo[i+1].Clear();
					}
					Log.e("FP", "m_OnDlgClickListener" + " "+" m_AttachFileInfo["+i+"].File_Uri:"+m_AttachFileInfo[i].File_Uri);
				}
			
				CreateThumbnails();
			}
		}
	};
	
	/**
	 * Same as the slot 0 listener, but deletes slot 1 and shifts slots 2 and 3 left.
	 */
	private DialogInterface.OnClickListener m_OnDlgClickListener_1 = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int button) {
			if (button == AlertDialog.BUTTON_POSITIVE) {
				Toast.makeText(PlogRegistration.this, getString(R.string.FileDeleteSuccess), Toast.LENGTH_SHORT).show();
				m_AttachFileInfo[1].Delete();
				for(int i=1;i<ATTACH_FILE_MAX_CNT;i++){
					m_imgview[i].setImageBitmap(null);
					
					if(i==ATTACH_FILE_MAX_CNT-1)
						m_AttachFileInfo[i].Clear();
					else{
						m_AttachFileInfo[i].Copy(m_AttachFileInfo[i+1]);
						m_AttachFileInfo[i+1].Clear();
					}
					Log.e("FP", "m_OnDlgClickListener" + " "+" m_AttachFileInfo["+i+"].File_Uri:"+m_AttachFileInfo[i].File_Uri);
				}
			
				CreateThumbnails();
			}
		}
	};
	/**
	 * Deletes slot 2 and moves slot 3 into it.
	 */
	private DialogInterface.OnClickListener m_OnDlgClickListener_2 = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int button) {
			if (button == AlertDialog.BUTTON_POSITIVE) {
				Toast.makeText(PlogRegistration.this, getString(R.string.FileDeleteSuccess), Toast.LENGTH_SHORT).show();
				
				m_AttachFileInfo[2].Delete();
				for(int i=2;i<ATTACH_FILE_MAX_CNT;i++){
					m_imgview[i].setImageBitmap(null);
					
					if(i==ATTACH_FILE_MAX_CNT-1)
						m_AttachFileInfo[i].Clear();
					else{
						m_AttachFileInfo[i].Copy(m_AttachFileInfo[i+1]);
						m_AttachFileInfo[i+1].Clear();
					}

					Log.e("FP", "m_OnDlgClickListener" + " "+" m_AttachFileInfo["+i+"].File_Uri:"+m_AttachFileInfo[i].File_Uri);
				}
			
				CreateThumbnails();
			}
		}
	};
	/**
	 * The last slot has nothing after it to shift, so only the icons and thumbnail visibility are
	 * refreshed instead of calling CreateThumbnails.
	 */
	private DialogInterface.OnClickListener m_OnDlgClickListener_3 = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int button) {
			if (button == AlertDialog.BUTTON_POSITIVE) {
				Toast.makeText(PlogRegistration.this, getString(R.string.FileDeleteSuccess), Toast.LENGTH_SHORT).show();
				m_AttachFileInfo[3].Delete();
				m_imgview[3].setImageBitmap(null);
				setButtonImage();
				setVisibility();
			}
		}
	};
	/**
	 * Removing the location zeroes both coordinates and the text, so Confirm then writes nulls for
	 * Latitude, Longitude and Location.
	 */
	private DialogInterface.OnClickListener m_OnDlgClickListener_4 = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int button) {
			if (button == AlertDialog.BUTTON_POSITIVE) {
				m_PlogRegistration_ImageView_delete.setVisibility(View.GONE);
				Toast.makeText(PlogRegistration.this, getString(R.string.LocationDeleteSuccess), Toast.LENGTH_SHORT).show();
				m_Latitude = 0;
				m_Longitude = 0;
				m_LocationInfo=null;
				TextView myLocationText = (TextView) findViewById(R.id.PlogRegistration_TextView_myLocationText);
				myLocationText.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * Picks the best enabled provider for fine accuracy at low power and shows its last known fix
	 * at once. It then asks for updates every 2 seconds or 10 metres, and locationListener stops
	 * them after the first fix; with no provider the failure text is shown.
	 */
	private DialogInterface.OnClickListener m_OnDlgClickListener_5 = new DialogInterface.OnClickListener() {
		@SuppressWarnings("static-access")
		public void onClick(DialogInterface dialog, int button) {
			if (button == AlertDialog.BUTTON_POSITIVE) {
				
				m_PlogRegistration_ImageView_delete.setVisibility(View.VISIBLE);
				
				TextView myLocationText = (TextView) findViewById(R.id.PlogRegistration_TextView_myLocationText);
				LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				Criteria c = new Criteria();
		        c.setAccuracy(Criteria.ACCURACY_FINE);
		        c.setAltitudeRequired(false);
		        c.setBearingRequired(false);
		        c.setCostAllowed(true);
		        c.setPowerRequirement(Criteria.POWER_LOW);			// 전력(배터리) 요구량
		        // Passing true limits the choice to enabled providers, so null means none is
		        // usable.
		        String provider = locationManager.getBestProvider(c, true);	// 위치제공자 정보 받기
		        Log.i("FP", "plogRegistration_Button_GoogleMap provider:" + provider);
		        if(provider == null)
		        {
		            Log.i("FP", "provider == null");
		    		updateWithNewLocation(null);// UI 화면에 위치 정보 표시
		    		myLocationText.setVisibility(View.VISIBLE);
		        } else 
		        {

			        Location location = locationManager.getLastKnownLocation(provider);
			        Log.i("FP", "provider != null");
			        updateWithNewLocation(location);// UI 화면에 위치 정보 표시
			        int minTime = 2000; // 갱신 간격 : 2초
                	float minDistance = (float) 10.0; // 갱신 거리 : 10m 단위

			        locationManager.requestLocationUpdates(provider, minTime, minDistance, locationListener);
		            myLocationText.setVisibility(View.VISIBLE);
		    		Log.i("FP", " !! m_LocationInfo :"+m_LocationInfo);		
		        }
				
			}
		}
	};
	
	/**
	 * A single fix is enough: each update is shown and the listener removes itself, so updates
	 * stop after the first one.
	 */
	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			updateWithNewLocation(location);
			((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
		}
		// A provider switched off while waiting shows the failure text through
		// updateWithNewLocation(null).
		public void onProviderDisabled(String provider) {
			updateWithNewLocation(null);
		}
		public void onProviderEnabled(String provider) {}
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	};
	
    /**
     * Managed dialogs created through showDialog, which builds each id once and reuses it. All
     * four file-select ids share one dialog, and the result always fills the first free slot
     * rather than the one tapped.
     */
    protected Dialog onCreateDialog(int id) {
    	
    	
    	String[] items = getResources().getStringArray(R.array.plog_Attachselect);
	 
    	switch (id) { // 대화상자 생성부분
		case FILE_SELECT_DIALOG_1:
		case FILE_SELECT_DIALOG_2:
		case FILE_SELECT_DIALOG_3:
		case FILE_SELECT_DIALOG_4:
			
        	return new AlertDialog.Builder(this)
        				.setIcon(R.drawable.alert_dialog_icon)
        				.setTitle(getString(R.string.select))
			            .setItems(items, new DialogInterface.OnClickListener() {
			                // Top item 0 captures new media, 1 picks existing media, and any other
			                // item opens File_Explorer.
			                public void onClick(DialogInterface dialog, int whichButton) {  	
			                	if(0 == whichButton){
			                		
			                		AlertDialog dialog_event = new AlertDialog.Builder(PlogRegistration.this)
	                				.setIcon(R.drawable.alert_dialog_icon)
	                				.setTitle(getString(R.string.select))
						            .setItems(m_Mediaselect, new DialogInterface.OnClickListener() {
						            	public void onClick(DialogInterface dialog, int whichButton) {
						                	if(0 == whichButton){
							                	Intent camera_intent = new Intent();                            
					                            camera_intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);                                
					                            // The capture is named after the current time and
					                            // its DATA path is set inside AttachFileSavePath, so
					                            // the camera writes the photo straight into the save
					                            // folder. savePhotoFile_FromUri then marks it
					                            // Is_Photo so it is not copied again.
					                            String fileName = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss").format(new Date(System.currentTimeMillis())); 
					                              
					                            ContentValues values = new ContentValues();
					                            values.put(MediaStore.Images.Media.DATA, AttachFileSavePath+fileName+".jpg");
					                            values.put(MediaStore.Images.Media.TITLE, fileName);
					                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");                                
					                            // Stored in the static field so the TAKE_CAMERA
					                            // result, or a cancel, can reach this row.
					                            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					                            
					                            camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri); 
												startActivityForResult(camera_intent, TAKE_CAMERA);
						                	}			                	
						                	else if (1 == whichButton){
							                	Intent video_intent = new Intent(); 
							                	video_intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
												// Video capture sets no output URI, so the
												// recorder's returned data URI goes through
												// saveFile_FromUri like a picked file.
												startActivityForResult(video_intent, TAKE_VIDEO);
						                	}
			                    		}
			                	 	}).create();
			                		dialog_event.show();
			                	}
			                	
			                	else if(1 == whichButton){
			                		AlertDialog dialog_event = new AlertDialog.Builder(PlogRegistration.this)
	                				.setIcon(R.drawable.alert_dialog_icon)
	                				.setTitle(getString(R.string.select))
						            .setItems(m_Mediaselect, new DialogInterface.OnClickListener() {
						            	public void onClick(DialogInterface dialog, int whichButton) {
						                	if(0 == whichButton){
						                		// Picks an image from the MediaStore; PHOTO_OPEN
						                		// also triggers the size limit in saveFile_FromUri.
						                		Intent photo_intent = new Intent(Intent.ACTION_PICK,  android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						                		photo_intent.setType("image/*");
												startActivityForResult(photo_intent, PHOTO_OPEN);
											}else if (1 == whichButton){
												Intent video_intent = new Intent(Intent.ACTION_PICK,  android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
												video_intent.setType("video/*");
												startActivityForResult(video_intent, VIDEO_OPEN);
											}
			                    		}
			                	 	}).create();
			                		dialog_event.show();
			                	}
			                	else{
			                	    Intent i1 = new Intent(PlogRegistration.this, File_Explorer.class);
			                	    startActivityForResult(i1, FILE_OPEN);
							    }
			                }})
	                .create();
        	
        	
		// Choosing an item only changes the index and the label; it reaches the database on
		// Confirm as GroupGUID.
		case CATEGORY_SELECT_DIALOG:
			return new AlertDialog.Builder(this)
			.setTitle(getString(R.string.category_select))
			.setItems(m_Category, new DialogInterface.OnClickListener() {
		  		public void onClick(DialogInterface dialog, int which) {
		  			m_IsCategoryView = which;
		  			m_TextViewCategory.setText(m_Category[m_IsCategoryView]);
		  		}		
			})
		    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) 
		        {						
			    }
			})
		     .create();
			
		// Both buttons share the listener, which acts only on the positive button.
		case MYLOCATION_DELETE_DIALOG:
        	return new AlertDialog.Builder(this)
        					.setIcon(R.drawable.alert_dialog_icon)
        					.setTitle(getString(R.string.plog_location_delete))
        		            .setMessage(getString(R.string.PlogLocationDeleteQuestion))
        		            .setPositiveButton(getString(R.string.confirm), m_OnDlgClickListener_4)
        		            .setNegativeButton(getString(R.string.cancel), m_OnDlgClickListener_4)
        		            .create();		
			
		// Each delete dialog is tied to the listener for its own slot index.
		case FILE_DELETE_DIALOG_1:
        	return new AlertDialog.Builder(this)
        					.setIcon(R.drawable.alert_dialog_icon)
        					.setTitle(getString(R.string.plog_file_delete))
        					.setMessage(getString(R.string.PlogFileDeleteQuestion))
        					.setPositiveButton(getString(R.string.confirm), m_OnDlgClickListener)
        					.setNegativeButton(getString(R.string.cancel), m_OnDlgClickListener)
        					.create();		
		case FILE_DELETE_DIALOG_2:
        	return new AlertDialog.Builder(this)
        			 		.setIcon(R.drawable.alert_dialog_icon)
        			 		.setTitle(getString(R.string.plog_file_delete))
        			 		.setMessage(getString(R.string.PlogFileDeleteQuestion))
        			 		.setPositiveButton(getString(R.string.confirm), m_OnDlgClickListener_1)
        			 		.setNegativeButton(getString(R.string.cancel), m_OnDlgClickListener_1)
        			 		.create();		
		case FILE_DELETE_DIALOG_3:
        	return new AlertDialog.Builder(this)
        				.setIcon(R.drawable.alert_dialog_icon)
        				.setTitle(getString(R.string.plog_file_delete))
        				.setMessage(getString(R.string.PlogFileDeleteQuestion))
        				.setPositiveButton(getString(R.string.confirm), m_OnDlgClickListener_2)
        				.setNegativeButton(getString(R.string.cancel), m_OnDlgClickListener_2)
        				.create();
		case FILE_DELETE_DIALOG_4:
        	return new AlertDialog.Builder(this)
        					.setIcon(R.drawable.alert_dialog_icon)
        					.setTitle(getString(R.string.plog_file_delete))
        					.setMessage(getString(R.string.PlogFileDeleteQuestion))
        					.setPositiveButton(getString(R.string.confirm), m_OnDlgClickListener_3)
        					.setNegativeButton(getString(R.string.cancel), m_OnDlgClickListener_3)
        		            .create();
		// Asks before reading the location; the positive button runs m_OnDlgClickListener_5.
		case MYLOCATION_NOTIFICATION_DIALOG:
        	return new AlertDialog.Builder(this)
 					.setIcon(R.drawable.alert_dialog_icon)
 					.setTitle(getString(R.string.plog_location_notification))
 		            .setMessage(getString(R.string.plog_location_notification_info))
 		            .setPositiveButton(getString(R.string.confirm), m_OnDlgClickListener_5)
 		            .setNegativeButton(getString(R.string.cancel), m_OnDlgClickListener_5)
 		            .create();

		default:
			break;
		}
    	return null;
    }
    
    private void setButtonImage() {
    	// 버튼의 글자 마다 참조하고 있는 파일정보 조사후 등록 아이콘으로 변경할 것인지 결정한다.
    	for(int i=0;i<ATTACH_FILE_MAX_CNT;i++){
			if(m_AttachFileInfo[i].File_Uri != null){
				imageAttachFile[i].setBackgroundResource(R.drawable.create_note_file_delete);
			}else{
				imageAttachFile[i].setBackgroundResource(R.drawable.create_note_file_add);
			}
    	}
    }
    
    /**
     * Loads the entry's non-deleted PlogFile rows into slots in cursor order, then sorts them by
     * FileOrder. i advances only for a row whose file exists, and cnt shrinks for each skipped
     * row, so every row is read once. With three rows and the second missing, the loop fills slots
     * 0 and 1 and ends when i equals the reduced cnt of 2.
     */
    private void setFileUri(){
    	Log.e("FP","setFileUri m_PhoneDataKey:"+m_PhoneDataKey);
    	Cursor c = m_DBAdapter.selectAll("PlogFile", "PlogGUID=" + sqlLiteral(m_PhoneDataKey) + " and IsDelete=0", null, null, null, null);
    	int cnt=0;
    	int i=0;
        if (c != null) {
        	cnt = c.getCount();
            if (cnt != 0 && c.moveToFirst()) {
            	// 파일이 없는 행은 삭제 처리하고 다음 행을 같은 자리에 채운다.
            	while(i<cnt){
            		int order = c.getInt(c.getColumnIndex("FileOrder"));
            		
		        	String filePath = c.getString(c.getColumnIndex("FilePath"));
		        	String fileName = c.getString(c.getColumnIndex("FileName"));
		        	Log.e("FP","setFileUri FileOrder:"+order);
		        	Log.e("FP","setFileUri filePath:"+filePath);
		        	Log.e("FP","setFileUri fileName:"+fileName);
		        	
		        	m_AttachFileInfo[i].File_Path = filePath;
		        	m_AttachFileInfo[i].File_Name = fileName;
		        	m_AttachFileInfo[i].Phone_data_key = c.getString(c.getColumnIndex("GUIDKey"));
		        	if(filePath != null && fileName != null && new File(filePath+fileName).exists()){
			        	m_AttachFileInfo[i].File_Uri = Uri.fromFile(new File(filePath+fileName));
			        	m_AttachFileInfo[i].File_MimeType = FileManager.getFileMimeType(fileName);
			        	m_AttachFileInfo[i].File_Order = order;
			        	i++;
		        	}else{
	        			ContentValues args = new ContentValues();
	    				// Marks only the row being read as deleted, by its own GUIDKey, and
	    				// empties the slot so the next row reuses index i.
	    				String where = "GUIDKey=" + sqlLiteral(m_AttachFileInfo[i].Phone_data_key);	
		                args.put("IsDelete", 1);
	    				m_DBAdapter.update("PlogFile", args, where, null);
	    				m_AttachFileInfo[i].Clear();
	        			cnt--;
		        	}
			        c.moveToNext();
            	}
            }
            c.close();
        }
        
        sortFileOrder();
    	
    }
    
    /**
     * Quotes a value for inline SQL, doubling inner single quotes: it's becomes 'it''s'.
     * String.valueOf turns null into the text null, which is then quoted rather than sent as SQL
     * NULL.
     */
    private static String sqlLiteral(String value){
    	return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Exchange sort of used slots by ascending File_Order; empty slots are skipped and stay where
     * they are. Orders 2, 0, 1 become 0, 2, 1 after the first swap and 0, 1, 2 after the second.
     */
    private void sortFileOrder(){
    	for(int i=0;i<ATTACH_FILE_MAX_CNT;i++){
    		if(m_AttachFileInfo[i].File_Uri ==null)
    			continue;
    		for(int j=i+1;j<ATTACH_FILE_MAX_CNT;j++){
    			if(m_AttachFileInfo[j].File_Uri ==null)
    				continue;
    			
    			if(m_AttachFileInfo[i].File_Order>m_AttachFileInfo[j].File_Order){
    				swapFileInfo(i,j);
    			}
    		}
    	}
    }
    /**
     * Swaps through a temporary slot because Copy overwrites its target.
     */
    private void swapFileInfo(int a,int b){
    	AttachFileInfo temp = new AttachFileInfo();
    	temp.Copy(m_AttachFileInfo[a]);
    	m_AttachFileInfo[a].Copy(m_AttachFileInfo[b]);
    	m_AttachFileInfo[b].Copy(temp);
    }
    
    /**
     * A content URI is resolved through its _data column and a file URI through its path; any
     * other scheme, a null URI or a failed column lookup gives null.
     */
    private String getFilePath_FromUri(Uri uri){
    	String path = null;
    	if(uri != null){
    		  // The prefix is compared as literal text, so the scheme must be lower case to match.
    		  if ( uri.toString().substring(0,10).equals("content://") ){
    		      Cursor c= getContentResolver().query(Uri.parse(uri.toString()), null, null, null, null);
    		      if(c!= null)
    		      {
    		    		c.moveToFirst();
    		    		try{
    			    		// The catch covers a missing _data column, where getColumnIndex
    			    		// returns -1 and the read throws; the cursor is closed and null is
    			    		// returned.
    			    		if(c.getString(c.getColumnIndex("_data"))!= null){
    			    		path=c.getString(c.getColumnIndex("_data"));// file 경로 읽어오기
    			    		c.close();
    			    		}
    		    		}
    		    		catch(Exception e){
    		    			c.close();
    		    		}
    		      }
    		    }else if (uri.toString().substring(0,7).equals("file://")){
    		    	 path = uri.getPath();
    		    }
    	}
    		return path;
    	
    }
    
    /**
     * Fills only the first free slot; the unconditional break ends the loop after one pass, so a
     * null path or all four slots being used leaves the slots unchanged.
     */
    private void savePhotoFile_FromUri(Uri fileUri){
    	for(int i=0;i<ATTACH_FILE_MAX_CNT;i++){
			Log.i("FP", "savePhotoFile_FromUri ");
			if(m_AttachFileInfo[i].File_Uri != null)
				continue;
			m_FileUri = fileUri;
			Log.i("FP", "setFileData m_FileUri ["+i+"] :"+m_FileUri);
				
		
			m_File_Path = getFilePath_FromUri(m_FileUri);
			Log.i("FP", "saveFile_FromUri m_File_Path :"+m_File_Path );
			
			if(m_File_Path != null){
				// The capture was written into AttachFileSavePath, so that is stored as the path
				// and only the file name is taken from the MediaStore path.
				m_AttachFileInfo[i].File_Path = AttachFileSavePath;
				m_AttachFileInfo[i].File_Name = FileManager.getFileName(m_File_Path);
				m_AttachFileInfo[i].File_MimeType = FileManager.getFileMimeType(m_AttachFileInfo[i].File_Name);
				// One above the highest order in use, so the new file sorts after the ones already
				// attached.
				m_AttachFileInfo[i].File_Order = findMaxFileOrder();
				
				Log.i("FP", "saveFile_FromUri m_AttachFileInfo["+i+"].File_Path :"+m_AttachFileInfo[i].File_Path);
				Log.i("FP", "saveFile_FromUri m_AttachFileInfo["+i+"].File_Name :"+m_AttachFileInfo[i].File_Name);
				Log.i("FP", "saveFile_FromUri m_AttachFileInfo["+i+"].File_Name :"+m_AttachFileInfo[i].File_MimeType);
				// Marks the file as already in the save folder, so savePlogFile_DB records it
				// without copying.
				m_AttachFileInfo[i].Is_Photo = true;

				m_AttachFileInfo[i].File_Uri =Uri.fromFile(new File(m_AttachFileInfo[i].File_Path + m_AttachFileInfo[i].File_Name)); 
				Log.e("FP", "#######  m_AttachFileInfo["+i+"].File_Uri:"+m_AttachFileInfo[i].File_Uri);
				Log.e("FP", "#######  m_AttachFileInfo["+i+"].File_Uri:"+m_AttachFileInfo[i].File_Order);
				// scan added files
				MediaScannerConnection.scanFile(this, new String[] { 
					m_AttachFileInfo[i].File_Uri.toString() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
                     public void onScanCompleted(String filepath, Uri uri) {
                         Log.i("ExternalStorage", "Scanned " + filepath + ":");
                         Log.i("ExternalStorage", "-> uri=" + uri);
                     }
                });
			
			}
			break;
    	}
    }
    
    /**
     * Fills the first free slot with the returned URI. The file stays where it is; File_Path is
     * not set and Is_Photo stays false, so savePlogFile_DB copies it into the save folder on
     * Confirm.
     */
    private void saveFile_FromUri(Intent intent, int requestOption){
    	
	    	if(intent != null && intent.getData() != null){
	    		for(int i=0;i<ATTACH_FILE_MAX_CNT;i++){
	    			Log.i("FP", "saveFile_FromUri m_AttachFileInfo["+i+"].File_Uri:"+m_AttachFileInfo[i].File_Uri);	
	    			Log.e("FP","##savePlogFile_DB####  m_AttachFileInfo["+i+"].File_Uri:"+m_AttachFileInfo[i].File_Order);
	    			if(m_AttachFileInfo[i].File_Uri == null){
	    					
	    				try {
	    					
	    					m_FileUri = intent.getData();
	    					Log.i("FP", "setFileData m_FileUri ["+i+"] :"+m_FileUri);
	    					if(requestOption == PHOTO_OPEN){
	    						// Picked images over 7 * 1024 * 1024 = 7,340,032 bytes are refused
	    						// with a toast, and no slot is filled.
	    						long fileSize = getContentResolver().openAssetFileDescriptor(m_FileUri, "r").getLength();
	    						if(fileSize > (7 * 1024 * 1024)){
	    							Toast.makeText(m_Context, getString(R.string.plog_imagesize_err), Toast.LENGTH_SHORT).show();
	    							m_FileUri = null;
	    							break;
	    						}
	    					}
		    				m_File_Path = getFilePath_FromUri(m_FileUri);
		    				Log.i("FP", "saveFile_FromUri m_File_Path :"+m_File_Path );
		    				
		    				if(m_File_Path != null){
		    					
		    					m_AttachFileInfo[i].File_Name = FileManager.getFileName(m_File_Path);
		    	
		    					m_AttachFileInfo[i].File_MimeType = FileManager.getFileMimeType(m_AttachFileInfo[i].File_Name);
		    					
		    					m_AttachFileInfo[i].File_Order = findMaxFileOrder();
		    					m_File = new File(m_File_Path);
		    					// The slot points at the source file, not at a copy, until Confirm
		    					// saves it.
		    					m_AttachFileInfo[i].File_Uri = Uri.fromFile(m_File); 
		    					Log.i("FP", "saveFile_FromUri m_AttachFileInfo["+i+"].File_Name :"+m_AttachFileInfo[i].File_Name);
		    					Log.i("FP", "saveFile_FromUri m_AttachFileInfo["+i+"].File_MimeType :"+m_AttachFileInfo[i].File_MimeType);
		    					Log.i("FP", "saveFile_FromUri m_AttachFileInfo[i].File_Uri["+i+"] :"+m_AttachFileInfo[i].File_Uri);
		    					Log.e("FP","##savePlogFile_DB####  m_AttachFileInfo["+i+"].File_Uri:"+m_AttachFileInfo[i].File_Order);
		    					// scan added files
		    					MediaScannerConnection.scanFile(this, new String[] { 
		    						m_AttachFileInfo[i].File_Uri.toString() }, null,
		    						new MediaScannerConnection.OnScanCompletedListener() {
		                             public void onScanCompleted(String filepath, Uri uri) {
		                                 Log.i("ExternalStorage", "Scanned " + filepath + ":");
		                                 Log.i("ExternalStorage", "-> uri=" + uri);
		                             }
		                        });
		    				
		    				}
		    				// Stops after the first free slot even when the path could not be
		    				// resolved, so one result fills at most one slot.
		    				break;
						} catch (FileNotFoundException e1) {
							e1.printStackTrace();
						}
	    				
	    			}
	    		}
	    	}
	    	for(int i=0;i<ATTACH_FILE_MAX_CNT;i++){
    			Log.e("FP", "saveFile_FromUri m_AttachFileInfo["+i+"].File_Uri:"+m_AttachFileInfo[i].File_Uri);
	    	}
    }
	
    /**
     * Returns one more than the largest File_Order among used slots, or 0 when none is used;
     * orders 0 and 3 give 4.
     */
    private int findMaxFileOrder(){
    	int maxValue=-1;
    	for(int i=0;i<ATTACH_FILE_MAX_CNT;i++){
    		if(m_AttachFileInfo[i].File_Uri !=null && m_AttachFileInfo[i].File_Order> maxValue)
    			maxValue = m_AttachFileInfo[i].File_Order;
    	}
    	return maxValue+1;
    }

    /**
     * Mini-sized frame from the video at the given path; ThumbnailUtils may return null, which
     * clears the image.
     */
    private Bitmap getVideoFrame(String path){
        return ThumbnailUtils.createVideoThumbnail(path,
	            MediaStore.Images.Thumbnails.MINI_KIND);
    }
	
	/**
	 * Binds the views and routes touches to onTouch. The record delete button shows only in
	 * ACTIVITY_EDIT mode, which depends on m_EditFlag being read before this call; thumbnails and
	 * location text start hidden until there is content.
	 */
	private void onCreateObjects() {
		m_TextViewCategory = (Button)findViewById(R.id.plogRegistration_TextView_Category);
		m_TextViewCategory.setOnTouchListener(this);
		findViewById(R.id.plogRegistration_TextView_Date).setOnTouchListener(this);
		findViewById(R.id.plogRegistration_LinearLayout_DateLeftArrow).setOnTouchListener(this);
		findViewById(R.id.plogRegistration_LinearLayout_DateRightArrow).setOnTouchListener(this);
		
		
		m_EditTextContent = (EditText) findViewById(R.id.plogRegistration_EditText_Regist);
		btnAttachFile[0] = (LinearLayout)findViewById(R.id.plogRegistration_Button_AttachFileFirst);
		btnAttachFile[1] = (LinearLayout)findViewById(R.id.plogRegistration_Button_AttachFileSecond);
		btnAttachFile[2] = (LinearLayout)findViewById(R.id.plogRegistration_Button_AttachFileThird);
		btnAttachFile[3] = (LinearLayout)findViewById(R.id.plogRegistration_Button_AttachFileFourth);
		imageAttachFile[0] = (ImageView)findViewById(R.id.plogRegistration_ImageView_AttachFileFirst);
		imageAttachFile[1] = (ImageView)findViewById(R.id.plogRegistration_ImageView_AttachFileSecond);
		imageAttachFile[2] = (ImageView)findViewById(R.id.plogRegistration_ImageView_AttachFileThird);
		imageAttachFile[3] = (ImageView)findViewById(R.id.plogRegistration_ImageView_AttachFileFourth);
		
		btnMap = (Button) findViewById(R.id.plogRegistration_Button_GoogleMap);
		
		m_scrollview = (ScrollView) findViewById(R.id.plogRegistration_scrollview);
		m_scrollview.setOnTouchListener(this);
		m_imageView_delete = (Button) findViewById(R.id.PlogRegistration_ImageView_Delete);
		m_imageView_delete.setOnTouchListener(this);
		if(m_EditFlag == ACTIVITY_EDIT){
			m_imageView_delete.setVisibility(View.VISIBLE);
		}
		else{
			m_imageView_delete.setVisibility(View.GONE);
		}
		m_imageView_confirm = (Button) findViewById(R.id.plogRegistration_ImageView_Confirm);
		m_imageView_confirm.setOnTouchListener(this);
		m_imageView_cancle = (Button) findViewById(R.id.plogRegistration_ImageView_Cancle);
		m_imageView_cancle.setOnTouchListener(this);
		m_PlogRegistration_ImageView_delete = (ImageView) findViewById(R.id.plogRegistration_ImageView_delete_02);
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
	 * Stops any pending location updates so the listener does not outlive the activity, and closes
	 * the DBAdapter opened in onCreate.
	 */
	protected void onDestroy() {
		super.onDestroy();
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
	
		if (m_DBAdapter != null) {
			m_DBAdapter.close();
			m_DBAdapter = null;
		}
	}
	
    protected void onSaveInstanceState(Bundle outState) {
		Log.i("FP", "onSaveInstanceState ");
	    // The array has five entries: indexes 0-3 hold the slot URIs and index 4 holds the
	    // location text. The other slot fields are saved in separate arrays.
	    String[] Uri=new String[ATTACH_FILE_MAX_CNT+1];
	    
    	if(m_AttachFileInfo[0].File_Uri != null)
    		Uri[0] = m_AttachFileInfo[0].File_Uri.toString();
    	if(m_AttachFileInfo[1].File_Uri != null)
    		Uri[1] = m_AttachFileInfo[1].File_Uri.toString();
    	if(m_AttachFileInfo[2].File_Uri != null)
    		Uri[2] = m_AttachFileInfo[2].File_Uri.toString();
    	if(m_AttachFileInfo[3].File_Uri != null)
    		Uri[3] = m_AttachFileInfo[3].File_Uri.toString();
    	if(m_LocationInfo != null)
    		Uri[4] = m_LocationInfo;
    	
        outState.putStringArray("DATA", Uri);
        String[] path = new String[ATTACH_FILE_MAX_CNT];
        String[] name = new String[ATTACH_FILE_MAX_CNT];
        String[] mime = new String[ATTACH_FILE_MAX_CNT];
        String[] key = new String[ATTACH_FILE_MAX_CNT];
        int[] order = new int[ATTACH_FILE_MAX_CNT];
        boolean[] photo = new boolean[ATTACH_FILE_MAX_CNT];
        for(int i=0;i<ATTACH_FILE_MAX_CNT;i++){
        	path[i] = m_AttachFileInfo[i].File_Path;
        	name[i] = m_AttachFileInfo[i].File_Name;
        	mime[i] = m_AttachFileInfo[i].File_MimeType;
        	key[i] = m_AttachFileInfo[i].Phone_data_key;
        	order[i] = m_AttachFileInfo[i].File_Order;
        	photo[i] = m_AttachFileInfo[i].Is_Photo;
        }
        outState.putStringArray("FILEPATH", path);
        outState.putStringArray("FILENAME", name);
        outState.putStringArray("MIMETYPE", mime);
        outState.putStringArray("PHONEKEY", key);
        outState.putIntArray("ORDER", order);
        outState.putBooleanArray("ISPHOTO", photo);
        // Stored as true so that onRestoreInstanceState sets m_Pause.
        outState.putBoolean("PAUSE", true);
        // Saved so a camera result that arrives after the activity is recreated still finds its
        // MediaStore row.
        if(photoUri != null)
        	outState.putString("PHOTOURI", photoUri.toString());
        else
        	outState.putString("PHOTOURI", null);
        super.onSaveInstanceState(outState);
	}
    
	/**
	 * Runs after onCreate, so the saved slots and location replace anything setFileUri loaded from
	 * the database, and picks or removals not yet confirmed survive recreation.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.i("FP", "onRestoreInstanceState ");
		super.onRestoreInstanceState(savedInstanceState);
		
	    String[] Uri;
        Uri = savedInstanceState.getStringArray("DATA");
        // Without the URI array there is nothing to restore and the state from onCreate is kept.
        if (Uri == null) return;
        if (Uri[0] != null){
        	m_AttachFileInfo[0].File_Uri = android.net.Uri.parse(Uri[0]);
        }
        else
        	m_AttachFileInfo[0].File_Uri = null;
        if (Uri[1] != null){
	    	m_AttachFileInfo[1].File_Uri = android.net.Uri.parse(Uri[1]);
        }
        else
        	m_AttachFileInfo[1].File_Uri = null;
        if (Uri[2] != null){
	    	m_AttachFileInfo[2].File_Uri = android.net.Uri.parse(Uri[2]);
        }
        else
        	m_AttachFileInfo[2].File_Uri = null;
        if (Uri[3] != null){
	    	m_AttachFileInfo[3].File_Uri = android.net.Uri.parse(Uri[3]);
	    	Log.e("FP", "########## m_AttachFileInfo[3].File_Uri] :" +m_AttachFileInfo[3].File_Uri);
        }
        else
        	m_AttachFileInfo[3].File_Uri = null;
        String[] path = savedInstanceState.getStringArray("FILEPATH");
        String[] name = savedInstanceState.getStringArray("FILENAME");
        String[] mime = savedInstanceState.getStringArray("MIMETYPE");
        String[] key = savedInstanceState.getStringArray("PHONEKEY");
        int[] order = savedInstanceState.getIntArray("ORDER");
        boolean[] photo = savedInstanceState.getBooleanArray("ISPHOTO");
        // The other slot fields are restored only when all six arrays are present; otherwise only
        // the URIs are replaced.
        if (path != null && name != null && mime != null && key != null && order != null && photo != null){
        	for(int i=0;i<ATTACH_FILE_MAX_CNT;i++){
        		m_AttachFileInfo[i].File_Path = path[i];
        		m_AttachFileInfo[i].File_Name = name[i];
        		m_AttachFileInfo[i].File_MimeType = mime[i];
        		m_AttachFileInfo[i].Phone_data_key = key[i];
        		m_AttachFileInfo[i].File_Order = order[i];
        		m_AttachFileInfo[i].Is_Photo = photo[i];
        	}
        }
        if (Uri[4] != null){
            	m_LocationInfo = Uri[4];
        }
        else
        	m_LocationInfo = null;
    	m_Pause = savedInstanceState.getBoolean("PAUSE");
        if(savedInstanceState.getString("PHOTOURI") != null)
    	    photoUri = android.net.Uri.parse(savedInstanceState.getString("PHOTOURI"));
        else
        	photoUri = null;
    }


	/**
	 * Reads non-deleted PlogGroup rows in the saved sort order, with Content ASC as the default,
	 * into the two parallel arrays. When none exist it inserts one default group and re-queries,
	 * counting it as one row. The label then shows entry m_IsCategoryView.
	 */
	private void onCreateCategory(){
		String orderBy = SharedPreferencesHelper.getInstance(m_Context).getString("PLOGGROUPORDERBY" , "Content ASC");
    	m_CategoryCursor = m_DBAdapter.selectAll("PlogGroup", "IsDelete=0", null, null, null, orderBy);
    	m_CategoryCursor.moveToFirst();
    	m_category_cnt = m_CategoryCursor.getCount();
    	Log.e("FP", "########## m_category_cnt:" +m_category_cnt);
    	
    	if(m_category_cnt == 0){
    		//초기 1회 기본 카테고리 생성.
    		ContentValues args = new ContentValues();
    		args.put("Content",getString(R.string.category_default));
    		args.put("CreateTime", 	SystemDateFormat.getSystemNow());
			args.put("ModifyTime",	SystemDateFormat.getSystemNow());
			args.put("IsDelete", 0); 
			args.put("GUIDKey","EECBA2FB-2DAE-4ADD-A170-3C7DA967702A"); //최초 기본 default 키값
			m_DBAdapter.insert_temp("PlogGroup", null, args);
			
	    	// This re-query has no IsDelete filter, but the loop below reads only m_category_cnt
	    	// rows.
	    	m_CategoryCursor = m_DBAdapter.selectAll("PlogGroup", null , null, null, null, orderBy);
	    	m_CategoryCursor.moveToFirst();
	    	m_category_cnt++;
    	}
		    	
		m_Category = new String[m_category_cnt];
		Log.e("FP", "########## m_category_cnt:" +m_category_cnt);
		m_Category_guid = new String[m_category_cnt];
		for(int i=0;i<m_category_cnt;i++){
			m_Category[i] = m_CategoryCursor.getString(m_CategoryCursor.getColumnIndex("Content"));
			m_Category_guid[i] = m_CategoryCursor.getString(m_CategoryCursor.getColumnIndex("GUIDKey"));
			m_CategoryCursor.moveToNext();
		}
		Log.e("FP", "########## m_Category[m_IsCategoryView]: :" +m_IsCategoryView);
		m_TextViewCategory.setText(m_Category[m_IsCategoryView]);
    	m_CategoryCursor.close();
    	m_CategoryCursor=null;
	}
	
	/**
	 * The four thumbnail views are shown or hidden together: any used slot shows all of them, and
	 * no used slot hides all of them.
	 */
	private void setVisibility(){
    	if(m_AttachFileInfo[0].File_Uri == null &&
    	   m_AttachFileInfo[1].File_Uri == null &&
    	   m_AttachFileInfo[2].File_Uri == null &&
    	   m_AttachFileInfo[3].File_Uri == null){
    		m_imgview[0].setVisibility(View.GONE);
    		m_imgview[1].setVisibility(View.GONE);
    		m_imgview[2].setVisibility(View.GONE);
    		m_imgview[3].setVisibility(View.GONE);
    	}else{
    		m_imgview[0].setVisibility(View.VISIBLE);
    		m_imgview[1].setVisibility(View.VISIBLE);
    		m_imgview[2].setVisibility(View.VISIBLE);
    		m_imgview[3].setVisibility(View.VISIBLE);
    	}
	}
    /**
     * For each used slot, image types are decoded, video types get a frame, and any other or
     * missing type gets the generic file icon; free slots keep whatever image they have.
     * setButtonImage runs on every pass, so the add and delete icons always match the slots.
     */
    private void CreateThumbnails(){// 썸네일 이미지 만들기
    	Log.i("FP", "CreateThumbnails ");
    	setVisibility();
    	for(int i=0;i<ATTACH_FILE_MAX_CNT;i++){
    		
        	if(m_AttachFileInfo[i].File_Uri != null){
        		Log.e("FP", "CreateThumbnails  m_AttachFileInfo["+i+"].File_Uri:"+m_AttachFileInfo[i].File_Uri);
        		
				String mimeType = m_AttachFileInfo[i].File_MimeType;
				Log.i("FP", "CreateThumbnails mimeType:" +mimeType );
				if(mimeType !=null)
				{
					if( mimeType.contains("image"))
					{
						PhotoThumbnail(m_AttachFileInfo[i].File_Uri,i);
					}else if(mimeType.contains("video"))
					{
						VideoThumbnail(m_AttachFileInfo[i].File_Uri,i);
					}else if(mimeType.contains("audio"))
					{
						m_imgview[i].setImageResource(R.drawable.file);
					}else if(mimeType.contains("text"))
					{
						m_imgview[i].setImageResource(R.drawable.file);
					}else{
						m_imgview[i].setImageResource(R.drawable.file);
					}
				}
				else
					m_imgview[i].setImageResource(R.drawable.file);
        	}
        	else
        		setButtonImage();    
    		setButtonImage();
    	}
    }
    
    private void PhotoThumbnail(Uri fileuri, int index){//사진 썸네일
    	
    	Log.i("FP", "PhotoThumbnail fileUri:"+fileuri);
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 8 ;
			AssetFileDescriptor afd = getContentResolver().openAssetFileDescriptor(fileuri, "r");
			Bitmap photoThumbnails = BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null, options);
			m_imgview[index].setImageBitmap(photoThumbnails);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
    }
    
    /**
     * Any failure is ignored and the slot's image is left as it was.
     */
    private void VideoThumbnail(Uri fileuri, int index){//비디오 첫장면 썸네일
    	
    	Log.i("FP", "VideoThumbnail ");
				try {
				
					m_imgview[index].setImageBitmap(getVideoFrame(fileuri.getPath()));
				
			} catch (Exception e) {
		}
		
    }

    
    
    

	//GPS
	private void CreateLocation(){
		// Shows stored location text, from the database, a restore or a new fix, after the
		// present-location prefix.
		if(m_LocationInfo!=null){// 위치정보 -> 컨텐츠 뷰에 출력
    		TextView myLocationText = (TextView) findViewById(R.id.PlogRegistration_TextView_myLocationText);
    		myLocationText.setText(getString(R.string.plog_present_location)+m_LocationInfo);
			myLocationText.setVisibility(View.VISIBLE);
    	}
	}
	
    /**
     * Moves the shown date according to argMode and redraws the date text in YMDE format.
     */
    private void updateToday(int argMode)
	{
		int arg = argMode;
		// Must run first so February's length matches m_Year before any day step reads
		// DAY_OF_MONTH.
		getFebDays(m_Year);
		TextView todayText = (TextView)findViewById(R.id.plogRegistration_TextView_Date);
		switch (arg) {
		case 0:
			break;
		case 1:
			// Going back from day 1 enters the previous month at its last day and wraps January to
			// December of the year before; from month 2 (March), day 1, this gives month 1, day 28
			// or 29.
			if (m_Day == 1)
			{
				if (m_Month == 0)
				{
					m_Year--;
					m_Month = 11;
				} else {
					m_Month--;
				}
				m_Day = DAY_OF_MONTH[m_Month];
			} else {
				m_Day--;
			}
			if (m_DayOfWeek == 1)
			{
				m_DayOfWeek = 7;
			} else {
				m_DayOfWeek--;
			}
			break;
		case 2:
			if (arg == 2 || arg == 3) {
				// Going forward from a month's last day enters day 1 of the next month and wraps
				// December to January of the next year.
				if(m_Day == DAY_OF_MONTH[m_Month])
				{
					if (m_Month == 11)
					{
						m_Year++;
						m_Month = 0;
					} else {
						m_Month++;
					}
					m_Day = 1;
				} else {
					m_Day++;
				}
				if (m_DayOfWeek == 7)
				{
					m_DayOfWeek = 1;
				} else {
					m_DayOfWeek++;
				}
			}
			break;
		case 3:
			// Turns the 1-based month parsed from CreateTime into Calendar's 0-based month.
			--m_Month;
			break;
		}
		
		Calendar cal = Calendar.getInstance();
    	// Calendar takes the 0-based month, so m_Month must already be in 0..11 here.
    	cal.set(m_Year, m_Month, m_Day);
    	SystemDateFormat.DateformatType type = SystemDateFormat.DateformatType.YMDE;
    	todayText.setText(SystemDateFormat.dateString(m_Context, cal, type));

		
	}
    //process time setting
	private Long getTaskDate()
	{
		// Builds a yyyyMMddHHmmss number from the chosen date and the current time of day, with
		// the month stored 1-based. onCreate's substring parsing expects each padded part to take
		// two digits.
		Calendar now = Calendar.getInstance();
		
		return Long.parseLong(""+m_Year+Main.pad(m_Month+1)+Main.pad(m_Day)+Main.pad(now.get(Calendar.HOUR_OF_DAY))+Main.pad(now.get(Calendar.MINUTE))+Main.pad(now.get(Calendar.SECOND)));
	}
	
	private void getFebDays(int argYear)
	{
		// Gregorian rule: divisible by 4 gives 29 days, except century years not divisible by 400;
		// 1900 gets 28 and 2000 gets 29.
		int year = argYear;
		DAY_OF_MONTH[1] = 28;
		if (year % 4 == 0) {
			if ((year % 100 == 0) && (year % 400 != 0)) {

			} else {
				DAY_OF_MONTH[1] = 29;
			}
		}
	}

	/**
	 * With a fix it stores the coordinates and asks the Geocoder for one address, joining its
	 * lines with newlines. A null location or a geocoding IOException shows the error text, and
	 * the coordinates keep their previous values in the null case. m_LocationInfo is set on every
	 * path, using the not-found text when no address was found.
	 */
	private void updateWithNewLocation(Location location){
		
		TextView myLocationText = (TextView) findViewById(R.id.PlogRegistration_TextView_myLocationText);
		String latLongString = "";
		String addressString = getString(R.string.plog_not_find_location);
		if (location != null) {
			m_Latitude  = location.getLatitude();
			m_Longitude = location.getLongitude();
			latLongString = "Lat:" + m_Latitude + "|| Long:" + m_Longitude;
			Log.i("FP", "latLongString:"+latLongString);
			Geocoder g = new Geocoder(this, Locale.getDefault());
			try {
				Log.i("FP", "get1");
				List<Address> addresses = g.getFromLocation(m_Latitude, m_Longitude, 1);
				Log.i("FP", "get");
				
				StringBuilder sb = new StringBuilder();
				if (addresses.size() > 0) {
					Address address = addresses.get(0);
					// The last address line index is inclusive; an address with no lines returns
					// -1, so the loop is skipped and the address text is empty.
					for (int i=0; i<=address.getMaxAddressLineIndex(); i++) {
						sb.append(address.getAddressLine(i)+"\n");
					}
					addressString = sb.toString();
				}
				myLocationText.setText(getString(R.string.plog_present_location)+"\n" + addressString);
				m_LocationInfo = getString(R.string.plog_record_location)+"\n" + addressString;
				Log.i("FP", "m_LocationInfo :"+m_LocationInfo);
			}
			catch(IOException e) {
				String noLocationErr = getString(R.string.plog_no_provider_available);
				myLocationText.setText(getString(R.string.plog_location_err_message1)+"\n"+getString(R.string.plog_location_err_message2));
				m_LocationInfo = getString(R.string.plog_record_location)+"\n" + addressString;
			}
		} else {
			String noLocationErr = getString(R.string.plog_no_provider_available);
			myLocationText.setText(getString(R.string.plog_location_err_message1)+"\n"+getString(R.string.plog_location_err_message2));
			m_LocationInfo = getString(R.string.plog_record_location)+"\n" + addressString;
		}
	}
	 
	/**
	 * Runs after the Plog row is written and receives its GUIDKey. First it inserts a PlogFile row
	 * for each new slot whose file still exists, copying non-camera files into the save folder.
	 * Then it deletes every queued file from disk and marks its row deleted. Stored slots are not
	 * rewritten, so their FileOrder stays as saved.
	 */
	private void savePlogFile_DB(String guid){
		
		ContentValues args = new ContentValues();
		String nowtime  = SystemDateFormat.getSystemNow();
		
		Log.e("FP","START ==============================================================================");
		
		for(int i=0;i<ATTACH_FILE_MAX_CNT;i++){
			args.clear();
			Log.e("FP", "savePlogFile_DB m_AttachFileInfo["+i+"].File_Uri:"+m_AttachFileInfo[i].File_Uri);
			Log.e("FP","##savePlogFile_DB####  m_AttachFileInfo["+i+"].File_Uri:"+m_AttachFileInfo[i].File_Order);
			
			if(m_AttachFileInfo[i].File_Uri != null){
				// A picked source file that was removed since the pick is skipped without a row.
				m_File = new File(m_AttachFileInfo[i].File_Uri.getPath());
				if(m_File.exists()){
					if(m_AttachFileInfo[i].Phone_data_key == null){

						if(m_AttachFileInfo[i].Is_Photo == false )
							m_AttachFileInfo[i].File_Name = saveAttachFile(m_AttachFileInfo[i].File_Name, m_AttachFileInfo[i].File_Uri);
						args.put("IsDelete", 0); 
						args.put("ModifyTime",nowtime);
						args.put("PlogGUID", guid);
						args.put("FileName", m_AttachFileInfo[i].File_Name);
						args.put("FilePath", AttachFileSavePath);
						args.put("FileOrder", m_AttachFileInfo[i].File_Order);
						m_DBAdapter.insert("PlogFile", null, args);
			            Log.e("FP", "New File Save:"+guid);
					}
				}
			}
		}
		for(int i=0;i<m_DeleteFileInfo.size();i++){
			Log.e("FP", "Delete File Cnt "+m_DeleteFileInfo.get(i).File_Uri);
			args.clear(); 
			AttachFileInfo fileinfo =m_DeleteFileInfo.get(i);
			m_File = new File(fileinfo.File_Uri.getPath());
			Log.e("FP", "fileinfo.File_Uri.getPath():"+fileinfo.File_Uri.getPath());
			if(m_File.exists()){
				m_File.delete();
				Log.e("FP", "File Delete");
			}
				
			// Queued entries always carry a GUIDKey, since Delete queues only slots loaded from a
			// stored row.
			String where = "GUIDKey=" + sqlLiteral(m_DeleteFileInfo.get(i).Phone_data_key);	
            args.put("ModifyTime",nowtime);
            args.put("IsDelete", 1);
			m_DBAdapter.update("PlogFile", args, where, null);
			Log.e("FP", "File DB Phone_data_key:"+m_DeleteFileInfo.get(i).Phone_data_key);
		}
		Log.e("FP","END ============================================================================");
	}
	
	/**
	 * Changes the name with FileManager.changeFileName until no file of that name exists in the
	 * save folder, then copies the source in 2048-byte chunks through the content resolver.
	 * Whether or not the copy succeeds, the returned name is the one the row records.
	 */
	private String saveAttachFile(String filename, Uri attachFileUri){
    	String savefilename = filename;
        try {
        	File temp; 
        	
        	temp = new File(AttachFileSavePath+savefilename);
        	Log.i("FP", " ####### filename :"+filename+ " m_File:"+temp);
        	
        	while(temp.exists()){
        		savefilename = FileManager.changeFileName(savefilename);
        		temp = new File(AttachFileSavePath+savefilename);
        	}
        	
            FileInputStream in=new FileInputStream((getContentResolver().openFileDescriptor(attachFileUri, "r")).getFileDescriptor());
            FileOutputStream out = new FileOutputStream(AttachFileSavePath+savefilename);
            
            byte buffer[] = new byte[2048];
            int read = 0;
        
            while( (read = in.read(buffer)) != -1)
            	out.write(buffer, 0, read);

            in.close();
            out.close();
            return savefilename;
        }
        catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        return savefilename;
    }
	

	//TouchScrollView
	
	public boolean onTouch(View v, MotionEvent event) {
		// Actions fire on ACTION_UP. A swipe on the date moves it by one day once the horizontal
		// travel passes 50 pixels: down at 300 and up at 200 is a leftward 100 and moves to the
		// next day.
		switch (v.getId()) {
		case R.id.plogRegistration_TextView_Date:
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				m_XAtDown = event.getX();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				m_XAtUp = event.getX();
				if ((m_XAtDown - m_XAtUp) > 50) {
					updateToday(m_NextDay);
				} else if ((m_XAtUp - m_XAtDown) > 50) {
					updateToday(m_PreviousDay);
				}
			}
			break;
		case R.id.plogRegistration_LinearLayout_DateLeftArrow:
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				updateToday(m_PreviousDay);
			}
			break;
		case R.id.plogRegistration_LinearLayout_DateRightArrow:
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				updateToday(m_NextDay);
			}
			break;
			
		case R.id.plogRegistration_TextView_Category:
			if(event.getAction() == MotionEvent.ACTION_DOWN){
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				showDialog(CATEGORY_SELECT_DIALOG);
			}
			break;
			
		// Returns false so the scroll view still scrolls, while touching it resets the slot icons.
		case R.id.plogRegistration_scrollview:
			changeImageAsUnFocused(v.getId());
			return false;
		default:
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				changeImageAsFocused(v.getId());
			}
			else if(event.getAction() == MotionEvent.ACTION_UP){
				changeImageAsUnFocused(v.getId());
				switch(v.getId()) {
				case R.id.PlogRegistration_ImageView_Delete:
						// Calls the overload below, which shows an unmanaged dialog for deleting
						// the whole entry.
						onCreateDialog(m_RowId, m_PhoneDataKey,ACTIVITY_EDIT);
					break;
				case R.id.plogRegistration_ImageView_Cancle:
		    	    
		    	    // Cancel returns to the launching screen the same way Back does, then
		    	    // finishes.
		    	    if(m_IsActivityCreatedByPrimaryTask|| m_IsActivityCreatedBySchedule || m_IsActivityCreatedByPlog ||m_IsActivityCreatedByMajorTask){
			        	Intent intent;
			        	if(m_IsActivityCreatedByPrimaryTask){
			        		intent = new Intent(this, PrimaryTask.class);
			                intent.putExtra("YEAR", m_Year);
				    	    intent.putExtra("MONTH", m_Month);
				    	    intent.putExtra("DAY", m_Day);
				    	    intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
			        	}else if (m_IsActivityCreatedBySchedule){
			        		intent = new Intent(this, Schedule.class);
			        		intent.putExtra("YEAR", m_Year);
				    	    intent.putExtra("MONTH", m_Month);
				    	    intent.putExtra("DAY", m_Day);
				    	    intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
			        	}else if(m_IsActivityCreatedByMajorTask ){
			        		intent = new Intent(this, MajorTask.class);
			        	}else{
			        		intent = new Intent(this, Main.class);
			        	}				        		
			        	m_IsActivityCreatedByPrimaryTask = false;
			        	m_IsActivityCreatedBySchedule = false;
			        	m_IsActivityCreatedByPlog = false;
			        	m_IsActivityCreatedByMajorTask = false;
			        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        	startActivity(intent);
			        }
		    		
					finish();
					break;					
				
				case R.id.plogRegistration_ImageView_Confirm:
					// Nothing is saved while the text is empty; a toast asks for content instead.
					if(m_EditTextContent.length() > 0){
						
						
						ContentValues args = new ContentValues();
						args.put("Content", m_EditTextContent.getText().toString()); 
						args.put("ModifyTime", SystemDateFormat.getSystemNow());
						args.put("GroupGUID", m_Category_guid[m_IsCategoryView]);
						// Location fields are written only when both coordinates are non-zero;
						// otherwise explicit nulls clear any stored location.
						if(m_Latitude != 0 && m_Longitude != 0){
							args.put("Latitude", m_Latitude);
							args.put("Longitude", m_Longitude);
							args.put("Location", m_LocationInfo);
						}
						else
						{
							args.put("Latitude", (String)null);
							args.put("Longitude", (String)null);
							args.put("Location", (String)null);
						}
						if(m_EditFlag==ACTIVITY_CREATE)
							args.put("CreateTime", getTaskDate().toString());
						args.put("IsDelete", 0); 
					
						String guid;
						
						// Launches from another screen always insert a new row with a fresh UUID,
						// even though m_RowId was set from POSITION.
						if(m_EditFlag ==ACTIVITY_CREATE_BY_PRIMARY ||
						   m_EditFlag ==ACTIVITY_CREATE_BY_SCHEDULE||
						   m_EditFlag ==ACTIVITY_CREATE_BY_PLOG||
						   m_EditFlag ==ACTIVITY_CREATE_BY_MAJOR){
							args.put("CreateTime", getTaskDate().toString());
							guid=UUID.randomUUID().toString();
							args.put("GUIDKey", guid);
							m_PhoneDataKey = guid;
							m_DBAdapter.insert_temp("Plog",null, args);
						}
						else if(m_RowId == null){
							guid=UUID.randomUUID().toString();
							args.put("GUIDKey", guid);
							m_PhoneDataKey =guid;
							m_DBAdapter.insert_temp("Plog",null, args);
						} else{
							args.put("CreateTime", getTaskDate().toString());
							String where = "_id=" + m_RowId +" and GUIDKey=" + sqlLiteral(m_PhoneDataKey);						
							m_DBAdapter.update("Plog", args, where, null);
							guid = m_PhoneDataKey;
						}
						// File rows need the entry's GUIDKey, so this runs only after the Plog
						// insert or update.
						savePlogFile_DB(guid);
						setResult(RESULT_OK, null);

						// After saving, launches from another screen open the Plog screen on the
						// chosen date. A MajorTask launch also soft-deletes the source MainTask
						// row.
						if(m_IsActivityCreatedByPrimaryTask || m_IsActivityCreatedBySchedule || m_IsActivityCreatedByPlog ||m_IsActivityCreatedByMajorTask){
							Intent intent = new Intent(this, Plog.class);
							intent.putExtra("YEAR", m_Year);
				    		intent.putExtra("MONTH", m_Month);
				    		intent.putExtra("DAY", m_Day);
				    		intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
				    		startActivity(intent);
							
							if(m_IsActivityCreatedByMajorTask){
								args.clear();
								args.put("ModifyTime", SystemDateFormat.getSystemNow());
								args.put("IsDelete", 1);
								//메이저태스크에서 실행했다면 아랫줄 넘어가면서 삭제.
								m_DBAdapter.update("MainTask",args, "_id=" + Long.toString(m_MajorDBPosition) + " and GUIDKey="+ sqlLiteral(m_MajorDBPhoneDataKey) , null);
								Toast.makeText(m_Context, getString(R.string.majortask_Drag_ShareThenDelete), Toast.LENGTH_SHORT).show();
							}
							m_IsActivityCreatedByPrimaryTask = false;
						    m_IsActivityCreatedBySchedule = false;
						    m_IsActivityCreatedByPlog = false;
						    m_IsActivityCreatedByMajorTask =false;
						}
						finish();
					}
					else
						Toast.makeText(m_Context, getString(R.string.InputContent), Toast.LENGTH_SHORT).show();
					break;


				case R.id.plogRegistration_ImageView_delete_02:
					showDialog(MYLOCATION_DELETE_DIALOG);
					break;
					
				// A used slot opens its delete dialog and an empty one opens the add dialog.
				case R.id.plogRegistration_Button_AttachFileFirst:
					if(m_AttachFileInfo[0].File_Uri != null){
						showDialog(FILE_DELETE_DIALOG_1);
					}else{
						showDialog(FILE_SELECT_DIALOG_1);
					}
					break;	
					
				case R.id.plogRegistration_Button_AttachFileSecond:
					if(m_AttachFileInfo[1].File_Uri != null){
						showDialog(FILE_DELETE_DIALOG_2);
					}else{
						showDialog(FILE_SELECT_DIALOG_2);
					}
					break;	
					
				case R.id.plogRegistration_Button_AttachFileThird:
					if(m_AttachFileInfo[2].File_Uri != null){
						showDialog(FILE_DELETE_DIALOG_3);
					}else{
						showDialog(FILE_SELECT_DIALOG_3);
					}
					break;				
				case R.id.plogRegistration_Button_AttachFileFourth:
					if(m_AttachFileInfo[3].File_Uri != null){
						showDialog(FILE_DELETE_DIALOG_4);
					}else{
						showDialog(FILE_SELECT_DIALOG_4);
					}
					break;
				case R.id.plogRegistration_Button_GoogleMap:
					showDialog(MYLOCATION_NOTIFICATION_DIALOG);
					break;
				}
			}
		}
		return true;
	}
	

	/**
	 * Separate from the managed onCreateDialog(int); builds and shows a new dialog on each call,
	 * and only ACTIVITY_EDIT is handled. Yes soft-deletes the Plog row, then its attachments, and
	 * finishes.
	 */
	private void onCreateDialog(Long Dlg_RowId, String Dlg_Phonedatakey, int DlgFlage) {
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	AlertDialog alert=null;
        switch (DlgFlage){
            case ACTIVITY_EDIT:
                builder.setIcon(R.drawable.alert_dialog_icon);
                builder.setTitle(getString(R.string.delete));
                builder.setCancelable(true);
                builder.setMessage(getString(R.string.DeleteQuestionMessage));
                builder.setPositiveButton(getString(R.string.AnswerYes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    	            	
                    	ContentValues args = new ContentValues();
                		String where = "_id=" + Dlg_RowId + " and GUIDKey=" + sqlLiteral(Dlg_Phonedatakey);
                        
                        args.put("ModifyTime", SystemDateFormat.getSystemNow());
               		    args.put("IsDelete", 1);
               		
                		m_DBAdapter.update("Plog", args, where, null);
                		
                		delete_attach_file(Dlg_Phonedatakey);
                		
                    	finish();
                    }
                });
                builder.setNegativeButton(getString(R.string.AnswerNo), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        
                    }
                });
                alert = builder.create();
                alert.show();
                break;
        }
        return ;
    }

	/**
	 * Deletes each attached file still on disk and marks every non-deleted PlogFile row of the
	 * entry as deleted, one row at a time by its own GUIDKey.
	 */
	private void delete_attach_file(String GUIDKey) {
		Log.e("FP","setFileUri m_PhoneDataKey:"+GUIDKey);
    	Cursor c = m_DBAdapter.selectAll("PlogFile", "PlogGUID=" + sqlLiteral(GUIDKey) + " and IsDelete=0", null, null, null, null);
    	int cnt=0;
        if (c != null) {
        	cnt = c.getCount();
        	Log.e("FP","setFileUri AttachFileCnt:"+cnt);
            if (cnt != 0 && c.moveToFirst()) {
            	
            	for(int i=0;i<cnt;i++){
            		
		        	String filePath = c.getString(c.getColumnIndex("FilePath"));
		        	String fileName = c.getString(c.getColumnIndex("FileName"));
		        	String GUID = c.getString(c.getColumnIndex("GUIDKey"));
		        	
		        	if(filePath != null && fileName != null){
		        		
		        		File file = new File(filePath+fileName);
		        		if(file.exists()){
				        	file.delete();
		        		}
		        	}
		        	ContentValues args = new ContentValues();
    				String where = "GUIDKey=" + sqlLiteral(GUID);	
    				args.put("ModifyTime", SystemDateFormat.getSystemNow());
                    args.put("IsDelete", 1);
    				m_DBAdapter.update("PlogFile", args, where, null);
    				
			        c.moveToNext();
            	}
            }
            c.close();
        }
		
	}
	

	/**
	 * Ignores the id and refreshes all slot icons.
	 */
	private void changeImageAsUnFocused(int id) {
		setButtonImage();
	}

	private void changeImageAsFocused(int id) {
	}
}
