package com.ralrolor.mobihelp.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ralrolor.mobihelp.database.TicketDao;
import com.ralrolor.mobihelp.model.Note;
import com.ralrolor.mobihelp.service.registration.ServiceLauncher;
import com.ralrolor.mobihelp.service.request.CreateNoteRequest;
import com.ralrolor.mobihelp.service.request.SendNoteRequest;
import com.ralrolor.mobihelp.service.request.TicketSyncRequest;
import com.velvinix.preventa.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Conversations screen (Mobihelp.showConversations): the user's tickets with their unread notes;
 * a ticket opens its notes, marks them read and takes a reply.
 */
public class TicketListActivity extends Activity {
	private TicketDao dao;
	private ListView tickets;
	private View newTicket;
	private ListView notes;
	private View replyBar;
	private EditText reply;
	private SimpleCursorAdapter ticketAdapter;
	private SimpleCursorAdapter noteAdapter;
	private Map unreadCounts;
	/** The ticket whose notes are shown, or null while the list is shown. */
	private String ticketId;

	private final ContentObserver changeObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
		@Override
		public void onChange(boolean selfChange) {
			reload();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobihelp_ticket_list);
		dao = new TicketDao(this);
		tickets = (ListView) findViewById(R.id.mobihelp_ticket_list);
		newTicket = findViewById(R.id.mobihelp_ticket_new);
		notes = (ListView) findViewById(R.id.mobihelp_note_list);
		replyBar = findViewById(R.id.mobihelp_note_reply_bar);
		reply = (EditText) findViewById(R.id.mobihelp_note_reply);

		ticketAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, null,
				new String[] { "subject", "status" }, new int[] { android.R.id.text1, android.R.id.text2 }, 0);
		ticketAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Cursor cursor, int column) {
				if (view.getId() != android.R.id.text2)
					return false;
				Object unread = unreadCounts.get(cursor.getString(0));
				String status = cursor.getString(column);
				((TextView) view).setText(unread == null ? status : getString(R.string.mobihelp_ticket_unread, status, unread));
				return true;
			}
		});
		tickets.setAdapter(ticketAdapter);
		noteAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, null,
				new String[] { "body", "created_at" }, new int[] { android.R.id.text1, android.R.id.text2 }, 0);
		notes.setAdapter(noteAdapter);

		tickets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showTicket(String.valueOf(id));
			}
		});
		newTicket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TicketListActivity.this, FeedbackActivity.class));
			}
		});
		findViewById(R.id.mobihelp_note_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendReply();
			}
		});
		getContentResolver().registerContentObserver(TicketDao.ticketsUri, false, changeObserver);
		getContentResolver().registerContentObserver(TicketDao.notesUri, false, changeObserver);
		reload();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ServiceLauncher.dispatch(this, new TicketSyncRequest());
	}

	@Override
	protected void onDestroy() {
		getContentResolver().unregisterContentObserver(changeObserver);
		ticketAdapter.changeCursor(null);
		noteAdapter.changeCursor(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (ticketId != null) {
			ticketId = null;
			showList(true);
			reload();
		} else {
			super.onBackPressed();
		}
	}

	private void reload() {
		unreadCounts = dao.getUnreadCounts();
		ticketAdapter.changeCursor(dao.getTickets());
		if (ticketId != null)
			noteAdapter.changeCursor(dao.getNotes(ticketId));
	}

	private void showList(boolean list) {
		tickets.setVisibility(list ? View.VISIBLE : View.GONE);
		newTicket.setVisibility(list ? View.VISIBLE : View.GONE);
		notes.setVisibility(list ? View.GONE : View.VISIBLE);
		replyBar.setVisibility(list ? View.GONE : View.VISIBLE);
	}

	private void showTicket(String id) {
		ticketId = id;
		showList(false);
		noteAdapter.changeCursor(dao.getNotes(id));
		// Opening the conversation reads its notes (SendNoteTask marks them read).
		ServiceLauncher.dispatch(this, new SendNoteRequest(id));
	}

	private void sendReply() {
		String body = reply.getText().toString().trim();
		if (body.isEmpty() || ticketId == null)
			return;
		SimpleDateFormat now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		now.setTimeZone(TimeZone.getTimeZone("UTC"));
		Note note = new Note();
		note.setTicketId(ticketId);
		note.setBody(body);
		note.setCreatedAt(now.format(new Date()));
		note.setIncoming(true);
		note.setPending(true);
		note.setUnread(false);
		note.setSource("10");
		note.setRetry(false);
		long localId = dao.saveNote(note);
		CreateNoteRequest request = new CreateNoteRequest();
		request.setLocalId(String.valueOf(localId));
		request.setBody(body);
		request.setTicketId(ticketId);
		ServiceLauncher.dispatch(this, request);
		reply.setText("");
	}
}
