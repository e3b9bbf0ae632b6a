/*
 * Deletes rows that share a GUIDKey value from a fixed list of tables, keeping one row per key.
 * The work runs on a background thread while a modal progress dialog is shown. The constructor
 * opens the DBAdapter. duplicatedRemove starts the worker, which schedules the first Handler poll,
 * asks the UI thread to show the dialog, then passes over the tables in order and calls stop. The
 * m_threadRun flag is shared by the worker, the Handler and stop: clearing it ends the scan loops
 * and lets the Handler dismiss the dialog. The context must be an Activity, since the dialog is
 * shown through runOnUiThread.
 */
package com.weltelor.fpactivity.manager.db;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.weltelor.fpactivity.R;

public class  DBDuplicatedRemover
{
	private ProgressDialog		m_ProgressDialog;
	private Context				m_Context;
	private DBAdapter		m_DBAdapter;
	
	
	static final String			TAG = "DBDuplicatedRemover";
	
	public DBDuplicatedRemover(Context context) {
		m_Context = context;
		openDB();
	}
	
	@Override
	protected void finalize() throws Throwable
	 {
		stop();
		
		if( m_DBAdapter != null )
			m_DBAdapter.close();
	 }
	
	private boolean openDB() {
		if( m_Context == null ) return false;
		
		m_DBAdapter = new DBAdapter( m_Context );
		// The adapter kept is the one open() returns, so a null result leaves isOpen false and
		// every table pass returns at once.
		m_DBAdapter = m_DBAdapter.open();
		return ( m_DBAdapter != null );
	}
	
	public boolean isOpen() {
		return ( m_DBAdapter != null );
	}
	
	public void stop() {
		// Clearing the flag makes both scan loops exit at their next condition check and stops the
		// Handler from scheduling itself again.
		m_threadRun=false;
		if( m_ProgressDialog != null && m_ProgressDialog.isShowing() )
		{
			m_ProgressDialog.dismiss();
		}
	}
	
	private void waitingMsg() {
		((Activity) m_Context).runOnUiThread(new Runnable() {
			public void run() {
				m_ProgressDialog = ProgressDialog.show(
						m_Context, "", 
						m_Context.getResources().getString(R.string.Pleasewait), 
						true);
			}
		});
	}
	
	/**
	 * Set only by duplicatedRemove and cleared only by stop, so a second call while a pass is
	 * running is ignored.
	 */
	boolean m_threadRun = false;
	public void duplicatedRemove() {
		if( m_threadRun ) return;
		m_threadRun = true;
		new Thread(new Runnable() {
			public void run() {
				// The Handler was created with no Looper argument, so it runs on the thread that
				// constructed this object, which must therefore have a Looper.
				m_handler.sendEmptyMessageDelayed(0, 1000);
				waitingMsg();
				
				DBDuplicatedRemove(FPEventsColumns.TABLE_SCHEDULE);
				DBDuplicatedRemove(FPEventsColumns.TABLE_PRIMARY_TASK);
				DBDuplicatedRemove(FPEventsColumns.TABLE_PLOG_GROUP);
				DBDuplicatedRemove(FPEventsColumns.TABLE_PLOG);
				DBDuplicatedRemove(FPEventsColumns.TABLE_MASK);
				DBDuplicatedRemove(FPEventsColumns.TABLE_PLOG_FILE);
				DBDuplicatedRemove(FPEventsColumns.TABLE_MAIN_TASK);
				DBDuplicatedRemove(FPEventsColumns.TABLE_MISSION);
				DBDuplicatedRemove(FPEventsColumns.TABLE_GOAL);
				DBDuplicatedRemove(FPEventsColumns.TABLE_GOAL_MIDDLE_STEP);
				DBDuplicatedRemove(FPEventsColumns.TABLE_WEEKLY_COMPASS);
				DBDuplicatedRemove(FPEventsColumns.TABLE_WC_LINK);
				DBDuplicatedRemove(FPEventsColumns.TABLE_WC_ROLE);
				DBDuplicatedRemove(FPEventsColumns.TABLE_WC_GOAL);
				DBDuplicatedRemove(FPEventsColumns.TABLE_ADDRESSGROUP);
				DBDuplicatedRemove(FPEventsColumns.TABLE_ADDRESSBOOK);
				stop();
			}
		}).start();
	}
	
	// Keeps the first row of every GUIDKey that occurs more than once and deletes the others
	private void DBDuplicatedRemove(String tableName ) {
		if( isOpen() == false ) return;
		
		Log.i(TAG, String.format("start table [%s]", tableName ));
		
		String			where = null;
		String[]		args = null;
		String[] columns = new String[] {FPEventsColumns.COLUMN_GUID_KEY};
		String			group = FPEventsColumns.COLUMN_GUID_KEY;
		// With the GROUP BY this yields one row per repeated key: rows with keys A, A, A, B give a
		// single row A. The column name is written out literally here, so renaming GUIDKey needs a
		// change in this string too.
		String			having = "count(GUIDKey)>1";	
		
		Cursor cursor = 
			m_DBAdapter.select(tableName, columns, where, args, group, having, null);
		if( cursor == null ) return;
		if( cursor.getCount() > 0 ) {
			boolean bRet;
			int del_count;
			columns = new String[] {FPEventsColumns.COLUMN_ID};
			bRet = cursor.moveToFirst();
			if( bRet == false ) return;
			
			do {
				where = String.format("%s='%s'", FPEventsColumns.COLUMN_GUID_KEY, cursor.getString(cursor.getColumnIndex(FPEventsColumns.COLUMN_GUID_KEY)));
				Cursor cursor2 = m_DBAdapter.select(tableName, columns, where, args, null, null, null);
				bRet = cursor2.moveToFirst();
				
				if( bRet ) {
					// moveToFirst has already passed the first id, which is kept. For key A with
					// ids 4, 9 and 12, the loop deletes 9 and 12. The loop stops early when a
					// delete does not report exactly one row.
					del_count = 1;
					while(cursor2.moveToNext() && m_threadRun && del_count == 1 ) {
						Log.i(TAG, String.format("[%s] cursor2.moveToNext", tableName ));
						where = String.format("%s=%d", FPEventsColumns.COLUMN_ID, cursor2.getInt(cursor.getColumnIndex(FPEventsColumns.COLUMN_GUID_KEY)));
						del_count = m_DBAdapter.delete(tableName, where, args);
					}
				}
				cursor2.close();
				Log.i(TAG, String.format("[%s] cursor.moveToNext", tableName ));
			} while( cursor.moveToNext() && m_threadRun );
		}
		cursor.close();
		
		Log.i(TAG, String.format("end table [%s]", tableName ));
	}
	
	// Polls every second while the worker runs and closes the dialog once it has finished
	private Handler m_handler = new Handler() {
		public void handleMessage(Message msg) { 
			if( m_threadRun )
				m_handler.sendEmptyMessageDelayed(0, 1000);
			else
				stop();
		} 
	};
}
