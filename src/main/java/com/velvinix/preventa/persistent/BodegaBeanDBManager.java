/*
 * Maps BodegaBean objects to the two-column bodega table, with codigo as the id and nombre as the
 * label. The value array and the cursor reader both use the order codigo, nombre given by CAMPOS.
 * Because the constructor is private, instances come from getInstance, which builds a new one on
 * every call.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;

public class BodegaBeanDBManager extends BasicBeanDBManager<BodegaBean> {
    public static final String TABLE_NAME = "bodega";
    public static final String KEY_ID = "codigo";
    public static final String KEY_NAME = "nombre";
    public static final String CAMPOS = KEY_ID + "," + KEY_NAME;

    private BodegaBeanDBManager() {
    }

    public static BodegaBeanDBManager getInstance() {
        return new BodegaBeanDBManager();
    }

    @Override
    protected String getIdField() {
        return KEY_ID;
    }

    @Override
    protected String getLabelField() {
        return KEY_NAME;
    }

    @Override
    public String getCampos() {
        return CAMPOS;
    }

    @Override
    public String[] getContentValues(BodegaBean b) {
        String[] arreglo = {
                b.getCodigo(),
                b.getNombre()
        };
        return arreglo;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public BodegaBean getBeanFromCursor(Cursor cursor) {
        BodegaBean brandBean = new BodegaBean();
        // Column 0 is codigo and column 1 is nombre, matching CAMPOS; reading by position assumes
        // the cursor lists the columns in that order.
        brandBean.setCodigo(cursor.getString(0));
        brandBean.setNombre(cursor.getString(1));
        return brandBean;
    }
}
