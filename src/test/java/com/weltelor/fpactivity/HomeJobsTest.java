/*
 * Drives the home screen through simulated touches, key presses and started intents, and checks
 * what it shows and which screens it opens. The static helpers at the top chain into one another:
 * launch grants permissions and opens the launcher activity, startMain opens the Main it starts,
 * and open builds whatever activity an intent names. The tests read results from the single queue
 * of started-activity intents, so each assertion that nothing opened depends on that queue having
 * been emptied first. The closing test calls GMTCheck directly across many fixed-offset zones.
 */
package com.weltelor.fpactivity;

import static com.weltelor.fpactivity.Ui.idle;
import static com.weltelor.fpactivity.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Home screen jobs: Main's date, its gestures, the date picker, the tiles, Back, and the first-start screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class HomeJobsTest {

	// ---- steps a user takes, shared with SettingsJobsTest ----

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static Intent next() {
		// Takes the next intent from the application's started-activity queue, so the same intent
		// is never seen twice; it returns null once the queue is empty, which the tests use to
		// prove that nothing was opened.
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Builds the activity an intent names, as the system would start it. */
	static Activity open(Intent intent) throws Exception {
		// The class comes from the intent's component, so the intent must be explicit; an intent
		// without a component fails here.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs the activity through create, start, resume and visible before it is
		// returned.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle(10);
		return activity;
	}

	/** Starts the launcher activity (Intro) with the app's permissions granted, and waits out its splash. */
	static Activity launch() throws Exception {
		// Every permission the manifest requests is granted, as if the user had allowed them all.
		String[] permissions = app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app()).grantPermissions(permissions);
		Activity intro = open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
		idle(1100);
		return intro;
	}

	/** Intro, then Main; the help and notice screens Main starts on top are left unopened. */
	static Main startMain() throws Exception {
		launch();
		Intent intent = next();
		// Fails at once if Intro started anything other than Main first.
		assertEquals(Main.class.getName(), intent.getComponent().getClassName());
		Main main = (Main) open(intent);
		// Drops the help and notice intents Main queued on top, so that the next() calls in a test
		// see only what that test set off.
		shadowOf(app()).clearNextStartedActivities();
		return main;
	}

	static void touch(View view, int action, float x) {
		// Down and event times are the same and y is always 10; only the action and x vary, and
		// the event is recycled once it has been dispatched.
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static void tap(View view) {
		// Down and up at the same x, so no distance is travelled.
		touch(view, MotionEvent.ACTION_DOWN, 100);
		touch(view, MotionEvent.ACTION_UP, 100);
	}

	/** A finger moving by dx pixels (negative: to the left). */
	static void swipe(View view, float dx) {
		touch(view, MotionEvent.ACTION_DOWN, 200);
		// One move halfway along, then the lift at the full distance; for dx = -120 the finger
		// goes 200, 140, 80.
		touch(view, MotionEvent.ACTION_MOVE, 200 + dx / 2);
		touch(view, MotionEvent.ACTION_UP, 200 + dx);
	}

	// ---- jobs ----

	private static void assertShows(Main main, Calendar day, String colour) {
		TextView date = main.findViewById(R.id.main_TextView_Date);
		TextView weekday = main.findViewById(R.id.main_TextView_Day);
		// The big number is the day of the month, without padding.
		assertEquals(String.valueOf(day.get(Calendar.DATE)), date.getText().toString());
		assertEquals(new SimpleDateFormat("EEEE yyyy년 M월", Locale.KOREAN).format(day.getTime()), weekday.getText().toString());
		assertEquals(Color.parseColor(colour), date.getCurrentTextColor());
		assertEquals(Color.parseColor(colour), weekday.getCurrentTextColor());
	}

	private static String colourOf(Calendar day) {
		int weekday = day.get(Calendar.DAY_OF_WEEK);
		// Sunday and Saturday each get their own colour and every other weekday shares a third;
		// the date and the weekday line must both carry it.
		return weekday == Calendar.SUNDAY ? "#c45e35" : weekday == Calendar.SATURDAY ? "#6c93d0" : "#49423a";
	}

	@Test
	public void dateSwipesDayByDayAndTapReturnsToToday() throws Exception {
		Main main = startMain();
		View dateArea = main.findViewById(R.id.main_LinearLayout_Date);
		// The expected day starts as the current day and is moved alongside every step the test
		// takes.
		Calendar day = Calendar.getInstance();
		assertShows(main, day, colourOf(day));

		// Left swipes walk forward through a whole week, so a Saturday and a Sunday pass by.
		for (int i = 0; i < 7; i++) {
			swipe(dateArea, -120);
			day.add(Calendar.DATE, 1);
			assertShows(main, day, colourOf(day));
		}
		// A right swipe goes back one day.
		swipe(dateArea, 120);
		day.add(Calendar.DATE, -1);
		assertShows(main, day, colourOf(day));
		// The arrows move one day as well.
		main.findViewById(R.id.main_LinearLayout_LeftArrow).performClick();
		day.add(Calendar.DATE, -1);
		assertShows(main, day, colourOf(day));

		// A short slide (under 30 px) is a tap: back to today.
		touch(dateArea, MotionEvent.ACTION_DOWN, 100);
		touch(dateArea, MotionEvent.ACTION_UP, 120);
		Calendar today = Calendar.getInstance();
		assertShows(main, today, colourOf(today));
		// The tap changed the day without starting any screen.
		assertNull(next());
	}

	@Test
	public void swipesFlipThePagesAndATileSwipeOpensNothing() throws Exception {
		Main main = startMain();
		ViewFlipper flipper = main.findViewById(R.id.main_ViewFlipper);
		assertEquals(0, flipper.getDisplayedChild());
		// On the first page the saying fills the space below the date; on the second nothing covers the flipper.
		swipe(main.findViewById(R.id.main_TextView_Mission), -120);
		assertEquals(1, flipper.getDisplayedChild());
		swipe(flipper, 120);
		assertEquals(0, flipper.getDisplayedChild());
		// The Plog tile takes the swipe as a page turn, not a tap, so Plog is not opened and Main
		// stays open.
		swipe(main.findViewById(R.id.main_ImageView_Plog), -120);
		assertEquals(1, flipper.getDisplayedChild());
		assertNull(next());
		assertFalse(main.isFinishing());
	}

	/** The day cell of the popup's grid that stands for the given date (cells carry their date as tag). */
	static View cellOf(View view, int year, int month, int date) {
		// Searches the tree depth first and returns the first ImageView whose Calendar tag
		// matches; month is zero-based as in Calendar; null when no cell matches.
		Object tag = view.getTag();
		if (view instanceof ImageView && tag instanceof Calendar && ((Calendar) tag).get(Calendar.YEAR) == year
				&& ((Calendar) tag).get(Calendar.MONTH) == month && ((Calendar) tag).get(Calendar.DATE) == date)
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = cellOf(((ViewGroup) view).getChildAt(i), year, month, date);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void holdingTheDateOpensThePickerWhosePickedDayOpensThatDaysTasks() throws Exception {
		Main main = startMain();
		View dateArea = main.findViewById(R.id.main_LinearLayout_Date);
		// A press shorter than 800 ms opens nothing.
		touch(dateArea, MotionEvent.ACTION_DOWN, 100);
		// 500 ms of holding, then a further second of idling after the lift, so a long-press timer
		// that was still pending would have had time to fire.
		idle(500);
		touch(dateArea, MotionEvent.ACTION_UP, 100);
		idle(1000);
		assertNull(next());

		touch(dateArea, MotionEvent.ACTION_DOWN, 100);
		// 900 ms passes the 800 ms threshold.
		idle(900);
		touch(dateArea, MotionEvent.ACTION_UP, 100);
		// The picker is started for a result; the request is kept so the result can be handed back
		// to Main.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(CalendarPopup.class.getName(), request.getComponent().getClassName());
		Activity popup = open(request);
		Calendar month = Calendar.getInstance();
		assertEquals(new SimpleDateFormat("yyyy년 M월", Locale.KOREAN).format(month.getTime()), text(popup, R.id.calendarPopup_TextView_Title));

		// Next month by the arrow, then two months on by swiping the grid left, one back by swiping right.
		touch(popup.findViewById(R.id.calendarPopup_LinearLayout_RightArrow), MotionEvent.ACTION_DOWN, 10);
		touch(popup.findViewById(R.id.calendarPopup_LinearLayout_RightArrow), MotionEvent.ACTION_UP, 10);
		month.add(Calendar.MONTH, 1);
		assertEquals(new SimpleDateFormat("yyyy년 M월", Locale.KOREAN).format(month.getTime()), text(popup, R.id.calendarPopup_TextView_Title));
		// Each swipe starts on day 10 of the month shown at that moment, so the cell is looked up
		// afresh after every turn.
		swipe(cellOf(popup.getWindow().getDecorView(), month.get(Calendar.YEAR), month.get(Calendar.MONTH), 10), -120);
		swipe(cellOf(popup.getWindow().getDecorView(), month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1 > 11 ? 0 : month.get(Calendar.MONTH) + 1, 10), -120);
		swipe(popup.findViewById(R.id.calendarPopup_TextView_Title), 120);
		// Net movement is one arrow step, two left swipes and one right swipe: two months past the
		// current one.
		month.add(Calendar.MONTH, 1);
		// Day 20 is fixed here so that the weekday checked below is that of the tapped day.
		month.set(Calendar.DATE, 20);
		assertEquals(new SimpleDateFormat("yyyy년 M월", Locale.KOREAN).format(month.getTime()), text(popup, R.id.calendarPopup_TextView_Title));

		tap(cellOf(popup.getWindow().getDecorView(), month.get(Calendar.YEAR), month.get(Calendar.MONTH), 20));
		assertTrue(popup.isFinishing());
		// Hands the picker's result code and intent to Main, as the system would on return.
		shadowOf(main).receiveResult(request, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
		Intent tasks = next();
		assertEquals(PrimaryTask.class.getName(), tasks.getComponent().getClassName());
		assertEquals(month.get(Calendar.YEAR), tasks.getIntExtra("YEAR", 0));
		// MONTH is zero-based, as in Calendar; the default of -1 keeps a missing extra from
		// passing as January.
		assertEquals(month.get(Calendar.MONTH), tasks.getIntExtra("MONTH", -1));
		assertEquals(20, tasks.getIntExtra("DAY", 0));
		assertEquals(month.get(Calendar.DAY_OF_WEEK), tasks.getIntExtra("DAY_OF_WEEK", 0));
		PrimaryTask primary = (PrimaryTask) open(tasks);
		assertEquals("20", text(primary, R.id.primaryTask_TextView_Day));
		assertEquals(new SimpleDateFormat("EEEE yyyy년 M월", Locale.KOREAN).format(month.getTime()), text(primary, R.id.primaryTask_TextView_Date));
	}

	/** The picker as the task screens open it to postpone a task: only days after the task's own are taken. */
	@Test
	public void postponePickerRefusesEarlierDaysAndStillTurnsToWholeMonths() throws Exception {
		// The key here is DATE, not the DAY used by Main's intents.
		Intent intent = new Intent(app(), CalendarPopup.class);
		intent.putExtra("YEAR", 2026);
		intent.putExtra("MONTH", Calendar.DECEMBER);
		intent.putExtra("DATE", 15);
		intent.putExtra("postpone", 1);
		Activity popup = open(intent);
		View grid = popup.getWindow().getDecorView();
		// Tapping the task's own day is refused: a warning toast appears and the picker stays
		// open.
		tap(cellOf(grid, 2026, Calendar.DECEMBER, 15));
		assertEquals(popup.getString(R.string.WarningPostpone), ShadowToast.getTextOfLatestToast());
		assertFalse(popup.isFinishing());

		touch(popup.findViewById(R.id.calendarPopup_LinearLayout_RightArrow), MotionEvent.ACTION_DOWN, 10);
		touch(popup.findViewById(R.id.calendarPopup_LinearLayout_RightArrow), MotionEvent.ACTION_UP, 10);
		assertEquals("2027년 1월", text(popup, R.id.calendarPopup_TextView_Title));
		// January 2027 starts on a Friday: the sixth cell (the cells are numbered 0..41), with all 31 days after it.
		assertEquals(cellOf(grid, 2027, Calendar.JANUARY, 1), popup.findViewById(5));
		assertEquals(cellOf(grid, 2027, Calendar.JANUARY, 31), popup.findViewById(35));
		// A day in the following month is accepted and closes the picker.
		tap(cellOf(grid, 2027, Calendar.JANUARY, 20));
		assertTrue(popup.isFinishing());
		Intent result = shadowOf(popup).getResultIntent();
		assertEquals(2027, result.getIntExtra("YEAR", 0));
		// January comes back as 1, whereas the request carried Calendar.DECEMBER's zero-based
		// value.
		assertEquals(1, result.getIntExtra("MONTH", 0));
		assertEquals(20, result.getIntExtra("DATE", 0));
	}

	@Test
	public void eachTileOpensItsScreenWithMainsDate() throws Exception {
		// Tiles and screens are paired by index, so the two arrays must keep the same length and
		// order.
		int[] tiles = { R.id.main_ImageView_PrimaryTask, R.id.main_ImageView_Schedule, R.id.main_ImageView_Plog,
				R.id.main_ImageView_MainTask, R.id.main_ImageView_MonthlySchedule, R.id.main_ImageView_Mission,
				R.id.main_ImageView_Search, R.id.main_ImageView_Sync, R.id.main_ImageView_Config };
		Class<?>[] screens = { PrimaryTask.class, Schedule.class, Plog.class, MajorTask.class, ScheduleMonthly.class,
				FamousSaying.class, SearchPlanner.class, BackupManager.class, SettingMenu.class };
		for (int i = 0; i < tiles.length; i++) {
			// A new Main on every pass, because each tile except Sync finishes Main.
			Main main = startMain();
			// Two days on: every tile but Sync (which backs up today) carries the date shown.
			swipe(main.findViewById(R.id.main_LinearLayout_Date), -120);
			swipe(main.findViewById(R.id.main_LinearLayout_Date), -120);
			Calendar day = Calendar.getInstance();
			// Sync expects today's date even though Main shows the day two days on.
			if (tiles[i] != R.id.main_ImageView_Sync)
				day.add(Calendar.DATE, 2);
			tap(main.findViewById(tiles[i]));
			Intent intent = next();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(day.get(Calendar.YEAR), intent.getIntExtra("YEAR", 0));
			assertEquals(day.get(Calendar.MONTH), intent.getIntExtra("MONTH", -1));
			assertEquals(day.get(Calendar.DATE), intent.getIntExtra("DAY", 0));
			assertEquals(tiles[i] != R.id.main_ImageView_Sync, main.isFinishing());
			Activity screen = open(intent);
			assertFalse(screens[i].getSimpleName(), screen.isFinishing());
		}
	}

	static void pressBack(Activity activity) {
		// A down and an up together make one press of Back.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backOnceShowsTheToastTwiceCloses() throws Exception {
		Main main = startMain();
		pressBack(main);
		assertEquals(main.getString(R.string.backclose), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// After two seconds the first press is forgotten: the next one only shows the toast again.
		idle(2100);
		pressBack(main);
		// The press after the pause shows a second toast instead of closing.
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		// A press within two seconds of the previous one finishes Main.
		pressBack(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void helpAndNoticeShowOnceTillDismissedWithTheTick() throws Exception {
		launch();
		// Main is opened without startMain, so the help and notice intents stay queued for the
		// loop.
		Main main = (Main) open(next());
		// The notice, started last, lies on top of the help. Confirm without the tick: both come back at the next start.
		for (Class<?> screen : new Class<?>[] { NoticeActivity.class, HelpActivity.class }) {
			Activity shown = open(next());
			assertEquals(screen, shown.getClass());
			// Confirming without the tick closes the screen but does not stop it from being shown
			// again.
			tap(shown.findViewById(R.id.help_Confirm));
			assertTrue(shown.isFinishing());
		}
		// After the two screens, nothing else was started.
		assertNull(next());
		launch();
		// The second Main is opened only so that it queues the two screens again.
		open(next());
		for (Class<?> screen : new Class<?>[] { NoticeActivity.class, HelpActivity.class }) {
			Activity shown = open(next());
			assertEquals(screen, shown.getClass());
			// The tick is set before confirming, and the screen must still close.
			shown.findViewById(R.id.help_check).performClick();
			tap(shown.findViewById(R.id.help_Confirm));
			assertTrue(shown.isFinishing());
		}
		launch();
		open(next());
		// By the third start, Main queues neither screen.
		assertNull(next());
		// Later launches leave the first Main open.
		assertFalse(main.isFinishing());
	}

	/**
	 * GMTCheck as the schedule screen and the Google calendar sync (DBManager) call it: with the zone's raw offset in
	 * hours and Calendar.getInstance(), i.e. the time of the call. A provider all-day event starts at UTC midnight; the
	 * readers move it by minus the returned hours and must land on the event's own day, whatever the time of the call.
	 */
	@Test
	public void gmtOffsetsPutAllDayEventsOnTheirDayAtAnyTimeOfCall() {
		// Half-hour and three-quarter-hour offsets are included on both sides of UTC.
		double[] zones = { -11, -10, -9, -8, -7, -6, -5, -4.5, -4, -3.5, -3, -2, -1, 0, 1, 2, 3, 3.5, 4, 4.5, 5, 5.5, 5.75,
				6, 6.5, 7, 8, 9, 9.5, 10, 10.5, 11, 12, 13 };
		// As the sync code and the schedule screen's reading of an event see it (only a daily-screen entry sets it).
		ScheduleRegistration.schedule_check = false;
		for (double zone : zones) {
			int minutes = (int) Math.round(zone * 60);
			// Builds a custom GMT id from the minutes; 5.75 gives 345 minutes and "GMT+05:45", and
			// -4.5 gives -270 and "GMT-04:30".
			TimeZone tz = TimeZone.getTimeZone(String.format(Locale.US, "GMT%c%02d:%02d", minutes < 0 ? '-' : '+', Math.abs(minutes) / 60, Math.abs(minutes) % 60));
			Integer first = null;
			// Four call times spread across the day, each at minute 40.
			for (int hour : new int[] { 0, 9, 14, 21 }) {
				Calendar now = Calendar.getInstance(tz);
				now.set(Calendar.HOUR_OF_DAY, hour);
				now.set(Calendar.MINUTE, 40);
				// The offset handed in is the zone's raw offset in hours, e.g. 5.75 for GMT+05:45.
				int offset = GMTCheck.gmt_check(tz.getID(), now, 0, tz.getRawOffset() / 1000.0 / 3600);
				if (first == null)
					first = offset;
				// The result may not depend on the time of day, so every call must return what the
				// first one did.
				assertEquals(tz.getID() + " at " + hour + ":40", (int) first, offset);
			}
			Calendar event = Calendar.getInstance(tz);
			event.setTimeInMillis(1781481600000L); // 2026-06-15 00:00 UTC
			// The event is moved by minus the returned hours, as the readers do, and must still
			// fall on the 15th in that zone.
			event.add(Calendar.HOUR_OF_DAY, -first);
			assertEquals(tz.getID(), 15, event.get(Calendar.DATE));
		}
	}
}
