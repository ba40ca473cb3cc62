/*
 * Fetches company server information using the user name, password and MAC passed as intent
 * extras, as a BasicService background task. A connection or server failure yields a fresh
 * CompanyServicesBean holding only a localized error message, and the error is logged.
 */
package com.velvinix.preventa.service;

import android.content.Intent;

import com.velvinix.preventa.R;
import com.velvinix.preventa.custom.exception.Connection2InternetException;
import com.velvinix.preventa.custom.exception.ServerException;
import com.velvinix.preventa.server.ServerApiJSON;
import com.velvinix.preventa.server.bean.CompanyServicesBean;
import com.velvinix.preventa.utils.RegistroLog;

public class CompanyInformationService extends BasicService {
	
	public static final String TAG = "VELVINIX_SERVER_TAG_" + CompanyInformationService.class.getName();
	public static final String COMPANY_USER_NAME_KEY = "COMPANY_USER_NAME_KEY"; 
	public static final String COMPANY_USER_PASSWORD_KEY = "COMPANY_USER_PASSWORD_KEY";
	public static final String COMPANY_MAC_KEY = "COMPANY_MAC_KEY";

	@Override
	public String backgroundTaskName() {
		return "CompanyInformationService";
	}

	@Override
	public CompanyServicesBean doInBackGround(Intent intent) {
		// Extras are read as given; a missing one arrives as null and is passed on unchanged.
		String userName = intent.getStringExtra(COMPANY_USER_NAME_KEY);
		String userPassword = intent.getStringExtra(COMPANY_USER_PASSWORD_KEY);
		String mac = intent.getStringExtra(COMPANY_MAC_KEY);
		CompanyServicesBean informationResult = null;
		try {
			informationResult = ServerApiJSON.getCompanyServerInformation(userName, userPassword, mac, "", "");
		}  catch (Connection2InternetException ex) {
			informationResult = new CompanyServicesBean();
			informationResult.setErrorMsg(getResources().getString(R.string.label_sin_conexion_internet));
			RegistroLog.error(ex.getMessage());
		} catch (ServerException e) {
			informationResult = new CompanyServicesBean();
			informationResult.setErrorMsg(getResources().getString(R.string.label_imposible_conectar_servidor));
			RegistroLog.error(e);
		}
		// On the error paths the bean carries only the error message, so callers check it to tell
		// failure from success.
		return informationResult;
	}

}
