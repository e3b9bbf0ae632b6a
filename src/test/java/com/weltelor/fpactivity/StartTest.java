/*
 * Checks that the launcher intent opens Intro, that Intro then starts Main and finishes, and that
 * Main's date label shows today's day of the month.
 */
package com.weltelor.fpactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensMainWithToday() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity intro = Robolectric.buildActivity(Intro.class, launch).setup().get();
		// Intro starts Main from work posted on the main looper, which two seconds of simulated
		// idling let run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(Main.class, next).setup().get();
		TextView date = main.findViewById(R.id.main_TextView_Date);
		// The day is read from the default Calendar while the test runs, which is the day Main
		// should show.
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DATE)), date.getText().toString());
		assertEquals(true, intro.isFinishing());
	}
}
