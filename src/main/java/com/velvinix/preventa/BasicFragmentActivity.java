/*
 * Activity on the support FragmentActivity that only sets activity_basic_fragment as its content
 * when created.
 */
package com.velvinix.preventa;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BasicFragmentActivity extends FragmentActivity{
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_fragment);
	}
}
