/*
 * Maps cupon rows to CuponBean objects for BasicBeanDBManager. It defines seven columns in a fixed
 * order, converts a bean to an array in that order, and rebuilds a bean from a cursor by column
 * position.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;

public class CuponBeanDbManager extends BasicBeanDBManager<CuponBean> {

	public static final String TABLE_NAME = "cupon";

	public static final String KEY_CLIENT_ID = "codigo_cliente";
	public static final String KEY_PRODUCTO = "codigo_producto";
	public static final String KEY_VALOR = "valor";
	public static final String KEY_CANTIDAD = "cantidad";
	public static final String KEY_PEDIDO = "pedido";
	public static final String KEY_ESTADO = "estado";
	public static final String KEY_FECHA_HORA = "fecha_hora";

	public static final String CAMPOS = KEY_CLIENT_ID + "," + KEY_PRODUCTO + ","
			+ KEY_VALOR + "," + KEY_CANTIDAD + "," + KEY_PEDIDO + "," + KEY_ESTADO
			+ "," + KEY_FECHA_HORA; 

	private CuponBeanDbManager() {

	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getCampos() {
		return CAMPOS;
	}

	/**
	 * The array order must match CAMPOS, since both describe the same seven columns position by
	 * position.
	 */
	@Override
	protected String[] getContentValues(CuponBean bean) {
		String[] values = { bean.getCodigoCliente(), bean.getCodigoProducto(), 
				bean.getValor(),bean.getCantidad(),bean.getPedido(),bean.getEstado(),bean.getFechaHora() };

		return values;
	}

	/**
	 * Indexes 0 to 6 assume the cursor selects CAMPOS in order.
	 */
	@Override
	public CuponBean getBeanFromCursor(Cursor cursor) {
		CuponBean product = new CuponBean();
		product.setCodigoCliente(cursor.getString(0));
		product.setCodigoProducto(cursor.getString(1));
		product.setValor(cursor.getString(2));
		product.setCantidad(cursor.getString(3));
		product.setPedido(cursor.getString(4));
		product.setEstado(cursor.getString(5));
		product.setFechaHora(cursor.getString(6));
		return product;
	}

	/**
	 * Returns a new manager on each call; because the constructor is private, this is the only way
	 * to get one.
	 */
	public static CuponBeanDbManager getInstance() {
		return new CuponBeanDbManager();
	}

	/**
	 * codigo_cliente is reported as the id column and codigo_producto as the label column.
	 */
	@Override
	protected String getIdField() {
		return KEY_CLIENT_ID;
	}

	@Override
	protected String getLabelField() {
		return KEY_PRODUCTO;
	}

}
