package com.ralrolor.mobihelp.service;

import com.ralrolor.mobihelp.MobihelpCallbackStatus;
import com.ralrolor.mobihelp.UnreadUpdatesCallback;

/**
 * What CallbackNotifier hands to an UnreadUpdatesCallback.
 */
public class CallbackParams {
	public final UnreadUpdatesCallback callback;
	public final MobihelpCallbackStatus status;
	public final int count;

	public CallbackParams(UnreadUpdatesCallback callback, MobihelpCallbackStatus status, int count) {
		this.callback = callback;
		this.status = status;
		this.count = count;
	}
}
