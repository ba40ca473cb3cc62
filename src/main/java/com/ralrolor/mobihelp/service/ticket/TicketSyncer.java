/*
 * Pulls tickets and their notes from the server into the local TicketDao store. With no API key
 * nothing is fetched. Otherwise it syncs only when shouldSync finds the interval has passed and
 * there is connectivity, asking for all of the device's tickets or for one ticket by id. Each
 * ticket is inserted or updated by display_id, its notes are saved, the unread count is refreshed,
 * and content URIs are notified so observers reload. onStart must run before execute because it
 * creates ticketStore.
 */
package com.ralrolor.mobihelp.service.ticket;

import android.content.Intent;
import android.text.format.Time;
import android.util.Log;

import com.ralrolor.mobihelp.database.TicketDao;
import com.ralrolor.mobihelp.network.ApiClient;
import com.ralrolor.mobihelp.network.ApiResponse;
import com.ralrolor.mobihelp.network.AppInfo;
import com.ralrolor.mobihelp.service.request.TicketSyncRequest;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketSyncer extends BaseTask {

	/**
	 * Created in onStart; execute and both sync methods rely on it being set.
	 */
	private TicketDao ticketStore;

	@Override
	public void onStart() {
		ticketStore = new TicketDao(getContext());
	}

	@Override
	public void execute(Intent task) {

		TicketSyncRequest ticketRequest = (TicketSyncRequest) getRequest();
		String ticketId = ticketRequest.getTicketId();
		String action = "com.ralrolor.mobihelp.actions.TicketListUpdatedAction";

		try {
			// This early return still sends the broadcast from finally but skips sendSuccess.
			if (getConfig().getApiKey().isEmpty()) {
				return;
			}

			boolean syncTickets = shouldSync(ticketRequest) && AppInfo.checkConnectivity(getContext(), false);

			if (syncTickets) {
				StringBuilder buffer = new StringBuilder();
				// Example: ticket id "12" and device id "d1" give
				// "support/mobihelp/tickets/12?format=json&device_uuid=d1"; a null id leaves out
				// the "/12".
				buffer.append("support/mobihelp/tickets")
						.append((ticketId != null) ? "/" + ticketId : "")
						.append("?format=json")
						.append("&device_uuid=" + getConfig().getDeviceId());

				String url = buffer.toString();
				ApiResponse response = ApiClient.INSTANCE.getText(url, 2);
				if (response.hasResponse() && !response.isInvalid()) {
					// An array reply is treated as the ticket list, and any other reply as a
					// single ticket checked against the current ids.
					if (response.isArray()) {
						syncTickets(response.getJsonArray());
					} else {
						syncTicket(response.getJsonObject(), ticketStore.getTicketIds());
					}
				}
				// The stamp is written even when the response was missing or invalid, so a failed
				// fetch also waits out the interval.
				markUpdated();
			}
		}
		finally {
			Intent intent = new Intent("com.ralrolor.mobihelp.actions.TicketListUpdatedAction");
			getBroadcastManager().sendBroadcast(intent);
		}
		sendSuccess(action,  "Updated Sucessfully");
	}

	private void syncTickets(JSONArray tickets) {
		// Ids are read once before the loop. A bad element is logged and skipped, and the loop
		// goes on.
		Set<String> ticketIds = ticketStore.getTicketIds();
		for (int i = 0; i < tickets.length(); i++) {
			try {
				syncTicket(tickets.getJSONObject(i), ticketIds);
			} catch (JSONException e) {
				Log.e("MOBIHELP", "Exception occured", e);
			}
		}
	}

	/**
	 * A new ticket notifies ticketsUri at once. When saveNotes reports changes, both URIs are
	 * notified. The unread count is refreshed for every ticket, changed or not.
	 */
	private void syncTicket(JSONObject parentOfTicket, Set<String> ticketIds) {
		try {
			JSONObject ticket = (JSONObject) parentOfTicket.get("helpdesk_ticket");
			String ticketId = ticket.getString("display_id");
			if (ticketIds.contains(ticketId)) {
				ticketStore.updateTicket(ticket);
			} else {
				ticketStore.insertTicket(ticket);
				getContext().getContentResolver().notifyChange(TicketDao.ticketsUri, null);
			}

			int changes = ticketStore.saveNotes(ticket.getJSONArray("notes"), ticketId);
			AppInfo.refreshUnreadCount(ticketStore, getConfig());
			if (changes > 0) {
				getContext().getContentResolver().notifyChange(TicketDao.notesUri, null);
				getContext().getContentResolver().notifyChange(TicketDao.ticketsUri, null);
			}
		} catch (JSONException e) {
			Log.e("MOBIHELP", "Exception occured", e);
		}
	}

	/**
	 * Intervals below 1 become 0, so any elapsed time syncs, and a missing stamp always syncs.
	 * Example: with an interval of 60000 and a last update 30 s ago, 30000 > 60000 is false, so
	 * there is no sync.
	 */
	private boolean shouldSync(TicketSyncRequest request) {
		Time lastUpdateTime = getConfig().getTime("TICKET_LAST_UPDATED_TIME");
		long UPDATE_INTERVAL = (request.getInterval() < 1) ? 0 : request.getInterval();
		if (lastUpdateTime == null) {
			return true;
		}
		Time now = new Time();
		now.setToNow();
		if ((now.toMillis(true) - lastUpdateTime.toMillis(true)) > UPDATE_INTERVAL) {
			return true;
		}
		return false;
	}

	/**
	 * Records the current time as the last ticket update.
	 */
	private void markUpdated() {
		getConfig().markTime("TICKET_LAST_UPDATED_TIME");
	}
}
