/*
 * Drives the MainTask, Mission and Search screens through their own views under Robolectric, then
 * checks both what the screens show and what the database tables hold. Each test starts from the
 * launcher through main() or builds one screen directly with open(). Every further screen is
 * opened by taking the next intent the application started and building that activity in next(). A
 * screen left underneath gets no lifecycle calls by itself, so back() pauses and resumes its
 * controller before its list is read. The database helpers open a new DBAdapter on each call, so
 * they see what the screens committed, and insert() seeds rows without going through any screen.
 */
package com.weltelor.fpactivity;

import static com.weltelor.fpactivity.Ui.idle;
import static com.weltelor.fpactivity.Ui.text;
import static com.weltelor.fpactivity.Ui.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.utils.SharedPreferencesHelper;
import com.weltelor.fpactivity.utils.SystemDateFormat;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Main's MainTask, Mission and Search tiles, run as a user runs them: from the launcher, with
 * taps, long presses and drags on the real views, text typed into the real fields and dialogs
 * answered. The screen is a 360x640 dp xhdpi phone, so the drop zones meet a density of 2.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR-w360dp-h640dp-xhdpi")
public class MajorMissionSearchJobsTest {

	/**
	 * The application under test; every helper starts screens from it and reads its one queue of
	 * started activities.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	// ---- the way a user gets there and touches things ----

	static void tap(View v) {
		// A down and an up at the same centre point with no move between them, so the view sees a
		// tap rather than a swipe; the two calls must stay in this order.
		touch(v, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f);
		touch(v, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f);
		idle(10);
	}

	/** A finger tap on a list row, waiting out the list's tap and pressed-state delays. */
	static void tapRow(ListView list, int position) {
		// getChildAt counts only the rows on screen, so the adapter position is shifted by the
		// first visible position: position 7 with rows 5 to 9 visible reads child 2.
		View r = list.getChildAt(position - list.getFirstVisiblePosition());
		float y = r.getTop() + r.getHeight() / 2f;
		// x is a fixed 50 pixels into the list, and y is the row's centre in the list's own
		// coordinates, where the list hit-tests the touch.
		touch(list, MotionEvent.ACTION_DOWN, 50, y);
		idle(50);
		touch(list, MotionEvent.ACTION_UP, 50, y);
		idle(300);
	}

	/** Holds MajorTask's row until the long press fires, then drags it to window point (x, y). */
	Intent drag(Activity major, int row, float x, float y) {
		ListView list = major.findViewById(android.R.id.list);
		// The touches go to the decor view rather than the list, so the whole drag is in window
		// coordinates that also reach the bottom bar below the list; y0 is therefore the list's
		// top in the window plus the row's centre.
		View decor = major.getWindow().getDecorView();
		int[] at = new int[2];
		list.getLocationInWindow(at);
		View r = list.getChildAt(row);
		float y0 = at[1] + r.getTop() + r.getHeight() / 2f;
		// The finger goes down at x = 100 window pixels and stays still for 800 ms, so the long
		// press has fired before any move arrives.
		touch(decor, MotionEvent.ACTION_DOWN, 100, y0);
		idle(800);
		// One move halfway and one at the target give the drag two steps: from (100, 300) to (300,
		// 1200) the midpoint is (200, 750).
		touch(decor, MotionEvent.ACTION_MOVE, (100 + x) / 2, (y0 + y) / 2);
		touch(decor, MotionEvent.ACTION_MOVE, x, y);
		touch(decor, MotionEvent.ACTION_UP, x, y);
		idle(50);
		// Returns what the drop started, or null when it started nothing, which the bar tests use
		// to show that a drop did nothing.
		return shadowOf(app).getNextStartedActivity();
	}

	/** Drags a row onto band 0..4 of MajorTask's bottom bar. */
	Intent dragToBar(Activity major, int row, int band) {
		// The bar's width is split into five equal bands and the drop aims at a band's centre: for
		// a 720-pixel bar, band 0 is at x = 72 and band 4 at x = 648. No left offset is added to
		// x, so this relies on the bar starting at the window's left edge; y is the bar's middle
		// in window coordinates.
		View bar = major.findViewById(R.id.majorTask_HorizontalScrollView_Bottom);
		int[] at = new int[2];
		bar.getLocationInWindow(at);
		return drag(major, row, bar.getWidth() / 5f * (band + 0.5f), at[1] + bar.getHeight() / 2f);
	}

	ActivityController<? extends Activity> open(Intent intent) throws Exception {
		// The class to build is read from the intent's component, so an intent that names no
		// component throws NullPointerException here.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start, resume and visible, so the screen is
		// laid out and its views have sizes before any touch is sent.
		ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
		idle(100);
		return c;
	}

	/** The screen comes back to the front when the one above it closes. */
	static void back(ActivityController<? extends Activity> c) {
		// Pausing then resuming gives the screen the onPause and onResume calls it gets when a
		// screen above it closes.
		c.pause().resume();
		idle(100);
	}

	ActivityController<? extends Activity> next() throws Exception {
		// Opens the earliest started intent not taken yet; with none queued, open() gets null and
		// throws.
		return open(shadowOf(app).getNextStartedActivity());
	}

	/** Launcher, Intro, then Main; the first-run notice Main puts on top is left unopened. */
	Activity main() throws Exception {
		// The launcher intent starts Intro; two seconds of idle time pass before its next intent
		// is taken as Main.
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		idle(2000);
		Activity main = next().get();
		// Empties the started-activity queue, so the first getNextStartedActivity after main()
		// returns only what the test's own taps start.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		return main;
	}

	/** Answers the dialog on top with its positive or negative button. */
	static AlertDialog answer(int button) {
		// Takes the dialog shown most recently, so it must be called right after the tap that
		// opens the dialog and before any other dialog appears.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		idle(10);
		return dialog;
	}

	/**
	 * Sets the text directly, without key events; input filters on the field still apply to
	 * setText, which the twenty-character search check relies on.
	 */
	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Writes one major task through MajorTask's registration button. */
	void addMajorTask(Activity major, String content) throws Exception {
		// Each call opens a new registration screen from MajorTask and asserts that it finished,
		// so content that gets refused fails the test at this point.
		tap(major.findViewById(R.id.majorTask_LinearLayout_registration));
		Activity reg = next().get();
		type(reg, R.id.majorTaskRegistration_EditText_Content, content);
		tap(reg.findViewById(R.id.majorTaskRegistration_ImageView_Confirm));
		assertTrue(reg.isFinishing());
	}

	/**
	 * Reads the adapter rather than the child views, so rows scrolled off screen count too.
	 */
	static List<String> shown(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Items of MajorTask's own list are MajorListItem objects read through getContent();
			// any other item, such as a deletion-list or search-result row, is turned into text
			// with String.valueOf.
			String s = item instanceof MajorListItem ? ((MajorListItem) item).getContent() : String.valueOf(item);
			// Blank filler rows give empty text and are dropped, so counts and list comparisons
			// see only real entries.
			if (s.length() > 0) {
				out.add(s);
			}
		}
		return out;
	}

	// ---- the database as the screens left it ----

	List<String> contents(String table, String where) {
		return column(table, "Content", where);
	}

	List<String> column(String table, String name, String where) {
		// A new adapter on each call reads what the screens have committed, and closing it here
		// leaves no connection open between calls.
		DBAdapter db = new DBAdapter(app);
		db.open();
		// The where text is used as given, with null meaning every row, deleted ones included;
		// "_id" as the last argument gives the row order the list assertions rely on, so an edited
		// row keeps its place.
		Cursor c = db.selectAll(table, where, null, null, null, "_id");
		List<String> out = new ArrayList<String>();
		while (c.moveToNext()) {
			out.add(c.getString(c.getColumnIndex(name)));
		}
		c.close();
		db.close();
		return out;
	}

	/**
	 * Pairs alternate column name and value, all stored as strings; an odd count throws
	 * ArrayIndexOutOfBoundsException when the last name has no value.
	 */
	void insert(String table, String... pairs) {
		DBAdapter db = new DBAdapter(app);
		db.open();
		ContentValues v = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			v.put(pairs[i], pairs[i + 1]);
		}
		// Put after the pairs, so even a pair naming IsDelete is replaced and every seeded row
		// counts as live.
		v.put("IsDelete", 0);
		db.insert(table, null, v);
		db.close();
	}

	// ---- jobs ----

	@Test
	public void majorTasksAreListedAddedEditedAndSeveralDeleted() throws Exception {
		// Starts from an empty list, adds three tasks, edits one and deletes two through the
		// deletion screen, checking both the visible list and the MainTask table after each step.
		tap(main().findViewById(R.id.main_ImageView_MainTask));
		ActivityController<? extends Activity> c = next();
		Activity major = c.get();
		ListView list = major.findViewById(android.R.id.list);

		// With no tasks, Delete shows a toast and opens nothing; the null check shows no deletion
		// screen was queued.
		tap(major.findViewById(R.id.majorTask_Button_Delete));
		assertEquals(major.getString(R.string.MajorDeleteEmpty), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());

		tap(major.findViewById(R.id.majorTask_LinearLayout_registration));
		Activity reg = next().get();
		// Confirm with empty content is refused: the toast asks for content and the screen stays
		// open.
		tap(reg.findViewById(R.id.majorTaskRegistration_ImageView_Confirm));
		assertEquals(reg.getString(R.string.InputContent), ShadowToast.getTextOfLatestToast());
		assertFalse(reg.isFinishing());
		type(reg, R.id.majorTaskRegistration_EditText_Content, "Alpha report");
		tap(reg.findViewById(R.id.majorTaskRegistration_ImageView_Confirm));
		addMajorTask(major, "Beta review");
		addMajorTask(major, "Gamma plan");
		// The list is read only after back(c), since every registration ran on a screen above
		// MajorTask.
		back(c);
		List<String> rows = shown(list);
		// Only membership is checked here, not order; rows are then found by indexOf.
		assertEquals(3, rows.size());
		assertTrue(rows.containsAll(Arrays.asList("Alpha report", "Beta review", "Gamma plan")));

		// rows holds only non-blank entries, so its index equals the adapter position as long as
		// the blank rows come after the tasks.
		tapRow(list, rows.indexOf("Beta review"));
		Activity edit = next().get();
		assertEquals("Beta review", text(edit, R.id.majorTaskRegistration_EditText_Content));
		// A row opened from the list puts the registration in edit mode: the stored content is
		// loaded and its Delete button is shown.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.majorTaskRegistration_ImageView_Delete).getVisibility());
		type(edit, R.id.majorTaskRegistration_EditText_Content, "Beta review v2");
		tap(edit.findViewById(R.id.majorTaskRegistration_ImageView_Confirm));
		back(c);
		assertTrue(shown(list).contains("Beta review v2"));
		// The table is read in _id order, so the edited row still being second shows the edit
		// updated the row in place; a new row would have come last.
		assertEquals(Arrays.asList("Alpha report", "Beta review v2", "Gamma plan"), contents("MainTask", "IsDelete=0"));

		tap(major.findViewById(R.id.majorTask_Button_Delete));
		Activity del = next().get();
		ListView dl = del.findViewById(R.id.majorTaskDeletion_ListView_DeleteList);
		assertEquals(Arrays.asList("Alpha report", "Beta review v2", "Gamma plan"), shown(dl));
		// Positions 0 and 2 check the first and third rows; after Delete the list is reloaded
		// without leaving the screen.
		tapRow(dl, 0);
		tapRow(dl, 2);
		tap(del.findViewById(R.id.majorTaskDeletion_ImageView_Delete));
		assertEquals(Arrays.asList("Beta review v2"), shown(dl));
		assertEquals(Arrays.asList("Beta review v2"), contents("MainTask", "IsDelete=0"));
		back(c);
		assertEquals(Arrays.asList("Beta review v2"), shown(list));

		// Home goes back to Main, which comes back showing today's day of the month.
		tap(major.findViewById(R.id.majorTask_LinearLayout_Home));
		Activity home = next().get();
		assertEquals(Main.class, home.getClass());
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DATE)), text(home, R.id.main_TextView_Date));
	}

	/**
	 * Adds three tasks, then drags each onto its own band of the bottom bar: band 0 opens the
	 * primary-task form, band 1 the schedule form and band 2 the note form. Saving each form
	 * copies the text into that table, and afterwards no live task is left in MainTask.
	 */
	@Test
	public void majorTaskDraggedOntoTheBarBecomesPrimaryTaskScheduleOrNote() throws Exception {
		tap(main().findViewById(R.id.main_ImageView_MainTask));
		Activity major = next().get();
		addMajorTask(major, "to primary");
		addMajorTask(major, "to schedule");
		addMajorTask(major, "to note");
		// The four arrays line up by band: target table, form screen, the form's Confirm id and
		// the content dragged there.
		String[] target = {"PrimaryTask", "Schedule", "Plog"};
		String[] form = {"PrimaryTaskRegistration", "ScheduleRegistration", "PlogRegistration"};
		int[] confirm = {R.id.primaryTaskRegistration_ImageView_Confirm, R.id.scheduleRegistration_ImageView_Confirm,
				R.id.plogRegistration_ImageView_Confirm};
		String[] content = {"to primary", "to schedule", "to note"};
		for (int band = 0; band < 3; band++) {
			// each drop finishes MajorTask; the user comes back to a new list
			major = open(new Intent(app, MajorTask.class)).get();
			// The row is looked up by content, because this test does not fix the list order.
			int row = shown((ListView) major.findViewById(android.R.id.list)).indexOf(content[band]);
			Intent drop = dragToBar(major, row, band);
			// getShortClassName returns the name with a leading dot when the class is in the
			// application's package, so substring(1) turns ".PlogRegistration" into
			// "PlogRegistration".
			assertEquals(form[band], drop.getComponent().getShortClassName().substring(1));
			// The task text reaches the form in the CONTENT extra.
			assertEquals(content[band], drop.getStringExtra("CONTENT"));
			assertTrue(major.isFinishing());
			Activity reg = open(drop).get();
			tap(reg.findViewById(confirm[band]));
			assertEquals(reg.getString(R.string.majortask_Drag_ShareThenDelete), ShadowToast.getTextOfLatestToast());
			// Each target table ends with exactly the one row dragged to it.
			assertEquals(Arrays.asList(content[band]), contents(target[band], "IsDelete=0"));
			// Drains whatever the confirm started, so the next pass of the loop takes only its own
			// drop intent.
			while (shadowOf(app).getNextStartedActivity() != null) {
			}
		}
		assertEquals(new ArrayList<String>(), contents("MainTask", "IsDelete=0"));
		// With a null where every PrimaryTask row is read, deleted or not: there is exactly one,
		// and its TaskDate is the date part of the current system time.
		assertEquals(Arrays.asList(SystemDateFormat.getSystemNow().substring(0, 8)), column("PrimaryTask", "TaskDate", null));
	}

	/**
	 * Moves Main one day ahead, writes two missions, edits one and makes it Main's display, then
	 * checks Main shows it on the day it was left on. It then switches the display to the Korean
	 * saying and checks the saying is picked by the day shown, not by today.
	 */
	@Test
	public void missionChosenOnFamousSayingShowsOnMainForTheDayShown() throws Exception {
		Activity main = main();
		View date = main.findViewById(R.id.main_LinearLayout_Date);
		// A press at x = 200 released at x = 100 is a leftward swipe with no move between, which
		// moves the shown date one day ahead.
		touch(date, MotionEvent.ACTION_DOWN, 200, 20);
		touch(date, MotionEvent.ACTION_UP, 100, 20);
		Calendar shown = Calendar.getInstance();
		shown.add(Calendar.DATE, 1);
		assertEquals(String.valueOf(shown.get(Calendar.DATE)), text(main, R.id.main_TextView_Date));

		tap(main.findViewById(R.id.main_ImageView_Mission));
		ActivityController<? extends Activity> c = next();
		Activity fs = c.get();
		// With nothing chosen yet, the screen opens on the eng_today_famoussay text and shows the
		// NomyMissionstatement text in its fourth title.
		assertEquals(fs.getString(R.string.eng_today_famoussay), text(fs, R.id.famousSaying_TextSwitcher_MainDisplaySetup));
		assertEquals(fs.getString(R.string.NomyMissionstatement), text(fs, R.id.famousSaying_TextView_MainDisplaySetup_Title4));

		tap(fs.findViewById(R.id.famousSaying_LinearLayout_Write));
		Activity edit = next().get();
		tap(edit.findViewById(R.id.famousSayingEdit_Button_Save));
		assertEquals(edit.getString(R.string.InputContent), ShadowToast.getTextOfLatestToast());
		// An empty save is refused with the same input toast the registration screens use, and the
		// edit screen stays open.
		assertFalse(edit.isFinishing());
		type(edit, R.id.famousSayingEdit_EditText_NoMission, "Be kind");
		tap(edit.findViewById(R.id.famousSayingEdit_Button_Save));
		// Each save is followed by back(c), so FamousSaying is resumed before its group is read.
		back(c);
		tap(fs.findViewById(R.id.famousSaying_LinearLayout_Write));
		edit = next().get();
		type(edit, R.id.famousSayingEdit_EditText_NoMission, "Work hard");
		tap(edit.findViewById(R.id.famousSayingEdit_Button_Save));
		back(c);

		// a second tap on the chosen mission opens it for editing
		RadioGroup missions = fs.findViewById(R.id.radioGroup_PersonalMission);
		// Child 2 of the group is checked to be the second mission; the first click selects it and
		// the second, on the mission already chosen, opens FamousSayingEdit.
		View second = missions.getChildAt(2);
		assertEquals("Work hard", ((TextView) second).getText().toString());
		second.performClick();
		second.performClick();
		edit = next().get();
		assertEquals("Work hard", text(edit, R.id.famousSayingEdit_EditText_NoMission));
		// The creation time is set by hand to a known value, so the later check can tell an edit
		// that keeps it from one that writes a new time.
		DBAdapter db = new DBAdapter(app).open();
		ContentValues made = new ContentValues();
		made.put("CreateTime", "20240101000000");
		// Matched by Content, which is unique here since only two missions exist.
		db.update("Mission", made, "Content=?", new String[] { "Work hard" });
		db.close();
		type(edit, R.id.famousSayingEdit_EditText_NoMission, "Work smart");
		tap(edit.findViewById(R.id.famousSayingEdit_Button_Save));
		back(c);
		// The edit happened in place: there are still two missions in _id order, the second one
		// renamed.
		assertEquals(Arrays.asList("Be kind", "Work smart"), contents("Mission", "IsDelete=0"));
		// the edit keeps the mission's creation time
		assertEquals(Arrays.asList("20240101000000"), column("Mission", "CreateTime", "Content='Work smart'"));

		// Tapping the saying opens a single-choice dialog; item 2, confirmed with the positive
		// button, makes the mission statement the display.
		tap(fs.findViewById(R.id.famousSaying_TextSwitcher_MainDisplaySetup));
		AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(choose).clickOnItem(2);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(fs.getString(R.string.Missionstatement), text(fs, R.id.famousSaying_TextSwitcher_MainDisplaySetup));
		tap(fs.findViewById(R.id.famousSaying_Button_MainDisplaySetup_Button1));
		// Main opens on the day it was left on, one day ahead, not reset to today.
		main = next().get();
		assertEquals(String.valueOf(shown.get(Calendar.DATE)), text(main, R.id.main_TextView_Date));
		assertEquals(main.getString(R.string.Missionstatement), text(main, R.id.main_famoussaying_title));
		assertEquals("Work smart", text(main, R.id.main_TextView_Mission));

		// the Korean saying, one step left of the mission statement
		tap(main.findViewById(R.id.main_ImageView_Mission));
		fs = next().get();
		fs.findViewById(R.id.famousSaying_Layout_MainDisplaySetup_LeftArrow).performClick();
		assertEquals(fs.getString(R.string.kor_today_famoussay), text(fs, R.id.famousSaying_TextSwitcher_MainDisplaySetup));
		tap(fs.findViewById(R.id.famousSaying_Button_MainDisplaySetup_Button1));
		main = next().get();
		// FamousSayingData is keyed by day of the year; the shown day and the day before give
		// different sayings, so this match shows Main used the shown day's day of year and not
		// today's.
		String korean = new FamousSayingData().getData(shown.get(Calendar.DAY_OF_YEAR), "KOR");
		assertEquals(korean, text(main, R.id.main_TextView_Mission));
		assertNotEquals(new FamousSayingData().getData(shown.get(Calendar.DAY_OF_YEAR) - 1, "KOR"), korean);
		assertTrue(korean.endsWith("-"));
	}

	/**
	 * Seeds one matching row in each of PrimaryTask, Schedule, MainTask and Plog plus a Plog row
	 * that does not match, searches all kinds for "plan", then opens each result and checks the
	 * screen and date it opens on.
	 */
	@Test
	public void searchFindsTheWordEverywhereAndOpensEachResultOnItsDate() throws Exception {
		Activity main = main();
		insert("PrimaryTask", "Content", "plan budget", "TaskDate", "20250305", "CreateTime", "20250301100000");
		insert("Schedule", "Content", "plan meeting", "StartTime", "20250410143000", "EndTime", "20250410153000");
		insert("MainTask", "Content", "plan the year", "CreateTime", "20250301100000");
		insert("Plog", "Content", "plan notes", "CreateTime", "20250520081500");
		insert("Plog", "Content", "other notes", "CreateTime", "20250521081500");
		tap(main.findViewById(R.id.main_ImageView_Search));
		Activity search = next().get();
		ListView results = search.findViewById(R.id.searchPlanner_ListView_Result);

		// An empty keyword finds nothing and shows the empty-result view.
		tap(search.findViewById(R.id.searchPlanner_ImageView_Search));
		assertEquals(0, results.getAdapter().getCount());
		assertEquals(View.VISIBLE, search.findViewById(R.id.searchPlanner_ListView_ResultEmpty).getVisibility());

		type(search, R.id.searchPlanner_EditText_01, "plan");
		tap(search.findViewById(R.id.searchPlanner_ImageView_Search));
		// Results come grouped by table in this order: primary tasks, schedules, major tasks,
		// notes; the note without the word is left out.
		assertEquals(Arrays.asList("plan budget", "plan meeting", "plan the year", "plan notes"), shown(results));
		assertEquals(View.GONE, search.findViewById(R.id.searchPlanner_ListView_ResultEmpty).getVisibility());

		// PrimaryTask and MajorTask results keep the search open; Schedule and Plog close it
		String[] screen = {".PrimaryTask", ".MajorTask", ".Schedule", ".Plog"};
		// row[p] is the result position for screen[p], taken from the order checked above: the
		// MainTask result is row 2 and the Schedule result row 1.
		int[] row = {0, 2, 1, 3};
		// Expected YEAR, MONTH, DAY and TIME extras per screen. MONTH counts from 0, so month
		// digits 03 give 2. TIME is the hour of a schedule's start, 14 for a start time ending in
		// 143000, and -1, sent or absent, for items without one. MajorTask has null here because
		// it is checked by its list instead.
		int[][] ymdh = {{2025, 2, 5, -1}, null, {2025, 3, 10, 14}, {2025, 4, 20, -1}};
		for (int p = 0; p < 4; p++) {
			// Schedule and Plog results finish the search screen, so the search is reopened and
			// run again before the next row is tapped.
			if (search.isFinishing()) {
				search = open(new Intent(app, SearchPlanner.class)).get();
				type(search, R.id.searchPlanner_EditText_01, "plan");
				tap(search.findViewById(R.id.searchPlanner_ImageView_Search));
				results = search.findViewById(R.id.searchPlanner_ListView_Result);
			}
			tapRow(results, row[p]);
			Intent it = shadowOf(app).getNextStartedActivity();
			assertEquals(screen[p], it.getComponent().getShortClassName());
			Activity target = open(it).get();
			if (ymdh[p] != null) {
				assertEquals(ymdh[p][0], it.getIntExtra("YEAR", 0));
				assertEquals(ymdh[p][1], it.getIntExtra("MONTH", 0));
				assertEquals(ymdh[p][2], it.getIntExtra("DAY", 0));
				assertEquals(ymdh[p][3], it.getIntExtra("TIME", -1));
			} else {
				assertTrue(shown((ListView) target.findViewById(android.R.id.list)).contains("plan the year"));
			}
			assertEquals(p >= 2, search.isFinishing());
			// Drains the queue so the next pass reads only the intent its own tap starts.
			while (shadowOf(app).getNextStartedActivity() != null) {
			}
		}
	}

	// ---- rules the jobs rest on ----

	@Test
	public void majorTaskBarDropsOnlyActOverTheBar() throws Exception {
		// The second row has the later CreateTime and the list shows it first, so row 0 is "share
		// me" and row 1 "keep me", while the table in _id order lists them the other way round.
		insert("MainTask", "Content", "keep me", "CreateTime", "20250301100000");
		insert("MainTask", "Content", "share me", "CreateTime", "20250301100001");
		ActivityController<? extends Activity> c = open(new Intent(app, MajorTask.class));
		Activity major = c.get();
		ListView list = major.findViewById(android.R.id.list);
		assertEquals(Arrays.asList("share me", "keep me"), shown(list));

		// released over the list, 50 dp above the bar: nothing opens
		int[] bar = new int[2];
		major.findViewById(R.id.majorTask_HorizontalScrollView_Bottom).getLocationInWindow(bar);
		// Released 100 window pixels above the bar's top: nothing is started, the trace image is
		// hidden again and MajorTask stays open.
		assertNull(drag(major, 0, 60, bar[1] - 100));
		assertEquals(View.GONE, major.findViewById(R.id.majorTask_ImageView_Finger_Trace).getVisibility());
		assertFalse(major.isFinishing());

		// a blank row cannot be dragged
		assertNull(dragToBar(major, 5, 0));

		// Band 3 shares: the result is a chooser whose wrapped intent carries the task text as
		// EXTRA_TEXT.
		Intent share = dragToBar(major, 0, 3);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals("share me", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		// Band 4 starts nothing itself but asks for confirmation: the negative answer keeps both
		// rows, and the positive one deletes "keep me" from the table and the list.
		assertNull(dragToBar(major, 1, 4));
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("keep me", "share me"), contents("MainTask", "IsDelete=0"));
		dragToBar(major, 1, 4);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("share me"), contents("MainTask", "IsDelete=0"));
		assertEquals(Arrays.asList("share me"), shown(list));
	}

	/**
	 * Seeds five tasks and deletes the fifth from its edit screen, then works the deletion screen:
	 * a cancelled confirmation deletes nothing, and only the checks in force at Delete count,
	 * whether set by check-all, by hand or both.
	 */
	@Test
	public void majorTaskDeletionDeletesWhatIsChecked() throws Exception {
		for (String t : new String[] {"one", "two", "three", "four", "five"}) {
			insert("MainTask", "Content", t, "CreateTime", "20250301100000");
		}
		// the registration's own Delete, in edit mode
		Intent edit = new Intent(app, MajorTaskRegistration.class).putExtra("_id", 5L)
				.putExtra("GUIDKey", column("MainTask", "GUIDKey", "_id=5").get(0)).addFlags(1);
		// _id 5 is the fifth seeded row in the test's empty database; flag value 1 is edit mode,
		// the same value the primary-task registration gets on its edits, and GUIDKey is read back
		// from the row.
		Activity reg = open(edit).get();
		tap(reg.findViewById(R.id.majorTaskRegistration_ImageView_Delete));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(reg.isFinishing());

		Activity del = open(new Intent(app, MajorTaskDeletion.class)).get();
		ListView list = del.findViewById(R.id.majorTaskDeletion_ListView_DeleteList);
		tapRow(list, 0);
		tap(del.findViewById(R.id.majorTaskDeletion_ImageView_Delete));
		answer(AlertDialog.BUTTON_NEGATIVE);
		// After the negative answer all four remaining rows are still live.
		assertEquals(4, contents("MainTask", "IsDelete=0").size());
		tap(del.findViewById(R.id.majorTaskDeletion_ImageView_Delete));
		answer(AlertDialog.BUTTON_POSITIVE);
		// The list refreshes in place: "one", at position 0, is gone.
		assertEquals(Arrays.asList("two", "three", "four"), shown(list));

		// check-all, then one row unchecked by hand: that row stays
		tap(del.findViewById(R.id.checkall));
		// Check-all checks all three rows; one tap on row 1 then unchecks "three".
		assertEquals(3, list.getCheckedItemCount());
		tapRow(list, 1);
		tap(del.findViewById(R.id.majorTaskDeletion_ImageView_Delete));
		assertEquals(Arrays.asList("three"), contents("MainTask", "IsDelete=0"));

		insert("MainTask", "Content", "six", "CreateTime", "20250301100000");
		insert("MainTask", "Content", "seven", "CreateTime", "20250301100000");
		insert("MainTask", "Content", "eight", "CreateTime", "20250301100000");
		// A new deletion screen lists "three" followed by the three new rows.
		del = open(new Intent(app, MajorTaskDeletion.class)).get();
		// check-all, Delete and Cancel, then two rows checked by hand: only those two go
		list = del.findViewById(R.id.majorTaskDeletion_ListView_DeleteList);
		tap(del.findViewById(R.id.checkall));
		tap(del.findViewById(R.id.majorTaskDeletion_ImageView_Delete));
		answer(AlertDialog.BUTTON_NEGATIVE);
		tapRow(list, 0);
		tapRow(list, 1);
		tap(del.findViewById(R.id.majorTaskDeletion_ImageView_Delete));
		// Had the cancelled check-all kept its checks, the two taps would have unchecked "three"
		// and "six" and deleted "seven" and "eight"; the result shows the cancel cleared them, so
		// only the two tapped rows went.
		assertEquals(Arrays.asList("seven", "eight"), contents("MainTask", "IsDelete=0"));
		tap(del.findViewById(R.id.checkall));
		tap(del.findViewById(R.id.majorTaskDeletion_ImageView_Delete));
		// With every row checked the confirmation asks the all-delete question; answer() returns
		// the dialog so its message can be read after the click.
		assertEquals(del.getString(R.string.AllMajorDeleteQuestion), shadowOf(answer(AlertDialog.BUTTON_POSITIVE)).getMessage().toString());
		assertEquals(new ArrayList<String>(), contents("MainTask", "IsDelete=0"));
		// Once nothing is left, the deletion screen finishes.
		assertTrue(del.isFinishing());
	}

	/**
	 * Opens Main the way another screen hands a date back, with the Korean saying already chosen
	 * in the preferences; after the chosen mission is deleted, Main falls back to the no-mission
	 * text.
	 */
	@Test
	public void mainShowsTheSayingOfAnyDayAndFallsBackWhenTheMissionIsGone() throws Exception {
		// The preference holds the chosen text itself, set here as a confirmed choice would leave
		// it.
		SharedPreferencesHelper.getInstance(app).setString("famoussaying_index", app.getString(R.string.kor_today_famoussay));
		// the last day of a leap year, as a screen hands it back to Main
		Intent leapDay = new Intent(app, Main.class).putExtra("VIEW", 1).putExtra("YEAR", 2028).putExtra("MONTH", 11).putExtra("DAY", 31);
		// MONTH 11 is December when months count from 0, so this is the 366th day of that leap
		// year, the highest day of year the saying lookup can be asked for.
		Activity main = open(leapDay).get();
		// Only the ending of the shown saying is checked.
		assertTrue(text(main, R.id.main_TextView_Mission).endsWith("\n\n\n-나폴레옹 보나파르트-"));

		tap(main.findViewById(R.id.main_ImageView_Mission));
		ActivityController<? extends Activity> c = next();
		Activity fs = c.get();
		String korean = fs.getString(R.string.kor_today_famoussay);
		assertEquals(korean, text(fs, R.id.famousSaying_TextSwitcher_MainDisplaySetup));
		// a choice cancelled in the chooser is not kept
		tap(fs.findViewById(R.id.famousSaying_TextSwitcher_MainDisplaySetup));
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(korean, text(fs, R.id.famousSaying_TextSwitcher_MainDisplaySetup));
		// The negative answer leaves both the shown text and the stored preference unchanged.
		assertEquals(korean, SharedPreferencesHelper.getInstance(app).getString("famoussaying_index", null));

		tap(fs.findViewById(R.id.famousSaying_LinearLayout_Write));
		Activity edit = next().get();
		type(edit, R.id.famousSayingEdit_EditText_NoMission, "Only one");
		tap(edit.findViewById(R.id.famousSayingEdit_Button_Save));
		back(c);
		tap(fs.findViewById(R.id.famousSaying_TextSwitcher_MainDisplaySetup));
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
		// Item 2 makes the mission statement the display, with "Only one" as its only mission.
		answer(AlertDialog.BUTTON_POSITIVE);
		// the chosen mission is deleted, then Back leaves without saving again
		((RadioGroup) fs.findViewById(R.id.radioGroup_PersonalMission)).getChildAt(0).performClick();
		edit = next().get();
		tap(edit.findViewById(R.id.famousSayingEdit_Button_Del));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(edit.isFinishing());
		back(c);
		// Back on FamousSaying, the title layout is shown.
		assertEquals(View.VISIBLE, fs.findViewById(R.id.linearLayout_Title).getVisibility());
		fs.onBackPressed();
		main = next().get();
		// Main keeps the day handed in at the start, the 31st, through the round trip.
		assertEquals("31", text(main, R.id.main_TextView_Date));
		assertEquals(main.getString(R.string.Missionstatement), text(main, R.id.main_famoussaying_title));
		// The mission-statement title stays chosen, but with no mission left the text falls back
		// to the no-mission message.
		assertEquals(main.getString(R.string.NomyMissionstatement), text(main, R.id.main_TextView_Mission));
	}

	/**
	 * Checks that the kind buttons filter the results, that a quote in the keyword is matched as
	 * text, that the field keeps at most fifteen characters, and that a swipe and a tap on the
	 * title step the kind and clear the search.
	 */
	@Test
	public void searchKeepsToTheChosenKindAndItsKeywordRules() throws Exception {
		insert("PrimaryTask", "Content", "plan A", "TaskDate", "20250305");
		insert("PrimaryTask", "Content", "it's done", "TaskDate", "20250306");
		insert("MainTask", "Content", "plan B", "CreateTime", "20250301100000");
		insert("Plog", "Content", "plan C", "CreateTime", "20250520081500");
		tap(main().findViewById(R.id.main_ImageView_Search));
		Activity search = next().get();
		ListView results = search.findViewById(R.id.searchPlanner_ListView_Result);
		type(search, R.id.searchPlanner_EditText_01, "plan");

		// Each kind button reruns the search for the typed word in that kind only.
		tap(search.findViewById(R.id.primary_touch_layout));
		assertEquals(Arrays.asList("plan A"), shown(results));
		tap(search.findViewById(R.id.plog_touch_layout));
		assertEquals(Arrays.asList("plan C"), shown(results));
		tap(search.findViewById(R.id.major_touch_layout));
		assertEquals(Arrays.asList("plan B"), shown(results));
		tapRow(results, 0);
		assertEquals(".MajorTask", shadowOf(app).getNextStartedActivity().getComponent().getShortClassName());

		// a quote is only text; no match leaves the placeholder
		type(search, R.id.searchPlanner_EditText_01, "it's");
		// The kind is still major tasks, where nothing contains "it's"; switching to all then
		// finds the primary task, so the quote does not break the query.
		tap(search.findViewById(R.id.searchPlanner_ImageView_Search));
		assertEquals(0, results.getAdapter().getCount());
		assertEquals(View.VISIBLE, search.findViewById(R.id.searchPlanner_ListView_ResultEmpty).getVisibility());
		tap(search.findViewById(R.id.all_touch_layout));
		assertEquals(Arrays.asList("it's done"), shown(results));

		type(search, R.id.searchPlanner_EditText_01, "a word of twenty chars");
		// The field keeps the first 15 of the 22 typed characters.
		assertEquals("a word of twent", text(search, R.id.searchPlanner_EditText_01));

		// a swipe on the title steps the kind; a plain tap there clears the search
		View title = search.findViewById(R.id.searchPlanner_TextSwitcher_Subtitle);
		// Pressing at x = 300 and releasing at 100 is a leftward swipe; from the all kind it steps
		// to the primary kind.
		touch(title, MotionEvent.ACTION_DOWN, 300, 10);
		touch(title, MotionEvent.ACTION_UP, 100, 10);
		assertEquals(search.getString(R.string.Category_Primary), text(search, R.id.searchPlanner_TextSwitcher_Subtitle));
		// A tap with no movement resets the kind to the full search and empties both the word and
		// the results.
		tap(title);
		assertEquals(search.getString(R.string.FullSearch), text(search, R.id.searchPlanner_TextSwitcher_Subtitle));
		assertEquals("", text(search, R.id.searchPlanner_EditText_01));
		assertEquals(0, results.getAdapter().getCount());

		tap(search.findViewById(R.id.searchPlanner_LinearLayout_Home));
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(Main.class.getName(), home.getComponent().getClassName());
		// Home hands Main VIEW 1 and today's date, the same extras the leap-day test sends by
		// hand.
		assertEquals(1, home.getIntExtra("VIEW", 0));
		assertEquals(Calendar.getInstance().get(Calendar.DATE), home.getIntExtra("DAY", 0));
	}

	/**
	 * Seeds a mission last changed before the peer's last sync, deletes it on FamousSayingEdit,
	 * then builds the PC upload database with CreateDB and checks the deletion is in it.
	 */
	@Test
	public void aMissionDeletedAfterTheLastSyncGoesOutWithTheNextSync() throws Exception {
		// CreateTime and ModifyTime both lie before the sync time passed below, so only the
		// deletion can make the row new to the peer.
		insert("Mission", "Content", "old mission", "CreateTime", "20240101000000", "ModifyTime", "20240101000000");
		Intent edit = new Intent(app, FamousSayingEdit.class).putExtra("Content", "old mission")
				.putExtra("GUIDKey", column("Mission", "GUIDKey", null).get(0));
		Activity fse = open(edit).get();
		tap(fse.findViewById(R.id.famousSayingEdit_Button_Del));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(new ArrayList<String>(), contents("Mission", "IsDelete=0"));

		// the PC sync's upload database, built for a peer last synced in 2025
		Constructor<?> make = Class.forName("com.weltelor.fpactivity.sync.CreateDB").getDeclaredConstructor(Context.class);
		make.setAccessible(true);
		Object upload = make.newInstance(app);
		Method create = upload.getClass().getDeclaredMethod("Create", String.class, short.class);
		create.setAccessible(true);
		// The first argument is the peer's last sync time; the call is expected to return 1.
		assertEquals(1, create.invoke(upload, "20250101000000", (short) 100));
		// The upload database is a separate file read with its own DBAdapter; exactly one Mission
		// row flagged as deleted must be in it.
		DBAdapter up = new DBAdapter(app, "fp_pc_up.db");
		up.open();
		Cursor sent = up.selectAll("Mission", "IsDelete=1", null, null, null, null);
		assertEquals(1, sent.getCount());
		sent.close();
		up.close();
	}
}
