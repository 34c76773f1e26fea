/*
 * Wraps one private SharedPreferences file, named by the constructor's dbName, as a string
 * key-value store; the public constants are file names that callers pass in. Reads and writes
 * catch exceptions and log them, and writes use commit, so they finish before returning.
 */
package com.selvirix.vallavan.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

/**
 * 本地数据库类
 * 
 */
public class LocalDataBase {
	private final String dbName;
	private SharedPreferences mStore;
	
	public static final String PUBLISH_TRAIN_DB = "publishTrain";
	public static final String UPDATE_TOSERVER_INFO = "someinfo";
	public static final String APP_GLOBAL_SETTING = "globalsetting";
	public static final String SETTING_MESSAGE = "setting_message";
	public static final String COACH_DB = "coachinfo";

	public LocalDataBase(Context context, String dbName) {
		this.dbName = dbName;
		mStore = context.getSharedPreferences(dbName, Context.MODE_PRIVATE);
	}

	public String dbname() {
		return this.dbName;
	}
	
	public void deleteDB() throws Exception{
		mStore.edit().clear().commit();
	}
	
	public String get(String key){
		String record = null;
		try {
			// A missing key reads as an empty string; null comes back only if getString threw, for
			// example when the key holds a value that is not a string.
			record = mStore.getString(key, "");
		} catch (Exception e) {
			Log.i("exception", e.toString());
		}
		
		return record;
	}
	
	public String get(String key, String defaultValue){
		String record = null;
		try {
			record = mStore.getString(key, defaultValue);
		} catch (Exception e) {
			Log.i("exception", e.toString());
		}
		
		return record;
	}
	
	public void save(String key, String value){
		try {
			Editor edit = mStore.edit();
			edit.putString(key, value);
			edit.commit();
		} catch (Exception e) {
			Log.i("exception", e.toString());
		}
	}
	
	public void delete(String key){
		try {
			Editor edit = mStore.edit();
			edit.remove(key);
			edit.commit();
		} catch (Exception e) {
			Log.i("exception", e.toString());
		}
	}
	
	/**
	 * Clears every key like deleteDB, but without the throws clause.
	 */
	public void clean() {
		if (mStore != null)
			mStore.edit().clear().commit();
	}
}
