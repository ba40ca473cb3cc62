/*
 * Keeps a separate SQLite history database of order lines, built on first open from a SQL script
 * asset of the same name. Static maintenance routines go through a lazily created shared helper.
 * addColumns adds _id and nombre_producto to older tables. actualizarNombreProductosHistorico
 * copies product names from the main database into history rows. onUpgrade is empty, so schema
 * changes rely on these routines.
 */
package com.velvinix.preventa.persistent.dbmanager;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvinix.preventa.utils.ApplicationContext;
import com.velvinix.preventa.utils.RegistroLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DatabaseHistoricosHelper extends SQLiteOpenHelper{

    /**
     * Also used as the asset name of the creation script that onCreate runs.
     */
    public static final String DATABASE_NAME = "AMOVILDBHISTORICO.db";

    private static final int DATABASE_VERSION = 1;
    public static boolean enUso = false;

    /**
     * Builds a new helper from the given context on every call instead of using the shared
     * instance; the helper is not kept after it returns the database.
     */
    public static SQLiteDatabase getReadableDatabase(Context ctx) {
        DatabaseHistoricosHelper database = new DatabaseHistoricosHelper(ctx);

        return database.getReadableDatabase();
    }

    private static DatabaseHistoricosHelper mInstance = null;

    /**
     * Created on first call from the application context; every static maintenance method here
     * reaches the database through this instance.
     */
    public static DatabaseHistoricosHelper getInstance() {
        if (mInstance == null ) {
            mInstance = new DatabaseHistoricosHelper(ApplicationContext.getInstance());
        }
        return mInstance;
    }

    /**
     * Private, so helpers come only from getInstance or getReadableDatabase(Context). While
     * DATABASE_VERSION stays 1, onUpgrade is never triggered.
     */
    private DatabaseHistoricosHelper(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
       // The asset with the same name as the database holds the creation script. Its errors are
       // rethrown, so creation does not complete when a statement fails.
       executeSQLScript(db,DATABASE_NAME);
           }

    /**
     * Tries up to three times, but only failures before finaliza is set cause a retry. Errors
     * while copying rows are swallowed by the inner catch and still count as a finished attempt.
     * For example, if the producto query fails twice and then succeeds, there are three attempts;
     * if it fails three times, the routine gives up after logging three errors.
     */
    public static void actualizarNombreProductosHistorico(){
        boolean finaliza=false;
        int intentos=0;
        while(finaliza==false&&intentos<3) {
            intentos++;
            try {
                RegistroLog.log("INICIA LA ACTUALIZACION DE NOMBRES DE HISTORICOS");
                String selectQuery = "SELECT codigo,nombre FROM producto";
                Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase().rawQuery(selectQuery, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            do {
                                SQLiteDatabase dbH = getInstance().getWritableDatabase();
                                String sql = "UPDATE HISTORICO_PEDIDO_PRODUCTO SET nombre_producto = ?  WHERE codigo_producto= ? ";
                                // Column 1 is nombre and column 0 is codigo, following the SELECT
                                // order, so each product's name goes to every history row with
                                // that code.
                                dbH.execSQL(sql, new Object[]{cursor.getString(1), cursor.getString(0)});
                            } while (cursor.moveToNext());
                        }
                    } catch (Exception e) {

                    } finally {
                        cursor.close();
                    }
                }
                RegistroLog.log("FINALIZOLA ACTUALIZACION DE NOMBRES DE HISTORICOS");
                // Set before the final update, so a failure there is logged but does not start
                // another attempt.
                finaliza=true;
                SQLiteDatabase db = getInstance().getWritableDatabase();
                // History rows whose code matched no product still have a NULL name and receive
                // this placeholder.
                String sql = "UPDATE HISTORICO_PEDIDO_PRODUCTO SET nombre_producto = 'PRODUCTO DESACTUALIZADO'  WHERE nombre_producto IS NULL ";
                db.execSQL(sql);

            } catch (Exception exception) {
                RegistroLog.error("NO SE LOGR\ufffd FINALIZAR LA ACTUALIZACI\ufffdN DE NOMBRES DE HISTORICOS");
                RegistroLog.error(exception);

            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Safe to run on every start, because each ALTER runs only when the _id column is absent.
     */
    public static void addColumns(){
        RegistroLog.log("INICIA AGREGAR COLUMNAS HISTORICO");

        Cursor c=null;
        SQLiteDatabase db = getInstance().getWritableDatabase();
        try {
            // Reads the table's column names through an empty query. The column is added only
            // when _id is not among them.
            c = db.rawQuery("select * from HISTORICO_PEDIDO limit 0", null);
            if (c.getColumnIndex("_id") < 0) {
                db.execSQL("ALTER TABLE HISTORICO_PEDIDO ADD COLUMN _id TEXT");
            }
            c.close();

            c = db.rawQuery("select * from HISTORICO_PEDIDO_PRODUCTO limit 0", null);
            // nombre_producto is added only together with _id, so a table that already has _id
            // gets no name column from here.
            if (c.getColumnIndex("_id") < 0) {
                db.execSQL("ALTER TABLE HISTORICO_PEDIDO_PRODUCTO ADD COLUMN _id TEXT");
                db.execSQL("ALTER TABLE HISTORICO_PEDIDO_PRODUCTO ADD COLUMN nombre_producto TEXT");
            }
            RegistroLog.log("FINALIZ\ufffd AGREGAR COLUMNAS HISTORICO");
        } catch (SQLException e) {
            RegistroLog.error("NO SE LOGR\ufffd AGREGAR COLUMNAS HISTORICO");
            RegistroLog.error(e);
        } catch (Exception e){
            RegistroLog.error("NO SE LOGR\ufffd AGREGAR COLUMNAS HISTORICO");
            RegistroLog.error(e);
        } finally{
            if(c!=null&&!c.isClosed()){
                c.close();
            }
        }
    }
    /**
     * Reads the whole asset into memory in 1024-byte chunks before running any statement.
     */
    private void executeSQLScript(SQLiteDatabase database, String name) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        int len;
        AssetManager assetManager = ApplicationContext.getInstance().getAssets();
        InputStream inputStream = null;

        try {
            inputStream = assetManager.open(name);

            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }

            outputStream.close();
            inputStream.close();

            // The script asset holds statements separated by ';'
            String[] createScript = outputStream.toString().split(";");
            for (int i = 0; i < createScript.length; i++) {
                // Empty or whitespace-only pieces, such as the text after the last ';', are
                // skipped, and the separator is added back to each statement.
                String sqlStatement = createScript[i].trim();
                if (sqlStatement.length() > 0) {
                    database.execSQL(sqlStatement + ";");
                }
            }
        } catch (IOException | SQLException e) {
            // Wrapping in an unchecked exception lets the error escape onCreate, which cannot
            // throw checked exceptions.
            throw new RuntimeException(e);
        } catch (Exception ex){
            throw new RuntimeException(ex);
        }
    }

}
