/*
 * Sends a client search to the server script and turns the JSON reply into client beans. The
 * constructor gathers session values from preferences and the current user, then adds the search
 * text and the five field flags from a CallArgumentBean, all as name/value pairs passed to
 * setServiceCallArgument. getService and getServiceName give the script and the label for the
 * call. createBean treats the presence of a "clientes" array as success and builds one ClientBean
 * per element, with its day and order arrays, CRM data, children and assets. Any exception while
 * parsing leaves the result marked unsuccessful.
 */
package com.velvinix.preventa.server.callmanager.json;

import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.ActivoBean;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.HijoClienteBean;
import com.velvinix.preventa.server.bean.ClientsServerBean;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;
import com.velvinix.preventa.utils.Valores;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.velvinix.preventa.utils.enumerados.ETipoDato;

public class ClientSearchServerManager extends ServerCallManager<ClientsServerBean> {

    /**
     * Holds the search text and which client fields to search, kept as strings because the flags
     * are sent to the server as text. The constructor writes each boolean through Util.boolean2Int
     * into the slot named by the matching INDEX_ constant, so the parameter order (id, id number,
     * name, business, company) matches slots 0 to 4.
     */
    public static class CallArgumentBean {
        private String text2LookFor;
        /**
         * The length of 5 matches the five INDEX_ constants the constructor writes.
         * setFields2LookIn replaces the array without checking its length.
         */
        private String fields2LookIn[] = new String[5];

        public CallArgumentBean(String text2LookFor, boolean look4id, boolean look4idnumber, boolean look4name, boolean look4bussiness, boolean look4company) {
            this.text2LookFor = text2LookFor;
            fields2LookIn[INDEX_CLIENT_ID] = Util.boolean2Int(look4id) + "";
            fields2LookIn[INDEX_CLIENT_ID_NUMBER] = Util.boolean2Int(look4idnumber) + "";
            fields2LookIn[INDEX_CLIENT_NAME] = Util.boolean2Int(look4name) + "";
            fields2LookIn[INDEX_BUSSINESS_NAME] = Util.boolean2Int(look4bussiness) + "";
            fields2LookIn[INDEX_COMPANY_NAME] = Util.boolean2Int(look4company) + "";
        }

        public String getText2LookFor() {
            return text2LookFor;
        }

        public void setText2LookFor(String text2LookFor) {
            this.text2LookFor = text2LookFor;
        }

        public String[] getFields2LookIn() {
            return fields2LookIn;
        }

        public void setFields2LookIn(String[] fields2LookIn) {
            this.fields2LookIn = fields2LookIn;
        }
    }

    /**
     * These are positions in fields2LookIn. The array is serialized in index order, so renumbering
     * them changes which flag the server reads at each position.
     */
    public static final int INDEX_CLIENT_ID = 0;
    public static final int INDEX_CLIENT_ID_NUMBER = 1;
    public static final int INDEX_CLIENT_NAME = 2;
    public static final int INDEX_BUSSINESS_NAME = 3;
    public static final int INDEX_COMPANY_NAME = 4;

    public static final String TAG_SUCCESS = "success";
    public static final String TAG_MESSAGE = "message";
    /**
     * The presence of this array alone decides success in createBean.
     */
    public static final String TAG_CLIENTE = "clientes";
    public static final String TAG_CLIENTE_CONTACTO_NOMBRE = "ct_nm";
    public static final String TAG_CLIENTE_CONTACTO_APELLIDO = "ct_ap";
    public static final String TAG_CLIENTE_DIAS_VISITA = "vis";
    public static final String TAG_CLIENTE_ORDEN_VISITA = "o_vis";
    public static final String TAG_CLIENTE_DIAS_DISTRIBUCION = "dis";
    public static final String TAG_CLIENTE_ORDEN_DISTRIBUCION = "o_dis";
    public static final String TAG_CLIENTE_TELEFONO = "tel";
    public static final String TAG_CLIENTE_DIRECCION = "dir";
    public static final String TAG_CLIENTE_CODIGO = "cod";
    public static final String TAG_CLIENTE_TIPOLOGIA = "tlog";
    public static final String TAG_CLIENTE_BARRIO = "bar";
    public static final String TAG_CLIENTE_CRM = "crm";
    public static final String TAG_CLIENTE_CRM_FECHA_NACIMIENTO = "f_nac";
    public static final String TAG_CLIENTE_CRM_FECHA_ANIVERSARIO = "f_aniv";
    public static final String TAG_CLIENTE_CRM_ESTADO_CIVIL = "est_civ";
    public static final String TAG_CLIENTE_CRM_CONYUGE_NOMBRE = "cony_nm";
    public static final String TAG_CLIENTE_CRM_CONYUGE_FECHA_NAC = "cony_fn";
    public static final String TAG_CLIENTE_CRM_HIJOS = "hij";
    public static final String TAG_CLIENTE_CRM_HIJOS_NOMBRE = "nm";
    public static final String TAG_CLIENTE_CRM_HIJOS_FECHA_NAC = "fn";
    public static final String TAG_CLIENTE_ACTIVOS = "act";
    /**
     * This holds the same key text as TAG_CLIENTE_CODIGO, but it is only read from asset objects,
     * so the two do not clash.
     */
    public static final String TAG_CLIENTE_ACTIVOS_CODIGO = "cod";
    public static final String TAG_CLIENTE_ACTIVOS_NOMBRE = "nom";
    public static final String TAG_CLIENTE_ACTIVOS_TIPO = "tip";
    public static final String TAG_CLIENTE_ACTIVOS_PLACA = "plac";
    public static final String TAG_CLIENTE_ACTIVOS_MARCA = "marc";
    public static final String TAG_CLIENTE_ACTIVOS_SERIE = "serio";
    public static final String TAG_CLIENTE_AGRUPACION = "agrup";
    public static final String TAG_CLIENTE_ENCUESTA = "enc";
    public static final String TAG_CLIENTE_TERRITORIO = "terr_id";
    public static final String TAG_CLIENTE_CODIGO_DANE = "dane";
    public static final String TAG_CLIENTE_LATITUD = "lat";
    public static final String TAG_CLIENTE_LONGITUD = "lon";
    public static final String TAG_CLIENTE_CIUDAD = "ciu";
    public static final String TAG_CLIENTE_NOMBRE_COMERCIAL = "ng_nm";
    public static final String TAG_CLIENTE_RAZON_SOCIAL = "rsocial";
    public static final String TAG_CLIENTE_FECHA_INGRESO = "fing";
    public static final String TAG_CLIENTE_MICROSEGMENTACION = "micro";
    public static final String TAG_CLIENTE_NIVEL_SOCIOECONOMICO = "niv_soc";
    public static final String TAG_CLIENTE_SEGUNDO_APELLIDO = "ap2";
    public static final String TAG_CLIENTE_PRIMER_APELLIDO = "ap1";
    public static final String TAG_CLIENTE_PRIMER_NOMBRE = "nb1";
    public static final String TAG_CLIENTE_SEGUNDO_NOMBRE = "nb2";
    public static final String TAG_CLIENTE_DIGITO_VERIFICACION = "dig_verif";
    public static final String TAG_CLIENTE_TIPO_DOC = "tip_doc";
    public static final String TAG_CLIENTE_NUMERO_DOC = "no_doc";
    public static final String TAG_CLIENTE_NATURALEZA = "tip_cl";

    //SERVER ARGUMENT
    public static final String TAG_SERVER_STRING = "b";
    /**
     * "b" carries the search text and this key carries the five flag strings joined by
     * Util.array2StringConverter.
     */
    public static final String TAG_SERVER_FIELDS = "t";

    public static final String SERVICE_NAME = "GET_CLIENTS_SEGMENT";
    public static final String SERVICE_URL = "buscarCliente.php";

    /**
     * The session values go first and the search values last. The MAC lookup sits outside the try,
     * so a null from loadMacRegistrada makes toUpperCase throw out of the constructor.
     */
    public ClientSearchServerManager(CallArgumentBean cAB) {
        List<NameValuePair> arguments = new ArrayList<>();
        arguments.add(new Valores("es_supervisor", PreferencesUtils.getPreference("ES_SUPERVISOR")
        ));
        arguments.add(new Valores("codigo_supervisor", PreferencesUtils.getPreference("CODIGO_SUPERVISOR")
        ));
        arguments.add(new Valores("token", PreferencesUtils.getPreference("TOKEN_REGISTRADO")
        ));
        arguments.add(new Valores("mac", "" + PreferencesUtils.loadMacRegistrada().toUpperCase()));
        // If the agency lookup succeeds but BeanCache.getCurrentUser() throws, the agency stays in
        // the list and the zone is left out. If the agency lookup throws first, both are left out,
        // and the request goes on without them.
        try {
            arguments.add(new Valores("agencia_seleccionada", PreferencesUtils.getPreference("AGENCIA_SEL")
            ));
            arguments.add(new Valores("zona_seleccionada", BeanCache.getCurrentUser().getUser()
            ));
        } catch (Exception e) {
        }
        arguments.add(new Valores(TAG_SERVER_STRING, cAB.getText2LookFor()));
        arguments.add(new Valores(TAG_SERVER_FIELDS, Util.array2StringConverter(cAB.getFields2LookIn())));
        // The base class receives the list here. Each entry above must be added before this call.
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
     * Returns a bean in every case instead of throwing. Callers must check isSuccess before
     * reading the clients, because the list is created only on the success branch.
     */
    @Override
    public ClientsServerBean createBean(JSONObject serverResponse) {
        
        ClientsServerBean serverBean = new ClientsServerBean();
        try {
            // optJSONArray returns null both when the key is absent and when its value is not an
            // array. A non-array "clientes" therefore counts as failure and takes the message
            // branch.
            if(serverResponse.optJSONArray(TAG_CLIENTE)!=null){
            	serverBean.setSuccess(true);
            }else{
            	serverBean.setSuccess(false);
            }
            if (serverBean.isSuccess()) {
            	JSONArray objs = serverResponse.getJSONArray(TAG_CLIENTE);
                serverBean.setClients(new ArrayList<ClientBean>());

                for(int i=0;i<objs.length(); i++){
                	JSONObject obj = objs.getJSONObject(i);
                	ClientBean localBean = new ClientBean();
                	
                	// getString throws when a key is missing, so every key read here is required.
                	// One missing key in the fifth client stops the loop: the first four clients
                	// stay in the list and success is set to false.
                	localBean.setId(Util.typeCorrection(ETipoDato.ENTERO, 0, true, obj.getString(TAG_CLIENTE_CODIGO)));
                	localBean.setCtype(Util.typeCorrection(ETipoDato.CADENA, 0, true, obj.getString(TAG_CLIENTE_NATURALEZA)));
                	localBean.setDocType(Util.typeCorrection(ETipoDato.CADENA, 0, true, obj.getString(TAG_CLIENTE_TIPO_DOC)));
                	localBean.setDocNum(Util.typeCorrection(ETipoDato.CADENA, 0, true, obj.getString(TAG_CLIENTE_NUMERO_DOC)));
                	// This call matches the others except for the second argument to
                	// typeCorrection, which is 1 here.
                	localBean.setDocDigit(Util.typeCorrection(ETipoDato.CADENA, 1, true, obj.getString(TAG_CLIENTE_DIGITO_VERIFICACION)));
                	
                	localBean.setFirstName(Util.typeCorrection(ETipoDato.CADENA, 0, true, obj.getString(TAG_CLIENTE_PRIMER_NOMBRE)));
                	localBean.setMiddleName(Util.typeCorrection(ETipoDato.CADENA, 0, true, obj.getString(TAG_CLIENTE_SEGUNDO_NOMBRE)));
                	localBean.setFirstLastName(Util.typeCorrection(ETipoDato.CADENA, 0, true, obj.getString(TAG_CLIENTE_PRIMER_APELLIDO)));
                	localBean.setSecondLastName(Util.typeCorrection(ETipoDato.CADENA, 0, true, obj.getString(TAG_CLIENTE_SEGUNDO_APELLIDO)));
                	
                	localBean.setSocialReason(Util.typeCorrection(ETipoDato.CADENA, 0, true, obj.getString(TAG_CLIENTE_RAZON_SOCIAL)));
                	localBean.setContactName(Util.typeCorrection(ETipoDato.CADENA, 0, true, obj.getString(TAG_CLIENTE_CONTACTO_NOMBRE)));
                	localBean.setContactLastName(Util.typeCorrection(ETipoDato.CADENA, 0, true, obj.getString(TAG_CLIENTE_CONTACTO_APELLIDO)));
                	localBean.setBussinessName(Util.typeCorrection(ETipoDato.CADENA, 0, true, obj.getString(TAG_CLIENTE_NOMBRE_COMERCIAL)));
                	localBean.setAddress(Util.typeCorrection(ETipoDato.CADENA, 0, true, obj.getString(TAG_CLIENTE_DIRECCION)));
                	localBean.setTelephone(Util.typeCorrection(ETipoDato.CADENA, 0, true, obj.getString(TAG_CLIENTE_TELEFONO)));
                	
                	localBean.setNeighBourthood(Util.typeCorrection(ETipoDato.CADENA, 0, true, obj.getString(TAG_CLIENTE_BARRIO)));
                	localBean.setCity(Util.typeCorrection(ETipoDato.CADENA, 0, true, obj.getString(TAG_CLIENTE_CIUDAD)));
                	// The country field is filled from the territory key, "terr_id".
                	localBean.setCountry(Util.typeCorrection(ETipoDato.CADENA, 0, true, obj.getString(TAG_CLIENTE_TERRITORIO)));
                	
                	localBean.setGroup(Util.typeCorrection(ETipoDato.CADENA, 0, true, obj.getString(TAG_CLIENTE_AGRUPACION)));
                	localBean.setTypology(Util.typeCorrection(ETipoDato.CADENA, 0, true, obj.getString(TAG_CLIENTE_TIPOLOGIA)));
                	localBean.setDaneCod(Util.typeCorrection(ETipoDato.CADENA, 0, true, obj.getString(TAG_CLIENTE_CODIGO_DANE)));
                	
                	localBean.setAddDate(Util.typeCorrection(ETipoDato.CADENA, 0, true, obj.getString(TAG_CLIENTE_FECHA_INGRESO)));
                	
                	localBean.setLatitud(Util.typeCorrection(ETipoDato.CADENA, 0, true, obj.getString(TAG_CLIENTE_LATITUD)));
                	localBean.setLongitud(Util.typeCorrection(ETipoDato.CADENA, 0, true, obj.getString(TAG_CLIENTE_LONGITUD)));
                	
                	localBean.setMicrosegment(Util.typeCorrection(ETipoDato.CADENA, 0, true, obj.getString(TAG_CLIENTE_MICROSEGMENTACION)));
                	localBean.setSocialEconomicLevel(Util.typeCorrection(ETipoDato.CADENA, 0, true, obj.getString(TAG_CLIENTE_NIVEL_SOCIOECONOMICO)));
                	
                	localBean.setSurvey(Util.typeCorrection(ETipoDato.CADENA, 0, true, obj.getString(TAG_CLIENTE_ENCUESTA)));
                	
                	// The arrays are fixed at seven slots. A reply array of three entries leaves
                	// slots 3 to 6 null. One of eight entries throws
                	// ArrayIndexOutOfBoundsException, which the generic catch turns into a failed
                	// parse.
                	String[] visitDays = new String[7];
                	String[] orderVisit = new String[7];
                	String[] distributionDays = new String[7];
                	String[] distributionOrder = new String[7];
                	
                	JSONArray objsVisitDays = obj.getJSONArray(TAG_CLIENTE_DIAS_VISITA);
                	for(int ivd = 0; ivd<objsVisitDays.length();ivd++){                		
                		visitDays[ivd] = objsVisitDays.getString(ivd);
                	}
                	
                	JSONArray objsorderVisit = obj.getJSONArray(TAG_CLIENTE_ORDEN_VISITA);
                	for(int ivd = 0; ivd<objsorderVisit.length();ivd++){
                		orderVisit[ivd] = objsorderVisit.getString(ivd);
                	}
                	
                	JSONArray objsdistributionDays = obj.getJSONArray(TAG_CLIENTE_DIAS_DISTRIBUCION);
                	for(int ivd = 0; ivd<objsdistributionDays.length();ivd++){
                		distributionDays[ivd] = objsdistributionDays.getString(ivd);
                	}

                	JSONArray objsdistributionOrder = obj.getJSONArray(TAG_CLIENTE_ORDEN_DISTRIBUCION);
                	for(int ivd = 0; ivd<objsdistributionOrder.length();ivd++){
                		distributionOrder[ivd] = objsdistributionOrder.getString(ivd);
                	}
                	
                	localBean.setVisitDays(visitDays);
                	localBean.setVisitOrder(orderVisit);
                	
                	localBean.setDeliverDays(distributionDays);
                	localBean.setDeliverOrder(distributionOrder);
                	
                	// The CRM block is a nested object and is required. Children are read from
                	// inside it, but assets are read from the client object itself.
                	JSONObject crm = obj.getJSONObject(TAG_CLIENTE_CRM);
                	
                	localBean.setCrmFechaNacimiento(Util.typeCorrection(ETipoDato.CADENA, 0, true, crm.getString(TAG_CLIENTE_CRM_FECHA_NACIMIENTO)));
                	localBean.setCrmFechaAniversario(Util.typeCorrection(ETipoDato.CADENA, 0, true, crm.getString(TAG_CLIENTE_CRM_FECHA_ANIVERSARIO)));
                	localBean.setCrmEstadoCivil(Util.typeCorrection(ETipoDato.CADENA, 0, true, crm.getString(TAG_CLIENTE_CRM_ESTADO_CIVIL)));
                	localBean.setCrmConyugeNombre(Util.typeCorrection(ETipoDato.CADENA, 0, true, crm.getString(TAG_CLIENTE_CRM_CONYUGE_NOMBRE)));
                	localBean.setCrmConyugeFechaNacimiento(Util.typeCorrection(ETipoDato.CADENA, 0, true, crm.getString(TAG_CLIENTE_CRM_CONYUGE_FECHA_NAC)));
                	
                	// Each client gets its own new list, so children never carry over between loop
                	// iterations.
                	localBean.setHijos(new ArrayList<HijoClienteBean>());
                	JSONArray crmHijos = crm.getJSONArray(TAG_CLIENTE_CRM_HIJOS);
                	for(int ivd = 0; ivd<crmHijos.length();ivd++){
                		JSONObject hijo = crmHijos.getJSONObject(ivd);
                		// Each child is linked to the client through localBean.getId(). The id
                		// must be set (see the first setter above) before this loop, or the link
                		// would be empty.
                		HijoClienteBean hijoB = new HijoClienteBean(Util.typeCorrection(ETipoDato.CADENA, 0, true, hijo.getString(TAG_CLIENTE_CRM_HIJOS_NOMBRE)), Util.typeCorrection(ETipoDato.CADENA, 0, true, hijo.getString(TAG_CLIENTE_CRM_HIJOS_FECHA_NAC)), localBean.getId());
                		localBean.getHijos().add(hijoB);
                	}
                	
                	localBean.setActivos(new ArrayList<ActivoBean>());
                	// The assets come from the client object, not from crm, despite the variable
                	// name.
                	JSONArray crmActivos = obj.getJSONArray(TAG_CLIENTE_ACTIVOS);
                	for(int ivd = 0; ivd<crmActivos.length();ivd++){
                		JSONObject activo = crmActivos.getJSONObject(ivd);
                		// ActivoBean takes type, plate, brand, series, code, name and then the
                		// client id. This order differs from the order of the constant
                		// declarations, so keep it when editing.
                		ActivoBean activoB = new ActivoBean(Util.typeCorrection(ETipoDato.CADENA, 0, true, activo.getString(TAG_CLIENTE_ACTIVOS_TIPO)), Util.typeCorrection(ETipoDato.CADENA, 0, true, activo.getString(TAG_CLIENTE_ACTIVOS_PLACA)), Util.typeCorrection(ETipoDato.CADENA, 0, true, activo.getString(TAG_CLIENTE_ACTIVOS_MARCA)), Util.typeCorrection(ETipoDato.CADENA, 0, true, activo.getString(TAG_CLIENTE_ACTIVOS_SERIE)), Util.typeCorrection(ETipoDato.CADENA, 0, true, activo.getString(TAG_CLIENTE_ACTIVOS_CODIGO)), Util.typeCorrection(ETipoDato.CADENA, 0, true, activo.getString(TAG_CLIENTE_ACTIVOS_NOMBRE)), localBean.getId() );
                		localBean.getActivos().add(activoB);
                	}
                	
                	// Every searched client gets the same day value, "8". The visit value is the
                	// loop index plus 200, so the third client (i = 2) gets "202".
                	localBean.setDay("8");
                	localBean.setVisit(""+(i+200));
                	
                	serverBean.getClients().add(localBean);
                }

            } else {
                // A failed reply must carry "message". Without it, getString throws, the catch
                // logs the error, and success stays false.
                serverBean.setMensaje(serverResponse.getString(TAG_MESSAGE));
            }
        } catch (JSONException e) {
            // Clients added before the failure stay in the list, so only isSuccess tells whether
            // the list is complete.
            serverBean.setSuccess(false);
            RegistroLog.error(e);
        } catch (Exception e) {
            serverBean.setSuccess(false);
            RegistroLog.error(e);
        }
        return serverBean;
    }
}
