/*
 * Asks the server for a new client id for the current user and the stored app id, as a
 * BasicService background task. On a connection or server error the returned bean holds a
 * localized message instead of a server result, and callers tell failure by that message.
 */
package com.velvinix.preventa.service;

import android.content.Intent;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.custom.exception.Connection2InternetException;
import com.velvinix.preventa.custom.exception.ServerException;
import com.velvinix.preventa.server.ServerApiJSON;
import com.velvinix.preventa.server.bean.NewClientIdServerBean;
import com.velvinix.preventa.server.callmanager.json.NewClientIdServerManager;
import com.velvinix.preventa.utils.ApplicationContext;

public class CodigoClienteNuevoService extends BasicService{
	public static final String TAG = "VELVINIX_SERVER_TAG_" + CodigoClienteNuevoService.class.getName();

	@Override
	public String backgroundTaskName() {
		return "CodigoClienteNuevoService";
	}

	@Override
	public NewClientIdServerBean doInBackGround(Intent intent) {
		// Created up front so the error paths still return a non-null bean to carry the message.
		NewClientIdServerBean codigo = new NewClientIdServerBean();
		try {
			// Only the two exception types below are handled; anything else propagates out of
			// doInBackGround.
			codigo = ServerApiJSON.getNewClientIdServerBean(new NewClientIdServerManager.CallArgumentBean(BeanCache.getCurrentUser().getUser(), PreferencesUtils.loadAppId()));
		}  catch (Connection2InternetException e) {
			codigo.setMensaje(ApplicationContext.getInstance().getResources().getString(R.string.internet_not_found_exception));
		} catch (ServerException e) {
			codigo.setMensaje(ApplicationContext.getInstance().getResources().getString(R.string.label_error_obtener_info_servidor));
		}
		return codigo;
	}

}
