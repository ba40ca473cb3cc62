package com.velvinix.preventa.persistent.dbmanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvinix.preventa.utils.ApplicationContext;

/**
 * The route order the rep teaches while visiting (table ORDENRUTA). _id comes last, after
 * the columns read by position, for the cursor adapters.
 * The database is made on the device, so onCreate creates its tables.
 */
public class DatabaseOrdenamientoHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "AMOVILDBORDENAMIENTOf15.db";

    private static final int DATABASE_VERSION = 1;
    public static boolean enUso = false;

    /**
     * Builds a new helper on each call, separate from the shared instance.
     */
    public static SQLiteDatabase getReadableDatabase(Context ctx) {
        DatabaseOrdenamientoHelper database = new DatabaseOrdenamientoHelper(ctx);

        return database.getReadableDatabase();
    }

    private static DatabaseOrdenamientoHelper mInstance = null;

    public static DatabaseOrdenamientoHelper getInstance() {
        if (mInstance == null ) {
            mInstance = new DatabaseOrdenamientoHelper(ApplicationContext.getInstance());
        }
        return mInstance;
    }

    private DatabaseOrdenamientoHelper(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ORDENRUTA (zona TEXT, orden TEXT, dia TEXT, cliente TEXT, enviado TEXT, _id INTEGER PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
