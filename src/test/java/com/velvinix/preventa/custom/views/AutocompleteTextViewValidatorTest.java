package com.velvinix.preventa.custom.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutocompleteTextViewValidatorTest {

	@Test
	public void acceptsOnlyExactValuesGivenInAnyOrder() {
		AutocompleteTextViewValidator validator =
				new AutocompleteTextViewValidator(Arrays.asList("Tienda", "Bar", "Minimercado"));

		assertTrue(validator.isValid("Bar"));
		assertTrue(validator.isValid("Minimercado"));
		assertFalse(validator.isValid("bar"));
		assertFalse(validator.isValid("Tiend"));
		assertEquals("", validator.fixText("Tiend").toString());
	}
}
