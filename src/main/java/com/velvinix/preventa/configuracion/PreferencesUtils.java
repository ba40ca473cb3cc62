/*
 * Persists and restores app settings, session data and counters in a single private
 * SharedPreferences file, which every method opens again through ApplicationContext.getInstance()
 * rather than keeping a handle. Most values are stored as strings, with numbers written as their
 * text and flags written as "1" or "0". The start-date fields are the exception and use int
 * entries. Bean savers put several keys into one editor and commit once, while setPreference
 * commits each key on its own. The order and invoice counters follow a seed, increment and clear
 * cycle, and the rewind helpers change a group of control keys together.
 */
package com.velvinix.preventa.configuracion;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.sections.report.EndServiceConstants;
import com.velvinix.preventa.server.bean.CompanyServicesBean;
import com.velvinix.preventa.server.bean.SesionUsuarioBean;
import com.velvinix.preventa.server.bean.UserBean;
import com.velvinix.preventa.utils.ApplicationContext;
import com.velvinix.preventa.utils.DateBean;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Clase encargada de almacenar y recuperar datos almacenados localmente
 */

public final class PreferencesUtils {

    /**
     * La clave de control para verificar si ya se creo el shared preferences o
     * no
     */
    private static final String CONTROL_KEY = "PREFERENCES_EXIST";

    /**
     * La clave para almacenar el application ID
     */

    private static final String APPLICATION_ID = "APPLICATION_ID";

    /**
     * El nombre de las preferencias
     */
    private static final String PREFERENCE_NAME = "TEST";

    /**
     * Read and written here only by loadUserBean and saveUserBean; saveUserBean stores the user
     * name upper-cased, so a lookup by raw input may need the same conversion.
     */
    public static final String USER_BEAN_USER = "USER_BEAN_USER";

    public static final String USER_BEAN_PASSWORD = "USER_BEAN_PASSWORD";

    /**
     * The day, month and year of the start date are stored with putInt, not putString. Reading
     * them through getString or getPreference would therefore throw ClassCastException.
     * cleanDatePref resets them to -1 instead of removing them.
     */
    public static final String START_DATE_BEAN_DAY = "START_DATE_BEAN_DAY";

    public static final String START_DATE_BEAN_MONTH = "START_DATE_BEAN_MONTH";

    public static final String START_DATE_BEAN_YEAR = "START_DATE_BEAN_YEAR";

    /**
     * The _POS keys form a separate int triple, saved by saveStartDatePos and read by
     * loadStartDatePos; cleanDatePref does not touch them.
     */
    public static final String START_DATE_BEAN_DAY_POS = "START_DATE_BEAN_DAY_POS";

    public static final String START_DATE_BEAN_MONTH_POS = "START_DATE_BEAN_MONTH_POS";

    public static final String START_DATE_BEAN_YEAR_POS = "START_DATE_BEAN_YEAR_POS";

    public static final String LOGIN_DONE_YES_UNDONE_NO = "LOGIN_DONE_YES_UNDONE_NO";

    public static final String USUARIO_ENVIOS = "USUARIO_ENVIOS";

    public static final String CLAVE_ENVIOS = "CLAVE_ENVIOS";

    /** GCM_REGISTER **/
    public static final String TAG_ID_GCM = "TAG_ID_GCM";


    /**
     * The USER_SESION_BEAN_* keys mirror SesionUsuarioBean fields. saveUserSesionBean writes
     * numbers as text and booleans as the text of Util.boolean2Int, and loadUserSesionBean parses
     * them back, so a non-numeric value under a numeric key makes that load throw
     * NumberFormatException.
     */
    public static final String USER_SESION_BEAN_MAX_DIAS_POST = "USER_SESION_BEAN_MAX_DIAS_POST";

    public static final String USER_SESION_BEAN_DISPOSITIVO_ID = "USER_SESION_BEAN_DISPOSITIVO_ID";

    public static final String USER_SESION_BEAN_BLOQ_ID_DISPOSITIVO = "USER_SESION_BEAN_BLOQ_ID_DISPOSITIVO";

    public static final String USER_SESION_BEAN_VALOR_MINIMO_PEDIDO = "USER_SESION_BEAN_VALOR_MINIMO_PEDIDO";

    public static final String USER_SESION_BEAN_BUSCA_CLIENTE_REMOTO = "USER_SESION_BEAN_BUSCA_CLIENTE_REMOTO";

    public static final String USER_SESION_BEAN_ALERTA_SALE_RUTA = "USER_SESION_BEAN_ALERTA_SALE_RUTA";

    /**
     * No method in this class writes PERMITE_DESCUENTOS, PERMITE_DESCUENTO_LIBRE or
     * MODIFICAR_VALOR_UNITARIO; their loaders read "0" when the key is absent.
     */
    public static final String PERMITE_DESCUENTOS = "PERMITE_DESCUENTOS";

    public static final String USER_SESION_BEAN_FECHA_ACTUAL = "USER_SESION_BEAN_FECHA_ACTUAL";

    public static final String USER_SESION_BEAN_SIG_DIA_HABIL = "USER_SESION_BEAN_SIG_DIA_HABIL";

    public static final String USER_SESION_BEAN_IDIOMA = "USER_SESION_BEAN_IDIOMA";

    /** informacion de imprimir **/

    public static final String TAG_IMPR_ENCABEZADO = "TAG_IMPR_ENCABEZADO";

    public static final String TAG_IMPR_VENDEDOR = "TAG_IMPR_VENDEDOR";

    public static final String TAG_IMPR_VEHICULO = "TAG_IMPR_VEHICULO";

    public static final String TAG_IMPR_PIE = "TAG_IMPR_PIE";

    public static final String TAG_IMPR_MAC = "TAG_IMPR_MAC";

    public static final String TAG_IMPR_MOSTRAR_CODIGO = "TAG_IMPR_MOSTRAR_CODIGO";

    public static final String TAG_IMPR_CARACTERES_LINEA = "TAG_IMPR_CARACTERES_LINEA";

    public static final String TAG_IMPR_TRUNCAR_PROD = "TAG_IMPR_TRUNCAR_PROD";

    public static final String TAG_IMPR_TIPO_DOCUMENTO = "TAG_IMPR_TIPO_DOCUMENTO";

    public static final String TAG_ACCESO_RAPIDO = "TAG_ACCESO_RAPIDO";

    public static final String TAG_CODIGO_ALFANUMERICO = "TAG_CODIGO_ALFANUMERICO";

    public static final String PERMITE_DESCUENTO_LIBRE = "PERMITE_DESCUENTO_LIBRE";

    public static final String MODIFICAR_VALOR_UNITARIO = "MODIFICAR_VALOR_UNITARIO";

    public static final String USER_SESION_BEAN_PARAMETRO_COORDENADAS = "USER_SESION_BEAN_PARAMETRO_COORDENADAS";

    /**
     * The private company keys can only be reached through saveCompanyServiceBean and
     * loadCompanySeviceBean, whereas the server URL keys are public and also usable with
     * getPreference.
     */
    private static final String COMPANY_BEAN_COMPANY_NAME = "COMPANY_BEAN_COMPANY_NAME";

    public static final String COMPANY_BEAN_MAIN_SERVER = "COMPANY_BEAN_MAIN_SERVER";

    public static final String COMPANY_BEAN_SERVER_1 = "COMPANY_BEAN_SERVER_1";

    public static final String COMPANY_BEAN_SERVER_2 = "COMPANY_BEAN_SERVER_2";

    private static final String COMPANY_BEAN_ACCESS_PASSWORD = "COMPANY_BEAN_ACCESS_PASSWORD";

    public static final String COMPANY_BEAN_SERVER_3 = "COMPANY_BEAN_SERVER_3";

    private static final String COMPANY_BEAN_EMAIL = "COMPANY_BEAN_EMAIL";

    private static final String COMPANY_BEAN_EMAIL_SUPPORT = "COMPANY_BEAN_EMAIL_SUPPORT";

    /**
     * loadMacRegistrada treats any value beginning with "00:00:00" the same as a missing one.
     */
    public static final String MAC_REGISTRADA = "MAC_REGISTRADA";

    public static final String CORREO_ASESOR_ZONA = "CORREO_ASESOR_ZONA";

    /**
     * These hold the same "no"/"yes" text that createControlKey, setRewind and cancelRewind write
     * as literals; those methods don't reference the constants, so changing a constant does not
     * change what they store.
     */
    public static final String DEFAULT_NEGATIVE_VALUE_FOR_CONTOL_KEY = "no";

    public static final String DEFAULT_POSITY_VALUE_FOR_CONTOL_KEY = "yes";

    public static final String MAPA_RUTA_CARGADO = "MAPA_RUTA_CARGADO";

    public static final String IMPRIMIR_CONSOLIDADO = "IMPRIMIR_CONSOLIDADO";

    /**
     * Para guardar el codigo del cliente nuevo adqurido
     */
    public static final String CODIGO_CLIENTE_NUEVO_ADQUIRIDO = "CODIGO_CLIENTE_NUEVO_ADQUIRIDO";

    public static final String ACTIVAR_GPS = "ACTIVAR_GPS";

    public static final String SOLO_WIFI = "SOLO_WIFI";

    public static final String USAR_BODEGA = "USAR_BODEGA";

    public static final String USAR_MOTIVO_PEDIDO = "USAR_MOTIVO_PEDIDO";

    /**
     * Next order number kept as decimal text. saveUserSesionBean only ever raises it,
     * incrementOrderId adds one, and clearOrderId removes it so that loadOrderId falls back to
     * "-1".
     */
    public static final String USER_SESION_BEAN_CONSECUTIVO_PEDIDO = "USER_SESION_BEAN_CONSECUTIVO_PEDIDO";

    public static final String CODIGO_BODEGA_USAR = "CODIGO_BODEGA_USAR";

    /**
     * Holds "yes" or "no"; isRewind compares it case-insensitively.
     */
    public static final String REWIND_DONE = "REWIND_DONE";

    public static final String CARGA_INVENTARIO = "CARGA_INVENTARIO";

    public static final String FECHAS_HABILES = "FECHAS_HABILES";

    public static final String PRESUPUESTO_MES = "PRESUPUESTO_MES";

    public static final String PRESUPUESTO_ANIO = "PRESUPUESTO_ANIO";

    public static final String PRESUPUESTO_DIAS_HABILES = "PRESUPUESTO_DIAS_HABILES";

    public static final String PRESUPUESTO_DIAS_HABILES_TRANSCURRIDOS = "PRESUPUESTO_DIAS_HABILES_TRANSCURRIDOS";

    public static final String PRESUPUESTO_DIAS_HABILES_RESTANTES = "PRESUPUESTO_DIAS_HABILES_RESTANTES";

    /** Url general catalogo */
    public static final String URL_CATALOGO_GUARDADA = "URL_CATALOGO_GUARDADA";

    public static final String USER_SESION_BEAN_FINALIZO = "USER_SESION_BEAN_FINALIZO";

    public static final String VERSION_INSTALADA = "VERSION_INSTALADA";

    public static final String VERSION_OBLIGATORIA = "VERSION_OBLIGATORIA";

    public static final String ULTIMA_VERSION = "ULTIMA_VERSION";

    public static final String DEFAULT_SERVER_URL_KEY = "DEFAULT_SERVER_URL_KEY";

    public static final String PERMITIR_CODIGOS_TEXTO = "PERMITIR_CODIGOS_TEXTO";

    /**
     * cancelRewind sets the weekday, product, suggest and budget control keys to "yes";
     * ORDER_TYPE_CONTROL_KEY, SUPPLIER_CONTROL_KEY and KARDEX_CONTROL_KEY are not among the keys
     * it resets.
     */
    public static final String ORDER_TYPE_CONTROL_KEY = "ORDER_TYPE_CONTROL_KEY";

    public static final String PRODUCT_CONTROL_KEY = "PRODUCT_CONTROL_KEY";

    public static final String SUPPLIER_CONTROL_KEY = "SUPPLIER_CONTROL_KEY";

    public static final String BUDGET_CONTROL_KEY = "BUDGET_CONTROL_KEY";

    public static final String SUGGEST_CONTROL_KEY = "SUGGEST_CONTROL_KEY";

    public static final String KARDEX_CONTROL_KEY = "KARDEX_CONTROL_KEY";

    public static final String USER_SESION_BEAN_AUTOVENTA = "USER_SESION_BEAN_AUTOVENTA";

    public static final String LLAMADOS_AL_SERVIDOR_DETENIDOS = "LLAMADOS_AL_SERVIDOR_DETENIDOS";

    public static final String ULTIMA_FECHA_FINALIZADA_SERVER = "ULTIMA_FECHA_FINALIZADA_SERVER";

    public static final String ULTIMA_FECHA_FINALIZADA = "ULTIMA_FECHA_FINALIZADA";

    public static final String ULTIMA_FECHA_DIA_SELECCIONADA = "ULTIMA_FECHA_DIA_SELECCIONADA";

    public static final String ULTIMA_FECHA_LOGIN = "ULTIMA_FECHA_LOGIN";

    public static final String ULTIMA_FECHA_HISTORICOS = "ULTIMA_FECHA_HISTORICOS";

    public static final String ULTIMA_URL_DESCARGA_DATOS = "ULTIMA_URL_DESCARGA_DATOS";

    /**
     * Invoice counter kept as decimal text. loadConsecutivoFacturacion seeds it to "1" when it is
     * absent, and incrementarConsecutivoFacturacion advances it.
     */
    public static final String CONSECUTIVO_FACTURACION = "CONSECUTIVO_FACTURACION";

    public static final String SHOW_NAVIGATION_BAR = "SHOW_NAVIGATION_BAR";

    public static final String MONDAY_CLIENTS_CONTROL_KEY = "MONDAY_CLIENTS_CONTROL_KEY";

    public static final String TUESDAY_CLIENTS_CONTROL_KEY = "TUESDAY_CLIENTS_CONTROL_KEY";

    public static final String WEDNESDAY_CLIENTS_CONTROL_KEY = "WEDNESDAY_CLIENTS_CONTROL_KEY";

    public static final String THURSDAY_CLIENTS_CONTROL_KEY = "THURSDAY_CLIENTS_CONTROL_KEY";

    public static final String FRIDAY_CLIENTS_CONTROL_KEY = "FRIDAY_CLIENTS_CONTROL_KEY";

    public static final String SATURDAY_CLIENTS_CONTROL_KEY = "SATURDAY_CLIENTS_CONTROL_KEY";

    public static final String SUNDAY_CLIENTS_CONTROL_KEY = "SUNDAY_CLIENTS_CONTROL_KEY";

    /**
     * saveUserSesionBean writes this key from the length of the survey list: 1 when the list has
     * elements, otherwise 0.
     */
    public static final String USER_SESION_TIENE_ENCUESTA = "USER_SESION_TIENE_ENCUESTA";

    /**
     * Carga la MAC registrada
     */
    public static String loadMacRegistrada() {

        // Returns null both when Util.isEmptyValidation flags the stored text and when the text
        // starts with "00:00:00", so a caller only has to check for null.
        String valor = getPreference(MAC_REGISTRADA);
        if (Util.isEmptyValidation(valor) || valor.startsWith("00:00:00")) {
            valor = null;
        }
        return valor;
    }

    /**
     * Like the other flag readers here, returns true only when the stored text is exactly "1";
     * values such as "true", "yes" or " 1" read as false.
     */
    public static boolean loadAccesoRapido() {

        String valor = getPreference(TAG_ACCESO_RAPIDO);
        return !Util.isEmptyValidation(valor) && valor.equals("1");
    }

    /**
     * No hacer una instancia de esta clase
     */
    private PreferencesUtils() {
    }

    /**
     * Verifica si las preferencias se han creado o no
     */
    public static boolean existPreference() {

        // Only the presence of the control key is tested, not its value, so this stays false until
        // createControlKey has committed.
        SharedPreferences prefes = ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String controlKey = prefes.getString(CONTROL_KEY, null);
        return controlKey != null;
    }

    /**
     * Crea la llave de control con la que se puede saber si las preferencias se
     * han creado o no
     */
    public static void createControlKey() {

        SharedPreferences prefe = ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefe.edit();
        // commit writes synchronously, so an existPreference call made straight afterwards already
        // sees the key.
        e.putString(CONTROL_KEY, "yes");
        e.commit();
    }

    /**
     * Guarda el server bean
     */
    public static void saveCompanyServiceBean(CompanyServicesBean bean) {

        // A null bean writes nothing. A getter that returns null makes putString drop that key,
        // and loadCompanySeviceBean then reads the key back as null.
        if (bean != null) {
            SharedPreferences prefe = ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefe.edit();
            e.putString(COMPANY_BEAN_COMPANY_NAME, bean.getCompanyName());
            e.putString(COMPANY_BEAN_MAIN_SERVER, bean.getMainServer());
            e.putString(COMPANY_BEAN_SERVER_1, bean.getServer1());
            e.putString(COMPANY_BEAN_SERVER_2, bean.getServer2());
            e.putString(COMPANY_BEAN_ACCESS_PASSWORD, bean.getAccessPassword());
            e.putString(COMPANY_BEAN_SERVER_3, bean.getServer3());
            e.putString(COMPANY_BEAN_EMAIL, bean.getEmail());
            e.putString(COMPANY_BEAN_EMAIL_SUPPORT, bean.getEmailSupport());

            e.commit();
        }
    }

    public static String loadCodigoBodegaUsar() {

        String valor = getPreference(CODIGO_BODEGA_USAR);

        // Normalizes any value that Util.isEmptyValidation flags to null, so callers compare
        // against null only.
        if (Util.isEmptyValidation(valor)) {
            valor = null;
        }

        return valor;
    }

    public static boolean loadActivarGps() {

        String valor = getPreference(ACTIVAR_GPS);
        return !Util.isEmptyValidation(valor) && valor.equals("1");

    }

    public static boolean loadOrdenVisita() {

        // This reader and loadAutoAprendizaje use literal key names instead of constants, so any
        // writer must use exactly "ORDENAR_SIEMPRE_VISITA" or "AUTOAPRENDIZAJE_INICIADO".
        String valor = getPreference("ORDENAR_SIEMPRE_VISITA");
        return !Util.isEmptyValidation(valor) && valor.equals("1");

    }

    public static boolean loadAutoAprendizaje() {

        String valor = getPreference("AUTOAPRENDIZAJE_INICIADO");
        return !Util.isEmptyValidation(valor) && valor.equals("1");

    }

    public static boolean loadSoloWifi() {

        String valor = getPreference(SOLO_WIFI);
        return !Util.isEmptyValidation(valor) && valor.equals("1");

    }

    public static boolean loadCodigoAlfanumerico() {

        String valor = getPreference(TAG_CODIGO_ALFANUMERICO);
        return !Util.isEmptyValidation(valor) && valor.equals("1");

    }

    public static boolean loadUsarMotivoPedido() {

        String valor = getPreference(USAR_MOTIVO_PEDIDO);
        return !Util.isEmptyValidation(valor) && valor.equals("1");

    }

    public static boolean loadUsarBodega() {

        String valor = getPreference(USAR_BODEGA);
        return !Util.isEmptyValidation(valor) && valor.equals("1");

    }

    /**
     * Carga la URL del servidor principal; si no existe guarda la de por defecto
     */
    public static String loadMainServer() {

        String valor = getPreference(COMPANY_BEAN_MAIN_SERVER);

        // When the stored URL is flagged as empty, the built-in default is both returned and
        // written back. Later direct reads of COMPANY_BEAN_MAIN_SERVER, including the one in
        // loadCompanySeviceBean, then find it.
        if (Util.isEmptyValidation(valor)) {
            valor = "http://www.config-server.example/config/";
            setPreference(COMPANY_BEAN_MAIN_SERVER, "http://www.config-server.example/config/");
        }

        return valor;
    }

    /**
     * Carga el server bean
     */
    public static CompanyServicesBean loadCompanySeviceBean() {

        // The returned bean is never null; each field that was never saved comes back as null, so
        // callers test the fields rather than the bean.
        CompanyServicesBean bean = new CompanyServicesBean();
        SharedPreferences prefe = ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        bean.setCompanyName(prefe.getString(COMPANY_BEAN_COMPANY_NAME, null));
        bean.setMainServer(prefe.getString(COMPANY_BEAN_MAIN_SERVER, null));
        bean.setServer1(prefe.getString(COMPANY_BEAN_SERVER_1, null));
        bean.setServer2(prefe.getString(COMPANY_BEAN_SERVER_2, null));
        bean.setAccessPassword(prefe.getString(COMPANY_BEAN_ACCESS_PASSWORD, null));
        bean.setServer3(prefe.getString(COMPANY_BEAN_SERVER_3, null));
        bean.setEmail(prefe.getString(COMPANY_BEAN_EMAIL, null));
        bean.setEmailSupport(prefe.getString(COMPANY_BEAN_EMAIL_SUPPORT, null));
        return bean;
    }

    /**
     * Guarda el Bean de la sesion del usuario
     */
    public static void saveUserSesionBean(SesionUsuarioBean bean) {

        if (bean != null) {
            SharedPreferences prefe = ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefe.edit();
            // Numbers are turned into text by appending "", so a maximum of 3 days is stored as
            // "3" and parsed back by loadUserSesionBean and loadMaxPostDays.
            e.putString(USER_SESION_BEAN_MAX_DIAS_POST, bean.getMaxDiasPost() + "");
            e.putString(USER_SESION_BEAN_DISPOSITIVO_ID, bean.getDispositivoId());
            e.putString(USER_SESION_BEAN_BLOQ_ID_DISPOSITIVO, Util.boolean2Int(bean.isBloquaIdDispDif()) + "");
            e.putString(USER_SESION_BEAN_VALOR_MINIMO_PEDIDO, bean.getValorMinPedido() + "");
            e.putString(USER_SESION_BEAN_BUSCA_CLIENTE_REMOTO, Util.boolean2Int(bean.isBuscaClienteRemoto()) + "");
            e.putString(USER_SESION_BEAN_ALERTA_SALE_RUTA, Util.boolean2Int(bean.isAlertaSaleruta()) + "");
            e.putString(USER_SESION_BEAN_FECHA_ACTUAL, bean.getFechaActual());
            e.putString(USER_SESION_BEAN_SIG_DIA_HABIL, bean.getSigDiaHabil());
            e.putString(USER_SESION_BEAN_IDIOMA, bean.getIdioma());
            e.putString(USER_SESION_BEAN_PARAMETRO_COORDENADAS, bean.getParametroCoordenadasString());
            e.putString(USER_SESION_BEAN_AUTOVENTA, bean.getAutoventa());
            e.putString(USER_SESION_BEAN_FINALIZO, bean.getFinalizo());
            // Stores 1 only when the survey list exists and holds at least one element;
            // loadTieneEncuesta reads this value back.
            e.putString(USER_SESION_TIENE_ENCUESTA,
                    Util.boolean2Int(bean.getEncuestaBeans() != null && bean.getEncuestaBeans().size() > 0) + "");
            // Keeps the higher of the stored and incoming order numbers. Stored "15" with incoming
            // "12" keeps 15, while incoming "20" stores "20". With nothing stored, loadOrderId
            // gives "-1", so any incoming value of 0 or more is written.
            try {
                int id = Integer.parseInt(loadOrderId());
                int id2 = Integer.parseInt(bean.getConsecutivoPedido());
                if (id2 > id) {
                    e.putString(USER_SESION_BEAN_CONSECUTIVO_PEDIDO, bean.getConsecutivoPedido());
                }

            } catch (Exception e1) {
                try {
                    Integer.parseInt(bean.getConsecutivoPedido());
                    e.putString(USER_SESION_BEAN_CONSECUTIVO_PEDIDO, bean.getConsecutivoPedido());
                } catch (Exception e2) {
                }
            }

            // The preferences are committed before the catalog lists go to PersistentApi, so an
            // exception raised there leaves the session keys already saved.
            e.commit();

            PersistentApi.storeAllAgrupacion(bean.getAllAgrupacionBeans());
            PersistentApi.storeAllCategoria(bean.getAllCategoria());
            PersistentApi.storeAllCiudad(bean.getAllCiudad());
            PersistentApi.storeAllConceptoCambio(bean.getAllConceptoCambio());
            PersistentApi.storeAllEstadoCivil(bean.getAllEstadoCivil());
            PersistentApi.storeAllFamilia(bean.getAllFamilia());
            PersistentApi.storeAllProveedor(bean.getAllProveedor());
            PersistentApi.storeAllSectroDane(bean.getAllSectroDane());
            PersistentApi.storeAllTipologia(bean.getAllTipologia());
            PersistentApi.storeAllTipoPedido(bean.getAllTipoPedido());
            PersistentApi.storeAllTipoDocumentoBeans(bean.getTipoDocumentoBeans());

            PersistentApi.storeAllConvencionBeans(bean.getConvencionBeans());
            PersistentApi.storeAllEncuestaBeans(bean.getEncuestaBeans());
            PersistentApi.storeAllSoporteBeans(bean.getSoporteBeans());

        }

    }
    /**
     * Indica si se alerta la salida de ruta; siempre es falso
     */
    public static boolean loadSaleRuta() {

        return false;
    }

    /**
     * Carga el permiso de descuento
     */
    public static boolean loadPermisoDescuento() {

        // A missing key reads as "0". A stored non-integer throws NumberFormatException here,
        // unlike loadAutoventa, which catches it.
        return Util.int2Boolean(Integer.parseInt(ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(PERMITE_DESCUENTOS, "0")));
    }

    /**
     * Carga el permiso de descuento libre
     */
    public static boolean loadPermisoDescuentoLibre() {

        return Util.int2Boolean(Integer.parseInt(ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(PERMITE_DESCUENTO_LIBRE, "0")));
    }

    /**
     * Carga el permiso de modificar el valor unitario
     */
    public static boolean loadModificaValor() {

        return Util.int2Boolean(Integer.parseInt(ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(MODIFICAR_VALOR_UNITARIO, "0")));
    }

    /**
     * Carga el correo del asesor
     */
    public static String loadCorreoAsesor() {

        // The expected form is "<user>-<email>". The default "0" has no hyphen and yields "", and
        // a stored "" is returned unchanged. For example, "VEND1-x" returns "x" while the current
        // user is VEND1, and "" for anyone else. Only the text between the first and second hyphen
        // is kept.
        String correo = ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(CORREO_ASESOR_ZONA, "0");

        if (!correo.equals("")) {
            if (correo.contains("-")) {

                String correoDatos[] = correo.split("-");
                // dependiendo del usuario elegir el corre correcto
                if (correoDatos[0].trim().equals(BeanCache.getCurrentUser().getUser())) {
                    correo = correoDatos[1];
                } else {
                    correo = "";
                }

            } else {
                correo = "";
            }
        }

        return correo;
    }

    /**
     * Carga el autoventa
     */
    public static boolean loadAutoventa() {

        boolean r = false;
        SharedPreferences sharedPreferences = ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        try {
            // A missing key gives "0", and any parse failure is swallowed, so the result is false
            // rather than an exception.
            r = Util.int2Boolean(Integer.parseInt(sharedPreferences.getString(PreferencesUtils.USER_SESION_BEAN_AUTOVENTA, "0")));
        } catch (Exception e) {
        }

        return r;
    }

    /**
     * Carga si se imprime el consolidado
     */
    public static boolean loadImpresion() {

        return Util.int2Boolean(Integer.parseInt(ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(IMPRIMIR_CONSOLIDADO, "0")));
    }

    /**
     * Carga el tipo de autoventa
     */
    public static int tipoAutoventa() {

        int i = 0;
        SharedPreferences prefe = ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String valor = prefe.getString(PreferencesUtils.USER_SESION_BEAN_AUTOVENTA, "0");

        // Only the exact strings "1" and "2" map to 1 and 2; a missing key, other text or a number
        // such as "3" gives 0.
        if (valor.equals("1")) {
            i = 1;
        } else if (valor.equals("2")) {
            i = 2;
        }

        return i;
    }

    /**
     * Carga la carga de inventario
     */
    public static boolean loadCargaInventario() {


        return Util.int2Boolean(Integer.parseInt(ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(CARGA_INVENTARIO, "0")));
    }

    /**
     * Carga si tiene encuesta maestra configurada
     */
    public static boolean loadTieneEncuesta() {


        return Util.int2Boolean(Integer.parseInt(ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(USER_SESION_TIENE_ENCUESTA, "0")));
    }

    /**
     * Carga los dias maximos que se pueden recibir pedidos hacia adelante.
     */
    public static int loadMaxPostDays() {

        // Returns -1 when no session bean has been saved yet.
        return Integer.parseInt(ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(USER_SESION_BEAN_MAX_DIAS_POST, "-1"));

    }

    /**
     * Carga el consecutivo de facturación
     */
    public static final String loadConsecutivoFacturacion() {

        String val = ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(CONSECUTIVO_FACTURACION, "-1");
        // An absent key reads as "-1". The method then writes "1" and returns "1" without
        // incrementing, so the first invoice number is 1 and the next
        // incrementarConsecutivoFacturacion call moves it to 2.
        if (val.equals("-1")) {
            setPreference(CONSECUTIVO_FACTURACION, "1");
        }
        return val.equals("-1") ? "1" : val;
    }

    /**
     * Carga el consecutivo del siguiente pedido
     */
    public static final String loadOrderId() {

        // "-1" means no order counter is stored; saveUserSesionBean relies on it to accept any
        // incoming value of 0 or more.
        return ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(USER_SESION_BEAN_CONSECUTIVO_PEDIDO, "-1");
    }

    /**
     * Limpia el consecutivo de facturación
     */
    public static void clearConsecutivoFacturacion() {

        SharedPreferences prefe = ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefe.edit();
        // Removing the key instead of zeroing it lets the next loadConsecutivoFacturacion seed it
        // again to "1".
        e.remove(CONSECUTIVO_FACTURACION);
        e.commit();
    }

    /**
     * Limpia el consecutivo del siguiente pedido
     */
    public static void clearOrderId() {

        SharedPreferences prefe = ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefe.edit();
        e.remove(USER_SESION_BEAN_CONSECUTIVO_PEDIDO);
        e.commit();
    }

    /**
     * se resturan las convenciones de los dias de la semana
     */
    public static void resturarPreferenciasVisualizacion() {

        RegistroLog.log("SUSTITUYENDO VALORES DE VISUALIZACION POR REINSTALACION");
        List<String> preferenciasBorrar = new ArrayList<String>();
        SharedPreferences prefe = ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // The map can also hold Integer values, such as the start-date entries. The loop only
        // reads keys, and with type erasure no cast happens, so those entries do not raise
        // ClassCastException here.
        Map<String, String> preferenciasActuales = (Map<String, String>) prefe.getAll();

        Iterator<Map.Entry<String, String>> it = preferenciasActuales.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();

            // Matches any key that contains the text, not only keys that are equal to it.
            if (entry.getKey().contains("DEFINICION_VISIBILIDAD")) {
                preferenciasBorrar.add(entry.getKey());
            }
        }

        // Keys are gathered first and then overwritten with "no", each through its own commit,
        // whatever value they held before.
        for (String valor : preferenciasBorrar) {
            RegistroLog.log("SUSTITUYENDO " + valor);

            setPreference(valor, "no");
        }

    }

    /**
     * Incrementa el consecutivo del siguiente pedido
     */
    public static void incrementOrderId() {

        SharedPreferences prefe = ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefe.edit();
        // A numeric value must already be stored. With the key absent, getString returns null and
        // Integer.parseInt throws NumberFormatException, so a session save has to seed the counter
        // first. For example, "41" becomes "42".
        int consecutivo = Integer.parseInt(prefe.getString(USER_SESION_BEAN_CONSECUTIVO_PEDIDO, null));
        consecutivo++;
        e.putString(USER_SESION_BEAN_CONSECUTIVO_PEDIDO, consecutivo + "");
        e.commit();
    }

    /**
     * Incrementa el consecutivo de facturación
     */
    public static void incrementarConsecutivoFacturacion() {

        SharedPreferences prefe = ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefe.edit();
        // Call loadConsecutivoFacturacion first so the key exists; otherwise parseInt receives
        // null and throws. For example, "7" becomes "8".
        int consecutivo = Integer.parseInt(prefe.getString(CONSECUTIVO_FACTURACION, null));
        consecutivo++;
        e.putString(CONSECUTIVO_FACTURACION, consecutivo + "");
        e.commit();
    }

    /**
     * Guarda el App ID
     */
    public static void saveAppId(String id) {

        SharedPreferences prefe = ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefe.edit();
        e.putString(APPLICATION_ID, id);
        e.commit();
    }

    /**
     * Carga el id de la ejecucion de la aplicacion
     */
    public static final String loadAppId() {

        // A missing id comes back as "" rather than null.
        String res = ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(APPLICATION_ID, "");
        return res;
    }

    /**
     * Carga el Bean de la sesion del usuario
     */
    public static SesionUsuarioBean loadUserSesionBean() {

        SesionUsuarioBean bean = new SesionUsuarioBean();
        SharedPreferences prefe = ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Numeric and flag keys default to "-1" when absent; the flags then depend on what
        // Util.int2Boolean returns for -1.
        bean.setMaxDiasPost(Integer.parseInt(prefe.getString(USER_SESION_BEAN_MAX_DIAS_POST, "-1")));
        bean.setDispositivoId(prefe.getString(USER_SESION_BEAN_DISPOSITIVO_ID, null));
        bean.setBloquaIdDispDif(Util.int2Boolean(Integer.parseInt(prefe.getString(USER_SESION_BEAN_BLOQ_ID_DISPOSITIVO, "-1"))));
        bean.setValorMinPedido(Integer.parseInt(prefe.getString(USER_SESION_BEAN_VALOR_MINIMO_PEDIDO, "-1")));
        bean.setBuscaClienteRemoto(Util.int2Boolean(Integer.parseInt(prefe.getString(USER_SESION_BEAN_BUSCA_CLIENTE_REMOTO, "-1"))));
        bean.setAlertaSaleruta(Util.int2Boolean(Integer.parseInt(prefe.getString(USER_SESION_BEAN_ALERTA_SALE_RUTA, "-1"))));
        bean.setFechaActual(prefe.getString(USER_SESION_BEAN_FECHA_ACTUAL, null));
        bean.setSigDiaHabil(prefe.getString(USER_SESION_BEAN_SIG_DIA_HABIL, null));
        bean.setIdioma(prefe.getString(USER_SESION_BEAN_IDIOMA, null));
        // The counter stays as text here, and comes back null when it was cleared.
        bean.setConsecutivoPedido(prefe.getString(USER_SESION_BEAN_CONSECUTIVO_PEDIDO, null));
        // A missing value gives "", which split turns into a one-element array holding an empty
        // string, not an empty array.
        bean.setParametroCoordenadas(prefe.getString(USER_SESION_BEAN_PARAMETRO_COORDENADAS, "").split(","));
        bean.setAutoventa(prefe.getString(USER_SESION_BEAN_AUTOVENTA, null));
        bean.setFinalizo(prefe.getString(USER_SESION_BEAN_FINALIZO, null));

        return bean;
    }

    /**
     * Carga la ultima fecha de login
     */
    public static final String loadCurrentUserDateLogin() {

        return ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(ULTIMA_FECHA_LOGIN, null);

    }

    /**
     * Carga la fecha actual del usuario
     */
    public static final String loadCurrentUserDate() {

        return ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(USER_SESION_BEAN_FECHA_ACTUAL, null);

    }

    /**
     * Carga la fecha por defecto en los procesos de distribución
     */
    public static final String loadDefaultDistributionUserDate() {

        return ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(USER_SESION_BEAN_SIG_DIA_HABIL, null);

    }

    /**
     * Carga el Bean de usuario con los campos que se verifican en el login
     */
    public static UserBean loadUserBean() {

        UserBean bean = new UserBean();
        SharedPreferences prefe = ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        bean.setUser(prefe.getString(USER_BEAN_USER, null));
        bean.setPassword(prefe.getString(USER_BEAN_PASSWORD, null));
        // "agencia" is a literal lowercase key shared only with saveUserBean.
        bean.setAgencia(prefe.getString("agencia", null));
        return bean;
    }

    /**
     * Guarda el Bean de usuario con los campos que se verifican en el login
     */
    public static void saveUserBean(UserBean bean) {

        if (bean != null) {
            SharedPreferences prefe = ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefe.edit();
            // getUser must not return null, because toUpperCase is called on it.
            e.putString(USER_BEAN_USER, bean.getUser().toUpperCase());
            e.putString(USER_BEAN_PASSWORD, bean.getPassword());
            e.putString("agencia", bean.getAgencia());
            e.commit();
        }
    }

    /**
     * Verifica si existe un dia de inicio valido almacenado o no
     */
    public static boolean isAValidStartDayStored() {

        DateBean bean = loadStartDate();

        // loadStartDate never returns null, so the result depends on Util.isValidDate receiving
        // the -1 defaults when no date has been stored.
        return bean != null && Util.isValidDate(bean.getDay(), bean.getMonth(), bean.getYear());
    }

    /**
     * Carga la posicion del dia, mes y año de la fecha inicial
     */
    public static DateBean loadStartDatePos() {

        DateBean bean = new DateBean();
        SharedPreferences prefe = ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // getInt throws ClassCastException if one of these keys holds a string.
        bean.setDay(prefe.getInt(START_DATE_BEAN_DAY_POS, -1));
        bean.setMonth(prefe.getInt(START_DATE_BEAN_MONTH_POS, -1));
        bean.setYear(prefe.getInt(START_DATE_BEAN_YEAR_POS, -1));
        return bean;
    }

    /**
     * Guarda la posicion del dia, mes y año de la fecha inicial
     */
    public static void saveStartDatePos(DateBean bean) {

        if (bean != null) {
            SharedPreferences prefe = ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefe.edit();
            e.putInt(START_DATE_BEAN_DAY_POS, bean.getDay());
            e.putInt(START_DATE_BEAN_MONTH_POS, bean.getMonth());
            e.putInt(START_DATE_BEAN_YEAR_POS, bean.getYear());
            e.commit();
        }
    }

    /**
     * Carga el dia, mes y año de la fecha inicial
     */
    public static DateBean loadStartDate() {

        DateBean bean = new DateBean();
        SharedPreferences prefe = ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        bean.setDay(prefe.getInt(START_DATE_BEAN_DAY, -1));
        bean.setMonth(prefe.getInt(START_DATE_BEAN_MONTH, -1));
        bean.setYear(prefe.getInt(START_DATE_BEAN_YEAR, -1));
        return bean;
    }

    /**
     * Guarda el dia, mes y año de la fecha inicial
     */
    public static void saveStartDate(DateBean bean) {

        if (bean != null) {
            SharedPreferences prefe = ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefe.edit();
            e.putInt(START_DATE_BEAN_DAY, bean.getDay());
            e.putInt(START_DATE_BEAN_MONTH, bean.getMonth());
            e.putInt(START_DATE_BEAN_YEAR, bean.getYear());
            e.commit();
        }
    }

    /**
     * Limpia las preferencias de la fecha
     */
    public static void cleanDatePref() {

        SharedPreferences prefe = ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefe.edit();
        // Writes -1, which matches the read default, so later loads behave as if the date was
        // never saved; the position keys are not changed.
        e.putInt(START_DATE_BEAN_DAY, -1);
        e.putInt(START_DATE_BEAN_MONTH, -1);
        e.putInt(START_DATE_BEAN_YEAR, -1);
        e.commit();
    }

    /**
     * Carga el valor de una preferencia
     */
    public static final String getPreference(String preference) {

        // Returns null for a missing key and throws ClassCastException for int-typed keys such as
        // the start-date fields.
        return ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(preference, null);
    }

    /**
     * Guarda el valor de una preferencia
     */
    public static void setPreference(String prefName, String prefValue) {

        SharedPreferences prefe = ApplicationContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefe.edit();
        // Each call builds its own editor and commits, so callers that set many keys
        // (cancelRewind, resturarPreferenciasVisualizacion) perform one synchronous write per key.
        e.putString(prefName, prefValue);
        e.commit();
    }

    /**
     * Indica si ya se hizo el rewind
     */
    public static boolean isRewind() {

        // Goes through checkPrefValue, so "YES" or "Yes" also count as done.
        return checkPrefValue(REWIND_DONE, "yes");
    }

    /**
     * Indica que ya se hizo el rewind
     */
    public static void setRewind() {

        setPreference(REWIND_DONE, "yes");
    }

    public static void cancelOnlyRewind() {

        // Only REWIND_DONE is reset here; the weekday, product, suggest and budget control keys
        // keep their values, unlike in cancelRewind.
        setPreference(REWIND_DONE, "no");
        if (!EndServiceConstants.isStillValidDate() && !EndServiceConstants.responseEndDay.isSuccess()) {
            EndServiceConstants.responseEndDay.setSuccess(false);
        }
    }

    /**
     * Cancela el rewind
     */
    public static void cancelRewind() {

        // Eleven keys are written through separate commits. An exception partway through leaves
        // the earlier keys already changed.
        setPreference(REWIND_DONE, "no");
        setPreference(MONDAY_CLIENTS_CONTROL_KEY, "yes");
        setPreference(TUESDAY_CLIENTS_CONTROL_KEY, "yes");
        setPreference(WEDNESDAY_CLIENTS_CONTROL_KEY, "yes");
        setPreference(THURSDAY_CLIENTS_CONTROL_KEY, "yes");
        setPreference(FRIDAY_CLIENTS_CONTROL_KEY, "yes");
        setPreference(SATURDAY_CLIENTS_CONTROL_KEY, "yes");
        setPreference(SUNDAY_CLIENTS_CONTROL_KEY, "yes");
        setPreference(PRODUCT_CONTROL_KEY, "yes");
        setPreference(SUGGEST_CONTROL_KEY, "yes");
        setPreference(BUDGET_CONTROL_KEY, "yes");
        if (!EndServiceConstants.isStillValidDate() && !EndServiceConstants.responseEndDay.isSuccess()) {
            EndServiceConstants.responseEndDay.setSuccess(false);
        }
    }

    /**
     * Desactiva el servidor personalizado
     */
    public static void cancelCustomServer() {

        // Stores "no" rather than removing the key, so getPreference afterwards returns "no", not
        // null.
        setPreference(DEFAULT_SERVER_URL_KEY, "no");
    }

    public static boolean checkPrefValue(String prefName, String prefValue) {

        boolean result = false;
        String prefValueTem = getPreference(prefName);

        // A missing key gives false. Otherwise both sides are upper-cased and compared, so stored
        // "Yes" matches "yes"; prefValue must not be null when a value is stored.
        if (prefValueTem != null) {
            if (prefValueTem.toUpperCase().compareTo(prefValue.toUpperCase()) == 0) {
                result = true;
            }
        }
        return result;
    }

}
