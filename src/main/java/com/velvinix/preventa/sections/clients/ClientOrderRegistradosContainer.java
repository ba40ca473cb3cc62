/*
 * Lists CLIENT_ORDER rows of order type 1 with status 0 that are not flagged PRE_RESTORED_PENDING,
 * through the overridden getters that AdaptadorCompleto reads. Each row's third field shows a
 * total recomputed from the order's products with getTotalFromClientOrderIva, instead of the
 * stored ORDER_TOTAL. Selection builds a 13-slot client array from the current row and several
 * lookups. The host's client-with-order dialog opens with it only when activitySelected, truncated
 * to int, equals 888.
 */
package com.velvinix.preventa.sections.clients;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velvinix.preventa.R;
import com.velvinix.preventa.custom.cursoradapter.AdaptadorCompleto;
import com.velvinix.preventa.persistent.CiudadBean;
import com.velvinix.preventa.persistent.CiudadBeanDBManager;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.ClientOrderProductDBBeanDBManager;
import com.velvinix.preventa.persistent.HijoClienteBean;
import com.velvinix.preventa.persistent.HijoClienteBeanDbManager;
import com.velvinix.preventa.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class ClientOrderRegistradosContainer extends AdaptadorCompleto {

	public static final String ORDER_ID_KEY = "ORDER_ID_KEY";

	public ClientOrderRegistradosContainer(FragmentActivity mFragmentActivity, boolean mShowNavigationBar) {
		super(mFragmentActivity,true,true,true,true,true,true,false,38,null, false, true);
		init();
	}
	
	/**
	 * Casts the host, so this container needs a ClientSelectedByActionActivity; any other host
	 * throws ClassCastException here.
	 */
	protected ClientSelectedByActionActivity getActivity(){
		return (ClientSelectedByActionActivity) super.getFragmentActivity();
	}
	
	public void onSaveInstanceState(Bundle outState) {
		
	}
	
	/**
	 * Each bound row runs one product-total query by order id and client code; the value bound
	 * into campo3 is overwritten, and the number is turned into text before currency formatting.
	 */
	@Override
	public void implementacionSobreItemCargado(View view, Context context,
			Cursor cursor) {
		String codigo= cursor.getString(cursor.getColumnIndex("id"));
        TextView txtV = (TextView)view.findViewById(R.id.tv_custom_simplecursor_campo3);
        String total = ""+ClientOrderProductDBBeanDBManager.getInstance().getTotalFromClientOrderIva(codigo,cursor.getString(cursor.getColumnIndex("CLIENT_ID")));
        total = Util.getDoubleAsCurrency(total);
        txtV.setText(total);
        txtV.setGravity(Gravity.RIGHT);
	}
	
	/**
	 * Retorna el cliente seleccionado
	 */
	private String[] getClientSelected(){
	
		/*
		 * valores que se envian a la pestaña de pedido
		 */
		String[] valores = new String[13];
		
		// Takes the row at the navigation bar's current position from the list's adapter, which
		// must be a SimpleCursorAdapter for this cast to hold.
		Cursor cursor = (Cursor) ((SimpleCursorAdapter)this.getLista().getAdapter()).getItem(this.getBarraNavegacion().getCurrentPosition());
		
		try
		{
			if(cursor!=null)
			{
				// Result slots: 0 client code, 1 business name, 2 telephone, 3 address, 4 city
				// name, 5 name, 6 client day, 7 order id, 8 product count, 9 getValorCartera, 10
				// location flag, 11 special-date flag; slot 12 stays null. CLIENT_DAY and id come
				// from the hidden columns in getColumnas.
				valores[0] = cursor.getString(cursor.getColumnIndex("CLIENT_ID"));
				valores[6] = cursor.getString(cursor.getColumnIndex("CLIENT_DAY"));
				valores[7] = cursor.getString(cursor.getColumnIndex("id"));
				
				// The client is found by code and day; if none comes back, the next line throws
				// and the catch returns null.
				ClientBean client = ClientBeanDBManager.getInstance().getClientByClientId(valores[0],valores[6]);
				
				valores[1] = client.getBussinessName();
				valores[2] = client.getTelephone();
				valores[3] = client.getAddress();
				// An unknown city gives an empty name rather than failing the selection.
				CiudadBean ciudad=CiudadBeanDBManager.getInstance().getBean(client.getCity());
				valores[4] = ciudad!=null?ciudad.getCiudadNombre():"";
				valores[5] = client.getName();
				// Product-line count for this order id and client code, kept as text in slot 8.
				int contProd=ClientOrderProductDBBeanDBManager.getInstance().getContadorProductosOrden(valores[7],valores[0]);
				valores[8] = ""+contProd;
				valores[9]=client.getValorCartera();
				
				//Indicador de ubicacion: 0 si el cliente tiene coordenadas, 1 si no
				if(!Util.isEmptyValidation(client.getLatitud())
						&&!Util.isEmptyValidation(client.getLongitud())
						&&!client.getLatitud().equals("0")
						&&!client.getLongitud().equals("0")){
					// Both coordinates must be non-empty and not the literal "0"; e.g. latitude
					// "0" with any longitude gives "1".
					valores[10]="0";
				}else{
					valores[10]="1";
				}
				
				//Indicador de fecha especial hoy (nacimiento, aniversario, conyuge o hijos): 0 si aplica, 1 si no
				String fecha=Util.getTodayDateBean().getDate().substring(4);
				
				// Dates are compared from the fifth character on, ignoring the first four; e.g.
				// "20240315" and "19800315" both reduce to "0315". Checks stop at the first hit:
				// birth date, anniversary, spouse birth date, then children.
				if(!Util.isEmptyValidation(client.getFechaNacimiento())
						&&client.getFechaNacimiento().substring(4).equals(fecha)){
					valores[11]="0";
				}else if(!Util.isEmptyValidation(client.getFechaAniversario())
						&&client.getFechaAniversario().substring(4).equals(fecha)){
					valores[11]="0";
				}else if(!Util.isEmptyValidation(client.getConyugeFechaNacimiento())
						&&client.getConyugeFechaNacimiento().substring(4).equals(fecha)){
					valores[11]="0";
				}else{
					// Reached only when no client-level date matched; '%' + fecha matches any
					// child's fecha_nacimiento ending with the same characters.
					List<HijoClienteBean> hijos=HijoClienteBeanDbManager.getInstance().getAllBeansWithCondicion("codigo_cliente='"+client.getId()+"' AND fecha_nacimiento "+
							"LIKE '%"+fecha+"' ");
					if (hijos!=null&&!hijos.isEmpty()) {
						valores[11]="0";
					}else{
						valores[11]="1";
					}
				}
			}
			else
			{
				// A null cursor yields null, so callers get a filled array or null.
				valores = null;
			}
		}
		catch(Exception e)
		{
			// Any exception from the lookups also returns null instead of a partial array.
			valores = null;
		}
		
		return valores;
	}
	
	@Override
	/**
	 * Columnas para el SQLITE
	 */
	public String[] getColumnas() {
		
		// CLIENT_DAY and id are fetched beyond the displayed columns so getClientSelected can read
		// them.
		String colnames [] = new String[]{ 
				"CLIENT_ID", 
				"CLIENT_COMPANY_NAME",
				"ORDER_TOTAL",
				"CLIENT_DAY",
				"id"};
		
		return colnames;
	}

	@Override
	public String getTabla() {
		return "CLIENT_ORDER";
	}

	@Override
	/**
	 * Condicion segun consulta SQLITE
	 */
	public String getCondicion() {
		// Same filter as the stored-total list: type 1, status 0, PRE_RESTORED_PENDING not '1'.
		return "ORDER_TYPE LIKE '1' AND ORDER_STATUS = '0' AND PRE_RESTORED_PENDING NOT LIKE '1'";
	}

	@Override
	public String getOrdenamiento() {
		return "id";
	}
	
	@Override
	public Runnable getAccionSeleccion(){
		return new Runnable(){

			@Override
			public void run() {
			
				// Nothing happens on an empty list; with rows, the dialog path runs only when
				// activitySelected truncates to 888.
				if(getLista().getCount()>0)
				{
					
					//PRESENTA UN DIALOG DE OPCIONES DE CLIENTE
					if((""+(int)ClientSelectedByActionActivity.activitySelected).equals("888"))
					{						
						
						// A null result (no cursor or a failed lookup) skips the dialog.
						String valores[] = getClientSelected();
						
						//Validar que sea diferente de null el cliente seleccioando
						if(valores!=null)
							getActivity().startClientWithOrderDialog(valores);
					}
				}
				
			}};
	}

	@Override
	public List<String> getOpcionesBusqueda() {
		
		List<String> mapaOpcionesBusqueda = new ArrayList<String>();
		
		// Second argument is 0 for code and document searches and 1 for the two name searches;
		// valoresMapaBusqueda defines its effect.
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_client_search_var_codigo,0,"CLIENT_ID"));
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_client_search_var_nombre_cliente,1,"CLIENT_FULL_NAME"));
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_client_search_var_documento,0,"CLIENT_NIT"));
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_client_search_var_nombre_negocio,1,"CLIENT_COMPANY_NAME"));
		
		return mapaOpcionesBusqueda;
	}

	@Override
	public String[] getColumnasMostrarInicial() {
		
		String colnames [] = new String[]{ 
				"CLIENT_ID",
				"CLIENT_COMPANY_NAME",
				"ORDER_TOTAL"};
		
		return colnames;
	}

	@Override
	public SparseArray<String> getAnchoColumnas() {

		SparseArray<String> mapaDimensiones = new SparseArray<String>(3);
		
		// Widths by display position, matching getColumnasMostrarInicial; 22 + 51 + 27 = 100.
		mapaDimensiones.append(0, 22+"");
		mapaDimensiones.append(1, 51+"");
		mapaDimensiones.append(2, 27+"");
		
		return mapaDimensiones;
	}

	@Override
	public SparseArray<String> getAnchoColumnasOrden() {
	
		SparseArray<String> mapaDimensiones = new SparseArray<String>(3);
		
		// Sort column for each display position, in the displayed-column order.
		mapaDimensiones.append(0,"CLIENT_ID");
		mapaDimensiones.append(1,"CLIENT_COMPANY_NAME");
		mapaDimensiones.append(2,"ORDER_TOTAL");
		
		return mapaDimensiones;
	}

}
