/*
 * Lists the major tasks not yet deleted and marks the chosen ones deleted by setting IsDelete to 1
 * and ModifyTime in the MainTask table, so rows are not removed. fillMajorListDelete loads the
 * rows into three parallel structures indexed by list position: m_ArrayList for the text, and
 * m_RowId and m_PhoneDataKey for the key of each update. Touches on the check-all box, Delete and
 * Cancel all go through onTouch. One checked row gets a confirm dialog, check-all gets the
 * delete-all dialog, and any other selection is updated at once. After a deletion, redrawList
 * reloads the list and closes the screen when nothing is left.
 */
package com.weltelor.fpactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.utils.SystemDateFormat;

import java.util.ArrayList;

public class MajorTaskDeletion extends BaseActivity implements View.OnTouchListener{
    // Dialog관련 변수
    public static final int DELETE_All_DIALOG = 0;
    public static final int DELETE_ONE_DIALOG = 2;
    /**
     * Passed as dialog_num to the three-argument onCreateDialog, which acts only on this value.
     */
    public static final int DELETE_ONE_DIALOG_02 = 3;
    /**
     * Parallel to m_ArrayList: entry i holds the _id and GUIDKey of the row shown at list position
     * i, and together they form the WHERE clause of each update.
     */
    private Long[] m_RowId;
    private String[] m_PhoneDataKey;

    private Button m_ImageViewDelete, m_ImageViewCancel;

    private ArrayList<String> m_ArrayList = new ArrayList<String>();
    private ArrayAdapter<String> m_ListAdapter;
    private Cursor m_Cursor;
    private CheckBox m_Checkall;
    private DBAdapter m_DBAdapter;

    private ListView m_listview;
    /**
     * True while check-all is on; it makes Delete offer the delete-all dialog instead of updating
     * the checked rows one by one.
     */
    private Boolean is_Checked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.major_task_deletion);
        m_DBAdapter = new DBAdapter(this);
        // The adapter stays open for the life of the screen and is closed in onDestroy.
        m_DBAdapter.open();

        m_ImageViewDelete = (Button) findViewById(R.id.majorTaskDeletion_ImageView_Delete);
        m_ImageViewDelete.setOnTouchListener(this);

        m_ImageViewCancel = (Button) findViewById(R.id.majorTaskDeletion_ImageView_Cancel);
        m_ImageViewCancel.setOnTouchListener(this);

        fillMajorListDelete();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (m_DBAdapter != null) {
            m_DBAdapter.close();
            m_DBAdapter = null;

        }
    }

    private void fillMajorListDelete() {
        m_Cursor = m_DBAdapter.selectAll("MainTask", "IsDelete=0", null, null, null, null);
        int iCount = m_Cursor.getCount();
        // On a first load with no rows this returns before the check-all box and list view are
        // looked up, so m_listview and m_Checkall stay null; onTouch checks m_listview for that
        // case.
        if (iCount == 0) { return; }
        m_RowId = new Long[iCount];
        m_PhoneDataKey = new String[iCount];
        String content;
        m_Cursor.moveToFirst();
        // The index starts at 1, so values are stored at i-1; rows are taken in cursor order,
        // which keeps the three structures aligned.
        for (int i = 1; i <= iCount; i++) {
            content = m_Cursor.getString(m_Cursor.getColumnIndex("Content"));
            m_RowId[i-1] = m_Cursor.getLong(m_Cursor.getColumnIndex("_id"));
            m_PhoneDataKey[i-1] = m_Cursor.getString(m_Cursor.getColumnIndex("GUIDKey"));
            m_ArrayList.add(content);
            m_Cursor.moveToNext();
        }
        m_Cursor.close();
        m_Cursor = null;

        m_Checkall = (CheckBox) findViewById(R.id.checkall);
        m_Checkall.setOnTouchListener(this);

        // Each load builds and sets a new adapter over m_ArrayList.
        m_ListAdapter = new ArrayAdapter<String>(this, R.layout.my_list_item, android.R.id.text1, m_ArrayList);
        m_listview = (ListView) findViewById(R.id.majorTaskDeletion_ListView_DeleteList);
        m_listview.setAdapter(m_ListAdapter);
        m_listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        m_listview.setOnItemClickListener(m_AdapterView_OnItemClickListener_MultiChoice);
    }

    /**
     * Shows a confirm dialog only when dialog_num is 3. id is a list position; when Yes is pressed
     * it indexes m_RowId and m_PhoneDataKey for the update, and then the list is reloaded. spa is
     * not read.
     */
    private void onCreateDialog(int id, SparseBooleanArray spa, int dialog_num) {
        if (dialog_num == 3) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.alert_dialog_icon)
                    .setTitle(getString(R.string.majortaskdel))
                    .setMessage(getString(R.string.DeleteQuestionMessage))
                    .setPositiveButton(getString(R.string.AnswerYes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ContentValues initialValues = new ContentValues();
                            initialValues.put("ModifyTime", SystemDateFormat.getSystemNow());
                            initialValues.put("IsDelete", 1);
                            String sQuery = "_id=" + m_RowId[id] + " and GUIDKey='" + m_PhoneDataKey[id] + "'";
                            m_DBAdapter.update("MainTask",initialValues, sQuery, null);
                            redrawList();
                        }
                    })
                    .setNegativeButton(getString(R.string.AnswerNo), null);
            AlertDialog ad = builder.create();
            ad.show();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        // Only DELETE_All_DIALOG is built here; any other id returns null.
        switch (id) {
            case DELETE_All_DIALOG:
                return new AlertDialog.Builder(this)
                        .setIcon(R.drawable.alert_dialog_icon)
                        .setTitle(getString(R.string.deleteall)).setMessage(getString(R.string.AllMajorDeleteQuestion))
                        .setPositiveButton(getString(R.string.primaryTaskRegistration_Confirm), m_OnDlgClickListener)
                        .setNegativeButton(getString(R.string.primaryTaskRegistration_Cancel), m_OnDlgClickListener)
                        .create();


        }
        return null;
    }

    /**
     * The text list is emptied before reloading so the reload does not append to old entries; rows
     * just marked deleted drop out, and an empty result closes the screen.
     */
    private void redrawList() {
        for( int i=m_ArrayList.size()-1 ;i >= 0 ;i--) {
            m_ArrayList.remove(i);
        }
        fillMajorListDelete();
        if(m_ArrayList.size() == 0) {
            finish();
        }
    }

    private void changeImageAsFocused(int iA) {
    }

    private void changeImageAsUnFocused(int iA) {
    }
    private AdapterView.OnItemClickListener m_AdapterView_OnItemClickListener_MultiChoice = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Unchecking a row by hand ends check-all, so Delete no longer offers to delete every row.
            if (!m_listview.isItemChecked(position)) { is_Checked = false; m_Checkall.setChecked(false); }
        }
    };


    /**
     * Marks every MainTask row with IsDelete=0 as deleted, whatever is checked in the list; the
     * local arrays hide the fields of the same name and serve only to build each update.
     */
    private void majorListDeleteAll() {
        Cursor cursor = m_DBAdapter.selectAll("MainTask", "IsDelete=0", null, null, null, null);
        int[] m_RowId = new int[cursor.getCount()];
        String[] m_PhoneDataKey = new String[cursor.getCount()];
        cursor.moveToFirst();
        for (int i = 0, iCount = cursor.getCount(); i < iCount; i++) {
            ContentValues initialValues = new ContentValues();
            initialValues.put("ModifyTime", SystemDateFormat.getSystemNow());
            initialValues.put("IsDelete", 1);
            m_RowId[i] = cursor.getInt(cursor.getColumnIndex("_id"));
            m_PhoneDataKey[i] = cursor.getString(cursor.getColumnIndex("GUIDKey"));
            String sQuery = "_id=" + m_RowId[i] + " and GUIDKey='" + m_PhoneDataKey[i] + "'";
            m_DBAdapter.update("MainTask",initialValues, sQuery, null);
            cursor.moveToNext();
        }
        cursor.close();
        cursor = null;
        m_ListAdapter.notifyDataSetChanged();
    }

    private DialogInterface.OnClickListener m_OnDlgClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int button) {
            // BUTTON1 is the positive button: everything is deleted, a toast confirms it and the
            // screen closes. Any other button clears every row check and check-all.
            if (button == Dialog.BUTTON1) {
                majorListDeleteAll();
                Toast.makeText(MajorTaskDeletion.this, getString(R.string.MajorDeleteSuccess), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                for( int i=0 ;i < m_ArrayList.size() ;i++) {
                    m_listview.setItemChecked(i, false);
                }
                is_Checked = false;
                m_Checkall.setChecked(false);
            }
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // m_listview is null when the first load found no rows; an empty array then means that no
        // row counts as checked.
        SparseBooleanArray spa = (m_listview == null) ? new SparseBooleanArray() : m_listview.getCheckedItemPositions();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            changeImageAsFocused(v.getId());

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            changeImageAsUnFocused(v.getId());
            if (v.getId() == R.id.checkall) {
                m_Checkall.playSoundEffect(SoundEffectConstants.CLICK);
                // The box's current state decides the toggle: a checked box is cleared along with
                // every row, and an unchecked one is set with every row checked.
                if (m_Checkall.isChecked() == true) {
                    is_Checked = false;
                    m_Checkall.setChecked(is_Checked);
                    for( int i=0 ;i < m_ArrayList.size() ;i++) {
                        m_listview.setItemChecked(i, false);
                    }
                } else {
                    is_Checked= true;
                    m_Checkall.setChecked(is_Checked);
                    for( int i=0 ;i < m_ArrayList.size() ;i++) {
                        m_listview.setItemChecked(i, true);
                    }
                }
            }

            // Counts the checked positions. Because the scan runs downward, iSingleItem ends at
            // the lowest checked position, which is the only one when iCount is 1.
            int iCount = 0;
            int iSingleItem = 0;
            for (int i = m_ArrayList.size()-1;i >= 0;i--) {
                if (spa.get(i)) {
                    iSingleItem = i;
                    iCount++;
                }
            }

            ContentValues initialValues = new ContentValues();
            switch(v.getId()) {
                case R.id.majorTaskDeletion_ImageView_Delete:
                    initialValues.put("ModifyTime", SystemDateFormat.getSystemNow());
                    initialValues.put("IsDelete", 1);

                    // A single checked row takes the confirm path even under check-all, for
                    // example in a one-row list; with more rows checked under check-all, the
                    // delete-all dialog is shown.
                    if(iCount == 1){
                        onCreateDialog(iSingleItem,null,DELETE_ONE_DIALOG_02);
                        break;
                    }else if (is_Checked) {
                        showDialog(DELETE_All_DIALOG);
                        break;
                    }

                    // Otherwise each checked row is updated without confirmation. Walking from the
                    // end lets m_ArrayList.remove(i) run without shifting positions not yet
                    // visited, so they stay aligned with m_RowId and spa. With nothing checked, no
                    // row changes and the list is only reloaded.
                    for( int i=m_ArrayList.size()-1 ;i >= 0 ;i--) {
                        if (spa.get(i)) {
                            String sQuery = "_id=" + m_RowId[i] + " and GUIDKey='" + m_PhoneDataKey[i] + "'";
                            m_DBAdapter.update("MainTask",initialValues, sQuery, null);
                            m_ArrayList.remove(i);
                        }
                    }
                    redrawList();
                    break;
                case R.id.majorTaskDeletion_ImageView_Cancel:

                    finish();

                    break;
            }
        } else {
            // Other actions, such as a cancelled gesture, only call the unfocus hook.
            changeImageAsUnFocused(0);
        }
        // Returning true consumes every touch, so the views' own touch handling does not run; that
        // is why the check-all box is toggled by hand above.
        return true;
    }





}
