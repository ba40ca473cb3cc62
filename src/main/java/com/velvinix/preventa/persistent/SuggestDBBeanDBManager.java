/*
 * Maps SuggestDBBean objects to and from rows of the sugerido table, supplying the base manager
 * with the column list, id and label fields and the two conversion methods. Writing turns a bean
 * into eleven strings in CAMPOS order. Reading rebuilds a bean by column position and reloads its
 * product from the product table through ProductBeanDBManager. The extra queries read single rows
 * by product and client, sum suggested quantities for a visit day, find the largest client code
 * and rename a product across all rows.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHelper;
import com.velvinix.preventa.utils.Util;

/**
 *	Wrapper de la base de la tabla de sugeridos
 */
public class SuggestDBBeanDBManager extends BasicBeanDBManager<SuggestDBBean>
{
    public final static String TABLE_NAME = "sugerido";

    public final static String KEY_ID = "producto_codigo";
    public final static String KEY_PRODUCT_NAME = "producto_nombre";
    public final static String KEY_CLIENT_ID = "cliente_codigo";
    public final static String KEY_SUGGEST_ORDER_Q = "cantidad_sugerida";
    public final static String KEY_ORDER_ON_SUGGEST_LIST = "orden_sugerido";
    public final static String KEY_COMPANY_CODE = "codigo_interno";
    public final static String KEY_MICROSEGMENT_COLOR = "color_microsegmentacion";

    public final static String KEY_UNIDADES_PRESUPUESTO = "unidades_presupuestadas";
    public final static String KEY_UNIDADES_VENDIDAS = "unidades_vendidas";
    public final static String KEY_VISITAS_MES = "visitas_mes";
    public final static String KEY_VISITAS_PENDIENTES = "visitas_pendientes_mes";

    /**
     * This column order is the contract for getContentValues, where array slot i holds column i,
     * and for getBeanFromCursor, which reads by position.
     */
    static public final String CAMPOS = KEY_ID + "," + KEY_PRODUCT_NAME + "," + KEY_CLIENT_ID + "," +  KEY_SUGGEST_ORDER_Q + ","
        +KEY_ORDER_ON_SUGGEST_LIST + ","  +KEY_COMPANY_CODE + ","  +KEY_MICROSEGMENT_COLOR+","+KEY_UNIDADES_PRESUPUESTO+","+KEY_UNIDADES_VENDIDAS+","+ KEY_VISITAS_MES+","+ KEY_VISITAS_PENDIENTES;

    private SuggestDBBeanDBManager()
    {

    }

    @Override
    public String getCampos()
    {
        return CAMPOS;
    }

    @Override
    protected String getIdField()
    {
        return KEY_ID;
    }
    
    @Override
    protected String getLabelField() {
    	return KEY_COMPANY_CODE;
    }

    @Override
    protected  String getTableName()
    {
        return TABLE_NAME;
    }

    @Override
    protected String[] getContentValues(SuggestDBBean bean)
    {
        // The size 11 matches the eleven columns in CAMPOS. Slot 3 holds the suggested quantity as
        // text, so a quantity of 12 is written as "12".
        String[] values = new String[11];
        values[0] = bean.getProduct().getId();
        // Sin nombre de producto, se recarga el producto desde su tabla
        if (Util.isEmptyValidation(bean.getProduct().getName()))
        {
            // Replaces the product on the caller's own bean, so after saving, that bean carries
            // the reloaded product.
            bean.setProduct(ProductBeanDBManager.getInstance().getBean(bean.getProduct().getId()));
        }
        values[1] = bean.getProduct().getName();
        values[2] = bean.getClientId();
        values[3] = "" + bean.getSuggestOrder();
        values[4] = "" + bean.getOrderOnSuggestList();
        values[5] = bean.getCompanyCode();
        values[6] = bean.getMicrosegmentColor();

        values[7] = bean.getUnidadesPresupuestadas();
        values[8] = bean.getUnidadesVendidas();
        values[9] = bean.getVisitasMes();
        values[10] = bean.getVisitasPendientesMes();

        return values;
    }

    @Override
    public SuggestDBBean getBeanFromCursor(Cursor cursor)
    {
        // Columns are read by position, so the cursor must return them in CAMPOS order. The
        // queries in this class pass null columns, which relies on the table's own column order
        // matching.
        SuggestDBBean contact = new SuggestDBBean();

        ProductBean product = new ProductBean();
        product.setId(cursor.getString(0));
        // The product and its name come from the product table by id, so the name stored in column
        // 1 is not read here.
        ProductBean product2 = ProductBeanDBManager.getInstance().getBean(product.getId());
        contact.setProductoNombre(product2.getName());


        contact.setClientId(cursor.getString(2));
        contact.setProduct(product2);
        // Column 3 goes into the suggested quantity and column 4 into the list position, mirroring
        // getContentValues.
        contact.setSuggestOrder(cursor.getInt(3));
        contact.setOrderOnSuggestList(cursor.getInt(4));
        contact.setCompanyCode(cursor.getString(5));
        contact.setMicrosegmentColor(cursor.getString(6));
        contact.setUnidadesPresupuestadas(cursor.getString(7));
        contact.setUnidadesVendidas(cursor.getString(8));
        contact.setVisitasMes(cursor.getString(9));
        contact.setVisitasPendientesMes(cursor.getString(10));

        return contact;
    }

    /**
     * Obtiene el primer registro de la tabla de sugeridos, o null si esta vacia.
     * @return
     */
    public SuggestDBBean getSuggestDBBeanByDay()
    {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

        SuggestDBBean contact = null;
        // The query has no selection and no ordering, so the row returned is whichever one SQLite
        // yields first, regardless of day.
        Cursor cursor = db.query(getTableName(),
                null,
                null,
                null, null, null, null);
        /** Solo se lee la primera tupla */
        if (cursor.moveToFirst())
        {
            contact = getBeanFromCursor(cursor);
        }
        cursor.close();
        return contact;
    }

    public static SuggestDBBeanDBManager getInstance()
    {
        // Each call builds a new manager. The constructor is private, so this is the only way to
        // get one.
        return new SuggestDBBeanDBManager();
    }

    /**
     * Reads the maximum client code as an integer and, if that throws, parses its text form. If
     * both fail, or no row comes back, the result stays 0. Example: a maximum of 57 is returned as
     * "57".
     */
    public String maxClientId() {

        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        Cursor mCount= db.rawQuery("select max("+ KEY_CLIENT_ID +") from " + getTableName(), null);
        int count = 0;
        if(mCount != null && mCount.moveToFirst()) {
            try {
                count = mCount.getInt(0);
            } catch(Exception e) {
                try {
                    count = Integer.parseInt(mCount.getString(0));
                } catch(Exception e1) {}
            }
        }
        mCount.close();
        return ""+count;
    }

    public float totalSugeridoPorDiaProducto(String idProd, String idDia) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

        // Adds up the suggested quantity of one product over every client whose visit day equals
        // idDia and whose estado is '0'. Example: two such clients with quantities 3 and 5 give
        // 8.0.
        Cursor mCount= db.rawQuery("select sum("+KEY_SUGGEST_ORDER_Q+") from " + getTableName()+" WHERE " +
                KEY_ID +"=? AND " +
                KEY_CLIENT_ID + " IN (SELECT id FROM cliente WHERE dia_visita = ? AND estado = '0' )",
                new String[] { String.valueOf(idProd), String.valueOf(idDia) });
        float count = 0;
        // Uses the same fallback as maxClientId: a float read first, then parsing the text,
        // otherwise 0.
        if(mCount != null && mCount.moveToFirst()) {
            try {
                count = mCount.getFloat(0);
            } catch(Exception e) {
                try {
                    count = Float.parseFloat(mCount.getString(0));
                } catch(Exception e1) {}
            }
        }
        mCount.close();
        return count;
    }

    public void actualizarNombre(String idProd, String nombre){
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        // Renames the product in every row with that product code, for all clients at once.
        String sql = "UPDATE "+TABLE_NAME+" SET "+KEY_PRODUCT_NAME+" = ?  WHERE "+
                KEY_ID + "= ? ";

        db.execSQL(sql, new Object[] { String.valueOf(nombre), String.valueOf(idProd) });
    }

    public ProductBean getSuggestProduct(String id, String clientid) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

        SuggestDBBean contact = null;
        // Only the first row matching both the product and the client is used.
        Cursor cursor = db.query(getTableName(),
                null,
                KEY_ID + "=? and "+KEY_CLIENT_ID+" = ?",
                new String[] { id, clientid }, null, null, null);
        if (cursor.moveToFirst()) {
            contact = getBeanFromCursor(cursor);
        }
        cursor.close();
        // Returns the product that getBeanFromCursor reloaded from the product table, or null when
        // no row matches.
        return contact == null ? null : contact.getProduct();
    }

    public int getSuggestProductCant(String id, String clientid) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

        int cantidad = 0;
        Cursor cursor = db.query(getTableName(), null, KEY_ID + "=? and " + KEY_CLIENT_ID + " = ?",
                new String[]{id, clientid}, null, null, null);
        if (cursor.moveToFirst()) {
            SuggestDBBean contact = getBeanFromCursor(cursor);
            // Reads the suggested quantity from column 3. The method returns 0 when no row
            // matches.
            cantidad = contact.getCantidadSugerida();
        }
        cursor.close();
        return cantidad;
    }
}
