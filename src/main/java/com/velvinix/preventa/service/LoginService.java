/*
 * Logs a user in from intent extras and, after an accepted login, updates the local main and
 * historical databases from the URLs the server returns. doInBackGround calls the login API with
 * retries and decides whether the device date and time are accepted. It then downloads each
 * database file, unzips it when needed and moves it into place. The ULTIMA_URL_DESCARGA_DATOS
 * preference tracks which main database URL is installed. Follow-up work on the main database runs
 * on a background thread, and the returned LoginServerBean carries the outcome or an error
 * message.
 */
package com.velvinix.preventa.service;

import android.content.Intent;
import android.os.SystemClock;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.custom.exception.Connection2InternetException;
import com.velvinix.preventa.custom.exception.ServerException;
import com.velvinix.preventa.persistent.EncuestaBeanDBManager;
import com.velvinix.preventa.persistent.ProductBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHelper;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHistoricosHelper;
import com.velvinix.preventa.persistent.dbmanager.TransactionalDbHelper;
import com.velvinix.preventa.server.ServerApiJSON;
import com.velvinix.preventa.server.bean.LoginServerBean;
import com.velvinix.preventa.server.callmanager.json.LoginServerManager;
import com.velvinix.preventa.utils.APPUtils;
import com.velvinix.preventa.utils.ApplicationContext;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.UnzipUtility;
import com.velvinix.preventa.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoginService extends BasicService {

	public static final String TAG = "VELVINIX_SERVER_TAG_" + LoginService.class.getName();
	/**
	 * Intent extra keys read by doInBackGround; ServiceManager.startService copies each map entry
	 * into extras like these.
	 */
	public static final String USER_NAME_KEY = "USER_NAME_KEY";
	public static final String USER_PASSWORD_KEY = "USER_PASSWORD_KEY";
	public static final String USER_AGENCIA_KEY = "USER_AGENCIA_KEY";

	/**
	 * Fixed label returned for this background task.
	 */
	@Override
	public String backgroundTaskName() {
		return "LoginService";
	}

	@Override
	public LoginServerBean doInBackGround(final Intent intent) {
		LoginServerBean userSesionBean = null;
		String userName = intent.getStringExtra(LoginService.USER_NAME_KEY);
		String userPassword = intent.getStringExtra(LoginService.USER_PASSWORD_KEY);
		String agencia = intent.getStringExtra(LoginService.USER_AGENCIA_KEY);
		// Set while a main database file over the size threshold is on disk; at the end it decides
		// whether the text-code preference is refreshed.
		boolean archivoExistente = false;
		try {
			boolean errores = false;
			File file;
			// Starts as true and becomes false only while the distribution-order thread below is
			// running.
			Configuracion.baseDeDistribucionCreada = true;
			// Reintenta el login mientras el servidor pida esperar 2 minutos
			for(int contadorLoginB = 0;contadorLoginB < 5;contadorLoginB++){
				// At most five login calls are made. The first always runs; each later one runs
				// only when the previous reply failed with a message containing " 2 minut", after
				// a 15 s pause. Any other reply sets the counter to 5, which ends the loop.
				// Example: two such replies followed by a success give three calls and 30 s of
				// waiting.
				if(contadorLoginB == 0 || (userSesionBean != null && !userSesionBean.isSuccess() && !Util.isEmptyValidation(userSesionBean.getMessage()) && userSesionBean.getMessage().contains(" 2 minut") )){
					if(contadorLoginB > 0){
						SystemClock.sleep(15000);
					}
					userSesionBean = ServerApiJSON.getLoginServerBean(new LoginServerManager.CallArgumentBean(userName, userPassword, agencia));
				}else{
					contadorLoginB = 5; 
				}
			}
			
			// A null reply after the loop becomes a failed bean, so the code below can read it
			// without null checks.
			if(userSesionBean == null){
				userSesionBean = new LoginServerBean();
				userSesionBean.setSuccess(false);
			}
			
			// Date and time are rejected when the server time fails Util.horaValida with 10, or
			// when the last stored login date differs from the device date. Both dates have '/'
			// and '-' removed first, so the two separators compare equal. A failed login also
			// takes the else branch and is marked as accepted.
			if(userSesionBean.isSuccess() && (Util.horaValida(userSesionBean.getHoraReal(),10) == false || !PreferencesUtils.getPreference("ULTIMA_FECHA_LOGIN").replaceAll("/","").replaceAll("-","").equals(Util.getCurrentDeviceDateAsString().replaceAll("/","").replaceAll("-","")))){
				userSesionBean.setAceptarFechaHora(false);
			}else{
				userSesionBean.setAceptarFechaHora(true);
				if(!Util.isEmptyValidation(agencia)){
					PreferencesUtils.setPreference("AGENCIA_SEL", agencia);
				}
			}
				
			// Database updates happen only for a successful login whose date and time were
			// accepted.
			if(userSesionBean.isSuccess() && userSesionBean.isAceptarFechaHora()){
				file = new File(Configuracion.PATH_BASE_DATOS);
				if(file.exists()){
					// A main database of 500000 bytes or less is treated as absent, so it is
					// downloaded again.
					if(file.length() > 500000) {
						archivoExistente = true;	
					}else{
						RegistroLog.log(Configuracion.PATH_BASE_DATOS + " no existe.");
					}
				}
				
				if (userSesionBean.isSuccess() && userSesionBean.isErrorBloqueo() == false) {
					// Server URL values "0" and "-1" skip the main database download.
					if (!userSesionBean.getUrl().equals("0") && !userSesionBean.getUrl().equals("-1")) {
						RegistroLog.log("URL BD Nueva: " + userSesionBean.getUrl() + ", URL BD Activa: " + PreferencesUtils.getPreference("ULTIMA_URL_DESCARGA_DATOS"));
						String ultimaUrlDescargaDatos = "";
						if(archivoExistente){
							ultimaUrlDescargaDatos = "" + PreferencesUtils.getPreference("ULTIMA_URL_DESCARGA_DATOS"); 
						}else{
							// Without a usable file, the comparison value "null" cannot match a
							// server URL, which forces a download.
							ultimaUrlDescargaDatos = "null";
						}
						
						// Queda pendiente de actualizar hasta que la descarga termine correctamente
						if (!(ultimaUrlDescargaDatos + "").equals(userSesionBean.getUrl() + "")) {
							// Storing "Actualizar" first means an interrupted or failed download
							// leaves a value that never equals a server URL, so the next login
							// tries again.
							PreferencesUtils.setPreference("ULTIMA_URL_DESCARGA_DATOS", "Actualizar");
							try {
								if(archivoExistente){
									// The existing database is backed up before it can be
									// overwritten.
									APPUtils.backupdDatabase();
								}
								
								RegistroLog.log("DESCARGANDO BASE");
								URL url = null;
								url = new URL(userSesionBean.getUrl());
								HttpURLConnection connection =  (HttpURLConnection)url.openConnection();
				           		connection.setRequestMethod("GET");
				           		connection.setDoOutput(false);
				           		connection.connect();

				           		// The download goes to a _TEMP sibling, with parent directories
				           		// created as needed, so the live database is untouched until the
				           		// move below.
				           		File outputFile = new File(Configuracion.PATH_BASE_DATOS +"_TEMP");
				           		if(!outputFile.exists()){
				           			String directorio = Configuracion.PATH_BASE_DATOS.substring(0, Configuracion.PATH_BASE_DATOS.lastIndexOf("/"));
				           			new File(directorio).mkdirs();
				           			outputFile.createNewFile();
				           		}
				           		FileOutputStream fos = new FileOutputStream(outputFile);

				           		InputStream is1 = connection.getInputStream();

				           		int read = -1;

				           		if(is1!=null)
				           		{
				           			byte[] buffer = new byte[1024];
				           			try {
				           			while((read = is1.read(buffer)) != -1){
				                           fos.write(buffer, 0, read);
				           			}
				           			} finally {
				           			// Streams and connection are closed even if the copy fails;
				           			// the exception then reaches the outer catch below.
				           			fos.close();
				           			is1.close();
				           			connection.disconnect();
				           			}
				           			archivoExistente = false;
									File archivoTemp	=	new File(Configuracion.PATH_BASE_DATOS);
									File archivoTempDes	=	new File(Configuracion.PATH_BASE_DATOS+"_TEMP");
									String archivoPath = null;
									
									// A URL containing ".zip" is unpacked into the app files
									// directory, and the path unzip returns replaces the temp file
									// as the move source.
									if(userSesionBean.getUrl().contains(".zip")){
										UnzipUtility unzipper = new UnzipUtility();
										try {
											ApplicationContext applicationContext = (ApplicationContext) ApplicationContext.getInstance();
											archivoPath = unzipper.unzip(Configuracion.PATH_BASE_DATOS+"_TEMP", applicationContext.getFilesDir().getPath());
										} catch (Exception e) {
											e.printStackTrace();
											throw e;
										}
									}
									
									if(archivoPath!=null){
										archivoTempDes = new File(archivoPath);
									}
									
									// The move happens only when the source exceeds 300000 bytes;
									// a smaller file is flagged as an error and the previous
									// database stays.
									if(archivoTempDes.exists() && archivoTempDes.length() > 300000){
										APPUtils.moveDataFile2File(archivoTempDes.getAbsolutePath(), Configuracion.PATH_BASE_DATOS);
									}else{
										errores = true;
									}
									// Post-processing runs whenever the main database file on disk
									// exceeds 300000 bytes.
									if (archivoTemp.exists() && archivoTemp.length() > 300000){
										archivoExistente = true;
										// A new DatabaseHelper instance is taken before the steps
										// below; failures of moveBackToDatabase are ignored.
										DatabaseHelper.getNewInstance();
										try{
										TransactionalDbHelper.getInstance().moveBackToDatabase();
										}catch(Exception e){
											
										}
										
										// If generarValoresCartera fails, the stored URL stays
										// "Actualizar", so the database is downloaded again at the
										// next login.
										if(DatabaseHelper.generarValoresCartera() == false){
											PreferencesUtils.setPreference("ULTIMA_URL_DESCARGA_DATOS", "Actualizar");
											errores = true;
										}else{
											Thread generarTablaDistribucion;
											generarTablaDistribucion= new Thread(new Runnable() {
												public void run() {
													// Readers of baseDeDistribucionCreada see false
													// until generateTempDistributionOrderTable returns
													// on this named thread.
													Configuracion.baseDeDistribucionCreada = false;
													DatabaseHelper.generateTempDistributionOrderTable();
													Configuracion.baseDeDistribucionCreada = true;
												}
											});
											generarTablaDistribucion.setName("GENERAR_ORDEN_DISTRIBUCION");
											generarTablaDistribucion.start();
										}
									}
									
									if(errores == false){
										// The new URL is recorded only after an error-free update.
										// The survey flag is then stored as 1 or 0, depending on
										// whether EncuestaBeanDBManager holds any beans.
										PreferencesUtils.setPreference("ULTIMA_URL_DESCARGA_DATOS", userSesionBean.getUrl());
										if(archivoExistente){
											PreferencesUtils.setPreference("USER_SESION_TIENE_ENCUESTA", (Util.boolean2Int(EncuestaBeanDBManager.getInstance().getAllBeans().size() > 0))+"");	
										}
									}
				           		} else{
									RegistroLog.error("DESCARGA DE NUEVA BASE DE DATOS INCORRECTA.");
								}
				           	} catch (Exception e) {
								RegistroLog.error("ERROR DESCARGANDO LA BASE DE DATOS NUEVA");
								RegistroLog.error(e);
								// After a failed download, the file on disk is checked again with
								// the 500000-byte rule. Without such a file, the stored URL
								// becomes "null", the bean's URL becomes "0" and the survey flag
								// is 0. With one, the survey flag is recomputed from it.
								archivoExistente = false;
								
								file = new File(Configuracion.PATH_BASE_DATOS);
								if(file.exists()){
									if(file.length() > 500000) {
										archivoExistente = true;		
									}
								}
								
								if(!archivoExistente){
									PreferencesUtils.setPreference("ULTIMA_URL_DESCARGA_DATOS", "null");
									userSesionBean.setUrl("0");
									PreferencesUtils.setPreference("USER_SESION_TIENE_ENCUESTA", "" + Util.boolean2Int(false));
								}else{
									PreferencesUtils.setPreference("USER_SESION_TIENE_ENCUESTA", (Util.boolean2Int(EncuestaBeanDBManager.getInstance().getAllBeans().size() > 0))+"");
								}
								
							}
						}
				}
	
				//Historicos
				
					boolean existeH = false;
					// Set when the historical database must be refreshed even if it already
					// exists.
					boolean fechaAnterior7dias = false;
					file = new File(Configuracion.PATH_HIST_BASE_DATOS);
					if(file.exists()){
						// Historical files of 35000 bytes or less count as missing.
						if(file.length() > 35000) {
							RegistroLog.log("LONGITUD ARCHIVO DE HISTORICOS: " + file.length());
							existeH = true;		
						}else{
							RegistroLog.log("LONGITUD ARCHIVO DE HISTORICOS: " + file.length());
						}
					}

					String fechaH = PreferencesUtils.getPreference("ULTIMA_FECHA_HISTORICOS");
					// On first use, today's date is stored without forcing a refresh. Otherwise
					// Util.isDateCadenaAnteriorAOtra, given today, the stored date and 10,
					// decides, and a refresh also resets the stored date.
					if(fechaH == null){
						PreferencesUtils.setPreference("ULTIMA_FECHA_HISTORICOS", Util.getTodayDateBean().getDate());
					}else if(Util.isDateCadenaAnteriorAOtra(Util.getTodayDateBean().getDate(), fechaH, 10)){
						fechaAnterior7dias = true;
						PreferencesUtils.setPreference("ULTIMA_FECHA_HISTORICOS", Util.getTodayDateBean().getDate());
					}
					
					try{
					// Logging in as a user other than the cached one, compared case-insensitively,
					// forces a refresh. Any exception here, such as from a null user or user name,
					// is ignored.
					if(BeanCache.getCurrentUser() != null && !BeanCache.getCurrentUser().getUser().toUpperCase().equals(userName.toUpperCase())){
						fechaAnterior7dias = true;
						PreferencesUtils.setPreference("ULTIMA_FECHA_HISTORICOS", Util.getTodayDateBean().getDate());
					}
					}catch(Exception ee){}

					// Downloads only when a historical URL is given, it is not "0", the main URL
					// is not "-1", and either a refresh is due or the file is missing.
					if(userSesionBean.getUrlHistoricos() != null && !userSesionBean.getUrl().equals("-1") && !userSesionBean.getUrlHistoricos().equals("0") && (fechaAnterior7dias || !existeH)){
						try {
							RegistroLog.log("DESCARGANDO HISTORICOS");
							URL url = null;
							url = new URL(userSesionBean.getUrlHistoricos());
							HttpURLConnection connection =  (HttpURLConnection)url.openConnection();
			           		connection.setRequestMethod("GET");
			           		connection.setDoOutput(false);
			           		connection.connect();

			           		// Uses the same _TEMP download and unzip pattern as the main database.
			           		File outputFile = new File(Configuracion.PATH_HIST_BASE_DATOS +"_TEMP");
			           		if(!outputFile.exists()){
			           			String directorio = Configuracion.PATH_HIST_BASE_DATOS.substring(0, Configuracion.PATH_HIST_BASE_DATOS.lastIndexOf("/"));
				           		new File(directorio).mkdirs();
			           			outputFile.createNewFile();
			           		}
		           			FileOutputStream fos = new FileOutputStream(outputFile);
		           			InputStream is1 = connection.getInputStream();
		           			int read = -1;
		           		if(is1 != null){
		           			byte[] buffer = new byte[1024];
		           			try {
		           			while((read = is1.read(buffer)) != -1){
		                           fos.write(buffer, 0, read);
		           			}
		           			} finally {
		           			fos.close();
		           			is1.close();
		           			connection.disconnect();
		           			}

			           		file = new File(Configuracion.PATH_HIST_BASE_DATOS);
					           		
					           		File archivoTempDes = new File(Configuracion.PATH_HIST_BASE_DATOS+"_TEMP");
									
									String archivoPath = null;
									
									if(userSesionBean.getUrlHistoricos().contains(".zip")){
										UnzipUtility unzipper = new UnzipUtility();
										try {
											ApplicationContext applicationContext = (ApplicationContext) ApplicationContext.getInstance();
											archivoPath = unzipper.unzip(Configuracion.PATH_HIST_BASE_DATOS+"_TEMP", applicationContext.getFilesDir().getPath());
										} catch (Exception e) {
											throw e;
										}
									}
									
									if(archivoPath!=null){
										archivoTempDes = new File(archivoPath);
									}
									
					           		// Here the threshold is 4000 bytes. After the move, addColumns
					           		// runs on this thread, while product names in the history are
					           		// updated on a separate named thread.
					           		if(archivoTempDes.exists() && archivoTempDes.length() > 4000){
					           			APPUtils.moveDataFile2File(archivoTempDes.getAbsolutePath(), Configuracion.PATH_HIST_BASE_DATOS);
					           			DatabaseHistoricosHelper.addColumns();
					           			Thread actualizarNombreHis = new Thread(new Runnable() {
											
											@Override
											public void run() {
												DatabaseHistoricosHelper.actualizarNombreProductosHistorico();
											}
										});
					           			actualizarNombreHis.setName("ACTUALIZAR_NOMBRE_HISTORICO");
					           			actualizarNombreHis.start();
					           		}
					           		
				           	} else{
                               RegistroLog.error("DESCARGA DE NUEVA BASE DE DATOS DE HISTORICOS INCORRECTA.");
				           }

				           } catch (Exception e) {
								// Errors while downloading history are only logged; the login
								// result is unaffected.
								RegistroLog.error("ERROR DESCARGANDO LA BASE DE DATOS NUEVA DE HISTORICOS");
								RegistroLog.error(e);
							}
						}
				}
			}
			
		} catch (Connection2InternetException e) {
			// Connection and server failures replace the bean with a new one that carries just an
			// error message.
			userSesionBean = new LoginServerBean();
			userSesionBean.setMensaje(e.getMessage());
		} catch (ServerException e) {
			userSesionBean = new LoginServerBean();
			userSesionBean.setMensaje(getResources().getString(R.string.label_imposible_conectar_servidor));
		}
		
		// With a main database on disk, PERMITIR_CODIGOS_TEXTO is set to "yes" or "no" from
		// ProductBeanDBManager.codigosTexto().
		if(archivoExistente){
			if(ProductBeanDBManager.getInstance().codigosTexto()){
	        	PreferencesUtils.setPreference("PERMITIR_CODIGOS_TEXTO", "yes");
	        }else{
	        	PreferencesUtils.setPreference("PERMITIR_CODIGOS_TEXTO", "no");
	        }
		}
		return userSesionBean;
	}

}
