/*
 * Runs the Plog notes screens under Robolectric as a user does: Intro and Main start from the
 * launcher, Plog is reached through Main's tile, and every later screen is followed from the
 * intent the one before it started. Screens asked for a result (registration, calendar, camera,
 * gallery, file picker) are answered by pausing the asking screen, handing it the result and
 * resuming it. GeocoderHost takes the place of the platform geocoder and MediaStoreHost of the
 * media provider. Both, together with Plog's statics, are reset before every test. Outcomes are
 * read from views, toasts, dialogs, started intents and the database, which rows() reads afresh
 * each time.
 */
package com.weltelor.fpactivity;

import static com.weltelor.fpactivity.Ui.dialog;
import static com.weltelor.fpactivity.Ui.touch;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltelor.fpactivity.hosts.GeocoderHost;
import com.weltelor.fpactivity.hosts.MediaStoreHost;
import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.utils.SharedPreferencesHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Notes (Plog): the jobs of issue 7, run from Main's Plog tile as a user runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderHost.class)
public class PlogJobsTest {

	/**
	 * The application for this test; its shadow queues started activities, started-for-result
	 * requests, popups and granted permissions.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void storage() {
		// Each test is a fresh start of the app: statics as at process start, storage of its own
		// (the save folder is a static set when the class loads).
		Plog.m_IsCategoryView = 0;
		PlogRegistration.AttachFileSavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fp_Plog_Images/";
		// MediaStoreHost is registered under the "media" authority, so the camera, gallery and
		// video URIs in these tests resolve to it.
		Robolectric.setupContentProvider(MediaStoreHost.class, "media");
		// Clears the geocoder host's places and offline flag so each test sets its own.
		GeocoderHost.reset();
	}

	@Test
	public void notesOfDayCategoryAndAllInTheViewModeSetInSettings() throws Exception {
		// Three notes: today's and two days back in 기본, and yesterday's in 여행.
		ActivityController<Plog> plog = openPlog();
		addCategory(plog, "여행");
		addNote(plog, "오늘 메모", 0, 0);
		addNote(plog, "어제 여행", 1, 1);
		addNote(plog, "그제 메모", 2, 0);
		// settings: Plog opens in Category view
		Setting_plogviewmode setting = Robolectric.buildActivity(Setting_plogviewmode.class).setup().get();
		// Item 1 of the view-mode dialog is Category; it is saved on the positive button and read
		// when Plog next opens.
		choose(1);
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(setting.isFinishing());
		plog = openPlog();
		Plog p = plog.get();
		View title = p.findViewById(R.id.plog_LinearLayout_Title);
		assertEquals(p.getString(R.string.plogCategory), text(p, R.id.plog_TextView_ListTitle));
		assertEquals("기본", text(p, R.id.plog_TextView_Category_List_Title_Select_View));
		assertEquals(Arrays.asList("[기본]오늘 메모", "[기본]그제 메모"), notes(p));
		// The right arrow steps to the next category, 여행.
		tap(p, R.id.plog_LinearLayout_Category_RightArrow);
		assertEquals(Arrays.asList("[여행]어제 여행"), notes(p));
		// a swipe on the title bar (beside the title's word) changes the view: All, then Today
		swipe(title, 160, 10, 240, 10);
		assertEquals(p.getString(R.string.plogTotal), text(p, R.id.plog_TextView_ListTitle));
		assertEquals(Arrays.asList("[기본]오늘 메모", "[여행]어제 여행", "[기본]그제 메모"), notes(p));
		// In All view the row of the note from two days back shows its day label.
		assertEquals(View.VISIBLE, p.getListView().getAdapter().getView(2, null, null).findViewById(R.id.plogItem_TextView_Day).getVisibility());
		swipe(title, 160, 10, 240, 10);
		assertEquals(Arrays.asList("[기본]오늘 메모"), notes(p));
		// the title's menu: All notes, then one category
		tap(p, R.id.plog_TextView_ListTitle);
		// Row 1 of the basic rows lists all three notes; row 1 of the category rows then picks 여행.
		menuRow(R.id.plog_menu_list_basic, 1);
		assertEquals(3, notes(p).size());
		tap(p, R.id.plog_TextView_ListTitle);
		menuRow(android.R.id.list, 1);
		assertEquals(Arrays.asList("[여행]어제 여행"), notes(p));
		// a vertical swipe on the title hides the bars (full view), the other way shows them
		swipe(title, 200, 40, 200, -30);
		assertEquals(View.GONE, p.findViewById(R.id.plog_HorizontalScrollView_BottomIconMenu).getVisibility());
		swipe(title, 200, 0, 200, 70);
		assertEquals(View.VISIBLE, p.findViewById(R.id.plog_HorizontalScrollView_BottomIconMenu).getVisibility());
	}

	@Test
	public void movingTheDay() throws Exception {
		ActivityController<Plog> plog = openPlog();
		addNote(plog, "어제 메모", 1, 0);
		Plog p = plog.get();
		// A save leaves Plog in All view, so one swipe goes to Today.
		swipe(p.findViewById(R.id.plog_LinearLayout_Title), 160, 10, 240, 10);
		assertEquals(p.getString(R.string.plogToday), text(p, R.id.plog_TextView_ListTitle));
		Calendar day = Calendar.getInstance();
		View top = p.findViewById(R.id.plog_RelativeLayout_TopLayout);
		// A left-to-right swipe on the date bar goes one day back and a right-to-left swipe one
		// day ahead; two steps ahead from yesterday land on tomorrow, which has no notes.
		swipe(top, 100, 10, 200, 10);
		day.add(Calendar.DATE, -1);
		assertEquals(String.valueOf(day.get(Calendar.DATE)), text(p, R.id.plog_TextView_ListDate));
		assertEquals(Arrays.asList("[기본]어제 메모"), notes(p));
		swipe(top, 200, 10, 100, 10);
		swipe(top, 200, 10, 100, 10);
		day.add(Calendar.DATE, 2);
		assertEquals(String.valueOf(day.get(Calendar.DATE)), text(p, R.id.plog_TextView_ListDate));
		assertEquals(0, notes(p).size());
		// A plain tap on the date bar returns to today.
		tap(top);
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DATE)), text(p, R.id.plog_TextView_ListDate));
		// holding the date bar 800 ms opens the calendar; the picked day comes back
		touch(top, MotionEvent.ACTION_DOWN, 100, 10);
		// idle() advances the clock two seconds, well past the 800 ms hold.
		idle();
		touch(top, MotionEvent.ACTION_UP, 100, 10);
		// Plog asked CalendarPopup for a result, and the popup is built from that same request.
		ShadowActivity.IntentForResult asked = asked(CalendarPopup.class.getName());
		CalendarPopup popup = Robolectric.buildActivity(CalendarPopup.class, asked.intent).setup().get();
		// Tomorrow minus two days is yesterday; dayCell finds the cell tagged with that day, and a
		// tap on it sets the popup's result.
		day.add(Calendar.DATE, -2);
		View cell = dayCell(popup.getWindow().getDecorView(), day);
		touch(cell, MotionEvent.ACTION_DOWN, 5, 5);
		touch(cell, MotionEvent.ACTION_UP, 5, 5);
		answer(plog, asked, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
		assertEquals(String.valueOf(day.get(Calendar.DATE)), text(p, R.id.plog_TextView_ListDate));
		// after the calendar the list is left in All view
		assertEquals(p.getString(R.string.plogTotal), text(p, R.id.plog_TextView_ListTitle));
	}

	@Test
	public void addAndEditNoteWithAttachmentsAndLocation() throws Exception {
		ActivityController<Plog> plog = openPlog();
		addCategory(plog, "여행");
		tap(plog.get(), R.id.plog_LinearLayout_Regist);
		ActivityController<PlogRegistration> reg = follow(PlogRegistration.class);
		PlogRegistration r = reg.get();
		// Confirm with no text shows a toast and saves nothing.
		tap(r, R.id.plogRegistration_ImageView_Confirm);
		assertEquals(r.getString(R.string.InputContent), ShadowToast.getTextOfLatestToast());
		type(r, R.id.plogRegistration_EditText_Regist, "바다 사진");
		// The left arrow moves the note's day one back, which the later swipe undoes.
		tap(r, R.id.plogRegistration_LinearLayout_DateLeftArrow);
		tap(r, R.id.plogRegistration_TextView_Category);
		// The category dialog lists two entries, 기본 and the 여행 added above.
		assertEquals(2, dialog().getListView().getCount());
		choose(1);
		assertEquals("여행", text(r, R.id.plogRegistration_TextView_Category));

		// gallery photo; once too big (over 7 MiB), then a right one
		File big = device("DCIM/big.jpg");
		try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
			// 8 << 20 is 8,388,608 bytes; the file has that length though nothing is written into
			// it.
			f.setLength(8 << 20);
		}
		// Source 1 and kind 0 in the two list dialogs end in an ACTION_PICK request, answered with
		// the photo's media store URI.
		pick(reg, R.id.plogRegistration_Button_AttachFileFirst, 1, 0, gallery(big));
		assertEquals(r.getString(R.string.plog_imagesize_err), ShadowToast.getTextOfLatestToast());
		File sea = jpeg(device("DCIM/sea.jpg"));
		pick(reg, R.id.plogRegistration_Button_AttachFileFirst, 1, 0, gallery(sea));
		// camera photo: the camera writes where the app's EXTRA_OUTPUT points
		tap(r, R.id.plogRegistration_Button_AttachFileSecond);
		// Source 0 and kind 0 send a camera request for a photo.
		choose(0, 0);
		ShadowActivity.IntentForResult camera = asked(MediaStore.ACTION_IMAGE_CAPTURE);
		// The app made a media store entry for EXTRA_OUTPUT; the photo is written to that entry's
		// _data path before RESULT_OK goes back.
		try (Cursor target = app.getContentResolver().query((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), null, null, null, null)) {
			target.moveToFirst();
			jpeg(new File(target.getString(target.getColumnIndex("_data"))));
		}
		answer(reg, camera, RESULT_OK, null);
		// in-app file picker
		write(device("Documents/memo.txt"), "hello");
		tap(r, R.id.plogRegistration_Button_AttachFileThird);
		// Source 2 opens the in-app File_Explorer for a result.
		choose(2);
		ShadowActivity.IntentForResult filePick = asked(File_Explorer.class.getName());
		File_Explorer explorer = explorer(filePick.intent);
		// The folder row is entered first; clicking the file row then sets the explorer's result.
		clickRow(explorer.findViewById(R.id.fileitem_listview), "Documents");
		clickRow(explorer.findViewById(R.id.fileitem_listview), "memo.txt");
		answer(reg, filePick, shadowOf(explorer).getResultCode(), shadowOf(explorer).getResultIntent());
		// video capture
		tap(r, R.id.plogRegistration_Button_AttachFileFourth);
		choose(0, 1);
		// The video comes back as result data: a new media store entry for an mp4 file that holds
		// the bytes of "mp4".
		answer(reg, asked(MediaStore.ACTION_VIDEO_CAPTURE), RESULT_OK,
				new Intent().setData(MediaStoreHost.add(app, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, write(device("DCIM/clip.mp4"), "mp4"))));
		// location: the device's last fix and its geocoder
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		lastFix(35.1587, 129.1604);
		GeocoderHost.place(35.1587, 129.1604, "부산 해운대구 우동");
		tap(r, R.id.plogRegistration_Button_GoogleMap);
		// The positive button reads the last known GPS location and looks up its address in the
		// geocoder host.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(r.getString(R.string.plog_present_location) + "\n부산 해운대구 우동\n", text(r, R.id.PlogRegistration_TextView_myLocationText));
		// the picked photo opens in a viewer through the FileProvider, before it is saved
		r.findViewById(R.id.plogRegistration_ImageView_First).performClick();
		Intent view = shadowOf(r).getNextStartedActivity();
		// The viewer is given a content URI built from the photo's canonical path, with the JPEG
		// type.
		assertEquals("content://com.weltelor.fpactivity21demo.provider/device" + sea.getCanonicalPath(), view.getData().toString());
		assertEquals("image/jpeg", view.getType());
		tap(r, R.id.plogRegistration_ImageView_Confirm);
		assertTrue(r.isFinishing());
		// Plog gets RESULT_OK from the registration, which makes it reload its list.
		answer(plog, asked(PlogRegistration.class.getName()), RESULT_OK, null);

		// the list (left in All view after a save) shows the note with its attachments and place
		ListView list = plog.get().getListView();
		View row = list.getChildAt(0);
		assertEquals("[여행]바다 사진", text(row, R.id.plogItem_TextView_Content));
		// the count is of thumbnails: the host makes none of the video (no frame), so 3 of the 4
		assertEquals("3", text(row, R.id.plogItem_file_text));
		assertEquals(View.VISIBLE, row.findViewById(R.id.plogItem_location_image).getVisibility());

		// edit: open it, drop the 4th file and the place, change the text
		shadowOf(list).performItemClick(0);
		reg = follow(PlogRegistration.class);
		r = reg.get();
		assertEquals("여행", text(r, R.id.plogRegistration_TextView_Category));
		// In edit mode, tapping a slot that holds a file asks to remove that file.
		tap(r, R.id.plogRegistration_Button_AttachFileFourth);
		assertEquals(r.getString(R.string.PlogFileDeleteQuestion), shadowOf(dialog()).getMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		// Removes the stored place, which is why Location reads null below.
		tap(r, R.id.plogRegistration_ImageView_delete_02);
		press(AlertDialog.BUTTON_POSITIVE);
		type(r, R.id.plogRegistration_EditText_Regist, "바다 사진 세 장");
		// A right-to-left swipe on the date moves the note one day ahead, from yesterday to today.
		swipe(r.findViewById(R.id.plogRegistration_TextView_Date), 200, 5, 100, 5);
		tap(r, R.id.plogRegistration_ImageView_Confirm);
		assertTrue(r.isFinishing());
		// the swipe moved it from yesterday to today
		String today = String.format("%tY%<tm%<td", Calendar.getInstance());
		// The format builds today as yyyyMMdd to match the first eight characters of CreateTime; a
		// null column reads as "null".
		assertEquals(Arrays.asList("바다 사진 세 장|null|" + today), rows("Plog", "IsDelete=0", "Content", "Location", "substr(CreateTime,1,8)"));
		assertEquals(3, rows("PlogFile", "IsDelete=0", "FileName").size());
		// The removed video was never copied into the save folder.
		assertTrue(!new File(PlogRegistration.AttachFileSavePath, "clip.mp4").exists());
		// delete it from its edit screen: the note and its files go
		answer(plog, asked(PlogRegistration.class.getName()), RESULT_OK, null);
		shadowOf(list).performItemClick(0);
		r = follow(PlogRegistration.class).get();
		tap(r, R.id.PlogRegistration_ImageView_Delete);
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(r.isFinishing());
		assertEquals(0, rows("Plog", "IsDelete=0", "_id").size() + rows("PlogFile", "IsDelete=0", "_id").size());
		// Deleting the note also removes its copies from the save folder, which holds no other
		// files in this test.
		assertEquals(0, new File(PlogRegistration.AttachFileSavePath).list().length);
	}

	@Test
	public void noteMadeFromAnotherScreensText() throws Exception {
		// a Sunday, as PrimaryTask (mode 10), Schedule (11) and MajorTask (13) send it
		Calendar sunday = Calendar.getInstance();
		// This day is a Sunday; the DAY_OF_WEEK extras below carry it to the other screens and
		// back.
		sunday.set(2026, Calendar.DECEMBER, 13);
		// from a primary task, then Cancel: back to PrimaryTask on the same day
		PlogRegistration r = fromScreen(10, sunday, "장보기", 5L, null);
		assertEquals("장보기", text(r, R.id.plogRegistration_EditText_Regist));
		assertEquals(View.GONE, r.findViewById(R.id.PlogRegistration_ImageView_Delete).getVisibility());
		// Cancel starts PrimaryTask with only FLAG_ACTIVITY_CLEAR_TOP, on the same day and
		// weekday.
		tap(r, R.id.plogRegistration_ImageView_Cancle);
		Intent back = shadowOf(app).getNextStartedActivity();
		assertEquals(PrimaryTask.class.getName(), back.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
		assertEquals(13, back.getIntExtra("DAY", 0));
		assertEquals(Calendar.SUNDAY, back.getIntExtra("DAY_OF_WEEK", 0));
		// from the schedule, then Confirm: a new note on that day, and Plog opens on it
		r = fromScreen(11, sunday, "회의 메모", 7L, null);
		tap(r, R.id.plogRegistration_ImageView_Confirm);
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(Plog.class.getName(), shown.getComponent().getClassName());
		assertEquals(Calendar.SUNDAY, shown.getIntExtra("DAY_OF_WEEK", 0));
		// Plog opens on the note's day, and its date text is drawn in the colour checked for that
		// day.
		Plog p = Robolectric.buildActivity(Plog.class, shown).setup().get();
		assertEquals("13", text(p, R.id.plog_TextView_ListDate));
		assertEquals(0xffc45e35, ((TextView) p.findViewById(R.id.plog_TextView_ListDate)).getCurrentTextColor());
		assertEquals(Arrays.asList("회의 메모|20261213"), rows("Plog", "IsDelete=0", "Content", "substr(CreateTime,1,8)"));
		// from a major task: the note is made and the major task is moved (deleted there)
		DBAdapter db = new DBAdapter(app).open();
		ContentValues task = new ContentValues();
		task.put("Content", "보고서 쓰기");
		task.put("IsDelete", 0);
		// A major task row is inserted directly, and its GUIDKey is read back so the registration
		// gets it as PHONEDATAKEY.
		long id = db.insert("MainTask", null, task);
		db.close();
		String key = rows("MainTask", "_id=" + id, "GUIDKey").get(0);
		r = fromScreen(13, sunday, "보고서 쓰기", id, key);
		tap(r, R.id.plogRegistration_ImageView_Confirm);
		assertEquals(r.getString(R.string.majortask_Drag_ShareThenDelete), ShadowToast.getTextOfLatestToast());
		// IsDelete becomes 1: the major task is marked deleted, not removed.
		assertEquals(Arrays.asList("1"), rows("MainTask", "_id=" + id, "IsDelete"));
		assertEquals(2, rows("Plog", "IsDelete=0", "Content").size());
	}

	/** PlogRegistration started with another screen's text, the extras and mode flag that screen sends. */
	private PlogRegistration fromScreen(int mode, Calendar day, String content, long position, String key) {
		Intent intent = new Intent(app, PlogRegistration.class);
		intent.putExtra("YEAR", day.get(Calendar.YEAR));
		intent.putExtra("MONTH", day.get(Calendar.MONTH));
		intent.putExtra("DAY", day.get(Calendar.DATE));
		intent.putExtra("DAY_OF_WEEK", day.get(Calendar.DAY_OF_WEEK));
		intent.putExtra("CONTENT", content);
		intent.putExtra("POSITION", position);
		// PHONEDATAKEY is sent only when a key is given, as it is for a major task.
		if (key != null) {
			intent.putExtra("PHONEDATAKEY", key);
		}
		// The mode number goes into the intent's flags, which the registration reads to know which
		// screen sent it.
		intent.addFlags(mode);
		PlogRegistration r = Robolectric.buildActivity(PlogRegistration.class, intent).setup().get();
		idle();
		return r;
	}

	@Test
	public void deleteSeveralNotes() throws Exception {
		ActivityController<Plog> plog = openPlog();
		Plog p = plog.get();
		// With no notes, Delete only shows a toast.
		tap(p, R.id.plog_ImageView_Bottom_Delete_Icon);
		assertEquals(p.getString(R.string.nothing_delete_plog), ShadowToast.getTextOfLatestToast());
		for (String text : new String[] {"하나", "둘", "셋", "넷", "다섯"}) {
			addNote(plog, text, 0, 0);
		}
		// Five notes of today, with the list switched to Today view before Delete.
		swipe(p.findViewById(R.id.plog_LinearLayout_Title), 160, 10, 240, 10);
		tap(p, R.id.plog_ImageView_Bottom_Delete_Icon);
		PlogDeletion d = follow(PlogDeletion.class).get();
		ListView list = d.findViewById(R.id.plogDeletion_ListView_List);
		assertEquals(5, list.getCount());
		// one checked: asks first
		shadowOf(list).performItemClick(0);
		tap(d, R.id.plogDeletion_ImageView_Delete);
		assertEquals(d.getString(R.string.DeleteQuestionMessage), shadowOf(dialog()).getMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(4, list.getCount());
		// two checked (newest first: 넷 and 둘): deleted at once
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(2);
		// With two rows checked, Delete goes through without asking.
		tap(d, R.id.plogDeletion_ImageView_Delete);
		assertEquals(Arrays.asList("하나", "셋"), rows("Plog", "IsDelete=0", "Content"));
		// the select-all box: asks with the day, then clears the day and closes
		tap(d, R.id.checkall);
		tap(d, R.id.plogDeletion_ImageView_Delete);
		Calendar today = Calendar.getInstance();
		// The question begins with today's year, month and day, each followed by its unit string
		// from the resources.
		assertTrue(shadowOf(dialog()).getMessage().toString().startsWith(today.get(Calendar.YEAR) + d.getString(R.string.schedule_lunar_caledar_data4)
				+ (today.get(Calendar.MONTH) + 1) + d.getString(R.string.schedule_lunar_caledar_data2) + today.get(Calendar.DATE)));
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, rows("Plog", "IsDelete=0", "Content").size());
		assertTrue(d.isFinishing());
	}

	@Test
	public void categoriesAddRenameSortOpenMoveAndDelete() throws Exception {
		ActivityController<Plog> plog = openPlog();
		addNote(plog, "여행", 0, 0);
		tap(plog.get(), R.id.plog_Imagebutton_Category_List_Add);
		ActivityController<PlogCategorySetup> setupC = follow(PlogCategorySetup.class);
		PlogCategorySetup setup = setupC.get();
		tap(setup, R.id.plogCategorySetup_ImageView_Delete);
		assertEquals(setup.getString(R.string.nothing_delete_category), ShadowToast.getTextOfLatestToast());
		// An empty name and a second 여행 are refused, so only 여행 and 일 are added beside 기본.
		for (String name : new String[] {"", "여행", "여행", "일"}) {
			tap(setup, R.id.plogCategorySetup_ImageView_Add);
			((EditText) dialog().findViewById(R.id.et_input_category_name)).setText(name);
			press(AlertDialog.BUTTON_POSITIVE);
		}
		// Each name shows its note count; 기본 holds the one note.
		assertEquals(Arrays.asList("기본(1)", "여행(0)", "일(0)"), shown(setup.getListView(), R.id.plogCategoryItem_TextView_CategoryName));
		// Twelve rows in all: the three categories plus blank padding rows.
		assertEquals(12, setup.getListView().getCount());
		// the default category keeps its name; another is renamed
		shadowOf(setup.getListView()).performItemClick(0);
		assertEquals(setup.getString(R.string.category_not_change), ShadowToast.getTextOfLatestToast());
		shadowOf(setup.getListView()).performItemClick(1);
		EditText name = dialog().findViewById(R.id.et_input_category_name);
		assertEquals("여행", name.getText().toString());
		name.setText("휴가");
		press(AlertDialog.BUTTON_POSITIVE);
		// a note of another category that reads like the old name keeps its text
		assertEquals(Arrays.asList("여행"), rows("Plog", "IsDelete=0", "Content"));
		// a tap on the title sorts the other way
		tap(setup, R.id.plogCategorySetup_TextView_Title);
		// Descending order puts 기본 last: 휴가, 일, 기본.
		assertEquals(Arrays.asList("휴가(0)", "일(0)", "기본(1)"), shown(setup.getListView(), R.id.plogCategoryItem_TextView_CategoryName));
		// "move" on a row opens that category in Plog
		View row = setup.getListAdapter().getView(0, null, setup.getListView());
		// Move on row 0, 휴가, closes setup; Plog shows that category once resumed.
		row.findViewById(R.id.plogCategoryItem_Imageview_move).performClick();
		assertTrue(setup.isFinishing());
		// Setup is torn down and Plog resumed to play the part of returning to Plog.
		setupC.pause().stop().destroy();
		plog.pause().resume();
		Plog p = plog.get();
		assertEquals("휴가", text(p, R.id.plog_TextView_Category_List_Title_Select_View));
		assertEquals(p.getString(R.string.plogCategory), text(p, R.id.plog_TextView_ListTitle));

		// move notes to another category
		addNote(plog, "휴가 계획", 0, 2);
		tap(p, R.id.plog_ImageView_CategoryMove);
		PlogCategoryMove move = follow(PlogCategoryMove.class).get();
		ListView moveList = move.findViewById(R.id.plogDeletion_ListView_List);
		assertEquals(Arrays.asList("[기본] 여행", "[기본] 휴가 계획"), items(moveList));
		// Picking a target with no note checked only shows a toast.
		tap(move, R.id.plogDeletion_ImageView_CategorySelect);
		assertEquals(move.getString(R.string.category_select_move), ShadowToast.getTextOfLatestToast());
		shadowOf(moveList).performItemClick(1);
		tap(move, R.id.plogDeletion_ImageView_CategorySelect);
		// The target is found by its name in the dialog's items, not by a fixed position.
		int to = Arrays.asList(shadowOf(dialog()).getItems()).indexOf("휴가");
		choose(to);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("[기본] 여행", "[휴가] 휴가 계획"), items(moveList));

		// delete categories: the default one is refused; another goes with its notes
		tap(p, R.id.plog_Imagebutton_Category_List_Add);
		setup = follow(PlogCategorySetup.class).get();
		tap(setup, R.id.plogCategorySetup_ImageView_Delete);
		PlogCategoryDeletion del = follow(PlogCategoryDeletion.class).get();
		ListView delList = del.findViewById(R.id.PlogCategoryDeletion_ListView_List);
		// The default category cannot be checked: a toast appears and the row stays unchecked.
		int def = items(delList).indexOf("기본");
		shadowOf(delList).performItemClick(def);
		assertEquals(del.getString(R.string.category_not_delete), ShadowToast.getTextOfLatestToast());
		assertTrue(!delList.isItemChecked(def));
		shadowOf(delList).performItemClick(items(delList).indexOf("휴가"));
		tap(del, R.id.plogCategoryDeletion_ImageView_Delete);
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(del.isFinishing());
		// 휴가 and the note moved into it are gone, while 여행 stays in 기본.
		assertEquals(Arrays.asList("기본", "일"), rows("PlogGroup", "IsDelete=0", "Content"));
		assertEquals(Arrays.asList("여행"), rows("Plog", "IsDelete=0", "Content"));
	}

	@Test
	public void dragNoteOntoTheBottomBar() throws Exception {
		ActivityController<Plog> plog = openPlog();
		addNote(plog, "끌어 놓을 메모", 0, 0);
		// The note's _id, which every drop must send as POSITION.
		long id = Long.parseLong(rows("Plog", "IsDelete=0", "_id").get(0));
		// five strips, left to right: primary task, schedule, major task, share, delete
		Class<?>[] targets = {PrimaryTaskRegistration.class, ScheduleRegistration.class, MajorTaskRegistration.class};
		for (int strip = 0; strip < 3; strip++) {
			// Each drop closes Plog, so Plog is reopened through Main for every strip.
			Plog p = openPlog().get();
			drag(p, 0, strip);
			Intent made = shadowOf(app).getNextStartedActivity();
			assertEquals(targets[strip].getName(), made.getComponent().getClassName());
			assertEquals("끌어 놓을 메모", made.getStringExtra("CONTENT"));
			assertEquals(id, made.getLongExtra("POSITION", 0));
			assertEquals(12, made.getFlags());
			assertTrue(p.isFinishing());
		}
		Plog p = openPlog().get();
		drag(p, 0, 3);
		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("끌어 놓을 메모", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("text/plain", send.getType());
		// the blank row under the note can't be dragged
		AlertDialog before = dialog();
		drag(p, 1, 4);
		assertEquals(before, dialog());
		drag(p, 0, 4);
		// Strip 4 asks with the note's text at the end; OK deletes the note from the table and the
		// list.
		assertTrue(shadowOf(dialog()).getMessage().toString().endsWith("끌어 놓을 메모"));
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, rows("Plog", "IsDelete=0", "_id").size());
		assertEquals(0, notes(p).size());
	}

	// ---- the rules and error paths the jobs rest on

	@Test
	public void deletionListsTheCategoryPlogShowsInEitherSortOrder() throws Exception {
		ActivityController<Plog> plog = openPlog();
		addCategory(plog, "일");
		addNote(plog, "기본 메모", 0, 0);
		addNote(plog, "일 메모", 0, 1);
		// sort the categories descending (일, 기본) and show 기본
		tap(plog.get(), R.id.plog_Imagebutton_Category_List_Add);
		ActivityController<PlogCategorySetup> setup = follow(PlogCategorySetup.class);
		// A tap on the title sorts descending, so row 1 is 기본.
		tap(setup.get(), R.id.plogCategorySetup_TextView_Title);
		setup.get().getListAdapter().getView(1, null, setup.get().getListView()).findViewById(R.id.plogCategoryItem_Imageview_move).performClick();
		setup.pause().stop().destroy();
		plog.pause().resume();
		Plog p = plog.get();
		assertEquals(Arrays.asList("[기본]기본 메모"), notes(p));
		tap(p, R.id.plog_ImageView_Bottom_Delete_Icon);
		PlogDeletion d = follow(PlogDeletion.class).get();
		// The deletion screen lists only the notes of the category Plog shows.
		assertEquals(Arrays.asList("기본 메모"), items(d.findViewById(R.id.plogDeletion_ListView_List)));
	}

	@Test
	public void allViewListsEveryNoteAtOnceSoMoreStaysHidden() throws Exception {
		ActivityController<Plog> plog = openPlog();
		addNote(plog, "첫 메모", 0, 0);
		String group = rows("Plog", null, "GroupGUID").get(0);
		DBAdapter db = new DBAdapter(app).open();
		// 34 more notes in the same group; the day field cycles through 01..28 by i % 28 + 1, so i
		// = 27 gives 28 and i = 28 gives 01.
		for (int i = 1; i <= 34; i++) {
			ContentValues note = new ContentValues();
			note.put("Content", "메모 " + i);
			note.put("GroupGUID", group);
			note.put("CreateTime", String.format("202611%02d090000", i % 28 + 1));
			note.put("IsDelete", 0);
			db.insert("Plog", null, note);
		}
		db.close();
		// The ALL view mode makes Plog open in All view.
		SharedPreferencesHelper.getInstance(app).setString("PLOGVIEWMODE", "ALL");
		Plog p = openPlog().get();
		// All 35 notes are listed at once with More hidden; the note made just now is listed
		// first.
		assertEquals(35, notes(p).size());
		assertEquals("[기본]첫 메모", notes(p).get(0));
		assertEquals(View.GONE, p.findViewById(R.id.plog_Button_More).getVisibility());
	}

	@Test
	public void attachmentRules() throws Exception {
		ActivityController<Plog> plog = openPlog();
		tap(plog.get(), R.id.plog_LinearLayout_Regist);
		ActivityController<PlogRegistration> reg = follow(PlogRegistration.class);
		PlogRegistration r = reg.get();
		// a cancelled photo leaves no entry in the device's media store
		tap(r, R.id.plogRegistration_Button_AttachFileFirst);
		choose(0, 0);
		ShadowActivity.IntentForResult camera = asked(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera request carries the media store entry made for the photo; cancelling has to
		// remove it.
		Uri entry = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		answer(reg, camera, Activity.RESULT_CANCELED, null);
		try (Cursor c = app.getContentResolver().query(entry, null, null, null, null)) {
			assertEquals(0, c.getCount());
		}
		// the file picker: into a folder and Back to its root (shown as /); an empty folder is refused
		File docs = write(device("Documents/README"), "no type").getParentFile();
		device("Documents/empty/x").getParentFile();
		tap(r, R.id.plogRegistration_Button_AttachFileFirst);
		choose(2);
		ShadowActivity.IntentForResult filePick = asked(File_Explorer.class.getName());
		File_Explorer explorer = explorer(filePick.intent);
		ListView files = explorer.findViewById(R.id.fileitem_listview);
		clickRow(files, "Documents");
		assertEquals(docs.getPath(), text(explorer, R.id.textView_filepath));
		explorer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("/", text(explorer, R.id.textView_filepath));
		clickRow(files, "Documents");
		// Entering the empty folder is refused with a toast, and the path stays at Documents.
		clickRow(files, "empty");
		assertEquals(explorer.getString(R.string.EmptyDerectory), ShadowToast.getTextOfLatestToast());
		assertEquals(docs.getPath(), text(explorer, R.id.textView_filepath));
		clickRow(files, "README");
		answer(reg, filePick, shadowOf(explorer).getResultCode(), shadowOf(explorer).getResultIntent());
		// a file of no known type can't be opened; a known one needs the storage permission
		r.findViewById(R.id.plogRegistration_ImageView_First).performClick();
		assertEquals(r.getString(R.string.notExcutableFile), ShadowToast.getTextOfLatestToast());
		// a.jpg goes into slot two from the gallery, and the started queue is cleared so the null
		// check below sees only what the viewer tap starts.
		pick(reg, R.id.plogRegistration_Button_AttachFileSecond, 1, 0, gallery(jpeg(new File(docs, "a.jpg"))));
		shadowOf(app).clearNextStartedActivities();
		r.findViewById(R.id.plogRegistration_ImageView_Second).performClick();
		// With no storage permission granted in this test, the tap shows a toast and starts no
		// viewer.
		assertEquals("권한이 필요합니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		// a name already in the save folder is not overwritten: the copy gets "_0"
		jpeg(new File(PlogRegistration.AttachFileSavePath, "a.jpg"));
		type(r, R.id.plogRegistration_EditText_Regist, "파일 두 개");
		tap(r, R.id.plogRegistration_ImageView_Confirm);
		assertEquals(Arrays.asList("README|0", "a_0.jpg|1"), rows("PlogFile", "IsDelete=0", "FileName", "FileOrder"));
		assertTrue(new File(PlogRegistration.AttachFileSavePath, "a_0.jpg").exists());
	}

	@Test
	public void locationRules() throws Exception {
		ActivityController<Plog> plog = openPlog();
		tap(plog.get(), R.id.plog_LinearLayout_Regist);
		PlogRegistration r = follow(PlogRegistration.class).get();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Permission is granted but every provider is off, which gives the two-line error.
		for (String provider : lm.getAllProviders()) {
			shadowOf(lm).setProviderEnabled(provider, false);
		}
		// no location provider on: the error text, and no place is stored
		tap(r, R.id.plogRegistration_Button_GoogleMap);
		press(AlertDialog.BUTTON_POSITIVE);
		String error = r.getString(R.string.plog_location_err_message1) + "\n" + r.getString(R.string.plog_location_err_message2);
		assertEquals(error, text(r, R.id.PlogRegistration_TextView_myLocationText));
		// a fix while the geocoder is offline: the coordinates are kept, the address is not found
		lastFix(37.5665, 126.978);
		GeocoderHost.setOffline(true);
		tap(r, R.id.plogRegistration_Button_GoogleMap);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(error, text(r, R.id.PlogRegistration_TextView_myLocationText));
		r.findViewById(R.id.PlogRegistration_TextView_myLocationText).performClick();
		// Tapping the location text opens a geo URI with six decimals and zoom 16.
		assertEquals("geo:37.566500,126.978000?z=16", shadowOf(app).getNextStartedActivity().getData().toString());
		type(r, R.id.plogRegistration_EditText_Regist, "서울");
		tap(r, R.id.plogRegistration_ImageView_Confirm);
		// The note stores both coordinates, and Location holds the record label with the not-found
		// text.
		assertEquals(Arrays.asList("37.5665|126.978|" + r.getString(R.string.plog_record_location) + "\n" + r.getString(R.string.plog_not_find_location)),
				rows("Plog", "IsDelete=0", "Latitude", "Longitude", "Location"));
	}

	// ---- helpers: the user's taps, swipes and typing, and the screens the app starts

	private ActivityController<Plog> openPlog() {
		// Intro, started from the launcher intent, starts Main; Main's own started activities are
		// cleared so that follow() sees Plog first.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(Intro.class, launch).setup();
		idle();
		Activity main = Robolectric.buildActivity(Main.class, shadowOf(app).getNextStartedActivity()).setup().get();
		idle();
		shadowOf(app).clearNextStartedActivities();
		tap(main, R.id.main_ImageView_Plog);
		return follow(Plog.class);
	}

	/**
	 * Takes the next started intent, asserts it targets the given type and builds it, so the test
	 * fails when the app started something else first.
	 */
	private <T extends Activity> ActivityController<T> follow(Class<T> type) {
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
		idle();
		return controller;
	}

	/**
	 * Setup is destroyed and Plog paused and resumed in place of Back, so Plog reloads its
	 * categories.
	 */
	private void addCategory(ActivityController<Plog> plog, String name) throws Exception {
		tap(plog.get(), R.id.plog_Imagebutton_Category_List_Add);
		ActivityController<PlogCategorySetup> setup = follow(PlogCategorySetup.class);
		tap(setup.get(), R.id.plogCategorySetup_ImageView_Add);
		((EditText) dialog().findViewById(R.id.et_input_category_name)).setText(name);
		press(AlertDialog.BUTTON_POSITIVE);
		setup.pause().stop().destroy();
		plog.pause().resume();
	}

	/** Adds a note through the "+ 등록" button: its text, days before today, category position. */
	private void addNote(ActivityController<Plog> plog, String text, int daysBack, int category) {
		tap(plog.get(), R.id.plog_LinearLayout_Regist);
		PlogRegistration r = follow(PlogRegistration.class).get();
		type(r, R.id.plogRegistration_EditText_Regist, text);
		// Each tap on the left arrow moves the note's date one day back.
		for (int i = 0; i < daysBack; i++) {
			tap(r, R.id.plogRegistration_LinearLayout_DateLeftArrow);
		}
		tap(r, R.id.plogRegistration_TextView_Category);
		choose(category);
		tap(r, R.id.plogRegistration_ImageView_Confirm);
		// Answering the registration's RESULT_OK is what returns Plog to its list, left in All
		// view.
		answer(plog, asked(PlogRegistration.class.getName()), RESULT_OK, null);
	}

	/** Taps an attachment slot, chooses source and kind in the two lists, and answers the picker. */
	private void pick(ActivityController<PlogRegistration> reg, int slot, int source, int kind, Uri data) {
		tap(reg.get().findViewById(slot));
		choose(source, kind);
		answer(reg, asked(Intent.ACTION_PICK), RESULT_OK, new Intent().setData(data));
	}

	/** Long-presses a list row, drags it down onto a strip of the bottom bar (0-4) and lets go. */
	private static void drag(Plog p, int row, int strip) {
		// The window is cut into five strips across: strip s is centred at width * (s + 0.5) / 5,
		// so a 480 px width puts strip 3 at 336 px. The y is the screen's bottom edge, over the
		// bar, and the idle between down and move lets the long press fire.
		ListView list = p.getListView();
		View item = list.getChildAt(row);
		float y = item.getTop() + item.getHeight() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, 20, y);
		idle();
		float width = p.getResources().getDisplayMetrics().widthPixels;
		float bottom = p.getResources().getDisplayMetrics().heightPixels;
		touch(list, MotionEvent.ACTION_MOVE, width * (strip + 0.5f) / 5, bottom);
		touch(list, MotionEvent.ACTION_UP, width * (strip + 0.5f) / 5, bottom);
		idle();
	}

	/** The latest request for a result whose target is this class or action (older ones are dropped). */
	private ShadowActivity.IntentForResult asked(String target) {
		// Takes requests off the queue until one matches by action or by component class, dropping
		// those before it; once the queue runs out, the null request fails on its intent.
		ShadowActivity.IntentForResult asked;
		do {
			asked = shadowOf(app).getNextStartedActivityForResult();
		} while (!target.equals(asked.intent.getAction())
				&& (asked.intent.getComponent() == null || !target.equals(asked.intent.getComponent().getClassName())));
		return asked;
	}

	/**
	 * The asking screen is paused first so the result arrives as it would on return, then resumed
	 * and idled so it can refresh.
	 */
	private static <T extends Activity> void answer(ActivityController<T> screen, ShadowActivity.IntentForResult asked, int result, Intent data) {
		screen.pause();
		shadowOf(screen.get()).receiveResult(asked.intent, result, data);
		screen.resume();
		idle();
	}

	/** The device's last location fix from GPS. */
	private void lastFix(double latitude, double longitude) {
		// Turns GPS on and sets its last known location, which the location dialog reads.
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** The in-app file picker, started as the system starts it. */
	private static File_Explorer explorer(Intent intent) {
		return Robolectric.buildActivity(File_Explorer.class, intent).setup().get();
	}

	/**
	 * A row matches when its shown name equals the text or ends with it; file items show their
	 * name. No match raises AssertionError.
	 */
	private static void clickRow(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			String shown = item instanceof File ? ((File) item).getName() : String.valueOf(item);
			if (shown.equals(text) || shown.endsWith(text)) {
				shadowOf(list).performItemClick(i);
				idle();
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** What a list shows: the item strings, or the non-empty texts of view id in its rows. */
	private static List<String> shown(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String t = id == 0 ? String.valueOf(list.getAdapter().getItem(i)) : text(list.getAdapter().getView(i, null, list), id);
			if (t.length() > 0) {
				out.add(t);
			}
		}
		return out;
	}

	/** The notes Plog shows, without the blank rows that fill the screen. */
	private static List<String> notes(Plog p) {
		return shown(p.getListView(), R.id.plogItem_TextView_Content);
	}

	private static List<String> items(ListView list) {
		return shown(list, 0);
	}

	/** Taps a row of the title's popup menu (basic rows or category rows). */
	private void menuRow(int listId, int position) {
		// The row's view is built from the adapter of the latest popup window and clicked
		// directly.
		ListView list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(listId);
		list.getAdapter().getView(position, null, list).performClick();
		idle();
	}

	/**
	 * Searches depth first for a view tagged with a Calendar of the same year and day of year, and
	 * returns null when the tree has none.
	 */
	private static View dayCell(View v, Calendar day) {
		if (v.getTag() instanceof Calendar && ((Calendar) v.getTag()).get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)
				&& ((Calendar) v.getTag()).get(Calendar.YEAR) == day.get(Calendar.YEAR)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = dayCell(((ViewGroup) v).getChildAt(i), day);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A file on the device's storage (its folders made). */
	private static File device(String path) {
		// Creates the parent folders only, never the file itself, which is how an empty folder is
		// made.
		File f = new File(Environment.getExternalStorageDirectory(), path);
		f.getParentFile().mkdirs();
		return f;
	}

	/** A photo the gallery offers: the device's media store holds it. */
	private Uri gallery(File photo) {
		// The photo is entered in the media store host, and its URI is what the gallery returns.
		return MediaStoreHost.add(app, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
	}

	/**
	 * A 64x48 bitmap compressed at quality 90 gives a real, small JPEG, well under the size limit.
	 */
	private static File jpeg(File f) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	private static File write(File f, String text) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(text.getBytes("UTF-8"));
		}
		return f;
	}

	/** The rows of a table, each as its columns joined with "|", in _id order. */
	private List<String> rows(String table, String where, String... columns) {
		DBAdapter db = new DBAdapter(app).open();
		// Columns may be expressions such as substr(CreateTime,1,8); each is read as a string, and
		// a null column is appended as "null".
		Cursor c = db.select(table, columns, where, null, null, null, "_id");
		List<String> out = new ArrayList<String>();
		while (c.moveToNext()) {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < columns.length; i++) {
				b.append(i > 0 ? "|" : "").append(c.getString(i));
			}
			out.add(b.toString());
		}
		c.close();
		db.close();
		return out;
	}

	private static void idle() {
		// Moves the main looper's clock two seconds ahead and runs everything that falls due,
		// which covers long presses and delayed posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static void tap(View v) {
		// Touches at (5, 5) near the top-left corner, not the centre.
		touch(v, MotionEvent.ACTION_DOWN, 5, 5);
		touch(v, MotionEvent.ACTION_UP, 5, 5);
		idle();
	}

	private static void tap(Activity a, int id) {
		tap(a.findViewById(id));
	}

	/** Picks the items of the list dialogs shown one after another. */
	private static void choose(int... items) {
		// Each item is clicked on whatever dialog is latest, so when one click opens the next list
		// dialog, the following item goes to that dialog.
		for (int item : items) {
			shadowOf(dialog()).clickOnItem(item);
		}
	}

	private static void swipe(View v, float fromX, float fromY, float toX, float toY) {
		// Only a down and an up with no moves, so the screen sees just the distance between the
		// two points.
		touch(v, MotionEvent.ACTION_DOWN, fromX, fromY);
		touch(v, MotionEvent.ACTION_UP, toX, toY);
		idle();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void press(int button) {
		// Clicks a button of the latest dialog and idles so the click's work has run.
		dialog().getButton(button).performClick();
		idle();
	}
}
