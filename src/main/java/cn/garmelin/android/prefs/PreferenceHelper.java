/*
 * Wraps one private SharedPreferences file behind a process-wide instance with typed getters and
 * putters. getInstance creates the instance on first use and reopens the file and its editor
 * whenever either field is unset. A later call with a usable Context can therefore recover after
 * an open that threw or after reset. Every put calls commit, which writes synchronously before
 * returning.
 */
package cn.garmelin.android.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceHelper {

	public static final String PREFS_NAME = "preference_daow";
	private static PreferenceHelper instance = null;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	private PreferenceHelper(Context c) {
		ensurePrefs(c);
	}

	/**
	 * Opens the file only when prefs or editor is missing. If opening throws, the exception is
	 * swallowed and both fields keep their previous values.
	 */
	public void ensurePrefs(Context c) {
		if (prefs == null || editor == null) {
			try {
				prefs = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				editor = prefs.edit();
			} catch (Exception ex) {
				// preferences could not be opened; fields stay unset
			}
		}
	}

	public static PreferenceHelper getInstance(Context c) {
		if (instance == null) {
			instance = new PreferenceHelper(c);
		}
		// Runs on every call, not just the first, so an instance whose fields are unset is
		// reopened with the Context given here.
		instance.ensurePrefs(c);
		return instance;
	}

	public void putLong(String key, long value) {
		editor.putLong(key, value);
		editor.commit();
	}

	public long getLong(String key, long defaultVal) {
		return prefs.getLong(key, defaultVal);
	}

	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	public boolean getBoolean(String key, boolean defaultVal) {
		return prefs.getBoolean(key, defaultVal);
	}
	
	/**
	 * Unlike the other putters, this one silently skips the write when no editor is open.
	 */
	public void putInt(String key, int value){
		if (editor != null) {
			editor.putInt(key, value);
			editor.commit();
		}
	}

	public int getInt(String key, int defaultVal){
		return prefs.getInt(key, defaultVal);
	}
	
	public String getString(String key, String defaultVal) {
		return prefs.getString(key, defaultVal);
	}

	/**
	 * Opens the file directly with the given Context when needed, without the exception handling
	 * that ensurePrefs has.
	 */
	public String getStringOrInit(Context c, String key, String defaultValue) {
		if (prefs == null || editor == null) {
			prefs = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			editor = prefs.edit();
		}
		return (prefs != null) ? prefs.getString(key, defaultValue) : defaultValue;
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	public void putJson(String key, JSONObject jo) {
		putString(key, jo.toString());
	}

	/**
	 * A missing key falls back to "{}" and yields an empty JSONObject. Stored text that is not
	 * valid JSON returns null after the stack trace is printed.
	 */
	public JSONObject getJson(String key) {
		String json = getString(key, "{}");
		JSONObject jo = null;
		try {
			jo = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	public void remove(String key) {
		editor.remove(key);
		editor.commit();
	}

	/**
	 * Clears both fields and the static instance, so the next getInstance builds a new helper. A
	 * reference held elsewhere keeps its null fields until ensurePrefs is called on it.
	 */
	public void reset() {
		prefs = null;
		editor = null;
		instance = null;
	}

}
