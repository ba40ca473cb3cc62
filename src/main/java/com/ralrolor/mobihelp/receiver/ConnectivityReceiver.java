/*
 * Broadcast receiver that checks network availability on each broadcast it gets. When a connection
 * exists, it dispatches a RetryMessagesRequest through ServiceLauncher so queued requests and
 * notes are resent. Otherwise it only logs the change.
 */
package com.ralrolor.mobihelp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralrolor.mobihelp.network.AppInfo;
import com.ralrolor.mobihelp.service.request.RetryMessagesRequest;
import com.ralrolor.mobihelp.service.registration.ServiceLauncher;

public class ConnectivityReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (AppInfo.isNetworkAvailable(context, false)) {
			Log.d("MOBIHELP", "Reconnecting to Network Retrying messages");
			ServiceLauncher.dispatch(context, new RetryMessagesRequest());
		} else {
			Log.d("MOBIHELP" , "Network state changed but no connection");
		}
	}
}
