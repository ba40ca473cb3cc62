/*
 * Maps order lines in the CLIENT_ORDER_PRODUCT table to ClientOrderProductBean and back, and
 * computes counts and totals over those lines. Each line ties an order id and a client id to a
 * product, with amount, exchange units, unit value, IVA percent and discount. Writes go through
 * getContentValues in CAMPOS order, and reads come back through getBeanFromCursor, whose indexes
 * expect _id first and then the CAMPOS order. Most totals skip lines whose order appears in
 * CLIENT_ORDER with ORDER_STATUS '1' or PRE_RESTORED_PENDING '1'. Some match that order by id
 * alone (NOT IN), others by order id and client together (NOT EXISTS).
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHelper;
import com.velvinix.preventa.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class ClientOrderProductDBBeanDBManager extends BasicBeanDBManager<ClientOrderProductBean> {

    public static final String TABLE_NAME = "CLIENT_ORDER_PRODUCT";

    public static final String KEY_ID_TABLE = "_id";
    public static final String KEY_CLIENT_ORDER_ID = "CLIENT_ORDER_ID";
    public static final String KEY_CLIENT_ID = "CLIENT_ID";
    public static final String KEY_PRODUCT_ID = "PRODUCT_ID";
    public static final String KEY_AMOUNT = "AMOUNT";
    public static final String KEY_EXCHANGE = "EXCHANGE";
    public static final String KEY_NAME = "NAME";
    public static final String KEY_UNIT_VALUE = "UNIT_VALUE";
    public static final String KEY_IVA = "IVA";
    public static final String KEY_DESCUENTO = "DESCUENTO";
    public static final String KEY_IDENTIFICADOR_UNICO = "identificador_unico";
    public static final String KEY_TIPO_IDENTIFICADOR = "tipo_identificador";
    public static final String KEY_SOLICITADO = "solicitado";
    /**
     * Lists every column except _id, in the exact order getContentValues fills its array and
     * getBeanFromCursorSinID reads the cursor, so a new column must go in at the same position in
     * all three places and one position later in getBeanFromCursor.
     */
    public static final String CAMPOS = KEY_CLIENT_ORDER_ID + "," + KEY_CLIENT_ID + "," + KEY_PRODUCT_ID + ","
            + KEY_AMOUNT + "," + KEY_EXCHANGE + "," + KEY_NAME + "," + KEY_UNIT_VALUE + ","
            + KEY_IVA + "," + KEY_DESCUENTO + "," + KEY_IDENTIFICADOR_UNICO + "," + KEY_TIPO_IDENTIFICADOR +"," + KEY_SOLICITADO;

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getCampos() {
        return CAMPOS;
    }

    @Override
    public String[] getContentValues(ClientOrderProductBean bean) {
        // Position i of this array pairs with the i-th name in CAMPOS, and numeric fields are
        // passed as their String form.
        String[] contentValues = new String[12];
        contentValues[0] = bean.getClientOrderId() + "";
        contentValues[1] = bean.getClientId();
        contentValues[2] = bean.getProductId();
        contentValues[3] = "" + bean.getAmount();
        contentValues[4] = bean.getExchange() + "";
        contentValues[5] = bean.getProductName();
        contentValues[6] = (bean.getUnitValue() + ""); //valorsin iva / unidad
        contentValues[7] = (bean.getIva() + "");// iva
        contentValues[8] = (bean.getDescuento() + "");// desc
        contentValues[9] = bean.getIdentificadorUnico(); //identificador
        contentValues[10] = bean.getTipoIdentificador(); //tipo_identificador
        contentValues[11] = bean.getSolicitado(); //solicitado
        return contentValues;
    }

    @Override
    public ClientOrderProductBean getBeanFromCursor(Cursor cursor) {
        // Column 0 is read as _id and columns 1 to 12 as the CAMPOS columns in order, so the
        // cursor must hold _id followed by exactly that sequence.
        ClientOrderProductBean contact = new ClientOrderProductBean();
        contact.set_id(cursor.getInt(0));
        contact.setClientOrderId(cursor.getString(1));
        contact.setClientId(cursor.getString(2));
        contact.setProductId(cursor.getString(3));
        contact.setAmount(cursor.getFloat(4));
        contact.setExchange(cursor.getFloat(5));
        contact.setProductName(cursor.getString(6));
        contact.setUnitValue(cursor.getFloat(7));
        contact.setIva(cursor.getFloat(8));
        contact.setDescuento(cursor.getFloat(9));
        contact.setIdentificadorUnico(cursor.getString(10));
        contact.setTipoIdentificador(cursor.getString(11));
        contact.setSolicitado(cursor.getString(12));
        return contact;
    }

    public ClientOrderProductBean getBeanFromCursorSinID(Cursor cursor) {
        // Counterpart for cursors that select only the CAMPOS columns without _id, so every index
        // is one lower and the bean's id is never set.
        ClientOrderProductBean contact = new ClientOrderProductBean();
        contact.setClientOrderId(cursor.getString(0));
        contact.setClientId(cursor.getString(1));
        contact.setProductId(cursor.getString(2));
        contact.setAmount(cursor.getFloat(3));
        contact.setExchange(cursor.getFloat(4));
        contact.setProductName(cursor.getString(5));
        contact.setUnitValue(cursor.getFloat(6));
        contact.setIva(cursor.getFloat(7));
        contact.setDescuento(cursor.getFloat(8));
        contact.setIdentificadorUnico(cursor.getString(9));
        contact.setTipoIdentificador(cursor.getString(10));
        contact.setSolicitado(cursor.getString(11));
        return contact;
    }

    /**
     * Returns every line of one order for one client in the order SQLite yields them, or an empty
     * list when none match.
     */
    public List<ClientOrderProductBean> getAllClientOrderProductBeanByClientOrderId(String orden, String cliente) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        List<ClientOrderProductBean> contact = new ArrayList<ClientOrderProductBean>();

        Cursor cursor = db.query(getTableName(), null, KEY_CLIENT_ORDER_ID + "=? AND " + KEY_CLIENT_ID + "=? ", new String[]{orden, cliente}, null, null, null);
        // moveToFirst is false on an empty result, so the loop runs getCount() times only when at
        // least one row exists.
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                contact.add(getBeanFromCursor(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();

        return contact;
    }

    /**
     * Counts the lines of an order for a client. With distinct set and a null column list, whole
     * rows are compared, so only rows identical in every column collapse into one.
     */
    public int getContadorProductosOrden(String orderId, String cliente) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();


        Cursor cursor = db.query(true, TABLE_NAME, null, KEY_CLIENT_ORDER_ID + " = ?" + " AND " + ClientOrderProductDBBeanDBManager.KEY_CLIENT_ID + "=?", new String[]{String.valueOf(orderId), String.valueOf(cliente)}, null, null, null, null);

        int products = cursor.getCount();
        cursor.close();
        return products;
    }

    /**
     * Counts the same lines without distinct, but gives 0 when this order is closed or pending for
     * this same client. The subquery also filters CLIENT_ORDER by the client id, which is why
     * cliente is bound twice.
     */
    public int getAllProductsCounter(String orderId, String cliente) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, null, KEY_CLIENT_ORDER_ID + "=? AND " + KEY_CLIENT_ID + "=? AND " + KEY_CLIENT_ORDER_ID + " NOT IN (SELECT id FROM CLIENT_ORDER WHERE CLIENT_ID=? AND (ORDER_STATUS = '1' OR PRE_RESTORED_PENDING ='1') ) ",
                new String[]{orderId, cliente, cliente}, null, null, null);
        int products = cursor.getCount();
        cursor.close();

        return products;
    }

    /**
     * The class has no instance fields, so each call returns a fresh manager that callers may keep
     * or drop freely.
     */
    public static ClientOrderProductDBBeanDBManager getInstance() {
        return new ClientOrderProductDBBeanDBManager();
    }

    /**
     * Sums unit value times amount over open lines whose product appears in producto with a mix
     * that is neither NULL nor '0'. Orders are excluded by id alone, so an id closed under any
     * client removes that id's lines for all clients. Any exception yields 0.
     */
    public float getTotalFromClientOrderMix() {
        float total = 0;
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            Cursor mCount = null;
            mCount = db.rawQuery("select sum(" + KEY_UNIT_VALUE + "*" + KEY_AMOUNT + ") from " +
                    getTableName() + " WHERE " + KEY_CLIENT_ORDER_ID + " NOT IN (SELECT id FROM CLIENT_ORDER WHERE ORDER_STATUS = '1' OR PRE_RESTORED_PENDING ='1' )  " +
                    "AND " + KEY_PRODUCT_ID + " IN " +
                    " (SELECT codigo  FROM producto" +
                    " WHERE mix IS NOT NULL AND " +
                    "mix NOT LIKE '0'" + ") ", null);
            // An aggregate without GROUP BY always returns one row. When nothing matches, that row
            // holds NULL, which getFloat reads as 0.
            mCount.moveToFirst();
            total = mCount.getFloat(0);
            mCount.close();
        } catch (Exception e) {
            //NOTHING TO DO
        }
        return total;
    }

    /**
     * Gives the net value of all open lines as SUM(UNIT_VALUE*AMOUNT). For example, lines of 10×2
     * and 5×4 give 40. The result is 0 when nothing matches or the query throws.
     */
    public float getTotalFromClientOrder() {
        float total = 0;
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            Cursor mCount = null;
            // The order id and client id are matched as separate columns, so an order is excluded
            // only together with its own client.
            mCount = db.rawQuery("select sum(" + KEY_UNIT_VALUE + "*" + KEY_AMOUNT + ") from " +
                    getTableName() + " WHERE NOT EXISTS (SELECT 1 FROM CLIENT_ORDER WHERE CLIENT_ORDER.id = " + getTableName() + "." + KEY_CLIENT_ORDER_ID + " AND CLIENT_ORDER.CLIENT_ID = " + getTableName() + "." + KEY_CLIENT_ID + " AND (ORDER_STATUS = '1' OR PRE_RESTORED_PENDING ='1') ) ", null);
            mCount.moveToFirst();
            total = mCount.getFloat(0);
            mCount.close();
        } catch (Exception e) {
            //NOTHING TO DO
        }
        return total;
    }

    /**
     * Uses the same filter as getTotalFromClientOrder but weighs unit value by EXCHANGE instead of
     * AMOUNT. For example, 10×1 plus 5×2 gives 20.
     */
    public float getTotalCambiosFromClientOrder() {
        float total = 0;
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            Cursor mCount = null;
            mCount = db.rawQuery("select sum(" + KEY_UNIT_VALUE + "*" + KEY_EXCHANGE + ") from " +
                    getTableName() + " WHERE NOT EXISTS (SELECT 1 FROM CLIENT_ORDER WHERE CLIENT_ORDER.id = " + getTableName() + "." + KEY_CLIENT_ORDER_ID + " AND CLIENT_ORDER.CLIENT_ID = " + getTableName() + "." + KEY_CLIENT_ID + " AND (ORDER_STATUS = '1' OR PRE_RESTORED_PENDING ='1') ) ", null);
            mCount.moveToFirst();
            total = mCount.getFloat(0);
            mCount.close();
        } catch (Exception e) {
            //NOTHING TO DO
        }
        return total;
    }

    /**
     * Adds up exchanged units across open lines rather than their value, returned as float so
     * fractional units are kept.
     */
    public float getTotalUnidadesCambiosFromClientOrder() {
        float total = 0;
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            Cursor mCount = null;
            mCount = db.rawQuery("select sum(" + KEY_EXCHANGE + ") from " +
                    getTableName() + " WHERE NOT EXISTS (SELECT 1 FROM CLIENT_ORDER WHERE CLIENT_ORDER.id = " + getTableName() + "." + KEY_CLIENT_ORDER_ID + " AND CLIENT_ORDER.CLIENT_ID = " + getTableName() + "." + KEY_CLIENT_ID + " AND (ORDER_STATUS = '1' OR PRE_RESTORED_PENDING ='1') ) ", null);
            mCount.moveToFirst();
            total = mCount.getFloat(0);
            mCount.close();
        } catch (Exception e) {
            //NOTHING TO DO
        }
        return total;
    }


    /**
     * Adds the IVA share to the net unit price, with iva as a percentage. For example, 100 at 19
     * gives 19 + 100 = 119. The sum is turned into its decimal String and parsed back by
     * Float.valueOf before returning.
     */
    public static float getUnitValueWithIva(float valorSinIva, float iva) {
        return Float.valueOf(getIvaValue(valorSinIva, iva) + valorSinIva + "");
    }

    /**
     * Computes the IVA amount of one unit as iva/100 × valorSinIva. For example, 19 percent of 250
     * gives 47.5.
     */
    public static float getIvaValue(float valorSinIva, float iva) {
        return Float.valueOf((iva / 100) * valorSinIva + "");
    }

    /**
     * Gives the gross line total. With 100, 19 and a quantity of 3 this is 119 × 3 = 357.
     */
    public static float getTotal(float valorSinIva, float iva, float quantity) {
        return getUnitValueWithIva(valorSinIva, iva) * quantity;
    }

    /**
     * Computes the net total of an in-memory list. An empty list gives 0, and a null list makes
     * the for-each throw.
     */
    public float getTotalUnitValueFromCurrentOrder(List<ClientOrderProductBean> productList) {
        float totalSinIva = 0;
        for (ClientOrderProductBean clientOrderProductBean : productList) {
            totalSinIva += (clientOrderProductBean.getUnitValue() * clientOrderProductBean.getAmount());
        }
        return Float.valueOf(totalSinIva + "");
    }

    /**
     * For each line, adds the unit IVA times the amount. For example, a unit of 100 at 19 percent
     * with amount 2 adds 38. The same empty-list and null-list rules as
     * getTotalUnitValueFromCurrentOrder apply.
     */
    public float getTotalIvaFromCurrentOrder(List<ClientOrderProductBean> productList) {
        float iva = 0;
        for (ClientOrderProductBean clientOrderProductBean : productList) {
            iva += (getIvaValue(clientOrderProductBean.getUnitValue(), clientOrderProductBean.getIva()) * clientOrderProductBean.getAmount());
        }
        return Float.valueOf(iva + "");
    }

    /**
     * Computes the gross total (net plus IVA) of one order for one client in Java from the loaded
     * beans. Each single quote in the arguments is doubled so the value stays inside its SQL
     * string literal. String.valueOf turns a null argument into the text "null". Any exception
     * gives 0.
     */
    public float getTotalFromClientOrderIva(String ordenId, String mClientId) {
        float total = 0;
        try {
            List<ClientOrderProductBean> productList = getAllBeansWithCondicion(KEY_CLIENT_ORDER_ID + " = '" + String.valueOf(ordenId).replace("'", "''") + "'" + " AND " + KEY_CLIENT_ID + " = '" + String.valueOf(mClientId).replace("'", "''") + "'");
            if (productList != null && !productList.isEmpty()) {
                total = getTotalUnitValueFromCurrentOrder(productList) + getTotalIvaFromCurrentOrder(productList);
            }
        } catch (Exception e) {
            //NOTHING TO DO
        }
        return total;
    }

    /**
     * Computes the gross total across every open line, using the same order-and-client NOT EXISTS
     * filter as getTotalFromClientOrder. Gives 0 when there are no lines or on any exception.
     */
    public float getTotalFromClientOrderIva() {
        float total = 0;
        try {
            List<ClientOrderProductBean> productList = getAllBeansWithCondicion("NOT EXISTS (SELECT 1 FROM CLIENT_ORDER WHERE CLIENT_ORDER.id = " + getTableName() + "." + KEY_CLIENT_ORDER_ID + " AND CLIENT_ORDER.CLIENT_ID = " + getTableName() + "." + KEY_CLIENT_ID + " AND (ORDER_STATUS = '1' OR PRE_RESTORED_PENDING ='1') ) ");
            if (productList != null && !productList.isEmpty()) {
                total = getTotalUnitValueFromCurrentOrder(productList) + getTotalIvaFromCurrentOrder(productList);
            }
        } catch (Exception e) {
            //NOTHING TO DO
        }
        return total;
    }

    /**
     * Sums the net value of open lines whose product has proveedor equal to supplier, excluding
     * orders by id only. The result is a double, and a query failure reaches the caller instead of
     * becoming 0.
     */
    public double getTotalFromClientOrderBySupplier(String supplier) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        Cursor mCount = db.rawQuery("select sum(" + KEY_UNIT_VALUE + "*" + KEY_AMOUNT + ") " +
                "from " + TABLE_NAME + " WHERE " + KEY_CLIENT_ORDER_ID + " NOT IN (SELECT id FROM CLIENT_ORDER" +
                " WHERE ORDER_STATUS = '1'  OR PRE_RESTORED_PENDING ='1')  AND " + KEY_PRODUCT_ID + " IN (" +
                "SELECT codigo FROM producto WHERE proveedor = ?) ", new String[]{String.valueOf(supplier)});
        mCount.moveToFirst();
        double count = mCount.getDouble(0);
        mCount.close();
        return count;
    }


    /**
     * Sums the exchange value (UNIT_VALUE × EXCHANGE) of the supplier's products, using the same
     * filter as getTotalFromClientOrderBySupplier but reading a float.
     */
    public float getExchangesBySupplier(String supplier) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        Cursor mCount = db.rawQuery("select sum(" + KEY_UNIT_VALUE + "*" + KEY_EXCHANGE + ") " +
                "from " + TABLE_NAME + " WHERE " + KEY_CLIENT_ORDER_ID + " NOT IN (SELECT id FROM CLIENT_ORDER" +
                " WHERE ORDER_STATUS = '1' OR PRE_RESTORED_PENDING ='1')  AND " + KEY_PRODUCT_ID + " IN (" +
                "SELECT codigo FROM producto WHERE proveedor = ?) ", new String[]{String.valueOf(supplier)});
        mCount.moveToFirst();
        float count = mCount.getFloat(0);
        mCount.close();
        return count;
    }

    /**
     * Sums the exchange value of all open lines, excluding orders by id only. Unlike
     * getTotalCambiosFromClientOrder, it does not match the client and has no try block.
     */
    public float getExchangeAmount() {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        Cursor mCount = db.rawQuery("select sum(" + KEY_UNIT_VALUE + "*" + KEY_EXCHANGE + ") "
                + "from " + TABLE_NAME + " WHERE " + KEY_CLIENT_ORDER_ID + " NOT IN (SELECT id FROM CLIENT_ORDER WHERE ORDER_STATUS = '1' OR PRE_RESTORED_PENDING ='1') ", null);
        mCount.moveToFirst();
        float count = mCount.getFloat(0);
        mCount.close();
        return count;
    }

    /**
     * Adds up exchanged units across all open lines, using the same id-only exclusion as
     * getExchangeAmount.
     */
    public float getExchangesFromCurrentOrder() {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        Cursor mCount = db.rawQuery("select sum(" + KEY_EXCHANGE + ") "
                + "from " + TABLE_NAME + " WHERE " + KEY_CLIENT_ORDER_ID + " NOT IN (SELECT id FROM CLIENT_ORDER WHERE ORDER_STATUS = '1' OR PRE_RESTORED_PENDING ='1') ", null);
        mCount.moveToFirst();
        float count = mCount.getFloat(0);
        mCount.close();
        return count;
    }

    /**
     * _id and NAME are the key and label columns this manager reports to its base class.
     */
    @Override
    protected String getIdField() {
        return KEY_ID_TABLE;
    }

    @Override
    protected String getLabelField() {
        return KEY_NAME;
    }

    /**
     * Inserts only when no line with the same order id, client id and product id exists. A second
     * add for the same three values is dropped and leaves the stored amounts unchanged.
     */
    @Override
    public void addBean(ClientOrderProductBean mBean) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.query(getTableName(), null, KEY_CLIENT_ORDER_ID + "=? AND " + KEY_CLIENT_ID + "=? AND " + KEY_PRODUCT_ID + "=?",
                new String[]{String.valueOf(mBean.getClientOrderId()), String.valueOf(mBean.getClientId()), String.valueOf(mBean.getProductId())}, null, null, null);
        if (!cursor.moveToFirst()) {
            super.addBean(mBean);
        }
        cursor.close();
    }

    /**
     * Removes every line of the order for that client. Lines with the same order id under another
     * client remain.
     */
    public void deleteAllWithClientOrderId(String id, String cliente) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        db.delete(getTableName(), KEY_CLIENT_ORDER_ID + "=? AND " + KEY_CLIENT_ID + "=? ", new String[]{id, cliente});
    }

    /**
     * Sums the net value of one product across open lines, excluding orders by id only. A NULL sum
     * reads as 0.
     */
    public double getTotalFromClientOrderByProduct(String productId) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        Cursor mCount = null;
        mCount = db.rawQuery("select sum(" + KEY_UNIT_VALUE + "*" + KEY_AMOUNT + ") from " +
                getTableName() + " WHERE " + KEY_CLIENT_ORDER_ID + " NOT IN (SELECT id FROM CLIENT_ORDER WHERE ORDER_STATUS = '1' OR PRE_RESTORED_PENDING ='1') " +
                " AND " + KEY_PRODUCT_ID + " = ?", new String[]{String.valueOf(productId)});
        mCount.moveToFirst();

        double count = mCount.getDouble(0);
        mCount.close();

        return count;
    }

    /**
     * Multiplies UNIT_VALUE by solicitado, which the bean holds as a String. SQLite converts
     * numeric text for arithmetic, and text with no leading number counts as 0.
     */
    public double getTotalFromClientOrderByProductoFaltante(String productId) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        Cursor mCount = null;
        mCount = db.rawQuery("select sum(" + KEY_UNIT_VALUE + "*" + KEY_SOLICITADO + ") from " +
                getTableName() + " WHERE " + KEY_CLIENT_ORDER_ID + " NOT IN (SELECT id FROM CLIENT_ORDER WHERE ORDER_STATUS = '1' OR PRE_RESTORED_PENDING ='1') " +
                " AND " + KEY_PRODUCT_ID + " = ?", new String[]{String.valueOf(productId)});
        mCount.moveToFirst();

        double count = mCount.getDouble(0);
        mCount.close();

        return count;
    }

    /**
     * Returns the stored AMOUNT of one product in one order for one client, from the first
     * matching row. The result is 0 when Util.isEmptyValidation flags producto or orden, when no
     * row matches, or when the query throws. cliente is not checked.
     */
    public float getCantidadProductoOrden(String producto, String orden, String cliente) {
        float cantidad = 0;
        if (!Util.isEmptyValidation(producto) && !Util.isEmptyValidation(orden)) {
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            Cursor mCount = null;
            try {
                mCount = db.rawQuery("select " + KEY_AMOUNT + " from " +
                        getTableName() + " WHERE " + KEY_CLIENT_ORDER_ID + " = ? " +
                        "AND " + KEY_PRODUCT_ID + " = ? AND " + KEY_CLIENT_ID + " = ?",
                        new String[]{String.valueOf(orden), String.valueOf(producto), String.valueOf(cliente)});
                if (mCount != null && mCount.moveToFirst()) {
                    cantidad = mCount.getFloat(0);
                }
            } catch (Exception e) {
                // Error.
            } finally {
                // Closes the cursor on every path, including after a swallowed exception.
                if (mCount != null && !mCount.isClosed()) {
                    mCount.close();
                }
            }
        }
        return cantidad;
    }

    /**
     * Sums the exchange value of one product across open lines, excluding orders by id only and
     * reading a float.
     */
    public float getTotalExchangesByProduct(String productId) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        Cursor mCount = db.rawQuery("select sum(" + KEY_UNIT_VALUE + "*" + KEY_EXCHANGE + ") " +
                "from " + TABLE_NAME + " WHERE " + KEY_CLIENT_ORDER_ID + " NOT IN (SELECT id FROM CLIENT_ORDER WHERE ORDER_STATUS = '1' OR PRE_RESTORED_PENDING ='1') " + " AND " + KEY_PRODUCT_ID + " = ?", new String[]{String.valueOf(productId)});
        mCount.moveToFirst();

        float count = mCount.getFloat(0);
        mCount.close();
        return count;
    }

    /**
     * Adds up the units of one product across open lines. getInt drops any fractional part of the
     * sum, so 2.5 reads as 2, and NULL reads as 0.
     */
    public int getUnitsFromClientOrderByProduct(String productId) {

        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

        Cursor mCount = db.rawQuery("select sum( " + KEY_AMOUNT + " ) from " + TABLE_NAME +
                " WHERE " + KEY_CLIENT_ORDER_ID + " NOT IN "
                + "(SELECT id FROM "
                + "CLIENT_ORDER WHERE ORDER_STATUS = '1' OR PRE_RESTORED_PENDING ='1') "
                + " AND " + KEY_PRODUCT_ID + " = ?", new String[]{String.valueOf(productId)});
        mCount.moveToFirst();


        int count = mCount.getInt(0);
        mCount.close();

        return count;
    }

    /**
     * Like getUnitsFromClientOrderByProduct, but sums the solicitado text column, which SQLite
     * converts to numbers.
     */
    public int getUnitsFromClientOrderByProductoFaltante(String productId) {

        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

        Cursor mCount = db.rawQuery("select sum( " + KEY_SOLICITADO + " ) from " + TABLE_NAME +
                " WHERE " + KEY_CLIENT_ORDER_ID + " NOT IN "
                + "(SELECT id FROM "
                + "CLIENT_ORDER WHERE ORDER_STATUS = '1' OR PRE_RESTORED_PENDING ='1') "
                + " AND " + KEY_PRODUCT_ID + " = ?", new String[]{String.valueOf(productId)});
        mCount.moveToFirst();


        int count = mCount.getInt(0);
        mCount.close();

        return count;
    }

    /**
     * Adds up exchanged units of one product, truncated to int in the same way.
     */
    public int getUnitsExchangesByProduct(String productId) {

        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

        Cursor mCount = db.rawQuery("select sum( " + KEY_EXCHANGE + " ) from " + TABLE_NAME +
                " WHERE " + KEY_CLIENT_ORDER_ID + " NOT IN " + "(SELECT id FROM CLIENT_ORDER" +
                " WHERE ORDER_STATUS = '1' OR PRE_RESTORED_PENDING ='1') "
                + " AND " + KEY_PRODUCT_ID + " = ?", new String[]{String.valueOf(productId)});
        mCount.moveToFirst();


        int count = mCount.getInt(0);
        mCount.close();

        return count;
    }
}
