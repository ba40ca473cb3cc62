/*
 * Maps order reason rows, each a code and a name, between MotivoPedidoBean and the motivo_pedido
 * table, leaving all queries to BasicBeanDBManager.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;

/**
 * DataBase Manager de motivos de pedido.
 */
@SuppressWarnings({ "java:S1192" })
public class MotivoPedidoBeanDBManager extends BasicBeanDBManager<MotivoPedidoBean> {

    // Tabla de la base de datos
    public static final String TABLE_NAME = "motivo_pedido";

    // Columnas de la tabla
    public static final String KEY_ID = "codigo";
    public static final String KEY_NAME = "nombre";

    // getContentValues builds its two-value array, and getBeanFromCursor reads positions 0 and 1,
    // in this same code-then-name order.
    public static final String CAMPOS = KEY_ID + "," + KEY_NAME;

    private MotivoPedidoBeanDBManager() {
    }

    /**
     * @return La instancia del Manager
     */
    public static MotivoPedidoBeanDBManager getInstance() {
        // A new manager per call; the class holds no state, so instances are interchangeable.
        return new MotivoPedidoBeanDBManager();
    }

    @Override
    public String getCampos() {
        return CAMPOS;
    }

    @Override
    public String[] getContentValues(MotivoPedidoBean motivoPedidoBean) {
        return new String[] { motivoPedidoBean.getCodigo(),
                motivoPedidoBean.getNombre()
        };
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected String getIdField() {
        // codigo is the id field handed to the base class, and nombre, below, is the label field.
        return KEY_ID;
    }

    @Override
    protected String getLabelField() {
        return KEY_NAME;
    }

    @Override
    public MotivoPedidoBean getBeanFromCursor(Cursor cursor) {
        MotivoPedidoBean contact = new MotivoPedidoBean();
        contact.setCodigo(cursor.getString(0));
        contact.setNombre(cursor.getString(1));
        return contact;
    }

}
