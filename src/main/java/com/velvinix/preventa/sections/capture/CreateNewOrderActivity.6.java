package com.velvinix.preventa.sections.capture;

import android.app.Dialog;
import android.content.Intent;
import android.os.Vibrator;
import android.util.SparseArray;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.velvinix.preventa.BasicFragmentActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.CurrentOrderDBBeanDBManager;
import com.velvinix.preventa.persistent.ProductBean;
import com.velvinix.preventa.persistent.ProductBeanDBManager;
import com.velvinix.preventa.persistent.SugeridoDBBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.utils.ActivityUtils;
import com.velvinix.preventa.utils.Util;
import java.util.List;

/**
 * Order-capture screen: suggestion and order containers, the send-order action and the
 * default list view.
 */
public class CreateNewOrderActivity extends BasicFragmentActivity {

	/**
	 * Static, so shared by every instance of this screen; it is sent as the distribution day.
	 */
	public static String mNewDate = null;
	private long startTme;
	public String clientId = null;
	private String currentDay = null;
	private Integer clientOrderId = null;

	TabHost mTabHost = null;

	/**
	 * Static flag read when the order container is first built; changing it later does not rebuild
	 * an existing container.
	 */
	public static boolean existeSugeridos = false;// Si el distributor tiene productos sugeridos.
	public static boolean autoventa = false;// Si el usuario es autoventa o preventa
	public static Dialog dialogo = null;

	boolean vieneDSugerido = false;
	boolean vieneDOrden = false;
	boolean vieneDOrdenT = false;
	boolean devueltoAImpulsar = false;

	public String motivoPedido = null;
	public String facturado = "0";
	private float valorInicial = 0.0f;

	int cantidadDigitosSalto = 4;

	public TotalContainer totalContainer = null;
	private MixProductosContenedor mixContainer = null;
	private ImpulsarProductosContenedor impulsarContainer = null;
	public SuggestContainer suggestContainer = null;
	private OrderContainer orderContainer = null;
	private String creationDay = null;

	public SuggestContainer getSuggestContainer() {
		if (suggestContainer == null) {
			// The order id is passed as "" when clientOrderId is null.
			suggestContainer = new SuggestContainer(this, showNavgationBar(), getCurrentDay(), getClientId(), clientOrderId != null ? "" + clientOrderId : "") {
				@Override
				public void mensajeSinResultados(String valorBuscar) {
					try {
						// The jump to another tab happens only while cantidadDigitosSalto is below
						// 8; vieneDSugerido records where the jump came from.
						if (cantidadDigitosSalto < 8) {
							vieneDSugerido = true;
							mTabHost.setCurrentTab(1);
						}
					} catch (Exception e) {
					}
				}

				@Override
				public void hacerCampoNumerico(boolean seguir) {
					// Calling super with false and the other containers with false keeps each
					// change from being echoed back, so the propagation stops after one hop.
					super.hacerCampoNumerico(false);
					if (seguir) {
						getTotalContainer().hacerCampoNumerico(false);
					}
					if (seguir) {
						getImpulsarContainer().hacerCampoNumerico(false);
					}
					if (seguir) {
						getOrderContainer().hacerCampoNumerico(false);
					}
					if (seguir) {
						getMixContainer().hacerCampoNumerico(false);
					}
				}

				@Override
				public void hacerCampoTexto(boolean seguir) {
					super.hacerCampoTexto(false);
					if (seguir) {
						getTotalContainer().hacerCampoTexto(false);
					}
					if (seguir) {
						getImpulsarContainer().hacerCampoTexto(false);
					}
					if (seguir) {
						getOrderContainer().hacerCampoTexto(false);
					}
					if (seguir) {
						getMixContainer().hacerCampoTexto(false);
					}
				}

				@Override
				public void setFiltroBusquedaB(String valorTexto, boolean seguir) {
					super.setFiltroBusquedaB(valorTexto, false);
					if (seguir) {
						// Containers are created lazily, so only those already built receive the
						// filter text.
						if (totalContainer != null && totalContainer.filtroBusquedaB != null && suggestContainer != null && suggestContainer.filtroBusquedaB != null) {
							totalContainer.filtroBusquedaB.setText(suggestContainer.filtroBusquedaB.getText().toString());
						}
						if (impulsarContainer != null && impulsarContainer.filtroBusquedaB != null && suggestContainer != null && suggestContainer.filtroBusquedaB != null) {
							impulsarContainer.filtroBusquedaB.setText(suggestContainer.filtroBusquedaB.getText().toString());
						}
						if (orderContainer != null && orderContainer.filtroBusquedaB != null && suggestContainer != null && suggestContainer.filtroBusquedaB != null) {
							orderContainer.filtroBusquedaB.setText(suggestContainer.filtroBusquedaB.getText().toString());
						}
						if (mixContainer != null && mixContainer.filtroBusquedaB != null && suggestContainer != null && suggestContainer.filtroBusquedaB != null) {
							mixContainer.filtroBusquedaB.setText(suggestContainer.filtroBusquedaB.getText().toString());
						}
					}
				}

				@Override
				public void realizarBusqueda(String... valorInicial) {
					super.realizarBusqueda(valorInicial);
				}
			};
		}

		return suggestContainer;
	}

	public void sendAction() {
		// facturado "1" marks an invoiced order, which can no longer be sent.
		if (facturado.equals("1")) {
			Toast.makeText(CreateNewOrderActivity.this, "El pedido ya fue facturado, no es posible enviar modificaciones.", Toast.LENGTH_LONG).show();
		} else {
			float totalamountincurrentorder = PersistentApi.getTotalAmountSolInvValueFromCurrentOrder(clientId);
			
			// Counts this client's order lines with positive AMOUNT and EXCHANGE whose product is
			// flagged faltante; quotes in clientId are doubled so they stay inside the SQL
			// literal.
			int contadorFaltantes = CurrentOrderDBBeanDBManager.getInstance().getCountAllBeansWithCondicion("ID IN (SELECT codigo FROM producto WHERE faltante LIKE '1') AND CLIENT_ID LIKE '"+String.valueOf(clientId).replace("'", "''")+"' AND AMOUNT >0 AND EXCHANGE >0");
			// Any such line blocks sending; the user is warned and the order list is reloaded.
			if (contadorFaltantes>0){
				Vibrator myVib2 = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				myVib2.vibrate(200);
				Toast.makeText(CreateNewOrderActivity.this, "Uno o mas productos de su pedido no tienen existencia en bodega.", Toast.LENGTH_LONG).show();
				getOrderContainer().restart();
			} else if (totalamountincurrentorder<0) {
				ClientBeanDBManager.getInstance().updateBeanEstado(clientId,""+currentDay,"3");
				Intent resultIntent = new Intent();
				resultIntent.putExtra("KEY_RESULT_ID", 10);
				setResult(RESULT_OK, resultIntent);
				dialogo.dismiss();
				CreateNewOrderActivity.this.finish();
			} else {
				// Promoted products not yet in CURRENT_ORDER and not flagged faltante; for
				// autoventa users they also need inventory above zero.
				List<ProductBean> listaImpulsar = ProductBeanDBManager.getInstance().getAllBeansWithCondicion("codigo NOT IN (SELECT ID FROM CURRENT_ORDER ) "
						+ " AND promocionar NOT LIKE '0' AND faltante NOT LIKE '1' " + (autoventa ? " AND inventario >0 " : ""));
				// devueltoAImpulsar makes this redirect happen once per screen instance, so a
				// second send goes on even if promoted products remain.
				if (!devueltoAImpulsar && listaImpulsar != null && listaImpulsar.size() > 0) {
					devueltoAImpulsar = true;
					mTabHost.setCurrentTabByTag("IMPULSAR_TAB");
					Vibrator myVib3 = (Vibrator) getSystemService(VIBRATOR_SERVICE);
					myVib3.vibrate(200);
					Toast.makeText(CreateNewOrderActivity.this, getResources().getString(R.string.tiene_productos_a_impulsar_pendientes), Toast.LENGTH_LONG).show();

				} else {
					float cantidadProductos = CurrentOrderDBBeanDBManager.getTotalUnitCantSolInvValueFromCurrentOrder(clientId);
					float montoSinIva = PersistentApi.getTotalUnitValueFromCurrentOrder(clientId);

					// getValorMinPedido must parse as a float, or Float.valueOf throws
					// NumberFormatException.
					float minClientOrderNumber = Float.valueOf(BeanCache.getUserSesionBean().getValorMinPedido());

					// Both conditions are needed. Example: minimum 100 and montoSinIva 80 takes
					// the next branch and asks for 20 more.
					if (montoSinIva >= minClientOrderNumber && cantidadProductos > 0) {
						// Keys and values pair by index: key i travels with value i; both arrays
						// hold the same 7 slots.
						SparseArray<String> nombres = new SparseArray<String>(7);
						nombres.append(0, "CLIENT_ID_KEY");
						nombres.append(1, "START_TIME_KEY");
						nombres.append(2, "CREATION_DAY_KEY");
						nombres.append(3, "CURRENT_DAY_KEY");
						nombres.append(4, "DISTRIBUTION_DAY_KEY");
						nombres.append(5, "CLIENT_ORDER_ID_KEY");
						nombres.append(6, "MOTIVO_PEDIDO");

						SparseArray<String> valores = new SparseArray<String>(7);
						valores.append(0, clientId);
						valores.append(1, startTme + "");
						valores.append(2, creationDay);
						valores.append(3, currentDay);
						valores.append(4, Util.nullCorrection(mNewDate));
						// Null when there is no clientOrderId.
						valores.append(5, clientOrderId != null ? String.valueOf(clientOrderId) : null);
						valores.append(6, motivoPedido);

						// Request code 11 identifies this confirmation result.
						ActivityUtils.moveToActivityWithoutFinishCurrentActivityWithResponse(this, SendClientOrderConfirmationActivity.class, nombres, valores, 11);
					} else if (!(montoSinIva >= minClientOrderNumber)) {
						Toast.makeText(CreateNewOrderActivity.this, this.getResources().getString(R.string.label_anadir_prodcutos, Util.getDoubleAsCurrency((minClientOrderNumber - montoSinIva) + "")), 0).show();
					} else if (!(cantidadProductos > 0)) {
						Toast.makeText(CreateNewOrderActivity.this, this.getResources().getString(R.string.label_debe_agregar_prodcutos), 0).show();
					}
				}
			}
		}
	}

	public OrderContainer getOrderContainer() {

		if (orderContainer == null) {
			// With suggestions present, the order container does not sync with the suggest
			// container and jumps to tab 1 on no results; without them it syncs with it and jumps
			// to tab 0.
			if (existeSugeridos) {
				orderContainer = new OrderContainer(this, showNavgationBar(), getCurrentDay(), getClientId(), clientOrderId != null ? "" + clientOrderId : "") {

					@Override
					public void mensajeSinResultados(String valorBuscar) {
						try {
							if (cantidadDigitosSalto < 8) {
								vieneDOrdenT = true;
								mTabHost.setCurrentTab(1);
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void hacerCampoNumerico(boolean seguir) {
						super.hacerCampoNumerico(false);
						if (seguir) {
							getTotalContainer().hacerCampoNumerico(false);
						}
						if (seguir) {
							getImpulsarContainer().hacerCampoNumerico(false);
						}
						if (seguir) {
							getMixContainer().hacerCampoNumerico(false);
						}
					}

					@Override
					public void hacerCampoTexto(boolean seguir) {
						super.hacerCampoTexto(false);
						if (seguir) {
							getTotalContainer().hacerCampoTexto(false);
						}
						if (seguir) {
							getImpulsarContainer().hacerCampoTexto(false);
						}
						if (seguir) {
							getMixContainer().hacerCampoTexto(false);
						}
					}

					@Override
					public void setFiltroBusquedaB(String valorTexto, boolean seguir) {
						super.setFiltroBusquedaB(valorTexto, false);
						if (seguir) {
							if (totalContainer != null && totalContainer.filtroBusquedaB != null && orderContainer != null && orderContainer.filtroBusquedaB != null) {
								totalContainer.filtroBusquedaB.setText(orderContainer.filtroBusquedaB.getText().toString());
							}
							if (impulsarContainer != null && impulsarContainer.filtroBusquedaB != null && orderContainer != null && orderContainer.filtroBusquedaB != null) {
								impulsarContainer.filtroBusquedaB.setText(orderContainer.filtroBusquedaB.getText().toString());
							}
							if (mixContainer != null && mixContainer.filtroBusquedaB != null && orderContainer != null && orderContainer.filtroBusquedaB != null) {
								mixContainer.filtroBusquedaB.setText(orderContainer.filtroBusquedaB.getText().toString());
							}
						}
					}

					@Override
					public void realizarBusqueda(String... valorInicial) {
						// A code search longer than cantidadDigitosSalto characters (for example
						// "12345", 5 > 4) jumps to tab 0 if any suggested product code starts with
						// the typed text; otherwise this container searches normally.
						if (orderContainer != null && orderContainer.campoBusqueda != null && orderContainer.campoBusqueda.getText().toString().length() > cantidadDigitosSalto) {
							String[] valores = detalleOpcionBusqueda(null);
							String columna = null;
							// The search option decides the column: values containing "ID" search
							// by code, all others by name.
							if (valores[1].contains("ID")) {
								columna = "producto_codigo";
							} else {
								columna = "producto_nombre";
							}
							if (columna.equals("producto_codigo")) {
								// Quotes in the typed text are doubled so they stay inside the SQL literal
								if (SugeridoDBBeanDBManager.getInstance().getCountAllBeansWithCondicion("UPPER(producto_codigo) LIKE '" + orderContainer.campoBusqueda.getText().toString().toUpperCase().replace("'", "''") + "%'") <= 0) {
									super.realizarBusqueda(valorInicial);
								} else {
									vieneDOrden = true;
									mTabHost.setCurrentTab(0);
								}
							} else {
								super.realizarBusqueda(valorInicial);
							}
						} else {
							super.realizarBusqueda(valorInicial);
						}
					}
				};
			} else {
				orderContainer = new OrderContainer(this, showNavgationBar(), getCurrentDay(), getClientId(), clientOrderId != null ? "" + clientOrderId : "") {

					@Override
					public void mensajeSinResultados(String valorBuscar) {
						try {
							if (cantidadDigitosSalto < 8) {
								vieneDOrdenT = true;
								mTabHost.setCurrentTab(0);
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void hacerCampoNumerico(boolean seguir) {
						super.hacerCampoNumerico(false);
						if (seguir) {
							getTotalContainer().hacerCampoNumerico(false);
						}
						if (seguir) {
							getImpulsarContainer().hacerCampoNumerico(false);
						}
						if (seguir) {
							getSuggestContainer().hacerCampoNumerico(false);
						}
						if (seguir) {
							getMixContainer().hacerCampoNumerico(false);
						}
					}

					@Override
					public void hacerCampoTexto(boolean seguir) {
						super.hacerCampoTexto(false);
						if (seguir) {
							getTotalContainer().hacerCampoTexto(false);
						}
						if (seguir) {
							getImpulsarContainer().hacerCampoTexto(false);
						}
						if (seguir) {
							getSuggestContainer().hacerCampoTexto(false);
						}
						if (seguir) {
							getMixContainer().hacerCampoTexto(false);
						}
					}

					@Override
					public void setFiltroBusquedaB(String valorTexto, boolean seguir) {
						super.setFiltroBusquedaB(valorTexto, false);
						if (seguir) {
							if (totalContainer != null && totalContainer.filtroBusquedaB != null && orderContainer != null && orderContainer.filtroBusquedaB != null) {
								totalContainer.filtroBusquedaB.setText(orderContainer.filtroBusquedaB.getText().toString());
							}
							if (impulsarContainer != null && impulsarContainer.filtroBusquedaB != null && orderContainer != null && orderContainer.filtroBusquedaB != null) {
								impulsarContainer.filtroBusquedaB.setText(orderContainer.filtroBusquedaB.getText().toString());
							}
							if (suggestContainer != null && suggestContainer.filtroBusquedaB != null && orderContainer != null && orderContainer.filtroBusquedaB != null) {
								suggestContainer.filtroBusquedaB.setText(orderContainer.filtroBusquedaB.getText().toString());
							}
							if (mixContainer != null && mixContainer.filtroBusquedaB != null && orderContainer != null && orderContainer.filtroBusquedaB != null) {
								mixContainer.filtroBusquedaB.setText(orderContainer.filtroBusquedaB.getText().toString());
							}
						}
					}
				};
			}
		}
		return orderContainer;

	}

	/**
	 * The element count is refreshed before the total after a delete.
	 */
	public void onDeleteCallback() {
		updateNumberElementsCurrentOrder();
		updateTotalCurrentOrder();
	}

	/**
	 * Placeholder shown as "loading" until a real list replaces it.
	 */
	public LinearLayout defaultListView() {
		LinearLayout lv = new LinearLayout(this);
		lv.setOrientation(LinearLayout.VERTICAL);
		TextView t = new TextView(this);
		t.setText(getResources().getString(R.string.cargando));
		lv.addView(t);
		return lv;
	}

}
