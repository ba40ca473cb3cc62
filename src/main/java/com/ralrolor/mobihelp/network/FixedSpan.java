/*
 * Span node with a fixed length whose apply changes nothing, so it only shifts the offsets of the
 * nodes after it.
 */
package com.ralrolor.mobihelp.network;

import android.text.SpannableStringBuilder;

import java.util.Map;

class FixedSpan extends SpanNode {
	 private final int length;

	 FixedSpan(SpanNode sibling, int l) {
	   super(sibling);
	   length = l;
	 }

	 int getLength() {
	   return length;
	 }

	 void apply(SpannableStringBuilder spannableStringBuilder, Map<String, CharSequence> spanDetails) {
	 }

}
