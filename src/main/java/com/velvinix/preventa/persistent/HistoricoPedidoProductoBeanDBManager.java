/*
 * Maps the product lines of historic orders between HistoricoPedidoProductoBean and
 * HISTORICO_PEDIDO_PRODUCTO, leaving generic queries to the base class. Rows here link to
 * HISTORICO_PEDIDO through codigo_pedido. getAcumuladosProducto uses that link to join both tables
 * and total one product's quantities and changes per order date. That query opens the history
 * database directly through DatabaseHistoricosHelper, and getInstance returns a new manager each
 * time.
 */
package com.velvinix.preventa.persistent;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManagerHistoricos;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHistoricosHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * HistoricoPedidoProducto DataBase Manager.
 */
@SuppressWarnings({ "java:S1192" })
public class HistoricoPedidoProductoBeanDBManager extends BasicBeanDBManagerHistoricos<HistoricoPedidoProductoBean> {

    // Table name
    public static final String TABLE_NAME = "HISTORICO_PEDIDO_PRODUCTO";

    // Table Columns names
    public static final String KEY_ID_PEDIDO = "codigo_pedido";
    public static final String KEY_ID_PRODUCTO = "codigo_producto";
    public static final String KEY_CANTIDAD = "cantidad";
    public static final String KEY_CAMBIOS = "cambios";
    public static final String KEY_NOMBRE_PRODUCTO = "nombre_producto";

    private HistoricoPedidoProductoBeanDBManager() {
    }

    @Override
    public ContentValues getContentValues(HistoricoPedidoProductoBean historicoPedidoProductoBean) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_ID_PEDIDO, historicoPedidoProductoBean.getCodigoPedido());
        cv.put(KEY_ID_PRODUCTO, historicoPedidoProductoBean.getCodigoProducto());
        cv.put(KEY_CANTIDAD, historicoPedidoProductoBean.getCantidad());
        cv.put(KEY_CAMBIOS, historicoPedidoProductoBean.getCambios());
        cv.put(KEY_NOMBRE_PRODUCTO, historicoPedidoProductoBean.getNombreProducto());
        return cv;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    // The product code, not the order code, is the id column handed to the base class.
    @Override
    protected String getIdField() {
        return KEY_ID_PRODUCTO;
    }

    @Override
    protected String getLabelField() {
        return KEY_NOMBRE_PRODUCTO;
    }

    @Override
    public HistoricoPedidoProductoBean getBeanFromCursor(Cursor cursor) {
        HistoricoPedidoProductoBean contact = new HistoricoPedidoProductoBean();
        // Positions 0 to 4 must hold order code, product code, quantity, changes and product name,
        // in the order the query returns them.
        contact.setCodigoPedido(cursor.getString(0));
        contact.setCodigoProducto(cursor.getString(1));
        contact.setCantidad(cursor.getString(2));
        contact.setCambios(cursor.getString(3));
        contact.setNombreProducto(cursor.getString(4));
        return contact;
    }

    /**
     * @return La instancia del Manager
     */
    public static HistoricoPedidoProductoBeanDBManager getInstance() {
        return new HistoricoPedidoProductoBeanDBManager();
    }

    /**
     * Cantidades y cambios acumulados del producto por fecha, en las 6 fechas mas recientes.
     */
    public List<HistoricoPedidoProductoBean> getAcumuladosProducto(String codigoProducto) {

        List<HistoricoPedidoProductoBean> registros = new ArrayList<>();

        SQLiteDatabase db = DatabaseHistoricosHelper.getInstance().getReadableDatabase();

        Cursor mCursor = null;
        try {
            // Both tables are listed in FROM, and the order-code match in WHERE pairs each product
            // line with its order's date. fecha and codigo_producto are left unqualified because,
            // of the columns these two managers write, each exists in only one table.
            String sql = "SELECT " + HistoricoPedidoBeanDBManager.KEY_FECHA + " , SUM(" + KEY_CANTIDAD + ") AS '" + KEY_CANTIDAD + "'," +
                    " SUM(" + KEY_CAMBIOS + ") AS '" + KEY_CAMBIOS + "'" +
                    " FROM " + HistoricoPedidoBeanDBManager.TABLE_NAME + ", " + TABLE_NAME +
                    " WHERE " + TABLE_NAME + "." + KEY_ID_PEDIDO + " = " + HistoricoPedidoBeanDBManager.TABLE_NAME + "." + HistoricoPedidoBeanDBManager.KEY_ID_PEDIDO +
                    " AND " + KEY_ID_PRODUCTO + " = ?" +
                    " GROUP BY " + HistoricoPedidoBeanDBManager.KEY_FECHA +
                    " ORDER BY " + HistoricoPedidoBeanDBManager.KEY_FECHA + " DESC LIMIT 6";
            // The product code is bound as a parameter rather than joined into the SQL text. For
            // example, if the product appears with quantities 3 and 2 in two orders dated the same
            // day, the result has one row for that date with cantidad 5.
            mCursor = db.rawQuery(sql, new String[] { codigoProducto });

            if (mCursor != null && mCursor.moveToFirst()) {
                do {
                    HistoricoPedidoProductoBean prod = new HistoricoPedidoProductoBean();
                    // The result columns are date, summed quantity and summed changes, so only
                    // these three fields are set. The bean's order code, product code and name
                    // stay unset, and the sums are read back as text.
                    prod.setFechaTran((mCursor.getString(0)));
                    prod.setCantidad(mCursor.getString(1));
                    prod.setCambios(mCursor.getString(2));
                    registros.add(prod);
                } while (mCursor.moveToNext());
            }

        } catch (Exception e) {
            // On any failure the rows gathered so far are returned, possibly none, and finally
            // still closes the cursor.
            return registros;
        } finally {

            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
        return registros;
    }
}
