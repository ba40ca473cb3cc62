/*
 * Records that a visited client did not buy, or cancels some of the client's pending orders by
 * storing a no-purchase record for each one. The constructor reads the client, route day and
 * optional order id from the launching intent. It fills the client header and picks one of three
 * modes: editing an existing no-purchase record, cancelling up to five listed pending orders, or a
 * plain no-purchase with no order rows. loadNoBuyTypes fills the reason spinner, and its listener
 * keeps the optionId and optionName fields that sendAction and createOrderBean read later, so the
 * spinner must be loaded before sending. sendAction saves the result, starts a background sync
 * thread and opens a daily summary dialog that closes the activity. mostrarEncuesta builds a
 * survey dialog from the client's questions and stores the answers when every question is
 * answered.
 */
package com.velvinix.preventa.controler;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velvinix.preventa.MainMenuActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PerfilesApp;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.ClientOrderBean;
import com.velvinix.preventa.persistent.ClientOrderDBBeanDBManager;
import com.velvinix.preventa.persistent.ClientOrderProductBean;
import com.velvinix.preventa.persistent.ClientOrderProductDBBeanDBManager;
import com.velvinix.preventa.persistent.EncuestaBean;
import com.velvinix.preventa.persistent.EncuestaBeanDBManager;
import com.velvinix.preventa.persistent.EncuestaRespuestaBean;
import com.velvinix.preventa.persistent.EncuestaRespuestaBeanDBManager;
import com.velvinix.preventa.persistent.MensajeBean;
import com.velvinix.preventa.persistent.MensajeBeanDBManager;
import com.velvinix.preventa.persistent.OrdenRutaBean;
import com.velvinix.preventa.persistent.OrdenRutaBeanDBManager;
import com.velvinix.preventa.persistent.TipoPedidoBean;
import com.velvinix.preventa.persistent.TipoPedidoBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.sections.capture.ClientNoBuyActivity;
import com.velvinix.preventa.server.ServerApiJSON;
import com.velvinix.preventa.utils.ApplicationContext;
import com.velvinix.preventa.utils.Mensaje;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;
import com.velvinix.preventa.utils.enumerados.EClienteEstado;
import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import com.velvinix.preventa.utils.enumerados.ETipoDato;

/**
 * Narrows BasicController's activity to ClientNoBuyActivity, so every view lookup in this class
 * assumes that activity's layout is already set as its content view.
 */
public class ClientNoBuyController  extends BasicController {

	/**
	 * Keys of the intent extras read by the constructor: the client id, the selected route day and
	 * the order id, which may be absent.
	 */
	public final static String CLIENT_ID_KEY = "CLIENT_ID_KEY";
	public final static String DAY_SELECTED_ID_KEY = "DAY_SELECTED_ID_KEY";
	public static final String CLIENT_ORDER_ID_KEY = "CLIENT_ORDER_ID_KEY";
	/**
	 * Static map from question id (as text) to the layout inflated for that question;
	 * mostrarEncuesta replaces it on each call and the survey send button reads it, so it is
	 * shared by every instance of this controller.
	 */
	private static HashMap<String, LinearLayout> layoutsPreguntas = null;

	/**
	 * Set only by the reason spinner listener; stays 0 until that listener runs, and is then
	 * written as the order type of every record this class saves.
	 */
	private int optionId;

	/**
	 * Name of the selected reason, written to the client row as the no-purchase reason by
	 * sendAction and generandoCancelacion; null until the spinner listener runs.
	 */
	private String optionName;

    /**
     * Guards the summary dialog's dismiss listener: the continue button sets it to true before
     * calling dismiss, so setResult and finish run once, not twice.
     */
    boolean cerrado = false;

	/**
	 * Comes from the intent extras and stays null when the intent has none; it is concatenated
	 * into SQL conditions and used as the key for client, route and survey updates.
	 */
	private String clientId = null;

	private String currentDay = null;
	/**
	 * Null selects the plain no-purchase mode; otherwise it is matched against existing
	 * no-purchase records and orders of this client.
	 */
	private String orderId = null;
	
	/**
	 * Milliseconds supplied through setStartTime; createOrderBean subtracts it from the current
	 * time to get the visit duration, so if it is never set the duration is counted from the
	 * epoch.
	 */
	private long startTime = 0L;
	/**
	 * True only when the constructor found an existing no-purchase record; sendAction then updates
	 * that record instead of creating new cancellations.
	 */
	private boolean modificandoNoCompra = false;
	private ClientOrderBean noCompra = null;
	/**
	 * Order that shares orderId with the existing no-purchase record; when present, the screen
	 * works as a cancellation edit and the spinner offers only cancellation reasons.
	 */
	private ClientOrderBean beanpedidorelacionado = null;


	public long getStartTime() {
		return startTime;
	}

	/**
	 * Expected in System.currentTimeMillis-style milliseconds, since createOrderBean compares it
	 * with Calendar.getTimeInMillis.
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getClientId() {
		return clientId;
	}

	// Duplica las comillas simples para usar el valor dentro de un literal SQL
	private static String escaparSql(String valor) {
		// Example: O'Neil becomes O''Neil. A null input returns null, which the string
		// concatenation in the callers then writes as the text null.
		return valor == null ? null : valor.replace("'", "''");
	}

	/**
	 * All work depends on the intent extras; with no extras every field stays null and the views
	 * keep the values from the layout.
	 */
	public ClientNoBuyController(final ClientNoBuyActivity activity) {
		super(activity);

		Bundle extras = getActivity().getIntent().getExtras();

		if ( extras != null ) {

			clientId = extras.getString(CLIENT_ID_KEY);
			
			// Loaded from the local table by id; its business name, contact name, phone and
			// address are trimmed before being shown in the header.
			ClientBean cliente = ClientBeanDBManager.getInstance().getBean(clientId);
			
			//CONSULTA LA ENCUESTA A VER SI EL CLIENTE TIENE ALGUNA PREGUNTA ASOCIADA AL CLIENTE PARA MOSTRAR O NO EL BOTON DE LA ENCUESTA
			 String condicion = " pregunta_codigo in (select pregunta_codigo from encuesta_cliente where cliente_codigo = '"+escaparSql(clientId)+"' and opcion like '-1') ";
			 // Counts the questions linked to this client in encuesta_cliente whose opcion is -1;
			 // the survey button is shown only when that count is at least one.
			 int contpreg = EncuestaBeanDBManager.getInstance().getCountAllBeansWithCondicion(condicion);
			
			if(contpreg < 1){
				Button botonEncuesta = (Button) getActivity().findViewById(R.id.b_client_no_buy_encuesta);
				botonEncuesta.setVisibility(View.GONE);
			}
			
			TextView tvBusinessName = (TextView) getActivity().findViewById(R.id.tv_dialog_info_name_bussiness);
			tvBusinessName.setText(cliente.getBussinessName().trim());

			TextView tvClientName = (TextView) getActivity().findViewById(R.id.tv_dialog_info_name_client);
			tvClientName.setText(cliente.getName().trim());

			TextView tvPhone = (TextView) getActivity().findViewById(R.id.tv_dialog_info_phone_client);
			tvPhone.setText(cliente.getTelephone().trim());

			TextView tvAddress = (TextView) getActivity().findViewById(R.id.tv_dialog_info_address_client);
			tvAddress.setText(cliente.getAddress().trim());

			currentDay = extras.getString(DAY_SELECTED_ID_KEY);
			
			orderId = extras.getString(CLIENT_ORDER_ID_KEY);



			// Without an order id there is nothing to pick, so the whole order list container is
			// hidden.
			if(orderId == null){
				LinearLayout contenedorPedidosCliente = (LinearLayout) getActivity().findViewById(R.id.contenedorPedidosCliente);
				contenedorPedidosCliente.setVisibility(View.GONE);
			}

			
			if(orderId!=null){
				// Both lookups use the same order id and client; the existence of each result
				// decides which of the three modes the code below sets up.
				noCompra = ClientOrderDBBeanDBManager.getInstance().getNoCompra(orderId, clientId);
				beanpedidorelacionado = ClientOrderDBBeanDBManager.getInstance().getPedido(orderId, clientId);
			}

			// Existing no-purchase record: edit mode. With a related order, only row 1 is shown,
			// locked to that order; without one, no rows are shown. With no record but an order
			// id, the pending orders are listed; with no order id, neither branch runs.
			if( noCompra != null){

				if(beanpedidorelacionado != null){

					// Checked and disabled so the related order stays selected and the user cannot
					// uncheck it.
					CheckBox checkPedido1 = (CheckBox) getActivity().findViewById(R.id.checkPedido1);
					checkPedido1.setChecked(true);
					checkPedido1.setEnabled(false);
					checkPedido1.setFocusable(false);
					checkPedido1.setFocusableInTouchMode(false);

					TextView codigoPedido1 = (TextView) getActivity().findViewById(R.id.codigoPedido1);
					TextView cantidadPedido1 = (TextView) getActivity().findViewById(R.id.cantidadPedido1);
					TextView valorPedido1 = (TextView) getActivity().findViewById(R.id.valorPedido1);

					codigoPedido1.setText(beanpedidorelacionado.getId()+"");
					// The quantity column shows the number of product lines stored for the order,
					// not a sum of units.
					cantidadPedido1.setText(ClientOrderProductDBBeanDBManager.getInstance().getContadorProductosOrden(orderId, beanpedidorelacionado.getClientId()) + "");
					valorPedido1.setText(Util.getDoubleAsCurrency(beanpedidorelacionado.getOrderTotal()+""));

					LinearLayout contenedorPedido2 = (LinearLayout) getActivity().findViewById(R.id.contenedorPedido2);
					contenedorPedido2.setVisibility(View.GONE);

					LinearLayout contenedorPedido3 = (LinearLayout) getActivity().findViewById(R.id.contenedorPedido3);
					contenedorPedido3.setVisibility(View.GONE);

					LinearLayout contenedorPedido4 = (LinearLayout) getActivity().findViewById(R.id.contenedorPedido4);
					contenedorPedido4.setVisibility(View.GONE);

					LinearLayout contenedorPedido5 = (LinearLayout) getActivity().findViewById(R.id.contenedorPedido5);
					contenedorPedido5.setVisibility(View.GONE);
					
					// The window title tells the user which kind of edit is open: a cancellation
					// edit here, a plain no-purchase edit in the else branch.
					getActivity().getWindow().setTitle(getActivity().getResources().getString(R.string.titulo_anulacion_modificacion));

				}else{
					getActivity().getWindow().setTitle(getActivity().getResources().getString(R.string.titulo_no_compra_modificacion));
					LinearLayout contenedorPedidosCliente = (LinearLayout) getActivity().findViewById(R.id.contenedorPedidosCliente);
					contenedorPedidosCliente.setVisibility(View.GONE);
				}

				// Set after both branches so sendAction knows to update noCompra rather than
				// create new records.
				modificandoNoCompra = true;

				TextView tvObservation = (TextView)  getActivity().findViewById(R.id.et_client_no_buy_observation);
				// A null observation is shown as empty text so the edit field never shows the word
				// null.
				tvObservation.setText(noCompra.getOrderObservation()== null?"":noCompra.getOrderObservation());

			}else{

				if(orderId!= null){

					getActivity().getWindow().setTitle(getActivity().getResources().getString(R.string.titulo_pedido_anulado_actividad));

					// At most five of this client's orders with status 0 and type 1 that are not
					// marked facturado 1, newest id first; index 0 goes to row 1, index 4 to row
					// 5.
					List<ClientOrderBean> ordenesCliente = ClientOrderDBBeanDBManager.getInstance().getAllBeansWithCondicion("CLIENT_ID='"+escaparSql(clientId)+"' AND ORDER_STATUS='0' AND ORDER_TYPE='1' AND facturado NOT LIKE '1' ORDER BY id DESC LIMIT 5");

					// Hides the rows beyond the list size. With 5 orders all rows stay; with 4
					// only row 5 is hidden; with 3 rows 4 and 5; with 2 rows 3 to 5; with 1 or 0
					// rows 2 to 5.
					if(ordenesCliente.size()> 3){
						LinearLayout contenedorPedido5 = (LinearLayout) getActivity().findViewById(R.id.contenedorPedido5);
						contenedorPedido5.setVisibility(ordenesCliente.size() > 4 ? View.VISIBLE : View.GONE);
					}else{
						if(ordenesCliente.size()> 2){

							LinearLayout contenedorPedido4 = (LinearLayout) getActivity().findViewById(R.id.contenedorPedido4);
							contenedorPedido4.setVisibility(View.GONE);
							LinearLayout contenedorPedido5 = (LinearLayout) getActivity().findViewById(R.id.contenedorPedido5);
							contenedorPedido5.setVisibility(View.GONE);
						}else{

							if(ordenesCliente.size()> 1){
								LinearLayout contenedorPedido3 = (LinearLayout) getActivity().findViewById(R.id.contenedorPedido3);
								contenedorPedido3.setVisibility(View.GONE);
								LinearLayout contenedorPedido4 = (LinearLayout) getActivity().findViewById(R.id.contenedorPedido4);
								contenedorPedido4.setVisibility(View.GONE);
								LinearLayout contenedorPedido5 = (LinearLayout) getActivity().findViewById(R.id.contenedorPedido5);
								contenedorPedido5.setVisibility(View.GONE);
							}else{
								LinearLayout contenedorPedido2 = (LinearLayout) getActivity().findViewById(R.id.contenedorPedido2);
								contenedorPedido2.setVisibility(View.GONE);
								LinearLayout contenedorPedido3 = (LinearLayout) getActivity().findViewById(R.id.contenedorPedido3);
								contenedorPedido3.setVisibility(View.GONE);
								LinearLayout contenedorPedido4 = (LinearLayout) getActivity().findViewById(R.id.contenedorPedido4);
								contenedorPedido4.setVisibility(View.GONE);
								LinearLayout contenedorPedido5 = (LinearLayout) getActivity().findViewById(R.id.contenedorPedido5);
								contenedorPedido5.setVisibility(View.GONE);
							}

						}
					}

					// Row 1 always starts checked; with fewer than two orders it is also disabled,
					// so a single listed order cannot be unchecked.
					CheckBox checkPedido1 = (CheckBox) getActivity().findViewById(R.id.checkPedido1);
					checkPedido1.setChecked(true);
					if(ordenesCliente.size()<2)
						checkPedido1.setEnabled(false);

					TextView codigoPedido1 = null;
					TextView cantidadPedido1 = null;
					TextView valorPedido1 = null;
					// Each block below fills one row only when the list reaches that index.
					// Example: three orders fill rows 1 to 3 from indexes 0 to 2 and leave rows 4
					// and 5 hidden.
					if (ordenesCliente.size() > 0 ){

						codigoPedido1 = (TextView) getActivity().findViewById(R.id.codigoPedido1);
						cantidadPedido1 = (TextView) getActivity().findViewById(R.id.cantidadPedido1);
						valorPedido1 = (TextView) getActivity().findViewById(R.id.valorPedido1);

						codigoPedido1.setText(ordenesCliente.get(0).getId()+"");
						cantidadPedido1.setText(ClientOrderProductDBBeanDBManager.getInstance().getContadorProductosOrden(ordenesCliente.get(0).getId()+"", ordenesCliente.get(0).getClientId()) +"");
						valorPedido1.setText(Util.getDoubleAsCurrency(""+ordenesCliente.get(0).getOrderTotal()));

					}

					TextView codigoPedido2 = null;
					TextView cantidadPedido2 = null;
					TextView valorPedido2 = null;
					if (ordenesCliente.size() > 1){

						codigoPedido2 = (TextView) getActivity().findViewById(R.id.codigoPedido2);
						cantidadPedido2 = (TextView) getActivity().findViewById(R.id.cantidadPedido2);
						valorPedido2 = (TextView) getActivity().findViewById(R.id.valorPedido2);


						codigoPedido2.setText(ordenesCliente.get(1).getId()+"");
						cantidadPedido2.setText(ClientOrderProductDBBeanDBManager.getInstance().getContadorProductosOrden(ordenesCliente.get(1).getId()+"", ordenesCliente.get(0).getClientId()) +"");
						valorPedido2.setText(Util.getDoubleAsCurrency(""+ordenesCliente.get(1).getOrderTotal()));

					}

					if (ordenesCliente.size() > 2){

						// The row-2 variables are reused to point at row 3's views; the blocks for
						// rows 4 and 5 do the same.
						codigoPedido2 = (TextView) getActivity().findViewById(R.id.codigoPedido3);
						cantidadPedido2 = (TextView) getActivity().findViewById(R.id.cantidadPedido3);
						valorPedido2 = (TextView) getActivity().findViewById(R.id.valorPedido3);

						codigoPedido2.setText(ordenesCliente.get(2).getId()+"");
						cantidadPedido2.setText(ClientOrderProductDBBeanDBManager.getInstance().getContadorProductosOrden(ordenesCliente.get(2).getId()+"", ordenesCliente.get(0).getClientId()) +"");
						valorPedido2.setText(Util.getDoubleAsCurrency(""+ordenesCliente.get(2).getOrderTotal()));
					}

					// Only runs with four or five orders, the same case in which the visibility
					// ladder left row 4 shown.
					if (ordenesCliente.size() > 3){

						codigoPedido2 = (TextView) getActivity().findViewById(R.id.codigoPedido4);
						cantidadPedido2 = (TextView) getActivity().findViewById(R.id.cantidadPedido4);
						valorPedido2 = (TextView) getActivity().findViewById(R.id.valorPedido4);

						codigoPedido2.setText(ordenesCliente.get(3).getId()+"");
						cantidadPedido2.setText(ClientOrderProductDBBeanDBManager.getInstance().getContadorProductosOrden(ordenesCliente.get(3).getId()+"", ordenesCliente.get(0).getClientId()) +"");
						valorPedido2.setText(Util.getDoubleAsCurrency(""+ordenesCliente.get(3).getOrderTotal()));

					}

					if (ordenesCliente.size() > 4){

						codigoPedido2 = (TextView) getActivity().findViewById(R.id.codigoPedido5);
						cantidadPedido2 = (TextView) getActivity().findViewById(R.id.cantidadPedido5);
						valorPedido2 = (TextView) getActivity().findViewById(R.id.valorPedido5);

						codigoPedido2.setText(ordenesCliente.get(4).getId()+"");
						cantidadPedido2.setText(ClientOrderProductDBBeanDBManager.getInstance().getContadorProductosOrden(ordenesCliente.get(4).getId()+"", ordenesCliente.get(0).getClientId()) +"");
						valorPedido2.setText(Util.getDoubleAsCurrency(""+ordenesCliente.get(4).getOrderTotal()));

					}
				}
			}
		}
	}

	/**
	 * Covariant override, so callers get ClientNoBuyActivity without casting.
	 */
	@Override
	protected ClientNoBuyActivity getActivity() {
		return (ClientNoBuyActivity) super.getActivity();
	}

	/**
	 * Fills the reason spinner from the order type table and then enables the screen's inputs;
	 * when the table query returns null nothing is filled and inputs are not enabled.
	 */
	public void loadNoBuyTypes() {

		List<TipoPedidoBean> allBean = TipoPedidoBeanDBManager.getInstance().getAllBeans();

		if ( allBean != null ) {

			Spinner sRequesType = (Spinner) getActivity().findViewById(R.id.spinner1);

			LinkedList<TipoPedidoBean> allRequestType = new LinkedList<TipoPedidoBean>();

			List<TipoPedidoBean> allRequestTypeInDB = TipoPedidoBeanDBManager.getInstance().getAllBeans();

			int contador = 0;
			// Only index 0 is used: it holds the spinner position of the existing record's type.
			// contador counts the items added before that match.
			int[] posicionSel = new int[2];
			String opcion = "";
			// For a new record opcion stays empty, so no code matches and the position stays 0.
			if(noCompra != null)
				opcion = noCompra.getOrderType()+"";
			
			boolean encontro = false;
			// Cancellation edit: only types whose trimmed upper-case name contains the
			// label_pedido_anulado text are offered, and the selected position stays 0. If no type
			// matches, the general list below is built instead.
			if(beanpedidorelacionado!= null){
				for (TipoPedidoBean requestType : allRequestTypeInDB) {

					String nom = requestType.getNombre().toUpperCase();
					nom = nom.trim();
					if((nom).contains(ApplicationContext.getInstance().getString(R.string.label_pedido_anulado))){
						allRequestType.add(requestType);
						encontro = true;
					}
				}
				if(!encontro){
					for (TipoPedidoBean requestType : allRequestTypeInDB) {

						// Type code 1 is never offered. Example: codes 1, 2, 3, 4 with opcion 3
						// give the list [2, 3, 4]; code 2 raises contador to 1 and code 3 then
						// sets the position to 1, which is type 3.
						if(!(requestType.getCodigo()+"").equals("1")){
							allRequestType.add(requestType);
							if((requestType.getCodigo()+"").equals(opcion)){
								posicionSel[0] = contador;
							}else{
								contador++;
							}
						}
						
					}
				}
			}else{
				for (TipoPedidoBean requestType : allRequestTypeInDB) {
					if(!(requestType.getCodigo()+"").equals("1")){
						allRequestType.add(requestType);
						if((requestType.getCodigo()+"").equals(opcion)){
							posicionSel[0] = contador;
						}else{
							contador++;
						}
					}
				}
			}

			// Uses the TipoPedidoBean objects directly, so the text shown for each item is
			// whatever that bean's toString returns.
			ArrayAdapter<TipoPedidoBean> spinnerAdapter = new ArrayAdapter<TipoPedidoBean>(getActivity(), R.layout.simple_list_item_estandar, allRequestType);
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// Copies the chosen type's id and name into optionId and optionName each time the
			// selection changes; these fields are what sendAction and createOrderBean save.
			sRequesType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

					optionId = ((TipoPedidoBean) parent.getItemAtPosition(pos)).getTipoPedidoId();
					optionName = ((TipoPedidoBean) parent.getItemAtPosition(pos)).getTipoPedidoNombre();
				}

				public void onNothingSelected(AdapterView<?> parent) {}
			});

			sRequesType.setAdapter(spinnerAdapter);

			// The saved reason is restored only in edit mode; a new record keeps the spinner's
			// first item.
			if( noCompra != null)
				sRequesType.setSelection(posicionSel[0]);


			// Inputs are enabled only after the reasons exist, so a record cannot be sent before a
			// reason can be chosen.
			getActivity().enableAllInputComponnet(true);

		}

	}
	
	
	/**
	 * Returns the quoted ids of the checked orders that contain at least one product listed in the
	 * cupon table, separated by commas, or an empty string when none is checked or none has such a
	 * product.
	 */
	public String verificarCancelacion(){
		
		String cadenaCodigos = "";
		String cadenaCodigos2 = "";
		
		// Any exception while reading the views is ignored, and only the ids gathered before it
		// are kept.
		try{

			CheckBox checkPedido1 = (CheckBox) getActivity().findViewById(R.id.checkPedido1);
			CheckBox checkPedido2 = (CheckBox) getActivity().findViewById(R.id.checkPedido2);
			CheckBox checkPedido3 = (CheckBox) getActivity().findViewById(R.id.checkPedido3);
			CheckBox checkPedido4 = (CheckBox) getActivity().findViewById(R.id.checkPedido4);
			CheckBox checkPedido5 = (CheckBox) getActivity().findViewById(R.id.checkPedido5);

			TextView codigoPedido1 = (TextView) getActivity().findViewById(R.id.codigoPedido1);
			TextView codigoPedido2 = (TextView) getActivity().findViewById(R.id.codigoPedido2);
			TextView codigoPedido3 = (TextView) getActivity().findViewById(R.id.codigoPedido3);
			TextView codigoPedido4 = (TextView) getActivity().findViewById(R.id.codigoPedido4);
			TextView codigoPedido5 = (TextView) getActivity().findViewById(R.id.codigoPedido5);
			
			// Builds a SQL IN list. Example: rows 1 and 3 checked with codes 101 and 105 give
			// '101','105'.
			if(checkPedido1.isChecked()){
				if(!cadenaCodigos.equals("")){
					cadenaCodigos += ",";
				}
				cadenaCodigos += "'"+codigoPedido1.getText().toString()+"'";
			}
			
			if(checkPedido2.isChecked()){
				if(!cadenaCodigos.equals("")){
					cadenaCodigos += ",";
				}
				cadenaCodigos += "'"+codigoPedido2.getText().toString()+"'";
			}
			
			if(checkPedido3.isChecked()){
				if(!cadenaCodigos.equals("")){
					cadenaCodigos += ",";
				}
				cadenaCodigos += "'"+codigoPedido3.getText().toString()+"'";
			}
			
			if(checkPedido4.isChecked()){
				if(!cadenaCodigos.equals("")){
					cadenaCodigos += ",";
				}
				cadenaCodigos += "'"+codigoPedido4.getText().toString()+"'";
			}
			
			if(checkPedido5.isChecked()){
				if(!cadenaCodigos.equals("")){
					cadenaCodigos += ",";
				}
				cadenaCodigos += "'"+codigoPedido5.getText().toString()+"'";
			}

		}catch(Exception e){}
	
		if(!cadenaCodigos.equals("")){
			
			// Returns one product line per match, so an order with two coupon products appears
			// twice in the result.
			List<ClientOrderProductBean> ordenes = ClientOrderProductDBBeanDBManager.getInstance().getAllBeansWithCondicion
					("CLIENT_ORDER_ID IN ("+cadenaCodigos+") AND PRODUCT_ID IN (SELECT DISTINCT codigo_producto FROM cupon)");
		
			if(ordenes != null && !ordenes.isEmpty()){
				for (ClientOrderProductBean orden: ordenes) {
					if(!cadenaCodigos2.equals("")){
						cadenaCodigos2 += ", ";
					}
					
					cadenaCodigos2 += "'"+orden.getClientOrderId()+"'";
				}
			}
		}
		
		// A non-empty result is shown to the user as the list of orders whose coupons would be
		// lost.
		return cadenaCodigos2;
		
	}

	/**
	 * Saves the screen's result in one of three ways, then syncs in the background and shows the
	 * daily summary. Edit mode updates the stored record. New mode cancels the checked orders,
	 * first asking for confirmation when verificarCancelacion reports coupon products.
	 */
	public void sendAction() {

		String validacion = "";
		// In edit mode validacion stays empty, so the sync and summary block at the end of this
		// method still runs.
		if(modificandoNoCompra){

			// The send date comes from the stored start date, not from today's date.
			noCompra.setSendDate(PreferencesUtils.loadStartDate().getDateS());
			noCompra.setOrderType(optionId+"");
			noCompra.setOrderSendTime(Util.getCurrentTimeAsString());
			noCompra.setOrderSend(0);
			TextView tvObservation = (TextView)  getActivity().findViewById(R.id.et_client_no_buy_observation);
			noCompra.setOrderObservation(tvObservation.getText().toString());

			// The updated record is stored first; then the client's no-purchase reason is updated
			// for this client and day.
			PersistentApi.storeClientNoBuy(noCompra);

			ClientBeanDBManager.getInstance().updateBeanMotivoNoCompra(clientId, currentDay + "", optionName);

		}else{
	
			// Non-empty only when a checked order holds coupon products; the confirmation dialog
			// is then the only path that cancels anything.
			validacion = verificarCancelacion();

			if(!Util.isEmptyValidation(validacion)){
					
				Mensaje msg = new Mensaje();
				// The order ids are passed as the format argument of the message, so the user sees
				// which orders lose coupons.
				msg.showYesNoMensaje(getActivity().getResources().getString(R.string.label_info),
						getActivity().getResources().getString(R.string.label_cupon_perdido_cancelacion, validacion),
						getActivity().getResources().getString(R.string.label_si),
						getActivity().getResources().getString(R.string.label_no),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button cancels; any other button turns the send button
						// back on so the user can try again.
						if(which == DialogInterface.BUTTON_POSITIVE){
							
							// With an order id, each checked row is cancelled by its shown code,
							// so one no-purchase record is stored per checked order.
							if (orderId != null) {
								
								CheckBox checkPedido1 = (CheckBox) getActivity().findViewById(R.id.checkPedido1);
								CheckBox checkPedido2 = (CheckBox) getActivity().findViewById(R.id.checkPedido2);
								CheckBox checkPedido3 = (CheckBox) getActivity().findViewById(R.id.checkPedido3);
								CheckBox checkPedido4 = (CheckBox) getActivity().findViewById(R.id.checkPedido4);
								CheckBox checkPedido5 = (CheckBox) getActivity().findViewById(R.id.checkPedido5);

								TextView codigoPedido1 = (TextView) getActivity().findViewById(R.id.codigoPedido1);
								TextView codigoPedido2 = (TextView) getActivity().findViewById(R.id.codigoPedido2);
								TextView codigoPedido3 = (TextView) getActivity().findViewById(R.id.codigoPedido3);
								TextView codigoPedido4 = (TextView) getActivity().findViewById(R.id.codigoPedido4);
								TextView codigoPedido5 = (TextView) getActivity().findViewById(R.id.codigoPedido5);

								if(checkPedido1.isChecked()){
									generandoCancelacion(codigoPedido1.getText().toString());
								}
								if(checkPedido2.isChecked()){
									generandoCancelacion(codigoPedido2.getText().toString());
								}
								if(checkPedido3.isChecked()){
									generandoCancelacion(codigoPedido3.getText().toString());
								}
								if(checkPedido4.isChecked()){
									generandoCancelacion(codigoPedido4.getText().toString());
								}
								if(checkPedido5.isChecked()){
									generandoCancelacion(codigoPedido5.getText().toString());
								}

							}else{
								// With no order id, generandoCancelacion skips the order update
								// and stores one no-purchase record with id 0.
								generandoCancelacion(orderId);
							}
							
							// Mode 1 of the background sync: new clients, queued orders, retained
							// and read messages, then client updates.
							tareasRecurrentes(new String[] { "1" });
							
							// With auto-learning on, a client with no route order entry gets one
							// appended with the next order number, the current day and the user's
							// zone.
							if( PreferencesUtils.loadAutoAprendizaje() ) {
								OrdenRutaBean orb = OrdenRutaBeanDBManager.getInstance().getBean(clientId);
								if(orb == null){
									OrdenRutaBean nuevaOrden = new OrdenRutaBean();
									nuevaOrden.setCliente(clientId);
									nuevaOrden.setDia(currentDay);
									nuevaOrden.setOrden(OrdenRutaBeanDBManager.getInstance().getSiguienteOrden()+"");
									nuevaOrden.setZona(BeanCache.getCurrentUser().getUser());
									OrdenRutaBeanDBManager.getInstance().addBean(nuevaOrden);
								}
							}
							
							// Full-screen summary of the day; it is built from the same queries as
							// the one at the end of sendAction.
							final Dialog resumen = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					        resumen.setContentView(R.layout.resumen_pedidos);
					        resumen.setCancelable(true);
					        
					        // Reset for this dialog, so a true value left by an earlier summary
					        // cannot block this one's dismiss listener.
					        cerrado = false;
					        
					        TextView txtRegistrados = (TextView)resumen.findViewById(R.id.tv_registrados);
					        TextView txtPasaron= (TextView)resumen.findViewById(R.id.tv_clientes_pasaron);
					        TextView txtVentaDia= (TextView)resumen.findViewById(R.id.tv_venta_dia);
					        TextView txtVentaMix= (TextView)resumen.findViewById(R.id.tv_ventas_mix);
					        TextView txtPostfechados= (TextView)resumen.findViewById(R.id.tv_postfechados);
					        TextView txtEfectividad= (TextView)resumen.findViewById(R.id.tv_efectividad);
					        TextView txtPresupuestoDia= (TextView)resumen.findViewById(R.id.tv_presupuesto_dia);
					        TextView txtPresupuestoMes= (TextView)resumen.findViewById(R.id.tv_presupuesto_mes);
					        TextView txtAcumulado= (TextView)resumen.findViewById(R.id.tv_acumulado);
					        
					        double clientesPasaron = Double.valueOf(""+ClientOrderDBBeanDBManager.getInstance().getCountClientNoBuySinAnulados());
							double clientesConPedido = Double.valueOf(""+ClientBeanDBManager.getInstance().getClientsWithOrder());
							double pedidos = Double.valueOf(""+PersistentApi.totalOrdersDay());
							Date hoy = Util.getTodayDate();
							// Date.getDay returns 0 for Sunday, which is mapped to 7 so route days
							// run 1 for Monday to 7 for Sunday.
							double clientesEnRuta = Double.valueOf(ClientBeanDBManager.getInstance().getClientsPerDay(hoy.getDay() < 1 ? 7 : hoy.getDay()));
							double clientesPorVisitar = Double.valueOf(ClientBeanDBManager.getInstance().getClientesPendientes(hoy.getDay() < 1 ? 7 : hoy.getDay()));
							
							// Both shares use the same total. Example: 3 passed, 5 orders and 2
							// pending give 3/10 = 30% and 5/10 = 50%.
							double porcentajePasaron = clientesPasaron/(clientesPasaron+pedidos+clientesPorVisitar);
							double porcentajePedidos = pedidos/(clientesPasaron+pedidos+clientesPorVisitar);
		        				    
					        
							txtRegistrados.setText(Util.getDoubleAsFormattedDoubleToEdit(""+pedidos)+"  ("+Util.getDoubleAsPercentaje(""+porcentajePedidos) +")");
					        txtPasaron.setText(Util.getDoubleAsFormattedDoubleToEdit(""+clientesPasaron)+"  ("+Util.getDoubleAsPercentaje(""+porcentajePasaron) +")");
							
					        double valorPresupuesto = PersistentApi.totalPresupuestoAsignado();
							double ventaMes = PersistentApi.totalVentaMes();
							double ventaDia = PersistentApi.totalOrdersDayValue();
							
							// Parte entera de la venta del dia
							int ventadiaint = (int) ventaDia;
							
							// The cast drops the fraction, so a day value of 1234.99 is shown
							// formatted as 1234.
							txtVentaDia.setText(""+Util.getDoubleAsCurrency(""+ventadiaint));
							txtVentaMix.setText(""+Util.getDoubleAsCurrency(""+PersistentApi.totalVentasMix()));
							txtPostfechados.setText(""+PersistentApi.postdayOrdersDay());
							
							// Effectiveness is clients with an order divided by clients on today's
							// route. Example: 4 of 8 gives 0.5; with no route clients the value 1
							// is formatted instead.
							if(clientesEnRuta<1){
	        					txtEfectividad.setText(Util.getDoubleAsPercentaje("1"));	
	        				}else{
	        					double valor = clientesConPedido/clientesEnRuta;
	        					txtEfectividad.setText(""+Util.getDoubleAsPercentaje(""+valor));
	        				}
							
							// The preference is parsed as a number; non-numeric text makes
							// Double.valueOf throw NumberFormatException.
							double dias = Double.valueOf(PreferencesUtils.getPreference("PRESUPUESTO_DIAS_HABILES_RESTANTES"));
							
							if(dias > 0){
								// Daily target is the remaining budget spread over the remaining
								// working days. Example: budget 1,000,000, month sales 400,000 and
								// 10 days give 60,000.
								double valor = (valorPresupuesto - ventaMes)/dias;
								txtPresupuestoDia.setText(""+Util.getDoubleAsCurrency(""+valor));
							}else{
								txtPresupuestoDia.setText(Util.getDoubleAsCurrency("1"));
							}
							
							txtPresupuestoMes.setText(""+Util.getDoubleAsCurrency(""+valorPresupuesto));
							txtAcumulado.setText(""+Util.getDoubleAsCurrency(""+(ventaMes+ventaDia)));
					        
					        PieGraph pgAvancesRuta = (PieGraph) resumen.findViewById(R.id.grafico_avances_ruta_dia);
					        
					        // Slices are clients with an order, clients that passed, and pending
					        // clients; the third slice has no title.
					        PieSlice slice = new PieSlice();
				    		slice.setColor(EClienteEstado.COMPRA_COLOR);
				    		slice.setValue(Float.valueOf(""+(clientesConPedido)));
				    		slice.setTitle(getActivity().getResources().getString(R.string.label_confirmando_orden_resumen_registrados));
				    		pgAvancesRuta.addSlice(slice);
				    		
				    		PieSlice slice3 = new PieSlice();
				    		slice3.setColor(EClienteEstado.NO_COMPRA_COLOR);
				    		slice3.setValue(Float.valueOf(""+(clientesPasaron)));
				    		slice3.setTitle(getActivity().getResources().getString(R.string.label_confirmando_orden_resumen_clientes_pasaron));
				    		pgAvancesRuta.addSlice(slice3);
				    		
				    		PieSlice slice4 = new PieSlice();
				    		slice4.setColor(EClienteEstado.INVENTARIO_COLOR);
				    		slice4.setValue(Float.valueOf(""+(clientesPorVisitar)));
				    		pgAvancesRuta.addSlice(slice4);
				    		
				    		Button botonSeguir = (Button) resumen.findViewById(R.id.b_finalizar_resumen);
				    		
				    		// Sets cerrado before dismiss, because dismiss triggers the dismiss
				    		// listener, which would otherwise set the result and finish a second
				    		// time.
				    		botonSeguir.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									cerrado = true;
									resumen.dismiss();
									Intent resultIntent = new Intent();
									resultIntent.putExtra("KEY_RESULT_ID", 10);
									getActivity().setResult(Activity.RESULT_OK, resultIntent);
									getActivity().finish();
								}
							});
				    		
				    		// The dialog is cancelable, so back or an outside tap also ends here
				    		// and finishes the activity with the same result as the button.
				    		resumen.setOnDismissListener(new DialogInterface.OnDismissListener() {
								
								@Override
								public void onDismiss(DialogInterface dialog) {
									if(!cerrado){
										Intent resultIntent = new Intent();
										resultIntent.putExtra("KEY_RESULT_ID", 10);
										getActivity().setResult(Activity.RESULT_OK, resultIntent);
										getActivity().finish();
									}
								}
							});
				    		
				    		// A failure to show the dialog is ignored, and the activity then stays
				    		// open.
				    		try {
				    			resumen.show();
				    		}catch (Exception e) {}		
						}else{
							// Only reached when the user declines losing the coupons; nothing is
							// stored in that case.
							Button sendButton = (Button)  getActivity().findViewById(R.id.b_client_no_buy_send);
							sendButton.setEnabled(true);
						}
					}
				}, getActivity());

			}else if (orderId != null) {

				CheckBox checkPedido1 = (CheckBox) getActivity().findViewById(R.id.checkPedido1);
				CheckBox checkPedido2 = (CheckBox) getActivity().findViewById(R.id.checkPedido2);
				CheckBox checkPedido3 = (CheckBox) getActivity().findViewById(R.id.checkPedido3);
				CheckBox checkPedido4 = (CheckBox) getActivity().findViewById(R.id.checkPedido4);
				CheckBox checkPedido5 = (CheckBox) getActivity().findViewById(R.id.checkPedido5);

				TextView codigoPedido1 = (TextView) getActivity().findViewById(R.id.codigoPedido1);
				TextView codigoPedido2 = (TextView) getActivity().findViewById(R.id.codigoPedido2);
				TextView codigoPedido3 = (TextView) getActivity().findViewById(R.id.codigoPedido3);
				TextView codigoPedido4 = (TextView) getActivity().findViewById(R.id.codigoPedido4);
				TextView codigoPedido5 = (TextView) getActivity().findViewById(R.id.codigoPedido5);

				if(checkPedido1.isChecked()){
					generandoCancelacion(codigoPedido1.getText().toString());
				}
				if(checkPedido2.isChecked()){
					generandoCancelacion(codigoPedido2.getText().toString());
				}
				if(checkPedido3.isChecked()){
					generandoCancelacion(codigoPedido3.getText().toString());
				}
				if(checkPedido4.isChecked()){
					generandoCancelacion(codigoPedido4.getText().toString());
				}
				if(checkPedido5.isChecked()){
					generandoCancelacion(codigoPedido5.getText().toString());
				}

			}else{
				// Plain no-purchase: one record with id 0 and no order update.
				generandoCancelacion(orderId);
			}
		}

		// Runs after edit mode and after a new-mode save with no coupon conflict; after a conflict
		// these steps run only inside the confirmation callback.
		if(Util.isEmptyValidation(validacion)){

			// The thread is started and not awaited, so the summary opens while the sync is still
			// running.
			tareasRecurrentes(new String[] { "1" });
			
			if( PreferencesUtils.loadAutoAprendizaje() ) {
				OrdenRutaBean orb = OrdenRutaBeanDBManager.getInstance().getBean(clientId);
				if(orb == null){
					OrdenRutaBean nuevaOrden = new OrdenRutaBean();
					nuevaOrden.setCliente(clientId);
					nuevaOrden.setDia(currentDay);
					nuevaOrden.setOrden(OrdenRutaBeanDBManager.getInstance().getSiguienteOrden()+"");
					nuevaOrden.setZona(BeanCache.getCurrentUser().getUser());
					OrdenRutaBeanDBManager.getInstance().addBean(nuevaOrden);
				}
			}
			
			// Same summary as in the confirmation callback; both copies must be kept in step when
			// one is changed.
			final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	        dialog.setContentView(R.layout.resumen_pedidos);
	        dialog.setCancelable(true);
	        
	        // Reset so the dismiss listener of this new dialog finishes the activity unless the
	        // continue button already did.
	        cerrado = false;
	        
	        TextView txtRegistrados = (TextView)dialog.findViewById(R.id.tv_registrados);
	        TextView txtPasaron= (TextView)dialog.findViewById(R.id.tv_clientes_pasaron);
	        TextView txtVentaDia= (TextView)dialog.findViewById(R.id.tv_venta_dia);
	        TextView txtVentaMix= (TextView)dialog.findViewById(R.id.tv_ventas_mix);
	        TextView txtPostfechados= (TextView)dialog.findViewById(R.id.tv_postfechados);
	        TextView txtEfectividad= (TextView)dialog.findViewById(R.id.tv_efectividad);
	        TextView txtPresupuestoDia= (TextView)dialog.findViewById(R.id.tv_presupuesto_dia);
	        TextView txtPresupuestoMes= (TextView)dialog.findViewById(R.id.tv_presupuesto_mes);
	        TextView txtAcumulado= (TextView)dialog.findViewById(R.id.tv_acumulado);
	        
	        double clientesPasaron = Double.valueOf(""+ClientOrderDBBeanDBManager.getInstance().getCountClientNoBuySinAnulados());
			double clientesConPedido = Double.valueOf(""+ClientBeanDBManager.getInstance().getClientsWithOrder());
			double pedidos = Double.valueOf(""+PersistentApi.totalOrdersDay());
			Date hoy = Util.getTodayDate();
			// Today's route day uses the same Sunday-to-7 mapping as the record's visit sequence
			// in createOrderBean.
			double clientesEnRuta = Double.valueOf(ClientBeanDBManager.getInstance().getClientsPerDay(hoy.getDay() < 1 ? 7 : hoy.getDay()));
			double clientesPorVisitar = Double.valueOf(ClientBeanDBManager.getInstance().getClientesPendientes(hoy.getDay() < 1 ? 7 : hoy.getDay()));
			
			// The order share and passed share are fractions of passed plus orders plus pending
			// clients; the percentage formatting is done by Util.
			double porcentajePasaron = clientesPasaron/(clientesPasaron+pedidos+clientesPorVisitar);
			double porcentajePedidos = pedidos/(clientesPasaron+pedidos+clientesPorVisitar);
			    
	        
			txtRegistrados.setText(Util.getDoubleAsFormattedDoubleToEdit(""+pedidos)+"  ("+Util.getDoubleAsPercentaje(""+porcentajePedidos) +")");
	        txtPasaron.setText(Util.getDoubleAsFormattedDoubleToEdit(""+clientesPasaron)+"  ("+Util.getDoubleAsPercentaje(""+porcentajePasaron) +")");
			
	        double valorPresupuesto = PersistentApi.totalPresupuestoAsignado();
			double ventaMes = PersistentApi.totalVentaMes();
			double ventaDia = PersistentApi.totalOrdersDayValue();
			
			// Parte entera de la venta del dia
			int ventadiaint = (int) ventaDia;
			
			// Shows today's sales without the fraction, while the accumulated total below keeps
			// it.
			txtVentaDia.setText(""+Util.getDoubleAsCurrency(""+ventadiaint));
			txtVentaMix.setText(""+Util.getDoubleAsCurrency(""+PersistentApi.totalVentasMix()));
			txtPostfechados.setText(""+PersistentApi.postdayOrdersDay());
			
			// With fewer than one client on today's route the effectiveness shows the value 1
			// formatted as a percentage, instead of a ratio.
			if(clientesEnRuta<1){
				txtEfectividad.setText(Util.getDoubleAsPercentaje("1"));	
			}else{
				double valor = clientesConPedido/clientesEnRuta;
				txtEfectividad.setText(""+Util.getDoubleAsPercentaje(""+valor));
			}
			
			double dias = Double.valueOf(PreferencesUtils.getPreference("PRESUPUESTO_DIAS_HABILES_RESTANTES"));
			
			// Zero or negative remaining days show the value 1 as currency instead of dividing.
			if(dias > 0){
				double valor = (valorPresupuesto - ventaMes)/dias;
				txtPresupuestoDia.setText(""+Util.getDoubleAsCurrency(""+valor));
			}else{
				txtPresupuestoDia.setText(Util.getDoubleAsCurrency("1"));
			}
			
			txtPresupuestoMes.setText(""+Util.getDoubleAsCurrency(""+valorPresupuesto));
			// Month sales plus today's full sales value; example 400,000 plus 35,500.75 gives
			// 435,500.75.
			txtAcumulado.setText(""+Util.getDoubleAsCurrency(""+(ventaMes+ventaDia)));
	        
	        // PieGraph slices are added in order: with order, passed, pending.
	        PieGraph pgAvancesRuta = (PieGraph) dialog.findViewById(R.id.grafico_avances_ruta_dia);
	        
	        PieSlice slice = new PieSlice();
    		slice.setColor(EClienteEstado.COMPRA_COLOR);
    		slice.setValue(Float.valueOf(""+(clientesConPedido)));
    		slice.setTitle(getActivity().getResources().getString(R.string.label_confirmando_orden_resumen_registrados));
    		pgAvancesRuta.addSlice(slice);
    		
    		PieSlice slice3 = new PieSlice();
    		slice3.setColor(EClienteEstado.NO_COMPRA_COLOR);
    		slice3.setValue(Float.valueOf(""+(clientesPasaron)));
    		slice3.setTitle(getActivity().getResources().getString(R.string.label_confirmando_orden_resumen_clientes_pasaron));
    		pgAvancesRuta.addSlice(slice3);
    		
    		// The pending slice uses the inventory color and is left untitled.
    		PieSlice slice4 = new PieSlice();
    		slice4.setColor(EClienteEstado.INVENTARIO_COLOR);
    		slice4.setValue(Float.valueOf(""+(clientesPorVisitar)));
    		pgAvancesRuta.addSlice(slice4);
    		
    		Button botonSeguir = (Button) dialog.findViewById(R.id.b_finalizar_resumen);
    		
    		// Continue closes the summary and returns RESULT_OK with KEY_RESULT_ID 10 to the
    		// caller.
    		botonSeguir.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cerrado = true;
					dialog.dismiss();
					Intent resultIntent = new Intent();
					resultIntent.putExtra("KEY_RESULT_ID", 10);
					getActivity().setResult(Activity.RESULT_OK, resultIntent);
					getActivity().finish();
				}
			});
    		
    		// Covers closing by back or outside tap; cerrado keeps this from running a second
    		// finish after the button.
    		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					if(!cerrado){
						Intent resultIntent = new Intent();
						resultIntent.putExtra("KEY_RESULT_ID", 10);
						getActivity().setResult(Activity.RESULT_OK, resultIntent);
						getActivity().finish();
					}
				}
			});
    		
    		// Exceptions from show are ignored.
    		try {
    			dialog.show();
    		}catch (Exception e) {}	

		}

	}


	/**
	 * Cancels one order as a no-purchase. With a non-empty id, the stored order gets status 1, or
	 * the fact that it is missing is only logged. In both cases a no-purchase record is stored,
	 * the client's reason is updated and client states are refreshed.
	 */
	private void generandoCancelacion(String orderId){

		// Client row for this client and day; its name, NIT, business name, type and day are
		// copied into the new record.
		ClientBean client = PersistentApi.getClientByCLientId(clientId, currentDay+"");

		// Null or empty ids skip the order update but still store a record, with id 0.
		if(!Util.isEmptyValidation(orderId)){

			RegistroLog.log("INICIANDO CANCELACION ORDEN "+orderId+".");
			
			ClientOrderBean orderOriginal = ClientOrderDBBeanDBManager.getInstance().getBean(orderId);

			// Status 1 is the same value createOrderBean gives to the new no-purchase record.
			if(orderOriginal != null){
				orderOriginal.setOrderStatus("1");
				ClientOrderDBBeanDBManager.getInstance().updateBean(orderOriginal);
			}else{
				RegistroLog.log("ORDEN "+orderId+" NO ENCONTRADA.");
			}
		}

		// The new record reuses the cancelled order's id, so the order and its no-purchase record
		// share the same id.
		ClientOrderBean clientOrder = createOrderBean(client,orderId);

		PersistentApi.storeClientNoBuy(clientOrder);

		// Stores the name of the selected reason on the client row for this day.
		ClientBeanDBManager.getInstance().updateBeanMotivoNoCompra(clientId, currentDay + "", optionName);

		// Called once per cancelled order, after the client row has already been updated.
		ClientBeanDBManager.getInstance().updateState();

	}

	/**
	 * Builds an unsent no-purchase record from the screen state: the selected reason, the
	 * observation text, the current location and the visit duration since startTime.
	 */
	private ClientOrderBean createOrderBean(ClientBean client, String orderId) {
		
		Calendar startindonde = Calendar.getInstance();
		long fin = startindonde.getTimeInMillis();
		
		// Whole seconds since startTime; the remainder in milliseconds is dropped.
		long elapsed = (fin-startTime)/1000;
		
		ClientOrderBean bean = new ClientOrderBean();
		bean.setClientId(clientId);
		bean.setClientDay(currentDay);
		bean.setCreationDate(Util.getTodayDateBean().getDateS());
		bean.setSendDate(PreferencesUtils.loadStartDate().getDateS());
		bean.setZone(BeanCache.getCurrentUser().getUser());
		// The client's day is turned into an integer through Util.typeCorrection. Below 1 it
		// becomes today's weekday with Sunday as 7, and the checks below then derive the sequence.
		int day = Integer.valueOf(Util.typeCorrection(ETipoDato.ENTERO, 8, true, client.getDay()));
		if (day < 1) {
			day = Util.getTodayDate().getDay();
			if (day < 1)
				day = 7;
		}
		// Sequence is day minus 1 for days 1 to 7, else 1. Example: day 3 gives 2; day 0 on a
		// Sunday becomes 7 and gives 6; day 9 gives 1.
		if (day > 7) {
			bean.setVisitSequenceNumber(1);
			bean.setOrderDistribuctionSequence(1);
		} else {
			bean.setVisitSequenceNumber(day-1);
			bean.setOrderDistribuctionSequence(day-1);
		}
		
		// Formats seconds as hh:mm:ss. Example: 3725 seconds gives 01:02:05.
		bean.setOrderDuration(String.format("%02d:%02d:%02d", elapsed/3600, elapsed%3600/60, elapsed%60));
		bean.setOrderType(optionId+"");
		TextView tvObservation = (TextView)  getActivity().findViewById(R.id.et_client_no_buy_observation);
		bean.setOrderObservation(tvObservation.getText().toString());
		bean.setOrderLatitude(""+Configuracion.LATITUD);
		bean.setOrderLongitude(""+Configuracion.LONGITUD);
		// An empty or null order id gives id 0, which marks a plain no-purchase record.
		bean.setId(Util.isEmptyValidation(orderId)? "0":orderId);
		// Client type is corrected to an integer text by Util.typeCorrection before parsing.
		bean.setClientType(Integer.valueOf(Util.typeCorrection(ETipoDato.ENTERO, 0, true, client.getTipoCliente())));
		bean.setOrderSendTime(Util.getCurrentTimeAsString());
		bean.setAllProduct(new ArrayList<ClientOrderProductBean>());
		// No-purchase records carry status 1, a zero total and an empty product list.
		bean.setOrderStatus("1");
		bean.setOrderTotal("0");
		bean.setClientFullName(client.getName());
		bean.setNit(client.getNit());
		bean.setCompanyName(client.getBussinessName());
		

		return bean;
	}

	/**
	 * Opens a full-window survey for this client, with one layout per question; the send button
	 * stores answers only when every question is answered.
	 */
	public void mostrarEncuesta() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		
		final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Light_NoTitleBar);
        dialog.setContentView(R.layout.custom_survey_container_dialog);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.surveyContainer);
        
        // Unlike the count in the constructor, this takes every question linked to the client,
        // whatever its opcion value.
        String condicion = " pregunta_codigo in (select pregunta_codigo from encuesta_cliente where cliente_codigo = '"+escaparSql(clientId)+"') ";
        List<EncuestaBean> preguntas = EncuestaBeanDBManager.getInstance().getAllBeansWithCondicion(condicion);
        // Map of all questions by id, used at send time to find each answered question's type and
        // options.
        final HashMap<String, EncuestaBean> mapaPreguntas = EncuestaBeanDBManager.getInstance().getAllBeansMap();
        // Replaced on each call so answers from an earlier dialog are never read.
        layoutsPreguntas = new HashMap<String, LinearLayout>();
        
		final Toolbar toolbar = (Toolbar) dialog.findViewById(R.id.my_awesome_toolbar5);
		toolbar.inflateMenu(R.menu.activity_client_lookup);


		// Every menu item is consumed without any action.
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {

				switch (menuItem.getItemId()) {
					default:

						return true;
				}
			}
		});

		// The survey title comes from a preference and is only set when the preference is not
		// empty.
		String nombreencuesta = PreferencesUtils.getPreference("NOMBRE_ENCUESTA");
		if(!Util.isEmptyValidation(nombreencuesta)){
			TextView tituloT = (TextView)dialog.findViewById(R.id.texto_pregunta_gral_texto);
			tituloT.setText(nombreencuesta);
		}

		int contadorPr = 0;
		// Used for the n DE total label; example: the second of five questions shows 2 DE 5.
		int totalPr = preguntas.size();

        for (EncuestaBean pregunta : preguntas) {

			contadorPr++;
			
			// "2": respuesta numerica, "1": respuesta de texto, otro: opciones
			if(pregunta.getTipoRta().equals("2")){
	        	LinearLayout linearLayoutPregunta = (LinearLayout)inflater.inflate(R.layout.custom_layout_integer_question, null);

				TextView tvNumeroPregunta = (TextView) linearLayoutPregunta.findViewById(R.id.numeroPregunta);
				tvNumeroPregunta.setText(contadorPr+" DE "+totalPr);
	        	TextView tvPregunta = (TextView) linearLayoutPregunta.findViewById(R.id.textoPregunta);
				tvPregunta.setText(pregunta.getTexto());
	        	// Keyed by question id, so a repeated id replaces the earlier map entry while both
	        	// layouts stay in the container.
	        	layoutsPreguntas.put(""+pregunta.getPreguntaId(), linearLayoutPregunta);
	        	linearLayout.addView(linearLayoutPregunta);
	        	
	        }else if(pregunta.getTipoRta().equals("1")){
	        	LinearLayout linearLayoutPregunta = (LinearLayout)inflater.inflate(R.layout.custom_layout_alpha_question, null);
	        	TextView tvNumeroPregunta = (TextView) linearLayoutPregunta.findViewById(R.id.numeroPregunta);
				tvNumeroPregunta.setText(contadorPr+" DE "+totalPr);
	        	TextView tvPregunta = (TextView) linearLayoutPregunta.findViewById(R.id.textoPregunta);
				tvPregunta.setText(pregunta.getTexto());
	        	layoutsPreguntas.put(""+pregunta.getPreguntaId(), linearLayoutPregunta);
	        	linearLayout.addView(linearLayoutPregunta);
	        }else{
	        	LinearLayout linearLayoutPregunta = (LinearLayout)inflater.inflate(R.layout.custom_layout_options_question, null);
	        	TextView tvNumeroPregunta = (TextView) linearLayoutPregunta.findViewById(R.id.numeroPregunta);
				tvNumeroPregunta.setText(contadorPr+" DE "+totalPr);
	        	TextView tvPregunta = (TextView) linearLayoutPregunta.findViewById(R.id.textoPregunta);
				tvPregunta.setText(pregunta.getTexto());
	        	RadioGroup rgRespuesta = (RadioGroup) linearLayoutPregunta.findViewById(R.id.rdgGrupoRespuesta);
	
	        	// The options array fixes the order of the radio buttons, which the send button
	        	// relies on.
	        	String[] opciones = pregunta.getOpcion();
	        	
	        	int contador = 0;
	
	        	rgRespuesta.setOrientation(RadioGroup.VERTICAL);
	        	
	        	for (String opcion : opciones) {
	        		
	        		RadioButton rb = new RadioButton(getActivity());
	        		// Each radio button's id is its option index, 0 to n-1, so the checked id
	        		// indexes getOpcion directly; the third option has id 2.
	        		rb.setId(contador);
	        		contador++;
	        		rb.setText(opcion);
	        		rgRespuesta.addView(rb);
				}
	        	
	        	layoutsPreguntas.put(""+pregunta.getPreguntaId(), linearLayoutPregunta);
	        	linearLayout.addView(linearLayoutPregunta);
	        }
		}
         
        // Send validates every question, and then either stores all answers or shows an error and
        // keeps the dialog open.
        TextView btnsurveyEnviar = (TextView) dialog.findViewById(R.id.boton_ok);

        btnsurveyEnviar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// HashMap order is not the display order; the first unanswered question met stops
				// the loop and nothing is saved.
				Iterator<Map.Entry<String, LinearLayout>> iteradorPreguntas = layoutsPreguntas.entrySet().iterator();
				
				boolean error = false;
					
				List<EncuestaRespuestaBean> respuestasSeleccionadas = new ArrayList<EncuestaRespuestaBean>();
				
				while(iteradorPreguntas.hasNext()){
					
					Map.Entry<String, LinearLayout> obj = iteradorPreguntas.next();
					
					LinearLayout lyPregunta = obj.getValue();
					
					// The question is found again by its id text to get its answer type, survey id
					// and options.
					EncuestaBean bean = mapaPreguntas.get(""+obj.getKey());
					EncuestaRespuestaBean erb;
					
					// Text and numeric answers are read from the same field id and stored as the
					// entered text.
					if(bean.getTipoRta().equals("1")){
						
						EditText textoRespuesta = (EditText) lyPregunta.findViewById(R.id.respuestaPregunta);
						if(Util.isEmptyValidation(textoRespuesta.getText().toString())){
							error = true;
							break;
						}else{
							erb = new EncuestaRespuestaBean();
							erb.setEncuesta(bean.getEncuestaId());
							erb.setIdCliente(clientId);
							erb.setLatitud(""+Configuracion.LATITUD);
							erb.setLongitud(""+Configuracion.LONGITUD);
							erb.setPregunta(bean.getPreguntaId());
							erb.setOpcion(textoRespuesta.getText().toString());
							respuestasSeleccionadas.add(erb);
						}
						
					}else if(bean.getTipoRta().equals("2")){
						EditText textoRespuesta = (EditText) lyPregunta.findViewById(R.id.respuestaPregunta);
						if(Util.isEmptyValidation(textoRespuesta.getText().toString())){
							error = true;
							break;
						}else{
							erb = new EncuestaRespuestaBean();
							erb.setEncuesta(bean.getEncuestaId());
							erb.setIdCliente(clientId);
							erb.setLatitud(""+Configuracion.LATITUD);
							erb.setLongitud(""+Configuracion.LONGITUD);
							erb.setPregunta(bean.getPreguntaId());
							erb.setOpcion(textoRespuesta.getText().toString());
							respuestasSeleccionadas.add(erb);
						}
					}else{
						RadioGroup radioRespuesta = (RadioGroup) lyPregunta.findViewById(R.id.rdgGrupoRespuesta);
						// getCheckedRadioButtonId returns -1 when no option is chosen, which
						// counts as unanswered.
						if(radioRespuesta.getCheckedRadioButtonId() < 0){
							error = true;
							break;
						}else{
							erb = new EncuestaRespuestaBean();
							erb.setEncuesta(bean.getEncuestaId());
							erb.setIdCliente(clientId);
							erb.setLatitud(""+Configuracion.LATITUD);
							erb.setLongitud(""+Configuracion.LONGITUD);
							erb.setPregunta(bean.getPreguntaId());
							// The checked id is the option index, so the stored answer is the
							// option text, not its position.
							erb.setOpcion(bean.getOpcion()[radioRespuesta.getCheckedRadioButtonId()]);
							respuestasSeleccionadas.add(erb);
						}
					}
				}
				
				// Only a complete set is saved: the client's survey flag is set to 1, the answers
				// are stored and sent to the server, and the dialog closes.
				if(!error){
					ClientBeanDBManager.getInstance().updateBeanEncuesta(clientId, "1");
					EncuestaRespuestaBeanDBManager.getInstance().addAllBean(respuestasSeleccionadas);
					ServerApiJSON.sendEncuestas();
					dialog.dismiss();
				}else{
					// With any unanswered question nothing is stored and the dialog stays open.
					Toast.makeText(getActivity(), R.string.label_error_llenar_encuesta, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
        dialog.setCancelable(true);
		dialog.show();
	}


	/**
	 * Runs server sync calls on a new thread and returns right away without waiting. Exceptions
	 * inside are ignored, and nothing runs when the configured profile is SOPORTE.
	 */
	private String tareasRecurrentes(final String[] args){
		Thread tareas = new Thread(new Runnable() {

			public void run() {

				try {

					// The support profile skips every sync step.
					if (!Configuracion.TIPO_PERFIL.equals(PerfilesApp.SOPORTE.getTipoVersion())) {

						// Mode 0 sends coordinates, posts an unread-message notification, clears
						// three running flags and then sends messages, clients, updates and
						// orders; this class calls only mode 1.
						if (args[0].equals("0")) {

							ServerApiJSON.getEnviarCoordenadas();

							// Views and notifications must be touched on the UI thread, so the
							// check runs through the main menu activity's static reference.
							MainMenuActivity.activityForClosingActions.runOnUiThread(new Runnable() {

								@Override
								public void run() {

									if (MensajeBeanDBManager.getInstance().hayMensajesNoLeidos())
										Util.displayNotification(MainMenuActivity.activityForClosingActions, "230914", ApplicationContext.getInstance().getResources().getString(R.string.main_menu_messages), ApplicationContext.getInstance().getResources().getString(R.string.label_encontro_mensajes_nuevos));

								}
							});

							// These flags are cleared before the sends below, in mode 0 only.
							ServerApiJSON.HILO_CONSECUTIVO_CLIENTE_CORRIENDO = false;
							ServerApiJSON.HILO_ENVIAR_CLIENTES_CORRIENDO = false;
							ServerApiJSON.HILO_PEDIDOS_CORRIENDO = false;

							ServerApiJSON.enviarMensajesRetenidos();

							List<MensajeBean> msgs = MensajeBeanDBManager.getInstance().mensajesLeidos();

							if (msgs.size() > 0) {
								ServerApiJSON.getEnviarMensajeLeido();
							}
							ServerApiJSON.enviarClientesNuevos();

							ServerApiJSON.enviarActualizacionesClientes();

							ServerApiJSON.sendOrderInQueue();


						} else if (args[0].equals("1")) {

							// Mode 1 sends new clients and queued orders first, then retained
							// messages, read-message status and client updates.
							ServerApiJSON.enviarClientesNuevos();
							ServerApiJSON.sendOrderInQueue();
							ServerApiJSON.enviarMensajesRetenidos();
							List<MensajeBean> msgs = MensajeBeanDBManager.getInstance().mensajesLeidos();
							if (msgs.size() > 0) {
								ServerApiJSON.getEnviarMensajeLeido();
							}

							ServerApiJSON.enviarActualizacionesClientes();
						}
					}

				} catch (Exception e) {
				}

			}
		});
		
		// The thread name identifies these sends among the app's threads.
		tareas.setName("ENVIOS_DESDE_NO_COMPRA");
		tareas.start();

		// The returned text is fixed and does not reflect whether any sync succeeded.
		return "" + "Ok" ;

	}

}
