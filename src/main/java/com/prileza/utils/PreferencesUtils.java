/*
 * Reads and writes typed values in one private SharedPreferences file named by APP_INFO, using the
 * TYPE_* strings as keys. Each method gets the file through the application context, then either
 * reads with a fixed or caller-given default or writes through commit(). commit() blocks the
 * calling thread and returns whether the write reached storage. The overloads without a Context
 * use the static context field instead, so that field must be assigned before they run.
 */
package com.prileza.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Title: PreferencesUtils.java
 * Description:程序内部存储方式 SharedPreferences 的读写工具
 */
public class PreferencesUtils {

	/** 文件名称 sharedPreferences */
	private static final String APP_INFO = "IsTV";

	/**
	 * Used only by the one-argument getPreferences and two-argument savePreferences, which
	 * dereference it directly, so it must be set first or those calls throw NullPointerException.
	 */
	public static Context context;
	/**
	 * Key names in the preferences file; changing a value makes data saved under the old name
	 * unreachable.
	 */
	public static String TYPE_TANMU = "TYPE_TANMU";
	public static String TYPE_BILI = "TYPE_BILI";
	public static String TYPE_QXD = "TYPE_QXD";
	public static String TYPE_TSY = "TYPE_TSY";
	public static String TYPE_HOSTORY_LIST = "TYPE_HOSTORY_LIST";
	/**
	 * Private, so the first-start flag is only reached through setFirstStartInfo and
	 * getFirstStartInfo.
	 */
	private static String TYPE_FIRST_START = "TYPE_FIRST_START";
	public static String TYPE_HUOQU_ACTIVITY = "TYPE_HUOQU_ACTIVITY";
	public static String TYPE_USERBEAN = "TYPE_USERBEAN";
	public static String TYPE_DATA = "TYPE_DATA";
	/**
	 * All accessors share the private file "IsTV" (MODE_PRIVATE). A missing key reads as "" here.
	 */
	public static  String getPreferences(Context context,String stringType) {
		SharedPreferences pref = context.getApplicationContext()
				.getSharedPreferences(APP_INFO, Context.MODE_PRIVATE);
		return pref.getString(stringType, "");
	}
	
	public static  String getPreferences(String stringType) {
		SharedPreferences pref = context.getApplicationContext()
				.getSharedPreferences(APP_INFO, Context.MODE_PRIVATE);
		return pref.getString(stringType, "");
	}

	public static  boolean savePreferences(Context context, String stringType, String info) {
		SharedPreferences pref = context.getApplicationContext()
				.getSharedPreferences(APP_INFO, Context.MODE_PRIVATE);
		// Returns false when commit fails to persist; the in-memory value is still updated either
		// way.
		return pref.edit().putString(stringType, info).commit();
	}
	
	public static  boolean savePreferences(String stringType, String info) {
		SharedPreferences pref = context.getApplicationContext()
				.getSharedPreferences(APP_INFO, Context.MODE_PRIVATE);
		return pref.edit().putString(stringType, info).commit();
	}
	
	/**
	 * Defaults to false for a missing key; a key stored under another type makes SharedPreferences
	 * throw ClassCastException.
	 */
	public static Boolean getBooleanPreferences(Context context,
			String stringType) {
		SharedPreferences pref = context.getApplicationContext()
				.getSharedPreferences(APP_INFO, Context.MODE_PRIVATE);
		return pref.getBoolean(stringType, false);
	}
	
	/**
	 * Same read as getBooleanPreferences but a missing key yields true instead of false.
	 */
	public static Boolean getBooleanDefultTrue(Context context,
			String stringType) {
		SharedPreferences pref = context.getApplicationContext()
				.getSharedPreferences(APP_INFO, Context.MODE_PRIVATE);
		return pref.getBoolean(stringType, true);
	}

	public static boolean saveBooleanPreferences(Context context,
			String stringType, Boolean info) {
		SharedPreferences pref = context.getApplicationContext()
				.getSharedPreferences(APP_INFO, Context.MODE_PRIVATE);
		return pref.edit().putBoolean(stringType, info).commit();
	}

	public static int getIntDefult(Context context, String stringType, int defaultValue) {
		SharedPreferences pref = context.getApplicationContext()
				.getSharedPreferences(APP_INFO, Context.MODE_PRIVATE);
		return pref.getInt(stringType, defaultValue);
	}
	/**
	 * Missing key reads as 0.
	 */
	public static int getIntDefult(Context context, String stringType) {
		SharedPreferences pref = context.getApplicationContext()
				.getSharedPreferences(APP_INFO, Context.MODE_PRIVATE);
		return pref.getInt(stringType, 0);
	}
	public static boolean saveIntPreferences(Context context, String stringType, int info) {
		SharedPreferences pref = context.getApplicationContext()
				.getSharedPreferences(APP_INFO, Context.MODE_PRIVATE);
		return pref.edit().putInt(stringType, info).commit();
	}
	
	public static long getLongDefult(Context context, String stringType) {
		SharedPreferences pref = context.getApplicationContext()
				.getSharedPreferences(APP_INFO, Context.MODE_PRIVATE);
		return pref.getLong(stringType, 0);
	}
	public static boolean saveLongPreferences(Context context, String stringType, long info) {
		SharedPreferences pref = context.getApplicationContext()
				.getSharedPreferences(APP_INFO, Context.MODE_PRIVATE);
		return pref.edit().putLong(stringType, info).commit();
	}
	
	public static boolean setFirstStartInfo(Context context,boolean isFirst) {
		SharedPreferences pref = context.getApplicationContext()
				.getSharedPreferences(APP_INFO, Context.MODE_PRIVATE);
		return pref.edit().putBoolean(TYPE_FIRST_START, isFirst).commit();
	}
	/**
	 * 判断是否第一次使用
	 * @return
	 */
	public static boolean getFirstStartInfo(Context context) {
		SharedPreferences pref =  context.getApplicationContext()
				.getSharedPreferences(APP_INFO, Context.MODE_PRIVATE);
		// False until setFirstStartInfo has stored a value.
		return pref.getBoolean(TYPE_FIRST_START, false);
	}
	public static int getIntPreferences(Context context,
			String stringType) {
		SharedPreferences pref = context.getApplicationContext()
				.getSharedPreferences(APP_INFO, Context.MODE_PRIVATE);
		// Missing key reads as 1 here but as 0 in the two-argument getIntDefult, so the same unset
		// key gives different results depending on the reader.
		return pref.getInt(stringType, 1);
	}

}
