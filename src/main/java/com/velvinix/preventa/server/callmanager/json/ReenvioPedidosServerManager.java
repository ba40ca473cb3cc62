/*
 * Sends stored client orders to the server's save service as zipped text files, one post per
 * batch, and collects any batch the server does not accept for a second pass with one order per
 * post. For each batch, the constructor builds one line per order with cadenaPedidos and one line
 * per product with cadenaProductos. It writes both into the app's files directory, zips them and
 * hands the zip to performAsyncHttpRequest. Each post's callbacks mark accepted orders as sent
 * through createBean, add failed batches to lotesFallidos and delete that post's files. The
 * enviosPendientes counter and the global flag in Configuracion keep one send at a time, and
 * terminarEnvio, run at the end of the constructor and in every onFinish, releases them and starts
 * the re-send.
 */
package com.velvinix.preventa.server.callmanager.json;

import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.logreport.SendLogActivity;
import com.velvinix.preventa.persistent.ClientOrderBean;
import com.velvinix.preventa.persistent.ClientOrderProductBean;
import com.velvinix.preventa.persistent.MensajeBean;
import com.velvinix.preventa.persistent.MensajeBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.server.bean.SaveOrderBean;
import com.velvinix.preventa.utils.ApplicationContext;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reenvia los pedidos.
 * */
public class ReenvioPedidosServerManager {

    /**
     * Nombre del servicio.
     */
    public static final String SAVE_ORDER = "savePedidos1.php";
    /**
     * Campo tag del objeto json.
     */
    public static final String TAG_SUCCESS = "success";
    /**
     * Keys read from each element of the savePedido array by createBean; TAG_SUCCESS is read from
     * the top level of the same response.
     */
    public static final String TAG_ORDER_ID = "id_pedido";
    public static final String TAG_SERVER_RESPONSE = "savePedido";
    public static final String TAG_CLIENT_CODE = "codigo_cliente";
    public static final String TAG_PRODUCT_COUNT = "num_productos";
    public static final String TAG_INVOICE = "facturado";
    /**
     * Keys of the msgs array in the response; each element becomes a stored message when its id is
     * not already saved.
     */
    public static final String TAG_MENSAJES_GUARDAR = "msgs";
    public static final String TAG_MENSAJES_GUARDAR_ID = "id";
    public static final String TAG_MENSAJES_GUARDAR_TEXTO = "tx";
    public static final String TAG_MENSAJES_GUARDAR_FECHA = "fc";
    /**
     * Name of the multipart field that carries the zip file in each post.
     */
    public static final String TAG_ARCHIVO = "archivo";

    /**
     * Static, so every instance shares it; the 60000 ms timeout set before each post applies to
     * all posts.
     */
    public static AsyncHttpClient clientHttp = new AsyncHttpClient();
    /**
     * Base server address; SAVE_ORDER is appended to it for each post, and the re-send started by
     * terminarEnvio reuses it.
     */
    String urlUsar = null;
    /**
     * Each batch overwrites these paths; each post keeps the paths of its own batch, and its
     * onFinish deletes those files.
     */
    public String archivoActualO = null;
    public String archivoActualOP = null;
    public String archivoComprimido = null;
    /**
     * Batch being written in the batch branch; performAsyncHttpRequest copies it so the post's
     * callbacks can queue those orders again.
     */
    List<ClientOrderBean> queueProcesar = null;
    /**
     * Posts of this send whose onFinish has not run yet, plus one while the constructor is still
     * posting, and the orders they failed to deliver. Callbacks may run on the client's threads.
     */
    final AtomicInteger enviosPendientes = new AtomicInteger(1);
    final List<ClientOrderBean> lotesFallidos = Collections.synchronizedList(new ArrayList<ClientOrderBean>());
    /**
     * Last value handed out by selloUnico; static, so file names stay distinct across instances
     * and re-sends.
     */
    private static long ultimoSello = 0;


    /**
     * Constructor ReenvioPedidosServerManager
     */
    public ReenvioPedidosServerManager(List<ClientOrderBean> queue, boolean separarUnidad, String url) {
        urlUsar = url;

        // Only one send runs at a time. If the flag is already set, the constructor does nothing.
        // The last of this send's posts and the constructor to finish clears it, or the catch-all
        // below does when an exception escapes.
        if (!Configuracion.envioPedidosCorriendo) {
            Configuracion.envioPedidosCorriendo = true;

            try {
            // With separarUnidad the queue is split with a size of 1 per post; otherwise
            // Util.listPartitionUtility chooses the batches.
            if (separarUnidad) {
                // A queue of one order, or an empty one, posts nothing in this branch, and the
                // constructor only releases its own share in terminarEnvio; for example, a re-send
                // of a single failed order sends nothing.
                if (queue.size() > 1) {
                    List<List<ClientOrderBean>> segmentedQueue2 = Util.listPartitionUtility(queue, 1);
                    Iterator<List<ClientOrderBean>> iterator2 = segmentedQueue2.iterator();
                    while (iterator2.hasNext()) {
                        List<ClientOrderBean> partQueue2 = iterator2.next();
                        // Set to null so performAsyncHttpRequest captures a null batch for these
                        // posts; a failed post here is therefore not added to lotesFallidos and is
                        // not re-sent.
                        queueProcesar = null;

                        StringBuffer valorEscribirPedidos = new StringBuffer();
                        StringBuffer valorEscribirProductos = new StringBuffer();
                        for (int i = 0; i < partQueue2.size(); i++) {
                            ClientOrderBean cAB = partQueue2.get(i);

                            // Records are joined by newlines with no leading or trailing break:
                            // two orders A and B give the text A, a newline, then B.
                            if (i == 0) {
                                valorEscribirPedidos.append(cadenaPedidos(cAB, i));
                                valorEscribirProductos.append(cadenaProductos(cAB, i));
                            } else {
                                valorEscribirPedidos.append("\n" + cadenaPedidos(cAB, i));
                                valorEscribirProductos.append("\n" + cadenaProductos(cAB, i));
                            }
                        }

                        try {
                            // Names carry a stamp from selloUnico (the time in milliseconds, moved
                            // on so no two names repeat).
                            String[] nombre = new String[]{"pedidos" + selloUnico() +
                                    ".txt", "productos" + selloUnico() + ".txt"};
                            // Both text files live in the app's private files directory; the
                            // fields are overwritten for each batch, which is why
                            // performAsyncHttpRequest copies them before posting.
                            archivoActualO = ApplicationContext.getInstance().getFilesDir().getPath() + "/" + nombre[0];
                            archivoActualOP = ApplicationContext.getInstance().getFilesDir().getPath() + "/" + nombre[1];

                            File archivoEscribir = new File(archivoActualO);
                            FileWriter writer = new FileWriter(archivoEscribir);
                            PrintWriter salida = new PrintWriter(writer);
                            salida.write(valorEscribirPedidos.toString());
                            // Closing flushes the text to disk, which must happen before the files
                            // are zipped.
                            salida.close();

                            File archivoEscribirP = new File(archivoActualOP);
                            FileWriter writerP = new FileWriter(archivoEscribirP);
                            PrintWriter salidaP = new PrintWriter(writerP);
                            salidaP.write(valorEscribirProductos.toString());
                            salidaP.close();

                            // Dash-delimited list of the two file names passed to zipFolder; with
                            // stamps 1000 and 1001 it reads
                            // --pedidos1000.txt--productos1001.txt--.
                            String nombres = "--" + nombre[0] + "--" + nombre[1] + "--";
                            archivoComprimido =
                                    ApplicationContext.getInstance().getFilesDir().getPath() + "/" +
                                            BeanCache.getCurrentUser().getUser() + "tom" + selloUnico() + ".zip";
                            // Zips the two named files from the files directory into
                            // archivoComprimido, which gets its own stamp so its name never
                            // repeats.
                            SendLogActivity.zipFolder(ApplicationContext.getInstance().getFilesDir().getPath() + "/", archivoComprimido, nombres);

                            File nuevoArchivoCompleto = new File(archivoComprimido);

                            RequestParams parametros = new RequestParams();
                            try {
                                // put with a File throws FileNotFoundException when the zip is
                                // missing; then no post is made and no onFinish runs, so all three
                                // files are removed here.
                                parametros.put(TAG_ARCHIVO, nuevoArchivoCompleto);
                                performAsyncHttpRequest(parametros);
                            } catch (FileNotFoundException e) {
                                RegistroLog.error(e);
                                borrarArchivos(archivoActualO, archivoActualOP, archivoComprimido);
                            }
                        } catch (IOException e) {
                            // A write or zip failure skips this batch: only the two text files are
                            // removed and the loop goes on with the next batch.
                            RegistroLog.error(e);
                            borrarArchivos(archivoActualO, archivoActualOP);
                        }
                    }
                }
            } else {
                // Divide la cola en lotes.
                List<List<ClientOrderBean>> segmentedQueue = Util.listPartitionUtility(queue);
                Iterator<List<ClientOrderBean>> it = segmentedQueue.iterator();
                while (it.hasNext()) {
                    // The whole batch is kept in queueProcesar, so a rejected post can queue these
                    // orders for a one-by-one re-send.
                    queueProcesar = it.next();
                    StringBuffer valorEscribirPedidos = new StringBuffer();
                    StringBuffer valorEscribirProductos = new StringBuffer();
                    for (int i = 0; i < queueProcesar.size(); i++) {
                        ClientOrderBean cAB = queueProcesar.get(i);

                        if (i == 0) {
                            valorEscribirPedidos.append(cadenaPedidos(cAB, i));
                            valorEscribirProductos.append(cadenaProductos(cAB, i));
                        } else {
                            valorEscribirPedidos.append("\n" + cadenaPedidos(cAB, i));
                            valorEscribirProductos.append("\n" + cadenaProductos(cAB, i));
                        }
                    }

                    // Same write, zip and post steps as the one-order branch, applied to the whole
                    // batch.
                    try {
                        String[] nombre = new String[]{"pedidos" + selloUnico() +
                                ".txt", "productos" + selloUnico() + ".txt"};
                        archivoActualO = ApplicationContext.getInstance().getFilesDir().getPath() + "/" + nombre[0];
                        archivoActualOP = ApplicationContext.getInstance().getFilesDir().getPath() + "/" + nombre[1];

                        File archivoEscribir = new File(archivoActualO);
                        FileWriter writer = new FileWriter(archivoEscribir);
                        PrintWriter salida = new PrintWriter(writer);
                        salida.write(valorEscribirPedidos.toString());
                        salida.close();

                        File archivoEscribirP = new File(archivoActualOP);
                        FileWriter writerP = new FileWriter(archivoEscribirP);
                        PrintWriter salidaP = new PrintWriter(writerP);
                        salidaP.write(valorEscribirProductos.toString());
                        salidaP.close();

                        String nombres = "--" + nombre[0] + "--" + nombre[1] + "--";
                        archivoComprimido =
                                ApplicationContext.getInstance().getFilesDir().getPath() + "/" +
                                        BeanCache.getCurrentUser().getUser() + "tom" + selloUnico() + ".zip";
                        SendLogActivity.zipFolder(ApplicationContext.getInstance().getFilesDir().getPath() + "/", archivoComprimido, nombres);

                        File nuevoArchivoCompleto = new File(archivoComprimido);

                        RequestParams parametros = new RequestParams();
                        try {
                            parametros.put(TAG_ARCHIVO, nuevoArchivoCompleto);
                            performAsyncHttpRequest(parametros);
                        } catch (FileNotFoundException e) {
                            RegistroLog.error(e);
                            borrarArchivos(archivoActualO, archivoActualOP, archivoComprimido);
                        }
                    } catch (IOException e) {
                        RegistroLog.error(e);
                        borrarArchivos(archivoActualO, archivoActualOP);
                    }
                }
            }
            } catch (Exception e) {
                // Any other exception stops the remaining batches and clears the flag; posts
                // already made still hold their shares, and their callbacks still run.
                Configuracion.envioPedidosCorriendo = false;
            }
            // The constructor's own share: with nothing posted, or every post already finished,
            // this clears the flag and starts the re-send.
            terminarEnvio();
        }
    }


    /**
     * Builds one order record of fifteen quoted, comma-separated values. The product count is the
     * number of distinct product ids and is counted only when the order type is "1"; any other
     * type writes 0.
     */
    public static String cadenaPedidos(ClientOrderBean clientOrder, int position) {
        String valor = "";
        HashMap<String, String> productosAgregados = new HashMap<String, String>();
        List<ClientOrderProductBean> productos = new ArrayList<ClientOrderProductBean>();

        // getOrderType must not return null, since equals is called on it.
        if (clientOrder.getOrderType().equals("1")) {
            for (int j = 0; j < clientOrder.getAllProduct().size(); j++) {
                // The map works only as a seen-set keyed by the id's string form: the first line
                // for each product id is kept and later duplicates are dropped, so ids 7, 7 and 9
                // count as 2.
                if (productosAgregados.get("" + clientOrder.getAllProduct().get(j).getProductId()) == null) {
                    productosAgregados.put("" + clientOrder.getAllProduct().get(j).getProductId(),
                            "" + clientOrder.getAllProduct().get(j).getProductId());
                    productos.add(clientOrder.getAllProduct().get(j));
                }
            }
        }

        valor = valor + "'" + clientOrder.getId() + "',";
        valor = valor + "'" + clientOrder.getClientId() + "',";
        // Slashes in both dates become dashes before quoting.
        valor = valor + "'" + clientOrder.getCreationDate().replaceAll("/", "-") + "',";
        valor = valor + "'" + clientOrder.getSendDate().replaceAll("/", "-") + "',";
        valor = valor + "'" + clientOrder.getZone() + "',";

        valor = valor + "'" + clientOrder.getVisitSequenceNumber() + "',";
        valor = valor + "'" + clientOrder.getOrderDuration() + "',";
        valor = valor + "'" + clientOrder.getOrderType() + "',";
        // The observation is free text: a line break would end the record and a quote would end the
        // value, so breaks become spaces and quotes are doubled.
        valor = valor + "'" + String.valueOf(clientOrder.getOrderObservation()).replaceAll("[\r\n]+", " ").replace("'", "''") + "',";
        valor = valor + "'" + clientOrder.getOrderLatitude() + "',";

        valor = valor + "'" + clientOrder.getOrderLongitude() + "',";
        // Same distinct count that cadenaProductos uses, so this value equals the number of
        // product lines written for the order.
        valor = valor + "'" + productos.size() + "',";
        valor = valor + "'" + clientOrder.getClientType() + "',";
        valor = valor + "'" + clientOrder.getOrderDistribuctionSequence() + "',";
        // The last value has no trailing comma, so the record ends right after the closing quote.
        valor = valor + "'" + clientOrder.getOrderSendTime() + "'";

        return valor;
    }


    /**
     * Crea una cadena con los datos de los productos del pedido, una linea por producto.
     */
    public static String cadenaProductos(ClientOrderBean clientOrder, int position) {
        String valor = "";
        HashMap<String, String> productosAgregados = new HashMap<String, String>();
        List<ClientOrderProductBean> productos = new ArrayList<ClientOrderProductBean>();

        // Same dedup and type check as cadenaPedidos; for any order type other than "1" the result
        // is an empty string.
        if (clientOrder.getOrderType().equals("1")) {
            for (int j = 0; j < clientOrder.getAllProduct().size(); j++) {
                if (productosAgregados.get("" + clientOrder.getAllProduct().get(j).getProductId()) == null) {
                    productosAgregados.put("" + clientOrder.getAllProduct().get(j).getProductId(),
                            "" + clientOrder.getAllProduct().get(j).getProductId());
                    productos.add(clientOrder.getAllProduct().get(j));
                }
            }
        }

        boolean primero = true;
        for (int j = 0; j < productos.size(); j++) {

            if (!primero) {
                valor = valor + "\n";
            } else {
                primero = false;
            }

            // Each line holds, quoted: order id, product id, amount, exchange, a literal 1, unit
            // value and discount.
            valor = valor + "'" + clientOrder.getId() + "','" + productos.get(j).getProductId() + "','" +
                    String.valueOf(productos.get(j).getAmount()) + "','" + String.valueOf(productos.get(j).getExchange()) + "','1','" +
                    String.valueOf(productos.get(j).getUnitValue()) + "','" +
                    String.valueOf(productos.get(j).getDescuento()) + "'";
        }

        return valor;
    }

    /**
     * Current time in milliseconds, moved forward when needed so no two calls return the same value.
     */
    static synchronized long selloUnico() {
        long ahora = Calendar.getInstance().getTimeInMillis();
        // If the clock has not moved past the last stamp, for example two calls in the same
        // millisecond at 5000, the second call returns 5001.
        if (ahora <= ultimoSello) {
            ahora = ultimoSello + 1;
        }
        ultimoSello = ahora;
        return ahora;
    }

    /**
     * Deletes each named file that is not null.
     */
    private static void borrarArchivos(String... rutas) {
        for (String ruta : rutas) {
            if (ruta != null) {
                // The result of delete is ignored, so a file that cannot be removed stays without
                // notice.
                new File(ruta).delete();
            }
        }
    }

    /**
     * Ends one share of this send; the last one clears the running flag and re-sends the failed
     * batches one order at a time.
     */
    private void terminarEnvio() {
        // Each post adds one in performAsyncHttpRequest and gives it back in onFinish, and the
        // constructor gives back the initial 1. With two posts the count goes 1, 2, 3, then 2 when
        // the constructor ends, then 1 and 0 as the posts finish. Only the call that reaches 0
        // acts.
        if (enviosPendientes.decrementAndGet() == 0) {
            Configuracion.envioPedidosCorriendo = false;
            if (!lotesFallidos.isEmpty()) {
                // Copied before clearing, so the new send gets its own list while lotesFallidos
                // starts empty.
                List<ClientOrderBean> reenviar = new ArrayList<ClientOrderBean>(lotesFallidos);
                lotesFallidos.clear();
                // Runs in the current thread; since the flag was just cleared, it starts a new
                // send with one order per post and the same base address.
                new ReenvioPedidosServerManager(reenviar, true, urlUsar);
            }
        }
    }

    /**
     * Perform the AsyncHttpRequest.
     */
    public void performAsyncHttpRequest(RequestParams params) {
        // The batch and files of this post, kept for its callbacks.
        final List<ClientOrderBean> loteEnviado = queueProcesar;
        final String archivoO = archivoActualO;
        final String archivoOP = archivoActualOP;
        final String archivoZip = archivoComprimido;
        // Identity fields sent with every post; loadMacRegistrada is called outside the try, so it
        // must not return null.
        params.put("es_supervisor", PreferencesUtils.getPreference("ES_SUPERVISOR"));
        params.put("codigo_supervisor", PreferencesUtils.getPreference("CODIGO_SUPERVISOR"));
        params.put("token", PreferencesUtils.getPreference("TOKEN_REGISTRADO"));
        params.put("mac", "" + PreferencesUtils.loadMacRegistrada().toUpperCase());
        try {
            // Failures reading the agency or the user are ignored, and the post goes out without
            // those fields.
            params.put("agencia_seleccionada", PreferencesUtils.getPreference("AGENCIA_SEL"));
            params.put("zona_seleccionada", BeanCache.getCurrentUser().getUser());
        } catch (Exception e1) {
        }

        // When calls are stopped, nothing is posted and no callback runs. The temp files are then
        // removed here, and the constructor clears the running flag when no post is pending.
        if (!PreferencesUtils.checkPrefValue("LLAMADOS_AL_SERVIDOR_DETENIDOS", "yes")) {
            // Counted before the post is queued, so this post's onFinish always has a matching
            // share to release.
            enviosPendientes.incrementAndGet();
            Util.setMobileDataEnabled(true);
            clientHttp.setTimeout(60000);
            clientHttp.post(urlUsar + SAVE_ORDER, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String respuesta) {
                    // Leading text that is not JSON is dropped by cutting the body at whichever of
                    // { or [ comes first; for x{...}[ the body starts at {.
                    if (!Util.isEmptyValidation(respuesta) && !respuesta.startsWith("{") && !respuesta.startsWith("[")) {
                        try {
                            // ¿El servidor envía un objeto o una lista?
                            int indexllave = respuesta.indexOf("{");
                            int indexcorchete = respuesta.indexOf("[");

                            if ((indexllave > -1 && indexcorchete > -1 && indexllave > indexcorchete) || (indexllave < 0 && indexcorchete > -1)) {
                                respuesta = respuesta.substring(indexcorchete);
                            } else if ((indexllave > -1 && indexcorchete > -1 && indexllave < indexcorchete) || (indexcorchete < 0 && indexllave > -1)) {
                                respuesta = respuesta.substring(indexllave);
                            }
                        } catch (Exception e) {
                        }
                    }

                    try {
                        // Parsed as an object: a body that starts with [ fails here and falls into
                        // the catch, so its orders are neither marked as sent nor queued again.
                        JSONObject response = new JSONObject(new String(respuesta.getBytes(), "UTF-8"));
                        RegistroLog.log("CONSULTA EXITOSA A " + BeanCache.getServerConfigured() + ReenvioPedidosServerManager.SAVE_ORDER + response.toString());
                        SaveOrderBean saveOrderBean = ReenvioPedidosServerManager.this.createBean(response);
                        // Only a successful response marks the orders listed by the server as
                        // sent; any other result queues the whole batch for a re-send.
                        if (saveOrderBean != null && saveOrderBean.isSuccess()) { // process saveOrderBean
                            PersistentApi.setOrderAsSend(saveOrderBean.getAllClientOrderId());
                        } else { // resend failed, try again.

                            if (loteEnviado != null) {
                                // Kept to be re-sent with separarUnidad set once every post of
                                // this send has finished and the running flag is clear.
                                lotesFallidos.addAll(loteEnviado);
                            }
                        }
                    } catch (Exception e) {
                        RegistroLog.log("CONSULTA FALLO A " + BeanCache.getServerConfigured() + ReenvioPedidosServerManager.SAVE_ORDER);
                        RegistroLog.error("RESPUESTA " + respuesta);
                        RegistroLog.error(e);
                    }
                }

                @Override
                public void onFailure(Throwable error, String respuesta) {
                    // Same re-send as after an unsuccessful response; skipped when the batch is
                    // null.
                    if (loteEnviado != null) {
                        lotesFallidos.addAll(loteEnviado);
                    }
                    // Cleared here only when no other post of this send is pending; onFinish
                    // clears the flag again after this.
                    Configuracion.envioPedidosCorriendo = enviosPendientes.get() > 1;
                    RegistroLog.log("CONSULTA FALLO A " + BeanCache.getServerConfigured() + ReenvioPedidosServerManager.SAVE_ORDER);
                    RegistroLog.error("RESPUESTA " + respuesta);
                    RegistroLog.error(error);
                    super.onFailure(error, respuesta);

                }

                @Override
                public void onStart() {
                    super.onStart();
                    // Keeps the flag set while this post runs.
                    Configuracion.envioPedidosCorriendo = true;
                    RegistroLog.log("INICIANDO CONSULTA A " + BeanCache.getServerConfigured() + ReenvioPedidosServerManager.SAVE_ORDER);
                }

                @Override
                public void onFinish() {
                    // Deletes this post's own three files, captured before posting, not whatever
                    // the fields point to now.
                    super.onFinish();

                    if (archivoO != null) {
                        File tem = new File(archivoO);
                        if (tem.exists()) {
                            tem.delete();
                        }
                    }

                    if (archivoOP != null) {
                        File tem = new File(archivoOP);
                        if (tem.exists()) {
                            tem.delete();
                        }
                    }

                    if (archivoZip != null) {
                        File tem = new File(archivoZip);
                        if (tem.exists()) {
                            tem.delete();
                        }
                    }

                    // Released only after the files are gone, so a re-send started here never
                    // meets this post's files.
                    terminarEnvio();
                    RegistroLog.log("FINALIZANDO CONSULTA A " + BeanCache.getServerConfigured() + ReenvioPedidosServerManager.SAVE_ORDER);
                }
            });
        } else {
            borrarArchivos(archivoO, archivoOP, archivoZip);
        }
    }

    /**
     * Create a save order bean using the JSON object result.
     * <p>
     * "savePedido":[{
     * "codigo_cliente": "10087",
     * "num_productos": "2",
     * "facturado": "1",
     * "id_pedido": "961853"
     * }]
     * </p>
     */
    public SaveOrderBean createBean(JSONObject serverResponse) {
        // Adds one element per savePedido entry, then stores each message from msgs whose id is
        // new. A missing key stops parsing at that point and the bean is returned as filled so
        // far; when savePedido itself is missing, success is never set.
        SaveOrderBean saveOrderBean = new SaveOrderBean();

        try {

            // Obtiene el arreglo de respuestas.
            JSONArray pedidosGuardados = serverResponse.getJSONArray(TAG_SERVER_RESPONSE);

            saveOrderBean.setSuccess(serverResponse.getInt(TAG_SUCCESS));

            // Se guarda la respuesta.
            for (int i = 0; i < pedidosGuardados.length(); i++) {
                JSONObject pedidoGuardado = pedidosGuardados.getJSONObject(i);

                SaveOrderBean.SaveOrderElement elm = new SaveOrderBean.SaveOrderElement();

                elm.setClientCode(pedidoGuardado.getString(ReenvioPedidosServerManager.TAG_CLIENT_CODE));
                elm.setInvoice(pedidoGuardado.getString(ReenvioPedidosServerManager.TAG_INVOICE));
                elm.setOrderId(pedidoGuardado.getInt(ReenvioPedidosServerManager.TAG_ORDER_ID));
                elm.setProductCount(pedidoGuardado.getString(ReenvioPedidosServerManager.TAG_PRODUCT_COUNT));

                saveOrderBean.getAllSaveOrderElement().add(elm);
            }

            // Obtiene el arreglo de mensajes.
            JSONArray arrayMsg = serverResponse.getJSONArray(TAG_MENSAJES_GUARDAR);

            // Se guardan los mensajes.
            for (int i = 0; i < arrayMsg.length(); i++) {
                JSONObject obj = arrayMsg.getJSONObject(i);

                // Verificamos que no exista.
                if (MensajeBeanDBManager.getInstance().getMensajes(obj.getString(ReenvioPedidosServerManager.TAG_MENSAJES_GUARDAR_ID)) == null) {

                    MensajeBean bean = new MensajeBean();
                    bean.setCodigo(obj.getString(ReenvioPedidosServerManager.TAG_MENSAJES_GUARDAR_ID));
                    bean.setContenido(obj.getString(ReenvioPedidosServerManager.TAG_MENSAJES_GUARDAR_TEXTO));
                    // New messages are stored with state "0", type "1", no local id and the
                    // current user as zone.
                    bean.setEstado("0");
                    bean.setFechaHora(obj.getString(ReenvioPedidosServerManager.TAG_MENSAJES_GUARDAR_FECHA));
                    bean.setId(null);
                    bean.setTipo("1");
                    bean.setZona(BeanCache.getCurrentUser().getUser());

                    MensajeBeanDBManager.getInstance().addBean(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return saveOrderBean;
    }

}
