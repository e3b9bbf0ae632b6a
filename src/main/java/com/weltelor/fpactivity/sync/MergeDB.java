/*
 * Merges a downloaded copy of the planner database, opened as fp_pc_down.db, into the device's
 * local database one table at a time. Merge opens both databases, sums the downloaded row counts
 * for progress, then calls MergeTable for each table in a fixed order and closes both adapters.
 * MergeTable walks every downloaded row and builds its values in the shared contentValues_Create.
 * It then inserts the row, overwrites the local row with the same GUIDKey when the downloaded
 * ModifyTime is newer, or leaves the local row alone. The adapters, cursors and progress counters
 * are fields, so StopMerge can close whatever is open.
 */
package com.weltelor.fpactivity.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.util.CommonUtil;

/**
*
*MergeDB sync_mergeDB class of the synchronization receiver
*/
class MergeDB {
	
	
	/**
	 * Positions within each column array passed to MergeTable; every array built in Merge starts
	 * with GUIDKey and has ModifyTime at index 2.
	 */
	private static final int COLUMN_GUID_KEY = 0;
	private static final int COLUMN_MODIFY_TIME = 2;
    private static final int COLUMN_CONTENT = 3;
	private SyncManager_Receiver m_parent;
	private String TAG = "SyncManager_MergeDB";
	private Context m_context;
	private DBAdapter m_DBAdapter = null;
	private DBAdapter m_DBAdapter_down = null;
	private String m_SyncTime  = null;
	/**
	 * m_saveCount counts downloaded rows visited across all tables, and m_saveTotalCount is their
	 * expected total; both go to m_parent.Progress.
	 */
	private int m_saveCount , m_saveTotalCount;	    
	Cursor m_Cursor = null;
	Cursor m_Cursor_down = null;
	/**
	 * Shared by every MergeTable call: contentValues_Create is created once in Merge and cleared
	 * per row, while existdata and the two modify times are reset per row before the local scan.
	 */
	ContentValues contentValues_Create;
	long local_modifyTime = 0,down_modifyTime=0;
	boolean existdata = false;
	
	/**
	 * @param context is The application context
	 * @param parent is SyncManager_receiver objcet
	 */
	MergeDB(Context context, SyncManager_Receiver parent) {
		m_parent = parent;
		m_context = context;
	}
	
	/**
	 * Each table sync (receipt) merges the internal server data.
	 * 
	 * @param TableName is Table name
	 * @param ColumnArray is Table column
	 * @return int Update the record number after processing
	 */
	private int MergeTable(String TableName, String[] ColumnArray) {
		
		int db_count = 0;
		int UpdateCount = 0;
		String MSG;

		MSG = "MergeTable TableName : " + TableName;
		Log.i(TAG, CommonUtil.BuildLogMsg(MSG));
		
		// The local cursor reads all columns and the downloaded one only ColumnArray, so each name
		// in ColumnArray must exist in both databases.
		int tableIdx = DBAdapter.getTableIdx(TableName);
		m_Cursor = m_DBAdapter.selectAll(TableName, null, null, null, null, null);
		m_Cursor_down = m_DBAdapter_down.select(TableName, ColumnArray, null, null, null, null, null);

		// A null downloaded cursor counts as nothing merged for this table.
		if (m_Cursor_down == null) {
			return 0;
		}
		
		db_count = m_Cursor_down.getCount();
		Log.i(TAG, CommonUtil.BuildLogMsg(MSG + ", down_cnt : " + db_count));

		int idx=0;
		String guid = null;
		// With no first row the count is forced to 0, so the loop never reads from an unpositioned
		// cursor.
		if (m_Cursor_down.moveToFirst() != true) {
			db_count = 0;
		}

		for (int i = 0; i < db_count; i++) {
			
			// Progress advances once per downloaded row, whether or not the row ends up written.
			m_saveCount += 1;
			m_parent.Progress(1, m_saveCount, m_saveTotalCount);
			Log.i(TAG, CommonUtil.BuildLogMsg(MSG + ", " +i+" / " + db_count));
			
			idx = m_Cursor_down.getColumnIndex(ColumnArray[0]); 
			guid = m_Cursor_down.getString(idx);

			int local_cnt = 0;
			// Without a local cursor the downloaded row is only counted for progress and never
			// written.
			if(m_Cursor != null) {
				local_cnt = m_Cursor.getCount();

				// Cleared per row so values from the previous row, such as the extra RepeatTime
				// put below, are not carried into this insert or update.
				contentValues_Create.clear();

				// Repeat values are shifted when copied from the downloaded data
				if (TableName == "Schedule" || TableName == "PrimaryTask") {
					for (int k = 0; k < ColumnArray.length; k++) {
						if (ColumnArray[k] == "Repeat" || ColumnArray[k] == "Repeat") {
							int temp = m_Cursor_down.getInt(m_Cursor_down.getColumnIndex(ColumnArray[k]));
							// Repeat 0 and 1 are kept, 2 becomes 1 with RepeatTime set to 1, and
							// any other value drops by one, e.g. 3 becomes 2. RepeatTime comes
							// before Repeat in both the Schedule and PrimaryTask arrays, so this 1
							// overwrites the RepeatTime copied earlier.
							if(temp == 0 || temp == 1) {
								contentValues_Create.put(ColumnArray[k], temp);
							}	
							else if (temp == 2) {	
								contentValues_Create.put(ColumnArray[k], temp - 1);
								contentValues_Create.put("RepeatTime", 1);
							}
							else {
								contentValues_Create.put(ColumnArray[k], temp - 1);
							}	
						} else if (DBAdapter.getTableColumnType(tableIdx, ColumnArray[k]) == "integer") {
							contentValues_Create.put(
									ColumnArray[k],
									m_Cursor_down.getLong(m_Cursor_down
											.getColumnIndex(ColumnArray[k])));
						} else if (DBAdapter.getTableColumnType(tableIdx, ColumnArray[k]) == "blob") {
							contentValues_Create.put(
									ColumnArray[k],
									m_Cursor_down.getBlob(m_Cursor_down
											.getColumnIndex(ColumnArray[k])));
						} else {
							contentValues_Create
									.put(ColumnArray[k],
											m_Cursor_down.getString(m_Cursor_down
													.getColumnIndex(ColumnArray[k])));
						}
					}// for
				} else { // Other tables
					for (int k = 0; k < ColumnArray.length; k++) {
						if (DBAdapter.getTableColumnType(tableIdx, ColumnArray[k]) == "integer") {
							contentValues_Create.put(
									ColumnArray[k],
									m_Cursor_down.getLong(m_Cursor_down
											.getColumnIndex(ColumnArray[k])));
						} else {
							contentValues_Create
									.put(ColumnArray[k],
											m_Cursor_down.getString(m_Cursor_down
													.getColumnIndex(ColumnArray[k])));
						}
					}
				}// endif

				// Start verifying that a record exists that matches your GUID.
				if (local_cnt == 0) {
					// An empty local table means every downloaded row is new and is inserted
					// without a search.
					Log.i(TAG, "db save (local_cnt == 0)");
					m_DBAdapter.insert_temp(TableName, null, contentValues_Create);
					UpdateCount += 1;
				} else {
					// Reset per downloaded row so a match found for the previous row does not
					// carry over.
					existdata = false;
					local_modifyTime =  down_modifyTime = 0;
					String local_GroupGUID = null,down_GroupGUID = null;

					String db_guid = null;
					// The local cursor is rewound and scanned linearly for each downloaded row, so
					// the work grows with local rows times downloaded rows.
					if (m_Cursor.moveToFirst() == true) {
						for (int k = 0; k < local_cnt; k++) {
							db_guid = m_Cursor.getString(m_Cursor.getColumnIndex(ColumnArray[COLUMN_GUID_KEY]));

							// A GUIDKey match ends the scan and records both ModifyTime values for
							// the decision after the loop.
							if (db_guid != null && db_guid.equals(guid)) {
								existdata = true;
								Log.i(TAG, "existdata = true ");
								local_modifyTime = m_Cursor.getLong(m_Cursor.getColumnIndex(ColumnArray[COLUMN_MODIFY_TIME]));	
								down_modifyTime = m_Cursor_down.getLong(m_Cursor_down.getColumnIndex(ColumnArray[COLUMN_MODIFY_TIME]));
								break;
							} 
							else {	
								
								// For PlogGroup, a local row with a different GUID still counts as
								// existing when its ColumnArray[3] value matches the downloaded
								// row. If the downloaded row is newer, the local group's Plog rows
								// and its PlogGroup row are moved to the downloaded GUID.
								// Otherwise the downloaded GUID's Plog rows are moved to the local
								// one.
								if((TableName == "PlogGroup")){
							
									down_GroupGUID = m_Cursor_down.getString(m_Cursor_down.getColumnIndex(ColumnArray[3]));
									local_GroupGUID = m_Cursor.getString(m_Cursor.getColumnIndex(ColumnArray[3])); 
									// db_guid differs from guid at this point, so this pairs two
									// separately created groups that share the same Content value.
									if(local_GroupGUID != null && local_GroupGUID.equals(down_GroupGUID)&& !db_guid.equals(guid)){
										
										existdata = true;
										local_modifyTime = m_Cursor.getLong(m_Cursor.getColumnIndex(ColumnArray[COLUMN_MODIFY_TIME]));	
										down_modifyTime = m_Cursor_down.getLong(m_Cursor_down.getColumnIndex(ColumnArray[COLUMN_MODIFY_TIME]));
										
										// When the downloaded group is newer, the local group
										// takes over the downloaded GUIDKey. The update after the
										// scan, keyed on that GUIDKey, then overwrites it with the
										// downloaded values; e.g. a local ModifyTime of 100
										// against a downloaded 200 takes this path.
										if(local_modifyTime < down_modifyTime){
											ContentValues cv1 = new ContentValues();	
											cv1.put("GroupGUID", guid);//down
											m_DBAdapter.update("Plog", cv1, "GroupGUID=?", new String[] { db_guid });
									
											cv1.clear();
											cv1.put("GUIDKey", guid);
											cv1.put("ModifyTime", down_modifyTime);							
											m_DBAdapter.update("PlogGroup", cv1, "GUIDKey=?", new String[] { db_guid });
											
										}
										else{
											// Here the local group keeps its GUIDKey, and no row
											// update follows because the local ModifyTime is not
											// older; the downloaded group row is not inserted.
											ContentValues cv1 = new ContentValues();	
											cv1.put("GroupGUID", db_guid);//local
											m_DBAdapter.update("Plog", cv1, "GroupGUID=?", new String[] { guid });
										}
										break;
									}
								}
								// Stays on the last row instead of stepping past it; the loop
								// count, not the cursor position, ends the scan.
								if(m_Cursor.isLast() != true){
									m_Cursor.moveToNext();
								}	
							}
						}
				
						// No GUIDKey match, and for PlogGroup no Content match either, means the
						// downloaded row is inserted.
						if (existdata == false) {
							Log.i(TAG, "db save (existdata == false)");
						
							m_DBAdapter.insert_temp(TableName, null, contentValues_Create);
							UpdateCount += 1;
						} else {
							
							// Only a strictly newer downloaded ModifyTime replaces the local row;
							// an equal or older time keeps the local data and is not counted in
							// UpdateCount.
							if (local_modifyTime < down_modifyTime) {
								Log.i(TAG, "db update (local_modifyTime < down_modifyTime)");
								String strTemp = ColumnArray[0] + "=?";
								
								m_DBAdapter.update(TableName, contentValues_Create, strTemp, new String[] { guid });
								UpdateCount += 1;
							}
						}	
					}
				}
			}

			// Same guard as the local scan: the row count drives the loop, so the cursor is simply
			// left on the last row.
			if(m_Cursor_down.isLast() != true) {
				m_Cursor_down.moveToNext();
			}
		}
		
		// Both cursors are closed per table; m_Cursor is reassigned on the next MergeTable call.
		if (m_Cursor != null) {
			m_Cursor.close();
		}
		m_Cursor_down.close();
		
		// The sum of inserts and updates for this table; Merge does not use it.
		return UpdateCount;
	}
	
	/**
	 * Propagates group deletion to Plog: each Plog row whose GroupGUID names a PlogGroup row with
	 * IsDelete=1 is itself set to IsDelete=1. When a sync time is set, only groups whose
	 * ModifyTime is after m_SyncTime are taken.
	 */
	private void updatePlog_By_DeletedGroup(){	
		String whereClause = null;
		String[] whereArgs = null;
		ContentValues contentValues_updatePlog = new ContentValues();

		if (m_SyncTime == null) {
			whereClause = "IsDelete" + "=" + "1";
		} else {
			whereClause = "ModifyTime" + " > ?" + " and "	+ "IsDelete" + "=" + "1";
			whereArgs = new String[] { m_SyncTime };
		}
		Log.i(TAG, "## updatePlog_By_DeletedGroup Whereclause:" + whereClause);

		Cursor deletedGroup_Cursor = m_DBAdapter.select("PlogGroup",
				new String[] { "GUIDKey" }, whereClause, whereArgs, null, null, null);

		if (deletedGroup_Cursor != null) {
			int deletedGroup_count = deletedGroup_Cursor.getCount();
			Log.i(TAG, "## updatePlog_By_DeletedGroup deleted_group_cnt:" + deletedGroup_count);
			if (deletedGroup_Cursor.moveToFirst() == true) {
				for (int k = 0; k < deletedGroup_count; k++) {
					String guidSring = deletedGroup_Cursor.getString(deletedGroup_Cursor.getColumnIndex("GUIDKey"));
					Log.i(TAG, "## updatePlog_By_DeletedGroup Whereclause:" + whereClause);

					// The same ContentValues is reused for every deleted group, holding only
					// IsDelete=1.
					contentValues_updatePlog.clear();
					contentValues_updatePlog.put("IsDelete", 1);//del
					m_DBAdapter.update("Plog", contentValues_updatePlog, "GroupGUID=?", new String[] { guidSring });
					if (deletedGroup_Cursor.isLast() != true) {
						deletedGroup_Cursor.moveToNext();
					}
				}
			}
			deletedGroup_Cursor.close();
		}
	}
	/**
	 * Cancel Merge Sync
	 * 
	 */
	public void StopMerge() {
		Log.i(TAG+(new Throwable()).getStackTrace()[0].getLineNumber() + "(StopMerge)", "SJI: StopMerge:");
		// Closes both adapters and any open cursors and nulls each field, so a repeated call finds
		// nothing left to close.
		if (m_DBAdapter != null) {
			m_DBAdapter.close();
			m_DBAdapter = null;
		}
		if (m_DBAdapter_down != null) {
			m_DBAdapter_down.close();
			m_DBAdapter_down = null;
		}
		if (m_Cursor != null) {
			m_Cursor.close();
			m_Cursor = null;
		}
		if (m_Cursor_down != null) {
			m_Cursor_down.close();
			m_Cursor_down = null;
		}
	}

	/**
	 * Merge Sync Start 
	 * 
	 * @param m_SyncTime is Sync date 
	 * @param VersionValue is Current sync version
	 * @return boolean always true
	 */
	public boolean Merge(String m_SyncTime , short VersionValue) {

		// Each array lists the columns copied for one table. Index 0 must be GUIDKey and index 2
		// ModifyTime, and in the PlogGroup array index 3 is the Content used for group matching.
		String[] PlogColumnArray = new String[] { "GUIDKey", "CreateTime","ModifyTime", "Content", "GroupGUID","Location", "Latitude", "Longitude","IsDelete" };
		String[] PlogGroupColumnArray = new String[] { "GUIDKey","CreateTime", "ModifyTime", "Content","IsDelete" };
		String[] MainTaskColumnArray = new String[] { "GUIDKey", "CreateTime","ModifyTime", "Content","IsDelete" };
		String[] PrimaryTaskColumnArray = new String[] { "GUIDKey","CreateTime", "ModifyTime", "Content","Status", "Priority", "TaskDate","DelayTime", "IsDelayed","RepeatTime", "IsSetRepeatEndTime", "RepeatStartDate", "RepeatEndDate", "Repeat", "RepeatWeekOrder", "RepeatDayOfWeek","IsDelete" };
		String[] ScheduleColumnArray = new String[] { "GUIDKey","CreateTime", "ModifyTime", "Content","IsAllDay", "StartTime", "EndTime","RepeatTime", "IsSetRepeatEndTime", "RepeatStartDate", "RepeatEndDate", "Repeat", "RepeatWeekOrder", "RepeatDayOfWeek","Alarm", "CalendarType","Category", "NextAlarmTime","IsDelete" };
		String[] PenPlusColumnArray = new String[] { "GUIDKey","CreateTime", "ModifyTime", "Content","TaskDate", "ImagePath", "BgType","IsDelete" };
		String[] MaskColumnArray = new String[] { "GUIDKey", "DataType","ModifyTime", "ChildFK", "RepeatFK", "StartDay","EndDay", "IsDelete" };
		String[] MissionColumnArray = new String[] { "GUIDKey", "CreateTime","ModifyTime", "Content", "IsDelete" };
		
		String[] GoalColumnArray = new String[] { "GUIDKey", "CreateTime","ModifyTime", "Content", "Mission", "IsDelete" };
		String[] GoalMiddleStepColumnArray = new String[] { "GUIDKey","CreateTime", "ModifyTime", "Content", "GoalGUIDKey","LimitDateStep", "IsDelete" };
		String[] WeeklyCompassColumnArray = new String[] { "GUIDKey", "CreateTime","ModifyTime", "Physically", "Social","Mental", "Spiritual", "StartDate", "EndDate","IsDelete" };
		String[] WCLinkColumnArray = new String[] { "GUIDKey","CreateTime", "ModifyTime", "CompassGUIDKey","RoleGUIDKey", "RoleOrder", "IsDelete" };
		String[] WCRoleColumnArray = new String[] { "GUIDKey","CreateTime", "ModifyTime", "Content","IsDelete" };
		String[] WCGoalColumnArray = new String[] { "GUIDKey","CreateTime", "ModifyTime", "LinkGUIDKey","Content", "IsDelete" };	
		
		String[] AddressGroupColumnArray = new String[] { "GUIDKey","CreateTime", "ModifyTime", "Content","IsDelete" };
		String[] AddressBookColumnArray = new String[] { "GUIDKey", "CreateTime","ModifyTime", "Name", "NickName", "GroupGUID","Company", "Department", "Position",
														 "Email", "HomePostalCode","HomeAddress", "CompanyPostalCode","CompanyAddress",
			                                             "Solar", "BirthYear", "BirthMonth","BirthDay","Homepage", "Memo",  
			                                             "MobilePhone", "CompanyPhone", "HomePhone","Fax", "IsDelete" };
	
		
		Log.i(TAG, "Merge START");
		// The parameter shadows the field of the same name, so this assignment is what
		// updatePlog_By_DeletedGroup later reads.
		this.m_SyncTime = m_SyncTime;
		contentValues_Create = new ContentValues();

		// Open up the file
		m_DBAdapter = new DBAdapter(m_context);
		m_DBAdapter.open();

		m_DBAdapter.diskSynchronousOff();
    	
		// The downloaded database is opened by file name, while the local adapter uses DBAdapter's
		// default database.
		m_DBAdapter_down = new DBAdapter(m_context, "fp_pc_down.db");
		m_DBAdapter_down.open();
		
		m_DBAdapter_down.diskSynchronousOff();		
		
		// The progress total sums the downloaded rows of all sixteen tables, including the eight
		// merged only when VersionValue exceeds 100, so for lower versions m_saveCount can end
		// below this total.
		m_saveTotalCount = 0;
		m_saveTotalCount += m_DBAdapter_down.Count("Plog", "");
		m_saveTotalCount += m_DBAdapter_down.Count("PlogGroup", "");
		m_saveTotalCount += m_DBAdapter_down.Count("MainTask", "");
		m_saveTotalCount += m_DBAdapter_down.Count("Schedule", "");
		m_saveTotalCount += m_DBAdapter_down.Count("PenPlus", "");
		m_saveTotalCount += m_DBAdapter_down.Count("PrimaryTask", "");	
		m_saveTotalCount += m_DBAdapter_down.Count("Mask", "");
		m_saveTotalCount += m_DBAdapter_down.Count("Mission", "");			
		m_saveTotalCount += m_DBAdapter_down.Count("Goal", "");
		m_saveTotalCount += m_DBAdapter_down.Count("GoalMiddleStep", "");
		m_saveTotalCount += m_DBAdapter_down.Count("WeeklyCompass", "");
		m_saveTotalCount += m_DBAdapter_down.Count("WCLink", "");
		m_saveTotalCount += m_DBAdapter_down.Count("WCRole", "");
		m_saveTotalCount += m_DBAdapter_down.Count("WCGoal", "");
		m_saveTotalCount += m_DBAdapter_down.Count("AddressGroup", "");
		m_saveTotalCount += m_DBAdapter_down.Count("AddressBook", "");
		m_saveCount = 0;
		String MSG ;
		MSG = "전체 데이터 : " + m_saveTotalCount;
		Log.i(TAG, CommonUtil.BuildLogMsg(MSG));

		// Reports zero progress before the first table is merged.
		m_parent.Progress(1, m_saveCount, m_saveTotalCount);	

		// Plog update
		MergeTable("Plog", PlogColumnArray);
		// PlogGroup is merged after Plog, so its GUID reassignment also moves the Plog rows just
		// merged, and deleted-group propagation runs only after both tables are in place.
		MergeTable("PlogGroup", PlogGroupColumnArray);
		updatePlog_By_DeletedGroup();

		MergeTable("MainTask", MainTaskColumnArray);
		MergeTable("PrimaryTask", PrimaryTaskColumnArray);
		MergeTable("Schedule", ScheduleColumnArray);
		MergeTable("PenPlus", PenPlusColumnArray);
		MergeTable("Mask", MaskColumnArray);
		MergeTable("Mission", MissionColumnArray);

		// The tables from Goal onward are merged only when VersionValue is above 100.
		if (VersionValue > 100) {
			MergeTable("Goal", GoalColumnArray);
			MergeTable("GoalMiddleStep", GoalMiddleStepColumnArray);
			MergeTable("WeeklyCompass", WeeklyCompassColumnArray);
			MergeTable("WCLink", WCLinkColumnArray);
			MergeTable("WCRole", WCRoleColumnArray);
			MergeTable("WCGoal", WCGoalColumnArray);
			MergeTable("AddressGroup", AddressGroupColumnArray);
			MergeTable("AddressBook", AddressBookColumnArray);
		}

		// Both adapters are closed here, and the method returns true however many rows were
		// written.
		m_DBAdapter.close();
		m_DBAdapter_down.close();

		return true;
	}
}
