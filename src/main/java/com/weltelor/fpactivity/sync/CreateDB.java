/*
 * Copies rows from the app's main database into a separate upload database, fp_pc_up.db, and
 * returns how many rows were read. Create opens both adapters, then calls CreateTable once per
 * table with a fixed column list. With no last sync time each table is read through selectAll;
 * otherwise only rows whose ModifyTime text is greater than that time are read. CreateTable works
 * through the shared cursor m_Cursor and refills one shared ContentValues object for each row, so
 * Create must set these up before any table is copied. stop_create closes whichever adapters and
 * cursor are still held.
 */
package com.weltelor.fpactivity.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.util.CommonUtil;

class CreateDB {
  /**
   * Set by Create; m_DBAdapter is the source database and m_DBAdapter_up is the upload database
   * that receives the copied rows.
   */
  private Context m_context;	
  private DBAdapter m_DBAdapter = null;
  private DBAdapter m_DBAdapter_up = null;
  
  private final int COLUMN_GUID_KEY = 0;
  /**
   * Index into every column array passed to CreateTable; each array built in Create puts
   * ModifyTime at position 2, and the incremental filter depends on that.
   */
  private final int COLUMN_MODIFY_TIME = 2;   
   
  /**
   * Kept as a field rather than a local so that stop_create can close a cursor that is still open.
   */
  Cursor m_Cursor = null;
  /**
   * Null means a full copy; any other value limits each table to rows modified after it.
   */
  String m_SyncTime = null;
  private String TAG = "SyncManager CreateDB";
  private int plog_createdcnt, 	plog_group_createdcnt, maintask_createdcnt,
  primarytask_createdcnt, 	schedule_createdcnt, penplus_createdcnt, plog_file_createdcnt,
  mission_createdcnt, mask_createdcnt, goal_createdcnt, goalmiddlestep_createdcnt, 
  weeklycompass_createdcnt, wclink_createdcnt, wcrole_createdcnt, wcgoal_createdcnt, 
  address_createdcnt, addressgroup_createdcnt;
  
  /**
   * One object is reused for every row of every table; Create creates it before the first
   * CreateTable call.
   */
  ContentValues contentValues_Create = null;
  

  CreateDB(Context context){		
	m_context = context; 
	
	// Tables that Create skips, such as the eight extra tables when the version is 100 or lower,
	// then add zero to the total.
	plog_createdcnt = plog_group_createdcnt = maintask_createdcnt = 
	primarytask_createdcnt = schedule_createdcnt = penplus_createdcnt = plog_file_createdcnt =
	mission_createdcnt = mask_createdcnt = goal_createdcnt = goalmiddlestep_createdcnt = 
	weeklycompass_createdcnt = wclink_createdcnt = wcrole_createdcnt = wcgoal_createdcnt = 
	address_createdcnt = addressgroup_createdcnt = 0;  
  }
  
  /**
   * Copies the rows of a table (all of them, or only those modified after the last sync time)
   * into the upload database and returns the number of rows read.
   */
  private int CreateTable(String TableName, String[] arraycolum) {
	  
	int count = 0;
	// The table index is used only to look up each column's declared type when choosing a cursor
	// getter.
	int j = DBAdapter.getTableIdx(TableName);
	Log.i(TAG, "CreateTable TableName:"+TableName+" m_SyncTime:"+m_SyncTime);
		
	if(null==m_SyncTime)
	{	
		// The full-copy path asks for all of the table's columns, but only the names in arraycolum
		// are copied into the upload row.
		m_Cursor = m_DBAdapter.selectAll(TableName, null, null, null, null, null);
	}	
	else
	{
		// With m_SyncTime T, the where clause becomes "ModifyTime > 'T'", so rows are compared as
		// text against the last sync time.
		m_Cursor = m_DBAdapter.select(TableName, arraycolum, 
									arraycolum[COLUMN_MODIFY_TIME] + " > '" + m_SyncTime + "'", 
									null, null, null, null);
	}
	
    if(null != m_Cursor)
    {
    	Log.i(TAG, CommonUtil.BuildLogMsg("m_Cursor.getCount() = "+m_Cursor.getCount()));
		// The returned count is the number of rows the cursor holds. It is not checked against the
		// result of insert_temp.
		count = m_Cursor.getCount();

		// The loop runs count times and advances only while the cursor is not on the last row, so
		// every row is visited exactly once.
		if(m_Cursor.moveToFirst()) {	    		    
			for(int i=0; i<count; i++){				
			    // Clearing first keeps values from the previous row out of this insert.
			    contentValues_Create.clear();
	    		// Only these two tables have the Repeat column remapped.
	    		if(TableName == "Schedule" || TableName == "PrimaryTask")
				{	
					for (int k=0; k<arraycolum.length; k++){
												
						if (arraycolum[k] == "Repeat" || arraycolum[k] == "Repeat") {  
							// For example, a stored Repeat of 2 is written as 3, and a Repeat of 0
							// or 1 is copied unchanged.
							int Repeat_value = m_Cursor.getInt(m_Cursor.getColumnIndex(arraycolum[k]));
							// Repeat values other than 0 and 1 are stored incremented by one
							if (Repeat_value != 0 && Repeat_value != 1)
								contentValues_Create.put(arraycolum[k], (int)(Repeat_value+1));
							else
								contentValues_Create.put(arraycolum[k], (int)Repeat_value);
						}
						else {
								// In this branch, columns that are not integer are read as
								// strings; only the other branch reads blob columns.
								if (DBAdapter.getTableColumnType(j, arraycolum[k]) == "integer") {								
								contentValues_Create.put(arraycolum[k], m_Cursor.getLong(m_Cursor.getColumnIndex(arraycolum[k])));
							}
							else 
								contentValues_Create.put(arraycolum[k], m_Cursor.getString(m_Cursor.getColumnIndex(arraycolum[k])));
						}					    
					}	
				}
				else {
					for (int k=0; k<arraycolum.length; k++){		
						// The declared column type picks getLong, getBlob or getString, so each
						// value keeps its storage class in the upload row.
						if (DBAdapter.getTableColumnType(j, arraycolum[k]) == "integer") {							
							contentValues_Create.put(arraycolum[k], m_Cursor.getLong(m_Cursor.getColumnIndex(arraycolum[k])));
						}
						else if(DBAdapter.getTableColumnType(j, arraycolum[k]) == "blob")
							contentValues_Create.put(arraycolum[k], m_Cursor.getBlob(m_Cursor.getColumnIndex(arraycolum[k])));
						else 
							contentValues_Create.put(arraycolum[k], m_Cursor.getString(m_Cursor.getColumnIndex(arraycolum[k])));
					}	
				}
				
				// The row goes into the same-named table of the upload database.
				m_DBAdapter_up.insert_temp(TableName, null, contentValues_Create);
	    		
	    		if(!m_Cursor.isLast())
	    			m_Cursor.moveToNext();
			}
		}
		// The cursor is closed after each table; the next CreateTable call puts a new cursor in
		// the field.
		m_Cursor.close();		
	}
	return count;	  
  }
  
  /**
   * Closes the main adapter, the upload adapter and the cursor, whichever are still held. Each
   * field is set to null, so a repeated call skips what it has already released.
   */
  public void stop_create() {
	  Log.i(TAG+new Throwable().getStackTrace()[0].getLineNumber()+"(stop_create)", "SJI: stop_create:");
	  
	  if(null != m_DBAdapter ) {
		  m_DBAdapter.close();	
		  m_DBAdapter = null;
		}
		
		if(null != m_DBAdapter_up ) {
			m_DBAdapter_up.close();	
		  	m_DBAdapter_up = null;
		}
		
		if(null != m_Cursor ) {
			m_Cursor.close();	
		  	m_Cursor = null;
		}
  }
  
  /**
   * Copies each table and returns the sum of rows read. A null lastSyncTime copies everything. A
   * current_version above 100 adds eight more tables.
   */
  public int Create(String lastSyncTime, short current_version) {
	  
	  // This must be created before CreateTable runs, because every table copy clears and reuses
	  // it.
	  contentValues_Create = new ContentValues();
	  int createdcnt = 0;
	  
	  m_SyncTime = lastSyncTime;
	  m_DBAdapter = new DBAdapter(m_context); 
	  m_DBAdapter.open();	
	  
	  // The second adapter is opened on the upload file, which is the target of every insert_temp.
	  m_DBAdapter_up = new DBAdapter(m_context, "fp_pc_up.db");
	  m_DBAdapter_up.open();	
	  m_DBAdapter_up.diskSynchronousOff();
	  
	  plog_createdcnt = CreateTable("Plog", 
			  						new String[]{"GUIDKey",
													"CreateTime",
													"ModifyTime",
													"Content",
													"GroupGUID",
													"Location",
													"Latitude",
													"Longitude",
													"IsDelete"
												  });
	  plog_group_createdcnt = CreateTable("PlogGroup", 
			  							new String[]{"GUIDKey",
															"CreateTime",
															"ModifyTime",
															"Content",
															"IsDelete"
														 });
	  maintask_createdcnt = CreateTable("MainTask", 
			   							new String[]{"GUIDKey",
														 "CreateTime",
														 "ModifyTime",
														 "Content",
														 "IsDelete"
														}); 
	  primarytask_createdcnt = CreateTable("PrimaryTask", 
																new String[]{"GUIDKey",
																				 "CreateTime",
																				 "ModifyTime",
																				 "Content",
																				 "Status",
																				 "Priority",
																				 "TaskDate",
																				 "DelayTime",
																				 "IsDelayed",
																				 "RepeatTime",
																				 "IsSetRepeatEndTime",
																				 "RepeatStartDate",
																				 "RepeatEndDate",
																				 "Repeat",
																				 "RepeatWeekOrder",
																				 "RepeatDayOfWeek",
																				 "IsDelete"
																				}); 
	  schedule_createdcnt = CreateTable("Schedule", 
 											 new String[]{"GUIDKey",
																"CreateTime",
																"ModifyTime",
																"Content",
																"IsAllDay",
																"StartTime",
																"EndTime",
																"RepeatTime",
																"IsSetRepeatEndTime",
																"RepeatStartDate",
																"RepeatEndDate",
																"Repeat",
																"RepeatWeekOrder",
																"RepeatDayOfWeek",
																"Alarm",
																"CalendarType",
																"Category",
																"NextAlarmTime",
																"IsDelete"
				 											});
	  penplus_createdcnt = CreateTable("PenPlus", 
	  			   new String[]{ "GUIDKey",
	  								  "CreateTime",
	  								  "ModifyTime",
	  								  "Content",
	  								  "TaskDate",
	  								  "ImagePath",
	  								  "BgType",
	  								  "IsDelete"
	  								});	
	  // The Mask column list has DataType at index 1 but still keeps ModifyTime at index 2, as the
	  // sync-time filter requires.
	  mask_createdcnt = CreateTable("Mask", 
	   			   new String[]{ "GUIDKey",
									  "DataType",
									  "ModifyTime",
									  "ChildFK",
									  "RepeatFK",
									  "StartDay",
									  "EndDay",									  
									  "IsDelete"
									});	
	  
	  mission_createdcnt = CreateTable("Mission", 
	   			   new String[]{ "GUIDKey",
									  "CreateTime",
									  "ModifyTime",
									  "Content",
									  "IsDelete"
									});	
	  
	  // For example, a version of 100 copies only Plog, PlogGroup, MainTask, PrimaryTask,
	  // Schedule, PenPlus, Mask and Mission.
	  if(current_version > 100) 
	  {		  
		  goal_createdcnt = CreateTable("Goal", 
		   			   new String[]{ "GUIDKey",
										  "CreateTime",
										  "ModifyTime",
										  "Content",
										  "Mission",
										  "IsDelete"
										});	
		  
		  goalmiddlestep_createdcnt = CreateTable("GoalMiddleStep", 
		   			   new String[]{ "GUIDKey",
										  "CreateTime",
										  "ModifyTime",
										  "Content",
										  "GoalGUIDKey",
										  "LimitDateStep",										  
										  "IsDelete"
										});	
		  
		  weeklycompass_createdcnt = CreateTable("WeeklyCompass", 
				   new String[]{ "GUIDKey",
										  "CreateTime",
										  "ModifyTime",
										  "Physically",
										  "Social",
										  "Mental",									  
										  "Spiritual",
										  "StartDate",
										  "EndDate",
										  "IsDelete"
										});	
		  
		  wclink_createdcnt = CreateTable("WCLink", 
				   new String[]{ "GUIDKey",
										  "CreateTime",
										  "ModifyTime",
										  "CompassGUIDKey",
										  "RoleGUIDKey",
										  "RoleOrder",									  
										  "IsDelete"
										});	
		  
		  wcrole_createdcnt = CreateTable("WCRole", 
				   new String[]{ "GUIDKey",
										  "CreateTime",
										  "ModifyTime",
										  "Content",										  										  
										  "IsDelete"
										});	
		  
		  wcgoal_createdcnt = CreateTable("WCGoal", 
				   new String[]{ "GUIDKey",
										  "CreateTime",
										  "ModifyTime",
										  "LinkGUIDKey",
										  "Content",									  
										  "IsDelete"
										});	
		  
		  addressgroup_createdcnt = CreateTable("AddressGroup", 
				   new String[]{ "GUIDKey",
										  "CreateTime",
										  "ModifyTime",
										  "Content",									 
										  "IsDelete"
										});	
		  
		  address_createdcnt = CreateTable("AddressBook", 
				   new String[]{ "GUIDKey",
										  "CreateTime",
										  "ModifyTime",
										  "Name",
										  "NickName",
										  "GroupGUID",
										  "Company",
										  "Department",
										  "Position",
										  "Email",
										  "HomePostalCode",
										  "HomeAddress",
										  "CompanyPostalCode",
										  "CompanyAddress",
										  "Solar",
										  "BirthYear",
										  "BirthMonth",
										  "BirthDay",
										  "Homepage",
										  "Memo",
										  "MobilePhone",
										  "CompanyPhone",
										  "HomePhone",
										  "Fax",									 
										  "IsDelete"
										});	
	  }
	
	  // Both adapters are closed once all copies finish, but the fields keep their references
	  // here.
	  m_DBAdapter.close();	  
	  m_DBAdapter_up.close();	 
	  
	  // For example, 3 Plog rows plus 2 Schedule rows, with every other table empty, returns 5.
	  createdcnt = plog_createdcnt + plog_group_createdcnt + maintask_createdcnt + primarytask_createdcnt
	  				+ schedule_createdcnt + penplus_createdcnt + mask_createdcnt + 
	  				mission_createdcnt + plog_file_createdcnt + 
	  				goal_createdcnt + goalmiddlestep_createdcnt + weeklycompass_createdcnt + 
	  				wclink_createdcnt + wcrole_createdcnt + wcgoal_createdcnt + 
	  				addressgroup_createdcnt + address_createdcnt;
	  
	  return createdcnt;
  } 
  
}
