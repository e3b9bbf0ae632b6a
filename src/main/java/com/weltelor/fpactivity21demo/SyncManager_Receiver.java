/*
 * Runs one device's side of a database sync over a TCP socket to a relay server and a peer device,
 * as a thread that parses framed packets and answers them. run connects, then loops: receiveBuf
 * assembles one frame into receivebuf, and a switch on its type byte calls a rcv_ handler, which
 * reads fields at fixed offsets, moves Sync_State along and may reply through packet_send. Each
 * side sends its changes as numbered file frames, acknowledges the other's file with
 * NOTIFY_RESULT, and merges what it received; whichever side goes first decides which state path
 * leads to sync_complete. User-visible progress goes to the UI through mHandler, and any exit
 * message also releases the socket, cursor and DB helpers, which ends the loop.
 */
package com.weltelor.fpactivity21demo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.SystemClock;
import android.util.Log;

import com.weltelor.aidl.SyncManager_Receiver_RemoteServiceCallback;
import com.weltelor.fpactivity21demo.sync.DBAdapter_Sync;
import com.weltelor.fpactivity21demo.utils.ApplicationBase;
import com.weltelor.fpactivity21demo.utils.SystemDateFormat;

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

/**
 * Thread that owns the socket and all sync state; every handler below runs on this thread, except
 * packet_send calls made from mAliveHandler.
 */
public class SyncManager_Receiver extends Thread {
	/* socket status
	 * STATE_NONE                                  :  0 : 장치 미연결
	 * STATE_CONNECTED_SERVER                      :  1 : 서버 접속
	 * STATE_CONNECTED_SERVER_WAITING_PEER         :  2 : 대상장치 접속 대기
	 * STATE_CONNECTED_PEER                        :  3 : 대상장치 접속
	 * STATE_SYNC_ENABLE                           :  4 : 동기화 가능
	 * STATE_SYNC_DISABLE                          :  5 : 동기화 불가
	 * STATE_START_FILE_SEND                       :  6 : 나누어 보냄 
	 * STATE_FILE_SEND_DONE                        :  7 : 보내기 완료
	 * STATE_FILE_SEND_DONE_STAET_FILE_RECEIVE     :  8 : 보내기 완료, 받기 시작
	 * STATE_STAET_FILE_RECEIVE                    :  9 : 받기 시작
	 * STATE_FILE_RECEIVE_DONE                     : 10 : 받기 완료
	 * STATE_FILE_RECEIVE_DONE_STAET_FILE_SEND     : 11 : 받기 완료,보내기 요청
	 * STATE_SYNC_COMPLETE                         : 12 : 동기화 완료
	 * STATE_ACCESS_DENIED                         : 13 : 접속 거부
	 * STATE_DISCONNECTED_SERVER                   : 14 : 서버 접속 끊어짐
	 */
	
			
	public final static String UP_DB_FILE    = "fp_pc_up.db";
	/**
	 * Both files live under ApplicationBase.getPath_DB; the up file is what createDB is expected
	 * to produce for sending, and the down file receives the peer's data before mergeDB runs.
	 */
	public final static String DOWN_DB_FILE  = "fp_pc_down.db"; 
	
	
	
	/**
	 * Values match the numbered list above; Sync_State holds one of them, and the handlers check
	 * it to choose the next step.
	 */
	final static int STATE_NONE                                 =  0;
	final static int STATE_CONNECTED_SERVER                     =  1;
	final static int STATE_CONNECTED_SERVER_WAITING_PEER        =  2;
	final static int STATE_ACCESS_DENIED                        = 13;
	final static int STATE_CONNECTED_PEER                       =  3;
	final static int STATE_SYNC_ENABLE                          =  4;
	final static int STATE_SYNC_DISABLE                         =  5;
	final static int STATE_START_FILE_SEND                      =  6;
	final static int STATE_FILE_SEND_DONE                       =  7;
	final static int STATE_FILE_SEND_DONE_STAET_FILE_RECEIVE    =  8;
	final static int STATE_STAET_FILE_RECEIVE                   =  9;
	final static int STATE_FILE_RECEIVE_DONE                    = 10;
	final static int STATE_FILE_RECEIVE_DONE_STAET_FILE_SEND    = 11;
	final static int STATE_SYNC_COMPLETE                        = 12;
	final static int STATE_DISCONNECTED_SERVER                  = 14;
	
	/* socket View string
	 * TEXT_CONNECT_SERVER   : 서버 접속 중
	 * TEXT_CONNECT_SERVER_FAIL  : 서버 접속 실패

	 * TEXT_WATING_PEER_DEVICE   : 대상장치 대기 중
	 * TEXT_START_SYNC     : 동기화 시작 중
	 * TEXT_DISCONNECT_PEER_DEVICE     : 대상장치 접속 끊김
	 * TEXT_SYND_DISALLOWED    : 동기화불가
	 * TEXT_SYND_SUCCESS       : 동기화완료
	 * TEXT_SYND_DBCREATING       : 내 장치 DB 생성 중
	 * TEXT_SYND_PEER_DBCREATING   : 대상장치 생성중
	 * TEXT_SYND_DBMERGING : 내 장치 DB 병합 중
	 * TEXT_SYND_PEER_DBMERGING : 대상장치 병합중
	 * TEXT_SYND_SENDING       : 전송 중 
	 */

	public static final String[] TEXT_CONNECT_SERVER = { "서버 접속 중", "서버  접속중 입니다.\n잠시만 기다려주세요." };
	/**
	 * Two-element arrays loaded from resources in the constructor: index 0 is a dialog title and
	 * index 1 a body, which some handlers overwrite with text received from the server.
	 */
	private static String[] TEXT_CONNECT_SERVER_FAIL ;		
	private static String[] TEXT_WATING_PEER_DEVICE ;		
	private static String[] TEXT_START_SYNC  ;
	private static String[] TEXT_DISCONNECT_PEER_DEVICE  ;
	private static String[] TEXT_SYND_DISALLOWED  ;
	private static String[] TEXT_SYND_SUCCESS ;
	private static String[] TEXT_SYND_DBCREATING ;
	private static String[] TEXT_SYND_PEER_DBCREATING ;
	private static String[] TEXT_SYND_DBMERGING  ;
	private static String[] TEXT_SYND_PEER_DBMERGING  ;
	private static String[] TEXT_SYND_SENDING  ;
	private static String[] TEXT_ACCESS_DENIED ;


    /**
     * Null when not connected; run's loop stops once any path sets it back to null.
     */
    Socket socket = null;

    /// 프레임 받을 때 필요한 변수 
	private int m_current_frameCount = 0 ;
	private String TAG = "FP SyncManager";	
	mergeDB m_mergeDB = null;
	createDB m_searchDB = null;

	/**
	 * Fourteen characters in yyyyMMddHHmmss form, copied from START_SESSION_REQ.
	 */
	private String m_serverTime = null;
	
	/// Peer 장치 Sync 관련 변수 
	private int         m_peer_difftime = 0;	
	
	/**
	 * Set by find_device_guid: true when no stored row exists for the peer GUID, which makes
	 * rcv_Notify_Result insert rather than update.
	 */
	private boolean  	isFirstSync                              = true; 
	/**
	 * Last sync time stored for this peer, or null for none or when the peer's DB version changed;
	 * passed to both createDB.create and mergeDB.merge.
	 */
	private String      m_peer_last_sync_time                    = null;
	private short       m_peer_last_sync_dbversion               = 100;
	private String      m_peer_current_device_guid               = null;
	private int         m_peer_current_device_type               = 0 ;
	private short       m_peer_current_sync_dbversion            = 100;
	
	/// DB 관련 
	private DBAdapter_Sync m_DBAdapter_Sync = null;
	/**
	 * Left open by find_device_guid and closed only in resource_release.
	 */
	private Cursor m_Cursor = null;
	
	/**
	 * The TMP variants hold data as it crosses the wire, before or after Crypto.cryptoFile, and
	 * are deleted once a transfer finishes.
	 */
	private File m_Down_DB_File = null ; 
	private File m_Down_TMP_DB_File = null ; 
	private File m_Up_DB_File = null ; 
	private File m_Up_TMP_DB_File = null ; 
	
	/// sync 변수 
	int      Sync_State    = STATE_NONE;

	/// 파일 
	DataInputStream in;

	int packetLength = 0 ;
	
	/**
	 * Bytes read from the socket and not yet consumed as a frame; tmpBufNum counts them and
	 * carries leftovers from one receiveBuf call to the next.
	 */
	byte[] tmpBuf = null;
	int tmpBufNum = 0 ;
	/**
	 * receivebuf holds exactly one complete frame after receiveBuf returns PACKET_STATE_SUCCESS,
	 * and rBufNum is its length.
	 */
	int rBufNum;
	byte[] receivebuf;
	byte[] frameData;
	
	ByteBuffer DBData;
	int packetState = 2;
	
	ByteBuffer FrameBB = null;

	/**
	 * Major version is the hundreds digit: 101 / 100 = 1, and a peer is allowed only when its
	 * version / 100 is the same.
	 */
	private static final short CURRENT_MY_DB_VER        = 101;
	static final byte  DEVICE_TYPE_NONE                 =   0;
	static final byte  DEVICE_TYPE_PC                   =   1;
	static final byte  DEVICE_TYPE_ANDROID              =   2;
	static final byte  DEVICE_TYPE_IOS                  =   3;

	/**
	 * Values of byte 1 of a frame; the negative literals are high-bit byte values, for example -95
	 * is 0xA1.
	 */
	static final byte  START_SESSION_REQ               =  1;
	static final byte  PEER_INFO_REQ                    =  2;
	static final byte  REBUFF_MSG                       =  3;
	static final byte  START_SESSION_RES               =  -95;
	static final byte  PEER_INFO_RES                    =  -94;
	static final byte  ALIVE_MSG = -63;
	static final byte  SYNC_START_REQ                  =  -79;
	static final byte  SYNC_START_RES                  =  -78;
	static final byte  NOTIFY_RESULT                   =  -77;
	static final byte  SYNC_START_RES_CREATEFILE                   =  -76;
	
	/**
	 * Every frame starts with SOH and ends with EOT.
	 */
	static final byte  SOH                              = -15;
	static final byte  EOT                              = -14;
	
	/**
	 * Sent as the first payload byte of PEER_INFO_RES and read back at offset 4 by
	 * rcv_Peer_Info_Res.
	 */
	static final byte  SYNC_ALLOW                       = 1;
	static final byte  SYNC_DISALLOW                    = 0;
	
	/**
	 * Return values of receiveBuf; PACKET_STATE_NOTHING and RECEIVEDATA are both 2, so run treats
	 * "no full frame yet" as neither success nor error.
	 */
	static final int   PACKET_STATE_SUCCESS             = 0;
	static final int   PACKET_STATE_ERROR               = -1;
	static final int   PACKET_STATE_NOTHING             = 2;
	
	/**
	 * what codes for mAliveHandler messages posted by CTimer.
	 */
	static final int   RECEIVEDATA = 2 ;
	static final int   ALIVEKEEPSEND = 0 ;
	static final int   ALIVEKEEPEND = 1 ;
	
	/**
	 * Frame layout is SOH, type, 2-byte little-endian payload length (the 4-byte header), payload,
	 * then a CRC byte and EOT (the 2-byte tail); a 14-byte payload makes a 20-byte frame.
	 * LENGTH_OFFSET is the 2-byte frame counter that leads each file-data payload.
	 */
	static final short LENGTH_OFFSET                    = 2;
	static final short HEADER_OFFSET_LENGTH             = 4;
	static final short TAIL_OFFSET_LENGTH               = 2;
	
	/**
	 * Field widths inside payloads: the peer GUID text, the server time string and the 4-byte
	 * signed time difference.
	 */
	static final short DEVICE_GUID_LENGTH = 36;
	static final short SERVERTIME_LENGTH = 14;
	static final short DIFF_TIME_LENGTH = 4;
	
	/// Sync
	String[] m_ctx = null;
	byte[] m_AccountGuid = null;

	RemoteCallbackList<SyncManager_Receiver_RemoteServiceCallback> mCallbacks = new RemoteCallbackList<SyncManager_Receiver_RemoteServiceCallback>();
	
	Handler mHandler;
    Context m_context;
	
	/**
	 * ctx[0] and ctx[1] are read in rcv_Start_Session_req as the ID and password fields, and aguid
	 * is sent as this device's GUID; h receives the UI messages built by Handle_Server_Msg.
	 */
	SyncManager_Receiver(String[] ctx, byte[] aguid, Context context, Handler h) {	

		Log.i(TAG, "Receiver");
		m_ctx = ctx;
		m_AccountGuid = aguid;
		mHandler = h;
		m_context = context;
		
		// These arrays are static, so every new instance reloads them and discards bodies
		// overwritten by an earlier session.
		TEXT_CONNECT_SERVER_FAIL = m_context.getResources().getStringArray(R.array.TEXT_CONNECT_SERVER_FAIL);
		TEXT_WATING_PEER_DEVICE = m_context.getResources().getStringArray(R.array.TEXT_WATING_PEER_DEVICE);
		TEXT_START_SYNC = m_context.getResources().getStringArray(R.array.TEXT_START_SYNC);
		TEXT_DISCONNECT_PEER_DEVICE = m_context.getResources().getStringArray(R.array.TEXT_DISCONNECT_PEER_DEVICE);
		TEXT_SYND_DISALLOWED = m_context.getResources().getStringArray(R.array.TEXT_SYND_DISALLOWED);
		TEXT_SYND_SUCCESS = m_context.getResources().getStringArray(R.array.TEXT_SYND_SUCCESS);
		TEXT_SYND_DBCREATING= m_context.getResources().getStringArray(R.array.TEXT_SYND_DBCREATING);
		TEXT_SYND_PEER_DBCREATING = m_context.getResources().getStringArray(R.array.TEXT_SYND_PEER_DBCREATING);
		TEXT_SYND_DBMERGING = m_context.getResources().getStringArray(R.array.TEXT_SYND_DBMERGING);
		TEXT_SYND_PEER_DBMERGING = m_context.getResources().getStringArray(R.array.TEXT_SYND_PEER_DBMERGING);
		TEXT_SYND_SENDING = m_context.getResources().getStringArray(R.array.TEXT_SYND_SENDING);
		TEXT_ACCESS_DENIED = m_context.getResources().getStringArray(R.array.TEXT_ACCESS_DENIED);
		
		// Must run before start(), because the handlers use m_DBAdapter_Sync and the file handles
		// without null checks.
		resource_init();
	}

	/**
	 * If the thread is not running, run's own final resource_release never happens, so resources
	 * are released here; otherwise the loop sees the interrupt flag and releases on its way out.
	 */
	@Override
	public void interrupt() {
		Log.i(TAG, "Receiver interrupt[1] : ");
		if (!isAlive())
			resource_release();
		super.interrupt();
	}

	/**
	 * Releases resources without stopping the thread; run keeps looping only while socket is
	 * non-null, and release sets it to null.
	 */
	public void destroy() {
		Log.i(TAG, "Receiver destroy[1] : ");
		resource_release();
	}
	
	/**
	 * Deletes leftover up and down files so that the exists() check in DB_file_send reflects only
	 * what createDB writes in this session.
	 */
	private void resource_init() {
		/// DB 		
		m_DBAdapter_Sync = new DBAdapter_Sync(m_context);
		m_DBAdapter_Sync.open();
		
		m_Down_DB_File = new File(ApplicationBase.getPath_DB(m_context)+DOWN_DB_FILE);
		if(m_Down_DB_File.exists())
			m_Down_DB_File.delete();
		m_Up_DB_File = new File(ApplicationBase.getPath_DB(m_context)+UP_DB_FILE);
		if(m_Up_DB_File.exists())
			m_Up_DB_File.delete();
	}
	
	/**
	 * Safe to call more than once: each resource is nulled after it is closed, and
	 * Handle_Server_Msg with an exit flag calls it again.
	 */
	private void resource_release() {

		/// socket clear
		if (socket != null) {
			// The local copy is kept because SetSyncStateMSG(3) sends a packet, and a send failure
			// in packet_send closes the socket and sets the field to null before this close runs.
			Socket closing = socket;
			try {
				SetSyncStateMSG(3, false) ;
				closing.close();
				Log.i(TAG, "socket CLOSE");
			} catch (IOException _e) {		
				_e.printStackTrace();
			}
			socket = null;
		}

		/// Cursor 및 DB 관련 변수  clear
		if(m_Cursor != null)	{
			m_Cursor.close();
			m_Cursor = null ;
		}

		// Closing the adapter makes later save_sync_info or update_sync_info calls fail, so a
		// session that has released must not handle further frames.
		if (m_DBAdapter_Sync != null) {
			m_DBAdapter_Sync.close();
			m_DBAdapter_Sync = null;
		}
		
		// Stops any merge or create started by the handlers so they do not keep working after the
		// session ends.
		if (m_mergeDB!=null) {
			m_mergeDB.stop_merge();
			m_mergeDB=null;
		}
		if (m_searchDB!=null) {
			m_searchDB.stop_create();
			m_searchDB=null;
		}
	}
	
	/**
	 * Builds one frame in receivebuf from socket bytes plus leftovers in tmpBuf. Returns
	 * RECEIVEDATA while even the 4-byte header is incomplete, PACKET_STATE_ERROR on an unknown
	 * type, an impossible length or an IOException, and PACKET_STATE_SUCCESS once a whole frame is
	 * copied, with any bytes past it kept in tmpBuf for the next call.
	 */
	private int receiveBuf(){

		try {
			int result = RECEIVEDATA;
			// The socket is read only when fewer than 4 bytes are buffered; with a header already
			// buffered, the leftover bytes are parsed without a new read.
			if (tmpBuf == null || tmpBufNum < HEADER_OFFSET_LENGTH) {
				in = new DataInputStream(socket.getInputStream());
				int prevNum = (tmpBuf == null) ? 0 : tmpBufNum;
				int avail = in.available();
				if (avail > 0) {
					byte[] joined = new byte[prevNum + avail];
					if (prevNum > 0)
						System.arraycopy(tmpBuf, 0, joined, 0, prevNum);
					in.readFully(joined, prevNum, avail);
					tmpBuf = joined;
				}
				// With nothing available and nothing left over this gives 0, and the call returns
				// RECEIVEDATA so run sleeps 100 ms.
				tmpBufNum = prevNum + avail;
			}

			if (tmpBufNum <= 0)
			{
				return result;
			}	// no data
			
			if (tmpBufNum < HEADER_OFFSET_LENGTH)	// incomplete header
				return result;
			
			// checkPacket returns true for a type it does not know, which run turns into
			// server_disconnected.
			if(checkPacket(tmpBuf[1]))	// unknown packet type
				return PACKET_STATE_ERROR;
			
			// Total frame size equals payload length plus 6; a length field of 0x2C,0x01 (300)
			// gives 306.
			short pLength = (short) (ConvertEndian_Little_to_Big(tmpBuf[2], tmpBuf[3]) + HEADER_OFFSET_LENGTH + TAIL_OFFSET_LENGTH);
			// The sum is cast to short, so a length field above 32761 wraps negative and is
			// rejected here.
			if (pLength < HEADER_OFFSET_LENGTH + TAIL_OFFSET_LENGTH)	// invalid length field
				return PACKET_STATE_ERROR;
			// Exactly one frame buffered: it is copied whole and nothing is left over.
			if(pLength == tmpBufNum) { // equal
				rBufNum = tmpBufNum;
				receivebuf = new byte[rBufNum];
				ByteBuffer bb = ByteBuffer.allocateDirect(rBufNum);
				bb.put(tmpBuf);
				bb.rewind();
				bb.get(receivebuf);
				tmpBuf = null;
			} else if(pLength > tmpBufNum) { // less
				// Partial frame: the rest is polled from the socket every 10 ms until remainLength
				// bytes have come; an interrupt while waiting returns RECEIVEDATA, leaving the
				// partial frame unfinished.
				int remainLength = pLength - tmpBufNum;
				rBufNum = pLength;
				receivebuf = new byte[rBufNum];
				ByteBuffer bb = ByteBuffer.allocateDirect(rBufNum);
				bb.put(tmpBuf);
				
				/// 모자른 패킷 들어올 때 까지 기다림 
				while(remainLength > 0) {
					in = new DataInputStream(socket.getInputStream());
					// A fresh read can hold more than is still missing, which drives remainLength
					// below zero and sends control to the leftover branch after the loop.
					tmpBufNum = in.available();
					if (tmpBufNum <= 0) {
						if (Thread.currentThread().isInterrupted())
							return result;
						SystemClock.sleep(10);
						continue;
					}
					tmpBuf = new byte[tmpBufNum];
					in.read(tmpBuf);
					
					// Only the missing part of the last read goes into the frame; remainLength
					// then turns negative by the count of surplus bytes.
					if(remainLength >= tmpBufNum)
						bb.put(tmpBuf);
					else {
						bb.put(tmpBuf, 0, remainLength);						
						bb.rewind();
						bb.get(receivebuf);
					}
					remainLength -= tmpBufNum;
				}
				
				if(remainLength == 0) {
					bb.rewind();
					bb.get(receivebuf);
					tmpBuf = null;
				} else { // remainBuf exists
					int startPos = remainLength + tmpBufNum;
					int remainBufNum = tmpBufNum - startPos;
					ByteBuffer tmpBB = ByteBuffer.allocateDirect(remainBufNum);
					tmpBB.put(tmpBuf, startPos, remainBufNum);
					tmpBB.rewind();
					tmpBufNum = remainBufNum;
					tmpBuf = new byte[tmpBufNum];
					tmpBB.get(tmpBuf);
				}
			} else if(pLength < tmpBufNum) { // over
				// More than one frame buffered: the first pLength bytes become receivebuf and the
				// surplus becomes the new tmpBuf. With 26 bytes held and pLength 20, six bytes are
				// kept.
				int remainBufNum = tmpBufNum - pLength;
				rBufNum = pLength;
				receivebuf = new byte[rBufNum];
				ByteBuffer bb = ByteBuffer.allocateDirect(rBufNum);
				bb.put(tmpBuf, 0, rBufNum);
				bb.rewind();
				bb.get(receivebuf);
				ByteBuffer tmpBB = ByteBuffer.allocateDirect(remainBufNum);
				tmpBB.put(tmpBuf, pLength, remainBufNum);
				tmpBB.rewind();
				tmpBufNum = remainBufNum;
				tmpBuf = new byte[tmpBufNum];
				tmpBB.get(tmpBuf);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			return PACKET_STATE_ERROR;
		}
		return PACKET_STATE_SUCCESS;
	}
	
	/**
	 * Index 1 selects PcPlanner.SERVER_PORT and any other value SERVER_PORT2; failures are logged
	 * and reported as false, not thrown.
	 */
	protected boolean setSocketConnect(int m_Idx){
		try{
			socket = new Socket(PcPlanner.SERVER_IP, m_Idx == 1 ? PcPlanner.SERVER_PORT : PcPlanner.SERVER_PORT2);
		} catch (UnknownHostException e) {
			Log.i(TAG, "socket ERROR UnknownHostException e : " + e.getMessage());
			return false;
		} catch (IOException e) {
			Log.i(TAG, "socket ERROR IOException e : " + e.getMessage());
			return false;
		} 
		return true;
	}
	
    @Override
	public void run() {

    	// The second port is tried only when the first connect fails.
    	boolean isSocketConnect =  setSocketConnect(1) ;
    	if( isSocketConnect == false)
    		isSocketConnect = setSocketConnect(2);  	 		
    	
		// Handle_Server_Msg with an exit flag releases resources; socket is still null, so the
		// loop below is skipped and run ends.
		if(isSocketConnect == false) {
			TEXT_CONNECT_SERVER_FAIL[1] = m_context.getResources().getString(R.string.fail_to_connect_server) ;
			Handle_Server_Msg(TEXT_CONNECT_SERVER_FAIL, true);
		}
		// The loop ends on interrupt, on socket becoming null through a release or a failed send,
		// or on a break below.
		while (!Thread.interrupted() && socket != null) {

			// A receive error is treated as losing the server; any non-success that is not an
			// error means "wait for more bytes".
			int state = receiveBuf();
			if (state == PACKET_STATE_ERROR) {
				server_disconnected();
				break;
			} else if (state != PACKET_STATE_SUCCESS) {
				SystemClock.sleep(100);
				continue;
			}
			try	 {
				// Frames that do not start with SOH are dropped silently; START_SESSION_RES, EOT
				// and unknown types are read and ignored.
				if (receivebuf[0] == SOH) {
					switch (receivebuf[1]) {
					case START_SESSION_REQ :
						rcv_Start_Session_req();
						break;
					case START_SESSION_RES :
						break;
					case PEER_INFO_REQ :
						rcv_Peer_Info_Req();
						break;
					case PEER_INFO_RES :
						rcv_Peer_Info_Res();
						break;
					case SYNC_START_REQ :
						rcv_Sync_Start_Req();
						break;
					case SYNC_START_RES :
						rcv_Sync_Start_Res();
						break;
					case NOTIFY_RESULT :
						rcv_Notify_Result();
						break;
					case ALIVE_MSG:
						rcv_Sync_Alive_MSG();
						break;
					case SYNC_START_RES_CREATEFILE:
						rcv_DB_Processing_MSG();
						break;
					case REBUFF_MSG:
				 		rcv_Rebuff_Msg();
				 		break;						
					case EOT :
						break;
					default : 
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();	
				Log.i(TAG, "Exception e :" + e.toString());
				// Any handler exception sends a refusal to the peer, and the exit dialog it raises
				// releases resources before the loop breaks.
				rebuff_msg_send(m_context.getResources().getString(R.string.report_error_data_sync));
				break;
			}
		}
		// Final cleanup for every way out of the loop, including a normal sync_complete.
		resource_release();
	}
    
	/**
	 * Handles START_SESSION_REQ by sending this device's login and clock offset back as
	 * START_SESSION_RES.
	 */
	private void rcv_Start_Session_req() {        
		Sync_State = STATE_CONNECTED_SERVER ;
		FrameBB = ByteBuffer.allocateDirect(SERVERTIME_LENGTH);
		// Server time is the 14 bytes right after the 4-byte header.
		FrameBB.put(receivebuf, 4, SERVERTIME_LENGTH);
		FrameBB.rewind();
		byte[] tmp = new byte[SERVERTIME_LENGTH];
		FrameBB.get(tmp);
		m_serverTime = new String(tmp);
		Log.i(TAG, " PEER_INFO_REQ m_serverTime : " + m_serverTime );
		
		long nowTime = System.currentTimeMillis();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
		String clientTime = dateFormat.format(new Date (nowTime));
		int diffTime;
		// Both times become epoch millis through stringTolong, and the gap is taken in whole
		// seconds; the sign is then set so the value is server minus client, such as +10 when the
		// server is 10 seconds ahead and -10 when it is behind.
		long differenceTime = Math.abs(stringTolong(m_serverTime) - stringTolong(clientTime));
		differenceTime = differenceTime / 1000;
		
		if(stringTolong(m_serverTime) < stringTolong(clientTime))
			diffTime = (int) differenceTime * (-1);
		else
			diffTime = (int) differenceTime;

		// Shows the waiting-for-peer message while the reply is built.
		Handle_Server_Msg(TEXT_WATING_PEER_DEVICE, false) ;
		Log.i(TAG, " Sync_State chanege : STATE_CONNECTED_SERVER");

		try {			
			// Both values go through Crypto.cryptoByte with mode 1 before being placed in fixed
			// 16-byte slots.
			byte[] bPass = Crypto.cryptoByte(1, m_ctx[1].getBytes());
			byte[] bID = Crypto.cryptoByte(1, m_ctx[0].getBytes());
			byte[] bDeviceGUID = m_AccountGuid;
			// Payload is the device type (1 byte), DB version (2), GUID, ID slot (16), password
			// slot (16) and time offset (4); with a 36-byte GUID that is 36 + 3 + 16 + 16 + 4 = 75
			// bytes.
			short data_length = (short) (bDeviceGUID.length + 3 + 16 + 16 + DIFF_TIME_LENGTH);
			ByteBuffer data = ByteBuffer.allocateDirect(data_length);
	        data.put(DEVICE_TYPE_ANDROID);
	        data.put(ConvertEndian_Big_to_Little(CURRENT_MY_DB_VER));
	        data.put(bDeviceGUID);
	        data.put(bID);
	        // Shorter results are zero-padded so each slot stays 16 bytes and the payload ends at
	        // data_length.
	        if(bID.length < 16){
	        	for(int i = 0 ; i < 16 - bID.length ; i++)
	        		data.put((byte) 0);
	        }
	        data.put(bPass);
	        if(bPass.length < 16){
	        	for( int i = 0 ; i < 16-bPass.length ; i++)
	        		data.put((byte) 0);
	        }
	        // The offset goes out little-endian through intToByte; -10 becomes F6 FF FF FF.
	        data.put(intToByte(diffTime));
			Log.i(TAG, String.format("intToByte[0]=%s\nintToByte[1]=%s\nintToByte[2]=%s\nintToByte[3]=%s\n",
			intToByte(diffTime)[0],intToByte(diffTime)[1],intToByte(diffTime)[2],intToByte(diffTime)[3]));
	        Log.i(TAG, " data_length : " + data_length + " data : " + data.position());
	        packet_send(START_SESSION_RES, data_length, data, true);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Little-endian split of an int: 0x01020304 gives {04, 03, 02, 01}; byteToInt reverses it.
	 */
	public static final byte[] intToByte(int intVar) {
	    byte[] littleInt = {
	        (byte) ((intVar >> 0) & 0xff),
	        (byte) ((intVar >> 8) & 0xff),
	        (byte) ((intVar >> 16) & 0xff),
	        (byte) ((intVar >> 24) & 0xff)
	    };
	    return littleInt;
	}	
	 
	/**
	* byte배열을 int형으로 변환
	* @param buffer  : byte배열
	* @return        : int형 정수
	*/
	public static final int byteToInt(byte[] buffer) {
	    return byteToInt(buffer, 0);
	}

	/**
	* byte배열을 int형으로 변환
	* @param buffer  : byte배열
	* @param offset  : 시작 위치
	* @return        : int형 정수
	*/
	public static final int byteToInt(byte[] buffer, int offset) {
	    // Each byte is masked with 0xff before shifting so a negative byte does not sign-extend
	    // into the higher bytes; {F6, FF, FF, FF} gives -10.
	    return ((((int) buffer[offset + 3]) & 0xff) << 24) |
	           ((((int) buffer[offset + 2]) & 0xff) << 16) |
	           ((((int) buffer[offset + 1]) & 0xff) << 8)  |
	            (((int) buffer[offset]) & 0xff);
	}	
	
	/**
	 * Parses a yyyyMMddHHmmss string into epoch millis in the default time zone; a string shorter
	 * than 14 characters or holding non-digits throws.
	 */
	public static long stringTolong( String mTime) {
        int m_Year = Integer.parseInt(mTime.substring(0,4));
        // Calendar months start at 0, so "05" becomes 4.
        int m_Month = Integer.parseInt(mTime.substring(4,6)) -1 ;
        int m_Day = Integer.parseInt(mTime.substring(6,8));
        int m_Hour = Integer.parseInt(mTime.substring(8,10));
        int m_Minute = Integer.parseInt(mTime.substring(10,12));
        int m_Second = Integer.parseInt(mTime.substring(12,14));
        Calendar calendar = Calendar.getInstance();
        calendar.set(m_Year,m_Month,m_Day,m_Hour,m_Minute,m_Second);
        long ttl = calendar.getTimeInMillis();
        return ttl;
    }
 	
	/**
	 * Inverse of stringTolong, down to whole seconds.
	 */
	public static String longTostring(long mTime) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
		return dateFormat.format(new Date (mTime));
	}
	 
 	/**
 	 * Handles REBUFF_MSG: the server refused access, and the refusal is shown as an exit dialog,
 	 * which also releases the session.
 	 */
 	private void rcv_Rebuff_Msg() {
 		short Msg_Size;
		Sync_State = STATE_ACCESS_DENIED ;
		Log.i(TAG, " Sync_State chanege : STATE_ACCESS_DENIED Code=" + receivebuf[4]);
 		// Only the low byte of the length field is tested: above 1 the payload is taken as message
 		// text, otherwise byte 4 is a 1-based code into TEXT_ACCESS_DENIED, so code 1 picks index
 		// 0.
 		if(receivebuf[2] > 1) { // message string 
			Msg_Size = ConvertEndian_Little_to_Big(receivebuf[2], receivebuf[3]);
			Log.i(TAG, "Msg_Size : " + Msg_Size);
			if(Msg_Size != 0) {
				FrameBB = ByteBuffer.allocateDirect(Msg_Size);
				FrameBB.put(receivebuf, 4, Msg_Size);
				FrameBB.rewind();
				byte[] tmp = new byte[Msg_Size];
				FrameBB.get(tmp);
				TEXT_CONNECT_SERVER_FAIL[1] = new String(tmp);
			}
 		} else {
 			TEXT_CONNECT_SERVER_FAIL[1] = TEXT_ACCESS_DENIED[receivebuf[4]-1];
 		}
		Handle_Server_Msg(TEXT_CONNECT_SERVER_FAIL, true);
 	}
 	
	/**
	 * Handles PEER_INFO_REQ: byte 4 is the peer device type, and 0 means no peer has joined yet.
	 */
	private void rcv_Peer_Info_Req() {
		m_peer_current_device_type = receivebuf[4];
		Log.i(TAG, "m_peer_current_device_type : "+m_peer_current_device_type);
		
		// Only the first report of no peer is accepted; anything arriving in an unexpected state
		// drops the session through server_disconnected.
		if(m_peer_current_device_type == DEVICE_TYPE_NONE && Sync_State == STATE_CONNECTED_SERVER) {				
			Sync_State = STATE_CONNECTED_SERVER_WAITING_PEER ;
			Log.i(TAG, " Sync_State chanege : STATE_CONNECTED_SERVER_WAITING_PEER");
		} else if(m_peer_current_device_type != DEVICE_TYPE_NONE && (Sync_State == STATE_CONNECTED_SERVER || Sync_State == STATE_CONNECTED_SERVER_WAITING_PEER)) {			
			Sync_State = STATE_CONNECTED_PEER ;
			
			// Peer payload layout: type at 4, version at 5-6, 36-byte GUID at 7-42, 4-byte
			// little-endian time offset at 43-46.
			m_peer_current_sync_dbversion = ConvertEndian_Little_to_Big(receivebuf[5], receivebuf[6]);
			Log.i(TAG, " PEER_INFO_REQ m_peer_current_sync_dbversion : " + m_peer_current_sync_dbversion);

			FrameBB = ByteBuffer.allocateDirect(DEVICE_GUID_LENGTH);
			FrameBB.put(receivebuf, 7, DEVICE_GUID_LENGTH);
			FrameBB.rewind();
			byte[] tmp = new byte[DEVICE_GUID_LENGTH];
			FrameBB.get(tmp);
			FrameBB.clear();
			m_peer_current_device_guid = new String(tmp);
			Log.i(TAG, " PEER_INFO_REQ m_peer_current_device_guid : " + m_peer_current_device_guid);
			
			// The four offset bytes are copied out because byteToInt reads from index 0 of the
			// array it is given.
			byte[] ba=new byte[]{receivebuf[43],receivebuf[44],receivebuf[45],receivebuf[46]};
			m_peer_difftime = byteToInt(ba);
			Log.i(TAG, " PEER_INFO_REQ m_peer_difftime : " + String.format("%d",m_peer_difftime));	
			Log.i(TAG, ba.toString());
				
			find_device_guid(m_peer_current_device_guid);
			Log.i(TAG, "####### PEER_INFO_REQ m_peer_last_sync_time : " + m_peer_last_sync_time );
			Log.i(TAG, "####### PEER_INFO_REQ m_peer_last_sync_dbversion : " + m_peer_last_sync_dbversion);
			// A version change since the last stored sync clears the last sync time, so create and
			// merge receive null just as on a first sync.
			if(m_peer_last_sync_dbversion != m_peer_current_sync_dbversion) { // dbversion changed -> sync init
				m_peer_last_sync_time = null;
			}
			short data_length;
			// rebuff_msg is always empty here, so data_length is 1 and the payload is the single
			// allow or disallow byte.
			String rebuff_msg = "";
			if(rebuff_msg.getBytes().length != 0)
				data_length = (short) (rebuff_msg.getBytes().length + 2);
			else
				data_length = (short) (rebuff_msg.getBytes().length + 1);
			
			ByteBuffer data = ByteBuffer.allocateDirect(data_length);

			
			// Integer division compares major versions only: peer 105 against ours 101 gives 1 ==
			// 1 and is allowed, while peer 200 gives 2 and is refused.
			if((m_peer_current_sync_dbversion / 100) != (CURRENT_MY_DB_VER / 100)){
				Sync_State = STATE_SYNC_DISABLE ;
				Log.i(TAG, " Sync_State chanege : STATE_SYNC_DISABLE");
				data.put(SYNC_DISALLOW);
			} else{
				Sync_State = STATE_SYNC_ENABLE ;
				Log.i(TAG, " Sync_State chanege : STATE_SYNC_ENABLE");
				data.put(SYNC_ALLOW);
			}
			
			if(rebuff_msg.getBytes().length != 0) {
				data.put(rebuff_msg.getBytes());
				data.put((byte) 0x00);
			}
			// The reply goes out before the disallow dialog, because that dialog releases the
			// socket.
			packet_send(PEER_INFO_RES, data_length, data, true);
			
			if(Sync_State == STATE_SYNC_DISABLE){
				Handle_Server_Msg(TEXT_SYND_DISALLOWED, true) ;
			}
			
		} else {
			// Also reached for a second PEER_INFO_REQ after sync has been enabled.
			server_disconnected();
		}
	}

	/**
	 * Handles PEER_INFO_RES from the peer: byte 4 is the allow flag and any remaining payload
	 * bytes are a message shown as the dialog body.
	 */
	private void rcv_Peer_Info_Res() {
		// Payload length minus the 1 flag byte; a plain 1-byte reply gives 0 and keeps the
		// resource text.
		short Msg_Size = (short) (ConvertEndian_Little_to_Big(receivebuf[2], receivebuf[3]) - 1);
		Log.i(TAG, "rcv_Peer_Info_Res ####### Msg_Size:" + Msg_Size);
		if(Msg_Size > 0 ) {
			FrameBB = ByteBuffer.allocateDirect(Msg_Size);
			FrameBB.put(receivebuf, 5, Msg_Size);
			FrameBB.rewind();
			byte[] tmp = new byte[Msg_Size];
			FrameBB.get(tmp);
			if(receivebuf[4] == SYNC_ALLOW)	{ // check
				TEXT_START_SYNC[1] = new String(tmp);
			} else {
				TEXT_SYND_DISALLOWED[1] = new String(tmp);
			}
		} 
		
		// Allow just enables sync and waits for a SYNC_START_REQ or file frames; disallow shows an
		// exit dialog and ends the session.
		if(receivebuf[4] == SYNC_ALLOW)	{ // check
			Sync_State = STATE_SYNC_ENABLE ;
			Handle_Server_Msg(TEXT_START_SYNC, false);
			Log.i(TAG, " Sync_State chanege : STATE_SYNC_ENABLE");
		} else {
			Sync_State = STATE_SYNC_DISABLE ;
			Handle_Server_Msg(TEXT_SYND_DISALLOWED, true) ;
			Log.i(TAG, " Sync_State chanege : STATE_SYNC_DISABLE");
		}
	}

	/**
	 * Handles SYNC_START_REQ, the request to send first; the order continues when the peer's
	 * NOTIFY_RESULT arrives.
	 */
	private void rcv_Sync_Start_Req() {		
		Sync_State = STATE_START_FILE_SEND ;
		Log.i(TAG, " Sync_State chanege : STATE_START_FILE_SEND");
		try {
			DB_file_send() ;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles one SYNC_START_RES file frame from the peer. Frames number 1, 2, 3 and so on, with 0
	 * marking the last; each one is written to the temp down file, and the last one turns that
	 * file into the down DB, merges it, acknowledges it, and either completes the sync or starts
	 * sending.
	 */
	private void rcv_Sync_Start_Res() {

		// Entered once per frame, but only the first frame finds either state; later frames leave
		// Sync_State unchanged.
		if(Sync_State == STATE_FILE_SEND_DONE) {
			Sync_State = STATE_FILE_SEND_DONE_STAET_FILE_RECEIVE ;
			Log.i(TAG, " Sync_State chanege : STATE_FILE_SEND_DONE_STAET_FILE_RECEIVE");
		} else if(Sync_State == STATE_SYNC_ENABLE) {
			Sync_State = STATE_STAET_FILE_RECEIVE ;
			Log.i(TAG, " Sync_State chanege : STATE_STAET_FILE_RECEIVE");
		}		
		
		// Payload length minus the 2-byte frame counter gives the file bytes in this frame; a
		// 4090-byte payload holds 4088.
		int FrameSize = ConvertEndian_Little_to_Big(receivebuf[2], receivebuf[3]) - 2;
		// Frame counter, little-endian, right after the header.
		int frameCount = ConvertEndian_Little_to_Big(receivebuf[4], receivebuf[5]);
		
		/// Frame Error Check
		if(frameCount == 1) 
			m_current_frameCount = 1  ;
		
		// Frame 1 resets the expected counter; after that each numbered frame must equal
		// m_current_frameCount, and the final frame 0 is not checked.
		if(m_current_frameCount != frameCount && frameCount != 1 && frameCount != 0)	{
			rebuff_msg_send(m_context.getString(R.string.report_error_data_load));
		} else	{
			try {
				FrameBB = ByteBuffer.allocateDirect(FrameSize);	
				// rBufNum - 4 - 2 - 2 equals the payload length minus 2, so this copies exactly
				// FrameSize bytes starting after the counter.
				FrameBB.put(receivebuf, 6, rBufNum - HEADER_OFFSET_LENGTH - LENGTH_OFFSET - TAIL_OFFSET_LENGTH);
				FrameBB.rewind() ;
				byte[] tmp = new byte[FrameSize];
				FrameBB.get(tmp);
				
				/// receive file write 
				boolean append = frameCount == 1 ? false : true;
				if(m_Down_TMP_DB_File == null)
					m_Down_TMP_DB_File = new File(ApplicationBase.getPath_DB(m_context)+FileManager.changeTempName(DOWN_DB_FILE));
				// Frame 1 truncates the temp file and every later frame, including 0, appends to
				// it.
				FileOutputStream fileOutputStream = new FileOutputStream(m_Down_TMP_DB_File, append);		
				fileOutputStream.write(tmp, 0, FrameSize);
				fileOutputStream.close();

				FileOutputStream fileOutputStream2 =null;
				FrameBB.clear();
				FrameBB = null;
				
				// On the last frame the temp file goes through Crypto.cryptoFile with mode 2 into
				// the down DB file, and then mergeDB merges it.
				if(frameCount == 0) {
					
					try {	
						FileInputStream fileInputStream = new FileInputStream(m_Down_TMP_DB_File);
						fileOutputStream2 = new FileOutputStream(m_Down_DB_File);
						Crypto.cryptoFile(2, fileInputStream, fileOutputStream2);
						fileInputStream.close();
						fileOutputStream2.close();
						
						// Shows the merging message locally and sends status 2 to the peer.
						SetSyncStateMSG(2, false) ;
						
						m_mergeDB = new mergeDB(m_context) ;
						// Any failure in processing or merging stops the merge, deletes the temp
						// file and sends a refusal, ending the session.
						m_mergeDB.merge(m_peer_last_sync_time, m_peer_current_sync_dbversion);

					} catch(Exception e) {
						Log.i("SyncManager_Receiver:"+new Throwable().getStackTrace()[0].getLineNumber()+"(rcv_Sync_Start_Res)", "DEV: e:"+e);
						if(m_mergeDB!=null)	{
							m_mergeDB.stop_merge();
							m_mergeDB=null;
						}				
						
						if(m_Down_TMP_DB_File.exists())
							m_Down_TMP_DB_File.delete();
						rebuff_msg_send(m_context.getString(R.string.report_error_data_store));
						return;
					}

					/// Sync complete & DB copy
					if(Sync_State == STATE_FILE_SEND_DONE_STAET_FILE_RECEIVE) {
						// send notiy air
						Log.i(TAG, " sync_complete");
						// This side had already sent its file, so acknowledging the peer's file
						// finishes the exchange.
						packet_send(NOTIFY_RESULT, (short) 0, null, true);
						sync_complete();
					} else {					
						// This side received first: it acknowledges, then sends its own file, and
						// completion waits for the peer's NOTIFY_RESULT.
						packet_send(NOTIFY_RESULT, (short) 0, null, true);
						Sync_State = STATE_FILE_RECEIVE_DONE_STAET_FILE_SEND ;
						Log.i(TAG, " Sync_State chanege : STATE_FILE_RECEIVE_DONE_STAET_FILE_SEND");
						DB_file_send();
					}	
					
					if(m_Down_TMP_DB_File.exists())
						m_Down_TMP_DB_File.delete();
							
				}			
				// Runs for every written frame, so after frame 1 the next expected number is 2.
				m_current_frameCount ++ ;
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
	
    /**
     * Handles NOTIFY_RESULT, the peer's acknowledgement of our file: the peer's sync time and
     * version are recorded, and then either the wait for the peer's file begins or the sync
     * completes.
     */
    private void rcv_Notify_Result() {
	 
	 	// isFirstSync comes from find_device_guid during PEER_INFO_REQ, which decides whether a
	 	// row already exists for this GUID.
	 	if(isFirstSync) {
	 		Log.i(TAG, "save_sync_info ");
	 		save_sync_info();
	 	} else {
	 		Log.i(TAG, "update_sync_info ");
	 		update_sync_info();
	 	}
	 	
	 	// This side sent first; the peer's file frames come next.
	 	if(Sync_State == STATE_START_FILE_SEND) {
	 		Sync_State = STATE_FILE_SEND_DONE ;
	 		Log.i(TAG, " Sync_State chanege : STATE_FILE_SEND_DONE");
	 	}
 		 	
    	// This side received first and has now had its own file acknowledged, so both directions
    	// are done.
    	if(Sync_State == STATE_FILE_RECEIVE_DONE_STAET_FILE_SEND) {
    		sync_complete();
    	}
    	Log.i(TAG, "NOTIFY_RESULT : ");
     }
     
    /**
     * Refuses or aborts the sync: sends PEER_INFO_RES with the disallow byte and the message, then
     * shows it as an exit dialog, which releases the session.
     */
    private void rebuff_msg_send(String msg)
     {
     	// Room for the flag byte, the text and a terminating zero.
     	short data_length = (short) (msg.getBytes().length + 2);
        ByteBuffer data = ByteBuffer.allocateDirect(data_length);
     	// 0x00 equals SYNC_DISALLOW; the text is encoded as KSC5601.
     	data.put((byte) 0x00);
		if(msg.length() != 0 ) {
			try {
				data.put(msg.getBytes("KSC5601"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			data.put((byte) 0x00);
		}
		// packet_send copies the buffer up to its full capacity, so with an empty message the
		// unwritten second byte still goes out as zero.
		packet_send(PEER_INFO_RES, data_length, data, true);
		TEXT_SYND_DISALLOWED[1] = msg;
		Handle_Server_Msg(TEXT_SYND_DISALLOWED, true) ;
     }
     
	
	/// End sync functions
	
	/// Start sync local functions
	private void DB_file_send() throws IOException  {
		// Builds this device's changes with createDB, passes them through Crypto.cryptoFile with
		// mode 1 into a temp file, and streams that file to the peer as numbered SYNC_START_RES
		// frames.
		Log.i(TAG, "DB_file_send ");
		int search_result;
		try	{	
			SetSyncStateMSG(1, false) ;
			m_searchDB = new createDB(m_context);
			
			// Status 1 was sent to the peer just before; the create result is only logged, and
			// success is judged by whether the up DB file now exists.
			search_result = m_searchDB.create(m_peer_last_sync_time, m_peer_current_sync_dbversion);
		} catch(Exception e)	{
			e.printStackTrace();
			if(m_searchDB!=null) m_searchDB.stop_create();
			m_searchDB=null;
			rebuff_msg_send(m_context.getResources().getString(R.string.report_error_data_create));
			return; 
		} 
		Log.i(TAG, "search_result :"+search_result);
		// The file is absent if create wrote nothing; resource_init deleted any stale copy, so an
		// old file cannot pass this check.
		if(m_Up_DB_File.exists()) {
			long dbsize = m_Up_DB_File.length();		
			Log.i(TAG, "db_File.length() = "+dbsize);	
			
			try	{
				/// 임시 업 파일 만들어줌
				m_Up_TMP_DB_File = new File(ApplicationBase.getPath_DB(m_context)+FileManager.changeTempName(UP_DB_FILE));						
				
				// The temp file, not the up DB file, is what gets chunked and sent.
				Crypto.cryptoFile(1, new FileInputStream(m_Up_DB_File), new FileOutputStream(m_Up_TMP_DB_File));
				Handle_Server_Msg(TEXT_SYND_SENDING, false);			
				DataInputStream dis = new DataInputStream(new FileInputStream(m_Up_TMP_DB_File));				

				int lengthRead = 0 ;	
				int framecnt = 1 ;
				short data_length;
				// 4088 bytes of file data plus the 2-byte counter make a 4090-byte payload and a
				// 4096-byte frame.
				byte buf[] = new byte[4088];
				// Tracks unsent bytes so that a final full chunk is still marked as frame 0.
				long remainSize = m_Up_TMP_DB_File.length();
				while((lengthRead = dis.read(buf)) != -1){
					data_length = (short) (lengthRead + 2);
					remainSize -= lengthRead;
					// A 10000-byte file goes out as frames 1, 2 and 0 carrying 4088, 4088 and 1824
					// bytes; an 8176-byte file as frames 1 and 0; a file of 4088 bytes or fewer as
					// a single frame 0.
					if(lengthRead<4088 || remainSize <= 0)	{
						framecnt = 0;
					}

					Log.i(TAG, "framecnt = "+framecnt);
					ByteBuffer data = ByteBuffer.allocateDirect(data_length);
					// The counter goes first in the payload, little-endian, where
					// rcv_Sync_Start_Res reads it at offset 4.
					data.put(ConvertEndian_Big_to_Little((short) framecnt));
					// A short chunk is copied out so that stale bytes from the previous read are
					// not sent.
					if(lengthRead<4088) {
						byte[] buf_temp = new byte[lengthRead];
						System.arraycopy(buf, 0, buf_temp, 0, lengthRead);
						data.put(buf_temp);
					} else {
						data.put(buf);
					}
					++framecnt;
					packet_send(SYNC_START_RES, data_length, data, true);
				}
			
				if(m_Up_TMP_DB_File.exists())
					m_Up_TMP_DB_File.delete();
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		} else {
			// Stops the creator and refuses the sync with an exit dialog.
			if(m_searchDB!=null) m_searchDB.stop_create();
			m_searchDB=null;
			rebuff_msg_send(m_context.getResources().getString(R.string.report_error_data_create));
		}
	}	

	/**
	 * Pos0 is the low byte and Pos1 the high byte; they are put in swapped order because
	 * ByteBuffer reads big-endian by default, so 0x2C, 0x01 gives 300. Values above 32767 come
	 * back negative.
	 */
	private short ConvertEndian_Little_to_Big(byte Pos0 ,byte Pos1) {
		ByteBuffer convertBB = ByteBuffer.allocateDirect(2);
		convertBB.put(Pos1);
		convertBB.put(Pos0);
		convertBB.rewind();
		return convertBB.getShort();

	}

	/**
	 * Inverse of ConvertEndian_Little_to_Big: 300 becomes {0x2C, 0x01}.
	 */
	private byte[] ConvertEndian_Big_to_Little(short data) {
		byte convertByte[] = new byte[2];
		ByteBuffer convertBB = ByteBuffer.allocateDirect(2);
		convertBB.putShort(data);
		convertByte[0] = convertBB.get(1);
		convertByte[1] = convertBB.get(0);
		return convertByte;
	}

	/**
	 * Frames and writes one packet as SOH, type, little-endian length, payload, CRC byte and EOT.
	 * _data must be null or hold exactly _data_length bytes, because it is rewound and copied up
	 * to its full limit. A write failure closes the socket, sets it to null and shows the
	 * disconnect dialog, so the run loop ends.
	 */
	private void packet_send(byte _type, short _data_length, ByteBuffer _data, boolean _calculate_crc) { 
		Log.i(TAG, "######### packet_send ### Type : "+ Integer.toHexString(_type) + " Data_length : " + _data_length);

		try {
			// CRC calculation is switched off; a zero byte is sent in its place
			boolean useCrc = false;
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());		

			// A zero-length packet such as ALIVE_MSG is 6 bytes: F1, type, 00, 00, 00, F2.
			ByteBuffer send_data = ByteBuffer.allocateDirect(_data_length + HEADER_OFFSET_LENGTH + TAIL_OFFSET_LENGTH);
			send_data.put(SOH);
			send_data.put(_type);
			send_data.put(ConvertEndian_Big_to_Little(_data_length));
			if(_data != null) {
				// Rewinding sends the whole buffer whatever the caller's position, so callers can
				// pass buffers they have just filled.
				_data.rewind();
				send_data.put(_data);
			}
			
			if (useCrc) {
				int pos = send_data.position();
				byte[] buf = new byte[pos];

				send_data.rewind();
				send_data.get(buf);
				byte CRC = buf[0];
				for (int i = 1; i < pos; i++) {
					CRC = (byte) (buf[i] ^ CRC);
				}
				CRC = (byte) (CRC & (byte) 0x7F);
				send_data.position(pos);
				send_data.put(CRC);
			} else {
				send_data.put((byte) 0);
			}
			
			send_data.put(EOT);
			
			// Only the bytes actually written are sent, counted from the final position.
			int pos = send_data.position();
			send_data.rewind();
			byte[] sendBuf = new byte[pos];
			send_data.get(sendBuf, 0, pos);			
			out.write(sendBuf, 0, pos);

		} catch (IOException e) { 
			Log.i("SyncManager_Receiver:"+new Throwable().getStackTrace()[0].getLineNumber()+"(packet_send)", "DEV: e:"+e);
			try {
				socket.close();
			} catch (IOException ce) {
				ce.printStackTrace();
			}
			socket = null;
			Handle_Server_Msg(TEXT_DISCONNECT_PEER_DEVICE, true) ;
			e.printStackTrace();
		}
	}

	/**
	 * Posts a title, body and exit flag to the UI handler; with the flag set, the socket and DB
	 * resources are released first, so any thread looping on socket stops.
	 */
	private void Handle_Server_Msg(String[] _msg, boolean isExitdialog) {
		if(isExitdialog) {
			resource_release();
		}
		Message msg = mHandler.obtainMessage();
		Bundle data = new Bundle();
		data.putString("MSG_TITLE", _msg[0]);
		data.putString("MSG_BODY", _msg[1]);
		data.putBoolean("MSG_ISEXIT", isExitdialog);
		
		msg.setData(data);
		mHandler.sendMessage(msg);
	}


	
	/**
	 * Exit path when receiving fails or PEER_INFO_REQ arrives in an unexpected state.
	 */
	private void server_disconnected() {
		Sync_State = STATE_DISCONNECTED_SERVER ;
		Handle_Server_Msg(TEXT_DISCONNECT_PEER_DEVICE, true) ;
		Log.i(TAG, " Sync_State chanege : STATE_DISCONNECTED_SERVER");
	}	

	/**
	 * Called after both files have been sent and acknowledged; the exit dialog releases the
	 * session, and run then ends.
	 */
	private void sync_complete() {
		Sync_State = STATE_SYNC_COMPLETE ;	
		Handle_Server_Msg(TEXT_SYND_SUCCESS, true);
		Log.i(TAG, " Sync_State chanege : STATE_SYNC_COMPLETE");
	}


	/**
	 * Inserts the first sync row for this peer GUID, with the current system time and the peer's
	 * current DB version.
	 */
	private void save_sync_info() {
		ContentValues value = new ContentValues();
		value.put("device_guid", m_peer_current_device_guid);
		value.put("sync_time", SystemDateFormat.getSystemNow());		
		value.put("sync_dbversion", m_peer_current_sync_dbversion);		
		m_DBAdapter_Sync.insert("peer_sync_info_table", null, value);
	}

	/**
	 * Same values as save_sync_info, written over the existing row for this GUID.
	 */
	private void update_sync_info() {		
		ContentValues value = new ContentValues();
		value.put("sync_time", SystemDateFormat.getSystemNow());		
		value.put("sync_dbversion", m_peer_current_sync_dbversion);		
		m_DBAdapter_Sync.update("peer_sync_info_table", value, "device_guid= ?", new String[] {m_peer_current_device_guid});
	}

	/**
	 * Loads the last sync time and version stored for the peer GUID and sets isFirstSync; the
	 * cursor stays open in m_Cursor until resource_release.
	 */
	private void find_device_guid(String _device_guid) {
		m_Cursor = m_DBAdapter_Sync.select("peer_sync_info_table",
				new String[] {"device_guid","sync_time","sync_dbversion"}, 
				"device_guid= ?" , new String[] {_device_guid}, null, null, null); 
		// Only the first matching row is used.
		if(m_Cursor.getCount() > 0) {
			m_Cursor.moveToFirst();
			m_peer_last_sync_time = m_Cursor.getString(m_Cursor.getColumnIndex("sync_time"));
			m_peer_last_sync_dbversion = (short) m_Cursor.getInt(m_Cursor.getColumnIndex("sync_dbversion"));
			Log.i(TAG, " m_peer_last_sync_time : " + m_peer_last_sync_time);
			Log.i(TAG, String.format(" m_peer_last_sync_dbversion : %d", m_peer_last_sync_dbversion) );
			isFirstSync = false;
		} else {
			// Without a row the defaults are no last time and version 100.
			m_peer_last_sync_time = null;
			m_peer_last_sync_dbversion = 100;
			isFirstSync = true;
		}
	}
	    
     /**
      * Logs a received type and returns true when it is not one of the known message types, which
      * receiveBuf reports as an error.
      */
     private boolean checkPacket(byte type) { 
    	 boolean error = false ;
    	 switch(type) {
    	 case START_SESSION_REQ:
    		 Log.i(TAG, " ====== PACKET RECEIVE ======  TYPE : START_SESSION_REQ");
    		 break;
    	 case START_SESSION_RES:
    		 Log.i(TAG, " ====== PACKET RECEIVE ======  TYPE : START_SESSION_RES");
    		 break;
    	 case PEER_INFO_REQ:
    		 Log.i(TAG, " ====== PACKET RECEIVE ======  TYPE : PEER_INFO_REQ");
    		 break;
    	 case PEER_INFO_RES:
    		 Log.i(TAG, " ====== PACKET RECEIVE ======  TYPE : PEER_INFO_RES");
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
    	 case ALIVE_MSG:
    		 Log.i(TAG, " ====== PACKET RECEIVE ======  TYPE : ALIVE_MSG");    		 
    		
    		 break;
         case SYNC_START_RES_CREATEFILE:
            Log.i(TAG, " ====== PACKET RECEIVE ======  TYPE : SYNC_START_RES_CREATEFILE");                        
             break;        		 
    	 case REBUFF_MSG:
    		 Log.i(TAG, " ====== PACKET RECEIVE ======  TYPE : REBUFF_MSG");
    		 break;
    	 default :
    		 // The log text names ALIVE_MSG for every unknown type.
    		 Log.i(TAG, " ====== PACKET ERROE !!!!!!!! ======  TYPE : ALIVE_MSG");    		 
    		 error = true;
    		 break;
    	 }
    	return error ;    	 

     }
     
      /**
       * Returns a file's last-modified time as a 14-digit yyyyMMddHHmmss number in local time, or
       * 0 when either argument is null or the file does not exist.
       */
      public static long getFileModTime(String path, String name) {
         long modTime=0;
         if (path == null || name == null)
             return modTime;
         
             // The path is joined to name without a separator, so path must end with one.
             File file = new File(path+name);
             if (file.exists()) {                    
                 SimpleDateFormat m_dateformat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
                 String fileTime = m_dateformat.format(new Date (file.lastModified()));
                 try {
                        // The formatted string is all digits, so parsing succeeds.
                        modTime = Long.parseLong(fileTime);
                  } catch (NumberFormatException ex) {
                    }
                }           
             return modTime;
     }  
    
     
	/// End sync local functions
	
	/// Start sync air functions	

     private void rcv_Sync_Alive_MSG() {
     }

     /**
      * Handles the peer's SYNC_START_RES_CREATEFILE status: 1 shows the peer-creating message and
      * 2 the peer-merging message; other codes, such as 3 on close, are ignored.
      */
     private void rcv_DB_Processing_MSG() {
        if(receivebuf[4] == 1)
            SetSyncStateMSG(1, true) ;
        else if(receivebuf[4] == 2)
            SetSyncStateMSG(2, true) ;     
     }


     /**
      * Type 1 (creating) and type 2 (merging) show a message; for this device they also send a
      * one-byte SYNC_START_RES_CREATEFILE status to the peer, and type 3 sends status 3 without a
      * message. Peer events show a message and send nothing.
      */
     public void SetSyncStateMSG(int m_type, boolean m_ISPeerDevice) {
        ByteBuffer data = null;  
     	if(m_type==1) {
     		if(m_ISPeerDevice) {
                Handle_Server_Msg(TEXT_SYND_PEER_DBCREATING, false);  
     		} else {
                Handle_Server_Msg(TEXT_SYND_DBCREATING, false) ;
        		data = ByteBuffer.wrap(new byte[] {1});
     		}
     	} else if(m_type==2) {
     		if(m_ISPeerDevice) {
     			Handle_Server_Msg(TEXT_SYND_PEER_DBMERGING, false) ;
     		} else {
     			Handle_Server_Msg(TEXT_SYND_DBMERGING, false) ;      	
            	data = ByteBuffer.wrap(new byte[] {2});
     		}
     	} else if(m_type==3) {
        	// Sent from resource_release just before the socket closes.
        	data = ByteBuffer.wrap(new byte[] {3});
     	}
     	
        // Status packets are sent only for this device's own events, so a peer's status is never
        // echoed back.
        if(!m_ISPeerDevice){
            packet_send(SYNC_START_RES_CREATEFILE, (short)1, data, true);
        }
     }
     /// End sync air functions
	
	/// Server Alive Keep Thread
	
	
	class CTimer extends Thread
	{
	    /**
	     * Counts 100 ms ticks: m_elapsed triggers a keep-alive send once it exceeds m_length, and
	     * m_receiveelapsed ends the timer once it exceeds m_receivelength; with a length of 50 a
	     * send fires on tick 51, about 5.1 s.
	     */
	    protected int m_rate = 1;
	    private int m_length;
	    private int m_receivelength;
	    private int m_elapsed;
	    private int m_receiveelapsed;
	    public boolean isAlive = false;

	    /**
	     * Both limits are counted in ticks of m_rate per 100 ms, not in milliseconds.
	     */
	    public CTimer( int length, int receivelength)
	    {
	        m_length = length;
	        m_receivelength = receivelength;
	        m_elapsed = 0;
	        m_receiveelapsed = 0;
	        isAlive = true;
	    }
	    
	    /**
	     * Interrupting wakes the sleep in run, and the catch there clears isAlive so the loop
	     * exits.
	     */
	    public void interrupt() {
	    	Log.i(TAG, "Receiver interrupt[timer] : ");
	    	super.interrupt();
	    }

	    /**
	     * Restarts the keep-alive count; receivereset does the same for the receive timeout.
	     */
	    public synchronized void reset()
	    {
	        m_elapsed = 0;
	    }

	    public synchronized void receivereset()
	    {
	        m_receiveelapsed = 0;
	    }
	    
	    /**
	     * Runs until timeout or an interrupt clears isAlive; the timeout check comes before the
	     * send check, so a tick that hits both still posts a send.
	     */
	    public void run()
	    {
	        while( isAlive )
	        {
	            try{

	                // Each pass adds m_rate to both counters, then sleeps 100 ms.
	                this.m_elapsed += m_rate;
	                this.m_receiveelapsed += m_rate;

	                // check if we've timed out
	                if( m_receiveelapsed > m_receivelength )
	                {
	                    this.timeout();
	                }

	                // send data
	                if( m_elapsed > m_length )
	                {
	                    this.sendData();
	                }
	                Thread.sleep( 100 );
	            }catch ( InterruptedException ex )
	            {
	                Log.i("TimerTest", "interrupted");
	                isAlive = false;
	            }
	        }
	    }

	    /**
	     * Does not write to the socket itself; it posts to mAliveHandler, which sends on that
	     * handler's thread.
	     */
	    public void sendData(){
	        Log.i("TimerTest", "SendData~~~~~~");
	            mAliveHandler.sendMessage( mAliveHandler.obtainMessage(ALIVEKEEPSEND) );
	        this.m_elapsed = 0;
	    }

	    /**
	     * Stops this timer and asks mAliveHandler to show the disconnect exit dialog.
	     */
	    public void timeout()
	    {
	        isAlive = false;
	        Log.i("TimerTest", "Network timeout occurred.... terminating");
            mAliveHandler.sendMessage( mAliveHandler.obtainMessage(ALIVEKEEPEND) );
	    }
	}
	
	
	/**
	 * Created with the no-argument Handler, so it is bound to the Looper of the thread that
	 * constructs this object, and its messages run there, not on the receiver thread.
	 */
	private final Handler mAliveHandler = new Handler() {
       public void handleMessage(Message msg) {
           switch (msg.what) {
           // Keep-alive is skipped once the socket has been released.
           case ALIVEKEEPSEND :
               if (socket != null) {
                    packet_send(ALIVE_MSG, (short)0, null, true);
               }
               break;
           // Receive timeout: the exit dialog releases the session, which also ends the receiver
           // loop.
           case ALIVEKEEPEND :    
               Handle_Server_Msg(TEXT_DISCONNECT_PEER_DEVICE, true);     
            break;
           default:
            break;
           }
       }

   };
}
