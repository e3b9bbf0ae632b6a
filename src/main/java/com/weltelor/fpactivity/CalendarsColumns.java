package com.weltelor.fpactivity;

/**
 * Marks classes that work with the calendar provider's calendars. No constant is read through it;
 * the column names are written out where they are used.
 */
public interface CalendarsColumns {
}
