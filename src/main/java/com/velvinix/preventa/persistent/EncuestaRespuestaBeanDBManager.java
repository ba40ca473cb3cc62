/*
 * Stores survey answers in the encuesta_cliente table and selects the ones ready to send. Rows go
 * in and out through the base manager using the CAMPOS column order. deleteBeansClient clears one
 * client's answers to one survey, and getEncuestasPorEnviar returns the rows that pass the sending
 * filter. Both share the rule that client codes starting with 999999 are excluded from sending and
 * removed on each delete.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class EncuestaRespuestaBeanDBManager extends BasicBeanDBManager<EncuestaRespuestaBean> {

    public static final String TABLE_NAME = "encuesta_cliente";

    public static final String KEY_ID = "cliente_codigo";
    public static final String KEY_LATITUD = "latitud";
    public static final String KEY_LONGITUD = "longitud";
    public static final String KEY_ENCUESTA_ID = "encuesta_codigo";
    public static final String KEY_PREGUNTA = "pregunta_codigo";
    public static final String KEY_OPCION = "opcion";

    /**
     * Order fixes positions: client, survey, latitude, longitude, question, option.
     */
    public static final String CAMPOS = KEY_ID + "," + KEY_ENCUESTA_ID + "," + KEY_LATITUD + "," + KEY_LONGITUD + "," + KEY_PREGUNTA + "," + KEY_OPCION;

    private EncuestaRespuestaBeanDBManager() {

    }

    @Override
    public String getCampos() {
        return CAMPOS;
    }

    @Override
    public String[] getContentValues(EncuestaRespuestaBean bean) {
        // Values follow CAMPOS order, so each one lands in the matching column.
        String[] contentValues = {bean.getIdCliente(), bean.getEncuesta(), bean.getLatitud(), bean.getLongitud(), bean.getPregunta(), bean.getOpcion()};
        return contentValues;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public EncuestaRespuestaBean getBeanFromCursor(Cursor cursor) {
        // Reads six columns by position, relying on the cursor returning them in CAMPOS order.
        EncuestaRespuestaBean contact = new EncuestaRespuestaBean();
        contact.setIdCliente(cursor.getString(0));
        contact.setEncuesta(cursor.getString(1));
        contact.setLatitud(cursor.getString(2));
        contact.setLongitud(cursor.getString(3));
        contact.setPregunta(cursor.getString(4));
        contact.setOpcion(cursor.getString(5));

        return contact;
    }

    /**
     * Both deletes run on every call: the first removes only the given client and survey pair, the
     * second removes every row whose client code starts with 999999, whatever its survey.
     */
    public void deleteBeansClient(String codigo_cliente, String codigo_encuesta) {

        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        // Placeholders bind both codes as parameters, so the codes are never spliced into the SQL
        // text.
        String where = EncuestaRespuestaBeanDBManager.KEY_ID + "=? AND " + EncuestaRespuestaBeanDBManager.KEY_ENCUESTA_ID + "=? ";
        String[] whereArgs = {codigo_cliente, codigo_encuesta};
        db.delete(getTableName(), where, whereArgs);
        // The LIKE pattern is a literal prefix; for example both 999999 and 9999991234 match, but
        // 1999999 does not.
        db.delete(getTableName(), "cliente_codigo" + " LIKE '999999%' ", null);
    }

    public List<EncuestaRespuestaBean> getEncuestasPorEnviar() {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        List<EncuestaRespuestaBean> contact = new ArrayList<>();
        // Keeps rows whose client code does not start with 999999 and whose option is not exactly
        // -1; with no wildcard, NOT LIKE compares the whole value. A NULL option makes the test
        // NULL, so such rows are dropped too.
        Cursor cursor = db.query(getTableName(), null, "cliente_codigo NOT LIKE '999999%' and opcion NOT LIKE '-1'", null, null, null, null);
        // On an empty result moveToFirst is false and an empty list is returned.
        if (cursor.moveToFirst()) {
            do
                contact.add(getBeanFromCursor(cursor));
            while (cursor.moveToNext());
        }
        cursor.close();
        return contact;
    }

    public static EncuestaRespuestaBeanDBManager getInstance() {
        return new EncuestaRespuestaBeanDBManager();
    }

    @Override
    protected String getIdField() {
        // The client code is the identifier field and the question code the label field for the
        // base class.
        return KEY_ID;
    }

    @Override
    protected String getLabelField() {
        return KEY_PREGUNTA;
    }
}
