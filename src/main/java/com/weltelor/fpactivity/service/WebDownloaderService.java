/*
 * Restores this phone's encrypted backup from a web server, driven by binding. A client binds with
 * a BindValue extra. 211 starts a thread that lists the server files for the phone number and
 * downloads the info file if it is listed. 221 starts a thread that downloads the chosen backup
 * slot and decrypts it into the local database file, using a key derived from the phone number and
 * package name. Each thread stores a status code (0 pending or failed, 1 success, 5 not on the
 * server, 6 not decryptable) that the client polls through the binder and the getters; unbinding
 * or destroying interrupts the threads.
 */
package com.weltelor.fpactivity.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.weltelor.fpactivity.Cryptograph;
import com.weltelor.fpactivity.FileManager;
import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.util.CommonUtil;
import com.weltelor.fpactivity.util.HttpHelper;
import com.weltelor.fpactivity.utils.ApplicationBase;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public class WebDownloaderService extends Service {

    private static final String Tag = "WebDownloaderService";

    /**
     * Name of the server-side info file; its presence in the listing is checked, and it is
     * downloaded into the database directory.
     */
    public static final String INFO_FILE = "fp.info";
    /**
     * Prefix of backup slot names: slot index i maps to this prefix followed by i+1, so index 0
     * gives fp.bak1.
     */
    private static final String BACKUP_FILE = "fp.bak";
    public static final int BACKUP_MAX = 3;

    private static final String URL_FILE_LIST = "http://openapi.backup.example/Android/GalaxyS/List.aspx";
    private static final String URL_DOWNLOAD  =	"http://openapi.backup.example/Android/GalaxyS/Download.aspx";

    /**
     * Written by the worker threads and read by clients through the getters; 0 means not finished
     * yet or failed.
     */
    private int m_Result_GetInfoFile = 0;
    private int m_Result_Download = 0;

    /**
     * Set by checkIfInfoFileExistsInServer when one Name element in the listing equals INFO_FILE.
     */
    private boolean m_InfoFileExistsInServer = false;
    /**
     * Backup slot the client picks through the BackupFileIndex extra; it stays -1 until a download
     * bind supplies one.
     */
    private int m_BackupFileIndex = (-1);

    /**
     * Local copy of the downloaded backup; Runnable_Download deletes it on every outcome.
     */
    private File m_BackupFile = null;
    private File m_InfoFile = null;


    private Thread m_Thread_GetInfoFile;
    private Thread m_Thread_Download;

    /**
     * Phone number that identifies this device's files on the server; it is also the first part of
     * the key seed.
     */
    private String m_telNumber;
    /**
     * Phone number followed by package name, passed to Cryptograph.makeKey, so a backup only
     * decrypts on a device reporting the same number.
     */
    private String m_EncryptSeed = null;

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    /**
     * Resolves the phone number: a test terminal entry wins, otherwise the number saved in the
     * myPhoneNumber file. If neither exists the number stays null, and the seed then begins with
     * the text null.
     */
    private void init()
    {
        String[] data = CommonUtil.GetTestTerminalInfo();
        if(data != null)
            m_telNumber = data[0];

        if(m_telNumber == null && new File(ApplicationBase.getPath_FILE(this), "myPhoneNumber").exists())
        {
            FileManager fileManager = new FileManager(this);
            byte[] name = fileManager.loadData("myPhoneNumber");
            // The stored bytes are decoded with the platform default charset.
            m_telNumber = new String(name);
        }

        // Results are reset so a fresh instance reports 0 until a thread finishes.
        m_Result_GetInfoFile = 0;
        m_Result_Download = 0;

        m_EncryptSeed = m_telNumber + this.getPackageName();
    }

    /**
     * The bind itself starts the work, and the client gets the binder back to poll the result
     * getters. Any other BindValue returns null, so nothing runs. The system caches the binder per
     * intent, comparing component, action and data but not extras, so a second bind differing only
     * in BindValue does not reach this method while the first is held.
     */
    @Override
    public IBinder onBind(Intent intent) {
        int bindValue = intent.getIntExtra("BindValue", 0);
        switch(bindValue){
            case 211:
                m_Thread_GetInfoFile = new Thread(new Runnable_GetInfoFile());
                m_Thread_GetInfoFile.start();
            break;

            case 221:
                m_BackupFileIndex = intent.getIntExtra("BackupFileIndex", (-1));
                m_Thread_Download = new Thread(new Runnable_Download());
                m_Thread_Download.start();
            break;

            default:
                return null ;
        }
        return new WebDownloaderBinder();
    }


    /**
     * Interrupts the thread that the unbinding intent's BindValue started. Both paths return false
     * (Service.onUnbind returns false), so onRebind is never called.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        int bindValue = intent.getIntExtra("BindValue", 0);
        switch(bindValue){
            case 211:
                // interrupt only sets the thread's flag; the runnables never check it, so their
                // request steps are not cut short by it.
                m_Thread_GetInfoFile.interrupt();
                return super.onUnbind(intent);

            case 221:
                m_Thread_Download.interrupt();
                return super.onUnbind(intent);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // The null checks skip the thread type that this instance never started.
        if(m_Thread_GetInfoFile != null){
            m_Thread_GetInfoFile.interrupt();
            m_Thread_GetInfoFile = null;
        }

        if(m_Thread_Download != null){
            m_Thread_Download.interrupt();
            m_Thread_Download = null;
        }

        super.onDestroy();
    }

    /**
     * Requests the file listing for this phone number and returns the integer held in the first
     * Result element; only when it is 1 are the Name elements scanned for INFO_FILE. A non-200
     * status or a caught exception returns 0.
     */
    private int checkIfInfoFileExistsInServer(){
        int result = 0;
        try {
            m_InfoFileExistsInServer = false;

            HttpHelper.Builder builder = new HttpHelper.Builder("GET", URL_FILE_LIST);
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("PHONENUMBER", m_telNumber);
            builder.addAllParameters(param);
            final HttpHelper post = builder.create();
            post.request();
            // For example, a 404 returns 0 without any parsing.
            int httpResult = post.getHttpStatusCode();
            Log.i(Tag, String.format("%d", httpResult));
            if(httpResult != 200){
                return result;
            }
            String xml = post.getBody();

            DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
            // Do not expand entity references from the server response
            domFactory.setExpandEntityReferences(false);
            DocumentBuilder builder_xml = domFactory.newDocumentBuilder();

            // getBytes uses the default charset, so the body is re-encoded before the parser reads
            // it.
            Document doc = builder_xml.parse(new ByteArrayInputStream(xml.getBytes()));

            String stringResult;
            Element rootElement;

            NodeList nlist = doc.getElementsByTagName("Result");
            // Only the first Result element is read, and its first child must be a text node for
            // the cast to hold.
            rootElement = (Element)nlist.item(0);
            stringResult = ((Text)rootElement.getFirstChild()).getData();
            // For example, <Result>1</Result> yields 1; any other value becomes the thread's final
            // status unchanged.
            result = Integer.valueOf(stringResult);
            Log.i(Tag, "stringResult=" + stringResult);

            switch(result)
            {
                case 1:
                    NodeList filenamelist = doc.getElementsByTagName("Name");
                    int filecount = filenamelist.getLength();

                    for(int i=0;i<filecount;i++){
                        Element element = (Element)filenamelist.item(i);
                        stringResult = ((Text)element.getFirstChild()).getData();
                        // Exact, case-sensitive match; the loop stops at the first hit.
                        if(stringResult.compareTo(INFO_FILE) == 0){
                            m_InfoFileExistsInServer = true;
                            break;
                        }
                    }
                    break;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Downloads the info file into the database directory; returns 1 on success, and 0 when the
     * helper returns false or an exception is caught.
     */
    private int downloadInfoFile(){

        try {
            // Phone number and file name are concatenated into the query string without encoding.
            String url = URL_DOWNLOAD+"?PHONENUMBER="+m_telNumber+"&BACKUPFILE="+INFO_FILE;

            //create info file.
            String file2Save = ApplicationBase.getPath_DB(this) + INFO_FILE;

            boolean result = HttpHelper.downloadFileFromURL(url, file2Save);

            return result ? 1 : 0;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Downloads backup slot m_BackupFileIndex+1 into a local file of the same name; for example,
     * index 2 fetches and saves fp.bak3.
     */
    private int downloadBackupFile(){
        try {
            String url = URL_DOWNLOAD+"?PHONENUMBER="+m_telNumber+"&BACKUPFILE="+BACKUP_FILE+String.valueOf(m_BackupFileIndex+1);

            //create Backup file.
            String file2Save = ApplicationBase.getPath_DB(this) + BACKUP_FILE+String.valueOf(m_BackupFileIndex+1);
            // Assigned before the download starts so that Runnable_Download can delete a partial
            // file when the download fails.
            m_BackupFile = new File(file2Save);

            boolean result = HttpHelper.downloadFileFromURL(url, file2Save);

            // 0 would keep BackupManager waiting: the server holds no such file (5).
            return result ? 1 : 5;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Derives the key from the seed and decrypts the downloaded slot file into the database file.
     * Returns 1 on success; any throwable ends in 6.
     */
    private int copyBackupFileToDB(){
        //암호화되지 않은 정보를 등록한다.
        try {
            String src = ApplicationBase.getPath_DB(this) + BACKUP_FILE+String.valueOf(m_BackupFileIndex+1);
            String dst = ApplicationBase.getPath_DB(this) + DBAdapter.mDatabaseName;

            // decryptFile is given no key, so makeKey has to run first with this seed.
            Cryptograph.makeKey(m_EncryptSeed);
            Cryptograph.decryptFile(src, dst);
            return 1;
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
        } catch (Exception e){
            e.printStackTrace();
        }
        catch (Throwable e){
            e.printStackTrace();
        }

        // Not a backup made with this phone's key: wrong file format (6), the database untouched.
        return 6;
    }

    /**
     * Removes the local info file; called only after a successful restore.
     */
    private void deleteInfoFile(){
        File infoFile = new File(ApplicationBase.getPath_DB(this) + INFO_FILE);
        if(infoFile.exists()){
            infoFile.delete();
        }
    }

    /**
     * Runs the download and then the decryption. Each failing step publishes its own code and
     * stops, and success publishes 1. The downloaded backup file is deleted on every path, leaving
     * only the restored database.
     */
    private class Runnable_Download implements Runnable {

        @Override
        public void run() {
            // Reset to 0 so a polling client sees the work as unfinished.
            WebDownloaderService.this.m_Result_Download = 0;

            int result = downloadBackupFile();
            if(result != 1){
                if(m_BackupFile != null)
                    m_BackupFile.delete();
                if(m_InfoFile != null)
                    m_InfoFile.delete();

                // 5 when the helper reported failure, 0 when an exception was caught.
                WebDownloaderService.this.m_Result_Download = result;
                return;
            }

            // Reached only after the download returned 1.
            result = copyBackupFileToDB();
            if(result != 1){
                if(m_BackupFile != null)
                    m_BackupFile.delete();
                if(m_InfoFile != null)
                    m_InfoFile.delete();

                WebDownloaderService.this.m_Result_Download = result;
                return;
            }

            // Only the success path removes the info file.
            deleteInfoFile();
            if(m_BackupFile != null)
                m_BackupFile.delete();
            if(m_InfoFile != null)
                m_InfoFile.delete();

            WebDownloaderService.this.m_Result_Download = result;
            return;
        }
    }

    /**
     * Lists the server files, makes sure the database directory exists, then downloads INFO_FILE
     * if it is listed. Final status: the listing result when that is not 1, 5 when the file is not
     * listed, otherwise the download result.
     */
    private class Runnable_GetInfoFile implements Runnable {

        @Override
        public void run() {

            m_Result_GetInfoFile = 0;
            m_InfoFileExistsInServer = false;

            int result = checkIfInfoFileExistsInServer();
            if(result != 1){
                m_Result_GetInfoFile = result;
                return;
            }

            File rootPath = new File(ApplicationBase.getPath_DB(getApplicationContext()));
            // mkdir creates only the last directory level, so its parent has to exist already.
            if(rootPath.exists() == false)
                rootPath.mkdir();

            if(m_InfoFileExistsInServer == false){
                // The listing succeeded (1) but named no INFO_FILE, so 5 reports that the server
                // holds no such file.
                WebDownloaderService.this.m_Result_GetInfoFile = 5;
            }else{
                result = downloadInfoFile();
                if(result != 1){
                    if(m_InfoFile != null)
                        m_InfoFile.delete();

                    m_Result_GetInfoFile = result;
                    return;
                }

                m_Result_GetInfoFile = result;
            }
        }
    }

    /**
     * Polled by the bound client; 0 until the download thread stores its final code.
     */
    public int getResult_Download(){
        return m_Result_Download;
    }


    public int getResult_GetInfoFile(){
        return m_Result_GetInfoFile;
    }


    /**
     * Lets a client in the same process call the service instance directly through getService.
     */
    public class WebDownloaderBinder extends Binder {
        public WebDownloaderService getService(){
            return WebDownloaderService.this;
        }
    }

}
