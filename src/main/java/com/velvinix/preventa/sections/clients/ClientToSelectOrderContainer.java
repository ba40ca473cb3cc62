/*
 * Lists the clients scheduled for one visit day so the user can pick one, and hands that client's
 * visit-order value back to the calling activity. The constructor turns the day tab name into a
 * day number that filters rows on dia_visita. The type flag chooses between the cliente_TEMP and
 * cliente tables. Selecting a row puts the original day name, the type and the row's orden_visita
 * into a result Intent and finishes the host activity.
 */
package com.velvinix.preventa.sections.clients;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SimpleCursorAdapter;

import com.velvinix.preventa.R;
import com.velvinix.preventa.custom.cursoradapter.AdaptadorCompleto;
import com.velvinix.preventa.sections.capture.client.ClientLookupActivity;
import com.velvinix.preventa.utils.RegistroLog;

import java.util.ArrayList;
import java.util.List;

public class ClientToSelectOrderContainer extends AdaptadorCompleto {

	/**
	 * DAY_SELECTED_ID_KEY is the Bundle key under which onSaveInstanceState stores currentDay.
	 */
	public final static String CLIENT_ID_KEY = "CLIENT_ID_KEY",
			DAY_SELECTED_ID_KEY = "DAY_SELECTED_ID_KEY";

	/**
	 * Day number, 1 to 8, used in the dia_visita filter. It stays at the int default 0 if the
	 * constructor's tab name is not recognised.
	 */
	private int currentDay;
	/**
	 * Type flag: it chooses the table in getTabla and is returned unchanged in the result Intent.
	 */
	private String tipoEV;
	/**
	 * Raw tab name as passed in. It is returned to the caller, not the numeric day.
	 */
	private String diaEV;

	public ClientToSelectOrderContainer(FragmentActivity mFragmentActivity, String dia, String tipo,
			boolean mShowNavigationBar) {
		super(mFragmentActivity, true, true, true, true, true, true, false, 20,
				null, false, true);
		// These fields are assigned before init() so that any overridden getter it reaches, such
		// as getTabla, sees them set.
		setCurrentDay(dia);
		tipoEV = tipo;
		diaEV = dia;
		init();
	}

	/**
	 * This only works when the host is a ClientLookupActivity; any other host makes the cast throw
	 * ClassCastException.
	 */
	protected ClientLookupActivity getClientActivity() {
		return (ClientLookupActivity) super.getFragmentActivity();
	}

	// Maps the tab name to the visit day number (1 = Monday ... 7 = Sunday, 8 = all days)
	public void setCurrentDay(String tapId) {
		// The comparisons are exact and case-sensitive, so callers must pass these literals as
		// spelled here, WENDESDAY_TAB included. A null or unknown name only logs an error and
		// leaves currentDay unchanged.
		if (tapId != null && "MONDAY_TAB".compareTo(tapId) == 0) {
			currentDay = 1;
		} else if (tapId != null && "TUESDAY_TAB".compareTo(tapId) == 0) {
			currentDay = 2;
		} else if (tapId != null
				&& "WENDESDAY_TAB".compareTo(tapId) == 0) {
			currentDay = 3;
		} else if (tapId != null
				&& "THURSDAY_TAB".compareTo(tapId) == 0) {
			currentDay = 4;
		} else if (tapId != null && "FRIDAY_TAB".compareTo(tapId) == 0) {
			currentDay = 5;
		} else if (tapId != null && "SATURDAY_TAB".compareTo(tapId) == 0) {
			currentDay = 6;
		} else if (tapId != null && "SUNDAY_TAB".compareTo(tapId) == 0) {
			currentDay = 7;
		} else if (tapId != null && "ALL_TAB".compareTo(tapId) == 0) {
			currentDay = 8;
		} else {
			RegistroLog.error("Invalid tab name [" + tapId + "]");
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		// Only the numeric day is stored, not the tab name.
		outState.putInt(DAY_SELECTED_ID_KEY, currentDay);
	}

	public int getCurrentDay() {
		return currentDay;
	}

	@Override
	public int layoutContenedorItemLista() {
		return R.layout.custom_simplecursor_list_item_cliente_nuevo;
	}

	@Override
	public int[] identificadoresItemsLayout() {
		// Each view id is matched by position to getColumnas, so id fills the client id view and
		// orden_visita fills the visit-order view. Both arrays must keep the same order and
		// length.
		return new int[] { R.id.tv_custom_simplecursor_client_id,
				R.id.tv_custom_simplecursor_client_name,
				R.id.tv_custom_simplecursor_client_barrio,
				R.id.tv_custom_simplecursor_client_address,
				R.id.tv_custom_simplecursor_client_visit_order };
	}

	/**
	 * Asks the list's SimpleCursorAdapter for the row at the navigation bar's current position and
	 * reads orden_visita from it. That works because getColumnas selects that column.
	 */
	private String getClientSelectedOrder() {
		Cursor cursor = ((Cursor) ((SimpleCursorAdapter) getLista()
				.getAdapter()).getItem(getBarraNavegacion()
				.getCurrentPosition()));
		return cursor.getString(cursor.getColumnIndex("orden_visita"));
	}

	@Override
	public String[] getColumnas() {
		return new String[] { "id", "negocio", "barrio", "direccion",
				"orden_visita" };
	}

	@Override
	public String getTabla() {
		// tipoEV must not be null, or equals throws a NullPointerException.
		return tipoEV.equals(ClienteNuevoActivity.INDICADOR_ENTREGA) ? "cliente_TEMP"
				: "cliente";
	}

	@Override
	public String getCondicion() {
		// The day is compared as quoted text. For example, FRIDAY_TAB yields "dia_visita = '5' ".
		// An unrecognised tab yields '0'.
		return "dia_visita = '" + getCurrentDay() + "' ";
	}

	@Override
	public String getOrdenamiento() {
		return "orden_visita";
	}

	@Override
	public Runnable getAccionSeleccion() {
		return new Runnable() {
			@Override
			public void run() {
				// On an empty list a selection does nothing and the activity stays open.
				if (getLista().getCount() > 0) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra(ClienteNuevoActivity.INDICADOR_DIA,
							diaEV);
					returnIntent.putExtra(ClienteNuevoActivity.INDICADOR_TIPO,
							tipoEV);
					returnIntent.putExtra(
							ClienteNuevoActivity.PARAMETRO_ORDEN,
							getClientSelectedOrder());
					// The result is set before finish() so that the caller receives it in
					// onActivityResult.
					getFragmentActivity().setResult(Activity.RESULT_OK,
							returnIntent);
					getFragmentActivity().finish();
				}
			}
		};
	}

	@Override
	public List<String> getOpcionesBusqueda() {
		List<String> mapaOpcionesBusqueda = new ArrayList<String>();
		// Two of the searchable columns, name and nit, are not among the displayed columns in
		// getColumnas.
		mapaOpcionesBusqueda
				.add(valoresMapaBusqueda(
						R.string.menu_client_search_var_nombre_negocio, 1,
						"negocio"));
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(
				R.string.menu_client_search_var_codigo, 0, "id"));
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(
				R.string.menu_client_search_var_direccion, 1, "direccion"));
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(
				R.string.menu_client_search_var_nombre_cliente, 1, "name"));
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(
				R.string.menu_client_search_var_documento, 0, "nit"));
		return mapaOpcionesBusqueda;
	}

}
