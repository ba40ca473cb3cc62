/*
 * Implements SharedPreferences over a private preferences file in which every key and value is
 * AES-encrypted and Base64-encoded. The constructor opens the file, then loads the AES key stored
 * under a name derived from the package name and the device serial, or generates and stores a
 * random key on first use. encrypt and decrypt use that static key, and SecureEditor writes
 * through the same static prefs, so a construction must come before any editor or lookup. Getters
 * encrypt the key, read the stored string, decrypt it and parse it to the requested type.
 */
package com.ralrolor.mobihelp.network;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurePreferences implements SharedPreferences {
	private static boolean debug = false;
	private static final String TAG = "MOBIHELP";
	/**
	 * Set by the first constructor and reused by later ones, even when they pass another file
	 * name.
	 */
	static SharedPreferences prefs;
	/**
	 * Raw AES key bytes, reloaded by each constructor from the stored entry.
	 */
	private static byte[] secretKey;

	public SecurePreferences(Context context, String fileName) {
		if (prefs == null) {
			prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		}
		try {
			// The entry name is recomputed on each construction; the same package and serial give
			// the same name, so the stored key is found again. If the serial read changes, a fresh
			// key is generated and earlier entries no longer decrypt.
			String keyString = deriveKeyString(context);
			String base64EncodedSecretKey = prefs.getString(keyString, null);
			if(base64EncodedSecretKey == null){
				// On first use a random key is created and committed synchronously, before any
				// value is written with it; the key is stored unencrypted under the derived name.
				base64EncodedSecretKey = generateRandomKey();
				prefs.edit().putString(keyString, base64EncodedSecretKey).commit();
			}
			secretKey = fromBase64(base64EncodedSecretKey);
		} catch (Exception e) {
			if (SecurePreferences.debug) {
				Log.e("MOBIHELP", "Error init:" + e.getMessage());
			}
			// Any failure becomes an IllegalStateException, so the owning store cannot be created
			// without a key.
			throw new IllegalStateException(e);
		}
	}

	static String encrypt(String value) {
		// Null or empty input is returned unchanged, and any cipher failure gives null; the output
		// is Base64 without padding or line breaks.
		if (value == null || value.length() == 0) {
			return value;
		}

		try {
			Cipher cipher = Cipher.getInstance("AES", "BC");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secretKey, "AES"));

			return toBase64(cipher.doFinal(value.getBytes("UTF-8")));
		} catch (Exception e) {
			if (SecurePreferences.debug) {
				Log.w(TAG, "encrypt", e);
			}
			return null;
		}
	}

	private static String decrypt(String securedEncodedData) {
		// Mirrors encrypt: null or empty passes through and failure gives null, so getString can
		// return null even for an existing entry.
		if (securedEncodedData == null || securedEncodedData.length() == 0) {
			return securedEncodedData;
		}

		try {
			Cipher cipher = Cipher.getInstance("AES", "BC");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secretKey, "AES"));

			return new String(cipher.doFinal(fromBase64(securedEncodedData)),
					"UTF-8");
		} catch (Exception e) {
			if (SecurePreferences.debug) {
				Log.w(TAG, "decrypt", e);
			}
			return null;
		}
	}

	public SecureEditor newEditor() {
		return new SecureEditor();
	}

	public boolean contains(String key) {
		return prefs.contains(encrypt(key));
	}

	public Editor edit() {
		return newEditor();
	}

	public Map<String, String> getAll() {
		Map<String, ?> encryptedMap = prefs.getAll();
		Map<String, String> decryptedMap = new HashMap<String, String>(
				encryptedMap.size());
		for (Map.Entry<String, ?> entry : encryptedMap.entrySet()) {
			try {
				// decrypt returns null instead of throwing. Entries whose key does not decrypt,
				// such as the stored key entry, are skipped; a value may still be null.
				String decryptedKey = decrypt(entry.getKey());
				if (decryptedKey != null) {
					decryptedMap.put(decryptedKey,
							decrypt(entry.getValue().toString()));
				}
			} catch (Exception ignore) {
			}
		}
		return decryptedMap;
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		String encryptedValue = prefs.getString(encrypt(key), null);
		if (encryptedValue != null) {
			try {
				// Boolean.parseBoolean does not throw, so text that fails to decrypt reads as
				// false.
				return Boolean.parseBoolean(decrypt(encryptedValue));
			} catch (NumberFormatException e) {
				throw new ClassCastException(e.getMessage());
			}
		}
		return defaultValue;
	}

	public float getFloat(String key, float defaultValue) {
		String encryptedValue = prefs.getString(encrypt(key), null);
		if (encryptedValue != null) {
			try {
				return Float.parseFloat(decrypt(encryptedValue));
			} catch (NumberFormatException e) {
				throw new ClassCastException(e.getMessage());
			}
		}
		return defaultValue;
	}

	public int getInt(String key, int defaultValue) {
		String encryptedValue = prefs.getString(encrypt(key), null);
		if (encryptedValue != null) {
			try {
				// Non-numeric decrypted text is rethrown as ClassCastException, matching how
				// SharedPreferences reports a value of the wrong type; getLong and getFloat do the
				// same.
				return Integer.parseInt(decrypt(encryptedValue));
			} catch (NumberFormatException e) {
				throw new ClassCastException(e.getMessage());
			}
		}
		return defaultValue;
	}

	public long getLong(String key, long defaultValue) {
		String encryptedValue = prefs.getString(encrypt(key), null);
		if (encryptedValue != null) {
			try {
				return Long.parseLong(decrypt(encryptedValue));
			} catch (NumberFormatException e) {
				throw new ClassCastException(e.getMessage());
			}
		}
		return defaultValue;
	}

	public String getString(String key, String defaultValue) {
		String encryptedValue = prefs.getString(encrypt(key), null);
		return encryptedValue != null ? decrypt(encryptedValue) : defaultValue;
	}

	@TargetApi(11)
	public Set<String> getStringSet(String key, Set<String> defaultValues) {
		// Elements are decrypted one by one; an element that fails to decrypt becomes a null
		// element.
		Set<String> encryptedSet = prefs.getStringSet(encrypt(key), null);
		if (encryptedSet != null) {
			Set<String> decryptedSet = new HashSet<String>(encryptedSet.size());
			for (String encryptedValue : encryptedSet) {
				decryptedSet.add(decrypt(encryptedValue));
			}
			return decryptedSet;
		}
		return defaultValues;
	}

	public void registerOnSharedPreferenceChangeListener(
			OnSharedPreferenceChangeListener listener) {
		prefs.registerOnSharedPreferenceChangeListener(listener);
	}

	public void unregisterOnSharedPreferenceChangeListener(
			OnSharedPreferenceChangeListener listener) {
		prefs.unregisterOnSharedPreferenceChangeListener(listener);
	}

	private static String toBase64(byte[] bytes) {
		// Encoder and decoder use the same flags, so values written here decode unchanged.
		return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
	}

	private static byte[] fromBase64(String base64) {
		return android.util.Base64.decode(base64, android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
	}

	// Key under which the random AES key is stored, derived from package name and device id
	private static String deriveKeyString(Context context)
			throws NoSuchAlgorithmException, NoSuchProviderException,
			InvalidKeySpecException {
		// Uses PBKDF2WithHmacSHA1 with 2000 iterations and 256 bits, the package name as password
		// and the device serial as salt; if that algorithm is missing, PBEWithMD5AndDES is tried
		// with the same inputs.
		char[] packageChars = context.getPackageName().toCharArray();
		byte[] salt = getDeviceSerial(context).getBytes();
		SecretKey key;
		try {
			key = deriveKey(packageChars, salt, "PBKDF2WithHmacSHA1", 2000, 256);
		} catch (NoSuchAlgorithmException e) {
			key = deriveKey(packageChars, salt, "PBEWithMD5AndDES", 2000, 256);
		}
		return toBase64(key.getEncoded());
	}

	private static String generateRandomKey() throws NoSuchAlgorithmException {
		SecureRandom sr = new SecureRandom();
		KeyGenerator keyGen = KeyGenerator.getInstance("AES");
		// Tries a 256-bit key, then 192, then 128, keeping the first size the generator accepts.
		try {
			keyGen.init(256, sr); // 256 does not work on all platforms
		} catch (Exception e1) {
			try {
				keyGen.init(192, sr);
			} catch (Exception e2) {
				keyGen.init(128, sr);
			}
		}
		return toBase64(keyGen.generateKey().getEncoded());
	}

	private static SecretKey deriveKey(final char[] chars, final byte[] salt,
			final String type, final int iterations, final int keyLength)
			throws NoSuchAlgorithmException, NoSuchProviderException,
			InvalidKeySpecException {
		final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(
				type, "BC");
		// An iteration count of 0 becomes 1000; both calls here pass 2000.
		return secretKeyFactory.generateSecret(new PBEKeySpec(chars, salt,
				iterations == 0 ? 1000 : iterations, keyLength));
	}

	private static String getDeviceSerial(Context context) {
		String serial;
		try {
			// Reads Build.SERIAL by reflection; an empty value or any failure falls back to
			// ANDROID_ID, whose bytes in the default charset then form the salt.
			serial = (String) Build.class.getField("SERIAL").get(null);
			if (TextUtils.isEmpty(serial)) {
				serial = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
			}
		} catch (Exception ignored) { 
			serial = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
		}
		return serial;
	}

}
