/*
 * Maps product families, each with a code, name and category, to the familia table through the
 * shared base manager. CAMPOS order governs both the values written and the cursor positions read
 * back. Each getInstance call returns a new manager.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;

import java.util.List;

public class FamiliaBeanDBManager extends BasicBeanDBManager<FamiliaBean> {


    /**
     * The constant's name differs from the table it names; getTableName returns it.
     */
    public static final String AGRUPACIONES_TABLE_NAME = "familia";

    public static final String KEY_ID = "codigo";
    public static final String KEY_NAME = "nombre";
    public static final String KEY_CATEGORIA = "categoria";

    public static final String CAMPOS = KEY_ID + "," + KEY_NAME + "," + KEY_CATEGORIA;

    private FamiliaBeanDBManager() {
    }

    @Override
    public String getCampos() {
        return CAMPOS;
    }

    @Override
    public String[] getContentValues(FamiliaBean bean) {
        // Values follow CAMPOS order: code, name, category.
        String[] contentValues = {bean.getId(), bean.getNombre(), bean.getCategoria()};
        return contentValues;
    }

    @Override
    public String getTableName() {
        return AGRUPACIONES_TABLE_NAME;
    }

    @Override
    public void addAllBean(List<FamiliaBean> list_data) {
        // Delegates to the base implementation without change.
        super.addAllBean(list_data);
    }

    @Override
    public FamiliaBean getBeanFromCursor(Cursor cursor) {
        // Reads three columns by position, so the cursor must follow CAMPOS order.
        FamiliaBean contact = new FamiliaBean();
        contact.setId(cursor.getString(0));
        contact.setNombre(cursor.getString(1));
        contact.setCategoria(cursor.getString(2));
        return contact;
    }

    public static FamiliaBeanDBManager getInstance() {
        return new FamiliaBeanDBManager();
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
