/*
 * Lists the rows of the CURRENT_ORDER table whose CLIENT_ID equals the given client, showing ID,
 * NAME, AMOUNT and EXCHANGE sorted by _id. Row styling right-aligns the third and fourth fields.
 * It colours a row by whether both of those show "0", or else by the product's micro-segmentation
 * colour. Tapping a product with no coupon row opens the activity's product dialog. Delete and
 * long-press ask for confirmation, remove the product from the current order, notify the activity
 * and restart the list. Products with a coupon row for this client can be neither edited nor
 * deleted from here.
 */
package com.velvinix.preventa.sections.capture;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.provider.BaseColumns;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.custom.cursoradapter.AdaptadorCompletoBR;
import com.velvinix.preventa.persistent.CuponBeanDbManager;
import com.velvinix.preventa.persistent.SugeridoDBBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.utils.Util;
import com.velvinix.preventa.utils.enumerados.EClienteEstado;

import java.util.ArrayList;
import java.util.List;

public class OrderContainer extends AdaptadorCompletoBR {
	public static final String PRODUCT_ID = "PRODUCT_ID";
	/**
	 * Stored from the constructor. The shown code never reads it.
	 */
	String ordenid = null;
	private String clientId;
	private String day;

	public OrderContainer(FragmentActivity mFragmentActivity,
						  boolean mShowNavigationBar, String mDay, String mClientId,
						  String orden) {
		// clientId must be set before init(), because getCondicion builds the client filter from
		// it.
		super(mFragmentActivity, true, false, false, true, false, true, false,
				11,
				null, false, true);
		this.day = mDay;
		this.clientId = mClientId;
		this.ordenid = orden;
		init();
	}

	/**
	 * Deletes the row at the navigation bar's current position unless it has a coupon row for this
	 * client. Any exception while reading the cursor or building the dialog is swallowed, so on
	 * failure the action does nothing.
	 */
	public Runnable getAccionEliminarCopia() {
		return new Runnable() {
			@Override
			public void run() {
				Cursor c1 = (Cursor) ((SimpleCursorAdapter) getLista()
						.getAdapter())
						.getItem(getBarraNavegacion().getCurrentPosition());
				try {
					final String productoCodigo = c1.getString(c1
							.getColumnIndex("ID"));
					final String productoNombre = c1.getString(c1
							.getColumnIndex("NAME"));
					int haycupon = CuponBeanDbManager.getInstance().getCountAllBeansWithCondicion("codigo_cliente like "+DatabaseUtils.sqlEscapeString(clientId)+" AND codigo_producto like "+DatabaseUtils.sqlEscapeString(productoCodigo));
					if(haycupon==0){
						DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										PersistentApi.deleteProductFromCurrentOrder(productoCodigo, clientId);
										((CreateNewOrderActivity) getFragmentActivity()).onDeleteCallback();

										// restart(true) reloads the list after the delete, so the
										// removed order line is no longer shown.
										restart(true);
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
				}catch(Exception E){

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
							.getColumnIndex("ID"));
					final String productoNombre = c1.getString(c1
							.getColumnIndex("NAME"));
					int haycupon = CuponBeanDbManager.getInstance().getCountAllBeansWithCondicion("codigo_cliente like "+DatabaseUtils.sqlEscapeString(clientId)+" AND codigo_producto like "+DatabaseUtils.sqlEscapeString(productoCodigo));
					if(haycupon==0) {
						DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										PersistentApi.deleteProductFromCurrentOrder(productoCodigo, clientId);
										((CreateNewOrderActivity) getFragmentActivity()).onDeleteCallback();

										restart(true);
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

	/**
	 * Declares onDeleteCallback, the same method name the delete actions call on
	 * CreateNewOrderActivity after removing a product.
	 */
	public interface DeleteCallBak {
		public void onDeleteCallback();
	}

	@Override
	public String getCondicion() {
		// Uses exact equality on the escaped client code, unlike the LIKE conditions used for
		// coupon lookups.
		return "CLIENT_ID=" + DatabaseUtils.sqlEscapeString(clientId);
	}

	@Override
	public void implementacionSobreItemCargado(View view, Context context,
			Cursor cursor) {
		TextView tv1 = (TextView) view
				.findViewById(R.id.tv_custom_simplecursor_campo3_A);
		tv1.setGravity(Gravity.RIGHT);
		TextView tv2 = (TextView) view
				.findViewById(R.id.tv_custom_simplecursor_campo4_A);
		tv2.setGravity(Gravity.RIGHT);
		int productIdColumnIndex = cursor.getColumnIndex("ID");
		String productId = cursor.getString(productIdColumnIndex);
		int colorMicro=SugeridoDBBeanDBManager.getInstance().colorMicrosegmentacion(clientId, productId);
		if(tv1.getText().toString().equals("0")&&tv2.getText().toString().equals("0")){
			Util.setCustomBackgroundStyleInAllTextViewInsideView(view,
					EClienteEstado.INVENTARIO_COLOR);
		}else if(colorMicro==-1){
			Util.setCustomBackgroundStyleInAllTextViewInsideView(view,
					Color.parseColor("#FFFFFF"));
		}else{
			Util.setCustomBackgroundStyleInAllTextViewInsideView(view,
					colorMicro);
		}
		
		
	}

	/**
	 * Returns null when the cursor lacks an ID column or reading it throws.
	 */
	private String getProductIdFromCurrentSelection() {

		Cursor cursor = (Cursor) ((SimpleCursorAdapter) getLista()
				.getAdapter()).getItem(getBarraNavegacion()
				.getCurrentPosition());
		int index = cursor.getColumnIndex("ID");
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

	/**
	 * Returns BaseColumns._ID, which is "_id", the same column getOrdenamiento sorts by.
	 */
	public String getCustomOrder() {

		return BaseColumns._ID;
	}

	@Override
	public String[] getColumnas() {
		return new String[] { "ID", "NAME", "AMOUNT", "EXCHANGE" };
	}

	@Override
	public String getTabla() {
		return "CURRENT_ORDER";
	}

	@Override
	public String getOrdenamiento() {
		return "_id";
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
							if(haycupon==0){
								((CreateNewOrderActivity) getFragmentActivity()).getDialogoProducto(resultado, 4);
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
						"ID"));
		mapaOpcionesBusqueda.add(valoresMapaBusqueda(
				R.string.menu_product_search_var_nombre, 1, "NAME"));
		return mapaOpcionesBusqueda;
	}

	@Override
	public SparseArray<String> getAnchoColumnas() {
		SparseArray<String> mapaDimensiones = new SparseArray<String>(
				this.getColumnas().length);
		mapaDimensiones.append(0, "20");
		mapaDimensiones.append(1, "55");
		mapaDimensiones.append(2, "12");
		mapaDimensiones.append(3, "12");
		return mapaDimensiones;
	}

	@Override
	public SparseArray<String> getAnchoColumnasOrden() {
		SparseArray<String> mapaDimensiones = new SparseArray<String>(
				this.getColumnas().length);
		mapaDimensiones.append(0, "ID");
		mapaDimensiones.append(1, "NAME");
		mapaDimensiones.append(2, "AMOUNT");
		mapaDimensiones.append(3, "EXCHANGE");
		return mapaDimensiones;

	}

}
