/*
 * Runs the app's start and login screen. When no new version is being started, the constructor
 * first sends or discards queued orders, depending on a rewind flag. onCreate then shows the login
 * page if a company bean is cached, and skips login when a stored session says the last login
 * finished. A login attempt goes through validateUserLogin, which either checks the typed id and
 * password against the stored UserBean or starts LoginService through a ServiceManager under a
 * fixed call key. The service result is read when the binder connects or when onReceive fires, and
 * performUserLoginFromServerNotification turns it into cache and preference updates, dialogs and
 * navigation. CompanyInformationService follows the same pattern to store the company bean, and
 * the "LOGIN_DONE_YES_UNDONE_NO" preference carries the login outcome to the next start.
 */
package com.velvinix.preventa.controler;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velvinix.preventa.InitActivity;
import com.velvinix.preventa.MainMenuActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.SettingStartDateActivity;
import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.logreport.SendLogActivity;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.server.ServerApiJSON;
import com.velvinix.preventa.server.bean.CompanyServicesBean;
import com.velvinix.preventa.server.bean.LoginInformationBean;
import com.velvinix.preventa.server.bean.LoginServerBean;
import com.velvinix.preventa.server.bean.SesionUsuarioBean;
import com.velvinix.preventa.server.bean.UserBean;
import com.velvinix.preventa.server.callmanager.ConectivityResolver;
import com.velvinix.preventa.service.BasicService;
import com.velvinix.preventa.service.CompanyInformationService;
import com.velvinix.preventa.service.LoginService;
import com.velvinix.preventa.service.ServiceManager;
import com.velvinix.preventa.utils.APPUtils;
import com.velvinix.preventa.utils.ActivityUtils;
import com.velvinix.preventa.utils.ApplicationContext;
import com.velvinix.preventa.utils.Mensaje;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class InitActivityController extends BasicController
{
	/**
	 * Ids that each service uses to store its BackgroundResult, and that the handlers use to look
	 * it up and remove it. The login id is also sent as ID_SERVICE_KEY when LoginService is
	 * started.
	 */
	private static final String COMPANY_INFORMAITON_CALL_KEY = "COMPANY_INFORMAITON_CALL_KEY";
	private static final String LOGIN_INFORMAITON_CALL_KEY = "LOGIN_INFORMAITON_CALL_KEY";
	/**
	 * Bundle key that keeps currentTryNumber across activity recreation.
	 */
	private static final String currentTryNumberKey = "currentTryNumberKey";
	public static boolean modificarBd = false;
	
	
	/**
	 * Saved and restored through the Bundle, and reset from APPUtils.getLoginTriesInOffline when
	 * the stored session has no consecutivoPedido.
	 */
	private int currentTryNumber = 0;
	
	private Mensaje message = new Mensaje();
	
	@SuppressWarnings("unused")
	String beanSV = null;

	public InitActivityController(InitActivity initActivity,boolean iniciandoVersion)
	{
		super(initActivity);
		
		// When iniciandoVersion is true, none of the queue handling below runs and the constructor
		// does nothing beyond super.
		if( !iniciandoVersion )
		{
			PersistentApi.eliminarEnviadorPreReinicio();
			// Client states are refreshed only when the stored download URL preference equals
			// "Actualizar". Any failure is swallowed so that startup continues.
			if(PreferencesUtils.checkPrefValue("ULTIMA_URL_DESCARGA_DATOS","Actualizar"))
			{
				//hace un update de los estados
				try
				{
					ClientBeanDBManager.getInstance().updateState();
				}
				catch(Exception e)
				{
				}
			}
			PreferencesUtils.cancelCustomServer();
			Util.posibleFechaDesactualizada();
			
			// If counting the queue throws, pendientes stays 0, and control falls to the else
			// branch as though nothing were queued.
			int pendientes=0;
			try
			{
				pendientes=PersistentApi.orderInQueue();
			}
			catch(Exception e)
			{
				
			}
			if(pendientes > 0)
			{
				
				
				// The rewind flag is read and cleared here, before the worker starts, so it is
				// consumed once. The final copy tells the worker whether to delete after sending.
				final boolean borraPendientes;
				if(PreferencesUtils.isRewind() )	
				{
					borraPendientes = true;
					PreferencesUtils.cancelOnlyRewind();
				}
				else
				{
					borraPendientes = false;
				}
				// Queued orders are sent on a named background thread so the network call does not
				// block the constructor. The deletion inside runs only when sendOrderInQueue
				// returns without throwing; an exception skips it and is only logged.
				Thread t=new Thread(new Runnable()
				{
					
					@Override
					public void run() 
					{
						try
						{
							ServerApiJSON.sendOrderInQueue();
							if(borraPendientes)
							{
								PersistentApi.eliminarEnviadorPreReinicio();
							}
						}
						catch(Exception e) 
						{
							RegistroLog.error("Error en la comunicacion con el servidor.");
						}
					}
					
				});
				t.setName("SEND_ORDER_IN_QUEUE");
				t.start();
			}
			else
			{
				// With nothing queued, a pending rewind deletes all client orders and their
				// related data at once, and errors are ignored.
				if( PreferencesUtils.isRewind() )	
				{
					PreferencesUtils.cancelOnlyRewind();
					try
					{
						PersistentApi.deleteAllClientOrderWithRelatedInformation();
					}
					catch(Exception e)
					{
						
					}
				}
			}
		}
			
	}
	
	/**
	 * Restores the retry counter first. The stored-session shortcut is tried only when
	 * try2LoanCompanyLogin found a cached company and showed the login page; with no company bean,
	 * nothing further happens here.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		if( savedInstanceState != null )
		{
			this.currentTryNumber = savedInstanceState.getInt(InitActivityController.currentTryNumberKey);
		}
		
		boolean loandUserLogin = this.try2LoanCompanyLogin();
		
		if( loandUserLogin )
		{
			this.try2LoanUserLogin();
		}
	}
	
	/**
	 * Saves currentTryNumber so that onCreate can restore it after the activity is recreated.
	 */
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putInt(InitActivityController.currentTryNumberKey, this.currentTryNumber);
	}
	

	/**
	 * Narrows the base activity to InitActivity. The cast holds because the constructor always
	 * passes an InitActivity to super.
	 */
	@Override
	protected InitActivity getActivity() 
	{
		return (InitActivity) super.getActivity();
	}
	
	
	/**
	 * Shows the login page directly, with no server call.
	 */
	public void companyLogin()
	{
		this.moveToLoginPage();
	}
	
	/**
	 * Field initializers run after super(initActivity), so getActivity() already returns the
	 * activity here. On connect, the manager keeps the service, shows the progress bar while the
	 * company call is still running, and handles any finished result without error dialogs. A
	 * broadcast handles it again with error dialogs shown.
	 */
	private ServiceManager companyServiceManager = 	new ServiceManager(CompanyInformationService.class,this.getActivity()) 
	{
		@Override
		public void onServiceDisconnected(ComponentName name) 
		{
			InitActivityController.this.companyInformationService = null;
		}
		
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) 
		{
			// Only this app's LocalCustomBinder wrapping a CompanyInformationService is accepted.
			// Any other binder is ignored, and the field keeps its previous value.
			if( service != null && service instanceof BasicService.LocalCustomBinder && ((BasicService.LocalCustomBinder)service).getService() instanceof CompanyInformationService )
			{
				InitActivityController.this.companyInformationService = (CompanyInformationService)(((BasicService.LocalCustomBinder)service).getService());
				BasicService.BackgroundResult result = InitActivityController.this.companyInformationService.getCallResultById(InitActivityController.COMPANY_INFORMAITON_CALL_KEY);
				
				if( result != null && !result.isTaskFinished() )
				{
					InitActivityController.this.showProgressBar();
				}
				InitActivityController.this.performCompanyLoginFromServerNotification(false);
				
			}
		}
		@Override
		public void onReceive(Context context, Intent intent)
		{
			InitActivityController.this.performCompanyLoginFromServerNotification(true);
		}			
	};
	
	
	/**
	 * volatile because it is written from binder callbacks and read in the synchronized handlers.
	 */
	private volatile CompanyInformationService companyInformationService = null;
	
	
	/**
	 * synchronized so that the connect and broadcast callbacks cannot both process the same
	 * result. Nothing happens until the service is bound, and a result whose task is still running
	 * is left untouched for a later callback.
	 */
	private synchronized void performCompanyLoginFromServerNotification(boolean showErrorMensaje)
	{
		if( InitActivityController.this.companyInformationService != null )
		{
			BasicService.BackgroundResult result = InitActivityController.this.companyInformationService.getCallResultById(InitActivityController.COMPANY_INFORMAITON_CALL_KEY);
			// A CompanyServicesBean means the server answered. The result is removed and the
			// service finished before branching, so a later callback finds nothing. A non-null
			// errorMsg shows that text. isSuccess stores the bean in preferences and the cache,
			// creates the control key and opens the login page. Anything else shows the
			// id-and-password check message.
			if( result != null && result.getBackgroundResult() instanceof CompanyServicesBean )
			{
				InitActivityController.this.companyInformationService.removeCallResultId(InitActivityController.COMPANY_INFORMAITON_CALL_KEY);
				InitActivityController.this.companyServiceManager.finishService(true);
				CompanyServicesBean companyBean = (CompanyServicesBean)result.getBackgroundResult();
				
				if( companyBean.getErrorMsg() != null )//Error en la operatividad de la funcionalidad
				{
					InitActivityController.this.companyInformationService.removeCallResultId(InitActivityController.COMPANY_INFORMAITON_CALL_KEY);
					InitActivityController.this.hideProgressBar();
					InitActivityController.this.message.showErrorMensaje(this.getActivity().getResources().getString(R.string.label_error), companyBean.getErrorMsg(), this.getActivity().getResources().getString(R.string.label_ok), this.getActivity());
				}
				else if( companyBean.isSuccess() )//Autorizado que pase de la actividad
				{
					PreferencesUtils.saveCompanyServiceBean(companyBean);
					PreferencesUtils.createControlKey();
					BeanCache.setCompanyServicesBean(companyBean);
					InitActivityController.this.hideProgressBar();
					InitActivityController.this.moveToLoginPage();						
				}
				else //Fallo autenticacion
				{
					InitActivityController.this.companyInformationService.removeCallResultId(InitActivityController.COMPANY_INFORMAITON_CALL_KEY);
					InitActivityController.this.hideProgressBar();
					InitActivityController.this.message.showErrorMensaje(this.getActivity().getResources().getString(R.string.label_error), this.getActivity().getResources().getString(R.string.label_verificar_id_contrasena), this.getActivity().getResources().getString(R.string.label_ok), this.getActivity());
				}
			}
			else if( showErrorMensaje && result != null  &&  result.isTaskFinished() && !(result.getBackgroundResult() instanceof CompanyServicesBean) )
			{
				InitActivityController.this.companyInformationService.removeCallResultId(InitActivityController.COMPANY_INFORMAITON_CALL_KEY);
				InitActivityController.this.hideProgressBar();
				InitActivityController.this.message.showErrorMensaje(this.getActivity().getResources().getString(R.string.label_error), this.getActivity().getResources().getString(R.string.label_verificar_id_contrasena), this.getActivity().getResources().getString(R.string.label_ok), this.getActivity());
			}
			else if( !showErrorMensaje && result != null  &&  result.isTaskFinished() && !(result.getBackgroundResult() instanceof CompanyServicesBean) )
			{
				InitActivityController.this.companyInformationService.removeCallResultId(InitActivityController.COMPANY_INFORMAITON_CALL_KEY);
				InitActivityController.this.hideProgressBar();
			}				
		}	
	}
	
	
	/**
	 * Same binding pattern as companyServiceManager, but for LoginService. While the call is
	 * running, the progress bar shows the loading-from-server text.
	 */
	private ServiceManager loginInformationManagerService = 
			new ServiceManager(LoginService.class,this.getActivity()) 
			{			
				@Override
				public void onServiceDisconnected(ComponentName name) 
				{
					InitActivityController.this.loginServiceInstance = null;
				}
				
				@Override
				public void onServiceConnected(ComponentName className, IBinder service) 
				{
					if( service != null && service instanceof BasicService.LocalCustomBinder && ((BasicService.LocalCustomBinder)service).getService() instanceof LoginService )
					{
						InitActivityController.this.loginServiceInstance = (LoginService)(((BasicService.LocalCustomBinder)service).getService());
						BasicService.BackgroundResult result = InitActivityController.this.loginServiceInstance.getCallResultById(InitActivityController.LOGIN_INFORMAITON_CALL_KEY);
						
						if( result != null && !result.isTaskFinished() )
						{
							InitActivityController.this.showProgressBar(ApplicationContext.getInstance().getString(R.string.aplicacion_cargando_datos_de_servidor));
						}
						InitActivityController.this.performUserLoginFromServerNotification(false);
						
					}
				}
				@Override
				public void onReceive(Context context, Intent intent)
				{
					InitActivityController.this.performUserLoginFromServerNotification(true);
				}			
			};
	
			
	/**
	 * volatile for the same reason as companyInformationService: written by binder callbacks, read
	 * under synchronization.
	 */
	private volatile LoginService loginServiceInstance = null;
	
	
	//NAVEGACION DE PANTALLA +++++++
	private synchronized void performUserLoginFromServerNotification(boolean showErrorMensaje)
	{
		if( InitActivityController.this.loginServiceInstance != null )
		{
			BasicService.BackgroundResult result = InitActivityController.this.loginServiceInstance.getCallResultById(InitActivityController.LOGIN_INFORMAITON_CALL_KEY);
			// The result is removed and the service finished before any branch runs, so a second
			// callback cannot handle the same LoginServerBean again.
			if( result != null && result.getBackgroundResult() instanceof LoginServerBean )
			{
				InitActivityController.this.loginServiceInstance.removeCallResultId(InitActivityController.LOGIN_INFORMAITON_CALL_KEY);
				InitActivityController.this.loginInformationManagerService.finishService(true);
				LoginServerBean response = (LoginServerBean)result.getBackgroundResult();

				// When the server rejects the device clock, the dialog shows the stored
				// current-date preference followed by the server's real time. Both OK and cancel
				// open the system date settings. The password is cleared and login is left undone.
				if( !response.isAceptarFechaHora() )//Fecha local del dispositivo invalida
				{
					InitActivityController.this.loginServiceInstance.removeCallResultId(InitActivityController.LOGIN_INFORMAITON_CALL_KEY);
					InitActivityController.this.hideProgressBar();
					String valoresCorrectos = PreferencesUtils.getPreference("USER_SESION_BEAN_FECHA_ACTUAL") + " " + response.getHoraReal();
					this.message.showInfoMensajeWithListenerD(this.getActivity().getResources().getString(R.string.label_atencion), this.getActivity().getResources().getString(R.string.label_fecha_hora_dispositivo_invalidas, valoresCorrectos), this.getActivity().getResources().getString(R.string.label_ok), getActivity(),new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							InitActivityController.this.getActivity().startActivity(new Intent( Settings.ACTION_DATE_SETTINGS) );
							
						}
					},new DialogInterface.OnCancelListener()
					{
						@Override
						public void onCancel(DialogInterface dialog)
						{
							InitActivityController.this.getActivity().startActivity(new Intent( Settings.ACTION_DATE_SETTINGS) );
						}
					});
					limpiarCamposLogin();
					PreferencesUtils.setPreference("LOGIN_DONE_YES_UNDONE_NO", "no");
				}
				else if( response.getMessage() != null )//Error en la servidor en la informacion de autenticacion
				{
					InitActivityController.this.loginServiceInstance.removeCallResultId(InitActivityController.LOGIN_INFORMAITON_CALL_KEY);
					InitActivityController.this.hideProgressBar();
					// The agencia entry in the map holds the same text as id, because
					// getUserInformationAsAMap puts the user field under both keys.
					Map<String, Object> callArguments = InitActivityController.this.getUserInformationAsAMap();
					UserBean userBean = new UserBean();
					userBean.setUser(callArguments.get("id").toString());
					userBean.setPassword(callArguments.get("clave").toString());
					userBean.setAgencia(callArguments.get("agencia").toString());
					// Most server messages call validateUserLogin with offline true, which accepts
					// the login when the typed id and password match the stored user. The
					// version-mismatch and invalid-data messages use offline false, so a local
					// check happens only when no network adapter is connected; otherwise the
					// message is shown. Either way, a true result marks login done and moves on.
					if( !response.getMessage().contains("La version asignada al usuario no corresponde con la instalada.") && !response.getMessage().contains("Los datos de ingreso no son validos."))
					{
						if( this.validateUserLogin(userBean.getUser(), userBean.getPassword(),userBean.getAgencia(),true,response.getMessage()) )
						{
							PreferencesUtils.setPreference("LOGIN_DONE_YES_UNDONE_NO", "yes");
							ClientBeanDBManager.getInstance().updateState();
							moveToNextActivity();
						}
					}
					else
					{
						if(this.validateUserLogin(userBean.getUser(), userBean.getPassword(),userBean.getAgencia(),false,response.getMessage())){
							PreferencesUtils.setPreference("LOGIN_DONE_YES_UNDONE_NO", "yes");
							ClientBeanDBManager.getInstance().updateState();
							moveToNextActivity();
						}
						
					}
					
				}	
				else if( response.isSuccess() )		// Validacion del usuario se hizo correctamente por el servidor
				{
					// With errorBloqueo set, the else branch further down blocks login and shows
					// the device id in the message.
					if( !response.isErrorBloqueo() )// no presenta errores
					{
						// Any URL other than "0" takes this path. The typed user is cached and
						// saved, login is marked done, and navigation follows. Before that, a
						// cached user with a different id is treated as a zone change.
						if( !response.getUrl().equals("0") )// Hay actualizacion de bases de datos
						{
							UserBean userBean = this.getUserFromGUI();
							if( BeanCache.getCurrentUser() != null && BeanCache.getCurrentUser().getUser() != null )
							{
								// Compared ignoring case: a cached "abc" and a typed "ABC" are not
								// a zone change. On a change, the date preferences and the last
								// finished and last selected dates are cleared, and
								// cbarrasClientes is emptied. Sent orders are then deleted through
								// the zone call with the new user id, and client states are
								// refreshed.
								if( ! BeanCache.getCurrentUser().getUser().toUpperCase().equals(userBean.getUser().toUpperCase()) )  //CAMBIO DE ZONA
								{
									PreferencesUtils.cleanDatePref();
									PreferencesUtils.setPreference("ULTIMA_FECHA_FINALIZADA",null);
									PreferencesUtils.setPreference("ULTIMA_FECHA_DIA_SELECCIONADA",null);
									
									Toast.makeText(this.getActivity(),R.string.datos_reiniciados_cambio_zona,Toast.LENGTH_SHORT).show();
									RegistroLog.log("INICIANDO REINICIO DE DATOS POR CAMBIO DE ZONA, "+BeanCache.getCurrentUser().getUser()+" A "+userBean.getUser());
									
									//BORRA BASE DE DATOS DE LA ZONA ANTERIOR
									Configuracion.cbarrasClientes=new HashMap<>();
									PersistentApi.deleteAllClientOrderSentWithRelatedInformationZona(userBean.getUser(),null);
									ClientBeanDBManager.getInstance().updateState();
									RegistroLog.log("REINICIO FINALIZADO SATISFACTORIAMENTE");
								}
							}
							BeanCache.setCurrentUser(userBean);		// 1.- guarda en el cache el nuevo usuario
										
							PreferencesUtils.saveUserBean(userBean);// 2.- guarda el nuevo usuario en para preferencias
									
							this.hideProgressBar();
							PreferencesUtils.setPreference("LOGIN_DONE_YES_UNDONE_NO", "yes");
							ClientBeanDBManager.getInstance().updateState();
							moveToNextActivity();
						}
						else// No hay actualizacion de base de datos
						{
							//no se ha creado base de datos usuario
							boolean archivoExistente = false;
							// With URL "0", login can continue only if the database file exists
							// and is longer than 500000 bytes.
							File file = new File(Configuracion.PATH_BASE_DATOS);
							if( file.exists() && file.length()>500000)
							{
								archivoExistente = true;
							}
							
							if( archivoExistente )
							{
								//Validar usuario
								UserBean userBean = this.getUserFromGUI();
								// This comparison is case-sensitive, unlike the zone check above,
								// so "abc" against "ABC" fails here. Only the same cached user
								// proceeds; anyone else gets the could-not-get-server-data message
								// and login stays undone.
								if( BeanCache.getCurrentUser() != null && BeanCache.getCurrentUser().getUser() != null
								        && BeanCache.getCurrentUser().getUser().equals(userBean.getUser()) )
								{
									
									BeanCache.setCurrentUser(userBean);		// 1.- guarda en el cache el nuevo usuario										
									PreferencesUtils.saveUserBean(userBean);// 2.- guarda el nuevo usuario en para preferencias								
									
									this.hideProgressBar();
									PreferencesUtils.setPreference("LOGIN_DONE_YES_UNDONE_NO", "yes");
									ClientBeanDBManager.getInstance().updateState();
									moveToNextActivity();
									
								}
								else
								{	
									PreferencesUtils.setPreference("LOGIN_DONE_YES_UNDONE_NO", "no");
									InitActivityController.this.loginServiceInstance.removeCallResultId(InitActivityController.LOGIN_INFORMAITON_CALL_KEY);
									InitActivityController.this.hideProgressBar();
									this.message.showInfoMensaje(this.getActivity().getResources().getString(R.string.label_info), this.getActivity().getResources().getString(R.string.label_error_obtener_datos_servidor), this.getActivity().getResources().getString(R.string.label_ok), this.getActivity());
								}								
							}
							else
							{
								UserBean userBean = this.getUserFromGUI();
								if( archivoExistente && BeanCache.getCurrentUser() != null && BeanCache.getCurrentUser().getUser() != null 
								        && BeanCache.getCurrentUser().getUser().equals(userBean.getUser()) )
								{
									DialogInterface.OnClickListener listener =  new DialogInterface.OnClickListener()
									{										
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											switch( which )
											{
												case DialogInterface.BUTTON_POSITIVE:
													UserBean userBean = InitActivityController.this.getUserFromGUI();
													if( !BeanCache.getCurrentUser().getUser().equals(userBean.getUser()) )  //CAMBIO DE ZONA
													{													
														InitActivityController.this.hideProgressBar();
														PreferencesUtils.setPreference("LOGIN_DONE_YES_UNDONE_NO", "no");
														ClientBeanDBManager.getInstance().updateState();
														
														Toast.makeText(InitActivityController.this.getActivity(), InitActivityController.this.getActivity().getResources().getString(R.string.ocurrio_un_error_recargando_datos_intente_otra_vez), Toast.LENGTH_LONG).show();
														
													}
													else
													{
														BeanCache.setCurrentUser(userBean);		// 1.- guarda en el cache el nuevo usuario										
														PreferencesUtils.saveUserBean(userBean);// 2.- guarda el nuevo usuario en para preferencias								
														
														InitActivityController.this.hideProgressBar();
														PreferencesUtils.setPreference("LOGIN_DONE_YES_UNDONE_NO", "yes");
														ClientBeanDBManager.getInstance().updateState();
														moveToNextActivity();
													}													
													break;
												case DialogInterface.BUTTON_NEGATIVE:
													PreferencesUtils.setPreference("LOGIN_DONE_YES_UNDONE_NO", "no");
													InitActivityController.this.loginServiceInstance.removeCallResultId(InitActivityController.LOGIN_INFORMAITON_CALL_KEY);
													InitActivityController.this.hideProgressBar();
													break;
											}
										}
									};
									message.showYesNoMensaje(getActivity().getResources().getString(R.string.label_info), getActivity().getResources().getString(R.string.label_error_obtener_datos_servidor_continuar_existente), getActivity().getResources().getString(R.string.label_si), getActivity().getResources().getString(R.string.label_no), listener,getActivity());							
								}
								else if( BeanCache.getCurrentUser() !=null && BeanCache.getCurrentUser().getUser() != null && !BeanCache.getCurrentUser().getUser().equals(userBean.getUser()) )//CAMBIO DE ZONA
								{
										
									this.hideProgressBar();
									PreferencesUtils.setPreference("LOGIN_DONE_YES_UNDONE_NO", "no");
									ClientBeanDBManager.getInstance().updateState();
									Toast.makeText(getActivity(), InitActivityController.this.getActivity().getResources().getString(R.string.ocurrio_un_error_recargando_datos_intente_otra_vez), Toast.LENGTH_LONG).show();
									
								}
								else
								{
									PreferencesUtils.setPreference("LOGIN_DONE_YES_UNDONE_NO", "no");
									InitActivityController.this.loginServiceInstance.removeCallResultId(InitActivityController.LOGIN_INFORMAITON_CALL_KEY);
									this.hideProgressBar();
									this.message.showInfoMensaje(this.getActivity().getResources().getString(R.string.label_info), this.getActivity().getResources().getString(R.string.label_error_obtener_datos_servidor), this.getActivity().getResources().getString(R.string.label_ok), this.getActivity());
								}
							}
						}
					}
					else//el campo 'errorBloqueo' es TRUE
					{
						PreferencesUtils.setPreference("LOGIN_DONE_YES_UNDONE_NO", "no");
						InitActivityController.this.loginServiceInstance.removeCallResultId(InitActivityController.LOGIN_INFORMAITON_CALL_KEY);
						this.hideProgressBar();
						this.message.showInfoMensaje(this.getActivity().getResources().getString(R.string.label_error), this.getActivity().getResources().getString(R.string.label_id_actual_telefono_no_corresponde,""+APPUtils.getDeviceId(this.getActivity().getContentResolver())), this.getActivity().getResources().getString(R.string.label_ok), this.getActivity());									
					}
				}
				else//error en los datos de autenticacion
				{
					PreferencesUtils.setPreference("LOGIN_DONE_YES_UNDONE_NO", "no");
					InitActivityController.this.loginServiceInstance.removeCallResultId(InitActivityController.LOGIN_INFORMAITON_CALL_KEY);
					this.hideProgressBar();
					limpiarCamposLogin();
					this.message.showInfoMensaje(this.getActivity().getResources().getString(R.string.label_atencion), this.getActivity().getResources().getString(R.string.label_verificar_id_contrasena), this.getActivity().getResources().getString(R.string.label_ok), this.getActivity());
				}
			}
			else if( showErrorMensaje && result != null  &&  result.isTaskFinished() && !(result.getBackgroundResult() instanceof LoginInformationBean) ) // Error por fuera de la invocacion al servidor
			{
				InitActivityController.this.loginServiceInstance.removeCallResultId(InitActivityController.LOGIN_INFORMAITON_CALL_KEY);				
				this.hideProgressBar();
				this.message.showInfoMensaje(this.getActivity().getResources().getString(R.string.label_atencion), this.getActivity().getResources().getString(R.string.label_verificar_id_contrasena), this.getActivity().getResources().getString(R.string.label_ok), this.getActivity());
				limpiarCamposLogin();
				PreferencesUtils.setPreference("LOGIN_DONE_YES_UNDONE_NO", "no");
			}
			else if( !showErrorMensaje && result != null  &&  result.isTaskFinished() && !(result.getBackgroundResult() instanceof LoginInformationBean) ) // Error por fuera de la invocacion al servidor
			{
				InitActivityController.this.loginServiceInstance.removeCallResultId(InitActivityController.LOGIN_INFORMAITON_CALL_KEY);				
				this.hideProgressBar();
			}
		}	
	}
	
	/**
	 * Clearing the password and disabling the send button forces the user to type again before
	 * another attempt. Both views must exist in the activity's layout.
	 */
	public void limpiarCamposLogin(){
		((TextView)this.getActivity().findViewById(R.id.et_login_password)).setText("");
		((Button)this.getActivity().findViewById(R.id.b_send)).setEnabled(false);
	}
	

	/**
	 * Dismisses message dialogs and ends both service managers with finishService(false). It then
	 * marks the progress bar as hidden for good before hiding it, so callbacks that arrive later
	 * do not bring it back.
	 */
	public void onDestroy()
	{
		this.message.onDestroyInGuiThread();
		this.companyServiceManager.finishService(false);
		this.loginInformationManagerService.finishService(false);
		
		this.setHideProgressBarForEver(true);
		this.hideProgressBarOnGUIThread();
	}
	
	
	
	/**
	 * Fills only user and password from the form. Agencia stays unset, unlike in userLoginAction.
	 */
	private UserBean getUserFromGUI()
	{
		Map<String, Object> callArguments = this.getUserInformationAsAMap();
		UserBean userBean = new UserBean();
		userBean.setUser(callArguments.get("id").toString());
		userBean.setPassword(callArguments.get("clave").toString());			
		return userBean;
	}
	
	
	
	/**
	 * Fetches server information in the background and stores server 1 and 2, then server 3 and
	 * the main server when present. It also sets server 1 as the default URL and stores the
	 * normalized version and the mandatory flag, which moveToNextActivity reads later. Any
	 * exception is swallowed, so the earlier stored values remain.
	 */
	private class VerificarVersion extends AsyncTask<Void,Void,Void>
	{
		@Override
		protected Void doInBackground(Void... params) 
		{
			try
			{
				CompanyServicesBean beanS = ServerApiJSON.getServerInformation();
				PreferencesUtils.setPreference("COMPANY_BEAN_SERVER_1", beanS.getServer1());
				PreferencesUtils.setPreference("COMPANY_BEAN_SERVER_2", beanS.getServer2());
				if(beanS.getServer3() != null){
					PreferencesUtils.setPreference("COMPANY_BEAN_SERVER_3", beanS.getServer3());
				}
				if(beanS.getMainServer()!=null){
					PreferencesUtils.setPreference("COMPANY_BEAN_MAIN_SERVER", beanS.getMainServer());
				}
				PreferencesUtils.setPreference("DEFAULT_SERVER_URL_KEY", beanS.getServer1());
				// Spaces and dashes are removed, then the text is lowercased; for example, "V 2-1"
				// becomes "v21". The stored value is then compared with
				// APPUtils.getUserInformationVersion().
				String version = beanS.getVersion().replaceAll(" ", "").replace("-", "").toLowerCase();
				PreferencesUtils.setPreference("ULTIMA_VERSION", version);
				PreferencesUtils.setPreference("VERSION_OBLIGATORIA", beanS.getObligatorio());
				
				// On a version mismatch, the notification is posted through runOnUiThread because
				// doInBackground runs off the UI thread.
				if (!version.equals(APPUtils.getUserInformationVersion()))
				{
					//mostramos la notificacion para actualizar
					InitActivityController.this.getActivity().runOnUiThread(new Runnable() 
					{
						@Override
						public void run() 
						{
							Util.displayNotification(InitActivityController.this.getActivity(), "230912", ApplicationContext.getInstance().getResources().getString(R.string.label_notificacion_actualizar), ApplicationContext.getInstance().getResources().getString(R.string.label_notificacion_actualizar_info));
						}
					});
				}
			}
			catch(Exception e)//Problemas la consultar el servidor en la version y url de la actualizacion
			{
			}
			return null;
		}
		
	}
	
	/**
	 * Fills in the company name and app version labels on the UI thread, waiting until they are
	 * set, then starts the version check without waiting for it. loadCompanySeviceBean must return
	 * a bean, because its company name is read directly.
	 */
	private void moveToLoginPage()
	{
		this.beanSV = null;
		boolean seguir = true;
				
		
		ActivityUtils.runInGUIThreadAndWaitToFinish(this.getActivity(), new  Runnable()
		{	
			@Override
			public void run() 
			{
				TextView txtViewCompanyName = (TextView)InitActivityController.this.getActivity().findViewById(R.id.txtViewCompanyName);
				txtViewCompanyName.setText(PreferencesUtils.loadCompanySeviceBean().getCompanyName());
				
				TextView txtViewAppVersion = (TextView)InitActivityController.this.getActivity().findViewById(R.id.txtViewAppVersion);
				
				txtViewAppVersion.setText(InitActivityController.this.getActivity().getResources().getString(R.string.login_app_version,SendLogActivity.getVersionNumber(InitActivityController.this.getActivity())));
				
			}
		});
		
		
		
		new VerificarVersion().execute();
		
		if( !seguir )
		{
			APPUtils.appUpdaterInitObligatorio(this.getActivity());
		}
	}
	
	
	/**
	 * Public entry point for the send action; delegates to userLoginAction.
	 */
	public void userLogin()
	{
		this.userLoginAction();
	}
	
	
	/**
	 * Normally this starts LoginService and returns false, and navigation happens later in
	 * performUserLoginFromServerNotification. It proceeds at once only when there is no connection
	 * and the typed credentials match the stored user. In that case, the user is saved, cached,
	 * marked as logged in and moved on.
	 */
	private void userLoginAction()
	{
		this.showProgressBar(ApplicationContext.getInstance().getString(R.string.aplicacion_cargando_datos_de_servidor));
		Map<String, Object> callArguments = this.getUserInformationAsAMap();
		UserBean userBean = new UserBean();
		userBean.setUser(callArguments.get("id").toString());
		userBean.setPassword(callArguments.get("clave").toString());
		userBean.setAgencia(callArguments.get("agencia").toString());
		if( this.validateUserLogin(userBean.getUser(), userBean.getPassword(),userBean.getAgencia(),false,null) )
		{
			PreferencesUtils.saveUserBean(userBean);
			BeanCache.setCurrentUser(userBean);
			PreferencesUtils.setPreference("LOGIN_DONE_YES_UNDONE_NO", "yes");
			this.moveToNextActivity();
		}
		
	}
	
	
	/**
	 * If the stored ULTIMA_VERSION differs from the installed version and VERSION_OBLIGATORIA is
	 * "2", the mandatory updater starts instead of any navigation.
	 */
	private void moveToNextActivity()
	{
		boolean seguir = true;
		if(!PreferencesUtils.checkPrefValue("ULTIMA_VERSION", APPUtils.getUserInformationVersion())){
			if(PreferencesUtils.checkPrefValue("VERSION_OBLIGATORIA", "2")){
				seguir = false;
			}
			
		}
		if( !seguir )
		{
			APPUtils.appUpdaterInitObligatorio(this.getActivity());
		}
		else
		{	
					
			// The final one-element array carries the chosen class into the anonymous Runnable
			// below.
			final Class<?> nextActivity[] = new Class[1];
			// Without a valid stored start day, the user goes to SettingStartDateActivity.
			// Otherwise any open MainMenuActivity is finished with RESULT_OK, with failures
			// ignored, and the stored start date is cached before MainMenuActivity opens.
			if( !PreferencesUtils.isAValidStartDayStored() )		// Revisa si se selecciono previo la fecha de inicio
			{
				nextActivity[0] = SettingStartDateActivity.class;
			}
			else
			{		
				try
				{
					if( MainMenuActivity.activityForClosingActions != null )
					{
						MainMenuActivity.activityForClosingActions.setResult(Activity.RESULT_OK);
						MainMenuActivity.activityForClosingActions.finish();
					}
				}
				catch(Exception e)
				{
					
				}
				nextActivity[0] = MainMenuActivity.class;
				BeanCache.setStartDate(PreferencesUtils.loadStartDate());
			}
			
			// Switching screens waits on the UI thread, and the current InitActivity is finished
			// as part of the move.
			ActivityUtils.runInGUIThreadAndWaitToFinish(this.getActivity(), new Runnable()
			{
				@Override
				public void run() 
				{
					ActivityUtils.moveToActivityAndFinishCurrentActivity(InitActivityController.this.getActivity(),nextActivity[0]);
				}
			});
			
		}
	}
	
	/**
	 * These three overrides delegate unchanged to BasicController.
	 */
	@Override
	public void showProgressBar()
	{
		super.showProgressBar();
	}
	
	@Override
	public void hideProgressBar()
	{
		super.hideProgressBar();
	}
	
	@Override
	public void hideProgressBarOnGUIThread()
	{
		super.hideProgressBarOnGUIThread();
	}
	
	
	/**
	 * The same user text is sent as both "id" and "agencia", together with the login version "v"
	 * and the "nuevo" value from APPUtils. Callers call toString on id, clave and agencia, which
	 * are always strings taken from the form.
	 */
	public Map<String,Object> getUserInformationAsAMap()
	{
		String companyId = ((TextView)this.getActivity().findViewById(R.id.et_login_user)).getText().toString();
		String companyPassword = ((TextView)this.getActivity().findViewById(R.id.et_login_password)).getText().toString();
		
		Map<String,Object> argList = new HashMap<String,Object>();
		argList.put("id", companyId);
		argList.put("clave", companyPassword);
		argList.put("agencia", companyId);
		argList.put("v", ""+APPUtils.getLoginInformationVersion());
		argList.put("nuevo", APPUtils.getNuevo());
		
		return argList;
	}
	
	/**
	 * Returns true only when the cached company bean has a non-empty company name, and it opens
	 * the login page as a side effect.
	 */
	private boolean try2LoanCompanyLogin()
	{
		boolean result = false;
		if(  BeanCache.getCompanyServicesBean() != null && !Util.isEmptyValidation(BeanCache.getCompanyServicesBean().getCompanyName()) )
		{
			this.moveToLoginPage();
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Skips login only when Util.posibleFechaDesactualizada() is false, both the company and
	 * session beans are cached, and the login-done preference is "yes". In that case it goes
	 * straight to the next activity.
	 */
	private boolean try2LoanUserLogin()
	{
		boolean result = false;
		
		if( Util.posibleFechaDesactualizada() )  //Chequeo de la fecha
		{
			result = false;
		}
		else if( BeanCache.getCompanyServicesBean() != null 
			&& BeanCache.getUserSesionBean() != null )
		{
			if( PreferencesUtils.checkPrefValue("LOGIN_DONE_YES_UNDONE_NO", "yes") )
			{
				result = true;
				this.moveToNextActivity();
			}
		}
		return result;
	}
	/**
	 * Returns true only after a local match of the typed credentials against the stored UserBean.
	 * Otherwise it either starts the server call or shows a message, and it returns false.
	 */
	private boolean validateUserLogin(String userName, String userPassword,String agencia,boolean offline,String msg)
	{
		boolean result =false;
		UserBean userBean = PreferencesUtils.loadUserBean();
		SesionUsuarioBean sesionUserBean=PreferencesUtils.loadUserSesionBean();
		boolean seguirOffline = offline;
		// A session bean without consecutivoPedido resets the retry counter to the configured
		// offline number of tries; otherwise the session bean is cached. loadUserSesionBean must
		// not return null, since it is used without a check.
		if( sesionUserBean.getConsecutivoPedido() == null )
		{
			this.currentTryNumber = APPUtils.getLoginTriesInOffline();
		}
		else
		{
			BeanCache.setUserSesionBean(sesionUserBean);
			
		}

		// An online attempt switches to the local check only when no network adapter is connected
		// and a stored user has both an id and a password.
		if( !offline )
		{
			ConectivityResolver resolver = new ConectivityResolver();
			
			// Sin conexion y con datos del usuario persistidos se valida localmente
			if( !resolver.getAdaptersConexionState(this.getActivity())
					&& userBean != null
					&& userBean.getUser() != null 
					&& userBean.getPassword() != null )
			{
				seguirOffline = true;
			}
		}
		else 
		{
			seguirOffline = false;
			 if( userBean != null && userBean.getUser() != null && userBean.getPassword() != null )
			 {
				 seguirOffline =true;
			 }
			
			if( !offline )
			{
				
				if(msg!=null&&msg.contains("La version asignada al usuario no corresponde con la instalada.")){
					this.message.showInfoMensajeWithListenerD(this.getActivity().getResources().getString(R.string.label_error), msg, this.getActivity().getResources().getString(R.string.label_ok),getActivity(),new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.velvinix.preventa"));							
							InitActivityController.this.getActivity().startActivity(intent);	
						}
					},new DialogInterface.OnCancelListener()
					{
						@Override
						public void onCancel(DialogInterface dialog)
						{
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.velvinix.preventa"));							
							InitActivityController.this.getActivity().startActivity(intent);	
						}
					});
				}else{
					this.message.showErrorMensaje(this.getActivity().getResources().getString(R.string.label_error), msg==null?this.getActivity().getResources().getString(R.string.label_activity_no_conecta_sin_razon):msg, this.getActivity().getResources().getString(R.string.label_ok), this.getActivity());
				}
				
				
				return result;
			}
		}
		
		// A null stored password is replaced with "" before comparing. Both id and password must
		// match exactly, case included, so "abc" does not match a stored "ABC". A match vibrates
		// for 150 ms and shows the offline-validation toast. A mismatch clears the password and
		// shows the check message.
		if( seguirOffline )
		{
			if( Util.isEmptyValidation(userBean.getAgencia()) ){userBean.setAgencia("");}
			if( Util.isEmptyValidation(agencia) ){}
			if( userBean != null && userBean.getPassword() == null ){ userBean.setPassword("");}
			
			if( userName != null 
			&& userBean != null
			&& userName.compareTo(userBean.getUser())==0 
			&& userPassword != null 
			&& userBean.getPassword().compareTo(userPassword == null ? "":userPassword) ==0 )
			{
				((Vibrator) this.getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(150);
				Toast.makeText(this.getActivity(), R.string.label_aviso_validacion_fuera_de_linea,Toast.LENGTH_LONG).show();
				result = true;
			}
			else
			{
				this.hideProgressBar();
				limpiarCamposLogin();
				this.message.showInfoMensaje(this.getActivity().getResources().getString(R.string.label_atencion), this.getActivity().getResources().getString(R.string.label_verificar_id_contrasena), this.getActivity().getResources().getString(R.string.label_ok), this.getActivity());
			}
		}
		else if( msg == null &&  !offline )
		{
			this.showProgressBar(ApplicationContext.getInstance().getString(R.string.aplicacion_cargando_datos_de_servidor));
			this.loginInformationManagerService.bindAndLiseningService();				
			Map<String, String> arg = new HashMap<String, String>();
			arg.put("USER_NAME_KEY", userName);
			arg.put("USER_PASSWORD_KEY", userPassword);
			arg.put("USER_AGENCIA_KEY", agencia);
			arg.put("ID_SERVICE_KEY", InitActivityController.LOGIN_INFORMAITON_CALL_KEY);
			this.loginInformationManagerService.startService(arg);								
		}
		else
		{
			this.hideProgressBar();
			limpiarCamposLogin();
			if(msg!=null&&msg.contains("La version asignada al usuario no corresponde con la instalada.")){
				this.message.showInfoMensajeWithListenerD(this.getActivity().getResources().getString(R.string.label_error), msg, this.getActivity().getResources().getString(R.string.label_ok),getActivity(),new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.velvinix.preventa"));							
						InitActivityController.this.getActivity().startActivity(intent);	
					}
				},new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.velvinix.preventa"));							
						InitActivityController.this.getActivity().startActivity(intent);	
					}
				});
			}else{
				this.message.showInfoMensaje(this.getActivity().getResources().getString(R.string.label_atencion), Util.isEmptyValidation(msg)? getActivity().getResources().getString(R.string.label_verificar_id_contrasena_offline_presenta_errores) : msg+ " - "+ getActivity().getResources().getString(R.string.label_verificar_id_contrasena_offline_presenta_errores) , this.getActivity().getResources().getString(R.string.label_ok), this.getActivity());
			}
			
		}
		return result;
	}
	

}
