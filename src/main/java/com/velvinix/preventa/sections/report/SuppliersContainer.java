/*
 * Lists suppliers from the proveedor table with their sales, changes and percentage, ordered by
 * codigo. On selection it opens DaySellReportProductsBySupplierActivity with the selected
 * supplier's codigo under SUPPLIER_ID_KEY. The selection runnable links the navigation bar's
 * current position to a cursor row of the list's adapter.
 */
package com.velvinix.preventa.sections.report;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.SparseArray;

import com.velvinix.preventa.R;
import com.velvinix.preventa.custom.cursoradapter.AdaptadorCompleto;
import com.velvinix.preventa.utils.ActivityUtils;

public class SuppliersContainer extends AdaptadorCompleto {

	public SuppliersContainer(FragmentActivity mFragmentActivity) {
		super(mFragmentActivity, true, true, true, true, true, false, false, 16, false);
		super.init();
	}
	
	protected DaySellReportActivity getActivity() {
		return (DaySellReportActivity) super.getFragmentActivity();
	}

	/**
	 * Gets the cursor row at the given position and returns its codigo column, so codigo must stay
	 * among the queried columns.
	 */
	private String getSupplierSelectedId(final int position){
		final Cursor c=(Cursor)((SimpleCursorAdapter)getLista().getAdapter()).getItem(position);
		return c.getString(c.getColumnIndex("codigo"));
	} 
	
	@Override
	public Runnable getAccionSeleccion() {
		return new Runnable() {

			@Override
			public void run() {
				// An empty list has no row to read, so the action does nothing.
				if(SuppliersContainer.super.getLista().getCount()>0){
					// Names and values are matched by key 0, producing a single extra:
					// SUPPLIER_ID_KEY mapped to the supplier code.
					SparseArray<String>nombres=new SparseArray<String>(1);
					nombres.append(0, "SUPPLIER_ID_KEY");
					SparseArray<String>valores=new SparseArray<String>(1);
					valores.append(0, getSupplierSelectedId(SuppliersContainer.super.getBarraNavegacion().getCurrentPosition()));
					ActivityUtils.moveToActivityWithoutFinishCurrentActivity(getActivity(), DaySellReportProductsBySupplierActivity.class, nombres, valores);
				}
			}
		};
	}

	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public int layoutContenedorItemLista() {
		return R.layout.custom_simplecursor_list_item_supplier;
	}

	@Override
	public int[] identificadoresItemsLayout() {
		return new int[] 
				{
						R.id.tv_custom_simplecursor_supplier_name,
						R.id.tv_custom_simplecursor_supplier_ventas,
						R.id.tv_custom_simplecursor_supplier_cambios,
						R.id.tv_custom_simplecursor_supplier_porcentaje
				};
	}

	@Override
	public String[] getColumnas() {
		// codigo is the fifth column but there are only four view ids; getSupplierSelectedId reads
		// it by name.
		return new String[] 
				{
					"nombre",
					"local_venta",
					"local_cambio",
					"local_porcentaje",
					"codigo"
				};
	}

	@Override
	public String getTabla() {
		return "proveedor";
	}

	@Override
	public String getOrdenamiento() {
		return "codigo";
	}

}
