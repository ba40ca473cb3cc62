/*
 * Stores cumplimiento rows with four columns and adds three current-month aggregates on top of the
 * base manager's mapping. Rows are written as string arrays in CAMPOS order and read back by
 * column index. getTotalVentas, getTotalCore and getPromedioDevoluciones each run their own raw
 * query on the DatabaseHelper readable database and return a float.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHelper;

public class CumplimientoBeanDBManager extends
		BasicBeanDBManager<CumplimientoBean> {
	
	public static final String TABLE_NAME = "cumplimiento";

	public static final String KEY_FECHA = "fecha";
	public static final String KEY_VALOR_VENTA = "valor_venta";
	public static final String KEY_VALOR_CORE = "valor_core";
	public static final String KEY_PORCENTAJE_DEVOLUCION = "porcentaje_devolucion";

	public static final String CAMPOS = KEY_FECHA + "," + KEY_VALOR_VENTA 
			+ "," + KEY_VALOR_CORE+ "," + KEY_PORCENTAJE_DEVOLUCION;

	private CumplimientoBeanDBManager() {
		super();
	}

	public static CumplimientoBeanDBManager getInstance() {
		return new CumplimientoBeanDBManager();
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
	public String[] getContentValues(CumplimientoBean bean) {
		String[] values = { bean.getFecha(), bean.getValorVenta(),
				bean.getValorCore(), bean.getPorcentajeDevolucion() };

		return values;
	}

	/**
	 * Column indexes 0 to 3 assume a query that selects CAMPOS in order.
	 */
	@Override
	public CumplimientoBean getBeanFromCursor(Cursor cursor) {
		CumplimientoBean contact = new CumplimientoBean();
		contact.setFecha(cursor.getString(0));
		contact.setValorVenta(cursor.getString(1));
		contact.setValorCore(cursor.getString(2));
		contact.setPorcentajeDevolucion(cursor.getString(3));
		return contact;
	}

	
	/**
	 * Return the sum of sales of the current month
	 * @return valorventa
	 */
	public float getTotalVentas() {
		// Returns 0 when no row falls in this month. The empty cursor is not read, and it is
		// still closed.
		float valorVenta = 0;
		// The query compares the alias mes, the two-digit month of fecha, with the current month
		// and groups by it, so at most one row comes back. Column 0 is the SUM; the mes column
		// exists only for the filter. If any step throws, the method returns the value it held,
		// which is 0 unless the read already succeeded.
		try{
			SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
			Cursor mCount = db.rawQuery("SELECT SUM(valor_venta), " +
					"strftime('%m', date(fecha)) as mes FROM cumplimiento " +
					"WHERE mes like strftime('%m', date('now')) GROUP BY mes ", null);	
			if (mCount.moveToFirst())
				valorVenta = mCount.getFloat(0);
			mCount.close();}catch(Exception e){}

		return valorVenta;
	}
	/**
	 * Return the sum of core of the current month
	 * @return valorCore
	 */
	public float getTotalCore() {
		// Same month filter and grouping as getTotalVentas, summing valor_core instead.
		float valorCore = 0;
		try{SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		Cursor mCount = db.rawQuery("SELECT SUM(valor_core), " +
				"strftime('%m', date(fecha)) as mes FROM cumplimiento " +
				"WHERE mes like strftime('%m', date('now')) GROUP BY mes ", null);	
		if (mCount.moveToFirst())
			valorCore = mCount.getFloat(0);
		mCount.close();}catch (Exception e) {
		}
		return valorCore;
	}
	/**
	 * Return the average of devoluciones of the current month
	 * @return porcentajeDevolucion
	 */
	public float getPromedioDevoluciones() {
		// AVG gives the mean over the month's rows, so percentages 10 and 20 give 15. With no
		// matching rows or a failed query it returns 0.
		float porcentajeDevolucion = 0;
		try{SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		Cursor mCount = db.rawQuery("SELECT AVG(porcentaje_devolucion), " +
				"strftime('%m', date(fecha)) as mes FROM cumplimiento " +
				"WHERE mes like strftime('%m', date('now')) GROUP BY mes ", null);	
		if (mCount.moveToFirst())
			porcentajeDevolucion = mCount.getFloat(0);
		mCount.close();}catch (Exception e) {
		}
		return porcentajeDevolucion;
	}

	/**
	 * fecha is what this manager reports as its id column.
	 */
	@Override
	protected String getIdField() {
		return KEY_FECHA;
	}

	@Override
	protected String getLabelField() {
		return KEY_VALOR_VENTA;
	}

}
