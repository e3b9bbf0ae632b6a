/*
 * Robolectric tests that drive the backup jobs the way a user would. The helpers launch Intro, tap
 * through Main and Settings to the backup screen, and read results from dialogs, toasts, Main's
 * task list or the database files. setTasks writes test data straight into MainTask. serverHolds
 * places backups on a local BackupServer, and verifiedPhone writes the number file the app checks.
 * waitFor waits for background work by running the main looper in short steps.
 */
package com.weltelor.fpactivity;

import static com.weltelor.fpactivity.Ui.dialog;
import static com.weltelor.fpactivity.Ui.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.sync.SyncManager_Authentication;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import hosts.BackupServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Backup and restore from Settings' backup entry: SD card backup, SD card restore through the
 * system file picker, web restore from the backup server (hosts.BackupServer). Korean locale, so
 * Settings opens the backup screen with web restore shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class BackupJobsTest {

	/**
	 * serverHolds stores its backups under this number. The web tests write it as the verified
	 * number, so the app asks the server for this phone's list.
	 */
	private static final String PHONE = "01055501234";

	private final Application app = RuntimeEnvironment.getApplication();
	private BackupServer server;
	private File serverDir;

	@Before
	public void setUp() throws Exception {
		// The system creates and binds the app's own services (WebDownloaderService).
		System.setProperty("robolectric.bindRealServices", "true");
	}

	@After
	public void tearDown() throws Exception {
		// Only serverHolds sets server, so tests that never call it leave server null.
		if (server != null)
			server.stop();
		// The property is cleared again so it cannot leak into other test classes.
		System.clearProperty("robolectric.bindRealServices");
	}

	// ---- the way a user gets there ----

	/** Runs the main looper while the app's threads work, until done or 20 s have passed. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		// The looper must run so that posted results such as dialogs and toasts appear. The short
		// sleep gives the app's worker threads time.
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			idle(100);
			Thread.sleep(50);
		}
		// The check runs once more after the loop, so a timeout fails here with a message instead
		// of at a later, vaguer assertion.
		assertTrue("timed out", done.getAsBoolean());
	}

	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// A DOWN and then an UP at the view's centre, both stamped with the same time. This
			// reaches views that listen for touches, which performClick alone would not.
			MotionEvent e = MotionEvent.obtain(t, t, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		idle(10);
	}

	private Activity next() throws Exception {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// The class named in the started intent is built through its whole lifecycle with that
		// same intent, so the screen sees the extras the app sent.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(type, intent).setup().get();
		idle(100);
		return a;
	}

	/** Intro, Main, the Config tile, then Settings' backup row. */
	private BackupManager openBackup() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(Intro.class, launch).setup();
		// The looper runs long enough for Intro to start the next screen, which next() then
		// builds.
		idle(2000);
		tap(next().findViewById(R.id.main_ImageView_Config));
		// performClick is used here because Settings' rows use click listeners.
		next().findViewById(R.id.settingMenu_LinearLayout_Backup).performClick();
		return (BackupManager) next();
	}

	/** From the backup screen's home button to Main, then the major task list: its task texts. */
	private List<String> majorTasksShown(BackupManager b) throws Exception {
		// The backup screen's home button uses the same id as the one in Settings.
		tap(b.findViewById(R.id.settingMenu_LinearLayout_Home));
		tap(next().findViewById(R.id.main_ImageView_MainTask));
		ListView list = next().findViewById(android.R.id.list);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String s = ((MajorListItem) list.getAdapter().getItem(i)).getContent();
			// Rows with empty content are left out, so only real tasks are compared.
			if (s.length() > 0)
				out.add(s);
		}
		return out;
	}

	private static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	// ---- the data ----

	/** The planner database holds exactly these major tasks. */
	private void setTasks(String... contents) {
		DBAdapter db = new DBAdapter(app);
		db.open();
		db.delete("MainTask", null, null);
		long t = System.currentTimeMillis();
		for (String c : contents) {
			ContentValues v = new ContentValues();
			v.put("Content", c);
			// CreateTime counts down from now, so the first argument is the newest row. tasksIn's
			// descending order therefore returns the arguments in order: ("Report", "Budget")
			// reads back as Report, Budget.
			v.put("CreateTime", t--);
			v.put("ModifyTime", t);
			v.put("IsDelete", 0);
			db.insert("MainTask", null, v);
		}
		db.close();
	}

	private static List<String> tasksIn(File dbFile) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		List<String> out = new ArrayList<String>();
		try (Cursor c = db.rawQuery("select Content from MainTask order by CreateTime desc", null)) {
			while (c.moveToNext())
				out.add(c.getString(0));
		}
		db.close();
		return out;
	}

	private File database() {
		return app.getDatabasePath(DBAdapter.mDatabaseName);
	}

	private File backupFolder() {
		// The public Documents folder where SD card backups are written and looked for.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "PlusPlanner_backup");
	}

	// ---- the jobs ----

	@Test
	public void sdCardBackupCopiesDatabaseUnderTodaysName() throws Exception {
		setTasks("Report", "Budget");
		BackupManager b = openBackup();
		// The name is fp_ plus today's date in yyyyMMdd form, computed the same way as the app
		// does. The test therefore assumes the day does not change while it runs.
		String name = "fp_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".db";

		// First the user thinks better of it: Cancel writes nothing.
		tap(b.findViewById(R.id.settingMenu_SDcardUpload_layout));
		assertTrue(message(dialog()).contains(name));
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(new File(backupFolder(), name).exists());

		tap(b.findViewById(R.id.settingMenu_SDcardUpload_layout));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A short idle is enough for the copy to finish and its toast to show.
		idle(10);
		assertEquals(app.getString(R.string.complete_backup), ShadowToast.getTextOfLatestToast());
		// Reading the copy back shows the whole database went across, in setTasks' order.
		assertEquals(List.of("Report", "Budget"), tasksIn(new File(backupFolder(), name)));
	}

	@Test
	public void sdCardRestoreReplacesDatabaseWithPickedBackup() throws Exception {
		setTasks("Old plan", "Old trip");
		File backup = new File(backupFolder(), "fp_20260101.db");
		backup.getParentFile().mkdirs();
		// The backup holds the old tasks and the database is changed afterwards, so a successful
		// restore shows up as the old tasks coming back.
		Files.copy(database().toPath(), backup.toPath());
		setTasks("Current");
		BackupManager b = openBackup();

		// The picker closed without a choice: the database stays as it was.
		tap(b.findViewById(R.id.settingMenu_SDcardDownload_layout));
		Intent pick = shadowOf(app).getNextStartedActivity();
		// The picker's result is delivered straight to the backup screen, as if the user had
		// closed the picker.
		shadowOf(b).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals(List.of("Current"), tasksIn(database()));

		// A picked document that is no database is refused, and the database stays as it was.
		File note = new File(backupFolder(), "note.txt");
		Files.write(note.toPath(), "not a backup".getBytes());
		tap(b.findViewById(R.id.settingMenu_SDcardDownload_layout));
		shadowOf(b).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(note)));
		assertEquals(app.getString(R.string.report_error_during_restore), ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("Current"), tasksIn(database()));

		tap(b.findViewById(R.id.settingMenu_SDcardDownload_layout));
		pick = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
		// CATEGORY_OPENABLE limits the picker to documents that can be opened as a stream.
		assertTrue(pick.hasCategory(Intent.CATEGORY_OPENABLE));
		shadowOf(b).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(backup)));
		idle(10);
		assertEquals(app.getString(R.string.complete_restore), ShadowToast.getTextOfLatestToast());
		// The result is checked through Main's list, so the restored database is also the one the
		// app reads.
		assertEquals(List.of("Old plan", "Old trip"), majorTasksShown(b));
	}

	/** The server holds two backups for PHONE, in slots 1 and 2, made from these task lists. */
	private void serverHolds(String[] slot1, String[] slot2) throws Exception {
		serverDir = Files.createTempDirectory("backup-server").toFile();
		server = new BackupServer(serverDir, app.getPackageName());
		String[][] slots = { slot1, slot2 };
		// Each slot is made by filling the live database and copying it, so the server files are
		// real databases with the same schema.
		for (int i = 0; i < 2; i++) {
			setTasks(slots[i]);
			File db = new File(serverDir, "upload.db");
			Files.copy(database().toPath(), db.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			// Slot numbers start at 1. The time string is what the list shows next to each file
			// name.
			server.store(PHONE, i + 1, db, "2026-12-0" + (i + 1) + " 09:30:00");
			db.delete();
		}
	}

	/** The phone number verification left this number behind. */
	private void verifiedPhone(String number) throws Exception {
		// Without this file the web tile opens the verification screen instead, as the last test
		// shows.
		Files.write(new File(app.getFilesDir(), "myPhoneNumber").toPath(), number.getBytes());
	}

	private static boolean resultShown() {
		AlertDialog d = dialog();
		// The progress dialog is excluded, so this becomes true only once the wait has given way
		// to a list or result dialog.
		return d != null && !(d instanceof ProgressDialog) && d.isShowing();
	}

	/**
	 * Web restore from the backup screen: the server's list, the backup at index chosen and
	 * confirmed; returns the result the screen shows once the wait ends.
	 */
	private String webRestore(BackupManager b, int index) throws Exception {
		tap(b.findViewById(R.id.settingMenu_WebDownload_layout));
		AlertDialog wait = dialog();
		// Tapping the tile must first show a progress dialog while the list loads.
		assertTrue(wait instanceof ProgressDialog);
		waitFor(BackupJobsTest::resultShown);
		assertFalse(wait.isShowing());
		AlertDialog list = dialog();
		// Three slots are listed; a slot without a backup shows its name with no time.
		assertEquals(List.of("fp.bak1\n(2026-12-01 09:30:00)", "fp.bak2\n(2026-12-02 09:30:00)", "fp.bak3"),
				List.of(list.getListView().getItemAtPosition(0).toString(), list.getListView().getItemAtPosition(1).toString(),
						list.getListView().getItemAtPosition(2).toString()));
		// index is 0-based, so 1 picks fp.bak2.
		shadowOf(list).clickOnItem(index);
		list.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
		assertEquals(app.getString(R.string.question_server_restore), message(dialog()));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
		// The download may end before the looper is idle again, so the wait may already be gone.
		wait = dialog();
		waitFor(BackupJobsTest::resultShown);
		// Either a new dialog has replaced the wait, or the wait is no longer showing.
		assertFalse(wait instanceof ProgressDialog && wait.isShowing());
		String result = message(dialog());
		// The result is confirmed so that the next call starts from the backup screen.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
		return result;
	}

	@Test
	public void webRestoreDownloadsChosenBackupAndReplacesDatabase() throws Exception {
		serverHolds(new String[] { "Old plan" }, new String[] { "Web plan", "Web trip" });
		setTasks("Current");
		verifiedPhone(PHONE);
		BackupManager b = openBackup();

		assertEquals(app.getString(R.string.TEXT_SUCCESS), webRestore(b, 1));
		// The downloaded file must not be left beside the database once the restore is done.
		assertFalse(new File(database().getParent(), "fp.bak2").exists());
		assertEquals(List.of("Web plan", "Web trip"), majorTasksShown(b));
	}

	@Test
	public void webRestoreFailuresEndTheWaitAndKeepDatabase() throws Exception {
		serverHolds(new String[] { "Old plan" }, new String[] { "Web plan" });
		// Slot 1's stored file is overwritten with text, so its download succeeds but the restore
		// has to refuse it.
		Files.write(new File(serverDir, PHONE + "/fp.bak1").toPath(), "not a backup".getBytes());
		setTasks("Current");
		verifiedPhone(PHONE);
		BackupManager b = openBackup();

		// Slot 3 holds no backup on the server; slot 1 holds a damaged one.
		assertEquals(app.getString(R.string.TEXT_FILE_IS_NOT_EXISTS), webRestore(b, 2));
		assertEquals(app.getString(R.string.TEXT_WRONG_FILE_FORMAT), webRestore(b, 0));
		assertEquals(List.of("Current"), tasksIn(database()));
	}

	@Test
	public void webRestoreForNumberWithoutBackupsShowsMessage() throws Exception {
		serverHolds(new String[] { "Old plan" }, new String[] { "Web plan" });
		setTasks("Current");
		// A verified number that has no backups on the server.
		verifiedPhone("01099990000");
		BackupManager b = openBackup();

		tap(b.findViewById(R.id.settingMenu_WebDownload_layout));
		AlertDialog wait = dialog();
		waitFor(BackupJobsTest::resultShown);
		// No list follows: the wait ends directly in the message.
		assertFalse(wait.isShowing());
		assertEquals(app.getString(R.string.TEXT_FILE_IS_NOT_EXISTS), message(dialog()));
		assertEquals(List.of("Current"), tasksIn(database()));
	}

	@Test
	public void webRestoreEntryNeedsVerifiedNumberAndKoreanLocale() throws Exception {
		// No verified phone number yet: the tile opens the phone number verification instead.
		BackupManager b = openBackup();
		tap(b.findViewById(R.id.settingMenu_WebDownload_layout));
		assertEquals(SyncManager_Authentication.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// No wait dialog appears, because nothing was requested from the server.
		assertFalse(dialog() instanceof ProgressDialog);

		// Outside Korean the backup screen offers no web restore.
		RuntimeEnvironment.setQualifiers("en");
		b = openBackup();
		assertEquals(View.GONE, b.findViewById(R.id.settingMenu_WebDownload_layout).getVisibility());
		// SD card restore stays available outside Korean as well.
		assertEquals(View.VISIBLE, b.findViewById(R.id.settingMenu_SDcardDownload_layout).getVisibility());
	}
}
