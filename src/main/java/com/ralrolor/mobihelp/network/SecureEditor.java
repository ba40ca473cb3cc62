/*
 * Wraps the raw editor of the file held in SecurePreferences.prefs and encrypts each key and value
 * before writing. Every typed put stores its value's string form as an encrypted string, which is
 * why SecurePreferences reads every type with getString and parses after decrypting.
 */
package com.ralrolor.mobihelp.network;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

public class SecureEditor implements SharedPreferences.Editor {

	/**
	 * Taken when the editor is created, so a SecurePreferences must have been constructed first;
	 * each SecureEditor holds its own underlying editor.
	 */
	private SharedPreferences.Editor editor = SecurePreferences.prefs.edit();

	SecureEditor() {
	}

	@TargetApi(9)
	public void apply() {
		// Before API 9, apply falls back to a synchronous commit.
		if (Build.VERSION.SDK_INT >= 9) {
			editor.apply();
		} else {
			commit();
		}
	}

	public SharedPreferences.Editor clear() {
		editor.clear();
		return this;
	}

	public boolean commit() {
		return editor.commit();
	}

	public SharedPreferences.Editor putBoolean(String key, boolean value) {
		editor.putString(SecurePreferences.encrypt(key), SecurePreferences.encrypt(Boolean.toString(value)));
		return this;
	}

	public SharedPreferences.Editor putFloat(String key, float value) {
		editor.putString(SecurePreferences.encrypt(key), SecurePreferences.encrypt(Float.toString(value)));
		return this;
	}

	public SharedPreferences.Editor putInt(String key, int value) {
		editor.putString(SecurePreferences.encrypt(key), SecurePreferences.encrypt(Integer.toString(value)));
		return this;
	}

	public SharedPreferences.Editor putLong(String key, long value) {
		editor.putString(SecurePreferences.encrypt(key), SecurePreferences.encrypt(Long.toString(value)));
		return this;
	}

	public SharedPreferences.Editor putString(String key, String value) {
		editor.putString(SecurePreferences.encrypt(key), SecurePreferences.encrypt(value));
		return this;
	}

	@TargetApi(11)
	public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
		// Each element is encrypted on its own, and the key is encrypted as in the other puts.
		Set<String> encryptedValues = new HashSet<String>(values.size());
		for (String value : values) {
			encryptedValues.add(SecurePreferences.encrypt(value));
		}
		editor.putStringSet(SecurePreferences.encrypt(key), encryptedValues);
		return this;
	}

	public SharedPreferences.Editor remove(String key) {
		// Matches the stored entry only because encrypt gives the same text for the same key under
		// the same secret key, the rule every lookup by key here relies on.
		editor.remove(SecurePreferences.encrypt(key));
		return this;
	}

}
