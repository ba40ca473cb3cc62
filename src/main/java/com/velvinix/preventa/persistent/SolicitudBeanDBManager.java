/*
 * Stores requested quantities of products per client in the solicitud table through the shared
 * base manager. Rows are removed by the pair of client code and product code, whether the pair
 * comes as two strings or from a bean. Two sum queries total the quantity requested for a product
 * on a given date, counting rows where either the next-visit date or the request date equals that
 * date; the second query also restricts the total to one client.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHelper;

public class SolicitudBeanDBManager extends BasicBeanDBManager<SolicitudBean> {

    private SolicitudBeanDBManager() {
    }

    public static final String TABLE_NAME = "solicitud";
    public static final String KEY_ID_CLIENTE = "codigo_cliente";
    public static final String KEY_ID_PRODUCTO = "codigo_producto";
    public static final String KEY_CANTIDAD = "cantidad";
    public static final String KEY_FECHA_SOLICITUD = "fecha_solicitud";
    public static final String KEY_FECHA_SIG_VISITA = "fecha_sig_visita";


    /**
     * These five columns are positional for both getContentValues and getBeanFromCursor.
     */
    public static final String CAMPOS = KEY_ID_CLIENTE + "," +
            KEY_ID_PRODUCTO + "," +
            KEY_CANTIDAD + "," +
            KEY_FECHA_SOLICITUD + "," +
            KEY_FECHA_SIG_VISITA;

    public static SolicitudBeanDBManager getInstance() {
        return new SolicitudBeanDBManager();
    }

    @Override
    public String getCampos() {
        return CAMPOS;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getContentValues(SolicitudBean bean) {
        return new String[]{
                bean.getCodigoCliente(),
                bean.getCodigoProducto(),
                bean.getCantidad(),
                bean.getFechaSolicitud(),
                bean.getFechaSigVisita()
        };
    }

    @Override
    public SolicitudBean getBeanFromCursor(Cursor cursor) {
        SolicitudBean contact = new SolicitudBean();
        contact.setCodigoCliente(cursor.getString(0));
        contact.setCodigoProducto(cursor.getString(1));
        contact.setCantidad(cursor.getString(2));
        contact.setFechaSolicitud(cursor.getString(3));
        contact.setFechaSigVisita(cursor.getString(4));
        return contact;
    }

    /**
     * Deletes every row for the given client and product pair. The concatenation turns a null
     * argument into the text "null", and that text is what gets compared.
     */
    public void deleteBean(String idCliente, String idProducto) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        String sql = "DELETE FROM " + TABLE_NAME + " WHERE " + KEY_ID_CLIENTE
                + " = ? AND " + KEY_ID_PRODUCTO + " = ?";
        db.execSQL(sql, new Object[]{"" + idCliente, "" + idProducto});
    }

    @Override
    public void deleteBean(SolicitudBean bean) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        String sql = "DELETE FROM " + TABLE_NAME + " WHERE " + KEY_ID_CLIENTE
                + " = ? AND " + KEY_ID_PRODUCTO
                + " = ?";
        db.execSQL(sql, new Object[]{"" + bean.getCodigoCliente(), "" + bean.getCodigoProducto()});
    }

    @Override
    protected String getIdField() {
        return KEY_FECHA_SIG_VISITA;
    }

    @Override
    protected String getLabelField() {
        return KEY_ID_PRODUCTO;
    }

    /**
     * Sums cantidad for the product over rows whose next-visit date or request date equals
     * fechaVisita. Any exception leaves the result at 0, and the finally block closes the cursor
     * either way.
     */
    public float sumatoriaSolicitudesProducto(String codigoProducto, String fechaVisita) {
        float retorno = 0.0f;
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        Cursor mCursor = null;
        try {
            String sql = "SELECT SUM(" + KEY_CANTIDAD + ") FROM " + TABLE_NAME + " WHERE " + KEY_ID_PRODUCTO
                    + "=? AND (" + KEY_FECHA_SIG_VISITA + "=? OR " + KEY_FECHA_SOLICITUD + "=?)";
            // fechaVisita is bound twice, once for each date placeholder. For example, two rows of
            // product P with quantities 3 and 5, one with fecha_sig_visita equal to D and the
            // other with fecha_solicitud equal to D, sum to 8.
            mCursor = db.rawQuery(sql, new String[]{"" + codigoProducto, "" + fechaVisita, "" + fechaVisita});
            if (mCursor != null && mCursor.moveToFirst()) {
                retorno = mCursor.getFloat(0);
            }
        }catch (Exception e){
        }finally {
            if(mCursor != null && !mCursor.isClosed()){
                mCursor.close();
            }
        }
        return retorno;
    }

    /**
     * Same total as sumatoriaSolicitudesProducto, limited to one client. Parameters bind in the
     * order product, client, date, date.
     */
    public float sumatoriaSolicitudesProductoCliente(String codigoProducto, String fechaVisita,String cliente) {
        float retorno = 0.0f;
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        Cursor mCursor = null;
        try {
            String sql = "SELECT SUM(" + KEY_CANTIDAD + ") FROM " + TABLE_NAME + " WHERE " + KEY_ID_PRODUCTO
                    + "=? AND " + KEY_ID_CLIENTE + "=? AND (" + KEY_FECHA_SIG_VISITA + "=? OR "
                    + KEY_FECHA_SOLICITUD + "=?)";
            mCursor = db.rawQuery(sql, new String[]{"" + codigoProducto, "" + cliente, "" + fechaVisita, "" + fechaVisita});
            if (mCursor != null && mCursor.moveToFirst()) {
                retorno = mCursor.getFloat(0);
            }
        }catch (Exception e){
        }finally {
            if(mCursor != null && !mCursor.isClosed()){
                mCursor.close();
            }
        }
        return retorno;
    }
}
