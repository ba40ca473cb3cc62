/*
 * Lists a client's past orders from HISTORICO_PEDIDO, showing order code, date and value in
 * columns sized 25, 35 and 40. After each row loads, the value is reformatted as currency.
 * Selecting a row reads its order code from the cursor, shows it on CreateNewOrderActivity and
 * loads a HistoricoProductosContenedor for that order.
 */
package com.velvinix.preventa.sections.capture;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.velvinix.preventa.R;
import com.velvinix.preventa.custom.cursoradapter.AdaptadorCompleto;
import com.velvinix.preventa.utils.Util;

public class HistoricoContenedor extends AdaptadorCompleto {

	String codigoCliente = null ;
	String ordenid = null; 
	
	public HistoricoContenedor (FragmentActivity mFragmentActivity, String cliente,String orden) {
		
		super(mFragmentActivity,false,false,false,true,false,false,false, 23, null,false,false);
		this.codigoCliente = cliente;
		this.ordenid = orden ; 
		
		// init runs only after codigoCliente and ordenid are set, so the overridden getters see
		// those values.
		init();
		
	}

	@Override
	public String[] getColumnas() {
		
		return new String[]{"codigo_pedido",
				"fecha",
				"valor"
		};
		
	}

	@Override
	public String getCondicion() {
		
		// Apostrophes in the client code are doubled to keep the SQL literal closed.
		return "codigo_cliente = '"+ String.valueOf(codigoCliente).replace("'", "''") +"' " ;
	}

	@Override
	public String getTabla() {
		
		return "HISTORICO_PEDIDO" ;
		
	}
	
	
	@Override
	public void implementacionSobreItemCargado(final View view, final Context context, final Cursor cursor) {
	
		// Reformats the third field's text with Util.getDoubleAsCurrency each time a row view is
		// filled.
		TextView tv = (TextView) view.findViewById(R.id.tv_custom_simplecursor_campo3);
		String valor = tv.getText().toString();
		valor = Util.getDoubleAsCurrency(valor);
		tv.setText(valor);
		
	}
	
	@Override
	public SparseArray<String> getAnchoColumnas() {
		
		// The widths add up to 100 across the three columns.
		SparseArray<String> mapaDimensiones = new SparseArray<String>(3);
		mapaDimensiones.append(0, "25");
		mapaDimensiones.append(1, "35");
		mapaDimensiones.append(2, "40");
		
		return mapaDimensiones;
		
	}
	
	@Override
	public SparseArray<String> getAnchoColumnasOrden() {
		
		SparseArray<String> mapaDimensiones = new SparseArray<String>(3);
		mapaDimensiones.append(0, "codigo_pedido");
		mapaDimensiones.append(1, "fecha");
		mapaDimensiones.append(2, "valor");
		
		return mapaDimensiones;
		
	}
	
	@Override
	public Runnable getAccionSeleccion(final String... vector){
		
		return new Runnable() {
			
			@Override
			public void run() {
				
				// vector[0] is the selected row's position as text; a call with no arguments does
				// nothing.
				if( vector != null && vector.length > 0 ){
					
					CreateNewOrderActivity contenedor = (CreateNewOrderActivity) getFragmentActivity() ; 
					String orden = getOrdenSeleccionada(vector[0]);
					contenedor.setPedidoSeleccionadoTexto(orden);
					contenedor.setHistoricoProductosContenedor( new HistoricoProductosContenedor(getFragmentActivity(), orden , codigoCliente, ordenid));
					
				}
				
			}
		};
		
	}
	
	private String getOrdenSeleccionada(String posicion){

		SimpleCursorAdapter adapter = (SimpleCursorAdapter) getLista().getAdapter();
		// getItem on the cursor adapter moves the shared cursor to that position, so the column
		// read below comes from the selected row.
		Cursor cursor = (Cursor) adapter.getItem( Integer.valueOf(posicion) );
		
		int index = cursor.getColumnIndex("codigo_pedido");
		
		String orden = cursor.getString(index);
	
		return orden;
		
	}
	
	
}
