/*
 * Lets the user back up and restore the app's database in three ways: to and from a server through
 * the bound local services WebUploader and WebDownloader, to and from a folder on external
 * storage, and through a remote sync service reached over AIDL once PcPlanner returns an account.
 * A server job runs in a fixed order. A touch shows a managed progress dialog. A service is then
 * bound with a "BindValue" extra, and its onServiceConnected starts a thread that polls the
 * service once a second. The thread then unbinds, closes the dialogs and posts the result code to
 * a Handler, which maps it to text and shows a result dialog. The shared flag m_ButtonClickable is
 * cleared when any job starts and set again by every cancel, quit and completion path, so only one
 * job runs at a time. Remote sync messages come in on the service's callback and are forwarded to
 * a Handler, which drives a progress dialog or a final alert.
 */
package com.weltelor.fpactivity21demo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelor.aidl.SyncManager_Receiver_RemoteService;
import com.weltelor.aidl.SyncManager_Receiver_RemoteServiceCallback;
import com.weltelor.fpactivity21demo.manager.db.DBAdapter;
import com.weltelor.fpactivity21demo.sync.DBAdapter_Sync;
import com.weltelor.fpactivity21demo.utils.ApplicationBase;
import com.weltelor.fpactivity21demo.utils.SharedPreferencesHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 웹 업로드, 다운로드 기능을 제공하는 Activity 입니다.<br>
 * 백업 파일, 복구 파일을 정할수 있습니다.<br>
 * 
 */
public class SyncManager extends BaseActivity implements View.OnTouchListener
{
	/**
	 * Public flag that this class only ever clears, in onStop and in quit_DataSyncMode; no code
	 * shown here reads it.
	 */
	public boolean thread = true;
	// View UI
	LinearLayout m_SettingMenu_WebUpload_layout;
	LinearLayout m_SettingMenu_WebDownload_layout;
	LinearLayout m_SettingMenu_SDcardUpload_layout;
	LinearLayout m_SettingMenu_SDcardDownload_layout;
	LinearLayout m_SettingMenu_PCSYNC_layout;
	LinearLayout m_LinearLayout_ButtonHome;
	ImageView m_ButtonHome;
	/**
	 * These three divider lines are shown or hidden together with the two server rows, depending
	 * on the AUTHENTICATION extra read in initUIComponents.
	 */
	TextView m_List_line_01;
	TextView m_List_line_02;
	TextView m_List_line_03;
	TextView m_settingMenu_PCSYNCDESC_Tv;
	
	// DB Sync
	private final int ACTIVITY_PCPLANNER =1;
	
	SyncManager_Receiver receiver;
	
	/**
	 * Row picked in the server-upload file list. It is kept across dialog rebuilds so the list
	 * reopens on the last choice, and it is sent to WebUploader as the "BackupFileIndex" extra;
	 * the list has three slots, so it stays in 0..2.
	 */
	private int m_WebUploader_BackupFileIndex = 0;
	/**
	 * Dialogs for remote PC sync. They are created directly in show_DataSync_Server_Msg rather
	 * than through showDialog ids, so these references are the only way to dismiss them.
	 */
	private ProgressDialog m_ProgressDialog_DataSync = null;
	private AlertDialog m_AlertDialog_DataSync = null;
	/**
	 * Managed dialog ids for the server flows. The hundreds digit picks the flow (1 upload, 2
	 * download), the tens digit the stage (1 info-file list, 2 transfer) and the units digit the
	 * step within that stage. For example, 122 is the upload transfer progress dialog and 211 is
	 * the download info-file progress dialog.
	 */
	private final static int DIALOG_WEB_UPLOADER_GET_INFO_FILE_PROGRESS = 111;
	private final static int DIALOG_WEB_UPLOADER_GET_INFO_FILE_RESULT = 112;
	private final static int DIALOG_WEB_UPLOADER_UPLOAD_CONFIRM = 121;
	private final static int DIALOG_WEB_UPLOADER_UPLOAD_PROGRESS = 122;
	private final static int DIALOG_WEB_UPLOADER_UPLOAD_RESULT = 123;

	
	/**
	 * Row picked in the server-restore file list; it is sent to WebDownloader as "BackupFileIndex"
	 * in start_WebDownloader_Download.
	 */
	private int m_WebDownloader_BackupFileIndex = 0;
	private final static int DIALOG_WEB_DOWNLOADER_GET_INFO_FILE_PROGRESS = 211;
	private final static int DIALOG_WEB_DOWNLOADER_GET_INFO_FILE_RESULT = 212;
	private final static int DIALOG_WEB_DOWNLOADER_DOWNLOAD_CONFIRM = 221;
	private final static int DIALOG_WEB_DOWNLOADER_DOWNLOAD_PROGRESS = 222;
	private final static int DIALOG_WEB_DOWNLOADER_DOWNLOAD_RESULT = 223;
	/**
	 * Ids for the external-storage flow: 311 confirms a backup, 322 lists the backup files and 321
	 * confirms restoring the chosen one.
	 */
	private final static int DIALOG_SDCARD_UPLOADER = 311;
	private final static int DIALOG_SDCARD_DOWNLOADER = 321;
	private final static int DIALOG_SDCARD_DOWNLOADER_GETFILE = 322;
	/**
	 * Set in init before any dialog is built, because the ProgressDialog cases in onCreateDialog
	 * construct their dialogs with this context.
	 */
	private Context m_Context_This;
	/**
	 * Assigned by both upload connections in onServiceConnected. It is then read by the polling
	 * threads and by onCreateDialog, which asks it again for the info-file result when building
	 * the list dialog.
	 */
	private WebUploader m_WebUploader;
	private ProgressDialog m_ProgressDialog_WebUploader_GetInfoFile;
	private AlertDialog m_AlertDialog_WebUploader_BackupFiles;
	private ProgressDialog m_ProgressDialog_WebUploader_Upload;
	private WebDownloader m_WebDownloader;
	private ProgressDialog m_ProgressDialog_WebDownloader_GetInfoFile;
	private AlertDialog m_AlertDialog_WebDownloader_BackupFiles;
	private ProgressDialog m_ProgressDialog_WebDownloader_Download;
	private AlertDialog m_AlertDialog_WebDownloader_result;
	
	/**
	 * Polling threads. Each is created in its service's onServiceConnected and interrupted by the
	 * matching quit_ method; the runnables themselves never null these fields.
	 */
	private Thread m_Thread_WebUploader_GetInfoFile;
	private Thread m_Thread_WebUploader_Upload;
	private Thread m_Thread_WebDownloader_GetInfoFile;
	private Thread m_Thread_WebDownloader_Download;
	/**
	 * A non-null connection means that job's service is bound. Both quit_ and the polling runnable
	 * unbind only through a null check and then null the field, so whichever runs second skips the
	 * unbind.
	 */
	private ServiceConnection m_ServiceConnection_WebUploader_GetInfoFile;
	private ServiceConnection m_ServiceConnection_WebUploader_Upload;
	private ServiceConnection m_ServiceConnection_WebDownloader_GetInfoFile;
	private ServiceConnection m_ServiceConnection_WebDownloader_Download;
	/**
	 * Message text for each result dialog. The show_ methods write it just before calling
	 * showDialog, and onCreateDialog reads it.
	 */
	private String m_String_WebUploader_GetInfoFile_Result;
	private String m_String_WebUploader_Upload_Result;
	private String m_String_WebDownloader_GetInfoFile_Result;
	private String m_String_WebDownloader_Download_Result;
	/**
	 * Created with the no-argument Handler constructor in init, which runs on the UI thread, so
	 * handleMessage runs there even though the polling threads send the messages; msg.what carries
	 * the service result code.
	 */
	private Handler m_Handler_WebUploader_GetInfoFile_Result;
	private Handler m_Handler_WebUploader_Upload_Result;
	private Handler m_Handler_WebDownloader_GetInfoFile_Result;
	private Handler m_Handler_WebDownloader_Download_Result;
	private Handler m_Handler_DataSync_MSG;
	/**
	 * Single gate for every button on the screen: cleared when a job starts, and set back to true
	 * by each cancel, quit, failure and completion path.
	 */
	private boolean m_ButtonClickable = true;
	
	/**
	 * Id of the "no network" notice shown when ApplicationBase.netConnectionCheck fails.
	 */
	private final static int DIALOG_INTERNET_CHECK = 0;
	
	/**
	 * Sent to the services as the "BindValue" extra to pick the job. The values equal the matching
	 * progress and confirm dialog ids (111, 121, 211, 221), but the two sets are used separately.
	 */
	public final static int BIND_VALUE_WEB_UPLOADER_GET_INFO_FILE = 111;	
	public final static int BIND_VALUE_WEB_UPLOADER_UPLOAD = 121;	
	public final static int BIND_VALUE_WEB_DOWNLOADER_GET_INFO_FILE = 211;	
	public final static int BIND_VALUE_WEB_DOWNLOADER_DOWNLOAD = 221;
	
	/**
	 * Result codes the services report. 0 is not listed because the polling loops treat 0 as
	 * "still running". A code outside 1..6 matches no case in the show_ methods, so the previous
	 * message string stays.
	 */
	public final static int RESULT_SUCCESS = 1;
	public final static int RESULT_NEED_PHONE_NUMBER = 2;
	public final static int RESULT_WRONG_REQUEST = 3;
	public final static int RESULT_WRONG_BROWSER = 4;
	public final static int RESULT_FILE_IS_NOT_EXISTS = 5;
	public final static int RESULT_WRONG_FILE_FORMAT = 6;

	/**
	 * Loaded from resources in init. They are static, so the last activity instance to run init
	 * sets them for all instances.
	 */
	private static String TEXT_SUCCESS;
	private static String TEXT_NEED_PHONE_NUMBER;
	private static String TEXT_WRONG_REQUEST;
	private static String TEXT_WRONG_BROWSER;
	private static String TEXT_FILE_IS_NOT_EXISTS;
	private static String TEXT_WRONG_FILE_FORMAT;
	
	/**
	 * File names starting with "fp" that were found in the external backup folder.
	 * backupFileItems_sdcard_index is the chosen entry, which readDBFromSDcard uses to build the
	 * source path.
	 */
	private String backupFileItems_sdcard[];
	private int backupFileItems_sdcard_index;

	/**
	 * Remote sync service proxy. It is set in mConnection.onServiceConnected and set to null on
	 * disconnect or in setUnBindService, and that null value is what makes setUnBindService return
	 * early.
	 */
	SyncManager_Receiver_RemoteService mService;
	
	private final int INIT_ALL = 0;
	private final int INIT_DB = 1;
	private final int INIT_SYNC_INFO = 2;
	
	/*현재 액티비티의 onCreate 루틴입니다.*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init needs the activity fully created because it calls setContentView and reads the
		// launching intent, so it must follow super.onCreate.
		super.onCreate(savedInstanceState);		
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only the PcPlanner request is handled here. The PCSYNC touch cleared m_ButtonClickable,
		// so the failure branch must set it again, or every button would stay disabled.
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode== RESULT_OK ){
			Bundle extras = data.getExtras();
			
			switch(requestCode){
				case ACTIVITY_PCPLANNER:
					// PcPlanner 에서 받은 ID와 PASSWORD로 동기화 서비스를 바인드한다.

					id = extras.getString("ID");
					// Saved so that get_ID and get_Password can return them; they are null until
					// this point.
					pw = extras.getString("PW");
					
					// Element 0 of the string array is used as the title and element 1 as the
					// body; passing false opens or updates the sync progress dialog instead of the
					// final alert.
					show_DataSync_Server_Msg(	this.getResources().getStringArray(R.array.TEXT_CONNECT_SERVER)[0],
												this.getResources().getStringArray(R.array.TEXT_CONNECT_SERVER)[1],
												false);
	
					// Implicit intent whose action is the package name plus
					// ".action.SyncManager_Receiver_RemoteService". The account pair and the
					// device GUID travel as extras.
					Intent ServiceIntent = new Intent(getPackageName()+".action.SyncManager_Receiver_RemoteService");
					ServiceIntent.putExtra("AccountInfo", new String[]{id,pw});
					ServiceIntent.putExtra("AccountGuid", this.get_My_Device_GUID());
					// When mConnection connects it registers mCallback, and from then on all
					// progress arrives through Handle_Server_Msg.
					this.bindService(ServiceIntent, mConnection, Context.BIND_AUTO_CREATE);

					break;
				default:
					break;
			}
			
		}else{//ResultCode가 실패인경우
			m_ButtonClickable =  true;
		}
	}
	
	/**
	 * 서비스 바인드를 끊는다.
	 * */
	protected void setUnBindService(){
		
		// Returns at once when no remote service is bound, so the exit path and the cancel button
		// can both call it.
		if (mService == null)
			return;
		
	    try {
	    	// The callback is unregistered before the proxy is dropped and the binding released,
	    	// so the service stops sending messages to this activity.
	    	mService.unregisterCallback(mCallback);
			mService = null;	
			this.unbindService(mConnection);
			
		} catch (RemoteException e) {
			e.printStackTrace();
		}	
	}
	  
	/**
	 * 다른 액티비티 위에 올라와있거나 or 백그라운드 되있는 상태
	 * */
    @Override
    protected void onStop(){
    	super.onStop();
    	
    	// Only clears the flag. Bindings, threads and dialogs stay in place until onDestroy.
    	thread = false;
    	Log.e("FP SyncManager", "onStop socket close");
    }


	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		// Each quit_ method checks every field for null, so calling all four does nothing for a
		// job that never started.
		quit_WebUploader_GetInfoFile();
		quit_WebUploader_Upload();
		quit_WebDownloader_GetInfoFile();
		quit_WebDownloader_Download();
		
		// 데이터 동기화 모드 종료
		quit_DataSyncMode();
	}

	
	public boolean onTouch(View v, MotionEvent event) 
	{
		switch (event.getAction()) {
			// MotionType : Down프로세스
			case MotionEvent.ACTION_DOWN: {
				// Returning true for ACTION_DOWN is what makes the view deliver the later
				// ACTION_UP that performs the action.
				changeImageAsFocused(v.getId());
				return true;
			}
			// MotionType : Down-up 프로세스
			case MotionEvent.ACTION_UP: {
				
				int id = v.getId();

				// The highlight is removed before dispatching, so it is cleared even when the
				// branch below finishes the activity.
				changeImageAsUnFocused(id);

				switch (id) {

					case R.id.settingMenu_LinearLayout_Home:
					{
						// Returns to Main with VIEW set to 1 and passes through the YEAR, MONTH
						// and DAY this activity was started with, each defaulting to 0. finish()
						// then removes this screen from the back stack.
						Intent i1 = new Intent(this, Main.class);
			        	Intent i = getIntent();
			        	i1.putExtra("VIEW", 1);
						i1.putExtra("YEAR", i.getIntExtra("YEAR", 0));
						i1.putExtra("MONTH", i.getIntExtra("MONTH", 0));
						i1.putExtra("DAY", i.getIntExtra("DAY", 0));
						startActivity(i1);	
						finish();
						return (false);
					}
			
					case R.id.settingMenu_WebUpload_layout:
						
						// The network check runs before the gate, so without a connection the
						// notice appears even while another job holds the gate.
						if (ApplicationBase.netConnectionCheck(this) == true ) 
						{
							if(m_ButtonClickable) {
								m_ButtonClickable = false;
								// The progress dialog is shown before binding so its Cancel button
								// is available while the service connects; the polling thread
								// starts only in onServiceConnected.
								showDialog(DIALOG_WEB_UPLOADER_GET_INFO_FILE_PROGRESS);
								start_WebUploader_GetInfoFile();
							}
							return (true);
						} else {
							// 인터넷이 연결되어 있지 않음
							showDialog(DIALOG_INTERNET_CHECK);
							return (true);
						}

					case R.id.settingMenu_WebDownload_layout:
						if (ApplicationBase.netConnectionCheck(this) == true) 
						{
							if(m_ButtonClickable) {
								m_ButtonClickable = false;
								showDialog(DIALOG_WEB_DOWNLOADER_GET_INFO_FILE_PROGRESS);
								start_WebDownloader_GetInfoFile();
							}
							return (true);
						} else {
							// 인터넷이 연결되어 있지 않음
							showDialog(DIALOG_INTERNET_CHECK);
							return (true);
						}
					
					case R.id.settingMenu_SDcardUpload_layout:
						if(m_ButtonClickable) {
							m_ButtonClickable = false;
							// The backup file name is fixed when this dialog is built;
							// saveDBToSDcard removes the dialog so the next backup recomputes the
							// name.
							showDialog(DIALOG_SDCARD_UPLOADER);
						}
						return (true);
					
					case R.id.settingMenu_SDcardDownload_layout:
						if(m_ButtonClickable) {
							m_ButtonClickable = false;
							// Managed dialogs are cached after their first creation, so removing
							// this one forces onCreateDialog to scan the backup folder again on
							// every touch.
							removeDialog(DIALOG_SDCARD_DOWNLOADER_GETFILE);
							showDialog(DIALOG_SDCARD_DOWNLOADER_GETFILE);
						}
						return (true);
						
					case R.id.settingMenu_PCSYNC_layout:
						
						if(m_ButtonClickable) {
							m_ButtonClickable = false;
							Intent tIntent = new Intent(this, PcPlanner.class);
							// The gate stays cleared until onActivityResult: a non-OK result sets
							// it again, and an OK result starts the remote sync.
							startActivityForResult(tIntent, ACTIVITY_PCPLANNER);
						}
						return (true);
	
					default:
						break;
				}
				break;
			}
		}
		// Reached for ACTION_MOVE, ACTION_CANCEL and for an ACTION_UP on any id not handled above.
		return (false);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		// Every case both shows its dialog and returns it, so the activity caches it under the id.
		// That cache is why callers use removeDialog whenever content such as the message or the
		// file list must be rebuilt.
		Dialog dialog = null;

		switch (id) {

			case DIALOG_INTERNET_CHECK: {
				String tempStr = getResources().getString(R.string.InternetCheckQuestion);
				// The OK listener is empty on purpose because the gate was never cleared on this
				// path.
				dialog = new AlertDialog.Builder(this)
						.setTitle(getResources().getString(R.string.NetWork))
						.setMessage(tempStr)
						.setCancelable(false)
						.setPositiveButton(
								getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
				break;
			}

			case DIALOG_WEB_UPLOADER_GET_INFO_FILE_PROGRESS: {
				// This anonymous subclass returns false from onSearchRequested so the search key
				// cannot open search over the dialog. Since it is not cancelable, only its Cancel
				// button, which calls quit_WebUploader_GetInfoFile, can end it early.
				m_ProgressDialog_WebUploader_GetInfoFile = new ProgressDialog(m_Context_This) {
					public boolean onSearchRequested() {
						return (false);
					}
				};
				m_ProgressDialog_WebUploader_GetInfoFile
						.setTitle(R.string.backup_server);
				m_ProgressDialog_WebUploader_GetInfoFile
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				m_ProgressDialog_WebUploader_GetInfoFile
						.setMessage(getResources().getString(R.string.loading_backupfile));
				m_ProgressDialog_WebUploader_GetInfoFile.setCancelable(false);
				m_ProgressDialog_WebUploader_GetInfoFile.setButton(
						DialogInterface.BUTTON1,
						getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								quit_WebUploader_GetInfoFile();
							}
						});
				m_ProgressDialog_WebUploader_GetInfoFile.show();
				dialog = m_ProgressDialog_WebUploader_GetInfoFile;
				break;
			}

			case DIALOG_WEB_UPLOADER_GET_INFO_FILE_RESULT: {
				// This asks the service for its result again instead of using the mapped string: 1
				// gives the file list and any other code gives the message dialog.
				if (m_WebUploader.getResult_GetInfoFile() == 1) {
					try {
						// Fixed at three entries. If fp.info in the DB directory has fewer lines,
						// the loop stops at the first null and the remaining entries stay null.
						CharSequence[] backupFileItems = new CharSequence[3];
						FileReader infoFileReader = new FileReader(ApplicationBase.getPath_DB(this)
								+ "fp.info");
						BufferedReader bufferedReader = new BufferedReader(
								infoFileReader);
						String line;
						for (int i = 0; i < 3; i++) {
							line = bufferedReader.readLine();
							if (line == null)
								break;
							// Tabs become line breaks, so each row shows its fields on separate
							// lines; for example, "a\tb" is shown as "a" above "b".
							backupFileItems[i] = line.replace('\t', '\n');
						}
						bufferedReader.close();
						infoFileReader.close();

						m_AlertDialog_WebUploader_BackupFiles = new AlertDialog.Builder(
								this)
								.setTitle(R.string.question_whoichfile_backup)
								.setCancelable(false)
								.setSingleChoiceItems(
										backupFileItems,
										m_WebUploader_BackupFileIndex,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Only records the tap; the upload itself starts
												// from the upload confirm dialog opened by the
												// positive button.
												m_WebUploader_BackupFileIndex = which;
											}
										})
								.setPositiveButton(
										getResources().getString(R.string.confirm),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												showDialog(DIALOG_WEB_UPLOADER_UPLOAD_CONFIRM);
											}
										})
								.setNegativeButton(
										R.string.cancel,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												quit_WebUploader_GetInfoFile();
											}
										}).show();
						dialog = m_AlertDialog_WebUploader_BackupFiles;
						// Leaves the switch only when the list was built; after a caught
						// exception, control continues into the next case.
						break;

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// 정보 파일을 읽지 못하면 업로드 확인 다이얼로그로 이어진다
				} else {
					// Shows the text chosen by show_WebUploader_GetInfoFile_Result. The runnable
					// has already set the gate again, so OK has nothing to do.
					dialog = new AlertDialog.Builder(this)
							.setTitle(R.string.backup_server)
							.setMessage(m_String_WebUploader_GetInfoFile_Result)
							.setCancelable(false)
							.setNeutralButton(
									getResources().getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {

										}

									}).show();
					break;
				}
			}

			case DIALOG_WEB_UPLOADER_UPLOAD_CONFIRM: {
				// A null negative listener only closes the dialog; the gate is left as the earlier
				// steps set it.
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.backup_server)
						.setMessage(R.string.question_backup_server)
						.setCancelable(false)
						.setPositiveButton(
								getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// The gate is cleared again right before the transfer,
										// because the info-file runnable set it back to true when
										// the list appeared.
										m_ButtonClickable = false;
										showDialog(DIALOG_WEB_UPLOADER_UPLOAD_PROGRESS);
										start_WebUploader_Upload();
									}
								}).setNegativeButton(R.string.cancel, null)
						.show();
				break;
			}

			case DIALOG_WEB_UPLOADER_UPLOAD_PROGRESS: {
				// Same construction as the info-file progress dialog: no search and no back-key
				// cancel, and its Cancel button calls quit_WebUploader_Upload.
				m_ProgressDialog_WebUploader_Upload = new ProgressDialog(
						m_Context_This) {
					public boolean onSearchRequested() {
						return (false);
					}
				};
				m_ProgressDialog_WebUploader_Upload
						.setTitle(R.string.backup_server);
				m_ProgressDialog_WebUploader_Upload
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				m_ProgressDialog_WebUploader_Upload
						.setMessage(getResources().getString(R.string.loading_to_server));
				m_ProgressDialog_WebUploader_Upload.setCancelable(false);
				m_ProgressDialog_WebUploader_Upload.setButton(
						DialogInterface.BUTTON1,
						getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								quit_WebUploader_Upload();
							}
						});
				m_ProgressDialog_WebUploader_Upload.show();
				dialog = m_ProgressDialog_WebUploader_Upload;
				break;
			}

			case DIALOG_WEB_UPLOADER_UPLOAD_RESULT: {
				// show_WebUpload_Upload_Result removes this dialog before showing it, so the
				// message here is always the latest result.
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.backup_server)
						.setMessage(m_String_WebUploader_Upload_Result)
						.setCancelable(false)
						.setNeutralButton(
								getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
				break;
			}

			// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
			// WebDownloader

			case DIALOG_WEB_DOWNLOADER_GET_INFO_FILE_PROGRESS: {
				// Download counterpart of the upload info-file progress; its Cancel button calls
				// quit_WebDownloader_GetInfoFile.
				m_ProgressDialog_WebDownloader_GetInfoFile = new ProgressDialog(
						m_Context_This) {
					public boolean onSearchRequested() {
						return (false);
					}
				};
				m_ProgressDialog_WebDownloader_GetInfoFile
						.setTitle(getResources().getString(R.string.server_restore));
				m_ProgressDialog_WebDownloader_GetInfoFile
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				m_ProgressDialog_WebDownloader_GetInfoFile
						.setMessage(getResources().getString(R.string.loading_backupfile));
				m_ProgressDialog_WebDownloader_GetInfoFile.setCancelable(false);
				m_ProgressDialog_WebDownloader_GetInfoFile.setButton(
						DialogInterface.BUTTON1,
						getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								quit_WebDownloader_GetInfoFile();
							}
						});
				m_ProgressDialog_WebDownloader_GetInfoFile.show();
				dialog = m_ProgressDialog_WebDownloader_GetInfoFile;
				break;
			}

			case DIALOG_WEB_DOWNLOADER_GET_INFO_FILE_RESULT: {
				// As in the upload case, a result of 1 gives the three-line list read from fp.info
				// and any other code gives the mapped message.
				if (m_WebDownloader.getResult_GetInfoFile() == 1) {
					try {
						CharSequence[] backupFileItems = new CharSequence[3];
						FileReader infoFileReader = new FileReader(ApplicationBase.getPath_DB(this)
								+ "fp.info");
						BufferedReader bufferedReader = new BufferedReader(
								infoFileReader);
						String line;
						for (int i = 0; i < 3; i++) {
							line = bufferedReader.readLine();
							if (line == null)
								break;
							backupFileItems[i] = line.replace('\t', '\n');
						}
						bufferedReader.close();
						infoFileReader.close();

						m_AlertDialog_WebDownloader_BackupFiles = new AlertDialog.Builder(
								this)
								.setTitle(getResources().getString(R.string.question_file_restore))
								.setCancelable(false)
								.setSingleChoiceItems(
										backupFileItems,
										m_WebDownloader_BackupFileIndex,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The stored row is sent to WebDownloader when the
												// restore is confirmed.
												m_WebDownloader_BackupFileIndex = which;
											}
										})
								.setPositiveButton(
										getResources().getString(R.string.confirm),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												showDialog(DIALOG_WEB_DOWNLOADER_DOWNLOAD_CONFIRM);
											}
										})
								.setNegativeButton(
										R.string.cancel,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												quit_WebDownloader_GetInfoFile();
											}
										}).show();
						dialog = m_AlertDialog_WebDownloader_BackupFiles;
						// Leaves the switch only when the list was built; after a caught
						// exception, control continues into the next case.
						break;

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// 정보 파일을 읽지 못하면 복구 확인 다이얼로그로 이어진다
				} else {
					// Shows the text chosen by show_WebDownloader_GetInfoFile_Result.
					dialog = new AlertDialog.Builder(this)
							.setTitle(getResources().getString(R.string.server_restore))
							.setMessage(m_String_WebDownloader_GetInfoFile_Result)
							.setCancelable(false)
							.setNeutralButton(
									getResources().getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {

										}
									}).show();
					break;
				}
			}

			case DIALOG_WEB_DOWNLOADER_DOWNLOAD_CONFIRM: {
				dialog = new AlertDialog.Builder(this)
						.setTitle(getResources().getString(R.string.server_restore))
						.setMessage(R.string.question_server_restore)
						.setCancelable(false)
						.setPositiveButton(
								getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// The gate is cleared again because the info-file runnable
										// set it back to true.
										m_ButtonClickable = false;
										showDialog(DIALOG_WEB_DOWNLOADER_DOWNLOAD_PROGRESS);
										start_WebDownloader_Download();
									}
								}).setNegativeButton(R.string.cancel, null)
						.show();
				break;
			}

			case DIALOG_WEB_DOWNLOADER_DOWNLOAD_PROGRESS: {
				// Its Cancel button calls quit_WebDownloader_Download, which interrupts the poller
				// and unbinds.
				m_ProgressDialog_WebDownloader_Download = new ProgressDialog(
						m_Context_This) {
					public boolean onSearchRequested() {
						return (false);
					}
				};
				m_ProgressDialog_WebDownloader_Download
						.setTitle(getResources().getString(R.string.server_restore));
				m_ProgressDialog_WebDownloader_Download
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				m_ProgressDialog_WebDownloader_Download
						.setMessage(getResources().getString(R.string.restoring_server));
				m_ProgressDialog_WebDownloader_Download.setCancelable(false);
				m_ProgressDialog_WebDownloader_Download.setButton(
						DialogInterface.BUTTON1,
						getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								quit_WebDownloader_Download();
							}
						});
				m_ProgressDialog_WebDownloader_Download.show();
				dialog = m_ProgressDialog_WebDownloader_Download;
				break;
			}

			case DIALOG_WEB_DOWNLOADER_DOWNLOAD_RESULT: {
				// Kept in a field because the OK listener dismisses the dialog through this
				// reference.
				m_AlertDialog_WebDownloader_result = new AlertDialog.Builder(
						this).create();
				m_AlertDialog_WebDownloader_result.setTitle(getResources().getString(R.string.server_restore));
				m_AlertDialog_WebDownloader_result
						.setMessage(m_String_WebDownloader_Download_Result);
				m_AlertDialog_WebDownloader_result.setCancelable(false);
				m_AlertDialog_WebDownloader_result.setButton(
						DialogInterface.BUTTON1,
						getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 다이얼로그 닫기
								m_AlertDialog_WebDownloader_result.dismiss();
								//db 초기화
								try {
									// Opens and closes the database through DBAdapter right after
									// the server restore has finished.
									DBVersionCheck(DBAdapter.mDatabaseName);
								} catch (PackageManager.NameNotFoundException e) {
									e.printStackTrace();
								}
							}
						});
				m_AlertDialog_WebDownloader_result.show();
				break;
			}
			
			case DIALOG_SDCARD_UPLOADER:
				// The backup folder under the external storage root is created here, so it already
				// exists when saveDBToSDcard opens its output stream.
				final String loadpath = Environment.getExternalStorageDirectory().getAbsolutePath();
				File dir = new File(loadpath, "/FranklinPlanner_backupDB");
				if(!dir.exists()){
					dir.mkdir();
				}
				Calendar c = Calendar.getInstance();
				// Calendar.MONTH is zero-based, so a stored value of 2 is passed to pad as 3. A
				// second backup on the same day gets the same name, and FileOutputStream then
				// overwrites the earlier file.
				final String backupfilename = "fp" +"_"
						+ c.get(Calendar.YEAR) + Main.pad(c.get(Calendar.MONTH) + 1)
						+ Main.pad(c.get(Calendar.DAY_OF_MONTH)) + ".db";
				dialog = new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.backup_sdcard))
				.setMessage(getResources().getString(R.string.question_backup_sdcard) + "\n("+backupfilename+")" )
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {	
					public void onClick(DialogInterface dialog, int which) {
						try {
							// saveDBToSDcard catches its own errors and shows a toast, so this
							// catch sees nothing from the copy itself.
							saveDBToSDcard(backupfilename);
						} catch (IOException e) {
							e.printStackTrace();
						}						
					}
				}).setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {							
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling only sets the gate again; the dialog stays cached with its
						// file name until it is removed.
						m_ButtonClickable = true;
					}
				}).show();
				break;
			case DIALOG_SDCARD_DOWNLOADER:				
				dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.SDcard_restore)
				.setMessage(getResources().getString(R.string.question_SDcard_restore))
				.setCancelable(false)
				.setPositiveButton(
								getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										try {
												// Copies the file at backupFileItems_sdcard_index,
												// the entry chosen in the list dialog, over the app
												// database.
												readDBFromSDcard();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
								}).setNegativeButton(R.string.cancel,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												m_ButtonClickable = true;
											}
				}).show();				
				break;
			case DIALOG_SDCARD_DOWNLOADER_GETFILE: 
				// A missing folder means nothing can be restored. The folder is still created, the
				// gate is set again and a toast is shown, and the case ends without building a
				// dialog.
				final String loadpath2 = Environment.getExternalStorageDirectory().getAbsolutePath();
				File dir2 = new File(loadpath2, "/FranklinPlanner_backupDB");
				if(!dir2.exists()){
					dir2.mkdir();
					m_ButtonClickable = true;
					Toast.makeText(this, R.string.nofile_restore, Toast.LENGTH_SHORT).show();
					break;
				}
				
				File[] dirlist = dir2.listFiles();
				ArrayList<String> subfile = new ArrayList<String>();
				for(int i=0; i<dirlist.length; i++){
					// Only regular files whose names start with "fp" are listed, which matches the
					// names the backup case creates.
					if(dirlist[i].isFile() && dirlist[i].getName().startsWith("fp")){
						subfile.add(dirlist[i].getName());
					}
				}															
				
				// An empty folder gets the same toast and gate reset as a missing one.
				if(subfile.size()==0){
					m_ButtonClickable = true;
					Toast.makeText(this, R.string.nofile_restore, Toast.LENGTH_SHORT).show();
					break;
				}
				
				// Names keep the order listFiles returns, which File does not guarantee to be
				// sorted.
				backupFileItems_sdcard = new String[subfile.size()];
			
				for(int i=0; i<subfile.size(); i++){
					backupFileItems_sdcard[i] = new String();
					backupFileItems_sdcard[i] = subfile.get(i).toString();
				}
				// Uses the same field as the server-restore list, so
				// quit_WebDownloader_GetInfoFile or its runnable would also dismiss and forget
				// this dialog.
				m_AlertDialog_WebDownloader_BackupFiles = new AlertDialog.Builder(
						this)
						.setTitle(getResources().getString(R.string.question_file_restore))
						.setCancelable(false)
						.setSingleChoiceItems(
								backupFileItems_sdcard,
								backupFileItems_sdcard_index,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										backupFileItems_sdcard_index = which;								
									}
								})
						.setPositiveButton(
								getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										// Opens the restore confirmation; the actual copy happens
										// only after that dialog's OK.
										showDialog(DIALOG_SDCARD_DOWNLOADER);
									}
								})
						.setNegativeButton(
								R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										// Cancelling sets the gate again; the list is rebuilt
										// anyway on the next touch because of the removeDialog
										// call.
										m_ButtonClickable = true;										
									}
								}).show();
				dialog = m_AlertDialog_WebDownloader_BackupFiles;
				break;
		}
		return (dialog);
	}
	
	/*초기화*/
	private void init() {
		// The result texts are loaded first so the show_ methods always have a string to assign.
		TEXT_SUCCESS = getResources().getString(R.string.TEXT_SUCCESS);
		TEXT_NEED_PHONE_NUMBER = getResources().getString(R.string.TEXT_NEED_PHONE_NUMBER);
		TEXT_WRONG_REQUEST = getResources().getString(R.string.TEXT_WRONG_REQUEST);
		TEXT_WRONG_BROWSER = getResources().getString(R.string.TEXT_WRONG_BROWSER);
		TEXT_FILE_IS_NOT_EXISTS = getResources().getString(R.string.TEXT_FILE_IS_NOT_EXISTS);
		TEXT_WRONG_FILE_FORMAT = getResources().getString(R.string.TEXT_WRONG_FILE_FORMAT);

		Toast.makeText(this, getResources().getString(R.string.recommand_wifi_use), Toast.LENGTH_SHORT).show();
		// Must be set before initUIComponents and before any ProgressDialog is built.
		m_Context_This = this;
		initUIComponents();

		m_Handler_WebUploader_GetInfoFile_Result = new Handler() {
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				// Runs on the UI thread and maps the code that Runnable_WebUploader_GetInfoFile
				// sends as msg.what.
				show_WebUploader_GetInfoFile_Result(msg.what);
			}
		};
		
		m_Handler_WebUploader_Upload_Result = new Handler() {
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				show_WebUpload_Upload_Result(msg.what);
			}
		};
		
		m_Handler_WebDownloader_GetInfoFile_Result = new Handler() {
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				show_WebDownloader_GetInfoFile_Result(msg.what);
			}
		};
		
		m_Handler_WebDownloader_Download_Result = new Handler() {
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				show_WebDownloader_Download_Result(msg.what);
			}
		};
		
		// Receives the Bundle that mCallback packs; the MSG_TITLE, MSG_BODY and MSG_ISEXIT keys
		// must match those written in Handle_Server_Msg.
		m_Handler_DataSync_MSG = new Handler()
		{
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				
				show_DataSync_Server_Msg(msg.getData().getString("MSG_TITLE"),msg.getData().getString("MSG_BODY"),msg.getData().getBoolean("MSG_ISEXIT"));
			}
		};
	}
	
	/*레이아웃 컴포넌트 초기화*/
	private void initUIComponents() {	
		
		// The layout must be set before any findViewById call below, or those calls return null.
		setContentView(R.layout.backup_sub_layout); 

		// 서버에 백업
		m_SettingMenu_WebUpload_layout = (LinearLayout) this.findViewById(R.id.settingMenu_WebUpload_layout); 
		// All rows share this activity's onTouch, which branches on the view id.
		m_SettingMenu_WebUpload_layout.setOnTouchListener(this);
		
		// 서버에서 복구
		m_SettingMenu_WebDownload_layout = (LinearLayout) this.findViewById(R.id.settingMenu_WebDownload_layout);
		m_SettingMenu_WebDownload_layout.setOnTouchListener(this);
		
		// SDCARD 백업
		m_SettingMenu_SDcardUpload_layout = (LinearLayout) this.findViewById(R.id.settingMenu_SDcardUpload_layout);
		m_SettingMenu_SDcardUpload_layout.setOnTouchListener(this);		
		
		// SDCARD 복구
		m_SettingMenu_SDcardDownload_layout = (LinearLayout) this.findViewById(R.id.settingMenu_SDcardDownload_layout);
		m_SettingMenu_SDcardDownload_layout.setOnTouchListener(this);		
		
		// PC & SYNC
		m_SettingMenu_PCSYNC_layout = (LinearLayout) this.findViewById(R.id.settingMenu_PCSYNC_layout);
		m_SettingMenu_PCSYNC_layout.setOnTouchListener(this);
		
		// 홈 버튼
		m_LinearLayout_ButtonHome = (LinearLayout) this.findViewById(R.id.settingMenu_LinearLayout_Home);
		m_LinearLayout_ButtonHome.setOnTouchListener(this);
		// Only looked up so the focus methods can colour it together with its row; it has no
		// listener of its own.
		m_ButtonHome = (ImageView) this.findViewById(R.id.settingMenu_ImageButton_Home);		
		
		m_List_line_01 = (TextView) this.findViewById(R.id.list_line_01);
		m_List_line_02 = (TextView) this.findViewById(R.id.list_line_02);
		m_List_line_03 = (TextView) this.findViewById(R.id.list_line_03);
		
		// 넘어온 값 받기
		Intent i = getIntent();

		m_settingMenu_PCSYNCDESC_Tv = (TextView) this.findViewById(R.id.settingMenu_PCSYNCDESC_Tv);
		// The launching intent must carry AUTHENTICATION: getStringExtra returns null when it is
		// missing, and calling equals on null throws. Any value other than "YES" hides both server
		// rows and the dividers.
		if(i.getStringExtra("AUTHENTICATION").equals("YES")){
			m_SettingMenu_WebUpload_layout.setVisibility(View.VISIBLE);
			m_SettingMenu_WebDownload_layout.setVisibility(View.VISIBLE);
			m_List_line_01.setVisibility(View.VISIBLE);
			m_List_line_02.setVisibility(View.VISIBLE);
			m_List_line_03.setVisibility(View.VISIBLE);
		}else{
			m_SettingMenu_WebUpload_layout.setVisibility(View.GONE);
			m_SettingMenu_WebDownload_layout.setVisibility(View.GONE);
			m_List_line_01.setVisibility(View.GONE);
			m_List_line_02.setVisibility(View.GONE);
			m_List_line_03.setVisibility(View.GONE);
		}
	
	}
	
	/**
	 * Undoes an info-file job from any state. Interrupting the thread makes its Thread.sleep
	 * throw, which ends run() without posting a result. Unbinding and removing the dialogs from
	 * the cache let the next touch rebuild everything. The gate is set again last.
	 */
	private void quit_WebUploader_GetInfoFile() {
		if(m_Thread_WebUploader_GetInfoFile != null) {
			m_Thread_WebUploader_GetInfoFile.interrupt();
			m_Thread_WebUploader_GetInfoFile = null;
		}
		if(m_ServiceConnection_WebUploader_GetInfoFile != null) {
			unbindService(m_ServiceConnection_WebUploader_GetInfoFile);
			m_ServiceConnection_WebUploader_GetInfoFile = null;
		}
		if(m_ProgressDialog_WebUploader_GetInfoFile != null) {
			m_ProgressDialog_WebUploader_GetInfoFile.dismiss();
			removeDialog(DIALOG_WEB_UPLOADER_GET_INFO_FILE_PROGRESS);
			m_ProgressDialog_WebUploader_GetInfoFile = null;
		}
		if(m_AlertDialog_WebUploader_BackupFiles != null) {
			m_AlertDialog_WebUploader_BackupFiles.dismiss();
			removeDialog(DIALOG_WEB_UPLOADER_GET_INFO_FILE_RESULT);
			m_AlertDialog_WebUploader_BackupFiles = null;
		}
		m_ButtonClickable = true;
	}
	
	/**
	 * An upload has no list dialog, so only the thread, binding and progress dialog are cleared.
	 */
	private void quit_WebUploader_Upload() {
		if(m_Thread_WebUploader_Upload != null) {
			m_Thread_WebUploader_Upload.interrupt();
			m_Thread_WebUploader_Upload = null;
		}
		if(m_ServiceConnection_WebUploader_Upload != null) {
			unbindService(m_ServiceConnection_WebUploader_Upload);
			m_ServiceConnection_WebUploader_Upload = null;
		}
		if(m_ProgressDialog_WebUploader_Upload != null) {
			m_ProgressDialog_WebUploader_Upload.dismiss();
			removeDialog(DIALOG_WEB_UPLOADER_UPLOAD_PROGRESS);
			m_ProgressDialog_WebUploader_Upload = null;
		}
		m_ButtonClickable = true;
	}
	
	/**
	 * Also dismisses the external-storage file list, because that dialog is stored in the same
	 * field.
	 */
	private void quit_WebDownloader_GetInfoFile() {
		if(m_Thread_WebDownloader_GetInfoFile != null) {
			m_Thread_WebDownloader_GetInfoFile.interrupt();
			m_Thread_WebDownloader_GetInfoFile = null;
		}
		if(m_ServiceConnection_WebDownloader_GetInfoFile != null) {
			unbindService(m_ServiceConnection_WebDownloader_GetInfoFile);
			m_ServiceConnection_WebDownloader_GetInfoFile = null;
		}
		if(m_ProgressDialog_WebDownloader_GetInfoFile != null) {
			m_ProgressDialog_WebDownloader_GetInfoFile.dismiss();
			removeDialog(DIALOG_WEB_DOWNLOADER_GET_INFO_FILE_PROGRESS);
			m_ProgressDialog_WebDownloader_GetInfoFile = null;
		}
		if(m_AlertDialog_WebDownloader_BackupFiles != null) {
			m_AlertDialog_WebDownloader_BackupFiles.dismiss();
			removeDialog(DIALOG_WEB_DOWNLOADER_GET_INFO_FILE_RESULT);
			m_AlertDialog_WebDownloader_BackupFiles = null;
		}
		m_ButtonClickable = true;
	}
	
	/**
	 * Same teardown order as the other quit_ methods, applied to the restore transfer.
	 */
	private void quit_WebDownloader_Download() {
		if(m_Thread_WebDownloader_Download != null) {
			m_Thread_WebDownloader_Download.interrupt();
			m_Thread_WebDownloader_Download = null;
		}
		if(m_ServiceConnection_WebDownloader_Download != null) {
			unbindService(m_ServiceConnection_WebDownloader_Download);
			m_ServiceConnection_WebDownloader_Download = null;
		}
		if(m_ProgressDialog_WebDownloader_Download != null) {
			m_ProgressDialog_WebDownloader_Download.dismiss();
			removeDialog(DIALOG_WEB_DOWNLOADER_DOWNLOAD_PROGRESS);
			m_ProgressDialog_WebDownloader_Download = null;
		}
		m_ButtonClickable = true;
	}
	
	/**
	* 실시간 동기화 프로세서 종료
	* @return void
	* */
	private void quit_DataSyncMode(){
		// Closes both sync dialogs. It does not release the remote binding; setUnBindService does
		// that on the exit and cancel paths.
		m_ButtonClickable = true;
		
		if(m_ProgressDialog_DataSync != null) {
			m_ProgressDialog_DataSync.dismiss();
			m_ProgressDialog_DataSync = null;
		}
		
		if(m_AlertDialog_DataSync != null) {
			m_AlertDialog_DataSync.dismiss();
			m_AlertDialog_DataSync = null;
		}

		thread = false;	
	}
	
	private void start_WebUploader_GetInfoFile() {
		// The connection is stored before bindService so that quit_ can unbind it even if Cancel
		// is pressed before the service connects.
		m_ServiceConnection_WebUploader_GetInfoFile = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Uses the local binder's getService to reach the service instance in this
				// process; the polling thread needs this reference, which is why it starts only
				// here.
				m_WebUploader = ((WebUploader.WebUploaderBinder) service)
						.getService();
				m_Thread_WebUploader_GetInfoFile = new Thread(
						new Runnable_WebUploader_GetInfoFile());
				m_Thread_WebUploader_GetInfoFile.start();
			}

			public void onServiceDisconnected(ComponentName name) {

			}
		};
		Intent intent = new Intent(this, WebUploader.class);
		// BIND_VALUE_WEB_UPLOADER_GET_INFO_FILE tells WebUploader which job this binding is for.
		intent.putExtra("BindValue", BIND_VALUE_WEB_UPLOADER_GET_INFO_FILE);
		bindService(intent, m_ServiceConnection_WebUploader_GetInfoFile,
				Context.BIND_AUTO_CREATE);
	}
	
	private void start_WebUploader_Upload() {
		m_ServiceConnection_WebUploader_Upload = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
				m_WebUploader = ((WebUploader.WebUploaderBinder) service)
						.getService();
				m_Thread_WebUploader_Upload = new Thread(
						new Runnable_WebUploader_Upload());
				m_Thread_WebUploader_Upload.start();
			}

			public void onServiceDisconnected(ComponentName name) {

			}
		};
		Intent intent = new Intent(this, WebUploader.class);
		intent.putExtra("BindValue", BIND_VALUE_WEB_UPLOADER_UPLOAD);
		// The row chosen in the upload list goes with the bind, so the service knows which entry
		// to upload.
		intent.putExtra("BackupFileIndex", m_WebUploader_BackupFileIndex);
		bindService(intent, m_ServiceConnection_WebUploader_Upload,
				Context.BIND_AUTO_CREATE);
	}
	
	private void start_WebDownloader_GetInfoFile() {
		m_ServiceConnection_WebDownloader_GetInfoFile = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
				m_WebDownloader = ((WebDownloader.WebDownloaderBinder) service)
						.getService();
				m_Thread_WebDownloader_GetInfoFile = new Thread(
						new Runnable_WebDownloader_GetInfoFile());
				m_Thread_WebDownloader_GetInfoFile.start();
			}

			public void onServiceDisconnected(ComponentName name) {

			}
		};
		Intent intent = new Intent(this, WebDownloader.class);
		// BIND_VALUE_WEB_DOWNLOADER_GET_INFO_FILE tells WebDownloader to fetch the list of server
		// backups.
		intent.putExtra("BindValue", BIND_VALUE_WEB_DOWNLOADER_GET_INFO_FILE);
		bindService(intent, m_ServiceConnection_WebDownloader_GetInfoFile,
				Context.BIND_AUTO_CREATE);
	}
	
	private void start_WebDownloader_Download() {
		m_ServiceConnection_WebDownloader_Download = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
				m_WebDownloader = ((WebDownloader.WebDownloaderBinder) service)
						.getService();
				m_Thread_WebDownloader_Download = new Thread(
						new Runnable_WebDownloader_Download());
				m_Thread_WebDownloader_Download.start();
			}

			public void onServiceDisconnected(ComponentName name) {

			}
		};
		Intent intent = new Intent(this, WebDownloader.class);
		intent.putExtra("BindValue", BIND_VALUE_WEB_DOWNLOADER_DOWNLOAD);
		// The row chosen in the restore list goes with the bind, so the service knows which backup
		// to download.
		intent.putExtra("BackupFileIndex", m_WebDownloader_BackupFileIndex);
		bindService(intent, m_ServiceConnection_WebDownloader_Download,
				Context.BIND_AUTO_CREATE);
	}
	
	private class Runnable_WebUploader_GetInfoFile implements Runnable {
		/**
		 * Polls once per second with no time limit; only a non-zero result or an interrupt from
		 * quit_WebUploader_GetInfoFile ends the loop. For example, readings of 0, 0 and 1 mean two
		 * one-second sleeps and then what=1 is posted.
		 */
		public void run() {
			try {
				int result;

				do {
					result = m_WebUploader.getResult_GetInfoFile();
					if (result == 0) {
						Thread.sleep(1000);
					}
				} while (result == 0);

				// Repeats the quit_ teardown except for the interrupt, since this is the thread
				// being run; the Handler then shows the result on the UI thread.
				if (m_ServiceConnection_WebUploader_GetInfoFile != null) {
					unbindService(m_ServiceConnection_WebUploader_GetInfoFile);
					m_ServiceConnection_WebUploader_GetInfoFile = null;
				}
				if (m_ProgressDialog_WebUploader_GetInfoFile != null) {
					m_ProgressDialog_WebUploader_GetInfoFile.dismiss();
					removeDialog(DIALOG_WEB_UPLOADER_GET_INFO_FILE_PROGRESS);
					m_ProgressDialog_WebUploader_GetInfoFile = null;
				}
				if (m_AlertDialog_WebUploader_BackupFiles != null) {
					m_AlertDialog_WebUploader_BackupFiles.dismiss();
					removeDialog(DIALOG_WEB_UPLOADER_GET_INFO_FILE_RESULT);
					m_AlertDialog_WebUploader_BackupFiles = null;
				}
				// The gate is set again before the result is posted, so the list or message dialog
				// appears with the buttons already enabled.
				m_ButtonClickable = true;

				m_Handler_WebUploader_GetInfoFile_Result.sendEmptyMessage(result);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	private class Runnable_WebUploader_Upload implements Runnable {
		/**
		 * Same polling scheme as the info-file job, but reads getResult_Upload; a cancel ends it
		 * through the interrupt.
		 */
		public void run() {
			try {
				int result;

				do {
					result = m_WebUploader.getResult_Upload();
					if (result == 0) {
						Thread.sleep(1000);
					}
				} while (result == 0);

				if (m_ServiceConnection_WebUploader_Upload != null) {
					unbindService(m_ServiceConnection_WebUploader_Upload);
					m_ServiceConnection_WebUploader_Upload = null;
				}
				if (m_ProgressDialog_WebUploader_Upload != null) {
					m_ProgressDialog_WebUploader_Upload.dismiss();
					removeDialog(DIALOG_WEB_UPLOADER_UPLOAD_PROGRESS);
					m_ProgressDialog_WebUploader_Upload = null;
				}
				m_ButtonClickable = true;

				m_Handler_WebUploader_Upload_Result.sendEmptyMessage(result);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	private class Runnable_WebDownloader_GetInfoFile implements Runnable {
		/**
		 * Same polling scheme, reading WebDownloader.getResult_GetInfoFile.
		 */
		public void run() {
			try {
				int result;

				do {
					result = m_WebDownloader.getResult_GetInfoFile();
					if (result == 0) {
						Thread.sleep(1000);
					}
				} while (result == 0);

				if (m_ServiceConnection_WebDownloader_GetInfoFile != null) {
					unbindService(m_ServiceConnection_WebDownloader_GetInfoFile);
					m_ServiceConnection_WebDownloader_GetInfoFile = null;
				}
				if (m_ProgressDialog_WebDownloader_GetInfoFile != null) {
					m_ProgressDialog_WebDownloader_GetInfoFile.dismiss();
					removeDialog(DIALOG_WEB_DOWNLOADER_GET_INFO_FILE_PROGRESS);
					m_ProgressDialog_WebDownloader_GetInfoFile = null;
				}
				if (m_AlertDialog_WebDownloader_BackupFiles != null) {
					m_AlertDialog_WebDownloader_BackupFiles.dismiss();
					removeDialog(DIALOG_WEB_DOWNLOADER_GET_INFO_FILE_RESULT);
					m_AlertDialog_WebDownloader_BackupFiles = null;
				}
				m_ButtonClickable = true;

				m_Handler_WebDownloader_GetInfoFile_Result
						.sendEmptyMessage(result);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	private class Runnable_WebDownloader_Download implements Runnable {
		/**
		 * Same polling scheme, reading getResult_Download; when it finishes, the result dialog's
		 * OK opens the database again.
		 */
		public void run() {
			try {
				int result;

				do {
					result = m_WebDownloader.getResult_Download();
					if (result == 0) {
						Thread.sleep(1000);
					}
				} while (result == 0);

				if (m_ServiceConnection_WebDownloader_Download != null) {
					unbindService(m_ServiceConnection_WebDownloader_Download);
					m_ServiceConnection_WebDownloader_Download = null;
				}
				if (m_ProgressDialog_WebDownloader_Download != null) {
					m_ProgressDialog_WebDownloader_Download.dismiss();
					removeDialog(DIALOG_WEB_DOWNLOADER_DOWNLOAD_PROGRESS);
					m_ProgressDialog_WebDownloader_Download = null;
				}
				m_ButtonClickable = true;

				m_Handler_WebDownloader_Download_Result.sendEmptyMessage(result);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void show_WebUploader_GetInfoFile_Result(int result) {
		
		// Only picks the message text; the choice between list and message is made again in
		// onCreateDialog from the service result.
		switch (result) {

		case RESULT_SUCCESS:
			m_String_WebUploader_GetInfoFile_Result = TEXT_SUCCESS;
			break;

		case RESULT_NEED_PHONE_NUMBER:
			m_String_WebUploader_GetInfoFile_Result = TEXT_NEED_PHONE_NUMBER;
			break;

		case RESULT_WRONG_REQUEST:
			m_String_WebUploader_GetInfoFile_Result = TEXT_WRONG_REQUEST;
			break;

		case RESULT_WRONG_BROWSER:
			m_String_WebUploader_GetInfoFile_Result = TEXT_WRONG_BROWSER;
			break;

		case RESULT_FILE_IS_NOT_EXISTS:
			m_String_WebUploader_GetInfoFile_Result = TEXT_FILE_IS_NOT_EXISTS;
			break;

		case RESULT_WRONG_FILE_FORMAT:
			m_String_WebUploader_GetInfoFile_Result = TEXT_WRONG_FILE_FORMAT;
			break;

		}
		// Not removed first, so if an earlier dialog with this id is still cached, showDialog
		// reuses it rather than rebuilding it.
		showDialog(DIALOG_WEB_UPLOADER_GET_INFO_FILE_RESULT);
	}

	private void show_WebUpload_Upload_Result(int result) {
		
		switch (result) {

		case RESULT_SUCCESS:
			m_String_WebUploader_Upload_Result = TEXT_SUCCESS;
			break;

		case RESULT_NEED_PHONE_NUMBER:
			m_String_WebUploader_Upload_Result = TEXT_NEED_PHONE_NUMBER;
			break;

		case RESULT_WRONG_REQUEST:
			m_String_WebUploader_Upload_Result = TEXT_WRONG_REQUEST;
			break;

		case RESULT_WRONG_BROWSER:
			m_String_WebUploader_Upload_Result = TEXT_WRONG_BROWSER;
			break;

		case RESULT_FILE_IS_NOT_EXISTS:
			m_String_WebUploader_Upload_Result = TEXT_FILE_IS_NOT_EXISTS;
			break;

		case RESULT_WRONG_FILE_FORMAT:
			m_String_WebUploader_Upload_Result = TEXT_WRONG_FILE_FORMAT;
			break;

		}

		// Removing the cached result dialog first makes onCreateDialog use the message just
		// assigned.
		removeDialog(DIALOG_WEB_UPLOADER_UPLOAD_RESULT);
		showDialog(DIALOG_WEB_UPLOADER_UPLOAD_RESULT);
	}
	
	private void show_WebDownloader_GetInfoFile_Result(int result) {
		
		switch (result) {

		case RESULT_SUCCESS:
			m_String_WebDownloader_GetInfoFile_Result = TEXT_SUCCESS;
			break;

		case RESULT_NEED_PHONE_NUMBER:
			m_String_WebDownloader_GetInfoFile_Result = TEXT_NEED_PHONE_NUMBER;
			break;

		case RESULT_WRONG_REQUEST:
			m_String_WebDownloader_GetInfoFile_Result = TEXT_WRONG_REQUEST;
			break;

		case RESULT_WRONG_BROWSER:
			m_String_WebDownloader_GetInfoFile_Result = TEXT_WRONG_BROWSER;
			break;

		case RESULT_FILE_IS_NOT_EXISTS:
			m_String_WebDownloader_GetInfoFile_Result = TEXT_FILE_IS_NOT_EXISTS;
			break;

		case RESULT_WRONG_FILE_FORMAT:
			m_String_WebDownloader_GetInfoFile_Result = TEXT_WRONG_FILE_FORMAT;
			break;

		}

		// Shows either the restore list or the message, depending on what onCreateDialog reads
		// from WebDownloader.
		showDialog(DIALOG_WEB_DOWNLOADER_GET_INFO_FILE_RESULT);
	}
	
	private void show_WebDownloader_Download_Result(int result) {
		
		switch (result) {

		case RESULT_SUCCESS:
			m_String_WebDownloader_Download_Result = TEXT_SUCCESS;
			break;

		case RESULT_NEED_PHONE_NUMBER:
			m_String_WebDownloader_Download_Result = TEXT_NEED_PHONE_NUMBER;
			break;

		case RESULT_WRONG_REQUEST:
			m_String_WebDownloader_Download_Result = TEXT_WRONG_REQUEST;
			break;

		case RESULT_WRONG_BROWSER:
			m_String_WebDownloader_Download_Result = TEXT_WRONG_BROWSER;
			break;

		case RESULT_FILE_IS_NOT_EXISTS:
			m_String_WebDownloader_Download_Result = TEXT_FILE_IS_NOT_EXISTS;
			break;

		case RESULT_WRONG_FILE_FORMAT:
			m_String_WebDownloader_Download_Result = TEXT_WRONG_FILE_FORMAT;
			break;

		}

		// Shows the restore result, whose OK button opens the database again.
		showDialog(DIALOG_WEB_DOWNLOADER_DOWNLOAD_RESULT);
	}
	
	/**
	 * 핸들러를 통해 넘어온 정보를 처리하는 함수 입니다.
	 * */
	private void show_DataSync_Server_Msg(String _title,String _body, boolean _isExit) {

		// Handles two kinds of message. With _isExit true, it closes the sync dialogs, releases
		// the binding, scans the attachment path and shows a final alert. Otherwise, it opens one
		// progress dialog and only updates that dialog's title and body on later messages.
		Log.i("FP SyncManager", "show_DataSync_Server_Msg  _title : " + _title + " _body : " + _body + "_isExit :" + _isExit);
		if(_isExit){
			if(m_ProgressDialog_DataSync != null) {
				m_ProgressDialog_DataSync.dismiss();
				m_ProgressDialog_DataSync = null;
			}

			if(m_AlertDialog_DataSync != null) {
				m_AlertDialog_DataSync.dismiss();
				m_AlertDialog_DataSync = null;
			}
			
			// The binding is released before the final alert, so the service sends nothing more
			// while the alert is on screen.
			setUnBindService();
			
			// Asks the media scanner to index PlogRegistration.AttachFileSavePath; the listener
			// only logs the result.
			MediaScannerConnection.scanFile(this, 
			          new String[] { "file://" + PlogRegistration.AttachFileSavePath }, null,
			        new MediaScannerConnection.OnScanCompletedListener() {
			     public void onScanCompleted(String path, Uri uri) {
			          Log.i("ExternalStorage", "Scanned " + path + ":");
			          Log.i("ExternalStorage", "-> uri=" + uri);
			     }
			});		
			
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
		
			m_AlertDialog_DataSync = ab.create();
			m_AlertDialog_DataSync.setIcon(R.drawable.alert_dialog_icon);
			m_AlertDialog_DataSync.setTitle(_title);
			// Unlike the progress dialog this alert is cancelable. Only its OK button calls
			// quit_DataSyncMode, which sets the gate again.
			m_AlertDialog_DataSync.setCancelable(true);
			m_AlertDialog_DataSync.setMessage(_body);
			m_AlertDialog_DataSync.setButton(DialogInterface.BUTTON1,getResources().getString(R.string.confirm),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if(m_AlertDialog_DataSync != null) {
						m_AlertDialog_DataSync.dismiss();
					}
					quit_DataSyncMode();
				}
			});
			m_AlertDialog_DataSync.show();
		}else{
			// 진행 상태 표시
			if(m_AlertDialog_DataSync != null) {
				m_AlertDialog_DataSync.dismiss();
				m_AlertDialog_DataSync = null;
			}
			
			// The dialog is created once and reused, so a stream of progress messages updates one
			// dialog instead of stacking new ones.
			if(m_ProgressDialog_DataSync == null) {
				m_ProgressDialog_DataSync = new ProgressDialog(this) {
					public boolean onSearchRequested() {
						return (false);
					}
				};
				m_ProgressDialog_DataSync.setTitle(_title);
				m_ProgressDialog_DataSync.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				m_ProgressDialog_DataSync.setMessage(_body);
				m_ProgressDialog_DataSync.setCancelable(false);
				m_ProgressDialog_DataSync.setButton(DialogInterface.BUTTON1, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						// Cancelling releases the remote binding and resets the sync state,
						// setting the gate again through quit_DataSyncMode.
						m_ProgressDialog_DataSync.dismiss();
						setUnBindService();
						quit_DataSyncMode();				
					}
				});
				m_ProgressDialog_DataSync.show();
			}else{
				m_ProgressDialog_DataSync.setTitle(_title);
				m_ProgressDialog_DataSync.setMessage(_body);
			}
		}	
	}
	
	protected void saveDBToSDcard(String backupfilename) throws IOException{
		// Removes the cached confirm dialog so the next backup recomputes the dated file name, and
		// sets the gate again before the copy.
		removeDialog(DIALOG_SDCARD_UPLOADER);
		m_ButtonClickable = true;
		try {
			String packageName = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
			String loadpath = ApplicationBase.getPath_DB(this) + DBAdapter.mDatabaseName;
			// Makes sure the DB directory and file exist first; if the database file was missing,
			// an empty file is created and copied.
			File dir = new File(ApplicationBase.getPath_DB(this));
			if(dir.exists() == false){
				dir.mkdir();
			}
			// Save
			File file = new File(ApplicationBase.getPath_DB(this), DBAdapter.mDatabaseName);
			if(file.exists() == false){//없는경우 생성
				file.createNewFile();
			}
			// The target folder was created when the confirm dialog was built; FileOutputStream
			// replaces any file already at this name.
			BufferedOutputStream bos = new BufferedOutputStream(
			        new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + 
			        	    					"/FranklinPlanner_backupDB/" + backupfilename));
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(loadpath));
			byte[] buffer = new byte[1024];
			// Copies in 1024-byte chunks, writing exactly as many bytes as each read returns,
			// until read reports -1 at the end of the stream.
			while(true) {
				int read = bis.read(buffer, 0, 1024);
				if(read == -1) break;
				bos.write(buffer, 0, read);
			}
			bos.flush();
			bis.close();
			bos.close();
			
			// save될 경로를 등록하여 업데이트 함.
			MediaScannerConnection.scanFile(this, new String[]{Environment.getExternalStorageDirectory().getAbsolutePath() + 
																"/FranklinPlanner_backupDB/" + backupfilename},
													null, 
													new MediaScannerConnection.OnScanCompletedListener() {
												     public void onScanCompleted(String path, Uri uri) {
												          Log.i("ExternalStorage", "Scanned " + path + ":");
												          Log.i("ExternalStorage", "-> uri=" + uri);
														}
							});
			
			Toast.makeText(this, R.string.complete_backup, Toast.LENGTH_SHORT).show();

		} catch(Exception e) {
			// Every exception inside the copy ends here with an error toast, so the declared
			// IOException never leaves this method.
			Toast.makeText(this, R.string.report_error_during_backup, Toast.LENGTH_SHORT).show();
		}
	}
	
	protected void readDBFromSDcard() throws IOException{
		// Same preparation as the backup: the cached dialog is removed and the gate is set again
		// before the copy starts.
		removeDialog(DIALOG_SDCARD_DOWNLOADER);
		m_ButtonClickable = true;
		try {			
			String savepath = ApplicationBase.getPath_DB(this) + DBAdapter.mDatabaseName;
			String loadpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FranklinPlanner_backupDB/";
			File dir = new File(ApplicationBase.getPath_DB(this));
			if(dir.exists() == false){
				dir.mkdir();
			}
			
			// Save
			File file = new File(ApplicationBase.getPath_DB(this), DBAdapter.mDatabaseName);
			if(file.exists() == false){
				file.createNewFile();
			}
			// Logs the chosen file name and both paths before copying.
			Log.i("SyncManager:"+new Throwable().getStackTrace()[0].getLineNumber()+"(readDBFromSDcard)","QXZ: backupFileItems_sdcard[backupFileItems_sdcard_index]:" + backupFileItems_sdcard[backupFileItems_sdcard_index]);
			Log.i("SyncManager:"+new Throwable().getStackTrace()[0].getLineNumber()+"(readDBFromSDcard)","QXZ: savepath:" + savepath);
			Log.i("SyncManager:"+new Throwable().getStackTrace()[0].getLineNumber()+"(readDBFromSDcard)","QXZ: loadpath+backupFileItems_sdcard[backupFileItems_sdcard_index]):" + loadpath+backupFileItems_sdcard[backupFileItems_sdcard_index]);
			
			// The source is the backup folder plus the name chosen in the list; the output stream
			// overwrites the live database file.
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(loadpath+backupFileItems_sdcard[backupFileItems_sdcard_index]));
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(savepath));
			byte[] buffer = new byte[1024];
			while(true) {
				int read = bis.read(buffer, 0, 1024);
				if(read == -1) break;
				bos.write(buffer, 0, read);
			}
			bos.flush();
			bis.close();
			bos.close();
			
			// The database is opened through DBAdapter only after both streams are closed, so it
			// sees the restored file in full.
			DBVersionCheck(DBAdapter.mDatabaseName);
			Toast.makeText(this, R.string.complete_restore, Toast.LENGTH_SHORT).show();
		} catch(Exception e) {
			// Logs the exception text and shows a restore error toast; any exception, including a
			// bad index into the file list, ends here.
			Log.e("FP SyncManager", "e.toString()="+e.toString());
			Toast.makeText(this, R.string.report_error_during_restore, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void DBVersionCheck(String DBName) throws PackageManager.NameNotFoundException {
		// Opens and immediately closes a DBAdapter on m_Context_This. The DBName argument is not
		// read; DBAdapter decides which database it opens.
		final DBAdapter dbAdapter = new DBAdapter(m_Context_This);
		dbAdapter.open();
		dbAdapter.close();
	}
	
	private void changeImageAsFocused(int id) {
		
		// Only the home row has a pressed colour; it is applied to both the row and its image, and
		// any other id is ignored.
		switch (id) {
		
		case R.id.settingMenu_LinearLayout_Home:
			m_LinearLayout_ButtonHome.setBackgroundColor(Color.parseColor("#e1deda"));
			m_ButtonHome.setBackgroundColor(Color.parseColor("#e1deda"));
			break;
		}
	}
	
	private void changeImageAsUnFocused(int id) {
		
		// Restores the normal colour of the home row and image that changeImageAsFocused changed
		// on ACTION_DOWN.
		switch (id) {
		
		case R.id.settingMenu_LinearLayout_Home:
			m_LinearLayout_ButtonHome.setBackgroundColor(Color.parseColor("#f2f0ec"));
			m_ButtonHome.setBackgroundColor(Color.parseColor("#f2f0ec"));
			break;
		}
	}
	
	/**
	 * 단말고유의 GUID값을 받아오는 함수
	 * */
	public byte[] get_My_Device_GUID(){
		// Reads DEVICE_GUID from shared preferences and returns it as bytes in the platform
		// default charset; onActivityResult sends it as the "AccountGuid" extra.
		String tmp = SharedPreferencesHelper.getInstance(m_Context_This).getString("DEVICE_GUID","");
		return tmp.getBytes();
	}
	
	/**
	 * Filled from the PcPlanner result in onActivityResult; both stay null until a sync has been
	 * started.
	 */
	private String pw;
	private String id;	// 사용자 ID

	/**
	 * 사용자 동기화 계정 비밀번호
	 * @return String
	 * */
	public String get_Password(){
		// Returns the password taken from the last PcPlanner result, or null if none has arrived
		// yet.
		String _pw = pw;
		return _pw;
	}

	/**
	 * 사용자 동기화 계정ID
	 * @return String
	 * */
	public String get_ID(){
		// Returns the account ID taken from the last PcPlanner result, or null if none has arrived
		// yet.
		String _id = id;
		return _id;
	}

	/**
	 * Inner Class
	 * Remote Service Callback 정의
	 * */
	private SyncManager_Receiver_RemoteServiceCallback mCallback = new SyncManager_Receiver_RemoteServiceCallback.Stub() {
		
		/*객체 콜백*/
		@Override
		public void Handle_Server_Msg(String msg1, String msg2, boolean isExitdialog) throws RemoteException {
			// AIDL callbacks arrive on a binder thread, so this only packs the values into a
			// Bundle and posts them to m_Handler_DataSync_MSG, which changes the dialogs on the UI
			// thread.
			Message msg = m_Handler_DataSync_MSG.obtainMessage();
			Bundle data = new Bundle();
			data.putString("MSG_TITLE", msg1);
			data.putString("MSG_BODY", msg2);
			data.putBoolean("MSG_ISEXIT", isExitdialog);
			msg.setData(data);
			m_Handler_DataSync_MSG.sendMessage(msg);
		}
	};
	
	/**
	 * Inner Class
	 * Remote Service Connection 정의
	 * */
	private ServiceConnection mConnection = new ServiceConnection() {
		
		public void onServiceDisconnected(ComponentName name) 
		{
			// Clearing the proxy makes later calls to setUnBindService return early.
			mService = null;
		}
		
		public void onServiceConnected(ComponentName name, IBinder service) 
		{
			// asInterface wraps the binder in the AIDL proxy. Registering mCallback is what routes
			// the server's messages here; if registration throws, the exception is swallowed and
			// no messages arrive.
			mService = SyncManager_Receiver_RemoteService.Stub.asInterface(service);
			
			try {
				mService.registerCallback(mCallback);
			} catch (RemoteException e) {
			
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The three reset items are added only in debuggable builds; their ids 0, 1 and 2 match
		// the cases in onMenuItemSelected.
		if(ApplicationBase.isDebug(this)){
			// isDebuggable이 true일 경우 menu를 추가시킨다.
			Log.i("ZQV", "isDebuggable : " + ApplicationBase.isDebug(this).toString());
			menu.add(0, 0, 0, getResources().getString(R.string.menu_initialize_all));	// 전체 초기화
			menu.add(0, 1, 0, getResources().getString(R.string.menu_initialize_db));	// DB 초기화
			menu.add(0, 2, 0, getResources().getString(R.string.menu_initialize_sync));	// 동기화 정보 초기화
		}
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean returnValue = true;
		File file;
		switch(item.getItemId()){
		// A full reset deletes both the main and the sync database files, then starts Intro. This
		// activity is not finished.
		case 0:
			file = new File(ApplicationBase.getPath_DB(this), DBAdapter.mDatabaseName);
			if(file.exists()){
				file.delete();
			}
			file = new File(ApplicationBase.getPath_DB(this), DBAdapter_Sync.mDatabaseName);
			if(file.exists()){
				file.delete();
			}
			Toast.makeText(this, R.string.st_complete_initialize_all, Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this, Intro.class);
			startActivity(intent);
			break;
		case 1:
			// Deletes only the main database file; the sync database stays.
			file = new File(ApplicationBase.getPath_DB(this), DBAdapter.mDatabaseName);
			if(file.exists()){
				file.delete();
			}
			Toast.makeText(this, R.string.st_complete_initialize_db, Toast.LENGTH_LONG).show();
			break;
		case 2:
			// Deletes only the sync database file; the main database stays.
			file = new File(ApplicationBase.getPath_DB(this), DBAdapter_Sync.mDatabaseName);
			if(file.exists()){
				file.delete();
			}
			Toast.makeText(this, R.string.st_complete_initialize_sync, Toast.LENGTH_LONG).show();
			break;
		default:
			// Any other id goes to the superclass so the standard menu handling still works.
			returnValue = super.onMenuItemSelected(featureId, item);
			break;
		}
		return returnValue;
	}
	
}
