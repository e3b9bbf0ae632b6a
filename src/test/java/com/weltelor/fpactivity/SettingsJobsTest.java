/*
 * Drives the settings menu, reached from Main's Config tile, through its real screens under
 * Robolectric and checks what each choice stores and how later screens and starts behave. The
 * helpers chain HomeJobsTest's calls: a row click starts a screen, next() takes the intent that
 * start queued, open() builds that activity, and answer() settles the dialog it shows. Because
 * next() hands out started intents in order, helpers clear the queue wherever an earlier start
 * would otherwise be taken by mistake. The lock tests hand the lock screen's result back to Intro
 * by hand, and the calendar tests first install a device calendar provider with one syncable
 * account.
 */
package com.weltelor.fpactivity;

import static com.weltelor.fpactivity.HomeJobsTest.launch;
import static com.weltelor.fpactivity.HomeJobsTest.next;
import static com.weltelor.fpactivity.HomeJobsTest.open;
import static com.weltelor.fpactivity.HomeJobsTest.startMain;
import static com.weltelor.fpactivity.HomeJobsTest.tap;
import static com.weltelor.fpactivity.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SyncAdapterType;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.EditText;

import com.weltelor.fpactivity.utils.SharedPreferencesHelper;

import hosts.CalendarProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** Settings menu jobs (from Main's Config tile) and the password lock. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class SettingsJobsTest {

	/** Main, then its Config tile. */
	static SettingMenu openSettings() throws Exception {
		// Starts a fresh Main; the overload below reuses an existing Main, which the lock tests
		// need because startLocked already returns one.
		return openSettings(startMain());
	}

	static SettingMenu openSettings(Main main) throws Exception {
		// The tile starts SettingMenu, and next() takes the first queued intent, so anything
		// queued earlier would be opened instead.
		tap(main.findViewById(R.id.main_ImageView_Config));
		return (SettingMenu) open(next());
	}

	/** Taps a settings row and opens the screen it starts. */
	static Activity row(SettingMenu menu, int id) throws Exception {
		menu.findViewById(id).performClick();
		// For the view-mode rows the opened activity is a screen that only shows a dialog, which
		// answer() then settles.
		return open(next());
	}

	/** Answers the dialog a settings screen shows: ticks the item, then presses the button. */
	static void answer(int item, int button) {
		// Takes the most recent dialog, so it must follow the row that shows it. The item is
		// ticked before the button is pressed, which lets a negative button be checked to discard
		// the tick.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		dialog.getButton(button).performClick();
		Ui.idle(10);
	}

	static String pref(String key) {
		// The null default makes a key that was never written read as null, which is how the tests
		// see that a cancelled choice stored nothing.
		return SharedPreferencesHelper.getInstance(HomeJobsTest.app()).getString(key, null);
	}

	/** Home from the settings menu, then the Main tile that opens the screen. */
	static Activity openFromHome(SettingMenu menu, int tile) throws Exception {
		// The Home row starts Main again with VIEW set to 1, checked below.
		menu.findViewById(R.id.settingMenu_LinearLayout_Home).performClick();
		Intent home = next();
		assertEquals(1, home.getIntExtra("VIEW", 0));
		Main main = (Main) open(home);
		// Empties the queue so the next() after the tile tap returns the tile's screen, and a
		// later next() shows only what that screen starts.
		shadowOf(HomeJobsTest.app()).clearNextStartedActivities();
		HomeJobsTest.tap(main.findViewById(tile));
		return open(next());
	}

	@Test
	public void viewModesAreStoredAndTheScreensOpenInThem() throws Exception {
		SettingMenu menu = openSettings();
		// A pick cancelled is not stored.
		Activity dialog = row(menu, R.id.settingMenu_LinearLayout_ScheduleView);
		// Cancelling after ticking item 1 must finish the dialog screen and leave SCHEDULEVIEWMODE
		// unwritten.
		answer(1, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(dialog.isFinishing());
		assertNull(pref("SCHEDULEVIEWMODE"));

		row(menu, R.id.settingMenu_LinearLayout_ScheduleView);
		// Item 1 stores LISTVIEW for the schedule and monthly modes, and item 2 stores ALL for
		// plog, as the assertions below show.
		answer(1, DialogInterface.BUTTON_POSITIVE);
		row(menu, R.id.settingMenu_LinearLayout_MonthlyView);
		answer(1, DialogInterface.BUTTON_POSITIVE);
		row(menu, R.id.settingMenu_LinearLayout_PlogView);
		answer(2, DialogInterface.BUTTON_POSITIVE);
		assertEquals("LISTVIEW", pref("SCHEDULEVIEWMODE"));
		assertEquals("LISTVIEW", pref("MONTHLYVIEWMODE"));
		assertEquals("ALL", pref("PLOGVIEWMODE"));

		// Each screen reads its stored mode when it opens: the list modes put the list label after
		// " : ", and ALL titles the plog list with plogTotal.
		Activity schedule = openFromHome(menu, R.id.main_ImageView_Schedule);
		assertEquals(" : " + schedule.getString(R.string.ScheduleList), text(schedule, R.id.schedule_TextView_ScheduleView));
		// A new settings menu is needed because openFromHome leaves the old one for a new Main.
		Activity monthly = openFromHome(openSettings(), R.id.main_ImageView_MonthlySchedule);
		assertEquals(" : " + monthly.getString(R.string.ShowList), text(monthly, R.id.scheduleMonthly_TextView_ScheduleView));
		Activity plog = openFromHome(openSettings(), R.id.main_ImageView_Plog);
		assertEquals(plog.getString(R.string.plogTotal), text(plog, R.id.plog_TextView_ListTitle));

		// The dialog opens on the stored choice; back to the category view.
		menu = openSettings();
		row(menu, R.id.settingMenu_LinearLayout_PlogView);
		// Position 2, the stored ALL, is already checked before any tick, so the dialog starts
		// from the preference.
		assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
		// Item 1 switches plog back, seen as the plogCategory title.
		answer(1, DialogInterface.BUTTON_POSITIVE);
		plog = openFromHome(menu, R.id.main_ImageView_Plog);
		assertEquals(plog.getString(R.string.plogCategory), text(plog, R.id.plog_TextView_ListTitle));
	}

	@Test
	public void carryOverOptionOpensTheUncompletedTasksOncePerDay() throws Exception {
		SettingMenu menu = openSettings();
		// With nothing stored the carry-over option reads off, and opening the task screen then
		// starts nothing further.
		assertEquals(menu.getString(R.string.setting_menu_off), text(menu, R.id.settingMenu_TextView_PrimaryTaskValue));
		Activity tasks = openFromHome(menu, R.id.main_ImageView_PrimaryTask);
		assertNull(next());

		menu = openSettings();
		// One click flips both the option and its label, with no dialog.
		menu.findViewById(R.id.settingMenu_LinearLayout_PrimaryTask).performClick();
		assertEquals(menu.getString(R.string.setting_menu_on), text(menu, R.id.settingMenu_TextView_PrimaryTaskValue));
		tasks = openFromHome(menu, R.id.main_ImageView_PrimaryTask);
		// With the option on, the first opening of the task screen also starts
		// PrimaryTaskUncompletion.
		assertEquals(PrimaryTaskUncompletion.class.getName(), next().getComponent().getClassName());
		// Not twice on the same day.
		openFromHome(openSettings(), R.id.main_ImageView_PrimaryTask);
		assertNull(next());

		menu = openSettings();
		menu.findViewById(R.id.settingMenu_LinearLayout_PrimaryTask).performClick();
		assertEquals(menu.getString(R.string.setting_menu_off), text(menu, R.id.settingMenu_TextView_PrimaryTaskValue));
		// Turning the option off leaves the task screen that is already open running.
		assertFalse(tasks.isFinishing());
	}

	@Test
	public void programAndPrivacyInformationShow() throws Exception {
		SettingMenu menu = openSettings();
		Activity program = row(menu, R.id.settingMenu_LinearLayout_ProgramInformation);
		assertEquals(program.getString(R.string.app_name), text(program, R.id.tvAppInfo1));
		// The expected version is read from the package manager, so the test follows whatever
		// versionName the build carries.
		String version = program.getPackageManager().getPackageInfo(program.getPackageName(), 0).versionName;
		assertEquals(program.getString(R.string.AppInfo2) + version, text(program, R.id.tvAppInfo2));
		Activity privacy = row(menu, R.id.settingMenu_LinearLayout_PrivacyInformation);
		assertTrue(text(privacy, R.id.tvPrivacyInfo).length() > 0);
	}

	// ---- password lock ----

	/** Types the password into the lock screen and presses Save. */
	static void enter(Activity account, String password) {
		((EditText) account.findViewById(R.id.PlannerAccount_EditText_PW)).setText(password);
		// The outcome of Save (a toast, a finish or a result) is left for the caller to check.
		tap(account.findViewById(R.id.PlannerAccount_Button_Save));
	}

	/** Starts the program with the lock on: Intro asks for the password and opens Main only for the right one. */
	static Main startLocked(String wrong, String right) throws Exception {
		// With the lock on, Intro starts the account screen for a result with MODE 1 instead of
		// starting Main.
		Activity intro = launch();
		Intent request = shadowOf(intro).getNextStartedActivityForResult().intent;
		assertEquals(1, request.getIntExtra("MODE", 0));
		shadowOf(HomeJobsTest.app()).clearNextStartedActivities();
		Activity account = open(request);
		assertEquals(account.getString(R.string.lockfunction), text(account, R.id.PlannerAccount_TextView_Title));
		enter(account, wrong);
		// A wrong password shows Wrongpw, empties the field, keeps the screen open and starts
		// nothing.
		assertEquals(account.getString(R.string.Wrongpw), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(account, R.id.PlannerAccount_EditText_PW));
		assertFalse(account.isFinishing());
		assertNull(next());
		enter(account, right);
		assertTrue(account.isFinishing());
		// Robolectric does not pass results between activities by itself, so the account screen's
		// code and data are delivered to Intro here; without this Intro never opens Main.
		shadowOf(intro).receiveResult(request, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
		// Intro opens Main and finishes only after the work this idle lets run.
		Ui.idle(1100);
		Intent main = next();
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		assertTrue(intro.isFinishing());
		Main home = (Main) open(main);
		shadowOf(HomeJobsTest.app()).clearNextStartedActivities();
		return home;
	}

	@Test
	public void passwordLockSetOnAskedAtStartChangedAndOff() throws Exception {
		tap(startMain().findViewById(R.id.main_ImageView_Config));
		// A controller keeps hold of the menu so pause().resume() can be run; the lock label is
		// checked only after that cycle.
		ActivityController<SettingMenu> settings = Robolectric.buildActivity(SettingMenu.class, next()).setup();
		SettingMenu menu = settings.get();
		// The lock row with no password asks for one; cancelled there, the lock stays off.
		Activity account = row(menu, R.id.settingMenu_LinearLayout_Lock);
		// With no password stored, the Lock row opens the account screen to set one, and Cancel
		// there leaves the lock off.
		tap(account.findViewById(R.id.PlannerAccount_Button_Cancel));
		assertTrue(account.isFinishing());
		settings.pause().resume();
		assertEquals(menu.getString(R.string.setting_menu_off), text(menu, R.id.settingMenu_TextView_LockValue));
		launch();
		assertEquals(Main.class.getName(), next().getComponent().getClassName());

		account = row(menu, R.id.settingMenu_LinearLayout_Password);
		assertEquals(account.getString(R.string.lockset), text(account, R.id.PlannerAccount_TextView_Title));
		// Fewer than four digits are refused.
		enter(account, "12");
		// Put4pw is shown and the screen stays open.
		assertEquals(account.getString(R.string.Put4pw), ShadowToast.getTextOfLatestToast());
		assertFalse(account.isFinishing());
		enter(account, "1234");
		assertTrue(account.isFinishing());
		settings.pause().resume();
		// A password alone does not lock: the next start goes straight to Main.
		assertEquals(menu.getString(R.string.setting_menu_off), text(menu, R.id.settingMenu_TextView_LockValue));
		// A stored password alone does not lock, so launch() opens Main at once.
		launch();
		assertEquals(Main.class.getName(), next().getComponent().getClassName());

		menu.findViewById(R.id.settingMenu_LinearLayout_Lock).performClick();
		assertEquals(menu.getString(R.string.setting_menu_on), text(menu, R.id.settingMenu_TextView_LockValue));
		// With a password stored, the Lock row turns the lock on directly and starts no account
		// screen.
		assertNull(next());
		// The first argument is a wrong password and the second the one stored above.
		Main main = startLocked("4321", "1234");

		// Change it: the old one is now wrong.
		enter(row(openSettings(main), R.id.settingMenu_LinearLayout_Password), "5678");
		// After the change, the old password is refused and the new one accepted.
		main = startLocked("1234", "5678");

		// Off: no password asked.
		menu = openSettings(main);
		menu.findViewById(R.id.settingMenu_LinearLayout_Lock).performClick();
		assertEquals(menu.getString(R.string.setting_menu_off), text(menu, R.id.settingMenu_TextView_LockValue));
		launch();
		assertEquals(Main.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void cancelAtTheStartupLockClosesTheProgram() throws Exception {
		SettingMenu menu = openSettings();
		// A password must exist before the Lock row can turn the lock on without asking for one.
		enter(row(menu, R.id.settingMenu_LinearLayout_Password), "1234");
		menu.findViewById(R.id.settingMenu_LinearLayout_Lock).performClick();
		Activity intro = launch();
		Intent request = shadowOf(intro).getNextStartedActivityForResult().intent;
		shadowOf(HomeJobsTest.app()).clearNextStartedActivities();
		Activity account = open(request);
		tap(account.findViewById(R.id.PlannerAccount_Button_Cancel));
		assertTrue(account.isFinishing());
		shadowOf(intro).receiveResult(request, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
		Ui.idle(1100);
		assertTrue(intro.isFinishing());
		// Cancel on the startup lock screen ends Intro without starting Main.
		assertNull(next());
	}

	// ---- calendars of the device ----

	private static final Account ACCOUNT = new Account(CalendarProvider.ACCOUNT, CalendarProvider.ACCOUNT_TYPE);

	/** The device: its calendar provider, signed in to one Google account whose calendar sync adapter is syncable. */
	static CalendarProvider device() {
		// Registers the provider under its authority so the settings code's calendar queries reach
		// it.
		CalendarProvider calendars = Robolectric.setupContentProvider(CalendarProvider.class, CalendarProvider.AUTHORITY);
		shadowOf(AccountManager.get(HomeJobsTest.app())).addAccount(ACCOUNT);
		// The sync adapter type and syncable state 1 let the settings code request a sync, which
		// ShadowContentResolver counts per account and authority.
		ShadowContentResolver.setSyncAdapterTypes(new SyncAdapterType[] { new SyncAdapterType(CalendarProvider.AUTHORITY, ACCOUNT.type, true, true) });
		ContentResolver.setIsSyncable(ACCOUNT, CalendarProvider.AUTHORITY, 1);
		return calendars;
	}

	static String file(String name) {
		byte[] data = new FileManager(HomeJobsTest.app()).loadData(name);
		// A null from loadData is passed on as null, so a file never written reads as null; the
		// bytes are decoded with the platform's default charset.
		return data == null ? null : new String(data);
	}

	static String items(ListView list) {
		StringBuilder items = new StringBuilder();
		// Builds one line per adapter item, "[x] " when checked and "[ ] " otherwise, followed by
		// the item's text; two items with the second checked give "[ ] A\n[x] B\n".
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			items.append(list.isItemChecked(i) ? "[x] " : "[ ] ").append(list.getAdapter().getItem(i)).append('\n');
		return items.toString();
	}

	@Test
	public void defaultCalendarIsChosenAmongTheDevicesOwnCalendars() throws Exception {
		CalendarProvider calendars = device();
		long work = calendars.addCalendar("Work", 700, 0xFF33B679);
		// This calendar, added with 200 where Work has 700, is missing from the list below.
		calendars.addCalendar("Shared", 200, 0xFF8E24AA);
		SettingMenu menu = openSettings();
		// Only calendars the user owns are offered, and the planner's own; nothing chosen yet picks the planner's.
		row(menu, R.id.settingMenu_LinearLayout_CalendarDefault);
		// The list holds the account's entry, Work and the planner's own calendar, which is ticked
		// while no default is stored.
		assertEquals("[ ] " + CalendarProvider.ACCOUNT + "\n[ ] Work\n[x] Franklin Planner\n", items(ShadowAlertDialog.getLatestAlertDialog().getListView()));
		answer(1, DialogInterface.BUTTON_NEGATIVE);
		assertNull(file("CalendarDefault.db"));

		row(menu, R.id.settingMenu_LinearLayout_CalendarDefault);
		answer(1, DialogInterface.BUTTON_POSITIVE);
		// The default is stored as name, semicolon and calendar id, and choosing it requests
		// exactly one sync.
		assertEquals("Work;" + work, file("CalendarDefault.db"));
		assertEquals(1, ShadowContentResolver.getStatus(ACCOUNT, CalendarProvider.AUTHORITY).syncRequests);
		row(menu, R.id.settingMenu_LinearLayout_CalendarDefault);
		// Reopening ticks position 1, so the dialog is built from the stored file.
		assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
	}

	@Test
	public void googleCalendarsShownAreChosenAmongTheDevicesCalendars() throws Exception {
		CalendarProvider calendars = device();
		long work = calendars.addCalendar("Work", 700, 0xFF33B679);
		calendars.addCalendar(HomeJobsTest.app().getString(R.string.korea_holiday), 200, 0xFF8E24AA);
		SettingMenu menu = openSettings();
		// The holiday calendar is left out; nothing chosen yet.
		row(menu, R.id.settingMenu_LinearLayout_GoogleAccount);
		// Nothing is ticked while no choice is stored.
		assertEquals("[ ] " + CalendarProvider.ACCOUNT + "\n[ ] Work\n", items(ShadowAlertDialog.getLatestAlertDialog().getListView()));
		answer(1, DialogInterface.BUTTON_POSITIVE);
		// The file holds one name;id line per entry: Work with its id, then the account's calendar
		// with id 1.
		assertEquals("Work;" + work + "\n" + CalendarProvider.ACCOUNT + ";1\n", file("GoogleSyncAccount.db"));
		// Reads every calendar's visible flag in _id order to see what the choice changed in the
		// provider.
		Cursor cursor = menu.getContentResolver().query(Uri.parse("content://com.android.calendar/calendars"), new String[] { "_id", "visible" }, null, null, "_id");
		StringBuilder visible = new StringBuilder();
		while (cursor.moveToNext())
			visible.append(cursor.getLong(0)).append('=').append(cursor.getInt(1)).append(' ');
		cursor.close();
		// Calendar 1 ends hidden, while Work and calendar 3 stay visible.
		assertEquals("1=0 " + work + "=1 3=1 ", visible.toString());
		assertEquals(1, ShadowContentResolver.getStatus(ACCOUNT, CalendarProvider.AUTHORITY).syncRequests);

		// Shown again with the choice; unticking it and cancelling changes nothing.
		row(menu, R.id.settingMenu_LinearLayout_GoogleAccount);
		assertEquals("[ ] " + CalendarProvider.ACCOUNT + "\n[x] Work\n", items(ShadowAlertDialog.getLatestAlertDialog().getListView()));
		answer(1, DialogInterface.BUTTON_NEGATIVE);
		row(menu, R.id.settingMenu_LinearLayout_GoogleAccount);
		// Unticking and cancelling leaves the stored choice, so Work is still ticked when the
		// dialog opens again.
		assertEquals("[ ] " + CalendarProvider.ACCOUNT + "\n[x] Work\n", items(ShadowAlertDialog.getLatestAlertDialog().getListView()));
	}
}
