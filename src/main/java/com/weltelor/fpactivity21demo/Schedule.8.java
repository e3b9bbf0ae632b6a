/*
 * Schedule activity shows one of several dialogs to edit, delete or export a single entry of the
 * shared static schedule array. The dialog id picks the branch, and the entry's row id, key and
 * calendar flag are read first so the listeners can use them. Local entries are marked deleted in
 * the Schedule table through the DBAdapter. Calendar provider entries are deleted or inserted
 * through the ContentResolver, followed by startsync(). Repeat choices go either to
 * repeatScheduleEditOne/All as a mode number or to ScheduleRegistration as intent extras and
 * flags. Branches that change data in place then redraw with fillData_TimeTable() or
 * viewmode_update().
 */
package com.weltelor.fpactivity21demo;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;
import com.weltelor.fpactivity21demo.manager.db.DBAdapter;
import com.weltelor.fpactivity21demo.manager.db.GoogleCalendarDB;
import com.weltelor.fpactivity21demo.utils.SystemDateFormat;
import java.util.Calendar;

/**
 * The activity is its own click and touch listener, and it implements the calendar and event
 * column interfaces.
 */
public class Schedule extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, CalendarsColumns, EventsColumns {
    
    /**
     * Adapter used for the soft-delete updates on the local Schedule table in the delete dialogs.
     */
    private DBAdapter m_DBAdapter_Schedule;
    
	/**
	 * The selected year, month and day are passed unchanged as YEAR, MONTH and DAY extras when the
	 * local repeat-edit dialog opens ScheduleRegistration.
	 */
	private int m_Year;
	private int m_Month;
	private int m_Day;
	
	/**
	 * Set to true only when the cancel button of the calendar repeat-edit dialog is pressed, just
	 * before the view is redrawn.
	 */
	private boolean m_IsReachedToIconMenu;
	
	/**
	 * Read once when the activity is built; the export branch checks it so visibility and
	 * transparency are only written below API level 14.
	 */
	private final int SDK_VERSION = Build.VERSION.SDK_INT;
    
    /**
     * Static, so it is shared by every Schedule instance. Only the first m_DBCnt slots are
     * searched by the lookup loops below.
     */
    public static Schedule_DB[] m_Schedule_DB = null;

    /**
     * Number of valid entries in m_Schedule_DB; it is the upper bound of the search loops in the
     * export and calendar-edit branches.
     */
    public static int m_DBCnt = 0; 
    
    /**
     * Holds the most recently picked dialog row. It is static, so one value is shared by every
     * dialog.
     */
    private static int m_SelectedDialogItem  = 0;
    
    /**
     * Item labels for the local repeat-edit dialogs; the row index picked maps to an edit mode in
     * the listeners.
     */
    private String m_EditSelectionStrs[];
    /**
     * Item labels for the repeat-delete dialog; row 0, row 1 and any later row each select a
     * different delete call.
     */
    private String m_DeleteSelectionStrs[];
    /**
     * Calendar names offered for export. The chosen label is matched against
     * GoogleCalendarDB.CalName to find the target calendar id.
     */
    private String m_GoogleExportStrs[];
    /**
     * Choices for the calendar repeat-edit dialogs; only row 0 triggers an action when confirmed.
     */
    private String m_EditSelectionStrs_google[];
    
    // Shows the dialog for the given id, acting on the schedule entry at _index.
    private void onCreateDialog(int id, int _index) {
    	// Copied into a final local so the anonymous listeners below can capture it.
    	final int index = _index;

    	// variables for selected data 
        final Long Dlg_RowId = m_Schedule_DB[index].Id;
        // These values are captured as the dialog opens, so the listeners see them as they were at
        // that moment.
        final String Dlg_PhoneDataKey = m_Schedule_DB[index].phonedatakey;
        final boolean isgooglecalendar = m_Schedule_DB[index].isgooglecalendar;

        // Reset before any dialog is shown. Single-choice dialogs start with row 0 checked, so
        // confirming without tapping a row still acts on row 0 and not on a value left from an
        // earlier dialog.
        m_SelectedDialogItem = 0;
        
        // Ids 0 and 1 edit local repeats, 2 to 4 delete, 5 exports, and 6 and 7 edit calendar
        // provider entries.
        switch(id) {
        case 0:        	
            final AlertDialog.Builder ab2 = new AlertDialog.Builder(this);
            ab2.setTitle(getString(R.string.schedule_repeat_edit));
            ab2.setCancelable(true);

            // Picking a row runs its action at once; there are no confirm buttons.
            ab2.setItems(m_EditSelectionStrs, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {

                    m_SelectedDialogItem = item;
                    // Row 0 calls repeatScheduleEditOne mode 0, row 1 calls repeatScheduleEditAll
                    // mode 0, and any later row calls repeatScheduleEditOne mode 3.
                    if(m_SelectedDialogItem == 0) {
                    	repeatScheduleEditOne(0, index);  
                    } else if(m_SelectedDialogItem == 1) {
                    	repeatScheduleEditAll(0, index);
                    } else {
                    	repeatScheduleEditOne(3, index);
                    }
            		// The time table is redrawn whether the user picks a row or cancels the
            		// dialog.
            		fillData_TimeTable();
                }
            });

            ab2.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
            		fillData_TimeTable();	
                }
            });

            final AlertDialog alert2 = ab2.create();
            alert2.show();
            break;
            
        case 1:	
            final AlertDialog.Builder ab = new AlertDialog.Builder(this);
            ab.setTitle(getString(R.string.schedule_repeat_edit));
            ab.setCancelable(true);

            ab.setItems(m_EditSelectionStrs, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {

                    m_SelectedDialogItem = item;

                    // Instead of editing in place, this branch hands the entry to
                    // ScheduleRegistration with the selected date, row id and GUIDKey.
                    Intent intent_PT = new Intent(Schedule.this, ScheduleRegistration.class);
                    intent_PT.putExtra("CALENDAR", "Franklin Planner");
                    intent_PT.putExtra("YEAR",m_Year);
                    intent_PT.putExtra("MONTH",m_Month);
                    intent_PT.putExtra("DAY",m_Day);
                    intent_PT.putExtra("_id", Dlg_RowId);
                    intent_PT.putExtra("GUIDKey", Dlg_PhoneDataKey);
                    // The chosen row becomes an intent flag: row 0 adds 2, row 1 adds 3, and any
                    // other row adds 4.
                    if(m_SelectedDialogItem == 0) {
                    	intent_PT.addFlags(2);
                    } else if(m_SelectedDialogItem == 1) {
                    	intent_PT.addFlags(3);
                    } else {
                    	intent_PT.addFlags(4);
                    }
                    startActivity(intent_PT);
                }
            });
            final AlertDialog alert = ab.create();
            alert.show();
            break;
        case 2:
        	// Only entries whose AccessLevel is exactly 700 may be deleted. Any other value shows
        	// a toast and leaves the switch without opening a dialog.
        	if(m_Schedule_DB[index].AccessLevel != 700) {
        		Toast.makeText(this, getString(R.string.disable_delete), Toast.LENGTH_SHORT).show();
        		break;
        	}
        	
            final AlertDialog.Builder ab4 = new AlertDialog.Builder(this);
            ab4.setIcon(R.drawable.alert_dialog_icon);
            ab4.setTitle(getString(R.string.delete));
            ab4.setCancelable(true);
            ab4.setMessage(getString(R.string.SelectDeleteQuestion) + m_Schedule_DB[index].Content);

            ab4.setPositiveButton(getString(R.string.AnswerYes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    /* User clicked Yes */     
                	ContentValues contentValues = new ContentValues();
                	// Local entries are soft-deleted: IsDelete is set to 1 and ModifyTime is
                	// stamped. Calendar provider entries are removed outright.
                	if(!isgooglecalendar) {
                    	contentValues.put("ModifyTime", SystemDateFormat.getSystemNow());
                        contentValues.put("IsDelete", 1);

                        // The row must match both _id and GUIDKey. Single quotes in the key are
                        // doubled so it stays one SQL string literal; for example, a'b becomes
                        // a''b.
                        String whereClause = "_id=" + String.valueOf(Dlg_RowId)
                                + " and GUIDKey='" + String.valueOf(Dlg_PhoneDataKey).replace("'", "''") + "'";
                        m_DBAdapter_Schedule.update("Schedule", contentValues, whereClause, null);
                        // Alarms are refreshed only after a local delete; the provider branch
                        // calls startsync() instead.
                        alarmupdate();
                	} else {
                		getContentResolver().delete(GoogleCalendarDB.eventsUri, "_id='" + String.valueOf(Dlg_RowId) + "'", null);
                		startsync();
                	}
        			
                	// Runs after either kind of delete, so the list no longer shows the removed
                	// entry.
                	viewmode_update();
        			
        			Toast.makeText(Schedule.this, getString(R.string.ToastDeleteMessage), Toast.LENGTH_SHORT).show();
        			  
                }
            });
            
            ab4.setNegativeButton(getString(R.string.AnswerNo), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    /* User clicked No */
                }
            });
            final AlertDialog alert4 = ab4.create();
            alert4.show();
            break;
        case 3:            
            final AlertDialog.Builder ab5 = new AlertDialog.Builder(this);
            ab5.setTitle(getString(R.string.schedule_repeat_delete));
            ab5.setCancelable(true);

            ab5.setItems(m_DeleteSelectionStrs, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    
                    
                    m_SelectedDialogItem = item;
                    // Row 0 calls repeatScheduleEditOne mode 1, row 1 calls repeatScheduleEditAll
                    // mode 1, and any later row calls repeatScheduleEditOne mode 2. The view is
                    // redrawn afterwards.
                    if(m_SelectedDialogItem == 0) {
                    	repeatScheduleEditOne(1, index);
                    } else if(m_SelectedDialogItem == 1){
                    	repeatScheduleEditAll(1, index);
                    } else {
                    	repeatScheduleEditOne(2, index);
                    }
                                  	
                	viewmode_update();
                	
        			Toast.makeText(Schedule.this, getString(R.string.ToastDeleteMessage), Toast.LENGTH_SHORT).show();
                }
            });
            
            // Cancelling the delete choice still redraws the view.
            ab5.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
            		viewmode_update();
                }
            });
            
            final AlertDialog alert5 = ab5.create();
            alert5.show();
            break;
            
        case 4:
            AlertDialog.Builder ab6 = new AlertDialog.Builder(this);
            ab6.setIcon(R.drawable.alert_dialog_icon);
            ab6.setTitle(getString(R.string.schedule_google_repeat_delete));
            ab6.setCancelable(true);
            ab6.setMessage(getString(R.string.schedule_repeat_delete_question));

            ab6.setPositiveButton(getString(R.string.AnswerYes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    /* User clicked Yes */     
                	ContentValues contentValues = new ContentValues();
                    
                	// Same delete logic as the single-entry delete, but without the AccessLevel
                	// check and without alarmupdate().
                	if(!isgooglecalendar) {
                        contentValues.put("ModifyTime", SystemDateFormat.getSystemNow()); 
                        contentValues.put("IsDelete", 1);
                        
                        String whereClause = "_id=" + String.valueOf(Dlg_RowId)
                                + " and GUIDKey='" + String.valueOf(Dlg_PhoneDataKey).replace("'", "''") + "'";
                        m_DBAdapter_Schedule.update("Schedule", contentValues, whereClause, null);
                	} else {
                		getContentResolver().delete(GoogleCalendarDB.eventsUri, "_id='" + String.valueOf(Dlg_RowId) + "'", null);
                		startsync();
                	}
                    
        			viewmode_update();	
        			
        			Toast.makeText(Schedule.this, getString(R.string.ToastDeleteMessage), Toast.LENGTH_SHORT).show();
        			
                }
            });
            
            ab6.setNegativeButton(getString(R.string.AnswerNo), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    /* User clicked No */
                }
            });
            AlertDialog alert6 = ab6.create();
            alert6.show();
            break;
            
        case 5:
	        AlertDialog.Builder ab7 = new AlertDialog.Builder(this);
	        ab7.setTitle(getString(R.string.schedule_google_export));
	        ab7.setCancelable(true);
	
	        // Tapping a row only records the choice; the export runs when the confirm button is
	        // pressed.
	        ab7.setSingleChoiceItems(m_GoogleExportStrs, 0, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int item) {
	                m_SelectedDialogItem = item;
	            }
	        });
	        
	        ab7.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int item) {
	            	ContentValues event = new ContentValues();
	            	int i = 0;
	            	
	            	// Finds the array slot whose Id and phonedatakey match the captured values. If
	            	// nothing matches, i stops at m_DBCnt.
	            	for(i = 0 ; i < m_DBCnt ; i++) {
	            		if(m_Schedule_DB[i].Id == Dlg_RowId.longValue() && m_Schedule_DB[i].phonedatakey == Dlg_PhoneDataKey) {
	            			break;
	            		}
	            	}
	            		
	            	int j = 0;
	        		// Finds the calendar whose name matches the chosen export label, so CalID[j]
	        		// gives the calendar_id column for the new event.
	        		for(j = 0 ; j < GoogleCalendarDB.calcnt ; j++) {
	        			if(m_GoogleExportStrs[m_SelectedDialogItem] == GoogleCalendarDB.CalName[j]) {
	        				break;
	        			}
	        		}
	        		
	            	event.put("calendar_id", GoogleCalendarDB.CalID[j]);
	            	event.put("title", m_Schedule_DB[i].Content);
	            	
	            	Calendar mtempstart_calendar = Calendar.getInstance();
	                // StartTime is read as a yyyyMMddHHmmss string by fixed substrings. The month
	                // field has one subtracted because Calendar months start at zero, so 03
	                // becomes 2.
	                mtempstart_calendar.set(
	                        Integer.parseInt(m_Schedule_DB[i].StartTime.substring(0, 4)),
	                        Integer.parseInt(m_Schedule_DB[i].StartTime.substring(4, 6)) - 1,
	                        Integer.parseInt(m_Schedule_DB[i].StartTime.substring(6, 8)),
	                        Integer.parseInt(m_Schedule_DB[i].StartTime.substring(8, 10)),
	                        Integer.parseInt(m_Schedule_DB[i].StartTime.substring(10, 12)),
	                        Integer.parseInt(m_Schedule_DB[i].StartTime.substring(12, 14)));
	                mtempstart_calendar.set(Calendar.MILLISECOND, 0);

	                // The end calendar is cloned from the start and then fully overwritten from
	                // EndTime. Milliseconds are cleared on both so the stored times are whole
	                // seconds.
	                Calendar mtempend_calendar = (Calendar) mtempstart_calendar.clone();
	                mtempend_calendar.set(
	                        Integer.parseInt(m_Schedule_DB[i].EndTime.substring(0, 4)),
	                        Integer.parseInt(m_Schedule_DB[i].EndTime.substring(4, 6)) - 1,
	                        Integer.parseInt(m_Schedule_DB[i].EndTime.substring(6, 8)),
	                        Integer.parseInt(m_Schedule_DB[i].EndTime.substring(8, 10)),
	                        Integer.parseInt(m_Schedule_DB[i].EndTime.substring(10, 12)),
	                        Integer.parseInt(m_Schedule_DB[i].EndTime.substring(12, 14)));
	                mtempend_calendar.set(Calendar.MILLISECOND, 0);
	                
	                
	                // For all-day entries the start is moved to 09:00 on its date. The end is
	                // moved one day later at 09:00, so a one-day entry spans exactly 24 hours, and
	                // the zone is stored as UTC.
	                if(m_Schedule_DB[i].Allday == 1) {
	                    mtempstart_calendar.set(Calendar.HOUR_OF_DAY, 9);
	                    mtempstart_calendar.set(Calendar.MINUTE, 0);
	                    mtempstart_calendar.set(Calendar.SECOND, 0);
	                    mtempstart_calendar.set(Calendar.MILLISECOND, 0);
	                    event.put("dtstart", mtempstart_calendar.getTimeInMillis());                        
	                    mtempend_calendar.add(Calendar.DAY_OF_MONTH, 1);
	                    mtempend_calendar.set(Calendar.HOUR_OF_DAY, 9);
	                    mtempend_calendar.set(Calendar.MINUTE, 0);
	                    mtempend_calendar.set(Calendar.SECOND, 0);
	                    mtempend_calendar.set(Calendar.MILLISECOND, 0);
	                    event.put("dtend", mtempend_calendar.getTimeInMillis());                        
	                    event.put("eventTimezone", "UTC");
	                } else {
	                    // Timed entries keep their parsed start and end and are tagged with the
	                    // Asia/Seoul zone.
	                    event.put("dtstart", mtempstart_calendar.getTimeInMillis());
	                    event.put("dtend", mtempend_calendar.getTimeInMillis());
	                    event.put("eventTimezone", "Asia/Seoul");
	                }
	                // The entry's Allday value is copied as-is into the allDay column.
	                event.put("allDay", m_Schedule_DB[i].Allday);
	                event.put("eventStatus", 1);

	                // The visibility and transparency columns are only written when SDK_VERSION is
	                // below 14.
	                if(SDK_VERSION < 14) {
	                	event.put("visibility", 0);
	                	event.put("transparency", 0); 
	                }

	                event.put("hasAlarm", 0);
	                event.put("hasAttendeeData", 1);
	                
	            	// The event is inserted into the provider's events table, and startsync() is
	            	// called right after.
	            	getContentResolver().insert(GoogleCalendarDB.eventsUri, event);
	                startsync();
	                
	                Toast.makeText(Schedule.this, getString(R.string.schedule_google_calendar_save), Toast.LENGTH_SHORT).show();                
	                
	                
                    viewmode_update();
	            }
	        });
	        ab7.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
                    /* User clicked Cancel */
                }
            });
	        
	        // Closing the export dialog by cancel redraws the view; the cancel button itself does
	        // nothing.
	        ab7.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
            		viewmode_update();
                }
            });
	        AlertDialog alert7 = ab7.create();
	        alert7.show();
			break;

        case 6:
    		int i = 0;
        	// Searches the array the same way as the export branch, to read the entry's calendar
        	// name before the dialog opens.
        	for(i = 0 ; i < m_DBCnt ; i++) {
        		if(m_Schedule_DB[i].Id == Dlg_RowId.longValue() && m_Schedule_DB[i].phonedatakey == Dlg_PhoneDataKey) {
        			break;
        		}
        	}
        	// Stored in a final local so the confirm listener can pass it on.
        	final String calname = m_Schedule_DB[i].CalName;
        	
        	
            AlertDialog.Builder ab8 = new AlertDialog.Builder(this);
            ab8.setTitle(getString(R.string.schedule_google_repeat_edit));
            ab8.setCancelable(true);

            ab8.setSingleChoiceItems(m_EditSelectionStrs_google, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
        			
                    m_SelectedDialogItem = item;
                }
            });

            ab8.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {

                    Intent intent_PT = new Intent(Schedule.this, ScheduleRegistration.class);
                    // A fixed calendar name is set first. For row 0 it is replaced by the entry's
                    // own calendar name, and GOOGLE_ID and flag 1 are added; any other row opens
                    // ScheduleRegistration with only the fixed name.
                    intent_PT.putExtra("CALENDAR", "Franklin Planner");
                    if(m_SelectedDialogItem == 0) {
                        intent_PT.putExtra("CALENDAR", calname);
                        intent_PT.putExtra("GOOGLE_ID", Dlg_RowId);
                        intent_PT.addFlags(1);
                    }
                    startActivity(intent_PT);
                }
            });
            
            ab8.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    /* User clicked Cancel */
                }
            });
            
            AlertDialog alert8 = ab8.create();
            alert8.show();
            break;

        case 7:
            AlertDialog.Builder ab9 = new AlertDialog.Builder(this);
            ab9.setTitle(getString(R.string.schedule_google_repeat_edit));
            ab9.setCancelable(true);

            ab9.setSingleChoiceItems(m_EditSelectionStrs_google, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {

                    m_SelectedDialogItem = item;
                }
            });

            ab9.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {

                    // Only row 0 runs repeatScheduleEditAll mode 0, but the time table is redrawn
                    // whichever row was confirmed.
                    if(m_SelectedDialogItem == 0) {
                    	repeatScheduleEditAll(0, index);
                    }
                    fillData_TimeTable();
                }
            });
            
            ab9.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	// Pressing the cancel button sets m_IsReachedToIconMenu before redrawing.
                	// Dismissing the dialog another way only redraws.
                	m_IsReachedToIconMenu = true;
            		fillData_TimeTable();
                }
            });
            
            ab9.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
            		fillData_TimeTable();
                }
            });

            
            AlertDialog alert9 = ab9.create();
            alert9.show();
        }
    }
    

}
