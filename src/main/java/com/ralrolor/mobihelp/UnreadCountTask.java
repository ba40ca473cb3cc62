package com.ralrolor.mobihelp;

import android.content.Context;

import com.ralrolor.mobihelp.network.AppInfo;
import com.ralrolor.mobihelp.service.MobihelpService;

/**
 * Waits briefly for the Mobihelp service, then hands the unread count request to it
 */
final class UnreadCountTask implements Runnable {

    final Context appContext;
    final UnreadUpdatesCallback callback;

    UnreadCountTask(Context context, UnreadUpdatesCallback callback) {
        appContext = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        //Max 5 seconds of waiting
        int checkCount = 0;
        // Polls every 200 ms up to 25 times, about 5 seconds at most. It stops early once
        // MobihelpService.isRunning() is true or AppInfo.isNetworkAvailable(appContext, false) is false.
        while (checkCount < 25 && !MobihelpService.isRunning() && AppInfo.isNetworkAvailable(appContext, false)) {
            try {
                // An interrupt only cuts one wait short, and the loop still counts that pass.
                Thread.sleep(200);
            } catch (Exception e) {
                //Ignore any Exception at this stage - sleeping
            }
            checkCount++;
        }
        // Runs even after a timeout, using whatever Mobihelp.settings holds at this moment.
        MobihelpService.sendRequest(appContext, Mobihelp.settings, callback);
    }
}
