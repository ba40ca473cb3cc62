/*
 * Shows CLIENT_ORDER rows in an AdaptadorCompleto list, using a filter that depends on
 * ClientSelectedByActionActivity.activitySelected and, for the value 1, on
 * EndServiceConstants.isStillValidDate(). While each row is bound, its order is looked up with
 * getNoCompra. When a match is found, the third field shows the order type's name and the row is
 * tinted with NO_COMPRA_COLOR. Otherwise the field shows the total as currency in NORMAL_COLOR.
 * The reload action builds a ClientsMenuController on the host activity.
 */
package com.velvinix.preventa.sections.clients;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velvinix.preventa.R;
import com.velvinix.preventa.custom.cursoradapter.AdaptadorCompleto;
import com.velvinix.preventa.persistent.ClientOrderBean;
import com.velvinix.preventa.persistent.ClientOrderDBBeanDBManager;
import com.velvinix.preventa.persistent.TipoPedidoBean;
import com.velvinix.preventa.persistent.TipoPedidoBeanDBManager;
import com.velvinix.preventa.sections.report.EndServiceConstants;
import com.velvinix.preventa.utils.Util;
import com.velvinix.preventa.utils.enumerados.EClienteEstado;

import java.util.ArrayList;
import java.util.List;

public class ClientOrderPendingContainer extends AdaptadorCompleto {

	public static final String ORDER_ID_KEY = "ORDER_ID_KEY";

	public ClientOrderPendingContainer(FragmentActivity mFragmentActivity, boolean mShowNavigationBar) {
		super(mFragmentActivity,true,true,true,false,false,true,false,14,null, false, true);
		init();
	}
	
	/**
	 * Casts the host, so this container needs a ClientSelectedByActionActivity; any other host
	 * throws ClassCastException here.
	 */
	protected ClientSelectedByActionActivity getActivity(){
		return (ClientSelectedByActionActivity) super.getFragmentActivity();
	}

	/**
	 * Runs one getNoCompra query per bound row, keyed by the row's integer id turned into text and
	 * by its client code; the result decides what campo3 shows and the row color.
	 */
	@Override
	public void implementacionSobreItemCargado(View view, Context context, Cursor cursor) {
		/*
		 * Implementaciones sobre el item generado
		 */
		String idOrden = ""+cursor.getInt(cursor.getColumnIndex("id"));
		String codigoCliente = cursor.getString(cursor.getColumnIndex("CLIENT_ID"));
		
		ClientOrderBean clientOrden = ClientOrderDBBeanDBManager.getInstance().getNoCompra(idOrden, codigoCliente);
		
		if(clientOrden!=null){
			
			TipoPedidoBean tipoBean = TipoPedidoBeanDBManager.getInstance().getBean(clientOrden.getOrderType());
			
			TextView txtV = (TextView)view.findViewById(R.id.tv_custom_simplecursor_campo3);
			
			// If the order type has no TipoPedido entry, campo3 keeps its bound text unformatted
			// but is still right-aligned and tinted.
			if(tipoBean!=null)
				txtV.setText(tipoBean.getNombre());
			
			txtV.setGravity(Gravity.RIGHT);
			
			// Both branches set the color of every TextView in the row, so a reused row view never
			// keeps the color from the row it showed before.
			Util.setCustomTextColorInAllTextViewInsideView(view, EClienteEstado.NO_COMPRA_COLOR);
			
		}else{
			TextView txtV = (TextView)view.findViewById(R.id.tv_custom_simplecursor_campo3);
		
			String total = txtV.getText().toString();
			total = Util.getDoubleAsCurrency(total);
			txtV.setText(total);
			txtV.setGravity(Gravity.RIGHT);
			Util.setCustomTextColorInAllTextViewInsideView(view, EClienteEstado.NORMAL_COLOR);
		}
	}
	
	@Override
	/**
	 * Columnas para el SQLITE
	 */
	public String[] getColumnas() {
		
		String colnames [] = new String[]{ 
				"CLIENT_ID", 
				"CLIENT_COMPANY_NAME",
				"ORDER_TOTAL",
				"ORDER_TYPE",
				"id",
				"_id"};
		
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

		// With activitySelected 1 and a still-valid date, the list holds status 0 orders of any
		// type that are not restored-pending. With 0, it holds orders with ORDER_SEND=0 that are
		// either type 1 with status 0, or of any other type whatever their status. Any other
		// value, including 1 once the date is no longer valid, reaches the last condition, which
		// no row can meet because status cannot be both '0' and '1', so the list is empty.
		if((""+(int)ClientSelectedByActionActivity.activitySelected).equals("1")
				&& EndServiceConstants.isStillValidDate())

			return "ORDER_STATUS = '0' AND PRE_RESTORED_PENDING  NOT LIKE '1' ";
		else if((""+(int)ClientSelectedByActionActivity.activitySelected).equals("0")){
			return " (ORDER_TYPE LIKE '1' AND ORDER_STATUS = '0' AND ORDER_SEND=0) "
					+ "OR "
					+ " (ORDER_TYPE  NOT LIKE '1' AND ORDER_SEND=0)";
		}
		else
			return "ORDER_STATUS = '0' AND ORDER_STATUS = '1'";
	}

	@Override
	public String getOrdenamiento() {
		// Sorted by _id, which getColumnas also fetches.
		return "_id";
	}

	@Override
	public Runnable getAccionRecargar(){
		return new Runnable() {
			
			@Override
			public void run() {
				// Reload only constructs a ClientsMenuController for the host; the new object is
				// not kept here.
				new ClientsMenuController(getActivity());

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
		
		String colnames [] = new String[]{ 
				"CLIENT_ID",
				"CLIENT_COMPANY_NAME",
				"ORDER_TOTAL"};
		
		return colnames;
	}

	@Override
	public SparseArray<String> getAnchoColumnas() {

		SparseArray<String> mapaDimensiones = new SparseArray<String>(3);
		
		// Widths are keyed by display position, matching getColumnasMostrarInicial; 22 + 51 + 27 =
		// 100.
		mapaDimensiones.append(0, 22+"");
		mapaDimensiones.append(1, 51+"");
		mapaDimensiones.append(2, 27+"");
		
		return mapaDimensiones;
	}

	@Override
	public SparseArray<String> getAnchoColumnasOrden() {
	
		SparseArray<String> mapaDimensiones = new SparseArray<String>(3);
		
		// Sort column for each display position, in the same order as the displayed columns.
		mapaDimensiones.append(0,"CLIENT_ID");
		mapaDimensiones.append(1,"CLIENT_COMPANY_NAME");
		mapaDimensiones.append(2,"ORDER_TOTAL");
		
		return mapaDimensiones;
	}

}
