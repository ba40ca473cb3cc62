/*
 * Describes the historico_ventas table for the AdaptadorCompleto list: which five columns to read,
 * the width share of each, and how each loaded row is reformatted. After a row's values are placed
 * in the item views, implementacionSobreItemCargado reads the text of three views back, divides
 * the two percentage values by 100 and formats them, and strips commas from the amount before
 * currency formatting. It then sets the alignment of four views and a text size of 14 for the
 * whole row.
 */
package com.velvinix.preventa.sections.report;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velvinix.preventa.R;
import com.velvinix.preventa.custom.cursoradapter.AdaptadorCompleto;
import com.velvinix.preventa.utils.Util;

public class HistoricoVentasContainer extends AdaptadorCompleto {

	public HistoricoVentasContainer(FragmentActivity mFragmentActivity) {
		super(mFragmentActivity, true, true, true, false, false, false, false,
				27, true);
		init();
	}

	/**
	 * The cast holds only while the container is hosted by a HistoricoVentasActivity, and any
	 * other host makes this call throw ClassCastException.
	 */
	protected HistoricoVentasActivity getActivity() {
		return (HistoricoVentasActivity) super.getFragmentActivity();
	};

	@Override
	public String[] getColumnas() {
		return new String[] { "fecha", "pedido", "eficiencia", "efectividad",
				"valor" };
	}

	@Override
	public String getTabla() {
		return "historico_ventas";
	}

	@Override
	public void implementacionSobreItemCargado(View view, Context context,
			Cursor cursor) {

		TextView pedidos = (TextView) view
				.findViewById(R.id.tv_custom_simplecursor_campo2);
		TextView porcentaje1 = (TextView) view
				.findViewById(R.id.tv_custom_simplecursor_campo3);
		TextView porcentaje2 = (TextView) view
				.findViewById(R.id.tv_custom_simplecursor_campo4);
		TextView valor = (TextView) view
				.findViewById(R.id.tv_custom_simplecursor_campo5);

		// The views already hold raw numbers as text. For example, 85 becomes 0.85, and the string
		// "0.85" is what reaches Util.getDoubleAsPercentaje. Non-numeric text throws
		// NumberFormatException here.
		porcentaje1
				.setText(Util.getDoubleAsPercentaje(Double
						.valueOf(porcentaje1.getText().toString()) / 100 + ""));
		porcentaje2
				.setText(Util.getDoubleAsPercentaje(Double
						.valueOf(porcentaje2.getText().toString()) / 100 + ""));
		// Commas are removed first, so a text such as "1,234.5" reaches Util.getDoubleAsCurrency
		// as "1234.5".
		valor.setText(Util.getDoubleAsCurrency(valor.getText().toString()
				.replaceAll(",", "")));

		pedidos.setGravity(Gravity.CENTER_HORIZONTAL);
		porcentaje1.setGravity(Gravity.RIGHT);
		porcentaje2.setGravity(Gravity.RIGHT);
		valor.setGravity(Gravity.RIGHT);

		Util.setCustomTextSizeInAllTextViewInsideView(view, 14.0F);
	}

	@Override
	public SparseArray<String> getAnchoColumnas() {
		// Index order matches getColumnas, and the five shares add up to 26+10+18+18+28 = 100.
		SparseArray<String> mapaDimensiones = new SparseArray<String>(5);
		mapaDimensiones.append(0, "26");
		mapaDimensiones.append(1, "10");
		mapaDimensiones.append(2, "18");
		mapaDimensiones.append(3, "18");
		mapaDimensiones.append(4, "28");

		return mapaDimensiones;
	}

	@Override
	public SparseArray<String> getAnchoColumnasOrden() {
		// Pairs each column index with its column name, in the same order as getColumnas and
		// getAnchoColumnas.
		SparseArray<String> mapaDimensiones = new SparseArray<String>(5);
		mapaDimensiones.append(0, "fecha");
		mapaDimensiones.append(1, "pedido");
		mapaDimensiones.append(2, "eficiencia");
		mapaDimensiones.append(3, "efectividad");
		mapaDimensiones.append(4, "valor");

		return mapaDimensiones;
	}

}
