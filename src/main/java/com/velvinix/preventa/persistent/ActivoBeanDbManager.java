/*
 * Maps ActivoBean objects to and from rows of the activo table. The overrides give the table name,
 * codigo as the id column, nombre as the label column and the seven-column CAMPOS list.
 * getContentValues and getBeanFromCursor both follow the CAMPOS order, so a column change must be
 * made in CAMPOS, in both methods and in the table together. getActive adds a lookup of a single
 * row by client code.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHelper;

public class ActivoBeanDbManager extends BasicBeanDBManager<ActivoBean> {

    // table name
    public static final String TABLE_NAME = "activo";

    // Table Columns names
    public static final String KEY_CLIENT_ID = "codigo_cliente";
    public static final String KEY_TIPO = "tipo";
    public static final String KEY_PLACA = "placa";
    public static final String KEY_MARCA = "marca";
    public static final String KEY_SERIE = "serie";
    public static final String KEY_CODIGO = "codigo";
    public static final String KEY_NOMBRE = "nombre";

    // campos table
    public static final String CAMPOS = KEY_CLIENT_ID+","+KEY_TIPO+","+KEY_PLACA+","+KEY_MARCA+","+KEY_SERIE+","+KEY_CODIGO+","+KEY_NOMBRE;

    /**
     * Private, so callers must use getInstance, which builds a new manager on every call instead
     * of sharing one.
     */
    private ActivoBeanDbManager() {

    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected String getIdField() {
        return KEY_CODIGO;
    }

    @Override
    protected String getLabelField() {
        return KEY_NOMBRE;
    }

    @Override
    public String getCampos() {
        return CAMPOS;
    }

    @Override
    protected String[] getContentValues(ActivoBean bean) {
        // The array order must match CAMPOS: client id first, codigo sixth and nombre last.
        String[] arreglo ={
                bean.getIdCliente()
                ,bean.getTipo()
                ,bean.getPlaca()
                ,bean.getMarca()
                ,bean.getSerie()
                ,bean.getCodigo()
                ,bean.getNombre()
        };
        return arreglo;
    }

    @Override
    public ActivoBean getBeanFromCursor(Cursor cursor) {
        // Reads positions 0 to 6, so the cursor's columns must come in CAMPOS order.
        ActivoBean product = new ActivoBean();
        product.setIdCliente(cursor.getString(0));
        product.setTipo(cursor.getString(1));
        product.setPlaca(cursor.getString(2));
        product.setMarca(cursor.getString(3));
        product.setSerie(cursor.getString(4));
        product.setCodigo(cursor.getString(5));
        product.setNombre(cursor.getString(6));
        return product;
    }

    public static ActivoBeanDbManager getInstance() {
        return new ActivoBeanDbManager();
    }

    /**
     * Despite the parameter name, this filters on codigo_cliente. If several rows match, only the
     * first one returned is used, and if none match the result is null. The cursor is closed
     * before the method returns.
     */
    public ActivoBean getActive(String codigo) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        String selection = KEY_CLIENT_ID + "=? ";

        Cursor cursor = db.query(this.getTableName(), null, selection, new String[] { codigo }, null, null, null);
        ActivoBean user = null;
        if (cursor.moveToFirst()) {
            user = this.getBeanFromCursor(cursor);
        }

        cursor.close();
        return user;
    }

}
