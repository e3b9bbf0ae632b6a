/*
 * Wraps one SQLite database file for the app. Six nested Table subclasses declare table names and
 * column types, and the first constructor call collects them into a static list. DBOpenHelper
 * turns that list into CREATE TABLE statements when the file is first created. Callers construct
 * the adapter, call open() to get the database handle, then use insert, delete, select, selectAll
 * and update. Each of those first looks the table name up in the static list, returns 0 or null
 * for unknown names, and otherwise passes the call through to SQLiteDatabase. close() releases the
 * helper and handle so that open() can run again.
 */
package com.weltelor.fpactivity21demo.manager.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.UUID;

public class DBAdapter_old 
{
	/**
	 * Created by open() and cleared by close(); while it is non-null, open() returns null.
	 */
	private DBOpenHelper	m_DBOpenHelper;
	/**
	 * Handle obtained from getReadableDatabase in open(); every data method dereferences it, so
	 * open() must have succeeded before any of them is called.
	 */
	private SQLiteDatabase	m_SQLiteDatabase;
	/**
	 * Schema version passed to SQLiteOpenHelper; raising it makes the helper call onUpgrade on
	 * existing files instead of onCreate.
	 */
	private int 			m_DatabaseVersion = 4;
	/**
	 * Used both as the database file name and as the log tag in onUpgrade.
	 */
	public static String 	m_DatabaseName = "fp.db";
	private Context			m_ContextThis;
	
	/**
	 * These six per-instance fields are assigned only by the constructor call that builds
	 * m_Tables, so in later instances they stay null; the data methods consult the shared list
	 * instead.
	 */
	private Table_MainTask 			m_Table_MainTask;
	private Table_PrimaryTask 		m_Table_PrimaryTask;
	private Table_Schedule			m_Table_Schedule;
	private Table_Plog				m_Table_Plog;
	private Table_PlogGroup			m_Table_PlogGroup;
	private Table_PersonalMission	m_Table_PersonalMission;
	
	/**
	 * Base for the schema descriptions: a table name plus a map from column name to its SQL
	 * fragments. onCreate reads it to build DDL, and the data methods read it to validate names.
	 */
	private abstract class Table
	{
		private String	m_Name;
		/**
		 * Keyed by column name, so registering the same name twice keeps only the later attribute;
		 * Hashtable rejects null keys and values with NullPointerException.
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
		 * Returns the attribute previously stored under columnName, or null if the name is new.
		 */
		public ColumnAttribute setColumnAttribute(String columnName, ColumnAttribute columnAttribute)
		{
			return m_Column.put(columnName, columnAttribute);
		}
		
		/**
		 * Copies the map's keys into an array sized to the map. The order is the Hashtable's
		 * enumeration order, which need not match the order in which the constructors registered
		 * columns, so generated CREATE TABLE statements list columns in that hash order.
		 */
		public String[] getColumns()
		{
			Enumeration<String> enumKeys = m_Column.keys();
			String[] strKeys = new String[m_Column.size()];
			
			int i = 0;
			while(enumKeys.hasMoreElements())
			{
				strKeys[i] = (String)enumKeys.nextElement();
				++i;
			}
			
			return strKeys;
		}
		
		public ColumnAttribute getColumnAttribute(String columnName)
		{
			return m_Column.get(columnName);
		}
	}
	
	/**
	 * Three SQL fragments for one column, which onCreate concatenates as name, type, key attribute
	 * and extra attribute, skipping null fragments.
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
	 * Schema for main_task: an autoincrement _id, a phone_data_key that insert fills with a random
	 * UUID, and text columns for timestamps, other keys and content.
	 */
	public final class Table_MainTask extends Table
	{
	  	public static final String TABLE_NAME = "main_task";
	
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_PHONE_DATA_KEY = "phone_data_key";
		public static final String COLUMN_CREATE_TIME = "create_time";
		public static final String COLUMN_MODIFY_TIME = "modify_time";
		public static final String COLUMN_WEB_DATA_KEY = "web_data_key";
		public static final String COLUMN_PC_DATA_KEY = "pc_data_key";
		public static final String COLUMN_CONTENT = "content";
	   
    	Table_MainTask() 
    	{
    		super(TABLE_NAME);
        	
    		// Yields the fragment "_id integer primary key autoincrement" in the generated DDL.
    		setColumnAttribute(COLUMN_ID, new ColumnAttribute("integer", "primary key", "autoincrement"));
    		// The key attribute is copied into the DDL verbatim, giving "phone_data_key text
    		// secondary key".
    		setColumnAttribute(COLUMN_PHONE_DATA_KEY, new ColumnAttribute("text", "secondary key", null));
    		setColumnAttribute(COLUMN_CREATE_TIME, new ColumnAttribute("text", null, null));
    		setColumnAttribute(COLUMN_MODIFY_TIME, new ColumnAttribute("text", null, null));
    		setColumnAttribute(COLUMN_WEB_DATA_KEY, new ColumnAttribute("text", null, null));
    		setColumnAttribute(COLUMN_PC_DATA_KEY, new ColumnAttribute("text", null, null));
    		setColumnAttribute(COLUMN_CONTENT, new ColumnAttribute("text", null, null));
    	}
	}
	
	/**
	 * Schema for primary_task: the shared key, timestamp and content columns plus status,
	 * priority, task date, delay fields, repeat settings, calendar type and lunar month and day.
	 */
	public final class Table_PrimaryTask extends Table
	{
	  	public static final String TABLE_NAME = "primary_task";
	  	
	  	public static final String COLUMN_ID = "_id";
		public static final String COLUMN_PHONE_DATA_KEY = "phone_data_key";
		public static final String COLUMN_CREATE_TIME = "create_time";
		public static final String COLUMN_MODIFY_TIME = "modify_time";
		public static final String COLUMN_WEB_DATA_KEY = "web_data_key";
		public static final String COLUMN_PC_DATA_KEY = "pc_data_key";
		public static final String COLUMN_CONTENT = "content";
		public static final String COLUMN_STATUS = "status";
		public static final String COLUMN_PRIORITY = "priority";
		public static final String COLUMN_TASK_DATE = "task_date";
		public static final String COLUMN_DELAY_TIME = "delay_time";
		public static final String COLUMN_DELAYED = "delayed";
		public static final String COLUMN_REPEAT = "repeat";
		public static final String COLUMN_IS_SET_REPEAT_END_DATE = "is_set_repeat_end_date";
		public static final String COLUMN_REPEAT_START_DATE = "repeat_start_date";
		public static final String COLUMN_REPEAT_END_DATE = "repeat_end_date";
		public static final String COLUMN_REPEAT_TIME = "repeat_time";
		public static final String COLUMN_REPEAT_MONTH = "repeat_month";
		public static final String COLUMN_REPEAT_WEEK_ORDER = "repeat_week_order";
		public static final String COLUMN_REPEAT_DAY_OF_WEEK = "repeat_day_of_week";
		public static final String COLUMN_REPEAT_DAY = "repeat_day";
		public static final String COLUMN_CALENDAR_TYPE = "calendar_type";
		public static final String COLUMN_LUNAR_MONTH = "lunar_month";
		public static final String COLUMN_LUNAR_DAY = "lunar_day";
		 
		Table_PrimaryTask()
		{
			super(TABLE_NAME);
		
			setColumnAttribute(COLUMN_ID, new ColumnAttribute("integer", "primary key", "autoincrement"));
			setColumnAttribute(COLUMN_PHONE_DATA_KEY, new ColumnAttribute("text", "secondary key", null));
			setColumnAttribute(COLUMN_CREATE_TIME, new ColumnAttribute("text", null, null));
			setColumnAttribute(COLUMN_MODIFY_TIME, new ColumnAttribute("text", null, null));
			setColumnAttribute(COLUMN_WEB_DATA_KEY, new ColumnAttribute("text", null, null));
			setColumnAttribute(COLUMN_PC_DATA_KEY, new ColumnAttribute("text", null, null));
			setColumnAttribute(COLUMN_CONTENT, new ColumnAttribute("text", null, null));
			setColumnAttribute(COLUMN_STATUS, new ColumnAttribute("integer", null, null)); 
			setColumnAttribute(COLUMN_PRIORITY, new ColumnAttribute("integer", null, null));
			setColumnAttribute(COLUMN_TASK_DATE, new ColumnAttribute("text", null, null));
			setColumnAttribute(COLUMN_DELAY_TIME, new ColumnAttribute("text", null, null));
			setColumnAttribute(COLUMN_DELAYED, new ColumnAttribute("integer", null, null));
			setColumnAttribute(COLUMN_REPEAT, new ColumnAttribute("integer", null, null));
			setColumnAttribute(COLUMN_IS_SET_REPEAT_END_DATE, new ColumnAttribute("integer", null, null));
			setColumnAttribute(COLUMN_REPEAT_START_DATE, new ColumnAttribute("text", null, null));
			setColumnAttribute(COLUMN_REPEAT_END_DATE, new ColumnAttribute("text", null, null));
			setColumnAttribute(COLUMN_REPEAT_TIME, new ColumnAttribute("integer", null, null));
			setColumnAttribute(COLUMN_REPEAT_MONTH, new ColumnAttribute("integer", null, null));
			setColumnAttribute(COLUMN_REPEAT_WEEK_ORDER, new ColumnAttribute("integer", null, null));
			setColumnAttribute(COLUMN_REPEAT_DAY_OF_WEEK, new ColumnAttribute("integer", null, null));
			setColumnAttribute(COLUMN_REPEAT_DAY, new ColumnAttribute("integer", null, null));
			setColumnAttribute(COLUMN_CALENDAR_TYPE, new ColumnAttribute("integer", null, null));
			setColumnAttribute(COLUMN_LUNAR_MONTH, new ColumnAttribute("integer", null, null));
			setColumnAttribute(COLUMN_LUNAR_DAY, new ColumnAttribute("integer", null, null));
		}	
	}
	
	/**
	 * Schema for schedule: the shared columns plus an all-day flag, start and end times, repeat
	 * settings, alarm, calendar type, lunar year, month and day, category, and a next alarm time
	 * stored as text.
	 */
	public final class Table_Schedule extends Table
	{
	  	public static final String TABLE_NAME = "schedule";
	  	
	  	public static final String COLUMN_ID = "_id";
		public static final String COLUMN_PHONE_DATA_KEY = "phone_data_key";
		public static final String COLUMN_CREATE_TIME = "create_time";
		public static final String COLUMN_MODIFY_TIME = "modify_time";
		public static final String COLUMN_WEB_DATA_KEY = "web_data_key";
		public static final String COLUMN_PC_DATA_KEY = "pc_data_key";
		public static final String COLUMN_CONTENT = "content";
		public static final String COLUMN_ALL_DAY = "all_day";
		public static final String COLUMN_START_TIME = "start_time";
		public static final String COLUMN_END_TIME = "end_time";
		public static final String COLUMN_REPEAT = "repeat";
		public static final String COLUMN_IS_SET_REPEAT_END_DATE = "is_set_repeat_end_date";
		public static final String COLUMN_REPEAT_START_DATE = "repeat_start_date";
		public static final String COLUMN_REPEAT_END_DATE = "repeat_end_date";
		public static final String COLUMN_REPEAT_TIME = "repeat_time";
		public static final String COLUMN_REPEAT_MONTH = "repeat_month";
		public static final String COLUMN_REPEAT_WEEK_ORDER = "repeat_week_order";
		public static final String COLUMN_REPEAT_DAY_OF_WEEK = "repeat_day_of_week";
		public static final String COLUMN_REPEAT_DAY = "repeat_day";
		public static final String COLUMN_ALARM = "alarm";
		public static final String COLUMN_CALENDAR_TYPE = "calendar_type";
		public static final String COLUMN_LUNAR_YEAR = "lunar_year";
		public static final String COLUMN_LUNAR_MONTH = "lunar_month";
		public static final String COLUMN_LUNAR_DAY = "lunar_day";
		public static final String COLUMN_CATEGORY = "category";
		public static final String COLUMN_NEXTALARM_TIME = "nextalarm_time";
		 
		Table_Schedule()
		{
			super(TABLE_NAME);
		
			setColumnAttribute(COLUMN_ID, new ColumnAttribute("integer", "primary key", "autoincrement"));
			setColumnAttribute(COLUMN_PHONE_DATA_KEY, new ColumnAttribute("text", "secondary key", null));
			setColumnAttribute(COLUMN_CREATE_TIME, new ColumnAttribute("text", null, null));
			setColumnAttribute(COLUMN_MODIFY_TIME, new ColumnAttribute("text", null, null));
			setColumnAttribute(COLUMN_WEB_DATA_KEY, new ColumnAttribute("text", null, null));
			setColumnAttribute(COLUMN_PC_DATA_KEY, new ColumnAttribute("text", null, null));
			setColumnAttribute(COLUMN_CONTENT, new ColumnAttribute("text", null, null));
			setColumnAttribute(COLUMN_ALL_DAY, new ColumnAttribute("integer", null, null));
			setColumnAttribute(COLUMN_START_TIME, new ColumnAttribute("text", null, null));
			setColumnAttribute(COLUMN_END_TIME, new ColumnAttribute("text", null, null));							
			setColumnAttribute(COLUMN_REPEAT, new ColumnAttribute("integer", null, null));
			setColumnAttribute(COLUMN_IS_SET_REPEAT_END_DATE, new ColumnAttribute("integer", null, null));
			setColumnAttribute(COLUMN_REPEAT_START_DATE, new ColumnAttribute("text", null, null));
			setColumnAttribute(COLUMN_REPEAT_END_DATE, new ColumnAttribute("text", null, null));
			setColumnAttribute(COLUMN_REPEAT_TIME, new ColumnAttribute("integer", null, null));
			setColumnAttribute(COLUMN_REPEAT_MONTH, new ColumnAttribute("integer", null, null));
			setColumnAttribute(COLUMN_REPEAT_WEEK_ORDER, new ColumnAttribute("integer", null, null));
			setColumnAttribute(COLUMN_REPEAT_DAY_OF_WEEK, new ColumnAttribute("integer", null, null));
			setColumnAttribute(COLUMN_REPEAT_DAY, new ColumnAttribute("integer", null, null));
			setColumnAttribute(COLUMN_ALARM, new ColumnAttribute("integer", null, null));
			setColumnAttribute(COLUMN_CALENDAR_TYPE, new ColumnAttribute("integer", null, null));
			setColumnAttribute(COLUMN_LUNAR_YEAR, new ColumnAttribute("integer", null, null));
			setColumnAttribute(COLUMN_LUNAR_MONTH, new ColumnAttribute("integer", null, null));
			setColumnAttribute(COLUMN_LUNAR_DAY, new ColumnAttribute("integer", null, null));
			setColumnAttribute(COLUMN_CATEGORY, new ColumnAttribute("integer", null, null));
			setColumnAttribute(COLUMN_NEXTALARM_TIME, new ColumnAttribute("text", null, null));
		}	
	}
	
	/**
	 * Schema for plog: the shared columns plus a group name, three photo URIs, one video URI and
	 * location fields, all stored as text.
	 */
	public final class Table_Plog extends Table
	{
	  	public static final String TABLE_NAME = "plog";
	  	
	  	public static final String COLUMN_ID = "_id";
		public static final String COLUMN_PHONE_DATA_KEY = "phone_data_key";
		public static final String COLUMN_CREATE_TIME = "create_time";
		public static final String COLUMN_MODIFY_TIME = "modify_time";
		public static final String COLUMN_WEB_DATA_KEY = "web_data_key";
		public static final String COLUMN_PC_DATA_KEY = "pc_data_key";
		public static final String COLUMN_CONTENT = "content";
		public static final String COLUMN_GROUP_NAME = "group_name";
		public static final String COLUMN_PHOTO_URI_1 = "photo_uri_1";
		public static final String COLUMN_PHOTO_URI_2 = "photo_uri_2";
		public static final String COLUMN_PHOTO_URI_3 = "photo_uri_3";
		public static final String COLUMN_VIDEO_URI = "video_uri";
		public static final String COLUMN_LOCATION = "location";
		public static final String COLUMN_LATITUDE = "Latitude";
		public static final String COLUMN_LONGITUDE = "Longitude";
	   
    	Table_Plog()
    	{
        	super(TABLE_NAME);
        	
    		setColumnAttribute(COLUMN_ID, new ColumnAttribute("integer", "primary key", "autoincrement"));
    		setColumnAttribute(COLUMN_PHONE_DATA_KEY, new ColumnAttribute("text", "secondary key", null));
    		setColumnAttribute(COLUMN_CREATE_TIME, new ColumnAttribute("text", null, null));
    		setColumnAttribute(COLUMN_MODIFY_TIME, new ColumnAttribute("text", null, null));
    		setColumnAttribute(COLUMN_WEB_DATA_KEY, new ColumnAttribute("text", null, null));
    		setColumnAttribute(COLUMN_PC_DATA_KEY, new ColumnAttribute("text", null, null));
    		setColumnAttribute(COLUMN_CONTENT, new ColumnAttribute("text", null, null));
    		setColumnAttribute(COLUMN_GROUP_NAME, new ColumnAttribute("text", null, null));
    		
    		setColumnAttribute(COLUMN_PHOTO_URI_1, new ColumnAttribute("text", null, null));
    		setColumnAttribute(COLUMN_PHOTO_URI_2, new ColumnAttribute("text", null, null));
    		setColumnAttribute(COLUMN_PHOTO_URI_3, new ColumnAttribute("text", null, null));
    		setColumnAttribute(COLUMN_VIDEO_URI, new ColumnAttribute("text", null, null));
    		setColumnAttribute(COLUMN_LOCATION, new ColumnAttribute("text", null, null));
    		setColumnAttribute(COLUMN_LATITUDE, new ColumnAttribute("text", null, null));
    		setColumnAttribute(COLUMN_LONGITUDE, new ColumnAttribute("text", null, null));
    	}
	}
	
	/**
	 * Schema for plog_group: only an autoincrement id and a group name.
	 */
	public final class Table_PlogGroup extends Table
	{
	  	public static final String TABLE_NAME = "plog_group";
	  	
	  	public static final String COLUMN_ID = "_id";
		public static final String COLUMN_GROUP_NAME = "group_name";
		 
		Table_PlogGroup()
		{
			super(TABLE_NAME);
		
			setColumnAttribute(COLUMN_ID, new ColumnAttribute("integer", "primary key", "autoincrement"));
			setColumnAttribute(COLUMN_GROUP_NAME, new ColumnAttribute("text", null, null));
		}	
	}
	
	/**
	 * Schema for the table named plog_personal_mission: an autoincrement id and a mission text.
	 */
	public final class Table_PersonalMission extends Table
	{
	  	public static final String TABLE_NAME = "plog_personal_mission";
	  	
	  	public static final String COLUMN_ID = "_id";
		public static final String COLUMN_MISSION = "mission";
		 
		Table_PersonalMission()
		{
			super(TABLE_NAME);
		
			setColumnAttribute(COLUMN_ID, new ColumnAttribute("integer", "primary key", "autoincrement"));
			setColumnAttribute(COLUMN_MISSION, new ColumnAttribute("text", null, null));
		}	
	}
	
	/**
	 * Static, so every adapter in the process shares one schema list, built once. onCreate and
	 * every data method read it, and it keeps the insertion order main_task, primary_task,
	 * schedule, plog, plog_group, plog_personal_mission.
	 */
	private static ArrayList<Table> m_Tables = null;
	
	/**
	 * Stores the context for open() and builds the shared table list on the first construction
	 * only; no database access happens here.
	 */
	public DBAdapter_old(Context context)
	{
		m_ContextThis = context;
		
		// On later constructions this block is skipped, which leaves this instance's m_Table_*
		// fields null.
		if(m_Tables == null)
		{        
			m_Table_MainTask = new Table_MainTask();
			m_Table_PrimaryTask = new Table_PrimaryTask();
			m_Table_Schedule = new Table_Schedule();
			m_Table_Plog = new Table_Plog();
			m_Table_PlogGroup = new Table_PlogGroup();
			m_Table_PersonalMission = new Table_PersonalMission();
			
			m_Tables = new ArrayList<Table>();
			m_Tables.add(m_Table_MainTask);
			m_Tables.add(m_Table_PrimaryTask);
			m_Tables.add(m_Table_Schedule);
			m_Tables.add(m_Table_Plog);
			m_Tables.add(m_Table_PlogGroup);
			m_Tables.add(m_Table_PersonalMission);
		}
	}

	/**
	 * An inner class, so it can read the adapter's table list, name and version and close the
	 * adapter's handle.
	 */
	private class DBOpenHelper extends SQLiteOpenHelper
	{
		DBOpenHelper(Context context) throws SQLException
		{
			// A null cursor factory makes SQLiteOpenHelper use its default cursor implementation.
			super(context, m_DatabaseName, null, m_DatabaseVersion);
		}

		/**
		 * Called by SQLiteOpenHelper when the file has no schema yet. For each registered table it
		 * builds one statement, for example "create table if not exists plog_group (_id integer
		 * primary key autoincrement, group_name text);", with column order following getColumns. A
		 * table with no columns would never get its closing parenthesis, so every table needs at
		 * least one column.
		 */
		public void onCreate(SQLiteDatabase db) throws SQLException
		{
			String[] columns;
			
			for(int i=0; i<m_Tables.size(); ++i)
			{
				columns = m_Tables.get(i).getColumns();
	            String strCreateTable = new String();
	            strCreateTable = "create table if not exists " + m_Tables.get(i).getName() + " (";
				
				for(int j=0; j<columns.length; ++j)
				{
					ColumnAttribute columnAttribute = m_Tables.get(i).getColumnAttribute(columns[j]);
					strCreateTable = strCreateTable + columns[j] + " " + columnAttribute.getColumnType();
					
					if(columnAttribute.getKeyAttribute() != null)
					{
						strCreateTable = strCreateTable + " " + columnAttribute.getKeyAttribute();
					}
					
					if(columnAttribute.getEtcAttribute() != null)
					{
						strCreateTable = strCreateTable + " " + columnAttribute.getEtcAttribute();
					}
					
					// Adds a separator after every column but the last; the last column appends
					// the closing ");" instead.
					if(j < columns.length-1)
					{
						strCreateTable = strCreateTable + ", ";
					}
					else
					{
						strCreateTable = strCreateTable + ");";
					}
				}
				// Each table is executed separately, so an SQLException on one table stops the
				// remaining tables from being created.
				db.execSQL(strCreateTable);
			}
		}

		/**
		 * Only logs. No table is altered or dropped, so files created under an older version keep
		 * their old schema when m_DatabaseVersion rises, and onCreate is not run again.
		 */
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) throws SQLException
		{
			Log.w(m_DatabaseName, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will upgrade all old data");
		}
		
		/**
		 * Closes the adapter's handle before the helper's own close; m_SQLiteDatabase must be
		 * non-null here, or this throws NullPointerException.
		 */
		public synchronized void close() 
		{
			m_SQLiteDatabase.close();

			super.close();
		}
	}

	/**
	 * Creates the helper and opens the database on the first call after construction or close().
	 * getReadableDatabase runs onCreate or onUpgrade as needed and normally returns a writable
	 * handle, which insert, delete and update depend on. Returns this for chaining.
	 */
	public DBAdapter_old open() throws SQLException
	{
		if(m_DBOpenHelper == null)
		{
			m_DBOpenHelper = new DBOpenHelper(m_ContextThis);
			try	{
				m_SQLiteDatabase = m_DBOpenHelper.getReadableDatabase();
			} catch(SQLException ex){
				Log.i("FP", "SQLException===" + ex.getMessage());				
			}
		}
		else
		{
			// A second call without an intervening close() returns null rather than this, so a
			// caller that chains on the result must close() first.
			return null;
		}
		
		return this;
	}

	/**
	 * Closing the helper also closes m_SQLiteDatabase through DBOpenHelper.close; clearing
	 * m_DBOpenHelper lets the next open() build a new helper.
	 */
	public void close() throws SQLException
	{
		if (m_DBOpenHelper != null)
		{
			m_DBOpenHelper.close();			
			m_DBOpenHelper = null;
		}
		// The handle reference survives this block and is replaced on the next successful open().
		if (m_SQLiteDatabase != null)
		{
			m_SQLiteDatabase.close();			
			m_DBOpenHelper = null;
		}
	}
	
	/**
	 * Returns 0 for an unknown table or when values holds none of the table's columns; otherwise
	 * returns SQLiteDatabase.insert's result, the new row id or -1 on failure. For any table with
	 * a phone_data_key column, the caller's values object is changed in place with a fresh key,
	 * even when the column check then makes the method return 0.
	 */
	public long insert(String table, String nullColumnHack, ContentValues values) throws SQLException
	{
		int i;
		boolean isExistTable = false;
		boolean isExistColumn = false;
		
		// On a match the loop breaks, leaving i as the index of the table used below.
		for(i=0; i<m_Tables.size(); ++i)
		{
			if(m_Tables.get(i).getName().equals(table))
			{
				isExistTable = true;
				break;
			}
		}
		
		if(!isExistTable)
		{
			return 0;
		}
		
		String[] columns = m_Tables.get(i).getColumns();
		UUID uuid;
		
		for(int j=0; j<columns.length; ++j)
		{
			// The key check runs before the phone key is written, so isExistColumn reflects only
			// keys the caller supplied. Keys that are not in the schema are not removed and reach
			// SQLite unchanged.
			if(values.containsKey(columns[j]))
				isExistColumn = true;
			
			// This is a reference comparison. It matches because every table class declares the
			// same compile-time literal "phone_data_key", which Java interns, so the branch fires
			// for main_task, primary_task, schedule and plog alike.
			if(columns[j] == Table_MainTask.COLUMN_PHONE_DATA_KEY)
			{
				uuid = UUID.randomUUID();
				// A random UUID's 36-character text minus its four hyphens leaves 32 hex digits,
				// which overwrite any phone key the caller supplied.
				String strUUID = uuid.toString().replaceAll("-", "");
				values.put(Table_MainTask.COLUMN_PHONE_DATA_KEY, strUUID);
			}
		}
		
		// Values that are empty, or that hold only unknown keys, are refused with 0 and no row is
		// inserted.
		if(!isExistColumn)
		{
			return 0;
		}
		
		return m_SQLiteDatabase.insert(table, nullColumnHack, values);
	}
	
	/**
	 * Validates only the table name; whereClause and whereArgs pass through unchecked, and a null
	 * whereClause removes every row. Returns 0 for unknown tables, otherwise the number of rows
	 * deleted.
	 */
	public int delete(String table, String whereClause, String[] whereArgs) throws SQLException
	{
		boolean isExistTable = false;
		
		for(int i=0; i<m_Tables.size(); ++i)
		{
			if(m_Tables.get(i).getName().equals(table))
			{
				isExistTable = true;
				break;
			}
		}
		
		if(!isExistTable)
		{
			return 0;
		}
		
		return m_SQLiteDatabase.delete(table, whereClause, whereArgs);
	}
	
	/**
	 * Returns null for an unknown table or when the column check fails; otherwise returns the
	 * query Cursor, which the caller must close. columns must be non-null.
	 */
	public Cursor select(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) throws SQLException
	{
		int i;
		boolean isExistTable = false;
		boolean isExistColumn = false;
		
		for(i=0; i<m_Tables.size(); ++i)
		{
			if(m_Tables.get(i).getName().equals(table))
			{
				isExistTable = true;
				break;
			}
		}
		
		if(!isExistTable)
		{
			return null;
		}
		
		String[] l_Columns = m_Tables.get(i).getColumns();
		
		// isExistColumn is reset for each requested column and the outer loop never stops early,
		// so only the last entry decides. On main_task, {"x", "content"} passes while {"content",
		// "x"} returns null, and an empty array also returns null.
		for(int j=0; j<columns.length; ++j)
		{
			isExistColumn = false;
			
			for(int k=0; k<l_Columns.length; ++k)
			{
				if(l_Columns[k].equals(columns[j]))
				{
					isExistColumn = true;
					break;
				}
			}	
		}
		
		if(!isExistColumn)
		{
			return null;
		}
		
		// selection, groupBy, having and orderBy go to SQLite exactly as given.
		return m_SQLiteDatabase.query(table, columns, selection, selectionArgs,	groupBy, having,	orderBy);
	}
	
	/**
	 * Does the same table lookup as select but projects every registered column of the table, in
	 * getColumns order; the caller must close the Cursor.
	 */
	public Cursor selectAll(String table, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) throws SQLException
	{
		int i;
		boolean isExistTable = false;
		
		for(i=0; i<m_Tables.size(); ++i)
		{
			if(m_Tables.get(i).getName().equals(table))
			{
				isExistTable = true;
				break;
			}
		}
		
		if(!isExistTable)
		{
			return null;
		}
		
		String[] columns = m_Tables.get(i).getColumns();
		
		return m_SQLiteDatabase.query(table, columns, selection, selectionArgs,	groupBy, having,	orderBy);
	}
	
	/**
	 * Returns 0 for an unknown table or when values has none of the table's columns; otherwise
	 * returns the number of rows changed. A null whereClause updates every row. Unlike insert,
	 * this leaves values untouched, so phone_data_key keeps whatever the caller supplies.
	 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) throws SQLException
	{
		int i;
		boolean isExistTable = false;
		boolean isExistColumn = false;
		
		for(i=0; i<m_Tables.size(); ++i)
		{
			if(m_Tables.get(i).getName().equals(table))
			{
				isExistTable = true;
				break;
			}
		}
		
		if(isExistTable)
		{
			String[] columns = m_Tables.get(i).getColumns();
			
			// Stops at the first schema column found in values; unknown keys alongside it still
			// reach SQLite.
			for(int j=0; j<columns.length; ++j)
			{
				if(values.containsKey(columns[j]))
				{
					isExistColumn = true;
					break;
				}
			}
			
			if(!isExistColumn)
			{
				return 0;
			}
			
			return m_SQLiteDatabase.update(table, values, whereClause, whereArgs);
		}
		
		// Reached only when the table name is not registered.
		return 0;
	}
}
