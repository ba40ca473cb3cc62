/*
 * Maps kardex reason rows, each a code and a name, between MotivoKardexBean and the motivo_kardex
 * table for BasicBeanDBManager. getInstance returns a new manager on every call.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;

/**
 * DataBase Manager de motivos de kardex.
 */
@SuppressWarnings({ "java:S1192" })
public class MotivoKardexBeanDBManager extends BasicBeanDBManager<MotivoKardexBean> {

    // Table name
    public static final String TABLE_NAME = "motivo_kardex";

    // Table Columns names
    public static final String KEY_ID = "codigo";
    public static final String KEY_NAME = "nombre";

    // Code then name: getContentValues and getBeanFromCursor keep this order, with code at
    // position 0 and name at 1.
    public static final String CAMPOS = KEY_ID + "," + KEY_NAME;

    private MotivoKardexBeanDBManager() {
    }

    /**
     * @return La instancia del Manager
     */
    public static MotivoKardexBeanDBManager getInstance() {
        return new MotivoKardexBeanDBManager();
    }

    @Override
    public String getCampos() {
        return CAMPOS;
    }

    @Override
    public String[] getContentValues(MotivoKardexBean motivoKardexBean) {
        return new String[] { motivoKardexBean.getCodigo(), motivoKardexBean.getNombre() };
    }

    @Override
    public MotivoKardexBean getBeanFromCursor(Cursor cursor) {
        MotivoKardexBean contact = new MotivoKardexBean();
        contact.setCodigo(cursor.getString(0));
        contact.setNombre(cursor.getString(1));
        return contact;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected String getIdField() {
        // codigo is the id field and nombre the label field given to the base class.
        return KEY_ID;
    }

    @Override
    protected String getLabelField() {
        return KEY_NAME;
    }
}
