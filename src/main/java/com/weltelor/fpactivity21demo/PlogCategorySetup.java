/*
 * Lets the user list, sort, add, rename and delete the note categories stored in the PlogGroup
 * table, showing beside each one how many undeleted Plog rows point at it through GroupGUID.
 * fillData_CategoryName rebuilds the in-memory list of PlogCategoryListItem entries from the
 * database and hands it to PlogCategoryMultiAdapter, and database changes are followed by that
 * rebuild or by an adapter refresh. Touches on the title, add and delete views, and clicks on
 * rows, lead to dialogs built in onCreateDialog, whose confirm handlers write through short-lived
 * DBAdapter instances. Deletion is soft: rows get IsDelete=1 and a new ModifyTime, and attached
 * files are removed from storage. The row list, mSelectedPosition and mEtCategoryName are shared
 * between the row click handler, the dialogs and updateDB.
 */
package com.weltelor.fpactivity21demo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelor.fpactivity21demo.manager.db.DBAdapter;
import com.weltelor.fpactivity21demo.utils.SharedPref;
import com.weltelor.fpactivity21demo.utils.SharedPreferencesHelper;
import com.weltelor.fpactivity21demo.utils.SystemDateFormat;

import java.io.File;
import java.util.ArrayList;

/**
 * Touch events on the three header views are handled by this class itself through onTouch, which
 * acts on ACTION_UP.
 */
public class PlogCategorySetup extends ListActivity implements View.OnTouchListener {

    private String TAG = "PlogCategorySetup";

    /* Objects */
    private TextView m_TextViewTitle;
    private Button m_ImageViewAdd;
    private Button m_ImageViewDelete;

    /**
     * Long-lived adapter opened in onCreate and closed in onDestroy; fillData_CategoryName queries
     * through it, while dialog handlers and helpers open their own DBAdapter instances.
     */
    private DBAdapter m_DBAdapter;
    /**
     * Cursor over the undeleted PlogGroup rows from the last fill; the delete button reads its row
     * count.
     */
    private Cursor m_Cursor;
    /**
     * Rows shown in the list: one per category in query order, followed by padding rows with an
     * empty name, so loops over it stop at the first empty name.
     */
    private ArrayList<PlogCategoryListItem> m_ArrayList_PlogCategoryListItem;
    private PlogCategoryMultiAdapter m_PlogCategoryMultiAdapter;

    /**
     * Number of real categories from the last fill; the add button compares it against 14 to cap
     * the total at 15.
     */
    private int m_DBcnt = 0;
    /**
     * Parallel arrays indexed like the cursor rows, rebuilt with length m_DBcnt on every fill.
     */
    private Long m_RowIds[];
    private String plog_category_name[];
    private String plog_category_guid[];
    /**
     * Text field of whichever input dialog was built last; the confirm handlers and updateDB read
     * the name from it.
     */
    private EditText mEtCategoryName;

    private Context mContext;
    /**
     * List position of the last clicked row; the rename dialog and updateDB use it to find the
     * category being edited, so it must be set before MODIFY_CATEGORY is shown.
     */
    private int mSelectedPosition;

    /* Define Start */
    private final int CREATE_CATEGORY = 0;
    /**
     * Dialog ids passed to showDialog and removeDialog and matched in onCreateDialog, alongside
     * CREATE_CATEGORY above.
     */
    private final int MODIFY_CATEGORY = 1;
    private final int WARN_DELETE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.plog_category_setup);
        // Registers this screen with the app-wide ActivityManager singleton.
        ActivityManager am = ActivityManager.getInstance();
        am.addActivity(this);

        mContext = this;
        m_DBAdapter = new DBAdapter(this);
        // Opened once here and kept open for the activity's lifetime so fillData_CategoryName can
        // query at any time.
        m_DBAdapter.open();

        m_TextViewTitle = (TextView) findViewById(R.id.plogCategorySetup_TextView_Title);
        // All three views route through onTouch rather than click listeners.
        m_TextViewTitle.setOnTouchListener(this);
        m_ImageViewAdd = (Button) findViewById(R.id.plogCategorySetup_ImageView_Add);
        m_ImageViewAdd.setOnTouchListener(this);
        m_ImageViewDelete = (Button) findViewById(R.id.plogCategorySetup_ImageView_Delete);
        m_ImageViewDelete.setOnTouchListener(this);
        ListView Plog_CategorySetup_List = (ListView) findViewById(android.R.id.list);
        Plog_CategorySetup_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                // Remembered before the dialog is shown, because onCreateDialog reads the row at
                // this position to prefill the name.
                mSelectedPosition = position;
                PlogCategoryListItem p = m_ArrayList_PlogCategoryListItem.get(position);
                // Padding rows have an empty name and are ignored; the default category only shows
                // a toast and cannot be renamed.
                if (p.getCategory().length() != 0) {
                    Log.i(TAG, String.format("%s===%s", p.getCategory(), getString(R.string.category_default)));
                    if (p.getCategory().equals(getString(R.string.category_default))) {
                        Toast.makeText(PlogCategorySetup.this, getString(R.string.category_not_change), Toast.LENGTH_SHORT).show();
                    } else {
                        PlogCategorySetup.this.showDialog(MODIFY_CATEGORY);
                    }
                }
            }
        });

        fillData_CategoryName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refills on every resume, which also covers returning from PlogCategoryDeletion, so names
        // and counts reflect changes made there.
        fillData_CategoryName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closing here pairs with the open in onCreate; setting the field to null keeps a second
        // pass from closing it again.
        if (m_DBAdapter != null) {
            m_DBAdapter.close();
            m_DBAdapter = null;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle loadState) {
        LayoutInflater inflater;
        View vEntrylayout;

        switch (id) {
            case CREATE_CATEGORY:
                inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                vEntrylayout = inflater.inflate(R.layout.input_category,
                        (ViewGroup) findViewById(R.id.ll_input_catefory_name_root));
                mEtCategoryName = (EditText) vEntrylayout
                        .findViewById(R.id.et_input_category_name);
                mEtCategoryName.setHint(getString(R.string.categoryname1));
                return new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.categoryadd))
                        .setView(vEntrylayout)
                        .setCancelable(false)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ContentValues contentValues = new ContentValues();
                                boolean isSame = false;
                                // An empty name reuses the isSame flag so nothing is saved; the
                                // loop below still runs and may raise a second toast.
                                if (mEtCategoryName.getText().toString().length() < 1) {
                                    Toast.makeText(getBaseContext(), getString(R.string.category_inputname),
                                            Toast.LENGTH_SHORT).show();
                                    isSame = true;
                                }

                                // Duplicate check: each row name is cut at the first '(' before
                                // comparing, so a stored name like 'Work(old)' matches an input of
                                // 'Work'. The scan ends at the first padding row.
                                for (int i = 0; i < m_ArrayList_PlogCategoryListItem.size(); i++) {

                                    if (m_ArrayList_PlogCategoryListItem.get(i).getCategory().length() > 0) {
                                        String name[] = m_ArrayList_PlogCategoryListItem.get(i).getCategory()
                                                .split("\\(");
                                        if (name[0].equals(mEtCategoryName.getText().toString())) {
                                            Toast.makeText(getBaseContext(), getString(R.string.warning_samename),
                                                    Toast.LENGTH_SHORT).show();
                                            isSame = true;
                                            break;
                                        }
                                    } else {
                                        // Real rows all come before the padding, so the first
                                        // empty name means no more categories to check.
                                        break;
                                    }
                                }
                                if (!isSame) {
                                    Toast.makeText(getBaseContext(), getString(R.string.save_content),
                                            Toast.LENGTH_SHORT).show();
                                    String categoryName = mEtCategoryName.getText().toString();
                                    // New group row: both timestamps get the current time, and
                                    // IsDelete 0 makes it visible to the IsDelete=0 queries in
                                    // fillData_CategoryName.
                                    contentValues.put("Content", categoryName);
                                    contentValues.put("CreateTime", SystemDateFormat.getSystemNow());
                                    contentValues.put("ModifyTime", SystemDateFormat.getSystemNow());
                                    contentValues.put("IsDelete", 0);
                                    // A separate adapter is opened and closed around the single
                                    // insert, independent of m_DBAdapter.
                                    DBAdapter dbAdapter = new DBAdapter(getBaseContext());
                                    dbAdapter.open();
                                    dbAdapter.insert("PlogGroup", null, contentValues);
                                    dbAdapter.close();
                                    // Refill so the new category and its zero count appear, and
                                    // m_DBcnt grows toward the 15-entry cap.
                                    fillData_CategoryName();
                                }
                                // Removing the dialog, not just dismissing it, makes
                                // onCreateDialog build a fresh one with an empty field next time.
                                removeDialog(CREATE_CATEGORY);
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeDialog(CREATE_CATEGORY);
                    }
                }).show();

            case MODIFY_CATEGORY:
                inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                vEntrylayout = inflater.inflate(R.layout.input_category,
                        (ViewGroup) findViewById(R.id.ll_input_catefory_name_root));
                mEtCategoryName = (EditText) vEntrylayout
                        .findViewById(R.id.et_input_category_name);
                // Prefills with the text before the first '(' of the selected row's name, e.g.
                // 'Home(2)' becomes 'Home'.
                String name[] = m_ArrayList_PlogCategoryListItem.get(mSelectedPosition).getCategory().split("\\(");
                mEtCategoryName.setText(name[0]);
                return new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.category_rename))
                        .setView(vEntrylayout)
                        .setCancelable(false)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ContentValues contentValues = new ContentValues();
                                boolean isSame = false;
                                if (mEtCategoryName.getText().toString().length() < 1) {
                                    Toast.makeText(getBaseContext(), getString(R.string.category_inputname),
                                            Toast.LENGTH_SHORT).show();
                                    isSame = true;
                                }

                                for (int i = 0; i < m_ArrayList_PlogCategoryListItem.size(); i++) {
                                    if (m_ArrayList_PlogCategoryListItem.get(i).getCategory().length() > 0) {
                                        String name[] = m_ArrayList_PlogCategoryListItem.get(i).getCategory()
                                                .split("\\(");
                                        // Unlike the create check, the selected row itself is
                                        // skipped, so confirming an unchanged name is allowed; the
                                        // loop does not break on a match, so every other matching
                                        // row raises its own toast.
                                        if (name[0].equals(mEtCategoryName.getText().toString()) && i != mSelectedPosition) {
                                            Toast.makeText(getBaseContext(), getString(R.string.warning_samename),
                                                    Toast.LENGTH_SHORT).show();
                                            isSame = true;
                                        }
                                    } else {
                                        break;
                                    }
                                }

                                if (!isSame) {
                                    Toast.makeText(getBaseContext(), getString(R.string.save_content),
                                            Toast.LENGTH_SHORT).show();
                                    String categoryName = mEtCategoryName.getText().toString();
                                    // The rename rewrites Content and also resets CreateTime to
                                    // now, along with ModifyTime.
                                    contentValues.put("Content", categoryName);
                                    contentValues.put("CreateTime", SystemDateFormat.getSystemNow());
                                    contentValues.put("ModifyTime", SystemDateFormat.getSystemNow());
                                    contentValues.put("IsDelete", 0);
                                    DBAdapter dbAdapter = new DBAdapter(getBaseContext());
                                    dbAdapter.open();
                                    // The row to change is identified by the _id stored in the
                                    // selected list item.
                                    String whereClause = "_id="
                                            + m_ArrayList_PlogCategoryListItem.get(mSelectedPosition).getId();
                                    dbAdapter.update("PlogGroup", contentValues, whereClause, null);

                                    // Runs before fillData_CategoryName because updateDB reads the
                                    // old name from the still unrefreshed list entry at
                                    // mSelectedPosition; after the refill that position may hold
                                    // another category.
                                    updateDB();
                                    dbAdapter.close();
                                    fillData_CategoryName();
                                }
                                // Removing the dialog forces the next rename to rebuild it with
                                // the newly selected row's name.
                                removeDialog(MODIFY_CATEGORY);
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeDialog(MODIFY_CATEGORY);
                    }
                }).show();

            case WARN_DELETE:
                // Confirmation for deleting checked rows; the confirm handler runs deleteData.
                return new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon)
                        .setTitle(getString(R.string.delete))
                        .setMessage(getString(R.string.category_select_delete))
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                deleteData();
                                removeDialog(WARN_DELETE);

                            }
                        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                removeDialog(WARN_DELETE);

                            }
                        }).show();

        }
        return null;
    }

    /**
     * Copies a category rename into Plog rows whose Content equals the old category name. The
     * select counts matching undeleted rows; the update then runs once per counted row with the
     * same where clause and arguments, so zero matches means no update at all.
     */
    private void updateDB() {
        ContentValues contentValues = new ContentValues();
        DBAdapter dbAdapter = new DBAdapter(getBaseContext());
        dbAdapter.open();
        // Old name, taken from the list entry that has not yet been refreshed.
        String[] whereArgs = new String[]{m_ArrayList_PlogCategoryListItem.get(mSelectedPosition).getCategory()};
        Cursor cursor = dbAdapter.select("Plog", new String[]{"_id"},
                "Content=? and IsDelete=0",
                whereArgs, null, null, null);
        cursor.moveToFirst();
        // The new name, read from the rename dialog's field.
        contentValues.put("Content", mEtCategoryName.getText().toString());
        for (int i = 0; i < cursor.getCount(); i++) {
            String whereClause = "Content=?";
            dbAdapter.update("Plog", contentValues, whereClause, whereArgs);
        }

        cursor.close();
        dbAdapter.close();
    }

    private void fillData_CategoryName() {
        // Sort order comes from preferences and is passed as the ORDER BY clause; it defaults to
        // ascending by Content and is toggled by touching the title.
        String ploggrouporderby = SharedPreferencesHelper.getInstance(mContext).getString("PLOGGROUPORDERBY", "Content ASC");
        m_Cursor = m_DBAdapter.selectAll("PlogGroup",
                "IsDelete=0", null, null, null, ploggrouporderby);
        // The framework ties managed cursors to the activity lifecycle.
        startManagingCursor(m_Cursor);
        m_DBcnt = m_Cursor.getCount();

        m_ArrayList_PlogCategoryListItem = new ArrayList<>();

        m_Cursor.moveToFirst();
        m_RowIds = new Long[m_DBcnt];
        plog_category_name = new String[m_DBcnt];
        plog_category_guid = new String[m_DBcnt];

        for (int i = 0; i < m_DBcnt; i++) {
            m_RowIds[i] = m_Cursor.getLong(m_Cursor.getColumnIndex("_id"));
            plog_category_name[i] = m_Cursor.getString(m_Cursor.getColumnIndex("Content"));
            plog_category_guid[i] = m_Cursor.getString(m_Cursor.getColumnIndex("GUIDKey"));

            // Counts the undeleted Plog rows whose GroupGUID equals this category's GUIDKey; only
            // getCount is used, so only _id is selected.
            Cursor _cursor = m_DBAdapter.select("Plog", new String[]{"_id"},
                    "GroupGUID='" + plog_category_guid[i] + "' and IsDelete=0",
                    null, null, null, null);
            startManagingCursor(_cursor);
            _cursor.moveToFirst();
            plog_category_name[i] = plog_category_name[i];

            // The count is stored already wrapped in parentheses, e.g. 3 becomes '(3)', and
            // getView appends it to the name.
            m_ArrayList_PlogCategoryListItem.add(new PlogCategoryListItem(m_RowIds[i], plog_category_guid[i], plog_category_name[i], "(" + _cursor.getCount() + ")"));
            m_Cursor.moveToNext();
        }

        // pad the list with empty rows up to 12 entries
        for (int j = 0; j < 12 - m_DBcnt; j++) {
            // Example: 5 categories add 7 padding rows; with 12 or more nothing is added. Each
            // padding row has id 0 and empty strings, which the click handler, the name checks and
            // getView treat as blank.
            m_ArrayList_PlogCategoryListItem.add(new PlogCategoryListItem(0l, "", "", ""));
        }

        // A new adapter is built on every fill, replacing the previous one.
        m_PlogCategoryMultiAdapter = new PlogCategoryMultiAdapter(this, R.layout.plog_category_item, m_ArrayList_PlogCategoryListItem);
        setListAdapter(m_PlogCategoryMultiAdapter);
    }

    /**
     * Soft-deletes every checked category: its GUIDKey is looked up by _id, each undeleted Plog
     * row in that group is marked deleted together with its attachments, and then the PlogGroup
     * row itself is marked. Afterwards checked entries are removed from the in-memory list and the
     * adapter is told to redraw.
     */
    private void deleteData() {

        DBAdapter dbAdapter = new DBAdapter(getBaseContext());
        dbAdapter.open();

        for (int i = 0; i < m_ArrayList_PlogCategoryListItem.size(); i++) {

            // Which category should be deleted?
            if (m_ArrayList_PlogCategoryListItem.get(i).getCategory().length() > 0 &&
                    m_ArrayList_PlogCategoryListItem.get(i).getCheck() == true) {

                Cursor cursor = dbAdapter.select("PlogGroup", new String[]{"GUIDKey"},
                        "_id=" + m_ArrayList_PlogCategoryListItem.get(i).getId(), null, null, null, null);
                cursor.moveToFirst();
                // The group's GUIDKey links it to Plog rows through their GroupGUID column.
                String guidKey = cursor.getString(cursor.getColumnIndex("GUIDKey"));


                cursor = dbAdapter.select("Plog", new String[]{"_id", "GUIDKey"},
                        "GroupGUID='" + guidKey + "' and IsDelete=0",
                        null, null, null, null);
                cursor.moveToFirst();


                // One ContentValues is reused for every Plog row, then cleared before the group
                // update.
                ContentValues contentValues = new ContentValues();

                for (int j = 0; j < cursor.getCount(); j++) {
                    contentValues.put("ModifyTime", SystemDateFormat.getSystemNow());
                    contentValues.put("IsDelete", 1);
                    String whereClause = "_id="
                            + cursor.getLong(cursor.getColumnIndex("_id"));
                    dbAdapter.update("Plog", contentValues, whereClause, null);
                    // Each Plog row's own GUIDKey links it to its PlogFile attachments.
                    deleteAttachedFile(cursor.getString(cursor.getColumnIndex("GUIDKey")));
                    cursor.moveToNext();
                }

                contentValues.clear();
                contentValues.put("ModifyTime", SystemDateFormat.getSystemNow());
                contentValues.put("IsDelete", 1);

                dbAdapter.update("PlogGroup", contentValues,
                        "_id=" + m_ArrayList_PlogCategoryListItem.get(i).getId(), null);

                if (cursor != null)
                    cursor.close();
            }
        }
        if (dbAdapter != null)
            dbAdapter.close();

        // Walks backwards so removing an entry does not shift entries still to be visited.
        for (int k = m_ArrayList_PlogCategoryListItem.size() - 1; k > 0; k--) {
            if (m_ArrayList_PlogCategoryListItem.get(k).getCheck() == true) {
                m_ArrayList_PlogCategoryListItem.remove(k);
            }
        }

        // Only redraws the current list; counts and padding are not recomputed here.
        m_PlogCategoryMultiAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes every undeleted attachment of one Plog row, given its GUIDKey: the file on disk is
     * removed if present and the PlogFile row is marked deleted. Uses its own adapter, so it can
     * run while the caller's adapter is open.
     */
    public void deleteAttachedFile(String guidKey) {
        DBAdapter dbAdapter = new DBAdapter(getBaseContext());
        dbAdapter.open();
        Cursor cursor = dbAdapter.selectAll("PlogFile",
                "PlogGUID='" + guidKey + "' and IsDelete=0", null, null, null, null);

        if (cursor != null) {
            int AttachFileCnt = cursor.getCount();
            Log.e("FP", "delete_attach_file AttachFileCnt:" + AttachFileCnt);

            // moveToFirst must succeed before the loop reads columns; with zero rows nothing
            // happens.
            if (AttachFileCnt != 0 && cursor.moveToFirst()) {
                for (int i = 0; i < AttachFileCnt; i++) {
                    String strFilePath = cursor.getString(cursor.getColumnIndex("FilePath"));
                    String strFileName = cursor.getString(cursor.getColumnIndex("FileName"));
                    String phone_data_key = cursor.getString(cursor.getColumnIndex("GUIDKey"));

                    // Path and name are joined with no separator added, so FilePath has to end
                    // with one for the file to be found; rows missing either part still get marked
                    // deleted below.
                    if (strFilePath != null && strFileName != null) {
                        // delete the file in mobile
                        File file = new File(strFilePath + strFileName);
                        if (file.exists()) {
                            file.delete();
                        }
                    }

                    // mark the record in the table PlogFile as deleted
                    ContentValues contentValues = new ContentValues();
                    // Marks only the attachment row with this GUIDKey, not all attachments of the
                    // Plog row.
                    String whereClause = "GUIDKey=" + "'" + phone_data_key + "'";
                    contentValues.put("ModifyTime", SystemDateFormat.getSystemNow());
                    contentValues.put("IsDelete", 1);
                    dbAdapter.update("PlogFile", contentValues, whereClause, null);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        if (dbAdapter != null)
            dbAdapter.close();

    }

    /**
     * Every id reaches the default branch and returns, so touch-down changes nothing visible.
     */
    private void changeImageAsFocused(int nID) {
        switch (nID) {
            default:
                return;
        }
    }

    /**
     * Like changeImageAsFocused, returns at once for every id.
     */
    private void changeImageAsUnFocused(int nID) {
        switch (nID) {
            default:
                return;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            changeImageAsFocused(v.getId());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            changeImageAsUnFocused(v.getId());

            switch (v.getId()) {
                case R.id.plogCategorySetup_TextView_Title:
                    // Flips the stored order between 'Content ASC' and 'Content DESC'; any other
                    // stored value is replaced by 'Content ASC'.
                    String ploggrouporderby = SharedPreferencesHelper.getInstance(mContext).getString("PLOGGROUPORDERBY", "Content ASC");
                    if (ploggrouporderby.equals("Content ASC")) {
                        SharedPreferencesHelper.getInstance(mContext).setString("PLOGGROUPORDERBY", "Content DESC");
                    } else {
                        SharedPreferencesHelper.getInstance(mContext).setString("PLOGGROUPORDERBY", "Content ASC");
                    }
                    fillData_CategoryName();
                    break;

                case R.id.plogCategorySetup_ImageView_Add:

                    // Caps categories at 15: with 15 rows m_DBcnt is 15, above 14, so only a toast
                    // shows.
                    if (m_DBcnt > 14) {
                        Toast.makeText(PlogCategorySetup.this, R.string.reg_15_category, Toast.LENGTH_SHORT).show();
                    } else {

                        showDialog(CREATE_CATEGORY);
                    }
                    break;
                case R.id.plogCategorySetup_ImageView_Delete:
                    // A single remaining category counts as nothing to delete; otherwise deletion
                    // happens in PlogCategoryDeletion, and onResume refreshes the list on return.
                    if (m_Cursor.getCount() == 1) {
                        Toast.makeText(PlogCategorySetup.this, R.string.nothing_delete_category, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent mIntent = new Intent(this.getBaseContext(), PlogCategoryDeletion.class);
                        startActivity(mIntent);
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * One list row: database id, GUIDKey, name, count text in parentheses, and a checked flag read
     * by deleteData. Padding rows use id 0 and empty strings.
     */
    class PlogCategoryListItem {
        private String m_Category_Name;
        private String m_Category_Cnt;
        private Long id = 0l;
        private String guidKey = "";
        private boolean isCheck = false;

        PlogCategoryListItem(Long lId, String guid, String category_name, String category_cnt) {
            id = lId;
            guidKey = guid;
            m_Category_Name = category_name;
            m_Category_Cnt = category_cnt;
        }

        public String getCategory() {
            return m_Category_Name;
        }

        public String getCategoryCnt() {
            return m_Category_Cnt;
        }

        public Long getId() {
            return id;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public boolean getCheck() {
            return isCheck;
        }
    }

    /**
     * Adapter over the same list object the activity holds, so notifyDataSetChanged after the
     * removals in deleteData reflects them.
     */
    class PlogCategoryMultiAdapter extends ArrayAdapter<PlogCategoryListItem> {
        LayoutInflater m_LayoutInflater;
        ArrayList<PlogCategoryListItem> m_ArrayList_PlogCategoryListItem;

        public PlogCategoryMultiAdapter(Context context, int textViewResourceId,
                                        ArrayList<PlogCategoryListItem> arrayList_PlogCategoryListItem) {
            super(context, textViewResourceId, arrayList_PlogCategoryListItem);
            this.m_LayoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.m_ArrayList_PlogCategoryListItem = arrayList_PlogCategoryListItem;
        }

        @Override
        public int getCount() {
            return m_ArrayList_PlogCategoryListItem.size();
        }

        @Override
        public PlogCategoryListItem getItem(int position) {
            return m_ArrayList_PlogCategoryListItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the position, not the database id; getItem(position).getId() gives the row
            // id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // Reuses a recycled row view when the list offers one.
            if (view == null) {
                int nResourceID = R.layout.plog_category_item;
                view = m_LayoutInflater.inflate(nResourceID, parent, false);
            }

            TextView list_categoty = (TextView) view.findViewById(R.id.plogCategoryItem_TextView_CategoryName);
            // Name and count are concatenated, e.g. 'Work' and '(3)' show as 'Work(3)'; padding
            // rows show empty text.
            list_categoty.setText(m_ArrayList_PlogCategoryListItem.get(position).getCategory() + m_ArrayList_PlogCategoryListItem.get(position).getCategoryCnt());

            TextView image_move = (TextView) view.findViewById(R.id.plogCategoryItem_Imageview_move);
            // The move control is hidden on padding rows so they cannot be picked.
            if (m_ArrayList_PlogCategoryListItem.get(position).getCategory().equals("")) {
                image_move.setVisibility(View.GONE);
            } else {
                image_move.setVisibility(View.VISIBLE);
            }

            image_move.setOnClickListener(m_onclick_listener);
            // The tag is reset on every bind because recycled views move between positions; the
            // click listener reads the position from it.
            image_move.setTag(position);

            return view;
        }


        /**
         * Shared by all rows; saves the tapped position under CATEGORY_VALUE and a CATEGORY_MOVE
         * flag of 1 in the CategoryValueSharedPreferences store, then closes this screen, leaving
         * the choice for whatever reads those keys.
         */
        private View.OnClickListener m_onclick_listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SharedPref sharedPref = new SharedPref(PlogCategorySetup.this.mContext);
                int position = Integer.parseInt(v.getTag().toString());
                sharedPref.put("CategoryValueSharedPreferences", "CATEGORY_VALUE", position);
                sharedPref.put("CategoryValueSharedPreferences", "CATEGORY_MOVE", 1);

                PlogCategorySetup.this.finish();
            }
        };

    }
}
