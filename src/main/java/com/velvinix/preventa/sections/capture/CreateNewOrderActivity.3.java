package com.velvinix.preventa.sections.capture;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.text.method.TextKeyListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.velvinix.preventa.BasicFragmentActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.lectorcodigobarras.IntentIntegrator;
import com.velvinix.preventa.lectorcodigobarras.IntentResult;
import com.velvinix.preventa.persistent.HistoricoPedidoBeanDBManager;
import com.velvinix.preventa.persistent.ProductBean;
import com.velvinix.preventa.persistent.ProductBeanDBManager;
import com.velvinix.preventa.persistent.SugeridoDBBeanDBManager;
import com.velvinix.preventa.sections.report.EndServiceConstants;
import com.velvinix.preventa.utils.APPUtils;
import com.velvinix.preventa.utils.Util;
import java.util.List;

/**
 * Screen for capturing an order, organised as tabs. The static fields keep their values across
 * instances of this activity in the same process, so the selected tab and the suggestion flag
 * carry over to a new instance.
 */
public class CreateNewOrderActivity extends BasicFragmentActivity {
	public static String currentTapSelectedId = null;
	private static int positionBeforeGo = 0;
	public static boolean existeSugeridos = false;
	public static Dialog dialogo = null;
	public String clientId = null;
	private String currentTapSelectedIdSaved = null;

	
	TabHost mTabHost = null;
	
	boolean vieneDSugerido =false;
	boolean vieneDImpulsar = false;
	boolean vieneDOrden = false;
	boolean vieneDMix = false;
	boolean vieneDTodos = false;
	
	boolean vieneDImpulsarT = false;
	boolean vieneDOrdenT = false;
	boolean vieneDMixT = false;
	
	public int tabagregados = 1;
			
	ImageView bcarrito = null;

	LinearLayout linearLayoutDistDate = null;
	
	TextView textEnviarResumen = null;

	RelativeLayout vistaCarrito = null;
	
	public TotalContainer totalContainer = null;
	
	private HistoricoProductosContenedor historicoProductosContenedor = null;
	
	private MixProductosContenedor mixContainer = null;
	private ImpulsarProductosContenedor impulsarContainer = null;	
	
	public SuggestContainer suggestContainer = null;
	
	private OrderContainer orderContainer = null;

	/**
	 * Builds the tabs in a fixed order: SUGGEST (only if the client has suggestions), ALL, ADD,
	 * HISTORICO, IMPULSAR and MIX (each only if it has rows), then ORDER. The listener is attached
	 * before the first tab is added, so adding tabs may already trigger it.
	 */
	private void initTabs() {
		mTabHost = (TabHost) findViewById(R.id.th_create_new_order);

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// At this point currentTapSelectedId still holds the tab being left, so this
				// cleans up the old tab. Concatenating with "" turns a null id into the text
				// "null", which matches no tag.
				if ("ADD_TAP"
						.equals("" + CreateNewOrderActivity.currentTapSelectedId)) {
					CreateNewOrderActivity.this.getAddContainer()
							.resetAddContainer();
				} else if ("ORDER_TAP"
						.equals("" + CreateNewOrderActivity.currentTapSelectedId)) {
					linearLayoutDistDate.setVisibility(View.GONE);
				}

				// This must stay after the cleanup above and before the branches below, which act
				// on the new tab.
				CreateNewOrderActivity.currentTapSelectedId = tabId;

				if ("HISTORICO_TAB".equals(tabId)) {
					vistaCarrito.setVisibility(View.VISIBLE);
					textEnviarResumen.setVisibility(View.GONE);
					// Tab positions shift by one when the SUGGEST tab exists. For example,
					// HISTORICO is at position 3 with it and position 2 without it.
					if (existeSugeridos)
					{
						centerTabItem(3);
					}
					else
					{
						centerTabItem(2);
					}
					
					if (historicoProductosContenedor != null) {
						historicoProductosContenedor.cambioParcial();
					}
				} else if ("ALL_TAP".equals(tabId)) {
					vistaCarrito.setVisibility(View.VISIBLE);
					textEnviarResumen.setVisibility(View.GONE);
					if (existeSugeridos)
					{
						centerTabItem(1);
					}
					else
					{
						centerTabItem(0);
					}
					
					// Each vieneD flag is used once. It carries the search text over from another
					// tab instead of refreshing the list, and it is cleared here so the next visit
					// refreshes normally and opens the keyboard.
					if(vieneDSugerido)
					{
						vieneDSugerido = false;
						totalContainer.dialogoAbierto = false;
						TextKeyListener.clear(totalContainer.campoBusqueda.getText());
						totalContainer.campoBusqueda.append(suggestContainer.campoBusqueda.getText().toString());
						
					}
					else if(vieneDImpulsarT)
					{
						vieneDImpulsarT = false;
						totalContainer.dialogoAbierto = false;
						TextKeyListener.clear(totalContainer.campoBusqueda.getText());					
						totalContainer.campoBusqueda.append(impulsarContainer.campoBusqueda.getText().toString());
					}
					else if(vieneDOrdenT)
					{
						vieneDOrdenT = false;
						totalContainer.dialogoAbierto = false;
						TextKeyListener.clear(totalContainer.campoBusqueda.getText());					
						totalContainer.campoBusqueda.append(orderContainer.campoBusqueda.getText().toString());
					}
					else if(vieneDMixT)
					{
						vieneDMixT = false;
						totalContainer.dialogoAbierto = false;
						TextKeyListener.clear(totalContainer.campoBusqueda.getText());					
						totalContainer.campoBusqueda.append(mixContainer.campoBusqueda.getText().toString());
					}
					else
					{
						totalContainer.dialogoAbierto = false;
						getTotalContainer().cambioParcial();
						
						Util.openKeyBoardFromEditView(
								CreateNewOrderActivity.this,
								totalContainer.campoBusqueda);
					}					
				} else if ("ADD_TAP".equals(tabId)) {
					vistaCarrito.setVisibility(View.VISIBLE);
					textEnviarResumen.setVisibility(View.GONE);
					if (existeSugeridos)
					{
						centerTabItem(2);
					}
					else
					{
						centerTabItem(1);
					}
					getAddContainer().openKeyBoard4CodeTV();
				} else if ("SUGGEST_TAB".equals(tabId)) {
					vistaCarrito.setVisibility(View.VISIBLE);
					textEnviarResumen.setVisibility(View.GONE);
					centerTabItem(0);
					
					if(vieneDTodos)
					{
						vieneDTodos = false;					
						suggestContainer.dialogoAbierto = false;
						TextKeyListener.clear(suggestContainer.campoBusqueda.getText());						
						suggestContainer.campoBusqueda.append(totalContainer.campoBusqueda.getText().toString());					
					}else if(vieneDImpulsar)
					{
						vieneDImpulsar = false;					
						suggestContainer.dialogoAbierto = false;
						TextKeyListener.clear(suggestContainer.campoBusqueda.getText());						
						suggestContainer.campoBusqueda.append(impulsarContainer.campoBusqueda.getText().toString());					
					}else if(vieneDOrden)
					{
						vieneDOrden = false;					
						suggestContainer.dialogoAbierto = false;
						TextKeyListener.clear(suggestContainer.campoBusqueda.getText());						
						suggestContainer.campoBusqueda.append(orderContainer.campoBusqueda.getText().toString());					
					}else if(vieneDMix)
					{
						vieneDMix = false;					
						suggestContainer.dialogoAbierto = false;
						TextKeyListener.clear(suggestContainer.campoBusqueda.getText());						
						suggestContainer.campoBusqueda.append(mixContainer.campoBusqueda.getText().toString());					
					}else{
						suggestContainer.dialogoAbierto = false;
						suggestContainer.cambioParcial();
						Util.openKeyBoardFromEditView(
								CreateNewOrderActivity.this,
								suggestContainer.campoBusqueda);
					}
				} else if ("MIX_TAB".equals(tabId)) {
					vistaCarrito.setVisibility(View.VISIBLE);
					textEnviarResumen.setVisibility(View.GONE);
					if (existeSugeridos)
					{
						centerTabItem(4);
					}
					else
					{
						centerTabItem(3);
					}
					mixContainer.cambioParcial();
					mixContainer.dialogoAbierto = false;

					Util.openKeyBoardFromEditView(CreateNewOrderActivity.this,
							mixContainer.campoBusqueda);
				} else if ("IMPULSAR_TAB".equals(tabId)) {
					vistaCarrito.setVisibility(View.VISIBLE);
					textEnviarResumen.setVisibility(View.GONE);
					if (existeSugeridos)
					{
						centerTabItem(4);
					}
					else
					{
						centerTabItem(3);
					}
					impulsarContainer.restart(true);
					impulsarContainer.dialogoAbierto = false;
					Util.openKeyBoardFromEditView(CreateNewOrderActivity.this,
							impulsarContainer.campoBusqueda);
				} else if ("ORDER_TAP".equals(tabId)) {
					// While the date is still valid, the cart is replaced by the send-summary text
					// on this tab.
					if (EndServiceConstants.isStillValidDate()) {
						vistaCarrito.setVisibility(View.GONE);
						textEnviarResumen.setVisibility(View.VISIBLE);
					} else {
						vistaCarrito.setVisibility(View.VISIBLE);
						textEnviarResumen.setVisibility(View.GONE);
					}
					// tabagregados is the position of the ORDER tab, so this centers that tab.
					centerTabItem(tabagregados);
					
					asignarFechaDistribucion();

					orderContainer.restart(true);
					orderContainer.dialogoAbierto = false;
					Util.openKeyBoardFromEditView(CreateNewOrderActivity.this,
							orderContainer.campoBusqueda);
				}

			}
		});
		mTabHost.setup();
		
		// This counts the tabs that come before ORDER: ALL and ADD always, plus one for each
		// optional tab added below. For example, with suggestions and history present it is 4:
		// SUGGEST 0, ALL 1, ADD 2, HISTORICO 3, ORDER 4.
		tabagregados = 2;
						
		// Quotes are doubled because the id is placed inside a quoted SQL literal. A null clientId
		// puts the text null into the condition.
		String codigoCliente = clientId != null ? clientId.replace("'", "''") : null;
		int contSugeridos = SugeridoDBBeanDBManager.getInstance().getCountAllBeansWithCondicion("cliente_codigo='" + codigoCliente + "'");		
		// existeSugeridos is set on both paths because the position offsets used by the listener
		// depend on it.
		if(contSugeridos > 0)
		{
			addNewTab(mTabHost, "SUGGEST_TAB",
					R.drawable.mn_cap_sugeridos, getSuggestContainer(), "SUGERIDOS");
			tabagregados += 1;
			existeSugeridos = true;
		}
		else
		{
			existeSugeridos = false;
		}
		

		addNewTab(mTabHost, "ALL_TAP", R.drawable.mn_cap_productos,
				getTotalContainer(), "PRODUCTOS");
		
		// The saved tab is restored once and then cleared. Only tabs added before this point can
		// be found by tag.
		if (currentTapSelectedIdSaved != null) {
			CreateNewOrderActivity.currentTapSelectedId = currentTapSelectedIdSaved;
			currentTapSelectedIdSaved = null;
			mTabHost
					.setCurrentTabByTag(CreateNewOrderActivity.currentTapSelectedId);

		}

		
		addNewTab(mTabHost, "ADD_TAP", R.drawable.mn_cap_codigo,
				getAddContainer(),
				"CAPTURA RAPIDA");	
		
		int contHistoricos = HistoricoPedidoBeanDBManager.getInstance().getCountAllBeansWithCondicion("codigo_cliente='" + codigoCliente + "'");
		if(contHistoricos > 0)
		{
			tabagregados += 1;
			addNewTab(mTabHost, "HISTORICO_TAB",
					R.drawable.mn_historico,
					getTabHistoricoPedidoProductos(),
					"HISTORIAL");
		}	
		
		
		// Counts products with promocionar='1' whose faltante is not '1'. The tab is added only
		// when at least one such product exists.
		int contImpulsar = ProductBeanDBManager.getInstance().getCountAllBeansWithCondicion("promocionar='1' AND faltante NOT LIKE '1' ");
		if(contImpulsar > 0)
		{
			tabagregados += 1;
			addNewTab(mTabHost, "IMPULSAR_TAB",
					R.drawable.mn_impulsar, getImpulsarContainer(),
					"IMPULSAR");
		}
		
		int contMix = ProductBeanDBManager.getInstance().getCountAllBeansWithCondicion("mix='1' AND faltante NOT LIKE '1' ");
		if(contMix > 0)
		{
			tabagregados += 1;
			addNewTab(mTabHost, "MIX_TAB",
					R.drawable.mn_proinventario, getMixContainer(),
					"MIX RENTABLE");
		}
		
		
		addNewTab(mTabHost, "ORDER_TAP", R.drawable.ic_cap_pedido,
				getOrderContainer(),
				"AGREGADOS");
		
		bcarrito = (ImageView) findViewById(R.id.btn_carrito);
		bcarrito.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cart button always jumps to the ORDER tab, whatever optional tabs exist.
				mTabHost.setCurrentTab(tabagregados);
			}
		});
		
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// For the barcode case, parseActivityResult receives this same request code.
		switch (requestCode) {
		// Barcode scanner result
		case 49374:			
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// The device vibrates for 500 ms before the scan result is even checked.
			v.vibrate(500);
			
			// A failure to play the sound is ignored so that the product lookup still runs.
			try {
				Uri notification = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone r = RingtoneManager.getRingtone(
						getApplicationContext(), notification);
				r.play();
			} catch (Exception e) {
			}
			ProductBean productoEncontrado = null;

			IntentResult scanResult = IntentIntegrator.parseActivityResult(
					requestCode, resultCode, data);

			if (scanResult != null) {

				String codigoBarras = scanResult.getContents();
				// Escape quotes so the scanned text cannot alter the query
				if (codigoBarras != null) {
					// Quotes are doubled because the scanned text goes into a quoted SQL literal.
					codigoBarras = codigoBarras.replace("'", "''");
				}

				List<ProductBean> productos = ProductBeanDBManager
						.getInstance()
						.getAllBeansWithCondicion(
								"codigo_barras='" + codigoBarras
										+ "'");
				// If several products share the barcode, only the first is used.
				if (null != productos && !productos.isEmpty()) {
					productoEncontrado = productos.get(0);
				}

				if (productoEncontrado != null) {

					// Only the SUGGEST, ALL and ORDER tabs search for the scanned product. On
					// other tabs a found product is ignored.
					if (currentTapSelectedId != null
							&& "SUGGEST_TAB"
									.compareTo(currentTapSelectedId) == 0) {
						this.getSuggestContainer()
								.setFiltroBusquedaB(
										this.getResources()
												.getString(
														R.string.menu_product_search_var_codigo),
										true);

						this.getSuggestContainer().realizarBusqueda(
								productoEncontrado.getId());
					} else if (currentTapSelectedId != null
							&& "ALL_TAP"
									.compareTo(currentTapSelectedId) == 0) {
						this.getTotalContainer()
								.setFiltroBusquedaB(
										this.getResources()
												.getString(
														R.string.menu_product_search_var_codigo),
										true);

						this.getTotalContainer().realizarBusqueda(
								productoEncontrado.getId());
					} else if (currentTapSelectedId != null
							&& "ORDER_TAP"
									.compareTo(currentTapSelectedId) == 0) {
						this.getOrderContainer()
								.setFiltroBusquedaB(
										this.getResources()
												.getString(
														R.string.menu_product_search_var_codigo),
										true);

						this.getOrderContainer().realizarBusqueda(
								productoEncontrado.getId());
					}
				} else {
					APPUtils.generateToastStyled(
							R.string.no_se_encontro_producto_relacionado)
							.show();
				}
			} else {
				APPUtils.generateToastStyled(
						R.string.no_se_obtuvo_respuesta).show();
			}
			

			break;
		case 10:
		
			// The order count and total are refreshed whatever the result code is.
			updateNumberElementsCurrentOrder();
			updateTotalCurrentOrder();
		
			if (resultCode == RESULT_OK) {

				positionBeforeGo = 0;

				// currentTapSelectedId must be non-null here, because compareTo is called on it.
				if ("HISTORICO_TAB"
						.compareTo(CreateNewOrderActivity.currentTapSelectedId) == 0) {
					if (this.historicoProductosContenedor != null) {
						this.historicoProductosContenedor.cambioParcial();
					}

				} else if ("SUGGEST_TAB"
						.compareTo(CreateNewOrderActivity.currentTapSelectedId) == 0) {
					// Saves the current row before the refresh, so the list can move on to the
					// following row afterwards. For example, from position 5 it moves to 6.
					positionBeforeGo = CreateNewOrderActivity.this.suggestContainer.getBarraNavegacion().getCurrentPosition();
					
					// Both lists are refreshed so the product list also reflects the change made
					// from the suggestions.
					this.totalContainer.cambioParcial();
					this.suggestContainer.cambioParcial();
					
					suggestContainer.getBarraNavegacion()
					.move2NextLine(positionBeforeGo + 1);
				
				} else if ("ALL_TAP"
						.compareTo(CreateNewOrderActivity.currentTapSelectedId) == 0) {
					positionBeforeGo =CreateNewOrderActivity.this.totalContainer.getBarraNavegacion().getCurrentPosition();
					this.totalContainer.cambioParcial();
					totalContainer.getBarraNavegacion()
							.move2NextLine(positionBeforeGo + 1);

				} else if ("ORDER_TAP"
						.compareTo(CreateNewOrderActivity.currentTapSelectedId) == 0) {
					positionBeforeGo =CreateNewOrderActivity.this.getOrderContainer().getBarraNavegacion().getCurrentPosition();
					getOrderContainer().restart(true);
					getOrderContainer()
							.getBarraNavegacion()
							.move2NextLine(positionBeforeGo + 1);
					
				} else if ("INVENTARY_TAP"
						.compareTo(CreateNewOrderActivity.currentTapSelectedId) == 0) {
					positionBeforeGo =CreateNewOrderActivity.this.getInventarioContainer().getBarraNavegacion().getCurrentPosition();
					this.getInventarioContainer().cambioParcial();
					getInventarioContainer()
							.getBarraNavegacion()
							.move2NextLine(positionBeforeGo + 1);

				} else if ("IMPULSAR_TAB"
						.compareTo(CreateNewOrderActivity.currentTapSelectedId) == 0) {
					
					getImpulsarContainer().restart(true);
				
				} else if ("ADD_TAP"
						.compareTo(CreateNewOrderActivity.currentTapSelectedId) == 0) {
					positionBeforeGo = 0;
					
					CreateNewOrderActivity.this.getAddContainer().resetAddContainer();
				}

			}
			
			break;
		case 11:			

			// On success the result (KEY_RESULT_ID = 10) is passed back and this screen closes.
			// dialogo must be non-null at this point.
			if (resultCode == RESULT_OK) {
				Intent resultIntent = new Intent();
				resultIntent.putExtra("KEY_RESULT_ID", 10);
				setResult(RESULT_OK, resultIntent);
				
				dialogo.dismiss();
				finish();
			}
			
			break;
		default:
			// Any other request code only refreshes the order count and total.
			updateNumberElementsCurrentOrder();
			updateTotalCurrentOrder();
			
			break;
}
}

}
