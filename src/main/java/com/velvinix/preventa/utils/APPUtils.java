/*
 * Static helpers shared across the app: fixed limits and timeouts, a device identifier derived
 * from the Android ID, styled toasts, file-level copy and restore of the database files,
 * log-sending intents, reverse geocoding of the current position, and the app update dialogs. The
 * update flow is split across calls: appUpdaterInit or appUpdaterInitObligatorio stores a progress
 * dialog in the static pd and starts UpdateApp, and appUpdaterFinish later dismisses that same
 * dialog on failure. Arbiter is a two-state monitor that lets one thread wait for another to
 * finish a step.
 */
package com.velvinix.preventa.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.velvinix.preventa.MainMenuActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.controler.UpdateApp;
import com.velvinix.preventa.logreport.SendLogActivity;
import com.velvinix.preventa.persistent.ConvencionBean;
import com.velvinix.preventa.persistent.ConvencionBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.persistent.dbmanager.TransactionalDbHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/**
 * Esta clase implementa metodos estaticos para el manejo de la informacion generica de 
 * la aplicacion y sus componentes.
 */
public final class APPUtils {
	
	/**
	 * Every member is static; the private constructor keeps the class from being instantiated.
	 */
	private APPUtils() {
	} 
	
	/**
	 * Each call builds a new Random and returns any long, including negative values and zero.
	 */
	public static long generateID() {
		Random r = new Random();
		return r.nextLong();
	}
		
	public static long getLoginInformationVersion() {
		return 2;
	}
	
	public static String getUserInformationVersion() {
		return SendLogActivity.getVersionNumber(ApplicationContext.getInstance()).replace(" ", "").replace("-", "").toLowerCase();
	}
	
	public static String getNuevo() {
		return "t";
	}
	
	public static String getVerTip() {
		return "n";
	}
	
	public static int getLoginTriesInOffline() {
		return 3;
	}
	
	public static int getClientByDayNumberOfTriesPerDay() {
		return 3;
	}
	
	/**
	 * An interrupt ends the sleep early and only prints the stack trace; catching
	 * InterruptedException clears the thread's interrupt flag.
	 */
	public static void sleepThread(int time) {
	    try {
	    	Thread.currentThread().sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public static int getDefaultNumberOfThreadToManageServerCall() {
		return 4;
	}
	
	/**
	 * 1 * 60 * 1000 = 60000 ms, one minute.
	 */
	public static int getTimeoutConnection() {	
		return 1 * 60 * 1000;
	}
	
	/**
	 * intervalo máximo entre dos paquetes sucesivos
	 */
	public static int getTimeoutSocket() {
		// 2 * 60 * 1000 = 120000 ms, two minutes.
		return 2 * 60 * 1000;
	}
	
	public static int getNumberOfHTTPTries() {
		return 3;
	}
	
	public static int getDefaultNumberOfTriesPerDay() {
		return 3;
	}
	
	public static int getNumberOfThreadToLoadSuggest() {
		return 4;
	}
	
    /**
     * Builds a 12-character numeric identifier by hashing the Android ID into a name-based UUID,
     * taking its top 64 bits, making them positive and zero-padding them to 12 digits.
     */
    public static String getDeviceId(ContentResolver resolver) {
    	String androidId = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
    	String deviceId  = null;
    	long dif = 123456789;
		try {
			// A null Android ID is replaced with a fixed string, so the method still returns a
			// stable value.
			if (androidId == null) {
				androidId = "9774d56d682e549c";
			}
			UUID uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
			dif = uuid.getMostSignificantBits();
		} catch (UnsupportedEncodingException e) {
			RegistroLog.error(e);
		}
		NumberFormat f = new DecimalFormat("000000000000");
		// The sign is dropped so the formatted text has no leading minus.
		if (dif < 0) {
			dif = dif * -1;
		}
		deviceId = f.format(dif);
		// The pattern only pads to a minimum of 12 digits, so a long such as 1234567 becomes
		// "000001234567", while a 19-digit value keeps only its first 12 digits here.
		deviceId = deviceId.substring(0, 12);
		return deviceId;
    }
    
    /**
     * Wraps a string resource in a centred white TextView on the caja_informacion background. The
     * toast is returned unshown, so the caller must call show().
     */
    public static Toast generateToastStyled(int info) {
    	Toast toast = new Toast(ApplicationContext.getInstance());
		TextView textV = new TextView(ApplicationContext.getInstance());
		textV.setText(ApplicationContext.getInstance().getResources().getString(info));
		textV.setGravity(Gravity.CENTER_HORIZONTAL);
		textV.setPadding(20, 10, 20, 10);
		textV.setBackgroundDrawable(ApplicationContext.getInstance().getResources().getDrawable(R.drawable.caja_informacion));
		textV.setTextColor(Color.WHITE);
		toast.setView(textV);
		toast.setDuration(Toast.LENGTH_LONG);
		return toast;
    }

	/**
	 * Same styling as the resource overload, but it uses the given text as it is.
	 */
	public static Toast generateToastStyled(String info) {
		Toast toast = new Toast(ApplicationContext.getInstance());
		TextView textV = new TextView(ApplicationContext.getInstance());
		textV.setText(info);
		textV.setGravity(Gravity.CENTER_HORIZONTAL);
		textV.setPadding(20, 10, 20, 10);
		textV.setBackgroundDrawable(ApplicationContext.getInstance().getResources().getDrawable(R.drawable.caja_informacion));
		textV.setTextColor(Color.WHITE);
		toast.setView(textV);
		toast.setDuration(Toast.LENGTH_LONG);
		return toast;
	}
	
    /**
     * The resource is formatted with valor as its format argument before being placed in the
     * styled view.
     */
    public static Toast generateToastStyled(int info, String valor) {
    	Toast toast = new Toast(ApplicationContext.getInstance());
		TextView textV = new TextView(ApplicationContext.getInstance());
		textV.setText(ApplicationContext.getInstance().getResources().getString(info, valor));
		textV.setGravity(Gravity.CENTER_HORIZONTAL);
		textV.setPadding(20, 10, 20, 10);
		textV.setBackgroundDrawable(ApplicationContext.getInstance().getResources().getDrawable(R.drawable.caja_informacion));
		textV.setTextColor(Color.WHITE);
		toast.setView(textV);
		toast.setDuration(Toast.LENGTH_LONG);
		return toast;
    }
	
    /**
     * Used from finally blocks, so a channel already closed in the try is closed again; a null
     * channel is skipped and IOException is ignored.
     */
    private static void closeQuietly(Closeable c) {
    	if (c != null) {
    		try {
    			c.close();
    		} catch (IOException e) {
    		}
    	}
    }
    
    /**
     * restaura la base de datos, copiando el archivo de la copia sobre el original.
     * @return false if the copy is missing or the copy failed
     */
    public static boolean restoreDatabase() {
    	// Copies PATH_BASE_DATOS + "_COPIA" over the live file. An exception is logged and
    	// reported as false.
    	FileChannel src = null;
    	FileChannel dst = null;
    	try {
			String PATH_BASE_DATOS = Configuracion.PATH_BASE_DATOS;
			String DB_NAME         = PATH_BASE_DATOS + "_COPIA";
	
			String currentDBPath = PATH_BASE_DATOS;
			String backupDBPath  = DB_NAME;
	
			File currentDB = new File(currentDBPath);
			File backupDB = new File(backupDBPath);
	
			// The backup is opened before the live file, so a missing backup throws
			// FileNotFoundException and leaves the live database untouched. Opening the live file
			// with FileOutputStream truncates it.
			src = new FileInputStream(backupDB).getChannel();
			dst = new FileOutputStream(currentDB).getChannel();
			dst.transferFrom(src, 0, src.size());
			src.close();
			dst.close();
			return true;
    	} catch(Exception e) {
    		RegistroLog.error(e);
    		return false;
    	} finally {
    		closeQuietly(src);
    		closeQuietly(dst);
    	}
    }
    
    /**
     * The source file is copied, not removed. Exceptions are dropped.
     */
    public static void moveDataFile2File(String currentDBPath, String targetDBName) {
    	// As in restoreDatabase, a missing source fails before the target is opened. An existing
    	// target is truncated and overwritten.
    	FileChannel src = null;
    	FileChannel dst = null;
    	try {
			File currentDB = new File(currentDBPath);
			File targetDB = new File(targetDBName);	
			src = new FileInputStream(currentDB).getChannel();
			dst = new FileOutputStream(targetDB).getChannel();
			dst.transferFrom(src, 0, src.size());
			src.close();
			dst.close();
    	} catch(Exception e) {
    		
    	} finally {
    		closeQuietly(src);
    		closeQuietly(dst);
    	}
    	
    }
    
	/**
     * guarda una copia de la base de datos transaccional.
     */
    public static void backupdDatabase() {
    	FileChannel src = null;
    	FileChannel dst = null;
    	try {
    		// A copy is made only when PersistentApi.totalOrdersDay() reports at least one order;
    		// with zero orders nothing is written.
    		int pedidos = PersistentApi.totalOrdersDay();
			if (pedidos > 0) { // si hay pedidos se hace una copia de seguridad de los datos existentes
				String PATH_BASE_DATOS = Configuracion.PATH_TRANS_BASE_DATOS;
				// The millisecond timestamp suffix gives each backup its own file, so earlier
				// copies are kept.
				String DB_NAME = PATH_BASE_DATOS + "_COPIA" + (Calendar.getInstance().getTimeInMillis());
				RegistroLog.log("CREANDO COPIA PERSISTENTE BASE DE DATOS: " + DB_NAME);
				// Runs before the transactional file is opened, so the copy reflects whatever this
				// call has written.
				TransactionalDbHelper.getInstance().moveFromDatabaseToTrans();
				String currentDBPath = PATH_BASE_DATOS;
				String backupDBPath  = DB_NAME;
		
				File currentDB = new File(currentDBPath);
				File backupDB = new File(backupDBPath);
		
				src = new FileInputStream(currentDB).getChannel();
				dst = new FileOutputStream(backupDB).getChannel();
				dst.transferFrom(src, 0, src.size());
				src.close();
				dst.close();
				RegistroLog.log("FINALIZADA COPIA PERSISTENTE BASE DE DATOS: " + DB_NAME);
			}
    	}
		catch(Exception e) {
			RegistroLog.error("ERROR CREANDO COPIA PERSISTENTE BASE DE DATOS");
			RegistroLog.error(e);
    	} finally {
    		closeQuietly(src);
    		closeQuietly(dst);
    	}
    }
    
	/**
	 * Starts the log-report screen through an implicit action. FLAG_ACTIVITY_NEW_TASK is required
	 * because the start comes from the application context rather than an Activity.
	 */
	public static void collectAndSendLog(String asunto) {
		try {
			Intent intent = new Intent("com.velvinix.preventa.logreport.intent.action.SEND_LOG");
			intent.putExtra("ASUNTO_CORREO", asunto);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ApplicationContext.getInstance().startActivity(intent);
		}
		catch(Exception e) {
			;
		}
	}
	
	/**
	 * Sends the message and the two file-message extras, but no mail subject.
	 */
	public static void collectAndSendLog(String showMsg, String pedidos, String datos) {
		try {
			Intent intent = new Intent("com.velvinix.preventa.logreport.intent.action.SEND_LOG");
			intent.putExtra("SHOW_MSG", showMsg);
			intent.putExtra("SEND_FILES_MSG", pedidos);
			intent.putExtra("SEND_HARD_FILES_MSG", datos);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ApplicationContext.getInstance().startActivity(intent);
		}
		catch(Exception e) {
			;
		}
	}
	
	/**
	 * Combines both other overloads: all three message extras plus ASUNTO_CORREO.
	 */
	public static void collectAndSendLog(String showMsg, String pedidos, String datos, String asunto) {
		try {
			Intent intent = new Intent("com.velvinix.preventa.logreport.intent.action.SEND_LOG");
			intent.putExtra("SHOW_MSG", showMsg);
			intent.putExtra("SEND_FILES_MSG", pedidos);
			intent.putExtra("SEND_HARD_FILES_MSG", datos);
			intent.putExtra("ASUNTO_CORREO", asunto);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ApplicationContext.getInstance().startActivity(intent);
		}
		catch(Exception e) {
			;
		}
	}
	
	/**
	 * obtiene la dirección de la ubicacion actual, abreviada segun las convenciones,
	 * y la envia al handler.
	 */
	public static void getAddressFromLocation(final Handler handler) {
		// Geocoding runs on a new thread because getFromLocation does network or disk work. The
		// result is handed back through the handler.
		Thread thread = new Thread() {
			@Override 
			public void run() {
		        Geocoder geocoder = new Geocoder(ApplicationContext.getInstance(), Locale.getDefault());
		        String result = "";
		        try {
		        	// Uses the static MainMenuActivity.LATITUD and LONGITUD, so those must already
		        	// hold the position to resolve.
		        	List<Address> list = geocoder.getFromLocation(MainMenuActivity.LATITUD, MainMenuActivity.LONGITUD, 1);
		            if (list != null && list.size() > 0) {
		            	// Maps street-name words to their abbreviations; each word of the
		            	// thoroughfare is looked up upper-cased.
		            	HashMap<String,ConvencionBean> convenciones = ConvencionBeanDBManager.getInstance().getAllBeansMapByLabel();
		            	Address address = list.get(0);
		            	String cad1 = address.getThoroughfare().trim().toUpperCase();
		            	// Takes the text that starts two characters after "#", then keeps it up to
		            	// the first space. For a line containing "# 12-34 …", this gives
		            	// parte1Numero "12" and parte2Numero "34".
		            	String cad2 = address.getAddressLine(0).substring(address.getAddressLine(0).indexOf("#")+2).toUpperCase();
		            	String cad3 = cad2.substring(0, cad2.indexOf(" ")).toUpperCase();
		            	String parte1Numero = cad3.trim().substring(0, cad3.trim().indexOf("-")).toUpperCase();
		            	String parte2Numero = cad3.trim().substring(cad3.trim().indexOf("-")+1).trim().toUpperCase();
		            	String[] partesCad1 = cad1.trim().split(" ");
		            	// A word is replaced by its convention only when the bean exists and its
		            	// convention is non-empty; otherwise the word is kept upper-cased. Each
		            	// word is prefixed with a space.
		            	for(String parte: partesCad1) {
		            		if(convenciones.get(parte.trim().toUpperCase()) != null) {
		            			ConvencionBean b = convenciones.get(parte.trim().toUpperCase());
		            			if(!Util.isEmptyValidation(b.getConvencion())) {
		            				result += " " + b.getConvencion().toUpperCase();
		            			}
		            			else {
		            				result += (" "+parte.trim().toUpperCase());
		            			}
		            		}
		            		else {
		            			result += (" "+parte.trim().toUpperCase());	
		            		}
		            	}
		            	// Appends the house number. The parts from the example above add " NO12
		            	// 34".
		            	result += (" NO" + parte1Numero + " "+parte2Numero);
		            }
		        } catch (IOException e) {
		        	// Returning here does not skip the finally block, so the handler still
		        	// receives a message with whatever text was built so far.
		        	return;
		        } catch(Exception e) {
		        	return;
		        } finally {
		            // result starts as an empty string and is only appended to, so the message
		            // carries what = 1 and an "address" entry.
		            Message msg = Message.obtain();
		            msg.setTarget(handler);
		            if (result != null) {
		                msg.what = 1;
		                Bundle bundle = new Bundle();
		                bundle.putString("address", result);
		                msg.setData(bundle);
		            } else {
		                msg.what = 0;
		            }
		            msg.sendToTarget();
		        }
		    }
		};
		thread.start(); 
	}
	
	// dialogo de progreso mostrado mientras se obtiene la nueva version
    static ProgressDialog pd  = null;
	/**
	 * Asks for confirmation before downloading the update. The choice arrives as which, and the
	 * code compares it as text against the standard button codes.
	 */
	public static void appUpdaterInit(final Activity activity) {
		new Mensaje().showYesNoMensaje(
				activity.getResources().getString(R.string.menu_client_update_app),
				activity.getResources().getString(R.string.detener_para_actualizar),
				activity.getResources().getString(R.string.label_si),
				activity.getResources().getString(R.string.label_no), 
				new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        	// -2 is DialogInterface.BUTTON_NEGATIVE; declining does nothing.
			        	if (("" + which).equals("-2")) {
			        	}
			        	else if (("" + which).equals("-1")) {
			        		//descargar el nuevo cliente
			        		pd = new ProgressDialog(activity);
							// The dialog is stored in the static pd so that appUpdaterFinish can
							// dismiss it after UpdateApp reports back.
							pd.setMessage(activity.getResources().getString(R.string.obteniendo_nueva_app_servidor));
							pd.show();
							// UpdateApp is given the activity and the update path from
							// Configuracion.
							UpdateApp atualizaApp = new UpdateApp();
							atualizaApp.setContext(activity);
							atualizaApp.execute(Configuracion.PATH_ACTUALIZACION);
				        }
			        }
			    }, 
				activity
		);
	}
    
    /**
     * es obligatorio actualizar, asi que solo se utiliza aqui.
     */
    public static void appUpdaterInitObligatorio(final Activity activity) {
		// Mandatory variant: there is no decline option.
		new Mensaje().showInfoMensajeWithListenerD(
				activity.getResources().getString(R.string.menu_client_update_app),
				activity.getResources().getString(R.string.detener_para_actualizar_obligatorio),
				activity.getResources().getString(R.string.label_ok),
				activity, 
				new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
		        		//descargar el nuevo cliente
		        		pd = new ProgressDialog(activity);
						pd.setMessage(activity.getResources().getString(R.string.obteniendo_nueva_app_servidor));
						pd.show();
						UpdateApp atualizaApp = new UpdateApp();
						atualizaApp.setContext(activity);
						atualizaApp.execute(Configuracion.PATH_ACTUALIZACION);
			        }
			    }, 
			    new DialogInterface.OnCancelListener() {
					// Cancelling the dialog starts the same download as pressing OK, so dismissing
					// it does not avoid the update.
					@Override
					public void onCancel(DialogInterface dialog) {
		        		//descargar el nuevo cliente
		        		pd = new ProgressDialog(activity);
						pd.setMessage(activity.getResources().getString(R.string.obteniendo_nueva_app_servidor));
						pd.show();
						UpdateApp atualizaApp = new UpdateApp();
						atualizaApp.setContext(activity);
						atualizaApp.execute(Configuracion.PATH_ACTUALIZACION);
					}
				}
		);
	}
	
	/**
	 * Only a failed update is handled here. pd must have been set by one of the init methods,
	 * otherwise pd.dismiss() throws NullPointerException; on success the dialog is left as it is.
	 */
	public static void appUpdaterFinish(boolean response, Activity activity) {
		if(!response) {
			pd.dismiss();
			Toast.makeText(	activity, R.string.label_actualizacion_incorrecta, Toast.LENGTH_LONG).show();			
		}
	}
	
	public static String appUpdateVersion = "";
	
	/**
	 * A monitor over one boolean. waitProducer blocks until dataLoaded() sets the flag, and
	 * waitConsumer blocks until dataConsumed() clears it; each setter calls notify to wake one
	 * waiting thread.
	 */
	public static class Arbiter {

	    private boolean dataLoaded = false;

	    public synchronized void waitProducer() {
	    	// The while loop re-checks the flag after each wake-up. An interrupt is printed and
	    	// the wait resumes, so interruption does not end the wait.
	    	while (!dataLoaded) {
	    		try { 
	    			wait(); 
	    		} catch (InterruptedException e) { 
	    			e.printStackTrace();
	    		}
	    	}
	    }
	    
	    /**
	     * Returns at once on a fresh Arbiter, because the flag starts false.
	     */
	    public synchronized void waitConsumer() {
	    	while (dataLoaded) {
	    		try { 
	    			wait(); 
	    		} catch (InterruptedException e) { 
	    			e.printStackTrace(); 
	    		}
	    	}
	    }
	    
	    /**
	     * notify wakes one waiter, which is enough when only one thread waits on each side.
	     */
	    public synchronized void dataLoaded() {
	    	dataLoaded = true;
	    	notify();
	    }

	    public synchronized void dataConsumed() {
	    	dataLoaded = false;
	    	notify();
	    }
	}
	
	public static int prompInstallCode = 10;
}
