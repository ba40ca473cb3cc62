/*
 * Stores kardex rows in the KARDEX table through BasicBeanDBManagerKardex. Each row holds zone,
 * product, quantity, changes, balance, reason, timestamp, note, order and warehouse. Values travel
 * as a string array ordered like CAMPOS and come back by cursor position in that same order.
 * deleteAllBean is overridden to trim the table to its newest rows instead of emptying it.
 * getProductosEnKardex collects the distinct product codes into one string via
 * Util.array2StringConverter.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManagerKardex;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHelper;
import com.velvinix.preventa.utils.Util;

/**
 * DataBase Manager del kardex.
 */
@SuppressWarnings({ "java:S1192" })
public class KardexBeanDBManager extends BasicBeanDBManagerKardex<KardexBean> {

    // Table name
    public static final String TABLE_NAME = "KARDEX";

    // Table Columns names
    public static final String KEY_ID = "zona";
    public static final String KEY_PRODUCTO = "codigo_producto";
    public static final String KEY_CANTIDAD = "cantidad";
    public static final String KEY_CAMBIOS = "cambios";
    public static final String KEY_SALDO = "saldo";
    public static final String KEY_MOTIVO = "motivo";
    public static final String KEY_FECHA_HORA = "fecha_hora";
    public static final String KEY_OBSERVACION = "observacion";
    public static final String KEY_ORDEN = "orden";
    public static final String KEY_BODEGA = "bodega";

    public static final String CAMPOS = KEY_ID + "," + KEY_PRODUCTO + "," + KEY_CANTIDAD + "," + KEY_CAMBIOS
            + "," + KEY_SALDO + "," + KEY_MOTIVO + "," + KEY_FECHA_HORA + "," + KEY_OBSERVACION
            + "," + KEY_ORDEN + "," + KEY_BODEGA;

    private KardexBeanDBManager() {
    }

    /**
     * @return La instancia del Manager
     */
    public static KardexBeanDBManager getInstance() {
        return new KardexBeanDBManager();
    }

    @Override
    public String getCampos() {
        return CAMPOS;
    }

    @Override
    public String[] getContentValues(KardexBean historicoProductoBean) {
        return new String[] { historicoProductoBean.getZona(),
                historicoProductoBean.getCodigoProducto(),
                historicoProductoBean.getCantidad(),
                historicoProductoBean.getCambios(),
                historicoProductoBean.getSaldo(),
                historicoProductoBean.getMotivo(),
                historicoProductoBean.getFechaHora(),
                historicoProductoBean.getObservacion(),
                historicoProductoBean.getOrden(),
                historicoProductoBean.getBodega()
        };
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected String getIdField() {
        // The zona column is the id field handed to the base class, and codigo_producto is the
        // label.
        return KEY_ID;
    }

    @Override
    protected String getLabelField() {
        return KEY_PRODUCTO;
    }

    @Override
    public KardexBean getBeanFromCursor(Cursor cursor) {
        KardexBean contact = new KardexBean();
        contact.setZona(cursor.getString(0));
        contact.setCodigoProducto(cursor.getString(1));
        contact.setCantidad(cursor.getString(2));
        contact.setCambios(cursor.getString(3));
        contact.setSaldo(cursor.getString(4));
        contact.setMotivo(cursor.getString(5));
        contact.setFechaHora(cursor.getString(6));
        contact.setObservacion(cursor.getString(7));
        contact.setOrden(cursor.getString(8));
        contact.setBodega(cursor.getString(9));
        return contact;
    }

    /**
     * Conserva solo los 1000 registros mas recientes del kardex.
     */
    @Override
    public void deleteAllBean() {
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            // The inner query takes the 1000 newest fecha_hora values, and MIN picks the oldest of
            // them as the cutoff; only rows strictly older are deleted. For example, 1200 rows
            // with distinct times lose the 200 oldest. Rows tied with the cutoff stay, so more
            // than 1000 can remain, and with 1000 rows or fewer nothing is deleted. An empty table
            // gives a null cutoff, which matches no row.
            String sql = "DELETE FROM " + TABLE_NAME + " WHERE " + KEY_FECHA_HORA +
                    " < (  SELECT MIN(" + KEY_FECHA_HORA + ") FROM " +
                    "(SELECT " + KEY_FECHA_HORA + " FROM " + TABLE_NAME + " ORDER BY " + KEY_FECHA_HORA + " DESC LIMIT 1000)  ) ";
            db.execSQL(sql);
        } catch (Exception ignored) {
        }
    }

    public String getProductosEnKardex() {

        // i counts the codes copied so far and becomes the length of the final array.
        int i = 0;
        String[] productos1;
        String arrayProductos = null;
        productos1 = new String[1000];

        Cursor mCount = null;
        try {
            mCount = DatabaseHelper.getInstance().getReadableDatabase().
                    rawQuery("select DISTINCT " + KEY_PRODUCTO + " from " + TABLE_NAME, null);
            // The loop reads before checking for a row, so an empty table throws here; the
            // exception is swallowed, i stays 0 and the method returns null. The buffer holds 1000
            // codes: one more throws, is swallowed, and the first 1000 are kept.
            mCount.moveToFirst();
            do {
                productos1[i] = mCount.getString(0);
                i++;
            } while (mCount.moveToNext());

        } catch (Exception ignored) {
        } finally {
            if (mCount != null) {
                mCount.close();
            }
        }

        // Only the filled part of the buffer is copied, so the converter never sees trailing null
        // slots.
        if (i > 0) {
            String[] productosFinal = new String[i];
            System.arraycopy(productos1, 0, productosFinal, 0, i);
            arrayProductos = Util.array2StringConverter(productosFinal);
        }
        return arrayProductos;
    }
}
