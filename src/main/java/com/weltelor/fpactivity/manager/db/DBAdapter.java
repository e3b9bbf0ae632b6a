/*
 * Wraps one SQLite database file for the app. It keeps an in-memory description of each table
 * (name, columns, SQL type per column), uses it to create and upgrade the schema, and checks
 * insert, update, delete and selectAll calls against it before passing them to SQLiteDatabase. The
 * no-argument constructor uses the default file and the main table set, where each synced table
 * has an autoincrement _id plus a GUIDKey. The named constructor uses the given file and the sync
 * set, where GUIDKey is the primary key and Holiday is absent. Each set is built once per process
 * and held in a static list, and every constructor also repoints the static mTables and
 * mCurDatabaseName, so the static lookups follow the adapter built last. Callers construct, call
 * open() before any query, and close() when done.
 */
package com.weltelor.fpactivity.manager.db;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.weltelor.fpactivity.Main;
import com.weltelor.fpactivity.R;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.UUID;

/**
 * One instance holds at most one open connection; every query method goes through mSQLiteDatabase,
 * which stays null until open() runs.
 */
public class DBAdapter implements FPEventsColumns {
	/**
	 * Name of the file the most recently constructed adapter points at; open and onUpgrade use it
	 * as the log tag for every adapter.
	 */
	public static String mCurDatabaseName = null;
	/**
	 * File used by the one-argument constructor.
	 */
	public static String mDatabaseName = "fp_3_0.db";
	/**
	 * Schema version handed to SQLiteOpenHelper; a file stored with a lower version goes through
	 * onUpgrade, so a version 4 file opened with 5 has its goal and compass tables dropped and
	 * rebuilt.
	 */
	public static int mDatabaseVersion = 5;

	/**
	 * Used to build the helper and, for files below version 3, to build the dialog and start Main.
	 */
	private Context mContext = null;
	/**
	 * Per-instance file name read by DBOpenHelper's constructor, so a later change to
	 * mCurDatabaseName does not move an adapter that is already built.
	 */
	private String mDBName = null;
	/**
	 * Null until open() and again after close(); open() only does work while this is null.
	 */
	private DBOpenHelper mDBOpenHelper;
	
	/**
	 * Connection used by all query and transaction methods; calling any of them before open()
	 * throws NullPointerException.
	 */
	private SQLiteDatabase mSQLiteDatabase;
	/**
	 * Shared by every instance: each constructor repoints it at its own set, so the adapter built
	 * last decides the set that getTableColumnType and getTableIdx read.
	 */
	private static ArrayList<Table> mTables;
	/**
	 * Built by the first one-argument construction in the process: 18 tables, with Holiday at
	 * index 14.
	 */
	private static ArrayList<Table> mMainTables;
	/**
	 * Built by the first named construction: 17 tables, the main list minus Holiday, each keyed by
	 * GUIDKey instead of _id.
	 */
	private static ArrayList<Table> mSyncTables;
	/**
	 * This instance's own set. insert, update, delete, selectAll and the helper's schema code read
	 * it, so later constructions of other adapters do not change it.
	 */
	private ArrayList<Table> mTableSet;
	/**
	 * The per-table fields are filled only in the instance whose constructor first builds a set;
	 * every later instance leaves them null, and tables are read through the lists instead.
	 */
	private TABLE_ADDRESSBOOK mTableAddressBook;
	private TABLE_ADDRESSGROUP mTableAddressGroup;
	private TABLE_GOAL mTableGoal;
	private TABLE_GOAL_MIDDLE_STEP mTableGoalMiddleStep;
	private TABLE_HOLIDAY mTableHoliday;
	private TABLE_MAIN_TASK mTableMainTask;
	private TABLE_MASK mTableMask;
	private TABLE_MISSION mTableMission;
	private TABLE_PENPLUS mTablePenPlus;
	private TABLE_PLOG mTablePlog;
	private TABLE_PLOG_FILE mTablePlogFile;
	private TABLE_PLOG_GROUP mTablePlogGroup;
	private TABLE_PRIMARY_TASK mTablePrimaryTask;
	private TABLE_SCHEDULE mTableSchedule;
	private TABLE_WC_GOAL mTableWCGoal;
	private TABLE_WC_LINK mTableWCLink;
	private TABLE_WC_ROLE mTableWCRole;
	private TABLE_WEEKLY_COMPASS mTableWeeklyCompass;
	/**
	 * Created only when onUpgrade sees a version below 3, and kept in a field so the button
	 * listener can dismiss it.
	 */
	private AlertDialog mAlertDialogDBUpdate = null;
	
	/**
	 * Points this adapter at the default file and the main set, building that set on the first
	 * call. Table names come from string literals, and the == lookups in insert and the other
	 * checks depend on callers passing those same literal instances.
	 */
	public DBAdapter(Context context) {
		mCurDatabaseName = mDatabaseName;
		mDBName = mDatabaseName;
		mContext = context;
		if (mMainTables == null) {
			mTableGoal = new TABLE_GOAL(false);
			mTableGoalMiddleStep = new TABLE_GOAL_MIDDLE_STEP(false);
			mTableWeeklyCompass = new TABLE_WEEKLY_COMPASS(false);
			mTableWCLink = new TABLE_WC_LINK(false);
			mTableWCRole = new TABLE_WC_ROLE(false);
			mTableWCGoal = new TABLE_WC_GOAL(false);
			mTableMainTask = new TABLE_MAIN_TASK(false);
			mTablePrimaryTask = new TABLE_PRIMARY_TASK(false);
			mTableSchedule = new TABLE_SCHEDULE(false);
			mTablePlog = new TABLE_PLOG(false);
			mTablePlogGroup = new TABLE_PLOG_GROUP(false);
			mTablePlogFile = new TABLE_PLOG_FILE(false);
			mTableMission = new TABLE_MISSION(false);
			mTableMask = new TABLE_MASK(false);
			mTableHoliday = new TABLE_HOLIDAY();
			mTablePenPlus = new TABLE_PENPLUS(false);
			mTableAddressGroup = new TABLE_ADDRESSGROUP(false);
			mTableAddressBook = new TABLE_ADDRESSBOOK(false);
			
			mMainTables = new ArrayList<Table>();
			mMainTables.add(mTableGoal);
			mMainTables.add(mTableGoalMiddleStep);
			mMainTables.add(mTableWeeklyCompass);
			mMainTables.add(mTableWCLink);
			mMainTables.add(mTableWCRole);
			mMainTables.add(mTableWCGoal);
			mMainTables.add(mTableMainTask);
			mMainTables.add(mTablePrimaryTask);
			mMainTables.add(mTableSchedule);
			mMainTables.add(mTablePlog);
			mMainTables.add(mTablePlogGroup);
			mMainTables.add(mTablePlogFile);
			mMainTables.add(mTableMission);
			mMainTables.add(mTableMask);
			mMainTables.add(mTableHoliday);
			mMainTables.add(mTablePenPlus);
			mMainTables.add(mTableAddressGroup);
			mMainTables.add(mTableAddressBook);
		}
		
		mTables = null;
		// Repointing the static list is what makes getTableIdx and getTableColumnType answer for
		// the main set until another adapter is constructed.
		mTables = mMainTables;
		mTableSet = mMainTables;
	}
	
	/**
	 * Same as the default constructor, but for the named file and the sync set; mCurDatabaseName
	 * now names this file, which changes the log tag for every adapter.
	 */
	public DBAdapter(Context context, String strDBName) {
		mContext = context;
		mCurDatabaseName = strDBName;
		mDBName = strDBName;
		// Only the first named construction builds the set; a second file name reuses the same
		// Table objects, because the set does not depend on the name.
		if (mSyncTables == null) {
			mTableGoal = new TABLE_GOAL(true);
			mTableGoalMiddleStep = new TABLE_GOAL_MIDDLE_STEP(true);
			mTableWeeklyCompass = new TABLE_WEEKLY_COMPASS(true);
			mTableWCLink = new TABLE_WC_LINK(true);
			mTableWCRole = new TABLE_WC_ROLE(true);
			mTableWCGoal = new TABLE_WC_GOAL(true);
			mTableMainTask = new TABLE_MAIN_TASK(true);
			mTablePrimaryTask = new TABLE_PRIMARY_TASK(true);
			mTableSchedule = new TABLE_SCHEDULE(true);
			mTablePlog = new TABLE_PLOG(true);
			mTablePlogGroup = new TABLE_PLOG_GROUP(true);
			mTablePlogFile = new TABLE_PLOG_FILE(true);
			mTableMission = new TABLE_MISSION(true);
			mTableMask = new TABLE_MASK(true);
			mTablePenPlus = new TABLE_PENPLUS(true);
			mTableAddressGroup = new TABLE_ADDRESSGROUP(true);
			mTableAddressBook = new TABLE_ADDRESSBOOK(true);
			
			mSyncTables = new ArrayList<Table>();
			mSyncTables.add(mTableGoal);
			mSyncTables.add(mTableGoalMiddleStep);
			mSyncTables.add(mTableWeeklyCompass);
			mSyncTables.add(mTableWCLink);
			mSyncTables.add(mTableWCRole);
			mSyncTables.add(mTableWCGoal);
			mSyncTables.add(mTableMainTask);
			mSyncTables.add(mTablePrimaryTask);
			mSyncTables.add(mTableSchedule);
			mSyncTables.add(mTablePlog);
			mSyncTables.add(mTablePlogGroup);
			mSyncTables.add(mTablePlogFile);
			mSyncTables.add(mTableMission);
			mSyncTables.add(mTableMask);
			mSyncTables.add(mTablePenPlus);
			mSyncTables.add(mTableAddressGroup);
			mSyncTables.add(mTableAddressBook);
		}
		
		mTables = null;
		mTables = mSyncTables;
		mTableSet = mSyncTables;
	}
	
	public void diskSynchronousOff(){
		mSQLiteDatabase.execSQL("PRAGMA synchronous=0;");
	}
	
	/**
	 * Builds a fresh DBOpenHelper, whose first getWritableDatabase creates the schema on a new
	 * file or runs onUpgrade on an older one. Returns this the first time and null when the
	 * adapter is already open, so chaining a query onto open() works only on a new or closed
	 * adapter.
	 */
	public DBAdapter open() throws SQLException {
		if (mDBOpenHelper == null) {
			mDBOpenHelper = new DBOpenHelper(mContext);
			mSQLiteDatabase = mDBOpenHelper.getWritableDatabase();
			try {
				mSQLiteDatabase = mDBOpenHelper.getWritableDatabase();
				while ( mSQLiteDatabase.isDbLockedByCurrentThread() ) {
					Log.d(mCurDatabaseName, "db is locked");
				}
			} catch (SQLException se) {
				Log.d(mCurDatabaseName, "SQLException===" + se.getMessage());
			}
			return this;
		}
		return null;
	}
	
	/**
	 * Releases the helper and the connection; the helper field is back to null afterwards, so
	 * open() can be called again.
	 */
	public void close() throws SQLException {
		if (mDBOpenHelper != null) {
			mDBOpenHelper.close();
			mDBOpenHelper = null;
		}
		if (mSQLiteDatabase != null) {
			mSQLiteDatabase.close();
			mDBOpenHelper = null;
		}
	}
	
	/**
	 * Runs one SQL statement with no result and without checking the table set; use select or
	 * Count for statements that return rows.
	 */
	public void execSQL(String sql) throws SQLException{
		mSQLiteDatabase.execSQL(sql);
	}
	
	/**
	 * BeginTransaction, SetTransactionSuccessful and EndTransaction must be used in that order on
	 * one thread; EndTransaction without SetTransactionSuccessful rolls back every change since
	 * BeginTransaction.
	 */
	public void BeginTransaction(){
		mSQLiteDatabase.beginTransaction();
	}
	
	public void SetTransactionSuccessful(){
		mSQLiteDatabase.setTransactionSuccessful();
	}
	
	public void EndTransaction(){
		mSQLiteDatabase.endTransaction();
	}

	/**
	 * Inserts one row after checking the table and columns against this adapter's set. It returns
	 * 0 without writing when the name is not in the set (matched by ==) or when values holds none
	 * of the table's columns. Otherwise it returns SQLite's row id, or -1 if SQLite refuses the
	 * row.
	 */
	public long insert(String table, String nullColumnHack, ContentValues values) throws SQLException {
		boolean isTable = false;
		boolean isColumn = false;
		String [] columns;
		int tableIndex = 0;
		
		for(tableIndex=0; tableIndex<mTableSet.size(); tableIndex++){
			if(mTableSet.get(tableIndex).getName() == table){
				isTable = true;
				break;
			}
		}
		
		if(!isTable){
			return 0;
		}
		
		columns = mTableSet.get(tableIndex).getColumns();		
		// One matching key is enough to pass; keys the table lacks still reach SQLite, which
		// decides on them.
		for(int i=0; i<columns.length; i++){
			if(values.containsKey(columns[i])) 
				isColumn = true;
			// Every table with a GUIDKey column gets a new random UUID here, replacing any GUIDKey
			// the caller set, and values is changed even when the method then returns 0. The
			// containsKey test for this column runs before the put, so the generated key never
			// counts toward isColumn. Holiday has no GUIDKey and gets none.
			if(columns[i] == "GUIDKey") {
				values.put("GUIDKey", UUID.randomUUID().toString());
			}
		}
		
		if(!isColumn){
			return 0;
		}
		
		return mSQLiteDatabase.insert(table, nullColumnHack, values);
	}
	
	/**
	 * Inserts directly, with no table-set check and no generated GUIDKey, so the caller's values,
	 * including any GUIDKey, are stored as given.
	 */
	public long insert_temp(String table, String nullColumnHack, ContentValues values) throws SQLException {
		return mSQLiteDatabase.insert(table, nullColumnHack, values);
	}

	
	/**
	 * Returns 0 without touching the database when the table is not in this adapter's set;
	 * otherwise returns the number of rows deleted. A null whereClause deletes every row.
	 */
	public int delete(String table, String whereClause, String[] whereArgs) throws SQLException {
		boolean isTable = false;
		
		for(int i=0; i<mTableSet.size(); i++){
			if(mTableSet.get(i).getName() == table){
				isTable = true;
				break;
			}
		}
		
		if(!isTable){
			return 0;
		}
		
		return mSQLiteDatabase.delete(table, whereClause, whereArgs);
	}

	/**
	 * Unlike selectAll, this passes the table straight to SQLiteDatabase.query without a set
	 * check; null columns selects every column.
	 */
	public Cursor select(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) throws SQLException {
		return mSQLiteDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}
	
	/**
	 * Queries every column the set declares for the table and returns null, not an empty cursor,
	 * when the table is not in the set. The column order comes from getColumns, which is Hashtable
	 * order rather than declaration order, so read values by name through getColumnIndex.
	 */
	public Cursor selectAll(String table, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) throws SQLException {
		boolean isTable = false;
		String [] columns;
		int tableIndex = 0;
		
		for(tableIndex=0; tableIndex<mTableSet.size(); tableIndex++){
			if(mTableSet.get(tableIndex).getName() == table){
				isTable = true;
				break;
			}
		}
		
		if(!isTable){
			return null;
		}
		
		columns = mTableSet.get(tableIndex).getColumns();	
		
		return mSQLiteDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}
	
	@SuppressWarnings("resource")
	public int Count(String table, String where) {
		int count=0;
		String sql = "Select Count(*) FROM " + table + where;
		Cursor c=mSQLiteDatabase.rawQuery(sql, null);
		c.moveToFirst();
		count = c.getInt(0);
		c.close();
		return count;
		}

	/**
	 * Returns 0 without writing when the table is not in the set or values holds none of its
	 * columns; otherwise returns the number of rows changed. Unlike insert it never adds a
	 * GUIDKey, and a null whereClause updates every row.
	 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs)
			throws SQLException {
		boolean isTable = false;
		boolean isColumn = false;
		String [] columns;
		int tableIndex = 0;
		
		for(tableIndex=0; tableIndex<mTableSet.size(); tableIndex++){
			if(mTableSet.get(tableIndex).getName() == table){
				isTable = true;
				break;
			}
		}
		
		if(!isTable){
			return 0;
		}
		
		columns = mTableSet.get(tableIndex).getColumns();		
		for(int i=0; i<columns.length; i++){
			if(values.containsKey(columns[i])) {
				isColumn = true;
				break;
			}
		}
		
		if(!isColumn){
			return 0;
		}
		
		return mSQLiteDatabase.update(table, values, whereClause, whereArgs);
	}
	
	/**
	 * onCreate and onUpgrade run on the first getWritableDatabase call, building the schema from
	 * this adapter's own table set.
	 */
	private class DBOpenHelper extends SQLiteOpenHelper {
		/**
		 * mDatabaseVersion is read here, when the helper is built, and it decides whether
		 * onCreate, onUpgrade or neither runs on the first getWritableDatabase.
		 */
		DBOpenHelper(Context context) throws SQLException {
			// The file name is this adapter's own, fixed when the adapter was constructed.
			super(context, mDBName, null, mDatabaseVersion);
		}

		/**
		 * Issues one "create table if not exists" per table in the set, writing each column as its
		 * name and type, then its key clause and extra clause when not null. For the main Goal
		 * table, _id becomes "_id integer primary key autoincrement" and CreateTime becomes
		 * "CreateTime text".
		 */
		@Override
		public void onCreate(SQLiteDatabase sqLiteDatabase) throws SQLException { 
			String sql, strColumn;
			String [] columns;
			
			for(int i=0; i<mTableSet.size(); i++){
				columns = mTableSet.get(i).getColumns();
				sql = new String("create table if not exists " + mTableSet.get(i).getName() + " (");
				for(int j=0; j<columns.length; j++){					
					ColumnAttribute columnAttr;
					
					columnAttr = mTableSet.get(i).getColumnAttribute(columns[j]);
					strColumn = columns[j] + " " + columnAttr.getColumnType();
					if(columnAttr.getKeyAttribute() != null)
						strColumn += " " + columnAttr.getKeyAttribute();

					if(columnAttr.getEtcAttribute() != null)
						strColumn += " " +columnAttr.getEtcAttribute();
					
					// A comma follows every column except the last, which closes the statement, so
					// columns a, b, c give "(a ..., b ..., c ...);".
					if(j < (columns.length-1))
						sql += strColumn + ", ";
					else
						sql += strColumn + ");";
				}				
				sqLiteDatabase.execSQL(sql);
			}
		}

		/**
		 * Files at version 3 or above are upgraded in place: from 4, six goal and weekly-compass
		 * tables are dropped first, then every table in the set is created if missing. Because of
		 * IF NOT EXISTS, tables that survive keep their old columns, and only dropped or missing
		 * tables get the current layout. Below version 3 the schema is left as is and a dialog
		 * sends the user back to Main.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) throws SQLException { 
			int i, j;
			String [] columns;
			final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS ";
            
			Log.d(mCurDatabaseName, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will upgrade all old data");
			
			if(oldVersion >= 3){
				// Only a version 4 file drops these tables; a version 3 file keeps their rows.
				// After the drop their rows are gone, and the loop below recreates them empty.
				if(oldVersion == 4){
					String[] table_name = {"Goal", "GoalMiddleStep", "WeeklyCompass", "WCGoal", "WCRole", "WCLink"};
					sQLiteDatabase.beginTransaction();
					for(i=0; i<table_name.length; i++){
						sQLiteDatabase.execSQL(new String("DROP TABLE IF EXISTS " + table_name[i] + ";"));
					}
					sQLiteDatabase.setTransactionSuccessful();
					sQLiteDatabase.endTransaction();
				}
				
				// Each table is created in its own transaction that also stamps newVersion;
				// SQLiteOpenHelper records the version again once this method returns.
				for(i=0; i<mTableSet.size(); i++){					
					columns = mTableSet.get(i).getColumns();					
					String strColumn = DATABASE_CREATE + mTableSet.get(i).getName() + " (";
					for(j=0; j<columns.length; j++){
						ColumnAttribute columnAttr;
						
						columnAttr = mTableSet.get(i).getColumnAttribute(columns[j]);
						strColumn += columns[j] + " " + columnAttr.getColumnType();
						if(columnAttr.getKeyAttribute() != null)
							strColumn += " " + columnAttr.getKeyAttribute();
						
						if(columnAttr.getEtcAttribute() != null)
							strColumn += " " + columnAttr.getEtcAttribute();
						
						if(j < (columns.length-1))
							strColumn += ", ";
						else
							strColumn += ");";
						
					}
					Log.d(mCurDatabaseName, strColumn);
					sQLiteDatabase.beginTransaction();
					sQLiteDatabase.execSQL(strColumn);
					sQLiteDatabase.setVersion(newVersion);
					sQLiteDatabase.setTransactionSuccessful();
					sQLiteDatabase.endTransaction();
				}
				return;
			}
			
			// Nothing here changes the tables. SQLiteOpenHelper stores newVersion once onUpgrade
			// returns, so the dialog shows only on the first open of such a file, and later opens
			// skip onUpgrade.
			if(oldVersion < 3){			
				AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
				mAlertDialogDBUpdate = adb.create();
				mAlertDialogDBUpdate.setIcon(R.drawable.alert_dialog_icon);
				mAlertDialogDBUpdate.setTitle("DB 버전 오류");
				mAlertDialogDBUpdate.setCancelable(false);
				mAlertDialogDBUpdate.setMessage("DB 버전이 일치 하지 않아 업데이트가 진행됩니다.");
				// setCancelable(false) makes this button the only way out; it dismisses the dialog
				// and starts Main with FLAG_ACTIVITY_CLEAR_TOP, which closes any activities above
				// an existing Main in the task.
				mAlertDialogDBUpdate.setButton(DialogInterface.BUTTON_POSITIVE, "확인", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
				    	mAlertDialogDBUpdate.dismiss();
						// 메인으로 전체 초기화 후 이동한다.
						Intent intent = new Intent (mContext, Main.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mContext.startActivity(intent);		
					}
				});
				mAlertDialogDBUpdate.show();
			}			
		}

	}
	
	/**
	 * Reads the static set, which belongs to the adapter built last, not necessarily the caller's.
	 * An index that getTableIdx returned for a missing table is out of range and throws, and an
	 * unknown column makes getColumnAttribute return null, which throws NullPointerException here.
	 */
	public static String getTableColumnType(int tableIndex, String strColumn){
		return mTables.get(tableIndex).getColumnAttribute(strColumn).getColumnType();
	}

	/**
	 * Linear search with == on the name. Returns the position, or mTables.size() (18 for the main
	 * set, 17 for the sync set) when nothing matches, so compare the result with that before
	 * indexing. Positions differ between sets after Mask: PenPlus is 15 in the main set but 14 in
	 * the sync set.
	 */
	public static int getTableIdx(String strTable) {
		int i;
		for (i=0; i<mTables.size(); i++) {
			if (mTables.get(i).getName() == strTable) break;
		}
		return i;
	}
	
	/**
	 * SQL pieces for one column: the type, an optional key clause and an optional extra clause,
	 * each pasted verbatim into the CREATE statement; null leaves that piece out.
	 */
	private class ColumnAttribute {
		private String m_ColumnType;
		private String m_KeyAttribute;
		private String m_EtcAttribute;
		
		ColumnAttribute(String ColumnType, String KeyAttribute, String desc) {
			m_ColumnType = ColumnType;
			m_KeyAttribute = KeyAttribute;
			m_EtcAttribute = desc;
		}
		
		public String getColumnType() { return m_ColumnType; }
		public String getKeyAttribute() { return m_KeyAttribute; }
		public String getEtcAttribute() { return m_EtcAttribute; }
	}
	
	/**
	 * A table name plus a Hashtable from column name to ColumnAttribute; Hashtable keeps no
	 * insertion order, so getColumns and the SQL built from it list columns in hash order.
	 */
	private abstract class Table {
		private String m_Name;
		private Hashtable<String, ColumnAttribute>  m_Column; 
		
		public Table(String Name) {
			m_Name = Name;
			m_Column = new Hashtable<String, ColumnAttribute>();
		}
		
		public String getName() { return m_Name; }
		
		/**
		 * Setting a name twice replaces the earlier attribute and returns it, so each column
		 * appears once.
		 */
		public ColumnAttribute setColumnAttribute(String name, ColumnAttribute attribute) {
			return m_Column.put(name, attribute);
		}
		
		/**
		 * Copies the current keys into a new array sized to the map, so callers can change the
		 * array without changing the table.
		 */
		public String[] getColumns() {  
			Enumeration<String> ForEnum = m_Column.keys();
			String[] returnValue = new String[m_Column.size()];
			int idx=0;
			while (ForEnum.hasMoreElements()) {  
				returnValue[idx++] = ForEnum.nextElement();
			}
			return returnValue;
		}
		
		/**
		 * Returns null for a column name the table lacks.
		 */
		public ColumnAttribute getColumnAttribute(String name) { 
			return m_Column.get(name);
		}
	}	
	
	/**
	 * table.Goal
	 */
	public final class TABLE_GOAL extends Table {
		/**
		 * With isSync false this builds the main layout: an autoincrement integer _id primary key,
		 * plus a GUIDKey text column that insert fills with a random UUID. With isSync true it has
		 * no _id and GUIDKey is the primary key, so GUIDKey values must be unique in the sync
		 * file. The tables below follow the same split, except Holiday.
		 */
		public TABLE_GOAL(boolean isSync) {
			super("Goal");
			if(!isSync){
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}else
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			
			setColumnAttribute("CreateTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("ModifyTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("Content", new ColumnAttribute("text", null, null));
			setColumnAttribute("Mission", new ColumnAttribute("text", null, null));
			setColumnAttribute("IsDelete", new ColumnAttribute("integer", null, null));
		}
	}
	
	
	/**
	 * table.GoalMiddleStep
	 */
	public final class TABLE_GOAL_MIDDLE_STEP extends Table {
		/**
		 * GoalGUIDKey is a plain text column with no constraint, so nothing in the schema ties a
		 * row to a Goal row.
		 */
		public TABLE_GOAL_MIDDLE_STEP(boolean isSync) {
			super("GoalMiddleStep");
			if(!isSync){
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}else
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			
			setColumnAttribute("GoalGUIDKey", new ColumnAttribute("text", null, null));
			setColumnAttribute("CreateTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("ModifyTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("MiddleStep", new ColumnAttribute("text", null, null));
			setColumnAttribute("LimitDateStep", new ColumnAttribute("text", null, null));
			setColumnAttribute("Content", new ColumnAttribute("text", null, null));
			setColumnAttribute("IsDelete", new ColumnAttribute("integer", null, null));
		}
	}
	
	/**
	 * table.WeeklyCompass
	 */
	public final class TABLE_WEEKLY_COMPASS extends Table {
		/**
		 * The four area columns and the start and end dates are all text; only IsDelete (and _id
		 * in the main set) is integer.
		 */
		public TABLE_WEEKLY_COMPASS(boolean isSync) {
			super("WeeklyCompass");
			if(!isSync){
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}else
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			setColumnAttribute("CreateTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("ModifyTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("Physically", new ColumnAttribute("text", null, null));
			setColumnAttribute("Social", new ColumnAttribute("text", null, null));
			setColumnAttribute("Mental", new ColumnAttribute("text", null, null));
			setColumnAttribute("Spiritual", new ColumnAttribute("text", null, null));
			setColumnAttribute("StartDate", new ColumnAttribute("text", null, null));
			setColumnAttribute("EndDate", new ColumnAttribute("text", null, null));
			setColumnAttribute("IsDelete", new ColumnAttribute("integer", null, null));
		}
	}
	
	
	/**
	 * table.WCLink
	 */
	public final class TABLE_WC_LINK extends Table {
		/**
		 * CompassGUIDKey and RoleGUIDKey are plain text columns with no foreign-key constraint;
		 * RoleOrder is the only integer besides IsDelete and _id.
		 */
		public TABLE_WC_LINK(boolean isSync) {
			super("WCLink");
			if(!isSync){
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}else
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			
			setColumnAttribute("CreateTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("ModifyTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("CompassGUIDKey", new ColumnAttribute("text", null, null));
			setColumnAttribute("RoleGUIDKey", new ColumnAttribute("text", null, null));
			setColumnAttribute("RoleOrder", new ColumnAttribute("integer", null, null));
			setColumnAttribute("IsDelete", new ColumnAttribute("integer", null, null));
		}
	}
	
	
	/**
	 * table.WCRole
	 */
	public final class TABLE_WC_ROLE extends Table {
		/**
		 * Package-private constructor, unlike the three above it, so only code in this package can
		 * build the table; the key layout is the same as Goal's.
		 */
		TABLE_WC_ROLE(boolean isSync) {
			super("WCRole");
			if(!isSync){
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}else
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			
			setColumnAttribute("CreateTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("ModifyTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("Content", new ColumnAttribute("text", null, null));			
			setColumnAttribute("IsDelete", new ColumnAttribute("integer", null, null));
		}
	}
	
	
	/**
	 * table.WCGoal
	 */
	public final class TABLE_WC_GOAL extends Table {
		TABLE_WC_GOAL(boolean isSync) {
			super("WCGoal");
			if(!isSync){
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}else
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			
			setColumnAttribute("LinkGUIDKey", new ColumnAttribute("text", null, null));
			setColumnAttribute("CreateTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("ModifyTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("Content", new ColumnAttribute("text", null, null));
			setColumnAttribute("IsDelete", new ColumnAttribute("integer", null, null));
		}
	}
	
	/**
	 * table.MainTask
	 */
	public final class TABLE_MAIN_TASK extends Table {
		TABLE_MAIN_TASK(boolean isSync) {
			super("MainTask");
			if(!isSync){
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}else
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			
			setColumnAttribute("CreateTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("ModifyTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("Content", new ColumnAttribute("text", null, null));			
			setColumnAttribute("IsDelete", new ColumnAttribute("integer", null, null));
		}
	}
	
	/**
	 * table.PrimaryTask
	 */
	public final class TABLE_PRIMARY_TASK extends Table {
		/**
		 * Dates (TaskDate, RepeatStartDate, RepeatEndDate) and DelayTime are text, while status,
		 * priority and the repeat fields are integer.
		 */
		TABLE_PRIMARY_TASK(boolean isSync) {
			super("PrimaryTask");
			if(!isSync){
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}else
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			
			setColumnAttribute("CreateTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("ModifyTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("Content", new ColumnAttribute("text", null, null));
			setColumnAttribute("Status", new ColumnAttribute("integer", null, null));
			setColumnAttribute("Priority", new ColumnAttribute("integer", null, null));
			setColumnAttribute("TaskDate", new ColumnAttribute("text", null, null));
			setColumnAttribute("DelayTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("IsDelayed", new ColumnAttribute("integer", null, null));
			setColumnAttribute("Repeat", new ColumnAttribute("integer", null, null));
			setColumnAttribute("IsSetRepeatEndTime", new ColumnAttribute("integer", null, null));
			setColumnAttribute("RepeatStartDate", new ColumnAttribute("text", null, null));
			setColumnAttribute("RepeatEndDate", new ColumnAttribute("text", null, null));
			setColumnAttribute("RepeatTime", new ColumnAttribute("integer", null, null));
			setColumnAttribute("RepeatDayOfWeek", new ColumnAttribute("integer", null, null));
			setColumnAttribute("RepeatWeekOrder", new ColumnAttribute("integer", null, null));
			setColumnAttribute("IsDelete", new ColumnAttribute("integer", null, null));				
		}
	}
	
	/**
	 * table.Schedule
	 */
	public final class TABLE_SCHEDULE extends Table {
		/**
		 * Carries the same repeat columns as PrimaryTask and adds alarm, calendar type and
		 * category; NextAlarmTime is text while Alarm is integer.
		 */
		TABLE_SCHEDULE(boolean isSync) {
			super("Schedule");
			if(!isSync){
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}else
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			
			setColumnAttribute("CreateTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("ModifyTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("Content", new ColumnAttribute("text", null, null));
			setColumnAttribute("IsAllDay", new ColumnAttribute("integer", null, null));
			setColumnAttribute("StartTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("EndTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("Repeat", new ColumnAttribute("integer", null, null));
			setColumnAttribute("IsSetRepeatEndTime", new ColumnAttribute("integer", null, null));
			setColumnAttribute("RepeatStartDate", new ColumnAttribute("text", null, null));
			setColumnAttribute("RepeatEndDate", new ColumnAttribute("text", null, null));
			setColumnAttribute("RepeatTime", new ColumnAttribute("integer", null, null));
			setColumnAttribute("RepeatDayOfWeek", new ColumnAttribute("integer", null, null));
			setColumnAttribute("Alarm", new ColumnAttribute("integer", null, null));
			setColumnAttribute("CalendarType", new ColumnAttribute("integer", null, null));
			setColumnAttribute("Category", new ColumnAttribute("integer", null, null));
			setColumnAttribute("RepeatWeekOrder", new ColumnAttribute("integer", null, null));
			setColumnAttribute("NextAlarmTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("IsDelete", new ColumnAttribute("integer", null, null));
		}
	}
	
	/**
	 * table.Plog
	 */
	public final class TABLE_PLOG extends Table {
		/**
		 * Latitude and Longitude are declared text, so SQL compares them as strings unless a query
		 * casts them.
		 */
		TABLE_PLOG(boolean isSync) {
			super("Plog");
			if(!isSync){
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}else
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			
			setColumnAttribute("CreateTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("ModifyTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("Content", new ColumnAttribute("text", null, null));
			setColumnAttribute("GroupGUID", new ColumnAttribute("text", null, null));
			setColumnAttribute("Location", new ColumnAttribute("text", null, null));
			setColumnAttribute("Latitude", new ColumnAttribute("text", null, null));
			setColumnAttribute("Longitude", new ColumnAttribute("text", null, null));
			setColumnAttribute("IsDelete", new ColumnAttribute("integer", null, null));
		}
	}
	
	
	/**
	 * table.PlogGroup
	 */
	public final class TABLE_PLOG_GROUP extends Table {
		TABLE_PLOG_GROUP(boolean isSync) {
			super("PlogGroup");
			if(!isSync){
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}else
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			
			setColumnAttribute("CreateTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("ModifyTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("Content", new ColumnAttribute("text", null, null));			
			setColumnAttribute("IsDelete", new ColumnAttribute("integer", null, null));
		}
	}
	
	
	/**
	 * table.PlogFile
	 */
	public final class TABLE_PLOG_FILE extends Table {
		/**
		 * The only table with a BLOB column: FileStream holds raw bytes next to FileLength. Unlike
		 * most tables it has no CreateTime.
		 */
		TABLE_PLOG_FILE(boolean isSync) {
			super("PlogFile");
			if(!isSync){
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}else
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			
			setColumnAttribute("PlogGUID", new ColumnAttribute("text", null, null));
			setColumnAttribute("FileOrder", new ColumnAttribute("integer", null, null));
			setColumnAttribute("FileName", new ColumnAttribute("text", null, null));
			setColumnAttribute("FilePath", new ColumnAttribute("text", null, null));
			setColumnAttribute("FileLength", new ColumnAttribute("integer", null, null));
			setColumnAttribute("FileStream", new ColumnAttribute("BLOB", null, null));
			setColumnAttribute("ModifyTime", new ColumnAttribute("text", null, null));			
			setColumnAttribute("IsDelete", new ColumnAttribute("integer", null, null));
		}
	}
	
	/**
	 * table.Mission
	 */
	public final class TABLE_MISSION extends Table {
		TABLE_MISSION(boolean isSync) {
			super("Mission");
			if(!isSync){
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}else
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			
			setColumnAttribute("CreateTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("ModifyTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("Content", new ColumnAttribute("text", null, null));
			setColumnAttribute("IsDelete", new ColumnAttribute("integer", null, null));
		}
	}
	
	/**
	 * table.Mask
	 */
	public final class TABLE_MASK extends Table {
		/**
		 * Has no CreateTime; RepeatFK and ChildFK are plain text columns with no foreign-key
		 * constraint.
		 */
		TABLE_MASK(boolean isSync) {
			super("Mask");
			if(!isSync){
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}else
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			
			setColumnAttribute("DataType", new ColumnAttribute("text", null, null));
			setColumnAttribute("RepeatFK", new ColumnAttribute("text", null, null));
			setColumnAttribute("ChildFK", new ColumnAttribute("text", null, null));
			setColumnAttribute("ModifyTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("StartDay", new ColumnAttribute("text", null, null));
			setColumnAttribute("EndDay", new ColumnAttribute("text", null, null));
			setColumnAttribute("IsDelete", new ColumnAttribute("integer", null, null));
		}
	}
	
	/**
	 * table.Holiday (홀리데이는 로컬에서만 쓰고 sync 대상이 아니다, ID도 그대로 사용하면됨 )
	 */
	public final class TABLE_HOLIDAY extends Table{
		/**
		 * Takes no isSync flag and always has the autoincrement _id. With no GUIDKey column,
		 * insert adds no UUID, and the table is only in the main set, so a sync file has no
		 * Holiday table.
		 */
		TABLE_HOLIDAY(){
			super("Holiday");
			setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
			setColumnAttribute("Nation", new ColumnAttribute("integer", "secondary key", null));
			setColumnAttribute("Holiday", new ColumnAttribute("text", null, null));
			setColumnAttribute("HolidayDate", new ColumnAttribute("integer", null, null));			
			setColumnAttribute("StartYear", new ColumnAttribute("integer", null, null));
			setColumnAttribute("EndYear", new ColumnAttribute("integer", null, null));			
			setColumnAttribute("IsSolar", new ColumnAttribute("integer", null, null));
			setColumnAttribute("IsHoliday", new ColumnAttribute("integer", null, null));
		}
	}
	
	/**
	 * table.PenPlus
	 */
	
	public final class TABLE_PENPLUS extends Table{
		/**
		 * TaskDate is declared integer here, unlike the text TaskDate in PrimaryTask.
		 */
		TABLE_PENPLUS(boolean isSync){
			super("PenPlus");
			if(!isSync){
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}else
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			
			setColumnAttribute("CreateTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("ModifyTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("Content", new ColumnAttribute("text", null, null));
			setColumnAttribute("TaskDate", new ColumnAttribute("integer", null, null));			
			setColumnAttribute("ImagePath", new ColumnAttribute("text", null, null));
			setColumnAttribute("BgType", new ColumnAttribute("integer", null, null));			
			setColumnAttribute("IsDelete", new ColumnAttribute("integer", null, null));
		}
	}
	
	/**
	 * table.AddressGroup
	 */
	public final class TABLE_ADDRESSGROUP extends Table{
		/**
		 * Has the same column set as MainTask, Mission, WCRole and PlogGroup: the key columns,
		 * CreateTime, ModifyTime, Content and IsDelete.
		 */
		TABLE_ADDRESSGROUP(boolean isSync){
			super("AddressGroup");
			if(!isSync){
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}else
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			setColumnAttribute("CreateTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("ModifyTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("Content", new ColumnAttribute("text", null, null));						
			setColumnAttribute("IsDelete", new ColumnAttribute("integer", null, null));
		}
	}
	
	/**
	 * table.AddressBook
	 */
	public final class TABLE_ADDRESSBOOK extends Table{
		/**
		 * The widest table. Birth year, month and day are separate text columns while Solar is
		 * integer, and GroupGUID is a plain text column with no constraint linking it to
		 * AddressGroup.
		 */
		TABLE_ADDRESSBOOK(boolean isSync){
			super("AddressBook");
			if(!isSync){
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}else
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			setColumnAttribute("CreateTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("ModifyTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("IsDelete", new ColumnAttribute("integer", null, null));
			setColumnAttribute("Name", new ColumnAttribute("text", null, null));
			setColumnAttribute("NickName", new ColumnAttribute("text", null, null));
			setColumnAttribute("GroupGUID", new ColumnAttribute("text", null, null));
			setColumnAttribute("Company", new ColumnAttribute("text", null, null));
			setColumnAttribute("Department", new ColumnAttribute("text", null, null));		
			setColumnAttribute("Position", new ColumnAttribute("text", null, null));		
			setColumnAttribute("Email", new ColumnAttribute("text", null, null));		
			setColumnAttribute("HomePostalCode", new ColumnAttribute("text", null, null));		
			setColumnAttribute("HomeAddress", new ColumnAttribute("text", null, null));
			
			setColumnAttribute("CompanyPostalCode", new ColumnAttribute("text", null, null));		
			setColumnAttribute("CompanyAddress", new ColumnAttribute("text", null, null));
			
			setColumnAttribute("Solar", new ColumnAttribute("integer", null, null));		
			setColumnAttribute("BirthYear", new ColumnAttribute("text", null, null));
			setColumnAttribute("BirthMonth", new ColumnAttribute("text", null, null));		
			setColumnAttribute("BirthDay", new ColumnAttribute("text", null, null));
			
			setColumnAttribute("Homepage", new ColumnAttribute("text", null, null));			
			setColumnAttribute("Memo", new ColumnAttribute("text", null, null));
			setColumnAttribute("MobilePhone", new ColumnAttribute("text", null, null));			
			setColumnAttribute("CompanyPhone", new ColumnAttribute("text", null, null));		
			setColumnAttribute("HomePhone", new ColumnAttribute("text", null, null));		
			setColumnAttribute("Fax", new ColumnAttribute("text", null, null));
		}
	}
}
