/*
 * Maps supplier rows of the proveedor table to ProveedorBean objects for the shared base manager,
 * which gets its table name, column list and id and label fields from the overrides here. The
 * CAMPOS order, the array order in getContentValues and the cursor indices in getBeanFromCursor
 * are all positional and must stay in step. Two aggregate queries sum a budget column across all
 * suppliers. getDaySellReportValues recomputes each supplier's local sales, exchanges and exchange
 * ratio from client order data, then writes them back one row at a time.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHelper;
import com.velvinix.preventa.utils.Util;

import java.util.List;

public class ProveedorBeanDBManager extends BasicBeanDBManager<ProveedorBean> {

    private ProveedorBeanDBManager() {
    }

    public static final String TABLE_NAME = "proveedor";
    public static final String KEY_NAME = "nombre";
    public static final String KEY_ID = "codigo";
    public static final String KEY_BUDGET = "presupueto_asignado";
    public static final String KEY_SELL = "presupuesto_venta";
    public static final String KEY_EXCHANGE = "presupuesto_cambio";
    public static final String KEY_LOCAL_SELL = "local_venta";
    public static final String KEY_LOCAL_EXCHANGE = "local_cambio";
    public static final String KEY_LOCAL_PERCENTAJE = "local_porcentaje";

    /**
     * This column order fixes positions 0 to 7 for both getContentValues and getBeanFromCursor, so
     * adding or reordering a column means changing both methods to match.
     */
    public static final String CAMPOS = KEY_ID + "," +
            KEY_NAME + "," +
            KEY_BUDGET + "," +
            KEY_SELL + "," +
            KEY_EXCHANGE + "," +
            KEY_LOCAL_SELL + "," +
            KEY_LOCAL_EXCHANGE + "," +
            KEY_LOCAL_PERCENTAJE;


    @Override
    public String getCampos() {
        return CAMPOS;
    }

    @Override
    public String[] getContentValues(ProveedorBean bean) {
        return new String[]{
                bean.getProveedorId() == null ? null : "" + bean.getProveedorId(),
                bean.getProveedorNombre(),
                bean.getPresupuestoAsignado(),
                bean.getVenta(),
                bean.getCambio(),
                bean.getVentaLocal(),
                bean.getCambioLocal(),
                bean.getPorcentaje()
        };
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public ProveedorBean getBeanFromCursor(Cursor cursor) {
        // Columns are read by index 0 to 7, so the cursor's columns must follow the CAMPOS order.
        ProveedorBean contact = new ProveedorBean();
        contact.setProveedorId(cursor.getString(0));
        contact.setProveedorNombre(cursor.getString(1));
        contact.setPresupuestoAsignado(cursor.getString(2));
        contact.setVenta(cursor.getString(3));
        contact.setCambio(cursor.getString(4));
        contact.setVentaLocal(cursor.getString(5));
        contact.setCambioLocal(cursor.getString(6));
        contact.setPorcentaje(cursor.getString(7));
        return contact;
    }

    /**
     * Each call builds a new manager, and the class keeps no fields of its own between calls.
     */
    public static ProveedorBeanDBManager getInstance() {
        return new ProveedorBeanDBManager();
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
     * Sums presupuesto_venta over every row. The moveToFirst result is not checked because an
     * aggregate query with no GROUP BY always yields exactly one row.
     */
    public float getTotalVenta() {
        float suma = 0;
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

        Cursor mCount = db.rawQuery("select sum(presupuesto_venta) from " + getTableName(), null);
        mCount.moveToFirst();
        suma = mCount.getFloat(0);
        mCount.close();
        return suma;
    }

    public float getTotalPresupuesto() {
        float suma = 0;
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

        // The column name in this query has to match KEY_BUDGET exactly as it is spelled.
        Cursor mCount = db.rawQuery("select sum(presupueto_asignado) from " + getTableName(), null);
        mCount.moveToFirst();
        suma = mCount.getFloat(0);
        mCount.close();
        return suma;
    }

    /**
     * For each supplier from getAllBeans, this fetches sales and exchange totals from the client
     * order product manager and derives an exchange ratio. It formats the three values into the
     * bean, then updates that supplier's local columns in place.
     */
    public void getDaySellReportValues() {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        double venta;
        double cambio;
        double porcentaje;
        List<ProveedorBean> beans = getAllBeans();
        for (ProveedorBean bean : beans) {
            venta = ClientOrderProductDBBeanDBManager.getInstance().getTotalFromClientOrderBySupplier("" + bean.getProveedorId());
            cambio = ClientOrderProductDBBeanDBManager.getInstance().getExchangesBySupplier("" + bean.getProveedorId());
            // The ratio is guarded against division by zero: sales of 200 with exchanges of 10
            // give 0.05, and sales of 0 give 0 whatever the exchanges are.
            porcentaje = venta > 0 ? cambio / venta : 0;


            // Util formats the values as currency and percentage text before they are stored, so
            // the local columns hold formatted strings rather than raw numbers.
            bean.setVentaLocal(Util.getDoubleAsCurrency("" + venta));
            bean.setCambioLocal(Util.getDoubleAsCurrency("" + cambio));
            bean.setPorcentaje(Util.getDoubleAsPercentaje("" + porcentaje));

            StringBuilder sql = new StringBuilder();
            sql.append("UPDATE ").append(getTableName()).append(" SET ");
            sql.append(KEY_LOCAL_SELL).append(" = ?, ");
            sql.append(KEY_LOCAL_EXCHANGE).append(" = ?, ");
            sql.append(KEY_LOCAL_PERCENTAJE).append(" = ? ");
            sql.append(" WHERE ").append(KEY_ID).append(" = ? ");
            // Arguments bind to the placeholders in order: local sell, local exchange, percentage,
            // then the id in the WHERE clause.
            db.execSQL(sql.toString(), new Object[]{"" + bean.getVentaLocal(), "" + bean.getCambioLocal(),
                    "" + bean.getPorcentaje(), "" + bean.getCodigo()});

        }

    }

}
