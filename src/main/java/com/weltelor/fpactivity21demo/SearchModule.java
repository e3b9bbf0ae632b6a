/*
 * Runs a LIKE search for a keyword over the Content column of up to four tables and flattens the
 * matching rows into one SearchResultData of parallel arrays. setSearch picks the tables from
 * index: 0 searches PrimaryTask, Schedule, MainTask and Plog in that order, and 1 to 4 search just
 * the table at that slot, with index_check filling the result for 1 and 2. Each query's cursor is
 * handed to the hosting Activity with startManagingCursor, so the Context given to the constructor
 * must be an Activity. The field result is replaced on each setSearch call and index_check writes
 * into it, so index_check only works while setSearch is running.
 */
package com.weltelor.fpactivity21demo;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.weltelor.fpactivity21demo.manager.db.DBAdapter;

public class SearchModule{
	private Context m_ContextThis;
	/**
	 * Holds the hits of the latest setSearch call; its arrays stay null when nothing matched or
	 * when index is outside 0 to 4.
	 */
	SearchResultData result = null;
	
	public SearchModule(Context context){
		m_ContextThis = context;
	}
	
	/**
	 * Opens the adapter, uses the same where clause for every table (Content containing the
	 * keyword and IsDelete=0), and closes the adapter before returning.
	 */
	public SearchResultData setSearch(int index, String search_keyword){

		result = new SearchResultData();

		final int INDEX_MAX = 5;
	    int[] l_DBCount = new int[INDEX_MAX];
	    Cursor[] l_Cursor = null;

	    String [] l_SearchColumn;
	    String [] l_SearchTable;
	    
	    DBAdapter l_DBAdapter = new DBAdapter(m_ContextThis);

	    l_Cursor = new Cursor[INDEX_MAX];
	    // Slot 0 is a placeholder so that array positions 1 to 4 equal the index values that pick
	    // a single table.
	    l_SearchColumn = new String []{"DUMMY", "Content", "Content", "Content", "Content"};
	    l_SearchTable = new String []{"DUMMY", "PrimaryTask", "Schedule", "MainTask", "Plog"};
        String [] l_Where = new String[INDEX_MAX];


	    l_DBAdapter.open();

	    // Double single quotes so the keyword cannot end the SQL string literal
	    if (search_keyword != null) {
	    	search_keyword = search_keyword.replace("'", "''");
	    }
	    
	    // A null keyword reaches the concatenation as the text null. An index outside 0 to 4
	    // matches no case and returns a result with null arrays.
	    switch(index) {
	    case 0 :
	        int total_dbCount = 0;
	        for(int i = 0; i < INDEX_MAX; i++) {
	        	if(i == 0) continue;
	        	// The == checks compare against the same literals held in l_SearchTable, so they
	        	// match by identity; a table name built at runtime would not match. Each table is
	        	// sorted by its own time column, newest first.
	        	if(l_SearchTable[i] == "PrimaryTask") {
	        		l_Where[i] = l_SearchColumn[i] + " like '%" + search_keyword + "%' and IsDelete=0";
	    	        l_Cursor[i] = l_DBAdapter.selectAll(l_SearchTable[i], l_Where[i], null, null, null, "TaskDate DESC");
	        	}
	        	else if(l_SearchTable[i] == "Schedule") {
	        		l_Where[i] = l_SearchColumn[i] + " like '%" + search_keyword + "%' and IsDelete=0";
	        		l_Cursor[i] = l_DBAdapter.selectAll(l_SearchTable[i], l_Where[i], null, null, null, "StartTime DESC");
	        	}
	        	else {
	        		l_Where[i] = l_SearchColumn[i] + " like '%" + search_keyword + "%' and IsDelete=0";
	        		l_Cursor[i] = l_DBAdapter.selectAll(l_SearchTable[i], l_Where[i], null, null, null, "CreateTime DESC");
	        	}
	        	// A null cursor leaves that table's count at 0, so it adds nothing to the total
	        	// below.
	        	if(l_Cursor[i] == null) continue;
	        	((Activity)m_ContextThis).startManagingCursor(l_Cursor[i]);
	        	l_DBCount[i] = l_Cursor[i].getCount();
	        }
	        
	        // Example: counts of 2, 0, 3 and 1 give 6 slots; j fills PrimaryTask rows at 0 and 1,
	        // MainTask rows at 2 to 4 and the Plog row at 5.
	        total_dbCount = l_DBCount[1] + l_DBCount[2] + l_DBCount[3] + l_DBCount[4];
			if(total_dbCount > 0) {
				result.m_ResultBuffer 			= 	new String[total_dbCount];
				result.m_Result_UID				=	new long[total_dbCount];	
				result.m_Result_TABlE_NAME	=	new String[total_dbCount];
				result.m_Result_TIME				= 	new long[total_dbCount];

				int j = 0;
		        for(int i = 0; i < INDEX_MAX; i++) {
		        	if(i == 0) continue;
		        	
		        	if(l_Cursor[i] == null) continue;
		        	// j keeps running across tables, so rows stay grouped by table in search order
		        	// and ordered within each table by that table's time column.
		        	l_Cursor[i].moveToFirst();
		        	for(int list_index = 0; list_index < l_DBCount[i]; list_index++) {
		        		result.m_Result_TABlE_NAME[j]	=	l_SearchTable[i];
	        			result.m_Result_UID[j] 			=	l_Cursor[i].getLong(l_Cursor[i].getColumnIndex(BaseColumns._ID));
		        		result.m_ResultBuffer[j]			=	l_Cursor[i].getString(l_Cursor[i].getColumnIndex(l_SearchColumn[i]));
		        		// Time comes from TaskDate, StartTime or CreateTime by table name; any
		        		// other table name leaves the slot at its default 0.
		        		if(result.m_Result_TABlE_NAME[j] == "PrimaryTask") {
		        			result.m_Result_TIME[j] 		=	l_Cursor[i].getLong(l_Cursor[i].getColumnIndex("TaskDate"));
		        		}
		        		else if(result.m_Result_TABlE_NAME[j] == "Schedule") {
		        			result.m_Result_TIME[j] 		=	l_Cursor[i].getLong(l_Cursor[i].getColumnIndex("StartTime"));
		        		}
		        		else if(result.m_Result_TABlE_NAME[j] == "Plog") {
		        			result.m_Result_TIME[j] 		=	l_Cursor[i].getLong(l_Cursor[i].getColumnIndex("CreateTime"));
		        		}
		        		l_Cursor[i].moveToNext();		        	
		        		j++;
		        	}
		        }

			}
			
	    	break;
	    case 1 : 
	    case 2 : 
    		// Index 1 is PrimaryTask sorted by TaskDate and index 2 is Schedule sorted by
    		// StartTime; index_check then counts and copies the rows.
    		l_Where[index] = l_SearchColumn[index] + " like '%" + search_keyword + "%' and IsDelete=0";
	        if(l_SearchTable[index] == "PrimaryTask") {
	        	l_Cursor[index] = l_DBAdapter.selectAll(l_SearchTable[index], l_Where[index], null, null, null, "TaskDate DESC");
	        }
        	else {
        		l_Cursor[index] = l_DBAdapter.selectAll(l_SearchTable[index], l_Where[index], null, null, null, "StartTime DESC");
        	}
	        index_check(l_Cursor, l_DBCount, index, l_SearchColumn, l_SearchTable);
	    	break;
	    case 3 :
	    case 4 :
    		l_Where[index] = l_SearchColumn[index] + " like '%" + search_keyword + "%' and IsDelete=0";
    		l_Cursor[index] = l_DBAdapter.selectAll(l_SearchTable[index], l_Where[index], null, null, null, "CreateTime DESC");
        	// With a null cursor the result keeps null arrays.
        	if(l_Cursor[index] == null) break;
        	
        	((Activity)m_ContextThis).startManagingCursor(l_Cursor[index]);
        	l_DBCount[index] = l_Cursor[index].getCount();
			if(l_DBCount[index] > 0) {
				result.m_ResultBuffer 			= 	new String[l_DBCount[index]];
				result.m_Result_UID				=	new long[l_DBCount[index]];	
				result.m_Result_TABlE_NAME	=	new String[l_DBCount[index]];
				result.m_Result_TIME				= 	new long[l_DBCount[index]];

	        	l_Cursor[index].moveToFirst();
	        	for(int i = 0; i < l_DBCount[index]; i++) {
	        		result.m_Result_TABlE_NAME[i]	=	l_SearchTable[index];
        			result.m_Result_UID[i] 			=	l_Cursor[index].getLong(l_Cursor[index].getColumnIndex(BaseColumns._ID));
	        		result.m_ResultBuffer[i] 			=	l_Cursor[index].getString(l_Cursor[index].getColumnIndex(l_SearchColumn[index]));
	        		if(result.m_Result_TABlE_NAME[i] == "PrimaryTask") {
	        			result.m_Result_TIME[i] 		=	l_Cursor[index].getLong(l_Cursor[index].getColumnIndex("TaskDate"));
	        		}
	        		else if(result.m_Result_TABlE_NAME[i] == "Schedule") {
	        			result.m_Result_TIME[i] 		=	l_Cursor[index].getLong(l_Cursor[index].getColumnIndex("StartTime"));
	        		}
	        		else if(result.m_Result_TABlE_NAME[i] == "Plog") {
	        			result.m_Result_TIME[i] 		=	l_Cursor[index].getLong(l_Cursor[index].getColumnIndex("CreateTime"));
	        		}

	        		l_Cursor[index].moveToNext();		        		
				}	        
			}
	    	break;
	    }
	    
	    // The adapter is closed only after all cursor rows have been copied into result.
	    if (l_DBAdapter != null) {
	    	l_DBAdapter.close();
	    }
		return result;
	}

	/**
	 * Copies every row of l_Cursor[index] into the shared result, sizing its four arrays to the
	 * row count and storing that count in l_DBCount[index]; a null cursor or zero rows leaves
	 * result untouched.
	 */
	private void index_check(Cursor[] l_Cursor, int[] l_DBCount, int index, String[] l_SearchColumn, String[] l_SearchTable) {
	        		
    	if(l_Cursor[index] != null) {
			((Activity)m_ContextThis).startManagingCursor(l_Cursor[index]);
			
        	l_DBCount[index] = l_Cursor[index].getCount();
			if(l_DBCount[index] > 0) {
				result.m_ResultBuffer 			= 	new String[l_DBCount[index]];
				result.m_Result_UID				=	new long[l_DBCount[index]];	
				result.m_Result_TABlE_NAME	=	new String[l_DBCount[index]];
				result.m_Result_TIME				= 	new long[l_DBCount[index]];

	        	l_Cursor[index].moveToFirst();
	        	for(int i = 0; i < l_DBCount[index]; i++) {
	        		result.m_Result_TABlE_NAME[i]	=	l_SearchTable[index];
        			result.m_Result_UID[i] 			=	l_Cursor[index].getLong(l_Cursor[index].getColumnIndex(BaseColumns._ID));
	        		result.m_ResultBuffer[i]			=	l_Cursor[index].getString(l_Cursor[index].getColumnIndex(l_SearchColumn[index]));
	        		if(result.m_Result_TABlE_NAME[i] == "PrimaryTask") {
	        			result.m_Result_TIME[i] 		=	l_Cursor[index].getLong(l_Cursor[index].getColumnIndex("TaskDate"));
	        		}
	        		else if(result.m_Result_TABlE_NAME[i] == "Schedule") {
	        			result.m_Result_TIME[i] 		=	l_Cursor[index].getLong(l_Cursor[index].getColumnIndex("StartTime"));
	        		}
	        		else if(result.m_Result_TABlE_NAME[i] == "Plog") {
	        			result.m_Result_TIME[i] 		=	l_Cursor[index].getLong(l_Cursor[index].getColumnIndex("CreateTime"));
	        		}
	
	        		l_Cursor[index].moveToNext();		        		
				}	        
			}
		}
	}
}
