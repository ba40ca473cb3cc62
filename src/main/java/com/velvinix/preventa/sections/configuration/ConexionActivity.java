/*
 * Android screen for connection diagnostics and server settings, plus static helpers that zip or
 * prune a database folder. onCreate hides the connection, server-change and password panels and
 * wires buttons that toggle stored preferences, run a connectivity check, fetch the server list,
 * pick the active server behind a password and resend orders by email. The connectivity check and
 * the server update run on worker threads and post their view changes back through runOnUiThread.
 * The static views and the static progress dialog let the static asignarDatos reach the most
 * recent screen; onDestroy clears them so late results are dropped. claveSatisfactoria is also
 * static and records whether the password was accepted since the screen was created.
 */
package com.velvinix.preventa.sections.configuration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.custom.exception.Connection2InternetException;
import com.velvinix.preventa.custom.exception.ServerException;
import com.velvinix.preventa.logreport.GMailSender;
import com.velvinix.preventa.persistent.ClientOrderDBBeanDBManager;
import com.velvinix.preventa.server.ServerApiJSON;
import com.velvinix.preventa.server.bean.CompanyServicesBean;
import com.velvinix.preventa.server.callmanager.ConectivityResolver;
import com.velvinix.preventa.utils.APPUtils;
import com.velvinix.preventa.utils.Mensaje;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Each panel is shown by hiding the other two, so at most one of connection, server change and
 * password is visible after any button press.
 */
public class ConexionActivity extends Activity {

    /**
     * Becomes true only when the typed text equals the stored access password. It is reset in
     * onCreate and by the connection check, and while it holds, the change-server button opens the
     * server panel without asking again.
     */
    public static boolean claveSatisfactoria = false;
    /**
     * These views are static because asignarDatos is static. They are reassigned on every onCreate,
     * point at the most recently created screen and are cleared in onDestroy.
     */
    static TextView txtInternet = null;
    static TextView txtTipo = null;
    static TextView txtServidor = null;
    GMailSender sender = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Being static, the flag would otherwise survive from an earlier screen, so each new
        // creation asks for the password again.
        claveSatisfactoria = false;
        setContentView(R.layout.activity_conexion);
        final LinearLayout layoutConexion = (LinearLayout) findViewById(R.id.lyConexion);
        final LinearLayout layoutCambiarServidor = (LinearLayout) findViewById(R.id.lyCambiarServidor);
        final LinearLayout layoutClave = (LinearLayout) findViewById(R.id.lyClaveCambiarServidor);
        Button btnVerificarConexion = (Button) findViewById(R.id.btnConexion);
        Button btnHabilitarDatos = (Button) findViewById(R.id.btnHabilitarDatos);
        Button btnServiciosVoz = (Button) findViewById(R.id.btnServiciosVoz);
        Button btnCambiarServidor = (Button) findViewById(R.id.btnCambiarServidor);
        Button btnActualizarServidor = (Button) findViewById(R.id.btnActualizarServidor);
        Button btnCambiarServidor1 = (Button) findViewById(R.id.btnServidor1);
        Button btnCambiarServidor2 = (Button) findViewById(R.id.btnServidor2);
        Button btnCambiarServidorO = (Button) findViewById(R.id.btnOtro);
        Button btnValidarClave = (Button) findViewById(R.id.btnVerificarClave);
        Button btnReenviarPedidos = (Button) findViewById(R.id.btnReenviarPedidos);
        Button btnReenviarPedidosParcial = (Button) findViewById(R.id.btnReenviarPedidosParcial);
        final Button btnReenviarPedidos1 = (Button) findViewById(R.id.btnReenviarPedidos1);
        final Button btnReenviarPedidos2 = (Button) findViewById(R.id.btnReenviarPedidos2);
        final Button btnReenviarPedidos3 = (Button) findViewById(R.id.btnReenviarPedidos3);
        Button btnResturarVistas = (Button) findViewById(R.id.btnRestaurarVistas);
        Button btnDescargarParametrosImpresion = (Button) findViewById(R.id.btnDescargarParametrosImpresion);
        Button btnSincronizarInventario = (Button) findViewById(R.id.btnSincronizarInventario);
        final Button btnSoloWifi = (Button) findViewById(R.id.btnSoloWifi1);
        final Button btnAutoaprendizaje = (Button) findViewById(R.id.btnAutoAprendizaje);
        txtInternet = (TextView) findViewById(R.id.txtInternetConexion);
        txtTipo = (TextView) findViewById(R.id.txtInternetConexionTipo);
        txtServidor = (TextView) findViewById(R.id.txtInternetConexionServidor);
        final TextView txtClaveErrada = (TextView) findViewById(R.id.txtClaveErrada);
        final EditText clave = (EditText) findViewById(R.id.etxtClave);
        final TextView txtServidorErrado = (TextView) findViewById(R.id.txtErrorOtroServidor);
        final TextView txtServidorActual = (TextView) findViewById(R.id.txtServidorActual);
        final EditText otroServidor = (EditText) findViewById(R.id.etxtOtro);
        final EditText correoAdicional = (EditText) findViewById(R.id.etxtCorreoAdicional);
        // All three panels and both error labels start hidden, and the buttons below reveal one
        // panel at a time.
        layoutConexion.setVisibility(View.GONE);
        layoutCambiarServidor.setVisibility(View.GONE);
        layoutClave.setVisibility(View.GONE);
        txtClaveErrada.setVisibility(View.GONE);
        txtServidorErrado.setVisibility(View.GONE);
        // The label is filled from BeanCache and is refreshed the same way after every server
        // change, so it always reads back the stored setting instead of the typed text.
        txtServidorActual.setText(getResources().getString(R.string.title_activity_conexion_asignar_servidor_actual, BeanCache.getLabelServerConfigured()));
        // The label names the action the next click will take, so it shows the opposite of the
        // stored state; the click handlers below flip the stored "1"/"0" value and the label
        // together.
        if (PreferencesUtils.loadAutoAprendizaje()) {
            btnAutoaprendizaje.setText("Fin Aprendizaje");
        } else {
            btnAutoaprendizaje.setText("Aprender Ruta");
        }
        if (PreferencesUtils.loadSoloWifi()) {
            btnSoloWifi.setText("Usar Datos y Wifi");
        } else {
            btnSoloWifi.setText("Usar Solo Wifi");
        }
        // Stored as the strings "1" and "0" under AUTOAPRENDIZAJE_INICIADO; the current value is
        // read back through loadAutoAprendizaje on each click rather than kept in a field.
        btnAutoaprendizaje.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PreferencesUtils.loadAutoAprendizaje()) {
                    PreferencesUtils.setPreference("AUTOAPRENDIZAJE_INICIADO", "0");
                    btnAutoaprendizaje.setText("Aprender Ruta");
                } else {
                    PreferencesUtils.setPreference("AUTOAPRENDIZAJE_INICIADO", "1");
                    btnAutoaprendizaje.setText("Fin Aprendizaje");
                }

            }
        });
        // Same flip pattern as above under SOLO_WIFI, with a toast that names the mode now in
        // effect.
        btnSoloWifi.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PreferencesUtils.loadSoloWifi()) {
                    PreferencesUtils.setPreference("SOLO_WIFI", "0");
                    btnSoloWifi.setText("Usar Solo Wifi");
                    APPUtils.generateToastStyled(R.string.usando_wifi_y_datos).show();
                } else {
                    PreferencesUtils.setPreference("SOLO_WIFI", "1");
                    btnSoloWifi.setText("Usar Datos y Wifi");
                    APPUtils.generateToastStyled(R.string.usando_solo_wifi).show();
                }

            }
        });
        // The inventory sync button is hidden and gets no listener.
        btnSincronizarInventario.setVisibility(View.GONE);
        btnDescargarParametrosImpresion.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        btnResturarVistas.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resets the stored display preferences to their defaults.
                PreferencesUtils.resturarPreferenciasVisualizacion();
            }
        });
        btnServiciosVoz.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                abrirServiciosVoz();
            }
        });
        btnHabilitarDatos.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toast is shown straight after the call, whatever the call achieved.
                Util.setMobileDataEnabled(true);
                APPUtils.generateToastStyled(R.string.ya_se_habilitaron_los_datos).show();
            }
        });
        // Opens the connection panel, hides the others and revokes any accepted password, so the
        // server panel needs the password again afterwards.
        btnVerificarConexion.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                txtServidorErrado.setVisibility(View.GONE);
                layoutConexion.setVisibility(View.VISIBLE);
                layoutCambiarServidor.setVisibility(View.GONE);
                layoutClave.setVisibility(View.GONE);
                txtClaveErrada.setVisibility(View.GONE);
                claveSatisfactoria = false;
                // The dialog goes into the static field so that asignarDatos, which is static, can
                // dismiss it when the results arrive.
                pd = new ProgressDialog(ConexionActivity.this);
                pd.setMessage("Verificando Conexion");
                pd.show();
                Thread t = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // The resolver is built on the worker thread, and only the view update is
                        // posted back, because asignarDatos writes to views and must run on the UI
                        // thread.
                        final ConectivityResolver cr = new ConectivityResolver(ConexionActivity.this);
                        ConexionActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                asignarDatos(cr);
                            }
                        });
                    }
                });
                t.start();

            }
        });
        btnCambiarServidor.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                txtServidorErrado.setVisibility(View.GONE);
                // With the password already accepted on this screen the server panel opens
                // directly; otherwise the password panel opens with its error label hidden.
                if (claveSatisfactoria) {
                    txtClaveErrada.setVisibility(View.GONE);
                    layoutConexion.setVisibility(View.GONE);
                    layoutCambiarServidor.setVisibility(View.VISIBLE);
                    layoutClave.setVisibility(View.GONE);
                    claveSatisfactoria = true;
                } else {
                    txtClaveErrada.setVisibility(View.GONE);
                    layoutConexion.setVisibility(View.GONE);
                    layoutCambiarServidor.setVisibility(View.GONE);
                    layoutClave.setVisibility(View.VISIBLE);
                    claveSatisfactoria = false;
                }
            }
        });
        btnActualizarServidor.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A new dialog replaces the static one, which asignarDatos and onDestroy also
                // dismiss.
                pd = new ProgressDialog(ConexionActivity.this);
                pd.setMessage(getResources().getString(R.string.adquiriendo_datos_servidor_pendientes));
                pd.show();
                Thread serverInfo = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // getServerInformation can throw Connection2InternetException,
                            // ServerException or anything else; each catch below dismisses the
                            // dialog and shows its own message, and nothing after the failing step
                            // is stored.
                            CompanyServicesBean beanS = ServerApiJSON.getServerInformation();
                            PreferencesUtils.setPreference("COMPANY_BEAN_SERVER_1", beanS.getServer1());
                            PreferencesUtils.setPreference("COMPANY_BEAN_SERVER_2", beanS.getServer2());
                            // Server 3 and the main server are written only when present, so an
                            // earlier stored value stays when the server omits them.
                            if (beanS.getServer3() != null) {
                                PreferencesUtils.setPreference("COMPANY_BEAN_SERVER_3", beanS.getServer3());
                            }
                            if (beanS.getMainServer() != null) {
                                PreferencesUtils.setPreference("COMPANY_BEAN_MAIN_SERVER", beanS.getMainServer());
                            }
                            // The default server is set to server 1, so any manual choice made
                            // before the update is replaced.
                            PreferencesUtils.setPreference("DEFAULT_SERVER_URL_KEY",
                            beanS.getServer1());
                            // Spaces and hyphens are removed and the text lower-cased before
                            // storing; for example "2.1 - Beta" becomes "2.1-Beta", then
                            // "2.1Beta", then "2.1beta".
                            String ttVersion=beanS.getVersion().replaceAll(" ", "").replace("-", "").toLowerCase();
                            PreferencesUtils.setPreference("ULTIMA_VERSION",ttVersion);
                            PreferencesUtils.setPreference("VERSION_OBLIGATORIA",beanS.getObligatorio());
                            txtServidorErrado.setVisibility(View.GONE);
                            PreferencesUtils.setPreference("DEFAULT_SERVER_URL_KEY",
                                    BeanCache.getCompanyServicesBean().getServer1());
                            // Views are touched only inside this posted block, and the label is
                            // read from BeanCache after the new preferences are written.
                            ConexionActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    txtServidorActual.setText(getResources().getString(R.string.title_activity_conexion_asignar_servidor_actual, BeanCache.getLabelServerConfigured()));
                                    if (pd != null) {
                                        pd.dismiss();
                                    }
                                    Toast.makeText(ConexionActivity.this, getResources().getString(R.string.verificacion_version_exitosa), Toast.LENGTH_LONG).show();
                                }
                            });

                        } catch (Connection2InternetException e) {

                            ConexionActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (pd != null) {
                                        pd.dismiss();
                                    }
                                    new Mensaje().showInfoMensaje(getResources().getString(R.string.label_error), getResources().getString(R.string.label_sin_conexion_internet),
                                            getResources().getString(R.string.label_ok), ConexionActivity.this);
                                }
                            });
                        } catch (ServerException e) {
                            ConexionActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (pd != null) {
                                        pd.dismiss();
                                    }
                                    new Mensaje().showInfoMensaje(getResources().getString(R.string.label_error), getResources().getString(R.string.label_imposible_conectar_servidor),
                                            getResources().getString(R.string.label_ok), ConexionActivity.this);
                                }
                            });
                        } catch (Exception e) {
                            ConexionActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (pd != null) {
                                        pd.dismiss();
                                    }
                                    new Mensaje().showInfoMensaje(getResources().getString(R.string.label_error), getResources().getString(R.string.label_error_obtener_info_servidor),
                                            getResources().getString(R.string.label_ok), ConexionActivity.this);
                                }
                            });
                        }

                    }
                });
                // The thread is named OBTENER_SERVIDORES, which tells it apart in thread dumps and
                // logs.
                serverInfo.setName("OBTENER_SERVIDORES");
                serverInfo.start();
            }
        });
        btnValidarClave.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                txtServidorErrado.setVisibility(View.GONE);
                // Null or empty input never matches. The match is an exact, case-sensitive equals
                // against the access password of the stored company bean, and the flag is only
                // raised here, never lowered.
                if (clave.getText() != null && !Util.isEmptyValidation(clave.getText().toString())) {
                    String claveR = PreferencesUtils.loadCompanySeviceBean().getAccessPassword();
                    if (clave.getText().toString().equals(claveR)) {
                        claveSatisfactoria = true;
                    }
                }
                // The field is cleared after every attempt, right or wrong, so the password never
                // stays on screen.
                clave.setText("");
                if (claveSatisfactoria) {
                    layoutConexion.setVisibility(View.GONE);
                    layoutCambiarServidor.setVisibility(View.VISIBLE);
                    layoutClave.setVisibility(View.GONE);
                    claveSatisfactoria = true;
                    txtClaveErrada.setVisibility(View.GONE);
                } else {
                    layoutConexion.setVisibility(View.GONE);
                    layoutCambiarServidor.setVisibility(View.GONE);
                    layoutClave.setVisibility(View.VISIBLE);
                    claveSatisfactoria = false;
                    txtClaveErrada.setVisibility(View.VISIBLE);
                }
            }
        });
        // The Done key repeats the button's check. Returning false lets the keyboard go on with
        // its default handling of the action.
        clave.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (clave.getText() != null && !Util.isEmptyValidation(clave.getText().toString())) {
                        if (clave.getText() != null && !Util.isEmptyValidation(clave.getText().toString())) {
                            String claveR = PreferencesUtils.loadCompanySeviceBean().getAccessPassword();
                            if (clave.getText().toString().equals(claveR)) {
                                claveSatisfactoria = true;
                            }
                        }
                        clave.setText("");
                        if (claveSatisfactoria) {
                            layoutConexion.setVisibility(View.GONE);
                            layoutCambiarServidor.setVisibility(View.VISIBLE);
                            layoutClave.setVisibility(View.GONE);
                            claveSatisfactoria = true;
                            txtClaveErrada.setVisibility(View.GONE);
                        } else {
                            layoutConexion.setVisibility(View.GONE);
                            layoutCambiarServidor.setVisibility(View.GONE);
                            layoutClave.setVisibility(View.VISIBLE);
                            claveSatisfactoria = false;
                            txtClaveErrada.setVisibility(View.VISIBLE);
                        }
                    }

                }
                return false;
            }
        });
        // Sets server 1 of the cached company bean as the default server and rereads the label
        // from BeanCache.
        btnCambiarServidor1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                txtServidorErrado.setVisibility(View.GONE);
                PreferencesUtils.setPreference("DEFAULT_SERVER_URL_KEY",
                        BeanCache.getCompanyServicesBean().getServer1());
                txtServidorActual.setText(getResources().getString(R.string.title_activity_conexion_asignar_servidor_actual, BeanCache.getLabelServerConfigured()));

            }
        });
        // Same as above with server 2.
        btnCambiarServidor2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                txtServidorErrado.setVisibility(View.GONE);
                PreferencesUtils.setPreference("DEFAULT_SERVER_URL_KEY",
                        BeanCache.getCompanyServicesBean().getServer2());
                txtServidorActual.setText(getResources().getString(R.string.title_activity_conexion_asignar_servidor_actual, BeanCache.getLabelServerConfigured()));

            }
        });
        btnCambiarServidorO.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // This button adds "http://" when the text holds no scheme, like the Done action.
                // Empty input changes nothing.
                String ip = "";
                if (otroServidor != null && otroServidor.getText() != null) {
                    ip = otroServidor.getText().toString();
                }
                if (!Util.isEmptyValidation(ip)) {
                    PreferencesUtils.setPreference("DEFAULT_SERVER_URL_KEY", ip.indexOf("http")<0?"http://"+ip:ip);
                    txtServidorActual.setText(getResources().getString(R.string.title_activity_conexion_asignar_servidor_actual, BeanCache.getLabelServerConfigured()));
                    txtServidorErrado.setVisibility(View.GONE);

                }
            }
        });
        // Only a missing connection is reported here, with a dialog; the resend call runs on the
        // thread that handles the click.
        btnReenviarPedidos1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                try {
                    ServerApiJSON.getReenvioAServerConfigurado();
                } catch (Connection2InternetException e) {
                    new Mensaje().showInfoMensaje(getResources().getString(R.string.label_error), getResources().getString(R.string.label_sin_conexion_internet),
                            getResources().getString(R.string.label_ok), ConexionActivity.this);
                }
            }
        });
        // Same as above for server 2.
        btnReenviarPedidos2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    ServerApiJSON.getReenvioAServer2();
                } catch (Connection2InternetException e) {
                    new Mensaje().showInfoMensaje(getResources().getString(R.string.label_error), getResources().getString(R.string.label_sin_conexion_internet),
                            getResources().getString(R.string.label_ok), ConexionActivity.this);
                }
            }
        });
        // Same as above for server 3.
        btnReenviarPedidos3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    ServerApiJSON.getReenvioAServer3();
                } catch (Connection2InternetException e) {
                    new Mensaje().showInfoMensaje(getResources().getString(R.string.label_error), getResources().getString(R.string.label_sin_conexion_internet),
                            getResources().getString(R.string.label_ok), ConexionActivity.this);
                }
            }
        });
        btnReenviarPedidosParcial.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A failed count shows an error and resends nothing.
                int cantidad = 0;
                try {
                    // LIKE with no wildcard matches ORDER_SEND equal to "0", so only those rows
                    // are counted; a count of zero gives the nothing-pending toast and sends
                    // nothing.
                    cantidad = ClientOrderDBBeanDBManager.getInstance().getCountAllBeansWithCondicion(
                            "ORDER_SEND LIKE '0'");
                } catch (Exception e) {
                    RegistroLog.error(e);
                    APPUtils.generateToastStyled(R.string.label_error).show();
                    return;
                }

                if (cantidad > 0) {
                APPUtils.generateToastStyled(R.string.sincronizar_inventario_generando_planos_correo_pedidos).show();
                // An empty extra field sends to the company address alone. Otherwise the extra
                // text is followed by a comma and the company address, and the combined list goes
                // to getReenvioCorreo.
                String correo = correoAdicional.getText().toString();
                if (Util.isEmptyValidation(correo)) {
                    correo = BeanCache.getCompanyServicesBean().getEmail();
                } else {
                    correo = correo + "," + BeanCache.getCompanyServicesBean().getEmail();
                }

                    // The false flag separates this partial resend from the full resend below,
                    // which passes true with its own count rule.
                    ServerApiJSON.getReenvioCorreo(correo, false);
                } else {
                    APPUtils.generateToastStyled(R.string.sincronizar_inventario_generando_planos_correo_pedidos_nada_pendiente).show();

                }
            }
        });
        btnReenviarPedidos.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A failed count shows an error and resends nothing, as in the partial resend.
                int cantidad = 0;
                try {
                    // Counts every order whose ORDER_SEND is anything but "-1", so it is never
                    // smaller than the partial count above.
                    cantidad = ClientOrderDBBeanDBManager.getInstance().getCountAllBeansWithCondicion(
                            "ORDER_SEND NOT LIKE '-1' ");
                } catch (Exception e) {
                    RegistroLog.error(e);
                    APPUtils.generateToastStyled(R.string.label_error).show();
                    return;
                }
                if (cantidad > 0) {
                APPUtils.generateToastStyled(R.string.sincronizar_inventario_generando_planos_correo_pedidos).show();
                String correo = correoAdicional.getText().toString();
                if (Util.isEmptyValidation(correo)) {
                    correo = BeanCache.getCompanyServicesBean().getEmail();
                } else {
                    correo = correo + "," + BeanCache.getCompanyServicesBean().getEmail();
                }

                // Same recipient rule as the partial resend, with the flag set to true.
                ServerApiJSON.getReenvioCorreo(correo, true);
                } else {
                    APPUtils.generateToastStyled(R.string.sincronizar_inventario_generando_planos_correo_pedidos_nada_pendiente).show();
                }

            }
        });
        otroServidor.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String ip = "";
                    if (otroServidor != null && otroServidor.getText() != null) {
                        ip = otroServidor.getText().toString();
                    }
                    if (!Util.isEmptyValidation(ip)) {
                        PreferencesUtils.setPreference("DEFAULT_SERVER_URL_KEY",
                                ip.indexOf("http")<0?"http://"+ip:ip);
                        txtServidorActual.setText(getResources().getString(R.string.title_activity_conexion_asignar_servidor_actual, BeanCache.getLabelServerConfigured()));
                        txtServidorErrado.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog before the screen goes keeps the window from leaking, and nulling
        // it stops later callbacks from touching a dead dialog.
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }
        // With these cleared, a connectivity result that arrives after the screen is gone hits the
        // guard in asignarDatos and is dropped.
        txtInternet = null;
        txtTipo = null;
        txtServidor = null;
        super.onDestroy();
    }

    /**
     * This dialog is shared by the connection check and the server update. It is dismissed and
     * cleared when the screen is destroyed.
     */
    static ProgressDialog pd = null;

    /**
     * Must run on the UI thread. It does nothing when no screen currently holds the static views.
     */
    @SuppressLint("DefaultLocale")
    public static void asignarDatos(final ConectivityResolver cr) {
        if (txtInternet == null) {
            return;
        }
        // Quality from ping attempts: a failed ping gives NO, 0 or 1 attempts give OK, 2 give MED,
        // 3 or more give BAJA; for example a successful ping after 2 attempts shows MED.
        StringBuilder sb = new StringBuilder();
        if (!cr.isPingSuccess()) {
            sb.append("NO");
        } else if (cr.getIntentosP() < 2) {
            sb.append("OK");
        } else if (cr.getIntentosP() < 3) {
            sb.append("MED");
        } else if (cr.getIntentosP() < 4) {
            sb.append("BAJA");
        } else {
            sb.append("BAJA");
        }
        // Same scale for the server check, using its own success flag and attempt count.
        StringBuilder sb2 = new StringBuilder();
        if (!cr.isServerSuccess()) {
            sb2.append("NO");
        } else if (cr.getIntentosS() < 2) {
            sb2.append("OK");
        } else if (cr.getIntentosS() < 3) {
            sb2.append("MED");
        } else if (cr.getIntentosS() < 4) {
            sb2.append("BAJA");
        } else {
            sb2.append("BAJA");
        }

        txtInternet.setText(sb.toString());
        // Shows the type name and subtype name upper-cased and joined by a space, for example
        // "MOBILE LTE". A null subtype leaves the type name with a trailing space, and null info
        // shows "-".
        txtTipo.setText(cr.getInfo() == null ? "-" : cr.getInfo().getTypeName().toUpperCase() + " " + (cr.getInfo().getSubtypeName() == null ? "" : cr.getInfo().getSubtypeName().toUpperCase()));
        txtServidor.setText(sb2.toString());
        // The dialog is dismissed but left in the field; onDestroy is what nulls it.
        if (pd != null) {
            pd.dismiss();
        }

    }

    /**
     * Any exception from the walk, including the RuntimeException that addFileToZip wraps around
     * I/O errors, makes the result false. The output file has already been created by then, so a
     * failure can leave a partial archive behind.
     */
    public static boolean zipFolder(String srcFolder, String destZipFile) {
        ZipOutputStream zip = null;
        FileOutputStream fileWriter = null;
        boolean resultado = true;
        try {
            fileWriter = new FileOutputStream(destZipFile);
            zip = new ZipOutputStream(fileWriter);
            // The empty path makes the source folder's own name the top entry, so a file f in
            // "/x/databases" is stored as "databases/f".
            addFolderToZip("", srcFolder, zip);
        } catch (Exception e) {
            resultado = false;
            RegistroLog.error("ERROR COMPRIMIENDO CARPETA DE BASES DE DATOS");
            RegistroLog.error(e);
        } finally {
            // The zip stream is closed first because closing it writes the end of the archive.
            // Closing the file stream afterwards still runs if that step fails.
            try {
                if (zip != null) {
                    zip.flush();
                    zip.close();
                }
            } catch (IOException e) {
                RegistroLog.error("ERROR CERRANDO BUFFER ZIP DE CARPETA DE BASES DE DATOS");
                RegistroLog.error(e);
            }
            try {
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (IOException e) {
                RegistroLog.error("ERROR CERRANDO WRITER ZIP DE CARPETA DE BASES DE DATOS");
                RegistroLog.error(e);
            }
        }

        return resultado;
    }

    /**
     * A directory hands off to addFolderToZip with the same path, which adds its name to the entry
     * prefix. For path "databases" and folder "/x/databases/logs", a file f.txt inside becomes the
     * entry "databases/logs/f.txt".
     */
    private static void addFileToZip(String path, String srcFile, ZipOutputStream zip) {

        File folder = new File(srcFile);
        if (folder.isDirectory()) {
            try {
                addFolderToZip(path, srcFile, zip);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            // Files whose name contains "comprimido" are not added to the archive.
            if (folder.getName().indexOf("comprimido") < 0) {
                byte[] buf = new byte[1024];
                int len;
                FileInputStream in = null;
                try {
                    in = new FileInputStream(srcFile);
                    // Each entry is named path, then "/", then the file name, and its bytes are
                    // copied in 1024-byte chunks until read returns a count of zero or less.
                    zip.putNextEntry(new ZipEntry(path + "/" + folder.getName()));
                    while ((len = in.read(buf)) > 0) {
                        zip.write(buf, 0, len);

                    }
                } catch (IOException e) {
                    // I/O errors become unchecked so they pass up through the recursion to
                    // zipFolder's catch, which reports false.
                    throw new RuntimeException(e);
                } finally {
                    if (in != null) {
                        try {
                            // A close failure on the input stream is ignored, so an entry that was
                            // fully copied still counts.
                            in.close();
                        } catch (IOException e) {

                        }
                    }
                }
            }
        }
    }

    // The production database is added as is; other files containing its name and journal files are skipped.
    private static void addFolderToZip(String path, String srcFolder, ZipOutputStream zip) throws Exception {
        // list() returns null when srcFolder is not a readable directory; the loop then throws and
        // zipFolder reports false.
        File folder = new File(srcFolder);
        for (String fileName : folder.list()) {
            // The exact production file name is checked first, so it is added even though the
            // filter in the else branch would reject it.
            if (fileName.equals("AMOVILDBPRODUCCIONf15.db")) {
                if (path.equals("")) {
                    // A trailing slash on srcFolder is handled so "/x/db/" and "/x/db" both yield
                    // "/x/db/f"; at the top level the entry prefix is the folder name, deeper down
                    // it is the path plus the folder name.
                    if (srcFolder.lastIndexOf("/") == srcFolder.length() - 1) {
                        addFileToZip(folder.getName(), srcFolder + fileName, zip);
                    } else {
                        addFileToZip(folder.getName(), srcFolder + "/" + fileName, zip);
                    }
                } else {
                    if (srcFolder.lastIndexOf("/") == srcFolder.length() - 1) {
                        addFileToZip(path + "/" + folder.getName(), srcFolder + fileName, zip);
                    } else {
                        addFileToZip(path + "/" + folder.getName(), srcFolder + "/" + fileName, zip);
                    }
                }
            } else {
                // Names that merely contain the production name, and any name containing
                // "journal", are skipped, so side files such as journals never reach the archive.
                if (!fileName.contains("AMOVILDBPRODUCCIONf15.db") && !fileName.contains("journal")) {
                    if (path.equals("")) {
                        if (srcFolder.lastIndexOf("/") == srcFolder.length() - 1) {
                            addFileToZip(folder.getName(), srcFolder + fileName, zip);
                        } else {
                            addFileToZip(folder.getName(), srcFolder + "/" + fileName, zip);
                        }
                    } else {
                        if (srcFolder.lastIndexOf("/") == srcFolder.length() - 1) {
                            addFileToZip(path + "/" + folder.getName(), srcFolder + fileName, zip);
                        } else {
                            addFileToZip(path + "/" + folder.getName(), srcFolder + "/" + fileName, zip);
                        }
                    }
                }
            }
        }
    }

    /**
     * Any exception during deletion makes the result false. Files deleted before the failure stay
     * deleted.
     */
    public static boolean eliminarArchivosEnFolder(String srcFolder) {
        boolean resultado = true;
        try {
            eliminarArchivosDeFolder("", srcFolder);
        } catch (Exception e) {
            resultado = false;
            RegistroLog.error("ERROR ELIMINANDO ARCHIVOS DE LA CARPETA DE BASES DE DATOS");
            RegistroLog.error(e);
        }

        return resultado;
    }

    private static void eliminarArchivosDeFolder(String path, String srcFolder) throws Exception {
        File folder = new File(srcFolder);
        // A missing or unreadable folder gives null here, and the loop throws, which the caller
        // reports as false.
        String[] archivos = folder.list();

        for (String fileName : archivos) {
            // Names containing any of the three database names or "journal" are kept, and every
            // other top-level entry is deleted. There is no recursion, so File.delete removes a
            // subfolder only when it is empty.
            if (!fileName.contains("AMOVILDBHISTORICO.db") && !fileName.contains("AMOVILDBPRODUCCIONf15.db")
                    && !fileName.contains("AMOVILDBTRANSPRODUCCIONf15.db") && !fileName.contains("journal")) {
                if (path.equals("")) {
                    // The trailing-slash check only decides whether a separator is added between
                    // the folder and the file name.
                    if (srcFolder.lastIndexOf("/") == srcFolder.length() - 1) {
                        File fileT = new File(srcFolder + fileName);
                        // A failed delete returns false from File.delete, which is not checked, so
                        // the method can still return true with files left in place.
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

    /**
     * Starts the system text-to-speech screen for installing voice data through the standard
     * engine intent action.
     */
    private void abrirServiciosVoz() {
        Intent installIntent = new Intent();
        installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        startActivity(installIntent);
    }
}
