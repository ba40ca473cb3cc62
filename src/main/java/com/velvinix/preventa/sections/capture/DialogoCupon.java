/*
 * Opens a dialog for redeeming a coupon on a product in a client's current order. It shows the
 * order's subtotal, IVA and total, and loads the product together with the first stored coupon row
 * for that client and product. Validation runs from the button or from Enter in the key field:
 * both set the coupon number and key, show a progress bar and start ValidarEnServidor. That task
 * asks the server and, on reply "1", stores the product in the current order. Then onPostExecute
 * either shows the error or refreshes the CreateNewOrderActivity container and closes the dialog.
 * The constructor builds and shows the dialog at once.
 */
package com.velvinix.preventa.sections.capture;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.custom.exception.ServerException;
import com.velvinix.preventa.persistent.CuponBean;
import com.velvinix.preventa.persistent.CuponBeanDbManager;
import com.velvinix.preventa.persistent.ProductBean;
import com.velvinix.preventa.persistent.ProductBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.server.ServerApiJSON;
import com.velvinix.preventa.utils.ApplicationContext;
import com.velvinix.preventa.utils.Mensaje;
import com.velvinix.preventa.utils.Util;

import java.util.HashMap;
import java.util.List;

public class DialogoCupon {

	private String codigoCliente = null;
	private String codigoProducto = null;
	private String codigoCupon = null;
	private String claveCupon = null;
	private Activity contexto = null ; 
	private LinearLayout layoutp = null ;
	/**
	 * Written by doInBackground and read by onPostExecute; null or empty means the coupon was
	 * redeemed.
	 */
	private String error = null ; 
	private Dialog dialog = null ; 
	/**
	 * Holds the product only when a coupon row exists for this client and product; otherwise it is
	 * null, and validation stops with a generic error.
	 */
	private ProductBean producto = null ; 
	/**
	 * Identifier passed back to CreateNewOrderActivity.getActualizacionesContenedor after a
	 * successful redemption.
	 */
	private int contenedor = 0 ; 
	
	/**
	 * contexto must be a CreateNewOrderActivity, because the success path casts it to that type.
	 */
	public DialogoCupon(Activity contexto, String codigoCliente, String codigoProducto, int contenedor){
		this.contexto = contexto ; 
		this.codigoCliente = codigoCliente;
		this.codigoProducto = codigoProducto ; 
		this.contenedor = contenedor ; 
		iniciarDialogoSinPedidos();
	}

	public void iniciarDialogoSinPedidos() {

		// Narrow screens get a fullscreen dialog without a title; wide screens keep a title bar.
		// requestWindowFeature runs before setContentView, which Android requires.
		if (!Configuracion.dispositivoPantallaAmplia) {

			dialog = new Dialog(contexto, R.style.VelvinixTheme);
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
		} else {
			
			dialog = new Dialog(contexto, R.style.VelvinixTheme);
			dialog.setTitle(" Asistencia Movil - Pedido");
			
		}

		dialog.setContentView(R.layout.activity_validar_cupon);
		dialog.setCancelable(true);
		
		Button btnValidar = (Button) dialog.findViewById(R.id.btnEnviarValidacion);
		
		TextView txtProducto = (TextView) dialog.findViewById(R.id.tvCodigoNombreProductoCupon);
		TextView txtSubtotal = (TextView) dialog.findViewById(R.id.tvSubtotalProductoCupon);
		TextView txtIva = (TextView) dialog.findViewById(R.id.tvIvaProductoCupon);
		TextView txtTotal = (TextView) dialog.findViewById(R.id.tvTotalProductoCupon);
		
		final EditText etCantidad = (EditText) dialog.findViewById(R.id.tvCantidadProductoCupon);
		final EditText etValor = (EditText) dialog.findViewById(R.id.tvValorProductoCupon);
		
		final EditText etNumeroCupon = (EditText) dialog.findViewById(R.id.tvNumeroCupon);
		final EditText etClaveCupon = (EditText) dialog.findViewById(R.id.tvClaveCupon);
		
		layoutp = (LinearLayout) dialog
				.findViewById(R.id.lyProgreso);
		layoutp.setVisibility(View.GONE);


		// Totals cover the whole current order of the client; for example, a subtotal of 100 and
		// IVA of 19 display a total of 119.
		float totalProducto = PersistentApi.getTotalUnitValueFromCurrentOrder(codigoCliente);
		float totalIva = PersistentApi.getTotalIvaFromCurrentOrder(codigoCliente);
		txtSubtotal.setText(Util.getDoubleAsCurrency(totalProducto));
		txtIva.setText(Util.getDoubleAsCurrency(totalIva));
		txtTotal.setText(Util.getDoubleAsCurrency(totalIva + totalProducto));

		//Traer datos si un item existe
		producto = ProductBeanDBManager.getInstance().getBean(codigoProducto);
		
		// Apostrophes are doubled so each code stays inside its SQL string literal; String.valueOf
		// turns a null code into the text "null".
		List<CuponBean> cupon = CuponBeanDbManager.getInstance().getAllBeansWithCondicion("codigo_producto LIKE '"+String.valueOf(codigoProducto).replace("'", "''")+"' AND codigo_cliente LIKE '"+String.valueOf(codigoCliente).replace("'", "''")+"'");
		
		//Cargar datos si existe
		if(producto != null && cupon != null && !cupon.isEmpty()){
	
			txtProducto.setText(producto.getCodigo()+" "+producto.getName().toUpperCase());
			producto.setAmount(Float.valueOf(cupon.get(0).getCantidad()));
			producto.setValorUnitario(Float.valueOf(cupon.get(0).getValor()));
			producto.setClientId(codigoCliente);
			
			etCantidad.setText(Util.getDoubleAsFormattedDoubleToEdit(cupon.get(0).getCantidad() +""));
			etValor.setText(Util.getDoubleAsCurrencyNoSymbol(cupon.get(0).getValor()+""));
		}else{
			producto = null;
		}
		
		
		btnValidar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The button only requires both fields to be non-empty; the length limits are
				// checked only on the Enter key path below.
				if(!Util.isEmptyValidation(etNumeroCupon.getText().toString()) && !Util.isEmptyValidation(etClaveCupon.getText().toString())){
				
					codigoCupon = etNumeroCupon.getText().toString();
					claveCupon = etClaveCupon.getText().toString();
	
					layoutp.setVisibility(View.VISIBLE);
					new ValidarEnServidor().execute();
				
				}else{
					
					new Mensaje().showErrorMensaje(
							contexto.getResources()
									.getString(R.string.label_error),
									contexto.getResources()
									.getString(R.string.label_cupon_debe_ingresar_datos),
									contexto.getResources()
									.getString(R.string.label_ok),
							contexto);
				}
				
			}
		});
		
		etClaveCupon.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				// Enter key-down requires a coupon number of 4 to 12 characters and a key of 4 to
				// 6; for example, number "1234567" with key "12345" passes, while key "123" shows
				// the key-length message.
				if((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER )){
					// va ha validar cupon
					if(!Util.isEmptyValidation(etNumeroCupon.getText().toString()) && !Util.isEmptyValidation(etClaveCupon.getText().toString())){
						
						if(etNumeroCupon.getText().toString().length() <= 12 && etNumeroCupon.getText().toString().length() >= 4){
							
							if(etClaveCupon.getText().toString().length() <= 6 && etClaveCupon.getText().toString().length() >= 4){
								
								codigoCupon = etNumeroCupon.getText().toString();
								claveCupon = etClaveCupon.getText().toString();

								layoutp.setVisibility(View.VISIBLE);
								new ValidarEnServidor().execute();
								
							}else{
								
								new Mensaje().showErrorMensaje(
										contexto.getResources()
												.getString(R.string.label_error),
												contexto.getResources()
												.getString(R.string.label_cupon_debe_ingresar_datos_clave_larga),
												contexto.getResources()
												.getString(R.string.label_ok),
										contexto);
							}
							
						}else{
						
							new Mensaje().showErrorMensaje(
									contexto.getResources()
											.getString(R.string.label_error),
											contexto.getResources()
											.getString(R.string.label_cupon_debe_ingresar_datos_numero_largo),
											contexto.getResources()
											.getString(R.string.label_ok),
									contexto);
						}
					
					}else{
						
						new Mensaje().showErrorMensaje(
								contexto.getResources()
										.getString(R.string.label_error),
										contexto.getResources()
										.getString(R.string.label_cupon_debe_ingresar_datos),
										contexto.getResources()
										.getString(R.string.label_ok),
								contexto);
					}
				}else if ((event.getAction() == KeyEvent.ACTION_UP) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER )){
					
					// Enter key-up is consumed so that only key-down triggers validation; other
					// keys return false and reach the text field.
					return true ; 
				}else{
					
					return false ; 
				}
				
				return true;
			}
		});
		
		
		// Focus is cleared and requested again, and the keyboard is shown after 45 ms with flag 1,
		// which is InputMethodManager.SHOW_IMPLICIT.
		etNumeroCupon.clearFocus();
		etNumeroCupon.requestFocus();
		etNumeroCupon.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager keyboard = (InputMethodManager) contexto.getSystemService(Context.INPUT_METHOD_SERVICE);
	    		keyboard.showSoftInput(etNumeroCupon, 1);
			}
		}, 45);
		
		dialog.show();
		

		
	}

	/**
	 * Calls the server off the main thread and reports the outcome only through the shared error
	 * field.
	 */
	private class ValidarEnServidor extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			
			// Without a loaded product or coupon, the server is not called and a generic error is
			// set.
			if(producto == null){
				error = ApplicationContext.getInstance().getResources().getString(R.string.label_error);
				return null;
			}

			try {

				String respuesta = ServerApiJSON.getValidarRedimirCupon(codigoCupon, claveCupon, codigoCliente, codigoProducto);
				
				// Only the reply "1" counts as redeemed; the product is then stored in the current
				// order with an empty map of extra values.
				if(respuesta != null && respuesta.equals("1")){
					
					error = null;
					PersistentApi.storeCurrentOrderProduct(producto, new HashMap<String, String>());
					
				}else if(respuesta != null){
					
					// Any other non-null reply is shown to the user as the error text.
					error = respuesta ; 
					
				}else{
					
					// A null reply and a ServerException both produce the cannot-connect message.
					error = ApplicationContext.getInstance().getResources().getString(R.string.label_imposible_conectar_servidor);
					
				}
				
				
			} catch (ServerException e) {
								
				error = ApplicationContext.getInstance().getResources().getString(R.string.label_imposible_conectar_servidor);
				
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The progress bar is hidden in both outcomes.
			layoutp.setVisibility(View.GONE);

			// On error the dialog stays open so the user can try again; on success the container
			// is refreshed before the dialog is dismissed.
			if (!Util.isEmptyValidation(error)) {

				new Mensaje().showErrorMensaje(
						contexto.getResources()
								.getString(R.string.label_error),
						error,
						contexto.getResources()
								.getString(R.string.label_ok),
						contexto);
				
			} else {

				((CreateNewOrderActivity) contexto).getActualizacionesContenedor(contenedor);
				dialog.dismiss();
				
			}

		}

	}
	
}
