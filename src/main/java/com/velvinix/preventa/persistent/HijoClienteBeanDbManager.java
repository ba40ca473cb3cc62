/*
 * Stores a client's children, each with a client code, name and birth date, in the hijo_cliente
 * table. Rows go through the shared base manager in CAMPOS order. getHijosConModificacion picks
 * children of clients flagged in the cliente table, and getProduct returns one child for a client
 * code.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class HijoClienteBeanDbManager extends BasicBeanDBManager<HijoClienteBean> {

    public static final String TABLE_NAME = "hijo_cliente";

    public static final String KEY_CLIENT_ID = "codigo_cliente";
    public static final String KEY_NAME = "nombre";
    public static final String KEY_BIRTHDAY = "fecha_nacimiento";
    /**
     * Order fixes the positions used by getContentValues and getBeanFromCursor.
     */
    public static final String CAMPOS = KEY_CLIENT_ID + "," + KEY_NAME + "," + KEY_BIRTHDAY;

    private HijoClienteBeanDbManager() {

    }

    @Override
    public String getCampos() {
        return CAMPOS;
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getContentValues(HijoClienteBean bean) {
        String[] contentValues = {bean.getIdCliente(), bean.getNombre(), bean.getFechaNacimiento()};
        return contentValues;
    }

    @Override
    public HijoClienteBean getBeanFromCursor(Cursor cursor) {
        // Reads columns by position, so queries returning all columns rely on the table declaring
        // them in CAMPOS order.
        HijoClienteBean product = new HijoClienteBean();
        product.setIdCliente(cursor.getString(0));
        product.setNombre(cursor.getString(1));
        product.setFechaNacimiento(cursor.getString(2));
        return product;
    }

    public static HijoClienteBeanDbManager getInstance() {
        return new HijoClienteBeanDbManager();
    }

    public List<HijoClienteBean> getHijosConModificacion() {
        List<HijoClienteBean> lista = new ArrayList<>();
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        Cursor cursor= null;
        try {
            cursor = db.rawQuery("SELECT * FROM "
                    + getTableName() + " WHERE codigo_cliente IN (SELECT id FROM cliente WHERE enviar_crm LIKE '1') ", null);
            // A new cursor starts before the first row, so moveToNext alone visits every row and
            // an empty result returns an empty list.
            while (cursor.moveToNext()) {
                HijoClienteBean contact = getBeanFromCursor(cursor);
                lista.add(contact);

            }
        }
        catch (Exception e) {
            // Any failure is rethrown unchecked; the finally block still closes the cursor.
            throw new RuntimeException(e);
        }
        finally {
            if (cursor!=null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return lista;
    }

    /**
     * Returns the first row for the client, or null if none; when a client has several children,
     * only one is returned.
     */
    public HijoClienteBean getProduct(String idCliente) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

        HijoClienteBean contact = null;

        // A null column list returns all columns.
        Cursor cursor = db.query(getTableName(), null, "codigo_cliente=? ",
                new String[]{idCliente}, null, null, null);
        if (cursor.moveToFirst()) {
            contact = getBeanFromCursor(cursor);
        }
        cursor.close();
        return contact;
    }

    @Override
    protected String getIdField() {
        // The name serves as both the identifier field and the label field for the base class; the
        // client code is not used.
        return KEY_NAME;
    }

    @Override
    protected String getLabelField() {
        return KEY_NAME;
    }

}
