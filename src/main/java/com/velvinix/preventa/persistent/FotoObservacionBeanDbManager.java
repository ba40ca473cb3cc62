/*
 * Stores the text observations attached to evidence by zone, client and class in the evidence
 * database. Rows go through the evidence base manager using the seven-column CAMPOS order.
 * setToSend and setAsSent write the same guardado and enviado pairs as the photo manager, so
 * observations and photos for one client and class can be moved between states together. Deleting
 * uses the base behaviour, since no files are tied to these rows.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManagerEvidencias;
import com.velvinix.preventa.persistent.dbmanager.DatabaseEvidenciasHelper;

public class FotoObservacionBeanDbManager extends BasicBeanDBManagerEvidencias<FotoObservacionBean> {

    public static final String TABLE_NAME = "observacion";

    public static final String KEY_CODIGO = "codigo";
    public static final String KEY_ZONA = "zona";
    public static final String KEY_CLIENTE = "cliente";
    public static final String KEY_CLASE = "clase";
    public static final String KEY_GUARDADO = "guardado";
    public static final String KEY_ENVIADO = "enviado";
    public static final String KEY_TEXTO = "texto";

    /**
     * Order fixes the positions used by getContentValues and getBeanFromCursor; texto comes last.
     */
    public static final String CAMPOS = KEY_CODIGO + "," + KEY_ZONA + "," + KEY_CLIENTE + "," + KEY_CLASE + "," +
            KEY_GUARDADO + "," + KEY_ENVIADO + "," + KEY_TEXTO;

    private FotoObservacionBeanDbManager() {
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
    protected String[] getContentValues(FotoObservacionBean bean) {
        // Values follow CAMPOS order.
        String[] contentValues = {bean.getCodigo(), bean.getZona(), bean.getCliente(), bean.getClase(),
                bean.getGuardado(), bean.getEnviado(), bean.getTexto()};
        return contentValues;
    }

    @Override
    public FotoObservacionBean getBeanFromCursor(Cursor cursor) {
        // Reads seven columns by position, so the cursor must return them in CAMPOS order.
        FotoObservacionBean product = new FotoObservacionBean();
        product.setCodigo(cursor.getString(0));
        product.setZona(cursor.getString(1));
        product.setCliente(cursor.getString(2));
        product.setClase(cursor.getString(3));
        product.setGuardado(cursor.getString(4));
        product.setEnviado(cursor.getString(5));
        product.setTexto(cursor.getString(6));
        return product;
    }

    public static FotoObservacionBeanDbManager getInstance() {
        // Builds a new manager on each call.
        return new FotoObservacionBeanDbManager();
    }

    @Override
    protected String getIdField() {
        // The code is the identifier field and the observation text the label field for the base
        // class.
        return KEY_CODIGO;
    }

    @Override
    protected String getLabelField() {
        return KEY_TEXTO;
    }

    /**
     * Queues every observation of one client and class: guardado becomes 1 and enviado '0'. Both
     * values are bound as parameters.
     */
    public void setToSend(String cliente, String cual) {
        SQLiteDatabase db = DatabaseEvidenciasHelper.getInstance().getWritableDatabase();
        db.execSQL("UPDATE "+ TABLE_NAME +" SET "+KEY_GUARDADO+"= 1, "+KEY_ENVIADO+"= '0' where " + KEY_CLIENTE + " = ? AND " + KEY_CLASE + " = ?", new Object[]{cliente, cual});
    }

    /**
     * Marks every observation of one client and class as sent: guardado becomes 2 and enviado '1'.
     */
    public void setAsSent(String cliente, String cual) {
        SQLiteDatabase db = DatabaseEvidenciasHelper.getInstance().getWritableDatabase();
        db.execSQL("UPDATE "+ TABLE_NAME +" SET "+KEY_GUARDADO+"= 2, "+KEY_ENVIADO+"= '1' where " + KEY_CLIENTE + " = ? AND " + KEY_CLASE + " = ?", new Object[]{cliente, cual});
    }

    /**
     * Marks a single observation, chosen by its code, as sent.
     */
    public void setAsSent(String codigo) {
        SQLiteDatabase db = DatabaseEvidenciasHelper.getInstance().getWritableDatabase();
        db.execSQL("UPDATE "+ TABLE_NAME +" SET "+KEY_GUARDADO+"= 2, "+KEY_ENVIADO+"= '1' where " + KEY_CODIGO + " = ?", new Object[]{codigo});
    }

}
