package com.ralrolor.mobihelp.network;

import android.util.Base64;

/**
 * Base64 for the stored (encrypted) preference entries; the flags are android.util.Base64's.
 */
public class Base64Codec {

	public static String encodeToString(byte[] input, int flags) {
		return Base64.encodeToString(input, flags);
	}

	public static byte[] decode(String input, int flags) {
		return Base64.decode(input, flags);
	}
}
