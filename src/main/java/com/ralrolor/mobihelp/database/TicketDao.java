package com.ralrolor.mobihelp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.ralrolor.mobihelp.model.Note;
import com.ralrolor.mobihelp.network.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes tickets and notes. Writes that change what lists show notify ticketsUri and/or
 * notesUri.
 */
public class TicketDao extends BaseDao {

	public static final Uri ticketsUri = Uri
			.parse("sqlite://com.ralrolor.mobihelp.model/tickets");
	public static final Uri notesUri = Uri
			.parse("sqlite://com.ralrolor.mobihelp.model/notes");

	public static final String[] noteColumns = { "_id",
			"note_id", "created_at",
			"body", "incoming",
			"unread", "pending",
			"source", "retry",
			"ticket_id" };

	private Context context;

	public TicketDao(Context context) {
		super(context);
		this.context = context.getApplicationContext();
	}
	
	/**
	 * Column indexes assume the noteColumns order. Reading starts from the cursor's current
	 * position, so the cursor must be before its first row. A null or closed cursor gives an empty
	 * list. The cursor is not closed here.
	 */
	public static List<Note> cursorToNotes(Cursor c){
		List<Note> notes = new ArrayList<Note>();
		Note note;
		if ((c != null) && (!c.isClosed())) {
			while (c.moveToNext()) {
				note = new Note();
				note.setLocalId(c.getString(0));
				note.setNoteId(c.getString(1));
				note.setTicketId(c.getString(9));
				note.setBody(c.getString(3));
				note.setCreatedAt(c.getString(2));
				note.setIncoming(c.getInt(4) == 1);
				note.setPending(c.getInt(6) == 1);
				note.setUnread(c.getInt(5) == 1);
				note.setSource(c.getString(7));
				note.setRetry(c.getInt(8) == 1);
				notes.add(note);
			}
		}
		return notes;
	}
	
	/**
	 * Sets updated_at to the newest note's created_at. If the ticket has no notes, the subquery
	 * yields NULL, which the not-null column rejects.
	 */
	private void updateTicketTimestamp(String ticketId){
		String sql = "UPDATE tickets SET updated_at = (SELECT max(created_at) FROM notes WHERE ticket_id = ?) WHERE _id = ?";
		getDatabase().execSQL(sql, new Object[] { ticketId, ticketId });
	}

	/**
	 * Stores new public notes for the ticket in one transaction and returns how many were written.
	 * On any exception, the message is logged and the whole batch is rolled back.
	 */
	public int saveNotes(JSONArray notes, String ticketId) {
		int persisted = 0;
		JSONObject note_json = null;
		Set noteIds = getNoteIds(ticketId);

		SQLiteStatement statement = getDatabase()
				.compileStatement(
						"INSERT OR REPLACE INTO notes(note_id,ticket_id,created_at,"
						+ "body,unread,pending,incoming,source,retry) VALUES (?,?,?,?,?,?,?,?,?);");
		try {
			getDatabase().beginTransaction();
			for (int i = 0; i < notes.length(); i++) {
				note_json = (JSONObject) (notes.getJSONObject(i)).get("note");
				// Keeps only notes whose "private" value is exactly "false". Ids already stored
				// are skipped, so repeating a sync inserts nothing new.
				if (note_json.getString("private").equals("false") && !noteIds.contains(note_json.getString("id"))) {
					persisted++;
					statement.clearBindings();
					boolean incoming = (note_json.getString("incoming")
							.equalsIgnoreCase("true")) ? true : false;
					statement.bindString(1, note_json.getString("id"));
					statement.bindString(2, ticketId);
					statement.bindString(3, AppInfo.convertDate(note_json
							.getString("created_at")));
					statement.bindString(4, note_json.getString("body"));
					statement.bindString(5, incoming ? "0" : "1");
					statement.bindString(6, "0"); 
					statement.bindString(7, incoming ? "1" : "0");
					statement.bindString(8, String.valueOf(note_json
							.getInt("source")));
					statement.bindString(9, "0");
					statement.execute();
				}
			}
			getDatabase().setTransactionSuccessful();
			// This runs after the transaction is marked successful but before it ends, so the
			// timestamp change commits together with the notes.
			if (persisted > 0) updateTicketTimestamp(ticketId);
		} catch (Exception ex) {
			Log.d("MOBIHELP", ex.getMessage());
		} finally {
			getDatabase().endTransaction();		
		}
		return persisted;
	}

	/**
	 * A non-empty localId updates that row and also sets note_id. Otherwise a new row is inserted.
	 * Returns the local row id, or -1 if the insert fails. A non-numeric localId makes parseLong
	 * throw.
	 */
	public long saveNote(Note note) {
		long noteId;
		ContentValues values = new ContentValues();
		values.put("ticket_id", note.getTicketId());
		values.put("created_at", note.getCreatedAt());
		values.put("body", note.getBody());
		values.put("incoming", note.isIncoming() ? "1" : "0");
		values.put("pending", note.isPending() ? "1" : "0");
		values.put("unread", note.isUnread() ? "1" : "0");
		values.put("source", note.getSource());
		values.put("retry", note.isRetry() ? "1" : "0");
		if (note.getLocalId() != null && !note.getLocalId().isEmpty()) {
			noteId = Long.parseLong(note.getLocalId());
			values.put("note_id", note.getNoteId());
			getDatabase().update("notes", values, "_id=" + noteId, null);
		} else {
			noteId = getDatabase().insert("notes", null,
					values);
		}
		updateTicketTimestamp(note.getTicketId());
		context.getContentResolver().notifyChange(ticketsUri, null);
		context.getContentResolver().notifyChange(notesUri, null);
		return noteId;
	}

	/**
	 * updated_at starts equal to created_at until notes move it forward. Returns 0 on success.
	 * Returns -1 when the insert fails, for example when a ticket with this display_id already
	 * exists as primary key.
	 */
	public long insertTicket(JSONObject ticket) throws JSONException {
		long result = -1;
		ContentValues values = new ContentValues();
		values.put("_id", ticket.getString("display_id"));
		values.put("status",
				ticket.getString("status_name"));
		values.put("subject",
				ticket.getString("subject"));
		values.put("description",
				ticket.getString("description"));
		String date = AppInfo.convertDate(ticket
				.getString("created_at"));
		values.put("created_at", date);
		values.put("updated_at", date);					
		values.put("user_id",
				ticket.getString("requester_id"));
		try {
			if (getDatabase().insert("tickets",
					null, values) != -1) {
				context.getContentResolver().notifyChange(ticketsUri,
					null);
				result = 0;					
			} else {
				Log.d("MOBIHELP", "Failed to insert existing ticket");
			}
		} catch (Exception ex) {
			Log.d("MOBIHELP", "Failed to insert existing ticket");
		}

		return result;
	}

	public Cursor getNotes(String ticketId) {
		String selection = "ticket_id" + "=?";
		return getDatabase().query("notes",
				noteColumns, selection, new String[] { ticketId }, null, null,
				"created_at" + " ASC");
	}

	/**
	 * Does not notify any observers.
	 */
	public void setNoteRetry(long id, boolean retry) {
		ContentValues values = new ContentValues();
		values.put("retry", retry ? 1 : 0);
		getDatabase().update("notes", values, "_id=" + id, null);
	}

	public Set getNoteIds(String ticketId) {
		Cursor c = getDatabase().query("notes",
				new String[] { "note_id" }, null, null, null, null,
				null);

		Set noteIds = new HashSet();
		while (c.moveToNext()) {
			noteIds.add(c.getString(0));
		}
		c.close();

		return noteIds;
	}

	/**
	 * updated_at is left untouched here, since it follows the newest note.
	 */
	public void updateTicket(JSONObject ticket) throws JSONException {
		ContentValues values = new ContentValues();
		String displayId = ticket.getString("display_id");
		values.put("status",
				ticket.getString("status_name"));
		values.put("subject",
				ticket.getString("subject"));
		values.put("description",
				ticket.getString("description"));
		values.put("created_at", AppInfo.convertDate(ticket
				.getString("created_at")));
		values.put("user_id",
				ticket.getString("requester_id"));
		try {
			getDatabase().update("tickets", values,
					"_id" + "=?", new String[] { displayId });
		} catch (Exception ex) {
			Log.e("MOBIHELP", "Failed to update existing ticket "
					+ displayId, ex);
		}
	}

	public Cursor getTickets() {
		String[] columns = { "_id", "subject",
							 "description", "status",
							 "updated_at",
							 "user_id"};
		return getDatabase().query("tickets",
				columns, null, null, null, null, "updated_at" + " DESC");
	}

	public void markNotesRead(String ticketId) {
		getDatabase().execSQL(
				"update notes set unread=0 where ticket_id = ?",
				new Object[] { ticketId });
	}

	public Set getTicketIds() {
		Cursor c = getDatabase().query("tickets",
				new String[] { "_id" }, null, null, null, null,
				null);

		Set ticketIds = new HashSet();
		while (c.moveToNext()) {
			ticketIds.add(c.getString(0));
		}
		c.close();
		return ticketIds;
	}

	public JSONObject getTicket(String ticketId) {
		JSONObject ticket = null;
		String[] columns = { "_id", "status",
				"subject", "description", "created_at" };
		String selection = "_id = ? ";
		Cursor c = getDatabase().query("tickets",
				columns, selection, new String[] { ticketId }, null, null,
				null);
		// Only the first matching row is used. Returns null when none matches.
		if (c.moveToNext()) {
			ticket = toJsonObject(c);
		}
		c.close();
		return ticket;
	}
	
	/**
	 * Maps ticket_id to its unread count, both as strings. Tickets without unread notes are
	 * absent.
	 */
	public Map getUnreadCounts(){
		Cursor c = getDatabase().query("notes",
				new String[] { "ticket_id", "COUNT(1)" }, " " + "unread" + " = 1 ", null, "ticket_id", null,
				null);
		
		Map tickets = new HashMap();
		while (c.moveToNext()) tickets.put(c.getString(0), c.getString(1));
		c.close();
		return tickets;
	}
	
	/**
	 * One row holding the total unread count. The caller must close the cursor.
	 */
	public Cursor getUnreadCount(){
		return getDatabase().query("notes",
				new String[] { "COUNT(1)" }, " " + "unread" + " = 1 ", null, null, null,
				null);
	}

	/**
	 * Notes that are both pending and flagged for retry, ordered oldest local row first.
	 */
	public List getPendingRetryNotes(){
		Cursor c = getDatabase().query("notes",
				noteColumns, "pending" + " = 1 AND " + "retry" + " = 1 ", null, null, null,
				"_id" + " ASC ");
		List notes = cursorToNotes(c);
		c.close();
		return notes;
	}

}
