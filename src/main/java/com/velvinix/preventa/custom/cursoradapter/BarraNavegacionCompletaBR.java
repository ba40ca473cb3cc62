/*
 * Builds a horizontal button bar for a ListView and moves a highlighted current position through
 * that list. The constructor inflates the bar and adds an optional paging checkbox, optional
 * up/down buttons, and one button for each non-null Runnable. Each action button posts its
 * Runnable to the list's message queue. The up/down buttons go through
 * move2NextPosition/move2PreviousPosition, or straight to the line moves when the adapter's search
 * field has text. Every move computes a target index, clamps it to the list bounds and stores it
 * through setCurrentPosition, which refreshes the list's adapter; that adapter must therefore be a
 * SimpleCursorAdapter.
 */
package com.velvinix.preventa.custom.cursoradapter;

import android.graphics.drawable.Drawable;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.utils.Util;

public class BarraNavegacionCompletaBR {
	
	private RelativeLayout contenedorNavegacion = null;
	private ListView lista = null;
	/**
	 * Changed only by the paging checkbox. When true, moves that have no structural target jump a
	 * page of visible rows instead of a single line.
	 */
	private boolean paginacion = false;
	/**
	 * Index of the highlighted row. It starts at 0 and is written only through setCurrentPosition.
	 */
	private int posicionActual;
	private AdaptadorCompletoBR adaptador = null;
	
	public BarraNavegacionCompletaBR(ListView list,boolean navegacion, boolean paginar, final Runnable accionSeleccion,final Runnable accionLlamar,final Runnable accionMensaje,final Runnable accionMail, final Runnable accionSiguiente, final Runnable accionRecargar, final Runnable accionMapa, final Runnable accionAgregaTodos, final Runnable accionImportar,final Runnable accionEliminar,  AdaptadorCompletoBR adaptador) {
		super();
		this.adaptador = adaptador;
		lista = list;
		// Single-choice mode lets the list hold at most one checked row at a time.
		lista.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		int cont = 0;
		
		// Inflated with a null root, so the bar is not attached to any parent here; callers obtain
		// it through getContenedorNavegacion.
		this.contenedorNavegacion = (RelativeLayout) LayoutInflater.from(list.getContext()).inflate(R.layout.barra_navegacion_limpia, null);
		LinearLayout contenedorBotones = (LinearLayout) contenedorNavegacion.findViewById(R.id.contenedor_navegacion);
		// Width 0 with weight 1 gives each added child an equal share of the bar. The same params
		// object is reused for every child.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		// Clears any children the layout ships with, so the bar holds only the views added below.
		contenedorBotones.removeAllViews();
		
		// The paging checkbox takes one weighted slot, so cont grows by 1.
		if(paginar){
			cont++;
			LinearLayout contenedorPaginacion = (LinearLayout) LayoutInflater.from(list.getContext()).inflate(R.layout.paginar_barra_navegacion, null);
			CheckBox cbPaging = (CheckBox) contenedorPaginacion.findViewById(R.id.cb_navigation_bar_paging);
			cbPaging.setOnCheckedChangeListener( new OnCheckedChangeListener(){
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					paginacion = isChecked;
					
				}
			});
			contenedorBotones.addView(contenedorPaginacion, params);
		}
		// Navigation adds two buttons (up and down), so cont grows by 2 to keep the weight sum
		// equal to the number of children.
		if(navegacion){
			cont++;
			cont++;
			LinearLayout contenedorBoton = (LinearLayout) LayoutInflater.from(list.getContext()).inflate(R.layout.boton_barra_navegacion, null);
			Button btn = (Button) contenedorBoton.findViewById(R.id.b_barra_navegacion);
			Drawable addIcon = list.getContext().getResources().getDrawable(R.drawable.button_up);
			addIcon.setBounds(0, 0, addIcon.getIntrinsicWidth(),addIcon.getIntrinsicHeight());
			btn.setCompoundDrawables(null, addIcon, null, null);
			btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// With text typed in the search field, up simply steps one line back.
					// Otherwise move2PreviousPosition decides between a filter move, a structural
					// move and a page move.
					if(adaptador.campoBusqueda != null && !Util.isEmptyValidation(adaptador.campoBusqueda.getText().toString())){
					 move2PreviousLine(-1);
					}else{
						move2PreviousPosition();
					}
				}
			});
			contenedorBotones.addView(contenedorBoton, params);
			LinearLayout contenedorBoton2 = (LinearLayout) LayoutInflater.from(list.getContext()).inflate(R.layout.boton_barra_navegacion, null);
			Button btn2 = (Button) contenedorBoton2.findViewById(R.id.b_barra_navegacion);
			Drawable addIcon2 = list.getContext().getResources().getDrawable(R.drawable.button_down);
			addIcon2.setBounds(0, 0, addIcon2.getIntrinsicWidth(),addIcon2.getIntrinsicHeight());
			btn2.setCompoundDrawables(null, addIcon2, null, null);
			btn2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Mirrors the up button: a non-empty search field makes down step one line
					// forward through the no-argument move2NextLine.
					if(adaptador.campoBusqueda != null && !Util.isEmptyValidation(adaptador.campoBusqueda.getText().toString())){
						 move2NextLine();
					}else{
					 move2NextPosition();
					}
				}
			});
			contenedorBotones.addView(contenedorBoton2, params);
		}
		if(accionEliminar != null)
		{
			cont++;
			LinearLayout contenedorBoton = (LinearLayout) LayoutInflater.from(list.getContext()).inflate(R.layout.boton_barra_navegacion, null);
			Button btn = (Button) contenedorBoton.findViewById(R.id.b_barra_navegacion);
			Drawable addIcon = list.getContext().getResources().getDrawable(R.drawable.button_delete);
			addIcon.setBounds(0, 0, addIcon.getIntrinsicWidth(),addIcon.getIntrinsicHeight());
			btn.setCompoundDrawables(null, addIcon, null, null);
			btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Posting defers the action to the list's UI message queue, so it runs after
					// this click handler returns. Every action button below does the same.
					lista.post(accionEliminar);
				}
			});
			contenedorBotones.addView(contenedorBoton, params);
		}
		if(accionMapa != null)
		{
			cont++;
			LinearLayout contenedorBoton = (LinearLayout) LayoutInflater.from(list.getContext()).inflate(R.layout.boton_barra_navegacion, null);
			Button btn = (Button) contenedorBoton.findViewById(R.id.b_barra_navegacion);
			Drawable addIcon = list.getContext().getResources().getDrawable(R.drawable.button_mapa);
			addIcon.setBounds(0, 0, addIcon.getIntrinsicWidth(),addIcon.getIntrinsicHeight());
			btn.setCompoundDrawables(null, addIcon, null, null);
			btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					lista.post(accionMapa);
				}
			});
			contenedorBotones.addView(contenedorBoton, params);
		}
		
		if(accionSeleccion != null)
		{
			cont++;
			LinearLayout contenedorBoton = (LinearLayout) LayoutInflater.from(list.getContext()).inflate(R.layout.boton_barra_navegacion, null);
			Button btn = (Button) contenedorBoton.findViewById(R.id.b_barra_navegacion);
			Drawable addIcon = list.getContext().getResources().getDrawable(R.drawable.button_next);
			addIcon.setBounds(0, 0, addIcon.getIntrinsicWidth(),addIcon.getIntrinsicHeight());
			btn.setCompoundDrawables(null, addIcon, null, null);
			btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					lista.post(accionSeleccion);
				}
			});
			contenedorBotones.addView(contenedorBoton, params);
		}
		if(accionRecargar!= null)
		{
			cont++;
			LinearLayout contenedorBoton = (LinearLayout) LayoutInflater.from(list.getContext()).inflate(R.layout.boton_barra_navegacion, null);
			Button btn = (Button) contenedorBoton.findViewById(R.id.b_barra_navegacion);
			Drawable addIcon = list.getContext().getResources().getDrawable(R.drawable.button_server_reload);
			addIcon.setBounds(0, 0, addIcon.getIntrinsicWidth(),addIcon.getIntrinsicHeight());
			btn.setCompoundDrawables(null, addIcon, null, null);
			btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					lista.post(accionRecargar);
				}
			});
			contenedorBotones.addView(contenedorBoton, params);
		}
		if(accionSiguiente != null)
		{
			cont++;
			LinearLayout contenedorBoton = (LinearLayout) LayoutInflater.from(list.getContext()).inflate(R.layout.boton_barra_navegacion_texto, null);
			Button btn = (Button) contenedorBoton.findViewById(R.id.b_barra_navegacion);
			Drawable addIcon = list.getContext().getResources().getDrawable(R.drawable.button_send);
			addIcon.setBounds(0, 0, addIcon.getIntrinsicWidth(),addIcon.getIntrinsicHeight());
			// The only text button: its label is set here and its icon goes on the right instead
			// of on top.
			btn.setText("Ver Resumen ");
			btn.setCompoundDrawables(null, null, addIcon, null);
			btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					lista.post(accionSiguiente);
				}
			});
			contenedorBotones.addView(contenedorBoton, params);
		}
		if(accionAgregaTodos != null)
		{
			cont++;
			LinearLayout contenedorBoton = (LinearLayout) LayoutInflater.from(list.getContext()).inflate(R.layout.boton_barra_navegacion, null);
			Button btn = (Button) contenedorBoton.findViewById(R.id.b_barra_navegacion);
			Drawable addIcon = list.getContext().getResources().getDrawable(R.drawable.button_copy_all);
			addIcon.setBounds(0, 0, addIcon.getIntrinsicWidth(),addIcon.getIntrinsicHeight());
			btn.setCompoundDrawables(null, addIcon, null, null);
			btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					lista.post(accionAgregaTodos);
				}
			});
			contenedorBotones.addView(contenedorBoton, params);
		}
		if(accionImportar != null)
		{
			cont++;
			LinearLayout contenedorBoton = (LinearLayout) LayoutInflater.from(list.getContext()).inflate(R.layout.boton_barra_navegacion, null);
			Button btn = (Button) contenedorBoton.findViewById(R.id.b_barra_navegacion);
			Drawable addIcon = list.getContext().getResources().getDrawable(R.drawable.mn_restaurar);
			addIcon.setBounds(0, 0, addIcon.getIntrinsicWidth(),addIcon.getIntrinsicHeight());
			btn.setCompoundDrawables(null, addIcon, null, null);
			btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					lista.post(accionImportar);
				}
			});
			contenedorBotones.addView(contenedorBoton, params);
		}
		if(accionLlamar != null)
		{
			cont++;
			LinearLayout contenedorBoton = (LinearLayout) LayoutInflater.from(list.getContext()).inflate(R.layout.boton_barra_navegacion, null);
			Button btn = (Button) contenedorBoton.findViewById(R.id.b_barra_navegacion);
			Drawable addIcon = list.getContext().getResources().getDrawable(R.drawable.button_call);
			addIcon.setBounds(0, 0, addIcon.getIntrinsicWidth(),addIcon.getIntrinsicHeight());
			btn.setCompoundDrawables(null, addIcon, null, null);
			btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					lista.post(accionLlamar);
				}
			});
			contenedorBotones.addView(contenedorBoton, params);
		}
		if(accionMensaje != null)
		{
			cont++;
			LinearLayout contenedorBoton = (LinearLayout) LayoutInflater.from(list.getContext()).inflate(R.layout.boton_barra_navegacion, null);
			Button btn = (Button) contenedorBoton.findViewById(R.id.b_barra_navegacion);
			Drawable addIcon = list.getContext().getResources().getDrawable(R.drawable.button_sms);
			addIcon.setBounds(0, 0, addIcon.getIntrinsicWidth(),addIcon.getIntrinsicHeight());
			btn.setCompoundDrawables(null, addIcon, null, null);
			btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					lista.post(accionMensaje);
				}
			});
			contenedorBotones.addView(contenedorBoton, params);
		}
		if(accionMail != null)
		{
			cont++;
			LinearLayout contenedorBoton = (LinearLayout) LayoutInflater.from(list.getContext()).inflate(R.layout.boton_barra_navegacion, null);
			Button btn = (Button) contenedorBoton.findViewById(R.id.b_barra_navegacion);
			Drawable addIcon = list.getContext().getResources().getDrawable(R.drawable.button_mail);
			addIcon.setBounds(0, 0, addIcon.getIntrinsicWidth(),addIcon.getIntrinsicHeight());
			btn.setCompoundDrawables(null, addIcon, null, null);
			btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					lista.post(accionMail);
				}
			});
			contenedorBotones.addView(contenedorBoton, params);
		}
		
		// The weight sum equals the number of weighted children. For example, paging (1) plus
		// navigation (2) plus two actions (2) gives 5, so each child gets one fifth of the width.
		contenedorBotones.setWeightSum(Float.valueOf(cont+""));
		
	}

	/**
	 * Does nothing on an empty list. While the adapter is filtering, it moves a page or a line.
	 * Otherwise it asks the adapter for the next position after the current one: a result above -1
	 * is jumped to directly, and -1 falls back to a page or line move.
	 */
	public void move2NextPosition() {
		if (lista.getCount() > 0) {
			if (adaptador != null
					&& adaptador.isMostrarBusqueda()
					&& adaptador.getCampoBusqueda() != null)
				adaptador.getCampoBusqueda().clearFocus();
			int valSgte = -99;
			
			if (adaptador != null && adaptador.isFiltrar()) {
				// cuando viene filtrando directamente : click en el boton down
				if (paginacion) {
					move2NextPage();
				} else {
					move2NextLine(-1);
				}
			} else {
				// obtenemos la siguiente posicion de la struct, si es -1 es por
				// simple orden
				valSgte = adaptador.getNextPositionOf(getCurrentPosition());
				if (valSgte > -1) {
					move2NextLine(valSgte);
				} else {
					if (paginacion) {
						move2NextPage();
					} else {
						move2NextLine(-1);
					}
				}
			}
		}
	}

	/**
	 * Steps one row down, clamped to the last index. With 5 rows and current 4, the target stays
	 * 4. With an empty list the clamp yields -1. Wide screens scroll only when the target passes
	 * the last visible row; other screens always scroll to the row before the target.
	 */
	public void move2NextLine() {

		int lastVisiblePosition = lista.getLastVisiblePosition();
		int maxPosition = lista.getCount() - 1;
		int nextPosition = getCurrentPosition() + 1 ;
		
		if (nextPosition > maxPosition) {
			nextPosition = maxPosition;
		}
		setCurrentPosition(nextPosition);
		if(Configuracion.dispositivoPantallaAmplia)
		{
			if (nextPosition > lastVisiblePosition) {
				lista.setSelection(nextPosition > 0 ? nextPosition - 1 : -1);
			}
		}
		else
		{
			lista.setSelection(nextPosition > 0 ? nextPosition - 1 : -1);
		}
		
	}
	
	/**
	 * A valor above -1 is an absolute target; -1 means current + 1. Subtracting 1 from the last
	 * visible index makes wide screens scroll as soon as the target reaches the last visible row.
	 * For example, with last visible 9 the threshold is 8, so target 9 scrolls with
	 * setSelection(8).
	 */
	public void move2NextLine(int valor) {
		int lastVisiblePosition = lista.getLastVisiblePosition() - 1 ;
		int maxPosition = lista.getCount() - 1;
		int nextPosition = 0;
		
		if(valor > -1)
			nextPosition = valor;
		else
			nextPosition = getCurrentPosition() + 1;
		
			if (nextPosition > maxPosition) {
				nextPosition = maxPosition;
			}
			setCurrentPosition(nextPosition);
			
			if(Configuracion.dispositivoPantallaAmplia)
			{
				if (nextPosition > lastVisiblePosition) {
					lista.setSelection(nextPosition > 0 ? nextPosition - 1 : -1);
				}
			}
			else
			{
				lista.setSelection(nextPosition > 0 ? nextPosition - 1 : -1);
			}
	}

	/**
	 * Mirrors move2NextPosition, but it takes the filter branch only when the search field is
	 * shown and filtering is on. It asks the adapter for the previous position through
	 * getLastPositionOf.
	 */
	public void move2PreviousPosition() {
		if (lista.getCount() > 0) {
			if (adaptador.isMostrarBusqueda()) {
				adaptador.getCampoBusqueda().clearFocus();
			}
			
			int valAnt = -99;
			if (adaptador.isMostrarBusqueda() && adaptador.isFiltrar()) {
				// cuando viene filtrando directamente : click en el boton up
				if (paginacion) {
					move2PreviousPage();
				} else {
					move2PreviousLine(-1);
				}
			} else {
				// obtenemos la anterior posicion de la struct, si es -1 es por
				// simple orden
				valAnt = adaptador.getLastPositionOf(getCurrentPosition());
				if (valAnt > -1) {
					move2PreviousLine(valAnt);
				} else {
					if (paginacion) {
						move2PreviousPage();
					} else {
						move2PreviousLine(-1);
					}
				}
			}
		}
	}

	/**
	 * A valor above -1 is an absolute target; -1 means current - 1, clamped at 0. Adding 1 to the
	 * first visible index makes wide screens scroll when the target is at or above the first
	 * visible row. For example, with first visible 3, target 3 is below the threshold 4, so
	 * setSelection(2) runs.
	 */
	public void move2PreviousLine(int valor) {

		int firstVisiblePosition = lista.getFirstVisiblePosition() + 1;
		int minPosition = 0;
		int previousPosition = 0;
		
		if(valor > -1)
		{
			previousPosition = valor;
		}
		else
		{
			previousPosition = getCurrentPosition() - 1;
		}
			if (previousPosition < minPosition) {
				previousPosition = minPosition;
			}
			setCurrentPosition(previousPosition);
			
			if(Configuracion.dispositivoPantallaAmplia)
			{
				if (previousPosition < firstVisiblePosition) {
					lista.setSelection(previousPosition > 0 ? previousPosition - 1:-1);
				}
			}
			else
			{
				lista.setSelection(previousPosition > 0 ? previousPosition - 1:-1);
			}
	}

	/**
	 * Targets the row just after the last visible one. With last visible 9 and 30 rows the target
	 * is 10; with 10 rows it is clamped to 9. Unlike the line moves, the selection is set to the
	 * target itself.
	 */
	public void move2NextPage() {
		// guardo el last listitem visible
		int lastVisiblePosition = lista.getLastVisiblePosition();
		// calculo el maxposition para evitar acceso fuera del rango
		int maxPosition = lista.getCount() - 1;
		// anter + cantidadListitems visibles
		int nextPosition = lastVisiblePosition + 1;
		// si supera el maximo settea el maximo
		if (nextPosition > maxPosition) {
			nextPosition = maxPosition;
		}
		// settea la current position
		setCurrentPosition(nextPosition);
		// setea el listitem de la lista como el current position
		lista.setSelection(nextPosition);
	}

	/**
	 * Steps back by the visible span plus one. For example, with rows 20 to 29 visible the span is
	 * 9, so the target is 20 - 9 - 1 = 10. Any negative result is clamped to 0.
	 */
	public void move2PreviousPage() {
		// guardo el first listitem visible
		int firstVisiblePosition = lista.getFirstVisiblePosition();
		// guardo el last listitem visible
		int lastVisiblePosition = lista.getLastVisiblePosition();
		// obtengo la cantidad visible
		int visibleElments = lastVisiblePosition - firstVisiblePosition;
		// posicion minima
		int minPosition = 0;
		// anterior = first visible - visibles - 1
		int previousPosition = firstVisiblePosition - visibleElments -1;
		// si es menor que el minimo setea el minimo
		if (previousPosition < minPosition) {
			previousPosition = minPosition;
		}

		setCurrentPosition(previousPosition);

		lista.setSelection(previousPosition);
	}

	/**
	 * Acts only when both the list and its adapter have rows. An in-range position becomes current
	 * and the list scrolls to the row before it, or to 0 for position 0. A negative position
	 * resets to 0; a position past the end is ignored. Any exception is swallowed, so a failed
	 * call leaves the state as it was.
	 */
	public void setPosition(int position) {
		try {
			if (lista != null && lista.getCount() > 0
					&& lista.getAdapter() != null
					&& lista.getAdapter().getCount() > 0) {
				if (position >= 0 && position < lista.getAdapter().getCount()) {
					setCurrentPosition(position);
					if(position > 0)
					lista.setSelection(position - 1);
					else
					lista.setSelection(position - 0);
				} else if (position < 1) {
					setCurrentPosition(0);
					lista.smoothScrollToPosition(position);
					lista.setSelection(0);
				}
			}
		} catch (Exception ex) {
		}
	}

	public int getCurrentPosition() {
		return posicionActual;
	}

	/**
	 * Stores the index and then calls notifyDataSetChanged so the visible rows rebind. The cast
	 * fails with a ClassCastException if the list's adapter is not a SimpleCursorAdapter.
	 */
	protected void setCurrentPosition(final int currentPosition) {
		this.posicionActual = currentPosition;
		((SimpleCursorAdapter) lista.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Posting lets a caller on another thread request the change. The position is updated later on
	 * the list's UI thread, not when this method returns.
	 */
	protected void setCurrentPositionInGUIThread(final int currentPosition) {
		
		lista.post(new Runnable() {
			
			@Override
			public void run() {
				setCurrentPosition(currentPosition);
			}
		});
	}

	/**
	 * Returns the bar inflated in the constructor, which the caller must add to a view hierarchy
	 * for it to appear.
	 */
	public RelativeLayout getContenedorNavegacion() {
		return contenedorNavegacion;
	}
	
}
