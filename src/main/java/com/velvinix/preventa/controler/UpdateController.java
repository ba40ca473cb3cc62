/*
 * Starts the login service with the current user's name, password and selected agency to run a
 * data update, then handles the service's result when the binding completes or a broadcast
 * arrives. The constructor keeps the saved start date and sets ULTIMA_URL_DESCARGA_DATOS to
 * "Actualizar". performUserLoginFromServerNotification reports the result and writes the saved
 * values back. onDestroy saves the start date again and ends the service.
 */
package com.velvinix.preventa.controler;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.server.bean.LoginServerBean;
import com.velvinix.preventa.service.BasicService;
import com.velvinix.preventa.service.LoginService;
import com.velvinix.preventa.service.ServiceManager;
import com.velvinix.preventa.utils.DateBean;
import com.velvinix.preventa.utils.Mensaje;

import java.util.HashMap;
import java.util.Map;

public class UpdateController extends BasicController {


    /**
     * Key of this call's result inside the service: it is passed as ID_SERVICE_KEY when starting,
     * and it is used to read and remove the result.
     */
    private static final String LOGIN_INFORMAITON_CALL_KEY = "LOGIN_INFORMAITON_CALL_KEY";

    /**
     * Field initializers run after super(activity) but before the constructor body, so this keeps
     * the preference value from before it is overwritten with "Actualizar".
     */
    private String valorInicialBd = PreferencesUtils.getPreference("ULTIMA_URL_DESCARGA_DATOS");
    private Mensaje message = new Mensaje();
    DateBean fechaGuardada = null;

    public UpdateController(Activity activity) {
        super(activity);

        showProgressBar();
        fechaGuardada = PreferencesUtils.loadStartDate();
        PreferencesUtils.setPreference("ULTIMA_URL_DESCARGA_DATOS", "Actualizar");
        loginInformationManagerService.bindAndLiseningService();

        Map<String, String> args = new HashMap<String, String>();
        args.put("USER_NAME_KEY", BeanCache.getCurrentUser().getUser());
        args.put("USER_PASSWORD_KEY", BeanCache.getCurrentUser().getPassword());
        args.put("USER_AGENCIA_KEY", PreferencesUtils.getPreference("AGENCIA_SEL"));
        args.put("ID_SERVICE_KEY", LOGIN_INFORMAITON_CALL_KEY);

        loginInformationManagerService.startService(args);
    }

    @Override
    protected Activity getActivity() {
        return super.getActivity();
    }

    private volatile LoginService loginServiceInstance = null;

    /**
     * onServiceConnected checks for a result once when binding completes, and onReceive checks
     * again on every broadcast; both go through the same synchronized method.
     */
    private ServiceManager loginInformationManagerService = new ServiceManager(LoginService.class, getActivity()) {

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            loginServiceInstance = null;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Only a LocalCustomBinder wrapping a LoginService is accepted; otherwise
            // loginServiceInstance stays null and every later broadcast is ignored.
            if (service != null && service instanceof BasicService.LocalCustomBinder) {
                if (((BasicService.LocalCustomBinder) service).getService() instanceof LoginService) {
                    loginServiceInstance = (LoginService) ((BasicService.LocalCustomBinder) service).getService();

                    BasicService.BackgroundResult result = loginServiceInstance.getCallResultById(LOGIN_INFORMAITON_CALL_KEY);

                    // An existing but unfinished result means the call is still running, so the
                    // progress bar is shown again.
                    if (result != null && !result.isTaskFinished()) {
                        showProgressBar();
                    }
                    performUserLoginFromServerNotification(false);
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            performUserLoginFromServerNotification(true);
        }

    };

    /**
     * Synchronized so the connect and broadcast paths cannot consume one result twice. A
     * LoginServerBean result is removed and reported. A finished result without one is removed
     * silently. No result at all restores the saved values. A result that is still running changes
     * nothing.
     */
    private synchronized void performUserLoginFromServerNotification(boolean showErrorMensaje) {
        if (loginServiceInstance != null) {
            BasicService.BackgroundResult result = loginServiceInstance.getCallResultById(LOGIN_INFORMAITON_CALL_KEY);
            if (result != null && result.getBackgroundResult() instanceof LoginServerBean) {

                loginServiceInstance.removeCallResultId(LOGIN_INFORMAITON_CALL_KEY);
                loginInformationManagerService.finishService(true);
                LoginServerBean response = (LoginServerBean) result.getBackgroundResult();

                hideProgressBar();
                // A message is shown as an error and both saved values are put back; without a
                // message only the start date is saved, so the preference keeps "Actualizar".
                if (response.getMessage() != null) {
                    new Mensaje().showErrorMensaje(
                            getActivity().getResources().getString(R.string.actualizaciones_titulo_layout),
                            response.getMessage(),
                            getActivity().getResources().getString(R.string.label_ok),
                            getActivity()
                    );
                    PreferencesUtils.saveStartDate(fechaGuardada);
                    PreferencesUtils.setPreference("ULTIMA_URL_DESCARGA_DATOS", valorInicialBd);
                } else {
                    new Mensaje().showInfoMensaje(
                            getActivity().getResources().getString(R.string.actualizaciones_titulo_layout),
                            getActivity().getResources().getString(R.string.actualizaciones_titulo_layout_mensaje),
                            getActivity().getResources().getString(R.string.label_ok),
                            getActivity());

                    PreferencesUtils.saveStartDate(fechaGuardada);
                }
            } else if (result != null && result.isTaskFinished()) {
                loginServiceInstance.removeCallResultId(LOGIN_INFORMAITON_CALL_KEY);
                PreferencesUtils.saveStartDate(fechaGuardada);
                PreferencesUtils.setPreference("ULTIMA_URL_DESCARGA_DATOS", valorInicialBd);
                hideProgressBar();
            }else if(result == null){
                PreferencesUtils.setPreference("ULTIMA_URL_DESCARGA_DATOS", valorInicialBd);
                PreferencesUtils.saveStartDate(fechaGuardada);
            }
        }
    }

    public void onDestroy() {
        PreferencesUtils.saveStartDate(fechaGuardada);
        message.onDestroyInGuiThread();
        // Passes false here, whereas the path that consumes a result passes true.
        loginInformationManagerService.finishService(false);
    }
}
