/*
 * Gathers app-wide constants and mutable static state: base URLs, order size limits, paths and
 * names taken from the chosen PerfilesApp profile, support credentials from preferences, database
 * paths, HTTP client maps and flags. Every field is set once when the class initialises, so
 * ApplicationContext and PreferencesUtils must be ready before Configuracion is first touched.
 * Batch limits for sending orders are derived from the memory the runtime allows.
 */
package com.velvinix.preventa.configuracion;

import com.velvinix.preventa.utils.ApplicationContext;

import java.util.HashMap;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.SchemeRegistry;

public class Configuracion {
    public static final String URL_BASE = "http://www.servicios-uno.example/config/";
    public static final String URL_BASE2 = "http://servicios-dos.example/config/";
    public static final String URL_BASE3 = "http://203.0.113.10:89/config/";
    public static final int SMALLER_ORDERS_MAX_PRODUCTS = 5;
    public static final int SMALL_ORDERS_MAX_PRODUCTS = 40;
    public static final int MEDIUM_ORDERS_MAX_PRODUCTS = 150;
    public static final int BIG_ORDERS_MAX_PRODUCTS = 300;

    /**
     * Every profile-derived constant below follows this choice, so changing it changes the paths,
     * APK name and type name together.
     */
    public static final PerfilesApp perfil = (PerfilesApp.PRODUCCION);

    public static final int ORDEN_PERFIL = perfil.getOrden();
    public static final String PATH_TEST_FILE = perfil.getTestFilePath();
    public static final String PATH_DESCARGAS = perfil.getPathAndroidDevice();
    public static final String PATH_ACTUALIZACION = perfil.getPathRemoteHost();
    public static final String NOMBRE_APK = perfil.getNombreApk();
    /**
     * Read once at class initialisation, so later changes to the preference are not seen here.
     */
    public static final String EMAIL_SOPORTE = PreferencesUtils.getPreference("USUARIO_ENVIOS");
    public static final String CLAVE_SOPORTE = PreferencesUtils.getPreference("CLAVE_ENVIOS");
    public static final String PATH_BASE_DATOS = perfil.getDatabasePath();
    public static final String PATH_TRANS_BASE_DATOS = ApplicationContext.getInstance().getDatabasePath("AMOVILDBTRANSPRODUCCIONf15.db").toString();
    public static final String PATH_HIST_BASE_DATOS = ApplicationContext.getInstance().getDatabasePath("AMOVILDBHISTORICO.db").toString();
    public static final String TIPO_PERFIL = perfil.getTipoVersion();
    public static HashMap<String, HttpClient> clientes;
    public static HashMap<String, Integer> clientesTiempoUso;
    public static HashMap<String, Integer> usoClientes;
    public static SchemeRegistry registry;
    public static boolean envioPedidosCorriendo = false;
    public static boolean baseDeDistribucionCreada = true;
    public static boolean baseTransaccionalCreada = false;
    public static boolean dispositivoPantallaAmplia = false;
    public static boolean primeraInstalacionVr16B = true;
    /**
     * Static initialisers run in text order, so this must stay above MAX_PRODUCTS_ONE_SEND, which
     * reads it.
     */
    public static double MAX_MEMORY_ALLOWED = (Runtime.getRuntime().maxMemory()) * Double.valueOf("0.7");
    /**
     * Example: with a maxMemory of 268435456 bytes, 0.7 times that is 187904819.2, divided by
     * 100000 is 1879.05, and rounding gives 1879.
     */
    public static int MAX_PRODUCTS_ONE_SEND = Integer.valueOf("" + Math.round(Configuracion.MAX_MEMORY_ALLOWED / (Double.valueOf("100000"))));
    /**
     * Integer division clamped to at least 1. With 1879 the four limits come to 6, 12, 46 and 375
     * orders.
     */
    public static int MAX_ORDERS_TO_SEND_BIG_ORDERS = (MAX_PRODUCTS_ONE_SEND / BIG_ORDERS_MAX_PRODUCTS) < 1 ? 1 : (MAX_PRODUCTS_ONE_SEND / BIG_ORDERS_MAX_PRODUCTS);
    public static int MAX_ORDERS_TO_SEND_BIG_MEDIUM = (MAX_PRODUCTS_ONE_SEND / MEDIUM_ORDERS_MAX_PRODUCTS) < 1 ? 1 : MAX_PRODUCTS_ONE_SEND / MEDIUM_ORDERS_MAX_PRODUCTS;
    public static int MAX_ORDERS_TO_SEND_BIG_SMALL = (MAX_PRODUCTS_ONE_SEND / SMALL_ORDERS_MAX_PRODUCTS) < 1 ? 1 : MAX_PRODUCTS_ONE_SEND / SMALL_ORDERS_MAX_PRODUCTS;
    public static int MAX_ORDERS_TO_SEND_BIG_SMALLER = (MAX_PRODUCTS_ONE_SEND / SMALLER_ORDERS_MAX_PRODUCTS) < 1 ? 1 : MAX_PRODUCTS_ONE_SEND / SMALLER_ORDERS_MAX_PRODUCTS;
    public static boolean tomandoPedido = false;
    public static HashMap<String, String> cbarrasClientes = new HashMap<String, String>();
    public static float pulgadas = 0;
    public static double LATITUD = 0;
    public static double LONGITUD = 0;
}
