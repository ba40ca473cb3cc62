/*
 * Sets up an AdaptadorCompleto list over the producto table for products with accumulated totals.
 * Five columns are read into five item views in matching order. Rows are filtered to products
 * whose accumulated quantity is not '0' and whose code appears in CLIENT_ORDER_PRODUCT, then
 * ordered by codigo, with search offered by code or by name.
 */
package com.velvinix.preventa.sections.report;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.velvinix.preventa.R;
import com.velvinix.preventa.custom.cursoradapter.AdaptadorCompleto;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class ProductoFaltanteContainer extends AdaptadorCompleto {

	public ProductoFaltanteContainer(FragmentActivity mFragmentActivity) {
		super(mFragmentActivity, true, true, true, false, false, true, true, 44, false);
		init();
	}

	/**
	 * The cast holds only when the list is hosted by DaySellReportProductsBySupplierActivity, and
	 * any other host makes this call throw ClassCastException.
	 */
	protected DaySellReportProductsBySupplierActivity getActivity() {
		return (DaySellReportProductsBySupplierActivity) super.getFragmentActivity();
	};

	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public int layoutContenedorItemLista() {
		return R.layout.custom_simplecursor_list_item_producto_faltante;
	}

	@Override
	public int[] identificadoresItemsLayout() {
		// Position i of this array takes column i of getColumnas, so both must keep the same
		// length and order.
		int[] invisibleIds = {R.id.tv_custom_simplecursor_product_cod, R.id.tv_custom_simplecursor_product_name,
				R.id.tv_custom_simplecursor_product_cantidad, R.id.tv_custom_simplecursor_product_ventas, R.id.tv_custom_simplecursor_product_numerica };
		return invisibleIds;
	}

	@Override
	public String[] getColumnas() {
		return new String[] { "codigo", "nombre", "acumulado_cantidad", "acumulado_venta", "acumulado_numerica"};
	}

	@Override
	public String getTabla() {
		return "producto";
	}

	@Override
	public List<String> getOpcionesBusqueda() {
		List<String> mapaOpcionesBusqueda = new ArrayList<String>();

		// Each option joins a label resource, an index and the column it searches, with indexes 0
		// and 1 following the order in which they are added.
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(
				R.string.menu_product_search_var_codigo, 0, "codigo"));
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(
				R.string.menu_product_search_var_nombre, 1, "nombre"));

		return mapaOpcionesBusqueda;
	}

	@Override
	public String getCondicion() {
		// NOT LIKE '0' has no wildcard, so it drops only rows whose quantity reads exactly 0. The
		// IN subquery keeps only codes present as PRODUCT_ID in CLIENT_ORDER_PRODUCT.
		return "(acumulado_cantidad NOT LIKE '0'  ) AND codigo IN (SELECT PRODUCT_ID FROM CLIENT_ORDER_PRODUCT ) ";
	}
	
	@Override
	public String getOrdenamiento() {
		return "codigo";
	}

	
}
