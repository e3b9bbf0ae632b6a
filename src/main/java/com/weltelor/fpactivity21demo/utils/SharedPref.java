/*
 * Reads and writes single values in named SharedPreferences files. Each call opens the file named
 * by type, normally a Type constant. A read returns 0, null or false when the key is missing, and
 * each write commits one key. The nested interfaces hold the file names, keys and stored values
 * that callers pass in.
 */
package com.weltelor.fpactivity21demo.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {
	/**
	 * 0 equals Context.MODE_PRIVATE, so the files are accessible only to this app.
	 */
	private static final int MODE_PRIVATE = 0;
	private Context context;
	
	public SharedPref(Context c){
		context = c;
	}
	
	
	public int getInt(String type, String data) {
		SharedPreferences shardPref = context.getSharedPreferences(type, MODE_PRIVATE); 
		return shardPref.getInt(data, 0);
	}
	
	public String getString(String type, String data) {
		SharedPreferences shardPref = context.getSharedPreferences(type, MODE_PRIVATE); 
		return shardPref.getString(data, null);
	}
	
	public boolean getBoolean(String type, String data) {
		SharedPreferences shardPref = context.getSharedPreferences(type, MODE_PRIVATE); 
		return shardPref.getBoolean(data, false);
	}
	

	/**
	 * commit writes synchronously on the calling thread before returning; each put is its own
	 * edit, so storing several values means several writes.
	 */
	public void put(String type,String data, int value) {
		SharedPreferences shardPref = context.getSharedPreferences(type, MODE_PRIVATE); 
        SharedPreferences.Editor shardPrefEditor = shardPref.edit(); 
        shardPrefEditor.putInt(data,value);
        shardPrefEditor.commit();
	}
	
	public void put(String type,String data, String value)
	{
		SharedPreferences shardPref = context.getSharedPreferences(type, MODE_PRIVATE);
        SharedPreferences.Editor shardPrefEditor = shardPref.edit();
        shardPrefEditor.putString(data,value);
        shardPrefEditor.commit();
	}
	
	/**
	 * The Boolean is unboxed for putBoolean, so a null value throws NullPointerException.
	 */
	public void put(String type,String data, Boolean value)
	{
		SharedPreferences shardPref = context.getSharedPreferences(type, MODE_PRIVATE); 
        SharedPreferences.Editor shardPrefEditor = shardPref.edit(); 
        shardPrefEditor.putBoolean(data,value);
        shardPrefEditor.commit();
	}
	
	
	
	public interface Type {
		String SEARCH = "SearchSharedPreferences";
		String CATEGORY_VALUE = "CategoryValueSharedPreferences";
		String SETTING = "SettingSharedPreferences";
		
	}
	
	public interface SearchValue {
		/**
		 * Powers of two, so OR-ing several keeps each one distinguishable: 2 | 4 = 6.
		 */
		public interface SearchFilterValue {
			int SEARCH_MAIN_TASK = 1;
			int SEARCH_SCHEDULE = 2;
			int SEARCH_MEMO = 4;
			int SEARCH_PRIMARY_TASK = 8;
			int SEARCH_PEN_PLUS = 16;
		}
		
			
		String SEARCH_FILTER = "SEARCH_FILTER";
		
		public interface SearchTermValue {
			
			
			/**
			 * Codes are not in order of period length: one week is 1, one month 2, three months 3
			 * and one year 4, with SEARCH_ALL at 0.
			 */
			int SEARCH_ALL = 0;
			int SEARCH_1_MONTH = 2;
			int SEARCH_3_MONTHS = 3;
			int SEARCH_1_WEEK = 1;
			int SEARCH_1_YEAR = 4;
			
		}
		
		String SEARCH_TERM = "SEARCH_TERM";
		
		public interface CategoryValue {
			int IS_NOT_PLOG_CATEGORY_MOVE = 2;
			int IS_PLOG_CATEGORY_MOVE = 1 ;
		}
		
		String PLOG_CATEGORY_VALUE = "CATEGORY_VALUE";
		String PLOG_CATEGORY_MOVE = "CATEGORY_MOVE";
		
	}	
	
	public interface SettingValue {
		
		/**
		 * 0 marks the password as on and 1 as off.
		 */
		public interface PasswordSetValue {
			int PASSWORD_ON = 0;
			int PASSWROK_OFF = 1;
		}
		
		String PASSWORD_SET = "PASSWORD_SET"; 
		String PASSWORD = "PASSWORD";
		
	}
	
	

}
