/*
 * Wraps an Activity and gives subclasses one place to drive a ProgressBarManager. Every public
 * method forwards to the manager that getProgressBarManager creates on first use from the current
 * activity. Subclasses reach the activity through getActivity, which they may override to narrow
 * its type.
 */
package com.velvinix.preventa.controler;

import android.app.Activity;

import com.velvinix.preventa.utils.APPUtils;
import com.velvinix.preventa.utils.ProgressBarManager;

public class BasicController {

    private ProgressBarManager progressBarManager;

    private Activity activity;

    public BasicController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Built lazily on first call. A later setActivity does not rebuild an existing manager, so it
     * stays bound to the activity that was current at that first call.
     */
    protected ProgressBarManager getProgressBarManager() {
        if (progressBarManager == null) {
            progressBarManager = new ProgressBarManager(getActivity());
        }
        return progressBarManager;
    }

    protected Activity getActivity() {
        return activity;
    }

    /**
     * Unlike the constructor, which stores whatever it is given, this rejects null.
     */
    protected void setActivity(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("The activity can't be null");
        }
        this.activity = activity;
    }

    /**
     * Displays the progress bar
     */
    public void showProgressBar() {
        getProgressBarManager().showAndStartProgressBar();
    }

    public void showProgressBar(String message) {
        getProgressBarManager().showAndStartProgressBar(message);
    }

    public void setHideProgressBarForEver(boolean hideForever) {
        getProgressBarManager().setHideForever(hideForever);
    }

    /**
     * Closes the progressbar
     */
    public void hideProgressBar() {
        getProgressBarManager().closeAndFinishProgressBar();
    }

    public void hideProgressBarOnGUIThread() {
        getProgressBarManager().closeAndFinishProgressBarOnGUIThread();
    }

    /**
     * Holds the calling thread for waitTime through APPUtils.sleepThread, then closes the bar on
     * that same thread.
     */
    public void hideProgressBar(int waitTime) {
        APPUtils.sleepThread(waitTime);
        getProgressBarManager().closeAndFinishProgressBar();
    }

    /**
     * Changes the progress bar message in the UI
     */
    public void updateProgressBarMensaje(String message) {
        getProgressBarManager().updateLoadingMensaje(message);
    }

}
