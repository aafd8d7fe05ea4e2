/*
 * Wraps the context's default SharedPreferences. Getters read from it directly and return the
 * default when it is null. Put calls stack changes on one shared editor, which stays pending until
 * commit writes the changes and drops it.
 */
package com.LorraLix.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsHelper {
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	public PrefsHelper(Context context) {
		prefs = null;
		editor = null;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Reuses the pending editor so that several puts land in one commit; a new editor is opened
	 * only after commit has cleared it.
	 */
	private SharedPreferences.Editor getEditor() {
		return editor != null ? editor : (prefs != null ? prefs.edit() : null);
	}

	protected boolean putInt(String key, int value) {
		editor = getEditor();
		if (editor == null)
			return false;
		editor = editor.putInt(key, value);
		return true;
	}

	protected boolean putString(String key, String value) {
		editor = getEditor();
		if (editor == null)
			return false;
		editor = editor.putString(key, value);
		return true;
	}

	protected boolean putBoolean(String key, boolean value) {
		editor = getEditor();
		if (editor == null)
			return false;
		editor = editor.putBoolean(key, value);
		return true;
	}

	protected int getInt(String key, int defValue) {
		return prefs != null ? prefs.getInt(key, defValue) : defValue;
	}

	protected String getString(String key, String defValue) {
		return prefs != null ? prefs.getString(key, defValue) : defValue;
	}

	protected boolean getBoolean(String key, boolean defValue) {
		return prefs != null ? prefs.getBoolean(key, defValue) : defValue;
	}

	/**
	 * Editor.commit writes synchronously; the editor is then dropped, so the next put starts a new
	 * batch.
	 */
	public void commit() {
		if (editor != null) {
			editor.commit();
			editor = null;
		}
	}
}
