/*
 * Marks all notes of the request's ticket as read in TicketDao, then refreshes the unread count in
 * the config from the DAO.
 */
package com.ralrolor.mobihelp.service.ticket;

import android.content.Intent;

import com.ralrolor.mobihelp.database.TicketDao;
import com.ralrolor.mobihelp.network.AppInfo;
import com.ralrolor.mobihelp.service.request.SendNoteRequest;

public class SendNoteTask extends BaseTask {
	@Override
	public void onStart() {
	}

	@Override
	public void execute(Intent intent) {
		TicketDao dao = new TicketDao(getContext());
	    SendNoteRequest request = (SendNoteRequest)getRequest();
	    dao.markNotesRead(request.getTicketId());
		AppInfo.updateUnreadCount(dao, getConfig());
	}
}
