/*
 * Task that wipes stored user data through AppInfo.clearUserData using the task's config. Any
 * exception is logged as a warning rather than rethrown.
 */
package com.ralrolor.mobihelp.service.ticket;

import android.content.Intent;
import android.util.Log;

import com.ralrolor.mobihelp.network.AppInfo;

public class ClearUserDataTask extends BaseTask {
	@Override
	public void onStart() {}
	@Override
	public void execute(Intent intent) {
		try {
		    AppInfo.clearUserData(getContext(), getConfig());
			Log.d("MOBIHELP", "Cleared User Data");
		} catch (Exception e) {
			Log.e("MOBIHELP_WARNING", "Failed to delete the user config info. " , e );
		}
	}
}
