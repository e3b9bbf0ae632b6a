/*
 * Runs one device-to-device database sync session as a background thread that talks to a relay
 * server over a TCP socket using framed binary packets. run() connects, then repeatedly calls
 * receiveBuf() to cut one complete frame out of the socket stream into m_receivebuf, and
 * dispatches it by type byte to a rcv_* handler. Those handlers move Sync_State forward through
 * session start, peer info exchange and version check, then each side sends its encrypted database
 * file in numbered frames and merges the one it receives. Every user-visible status is posted to
 * mHandler through Handle_Server_Msg(), and any terminal message also calls resource_release(),
 * which closes the socket and ends the loop.
 */
package com.weltelor.fpactivity.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.weltelor.fpactivity.Crypto;
import com.weltelor.fpactivity.FileManager;
import com.weltelor.fpactivity.R;
import com.weltelor.fpactivity.SyncLogin;
import com.weltelor.fpactivity.utils.ApplicationBase;
import com.weltelor.fpactivity.utils.SystemDateFormat;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SyncManager_Receiver extends Thread
{
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//					Define 
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	// packet control defined //////////////////////////////////////////////////////////////////////
    static final byte SOH = (byte)0xF1;
    /**
     * Every frame is SOH, type byte, 2-byte little-endian payload length, payload, a 0x00 byte,
     * then EOT.
     */
    static final byte EOT = (byte)0xF2;
    
    /**
     * Peer device GUIDs are read as exactly 36 bytes from PEER_INFO_REQ and stored as a String key
     * in peer_sync_info_table.
     */
    static final short DEVICE_GUID_LENGTH = 36;
    static final byte DEVICE_TYPE_NONE = 0;
    static final byte DEVICE_TYPE_ANDROID = 2;
    
    /**
     * Only the hundreds part is compared with the peer's version, so 101 is compatible with any
     * 1xx version and not with 99 or 201.
     */
    private static final short CURRENT_MY_DB_VER = 101;
    
    // Mype 타입별 정의 //////////////////////////////////////////////////////////////////////
    static final byte    START_SESSION_REQ        = (byte)0x01;
    /**
     * The low-valued codes are requests and the 0xA_/0xB_ codes are replies or data frames;
     * checkPacket() rejects any type byte not listed here.
     */
    static final byte    START_SESSION_RES        = (byte)0xA1;
    static final byte    PEER_INFO_REQ            = (byte)0x02;
    static final byte    PEER_INFO_RES            = (byte)0xA2;
    static final byte    SYNC_START_REQ           = (byte)0xB1;
    static final byte    SYNC_START_RES           = (byte)0xB2;
    static final byte    NOTIFY_RESULT            = (byte)0xB3;
    
    /**
     * Carries either a reason code or a message text and always ends the session.
     */
    static final byte    REBUFF_MSG            	  = (byte)0x03;
    
    /**
     * Carries one status byte: 1 = creating the DB, 2 = merging the DB, 3 = releasing the session.
     */
    static final byte    SYNC_START_RES_CREATEFILE= (byte)0xB4;
    
    /**
     * Accepted and then ignored by the dispatcher.
     */
    static final byte ALIVE_MSG                     = (byte)0xC1;
    
    // Peer 정보를 주고 받을때 동기화 허가 권한을 정의 //////////////////////////////////////////////
    static final byte SYNC_DISALLOW = (byte)0x0;
    /**
     * Sent as the first payload byte of PEER_INFO_RES; rebuff_msg_send() also uses SYNC_DISALLOW
     * there to deliver an error text.
     */
    static final byte SYNC_ALLOW    = (byte)0x1;
    
    // receiveBuf() 결과 ////////////////////////////////////////////////////////////////////////
    static final int PACKET_STATE_ERROR = -1;
    /**
     * PACKET_STATE_NOTHING means no bytes were waiting; run() sleeps and polls again instead of
     * treating it as an error.
     */
    static final int PACKET_STATE_SUCCESS = 0;
    static final int PACKET_STATE_NOTHING = 2;
    
    // Sync State Define ///////////////////////////////////////////////////////////////////////
    static final int STATE_NONE			= 0;
    /**
     * The sender side goes ENABLE -> START_FILE_SEND -> FILE_SEND_DONE ->
     * FILE_SEND_DONE_STAET_FILE_RECEIVE -> COMPLETE, the receiver side ENABLE ->
     * STAET_FILE_RECEIVE -> FILE_RECEIVE_DONE_STAET_FILE_SEND -> COMPLETE.
     */
    static final int STATE_CONNECTED_SERVER = 1;
    static final int STATE_CONNECTED_SERVER_WAITING_PEER	= 2;
    static final int STATE_CONNECTED_PEER	= 3;
    static final int STATE_SYNC_ENABLE	= 4;
    static final int STATE_SYNC_DISABLE	= 5;
    static final int STATE_START_FILE_SEND	= 6;
    static final int STATE_FILE_SEND_DONE	= 7;
    static final int STATE_FILE_SEND_DONE_STAET_FILE_RECEIVE		= 8;
    static final int STATE_STAET_FILE_RECEIVE	= 9;
    static final int STATE_FILE_RECEIVE_DONE_STAET_FILE_SEND	= 11;
    static final int STATE_SYNC_COMPLETE=12;
    static final int STATE_ACCESS_DENIED=13;
    static final int STATE_DISCONNECTED_SERVER=14;
    
    
    // 전송되는 바이트들의 수 별로 정의 ///////////////////////////////////////////////////////////////
    static final short LENGTH_OFFSET = 2;
    /**
     * The trailer is the 0x00 byte plus EOT, so a frame is always payload length + 6 bytes.
     */
    static final short TAIL_OFFSET_LENGTH = 2;
    /**
     * SOH, type and the two length bytes; payload always starts at index 4.
     */
    static final short HEADER_OFFSET_LENGTH = 4;
    /**
     * Server time arrives as 14 ASCII digits in yyyyMMddHHmmss form, parsed by stringTolong().
     */
    static final short SERVERTIME_LENGTH = 14;
    /**
     * The clock difference in seconds, sent as a little-endian int built by intToByte().
     */
    static final short DIFF_TIME_LENGTH = 4;
	
    // DB 이름 ///////////////////////////////////////////////////////////////////////////////////
    public static final String DOWN_DB_FILE = "fp_pc_down.db";
    public static final String UP_DB_FILE = "fp_pc_up.db";
    
    // 사용전용 변수들 ////////////////////////////////////////////////////////////////////////////
    Socket m_socket = null;
    /**
     * Volatile because interrupt() may run resource_release() from another thread; it is only ever
     * set to true, so the socket teardown runs at most once per instance.
     */
    private volatile boolean m_releasing = false;
    DataInputStream mIn;				// DATA Socket 통신 Input stream 선언
    /**
     * Holds exactly one complete frame, header and trailer included; m_rBufNum is its length.
     */
    byte[] m_receivebuf;
    int m_rBufNum;
    /**
     * Next expected frame number of the incoming file; reset to 1 by frame 1 and incremented after
     * each stored frame.
     */
    private int m_current_frameCount = 0;
    private String TAG = "SyncManager_Receiver";
    
    MergeDB m_mergeDB = null;
    CreateDB m_searchDB = null;
    private String m_serverTime = null;
    private int m_peer_difftime=0;
    private boolean isFirstSync = true;
    private String m_peer_last_sync_time=null;
    /**
     * 100 differs from the current 101, so until a stored record is found the last sync time is
     * discarded in rcv_Peer_Info_Req().
     */
    private short m_peer_last_sync_dbversion= CURRENT_MY_DB_VER-1;
    private String m_peer_current_device_guid=null;
    private int	m_peer_current_device_type=0;
    private short m_peer_current_sync_dbversion= CURRENT_MY_DB_VER-1;
    private DBAdapter_Sync m_DBAdapter_Sync=null;
    private Cursor m_Cursor = null;

    private File m_Down_DB_File = null;
    private File m_Down_TMP_DB_File = null;
    private File m_Up_DB_File = null;
    private File m_Up_TMP_DB_File = null;
    
    /**
     * Read and written only on this thread by the rcv_* handlers; the transitions decide whether a
     * finished download ends the session or triggers our own upload.
     */
    int Sync_State=STATE_NONE;
    /**
     * Bytes already read from the socket but not yet assigned to a frame; they carry over between
     * receiveBuf() calls so a following frame read in the same chunk is not lost.
     */
    byte[] m_tmpBuf=null;
    int m_tmpBufNum=0;
    
    ByteBuffer m_frameBB = null;
    
    /**
     * m_ctx[0] and m_ctx[1] are passed through Crypto.cryptoByte and sent in START_SESSION_RES as
     * two 16-byte zero-padded fields.
     */
    String m_ctx[];
    byte[] m_AccountGuid;
    
    Handler mHandler;
	Context	 m_context;
    
    
    
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//					String Array 
	//////////////////////////////////////////////////////////////////////////////////////////////////////////

	private static String[] TEXT_CONNECT_SERVER_FAIL;
	/**
	 * Each array is used as a title at index 0 and a body at index 1; several handlers overwrite
	 * index 1 in place, and the constructor reloads all of them from resources.
	 */
	private static String[] TEXT_WATING_PEER_DEVICE;
	private static String[] TEXT_START_SYNC;
	private static String[] TEXT_DISCONNECT_PEER_DEVICE;
	private static String[] TEXT_SYND_DISALLOWED;
	private static String[] TEXT_SYND_SUCCESS;
	private static String[] TEXT_SYND_DBCREATING;
	private static String[] TEXT_SYND_PEER_DBCREATING;
	private static String[] TEXT_SYND_DBMERGING;
	private static String[] TEXT_SYND_PEER_DBMERGING;
	private static String[] TEXT_SYND_SENDING;
	private static String[] TEXT_ACCESS_DENIED;
    
    /**
     * Loads all message arrays before resource_init(), so the handlers and resource_release() can
     * post messages as soon as run() starts.
     */
    SyncManager_Receiver(String ctx[], byte[] accountGuid,Context context,Handler handler) {
    	Log.i(TAG, "Receiver");
    	m_ctx = ctx;
    	m_AccountGuid = accountGuid;
    	mHandler = handler;
    	m_context = context;
    	
		TEXT_CONNECT_SERVER_FAIL = m_context.getResources().getStringArray(R.array.TEXT_CONNECT_SERVER_FAIL);
		TEXT_WATING_PEER_DEVICE = m_context.getResources().getStringArray(R.array.TEXT_WATING_PEER_DEVICE);
		TEXT_START_SYNC = m_context.getResources().getStringArray(R.array.TEXT_START_SYNC);
		TEXT_DISCONNECT_PEER_DEVICE = m_context.getResources().getStringArray(R.array.TEXT_DISCONNECT_PEER_DEVICE);
		TEXT_SYND_DISALLOWED = m_context.getResources().getStringArray(R.array.TEXT_SYND_DISALLOWED);
		TEXT_SYND_SUCCESS = m_context.getResources().getStringArray(R.array.TEXT_SYND_SUCCESS);
		TEXT_SYND_DBCREATING = m_context.getResources().getStringArray(R.array.TEXT_SYND_DBCREATING);
		TEXT_SYND_PEER_DBCREATING = m_context.getResources().getStringArray(R.array.TEXT_SYND_PEER_DBCREATING);
		TEXT_SYND_DBMERGING = m_context.getResources().getStringArray(R.array.TEXT_SYND_DBMERGING);
		TEXT_SYND_PEER_DBMERGING = m_context.getResources().getStringArray(R.array.TEXT_SYND_PEER_DBMERGING);
		TEXT_SYND_SENDING = m_context.getResources().getStringArray(R.array.TEXT_SYND_SENDING);
		TEXT_ACCESS_DENIED = m_context.getResources().getStringArray(R.array.TEXT_ACCESS_DENIED);
    	
    	resource_init();
    }
    
    /**
     * Releasing before super.interrupt() closes the socket, which makes a blocking read in
     * receiveBuf() throw so the loop ends with PACKET_STATE_ERROR.
     */
    public void interrupt(){
    	Log.i(TAG, "Receiver interrupt[1] : ");
    	resource_release();
    	super.interrupt();
    }
    
    /**
     * Only releases resources; it does not stop the thread, which ends on its own once the socket
     * is gone.
     */
    public void destroy(){
    	Log.i(TAG, "Receiver destroy[1] : ");
    	resource_release(); 
    }
    
    /**
     * Deleting leftover down/up DB files means DB_file_send()'s existence check only succeeds for
     * a file created in this session.
     */
    private void resource_init(){
		m_DBAdapter_Sync = new DBAdapter_Sync(m_context);
		m_DBAdapter_Sync.open();
		
		m_Down_DB_File 		= new File(ApplicationBase.getPath_DB(m_context)+DOWN_DB_FILE);
		if (m_Down_DB_File.exists()) {
			m_Down_DB_File.delete();
		}

		m_Up_DB_File 		= new File(ApplicationBase.getPath_DB(m_context)+UP_DB_FILE);
		if (m_Up_DB_File.exists()) {
			m_Up_DB_File.delete();
		}
    }

    /**
     * Safe to re-enter: packet_send() failure calls Handle_Server_Msg(..., true), which calls back
     * here, and m_releasing skips the socket block on the nested call.
     */
    private void resource_release(){
    	
		// The release notice (state 3) is written on a helper thread and joined, so it goes out
		// before the socket is closed.
		if(m_socket!=null && !m_releasing){
			m_releasing = true;
			try {
				Thread t = new Thread(){
					public void run(){
						SetSyncStateMSG(3,false);
					}
				};
				t.start();
				t.join();
				
				m_socket.close();
				Log.i(TAG, "socket CLOSE");
			} catch (Exception e) {
				e.printStackTrace();
			} 
			// Nulling the socket makes run() leave its loop on the next pass, either directly or
			// through an exception in receiveBuf().
			m_socket=null;
		}
		if(m_Cursor!=null){
			m_Cursor.close();
			m_Cursor=null;
		}
		if(m_DBAdapter_Sync!=null){
			m_DBAdapter_Sync.close();
			m_DBAdapter_Sync=null;
		}
		if(m_mergeDB != null){
			m_mergeDB.StopMerge();
			m_mergeDB = null;
		}
		
		if(m_searchDB != null){
			m_searchDB.stop_create();
			m_searchDB = null;
		}
		
    }

	/**
	 * Reads whatever is available, completes the header if fewer than 4 bytes arrived, then uses
	 * the length field to cut one frame into m_receivebuf, reading more when short and keeping
	 * surplus bytes in m_tmpBuf for the next call.
	 */
	private int receiveBuf(){
		try{
		if(m_tmpBuf==null){
			mIn = new DataInputStream(m_socket.getInputStream());
			// available() never blocks, so an idle socket yields 0 and the method returns
			// PACKET_STATE_NOTHING.
			m_tmpBufNum = mIn.available();
			if(m_tmpBufNum>0){
			m_tmpBuf = new byte[m_tmpBufNum];
			mIn.read(m_tmpBuf);
			}
			Log.i(TAG, " ====== BUFF============null ");
		}
		
		if(m_tmpBufNum<=0){ return PACKET_STATE_NOTHING;}
		// A fragment shorter than the header, e.g. 3 bytes, blocks in readFully for the missing 1
		// byte so the type and length can be read.
		if(m_tmpBuf!=null && m_tmpBufNum<HEADER_OFFSET_LENGTH && m_tmpBuf.length>=m_tmpBufNum){
			byte[] head = new byte[HEADER_OFFSET_LENGTH];
			System.arraycopy(m_tmpBuf, 0, head, 0, m_tmpBufNum);
			new DataInputStream(m_socket.getInputStream()).readFully(head, m_tmpBufNum, HEADER_OFFSET_LENGTH-m_tmpBufNum);
			m_tmpBuf = head;
			m_tmpBufNum = HEADER_OFFSET_LENGTH;
		}
		if(m_tmpBuf==null || m_tmpBufNum<HEADER_OFFSET_LENGTH || m_tmpBuf.length<m_tmpBufNum){
			m_tmpBuf=null;
			m_tmpBufNum=0;
			return PACKET_STATE_ERROR;
		}

		Log.i(TAG, " ====== BUFF============length ");
		
		// Packet Type 확인
		Log.i(TAG, String.valueOf(m_tmpBuf[1]));
		Log.i(TAG, " ====== checkPacket ============ ");
    	// checkPacket() returns true for an unknown type, which aborts the session.
    	if(checkPacket(m_tmpBuf[1])){return PACKET_STATE_ERROR;}
    	// 수신된 데이터 길이 확인
    	Log.i(TAG, " ====== length ============ ");
    	// The wire length counts payload only; e.g. a data frame with payload 4090 gives 4090 + 4
    	// + 2 = 4096. A length field with the high bit set makes the short negative and is
    	// rejected below.
    	short Length = (short) (ConvertEndian_Little_to_Big(m_tmpBuf[2], m_tmpBuf[3])+HEADER_OFFSET_LENGTH+TAIL_OFFSET_LENGTH);
    	if(Length < HEADER_OFFSET_LENGTH+TAIL_OFFSET_LENGTH){
    		m_tmpBuf=null;
    		m_tmpBufNum=0;
    		return PACKET_STATE_ERROR;
    	}
    	// Exact fit: the whole buffer is the frame and nothing carries over.
    	if(Length == m_tmpBufNum){//수신 데이터와 TmpBuf 크기 같을 때
    		m_rBufNum =m_tmpBufNum;
    		m_receivebuf = new byte[m_rBufNum];
			ByteBuffer frameBB = ByteBuffer.allocateDirect(m_tmpBufNum);
			frameBB.put(m_tmpBuf);
			frameBB.rewind();
			frameBB.get(m_receivebuf);
			m_tmpBuf=null;
    	}else if(Length > m_tmpBufNum){//데이터 길이 전체 길이보다 작을 때
    			// shortLength counts bytes still missing; it is reduced by each chunk read, so it
    			// ends at zero or negative when the last chunk also held the start of the next
    			// frame.
    			int shortLength = Length-m_tmpBufNum;
    			m_rBufNum=Length;
    			m_receivebuf = new byte[m_rBufNum];
    			ByteBuffer frameBB = ByteBuffer.allocateDirect(m_rBufNum);
    			frameBB.put(m_tmpBuf);
    			while(shortLength>0){
    				mIn = new DataInputStream(m_socket.getInputStream());
    				m_tmpBufNum = mIn.available();
    				m_tmpBuf = new byte[m_tmpBufNum];
    				mIn.read(m_tmpBuf);				
    				if(shortLength>=m_tmpBufNum){
    					frameBB.put(m_tmpBuf);
    				}else{ 
    					frameBB.put(m_tmpBuf,0,shortLength);
    					frameBB.rewind();
    					frameBB.get(m_receivebuf);
    				}
    				shortLength-=m_tmpBufNum;
    			}
    			
    			// At zero the frame ended exactly on a chunk boundary and no bytes carry over.
    			if(shortLength==0){
    				frameBB.rewind();
    				frameBB.get(m_receivebuf);
    				m_tmpBuf=null;
    			}else{
    				// 다음 패킷의 앞부분을 m_tmpBuf에 남겨둔다
    				ByteBuffer tmpBB = ByteBuffer.allocateDirect(m_tmpBufNum-(shortLength+m_tmpBufNum));
    				// Surplus handling: needing 10 more bytes and reading 16 leaves shortLength =
    				// -6, so the first 10 bytes went into the frame and the last 6 are kept from
    				// offset 10.
    				tmpBB.put(m_tmpBuf,(shortLength+m_tmpBufNum),(m_tmpBufNum-(shortLength+m_tmpBufNum)));
    				tmpBB.rewind();
    				m_tmpBufNum=(m_tmpBufNum-(shortLength+m_tmpBufNum));
    				m_tmpBuf = new byte[m_tmpBufNum];
    				tmpBB.get(m_tmpBuf);
    			}
    	}else{	//데이터 길이 전체 길이보다 길때
    		// Buffer longer than the frame: e.g. 20 bytes held for a 12-byte frame copies bytes
    		// 0..11 and keeps the remaining 8 for the next call.
    		int longLength= m_tmpBufNum-Length;
    		m_rBufNum=Length;
    		m_receivebuf = new byte[m_rBufNum];
    		ByteBuffer frameBB = ByteBuffer.allocateDirect(m_rBufNum);
    		frameBB.put(m_tmpBuf,0,m_rBufNum);
			frameBB.rewind();
			frameBB.get(m_receivebuf);
			
			ByteBuffer tmpBB = ByteBuffer.allocateDirect(longLength);
			tmpBB.put(m_tmpBuf,Length,longLength);
			tmpBB.rewind();
			m_tmpBufNum=longLength;
			m_tmpBuf = new byte[m_tmpBufNum];
			tmpBB.get(m_tmpBuf);
    	}
		}catch (Exception e) {
			// A closed socket (interrupt() releases it from another thread and nulls m_socket) ends the session
			e.printStackTrace(); 
			return PACKET_STATE_ERROR;
		}
		return PACKET_STATE_SUCCESS;
	}

	/**
	 * Mode 1 selects SyncLogin.SERVER_PORT, any other value SERVER_PORT2; on failure m_socket
	 * stays unchanged.
	 */
	protected boolean setSocketConnect(int server_mode){
		
	    try {
	    	m_socket = new Socket(SyncLogin.SERVER_IP, (server_mode==1)?SyncLogin.SERVER_PORT:SyncLogin.SERVER_PORT2);
    		} catch (UnknownHostException e) {
    			Log.i(TAG, "socket ERROR UnknownHostException e : "+e.getMessage());
    			return false;
    		} catch (IOException e) {
    			Log.i(TAG, "socket ERROR IOException e : "+e.getMessage());
    			return false;
    		}
	    
	    return true;
	}
 	
	public void run( ) {
		boolean connect_fail = false;
		// The second port is tried only when the first connection attempt fails.
		if(setSocketConnect(1)==false){
			if(setSocketConnect(2)==false){
				connect_fail = true;
			}
		}
		
		// 접속이 되지 않았을때 처리 
		if(connect_fail){
			// The terminal message releases resources; with m_socket null the loop below breaks at
			// once.
			TEXT_CONNECT_SERVER_FAIL[1] = m_context.getResources().getString(R.string.fail_to_connect_server);
			Handle_Server_Msg(TEXT_CONNECT_SERVER_FAIL, true);
		}
		
		while(!interrupted()){
			
			if(m_socket!=null){
				
    			int result = receiveBuf();
    			
    			// Any framing or socket error ends the thread without a user message from this
    			// loop.
    			if(result == PACKET_STATE_ERROR){break;}
    			
    			Log.i(TAG, " LSH THREAD START");
				if(result == PACKET_STATE_SUCCESS){
    				try{
    					// Frames not starting with SOH are dropped silently and reading continues.
    					if(m_receivebuf[0] == SOH ){
    					switch(m_receivebuf[1])
    					{
    						case START_SESSION_REQ:
    							rcv_Start_Session_req();
    							break;
    						case PEER_INFO_REQ:
    							rcv_Peer_Info_Req();
    							break;
    						case SYNC_START_REQ:
    							rcv_Sync_Start_Req();
    							break;
    						case SYNC_START_RES:
    							rcv_Sync_Start_Res();
    							break;
    						case NOTIFY_RESULT:
    							rcv_Notify_Result();
    							break;
    						case PEER_INFO_RES:
    							rcv_Peer_Info_Res();
    							break;        							
    						case REBUFF_MSG:
    							rcv_Rebuff_Msg();
    							break; 
    						case SYNC_START_RES_CREATEFILE:
    							rcv_DB_Processing_MSG();
    							break;
    						case  ALIVE_MSG:
    							break;
    							
    						}// switch end
    					}// if(m_receivebuf[0... end					
    				}catch(Exception e){
    					e.printStackTrace();
    					Log.i(TAG, "Exception e :"+e.toString());
    					// A handler exception is reported to the peer as a refusal and ends the
    					// loop.
    					rebuff_msg_send(m_context.getResources().getString(R.string.report_error_data_sync));

    					break;
    				}
    			}else{
    				// Polls every 100 ms while the socket has no data.
    				SystemClock.sleep(100);
    				continue;
    			}
			}else{break;}
		} // while end
	}// run() end
	
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// Peer (단말) 간 접속과 관련된 파트
	///////////////////////////////////////////////////////////////////////////////////////////
	// -- 0.STATE_NONE
	// -- 1.PEER접속 -> START_SESSOIN_REQ -> 1.STATE_CONNECTED_SERVER
	
	private void rcv_Start_Session_req(){
		// Handles the server's session start: stores the server time, computes the clock
		// difference and answers with our DB version, account GUID, the two encoded context fields
		// and that difference.
		Sync_State = STATE_CONNECTED_SERVER;
		
		String tmpStr;
		// Save Server Time
		m_frameBB= ByteBuffer.allocateDirect(SyncManager_Receiver.SERVERTIME_LENGTH);
		m_frameBB.put(m_receivebuf,HEADER_OFFSET_LENGTH,SyncManager_Receiver.SERVERTIME_LENGTH);
		m_frameBB.rewind();
		byte[] tmpServerTime = new byte[SyncManager_Receiver.SERVERTIME_LENGTH];
		m_frameBB.get(tmpServerTime);
		m_serverTime = new String (tmpServerTime);
		
		Log.i(TAG, " PEER_INFO_REQ m_serverTime : "+m_serverTime);
		
		long  mNow = System.currentTimeMillis();
		Date mReDate = new Date(mNow);
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
		tmpStr = mFormat.format(mReDate);
		// Difference in whole seconds, made negative when the server clock is behind; e.g. server
		// 10 s ahead gives 10, 10 s behind gives -10.
		int diff = (int)((Math.abs(stringTolong(m_serverTime)-stringTolong(tmpStr)))/1000);
		
		diff = (stringTolong(m_serverTime)>=stringTolong(tmpStr))?diff:diff*(-1);
		Handle_Server_Msg(TEXT_WATING_PEER_DEVICE, false);
		
		Log.i(TAG, " Sync_State chanege : STATE_CONNECTED_SERVER");
		
		try {
			byte[] ctxbytes = Crypto.cryptoByte(1, m_ctx[1].getBytes());
			byte[] ivbytes = Crypto.cryptoByte(1, m_ctx[0].getBytes());
			
			//Start_Session_Res Packet Make 
			short p_data_length = (short) (3+(16)+(16)+m_AccountGuid.length+DIFF_TIME_LENGTH);
			ByteBuffer sendBB = ByteBuffer.allocateDirect(p_data_length);
			sendBB.put(PEER_INFO_REQ);
			sendBB.put(ConvertEndian_Big_to_Little((short)CURRENT_MY_DB_VER));
			sendBB.put(m_AccountGuid);
			sendBB.put(ivbytes);
			// Encoded values shorter than 16 bytes are zero-padded so the peer can read
			// fixed-width fields.
			if(ivbytes.length < 16){
				for(int i = 0 ; i < 16- ivbytes.length ; i++){
					sendBB.put((byte)0);
				}
			}
			sendBB.put(ctxbytes);
			if(ctxbytes.length < 16){
				for(int i = 0 ; i < 16- ctxbytes.length ; i++){
					sendBB.put((byte)0);
				}
			}
			
			sendBB.put(intToByte((int)diff));
			Log.i(TAG, String.format("intToByte[0]=%s\nintToByte[1]=%s\nintToByte[2]=%s\nintToByte[3]=%s\n",intToByte((int)diff)[0],intToByte((int)diff)[1],intToByte((int)diff)[2],intToByte((int)diff)[3]));
			Log.i(TAG, " data_length : "+p_data_length+" data : "+sendBB.position());
			// The payload buffer's position is at its end here; packet_send() rewinds it before
			// copying.
			packet_send(START_SESSION_RES, p_data_length, sendBB);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Reads four bytes as a little-endian int; {0x0A,0,0,0} gives 10 and {0xF6,0xFF,0xFF,0xFF}
	 * gives -10.
	 */
	public static final int byteToInt(byte[] bytes){    
        return byteToInt(bytes, 0);
    }
	public static final int byteToInt(byte[] bytes, int index){
        return ((int) bytes[index + 3] & 0xFF) << 24
                | ((int) bytes[index + 2] & 0xFF) << 16
                | ((int) bytes[index + 1] & 0xFF) << 8
                | ((int) bytes[index + 0] & 0xFF) << 0;
    }

	/**
	 * Parses a 14-digit yyyyMMddHHmmss string in the default time zone; a shorter string throws
	 * StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
	 */
	public static long stringTolong(String date) { 
		int year= 0;
		int month= 0;
		int day= 0;
		int hour= 0;
		int minute= 0;
		int second= 0;
				
			year = Integer.parseInt(date.substring(0, 4));
			// Calendar months are zero-based, so "01" becomes 0.
			month = Integer.parseInt(date.substring(4, 6))-1;
			day = Integer.parseInt(date.substring(6, 8));
			hour = Integer.parseInt(date.substring(8,10));
			minute = Integer.parseInt(date.substring(10,12));
			second = Integer.parseInt(date.substring(12,14));
		
		// set() does not clear the millisecond field, so the result keeps the current millisecond
		// of the instance.
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, day, hour, minute, second);
		return cal.getTimeInMillis();
	}  
	/**
	 * Inverse of stringTolong() in the same 14-digit format.
	 */
	public static String longTostring(long longDate) {   
		return  new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(new Date(longDate));
	} 	
	
	
	
	private void rcv_Rebuff_Msg()
	{
		// Marks the session refused; Handle_Server_Msg(..., true) at the end releases the socket.
		Sync_State=STATE_ACCESS_DENIED;
		Log.i(TAG, " Sync_State chanege : STATE_ACCESS_DENIED"+" Code="+m_receivebuf[HEADER_OFFSET_LENGTH]);
		// Only the low length byte is tested: more than 1 byte of payload is shown as the server's
		// own text, otherwise the single payload byte is a reason code.
		if(m_receivebuf[LENGTH_OFFSET]>1){
			short Msg_Size = (short)ConvertEndian_Little_to_Big(m_receivebuf[LENGTH_OFFSET],m_receivebuf[LENGTH_OFFSET+1]);
			Log.i(TAG, "Msg_Size : "+Msg_Size);
			if(Msg_Size!=0){
				m_frameBB= ByteBuffer.allocateDirect(Msg_Size);
				m_frameBB.put(m_receivebuf,HEADER_OFFSET_LENGTH,Msg_Size);
				m_frameBB.rewind();
				byte[] tmp = new byte[Msg_Size];
				m_frameBB.get(tmp);
				TEXT_CONNECT_SERVER_FAIL[1] =new String (tmp);

			}
			
		}else{
			// Reason codes are 1-based, so code 1 selects TEXT_ACCESS_DENIED[0].
			TEXT_CONNECT_SERVER_FAIL[1] = TEXT_ACCESS_DENIED[(int)m_receivebuf[HEADER_OFFSET_LENGTH]-1];
		}
		
		Handle_Server_Msg(TEXT_CONNECT_SERVER_FAIL, true);
	}
	
	private void rcv_Peer_Info_Req()
	{
			// Device type 0 means no peer is present yet.
			m_peer_current_device_type =(int)(m_receivebuf[HEADER_OFFSET_LENGTH]);
			Log.i(TAG, "m_peer_current_device_type : "+m_peer_current_device_type);
			
			// A first empty report while connected switches to waiting; a second empty report, or
			// any report in a later state, disconnects.
			if(m_peer_current_device_type == DEVICE_TYPE_NONE && Sync_State == STATE_CONNECTED_SERVER){
						Sync_State = STATE_CONNECTED_SERVER_WAITING_PEER;
						Log.i(TAG, " Sync_State chanege : STATE_CONNECTED_SERVER_WAITING_PEER");
				}else if(m_peer_current_device_type == DEVICE_TYPE_NONE || !(Sync_State == STATE_CONNECTED_SERVER || Sync_State == STATE_CONNECTED_SERVER_WAITING_PEER)){
					server_disconnected();
			}else{
				Sync_State = STATE_CONNECTED_PEER;
				// Payload layout: type at 4, DB version at 5-6, 36-byte GUID at 7-42, time
				// difference at 43-46.
				m_peer_current_sync_dbversion =ConvertEndian_Little_to_Big(m_receivebuf[HEADER_OFFSET_LENGTH+1],m_receivebuf[HEADER_OFFSET_LENGTH+2]);
				Log.i(TAG, " PEER_INFO_REQ m_peer_current_sync_dbversion : "+m_peer_current_sync_dbversion);
						
				m_frameBB= ByteBuffer.allocateDirect(SyncManager_Receiver.DEVICE_GUID_LENGTH);
				m_frameBB.put(m_receivebuf,(HEADER_OFFSET_LENGTH+3),SyncManager_Receiver.DEVICE_GUID_LENGTH);
				m_frameBB.rewind();
				byte[] tmpGuid = new byte[SyncManager_Receiver.DEVICE_GUID_LENGTH];
				m_frameBB.get(tmpGuid);
				m_frameBB.clear();
				m_peer_current_device_guid = new String (tmpGuid);
	      		Log.i(TAG, " PEER_INFO_REQ m_peer_current_device_guid : "+m_peer_current_device_guid);
						
				byte[] bb =new byte[4];
				// 43 to 46 are the four bytes directly after the GUID, read little-endian by
				// byteToInt().
				bb[0] = m_receivebuf[43];
				bb[1] = m_receivebuf[44];
				bb[2] = m_receivebuf[45];
				bb[3] = m_receivebuf[46];
				m_peer_difftime = byteToInt(bb);
				Log.i(TAG, " PEER_INFO_REQ m_peer_difftime : "+String.format("%d",m_peer_difftime));
				Log.i(TAG, bb.toString());
	
				// Loads the last sync time and version for this peer and sets isFirstSync, which
				// later chooses insert or update of the sync record.
				find_device_guid(m_peer_current_device_guid);
				Log.i(TAG, "####### PEER_INFO_REQ m_peer_last_sync_time : "+m_peer_last_sync_time);
				Log.i(TAG, "####### PEER_INFO_REQ m_peer_last_sync_dbversion : "+m_peer_last_sync_dbversion);

				// A version change since the last recorded sync drops the last sync time, and that
				// null is passed to both CreateDB and MergeDB.
				if(m_peer_last_sync_dbversion != m_peer_current_sync_dbversion){
					m_peer_last_sync_time = null;
				}
				
				String peer_info_str = "";
	 			short p_data_length = 0; 

				// peer_info_str is empty, so the payload is just the one allow/disallow byte.
				if(peer_info_str.getBytes().length !=0){
					p_data_length = (short) (1+peer_info_str.getBytes().length+1);
				}else{
					p_data_length = (short) (1+peer_info_str.getBytes().length);
				}
				
				ByteBuffer sendBB = ByteBuffer.allocateDirect(p_data_length);
				// Integer division compares hundreds; peer version 105 gives 1 == 1 and is
				// allowed, 201 gives 2 and is refused.
				if((m_peer_current_sync_dbversion/100) != (SyncManager_Receiver.CURRENT_MY_DB_VER/100)){
					Sync_State = STATE_SYNC_DISABLE;
					Log.i(TAG, " Sync_State chanege : STATE_SYNC_DISABLE");
					sendBB.put(SyncManager_Receiver.SYNC_DISALLOW);
				}else{
					Sync_State = STATE_SYNC_ENABLE;
					Log.i(TAG, " Sync_State chanege : STATE_SYNC_ENABLE");
					sendBB.put(SyncManager_Receiver.SYNC_ALLOW);
				}
				
				if(peer_info_str.getBytes().length !=0){
					sendBB.put(peer_info_str.getBytes());
					sendBB.put((byte)0x0);
				}
				// Refusal is sent to the peer before the local terminal message releases the
				// socket.
				packet_send(PEER_INFO_RES, p_data_length, sendBB);

				
				if(Sync_State == STATE_SYNC_DISABLE){
					Handle_Server_Msg(TEXT_SYND_DISALLOWED, true);
				}

			}
	}
	private void rcv_Peer_Info_Res()
	{		
		// The first payload byte is the allow flag, so the text length is payload length minus 1.
		short Msg_Size = (short)((short)(ConvertEndian_Little_to_Big(m_receivebuf[LENGTH_OFFSET],m_receivebuf[LENGTH_OFFSET+1])-1));
		Log.i(TAG, "rcv_Peer_Info_Res ####### Msg_Size:"+Msg_Size);
		
		if(Msg_Size>0){
			//create tmp ByteBuffer
			m_frameBB = ByteBuffer.allocateDirect(Msg_Size);
			// Offset 5 is the first byte after the flag at offset 4.
			m_frameBB.put(m_receivebuf,(LENGTH_OFFSET+3),Msg_Size);
			m_frameBB.rewind();
			byte[] tmpBytes = new byte[Msg_Size];
			m_frameBB.get(tmpBytes);
			
			if(m_receivebuf[HEADER_OFFSET_LENGTH] == 1){
				TEXT_START_SYNC[1] = new String (tmpBytes);
			}else{
				TEXT_SYND_DISALLOWED[1] = new String (tmpBytes);
			}
		}
		// Flag 1 keeps the session open; any other value ends it with the received or default
		// refusal text.
		if(m_receivebuf[HEADER_OFFSET_LENGTH] == 1){
			Sync_State = STATE_SYNC_ENABLE;
			Handle_Server_Msg(TEXT_START_SYNC, false);
			Log.i(TAG, " Sync_State chanege : STATE_SYNC_ENABLE");
		}else{
			Sync_State = STATE_SYNC_DISABLE;
			Handle_Server_Msg(TEXT_SYND_DISALLOWED, true);
			Log.i(TAG, " Sync_State chanege : STATE_SYNC_DISABLE");
		}
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// Sync 관련된 파트
	///////////////////////////////////////////////////////////////////////////////////////////
	private void rcv_Sync_Start_Req()
	{
		// The peer asked for our database, so we build and send it first.
		Sync_State = STATE_START_FILE_SEND;
		Log.i(TAG, " Sync_State chanege : STATE_START_FILE_SEND");
		// File Send 모듈 호출 타입정보.
		try {
			DB_file_send();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void rcv_Sync_Start_Res()
	{
		// Which state we move to records whether our own file was already sent, which decides
		// below whether this download ends the session.
		if(Sync_State == STATE_FILE_SEND_DONE){
			Sync_State = STATE_FILE_SEND_DONE_STAET_FILE_RECEIVE;
			Log.i(TAG, " Sync_State chanege : STATE_FILE_SEND_DONE_STAET_FILE_RECEIVE");
		}else if(Sync_State == STATE_SYNC_ENABLE){
			Sync_State = STATE_STAET_FILE_RECEIVE;
			Log.i(TAG, " Sync_State chanege : STATE_STAET_FILE_RECEIVE");
		}
		// Payload minus the 2-byte frame counter; a 4096-byte frame holds 4088 data bytes.
		int frameDataSize = ConvertEndian_Little_to_Big(m_receivebuf[LENGTH_OFFSET], m_receivebuf[LENGTH_OFFSET+1])-2;
		short recv_frameCount =ConvertEndian_Little_to_Big(m_receivebuf[HEADER_OFFSET_LENGTH],m_receivebuf[HEADER_OFFSET_LENGTH+1]);
		
		// Frame 1 restarts numbering, so a new transfer can begin regardless of the previous
		// count.
		if(recv_frameCount==1){
			m_current_frameCount=1;
		}
		
		// Frame 0 is the last frame and frame 1 the first; only middle frames are checked against
		// the expected count.
		if(m_current_frameCount!=recv_frameCount && recv_frameCount!=1 && recv_frameCount!=0){
			rebuff_msg_send(m_context.getString(R.string.report_error_data_load));
		}else{
		
			try {	
				m_frameBB = ByteBuffer.allocateDirect(frameDataSize);
				// Copy length is frame size minus header, counter and trailer, which equals
				// frameDataSize for a well-formed frame.
				m_frameBB.put(m_receivebuf,	(HEADER_OFFSET_LENGTH+2),	m_rBufNum-HEADER_OFFSET_LENGTH-LENGTH_OFFSET-TAIL_OFFSET_LENGTH);
				m_frameBB.rewind();
				byte[] tmpPayloadData = new byte[frameDataSize];
				m_frameBB.get(tmpPayloadData);
	
				// Frame 1 truncates the temporary file; every later frame, including 0, appends to
				// it.
				boolean isAppend = (recv_frameCount!=1)?true:false;
				
				if(m_Down_TMP_DB_File==null){
					m_Down_TMP_DB_File	= new File(ApplicationBase.getPath_DB(m_context)+FileManager.changeTempName(DOWN_DB_FILE));	
				}
				FileOutputStream tmp_db = new FileOutputStream(m_Down_TMP_DB_File,isAppend);
				tmp_db.write(tmpPayloadData, 0, frameDataSize);
				tmp_db.close();
				m_frameBB.clear();
				m_frameBB = null;
				// frame 번호 0 은 마지막 frame
				if(recv_frameCount==0){
					try{
						FileInputStream tmp_mdb = new FileInputStream(m_Down_TMP_DB_File);
						FileOutputStream tmp_edb = new FileOutputStream(m_Down_DB_File);
						// Mode 2 turns the received temporary file into m_Down_DB_File before the
						// merge reads it.
						Crypto.cryptoFile(2, tmp_mdb, tmp_edb);	 
						tmp_mdb.close();
						tmp_edb.close();
						// Tells the peer we are merging before the possibly long merge runs.
						SetSyncStateMSG(2,false);
						m_mergeDB = new MergeDB(m_context,this);
						m_mergeDB.Merge(m_peer_last_sync_time,m_peer_current_sync_dbversion);
					
					}catch(Exception ex){
						// On failure the partial merge is stopped, the temporary file removed and
						// the peer told; returning skips the frame counter increment.
						Log.i(TAG+new Throwable().getStackTrace()[0].getLineNumber()+"(rcv_Sync_Start_Res)", "SJI: e:"+ex);
						
						if(m_mergeDB!=null){
							m_mergeDB.StopMerge();
							m_mergeDB =null;
						}

						if (m_Down_TMP_DB_File.exists()) {
							m_Down_TMP_DB_File.delete();
						}
						
						rebuff_msg_send(m_context.getString(R.string.report_error_data_store));
						return;

					}
					
					// If we already sent our file this download finishes the session, otherwise we
					// acknowledge and send ours now.
					if(Sync_State == STATE_FILE_SEND_DONE_STAET_FILE_RECEIVE){
						Log.i(TAG, " sync_complete");
						packet_send(NOTIFY_RESULT, (short)0,null);
						
						sync_complete();
					}else{
						packet_send(NOTIFY_RESULT, (short)0,null);
						Sync_State = STATE_FILE_RECEIVE_DONE_STAET_FILE_SEND;
						Log.i(TAG, " Sync_State chanege : STATE_FILE_RECEIVE_DONE_STAET_FILE_SEND");
						
						DB_file_send();
					}
					if (m_Down_TMP_DB_File.exists()) {
						m_Down_TMP_DB_File.delete();
					}
				}
					// Incremented after every stored frame, including the final one.
					m_current_frameCount++;
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void rcv_Notify_Result()
	{
		// isFirstSync was set by find_device_guid(), so the first sync with a device inserts a row
		// and later syncs update it.
		if(isFirstSync){
			Log.i(TAG, "save_sync_info ");
			save_sync_info();
		}else{
			Log.i(TAG, "update_sync_info ");
			update_sync_info();
		}
		// The peer acknowledged our upload; if its file already arrived the session is complete,
		// otherwise we wait for its frames.
		if(Sync_State == STATE_START_FILE_SEND){
			Sync_State = STATE_FILE_SEND_DONE;
			Log.i(TAG, " Sync_State chanege : STATE_FILE_SEND_DONE");
		}
		if(Sync_State == STATE_FILE_RECEIVE_DONE_STAET_FILE_SEND){
			sync_complete();
		}
		Log.i(TAG, "NOTIFY_RESULT : ");
	}
	
	/**
	 * Builds our database via CreateDB, requires m_Up_DB_File to exist afterwards, encrypts it
	 * into a temporary file and streams it as SYNC_START_RES frames.
	 */
	private void DB_file_send() throws IOException{
		Log.i(TAG, "DB_file_send ");
		short p_data_length = 0;
		int search_result = 0;
		try			
		{
			// Tells the peer we are creating the database before CreateDB runs.
			SetSyncStateMSG(1,false);
			m_searchDB =  new CreateDB(m_context);
			search_result =	m_searchDB.Create(m_peer_last_sync_time,m_peer_current_sync_dbversion);
		}		
		catch (Exception err) 
		{
			err.printStackTrace();
			if(m_searchDB != null){
				m_searchDB.stop_create();
			}
			m_searchDB=null;
			rebuff_msg_send(m_context.getResources().getString(R.string.report_error_data_create));
			return;
		}
				
		Log.i(TAG, "search_result :"+search_result);		
		  
		// A missing up file after Create is treated as a creation failure and refused to the peer.
		if(!m_Up_DB_File.exists()){
			if(m_searchDB != null){
				m_searchDB.stop_create();
			}
			m_searchDB=null;
			rebuff_msg_send(m_context.getResources().getString(R.string.report_error_data_create));
			return;
		}else{
		long TotalByteSize= m_Up_DB_File.length();
		Log.i(TAG, "db_File.length() = "+TotalByteSize);
		try {	    		
			m_Up_TMP_DB_File =  new File(ApplicationBase.getPath_DB(m_context)+FileManager.changeTempName(UP_DB_FILE));
			
			FileInputStream fis = new FileInputStream( m_Up_DB_File );
			FileOutputStream fos = new FileOutputStream( m_Up_TMP_DB_File );
			Crypto.cryptoFile(1, fis, fos);
				
			Handle_Server_Msg(TEXT_SYND_SENDING, false);
			
			DataInputStream fi = new DataInputStream(new FileInputStream(m_Up_TMP_DB_File));
			// 4088 data bytes plus the 2-byte counter give a 4090-byte payload and a 4096-byte
			// frame.
			byte[] buf =new byte[4088];
						
			// frame 번호는 1부터 시작, 마지막 frame 은 0
			int framecount=1;
	    	int payload_length = 0;
			while((payload_length=fi.read(buf))!=-1){
						
				p_data_length = (short) (payload_length+2);

				// Frames are numbered 1, 2, ... and the last is sent as 0; e.g. 10000 bytes go as
				// 1 (4088), 2 (4088), 0 (1824). A file that is an exact multiple of 4088 marks its
				// last full chunk 0 because nothing remains available.
				framecount = (payload_length<4088 || fi.available()==0)?0:framecount;

	    		Log.i(TAG, "framecnt = "+framecount);
	    		
	    		ByteBuffer SendBB = ByteBuffer.allocateDirect(p_data_length);
	    		// The counter is little-endian, matching how rcv_Sync_Start_Res() reads it.
	    		SendBB.put(ConvertEndian_Big_to_Little((short)framecount));
	    		if(payload_length<4088){
					byte[] sendbuf = new byte[payload_length];
					System.arraycopy(buf, 0, sendbuf, 0, payload_length);
					SendBB.put(sendbuf);
	    		}else{
	    			SendBB.put(buf);
				}

	    		framecount++;
				packet_send(SYNC_START_RES, p_data_length, SendBB);
			}
			if (m_Up_TMP_DB_File.exists()) {
				m_Up_TMP_DB_File.delete();
			}
	    }catch(Exception e){
			e.printStackTrace();	
		}
		}
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// Data Handling 관련된 부분 
	///////////////////////////////////////////////////////////////////////////////////////////
 	private void rebuff_msg_send(String msg)
 	{
		// Payload is the disallow flag, the message bytes and a NUL terminator.
		short p_data_length = (short) (msg.getBytes().length+1+1);
		ByteBuffer sendBB = ByteBuffer.allocateDirect(p_data_length);
		sendBB.put(SYNC_DISALLOW);
		if(msg.length() !=0){
			try {
				// The message text is encoded as KSC5601 for the peer.
				sendBB.put(msg.getBytes("KSC5601"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			sendBB.put((byte)0x0);
		}
		// Sent as a refused PEER_INFO_RES so the peer's rcv_Peer_Info_Res() shows the text and
		// ends; then ends locally too.
		packet_send(PEER_INFO_RES, p_data_length, sendBB);	
		TEXT_SYND_DISALLOWED[1]= msg;
		Handle_Server_Msg(TEXT_SYND_DISALLOWED, true);
	}
 	
 	/**
 	 * Combines two wire bytes into a short with the first argument as the low byte; (0x10, 0x00)
 	 * gives 16.
 	 */
 	private short ConvertEndian_Little_to_Big(byte big, byte little){
 		
 		short result =0x0000;
 		ByteBuffer bb = ByteBuffer.allocateDirect(2);
 		bb.put(little);
 		bb.put(big);
 		bb.rewind();
 		result = bb.getShort();
 		return result;
 	}
 	
 	/**
 	 * Returns the short as two little-endian bytes; 101 gives {0x65, 0x00}.
 	 */
 	private byte[] ConvertEndian_Big_to_Little(short big){
 		
 		byte[] result = new byte[2];
 		ByteBuffer bb = ByteBuffer.allocateDirect(2);
 		bb.putShort(big);
 		result[0] = bb.get(1);
 		result[1] = bb.get(0);
 		return result;
 	}
	
	/**
	 * Wraps a payload into a full frame and writes it; returns false and ends the session on any
	 * write failure.
	 */
	private boolean packet_send(byte Packet_Type, short data_length, ByteBuffer payload_data){
		Log.i(TAG, "######### packet_send ### Type : "+Integer.toHexString((int)Packet_Type)+" Data_length : "+data_length);
		try {
			DataOutputStream out = new DataOutputStream(m_socket.getOutputStream());

			// Frame size is payload + 6; data_length 1 gives 7 bytes: F1, type, 01, 00, payload,
			// 00, F2.
			int p_data_length = data_length+HEADER_OFFSET_LENGTH+TAIL_OFFSET_LENGTH;
			
			ByteBuffer sendBB = ByteBuffer.allocateDirect(p_data_length);
			sendBB.put((byte)SOH);
			sendBB.put((byte)Packet_Type);
			
			sendBB.put(ConvertEndian_Big_to_Little(data_length));
			if(payload_data!=null){
				// Rewinding lets callers pass a buffer whose position is still at the end after
				// filling it.
				payload_data.rewind();
				sendBB.put(payload_data);
			}
			sendBB.put((byte)0x0);
			sendBB.put(EOT);
			// Only the bytes actually written are sent, sized by the buffer position.
			byte[] sendbuf = new byte[sendBB.position()];
			sendBB.rewind();
			sendBB.get(sendbuf, 0,sendbuf.length);
			out.write( sendbuf, 0, sendbuf.length );
		
		} catch (Exception e) {
			// The terminal message also runs resource_release(), so later sends in the same
			// handler find m_socket null.
			Log.i(TAG+new Throwable().getStackTrace()[0].getLineNumber()+"(packet_send)", "SJI: e:"+e);
			
			Handle_Server_Msg(TEXT_DISCONNECT_PEER_DEVICE, true);
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	private void Handle_Server_Msg(String[] Msg , boolean is_enable){
		// Resources are released before posting, so the receiver of an exit message sees a session
		// that is already closed.
		if(is_enable)
		{
			resource_release();
		}
		
    	// The handler gets MSG_TITLE from index 0, MSG_BODY from index 1 and MSG_ISEXIT as the
    	// terminal flag.
    	Message msg = mHandler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("MSG_TITLE",Msg[0]);
        b.putString("MSG_BODY",Msg[1]);
        b.putBoolean("MSG_ISEXIT", is_enable);
        msg.setData(b);
        mHandler.sendMessage(msg); 

    	
    }
	
	/**
	 * Mode 1 reports merging progress, any other mode creating progress; e.g. 3 of 10 appends "(3
	 * / 10 )" to the body.
	 */
	public void Progress(int mode, int proessingNum, int totalNum){
		String[] TEXT_SYNC_PROGRESS_MERGING = null;
		if(mode==1){
			// Cloning keeps the shared static text unchanged between progress updates.
			TEXT_SYNC_PROGRESS_MERGING = TEXT_SYND_DBMERGING .clone();
		}else{
			TEXT_SYNC_PROGRESS_MERGING = TEXT_SYND_DBCREATING.clone();
		}
		TEXT_SYNC_PROGRESS_MERGING[1] = TEXT_SYNC_PROGRESS_MERGING[1] +"\r\n("+proessingNum+" / "+totalNum+" ) ";
		Handle_Server_Msg(TEXT_SYNC_PROGRESS_MERGING, false);
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//					Sync Protocl End Message 
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void server_disconnected(){
		// Terminal: releases the socket and reports the peer as disconnected.
		Sync_State = STATE_DISCONNECTED_SERVER;
		Handle_Server_Msg(TEXT_DISCONNECT_PEER_DEVICE, true);
		
		Log.i(TAG, " Sync_State chanege : STATE_DISCONNECTED_SERVER");
	}
	
	private void sync_complete(){
		// Terminal: posts success and releases, which stops run() on its next read.
		Sync_State = STATE_SYNC_COMPLETE;
		Handle_Server_Msg(TEXT_SYND_SUCCESS, true);
		Log.i(TAG, " Sync_State chanege : STATE_SYNC_COMPLETE");
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//					Util Func
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void save_sync_info(){
		// Inserts the first sync record for this peer with the current system time and the peer's
		// DB version.
		ContentValues args = new ContentValues();

		args.put("device_guid", m_peer_current_device_guid);
		
		args.put("sync_time", SystemDateFormat.getSystemNow());

		args.put("sync_dbversion", m_peer_current_sync_dbversion);	
		m_DBAdapter_Sync.insert("peer_sync_info_table", null, args);
	}
	
	/**
	 * Updates the existing row keyed by the peer GUID; used when find_device_guid() found a row.
	 */
	private void update_sync_info(){
		ContentValues args = new ContentValues();
		args.put("sync_time", SystemDateFormat.getSystemNow()); 
		args.put("sync_dbversion", m_peer_current_sync_dbversion);	
		m_DBAdapter_Sync.update("peer_sync_info_table",args,"device_guid= ?",new String[]{m_peer_current_device_guid});
	}
	
	/**
	 * Loads the last sync time and version for a peer GUID; with no row it restores the defaults
	 * and marks the next save as an insert.
	 */
	private void find_device_guid(String device_guid){
		String[] from = {"device_guid","sync_time","sync_dbversion"};
		// Only the first matching row is used if several exist.
		m_Cursor = m_DBAdapter_Sync.select("peer_sync_info_table",from, "device_guid= ?",new String[]{device_guid}, null, null, null);
		if(m_Cursor.getCount() > 0){							
			m_Cursor.moveToFirst();
			m_peer_last_sync_time = m_Cursor.getString(m_Cursor.getColumnIndex("sync_time"));
			m_peer_last_sync_dbversion = (short) m_Cursor.getInt(m_Cursor.getColumnIndex("sync_dbversion"));
			Log.i(TAG, " m_peer_last_sync_time : "+m_peer_last_sync_time);
			Log.i(TAG, String.format(" m_peer_last_sync_dbversion : %d",m_peer_last_sync_dbversion));
			isFirstSync=false;
		}else{
			m_peer_last_sync_time = null;
			m_peer_last_sync_dbversion = CURRENT_MY_DB_VER-1;
			isFirstSync=true;
		}  
		m_Cursor.close();
	}
	
	/**
	 * Returns true for an unknown type; START_SESSION_RES passes here but run() has no case for
	 * it, so it is ignored.
	 */
	private boolean checkPacket(byte type){
		boolean result = false;
		switch(type){
		case START_SESSION_RES:
    			Log.i(TAG, " ====== PACKET RECEIVE ======  TYPE : START_SESSION_RES");
    			break;
    		case PEER_INFO_RES:
    			Log.i(TAG, " ====== PACKET RECEIVE ======  TYPE : PEER_INFO_RES");
    			break;
    		case START_SESSION_REQ:
    			Log.i(TAG, " ====== PACKET RECEIVE ======  TYPE : START_SESSION_REQ");
    			break;
    		case PEER_INFO_REQ:
    			Log.i(TAG, " ====== PACKET RECEIVE ======  TYPE : PEER_INFO_REQ");
    			break;
    		case REBUFF_MSG:
    			Log.i(TAG, " ====== PACKET RECEIVE ======  TYPE : REBUFF_MSG");
    			break;	
    		case SYNC_START_REQ:
    			Log.i(TAG, " ====== PACKET RECEIVE ======  TYPE : SYNC_START_REQ");
    			break;	
    		case SYNC_START_RES:
    			Log.i(TAG, " ====== PACKET RECEIVE ======  TYPE : SYNC_START_RES");
    			break;
    		case NOTIFY_RESULT:
    			Log.i(TAG, " ====== PACKET RECEIVE ======  TYPE : NOTIFY_RESULT");
    			break;  	
    		case SYNC_START_RES_CREATEFILE:
    			Log.i(TAG, " ====== PACKET RECEIVE ======  TYPE : SYNC_START_RES_CREATEFILE");
    			break;
    		case ALIVE_MSG:
    			Log.i(TAG, " ====== PACKET RECEIVE ======  TYPE : ALIVE_MSG");
    			break;
    			
    		default:
    			Log.i(TAG, " ====== PACKET ERROE !!!!!!!! ======  TYPE : ALIVE_MSG");
    			return true;  		
		}
		
		return result;
	}
	
	private void rcv_DB_Processing_MSG()
	{
		// Peer status notifications are only displayed; value 1 or 2 selects the text, anything
		// else including 3 is ignored.
		if(m_receivebuf[HEADER_OFFSET_LENGTH] == 1){
			SetSyncStateMSG(1,true);
		}else if(m_receivebuf[HEADER_OFFSET_LENGTH] == 2){
			SetSyncStateMSG(2,true);
		}
	}
	
	// state: 1 = DB 생성, 2 = DB 병합, 3 = 메시지 해제 / isNoti: 상대 단말에서 온 알림 여부
	public void SetSyncStateMSG(int state,boolean isNoti)
	{
			
		// Shows our own status and sends it to the peer as a one-byte SYNC_START_RES_CREATEFILE,
		// or shows the peer's status without replying when isNoti is true.
		ByteBuffer out=null;
		if(state==1)
		{	
			if(!isNoti)
			{
				Handle_Server_Msg(TEXT_SYND_DBCREATING, false);
				byte[] frameBytes = new byte[1];
				frameBytes[0] = 1;
				out = ByteBuffer.wrap(frameBytes);	
			}
			else
			{
				Handle_Server_Msg(TEXT_SYND_PEER_DBCREATING, false);
				out =null;
			}
			
		}
		else if(state==2)
		{
			if(!isNoti)
			{
				Handle_Server_Msg(TEXT_SYND_DBMERGING, false);
				byte[] frameBytes = new byte[1];
				frameBytes[0] = 2;
				out = ByteBuffer.wrap(frameBytes);
			}
			else
			{
				Handle_Server_Msg(TEXT_SYND_PEER_DBMERGING, false);
				out =null;
			}
		}
		else if(state==3)
		{
			// State 3 posts no local message and only sends the release notice.
			byte[] frameBytes = new byte[1];
			frameBytes[0] = 3;
			out = ByteBuffer.wrap(frameBytes);
		}
		else
		{
			out =null;
		}
		// Notifications received from the peer are never echoed back.
		if(!isNoti){		
			packet_send(SYNC_START_RES_CREATEFILE,(short)1,out);
		}
			
	}
	
	/**
	 * Writes the int as four little-endian bytes; -10 gives {0xF6,0xFF,0xFF,0xFF}, the inverse of
	 * byteToInt().
	 */
	public static final byte[] intToByte(int i){
		byte[] b = new byte[4];
		
		b[0] = (byte)((i>>(8*0)) & 0xff);
		b[1] = (byte)((i>>(8*1)) & 0xff);
		b[2] = (byte)((i>>(8*2)) & 0xff);
		b[3] = (byte)((i>>(8*3)) & 0xff);
		return b;
	}


    
}// end receiver thread
