package com.velvinix.preventa.sections.mensajes;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.persistent.MensajeBean;
import com.velvinix.preventa.persistent.MensajeBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHelper;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Mensajes recibidos por el asesor (tabla mensajes, tipo "1"), del mas reciente al mas antiguo.
 * Los no leidos (estado "0") se muestran en negrita y quedan marcados como leidos (estado "1"); el
 * aviso de lectura sale al servidor con la sincronizacion (ServerApiJSON.getEnviarMensajeLeido).
 * Se abre con la accion "com.velvinix.preventa.sections.mensajes.MensajesMenuActivity" desde la
 * notificacion de mensajes nuevos. El asesor escribe los suyos abajo: se guardan con tipo "0" y
 * estado "0" y salen al servidor (MensajeBeanDBManager.addBean); un texto vacio no se guarda.
 */
public class MensajesMenuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mensajes_menu);

		final List<MensajeBean> mensajes = cargarMensajesRecibidos();
		// Se guarda cuales estaban sin leer antes de marcarlos, para resaltarlos en esta visita.
		final List<MensajeBean> noLeidos = new ArrayList<MensajeBean>();
		for (MensajeBean mensaje : mensajes) {
			if ("0".equals(mensaje.getEstado())) {
				noLeidos.add(mensaje);
			}
		}

		ListView lista = (ListView) findViewById(R.id.lv_mensajes);
		lista.setEmptyView(findViewById(R.id.tv_mensajes_vacio));
		lista.setAdapter(new ArrayAdapter<MensajeBean>(this, R.layout.custom_simplecursor_list_item_mensajes, mensajes) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View fila = convertView != null ? convertView : LayoutInflater.from(getContext())
						.inflate(R.layout.custom_simplecursor_list_item_mensajes, parent, false);
				MensajeBean mensaje = getItem(position);
				TextView fecha = (TextView) fila.findViewById(R.id.tv_custom_simplecursor_support_fecha_recibido);
				TextView contenido = (TextView) fila.findViewById(R.id.tv_custom_simplecursor_contenido);
				fecha.setText(mensaje.getFechaHora());
				contenido.setText(mensaje.getContenido());
				fecha.setTypeface(null, noLeidos.contains(mensaje) ? Typeface.BOLD : Typeface.NORMAL);
				return fila;
			}
		});

		for (MensajeBean mensaje : noLeidos) {
			mensaje.setEstado("1");
			MensajeBeanDBManager.getInstance().updateBean(mensaje);
		}

		final EditText texto = (EditText) findViewById(R.id.et_mensajes_texto);
		findViewById(R.id.b_mensajes_enviar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Util.isEmptyValidation(texto.getText().toString().trim())) {
					return;
				}
				MensajeBean mensaje = new MensajeBean();
				mensaje.setZona(BeanCache.getCurrentUser().getUser());
				mensaje.setContenido(texto.getText().toString());
				mensaje.setFechaHora(Util.getCurrentDateAsString() + " " + Util.getCurrentTimeAsString());
				mensaje.setTipo("0");
				mensaje.setEstado("0");
				MensajeBeanDBManager.getInstance().addBean(mensaje);
				texto.setText("");
			}
		});
	}

	private List<MensajeBean> cargarMensajesRecibidos() {
		List<MensajeBean> mensajes = new ArrayList<MensajeBean>();
		Cursor cursor = null;
		try {
			cursor = DatabaseHelper.getInstance().getReadableDatabase().query(MensajeBeanDBManager.TABLE_NAME, null,
					MensajeBeanDBManager.KEY_TIPO + "=?", new String[] { "1" }, null, null,
					MensajeBeanDBManager.KEY_FECHA_HORA + " DESC");
			MensajeBeanDBManager manager = MensajeBeanDBManager.getInstance();
			while (cursor.moveToNext()) {
				mensajes.add(manager.getBeanFromCursor(cursor));
			}
		} catch (Exception e) {
			RegistroLog.error(e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return mensajes;
	}
}
