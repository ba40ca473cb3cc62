/*
 * Builds an error-report e-mail on the device and sends it from a background task, picking one of
 * two flows from the extras of the launching intent. onCreate sets up one shared sender with
 * credentials from preferences, sets the subject and mode flags, and starts either CollectLogTask,
 * which attaches a logcat dump, or SendFilesTask, which attaches a logcat dump plus the
 * transactional database or a zip of the database folder. Each task retries sending, records the
 * outcome in enviado, and its onPostExecute reports the outcome, cleans up and finishes the
 * activity. The static helpers build the device-info text, zip a folder tree and delete leftover
 * files from the database folder.
 */
package com.velvinix.preventa.logreport;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;

import com.velvinix.preventa.MainMenuActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.persistent.dbmanager.TransactionalDbHelper;
import com.velvinix.preventa.utils.APPUtils;
import com.velvinix.preventa.utils.ApplicationContext;
import com.velvinix.preventa.utils.ManejadorCuenta;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Collects the device log and information (and optionally the database
 * files) and sends them by e-mail.
 */
public class SendLogActivity extends Activity {
	/**
	 * Log tag; also used as a logcat filter spec in onCreate, so entries written under it are
	 * included in the collected log.
	 */
	public static final String TAG = "VELVINIX";

	/**
	 * Only an intent carrying this exact action gets its extras read and the subject, device info
	 * and logcat filters set.
	 */
	public static final String ACTION_SEND_LOG = "com.velvinix.preventa.logreport.intent.action.SEND_LOG";
	/**
	 * Upper bound, in characters, on the logcat text kept; older text beyond it is cut from the
	 * front.
	 */
	final int MAX_LOG_MESSAGE_LENGTH = 300000;
	public static final String SHOW_MSG = "SHOW_MSG";
	public static final String SEND_FILES_MSG = "SEND_FILES_MSG";
	public static final String SEND_HARD_FILES_MSG = "SEND_HARD_FILES_MSG";
	public static final String ASUNTO_CORREO = "ASUNTO_CORREO";
	private ProgressDialog mProgressDialog;
	private CollectLogTask mCollectLogTask;
	private SendFilesTask mSendFilesTask;

	private String[] mFilterSpecs;
	private String mAdditonalInfo;
	private String mFormat;
	private boolean showMsg = false;
	private boolean sendFiles = false;
	private boolean sendHardFiles = false;
	/**
	 * Screen size captured in onCreate; static because the static getHardwareInfo reads it, so it
	 * stays 0 until an instance has run onCreate.
	 */
	private static int ancho = 0, alto = 0;

	/**
	 * Send result, written by a task's doInBackground and read in its onPostExecute on the UI
	 * thread.
	 */
	boolean enviado = false;
	boolean conasunto = false;
	String asunto = null;
	/**
	 * Set only by SendFilesTask: "1" after a successful send, "0" after all attempts fail; stays
	 * null if an exception skips that step.
	 */
	String respuesta = null;

	/**
	 * One sender per activity instance; both tasks add attachments and set the body and subject on
	 * this same object before calling send().
	 */
	GMailSender sender = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Width and height are read before getHardwareInfo is called further down, so the report
		// shows this activity's display size.
		Display display = getWindowManager().getDefaultDisplay();
		ancho=display.getWidth();
		alto=display.getHeight();
		
		String usuario = PreferencesUtils.getPreference("USUARIO_ENVIOS");
		String clave = PreferencesUtils.getPreference("CLAVE_ENVIOS");

		// The same preference account is sender, login and sole recipient, so reports go to the
		// configured account itself.
		sender = new GMailSender(usuario, clave);
		sender.setFrom(usuario);
		sender.setTo(new String[] { usuario });

		Intent intent = getIntent();
		if (intent != null) {
			String action = intent.getAction();
			if (ACTION_SEND_LOG.equals(action)) {
				// Only the presence of each extra matters: any non-null string value turns the
				// flag on, whatever its text.
				if (intent.getExtras().getString(SHOW_MSG) != null) {
					showMsg = true;
				}

				try {
					if (intent.getExtras().getString(SEND_FILES_MSG) != null) {
						sendFiles = true;
					}
				} catch (Exception ex) {
				}

				try {
					if (intent.getExtras().getString(SEND_HARD_FILES_MSG) != null) {
						sendHardFiles = true;
					}
				} catch (Exception ex) {
				}

				// A custom subject extra also forces the database-zip flow (sendHardFiles) and
				// marks the run as a resend, which later shows notifications.
				conasunto = false;
				try {
					if (intent.getExtras().getString(ASUNTO_CORREO) != null) {

						sender.setSubject(intent.getExtras().getString(
								ASUNTO_CORREO));
						conasunto = true;
						sendHardFiles = true;
					} else {
						// Default subject, e.g. TIPO_PERFIL + " - LOGS - Empresa: X, Zona: Y
						// Dispositivo: <id> - <millis>"; PEDIDOS wins over DATOS when both file
						// flags are set.
						sender.setSubject(Configuracion.TIPO_PERFIL
								+ " - "
								+ (sendFiles ? "PEDIDOS"
										: (sendHardFiles ? "DATOS" : "LOGS"))
								+ " - " + addToSubject() + " " + "Dispositivo: "
								+ APPUtils
										.getDeviceId(ApplicationContext
												.getInstance()
												.getContentResolver()) + " - "
								+ Calendar.getInstance().getTimeInMillis());
					}
				} catch (Exception ex) {
					// Builds the same default subject when the block above throws.
					sender.setSubject(Configuracion.TIPO_PERFIL
							+ " - "
							+ (sendFiles ? "PEDIDOS" : (sendHardFiles ? "DATOS"
									: "LOGS")) + " - " + addToSubject() + " "
							+ "Dispositivo: "
							+ APPUtils.getDeviceId(ApplicationContext
									.getInstance().getContentResolver()) + " - "
							+ Calendar.getInstance().getTimeInMillis());
				}

				// Kept so the final subject can be read after the sender's setup; the device info
				// becomes the mail body or its first lines.
				asunto = sender.getSubject();
				mAdditonalInfo = "Detalles del Dispositivo: "
						+ getHardwareInfo() + "\n\n";

				// Logcat filter: AndroidRuntime errors and this app's tag at every level, with
				// "*:S" silencing all other tags.
				mFilterSpecs = new String[] { "AndroidRuntime:E", TAG, "*:S" };
				mFormat = "time";
			}
		}
		// With neither file flag set only the log is sent; otherwise the file flow runs with the
		// same logcat arguments, e.g. ["-v", "time", "AndroidRuntime:E", "VELVINIX", "*:S"].
		if (!sendFiles && !sendHardFiles) {
			collectAndSendLog();
		} else {
			ArrayList<String> cmds = new ArrayList<String>();
			if (mFormat != null) {
				cmds.add("-v");
				cmds.add(mFormat);
			}

			if (mFilterSpecs != null) {
				for (String filterSpec : mFilterSpecs) {
					cmds.add(filterSpec);
				}
			}
			mSendFilesTask = (SendFilesTask) new SendFilesTask()
					.execute(cmds);
		}
	}

	/**
	 * Returns "versionName - versionCode", e.g. "2.1 - 21", or "?" when the package info can't be
	 * found.
	 */
	public static String getVersionNumber(Context context) {
		String version = "?";

		try {
			PackageInfo packagInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			version = packagInfo.versionName;
			version += " - " + packagInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return version;
	}

	/**
	 * Builds the logcat arguments from the format and filter fields and starts CollectLogTask; if
	 * the intent had another action those fields are null and logcat runs with only "-d".
	 */
	void collectAndSendLog() {
		ArrayList<String> cmds = new ArrayList<String>();

		if (mFormat != null) {
			cmds.add("-v");
			cmds.add(mFormat);
		}

		if (mFilterSpecs != null) {
			for (String filterSpec : mFilterSpecs) {
				cmds.add(filterSpec);
			}
		}

		mCollectLogTask = (CollectLogTask) new CollectLogTask()
				.execute(cmds);
	}

	/**
	 * Error dialog whose OK button finishes the activity.
	 */
	void showErrorDialog(String errorMensaje) {
		new AlertDialog.Builder(SendLogActivity.this)
				.setTitle(getString(R.string.app_name))
				.setMessage(errorMensaje)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								SendLogActivity.this.finish();
							}
						}).show();
	}

	/**
	 * Shows nothing unless SHOW_MSG was passed; cancelling the dialog cancels the running task and
	 * closes the activity.
	 */
	void showProgressDialog(String message) {
		if (showMsg) {
			mProgressDialog = new ProgressDialog(SendLogActivity.this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage(message);
			mProgressDialog.setCancelable(true);
			mProgressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							cancellCollectTask();
							SendLogActivity.this.finish();
						}
					});
			mProgressDialog.show();
		}
	}

	/**
	 * Clears the field after dismissing so a second call does nothing.
	 */
	private void dismissProgressDialog() {
		if (showMsg && mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * cancel(true) may interrupt the background thread; a cancelled AsyncTask does not run
	 * onPostExecute, so its cleanup and finish() are not reached.
	 */
	void cancellCollectTask() {
		if (mCollectLogTask != null
				&& (mCollectLogTask.getStatus() == AsyncTask.Status.RUNNING)) {
			mCollectLogTask.cancel(true);
			mCollectLogTask = null;
		}
		if (mSendFilesTask != null
				&& (mSendFilesTask.getStatus() == AsyncTask.Status.RUNNING)) {
			mSendFilesTask.cancel(true);
			mSendFilesTask = null;
		}
	}

	/**
	 * Leaving the screen stops any running task and removes the dialog before the activity pauses.
	 */
	@Override
	protected void onPause() {
		cancellCollectTask();
		dismissProgressDialog();
		super.onPause();
	}

	/**
	 * Log-only flow: dumps logcat, writes it to a file in the app files dir, attaches it and sends
	 * the device info as the body.
	 */
	private class CollectLogTask extends
			AsyncTask<ArrayList<String>, Void, StringBuilder> {

		/**
		 * Name fixed when the task is created, so doInBackground writes and onPostExecute deletes
		 * the same file, e.g. "archivo_log_<appId>_<user>_<millis>.txt".
		 */
		String nombre = "archivo_log" + addToSubjectFileName() + ""
				+ Calendar.getInstance().getTimeInMillis() + ".txt";

		@Override
		protected void onPreExecute() {
			showProgressDialog(getString(R.string.acquiring_log_progress_dialog_message));
		}

		/**
		 * Runs "logcat -d" plus the passed arguments; -d makes logcat dump the current buffer and
		 * exit, so the read loop ends at end of stream.
		 */
		@SuppressWarnings("null")
		@Override
		protected StringBuilder doInBackground(ArrayList<String>... params) {
			final StringBuilder log = new StringBuilder();
			try {
				ArrayList<String> commandLine = new ArrayList<String>();
				commandLine.add("logcat");
				commandLine.add("-d");

				// Only the first varargs list is used; with none, logcat runs with just "-d".
				ArrayList<String> arguments = ((params != null) && (params.length > 0)) ? params[0]
						: null;
				if (null != arguments) {
					commandLine.addAll(arguments);
				}

				Process process = Runtime.getRuntime().exec(
						commandLine.toArray(new String[0]));
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(process.getInputStream()), 8192);
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					log.append(line);
					log.append(App.LINE_SEPARATOR);
				}
				if (null != log) {
					// Keeps the newest text: a 350000-char log gives keepOffset 50000, deleting
					// the first 50000 chars and leaving the last 300000.
					int keepOffset = Math.max(
							log.length() - MAX_LOG_MESSAGE_LENGTH, 0);
					if (keepOffset > 0) {
						log.delete(0, keepOffset);
					}
					// Device info goes in front of the log, so the attached file holds info then
					// log; the body gets the info alone.
					if (mAdditonalInfo != null) {
						log.insert(0, App.LINE_SEPARATOR);
						log.insert(0, mAdditonalInfo);
					}
					sender.setBody(mAdditonalInfo);

					File archivo = null;
					
						// A failed write only skips the attachment; the mail is still sent.
						try {
							archivo = new File(ApplicationContext.getInstance()
									.getFilesDir().getPath() + "/" + nombre);
							FileWriter fw = new FileWriter(archivo);
							PrintWriter pw = new PrintWriter(fw);
							pw.write(log.toString());
							pw.close();
							if (archivo.exists()) {
								sender.addAttachment(ApplicationContext
										.getInstance().getFilesDir().getPath()
										+ "/"
										+ nombre);
							}
						} catch (Exception ex) {
							RegistroLog.error(ex);
						}

				
					// Up to 6 attempts; an exception from send() counts as a failed attempt and
					// every attempt is logged in the finally block.
					enviado = false;
					int intentos = 0;
					while (enviado == false) {

						if (intentos < 6) {
							try {
								intentos++;
								enviado = sender.send();
							} catch (Exception exie) {
								enviado = false;
							} finally {
								if (enviado) {
									RegistroLog
											.log("Support message has been sent in ["
													+ intentos + "]");
								} else {
									RegistroLog
											.log("Support message has NOT been sent.");
								}
							}
						} else {
							break;
						}
					}
				}
			} catch (IOException e) {
				Log.e("AndroidLogCollector", "CollectLogTask.doInBackground failed", e);
			}
			return log;
		}

		@Override
		protected void onPostExecute(StringBuilder log) {
			// Relies on the dialog from onPreExecute still being set when showMsg is on; on
			// failure with messages enabled the error dialog finishes the activity when dismissed.
			if (enviado) {
				if (showMsg) {
					mProgressDialog
							.setMessage(SendLogActivity.this.getResources()
									.getString(
											R.string.label_operacion_finalizada));
					dismissProgressDialog();
				}
				SendLogActivity.this.finish();
			} else {
				if (showMsg) {
					mProgressDialog
							.setMessage(SendLogActivity.this.getResources()
									.getString(
											R.string.label_imposible_enviar_datos));
					dismissProgressDialog();
					showErrorDialog(getString(R.string.failed_to_get_log_message));
				} else {
					SendLogActivity.this.finish();
				}
			}

			// The temporary log file is removed whatever the send result.
			File f = new File(ApplicationContext.getInstance().getFilesDir()
					.getPath() + "/" + nombre);
			if (f.exists()) {
				f.delete();
			}

		}
	}

	/**
	 * File flow: attaches a logcat file and, depending on the flags, the transactional database or
	 * a zip of the database folder, then retries sending up to 10 times.
	 */
	private class SendFilesTask extends
			AsyncTask<ArrayList<String>, Void, StringBuilder> {

		@Override
		protected void onPreExecute() {
			showProgressDialog(getString(R.string.acquiring_local_info_progress_dialog_message));
		}
		
		@Override
		protected StringBuilder doInBackground(ArrayList<String>... params) {
			// log becomes the mail body (device info and notes); tmp holds the logcat text that
			// goes into an attachment.
			final StringBuilder log = new StringBuilder();
			final StringBuilder tmp = new StringBuilder();
			try {
				ArrayList<String> commandLine = new ArrayList<String>();
				commandLine.add("logcat");
				commandLine.add("-d");

				ArrayList<String> arguments = ((params != null) && (params.length > 0)) ? params[0]
						: null;
				if (null != arguments) {
					commandLine.addAll(arguments);
				}

				Process process = Runtime.getRuntime().exec(
						commandLine.toArray(new String[0]));
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(process.getInputStream()), 8192);
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					tmp.append(line);
					tmp.append(App.LINE_SEPARATOR);
				}
				if (null != log) {

					// Same front trimming as CollectLogTask, applied to tmp so only the newest
					// 300000 chars go into the attachment.
					int keepOffset = Math.max(
							tmp.length() - MAX_LOG_MESSAGE_LENGTH, 0);
					if (keepOffset > 0) {
						tmp.delete(0, keepOffset);
					}
					try {
						// Written as "log<millis>.txt" in the app files dir; a write failure is
						// logged and the flow goes on without it.
						String nombre = "log" + Calendar.getInstance().getTimeInMillis()
								+ ".txt";
						File archivo = new File(ApplicationContext.getInstance().getFilesDir()
								.getPath() +"/"+ nombre);
						FileWriter fw = new FileWriter(archivo);
						PrintWriter pw = new PrintWriter(fw);
						pw.write(tmp.toString());
						
						pw.close();
						if (archivo.exists()) {
							sender.addAttachment(ApplicationContext.getInstance().getFilesDir()
									.getPath() +"/"+ nombre);
						}
					} catch (Exception e) {
						RegistroLog.error(e);
					}
					
				}

				// Notes inserted later at position 0 end up above this device info in the body.
				if (mAdditonalInfo != null) {
					log.insert(0, App.LINE_SEPARATOR);
					log.insert(0, mAdditonalInfo);
				}
				
				try {
					// finalmente agregar los archivos correspondientes
					if (sendFiles) {
						// The transactional database is refreshed from the main one before the
						// file at PATH_TRANS_BASE_DATOS is attached; if that file is missing a
						// note goes into the body instead.
						TransactionalDbHelper.getInstance()
								.moveFromDatabaseToTrans();
						File bd = new File(Configuracion.PATH_TRANS_BASE_DATOS);
						if (bd.exists()) {
							sender.addAttachment(Configuracion.PATH_TRANS_BASE_DATOS);
						} else {
							log.insert(0, App.LINE_SEPARATOR);
							log.insert(0,
									"NO EXISTEN BASE DE DATOS TRANSACCIONAL PARA ENVIAR.");
						}
					} else {
						if (sendHardFiles) {

							// Both branches zip the folder holding PATH_BASE_DATOS, e.g.
							// "/a/b/x.db" gives "/a/b/", into comprimido.zip; only when the
							// database exists is moveFromDatabaseToTrans called first.
							File bd = new File(Configuracion.PATH_BASE_DATOS);
							if (bd.exists()) {

								try {
									TransactionalDbHelper.getInstance()
											.moveFromDatabaseToTrans();
									zipFolder(
											Configuracion.PATH_BASE_DATOS
													.substring(
															0,
															Configuracion.PATH_BASE_DATOS
																	.lastIndexOf("/"))
													+ "/",
											ApplicationContext.getInstance().getFilesDir()
													.getPath()
													+ "/comprimido.zip");
									bd = new File(ApplicationContext
											.getInstance().getFilesDir()
											.getPath()
											+ "/comprimido.zip");

									if (bd.exists()) {
										sender.addAttachment(ApplicationContext
												.getInstance()
												.getFilesDir().getPath()
												+ "/comprimido.zip");
									}
								} catch (Exception ex) {
									RegistroLog.error(ex);
								}
							} else {
								try {
									zipFolder(
											Configuracion.PATH_BASE_DATOS
													.substring(
															0,
															Configuracion.PATH_BASE_DATOS
																	.lastIndexOf("/"))
													+ "/",
											ApplicationContext.getInstance().getFilesDir()
													.getPath()
													+ "/comprimido.zip");
									bd = new File(ApplicationContext
											.getInstance().getFilesDir()
											.getPath()
											+ "/comprimido.zip");

									if (bd.exists()) {
										sender.addAttachment(ApplicationContext
												.getInstance()
												.getFilesDir().getPath()
												+ "/comprimido.zip");
									}

								} catch (Exception ex) {
									RegistroLog.error(ex);
								}

								// The missing-database note is added even though the zip of the
								// folder may still have been attached.
								log.insert(0, App.LINE_SEPARATOR);
								log.insert(0,
										"NO EXISTEN BASES DE DATOS PARA ENVIAR.");
							}
						}
					}
				} catch (Exception ex) {
				}
				// Any exception in the attachment steps is swallowed above, so sending is still
				// attempted with whatever was attached.
				sender.setBody(log.toString());
				enviado = false;
				int intentos = 0;
				while (enviado == false) {

					// Up to 10 attempts; send() returning false or throwing both lead to another
					// try.
					if (intentos < 10) {
						try {
							intentos++;
							enviado = sender.send();
						} catch (Exception exie) {
							enviado = false;
						}

					} else {
						break;
					}
				}
				// "1" or "0" here drives which notification onPostExecute shows for a resend.
				respuesta = enviado ? "1" : "0";
			} catch (Exception e) {

			}
			return log;
		}

		/**
		 * Always deletes comprimido.zip and finishes the activity at the end, after any dialog or
		 * notification.
		 */
		@Override
		protected void onPostExecute(StringBuilder log) {
			if (enviado) {
				
					// Transactional data is cleared only after a successful send, so failed sends
					// keep it for the next try.
					TransactionalDbHelper.getInstance().clearTrans();
					// After a successful database send, deletes the other files in the database
					// folder, keeping the main, historical and transactional databases and
					// journals.
					if (sendHardFiles) {
						eliminarArchivosEnFolder(Configuracion.PATH_BASE_DATOS
								.substring(
										0,
										Configuracion.PATH_BASE_DATOS
												.lastIndexOf("/"))
								+ "/");
					}
				
				// Resend notifications are shown here only with messages enabled; "1" gives the OK
				// text, "0", "3" or null give the error text.
				if (showMsg) {
					if (conasunto) {
						if (respuesta != null) {
							if (respuesta.equals("3")) {
								Util.displayNotification(
										MainMenuActivity.activityForClosingActions,
										"230916",
										ApplicationContext
												.getInstance()
												.getResources()
												.getString(
														R.string.title_activity_basic_loading_reenvio_finalizado),
												ApplicationContext
												.getInstance()
												.getResources()
												.getString(
														R.string.title_activity_basic_loading_reenvio_finalizado_error));
							} else {
								if (respuesta.equals("0")) {
									Util.displayNotification(
											MainMenuActivity.activityForClosingActions,
											"230916",
											ApplicationContext
													.getInstance()
													.getResources()
													.getString(
															R.string.title_activity_basic_loading_reenvio_finalizado),
															ApplicationContext
													.getInstance()
													.getResources()
													.getString(
															R.string.title_activity_basic_loading_reenvio_finalizado_error));
								} else {
									if (respuesta.equals("1")) {
										Util.displayNotification(
												MainMenuActivity.activityForClosingActions,
												"230916",
												ApplicationContext
														.getInstance()
														.getResources()
														.getString(
																R.string.title_activity_basic_loading_reenvio_finalizado),
																ApplicationContext
														.getInstance()
														.getResources()
														.getString(
																R.string.title_activity_basic_loading_reenvio_finalizado_ok));
									}
								}
							}
						} else {
							Util.displayNotification(
									MainMenuActivity.activityForClosingActions,
									"230916",
									ApplicationContext
											.getInstance()
											.getResources()
											.getString(
													R.string.title_activity_basic_loading_reenvio_finalizado),
											ApplicationContext
											.getInstance()
											.getResources()
											.getString(
													R.string.title_activity_basic_loading_reenvio_finalizado_error));
						}
					}
					mProgressDialog.setMessage(SendLogActivity.this
							.getResources().getString(
									R.string.label_operacion_finalizada));
					dismissProgressDialog();
				}

			} else {
				if (showMsg) {
					mProgressDialog
							.setMessage(SendLogActivity.this.getResources()
									.getString(
											R.string.label_imposible_enviar_datos));
					dismissProgressDialog();
					showErrorDialog(getString(R.string.failed_to_get_log_message));
				}

				// On failure a resend always gets the error notification, even without SHOW_MSG.
				if (conasunto) {

					Util.displayNotification(
							MainMenuActivity.activityForClosingActions,
							"230916",
							ApplicationContext
									.getInstance()
									.getResources()
									.getString(
											R.string.title_activity_basic_loading_reenvio_finalizado),
							ApplicationContext
									.getInstance()
									.getResources()
									.getString(
											R.string.title_activity_basic_loading_reenvio_finalizado_error));
				} 
			}
			File f = new File(ApplicationContext.getInstance().getFilesDir()
					.getPath() + "/comprimido.zip");
			if (f.exists()) {
				f.delete();
			}
			SendLogActivity.this.finish();
		}
	}

	/**
	 * Parses the first line of /proc/version into "kernel\nuser@host build\nrest"; returns
	 * "Unavailable" when the line does not match and "No Disponible" on a read error.
	 */
	public static String getFormattedKernelVersion() {
		try {
			BufferedReader br = new BufferedReader(new FileReader(
					"/proc/version"), 8192);
			String procVersionStr;
			try {
				procVersionStr = br.readLine();
			} finally {
				br.close();
			}

			// For "Linux version 3.4.0 (me@host) (gcc 4.6) #1 SMP PREEMPT rest", groups are
			// "3.4.0", "me@host", "#1" and "SMP PREEMPT rest"; the optional PREEMPT is only
			// skipped when it comes right after the build number.
			final String PROC_VERSION_REGEX = "\\w+\\s+" + /* ignore: Linux */
			"\\w+\\s+" + /* ignore: version */
			"([^\\s]+)\\s+" + /* group 1: kernel version */
			"\\(([^\\s@]+(?:@[^\\s.]+)?)[^)]*\\)\\s+" + /* group 2: user@host */
			"\\([^)]+\\)\\s+" + /* ignore: compiler version */
			"([^\\s]+)\\s+" + /* group 3: build number */
			"(?:PREEMPT\\s+)?" + /* ignore: PREEMPT */
			"(.+)"; /* group 4: rest of the line */

			Pattern p = Pattern.compile(PROC_VERSION_REGEX);
			Matcher m = p.matcher(procVersionStr);

			if (!m.matches()) {
				Log.e(TAG, "Regex did not match on /proc/version: "
						+ procVersionStr);
				return "Unavailable";
			} else if (m.groupCount() < 4) {
				Log.e(TAG,
						"Regex match on /proc/version only returned "
								+ m.groupCount() + " groups");
				return "Unavailable";
			} else {
				return (new StringBuilder(m.group(1)).append("\n")
						.append(m.group(2)).append(" ").append(m.group(3))
						.append("\n").append(m.group(4)).toString());
			}
		} catch (IOException e) {
			Log.e(TAG, "Ocurrio un error.", e);
			return "No Disponible";
		}
	}

	/**
	 * Subject fragment "Empresa: <company>, Zona: <user>", read from stored preferences.
	 */
	public String addToSubject() {
		return "Empresa: "
				+ PreferencesUtils.loadCompanySeviceBean().getCompanyName()
				+ ", Zona: " + PreferencesUtils.loadUserBean().getUser();
	}
	/**
	 * File-name fragment "_<appId>_<user>_", placed between the prefix and the timestamp of the
	 * log file name.
	 */
	public String addToSubjectFileName() {
		return "_"
				+ PreferencesUtils.loadAppId()
				+ "_" + PreferencesUtils.loadUserBean().getUser()
				+ "_" ;
	}

	/**
	 * Method collects phone specific information from different sources and
	 * returns it as a String that is Email friendly.
	 */
	public static String getHardwareInfo() {
		// Each item sits in its own try, so a failing source only puts its exception message in
		// that spot and the rest of the report still gets built.
		StringBuilder string = new StringBuilder();

		try {
			if (Util.posibleFechaDesactualizada()) {
				string.append("\n\n" + "POSIBLE FECHA DESACTUALIZADA!!!"
						+ " :(");
			}
		} catch (Exception ex) {
			string.append(ex.getMessage());
		}

		// Warns when the stored ULTIMA_VERSION preference differs from the version APPUtils
		// reports.
		try {
			if (!PreferencesUtils.getPreference("ULTIMA_VERSION")
					.equals(APPUtils.getUserInformationVersion())) {
				string.append("\n\n" + "APLICACION DESACTUALIZADA!!!" + " :( "
						+ PreferencesUtils
								.getPreference("ULTIMA_VERSION")
						+ " - " + APPUtils.getUserInformationVersion());
			}

		} catch (Exception ex) {
			string.append(ex.getMessage());
		}

		try {
			string.append("\n\n" + "Pedidos Registrados: "
					+ PersistentApi.totalOrdersDay());
			string.append("\n" + "Valor Pedidos Registrados: "
					+ PersistentApi.totalOrdersDayValue());
			string.append("\n" + "Valor Pedidos Registrados con IVA: "
					+ PersistentApi.totalOrdersDayValueIVa());
			string.append("\n" + "Registro No Compra: "
					+ PersistentApi.totalNoBuyDay());
			string.append("\n" + "Pedidos Pendientes Mostrar: "
					+ PersistentApi.orderInQueueToPublish());
			string.append("\n" + "Pedidos Pendientes Enviar: "
					+ PersistentApi.orderInQueue());
			string.append("\n\n" + "Latitud: " + MainMenuActivity.LATITUD);
			string.append("\n" + "Longitud: " + MainMenuActivity.LONGITUD);
			string.append("\n\n" + "Mail Dispositivo: "
					+ ManejadorCuenta.getEmail(ApplicationContext
							.getInstance()));
			// Phone number read from the telephony service; a failure here or in any earlier line
			// of this block skips the rest of the block.
			TelephonyManager tMgr = (TelephonyManager) ApplicationContext
					.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
			string.append("\n" + "Numero: " + tMgr.getLine1Number());
		} catch (Exception ex) {
			string.append(ex.getMessage());
		}

		try {
			string.append("\n\n" + "Version de la App: "
					+ getVersionNumber(ApplicationContext.getInstance()));
		} catch (Exception ex) {
			string.append(ex.getMessage());
		}

		try {
			string.append("\n\n" + "Empresa: "
					+ PreferencesUtils.loadAppId()
					+ " "
					+ PreferencesUtils.loadCompanySeviceBean()
							.getCompanyName());
		} catch (Exception ex) {
			string.append(ex.getMessage());
		}

		try {
			string.append("\n"
					+ "Zona Actual: "
					+ (PreferencesUtils.loadUserBean().getUser() != null ? PreferencesUtils
							.loadUserBean().getUser() : "No ha ingresado."));
		} catch (Exception ex) {
			string.append(ex.getMessage());
		}

		try {
			string.append("\n"
					+ "ID Dispositivo: "
					+ APPUtils
							.getDeviceId(ApplicationContext.getInstance()
									.getContentResolver()));
		} catch (Exception ex) {
			string.append(ex.getMessage());
		}

		try {
			string.append("\n\n" + "Servidor Principal: "
					+ PreferencesUtils.loadMainServer());
		} catch (Exception ex) {
			string.append(ex.getMessage());
		}

		try {
			string.append("\n" + "Servidor en Uso: "
					+ BeanCache.getServerConfigured());
		} catch (Exception ex) {
			string.append(ex.getMessage());
		}

		try {
			string.append("\n" + "Servidor 1: "
					+ PreferencesUtils.loadCompanySeviceBean().getServer1());
		} catch (Exception ex) {
			string.append(ex.getMessage());
		}

		try {
			string.append("\n" + "Servidor 2: "
					+ PreferencesUtils.loadCompanySeviceBean().getServer2());
		} catch (Exception ex) {
			string.append(ex.getMessage());
		}

		try {
			string.append("\n\n" + "Fecha Dispositivo: "
					+ Util.getCurrentDeviceDateAsString());
		} catch (Exception ex) {
			string.append(ex.getMessage());
		}

		try {
			string.append("\n" + "Fecha Actual: "
					+ Util.getCurrentDateAsString());
		} catch (Exception ex) {
			string.append(ex.getMessage());
		}

		try {
			string.append("\n"
					+ "Fecha Entrega: "
					+ (PreferencesUtils.isAValidStartDayStored() ? PreferencesUtils.loadStartDate().getDateS() : "No ha seleccionado."));
		} catch (Exception ex) {
			string.append(ex.getMessage());
		}

		try {
			string.append("\n\n"
					+ "MAC: "
					+ (PreferencesUtils.loadMacRegistrada() != null ? PreferencesUtils.loadMacRegistrada().toUpperCase()
							: ""));
		} catch (Exception ex) {
			string.append(ex.getMessage());
		}

		try {
			string.append("\n\n" + "Movil: " + Build.BRAND.toUpperCase());
		} catch (Exception ex) {
			string.append(ex.getMessage());
		}

		try {
			string.append(" " + Build.DEVICE.toUpperCase());
		} catch (Exception ex) {
			string.append(ex.getMessage());
		}

		try {
			string.append("\n" + "Android: " + Build.VERSION.RELEASE);
		} catch (Exception ex) {
			string.append(ex.getMessage());
		}

		try {
			string.append(" " + "SDK " + Build.VERSION.SDK_INT);
		} catch (Exception ex) {
			string.append(ex.getMessage());
		}

		try {
			// Uses the static size captured in onCreate, so it is 0 * 0 when called before any
			// instance existed.
			string.append("\n"+"Tamaño de Pantalla: ("+" "+ancho+" * "+alto +" )\n(ancho*alto posicion vertical incluye el espacio de las barras de navegacion y otras)");
		} catch (Exception ex) {
			string.append(ex.getMessage());
		}
		return string.toString();
	}

	/**
	 * Writes datos to the path nombre through a buffered writer; returns the File, or null when an
	 * IOException occurs.
	 */
	public File writeLogFile(String nombre, String datos) {
		File file = new File(nombre);
		try {
			FileWriter fileWriter = new FileWriter(file);
			BufferedWriter buffer = new BufferedWriter(fileWriter, 8192);
			PrintWriter writer = new PrintWriter(buffer);
			writer.write(datos);
			writer.close();
			buffer.close();
		} catch (IOException e) {
			file = null;
		}
		return file;
	}

	
	 /**
	  * Zips srcFolder into destZipFile; returns false if opening or adding throws, while close
	  * errors are only logged and leave the result true.
	  */
	 public static boolean zipFolder(String srcFolder, String destZipFile,
	 String... archivos) { 
		 boolean correcto=true;
		 
		 // An empty name list is turned into null so the default file filter in addFolderToZip
		 // applies.
		 if (archivos != null) {
		       if (archivos.length < 1) {
		           archivos = null;
		       }
			}

		 ZipOutputStream zip = null; 
		 
		 FileOutputStream fileWriter = null; 
		 try { 
			 fileWriter = new FileOutputStream(destZipFile); 
			 zip = new ZipOutputStream(fileWriter); 
			 addFolderToZip("", srcFolder, zip, archivos); 
			 }
		 catch (Exception e) {
			 correcto=false;
			 RegistroLog.error("ERROR COMPRIMIENDO CARPETA DE BASES DE DATOS");
			 RegistroLog.error(e);
			 }
		 finally 
		 {
			 // The zip stream is flushed and closed before the underlying file stream.
			 if (zip != null){
				 try 
				 { 
					 zip.flush(); 
					 zip.close(); 
					 } 
				 catch (IOException e)
				 { 
					 RegistroLog.error("ERROR CERRANDO BUFFER ZIP DE CARPETA DE BASES DE DATOS");
					 RegistroLog.error(e);
					 } 
				 } 
			 if (fileWriter != null)
			 { 
				 try 
				 {
					 fileWriter.close(); 
					 }
				 catch (IOException e)
				 { 
					 RegistroLog.error("ERROR CERRANDO WRITER ZIP DE CARPETA DE BASES DE DATOS");
					 RegistroLog.error(e);
					 } 
				 }
		 }
		 
		 return correcto; 
		 }

	/**
	 * Directories recurse into addFolderToZip; files are copied in 1024-byte chunks under entry
	 * name path + "/" + name.
	 */
	private static void addFileToZip(String path, String srcFile, ZipOutputStream zip, String... archivos) {

		File folder = new File(srcFile);

		if (folder.isDirectory()) {

			try {
				addFolderToZip(path, srcFile, zip, archivos);
			} catch (Exception e) {
			}
		} else {
			// Any file whose name contains ".zip" is left out of the archive.
			if (folder.getName().indexOf(".zip") < 0) {

				byte[] buf = new byte[1024];

				int len;
				FileInputStream in = null;
				try {
					in = new FileInputStream(srcFile);

					// Calls from addFolderToZip pass no names here, so archivos is null and the
					// entry name always carries the folder path.
					if (archivos != null) {
						zip.putNextEntry(new ZipEntry(folder.getName()));
					} else {
						zip.putNextEntry(new ZipEntry(path + "/"
								+ folder.getName()));
					}

					while ((len = in.read(buf)) > 0) {

						zip.write(buf, 0, len);

					}

				} catch (IOException e) {
					if (in != null) {
						try {
							in.close();
						} catch (IOException i) {
						}
					}
				} finally {

					if (in != null) {
						try {
							in.close();
						} catch (IOException i) {
						}
					}
				}
			}
		}
	}
		
		/**
		 * Entry names start with the top folder's own name: for "/data/dbs/" file "a.db" becomes
		 * "dbs/a.db" and a file x in subfolder sub becomes "dbs/sub/x".
		 */
		private static void addFolderToZip(String path, String srcFolder,
				ZipOutputStream zip, String... archivos) throws Exception {
		
			File folder = new File(srcFolder);
		
			// folder.list() returns null for a missing folder; the resulting exception reaches
			// zipFolder, which returns false.
			for (String fileName : folder.list()) {
				
				if(archivos != null) {
					// Selected names are matched against the first list entry with "--" on both
					// sides, e.g. "--a.db----b.db--" picks a.db and b.db.
					if(archivos[0].contains("--" + fileName + "--")) {
						if (path.equals("")) {
							
							// Adds the separator only when srcFolder lacks a trailing slash, so
							// "/x/" + "f" and "/x" + "/" + "f" give the same path.
							if (srcFolder.lastIndexOf("/") == srcFolder.length() - 1) {
								
								addFileToZip(folder.getName(), srcFolder + fileName, zip);
								
							} else {
								
								addFileToZip(folder.getName(), srcFolder +"/"+ fileName, zip);
							}
						} else {
							
							if (srcFolder.lastIndexOf("/") == srcFolder.length() - 1) {
								
								addFileToZip(path + "/" + folder.getName(), srcFolder
										+ fileName, zip);
							} else {
								
								addFileToZip(path + "/" + folder.getName(), srcFolder +"/"+
										fileName, zip);
							}
						}
					}		
				} else {
				// Default filter: the main database file is included by exact name.
				if (fileName.equals("AMOVILDBPRODUCCIONf15.db")){
					if (path.equals("")) {
						
						if (srcFolder.lastIndexOf("/") == srcFolder.length() - 1) {
							
							addFileToZip(folder.getName(), srcFolder + fileName, zip);
							
						} else {
							
							addFileToZip(folder.getName(), srcFolder +"/"+ fileName, zip);
						}
					} else {
						
						if (srcFolder.lastIndexOf("/") == srcFolder.length() - 1) {
							
							addFileToZip(path + "/" + folder.getName(), srcFolder
									+ fileName, zip);
						} else {
							
							addFileToZip(path + "/" + folder.getName(), srcFolder +"/"+
									fileName, zip);
						}
					}					
				} else {
					// Other names are skipped when they contain the main database name, "journal"
					// or "_TEMP"; everything else is included.
					if (!fileName.contains("AMOVILDBPRODUCCIONf15.db")&&!fileName.contains("journal")&&!fileName.contains("_TEMP")) {
			
						if (path.equals("")) {
							
							if (srcFolder.lastIndexOf("/") == srcFolder.length() - 1) {
								
								addFileToZip(folder.getName(), srcFolder + fileName, zip);
								
							} else {
								
								addFileToZip(folder.getName(), srcFolder +"/"+ fileName, zip);
							}
						} else {
							
							if (srcFolder.lastIndexOf("/") == srcFolder.length() - 1) {
								
								addFileToZip(path + "/" + folder.getName(), srcFolder
										+ fileName, zip);
							} else {
								
								addFileToZip(path + "/" + folder.getName(), srcFolder +"/"+
										fileName, zip);
							}
						}
					}
					
					}
			
				}
			}
		}

	/**
	 * Returns false when deletion throws, e.g. when the folder cannot be listed; each failure is
	 * logged.
	 */
	public static boolean eliminarArchivosEnFolder(String srcFolder) {
		boolean correcto = true;
		try {
			eliminarArchivosDeFolder("", srcFolder);
		} catch (Exception e) {
			correcto = false;
			RegistroLog
					.error("ERROR ELIMINANDO ARCHIVOS DE LA CARPETA DE BASES DE DATOS");
			RegistroLog.error(e);
		}

		return correcto;
	}

	private static void eliminarArchivosDeFolder(String path, String srcFolder)
			throws Exception {

		File folder = new File(srcFolder);
		// Null for a missing folder, which makes the loop throw and the caller return false.
		String[] archivos = folder.list();
		String fileName;

		for (int i = 0; i < archivos.length; i++) {
			fileName = archivos[i];
			// Deletes every name not containing any of the three database names or "journal";
			// File.delete removes only files and empty directories.
			if (!fileName.contains("AMOVILDBHISTORICO.db")
					&& !fileName.contains("AMOVILDBPRODUCCIONf15.db")
					&& !fileName.contains("AMOVILDBTRANSPRODUCCIONf15.db")
					&& !fileName.contains("journal")) {

				if (path.equals("")) {

					// The separator is added only when srcFolder lacks a trailing slash.
					if (srcFolder.lastIndexOf("/") == srcFolder.length() - 1) {

						File fileT = new File(srcFolder + fileName);
						fileT.delete();

					} else {

						File fileT = new File(srcFolder + "/" + fileName);
						fileT.delete();
					}
				} else {

					if (srcFolder.lastIndexOf("/") == srcFolder.length() - 1) {
						File fileT = new File(srcFolder + fileName);
						fileT.delete();

					} else {
						File fileT = new File(srcFolder + "/" + fileName);
						fileT.delete();
					}
				}
			}

		}
	}

}
