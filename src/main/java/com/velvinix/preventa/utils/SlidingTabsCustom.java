package com.velvinix.preventa.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tira de pestañas desplazable horizontalmente que sigue a un ViewPager: una pestaña por pagina
 * con el titulo del adaptador, tocar una pestaña cambia de pagina y una linea marca la pestaña de
 * la pagina actual.
 */
public class SlidingTabsCustom extends HorizontalScrollView {

	private final TiraPestanas tira;
	private ViewPager paginador;

	public SlidingTabsCustom(Context context) {
		this(context, null);
	}

	public SlidingTabsCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tira = new TiraPestanas(context);
		addView(tira, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Colores de la linea de la pestaña seleccionada; se usan en ciclo por posicion.
	 */
	public void setSelectedIndicatorColors(int... colores) {
		tira.colores = colores;
		tira.invalidate();
	}

	public void setViewPager(ViewPager viewPager) {
		tira.removeAllViews();
		paginador = viewPager;
		if (viewPager != null) {
			// Se agrega el oyente sin reemplazar el que la actividad ya puso en el paginador.
			viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					tira.marcar(position, positionOffset);
				}

				@Override
				public void onPageSelected(int position) {
					tira.marcar(position, 0f);
					desplazarA(position);
				}
			});
			crearPestanas();
		}
	}

	private void crearPestanas() {
		PagerAdapter adaptador = paginador.getAdapter();
		if (adaptador == null) {
			return;
		}
		for (int i = 0; i < adaptador.getCount(); i++) {
			TextView pestana = new TextView(getContext());
			pestana.setText(adaptador.getPageTitle(i));
			pestana.setGravity(Gravity.CENTER);
			pestana.setTextColor(Color.WHITE);
			pestana.setTypeface(Typeface.DEFAULT_BOLD);
			int relleno = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
					getResources().getDisplayMetrics());
			pestana.setPadding(relleno, relleno, relleno, relleno);
			final int posicion = i;
			pestana.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					paginador.setCurrentItem(posicion);
				}
			});
			tira.addView(pestana, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
		tira.marcar(paginador.getCurrentItem(), 0f);
	}

	private void desplazarA(int posicion) {
		View pestana = tira.getChildAt(posicion);
		if (pestana != null) {
			smoothScrollTo(pestana.getLeft(), 0);
		}
	}

	/**
	 * Contenedor de las pestañas que dibuja la linea bajo la pestaña seleccionada.
	 */
	private static class TiraPestanas extends LinearLayout {

		private int[] colores = { Color.WHITE };
		private int seleccionada = 0;
		private float desplazamiento = 0f;
		private final Paint pintura = new Paint();
		private final int grosor;

		TiraPestanas(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			setWillNotDraw(false);
			grosor = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
					context.getResources().getDisplayMetrics());
		}

		void marcar(int posicion, float offset) {
			seleccionada = posicion;
			desplazamiento = offset;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			View pestana = getChildAt(seleccionada);
			if (pestana == null || colores == null || colores.length == 0) {
				return;
			}
			int izquierda = pestana.getLeft();
			int derecha = pestana.getRight();
			View siguiente = getChildAt(seleccionada + 1);
			// Mientras se arrastra la pagina la linea avanza hacia la pestaña siguiente.
			if (desplazamiento > 0f && siguiente != null) {
				izquierda = (int) (izquierda + desplazamiento * (siguiente.getLeft() - izquierda));
				derecha = (int) (derecha + desplazamiento * (siguiente.getRight() - derecha));
			}
			pintura.setColor(colores[seleccionada % colores.length]);
			canvas.drawRect(izquierda, getHeight() - grosor, derecha, getHeight(), pintura);
		}
	}
}
