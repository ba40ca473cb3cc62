/*
 * Searches the cliente table by free text, within rows whose dia_visita is '8', and shows at most
 * five matches ordered by id and name. Each bound row is colored from the stored client's status.
 * The OK action reads the row at the navigation bar's current position, gathers that client's
 * details into a twelve-slot array, opens DialogoClientes with the id and last order, and then
 * dismisses the activity's advanced-search dialog.
 */
package com.velvinix.preventa.sections.capture.client;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;

import com.velvinix.preventa.R;
import com.velvinix.preventa.custom.cursoradapter.AdaptadorParaBusquedaServerClientes;
import com.velvinix.preventa.persistent.CiudadBean;
import com.velvinix.preventa.persistent.CiudadBeanDBManager;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.ClientOrderProductDBBeanDBManager;
import com.velvinix.preventa.persistent.HijoClienteBean;
import com.velvinix.preventa.persistent.HijoClienteBeanDbManager;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;
import com.velvinix.preventa.utils.enumerados.EClienteEstado;

import java.util.List;

public class ClientAdvancedSearchContainer extends
		AdaptadorParaBusquedaServerClientes {

	public static final String CLIENT_ID_KEY = "CLIENT_ID_KEY";

	/**
	 * Constructor
	 *
	 * @param mFragmentActivity
	 * @param mShowNavigationBar
	 * @param text2LookFor
	 * @param look4id
	 * @param look4idnumber
	 * @param look4name
	 * @param look4bussiness
	 * @param look4company
	 */
	public ClientAdvancedSearchContainer(FragmentActivity mFragmentActivity,
			boolean mShowNavigationBar, String text2LookFor, boolean look4id,
			boolean look4idnumber, boolean look4name, boolean look4bussiness,
			boolean look4company) {
		super(mFragmentActivity, mShowNavigationBar, text2LookFor, look4id,
				look4idnumber, look4name, look4bussiness, look4company);
		init();
	}

	/**
	 * The cast requires the hosting activity to be a ClientLookupActivity; getOkAction depends on
	 * it for getDialogAdvSearch.
	 */
	protected ClientLookupActivity getActivity() {
		return (ClientLookupActivity) super.getFragmentActivity();
	}

	@Override
	public void customBindView(View view, Context context, Cursor cursor) {
		// Loads the client for each bound row by its id; status 1 gets COMPRA_COLOR, status 2 gets
		// NO_COMPRA_COLOR, and any other status or a missing client leaves the background
		// unchanged.
		int col_id = cursor.getColumnIndex("id");
		String id = cursor.getString(col_id);
		ClientBean bean = PersistentApi.getClientByCLientId(id,
				"8");
		if (bean != null) {
			if (bean.getStatus() == 1) {
				view.setBackgroundColor(EClienteEstado.COMPRA_COLOR);
			} else if (bean.getStatus() == 2) {
				view.setBackgroundColor(EClienteEstado.NO_COMPRA_COLOR);
			}
		}
	}

	@Override
	public Runnable getOkAction() {
		return new Runnable() {
			@Override
			public void run() {
				// Does nothing when the list is empty; otherwise it passes slot 0 (client id) and
				// slot 7 (last order) to the dialog.
				if (getListView().getCount() > 0) {
					String[] clientInfo = getClientSelected();
					new DialogoClientes(getActivity(), clientInfo[0],
							"8", clientInfo[7]);
					getActivity().getDialogAdvSearch().dismiss();
				}
			}
		};
	}

	@Override
	public int getSimpleCursorItemLayout() {
		return R.layout.custom_simplecursor_list_item_client_a;
	}

	@Override
	public int[] getSimpleCursorColumnViews() {
		return new int[] { R.id.tv_custom_simplecursor_client_id,
				R.id.tv_custom_simplecursor_client_name };
	}

	@Override
	public String[] getSimpleCursorTableColumns() {
		return new String[] { "id", "name" };
	}

	@Override
	public String getSimpleCursorTable() {
		return "cliente";
	}

	@Override
	public int getLoaderId() {
		return 9;
	}

	@Override
	public String getCustomSelect() {
		boolean first = true;
		// Example: text "ana" with only id and name searches on gives dia_visita = '8'  and ( id
		// LIKE '%ANA%' or name LIKE '%ANA%'); with no field selected, only the dia_visita clause
		// remains.
		StringBuffer cad = new StringBuffer("dia_visita = '8' ");
		if (isLook4bussiness() || isLook4company() || isLook4id()
				|| isLook4idnumber() || isLook4name()) {
			cad.append(" and (");
		}
		// The first term added is preceded by a space and each later one by " or "; the text is
		// upper-cased and its quotes are doubled in every term.
		if (isLook4bussiness()) {
			cad.append("negocio LIKE '%"
					+ getText2LookFor().toUpperCase().replace("'", "''")
					+ "%'");
			first = false;
		}
		if (isLook4company()) {
			cad.append(first ? " " : " or ");
			cad.append("razon_social LIKE '%"
					+ getText2LookFor().toUpperCase().replace("'", "''")
					+ "%'");
			first = false;
		}
		if (isLook4id()) {
			cad.append(first ? " " : " or ");
			cad.append("id LIKE '%"
					+ getText2LookFor().toUpperCase().replace("'", "''")
					+ "%'");
			first = false;
		}
		if (isLook4idnumber()) {
			cad.append(first ? " " : " or ");
			cad.append("numero_documento LIKE '%"
					+ getText2LookFor().toUpperCase().replace("'", "''")
					+ "%'");
			first = false;
		}
		if (isLook4name()) {
			cad.append(first ? " " : " or ");
			cad.append("name LIKE '%"
					+ getText2LookFor().toUpperCase().replace("'", "''")
					+ "%'");
		}
		if (isLook4bussiness() || isLook4company() || isLook4id()
				|| isLook4idnumber() || isLook4name()) {
			cad.append(")");
		}
		return cad.toString();
	}

	@Override
	public String getCustomOrder() {
		// The LIMIT is appended to the ordering clause, which caps the result at five rows.
		return "id,name LIMIT 5";
	}

	/**
	 * @descripcion Obtiene la informcación del cliente selecionado desde la
	 *              lista de coincidencias.
	 * @return informacion del cliente.
	 */
	private String[] getClientSelected() {
		// Slots 0 to 10 are filled and slot 11 stays null; slots 6 and 7 also stay null when the
		// order lookup below fails.
		String[] valores = new String[12];

		// The row comes from the adapter at the navigation bar's current position, not from the
		// list view's own selection.
		Cursor cursor = (Cursor) ((SimpleCursorAdapter) getListView()
				.getAdapter()).getItem(getNavigarioBar()
				.getCurrentPosition());

		valores[0] = cursor.getString(cursor
				.getColumnIndex("id"));

		ClientBean cliente = ClientBeanDBManager.getInstance()
				.getClientByClientId(
						valores[0],
						"8");

		valores[1] = cliente.getNegocio();

		valores[2] = cliente.getTelefono();

		valores[3] = cliente.getDireccion();

		String valor = cliente.getCiudad();

		CiudadBean bean = CiudadBeanDBManager.getInstance().getBean(
				valor);
		valores[4] = bean != null ? bean.getCiudadNombre() : "";

		valores[5] = cliente.getName();

		valores[8] = cliente.getValorCartera();

		// Slot 9 is "1" when latitude or longitude is empty or equal to "0", and "0" otherwise.
		if(Util.isEmptyValidation(cliente.getLatitud())
				|| Util.isEmptyValidation(cliente.getLongitud())
				|| cliente.getLatitud().equals("0")
				|| cliente.getLongitud().equals("0")) {
			valores[9] = "1";
		}else{
			valores[9] = "0";
		}

		// Only the part after the first four characters of each date is compared. Slot 10 becomes
		// "0" at the first match among the client's birth date, the anniversary date, the spouse's
		// birth date and the birth dates of the children, and "1" when none match.
		String fechaReferencia = Util.getTodayDateBean().getDate().substring(4);
		if(!Util.isEmptyValidation(cliente.getFechaNacimiento())
				&& cliente.getFechaNacimiento().substring(4).equals(fechaReferencia)){
			valores[10] = "0";
		}else if(!Util.isEmptyValidation(cliente.getFechaAniversario())
				&& cliente.getFechaAniversario().substring(4).equals(fechaReferencia)){
			valores[10] = "0";
		}else if(!Util.isEmptyValidation(cliente.getConyugeFechaNacimiento())
				&& cliente.getConyugeFechaNacimiento().substring(4).equals(fechaReferencia)){
			valores[10] = "0";
		}else{
			// The children query matches a birth date that ends with that same suffix, filtered by
			// the client's id.
			List<HijoClienteBean> hijos = HijoClienteBeanDbManager.getInstance().getAllBeansWithCondicion(
					"codigo_cliente='" + cliente.getId()
					+ "' "
					+ "AND fecha_nacimiento" +
					" LIKE '%" + fechaReferencia + "' ");
			if(hijos!= null && !hijos.isEmpty()){
				valores[10] = "0";
			}else{
				valores[10] = "1";
			}
		}

		try {
			// The last order found is used to count its products for this client; any exception is
			// logged and the array is still returned.
			valores[7] = ClientBeanDBManager
					.getInstance().getClientLastOrder(
							valores[0],
							"8");
			valores[6] = ""
					+ ClientOrderProductDBBeanDBManager
							.getInstance()
							.getContadorProductosOrden(
									""
											+ valores[7],
									valores[0]);
		} catch (Exception e) {
			RegistroLog
					.error("ERROR CALCULANDO DATOS DE PRODUCTOS Y ULTIMO PEDIDO DEL CLIENTE");
			RegistroLog.error(e);
		}
		return valores;
	}

}
