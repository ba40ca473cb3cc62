/*
 * Maps rows of the sector_dane table, each holding a code and a name, to SectorDaneBean objects
 * for the shared base manager, with the code as the id field and the name as the label field.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;

public class SectorDaneBeanDBManager extends BasicBeanDBManager<SectorDaneBean> {

    private SectorDaneBeanDBManager() {
    }

    public static final String TABLE_NAME = "sector_dane";
    public static final String KEY_NAME = "nombre";
    public static final String KEY_ID = "codigo";
    public static final String CAMPOS = KEY_ID + "," +
            KEY_NAME;

    /**
     * Each call returns a new, stateless manager.
     */
    public static SectorDaneBeanDBManager getInstance() {
        return new SectorDaneBeanDBManager();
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
    public String[] getContentValues(SectorDaneBean bean) {
        return new String[]{
                bean.getSectDaneId() == null ? null : "" + bean.getSectDaneId(),
                bean.getSectDaneNombre()};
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
    public SectorDaneBean getBeanFromCursor(Cursor cursor) {
        SectorDaneBean contact = new SectorDaneBean();
        // Indices 0 and 1 follow the CAMPOS order of code, then name.
        contact.setSectDaneId(cursor.getString(0));
        contact.setSectDaneNombre(cursor.getString(1));
        return contact;
    }
}
