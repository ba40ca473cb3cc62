/*
 * Replaces the 2 + key length characters at its offset with the map's value for its key; getLength
 * reports that value's length, so it works only after apply.
 */
package com.ralrolor.mobihelp.network;

import android.text.SpannableStringBuilder;

import java.util.Map;

class KeySpan extends SpanNode {
	 private final String key;
	 private CharSequence value;

	 KeySpan(SpanNode sibling, String key) {
	   super(sibling);
	   this.key = key;
	 }

	 int getLength() {
	   return value.length();
	 }

	 void apply(SpannableStringBuilder spannableStringBuilder, Map<String, CharSequence> spanDetails) {
	   value = spanDetails.get(key);
	   int pos = getOffset();
	   spannableStringBuilder.replace(pos, pos + 2 + key.length(), value);
	 }

}
