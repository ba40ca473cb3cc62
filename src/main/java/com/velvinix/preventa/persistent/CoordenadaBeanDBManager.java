/*
 * Maps stored coordinate rows to CoordenadaBean objects and back for the shared BasicBeanDBManager
 * base. It names the coordenadas table and lists its eight columns in a fixed order. It turns a
 * bean into a string array in that order, and rebuilds a bean from a cursor by column position.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;

public class CoordenadaBeanDBManager extends BasicBeanDBManager<CoordenadaBean> {
	
	public static final String TABLE_NAME = "coordenadas";
	
	public static final String KEY_ID = "codigo";
	public static final String KEY_ZONA = "zona";
	public static final String KEY_LATITUD = "latitud";
	public static final String KEY_LONGITUD = "longitud";
	public static final String KEY_ALTITUD = "altitud";
	public static final String KEY_PRESICION = "presicion";
	public static final String KEY_FECHA_HORA = "fecha_hora";
	public static final String KEY_ENVIADO = "enviado";
	
	/**
	 * Column order here must match getContentValues and the indexes read in getBeanFromCursor, so
	 * changing one means changing all three.
	 */
	public static final String CAMPOS = KEY_ID + "," + KEY_ZONA + "," + KEY_LATITUD
			+ "," + KEY_LONGITUD + "," + KEY_ALTITUD + "," + KEY_PRESICION
			+ "," + KEY_FECHA_HORA + "," + KEY_ENVIADO;
	
	private CoordenadaBeanDBManager() {
		
	}
	
	/**
	 * Each call builds a new manager; no instance is cached.
	 */
	public static CoordenadaBeanDBManager getInstance() {
		return new CoordenadaBeanDBManager();
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getCampos() {
		return CAMPOS;
	}

	@Override
	public String[] getContentValues(CoordenadaBean bean) {
		String[] values = { bean.getCodigo(), bean.getZona(), 
				bean.getLatitud(), bean.getLongitud(), bean.getAltitud(),
				bean.getPresicion(), bean.getFechaHora(), bean.getEnviado() };

		return values;
	}

	/**
	 * Reads columns by position 0 to 7, so the cursor must come from a query that selects CAMPOS
	 * in its listed order.
	 */
	@Override
	public CoordenadaBean getBeanFromCursor(Cursor cursor) {
		CoordenadaBean contact = new CoordenadaBean();
		contact.setCodigo(cursor.getString(0));
		contact.setZona(cursor.getString(1));
		contact.setLatitud(cursor.getString(2));
		contact.setLongitud(cursor.getString(3));
		contact.setAltitud(cursor.getString(4));
		contact.setPresicion(cursor.getString(5));
		contact.setFechaHora(cursor.getString(6));
		contact.setEnviado(cursor.getString(7));
		return contact;
	}

	@Override
	protected String getIdField() {
		return KEY_ID;
	}

	@Override
	protected String getLabelField() {
		return KEY_ZONA;
	}

}
