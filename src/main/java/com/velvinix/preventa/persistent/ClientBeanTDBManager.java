/*
 * Maps ClientBean objects to and from the ten-column cliente_TEMP table, with id as the key column
 * and name as the label. getContentValues writes the bean fields as strings in CAMPOS order, and
 * getBeanFromCursor reads them back by the same positions. Adding or reordering a column therefore
 * means changing CAMPOS, both methods and the table together. Each getInstance call builds a new
 * manager.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;

public class ClientBeanTDBManager extends BasicBeanDBManager<ClientBean> {
    // table name
    public static final String TABLE_NAME = "cliente_TEMP";

    // Table Columns names
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_NIT = "nit";
    public static final String KEY_SOCIAL_REASON = "negocio";
    public static final String KEY_ADDRESS = "direccion";
    public static final String KEY_TELEPHONE = "telefono";
    public static final String KEY_NEIGHBOURTHOOD = "barrio";
    public static final String KEY_CITY = "ciudad";
    public static final String KEY_VISIT = "orden_visita";
    public static final String KEY_DAY = "dia_visita";
    // campos table
    public static final String CAMPOS = KEY_ID + "," + KEY_NAME + "," + KEY_NIT + "," + KEY_SOCIAL_REASON + "," + KEY_ADDRESS + "," + KEY_TELEPHONE + "," + KEY_NEIGHBOURTHOOD + "," + KEY_CITY + "," + KEY_VISIT + "," + KEY_DAY;

    private ClientBeanTDBManager() {

    }

    @Override
    public String getCampos() {
        return CAMPOS;
    }

    @Override
    public String[] getContentValues(ClientBean bean) {
        // Concatenating with "" turns each value into text, so a null field is stored as the
        // four-letter string "null" rather than as a database NULL. getDay is passed directly, so
        // a null day stays null.
        String[] cBean = {

                "" + bean.getId(),
                "" + bean.getName(),
                "" + bean.getNit(),
                "" + bean.getBussinessName(),
                "" + bean.getAddress(),
                "" + bean.getTelephone(),
                "" + bean.getNeighbourthood(),
                "" + bean.getCity(),
                "" + bean.getVisit(),
                bean.getDay()
        };
        return cBean;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    //Recupera client bean desde cursor
    @Override
    public ClientBean getBeanFromCursor(Cursor cursor) {
        ClientBean bean = new ClientBean();
        // Index 8 is orden_visita and index 9 is dia_visita; all ten columns are read as strings
        // in CAMPOS order.
        bean.setId(cursor.getString(0));
        bean.setName(cursor.getString(1));
        bean.setNit(cursor.getString(2));
        bean.setBussinessName(cursor.getString(3));
        bean.setAddress(cursor.getString(4));
        bean.setTelephone(cursor.getString(5));
        bean.setNeighBourthood(cursor.getString(6));
        bean.setCity(cursor.getString(7));
        bean.setVisit(cursor.getString(8));
        bean.setDay(cursor.getString(9));
        return bean;
    }


    public static ClientBeanTDBManager getInstance() {
        return new ClientBeanTDBManager();
    }

    @Override
    protected String getIdField() {
        return KEY_ID;
    }

    @Override
    protected String getLabelField() {
        return KEY_NAME;
    }
}
