package com.ralrolor.mobihelp.network;

import android.os.Handler;
import android.os.Looper;

import com.ralrolor.mobihelp.service.CallbackParams;

/**
 * Delivers an unread-count result to the host app's callback on the main thread.
 */
public class CallbackNotifier {

	public void execute(final CallbackParams params) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				params.callback.onResult(params.status, params.count);
			}
		});
	}
}
