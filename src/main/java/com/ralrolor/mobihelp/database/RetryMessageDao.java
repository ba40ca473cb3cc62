/*
 * Keeps serialized messages as blobs in retry_messages so they can be sent again later, each
 * stamped with its insert time in milliseconds. Inserts and deletes report 0 for success and -1
 * for failure. Reads return the whole queue, oldest first.
 */
package com.ralrolor.mobihelp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class RetryMessageDao extends BaseDao {
	
	public static final Uri retryUri = Uri.parse("sqlite://com.ralrolor.mobihelp.model/retry_messages");
	
	public RetryMessageDao(Context context){
		super(context);
	}
	
	public int deleteRetryMessage(int id){
		String selection = " _id = ? ";
		String[] selectionArgs = {String.valueOf(id)};
		int rowsAffected = getDatabase().delete("retry_messages", selection, selectionArgs);
		// delete returns a row count, so an id that matches no row still yields 0.
		return (rowsAffected < 0) ? -1 : 0; 
	}
	
	public int insertRetryMessage(byte[] messageInBytes , String name){
		ContentValues values = new ContentValues();
		long result = -1;
		values.put("message", messageInBytes);
		values.put("message_name", name);
		values.put("created_at", System.currentTimeMillis());
		result = getDatabase().insert("retry_messages", null,
				values);
		return (result != -1) ? 0 : -1;
	}
	
	public Cursor getRetryMessages(){
		String[] projection = {"_id", "message", 
				"message_name", "created_at"};
		return getDatabase().query("retry_messages", 
				projection, null, null, null, null, "created_at ASC");
	}

}
