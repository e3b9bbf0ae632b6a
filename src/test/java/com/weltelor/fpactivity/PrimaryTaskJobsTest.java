/*
 * Runs the primary-task screens through taps, holds, swipes, typing and dialog answers on their
 * views under Robolectric, checking the day list, repeat rules, postponing, deleting, carrying
 * tasks over and dragging onto the bottom bar. Screens are reached through next(), which takes
 * queued intents until one names the wanted class, builds that screen and records its intent in
 * started and, for the list, its controller in list. back() resumes that list controller and
 * answer() feeds a callee's result to its caller under the started intent, so both depend on the
 * next() call that opened the screens. Lists are read through their adapters, and a few rule
 * checks call PrimaryTaskRepeat directly on rows read from the database.
 */
package com.weltelor.fpactivity;

import static com.weltelor.fpactivity.Ui.idle;
import static com.weltelor.fpactivity.Ui.text;
import static com.weltelor.fpactivity.Ui.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.manager.db.PrimaryManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The primary-task jobs, run as a user runs them: Intro, Main, the PrimaryTask tile (or the mission
 * text, or Main's date picker), then taps, swipes, typing and dialog answers on the real views.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class PrimaryTaskJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Controller of the last PrimaryTask that next() built; back() resumes it, and when a test
	 * reopens the list this field moves to the new one.
	 */
	private ActivityController<PrimaryTask> list;
	/**
	 * Intent of the screen next() opened last; answer() replies under it, and the tests read its
	 * flags and extras.
	 */
	private Intent started;

	// ---- how a user gets there and touches things ----

	/** Press in the middle of the view, move the finger by dx/dy, release. */
	private static void swipe(View v, float dx, float dy) {
		// Down at the centre and up dx, dy away, with no move events; a negative dx is a leftward
		// swipe, which steps the list's date one day ahead.
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x + dx, y + dy);
		idle(10);
	}

	private static void tap(View v) {
		// A swipe of zero length, so down and up land on the same point.
		swipe(v, 0, 0);
	}

	private static void hold(View v) {
		touch(v, MotionEvent.ACTION_DOWN, 5, 5);
		// 900 ms between down and up is longer than the platform's default long-press timeout, so
		// the view's long-press action fires.
		idle(900);
		touch(v, MotionEvent.ACTION_UP, 5, 5);
		idle(10);
	}

	private static void choose(int item) {
		// Picks an item of the list dialog shown last by index alone, so the tests depend on the
		// order of the options.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
		idle(10);
	}

	private static void answerYes() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens the next started screen of the given type, passing over others (e.g. Main's notice). */
	private <T extends Activity> T next(Class<T> want) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// If the queue runs out before a match, getNextStartedActivity returns null and this loop
		// throws NullPointerException.
		while (!intent.getComponent().getClassName().equals(want.getName())) {
			intent = shadowOf(app).getNextStartedActivity();
		}
		started = intent;
		ActivityController<T> c = Robolectric.buildActivity(want, intent).setup();
		// Only PrimaryTask controllers are kept, so back() resumes the list even after other
		// screens were opened.
		if (c.get() instanceof PrimaryTask) {
			list = (ActivityController<PrimaryTask>) c;
		}
		idle(100);
		return c.get();
	}

	private boolean startedAny(Class<?> type) {
		// Drains the queue up to the first match; intents without a component, such as a chooser,
		// are passed over, and everything read is used up.
		for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
				return true;
			}
		}
		return false;
	}

	/** The list screen comes back to the front. */
	private void back() {
		list.pause().resume();
		idle(10);
	}

	/** Hands the result of callee (the screen last started) back to the caller. */
	private void answer(Activity caller, Activity callee) {
		// The result is matched to the started intent, so this must run while started still
		// belongs to the callee, before next() opens any other screen.
		shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		idle(10);
	}

	private Main openMain() throws Exception {
		// Grants every permission the manifest requests, so the screens run as if the user had
		// allowed them all.
		String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(asked);
		Robolectric.buildActivity(Intro.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		// Intro gets two seconds before the Main intent is taken.
		idle(2000);
		return next(Main.class);
	}

	private PrimaryTask openPrimaryTask() throws Exception {
		tap(openMain().findViewById(R.id.main_ImageView_PrimaryTask));
		return next(PrimaryTask.class);
	}

	/** Taps the day cell of the calendar popup that shows the given date. */
	private static void pickDay(CalendarPopup popup, Calendar date) {
		for (View v : allViews(popup.getWindow().getDecorView())) {
			// Day cells are found by their Calendar tag; year plus day of year pins down one day,
			// so the same day number in another month or year does not match.
			if (v.getTag() instanceof Calendar && ((Calendar) v.getTag()).get(Calendar.YEAR) == date.get(Calendar.YEAR)
					&& ((Calendar) v.getTag()).get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR)) {
				tap(v);
				return;
			}
		}
		throw new AssertionError("no cell for " + date.getTime());
	}

	private static List<View> allViews(View v) {
		// Depth-first with the parent before its children, so the first matching cell in layout
		// order wins.
		List<View> out = new ArrayList<View>(Collections.singletonList(v));
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.addAll(allViews(((ViewGroup) v).getChildAt(i)));
		}
		return out;
	}

	/** Holds the list's date, holds the popup's title for its date picker, sets the date, taps the day. */
	private void goTo(PrimaryTask p, Calendar date) {
		// Holding the day header opens the calendar popup and holding its title opens a date
		// picker to jump to the month; a day cell must still be tapped, and answer() runs before
		// back() so the list is resumed with the picked day already delivered.
		hold(p.findViewById(R.id.primaryTask_RelativLayout_Date2));
		CalendarPopup popup = next(CalendarPopup.class);
		hold(popup.findViewById(R.id.calendarPopup_TextView_Title));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a month counted from 0, which Calendar.MONTH already is.
		picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE));
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle(10);
		pickDay(popup, date);
		answer(p, popup);
		back();
		// Only the day of the month is checked, so a wrong month with the same day number would
		// pass.
		assertEquals(String.valueOf(date.get(Calendar.DATE)), text(p, R.id.primaryTask_TextView_Day));
	}

	private static Calendar day(int plusDays) {
		// Today plus plusDays at the current time of day; Calendar.add rolls over months and
		// years, so day(1) on a month's last day is the first of the next month.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, plusDays);
		return c;
	}

	private static Calendar date(int y, int m1, int d) {
		Calendar c = Calendar.getInstance();
		// m1 counts months from 1 and becomes Calendar's 0-based month: date(2030, 12, 10) sets
		// month 11. The time of day stays as now.
		c.set(y, m1 - 1, d);
		return c;
	}

	/** The shown tasks as "priority content", sorted. */
	private static List<String> rows(PrimaryTask p) {
		// Reads the adapter, so rows outside the visible area count; filler rows with empty
		// content are dropped, and sorting makes the result independent of list order.
		ListView lv = p.findViewById(android.R.id.list);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			ListItem item = (ListItem) lv.getAdapter().getItem(i);
			if (item.getContent().length() > 0) {
				// Priority shows as a letter and a digit; the index chosen in addTask maps to
				// three per letter plus the digit: 0 gives A0, 4 gives B1, 7 gives C1 and 8 gives
				// C2.
				out.add(item.getPriority() + " " + item.getContent());
			}
		}
		Collections.sort(out);
		return out;
	}

	private static int position(PrimaryTask p, String content) {
		ListView lv = p.findViewById(android.R.id.list);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (((ListItem) lv.getAdapter().getItem(i)).getContent().equals(content)) {
				return i;
			}
		}
		// Fails the test when no row has exactly this content.
		throw new AssertionError(content + " not listed");
	}

	private static View row(PrimaryTask p, String content) {
		// getChildAt takes an index among the visible children, so this matches the adapter
		// position only while the list is scrolled to its top.
		return ((ListView) p.findViewById(android.R.id.list)).getChildAt(position(p, content));
	}

	private static int icon(PrimaryTask p, String content) {
		// The icon is a drawable id kept on the item; a newly added task has 0.
		return ((ListItem) ((ListView) p.findViewById(android.R.id.list)).getAdapter().getItem(position(p, content))).getIcon();
	}

	private static void clickRow(PrimaryTask p, int position) {
		ListView lv = p.findViewById(android.R.id.list);
		// performItemClick skips touch handling and calls the item click listener directly,
		// passing the position as the id too.
		lv.performItemClick(lv.getChildAt(position), position, position);
		idle(10);
	}

	/** Taps the row (a blank one for null) and types the content into the registration screen. */
	private PrimaryTaskRegistration write(PrimaryTask p, String onRow, String content) {
		// For a new task the position is the number of listed tasks, the first blank row after
		// them; this holds while tasks fill the positions from 0.
		clickRow(p, onRow == null ? rows(p).size() : position(p, onRow));
		PrimaryTaskRegistration reg = next(PrimaryTaskRegistration.class);
		((EditText) reg.findViewById(R.id.primaryTaskRegistration_EditText_Content)).setText(content);
		return reg;
	}

	private void save(PrimaryTaskRegistration reg) {
		tap(reg.findViewById(R.id.primaryTaskRegistration_ImageView_Confirm));
		// Checks the registration accepted the input before the list is resumed.
		assertTrue(reg.isFinishing());
		back();
	}

	private void addTask(PrimaryTask p, String content, int priority) {
		PrimaryTaskRegistration reg = write(p, null, content);
		tap(reg.findViewById(R.id.primaryTaskRegistration_Spinner_Priority));
		// The priority spinner opens a list dialog, and the priority index is picked from it.
		choose(priority);
		save(reg);
	}

	/** Opens the repeat screen from the registration screen (it opens on the rule forms), picks the kind, types the interval. */
	private PrimaryTaskRepetition repeat(PrimaryTaskRegistration reg, int kindId, int editId, String every) {
		// The kind is picked by clicking its label view, which shows that kind's fields; the
		// interval is then typed into its field.
		tap(reg.findViewById(R.id.primaryTaskRegistration_ImageView_SetRepetition));
		PrimaryTaskRepetition rep = next(PrimaryTaskRepetition.class);
		rep.findViewById(kindId).performClick();
		idle(10);
		((EditText) rep.findViewById(editId)).setText(every);
		return rep;
	}

	private void confirm(PrimaryTaskRegistration reg, PrimaryTaskRepetition rep) {
		tap(rep.findViewById(R.id.primaryTaskRepetition_ImageView_Confirm));
		// The latest toast is the assertion message, so a refused rule reports why.
		assertTrue(toast(), rep.isFinishing());
		// The rule goes back to the registration as a result, so it is stored only when the task
		// is saved.
		answer(reg, rep);
	}

	private void addRepeating(PrimaryTask p, String content, int kindId, int editId, String every) {
		PrimaryTaskRegistration reg = write(p, null, content);
		confirm(reg, repeat(reg, kindId, editId, every));
		save(reg);
	}

	private int count(String table, String where) {
		DBAdapter db = new DBAdapter(app).open();
		// where is appended after " WHERE ", so callers pass only the condition.
		int n = db.Count(table, " WHERE " + where);
		db.close();
		return n;
	}

	private PrimaryManager series(String content) {
		DBAdapter db = new DBAdapter(app).open();
		// Repeat>0 keeps to series rows, and the first one found is read.
		Cursor c = db.selectAll("PrimaryTask", "Content='" + content + "' and Repeat>0", null, null, null, null);
		c.moveToFirst();
		// Copies the row's key and repeat fields into a PrimaryManager for the rule checks.
		PrimaryManager m = new PrimaryManager();
		m.Phonedatakey = c.getString(c.getColumnIndex("GUIDKey"));
		m.Repeat = c.getInt(c.getColumnIndex("Repeat"));
		m.RepeatTime = c.getInt(c.getColumnIndex("RepeatTime"));
		m.RepeatDayOfWeek = c.getInt(c.getColumnIndex("RepeatDayOfWeek"));
		m.RepeatWeekOrder = c.getInt(c.getColumnIndex("RepeatWeekOrder"));
		m.RepeatStartDate = c.getString(c.getColumnIndex("RepeatStartDate"));
		m.RepeatEndDate = c.getString(c.getColumnIndex("RepeatEndDate"));
		c.close();
		db.close();
		return m;
	}

	/**
	 * Each pair is a repeat kind's label and the field for its interval, used together by
	 * repeat().
	 */
	private static final int DAILY = R.id.primaryTaskRepetition_TextView_EveryDay, DAILY_N = R.id.primaryTaskRepetition_EditText_EveryDay;
	private static final int WEEKLY = R.id.primaryTaskRepetition_TextView_EveryWeek, WEEKLY_N = R.id.primaryTaskRepetition_EditText_EveryWeek;
	private static final int MONTHLY = R.id.primaryTaskRepetition_TextView_EveryMonth, MONTHLY_N = R.id.primaryTaskRepetition_EditText_EveryMonth;
	private static final int YEARLY = R.id.primaryTaskRepetition_TextView_EveryYear, YEARLY_N = R.id.primaryTaskRepetition_EditText_EveryYear;

	// ---- the jobs ----

	@Test
	public void dayListShowsPrioritiesStatusesAndMovesByDay() throws Exception {
		// Adds two tasks of different priority, changes one's status and priority from its row,
		// then steps the shown day with swipes, a tap and the date picker.
		PrimaryTask p = openPrimaryTask();
		assertEquals(String.valueOf(day(0).get(Calendar.DATE)), text(p, R.id.primaryTask_TextView_Day));
		addTask(p, "Write report", 0);
		addTask(p, "Call Kim", 4);
		assertEquals(Arrays.asList("A0 Write report", "B1 Call Kim"), rows(p));
		assertEquals(0, icon(p, "Call Kim"));

		// The row's status icon opens a status menu; item 0 gives the check icon.
		row(p, "Call Kim").findViewById(R.id.primaryTaskItem_ImageView_Status).performClick();
		choose(0);
		assertEquals(R.drawable.primary_task_status_check, icon(p, "Call Kim"));
		row(p, "Call Kim").findViewById(R.id.primaryTaskItem_TextView_Priority).performClick();
		// Priority item 8 turns B1 into C2 without opening the task.
		choose(8);
		assertEquals(Arrays.asList("A0 Write report", "C2 Call Kim"), rows(p));

		View date = p.findViewById(R.id.primaryTask_RelativLayout_Date2);
		// Leftward moves one day ahead and rightward one day back: one left then two right lands
		// on yesterday.
		swipe(date, -100, 0);
		assertEquals(String.valueOf(day(1).get(Calendar.DATE)), text(p, R.id.primaryTask_TextView_Day));
		assertTrue(rows(p).isEmpty());
		swipe(date, 100, 0);
		swipe(date, 100, 0);
		assertEquals(String.valueOf(day(-1).get(Calendar.DATE)), text(p, R.id.primaryTask_TextView_Day));
		// A tap on the header returns to today, whose two tasks show again.
		tap(date);
		assertEquals(2, rows(p).size());
		goTo(p, day(5));
		assertTrue(rows(p).isEmpty());
	}

	@Test
	public void missionTextAndMainsDatePickerOpenTheList() throws Exception {
		// Tapping Main's mission text opens the list on today and leaves Main open; holding Main's
		// date opens the calendar popup, and once the picked day is handed back Main opens the
		// list on that day.
		Main main = openMain();
		tap(main.findViewById(R.id.main_TextView_Mission));
		PrimaryTask p = next(PrimaryTask.class);
		assertEquals(String.valueOf(day(0).get(Calendar.DATE)), text(p, R.id.primaryTask_TextView_Day));
		assertFalse(main.isFinishing());

		hold(main.findViewById(R.id.main_LinearLayout_Date));
		CalendarPopup popup = next(CalendarPopup.class);
		pickDay(popup, day(3));
		answer(main, popup);
		p = next(PrimaryTask.class);
		// MONTH is sent counted from 0, equal to Calendar.MONTH of the picked day.
		assertEquals(day(3).get(Calendar.MONTH), started.getIntExtra("MONTH", -1));
		assertEquals(String.valueOf(day(3).get(Calendar.DATE)), text(p, R.id.primaryTask_TextView_Day));
	}

	@Test
	public void addAndEditTaskWithModesInIntentFlags() throws Exception {
		// The registration intent's flags carry its mode: 0 for a new task, 1 for an edit, and for
		// a repeating task 2, 3 or 4 by the menu item chosen.
		PrimaryTask p = openPrimaryTask();
		PrimaryTaskRegistration reg = write(p, null, "");
		assertEquals(0, started.getFlags());
		tap(reg.findViewById(R.id.primaryTaskRegistration_ImageView_Confirm));
		assertEquals(app.getString(R.string.InputContent), toast());
		assertFalse(reg.isFinishing());
		((EditText) reg.findViewById(R.id.primaryTaskRegistration_EditText_Content)).setText("Call Kim");
		save(reg);

		reg = write(p, "Call Kim", "Call Kim back");
		assertEquals(1, started.getFlags());
		// An edit of a task saved with the default priority shows spinner entry 3, B0.
		assertEquals(app.getResources().getStringArray(R.array.m_Priorities)[3], text(reg, R.id.primaryTaskRegistration_Spinner_Priority));
		tap(reg.findViewById(R.id.primaryTaskRegistration_Spinner_Status));
		choose(1);
		// The right arrow moves the task to the next day, so after saving it is gone from today
		// and appears one swipe later.
		tap(reg.findViewById(R.id.primaryTaskRegistration_LinearLayout_DayRightArrow));
		save(reg);
		assertTrue(rows(p).isEmpty());
		View date = p.findViewById(R.id.primaryTask_RelativLayout_Date2);
		swipe(date, -100, 0);
		assertEquals(Arrays.asList("B0 Call Kim back"), rows(p));
		assertEquals(R.drawable.primary_task_status_in_progress, icon(p, "Call Kim back"));
		reg = write(p, "Call Kim back", "Call Kim back");
		tap(reg.findViewById(R.id.primaryTaskRegistration_ImageView_Delete));
		answerYes();
		back();
		assertTrue(rows(p).isEmpty());

		// a daily series from today, C1 and in progress; a cancelled screen in between leaves nothing behind
		tap(date);
		reg = write(p, null, "Standup");
		tap(reg.findViewById(R.id.primaryTaskRegistration_Spinner_Priority));
		// Priority index 7 is C1, and status 1 gives the in-progress icon checked later.
		choose(7);
		tap(reg.findViewById(R.id.primaryTaskRegistration_Spinner_Status));
		choose(1);
		confirm(reg, repeat(reg, DAILY, DAILY_N, "1"));
		save(reg);
		// Cancelling a new registration must add nothing; the day checks below would show a stray
		// row.
		tap(write(p, null, "").findViewById(R.id.primaryTaskRegistration_ImageView_Cancle));
		String[] edited = { "Standup one", "Standup all", "Standup later" };
		// Mode m is menu item m, chosen for row 0 on day m + 1, and shows as flag m + 2: day 1
		// edits that day only, day 2 the whole series, day 3 that day and later.
		for (int mode = 0; mode < 3; mode++) {
			swipe(date, -100, 0);
			clickRow(p, 0);
			choose(mode);
			reg = next(PrimaryTaskRegistration.class);
			assertEquals(mode + 2, started.getFlags());
			assertEquals("C1", text(reg, R.id.primaryTaskRegistration_Spinner_Priority));
			((EditText) reg.findViewById(R.id.primaryTaskRegistration_EditText_Content)).setText(edited[mode]);
			save(reg);
		}
		// days 0..4: day 1 is a standalone copy, day 3 on runs the new series
		String[] want = { "C1 Standup all", "C1 Standup one", "C1 Standup all", "C1 Standup later", "C1 Standup later" };
		tap(date);
		for (int d = 0; d < 5; d++) {
			if (d > 0) {
				swipe(date, -100, 0);
			}
			assertEquals(Arrays.asList(want[d]), rows(p));
			// The in-progress status survives all three kinds of edit.
			assertEquals(R.drawable.primary_task_status_in_progress, ((ListItem) ((ListView) p.findViewById(android.R.id.list)).getAdapter().getItem(0)).getIcon());
		}
		// One Mask row of DataType 1 records the single day taken out of the series.
		assertEquals(1, count("Mask", "DataType=1"));
	}

	@Test
	public void repeatRulesShowOnTheirDaysOnlyAndMaskHidesOne() throws Exception {
		// Sets up five series on one start day, visits chosen days to see which show, checks
		// PrimaryTaskRepeat agrees, then hides one occurrence of Water.
		PrimaryTask p = openPrimaryTask();
		goTo(p, date(2030, 12, 10));
		addRepeating(p, "Water", DAILY, DAILY_N, "2");
		// a weekly rule with its weekday unchecked is refused
		PrimaryTaskRegistration reg = write(p, null, "Gym");
		PrimaryTaskRepetition rep = repeat(reg, WEEKLY, WEEKLY_N, "1");
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and boxes starts with Sunday, so
		// box weekday - 1 is the start day's box.
		int weekday = date(2030, 12, 10).get(Calendar.DAY_OF_WEEK);
		CheckBox[] boxes = { rep.findViewById(R.id.primaryTaskRepetition_CheckBox_EveryWeek_Sun), rep.findViewById(R.id.primaryTaskRepetition_CheckBox_EveryWeek_Mon),
				rep.findViewById(R.id.primaryTaskRepetition_CheckBox_EveryWeek_Tue), rep.findViewById(R.id.primaryTaskRepetition_CheckBox_EveryWeek_Wed),
				rep.findViewById(R.id.primaryTaskRepetition_CheckBox_EveryWeek_Thu), rep.findViewById(R.id.primaryTaskRepetition_CheckBox_EveryWeek_Fri),
				rep.findViewById(R.id.primaryTaskRepetition_CheckBox_EveryWeek_Sat) };
		// Unchecking the start day's box leaves no weekday chosen, so Confirm is refused.
		boxes[weekday - 1].performClick();
		tap(rep.findViewById(R.id.primaryTaskRepetition_ImageView_Confirm));
		assertEquals(app.getString(R.string.primary_select_day), toast());
		assertFalse(rep.isFinishing());
		boxes[weekday - 1].performClick();
		// Rechecks the start day and checks box (weekday + 1) % 7: for Tuesday, 3, that is box 4,
		// Thursday; for Saturday, 7, it wraps to box 1, Monday.
		boxes[(weekday + 1) % 7].performClick();
		confirm(reg, rep);
		save(reg);
		addRepeating(p, "Rent", MONTHLY, MONTHLY_N, "1");
		addRepeating(p, "Birthday", YEARLY, YEARLY_N, "1");
		addRepeating(p, "Dues", MONTHLY, MONTHLY_N, "12");
		// On the start day all five series show with the default priority B0.
		assertEquals(Arrays.asList("B0 Birthday", "B0 Dues", "B0 Gym", "B0 Rent", "B0 Water"), rows(p));

		// 10 December 2030 is a Tuesday: Gym on Tuesdays and Thursdays, Water every other day
		Object[][] expect = { { date(2030, 12, 11) }, { date(2030, 12, 12), "B0 Gym", "B0 Water" }, { date(2030, 12, 17), "B0 Gym" },
				{ date(2030, 12, 18), "B0 Water" }, { date(2030, 12, 24), "B0 Gym", "B0 Water" },
				{ date(2031, 1, 10), "B0 Rent" }, { date(2031, 11, 10), "B0 Rent" },
				{ date(2031, 12, 10), "B0 Birthday", "B0 Dues", "B0 Rent" } };
		for (Object[] e : expect) {
			goTo(p, (Calendar) e[0]);
			// Each entry is a date followed by the rows expected on it, with the date as the
			// assertion message; Water, two days apart from the 10th, shows on the 12th, 18th and
			// 24th but not the 11th.
			assertEquals(((Calendar) e[0]).getTime().toString(), Arrays.asList(e).subList(1, e.length), rows(p));
		}
		// the widgets' and month view's rule check agrees
		PrimaryTaskRepeat rule = new PrimaryTaskRepeat(app);
		// isRepeatDate takes a month counted from 0: (2031, 11, 10) is the December day on which
		// Dues, every 12 months, falls next, and the month before is not one.
		assertTrue(rule.isRepeatDate(series("Dues"), 2031, 11, 10));
		assertFalse(rule.isRepeatDate(series("Dues"), 2031, 10, 10));
		// Month 11 again is December: the 19th is a Thursday, nine days after the Tuesday start,
		// and the 18th a Wednesday.
		assertTrue(rule.isRepeatDate(series("Gym"), 2030, 11, 19));
		assertFalse(rule.isRepeatDate(series("Gym"), 2030, 11, 18));

		// hide one day of the series: this one, then delete
		goTo(p, date(2030, 12, 12));
		clickRow(p, position(p, "Water"));
		// Item 0 picks this occurrence only, so deleting it hides just the 12th.
		choose(0);
		reg = next(PrimaryTaskRegistration.class);
		tap(reg.findViewById(R.id.primaryTaskRegistration_ImageView_Delete));
		answerYes();
		back();
		assertEquals(Arrays.asList("B0 Gym"), rows(p));
		// The hidden day is hidden from the rule check too, while the occurrence two days later
		// remains.
		assertFalse(rule.isRepeatDate(series("Water"), 2030, 11, 12));
		assertTrue(rule.isRepeatDate(series("Water"), 2030, 11, 14));
		swipe(p.findViewById(R.id.primaryTask_RelativLayout_Date2), -100, 0);
		swipe(p.findViewById(R.id.primaryTask_RelativLayout_Date2), -100, 0);
		// Two swipes reach the 14th, a Saturday, where only Water shows.
		assertEquals(Arrays.asList("B0 Water"), rows(p));
	}

	@Test
	public void postponeMovesTaskToAnotherDate() throws Exception {
		PrimaryTask p = openPrimaryTask();
		addTask(p, "Call Kim", 4);
		addTask(p, "Write report", 0);
		row(p, "Call Kim").findViewById(R.id.primaryTaskItem_ImageView_Status).performClick();
		// Status item 4 postpones and opens the calendar popup to pick the new day.
		choose(4);
		CalendarPopup popup = next(CalendarPopup.class);
		pickDay(popup, day(0));
		// Picking the current day is refused with a warning and the popup stays open.
		assertEquals(app.getString(R.string.WarningPostpone), toast());
		assertFalse(popup.isFinishing());
		pickDay(popup, day(3));
		answer(p, popup);
		back();
		// The original row stays, marked with the postpone icon.
		assertEquals(R.drawable.primary_task_status_postpone, icon(p, "Call Kim"));
		Calendar today = day(0);
		// The copy's content gains the original day, month counted from 1, plus a resource text: a
		// task postponed from day 7 of the third month gets "[3/7" + that text + "]".
		String moved = "Call Kim [" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.DATE) + app.getString(R.string.primary_postpone_from_date) + "]";
		goTo(p, day(3));
		assertEquals(Arrays.asList("B1 " + moved), rows(p));

		// in the registration screen; a cancelled date puts the earlier status back
		goTo(p, day(0));
		PrimaryTaskRegistration reg = write(p, "Write report", "Write report");
		tap(reg.findViewById(R.id.primaryTaskRegistration_Spinner_Status));
		choose(1);
		tap(reg.findViewById(R.id.primaryTaskRegistration_Spinner_Status));
		choose(4);
		popup = next(CalendarPopup.class);
		tap(popup.findViewById(R.id.calendarPopup_ImageView_Close));
		answer(reg, popup);
		// Closing the popup without a day puts back the status chosen before, entry 1.
		assertEquals(app.getResources().getStringArray(R.array.m_Status)[1], text(reg, R.id.primaryTaskRegistration_Spinner_Status));
		tap(reg.findViewById(R.id.primaryTaskRegistration_Spinner_Status));
		choose(4);
		popup = next(CalendarPopup.class);
		pickDay(popup, day(2));
		answer(reg, popup);
		save(reg);
		assertEquals(R.drawable.primary_task_status_postpone, icon(p, "Write report"));
		goTo(p, day(2));
		// The copy made from the registration screen keeps its content unchanged, with no
		// from-date suffix.
		assertEquals(Arrays.asList("A0 Write report"), rows(p));
	}

	@Test
	public void deleteSeveralAtOnce() throws Exception {
		// Adds three plain tasks and a weekly series, deletes through the deletion screen by
		// hand-checked rows, then checks the deletion list follows what the day shows.
		PrimaryTask p = openPrimaryTask();
		addTask(p, "Write report", 0);
		addTask(p, "Call Kim", 4);
		addTask(p, "Buy milk", 8);
		addRepeating(p, "Gym", WEEKLY, WEEKLY_N, "1");
		tap(p.findViewById(R.id.primaryTask_ImageView_Delete));
		PrimaryTaskDeletion del = next(PrimaryTaskDeletion.class);
		ListView dl = del.findViewById(R.id.primaryTaskDeletion_ListView_List);
		assertEquals(4, dl.getAdapter().getCount());
		// Delete with nothing checked removes nothing.
		tap(del.findViewById(R.id.primaryTaskDeletion_ImageView_Delete));
		assertEquals(4, dl.getAdapter().getCount());
		for (String gone : new String[] { "Write report", "Buy milk" }) {
			for (int i = 0; i < dl.getAdapter().getCount(); i++) {
				// Deletion-list items are plain content strings, matched with equals.
				if (dl.getAdapter().getItem(i).equals(gone)) {
					dl.performItemClick(dl.getChildAt(i), i, i);
				}
			}
		}
		tap(del.findViewById(R.id.primaryTaskDeletion_ImageView_Delete));
		idle(10);
		assertEquals(2, dl.getAdapter().getCount());
		// one repeating task checked: this occurrence only
		int gym = dl.getAdapter().getItem(0).equals("Gym") ? 0 : 1;
		dl.performItemClick(dl.getChildAt(gym), gym, gym);
		tap(del.findViewById(R.id.primaryTaskDeletion_ImageView_Delete));
		// Item 0 removes this occurrence only.
		choose(0);
		// the deletion list shows what the day now holds
		assertEquals(1, dl.getAdapter().getCount());
		assertEquals("Call Kim", dl.getAdapter().getItem(0));
		back();
		assertEquals(Arrays.asList("B1 Call Kim"), rows(p));
		// Only the two plain tasks are flagged deleted; the series row stays live, and a week
		// later Gym shows again.
		assertEquals(2, count("PrimaryTask", "IsDelete=1"));
		goTo(p, day(7));
		assertEquals(Arrays.asList("B0 Gym"), rows(p));

		// the next day holds no Gym: the deletion list shows only what the day's list shows
		goTo(p, day(8));
		addTask(p, "Tea", 0);
		tap(p.findViewById(R.id.primaryTask_ImageView_Delete));
		dl = next(PrimaryTaskDeletion.class).findViewById(R.id.primaryTaskDeletion_ListView_List);
		// Day 8 is not Gym's weekday, so the day holds only Tea and the deletion list matches it.
		assertEquals(1, dl.getAdapter().getCount());
		assertEquals("Tea", dl.getAdapter().getItem(0));
	}

	@Test
	public void carryUnfinishedTasksOverToToday() throws Exception {
		// Leaves unfinished tasks one and three days back, a done one three days back and one more
		// nine days back, then turns the setting on; the next opening of the list offers Old A and
		// Old B only.
		PrimaryTask p = openPrimaryTask();
		View date = p.findViewById(R.id.primaryTask_RelativLayout_Date2);
		swipe(date, 100, 0);
		addTask(p, "Old A", 0);
		swipe(date, 100, 0);
		swipe(date, 100, 0);
		addTask(p, "Old B", 1);
		addTask(p, "Old done", 2);
		row(p, "Old done").findViewById(R.id.primaryTaskItem_ImageView_Status).performClick();
		choose(0);
		for (int k = 0; k < 6; k++) {
			swipe(date, 100, 0);
		}
		addTask(p, "Too old", 3);
		// With the setting still off, adding tasks started no carry-over screen.
		assertFalse(startedAny(PrimaryTaskUncompletion.class));

		tap(p.findViewById(R.id.primaryTask_LinearLayout_Compass));
		tap(next(Main.class).findViewById(R.id.main_ImageView_Config));
		SettingMenu menu = next(SettingMenu.class);
		menu.findViewById(R.id.settingMenu_LinearLayout_PrimaryTask).performClick();
		// One click on the menu entry shows the setting as on.
		assertEquals(app.getString(R.string.setting_menu_on), text(menu, R.id.settingMenu_TextView_PrimaryTaskValue));
		menu.findViewById(R.id.settingMenu_LinearLayout_Home).performClick();
		tap(next(Main.class).findViewById(R.id.main_ImageView_PrimaryTask));
		next(PrimaryTask.class);
		// Opening the list with the setting on also starts the carry-over screen, taken right
		// after the list.
		PrimaryTaskUncompletion unc = next(PrimaryTaskUncompletion.class);
		ListView ul = unc.findViewById(R.id.primaryTaskUncompletion_ListView_List);
		assertEquals(2, ul.getAdapter().getCount());
		// Items are text starting with the content and a bracket; Old B comes first.
		assertTrue(ul.getAdapter().getItem(0).toString().startsWith("Old B ["));
		tap(unc.findViewById(R.id.primaryTaskUncompletion_ImageView_Confirm));
		// Confirm with nothing selected is refused with a toast.
		assertEquals(app.getString(R.string.primary_select_work), toast());
		assertFalse(unc.isFinishing());
		ul.performItemClick(ul.getChildAt(0), 0, 0);
		ul.performItemClick(ul.getChildAt(1), 1, 1);
		tap(unc.findViewById(R.id.primaryTaskUncompletion_ImageView_Confirm));
		p = next(PrimaryTask.class);
		// The carried copies land on today with their priorities, A0 and A1.
		assertEquals(Arrays.asList("A0 Old A", "A1 Old B"), rows(p));
		// The two originals are left with status 4 and IsDelayed 1.
		assertEquals(2, count("PrimaryTask", "Status=4 and IsDelayed=1"));
		// once a day only
		tap(p.findViewById(R.id.primaryTask_LinearLayout_Compass));
		tap(next(Main.class).findViewById(R.id.main_ImageView_PrimaryTask));
		next(PrimaryTask.class);
		// A second opening on the same day offers no carry-over.
		assertFalse(startedAny(PrimaryTaskUncompletion.class));
	}

	/** Holds a list row, drags it onto a band of the bottom bar and lets go there. */
	private void drag(PrimaryTask p, String content, int bandId) {
		// All touches go to the ListView, so the target is in the list's coordinates: the band's
		// window position minus the list's, plus half the band. A band at window (540, 1200) sized
		// 180 by 100, with the list at (0, 150), gives (630, 1100).
		ListView lv = p.findViewById(android.R.id.list);
		View r = row(p, content);
		touch(lv, MotionEvent.ACTION_DOWN, r.getWidth() / 2f, r.getTop() + r.getHeight() / 2f);
		// 700 ms of holding lets the long press start the drag before the move.
		idle(700);
		int[] l = new int[2], b = new int[2];
		lv.getLocationInWindow(l);
		View band = p.findViewById(bandId);
		band.getLocationInWindow(b);
		float x = b[0] - l[0] + band.getWidth() / 2f, y = b[1] - l[1] + band.getHeight() / 2f;
		touch(lv, MotionEvent.ACTION_MOVE, x, y);
		touch(lv, MotionEvent.ACTION_UP, x, y);
		idle(10);
	}

	@Test
	public void dragTaskOntoBottomBar() throws Exception {
		PrimaryTask p = openPrimaryTask();
		addTask(p, "Write report", 0);
		addTask(p, "Plan trip", 2);
		// let go above the bar: nothing happens but a hint
		drag(p, "Plan trip", R.id.primaryTask_LinearLayout_Title);
		// Released over the title, outside the icon area: only a warning toast, and the list stays
		// open.
		assertEquals(app.getString(R.string.WarningIconArea), toast());
		assertFalse(p.isFinishing());

		int[] bands = { R.id.primaryTask_ImageView_Schedule, R.id.primaryTask_ImageView_MajorTask, R.id.primaryTask_ImageView_Plog };
		Class<?>[] screens = { ScheduleRegistration.class, MajorTaskRegistration.class, PlogRegistration.class };
		for (int i = 0; i < 3; i++) {
			drag(p, "Write report", bands[i]);
			// Each of these drops finishes the list, so a new list is opened through Main for the
			// next band.
			assertTrue(p.isFinishing());
			Activity opened = next(screens[i].asSubclass(Activity.class));
			// Each form gets flag 10, the CONTENT text, POSITION 1 and today's DAY.
			assertEquals(10, started.getFlags());
			assertEquals("Write report", started.getStringExtra("CONTENT"));
			assertEquals(1L, started.getLongExtra("POSITION", 0));
			assertEquals(day(0).get(Calendar.DATE), started.getIntExtra("DAY", 0));
			assertFalse(opened.isFinishing());
			p = openPrimaryTask();
		}
		drag(p, "Write report", R.id.primaryTask_ImageView_SMS_EMAIL);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		// The share band starts a chooser around a send intent carrying the task text.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Write report", send.getStringExtra(Intent.EXTRA_TEXT));

		drag(p, "Plan trip", R.id.primaryTask_ImageView_Delete);
		answerYes();
		assertEquals(Arrays.asList("A0 Write report"), rows(p));
		// a repeating task asks which: this one only
		addRepeating(p, "Standup", DAILY, DAILY_N, "1");
		drag(p, "Standup", R.id.primaryTask_ImageView_Delete);
		// For a repeating task the delete drop shows the choice menu; item 0 removes today's
		// occurrence and tomorrow's stays.
		choose(0);
		assertEquals(Arrays.asList("A0 Write report"), rows(p));
		swipe(p.findViewById(R.id.primaryTask_RelativLayout_Date2), -100, 0);
		assertEquals(Arrays.asList("B0 Standup"), rows(p));
	}

	@Test
	public void repeatScreenChecksAndYearEndCarry() throws Exception {
		// Checks the repeat screen's limits and refusals, a monthly rule whose first day falls
		// after the year's end, and a monthly rule by week order and weekday.
		PrimaryTask p = openPrimaryTask();
		goTo(p, date(2030, 12, 10));
		PrimaryTaskRegistration reg = write(p, null, "Dues");
		PrimaryTaskRepetition rep = repeat(reg, YEARLY, YEARLY_N, "31");
		tap(rep.findViewById(R.id.primaryTaskRepetition_ImageView_Confirm));
		// More than 30 years is refused with a toast, and the field is set back to 30.
		assertEquals(app.getString(R.string.primary_repeat_upto_30years), toast());
		assertEquals("30", text(rep, YEARLY_N));
		rep.findViewById(MONTHLY).performClick();
		idle(10);
		((EditText) rep.findViewById(MONTHLY_N)).setText("0");
		tap(rep.findViewById(R.id.primaryTaskRepetition_ImageView_Confirm));
		// An interval of 0 is refused and the screen stays open.
		assertEquals(app.getString(R.string.primary_input_repeat_date), toast());
		assertFalse(rep.isFinishing());
		// every 12 months on the 5th, asked on 10 December: the first one is next December
		((EditText) rep.findViewById(MONTHLY_N)).setText("12");
		((EditText) rep.findViewById(R.id.primaryTaskRepetition_EditText_EveryMonthDay)).setText("5");
		confirm(reg, rep);
		save(reg);
		goTo(p, date(2031, 12, 5));
		assertEquals(Arrays.asList("B0 Dues"), rows(p));
		// Twelve months later it shows again, and in the month before it does not.
		goTo(p, date(2032, 12, 5));
		assertEquals(Arrays.asList("B0 Dues"), rows(p));
		goTo(p, date(2032, 11, 5));
		assertTrue(rows(p).isEmpty());

		// by week: the summary names the week order, then the weekday
		reg = write(p, null, "Club");
		rep = repeat(reg, MONTHLY, MONTHLY_N, "1");
		rep.findViewById(R.id.primaryTaskRepetition_RadioButton_EveryMonthWeek).performClick();
		idle(10);
		((Spinner) rep.findViewById(R.id.primaryTaskRepetition_Spinner_EveryMonthWeekOrder)).setSelection(1);
		((Spinner) rep.findViewById(R.id.primaryTaskRepetition_Spinner_EveryMonthWeekDay)).setSelection(4);
		idle(10);
		confirm(reg, rep);
		String[] order = app.getResources().getStringArray(R.array.EveryWeekOrder);
		// The confirm toast sums up the rule; week-order entry 1 and weekday entry 4 give the week
		// order, then Thursday.
		assertTrue(toast(), toast().contains(order[1] + "주 " + app.getString(R.string.Thursday)));
		save(reg);
		// the series starts on a second Thursday of its own year, not of this year's calendar
		String start = series("Club").RepeatStartDate;
		Calendar first = date(Integer.parseInt(start.substring(0, 4)), Integer.parseInt(start.substring(4, 6)), Integer.parseInt(start.substring(6, 8)));
		assertEquals(start, Calendar.THURSDAY, first.get(Calendar.DAY_OF_WEEK));
		// (date - 1) / 7 is the week of the month counted from 0: days 8 to 14 give 1, e.g. (9 -
		// 1) / 7 = 1, so the start is a second Thursday.
		assertEquals(start, 1, (first.get(Calendar.DATE) - 1) / 7);
		goTo(p, date(2032, 12, 9));
		assertEquals(Arrays.asList("B0 Club"), rows(p));
	}

	@Test
	public void resavingPostponedTaskAddsNoSecondCopy() throws Exception {
		// Postponing makes a copy; editing and saving the original afterwards must update it in
		// place, leaving two live rows, both dated.
		PrimaryTask p = openPrimaryTask();
		addTask(p, "Call Kim", 4);
		row(p, "Call Kim").findViewById(R.id.primaryTaskItem_ImageView_Status).performClick();
		choose(4);
		CalendarPopup popup = next(CalendarPopup.class);
		pickDay(popup, day(3));
		answer(p, popup);
		back();
		save(write(p, "Call Kim", "Call Kim today"));
		assertEquals(Arrays.asList("B1 Call Kim today"), rows(p));
		assertEquals(2, count("PrimaryTask", "IsDelete=0"));
		assertEquals(0, count("PrimaryTask", "TaskDate is null"));
	}
}
