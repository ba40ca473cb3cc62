/*
 * Logs the user out by writing "no" to the login preference, then closes the app from a single
 * onCreate. Cleanup of sent orders and the main menu finish each run inside a try whose exceptions
 * are ignored, so a failure there never stops the exit.
 */
package com.velvinix.preventa;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.sections.report.EndServiceConstants;
import com.velvinix.preventa.utils.Util;

/**
 * Activity que cierra la sesión, limpia los pedidos enviados si la fecha
 * ya no es válida y termina el proceso de la app.
 */
public class ExitActivity extends Activity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		PreferencesUtils.setPreference("LOGIN_DONE_YES_UNDONE_NO",
				"no");
		boolean isValid = false;
		try {
			// Sent orders are deleted and client state updated only when this date check returns
			// false.
			isValid = EndServiceConstants.isStillValidDate();
			if(!isValid){
				String gv = null;
				String region = null;
				// Both filters are passed as null.
				PersistentApi.deleteAllClientOrderSentWithRelatedInformationZona(gv, region);
				ClientBeanDBManager.getInstance().updateState();
			}
		} catch (Exception e) {
		}

		try{
			// A static reference to the main menu, finished here with RESULT_OK when one is set.
			if(MainMenuActivity.activityForClosingActions != null) {
				MainMenuActivity.activityForClosingActions.setResult(RESULT_OK);
				MainMenuActivity.activityForClosingActions.finish();
			}			
		}catch (Exception e) {
		}
		
		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll(); 

		// Mobile data is switched back on before the process ends.
		Util.setMobileDataEnabled(true);
		
		setResult(RESULT_OK);
	    finish();
		// Ends the JVM right after finish, so the activity's normal teardown may not complete.
		System.exit(0);
	    Process.killProcess(Process.myPid());		
	}

}
