/*
 * A bound Android service that restores the app's database from a remote backup server, using the
 * device phone number as the account key. Binding with a request code starts one of two worker
 * threads. One thread asks the server for its file list and, if the info file is listed, downloads
 * it into the DB directory. The other downloads a numbered encrypted backup, decrypts it over the
 * database file and then removes the temporary files. Each thread stores an integer result that
 * the client polls through the getters; 1 means success and 0 is the default failure, so init must
 * resolve the phone number before either thread runs.
 */
package com.weltelor.fpactivity21demo;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import com.weltelor.fpactivity21demo.manager.db.DBAdapter;
import com.weltelor.fpactivity21demo.utils.ApplicationBase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public class WebDownloader extends Service {
	private static final String URL_FILE_LIST = "http://openapi.backupserver.example/Android/GalaxyS/List.aspx";
	private static final String URL_DOWNLOAD = "http://openapi.backupserver.example/Android/GalaxyS/Download.aspx";
	public static final String INFO_FILE = "fp.info";
	private static final String BACKUP_FILE = "fp.bak";
	public static final int BACKUP_MAX = 3;
	
	/**
	 * May stay null when neither phone number source exists. It is sent as the PHONENUMBER part of
	 * every request and forms the first half of the decryption seed.
	 */
	private String m_TelNumber;
	private Thread m_Thread_GetInfoFile;
	private Thread m_Thread_Download;
	/**
	 * Both results are written by the worker threads and read through the getters. They hold 1 on
	 * success, 0 on local failure, the server's Result code, or 5 when no info file exists.
	 */
	private int m_Result_GetInfoFile = 0;
	private int m_Result_Download = 0;
	/**
	 * Set only by checkIfInfoFileExistsInServer, and read right after it by Runnable_GetInfoFile.
	 */
	private boolean m_InfoFileExistsInServer = false;
	
	/**
	 * Zero-based index supplied by the binding intent. Server and local names use index + 1, so
	 * index 0 maps to "fp.bak1".
	 */
	private int m_BackupFileIndex = -1;
	/**
	 * Both files are remembered so the download thread can delete what it wrote, whether the run
	 * succeeds or fails.
	 */
	private File m_BackupFile = null;
	private File m_InfoFile = null;
	/**
	 * Built in init as the phone number followed by the package name, and later passed to
	 * Cryptograph.makeKey.
	 */
	private String m_EncryptSeed = null;
	
	/**
	 * Returned from onBind so a bound client can reach the service instance and poll the result
	 * getters.
	 */
	public class WebDownloaderBinder extends Binder
	{
		public WebDownloader getService()
		{
			return WebDownloader.this;
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		this.init();
   }
	
	private void init()
	{
		try
		{
			// First source is a text file at the external storage root. Only its first line is
			// used as the number.
			File file = new File(Environment.getExternalStorageDirectory() + "/phonenumber.txt");
			if(file.exists() == true)
		    {
		    	InputStream mIS = new FileInputStream(file);
		    	InputStreamReader mISR = new InputStreamReader(mIS);
		    	BufferedReader reader = new BufferedReader(mISR);
		    	m_TelNumber = reader.readLine();
				mIS.close();
				
				Toast.makeText(this, String.format("phonenumber : %s",m_TelNumber), Toast.LENGTH_LONG).show();
		    }
		} 
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		// Fallback used when the external file is absent or unreadable: the number is loaded from
		// a private file through FileManager.
		if(m_TelNumber == null)
		{
    		File f = new File(ApplicationBase.getPath_FILE(this), "myPhoneNumber");
    		if(f.exists() == true)
    		{
    	    	FileManager m_FileManager = new FileManager(this);
    	    	m_TelNumber = new String(m_FileManager.loadData("myPhoneNumber"));
    		}
		}
		
		this.m_Result_GetInfoFile = 0;
		this.m_Result_Download = 0;
		// Must follow both lookups so the seed reflects whichever number was found.
		this.m_EncryptSeed = this.m_TelNumber + this.getPackageName();
	}
	
	// 211 fetches the info file, 221 downloads and restores a backup
	public IBinder onBind(Intent intent) {
		
		WebDownloaderBinder binder = null;
		
		// Every bind starts a new thread. Any other BindValue returns null, so no binder is handed
		// out and no work starts.
		int bindValue = intent.getIntExtra("BindValue", 0);
		if(bindValue == 211)
		{
			m_Thread_GetInfoFile = new Thread(new Runnable_GetInfoFile());
			m_Thread_GetInfoFile.start();
		}
		else if(bindValue == 221)
		{
			// A missing extra gives -1, which names the file "fp.bak0".
			this.m_BackupFileIndex = intent.getIntExtra("BackupFileIndex", -1);
			m_Thread_Download = new Thread(new Runnable_Download());
			m_Thread_Download.start();
		}
		else
			return binder;
		
		binder = new WebDownloaderBinder();
		return binder;
	}

	public boolean onUnbind(Intent intent) {
		
		boolean bUnbind = false;
		
		// Reads the same extra as onBind to choose which thread to interrupt. That thread must
		// therefore have been created by a bind with the same value.
		int bindValue = intent.getIntExtra("BindValue", 0);
   		if(bindValue == 211)
   		{
   			m_Thread_GetInfoFile.interrupt();
   			bUnbind = super.onUnbind(intent);
   		}
   		else if(bindValue == 221)
   		{
   			m_Thread_Download.interrupt();
   			bUnbind = super.onUnbind(intent);
   		}
		return bUnbind;
	}
	
	/**
	 * Each field is null-checked because a service instance may have started only one of the two
	 * threads.
	 */
	public void onDestroy() {
		if(m_Thread_GetInfoFile != null)
		{
			m_Thread_GetInfoFile.interrupt();
			m_Thread_GetInfoFile = null;
		}
		
		if(m_Thread_Download != null)
		{
			m_Thread_Download.interrupt();
			m_Thread_Download = null;
		}
		
		super.onDestroy();
	}

	private class Runnable_GetInfoFile implements Runnable
	{
		public void run()
		{
			// Resetting to 0 at the start means a poll before completion reads the same value as a
			// failure.
			m_Result_GetInfoFile = 0;
			m_InfoFileExistsInServer = false;
			
			// Continues only when the server's Result is 1. Any other server code, or 0 from a
			// network or parse error, becomes the final result.
			int result = checkIfInfoFileExistsInServer();
			if(result != 1)
			{
				m_Result_GetInfoFile = result;
				return;
			}
			
			// The info download writes into this directory, so it must exist first. mkdir creates
			// only the last path level.
			File dir = new File(ApplicationBase.getPath_DB(getApplicationContext()));
			if(dir.exists() == false)
				dir.mkdir();
			
			if(m_InfoFileExistsInServer == true)
			{
				result = downloadInfoFile();
				if(result != 1)
				{
					// Deletes a partly written info file so a failed download leaves nothing
					// behind.
					if(m_InfoFile != null)
						m_InfoFile.delete();
					m_Result_GetInfoFile = result;
					return;
				}
				
				m_Result_GetInfoFile = result;
			}
			else
				// 5: no info file on the server
				m_Result_GetInfoFile = 5;
		}
	}

	/**
	 * Posts the phone number to the list URL and parses the XML reply. The text of the first
	 * Result element is returned. When it equals 1, the Name elements are scanned for INFO_FILE;
	 * for example, names fp.bak1 and fp.info set the flag to true.
	 */
	private int checkIfInfoFileExistsInServer()
	{
		int result = 0;
		
		try
		{
			m_InfoFileExistsInServer = false;
			
			HttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

			MultipartEntity multipartEntity = new MultipartEntity();  

			ContentBody contentBodyPhoneNumber = new StringBody(m_TelNumber);
			multipartEntity.addPart("PHONENUMBER", contentBodyPhoneNumber);
		
			HttpPost httppost = new HttpPost(URL_FILE_LIST);
			httppost.setEntity(multipartEntity);
			HttpResponse httpResponse = httpclient.execute(httppost);
			HttpEntity httpEntity = httpResponse.getEntity();
		
			if (httpEntity != null) 
			{
				DocumentBuilderFactory xmlFactory = DocumentBuilderFactory.newInstance();
				xmlFactory.setExpandEntityReferences(false);
				DocumentBuilder newBuilder = xmlFactory.newDocumentBuilder();
	    		
				Document doc = newBuilder.parse(httpEntity.getContent());
	    		
				NodeList nodeList_Result = doc.getElementsByTagName("Result");
				Element elment_Result = (Element)nodeList_Result.item(0);
				Text text_Result = (Text)elment_Result.getFirstChild();
				String string_Result = text_Result.getData();
				result = Integer.valueOf(string_Result).intValue();
				
				if(result == 1)
				{
					NodeList nodeList_FileName = doc.getElementsByTagName("Name");
					int nodeCount_FileName = nodeList_FileName.getLength();
					for(int i=0; i < nodeCount_FileName; i += 1)
					{
						Element elment_FileName = (Element)nodeList_FileName.item(i);
						Text text_FileName = (Text)elment_FileName.getFirstChild();
						String string_FileName = text_FileName.getData();

						if(string_FileName.compareTo(INFO_FILE) == 0)
						{
							m_InfoFileExistsInServer = true;
							break;
						}
					}
				}
			}

			if (httpEntity != null) 
				httpEntity.consumeContent();
			// A new client is created for every call, so it is shut down here to close its
			// connections.
			httpclient.getConnectionManager().shutdown();
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		} 
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (IllegalStateException e) 
		{
			e.printStackTrace();
		} 
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts the phone number and INFO_FILE to the download URL and streams the body to disk in
	 * 2048-byte chunks. Any response carrying an entity counts as success here, whatever its
	 * status code.
	 */
	private int downloadInfoFile()
	{
		int result = 0;
		
		try
		{
			HttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

			MultipartEntity mpEntity = new MultipartEntity();  

			ContentBody contentBodyPhoneNumber = new StringBody(m_TelNumber);
			mpEntity.addPart("PHONENUMBER", contentBodyPhoneNumber);
			ContentBody contentBodyFile = new StringBody(INFO_FILE);
			mpEntity.addPart("BACKUPFILE", contentBodyFile);
		
			HttpPost httppost = new HttpPost(URL_DOWNLOAD);
			httppost.setEntity(mpEntity);
			HttpResponse httpResponse = httpclient.execute(httppost);
			HttpEntity httpEntity = httpResponse.getEntity();
		
			if (httpEntity != null) 
			{
				InputStream inputStream = httpEntity.getContent();
				byte[] tmp = new byte[2048];
				// The file name is appended to getPath_DB with no separator added here.
				m_InfoFile = new File(ApplicationBase.getPath_DB(this) + INFO_FILE);
				FileOutputStream fileOutputStream = new FileOutputStream(m_InfoFile);
				int lengthRead = 0;
				while((lengthRead = inputStream.read(tmp)) != -1)
					fileOutputStream.write(tmp, 0, lengthRead);
				
				fileOutputStream.close();
				inputStream.close();
				
				result = 1;
			}

			if (httpEntity != null) 
				httpEntity.consumeContent();
			httpclient.getConnectionManager().shutdown();
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
		} 
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		} 
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Runs download, then decryption, then cleanup. Every exit path deletes both the backup file
	 * and the info file, and a failed step's code becomes the result.
	 */
	private class Runnable_Download implements Runnable
	{
		public void run()
		{
			m_Result_Download = 0;
			int result = downloadBackupFile();
			if(result != 1)
			{
				if(m_BackupFile != null)
					m_BackupFile.delete();
				if(m_InfoFile != null)
					m_InfoFile.delete();
				m_Result_Download = result;
				return;
			}
			
			result = copyBackupFileToDB();
			if(result != 1)
			{
				if(m_BackupFile != null)
					m_BackupFile.delete();
				if(m_InfoFile != null)
					m_InfoFile.delete();
				m_Result_Download = result;
				return;
			}
			
			// Deletes the info file by path, which also covers a file left by an earlier info run
			// while m_InfoFile is still null.
			deleteInfoFile();
			
			if(m_BackupFile != null)
				m_BackupFile.delete();
			if(m_InfoFile != null)
				m_InfoFile.delete();
			m_Result_Download = result;
		}
	}
	
	/**
	 * Same request as downloadInfoFile but for a numbered backup. The body is saved only on HTTP
	 * 200, otherwise the method returns 0.
	 */
	private int downloadBackupFile()
	{
		int result = 0;
		
		try
		{
			HttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

			MultipartEntity mpEntity = new MultipartEntity();  

			ContentBody contentBodyPhoneNumber = new StringBody(m_TelNumber);
			mpEntity.addPart("PHONENUMBER", contentBodyPhoneNumber);
			// For example, BackupFileIndex 2 requests "fp.bak3".
			ContentBody contentBodyFile = new StringBody(BACKUP_FILE + String.valueOf(this.m_BackupFileIndex + 1));
			mpEntity.addPart("BACKUPFILE", contentBodyFile);
		
			HttpPost httppost = new HttpPost(URL_DOWNLOAD);
			httppost.setEntity(mpEntity);
			HttpResponse httpResponse = httpclient.execute(httppost);
			HttpEntity httpEntity = httpResponse.getEntity();
		
			if (httpEntity != null && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
			{
				InputStream inputStream = httpEntity.getContent();
				byte[] tmp = new byte[2048];
				m_BackupFile = new File(ApplicationBase.getPath_DB(this) + BACKUP_FILE + String.valueOf(this.m_BackupFileIndex + 1));
				FileOutputStream fileOutputStream = new FileOutputStream(m_BackupFile);
				int lengthRead = 0;
				while((lengthRead = inputStream.read(tmp)) != -1)
					fileOutputStream.write(tmp, 0, lengthRead);
				
				fileOutputStream.close();
				inputStream.close();
				
				result = 1;
			}

			if (httpEntity != null) 
				httpEntity.consumeContent();
			httpclient.getConnectionManager().shutdown();
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
		} 
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		} 
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Decrypts the downloaded backup from the DB directory onto the database file name. makeKey
	 * must run before decryptFile so the key comes from this phone and package. The final catch of
	 * Exception turns any failure into 0.
	 */
	private int copyBackupFileToDB()
	{
		int result = 0;
		
		try
		{
			String src = ApplicationBase.getPath_DB(this) + BACKUP_FILE + String.valueOf(this.m_BackupFileIndex + 1);
			String dest = ApplicationBase.getPath_DB(this) + DBAdapter.mDatabaseName;
			Cryptograph.makeKey(m_EncryptSeed);
			Cryptograph.decryptFile(src, dest);
			result = 1;
		} 
		catch (InvalidKeyException e)
		{
			e.printStackTrace();
		} 
		catch (NoSuchAlgorithmException e) 
		{
			e.printStackTrace();
		} 
		catch (InvalidKeySpecException e) 
		{
			e.printStackTrace();
		}
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return result;
	}

	private void deleteInfoFile()
	{
		File infoFile = new File(ApplicationBase.getPath_DB(this) + INFO_FILE);
		if(infoFile.exists())
			infoFile.delete();
	}

	/**
	 * Returns 0 until the download thread sets its result, and 1 after a completed restore.
	 */
	public int getResult_Download()
	{
		return m_Result_Download;
	}

	/**
	 * Returns 1 when the info file was saved, 5 when the server lists none, and otherwise the
	 * failure code.
	 */
	public int getResult_GetInfoFile()
	{
		return m_Result_GetInfoFile;
	}
}
