/*
 * Posts a note to a ticket on the server or, when offline, flags the locally stored note for
 * retry. With a network, execute builds form parameters from the CreateNoteRequest and posts them
 * with user auth. handleNoteResponse then saves a Note built from the request plus the id,
 * created_at and source that the server returns. RetryMessagesTask later picks up the flagged
 * notes and dispatches them again.
 */
package com.ralrolor.mobihelp.service.ticket;

import android.content.Intent;
import android.util.Log;

import com.ralrolor.mobihelp.database.TicketDao;
import com.ralrolor.mobihelp.model.Note;
import com.ralrolor.mobihelp.network.ApiRequest;
import com.ralrolor.mobihelp.network.ApiResponse;
import com.ralrolor.mobihelp.network.AppInfo;
import com.ralrolor.mobihelp.service.request.CreateNoteRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateNoteTask extends BaseTask {
	
	TicketDao noteDao;

	private void handleNoteResponse(CreateNoteRequest request, ApiResponse response) {
		if (response.isSuccess() && !response.hasError()) {
		    try {
				if (response.isJsonObject()) {
					JSONObject data = response.getJsonObject();
					// Saves only when the server reports success and the request carries a
					// non-blank local id. If item.note or any of its read fields is missing, a
					// JSONException is thrown, logged, and the save is skipped.
					if (data.getBoolean("success") && 
							!request.getLocalId().trim().isEmpty())  {
						JSONObject noteJson = data.getJSONObject("item").getJSONObject("note");
						noteDao = new TicketDao(getContext());
						Note note = new Note();
						note.setLocalId(request.getLocalId());
						note.setNoteId(noteJson.getString("id"));
						note.setBody(request.getBody());
						note.setTicketId(request.getTicketId());
						note.setCreatedAt(AppInfo.parseDate(noteJson.getString("created_at")));
						note.setIncoming(true);
						note.setPending(false);
						note.setUnread(false);
						note.setSource(noteJson.getString("source"));
						note.setRetry(false);
						noteDao.saveNote(note);
					}
				}
		    } catch (JSONException e) {
	    		Log.e("MOBIHELP", "Exception occured", e);
		    }
		}
	}

	@Override
	public void onStart() {
	}

	@Override
	public void execute(Intent intent) {
		ApiRequest apiRequest;
		CreateNoteRequest request;
		ApiResponse response = null;
		request = (CreateNoteRequest)getRequest();
		if (!AppInfo.isNetworkAvailable(getContext(), false)) {
			// The local id must parse as a long. A non-numeric id makes Long.valueOf throw here,
			// before the retry flag is set.
			long id = Long.valueOf(request.getLocalId());
			noteDao = new TicketDao(getContext());
			noteDao.setNoteRetry(id, true);
		} else {
			apiRequest = new ApiRequest();
		    apiRequest.addParam("helpdesk_note[private]", "false");
		    apiRequest.addParam("helpdesk_note[note_body_attributes][body]", request.getBody());
		    apiRequest.addParam("helpdesk_note[incoming]", "true");
		    apiRequest.addParam("helpdesk_note[source]", "10");
		    apiRequest.useUserAuth();
		    // The response goes on even when the call failed, because handleNoteResponse ignores
		    // anything that is not both successful and error-free.
		    response = apiRequest.executeWrapped("support/mobihelp/tickets/" + request.getTicketId() + "/notes?format=json");
		    handleNoteResponse(request, response);
		}
	}
}
