/*
 * Describes a set of SQLite tables in code and wraps one SQLiteDatabase with insert, update,
 * delete and select calls that only touch tables in the active list. The one-argument constructor
 * selects the main file and an 18-table list where each table has an autoincrement _id. The
 * two-argument constructor selects a caller-named file and a 17-table list keyed by GUIDKey. The
 * file name, the lists and the active list are static, so the most recently constructed adapter
 * sets them for every instance. open() creates DBOpenHelper, whose onCreate and onUpgrade turn
 * each Table into a CREATE TABLE statement; every data method needs open() first, and close()
 * releases the connection.
 */
package com.weltelor.fpactivity21demo.manager.db;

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

import com.weltelor.fpactivity21demo.Main;
import com.weltelor.fpactivity21demo.R;
import com.weltelor.fpactivity21demo.utils.ApplicationBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.UUID;

public class DBAdapter implements FPEventsColumns
{	
	/**
	 * File name used by the one-argument constructor. SQLiteOpenHelper resolves a bare name like
	 * this inside the app's default database directory.
	 */
	public static String mDatabaseName = "fp_3_0.db";
	/**
	 * Passed to SQLiteOpenHelper. An existing file whose stored version is lower than this makes
	 * onUpgrade run with the stored value as oldVersion, so raising it needs a matching branch
	 * there.
	 */
	public static int mDatabaseVersion = 5;
	/**
	 * Static and rewritten by both constructors, then read when open() builds the helper. A helper
	 * therefore opens whichever name the latest constructor set, not necessarily the one chosen
	 * when this instance was made.
	 */
	public static String mCurDatabaseName;
	
	private Context mContext;
	/**
	 * Kept in a field so the button listener built in onUpgrade can dismiss the same dialog it
	 * belongs to.
	 */
	private AlertDialog mAlertDialogDBUpdate = null;

	/**
	 * Set by open() and cleared by close(). execSQL, insert, delete, select and update dereference
	 * it directly, so they only work between those two calls.
	 */
	private SQLiteDatabase mSQLiteDatabase;	
	private DBOpenHelper mDBOpenHelper;
	
	/**
	 * Each list is built at most once per process, only while it is still null, and is then shared
	 * by all instances. mTables points at one of the two lists and is what onCreate, onUpgrade,
	 * the name lookups and the static helpers read.
	 */
	private static ArrayList<Table> mMainTables;
	private static ArrayList<Table> mSyncTables;
	private static ArrayList<Table> mTables;
	
	/**
	 * Assigned only during the construction that first builds a list; adapters constructed later
	 * leave these fields null. The code in this class reaches tables through the lists instead.
	 */
	private TABLE_GOAL mTableGoal;
	private TABLE_GOAL_MIDDLE_STEP mTableGoalMiddleStep;
	private TABLE_WEEKLY_COMPASS mTableWeeklyCompass;
	private TABLE_WC_LINK mTableWCLink;
	private TABLE_WC_ROLE mTableWCRole;
	private TABLE_WC_GOAL mTableWCGoal;
	private TABLE_MAIN_TASK mTableMainTask;
	private TABLE_PRIMARY_TASK mTablePrimaryTask;
	private TABLE_SCHEDULE mTableSchedule;
	private TABLE_PLOG mTablePlog;
	private TABLE_PLOG_GROUP mTablePlogGroup;
	private TABLE_PLOG_FILE mTablePlogFile;
	private TABLE_MISSION mTableMission;
	private TABLE_MASK mTableMask;
	private TABLE_HOLIDAY mTableHoliday;
	private TABLE_PENPLUS mTablePenPlus;
	private TABLE_ADDRESSGROUP mTableAddressGroup;
	private TABLE_ADDRESSBOOK mTableAddressBook;
	
	public DBAdapter(Context context)
	{
		// Stored before open() so that DBOpenHelper picks up the main file name.
		mCurDatabaseName = mDatabaseName;
		
		mContext = context;

		// A later main adapter reuses the existing list instead of rebuilding the schema objects.
		if(mMainTables == null)
		{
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
			// The holiday table has no sync variant and takes no flag: it always gets _id as
			// primary key, and it is added only to the main list.
			mTableHoliday = new TABLE_HOLIDAY();
			mTablePenPlus = new TABLE_PENPLUS(false);
			mTableAddressGroup = new TABLE_ADDRESSGROUP(false);
			mTableAddressBook = new TABLE_ADDRESSBOOK(false);
			
			// List order is the order in which onCreate and onUpgrade issue CREATE statements, and
			// it defines the indices used by getTableIdx and getTableColumnType.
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
		// Switches the shared active list for every instance, including adapters that are already
		// open.
		mTables = mMainTables;
	}
	
	public DBAdapter(Context context, String name_syncDB)
	{
		// name_syncDB becomes the file name opened by the next open() call on any instance.
		mContext = context;
		mCurDatabaseName = name_syncDB;
		
		if(mSyncTables == null)
		{
			// Passing true makes GUIDKey the primary key and omits the _id column in every table
			// built here.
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
		// As with the main constructor, this redirects lookups for all instances to the sync list.
		mTables = mSyncTables;
	}
	
	public void diskSynchronousOff()
	{
		mSQLiteDatabase.execSQL("PRAGMA synchronous=0;");
	}	

	/**
	 * Only the first call after construction or close() does any work: it creates the helper and
	 * obtains a writable database, which is when onCreate or onUpgrade runs, and then returns
	 * this. If a helper already exists the method returns null, so a caller that chains on the
	 * result must close() first.
	 */
	public DBAdapter open() throws SQLException
	{
		if (mDBOpenHelper == null)
		{
			mDBOpenHelper = new DBOpenHelper(mContext);
			// This call sits outside the try, so an SQLException thrown here reaches the caller. A
			// failure of the call inside the try is only logged, and open() still returns this.
			mSQLiteDatabase = mDBOpenHelper.getWritableDatabase();
			try 
			{
				mSQLiteDatabase = mDBOpenHelper.getWritableDatabase();
				while(mSQLiteDatabase.isDbLockedByCurrentThread())
				{
					Log.d(mCurDatabaseName,"db is locked");
				}
			}catch(SQLException e)
			{
				Log.d(mCurDatabaseName,"SQLException==="+e.getMessage());
			}
			return this;
		}		
		return null;
	}

	/**
	 * Both references are set to null so that a later open() passes its null check and builds a
	 * fresh helper and connection.
	 */
	public void close() throws SQLException
	{
		if (mDBOpenHelper != null)
		{
			mDBOpenHelper.close();
			mDBOpenHelper = null;
		}

		if (mSQLiteDatabase != null)
		{
			mSQLiteDatabase.close();
			mSQLiteDatabase = null;
		}
	}

	/**
	 * An inner class so it can read the enclosing adapter's context and the static name, version
	 * and active table list.
	 */
	private class DBOpenHelper extends SQLiteOpenHelper
	{
		DBOpenHelper(Context context) throws SQLException
		{
			// The name and version are read once, here, so changing mCurDatabaseName afterwards
			// does not affect a helper that already exists.
			super(context, mCurDatabaseName, null, mDatabaseVersion);
		}

		@Override
		public void onCreate(SQLiteDatabase db) throws SQLException
		{
			for(int i = 0; i < mTables.size(); i++)
			{
				// Column order comes from getColumns, which follows the Hashtable's enumeration
				// order and not the order the constructors declared the columns in.
				String[] columns = mTables.get(i).getColumns();
				String strCreateTable = new String("create table if not exists " +  mTables.get(i).getName() + " (");
				for(int j = 0 ; j < columns.length; j++)
				{
					ColumnAttribute columnAttribute = mTables.get(i).getColumnAttribute(columns[j]);
					strCreateTable += columns[j] + " " + columnAttribute.getColumnType();
					
					// Key and extra attributes are optional: a null part is left out instead of
					// being written into the SQL.
					if (columnAttribute.getKeyAttribute() != null)
						strCreateTable += " " + columnAttribute.getKeyAttribute();
					if (columnAttribute.getEtcAttribute() != null)
						strCreateTable += " " + columnAttribute.getEtcAttribute();

					
					// The last column closes the statement, so every table must declare at least
					// one column for the text to be complete.
					if (j < columns.length-1)
						strCreateTable += ", ";
					else
						strCreateTable += ");";					
				}
				db.execSQL(strCreateTable);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) throws SQLException
		{
			Log.d(mCurDatabaseName, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will upgrade all old data");
			if(oldVersion >= 3)
			{
				// Only a file coming from version 4 loses these six tables. The loop below
				// recreates them with the current columns, so their rows do not survive the
				// upgrade.
				if(oldVersion == 4)
				{
					String DropTables[] = {
							"Goal",											// 0	
							"GoalMiddleStep",						// 1
							"WeeklyCompass",							// 2
							"WCGoal",									// 3
							"WCRole",									// 4
							"WCLink",									// 5
					};

					// All six drops run in one transaction, so they either all apply or none do.
					db.beginTransaction();
					for(int z = 0; z < DropTables.length; z++)
					{
						String strDropTable = new String("DROP TABLE IF EXISTS " +  DropTables[z] + ";");
						db.execSQL(strDropTable);
					}
					db.setTransactionSuccessful();
					db.endTransaction();
				}
				
				// IF NOT EXISTS creates only missing tables. A table that already exists keeps its
				// old columns, and the columns declared in code are not added to it.
				for(int i = 0; i < mTables.size(); i++)
				{
					String[] columns = mTables.get(i).getColumns();
					String strCreateTable = new String("CREATE TABLE IF NOT EXISTS " +  mTables.get(i).getName() + " (");
					for(int j = 0 ; j < columns.length; j++)
					{
						ColumnAttribute columnAttribute = mTables.get(i).getColumnAttribute(columns[j]);
						strCreateTable += columns[j] + " " + columnAttribute.getColumnType();
						
						if (columnAttribute.getKeyAttribute() != null)
							strCreateTable += " " + columnAttribute.getKeyAttribute();
						if (columnAttribute.getEtcAttribute() != null)
							strCreateTable += " " + columnAttribute.getEtcAttribute();

						
						if (j < columns.length-1)
							strCreateTable += ", ";
						else
							strCreateTable += ");";					
					}
					Log.d(mCurDatabaseName, strCreateTable);
					
					// Each create gets its own transaction along with setVersion. A failure part
					// way through leaves the tables created before it in place.
					db.beginTransaction();
					db.execSQL(strCreateTable);
					db.setVersion(newVersion);
					db.setTransactionSuccessful();
					db.endTransaction();
				}
			}else if(oldVersion < 3)
			{
				String strPath_DB = ApplicationBase.getPath_DB(mContext);
				File file_DB = new File(strPath_DB, mCurDatabaseName);
				
				AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
				mAlertDialogDBUpdate = ab.create();
				mAlertDialogDBUpdate.setIcon(R.drawable.alert_dialog_icon);
				mAlertDialogDBUpdate.setTitle("DB 버전 오류");
				mAlertDialogDBUpdate.setCancelable(false);
				mAlertDialogDBUpdate.setMessage("DB 버전이 일치 하지 않아 업데이트가 진행됩니다.");
				mAlertDialogDBUpdate.setButton(DialogInterface.BUTTON_POSITIVE, "확인", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						mAlertDialogDBUpdate.dismiss();
						Intent intent = new Intent(mContext, Main.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mContext.startActivity(intent);
					}
				});
				mAlertDialogDBUpdate.show();				
			}
		}
	}

	/**
	 * Runs raw SQL with no check against the table list. It needs a prior open().
	 */
	public void execSQL(String sql) throws SQLException
	{
		mSQLiteDatabase.execSQL(sql);
	}

	/**
	 * Returns 0 without writing if table is not in the active list, or if none of the keys in
	 * values is one of its columns. Otherwise it returns SQLiteDatabase.insert's result: the new
	 * row ID, or -1 when SQLite rejects the row.
	 */
	public long insert(String table, String nullColumnHack, ContentValues values) throws SQLException
	{
		boolean bTable = false, bColum = false;
		int i = 0;
		
		// After the loop, i indexes the matching Table. The bTable check is what makes the later
		// mTables.get(i) valid.
		for(i = 0; i < mTables.size(); i++)
		{
			if(mTables.get(i).getName() == table)
			{
				bTable = true;
				break;
			}			
		}
		if(bTable == false)
		{
			return 0;
		}
		
		String[] columns = mTables.get(i).getColumns();
		// The loop does not stop at the first known key, so it also visits a GUIDKey column
		// wherever getColumns places it.
		for(int j = 0 ; j < columns.length; j++)
		{
			if(values.containsKey(columns[j]))
			{
				bColum = true;
			}
			// Every table that has a GUIDKey column gets a fresh random 36-character UUID string,
			// such as one in the 8-4-4-4-12 hex layout. This replaces any GUIDKey the caller
			// supplied and modifies the caller's ContentValues in place.
			if(columns[j] == "GUIDKey")
			{
				String strGUID = UUID.randomUUID().toString();
				values.put("GUIDKey", strGUID);
			}
		}
		if(bColum == false)
		{
			return 0;
		}
		
		return mSQLiteDatabase.insert(table, nullColumnHack, values);
	}
	
	
	/**
	 * Writes straight to SQLite: no table check, no column check and no generated GUIDKey. The
	 * caller must supply every key itself.
	 */
	public long insert_temp(String table, String nullColumnHack, ContentValues values) throws SQLException
	{
		return mSQLiteDatabase.insert(table, nullColumnHack, values);
	}
	
	/**
	 * Returns 0 for a table outside the active list. Otherwise it returns the number of rows
	 * SQLite deleted; a null whereClause removes every row.
	 */
	public int delete(String table, String whereClause, String[] whereArgs) throws SQLException
	{
		boolean bTable = false;
		
		for(int i = 0; i < mTables.size(); i++)
		{
			if(mTables.get(i).getName() == table)
			{
				bTable = true;
				break;
			}			
		}
		if(bTable == false)
		{
			return 0;
		}
		
		return mSQLiteDatabase.delete(table, whereClause, whereArgs);
	}
	
	/**
	 * Passes straight through to query with no table check. A null columns array selects all
	 * columns.
	 */
	public Cursor select(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) throws SQLException
	{
		return mSQLiteDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}
	
	/**
	 * Requests the table's full declared column list, in getColumns order, and returns null for a
	 * table outside the active list. Callers should read the cursor's columns by name, because
	 * their positions follow Hashtable order.
	 */
	public Cursor selectAll(String table, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) throws SQLException
	{
		boolean bTable = false;
		int i = 0;
		
		for(i = 0; i < mTables.size(); i++)
		{
			if(mTables.get(i).getName() == table)
			{
				bTable = true;
				break;
			}			
		}
		if(bTable == false)
		{
			return null;
		}
		
		String[] columns = mTables.get(i).getColumns();
		
		return mSQLiteDatabase.query(table,  columns, selection, selectionArgs, groupBy, having, orderBy);
	}
	
	/**
	 * Returns 0 for an unknown table, or when values has no key matching a column. The GUIDKey is
	 * left as supplied, unlike in insert. The result is otherwise the number of rows updated.
	 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) throws SQLException
	{
		boolean bTable = false, bColum = false;
		int i = 0;
		
		for(i = 0; i < mTables.size(); i++)
		{
			if(mTables.get(i).getName() == table)
			{
				bTable = true;
				break;
			}			
		}
		if(bTable == false)
		{
			return 0;
		}
		
		String[] columns = mTables.get(i).getColumns();
		// Stops at the first matching key. Any other keys in values are sent to SQLite unchecked,
		// and an unknown column name there makes the update fail in SQLite.
		for(int j = 0 ; j < columns.length; j++)
		{
			if(values.containsKey(columns[j]))
			{
				bColum = true;
				break;
			}
		}
		if(bColum == false)
		{
			return 0;
		}
		
		return mSQLiteDatabase.update(table, values, whereClause, whereArgs);
	}
	
	/**
	 * Holds a table name and a map from column name to attribute. Subclasses fill the map in their
	 * constructors; onCreate, onUpgrade and the data methods then read it.
	 */
	private abstract class Table
	{
		private String m_Name;
		/**
		 * Hashtable rejects null keys and values, so every column must be registered with a
		 * non-null ColumnAttribute.
		 */
		private Hashtable<String, ColumnAttribute> m_Column;
		
		public Table(String name)
		{
			m_Name = name;
			m_Column = new Hashtable<String, ColumnAttribute>();
		}
		
		public String getName()
		{
			return m_Name;
		}
		
		/**
		 * Returns the attribute previously stored under that name, or null. Registering a name
		 * twice keeps only the last attribute.
		 */
		public ColumnAttribute setColumnAttribute(String columnName, ColumnAttribute columnAttribute)
		{
			return m_Column.put(columnName, columnAttribute);
		}
		
		/**
		 * Copies the keys into an array sized to the current count. The order is whatever the
		 * Hashtable enumerates, so it can differ from the declaration order.
		 */
		public String[] getColumns()
		{
			Enumeration<String> enumKeys = m_Column.keys();
			String[] strKeys = new String[m_Column.size()];
			int i = 0;
			
			while (enumKeys.hasMoreElements())
			{
				strKeys[i] = enumKeys.nextElement();
				i++;
			}
			return strKeys;
		}
		
		public ColumnAttribute getColumnAttribute(String columnName)
		{
			return m_Column.get(columnName);
		}
	}
	
	/**
	 * The three pieces of SQL text that make up one column definition in onCreate and onUpgrade.
	 * The type is always written; the key and extra parts are written only when not null.
	 */
	private class ColumnAttribute
	{
		private String m_ColumnType;
		private String m_KeyAttribute;
		private String m_EtcAttribute;
				
		ColumnAttribute(String columnType, String keyAttribute, String etcAttribute)
		{
			m_ColumnType = columnType;
			m_KeyAttribute = keyAttribute;
			m_EtcAttribute = etcAttribute;
		}

		public String getColumnType()
		{
			return m_ColumnType;
		}
		
		public String getKeyAttribute()
		{
			return m_KeyAttribute;
		}
		
		public String getEtcAttribute()
		{
			return m_EtcAttribute;
		}
	}

	/**
	 * With bSyncTable false, the table gets an autoincrement integer _id as primary key, and
	 * GUIDKey carries the text "secondary key" as written into the DDL. With true there is no _id
	 * and GUIDKey is the primary key, so sync rows are identified by the UUID that insert assigns.
	 * The table classes below follow the same pattern.
	 */
	public final class TABLE_GOAL extends Table
	{
		public TABLE_GOAL(boolean bSyncTable)
		{
			super("Goal");
			if(bSyncTable == false)
			{
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}
			else
			{
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			}
			setColumnAttribute("CreateTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("ModifyTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("Content", new ColumnAttribute("text", null, null));
			setColumnAttribute("Mission", new ColumnAttribute("text", null, null));
			setColumnAttribute("IsDelete", new ColumnAttribute("integer", null, null));
		}
	}

	public final class TABLE_GOAL_MIDDLE_STEP extends Table
	{
		public TABLE_GOAL_MIDDLE_STEP(boolean bSyncTable)
		{
			super("GoalMiddleStep");
			if(bSyncTable == false)
			{
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}
			else
			{
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			}
			// References a Goal row through its GUIDKey text rather than through _id, so the link
			// stays valid in both the main and the sync schema.
			setColumnAttribute("GoalGUIDKey", new ColumnAttribute("text", null, null));
			setColumnAttribute("CreateTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("ModifyTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("MiddleStep", new ColumnAttribute("text", null, null));
			setColumnAttribute("LimitDateStep", new ColumnAttribute("text", null, null));
			setColumnAttribute("Content", new ColumnAttribute("text", null, null));
			setColumnAttribute("IsDelete", new ColumnAttribute("integer", null, null));
		}
	}

	public final class TABLE_WEEKLY_COMPASS extends Table
	{
		public TABLE_WEEKLY_COMPASS(boolean bSyncTable)
		{
			super("WeeklyCompass");
			if(bSyncTable == false)
			{
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}
			else
			{
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			}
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

	public final class TABLE_WC_LINK extends Table
	{
		public TABLE_WC_LINK(boolean bSyncTable)
		{
			super("WCLink");
			if(bSyncTable == false)
			{
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}
			else
			{
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			}
			setColumnAttribute("CreateTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("ModifyTime", new ColumnAttribute("text", null, null));
			// These two GUID columns point at rows in the weekly compass and role tables;
			// RoleOrder holds an integer position alongside them.
			setColumnAttribute("CompassGUIDKey", new ColumnAttribute("text", null, null));
			setColumnAttribute("RoleGUIDKey", new ColumnAttribute("text", null, null));
			setColumnAttribute("RoleOrder", new ColumnAttribute("integer", null, null));
			setColumnAttribute("IsDelete", new ColumnAttribute("integer", null, null));
		}
	}

	public final class TABLE_WC_ROLE extends Table
	{
		TABLE_WC_ROLE(boolean bSyncTable)
		{
			super("WCRole");
			if(bSyncTable == false)
			{
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}
			else
			{
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			}
			setColumnAttribute("CreateTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("ModifyTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("Content", new ColumnAttribute("text", null, null));
			setColumnAttribute("IsDelete", new ColumnAttribute("integer", null, null));
		}
	}

	public final class TABLE_WC_GOAL extends Table
	{
		TABLE_WC_GOAL(boolean bSyncTable)
		{
			super("WCGoal");
			if(bSyncTable == false)
			{
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}
			else
			{
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			}
			// Links each row to a WCLink row by that row's GUIDKey.
			setColumnAttribute("LinkGUIDKey", new ColumnAttribute("text", null, null));
			setColumnAttribute("CreateTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("ModifyTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("Content", new ColumnAttribute("text", null, null));
			setColumnAttribute("IsDelete", new ColumnAttribute("integer", null, null));
		}
	}

	public final class TABLE_MAIN_TASK extends Table
	{
		TABLE_MAIN_TASK(boolean bSyncTable)
		{
			super("MainTask");
			if(bSyncTable == false)
			{
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}
			else
			{
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			}
			setColumnAttribute("CreateTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("ModifyTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("Content", new ColumnAttribute("text", null, null));
			setColumnAttribute("IsDelete", new ColumnAttribute("integer", null, null));
		}
	}

	public final class TABLE_PRIMARY_TASK extends Table
	{
		TABLE_PRIMARY_TASK(boolean bSyncTable)
		{
			super("PrimaryTask");
			if(bSyncTable == false)
			{
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}
			else
			{
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			}
			setColumnAttribute("CreateTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("ModifyTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("Content", new ColumnAttribute("text", null, null));
			// Status, Priority and the Repeat fields are declared integer; the dates here are
			// stored as text.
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

	public final class TABLE_SCHEDULE extends Table
	{
		TABLE_SCHEDULE(boolean bSyncTable)
		{
			super("Schedule");
			if(bSyncTable == false)
			{
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}
			else
			{
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			}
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
			// NextAlarmTime is text, while the other repeat and alarm settings in this table are
			// integers.
			setColumnAttribute("NextAlarmTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("IsDelete", new ColumnAttribute("integer", null, null));
		}
	}

	public final class TABLE_PLOG extends Table
	{
		TABLE_PLOG(boolean bSyncTable)
		{
			super("Plog");
			if(bSyncTable == false)
			{
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}
			else
			{
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			}
			setColumnAttribute("CreateTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("ModifyTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("Content", new ColumnAttribute("text", null, null));
			// GroupGUID holds the GUIDKey of a PlogGroup row. Latitude and Longitude are stored as
			// text, not as numbers.
			setColumnAttribute("GroupGUID", new ColumnAttribute("text", null, null));
			setColumnAttribute("Location", new ColumnAttribute("text", null, null));
			setColumnAttribute("Latitude", new ColumnAttribute("text", null, null));
			setColumnAttribute("Longitude", new ColumnAttribute("text", null, null));
			setColumnAttribute("IsDelete", new ColumnAttribute("integer", null, null));
		}
	}

	public final class TABLE_PLOG_GROUP extends Table
	{
		TABLE_PLOG_GROUP(boolean bSyncTable)
		{
			super("PlogGroup");
			if(bSyncTable == false)
			{
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}
			else
			{
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			}
			setColumnAttribute("CreateTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("ModifyTime", new ColumnAttribute("text", null, null));			
			setColumnAttribute("Content", new ColumnAttribute("text", null, null));
			setColumnAttribute("IsDelete", new ColumnAttribute("integer", null, null));
		}
	}

	public final class TABLE_PLOG_FILE extends Table
	{
		TABLE_PLOG_FILE(boolean bSyncTable)
		{
			super("PlogFile");
			if(bSyncTable == false)
			{
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}
			else
			{
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			}
			// PlogGUID ties each file row to its Plog row, and FileOrder holds its position among
			// that row's files.
			setColumnAttribute("PlogGUID", new ColumnAttribute("text", null, null));
			setColumnAttribute("FileOrder", new ColumnAttribute("integer", null, null));
			setColumnAttribute("FileName", new ColumnAttribute("text", null, null));
			setColumnAttribute("FilePath", new ColumnAttribute("text", null, null));
			setColumnAttribute("FileLength", new ColumnAttribute("integer", null, null));
			// The BLOB column stores file bytes inside the database next to the path and length
			// columns.
			setColumnAttribute("FileStream", new ColumnAttribute("BLOB", null, null));			
			setColumnAttribute("ModifyTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("IsDelete", new ColumnAttribute("integer", null, null));
		}
	}

	public final class TABLE_MISSION extends Table
	{
		TABLE_MISSION(boolean bSyncTable)
		{
			super("Mission");
			if(bSyncTable == false)
			{
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}
			else
			{
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			}
			setColumnAttribute("CreateTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("ModifyTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("Content", new ColumnAttribute("text", null, null));
			setColumnAttribute("IsDelete", new ColumnAttribute("integer", null, null));
		}
	}

	public final class TABLE_MASK extends Table
	{
		TABLE_MASK(boolean bSyncTable)
		{
			super("Mask");
			if(bSyncTable == false)
			{
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}
			else
			{
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			}
			// Unlike most tables here, this one has no CreateTime column, and its date range uses
			// StartDay and EndDay.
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
	 * Always declares _id as primary key because there is no sync form. Nation carries the
	 * "secondary key" text in its DDL.
	 */
	public final class TABLE_HOLIDAY extends Table
	{
		TABLE_HOLIDAY()
		{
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

	public final class TABLE_PENPLUS extends Table
	{
		TABLE_PENPLUS(boolean bSyncTable)
		{
			super("PenPlus");
			if(bSyncTable == false)
			{
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}
			else
			{
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			}
			setColumnAttribute("CreateTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("ModifyTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("Content", new ColumnAttribute("text", null, null));
			// TaskDate is declared integer here, whereas PrimaryTask stores its TaskDate as text.
			setColumnAttribute("TaskDate", new ColumnAttribute("integer", null, null));
			setColumnAttribute("ImagePath", new ColumnAttribute("text", null, null));
			setColumnAttribute("BgType", new ColumnAttribute("integer", null, null));
			setColumnAttribute("IsDelete", new ColumnAttribute("integer", null, null));
		}
	}

	public final class TABLE_ADDRESSBOOK extends Table
	{
		TABLE_ADDRESSBOOK(boolean bSyncTable)
		{
			super("AddressBook");
			if(bSyncTable == false)
			{
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}
			else
			{
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			}
			setColumnAttribute("CreateTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("ModifyTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("IsDelete", new ColumnAttribute("integer", null, null));
			setColumnAttribute("Name", new ColumnAttribute("text", null, null));
			setColumnAttribute("NickName", new ColumnAttribute("text", null, null));
			// GroupGUID holds the GUIDKey of an AddressGroup row.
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

	/**
	 * Constructed before TABLE_ADDRESSBOOK in both constructors, so it also comes earlier in both
	 * lists and in creation order.
	 */
	public final class TABLE_ADDRESSGROUP extends Table
	{
		TABLE_ADDRESSGROUP(boolean bSyncTable)
		{
			super("AddressGroup");
			if(bSyncTable == false)
			{
				setColumnAttribute("_id", new ColumnAttribute("integer", "primary key", "autoincrement"));
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "secondary key", null));
			}
			else
			{
				setColumnAttribute("GUIDKey", new ColumnAttribute("text", "primary key", null));
			}
			setColumnAttribute("CreateTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("ModifyTime", new ColumnAttribute("text", null, null));
			setColumnAttribute("Content", new ColumnAttribute("text", null, null));
			setColumnAttribute("IsDelete", new ColumnAttribute("integer", null, null));
		}
	}

	/**
	 * Uses an index into the active list, as returned by getTableIdx. A column name that table
	 * does not declare makes getColumnAttribute return null, and the chained getColumnType call
	 * then throws NullPointerException.
	 */
	public static String getTableColumnType(int table_idx, String colums_name)
	{
		return mTables.get(table_idx).getColumnAttribute(colums_name).getColumnType();
	}
	
	/**
	 * Returns the position of the named table in the active list. If no name matches, the loop
	 * ends and the method returns mTables.size(), one past the last valid index. Passing that
	 * result to getTableColumnType then throws IndexOutOfBoundsException.
	 */
	public static int getTableIdx(String TableName){
		
		int i = 0;
		for(i = 0; i < mTables.size(); i++)
		{
			if(mTables.get(i).m_Name == TableName)
			{
				break;
			}			
		}
		
		return i;
	}
}
