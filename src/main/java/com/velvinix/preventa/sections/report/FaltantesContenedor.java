/*
 * Configures a generic list view for products flagged as missing. It returns the table, columns,
 * filter, order, search options and column widths that AdaptadorCompleto uses to query and draw
 * the list.
 */
package com.velvinix.preventa.sections.report;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;

import com.velvinix.preventa.R;
import com.velvinix.preventa.custom.cursoradapter.AdaptadorCompleto;

import java.util.ArrayList;
import java.util.List;

/**
 * Esta clase se encarga de la administracion de la informacion de 
 * los productos faltantes
 * @see AdaptadorCompleto
 * 
 */
@SuppressLint("ViewConstructor")
public class FaltantesContenedor extends AdaptadorCompleto {
	

	public FaltantesContenedor(FragmentActivity mFragmentActivity) {
		super(mFragmentActivity, true, true, true, false,false, true, true,
				34, true);
		init();
	}

	public String[] getColumnas() {
		return new String[] { "codigo",
				"nombre"
				};
	}

	public String getTabla() {
		return "producto";
	}

	public List<String> getOpcionesBusqueda() {
		List<String> mapaOpcionesBusqueda = new ArrayList<String>();
		// Each search option pairs a label string, a position and the column it searches.
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(
				R.string.menu_product_search_var_codigo, 0,
				"codigo"));
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(
				R.string.menu_product_search_var_nombre, 1,
				"nombre"));
		return mapaOpcionesBusqueda;
	}

	public String getCondicion() {
		// Keeps only products whose faltante column matches '1'.
		return "faltante LIKE '1' ";
	}

	public String getOrdenamiento() {
		return "codigo";
	}

	/**
	 * Keyed by column position; 0 and 1 follow the order of getColumnas, codigo then nombre.
	 */
	public SparseArray<String> getAnchoColumnas() {
		SparseArray<String> mapaDimensiones = new SparseArray<String>(2);
		mapaDimensiones.append(0, "20");
		mapaDimensiones.append(1, "65");
		return mapaDimensiones;
	}

	/**
	 * Maps the same positions to their column names.
	 */
	public SparseArray<String> getAnchoColumnasOrden() {
		SparseArray<String> mapaDimensiones = new SparseArray<String>(2);
		mapaDimensiones.append(0, "codigo");
		mapaDimensiones.append(1, "nombre");
		return mapaDimensiones;
	}

}
