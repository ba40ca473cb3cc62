package com.ralrolor.mobihelp.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the SDK's DAOs. All of them share one open helper (one connection to MobiHelp.db) per
 * application, so the service thread and the screens do not lock each other out.
 */
public class BaseDao {
	private static DatabaseHelper helper;
	private static Context helperContext;

	public BaseDao(Context context) {
		Context app = context.getApplicationContext();
		synchronized (BaseDao.class) {
			if (helper == null || helperContext != app) {
				helper = new DatabaseHelper(this, app);
				helperContext = app;
			}
		}
	}

	public SQLiteDatabase getDatabase() {
		return helper.getWritableDatabase();
	}

	/**
	 * The current row, each column under its name as text.
	 */
	protected JSONObject toJsonObject(Cursor c) {
		JSONObject row = new JSONObject();
		for (int i = 0; i < c.getColumnCount(); i++) {
			try {
				row.put(c.getColumnName(i), c.getString(i));
			} catch (JSONException e) {
				Log.e("MOBIHELP", "Exception occured", e);
			}
		}
		return row;
	}
}
