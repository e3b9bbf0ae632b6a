/*
 * Lets the user create, edit or soft-delete one row of the "MainTask" table through DBAdapter.
 * onCreate reads the mode code from the launching Intent's flags. In edit mode it loads the row's
 * Content by _id and GUIDKey. The four create-from-screen codes prefill the text from the
 * "CONTENT" extra and raise one static origin flag. onTouch acts on button release: confirm
 * updates or inserts, cancel leaves, delete asks before marking the row deleted. The origin flags
 * decide where back and cancel navigate and whether MajorTask opens after a save. The adapter is
 * opened in onCreate and closed in onDestroy.
 */
package com.weltelor.fpactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.utils.SystemDateFormat;

import java.util.Calendar;

public class MajorTaskRegistration extends BaseActivity implements OnTouchListener {

    // Definition ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Activity request code.
    // Activity에 Data를 전달하기 위한 요청코드를 정의함
    // The definition of Activity request code for data transmission
    private static final int ACTIVITY_CREATE = 0, ACTIVITY_EDIT = 1, ACTIVITY_CREATE_BY_PRIMARY = 10, ACTIVITY_CREATE_BY_SCHEDULE = 11, ACTIVITY_CREATE_BY_PLOG = 12, ACTIVITY_CREATE_BY_MAJOR = 13; 

    // Variable Definition of this Object
    private DBAdapter m_DBAdapter;
    /**
     * Row id and GUIDKey of the row being edited; together they form the WHERE clause for the
     * load, update and soft delete.
     */
    private Long m_Column_ID;
    private String m_PhoneDataKey;
    private Cursor m_Cursor;
    private EditText m_EditText_Content;
    /**
     * Mode code taken from the Intent flags; static, so the mode of the latest onCreate is what
     * every instance sees.
     */
    private static int m_EditFlag;
    private Button m_imageView_confirm, m_imageView_cancle, m_imageView_delete;
    private ScrollView m_scrollview;
    private Context m_Context, m_ContextThis;
    private static String m_Content;
    /**
     * The four origin flags are static and outlive this instance; onCreate only ever sets one of
     * them to true, and they are cleared only by the back key, cancel or a successful save.
     */
    private static boolean m_IsActivityCreatedByPrimaryTask = false;
    private static boolean m_IsActivityCreatedBySchedule = false;
    private static boolean m_IsActivityCreatedByPlog = false;
    private static boolean m_IsActivityCreatedByMajorTask = false;
    
    private TextView m_TextView_Date = null;
    private TextView m_TextView = null;
    private String[] m_DaysOfWeek = null;

    public MajorTaskRegistration() {
        super();
        m_ContextThis = this;
    }
    
    /** Called when the activity is first created. */
    @Override // 생성과 보기를 표시해주는 메소드를 호출함. // Create and process of this activity
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.major_task_registration);
        
        m_Context = this;

        m_EditText_Content = (EditText) findViewById(R.id.majorTaskRegistration_EditText_Content); 

        // 요일 String Array 생성 // Name of day setup
        m_DaysOfWeek = getResources().getStringArray(R.array.DaysOfWeek); 

        // Target Major task registration for date, TextView_DateInfo  
        m_TextView_Date = (TextView) findViewById(R.id.majorTaskRegistration_TextView_Date);
        m_TextView = (TextView)findViewById(R.id.majorTaskRegistration_TextView);
        Calendar today = Calendar.getInstance();
        // Shows today's date, formatted by SystemDateFormat as YMDE, in the header text view.
        m_TextView.setText(SystemDateFormat.dateString(m_Context, today, SystemDateFormat.DateformatType.YMDE));

        // 질문 List에서 과제를 선택한 경우. ID값이 있으면 등록을 처리하기 위한 변수
        m_Column_ID = null;
        m_PhoneDataKey = null;
        Bundle extras = getIntent().getExtras();

        Intent intent = this.getIntent(); 
        // The mode comes from the Intent's flags field, not an extra, so the caller must set the
        // flags to one of the request codes; any other value, including ACTIVITY_CREATE (0),
        // reaches the plain-create branch.
        m_EditFlag = intent.getFlags(); 
        m_DBAdapter = new DBAdapter(this);
        m_DBAdapter.open();

        if (m_EditFlag == ACTIVITY_EDIT) { 
            if(intent.getFlags() == 0) {
                Log.i("MajorReg", "Edit");
            } else {            
                // getLong returns 0 when "_id" is absent from the extras.
                m_Column_ID = extras.getLong("_id");
                m_PhoneDataKey = extras.getString("GUIDKey");
                
                // 선택한 Major Task를 화면에 출력한다.
                String[] from = new String[] { "Content" };  
                // _id is concatenated as a number and GUIDKey is quoted by sqlEscapeString; with
                // id 5 and key abc the clause is _id=5 and GUIDKey='abc'. String.valueOf turns a
                // null key into the text null.
                String whereClause = "_id=" + m_Column_ID + " and "
                      + "GUIDKey=" + DatabaseUtils.sqlEscapeString(String.valueOf(m_PhoneDataKey));
                String orderBy = null;
                m_Cursor = m_DBAdapter.select("MainTask", from, whereClause, null, null, null, orderBy);
                // Handing the cursor to startManagingCursor lets the activity manage it through
                // its lifecycle, so onDestroy closes only the adapter.
                startManagingCursor(m_Cursor);      

                m_Cursor.moveToFirst();
                // Prefills the editor with the Content column of the first matching row.
                m_EditText_Content.setText(m_Cursor.getString(m_Cursor.getColumnIndex("Content")));
            }

        } else if( m_EditFlag == ACTIVITY_CREATE_BY_PRIMARY ||
                   m_EditFlag == ACTIVITY_CREATE_BY_SCHEDULE ||
                   m_EditFlag == ACTIVITY_CREATE_BY_PLOG ||
                   m_EditFlag == ACTIVITY_CREATE_BY_MAJOR) {
                // Create-from-screen paths pass the starting text under "CONTENT" (upper case), a
                // different key from the "Content" extra read further down.
                m_Content = getIntent().getStringExtra("CONTENT"); 
                m_EditText_Content.setText(m_Content);
                if(m_EditFlag == ACTIVITY_CREATE_BY_PRIMARY) {
                    m_IsActivityCreatedByPrimaryTask = true; 
                } else if(m_EditFlag == ACTIVITY_CREATE_BY_SCHEDULE) {
                    m_IsActivityCreatedBySchedule = true;
                } else if(m_EditFlag == ACTIVITY_CREATE_BY_PLOG) {
                    m_IsActivityCreatedByPlog = true;
                } else if(m_EditFlag == ACTIVITY_CREATE_BY_MAJOR) {
                    m_IsActivityCreatedByMajorTask = true;
                }

        } else {
            Log.i("MajorReg", "Create DB");
        }

        // 삭제 이미지 처리
        m_imageView_delete = (Button) findViewById(R.id.majorTaskRegistration_ImageView_Delete);
        m_imageView_delete.setOnTouchListener(this); 

        // Delete is offered only when an existing row is being edited; in create modes there is no
        // row to delete.
        if (m_EditFlag == ACTIVITY_EDIT) {
            m_imageView_delete.setVisibility(View.VISIBLE);
        } else {
            m_imageView_delete.setVisibility(View.GONE);
        }

        
        // confirmation image로 등록 처리.
        m_imageView_confirm = (Button) findViewById(R.id.majorTaskRegistration_ImageView_Confirm);
        m_imageView_confirm.setOnTouchListener(this); 

        // 질문 List에서 과제를 선택한 경우. ID값이 있으면 등록을 처리하기 위한 변수
        m_Column_ID = null;
        m_PhoneDataKey = null;
        extras = getIntent().getExtras();

        if (extras != null) {
            String str_MajorTaskContent = extras.getString("Content");
            m_Column_ID = extras.getLong("_id");
            m_PhoneDataKey = extras.getString("GUIDKey");

            // A "Content" extra, when present, replaces any text set above, including the text
            // loaded in edit mode.
            if (str_MajorTaskContent != null) {
                m_EditText_Content.setText(str_MajorTaskContent);
            }
        }
        
        // cancel 버튼 처리
        m_imageView_cancle = (Button) findViewById(R.id.majorTaskRegistration_ImageView_Cancle);
        m_imageView_cancle.setOnTouchListener(this); 
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the adapter here pairs with the open in onCreate; the null check and reset keep
        // a second call from closing it twice.
        if (m_DBAdapter != null) {
            m_DBAdapter.close();
            m_DBAdapter = null;
        }
    }   
    
    @Override // 키버튼이 눌러졌을때 수행
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only handled when one origin flag is set; otherwise the default back handling runs
        // alone.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (m_IsActivityCreatedByPrimaryTask || m_IsActivityCreatedBySchedule ||
                                                   m_IsActivityCreatedByPlog || m_IsActivityCreatedByMajorTask)) {
            Calendar today = Calendar.getInstance();
            Intent intent = null;
            if(m_IsActivityCreatedByPrimaryTask) {
                intent = new Intent(this, PrimaryTask.class);
                // Calendar.MONTH is zero-based (March gives 2) and DAY_OF_WEEK runs from Sunday =
                // 1, so receivers get raw Calendar values for today.
                intent.putExtra("YEAR", today.get(Calendar.YEAR));
                intent.putExtra("MONTH", today.get(Calendar.MONTH));
                intent.putExtra("DAY", today.get(Calendar.DAY_OF_MONTH));
                intent.putExtra("DAY_OF_WEEK", today.get(Calendar.DAY_OF_WEEK));
            } else if(m_IsActivityCreatedBySchedule) {
                intent = new Intent(this, Schedule.class);
                intent.putExtra("YEAR", today.get(Calendar.YEAR));
                intent.putExtra("MONTH", today.get(Calendar.MONTH));
                intent.putExtra("DAY", today.get(Calendar.DAY_OF_MONTH));
                intent.putExtra("DAY_OF_WEEK", today.get(Calendar.DAY_OF_WEEK));
            } else if(m_IsActivityCreatedByPlog) {
                intent = new Intent(this, Plog.class);
                intent.putExtra("YEAR", today.get(Calendar.YEAR));
                intent.putExtra("MONTH", today.get(Calendar.MONTH));
                intent.putExtra("DAY", today.get(Calendar.DAY_OF_MONTH));
                intent.putExtra("DAY_OF_WEEK", today.get(Calendar.DAY_OF_WEEK));
            } else {
                // The Major Task origin returns to Main instead of a dated screen.
                intent = new Intent(this, Main.class);
            }
            
            // Clears every origin flag before navigating so the next instance does not inherit
            // this one's origin.
            m_IsActivityCreatedByPrimaryTask = false;
            m_IsActivityCreatedBySchedule = false;
            m_IsActivityCreatedByPlog = false;
            m_IsActivityCreatedByMajorTask = false;
            
            startActivity(intent);
        }

        // Still passes the key to the base class, so its default back handling runs after the
        // origin screen is started.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Press and release are handled separately: press only calls the focus hook, and the
        // action runs on release.
        if (event.getAction() == MotionEvent.ACTION_DOWN) { 
            changeImageAsFocused(view.getId()); 
        }

        else if (event.getAction() == MotionEvent.ACTION_UP) { 
            changeImageAsUnFocused(view.getId()); 
            switch (view.getId()) {
            case R.id.majorTaskRegistration_ImageView_Confirm: {
                // An empty editor does not save; a toast asks for content and the screen stays
                // open.
                if (m_EditText_Content.length() > 0) {
                    String str_Content = m_EditText_Content.getText().toString();

                    ContentValues content = null;
                    String whereClause = null;
                    String table = "MainTask";
                    String valColumn = "CreateTime";
                    content = new ContentValues();
                    // ModifyTime is written on both insert and update, and IsDelete is forced to
                    // 0, so saving always leaves the row visible.
                    content.put("ModifyTime", SystemDateFormat.getSystemNow());
                    content.put("Content", str_Content);
                    content.put("IsDelete", 0);

                    if (m_EditFlag == ACTIVITY_EDIT) {
                        whereClause = "_id=" + m_Column_ID + " and "
                                + "GUIDKey=" + DatabaseUtils.sqlEscapeString(String.valueOf(m_PhoneDataKey));
                        m_DBAdapter.update(table, content, whereClause, null);
                    } else {
                        // CreateTime is added only for new rows so that an edit keeps the original
                        // creation time.
                        content.put(valColumn, SystemDateFormat.getSystemNow());
                        m_DBAdapter.insert(table, null, content);
                    }
                    // Reports success to a caller that used startActivityForResult; no data Intent
                    // is returned.
                    setResult(RESULT_OK, null);
                    
                    // After a save from a linked screen, the Major Task list opens instead of
                    // going back to the origin screen.
                    if(m_IsActivityCreatedByPrimaryTask || m_IsActivityCreatedBySchedule || m_IsActivityCreatedByPlog || m_IsActivityCreatedByMajorTask) { // Major task가 연계된 모드인 경우.
                        startActivity(new Intent(m_ContextThis, MajorTask.class));
                        m_IsActivityCreatedByPrimaryTask = false;
                        m_IsActivityCreatedBySchedule = false;
                        m_IsActivityCreatedByPlog = false;
                        m_IsActivityCreatedByMajorTask = false;
                    }
                    finish();
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.InputContent),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case R.id.majorTaskRegistration_ImageView_Cancle: { 
                
                // Cancel navigates the same way as the back key when an origin flag is set, and
                // always finishes without writing anything.
                if(m_IsActivityCreatedByPrimaryTask || m_IsActivityCreatedBySchedule || m_IsActivityCreatedByPlog || m_IsActivityCreatedByMajorTask) {
                    Calendar today = Calendar.getInstance();
                    Intent intent = null;
                    if(m_IsActivityCreatedByPrimaryTask) {
                        intent = new Intent(this, PrimaryTask.class);
                        intent.putExtra("YEAR", today.get(Calendar.YEAR));
                        intent.putExtra("MONTH", today.get(Calendar.MONTH));
                        intent.putExtra("DAY", today.get(Calendar.DAY_OF_MONTH));
                        intent.putExtra("DAY_OF_WEEK", today.get(Calendar.DAY_OF_WEEK));
                    } else if(m_IsActivityCreatedBySchedule) {
                        intent = new Intent(this, Schedule.class);
                        intent.putExtra("YEAR", today.get(Calendar.YEAR));
                        intent.putExtra("MONTH", today.get(Calendar.MONTH));
                        intent.putExtra("DAY", today.get(Calendar.DAY_OF_MONTH));
                        intent.putExtra("DAY_OF_WEEK", today.get(Calendar.DAY_OF_WEEK));
                    } else if(m_IsActivityCreatedByPlog) {
                        intent = new Intent(this, Plog.class);
                        intent.putExtra("YEAR", today.get(Calendar.YEAR));
                        intent.putExtra("MONTH", today.get(Calendar.MONTH));
                        intent.putExtra("DAY", today.get(Calendar.DAY_OF_MONTH));
                        intent.putExtra("DAY_OF_WEEK", today.get(Calendar.DAY_OF_WEEK));
                    } else {
                        intent = new Intent(this, Main.class);
                    }
                    
                    m_IsActivityCreatedByPrimaryTask = false;
                    m_IsActivityCreatedBySchedule = false;
                    m_IsActivityCreatedByPlog = false;
                    m_IsActivityCreatedByMajorTask = false;
                    
                    startActivity(intent);
                    
                }
                
                finish();
                break;
            }

            case R.id.majorTaskRegistration_ImageView_Delete: { 
                // Passes the current row's id and key; the dialog id 0 selects the delete
                // confirmation.
                onCreateDialog(m_Column_ID, m_PhoneDataKey, 0);
                break;
            }

            default:
                break;
            }
        }
        // Always consumes the touch, so the buttons get no click callbacks from these events.
        return true;
    }
    
    /**
     * Builds and shows a confirmation dialog for the given dialog id; only id 0 is handled, and
     * any other id shows nothing.
     */
    private void onCreateDialog(final Long Dlg_RowId, final String Dlg_Phonedatakey, int id) {
        Dialog dialog;
        switch (id) {

        case 0: { // Delete
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.alert_dialog_icon);
            builder.setTitle(getString(R.string.delete));
            builder.setCancelable(true);
            builder
                    .setMessage(getString(R.string.DeleteQuestionMessage));
            builder.setPositiveButton(getString(R.string.AnswerYes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ContentValues content = null;
                            String whereClause = null;
                            String table = "MainTask";

                            content = new ContentValues();
                            content.put("ModifyTime", SystemDateFormat.getSystemNow());
                            // Soft delete: the row is kept and only IsDelete is set to 1 with a
                            // new ModifyTime.
                            content.put("IsDelete", 1);
                            whereClause = "_id=" + Dlg_RowId + " and "
                                    + "GUIDKey=" + DatabaseUtils.sqlEscapeString(String.valueOf(Dlg_Phonedatakey));
                            m_DBAdapter.update(table, content, whereClause, null);
                            // Only the Yes answer closes the activity; No just dismisses the
                            // dialog.
                            finish();
                        }
                    });

            builder.setNegativeButton(getString(R.string.AnswerNo),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
            dialog = builder.create();
            dialog.show();

            break;
        }

        default:
            break;
        }
    }
    
    // 터치 시 이미지 변경용 메소드 (현재는 동작 없음) // Touch feedback hook, currently does nothing
    private void changeImageAsFocused(int i_ImageId) {
    }

    /**
     * Called on release before the button's action runs; like the press hook it has no body.
     */
    private void changeImageAsUnFocused(int i_ImageId) {
    }

    
}
