package com.velvinix.preventa.custom.cursoradapter;

import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velvinix.preventa.R;

/**
 * A simpler bar with fixed down, up and ok buttons from the layout. It tracks its own current row
 * over the ListView.
 */
public class BarraNavegacionParaBusquedaServerClientes {
	private RelativeLayout rl = null;
	/**
	 * Starts at -1, but getCurrentPosition reads it as 0. The first down press therefore selects
	 * row 1.
	 */
	private int currentPosition = -1;
	private ListView lv = null;
	private boolean paging = false;
	public BarraNavegacionParaBusquedaServerClientes(ListView list, final Runnable okAction){
		super();
		this.rl = (RelativeLayout) LayoutInflater.from(list.getContext()).inflate(R.layout.navigation_bar_simple, null);
		this.lv = list;
		
		Button down = (Button) this.rl.findViewById(R.id.b_navigation_bar_down);
		down.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				move2NextPosition();
			}
		});
		
		Button up = (Button) this.rl.findViewById(R.id.b_navigation_bar_up);
		up.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				move2PreviousPosition();
			}
		});
		
		Button ok = (Button) this.rl.findViewById(R.id.b_navigation_bar_ok);
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lv.post(okAction);
			}
		});
	}
	/**
	 * Posted, so the move reads the list's count and visible rows on the UI thread. An empty list
	 * is left untouched.
	 */
	public void move2NextPosition(){
		lv.post(new Runnable() {
			
			@Override
			public void run() {
				if (lv.getCount() > 0) {
					if (!paging) {
						move2NextLine();
					} else {
						move2NextPage();
					}
				}		
			}
		});
	}
	public void move2NextLine(){
		// guardo el first listitem visible
		int firstVisiblePosition = lv.getFirstVisiblePosition();
		// guardo el last listitem visible
		int lastVisiblePosition = lv.getLastVisiblePosition();
		// calculo el maxposition para evitar acceso fuera del rango
		int maxPosition = lv.getCount() - 1;
		//anter + 1
		int nextPosition = getCurrentPosition() + 1;
		//si supera el maximo settea el maximo
		if (nextPosition > maxPosition) {
			nextPosition = maxPosition;
		}
		//settea la current position
		setCurrentPosition(nextPosition);
		// Once the new row reaches the last visible row, the list scrolls down by one row.
		if(nextPosition >= lastVisiblePosition){
			lv.setSelection(firstVisiblePosition + 1);
		}
	}
	public void move2NextPage(){
		//guardo el last listitem visible
		int lastVisiblePosition = lv.getLastVisiblePosition();
		//calculo el maxposition para evitar acceso fuera del rango
		int maxPosition = lv.getCount() - 1;
		//anter + cantidadListitems visibles
		int nextPosition = lastVisiblePosition + 1;
		// si supera el maximo settea el maximo
		if(nextPosition > maxPosition){
			nextPosition = maxPosition;
		}
		//settea la current position
		setCurrentPosition(nextPosition);
		//setea el listitem de la lista como el current position
		lv.setSelection(nextPosition);
	}
	public void move2PreviousPosition(){
		lv.post(new Runnable() {
			
			@Override
			public void run() {
			if (lv.getCount() > 0) {
				if (!paging) {
					move2PreviousLine();
				} else {
					move2PreviousPage();
				}
			}
		}
		});
	}
	public void move2PreviousLine(){
		
		// guardo el first listitem visible
		int firstVisiblePosition = lv.getFirstVisiblePosition();
		// calculo el anterior position - 1
		int previousPosition = getCurrentPosition() - 1;
		int minPosition = 0;
		// si es menor que 0 setea la current position sino
		if (previousPosition < minPosition) {
			previousPosition = minPosition;
		}
		// settea la current position
		setCurrentPosition(previousPosition);
		
		// When the row is at or above the first visible row, it is scrolled to the top.
		if (previousPosition <= firstVisiblePosition) {
			lv.setSelection(previousPosition);
		}
	}
	public void move2PreviousPage(){
		//guardo el first listitem visible
		int firstVisiblePosition = lv.getFirstVisiblePosition();
		//guardo el last listitem visible
		int lastVisiblePosition = lv.getLastVisiblePosition();
		//obtengo la cantidad visible
		int visibleElments = lastVisiblePosition - firstVisiblePosition;
		//next = ant - visibles
		int previousPosition = firstVisiblePosition - visibleElments - 1;
		//obtengo el min position
		int minPosition = 0;
		//si es menor que el minimo setea el minimo
		if(previousPosition < minPosition){
			previousPosition = minPosition;
		}
		
		setCurrentPosition(previousPosition);
		lv.setSelection(previousPosition);
	}
	/**
	 * An index outside the adapter's range is ignored. Unlike the full bar, the row itself goes to
	 * the top with no row of context above.
	 */
	public void setPosition(final int position){
		lv.post(new Runnable() {
			
			@Override
			public void run() {
				if(position >= 0 && position < lv.getAdapter().getCount()) {
					setCurrentPosition(position);
					lv.setSelection(position);
				}
			}
		});
	}
	/**
	 * Negative values are treated as 0 and stored, so callers never see -1.
	 */
	public int getCurrentPosition(){
		if(currentPosition < 0){
			currentPosition = 0;
		}
		return currentPosition;
	}
	protected void setCurrentPosition(int currentPosition){
		this.currentPosition = currentPosition;
		((SimpleCursorAdapter)lv.getAdapter()).notifyDataSetChanged();
	}
	public void setCurrentPositionInGUIThread(final int currentPosition){
		lv.post(new Runnable() {
			
			@Override
			public void run() {
				setCurrentPosition(currentPosition);
			}
		});
	}
	public RelativeLayout getRl() {
		return rl;
	}
	
}
