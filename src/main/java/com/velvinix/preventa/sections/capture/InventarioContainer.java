/*
 * Lists catalog products with inventario above 0, ordered by code, showing code, name and
 * inventory. Rows already in the client's current order are shown bold italic, with a background
 * chosen from that order line's amounts, and the other rows are plain on white. A tap opens
 * ProductBillActivity for a result, and a long press offers to remove a product from the current
 * order. Once the list is counted, the search field may take focus with the keyboard open. Every
 * action casts the host activity to CreateNewOrderActivity.
 */
package com.velvinix.preventa.sections.capture;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.InputType;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.custom.cursoradapter.AdaptadorCompleto;
import com.velvinix.preventa.persistent.CurrentOrderDBBeanDBManager;
import com.velvinix.preventa.persistent.ProductBean;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.utils.Util;
import com.velvinix.preventa.utils.enumerados.EProductoEstilo;

import java.util.ArrayList;
import java.util.List;

/**
 * Propiedades de Inventario.
 * 
 */
public class InventarioContainer extends AdaptadorCompleto {
	
	public static final String PRODUCT_ID = "PRODUCT_ID";
	
	/**
	 * Sent to ProductBillActivity as the ORDEN_EXISTENTE extra.
	 */
	String ordenid = null;
	
	// Propiedades del cliente
	
	private String day, clientId;
	
	public InventarioContainer(final FragmentActivity mFragmentActivity, final boolean mShowNavigationBar,
								final String mDay,
								final String mClientId, String orden) {
		// The constructor stores day, client and order before init(), so they are set by the time
		// the list loads.
		super(mFragmentActivity, true, true,true, true, true, true, true,
				28, null, true,true);
		
		day = mDay;
		clientId = mClientId;
		ordenid = orden;
		init();
	}
	
	/**
	 * vector[0] holds the pressed row position as text. The presence check looks the product up by
	 * code alone, while the deletion below is limited to clientId.
	 */
	@Override
	public Runnable getAccionSeleccionLarga(final String... vector) {
		return new Runnable() {
			@Override
			public void run() {
				//Se valida que se reciba el dato esperado.
				if (vector != null && vector.length > 0) {
					// Almacenar el item de la fila seleccionada.
					final Cursor cursor = (android.database.Cursor) ((SimpleCursorAdapter) getLista().getAdapter()).getItem(Integer.valueOf(vector[0]));
					
					// Recuperar el id del producto.
					final String productoCodigo = cursor.getString(cursor.getColumnIndex("codigo"));
					
					ProductBean productoIncluido = CurrentOrderDBBeanDBManager.getInstance().getBean(productoCodigo);
					if(productoIncluido != null){
					
						final String productoNombre = cursor.getString(cursor.getColumnIndex("nombre"));
						final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only the positive button deletes, then notifies the activity and
								// reloads the list; the negative button just closes the dialog.
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										PersistentApi.deleteProductFromCurrentOrder(productoCodigo,clientId);
										//Notificar la eliminación.
										((CreateNewOrderActivity) getFragmentActivity()).onDeleteCallback();
										// Recargar vista.
										restart(false);
										break;
									default:
										break;
								}
							}
						};
						
						AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
						// The message argument is "(code) name", for example "(A12) Soda".
						builder.setMessage(getResources().getString(R.string.label_borrar_producto, "(" + productoCodigo + ") " + productoNombre))
								.setPositiveButton(getResources().getString(R.string.label_si), dialogClickListener)
								.setNegativeButton(getResources().getString(R.string.label_no), dialogClickListener).show();
					}
				}
			}
		};
	}

	/**
	 * Returns null when the codigo column is missing or cannot be read, so the tap then does
	 * nothing.
	 */
	private String getProductIdFromCurrentSelection() {
		// Articulo seleccionado.
		final Cursor cursor = (Cursor) ((SimpleCursorAdapter) getLista().getAdapter()).getItem(getBarraNavegacion().getCurrentPosition());
		
		// Recuperar el id del producto.
		final int index = cursor.getColumnIndex("codigo");
		String resultado = null;
		if (index >= 0) {
			try {
				resultado = cursor.getString(index);
			} catch (Exception e) {
				//vacio
			}
		}
		return resultado;
	}
	
	@Override
	public void implementacionSobreItemCargado(View view, Context context, Cursor cursor) {
		int productIdColumnIndex = cursor.getColumnIndex("codigo");
		String productId = cursor.getString(productIdColumnIndex);
		// Only products in this client's current order are highlighted; all other rows are plain
		// on white.
		ProductBean bean  = PersistentApi.getCurrentOrderProduct(productId,clientId);
		TextView tv = (TextView) view.findViewById(R.id.tv_custom_simplecursor_campo3);
		tv.setGravity(Gravity.RIGHT);
		if (bean != null) {
			// When the line has no amount and no exchange (both 0 or less) but client inventory
			// above 0, the first color is used. If quality is above 0 instead, the second color is
			// used. Any line with an amount or exchange gets the current-order color. For example,
			// amount 0, exchange 0 and inventarioCliente 4 give the first color, while amount 2
			// gives the current-order color.
			if ((bean.getAmount() > 0.0f || bean.getExchange() > 0.0f) == false && bean.getInventarioCliente()>0){
				Util.setCustomBackgroundStyleInAllTextViewInsideView(view,  Color.parseColor("#5566B3FF"));
			}else if ((bean.getAmount() > 0.0f ||  bean.getExchange()>0.0f)==false && bean.getQuality()>0 ){
				Util.setCustomBackgroundStyleInAllTextViewInsideView(view,  Color.parseColor("#55F7B620"));
			}else {
				Util.setCustomBackgroundStyleInAllTextViewInsideView(view,  EProductoEstilo.CURRENT_CLIENT_ORDER_COLOR);
			}
			// Every product found in the current order is bold italic, whichever background it
			// got.
			Util.setCustomTypeFaceStyleInAllTextViewInsideView(view, Typeface.BOLD_ITALIC);
		}else{
			Util.setCustomBackgroundStyleInAllTextViewInsideView(view, Color.parseColor("#ffffff"));
			Util.setCustomTypeFaceStyleInAllTextViewInsideView(view, Typeface.NORMAL);
		}
	}
	
	@Override
	public String getCondicion() {
		// Only products with stock appear in this list.
		return "inventario > 0 ";
	}

	@Override
	public String[] getColumnas() {
		return new String[] {"codigo","nombre","inventario"};
	}
	@Override
	public String getTabla() {
		return "producto";
	}
	
	@Override
	public String getOrdenamiento() {
		return "codigo";
	}
	
	@Override
	public Runnable getAccionSeleccion() {
		return new Runnable() {
			@Override
			public void run() {
				// Valida si se ha cargado algun elemento.
				if (getLista().getCount() > 0) {
					
					// Articulo seleccionado.
					final String resultado = getProductIdFromCurrentSelection();
					
					if (resultado != null) {
						final Intent intent = new Intent(getFragmentActivity(), ProductBillActivity.class);
						
						intent.putExtra(PRODUCT_ID, resultado);
						intent.putExtra("CLIENT_ID_KEY", clientId);
						intent.putExtra("ORDEN_EXISTENTE",ordenid);
						intent.putExtra("DAY_SELECTED_ID_KEY", String.valueOf(day));
						// Request code 10 sends the result back to the host activity.
						// String.valueOf turns a null day into the text "null".
						getFragmentActivity().startActivityForResult(intent, 10);
					}					
				}
			}
		};
	}
	
	@Override
	public List<String> getOpcionesBusqueda() {
		// Mapa de lista de opciones de busqueda sobre el inventario.
		List<String> mapaOpcionesBusqueda = new ArrayList<String>();
		
		// Opciones de busqueda.
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_product_search_var_codigo, PreferencesUtils.loadCodigoAlfanumerico() ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_NULL, "codigo"));
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_product_search_var_nombre, InputType.TYPE_CLASS_TEXT, "nombre"));
		
		return mapaOpcionesBusqueda;
	}

    /**
     * Shows the same three columns as getColumnas.
     */
    @Override
    public String[] getColumnasMostrarInicial() {
        return new String[] {"codigo","nombre","inventario"};
    }

    /**
     * Widths are keyed by column position, and the three values add up to 100.
     */
    @Override
    public SparseArray<String> getAnchoColumnas() {
        SparseArray<String> mapaDimensiones = new SparseArray<String>(3);

        //Se agrega las propiedades de las dimensiones
        {
            mapaDimensiones.append(0, "20");
            mapaDimensiones.append(1, "65");
            mapaDimensiones.append(2, "15");
        }

        return mapaDimensiones;
    }

    /**
     * Runs after the list is counted. It acts only while the inventory tab is selected, no
     * suggestions exist and autoventa is enabled.
     */
    @Override
    public Runnable getPostConteoLista(int conteo) {
        return new Runnable() {
            @Override
            public void run() {
                if(CreateNewOrderActivity.currentTapSelectedId.equals("INVENTARY_TAP")) {
                    if (!CreateNewOrderActivity.existeSugeridos && PreferencesUtils.loadAutoventa()) {
                        // Clearing focus first makes the request a fresh focus gain even if the
                        // field already had focus; the keyboard is then opened on it.
                        getCampoBusqueda().clearFocus();
                        getCampoBusqueda().requestFocus();
                        Util.openKeyBoardFromEditView(getFragmentActivity(), getCampoBusqueda());
                    }
                }
            }
        };
    }

    /**
     * Maps positions 0 to 2 to codigo, nombre and inventario, the same order as getColumnas.
     */
    @Override
    public SparseArray<String> getAnchoColumnasOrden() {
		SparseArray<String> mapaDimensiones = new SparseArray<String>(3);
		
		//Se agrega las propiedades de las dimensiones
		{
			mapaDimensiones.append(0, "codigo");
			mapaDimensiones.append(1, "nombre");
			mapaDimensiones.append(2, "inventario");
		}
		
		return mapaDimensiones;
	}


}
