package com.velvinix.preventa.sections.capture;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.velvinix.preventa.BasicFragmentActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.persistent.HistoricoPedidoProductoBean;
import com.velvinix.preventa.persistent.HistoricoPedidoProductoBeanDBManager;
import com.velvinix.preventa.persistent.ProductBean;
import com.velvinix.preventa.persistent.ProductBeanDBManager;
import com.velvinix.preventa.persistent.SugeridoDBBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.utils.Util;
import java.util.HashMap;
import java.util.List;

/**
 * Permite generar un nuevo pedido
 */
public class CreateNewOrderActivity extends BasicFragmentActivity {
	/**
	 * Static, so the value is shared by every instance of this activity.
	 */
	public static String currentTapSelectedId = null;
	public static boolean existeSugeridos = false;
	
	private long startTme;
	
	public String clientId = null;
	private String currentDay = null;
	private Integer clientOrderId = null;
	TabHost mTabHost = null;
	boolean vieneDSugerido = false;
	boolean vieneDTodos = false;
	private float valorInicial = 0;
	
	int cantidadDigitosSalto = 4;
	
	/**
	 * HashMap que guarda los detalles de los cambios
	 */
	HashMap<String,EditText> detalleCambios = new HashMap<String,EditText>();

	public TotalContainer totalContainer = null;
	private HistoricoContenedor historicoContenedor = null;
	private RelativeLayout tabHistoricoPedidoProductos = null;
	private HistoricoProductosContenedor historicoProductosContenedor  = null;
	private AddContainer addContainer = null;
	private InventarioContainer inventarioContainer = null;
	private MixProductosContenedor mixContainer = null;
	private ImpulsarProductosContenedor impulsarContainer = null;
	public SuggestContainer suggestContainer = null;
	private OrderContainer orderContainer = null;
	private String creationDay = null;

	/**
	 * Only clientId, the selected tab, creationDay and the start time are saved; currentDay and
	 * clientOrderId are not.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("CLIENT_ID_KEY", clientId);
		outState.putString("CURRENT_TAB_SELECTED", currentTapSelectedId);
		outState.putString("CREATION_DAY", creationDay);
		outState.putLong("START_TIME", startTme);
	}
	
	private void addNewTab(TabHost mTabHost, final String tabTag, int tabIndicator, final View content, String text) {
		TabHost.TabSpec spec = mTabHost.newTabSpec(tabTag);
		spec.setContent(new TabHost.TabContentFactory() {
			// The factory always returns the same view instance, so each tab keeps its state
			// between switches.
			public View createTabContent(String tag) { return content; }
		});
		spec.setIndicator(createTabView(CreateNewOrderActivity.this, tabIndicator, text));
		mTabHost.addTab(spec);
	}
	
	private static View createTabView(final Context context, final int imageId, final String text) {
		View view;
		view = LayoutInflater.from(context).inflate(R.layout.tabs_bg_order, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		return view;
	}
	
	public TotalContainer getTotalContainer(){
		if(totalContainer == null){
			// existeSugeridos is read only when the total container is first built; changing it
			// later does not swap the variant. The variant without suggestions never touches the
			// suggestion container and keeps the base search.
			if(existeSugeridos){
				// A missing clientOrderId is passed as an empty string, not null.
				totalContainer = new TotalContainer(this,showNavgationBar(), getCurrentDay(),getClientId(), clientOrderId != null ? clientOrderId + "" : "") {
					
					@Override
					public void hacerCampoNumerico(boolean seguir) {
						// Each container is called with false so the sync spreads only one level
						// and no container calls back into the others.
						super.hacerCampoNumerico(false);
						if (seguir) { getSuggestContainer().hacerCampoNumerico(false);}
						if (seguir) { getImpulsarContainer().hacerCampoNumerico(false);}
						if (seguir) { getOrderContainer().hacerCampoNumerico(false);}
						if (seguir) { getMixContainer().hacerCampoNumerico(false);}
					}
					
					@Override
					public void hacerCampoTexto(boolean seguir) {
						super.hacerCampoTexto(false);
						if (seguir) { getSuggestContainer().hacerCampoTexto(false);}
						if (seguir) { getImpulsarContainer().hacerCampoTexto(false);}
						if (seguir) { getOrderContainer().hacerCampoTexto(false);}
						if (seguir) { getMixContainer().hacerCampoTexto(false);}
					}
					
					@Override
					public void setFiltroBusquedaB(String valorTexto, boolean seguir) {
						super.setFiltroBusquedaB(valorTexto, false);
						if (seguir) {
							// Fields are read directly instead of through the getters, so
							// containers not yet built are skipped rather than created just to
							// copy a filter.
							if (suggestContainer!=null 
								&& suggestContainer.filtroBusquedaB!=null 
								&& totalContainer!=null 
								&& totalContainer.filtroBusquedaB!=null) {
								suggestContainer.filtroBusquedaB.setText(totalContainer.filtroBusquedaB.getText().toString());
							}
							if (impulsarContainer!=null 
								&& impulsarContainer.filtroBusquedaB!=null 
								&& totalContainer!=null 
								&& totalContainer.filtroBusquedaB!=null) {
								impulsarContainer.filtroBusquedaB.setText(totalContainer.filtroBusquedaB.getText().toString());
							}
							if (orderContainer!=null 
								&& orderContainer.filtroBusquedaB!=null 
								&& totalContainer!=null 
								&& totalContainer.filtroBusquedaB!=null) {
								orderContainer.filtroBusquedaB.setText(totalContainer.filtroBusquedaB.getText().toString());
							}
							if (mixContainer!=null 
								&& mixContainer.filtroBusquedaB!=null 
								&& totalContainer!=null 
								&& totalContainer.filtroBusquedaB!=null) {
								mixContainer.filtroBusquedaB.setText(totalContainer.filtroBusquedaB.getText().toString());
							}
						}
					}
					@Override
					public void realizarBusqueda(String ...valorInicial){
						
						if(totalContainer!=null && totalContainer.campoBusqueda!=null
								&& totalContainer.campoBusqueda.getText().toString().length() > cantidadDigitosSalto ){
							String[] valores = detalleOpcionBusqueda(null);
            				String columna;
            				
            				if(valores[1].contains("codigo")){
            					columna = "producto_codigo";
            				}else{
            					columna = "producto_nombre";
            				}
            				// The typed text is upper-cased, its single quotes are doubled to stay
            				// inside the SQL literal, and a trailing % makes it a prefix match. If
            				// any suggested product matches, the search is not run here:
            				// vieneDTodos is set and the first tab is shown instead.
            				if(columna.equals("producto_codigo") && !vieneDSugerido){

            					//Si el codigo existe entre los sugeridos (filtro por like) se pasa a la primera pestaña
            					if(SugeridoDBBeanDBManager.getInstance().getCountAllBeansWithCondicion("UPPER(producto_codigo) LIKE '"+totalContainer.campoBusqueda.getText().toString().toUpperCase().replace("'", "''")+"%'") <= 0){
				            		super.realizarBusqueda(valorInicial);
            					}else{
            						vieneDTodos = true;		            					
            						mTabHost.setCurrentTab(0);
            					}
            				}else{
	         					 super.realizarBusqueda(valorInicial);
            				}
						}else{
							super.realizarBusqueda(valorInicial);
						}
						// vieneDSugerido only suppresses the suggestion lookup for a single
						// search, so it is cleared after each call.
						if(vieneDSugerido){
							vieneDSugerido = false;
						}
					}

				};
			}else{
				totalContainer = new TotalContainer(this,showNavgationBar(), getCurrentDay(),getClientId(), clientOrderId != null ? clientOrderId + "" : "") {
					@Override
					public void hacerCampoNumerico(boolean seguir) {
						super.hacerCampoNumerico(false);
						if (seguir) { getImpulsarContainer().hacerCampoNumerico(false);}
						if (seguir) { getOrderContainer().hacerCampoNumerico(false);}
						if (seguir) { getMixContainer().hacerCampoNumerico(false);}
					}
					
					@Override
					public void hacerCampoTexto(boolean seguir) {
						super.hacerCampoTexto(false);
						if (seguir) { getImpulsarContainer().hacerCampoTexto(false);}
						if (seguir) { getOrderContainer().hacerCampoTexto(false);}
						if (seguir) { getMixContainer().hacerCampoTexto(false);}
					}
					
					@Override
					public void setFiltroBusquedaB(String valorTexto, boolean seguir) {
						super.setFiltroBusquedaB(valorTexto, false);
						if (seguir) {
							if (impulsarContainer!=null 
								&& impulsarContainer.filtroBusquedaB!=null 
								&& totalContainer!=null 
								&& totalContainer.filtroBusquedaB!=null) {
								impulsarContainer.filtroBusquedaB.setText(totalContainer.filtroBusquedaB.getText().toString());
							}
							if (orderContainer!=null 
								&& orderContainer.filtroBusquedaB!=null 
								&& totalContainer!=null 
								&& totalContainer.filtroBusquedaB!=null) {
								orderContainer.filtroBusquedaB.setText(totalContainer.filtroBusquedaB.getText().toString());
							}
							if (mixContainer!=null 
								&& mixContainer.filtroBusquedaB!=null 
								&& totalContainer!=null 
								&& totalContainer.filtroBusquedaB!=null) {
								mixContainer.filtroBusquedaB.setText(totalContainer.filtroBusquedaB.getText().toString());
							}
						}
					}
				};
			}
		}
		return totalContainer;
	}
	
	public RelativeLayout getTabHistoricoPedidoProductos(){
		if(tabHistoricoPedidoProductos == null){
			final LayoutInflater inflater = LayoutInflater.from(this);
			tabHistoricoPedidoProductos = (RelativeLayout) inflater.inflate(R.layout.contenedor_historicos, null);
			RelativeLayout contenedorPedidos = (RelativeLayout) tabHistoricoPedidoProductos.findViewById(R.id.contenedor_historicos_pedidos);
			// The container view is cleared before adding, so the history list appears only once.
			contenedorPedidos.removeAllViews();
			contenedorPedidos.addView(getHistoricoContenedor());
		}
		return tabHistoricoPedidoProductos;
	}

	public void setTabHistoricoPedidoProductos(
			RelativeLayout tabHistoricoPedidoProductos) {
		this.tabHistoricoPedidoProductos = tabHistoricoPedidoProductos;
	}
	
	public HistoricoContenedor getHistoricoContenedor(){
		if(historicoContenedor == null){
			historicoContenedor = new HistoricoContenedor(this,clientId, clientOrderId != null ? clientOrderId + "" : "");
		}
		return historicoContenedor;
	}
	
	public HistoricoProductosContenedor getHistoricoProductosContenedor() {
		return historicoProductosContenedor;
	}
	
	public void setPedidoSeleccionadoTexto(String pedidoSeleccionado){
		final TextView texto = (TextView) getTabHistoricoPedidoProductos().findViewById(R.id.contenedor_historicos_pedido_seleccionado);
		texto.setVisibility(View.VISIBLE);
		texto.setText(getResources().getString(R.string.historico_seleccionado,pedidoSeleccionado));
	}
	
	
	/**
	 * Agrega los productos del pedido seleccionado a la tabla de productos a solicitar
	 */
	public void agregarProductosAlPedido(String ordenSeleccionadaHistorico, String cliente, boolean autoventa){
		// Single quotes in the order code are doubled to keep it inside the SQL literal.
		List<HistoricoPedidoProductoBean> beanProductosHis = HistoricoPedidoProductoBeanDBManager.getInstance().getAllBeansWithCondicion("codigo_pedido= '"+ordenSeleccionadaHistorico.replace("'", "''")+"' ");
		
		if(beanProductosHis != null && !beanProductosHis.isEmpty()){
			for (HistoricoPedidoProductoBean historico : beanProductosHis) {
				// Only rows whose quantity is exactly the string "0" are skipped. Any quantity
				// that is not numeric makes Float.valueOf throw and stops the whole loop.
				if(!historico.getCantidad().equals("0")){
					ProductBean producto = ProductBeanDBManager.getInstance().getBean(historico.getCodigoProducto());
					if(producto != null){
						float cant = Float.valueOf(historico.getCantidad());
						
						//Sin autoventa solo se agregan productos sin faltante;
						//con autoventa solo si el inventario alcanza la cantidad
						boolean ambos = (!autoventa && (Util.isEmptyValidation(producto.getFaltante()) || 
								producto.getFaltante().equals("0"))) || (autoventa && producto.getInventario()>=cant);
						// With autoventa the inventory is compared to the historical quantity:
						// inventario 3 and cantidad 5 leave the product out.
						if(ambos){
							producto.setAmount(cant);
							producto.setCambio("0");
							producto.setClientId(cliente);
							PersistentApi.storeCurrentOrderProduct(producto,detalleCambios);
						}
					}
				}
			}
			
			// The count and total are refreshed once after the loop, whenever the history had
			// rows, even if no product was stored.
			updateNumberElementsCurrentOrder();
			updateTotalCurrentOrder();
		}
		
	}

	/**
	 * Se encarga de generar el container para los productos del pedido historico.
	 * 
	 * @param historicoProductos contenedor con los productos del pedido historico
	 */
	public void setHistoricoProductosContenedor(
			HistoricoProductosContenedor historicoProductos) {
		this.historicoProductosContenedor = historicoProductos;
		// Replaces any product list shown before and builds the history tab if it does not exist
		// yet.
		RelativeLayout contenedorProductos = (RelativeLayout) getTabHistoricoPedidoProductos().findViewById(R.id.contenedor_historicos_productos);
		contenedorProductos.removeAllViews();
		contenedorProductos.addView(historicoProductosContenedor);
	}
	
	public AddContainer getAddContainer(){
		if(addContainer == null){
			addContainer = new AddContainer(this,clientId) {
				@Override
				public void runAfterProductAdded() {
					updateNumberElementsCurrentOrder();
					updateTotalCurrentOrder();
				}
				
				@Override
				public void getEditAction() {
					// The activity's clientId and currentDay are named explicitly so that
					// same-named members of the container are not picked up; request code 10
					// identifies this edit on return.
					move2ProductBillActivity(getProduct().getId(),CreateNewOrderActivity.this.clientId,CreateNewOrderActivity.this.currentDay,null,10);
				}
			};
		}
		return addContainer;
	}
	
	private void move2ProductBillActivity(String productId, String clientId, String currentDay, String orden, int requestCode) {
		final Intent intent = new Intent(this, ProductBillActivity.class);
		intent.putExtra("PRODUCT_ID", productId);
		intent.putExtra("CLIENT_ID_KEY", clientId);
		intent.putExtra("ORDEN_EXISTENTE", orden);
		// String.valueOf turns a null day into the text "null".
		intent.putExtra("DAY_SELECTED_ID_KEY", String.valueOf(currentDay));
		startActivityForResult(intent, requestCode);
	}
	
	public InventarioContainer getInventarioContainer(){
		if(inventarioContainer == null){
			inventarioContainer = new InventarioContainer(this,showNavgationBar(), getCurrentDay(),getClientId(), clientOrderId != null ? clientOrderId + "" : "");
		}
		return inventarioContainer;
	}
}
