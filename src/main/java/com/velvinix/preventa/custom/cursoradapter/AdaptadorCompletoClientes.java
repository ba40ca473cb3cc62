/*
 * Client-list variant of AdaptadorCompleto that configures the list through
 * AdaptadorCompletoIniciar and builds a search bar with an add-client button. Each activity
 * constructor forwards its flags to AdaptadorCompletoIniciar and fills the options it does not
 * take with fixed values; the Context constructors only call the superclass. generarContenedor
 * inflates the search layout and wires its controls. The add-client button leads either to a
 * new-client form or to a point-of-sale search.
 */
package com.velvinix.preventa.custom.cursoradapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.sections.clients.BuscarPuntoVentaPorClienteActivity;
import com.velvinix.preventa.sections.clients.ClienteNuevoActivity;
import com.velvinix.preventa.utils.APPUtils;
import com.velvinix.preventa.utils.ActivityUtils;

public abstract class AdaptadorCompletoClientes extends AdaptadorCompleto{
	
	public AdaptadorCompletoClientes(FragmentActivity actividad, int contenedorId, boolean mostrarTitulos) {
		super(actividad);
		// Fixed flags by position: navigation bar, navigation and list action on; paging, action,
		// search and filter off; no initial value; visibility and barcode off.
		AdaptadorCompletoIniciar(actividad, true, true, false, true, false, false, false, contenedorId, null, false, false, mostrarTitulos);
	}
	
	public AdaptadorCompletoClientes(FragmentActivity actividad,
		    boolean mostrarBarraNavegacion,
			boolean navegacion,
			boolean paginar,
			boolean accionEnLista,
			boolean accion,
			boolean mostrarBusqueda,
			boolean filtro,
			int contenedorId,
			String valorInicial,
			boolean codigoBarras,
			boolean mostrarTitulos
			) {
			super(actividad);
	
		// Same as the full constructor, with visibilidad fixed to false.
		AdaptadorCompletoIniciar(actividad, mostrarBarraNavegacion, navegacion, paginar, accionEnLista, accion, mostrarBusqueda, filtro, contenedorId, valorInicial, false, codigoBarras, mostrarTitulos);
	
	}
	
	public AdaptadorCompletoClientes(FragmentActivity actividad,
		    boolean mostrarBarraNavegacion,
			boolean navegacion,
			boolean paginar,
			boolean accionEnLista,
			boolean accion,
			boolean mostrarBusqueda,
			boolean filtro,
			int contenedorId,
			boolean mostrarTitulos
			) {
			super(actividad);
	
		// Here valorInicial is null, and both visibilidad and codigoBarras are false.
		AdaptadorCompletoIniciar(actividad, mostrarBarraNavegacion, navegacion, paginar, accionEnLista, accion, mostrarBusqueda, filtro, contenedorId, null, false, false, mostrarTitulos);
	
	}
	

	public AdaptadorCompletoClientes(FragmentActivity actividad,
		    boolean mostrarBarraNavegacion,
			boolean navegacion,
			boolean paginar,
			boolean accionEnLista,
			boolean accion,
			boolean mostrarBusqueda,
			boolean filtro,
			int contenedorId,
			String valorInicial,
			boolean visibilidad,
			boolean codigoBarras,
			boolean mostrarTitulos
			) {
			super(actividad);
	
		AdaptadorCompletoIniciar(actividad, mostrarBarraNavegacion, navegacion, paginar, accionEnLista, accion, mostrarBusqueda, filtro, contenedorId, valorInicial, visibilidad, codigoBarras, mostrarTitulos);
	
	}

	/**
	 * These view-style constructors skip AdaptadorCompletoIniciar, so none of the flags above are
	 * applied.
	 */
	public AdaptadorCompletoClientes(Context context, AttributeSet attrs, int defStyle)  {
		super(context, attrs, defStyle);
	}

	public AdaptadorCompletoClientes(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdaptadorCompletoClientes(Context context) {
		super(context);
	}

	public RelativeLayout generarContenedor(){
		RelativeLayout relative = null;
		// With no list options there is no search bar and null is returned, so callers must handle
		// null.
		if (!opcionesLista.isEmpty()) {
			// contenedorBusqueda must be assigned before the definir methods run, since
			// definirAgregarClienteBoton looks up its button in it.
			contenedorBusqueda = (RelativeLayout)LayoutInflater.from(getContext()).inflate(R.layout.layout_busqueda_clientes, null);
			definirVisibilidadBoton();
			definirFiltrarBusquedaBoton();
			definirCampoBusqueda();
			definirFiltroBusquedaSpinner();
			definirAgregarClienteBoton();
			relative = contenedorBusqueda;
		}
		return relative;
		
	}
	
	//Abre un diálogo para crear un punto de venta nuevo o buscar uno existente
	protected void definirAgregarClienteBoton() {
		Button bModificar = (Button) contenedorBusqueda.findViewById(R.id.s_agregar_cliente_nuevo);		
		bModificar.setOnClickListener(new View.OnClickListener() {

		    public void onClick(View v) {
		    	// Until the distribution database exists, only a styled toast is shown and no
		    	// dialog opens.
		    	if (Configuracion.baseDeDistribucionCreada) {
			    		
			    		final Dialog dialog = new Dialog(actividad);
				        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				        dialog.setContentView(R.layout.custom_client_new_existent_dialog);
				        dialog.setCancelable(true);

				        Button crear_punto = (Button) dialog.findViewById(R.id.b_punto_venta_nuevo);
				        Button editar_punto = (Button) dialog.findViewById(R.id.b_punto_venta_existente);
				        crear_punto.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Dismissing before moving on keeps the dialog from staying
								// attached to the activity that the move finishes.
								dialog.dismiss();
								// The two arrays are paired by key: key 0 maps
								// CODIGO_CLIENTE_MODIFICAR and key 1 maps
								// CODIGO_CLIENTE_PUNTO_VENTA, both to an empty string.
								SparseArray<String> nombreCampos = new SparseArray<String>(2);
						        nombreCampos.append(0, ClienteNuevoActivity.CODIGO_CLIENTE_MODIFICAR);
						        nombreCampos.append(1, ClienteNuevoActivity.CODIGO_CLIENTE_PUNTO_VENTA);
						        SparseArray<String> valoresCampos = new SparseArray<String>(2);
						        valoresCampos.append(0, "");
						        valoresCampos.append(1, "");						        
						        // The target class comes from
						        // ClienteNuevoActivity.formularioPais() rather than a fixed class.
						        ActivityUtils.moveToActivityAndFinishCurrentActivity(actividad, ClienteNuevoActivity.formularioPais(), nombreCampos, valoresCampos);
							}
						});
				        
				        editar_punto.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								ActivityUtils.moveToActivityAndFinishCurrentActivity(actividad, BuscarPuntoVentaPorClienteActivity.class);
							}
						});
						dialog.show();							  
		    	} else {
		    		APPUtils.generateToastStyled(R.string.datarestore_menu_clientes_nuevo_espere_tabla_distribucion).show();
		    	}		    		
		    }
		});
	}
	
}
