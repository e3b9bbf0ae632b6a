/*
 * Keeps per-peer sync records in a local SQLite database described by a hand-built table model.
 * The constructor builds that model once and shares it through static lists. open() creates the
 * helper and a writable handle, and insert, update and select forward straight to that handle, so
 * open() must run before any of them. The nested helper reads the shared static table list and
 * database name when it builds the CREATE TABLE statement from each column's type, key and extra
 * attribute, and when upgrading an older file it adds the sync_dbversion column.
 */
package com.weltelor.fpactivity21demo.sync;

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

public class DBAdapter_Sync {
	/**
	 * Name and schema version handed to the helper; a file stamped with a lower version makes
	 * SQLiteOpenHelper call onUpgrade.
	 */
	public static String mDatabaseName = "peer_sync_info.db";
	public static int mDatabaseVersion = 5;
	
	/**
	 * Static and set by every constructor, then read by the helper constructor and the log tags,
	 * so the most recently constructed adapter decides which file a later open() uses.
	 */
	public static String mCurDatabaseName;
	
	public static final String TABLE_PEER_SYNC_INFO         = "peer_sync_info_table";              //peer별 sync 상태 정보 table
	
	public static final String FIELD_PRIMARY_KEY            = "_id";
	public static final String FIELD_DEVICE_GUID            = "device_guid";                       //peer의 guid
	public static final String FIELD_SYNC_TIME              = "sync_time";
	public static final String FIELD_SYNC_DBVERSION         = "sync_dbversion";

	private DBOpenHelper mDBOpenHelper;
	/**
	 * Writable handle used by the three data methods; null until open() and again after close().
	 */
	private SQLiteDatabase mSQLiteDatabase;
	
	
	private Context mContext = null;
	
    //Table List
	private TABLE_PEER_SYNC_INFO mTablePeerSyncInfo;
	
    /**
     * Built only on the first construction in a process and then shared by every instance; mTables
     * points at the same list so the static helper can reach it.
     */
    private static ArrayList<Table>	mMainTables;

    private static ArrayList<Table> mTables;
    
	public DBAdapter_Sync (Context pContext) {
		mCurDatabaseName = mDatabaseName;
		
		mContext = pContext;
		
		if(mMainTables == null) {
			mTablePeerSyncInfo               = new TABLE_PEER_SYNC_INFO();
			mMainTables = new ArrayList<Table>();
			mMainTables.add(mTablePeerSyncInfo);			
		}
		
		mTables = null;
		mTables = mMainTables;
	}
	
	/**
	 * Creates the helper and handle only when none exists yet, so the first call returns this and
	 * a second call before close() returns null.
	 */
	public DBAdapter_Sync open() throws SQLException {
		DBAdapter_Sync				lDBAdaptor = null;		
		
		if (mDBOpenHelper == null) {
			lDBAdaptor = this;
			mDBOpenHelper = new DBOpenHelper(mContext);
	  		mSQLiteDatabase = mDBOpenHelper.getWritableDatabase();
	  		
	  		//for db lock check
	  		try {
	  			mSQLiteDatabase = mDBOpenHelper.getWritableDatabase();
	  			while(mSQLiteDatabase.isDbLockedByCurrentThread()){
	  				Log.d(mCurDatabaseName, "db is locked");
	  			}
	  		}catch(SQLException ex) {
	  			Log.d(mCurDatabaseName, "SQLException==="+ex.getMessage());
	  		}
		}
		
		return lDBAdaptor;
	}
	
	/**
	 * Closing the helper closes the database it opened; the handle is then closed as well and both
	 * fields are cleared, so a later open() builds fresh ones.
	 */
	public void close() throws SQLException {		
		if (mDBOpenHelper != null) {
			mDBOpenHelper.close();
			mDBOpenHelper = null;
		}
		
		if (mSQLiteDatabase != null) {
			mSQLiteDatabase.close();
			mSQLiteDatabase = null;
		}
	}
	

	
	/**
	 * Thin wrappers over SQLiteDatabase: insert returns the new row id or -1, update returns the
	 * number of changed rows, and select returns a Cursor the caller must close. All three need
	 * open() first because the handle is null before it.
	 */
	public long insert(String pTable,String pNullColumnHack, ContentValues pInitialValues) throws SQLException {
		
		return mSQLiteDatabase.insert(pTable,pNullColumnHack, pInitialValues);
	}
	
	public int update(String pTable,ContentValues pInitialValues, String pWhereClause, String[] pWhereArgs) throws SQLException {
		
		return mSQLiteDatabase.update(pTable,pInitialValues, pWhereClause, pWhereArgs);
	}
	
	public Cursor select(String pTable,String[] pSelect, String pWhere, String[] pWhereArray, 
				String pGroupBy, String pHaving,String pOrderBy) throws SQLException {		
		return mSQLiteDatabase.query(pTable,pSelect, pWhere, pWhereArray, pGroupBy, pHaving, pOrderBy);
	}

	/**
	 * Static, so it sees only static state: the database name, the version and mTables, which a
	 * constructor must have filled before the helper is created.
	 */
	private static class DBOpenHelper extends SQLiteOpenHelper {
		DBOpenHelper (Context pContext) throws SQLException {
			super(pContext, mCurDatabaseName, null, mDatabaseVersion);
		}		
		
		@Override
		public void onCreate(SQLiteDatabase pSQLiteDatabase) {
			// Each column becomes "name type [key] [extra]", so _id turns into "_id integer
			// primary key autoincrement", and the statement ends with ");" after the last column.
			// Column order follows the Hashtable's key enumeration, not the order in which
			// setColumnAttribute was called.
			for(int i=0; i<mTables.size(); i++) {
				String[] lColumn = mTables.get(i).getColumns();
				String strCreateTable = new String("create table if not exists " + mTables.get(i).getName() + " (");
				for (int j=0; j<lColumn.length; j++) {
					ColumnAttribute lColumnAttribute = mTables.get(i).getColumnAttribute(lColumn[j]);
					strCreateTable += lColumn[j] + " " + lColumnAttribute.getColumnType();
					
					if(lColumnAttribute.getKeyAttribute() != null) 
						strCreateTable += " " + lColumnAttribute.getKeyAttribute();
					if(lColumnAttribute.getEtcAttribute() != null) 
						strCreateTable += " " + lColumnAttribute.getEtcAttribute();
					
					if (j < lColumn.length - 1)
						strCreateTable += ", ";
					else
						strCreateTable += ");";
				}
				pSQLiteDatabase.execSQL(strCreateTable);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase pDB, int pOldVersion, int pNewVersion) {
		
			Log.d(mDatabaseName, "Upgrading database from version " + pOldVersion + " to "
                    + pNewVersion + ", which will upgrade all old data");
	        // Files older than version 5 lack sync_dbversion; it is added as TEXT with default
	        // '100', so existing rows then read '100'. A new install goes through onCreate
	        // instead, and that table already has this column.
	        if(pOldVersion < 5)
	        {
		        String strAlterTable = new String("ALTER TABLE " + TABLE_PEER_SYNC_INFO + " ADD COLUMN " + FIELD_SYNC_DBVERSION +" TEXT DEFAULT '100'");
		        Log.d(mDatabaseName, strAlterTable);
				// The alter and the version stamp share one transaction, so both are committed
				// together only after setTransactionSuccessful.
				pDB.beginTransaction();		        
				pDB.execSQL(strAlterTable);
				pDB.setVersion(pNewVersion);
				pDB.setTransactionSuccessful();
		        pDB.endTransaction();	            
	            
				
	        }
	        // 버전이 Changed될경우 onCreate가 자동으로 불리지 않으므로, 그냥 여기서 테이블을 생성 시키거나, ALTER TABLE query를 수행한다.
		}		           
	}

    /**
     * Table name plus a map from column name to attributes; setting the same column twice replaces
     * the earlier attributes and returns them.
     */
    private abstract class Table {
        private String m_Name;
        private Hashtable<String, ColumnAttribute> m_Column;
    	public Table(String pName) {
    		m_Name = pName;
    		m_Column = new Hashtable<String, ColumnAttribute>();
    	}
    	public String getName() {
    		return m_Name;
    	}
    	
    	public ColumnAttribute setColumnAttribute(String key, ColumnAttribute value) {
    		return m_Column.put(key, value);
    	}
    	
    	/**
    	 * Copies the current keys into an array sized to the map, in the map's enumeration order.
    	 */
    	public String[] getColumns() {
    		Enumeration<String> lColumnKeysEnum = m_Column.keys();
    		String[] lColumnKeys = new String[m_Column.size()];
    		
    		int nNum = 0;
    		while( lColumnKeysEnum.hasMoreElements() ) {
    			lColumnKeys[nNum] = lColumnKeysEnum.nextElement();
    			nNum++;
    		}

    		return lColumnKeys;
    	}
    	
    	public ColumnAttribute getColumnAttribute(String key) {
    		ColumnAttribute lColumnAttribute = m_Column.get(key);
    		return lColumnAttribute;
    	}
    }

    /**
     * Type, key and extra text are spliced verbatim into the CREATE statement; a null key or extra
     * attribute is left out.
     */
    private class ColumnAttribute {
    	private String m_ColumnType;
    	private String m_KeyAttribute;
    	private String m_EtcAttribute;
    	ColumnAttribute(String columnType, String keyAttribute, String etcAttribute) {
    		m_ColumnType = columnType;
    		m_KeyAttribute = keyAttribute;
    		m_EtcAttribute = etcAttribute;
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


    /**
     * An inner class, so it needs an enclosing adapter instance, which the constructor supplies.
     * In super(TABLE_PEER_SYNC_INFO) the name resolves to the String constant, giving the table
     * name peer_sync_info_table.
     */
    public final class TABLE_PEER_SYNC_INFO extends Table {
		public TABLE_PEER_SYNC_INFO() {
		super(TABLE_PEER_SYNC_INFO);
		
		//colum type key etc
		setColumnAttribute(FIELD_PRIMARY_KEY,new ColumnAttribute("integer","primary key","autoincrement"));
		setColumnAttribute(FIELD_DEVICE_GUID,new ColumnAttribute("text",null,null));
		setColumnAttribute(FIELD_SYNC_TIME,new ColumnAttribute("text",null,null));		
		setColumnAttribute(FIELD_SYNC_DBVERSION,new ColumnAttribute("text",null,null));
		}			
	}
	
}
