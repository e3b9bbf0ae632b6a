/*
 * Drives reminders and the two home-screen widgets end to end under Robolectric. Activities are
 * built from the intents the app starts, services are run by hand from the intents it queues, and
 * alarms are fired from the shadow AlarmManager, since nothing runs on its own. The helpers chain
 * in order: main() reaches Main through the launcher path, addSchedule() saves entries through the
 * day grid and the registration screen, and seedSchedule()/seedTask() write rows straight into the
 * database for tests that begin later in the flow. Every queued service start has to be taken with
 * nextService() and passed to run(). Tests that move the default time zone depend on tearDown() to
 * put it back.
 */
package com.weltelor.fpactivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.service.AlarmService;
import com.weltelor.fpactivity.service.AlarmService_Service;
import com.weltelor.fpactivity.service.NotiService;
import com.weltelor.fpactivity.widget.MySimpleWidget;
import com.weltelor.fpactivity.widget.MySimpleWidget_2x2;
import com.weltelor.fpactivity.widget.UpdateWidget;
import com.weltelor.fpactivity.widget.UpdateWidgetService_Service;
import com.weltelor.fpactivity.widget.UpdateWidgetService_Service_2x2;
import com.weltelor.fpactivity.widget.UpdateWidget_2x2;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Schedule reminders (AlarmService, AlarmService_Service, NotiService) and the two home-screen widgets. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = hosts.HomeScreenWidgets.class)
public class ReminderWidgetJobsTest {
	/**
	 * The test application; the granted permissions, queued activity and service starts and
	 * notifications of one test are all read through its shadow.
	 */
	Application app;
	/**
	 * Shadow of the system AlarmManager: it lists scheduled alarms and fires them on demand,
	 * because no real time passes in these tests.
	 */
	ShadowAlarmManager alarms;
	/**
	 * Its shadow binds widget ids to providers and keeps the view last rendered for each id, which
	 * widget() reads back.
	 */
	AppWidgetManager widgets;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The calendar and account permissions are granted up front, so the code paths that read
		// or write the device calendar run as granted.
		shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
		// Registers hosts.CalendarProvider under its authority, so content-resolver calls to that
		// authority reach it.
		Robolectric.setupContentProvider(hosts.CalendarProvider.class, hosts.CalendarProvider.AUTHORITY);
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		widgets = AppWidgetManager.getInstance(app);
	}

	/**
	 * Read when JUnit creates the instance, which it does anew for each test, so it holds the zone
	 * from before the test body called TimeZone.setDefault.
	 */
	final TimeZone zone = TimeZone.getDefault();

	/**
	 * TimeZone.setDefault changes the whole JVM; restoring it here keeps the widget tests' zone
	 * shifts out of every later test.
	 */
	@After
	public void tearDown() { TimeZone.setDefault(zone); }

	// ---- driving the app ----

	Activity open(Intent intent) throws Exception {
		// The class is resolved from the intent's explicit component, so the intent must name one;
		// setup() then takes the activity through create, start and resume.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return a;
	}

	/**
	 * The main looper is paused in Robolectric; advancing its clock by 2 seconds runs posted work
	 * and any delayed callback due within that window.
	 */
	void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); }

	/**
	 * Pops the oldest started-activity intent not yet taken, or null when none is queued.
	 */
	Intent nextActivity() { return shadowOf(app).getNextStartedActivity(); }

	/**
	 * Same queue behaviour for started services; a service is only created when the test passes
	 * the intent to run().
	 */
	Intent nextService() { return shadowOf(app).getNextStartedService(); }

	static void tap(View v) {
		// Down and up share one timestamp, so the pair reads as an instant tap and never as a long
		// press.
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// (5, 5) is in view-local coordinates, near the top-left corner, so it falls inside
			// any view larger than 5 px.
			MotionEvent e = MotionEvent.obtain(t, t, action, 5, 5, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		// Click handlers run through posted messages, so the looper is drained before the caller
		// checks the outcome.
		shadowOf(Looper.getMainLooper()).idle();
	}

	Activity main() throws Exception {
		// The launcher intent opens a start-up activity that starts the next screen itself; the
		// second open() builds that screen, which the tests use as Main.
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Activity main = open(nextActivity());
		// Drops whatever else start-up queued, so the next nextActivity() is the one the test
		// itself triggers.
		shadowOf(app).clearNextStartedActivities();
		return main;
	}

	/** Main's Schedule tile, an hour of the day grid, the content typed, a reminder picked in its dialog, confirm. */
	void addSchedule(Activity main, int hourId, boolean tomorrow, String content, int alarmIndex, boolean confirmAlarm) throws Exception {
		tap(main.findViewById(R.id.main_ImageView_Schedule));
		Activity day = open(nextActivity());
		// hourId picks the hour cell; the registration screen it opens starts at that hour, and
		// the saved entry runs one hour.
		tap(day.findViewById(hourId));
		Activity reg = open(nextActivity());
		// The title's right arrow moves the entry one day ahead, so its reminder is still in the
		// future when AlarmService looks for it.
		if (tomorrow) tap(reg.findViewById(R.id.scheduleRegistration_LinearLayout_TitleDay_RightArrow));
		((EditText) reg.findViewById(R.id.scheduleRegistration_EditText_Content)).setText(content);
		tap(reg.findViewById(R.id.scheduleRegistration_Spinner_Alarm));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog item selects the reminder offset; the tests use item 2 for 5 minutes before
		// and item 3 for 15 minutes before.
		shadowOf(dialog).clickOnItem(alarmIndex);
		// BUTTON_NEGATIVE cancels the choice, so the entry is saved without a reminder, as
		// reminderRules checks.
		dialog.getButton(confirmAlarm ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		tap(reg.findViewById(R.id.scheduleRegistration_ImageView_Confirm));
		idle();
		// The day screen is finished and the queue cleared, so the next addSchedule call starts
		// again from Main's tile.
		day.finish();
		shadowOf(app).clearNextStartedActivities();
	}

	/**
	 * Same 14-digit yyyyMMddHHmmss text as the Schedule time columns; Locale.US keeps the digits
	 * ASCII, and text in this layout sorts in time order.
	 */
	static String stamp(Calendar c) { return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(c.getTime()); }

	/**
	 * Uses the default zone at call time, so after TimeZone.setDefault the same arguments name
	 * another instant; at(1, 9, 55) is 09:55:00.000 tomorrow, and add(DATE) rolls over month ends.
	 */
	static Calendar at(int daysFromToday, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, daysFromToday);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** A one-off schedule row with a reminder, as ScheduleRegistration writes it, for tests that start at the alarm. */
	void seedSchedule(String content, Calendar start) {
		ContentValues v = new ContentValues();
		v.put("Content", content);
		v.put("StartTime", stamp(start));
		// EndTime equals StartTime, a zero-length entry; only the start matters for the reminder.
		v.put("EndTime", stamp(start));
		v.put("Alarm", 1);
		// NextAlarmTime is the start itself, which is when AlarmService is expected to find the
		// reminder due.
		v.put("NextAlarmTime", stamp(start));
		v.put("Repeat", 0);
		v.put("IsDelete", 0);
		insert("Schedule", v);
	}

	void seedTask(String content, int priority, int status) {
		ContentValues v = new ContentValues();
		v.put("Content", content);
		v.put("Priority", priority);
		v.put("Status", status);
		// TaskDate is today's yyyyMMdd in the current default zone, which puts the task on the
		// widget's list for that day; a task seeded after a zone shift lands on the new date.
		v.put("TaskDate", today());
		v.put("Repeat", 0);
		v.put("IsDelete", 0);
		insert("PrimaryTask", v);
	}

	void insert(String table, ContentValues v) {
		DBAdapter db = new DBAdapter(app);
		db.open();
		// The insert must return a positive row id, so a rejected row fails the test here rather
		// than in a later assertion.
		assertTrue(db.insert(table, null, v) > 0);
		db.close();
	}

	void run(Class<? extends android.app.Service> service, Intent intent) {
		// Checks that the queued intent targets this service before running it, so a wrong start
		// fails here; a null intent, meaning nothing was queued, throws.
		assertEquals(service.getName(), intent.getComponent().getClassName());
		// create() followed by one onStartCommand with flags 0 and start id 1, run synchronously;
		// a service it starts in turn is only queued, never run.
		Robolectric.buildService(service, intent).create().startCommand(0, 1);
	}

	/**
	 * NotiService reads the ringer mode to choose vibration, sound or neither.
	 */
	void setRinger(int mode) { ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(mode); }

	Notification alarmNotification() {
		// The alarm notification is posted under the id R.string.alarm_service_started; this
		// returns null once it has been cancelled.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(R.string.alarm_service_started);
	}

	/** A home screen placing a widget: bind an id to the provider, then send it APPWIDGET_UPDATE. */
	int placeWidget(Class<? extends AppWidgetProvider> provider) throws Exception {
		// The widget id comes from the length of the provider's simple name: 14 for MySimpleWidget
		// and 18 for MySimpleWidget_2x2, so the two widgets never share an id.
		int id = provider.getSimpleName().length();
		ComponentName component = new ComponentName(app, provider);
		shadowOf(widgets).bindAppWidgetId(id, component);
		Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName());
		List<String> receivers = new ArrayList<>();
		for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(update, 0)) receivers.add(r.activityInfo.name);
		// The provider must be declared in the manifest for the update action, since a real home
		// screen could not reach it otherwise.
		assertTrue(receivers.contains(provider.getName()));
		// Robolectric hands a broadcast to every receiver of the action, whatever its component, so it is delivered here
		provider.getDeclaredConstructor().newInstance().onReceive(app, update.setComponent(component).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
		return id;
	}

	/**
	 * Re-read after every update, because the tests look at the latest rendering for the id.
	 */
	View widget(int id) { return shadowOf(widgets).getViewFor(id); }

	static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

	ScheduledAlarm alarmFor(Class<?> receiver) {
		// Returns the first scheduled alarm whose PendingIntent wraps an intent for the given
		// receiver class, or null when none does; each alarm's intent must name a component.
		for (ScheduledAlarm a : alarms.getScheduledAlarms())
			if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) return a;
		return null;
	}

	/** Taps a widget area: its PendingIntent starts WidgetReadyActivity, which opens the screen. */
	Intent tapThrough(View area) throws Exception {
		// performClick runs the PendingIntent set on the area, which starts WidgetReadyActivity
		// rather than the target screen.
		area.performClick();
		Intent ready = nextActivity();
		assertEquals(WidgetReadyActivity.class.getName(), ready.getComponent().getClassName());
		Activity trampoline = open(ready);
		// With no lock set, the trampoline starts the target and finishes at once.
		assertTrue(trampoline.isFinishing());
		// The target screen it started, such as Schedule or PrimaryTask, with the day in its
		// extras.
		return nextActivity();
	}

	/**
	 * The first 8 characters of stamp(): yyyyMMdd in the current default zone.
	 */
	static String today() { return stamp(Calendar.getInstance()).substring(0, 8); }

	static String dayOf(Intent screen) {
		// MONTH is zero-based as in Calendar, so 1 is added: MONTH 0 with DAY 5 ends in "0105".
		// Missing extras default to 0, which gives "00000100".
		return String.format(Locale.US, "%04d%02d%02d", screen.getIntExtra("YEAR", 0), screen.getIntExtra("MONTH", 0) + 1, screen.getIntExtra("DAY", 0));
	}

	// ---- reminders ----

	@Test
	public void savedReminderGoesOffWithNotificationThatOpensTheDay() throws Exception {
		Activity main = main();
		addSchedule(main, R.id.schedule_TextView_Time10, true, "Dentist", 2, true);   // 5 minutes before
		// The first save starts AlarmService; that start is only checked here, and the second
		// save's start is the one run below, once both rows exist.
		assertEquals(AlarmService.class.getName(), nextService().getComponent().getClassName());
		addSchedule(main, R.id.schedule_TextView_Time11, true, "Lunch", 3, true);     // 15 minutes before
		run(AlarmService.class, nextService());

		// one alarm, for the earliest reminder due: 09:55 tomorrow
		assertEquals(1, alarms.getScheduledAlarms().size());
		// Dentist at 10:00 minus 5 minutes is 09:55, and Lunch at 11:00 minus 15 is 10:45, later,
		// so only the 09:55 alarm is set.
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// Both sides are cut to whole seconds before they are compared.
		assertEquals(at(1, 9, 55).getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);

		// In vibrate mode the reminder vibrates instead of sounding; the vibration is expected to
		// last 2000 ms.
		setRinger(AudioManager.RINGER_MODE_VIBRATE);
		// Firing delivers the broadcast to AlarmService_Service; idle() runs it, and it queues
		// NotiService with the entry's text in CONTENT.
		alarms.fireAlarm(alarm);
		idle();
		Intent noti = nextService();
		assertEquals("Dentist", noti.getStringExtra("CONTENT"));
		run(NotiService.class, noti);
		assertEquals(2000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// The reminder also shows a toast with a custom view holding the entry's text.
		assertEquals("Dentist", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.notipopup_content)).getText().toString());

		Notification n = alarmNotification();
		assertEquals(app.getString(R.string.alarm_service_started), n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Dentist", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's channel must have high importance, and its tap PendingIntent must be
		// immutable.
		assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel(n.getChannelId()).getImportance());
		assertTrue(shadowOf(n.contentIntent).isImmutable());

		// the tap opens the schedule of that day and clears the notification
		Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Schedule.class.getName(), tapped.getComponent().getClassName());
		Activity day = open(tapped);
		// Schedule shows only the day number, so tomorrow's number shows that the tap opened the
		// reminder's day.
		assertEquals(String.valueOf(at(1, 0, 0).get(Calendar.DATE)), text(day.getWindow().getDecorView(), R.id.schedule_TextView_Date));
		// Opening the day cancels the notification.
		assertNull(alarmNotification());
	}

	@Test
	public void reminderRules() throws Exception {
		// a reminder picked in the dialog but the dialog cancelled: saved without one, and no AlarmService
		Activity main = main();
		addSchedule(main, R.id.schedule_TextView_Time10, true, "No reminder", 2, false);
		// Nothing is queued: with the reminder dialog cancelled, no reminder was saved and
		// AlarmService was never started.
		assertNull(nextService());

		// when every reminder is past, the old alarm is cancelled and none is set
		seedSchedule("Past", at(-1, 10, 0));
		((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, at(1, 8, 0).getTimeInMillis(),
				PendingIntent.getBroadcast(app, 0, new Intent(app, AlarmService_Service.class), PendingIntent.FLAG_IMMUTABLE));
		// Only a past reminder exists, so this run has to cancel the alarm set above for
		// AlarmService_Service and set none in its place.
		run(AlarmService.class, new Intent(app, AlarmService.class));
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		// once a reminder has gone off, the next one due is set: here the next day of a daily series
		Calendar soon = Calendar.getInstance();
		// Two seconds ahead keeps First the earliest reminder, while the test can still wait for
		// it to pass.
		soon.add(Calendar.SECOND, 2);
		seedSchedule("First", soon);
		seedSchedule("Later", at(3, 9, 0));
		// A daily series (Repeat 1, RepeatTime 1) that began three days ago at 07:00 and runs
		// until ten days ahead, with its stored NextAlarmTime still in the past.
		ContentValues daily = new ContentValues();
		daily.put("Content", "Gym");
		daily.put("StartTime", stamp(at(-3, 7, 0)));
		daily.put("EndTime", stamp(at(-3, 8, 0)));
		daily.put("Alarm", 1);
		daily.put("NextAlarmTime", stamp(at(-3, 7, 0)));
		daily.put("Repeat", 1);
		daily.put("RepeatTime", 1);
		daily.put("RepeatStartDate", stamp(at(-3, 7, 0)));
		daily.put("RepeatEndDate", stamp(at(10, 8, 0)));
		daily.put("IsDelete", 0);
		insert("Schedule", daily);
		// First is due in two seconds, Later in three days and the series' next 07:00 within a
		// day, so First must be chosen.
		run(AlarmService.class, new Intent(app, AlarmService.class));
		ScheduledAlarm first = alarms.peekNextScheduledAlarm();
		assertEquals("First", shadowOf(first.operation).getSavedIntent().getStringExtra("CONTENT"));
		// Waits on the real clock until a second after First's trigger, so First is already past
		// when the follow-up AlarmService run looks for the next reminder.
		Thread.sleep(Math.max(0, first.getTriggerAtMs() - System.currentTimeMillis() + 1000));
		alarms.fireAlarm(first);
		idle();
		// Firing leads to NotiService, and running it queues AlarmService again; that second run
		// sets the next alarm.
		run(NotiService.class, nextService());
		run(AlarmService.class, nextService());
		Calendar gym = at(0, 7, 0);
		// The series' next 07:00 is today if it is still ahead, otherwise tomorrow.
		if (gym.before(Calendar.getInstance())) gym = at(1, 7, 0);
		ScheduledAlarm next = alarms.peekNextScheduledAlarm();
		assertEquals("Gym", shadowOf(next.operation).getSavedIntent().getStringExtra("CONTENT"));
		assertEquals(gym.getTimeInMillis() / 1000, next.getTriggerAtMs() / 1000);
	}

	@Test
	public void ringerModeChoosesSoundOrNothing() {
		List<MediaPlayer> played = new ArrayList<>();
		// Every MediaPlayer source is given a 1000 ms duration and no preparation delay, so a
		// player made from a raw resource can prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Records each player the service creates, which gives a count of sounds played.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(player));
		// DATE uses the same 14-digit stamp as the table's time columns.
		Intent alarm = new Intent(app, NotiService.class).putExtra("CONTENT", "Call mom").putExtra("DATE", stamp(at(0, 18, 0)));
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

		setRinger(AudioManager.RINGER_MODE_SILENT);
		run(NotiService.class, alarm);
		// Silent mode: no player is created and nothing vibrates, yet the notification is still
		// posted.
		assertTrue(played.isEmpty());
		assertFalse(shadowOf(vibrator).isVibrating());
		assertNotNull(alarmNotification());

		setRinger(AudioManager.RINGER_MODE_NORMAL);
		run(NotiService.class, alarm);
		// Normal mode: exactly one player, built from R.raw.dingdong and playing, and still no
		// vibration.
		assertEquals(1, played.size());
		assertEquals(R.raw.dingdong, shadowOf(played.get(0)).getSourceResId());
		assertTrue(played.get(0).isPlaying());
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	// ---- widgets ----

	@Test
	public void largeWidgetShowsTodayAndOpensScreens() throws Exception {
		// Etc/GMT+12 is twelve hours behind UTC, since the sign in Etc zone names is inverted;
		// switching to Pacific/Kiritimati later moves the date forward without waiting for
		// midnight.
		TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));   // the "day" ends at midnight in another zone below
		Activity main = main();
		// Reminder item 0; both entries are for today, at 14:00 and at 09:00.
		addSchedule(main, R.id.schedule_TextView_Time14, false, "Meeting", 0, true);
		addSchedule(main, R.id.schedule_TextView_Time9, false, "Standup", 0, true);
		seedTask("Report", 0, 1);
		seedTask("Call", 4, 0);
		// Drains every service start the saves queued, so the next nextService() is the one the
		// widget triggers.
		while (nextService() != null) { }

		int id = placeWidget(MySimpleWidget.class);
		// The update broadcast makes the provider queue UpdateWidget, which is run by hand to draw
		// the widget.
		run(UpdateWidget.class, nextService());
		View w = widget(id);
		Calendar now = Calendar.getInstance();
		assertEquals(String.valueOf(now.get(Calendar.DATE)), text(w, R.id.simple_widget_date_textview));
		// DaysOfWeek is indexed by DAY_OF_WEEK - 1, because Calendar.SUNDAY is 1.
		assertEquals(app.getResources().getStringArray(R.array.DaysOfWeek)[now.get(Calendar.DAY_OF_WEEK) - 1], text(w, R.id.simple_widget_day_textview));
		// Rows come in start order, Standup (09:00) before Meeting (14:00); the optional "\S* ?"
		// before each time admits a label, so the pattern holds in either clock format.
		assertTrue(text(w, R.id.simple_widget_schedule_text1), text(w, R.id.simple_widget_schedule_text1).matches("\\[\\S* ?09:00 ~ \\S* ?10:00\\]\nStandup"));
		// 14:00 may read as 02 or 14 depending on that format, and the end is one hour later.
		assertTrue(text(w, R.id.simple_widget_schedule_text2), text(w, R.id.simple_widget_schedule_text2).matches("\\[\\S* ?(02|14):00 ~ \\S* ?(03|15):00\\]\nMeeting"));
		// Only two schedules exist today, so the third row is empty.
		assertEquals("", text(w, R.id.simple_widget_schedule_text3));
		// The priority label and the task text are checked together as one string.
		assertEquals("A0 Report", text(w, R.id.simple_widget_primarytask_priority_text1) + " " + text(w, R.id.simple_widget_primarytask_text1));
		assertEquals("B1 Call", text(w, R.id.simple_widget_primarytask_priority_text2) + " " + text(w, R.id.simple_widget_primarytask_text2));

		Intent screen = tapThrough(w.findViewById(R.id.simple_widget_schedule_layout));
		assertEquals(Schedule.class.getName(), screen.getComponent().getClassName());
		assertEquals(today(), dayOf(screen));
		// Unlike the content areas, the title starts UpdateWidget directly, with no trampoline.
		w.findViewById(R.id.simple_widget_title_layout).performClick();   // the title redraws the widget
		assertEquals(UpdateWidget.class.getName(), nextService().getComponent().getClassName());
		screen = tapThrough(w.findViewById(R.id.simple_widget_primarytask_layout));
		assertEquals(PrimaryTask.class.getName(), screen.getComponent().getClassName());
		assertEquals(today(), dayOf(screen));

		// midnight: the refresh draws the new day, and a tap opens the new day
		ScheduledAlarm midnight = alarmFor(UpdateWidgetService_Service.class);
		// The refresh alarm is set for exactly the next local midnight, in milliseconds, under the
		// zone set above.
		assertEquals(at(1, 0, 0).getTimeInMillis(), midnight.getTriggerAtMs());
		TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));   // 26 hours ahead: a later date
		// Seeded after the shift, so its TaskDate is the new date and it is the only task that
		// should appear.
		seedTask("Pay rent", 1, 1);
		// Firing the midnight alarm queues UpdateWidget, which is run by hand so the widget is
		// redrawn for the new date.
		alarms.fireAlarm(midnight);
		idle();
		run(UpdateWidget.class, nextService());
		w = widget(id);
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DATE)), text(w, R.id.simple_widget_date_textview));
		// The earlier day's schedules and tasks are gone, because the redraw reads the new date.
		assertEquals("", text(w, R.id.simple_widget_schedule_text1));
		assertEquals("A1 Pay rent", text(w, R.id.simple_widget_primarytask_priority_text1) + " " + text(w, R.id.simple_widget_primarytask_text1));
		assertEquals("", text(w, R.id.simple_widget_primarytask_text2));
		// Taps after the redraw pass the new date to both screens.
		assertEquals(today(), dayOf(tapThrough(w.findViewById(R.id.simple_widget_schedule_layout))));
		assertEquals(today(), dayOf(tapThrough(w.findViewById(R.id.simple_widget_primarytask_layout))));
		// A midnight alarm is scheduled again after the refresh.
		assertNotNull(alarmFor(UpdateWidgetService_Service.class));
	}

	@Test
	public void smallWidgetSwitchesBetweenSchedulesAndTasks() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
		Activity main = main();
		addSchedule(main, R.id.schedule_TextView_Time14, false, "Meeting", 0, true);
		seedTask("Report", 0, 1);
		while (nextService() != null) { }

		int id = placeWidget(MySimpleWidget_2x2.class);
		run(UpdateWidget_2x2.class, nextService());
		View w = widget(id);
		// The widget starts in schedule mode, with the task rows hidden.
		assertEquals(app.getString(R.string.primaryTask_Schedule), text(w, R.id.simple_widget_title_text_2x2));
		assertTrue(text(w, R.id.simple_widget_schedule_text1_2x2).endsWith("\nMeeting"));
		assertEquals(View.GONE, w.findViewById(R.id.simple_widget_primarytask_layout1_2x2).getVisibility());
		// A tap on the body opens the screen for whatever the widget shows, here Schedule.
		Intent screen = tapThrough(w.findViewById(R.id.simple_widget_layout_linear_2x2));
		assertEquals(Schedule.class.getName(), screen.getComponent().getClassName());

		// tapping the title switches to the tasks, and the midnight refresh keeps that choice
		w.findViewById(R.id.simple_widget_title_layout_2x2).performClick();
		// The title click queues UpdateWidget_2x2, and the redraw shows the other mode, tasks.
		run(UpdateWidget_2x2.class, nextService());
		w = widget(id);
		assertEquals(app.getString(R.string.primaryTask_PrimaryTask), text(w, R.id.simple_widget_title_text_2x2));
		assertEquals("A0 Report", text(w, R.id.simple_widget_primarytask_priority_text1_2x2) + " " + text(w, R.id.simple_widget_primarytask_text1_2x2));
		assertEquals(View.GONE, w.findViewById(R.id.simple_widget_schedule_text1_2x2).getVisibility());
		screen = tapThrough(w.findViewById(R.id.simple_widget_layout_linear_2x2));
		assertEquals(PrimaryTask.class.getName(), screen.getComponent().getClassName());
		assertEquals(today(), dayOf(screen));

		ScheduledAlarm midnight = alarmFor(UpdateWidgetService_Service_2x2.class);
		assertEquals(at(1, 0, 0).getTimeInMillis(), midnight.getTriggerAtMs());
		TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));   // a later date
		alarms.fireAlarm(midnight);
		idle();
		// The redraw at midnight still shows tasks, so the chosen mode outlasts a refresh it did
		// not start.
		run(UpdateWidget_2x2.class, nextService());
		w = widget(id);
		assertEquals(app.getString(R.string.primaryTask_PrimaryTask), text(w, R.id.simple_widget_title_text_2x2));
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DATE)), text(w, R.id.simple_widget_date_textview_2x2));
		// The only task is dated the earlier day, so the new day's task list is empty.
		assertEquals("", text(w, R.id.simple_widget_primarytask_text1_2x2));
		assertEquals(today(), dayOf(tapThrough(w.findViewById(R.id.simple_widget_layout_linear_2x2))));

		// a second tap on the title goes back to the schedules
		widget(id).findViewById(R.id.simple_widget_title_layout_2x2).performClick();
		// A second title click flips back to schedules.
		run(UpdateWidget_2x2.class, nextService());
		assertEquals(app.getString(R.string.primaryTask_Schedule), text(widget(id), R.id.simple_widget_title_text_2x2));
	}

	@Test
	public void widgetTapAsksForThePasswordWhenTheLockIsOn() throws Exception {
		// The first line turns the lock on and the second holds the password the lock screen
		// checks: 1234 is accepted below and 9999 rejected.
		new FileManager(app).saveData("PlannerAccount.db", "LOCK_ON\n1234");
		// The data Uri names the target screen, and MONTH 0 is the first month, as in Calendar.
		Intent tap = new Intent(app, WidgetReadyActivity.class).setData(Uri.parse("Schedule"))
				.putExtra("YEAR", 2026).putExtra("MONTH", 0).putExtra("DAY", 5).putExtra("DAY_OF_WEEK", 2);
		// Built directly: with the lock on, the trampoline starts PlannerAccount for a result
		// instead of the target screen.
		Activity ready = Robolectric.buildActivity(WidgetReadyActivity.class, tap).setup().get();
		Intent lockIntent = nextActivity();
		assertEquals(PlannerAccount.class.getName(), lockIntent.getComponent().getClassName());
		assertEquals(1, lockIntent.getIntExtra("MODE", 0));

		Activity lock = open(lockIntent);
		EditText pw = lock.findViewById(R.id.PlannerAccount_EditText_PW);
		pw.setText("9999");
		tap(lock.findViewById(R.id.PlannerAccount_Button_Save));
		assertEquals(app.getString(R.string.Wrongpw), ShadowToast.getTextOfLatestToast());
		// A wrong password only shows the toast and keeps the lock screen open.
		assertFalse(lock.isFinishing());
		pw.setText("1234");
		tap(lock.findViewById(R.id.PlannerAccount_Button_Save));
		assertTrue(lock.isFinishing());

		// Robolectric does not route results between activities, so the lock's result code and
		// intent are handed to WidgetReadyActivity by hand; it then starts the screen it was asked
		// for.
		shadowOf(ready).receiveResult(lockIntent, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
		Intent screen = nextActivity();
		assertEquals(Schedule.class.getName(), screen.getComponent().getClassName());
		// The day comes from the original extras, with MONTH 0 plus one written as month 01.
		assertEquals("20260105", dayOf(screen));

		// a cancelled lock opens nothing
		ready = Robolectric.buildActivity(WidgetReadyActivity.class, tap).setup().get();
		// The lock intent just started is answered with RESULT_CANCELED and no data.
		shadowOf(ready).receiveResult(nextActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(ready.isFinishing());
		// A cancelled lock starts no screen.
		assertNull(nextActivity());
	}
}
