/*
 * Hosts the day's sales report screen. On small screens it goes fullscreen before super.onCreate,
 * then builds a DaySellReportController that does all layout and service work, and lets that
 * controller clean up in onDestroy before the activity is destroyed.
 */
package com.velvinix.preventa.sections.report;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.velvinix.preventa.configuracion.Configuracion;

public class DaySellReportActivity extends FragmentActivity {

	DaySellReportController controller=null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(!Configuracion.dispositivoPantallaAmplia){
			// Remove notification bar
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		}		
		
		super.onCreate(savedInstanceState);
		
		this.controller=new DaySellReportController(DaySellReportActivity.this);
	}

	@Override
	protected void onDestroy() {
		controller.onDestroy();
		super.onDestroy();
	}



}
