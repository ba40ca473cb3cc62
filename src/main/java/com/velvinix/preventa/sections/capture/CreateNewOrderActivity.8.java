package com.velvinix.preventa.sections.capture;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvinix.preventa.BasicFragmentActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.persistent.ProductBean;
import com.velvinix.preventa.persistent.SugeridoDBBeanDBManager;
import com.velvinix.preventa.utils.Util;
import com.velvinix.preventa.utils.enumerados.EClienteEstado;

/**
 * Order capture screen for the client in clientId. Decimal text typed in the product dialog is
 * parsed using separadorDecimal.
 */
public class CreateNewOrderActivity extends BasicFragmentActivity {
	public String clientId = null;
	public String separadorDecimal = ".";
	
	
	//***********************************************************************************************************
	// Carga de historicos
	//-----------------------------------------------------------------------------------------------------------
	/**
	 * Asynctask de carga de historicos del producto.
	 */
	private class CargaDeHistoricosAsincrona extends AsyncTask<Void, Void, Void> {

	    /**
	     * This runs off the UI thread, so the work done here must not touch the dialog's views.
	     */
	    @Override 
	    protected Void doInBackground(Void... params) {
	    	// Carga los historicos del producto
	    	cargaHistoricosProducto();
	    	
			return null;
	    }

	}
	
	
	//***********************************************************************************************************
	//Inicialización del diálogo de producto
	//-----------------------------------------------------------------------------------------------------------
	// Valor que se suma al inventario mostrado del producto
	private float valorInicial = 0;
	/**
	 * Fills the product dialog from productBean and the saved entry values. It attaches the
	 * watchers and Enter handlers, enables fields by stock, then shows the dialog. dialogo,
	 * productBean and all view fields must already be set.
	 */
	private void iniciarDialogoProducto() {
		// Definición de propiedades
		tvIdAndName.setText(String.valueOf(productBean.getId() 
				+ " " + productBean.getName()));
		// valorInicial is added to the stored inventory only for display. For example, 10 + 2
		// shows 12.
		tvInventary.setText(Util.getDoubleAsFormattedDouble("" + (productBean.getInventario() + valorInicial)));
		// The suggested quantity depends on both the product and clientId.
		int suger = SugeridoDBBeanDBManager.getInstance().
				getSuggestProductCant(""+productBean.getId(), ""+clientId);
		tvCantidadSugerida.setText(Util.getDoubleAsFormattedDouble(""+ suger));
		// Prices are shown net of the discount, and IVA is worked out on that net value. For
		// example, 1000 - 100 shows 900 as the unit value.
		tvProductUnitValue.setText(Util.getDoubleAsCurrency("" + (this.valorUnitarioUsar-this.descuento)));
		tvProductIvaValue.setText(Util.getDoubleAsCurrency(""+getIvaValue((this.valorUnitarioUsar-this.descuento),
				productBean.getIva())));
		tvProductTotalValue.setText(Util.getDoubleAsCurrency(""+getUnitValueWithIva((this.valorUnitarioUsar-this.descuento),
				productBean.getIva())));
		
		// Definir el listener del boton bSend
		bSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validar los datos del producto
				validarDatosProducto();
			}
		});
		
		// Definir el listener del boton bSend2
		bSend2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validar los datos del producto
				validarDatosProducto();
			}
		});
		
		// Definir validación de cantidad decimal para número
		etExchange.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
					if (s != null && !s.toString().equals("") && !s.toString().equals(".")) {
						// The local decimal separator is swapped for "." before parsing. A lone
						// "." is rewritten as "0." with the cursor after it. That setText runs
						// this watcher again, and "0." parses to 0.
						exchange = Float.valueOf(s.toString().replace(separadorDecimal, "."));
					} else if (s.toString().equals(".")) {
						exchange = 0;
						etExchange.setText("0.");	
						etExchange.setSelection(2);
					} else {
						exchange = 0;
					}
				}
			}
		);

		// Asignar un KeyListener para los enter
		etExchange.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter on key down sends the product. Enter on key up is also consumed so the key
				// does nothing more. Every other key returns false so normal typing still works.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {        
					validarDatosProducto();        
					return true;
				} else if ((event.getAction() == KeyEvent.ACTION_UP) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					return true;
				}
				
				return false;
			}
		});
		
		// Definir el listener del TextWatcher del inventario del cliente
				etinventariocliente.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start, int before,
								int count) {
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start,
								int count, int after) {
						}
						
						@Override
						public void afterTextChanged(Editable s) {
							if (s != null && !s.toString().equals("") && !s.toString().equals(".")) {
								inventariocliente = Float.valueOf(s.toString().replace(separadorDecimal, "."));
							} else if (s.toString().equals(".")) {
								inventariocliente = 0;
								etinventariocliente.setText("0.");	
								etinventariocliente.setSelection(2);
							} else {
								inventariocliente = 0;
							}
						}
					}
				);
				
				// Definir el listener del TextWatcher de la cantidad solicitada
				etSolicitado.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start, int before,
								int count) {
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start,
								int count, int after) {
						}
						
						@Override
						public void afterTextChanged(Editable s) {
							if (s != null && !s.toString().equals("") && !s.toString().equals(".")) {
								solicitado = Float.valueOf(s.toString().replace(separadorDecimal, "."));
							} else if (s.toString().equals(".")) {
								solicitado = 0;
								etSolicitado.setText("0.");	
								etSolicitado.setSelection(2);
							} else {
								solicitado = 0;
							}
						}
					}
				);
				

				// Asignar un KeyListener para los enter
				etinventariocliente.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {        
							validarDatosProducto();        
							return true;
						} else if ((event.getAction() == KeyEvent.ACTION_UP) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							return true;
						}
						
						return false;
					}
				});
				

				// Asignar un KeyListener para los enter
				etSolicitado.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {        
							validarDatosProducto();        
							return true;
						} else if ((event.getAction() == KeyEvent.ACTION_UP) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							return true;
						}
						
						return false;
					}
				});
				
		// En caso de que el producto este agotado, no se deja seleccionar
		boolean can = false;
		// An empty or "0" faltante means the product can be sold. Only then is the quantity
		// watcher attached and the quantity and exchange fields enabled. Otherwise the header is
		// shown in the warning colour and only the requested quantity can be typed.
		if(Util.isEmptyValidation(productBean.getFaltante())||productBean.getFaltante().equals("0")){
			can = true;
			// Definir validación de cantidad decimal para número
			etAmount.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						if (s != null && !s.toString().equals("") && !s.toString().equals(".")) {
							amount = Float.valueOf(s.toString().replace(separadorDecimal, "."));
						} else if (s.toString().equals(".")) {
							amount = 0;
							etAmount.setText("0.");	
							etAmount.setSelection(2);
						} else {
							amount = 0;
						}
						actualizarTotalProducto();
					}
				}
			);

			// Asignar un KeyListener para los enter
			etAmount.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {        
						validarDatosProducto();        
						return true;
					} else if ((event.getAction() == KeyEvent.ACTION_UP) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						return true;
					}
					
					return false;
				}
			});
			tvIdAndName.setBackgroundColor(Color.parseColor("#025493"));
			//Habilitar casillas
			etAmount.setEnabled(true);
			etExchange.setEnabled(true);
			
			//Color de los textos
			TextView tvLabelCantidad = (TextView)dialogo.findViewById(R.id.TextView04);
			TextView tvLabelCambios = (TextView)dialogo.findViewById(R.id.textView4);
			
			tvLabelCantidad.setTextColor(Color.parseColor("#555555"));
			tvLabelCambios.setTextColor(Color.parseColor("#555555"));
			
		}else{
			
			// Producto en color
			tvIdAndName.setBackgroundColor(Color.parseColor("#FF4000"));
			//Inhabilitar casillas
			etAmount.setEnabled(false);
			etExchange.setEnabled(false);
			
			//Color de los textos
			TextView tvLabelCantidad = (TextView)dialogo.findViewById(R.id.TextView04);
			TextView tvLabelCambios = (TextView)dialogo.findViewById(R.id.textView4);
			
			tvLabelCantidad.setTextColor(EClienteEstado.NO_COMPRA_COLOR);
			tvLabelCambios.setTextColor(EClienteEstado.NO_COMPRA_COLOR);
		}

		// Definir listener sobre el EditText del descuento
		final EditText etDescuento = (EditText) dialogo
				.findViewById(R.id.tv_descuento_producto_modificable);

		// This text is set before the watcher is attached, so it does not change descuento or the
		// total. It is set again further down.
		etDescuento.setText(Util
				.getDoubleAsFormattedDoubleToEdit(this.descuento + ""));

		etDescuento.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && !s.toString().equals("") && !s.toString().equals(".")) {
					descuento = Float.valueOf(s.toString().replace(separadorDecimal, "."));

					// The discount is capped at the unit value, but only while the unit value is
					// positive. With a unit value of 0 any discount is kept. For example, unit 500
					// and typed 700 gives descuento 500. The setText below runs this watcher again
					// with 500, which no longer exceeds the cap, so it stops there.
					if (descuento > valorUnitarioUsar
							&& valorUnitarioUsar > 0.0f) {
						descuento = valorUnitarioUsar;
						if (etDescuento != null) {
							etDescuento.setText(Util
									.getDoubleAsFormattedDoubleToEdit(descuento
											+ ""));
						}
					}
				} else if (s.toString().equals(".")) {
					etDescuento.setText("0.");
					etDescuento.setSelection(2);
				} else {
					descuento = 0;
				}
				actualizarTotalProducto();
			}
		});

		// Definir listener sobre el EditText del valor unitario
		final EditText etValorUnitario = (EditText) dialogo
				.findViewById(R.id.tv_valor_unitario_producto_modificable);

		etValorUnitario.setText(Util
				.getDoubleAsFormattedDoubleToEdit(this.valorUnitarioUsar + ""));

		etValorUnitario.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && !s.toString().equals("") && !s.toString().equals(".")) {
					String val = s.toString();
					if(separadorDecimal.equals(",")){
						val = s.toString().replaceAll(",", ".");
					}
					valorUnitarioUsar = Float.valueOf(val);
					// The same cap is applied when the unit value changes, so lowering the price
					// below the current discount pulls the discount down with it.
					if (descuento > valorUnitarioUsar
							&& valorUnitarioUsar > 0.0f) {
						descuento = valorUnitarioUsar;
						if (etDescuento != null) {
							etDescuento.setText(Util
									.getDoubleAsFormattedDoubleToEdit(descuento
											+ ""));
						}
					}
				} else if (s.toString().equals(".")) {
					valorUnitarioUsar = 0;
					etValorUnitario.setText("0.");
					etValorUnitario.setSelection(2);
				} else {
					valorUnitarioUsar = 0;
				}
				actualizarTotalProducto();
			}
		});

		// Actualizar los valores
		actualizarTotalProducto();

		// Si tiene un valor ingresado, colocarlo en el campo de cambios
		
		if(exchange>0){
			etExchange.setText(Util.getDoubleAsFormattedDoubleToEdit(""+exchange));
			etExchange.setSelection(etExchange.getText().length());
		}else{
			etExchange.setText("");
		}

		// Si tiene un valor ingresado, colocarlo en el campo de descuento
		if(descuento>0){
			etDescuento.setText(Util.getDoubleAsFormattedDoubleToEdit(""+descuento));
			etDescuento.setSelection(etDescuento.getText().length());
		}else{
			etDescuento.setText("");
		}

		// Si tiene un valor ingresado, colocarlo en el campo de valor unitario
		
		if(valorUnitarioUsar<0||valorUnitarioUsar>0){
			etValorUnitario.setText(Util.getDoubleAsFormattedDoubleToEdit(""+valorUnitarioUsar));
			etValorUnitario.setSelection(etValorUnitario.getText().length());
		}else{
			etValorUnitario.setText("");
		}
		//etinventariocliente
		if(inventariocliente>0){
			etinventariocliente.setText(Util.getDoubleAsFormattedDoubleToEdit(""+inventariocliente));
			etinventariocliente.setSelection(etinventariocliente.getText().length());
		}else{
			etinventariocliente.setText("");
		}
		//etSolicitado
		if(solicitado>0){
			etSolicitado.setText(Util.getDoubleAsFormattedDoubleToEdit(""+solicitado));
			etSolicitado.setSelection(etSolicitado.getText().length());
		}else{
			etSolicitado.setText("");
		}
		
		// The quantity is restored only for a product that can be sold. All of its text is
		// selected, so typing replaces it.
		if(amount>0&&can){
		etAmount.setText(Util.getDoubleAsFormattedDoubleToEdit(""+amount));
		etAmount.setSelection(0, etAmount.getText().length());
		}else{
			etAmount.setText("");
		}
		
		// Whichever field stays editable gets the focus. The keyboard request is posted 45 ms
		// later, so it runs after dialogo.show() at the end of this method.
		if(!can){
			etSolicitado.setEnabled(true);
			etSolicitado.setFocusable(true);
			etSolicitado.setFocusableInTouchMode(true);
			etSolicitado.clearFocus();
			etSolicitado.requestFocus();
			etSolicitado.postDelayed(
				new Runnable() {
			        @Override
			        public void run() {
			            InputMethodManager imm = 
			            	(InputMethodManager)CreateNewOrderActivity.this.getSystemService(
			            			Context.INPUT_METHOD_SERVICE);
			            imm.showSoftInput(etSolicitado, InputMethodManager.SHOW_IMPLICIT);
			        }
			    }, 45);
		}else{
			etSolicitado.setEnabled(false);
			etSolicitado.setFocusable(false);
			etSolicitado.setFocusableInTouchMode(false);
			etAmount.postDelayed(
				new Runnable() {
			        @Override
			        public void run() {
			            InputMethodManager imm = (InputMethodManager) CreateNewOrderActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
			            imm.showSoftInput(etAmount, InputMethodManager.SHOW_IMPLICIT);
			        }
			    }, 45); 
		}

		
		// The history load starts only after the dialog is visible, so the dialog does not wait
		// for it.
		dialogo.show();
		// Se cargan los historicos
		tempCH = new CargaDeHistoricosAsincrona();
		tempCH.execute();
	}
	/**
	 * Static, so a single dialog is shared by every instance of the activity.
	 */
	public static  Dialog dialogo = null;
	
	/**
	 * amount, exchange, inventariocliente and solicitado start at -1, meaning nothing has been
	 * entered yet. Setting up the dialog turns any of them that are not above 0 into 0.
	 */
	private ProductBean productBean=null;
	//Valor unitario a usar
	private float valorUnitarioUsar = 0.0f;
	//Valor del Descuento
	private float descuento=0.0f;
	//Amount
	private float amount=-1;
	//Cambios
	private float exchange=-1;
	//Inventario del cliente
	private float inventariocliente=-1;
	//Cantidad solicitada
	private float solicitado=-1;
	
	EditText etExchange = null;
	EditText etinventariocliente = null;
	EditText etAmount = null;
	EditText etSolicitado = null;
	
	TextView tvIdAndName = null;
	TextView tvInventary = null;
	TextView tvCantidadSugerida = null;
	TextView tvProductUnitValue = null;
	TextView tvProductIvaValue = null;
	TextView tvProductTotalValue = null;

	Button bSend = null;
	Button bSend2 = null;
	
	CargaDeHistoricosAsincrona tempCH = null;
	
}
