/*
 * Maps sales history rows between HistoricoVentasBean and the historico_ventas table for
 * BasicBeanDBManager, which works from string arrays rather than ContentValues. The column list,
 * the value array and the cursor positions all follow the same order: date, order, efficiency,
 * effectiveness, value. getInstance returns a new manager on every call.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;

/**
 * DataBase Manager del historico de ventas.
 */
@SuppressWarnings({ "java:S1192" })
public class HistoricoVentasBeanDBManager extends BasicBeanDBManager<HistoricoVentasBean> {

    // Table name
    public static final String TABLE_NAME = "historico_ventas";

    // Table Columns names
    public static final String KEY_FECHA = "fecha";
    public static final String KEY_PEDIDO = "pedido";
    public static final String KEY_EFICIENCIA = "eficiencia";
    public static final String KEY_EFECTIVIDAD = "efectividad";
    public static final String KEY_VALOR = "valor";

    // Comma-joined column list passed to the base class through getCampos. getContentValues must
    // keep this same order.
    public static final String CAMPOS = KEY_FECHA + "," + KEY_PEDIDO + "," + KEY_EFICIENCIA + "," + KEY_EFECTIVIDAD + "," + KEY_VALOR;

    private HistoricoVentasBeanDBManager() {
    }

    @Override
    public String getCampos() {
        return CAMPOS;
    }

    @Override
    public String[] getContentValues(HistoricoVentasBean historicoVentasBean) {
        return new String[] { historicoVentasBean.getFecha(),
                historicoVentasBean.getPedido(),
                historicoVentasBean.getEficiencia(),
                historicoVentasBean.getEfectividad(),
                historicoVentasBean.getValor()
        };
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected String getIdField() {
        // The date column is the id field handed to the base class, so fecha is what tells rows
        // apart there.
        return KEY_FECHA;
    }

    @Override
    protected String getLabelField() {
        return KEY_VALOR;
    }

    @Override
    public HistoricoVentasBean getBeanFromCursor(Cursor cursor) {
        HistoricoVentasBean contact = new HistoricoVentasBean();
        // Positions 0 to 4 follow CAMPOS, so a query listing the columns in a different order
        // would fill the wrong fields.
        contact.setFecha(cursor.getString(0));
        contact.setPedido(cursor.getString(1));
        contact.setEficiencia(cursor.getString(2));
        contact.setEfectividad(cursor.getString(3));
        contact.setValor(cursor.getString(4));
        return contact;
    }

    /**
     * @return La instancia del Manager
     */
    public static HistoricoVentasBeanDBManager getInstance() {
        return new HistoricoVentasBeanDBManager();
    }

}
