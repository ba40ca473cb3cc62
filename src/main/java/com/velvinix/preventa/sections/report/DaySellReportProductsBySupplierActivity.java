/*
 * Shows one supplier's products for the day. It reads the supplier id from the SUPPLIER_ID_KEY
 * extra, sets its layout and adds a ProductsContainer built with that id and a navigation-bar flag
 * from preferences.
 */
package com.velvinix.preventa.sections.report;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.utils.Util;

public class DaySellReportProductsBySupplierActivity extends FragmentActivity {
	String supplierId =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (!Configuracion.dispositivoPantallaAmplia) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		// Expects the launching intent to carry extras; the day-sales screen passes "cero" here.
		supplierId =getIntent().getExtras().getString("SUPPLIER_ID_KEY");
		setContentView(R.layout.activity_day_sell_report_product_by_supplier);
		LinearLayout linearLayoutContainer=(LinearLayout) findViewById(R.id.ly_day_sell_report_product_container);
		linearLayoutContainer.addView(getContainer());

	}

	ProductsContainer suppliers=null;
	private ProductsContainer getContainer() {
		if(suppliers==null){
		suppliers=new ProductsContainer(this,showNavgationBar(),supplierId);
		}
		return suppliers; 
	}

	/**
	 * Uses the SHOW_NAVIGATION_BAR preference when Util.isBoolean accepts it. A missing or
	 * unparsable value gives true.
	 */
	public boolean showNavgationBar(){
		String showNavigationBar=PreferencesUtils.getPreference("SHOW_NAVIGATION_BAR");
		return Util.isBoolean(showNavigationBar)?(Boolean.parseBoolean(showNavigationBar)):true;
	}
}
