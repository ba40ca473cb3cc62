/*
 * Tracks photo evidence records in the evidence database and their files on the device. Rows go
 * through the evidence base manager using the eleven-column CAMPOS order. Deleting by condition
 * first loads the matching rows to remove their image files, then removes the rows. The setToSend
 * and setAsSent methods move rows between the saved states by updating guardado and enviado
 * together, either for one client and class or for one photo code.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManagerEvidencias;
import com.velvinix.preventa.persistent.dbmanager.DatabaseEvidenciasHelper;
import com.velvinix.preventa.utils.RegistroLog;

import java.io.File;
import java.util.List;

public class FotoBeanDbManager extends BasicBeanDBManagerEvidencias<FotoBean> {

    public static final String TABLE_NAME = "foto";

    public static final String KEY_CODIGO = "codigo";
    public static final String KEY_ZONA = "zona";
    public static final String KEY_CLIENTE = "cliente";
    public static final String KEY_CLASE = "clase";
    public static final String KEY_TIPO = "tipo";
    public static final String KEY_RUTA = "ruta";
    public static final String KEY_NOMBRE = "nombre";
    public static final String KEY_FECHA = "fecha";
    public static final String KEY_HORA = "hora";
    public static final String KEY_GUARDADO = "guardado";
    public static final String KEY_ENVIADO = "enviado";

    /**
     * Values stored in the clase column; setToSend and setAsSent take one of them as the class
     * argument.
     */
    public static final String CLASE_FRIOS = "1";
    public static final String CLASE_SECOS = "2";
    public static final String CLASE_POP = "3";

    /**
     * Values for the tipo column.
     */
    public static final String TIPO_ANTES = "1";
    public static final String TIPO_DESPUES = "2";

    /**
     * States of the guardado column; setToSend writes 1, the active state, and setAsSent writes 2,
     * the done state.
     */
    public static final String GUARDADO_PENDIENTE = "0";
    public static final String GUARDADO_ACTIVO = "1";
    public static final String GUARDADO_REALIZADO = "2";

    /**
     * Order fixes the positions used by getContentValues and getBeanFromCursor.
     */
    public static final String CAMPOS = KEY_CODIGO + "," + KEY_ZONA + "," + KEY_CLIENTE + "," + KEY_CLASE + "," + KEY_TIPO + "," +
            KEY_RUTA + "," + KEY_NOMBRE + "," + KEY_FECHA + "," + KEY_HORA + "," + KEY_GUARDADO + "," + KEY_ENVIADO;

    private FotoBeanDbManager() {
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
    protected String[] getContentValues(FotoBean bean) {
        String[] contentValues = {bean.getCodigo(), bean.getZona(), bean.getCliente(), bean.getClase(),
                bean.getTipo(), bean.getRuta(), bean.getNombre(), bean.getFecha(), bean.getHora(),
                bean.getGuardado(), bean.getEnviado()};
        return contentValues;
    }

    @Override
    public FotoBean getBeanFromCursor(Cursor cursor) {
        // Reads eleven columns by position in CAMPOS order.
        FotoBean product = new FotoBean();
        product.setCodigo(cursor.getString(0));
        product.setZona(cursor.getString(1));
        product.setCliente(cursor.getString(2));
        product.setClase(cursor.getString(3));
        product.setTipo(cursor.getString(4));
        product.setRuta(cursor.getString(5));
        product.setNombre(cursor.getString(6));
        product.setFecha(cursor.getString(7));
        product.setHora(cursor.getString(8));
        product.setGuardado(cursor.getString(9));
        product.setEnviado(cursor.getString(10));
        return product;
    }

    @Override
    public void deleteBeanWithCondicion(String wherePedidos) {
        try {
            List<FotoBean> fotografias = getAllBeansWithCondicion(wherePedidos);
            // borra del dispositivo los archivos de las fotos antes de eliminar los registros
            if (fotografias!=null && !fotografias.isEmpty()) {
                for (FotoBean foto:fotografias) {
                    try {
                        // Paths with a file URI prefix lose their first five characters, so
                        // file:/data/a.jpg becomes /data/a.jpg. The trimmed path is set only on
                        // the bean in memory.
                        if (foto!=null && foto.getRuta().startsWith("file")) {
                            foto.setRuta(foto.getRuta().substring(5));
                        }
                        File fotoArchivo = new File(foto.getRuta());
                        if (fotoArchivo.exists()) {
                            fotoArchivo.delete();
                        }
                    }
                    catch (Exception e) {}
                }
            }

            // Rows are deleted only after the file loop ends; if loading or deleting fails, the
            // condition and the error are logged and nothing is thrown.
            super.deleteBeanWithCondicion(wherePedidos);
        }
        catch (Exception e) {
            RegistroLog.log("*** ERROR GENERANDO DELETE CON CONDICION *** " + wherePedidos);
            RegistroLog.error(e);
        }
    }

    public static FotoBeanDbManager getInstance() {
        // Builds a new manager on each call.
        return new FotoBeanDbManager();
    }

    @Override
    protected String getIdField() {
        // The photo code is the identifier field and the file name the label field for the base
        // class.
        return KEY_CODIGO;
    }

    @Override
    protected String getLabelField() {
        return KEY_NOMBRE;
    }

    /**
     * Marks every photo of one client and class as queued: guardado becomes 1 and enviado '0'.
     * Both values are bound as parameters.
     */
    public void setToSend(String cliente, String cual) {
        SQLiteDatabase db = DatabaseEvidenciasHelper.getInstance().getWritableDatabase();
        db.execSQL("UPDATE "+ TABLE_NAME +" SET "+KEY_GUARDADO+"= 1, "+KEY_ENVIADO+"= '0' where " + KEY_CLIENTE + " = ? AND " + KEY_CLASE + " = ?", new Object[]{cliente, cual});
    }

    /**
     * Marks every photo of one client and class as sent: guardado becomes 2 and enviado '1'.
     */
    public void setAsSent(String cliente, String cual) {
        SQLiteDatabase db = DatabaseEvidenciasHelper.getInstance().getWritableDatabase();
        db.execSQL("UPDATE "+ TABLE_NAME +" SET "+KEY_GUARDADO+"= 2, "+KEY_ENVIADO+"= '1' where " + KEY_CLIENTE + " = ? AND " + KEY_CLASE + " = ?", new Object[]{cliente, cual});
    }

    /**
     * Marks one photo, chosen by its code, as sent, with the same values as the client and class
     * form.
     */
    public void setAsSent(String codigo) {
        SQLiteDatabase db = DatabaseEvidenciasHelper.getInstance().getWritableDatabase();
        db.execSQL("UPDATE "+ TABLE_NAME +" SET "+KEY_GUARDADO+"= 2, "+KEY_ENVIADO+"= '1' where " + KEY_CODIGO + " = ?", new Object[]{codigo});
    }

}
