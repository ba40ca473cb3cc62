/*
 * Shows one filtered list of route clients, chosen by the numeric code passed in
 * ACTIVITY_SELECTED_EXTRA, and handles the actions a seller takes on a client from it. onCreate
 * picks the title and the single container view for that code, and fills the totals bar. The
 * public dialog builders and action methods send each choice to another screen through
 * ActivityUtils, mostly with request code 10 or 300, so onActivityResult can refresh totals and
 * restart the active container. For clients with an order, impresionFacturaActual lays out a
 * fixed-width invoice text, then mails it from a background thread or prints it. Printing goes to
 * a paired Bluetooth printer through findBT, openBT and sendData, called in that order because
 * each reads the fields the one before it set, and closeBT releases the link before each new
 * connection and in onDestroy.
 */
package com.velvinix.preventa.sections.clients;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvinix.preventa.BasicFragmentActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.localizacion.LocalizacionClientes;
import com.velvinix.preventa.logreport.GMailSender;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.ClientOrderBean;
import com.velvinix.preventa.persistent.ClientOrderDBBeanDBManager;
import com.velvinix.preventa.persistent.ClientOrderProductBean;
import com.velvinix.preventa.persistent.ClientOrderProductDBBeanDBManager;
import com.velvinix.preventa.sections.capture.ClientNoBuyActivity;
import com.velvinix.preventa.sections.capture.CreateNewOrderActivity;
import com.velvinix.preventa.sections.capture.client.CameraCapture;
import com.velvinix.preventa.sections.capture.client.CarteraActivity;
import com.velvinix.preventa.sections.capture.client.ParameterFoto;
import com.velvinix.preventa.sections.report.EndServiceConstants;
import com.velvinix.preventa.server.callmanager.FormAsyncSendManager;
import com.velvinix.preventa.utils.APPUtils;
import com.velvinix.preventa.utils.ActivityUtils;
import com.velvinix.preventa.utils.ApplicationContext;
import com.velvinix.preventa.utils.ManejadorCuenta;
import com.velvinix.preventa.utils.Mensaje;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Action Activity For Clients
 *
 */
public class ClientSelectedByActionActivity extends BasicFragmentActivity {

    // Parametros Recibidos
    public static final String ACTIVITY_SELECTED_EXTRA = "ACTIVITY_SELECTED_EXTRA";
    /**
     * Declared here but not read anywhere in this class; the list code comes only from
     * ACTIVITY_SELECTED_EXTRA.
     */
    public static final String PENDING_ORDERS = "PENDING_ORDERS";

    /**
     * Static, so the code chosen by the latest onCreate is shared by every instance in the
     * process. It is always compared through its decimal text: 2 is clients without purchase, 777
     * cancellations, 1 and 888 clients with orders (888 with the IVA-inclusive total), and any
     * other value the pending-order list.
     */
    public static short activitySelected;

    // Contenedores
    ClientNoBuyContainer container;
    /**
     * Each container field is created lazily by its getter and kept for the life of this instance,
     * so restart() in onActivityResult acts on the same view that onCreate attached.
     */
    ClientOrderPendingContainer containerPendOrder;
    ClientOrderContainer containerOrder;
    ClientOrderRegistradosContainer containerreg;

    /**
     * Created only for code 777; onActivityResult never restarts it.
     */
    CancelacionesContainer containerCancelados;
    /**
     * Positions inside the String[] that the dialog builders receive, one client per array. Every
     * builder indexes by these constants, so the producer of the array must keep the same order,
     * including index 1 being the business text used as the dialog title.
     */
    public static final int ID_CLIENT = 0,
            INFO_CLIENT = 1,
            PHONE_CLIENT = 2,
            ADDRESS_CLIENT = 3,
            CITY_CLIENT = 4,
            NAME_CLIENT = 5,
            CLIENT_DAY = 6,
            CLIENT_ORDER = 7,
            PRODUCTS = 8,
            VALOR_CARTERA = 9,
            SIN_LATITUD_LONGITUD = 10,
            SIN_FECHAS_ESPECIALES = 11,
            ESTADO = 12,
            INFO_VALUES = 13;

    /**
     * Printer listener state. beginListenForData replaces the thread and the buffer on each new
     * connection and resets readBufferPosition, though the worker keeps its own local position.
     */
    Thread workerThread;
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * volatile so the worker thread sees the flag set by closeBT without further synchronization.
     * The worker also leaves its loop on its own IOException.
     */
    volatile boolean stopWorker;

    /**
     * Bluetooth link fields, filled step by step: findBT sets the adapter and device, openBT the
     * socket and both streams, and sendData and closeBT only read them.
     */
    BluetoothAdapter mBluetoothAdapter;
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice;
    OutputStream mmOutputStream;
    InputStream mmInputStream;

    /**
     * The window flag is set before super.onCreate and setContentView so the full-screen mode is
     * in place when the layout is built. The extra is read as a String and parsed with
     * Short.valueOf, so a missing extra or a non-numeric value ends onCreate with an exception.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!Configuracion.dispositivoPantallaAmplia) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        // Paso de parametros Recibidos
        activitySelected = Short.valueOf(getIntent().getExtras().getString(
                ACTIVITY_SELECTED_EXTRA));

        // The title for 888 is the same one used for 1; both lists show clients that placed
        // orders.
        if (("" + activitySelected).equals("2")) {
            setTitle(R.string.title_activity_clients_no_pidieron);
        } else if (("" + activitySelected).equals("777")) {
            setTitle(R.string.title_activity_cancelaciones);
        } else if (("" + activitySelected).equals("1")) {
            setTitle(R.string.title_activity_clients_pidieron);
        } else if (("" + activitySelected).equals("888")) {
            setTitle(R.string.title_activity_clients_pidieron);
        } else {
            setTitle(R.string.title_activity_clients_por_enviar);
        }

        // The layout must be set before actualizarDatos and before the container lookup, since
        // both find their views in it.
        setContentView(R.layout.activity_client_by_action);

        // Both DB-manager calls run in this order and before any container is created.
        ClientBeanDBManager.getInstance().resetState();
        ClientBeanDBManager.getInstance().updateState();
        // Seleccionar el container
        LinearLayout linearLayoutContainer = (LinearLayout) findViewById(R.id.ly_client_by_action);
        // Exactly one container joins the layout, chosen by the same code as the title; any value
        // not matched, including 0, shows the pending-order list.
        if (("" + activitySelected).equals("888")) {
            linearLayoutContainer.addView(getContainerreg());
        } else if (("" + activitySelected).equals("2")) {
            linearLayoutContainer.addView(getContainer());
        } else if (("" + activitySelected).equals("1")) {
            linearLayoutContainer.addView(getContainerOrder());
        } else if (("" + activitySelected).equals("777")) {
            linearLayoutContainer.addView(getContainerCancelados());
        } else {
            linearLayoutContainer.addView(getContainerPendOrder());
        }
        // Fills or hides the totals bar once the container is attached.
        actualizarDatos();

    }

    /**
     * Static, so the photo path set by showPhotoAction outlives this instance within the process
     * and is still there when case 100 runs.
     */
    private static String mCurrentPhotoPath;

    /**
     * Request code 10 is used by both move2ActivityIfAClientIsSelected overloads and by
     * showStartOrderActionRestaurar, and 300 by showDetailsAction. Case 10 returns on every path;
     * only cases 100 and 300 fall through to the shared restart at the end, and every other code
     * returns without touching the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10: {
                if (resultCode == RESULT_OK) {
                    // A child reports real work by putting a positive KEY_RESULT_ID; an absent
                    // extra reads as 0, so a plain RESULT_OK with no data changes nothing.
                    if (data != null && data.getIntExtra("KEY_RESULT_ID", 0) > 0) {
                        // Totals are refreshed before the container restarts so the bar and the
                        // list show the same data. For 777 or any other unlisted code nothing is
                        // restarted here.
                        actualizarDatos();
                        if (("" + activitySelected).equals("888")) {
                            getContainerreg().restart();
                            return;
                        }
                        if (("" + activitySelected).equals("2")) {
                            getContainer().restart();
                            return;
                        } else if (("" + activitySelected).equals("1")) {
                            getContainerOrder().restart();
                            return;
                        } else if (("" + activitySelected).equals("0")) {
                            getContainerPendOrder().restart();
                            return;
                        }
                    }
                }
                return;
            }
            // Case 100 handles a photo result. On success the file named by mCurrentPhotoPath goes
            // to FormAsyncSendManager with field name upload_field, then a toast and a
            // notification with id "1" tell the user the upload started.
            case 100: {
                /****
                 * Capturo la foto establecida para cliente
                 */
                if (resultCode == RESULT_OK) {
                    FormAsyncSendManager.sendAsyncForm(this, new ParameterFoto("upload_field", mCurrentPhotoPath, true));
                    Toast.makeText(this, R.string.label_imagen_capturada, Toast.LENGTH_LONG).show();
                    Util.displayNotification(this, "1", getResources().getString(R.string.label_foto_cliente), getResources().getString(R.string.label_foto_capturada_carga));
                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, R.string.label_no_captura_imagen, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, R.string.lable_captura_incorrecta, Toast.LENGTH_LONG).show();
                }
                break;
            }

            // The details screen opened by showDetailsAction returns here; whatever its result,
            // control falls through to the restart below.
            case 300: {
                break;
            }
            default:
                return;
        }
        // 888, 2 and 1 restart their own containers; every other value, 777 included, restarts the
        // pending-order container.
        if (("" + activitySelected).equals("888")) {
            getContainerreg().restart();
        } else if (("" + activitySelected).equals("2")) {
            getContainer().restart();
        } else if (("" + activitySelected).equals("1")) {
            getContainerOrder().restart();
        } else {
            getContainerPendOrder().restart();
        }

    }

    /**
     * For codes 1 and 888 it writes the count of clients with orders and a text such as "[3] "
     * followed by the currency-formatted amount, where 3 is the order count. Code 1 uses
     * getTotalFromClientOrder and 888 uses getTotalFromClientOrderIva. Every other code hides the
     * whole bar.
     */
    public void actualizarDatos() {
        RelativeLayout linearLayoutC = (RelativeLayout) findViewById(R.id.lyTotalLabelClientesPidieron);
        TextView cantidadClientes = (TextView) findViewById(R.id.cantidadClientesPidieron);
        TextView valorPedidos = (TextView) findViewById(R.id.cantidadValorPedidos);

        if (("" + activitySelected).equals("1")) {
            cantidadClientes.setText("" + ClientBeanDBManager.getInstance().getClientsWithOrder());
            String cadena = "[" + ClientOrderDBBeanDBManager.getInstance().getCountClientOrder() + "] ";
            cadena += Util.getDoubleAsCurrency("" + ClientOrderProductDBBeanDBManager.getInstance().getTotalFromClientOrder());
            valorPedidos.setText(cadena);
        } else if (("" + activitySelected).equals("888")) {
            cantidadClientes.setText("" + ClientBeanDBManager.getInstance().getClientsWithOrder());
            String cadena = "[" + ClientOrderDBBeanDBManager.getInstance().getCountClientOrder() + "] ";
            cadena += Util.getDoubleAsCurrency("" + ClientOrderProductDBBeanDBManager.getInstance().getTotalFromClientOrderIva());
            valorPedidos.setText(cadena);
        } else {
            linearLayoutC.setVisibility(View.GONE);

        }


    }

    /**
     * Each getter passes the current navigation-bar preference only when it first builds its
     * container; later changes to the preference do not reach an existing container.
     */
    public ClientOrderRegistradosContainer getContainerreg() {
        if (containerreg == null) {
            containerreg = new ClientOrderRegistradosContainer(this, showNavgationBar());
        }
        return containerreg;
    }

    public ClientNoBuyContainer getContainer() {
        if (container == null) {
            container = new ClientNoBuyContainer(this, showNavgationBar());
        }
        return container;
    }

    public ClientOrderPendingContainer getContainerPendOrder() {
        if (containerPendOrder == null) {
            containerPendOrder = new ClientOrderPendingContainer(this, showNavgationBar());
        }
        return containerPendOrder;
    }

    public CancelacionesContainer getContainerCancelados() {
        if (containerCancelados == null) {
            containerCancelados = new CancelacionesContainer(this, showNavgationBar());
        }
        return containerCancelados;
    }

    public ClientOrderContainer getContainerOrder() {
        if (containerOrder == null) {
            containerOrder = new ClientOrderContainer(this, showNavgationBar());
        }
        return containerOrder;
    }

    @Override
    protected void onDestroy() {
        closeBT();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * Muestra la lista por defecto
     */
    public LinearLayout defaultListView() {
        LinearLayout lv = new LinearLayout(this);
        lv.setOrientation(LinearLayout.VERTICAL);
        TextView t = new TextView(this);
        t.setText("Cargando...");
        lv.addView(t);
        return lv;
    }

    /**
     * Returns true unless SHOW_NAVIGATION_BAR holds text that Util.isBoolean accepts, in which
     * case Boolean.parseBoolean decides. A missing or malformed preference therefore shows the
     * bar.
     */
    public boolean showNavgationBar() {
        String showNavigationBar = PreferencesUtils
                .getPreference("SHOW_NAVIGATION_BAR");
        boolean result = true;
        if (Util.isBoolean(showNavigationBar)) {
            result = Boolean.parseBoolean(showNavigationBar);
        }
        return result;
    }

    /* HANDLERS */
    public void showDetailsAction(String idClient, int currentD) {

        // SparseArray keeps keys in order, so entry i of nombres pairs with entry i of valores as
        // extra name and value. The point-of-sale extra is sent empty, and currentD is not passed
        // on.
        final SparseArray<String> nombres = new SparseArray<String>(2);
        nombres.append(0, ClienteNuevoActivity.CODIGO_CLIENTE_MODIFICAR);
        nombres.append(1, ClienteNuevoActivity.CODIGO_CLIENTE_PUNTO_VENTA);

        final SparseArray<String> valores = new SparseArray<String>(2);
        valores.append(0, idClient);
        valores.append(1, "");

        // Request code 300 leads onActivityResult to restart the active container whatever the
        // details screen returns.
        ActivityUtils.moveToActivityWithoutFinishCurrentActivityWithResponse(
                this,
                ClienteNuevoActivity.class, nombres, valores, 300);
    }

    /**
     * CameraCapture builds the file name from the client id and returns the path, which is kept
     * for the upload in onActivityResult case 100.
     */
    public void showPhotoAction(String idClient) {
        mCurrentPhotoPath = CameraCapture.showPhotoAction(
                CameraCapture
                        .getImageFileNameForClientPhotoUpload(idClient), this);
    }

    /**
     * orderId is a String, so this picks the String overload of move2ActivityIfAClientIsSelected
     * and sends it as CLIENT_ORDER_ID_KEY.
     */
    public void showNoBuyAction(String idClient, int currentD,
                                String orderId) {
        move2ActivityIfAClientIsSelected(ClientNoBuyActivity.class,
                idClient, currentD, orderId);
    }

    /**
     * Starts a new order: the literal 0 picks the int overload, so the screen receives
     * ORDER_ID_KEY with the value "0". The move runs on a new thread named after
     * CreateNewOrderActivity, so this method returns before the move is made.
     */
    public void showStartOrderAction(final String idClient,
                                     final int currentD) {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                move2ActivityIfAClientIsSelected(
                        CreateNewOrderActivity.class, idClient,
                        currentD, 0);

            }
        });
        t.setName("STARTING_[" + CreateNewOrderActivity.class.getName()
                + "]");
        t.start();
    }

    /**
     * Opens an existing order for editing: the String id picks the other overload, which sends
     * CLIENT_ORDER_ID_KEY instead of ORDER_ID_KEY. Like the two-argument form, it runs the move on
     * a named background thread.
     */
    public void showStartOrderAction(final String idClient,
                                     final int currentD, final String clientOrderId) {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                move2ActivityIfAClientIsSelected(
                        CreateNewOrderActivity.class, idClient,
                        currentD, clientOrderId);

            }
        });
        t.setName("STARTING_[" + CreateNewOrderActivity.class.getName()
                + "]");
        t.start();
    }

    /**
     * Same extras as the String overload plus RESTAURAR set to "1", started directly on the
     * calling thread with request code 10. A null client id does nothing.
     */
    public void showStartOrderActionRestaurar(final String idClient,
                                              final int currentD, final String clientOrderId) {
        if (idClient != null) {

            final SparseArray<String> nombres = new SparseArray<String>(4);
            nombres.append(0, "CLIENT_ID_KEY");
            nombres.append(1, "DAY_SELECTED_ID_KEY");
            nombres.append(2,
                    "CLIENT_ORDER_ID_KEY");
            nombres.append(3, "RESTAURAR");

            final SparseArray<String> valores = new SparseArray<String>(3);
            valores.append(0, idClient);
            valores.append(1, String.valueOf(currentD));
            // The conditional yields clientOrderId in both cases, so a null id is passed on as a
            // null extra value.
            valores.append(2, clientOrderId == null ? null : clientOrderId);
            valores.append(3, "1");
            ActivityUtils.moveToActivityWithoutFinishCurrentActivityWithResponse(
                    this, CreateNewOrderActivity.class, nombres, valores,
                    10);

        }
    }

    /**
     * The int overload. Nothing is started when clientId is null. The order id is turned into
     * text, so 0 reaches the next screen as "0" under ORDER_ID_KEY.
     */
    private void move2ActivityIfAClientIsSelected(Class<?> activityClass,
                                                  String clientId, int currentD, int orderId) {
        if (clientId != null) {
            final SparseArray<String> nombres = new SparseArray<String>(3);
            nombres.append(0, "CLIENT_ID_KEY");
            nombres.append(1, "DAY_SELECTED_ID_KEY");
            nombres.append(2, "ORDER_ID_KEY");

            final SparseArray<String> valores = new SparseArray<String>(3);
            valores.append(0, clientId);
            valores.append(1, String.valueOf(currentD));
            valores.append(2, String.valueOf(orderId));

            ActivityUtils.moveToActivityWithoutFinishCurrentActivityWithResponse(
                    this, activityClass, nombres, valores,
                    10);

        }
    }


    /**
     * Builds the action dialog for a client in a list without orders. infoClient must hold at
     * least VALOR_CARTERA + 3 entries, up to index 12 (ESTADO), because every index up to there is
     * read, and the text entries read through equals, length or trim must not be null.
     */
    public void startClientDialog(final String[] infoClient) {
        final Dialog dialog;
        // Narrow devices get a full-screen translucent dialog, wide ones a translucent dialog at
        // normal size; the same test decides the window flag in onCreate.
        if (!Configuracion.dispositivoPantallaAmplia) {
            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        } else {
            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        }

        // Index 1 is INFO_CLIENT, the same text shown as the business name below.
        dialog.setTitle(infoClient[1].trim());

        dialog.setContentView(R.layout.custom_client_dialog_layout);
        dialog.setCancelable(true);
        RelativeLayout lyevidencias = (RelativeLayout) dialog.findViewById(R.id.ly_adjuntar_evidencias);
        lyevidencias.setVisibility(View.GONE);

        Button btnStartOrder = (Button) dialog
                .findViewById(R.id.b_start_order_activity);

        Button btnNoOrder = (Button) dialog
                .findViewById(R.id.b_no_order_activity);
        Button btnDetails = (Button) dialog
                .findViewById(R.id.b_info_client_activity);

        TextView txtClientPhone = (TextView) dialog
                .findViewById(R.id.tv_dialog_info_phone_client);
        TextView txtClientAdd = (TextView) dialog
                .findViewById(R.id.tv_dialog_info_address_client);
        TextView txtClientCity = (TextView) dialog
                .findViewById(R.id.tv_dialog_info_city_client);
        TextView txtClientName = (TextView) dialog
                .findViewById(R.id.tv_dialog_info_name_client);
        TextView txtBussName = (TextView) dialog
                .findViewById(R.id.tv_dialog_info_name_bussiness);


        LinearLayout ciudadCliente = (LinearLayout) dialog.findViewById(R.id.ciudad_cliente);
        LinearLayout telefonoCliente = (LinearLayout) dialog.findViewById(R.id.telefono_cliente);
        LinearLayout direccionCliente = (LinearLayout) dialog.findViewById(R.id.direccion_cliente);
        LinearLayout alertaubicacion = (LinearLayout) dialog.findViewById(R.id.tv_dialog_info_name_bussiness_sin_ubicacion);
        LinearLayout alertafechaespecial = (LinearLayout) dialog.findViewById(R.id.tv_dialog_info_name_bussiness_fechas_especiales);

        // The no-location alert shows only for "1"; the special-dates alert shows only for "0", so
        // any other value hides each alert.
        if (infoClient[SIN_LATITUD_LONGITUD].equals("1")) {
            alertaubicacion.setVisibility(View.VISIBLE);
        } else {
            alertaubicacion.setVisibility(View.GONE);
        }
        if (infoClient[SIN_FECHAS_ESPECIALES].equals("0")) {
            alertafechaespecial.setVisibility(View.VISIBLE);
        } else {
            alertafechaespecial.setVisibility(View.GONE);
        }


        txtClientName.setText(infoClient[NAME_CLIENT].trim());
        txtBussName.setText(infoClient[INFO_CLIENT].trim());

        // Phone and address need at least 5 characters and the city at least 1, counted before
        // trim, so a short value hides its whole row instead of showing a near-empty label.
        if (infoClient[PHONE_CLIENT].length() < 5) {
            // Quitar Etiqueta Telefono :
            telefonoCliente.setVisibility(View.GONE);
        } else {
            txtClientPhone.setText(infoClient[PHONE_CLIENT].trim());
        }

        if (infoClient[ADDRESS_CLIENT].length() < 5) {
            // Quitar Etiqueta Direccion :
            direccionCliente.setVisibility(View.GONE);
        } else {
            txtClientAdd.setText(infoClient[ADDRESS_CLIENT].trim());
        }

        if (infoClient[CITY_CLIENT].length() < 1) {
            // Quitar Liena de Ciudad :
            ciudadCliente.setVisibility(View.GONE);
        } else {
            txtClientCity.setText(infoClient[CITY_CLIENT].trim());
        }

        // Cartera de Cliente
        TextView txtCartera = (TextView) dialog
                .findViewById(R.id.tv_dialog_info_valor_cartera_cliente);
        LinearLayout valorCarteraCliente = (LinearLayout) dialog.findViewById(R.id.valor_cartera_cliente);
        Button btnCartera = (Button) dialog
                .findViewById(R.id.b_cartera_client_activity);
        // The balance text starts empty and is filled only when the value parses as a number above
        // zero. For example "1500" shows as currency, while "0", "-20" or "abc" leave it empty,
        // and the check below then hides both the balance row and its button.
        txtCartera.setText("");
        if (infoClient[VALOR_CARTERA] != null) {
            try {
                double valorCartera = Double.valueOf(infoClient[VALOR_CARTERA]);
                if (valorCartera > 0) {
                    txtCartera.setText(Util.getDoubleAsCurrency(valorCartera + ""));
                }
            } catch (Exception e) {
                // No hacer nada
            }
        }

        if (Util.isEmptyValidation(txtCartera.getText().toString())) {
            valorCarteraCliente.setVisibility(View.GONE);
            btnCartera.setVisibility(View.GONE);
        }

        Button btnCRM = (Button) dialog.findViewById(R.id.b_crm_client_activity);
        // The listeners below close over this reference so each can dismiss the dialog after
        // starting its screen.
        final Dialog currentDialog = dialog;
        btnCRM.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final SparseArray<String> nombres = new SparseArray<String>(1);
                nombres.append(0, "CLIENT_ID_KEY");

                final SparseArray<String> valores = new SparseArray<String>(1);
                valores.append(0, infoClient[ID_CLIENT]);
                ActivityUtils.moveToActivityWithoutFinishCurrentActivity(
                        ClientSelectedByActionActivity.this,
                        ClienteCRMActivity.class, nombres, valores);
                currentDialog.dismiss();

            }
        });

        Button btnUbicacion = (Button) dialog.findViewById(R.id.b_ubicacion_client_activity);

        btnUbicacion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final SparseArray<String> nombres = new SparseArray<String>(1);
                nombres.append(0, "CLIENT_ID_KEY");

                final SparseArray<String> valores = new SparseArray<String>(1);
                valores.append(0, infoClient[ID_CLIENT]);
                ActivityUtils.moveToActivityWithoutFinishCurrentActivity(
                        ClientSelectedByActionActivity.this,
                        LocalizacionClientes.class, nombres, valores);
                currentDialog.dismiss();

            }
        });


        // Starting an order has two gates: the date comparison first, then
        // EndServiceConstants.isStillValidDate. The dialog is dismissed only when the order screen
        // is really being started.
        btnStartOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Both date strings get '-' in place of '/' so they reach
                // Util.isDateCadenaAnteriorAOtra in one format; when it returns true for the
                // device date against the orders date with argument 1, only an error message is
                // shown.
                String fechaDispositivo = Util.getCurrentDeviceDateAsString().replaceAll("/", "-");
                String fechaPedidos = Util.getCurrentDateAsString().replaceAll("/", "-");

                if (Util.isDateCadenaAnteriorAOtra(fechaDispositivo, fechaPedidos, 1)) {
                    new Mensaje().showErrorMensaje("Error Fecha", "Por favor verifique la fecha de pedidos. ", "Ok", ClientSelectedByActionActivity.this);

                } else {
                    if (EndServiceConstants.isStillValidDate()) {
                        showStartOrderAction(infoClient[ID_CLIENT],
                                Integer.valueOf(infoClient[CLIENT_DAY]));
                        currentDialog.dismiss();
                    } else {
                        APPUtils.generateToastStyled(
                                R.string.funcion_deshabilitada_por_fin_dia).show();
                    }
                }
            }
        });


        // In this dialog both ESTADO branches run the same steps, so the no-purchase screen opens
        // whenever the date checks pass.
        btnNoOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                String fechaDispositivo = Util.getCurrentDeviceDateAsString().replaceAll("/", "-");
                String fechaPedidos = Util.getCurrentDateAsString().replaceAll("/", "-");

                if (Util.isDateCadenaAnteriorAOtra(fechaDispositivo, fechaPedidos, 1)) {
                    new Mensaje().showErrorMensaje("Error Fecha", "Por favor verifique la fecha de pedidos. ", "Ok", ClientSelectedByActionActivity.this);

                } else {
                    // The CLIENT_DAY entry must hold an integer, or Integer.valueOf throws inside
                    // the click handler.
                    if (infoClient[ESTADO] == null) {
                        if (EndServiceConstants.isStillValidDate()) {
                            showNoBuyAction(infoClient[ID_CLIENT],
                                    Integer.valueOf(infoClient[CLIENT_DAY]),
                                    infoClient[CLIENT_ORDER]);
                            currentDialog.dismiss();
                        } else {
                            APPUtils.generateToastStyled(
                                    R.string.funcion_deshabilitada_por_fin_dia).show();

                        }
                    } else {
                        if (EndServiceConstants.isStillValidDate()) {
                            showNoBuyAction(infoClient[ID_CLIENT],
                                    Integer.valueOf(infoClient[CLIENT_DAY]),
                                    infoClient[CLIENT_ORDER]);
                            currentDialog.dismiss();

                        } else {
                            APPUtils.generateToastStyled(
                                    R.string.funcion_deshabilitada_por_fin_dia).show();

                        }
                    }
                }
            }
        });

        // Opens the details screen through showDetailsAction with request code 300, with no date
        // or end-of-day check.
        btnDetails.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showDetailsAction(infoClient[ID_CLIENT],
                        Integer.valueOf(infoClient[CLIENT_DAY]));
                currentDialog.dismiss();
            }
        });

        btnCartera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SparseArray<String> nombres = new SparseArray<String>(1);
                nombres.append(0, CarteraActivity.CODIGO_CLIENTE);

                final SparseArray<String> valores = new SparseArray<String>(1);
                valores.append(0, infoClient[ID_CLIENT]);
                ActivityUtils.moveToActivityWithoutFinishCurrentActivity(
                        ClientSelectedByActionActivity.this,
                        CarteraActivity.class, nombres, valores);
                currentDialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Builds the action dialog for a client that already has an order. It reads the same info
     * entries as startClientDialog plus CLIENT_ORDER and PRODUCTS, and adds an edit button and the
     * invoice print and email buttons.
     */
    public void startClientWithOrderDialog(final String[] infoClient) {
        final Dialog dialog;
        if (!Configuracion.dispositivoPantallaAmplia) {
            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        } else {
            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        }

        dialog.setTitle(infoClient[1].trim());

        dialog.setContentView(R.layout.custom_client_order_dialog_layout);
        dialog.setCancelable(true);
        RelativeLayout lyevidencias = (RelativeLayout) dialog.findViewById(R.id.ly_adjuntar_evidencias);
        lyevidencias.setVisibility(View.GONE);
        Button btnStartOrder = (Button) dialog
                .findViewById(R.id.b_start_order_activity);

        Button btnNoOrder = (Button) dialog
                .findViewById(R.id.b_no_order_activity);
        Button btnDetails = (Button) dialog
                .findViewById(R.id.b_info_client_activity);
        Button btnEdit = (Button) dialog
                .findViewById(R.id.b_edit_order_activity);

        TextView txtClientPhone = (TextView) dialog
                .findViewById(R.id.tv_dialog_info_phone_client);
        TextView txtClientAdd = (TextView) dialog
                .findViewById(R.id.tv_dialog_info_address_client);
        TextView txtClientCity = (TextView) dialog
                .findViewById(R.id.tv_dialog_info_city_client);
        TextView txtClientName = (TextView) dialog
                .findViewById(R.id.tv_dialog_info_name_client);
        LinearLayout ciudadCliente = (LinearLayout) dialog.findViewById(R.id.ciudad_cliente);
        LinearLayout telefonoCliente = (LinearLayout) dialog.findViewById(R.id.telefono_cliente);
        LinearLayout direccionCliente = (LinearLayout) dialog.findViewById(R.id.direccion_cliente);

        TextView txtBussName = (TextView) dialog
                .findViewById(R.id.tv_dialog_info_name_bussiness);

        txtClientName.setText(infoClient[NAME_CLIENT].trim());
        txtBussName.setText(infoClient[INFO_CLIENT].trim());

        // The edit button label carries the trimmed PRODUCTS entry in parentheses, for example the
        // modify text followed by "(4)".
        btnEdit.setText(getResources().getString(R.string.modificar_pedido) + "(" + infoClient[PRODUCTS].trim() + ")");

        LinearLayout alertaubicacion = (LinearLayout) dialog.findViewById(R.id.tv_dialog_info_name_bussiness_sin_ubicacion);
        LinearLayout alertafechaespecial = (LinearLayout) dialog.findViewById(R.id.tv_dialog_info_name_bussiness_fechas_especiales);

        if (infoClient[SIN_LATITUD_LONGITUD].equals("1")) {
            alertaubicacion.setVisibility(View.VISIBLE);
        } else {
            alertaubicacion.setVisibility(View.GONE);
        }
        if (infoClient[SIN_FECHAS_ESPECIALES].equals("0")) {
            alertafechaespecial.setVisibility(View.VISIBLE);
        } else {
            alertafechaespecial.setVisibility(View.GONE);
        }

        if (infoClient[PHONE_CLIENT].length() < 5) {
            // Quitar Etiqueta Telefono :
            telefonoCliente.setVisibility(View.GONE);
        } else {
            txtClientPhone.setText(infoClient[PHONE_CLIENT].trim());
        }

        if (infoClient[ADDRESS_CLIENT].length() < 5) {
            // Quitar Etiqueta Direccion :
            direccionCliente.setVisibility(View.GONE);
        } else {
            txtClientAdd.setText(infoClient[ADDRESS_CLIENT].trim());
        }

        if (infoClient[CITY_CLIENT].length() < 1) {
            // Quitar Liena de Ciudad :
            ciudadCliente.setVisibility(View.GONE);
        } else {
            txtClientCity.setText(infoClient[CITY_CLIENT].trim());
        }

        // FACTURAR
        Button btnImprimir = (Button) dialog.findViewById(R.id.b_imprimir_orden_cliente);
        Button btnEnviar = (Button) dialog.findViewById(R.id.b_enviar_al_correo_factura);

        // With printing enabled, email is always offered. Print is wired only when auto-sale is
        // also on and the stored printer address is exactly 12 characters; otherwise its row is
        // hidden. With printing disabled both rows are hidden.
        if (PreferencesUtils.loadImpresion()) {
            if (PreferencesUtils.loadAutoventa()) {
                String macProbar = PreferencesUtils.getPreference("TAG_IMPR_MAC");
                if (macProbar != null && macProbar.length() == 12) {
                    btnImprimir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The order bean is read from the database at click time, so the
                            // invoice reflects the order as stored then, not when the dialog
                            // opened.
                            ClientOrderBean orden = ClientOrderDBBeanDBManager.getInstance().getBean(infoClient[CLIENT_ORDER]);
                            impresionFacturaActual(orden, true, false, true);
                        }
                    });
                } else {
                    LinearLayout lyImprimir = (LinearLayout) dialog.findViewById(R.id.ly_imprimir_orden_cliente);
                    lyImprimir.setVisibility(View.GONE);
                }
            } else {
                LinearLayout lyImprimir = (LinearLayout) dialog.findViewById(R.id.ly_imprimir_orden_cliente);
                lyImprimir.setVisibility(View.GONE);
            }

            // Email sends with enviar true and imprimir false; the print button uses the opposite
            // pair.
            btnEnviar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClientOrderBean orden = ClientOrderDBBeanDBManager.getInstance().getBean(infoClient[CLIENT_ORDER]);
                    impresionFacturaActual(orden, true, true, false);
                }
            });

        } else {
            LinearLayout lyImprimir = (LinearLayout) dialog.findViewById(R.id.ly_imprimir_orden_cliente);
            LinearLayout lyEnviar = (LinearLayout) dialog.findViewById(R.id.ly_enviar_al_correo_factura);
            lyImprimir.setVisibility(View.GONE);
            lyEnviar.setVisibility(View.GONE);
        }

        final Dialog currentDialog = dialog;

        // Cartera de Cliente
        TextView txtCartera = (TextView) dialog
                .findViewById(R.id.tv_dialog_info_valor_cartera_cliente);
        LinearLayout valorCarteraCliente = (LinearLayout) dialog.findViewById(R.id.valor_cartera_cliente);
        Button btnCartera = (Button) dialog
                .findViewById(R.id.b_cartera_client_activity);
        txtCartera.setText("");
        if (infoClient[VALOR_CARTERA] != null) {
            try {
                double valorCartera = Double.valueOf(infoClient[VALOR_CARTERA]);
                if (valorCartera > 0) {
                    txtCartera.setText(Util.getDoubleAsCurrency(valorCartera
                            + ""));
                }
            } catch (Exception e) {
                // No hacer nada
            }
        }

        if (Util.isEmptyValidation(txtCartera.getText().toString())) {
            valorCarteraCliente.setVisibility(View.GONE);
            btnCartera.setVisibility(View.GONE);
        }

        // Boton Cliente mediante el CRM
        Button btnCRM = (Button) dialog.findViewById(R.id.b_crm_client_activity);

        btnCRM.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final SparseArray<String> nombres = new SparseArray<String>(1);
                nombres.append(0, "CLIENT_ID_KEY");

                final SparseArray<String> valores = new SparseArray<String>(1);
                valores.append(0, infoClient[ID_CLIENT]);
                ActivityUtils.moveToActivityWithoutFinishCurrentActivity(
                        ClientSelectedByActionActivity.this,
                        ClienteCRMActivity.class, nombres, valores);
                currentDialog.dismiss();
            }
        });

        // Boton Cliente mediante la Ubicacion Georeferenciada
        Button btnUbicacion = (Button) dialog.findViewById(R.id.b_ubicacion_client_activity);

        btnUbicacion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final SparseArray<String> nombres = new SparseArray<String>(1);
                nombres.append(0, "CLIENT_ID_KEY");

                final SparseArray<String> valores = new SparseArray<String>(1);
                valores.append(0, infoClient[ID_CLIENT]);
                ActivityUtils.moveToActivityWithoutFinishCurrentActivity(
                        ClientSelectedByActionActivity.this,
                        LocalizacionClientes.class, nombres, valores);
                currentDialog.dismiss();
            }
        });

        // Same two gates as in startClientDialog: the date check, then isStillValidDate.
        btnStartOrder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String fechaDispositivo = Util.getCurrentDeviceDateAsString().replaceAll("/", "-");
                String fechaPedidos = Util.getCurrentDateAsString().replaceAll("/", "-");

                if (Util.isDateCadenaAnteriorAOtra(fechaDispositivo, fechaPedidos, 1)) {
                    new Mensaje().showErrorMensaje("Error Fecha", "Por favor verifique la fecha de pedidos. ", "Ok", ClientSelectedByActionActivity.this);

                } else {
                    if (EndServiceConstants.isStillValidDate()) {
                        showStartOrderAction(infoClient[ID_CLIENT],
                                Integer.valueOf(infoClient[CLIENT_DAY]));
                        currentDialog.dismiss();
                    } else {
                        APPUtils.generateToastStyled(
                                R.string.funcion_deshabilitada_por_fin_dia).show();
                    }
                }

            }
        });

        btnNoOrder.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String fechaDispositivo = Util.getCurrentDeviceDateAsString().replaceAll("/", "-");
                String fechaPedidos = Util.getCurrentDateAsString().replaceAll("/", "-");
                if (Util.isDateCadenaAnteriorAOtra(fechaDispositivo, fechaPedidos, 1)) {
                    new Mensaje().showErrorMensaje("Error Fecha", "Por favor verifique la fecha de pedidos. ", "Ok", ClientSelectedByActionActivity.this);

                } else {
                    // Unlike startClientDialog, here a non-null ESTADO blocks the no-purchase
                    // screen and shows the cliente_ya_tiene_no_compra message instead.
                    if (infoClient[ESTADO] == null) {
                        if (EndServiceConstants.isStillValidDate()) {
                            showNoBuyAction(infoClient[ID_CLIENT],
                                    Integer.valueOf(infoClient[CLIENT_DAY]),
                                    infoClient[CLIENT_ORDER]);
                            currentDialog.dismiss();
                        } else {
                            APPUtils.generateToastStyled(
                                    R.string.funcion_deshabilitada_por_fin_dia).show();
                        }
                    } else {
                        APPUtils.generateToastStyled(
                                R.string.cliente_ya_tiene_no_compra).show();
                    }
                }

            }
        });

        btnDetails.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                showDetailsAction(infoClient[ID_CLIENT],
                        Integer.valueOf(infoClient[CLIENT_DAY]));
                currentDialog.dismiss();
            }
        });

        // Editing is guarded only by the date check. It passes the stored order id, so the String
        // overload opens the existing order.
        btnEdit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String fechaDispositivo = Util.getCurrentDeviceDateAsString().replaceAll("/", "-");
                String fechaPedidos = Util.getCurrentDateAsString().replaceAll("/", "-");

                if (Util.isDateCadenaAnteriorAOtra(fechaDispositivo, fechaPedidos, 1)) {
                    new Mensaje().showErrorMensaje("Error Fecha", "Por favor verifique la fecha de pedidos. ", "Ok", ClientSelectedByActionActivity.this);

                } else {

                    showStartOrderAction(infoClient[ID_CLIENT],
                            Integer.valueOf(infoClient[CLIENT_DAY]),
                            infoClient[CLIENT_ORDER]);
                    currentDialog.dismiss();
                }
            }
        });
        btnCartera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SparseArray<String> nombres = new SparseArray<String>(1);
                nombres.append(0, CarteraActivity.CODIGO_CLIENTE);
                final SparseArray<String> valores = new SparseArray<String>(1);
                valores.append(0, infoClient[ID_CLIENT]);
                ActivityUtils.moveToActivityWithoutFinishCurrentActivity(
                        ClientSelectedByActionActivity.this,
                        CarteraActivity.class, nombres, valores);
                currentDialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * The String overload: it sends CLIENT_ORDER_ID_KEY rather than ORDER_ID_KEY, uses request
     * code 10 and does nothing when clientId is null.
     */
    private void move2ActivityIfAClientIsSelected(Class<?> activityClass,
                                                  String clientId, int currentD, String clientOrderId) {
        if (clientId != null) {
            final SparseArray<String> nombres = new SparseArray<String>(3);
            nombres.append(0, "CLIENT_ID_KEY");
            nombres.append(1, "DAY_SELECTED_ID_KEY");
            nombres.append(2, "CLIENT_ORDER_ID_KEY");

            final SparseArray<String> valores = new SparseArray<String>(3);
            valores.append(0, clientId);
            valores.append(1, String.valueOf(currentD));
            // The conditional yields clientOrderId either way, so a null order id is passed on
            // unchanged.
            valores.append(2, clientOrderId == null ? null : clientOrderId);

            ActivityUtils.moveToActivityWithoutFinishCurrentActivityWithResponse(
                    this, activityClass, nombres, valores,
                    10);

        }
    }

    /**
     * The UI thread builds it in impresionFacturaActual. Each mail thread trims and cuts its own
     * copy before sending.
     */
    String mails = "";

    /**
     * Builds the invoice as one text block sized to the printer line width, then mails it when
     * enviar is set and prints it when imprimir is set; both can run on one call. orden must have
     * a matching client in ClientBeanDBManager, and that client's name, business, address and
     * neighbourhood must be non-null, since each is upper-cased.
     */
    private void impresionFacturaActual(ClientOrderBean orden, boolean copia, boolean enviar, boolean imprimir) {

        APPUtils.generateToastStyled(R.string.enviando_impresion).show();
        String MAC = null;
        String temp = PreferencesUtils.getPreference("TAG_IMPR_MAC");
        // Stored addresses are 12 characters without separators and get a colon after every two,
        // so AABBCCDDEEFF becomes AA:BB:CC:DD:EE:FF, the form that findBT compares against bonded
        // devices.
        if (temp != null && temp.length() > 9) {
            MAC = temp.substring(0, 2) + ":" + temp.substring(2, 4) + ":" + temp.substring(4, 6) + ":" + temp.substring(6, 8) + ":" + temp.substring(8, 10) + ":" + temp.substring(10);
        }

        // Line width defaults to 34 characters when the preference is missing or not an integer.
        int caracteres = 34;
        try {
            caracteres = Integer.parseInt(PreferencesUtils.getPreference("TAG_IMPR_CARACTERES_LINEA"));
        } catch (Exception ex) {
        }
        // Header labels are padded to 8 and followed by ": ", 10 characters in all, so with 34
        // characters each value gets 24. The business line is indented by 10 spaces to sit under
        // the client name.
        int caracteresTituloCliente = 10;

        ClientBean clienteB = ClientBeanDBManager.getInstance().getBean(orden.getClientId());
        // Header and footer are centred to the line width and separated from the body by a dashed
        // rule of the same width.
        String encabezado = "\n\n" + Util.ajustarParrafoAlCentro(PreferencesUtils.getPreference("TAG_IMPR_ENCABEZADO"), caracteres) + "\n" + Util.barraSeparadora("-", caracteres);

        String pie = "\n" + Util.barraSeparadora("-", caracteres) + "\n" + Util.ajustarParrafoAlCentro(PreferencesUtils.getPreference("TAG_IMPR_PIE"), caracteres);

        boolean truncar = Util.int2Boolean(PreferencesUtils.getPreference("TAG_IMPR_TRUNCAR_PROD"));

        boolean mostrarCodigo = Util.int2Boolean(PreferencesUtils.getPreference("TAG_IMPR_MOSTRAR_CODIGO"));

        String tipoDocumento = "\n" + Util.completarPalabraIzquierda(caracteres, PreferencesUtils.getPreference("TAG_IMPR_TIPO_DOCUMENTO") + " No. " + orden.getNumeroFactura(), false);
        String fecha = "\n" + Util.completarPalabraIzquierda(8, getResources().getString(R.string.impresion_factura_fecha), true) + ": " + Util.completarPalabraIzquierda(caracteres - caracteresTituloCliente, orden.getCreationDate().replaceAll("-", "/") + " " + orden.getOrderSendTime(), false);
        String cliente = "\n" + Util.completarPalabraIzquierda(8, getResources().getString(R.string.impresion_factura_cliente), true) + ": " + Util.completarPalabraIzquierda(caracteres - caracteresTituloCliente, clienteB.getName().toUpperCase(), true);
        String negocio = "\n" + Util.barraSeparadora(" ", caracteresTituloCliente) + Util.completarPalabraIzquierda(caracteres - caracteresTituloCliente, clienteB.getNegocio().toUpperCase(), true);
        String nombreVendedor = "\n" + Util.completarPalabraIzquierda(8, getResources().getString(R.string.impresion_factura_vendedor), true) + ": " + Util.completarPalabraIzquierda(caracteres - caracteresTituloCliente, PreferencesUtils.getPreference("TAG_IMPR_VENDEDOR").toUpperCase(), true);
        String transporte = "\n" + Util.completarPalabraIzquierda(8, getResources().getString(R.string.impresion_factura_transporte), true) + ": " + Util.completarPalabraIzquierda(caracteres - caracteresTituloCliente, PreferencesUtils.getPreference("TAG_IMPR_VEHICULO").toUpperCase(), true);
        String codigoyNit = "\n" + Util.completarPalabraIzquierda(caracteres, getResources().getString(R.string.impresion_factura_codigo, clienteB.getId(), clienteB.getNit()), false);
        String direccion = "\n" + Util.completarPalabraIzquierda(caracteres, getResources().getString(R.string.impresion_factura_direccion, clienteB.getDireccion().toUpperCase() + " " + clienteB.getBarrio().toUpperCase()), true);

        StringBuilder impresion = new StringBuilder();
        impresion.append(encabezado);
        impresion.append(tipoDocumento);
        impresion.append(fecha);
        impresion.append(nombreVendedor);
        impresion.append(transporte);
        impresion.append(cliente);
        impresion.append(negocio);
        impresion.append(codigoyNit);
        impresion.append(direccion);
        impresion.append("\n" + Util.barraSeparadora("-", caracteres));

        //Aqui se procesan todos los productos
        HashMap<String, Double> tiposIva = new HashMap<String, Double>();
        HashMap<String, String> mapeoIva = new HashMap<String, String>();
        Double valorSinIva = Double.valueOf(0);
        Double valorIva = Double.valueOf(0);
        int maximaLongCod = 0;
        int contadorIva = 0;

        // The first pass over the products only gathers totals and widths; lines with an amount of
        // zero or less are skipped here and in the printing pass, so they neither print nor count.
        for (ClientOrderProductBean producto : orden.getAllProduct()) {
            if (producto.getAmount() > 0) {
                if (producto.getProductId().length() > maximaLongCod) {
                    maximaLongCod = producto.getProductId().length();
                }

                // Tax is grouped by rate, keyed by the formatted rate text. Example: unit value
                // 1000, discount 100, rate 19 and amount 2 add 900 × 0.19 × 2 = 342 to that rate's
                // total and to valorIva, and 1800 to valorSinIva.
                if (producto.getIva() > 0) {
                    Double valor = Double.valueOf(0);
                    // A rate already seen only adds to its running total; the first product with a
                    // new rate creates the entry and takes the next tag.
                    if (tiposIva.containsKey(Util.getDoubleAsFormattedDouble("" + producto.getIva()))) {
                        valor = tiposIva.get(Util.getDoubleAsFormattedDouble("" + producto.getIva()));
                        valor += (producto.getUnitValue() - producto.getDescuento()) * (producto.getIva() / 100) * producto.getAmount();
                        tiposIva.put(Util.getDoubleAsFormattedDouble("" + producto.getIva()), valor);
                        valorIva += Float.valueOf((producto.getUnitValue() - producto.getDescuento()) * (producto.getIva() / 100) + "") * producto.getAmount();
                    } else {
                        valor = Double.valueOf(Float.valueOf("" + (producto.getUnitValue() - producto.getDescuento()) * (producto.getIva() / 100)) * producto.getAmount() + "");
                        tiposIva.put(Util.getDoubleAsFormattedDouble("" + producto.getIva()), valor);
                        contadorIva++;
                        // Tags number rates in order of first appearance: if the first taxed line
                        // is 19 and a later one 5, they print as "(1)" and "(2)". The tag goes
                        // next to each taxed line and next to its rate total.
                        mapeoIva.put(Util.getDoubleAsFormattedDouble("" + producto.getIva()), "(" + contadorIva + ")");
                        valorIva += valor;
                    }
                }


                // The pre-tax sum uses the discounted unit value times the amount, for taxed and
                // untaxed lines alike.
                valorSinIva += Double.valueOf((producto.getUnitValue() - producto.getDescuento()) * producto.getAmount() + "");

            }
        }


        // Column widths come from the formatted grand total, so every amount fits in the widest
        // value. The name column gets what is left after the code, the value, the quantity (7),
        // the IVA tag (3, only when some line is taxed), 2 spare characters and the space after
        // a shown code. Example: 34 characters, codes up to 5 long, a total formatted to 9
        // characters and some taxed line give 34 - 5 - 9 - 7 - 3 - 2 - 1 = 7 for the name. With
        // codes hidden the name gets 13.
        Double valorTotal = valorSinIva + valorIva;
        String cadenaRef = Util.getDoubleAsCurrency("" + valorTotal.doubleValue());
        int longitudValor = cadenaRef.length();
        int longitudCodigo = mostrarCodigo ? maximaLongCod : 0;
        int longitudCantidad = 7;
        int longitudTipoIva = contadorIva > 0 ? 3 : 0;
        int longitudNombre = caracteres - longitudCodigo - longitudValor - longitudCantidad - longitudTipoIva - 2 - (longitudCodigo > 0 ? 1 : 0);

        for (ClientOrderProductBean producto : orden.getAllProduct()) {
            if (producto.getAmount() > 0) {
                // When fewer than 10 characters are left for the name, each product takes two
                // lines: the name alone, then the product code padded to the space before the
                // value, then the value and tax tag. The quantity is not printed in this layout.
                if (longitudNombre < 10) {
                    impresion.append("\n" + Util.completarPalabraIzquierda(longitudNombre, producto.getProductName(), truncar));
                    impresion.append("\n" + Util.completarPalabraIzquierda(caracteres - (longitudValor + longitudTipoIva + 2), producto.getProductId(), true));

                    impresion.append("  $ " + Util.completarPalabraDerecha(longitudValor - 2, Util.getDoubleAsFormattedDoubleFact("" + (producto.getUnitValue() - producto.getDescuento()) * producto.getAmount()), false));
                    if (producto.getIva() > 0) {
                        impresion.append(Util.completarPalabraDerecha(longitudTipoIva, mapeoIva.get(Util.getDoubleAsFormattedDouble("" + producto.getIva())), true));
                    } else {
                        impresion.append(Util.barraSeparadora(" ", longitudTipoIva));
                    }

                } else {
                    // Single-line layout: optional code and a space, the name, the quantity
                    // right-aligned in 7, "  $ ", the value and the tax tag or matching blanks.
                    boolean sgtelineaproducto = false;
                    impresion.append("\n");

                    impresion.append(Util.completarPalabraIzquierda(longitudCodigo, producto.getProductId(), true));
                    if (longitudCodigo > 0) {
                        impresion.append(" ");
                    }

                    // A name longer than its column, with truncation off, is printed in its first
                    // longitudNombre characters and continued below.
                    if (producto.getProductName().length() > longitudNombre) {
                        if (!truncar) {
                            sgtelineaproducto = true;
                            impresion.append(Util.completarPalabraIzquierda(longitudNombre, producto.getProductName(), true));
                        } else {
                            impresion.append(Util.completarPalabraIzquierda(longitudNombre, producto.getProductName(), truncar));
                        }
                    } else {
                        impresion.append(Util.completarPalabraIzquierda(longitudNombre, producto.getProductName(), truncar));
                    }
                    // The quantity is right-aligned in 7 characters behind a leading space.
                    impresion.append(Util.completarPalabraDerecha(longitudCantidad, " " + Util.getCantidadParaImpresion("" + producto.getAmount()), true));
                    impresion.append("  $ " + Util.completarPalabraDerecha(longitudValor - 2, Util.getDoubleAsFormattedDoubleFact("" + (producto.getUnitValue() - producto.getDescuento()) * producto.getAmount()), false));
                    if (producto.getIva() > 0) {
                        impresion.append(Util.completarPalabraDerecha(longitudTipoIva, mapeoIva.get(Util.getDoubleAsFormattedDouble("" + producto.getIva())), true));
                    } else {
                        impresion.append(Util.barraSeparadora(" ", longitudTipoIva));
                    }

                    // The rest of the name, from position longitudNombre, goes on a continuation
                    // line indented by the code width plus one. Example: a 12-character name with
                    // a 7-character column prints characters 7 to 11 there.
                    if (sgtelineaproducto) {
                        String resto = producto.getProductName().substring(longitudNombre);
                        impresion.append("\n" + Util.barraSeparadora(" ", longitudCodigo + 1) + Util.completarPalabraIzquierda(longitudNombre + longitudCantidad + longitudValor + longitudTipoIva + 2, resto, true));
                    }

                }
            }
        }

        //finaliza impresion
        impresion.append("\n" + Util.barraSeparadora("-", caracteres));
        // Each total row pads its label to the line width minus the value and tag widths, then
        // prints "$ " and the amount right-aligned in the value width minus 2, so the amounts line
        // up with the product values above.
        impresion.append("\n" + Util.completarPalabraIzquierda(caracteres - longitudValor - longitudTipoIva, "VENTA BRUTA", false));
        impresion.append("$ " + Util.completarPalabraDerecha(longitudValor - 2, Util.getDoubleAsFormattedDoubleFact("" + valorSinIva.doubleValue()), false));
        impresion.append(Util.barraSeparadora(" ", longitudTipoIva));


        // One line per IVA rate with its tag. HashMap gives no order, so these lines may not
        // follow the tag numbers.
        for (Map.Entry<String, Double> entry : tiposIva.entrySet()) {
            impresion.append("\n" + Util.completarPalabraIzquierda(caracteres - longitudValor - longitudTipoIva, "IVA " + Util.getDoubleAsFormattedDouble("" + entry.getKey()) + "", false));
            impresion.append("$ " + Util.completarPalabraDerecha(longitudValor - 2, Util.getDoubleAsFormattedDoubleFact("" + entry.getValue().doubleValue()), false));
            impresion.append(mapeoIva.get("" + entry.getKey()));
        }

        // TOTAL is the pre-tax sum plus all IVA, the same figure that sized the value column.
        impresion.append("\n" + Util.completarPalabraIzquierda(caracteres - longitudValor - longitudTipoIva, "TOTAL", false));
        impresion.append("$ " + Util.completarPalabraDerecha(longitudValor - 2, Util.getDoubleAsFormattedDoubleFact("" + valorTotal.doubleValue()), false));
        impresion.append(Util.barraSeparadora(" ", longitudTipoIva));

        impresion.append("\n" + Util.barraSeparadora("-", caracteres));
        // A 5-character label, a colon and underscores for the rest: with 34 characters, 5 + 1 +
        // 28 = 34.
        impresion.append("\n" + Util.completarPalabraIzquierda(5, "Firma", false) + ":" + Util.barraSeparadora("_", caracteres - 6));
        impresion.append("\n" + Util.completarPalabraIzquierda(5, "C.C.", false) + ":" + Util.barraSeparadora("_", caracteres - 6));

        impresion.append(pie);

        final String DATA = impresion.toString();

        // Recipients are collected as a comma list that starts with a comma and ends each address
        // with one, so the mail thread can strip both ends and split. Client, adviser and the
        // device account are added only when non-empty.
        if (enviar) {
            mails = ",";
            if (!Util.isEmptyValidation(clienteB.getCorreo())) {
                mails += clienteB.getCorreo() + ",";
            }
            if (!Util.isEmptyValidation(PreferencesUtils.loadCorreoAsesor())) {
                mails += PreferencesUtils.loadCorreoAsesor() + ",";
            }
            String mailPrimario = ManejadorCuenta.getEmail(ApplicationContext.getInstance());
            if (!Util.isEmptyValidation(mailPrimario)) {
                mails += mailPrimario + ",";
            }

            // Folds a doubled comma into one. Example: only the client address a@x gives ",a@x,",
            // and a second address b@y gives ",a@x,b@y,".
            mails =  mails.replaceAll(",,",",");
            // The same test as in the mail thread: more than 5 characters and an '@'. With no
            // address the list is just "," and the no-mails message appears.
            if (mails.length() > 5 && mails.contains("@")) {
                APPUtils.generateToastStyled(R.string.iniciando_envio_correo, mails).show();
            } else {
                APPUtils.generateToastStyled(R.string.no_hay_correos_configurados).show();
            }

            // The thread gets a final copy of the list taken now, so it does not depend on the
            // field afterwards.
            final String correos = mails;
            final Thread hiloEnviarFactura = new Thread(new Runnable() {
                public void run() {

                    String usuario = PreferencesUtils.getPreference("USUARIO_ENVIOS");
                    String clave = PreferencesUtils.getPreference("CLAVE_ENVIOS");
                    GMailSender sender = new GMailSender(usuario,clave);
                    sender.setFrom(usuario);
                    // Cutting the first and last character removes the outer commas, so
                    // ",a@x,b@y," gives the recipients a@x and b@y. If cutting or splitting
                    // throws, or the list fails the test, the mail goes to the sending account
                    // alone.
                    if (correos.length()>5 && correos.contains("@")) {
                        try {
                            String destinos = correos.trim();
                            destinos = destinos.substring(1, destinos.length()-1);
                            sender.setTo(destinos.split(","));
                        } catch (Exception ex){
                            sender.setTo(new String[]{usuario});
                        }
                    } else {
                        sender.setTo(new String[]{usuario});
                    }
                    // The subject names the invoice number, the order id, the app id and the
                    // current user, so copies can be told apart. A failed send is logged and
                    // nothing is shown to the user.
                    String sub = "Copia de Documento No. " + orden.getNumeroFactura() + ", Identificador:" + orden.getId() + ", Empresa: " + PreferencesUtils.loadAppId() + ", Zona: " + BeanCache.getCurrentUser().getUser();
                    sender.setSubject(sub);
                    sender.setBody(DATA);
                    try {
                        sender.send();
                    } catch (Exception e) {
                        RegistroLog.error(e);
                    }
                }
            });

            hiloEnviarFactura.setName("ENVIANDO_FACTURA");
            hiloEnviarFactura.start();
        }


        // Lookup, connect and write run on the calling thread, which is the UI thread for the
        // print button, so connect holds it until the link succeeds or fails. Failures are logged
        // by the helpers, and a failed write is also shown to the user. The socket and the
        // listener stay open after sending until the next print or onDestroy runs closeBT.
        if (imprimir) {
            APPUtils.generateToastStyled(R.string.iniciando_impresion, MAC).show();
            RegistroLog.log("*** SERVICIO DE IMPRESION ENVIADO ***");
            RegistroLog.log(MAC);
            RegistroLog.log(DATA);

            try {
                RegistroLog.log("*** BUSQUEDA DISPOSITIVO ***");
                findBT(MAC);
                RegistroLog.log("*** ABRIR SERVICIO ***");
                openBT();
                RegistroLog.log("*** ENVIAR DATA ***");
                sendData(DATA);
                RegistroLog.log("*** FINALIZAR ***");
            } catch (Exception ex) {
            }
        }
    }


    /**
     * Only a device bonded with this exact address string is picked, and letter case counts.
     * mmDevice is assigned only on a match. Exceptions are printed and not rethrown.
     */
    void findBT(String direccionMac) {

        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                APPUtils.generateToastStyled("No se han encontrado dispositivos bluetooth.").show();
            }

            // If the adapter is off, the enable request starts with request code 0, which
            // onActivityResult ignores, and the search goes on at once without waiting for the
            // answer.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }

            // Only already bonded devices are searched; no discovery is started, so the printer
            // must be paired beforehand.
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

            if (pairedDevices.size() > 0) {

                Iterator<BluetoothDevice> deviceIterator = pairedDevices.iterator();
                while (deviceIterator.hasNext()) {
                    BluetoothDevice device = deviceIterator.next();
                    // The loop stops at the first device whose address matches.
                    if (device.getAddress().equals(direccionMac)) {
                        mmDevice = device;
                        break;
                    }
                }
            }

        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens an RFCOMM link to mmDevice using the serial-port service UUID, then starts the
     * listener. connect() blocks the calling thread until it succeeds or fails. Errors, including
     * a null mmDevice, are printed and not thrown, so the caller's catch never sees them.
     */
    void openBT() throws IOException {
        try {

            // Standard SerialPortService ID
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
            // Any earlier socket, streams and listener are released before the new socket replaces
            // them.
            closeBT();
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
            mmSocket.connect();
            mmOutputStream = mmSocket.getOutputStream();
            mmInputStream = mmSocket.getInputStream();

            // Started only after both streams are set, since the worker captures mmInputStream
            // when it is created.
            beginListenForData();

        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts a worker that reads the printer's input and splits it into lines at byte 10. The
     * Handler binds to the calling thread's Looper, so this must run on a thread that has one, as
     * the UI thread does.
     */
    void beginListenForData() {
        try {
            final Handler handler = new Handler();

            // this is the ASCII code for a newline character
            final byte delimiter = 10;

            // Clearing stopWorker here undoes the true set by the closeBT call in openBT, so the
            // new worker is allowed to run.
            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];
            final byte[] buffer = readBuffer;
            final InputStream inputStream = mmInputStream;

            // The worker polls available() and reads only what is ready. Bytes before a newline
            // build up in the shared buffer, and each newline turns them into one US-ASCII string
            // and resets the position. The loop ends on interruption, on stopWorker or on an
            // IOException.
            workerThread = new Thread(new Runnable() {
                public void run() {
                    // A local counter, separate from readBufferPosition, tracks how many bytes of
                    // the current line sit in the buffer.
                    int position = 0;
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {
                            int bytesAvailable = inputStream.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                inputStream.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++) {

                                    byte b = packetBytes[i];
                                    // The newline is not stored; the line holds only the bytes
                                    // before it.
                                    if (b == delimiter) {
                                        byte[] encodedBytes = new byte[position];
                                        System.arraycopy(buffer, 0, encodedBytes, 0, encodedBytes.length);
                                        final String data = new String(encodedBytes, "US-ASCII");
                                        position = 0;

                                        handler.post(new Runnable() {
                                            public void run() {
                                            }
                                        });
                                    } else {
                                        buffer[position++] = b;
                                    }
                                }
                            }
                        } catch (IOException ex) {
                            break;
                        }
                    }
                }
            });

            workerThread.start();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the whole invoice in one call using String.getBytes, which encodes with the platform
     * default charset, UTF-8 on Android. Any failure other than a null stream also shows a toast
     * asking to retry.
     */
    void sendData(String msg) {
        try {
            mmOutputStream.write(msg.getBytes());

        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
            APPUtils.generateToastStyled("No fue posible enviar la factura a la impresora. Intentelo de nuevo.").show();
        }
    }

    // close the connection to bluetooth printer.
    void closeBT() {
        // stopWorker is set first, so the worker loop ends even if one of the closes below throws.
        // When nothing was opened yet, as when onDestroy runs without a print, the first close
        // throws a NullPointerException, which is caught and printed.
        try {
            stopWorker = true;
            mmOutputStream.close();
            mmInputStream.close();
            mmSocket.close();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
