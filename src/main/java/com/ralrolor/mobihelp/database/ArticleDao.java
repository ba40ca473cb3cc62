/*
 * Stores help articles grouped by folder in the articles table and returns them as cursors.
 * saveArticles writes a whole JSON array as upserts in one transaction, reusing one compiled
 * statement, and then notifies observers of articlesUri. The query methods return rows by folder,
 * by id, or all rows, and getFolders returns one row per folder.
 */
package com.ralrolor.mobihelp.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDao extends BaseDao {

	/**
	 * Static, so saveArticles notifies through the application context of whichever instance was
	 * constructed last.
	 */
	protected static Context context;

	private static final String[] columns = 
		{ "_id", "folder_id",
		"title", "description" };

	public static final Uri articlesUri = Uri
			.parse("sqlite://com.ralrolor.mobihelp.model/articles");

	public ArticleDao(Context context) {
		super(context);
		ArticleDao.context = context.getApplicationContext();
	}

	public Cursor getByFolder(String folderId) {
		return getDatabase().query("articles",
				columns, "folder_id=?",
				new String[] { folderId }, null, null, null);
	}

	public void saveArticles(String folderName ,JSONArray articles) {
		try {
			SQLiteStatement statement = getDatabase()
					.compileStatement(
							"INSERT OR REPLACE INTO articles(_id,folder_id,folder_name,title,description) VALUES (?,?,?,?,?);");
			getDatabase().beginTransaction();
			for (int i = 0; i < articles.length(); i++) {
				JSONObject article = articles.getJSONObject(i);
				statement.clearBindings();
				statement.bindString(1, article.getString("id"));
				statement.bindString(2, article.getString("folder_id"));
				statement.bindString(3, folderName);
				statement.bindString(4, article.getString("title"));
				statement.bindString(5, article.getString("description"));
				statement.execute();
			}
			// The rows are committed together only after the loop finishes. An article missing any
			// of the four keys throws JSONException and jumps to the catch, so none of the batch
			// is kept and no change is notified.
			getDatabase().setTransactionSuccessful();
			getDatabase().endTransaction();
			context.getContentResolver().notifyChange(articlesUri, null);
		} catch (JSONException ex) {
			Log.e("MOBIHELP", "Exception occured", ex);
			// roll back the transaction opened before the failing article
			getDatabase().endTransaction();
		}
	}

	public Cursor getArticle(String articleId) {
		return getDatabase().query("articles",
				columns, "_id=?",
				new String[] { articleId }, null, null, null);
	}

	public void deleteAll() {
		getDatabase().delete("articles", null, null);
	}

	public Cursor getAll() {
		return getDatabase().query("articles",
				columns, null, null, null, null, null);
	}	

	public Cursor getFolders() {
		// Aliasing folder_id as _id gives the cursor the column Android's CursorAdapter requires.
		// DISTINCT applies to the id and name pair, so one id saved under two names yields two
		// rows.
		return getDatabase().rawQuery("SELECT DISTINCT folder_id AS _id, folder_name from articles", null);
	}	
}
