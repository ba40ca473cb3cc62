package com.velvinix.preventa.custom.views;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

/**
 * Tokenizer de MultiAutoCompleteTextView que separa las palabras por espacios: cada palabra se
 * completa por separado y la sugerencia elegida termina con un espacio.
 */
public class SpaceTokenizer implements MultiAutoCompleteTextView.Tokenizer {

	@Override
	public int findTokenStart(CharSequence text, int cursor) {
		int i = cursor;
		while (i > 0 && text.charAt(i - 1) != ' ') {
			i--;
		}
		return i;
	}

	@Override
	public int findTokenEnd(CharSequence text, int cursor) {
		int i = cursor;
		int len = text.length();
		while (i < len) {
			if (text.charAt(i) == ' ') {
				return i;
			}
			i++;
		}
		return len;
	}

	@Override
	public CharSequence terminateToken(CharSequence text) {
		int len = text.length();
		if (len > 0 && text.charAt(len - 1) == ' ') {
			return text;
		}
		if (text instanceof Spanned) {
			SpannableString sp = new SpannableString(text + " ");
			TextUtils.copySpansFrom((Spanned) text, 0, len, Object.class, sp, 0);
			return sp;
		}
		return text + " ";
	}
}
