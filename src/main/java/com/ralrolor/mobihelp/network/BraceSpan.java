/*
 * Span node one character long; apply replaces the two characters at its offset with a single "{".
 */
package com.ralrolor.mobihelp.network;

import android.text.SpannableStringBuilder;

import java.util.Map;

class BraceSpan extends SpanNode {

	 BraceSpan(SpanNode sibling) {
	   super(sibling);
	 }

	 int getLength() {
	   return 1;
	 }

	 void apply(SpannableStringBuilder spannableStringBuilder, Map<String, CharSequence> spanDetails) {
	   int pos = getOffset();
	   spannableStringBuilder.replace(pos, pos + 2, "{");
	 }
	}
