/*
 * Replays queued work once the network is back. execute returns at once if there is no network.
 * Otherwise it reads each stored row (id, marshalled request bytes, request class name) from
 * RetryMessageDao, rebuilds the request through its Parcel constructor, dispatches it, and deletes
 * the row whatever the outcome. It then resends the notes that CreateNoteTask flagged for retry
 * and clears their flags.
 */
package com.ralrolor.mobihelp.service.ticket;

import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;
import android.util.Log;

import com.ralrolor.mobihelp.database.RetryMessageDao;
import com.ralrolor.mobihelp.database.TicketDao;
import com.ralrolor.mobihelp.model.Note;
import com.ralrolor.mobihelp.service.MobihelpServiceException;
import com.ralrolor.mobihelp.service.request.CreateNoteRequest;
import com.ralrolor.mobihelp.service.request.ServiceRequest;
import com.ralrolor.mobihelp.service.registration.ServiceLauncher;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class RetryMessagesTask extends BaseTask {

	/**
	 * Each flagged note becomes a fresh CreateNoteRequest. Its flag is cleared right after
	 * dispatch, and CreateNoteTask sets it again if it runs without a network.
	 */
	private void resendStoredNotes() {
		TicketDao dao = new TicketDao(getContext());
		List<Note> pendingNotes = dao.getPendingRetryNotes();
		for (Note note : pendingNotes) {
			CreateNoteRequest retryRequest = new CreateNoteRequest();
			retryRequest.setLocalId(note.getLocalId());
			retryRequest.setBody(note.getBody());
			retryRequest.setTicketId(note.getTicketId());
			ServiceLauncher.dispatch(getContext(), retryRequest);
			try {
			    // A non-numeric local id makes Long.valueOf throw. That is logged and the loop
			    // moves on to the next note.
			    dao.setNoteRetry(Long.valueOf(note.getLocalId()), false);
			} catch (Exception e) {
				Log.e("MOBIHELP", "Exception occured", e);
			}
		}
	}

	@Override
	public void onStart() {
	}

	@Override
	public void execute(Intent intent) {
		try {
			ensureNetwork();
		} catch (MobihelpServiceException e) {
			return;
		}
		RetryMessageDao dao = new RetryMessageDao(getContext());
		Cursor messages = dao.getRetryMessages();
		try {
		while (messages.moveToNext()) {
		    int id = messages.getInt(0);
		    byte[] requestData = messages.getBlob(1);
		    String requestType = messages.getString(2);
		    Parcel parcel = Parcel.obtain();
		    // unmarshall writes the stored bytes into the parcel and leaves the position at the
		    // end. Resetting it to 0 lets the Parcel constructor read from the start.
		    parcel.unmarshall(requestData, 0, requestData.length);
		    parcel.setDataPosition(0);
			try {
			    // Rebuild the stored request through its Parcel constructor
			    Class<?> requestClass = Class.forName(requestType);
			    Constructor<?> requestClazzCon = requestClass.getConstructor(new Class[] { Parcel.class });
			    ServiceRequest request = (ServiceRequest)requestClazzCon.newInstance(parcel);
		        ServiceLauncher.dispatch(getContext(), request);
			} catch (ClassNotFoundException e) {
				Log.e("MOBIHELP", "Exception occured", e);
			} catch (InstantiationException e) {
				Log.e("MOBIHELP", "Exception occured", e);
			} catch (IllegalAccessException e) {
				Log.e("MOBIHELP", "Exception occured", e);
			} catch (IllegalArgumentException e) {
				Log.e("MOBIHELP", "Exception occured", e);
			} catch (InvocationTargetException e) {
				Log.e("MOBIHELP", "Exception occured", e);
			} catch (NoSuchMethodException e) {
				Log.e("MOBIHELP", "Exception occured", e);
			} finally {
				// The row is deleted even when rebuilding failed, so an unreadable entry is
				// dropped instead of retried on every reconnect. The parcel goes back to the pool
				// either way.
				dao.deleteRetryMessage(id);
				parcel.recycle();
			}
		}
		} finally {
			// The cursor is closed even if an exception escapes the loop.
			messages.close();
		}
		resendStoredNotes();
	}
}
