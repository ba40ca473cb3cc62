/*
 * Maps TipologiaBean objects to and from rows of the tipologia table (code, name and order),
 * supplying the column list, the id and label fields and both conversions to the base manager.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;

/**
 *	Wrapper de la base de la tabla de tipologia
 */
public class TipologiaBeanDBManager extends BasicBeanDBManager<TipologiaBean>
{

	public final static String TABLE_NAME = "tipologia";

	public final static String KEY_ID = "codigo";
	public final static String KEY_NAME = "nombre";
	public final static String KEY_ORDEN = "orden";

	static public final String CAMPOS = KEY_ID + "," + KEY_NAME + ","
			+ KEY_ORDEN;

	private TipologiaBeanDBManager()
	{

	}

	@Override
	public String getCampos()
	{
		return CAMPOS;
	}

	@Override
	protected String getIdField()
	{
		return KEY_ID;
	}
	
	@Override
	protected String getLabelField() {
		return KEY_NAME;
	}

	@Override
	public String getTableName()
	{
		return TABLE_NAME;
	}

	@Override
	public String[] getContentValues(TipologiaBean bean)
	{
		// Values follow CAMPOS order. A null id stays null, and any other id is turned into text
		// by concatenation with an empty string.
		String[] values =
		{

				bean.getTipologiaId() == null ? null : ""
						+ bean.getTipologiaId(), bean.getTipologiaNombre(),
				bean.getTipologiaOrden()

		};

		return values;
	}

	@Override
	public TipologiaBean getBeanFromCursor(Cursor cursor)
	{
		TipologiaBean contact = new TipologiaBean();
		// Reads the three columns by position, in CAMPOS order, all as plain strings with no
		// conversion.
		contact.setTipologiaId(cursor.getString(0));
		contact.setTipologiaNombre(cursor.getString(1));
		contact.setTipologiaOrden(cursor.getString(2));
		
		return contact;
	}

	public static TipologiaBeanDBManager getInstance()
	{
		// Each call returns a new manager, since the constructor is private.
		return new TipologiaBeanDBManager();
	}
}
