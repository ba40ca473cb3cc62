/*
 * Maps CarteraBean objects to the cartera table of five text columns: cliente_id, factura, valor,
 * fecha and fechav. factura serves as both the id column and the label column, so a row is both
 * looked up and shown by that value. Values are written and read in CAMPOS order, and each
 * getInstance call returns a new manager.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;

public class CarteraBeanDBManager extends BasicBeanDBManager<CarteraBean> {
    public static final String TABLE_NAME = "cartera";
    public static final String KEY_CLIENTE_ID = "cliente_id";
    public static final String KEY_FACTURA = "factura";
    public static final String KEY_VALOR = "valor";
    public static final String KEY_FECHA = "fecha";
    public static final String KEY_FECHA_V = "fechav";
    public static final String CAMPOS = KEY_CLIENTE_ID + "," + KEY_FACTURA + "," + KEY_VALOR+","+KEY_FECHA+","+KEY_FECHA_V;

    private CarteraBeanDBManager() {
    }

    public static CarteraBeanDBManager getInstance() {
        return new CarteraBeanDBManager();
    }

    @Override
    protected String getIdField() {
        return KEY_FACTURA;
    }

    /**
     * Returns the same column as getIdField, so the label shown for a row is its factura.
     */
    @Override
    protected String getLabelField() {
        return KEY_FACTURA;
    }

    @Override
    public String getCampos() {
        return CAMPOS;
    }

    @Override
    public String[] getContentValues(CarteraBean b) {
        // Every field, including valor and both dates, is stored as a string in CAMPOS order.
        String[] arreglo = {
                b.getClienteId(),
                b.getFactura(),
                b.getValor(),
                b.getFecha(),
                b.getFechav()
        };
        return arreglo;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public CarteraBean getBeanFromCursor(Cursor cursor) {
        CarteraBean carteraBean = new CarteraBean();
        // Indexes 0 to 4 mirror CAMPOS: cliente_id, factura, valor, fecha, fechav.
        carteraBean.setClienteId(cursor.getString(0));
        carteraBean.setFactura(cursor.getString(1));
        carteraBean.setValor(cursor.getString(2));
        carteraBean.setFecha(cursor.getString(3));
        carteraBean.setFechav(cursor.getString(4));
        return carteraBean;
    }
}
