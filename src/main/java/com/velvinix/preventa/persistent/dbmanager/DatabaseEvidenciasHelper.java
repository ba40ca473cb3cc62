package com.velvinix.preventa.persistent.dbmanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvinix.preventa.utils.ApplicationContext;

/**
 * Evidence photos and their observation texts (tables foto and observacion).
 * The database is made on the device, so onCreate creates its tables.
 */
public class DatabaseEvidenciasHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "AMOVILDBEVIDENCIASf15.db";

    private static final int DATABASE_VERSION = 1;
    public static boolean enUso = false;

    /**
     * Builds a new helper on each call, separate from the shared instance.
     */
    public static SQLiteDatabase getReadableDatabase(Context ctx) {
        DatabaseEvidenciasHelper database = new DatabaseEvidenciasHelper(ctx);

        return database.getReadableDatabase();
    }

    private static DatabaseEvidenciasHelper mInstance = null;

    public static DatabaseEvidenciasHelper getInstance() {
        if (mInstance == null ) {
            mInstance = new DatabaseEvidenciasHelper(ApplicationContext.getInstance());
        }
        return mInstance;
    }

    private DatabaseEvidenciasHelper(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE foto (codigo TEXT, zona TEXT, cliente TEXT, clase TEXT, tipo TEXT, ruta TEXT, nombre TEXT, fecha TEXT, hora TEXT, guardado TEXT, enviado TEXT)");
        db.execSQL("CREATE TABLE observacion (codigo TEXT, zona TEXT, cliente TEXT, clase TEXT, guardado TEXT, enviado TEXT, texto TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
