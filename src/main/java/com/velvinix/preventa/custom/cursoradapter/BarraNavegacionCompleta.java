/*
 * Builds a button bar for a ListView and moves a tracked current row through that list. The
 * constructor inflates the bar and adds an optional paging checkbox, an up/down button pair, and
 * one button for each non-null Runnable; each action button posts its Runnable to the list. The
 * up/down buttons go through move2NextPosition or move2PreviousPosition. Those read the adapter's
 * search and filter state and then jump to a row the adapter names, step one row, or page by the
 * visible height. Each line and page method records the row through setCurrentPosition and then
 * scrolls with setSelection, and the caller must place the bar returned by
 * getContenedorNavegacion.
 */
package com.velvinix.preventa.custom.cursoradapter;

import android.graphics.drawable.Drawable;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.utils.Util;

public class BarraNavegacionCompleta{

	/**
	 * Logical current row, starting at 0 and changed only through setCurrentPosition. It can
	 * differ from the ListView's own selection, because the line moves select the row just above
	 * it.
	 */
	private  int posicionActual;
	private  RelativeLayout contenedorNavegacion = null;
    private  ListView lista = null;

    /**
     * Only the paging checkbox listener assigns this, so it stays false for the whole life of a
     * bar built with paginar false.
     */
    private boolean paginacion = false;//si true se usara paginacion para hacer visible siguiente y anterior
    /**
     * Supplies the search field, the filter state and the next/previous targets. The button
     * listeners capture the constructor argument, which is this same object.
     */
    private  AdaptadorCompleto adaptador = null;
    
    public BarraNavegacionCompleta(ListView listView, boolean navegacion, boolean paginar, 
    								Runnable accionSeleccion, Runnable accionLlamar, Runnable accionMensaje, 
    								Runnable accionMail, Runnable accionSiguiente, Runnable accionRecargar,
    								Runnable accionMapa, Runnable accionAgregaTodos, Runnable accionImportar,
    								Runnable accionEliminar, AdaptadorCompleto adaptador){
    	
    	this.adaptador = adaptador;
    	lista=listView;
    	// Sets single choice mode on the list the bar drives.
    	lista.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		int cont=0;
		// inflate resource 
		contenedorNavegacion = (RelativeLayout)LayoutInflater.from(listView.getContext()).inflate(R.layout.barra_navegacion_limpia, null);
		// find the container that was added 
		LinearLayout contenedorBotones = (LinearLayout)contenedorNavegacion.findViewById(R.id.contenedor_navegacion);
		// Shared by every child: width 0 with weight 1, so each child's width comes from an equal
		// share of the weight sum set at the end.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		// Drops whatever children the layout declared in the container, so only the children added
		// below appear, in the order they are added.
		contenedorBotones.removeAllViews();
		
		
		// cont counts the weight units added, one per child view, and becomes the weight sum at
		// the end.
		if(paginar){
			cont++;
			LinearLayout contenedorPaginacion = (LinearLayout)LayoutInflater.from(listView.getContext()).inflate(R.layout.paginar_barra_navegacion, null);
			((CheckBox)contenedorPaginacion.findViewById(R.id.cb_navigation_bar_paging)).
				setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						paginacion = isChecked;						
					}				
				});
			contenedorBotones.addView(contenedorPaginacion, params);
		}
		// This branch adds two buttons, up and then down, so cont grows by two.
		if(navegacion){
			cont++;
			cont++;
			LinearLayout contenedorBoton = (LinearLayout)LayoutInflater.from(listView.getContext()).inflate(R.layout.boton_barra_navegacion, null);
			Button btn =  ((Button)contenedorBoton.findViewById(R.id.b_barra_navegacion));
			Drawable addIcon = listView.getContext().getResources().getDrawable(R.drawable.button_up);
			// setCompoundDrawables draws the icon at its current bounds, so the bounds are set to
			// the intrinsic size first; without this the icon would have no size.
			addIcon.setBounds(0, 0, addIcon.getIntrinsicWidth(),addIcon.getIntrinsicHeight());
			btn.setCompoundDrawables(null, addIcon, null, null);
			btn.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					// With non-empty search text, the up button steps one row back
					// without asking the adapter for a target.
					if(adaptador.campoBusqueda != null && !Util.isEmptyValidation(adaptador.campoBusqueda.getText().toString()))
						move2PreviousLine(-1);
					else
						move2PreviousPosition();					
				}
			});
			contenedorBotones.addView(contenedorBoton, params);
			
			
			LinearLayout contenedorBoton2 = (LinearLayout)LayoutInflater.from(listView.getContext()).inflate(R.layout.boton_barra_navegacion, null);
			Button btn2 = ((Button)contenedorBoton2.findViewById(R.id.b_barra_navegacion));
			Drawable addIcon2 = listView.getContext().getResources().getDrawable(R.drawable.button_down);
			addIcon2.setBounds(0, 0, addIcon2.getIntrinsicWidth(),addIcon2.getIntrinsicHeight());
			btn2.setCompoundDrawables(null, addIcon2, null, null);			
			btn2.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					// Mirrors the up button: with search text the down button calls the
					// no-argument move2NextLine, which steps one row and never asks the adapter
					// for a target.
					if(adaptador.campoBusqueda != null && !Util.isEmptyValidation(adaptador.campoBusqueda.getText().toString()))
						move2NextLine();
					else 
						move2NextPosition();										
				}
			});
			contenedorBotones.addView(contenedorBoton2, params);
			
		}
		
		// Each action button posts its Runnable to the list's message queue, so the action runs on
		// the UI thread after the click has been handled, not inside the click.
		if(accionEliminar != null){
			cont++;
			LinearLayout contenedorBoton = (LinearLayout)LayoutInflater.from(listView.getContext()).inflate(R.layout.boton_barra_navegacion, null);
			Button btn =  ((Button)contenedorBoton.findViewById(R.id.b_barra_navegacion));
			Drawable addIcon = listView.getContext().getResources().getDrawable(R.drawable.button_delete);
			addIcon.setBounds(0, 0, addIcon.getIntrinsicWidth(),addIcon.getIntrinsicHeight());
			btn.setCompoundDrawables(null, addIcon, null, null);
			btn.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					lista.post(accionEliminar);						
				}
			});
			contenedorBotones.addView(contenedorBoton, params);
		}
		
		if(accionMapa != null){
			cont++;
			LinearLayout contenedorBoton = (LinearLayout)LayoutInflater.from(listView.getContext()).inflate(R.layout.boton_barra_navegacion, null);
			Button btn =  ((Button)contenedorBoton.findViewById(R.id.b_barra_navegacion));
			Drawable addIcon = listView.getContext().getResources().getDrawable(R.drawable.button_mapa);
			addIcon.setBounds(0, 0, addIcon.getIntrinsicWidth(),addIcon.getIntrinsicHeight());
			btn.setCompoundDrawables(null, addIcon, null, null);
			btn.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					lista.post(accionMapa);						
				}
			});
			contenedorBotones.addView(contenedorBoton, params);
		}
		
		if(accionSeleccion != null){
			cont++;
			LinearLayout contenedorBoton = (LinearLayout)LayoutInflater.from(listView.getContext()).inflate(R.layout.boton_barra_navegacion, null);
			Button btn =  ((Button)contenedorBoton.findViewById(R.id.b_barra_navegacion));
			Drawable addIcon = listView.getContext().getResources().getDrawable(R.drawable.button_next);
			addIcon.setBounds(0, 0, addIcon.getIntrinsicWidth(),addIcon.getIntrinsicHeight());
			btn.setCompoundDrawables(null, addIcon, null, null);
			btn.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					lista.post(accionSeleccion);						
				}
			});
			contenedorBotones.addView(contenedorBoton, params);
		}
		if(accionRecargar != null){
			cont++;
			LinearLayout contenedorBoton = (LinearLayout)LayoutInflater.from(listView.getContext()).inflate(R.layout.boton_barra_navegacion, null);
			Button btn =  ((Button)contenedorBoton.findViewById(R.id.b_barra_navegacion));
			Drawable addIcon = listView.getContext().getResources().getDrawable(R.drawable.button_server_reload);
			addIcon.setBounds(0, 0, addIcon.getIntrinsicWidth(),addIcon.getIntrinsicHeight());
			btn.setCompoundDrawables(null, addIcon, null, null);			
			btn.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					lista.post(accionRecargar);						
				}
			});
			contenedorBotones.addView(contenedorBoton, params);
		}

		if(accionSiguiente != null){
			cont++;
			LinearLayout contenedorBoton = (LinearLayout)LayoutInflater.from(listView.getContext()).inflate(R.layout.boton_barra_navegacion, null);
			Button btn =  ((Button)contenedorBoton.findViewById(R.id.b_barra_navegacion));
			Drawable addIcon = listView.getContext().getResources().getDrawable(R.drawable.button_send);
			addIcon.setBounds(0, 0, addIcon.getIntrinsicWidth(),addIcon.getIntrinsicHeight());
			btn.setCompoundDrawables(null, addIcon, null, null);		
			btn.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					lista.post(accionSiguiente);						
				}
			});
			contenedorBotones.addView(contenedorBoton, params);
		}
		if(accionAgregaTodos != null){
			cont++;
			LinearLayout contenedorBoton = (LinearLayout)LayoutInflater.from(listView.getContext()).inflate(R.layout.boton_barra_navegacion, null);
			Button btn =  ((Button)contenedorBoton.findViewById(R.id.b_barra_navegacion));
			Drawable addIcon = listView.getContext().getResources().getDrawable(R.drawable.button_copy_all);
			addIcon.setBounds(0, 0, addIcon.getIntrinsicWidth(),addIcon.getIntrinsicHeight());
			btn.setCompoundDrawables(null, addIcon, null, null);
			btn.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					lista.post(accionAgregaTodos);						
				}
			});
			contenedorBotones.addView(contenedorBoton, params);
		}
		if(accionImportar != null){
			cont++;
			LinearLayout contenedorBoton = (LinearLayout)LayoutInflater.from(listView.getContext()).inflate(R.layout.boton_barra_navegacion, null);
			Button btn =  ((Button)contenedorBoton.findViewById(R.id.b_barra_navegacion));
			Drawable addIcon = listView.getContext().getResources().getDrawable(R.drawable.mn_restaurar);
			addIcon.setBounds(0, 0, addIcon.getIntrinsicWidth(),addIcon.getIntrinsicHeight());
			btn.setCompoundDrawables(null, addIcon, null, null);
			btn.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					lista.post(accionImportar);						
				}
			});
			contenedorBotones.addView(contenedorBoton, params);
		}
		if(accionLlamar != null){
			cont++;
			LinearLayout contenedorBoton = (LinearLayout)LayoutInflater.from(listView.getContext()).inflate(R.layout.boton_barra_navegacion, null);
			Button btn =  ((Button)contenedorBoton.findViewById(R.id.b_barra_navegacion));
			Drawable addIcon = listView.getContext().getResources().getDrawable(R.drawable.button_call);
			addIcon.setBounds(0, 0, addIcon.getIntrinsicWidth(),addIcon.getIntrinsicHeight());
			btn.setCompoundDrawables(null, addIcon, null, null);
			btn.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					lista.post(accionLlamar);						
				}
			});
			contenedorBotones.addView(contenedorBoton, params);
		}

		if(accionMensaje != null){
			cont++;
			LinearLayout contenedorBoton = (LinearLayout)LayoutInflater.from(listView.getContext()).inflate(R.layout.boton_barra_navegacion, null);
			Button btn =  ((Button)contenedorBoton.findViewById(R.id.b_barra_navegacion));
			Drawable addIcon = listView.getContext().getResources().getDrawable(R.drawable.button_sms);
			addIcon.setBounds(0, 0, addIcon.getIntrinsicWidth(),addIcon.getIntrinsicHeight());
			btn.setCompoundDrawables(null, addIcon, null, null);
			btn.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					lista.post(accionMensaje);						
				}
			});
			contenedorBotones.addView(contenedorBoton, params);
		}

		if(accionMail != null){
			cont++;
			LinearLayout contenedorBoton = (LinearLayout)LayoutInflater.from(listView.getContext()).inflate(R.layout.boton_barra_navegacion, null);
			Button btn =  ((Button)contenedorBoton.findViewById(R.id.b_barra_navegacion));
			Drawable addIcon = listView.getContext().getResources().getDrawable(R.drawable.button_mail);
			addIcon.setBounds(0, 0, addIcon.getIntrinsicWidth(),addIcon.getIntrinsicHeight());
			btn.setCompoundDrawables(null, addIcon, null, null);
			btn.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					lista.post(accionMail);						
				}
			});
			contenedorBotones.addView(contenedorBoton, params);
		}
		// The weight sum equals the number of children, so they split the width evenly. For
		// example, paging plus navigation plus two actions gives cont = 1 + 2 + 2 = 5, and each
		// child takes one fifth.
		contenedorBotones.setWeightSum(Float.valueOf(""+cont));
		
    }
    
	/**
	 * Does nothing on an empty list. Otherwise it removes focus from a shown search field and
	 * picks the next row by filter state, the adapter's target and the paging flag.
	 */
	public void move2NextPosition(){
		/*Verificar el estado de busqueda*/
		if(lista.getCount() > 0){
			
			if(adaptador.isMostrarBusqueda())
				adaptador.getCampoBusqueda().clearFocus();
					
			// While filtering, the adapter's next-target lookup is skipped; the move is a page
			// when paging is on, otherwise one row.
			if(adaptador.isFiltrar()){
				if(paginacion)
					move2NextPage();
				else
					move2NextLine(-1);
			}
			else{
				// A result above -1 is taken as the row to jump to. Any other result falls back to
				// a page or a single step.
				int valSgte = adaptador.getNextPositionOf(getCurrentPosition());
				if(valSgte > -1)
					move2NextLine(valSgte);
				else 
					if(paginacion)
						move2NextPage();
					else
					    move2NextLine(-1);
			}
		}
	}
	
	
    /**
     * Steps to current + 1, clamped to count - 1; on an empty list this records -1. The scroll
     * puts the row before the target at the top. For example, current 4 gives target 5 and
     * setSelection(4), so row 5 shows second. A target of 0 passes -1.
     */
    public void move2NextLine(){
    	
		int lastVisiblePosition = lista.getLastVisiblePosition();
		int maxPosition = lista.getCount() - 1;
		
		int sinPosicion = -1;
		int nextPosition = getCurrentPosition() + 1;
		if(nextPosition > maxPosition)
			nextPosition = maxPosition;
		
		setCurrentPosition(nextPosition);
		
		// On wide screens the list scrolls only when the target lies past the last visible row;
		// narrow screens always scroll.
		if(Configuracion.dispositivoPantallaAmplia){			
			if(nextPosition > lastVisiblePosition)			
				lista.setSelection(nextPosition>0?nextPosition-1:sinPosicion);
		}
		else{
			lista.setSelection(nextPosition>0?nextPosition-1:sinPosicion);
		}
		
		
    }
    
    /**
     * Moves to valor when it is above -1, otherwise to current + 1, clamped to count - 1. The
     * current position is stored before any narrow-screen limit on scrolling is applied.
     */
    public void move2NextLine(int valor){
    	
		// One less than the last visible row. On wide screens a target on the last, possibly
		// partial, visible row also triggers a scroll.
		int lastVisiblePosition = lista.getLastVisiblePosition() - 1;
		int maxPosition = lista.getCount() - 1;
		
		int sinPosicion = -1;
		
		int nextPosition ;
		if(valor > -1)
			nextPosition = valor;
		else
			nextPosition = getCurrentPosition() + 1;
		
		if(nextPosition > maxPosition)
			nextPosition = maxPosition;
		
		setCurrentPosition(nextPosition);
		
		if(Configuracion.dispositivoPantallaAmplia){			
			if(nextPosition > lastVisiblePosition)								
				lista.setSelection(nextPosition>0?nextPosition-1:sinPosicion);
		}
		else{
			// The narrow-screen scroll is capped at the last visible row, while the stored
			// position keeps the real target. For example, with rows 0-9 visible the limit is 8;
			// target 15 stores 15 but scrolls with setSelection(8), so row 8 comes to the top.
			if(nextPosition > lastVisiblePosition){
				nextPosition = lastVisiblePosition+1;
			}
			lista.setSelection(nextPosition>0?nextPosition-1:sinPosicion);
		}
		
		
    }
    
	
	/**
	 * Does nothing on an empty list. Unlike move2NextPosition, this takes the filter path only
	 * when the search is shown and filtering is on; otherwise it asks the adapter for the previous
	 * target.
	 */
	public void move2PreviousPosition(){
		
		/*Verificar el estado de busqueda*/

		if(lista.getCount() > 0){
			
			if(adaptador.isMostrarBusqueda())
				adaptador.getCampoBusqueda().clearFocus();
			
			
			if(adaptador.isMostrarBusqueda() && adaptador.isFiltrar()){
				if(paginacion)
					move2PreviousPage();
				else
					move2PreviousLine(-1);
			}
			else{
				// A result above -1 is the row to jump to; otherwise the move falls back to a page
				// or a single step back.
				int valAnt = adaptador.getLastPositionOf(getCurrentPosition());
				if(valAnt > -1)
					move2PreviousLine(valAnt);
				else if(paginacion)
					move2PreviousPage();
				else
					move2PreviousLine(-1);
			}
			
		}
	}
	
	
    /**
     * Moves to valor when it is above -1, otherwise to current - 1, clamped at 0. Like the forward
     * moves, it selects the row before the target so one row of context stays above it.
     */
    public void move2PreviousLine(int valor){    	    	
		// One past the first visible row, so on wide screens a target on the first visible row
		// still scrolls to show the row above it.
		int firstVisiblePosition = lista.getFirstVisiblePosition() + 1;
		int minPosition = 0; 
		int sinPosicion = -1;
		
		int previousPosition;
		if(valor > -1)
			previousPosition = valor;
		else
			previousPosition = getCurrentPosition() - 1;
		if(previousPosition < minPosition) previousPosition = minPosition;
		setCurrentPosition(previousPosition);
		
		if(Configuracion.dispositivoPantallaAmplia){						
			if(previousPosition < firstVisiblePosition)
				lista.setSelection(previousPosition>0?previousPosition-1:sinPosicion);
		}
		else{
			lista.setSelection(previousPosition>0?previousPosition-1:sinPosicion);
		}
		
    }
    
    
    /**
     * Jumps to the row just after the last visible one, clamped to count - 1, and puts it at the
     * top. For example, with rows 0-9 visible the current row becomes 10 and row 10 scrolls to the
     * top.
     */
    public void move2NextPage(){
		int lastVisiblePosition = lista.getLastVisiblePosition();
		int maxPosition = lista.getCount() - 1;
		
		int nextPosition= lastVisiblePosition+1;
		if(nextPosition > maxPosition)
			nextPosition = maxPosition;
		
		setCurrentPosition(nextPosition);
		
		// Unlike the line moves, this selects the target itself, not the row before it.
		lista.setSelection(nextPosition);
    }

    /**
     * Goes back one screen's worth of rows from the first visible row, clamped at 0, and puts that
     * row at the top.
     */
    public void move2PreviousPage(){
    	int previousPosition;
		int firstVisiblePosition = lista.getFirstVisiblePosition();
		int lastVisiblePosition = lista.getLastVisiblePosition();
		int visibleElments = lastVisiblePosition - firstVisiblePosition;
		int minPosition  = 0;
		
		
		// visibleElments is one less than the number of visible rows, so this subtracts the full
		// visible count. For example, first 20 and last 29 give 20 - 9 - 1 = 10, so rows 10-19
		// come into view.
		previousPosition = firstVisiblePosition - visibleElments - 1;
		
		if(previousPosition < minPosition)
			previousPosition = minPosition;
		
		setCurrentPosition(previousPosition);
		lista.setSelection(previousPosition);
    }

    
    
    /**
     * Sets the current row from outside, only when the list and its adapter both have rows. An
     * in-range position is stored and selected one row above it, or at 0 for row 0. A negative
     * position resets to row 0, and positions at or past the count are ignored. Any exception is
     * caught and dropped.
     */
    public void setPosition(int position){
		try {
			if(lista != null && lista.getCount() > 0 && lista.getAdapter()!= null && lista.getAdapter().getCount() > 0){
				if(position >= 0 && position <  lista.getAdapter().getCount()){
					setCurrentPosition(position);
					if(position > 0 )						
						lista.setSelection(position-1);
					else
						lista.setSelection(position);
				}
				else if(position < 1){
					setCurrentPosition(0);
					lista.smoothScrollToPosition(position);	
					lista.setSelection(0);	
				}
			}
    	} catch (Exception e) {}
		
    }
    
    
	public int getCurrentPosition() {
		return posicionActual;
	}
	/**
	 * Requires the list's adapter to be a SimpleCursorAdapter, or the cast throws.
	 * notifyDataSetChanged makes the visible rows rebind after each change of the stored position.
	 */
	protected void setCurrentPosition(int currentPosition) {
		this.posicionActual = currentPosition;
		((SimpleCursorAdapter)lista.getAdapter()).notifyDataSetChanged();
	}
	/**
	 * Posts the update to the list's queue so it runs on the UI thread; callers on other threads
	 * can use this instead of setCurrentPosition.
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
	 * The constructor inflates this bar without a parent and never attaches it, so the caller must
	 * add it to a layout.
	 */
	public RelativeLayout getContenedorNavegacion() {
		return contenedorNavegacion;
	}

}
