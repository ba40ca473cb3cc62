/*
 * Maps product groups, each with a code, a name and the code of its family, to the grupo_producto
 * table through the shared base manager. The familia_codigo column links each group to a family by
 * its code. CAMPOS order governs both the values written and the cursor positions read.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;

public class GrupoProductoBeanDBManager extends BasicBeanDBManager<GrupoProductoBean> {


    public static final String TABLE_NAME = "grupo_producto";

    public static final String KEY_ID = "codigo";
    public static final String KEY_NAME = "nombre";
    /**
     * Holds the code of the family the group belongs to.
     */
    public static final String KEY_FAMILIA = "familia_codigo";

    public static final String CAMPOS = KEY_ID + "," + KEY_NAME + "," + KEY_FAMILIA;

    private GrupoProductoBeanDBManager() {
    }

    @Override
    public String getCampos() {
        return CAMPOS;
    }

    public static GrupoProductoBeanDBManager getInstance() {
        // Builds a new manager on each call.
        return new GrupoProductoBeanDBManager();
    }

    @Override
    public String[] getContentValues(GrupoProductoBean bean) {
        String[] contentValues = new String[3];

        // A null id stays null; any other id is turned into its string form by concatenating it
        // with an empty string.
        contentValues[0] = bean.getAgrupacionId() == null ? null : bean.getAgrupacionId() + "";
        contentValues[1] = bean.getAgrupacionNombre();
        contentValues[2] = bean.getFamiliaId();

        return contentValues;
    }

    @Override
    public GrupoProductoBean getBeanFromCursor(Cursor cursor) {
        // Positions 0 to 2 must be code, name and family code, as in CAMPOS.
        GrupoProductoBean contact = new GrupoProductoBean();

        contact.setAgrupacionId(cursor.getString(0));
        contact.setAgrupacionNombre(cursor.getString(1));
        contact.setFamiliaId(cursor.getString(2));

        return contact;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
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
