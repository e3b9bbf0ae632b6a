// Stand-in for the device's calendar provider (CalendarContract, authority com.android.calendar):
// the calendars, events and reminders tables over SQLite, with the URIs, columns and selections the
// app uses. Like a device signed in to one Google account, it starts holding that account's calendar.
// Register it with Robolectric.setupContentProvider(hosts.CalendarProvider.class, "com.android.calendar").
package hosts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class CalendarProvider extends ContentProvider {

    public static final String AUTHORITY = "com.android.calendar";
    public static final String ACCOUNT = "planner.user@gmail.com";
    public static final String ACCOUNT_TYPE = "com.google";

    private static final int CALENDARS = 1, CALENDAR_ID = 2, EVENTS = 3, EVENT_ID = 4, REMINDERS = 5, REMINDER_ID = 6;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(AUTHORITY, "calendars", CALENDARS);
        MATCHER.addURI(AUTHORITY, "calendars/#", CALENDAR_ID);
        MATCHER.addURI(AUTHORITY, "events", EVENTS);
        MATCHER.addURI(AUTHORITY, "events/#", EVENT_ID);
        MATCHER.addURI(AUTHORITY, "reminders", REMINDERS);
        MATCHER.addURI(AUTHORITY, "reminders/#", REMINDER_ID);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
                + " account_type TEXT, ownerAccount TEXT, calendar_displayName TEXT, calendar_color INTEGER,"
                + " calendar_access_level INTEGER, visible INTEGER NOT NULL DEFAULT 1,"
                + " sync_events INTEGER NOT NULL DEFAULT 1, calendar_timezone TEXT)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER NOT NULL,"
                + " title TEXT, description TEXT, eventLocation TEXT, eventStatus INTEGER,"
                + " selfAttendeeStatus INTEGER NOT NULL DEFAULT 0, dtstart INTEGER, dtend INTEGER, duration TEXT,"
                + " eventTimezone TEXT, allDay INTEGER NOT NULL DEFAULT 0, hasAlarm INTEGER NOT NULL DEFAULT 0,"
                + " hasExtendedProperties INTEGER NOT NULL DEFAULT 0, rrule TEXT, rdate TEXT, exrule TEXT,"
                + " exdate TEXT, original_id INTEGER, originalInstanceTime INTEGER, originalAllDay INTEGER,"
                + " lastDate INTEGER, hasAttendeeData INTEGER NOT NULL DEFAULT 0,"
                + " guestsCanInviteOthers INTEGER NOT NULL DEFAULT 1, guestsCanModify INTEGER NOT NULL DEFAULT 0,"
                + " guestsCanSeeGuests INTEGER NOT NULL DEFAULT 1, organizer TEXT,"
                + " deleted INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER NOT NULL,"
                + " minutes INTEGER, method INTEGER NOT NULL DEFAULT 1)");
        // Events as apps read them: each row joined with its calendar's access level and colour.
        db.execSQL("CREATE VIEW view_events AS SELECT events.*, calendars.calendar_access_level AS"
                + " calendar_access_level, calendars.calendar_color AS calendar_color, calendars.visible AS visible"
                + " FROM events JOIN calendars ON events.calendar_id = calendars._id");
        addCalendar(ACCOUNT, 700, 0xFF4986E7);
        return true;
    }

    /** Adds a calendar of the Google account (700 = owner, 200 = read only) and returns its id. */
    public long addCalendar(String displayName, int accessLevel, int color) {
        ContentValues values = new ContentValues();
        values.put("account_name", ACCOUNT);
        values.put("account_type", ACCOUNT_TYPE);
        values.put("ownerAccount", ACCOUNT);
        values.put("calendar_displayName", displayName);
        values.put("calendar_access_level", accessLevel);
        values.put("calendar_color", color);
        values.put("calendar_timezone", "Asia/Seoul");
        return db.insertOrThrow("calendars", null, values);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        String table = match == EVENTS || match == EVENT_ID ? "view_events" : table(match);
        Cursor cursor = db.query(table, projection, where(uri, match, selection), selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        if (match == EVENTS) {
            if (!values.containsKey("calendar_id") || !values.containsKey("dtstart")) {
                throw new IllegalArgumentException("an event needs calendar_id and dtstart");
            }
        } else if (match == REMINDERS) {
            // As on a device, an event with a reminder is marked as having an alarm.
            ContentValues alarm = new ContentValues();
            alarm.put("hasAlarm", 1);
            db.update("events", alarm, "_id=?", new String[] { values.getAsString("event_id") });
        } else if (match != CALENDARS) {
            throw new IllegalArgumentException("cannot insert into " + uri);
        }
        long id = db.insertOrThrow(table(match), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        int count = db.update(table(match), values, where(uri, match, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        String where = where(uri, match, selection);
        if (match == EVENTS || match == EVENT_ID) {
            // An event goes with its reminders (it was never synced, so it is removed, not flagged).
            db.delete("reminders", "event_id IN (SELECT _id FROM events" + (where == null ? "" : " WHERE " + where) + ")",
                    selectionArgs);
        }
        int count = db.delete(table(match), where, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static String table(int match) {
        switch (match) {
            case CALENDARS: case CALENDAR_ID: return "calendars";
            case EVENTS: case EVENT_ID: return "events";
            case REMINDERS: case REMINDER_ID: return "reminders";
            default: throw new IllegalArgumentException("unknown calendar URI");
        }
    }

    /** The selection, narrowed to the row named by a ".../<id>" URI. */
    private static String where(Uri uri, int match, String selection) {
        if (match != CALENDAR_ID && match != EVENT_ID && match != REMINDER_ID) {
            table(match);
            return selection;
        }
        String byId = "_id=" + ContentUris.parseId(uri);
        return selection == null || selection.isEmpty() ? byId : byId + " AND (" + selection + ")";
    }
}
