/*
 * Keeps messages in the mensajes table and sorts them into groups by the tipo and estado columns.
 * Tipo "0" with estado "0" marks messages waiting to be sent, and actualizaMensajesEnviados moves
 * these to "1000". Tipo "1" rows use estado "0" for unread and "1" for read. addBean also starts a
 * background send of retained messages via ServerApiJSON. The read methods open the database
 * through DatabaseHelper, swallow any error and return null, an empty list or false instead.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvinix.preventa.custom.exception.ServerException;
import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHelper;
import com.velvinix.preventa.server.ServerApiJSON;
import com.velvinix.preventa.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * DataBase Manager de mensajes.
 */
@SuppressWarnings({ "java:S1192" })
public class MensajeBeanDBManager extends BasicBeanDBManager<MensajeBean> {

    // Table name
    public static final String TABLE_NAME = "mensajes";

    // Table Columns names
    public static final String KEY_TABLE_ID = "_id";
    public static final String KEY_ZONA = "zona";
    public static final String KEY_CONTENIDO = "contenido";
    public static final String KEY_FECHA_HORA = "fecha_hora";
    public static final String KEY_TIPO = "tipo";
    public static final String KEY_ESTADO = "estado";
    public static final String KEY_CODIGO = "codigo";


    // This column order, starting with _id, fixes the order of the array built in
    // getContentValues.
    public static final String CAMPOS = KEY_TABLE_ID + "," + KEY_CODIGO + "," + KEY_ZONA + "," + KEY_CONTENIDO
            + "," + KEY_FECHA_HORA + "," + KEY_TIPO + "," + KEY_ESTADO;

    private MensajeBeanDBManager() {
    }

    @Override
    public String getCampos() {
        return CAMPOS;
    }

    @Override
    public String[] getContentValues(MensajeBean mensajeBean) {

        String id;

        // An empty id is written as null instead of as blank text.
        if (Util.isEmptyValidation(mensajeBean.getId())) {
            id = null;
        } else {
            id = mensajeBean.getId();
        }

        return new String[] { id,
                mensajeBean.getCodigo(),
                mensajeBean.getZona(),
                mensajeBean.getContenido(),
                mensajeBean.getFechaHora(),
                mensajeBean.getTipo(),
                mensajeBean.getEstado()
        };
    }

    /**
     * Guarda el mensaje e intenta enviar en segundo plano los mensajes retenidos.
     */
    @Override
    public void addBean(MensajeBean bean) {
        // The row is stored before the thread starts, so it is already in the table when the send
        // attempt runs. Each call starts one new thread named ENVIO_MENSAJES and returns without
        // waiting for it.
        super.addBean(bean);
        Thread enviarMensajes = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    ServerApiJSON.enviarMensajesRetenidos();
                } catch (ServerException e) {
                    // A ServerException only prints its stack trace and ends the thread.
                    e.printStackTrace();
                }
            }
        });
        enviarMensajes.setName("ENVIO_MENSAJES");
        enviarMensajes.start();
    }


    public MensajeBean getMensajes(String codigo) {

        Cursor cursor = null;
        MensajeBean mensajes = null;

        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

            // Only the first row with this codigo is mapped; if none is found, or any error
            // occurs, the result stays null.
            cursor = db.query(getTableName(), null, KEY_CODIGO + "=?", new String[] { codigo }, null, null, null);

            if (cursor.moveToFirst()) {
                mensajes = getBeanFromCursor(cursor);
            }

            // The cursor is closed here on success, and finally closes it again only if an
            // exception skipped this line.
            cursor.close();
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return mensajes;
    }

    public MensajeBean getMensajesEnviadosPorContenido(String contenido, String estado) {

        Cursor cursor = null;
        MensajeBean mensajes = null;

        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

            // Content and estado must both match; the first such row is returned, or null if there
            // is none.
            cursor = db.query(getTableName(), null, KEY_CONTENIDO + "=? AND " + KEY_ESTADO + "=?", new String[] { contenido, estado }, null, null, null);

            if (cursor.moveToFirst()) {
                mensajes = getBeanFromCursor(cursor);
            }

            cursor.close();
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return mensajes;
    }

    public List<MensajeBean> mensajesPorEnviar() {

        Cursor cursor = null;
        List<MensajeBean> listaBeans = new ArrayList<>();

        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

            // Both filter values are bound as the text "0". Any failure returns the rows gathered
            // up to that point.
            cursor = db.query(getTableName(), null, KEY_TIPO + "=? AND " + KEY_ESTADO + "=? ", new String[] { "0", "0" }, null, null, null);

            if (cursor.moveToFirst()) {
                do {
                    MensajeBean contact = getBeanFromCursor(cursor);
                    listaBeans.add(contact);
                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return listaBeans;
    }

    public List<MensajeBean> mensajesLeidos() {

        Cursor cursor = null;
        List<MensajeBean> listaBeans = new ArrayList<>();

        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

            // Tipo "1" with estado "1" selects the messages counted as read.
            cursor = db.query(getTableName(), null, KEY_TIPO + "=? AND " + KEY_ESTADO + "=? ", new String[] { "1", "1" }, null, null, null);

            if (cursor.moveToFirst()) {
                do {
                    MensajeBean contact = getBeanFromCursor(cursor);
                    listaBeans.add(contact);
                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return listaBeans;
    }

    public boolean hayMensajesNoLeidos() {

        Cursor cursor = null;
        int contador = 0;

        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

            // Same tipo as mensajesLeidos but estado "0". getCount gives the number of such rows,
            // so a single match is enough to return true.
            cursor = db.query(getTableName(), null, KEY_TIPO + "=? AND " + KEY_ESTADO + "=? ", new String[] { "1", "0" }, null, null, null);

            if (cursor.moveToFirst()) {
                contador = cursor.getCount();
            }

            cursor.close();
        } catch (Exception ignored) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return contador > 0;
    }

    @Override
    public MensajeBean getBeanFromCursor(Cursor cursor) {
        MensajeBean contact = new MensajeBean();
        contact.setId(cursor.getString(0));
        contact.setZona(cursor.getString(1));
        contact.setContenido(cursor.getString(2));
        contact.setFechaHora(cursor.getString(3));
        contact.setTipo(cursor.getString(4));
        contact.setEstado(cursor.getString(5));
        contact.setCodigo(cursor.getString(6));
        return contact;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected String getIdField() {
        // codigo, not _id, is the id field handed to the base class.
        return KEY_CODIGO;
    }

    @Override
    protected String getLabelField() {
        return KEY_CONTENIDO;
    }

    // Each call returns a new manager; none of them hold state.
    public static MensajeBeanDBManager getInstance() {
        return new MensajeBeanDBManager();
    }

    public void actualizaMensajesEnviados() {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        // Only sent rows (tipo '0') get estado '1000'. Afterwards they no longer match the pending
        // filter above, while received rows keep their estado.
        String sql = "UPDATE " + TABLE_NAME + " SET " + KEY_ESTADO + " = '1000' WHERE " + KEY_TIPO + " = '0'";
        db.execSQL(sql);
    }

    // Changes codigo, estado and zona on every row whose content, tipo and fecha_hora all match,
    // so several identical rows would all change together.
    public void updateBean(MensajeBean mensaje) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE ").append(getTableName()).append(" SET ");
        sql.append(KEY_CODIGO).append(" = ?, ");
        sql.append(KEY_ESTADO).append(" = ?, ");
        sql.append(KEY_ZONA).append(" = ? ");
        sql.append(" WHERE ").append(KEY_CONTENIDO).append(" = ? ");
        sql.append(" AND ").append(KEY_TIPO).append(" = ? ");
        sql.append(" AND ").append(KEY_FECHA_HORA).append(" = ? ");

        // Arguments follow the placeholders: three SET values, then three WHERE values.
        // String.valueOf turns a null field into the text null, which then matches only that
        // literal text.
        db.execSQL(sql.toString(), new Object[] {
                String.valueOf(mensaje.getCodigo()),
                String.valueOf(mensaje.getEstado()),
                String.valueOf(mensaje.getZona()),
                String.valueOf(mensaje.getContenido()),
                String.valueOf(mensaje.getTipo()),
                String.valueOf(mensaje.getFechaHora())
        });
    }

}
