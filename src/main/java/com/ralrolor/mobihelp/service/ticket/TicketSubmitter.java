/*
 * Posts a new support ticket from a TicketRequest, first registering the user when no API key is
 * stored. execute checks the network, may call DeviceRegistrar.registerUser, and then builds a
 * user-authenticated request. It carries the subject, description and device id, app and device
 * details from AppInfo, and a debug resource from SettingsStore. handleTicketResponse reports the
 * outcome through the TicketResponseAction broadcast and records in SettingsStore whether the
 * ticket was submitted. For a JSON reply, buildTicketInfo also stores the ticket through
 * TicketDao.
 */
package com.ralrolor.mobihelp.service.ticket;

import android.content.Intent;
import android.util.Log;

import com.ralrolor.mobihelp.database.TicketDao;
import com.ralrolor.mobihelp.network.ApiRequest;
import com.ralrolor.mobihelp.network.ApiResponse;
import com.ralrolor.mobihelp.network.AppInfo;
import com.ralrolor.mobihelp.network.SettingsStore;
import com.ralrolor.mobihelp.service.MobihelpServiceException;
import com.ralrolor.mobihelp.service.request.TicketRequest;
import com.ralrolor.mobihelp.service.registration.DeviceRegistrar;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketSubmitter extends BaseTask {

	@Override
	public void onStart() {
	}

	@Override
	public void execute(Intent task) throws MobihelpServiceException {
		// Runs before any registration or request, so the network check happens first.
		ensureNetwork();
		TicketRequest ticket = (TicketRequest) getRequest();
		// An empty API key forces user registration, and the ticket is posted only if that
		// succeeds.
		boolean notRegistered = getConfig().getApiKey().isEmpty();

		if (notRegistered) {
			DeviceRegistrar register = new DeviceRegistrar(getContext(), getConfig());
			// Any registration failure, including after retries, leaves notRegistered true, so no
			// ticket is posted.
			notRegistered = !register.registerUser(ticket.getName(), ticket.getEmail());
		}

		if (notRegistered) {
			sendResult("com.ralrolor.mobihelp.actions.TicketResponseAction", "Failed to process request");
		} else {
			ApiRequest request = new ApiRequest();
			request.useUserAuth();

			request.addParam("helpdesk_ticket[source]", "8");
			request.addParam("helpdesk_ticket[subject]", ticket.getSubject());
			// The device id here matches the user[external_id] sent by registerUser, which ties
			// the ticket to that user.
			request.addParam("helpdesk_ticket[external_id]", getConfig().getDeviceId());
			request.addParam("helpdesk_ticket[ticket_body_attributes[description]]", ticket.getDescription());

			JSONObject info = AppInfo.getInfo(getContext());
			// A missing info key stops the remaining info fields from being added, but the ticket
			// is still sent with the fields already set.
			addTicketInfoFields(request, info);
			String debugInfo = SettingsStore.getInstance(getContext()).getDebugResource(info);
			request.addParam("helpdesk_ticket[mobihelp_ticket_info_attributes][debug_data][resource]", debugInfo);

			String response = request.execute("support/mobihelp/tickets?format=json");
			handleTicketResponse(response);
		}

	}

	private void addTicketInfoFields(ApiRequest request, JSONObject ticketInfo) {
		try {
			request.addParam("helpdesk_ticket[mobihelp_ticket_info_attributes][app_name]", ticketInfo.getString("app_name"));
			request.addParam("helpdesk_ticket[mobihelp_ticket_info_attributes][app_version]", ticketInfo.getString("app_version"));
			request.addParam("helpdesk_ticket[mobihelp_ticket_info_attributes][os]", ticketInfo.getString("os"));
			request.addParam("helpdesk_ticket[mobihelp_ticket_info_attributes][os_version]", ticketInfo.getString("os_version"));
			request.addParam("helpdesk_ticket[mobihelp_ticket_info_attributes][device_make]", ticketInfo.getString("device_make"));
			request.addParam("helpdesk_ticket[mobihelp_ticket_info_attributes][device_model]", ticketInfo.getString("device_model"));
			request.addParam("helpdesk_ticket[mobihelp_ticket_info_attributes][sdk_version]", ticketInfo.getString("mobihelp_sdk_version"));
		} catch (JSONException e) {
			Log.e("MOBIHELP", "Exception occured", e);
		}
	}

	/**
	 * Checks run in order: no response, then invalid, then JSON. The first two clear the submitted
	 * flag. A JSON reply runs buildTicketInfo before success is checked, so the ticket is stored
	 * locally even when success is false. A false or missing success sends "Ticket creation
	 * failed" and leaves the flag unchanged.
	 */
	private void handleTicketResponse(String json) {
		ApiResponse response = new ApiResponse(json);
		SettingsStore store = SettingsStore.getInstance(getContext());
		if (!response.hasResponse()) {
			sendResult("com.ralrolor.mobihelp.actions.TicketResponseAction", "No Response Received from Server");
			store.setTicketSubmitted(false);
		} else if (response.isInvalid()) {
			sendResult("com.ralrolor.mobihelp.actions.TicketResponseAction", "Invalid configuration");
			store.setTicketSubmitted(false);
		} else if (response.isJson()) {
			JSONObject resTicket = buildTicketInfo(response);
			try {
				JSONObject jsonObject = response.getJsonObject();
				if (jsonObject != null && jsonObject.getBoolean("success")) {
					sendResultWithData("com.ralrolor.mobihelp.actions.TicketResponseAction", "Sent Sucessfully", resTicket);
					store.setTicketSubmitted(true);
					return;
				}
			} catch (JSONException e) {
				Log.e("MOBIHELP", "Exception occured", e);
			}

			sendResult("com.ralrolor.mobihelp.actions.TicketResponseAction", "Ticket creation failed");
		}
	}

	/**
	 * If the nested ticket object or a field is missing, the JSONException is logged and an empty
	 * or partial object is returned. hasTickets is set either way.
	 */
	private JSONObject buildTicketInfo(ApiResponse response) {
		JSONObject resTicketinfo = new JSONObject();
		try {
			JSONObject ticket = response.getJsonObject().getJSONObject("ticket").getJSONObject("helpdesk_ticket");
			TicketDao ticketStore = new TicketDao(getContext());
			ticketStore.insertTicket(ticket);
			resTicketinfo.put("ticket_id", ticket.get("display_id"));
			resTicketinfo.put("ticket_desc", ticket.get("description"));
			resTicketinfo.put("tickt_time", ticket.get("created_at"));
		} catch (JSONException e) {
			Log.e("MOBIHELP", "Exception occured", e);
		}

		if (!getConfig().hasTickets()) {
			getConfig().setHasTickets(true);
		}

		return resTicketinfo;
	}
}
