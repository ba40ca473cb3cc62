/*
 * Looks up a client on the server by document number and type, and turns the reply into a
 * ClientBean. No request is made in this class's own code. The constructor only collects the
 * arguments and hands them to the parent class through setServiceCallArgument. getService,
 * getServiceName and createBean supply the script path, the call name and the parsing of the
 * reply.
 */
package com.velvinix.preventa.server.callmanager.json;

import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.utils.Valores;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class BusquedaCliente extends ServerCallManager<ClientBean> {

    public static final String SERVICE_URL = "buscarClienteServidor.php";
    public static final String SERVICE_NAME = "GET_CLIENT";
    public static final String TAG_SERVER_TIPO_DOCUMENTO = "tipo";
    public static final String TAG_SERVER_NUMERO_DOCUMENTO = "documento";
    public static final String TAG_CLIENTE_NOMBRE_COMERCIAL = "negocio";
    public static final String TAG_CLIENTE_NATURALEZA = "tipo_cliente";
    public static final String TAG_CLIENTE_TIPO_DOC = "tipo_documento";
    public static final String TAG_CLIENTE_NUMERO_DOC = "numero_documento";
    public static final String TAG_CLIENTE_DIGITO_VERIFICACION = "digito_verificacion";
    public static final String TAG_CLIENTE_RAZON_SOCIAL = "razon_social";
    public static final String TAG_CLIENTE_CODIGO = "codigo";
    public static final String TAG_CLIENTE_CONTACTO_NOMBRE = "contacto_nombre";
    public static final String TAG_CLIENTE_CONTACTO_APELLIDO = "contacto_apellido";
    public static final String TAG_CLIENTE_PRIMER_NOMBRE = "primer_nombre";
    public static final String TAG_CLIENTE_SEGUNDO_NOMBRE = "segundo_nombre";
    public static final String TAG_CLIENTE_PRIMER_APELLIDO = "primer_apellido";
    public static final String TAG_CLIENTE_SEGUNDO_APELLIDO = "segundo_apellido";
    public static final String TAG_SUCCESS = "success";

    public BusquedaCliente(String numeroDocumento, String tipoDocumento) {
        // Arguments are name/value pairs wrapped in Valores, carrying the same shared fields the
        // other requests in this package send.
        List<NameValuePair> arguments = new ArrayList<NameValuePair>();
        arguments.add(new Valores("es_supervisor", PreferencesUtils.getPreference("ES_SUPERVISOR")));
        arguments.add(new Valores("codigo_supervisor", PreferencesUtils.getPreference("CODIGO_SUPERVISOR")));
        arguments.add(new Valores("token", PreferencesUtils.getPreference("TOKEN_REGISTRADO")));
        arguments.add(new Valores("mac", "" + PreferencesUtils.loadMacRegistrada().toUpperCase()));
        // If reading the agency throws, neither agency nor zone is added. If only the zone lookup
        // throws, the agency stays in the list.
        try {
            arguments.add(new Valores("agencia_seleccionada", PreferencesUtils.getPreference("AGENCIA_SEL")));
            arguments.add(new Valores("zona_seleccionada", BeanCache.getCurrentUser().getUser()));
        } catch (Exception ignored) {
        }
        // The document number and type are added last, under the server keys documento and tipo.
        arguments.add(new Valores(TAG_SERVER_NUMERO_DOCUMENTO, numeroDocumento));
        arguments.add(new Valores(TAG_SERVER_TIPO_DOCUMENTO, tipoDocumento));
        setServiceCallArgument(arguments);
    }

    @Override
    public String getService() {
        return SERVICE_URL;
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    /**
     * Returns a filled bean only when success is exactly "1"; any other value returns null. All
     * thirteen client fields must be present: getString throws on an absent key and the catch
     * returns null, so the caller never receives a partly filled bean.
     */
    @Override
    public ClientBean createBean(JSONObject serverResponse) {
        ClientBean bean = new ClientBean();
        try {
            if (serverResponse.getString(TAG_SUCCESS).equals("1")) {
                // The server's codigo becomes the bean id, and negocio becomes the business name.
                bean.setId(serverResponse.getString(TAG_CLIENTE_CODIGO));
                bean.setPrimerNombre(serverResponse.getString(TAG_CLIENTE_PRIMER_NOMBRE));
                bean.setSegundoNombre(serverResponse.getString(TAG_CLIENTE_SEGUNDO_NOMBRE));
                bean.setPrimerApellido(serverResponse.getString(TAG_CLIENTE_PRIMER_APELLIDO));
                bean.setSegundoApellido(serverResponse.getString(TAG_CLIENTE_SEGUNDO_APELLIDO));
                bean.setTipoCliente(serverResponse.getString(TAG_CLIENTE_NATURALEZA));
                bean.setTipoDocumento(serverResponse.getString(TAG_CLIENTE_TIPO_DOC));
                bean.setNumeroDocumento(serverResponse.getString(TAG_CLIENTE_NUMERO_DOC));
                bean.setDigitoVerificacion(serverResponse.getString(TAG_CLIENTE_DIGITO_VERIFICACION));
                bean.setRazonSocial(serverResponse.getString(TAG_CLIENTE_RAZON_SOCIAL));
                bean.setNegocio(serverResponse.getString(TAG_CLIENTE_NOMBRE_COMERCIAL));
                bean.setContactoNombre(serverResponse.getString(TAG_CLIENTE_CONTACTO_NOMBRE));
                bean.setContactoApellido(serverResponse.getString(TAG_CLIENTE_CONTACTO_APELLIDO));
                return bean;
            }else {
                return null;
            }
        } catch (Exception ex) {
            return null;
        }

    }
}
