/*
 * Maps TipoPedidoBean objects to and from rows of the tipo_pedido table, an integer code plus a
 * name, for the base manager's generic reads and writes.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;

/**
 *	Wrapper de la base de la tabla de tipos de pedido
 */
public class TipoPedidoBeanDBManager extends BasicBeanDBManager<TipoPedidoBean>
{

	public final static String TABLE_NAME = "tipo_pedido";

	public final static String KEY_ID = "codigo";
	public final static String KEY_NAME = "nombre";

	static public final String CAMPOS = KEY_ID + "," + KEY_NAME;


	private TipoPedidoBeanDBManager()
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
	public  String getTableName()
	{
		return TABLE_NAME;
	}

	@Override
	public String[] getContentValues(TipoPedidoBean bean)
	{
		// A null id is written as null rather than as text. Any other integer becomes its decimal
		// text, so 3 becomes "3".
		String[] values =
		{
			bean.getTipoPedidoId() == null ? null : "" + bean.getTipoPedidoId(),
			bean.getTipoPedidoNombre()
				
		};

		return values;
	}

	@Override
	public TipoPedidoBean getBeanFromCursor(Cursor cursor)
	{
		TipoPedidoBean contact = new TipoPedidoBean();

		// The code column must hold integer text. Integer.valueOf throws NumberFormatException for
		// a null or non-numeric value.
		contact.setTipoPedidoId(Integer.valueOf(cursor.getString(0)));
		contact.setTipoPedidoNombre(cursor.getString(1));
			
		return contact;
	}

	public static TipoPedidoBeanDBManager getInstance()
	{
		// Each call returns a new manager, since the constructor is private.
		return new TipoPedidoBeanDBManager();
	}
}
