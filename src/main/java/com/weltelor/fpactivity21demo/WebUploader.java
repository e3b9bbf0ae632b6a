/*
 * Bound Android service that backs up the app database to a remote server, keyed by the device's
 * phone number. Binding with BindValue 111 starts a thread that asks the server whether the info
 * file exists, then either downloads it or writes a fresh one listing the backup slots. Binding
 * with 121 starts a thread that encrypts the database into one slot file, uploads it, stamps that
 * slot's line in the info file, and uploads the info file. Each thread leaves an int outcome in a
 * field, which the client reads through the binder's service and the two getters. The phone number
 * and encryption seed are fixed once in onCreate and shared by every request.
 */
package com.weltelor.fpactivity21demo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import com.weltelor.fpactivity21demo.manager.db.DBAdapter;
import com.weltelor.fpactivity21demo.utils.ApplicationBase;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public class WebUploader extends Service {
	/**
	 * Properties
	 */
	private Context mContext = this;
	/**
	 * Worker started by onBind for value 111; onUnbind and onDestroy interrupt it.
	 */
	private Thread m_Thread_GetInfoFile;
	/**
	 * Worker started by onBind for value 121; a new bind replaces the reference with a new thread.
	 */
	private Thread m_Thread_Upload;
	/**
	 * Stays 0 while the thread runs or after a caught exception, becomes 1 on success, and
	 * otherwise holds the server's Result code.
	 */
	private int m_Result_GetInfoFile = 0;
	private int m_Result_Upload = 0;
	/**
	 * Sent as the PHONENUMBER part of every request and used in the encryption seed; stays null if
	 * neither source yields a line.
	 */
	private String m_TelNumber;
	/**
	 * Set only by checkIfInfoFileExistsInServer, and read afterwards to choose between downloading
	 * and creating the info file.
	 */
	private boolean m_InfoFileExistsInServer = false;
	/**
	 * Zero-based slot from the bind intent; slot i maps to file BACKUP_FILE + (i+1) and to line i
	 * of the info file, so index 0 gives fp.bak1.
	 */
	private int m_BackupFileIndex = -1;
	private File m_BackupFile = null;
	private File m_InfoFile = null;
	/**
	 * Built in init by concatenation, so the key material stays the same for the service's whole
	 * lifetime.
	 */
	private String m_EncryptSeed = null;
	/**
	 * Constants
	 */
	private static final String URL_FILE_LIST = "http://openapi.backup-host.example/Android/GalaxyS/List.aspx";
	private static final String URL_DOWNLOAD = "http://openapi.backup-host.example/Android/GalaxyS/Download.aspx";
	private static final String URL_UPLOAD = "http://openapi.backup-host.example/Android/GalaxyS/Upload.aspx";
	public static final String INFO_FILE = "fp.info";
	private static final String BACKUP_FILE = "fp.bak";
	/**
	 * Number of slots: makeInfoFile writes this many lines and updateInfoFile copies at most this
	 * many.
	 */
	public static final int BACKUP_MAX = 3;
	
	/**
	 * Methods
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}
	
	/**
	 * Resolves the phone number before any worker can run, because every request and the seed
	 * depend on it.
	 */
	private void init() {
		try {
			// First source: the first line of phonenumber.txt at the external storage root; the
			// toast shows the number that was read.
			File root = new File(Environment.getExternalStorageDirectory() + "/phonenumber.txt");
			if(root.exists()){
				InputStream mIS = new FileInputStream(root);
				InputStreamReader mISR = new InputStreamReader(mIS);
				BufferedReader reader = new BufferedReader(mISR);
				m_TelNumber = reader.readLine();
				mIS.close();
				Toast.makeText(this, String.format("phonenumber : %s", m_TelNumber), Toast.LENGTH_LONG).show();
			}
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		
		// Fallback, used when the external file is missing, unreadable or empty (readLine returns
		// null): the app-private file myPhoneNumber loaded through FileManager.
		if (m_TelNumber == null) {
			File file = new File(ApplicationBase.getPath_FILE(this), "myPhoneNumber");
			if (file.exists()) {
				FileManager m_FileManager = new FileManager(this);
				m_TelNumber = new String(m_FileManager.loadData("myPhoneNumber"));
			}
		}
			
		m_Result_GetInfoFile = 0;
		m_Result_Upload = 0;
		// Computed only after both sources are tried, so the seed uses the final number.
		m_EncryptSeed = m_TelNumber + getPackageName();
	}
	
	/**
	 * Binding is what starts the work: 111 starts the info-file thread, and 121 starts the upload
	 * thread with BackupFileIndex (default -1). Any other value returns a null binder and starts
	 * nothing.
	 */
	@Override

	public IBinder onBind(Intent intent) {
		WebUploaderBinder binder = null;		
		int bindValue = intent.getIntExtra("BindValue", 0);
		if (bindValue == 111) {
			m_Thread_GetInfoFile = new Thread(new Runnable_GetInfoFile());
			m_Thread_GetInfoFile.start();
		} else if (bindValue == 121) {
			m_BackupFileIndex = intent.getIntExtra("BackupFileIndex", -1);
			m_Thread_Upload = new Thread(new Runnable_Upload());
			m_Thread_Upload.start();
		} else return binder;
		binder = new WebUploaderBinder();
		return binder;
	}
	/**
	 * Interrupts the thread that matches the BindValue and returns false for any other value; the
	 * runnables never poll the interrupt flag themselves.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		boolean result = false;
		int bindValue = intent.getIntExtra("BindValue", 0);
		if (bindValue == 111) {
			m_Thread_GetInfoFile.interrupt();
			result = super.onUnbind(intent);
		} else if (bindValue == 121) {
			m_Thread_Upload.interrupt();
			result = super.onUnbind(intent);
		}
		return result;
	}
	/**
	 * Interrupts and drops both workers if they were started, so no reference outlives the
	 * service.
	 */
	@Override
	public void onDestroy() {
		if (m_Thread_GetInfoFile != null) {
			m_Thread_GetInfoFile.interrupt();
			m_Thread_GetInfoFile = null;
		}
		if (m_Thread_Upload != null) {
			m_Thread_Upload.interrupt();
			m_Thread_Upload = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Posts PHONENUMBER to the list endpoint and parses the XML reply. Returns the integer in the
	 * first Result element, or 0 when no entity comes back or a caught exception occurs. The Name
	 * elements are scanned only when Result is 1; for example Names fp.bak1 and fp.info set the
	 * flag to true.
	 */
	private int checkIfInfoFileExistsInServer() {
		int result = 0;
		
		try {
			m_InfoFileExistsInServer = false;
			
			// Create a new HttpClient and Post Header
			HttpClient httpclient = new DefaultHttpClient();
	        // Add a protocol version 1.1
	        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			MultipartEntity multipartEntity = new MultipartEntity();
			// Add phone number
			ContentBody contentBodyPhoneNumber = new StringBody(m_TelNumber);
			multipartEntity.addPart("PHONENUMBER", contentBodyPhoneNumber);
			// Set multipart entity
			HttpPost httppost = new HttpPost(URL_FILE_LIST);
			httppost.setEntity(multipartEntity);
			// Execute HTTP POST request
			HttpResponse httpResponse = httpclient.execute(httppost);
			HttpEntity httpEntity = httpResponse.getEntity();
			if (httpEntity != null) {
				DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance(); 
				DocumentBuilder dbu = fac.newDocumentBuilder(); 
				Document doc = dbu.parse(httpEntity.getContent());
				// Get Result code
				NodeList nl_Result = doc.getElementsByTagName("Result"); 
				Element e_Result = (Element)nl_Result.item(0);
				Text t_result = (Text)e_Result.getFirstChild();
				String resultCode = t_result.getData();
				// A non-numeric Result throws NumberFormatException, which is an
				// IllegalArgumentException, so it is caught below and the method returns 0.
				result = Integer.valueOf(resultCode);
				if (result == 1) {
					// Check InfoFile existence
					NodeList nl_FileName = doc.getElementsByTagName("Name");
					int nl_FileName_length = nl_FileName.getLength();
					if (nl_FileName_length > 0) {
						for (int i = 0; i < nl_FileName_length; i++) {
							Element e_FileName = (Element)nl_FileName.item(i);
							Text t_FileName = (Text)e_FileName.getFirstChild();
							String fileName = t_FileName.getData();
							if (fileName.compareTo(INFO_FILE) == 0) {
								m_InfoFileExistsInServer = true;
								break;
							}
						}
					}
				}
			}
			
			// Releases the response and connection, but only on the normal path; an exception
			// skips these calls.
			if (httpEntity != null) httpEntity.consumeContent();
			httpclient.getConnectionManager().shutdown();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Posts the phone number and INFO_FILE as BACKUPFILE, then writes the response body byte for
	 * byte to the local info file. The result is 1 whenever any body arrives, because its content
	 * is never inspected.
	 */
	private int downloadInfoFile() {
		int result = 0;
		
		try {
			// Create a new HttpClient and Post Header
			HttpClient httpclient = new DefaultHttpClient();
	        // Add a protocol version 1.1
	        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			MultipartEntity mpEntity = new MultipartEntity();
			// Add phone number
			ContentBody contentBodyPhoneNumber = new StringBody(m_TelNumber);
			mpEntity.addPart("PHONENUMBER", contentBodyPhoneNumber);
			// Add target file name
			ContentBody contentBodyFile = new StringBody(INFO_FILE);
			mpEntity.addPart("BACKUPFILE", contentBodyFile);
			// Set multipart entity
			HttpPost httppost = new HttpPost(URL_DOWNLOAD);
			httppost.setEntity(mpEntity);
			// Execute HTTP POST request
			HttpResponse httpResponse = httpclient.execute(httppost);
			HttpEntity httpEntity = httpResponse.getEntity();
			if (httpEntity != null) {
				InputStream is = httpEntity.getContent();
				byte[] buffer = new byte[2048];
				// Path joined by plain concatenation, the same way in every method, so all of them
				// name the same local file.
				m_InfoFile = new File(ApplicationBase.getPath_DB(this) + INFO_FILE);
				FileOutputStream fos = new FileOutputStream(m_InfoFile);
				int len;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				fos.close();
				is.close();
				result = 1;
			}
			if (httpEntity != null) httpEntity.consumeContent();
			httpclient.getConnectionManager().shutdown();			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Writes a fresh info file with one untimestamped line per slot, fp.bak1 to fp.bak3 when
	 * BACKUP_MAX is 3; returns 1 unless writing throws.
	 */
	private int makeInfoFile() {
		int result = 0;
		
		try {
			m_InfoFile = new File(ApplicationBase.getPath_DB(this) + INFO_FILE);
			FileWriter fw = new FileWriter(m_InfoFile);
			BufferedWriter bw = new BufferedWriter(fw);
			for (int i = 0; i < BACKUP_MAX; i++) {
				bw.write(BACKUP_FILE + String.valueOf(i+1));
				bw.newLine();
			}
			bw.close();
			fw.close();
			result = 1;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Derives the key from the seed, then encrypts the database file into the slot file; an index
	 * of -1 would name fp.bak0. This method does not set m_BackupFile, so failure cleanup in the
	 * upload runnable sees whatever value that field held before.
	 */
	private int copyDBToBackupFile() {
		int result = 0;
		
		try {
			String dbPath = ApplicationBase.getPath_DB(this) + DBAdapter.mDatabaseName;
			String backupFilePath = ApplicationBase.getPath_DB(this) + BACKUP_FILE + String.valueOf(m_BackupFileIndex+1);
			
			Cryptograph.makeKey(m_EncryptSeed);
			Cryptograph.encryptFile(dbPath, backupFilePath);
			result = 1;
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Sets m_BackupFile to the slot file, posts it as BACKUPFILE with the phone number, and
	 * returns the server's Result; any caught exception leaves it at 0.
	 */
	private int uploadBackupFile() {
		int result = 0;
		
		try {
			HttpClient httpclient = new DefaultHttpClient();
	        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
	        MultipartEntity multipartEntity = new MultipartEntity();
	        ContentBody contentBodyPhoneNumber = new StringBody(m_TelNumber);
	        multipartEntity.addPart("PHONENUMBER", contentBodyPhoneNumber);
	        m_BackupFile = new File(ApplicationBase.getPath_DB(this) + BACKUP_FILE + String.valueOf(m_BackupFileIndex+1));
			ContentBody contentBodyFile = new FileBody(m_BackupFile, "application/octet-stream");
			multipartEntity.addPart("BACKUPFILE", contentBodyFile);
			HttpPost httppost = new HttpPost(URL_UPLOAD);
			httppost.setEntity(multipartEntity);
			HttpResponse httpResponse = httpclient.execute(httppost);
			HttpEntity httpEntity = httpResponse.getEntity();
			if (httpEntity != null) {
				DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance(); 
			    DocumentBuilder dbu = fac.newDocumentBuilder(); 
			    Document doc = dbu.parse(httpEntity.getContent());
				NodeList nl_Result = doc.getElementsByTagName("Result"); 
				Element e_Result = (Element)nl_Result.item(0);
				Text t_result = (Text)e_Result.getFirstChild();
				String value = t_result.getData();
				result = Integer.valueOf(value);
			}
			if (httpEntity != null) httpEntity.consumeContent();
			httpclient.getConnectionManager().shutdown();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Leaves an empty placeholder in place of the uploaded slot file, so the stamped time is the
	 * placeholder's lastModified. It then copies the info file line by line into INFO_FILE.bak and
	 * replaces the old file with that copy. Lines past BACKUP_MAX are dropped, and a file with
	 * fewer lines gives a shorter copy.
	 */
	private int updateInfoFile() {
		int result = 0;
		
		try {
			// Replace the uploaded backup file with an empty one
			m_BackupFile.delete();
			m_BackupFile.createNewFile();
			
			// Read & Copy m_InfoFile
			m_InfoFile = new File(ApplicationBase.getPath_DB(this) + INFO_FILE);
			FileReader fr = new FileReader(m_InfoFile);
			BufferedReader br = new BufferedReader(fr);
			String tempFileName = ApplicationBase.getPath_DB(this) + INFO_FILE + ".bak";
			File temp = new File(tempFileName);
			FileWriter fw = new FileWriter(temp);
			BufferedWriter bw = new BufferedWriter(fw);
	
			for (int i = 0; i < BACKUP_MAX; i++) {
				String line = br.readLine();
				if (line == null) break;
				if (i == m_BackupFileIndex) {
					// Keeping only the text before the first tab drops any earlier timestamp. For
					// slot 1, a line fp.bak2 followed by a tab and an old time becomes fp.bak2, a
					// tab, and the new time in parentheses; a line with no tab is kept whole
					// before the stamp.
					String[] split = line.split("\t");
					bw.write(split[0] + "\t(" + getDateTime(m_BackupFile.lastModified()) + ")");
				} else {
					bw.write(line);
				}
				bw.newLine();
			}
			// The old file is deleted before the rename, so the updated copy takes the info file's
			// name.
			m_InfoFile.delete();
			temp.renameTo(m_InfoFile);
	
			bw.close();
			fw.close();
			br.close();
			fr.close();
			result = 1;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Posts the updated info file to the same upload endpoint used for backups and returns the
	 * server's Result. It depends on m_InfoFile having been set by updateInfoFile.
	 */
	private int uploadInfoFile() {
		int result = 0;
		
		try {
			HttpClient httpclient = new DefaultHttpClient();
	        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
	        MultipartEntity multipartEntity = new MultipartEntity();
	        ContentBody contentBodyPhoneNumber = new StringBody(m_TelNumber);
	        multipartEntity.addPart("PHONENUMBER", contentBodyPhoneNumber);
			ContentBody contentBodyFile = new FileBody(m_InfoFile, "application/octet-stream");
			multipartEntity.addPart("BACKUPFILE", contentBodyFile);
			HttpPost httppost = new HttpPost(URL_UPLOAD);
			httppost.setEntity(multipartEntity);
			HttpResponse httpResponse = httpclient.execute(httppost);
			HttpEntity httpEntity = httpResponse.getEntity();
			if (httpEntity != null) {
				DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance(); 
			    DocumentBuilder dbu = fac.newDocumentBuilder(); 
			    Document doc = dbu.parse(httpEntity.getContent());
				NodeList nl_Result = doc.getElementsByTagName("Result"); 
				Element e_Result = (Element)nl_Result.item(0);
				Text t_result = (Text)e_Result.getFirstChild();
				String value = t_result.getData();
				result = Integer.valueOf(value);
			}
			if (httpEntity != null) httpEntity.consumeContent();
			httpclient.getConnectionManager().shutdown();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Formats in the device's local time zone as yyyy-MM-dd HH:mm:ss with zero padding; one is
	 * added to the month because Calendar months count from 0.
	 */
	private String getDateTime(long timeMilliSeconds) {
		String dateTime;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeMilliSeconds);
		dateTime = String.format("%04d", c.get(Calendar.YEAR)) + "-" + String.format("%02d", (c.get(Calendar.MONTH) + 1)) + "-" + String.format("%02d", c.get(Calendar.DATE)) + " "
				+ String.format("%02d", c.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", c.get(Calendar.MINUTE)) + ":" + String.format("%02d", c.get(Calendar.SECOND));
		return dateTime;
	}
	
	/**
	 * Runnables
	 */
	private class Runnable_GetInfoFile implements Runnable {
		/**
		 * Runs the check first; any non-1 code is stored as the outcome and nothing is written
		 * locally. Otherwise it makes sure the database directory and an empty database file exist
		 * before the info file is fetched or built.
		 */
		public void run() {
			m_Result_GetInfoFile = 0;
			m_InfoFileExistsInServer = false;
			
			// Check if InfoFile exists
			int result = checkIfInfoFileExistsInServer();
			if (result != 1) {
				m_Result_GetInfoFile = result;
			} else {
				File dbPathFile = new File(ApplicationBase.getPath_DB(getApplicationContext()));
				if (dbPathFile.exists() == false) dbPathFile.mkdir();
				
				File dbFile = new File(ApplicationBase.getPath_DB(getApplicationContext()), DBAdapter.mDatabaseName);
				if (dbFile.exists() == false) 
					try {
						dbFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				
				// Download InfoFile from server if exists
				if (m_InfoFileExistsInServer) {
					result = downloadInfoFile();
				} else {
					result = makeInfoFile();
				}
				
				if (result != 1) {
					// On failure, removes any partial info file so it cannot be mistaken for a
					// valid one later.
					if (m_InfoFile != null) m_InfoFile.delete();
					m_Result_GetInfoFile = result;
				} else {
					m_Result_GetInfoFile = result;
				}
			}
		}
	}
	
	private class Runnable_Upload implements Runnable {
		/**
		 * Chains copy, backup upload, info update and info upload, where each step must return 1
		 * before the next runs. The first non-1 code becomes the outcome, and the local backup and
		 * info files are deleted on every path.
		 */
		public void run() {
			m_Result_Upload = 0;
			int result = copyDBToBackupFile();
			if (result != 1) {
				if (m_BackupFile != null) m_BackupFile.delete();
				if (m_InfoFile != null) m_InfoFile.delete();
				m_Result_Upload = result;
			} else {
				// Upload DB File
				result = uploadBackupFile();
				
				if (result != 1) {
					if (m_BackupFile != null) m_BackupFile.delete();
					if (m_InfoFile != null) m_InfoFile.delete();
					m_Result_Upload = result;
				} else {
					// Update InfoFile
					result = updateInfoFile();
					
					if (result != 1) {
						if (m_BackupFile != null) m_BackupFile.delete();
						if (m_InfoFile != null) m_InfoFile.delete();
						m_Result_Upload = result;
					} else {
						// Upload InfoFile
						result = uploadInfoFile();
						if (result != 1) {
							if (m_BackupFile != null) m_BackupFile.delete();
							if (m_InfoFile != null) m_InfoFile.delete();
							m_Result_Upload = result;
						} else {
							// The local files are removed even on success, so a later upload needs
							// a new info file on disk, which a fresh 111 bind provides.
							if (m_BackupFile != null) m_BackupFile.delete();
							if (m_InfoFile != null) m_InfoFile.delete();
							m_Result_Upload = result;
						}
					}
				}
			}
		}
	}	
	/**
	 * Utilities
	 */
	public class WebUploaderBinder extends Binder {
		/**
		 * Hands the client the running service instance so it can poll the result getters after
		 * binding.
		 */
		public WebUploader getService() {
			return WebUploader.this;
		}
	}
	
	/**
	 * Outcome of the latest upload thread: 0 while running or after a caught exception, 1 on
	 * success, otherwise a server code.
	 */
	public int getResult_Upload() {
		return m_Result_Upload;
	}
	
	/**
	 * Outcome of the latest info-file thread, using the same codes as the upload result.
	 */
	public int getResult_GetInfoFile() {
		return m_Result_GetInfoFile;
	}
}
