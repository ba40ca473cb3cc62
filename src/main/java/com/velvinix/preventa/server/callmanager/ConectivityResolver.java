/*
 * Decides whether the device has a usable network connection and, on request, whether an outside
 * site and the configured server answer over HTTP. The five-argument getAdaptersConexionState runs
 * every check; the other entry points only fix its flags, and the constructor that takes a context
 * runs the server check at once. A check reads the active network, falls back to the first two
 * listed networks, then runs the optional ping and server probes, each tried up to four times, and
 * may show a toast. Outcomes and attempt counts stay in fields for later reading through the
 * getters.
 */
package com.velvinix.preventa.server.callmanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.utils.Util;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ConectivityResolver {

    /**
     * Each is written only when its probe actually runs; otherwise it keeps its previous value,
     * which is false after construction.
     */
    private boolean pingSuccess = false;
    private boolean serverSuccess = false;

    /**
     * Attempts used by the last ping and server probes: 1 when the first request got any response,
     * up to 4 when every request threw.
     */
    private int intentosP = 0;
    private int intentosS = 0;

    private NetworkInfo info;
    private Context context;
    private String mensaje;

    /**
     * Runs the network check plus the server probe, with no ping and no toast, so construction
     * blocks while the probe retries.
     */
    public ConectivityResolver(Context context) {
        this.pingSuccess = false;
        this.serverSuccess = false;
        this.context = context;
        this.intentosP = 0;
        this.intentosS = 0;
        getAdaptersConexion2ServerState(context);
    }

    /**
     * Leaves the context null and every flag false; nothing is known until a check method is
     * called with a context.
     */
    public ConectivityResolver() {
    }

    public boolean getAdaptersConexionState(Context context) {
        return getAdaptersConexionState(context, false, false, false, false);
    }

    /**
     * Without probes, shows a details toast on success or a no-connection toast on failure.
     */
    public boolean getAdaptersConexionStateWithMsg(Context context) {
        return getAdaptersConexionState(context, true, false, false, false);
    }

    /**
     * Runs the server probe but no ping, and shows a toast only when the final result is false.
     */
    public boolean getAdaptersConexionStateWithNegativeMsgServer(Context context) {
        return getAdaptersConexionState(context, true, false, true, true);
    }

    /**
     * Same negative-only toast as above, but with no probes.
     */
    public boolean getAdaptersConexionStateWithNegativeMsg(Context context) {
        return getAdaptersConexionState(context, true, false, false, true);
    }

    public boolean getAdaptersConexion2ServerState(
            Context context) {
        return getAdaptersConexionState(context, false, true, true, false);
    }

    /**
     * Static probe of any URL that uses no instance state. It returns true only when a response
     * arrives whose status equals the char constant in the comparison. It returns false for any
     * other status, or after four attempts that all throw, each with an 8000 ms connection
     * timeout.
     */
    public static boolean testUrlReachable(String url){
        boolean console = false;
        int intentos = 0;
        String url_prueba = url;
        boolean error = true;

        // reintenta hasta 4 veces mientras la peticion falle
        while (error && intentos < 4) {
            int timeOut = 8000;
            url = url_prueba;
            error = true;
            try {
                HttpGet request = new HttpGet(url);
                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeOut);
                HttpClient httpClient = new DefaultHttpClient(httpParameters);
                HttpResponse response = httpClient.execute(request);

                int statusCode = response.getStatusLine().getStatusCode();

                // A response with any other status still ends the loop with false; only a thrown
                // exception causes another attempt.
                if ('\310' == statusCode) {
                    console = true;
                } else {
                    console = false;
                }
                error = false;
            } catch (SocketTimeoutException e) {
                console = false;

            } catch (UnknownHostException e) {
                console = false;

            } catch (Exception e) {
                console = false;
            }
            intentos++;
        }
        return console;
    }

    /**
     * showMsg enables toasts, ping probes an outside site, server probes the configured server,
     * and neg limits toasts to the negative case. Each probe runs only while the result so far is
     * true, so a failed ping skips the server probe and leaves serverSuccess unchanged.
     */
    public boolean getAdaptersConexionState(Context context, boolean showMsg,
                                            boolean ping, boolean server, boolean neg) {
        this.context = context;
        boolean console = false;

        // Called on every check, before the network state is read.
        Util.setMobileDataEnabled(true);

        ConnectivityManager connec = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connec != null) {
            info = connec.getActiveNetworkInfo();
            if (info != null) {
                // Both connected and available are required; a network that is connected but
                // reported unavailable counts as down here.
                if (info.isConnected() && info.isAvailable()) {
                    // conectado, entra aca
                    console = true;
                } else {
                    console = false;
                }
            } else {
                console = false;
            }

            // si no hay red activa, revisa si alguna de las dos primeras redes esta conectada
            if (!console) {
                // Only the first two entries from getAllNetworkInfo are checked; with no networks
                // at all (current Android lists none when offline) there is nothing to check.
                NetworkInfo[] redes = connec.getAllNetworkInfo();
                for (int i = 0; i < 2 && i < redes.length; i++) {
                    if (redes[i].getState() == NetworkInfo.State.CONNECTED) {
                        console = true;
                    }
                }
            }
        } else {
            console = false;
        }

        // This probe blocks the calling thread. Four attempts of at most 3000 ms to connect give
        // about 12 s of connection waiting before it gives up, not counting read time, since only
        // the connection timeout is set.
        if(console && ping){
            String url_prueba = "http://www.google.com";
            String url = "";
            boolean error = true;
            intentosP = 0;
            // intentosP is reset before the loop so it counts the attempts of this call alone; the
            // loop stops at the first request that returns any response.
            while(error && intentosP < 4){
                int timeOut = 3000;
                url = url_prueba;
                error = true;
                try {
                    HttpGet request = new HttpGet(url);
                    HttpParams httpParameters = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParameters, timeOut);
                    HttpClient httpClient = new DefaultHttpClient(httpParameters);
                    HttpResponse response = httpClient.execute(request);
                    int statusCode = response.getStatusLine().getStatusCode();

                    if('\310' == statusCode){
                        console = true;
                    }else{
                        console = false;
                    }
                    error = false;
                } catch (SocketTimeoutException e) {
                    console = false;

                } catch (UnknownHostException e) {
                    console = false;

                } catch (Exception e) {
                    console = false;
                }
                intentosP++;
            }
            // pingSuccess is written only here, so it reflects the last check that asked for a
            // ping.
            pingSuccess = console;
        }

        if (console  && server) {

            // The server base is requested as is, with no script name appended.
            String url_prueba = BeanCache.getServerConfigured();

            String url = "";
            boolean error = true;
            intentosS = 0;

            // Same retry rule as the ping probe, but each connection attempt may take 8000 ms,
            // giving up to about 32 s of connection waiting.
            while (error && intentosS < 4) {
                int timeOut = 8000;
                url = url_prueba;
                error = true;
                try {

                    HttpGet request = new HttpGet(url);
                    HttpParams httpParameters = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParameters, timeOut);
                    HttpClient httpClient = new DefaultHttpClient(httpParameters);
                    HttpResponse response = httpClient.execute(request);

                    int statusCode = response.getStatusLine().getStatusCode();

                    if ('\310' == statusCode) {
                        console = true;
                    } else {
                        console = false;
                    }
                    error = false;
                } catch (SocketTimeoutException e) {
                    console = false;

                } catch (UnknownHostException e) {
                    console = false;

                } catch (Exception e) {
                    console = false;
                }
                intentosS++;
            }
            serverSuccess = console;
        }

        // muestra el mensaje, si esta habilitado
        if(showMsg){
            if(console && !neg){
                // info is null when no active network was reported and the connection was found
                // only through the fallback list; the toast then gets empty strings.
                String type  = info != null ? info.getTypeName() : "";
                String subType  = info != null ? info.getSubtypeName() : "";
                Toast.makeText(context, context.getResources().getString(R.string.toast_msg_conexion_details, type, subType), Toast.LENGTH_LONG).show();
            }else{
                // With neg set, a positive result shows no toast. When showMsg is set, a negative
                // result always shows the no-connection toast.
                if (!console){
                    Toast.makeText(context, context.getResources().
                            getString(R.string.toast_msg_conexion_no_found), Toast.LENGTH_LONG).show();
                }
            }

        }
        // The result is false as soon as any step that ran has failed.
        return console;
    }

    public int getIntentosP() {
        return intentosP;
    }

    public void setIntentosP(int intentos) {
        this.intentosP = intentos;
    }

    public int getIntentosS() {
        return intentosS;
    }

    public void setIntentosS(int intentos) {
        this.intentosS = intentos;
    }

    public NetworkInfo getInfo() {
        return info;
    }

    public void setInfo(NetworkInfo info) {
        this.info = info;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getMessage() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public boolean isPingSuccess() {
        return pingSuccess;
    }

    public void setPingSuccess(boolean ping) {
        this.pingSuccess = ping;
    }

    public boolean isServerSuccess() {
        return serverSuccess;
    }

    public void setServerSuccess(boolean server) {
        this.serverSuccess = server;
    }
}
