/*
 * Maps marital-status entries, a code and a name, to the estado_civil table through the shared
 * base manager. getContentValues and getBeanFromCursor both use the two-column CAMPOS order.
 * addAllBean adds nothing to the base behaviour.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;

import java.util.List;

public class EstadoCivilBeanDBManager extends BasicBeanDBManager<EstadoCivilBean> {


    public static final String TABLE_NAME = "estado_civil";

    public static final String KEY_ID = "codigo";
    public static final String KEY_NAME = "nombre";

    public static final String CAMPOS = KEY_ID + "," + KEY_NAME;

    private EstadoCivilBeanDBManager() {
    }

    @Override
    public String getCampos() {
        return CAMPOS;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void addAllBean(List<EstadoCivilBean> list_data) {
        // Passes the list straight to the base implementation.
        super.addAllBean(list_data);
    }

    @Override
    public String[] getContentValues(EstadoCivilBean bean) {
        String[] contentValues = new String[2];

        // A null id stays null; any other id is turned into its string form by concatenating it
        // with an empty string.
        contentValues[0] = bean.getEstadoCivilId() == null ? null : bean.getEstadoCivilId() + "";
        contentValues[1] = bean.getEstadoCivilNombre();

        return contentValues;
    }

    @Override
    public EstadoCivilBean getBeanFromCursor(Cursor cursor) {
        EstadoCivilBean contact = new EstadoCivilBean();
        // Positions 0 and 1 must be the code and the name, as in CAMPOS.
        contact.setEstadoCivilId(cursor.getString(0));
        contact.setEstadoCivilNombre(cursor.getString(1));
        return contact;
    }

    public static EstadoCivilBeanDBManager getInstance() {
        return new EstadoCivilBeanDBManager();
    }

    @Override
    protected String getIdField() {
        // The code is the identifier field and the name the label field for the base class.
        return KEY_ID;
    }

    @Override
    protected String getLabelField() {
        return KEY_NAME;
    }

}
