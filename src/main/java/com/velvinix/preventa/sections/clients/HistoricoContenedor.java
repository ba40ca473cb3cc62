/*
 * Shows past orders from HISTORICO_PEDIDO, excluding rows dated today, newest first and capped at
 * 1000 rows. While each row is bound it reformats the value as right-aligned currency and replaces
 * the sixth field with the client's business name. It also styles the row bold italic when its
 * order code is in pedidosSeleccionados. Selecting a row opens ResumenPedidoActivity with that
 * row's codigo_pedido under CODIGO_HISTORICO. The row is located from the navigation bar's
 * position, or from a position given as a string.
 */
package com.velvinix.preventa.sections.clients;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velvinix.preventa.R;
import com.velvinix.preventa.custom.cursoradapter.AdaptadorCompleto;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.utils.ActivityUtils;
import com.velvinix.preventa.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>HistoricoContenedor.java</b> : Implementación del adapatador para la
 * visualizacion del historico.
 *
 */
public class HistoricoContenedor extends AdaptadorCompleto {

	/**
	 * Indicadores de pedidos seleccionados
	 */
	String pedidosSeleccionados = ",";

	public HistoricoContenedor(FragmentActivity mFragmentActivity) {
		super(mFragmentActivity, true, true, true, true, true, true, true, 23,
				null, false, true);
		init();
	}

	@Override
	public String[] getColumnas() {
		// The order here must match getAnchoColumnasOrden, so valor is the third field, which the
		// binder finds as campo3.
		return new String[] { "codigo_cliente", "fecha", "valor",
				"codigo_pedido" };
	}

	@Override
	public String getTabla() {
		return "HISTORICO_PEDIDO";
	}

	@Override
	public List<String> getOpcionesBusqueda() {
		List<String> mapaOpcionesBusqueda = new ArrayList<String>();
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(
				R.string.menu_product_search_var_codigo, 0, "codigo_cliente"));
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(
				R.string.historico_ventas_titulos_fecha, 1, "fecha"));
		return mapaOpcionesBusqueda;
	}

	@Override
	public  void implementacionSobreItemCargado(View view, Context context,
			Cursor cursor) {
		// campo3 holds valor. campo6 and its label are filled here rather than from a column.
		TextView tv = ((TextView) view
				.findViewById(R.id.tv_custom_simplecursor_campo3));
		TextView tvC = ((TextView) view
				.findViewById(R.id.tv_custom_simplecursor_campo6));
		TextView tvCL = ((TextView) view
				.findViewById(R.id.tv_custom_simplecursor_label_campo6));
		// Every bound row makes one lookup by client code. A null result shows a fixed not-found
		// text.
		ClientBean cliente = ClientBeanDBManager.getInstance().getBean(
				cursor.getString(cursor.getColumnIndex("codigo_cliente")));
		// This reformats the text the adapter has already bound, so it depends on valor having
		// been placed in campo3 before this hook runs.
		String valor = tv.getText().toString();
		valor = Util.getDoubleAsCurrency(valor);
		tv.setText(valor);
		tv.setGravity(Gravity.RIGHT);
		if (cliente != null) {
			tvC.setText(cliente.getNegocio());
		} else {
			tvC.setText("Cliente no encontrado.");
		}
		tvCL.setText("Negocio");

		String codigoPedido = cursor.getString(cursor
				.getColumnIndex("codigo_pedido"));

		// Codes are wrapped in commas so a match is whole. For example, ",5,12," contains ",12,"
		// but not ",1,". Both branches set the style because list views are recycled.
		if (pedidosSeleccionados.contains("," + codigoPedido + ",")) {
			Util.setCustomTypeFaceStyleInAllTextViewInsideView(view,
					Typeface.BOLD_ITALIC);
		} else {
			Util.setCustomTypeFaceStyleInAllTextViewInsideView(view,
					Typeface.NORMAL);
		}
	}

	@Override
	public SparseArray<String> getAnchoColumnas() {
		// Widths are keyed by column index in the same order as getAnchoColumnasOrden.
		SparseArray<String> mapaDimensiones = new SparseArray<String>(4);
		mapaDimensiones.append(0, "30");
		mapaDimensiones.append(1, "30");
		mapaDimensiones.append(2, "30");
		mapaDimensiones.append(3, "100");
		return mapaDimensiones;
	}

	@Override
	public SparseArray<String> getAnchoColumnasOrden() {
		SparseArray<String> mapaDimensiones = new SparseArray<String>(4);
		mapaDimensiones.append(0, "codigo_cliente");
		mapaDimensiones.append(1, "fecha");
		mapaDimensiones.append(2, "valor");
		mapaDimensiones.append(3, "codigo_pedido");
		return mapaDimensiones;
	}

	@Override
	public int getLimite() {
		return 1000;
	}

	@Override
	public String getCondicion() {
		// NOT LIKE with no wildcards excludes only the rows whose fecha equals today's date string
		// exactly.
		return "fecha NOT LIKE '" + Util.getTodayDateBean().getDate()
				+ "'";
	}

	@Override
	public String getOrdenamiento() {
		// Newest dates come first, and client code breaks ties within a date.
		return "fecha DESC, codigo_cliente";
	}

	@Override
	public Runnable getAccionSeleccion() {
		return new Runnable() {
			@Override
			public void run() {
				// The position becomes a string and is parsed back with Integer.valueOf in
				// getOrdenSeleccionada.
				String pos = getBarraNavegacion().getCurrentPosition() + "";
				if (pos != null) {
					String ordenSeleccionada = getOrdenSeleccionada(pos);
					SparseArray<String> nombres = new SparseArray<String>(1);
					nombres.append(0, "CODIGO_HISTORICO");
					SparseArray<String> valores = new SparseArray<String>(1);
					valores.append(0, ordenSeleccionada);
					ActivityUtils
							.moveToActivityWithoutFinishCurrentActivity(
									getFragmentActivity(),
									ResumenPedidoActivity.class, nombres,
									valores);
				}
			}
		};
	}

	@Override
	public Runnable getAccionSeleccion(final String... vector) {
		return new Runnable() {
			@Override
			public void run() {
				// vector[0] must be a decimal row position, or Integer.valueOf throws
				// NumberFormatException. A null or empty vector does nothing.
				if (vector != null && vector.length > 0) {
					String ordenSeleccionada = getOrdenSeleccionada(vector[0]);
					SparseArray<String> nombres = new SparseArray<String>(1);
					nombres.append(0, "CODIGO_HISTORICO");
					SparseArray<String> valores = new SparseArray<String>(1);
					valores.append(0, ordenSeleccionada);
					ActivityUtils
							.moveToActivityWithoutFinishCurrentActivity(
									getFragmentActivity(),
									ResumenPedidoActivity.class, nombres,
									valores);
				}
			}
		};
	}

	@Override
	public Runnable getAccionSeleccionLarga(final String... vector) {
		// This returns null rather than an action for long-press selection.
		return null;
	}

	@Override
	public Runnable getAccionMail() {
		// This returns null rather than a mail action.
		return null;
	}

	/**
	 * getItem moves the adapter's cursor to the given position and returns it, so codigo_pedido is
	 * read from that row.
	 */
	private String getOrdenSeleccionada(String posicion) {
		Cursor cursor = ((Cursor) ((SimpleCursorAdapter) getLista()
				.getAdapter()).getItem(Integer.valueOf(posicion)));
		int index = cursor.getColumnIndex("codigo_pedido");
		return cursor.getString(index);
	}

}
