/*
 * Lists the products of one supplier from the producto table, or of every supplier when the id is
 * "cero". It gives the base cursor adapter the table, seven columns with their matching view ids,
 * a WHERE condition, two search options and ordering by codigo.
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
public class ProductsContainer extends AdaptadorCompleto{

	/**
	 * Must be non-null by the time getCondicion runs, because it calls equals on it.
	 */
	String supplierId = null;
	
	public ProductsContainer(FragmentActivity mFragmentActivity,
			boolean mShowNavigationBar, String id) {
		
		super(mFragmentActivity, true, true, true, false, false, true, true, 17, false);
		// Set before super.init() so the id is already in place if initialisation reads
		// getCondicion.
		this.supplierId=id;
		super.init();
	}
	
	protected DaySellReportProductsBySupplierActivity getActivity() {
		return (DaySellReportProductsBySupplierActivity) super.getFragmentActivity();
	}

	public void onSaveInstanceState(Bundle outState) {

	}


	@Override
	public int layoutContenedorItemLista() {
		return R.layout.custom_simplecursor_list_item_product;
	}

	@Override
	public int[] identificadoresItemsLayout() {
		// Entry i here is paired with entry i of getColumnas, so both arrays must keep the same
		// order and length.
		return new int[] 
				{
					R.id.tv_custom_simplecursor_product_cod,
					R.id.tv_custom_simplecursor_product_name,
					R.id.tv_custom_simplecursor_product_cantidad,
					R.id.tv_custom_simplecursor_product_cambios,
					R.id.tv_custom_simplecursor_product_porcentaje_cambios,
					R.id.tv_custom_simplecursor_product_ventas,
					R.id.tv_custom_simplecursor_product_numerica,
				};
	}

	@Override
	public String[] getColumnas() {
		return new String[] 
				{
					"codigo",
					"nombre",
					"acumulado_cantidad",
					"acumulado_cambio",
					"acumulado_porcentaje_cambio",
					"acumulado_venta",
					"acumulado_numerica",
				};
	}

	@Override
	public String getTabla() {
		return "producto";
	}

	@Override
	public List<String> getOpcionesBusqueda() {
		List<String>mapaOpcionesBusqueda=new ArrayList<String>();
		// Two search options: index 0 searches by codigo and index 1 by nombre.
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_product_search_var_codigo,0,"codigo"));
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_product_search_var_nombre,1,"nombre"));
		return mapaOpcionesBusqueda;
	}

	/**
	 * With id "cero" any supplier matches; otherwise proveedor must equal the id, e.g. A'B becomes
	 * proveedor = 'A''B'. Both branches keep only products found in CLIENT_ORDER_PRODUCT whose
	 * accumulated quantity or change is not '0'.
	 */
	@Override
	public String getCondicion() {
		// quotes in the supplier code are doubled so they stay inside the SQL literal
		return (!supplierId.equals("cero"))
				?"proveedor = '"+supplierId.replace("'", "''")+"'"+" AND (acumulado_cantidad NOT LIKE '0' OR acumulado_cambio NOT LIKE '0') AND codigo IN (SELECT PRODUCT_ID FROM CLIENT_ORDER_PRODUCT ) "
				:"codigo IN (SELECT PRODUCT_ID FROM CLIENT_ORDER_PRODUCT )  AND (acumulado_cantidad NOT LIKE '0' OR acumulado_cambio NOT LIKE '0') ";
	}
	
	@Override
	public String getOrdenamiento() {
		return "codigo";
	}
}
