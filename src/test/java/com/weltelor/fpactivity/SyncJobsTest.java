/*
 * Robolectric tests that drive PC sync end to end. Each test launches the app from Intro into
 * Main, taps the Sync tile to reach BackupManager, fills SyncLogin and hands its result back, and
 * the bound receiver service then talks over real sockets to a RelayServer started on one of
 * SyncLogin's ports. PcPeer is a second socket client standing in for the PC program: it logs in
 * with the same account, answers frames by type, uploads an encrypted database and collects what
 * the phone sends. Helpers write and read SQLite files so tests can compare merged MainTask rows
 * and peer_sync_info_table. Since the service works on other threads, waitFor polls conditions
 * while idling the main looper.
 */
package com.weltelor.fpactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.sync.SyncManager_Authentication;

import hosts.RelayServer;
import hosts.SmsAuthServer;

/**
 * PC sync from Main's Sync tile: login (SyncLogin), the session with the relay server (stubs' RelayServer)
 * run by the bound SyncManager_Receiver_Service, and phone authentication (stubs' SmsAuthServer).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class SyncJobsTest {

	/**
	 * The Robolectric application, used for resources, database paths and the intents that
	 * activities start.
	 */
	private Application app;
	/**
	 * Set by each test that needs a relay; tearDown stops it only when a test created one.
	 */
	private RelayServer relay;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// bindService reaches the manifest's real SyncManager_Receiver_Service
		System.setProperty("robolectric.bindRealServices", "true");
	}

	@After
	public void tearDown() throws Exception {
		// Cleared so the setting does not carry over into other test classes that run in the same
		// JVM.
		System.clearProperty("robolectric.bindRealServices");
		if (relay != null)
			relay.stop();
	}

	/** A wrong password, then an unknown ID: each is refused with the server's answer, and the screen closes. */
	@Test
	public void wrongLoginIsRefusedWithServerMessage() throws Exception {
		// only the second port listens: the phone falls back to it
		relay = new RelayServer().account("alice", "secret1").start(SyncLogin.SERVER_PORT2);

		BackupManager backup = openSyncFromMain();
		login(backup, "alice", "wrong", false);
		AlertDialog refused = waitForExitDialog();
		// Both the title and the message come from the first entry of a string array; the message
		// carries the server's text for the refused account.
		assertEquals(app.getResources().getStringArray(R.array.TEXT_CONNECT_SERVER_FAIL)[0], shadowOf(refused).getTitle());
		assertEquals("alice: 비밀번호가 맞지 않습니다.", shadowOf(refused).getMessage());
		refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Dismissing the refusal with its positive button finishes BackupManager, which is why the
		// second attempt opens a new one.
		assertTrue(backup.isFinishing());

		backup = openSyncFromMain();
		login(backup, "bob", "secret1", false);
		refused = waitForExitDialog();
		assertEquals(app.getResources().getStringArray(R.array.TEXT_ACCESS_DENIED)[0], shadowOf(refused).getMessage());
	}

	/**
	 * Login with the right account, saved: the phone waits for its peer, the PC program joins, each sends its
	 * database and merges the other's (the newer ModifyTime wins), and the screen closes after the final message.
	 */
	@Test
	public void syncExchangesAndMergesDatabasesWithPc() throws Exception {
		// This relay listens on the first port, unlike in the refusal test, and the phone connects
		// to it directly.
		relay = new RelayServer().account("alice", "secret1").start(SyncLogin.SERVER_PORT);
		DBAdapter phone = new DBAdapter(app);
		phone.open();
		row(phone, "guid-phone-only", "20240101090000", "phone task");
		row(phone, "guid-shared-a", "20240101090000", "old on phone");
		row(phone, "guid-shared-b", "20240301090000", "newer on phone");
		phone.close();
		// The shared GUIDs collide on purpose. For guid-shared-a the phone has 20240101090000 and
		// the PC has 20240201090000, so the PC's row wins. For guid-shared-b the phone has
		// 20240301090000 against the PC's 20240201090000, so the phone's row wins.
		PcPeer pc = new PcPeer("alice", "secret1", (short) 101, pcDatabase("guid-pc-only", "20240201090000", "pc task",
				"guid-shared-a", "20240201090000", "newer on pc", "guid-shared-b", "20240201090000", "old on pc"));

		BackupManager backup = openSyncFromMain();
		login(backup, "alice", "secret1", true);
		AlertDialog done = syncWith(pc);
		assertEquals(app.getResources().getStringArray(R.array.TEXT_SYND_SUCCESS)[0], shadowOf(done).getTitle());
		// Each 0xB4 frame's first payload byte is recorded, and the phone sends three of them, 1,
		// 2 and 3, in that order.
		assertEquals(Arrays.asList(1, 2, 3), pc.statuses);
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(backup.isFinishing());

		assertEquals("{guid-pc-only=pc task, guid-phone-only=phone task, guid-shared-a=newer on pc, guid-shared-b=newer on phone}",
				tasks(app.getDatabasePath(DBAdapter.mDatabaseName)).toString());
		// The PC receives the phone's rows as they were before the merge, so guid-shared-a still
		// reads "old on phone" there.
		assertEquals("{guid-phone-only=phone task, guid-shared-a=old on phone, guid-shared-b=newer on phone}", pc.receivedTasks());
		assertEquals(1, syncInfo().size());
		// One row is kept for this PC, keyed by its fixed GUID, with the database version it
		// logged in with.
		assertTrue(syncInfo().get(0).startsWith(PcPeer.GUID + " 101 "));
	}

	/**
	 * A second sync with the same PC: the saved account fills the login, the PC sends first this time, and the
	 * phone sends only the rows changed since the last sync with that PC, whose time it then updates.
	 */
	@Test
	public void secondSyncSendsOnlyRowsChangedSinceLastSync() throws Exception {
		relay = new RelayServer().account("alice", "secret1").start(SyncLogin.SERVER_PORT);
		DBAdapter phone = new DBAdapter(app);
		phone.open();
		row(phone, "guid-old", "20240101090000", "synced before");
		phone.close();
		login(openSyncFromMain(), "alice", "secret1", true);
		// The first session runs against an empty PC database, and its closing dialog is dismissed
		// before the second session starts.
		syncWith(new PcPeer("alice", "secret1", (short) 101, pcDatabase())).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		String first = syncInfo().get(0);

		phone = new DBAdapter(app);
		phone.open();
		// This ModifyTime lies later than any sync time the first session could have recorded, so
		// the row counts as changed since then.
		row(phone, "guid-new", "29991231000000", "changed later");
		phone.close();
		// The wait makes the second session's sync_time sort after the first one's, which the last
		// assertion checks by string order.
		Thread.sleep(1100);
		BackupManager backup = openSyncFromMain();
		// A null id makes login check that the saved account was filled in and tap Save without
		// typing.
		login(backup, null, null, true);
		PcPeer pc = new PcPeer("alice", "secret1", (short) 101, pcDatabase("guid-pc", "20240201090000", "pc task"));
		// With sendFirst set, the PC uploads as soon as the phone allows it, instead of first
		// asking for the phone's data.
		pc.sendFirst = true;
		assertEquals(app.getResources().getStringArray(R.array.TEXT_SYND_SUCCESS)[0], shadowOf(syncWith(pc)).getTitle());
		// guid-old is left out because it has not changed since the first sync with this PC.
		assertEquals("{guid-new=changed later}", pc.receivedTasks());
		assertEquals("{guid-new=changed later, guid-old=synced before, guid-pc=pc task}", tasks(app.getDatabasePath(DBAdapter.mDatabaseName)).toString());
		List<String> second = syncInfo();
		assertEquals(1, second.size());
		// The single row keeps its GUID and version prefix, so a greater string means a later
		// sync_time.
		assertTrue(second.get(0).compareTo(first) > 0);
	}

	/** A PC with another major database version is refused by the phone, which ends the session. */
	@Test
	public void pcWithOtherDatabaseVersionIsDisallowed() throws Exception {
		relay = new RelayServer().account("alice", "secret1").start(SyncLogin.SERVER_PORT);
		BackupManager backup = openSyncFromMain();
		login(backup, "alice", "secret1", false);
		// Version 101 passes in the other tests; 201 is the one this test expects the phone to
		// refuse.
		PcPeer pc = new PcPeer("alice", "secret1", (short) 201, pcDatabase());
		AlertDialog refused = syncWith(pc);
		assertEquals(app.getResources().getStringArray(R.array.TEXT_SYND_DISALLOWED)[0], shadowOf(refused).getTitle());
		assertEquals(Boolean.FALSE, pc.allowed);
		// Nothing was received, because the phone never sent a data frame to the refused PC.
		assertEquals(0, pc.received.size());
	}

	/** The login fields keep the 16 characters of the login frame: 20 typed leave 16, and that account syncs. */
	@Test
	public void loginFieldsKeepSixteenCharactersAndSuchAnAccountSyncs() throws Exception {
		relay = new RelayServer().account("alice.kim.seoul1", "secret1secret1se").start(SyncLogin.SERVER_PORT);
		// Twenty characters are typed into each field, and only the first sixteen must stay.
		SyncLogin screen = login(openSyncFromMain(), "alice.kim.seoul1@abc", "secret1secret1secret", false);
		assertEquals("alice.kim.seoul1", ((EditText) screen.findViewById(R.id.PcPlanner_EditText_ID)).getText().toString());
		assertEquals("secret1secret1se", ((EditText) screen.findViewById(R.id.PcPlanner_EditText_PW)).getText().toString());
		AlertDialog done = syncWith(new PcPeer("alice.kim.seoul1", "secret1secret1se", (short) 101, pcDatabase()));
		assertEquals(app.getResources().getStringArray(R.array.TEXT_SYND_SUCCESS)[0], shadowOf(done).getTitle());
	}

	/**
	 * Where the code asks for phone authentication: the backup menu's web restore, reached when the refusal
	 * is dismissed with Back. Without consent nothing is sent; the number gets an SMS code from the server;
	 * a wrong code is refused; the right one saves the number and opens the menu as authenticated.
	 */
	@Test
	public void phoneAuthenticationWithSmsCode() throws Exception {
		relay = new RelayServer().account("alice", "secret1").start(SyncLogin.SERVER_PORT);
		SmsAuthServer sms = new SmsAuthServer("YOUR_RKEY_HERE").start();
		sms.trust();
		try {
			BackupManager backup = openSyncFromMain();
			login(backup, "alice", "wrong", false);
			// Back, unlike the positive button, leaves BackupManager open, so its web restore
			// entry can still be tapped.
			waitForExitDialog().onBackPressed();
			idle();
			tap(backup.findViewById(R.id.settingMenu_WebDownload_layout));
			Intent next = shadowOf(app).getNextStartedActivity();
			assertEquals(SyncManager_Authentication.class.getName(), next.getComponent().getClassName());
			SyncManager_Authentication auth = Robolectric.buildActivity(SyncManager_Authentication.class, next).setup().get();

			((EditText) auth.findViewById(R.id.editText_phoneNumber)).setText("01055550123");
			auth.findViewById(R.id.button_GetAuthNumber).performClick();
			// Without the privacy checkbox ticked, a toast is shown and no SMS reaches the server.
			assertEquals("개인정보 수집에 동의하셔야 이용가능합니다.", ShadowToast.getTextOfLatestToast());
			assertEquals(0, sms.messages("01055550123").size());
			auth.findViewById(R.id.checkbox_Privacy).performClick();
			// a code that comes after the screen was left for home is not handled by the closed screen
			auth.findViewById(R.id.button_GetAuthNumber).performClick();
			// The screen is left for Main right after the request, before the code can arrive.
			tap(auth.findViewById(R.id.syncManager_LinearLayout_Home));
			assertEquals(Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
			waitFor(() -> sms.messages("01055550123").size() == 1);
			Thread.sleep(500);
			idle();
			// The latest toast is still the consent one, which shows that the closed screen
			// reacted to nothing when the code arrived.
			assertEquals("개인정보 수집에 동의하셔야 이용가능합니다.", ShadowToast.getTextOfLatestToast());

			// A fresh screen is built from the same intent, because the first one was left.
			auth = Robolectric.buildActivity(SyncManager_Authentication.class, next).setup().get();
			((EditText) auth.findViewById(R.id.editText_phoneNumber)).setText("01055550123");
			auth.findViewById(R.id.checkbox_Privacy).performClick();
			auth.findViewById(R.id.button_GetAuthNumber).performClick();
			waitFor(() -> app.getString(R.string.send_licencenumber).equals(ShadowToast.getTextOfLatestToast()));
			// Index 1 is the second code sent to this number; the first went to the screen that
			// was left.
			String code = sms.messages("01055550123").get(1);
			// another number typed, a new code asked for, the question cancelled: the code still stands for the first number
			((EditText) auth.findViewById(R.id.editText_phoneNumber)).setText("01099990000");
			auth.findViewById(R.id.button_GetAuthNumber).performClick();
			// The negative button cancels the question, so no request for the second number is
			// made.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			idle();
			assertEquals(0, sms.messages("01099990000").size());

			((EditText) auth.findViewById(R.id.editText_AuthNumber)).setText(code.equals("123456") ? "654321" : "123456");
			auth.findViewById(R.id.button_CheckAuthNumber).performClick();
			AlertDialog wrong = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(app.getString(R.string.error_licencenumber), shadowOf(wrong).getTitle());
			// The mismatch message is followed by the number 2.
			assertEquals(app.getString(R.string.notmatch_licencenumber) + 2, shadowOf(wrong).getMessage());
			wrong.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

			((EditText) auth.findViewById(R.id.editText_AuthNumber)).setText(code);
			auth.findViewById(R.id.button_CheckAuthNumber).performClick();
			AlertDialog ok = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(app.getString(R.string.success_licencenumber), shadowOf(ok).getTitle());
			ok.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			// The confirmed number is written as the whole content of the myPhoneNumber file in
			// the app's files directory.
			assertEquals("01055550123", new String(Files.readAllBytes(new File(app.getFilesDir(), "myPhoneNumber").toPath())));
			next = shadowOf(app).getNextStartedActivity();
			assertEquals(BackupManager.class.getName(), next.getComponent().getClassName());
			assertEquals("YES", next.getStringExtra("AUTHENTICATION"));
			assertTrue(auth.isFinishing());
		} finally {
			// The SMS server is stopped even when an assertion above fails.
			sms.stop();
		}
	}

	/** While the phone waits for its peer, the sync notification, tapped, opens the backup menu; Cancel ends the session. */
	@Test
	public void syncNotificationOpensBackupManager() throws Exception {
		relay = new RelayServer().account("alice", "secret1").start(SyncLogin.SERVER_PORT);
		BackupManager backup = openSyncFromMain();
		login(backup, "alice", "secret1", false);
		String[] waiting = app.getResources().getStringArray(R.array.TEXT_WATING_PEER_DEVICE);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both the count and the text are polled, because the service posts the notification from
		// its own thread; the text is the second entry of the waiting array.
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1
				&& waiting[1].equals(shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString()));

		// Sending the notification's PendingIntent starts BackupManager.
		shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(BackupManager.class.getName(), next.getComponent().getClassName());
		BackupManager menu = Robolectric.buildActivity(BackupManager.class, next).setup().get();
		// A menu opened from the notification shows PC sync and hides web restore.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.settingMenu_PCSYNC_layout).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.settingMenu_WebDownload_layout).getVisibility());

		// The waiting progress dialog belongs to the first BackupManager, and its positive button
		// ends the session.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		progress.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(backup.isFinishing());
		// The notification is removed once the session has ended.
		waitFor(() -> shadowOf(nm).getAllNotifications().isEmpty());
	}

	// ---- the PC program and the data

	/** The PC program's side of a session: a second client of the relay with the same account. */
	static class PcPeer extends Thread {
		/**
		 * A fixed GUID lets syncInfo rows be matched by their prefix.
		 */
		static final String GUID = "5c0ffee0-0000-4000-8000-00000000pc01";
		final String id, password;
		final short dbVersion;
		final byte[] upload;
		/**
		 * Holds the phone's upload payloads with their 2-byte numbers stripped, still encrypted.
		 */
		final ByteArrayOutputStream received = new ByteArrayOutputStream();
		final List<Integer> statuses = new ArrayList<>();
		/**
		 * When false, the PC first asks for the phone's data with 0xB1 and uploads only after the
		 * phone's last frame.
		 */
		boolean sendFirst;
		/**
		 * Stays null until the phone's 0xA2 answer arrives; refusal tests read it after join.
		 */
		Boolean allowed;

		PcPeer(String id, String password, short dbVersion, byte[] upload) {
			this.id = id;
			this.password = password;
			this.dbVersion = dbVersion;
			this.upload = upload;
		}

		@Override
		public void run() {
			// The peer always uses the first port, so the tests that use it start the relay there.
			try (Socket socket = new Socket(SyncLogin.SERVER_IP, SyncLogin.SERVER_PORT)) {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				OutputStream out = socket.getOutputStream();
				// The relay's first frame is read and ignored.
				RelayServer.read(in);
				// The frame is 75 bytes: 1 type byte, a 2-byte version and the 36 GUID bytes,
				// which leaves 32 bytes for the two encrypted fields and the closing int. If those
				// parts come out longer, put throws BufferOverflowException; if shorter, zero
				// bytes remain at the end.
				ByteBuffer login = ByteBuffer.allocate(75).order(ByteOrder.LITTLE_ENDIAN);
				login.put((byte) 1).putShort(dbVersion).put(GUID.getBytes(StandardCharsets.US_ASCII));
				login.put(Crypto.cryptoByte(1, id.getBytes())).put(Crypto.cryptoByte(1, password.getBytes())).putInt(0);
				RelayServer.write(out, 0xA1, login.array());
				// The loop has no exit of its own; it ends only when reading or writing fails
				// because the relay closed the socket.
				while (true) {
					RelayServer.Frame f = RelayServer.read(in);
					// An 0x02 frame whose first byte is non-zero is answered with an 0xA2 frame
					// carrying 1.
					if (f.type == 0x02 && f.payload[0] != 0)
						RelayServer.write(out, 0xA2, new byte[] { 1 });
					else if (f.type == 0xA2) {
						// The phone's 0xA2 reply decides whether the PC uploads at once, asks for
						// the phone's data, or does neither.
						allowed = f.payload[0] == 1;
						if (allowed && sendFirst)
							send(out);
						else if (allowed)
							RelayServer.write(out, 0xB1, new byte[0]);
					} else if (f.type == 0xB4)
						statuses.add((int) f.payload[0]);
					else if (f.type == 0xB2) {
						// The first two payload bytes are the frame number; only the data after
						// them is kept.
						received.write(f.payload, 2, f.payload.length - 2);
						// Number 0 marks the phone's last frame, which is acknowledged with 0xB3;
						// a PC that has not uploaded yet uploads now.
						if (f.payload[0] == 0 && f.payload[1] == 0) {
							RelayServer.write(out, 0xB3, new byte[0]);
							if (!sendFirst)
								send(out);
						}
					}
				}
			} catch (EOFException | SocketException e) {
				// the session is over
			} catch (Exception e) {
				// run cannot throw checked exceptions, so any other failure is rethrown unchecked
				// on this thread.
				throw new RuntimeException(e);
			}
		}

		/** Its database in SYNC_START_RES frames numbered 1, 2, ... and 0 for the last. */
		void send(OutputStream out) throws IOException {
			// Chunks of 4088 bytes plus a 2-byte number make each payload at most 4090 bytes. For
			// 10000 bytes the frames are numbered 1 (4088 bytes), 2 (4088 bytes) and 0 (1824
			// bytes). A 4088-byte upload goes as a single frame numbered 0, and an empty one sends
			// no frame.
			for (int at = 0, n = 1; at < upload.length; at += 4088, n++) {
				int len = Math.min(4088, upload.length - at);
				ByteBuffer frame = ByteBuffer.allocate(len + 2).order(ByteOrder.LITTLE_ENDIAN);
				frame.putShort((short) (at + len == upload.length ? 0 : n)).put(upload, at, len);
				RelayServer.write(out, 0xB2, frame.array());
			}
		}

		/**
		 * Turns the received bytes into an SQLite file with Crypto.cryptoFile mode 2, where
		 * pcDatabase uses mode 1, then lists its MainTask rows.
		 */
		String receivedTasks() throws Exception {
			File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "from_phone.db");
			try (OutputStream out = new FileOutputStream(file)) {
				Crypto.cryptoFile(2, new ByteArrayInputStream(received.toByteArray()), out);
			}
			return tasks(file).toString();
		}
	}

	/** The PC's database, encrypted: MainTask rows given as GUID, ModifyTime, Content. */
	byte[] pcDatabase(String... rows) throws Exception {
		// Deleted first so that each call starts from an empty database and rows from an earlier
		// call do not remain.
		app.deleteDatabase("pc_planner.db");
		DBAdapter db = new DBAdapter(app, "pc_planner.db");
		db.open();
		// Rows are read in triples; an empty array gives an empty table, and a length that is not
		// a multiple of three throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < rows.length; i += 3)
			row(db, rows[i], rows[i + 1], rows[i + 2]);
		db.close();
		ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
		try (InputStream in = new FileInputStream(app.getDatabasePath("pc_planner.db"))) {
			Crypto.cryptoFile(1, in, encrypted);
		}
		return encrypted.toByteArray();
	}

	/** Once the phone waits for its peer, the PC joins; returns the dialog that ends the session. */
	AlertDialog syncWith(PcPeer pc) throws InterruptedException {
		String[] waiting = app.getResources().getStringArray(R.array.TEXT_WATING_PEER_DEVICE);
		// The PC starts only after the waiting dialog shows, so its login reaches the relay after
		// the phone's.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
				&& waiting[0].equals(shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString()));
		pc.start();
		AlertDialog end = waitForExitDialog();
		// The join waits at most ten seconds, so the peer's fields are read after it finished or
		// that time ran out.
		pc.join(10000);
		return end;
	}

	/** peer_sync_info_table rows as "GUID dbversion synctime". */
	List<String> syncInfo() {
		List<String> rows = new ArrayList<>();
		// Opened read-only, so reading it here leaves the phone's table unchanged.
		SQLiteDatabase info = SQLiteDatabase.openDatabase(app.getDatabasePath("peer_sync_info.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = info.rawQuery("SELECT device_guid, sync_dbversion, sync_time FROM peer_sync_info_table", null)) {
			while (c.moveToNext())
				rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
		}
		info.close();
		return rows;
	}

	/**
	 * CreateTime is the same fixed value for every row; only GUIDKey, ModifyTime and Content
	 * differ between rows.
	 */
	static void row(DBAdapter db, String guid, String modifyTime, String content) {
		ContentValues v = new ContentValues();
		v.put("GUIDKey", guid);
		v.put("CreateTime", "20240101080000");
		v.put("ModifyTime", modifyTime);
		v.put("Content", content);
		v.put("IsDelete", 0);
		db.insert_temp("MainTask", null, v);
	}

	static Map<String, String> tasks(File file) {
		Map<String, String> rows = new LinkedHashMap<>();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Ordering by GUIDKey into a LinkedHashMap keeps toString the same from run to run, so
		// tests can compare it as a string.
		try (Cursor c = db.rawQuery("SELECT GUIDKey, Content FROM MainTask ORDER BY GUIDKey", null)) {
			while (c.moveToNext())
				rows.put(c.getString(0), c.getString(1));
		}
		db.close();
		return rows;
	}

	// ---- the user's steps

	private BackupManager openSyncFromMain() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(Intro.class, launch).setup();
		// Advances the main looper's clock two seconds so the work Intro posts with a delay runs
		// and starts the next activity, read back as Main.
		idle(2);
		Main main = Robolectric.buildActivity(Main.class, shadowOf(app).getNextStartedActivity()).setup().get();
		tap(main.findViewById(R.id.main_ImageView_Sync));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(BackupManager.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(BackupManager.class, next).setup().get();
	}

	/**
	 * Fills in SyncLogin, which BackupManager opened for a result (a null id keeps the saved account it shows),
	 * taps Save and hands the result back.
	 */
	private SyncLogin login(BackupManager backup, String id, String password, boolean save) {
		// BackupManager has already started SyncLogin for a result when it was set up.
		ShadowActivity.IntentForResult request = shadowOf(backup).getNextStartedActivityForResult();
		assertEquals(SyncLogin.class.getName(), request.intent.getComponent().getClassName());
		SyncLogin screen = Robolectric.buildActivity(SyncLogin.class, request.intent).setup().get();
		CheckBox saved = screen.findViewById(R.id.checkBox_save);
		if (id == null) {
			assertTrue(saved.isChecked());
			assertEquals("alice", ((EditText) screen.findViewById(R.id.PcPlanner_EditText_ID)).getText().toString());
		} else {
			((EditText) screen.findViewById(R.id.PcPlanner_EditText_ID)).setText(id);
			((EditText) screen.findViewById(R.id.PcPlanner_EditText_PW)).setText(password);
			// A click is made only when the checkbox state differs from the one wanted.
			if (saved.isChecked() != save)
				saved.performClick();
		}
		tap(screen.findViewById(R.id.PcPlanner_Button_Save));
		assertTrue(screen.isFinishing());
		// Robolectric does not deliver activity results by itself, so SyncLogin's result code and
		// intent are handed to BackupManager here.
		shadowOf(backup).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		return screen;
	}

	/** Waits for the dialog that ends a sync session (not the progress dialog). */
	private AlertDialog waitForExitDialog() {
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// ProgressDialog is itself an AlertDialog, so it is excluded; otherwise the waiting
			// dialog would match at once.
			return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Sends a real down/up touch pair instead of performClick, so views that handle touch events
	 * respond too, then runs whatever that posted.
	 */
	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// Both events land at (5, 5) inside the view, 50 ms apart.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static void waitFor(BooleanSupplier condition) {
		// Polls for up to 60 seconds, idling the main looper each round so that work posted from
		// service threads can run, and sleeping 20 ms between checks.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
