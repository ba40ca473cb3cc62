package com.velvinix.preventa.persistent.dbmanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvinix.preventa.utils.ApplicationContext;

/**
 * Inventory movements of the truck stock (table KARDEX). _id comes last, after the columns
 * read by position, for the cursor adapters.
 * The database is made on the device, so onCreate creates its tables.
 */
public class DatabaseKardexHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "AMOVILDBKARDEXf15.db";

    private static final int DATABASE_VERSION = 1;
    public static boolean enUso = false;

    /**
     * Builds a new helper on each call, separate from the shared instance.
     */
    public static SQLiteDatabase getReadableDatabase(Context ctx) {
        DatabaseKardexHelper database = new DatabaseKardexHelper(ctx);

        return database.getReadableDatabase();
    }

    private static DatabaseKardexHelper mInstance = null;

    public static DatabaseKardexHelper getInstance() {
        if (mInstance == null ) {
            mInstance = new DatabaseKardexHelper(ApplicationContext.getInstance());
        }
        return mInstance;
    }

    private DatabaseKardexHelper(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE KARDEX (zona TEXT, codigo_producto TEXT, cantidad TEXT, cambios TEXT, saldo TEXT, motivo TEXT, fecha_hora TEXT, observacion TEXT, orden TEXT, bodega TEXT, _id INTEGER PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
