/*
 * Maps rows of the producto table to ProductBean objects and back, and runs bulk updates on
 * inventory, on the faltante and mix columns, and on the daily acumulado_* report columns. The
 * table name, column list, id and label fields, value array and cursor reader are overrides of
 * BasicBeanDBManager hooks. Each write method takes the database from the DatabaseHelper singleton
 * and issues one or more UPDATE statements. descargaInventarioCompleto also adds a Kardex entry
 * for each product it zeroes. The two report methods walk non-cancelled orders and their product
 * lines, count distinct clients per product and write formatted strings back into the product
 * rows.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHelper;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProductBeanDBManager extends BasicBeanDBManager<ProductBean> {

    /**
     * The order of these names matches the array built by getContentValues, position by position;
     * the first ten are also the column positions that getBeanFromCursor reads by index.
     */
    public static final String CAMPOS="codigo,nombre,valor_unitario,iva,proveedor,inventario,codigo_barras,promocionar,mix,familia_mix,acumulado_cantidad,acumulado_cambio,acumulado_venta,acumulado_numerica,acumulado_porcentaje_cambio,valor_minimo,valor_maximo,descuento_sugerido,solicitar_codigo,faltante";

    public static final String KEY_ID = "codigo";
    public static final String KEY_SUPPLIER_ID = "proveedor";
    public static final String KEY_NAME = "nombre";
    public static final String KEY_UNIT_VALUE = "valor_unitario";
    public static final String KEY_IVA = "iva";
    public static final String KEY_BARCODE = "codigo_barras";
    public static final String KEY_PROMOTE = "promocionar";
    public static final String KEY_PRODUCTO_CANTIDAD = "acumulado_cantidad";
    public static final String KEY_PRODUCT_CAMBIO = "acumulado_cambio";
    public static final String KEY_PRODUCTO_VENTA = "acumulado_venta";
    public static final String KEY_PRODUCTO_NUMERICA = "acumulado_numerica";
    public static final String KEY_PRODUCTO_PORCENTAJE_CAMBIO = "acumulado_porcentaje_cambio";
    public static final String KEY_MIX = "mix";
    public static final String KEY_MIX_FAMILY = "familia_mix";
    public static final String KEY_INVENTARY = "inventario";

    public static final String KEY_VALOR_MINIMO = "valor_minimo";
    public static final String KEY_VALOR_MAXIMO = "valor_maximo";
    public static final String KEY_DESCUENTO_SUGERIDO = "descuento_sugerido";
    public static final String KEY_CANTIDAD_VENDIDA = "cantidad_vendida";
    public static final String KEY_CANTIDAD_PRESUPUESTADA = "cantidad_presupuestada";

    public static final String KEY_SOLICITAR_CODIGO = "solicitar_codigo";
    public static final String KEY_FALTANTE = "faltante";

    public static final String TABLE_NAME = "producto";

    /**
     * Instances are only created through getInstance.
     */
    private ProductBeanDBManager() {
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getCampos() {
        return CAMPOS;
    }

    @Override
    protected String[] getContentValues(ProductBean bean) {

        // Each value is turned into text with + "", so a null getter result is stored as the
        // literal text "null"; the last two entries are passed without conversion and may stay
        // null.
        String[] values = new String[]{
                bean.getId() + "",
                bean.getName() + "",
                bean.getUnitValue() + "",
                bean.getIva() + "",
                bean.getSupplierId() + "",
                bean.getInventary() + "",
                bean.getBarCode() + "",
                bean.getPromote() + "",
                bean.getMix() + "",
                (bean.getMixFamily() )+ "",
                (bean.getCantidad()) + "",
                (bean.getCambio()) + "",
                (bean.getVenta()) + "",
                bean.getNumericaS() + "",
                bean.getPorcentajeCambio() + "",
                (bean.getValorMinimo()) + "",
                (bean.getValorMaximo()) + "",
                (bean.getDescuentoSugerido()) + "",
                bean.getSolicitarCodigo(),
                bean.getFaltante()
        };
        return values;
    }

    @Override
    public ProductBean getBeanFromCursor(Cursor mCursor) {
        ProductBean product = new ProductBean();
        // The first ten columns are read by position, so the cursor's column order must start with
        // codigo through familia_mix; the rest are looked up by name and must be present in the
        // cursor.
        product.setId(mCursor.getString(0));
        product.setName(mCursor.getString(1));
        product.setUnitValue(mCursor.getFloat(2));
        product.setIva(mCursor.getFloat(3));
        product.setSupplierId(mCursor.getString(4));
        product.setInventary(mCursor.getFloat(5));
        product.setBarCode(mCursor.getString(6));
        product.setPromote(mCursor.getString(7));
        product.setMix(mCursor.getString(8));
        product.setMixFamily(mCursor.getString(9));
        product.setCantidad(mCursor.getString(mCursor.getColumnIndex(KEY_PRODUCTO_CANTIDAD)));
        product.setCambio(mCursor.getString(mCursor.getColumnIndex(KEY_PRODUCT_CAMBIO)));
        product.setVenta(mCursor.getString(mCursor.getColumnIndex(KEY_PRODUCTO_VENTA)));
        product.setNumericaS(mCursor.getString(mCursor.getColumnIndex(KEY_PRODUCTO_NUMERICA)));
        product.setPorcentajeCambio(mCursor.getString(mCursor.getColumnIndex(KEY_PRODUCTO_PORCENTAJE_CAMBIO)));
        product.setValorMinimo(mCursor.getFloat(mCursor.getColumnIndex(KEY_VALOR_MINIMO)));
        product.setValorMaximo(mCursor.getFloat(mCursor.getColumnIndex(KEY_VALOR_MAXIMO)));
        product.setDescuentoSugerido(mCursor.getFloat(mCursor.getColumnIndex(KEY_DESCUENTO_SUGERIDO)));
        product.setSolicitarCodigo(mCursor.getString(mCursor.getColumnIndex(KEY_SOLICITAR_CODIGO)));
        product.setFaltante(mCursor.getString(mCursor.getColumnIndex(KEY_FALTANTE)));
        return product;
    }

    /**
     * Returns a new manager on every call; the class keeps no instance state, so separate
     * instances behave the same.
     */
    public static ProductBeanDBManager getInstance() {
        return new ProductBeanDBManager();

    }

    /**
     * Sums unit value times stock over every row, e.g. rows (2.5, 4) and (10, 1) give 20; any
     * exception while querying leaves the result at 0.
     */
    public float getValorTotalInventario() {
        float total = 0;
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            Cursor mCount = db.rawQuery("select sum(valor_unitario*inventario) from " + ProductBeanDBManager.TABLE_NAME, null);

            mCount.moveToFirst();
            total = mCount.getFloat(0);
            mCount.close();
        } catch (Exception e) {

        }


        return total;
    }

    public boolean codigosTexto() {
        boolean valido = false;
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        // True when at least one product code contains a letter A to Z in either case, because
        // UPPER folds case before LIKE; e.g. "12a" matches and "0012" does not. Only the presence
        // of a first row is checked.
        Cursor cursor = db.query(getTableName(), null, " UPPER(" + KEY_ID + ") LIKE '%K%' OR  UPPER(" + KEY_ID + ") LIKE '%F%' OR  UPPER(" + KEY_ID + ") LIKE '%A%' OR  UPPER(" + KEY_ID + ") LIKE '%B%' OR  UPPER(" + KEY_ID + ") LIKE '%C%' OR  UPPER(" + KEY_ID + ") LIKE '%D%' OR  UPPER(" + KEY_ID + ") LIKE '%E%' OR  UPPER(" + KEY_ID + ") LIKE '%G%' OR  UPPER(" + KEY_ID + ") LIKE '%H%' OR  UPPER(" + KEY_ID + ") LIKE '%I%' OR  UPPER(" + KEY_ID + ") LIKE '%J%' OR  UPPER(" + KEY_ID + ") LIKE '%K%' OR  UPPER(" + KEY_ID + ") LIKE '%L%' OR  UPPER(" + KEY_ID + ") LIKE '%M%' OR  UPPER(" + KEY_ID + ") LIKE '%N%' OR  UPPER(" + KEY_ID + ") LIKE '%O%' OR  UPPER(" + KEY_ID + ") LIKE '%P%' OR  UPPER(" + KEY_ID + ") LIKE '%Q%' OR  UPPER(" + KEY_ID + ") LIKE '%R%' OR  UPPER(" + KEY_ID + ") LIKE '%S%' OR  UPPER(" + KEY_ID + ") LIKE '%T%' OR  UPPER(" + KEY_ID + ") LIKE '%U%' OR  UPPER(" + KEY_ID + ") LIKE '%V%' OR  UPPER(" + KEY_ID + ") LIKE '%W%' OR  UPPER(" + KEY_ID + ") LIKE '%X%' OR  UPPER(" + KEY_ID + ") LIKE '%Y%' OR  UPPER(" + KEY_ID + ") LIKE '%Z%' ", new String[]{}, null, null, null);
        if (cursor != null) {

            try {
                if (cursor.moveToFirst()) {
                    valido = true;
                }
            } catch (Exception e) {
                RegistroLog.error(e);

            }
        }
        cursor.close();
        return valido;
    }


    /**
     * Looks up a product by exact codigo; returns null when no row matches or when building the
     * bean throws, which is logged.
     */
    public ProductBean getProduct(String id) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        ProductBean contact = null;
        Cursor cursor = db.query(TABLE_NAME, null, KEY_ID + "=? ", new String[]{id}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    contact = getBeanFromCursor(cursor);
                }
            } catch (Exception e) {
                RegistroLog.error(e);

            }
        }
        cursor.close();
        return contact;
    }

    @Override
    protected String getIdField() {
        return KEY_ID;
    }

    @Override
    protected String getLabelField() {
        return KEY_NAME;
    }

    /**
     * Sets faltante to '0' on every row of the table.
     */
    public void resturarFaltantes() {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

        String sql = "UPDATE " + getTableName() + " SET faltante='0'";

        db.execSQL(sql);
    }

    /**
     * Sets faltante to '1' for the listed codes only; rows outside the list keep their current
     * value. Null or blank input returns before any update.
     */
    public void resturarFaltantes(String activos) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

        if (activos == null || activos.trim().length() == 0) {
            return;
        }
        // One ? placeholder per parsed code, so every code is bound as a parameter; e.g. "A1,
        // 'B,2'" parses to two codes and builds "?,?".
        List<String> codigos = separarCodigos(activos);
        StringBuilder marcadores = new StringBuilder();
        for (int i = 0; i < codigos.size(); i++) {
            marcadores.append(i == 0 ? "?" : ",?");
        }

        String sql = "UPDATE " + getTableName() + " SET faltante='1' WHERE " + KEY_ID + " IN (" + marcadores + ")";

        db.execSQL(sql, codigos.toArray());
    }

    /**
     * Splits a comma-separated list; text inside ' or " quotes is kept whole, including commas and
     * spaces, and whitespace outside quotes is dropped. E.g. 1, 'x y', "a""b" gives 1, x y and
     * a"b.
     */
    private static List<String> separarCodigos(String lista) {
        List<String> codigos = new ArrayList<String>();
        StringBuilder actual = new StringBuilder();
        // Zero means outside quotes; otherwise it holds the quote character that opened the
        // current section, so the other kind of quote is taken literally inside it.
        char comilla = 0;
        for (int i = 0; i < lista.length(); i++) {
            char c = lista.charAt(i);
            if (comilla != 0) {
                if (c != comilla) {
                    actual.append(c);
                } else if (i + 1 < lista.length() && lista.charAt(i + 1) == comilla) {
                    // A doubled closing quote inside a quoted section adds one quote character and
                    // skips the second.
                    actual.append(c);
                    i++;
                } else {
                    // A single matching quote ends the quoted section without adding a character.
                    comilla = 0;
                }
            } else if (c == '\'' || c == '"') {
                comilla = c;
            } else if (c == ',') {
                codigos.add(actual.toString());
                actual.setLength(0);
            } else if (!Character.isWhitespace(c)) {
                actual.append(c);
            }
        }
        // The last entry is added even when empty, so "a," gives "a" and "", and "" gives one
        // empty code.
        codigos.add(actual.toString());
        return codigos;
    }

    /**
     * Sets mix to '0' on every row of the table.
     */
    public void resturarEstadoInventarioProducto() {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

        String sql = "UPDATE " + getTableName() + " SET mix='0'";

        db.execSQL(sql);
    }

    public void asignaInventarioProducto(String codigoProducto, float cantidad, String kitID) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        // Overwrites stock rather than adding to it; a negative cantidad is written as 0, e.g. -3
        // stores 0 and 5 stores 5.0. A null kitID goes through String.valueOf and is stored as the
        // text "null".
        String sql = "UPDATE " + TABLE_NAME +
                " SET " + KEY_INVENTARY + " = " + (cantidad < 0 ? 0 : cantidad)

                + "," + KEY_MIX + "=?"
                + " WHERE " + KEY_ID + " = ?";
        db.execSQL(sql, new Object[]{String.valueOf(kitID), String.valueOf(codigoProducto)});
    }

    /**
     * Adds cantidad to the current stock, e.g. 3 plus 2 gives 5; cantidad is not clamped here, so
     * a negative value lowers the stock.
     */
    public void restauracionInventarioProducto(String codigoProducto, float cantidad, String kitID) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        String sql = "";

        // mix is updated only when a kitID is given; otherwise it keeps its current value.
        if (kitID != null) {

            sql = "UPDATE " + TABLE_NAME +
                    " SET " + KEY_INVENTARY + " = " + KEY_INVENTARY + "+" + cantidad

                    + "," + KEY_MIX + "=?"
                    + " WHERE " + KEY_ID + " = ?";
            db.execSQL(sql, new Object[]{kitID, String.valueOf(codigoProducto)});
        } else {
            sql = "UPDATE " + TABLE_NAME +
                    " SET " + KEY_INVENTARY + " = " + KEY_INVENTARY + "+" + cantidad

                    + " WHERE " + KEY_ID + " = ?";
            db.execSQL(sql, new Object[]{String.valueOf(codigoProducto)});
        }
    }

    /**
     * Sets both stock and mix to '0' for a single product code.
     */
    public void descargaInventarioCompletoProducto(String codigoProducto) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        String sql = "UPDATE " + TABLE_NAME +
                " SET " + KEY_INVENTARY + " = '0'" + ",mix='0' WHERE " + KEY_ID + " = ?";
        db.execSQL(sql, new Object[]{String.valueOf(codigoProducto)});
    }

    public void descargaInventarioCompleto() {
        // The products with positive stock are read before the table is zeroed, because their
        // quantities are needed afterwards for the Kardex entries.
        List<ProductBean> productosConInventario = ProductBeanDBManager.getInstance().getAllBeansWithCondicion(KEY_INVENTARY + " > 0");
        // Computed once, so every Kardex entry written in this call carries the same date and
        // time.
        String fechaHora = Util.getCurrentDateAsString() + " " + Util.getCurrentTimeAsString();

        if (productosConInventario == null) {
            return;
        }

        // With no product in stock nothing is written, neither the reset nor any Kardex entry.
        if (productosConInventario.isEmpty()) {
            return;
        }

        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        // Clears stock and mix on every row, including rows whose stock was already zero or below.
        String sql = "UPDATE " + TABLE_NAME +
                " SET " + KEY_INVENTARY + " = '0' ,mix='0'";
        db.execSQL(sql);

        for (ProductBean producto : productosConInventario) {

            // One Kardex entry per product that had stock, recording the released amount as a
            // negative quantity with motive -1 and the current user's login as zona.
            KardexBean kb = new KardexBean();
            kb.setBodega("");
            kb.setOrden("");
            kb.setCantidad("-" + producto.getInventario());
            kb.setCambios("0");
            kb.setSaldo("0");
            kb.setZona(BeanCache.getCurrentUser().getUser());
            kb.setFechaHora(fechaHora);
            kb.setCodigoProducto(producto.getCodigo());
            kb.setMotivo("-1");
            kb.setObservacion("LIBERADO INVENTARIO");
            KardexBeanDBManager.getInstance().addBean(kb);

        }

    }

    /**
     * Subtracts cantidad from the current stock, e.g. 10 minus 3 gives 7; a negative cantidad is
     * treated as 0, leaving stock unchanged.
     */
    public void descargaInventarioProducto(String codigoProducto, float cantidad, String kitID) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        String sql = "";

        // mix is set to kitID only when one is given.
        if (kitID != null) {
            sql = "UPDATE " + TABLE_NAME +
                    " SET " + KEY_INVENTARY + " = inventario-" + (cantidad < 0 ? 0 : cantidad) + "," +
                    KEY_MIX + "=? WHERE " + KEY_ID + " = ?";
            db.execSQL(sql, new Object[]{kitID, String.valueOf(codigoProducto)});
        } else {
            sql = "UPDATE " + TABLE_NAME +
                    " SET " + KEY_INVENTARY + " = inventario-" + (cantidad < 0 ? 0 : cantidad) + " " +
                    " WHERE " + KEY_ID + " = ?";
            db.execSQL(sql, new Object[]{String.valueOf(codigoProducto)});
        }
    }

    /**
     * Despite the name, returns nothing and writes results to the database. Products that appear
     * in no non-cancelled order keep their previous acumulado_* values, and product ids missing
     * from the product map are skipped.
     */
    public void getDaySellReportValues() {//buscar los clientes

        HashMap<String, ProductBean> mapaProductos = this.getAllBeansMap();
        HashMap<String, ClientOrderBean> mapaOrdenes = ClientOrderDBBeanDBManager.getInstance().getAllBeansMapNoCancel();

        // Products already handled, keyed by product id; the values are the same ProductBean
        // objects taken from mapaProductos and changed in place.
        HashMap<String, ProductBean> mapaProductosActualizados = new HashMap<String, ProductBean>();

        Iterator<Map.Entry<String, ClientOrderBean>> iteradorOrdenes = mapaOrdenes.entrySet().iterator();

        ClientOrderBean bean;
        Map.Entry<String, ClientOrderBean> obj;

        while (iteradorOrdenes.hasNext()) {
            obj = iteradorOrdenes.next();
            bean = obj.getValue();

            List<ClientOrderProductBean> beans = ClientOrderProductDBBeanDBManager.getInstance().getAllClientOrderProductBeanByClientOrderId(bean.getId(), bean.getClientId());


            for (ClientOrderProductBean beanP : beans) {
//mirar si ya hay productos acumulados si lo hay mirar de qye otro orden se repite
                if (mapaProductosActualizados.get(beanP.getProductId()) != null) {
                    ProductBean producto = mapaProductosActualizados.get(beanP.getProductId());
                    // A product seen before only gains a client if this order's client is not yet
                    // recorded, so orders from clients C1, C1 and C2 give a count of 2.
                    if (producto.getClientesCod().get(bean.getClientId()) == null) {
                        int clientes = producto.getClientes();
                        clientes++;
                        producto.setClientes(clientes);
                        producto.getClientesCod().put(bean.getClientId(), bean.getClientId());
                    }
                } else {

                    if (mapaProductos.get(beanP.getProductId()) != null) {
                        ProductBean producto = mapaProductos.get(beanP.getProductId());
                        // These totals are queried per product, not per order, so they are
                        // computed only on the first order line that mentions the product.
                        int cantidad = ClientOrderProductDBBeanDBManager.getInstance().getUnitsFromClientOrderByProduct(beanP.getProductId() + "");
                        int cambio = ClientOrderProductDBBeanDBManager.getInstance().getUnitsExchangesByProduct(beanP.getProductId() + "");
                        double ventaV = ClientOrderProductDBBeanDBManager.getInstance().getTotalFromClientOrderByProduct(beanP.getProductId() + "");
                        double porcentaje = 0;
                        // Avoids dividing by zero; e.g. 3 exchanged of 12 units gives 0.25, which
                        // is formatted as a percentage and wrapped in parentheses.
                        if (cantidad > 0) {
                            porcentaje = Double.valueOf(cambio + "") / Double.valueOf(cantidad + "");
                        }
                        producto.setCantidad(cantidad + "");
                        producto.setCambio(cambio + "");
                        producto.setPorcentajeCambio("(" + Util.getDoubleAsPercentaje(porcentaje + "") + ")");
                        producto.setVenta(Util.getDoubleAsCurrency(ventaV + ""));
                        producto.setClientes(1);
                        producto.setClientesCod(new HashMap<String, String>());
                        producto.getClientesCod().put(bean.getClientId(), bean.getClientId());

                        mapaProductosActualizados.put(beanP.getProductId(), producto);
                    }
                }
            }
        }


        Iterator<Map.Entry<String, ProductBean>> iteradorActualizados = mapaProductosActualizados.entrySet().iterator();

        Map.Entry<String, ProductBean> objetoP;
        ProductBean producto;

        Date hoy = Util.getTodayDate();
        // Date.getDay returns 0 for Sunday through 6 for Saturday; 0 is mapped to 7, so the day
        // passed runs from 1 to 7 with Sunday as 7.
        int clientesRuta = ClientBeanDBManager.getInstance().getClientsPerDay(hoy.getDay() < 1 ? 7 : hoy.getDay());


        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        String sql;

        while (iteradorActualizados.hasNext()) {
            objetoP = iteradorActualizados.next();
            producto = objetoP.getValue();


            // A route count below 1 is divided as 1, but the text still shows the raw count; e.g.
            // 3 clients of 12 gives "3/12" followed by 0.25 formatted as a percentage.
            double porcentaje = Double.valueOf(producto.getClientes()) / (clientesRuta < 1 ? 1d : Double.valueOf(clientesRuta + ""));
            String numericas = "" + producto.getClientes() + "/" + clientesRuta + " (" + Util.getDoubleAsPercentaje(porcentaje + "") + ")";
            producto.setNumericaS(numericas);

            // Parameters are bound in the same order as the SET list, with the product id last for
            // the WHERE clause.
            sql = "UPDATE " + TABLE_NAME +
                    " SET " + KEY_PRODUCTO_NUMERICA + " = ?"

                    + "," + KEY_PRODUCTO_CANTIDAD + " = ?"
                    + "," + KEY_PRODUCT_CAMBIO + " = ?"
                    + "," + KEY_PRODUCTO_PORCENTAJE_CAMBIO + " = ?"

                    + "," + KEY_PRODUCTO_VENTA + " = ?"

                    + " WHERE " + KEY_ID + " = ?";
            db.execSQL(sql, new Object[]{
                    String.valueOf(producto.getNumericaS()),
                    String.valueOf(producto.getCantidad()),
                    String.valueOf(producto.getCambio()),
                    String.valueOf(producto.getPorcentajeCambio()),
                    String.valueOf(producto.getVenta()),
                    String.valueOf(producto.getId())});
        }
    }

    /**
     * Same walk as getDaySellReportValues, but it uses the faltante-specific totals and writes
     * only numerica, cantidad and venta; it writes to the same acumulado_* columns, so whichever
     * report runs last decides their values.
     */
    public void getDaySellReportProductoFaltanteValues() {//buscar los clientes

        HashMap<String, ProductBean> mapaProductos = this.getAllBeansMap();
        HashMap<String, ClientOrderBean> mapaOrdenes = ClientOrderDBBeanDBManager.getInstance().getAllBeansMapNoCancel();

        HashMap<String, ProductBean> mapaProductosActualizados = new HashMap<String, ProductBean>();

        Iterator<Map.Entry<String, ClientOrderBean>> iteradorOrdenes = mapaOrdenes.entrySet().iterator();

        ClientOrderBean bean;
        Map.Entry<String, ClientOrderBean> obj;

        while (iteradorOrdenes.hasNext()) {
            obj = iteradorOrdenes.next();
            bean = obj.getValue();

            List<ClientOrderProductBean> beans = ClientOrderProductDBBeanDBManager.getInstance().getAllClientOrderProductBeanByClientOrderId(bean.getId(), bean.getClientId());


            for (ClientOrderProductBean beanP : beans) {
//mirar si ya hay productos acumulados si lo hay mirar de qye otro orden se repite
                if (mapaProductosActualizados.get(beanP.getProductId()) != null) {
                    ProductBean producto = mapaProductosActualizados.get(beanP.getProductId());
                    if (producto.getClientesCod().get(bean.getClientId()) == null) {
                        int clientes = producto.getClientes();
                        clientes++;
                        producto.setClientes(clientes);
                        producto.getClientesCod().put(bean.getClientId(), bean.getClientId());
                    }
                } else {

                    if (mapaProductos.get(beanP.getProductId()) != null) {
                        ProductBean producto = mapaProductos.get(beanP.getProductId());
                        // Queried once per product, on the first order line that mentions it.
                        int cantidad = ClientOrderProductDBBeanDBManager.getInstance().getUnitsFromClientOrderByProductoFaltante(beanP.getProductId() + "");
                        double ventaV = ClientOrderProductDBBeanDBManager.getInstance().getTotalFromClientOrderByProductoFaltante(beanP.getProductId() + "");
                        producto.setCantidad(cantidad + "");
                        producto.setVenta(Util.getDoubleAsCurrency(ventaV + ""));
                        producto.setClientes(1);
                        producto.setClientesCod(new HashMap<String, String>());
                        producto.getClientesCod().put(bean.getClientId(), bean.getClientId());

                        mapaProductosActualizados.put(beanP.getProductId(), producto);
                    }
                }
            }
        }


        Iterator<Map.Entry<String, ProductBean>> iteradorActualizados = mapaProductosActualizados.entrySet().iterator();

        Map.Entry<String, ProductBean> objetoP;
        ProductBean producto;

        Date hoy = Util.getTodayDate();
        int clientesRuta = ClientBeanDBManager.getInstance().getClientsPerDay(hoy.getDay() < 1 ? 7 : hoy.getDay());


        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        String sql;

        while (iteradorActualizados.hasNext()) {
            objetoP = iteradorActualizados.next();
            producto = objetoP.getValue();


            // The route count is floored at 1 for the division only, as in the other report.
            double porcentaje = Double.valueOf(producto.getClientes()) / (clientesRuta < 1 ? 1d : Double.valueOf(clientesRuta + ""));
            String numericas = "" + producto.getClientes() + "/" + clientesRuta + " (" + Util.getDoubleAsPercentaje(porcentaje + "") + ")";
            producto.setNumericaS(numericas);

            // Exchange and percentage columns are left untouched by this report.
            sql = "UPDATE " + TABLE_NAME +
                    " SET " + KEY_PRODUCTO_NUMERICA + " = ?" +
                    ",acumulado_cantidad = ?,acumulado_venta = ? WHERE " + KEY_ID + " = ?";
            db.execSQL(sql, new Object[]{
                    String.valueOf(producto.getNumericaS()),
                    String.valueOf(producto.getCantidad()),
                    String.valueOf(producto.getVenta()),
                    String.valueOf(producto.getId())});
        }
    }
}
