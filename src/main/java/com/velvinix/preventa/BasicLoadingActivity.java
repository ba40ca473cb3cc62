/*
 * Activity base that shows an indeterminate spinner dialog and closes it from a background watcher
 * thread. showAndStartProgressBar builds and shows the dialog, marks the status RUNNING and starts
 * the watcher. closeAndFinishProgressBar only sets the status to DONE, and the watcher then
 * dismisses the dialog and clears the reference. The volatile status and dialog fields are shared
 * between the UI thread and that watcher, and updateLoadingMensaje posts message changes to the UI
 * thread.
 */
package com.velvinix.preventa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

public class BasicLoadingActivity extends Activity {
	
	/**
	 * Watcher polling interval in milliseconds, so closing can lag the DONE call by up to about
	 * half a second.
	 */
	static final int DEFAULT_WAITING_TIME = 500;

	static final int DONE = 0;

	static final int RUNNING = 1;
	
	static final int DEAD = -1;
	
	private String loadingMensaje = null;
		
	private volatile ProgressDialog progressBar;
	
	/**
	 * Starts as DEAD; the watcher keeps waiting only while this equals RUNNING, so any other value
	 * ends its loop.
	 */
	private volatile int status = DEAD;
 	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.loadingMensaje = this.getResources().getString(R.string.cargando);
		this.setContentView(R.layout.activity_basic_loading);
	}
	
	public void showAndStartProgressBar(){
		// A non-null dialog means the last watcher has not cleared it yet, so a second call in
		// that window does nothing.
		if(this.getProgressBar() == null){
			this.initProgressBar();
			this.getProgressBar().show();
			// Status must be RUNNING before the thread starts, or its loop would exit at once and
			// close the new dialog.
			setStatus(RUNNING);
			startProgressBarCheck();
		}
	}
	
	public void closeAndFinishProgressBar(){
		setStatus(DONE);
	}

	protected ProgressDialog getProgressBar() {
		return progressBar;
	}

	protected void initProgressBar() {
		this.progressBar = new ProgressDialog(BasicLoadingActivity.this);
		this.progressBar.setMessage(this.getLoadingMensaje());
		this.progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressBar.setIndeterminate(true);
	}
	
	protected void startProgressBarCheck(){
		
		// Espera en segundo plano hasta que el estado deje de ser RUNNING y cierra el diálogo
		Thread progressBarThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					while(getStatus() == RUNNING) {
				            Thread.currentThread().sleep(DEFAULT_WAITING_TIME);   
				    }
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(BasicLoadingActivity.this.getProgressBar() != null){
					BasicLoadingActivity.this.getProgressBar().dismiss();
				}
				// Clearing the reference is what lets a later showAndStartProgressBar create and
				// show a fresh dialog.
				BasicLoadingActivity.this.setProgressBar(null); 
			}
		});
		
		progressBarThread.setName(BasicLoadingActivity.class.getName());
		progressBarThread.start();
	}

	protected void setProgressBar(ProgressDialog progressBar) {
		this.progressBar = progressBar;
	}
	
	public String getLoadingMensaje() {
		return loadingMensaje;
	}

	protected void setLoadingMensaje(String loadingMensaje) {
		this.loadingMensaje = loadingMensaje;
	}
	
	/**
	 * The message is stored even with no dialog open, so the next initProgressBar shows it.
	 */
	public void updateLoadingMensaje(final String loadingMensaje){
		runOnUiThread(new Runnable() {
	        public void run() {
	        	BasicLoadingActivity.this.setLoadingMensaje(loadingMensaje);
				if(getProgressBar() != null){
					setLoadingMensaje(loadingMensaje);
					getProgressBar().setMessage(getLoadingMensaje());
				}
	        }
	    });
	}

	protected int getStatus() {
		return status;
	}

	protected void setStatus(int status) {
		this.status = status;
	}
}
