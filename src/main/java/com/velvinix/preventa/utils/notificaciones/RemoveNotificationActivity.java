/*
 * Cancels every notification this app has posted and closes itself at once, so it shows no screen
 * of its own.
 */
package com.velvinix.preventa.utils.notificaciones;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;

public class RemoveNotificationActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		NotificationManager nm = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
		nm.cancelAll();
		finish();

	}
}
