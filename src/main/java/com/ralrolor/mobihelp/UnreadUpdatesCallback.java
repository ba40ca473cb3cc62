package com.ralrolor.mobihelp;

/**
 * Implemented by the host app to receive the result of Mobihelp.getUnreadCountAsync. Called on the
 * main thread.
 */
public interface UnreadUpdatesCallback {
    void onResult(MobihelpCallbackStatus status, Integer count);
}
