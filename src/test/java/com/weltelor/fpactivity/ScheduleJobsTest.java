/*
 * Exercises the day screen (Schedule), the month screen (ScheduleMonthly) and the screens they
 * open by sending taps, swipes and long presses, then reading the view tree, the app's Schedule
 * table through rows() and the device calendar events through events(). The helpers build on one
 * another: main() opens Main, openDay() opens the day from its tile, newEntry(), confirm() and
 * addOnGrid() save entries, openRepeat() and confirmRepeat() set a repeat rule, and grid(), box(),
 * texts() and findText() read what the grid shows. An activity started for a result never delivers
 * it on its own, so each helper passes the result back with receiveResult(). Entries made from an
 * hour cell last one hour, which the durations asserted below rely on.
 */
package com.weltelor.fpactivity;

import static com.weltelor.fpactivity.Ui.touch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.manager.db.ScheduleManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 6: the day (Schedule) and the month (ScheduleMonthly), reached from Main's tiles, with the
 * app's own Schedule table and the device's calendar provider (stubs: hosts.CalendarProvider,
 * holding the Google account's calendar).
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {
	/**
	 * Each test gets a fresh application; its shadow holds the started-activity queue that next()
	 * pops.
	 */
	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Calendar and account permissions are granted so the device-calendar paths run, and the
		// provider is registered under its authority so events() and deviceEvent() reach it.
		shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
		Robolectric.setupContentProvider(hosts.CalendarProvider.class, hosts.CalendarProvider.AUTHORITY);
	}

	Activity open(Intent intent) throws Exception {
		// The class is resolved from the intent's explicit component, which must be set.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return a;
	}

	/**
	 * Advancing the paused main looper by 2 seconds runs posted and delayed work, including the
	 * 800 ms long-press hold.
	 */
	void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); }

	/**
	 * Pops the oldest started-activity intent not yet taken, or returns null.
	 */
	Intent next() { return shadowOf(app).getNextStartedActivity(); }

	static void tap(View v) {
		// touch is given each action with the point (5, 5), near the view's top-left corner.
		touch(v, MotionEvent.ACTION_DOWN, 5, 5);
		touch(v, MotionEvent.ACTION_UP, 5, 5);
		// The looper is drained so posted click work runs before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	Activity main() throws Exception {
		// The launcher path passes through a start-up activity first; the second open() builds the
		// screen it started.
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Activity main = open(next());
		// Clears whatever start-up queued, so next() returns only what the test triggers.
		shadowOf(app).clearNextStartedActivities();
		return main;
	}

	static List<String> texts(View view, List<String> out) {
		// Collects depth-first, in child order, the text of every shown TextView with non-empty
		// text, so hidden or blank views add nothing; it appends to out and returns it for
		// chaining.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
		return out;
	}

	/** On the day's grid: taps an hour cell and types the title into the registration screen it opens. */
	Activity newEntry(Schedule day, int cell, String title) throws Exception {
		tap(day.findViewById(cell));
		// The hour cell starts the registration screen for that hour.
		Activity reg = open(next());
		((TextView) reg.findViewById(R.id.scheduleRegistration_EditText_Content)).setText(title);
		return reg;
	}

	static void confirm(Activity reg) {
		tap(reg.findViewById(R.id.scheduleRegistration_ImageView_Confirm));
	}

	/** Adds an entry from an hour cell and comes back to the day screen. */
	void addOnGrid(ActivityController<Schedule> day, int cell, String title) throws Exception {
		Activity reg = newEntry(day.get(), cell, title);
		confirm(reg);
		// A saved entry finishes the registration screen; a rejected one leaves it open.
		assertTrue(reg.isFinishing());
		// Pausing and resuming the day screen makes it redraw from the stored entries, which is
		// how the new entry appears.
		day.pause().resume();
		idle();
	}

	Cursor events(String selection) {
		// A null selection returns every event; the cursor is left open for the caller.
		return app.getContentResolver().query(Uri.parse("content://com.android.calendar/events"), null, selection, null, null);
	}

	ActivityController<Schedule> openDay(Activity main) throws Exception {
		tap(main.findViewById(R.id.main_ImageView_Schedule));
		// Kept as a controller so the tests can pause and resume the screen later.
		ActivityController<Schedule> day = Robolectric.buildActivity(Schedule.class, next()).setup();
		idle();
		return day;
	}

	/** An event of the Google account's calendar on the device, today at the given hour, and the
	 * account chosen for the planner as Setting_GoogleAccountSelect saves it. */
	long deviceEvent(String title, int hour, int hours) {
		Calendar c = Calendar.getInstance();
		// Today at hour:00:00.000 in the default zone.
		c.set(Calendar.HOUR_OF_DAY, hour); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
		ContentValues v = new ContentValues();
		v.put("calendar_id", 1); v.put("title", title); v.put("dtstart", c.getTimeInMillis());
		// dtend is dtstart plus hours × 3,600,000 ms, so 2 hours from 16:00 ends at 18:00; the
		// event's zone is the default one, so it shows at that local hour.
		v.put("dtend", c.getTimeInMillis() + hours * 3600000L); v.put("eventTimezone", TimeZone.getDefault().getID());
		v.put("allDay", 0); v.put("eventStatus", 1);
		new FileManager(app).saveData("GoogleSyncAccount.db", hosts.CalendarProvider.ACCOUNT + ";1\n");
		// The new event's _id is parsed from the returned Uri, for tests that read the event back.
		return ContentUris.parseId(app.getContentResolver().insert(Uri.parse("content://com.android.calendar/events"), v));
	}

	@Test
	public void dayAsGridAndListMovesDaysAndShowsTime() throws Exception {
		deviceEvent("Flight", 16, 2);
		ActivityController<Schedule> day = openDay(main());
		Schedule s = day.get();
		addOnGrid(day, R.id.schedule_TextView_Time10, "Dentist");
		addOnGrid(day, R.id.schedule_TextView_Time14_30, "Team meeting");
		// The entries appear in start order: 10:00, 14:30, then the device event at 16:00.
		assertEquals(Arrays.asList("Dentist", "Team meeting", "Flight"), grid(s));
		// the current-time marker sits at this hour's row (half a row lower past the half hour)
		Calendar now = Calendar.getInstance();
		// Each hour row is 60 dp; in px that is 60 at density 1.0 or 120 at 2.0.
		int hourPx = (int) (60 * s.getResources().getDisplayMetrics().density);
		int marker = s.findViewById(R.id.schedule_ImageView_CurrentTime).getHeight();
		int top = s.findViewById(R.id.schedule_FrameLayout_CurrentTime).getPaddingTop();
		// Hour rows, plus half a row past minute 30, minus half the marker's height so it centres
		// on the line: at 14:45 with 60 px rows and a 20 px marker, 14 × 60 + 30 − 10 = 860.
		assertEquals(now.get(Calendar.HOUR_OF_DAY) * hourPx + (now.get(Calendar.MINUTE) > 30 ? hourPx / 2 : 0) - marker / 2, top);

		// swipe the header left: the next day, with nothing on it; a short tap comes back to today
		View header = s.findViewById(R.id.schedule_RelativeLayout);
		TextView date = s.findViewById(R.id.schedule_TextView_Date);
		Calendar tomorrow = Calendar.getInstance(); tomorrow.add(Calendar.DATE, 1);
		// A 200 px move to the left, from x 300 to x 100, counts as a swipe to the next day.
		touch(header, MotionEvent.ACTION_DOWN, 300, 10); touch(header, MotionEvent.ACTION_UP, 100, 10);
		assertEquals(String.valueOf(tomorrow.get(Calendar.DATE)), date.getText().toString());
		// The device event is today only, so tomorrow's grid is empty.
		assertEquals(Arrays.asList(), grid(s));
		// A tap on the header with no travel goes back to today.
		tap(header);
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DATE)), date.getText().toString());

		assertEquals(Arrays.asList("Dentist", "Team meeting", "Flight"), grid(s));
		// held for 800 ms, the header opens the date picker; the 20th picked there is shown
		touch(header, MotionEvent.ACTION_DOWN, 200, 10);
		// The down from the line above has no up; idle() advances 2 s, past the 800 ms hold, so
		// the long press fires and starts the date popup for a result.
		idle();
		Intent ask = shadowOf(s).getNextStartedActivityForResult().intent;
		Activity popup = open(ask);
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DATE, 1);
		// If the 1st is a Wednesday (DAY_OF_WEEK 4), the offset is 3, so cell id 22 is the 20th.
		tap(popup.findViewById(first.get(Calendar.DAY_OF_WEEK) - 1 + 19));  // cells are numbered from Sunday of the first week
		// The popup's result is handed back by hand, and the day screen moves to the date picked.
		shadowOf(s).receiveResult(ask, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
		assertEquals("20", date.getText().toString());

		// the view mode set in settings: list
		Activity set = open(new Intent(app, Setting_scheduleviewmode.class));
		// The choice is stored, so a day screen opened after this shows the list.
		choose(1);
		assertTrue(set.isFinishing());
		s = openDay(main()).get();
		ListView list = s.findViewById(R.id.schedule_ListView_List);
		List<String> rows = new ArrayList<>();
		// Adapter items are read rather than row views, because a ListView only creates views for
		// visible rows.
		for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(((ScheduleListItem) list.getAdapter().getItem(i)).getContent());
		assertTrue(list.isShown());
		// Only the first three rows are checked, leaving room for other rows after them.
		assertEquals(Arrays.asList("Dentist", "Team meeting", "Flight"), rows.subList(0, 3));
	}

	static void refresh(ActivityController<?> screen) {
		// Same reload as in addOnGrid, for any screen; the looper is drained so the redraw is done
		// before the test reads it.
		screen.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the latest dialog: a list item, or its positive button. */
	static void pick(int item) {
		// Only clicks the item and confirms nothing; single-choice dialogs also need yes(), as in
		// choose().
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
	}

	void yes() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the positive button posted.
		idle();
	}

	/** Picks an item of the latest single-choice dialog and confirms it. */
	void choose(int item) {
		pick(item);
		yes();
	}

	/** The app's own Schedule rows matching the selection, by start time. */
	List<ContentValues> rows(String where) {
		DBAdapter db = new DBAdapter(app);
		db.open();
		// where is a raw SQL selection such as "IsDelete=0"; rows are ordered by StartTime, whose
		// yyyyMMddHHmmss text sorts in time order.
		Cursor c = db.selectAll("Schedule", where, null, null, null, "StartTime");
		List<ContentValues> out = new ArrayList<>();
		while (c.moveToNext()) {
			ContentValues v = new ContentValues();
			// Every column is copied, so the values stay usable after the cursor is closed.
			DatabaseUtils.cursorRowToContentValues(c, v);
			out.add(v);
		}
		c.close();
		db.close();
		return out;
	}

	@Test
	public void addAndEditEntry() throws Exception {
		ActivityController<Schedule> day = openDay(main());
		Schedule s = day.get();
		// The register button opens an empty registration screen for the shown day.
		tap(s.findViewById(R.id.schedule_LinearLayout_Regist));
		Activity reg = open(next());
		// confirming without a title only tells the user
		confirm(reg);
		assertFalse(reg.isFinishing());
		// No row is written at all.
		assertEquals(0, rows("IsDelete=0").size());

		((TextView) reg.findViewById(R.id.scheduleRegistration_EditText_Content)).setText("Lunch with Min");
		reg.findViewById(R.id.scheduleRegistration_TextView_StartTime).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The time picker is set and confirmed through its positive button, which writes the start
		// back to the screen; the end is set the same way.
		time.updateTime(12, 0);
		time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		reg.findViewById(R.id.scheduleRegistration_TextView_EndTime).performClick();
		time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(13, 30);
		time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		tap(reg.findViewById(R.id.scheduleRegistration_Spinner_Category));
		// Category item 1 is chosen and confirmed.
		choose(1);
		tap(reg.findViewById(R.id.scheduleRegistration_Spinner_Alarm));
		// Reminder item 3, stored as Alarm 3.
		choose(3);
		// The lunar checkbox makes the entry lunar, which is stored as CalendarType 1.
		reg.findViewById(R.id.scheduleRegistration_CheckBox_Lunarday).performClick();
		confirm(reg);
		assertTrue(reg.isFinishing());
		List<ContentValues> saved = rows("IsDelete=0");
		assertEquals(1, saved.size());
		ContentValues row = saved.get(0);
		String today = ymd(Calendar.getInstance());
		assertEquals(today + "120000", row.getAsString("StartTime"));
		assertEquals(today + "133000", row.getAsString("EndTime"));
		assertEquals(1, (int) row.getAsInteger("Category"));
		assertEquals(3, (int) row.getAsInteger("Alarm"));       // 15 minutes before
		// NextAlarmTime is the start minus the reminder offset: 12:00:00 − 15 minutes = 11:45:00.
		assertEquals(today + "114500", row.getAsString("NextAlarmTime"));
		// Saving an entry with a reminder starts AlarmService.
		assertEquals(com.weltelor.fpactivity.service.AlarmService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(1, (int) row.getAsInteger("CalendarType")); // lunar

		// edit: tap the entry on the grid, change the title
		refresh(day);
		// box() finds the entry by its title; tapping a single entry opens the registration screen
		// with the saved text.
		tap(box(s, "Lunch with Min"));
		reg = open(next());
		EditText title = reg.findViewById(R.id.scheduleRegistration_EditText_Content);
		assertEquals("Lunch with Min", title.getText().toString());
		title.setText("Lunch with Min and Joon");
		confirm(reg);
		saved = rows("IsDelete=0");
		// Editing rewrites the same row instead of adding a second one.
		assertEquals(1, saved.size());
		assertEquals("Lunch with Min and Joon", saved.get(0).getAsString("Content"));
	}

	/** On ScheduleRegistration: the calendar button, the Google account's calendar chosen. */
	void toDevice(Activity reg) {
		reg.findViewById(R.id.scheduleRegistration_googlecalendar_button).performClick();
		// Item 1 of the calendar dialog is picked and confirmed.
		choose(1);
	}

	/** On ScheduleRegistration: the repeat button opens PrimaryTaskRepetition; there the kind
	 * (every day, week, month, year) is picked, with interval 1. */
	Activity openRepeat(Activity reg, int kind) {
		tap(reg.findViewById(R.id.scheduleRegistration_ImageView_Repetition));
		// Built from the intent the registration screen started for a result, only peeked, so that
		// confirmRepeat can take it later.
		Activity rep = Robolectric.buildActivity(PrimaryTaskRepetition.class, shadowOf(reg).peekNextStartedActivityForResult().intent).setup().get();
		// Clicking the kind switches the screen to that kind's fields, and idle() lets the switch
		// run.
		rep.findViewById(kind).performClick();
		idle();
		int[][] every = { { R.id.primaryTaskRepetition_TextView_EveryDay, R.id.primaryTaskRepetition_EditText_EveryDay },
				{ R.id.primaryTaskRepetition_TextView_EveryWeek, R.id.primaryTaskRepetition_EditText_EveryWeek },
				{ R.id.primaryTaskRepetition_TextView_EveryMonth, R.id.primaryTaskRepetition_EditText_EveryMonth } };
		// Kinds with an interval field get 1 typed in; any other kind, yearly for example, keeps
		// its default.
		for (int[] k : every) if (k[0] == kind) ((EditText) rep.findViewById(k[1])).setText("1");
		return rep;
	}

	/** Confirms the repeat screen; its result goes back to the registration screen. */
	void confirmRepeat(Activity reg, Activity rep) {
		tap(rep.findViewById(R.id.primaryTaskRepetition_ImageView_Confirm));
		assertTrue(rep.isFinishing());
		// getNextStartedActivityForResult removes the request openRepeat only peeked; its intent
		// and the repeat screen's result go back to the registration screen.
		shadowOf(reg).receiveResult(shadowOf(reg).getNextStartedActivityForResult().intent, shadowOf(rep).getResultCode(), shadowOf(rep).getResultIntent());
	}

	void setRepeat(Activity reg, boolean weekly) {
		// Either weekly or daily, with interval 1.
		confirmRepeat(reg, openRepeat(reg, weekly ? R.id.primaryTaskRepetition_TextView_EveryWeek : R.id.primaryTaskRepetition_TextView_EveryDay));
	}

	@Test
	public void addRepeatingEntryToDeviceCalendarAndAllDayEntry() throws Exception {
		// The account is chosen before any screen opens, so toDevice() has a calendar to pick.
		new FileManager(app).saveData("GoogleSyncAccount.db", hosts.CalendarProvider.ACCOUNT + ";1\n");
		ActivityController<Schedule> day = openDay(main());
		Schedule s = day.get();
		Activity reg = newEntry(s, R.id.schedule_TextView_Time9, "Holiday trip");
		// An all-day entry is listed in the all-day list, not on the grid, as checked below.
		reg.findViewById(R.id.scheduleRegistration_CheckBox_AllDay).performClick();
		confirm(reg);

		// a weekly entry into the Google account's calendar on the device
		reg = newEntry(s, R.id.schedule_TextView_Time8, "Weekly review");
		toDevice(reg);
		// Once a calendar is chosen, the button shows the account name.
		assertEquals(hosts.CalendarProvider.ACCOUNT, ((TextView) reg.findViewById(R.id.scheduleRegistration_googlecalendar_button)).getText().toString());
		setRepeat(reg, true);
		confirm(reg);
		assertTrue(reg.isFinishing());
		Cursor e = events(null);
		assertEquals(1, e.getCount());
		e.moveToFirst();
		String[] days = { "SU", "MO", "TU", "WE", "TH", "FR", "SA" };
		// The weekday is indexed by DAY_OF_WEEK - 1, since Calendar.SUNDAY is 1; on a Thursday (5)
		// it is "TH".
		assertEquals("FREQ=WEEKLY;WKST=SU;BYDAY=" + days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1], e.getString(e.getColumnIndex("rrule")));
		// The repeating event carries the one-hour length of its hour cell as the duration P3600S.
		assertEquals("P3600S", e.getString(e.getColumnIndex("duration")));
		assertEquals(1, e.getInt(e.getColumnIndex("hasAlarm")));
		// The device entry is not written to the app's own table as well.
		assertEquals(0, rows("IsDelete=0 and Content='Weekly review'").size());

		refresh(day);
		ListView allDay = s.findViewById(R.id.schedule_ListView_Allday);
		// The all-day entry is in the all-day list.
		assertEquals("Holiday trip", ((ScheduleListItem_Allday) allDay.getAdapter().getItem(0)).getContent());
		assertEquals(Arrays.asList("Weekly review"), grid(s));
		// Over the next seven days the weekly entry is absent on days 1 to 6 and shows again on
		// day 7.
		for (int d = 1; d <= 7; d++) {
			swipeDay(s, -200);
			assertEquals(d == 7, grid(s).contains("Weekly review"));
		}
	}

	/** The titles of the entry boxes on the day's grid (the hour labels left out). */
	static List<String> grid(Schedule s) {
		ViewGroup table = s.findViewById(R.id.schedule_AbsoluteLayout);
		List<String> out = new ArrayList<>();
		// Only ViewGroup children of the table are entry boxes; the hour labels, plain TextViews
		// directly under it, are skipped.
		for (int i = 0; i < table.getChildCount(); i++) if (table.getChildAt(i) instanceof ViewGroup) texts(table.getChildAt(i), out);
		return out;
	}

	/** Swipes the day header: dx < 0 goes to the next day, dx > 0 to the day before. */
	static void swipeDay(Schedule s, int dx) {
		View header = s.findViewById(R.id.schedule_RelativeLayout);
		// Starts at x 200, so dx −200 lets go at x 0 and +200 at x 400.
		touch(header, MotionEvent.ACTION_DOWN, 200, 10);
		touch(header, MotionEvent.ACTION_UP, 200 + dx, 10);
	}

	/** Taps the entry box showing the title, answers the repeat dialog with the item, and saves
	 * the opened registration screen under a new title. */
	void editRepeating(ActivityController<Schedule> day, String title, int item, String newTitle) throws Exception {
		tap(box(day.get(), title));
		// Tapping a repeating entry first asks how much to change; the tests use item 0 for this
		// one, 1 for all and 2 for this and following.
		pick(item);
		Activity reg = open(next());
		((TextView) reg.findViewById(R.id.scheduleRegistration_EditText_Content)).setText(newTitle);
		confirm(reg);
		assertTrue(reg.isFinishing());
		// The day is reloaded so the grid shows the change.
		refresh(day);
	}

	@Test
	public void editRepeatingEntryOneAllAndFollowing() throws Exception {
		ActivityController<Schedule> day = openDay(main());
		Schedule s = day.get();
		Activity reg = newEntry(s, R.id.schedule_TextView_Time7, "Morning run");
		setRepeat(reg, false);
		confirm(reg);
		refresh(day);
		// Day 1: only this occurrence becomes Short run.
		swipeDay(s, -200);
		editRepeating(day, "Morning run", 0, "Short run");       // this one (day 1)
		// Day 3: this occurrence and those after it become Evening run, which splits the series
		// there.
		swipeDay(s, -200); swipeDay(s, -200);
		editRepeating(day, "Morning run", 2, "Evening run");     // this and following (day 3)
		// Back to day 0: all renames the original series to Jog; it no longer covers day 3 onward,
		// and day 1 keeps its own edit.
		swipeDay(s, 200); swipeDay(s, 200); swipeDay(s, 200);
		editRepeating(day, "Morning run", 1, "Jog");             // all (day 0)
		// Expected titles for days 0 to 4, one swipe apart.
		String[] expected = { "Jog", "Short run", "Jog", "Evening run", "Evening run" };
		for (int d = 0; d < expected.length; d++) {
			assertEquals(Arrays.asList(expected[d]), grid(s));
			swipeDay(s, -200);
		}
	}

	/** The delete icon of the day screen opens ScheduleDeletion; the rows with these titles are checked. */
	ScheduleDeletion openDeletion(Schedule s, String... titles) throws Exception {
		tap(s.findViewById(R.id.schedule_ImageView_DeleteIcon));
		ScheduleDeletion del = (ScheduleDeletion) open(next());
		ListView list = del.findViewById(R.id.scheduleDeletion_ListView_DeleteList);
		for (String t : titles) {
			int pos = -1;
			// The position of the item equal to the title; if titles repeat the last match wins,
			// and −1 remains if none matches.
			for (int i = 0; i < list.getAdapter().getCount(); i++) if (t.equals(list.getAdapter().getItem(i))) pos = i;
			// Clicking the row checks it for deletion.
			shadowOf(list).performItemClick(pos);
		}
		return del;
	}

	@Test
	public void deleteEntriesOneOfSeriesAndSeries() throws Exception {
		ActivityController<Schedule> day = openDay(main());
		Schedule s = day.get();
		// nothing on the day: the delete icon only says so
		tap(s.findViewById(R.id.schedule_ImageView_DeleteIcon));
		// With nothing on the day, no deletion screen is started, only a toast.
		assertNull(next());
		assertEquals(app.getString(R.string.nothing_delete_will_schedule), ShadowToast.getTextOfLatestToast());
		// Today now holds the device event at 16:00, the daily series at 07:00 and Dentist at
		// 10:00.
		deviceEvent("Flight", 16, 2);
		Activity reg = newEntry(s, R.id.schedule_TextView_Time7, "Standup");
		setRepeat(reg, false);
		confirm(reg);
		addOnGrid(day, R.id.schedule_TextView_Time10, "Dentist");

		// day 1: delete only this occurrence of the series
		swipeDay(s, -200);
		ScheduleDeletion del = openDeletion(s, "Standup");
		tap(del.findViewById(R.id.scheduleDeletion_ImageView_Delete));
		// Deleting a repeating entry asks like editing does; item 0 removes this occurrence only,
		// and the screen closes at once.
		pick(0);
		assertTrue(del.isFinishing());
		refresh(day);
		assertEquals(Arrays.asList(), grid(s));
		// day 3: delete this and the following occurrences
		swipeDay(s, -200); swipeDay(s, -200);
		del = openDeletion(s, "Standup");
		tap(del.findViewById(R.id.scheduleDeletion_ImageView_Delete));
		// Item 2 removes this occurrence and those after it.
		pick(2);
		refresh(day);
		assertEquals(Arrays.asList(), grid(s));
		swipeDay(s, 200);
		// Day 2, before the cut, still shows Standup.
		assertEquals(Arrays.asList("Standup"), grid(s));
		// day 4: a single entry after the series' end is deleted, not the series
		swipeDay(s, -200); swipeDay(s, -200);
		addOnGrid(day, R.id.schedule_TextView_Time11, "Haircut");
		del = openDeletion(s, "Haircut");
		tap(del.findViewById(R.id.scheduleDeletion_ImageView_Delete));
		// A single entry gets a plain yes/no confirmation instead of the three-way choice.
		yes();
		refresh(day);
		assertEquals(Arrays.asList(), grid(s));
		assertEquals(2, rows("IsDelete=0").size());  // the series and Dentist remain
		// day 0: all checked (the series, the entry, the device event), confirmed
		tap(s.findViewById(R.id.schedule_RelativeLayout));
		// No titles are given; checkall checks every row instead.
		del = openDeletion(s);
		tap(del.findViewById(R.id.checkall));
		tap(del.findViewById(R.id.scheduleDeletion_ImageView_Delete));
		yes();
		assertTrue(del.isFinishing());
		refresh(day);
		assertEquals(Arrays.asList(), grid(s));
		assertEquals(0, rows("IsDelete=0").size());
		// The device event is removed from the provider as well.
		assertEquals(0, events(null).getCount());
	}

	@Test
	public void deletingAnEntryOnADaySkippedByASeriesDeletesThatEntry() throws Exception {
		ActivityController<Schedule> day = openDay(main());
		Schedule s = day.get();
		Activity reg = newEntry(s, R.id.schedule_TextView_Time7, "격일 운동");
		Activity rep = openRepeat(reg, R.id.primaryTaskRepetition_TextView_EveryDay);
		((EditText) rep.findViewById(R.id.primaryTaskRepetition_EditText_EveryDay)).setText("2");
		confirmRepeat(reg, rep);
		confirm(reg);
		refresh(day);
		// day 1, which the series skips: only the single entry is listed, and it is what gets deleted
		swipeDay(s, -200);
		addOnGrid(day, R.id.schedule_TextView_Time10, "세차");
		ScheduleDeletion del = openDeletion(s, "세차");
		assertEquals(1, ((ListView) del.findViewById(R.id.scheduleDeletion_ListView_DeleteList)).getAdapter().getCount());
		tap(del.findViewById(R.id.scheduleDeletion_ImageView_Delete));
		yes();
		refresh(day);
		assertEquals(Arrays.asList(), grid(s));
		// The single entry's row is deleted.
		assertEquals(0, rows("IsDelete=0 and Content='세차'").size());
		swipeDay(s, -200);
		// Day 2 still shows the series.
		assertEquals(Arrays.asList("격일 운동"), grid(s));
	}

	/** Long-presses the entry box, then moves the finger on the grid (the scroll view's touch
	 * handler) from y0 to y1 and lets go at (x, y1). */
	void drag(Schedule s, String title, float x, float y0, float y1) {
		View box = box(s, title);
		// Pressed with no release; idle() then runs past the long-press delay.
		touch(box, MotionEvent.ACTION_DOWN, 5, 5);
		idle();  // held: the long press starts the move
		View scroll = s.findViewById(R.id.schedule_ScrollView);
		long t = SystemClock.uptimeMillis();
		// Two moves and a release, all with one timestamp; x and y are in the scroll view's
		// coordinates.
		for (float[] p : new float[][] { { MotionEvent.ACTION_MOVE, x, y0 }, { MotionEvent.ACTION_MOVE, x, y1 }, { MotionEvent.ACTION_UP, x, y1 } }) {
			MotionEvent e = MotionEvent.obtain(t, t, (int) p[0], p[1], p[2], 0);
			// The screen's onTouch is called directly with the scroll view, instead of dispatching
			// through the view tree.
			s.onTouch(scroll, e);
			e.recycle();
		}
		idle();
	}

	@Test
	public void dragEntryToAnotherTime() throws Exception {
		long flight = deviceEvent("Flight", 16, 2);
		ActivityController<Schedule> day = openDay(main());
		Schedule s = day.get();
		addOnGrid(day, R.id.schedule_TextView_Time10, "Dentist");
		Activity reg = newEntry(s, R.id.schedule_TextView_Time7, "Standup");
		setRepeat(reg, false);
		confirm(reg);
		refresh(day);
		// One hour row in px, as on the day screen.
		int hour = (int) (60 * s.getResources().getDisplayMetrics().density);

		// the moves are doubled on the grid: half the distance under the finger
		drag(s, "Dentist", 100, 20, 20 + 3 * hour / 2);          // 3 hours later
		String today = ymd(Calendar.getInstance());
		ContentValues dentist = rows("Content='Dentist'").get(0);
		// The finger moved 1.5 rows, doubled to 3 hours: 10:00–11:00 becomes 13:00–14:00, keeping
		// its one-hour length.
		assertEquals(today + "130000", dentist.getAsString("StartTime"));
		assertEquals(today + "140000", dentist.getAsString("EndTime"));
		// Up one row, doubled to two hours: the device event moves from 16:00 to 14:00 and keeps
		// its two-hour length.
		drag(s, "Flight", 100, 20 + hour, 20);                 // 2 hours earlier, in the device calendar
		Cursor e = events("_id=" + flight);
		e.moveToFirst();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(e.getLong(e.getColumnIndex("dtstart")));
		assertEquals(14, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(2 * 3600000L, e.getLong(e.getColumnIndex("dtend")) - e.getLong(e.getColumnIndex("dtstart")));

		// a repeating entry asks first: this occurrence only (day 1) moves an hour
		swipeDay(s, -200);
		// Half a row, doubled to one hour: 07:00 becomes 08:00 on day 1.
		drag(s, "Standup", 100, 20, 20 + hour / 2);
		pick(0);
		idle();
		Calendar d1 = Calendar.getInstance(); d1.add(Calendar.DATE, 1);
		String day1 = ymd(d1);
		List<ContentValues> standups = rows("IsDelete=0 and Content='Standup'");
		// The series row plus a new single row for the moved occurrence.
		assertEquals(2, standups.size());
		assertEquals(today + "070000", standups.get(0).getAsString("StartTime"));   // the series stays
		assertEquals(day1 + "080000", standups.get(1).getAsString("StartTime"));    // this one, moved
		// Day 1 shows only the moved copy, and day 2 still shows the series.
		assertEquals(Arrays.asList("Standup"), grid(s));
		swipeDay(s, -200);
		assertEquals(Arrays.asList("Standup"), grid(s));

		// a weekly entry of the device calendar moves as a whole series
		tap(s.findViewById(R.id.schedule_RelativeLayout));
		reg = newEntry(s, R.id.schedule_TextView_Time5, "Weekly review");
		toDevice(reg);
		setRepeat(reg, true);
		confirm(reg);
		refresh(day);
		// Half a row later: 05:00 becomes 06:00.
		drag(s, "Weekly review", 100, 20, 20 + hour / 2);
		// For a device entry the whole series is the only choice, confirmed here.
		choose(0);
		Cursor w = events("title='Weekly review'");
		w.moveToFirst();
		at.setTimeInMillis(w.getLong(w.getColumnIndex("dtstart")));
		assertEquals(6, at.get(Calendar.HOUR_OF_DAY));
		assertTrue(w.getString(w.getColumnIndex("rrule")).startsWith("FREQ=WEEKLY;WKST=SU;BYDAY="));
		for (int k = 0; k < 7; k++) swipeDay(s, -200);
		// Seven days on, the moved series still shows.
		assertTrue(grid(s).contains("Weekly review"));
	}

	@Test
	public void dragEntryOntoBottomBar() throws Exception {
		deviceEvent("Flight", 16, 2);
		ActivityController<Schedule> day = openDay(main());
		Schedule s = day.get();
		addOnGrid(day, R.id.schedule_TextView_Time10, "Dentist");
		int width = s.getResources().getDisplayMetrics().widthPixels;
		// A y 10 px past the scroll view's height lands on the bar below it.
		float below = s.findViewById(R.id.schedule_ScrollView).getHeight() + 10;
		// the bar's six places, left to right: primary task, major task, note, export, share, delete
		Class<?>[] to = { PrimaryTaskRegistration.class, MajorTaskRegistration.class, PlogRegistration.class };
		for (int k = 0; k < 3; k++) {
			// x is the middle of the k-th of six equal slots: on a 480 px wide screen that is 40,
			// 120 and 200.
			drag(s, "Dentist", width * (k + 0.5f) / 6, 20, below);
			Intent i = next();
			assertEquals(to[k].getName(), i.getComponent().getClassName());
			assertEquals("Dentist", i.getStringExtra("CONTENT"));
			assertEquals(11, i.getFlags());
			// A drop on a registration slot finishes the day screen, so a fresh one is opened for
			// the next drag.
			assertTrue(s.isFinishing());
			s = openDay(main()).get();
		}
		// Slot 4, share.
		drag(s, "Dentist", width * 4.5f / 6, 20, below);
		// The share goes through a chooser; the ACTION_SEND intent is its EXTRA_INTENT.
		Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Dentist", send.getStringExtra(Intent.EXTRA_TEXT));
		// a device-calendar entry cannot be exported again; the app's own one goes into the chosen calendar
		drag(s, "Flight", width * 3.5f / 6, 20, below);
		assertEquals(app.getString(R.string.schedule_google_calendar_unable_export), ShadowToast.getTextOfLatestToast());
		drag(s, "Dentist", width * 3.5f / 6, 20, below);
		// Item 0 of the calendar dialog takes the export; the event lands in calendar 1.
		choose(0);
		Cursor e = events("title='Dentist'");
		assertEquals(1, e.getCount());
		e.moveToFirst();
		assertEquals(1, e.getInt(e.getColumnIndex("calendar_id")));
		drag(s, "Dentist", width * 5.5f / 6, 20, below);
		// The delete slot asks first; yes deletes the app's row.
		yes();
		assertEquals(0, rows("IsDelete=0").size());
		// The grid still shows Dentist as the exported device event, next to Flight.
		assertEquals(Arrays.asList("Dentist", "Flight"), grid(s));  // the exported copy and the device event
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void countsPerDayAndSundayColours() throws Exception {
		ActivityController<Schedule> day = openDay(main());
		Schedule s = day.get();
		int[] cells = { R.id.schedule_TextView_Time8, R.id.schedule_TextView_Time9, R.id.schedule_TextView_Time10, R.id.schedule_TextView_Time11 };
		// Four single entries at 08:00 to 11:00.
		for (int k = 0; k < 4; k++) addOnGrid(day, cells[k], "Task " + (k + 1));
		Activity reg = newEntry(s, R.id.schedule_TextView_Time7, "Choir");
		setRepeat(reg, true);
		confirm(reg);
		refresh(day);
		// Five boxes today: the four entries and Choir.
		assertEquals(5, grid(s).size());

		// the day's colour: Sunday red, Saturday blue, other days dark
		TextView date = s.findViewById(R.id.schedule_TextView_Date);
		Calendar c = Calendar.getInstance();
		// Seven swipes cover each weekday once.
		for (int d = 0; d < 7; d++) {
			int dow = c.get(Calendar.DAY_OF_WEEK);
			assertEquals(Color.parseColor(dow == Calendar.SUNDAY ? "#c45e35" : dow == Calendar.SATURDAY ? "#6c93d0" : "#49423a"), date.getCurrentTextColor());
			swipeDay(s, -200);
			c.add(Calendar.DATE, 1);
		}
		// Back to today before leaving for the month.
		tap(s.findViewById(R.id.schedule_RelativeLayout));

		// the month, from the day's calendar button: three lines per day at most, the weekly entry on each of its days
		tap(s.findViewById(R.id.schedule_LinearLayout_Calendar));
		// The calendar button replaces the day screen with the month.
		assertTrue(s.isFinishing());
		ScheduleMonthly m = Robolectric.buildActivity(ScheduleMonthly.class, next()).setup().get();
		idle();
		Calendar today = Calendar.getInstance();
		List<String> lines = texts(cell(m, today.get(Calendar.DATE)), new ArrayList<>());
		// A cell shows at most three entry lines, earliest first: Choir (07:00), Task 1 (08:00),
		// Task 2 (09:00); taking the last three lines skips the day number above them.
		assertEquals(Arrays.asList("Choir", "Task 1", "Task 2"), lines.subList(lines.size() - 3, lines.size()));
		Calendar d = (Calendar) today.clone();
		// Walks every date of the current month from the 1st.
		for (d.set(Calendar.DATE, 1); d.get(Calendar.MONTH) == today.get(Calendar.MONTH); d.add(Calendar.DATE, 1)) {
			View v = cell(m, d.get(Calendar.DATE));
			// Choir is expected on today's weekday from today onward, never before.
			boolean choir = d.get(Calendar.DAY_OF_WEEK) == today.get(Calendar.DAY_OF_WEEK) && !d.before(today);
			// The date string is the failure message.
			assertEquals(d.getTime().toString(), choir, texts(v, new ArrayList<>()).contains("Choir"));
			int dow = d.get(Calendar.DAY_OF_WEEK);
			assertEquals(Color.parseColor(dow == Calendar.SUNDAY ? "#c45e35" : dow == Calendar.SATURDAY ? "#6c93d0" : "#49423a"),
					((TextView) v.findViewById(R.id.monthly_day)).getCurrentTextColor());
		}
	}

	/** A device-calendar entry repeating monthly on the nth weekday, with an end date: its rule
	 * (BYDAY before UNTIL) is read as the nth weekday when shown and when edited. */
	@Test
	public void deviceCalendarMonthlyByWeekdayKeepsItsRule() throws Exception {
		new FileManager(app).saveData("GoogleSyncAccount.db", hosts.CalendarProvider.ACCOUNT + ";1\n");
		ActivityController<Schedule> day = openDay(main());
		Schedule s = day.get();
		Activity reg = newEntry(s, R.id.schedule_TextView_Time8, "Book club");
		toDevice(reg);
		Activity rep = openRepeat(reg, R.id.primaryTaskRepetition_TextView_EveryMonth);
		// Monthly by weekday rather than by date.
		rep.findViewById(R.id.primaryTaskRepetition_RadioButton_EveryMonthWeek).performClick();
		idle();
		// The checkbox enables an end date, set three months ahead.
		rep.findViewById(R.id.primaryTaskRepetition_CheckBox).performClick();
		rep.findViewById(R.id.primaryTaskRepetition_TextView_EndDate).performClick();
		DatePickerDialog until = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar end = Calendar.getInstance(); end.add(Calendar.MONTH, 3);
		until.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DATE));
		until.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The repeat result goes back, then the entry is saved to the device calendar.
		confirmRepeat(reg, rep);
		confirm(reg);

		Calendar today = Calendar.getInstance();
		// Which occurrence of the weekday today is: the 23rd gives 22 / 7 + 1 = 4, the fourth; the
		// 29th gives 5.
		int order = (today.get(Calendar.DATE) - 1) / 7 + 1;
		// A fifth occurrence is written as −1, the last in the month.
		String byDay = "BYDAY=" + (order == 5 ? "-1" : String.valueOf(order)) + new String[] { "SU", "MO", "TU", "WE", "TH", "FR", "SA" }[today.get(Calendar.DAY_OF_WEEK) - 1];
		Cursor e = events(null);
		e.moveToFirst();
		// The rule itself is the failure message.
		assertTrue(e.getString(e.getColumnIndex("rrule")), e.getString(e.getColumnIndex("rrule")).startsWith("FREQ=MONTHLY;WKST=SU;" + byDay + ";UNTIL="));
		// shown on the same weekday of next month only
		Calendar next = (Calendar) today.clone();
		next.add(Calendar.MONTH, 1);
		next.set(Calendar.DAY_OF_WEEK, today.get(Calendar.DAY_OF_WEEK));
		// The same ordinal weekday of next month; −1 asks Calendar for the last one.
		next.set(Calendar.DAY_OF_WEEK_IN_MONTH, order == 5 ? -1 : order);
		refresh(day);
		List<String> on = new ArrayList<>();
		Calendar d = (Calendar) today.clone();
		// Forty days always reach into next month; each day showing Book club is recorded.
		for (int k = 1; k <= 40; k++) {
			swipeDay(s, -200);
			d.add(Calendar.DATE, 1);
			if (grid(s).contains("Book club")) on.add(d.getTime().toString());
		}
		// Only checked when next month's date falls within the forty days walked.
		if (!next.after(d)) assertEquals(Arrays.asList(next.getTime().toString()), on);
		// edited as a whole (the only choice for device entries), the rule stays
		tap(s.findViewById(R.id.schedule_RelativeLayout));
		// Drops the starts queued while swiping, so next() is the edit screen.
		shadowOf(app).clearNextStartedActivities();
		tap(box(s, "Book club"));
		// Item 0 edits the whole series.
		choose(0);
		reg = open(next());
		((TextView) reg.findViewById(R.id.scheduleRegistration_EditText_Content)).setText("Poetry club");
		confirm(reg);
		e = events(null);
		e.moveToFirst();
		assertEquals("Poetry club", e.getString(e.getColumnIndex("title")));
		// The rule keeps its weekday part ahead of UNTIL.
		assertTrue(e.getString(e.getColumnIndex("rrule")).contains(byDay + ";UNTIL="));
	}

	/** Leaving the deletion screen and coming back lists each entry once. */
	@Test
	public void deletionScreenListsEachEntryOnceAfterReturning() throws Exception {
		ActivityController<Schedule> day = openDay(main());
		Schedule s = day.get();
		addOnGrid(day, R.id.schedule_TextView_Time10, "Dentist");
		addOnGrid(day, R.id.schedule_TextView_Time11, "Haircut");
		tap(s.findViewById(R.id.schedule_ImageView_DeleteIcon));
		ActivityController<ScheduleDeletion> dc = Robolectric.buildActivity(ScheduleDeletion.class, next()).setup();
		// A full stop and restart reruns onStart and onResume, and the list must not gain
		// duplicates.
		dc.pause().stop().restart().start().resume();
		ListView list = dc.get().findViewById(R.id.scheduleDeletion_ListView_DeleteList);
		assertEquals(2, list.getAdapter().getCount());
		// the second row still deletes the second entry
		shadowOf(list).performItemClick(1);
		tap(dc.get().findViewById(R.id.scheduleDeletion_ImageView_Delete));
		yes();
		// The second row was Haircut, so Dentist remains.
		assertEquals("Dentist", rows("IsDelete=0").get(0).getAsString("Content"));
		assertEquals(1, rows("IsDelete=0").size());
	}

	static ScheduleManager rule(int repeat, int every, int daysOfWeek, int weekOrder, String start, String end) {
		ScheduleManager m = new ScheduleManager();
		// Builds an unsaved ScheduleManager whose series starts at 09:00 on start and ends at
		// 10:00 on end.
		m.Repeat = repeat; m.RepeatTime = every; m.RepeatDayOfWeek = daysOfWeek; m.RepeatWeekOrder = weekOrder;
		m.RepeatStartDate = start + "090000"; m.RepeatEndDate = end + "100000"; m.StartTime = start + "090000";
		// Identifies the series: rule(1, 2, …) gets "series-1-2", which the mask row below refers
		// to.
		m.Phonedatakey = "series-" + repeat + "-" + every;
		return m;
	}

	/** The dates (yyyyMMdd) from..to on which the rule has an occurrence. */
	List<String> on(ScheduleManager m, String from, String to) throws Exception {
		// Parsed in the default zone; from and to are yyyyMMdd.
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		Calendar c = Calendar.getInstance();
		c.setTime(f.parse(from));
		List<String> out = new ArrayList<>();
		// to is left out and has to be reached exactly, so it must come after from or the loop
		// never ends.
		for (; !f.format(c.getTime()).equals(to); c.add(Calendar.DATE, 1)) {
			// Month is passed zero-based, as Calendar holds it.
			if (new ScheduleRepeat(app).isRepeatDate(m, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE))) out.add(f.format(c.getTime()));
		}
		return out;
	}

	/** The repeat rules of the app's own entries (ScheduleRepeat), with their start, end and masks. */
	@Test
	public void repeatRules() throws Exception {
		// every 2 days from Tue 15 Dec 2026 to 21 Dec
		assertEquals(Arrays.asList("20261215", "20261217", "20261219", "20261221"), on(rule(1, 2, 0, 0, "20261215", "20261221"), "20261210", "20261230"));
		// every week on Monday and Wednesday (bits 0x20, 0x08)
		assertEquals(Arrays.asList("20261216", "20261221", "20261223", "20261228"), on(rule(2, 1, 0x20 | 0x08, 0, "20261215", "20501215"), "20261210", "20261229"));
		// every other week on Tuesday
		assertEquals(Arrays.asList("20261215", "20261229", "20270112"), on(rule(2, 2, 0x10, 0, "20261215", "20501215"), "20261210", "20270120"));
		// monthly on the 15th, every month and every 6 months (across year ends)
		assertEquals(Arrays.asList("20261215", "20270115", "20270215"), on(rule(3, 1, 0, 0, "20261215", "20501215"), "20261201", "20270301"));
		// Every six months from the 15th of June: each June and December, across year ends.
		assertEquals(Arrays.asList("20260615", "20261215", "20270615", "20271215"), on(rule(3, 6, 0, 0, "20260615", "20501215"), "20260601", "20280101"));
		// monthly on the third Tuesday, and on the last Tuesday (week order 5)
		assertEquals(Arrays.asList("20261215", "20270119", "20270216"), on(rule(4, 1, 0x10, 3, "20261215", "20501215"), "20261201", "20270301"));
		// Week order 5 takes the last such weekday of each month.
		assertEquals(Arrays.asList("20261229", "20270126", "20270223"), on(rule(4, 1, 0x10, 5, "20261229", "20501215"), "20261201", "20270301"));
		// yearly on 15 December
		assertEquals(Arrays.asList("20261215", "20271215"), on(rule(5, 1, 0, 0, "20261215", "20501215"), "20261201", "20280101"));
		// yearly on the lunar date of 15 Dec 2026 (lunar 11/7)
		ScheduleManager lunar = rule(5, 1, 0, 0, "20261215", "20501215");
		// CalendarType 1 makes the yearly repeat follow the lunar date; the next occurrence comes
		// from converting lunar 11/7 of the following year back to solar.
		lunar.CalendarType = 1;
		LunarCalendarData next = new LunarCalendar().LunarToSolar(2027, 11, 7, false);
		Calendar c = Calendar.getInstance();
		// LunarCalendarData months are one-based, Calendar's are not.
		c.set(next.m_Year, next.m_Month - 1, next.m_Day);
		assertEquals(Arrays.asList("20261215", ymd(c)), on(lunar, "20261201", "20280101"));
		// one occurrence masked (as "this one" deletion writes it) is left out
		DBAdapter db = new DBAdapter(app);
		db.open();
		ContentValues mask = new ContentValues();
		// A mask row with DataType 2 and RepeatFK equal to the series' Phonedatakey, covering the
		// occurrence on the 17th.
		mask.put("DataType", 2); mask.put("RepeatFK", "series-1-2"); mask.put("ChildFK", 0); mask.put("ModifyTime", "20261215000000");
		mask.put("StartDay", "20261217090000"); mask.put("EndDay", "20261217100000"); mask.put("IsDelete", 0);
		db.insert("Mask", null, mask);
		db.close();
		// The masked 17th drops out, and the other dates remain.
		assertEquals(Arrays.asList("20261215", "20261219", "20261221"), on(rule(1, 2, 0, 0, "20261215", "20261221"), "20261210", "20261230"));
	}

	/** The entry box on the day's grid that shows the title. */
	static View box(Schedule s, String title) {
		// The text view's parent is the entry box; a title that no view shows throws here.
		return (View) findText(s.findViewById(R.id.schedule_AbsoluteLayout), title).getParent();
	}

	static String ymd(Calendar c) {
		// Default zone and locale, the same layout as the first 8 characters of the table's time
		// columns.
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	static View findText(View view, String text) {
		// The first matching view depth-first, or null.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
		if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
			View v = findText(((ViewGroup) view).getChildAt(i), text);
			if (v != null) return v;
		}
		return null;
	}

	ActivityController<ScheduleMonthly> openMonth() throws Exception {
		Activity main = main();
		tap(main.findViewById(R.id.main_ImageView_MonthlySchedule));
		// Kept as a controller so the tests can refresh it.
		ActivityController<ScheduleMonthly> month = Robolectric.buildActivity(ScheduleMonthly.class, next()).setup();
		idle();
		return month;
	}

	/** The grid cell of the given day of the shown month. */
	static View cell(ScheduleMonthly m, int date) {
		GridView grid = m.findViewById(R.id.monthlyGridView);
		int month = -1;
		for (int i = 0; i < grid.getChildCount(); i++) {
			Calendar c = (Calendar) grid.getChildAt(i).getTag();
			// The grid opens with days of the previous month, so a date only counts once the 1st
			// has fixed the month: looking for the 30th, a leading 30th of the month before is
			// skipped because month is still −1, and trailing days of the next month fail the
			// month check.
			if (c.get(Calendar.DATE) == 1) month = c.get(Calendar.MONTH);
			if (month >= 0 && c.get(Calendar.MONTH) == month && c.get(Calendar.DATE) == date) return grid.getChildAt(i);
		}
		return null;
	}

	/** Taps the day's cell twice (focus, then its menu), picks the menu item and confirms. */
	void dayMenu(ScheduleMonthly m, int date, int item) {
		tap(cell(m, date));
		// The first tap focuses the day, the second opens its menu.
		tap(cell(m, date));
		choose(item);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes, so the six weeks of the grid fit on the screen
	public void monthAsGridAndListMovesMonthsAndDayMenu() throws Exception {
		ActivityController<ScheduleMonthly> mc = openMonth();
		ScheduleMonthly m = mc.get();
		Calendar now = Calendar.getInstance();
		TextView month = m.findViewById(R.id.scheduleMonthly_TextView_Month);
		// MONTH is zero-based, so 1 is added for the shown number.
		assertEquals(String.valueOf(now.get(Calendar.MONTH) + 1), month.getText().toString());

		// tapping a day focuses it and shows its lunar date; its menu adds a schedule on that day
		tap(cell(m, 20));
		// The lunar conversion takes the month one-based.
		LunarCalendarData lunar = new LunarCalendar().SolarToLunar(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, 20);
		// The focused day shows its lunar date as "(m.d)".
		assertTrue(texts(cell(m, 20), new ArrayList<>()).contains("(" + lunar.m_Month + "." + lunar.m_Day + ")"));
		// Item 2 of the day menu adds a schedule on that day, started for a result.
		dayMenu(m, 20, 2);
		Intent i = shadowOf(m).getNextStartedActivityForResult().intent;
		assertEquals(ScheduleRegistration.class.getName(), i.getComponent().getClassName());
		assertEquals(20, i.getIntExtra("DAY", 0));
		Activity reg = Robolectric.buildActivity(ScheduleRegistration.class, i).setup().get();
		((TextView) reg.findViewById(R.id.scheduleRegistration_EditText_Content)).setText("Piano recital");
		confirm(reg);
		// After the reload the new entry shows on the 20th only.
		refresh(mc);
		assertTrue(texts(cell(m, 20), new ArrayList<>()).contains("Piano recital"));
		assertFalse(texts(cell(m, 21), new ArrayList<>()).contains("Piano recital"));
		// the other menu items: a primary task and a note on that day
		dayMenu(m, 20, 1);
		// Item 1 opens primary-task registration for the 20th, and item 3 opens the note screen.
		i = shadowOf(m).getNextStartedActivityForResult().intent;
		assertEquals(PrimaryTaskRegistration.class.getName(), i.getComponent().getClassName());
		assertEquals(20, i.getIntExtra("DAY", 0));
		dayMenu(m, 20, 3);
		i = shadowOf(m).getNextStartedActivityForResult().intent;
		assertEquals(PlogRegistration.class.getName(), i.getComponent().getClassName());

		// list mode: a tap on the label; the entry is listed under its day
		tap(m.findViewById(R.id.scheduleMonthlyLabel_LinearLayout));
		// In list mode, entries are listed under day headers.
		List<String> list = texts(m.findViewById(R.id.monthlyAllListView), new ArrayList<>());
		int at = 0;
		while (!list.get(at).endsWith("] Piano recital")) at++;
		// The line before the entry is its day's header, which starts "20 (".
		assertTrue(list.get(at - 1).startsWith("20 ("));
		// A second tap on the label returns to the grid.
		tap(m.findViewById(R.id.scheduleMonthlyLabel_LinearLayout));

		// swipe the grid left: next month; right twice: the month before
		View c = cell(m, 10);
		// A leftward swipe on a cell moves to the next month.
		touch(c, MotionEvent.ACTION_DOWN, 200, 10); touch(c, MotionEvent.ACTION_UP, 100, 10);
		now.add(Calendar.MONTH, 1);
		assertEquals(String.valueOf(now.get(Calendar.MONTH) + 1), month.getText().toString());
		// The cell is found again on each pass, since the grid redraws after every swipe.
		for (int k = 0; k < 2; k++) { c = cell(m, 10); touch(c, MotionEvent.ACTION_DOWN, 100, 10); touch(c, MotionEvent.ACTION_UP, 200, 10); }
		now.add(Calendar.MONTH, -2);
		assertEquals(String.valueOf(now.get(Calendar.MONTH) + 1), month.getText().toString());
		// a tap on the title goes back to this month, whose 1st is shown as one of its days, not greyed
		touch(month, MotionEvent.ACTION_DOWN, 10, 10); touch(month, MotionEvent.ACTION_UP, 10, 10);
		// A tap on the month title returns to the current month.
		idle();
		now = Calendar.getInstance();
		assertEquals(String.valueOf(now.get(Calendar.MONTH) + 1), month.getText().toString());
		assertFalse(Color.parseColor("#c2b9af") == ((TextView) cell(m, 1).findViewById(R.id.monthly_day)).getCurrentTextColor());

		// open the day from its menu
		idle();
		// Item 0 opens the day screen for that date and finishes the month screen.
		dayMenu(m, 10, 0);
		i = next();
		assertEquals(Schedule.class.getName(), i.getComponent().getClassName());
		assertEquals(10, i.getIntExtra("DAY", 0));
		// MONTH is passed zero-based, as Calendar holds it.
		assertEquals(now.get(Calendar.MONTH), i.getIntExtra("MONTH", -1));
		assertTrue(m.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes, so the six weeks of the grid fit on the screen
	public void monthListsShowNoonAsPm() throws Exception {
		// 12-hour clock, so times carry AM or PM.
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
		ActivityController<Schedule> day = openDay(main());
		addOnGrid(day, R.id.schedule_TextView_Time11, "점심 약속");
		addOnGrid(day, R.id.schedule_TextView_Time12_30, "통화");
		// Noon reads PM12:00, not AM, and 13:30 reads PM01:30.
		List<String> expected = Arrays.asList("[AM11:00 ~ PM12:00] 점심 약속", "[PM12:30 ~ PM01:30] 통화");
		ScheduleMonthly m = openMonth().get();
		// the day list under the grid, for the tapped day
		tap(cell(m, Calendar.getInstance().get(Calendar.DATE)));
		ListView dayList = m.findViewById(R.id.monthlyListView);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < dayList.getAdapter().getCount(); i++) {
			String row = ((MonthlyListItem) dayList.getAdapter().getItem(i)).getContent();
			// Rows without content are skipped.
			if (row != null) rows.add(row);
		}
		assertEquals(expected, rows);
		// the month's list
		tap(m.findViewById(R.id.scheduleMonthlyLabel_LinearLayout));
		// The month's list shows the same two lines.
		assertTrue(texts(m.findViewById(R.id.monthlyAllListView), new ArrayList<>()).containsAll(expected));
	}
}
