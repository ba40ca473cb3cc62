/*
 * Shows the product lines of a single past order from HISTORICO_PEDIDO_PRODUCTO, filtered by the
 * order code given to the constructor. As each row is bound it right-aligns the quantity and
 * change fields and looks up the product by code. Rows whose lookup returns null are greyed out,
 * and the rest get black text on a white background.
 */
package com.velvinix.preventa.sections.clients;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velvinix.preventa.R;
import com.velvinix.preventa.custom.cursoradapter.AdaptadorCompleto;
import com.velvinix.preventa.persistent.ProductBean;
import com.velvinix.preventa.persistent.ProductBeanDBManager;
import com.velvinix.preventa.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class HistoricoProductosContenedor extends AdaptadorCompleto {

	/**
	 * The order code must be set before init(), because getCondicion builds the filter from it. If
	 * it is null, the filter becomes codigo_pedido= 'null'.
	 */
	String ordenSeleccionada = null;

	public HistoricoProductosContenedor(FragmentActivity mFragmentActivity,
			String ordenSeleccionada) {
		super(mFragmentActivity, true, true, true, true, false, true, false,
				24, null, false, true);
		this.ordenSeleccionada = ordenSeleccionada;
		init();
	}

	@Override
	public  void implementacionSobreItemCargado(View view,
			Context context, Cursor cursor) {
		// Every bound row makes one product lookup.
		String codigoProducto = cursor.getString(cursor
				.getColumnIndex("codigo_producto"));
		ProductBean producto = ProductBeanDBManager.getInstance().getBean(
				codigoProducto);

		// campo3 and campo4 are the third and fourth columns, cantidad and cambios.
		TextView tv = (TextView) view
				.findViewById(R.id.tv_custom_simplecursor_campo3);
		tv.setGravity(Gravity.RIGHT);
		TextView tv1 = (TextView) view
				.findViewById(R.id.tv_custom_simplecursor_campo4);
		tv1.setGravity(Gravity.RIGHT);

		// Products the manager does not return are greyed out. Known ones get black text on a
		// white background. Both branches reset the typeface because views are recycled.
		if (producto == null) {
			Util.setCustomTextColorInAllTextViewInsideView(view,
					Color.parseColor("#999999"));
			Util.setCustomTypeFaceStyleInAllTextViewInsideView(view,
					Typeface.NORMAL);
		} else {
			Util.setCustomBackgroundStyleInAllTextViewInsideView(view,
					Color.parseColor("#ffffff"));
			Util.setCustomTextColorInAllTextViewInsideView(view,
					Color.BLACK);
			Util.setCustomTypeFaceStyleInAllTextViewInsideView(view,
					Typeface.NORMAL);
		}
	}

	@Override
	public String[] getColumnas() {
		return new String[] { "codigo_producto", "nombre_producto", "cantidad",
				"cambios" };
	}

	@Override
	public List<String> getOpcionesBusqueda() {
		List<String> mapaOpcionesBusqueda = new ArrayList<String>();
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(
				R.string.menu_product_search_var_codigo, 0, "codigo_producto"));
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(
				R.string.menu_product_search_var_nombre, 1, "nombre_producto"));
		return mapaOpcionesBusqueda;
	}

	@Override
	public SparseArray<String> getAnchoColumnas() {
		// The four widths add up to 100: 25 + 53 + 11 + 11. The indices follow the column order in
		// getAnchoColumnasOrden.
		SparseArray<String> mapaDimensiones = new SparseArray<String>(4);
		mapaDimensiones.append(0, "25");
		mapaDimensiones.append(1, "53");
		mapaDimensiones.append(2, "11");
		mapaDimensiones.append(3, "11");
		return mapaDimensiones;
	}

	@Override
	public SparseArray<String> getAnchoColumnasOrden() {
		SparseArray<String> mapaDimensiones = new SparseArray<String>(4);
		mapaDimensiones.append(0, "codigo_producto");
		mapaDimensiones.append(1, "nombre_producto");
		mapaDimensiones.append(2, "cantidad");
		mapaDimensiones.append(3, "cambios");
		return mapaDimensiones;
	}

	@Override
	public String getTabla() {
		return "HISTORICO_PEDIDO_PRODUCTO";
	}

	@Override
	public String getCondicion() {
		// For example, order code A12 gives "codigo_pedido= 'A12' ".
		return "codigo_pedido= '" + ordenSeleccionada + "' ";
	}

}
