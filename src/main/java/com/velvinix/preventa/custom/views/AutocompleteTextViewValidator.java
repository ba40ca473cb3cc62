package com.velvinix.preventa.custom.views;

import android.widget.AutoCompleteTextView;

import java.util.Arrays;
import java.util.List;

/**
 * Accepts text only when it exactly equals one of the given values; rejected text is replaced with
 * an empty string.
 */
public class AutocompleteTextViewValidator  implements AutoCompleteTextView.Validator {

	String[] validWords = null;
	
	/**
	 * Construye un objeto con los valores a poder aceptar como validos
	 * @param valores
	 */
	public AutocompleteTextViewValidator(List<String> valores) {
		validWords =  new String[valores.size()];
		int cont = 0;
		for (String valor : valores) {
			validWords[cont] = valor;
			cont++;
		}
	}
	
	@Override
	public boolean isValid(CharSequence text) {
		// Sorted in place before every search so binarySearch stays valid; the values must be
		// non-null or sorting throws.
		Arrays.sort(validWords);

		if (Arrays.binarySearch(validWords, text.toString()) >= 0)
		{
			return true;
		}

		return false;
	}

	@Override
	public CharSequence fixText(CharSequence invalidText) {
		return "";
	}

}
