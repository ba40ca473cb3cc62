/*
 * Drives a report menu screen. Its buttons start two background services (an end-of-day close and
 * a day report), open three report activities or, in supervisor mode, clear the day's survey
 * answers. Each service is wrapped in a ServiceManager whose callbacks store the bound service in
 * a volatile field. Its broadcast receiver either moves a progress bar in an open dialog or asks
 * the controller to check for a finished result. A finished result is fetched by its call key and
 * removed, the manager is finished, and the dialog is filled on the UI thread. The end-of-day
 * result is cached in response so later confirmations redraw it without restarting the service,
 * and onDestroy closes both managers.
 */
package com.velvinix.preventa.sections.report;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvinix.preventa.MainMenuActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.controler.BasicController;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.ClientOrderProductDBBeanDBManager;
import com.velvinix.preventa.persistent.EncuestaRespuestaBeanDBManager;
import com.velvinix.preventa.persistent.OrdenRutaBeanDBManager;
import com.velvinix.preventa.persistent.ProductBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.server.bean.EndDayServerBean;
import com.velvinix.preventa.service.BasicService;
import com.velvinix.preventa.service.DayServerReportService;
import com.velvinix.preventa.service.EndDayService;
import com.velvinix.preventa.service.ServiceManager;
import com.velvinix.preventa.utils.ActivityUtils;
import com.velvinix.preventa.utils.ApplicationContext;
import com.velvinix.preventa.utils.Mensaje;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;

import java.util.Collections;
import java.util.Date;

/**
 * Controller bound to one Activity through BasicController; every view lookup, dialog and resource
 * string goes through getActivity().
 */
public class ReportMenuController extends BasicController {

    /**
     * Shared message helper for the confirmation prompt, the error messages and teardown.
     */
    private Mensaje message = new Mensaje();
    /**
     * Set by onServiceConnected and cleared by onServiceDisconnected. Each result lookup checks it
     * for null first; volatile makes a write visible to any thread that reads it.
     */
    private volatile EndDayService endDayService = null;
    private volatile DayServerReportService dayServerReport = null;
    /**
     * Last end-of-day response kept for reuse. When non-null, the end-day confirmation redraws it
     * instead of restarting EndDayService. The error paths reset it to null, so the next
     * confirmation starts the service again.
     */
    ResponseEndDay response = null;
    /**
     * Day report response; set from the finished result and cleared on some paths. It is never
     * read to skip the service, so every day-report click starts the service again.
     */
    ResponseEndDay responseDay = null;
    /**
     * Created anew each time the end-day summary is shown; the progress receiver, the error
     * methods and fillEndDayForm all look their views up in it.
     */
    Dialog dialogEndDay = null;
    /**
     * Created by the day-report click; the progress receiver and fillDayReportForm draw into it.
     */
    Dialog dialogDayReport = null;

    public ReportMenuController(Activity activity1) {
        super(activity1);
    }

    public Mensaje getMessage() {
        return message;
    }

    /**
     * Replaces the helper used for the confirmation prompt, the error messages and onDestroy.
     */
    public void setMensaje(Mensaje message) {
        this.message = message;
    }

    /**
     * Sent to the service as ID_SERVICE_KEY and used again to fetch and remove that call's result,
     * so both uses must share this exact string.
     */
    public static final String END_DAY_CALL_KEY = "END_DAY_CALL_KEY";
    public static final String DAY_SERVER_REPORT_CALL_KEY = "DAY_SERVER_REPORT_CALL_KEY";
    /**
     * Field initializers run after the super constructor, so getActivity() already returns the
     * activity passed to the constructor.
     */
    private ServiceManager serviceManager = new ServiceManager(EndDayService.class, getActivity()) {
                                              @Override
                                              public void onServiceDisconnected(ComponentName arg0) {
                                                  endDayService = null;
                                              }

                                              @Override
                                              public void onServiceConnected(ComponentName className, IBinder service) {
                                                  // Accepts only BasicService's local binder whose
                                                  // service is an EndDayService; any other binder
                                                  // leaves endDayService unchanged.
                                                  if (service != null && ((service instanceof BasicService.LocalCustomBinder)) && ((BasicService.LocalCustomBinder) service).getService() instanceof EndDayService) {
                                                      endDayService =
                                                              (EndDayService) ((BasicService.LocalCustomBinder) service).getService();
                                                      // The result may already be finished by the time the
                                                      // bind completes, so it is checked at once rather
                                                      // than waiting for a broadcast.
                                                      performGUIUpdateFromServerNotification();
                                                  }
                                              }

                                              @Override
                                              public void onReceive(Context context, final Intent intent) {
                                                  // Broadcasts carrying PROGRESS_DATA_INTENT are
                                                  // progress ticks. Any other broadcast, including one
                                                  // with no extras, is treated as a possible
                                                  // completion and triggers a result check.
                                                  if (intent != null && intent.getExtras() != null && intent.getExtras().getString("PROGRESS_DATA_INTENT") != null) {
                                                      // Progress ticks look up views in dialogEndDay,
                                                      // which the end-day confirmation creates right after
                                                      // starting the service.
                                                      final ProgressBar pb = (ProgressBar) dialogEndDay.findViewById(R.id.pb_loading_base);
                                                      final TextView tv = (TextView) dialogEndDay.findViewById(R.id.tv_loading_base_progress_message);
                                                      if (pb != null && tv != null) {
                                                          // Text and progress are applied on the UI thread; a
                                                          // missing KEY_PROGRESS_VALUE reads as 0, the
                                                          // Bundle.getInt default.
                                                          getActivity().runOnUiThread(new Runnable() {
                                                              @Override
                                                              public void run() {
                                                                  tv.setText(intent.getExtras().getString("KEY_PROGRESS_MESSAGE"));
                                                                  pb.setProgress(intent.getExtras().getInt("KEY_PROGRESS_VALUE"));
                                                              }
                                                          });
                                                      }
                                                  } else
                                                      performGUIUpdateFromServerNotification();
                                              }
                                          }
            ;

    /**
     * Same pattern as serviceManager, but for DayServerReportService: it stores into
     * dayServerReport and draws into dialogDayReport.
     */
    private ServiceManager serviceManagerDayReport = new ServiceManager(DayServerReportService.class, getActivity()) {
                                                       @Override
                                                       public void onServiceDisconnected(ComponentName arg0) {
                                                           dayServerReport = null;
                                                       }

                                                       @Override
                                                       public void onServiceConnected(ComponentName className, IBinder service) {
                                                           if (service != null && ((service instanceof BasicService.LocalCustomBinder))
                                                                   && ((BasicService.LocalCustomBinder) service).getService() instanceof DayServerReportService) {
                                                               dayServerReport = (DayServerReportService) ((BasicService.LocalCustomBinder) service).getService();
                                                               // Checks for an already finished day report as soon
                                                               // as the bind completes.
                                                               performGUIUpdateFromServerNotificationDayReport();
                                                           }
                                                       }

                                                       @Override
                                                       public void onReceive(Context context, final Intent intent) {
                                                           // Progress ticks update the bar and message inside
                                                           // dialogDayReport, which the day-report click
                                                           // creates just after starting the service.
                                                           if (intent != null && intent.getExtras() != null && intent.getExtras().getString("PROGRESS_DATA_INTENT") != null) {
                                                               final ProgressBar pb = (ProgressBar) dialogDayReport.findViewById(R.id.pb_loading_base);
                                                               final TextView tv = (TextView) dialogDayReport.findViewById(R.id.tv_loading_base_progress_message);
                                                               if (pb != null && tv != null) {
                                                                   getActivity().runOnUiThread(new Runnable() {
                                                                       @Override
                                                                       public void run() {
                                                                           tv.setText(intent.getExtras().getString("KEY_PROGRESS_MESSAGE"));
                                                                           pb.setProgress(intent.getExtras().getInt("KEY_PROGRESS_VALUE"));
                                                                       }
                                                                   });
                                                               }
                                                           } else
                                                               performGUIUpdateFromServerNotificationDayReport();
                                                       }
                                                   }
            ;

    /**
     * Reads the end-of-day service result and updates the UI components on the UI thread.
     */
    private synchronized void performGUIUpdateFromServerNotification() {
        // Synchronized on the controller, so the connect callback and a broadcast cannot both take
        // the same finished result. Whichever enters second finds it already removed.
        RegistroLog.log("Perform EndDayService GUI update from a server notication");
        if (endDayService != null) {
            // A null or unfinished result leaves everything in place, so a later broadcast can
            // check again.
            final BasicService.BackgroundResult result = endDayService.getCallResultById(END_DAY_CALL_KEY);
            // Only a finished result holding a ResponseEndDay is drawn; the instanceof check also
            // guards the cast on the UI thread. A finished result of another type is dropped the
            // same way without drawing anything.
            if (result != null && result.getBackgroundResult() instanceof ResponseEndDay && result.isTaskFinished()) {
                // The id is removed before the UI work is posted, so a repeated notification
                // cannot draw the same result twice.
                endDayService.removeCallResultId(END_DAY_CALL_KEY);
                serviceManager.finishService(true);
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // A failure splits on isConexion: false shows the no-internet message,
                            // true shows the server orders problem message. Both clear response so
                            // the next confirmation reruns the service.
                            response = (ResponseEndDay) result.getBackgroundResult();
                            if (!response.isSuccess()) {
                                if (!response.isConexion()) {
                                    response = null;
                                    errorEndDayForm();

                                }else{
                                    response = null;
                                    errorEndDayOrdersMissingForm();
                                }
                            } else {
                                // On success every OrdenRutaBean row is deleted before the summary
                                // is drawn, and response stays cached for later clicks.
                                OrdenRutaBeanDBManager.getInstance().deleteAllBean();
                                fillEndDayForm(response.getEndDay(),
                                        response.getOrders(),
                                        response.getTotalOrders(),
                                        response.getClientsPendingVisit(),
                                        response.getProductChangesValue());
                            }
                        } catch (Exception e) {
                            // Any exception while drawing drops the cached response, so the next
                            // confirmation reruns the service; nothing is shown to the user.
                            response = null;
                        }
                    }
                });
            } else if (result != null && !(result.getBackgroundResult() instanceof ResponseEndDay) && result.isTaskFinished()) {
                endDayService.removeCallResultId(END_DAY_CALL_KEY);
                serviceManager.finishService(true);
            }
        }

    }

    /**
     * Reads the day report service result and updates the UI components on the UI thread.
     */
    private synchronized void performGUIUpdateFromServerNotificationDayReport() {
        RegistroLog.log("Perform DayReportService GUI update from a server notication");
        if (dayServerReport != null) {
            // Null or unfinished results stay in the service for a later notification to pick up.
            final BasicService.BackgroundResult result = dayServerReport.getCallResultById(DAY_SERVER_REPORT_CALL_KEY);
            // Same take-once sequence as the end-day update, keyed by DAY_SERVER_REPORT_CALL_KEY.
            if (result != null && result.getBackgroundResult() instanceof ResponseEndDay && result.isTaskFinished()) {
                dayServerReport.removeCallResultId(DAY_SERVER_REPORT_CALL_KEY);
                serviceManagerDayReport.finishService(true);
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Every outcome goes through fillDayReportForm, which uses server
                            // figures when isSuccess is true and local database figures otherwise.
                            responseDay = (ResponseEndDay) result.getBackgroundResult();
                            if (!responseDay.isSuccess()) {
                                if (!responseDay.isConexion()) {
                                    responseDay = null;
                                    fillDayReportForm(responseDay);

                                } else {
                                    fillDayReportForm(responseDay);
                                }
                            } else {
                                fillDayReportForm(responseDay);
                            }
                        } catch (Exception e) {
                            // If drawing throws, a new response with success false is drawn
                            // instead, so the dialog still shows the local figures and the no-info
                            // notice; responseDay is then cleared.
                            responseDay = new ResponseEndDay();
                            responseDay.setSuccess(false);
                            fillDayReportForm(responseDay);
                            responseDay = null;
                        }
                    }
                });
            } else if (result != null && !(result.getBackgroundResult() instanceof ResponseEndDay) && result.isTaskFinished()) {
                dayServerReport.removeCallResultId(DAY_SERVER_REPORT_CALL_KEY);
                serviceManagerDayReport.finishService(true);
            }
        }
    }

    public void initButtons() {

        Button endDay = (Button) getActivity().findViewById(R.id.b_report_menu_endd);
        endDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The ES_SUPERVISOR preference picks the mode. Exactly "1" only deletes the day's
                // survey answers and shows a toast, skipping the end-of-day flow entirely.
                String activarModuloSupervisor = PreferencesUtils.getPreference("ES_SUPERVISOR");
                if (!Util.isEmptyValidation(activarModuloSupervisor) && activarModuloSupervisor.equals("1")) {
                    EncuestaRespuestaBeanDBManager.getInstance().deleteAllBean();
                    Toast.makeText(getActivity(), "Se eliminaron los datos de encuestas del dia. ", Toast.LENGTH_LONG).show();
                }else if (EndServiceConstants.isStillValidDate()) {

                    // Reached when EndServiceConstants.isStillValidDate() returns true; the user
                    // must confirm before the service runs.
                    Date hoy = Util.getTodayDate();

                    // Date.getDay returns 0 for Sunday through 6 for Saturday. Mapping 0 to 7
                    // queries Sunday as day 7 and leaves Monday as 1.
                    int clientesXVisitar = ClientBeanDBManager.getInstance().getClientsPendingVisit(
                            hoy.getDay() < 1 ? 7 : hoy.getDay());

                    // Counts route orders for the current user's zone still marked enviado = '0'.
                    // Single quotes in the user name are doubled so the name stays one SQL string
                    // literal.
                    int rutaPorEnviar = OrdenRutaBeanDBManager.getInstance().getCountAllBeansWithCondicion("zona = '" + String.valueOf(BeanCache.getCurrentUser().getUser()).replace("'", "''") + "' AND enviado = '0'");

                    // The warning is assembled in order: a route notice if rutaPorEnviar is above
                    // 0, the fixed no-capture text, a pending-clients line if clientesXVisitar is
                    // above 0, then the question. With 0 unsent routes and 3 pending clients, it
                    // holds the no-capture text, the clients line and the question.
                    message.showYesNoMensaje(
                            getActivity().getResources().getString(R.string.label_title_advertencia),
                            (rutaPorEnviar > 0 ? "Aun no ha enviado la ruta guardada, Si finaliza sin enviar la informacion de cambios en la ruta se perder\uFFFD.\n\n"
                                    : "")
                                    + getActivity().getResources().getString(R.string.label_no_podra_capturar) + "\n\n" +
                                    (clientesXVisitar > 0 ? getActivity().getResources().getString(R.string.label_clientesxvisitar, clientesXVisitar) + "\n\n" : "") +
                                    getActivity().getResources().getString(R.string.label_desea_continuar), getActivity().getResources().getString(R.string.label_si),
                            getActivity().getResources().getString(R.string.label_no),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Only the positive button acts; the negative button just
                                    // dismisses and any other value is ignored.
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            dialog.dismiss();
                                            // A null response means nothing is cached, so the
                                            // service is started and a progress-only dialog is
                                            // shown; otherwise the cached summary is redrawn
                                            // directly.
                                            if (response == null) {
                                                // ----- Bind to the EndDayService ------
                                                serviceManager.bindAndLiseningService();
                                                // The manager is bound before the start request. The
                                                // single-entry map tells the service which call key
                                                // to store its result under.
                                                serviceManager.startService(Collections.singletonMap("ID_SERVICE_KEY", END_DAY_CALL_KEY));
                                                dialogEndDay = new Dialog(getActivity());
                                                dialogEndDay.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialogEndDay.setContentView(R.layout.activity_end_day_view);
                                                dialogEndDay.setCancelable(true);
                                                // The progress layout is shown and the info layout
                                                // hidden until fillEndDayForm swaps them.
                                                LinearLayout layoutInfo = (LinearLayout) dialogEndDay.findViewById(R.id.layoutInfoEndDay);
                                                ((RelativeLayout) dialogEndDay.findViewById(R.id.layoutInfoProgressEndDay)).setVisibility(View.VISIBLE);
                                                layoutInfo.setVisibility(View.GONE);
                                                dialogEndDay.show();

                                            } else {
                                                // No show() call here: fillEndDayForm ends by
                                                // showing the dialog.
                                                dialogEndDay = new Dialog(getActivity());
                                                dialogEndDay.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialogEndDay.setContentView(R.layout.activity_end_day_view);
                                                dialogEndDay.setCancelable(true);
                                                fillEndDayForm(response.getEndDay(),
                                                        response.getOrders(),
                                                        response.getTotalOrders(),
                                                        response.getClientsPendingVisit(),
                                                        response.getProductChangesValue());
                                            }
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            dialog.dismiss();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }, getActivity());
                } else {
                    // When isStillValidDate is false, the stored
                    // EndServiceConstants.responseEndDay is drawn with no confirmation and no
                    // service call, and it becomes the cached response.
                    dialogEndDay = new Dialog(getActivity());
                    dialogEndDay.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogEndDay.setContentView(R.layout.activity_end_day_view);
                    dialogEndDay.setCancelable(true);
                    response = EndServiceConstants.responseEndDay;
                    fillEndDayForm(response.getEndDay(),
                            response.getOrders(),
                            response.getTotalOrders(),
                            response.getClientsPendingVisit(),
                            response.getProductChangesValue());
                }

            }
        });

        Button dayReport = (Button) getActivity().findViewById(R.id.b_report_menu_send);
        dayReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ----- Bind to the DayServerReportService ------
                serviceManagerDayReport.bindAndLiseningService();
                // Unlike the end-day flow, nothing is cached here, so every click starts the
                // service again.
                serviceManagerDayReport.startService(Collections.singletonMap("ID_SERVICE_KEY", DAY_SERVER_REPORT_CALL_KEY));
                // Unless Configuracion.dispositivoPantallaAmplia is set, the dialog uses the
                // fullscreen translucent theme; wide screens get the non-fullscreen variant.
                if (!Configuracion.dispositivoPantallaAmplia) {
                    dialogDayReport = new Dialog(getActivity(),
                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                } else {
                    dialogDayReport = new Dialog(getActivity(),
                            android.R.style.Theme_Translucent_NoTitleBar);
                }
                dialogDayReport.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogDayReport.setContentView(R.layout.actividad_reporte_dia);
                dialogDayReport.setCancelable(true);
                // The loading layout is shown and the no-info layout hidden. fillDayReportForm
                // later hides the loading layout and shows the no-info layout only on failure.
                LinearLayout layoutInfo = (LinearLayout) dialogDayReport.findViewById(R.id.tv_content_end_day_server_no_info);
                ((LinearLayout) dialogDayReport.findViewById(R.id.actividad_reporte_dia_layout_carga)).setVisibility(View.VISIBLE);
                layoutInfo.setVisibility(View.GONE);
                dialogDayReport.show();


            }
        });

        // This and the next two buttons open report activities while keeping this screen open
        // beneath them.
        Button sellReport = (Button) getActivity().findViewById(R.id.b_report_menu_sell);
        sellReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ActivityUtils.moveToActivityWithoutFinishCurrentActivity(getActivity(), DaySellReportActivity.class);
            }
        });

        Button proyReport = (Button) getActivity().findViewById(R.id.b_report_menu_proy);
        proyReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ActivityUtils.moveToActivityWithoutFinishCurrentActivity(getActivity(), ProyReportActivity.class);
            }
        });

        Button historicoVentas = (Button) getActivity().findViewById(R.id.b_main_menu_historico_pedidos_anteriores);
        historicoVentas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ActivityUtils.moveToActivityWithoutFinishCurrentActivity(getActivity(), HistoricoVentasActivity.class);
            }
        });

    }

    /**
     * Dismisses the end-day dialog, then shows the internet_not_found_exception text with a single
     * OK button.
     */
    private void errorEndDayForm() {
        dialogEndDay.dismiss();
        message.showInfoMensaje(getActivity().getResources().getString(R.string.label_error), getActivity().getResources().getString(R.string.internet_not_found_exception), getActivity().getResources().getString(R.string.label_ok), this.getActivity());

    }

    /**
     * Like errorEndDayForm, but shows label_problema_ordenes_server; used when the failed response
     * reports isConexion true.
     */
    private void errorEndDayOrdersMissingForm() {
        dialogEndDay.dismiss();
        message.showInfoMensaje(getActivity().getResources().getString(R.string.label_error), getActivity().getResources().getString(R.string.label_problema_ordenes_server), getActivity().getResources().getString(R.string.label_ok), this.getActivity());

    }

    /**
     * Fills dialogEndDay from the server bean plus the device's own figures. totalOrders receives
     * the order count and totalOrdersValue its money value, matching how callers pass getOrders
     * and getTotalOrders.
     */
    private void fillEndDayForm(EndDayServerBean bean, int totalOrders, double totalOrdersValue, int clientes, double valueChanges) {
        // autoventa is fixed to false here, so the inventory row is hidden and the post-day
        // clients field is filled from the bean.
        boolean autoventa = false;
        TextView tvClientsPost = (TextView) dialogEndDay.findViewById(R.id.tv_content_end_day_clients_post_day);
        if (autoventa) {
            TextView tvInicial = (TextView) dialogEndDay.findViewById(R.id.tv_content_end_day_clientscontent_end_day);
            tvInicial.setText(ApplicationContext.getInstance().getResources().getString(R.string.content_end_day1));
            tvClientsPost.setText(ApplicationContext.getInstance().getResources().getString(R.string.no_aplica));
        }
        TextView tvClients = (TextView) dialogEndDay.findViewById(R.id.tv_content_end_day_clients);
        TextView tvOrdersMobile = (TextView) dialogEndDay.findViewById(R.id.tv_content_end_day_orders_mobile);
        TextView tvOrdersServer = (TextView) dialogEndDay.findViewById(R.id.tv_content_end_day_orders_server);
        TextView tvValueMobile = (TextView) dialogEndDay.findViewById(R.id.tv_content_end_day_value_mobile);
        TextView tvValueServer = (TextView) dialogEndDay.findViewById(R.id.tv_content_end_day_value_server);
        TextView tvClientsOrder = (TextView) dialogEndDay.findViewById(R.id.tv_content_end_day_clients_order);
        TextView tvClientsNoOrder = (TextView) dialogEndDay.findViewById(R.id.tv_content_end_day_clients_no_order);
        TextView tvEficiencia = (TextView) dialogEndDay.findViewById(R.id.tv_content_end_day_eficiencia);
        TextView tvEfectividad = (TextView) dialogEndDay.findViewById(R.id.tv_content_end_day_efectividad);
        TextView tvChanges = (TextView) dialogEndDay.findViewById(R.id.tv_content_end_day_cambios_vencimiento);
        if (autoventa) {
            TextView tvInventario = (TextView) dialogEndDay.findViewById(R.id.tv_content_end_day_saldo_inventario);
            tvInventario.setText(Util.getDoubleAsCurrency("" + ProductBeanDBManager.getInstance().getValorTotalInventario()));
        } else {
            LinearLayout layoutInventario = (LinearLayout) dialogEndDay.findViewById(R.id.ly_content_end_day_saldo_inventario);
            layoutInventario.setVisibility(View.GONE);
        }


        LinearLayout layoutInfo = (LinearLayout) dialogEndDay.findViewById(R.id.layoutInfoEndDay);
        RelativeLayout layoutPrg = (RelativeLayout) dialogEndDay.findViewById(R.id.layoutInfoProgressEndDay);

        // Each ratio stays 0 if the try block throws.
        double eficiencia = 0;
        double efectividad = 0;
        double porcentajeCambios = 0;

        try {
            // Eficiencia is visited clients (with plus without orders) over clientes; efectividad
            // is clients with orders over clientes. With 12 with orders, 3 without and 20 clients,
            // that gives 15/20 = 0.75 and 12/20 = 0.60. Double division by zero yields NaN or
            // Infinity instead of throwing.
            eficiencia = (Double.valueOf("" + (bean.getTotalClientsWithOrders() + bean.getTotalClientsWithoutOrders())) / Double.valueOf(clientes + ""));
            efectividad = (Double.valueOf("" + bean.getTotalClientsWithOrders()) / Double.valueOf(clientes + ""));
            // Share of product changes in the order value; for example, 50 of changes over 1000 of
            // orders gives 0.05.
            porcentajeCambios = valueChanges / totalOrdersValue;
        } catch (Exception e) {

        }

        // Device-side figures come from the arguments; server-side figures come from the bean.
        tvClients.setText(clientes + "");
        tvOrdersMobile.setText(totalOrders + "");
        tvOrdersServer.setText(bean.getTotalOrdersInServer() + "");
        tvValueMobile.setText(Util.getDoubleAsCurrency(totalOrdersValue));
        tvValueServer.setText(Util.getDoubleAsCurrency(bean.getValueOrdersInServer()));
        tvClientsOrder.setText(bean.getTotalClientsWithOrders() + "");
        tvClientsNoOrder.setText(bean.getTotalClientsWithoutOrders() + "");

        if (!autoventa) {
            tvClientsPost.setText(bean.getTotalClientsNextDate() + "");

        }

        tvEficiencia.setText(Util.getDoubleAsPercentaje(eficiencia));
        tvEfectividad.setText(Util.getDoubleAsPercentaje(efectividad));
        tvChanges.setText(Util.getDoubleAsPercentaje(porcentajeCambios));

        // Swaps the progress layout for the summary and shows the dialog, then the main menu
        // activity, reached through its static reference, switches on its end-of-day image.
        layoutPrg.setVisibility(View.GONE);
        layoutInfo.setVisibility(View.VISIBLE);
        dialogEndDay.show();
        ((MainMenuActivity) MainMenuActivity.activityForClosingActions).activarFinDiaImagen();
    }

    /**
     * Server columns are filled from bean.getDayReport() only when isSuccess is true; local
     * columns are always drawn from the bean's local fields.
     */
    private void fillDayReportForm(ResponseEndDay bean) {

        TextView tvClients = (TextView) dialogDayReport.findViewById(R.id.tv_content_end_day_clients);
        TextView tvEficiencia = (TextView) dialogDayReport.findViewById(R.id.content_day_report_eficiencia);
        TextView tvEfectividad = (TextView) dialogDayReport.findViewById(R.id.content_day_report_efectividad);
        TextView tvChanges = (TextView) dialogDayReport.findViewById(R.id.content_day_report_porcentaje_cambios);
        TextView tvVenta = (TextView) dialogDayReport.findViewById(R.id.content_day_report_day_value);
        TextView tvVentaPosf = (TextView) dialogDayReport.findViewById(R.id.content_day_report_post_value);
        TextView tvPedidos = (TextView) dialogDayReport.findViewById(R.id.content_day_report_orders);
        TextView tvClientesP = (TextView) dialogDayReport.findViewById(R.id.content_day_report_clients_order);
        TextView tvClientesNP = (TextView) dialogDayReport.findViewById(R.id.content_day_report_clients_no_order);
        TextView tvPedidosPosf = (TextView) dialogDayReport.findViewById(R.id.content_day_report_post_orders);
        TextView tvClientesNuevos = (TextView) dialogDayReport.findViewById(R.id.content_day_report_new_clients);

        TextView tvVentaLocal = (TextView) dialogDayReport.findViewById(R.id.content_day_report_day_value_local);
        TextView tvVentaPosfLocal = (TextView) dialogDayReport.findViewById(R.id.content_day_report_post_value_local);
        TextView tvPedidosLocal = (TextView) dialogDayReport.findViewById(R.id.content_day_report_orders_local);
        TextView tvClientesPLocal = (TextView) dialogDayReport.findViewById(R.id.content_day_report_clients_order_local);
        TextView tvClientesNPLocal = (TextView) dialogDayReport.findViewById(R.id.content_day_report_clients_no_order_local);
        TextView tvPedidosPosfLocal = (TextView) dialogDayReport.findViewById(R.id.content_day_report_post_orders_local);
        TextView tvClientesNuevosLocal = (TextView) dialogDayReport.findViewById(R.id.content_day_report_new_clients_local);

        TextView tvTotalVentasLocal = (TextView) dialogDayReport.findViewById(R.id.content_day_report_post_value_local_total);
        TextView tvTotalVentas = (TextView) dialogDayReport.findViewById(R.id.content_day_report_post_value_total);
        TextView tvVisitadosLocal = (TextView) dialogDayReport.findViewById(R.id.actividad_reporte_dia_porcentaje_visitados_local);
        TextView tvVisitadosServidor = (TextView) dialogDayReport.findViewById(R.id.actividad_reporte_dia_porcentaje_visitados);
        TextView tvValorConIvaLocal = (TextView) dialogDayReport.findViewById(R.id.content_day_report_post_value_local_total_iva);
        TextView tvValorConIvaServidor = (TextView) dialogDayReport.findViewById(R.id.content_day_report_post_value_total_iva);


        LinearLayout noInfo = (LinearLayout) dialogDayReport.findViewById(R.id.tv_content_end_day_server_no_info);
        // On failure the no-info notice is shown and client state is updated. The bean's local
        // fields are then recomputed from the device database, replacing anything the service put
        // there.
        if (!bean.isSuccess()) {
            noInfo.setVisibility(View.VISIBLE);
            ClientBeanDBManager.getInstance().updateState();

            Date hoy = Util.getTodayDate();

            // Same Sunday-to-7 mapping as the end-day warning, here counting the clients scheduled
            // for today.
            bean.setClientsPendingVisit(ClientBeanDBManager.getInstance().getClientsPerDay(
                    hoy.getDay() < 1 ? 7 : hoy.getDay()));

            bean.setOrders(PersistentApi.totalOrdersDay());
            bean.setTotalOrders(PersistentApi.totalOrdersDayValue());
            bean.setClientsWithNoBuyLocal(PersistentApi.totalNoBuyDay());
            bean.setClientsWithOrderLocal(ClientBeanDBManager.getInstance().getClientsWithOrder());
            bean.setProductChangesValue(PersistentApi.totalChangesAmount());
            bean.setPostOrders(PersistentApi.postdayOrdersDay());
            bean.setValuePostOrders(PersistentApi.postdayOrdersDayValue());


        } else {
            noInfo.setVisibility(View.GONE);

            // Day sales exclude post-dated sales: valorVenta 1500 minus ventaPosf 300 shows 1200,
            // while the full valorVenta goes to tvTotalVentas.
            tvVenta.setText(Util.getDoubleAsCurrency("" + (Double.valueOf(bean.getDayReport().getValorVenta()) - Double.valueOf(bean.getDayReport().getVentaPosf()))));
            tvVentaPosf.setText(Util.getDoubleAsCurrency(bean.getDayReport().getVentaPosf()));
            tvPedidos.setText(bean.getDayReport().getPedidos() + "");
            tvClientesP.setText(bean.getDayReport().getClientesP() + "");
            tvClientesNP.setText(bean.getDayReport().getClientesNP() + "");
            tvPedidosPosf.setText(bean.getDayReport().getPedidosPosf() + "");
            tvClientesNuevos.setText(bean.getDayReport().getClientesN() + "");

            // The server visited count is clients with orders plus clients without, for example 18
            // + 4 = 22.
            tvVisitadosServidor.setText((Integer.valueOf(bean.getDayReport().getClientesP()) + Integer.valueOf(bean.getDayReport().getClientesNP())) + "");
            tvTotalVentas.setText(Util.getDoubleAsCurrency(bean.getDayReport().getValorVenta()));


            tvValorConIvaServidor.setText(Util.getDoubleAsCurrency(bean.getDayReport().getValorVentaReg()));

        }
        // From here on, both outcomes share the local columns.
        tvVisitadosLocal.setText((bean.getClientsWithOrderLocal() + bean.getClientsWithNoBuyLocal()) + "");
        tvTotalVentasLocal.setText(Util.getDoubleAsCurrency(bean.getTotalOrders()));

        // The tax-inclusive local total is read straight from the client order product table, not
        // from the bean.
        tvValorConIvaLocal.setText(Util.getDoubleAsCurrency(ClientOrderProductDBBeanDBManager.getInstance().getTotalFromClientOrderIva() + ""));

        // New clients are always recounted locally, so the bean's value is replaced even on
        // success.
        int nuevos = ClientBeanDBManager.getInstance().getClientesCreadosHoy();
        bean.setNewClients(nuevos);

        LinearLayout layoutPrg = (LinearLayout) dialogDayReport.findViewById(R.id.actividad_reporte_dia_layout_carga);

        double eficiencia = 0;
        double efectividad = 0;
        double porcentajeCambios = 0;

        try {
            // Ratios use local visits over today's clients. With 8 ordering, 2 not buying and 20
            // clients, eficiencia is 10/20 = 0.5 and efectividad is 8/20 = 0.4. The changes share
            // is product change value over total order value.
            eficiencia = (Double.valueOf("" + (bean.getClientsWithOrderLocal() + bean.getClientsWithNoBuyLocal())) / Double.valueOf(bean.getClientsPendingVisit() + ""));
            efectividad = (Double.valueOf("" + bean.getClientsWithOrderLocal()) / Double.valueOf(bean.getClientsPendingVisit() + ""));
            porcentajeCambios = bean.getProductChangesValue() / bean.getTotalOrders();
        } catch (Exception e) {

        }

        tvClients.setText(bean.getClientsPendingVisit() + "");


        // Local day sales exclude post-dated value: totalOrders 1000 with 250 post-dated shows
        // 750.
        tvVentaLocal.setText(Util.getDoubleAsCurrency(bean.getTotalOrders() - bean.getValuePostOrders()));
        tvVentaPosfLocal.setText(Util.getDoubleAsCurrency(bean.getValuePostOrders()));
        tvPedidosLocal.setText(bean.getOrders() + "");
        tvClientesPLocal.setText(bean.getClientsWithOrderLocal() + "");
        tvClientesNPLocal.setText(bean.getClientsWithNoBuyLocal() + "");
        tvPedidosPosfLocal.setText(bean.getPostOrders() + "");
        tvClientesNuevosLocal.setText(bean.getNewClients() + "");


        tvEficiencia.setText(Util.getDoubleAsPercentaje(eficiencia));
        tvEfectividad.setText(Util.getDoubleAsPercentaje(efectividad));
        tvChanges.setText(Util.getDoubleAsPercentaje(porcentajeCambios));

        // A ratio whose formatted text contains NaN is shown blank; for example, 0 visits over 0
        // clients gives 0.0/0.0, which is NaN.
        if (tvEficiencia.getText().toString().contains("NaN")) {
            tvEficiencia.setText("");
        }
        if (tvEfectividad.getText().toString().contains("NaN")) {
            tvEfectividad.setText("");
        }
        if (tvChanges.getText().toString().contains("NaN")) {
            tvChanges.setText("");
        }
        // Hides the loading layout and shows the dialog again so the filled values appear.
        layoutPrg.setVisibility(View.GONE);
        dialogDayReport.show();
    }


    /**
     * Stops message display, then finishes both managers with false, whereas consuming a result
     * finishes them with true.
     */
    public void onDestroy() {
        message.enableShowMensaje(false);
        message.onDestroyInGuiThread();
        serviceManager.finishService(false);
        serviceManagerDayReport.finishService(false);
    }

}
