/*
 * Helpers for activities: navigation between screens, wiring buttons to navigate, exit or close,
 * and running a task on the UI thread. Most methods post their work with runOnUiThread, so they
 * can be called from background threads; for the same reason they return before that work has run.
 * runInGUIThreadAndWaitToFinish is the exception: it uses APPUtils.Arbiter to block the caller
 * until the task is done. The exit helpers end the whole process with killProcess.
 */
package com.velvinix.preventa.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;

import com.velvinix.preventa.MainMenuActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.PreferencesUtils;

/**
 * Esta clase sirve para hacer pequenas operaciones de disenio en todas las actividades
 * de la aplicacion.
 * Recibe como parametros de entrada objetos de tipo Activity.
 */
public final class ActivityUtils {
	
	private ActivityUtils() {
	}
	
	/**
	 * Ejecuta una tarea en el hilo de interfaz de la actividad y espera de forma sincronizada a que termine.
	 * @param r La tarea a correr.
	 */
	public static synchronized void runInGUIThreadAndWaitToFinish(final Activity activity, final Runnable r) {
		if (activity != null && r != null) {
			final APPUtils.Arbiter refery = new APPUtils.Arbiter();
			// If the caller is already on the UI thread, runOnUiThread runs the task immediately.
			// The flag is then already set when waitProducer is reached, so the call returns
			// without blocking.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Returns at once on this fresh Arbiter, because its flag starts false.
					refery.waitConsumer();
					r.run();
					refery.dataLoaded();
				}
			});
			// The caller blocks here until the UI thread has run r. If r throws, dataLoaded() is
			// not reached and the caller keeps waiting.
			refery.waitProducer();
			// Resets the flag after the wait.
			refery.dataConsumed();
		}
	}
	
	/**
	 * Posting setContentView to the UI thread lets background threads change the layout.
	 */
	public static void setLayoutIntheActivity(final Activity currentActivity, final int view) {
		if (currentActivity != null) {
			currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					currentActivity.setContentView(view);
				}
			});
		}
	}
	
	public static void movetoActivityWithButton(final Button  next, 
			                                    final Activity currentActivity, 
			                                    final Class<?> newActivityClass) {
		if (next != null && currentActivity != null && newActivityClass != null) {
			next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent myIntent = new Intent(view.getContext(), newActivityClass);
		            // Request code 0 is what currentActivity receives in onActivityResult.
		            currentActivity.startActivityForResult(myIntent, 0);
				}
			});
		}
	}
	
	/**
	 * Sets RESULT_OK before finishing, so an activity that started this one for a result sees OK.
	 */
	public static void moveToActivityAndFinishCurrentActivity(final Activity currentActivity, 
			                                                  final Class<?> newActivityClass) {
		if (currentActivity != null && newActivityClass != null) {
			currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final Intent intent = new Intent(currentActivity, newActivityClass);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// For the main menu, CLEAR_TOP brings back the existing instance and drops the
					// activities above it instead of stacking a new one.
					if(newActivityClass == MainMenuActivity.class) {
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
					currentActivity.setResult(Activity.RESULT_OK);
					currentActivity.startActivity(intent);
		            currentActivity.finish();
				}
			});
		}
	}
	
	public static void moveToActivityWithoutFinishCurrentActivity(final Activity currentActivity, final Class<?> newActivityClass) {
		if (currentActivity != null && newActivityClass != null) {
			currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final Intent intent = new Intent(currentActivity, newActivityClass);
					currentActivity.startActivity(intent);
				}
			});
		}
		
	}
	
	public static void moveToActivityWithoutFinishCurrentActivity(final Activity currentActivity, 
			                                                      final Class<?> newActivityClass,
			                                                      final SparseArray<String> nombres,
			                                                      final SparseArray<String> valores) {
		if (currentActivity != null && newActivityClass != null) {
			currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final Intent intent = new Intent(currentActivity, newActivityClass);
					// SparseArray.get takes a key, not an index, so names and values must be
					// stored under keys 0 to size − 1. Both arrays must be non-null.
					int cuantos = nombres.size();
					for(int i = 0; i < cuantos; i++) {
						intent.putExtra(nombres.get(i), valores.get(i));
					}
					currentActivity.startActivity(intent);			
				}
			});
		}
	}
	
	/**
	 * Unlike the overload without extras, this one sets no result and does not add CLEAR_TOP for
	 * the main menu.
	 */
	public static void moveToActivityAndFinishCurrentActivity(final Activity currentActivity, 
			                                                  final Class<?> newActivityClass,
			                                                  final SparseArray<String> nombres,
			                                                  final SparseArray<String> valores) {
		if (currentActivity != null && newActivityClass != null) {
			currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final Intent intent = new Intent(currentActivity, newActivityClass);
					// Same key rule as the other extras overloads: keys 0 to size − 1, both arrays
					// non-null.
					int cuantos = nombres.size();
					for(int i = 0; i < cuantos; i++) {
						intent.putExtra(nombres.get(i), valores.get(i));
					}										
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					currentActivity.startActivity(intent);
		            currentActivity.finish();
				}
			});
		}
	}
	
	public static void moveToActivityWithoutFinishCurrentActivityWithResponse(final Activity currentActivity, 
			final Class<?> newActivityClass, 
			final SparseArray<String> nombres, 
			final SparseArray<String> valores, 
			final int requestCode) {
		if (currentActivity != null && newActivityClass != null) {
			currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final Intent intent = new Intent(currentActivity, newActivityClass);
					// Same key rule as above: keys 0 to size − 1, both arrays non-null.
					int cuantos = nombres.size();
					for(int i = 0; i < cuantos; i++) {
						intent.putExtra(nombres.get(i), valores.get(i));
					}					
		            // requestCode comes back to currentActivity's onActivityResult.
		            currentActivity.startActivityForResult(intent, requestCode);
				}
			});
		}
	}
	
	/**
	 * Returns the dialog helper bound to the button, or null when exit or currentActivity is null.
	 */
	public static Mensaje endAPPWithButton(Button exit,
			                             final Activity currentActivity,
			                             Mensaje mensaje) {
		// A one-element array gives the listener a final reference to the chosen Mensaje.
		final Mensaje[] m = new Mensaje[1];
		if (exit != null && currentActivity != null) {
			// A supplied Mensaje is reused; otherwise a new one is created.
			m[0] = (mensaje == null ? new Mensaje() : mensaje);
			exit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					m[0].showYesNoMensaje(
						    currentActivity.getResources().getString(R.string.label_title_advertencia),
							currentActivity.getResources().getString(R.string.label_finalizar_aplicacion),
							currentActivity.getResources().getString(R.string.label_si),
							currentActivity.getResources().getString(R.string.label_no), 
							new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) {
						            switch (which){
						                // On confirmation, the activity is finished and the login
						                // preference is set to "no" before the process is killed.
						                case DialogInterface.BUTTON_POSITIVE:
						                	dialog.dismiss();
											Intent intent = new Intent();
											currentActivity.setResult(Activity.RESULT_OK, intent);
											currentActivity.finish();
											RegistroLog.log("The user has decided to leave the application");
											PreferencesUtils.setPreference("LOGIN_DONE_YES_UNDONE_NO", "no");
											//matamos las notificaciones
											NotificationManager nm = (NotificationManager) currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
											nm.cancelAll();
											// killProcess ends the app, so it must stay after the
											// preference write and the notification cleanup.
											android.os.Process.killProcess(android.os.Process.myPid());
						                    break;

						                case DialogInterface.BUTTON_NEGATIVE:
						                    dialog.dismiss();
						                    break;
						            }
						        }
						    }, 
						   currentActivity
					);
				}
			});
		}
		return m[0];
	}
	
	/**
	 * Kills the process directly, with no confirmation and no cleanup.
	 */
	public static void closeAPPWithButton(Button closeButton) {
		if (closeButton != null) {
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
		}		
	}
	
	/**
	 * There is no null check here, so a null button throws at once.
	 */
	public static void closeActivityWithButton(Button close, final Activity currentActivity) {
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentActivity.finish();
			}
		});
	}
}
