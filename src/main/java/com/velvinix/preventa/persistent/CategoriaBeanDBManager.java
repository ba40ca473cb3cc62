/*
 * Maps CategoriaBean objects to the categorias table, with codigo as the id and nombre as the
 * label, and writes and reads both columns in CAMPOS order. The private constructor makes
 * getInstance the only way to get a manager, and it creates a new one on each call.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;

public class CategoriaBeanDBManager extends BasicBeanDBManager<CategoriaBean> {
    public static final String TABLE_NAME = "categorias";
    public static final String KEY_ID = "codigo";
    public static final String KEY_NAME = "nombre";
    public static final String CAMPOS = KEY_ID + "," + KEY_NAME;

    private CategoriaBeanDBManager() {
    }

    public static CategoriaBeanDBManager getInstance() {
        return new CategoriaBeanDBManager();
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
    public String[] getContentValues(CategoriaBean b) {
        // A null id stays null instead of becoming the text "null" that string concatenation would
        // produce; any other id passes through as the same text.
        String[] arreglo = {
                (b.getCategoriasId() == null) ? null
                        : "" + b.getCategoriasId(),
                b.getCategoriasNombre()
        };

        return arreglo;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public CategoriaBean getBeanFromCursor(Cursor cursor) {
        CategoriaBean categoryBean = new CategoriaBean();
        categoryBean.setCategoriasId(cursor.getString(0));
        categoryBean.setCategoriasNombre(cursor.getString(1));
        return categoryBean;
    }
}
