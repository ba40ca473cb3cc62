/*
 * Maps AgrupacionBean objects to the agrupacion table, which has three columns: codigo as the id,
 * nombre as the label, and orden, which holds the bean's familia id. getContentValues and
 * getBeanFromCursor both follow the CAMPOS order.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;

public class AgrupacionBeanDBManager extends BasicBeanDBManager<AgrupacionBean> {
    public static final String TABLE_NAME = "agrupacion";
    public static final String KEY_ID = "codigo";
    public static final String KEY_NAME = "nombre";
    /**
     * The constant is named for familia but names the orden column, which the bean stores as
     * familiaId.
     */
    public static final String KEY_FAMILIA = "orden";
    public static final String CAMPOS = KEY_ID + "," + KEY_NAME + "," + KEY_FAMILIA;

    /**
     * Private; getInstance returns a fresh manager on each call.
     */
    private AgrupacionBeanDBManager() {
    }

    public static AgrupacionBeanDBManager getInstance() {
        return new AgrupacionBeanDBManager();
    }

    @Override
    protected String getIdField() {
        return KEY_ID;
    }

    @Override
    protected String getLabelField() {
        // The label field is the nombre column.
        return KEY_NAME;
    }

    @Override
    public String getCampos() {
        return CAMPOS;
    }

    @Override
    public String[] getContentValues(AgrupacionBean b) {
        String[] arreglo = {
                b.getAgrupacionId(),
                b.getAgrupacionNombre(),
                b.getFamiliaId()
        };
        return arreglo;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public AgrupacionBean getBeanFromCursor(Cursor cursor) {
        AgrupacionBean brandBean = new AgrupacionBean();
        // Positions 0 to 2 follow CAMPOS: codigo, nombre, orden.
        brandBean.setAgrupacionId(cursor.getString(0));
        brandBean.setAgrupacionNombre(cursor.getString(1));
        brandBean.setFamiliaId(cursor.getString(2));
        return brandBean;
    }
}
