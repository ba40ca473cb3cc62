package com.velvinix.preventa.sections.clients;

import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.SparseArray;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.custom.cursoradapter.AdaptadorCompleto;
import com.velvinix.preventa.utils.ActivityUtils;
import com.velvinix.preventa.utils.Util;
import com.velvinix.preventa.utils.enumerados.EContenedor;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista local de clientes (una fila por cliente: la de dia_visita 8) para elegir aquel al que se
 * le crea un punto de venta nuevo. Al elegir uno se abre ClienteNuevoActivity con
 * CODIGO_CLIENTE_PUNTO_VENTA = codigo del cliente elegido, y se cierra la busqueda.
 */
public class SeleccionarClienteLocalContenedor extends AdaptadorCompleto {

	/**
	 * @param actividad              actividad que muestra la lista
	 * @param mostrarBarraNavegacion muestra la barra de navegacion
	 * @param codigoBarras           muestra el boton de lectura de codigo de barras (la actividad
	 *                               recibe el resultado y llama a realizarBusqueda)
	 */
	public SeleccionarClienteLocalContenedor(FragmentActivity actividad, boolean mostrarBarraNavegacion, boolean codigoBarras) {
		super(actividad, mostrarBarraNavegacion, false, false, true, false, true, true,
				EContenedor.PUNTO_DE_VENTA, null, codigoBarras, true);
		init();
	}

	@Override
	public List<String> getOpcionesBusqueda() {
		List<String> mapaOpcionesBusqueda = new ArrayList<String>();
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_client_search_var_codigo, (PreferencesUtils.loadCodigoAlfanumerico() ? 1 : 0), "id"));
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_client_search_var_nombre_cliente, 1, "name"));
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_client_search_var_documento, 0, "nit"));
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_client_search_var_nombre_negocio, 1, "negocio"));
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_client_search_var_direccion, 1, "direccion"));
		return mapaOpcionesBusqueda;
	}

	@Override
	public String[] getColumnas() {
		return new String[] { "id", "negocio", "name", "direccion", "nit" };
	}

	@Override
	public String[] getColumnasMostrarInicial() {
		return new String[] { "id", "negocio" };
	}

	@Override
	public String getTabla() {
		return "cliente";
	}

	@Override
	public String getCondicion() {
		return "dia_visita = '8' ";
	}

	@Override
	public String getOrdenamiento() {
		return "negocio, id";
	}

	@Override
	public Runnable getAccionSeleccion() {
		return new Runnable() {
			@Override
			public void run() {
				if (getLista().getCount() > 0) {
					Cursor cursor = (Cursor) ((SimpleCursorAdapter) getLista().getAdapter())
							.getItem(getBarraNavegacion().getCurrentPosition());
					String codigoCliente = cursor.getString(cursor.getColumnIndex("id"));
					if (!Util.isEmptyValidation(codigoCliente)) {
						SparseArray<String> nombres = new SparseArray<String>(2);
						nombres.append(0, ClienteNuevoActivity.CODIGO_CLIENTE_MODIFICAR);
						nombres.append(1, ClienteNuevoActivity.CODIGO_CLIENTE_PUNTO_VENTA);
						SparseArray<String> valores = new SparseArray<String>(2);
						valores.append(0, "");
						valores.append(1, codigoCliente);
						ActivityUtils.moveToActivityAndFinishCurrentActivity(getFragmentActivity(),
								ClienteNuevoActivity.formularioPais(), nombres, valores);
					}
				}
			}
		};
	}
}
