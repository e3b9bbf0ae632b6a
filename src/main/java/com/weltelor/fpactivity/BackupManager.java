package com.weltelor.fpactivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.provider.OpenableColumns;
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
import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.service.WebDownloaderService;
import com.weltelor.fpactivity.sync.DBAdapter_Sync;
import com.weltelor.fpactivity.sync.SyncManager_Authentication;
import com.weltelor.fpactivity.utils.ApplicationBase;
import com.weltelor.fpactivity.utils.SharedPreferencesHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;

public class BackupManager extends BaseActivity implements View.OnTouchListener
{
	public boolean				thread						= true;
	private final String		TAG							= "BackupManager";
	private Context m_Context_This;

	private final int			ACTIVITY_SYNC_LOGIN			= 1;
	private final int			OPEN_DIRECTORY_REQUEST_CODE	= 2;

	private ProgressDialog		m_ProgressDialog_DataSync	= null;
	private AlertDialog			m_AlertDialog_DataSync		= null;

	private WebDownloaderService	m_WebDownloader;

	/**
	 * Result codes that the pollers receive from WebDownloaderService. 0 is taken to mean "still
	 * pending", so real results start at 1.
	 */
	public static final int		RESULT_SUCCESS				= 1;
	public static final int		RESULT_NEED_PHONE_NUMBER	= 2;
	public static final int		RESULT_WRONG_REQUEST		= 3;
	public static final int		RESULT_WRONG_BROWSER		= 4;
	public static final int		RESULT_FILE_IS_NOT_EXISTS	= 5;
	public static final int		RESULT_WRONG_FILE_FORMAT	= 6;

	private static String TEXT_SUCCESS;
	private static String TEXT_NEED_PHONE_NUMBER;
	private static String TEXT_WRONG_REQUEST;
	private static String TEXT_WRONG_BROWSER;
	private static String TEXT_FILE_IS_NOT_EXISTS;
	private static String TEXT_WRONG_FILE_FORMAT;

	/**
	 * These values match DIALOG_WEB_DOWNLOADER_GET_INFO_FILE_PROGRESS (211) and
	 * DIALOG_WEB_DOWNLOADER_DOWNLOAD_CONFIRM (221), but the two sets never mix. These go into the
	 * service's BindValue extra; the DIALOG_ ids go to showDialog.
	 */
	public static final int		BIND_VALUE_WEB_DOWNLOADER_GET_INFO_FILE	= 211;
	public static final int		BIND_VALUE_WEB_DOWNLOADER_DOWNLOAD		= 221;

	private static final int	DIALOG_INTERNET_CHECK									= 0;
	private static final int	DIALOG_SDCARD_UPLOADER									= 311;
	private static final int	DIALOG_SDCARD_DOWNLOADER								= 321;
	private static final int	DIALOG_SDCARD_DOWNLOADER_GETFILE						= 322;
	private static final int	DIALOG_WEB_DOWNLOADER_GET_INFO_FILE_PROGRESS	= 211;
	private static final int	DIALOG_WEB_DOWNLOADER_GET_INFO_FILE_RESULT		= 212;
	private static final int	DIALOG_WEB_DOWNLOADER_DOWNLOAD_CONFIRM			= 221;
	private static final int	DIALOG_WEB_DOWNLOADER_DOWNLOAD_PROGRESS			= 222;
	private static final int	DIALOG_WEB_DOWNLOADER_DOWNLOAD_RESULT			= 223;

	private ProgressDialog		m_ProgressDialog_WebDownloader_GetInfoFile;
	private AlertDialog			m_AlertDialog_WebDownloader_BackupFiles;
	private ProgressDialog		m_ProgressDialog_WebDownloader_Download;
	private AlertDialog			m_AlertDialog_WebDownloader_result;

	private ServiceConnection	m_ServiceConnection_WebDownloader_GetInfoFile;
	private ServiceConnection	m_ServiceConnection_WebDownloader_Download;

	private Thread				m_Thread_WebDownloader_GetInfoFile;
	private Thread				m_Thread_WebDownloader_Download;

	private int					m_WebDownloader_BackupFileIndex	= 0;
	private Handler				m_Handler_WebDownloader_GetInfoFile_Result;
	private Handler				m_Handler_WebDownloader_Download_Result;
	private Handler				m_Handler_DataSync_MSG;

	private String				m_String_WebDownloader_GetInfoFile_Result;
	private String				m_String_WebDownloader_Download_Result;

	/**
	 * Guard against double taps. Each flow sets it to false when it starts. Every way out sets it
	 * back to true: cancel buttons, the quit_ methods, the pollers, a failed login result, and the
	 * SD-card copy methods. A new path that leaves it false locks all guarded buttons.
	 */
	private boolean				m_ButtonClickable		= true;

	LinearLayout				m_SettingMenu_WebDownload_layout;
	LinearLayout				m_SettingMenu_SDcardUpload_layout;
	LinearLayout				m_SettingMenu_SDcardDownload_layout;
	LinearLayout				m_SettingMenu_PCSYNC_layout;
	TextView					m_List_line_02;
	TextView					m_List_line_03;
	TextView					m_settingMenu_PCSYNCDESC_Tv;
	LinearLayout				m_LinearLayout_ButtonHome;

	ImageView					m_ButtonHome;

	SyncManager_Receiver_RemoteService	mService	= null;
	boolean						m_syncPopup	= false;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		init();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		/*
		 * 동기화에서 넘어온 경우
		 */
		if(requestCode == ACTIVITY_SYNC_LOGIN)
		{
			// On RESULT_OK the login screen must return an Intent with ID and PW extras. Binding
			// then starts the remote sync service with those credentials and this device's GUID.
			if(resultCode == RESULT_OK)
			{
				Bundle extras = data.getExtras();

				String m_LoginID = extras.getString("ID");
				String m_LoginPW = extras.getString("PW");

				// 서버 연결 알림
				show_DataSync_Server_Msg(getResources().getStringArray(R.array.TEXT_CONNECT_SERVER)[0],	getResources().getStringArray(R.array.TEXT_CONNECT_SERVER)[1],	false);

				// 로그인 서비스 부르기
				Intent i = new Intent(getPackageName()+".action.SyncManager_Receiver_RemoteService");
				i.setPackage(getPackageName());
				i.putExtra("AccountInfo", new String[]{m_LoginID, m_LoginPW});
				i.putExtra("AccountGuid", get_My_Device_GUID());
				bindService(i, mConnection, Context.BIND_AUTO_CREATE);
			} else
			{
				// A cancelled login frees the buttons again. When the screen was opened from
				// SyncPopup it has no other purpose, so it closes.
				m_ButtonClickable = true;

				if(m_syncPopup)
				{
					finish();
				}
				;

			}
		}else if (requestCode == OPEN_DIRECTORY_REQUEST_CODE) {

			if (resultCode == RESULT_OK) {
				// The picked document is copied over the app database file byte for byte. The copy
				// starts only when the document begins with the SQLite file header.
				Uri uri = data.getData();
				try {
					String filePath = ApplicationBase.getPath_DB(this) + DBAdapter.mDatabaseName;
					String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PlusPlanner_backup/";
					ParcelFileDescriptor parcelFileDescriptor =
							this.getContentResolver().openFileDescriptor(uri, "r");
					File f = new File(ApplicationBase.getPath_DB(this));
					File src = new File(ApplicationBase.getPath_DB(this),DBAdapter.mDatabaseName);
					BufferedInputStream instream = new BufferedInputStream(new FileInputStream(parcelFileDescriptor.getFileDescriptor()));
					byte[] header = new byte[16];
					instream.mark(16);
					if(instream.read(header, 0, 16) != 16 || !"SQLite format 3\u0000".equals(new String(header, "US-ASCII")))
					{
						instream.close();
						parcelFileDescriptor.close();
						throw new IOException("Not a database file");
					}
					instream.reset();
					BufferedOutputStream outstream = new BufferedOutputStream(new FileOutputStream(filePath));

					byte[] buffer = new byte[1024];
					int data2;
					while ((data2 = instream.read(buffer, 0, 1024)) != -1)
					{
						outstream.write(buffer, 0, data2);
					}

					outstream.flush();
					instream.close();
					outstream.close();
					parcelFileDescriptor.close();

					// DB 버전 체크
					DBVersionCheck(DBAdapter.mDatabaseName);

					Toast.makeText(this, R.string.complete_restore, Toast.LENGTH_SHORT).show();

				} catch (Exception e) {
					Log.i("BackupManager", "e.toString()="+e.toString());
					Toast.makeText(this, R.string.report_error_during_restore, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Returns the display name for content URIs and the last path segment otherwise. Example: a
	 * URI ending in backup/fp.db falls back to "fp.db". The cursor is closed in finally, even when
	 * the query finds no row.
	 */
	public String getFileName(Uri uri) {
		String result = null;
		if (uri.getScheme().equals("content")) {
			Cursor cursor = getContentResolver().query(uri, null, null, null, null);
			try {
				if (cursor != null && cursor.moveToFirst()) {
					result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
				}
			}  finally {
				if (cursor != null)
				{
					cursor.close();
				}
			}
		}
		if (result == null) {
			result = uri.getLastPathSegment();
		}
		return result;
	}

	protected void setUnBindService()
	{
		// The callback is unregistered before unbinding, so the service stops calling into this
		// activity. mService is cleared first so onStop and later calls skip a second unbind.
		if (mService !=  null) {
			try {
				mService.unregisterCallback(mCallback);
				mService = null;
				unbindService(mConnection);

			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}


	protected void onStop()
	{
		super.onStop();

		if (mService !=  null) {
			thread = false;
			try {
				mService.unregisterCallback(mCallback);
				mService = null;
				unbindService(mConnection);

			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		Log.i(TAG, "onStop socket close");
	}

	/**
	 * Each quit method checks its own fields for null, so all three can run even when none of the
	 * flows was started.
	 */
	protected void onDestroy()
	{
		super.onDestroy();

		// WebDownloader_GetInfoFile 중단
		quit_WebDownloader_GetInfoFile();
		// WebDownloader_Download 중단
		quit_WebDownloader_Download();

		// 동기화 중단
		quit_DataSyncMode();
	}

	public boolean onTouch(View v, MotionEvent event)
	{
		final int action = event.getAction();

		int id = v.getId();

		switch(action)
		{

			// Consuming ACTION_DOWN is what makes the view deliver the matching ACTION_UP.
			// Returning false here would mean the menu actions never run.
			case MotionEvent.ACTION_DOWN:
			{
				// -----------------배경 변경
				changeImageAsFocused(v.getId());
				return true;
			}

			case MotionEvent.ACTION_UP:
			{
				// -----------------배경 변경
				changeImageAsUnFocused(id);

				int _Year;
				int _Month;
				int _Day;

				switch(id)
				{
					case R.id.settingMenu_WebDownload_layout:
					{
						/*
						 * 인증을 받았던 No인 경우(전화번호를 하나도 적지 않은 경우) 자신의 전화번호 적는 액티비티로 전환
						 */
						if(false == new File(ApplicationBase.getPath_FILE(this), "myPhoneNumber").exists())
						{
							Intent i = new Intent(BackupManager.this, SyncManager_Authentication.class);

							Calendar calendar = Calendar.getInstance();
							_Year = calendar.get(Calendar.YEAR);
							// Calendar.MONTH counts from 0, and it is passed on unchanged.
							_Month = calendar.get(Calendar.MONTH);
							_Day = calendar.get(Calendar.DAY_OF_MONTH);
							i.putExtra("YEAR", _Year);
							i.putExtra("MONTH", _Month);
							i.putExtra("DAY", _Day);

							startActivity(i);
							return true;
						}

						if(true == ApplicationBase.netConnectionCheck(this))
						{
							// 버튼 중복 방지
							if(!m_ButtonClickable)
							{
								return true;
							}else
							{
								m_ButtonClickable = false;
							}

							// 프로그레스 바 보이기
							showDialog(DIALOG_WEB_DOWNLOADER_GET_INFO_FILE_PROGRESS);

							// 백업파일 정보 받아서 보여주기
							start_WebDownloader_GetInfoFile();
						}else
						{
							// 인터넷 연결상태를 확인해 달라는 메시지 보이기
							showDialog(DIALOG_INTERNET_CHECK);
						}
						return true;
					}
					case R.id.settingMenu_SDcardUpload_layout:
					{
						// SD card 에 Backup 파일 만들고, 백업하기
						// 버튼 중복 방지
						if(!m_ButtonClickable)
						{
							return true;
						}else
						{
							m_ButtonClickable = false;
						}
						showDialog(DIALOG_SDCARD_UPLOADER);
						return true;
					}
					case R.id.settingMenu_SDcardDownload_layout:
					{
						/*
						 * SD card 에서 파일 가져와서, Restore하기
						 */
						Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
						intent.addCategory(Intent.CATEGORY_OPENABLE);
						intent.setType("*/*");
						startActivityForResult(intent, OPEN_DIRECTORY_REQUEST_CODE);
						return true;
					}
					case R.id.settingMenu_PCSYNC_layout:
					{
						SyncLogin();
						return true;
					}
					case R.id.settingMenu_LinearLayout_Home:
					{
						// 메인화면으로 이동하기..
						Intent _intent_Home = new Intent(this, Main.class);
						// The date the screen was opened with is passed back to Main, with 0 for
						// any field that is missing.
						Intent _intent_ = getIntent();
						_intent_Home.putExtra("VIEW", 1);
						// 넘어온 날짜로 이동...
						_intent_Home.putExtra("YEAR", _intent_.getIntExtra("YEAR", 0));
						_intent_Home.putExtra("MONTH", _intent_.getIntExtra("MONTH", 0));
						_intent_Home.putExtra("DAY", _intent_.getIntExtra("DAY", 0));
						startActivity(_intent_Home);
						finish();
					}

					default:
					{
						return false;
					}
				}
			}

			default:
			{
				return false;
			}
		}
	}

	protected void SyncLogin()
	{
		// 버튼 중복 방지
		if(!m_ButtonClickable)
		{
			return;
		}else
		{
			m_ButtonClickable = false;
		}
		Intent i = new Intent(this, SyncLogin.class);
		startActivityForResult(i, ACTIVITY_SYNC_LOGIN);
	}

	protected Dialog onCreateDialog(int id)
	{
		Dialog returnDialog = null;
		String TITLE = null;
		String MESSAGE = null;
		String CONFIRM = null;

		switch(id)
		{
			// Case 0 is DIALOG_INTERNET_CHECK.
			case 0:
			{
				// 메시지 제목
				TITLE = getResources().getString(R.string.NetWork);
				// 메시지 본문
				MESSAGE = getResources().getString(R.string.InternetCheckQuestion);
				// 버튼 본문
				CONFIRM = getResources().getString(R.string.confirm);
				Dialog alertDialog = new AlertDialog.Builder(this).setTitle(TITLE)// 메세지상자의
						// 타이틀을
						// 설정한다.
						.setMessage(MESSAGE)// 메세지상자의 본문을 설정한다.
						.setCancelable(false)// 메세지상자 바깥 취소 불가로 설정한다.
						.setPositiveButton(CONFIRM, new OnClickListener()// 확인 버튼을
								// 추가한다.
								{
									public void onClick(DialogInterface dialog, int whichButton)
									{}
								}).show();
				return alertDialog;
			}
			case DIALOG_SDCARD_UPLOADER:
			{
				// 메시지 제목
				TITLE = getResources().getString(R.string.backup_sdcard);
				// 백업 파일 이름 설정하기... fp_yyyymmdd.db 형식으로...

				// 달력에서 현재 날자 가져오기...
				Calendar Mcal = Calendar.getInstance();
				int _Year = Mcal.get(Calendar.YEAR);
				// Example: in January MONTH is 0, so _Month + 1 gives 1. The name then reads fp_ +
				// year + padded month + padded day + .db.
				int _Month = Mcal.get(Calendar.MONTH); // 0부터 시작하므로 +1 해야 실제 월이 된다.
				int _Day = Mcal.get(Calendar.DAY_OF_MONTH);
				final String filename = "fp_" + _Year + Main.pad(_Month + 1) + Main.pad(_Day) + ".db";

				// 설치해서 처음 백업할 경우... 디렉토리 생성하기...
				String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				// This folder sits under the storage root. saveDBToSDcard writes under the public
				// Documents directory instead.
				File destDir = new File(sdPath, "/PlusPlanner_backup");
				if(!destDir.exists())
				{
					destDir.mkdir();
				}

				// 메시지 본문
				MESSAGE = getResources().getString(R.string.question_backup_sdcard) + "\n(" + filename
						+ ")";
				// 버튼 본문
				CONFIRM = getResources().getString(R.string.confirm);
				String CANCEL = getResources().getString(R.string.cancel);
				returnDialog = new AlertDialog.Builder(this)
						.setTitle(TITLE)// 메세지상자의 타이틀을 설정한다.
						.setMessage(MESSAGE)// 메세지상자의 본문을 설정한다.
						.setCancelable(false)// 메세지상자 바깥 취소 불가로 설정한다.
						.setPositiveButton(CONFIRM, new OnClickListener()// 확인 버튼을
								// 추가한다.
								{
									public void onClick(DialogInterface dialog, int whichButton)
									{
										// SD card 에 Backup 파일 만들고, 백업하기
										try
										{
											saveDBToSDcard(filename);
										} catch(IOException e)
										{
											e.printStackTrace();
										}
									}
								}).setNegativeButton(CANCEL, new OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								m_ButtonClickable = true;
							}
						}).show();
				return returnDialog;
			}
			case DIALOG_SDCARD_DOWNLOADER_GETFILE:
			{
				// 백업 파일 선택하기
				Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");
				startActivityForResult(intent, OPEN_DIRECTORY_REQUEST_CODE);
			}
			case DIALOG_SDCARD_DOWNLOADER:
			{
				// 메시지 본문
				MESSAGE = getResources().getString(R.string.question_SDcard_restore);
				// 버튼 본문
				CONFIRM = getResources().getString(R.string.confirm);
				returnDialog = new AlertDialog.Builder(this).setTitle(R.string.SDcard_restore)
						.setMessage(MESSAGE)
						.setCancelable(false)
						.setPositiveButton(CONFIRM, new OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								// SD card 에서 복원하기
								try
								{
									readDBFromSDcard();
								} catch(IOException e)
								{
									e.printStackTrace();
								}
							}
						}).setNegativeButton(R.string.cancel, new OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								m_ButtonClickable = true;
							}
						}).show();
				return returnDialog;
			}
			case DIALOG_WEB_DOWNLOADER_GET_INFO_FILE_PROGRESS:
			{
				// 프로그레스 바 보여주기
				m_ProgressDialog_WebDownloader_GetInfoFile = new ProgressDialog(m_Context_This)
				{
					// Returning false keeps the search key from starting a search over the
					// progress dialog. The dialog is not cancelable, so the Cancel button is the
					// only way out.
					public boolean onSearchRequested()
					{
						return false;
					}
				};

				// 메시지 제목
				TITLE = getResources().getString(R.string.server_restore);

				// 프로그레스 바 본문
				MESSAGE = getResources().getString(R.string.loading_backupfile);

				m_ProgressDialog_WebDownloader_GetInfoFile.setTitle(TITLE);
				m_ProgressDialog_WebDownloader_GetInfoFile.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				m_ProgressDialog_WebDownloader_GetInfoFile.setMessage(MESSAGE);
				m_ProgressDialog_WebDownloader_GetInfoFile.setCancelable(false);
				m_ProgressDialog_WebDownloader_GetInfoFile.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								quit_WebDownloader_GetInfoFile();
							}
						});
				m_ProgressDialog_WebDownloader_GetInfoFile.show();

				return m_ProgressDialog_WebDownloader_GetInfoFile;
			}
			case DIALOG_WEB_DOWNLOADER_GET_INFO_FILE_RESULT:
			{
				// 백업파일들 있는지 확인하기
				if(m_WebDownloader.getResult_GetInfoFile() == RESULT_SUCCESS)
				{
					// 백업 파일이 있는 경우 보여주기
					try
					{
						// fp.info holds up to three backups, one per line. Tabs become line
						// breaks, so each field of an entry shows on its own line in the list
						// item.
						CharSequence[] textItems = new CharSequence[3];
						FileReader filereader = new FileReader(ApplicationBase.getPath_DB(this)
								+ "fp.info");
						BufferedReader bufferedReader = new BufferedReader(filereader);
						String fp_info = "";
						for(int i = 0; i < 3; i++)
						{
							fp_info = bufferedReader.readLine();
							if(fp_info == null)
							{
								textItems = Arrays.copyOf(textItems, i);
								break;
							}

							// 탭→엔터
							textItems[i] = fp_info.replace('\t', '\n');
						}
						bufferedReader.close();
						filereader.close();

						TITLE = getResources().getString(R.string.question_file_restore);

						m_AlertDialog_WebDownloader_BackupFiles = new AlertDialog.Builder(this).setTitle(TITLE).setCancelable(false)
								.setSingleChoiceItems(textItems, m_WebDownloader_BackupFileIndex, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								m_WebDownloader_BackupFileIndex = which;
							}
						}).setPositiveButton(getResources().getString(R.string.confirm),new DialogInterface.OnClickListener()
						{
							// Restoring needs a second confirmation before anything is downloaded.
							public void onClick(DialogInterface dialog, int which)
							{
								// 복원하기 버튼을 누르면 --> 파일 확인 대화창 띄우기
								showDialog(DIALOG_WEB_DOWNLOADER_DOWNLOAD_CONFIRM);
							}
						}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								quit_WebDownloader_GetInfoFile();
							}
						}).show();
						return m_AlertDialog_WebDownloader_BackupFiles;
					} catch(FileNotFoundException e)
					{
						e.printStackTrace();
					} catch(IOException e)
					{
						e.printStackTrace();
					}
				}else
				{
					// 백업 파일이 없는 경우 메시지  보여주기

					TITLE = getResources().getString(R.string.server_restore);

					// 메시지 본문
					MESSAGE = m_String_WebDownloader_GetInfoFile_Result;

					// 버튼 본문
					CONFIRM = getResources().getString(R.string.confirm);

					Dialog DialogShowDownLoadFile = new AlertDialog.Builder(this).setTitle(TITLE).setMessage(MESSAGE)
							.setCancelable(false).setNeutralButton(CONFIRM, new OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									removeDialog(DIALOG_WEB_DOWNLOADER_GET_INFO_FILE_RESULT);
								}
							}).show();
					return DialogShowDownLoadFile;
				}// if END
			}
			case DIALOG_WEB_DOWNLOADER_DOWNLOAD_CONFIRM:
			{
				TITLE = getResources().getString(R.string.server_restore);

				MESSAGE = getResources().getString(R.string.question_server_restore);

				// 버튼 본문
				CONFIRM = getResources().getString(R.string.confirm);
				String CANCEL = getResources().getString(R.string.cancel);

				Dialog DialogShowDownLoadFile = new AlertDialog.Builder(this).setTitle(TITLE).setMessage(MESSAGE).setCancelable(false)
						.setPositiveButton(CONFIRM,new OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								// 버튼 중복 방지
								m_ButtonClickable = false;

								// 프로그레스 바 보이기
								showDialog(DIALOG_WEB_DOWNLOADER_DOWNLOAD_PROGRESS);

								// 백업파일 다운로드 하기
								start_WebDownloader_Download();
							}
						}).setNegativeButton(CANCEL, null).show();
				return DialogShowDownLoadFile;
			}
			case DIALOG_WEB_DOWNLOADER_DOWNLOAD_PROGRESS:
			{
				m_ProgressDialog_WebDownloader_Download = new ProgressDialog(m_Context_This)
				{
					public boolean onSearchRequested()
					{
						return false;
					}
				};

				// 메시지 제목
				TITLE = getResources().getString(R.string.server_restore);

				// 프로그레스 바 본문
				MESSAGE = getResources().getString(R.string.restoring_server);

				m_ProgressDialog_WebDownloader_Download.setTitle(TITLE);
				m_ProgressDialog_WebDownloader_Download.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				m_ProgressDialog_WebDownloader_Download.setMessage(MESSAGE);
				m_ProgressDialog_WebDownloader_Download.setCancelable(false);
				m_ProgressDialog_WebDownloader_Download.setButton(DialogInterface.BUTTON_POSITIVE,getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								quit_WebDownloader_Download();
							}
						});
				m_ProgressDialog_WebDownloader_Download.show();

				return m_ProgressDialog_WebDownloader_Download;
			}
			case DIALOG_WEB_DOWNLOADER_DOWNLOAD_RESULT:
			{
				m_AlertDialog_WebDownloader_result = new AlertDialog.Builder(this).create();

				// 메시지 제목
				TITLE = getResources().getString(R.string.server_restore);

				// 메시지 본문
				MESSAGE = m_String_WebDownloader_Download_Result;

				m_AlertDialog_WebDownloader_result.setTitle(TITLE);
				m_AlertDialog_WebDownloader_result.setMessage(MESSAGE);
				m_AlertDialog_WebDownloader_result.setCancelable(false);
				m_AlertDialog_WebDownloader_result.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								m_AlertDialog_WebDownloader_result.dismiss();

								// 데이터베이스 버전 비교하기
								try
								{
									// This runs after any result code, not only RESULT_SUCCESS.
									DBVersionCheck(DBAdapter.mDatabaseName);
								} catch(PackageManager.NameNotFoundException e)
								{
									e.printStackTrace();
								}
							}
						});
				m_AlertDialog_WebDownloader_result.show();

				break;
			}
		}// switch(id) END
		// Only DIALOG_WEB_DOWNLOADER_DOWNLOAD_RESULT reaches here with a null return. Because of
		// that, the framework keeps no cached dialog for that id, and each showDialog builds it
		// again with the current result text.
		return returnDialog;
	}

	/**
	 * 초기화
	 */
	private void init()
	{
		// The TEXT_ strings are static and refilled on every create. The result handlers read
		// them, so they must be set before any download can report.
		TEXT_SUCCESS = getResources().getString(R.string.TEXT_SUCCESS);
		TEXT_NEED_PHONE_NUMBER = getResources().getString(R.string.TEXT_NEED_PHONE_NUMBER);
		TEXT_WRONG_REQUEST = getResources().getString(R.string.TEXT_WRONG_REQUEST);
		TEXT_WRONG_BROWSER = getResources().getString(R.string.TEXT_WRONG_BROWSER);
		TEXT_FILE_IS_NOT_EXISTS = getResources().getString(R.string.TEXT_FILE_IS_NOT_EXISTS);
		TEXT_WRONG_FILE_FORMAT = getResources().getString(R.string.TEXT_WRONG_FILE_FORMAT);

		Toast.makeText(this, getResources().getString(R.string.recommand_wifi_use), Toast.LENGTH_SHORT).show();

		// Set before initUIComponents and before the handlers, because dialogs and DBVersionCheck
		// use m_Context_This.
		m_Context_This = this;

		initUIComponents();

		// 보관해둔 백업 파일중에 하나 선택하여 다운로드 요청하기
		m_Handler_WebDownloader_GetInfoFile_Result = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				show_WebDownloader_GetInfoFile_Result(msg.what);
			}
		};

		m_Handler_WebDownloader_Download_Result = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				show_WebDownloader_Download_Result(msg.what);
			}
		};

		m_Handler_DataSync_MSG = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// 메시지 제목, 메시지 본문, 메시지 종료 여부
				show_DataSync_Server_Msg(msg.getData().getString("MSG_TITLE"), msg.getData().getString("MSG_BODY"), msg.getData().getBoolean("MSG_ISEXIT"));
			}
		};

		// SyncPopup에서 넘어온 경우
		try
		{
			// When opened from SyncPopup, the sync login starts right away. Later,
			// quit_DataSyncMode closes this screen when the sync ends.
			m_syncPopup = getIntent().getBooleanExtra("SyncPopup", false);
			if(m_syncPopup)
			{
				// 자동으로 동기화 요청 로그인 창을 띄워준다.
				SyncLogin();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * 객체 초기화
	 */
	private void initUIComponents()
	{
		setContentView(R.layout.backup_sub_layout);
		// ---- 웹다운로드
		m_SettingMenu_WebDownload_layout = (LinearLayout) findViewById(R.id.settingMenu_WebDownload_layout);
		m_SettingMenu_WebDownload_layout.setOnTouchListener(this);

		// ---- SD카드업로드
		m_SettingMenu_SDcardUpload_layout = (LinearLayout) findViewById(R.id.settingMenu_SDcardUpload_layout);
		m_SettingMenu_SDcardUpload_layout.setOnTouchListener(this);

		// ---- SD카드다운로드
		m_SettingMenu_SDcardDownload_layout = (LinearLayout) findViewById(R.id.settingMenu_SDcardDownload_layout);
		m_SettingMenu_SDcardDownload_layout.setOnTouchListener(this);

		// ---- PCSYNC
		m_SettingMenu_PCSYNC_layout = (LinearLayout)findViewById(R.id.settingMenu_PCSYNC_layout);
		m_SettingMenu_PCSYNC_layout.setOnTouchListener(this);

		// 홈버튼
		m_LinearLayout_ButtonHome = (LinearLayout)findViewById(R.id.settingMenu_LinearLayout_Home);
		m_LinearLayout_ButtonHome.setOnTouchListener(this);
		m_ButtonHome = (ImageView)findViewById(R.id.settingMenu_ImageButton_Home);

		// ----- 웹 다운로드 구분선
		m_List_line_02 = (TextView)findViewById(R.id.list_line_02);
		m_List_line_03 = (TextView)findViewById(R.id.list_line_03);

		// ----- PCSYNC
		Intent _intent = getIntent();
		m_settingMenu_PCSYNCDESC_Tv = (TextView)findViewById(R.id.settingMenu_PCSYNCDESC_Tv);

		// 인증된 경우에만 웹다운로드를 보여줌
		if("YES".equals(_intent.getStringExtra("AUTHENTICATION")))
		{
			// 웹다운로드를 보여줌...
			m_SettingMenu_WebDownload_layout.setVisibility(View.VISIBLE);
			m_List_line_02.setVisibility(View.VISIBLE);
			m_List_line_03.setVisibility(View.VISIBLE);
		}else
		{
			m_SettingMenu_WebDownload_layout.setVisibility(View.GONE);
			m_List_line_02.setVisibility(View.GONE);
			m_List_line_03.setVisibility(View.GONE);
		}
	}

	/**
	 * WebDownloader_GetInfoFile 중단
	 */
	private void quit_WebDownloader_GetInfoFile()
	{
		if(null != m_Thread_WebDownloader_GetInfoFile)
		{
			// The interrupt ends the poller's sleep, and that poller then exits without posting a
			// result.
			m_Thread_WebDownloader_GetInfoFile.interrupt();
			m_Thread_WebDownloader_GetInfoFile = null;
		}

		if(null != m_ServiceConnection_WebDownloader_GetInfoFile)
		{
			unbindService(m_ServiceConnection_WebDownloader_GetInfoFile);
			m_ServiceConnection_WebDownloader_GetInfoFile = null;
		}

		if(null != m_ProgressDialog_WebDownloader_GetInfoFile)
		{
			m_ProgressDialog_WebDownloader_GetInfoFile.dismiss();
			// showDialog caches a dialog per id and calls onCreateDialog only once. removeDialog
			// drops the cached one, so the next showDialog builds it again with fresh text and
			// listeners.
			removeDialog(DIALOG_WEB_DOWNLOADER_GET_INFO_FILE_PROGRESS);
			m_ProgressDialog_WebDownloader_GetInfoFile = null;
		}

		if(null != m_AlertDialog_WebDownloader_BackupFiles)
		{
			m_AlertDialog_WebDownloader_BackupFiles.dismiss();
			removeDialog(DIALOG_WEB_DOWNLOADER_GET_INFO_FILE_RESULT);
			m_AlertDialog_WebDownloader_BackupFiles = null;
		}

		// Also reached from the list's Cancel button and from onDestroy, so the buttons are usable
		// again however the lookup ends.
		m_ButtonClickable = true;
	}

	/**
	 * WebDownloader_Download 중단
	 */
	private void quit_WebDownloader_Download()
	{
		if(null != m_Thread_WebDownloader_Download)
		{
			m_Thread_WebDownloader_Download.interrupt();
			m_Thread_WebDownloader_Download = null;
		}

		if(null != m_ServiceConnection_WebDownloader_Download)
		{
			unbindService(m_ServiceConnection_WebDownloader_Download);
			m_ServiceConnection_WebDownloader_Download = null;
		}

		if(null != m_ProgressDialog_WebDownloader_Download)
		{
			m_ProgressDialog_WebDownloader_Download.dismiss();
			removeDialog(DIALOG_WEB_DOWNLOADER_DOWNLOAD_PROGRESS);
			m_ProgressDialog_WebDownloader_Download = null;
		}

		m_ButtonClickable = true;
	}

	/**
	 * 동기화 중단
	 */
	private void quit_DataSyncMode()
	{
		// 버튼 중복 가능
		m_ButtonClickable = true;

		if(null != m_ProgressDialog_DataSync)
		{
			m_ProgressDialog_DataSync.dismiss();
			m_ProgressDialog_DataSync = null;
		}

		if(null != m_AlertDialog_DataSync)
		{
			m_AlertDialog_DataSync.dismiss();
			m_AlertDialog_DataSync = null;
		}

		// thread is cleared whenever a sync session ends here or in onStop.
		thread = false;

		// SyncPopup에서 넘어온 경우 BackupManager 자동으로 종료함
		if(m_syncPopup){
			finish();
		};
	}

	private void start_WebDownloader_GetInfoFile()
	{
		m_ServiceConnection_WebDownloader_GetInfoFile = new ServiceConnection()
		{
			@Override
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				// The poller thread starts only after the bind completes, because it reads
				// m_WebDownloader from its first loop.
				m_WebDownloader = ((WebDownloaderService.WebDownloaderBinder) service).getService();
				m_Thread_WebDownloader_GetInfoFile = new Thread(new Runnable_WebDownloader_GetInfoFile());
				m_Thread_WebDownloader_GetInfoFile.start();
			}

			@Override
			public void onServiceDisconnected(ComponentName name)
			{
			}
		};

		Intent intent = new Intent(this, WebDownloaderService.class);

		// BindValue tells WebDownloaderService which job to run for this binding.
		intent.putExtra("BindValue", BIND_VALUE_WEB_DOWNLOADER_GET_INFO_FILE);

		bindService(intent, m_ServiceConnection_WebDownloader_GetInfoFile, Context.BIND_AUTO_CREATE);
	}

	private void start_WebDownloader_Download()
	{
		m_ServiceConnection_WebDownloader_Download = new ServiceConnection()
		{
			@Override
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				m_WebDownloader = ((WebDownloaderService.WebDownloaderBinder) service).getService();
				m_Thread_WebDownloader_Download = new Thread(new Runnable_WebDownloader_Download());
				m_Thread_WebDownloader_Download.start();
			}

			@Override
			public void onServiceDisconnected(ComponentName name)
			{
			}
		};

		Intent intent = new Intent(this, WebDownloaderService.class);

		intent.putExtra("BindValue", BIND_VALUE_WEB_DOWNLOADER_DOWNLOAD);
		// The index chosen in the backup list (0 to 2) picks which server backup is downloaded.
		intent.putExtra("BackupFileIndex", m_WebDownloader_BackupFileIndex);

		bindService(intent, m_ServiceConnection_WebDownloader_Download, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Turns a service result code into the message for the info-file result dialog. A code outside
	 * 1 to 6 leaves the previous text in place.
	 */
	private void show_WebDownloader_GetInfoFile_Result(int msg)
	{
		// 문자열 변경하기
		switch(msg)
		{
			case RESULT_SUCCESS:
			{
				m_String_WebDownloader_GetInfoFile_Result = BackupManager.TEXT_SUCCESS;
				break;
			}
			case RESULT_NEED_PHONE_NUMBER:
			{
				m_String_WebDownloader_GetInfoFile_Result = BackupManager.TEXT_NEED_PHONE_NUMBER;
				break;
			}
			case RESULT_WRONG_REQUEST:
			{
				m_String_WebDownloader_GetInfoFile_Result  = BackupManager.TEXT_WRONG_REQUEST;
				break;
			}
			case RESULT_WRONG_BROWSER:
			{
				m_String_WebDownloader_GetInfoFile_Result = BackupManager.TEXT_WRONG_BROWSER;
				break;
			}
			case RESULT_FILE_IS_NOT_EXISTS:
			{
				m_String_WebDownloader_GetInfoFile_Result = BackupManager.TEXT_FILE_IS_NOT_EXISTS;
				break;
			}
			case RESULT_WRONG_FILE_FORMAT:
			{
				m_String_WebDownloader_GetInfoFile_Result = BackupManager.TEXT_WRONG_FILE_FORMAT;
				break;
			}
		}
		// 대화 상자 보여주기
		showDialog(DIALOG_WEB_DOWNLOADER_GET_INFO_FILE_RESULT);
	}

	/**
	 * Same mapping as the info-file result, stored separately for the download result dialog.
	 */
	private void show_WebDownloader_Download_Result(int msg)
	{
		// 문자열 변경하기
		switch(msg)
		{
			case RESULT_SUCCESS:
			{
				m_String_WebDownloader_Download_Result = BackupManager.TEXT_SUCCESS;
				break;
			}
			case RESULT_NEED_PHONE_NUMBER:
			{
				m_String_WebDownloader_Download_Result = BackupManager.TEXT_NEED_PHONE_NUMBER;
				break;
			}
			case RESULT_WRONG_REQUEST:
			{
				m_String_WebDownloader_Download_Result  = BackupManager.TEXT_WRONG_REQUEST;
				break;
			}
			case RESULT_WRONG_BROWSER:
			{
				m_String_WebDownloader_Download_Result = BackupManager.TEXT_WRONG_BROWSER;
				break;
			}
			case RESULT_FILE_IS_NOT_EXISTS:
			{
				m_String_WebDownloader_Download_Result = BackupManager.TEXT_FILE_IS_NOT_EXISTS;
				break;
			}
			case RESULT_WRONG_FILE_FORMAT:
			{
				m_String_WebDownloader_Download_Result = BackupManager.TEXT_WRONG_FILE_FORMAT;
				break;
			}
		}
		// 대화 상자 보여주기
		showDialog(DIALOG_WEB_DOWNLOADER_DOWNLOAD_RESULT);
	}

	/**
	 * 동기화 중...메시지 아직 Handler에서는 동기화 중....
	 * @param _title
	 * @param _body
	 * @param _isExit
	 */
	private void show_DataSync_Server_Msg(String _title, String _body, boolean _isExit)
	{
		Log.i("BackupManager", "show_DataSync_Server_Msg  _title : "+_title + " _body : " +_body + "_isExit :"+_isExit);


		// 동기화 완료 후...
		if(_isExit)
		{
			if(null != m_ProgressDialog_DataSync)
			{
				m_ProgressDialog_DataSync.dismiss();
				m_ProgressDialog_DataSync = null;
			}

			if(null != m_AlertDialog_DataSync)
			{
				m_AlertDialog_DataSync.dismiss();
				m_AlertDialog_DataSync = null;
			}

			setUnBindService();

			MediaScannerConnection.scanFile(this,
					new String[]
							{
									"file://" + PlogRegistration.AttachFileSavePath
							}, null,
					new MediaScannerConnection.OnScanCompletedListener()
					{
						public void onScanCompleted(String path, Uri uri)
						{
							Log.i("BackupManager", "Scanned " + path + ":");
							Log.i("BackupManager", "-> uri=" + uri);
						}
					});

			m_AlertDialog_DataSync = new AlertDialog.Builder(this).create();

			m_AlertDialog_DataSync.setIcon(R.drawable.alert_dialog_icon);
			m_AlertDialog_DataSync.setTitle(_title);
			m_AlertDialog_DataSync.setCancelable(true);
			m_AlertDialog_DataSync.setMessage(_body);

			m_AlertDialog_DataSync.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.confirm), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					if(null != m_AlertDialog_DataSync)
					{
						m_AlertDialog_DataSync.dismiss();
					}

					quit_DataSyncMode();
				}
			});

			m_AlertDialog_DataSync.show();
		}
		// 동기화 진행 중...
		else
		{
			if(null != m_AlertDialog_DataSync)
			{
				m_AlertDialog_DataSync.dismiss();
				m_AlertDialog_DataSync = null;
			}

			// Progress messages after the first reuse the open dialog and only change its title
			// and body, so the spinner is not recreated for each update.
			if(null == m_ProgressDialog_DataSync)
			{
				// ProgressDialog 생성 중이 아닌 경우만 생성하도록....
				m_ProgressDialog_DataSync = new ProgressDialog(this)
				{
					// 검색요청버튼 사용 안함..
					public boolean onSearchRequested()
					{
						return false;
					}
				};

				m_ProgressDialog_DataSync.setTitle(_title);
				m_ProgressDialog_DataSync.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				m_ProgressDialog_DataSync.setMessage(_body);
				m_ProgressDialog_DataSync.setCancelable(false);
				m_ProgressDialog_DataSync.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								// Cancelling unbinds the remote service before quit_DataSyncMode,
								// so no further server messages reopen the dialogs.
								m_ProgressDialog_DataSync.dismiss();

								setUnBindService();
								quit_DataSyncMode();
							}
						});

				m_ProgressDialog_DataSync.show();
			}else
			{
				m_ProgressDialog_DataSync.setTitle(_title);
				m_ProgressDialog_DataSync.setMessage(_body);
			}
		}

		return;
	}

	/**
	 * 데이터베이스를 SD 카드로 저장
	 * 
	 * @param filename
	 *            SD 카드에 저장될 backup name
	 * @throws IOException
	 */
	@SuppressLint("SdCardPath")
	protected void saveDBToSDcard(String filename) throws IOException
	{
		// Dropping the cached dialog makes the next backup prompt run onCreateDialog again, so the
		// file name shows the date of that later request.
		removeDialog(DIALOG_SDCARD_UPLOADER);

		// SD card 에 백업하기...

		m_ButtonClickable = true;

		try
		{
			String packageName = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;

			String filePath = ApplicationBase.getPath_DB(this) + DBAdapter.mDatabaseName;

			// 디렉토리 생성
			File f = new File(ApplicationBase.getPath_DB(this));
			if(!f.exists())
			{
				f.mkdir();
			}
			// File 생성
			File src = new File(ApplicationBase.getPath_DB(this), DBAdapter.mDatabaseName);
			// An absent database file is created empty, so a first backup copies an empty file
			// instead of failing to open the source.
			if(!src.exists())
			{
				src.createNewFile();
			}
			// Documents 경로 밑에 "PlusPlanner_backup" 경로가 있는지 확인하고 없으면 생성한다.
			File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath(), "PlusPlanner_backup");
			if(!folder.exists())
			{
				folder.mkdirs();
			}
			File df = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath(), "PlusPlanner_backup/" + filename);
			if(!df.exists())
			{
				df.createNewFile();
			}

			BufferedOutputStream outstream = new BufferedOutputStream(new FileOutputStream(
					Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/PlusPlanner_backup/" + filename));
			BufferedInputStream instream = new BufferedInputStream(new FileInputStream(filePath));

			byte[] buffer = new byte[1024];
			int data;
			// read may fill less than the buffer, so only data bytes are written. Example: a
			// 2500-byte file goes out as 1024, 1024 and 452 bytes, and then read returns -1.
			while((data = instream.read(buffer, 0, 1024)) != -1)
			{
				outstream.write(buffer, 0, data);
			}

			outstream.flush();
			instream.close();
			outstream.close();

			// Asks the media scanner to index the new file, so it shows up for other apps and for
			// file transfer without waiting for a rescan.
			MediaScannerConnection.scanFile(this,
					new String[]
							{
									Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/PlusPlanner_backup/" + filename
					}, null,
					new MediaScannerConnection.OnScanCompletedListener()
					{
						public void onScanCompleted(String path, Uri uri)
						{
							Log.i("BackupManager", "Scanned " + path + ":");
							Log.i("BackupManager", "-> uri=" + uri);
						}
					});

			Toast.makeText(this, R.string.complete_backup, Toast.LENGTH_SHORT).show();
		} catch(Exception e)
		{
			Toast.makeText(this, R.string.report_error_during_backup, Toast.LENGTH_SHORT).show();
		}
	}

	private String[]	backupFileItems_sdcard;
	private int			backupFileItems_sdcard_index;

	/**
	 * SD 카드로부터 데이터베이스로 복귀
	 * 
	 * @throws IOException
	 */
	@SuppressLint("SdCardPath")
	protected void readDBFromSDcard() throws IOException
	{
		m_ButtonClickable = true;

		try
		{
			String filepath = ApplicationBase.getPath_DB(this) + DBAdapter.mDatabaseName;
			String srcPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/PlusPlanner_backup/";

			File f = new File(ApplicationBase.getPath_DB(this));
			if(!f.exists())
			{
				f.mkdir();
			}
			// File 생성
			File src = new File(ApplicationBase.getPath_DB(this), DBAdapter.mDatabaseName);
			if(!src.exists())
			{
				src.createNewFile();
			}

			BufferedOutputStream outstream = new BufferedOutputStream(new FileOutputStream(filepath));
			// The source is the chosen name under Documents/PlusPlanner_backup. Any failure,
			// including a missing file, ends in the restore error toast.
			BufferedInputStream instream = new BufferedInputStream(new FileInputStream(srcPath + backupFileItems_sdcard[backupFileItems_sdcard_index]));

			byte[] buffer = new byte[1024];
			int data;
			while((data = instream.read(buffer, 0, 1024)) != -1)
			{
				outstream.write(buffer, 0, data);
			}

			outstream.flush();
			instream.close();
			outstream.close();

			// DB 버전 체크
			DBVersionCheck(DBAdapter.mDatabaseName);

			Toast.makeText(this, R.string.complete_restore, Toast.LENGTH_SHORT).show();
		} catch(Exception e)
		{
			Log.i("BackupManager", "e.toString()="+e.toString());
			Toast.makeText(this, R.string.report_error_during_restore, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * DB 버전 체크
	 *
	 * @param databaseName
	 *            : DB 이름
	 */
	private void DBVersionCheck(String databaseName) throws PackageManager.NameNotFoundException
	{
		DBAdapter db = new DBAdapter(m_Context_This);
		db.open();
		db.close();
	}

	private class Runnable_WebDownloader_GetInfoFile implements Runnable
	{
		public void run()
		{
			try
			{
				int msg;

				while(true)
				{
					msg = m_WebDownloader.getResult_GetInfoFile();
					// Thread off 조건을 주기 위해서 결과값을 받아와야 함.
					if(0 != msg)
					{
						break;
					}else
					{
						Thread.sleep(1000);
					}
				}

				if(null != m_ServiceConnection_WebDownloader_GetInfoFile)
				{
					unbindService(m_ServiceConnection_WebDownloader_GetInfoFile);
					m_ServiceConnection_WebDownloader_GetInfoFile = null;
				}

				if(null != m_ProgressDialog_WebDownloader_GetInfoFile)
				{
					m_ProgressDialog_WebDownloader_GetInfoFile.dismiss();
					removeDialog(DIALOG_WEB_DOWNLOADER_GET_INFO_FILE_PROGRESS);
					m_ProgressDialog_WebDownloader_GetInfoFile = null;
				}

				if(null != m_AlertDialog_WebDownloader_BackupFiles)
				{
					m_AlertDialog_WebDownloader_BackupFiles.dismiss();
					removeDialog(DIALOG_WEB_DOWNLOADER_GET_INFO_FILE_RESULT);
					m_AlertDialog_WebDownloader_BackupFiles = null;
				}

				m_ButtonClickable = true;

				m_Handler_WebDownloader_GetInfoFile_Result.sendEmptyMessage(msg);
			} catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		}

	}

	private class Runnable_WebDownloader_Download implements Runnable
	{

		public void run()
		{
			try
			{
				int msg;

				while(true)
				{
					msg = m_WebDownloader.getResult_Download();
					// Thread off 조건을 주기 위해서 결과값을 받아와야 함.
					if(0 != msg)
					{
						break;
					}else
					{
						Thread.sleep(1000);
					}
				}

				if(null != m_ServiceConnection_WebDownloader_Download)
				{
					unbindService(m_ServiceConnection_WebDownloader_Download);
					m_ServiceConnection_WebDownloader_Download = null;
				}

				if(null != m_ProgressDialog_WebDownloader_Download)
				{
					m_ProgressDialog_WebDownloader_Download.dismiss();
					removeDialog(DIALOG_WEB_DOWNLOADER_DOWNLOAD_PROGRESS);
					m_ProgressDialog_WebDownloader_Download = null;
				}

				m_ButtonClickable = true;

				m_Handler_WebDownloader_Download_Result.sendEmptyMessage(msg);

			} catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * The remote service calls this on a binder thread. The message is copied into a Bundle and
	 * posted through m_Handler_DataSync_MSG, so the dialogs are touched only on the UI thread.
	 */
	private SyncManager_Receiver_RemoteServiceCallback mCallback = new SyncManager_Receiver_RemoteServiceCallback.Stub()
	{

		@Override
		public void Handle_Server_Msg(String _titile, String _body, boolean _isExit) throws RemoteException
		{
			Message msg = m_Handler_DataSync_MSG.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("MSG_TITLE", _titile);
			bundle.putString("MSG_BODY", _body);
			bundle.putBoolean("MSG_ISEXIT", _isExit);

			msg.setData(bundle);

			m_Handler_DataSync_MSG.sendMessage(msg);
		}
	};

	/**
	 * Connection for the remote sync service bound after login. The callback is registered as soon
	 * as the binder arrives, so server messages can start the progress dialog.
	 */
	private ServiceConnection	mConnection	= new ServiceConnection()
	{
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			// This is called when the connection with the service has been
			// established. We are communicating with our service through an
			// IDL interface, so get a client-side representation of that
			// from the raw service object.
			mService = SyncManager_Receiver_RemoteService.Stub.asInterface(service);

			// Register for messages from the service
			try
			{
				mService.registerCallback(mCallback);
			} catch(RemoteException e)
			{
			}
		}

		public void onServiceDisconnected(ComponentName className)
		{
			// This is called when the connection with the service has been
			// unexpectedly disconnected.
			mService = null;
		}
	};

	/**
	 * 버튼 배경 변경 "포커스" 주기
	 * 
	 */
	private void changeImageAsFocused(int count)
	{

		// Only the home button gets the pressed background. The other entries keep their own look.
		if(count == R.id.settingMenu_LinearLayout_Home)
		{
			m_LinearLayout_ButtonHome.setBackgroundColor(Color.parseColor("#e1deda"));
			m_ButtonHome.setBackgroundColor(Color.parseColor("#e1deda"));
		}
	}

	/**
	 * 버튼 배경 변경 "포커스" 해제
	 * 
	 */
	private void changeImageAsUnFocused(int count)
	{
		if(count == R.id.settingMenu_LinearLayout_Home)
		{
			m_LinearLayout_ButtonHome.setBackgroundColor(Color.parseColor("#f2f0ec"));
			m_ButtonHome.setBackgroundColor(Color.parseColor("#f2f0ec"));
		}
	}

	public byte[] get_My_Device_GUID()
	{
		// The stored DEVICE_GUID is encoded in the platform default charset. When nothing is
		// stored the result is an empty array.
		return SharedPreferencesHelper.getInstance(m_Context_This).getString("DEVICE_GUID", "").getBytes();
	}

	/**
	 * 초기화 항목 처리
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		//# 초기화 메뉴
		if (ApplicationBase.isDebug(this))
		{
			Log.i(TAG, "isDebuggable : " + ApplicationBase.isDebug(this).toString());
			menu.add(0, INIT_ALL, 0, getResources().getString(R.string.menu_initialize_all));
			menu.add(0, INIT_DB, 0, getResources().getString(R.string.menu_initialize_db));
			menu.add(0, INIT_SYNC_INFO, 0, getResources().getString(R.string.menu_initialize_sync));
		}

		return true;
	}

	private final int	INIT_ALL	= 0;
	private final int	INIT_DB	= 1;
	private final int	INIT_SYNC_INFO	= 2;

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		// Handle item selection
		switch(item.getItemId())
		{
			// Deletes both the planner database and the sync database, then restarts from Intro so
			// the app starts again without them.
			case INIT_ALL: // # 초기화(전체)
				File file1 = new File(ApplicationBase.getPath_DB(this), DBAdapter.mDatabaseName);
				if(file1.exists())
				{
					file1.delete();
				}

				File file2 = new File(ApplicationBase.getPath_DB(this), DBAdapter_Sync.mDatabaseName);
				if(file2.exists())
				{
					file2.delete();
				};

				Toast.makeText(BackupManager.this, R.string.st_complete_initialize_all, Toast.LENGTH_LONG).show();

				startActivity(new Intent(this, Intro.class));
				return true;
			// Removes only the planner database; the sync information is kept.
			case INIT_DB: // # 초기화(DB)
				File file = new File(ApplicationBase.getPath_DB(this), DBAdapter.mDatabaseName);
				if(file.exists())
				{
					file.delete();
				}
				Toast.makeText(BackupManager.this, R.string.st_complete_initialize_db, Toast.LENGTH_LONG).show();
				return true;
			// Removes only the sync database; the planner data is kept.
			case INIT_SYNC_INFO: // # 초기화(Sync)
				File file3 = new File(ApplicationBase.getPath_DB(this), DBAdapter_Sync.mDatabaseName);
				if(file3.exists())
				{
					file3.delete();
				}

				Toast.makeText(BackupManager.this, R.string.st_complete_initialize_sync, Toast.LENGTH_LONG).show();
				return true;
		}

		return super.onMenuItemSelected(featureId, item);
	}
}
