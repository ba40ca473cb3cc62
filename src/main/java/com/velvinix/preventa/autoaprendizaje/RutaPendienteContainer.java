/*
 * Lists rows of the mensajes table with tipo = '1', using the same columns, sorting and LIMIT 10
 * as the complete-client list, and hands 36 to the base adapter. On each bind, the stored message
 * matching the row's content and estado is fetched. The date is styled bold italic only when that
 * message is still unread, and the message is then saved with estado "1".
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

public class RutaPendienteContainer extends AdaptadorCompleto {

	/**
	 * Constructor publico de la clase.
	 */
	public RutaPendienteContainer(FragmentActivity mFragmentActivity) {
		super(mFragmentActivity, 36, false);
		init();
	}

	@Override
	public void implementacionSobreItemCargado(View view, Context context, Cursor cursor) {
		String contenido = cursor.getString(cursor.getColumnIndex("contenido"));
		String estado = cursor.getString(cursor.getColumnIndex("estado"));
		// The lookup key is the current row's content and estado values.
		MensajeBean mensaje = MensajeBeanDBManager.getInstance().getMensajesEnviadosPorContenido(contenido, estado);
		// A missing match and an already read match, estado "1", both get normal style. Any other
		// estado gets bold italic.
		if((mensaje!=null && mensaje.getEstado().equals("1")) || mensaje==null) {
			TextView tvFechaHoraRecibido = (TextView)view.findViewById(R.id.tv_custom_simplecursor_support_fecha_recibido);
			tvFechaHoraRecibido.setTypeface(null, Typeface.NORMAL);
		} else {		
			TextView tvFechaHoraRecibido = (TextView)view.findViewById(R.id.tv_custom_simplecursor_support_fecha_recibido);
			tvFechaHoraRecibido.setTypeface(null, Typeface.BOLD_ITALIC);
		}
		// Marca el mensaje como leido
		if(mensaje!=null) {
			// Updating after the styling check means a message is shown as unread once, on the
			// bind that first finds it unread.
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
		// Target views for the date and content text in the message item layout.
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
		// Unread rows with estado "0" sort ahead of read ones; within each group, the newest
		// fecha_hora comes first.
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
