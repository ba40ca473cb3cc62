/*
 * Lists, for each client whose cliente.estado is '2', the newest CLIENT_ORDER row that is neither
 * of type '1' nor pending restore. The third column shows the row's order type name. Selecting a
 * row only acts when the host activity's activitySelected equals 2. It then builds a 13-slot
 * description of the client from the client, city and child tables and opens the host's client
 * dialog with it. Any failure while building that description makes the selection do nothing.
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
import com.velvinix.preventa.persistent.HijoClienteBean;
import com.velvinix.preventa.persistent.HijoClienteBeanDbManager;
import com.velvinix.preventa.persistent.TipoPedidoBean;
import com.velvinix.preventa.persistent.TipoPedidoBeanDBManager;
import com.velvinix.preventa.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Contenedor que muestra el ultimo registro sin compra de cada cliente, desde el cual se puede abrir el dialogo del
 * cliente seleccionado
 */
public class 
ClientNoBuyContainer extends AdaptadorCompleto {

	public ClientNoBuyContainer(FragmentActivity mFragmentActivity,boolean mShowNavigationBar) {
		super(mFragmentActivity, true, true, true, true, true, true,
				false, 13, null, false, true);
		
		init();
	}
	
	protected ClientSelectedByActionActivity getActivity() {			
		return (ClientSelectedByActionActivity)super.getFragmentActivity();
	}
	
	/**
	 * Key del id de orden
	 */
	public static final String ORDER_ID_KEY = "ORDER_ID_KEY";
	
	
	
	public void onSaveInstanceState(Bundle outState) {
	}
	
	@Override
	public void implementacionSobreItemCargado(View view, Context context,
			Cursor cursor) {
		// Type '1' leaves the column as bound; '999' shows a fixed label; any other type shows the
		// name from its TipoPedidoBean.
		String tipo = cursor.getString(cursor.getColumnIndex("ORDER_TYPE"));
		if(!tipo.equals("1")){
			if(tipo.equals("999")){
				TextView txtV = (TextView) view.findViewById(R.id.tv_custom_simplecursor_campo3);
			   	txtV.setText("MODIFICACION PEDIDO");
			    txtV.setGravity(Gravity.RIGHT);
			}else{
				TipoPedidoBean bean = TipoPedidoBeanDBManager.getInstance().getBean(tipo);
				TextView txtV = (TextView) view.findViewById(R.id.tv_custom_simplecursor_campo3);
			    // If no bean exists for the type, the view keeps the text it already had.
			    if(bean!=null)	
			    txtV.setText(bean.getNombre());
			    txtV.setGravity(Gravity.RIGHT);
			}
		}
	}
	
	/**
	 * Slots follow the comment below; slot 8 stays null. Gps and birthday use "0" for yes and "1"
	 * for no, so a latitude of "0" gives gps "1".
	 */
	private String[] getClientSelected() {
		//codigo, nombre empresa, telefono, direccion, ciudad, nombre libre, día de visita, id de orden, -,
		//cartera, gps, cumpleanos, own visit
		String[] valores = new String[13];
		Cursor cursor = (Cursor)((SimpleCursorAdapter)getLista().getAdapter()).getItem(getBarraNavegacion()
				.getCurrentPosition());
		try {
			if (cursor != null) {
				valores[0] = cursor.getString(cursor
						.getColumnIndex("CLIENT_ID"));						
				valores[6] = cursor.getString(cursor
						.getColumnIndex("CLIENT_DAY"));
				valores[7] = cursor.getString(cursor
						.getColumnIndex("id"));
				// The client is found by id and visit day; if it is not found, the resulting
				// exception makes the method return null.
				ClientBean client = ClientBeanDBManager.getInstance().getClientByClientId(valores[0],valores[6]);
				//nombre empresa
				valores[1] = client.getBussinessName();
				//telefono
				valores[2] = client.getTelephone();
				//direccion
				valores[3] = client.getAddress();
				//ciudad
				CiudadBean bean = CiudadBeanDBManager.getInstance().getBean(client.getCity());
				// A client without a known city gets an empty city name instead of null.
				valores[4] = bean != null ? bean.getCiudadNombre() : "";
				//nombre libre
				valores[5] = client.getName();
				//cartera
				valores[9] = client.getValorCartera();
				//gps
				if (!Util.isEmptyValidation(client.getLatitud()) && !Util.isEmptyValidation(client.getLongitud()) && !client.getLatitud().equals("0") && !client.getLongitud().equals("0"))
					valores[10] = "0";
				else 
					valores[10] = "1";
					
				//cumpleanos
				//Del cliente
				String fechaReferencia = Util.getTodayDateBean().getDate().substring(4);
				// Checks the client's birth date, then the anniversary, then the spouse's birth
				// date, and finally any child whose fecha_nacimiento ends with the reference part.
				// The first match sets "0".
				if (!Util.isEmptyValidation(client.getFechaNacimiento()) && client.getFechaNacimiento().substring(4).equals(fechaReferencia)) {
					valores[11] = "0";
				} else if (!Util.isEmptyValidation(client.getFechaAniversario()) && client.getFechaAniversario().substring(4).equals(fechaReferencia)) {
					valores[11] = "0";
				} else if (!Util.isEmptyValidation(client.getConyugeFechaNacimiento()) && client.getConyugeFechaNacimiento().substring(4).equals(fechaReferencia)) {
					valores[11] = "0";
				} else {
					List<HijoClienteBean> hijos = HijoClienteBeanDbManager.getInstance().getAllBeansWithCondicion("codigo_cliente='"+client.getId()+"' AND fecha_nacimiento LIKE '%"+fechaReferencia+"' ");
					if (hijos != null && !hijos.isEmpty()) {
						valores[11] = "0";
					} else {
						valores[11] = "1";
					}
				}
								
				//own visit
				valores[12] = "2";
				
			} else {					
				valores = null;
			}
		}catch(Exception e){
			// Any exception yields null, and the selection action then skips the dialog.
			valores = null;
		} 
		return valores;
	}
	@Override
	public String[] getColumnas() {			
		String[] valores = {"CLIENT_ID", "CLIENT_COMPANY_NAME", "ORDER_TYPE",
				"CLIENT_DAY", "id"};			
		return valores;
	}
	
	
	@Override
	public String getTabla() {
		return "CLIENT_ORDER";
	}
	
	@Override
	public String getCondicion() {
		// The inner query takes MAX(id) per CLIENT_ID over the same filters, so each client
		// appears once, through its highest-id row.
		return "ORDER_TYPE NOT LIKE '1' "+
				"AND "
				+"PRE_RESTORED_PENDING NOT LIKE '1' "+
				"AND id IN (SELECT MAX(id) FROM "+
				"CLIENT_ORDER"+
				" WHERE ORDER_TYPE NOT LIKE '1' "+
				"AND "
				+"PRE_RESTORED_PENDING NOT LIKE '1' "+
				"AND CLIENT_ID IN (SELECT id FROM "+
				"cliente"+
				" WHERE estado='2') "+
				"GROUP BY CLIENT_ID) ";
	}
	@Override
	public String getOrdenamiento() {
		// Sorting by id lists the clients in the order of their latest qualifying row.
		return "id";
	}
	
	@Override
	public Runnable getAccionSeleccion() {
			return new Runnable() {
				@Override
				public void run() {
					//si la lista no trae ningun elemento 
					if (!(getLista().getCount()>0)) {
						return;
					}
					//debe cumplir la condicion de estar en la seleccion de cliente sin pedido
					if (!(""+(int) ClientSelectedByActionActivity.activitySelected).equals("2"))
						return;
					String[] orderClientInfo = getClientSelected();
					if (orderClientInfo != null) {
						getActivity().startClientDialog(orderClientInfo);
					}
				}
			};
	}
	
	@Override
	public List<String> getOpcionesBusqueda() {
		List<String> mapaOpcionesBusqueda = new ArrayList<String>();			
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_client_search_var_codigo,0,"CLIENT_ID"));
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_client_search_var_nombre_cliente,1,"CLIENT_FULL_NAME"));
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_client_search_var_documento,0,"CLIENT_NIT"));
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_client_search_var_nombre_negocio,1,"CLIENT_COMPANY_NAME"));
		
		return mapaOpcionesBusqueda;
	}	
	
	@Override
	public String[] getColumnasMostrarInicial() {
		String[] valores = {"CLIENT_ID", "CLIENT_COMPANY_NAME", "ORDER_TYPE"};
		return valores;
	}
	@Override
	public SparseArray<String> getAnchoColumnas() {
		// The widths again add up to 100 across the three visible columns.
		SparseArray<String> mapaDimensiones = new SparseArray<String>(3);
		mapaDimensiones.append(0, "22");
		mapaDimensiones.append(1, "51");
		mapaDimensiones.append(2, "27");
		return mapaDimensiones;
	}
	@Override
	public SparseArray<String> getAnchoColumnasOrden() {
		SparseArray<String> mapaDimensiones = new SparseArray<String>(3);
		mapaDimensiones.append(0, "CLIENT_ID");
		mapaDimensiones.append(1, "CLIENT_COMPANY_NAME");
		mapaDimensiones.append(2, "ORDER_TYPE");
		return mapaDimensiones;
	}
	
}
