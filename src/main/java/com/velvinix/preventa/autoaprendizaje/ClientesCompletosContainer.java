/*
 * Lists rows of the mensajes table with tipo = '1', reading fecha_hora, contenido, codigo and
 * estado. Rows are sorted with lower estado first, then newest first, and the ordering text also
 * carries LIMIT 10. Each time a row is bound, the matching message is looked up by content and
 * estado. The row's date is styled from that message's state, and the message is then marked read,
 * so styling happens before the update.
 */
package com.velvinix.preventa.autoaprendizaje;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.velvinix.preventa.R;
import com.velvinix.preventa.custom.cursoradapter.AdaptadorCompleto;
import com.velvinix.preventa.persistent.MensajeBean;
import com.velvinix.preventa.persistent.MensajeBeanDBManager;

public class ClientesCompletosContainer extends AdaptadorCompleto {

	/**
	 * Constructor publico de la clase.
	 */
	public ClientesCompletosContainer(FragmentActivity mFragmentActivity) {
		super(mFragmentActivity, 37, false);
		init();
	}

	@Override
	public void implementacionSobreItemCargado(View view, Context context, Cursor cursor) {
		// Both values come from the current cursor row and are the lookup key for the stored
		// message.
		String contenido = cursor.getString(cursor.getColumnIndex("contenido"));
		String estado = cursor.getString(cursor.getColumnIndex("estado"));
		MensajeBean mensaje = MensajeBeanDBManager.getInstance().getMensajesEnviadosPorContenido(contenido, estado);
		// Normal style applies when no message matches or the match already has estado "1". Only
		// an unread match, e.g. estado "0", gets bold italic.
		if((mensaje!=null && mensaje.getEstado().equals("1")) || mensaje==null) {
			TextView tvFechaHoraRecibido = (TextView)view.findViewById(R.id.tv_custom_simplecursor_support_fecha_recibido);
			tvFechaHoraRecibido.setTypeface(null, Typeface.NORMAL);
		} else {		
			TextView tvFechaHoraRecibido = (TextView)view.findViewById(R.id.tv_custom_simplecursor_support_fecha_recibido);
			tvFechaHoraRecibido.setTypeface(null, Typeface.BOLD_ITALIC);
		}
		// Marca el mensaje como leido
		if(mensaje!=null) {
			// Runs after the styling, so an unread message shows bold italic on this bind and is
			// stored as read with estado "1".
			mensaje.setEstado("1");
			MensajeBeanDBManager.getInstance().updateBean(mensaje);
		}
	}

	@Override
	public int layoutContenedorItemLista() {
		return R.layout.custom_simplecursor_list_item_mensajes;
	}

	@Override
	public int[] identificadoresItemsLayout() {
		// Views in the item layout that receive the date and content text.
		return new int[] {
				R.id.tv_custom_simplecursor_support_fecha_recibido,
				R.id.tv_custom_simplecursor_contenido };
	}

	@Override
	public String getCondicion() {
		return "tipo = '1'";
	}

	@Override
	public String getOrdenamiento() {
		// Text order: estado "0" sorts before "1", so unread messages come first.
		return "estado ASC,fecha_hora DESC LIMIT 10";
	}

	@Override
	public String[] getColumnas() {
		return new String[] {
				"fecha_hora", 
				"contenido",
				"codigo",
				"estado" };
	}

	@Override
	public String getTabla() {
		return "mensajes";
	}

}
