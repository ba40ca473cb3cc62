/*
 * Maps support contact rows of the soporte table (name, mobile, mail, city, position) to
 * SoporteBean objects for the shared base manager. The name column serves as both the id field and
 * the label field. Bulk insert is overridden only to delegate to the base class.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;

import java.util.List;

public class SoporteBeanDBManager extends BasicBeanDBManager<SoporteBean> {

    private SoporteBeanDBManager() {
    }

    public static final String TABLE_NAME = "soporte";
    public static final String KEY_NOMBRE = "nombre";
    public static final String KEY_CELULAR = "celular";
    public static final String KEY_MAIL = "mail";
    public static final String KEY_CIUDAD = "ciudad";
    public static final String KEY_CARGO = "cargo";

    /**
     * This order is positional for getContentValues and getBeanFromCursor.
     */
    public static final String CAMPOS = KEY_NOMBRE + "," +
            KEY_CELULAR + "," +
            KEY_MAIL + "," +
            KEY_CIUDAD + "," +
            KEY_CARGO;

    @Override
    public String getCampos() {
        return CAMPOS;
    }

    @Override
    public String[] getContentValues(SoporteBean bean) {
        return new String[]{
                bean.getNombre(),
                bean.getTelefono(),
                bean.getMail(),
                bean.getCiudad(),
                bean.getCargo()
        };
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void addAllBean(List<SoporteBean> list) {
        super.addAllBean(list);
    }

    @Override
    public SoporteBean getBeanFromCursor(Cursor cursor) {
        SoporteBean contact = new SoporteBean();
        contact.setNombre(cursor.getString(0));
        contact.setTelefono(cursor.getString(1));
        contact.setMail(cursor.getString(2));
        contact.setCiudad(cursor.getString(3));
        contact.setCargo(cursor.getString(4));
        return contact;
    }

    public static SoporteBeanDBManager getInstance() {
        return new SoporteBeanDBManager();
    }

    @Override
    protected String getIdField() {
        // nombre doubles as the id field and the label field.
        return KEY_NOMBRE;
    }

    @Override
    protected String getLabelField() {
        return KEY_NOMBRE;
    }
}
