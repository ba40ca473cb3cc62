/*
 * Manages temporary suggested-order rows in sugerido_temporal, each tied to a product code and a
 * client code. Rows are linked to products through ProductBeanDBManager, both on write, to fill in
 * a missing product name, and on read, to attach the full product. Beyond the base manager hooks,
 * the class answers lookups for a client and product pair (quantity, product, microsegment color),
 * totals suggested quantities for active clients on a route day, checks whether any product code
 * contains letters, and renames a product across all rows.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHelper;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;

public class SugeridoDBBeanDBManager extends BasicBeanDBManager<SuggestDBBean> {

    public static final String TABLE_NAME = "sugerido_temporal";
    public static final String KEY_ID = "producto_codigo";
    public static final String KEY_PRODUCT_NAME = "producto_nombre";
    public static final String KEY_CLIENT_ID = "cliente_codigo";
    public static final String KEY_SUGGEST_ORDER_Q = "cantidad_sugerida";
    public static final String KEY_ORDER_ON_SUGGEST_LIST = "orden_sugerido";
    public static final String KEY_COMPANY_CODE = "codigo_interno";
    public static final String KEY_MICROSEGMENT_COLOR = "color_microsegmentacion";
    public static final String KEY_UNIDADES_PRESUPUESTO = "unidades_presupuestadas";
    public static final String KEY_UNIDADES_VENDIDAS = "unidades_vendidas";
    public static final String KEY_VISITAS_MES = "visitas_mes";
    public static final String KEY_VISITAS_PENDIENTES = "visitas_pendientes_mes";

    public static final String CAMPOS = KEY_ID + "," +
            KEY_PRODUCT_NAME + "," +
            KEY_CLIENT_ID + "," +
            KEY_SUGGEST_ORDER_Q + "," +
            KEY_ORDER_ON_SUGGEST_LIST + "," +
            KEY_COMPANY_CODE + "," +
            KEY_MICROSEGMENT_COLOR + "," +
            KEY_UNIDADES_PRESUPUESTO + "," +
            KEY_UNIDADES_VENDIDAS + "," +
            KEY_VISITAS_MES + "," +
            KEY_VISITAS_PENDIENTES;

    private SugeridoDBBeanDBManager() {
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
    protected String[] getContentValues(SuggestDBBean bean) {
        // The array size of 11 matches the eleven columns in CAMPOS, in the same order.
        String[] result = new String[11];
        result[0] = bean.getProduct().getId();
        // Reload the product when the bean carries no name
        if (Util.isEmptyValidation(bean.getProduct().getName())) {
            // When the name is empty, the product is replaced by the stored one for the same code,
            // and result[1] then takes the reloaded name.
            bean.setProduct(ProductBeanDBManager.getInstance().getBean(bean.getProduct().getId()));
        }
        result[1] = bean.getProduct().getName();
        result[2] = bean.getClientId();
        result[3] = "" + bean.getSuggestOrder();
        result[4] = "" + bean.getOrderOnSuggestList();
        result[5] = bean.getCompanyCode();
        result[6] = bean.getMicrosegmentColor();
        result[7] = bean.getUnidadesPresupuestadas();
        result[8] = bean.getUnidadesVendidas();
        result[9] = bean.getVisitasMes();
        result[10] = bean.getVisitasPendientesMes();
        return result;
    }

    @Override
    protected String getIdField() {
        return KEY_ID;
    }

    @Override
    protected String getLabelField() {
        return KEY_COMPANY_CODE;
    }

    @Override
    public SuggestDBBean getBeanFromCursor(Cursor cursor) {
        SuggestDBBean suggestDB = new SuggestDBBean();
        ProductBean product = new ProductBean();
        // Only the product code at index 0 is read from this row. The name comes from the product
        // table lookup, and getBean has to return a product because its name is read on the next
        // line.
        product.setId(cursor.getString(0));
        ProductBean product1 = ProductBeanDBManager.getInstance().getBean(product.getId());
        suggestDB.setProductoNombre(product1.getName());
        suggestDB.setClientId(cursor.getString(2));
        suggestDB.setProduct(product1);
        // Suggested quantity and list order are read as ints, while the remaining columns are read
        // as strings.
        suggestDB.setSuggestOrder(cursor.getInt(3));
        suggestDB.setOrderOnSuggestList(cursor.getInt(4));
        suggestDB.setCompanyCode(cursor.getString(5));
        suggestDB.setMicrosegmentColor(cursor.getString(6));
        suggestDB.setUnidadesPresupuestadas(cursor.getString(7));
        suggestDB.setUnidadesVendidas(cursor.getString(8));
        suggestDB.setVisitasMes(cursor.getString(9));
        suggestDB.setVisitasPendientesMes(cursor.getString(10));
        return suggestDB;
    }

    /**
     * Returns the bean for the first row the unfiltered query yields, or null when the table is
     * empty.
     */
    public SuggestDBBean getSuggestDBBeanByDay() {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        SuggestDBBean bean = null;
        Cursor cursor = db.query(getTableName(), null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            bean = getBeanFromCursor(cursor);
        }
        cursor.close();
        return bean;
    }

    public static SugeridoDBBeanDBManager getInstance() {
        return new SugeridoDBBeanDBManager();
    }

    /**
     * Reads the microsegment code for the client and product, first as an int and then by parsing
     * the string, falling back to 0. Codes 1, 2 and 3 each map to one of three fixed colors, and
     * anything else, including a missing row, gives white.
     */
    public int colorMicrosegmentacion(String cliente, String producto) {
        int color = Color.WHITE;
        int codigoColor = 0;
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

        Cursor mCount = db.rawQuery("select " + KEY_MICROSEGMENT_COLOR + " from " + getTableName()
                        + " WHERE " + KEY_CLIENT_ID + " =? AND " + KEY_ID + " =?",
                new String[]{cliente, producto});

        if (mCount != null && mCount.moveToFirst()) {
            try {
                codigoColor = mCount.getInt(0);
            } catch (Exception e) {
                try {
                    codigoColor = Integer.parseInt(mCount.getString(0));
                } catch (Exception e1) {
                    codigoColor = 0;
                }
            }
        }

        if (mCount != null && !mCount.isClosed()) {
            mCount.close();
        }
        if (codigoColor == 1) {
            color = Color.parseColor("#55FF9999");
        } else if (codigoColor == 2) {
            color = Color.parseColor("#55FCF285");
        } else if (codigoColor == 3) {
            color = Color.parseColor("#5599FF99");
        }
        return color;
    }

    /**
     * Maps a color from colorMicrosegmentacion to its highlight color. White stays white, the
     * first two known colors each map to a fixed color, and any other input falls through to one
     * shared color.
     */
    public int colorMicroResaltado(int colorOriginal) {
        int color = Color.WHITE;
        if (colorOriginal == Color.WHITE) {
            color = Color.WHITE;
        } else if (colorOriginal == Color.parseColor("#55FF9999")) {
            color = Color.parseColor("#FFCCCC");
        } else if (colorOriginal == Color.parseColor("#55FCF285")) {
            color = Color.parseColor("#FDF7B5");
        } else {
            color = Color.parseColor("#CCFFCC");
        }
        return color;
    }

    /**
     * Builds one OR clause of LIKE tests, one per letter, against the uppercased product code. The
     * result is true when at least one row's code contains a letter; for example, the code ab12
     * becomes AB12 and matches LIKE '%A%'.
     */
    public boolean codigosTexto() {
        boolean codigosTexto = false;
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        String selection = "";
        String letras[] = {"K", "F", "A", "B", "C", "D", "E", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        boolean first = true;
        for (String letra : letras) {
            if (!first) {
                selection += " OR ";
            }
            selection += " UPPER(" + KEY_ID + ") LIKE '%" + letra + "%'";
            first = false;
        }
        // The selection arguments are empty because the letters are written directly into the
        // clause.
        Cursor cursor = db.query(getTableName(), null, selection, new String[]{}, null, null, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                codigosTexto = true;
            }
        } catch (Exception e) {
            RegistroLog.error(e);
        }
        cursor.close();

        return codigosTexto;
    }


    /**
     * Takes the largest cliente_codigo, read as an int or else parsed from its string, with 0 as
     * the fallback, and returns it as text; a maximum of 42 gives "42".
     */
    public String maxClientId() {
        int suma = 0;
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

        Cursor mCount = db.rawQuery("select max(" + KEY_CLIENT_ID + ") from " + getTableName(),
                null);
        if (mCount != null && mCount.moveToFirst()) {
            try {
                suma = mCount.getInt(0);
            } catch (Exception e) {
                try {
                    suma = Integer.parseInt(mCount.getString(0));
                } catch (Exception e1) {
                    suma = 0;
                }
            }
        }
        mCount.close();
        return "" + suma;
    }

    /**
     * Sums suggested quantities for the product over clients whose dia_visita equals diaRuta and
     * whose estado is '0' in the cliente table. If both the float read and the string parse fail,
     * the result is 0.
     */
    public float totalSugeridoPorDiaProducto(String idProducto, String diaRuta) {
        float suma = 0;
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

        Cursor mCount = db.rawQuery("select sum(" + KEY_SUGGEST_ORDER_Q + ") from " + getTableName()
                + " WHERE " + KEY_ID + "=?"
                + " AND " + KEY_CLIENT_ID + " IN (SELECT id FROM cliente WHERE dia_visita = ? AND estado = '0' )",
                new String[]{"" + idProducto, "" + diaRuta});

        if (mCount != null && mCount.moveToFirst()) {
            try {
                suma = mCount.getFloat(0);
            } catch (Exception e) {
                try {
                    suma = Float.parseFloat(mCount.getString(0));
                } catch (Exception e1) {
                    suma = 0;
                }
            }
        }
        mCount.close();
        return suma;
    }


    /**
     * Renames the product on every row with that code, for all clients.
     */
    public void actualizarNombre(String idProducto, String nombreNuevo) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        String sql = "UPDATE " + TABLE_NAME + " SET " + KEY_PRODUCT_NAME + " = ?  WHERE " + KEY_ID + "= ? ";
        db.execSQL(sql, new Object[]{"" + nombreNuevo, "" + idProducto});

    }

    /**
     * Returns the product attached to the first matching row, reloaded from the product table, or
     * null when no row matches.
     */
    public ProductBean getSuggestProduct(String idProducto, String clientid){
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

        SuggestDBBean bean = null;
        Cursor cursor = db.query(getTableName(), null, KEY_ID + "=? and " + KEY_CLIENT_ID + " = ?", new String[]{idProducto, clientid}, null, null, null);

        if (cursor.moveToFirst()) {
            bean = getBeanFromCursor(cursor);
        }
        cursor.close();
        return bean == null ? null : bean.getProduct();
    }

    /**
     * Returns 0 when no row matches the product and client pair.
     */
    public int getSuggestProductCant(String idProducto, String clientid){
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

        SuggestDBBean bean = null;
        int cantidad = 0;
        Cursor cursor = db.query(getTableName(), null, KEY_ID + "=? and " + KEY_CLIENT_ID + " = ?", new String[]{idProducto, clientid}, null, null, null);

        if (cursor.moveToFirst()) {
            bean = getBeanFromCursor(cursor);
            cantidad = bean.getCantidadSugerida();
        }
        cursor.close();
        return cantidad;
    }
}
