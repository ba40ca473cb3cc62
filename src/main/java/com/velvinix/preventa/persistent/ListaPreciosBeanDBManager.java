/*
 * Maps price list rows between ListaPreciosBean and lista_precios for BasicBeanDBManager, using
 * the string array and cursor order given by CAMPOS. Prices go in as text and are read back as
 * floats.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;

/**
 * DataBase Manager de listas de precios.
 */
@SuppressWarnings({ "java:S1192" })
public class ListaPreciosBeanDBManager extends BasicBeanDBManager<ListaPreciosBean> {

    // Table name
    public static final String TABLE_NAME = "lista_precios";

    // Table Columns names
    public static final String KEY_ID = "codigo";
    public static final String KEY_NAME = "nombre";
    public static final String KEY_CODIGO_PRODUCTO = "codigo_producto";
    public static final String KEY_VALOR_UNITARIO = "valor_unitario";
    public static final String KEY_VALOR_MINIMO = "valor_minimo";
    public static final String KEY_VALOR_MAXIMO = "valor_maximo";

    // The order of this list fixes both the array order in getContentValues and the cursor
    // positions in getBeanFromCursor.
    public static final String CAMPOS = KEY_ID + "," + KEY_NAME + "," + KEY_CODIGO_PRODUCTO + ","
            + KEY_VALOR_UNITARIO + "," + KEY_VALOR_MINIMO + "," + KEY_VALOR_MAXIMO;

    private ListaPreciosBeanDBManager() {
    }

    /**
     * @return La instancia del Manager
     */
    public static ListaPreciosBeanDBManager getInstance() {
        return new ListaPreciosBeanDBManager();
    }

    @Override
    public String getCampos() {
        return CAMPOS;
    }

    @Override
    public String[] getContentValues(ListaPreciosBean listaPreciosBean) {
        // Appending an empty string turns each price into its decimal text, for example 12.5 into
        // "12.5", since the array holds only strings.
        return new String[] { listaPreciosBean.getCodigo(),
                listaPreciosBean.getNombre(),
                listaPreciosBean.getCodigoProducto(),
                listaPreciosBean.getValorUnitario() + "",
                listaPreciosBean.getValorMinimo() + "",
                listaPreciosBean.getValorMaximo() + ""
        };
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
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
    public ListaPreciosBean getBeanFromCursor(Cursor cursor) {
        ListaPreciosBean contact = new ListaPreciosBean();
        contact.setCodigo(cursor.getString(0));
        contact.setNombre(cursor.getString(1));
        contact.setCodigoProducto(cursor.getString(2));
        // Prices come back with getFloat at positions 3 to 5, so text stored as "12.5" is read as
        // 12.5. The first three positions stay strings.
        contact.setValorUnitario(cursor.getFloat(3));
        contact.setValorMinimo(cursor.getFloat(4));
        contact.setValorMaximo(cursor.getFloat(5));
        return contact;
    }

}
