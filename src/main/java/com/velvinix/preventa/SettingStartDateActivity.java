/*
 * Activity whose screen setup is performed by a SettingStartDateController built with this
 * activity during onCreate.
 */
package com.velvinix.preventa;

import android.os.Bundle;

import com.velvinix.preventa.controler.SettingStartDateController;

public class SettingStartDateActivity extends BasicActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	SettingStartDateController controller = new SettingStartDateController(SettingStartDateActivity.this);
    }
    
}
