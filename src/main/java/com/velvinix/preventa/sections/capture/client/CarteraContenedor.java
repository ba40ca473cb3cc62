/*
 * Lists the cartera rows of one client by supplying the hooks of AdaptadorCompleto: table name,
 * columns, filter, ordering by due date, search options, column widths and item layout. The four
 * columns, the four width entries, the four ordering names and the four view ids are all in the
 * same order: factura, valor, fecha, fechav. The constructor stores the client code before calling
 * init, and getCondicion reads that field. After an item is bound, its value text is rewritten as
 * currency.
 */
package com.velvinix.preventa.sections.capture.client;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.velvinix.preventa.R;
import com.velvinix.preventa.custom.cursoradapter.AdaptadorCompleto;
import com.velvinix.preventa.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class CarteraContenedor extends AdaptadorCompleto {

	String codigoCliente = null;

	public CarteraContenedor(FragmentActivity mFragmentActivity,
			String codigoCliente) {
		super(mFragmentActivity, true, true, false, false, false, true, false,
				22, null, false,false);
		this.codigoCliente = codigoCliente;
		// init runs only after codigoCliente is assigned, so any filter built during it already
		// sees the client code.
		init();
	}

	protected Activity getActivity() {
		return super.getFragmentActivity();
	}

	@Override
	public String[] getColumnas() {
		return new String[] {
				"factura",
				"valor", "fecha",
				"fechav" };
	}

	@Override
	public String getTabla() {
		return "cartera";
	}

	@Override
	public String getOrdenamiento() {
		return "fechav";
	}

	@Override
	public String getCondicion() {
		// Single quotes in the code are doubled so they stay inside the SQL literal; for example,
		// a code of O'B gives cliente_id = 'O''B'.
		return "cliente_id = '"
				+ (codigoCliente == null ? null : codigoCliente.replace("'", "''"))
				+ "'";
	}

	@Override
	public void implementacionSobreItemCargado(View view, Context context,
			Cursor cursor) {
		// Works on the text already placed in the value view and replaces it with
		// Util.getDoubleAsCurrency of that text.
		TextView textoValor = (TextView) view
				.findViewById(R.id.tv_custom_simplecursor_valor_factura);
		String valor = textoValor.getText().toString();
		String valor2 = Util.getDoubleAsCurrency(valor);
		textoValor.setText(valor2);
	}

	@Override
	public List<String> getOpcionesBusqueda() {
		List<String> mapaOpcionesBusqueda = new ArrayList<String>();
		// Each search option pairs a label resource with the flag 1 and the column it searches;
		// the four entries cover the same columns as getColumnas.
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(
				R.string.menu_client_search_var_cartera_factura,
				1,
				"factura"));
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(
				R.string.menu_client_search_var_cartera_valor,
				1,
				"valor"));
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(
				R.string.menu_client_search_var_cartera_fecha,
				1,
				"fecha"));
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(
				R.string.menu_client_search_var_cartera_vencimiento,
				1,
				"fechav"));
		return mapaOpcionesBusqueda;
	}

	@Override
	public SparseArray<String> getAnchoColumnas() {
		// Widths are keyed by column position as strings: 20 for the invoice number and 50 for
		// value, issue date and due date.
		SparseArray<String> mapaDimensiones = new SparseArray<String>(
				4);
		mapaDimensiones.append(0, "20");
		mapaDimensiones.append(1,  "50");
		mapaDimensiones.append(2,  "50");
		mapaDimensiones.append(3,  "50");
		return mapaDimensiones;
	}

	@Override
	public SparseArray<String> getAnchoColumnasOrden() {
		SparseArray<String> mapaDimensiones = new SparseArray<String>(
				4);
		mapaDimensiones.append(0, "factura");
		mapaDimensiones.append(1,  "valor");
		mapaDimensiones.append(2, "fecha");
		mapaDimensiones.append(3,  "fechav");
		return mapaDimensiones;
	}

	@Override
	public int layoutContenedorItemLista() {
		return R.layout.custom_simplecursor_facturas;
	}

	@Override
	public int[] identificadoresItemsLayout() {
		int[] layouts = new int[] {
				R.id.tv_custom_simplecursor_campo_numero_factura,
				R.id.tv_custom_simplecursor_valor_factura,
				R.id.tv_custom_simplecursor_fecha_expide,
				R.id.tv_custom_simplecursor_fecha_vence };
		return layouts;
	}
}
