package com.velvinix.preventa.sections.capture;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvinix.preventa.BasicFragmentActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.HistoricoPedidoBean;
import com.velvinix.preventa.persistent.HistoricoPedidoBeanDBManager;
import com.velvinix.preventa.persistent.HistoricoPedidoProductoBean;
import com.velvinix.preventa.persistent.HistoricoPedidoProductoBeanDBManager;
import com.velvinix.preventa.persistent.ListaPreciosBean;
import com.velvinix.preventa.persistent.ProductBean;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.utils.Mensaje;
import com.velvinix.preventa.utils.Util;
import java.util.HashMap;
import java.util.List;

public class CreateNewOrderActivity extends BasicFragmentActivity {

	
	/**
	 * Static, so the last list position is shared across instances.
	 */
	private static int positionBeforeGo = 0;
	public static boolean existeSugeridos = false;
	
	public static Dialog dialogo = null;
	public String clientId = null;
	public ClientBean cliente = null;
	
	public boolean permiteDescuentoLibre = false;
	public boolean permiteModificarValor = false;
	private ProductBean productBean = null;
	private float valorUnitarioUsar = 0;
	private float descuento = 0;
	private float descuentoInicial = 0;
	/**
	 * -1 marks a quantity the user has not entered yet.
	 */
	private float amount = -1;
	private float exchange = -1;
	private float inventariocliente = -1;
	private float solicitado = -1;
	ListaPreciosBean precioActivo = null;
	int contenedor = 0;
	boolean mostrandoDialogo = false;
	CargaDeHistoricosAsincrona tempCH = null;
	HashMap<String, EditText> detalleCambios = new HashMap<String, EditText>();
	public TotalContainer totalContainer = null;
	private HistoricoProductosContenedor historicoProductosContenedor = null;
	private MixProductosContenedor mixContainer = null;
	private ImpulsarProductosContenedor impulsarContainer = null;
	public SuggestContainer suggestContainer = null;
	private OrderContainer orderContainer = null;
	
	
	/**
	 * Runs from CargaDeHistoricosAsincrona off the UI thread, so every view change is posted with
	 * runOnUiThread. Up to three rows are filled from the first three entries the query returns.
	 */
	public void cargaHistoricosProducto() {
		// Single quotes are doubled so the ids cannot break out of the SQL literals
		final List<HistoricoPedidoProductoBean> historicos = HistoricoPedidoProductoBeanDBManager
				.getInstance()
				.getAllBeansWithCondicion("codigo_producto= '"
						+ String.valueOf(productBean.getId()).replace("'", "''")
						+ "' AND codigo_pedido IN (SELECT codigo_pedido FROM HISTORICO_PEDIDO WHERE codigo_cliente='"
						+ String.valueOf(cliente.getId()).replace("'", "''") + "')");
		if (historicos != null && !historicos.isEmpty()) {
			final TextView tituloHistoricos = (TextView) dialogo.findViewById(R.id.historicos_de_producto);
			final LinearLayout titulosHistoricos = (LinearLayout) dialogo.findViewById(R.id.titulos_historicos_de_producto);
			final LinearLayout historico_1 = (LinearLayout) dialogo.findViewById(R.id.historicos_de_producto_1);
			final TextView historico1Fecha = (TextView) dialogo.findViewById(R.id.txt_fecha_historico_1);
			final TextView historico1Cantidad = (TextView) dialogo.findViewById(R.id.txt_cantidad_historico_1);
			final TextView historico1Cambios = (TextView) dialogo.findViewById(R.id.txt_cambios_historico_1);
			final HistoricoPedidoBean pedido = HistoricoPedidoBeanDBManager.getInstance()
					.getBean(historicos.get(0).getCodigoPedido());
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tituloHistoricos.setVisibility(View.VISIBLE);
					titulosHistoricos.setVisibility(View.VISIBLE);
					historico_1.setVisibility(View.VISIBLE);
					historico1Fecha.setText(pedido.getFecha());
				    historico1Cantidad.setText(historicos.get(0).getCantidad());
					historico1Cambios.setText(historicos.get(0).getCambios());
				}
			});
			// Shows the first entry's quantity formatted as a number, separate from the history
			// rows.
			final TextView tvUltimoHistorico = (TextView)dialogo.findViewById(R.id.tv_product_bill_historico_value);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tvUltimoHistorico.setText(
						Util.getDoubleAsFormattedDouble(historicos.get(0).getCantidad()));
				}
			});
			// Rows two and three are hidden when there are too few entries, so rows from a
			// previous product do not remain visible.
			if (historicos.size() > 1) {
				final LinearLayout historico_2 = (LinearLayout) dialogo.findViewById(R.id.historicos_de_producto_2);
				final TextView historico2Fecha = (TextView) dialogo.findViewById(R.id.txt_fecha_historico_2);
				final TextView historico2Cantidad = (TextView) dialogo.findViewById(R.id.txt_cantidad_historico_2);
				final TextView historico2Cambios = (TextView) dialogo.findViewById(R.id.txt_cambios_historico_2);
				final HistoricoPedidoBean pedido2 = HistoricoPedidoBeanDBManager.getInstance().getBean(
						historicos.get(1).getCodigoPedido());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						historico_2.setVisibility(View.VISIBLE);
						historico2Fecha.setText(pedido2.getFecha());
						historico2Cantidad.setText(historicos.get(1).getCantidad());
						historico2Cambios.setText(historicos.get(1).getCambios());
					}
				});
			} else {
				final LinearLayout historico_2 = (LinearLayout) dialogo.findViewById(R.id.historicos_de_producto_2);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						historico_2.setVisibility(View.GONE);
					}
				});
			}
			if (historicos.size() > 2) {
				final LinearLayout historico_3 = (LinearLayout) dialogo.findViewById(R.id.historicos_de_producto_3);
				final TextView historico3Fecha = (TextView) dialogo.findViewById(R.id.txt_fecha_historico_3);
				final TextView historico3Cantidad = (TextView) dialogo.findViewById(R.id.txt_cantidad_historico_3);
				final TextView historico3Cambios = (TextView) dialogo.findViewById(R.id.txt_cambios_historico_3);
				final HistoricoPedidoBean pedido3 = HistoricoPedidoBeanDBManager.getInstance().getBean(historicos.get(2).getCodigoPedido());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						historico_3.setVisibility(View.VISIBLE);
						historico3Fecha.setText(pedido3.getFecha());
						historico3Cantidad.setText(historicos.get(2).getCantidad());
						historico3Cambios.setText(historicos.get(2).getCambios());
					}
				});
			} else {
				final LinearLayout historico_3 = (LinearLayout) dialogo.findViewById(R.id.historicos_de_producto_3);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						historico_3.setVisibility(View.GONE);
					}
				});
			}
		}else{
			final TextView tituloHistoricos = (TextView) dialogo.findViewById(R.id.historicos_de_producto);
			final LinearLayout titulosHistoricos = (LinearLayout) dialogo.findViewById(R.id.titulos_historicos_de_producto);
			final LinearLayout historico_1 = (LinearLayout) dialogo.findViewById(R.id.historicos_de_producto_1);
			final LinearLayout historico_2 = (LinearLayout) dialogo.findViewById(R.id.historicos_de_producto_2);
			final LinearLayout historico_3 = (LinearLayout) dialogo.findViewById(R.id.historicos_de_producto_3);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tituloHistoricos.setVisibility(View.GONE);
					titulosHistoricos.setVisibility(View.GONE);
					historico_1.setVisibility(View.GONE);
					historico_2.setVisibility(View.GONE);
					historico_3.setVisibility(View.GONE);
				}
			});
		}
	}

	protected void validarDatosProducto() {
		calcularValorTotalCambios();
		// The exchange limit is a hard error, while an amount above 999 only asks for
		// confirmation; the checks run after calcularValorTotalCambios.
		if(exchange > 99 )
		{	new Mensaje().showErrorMensaje(getResources().getString(R.string.label_error), getResources().getString(R.string.label_val_error_cambio_mayor_99), getResources().getString(R.string.label_ok), this);
		}else if( amount > 999 ){
			new Mensaje().showYesNoMensaje(getResources().getString(R.string.label_title_advertencia),getResources().getString(R.string.label_val_cantidad_cambio_mayor_999 ), getResources().getString(R.string.label_si), getResources().getString(R.string.label_no), new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			        switch (which){
			        case DialogInterface.BUTTON_POSITIVE:
			        	finalizarEdicionProducto();
			            break;
			        case DialogInterface.BUTTON_NEGATIVE:
			        	dialog.dismiss();
			            break;
			        }
			    }
			}, this);
		}else{
			finalizarEdicionProducto();
		}
	}
	
	
	protected void finalizarEdicionProducto(){
		// Price limits apply only when the price can be edited and the maximum is above zero; the
		// active price list's limits take precedence over the product's own.
		if(permiteModificarValor && 
		       (precioActivo==null && productBean.getValorMaximo()>0 && (valorUnitarioUsar>productBean.getValorMaximo() || valorUnitarioUsar<productBean.getValorMinimo())
		     || precioActivo!=null && precioActivo.getValorMaximo()>0 && (valorUnitarioUsar>precioActivo.getValorMaximo() || valorUnitarioUsar<precioActivo.getValorMinimo()) 
		     ))
		{		          
				new Mensaje().showErrorMensaje(getResources().getString(R.string.label_title_datos_no_validos), getResources().getString(R.string.label_producto_valor_unitario_fuera_de_topes,
						    Util.getDoubleAsCurrency(""+(precioActivo!=null ? precioActivo.getValorMinimo() : productBean.getValorMinimo())),
						    Util.getDoubleAsCurrency(""+(precioActivo!=null ? precioActivo.getValorMaximo() : productBean.getValorMaximo()))), getResources().getString(R.string.label_ok),this);
		}else 
			if(!permiteDescuentoLibre && descuento > 0 && (descuentoInicial > descuento || descuentoInicial < descuento)){
				
				new Mensaje().showErrorMensaje(getResources().getString(R.string.label_title_datos_no_validos),
						       getResources().getString(R.string.label_producto_descuento_fuera_topes, Util.getDoubleAsCurrency(""+descuentoInicial)), getResources().getString(R.string.label_ok),this);
		}else{			
			int val;
			// Any non-empty faltante value other than "0" marks the product missing, and its
			// inventory is forced to 0.
			boolean faltante = !Util.isEmptyValidation(productBean.getFaltante()) && !productBean.getFaltante().equals("0");
			if (faltante) productBean.setInventario(0);
			// A missing product skips validarDatos, so -3 never arises on this path, and val 0
			// lets it be stored below unless solicitado is still unset.
			if (faltante) val = 0; else 
									val = validarDatos(amount, exchange, inventariocliente, solicitado, faltante);
			// With the product missing and no requested quantity, the dialog closes without
			// storing or deleting anything.
			if (faltante && solicitado < 0){
				mostrandoDialogo = false;
				// suggestContainer is only touched when existeSugeridos is set.
				if (existeSugeridos) suggestContainer.dialogoAbierto = false;
				totalContainer.dialogoAbierto = false;
				if (impulsarContainer !=null ) impulsarContainer.dialogoAbierto = false;
				if (mixContainer != null) mixContainer.dialogoAbierto = false;
				if (orderContainer != null) orderContainer.dialogoAbierto = false;
				// cancel(true) may interrupt the background history load, so it cannot write into
				// a dialog that is being hidden.
				if(tempCH != null) {
					tempCH.cancel(true);
					tempCH = null;
				}
				getActualizacionesContenedor(contenedor);
				dialogo.hide();
			}
			else if (val == -1){
				new Mensaje().showErrorMensaje(getResources().getString(R.string.label_title_datos_no_validos),
				getResources().getString(R.string.label_producto_no_agregado), getResources()
				.getString(R.string.label_ok), this);
				
			}
			else if (val == -3) {
				new Mensaje().showErrorMensaje(getResources().getString(R.string.label_title_datos_no_validos),
							getResources().getString(R.string.label_title_inventario_insuficiente ), getResources()
									.getString(R.string.label_ok), this);
			}
			else if (val == -4)  {
				PersistentApi.deleteProductFromCurrentOrder(productBean.getId(), clientId);
				mostrandoDialogo = false;
				if (existeSugeridos) suggestContainer.dialogoAbierto = false;
				totalContainer.dialogoAbierto = false;
				if (impulsarContainer !=null ) impulsarContainer.dialogoAbierto = false;
				if (mixContainer != null) mixContainer.dialogoAbierto = false;
				if (orderContainer != null) orderContainer.dialogoAbierto = false;
				if(tempCH != null) {
					tempCH.cancel(true);
					tempCH = null;
				}
				getActualizacionesContenedor(contenedor);
				dialogo.hide();
			}  
			else {

				// Fields still at -1 were never entered and are stored as 0.
				productBean.setAmount(amount < 0 ? 0 : amount);
				productBean.setExchange(exchange < 0 ? 0 : exchange);
				productBean.setInventarioCliente(inventariocliente < 0 ? 0 : inventariocliente);
				productBean.setSolicitado(solicitado < 0 ? 0 : solicitado);
				productBean.setUnitValue(valorUnitarioUsar);
				productBean.setDescuentoSugerido(descuento);
				// The same closing sequence follows every successful path: clear the open-dialog
				// flags, cancel the history load, refresh totals and position, then hide the
				// dialog.
				PersistentApi.storeCurrentOrderProduct(productBean, detalleCambios);
				mostrandoDialogo = false;
				if (existeSugeridos)suggestContainer.dialogoAbierto = false;
				totalContainer.dialogoAbierto = false;
				if (impulsarContainer !=null ) impulsarContainer.dialogoAbierto = false;
				if (mixContainer != null) mixContainer.dialogoAbierto = false;
				if (orderContainer != null) orderContainer.dialogoAbierto = false;
				if(tempCH != null) {
					tempCH.cancel(true);
					tempCH = null;
				}
				getActualizacionesContenedor(contenedor);
				dialogo.hide();
			}
		}
	}
	
	/**
	 * Container codes 0 to 5 select the list to return to; any other code only resets
	 * positionBeforeGo. The list moves to the line after the one that was current, and the
	 * keyboard opens on its search field.
	 */
	private void getDevuelveContenedor(int contenedor){
		positionBeforeGo = 0;
		if (contenedor == 0){
			positionBeforeGo = suggestContainer.getBarraNavegacion().getCurrentPosition();
			suggestContainer.cambioParcial();
			suggestContainer.getBarraNavegacion().move2NextLine(positionBeforeGo+1);
			Util.openKeyBoardFromEditView(this, suggestContainer.campoBusqueda);
		}else 
			if (contenedor == 1){
			positionBeforeGo = totalContainer.getBarraNavegacion().getCurrentPosition();
			totalContainer.cambioParcial();
			totalContainer.getBarraNavegacion().move2NextLine(positionBeforeGo+1);
			Util.openKeyBoardFromEditView(this, totalContainer.campoBusqueda);
		}else
			if (contenedor == 2){
			positionBeforeGo = historicoProductosContenedor.getBarraNavegacion().getCurrentPosition();
			historicoProductosContenedor.cambioParcial();
			historicoProductosContenedor.getBarraNavegacion().move2NextLine(positionBeforeGo+1);
			Util.openKeyBoardFromEditView(this, historicoProductosContenedor.campoBusqueda);
		}else
			if (contenedor == 3){
			positionBeforeGo = impulsarContainer.getBarraNavegacion().getCurrentPosition();
			// Containers 3 and 4 are restarted instead of partially refreshed.
			impulsarContainer.restart(true);
			impulsarContainer.getBarraNavegacion().move2NextLine(positionBeforeGo+1);
			Util.openKeyBoardFromEditView(this, impulsarContainer.campoBusqueda);
		}else
			if (contenedor == 4){
			positionBeforeGo = orderContainer.getBarraNavegacion().getCurrentPosition();
			orderContainer.restart(true);
			orderContainer.getBarraNavegacion().move2NextLine(positionBeforeGo+1);
			Util.openKeyBoardFromEditView(this, orderContainer.campoBusqueda);
		}else
			if (contenedor == 5){
				positionBeforeGo = mixContainer.getBarraNavegacion().getCurrentPosition();
				mixContainer.cambioParcial();
				mixContainer.getBarraNavegacion().move2NextLine(positionBeforeGo+1);
				Util.openKeyBoardFromEditView(this, mixContainer.campoBusqueda);
			} 
	}


	/**
	 * Order totals are refreshed before the list is repositioned.
	 */
	public void getActualizacionesContenedor(int contenedor){
		updateNumberElementsCurrentOrder();
		updateTotalCurrentOrder();
		getDevuelveContenedor(contenedor);
	}
	
	
	/**
	 * Returns 0 when the entered data is acceptable, -1 when amount, exchange, inventory and
	 * requested are all zero or below, -3 when a positive amount is given for a product marked
	 * missing, and -4 when the result would be -1 but the amount field still holds text. It reads
	 * the static dialogo, so the product dialog must already exist.
	 */
	public static int validarDatos(float amount, float exchange, float inventariocliente, float solicitado, boolean faltante) {
		int result = 0;
		
		if (amount > 0 && faltante) {
			result = -3;
		}else
		if (amount <= 0 && exchange <= 0 && inventariocliente <= 0 && solicitado <= 0) {
			result = -1;
		}

		// A non-empty amount field with nothing positive is read as a request to remove the
		// product from the order, not as invalid input.
		if (result == -1 && !Util.isEmptyValidation(((EditText) dialogo.findViewById(R.id.et_product_bill_amount)).getText().toString()))result = -4;
		
		return result;
	}

	private void actualizarTotalProducto() {
		TextView tvTotalSinIVA = (TextView) dialogo
				.findViewById(R.id.tv_product_bill_total_siniva_producto);
		// The discount is taken off each unit before multiplying. For a unit value of 1000, a
		// discount of 100 and an amount of 3, this gives 2700. An amount of zero or below shows 0.
		String totalSinIVA = amount>0 ? Util.getDoubleAsCurrency(""+ getTotalSinIva(valorUnitarioUsar - descuento, amount) ): Util.getDoubleAsCurrency(0.0);
		tvTotalSinIVA.setText(totalSinIVA);

		TextView tvTotal = (TextView) dialogo.findViewById(R.id.tv_product_bill_total);
		// With IVA 19 and the same numbers, the unit becomes 900 + 171 = 1071, and the total is
		// 3213.
		String total = amount >0 ? Util.getDoubleAsCurrency("" + getTotal(valorUnitarioUsar - descuento, productBean.getIva(), amount ) ) : Util.getDoubleAsCurrency(0.0);
		tvTotal.setText(total);
	}

	public static float getUnitValueWithIva(float unitValue, float iva) {
		float unitWViva = Float.valueOf("" + (getIvaValue(unitValue, iva) + unitValue));
		return unitWViva;
	}

	/**
	 * iva is a percentage: 19 on a unit value of 1000 gives 190.
	 */
	public static float getIvaValue(float unitValue, float iva) {
		float ivaVal = Float.valueOf(iva / 100 * unitValue + "");
		return ivaVal;
	}

	public static float getTotalSinIva(float unitValue, float amount) {
		return unitValue * amount;
	}

	public static float getTotal(float unitValue, float iva, float amount) {
		float vs = getUnitValueWithIva(unitValue, iva) * amount;

		return vs;
	}
	
	
	/**
	 * Loads the product history for the open dialog; the reference in tempCH lets closing the
	 * dialog cancel it.
	 */
	private class CargaDeHistoricosAsincrona extends AsyncTask<Void, Void, Void>{
	
		@Override
		protected Void doInBackground(Void... arg0) {
			cargaHistoricosProducto();
			return null;
		}
		
	}
}
