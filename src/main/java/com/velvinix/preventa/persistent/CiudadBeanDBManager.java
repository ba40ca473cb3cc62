/*
 * Maps CiudadBean objects to the ciudad table, with codigo as the id column and nombre as the
 * label, and writes and reads values in CAMPOS order. Instances come only from getInstance, which
 * returns a new one on every call.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;

public class CiudadBeanDBManager extends BasicBeanDBManager<CiudadBean> {
    public static final String TABLE_NAME = "ciudad";
    public static final String KEY_ID = "codigo";
    public static final String KEY_NAME = "nombre";
    public static final String CAMPOS = KEY_ID + "," + KEY_NAME;

    private CiudadBeanDBManager() {
    }

    public static CiudadBeanDBManager getInstance() {
        return new CiudadBeanDBManager();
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
    public String[] getContentValues(CiudadBean b) {
        // A null id is kept as null so the column does not receive the text "null"; a non-null id
        // passes through unchanged.
        String[] arreglo = {
                (b.getCiudadId() == null) ? null
                        : "" + b.getCiudadId(),
                b.getCiudadNombre()
        };

        return arreglo;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public CiudadBean getBeanFromCursor(Cursor cursor) {
        CiudadBean categoryBean = new CiudadBean();
        // Column 0 is codigo and column 1 is nombre.
        categoryBean.setCiudadId(cursor.getString(0));
        categoryBean.setCiudadNombre(cursor.getString(1));
        return categoryBean;
    }
}
