package com.velvinix.preventa.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Paginador (ViewPager de la libreria de soporte) de las pantallas con pestañas deslizables, como
 * MenuEvidencias; se declara en el layout por su nombre completo.
 */
public class BPaginador extends ViewPager {

	public BPaginador(Context context) {
		super(context);
	}

	public BPaginador(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
