/*
 * Keeps zona, orden, dia and cliente rows in the ORDENRUTA table through
 * BasicBeanDBManagerOrdenamiento, and adds helpers that run directly on
 * DatabaseOrdenamientoHelper's database. Rows are always written with enviado "0", and
 * actualizaEnviados later sets every row to "1". getSiguienteOrden and getUltimoOrdenCreado both
 * read the highest numeric orden. The first uses it to number a new entry; the second describes
 * that entry, with its client's name and business looked up through ClientBeanDBManager.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManagerOrdenamiento;
import com.velvinix.preventa.persistent.dbmanager.DatabaseOrdenamientoHelper;

public class OrdenRutaBeanDBManager extends BasicBeanDBManagerOrdenamiento<OrdenRutaBean> {

    public static final String TABLE_NAME = "ORDENRUTA";

    public static final String KEY_ZONA = "zona";
    public static final String KEY_ORDEN = "orden";
    public static final String KEY_DIA = "dia";
    public static final String KEY_CLIENTE = "cliente";
    public static final String KEY_ENVIADO = "enviado";

    public static final String CAMPOS = KEY_ZONA + "," + KEY_ORDEN + "," + KEY_DIA + "," + KEY_CLIENTE + "," + KEY_ENVIADO;

    private OrdenRutaBeanDBManager() {
        super();
    }

    public static OrdenRutaBeanDBManager getInstance() {
        return new OrdenRutaBeanDBManager();
    }

    @Override
    protected String getIdField() {
        // cliente serves as both id and label field, and orden is not used as the identifier.
        return KEY_CLIENTE;
    }

    @Override
    protected String getLabelField() {
        return KEY_CLIENTE;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getCampos() {
        return CAMPOS;
    }

    @Override
    public String[] getContentValues(OrdenRutaBean ordenRutaBean) {
        String[] values = new String[5];

        values[0] = ordenRutaBean.getZona();
        values[1] = ordenRutaBean.getOrden();
        values[2] = ordenRutaBean.getDia();
        values[3] = ordenRutaBean.getCliente();
        // The bean's own enviado value is ignored, so every row written through this path gets
        // "0".
        values[4] = "0";

        return values;
    }

    @Override
    public OrdenRutaBean getBeanFromCursor(Cursor cursor) {

        OrdenRutaBean ordenRutaBean = new OrdenRutaBean();

        ordenRutaBean.setZona(cursor.getString(0));
        ordenRutaBean.setOrden(cursor.getString(1));
        ordenRutaBean.setDia(cursor.getString(2));
        ordenRutaBean.setCliente(cursor.getString(3));
        // Unlike the write path, the stored enviado is read back, so beans loaded after
        // actualizaEnviados carry "1".
        ordenRutaBean.setEnviado(cursor.getString(4));

        return ordenRutaBean;
    }

    public void actualizaEnviados() {
        SQLiteDatabase db = DatabaseOrdenamientoHelper.getInstance().getWritableDatabase();
        // There is no WHERE clause, so every row in the table is marked, including rows added
        // since the last call.
        String sql = "UPDATE " + TABLE_NAME + " SET enviado = '1'";
        db.execSQL(sql);
    }

    public int getSiguienteOrden() {
        int result = 0;
        SQLiteDatabase db = DatabaseOrdenamientoHelper.getInstance().getReadableDatabase();
        // The cast makes max compare numerically; compared as text, "9" would rank above "10".
        Cursor mCount =  db.rawQuery("select max(CAST(" + KEY_ORDEN + " as INTEGER)) from " + getTableName(), null);

        if (mCount != null && mCount.moveToFirst()) {
            try {
                // If getInt throws, the string form is parsed instead; if both fail, result stays
                // 0.
                result = mCount.getInt(0);
            } catch (Exception e) {
                try {
                    result = Integer.parseInt(mCount.getString(0));
                } catch (Exception e1) {

                }

            }
        }

        mCount.close();

        // For example, a highest orden of 7 gives 8, and with no readable value the method returns
        // 1.
        return result + 1;
    }


    public String getUltimoOrdenCreado() {
        String result = "";

        SQLiteDatabase db = DatabaseOrdenamientoHelper.getInstance().getReadableDatabase();
        // With a bare column beside max(), SQLite takes cliente from the row holding the maximum
        // orden, so the client shown belongs to that order.
        Cursor mCount =  db.rawQuery("select max(CAST(" + KEY_ORDEN + " as INTEGER)), " + KEY_CLIENTE + " from " + getTableName(), null);

        if (mCount != null && mCount.moveToFirst()) {
            int orden;

            try {
                orden = mCount.getInt(0);

                // Any exception here, such as getName failing on a missing client, drops to the
                // fallback. The fallback repeats the lookup after parsing orden as a string, and
                // if that also throws, result stays empty.
                ClientBean clientBean = ClientBeanDBManager.getInstance().getBean(mCount.getString(1));

                // For example, orden 12 yields " ORDEN [ 12 ] \n " followed by the upper-cased
                // name, a line break and the upper-cased negocio.
                result = " ORDEN [ " + orden + " ] \n " + clientBean.getName().toUpperCase() + " \n " + clientBean.getNegocio().toUpperCase();
            } catch (Exception e) {
                try {
                    orden = Integer.parseInt(mCount.getString(0));

                    ClientBean clientBean = ClientBeanDBManager.getInstance().getBean(mCount.getString(1));

                    result = " ORDEN [ " + orden + " ] \n " + clientBean.getName().toUpperCase() + " \n " + clientBean.getNegocio().toUpperCase();
                } catch (Exception e1) {

                }

            }
        }

        mCount.close();

        return result;
    }

}
