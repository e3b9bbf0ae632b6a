/*
 * Runs the app as a device would on launch: it follows the chain of activities the app starts, up
 * to six, and records each one. start opens an activity and shows it, then takes the next intent
 * the app queued, and stops when the app queues none. open builds an activity and lets its timers
 * run, show prints the activity's texts and draws it to a PNG, and collect gathers the visible
 * texts recursively.
 */
package com.weltelor.fpactivity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start, as the device would run it (README: mvn -q test -Dtest=Launch).
 * It does the host's part only: grants the permissions the app asks for (a user tapping Allow),
 * registers the device's calendar provider (stubs/), starts the activity of the manifest's
 * MAIN/LAUNCHER intent, and follows each activity the app starts in turn, running its timers; for each screen it prints the visible texts and saves
 * target/screens/<Activity>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "ko-rKR-w360dp-h640dp-xhdpi")
public class Launch {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		// An app that requests no permissions yields null here, so the grant is skipped.
		if (info.requestedPermissions != null) {
			shadowOf(app).grantPermissions(info.requestedPermissions);
		}
		// Registers the provider under its authority, so the app's content-resolver calls on that
		// authority reach it.
		Robolectric.setupContentProvider(hosts.CalendarProvider.class, hosts.CalendarProvider.AUTHORITY);
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Only the next intent queued after each screen is followed; the chain ends when none is
		// queued or after six screens.
		for (int i = 0; intent != null && i < 6; i++) {
			Activity activity = open(intent);
			show(activity);
			intent = shadowOf(app).getNextStartedActivity();
		}
	}

	static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Runs the main-looper tasks due within the next two seconds, so splash timers and delayed
		// starts fire before the screen is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return activity;
	}

	static void show(Activity activity) throws Exception {
		String name = activity.getClass().getSimpleName();
		View decor = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collect(decor, texts);
		System.out.println("== " + name + ": " + texts);
		File dir = new File("target/screens");
		// The directory is relative to the working directory, and an existing one is simply kept.
		dir.mkdirs();
		// A decor view that was never laid out has no size; its texts are still printed but no
		// image is written.
		if (decor.getWidth() > 0 && decor.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
				// PNG is lossless, so the quality argument has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	static void collect(View view, List<String> texts) {
		// A hidden view cuts off its whole subtree, so text inside it is never collected.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are left out, so labels with no text add nothing to the list.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
