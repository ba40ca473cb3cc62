/*
 * Lists the rows of ORDENRUTA ordered by their orden value, reading orden, cliente and zona. On
 * each bind, the client code in the row is resolved to a client record, and that record's business
 * name and name are written into the third text field. The column widths are given as percentages,
 * and a second map ties each column position to its column name in the same order as getColumnas.
 */
package com.velvinix.preventa.autoaprendizaje;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.velvinix.preventa.R;
import com.velvinix.preventa.custom.cursoradapter.AdaptadorCompleto;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ClientBeanDBManager;

public class RutaGuardadaContainer extends AdaptadorCompleto {
	
	/**
	 * Constructor publico de la clase.
	 */
	public RutaGuardadaContainer(FragmentActivity mFragmentActivity) {
		super(mFragmentActivity, 35, false);
		init();
	}

	@Override
	public void implementacionSobreItemCargado(View view, Context context, Cursor cursor) {
		String codCliente = cursor.getString(cursor.getColumnIndex("cliente"));
		// A client record must exist for every code in ORDENRUTA, since its fields are read
		// without a check.
		ClientBean cliente = ClientBeanDBManager.getInstance().getBean(codCliente);
		TextView nombreCliente = (TextView) view.findViewById(R.id.tv_custom_simplecursor_campo3);
		// Both parts are trimmed and joined with " - ", e.g. "ACME" and "Juan" give "ACME - Juan".
		nombreCliente.setText(cliente.getRazonSocial().trim()+" - "+cliente.getName().trim());
	}

	@Override
	public String getOrdenamiento() {
		return "orden";
	}

	@Override
	public String[] getColumnas() {
		return new String[] {
				"orden", 
				"cliente",
				"zona" };
	}

	@Override
	public String getTabla() {
		return "ORDENRUTA";
	}
	
	@Override
	public SparseArray<String> getAnchoColumnas() {

		// Keys are column positions, matching the order of getColumnas.
		SparseArray<String> mapaDimensiones = new SparseArray<String>(3);

		/*
		 * Definimos en dimensiones especificadas en %
		 */
		mapaDimensiones.append(0, "12");
		mapaDimensiones.append(1, "25");
		mapaDimensiones.append(2, "63");
		return mapaDimensiones;
	}
	
	@Override
	public SparseArray<String> getAnchoColumnasOrden() {

		SparseArray<String> mapaDimensiones = new SparseArray<String>(3);

		// Maps each position to its column name: 0 orden, 1 cliente, 2 zona.
		mapaDimensiones.append(0, "orden");
		mapaDimensiones.append(1, "cliente");
		mapaDimensiones.append(2, "zona");
		return mapaDimensiones;
	}

}
