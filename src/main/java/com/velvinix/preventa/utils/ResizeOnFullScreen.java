package com.velvinix.preventa.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * En pantalla completa (FLAG_FULLSCREEN) la ventana no se redimensiona al abrir el teclado, asi
 * que el contenido queda debajo de el. Esta clase escucha cada cambio de layout y ajusta la altura
 * de la vista raiz del contenido al area visible de la ventana.
 */
public class ResizeOnFullScreen {

	/**
	 * Se llama despues de setContentView.
	 */
	public static void assistActivity(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		if (content != null && content.getChildCount() > 0) {
			new ResizeOnFullScreen(content.getChildAt(0));
		}
	}

	private final View hijoContenido;
	private int alturaUsableAnterior;

	private ResizeOnFullScreen(View hijo) {
		this.hijoContenido = hijo;
		hijo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ajustarAltura();
			}
		});
	}

	private void ajustarAltura() {
		int alturaUsable = calcularAlturaUsable();
		if (alturaUsable != alturaUsableAnterior) {
			int alturaTotal = hijoContenido.getRootView().getHeight();
			int diferencia = alturaTotal - alturaUsable;
			ViewGroup.LayoutParams parametros = hijoContenido.getLayoutParams();
			// Una diferencia mayor a la cuarta parte de la ventana es el teclado abierto; una menor
			// es solo la barra de estado o de navegacion.
			if (diferencia > alturaTotal / 4) {
				parametros.height = alturaTotal - diferencia;
			} else {
				parametros.height = ViewGroup.LayoutParams.MATCH_PARENT;
			}
			hijoContenido.requestLayout();
			alturaUsableAnterior = alturaUsable;
		}
	}

	private int calcularAlturaUsable() {
		Rect r = new Rect();
		hijoContenido.getWindowVisibleDisplayFrame(r);
		return r.bottom - r.top;
	}
}
