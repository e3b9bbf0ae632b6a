/*
 * Wraps an Android SQLite database of task, schedule, log-entry, group and mission tables behind
 * insert, delete, query and update calls that check the table name first. Each table is an inner
 * Table subclass that maps column names to ColumnAttribute type strings, and the constructor puts
 * one instance of each into a static list shared by every adapter. DBOpenHelper turns that list
 * into create-table statements when the database file is first made. Callers must call open()
 * before any data method, because those methods use the handle it stores, and call close() when
 * done. Each data method searches the shared list by name and returns 0 or null, without touching
 * the database, when the table is not registered.
 */
package com.weltelor.fpactivity.manager.db;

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

public class DBAdapter_old {

	/**
	 * Used as the database file name and as the log tag in onUpgrade; it is public and not final,
	 * and the helper reads it when open() constructs it, so a change only matters if made before
	 * that.
	 */
	public static String m_DatabaseName = "fp.db";
	/**
	 * Passed to SQLiteOpenHelper as the schema version; raising it makes the platform call
	 * onUpgrade on an existing file, and onUpgrade here only writes a log line.
	 */
	private int	m_DatabaseVersion = 4;

	/**
	 * Static, so all adapters share one registry built by the first constructor call; onCreate and
	 * every data method find tables only through this list, so an unregistered table can be
	 * neither created nor accessed.
	 */
	private static ArrayList<Table> m_Tables	= null;

	/**
	 * Assigned only by the constructor call that builds m_Tables; adapters constructed later leave
	 * these fields null and reach the tables solely through the shared list.
	 */
	private Table_MainTask m_Table_MainTask;
	private Table_PrimaryTask m_Table_PrimaryTask;
	private Table_Schedule m_Table_Schedule;

	private Table_Plog m_Table_Plog;
	private Table_PlogGroup m_Table_PlogGroup;
	private Table_PersonalMission m_Table_PersonalMission;

	/**
	 * Set by open(); the data methods call it directly, so a method that gets past its table and
	 * column checks before a successful open() throws NullPointerException.
	 */
	private SQLiteDatabase m_SQLiteDatabase;
	private DBOpenHelper m_DBOpenHelper;
	private Context m_ContextThis;

	/**
	 * Stores the context for open() to hand to the helper; no database work happens here.
	 */
	public DBAdapter_old( Context context ) {
		m_ContextThis = context;

		// The null check makes registration happen once for the loaded class; the order of the add
		// calls below is the order in which onCreate creates the tables.
		if( m_Tables == null )
		{
			m_Table_MainTask = new Table_MainTask();
			m_Table_PrimaryTask = new Table_PrimaryTask();
			m_Table_Schedule = new Table_Schedule();

			m_Table_Plog = new Table_Plog();
			m_Table_PlogGroup = new Table_PlogGroup();
			m_Table_PersonalMission = new Table_PersonalMission();


			m_Tables = new ArrayList<Table>();
			m_Tables.add( m_Table_MainTask );
			m_Tables.add( m_Table_PrimaryTask );
			m_Tables.add( m_Table_Schedule );
			m_Tables.add( m_Table_Plog );
			m_Tables.add( m_Table_PlogGroup );
			m_Tables.add( m_Table_PersonalMission );
		}
	}

	/**
	 * Inner (non-static) helper, so it reads the adapter's name, version, table list and stored
	 * handle directly.
	 */
	private class DBOpenHelper extends SQLiteOpenHelper
	{
		DBOpenHelper( Context context ) throws SQLException
		{
			super( context, m_DatabaseName, null, m_DatabaseVersion );
		}

		/**
		 * Runs only when the database file does not yet exist; for each registered table it builds
		 * one statement of the form name, type, then optional key and extra strings per column,
		 * and executes it.
		 */
		@Override
		public void onCreate( SQLiteDatabase db ) throws SQLException
		{
			String[] strColumns = null;
			ColumnAttribute cattr = null;

			for( int iTable = 0; iTable < m_Tables.size(); iTable++ )
			{
				strColumns = m_Tables.get( iTable ).getColumns();

				// Example for plog_group: "create table if not exists plog_group (_id integer
				// primary key autoincrement, group_name text);", with the columns in the order
				// getColumns yields.
				String strSQL = new String( "create table if not exists " + m_Tables.get( iTable ).getName() + " (" );

				for( int iSQL = 0; iSQL < strColumns.length; iSQL++ )
				{
					// Never null here, because each name comes from the same table's getColumns.
					cattr = m_Tables.get( iTable ).getColumnAttribute( strColumns[iSQL] );
					strSQL += strColumns[iSQL] + " " + cattr.getColumnType();
					// A null key or extra attribute is left out, so a plain column becomes just
					// "name type".
					if( cattr.getKeyAttribute() != null )
						strSQL += " " + cattr.getKeyAttribute();
					if( cattr.getEtcAttribute() != null )
						strSQL += " " + cattr.getEtcAttribute();

					// Puts a comma between columns and closes the statement with ");" after the
					// last one.
					if( iSQL < strColumns.length - 1 )
						strSQL += ", ";
					else
						strSQL += ");";
				}

				db.execSQL( strSQL );
			}
		}

		/**
		 * Only logs the version change; nothing is altered, dropped or recreated, so an existing
		 * file keeps the tables and columns it was first created with.
		 */
		@Override
		public void onUpgrade( SQLiteDatabase db , int oldVersion , int newVersion ) throws SQLException {
			Log.w( m_DatabaseName , "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will upgrade all old data" );
		}

		/**
		 * Closes the handle stored by open() before the helper's own close; m_SQLiteDatabase is
		 * the adapter's field, so it must have been set by open().
		 */
		@Override
		public synchronized void close(){
			m_SQLiteDatabase.close();
			super.close();
		}
	}

	/**
	 * Returns this on the first call and null while a helper already exists, so callers that chain
	 * calls on the result must not call open() twice without close() in between.
	 */
	public DBAdapter_old open() throws SQLException
	{
		if( m_DBOpenHelper == null ) {
			m_DBOpenHelper = new DBOpenHelper( m_ContextThis );
			try {
				// Its handle serves both reads and the inserts, updates and deletes below; on
				// Android, getReadableDatabase normally returns the same writable handle
				// getWritableDatabase would.
				m_SQLiteDatabase = m_DBOpenHelper.getReadableDatabase();
			} catch (SQLException e1) {
				// The failure is only logged; the helper stays set and this is still returned, so
				// m_SQLiteDatabase keeps its earlier value, which is null on the first open.
				Log.i("FP", "SQLException===" + e1.getMessage());
			}

			return this;
		}

		return null;
	}

	/**
	 * Clearing the helper lets the next open() build a new one and fetch a new handle.
	 */
	public void close() throws SQLException
	{
		if( m_DBOpenHelper != null )
		{
			// The helper's close also closes m_SQLiteDatabase, so the handle is closed there
			// first.
			m_DBOpenHelper.close();
			m_DBOpenHelper = null;
		}

		// m_SQLiteDatabase is not set to null anywhere, so this branch runs on every close() after
		// the first open; the next open() replaces the reference.
		if( m_SQLiteDatabase != null )
		{
			m_SQLiteDatabase.close();
			m_DBOpenHelper = null;
		}
	}

	/**
	 * Returns 0 for an unregistered table or when values holds no registered column; otherwise it
	 * returns SQLiteDatabase.insert's result, which is the new row id, or -1 on failure.
	 */
	public long insert( String table , String nullColumnHack , ContentValues values ) throws SQLException
	{
		boolean bIsTable = false;
		int iTable = 0;

		// On a match, iTable stays at the matching index, which the column lookup below relies on.
		for( iTable = 0; iTable < m_Tables.size(); iTable++ )
		{
			if( m_Tables.get( iTable ).getName().equals( table ) )
			{
				bIsTable = true;
				break;
			}
		}

		if( !bIsTable )
			return 0; // Table not found

		String[] strColumns = m_Tables.get( iTable ).getColumns();
		boolean bInsert = false;
		// Columns come in Hashtable order; each is checked once, and any single match is enough to
		// allow the insert.
		for( int iC = 0; iC < strColumns.length; iC++ ){
			if( values.containsKey( strColumns[iC] )){
				bInsert = true;
			}
			// Reference comparison works because the column keys are the same interned string
			// constant "phone_data_key" in every table class; this matches main_task,
			// primary_task, schedule and plog, and neither plog_group nor plog_personal_mission.
			if(strColumns[iC]==Table_Plog.COLUMN_PHONE_DATA_KEY){
				// Overwrites any caller value with a fresh 32-character hex UUID and changes the
				// caller's ContentValues, even when the method then returns 0; because containsKey
				// runs first in the same iteration, the added key alone never makes bInsert true.
				values.put(Table_Plog.COLUMN_PHONE_DATA_KEY, UUID.randomUUID().toString().replaceAll("-", ""));
			}
		}

		if( !bInsert )
			return 0; // There aren't matched columns

		// Keys in values that are not registered columns are still passed to SQLite.
		return m_SQLiteDatabase.insert( table , nullColumnHack , values );
	}

	/**
	 * Only the table name is checked; a null whereClause is passed straight to
	 * SQLiteDatabase.delete, which then deletes every row.
	 */
	public  int delete( String table , String whereClause , String[] whereArgs ) throws SQLException
	{
		boolean bIsTable = false;
		int iTable = 0;

		for( iTable = 0; iTable < m_Tables.size(); iTable++ )
		{
			if( m_Tables.get( iTable ).getName().equals( table ) )
			{
				bIsTable = true;
				break;
			}
		}

		if( !bIsTable )
			return 0; // Table not found

		return m_SQLiteDatabase.delete( table , whereClause , whereArgs );
	}

	/**
	 * Returns null for an unregistered table or when the column check fails, and otherwise a
	 * cursor from SQLiteDatabase.query.
	 */
	public Cursor select( String table , String[] columns , String selection , String[] selectionArgs , String groupBy , String having , String orderBy ) throws SQLException
	{
		boolean bIsTable = false;
		int iTable = 0;

		for( iTable = 0; iTable < m_Tables.size(); iTable++ )
		{
			if( m_Tables.get( iTable ).getName().equals( table ) )
			{
				bIsTable = true;
				break;
			}
		}

		if( !bIsTable )
			return null; // Table not found

		String[] strColumns = m_Tables.get( iTable ).getColumns();
		boolean bFind = false;
		// bFind is reset for each requested column, so only the last one decides; a null columns
		// array throws NullPointerException, and an empty one returns null.
		for( int iI = 0; iI < columns.length; iI++ ){
			bFind = false;
			for( int iC = 0; iC < strColumns.length; iC++ ){
				if( strColumns[ iC ].equals( columns[ iI ] ) ){
					bFind = true;
					break;
				}
			}
		}

		if( !bFind )
			return null; // The last requested column isn't in the table

		return m_SQLiteDatabase.query( table , columns , selection , selectionArgs , groupBy , having , orderBy );
	}

	/**
	 * Requests every registered column of the table, in the order getColumns returns them, so
	 * cursor positions follow that order rather than the order of the schema definition.
	 */
	public Cursor selectAll( String table , String selection , String[] selectionArgs , String groupBy , String having , String orderBy ) throws SQLException
	{
		boolean bIsTable = false;
		int iTable = 0;

		for( iTable = 0; iTable < m_Tables.size(); iTable++ )
		{
			if( m_Tables.get( iTable ).getName().equals( table ) )
			{
				bIsTable = true;
				break;
			}
		}

		if( !bIsTable )
			return null; // Table not found

		String[] strColumns = m_Tables.get( iTable ).getColumns();

		return m_SQLiteDatabase.query( table , strColumns , selection , selectionArgs , groupBy , having , orderBy );
	}

	/**
	 * Returns 0 for an unregistered table or when values names no registered column, and otherwise
	 * the number of rows SQLiteDatabase.update reports as changed.
	 */
	public int update( String table , ContentValues values , String whereClause , String[] whereArgs ) throws SQLException
	{
		boolean bIsTable = false;
		int iTable = 0;

		for( iTable = 0; iTable < m_Tables.size(); iTable++ )
		{
			if( m_Tables.get( iTable ).getName().equals( table ) )
			{
				bIsTable = true;
				break;
			}
		}

		if( !bIsTable )
			return 0; // Table not found

		String[] strColumns = m_Tables.get( iTable ).getColumns();
		boolean bUpdate = false;
		// One matching key is enough; extra unregistered keys still go to SQLite in the update.
		for( int iC = 0; iC < strColumns.length; iC++ ){
			if( values.containsKey( strColumns[iC] ) ){
				bUpdate = true;
				break;
			}
		}

		if( !bUpdate )
			return 0; // There aren't matched columns

		return m_SQLiteDatabase.update( table , values , whereClause , whereArgs );
	}

	/**
	 * Schema for main_task: the six columns shared with the other task tables plus content. The
	 * constants are compile-time strings, so callers can use them without an instance.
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
			super( TABLE_NAME );

			// The key and extra strings are pasted into the create statement exactly as given, so
			// "integer primary key autoincrement" makes _id the row id that SQLite assigns.
			setColumnAttribute( COLUMN_ID , new ColumnAttribute( "integer", "primary key", "autoincrement" ) );
			// The text "secondary key" is copied verbatim after the column type by onCreate.
			setColumnAttribute( COLUMN_PHONE_DATA_KEY , new ColumnAttribute( "text", "secondary key", null ) );
			setColumnAttribute( COLUMN_CREATE_TIME , new ColumnAttribute( "text" , null , null ) );
			setColumnAttribute( COLUMN_MODIFY_TIME , new ColumnAttribute( "text" , null , null ) );
			setColumnAttribute( COLUMN_WEB_DATA_KEY , new ColumnAttribute( "text" , null , null ) );
			setColumnAttribute( COLUMN_PC_DATA_KEY , new ColumnAttribute( "text" , null , null ) );

			setColumnAttribute( COLUMN_CONTENT , new ColumnAttribute( "text" , null , null ) );
		}
	}

	/**
	 * Schema for primary_task: the shared columns plus status, priority, date, delay and repeat
	 * fields, and the calendar_type, lunar_month and lunar_day columns.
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
			super( TABLE_NAME );

			// Flags and repeat fields are stored as integers, while dates and times are stored as
			// text.
			setColumnAttribute( COLUMN_ID , new ColumnAttribute( "integer" , "primary key", "autoincrement" ) );
			setColumnAttribute( COLUMN_PHONE_DATA_KEY , new ColumnAttribute( "text" , "secondary key", null ) );
			setColumnAttribute( COLUMN_CREATE_TIME , new ColumnAttribute( "text" , null , null ) );
			setColumnAttribute( COLUMN_MODIFY_TIME , new ColumnAttribute( "text" , null , null ) );
			setColumnAttribute( COLUMN_WEB_DATA_KEY , new ColumnAttribute( "text" , null , null ) );
			setColumnAttribute( COLUMN_PC_DATA_KEY , new ColumnAttribute( "text" , null , null ) );

			setColumnAttribute( COLUMN_CONTENT , new ColumnAttribute( "text" , null , null ) );
			setColumnAttribute( COLUMN_STATUS , new ColumnAttribute( "integer" , null , null ) );
			setColumnAttribute( COLUMN_PRIORITY , new ColumnAttribute( "integer" , null , null ) );
			setColumnAttribute( COLUMN_TASK_DATE , new ColumnAttribute( "text" , null , null ) );
			setColumnAttribute( COLUMN_DELAY_TIME , new ColumnAttribute( "text" , null , null ) );
			setColumnAttribute( COLUMN_DELAYED , new ColumnAttribute( "integer" , null , null ) );

			setColumnAttribute( COLUMN_REPEAT , new ColumnAttribute( "integer" , null , null ) );
			setColumnAttribute( COLUMN_IS_SET_REPEAT_END_DATE , new ColumnAttribute( "integer" , null , null ) );
			setColumnAttribute( COLUMN_REPEAT_START_DATE , new ColumnAttribute( "text" , null , null ) );
			setColumnAttribute( COLUMN_REPEAT_END_DATE , new ColumnAttribute( "text" , null , null ) );

			setColumnAttribute( COLUMN_REPEAT_TIME , new ColumnAttribute( "integer" , null , null ) );
			setColumnAttribute( COLUMN_REPEAT_MONTH , new ColumnAttribute( "integer" , null , null ) );
			setColumnAttribute( COLUMN_REPEAT_WEEK_ORDER , new ColumnAttribute( "integer" , null , null ) );
			setColumnAttribute( COLUMN_REPEAT_DAY_OF_WEEK , new ColumnAttribute( "integer" , null , null ) );
			setColumnAttribute( COLUMN_REPEAT_DAY , new ColumnAttribute( "integer" , null , null ) );

			setColumnAttribute( COLUMN_CALENDAR_TYPE , new ColumnAttribute( "integer" , null , null ) );
			setColumnAttribute( COLUMN_LUNAR_MONTH , new ColumnAttribute( "integer" , null , null ) );
			setColumnAttribute( COLUMN_LUNAR_DAY , new ColumnAttribute( "integer" , null , null ) );
		}
	}

	/**
	 * Schema for schedule: like primary_task's repeat and calendar columns, plus all_day, start
	 * and end times, alarm, lunar_year, category and nextalarm_time.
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

		public static final String COLUMN_CONTENT				= "content";
		public static final String COLUMN_ALL_DAY				= "all_day";
		public static final String COLUMN_START_TIME			= "start_time";
		public static final String COLUMN_END_TIME				= "end_time";
		public static final String COLUMN_REPEAT				= "repeat";
		public static final String COLUMN_IS_SET_REPEAT_END_DATE= "is_set_repeat_end_date";
		public static final String COLUMN_REPEAT_START_DATE		= "repeat_start_date";
		public static final String COLUMN_REPEAT_END_DATE		= "repeat_end_date";

		public static final String COLUMN_REPEAT_TIME = "repeat_time";
		public static final String COLUMN_REPEAT_MONTH			= "repeat_month";
		public static final String COLUMN_REPEAT_WEEK_ORDER		= "repeat_week_order";
		public static final String COLUMN_REPEAT_DAY_OF_WEEK	= "repeat_day_of_week";
		public static final String COLUMN_REPEAT_DAY			= "repeat_day";

		public static final String COLUMN_ALARM					= "alarm";

		public static final String COLUMN_CALENDAR_TYPE			= "calendar_type";
		public static final String COLUMN_LUNAR_YEAR			= "lunar_year";
		public static final String COLUMN_LUNAR_MONTH			= "lunar_month";
		public static final String COLUMN_LUNAR_DAY				= "lunar_day";

		public static final String COLUMN_CATEGORY				= "category";
		public static final String COLUMN_NEXTALARM_TIME		= "nextalarm_time";

		Table_Schedule()
		{
			super( TABLE_NAME );

			// As in the other task tables, _id is the auto-increment row id and phone_data_key is
			// filled with a UUID by insert.
			setColumnAttribute( COLUMN_ID , new ColumnAttribute( "integer" , "primary key", "autoincrement" ) );
			setColumnAttribute( COLUMN_PHONE_DATA_KEY , new ColumnAttribute( "text" , "secondary key", null ) );
			setColumnAttribute( COLUMN_CREATE_TIME , new ColumnAttribute( "text" , null , null ) );
			setColumnAttribute( COLUMN_MODIFY_TIME , new ColumnAttribute( "text" , null , null ) );
			setColumnAttribute( COLUMN_WEB_DATA_KEY , new ColumnAttribute( "text" , null , null ) );
			setColumnAttribute( COLUMN_PC_DATA_KEY , new ColumnAttribute( "text" , null , null ) );

			setColumnAttribute( COLUMN_CONTENT , new ColumnAttribute( "text" , null , null ) );
			setColumnAttribute( COLUMN_ALL_DAY , new ColumnAttribute( "integer" , null , null ) );
			setColumnAttribute( COLUMN_START_TIME , new ColumnAttribute( "text" , null , null ) );
			setColumnAttribute( COLUMN_END_TIME , new ColumnAttribute( "text" , null , null ) );
			setColumnAttribute( COLUMN_REPEAT , new ColumnAttribute( "integer" , null , null ) );
			setColumnAttribute( COLUMN_IS_SET_REPEAT_END_DATE , new ColumnAttribute( "integer" , null , null ) );
			setColumnAttribute( COLUMN_REPEAT_START_DATE , new ColumnAttribute( "text" , null , null ) );
			setColumnAttribute( COLUMN_REPEAT_END_DATE , new ColumnAttribute( "text" , null , null ) );

			setColumnAttribute( COLUMN_REPEAT_TIME , new ColumnAttribute( "integer" , null , null ) );
			setColumnAttribute( COLUMN_REPEAT_MONTH , new ColumnAttribute( "integer" , null , null ) );
			setColumnAttribute( COLUMN_REPEAT_WEEK_ORDER , new ColumnAttribute( "integer" , null , null ) );
			setColumnAttribute( COLUMN_REPEAT_DAY_OF_WEEK , new ColumnAttribute( "integer" , null , null ) );
			setColumnAttribute( COLUMN_REPEAT_DAY , new ColumnAttribute( "integer" , null , null ) );

			setColumnAttribute( COLUMN_ALARM , new ColumnAttribute( "integer" , null , null ) );

			setColumnAttribute( COLUMN_CALENDAR_TYPE , new ColumnAttribute( "integer" , null , null ) );
			setColumnAttribute( COLUMN_LUNAR_YEAR , new ColumnAttribute( "integer" , null , null ) );
			setColumnAttribute( COLUMN_LUNAR_MONTH , new ColumnAttribute( "integer" , null , null ) );
			setColumnAttribute( COLUMN_LUNAR_DAY , new ColumnAttribute( "integer" , null , null ) );

			setColumnAttribute( COLUMN_CATEGORY , new ColumnAttribute( "integer" , null , null ) );
			setColumnAttribute( COLUMN_NEXTALARM_TIME , new ColumnAttribute( "text" , null , null ) );
		}
	}

	//plog table
	public final class Table_Plog extends Table
	{
		/**
		 * Schema for plog: the shared columns plus content, group name, three photo URIs, a video
		 * URI and location fields, all stored as text.
		 */
		public static final String TABLE_NAME = "plog";
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_PHONE_DATA_KEY = "phone_data_key";
		public static final String COLUMN_CREATE_TIME = "create_time";
		public static final String COLUMN_MODIFY_TIME = "modify_time";
		public static final String COLUMN_WEB_DATA_KEY = "web_data_key";
		public static final String COLUMN_PC_DATA_KEY = "pc_data_key";

		public static final String COLUMN_CONTENT	= "content";

		public static final String COLUMN_GROUP_NAME = "group_name";

		public static final String COLUMN_PHOTO_URI_1	= "photo_uri_1";
		public static final String COLUMN_PHOTO_URI_2	= "photo_uri_2";
		public static final String COLUMN_PHOTO_URI_3	= "photo_uri_3";
		public static final String COLUMN_VIDEO_URI		= "video_uri";

		public static final String COLUMN_LOCATION = "location";
		/**
		 * The names Latitude and Longitude are capitalised; SQLite treats column names without
		 * regard to case, but ContentValues keys are compared exactly, so callers must use these
		 * constants.
		 */
		public static final String COLUMN_LATITUDE = "Latitude";
		public static final String COLUMN_LONGITUDE = "Longitude";

		Table_Plog()
		{
			super( TABLE_NAME );

			setColumnAttribute( COLUMN_ID , new ColumnAttribute( "integer", "primary key", "autoincrement" ) );
			setColumnAttribute( COLUMN_PHONE_DATA_KEY , new ColumnAttribute( "text", "secondary key", null ) );
			setColumnAttribute( COLUMN_CREATE_TIME , new ColumnAttribute( "text" , null , null ) );
			setColumnAttribute( COLUMN_MODIFY_TIME , new ColumnAttribute( "text" , null , null ) );
			setColumnAttribute( COLUMN_WEB_DATA_KEY , new ColumnAttribute( "text" , null , null ) );
			setColumnAttribute( COLUMN_PC_DATA_KEY , new ColumnAttribute( "text" , null , null ) );

			setColumnAttribute( COLUMN_CONTENT , new ColumnAttribute( "text" , null , null ) );
			setColumnAttribute( COLUMN_GROUP_NAME , new ColumnAttribute( "text" , null , null ) );
			setColumnAttribute( COLUMN_PHOTO_URI_1 , new ColumnAttribute( "text" , null , null ) );
			setColumnAttribute( COLUMN_PHOTO_URI_2 , new ColumnAttribute( "text" , null , null ) );
			setColumnAttribute( COLUMN_PHOTO_URI_3 , new ColumnAttribute( "text" , null , null ) );
			setColumnAttribute( COLUMN_VIDEO_URI , new ColumnAttribute( "text" , null , null ) );
			setColumnAttribute( COLUMN_LOCATION , new ColumnAttribute( "text" , null , null ) );
			setColumnAttribute( COLUMN_LATITUDE , new ColumnAttribute( "text" , null , null ) );
			setColumnAttribute( COLUMN_LONGITUDE , new ColumnAttribute( "text" , null , null ) );
		}
	}

	//plog group table
	public final class Table_PlogGroup extends Table
	{
		/**
		 * Has no phone_data_key column, so insert adds no generated key to its rows.
		 */
		public static final String TABLE_NAME = "plog_group";
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_GROUP_NAME = "group_name";

		Table_PlogGroup()
		{
			super( TABLE_NAME );

			setColumnAttribute( COLUMN_ID , new ColumnAttribute( "integer", "primary key", "autoincrement" ) );
			setColumnAttribute( COLUMN_GROUP_NAME , new ColumnAttribute( "text" , null , null ) );
		}
	}

	//personal mission table
	public final class Table_PersonalMission extends Table
	{
		/**
		 * The table name differs from the class name, and the data methods look tables up by name,
		 * so callers must pass TABLE_NAME.
		 */
		public static final String TABLE_NAME = "plog_personal_mission";
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_MISSION = "mission";

		Table_PersonalMission()
		{
			super( TABLE_NAME );

			setColumnAttribute( COLUMN_ID , new ColumnAttribute( "integer", "primary key", "autoincrement" ) );
			setColumnAttribute( COLUMN_MISSION , new ColumnAttribute( "text" , null , null ) );
		}
	}

	/**
	 * Holds the three strings onCreate writes after a column name: type, key attribute and extra
	 * attribute, where the last two may be null.
	 */
	private class ColumnAttribute
	{
		private String m_ColumnType;
		private String m_KeyAttribute;
		private String m_EtcAttribute;

		ColumnAttribute( String strColumnType , String strKeyAttr , String strOtherAttr )
		{
			m_ColumnType = strColumnType;
			m_KeyAttribute = strKeyAttr;
			m_EtcAttribute = strOtherAttr;
		}

		public String getColumnType() { return m_ColumnType; }
		public String getKeyAttribute() { return m_KeyAttribute; }
		public String getEtcAttribute() { return m_EtcAttribute; }
	}

	/**
	 * Maps each column name to its attribute for one table; subclasses fill the map in their
	 * constructors.
	 */
	private abstract class Table
	{
		private String						m_Name;
		/**
		 * Hashtable keeps no insertion order, so the column order seen by onCreate and selectAll
		 * is not the order of the setColumnAttribute calls.
		 */
		private Hashtable<String, ColumnAttribute>	m_Column;

		public Table( final String strTableName )
		{
			m_Name = strTableName;
			m_Column = new Hashtable<String, ColumnAttribute>();
		}

		public String getName() { return m_Name; }

		/**
		 * Returns the attribute it replaced, or null for a new column, so a duplicate name
		 * silently replaces the earlier definition.
		 */
		public ColumnAttribute setColumnAttribute( String strColumn , ColumnAttribute attr ) { return m_Column.put( strColumn , attr ); }

		/**
		 * Copies the keys into an array of exactly m_Column.size() elements; each call walks the
		 * map again.
		 */
		public String[] getColumns()
		{
			Enumeration<String> e = m_Column.keys();
			String[] strColumns = new String[m_Column.size()];
			int iIndex = 0;
			while( e.hasMoreElements() )
			{
				strColumns[iIndex] = e.nextElement();
				iIndex++;
			}
			return strColumns;
		}

		/**
		 * Returns null for a name that was never registered.
		 */
		public ColumnAttribute getColumnAttribute( String strColumn ) { return m_Column.get( strColumn ); }
	}
}
