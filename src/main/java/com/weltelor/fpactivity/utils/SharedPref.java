/*
 * Reads and writes single values in named SharedPreferences files: each call opens the file named
 * by its type argument, normally one of the Type constants, in private mode, then either reads
 * with a fixed fallback of 0, null or false when the key is absent, or writes one value and
 * commits it synchronously. The nested interfaces supply those file names, the keys, and the int
 * codes stored under them.
 */
package com.weltelor.fpactivity.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {
    /**
     * Same value as Context.MODE_PRIVATE, so each file belongs to this app's user id.
     */
    private final static int MODE_PRIVATE = 0x0000;
    private Context context;

    public SharedPref(Context context) {
        this.context = context;
    }


    /**
     * A missing key reads as 0, which equals SEARCH_ALL and PASSWORD_ON, so an unset search term
     * or password setting reads the same as those choices.
     */
    public int getInt(String type, String key) {
        SharedPreferences perf = this.context.getSharedPreferences(type, MODE_PRIVATE);

        return perf.getInt(key, 0); // 0은 해당 key 값이 없는 경우 디폴트
    }


    public String getString(String type, String key) {
        SharedPreferences perf = this.context.getSharedPreferences(type, MODE_PRIVATE);

        return perf.getString(key, null); // null은 해당 key 값이 없는 경우 디폴트
    }

    public boolean getBoolean(String type, String key) {
        SharedPreferences perf = this.context.getSharedPreferences(type, MODE_PRIVATE);

        return perf.getBoolean(key, false); // false는 해당 key 값이 없는 경우 디폴트
    }

    public void put(String type, String key, int value) {
        SharedPreferences perf = this.context.getSharedPreferences(type, MODE_PRIVATE);
        SharedPreferences.Editor editor = perf.edit();

        editor.putInt(key, value);
        // commit writes to disk on the calling thread and its boolean result is not checked.
        editor.commit();
    }

    public void put(String type, String key, String value) {
        SharedPreferences perf = this.context.getSharedPreferences(type, MODE_PRIVATE);
        SharedPreferences.Editor editor = perf.edit();

        editor.putString(key, value);
        editor.commit();
    }

    /**
     * putBoolean takes a primitive, so the Boolean is unboxed and a null value throws
     * NullPointerException.
     */
    public void put(String type, String key, Boolean value) {
        SharedPreferences perf = this.context.getSharedPreferences(type, MODE_PRIVATE);
        SharedPreferences.Editor editor = perf.edit();

        editor.putBoolean(key, value);
        editor.commit();
    }

    public interface Type {
        String SEARCH = "SearchSharedPreferences";
        String SETTING = "SettingSharedPreferences";
        String CATEGORY_VALUE = "CategoryValueSharedPreferences";
    }

    public interface SearchValue {
        String SEARCH_TERM = "SEARCH_TERM";
        String SEARCH_FILTER = "SEARCH_FILTER";
        String PLOG_CATEGORY_MOVE = "CATEGORY_MOVE";
        String PLOG_CATEGORY_VALUE = "CATEGORY_VALUE";

        interface SearchTermValue {
            int SEARCH_ALL = 0;
            int SEARCH_1_WEEK = 1;
            int SEARCH_1_MONTH = 2;
            int SEARCH_3_MONTHS = 3;
            int SEARCH_1_YEAR = 4;
        }

        interface SearchFilterValue {
            /**
             * Distinct single bits, so several filters fit in one int: SCHEDULE with MEMO is
             * 0x0002 | 0x0004 = 6, and each filter is tested with a bitwise AND.
             */
            int SEARCH_MAIN_TASK = 0x0001;
            int SEARCH_PRIMARY_TASK = 0x0008;
            int SEARCH_SCHEDULE = 0x0002;
            int SEARCH_MEMO = 0x0004;
            int SEARCH_PEN_PLUS = 0x0010;
        }

        interface CategoryValue {
            int IS_PLOG_CATEGORY_MOVE = 0x0001;
            int IS_NOT_PLOG_CATEGORY_MOVE = 0x0002;
        }
    }

    public interface SettingValue {
        String PASSWORD_SET = "PASSWORD_SET";
        String PASSWORD = "PASSWORD";

        interface PasswordSetValue {
            int PASSWORD_ON = 0x0000;
            int PASSWROK_OFF = 0x0001;
        }
    }

}
