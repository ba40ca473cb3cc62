/*
 * Lists CLIENT_ORDER rows filtered by getCondicion and sorted by company name, showing client id,
 * company name and order total. The base adapter calls the overrides here for the table, filter,
 * columns, widths and search options. For each loaded row, implementacionSobreItemCargado reloads
 * the order by id and client id and writes its total, formatted as currency, into the third
 * column. The import action reads the row at the navigation bar's position and asks the host
 * activity to restore that order. Because getActivity casts, the container must live inside a
 * ClientSelectedByActionActivity.
 */
package com.velvinix.preventa.sections.clients;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.util.Log;

import com.velvinix.preventa.R;
import com.velvinix.preventa.custom.cursoradapter.AdaptadorCompleto;
import com.velvinix.preventa.persistent.ClientOrderBean;
import com.velvinix.preventa.persistent.ClientOrderDBBeanDBManager;
import com.velvinix.preventa.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Contenedor que muestra un listado de pedidos de clientes, desde el cual se puede restaurar el pedido seleccionado
 */
public class 
CancelacionesContainer extends AdaptadorCompleto {

	public CancelacionesContainer(FragmentActivity mFragmentActivity,boolean mShowNavigationBar) {
		super(mFragmentActivity, true, true, true, true, true, true,
				false, 13, null, false, true);
		
		init();
	}
	
	/**
	 * The cast throws ClassCastException if the container is hosted by any other activity type.
	 */
	protected ClientSelectedByActionActivity getActivity() {			
		return (ClientSelectedByActionActivity)super.getFragmentActivity();
	}
	
	/**
	 * Key del id de orden
	 */
	public static final String ORDER_ID_KEY = "ORDER_ID_KEY";
	
	
	
	/**
	 * Empty, so nothing of this container is saved across recreation.
	 */
	public void onSaveInstanceState(Bundle outState) {
	}
	
	@Override
	public void implementacionSobreItemCargado(View view, Context context,
			Cursor cursor) {
		// Both values come from the row's cursor and together identify the order to reload, since
		// the displayed total is taken from the bean rather than from the cursor column.
		String id = cursor.getString(cursor.getColumnIndex("id"));
		String idClient = cursor.getString(cursor.getColumnIndex("CLIENT_ID"));
		ClientOrderBean bean = ClientOrderDBBeanDBManager.getInstance().getPedido(id, idClient);
		TextView txtV = (TextView) view.findViewById(R.id.tv_custom_simplecursor_campo3);
		String text = bean.getOrderTotal();
		text = Util.getDoubleAsCurrency(text);
		txtV.setText(text);
		txtV.setGravity(Gravity.RIGHT);
		
	}
	@Override
	public String[] getColumnas() {			
		// id and CLIENT_DAY are queried but not shown at first, because the row callback and the
		// import action read them from the cursor.
		String[] valores = {"CLIENT_ID", "CLIENT_COMPANY_NAME", "ORDER_TOTAL",
				"CLIENT_DAY", "id"};			
		return valores;
	}
	
	
	@Override
	public String getTabla() {
		return "CLIENT_ORDER";
	}
	
	@Override
	public String getCondicion() {
		// Keeps rows whose ORDER_TYPE and PRE_RESTORED_PENDING are both not '1' and whose id also
		// appears on some CLIENT_ORDER row with ORDER_TYPE '1'.
		return "ORDER_TYPE NOT LIKE '1' "+
				"AND "
				+"PRE_RESTORED_PENDING NOT LIKE '1' "+
				"AND "
				+"id IN (SELECT id FROM "+
				"CLIENT_ORDER"+
				" WHERE ORDER_TYPE= '1') ";
	}
	@Override
	public String getOrdenamiento() {
		return "CLIENT_COMPANY_NAME";
	}
	
	@Override
	public List<String> getOpcionesBusqueda() {
		// Each option joins a string resource, a 0 or 1 flag and a column name; CLIENT_FULL_NAME
		// and CLIENT_NIT can be searched even though they are not among the listed columns.
		List<String> mapaOpcionesBusqueda = new ArrayList<String>();			
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_client_search_var_codigo,0,"CLIENT_ID"));
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_client_search_var_nombre_cliente,1,"CLIENT_FULL_NAME"));
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_client_search_var_documento,0,"CLIENT_NIT"));
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_client_search_var_nombre_negocio,1,"CLIENT_COMPANY_NAME"));
		
		return mapaOpcionesBusqueda;
	}
	
	
	@Override
	public Runnable getAccionImportar() {
		return new Runnable() {
			@Override
			public void run() {
				// Thirteen slots follow the client-info layout used by the other containers, but
				// only slots 0, 6 and 7 are filled here.
				String[] valores = new String[13];
				// Reads the row under the navigation bar's current position, not a tapped row.
				Cursor cursor = (Cursor)((SimpleCursorAdapter)getLista().getAdapter()).getItem(getBarraNavegacion()
						.getCurrentPosition());
				try {
					if (cursor != null) {
						valores[0] = cursor.getString(cursor
								.getColumnIndex("CLIENT_ID"));
						//recuperando DAY
						valores[6] = cursor.getString(cursor
								.getColumnIndex("CLIENT_DAY"));
						valores[7] = cursor.getString(cursor
								.getColumnIndex("id"));
						
						// A day that is not an integer makes Integer.valueOf throw, and the catch
						// reports that the restore could not be done.
						getActivity().showStartOrderActionRestaurar(valores[0],Integer.valueOf(valores[6]),valores[7]);
						
					}
				}catch(Exception e){
					// Any failure, including a missing column or a non-numeric day, is logged and
					// shown as a short toast instead of crashing the action.
					Log.e("CancelacionesContainer", "No se pudo restaurar el pedido", e);
					Toast.makeText(getActivity(), "No se pudo restaurar el pedido", Toast.LENGTH_SHORT).show();
				} 
			}
		};
	}
	
	@Override
	public String[] getColumnasMostrarInicial() {
		String[] valores = {"CLIENT_ID", "CLIENT_COMPANY_NAME", "ORDER_TOTAL"};
		return valores;
	}
	@Override
	public SparseArray<String> getAnchoColumnas() {
		// The three widths add up to 22 + 51 + 27 = 100, one per visible column.
		SparseArray<String> mapaDimensiones = new SparseArray<String>(3);
		mapaDimensiones.append(0, "22");
		mapaDimensiones.append(1, "51");
		mapaDimensiones.append(2, "27");
		return mapaDimensiones;
	}
	@Override
	public SparseArray<String> getAnchoColumnasOrden() {
		SparseArray<String> mapaDimensiones = new SparseArray<String>(3);
		// Maps each visible column index to the column name used when sorting by that column.
		mapaDimensiones.append(0, "CLIENT_ID");
		mapaDimensiones.append(1, "CLIENT_COMPANY_NAME");
		mapaDimensiones.append(2, "ORDER_TOTAL");
		return mapaDimensiones;
	}
	
	
	
}
