/*
 * Maps NifProductoBean to the nif_producto table for BasicBeanDBManager. It supplies the table
 * name and its five columns, turns a bean into a positional value array, and rebuilds a bean from
 * a cursor row. CAMPOS, getContentValues and getBeanFromCursor match values by index, not by
 * column name, so all three must list the columns in the same order.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;

public class NifProductoBeanDBManager extends BasicBeanDBManager<NifProductoBean> {

    public static final String TABLE_NAME = "nif_producto";

    public static final String KEY_CODIGO_PRODUCTO = "codigo_producto";
    public static final String KEY_CODIGO_NIF = "codigo_nif";
    public static final String KEY_NUMERO_ORDEN = "numero_orden";
    public static final String KEY_BODEGA = "bodega";
    public static final String KEY_ESTADO = "estado";

    /**
     * The order here fixes the index of each value: codigo_producto is 0 and estado is 4.
     */
    public static final String CAMPOS = KEY_CODIGO_PRODUCTO + "," + KEY_CODIGO_NIF + "," + KEY_NUMERO_ORDEN + "," +
                                        KEY_BODEGA + "," + KEY_ESTADO;

    private NifProductoBeanDBManager() {
        super();
    }

    /**
     * Each call builds a fresh manager and no instance is shared; the private constructor only
     * keeps other classes from calling new directly.
     */
    public static NifProductoBeanDBManager getInstance() {
        return new NifProductoBeanDBManager();
    }

    @Override
    protected String getIdField() {
        // The id column is codigo_nif rather than codigo_producto.
        return KEY_CODIGO_NIF;
    }

    @Override
    protected String getLabelField() {
        return KEY_CODIGO_PRODUCTO;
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
    public String[] getContentValues(NifProductoBean nifProductoBean) {
        // Index 0 holds codigo_producto and index 4 holds estado, as in CAMPOS. Adding a column
        // means growing this array, CAMPOS and the cursor reads together.
        String[] values = new String[5];

        values[0] = nifProductoBean.getCodigoProducto();
        values[1] = nifProductoBean.getCodigoNif();
        values[2] = nifProductoBean.getNumeroOrden();
        values[3] = nifProductoBean.getBodega();
        values[4] = nifProductoBean.getEstado();

        return values;
    }

    @Override
    public NifProductoBean getBeanFromCursor(Cursor cursor) {

        NifProductoBean nifProductoBean = new NifProductoBean();

        // Reads by position, so the query must select columns in CAMPOS order; swapping two
        // entries in CAMPOS would put codigo_nif into codigoProducto.
        nifProductoBean.setCodigoProducto(cursor.getString(0));
        nifProductoBean.setCodigoNif(cursor.getString(1));
        nifProductoBean.setNumeroOrden(cursor.getString(2));
        nifProductoBean.setBodega(cursor.getString(3));
        nifProductoBean.setEstado(cursor.getString(4));

        return nifProductoBean;
    }
}
