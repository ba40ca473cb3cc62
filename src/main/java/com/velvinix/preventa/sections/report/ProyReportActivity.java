/*
 * Shows the supplier budget projection screen by inflating activity_proy_report and adding one
 * SuppliersProjectionContainer into its ly_proy_report_container layout.
 */
package com.velvinix.preventa.sections.report;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.Configuracion;

public class ProyReportActivity extends FragmentActivity {
	
	SuppliersProjectionContainer container=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		// Window flags are set before super.onCreate and setContentView; wide-screen devices skip
		// fullscreen.
		if(!Configuracion.dispositivoPantallaAmplia)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_proy_report);
		final LinearLayout contenedor=(LinearLayout)findViewById(R.id.ly_proy_report_container);
		contenedor.addView(getContainer());
	}
	
	/**
	 * Creates the container on the first call and returns that same instance afterwards, unless
	 * setContainer has replaced it.
	 */
	public SuppliersProjectionContainer getContainer(){
		if(container==null)
			container = new SuppliersProjectionContainer(this);
		
		return container;
	}
	
	public void setContainer(SuppliersProjectionContainer container){
		this.container=container;
	}

}
