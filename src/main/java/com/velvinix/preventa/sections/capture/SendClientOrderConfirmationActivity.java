/*
 * Shows the totals of a client's current order and turns that order into a stored ClientOrderBean
 * when the user sends, prints or e-mails it. createOrderBean reads the screen fields and the
 * current order lines, adjusts inventory and starts a background historic write; each button then
 * stores or updates the order and clears the current order. Sending continues to a pending client
 * survey when there is one, and then to a day summary dialog that finishes the activity with
 * RESULT_OK. Receipts are built by impresionFacturaActual and either e-mailed or written to a
 * paired Bluetooth printer through findBT, openBT, sendData and closeBT, in that order.
 */
package com.velvinix.preventa.sections.capture;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velvinix.preventa.BasicActivity;
import com.velvinix.preventa.MainMenuActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.logreport.GMailSender;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.ClientOrderBean;
import com.velvinix.preventa.persistent.ClientOrderDBBeanDBManager;
import com.velvinix.preventa.persistent.ClientOrderProductBean;
import com.velvinix.preventa.persistent.ClientOrderProductDBBeanDBManager;
import com.velvinix.preventa.persistent.EncuestaBean;
import com.velvinix.preventa.persistent.EncuestaBeanDBManager;
import com.velvinix.preventa.persistent.EncuestaRespuestaBean;
import com.velvinix.preventa.persistent.EncuestaRespuestaBeanDBManager;
import com.velvinix.preventa.persistent.HistoricoPedidoBean;
import com.velvinix.preventa.persistent.HistoricoPedidoBeanDBManager;
import com.velvinix.preventa.persistent.HistoricoPedidoProductoBean;
import com.velvinix.preventa.persistent.HistoricoPedidoProductoBeanDBManager;
import com.velvinix.preventa.persistent.OrdenRutaBean;
import com.velvinix.preventa.persistent.OrdenRutaBeanDBManager;
import com.velvinix.preventa.persistent.ProductBean;
import com.velvinix.preventa.persistent.ProductBeanDBManager;
import com.velvinix.preventa.persistent.SolicitudBean;
import com.velvinix.preventa.persistent.SolicitudBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.sections.capture.client.CameraCapture;
import com.velvinix.preventa.sections.capture.client.ParameterFoto;
import com.velvinix.preventa.server.ServerApiJSON;
import com.velvinix.preventa.server.callmanager.FormAsyncSendManager;
import com.velvinix.preventa.utils.APPUtils;
import com.velvinix.preventa.utils.ApplicationContext;
import com.velvinix.preventa.utils.DateBean;
import com.velvinix.preventa.utils.ManejadorCuenta;
import com.velvinix.preventa.utils.Mensaje;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;
import com.velvinix.preventa.utils.enumerados.EClienteEstado;
import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import com.velvinix.preventa.utils.enumerados.ETipoDato;

public class SendClientOrderConfirmationActivity extends BasicActivity {

    /**
     * Keys of the Intent extras that onCreate reads. Every value is read with getString, so the
     * caller must put them as strings, numbers included.
     */
    public static final String CLIENT_ID_KEY = "CLIENT_ID_KEY";
    public static final String CLIENT_ORDER_ID_KEY = "CLIENT_ORDER_ID_KEY";
    public static final String CREATION_DAY_KEY = "CREATION_DAY_KEY";
    public static final String CURRENT_DAY_KEY = "CURRENT_DAY_KEY";
    public static final String DISTRIBUTION_DAY_KEY = "DISTRIBUTION_DAY_KEY";
    public static final String DISTRIBUTION_CHANGE = "DISTRIBUTION_CHANGE";
    /**
     * The start time must be a string of epoch milliseconds: createOrderBean subtracts it from
     * Calendar.getTimeInMillis() to get the order duration.
     */
    public static final String START_TIME_KEY = "START_TIME_KEY";
    public static final int CODE_REQUEST = 11;
    /**
     * Paired with KEY_RESULT: the summary dialog returns this value under that key with RESULT_OK,
     * whether it is closed with its button or dismissed.
     */
    public static final int DEFAULT_ANSWEAR = 11;
    public static final String KEY_RESULT = "KEY_RESULT_ID";

    /**
     * Null when the caller passed no CLIENT_ORDER_ID_KEY. The save paths then call
     * storeClientOrder for a new order. Otherwise they call updateClientOrder on this id.
     */
    private Integer clientOrderId;

    /**
     * Epoch milliseconds when the order capture began. It is used only to work out the duration
     * text in createOrderBean.
     */
    private long startTme;
    private String creationDay = null;
    private String clientId = null;
    private String currentDay = null;
    private String distributionDay = null;
    private String pedidoposfechado = null;
    private ClientBean client = null;
    /**
     * Gross plus IVA as computed in onCreate, kept as a string. crearHistoricoCliente writes it as
     * the value of the historic record, in place of the bean's own total.
     */
    private String valorTotalPedido = null;
    /**
     * Holds the bean from the latest createOrderBean call, including temporary copies built for
     * e-mail. It is replaced on every call.
     */
    ClientOrderBean bean = null;

    /**
     * Set while a send, print or delivery save runs. The send buttons do nothing while it is set,
     * and the send path never clears it, so a second send click has no effect. The print and
     * delivery handlers reset it to false when they finish.
     */
    private boolean guardandoPedido = false;
    /**
     * Becomes true after the first autoventa print or delivery click saves the order. Later clicks
     * only reprint or resend it, with copia true. The back key also uses it to choose between the
     * survey or summary flow and a plain finish.
     */
    private boolean impresionEnviada = false;
    /**
     * Set while the mail button builds a temporary copy of the order, which is never stored, so
     * no historic record or inventory change is made for it.
     */
    private boolean ordenSoloCopia = false;
    /**
     * The saved order, shared by all the handlers. A non-null value makes the send buttons skip
     * creating and storing the order again, and the print and delivery handlers reuse it for
     * copies.
     */
    ClientOrderBean order = null;
    String mails = "";
    /**
     * Taken from the "MOTIVO_PEDIDO" extra and copied into every bean that createOrderBean builds.
     */
    String motivoPedido = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, because Android rejects feature
        // requests once content is added. Wide-screen devices only drop the title bar, and the
        // others also go fullscreen.
        if (Configuracion.dispositivoPantallaAmplia) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_client_order_confirmation);
        guardandoPedido = false;

        // The observation field stays disabled through onCreate. onPostCreate turns it back on
        // after the activity's setup has finished.
        EditText tvObservation = (EditText) findViewById(R.id.tv_send_client_order_observation);
        tvObservation.setEnabled(false);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            clientId = extras.getString(CLIENT_ID_KEY);
            creationDay = extras.getString(CREATION_DAY_KEY);
            // START_TIME_KEY must be present and numeric. Long.valueOf throws on a missing or
            // non-numeric value, and onCreate does not catch it.
            startTme = Long.valueOf(extras.getString(START_TIME_KEY));
            currentDay = extras.getString(CURRENT_DAY_KEY);
            // An empty distribution day becomes null. The delivery date view then falls back to
            // Util.getStartDateAsString, and openDialogDeliverDate falls back to the stored or
            // default start date.
            distributionDay = Util.isEmptyValidation(extras.getString(DISTRIBUTION_DAY_KEY)) ? null : extras.getString(DISTRIBUTION_DAY_KEY);
            pedidoposfechado = Util.isEmptyValidation(extras.getString(DISTRIBUTION_CHANGE)) ? "0" : extras.getString(DISTRIBUTION_CHANGE);
            String temClientOrderId = extras.getString(CLIENT_ORDER_ID_KEY);
            // A missing order id leaves clientOrderId null, so the order is treated as new.
            clientOrderId = temClientOrderId != null ? Integer.valueOf(temClientOrderId) : null;
            motivoPedido = extras.getString("MOTIVO_PEDIDO");
        }

        // The client is looked up by id and visit day. The code below and the click handlers
        // dereference it without a null check, so the client must exist for that day.
        client = PersistentApi.getClientByCLientId(clientId, currentDay);
        TextView tvBusinessName = (TextView) findViewById(R.id.tv_send_client_order_business_name);
        tvBusinessName.setText(client.getBussinessName());

        TextView tvClientName = (TextView) findViewById(R.id.tv_send_client_order_client_name);
        tvClientName.setText(client.getName());

        // Gross value and IVA come from the current order of this client. The total is their sum,
        // for example 100 + 19 gives "119.0", and it is kept as text in valorTotalPedido.
        float brutevalue = PersistentApi.getTotalUnitValueFromCurrentOrder(clientId);
        TextView tvBrute = (TextView) findViewById(R.id.tv_send_client_order_brute_value);
        tvBrute.setText(Util.getDoubleAsCurrency(brutevalue));

        float ivaValue = PersistentApi.getTotalIvaFromCurrentOrder(clientId);
        TextView tvIva = (TextView) findViewById(R.id.tv_send_client_order_iva_value);
        tvIva.setText(Util.getDoubleAsCurrency(ivaValue));

        TextView tvTotal = (TextView) findViewById(R.id.tv_send_client_order_total_value);
        valorTotalPedido = (brutevalue + ivaValue) + "";
        tvTotal.setText(Util.getDoubleAsCurrency(valorTotalPedido));


        TextView tvExchangeTotal = (TextView) findViewById(R.id.tv_send_client_order_exchange_value);
        // The exchange total and unit count are called without a client id. Float.valueOf(x + "")
        // turns whatever numeric type the call returns into a float.
        float exchangebrutevalue = Float.valueOf(PersistentApi.getExchangeTotalValueFromCurrentOrder() + "");
        tvExchangeTotal.setText(Util.getDoubleAsCurrency(exchangebrutevalue));

        TextView tvExchangePercentage = (TextView) findViewById(R.id.tv_send_client_order_exchange_percentage_value);

        // Guards the division when the gross value is zero. For example, exchanges of 5 on a gross
        // of 100 pass "0.05" to the percentage formatter.
        if (brutevalue == 0) {
            tvExchangePercentage.setText("(0%)");
        } else {
            double porc = exchangebrutevalue / brutevalue;
            tvExchangePercentage.setText(Util.getDoubleAsPercentaje(porc + ""));
        }

        TextView tvExchangeUnit = (TextView) findViewById(R.id.tv_send_client_order_exchange_unit_value);
        tvExchangeUnit.setText("(" + String.valueOf(PersistentApi.getExchangeCountUnitFromCurrentOrder()) + " Unid)");

        TextView tvFaltantesTotal = (TextView) findViewById(R.id.tv_send_client_order_faltantes_valor);
        float valorfaltantes = Float.valueOf(PersistentApi.getFaltantesTotalValueFromCurrentOrder() + "");
        tvFaltantesTotal.setText(Util.getDoubleAsCurrency(valorfaltantes));

        TextView tvFaltantesPercentage = (TextView) findViewById(R.id.tv_send_client_order_faltantes_porcentaje);
        // Same zero guard and ratio as the exchange percentage, here for the value of missing
        // items.
        if (brutevalue == 0) {
            tvFaltantesPercentage.setText("(0%)");
        } else {
            double porc = valorfaltantes / brutevalue;
            tvFaltantesPercentage.setText(Util.getDoubleAsPercentaje(porc + ""));
        }

        TextView tvFaltantesUnit = (TextView) findViewById(R.id.tv_send_client_order_faltantes_cantidad);
        tvFaltantesUnit.setText("(" + String.valueOf(PersistentApi.getFaltantesCountUnitFromCurrentOrder()) + " Unid)");


        TextView bDeliveryDate = (TextView) findViewById(R.id.tv_send_client_order_delivery_date);
        // createOrderBean reads this TextView's text as the order's send date. What is shown here,
        // or later set by the date dialog, is what gets saved.
        bDeliveryDate.setText(Util.isEmptyValidation(distributionDay) ? Util.getStartDateAsString() : distributionDay);

        //IMPRESION
        Button botonImprimir = (Button) findViewById(R.id.b_send_client_order_imprimir);


        // The print button appears only when printing is enabled. Outside autoventa it shows the
        // e-mail icon, and its click only e-mails a temporary copy without saving anything.
        if (PreferencesUtils.loadImpresion()) {
            if (!PreferencesUtils.loadAutoventa()) {
                Drawable addIcon = getResources().getDrawable(R.drawable.ic_action_email_dark);

                addIcon.setBounds(0, 0, addIcon.getIntrinsicWidth(), addIcon.getIntrinsicHeight());
                botonImprimir.setCompoundDrawables(null, addIcon, null, null);
            }
            botonImprimir.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("static-access")
                @Override
                public void onClick(View arg0) {
                    if (!PreferencesUtils.loadAutoventa()) {
                        // ordenSoloCopia keeps createOrderBean from writing a historic record or
                        // adjusting product inventory for this temporary order, which is never
                        // stored. With enviar set, the invoice is only e-mailed.
                        ordenSoloCopia = true;
                        ClientOrderBean ordenTemporal = createOrderBean(client, clientOrderId + "");
                        ordenSoloCopia = false;
                        // enviar true and imprimir false: the receipt of the temporary order is
                        // only e-mailed.
                        impresionFacturaActual(ordenTemporal, false, true, false);
                    } else {
                        // copia records whether a print already happened, so the first click saves
                        // and prints, and later clicks reprint the same saved order as a copy.
                        boolean copia = impresionEnviada;
                        if (!impresionEnviada) {
                            impresionEnviada = true;
                            guardandoPedido = true;
                            boolean pedidoGuardado = true;
                            order = createOrderBean(client, clientOrderId + "");

                            // A new order is inserted, and storeClientOrder's result decides
                            // whether the current order is cleared. An existing order gets its id
                            // set and is updated, and pedidoGuardado stays true.
                            if (clientOrderId == null) {
                                pedidoGuardado = PersistentApi.storeClientOrder(order);
                            } else {
                                order.setId("" + clientOrderId);
                                PersistentApi.updateClientOrder(order);
                            }

                            MainMenuActivity.tareasRecurrentes(new String[]{"1"});

                            if (pedidoGuardado) {
                                PersistentApi.clearTheCurrentOrder(clientId);
                            }

                            ClientBeanDBManager.getInstance().updateState();
                        }

                        // imprimir true: with a configured printer MAC the receipt goes to
                        // Bluetooth, and without one impresionFacturaActual e-mails it.
                        impresionFacturaActual(order, copia, false, true);
                        guardandoPedido = false;
                    }
                }
            });
        } else {

            botonImprimir.setVisibility(View.GONE);
        }

        Button botonEntrega = (Button) findViewById(R.id.b_send_client_order_delivery_date);

        // In autoventa the delivery button becomes an e-mail button that saves the order on the
        // first click. Otherwise it opens the delivery date picker.
        if (PreferencesUtils.loadAutoventa()) {

            Drawable addIcon = getResources().getDrawable(R.drawable.ic_action_email_dark);

            addIcon.setBounds(0, 0, addIcon.getIntrinsicWidth(), addIcon.getIntrinsicHeight());
            botonEntrega.setCompoundDrawables(null, addIcon, null, null);

            botonEntrega.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("static-access")
                @Override
                public void onClick(View arg0) {
                    // The autoventa preference is read again at click time. If it is off by then,
                    // the click only shows a toast.
                    if (!PreferencesUtils.loadAutoventa()) {
                        APPUtils.generateToastStyled(R.string.opcion_no_habilitada).show();
                    } else {

                        boolean copia = impresionEnviada;
                        if (!impresionEnviada) {
                            impresionEnviada = true;
                            guardandoPedido = true;
                            boolean pedidoGuardado = true;
                            order = createOrderBean(client, clientOrderId + "");

                            if (clientOrderId == null) {
                                pedidoGuardado = PersistentApi.storeClientOrder(order);
                            } else {
                                order.setId("" + clientOrderId);
                                PersistentApi.updateClientOrder(order);
                            }

                            MainMenuActivity.tareasRecurrentes(new String[]{"1"});

                            if (pedidoGuardado) {
                                PersistentApi.clearTheCurrentOrder(clientId);
                            }

                            ClientBeanDBManager.getInstance().updateState();
                        }

                        // enviar true and imprimir false: the saved order's receipt is e-mailed
                        // and never printed.
                        impresionFacturaActual(order, copia, true, false);
                        guardandoPedido = false;

                    }
                }
            });

        } else {
            botonEntrega.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    openDialogDeliverDate();
                }
            });
        }

        Button bSend = (Button) findViewById(R.id.b_send_client_order_send);
        Button bSend2 = (Button) findViewById(R.id.btn_enviar_pedido);

        bSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bSend is disabled at once. guardandoPedido then blocks any further work from
                // either send button while it stays set.
                bSend.setEnabled(false);
                if (!guardandoPedido) {
                    guardandoPedido = true;
                    boolean pedidoGuardado = true;
                    // This local client shadows the field and is reloaded from storage for this
                    // save.
                    ClientBean client = PersistentApi.getClientByCLientId(clientId, currentDay + "");
                    // order is already set when a print or delivery click saved it. In that case
                    // the order is not created or stored again, and only the survey and summary
                    // steps run.
                    if (order == null) {
                        order = createOrderBean(client, clientOrderId + "");

                        if (clientOrderId == null) {
                            pedidoGuardado = PersistentApi.storeClientOrder(order);
                        } else {
                            order.setId("" + clientOrderId);
                            PersistentApi.updateClientOrder(order);
                        }

                        MainMenuActivity.tareasRecurrentes(new String[]{"1"});

                        if (pedidoGuardado) {
                            PersistentApi.clearTheCurrentOrder(clientId);
                        }

                        ClientBeanDBManager.getInstance().updateState();
                    }

                    // Counts the survey questions linked to this client whose encuesta_cliente row
                    // has opcion '-1'. The client id is escaped with sqlEscapeString before it
                    // goes into the SQL text.
                    int contpreg = EncuestaBeanDBManager.getInstance().getCountAllBeansWithCondicion(" pregunta_codigo in (select pregunta_codigo from encuesta_cliente where cliente_codigo = " + DatabaseUtils.sqlEscapeString(clientId) + " and opcion like '-1') ");

                    // OK and cancel on the notice both open the survey. The survey dialog cannot
                    // be cancelled, so the summary comes only after the survey is submitted.
                    if (contpreg > 0) {
                        message.showInfoMensajeWithListenerD("Encuesta Pendiente", "Para completar el envío del pedido, debes diligenciar la siguiente encuesta. ", "Ok", SendClientOrderConfirmationActivity.this, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                iniciarDialogoEcuesta(clientId, Integer.valueOf(currentDay));
                            }
                        }, new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialogInterface) {
                                iniciarDialogoEcuesta(clientId, Integer.valueOf(currentDay));
                            }
                        });
                    } else {
                        informePostEnvio();
                    }

                }
            }
        });

        // Second send button with the same flow as bSend. It also disables bSend and relies on the
        // same guardandoPedido flag.
        bSend2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bSend.setEnabled(false);
                if (!guardandoPedido) {
                    guardandoPedido = true;
                    boolean pedidoGuardado = true;
                    ClientBean client = PersistentApi.getClientByCLientId(clientId, currentDay + "");
                    if (order == null) {
                        order = createOrderBean(client, clientOrderId + "");

                        if (clientOrderId == null) {
                            pedidoGuardado = PersistentApi.storeClientOrder(order);
                        } else {
                            order.setId("" + clientOrderId);
                            PersistentApi.updateClientOrder(order);
                        }

                        MainMenuActivity.tareasRecurrentes(new String[]{"1"});

                        if (pedidoGuardado) {
                            PersistentApi.clearTheCurrentOrder(clientId);
                        }

                        ClientBeanDBManager.getInstance().updateState();
                    }

                    int contpreg = EncuestaBeanDBManager.getInstance().getCountAllBeansWithCondicion(" pregunta_codigo in (select pregunta_codigo from encuesta_cliente where cliente_codigo = " + DatabaseUtils.sqlEscapeString(clientId) + " and opcion like '-1') ");

                    if (contpreg > 0) {
                        message.showInfoMensajeWithListenerD("Encuesta Pendiente", "Para completar el envío del pedido, debes diligenciar la siguiente encuesta. ", "Ok", SendClientOrderConfirmationActivity.this, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                iniciarDialogoEcuesta(clientId, Integer.valueOf(currentDay));
                            }
                        }, new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialogInterface) {
                                iniciarDialogoEcuesta(clientId, Integer.valueOf(currentDay));
                            }
                        });
                    } else {
                        informePostEnvio();
                    }
                }
            }
        });

        // Opens the camera for a client photo. onActivityResult uploads the result.
        Button btnPhoto = (Button) findViewById(R.id.b_send_client_order_photo);
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                showPhotoAction();
            }
        });



    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Re-enables the observation field that onCreate disabled.
        EditText tvObservation = (EditText) findViewById(R.id.tv_send_client_order_observation);
        tvObservation.setEnabled(true);
    }

    /**
     * Final step after a send. With auto-learning on, it adds a route-order entry for a client
     * that has none. It then shows a fullscreen summary of the day's orders, budget and route
     * progress, and every way of closing that summary finishes the activity with RESULT_OK and
     * KEY_RESULT set.
     */
    private void informePostEnvio() {
        if(PreferencesUtils.loadAutoAprendizaje()) {
            OrdenRutaBean orb = OrdenRutaBeanDBManager.getInstance().getBean(clientId);
            if(orb == null){
                OrdenRutaBean orb1 = new OrdenRutaBean();
                orb1.setCliente(clientId);
                orb1.setDia(currentDay);
                // A new route entry takes the next sequence number from OrdenRutaBeanDBManager,
                // today's visit day and the current user as its zone.
                orb1.setOrden(OrdenRutaBeanDBManager.getInstance().getSiguienteOrden() + "");
                orb1.setZona(BeanCache.getCurrentUser().getUser());
                OrdenRutaBeanDBManager.getInstance().addBean(orb1);
            }
        }
        final Dialog dialog = new Dialog(SendClientOrderConfirmationActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.resumen_pedidos);
        dialog.setCancelable(true);
        // cerrado marks a close through the button. The dismiss listener then skips setting the
        // result and calling finish a second time.
        cerrado = false;
        TextView txtRegistrados = (TextView) dialog.findViewById(R.id.tv_registrados);
        TextView txtPasaron = (TextView) dialog.findViewById(R.id.tv_clientes_pasaron);
        TextView txtVentaDia = (TextView) dialog.findViewById(R.id.tv_venta_dia);
        TextView txtValorCambiosDia = (TextView) dialog.findViewById(R.id.tv_valor_cambios_dia);
        TextView txtPorcentajeCambiosDia = (TextView) dialog.findViewById(R.id.tv_porcentaje_cambios_dia);
        TextView txtVentaMix = (TextView) dialog.findViewById(R.id.tv_ventas_mix);
        TextView txtPostfechados = (TextView) dialog.findViewById(R.id.tv_postfechados);
        TextView txtEfectividad = (TextView) dialog.findViewById(R.id.tv_efectividad);
        TextView txtPresupuestoDia = (TextView) dialog.findViewById(R.id.tv_presupuesto_dia);
        TextView txtPresupuestoMes = (TextView) dialog.findViewById(R.id.tv_presupuesto_mes);
        TextView txtAcumulado = (TextView) dialog.findViewById(R.id.tv_acumulado);

        double clientesPasaron = Double.valueOf(ClientOrderDBBeanDBManager.getInstance().getCountClientNoBuySinAnulados() + "");
        double clientesConPedido = Double.valueOf(ClientBeanDBManager.getInstance().getClientsWithOrder() + "");
        double pedidos = Double.valueOf(PersistentApi.totalOrdersDay() + "");
        Date hoy = Util.getTodayDate();
        // Date.getDay returns 0 for Sunday, so 0 maps to 7 and the days run 1 to 7 from Monday to
        // Sunday.
        double clientesEnRuta = Double.valueOf(ClientBeanDBManager.getInstance().getClientsPerDay(hoy.getDay() < 1 ? 7 : hoy.getDay()));
        double clientesPorVisitar = Double.valueOf(ClientBeanDBManager.getInstance().getClientesPendientes(hoy.getDay() < 1 ? 7 : hoy.getDay()));

        // Both shares use passed plus ordered plus still-to-visit clients as the base. For
        // example, 2 passed, 6 orders and 2 pending give 0.2 and 0.6.
        double porcentajePasaron = clientesPasaron / (clientesPasaron + pedidos + clientesPorVisitar);
        double porcentajePedidos = pedidos / (clientesPasaron + pedidos + clientesPorVisitar);
        txtRegistrados.setText(Util.getDoubleAsFormattedDoubleToEdit(pedidos + "") + "  (" + Util.getDoubleAsPercentaje(porcentajePedidos + "") + ")");
        txtPasaron.setText(Util.getDoubleAsFormattedDoubleToEdit(clientesPasaron + "") + "  (" + Util.getDoubleAsPercentaje(porcentajePasaron + "") + ")");


        double valorPresupuesto = PersistentApi.totalPresupuestoAsignado();
        double ventaMes = PersistentApi.totalVentaMes();
        double ventaDia = PersistentApi.totalOrdersDayValue();
        double valorcambiosDia = PersistentApi.totalCambiosDayValue();
        double porcentajeCambiosVenta = 0;
        // The exchange share is computed only when there were sales, and stays 0 otherwise.
        if (ventaDia > 0) {
            porcentajeCambiosVenta = (valorcambiosDia / ventaDia);
        }
        double totalUnidadesCambiosDia = PersistentApi.totalCambiosDayUnidades();
        // The casts drop the decimals before formatting, so a day sale of 1234.9 shows as 1234.
        int ventadiaint = (int) ventaDia;
        int valorcambiosint = (int) valorcambiosDia;
        txtVentaDia.setText("" + Util.getDoubleAsCurrency(ventadiaint + ""));
        txtValorCambiosDia.setText("" + Util.getDoubleAsCurrency(valorcambiosint + ""));
        txtPorcentajeCambiosDia.setText(Util.getDoubleAsPercentaje(porcentajeCambiosVenta) + "  (" + Util.getDoubleAsFormattedDoubleToEdit(totalUnidadesCambiosDia + "") + " Unid)");
        txtVentaMix.setText("" + Util.getDoubleAsCurrency(PersistentApi.totalVentasMix() + ""));
        txtPostfechados.setText("" + PersistentApi.postdayOrdersDay());

        // Effectiveness is clients with an order over clients on today's route, for example 8 / 10
        // = 0.8. A route with no clients shows the formatted value "1".
        if (clientesEnRuta < 1) {
            txtEfectividad.setText(Util.getDoubleAsPercentaje("1"));
        } else {
            double valor = clientesConPedido / clientesEnRuta;
            txtEfectividad.setText("" + Util.getDoubleAsPercentaje(valor + ""));
        }

        // The preference must hold a number, because Double.valueOf throws otherwise. Daily budget
        // = (assigned budget - month sales) / remaining business days, for example (1,000,000 -
        // 400,000) / 20 = 30,000. With no days left it shows the formatted "1".
        double dias = Double.valueOf(PreferencesUtils.getPreference("PRESUPUESTO_DIAS_HABILES_RESTANTES"));
        if (dias > 0) {
            double valor = (valorPresupuesto - ventaMes) / dias;
            txtPresupuestoDia.setText("" + Util.getDoubleAsCurrency(valor + ""));
        } else {
            txtPresupuestoDia.setText(Util.getDoubleAsCurrency("1"));
        }
        txtPresupuestoMes.setText("" + Util.getDoubleAsCurrency(valorPresupuesto + ""));
        // Accumulated is the month sales plus today's sales.
        txtAcumulado.setText("" + Util.getDoubleAsCurrency((ventaMes + ventaDia) + ""));

        PieGraph pgAvancesRuta = (PieGraph) dialog.findViewById(R.id.grafico_avances_ruta_dia);

        // Three slices: clients with an order, clients that passed without buying, and clients
        // still to visit. The last slice has no title.
        PieSlice slice = new PieSlice();
        slice.setColor(EClienteEstado.COMPRA_COLOR);
        slice.setValue(Float.valueOf(clientesConPedido + ""));
        slice.setTitle(getResources().getString(R.string.label_confirmando_orden_resumen_registrados));
        pgAvancesRuta.addSlice(slice);
        PieSlice slice1 = new PieSlice();
        slice1.setColor(EClienteEstado.NO_COMPRA_COLOR);
        slice1.setValue(Float.valueOf(clientesPasaron + ""));
        slice1.setTitle(getResources().getString(R.string.label_confirmando_orden_resumen_clientes_pasaron));
        pgAvancesRuta.addSlice(slice1);
        PieSlice slice2 = new PieSlice(); // Pendientes
        slice2.setColor(EClienteEstado.INVENTARIO_COLOR);
        slice2.setValue(Float.valueOf(clientesPorVisitar + ""));
        pgAvancesRuta.addSlice(slice2);
        pgAvancesRuta.setSoundEffectsEnabled(true);
        pgAvancesRuta.showContextMenu();

        Button botonSeguir = (Button) dialog.findViewById(R.id.b_finalizar_resumen);
        botonSeguir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cerrado = true;
                dialog.dismiss();
                Intent resultIntent = new Intent();
                resultIntent.putExtra(KEY_RESULT, DEFAULT_ANSWEAR);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cerrado == false) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra(KEY_RESULT, DEFAULT_ANSWEAR);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            }
        });
        dialog.show();

        // Runs right after show(), so it does not wait for the summary to be closed.
        ClientOrderDBBeanDBManager.getInstance().eliminarOrdenesSinProductos();
    }

    /**
     * Builds an order from the screen and the client's current order lines. Building the lines
     * changes inventory unless ordenSoloCopia is set, so each call that is not a copy has side
     * effects in storage even before the order itself is stored.
     */
    @SuppressWarnings("static-access")
    private ClientOrderBean createOrderBean(final ClientBean client, String clientOrderId) {
        long ahora = Calendar.getInstance().getTimeInMillis();
        // Elapsed seconds since startTme. When the whole-hour count passes 35, that is 36 hours or
        // more, the duration is capped at 3600 seconds. For example, 130,000 s is 36 h and is
        // saved as "01:00:00".
        long elapsed = (ahora - startTme) / 1000;
        if ((elapsed / 3600) > 35) {
            elapsed = 3600;
        }
        bean = new ClientOrderBean();
        // The id is the parsed order id for an existing order and "0" for a new one. The line
        // builder treats "0" as a new order when it adjusts inventory.
        if (!Util.isEmptyValidation(clientOrderId)) {
            bean.setId("" + Integer.valueOf(clientOrderId));
        } else {
            bean.setId("0");
        }
        bean.setClientId(clientId);
        bean.setCreationDate(creationDay);
        bean.setClientDay(currentDay);
        TextView bDeliveryDate = (TextView) findViewById(R.id.tv_send_client_order_delivery_date);
        bean.setSendDate(bDeliveryDate.getText().toString());
        bean.setZone(BeanCache.getCurrentUser().getUser());
        bean.setMotivoPedido(motivoPedido);

        // The client's visit day is turned into an integer by Util.typeCorrection. A value below 1
        // uses today's weekday with Sunday as 7. A value over 7 gives sequence 1, and otherwise
        // the sequence is day - 1, for example day 3 gives 2.
        int day = Integer.valueOf(Util.typeCorrection(ETipoDato.ENTERO, 8, true, client.getDay()));
        if (day < 1) {
            day = Util.getTodayDate().getDay();
            if (day < 1) {
                day = 7;
            }
        }

        if (day > 7) {
            bean.setVisitSequenceNumber(1);
            bean.setOrderDistribuctionSequence(1);
        } else {
            bean.setVisitSequenceNumber(day - 1);
            bean.setOrderDistribuctionSequence(day - 1);
        }
        // Formats the duration as hh:mm:ss, for example 3725 s gives "01:02:05".
        bean.setOrderDuration(String.format("%02d:%02d:%02d", elapsed / 3600, elapsed % 3600 / 60, elapsed % 60));
        bean.setOrderType("1");
        EditText tvObservation = (EditText) findViewById(R.id.tv_send_client_order_observation);
        bean.setOrderObservation(tvObservation.getText().toString());
        bean.setOrderLatitude(Configuracion.LATITUD + "");
        bean.setOrderLongitude(Configuracion.LONGITUD + "");
        // The bean id is passed so the line builder knows whether to discharge full quantities or
        // only differences from the stored order.
        bean.setAllProduct(getAllClientOrderProductFromCurrentOrder(bean.getId() + ""));
        // The order total is amount times unit value over all lines, with no IVA or discount. For
        // example, 3 x 1500 + 2 x 800 = 6100.
        double total = 0;
        for (ClientOrderProductBean pb : bean.getAllProduct()) {
            total += (pb.getAmount() * pb.getUnitValue());
        }
        bean.setClientType(Integer.valueOf(Util.typeCorrection(ETipoDato.ENTERO, 0, true, client.getTipoCliente())));
        bean.setOrderSendTime(Util.getCurrentTimeAsString());
        bean.setClientFullName(client.getName());
        bean.setNit(client.getNit());
        bean.setCompanyName(client.getBussinessName());
        bean.setOrderTotal(total + "");

        // The historic record is written on a background thread. run() uses the bean captured
        // here, when the thread is created. A temporary copy gets no historic record.
        final ClientOrderBean beanHistorico = bean;
        Thread crearHistorico = new Thread(new Runnable() {
            @Override
            public void run() {
                crearHistoricoCliente(beanHistorico);
            }
        });

        crearHistorico.setName("CREANDO_HISTORICO");
        if (!ordenSoloCopia) {
            crearHistorico.start();
        }

        return bean;
    }

    /**
     * Writes one historic order header with the next historic id, the creation date with '/'
     * turned into '-', and the screen total, then one historic product line per order line. Any
     * exception is only logged, so a header can remain without all of its lines.
     */
    public void crearHistoricoCliente(ClientOrderBean bean) {
        try {
            HistoricoPedidoBean pedidoHG = new HistoricoPedidoBean();
            pedidoHG.setCodigoCliente(bean.getClientId());
            pedidoHG.setCodigoPedido(HistoricoPedidoBeanDBManager.getInstance().getNextId() + "");
            pedidoHG.setFecha(bean.getCreationDate().replaceAll("/", "-"));
            pedidoHG.setValor(this.valorTotalPedido);
            HistoricoPedidoBeanDBManager.getInstance().addBean(pedidoHG);
            for (ClientOrderProductBean pb : bean.getAllProduct()) {
                HistoricoPedidoProductoBean prodHG = new HistoricoPedidoProductoBean();
                prodHG.setCodigoPedido(pedidoHG.getCodigoPedido() + "");
                prodHG.setCodigoProducto(pb.getProductId() + "");
                prodHG.setNombreProducto(pb.getProductName());
                prodHG.setCantidad(Util.getDoubleAsFormattedDouble(pb.getAmount() + ""));
                prodHG.setCambios(Util.getDoubleAsFormattedDouble(pb.getExchange() + ""));
                HistoricoPedidoProductoBeanDBManager.getInstance().addBean(prodHG);
            }
        } catch (Exception e) {
            RegistroLog.error(e);
        }
    }

    /**
     * Builds the order lines from the current order and, unless ordenSoloCopia is set, adjusts
     * inventory. In autoventa mode it also records a request for each product with quality over
     * 0, dated for the client's next business visit day.
     */
    private List<ClientOrderProductBean> getAllClientOrderProductFromCurrentOrder(String idOrden) {
        boolean autov = PreferencesUtils.loadAutoventa();
        List<ClientOrderProductBean> result = new ArrayList<ClientOrderProductBean>();
        List<ProductBean> products = PersistentApi.getAllProductInCurrentOrderClient(clientId);
        if (products != null && products.size() > 0) {
            for (ProductBean bean : products) {
                //AQUI CREACION DE SOLICITUDES
                if (autov && bean.getQuality() > 0) {
                    SolicitudBean nuevaSolicitud = new SolicitudBean();
                    nuevaSolicitud.setCodigoCliente(client.getId());
                    nuevaSolicitud.setCodigoProducto(bean.getId());
                    nuevaSolicitud.setCantidad(bean.getQuality() + "");
                    nuevaSolicitud.setFechaSolicitud(Util.getTodayDateBean().getDate());

                    String[] diasVisitaCliente = client.getDiasVisitaVector();
                    // Turns today into an index of the client's visit-day vector, 0 for Monday to
                    // 6 for Sunday. Date.getDay's Sunday value 0 becomes -1 and is mapped to 6.
                    int hoy = Util.getTodayDate().getDay() - 1;
                    if (hoy < 0) {
                        hoy = 6;
                    }
                    if (hoy > 6) {
                        hoy = -1;
                    }
                    int diasDesdeHoy = 0;
                    int fech = 0;
                    DateBean hoyDate = Util.getTodayDateBean();
                    Date fechaSiguiente = new Date(hoyDate.getYear(), (hoyDate.getMonth() - 1), (hoyDate.getDay() + diasDesdeHoy));
                    // Walks the visit-day vector forward from the day after hoy, counting days
                    // until a "1" is found and wrapping from 6 back to 0. If that date is not a
                    // business day, the walk continues from that date and the count keeps growing.
                    // For example, on a Monday with only Thursday marked, the count is 3, and if
                    // that Thursday is a holiday it becomes 10.
                    while (fech == 0) {
                        for (int i = (hoy + 1) % 7; i <= 6; i++) {
                            diasDesdeHoy++;
                            if (diasVisitaCliente[i].equals("1")) {
                                break;
                            }
                            if (i == 6) {
                                i = -1;
                            }
                        }
                        hoyDate = Util.getTodayDateBean();
                        // The Date constructor rolls a day past the month's end into the next
                        // month. The month is shifted from DateBean's 1-based form to Date's
                        // 0-based form and back.
                        fechaSiguiente = new Date(hoyDate.getYear(), (hoyDate.getMonth() - 1), (hoyDate.getDay() + diasDesdeHoy));
                        hoyDate = new DateBean();
                        hoyDate.setYear(fechaSiguiente.getYear());
                        hoyDate.setMonth(fechaSiguiente.getMonth() + 1);
                        hoyDate.setDay(fechaSiguiente.getDate());
                        fech = Util.isFechaHabil(hoyDate);
                        hoy = fechaSiguiente.getDay() - 1;
                        if (hoy < 0) {
                            hoy = 6;
                        }
                    }
                    nuevaSolicitud.setFechaSigVisita(hoyDate.getDate());
                    SolicitudBeanDBManager.getInstance().addBean(nuevaSolicitud);
                }
                // A product becomes an order line only when its amount, exchange or requested
                // quantity is positive. An all-zero product is left out of the order but can still
                // restore inventory below when an existing order is edited.
                if ((bean.getAmount() > 0 || bean.getExchange() > 0 || bean.getSolicitado() > 0)) {
                    result.add(getAllClientOrderProductFromCurrentOrder(bean));
                }


                // Inventory changes for products with a positive amount, and for every product of
                // an existing order. A new order (id "0") discharges amount plus exchange. An
                // existing order discharges or restores only the difference from its stored line.
                // For example, stored 5 + 1 and now 3 + 1 gives -2, so 2 units are restored.
                if(!ordenSoloCopia && (bean.getAmount() > 0 || !idOrden.equals("0"))){
                    if (idOrden.equals("0")){
                        ProductBeanDBManager.getInstance().descargaInventarioProducto(bean.getId(), (((bean.getAmount() > 0) ? bean.getAmount() : 0) + ((bean.getExchange() > 0) ? bean.getExchange() : 0)), null);
                    } else{
                        // The stored line is found by product id and order id, both escaped. Only
                        // the first match is used.
                        List<ClientOrderProductBean> productoOriginal = ClientOrderProductDBBeanDBManager.getInstance().getAllBeansWithCondicion("PRODUCT_ID=" + DatabaseUtils.sqlEscapeString(bean.getId() + "") + " AND " + "CLIENT_ORDER_ID" + "=" + DatabaseUtils.sqlEscapeString(idOrden) + " ");
                        if (productoOriginal != null && productoOriginal.size() > 0){
                            float cant = (bean.getAmount()-productoOriginal.get(0).getAmount());
                            float cant2 = (bean.getExchange()-productoOriginal.get(0).getExchange());
                            cant+=cant2;

                            if (cant > 0){
                                ProductBeanDBManager.getInstance().descargaInventarioProducto(bean.getId(), cant, null);
                            } else{
                                ProductBeanDBManager.getInstance().restauracionInventarioProducto(bean.getId(), (0 - cant), null);
                            }
                        } else if (bean.getAmount() > 0){
                            ProductBeanDBManager.getInstance().descargaInventarioProducto(bean.getId(), (((bean.getAmount() > 0) ? bean.getAmount() : 0) + ((bean.getExchange() > 0) ? bean.getExchange() : 0)), null);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Maps a current-order product to an order line. The discount comes from the suggested
     * discount, the requested quantity is stored as text, and the zone is the current user.
     */
    private ClientOrderProductBean getAllClientOrderProductFromCurrentOrder(ProductBean product) {
        ClientOrderProductBean bean = new ClientOrderProductBean();
        bean.setProductId(product.getId());
        bean.setClientId(product.getClientId());
        bean.setProductName(product.getName());
        bean.setAmount(product.getAmount());
        bean.setExchange(product.getExchange());
        bean.setIva(product.getIva());
        bean.setUnitValue(product.getUnitValue());
        bean.setDescuento(product.getDescuentoSugerido());
        bean.setSolicitado(product.getSolicitado() + "");
        bean.setZona(BeanCache.getCurrentUser().getUser());
        return bean;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result;
        // The postdate menu is offered only outside autoventa. In autoventa the delivery button
        // takes the e-mail role.
        if (!PreferencesUtils.loadAutoventa()) {
            getMenuInflater().inflate(R.menu.create_new_order, menu);
            result = true;
        } else {
            result = super.onCreateOptionsMenu(menu);
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // Outside autoventa the postdate item opens the delivery date dialog, and every other item
        // goes to the superclass.
        if (!PreferencesUtils.loadAutoventa()) {
            switch (item.getItemId()) {
                case R.id.capture_menu_postdate_distribution:
                    openDialogDeliverDate();
                    result = true;
                    break;
                default:
                    result = super.onOptionsItemSelected(item);
            }
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Connection state shared by findBT, openBT, beginListenForData, sendData and closeBT. They
     * work only when called in that order, with mmDevice set before openBT and the streams open
     * before sendData.
     */
    @SuppressWarnings("unused")
    BluetoothAdapter mBluetoothAdapter;
    @SuppressWarnings("unused")
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice;
    OutputStream mmOutputStream;
    InputStream mmInputStream;
    Thread workerThread;
    byte[] readBuffer;
    int readBufferPosition;
    volatile boolean stopWorker;

    @SuppressWarnings("static-access")
    void findBT(String direccionMac) {
        try {
            mmDevice = null;
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (mBluetoothAdapter == null) {
                APPUtils.generateToastStyled("No se han encontrado dispositivos bluetooth.").show();
            }

            if (!mBluetoothAdapter.isEnabled()) {
                @SuppressWarnings("static-access")
                Intent enableBluetooth = new Intent(mBluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

            if (pairedDevices.size() > 0) {
                Iterator<BluetoothDevice> iterator = pairedDevices.iterator();
                //primer sentido de busqueda
                while (iterator.hasNext()) {
                    BluetoothDevice device = iterator.next();
                    if (device.getAddress().equals(direccionMac)) {
                        mmDevice = device;
                        RegistroLog.log("LA IMPRESORA FUE RECONOCIDA EXITOSAMENTE.");
                        break;
                    }
                }

                if (mmDevice == null) {
                    iterator = pairedDevices.iterator();
                    //segundo sentido de busqueda
                    while (iterator.hasNext()) {
                        BluetoothDevice device = iterator.next();
                        if (device.getAddress().equals(direccionMac.toUpperCase())) {
                            mmDevice = device;
                            RegistroLog.log("LA IMPRESORA FUE RECONOCIDA EXITOSAMENTE.");
                            break;
                        }
                    }
                }

                if (mmDevice == null) {
                    iterator = pairedDevices.iterator();
                    //tercer sentido de busqueda
                    while (iterator.hasNext()) {
                        BluetoothDevice device = iterator.next();
                        if (device.getAddress().equals(direccionMac.toLowerCase())) {
                            mmDevice = device;
                            RegistroLog.log("LA IMPRESORA FUE RECONOCIDA EXITOSAMENTE.");
                            break;
                        }
                    }
                }

                RegistroLog.log("LA IMPRESORA FUE RECONOCIDA EXITOSAMENTE.");
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            RegistroLog.log("ERROR BUSCANDO IMPRESORA : " + npe.getMessage());
            RegistroLog.error(npe);
        } catch (Exception e) {
            e.printStackTrace();
            RegistroLog.log("ERROR BUSCANDO IMPRESORA : " + e.getMessage());
            RegistroLog.error(e);
        }
    }

    @SuppressWarnings("static-access")
    boolean openBT() throws IOException {
        boolean conectado = false;
        try {
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
            mmSocket.connect();
            mmOutputStream = mmSocket.getOutputStream();
            mmInputStream = mmSocket.getInputStream();

            beginListenForData();

            conectado = true;
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            RegistroLog.log("ERROR ABRIENDO CONEXION CON IMPRESORA : " + npe.getMessage());
            RegistroLog.error(npe);
        } catch (Exception e) {
            e.printStackTrace();
            RegistroLog.log("ERROR ABRIENDO CONEXION CON IMPRESORA : " + e.getMessage());
            RegistroLog.error(e);
            if (mmSocket != null) {
                try {
                    mmSocket.close();
                } catch (IOException ignored) {
                }
            }
        }
        return conectado;
    }

    /**
     * Starts a thread that polls the printer's input stream. It collects bytes up to each newline
     * into readBuffer and logs each full line through a Handler tied to the caller's thread. The
     * loop ends when stopWorker is set, the thread is interrupted, or a read throws IOException.
     */
    void beginListenForData() {
        try {
            final Handler handler = new Handler();
            final byte delimiter = 10; // This is the ASCII code for a newline character
            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];
            workerThread = new Thread(new Runnable() {
                public void run() {
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {
                            int bytesAvailable = mmInputStream.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++) {

                                    byte b = packetBytes[i];
                                    if (b == delimiter) {

                                        // A newline ends the current line. Its bytes are decoded
                                        // as US-ASCII and the buffer position goes back to 0 for
                                        // the next line.
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(
                                                readBuffer, 0,
                                                encodedBytes, 0,
                                                encodedBytes.length
                                        );

                                        final String data = new String(encodedBytes, "US-ASCII");
                                        readBufferPosition = 0;

                                        handler.post(new Runnable() {
                                            public void run() {

                                                RegistroLog.log("procesando data de impresora: " + data);
                                            }
                                        });
                                    } else {
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }
                        } catch (IOException ex) {
                            stopWorker = true;
                        }
                    }
                }
            });

            workerThread.start();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            RegistroLog.log("ERROR PROCESANDO IMPRESION: " + npe.getMessage());
            RegistroLog.error(npe);
        } catch (Exception e) {
            e.printStackTrace();
            RegistroLog.log("ERROR PROCESANDO IMPRESION: " + e.getMessage());
            RegistroLog.error(e);
        }
    }

    /**
     * Writes the text using the platform's default charset. Only failures other than a
     * NullPointerException show a toast to the user.
     */
    void sendData(String msg) {
        try {
            mmOutputStream.write(msg.getBytes());
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            RegistroLog.log("ERROR PROCESANDO IMPRESION2: " + npe.getMessage());
            RegistroLog.error(npe);
        } catch (Exception e) {
            e.printStackTrace();
            RegistroLog.log("ERROR PROCESANDO IMPRESION2: " + e.getMessage());
            APPUtils.generateToastStyled("No fue posible enviar la factura a la impresora. Intentelo de nuevo.").show();
            RegistroLog.error(e);
        }
    }

    /**
     * stopWorker is set first so the reader loop ends. If the connection was never opened, the
     * NullPointerException is logged.
     */
    void closeBT() {
        try {
            stopWorker = true;
            mmOutputStream.close();
            mmInputStream.close();
            mmSocket.close();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            RegistroLog.log("ERROR CERRANDO CONEXION CON LA IMPRESORA: " + npe.getMessage());
            RegistroLog.error(npe);
        } catch (Exception e) {
            e.printStackTrace();
            RegistroLog.log("ERROR CERRANDO CONEXION CON LA IMPRESORA: " + e.getMessage());
            RegistroLog.error(e);
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void impresionFacturaActual(final ClientOrderBean orden, boolean copia, boolean enviar, boolean imprimir) {
        APPUtils.generateToastStyled(R.string.enviando_impresion).show();
        String temp = PreferencesUtils.getPreference("TAG_IMPR_MAC");
        String MAC = null;
        // The stored MAC has no separators and gets a colon after every two characters, so
        // "001122AABBCC" becomes "00:11:22:AA:BB:CC". A missing value or fewer than 10 characters
        // leaves MAC null, and printing then falls back to e-mail.
        if (temp != null && temp.length() > 9) {
            MAC = temp.substring(0, 2) + ":" + temp.substring(2, 4) + ":" + temp.substring(4, 6) + ":" + temp.substring(6, 8) + ":" + temp.substring(8, 10) + ":" + temp.substring(10);
        }
        // Line width defaults to 34 characters when the preference is missing or not an integer.
        int caracteres = 34;
        try {
            caracteres = Integer.parseInt(PreferencesUtils.getPreference("TAG_IMPR_CARACTERES_LINEA"));
        } catch (Exception ignored) {
        }
        // Width of the label column: an 8-character label followed by ": ".
        int caracteresTituloCliente = 10;

        ClientBean clienteB = ClientBeanDBManager.getInstance().getBean(orden.getClientId());

        String encabezado = "\n\n" + Util.ajustarParrafoAlCentro((PreferencesUtils.getPreference("TAG_IMPR_ENCABEZADO")), caracteres) + "\n" + Util.barraSeparadora("-", caracteres);
        String pie = "\n" + Util.barraSeparadora("-", caracteres) + "\n" + Util.ajustarParrafoAlCentro((PreferencesUtils.getPreference("TAG_IMPR_PIE")), caracteres);
        boolean truncar = Util.int2Boolean(PreferencesUtils.getPreference("TAG_IMPR_TRUNCAR_PROD"));
        boolean mostrarCodigo = Util.int2Boolean(PreferencesUtils.getPreference("TAG_IMPR_MOSTRAR_CODIGO"));

        String tipoDocumento, fecha, nombreVendedor, transporte, cliente, codigoyNit, direccion, negocio;
        // Every header line starts with a newline. Labels are padded to 8 characters and values to
        // the line width minus 10.
        tipoDocumento = "\n" + Util.completarPalabraIzquierda(caracteres, PreferencesUtils.getPreference("TAG_IMPR_TIPO_DOCUMENTO") + " No. " + orden.getNumeroFactura(), false);
        fecha = "\n" + Util.completarPalabraIzquierda(8, getResources().getString(R.string.impresion_factura_fecha), true) + ": " + Util.completarPalabraIzquierda(caracteres - caracteresTituloCliente, orden.getCreationDate().replaceAll("-", "/") + " " + orden.getOrderSendTime(), false);
        cliente = "\n" + Util.completarPalabraIzquierda(8, getResources().getString(R.string.impresion_factura_cliente), true) + ": " + Util.completarPalabraIzquierda(caracteres - caracteresTituloCliente, clienteB.getName().toUpperCase(), true);
        negocio = "\n" + Util.barraSeparadora(" ", caracteresTituloCliente) + Util.completarPalabraIzquierda(caracteres - caracteresTituloCliente, clienteB.getNegocio().toUpperCase(), true);
        nombreVendedor = "\n" + Util.completarPalabraIzquierda(8, getResources().getString(R.string.impresion_factura_vendedor), true) + ": " + Util.completarPalabraIzquierda(caracteres - caracteresTituloCliente, PreferencesUtils.getPreference("TAG_IMPR_VENDEDOR").toUpperCase(), true);
        transporte = "\n" + Util.completarPalabraIzquierda(8, getResources().getString(R.string.impresion_factura_transporte), true) + ": " + Util.completarPalabraIzquierda(caracteres - caracteresTituloCliente, PreferencesUtils.getPreference("TAG_IMPR_VEHICULO").toUpperCase(), true);
        codigoyNit = "\n" + Util.completarPalabraIzquierda(caracteres, getResources().getString(R.string.impresion_factura_codigo, clienteB.getId(), clienteB.getNit()), false);
        direccion = "\n" + Util.completarPalabraIzquierda(caracteres, getResources().getString(R.string.impresion_factura_direccion, clienteB.getDireccion().toUpperCase() + " " + clienteB.getBarrio().toUpperCase()), true);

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

        // tiposIva maps each formatted IVA rate to its accumulated tax. mapeoIva maps the same
        // rate to a marker "(1)", "(2)" in the order rates first appear. For example, unit 1000,
        // discount 100, IVA 19 and amount 2 add 900 x 0.19 x 2 = 342.
        HashMap<String, Double> tiposIva = new HashMap<String, Double>();
        HashMap<String, String> mapeoIva = new HashMap<String, String>();
        Double valorSinIva = 0.00;
        Double valorIva = 0.00;
        Double valorTotal;
        int maximaLongCod = 0;
        int contadorIva = 0;

        for (ClientOrderProductBean producto : orden.getAllProduct()) {
            // Only lines with a positive amount are printed or totalled, so exchange-only lines do
            // not appear on the receipt.
            if (producto.getAmount() > 0) {
                if (producto.getProductId().length() > maximaLongCod) {
                    maximaLongCod = producto.getProductId().length();
                }
                if (producto.getIva() > 0) {
                    Double valor = 0.00;
                    if (tiposIva.containsKey(Util.getDoubleAsFormattedDouble(producto.getIva() + ""))) {
                        valor = tiposIva.get(Util.getDoubleAsFormattedDouble(producto.getIva() + ""));
                        valor += (producto.getUnitValue() - producto.getDescuento()) * (producto.getIva() / 100) * producto.getAmount();
                        tiposIva.put(Util.getDoubleAsFormattedDouble(producto.getIva() + ""), valor);
                        valorIva += (Float.valueOf((producto.getUnitValue() - producto.getDescuento()) * (producto.getIva() / 100) + "")) * producto.getAmount();
                    } else {
                        valor = Double.valueOf(((Float.valueOf((producto.getUnitValue() - producto.getDescuento()) * (producto.getIva() / 100) + "")) * producto.getAmount()) + "");
                        tiposIva.put(Util.getDoubleAsFormattedDouble(producto.getIva() + ""), valor);
                        contadorIva++;
                        mapeoIva.put(Util.getDoubleAsFormattedDouble(producto.getIva() + ""), "(" + contadorIva + ")");
                        valorIva += valor;
                    }
                }
                // The net value is (unit value - discount) x amount, summed over the printed
                // lines.
                valorSinIva += Double.valueOf((producto.getUnitValue() - producto.getDescuento()) * producto.getAmount() + "");
            }
        }

        valorTotal = valorSinIva + valorIva;
        // The value column is as wide as the formatted grand total, which is the largest amount on
        // the receipt.
        String cadenaRef = Util.getDoubleAsCurrency(valorTotal + "");
        int longitudValor = cadenaRef.length(), longitudNombre, longitudCodigo, longitudCantidad, longitudTipoIva;

        if (mostrarCodigo) {
            longitudCodigo = maximaLongCod;
        } else {
            longitudCodigo = 0;
        }

        longitudCantidad = 7;

        if (contadorIva > 0) {
            longitudTipoIva = 3;
        } else {
            longitudTipoIva = 0;
        }

        // Name width is what is left of the line after the code, value, quantity (7) and IVA
        // marker (3) columns, 2 spaces and the space after a shown code. For example,
        // 34 - 0 - 10 - 7 - 3 - 2 = 12.
        longitudNombre = ((caracteres - longitudCodigo - longitudValor - longitudCantidad - longitudTipoIva - 2 - (longitudCodigo > 0 ? 1 : 0)));

        for (ClientOrderProductBean producto : orden.getAllProduct()) {

            if (producto.getAmount() > 0) {
                // When fewer than 10 characters are left for the name, each product takes two
                // lines: the name, then the code with its value and IVA marker. No quantity column
                // is printed in that layout.
                if (longitudNombre < 10) {
                    impresion.append("\n" + Util.completarPalabraIzquierda(longitudNombre, producto.getProductName(), truncar));
                    impresion.append("\n" + Util.completarPalabraIzquierda(caracteres - (longitudValor + longitudTipoIva + 2), producto.getProductId(), true));
                    impresion.append("  $ " + Util.completarPalabraDerecha(longitudValor - 2, Util.getDoubleAsFormattedDoubleFact(((producto.getUnitValue() - producto.getDescuento()) * producto.getAmount() + "")), false));
                    if (producto.getIva() > 0) {
                        impresion.append(Util.completarPalabraDerecha(longitudTipoIva, mapeoIva.get(Util.getDoubleAsFormattedDouble(producto.getIva() + "")), true));
                    } else {
                        impresion.append(Util.barraSeparadora(" ", longitudTipoIva));
                    }
                } else {
                    boolean sgtelineaproducto = false;
                    impresion.append("\n");
                    impresion.append(Util.completarPalabraIzquierda(longitudCodigo, producto.getProductId(), true));
                    if (longitudCodigo > 0) {
                        impresion.append(" ");
                    }
                    // When the name does not fit and truncation is off, the first longitudNombre
                    // characters go on this line and the rest goes on the next line, indented past
                    // the code. For example, a 20-character name in 12 columns prints 12
                    // characters and then 8.
                    if ((producto.getProductName().length() > (longitudNombre)) && !truncar) {
                        sgtelineaproducto = true;
                        impresion.append(Util.completarPalabraIzquierda(longitudNombre, producto.getProductName(), true));
                    } else {
                        impresion.append(Util.completarPalabraIzquierda(longitudNombre, producto.getProductName(), truncar));
                    }
                    impresion.append(Util.completarPalabraDerecha(longitudCantidad, " " + Util.getCantidadParaImpresion(producto.getAmount() + ""), true));
                    impresion.append("  $ " + Util.completarPalabraDerecha(longitudValor - 2, Util.getDoubleAsFormattedDoubleFact((((producto.getUnitValue() - producto.getDescuento()) * producto.getAmount()) + "")), false));
                    if (producto.getIva() > 0) {
                        impresion.append(Util.completarPalabraDerecha(longitudTipoIva, mapeoIva.get(Util.getDoubleAsFormattedDouble(producto.getIva() + "")), true));
                    } else {
                        impresion.append(Util.barraSeparadora(" ", longitudTipoIva));
                    }
                    if (sgtelineaproducto) {
                        String resto = producto.getProductName().substring(longitudNombre);
                        impresion.append("\n" + Util.barraSeparadora(" ", longitudCodigo + 1) + Util.completarPalabraIzquierda(longitudNombre + longitudCantidad + longitudValor + longitudTipoIva + 2, resto, true));
                    }
                }
            }
        }

        impresion.append("\n" + Util.barraSeparadora("-", caracteres));
        // The total rows put the label in the space left of the value and marker columns, then "$
        // " and the amount padded to the value width minus 2.
        impresion.append("\n" + Util.completarPalabraIzquierda(caracteres - longitudValor - longitudTipoIva, "VENTA BRUTA", false));
        impresion.append("$ " + Util.completarPalabraDerecha(longitudValor - 2, Util.getDoubleAsFormattedDoubleFact(valorSinIva + ""), false));
        impresion.append(Util.barraSeparadora(" ", longitudTipoIva));

        // One row per IVA rate, with its marker. HashMap iteration order is unspecified, so the
        // rates can print in any order.
        Iterator<Map.Entry<String, Double>> it = tiposIva.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Double> entry = it.next();
            impresion.append("\n" + Util.completarPalabraIzquierda(caracteres - longitudValor - longitudTipoIva, "IVA " + Util.getDoubleAsFormattedDouble(entry.getKey() + ""), false));
            impresion.append("$ " + Util.completarPalabraDerecha(longitudValor - 2, Util.getDoubleAsFormattedDoubleFact(entry.getValue() + ""), false));
            impresion.append(mapeoIva.get(entry.getKey() + ""));
        }

        impresion.append("\n" + Util.completarPalabraIzquierda(caracteres - longitudValor - longitudTipoIva, "TOTAL", false));
        impresion.append("$ " + Util.completarPalabraDerecha(longitudValor - 2, Util.getDoubleAsFormattedDoubleFact(valorTotal + ""), false));
        impresion.append(Util.barraSeparadora(" ", longitudTipoIva));

        impresion.append("\n" + Util.barraSeparadora("-", caracteres));
        // Signature and ID rows: a 5-character label, ":", then underscores to fill the width,
        // width - 6, for a full line.
        impresion.append("\n" + Util.completarPalabraIzquierda(5, "Firma", false) + ":" + Util.barraSeparadora("_", caracteres - 6));
        impresion.append("\n" + Util.completarPalabraIzquierda(5, "C.C.", false) + ":" + Util.barraSeparadora("_", caracteres - 6));
        impresion.append(pie);

        final String DATA = impresion.toString();

        // Each address is added followed by a comma, and ",," is collapsed. When no address is
        // found the list stays "," and the sender thread mails the sending account.
        if (enviar || (imprimir && MAC == null)) {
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
            mails = mails.replaceAll(",,", ",");
            if (mails.length() > 5 && mails.contains("@")) {
                APPUtils.generateToastStyled(R.string.iniciando_envio_correo, mails).show();
            } else {
                APPUtils.generateToastStyled(R.string.no_hay_correos_configurados).show();
            }

            // Mail is sent on a separate thread with its own copy of mails. Failures are only
            // logged.
            final String correos = mails;
            Thread hiloEnviarFactura = new Thread(new Runnable() {
                @Override
                public void run() {
                    final String usuario = PreferencesUtils.getPreference("USUARIO_ENVIOS");
                    final String clave = PreferencesUtils.getPreference("CLAVE_ENVIOS");
                    GMailSender sender = new GMailSender(usuario, clave);
                    sender.setFrom(usuario);
                    if (correos.length() > 5 && correos.contains("@")) {
                        try {
                            // If the substring or split throws, the mail goes to the sending
                            // account.
                            String destinos = correos.trim().substring(1, correos.length() - 1);
                            sender.setTo(destinos.split(","));
                        } catch (Exception e) {
                            sender.setTo(new String[]{usuario});
                        }
                    } else {
                        sender.setTo(new String[]{usuario});
                    }
                    // The subject carries the document number, the order id, the app id and the
                    // current zone.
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

        if (imprimir && MAC != null) {
            APPUtils.generateToastStyled(R.string.iniciando_impresion, MAC).show();

            RegistroLog.log("*** SERVICIO DE IMPRESION ENVIADO ***");
            RegistroLog.log(MAC);
            // Up to 25 lines' worth of characters (caracteres x 25) is printed in one connection.
            // Longer receipts are cut by character count, not at line breaks. For example, width
            // 34 gives 850-character parts, and 2000 characters give 3 parts: 0-850, 850-1700 and
            // 1700 to the end.
            if (DATA.length() <= (caracteres * 25)) {
                RegistroLog.log(DATA);
                try {
                    RegistroLog.log("*** BUSQUEDA DISPOSITIVO ***");
                    findBT(MAC);
                    RegistroLog.log("*** ABRIR SERVICIO ***");
                    if (openBT()) {
                        RegistroLog.log("*** ENVIAR DATA ***");
                        sendData(DATA);
                        RegistroLog.log("*** FINALIZAR ***");
                        closeBT();
                    } else {
                        APPUtils.generateToastStyled("Se presentaron problemas al intentar conectar con la impresora. Revise su conexión e intentelo de nuevo.").show();
                    }
                } catch (Exception e) {
                }
            } else {
                // el documento se envia en partes de 25 lineas
                int cantidadPartes = DATA.length() / (caracteres * 25);
                if (caracteres * 25 * cantidadPartes < DATA.length()) {
                    cantidadPartes++;
                }
                for (int i = 0; i < cantidadPartes; i++) {
                    int ultimaParte = cantidadPartes - 1;
                    try {
                        String DATAIMP;
                        if (i == ultimaParte) {
                            DATAIMP = DATA.substring(i * 25 * caracteres);
                        } else {
                            DATAIMP = DATA.substring(i * 25 * caracteres, (i + 1) * 25 * caracteres);
                        }
                        RegistroLog.log(DATAIMP);
                        RegistroLog.log("*** BUSQUEDA DISPOSITIVO ***");
                        // Each part opens its own connection: a 2 s pause, find, open, send, a 3 s
                        // pause, then close. The pauses run on the calling thread, and exceptions
                        // in a part are swallowed so the next part is still tried.
                        Thread.sleep(2000);
                        findBT(MAC);
                        RegistroLog.log("*** ABRIR SERVICIO ***");
                        if (openBT()) {
                            RegistroLog.log("*** ENVIAR DATA ***");
                            sendData(DATAIMP);
                            RegistroLog.log("*** FINALIZAR ***");
                            Thread.sleep(3000);
                            closeBT();
                        } else {
                            APPUtils.generateToastStyled("Se presentaron problemas al intentar conectar con la impresora. Revise su conexión e intentelo de nuevo.").show();
                        }


                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Opens a date picker for the delivery date. It starts from the chosen distribution day, else
     * the stored start date, else the default distribution date, else tomorrow. A valid choice
     * updates distributionDay and the delivery date view, which createOrderBean saves as the send
     * date.
     */
    private void openDialogDeliverDate() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.edit_distribution_date);
        dialog.setTitle(getResources().getString(R.string.capture_menu_setting_start_date));
        dialog.setCancelable(true);
        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.capture_menu_startDatePicker);
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        if (!Util.isEmptyValidation(distributionDay)) {
            // distributionDay is parsed by fixed positions, so it must be in the form yyyy/MM/dd.
            int year = Integer.valueOf(distributionDay.substring(0, 4));
            int month = Integer.valueOf(distributionDay.substring(5, 7));
            int day = Integer.valueOf(distributionDay.substring(8));
            datePicker.init(year, month - 1, day, null);
        } else {
            if (PreferencesUtils.isAValidStartDayStored()) {
                String[] date;
                try {
                    DateBean date2 = PreferencesUtils.loadStartDate();
                    datePicker.init(date2.getYear(), date2.getMonth() - 1, date2.getDay(), null);
                } catch (Exception e) {
                    Date referencia = Util.getTodayDate();
                    // Java Date counts years from 1900 and months from 0, hence the +1900 and +1.
                    // The day after today serves as the fallback.
                    date = new String[]{(referencia.getYear() + 1900) + "", (referencia.getMonth() + 1) + "", (referencia.getDate() + 1) + ""};
                    datePicker.init(Integer.valueOf(date[0]), (Integer.valueOf(date[1])) - 1, Integer.valueOf(date[2]), null);
                }
            } else {
                String[] date;
                try {
                    // The default date must be three '-'-separated numbers, year, month and day.
                    // If loading it throws, tomorrow is used instead.
                    date = PreferencesUtils.loadDefaultDistributionUserDate().split("-");
                } catch (Exception e) {
                    Date referencia = Util.getTodayDate();
                    date = new String[]{(referencia.getYear() + 1900) + "", (referencia.getMonth() + 1) + "", (referencia.getDate() + 1) + ""};
                }
                DateBean bean = new DateBean();
                bean.setYear(Integer.valueOf(date[0]));
                bean.setMonth(Integer.valueOf(date[1]));
                bean.setDay(Integer.valueOf(date[2]));
                datePicker.init(bean.getYear(), (bean.getMonth() - 1), bean.getDay(), null);
            }
        }
        Button btnReady = (Button) dialog.findViewById(R.id.capture_menu_setting_start_date_send);
        btnReady.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("static-access")
            @Override
            public void onClick(View v) {
                // Checks run in order: a date before today is an error, a date more than the
                // maximum post days ahead is an error, a non-business day (isFechaHabil returns 0)
                // asks for confirmation, and any other date is accepted.
                int max = PreferencesUtils.loadMaxPostDays();
                DateBean beanP = new DateBean();
                beanP.setYear(datePicker.getYear());
                beanP.setMonth(datePicker.getMonth() + 1);
                beanP.setDay(datePicker.getDayOfMonth());
                int diahabil = Util.isFechaHabil(beanP);
                if (Util.isDateBeforeToday(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth())) {
                    new Mensaje().showErrorMensaje(getResources().getString(R.string.label_error), getResources().getString(R.string.capture_menu_date_before_today), getResources().getString(R.string.label_ok), SendClientOrderConfirmationActivity.this);
                } else {
                    if (Util.isDatePastAfterDays(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), max)) {
                        new Mensaje().showErrorMensaje(getResources().getString(R.string.label_error), getResources().getString(R.string.capture_menu_date_after_max_days, max + ""), getResources().getString(R.string.label_ok), SendClientOrderConfirmationActivity.this);
                    } else {
                        if (diahabil < 1 && diahabil > -1) {
                            new Mensaje().showYesNoMensaje(getResources().getString(R.string.label_alerta), getResources().getString(R.string.capture_menu_date_fecha_no_habil_entrega), getResources().getString(R.string.label_si), getResources().getString(R.string.label_no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog1, int which) {
                                    // -1 is DialogInterface.BUTTON_POSITIVE, so only the "yes"
                                    // answer accepts the non-business date.
                                    if ((which + "").equals("-1")) {
                                        // Formats the picked date as yyyy/MM/dd with zero padding.
                                        // The picker's 0-based month 2 and day 7 become "/03/07".
                                        distributionDay = datePicker.getYear() + "/" + (datePicker.getMonth() + 1 < 10 ? ("0" + (datePicker.getMonth() + 1)) : datePicker.getMonth() + 1) + "/" + (datePicker.getDayOfMonth() < 10 ? "0" + datePicker.getDayOfMonth() : datePicker.getDayOfMonth());
                                        dialog.dismiss();
                                        TextView bDeliveryDate = (TextView) findViewById(R.id.tv_send_client_order_delivery_date);
                                        bDeliveryDate.setText(Util.isEmptyValidation(distributionDay) ? Util.getStartDateAsString() : distributionDay);
                                    }
                                }
                            }, SendClientOrderConfirmationActivity.this);
                        } else {
                            distributionDay = datePicker.getYear() + "/" + (datePicker.getMonth() + 1 < 10 ? ("0" + (datePicker.getMonth() + 1)) : datePicker.getMonth() + 1) + "/" + (datePicker.getDayOfMonth() < 10 ? "0" + datePicker.getDayOfMonth() : datePicker.getDayOfMonth());
                            dialog.dismiss();
                            TextView bDeliveryDate = (TextView) findViewById(R.id.tv_send_client_order_delivery_date);
                            bDeliveryDate.setText(Util.isEmptyValidation(distributionDay) ? Util.getStartDateAsString() : distributionDay);
                        }
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Back after a print or delivery save runs the same survey or summary steps as sending, and
     * returns false. Back before any save hands distributionDay back through
     * CreateNewOrderActivity.mNewDate and finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (impresionEnviada) {
                int contpreg = EncuestaBeanDBManager.getInstance().getCountAllBeansWithCondicion(" pregunta_codigo in (select pregunta_codigo from encuesta_cliente where cliente_codigo = " + DatabaseUtils.sqlEscapeString(clientId) + " and opcion like '-1') ");
                if (contpreg > 0) {
                    message.showInfoMensajeWithListenerD("Encuesta Pendiente", "Para completar el envío del pedido, debes diligenciar la siguiente encuesta. ", "Ok", SendClientOrderConfirmationActivity.this, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            iniciarDialogoEcuesta(clientId, Integer.valueOf(currentDay));
                        }
                    }, new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialogInterface) {
                            iniciarDialogoEcuesta(clientId, Integer.valueOf(currentDay));
                        }
                    });
                } else {
                    informePostEnvio();
                }
            } else {
                CreateNewOrderActivity.mNewDate = distributionDay;
                finish();
                result = true;
            }
        }
        return result;
    }

    /**
     * The photo path is also stored in the FOTO_TEMP preference, so onActivityResult can recover
     * it when the static path is empty.
     */
    public void showPhotoAction() {
        INICIA_CAMARA = true;
        mCurrentPhotoPath = CameraCapture.showPhotoAction(
                CameraCapture.getImageFileNameForClientPhotoUpload(clientId), this);
        PreferencesUtils.setPreference("FOTO_TEMP", mCurrentPhotoPath);
    }


    /**
     * Static, so the path is shared by every instance of this activity.
     */
    private static String mCurrentPhotoPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 is handled. On success it waits 4 seconds and picks the path. It
        // then uploads the photo with the client id and zone as a form, and notifies the user.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    RegistroLog.log("FOTO PATH: " + mCurrentPhotoPath);
                    if (Util.isEmptyValidation(mCurrentPhotoPath)) {
                        mCurrentPhotoPath = PreferencesUtils.getPreference("FOTO_TEMP");
                        RegistroLog.log("FOTO TEMP: " + mCurrentPhotoPath);
                    }

                    SystemClock.sleep(4000);
                    String info = "";
                    if (data != null && data.hasExtra("data")) {
                        Bitmap iProfilePhotoBitmap = (Bitmap) data.getExtras().get("data");
                        // When the result carries a "data" extra, the rows are read in ascending
                        // date_added order and the loop keeps the last one. This replaces the path
                        // with the newest image in the media store.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                                        MediaStore.Images.ImageColumns.DATA,
                                        MediaStore.Images.Media.DATE_ADDED,
                                        MediaStore.Images.ImageColumns.ORIENTATION,
                                },
                                MediaStore.Images.Media.DATE_ADDED,
                                null,
                                "date_added ASC");
                        if (cursor != null) {
                            try {
                                if (cursor.moveToFirst()) {
                                    do {
                                        Uri uri = Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                                        info = uri.toString();
                                    } while (cursor.moveToNext());
                                }
                            } finally {
                                cursor.close();
                            }
                        }
                    }

                    if (!Util.isEmptyValidation(info)) {
                        RegistroLog.log("FOTO TEMP INFO: " + info);
                        mCurrentPhotoPath = info;
                    }

                    RegistroLog.log("FOTO PATH FINAL: " + mCurrentPhotoPath);

                    FormAsyncSendManager.sendAsyncForm(this, new ParameterFoto("upload_field", mCurrentPhotoPath, true)
                            , new ParameterFoto("establecimiento_id", clientId, false)
                            , new ParameterFoto("zona_seleccionada", BeanCache.getCurrentUser().getUser(), false));
                    Toast.makeText(this, R.string.label_imagen_capturada, Toast.LENGTH_LONG).show();
                    Util.displayNotification(this, "1", "Foto de Cliente", "Foto capturada para carga.");
                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, R.string.label_no_captura_imagen, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, R.string.lable_captura_incorrecta, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }


    /**
     * Maps each question id to its inflated layout. Each survey dialog rebuilds it, and the submit
     * handler reads it.
     */
    private static HashMap<String, LinearLayout> layoutsPreguntas = null;
    boolean INICIA_CAMARA = false;
    boolean cerrado = false;
    /**
     * Builds a non-cancellable survey with one view per question linked to the client. Type "2" is
     * numeric, "1" is text, and any other type is a RadioGroup. Only a complete submission stores
     * the answers and moves on to the summary.
     */
    private void iniciarDialogoEcuesta(final String cliente, int currentD) {
        final Dialog dialog = new Dialog(SendClientOrderConfirmationActivity.this, android.R.style.Theme_Light_NoTitleBar);
        dialog.setContentView(R.layout.custom_survey_container_dialog);

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.surveyContainer);

        final List<EncuestaBean> preguntas = EncuestaBeanDBManager.getInstance().getAllBeansWithCondicion(" pregunta_codigo in (select pregunta_codigo from encuesta_cliente where cliente_codigo = " + DatabaseUtils.sqlEscapeString(cliente) + ") ");
        final HashMap<String, EncuestaBean> mapaPreguntas = EncuestaBeanDBManager.getInstance().getAllBeansMap();
        layoutsPreguntas = new HashMap<String, LinearLayout>();

        final Toolbar toolbar = (Toolbar) dialog.findViewById(R.id.my_awesome_toolbar5);
        toolbar.inflateMenu(R.menu.activity_client_lookup);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    default: {
                        return true;
                    }
                }
            }

        });

        String nombreencuesta = PreferencesUtils.getPreference("NOMBRE_ENCUESTA");

        if (!Util.isEmptyValidation(nombreencuesta)) {
            TextView tituloT = (TextView) dialog.findViewById(R.id.texto_pregunta_gral_texto);
            tituloT.setText(nombreencuesta);
        }

        int contadorPr = 0;
        int totalPr = preguntas.size();
        for (EncuestaBean pregunta : preguntas) {
            contadorPr++;
            if (pregunta.getTipoRta().equals("2")) { //Pregunta númerica
                LinearLayout linearLayoutPregunta = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_layout_integer_question, null);
                TextView tvNumeroPregunta = (TextView) linearLayoutPregunta.findViewById(R.id.numeroPregunta);
                tvNumeroPregunta.setText(contadorPr + " DE " + totalPr);
                TextView tvPregunta = (TextView) linearLayoutPregunta.findViewById(R.id.textoPregunta);
                tvPregunta.setText(pregunta.getTexto());
                layoutsPreguntas.put(pregunta.getPreguntaId() + "", linearLayoutPregunta);
                linearLayout.addView(linearLayoutPregunta);
            } else if (pregunta.getTipoRta().equals("1")) { //Pregunta alfabetica
                LinearLayout linearLayoutPregunta = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_layout_alpha_question, null);
                TextView tvNumeroPregunta = (TextView) linearLayoutPregunta.findViewById(R.id.numeroPregunta);
                tvNumeroPregunta.setText(contadorPr + " DE " + totalPr);
                TextView tvPregunta = (TextView) linearLayoutPregunta.findViewById(R.id.textoPregunta);
                tvPregunta.setText(pregunta.getTexto());
                layoutsPreguntas.put(pregunta.getPreguntaId() + "", linearLayoutPregunta);
                linearLayout.addView(linearLayoutPregunta);
            } else {
                LinearLayout linearLayoutPregunta = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_layout_options_question, null);
                TextView tvNumeroPregunta = (TextView) linearLayoutPregunta.findViewById(R.id.numeroPregunta);
                tvNumeroPregunta.setText(contadorPr + " DE " + totalPr);
                TextView tvPregunta = (TextView) linearLayoutPregunta.findViewById(R.id.textoPregunta);
                tvPregunta.setText(pregunta.getTexto());

                RadioGroup rgRespuesta = (RadioGroup) linearLayoutPregunta.findViewById(R.id.rdgGrupoRespuesta);
                String[] opciones = pregunta.getOpcion();
                int contador = 0;
                rgRespuesta.setOrientation(RadioGroup.VERTICAL);
                for (String opcion : opciones) {
                    RadioButton rb = new RadioButton(this);
                    // Radio ids are the option indexes 0..n-1, so the checked id on submit indexes
                    // getOpcion directly.
                    rb.setId(contador);
                    contador++;
                    rb.setText(opcion);
                    rgRespuesta.addView(rb);
                }
                layoutsPreguntas.put(pregunta.getPreguntaId() + "", linearLayoutPregunta);
                linearLayout.addView(linearLayoutPregunta);
            }
        }

        TextView btnsurveyEnviar = (TextView) dialog.findViewById(R.id.boton_ok);
        btnsurveyEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every question must be answered. The first empty one stops the check with an
                // error toast and stores nothing. Answers take the encuesta and question ids and
                // the coordinates from MainMenuActivity.
                Iterator<Map.Entry<String, LinearLayout>> iteradorPreguntas = layoutsPreguntas.entrySet().iterator();
                boolean error = false;
                LinearLayout lyPregunta;
                Map.Entry<String, LinearLayout> obj;
                EncuestaBean bean;
                List<EncuestaRespuestaBean> respuestasSeleccionadas = new ArrayList<EncuestaRespuestaBean>();

                while (iteradorPreguntas.hasNext()) {
                    obj = iteradorPreguntas.next();
                    lyPregunta = obj.getValue();
                    bean = mapaPreguntas.get(obj.getKey() + "");
                    if (bean.getTipoRta().equals("1")) { //ALFABETICA ABIERTA
                        EditText textoRespuesta = (EditText) lyPregunta.findViewById(R.id.respuestaPregunta);
                        if (!Util.isEmptyValidation(textoRespuesta.getText().toString())) {
                            EncuestaRespuestaBean erb = new EncuestaRespuestaBean();
                            erb.setEncuesta(bean.getEncuestaId());
                            erb.setIdCliente(cliente);
                            erb.setLatitud("" + MainMenuActivity.LATITUD);
                            erb.setLongitud("" + MainMenuActivity.LONGITUD);
                            erb.setPregunta(bean.getPreguntaId());
                            erb.setOpcion(textoRespuesta.getText().toString());
                            respuestasSeleccionadas.add(erb);
                        } else {
                            error = true;
                            break;
                        }
                    } else if (bean.getTipoRta().equals("2")) { //NUMERICA ABIERTA
                        EditText textoRespuesta = (EditText) lyPregunta.findViewById(R.id.respuestaPregunta);
                        if (!Util.isEmptyValidation(textoRespuesta.getText().toString())) {
                            EncuestaRespuestaBean erb = new EncuestaRespuestaBean();
                            erb.setEncuesta(bean.getEncuestaId());
                            erb.setIdCliente(cliente);
                            erb.setLatitud("" + MainMenuActivity.LATITUD);
                            erb.setLongitud("" + MainMenuActivity.LONGITUD);
                            erb.setPregunta(bean.getPreguntaId());
                            erb.setOpcion(textoRespuesta.getText().toString());
                            respuestasSeleccionadas.add(erb);
                        } else {
                            error = true;
                            break;
                        }
                    } else { // ES DE OPCIONES MULTIPLES
                        RadioGroup radioRespuesta = (RadioGroup) lyPregunta.findViewById(R.id.rdgGrupoRespuesta);
                        if (radioRespuesta.getCheckedRadioButtonId() >= 0) {
                            EncuestaRespuestaBean erb = new EncuestaRespuestaBean();
                            erb.setEncuesta(bean.getEncuestaId());
                            erb.setIdCliente(cliente);
                            erb.setLatitud("" + MainMenuActivity.LATITUD);
                            erb.setLongitud("" + MainMenuActivity.LONGITUD);
                            erb.setPregunta(bean.getPreguntaId());
                            erb.setOpcion(bean.getOpcion()[radioRespuesta.getCheckedRadioButtonId()]);
                            respuestasSeleccionadas.add(erb);
                        } else {
                            error = true;
                            break;
                        }
                    }

                }

                // On success the client's survey flag is set to "1" and the answers are stored and
                // sent to the server. The survey closes and the day summary opens.
                if (!error) {
                    ClientBeanDBManager.getInstance().updateBeanEncuesta(cliente, "1");
                    EncuestaRespuestaBeanDBManager.getInstance().addAllBean(respuestasSeleccionadas);
                    ServerApiJSON.sendEncuestas();
                    dialog.dismiss();
                    informePostEnvio();
                } else {
                    Toast.makeText(SendClientOrderConfirmationActivity.this, R.string.label_error_llenar_encuesta, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }
}
