/*
 * Creates and opens the MobiHelp.db SQLite database, version 1, with tickets, notes, articles and
 * retry_messages tables. Writable connections turn foreign keys on when opened, so deleting a
 * ticket cascades to its notes. Any upgrade drops every table and rebuilds the schema, discarding
 * all stored rows.
 */
package com.ralrolor.mobihelp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper	{
	
	final BaseDao access;
	
	DatabaseHelper(BaseDao access, Context context)	{
		super(context, "MobiHelp.db", null, 1);
		this.access = access;
	}
	
	void dropTables(SQLiteDatabase database) {
		database.execSQL("DROP TABLE IF EXISTS tickets");
		database.execSQL("DROP TABLE IF EXISTS notes");
		database.execSQL("DROP TABLE IF EXISTS articles");
		database.execSQL("DROP TABLE IF EXISTS retry_messages");
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tickets(_id INTEGER PRIMARY KEY,user_id INTEGER not null,status TEXT not null,"
												+ "created_at DATE not null,updated_at DATE not null,subject TEXT not null,"
												+ "description TEXT not null)");
		db.execSQL("CREATE TABLE notes(_id INTEGER PRIMARY KEY,note_id INTEGER,ticket_id INTEGER REFERENCES tickets ON DELETE CASCADE,"
												+ "created_at DATE not null,body TEXT not null,unread INTEGER not null,pending INTEGER not null,incoming INTEGER not null," +
														"source INTEGER not null,retry INTEGER not null)");
		db.execSQL("CREATE TABLE articles(_id INTEGER PRIMARY KEY,folder_id INTEGER NOT NULL, folder_name TEXT NOT NULL,"
												+ "title TEXT not null,description TEXT not null)");
		db.execSQL("CREATE TABLE retry_messages(_id INTEGER PRIMARY KEY, message BLOB not null ," +
						 						"message_name TEXT NOT NULL, created_at INTEGER NOT NULL)");
	}
	
	@Override
	public void onOpen(SQLiteDatabase db){
		super.onOpen(db);
		if (!db.isReadOnly())
			db.execSQL("PRAGMA foreign_keys=ON;");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping first is required because the CREATE TABLE statements lack IF NOT EXISTS and
		// would fail on tables that still exist.
		dropTables(db);		
		onCreate(db);
	}	
	
}
