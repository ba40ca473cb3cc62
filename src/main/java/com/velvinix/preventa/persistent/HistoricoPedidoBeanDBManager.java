/*
 * Maps order history rows between HistoricoPedidoBean and the HISTORICO_PEDIDO table. The base
 * class runs the queries, and this class supplies the table name, key columns, ContentValues and
 * cursor mapping. Its one addition is in addBean, which trims a client's history right after each
 * insert. getInstance builds a fresh manager on every call, and the class keeps no state of its
 * own.
 */
package com.velvinix.preventa.persistent;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManagerHistoricos;

/**
 * DataBase Manager del historico de pedidos.
 */
@SuppressWarnings({ "java:S1192" })
public class HistoricoPedidoBeanDBManager extends BasicBeanDBManagerHistoricos<HistoricoPedidoBean> {

    // Table name
    public static final String TABLE_NAME = "HISTORICO_PEDIDO";

    // Table Columns names
    public static final String KEY_ID_PEDIDO = "codigo_pedido";
    public static final String KEY_ID_CLIENTE = "codigo_cliente";
    public static final String KEY_VALOR = "valor";
    public static final String KEY_FECHA = "fecha";

    private HistoricoPedidoBeanDBManager() {
    }

    @Override
    public ContentValues getContentValues(HistoricoPedidoBean historicoPedidoBean) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_ID_PEDIDO, historicoPedidoBean.getCodigoPedido());
        cv.put(KEY_ID_CLIENTE, historicoPedidoBean.getCodigoCliente());
        cv.put(KEY_VALOR, historicoPedidoBean.getValor());
        cv.put(KEY_FECHA, historicoPedidoBean.getFecha());
        return cv;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected String getIdField() {
        return KEY_ID_PEDIDO;
    }

    @Override
    protected String getLabelField() {
        return KEY_VALOR;
    }

    @Override
    public HistoricoPedidoBean getBeanFromCursor(Cursor cursor) {
        HistoricoPedidoBean contact = new HistoricoPedidoBean();
        // Columns are read by position: 0 order code, 1 client, 2 value, 3 date. Any query feeding
        // this method must return them in that order.
        contact.setCodigoPedido(cursor.getString(0));
        contact.setCodigoCliente(cursor.getString(1));
        contact.setValor(cursor.getString(2));
        contact.setFecha(cursor.getString(3));
        return contact;
    }

    /**
     * @return La instancia del Manager
     */
    public static HistoricoPedidoBeanDBManager getInstance() {
        return new HistoricoPedidoBeanDBManager();
    }


    @Override
    public void addBean(HistoricoPedidoBean bean) {
        // The insert runs first, so the count below already includes the new order. A client with
        // 6 stored orders reaches 7 here and triggers the trim, while one with 5 reaches 6 and
        // keeps all of them.
        super.addBean(bean);
        // Conserva como maximo 6 pedidos por cliente, borrando los de menor fecha
        String condicionCliente = KEY_ID_CLIENTE + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(bean.getCodigoCliente()));
        if (getCountAllBeansWithCondicion(condicionCliente) > 6) {
            deleteAllBeanMenorValor(KEY_FECHA, condicionCliente);
        }
    }

}
