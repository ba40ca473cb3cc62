package com.velvinix.preventa.sections.capture;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.velvinix.preventa.BasicFragmentActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ClientOrderBean;
import com.velvinix.preventa.persistent.ClientOrderDBBeanDBManager;
import com.velvinix.preventa.persistent.ClientOrderProductBean;
import com.velvinix.preventa.persistent.DetalleCambioBean;
import com.velvinix.preventa.persistent.DetalleCambioBeanDBManager;
import com.velvinix.preventa.persistent.DetalleCambioProcesoBean;
import com.velvinix.preventa.persistent.MotivoPedidoBeanDBManager;
import com.velvinix.preventa.persistent.ProductBean;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.utils.DateBean;
import com.velvinix.preventa.utils.Mensaje;
import com.velvinix.preventa.utils.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the order being captured for the client in clientId. The delivery date and the totals
 * dialog are static, so they are shared by every instance and outlive a single activity.
 */
public class CreateNewOrderActivity extends BasicFragmentActivity {
	
	public static String mNewDate =null;
	public static Dialog dialogo = null;
	
	public String clientId = null;

	private String currentDay = null;
	private Integer clientOrderId = null;
	
	TabHost mTabHost = null;
	public int tabagregados = 1;
	
	public boolean restauracion = false;
	public String motivoPedido = null;
	public String facturado = "0";

	public ClientBean cliente = null;
	
	private float exchange = -1;
	private float totalUnitValueInCurrentOrder = 0;
	private float totalIvaInCurrentOrder = 0;
	EditText etExchange = null;
	
	HashMap<String, EditText> detalleCambios = new HashMap<String, EditText>();
	LinearLayout layoutInformacionCambios = null;
	LinearLayout layoutInformacionPedido = null;
	LinearLayout layoutInformacionCambiosDetalle = null;
	LinearLayout layoutCambiosIngresados = null;
	boolean layoutCambiosVisible = false;
	private Mensaje message = new Mensaje();
	
	/**
	 * Method to align to the center a tab-item in the scrollbar
	 * 
	 * @param pos
	 */
	public void centerTabItem(int pos) {
		// Scrolls so the centre of tab pos lines up with the centre of the screen. Example: a tab
		// at left 600 and width 200 on a 720-wide screen gives 600 + 100 - 360 = 340.
		HorizontalScrollView mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.tabshorizontalscroll);
		TabWidget mTabWidget = mTabHost.getTabWidget();
		int scrollPos = mTabWidget.getChildAt(pos).getLeft(); 
		int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		int l = mTabWidget.getChildAt(pos).getWidth()/2;
		scrollPos = scrollPos + l;
		scrollPos = scrollPos - screenWidth/2;
		// Tabs near the start would need a negative scroll, so the value is clamped to 0.
		if (scrollPos<0){
			scrollPos=0;
		} 
		
		mHorizontalScrollView.scrollTo(scrollPos, 0);
	}
	
	public void cerrarLayoutCambios() {
		// Does nothing unless the changes panel is open. When it closes, the exchange total is
		// recomputed from the entered fields.
		if (layoutCambiosVisible) {
			layoutCambiosVisible = false;
			layoutInformacionCambios.setVisibility(View.GONE);
			layoutInformacionPedido.setVisibility(View.VISIBLE); 
			layoutInformacionCambiosDetalle.setBackgroundColor(Color.parseColor("#ffffff"));
			layoutCambiosIngresados.setBackgroundColor(Color.parseColor("#ffffff"));
			calcularValorTotalCambios();
		}
	}
	
	public void calcularValorTotalCambios() {
		
		 Iterator<Map.Entry<String, EditText>> it = detalleCambios.entrySet().iterator();
	     // The total is rebuilt from zero on every call. An empty or non-numeric field counts as 0
	     // and does not stop the sum.
	     exchange = 0;
	     while (it.hasNext()) {
	          Map.Entry<String, EditText> pairs = (Map.Entry<String, EditText>)it.next();
	          EditText c = (EditText) pairs.getValue();
	          float valor = 0f;
	          try {
	        	  String val=c.getText().toString();
	        	  if (!Util.isEmptyValidation(val))
	        		  valor = Float.valueOf(val);
	          }catch(Exception e) {}
	          exchange += valor;
	     }
	     
	     etExchange.setText(Util.getDoubleAsFormattedDoubleToEdit(""+exchange));		
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Asks for a reason only when none was loaded from an existing order, the setting is on,
		// and at least one reason has a code other than '-1'.
		if(motivoPedido==null && PreferencesUtils.loadUsarMotivoPedido()){
			int cuantosMP = MotivoPedidoBeanDBManager.getInstance().getCountAllBeansWithCondicion("codigo NOT LIKE '-1'");
			
			if(cuantosMP>0){
				seleccionarMotivoPedido();
			}
		}
		
		if( facturado.equals("1") ){
			Toast.makeText(this, "El pedido ya fue facturado, no es posible enviar modificaciones.", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onResume() {
		// The flag stays true only while this screen is in the foreground. onPause clears it.
		Configuracion.tomandoPedido = true;
		
		asignarFechaDistribucion();
		
		super.onResume();
	}	
	
	private void initCurrentOrder() {
		
		// The order header is read first so that the reason, billed flag and delivery date are
		// taken from the stored order. Its products and changes are then copied into the current
		// order.
		List<ClientOrderProductBean> clientOrder = PersistentApi.getAllClientOrderProductBeanByClientOrderId(clientOrderId+"", clientId);
		
		ClientOrderBean orden = ClientOrderDBBeanDBManager.getInstance().getPedido(clientOrderId+"", clientId);
		if(orden!=null){
			if( PreferencesUtils.loadUsarMotivoPedido() ){
				motivoPedido = orden.getMotivoPedido();
			}
			this.facturado = orden.getFacturado();
			mNewDate = orden.getSendDate();

		}
		
		if (clientOrder != null && clientOrder.size() > 0) {
			List<ProductBean> allProducts = new ArrayList<ProductBean>();
			List<DetalleCambioProcesoBean> cambios = new ArrayList<DetalleCambioProcesoBean>();
			for (ClientOrderProductBean product : clientOrder) {
				allProducts.add(createProductBeanFromClientOrderProductBean(product, clientId));
				cambios.addAll(createCambiosFromClientOrderProductBean(product, clientId));
			}
			PersistentApi.storeAllCurrentOrderProduct(allProducts, cambios);
		}
		
		//Limpiando clientOrderId del pedido restaurado
		if (restauracion)
			clientOrderId=null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// Back is consumed and routed through the close confirmation. Other keys return false and
		// are not passed to super.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				validateActivityClose();
				res = true;
				break;
			default:
				break;
		}
		return res;
	}
	
	@Override
	protected void onPause() {
		Configuracion.tomandoPedido = false;
		super.onPause();
	}
	
	public void validateActivityClose() {
		// Confirmation is asked only while an order is in progress and its requested-inventory
		// total is not negative. Every path dismisses dialogo, so it must be set before this runs.
		if (PersistentApi.isACurrentOrderInProcess()) {
			if(PersistentApi.getTotalAmountSolInvValueFromCurrentOrder(clientId)>=0){
				message.showYesNoMensaje(getResources().getString(R.string.pedido_no_enviado),getResources().getString(R.string.seguro_salir_pedido_no_enviado), 
				getResources().getString(R.string.label_si), getResources().getString(R.string.label_no), 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) 
					{
					    switch (which){
					    case DialogInterface.BUTTON_POSITIVE:
					    	dialog.dismiss();
					    	dialogo.dismiss();
					    	finish();
					    	
					    	// The current order is cleared only when it came from an existing or
					    	// restored order. A new order keeps its in-progress data.
					    	if (clientOrderId!=null || restauracion){//si viene de un pedido existente o restaurado
					    	//====clean the current order
							PersistentApi.clearTheCurrentOrder(clientId);
					        }
					        break;

					    case DialogInterface.BUTTON_NEGATIVE:
					        // No button clicked
					    	dialog.dismiss();
					        break;
					    }
					}
				}, this);
			} else {
				dialogo.dismiss();
				finish();
			}
		} else {			
			dialogo.dismiss();
			finish();
		}
	}
	
	public ProductBean createProductBeanFromClientOrderProductBean(ClientOrderProductBean product, String cliente) {
		ProductBean bean = new ProductBean();
		bean.setId(product.getProductId());
		bean.setName(product.getProductName());
		bean.setAmount(product.getAmount());
		bean.setExchange(product.getExchange());
		bean.setIva(product.getIva());
		bean.setUnitValue(product.getUnitValue());
		bean.setClientId(cliente);
		bean.setDescuentoSugerido(product.getDescuento());
		// An empty requested quantity becomes 0. Any other text must parse as a float or
		// Float.valueOf throws.
		bean.setSolicitado(Util.isEmptyValidation(product.getSolicitado())?0f:Float.valueOf(product.getSolicitado()));
		return bean;
	}
	
	public List<DetalleCambioProcesoBean> createCambiosFromClientOrderProductBean(ClientOrderProductBean product, String cliente) {
		// Uses clientOrderId, so this only finds the changes of the stored order before
		// initCurrentOrder clears that id.
		List<DetalleCambioBean> beans = DetalleCambioBeanDBManager.getInstance().getListaCambios(clientOrderId+"", product.getProductId(), cliente);
		List<DetalleCambioProcesoBean> cambios = new ArrayList<DetalleCambioProcesoBean>();
		for (DetalleCambioBean bean: beans) {
			DetalleCambioProcesoBean cambio = new DetalleCambioProcesoBean();
			cambio.setCantidad(bean.getCantidad());
			cambio.setCliente(cliente);
			cambio.setProducto(bean.getProducto());
			cambio.setTipo(bean.getTipo());
			cambios.add(cambio);
		}
		return cambios;
	}
	
	/**
	 * Method to update the number of elements in the current order
	 */
	public void updateNumberElementsCurrentOrder() {
		// Posts to the UI thread so callers on other threads can refresh the counter.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				int counter = PersistentApi.getNumberOfElementsIntheCurrentOrderProduct(clientId);
				TextView elementsCurrentOrder = (TextView) findViewById(R.id.tv_elements_current_order);
				elementsCurrentOrder.setText(counter+"");
				// The AGREGADOS tab sits at index tabagregados. If that tab is not built yet, the
				// failure is swallowed and only the counter view is updated.
				try {
					if (mTabHost != null) {
						TextView tv8 = (TextView) mTabHost.getTabWidget().getChildAt(tabagregados).findViewById(R.id.tabsText);
						tv8.setText("AGREGADOS (" + counter + ")");
						tv8.setTypeface(null, Typeface.BOLD);
					}
				} catch(Exception e) {}
			}
		});
	}
	
	/**
	 * Metodo que actualiza el subtotal, el IVA y el valor total del pedido actual.
	 * */
	public void updateTotalCurrentOrder() {
		
		// Needs cliente and dialogo to be set. The displayed total is the unit-value subtotal plus
		// IVA.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				totalUnitValueInCurrentOrder = PersistentApi.getTotalUnitValueFromCurrentOrder(cliente.getId());
				totalIvaInCurrentOrder = PersistentApi.getTotalIvaFromCurrentOrder(cliente.getId());
				
				TextView priceCurrentOrder = (TextView) findViewById(R.id.tv_price_current_order);
				priceCurrentOrder.setText(Util.getDoubleAsCurrency(totalIvaInCurrentOrder + totalUnitValueInCurrentOrder));
				
				TextView total2 = (TextView) dialogo.findViewById(R.id.tv_product_bill_sub_total_value);
				total2.setText(Util.getDoubleAsCurrency(totalUnitValueInCurrentOrder));
				
				TextView iva = (TextView) dialogo.findViewById(R.id.tv_product_bill_sub_total_iva_value);
				iva.setText(Util.getDoubleAsCurrency(totalIvaInCurrentOrder));
				
				TextView totalWithIva = (TextView) dialogo.findViewById(R.id.tv_product_bill_sub_with_iva_value);
				totalWithIva.setText(Util.getDoubleAsCurrency(totalIvaInCurrentOrder + totalUnitValueInCurrentOrder));
			}
		});
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if(!PreferencesUtils.loadAutoventa()){
			getMenuInflater().inflate(R.menu.create_new_order, menu);
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		
		if(!PreferencesUtils.loadAutoventa()){
			switch(item.getItemId()){
			case R.id.capture_menu_postdate_distribution:
				openDialogDeliverDate();
				return true;
			default:
				return super.onOptionsItemSelected(item);
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	/** Asigna (si falta) y muestra la fecha de entrega del pedido */
	private void asignarFechaDistribucion(){
		TextView dist = (TextView)findViewById(R.id.tv_current_order_distribution_date);
		
		// Order of choice: an already assigned date, then the stored start date, then the default
		// distribution date stored as year-month-day. If that load or split fails, today's date is
		// used with the day plus one.
		if( Util.isEmptyValidation(mNewDate) ){
			if( PreferencesUtils.isAValidStartDayStored() ){
				mNewDate = Util.getStartDateAsString();
			}else{
				String[] date;
				try{
					date = PreferencesUtils.loadDefaultDistributionUserDate().split("-");
				}catch(Exception e){
					Date referencia = Util.getTodayDate();
					// java.util.Date counts years from 1900 and months from 0, hence the +1900 and
					// +1.
					date = new String[]{""+(referencia.getYear()+1900),""+(referencia.getMonth()+1),""+(referencia.getDate()+1)};
				}

				DateBean bean = new DateBean();
				bean.setYear(Integer.valueOf(date[0]));
				bean.setMonth(Integer.valueOf(date[1]));
				bean.setDay(Integer.valueOf(date[2]));
				
				mNewDate = bean.getDateS();
			}
		}
		
		dist.setText(getResources().getString(R.string.text_fecha_entrega_pedidos, mNewDate));
	}	
	private void openDialogDeliverDate(){
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.edit_distribution_date);
		dialog.setTitle(getResources().getString(R.string.capture_menu_setting_start_date));
		dialog.setCancelable(true);
		
		final DatePicker datePicker = (DatePicker)dialog.findViewById(R.id.capture_menu_startDatePicker);
		// Blocks focus on the picker's inner fields, so the date can only be changed with its
		// controls.
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		
		/* Init de la fecha a mostrar en el Datepicker */
		if( ! Util.isEmptyValidation(mNewDate) ){
			// mNewDate is read as yyyy/MM/dd: year at 0-3, month at 5-6, day from 8. DatePicker
			// months start at 0, hence month - 1.
			int year = Integer.valueOf(mNewDate.substring(0, 4));
			int month = Integer.valueOf( mNewDate.substring(5, 7) );
			int day = Integer.valueOf( mNewDate.substring(8) );
			
			datePicker.init(year, month - 1, day, null);
		}else{
			if(PreferencesUtils.isAValidStartDayStored()){
				try{
					DateBean date = PreferencesUtils.loadStartDate();
					datePicker.init(date.getYear(), date.getMonth() - 1, date.getDay(), null);
				}catch(Exception e){
					Date referencia = Util.getTodayDate();
					String[] date = new String[]{""+(referencia.getYear()+1900),""+(referencia.getMonth()+1),""+(referencia.getDate()+1)};
					
					datePicker.init(Integer.valueOf(date[0]), Integer.valueOf(date[1]) - 1 , Integer.valueOf(date[2]), null);
				}
			}else{
			
				String[] date;
				try{
					date = PreferencesUtils.loadDefaultDistributionUserDate().split("-");
				}catch(Exception e){
					Date referencia = Util.getTodayDate();
					date = new String[]{""+(referencia.getYear()+1900),""+(referencia.getMonth()+1),""+(referencia.getDate()+1)};
				}
				
				DateBean bean = new DateBean();
				bean.setYear(Integer.valueOf(date[0]));
				bean.setMonth(Integer.valueOf(date[1]));
				bean.setDay(Integer.valueOf(date[2]));
								
				datePicker.init(bean.getYear(), bean.getMonth() - 1, bean.getDay(), null);
			}
		}
		
		/* Listener que controla el envío de la fecha */
		Button btnReady = (Button)dialog.findViewById(R.id.capture_menu_setting_start_date_send);
		btnReady.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int max = PreferencesUtils.loadMaxPostDays();
				DateBean beanP = new DateBean();
				beanP.setYear(datePicker.getYear());
				// DateBean uses 1-based months, so 1 is added here. The before-today and max-days
				// checks below get the picker's 0-based month unchanged.
				beanP.setMonth(datePicker.getMonth() + 1);
				beanP.setDay(datePicker.getDayOfMonth());
				int diahabil = Util.isFechaHabil(beanP);

				if( Util.isDateBeforeToday(datePicker.getYear(), datePicker.getMonth() , datePicker.getDayOfMonth() ) ){
					
					new Mensaje().showErrorMensaje("Error", getResources().getString(R.string.capture_menu_date_before_today), "Ok", CreateNewOrderActivity.this);
				}else if( Util.isDatePastAfterDays(datePicker.getYear(), datePicker.getMonth() , datePicker.getDayOfMonth(), max ) ){
					new Mensaje().showErrorMensaje("Error", getResources().getString(R.string.capture_menu_date_after_max_days, ""+max), "Ok", CreateNewOrderActivity.this);
				}else if( diahabil < 1 && diahabil > -1){


					Mensaje msj = new Mensaje();
					msj.showYesNoMensaje(getResources().getString(R.string.label_alerta), getResources().getString(R.string.capture_menu_date_fecha_no_habil_entrega), 
							  getResources().getString(R.string.label_si), getResources().getString(R.string.label_no), 
							  new DialogInterface.OnClickListener() { 
							      @Override 
							      public void onClick(DialogInterface dialog1, int which) { 
							    	  
							    	  // -1 is DialogInterface.BUTTON_POSITIVE. Any other button
							    	  // leaves the date unchanged.
							    	  if( ("" + which).equals("-1") ){
							    			  
							    		  // Builds yyyy/MM/dd with zero padding, e.g. picker month
							    		  // 2 and day 5 give "03" and "05". This matches the
							    		  // substring positions used when reopening the dialog.
							    		  mNewDate = datePicker.getYear() + "/" + (datePicker.getMonth() + 1 < 10 ? "0" + (datePicker.getMonth() + 1) : (datePicker.getMonth() + 1) ) 
							    			  	+ "/" + (datePicker.getDayOfMonth() < 10 ? "0" + datePicker.getDayOfMonth() : datePicker.getDayOfMonth() );
							    			  
							    			// mNewDate is now non-empty, so this only refreshes
							    			// the displayed date.
							    			asignarFechaDistribucion();
							    			dialog.dismiss();
							    	  }
							      } 
							  }, CreateNewOrderActivity.this); 					
					
				}else{
					mNewDate = datePicker.getYear() + "/" + (datePicker.getMonth() + 1 < 10 ? "0" + (datePicker.getMonth() + 1) : (datePicker.getMonth() + 1) ) 
						+ "/" + (datePicker.getDayOfMonth() < 10 ? "0" + datePicker.getDayOfMonth() : datePicker.getDayOfMonth() );
					
					asignarFechaDistribucion();
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}	
	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getCurrentDay() {
		return currentDay;
	}

	public void setCurrentDay(String currentDay) {
		this.currentDay = currentDay;
	}
}
