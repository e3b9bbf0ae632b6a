/*
 * Manages a one-table SQLite database, peer_sync_info.db, whose rows hold a device GUID, a sync
 * time and a database version. The constructor fills a static table list once per process. The
 * static DBOpenHelper reads that list to build the CREATE TABLE statement in onCreate, and
 * onUpgrade adds the sync_dbversion column to databases older than version 5. Callers must call
 * open before insert, update or select, which pass straight through to the open SQLiteDatabase.
 */
package com.weltelor.fpactivity.sync;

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

/**
 * Executes queries on the peer sync info database.
 */
public class DBAdapter_Sync {

  /**
   * These are static so that the static DBOpenHelper can read the file name and the table list;
   * every instance shares them.
   */
  public static String mCurDatabaseName;
  public static String mDatabaseName = "peer_sync_info.db";
  /**
   * Opening a file with an older version runs onUpgrade; a new file runs onCreate.
   */
  public static int mDatabaseVersion = 5;
  private static ArrayList<Table> mTables;

  public static final String FIELD_PRIMARY_KEY = "_id";
  public static final String FIELD_DEVICE_GUID = "device_guid";
  public static final String FIELD_SYNC_TIME = "sync_time";
  public static final String FIELD_SYNC_DBVERSION = "sync_dbversion";
  
  public static final String TABLE_PEER_SYNC_INFO = "peer_sync_info_table";
  /**
   * This class shares its name with the string constant above. Where the name is used as a value,
   * as in onUpgrade, it refers to the string "peer_sync_info_table".
   */
  public final class TABLE_PEER_SYNC_INFO extends Table {
    public TABLE_PEER_SYNC_INFO() {
      super(TABLE_PEER_SYNC_INFO);
      // Only _id carries key attributes; the other three columns are plain text.
      setColumnAttribute(FIELD_PRIMARY_KEY, new ColumnAttribute("integer",
          "primary key", "autoincrement"));
      setColumnAttribute(FIELD_DEVICE_GUID, new ColumnAttribute("text",
              null, null));  
      setColumnAttribute(FIELD_SYNC_TIME, new ColumnAttribute("text",
              null, null));
      setColumnAttribute(FIELD_SYNC_DBVERSION, new ColumnAttribute("text",
              null, null));
    }
  }

  /**
   * Filled only by the first constructor call in a process; later instances reuse the same list.
   */
  private static ArrayList<Table> mMainTables = null;
  private TABLE_PEER_SYNC_INFO mTablePeerSyncInfo;

  private Context mContext;
  private DBOpenHelper mDBOpenHelper;
  private SQLiteDatabase mSQLiteDatabase;

  /**
   * Constructor
   */
  public DBAdapter_Sync(Context context) {
	// The file name must be set before DBOpenHelper is built, because the helper reads it in its
	// constructor.
	mCurDatabaseName = mDatabaseName;
    mContext = context;

    // Creating the inner table object needs an instance of this class, so only the first instance
    // builds it. On later instances mTablePeerSyncInfo stays null.
    if (null == mMainTables) {
    	            
    	mTablePeerSyncInfo = new TABLE_PEER_SYNC_INFO();
        mMainTables = new ArrayList<Table>(); 
        mMainTables.add(mTablePeerSyncInfo);        
      }
      mTables = null;
      mTables = mMainTables;    
      
  }

  /**
   * Open DB.
   */
  public DBAdapter_Sync open() throws SQLException {
    // Only the first call creates the helper and returns this; calling again while open returns
    // null.
    if (null == mDBOpenHelper) {
      mDBOpenHelper = new DBOpenHelper(mContext);
      mSQLiteDatabase = mDBOpenHelper.getWritableDatabase();
      try{
    	  mSQLiteDatabase = mDBOpenHelper.getWritableDatabase();
    	  while( mSQLiteDatabase.isDbLockedByCurrentThread() ) {
    		  Log.d(mCurDatabaseName, "db is locked");
    	  }
      }catch(SQLException e){    		  
    	  Log.d(mCurDatabaseName, "SQLException===" + e.getMessage());
      }
      return this;
    }
    return null;
  }

  /**
   * Close DB.
   */
  public void close() throws SQLException  {
    // The helper is closed first and the database handle second, and both are set to null so open
    // can run again.
    if (null != mDBOpenHelper) {
      mDBOpenHelper.close();
      mDBOpenHelper = null;
    }
    if (null != mSQLiteDatabase) {
        mSQLiteDatabase.close();
        mSQLiteDatabase = null;
      }
  }

   
  /**
   * Insert a row to table.
   */
   public long insert(String TableName,String Vari1,ContentValues Vari2)throws SQLException  {	  	  
	// Android's insert returns the new row id, or -1 if the insert fails.
	return mSQLiteDatabase.insert(TableName,Vari1,Vari2);
  }  
   
  public int update(String TableName,ContentValues Vari1,String Vari2,String[] Vari3)throws SQLException   {	  
	return mSQLiteDatabase.update(TableName,Vari1,Vari2,Vari3);
  }   

  public Cursor select(String TableName,String[] arraycolum,String Vari1,String[] Vari2,String Vari3,String Vari4,String Vari5)throws SQLException {
	// The string arguments follow the query order: selection, selection arguments, group by,
	// having and order by.
	return mSQLiteDatabase.query(TableName, arraycolum, Vari1, Vari2, Vari3, Vari4, Vari5);
	}
  
  private static class DBOpenHelper extends SQLiteOpenHelper {

    DBOpenHelper(Context context) throws SQLException {
	  super(context, mCurDatabaseName, null, mDatabaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {     
      // For the single table, this builds a statement like "create table if not exists
      // peer_sync_info_table (_id integer primary key autoincrement, device_guid text, ...);".
      for (int i = 0; i < mTables.size(); ++i) {
        String[] columns = mTables.get(i).getColumns();
        String query = new String("create table if not exists "
            + mTables.get(i).getName() + " (");
        for (int j = 0; j < columns.length; ++j) {

          ColumnAttribute cAttr = mTables.get(i)
              .getColumnAttribute(columns[j]);
          query = query + columns[j] + " " + cAttr.getColumnType();
          if (null != cAttr.getKeyAttribute()) {
            query = query + " " + cAttr.getKeyAttribute();
          }
          if (null != cAttr.getEtcAttribute()) {
            query = query + " " + cAttr.getEtcAttribute();
          }

          // After the last column the statement is closed with ");" instead of a comma.
          if (j < columns.length - 1) {
            query = query + ", ";
          } else {
            query = query + ");";
          }
          
        }
        db.execSQL(query);
      }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
        int newVersion) {
      Log.d(mDatabaseName, "Upgrading database from version "
          + oldVersion + " to " + newVersion
          + ", which will upgrade all old data");

      // Existing rows get '100' as their sync_dbversion. Databases already at version 5 are left
      // unchanged.
      if ( oldVersion < 5) {
        String query = new String("ALTER TABLE " + TABLE_PEER_SYNC_INFO + 
        							" ADD COLUMN " + FIELD_SYNC_DBVERSION +
        							" TEXT DEFAULT '100'");
        
        Log.d(mDatabaseName, query);
        // The version is set inside the same transaction as the column change.
        db.beginTransaction();  
        db.execSQL(query);
        db.setVersion(newVersion);
        db.setTransactionSuccessful();
        db.endTransaction();  
    }
}
  }

  /**
   * Maps each column name to its attribute, and supplies the pieces onCreate needs to build the
   * DDL.
   */
  private abstract class Table {
    private String m_Name;
    private Hashtable<String, ColumnAttribute> m_Column;

    public Table(String _name) {
      this.m_Name = _name;
      this.m_Column = new Hashtable<String, ColumnAttribute>();
    }

    public String getName() {
      return this.m_Name;
    }

    public ColumnAttribute setColumnAttribute(String _column,
        ColumnAttribute _columnAttr) {
      // Setting the same column again replaces the earlier attribute and returns it.
      return this.m_Column.put(_column, _columnAttr);
    }

    public String[] getColumns() {
      // Columns come back in Hashtable enumeration order, which need not match the order in which
      // they were set.
      Enumeration<String> e = this.m_Column.keys();

      String[] _columns = new String[this.m_Column.size()];
      int i = 0;
      while (e.hasMoreElements()) {
        _columns[i++] = e.nextElement();
      }
      return _columns;
    }

    public ColumnAttribute getColumnAttribute(String _column) {
      return this.m_Column.get(_column);
    }
  }

  /**
   * A null key attribute or extra attribute is left out of the generated column definition.
   */
  private class ColumnAttribute {
    private String m_ColumnType;
    private String m_KeyAttribute;
    private String m_EtcAttribute;

    ColumnAttribute(String _ColumnType, String _KeyAttribute, String _EtcAttribute) {
      this.m_ColumnType = _ColumnType;
      this.m_KeyAttribute = _KeyAttribute;
      this.m_EtcAttribute = _EtcAttribute;
    }

    public String getColumnType() {
      return m_ColumnType;
    }

    public String getKeyAttribute() {
      return m_KeyAttribute;
    }

    public String getEtcAttribute() {
      return m_EtcAttribute;
    }
  }
}
