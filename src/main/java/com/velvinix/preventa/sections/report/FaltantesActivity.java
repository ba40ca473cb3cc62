/*
 * Shows the missing-products list. It sets the contenedor_faltantes layout, empties its
 * RelativeLayout and adds a lazily created FaltantesContenedor, which does the querying and
 * display.
 */
package com.velvinix.preventa.sections.report;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.RelativeLayout;

import com.velvinix.preventa.R;

public class FaltantesActivity extends FragmentActivity {
	 
	FaltantesContenedor contenedor=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contenedor_faltantes);
		RelativeLayout ly=((RelativeLayout)findViewById(R.id.contenedor_faltantes_c));
		// Clears the layout's children first so the container is its only child.
		ly.removeAllViews();
		ly.addView(getContenedor());
	}
	
	private FaltantesContenedor getContenedor() {
		if(contenedor==null){
			contenedor=new FaltantesContenedor(this);
			
		}
		return contenedor;
	}

}
