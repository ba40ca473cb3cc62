/*
 * Builds a selectable list of products from the producto table that have mix set to '1' and
 * faltante not set to '1', sorted by codigo, for the client given at construction. The overrides
 * at the end supply the table, columns, filter, sort, search options and column widths. Row
 * styling combines three things: whether the product is already in the client's current order, its
 * out-of-stock flag, and its micro-segmentation colour. Tap, long-press and delete actions read
 * the product code from the adapter cursor. A product with a coupon row for this client goes
 * through the coupon dialog. Any other product opens the activity's product dialog. Deleting asks
 * for confirmation first.
 */
package com.velvinix.preventa.sections.capture;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.SparseArray;
import android.view.View;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.custom.cursoradapter.AdaptadorCompletoBR;
import com.velvinix.preventa.persistent.CuponBeanDbManager;
import com.velvinix.preventa.persistent.CurrentOrderDBBeanDBManager;
import com.velvinix.preventa.persistent.ProductBean;
import com.velvinix.preventa.persistent.ProductBeanDBManager;
import com.velvinix.preventa.persistent.SugeridoDBBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.utils.Util;
import com.velvinix.preventa.utils.enumerados.EProductoEstilo;

import java.util.ArrayList;
import java.util.List;

public class MixProductosContenedor extends AdaptadorCompletoBR {
	public static final String PRODUCT_ID = "PRODUCT_ID";

	/**
	 * Client code. Every coupon, current-order and suggestion query in this class is filtered by
	 * it.
	 */
	private String clientId;
	private String ordenid = null;

	public MixProductosContenedor(FragmentActivity mFragmentActivity,
									
								  String cliente, String orden) {
		// init() runs only after clientId is stored. Any row binding it triggers can therefore
		// already use clientId in its queries.
		super(mFragmentActivity, true, false, false, true, true, false, false,
				39,
				null, false, true);
		this.clientId = cliente;
		this.ordenid = orden;
		init();
	}
	@Override
	public Runnable getAccionEliminar() {
		return new Runnable() {
			@Override
			public void run() {
				Cursor c1 = (Cursor) ((SimpleCursorAdapter) getLista()
						.getAdapter())
						.getItem(getBarraNavegacion().getCurrentPosition());
				final String productoCodigo = c1.getString(c1
						.getColumnIndex("codigo"));
				ProductBean productoIncluido = CurrentOrderDBBeanDBManager.getInstance().getCurrentOrderProduct(productoCodigo, clientId);
				if(productoIncluido!=null) {
					// sqlEscapeString wraps each value in single quotes and escapes embedded
					// quotes, so codes containing an apostrophe still form a valid condition.
					int haycupon = CuponBeanDbManager.getInstance().getCountAllBeansWithCondicion("codigo_cliente like "+DatabaseUtils.sqlEscapeString(clientId)+" AND codigo_producto like "+DatabaseUtils.sqlEscapeString(productoCodigo));
					if(haycupon==0){
						final String productoNombre = c1.getString(c1
								.getColumnIndex("nombre"));
						DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										// The delete happens first, then the activity is notified,
										// then the list is partly refreshed, so the activity and
										// the list both see the order without this product. The
										// host activity must be a CreateNewOrderActivity, or the
										// cast throws ClassCastException.
										PersistentApi.deleteProductFromCurrentOrder(productoCodigo, clientId);
										((CreateNewOrderActivity) getFragmentActivity()).onDeleteCallback();
										cambioParcial();

										break;

									case DialogInterface.BUTTON_NEGATIVE:

										break;

									default:
										break;
								}
							}
						};
						AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
						builder.setMessage(
								getResources().getString(
										R.string.label_borrar_producto,
										"(" + productoCodigo + ") " + productoNombre))
								.setPositiveButton(getResources().getString(R.string.label_si), dialogClickListener)
								.setNegativeButton(getResources().getString(R.string.label_no), dialogClickListener).show();
					}
				}
			}
		};
	}

    @Override
    public Runnable getAccionSeleccionLarga(final String... vector) {
        return new Runnable() {
            @Override
            public void run() {
                if (vector != null && vector.length >0) {
                    Cursor c1 = (Cursor) ((SimpleCursorAdapter) getLista()
                            .getAdapter())
                            .getItem(Integer.valueOf(vector[0]));
                    final String productoCodigo = c1.getString(c1
                            .getColumnIndex("codigo"));
                    ProductBean productoIncluido = CurrentOrderDBBeanDBManager.getInstance().getCurrentOrderProduct(productoCodigo, clientId);
                    if (productoIncluido != null) {
                        int haycupon = CuponBeanDbManager.getInstance().getCountAllBeansWithCondicion("codigo_cliente like " + DatabaseUtils.sqlEscapeString(clientId) + " AND codigo_producto like " + DatabaseUtils.sqlEscapeString(productoCodigo));
                        if (haycupon == 0) {
                            final String productoNombre = c1.getString(c1
                                    .getColumnIndex("nombre"));
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            PersistentApi.deleteProductFromCurrentOrder(productoCodigo, clientId);
                                            ((CreateNewOrderActivity) getFragmentActivity()).onDeleteCallback();
                                            cambioParcial();

                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:

                                            break;

                                        default:
                                            break;
                                    }
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setMessage(
                                    getResources().getString(
                                            R.string.label_borrar_producto,
                                            "(" + productoCodigo + ") " + productoNombre))
                                    .setPositiveButton(getResources().getString(R.string.label_si), dialogClickListener)
                                    .setNegativeButton(getResources().getString(R.string.label_no), dialogClickListener).show();
                        }
                    }
                }
            }
        };
    }

	@Override
	public void implementacionSobreItemCargado(View view, Context context,
			Cursor cursor) {
		int productIdColumnIndex = cursor.getColumnIndex("codigo");
		String productId = cursor.getString(productIdColumnIndex);
		
		ProductBean bean = PersistentApi.getCurrentOrderProduct(productId, clientId);
		// A value of -1 from colorMicrosegmentacion means no micro-segmentation colour.
		// colorMicroR is derived from it and is used only for products not in the order.
		int colorMicro=SugeridoDBBeanDBManager.getInstance().colorMicrosegmentacion(clientId, productId);
		int colorMicroR=SugeridoDBBeanDBManager.getInstance().colorMicroResaltado(colorMicro);

		// The out-of-stock check counts producto rows with this code and faltante '1'. Any count
		// above zero takes the grey branch, whether or not the product is in the order.
		int faltanteb = ProductBeanDBManager.getInstance().getCountAllBeansWithCondicion("codigo LIKE "+DatabaseUtils.sqlEscapeString(productId)+" AND faltante LIKE '1'");
        if(faltanteb>0){
            Util.setCustomTextColorInAllTextViewInsideView(view, Color.parseColor("#999999"));
            Util.setCustomTypeFaceStyleInAllTextViewInsideView(view, Typeface.NORMAL);
            Util.setCustomBackgroundStyleInAllTextViewInsideView(view, Color.parseColor("#FFFFFF"));
        }
        else if (bean != null) {
			Util.setCustomTextColorInAllTextViewInsideView(view,
					Color.parseColor("#000000"));
			// "!(x > 0)" treats zero and negative amounts alike. Example: amount 0, exchange 0 and
			// client inventory 3 give the translucent blue background, even if quality is also
			// positive, because this test comes first.
			if (!(bean.getAmount() > 0) && !(bean.getExchange() > 0) && (bean.getInventarioCliente() > 0)) {
				Util.setCustomBackgroundStyleInAllTextViewInsideView(view, Color.parseColor("#5566B3FF"));
			} else if (!(bean.getAmount() > 0) && !(bean.getExchange() > 0) && (bean.getQuality() > 0)) {
				Util.setCustomBackgroundStyleInAllTextViewInsideView(view, Color.parseColor("#55F7B620"));
			} else if((colorMicro!=-1)) {
				Util.setCustomBackgroundStyleInAllTextViewInsideView(view,
						colorMicro);
			}else{
				Util.setCustomBackgroundStyleInAllTextViewInsideView(view,
						EProductoEstilo.CURRENT_CLIENT_ORDER_COLOR);
			}
			Util.setCustomTypeFaceStyleInAllTextViewInsideView(view, Typeface.BOLD_ITALIC);
			
		} else {
			// For products outside the order, -1 again means no highlight, so the row falls back
			// to white.
			if(colorMicroR==-1){
				Util.setCustomTextColorInAllTextViewInsideView(view, Color.parseColor("#000000"));
				Util.setCustomBackgroundStyleInAllTextViewInsideView(view, Color.parseColor("#ffffff"));
				Util.setCustomTypeFaceStyleInAllTextViewInsideView(view, Typeface.NORMAL);
			}else{
				
				Util.setCustomTextColorInAllTextViewInsideView(view, Color.parseColor("#000000"));
				Util.setCustomBackgroundStyleInAllTextViewInsideView(view, colorMicroR);
				Util.setCustomTypeFaceStyleInAllTextViewInsideView(view, Typeface.NORMAL);
			}
			
		}
	}

	/**
	 * Returns null when the cursor has no codigo column or reading it throws. Callers must check
	 * for null before querying.
	 */
	private String getProductIdFromCurrentSelection() {

		Cursor cursor = (Cursor) ((SimpleCursorAdapter) getLista()
				.getAdapter()).getItem(getBarraNavegacion()
				.getCurrentPosition());
		int index = cursor.getColumnIndex("codigo");
		String resultado = null;
		if (index >= 0) {
			try {
				resultado = cursor.getString(index);
			} catch (Exception err) {
				// no hay ningun dato para seleccionar
			}
		}
		return resultado;
	}

	@Override
	public String[] getColumnas() {
		return new String[] { "codigo", "nombre" };
	}

	@Override
	public String getTabla() {
		return "producto";
	}

	@Override
	public String getOrdenamiento() {
		return "codigo";
	}

	/**
	 * Out-of-stock products are excluded here, so only mix products with faltante other than '1'
	 * are listed.
	 */
	@Override
	public String getCondicion() {
		return "faltante NOT LIKE '1' AND mix LIKE '1'";
	}

	@Override
	public Runnable getAccionSeleccion() {
		Runnable mSeleccionar = new Runnable() {
			@Override
			public void run() {
				if (getLista().getCount() > 0) {
					if (getLista().getCount() > 0) {
						String resultado = getProductIdFromCurrentSelection();
						if (resultado != null) {
							int haycupon = CuponBeanDbManager.getInstance().getCountAllBeansWithCondicion("codigo_cliente like "+DatabaseUtils.sqlEscapeString(clientId)+" AND codigo_producto like "+DatabaseUtils.sqlEscapeString(resultado));
							if(haycupon>0){
								int estaEnLaOrden = CurrentOrderDBBeanDBManager.getInstance().getCountAllBeansWithCondicion("ID like "+DatabaseUtils.sqlEscapeString(resultado)+" AND CLIENT_ID like "+DatabaseUtils.sqlEscapeString(clientId));
								if(estaEnLaOrden==0){
									DialogoCupon cupon = new DialogoCupon(getFragmentActivity(), clientId, resultado, 5);
								}
								
							}else{
								((CreateNewOrderActivity) getFragmentActivity()).getDialogoProducto(resultado, 5);
							}
							
						}
					}

				}
			}
		};
		return mSeleccionar;
	}

	@Override
	public List<String> getOpcionesBusqueda() {

		List<String> mapaOpcionesBusqueda = new ArrayList<String>();
		mapaOpcionesBusqueda
				.add(valoresMapaBusqueda(
						R.string.menu_product_search_var_codigo,
						PreferencesUtils.loadCodigoAlfanumerico() ? 1 : 0,
						"codigo"));
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(
				R.string.menu_product_search_var_nombre, 1, "nombre"));
		return mapaOpcionesBusqueda;
	}

	@Override
	public SparseArray<String> getAnchoColumnas() {
		SparseArray<String> mapaDimensiones = new SparseArray<String>(
				this.getColumnas().length);
		mapaDimensiones.append(0, "20");
		mapaDimensiones.append(1, "65");
		return mapaDimensiones;
	}

	@Override
	public SparseArray<String> getAnchoColumnasOrden() {
		SparseArray<String> mapaDimensiones = new SparseArray<String>(
				this.getColumnas().length);
		mapaDimensiones.append(0, "codigo");
		mapaDimensiones.append(1, "nombre");
		return mapaDimensiones;

	}

}
