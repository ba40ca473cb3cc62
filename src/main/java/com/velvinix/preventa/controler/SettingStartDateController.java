/*
 * Lets the user pick an order date and a delivery date, stores them and then opens the main menu.
 * If PreferencesUtils already reports a valid start day, the constructor skips straight to the
 * main menu. Otherwise it inflates the layout, wires the buttons in init and pre-fills both
 * pickers. The send handler validates the order picker, asks for confirmation when either date is
 * not a working day, and validates the delivery picker. It then persists both dates, clears
 * day-bound data when the day differs from the last one selected, starts UpdateStartDate for
 * non-supervisors and calls moveToMainMenu.
 */
package com.velvinix.preventa.controler;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import com.velvinix.preventa.ExitActivity;
import com.velvinix.preventa.MainMenuActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.SettingStartDateActivity;
import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.EncuestaRespuestaBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.utils.ActivityUtils;
import com.velvinix.preventa.utils.DateBean;
import com.velvinix.preventa.utils.Mensaje;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;

import java.util.Date;
import java.util.HashMap;

public class SettingStartDateController extends BasicController {
    /**
     * Only onStop uses this instance. The dialogs shown by the send handler each build their own
     * Mensaje.
     */
    private Mensaje message = new Mensaje();

    public SettingStartDateController(SettingStartDateActivity activity) {
        super(activity);

        //Si ya se habia inicializado la preferencia, no hacer nada solo volver al menu principal
        if (!PreferencesUtils.isAValidStartDayStored()) {
            // The layout must be set before init and the findViewById calls below, otherwise those
            // lookups find no views.
            getActivity().setContentView(R.layout.activity_setting_start_date);
            init();

            //Toma el dia siguiente a la ultima fecha finalizada si es anterior a hoy; si no, la fecha actual
            //y la pone en los campos fecha
            String fechaAntigua = PreferencesUtils.getPreference("ULTIMA_FECHA_FINALIZADA");
            Date nuevaFecha = Util.getTodayDate();
            String[] fecha = null;

            // The stored value is split on "-" and read as year, month, day, so it has to be kept
            // in that order.
            if (fechaAntigua != null &&
                    Util.isDateCadenaAnteriorAOtra(fechaAntigua, Util.getTodayDateBean().getDate(), 0)) {

                String actualDate = fechaAntigua;
                String[] arrayDate = actualDate.split("-");

                // The deprecated Date constructor takes years since 1900 and a zero-based month,
                // and rolls an overflowing day into the next month. So "2024-03-31" becomes new
                // Date(124, 2, 32), which is 1 April 2024, and fecha ends as {"2024", "4", "1"}.
                Date dateActual = new Date(
                        Integer.valueOf(arrayDate[0]) - 1900,
                        Integer.valueOf(arrayDate[1]) - 1,
                        Integer.valueOf(arrayDate[2]) + 1);

                fecha = new String[]{"" + (dateActual.getYear() + 1900), "" + (dateActual.getMonth() + 1), "" + dateActual.getDate()};
            } else {
                // Today's date, converted back to a one-based month so it has the same shape as
                // the other branch.
                fecha = new String[]{"" + (nuevaFecha.getYear() + 1900), "" + (nuevaFecha.getMonth() + 1), "" + nuevaFecha.getDate()};
            }

            DateBean fechaAPoner = new DateBean();
            fechaAPoner.setYear(Integer.valueOf(fecha[0]));
            fechaAPoner.setMonth(Integer.valueOf(fecha[1]));
            fechaAPoner.setDay(Integer.valueOf(fecha[2]));
            // Both pickers are based on whatever Util.convertirFechaHabil returns here, not on the
            // raw date computed above.
            fechaAPoner = Util.convertirFechaHabil(fechaAPoner);

            DatePicker datePicker2 = (DatePicker) getActivity().findViewById(R.id.sd_startDatePicker2);
            datePicker2.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);//Esta linea hace que el date picker no tenga el foco
            // DatePicker months are zero-based, hence the -1 on the one-based DateBean month. The
            // null listener means moving this picker never moves the other one.
            datePicker2.init(fechaAPoner.getYear(), fechaAPoner.getMonth() - 1, fechaAPoner.getDay(), null);//Año, mes, día

            DateBean fechaEntrega = new DateBean();
            // The second picker starts one day after the first, using the same rollover. For
            // example, 30 April gives new Date(y - 1900, 3, 31), which is 1 May. That result then
            // goes through convertirFechaHabil as well.
            Date nuevaFecha2 = new Date(fechaAPoner.getYear() - 1900,
                    fechaAPoner.getMonth() - 1,
                    fechaAPoner.getDay() + 1);
            fechaEntrega.setYear(nuevaFecha2.getYear() + 1900);
            fechaEntrega.setMonth(nuevaFecha2.getMonth() + 1);
            fechaEntrega.setDay(nuevaFecha2.getDate());
            fechaEntrega = Util.convertirFechaHabil(fechaEntrega);

            DatePicker datePicker = (DatePicker) getActivity().findViewById(R.id.sd_startDatePicker);
            datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);//Esta linea hace que el date picker no tenga el foco
            datePicker.init(fechaEntrega.getYear(), fechaEntrega.getMonth() - 1, fechaEntrega.getDay(), null);//Año, mes, día

        } else {
            // When a start day is already stored, no layout is set and init never runs, so no
            // button listeners exist for this screen.
            moveToMainMenu();
        }
    }

    /**
     * Creates and starts a new activity: {@link MainMenuActivity}
     */
    public void moveToMainMenu() {
        RegistroLog.log("Moving to the " + MainMenuActivity.class.getName());

        // Building the intent, setting the result, starting the activity and finishing this one
        // all happen inside the runnable handed to ActivityUtils.runInGUIThreadAndWaitToFinish.
        ActivityUtils.runInGUIThreadAndWaitToFinish(getActivity(), new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(getActivity(), MainMenuActivity.class);
                // With SINGLE_TOP plus CLEAR_TOP, a MainMenuActivity already in the task is reused
                // and the activities above it are closed, instead of a second copy being stacked.
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // RESULT_OK is set before finish() so it is the result delivered to any activity
                // that started this one for a result.
                getActivity().setResult(Activity.RESULT_OK);

                // Every call from this class passes INICIA_FECHA as "1".
                i.putExtra("INICIA_FECHA", "1");
                getActivity().startActivity(i);
                getActivity().finish();
            }
        });
    }

    /**
     * Disables and tears down the controller's own Mensaje on the GUI thread. Dialogs created
     * inside the send handler are separate objects and are not touched here.
     */
    public void onStop() {
        message.enableShowMensaje(false);
        message.onDestroyInGuiThread();

    }


    @Override
    protected SettingStartDateActivity getActivity() {
        return (SettingStartDateActivity) super.getActivity();
    }

    public void init() {
        Button exit = (Button) getActivity().findViewById(R.id.b_setting_start_date_exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_HISTORY keeps ExitActivity off the back stack, and this screen is finished
                // right after starting it.
                Intent i = new Intent(getActivity(), ExitActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                getActivity().startActivity(i);
                getActivity().finish();
            }
        });

        // Both pickers are read when send is clicked, so the values set in the constructor are
        // only defaults the user may change.
        Button send = (Button) getActivity().findViewById(R.id.b_setting_start_date_send);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // sd_startDatePicker2 holds the order date: it is stored as
                // USER_SESION_BEAN_FECHA_ACTUAL and logged as FECHA DE PEDIDO. sd_startDatePicker
                // holds the delivery date.
                DatePicker datePicker2 = (DatePicker) getActivity().findViewById(R.id.sd_startDatePicker2);

                // Three checks run in order, and the first that matches shows its error and stops
                // the send. They reject a date before the last finished day, before today, or more
                // than 15 days ahead. The picker's zero-based month is passed unchanged to these
                // Util methods.
                if (Util.isDateBeforeUltimaFinalizada(
                        datePicker2.getYear(),
                        datePicker2.getMonth(),
                        datePicker2.getDayOfMonth()
                )) {
                    // Each error path creates a new Mensaje bound to this activity. The screen
                    // stays open with nothing stored, so the user can pick again.
                    Mensaje mensaje = new Mensaje();

                    // caso de una fecha anterior a la última finalizada.
                    mensaje.showErrorMensaje(
                            "Error",
                            getActivity().getResources().getString(R.string.capture_menu_date_before_today_antigua_finalizada),
                            "Ok",
                            getActivity());
                } else if (Util.isDateBeforeToday2(datePicker2.getYear(), datePicker2.getMonth(), datePicker2.getDayOfMonth())) {
                    Mensaje mensaje = new Mensaje();

                    // The message text includes today's date taken from Util.getTodayServerDate.
                    mensaje.showErrorMensaje(
                            "Error",
                            getActivity().getResources().getString(R.string.capture_menu_date_before_today_antigua, Util.getTodayServerDate().getDateS()),
                            "Ok",
                            getActivity());
                } else if (Util.isDatePastAfterDays(datePicker2.getYear(), datePicker2.getMonth(), datePicker2.getDayOfMonth(), 15)) {
                    Mensaje mensaje = new Mensaje();

                    mensaje.showErrorMensaje(
                            "Error",
                            getActivity().getResources().getString(R.string.capture_menu_date_after_max_days_nueva, "15"),
                            "Ok",
                            getActivity());
                } else {

                    // DateBean uses a one-based month, so the picker's 0..11 month gets +1. The
                    // dialog listeners below capture fechaPedidos.
                    DateBean fechaPedidos = new DateBean();
                    fechaPedidos.setDay(datePicker2.getDayOfMonth());
                    fechaPedidos.setMonth(datePicker2.getMonth() + 1);
                    fechaPedidos.setYear(datePicker2.getYear());

                    int codigoFechaPedidos = Util.isFechaHabil(fechaPedidos);

                    // Together the two bounds accept only a code of exactly 0. Any other value
                    // from Util.isFechaHabil skips this dialog and moves on to the delivery-date
                    // check.
                    if (codigoFechaPedidos < 1 && codigoFechaPedidos > -1) {
                        new Mensaje().showYesNoMensaje(getActivity().getResources().getString(R.string.label_alerta),
                                getActivity().getResources().getString(R.string.capture_menu_date_fecha_no_habil),
                                getActivity().getResources().getString(R.string.label_si),
                                getActivity().getResources().getString(R.string.label_no),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the positive button is handled. Any other choice
                                        // closes the dialog with nothing saved and the screen
                                        // unchanged.
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:

                                                // On this path the delivery picker is read only
                                                // after the user confirms, and the delivery date's
                                                // own working-day check further down is never run.
                                                DatePicker datePicker = (DatePicker) getActivity().findViewById(R.id.sd_startDatePicker);

                                                DateBean startDate = new DateBean();
                                                startDate.setDay(datePicker.getDayOfMonth());
                                                startDate.setMonth(datePicker.getMonth() + 1);
                                                startDate.setYear(datePicker.getYear());
                                                // The order date is written before the delivery
                                                // checks, so an error below still leaves this
                                                // preference updated.
                                                PreferencesUtils.setPreference("USER_SESION_BEAN_FECHA_ACTUAL", fechaPedidos.getDate());

                                                // The upper bound in days for the delivery date,
                                                // reloaded from preferences on each confirmation.
                                                int limitLoginDay = PreferencesUtils.loadMaxPostDays();

                                                // The order date was checked with isDateBeforeToday2
                                                // and a fixed 15 days. The delivery date instead
                                                // uses isDateBeforeToday and the loaded limit, and
                                                // either error keeps the user on this screen.
                                                if (Util.isDateBeforeToday(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth())) {
                                                    Mensaje mensaje = new Mensaje();

                                                    mensaje.showErrorMensaje(
                                                            "Error",
                                                            getActivity().getResources().getString(R.string.capture_menu_date_before_today),
                                                            "Ok",
                                                            getActivity());

                                                } else if (Util.isDatePastAfterDays(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), limitLoginDay)) {
                                                    Mensaje mensaje = new Mensaje();

                                                    mensaje.showErrorMensaje(
                                                            "Error",
                                                            getActivity().getResources().getString(R.string.capture_menu_date_after_max_days, "" + limitLoginDay),
                                                            "Ok",
                                                            getActivity());
                                                } else {
                                                    // Among the three success paths, only this one
                                                    // writes the _COPIA key.
                                                    PreferencesUtils.setPreference("FECHA_ENTREGA_SELECCIONADA", startDate.getDateS());
                                                    PreferencesUtils.setPreference("FECHA_ENTREGA_SELECCIONADA_COPIA", startDate.getDateS());

                                                    // The same DateBean goes to both PreferencesUtils
                                                    // save methods and to BeanCache, so all three hold
                                                    // the same delivery date.
                                                    PreferencesUtils.saveStartDatePos(startDate);
                                                    PreferencesUtils.saveStartDate(startDate);

                                                    //Guarda la fecha en el bean cache
                                                    BeanCache.setStartDate(startDate);

                                                    RegistroLog.log("SE DEFINE FECHA DE PEDIDO: " + fechaPedidos.getDate() + " ");
                                                    RegistroLog.log("SE DEFINE FECHA DE ENTREGA: " + startDate.getDate() + " ");

                                                    //logica para limpiar los datos del dispositivo en caso de que ingrese un usuario con dif fecha al ultimo que ingreso
                                                    String ultimaFechaSeleccionada = PreferencesUtils.getPreference("ULTIMA_FECHA_DIA_SELECCIONADA");
                                                    String fechaActual = PreferencesUtils.getPreference("USER_SESION_BEAN_FECHA_ACTUAL");

                                                    // When no previous day has been stored yet, the
                                                    // current day becomes the baseline, so the reset
                                                    // below cannot run on that first pass.
                                                    if (ultimaFechaSeleccionada == null) {
                                                        ultimaFechaSeleccionada = fechaActual;
                                                        PreferencesUtils.setPreference("ULTIMA_FECHA_DIA_SELECCIONADA", fechaActual);
                                                    }

                                                    // Local data is reset only when the stored day
                                                    // differs from the new order date, for example
                                                    // 2024-05-10 stored and 2024-05-11 chosen. Picking
                                                    // the same day again keeps everything.
                                                    if (!ultimaFechaSeleccionada.equals(fechaActual)) {
                                                        // A failure while deleting survey answers is
                                                        // swallowed so the remaining reset steps still run.
                                                        // Only this path deletes survey answers.
                                                        try {
                                                            // limpia las respuestas de encuestas al cambiar la fecha
                                                            EncuestaRespuestaBeanDBManager.getInstance().deleteAllBean();
                                                        } catch (Exception e) {
                                                        }

                                                        // The toast is queued before the deletion steps
                                                        // start.
                                                        Toast.makeText(getActivity(), R.string.datos_reiniciados_cambio_fecha, Toast.LENGTH_SHORT).show();

                                                        RegistroLog.log("INICIANDO REINICIO DE DATOS POR CAMBIO DE FECHA, " + ultimaFechaSeleccionada + " A " + fechaActual);

                                                        // Configuracion.cbarrasClientes is replaced with an
                                                        // empty map. Then PersistentApi deletes using the
                                                        // current user and fechaActual as arguments.
                                                        Configuracion.cbarrasClientes = new HashMap<>();
                                                        PersistentApi.deleteAllClientOrderSentWithRelatedInformationZona(
                                                                BeanCache.getCurrentUser().getUser(),
                                                                fechaActual
                                                        );

                                                        // ClientBeanDBManager.updateState runs only after
                                                        // the deletion has returned.
                                                        ClientBeanDBManager.getInstance().updateState();

                                                        RegistroLog.log("REINICIO FINALIZADO SATISFACTORIAMENTE");

                                                        // The new day is recorded only after every reset
                                                        // step. If one of them throws, the stored day stays
                                                        // old, and the next send compares against it again.
                                                        PreferencesUtils.setPreference("ULTIMA_FECHA_DIA_SELECCIONADA", fechaActual);
                                                    }

                                                    // On both dialog paths the update is skipped for
                                                    // supervisors, as on the no-dialog path.
                                                    String activarModuloSupervisor = PreferencesUtils.getPreference("ES_SUPERVISOR");

                                                    // The update task runs unless ES_SUPERVISOR is
                                                    // exactly "1". An empty or missing value counts as
                                                    // not a supervisor.
                                                    if (Util.isEmptyValidation(activarModuloSupervisor) || !activarModuloSupervisor.equals("1")) {
                                                        UpdateStartDate updateTask = new UpdateStartDate();
                                                        // The argument "0" is the same on all three success
                                                        // paths, and moveToMainMenu is called as soon as
                                                        // execute returns.
                                                        updateTask.execute("0");
                                                    }

                                                    moveToMainMenu();
                                                }
                                                break;
                                        }
                                    }
                                }, getActivity());
                    } else {

                        // Reached only when the order date's code is not 0. The delivery picker is
                        // now checked the same way.
                        DatePicker datePicker = (DatePicker) getActivity().findViewById(R.id.sd_startDatePicker);
                        DateBean fechaEntrega = new DateBean();
                        fechaEntrega.setDay(datePicker.getDayOfMonth());
                        fechaEntrega.setMonth(datePicker.getMonth() + 1);
                        fechaEntrega.setYear(datePicker.getYear());

                        int codigoFechaEntrega = Util.isFechaHabil(fechaEntrega);

                        // Again only code 0 asks for confirmation. Once confirmed, the delivery
                        // date goes through the same checks and saves as on the first dialog path.
                        if (codigoFechaEntrega < 1 && codigoFechaEntrega > -1) {
                            new Mensaje().showYesNoMensaje(getActivity().getResources().getString(R.string.label_alerta),
                                    getActivity().getResources().getString(R.string.capture_menu_date_fecha_no_habil_entrega),
                                    getActivity().getResources().getString(R.string.label_si),
                                    getActivity().getResources().getString(R.string.label_no),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The button id is compared as text. "-1" is the value
                                            // of DialogInterface.BUTTON_POSITIVE, so only the Yes
                                            // button proceeds, and any other choice does nothing.
                                            String selOpcion = "" + which;
                                            if (selOpcion.equals("-1")) {

                                                // As on the first dialog path, the order date is
                                                // stored before the delivery checks run.
                                                PreferencesUtils.setPreference("USER_SESION_BEAN_FECHA_ACTUAL", fechaPedidos.getDate());

                                                int limitLoginDay = PreferencesUtils.loadMaxPostDays();

                                                // A failing check leaves the user here with
                                                // USER_SESION_BEAN_FECHA_ACTUAL already changed.
                                                if (Util.isDateBeforeToday(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth())) {
                                                    Mensaje mensaje = new Mensaje();

                                                    mensaje.showErrorMensaje(
                                                            "Error",
                                                            getActivity().getResources().getString(R.string.capture_menu_date_before_today),
                                                            "Ok",
                                                            getActivity());

                                                } else if (Util.isDatePastAfterDays(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), limitLoginDay)) {
                                                    Mensaje mensaje = new Mensaje();

                                                    mensaje.showErrorMensaje(
                                                            "Error",
                                                            getActivity().getResources().getString(R.string.capture_menu_date_after_max_days, "" + limitLoginDay),
                                                            "Ok",
                                                            getActivity());
                                                } else {
                                                    // fechaEntrega was built from the delivery picker
                                                    // before the dialog opened, so the stored date is
                                                    // the one that was checked for a working day.
                                                    PreferencesUtils.setPreference("FECHA_ENTREGA_SELECCIONADA", fechaEntrega.getDateS());
                                                    PreferencesUtils.saveStartDatePos(fechaEntrega);
                                                    PreferencesUtils.saveStartDate(fechaEntrega);

                                                    //Guarda la fecha en el bean cache
                                                    BeanCache.setStartDate(fechaEntrega);

                                                    RegistroLog.log("SE DEFINE FECHA DE PEDIDO: " + fechaPedidos.getDate() + " ");
                                                    RegistroLog.log("SE DEFINE FECHA DE ENTREGA: " + fechaEntrega.getDate() + " ");

                                                    //logica para limpiar los datos del dispositivo en caso de que ingrese un usuario con dif fecha al ultimo que ingreso
                                                    String ultimaFechaSeleccionada = PreferencesUtils.getPreference("ULTIMA_FECHA_DIA_SELECCIONADA");
                                                    String fechaActual = PreferencesUtils.getPreference("USER_SESION_BEAN_FECHA_ACTUAL");

                                                    if (ultimaFechaSeleccionada == null) {
                                                        ultimaFechaSeleccionada = fechaActual;
                                                        PreferencesUtils.setPreference("ULTIMA_FECHA_DIA_SELECCIONADA", fechaActual);
                                                    }

                                                    // This is the same day-change reset as on the first
                                                    // dialog path, except that survey answers are not
                                                    // deleted here.
                                                    if (!ultimaFechaSeleccionada.equals(fechaActual)) {
                                                        Toast.makeText(getActivity(), R.string.datos_reiniciados_cambio_fecha, Toast.LENGTH_SHORT).show();

                                                        RegistroLog.log("INICIANDO REINICIO DE DATOS POR CAMBIO DE FECHA, " + ultimaFechaSeleccionada + " A " + fechaActual);

                                                        Configuracion.cbarrasClientes = new HashMap<>();
                                                        PersistentApi.deleteAllClientOrderSentWithRelatedInformationZona(
                                                                BeanCache.getCurrentUser().getUser(),
                                                                fechaActual
                                                        );

                                                        ClientBeanDBManager.getInstance().updateState();

                                                        RegistroLog.log("REINICIO FINALIZADO SATISFACTORIAMENTE");

                                                        PreferencesUtils.setPreference("ULTIMA_FECHA_DIA_SELECCIONADA", fechaActual);
                                                    }

                                                    // Supervisors skip UpdateStartDate but still reach
                                                    // the main menu below.
                                                    String activarModuloSupervisor = PreferencesUtils.getPreference("ES_SUPERVISOR");

                                                    // solo se actualiza la fecha si no es supervisor
                                                    if (Util.isEmptyValidation(activarModuloSupervisor) || !activarModuloSupervisor.equals("1")) {
                                                        UpdateStartDate updateTask = new UpdateStartDate();
                                                        updateTask.execute("0");
                                                    }

                                                    moveToMainMenu();
                                                }
                                            }
                                        }
                                    }, getActivity());
                        } else {
                            // Both dates passed the working-day check, so the same validation and
                            // saves run without any dialog.
                            PreferencesUtils.setPreference("USER_SESION_BEAN_FECHA_ACTUAL", fechaPedidos.getDate());

                            int limitLoginDay = PreferencesUtils.loadMaxPostDays();

                            // These checks read the delivery picker directly. The order date has
                            // already been written above, even if one of them fails.
                            if (Util.isDateBeforeToday(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth())) {
                                Mensaje mensaje = new Mensaje();

                                mensaje.showErrorMensaje(
                                        "Error",
                                        getActivity().getResources().getString(R.string.capture_menu_date_before_today),
                                        "Ok",
                                        getActivity());
                            } else if (Util.isDatePastAfterDays(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), limitLoginDay)) {
                                Mensaje mensaje = new Mensaje();

                                mensaje.showErrorMensaje(
                                        "Error",
                                        getActivity().getResources().getString(R.string.capture_menu_date_after_max_days, "" + limitLoginDay),
                                        "Ok",
                                        getActivity());
                            } else {
                                // Only FECHA_ENTREGA_SELECCIONADA is written here. The picker
                                // value is saved through PreferencesUtils and BeanCache exactly as
                                // on the second dialog path.
                                PreferencesUtils.setPreference("FECHA_ENTREGA_SELECCIONADA", fechaEntrega.getDateS());
                                PreferencesUtils.saveStartDatePos(fechaEntrega);
                                PreferencesUtils.saveStartDate(fechaEntrega);

                                //Guarda la fecha en el bean cache
                                BeanCache.setStartDate(fechaEntrega);

                                RegistroLog.log("SE DEFINE FECHA DE PEDIDO: " + fechaPedidos.getDate() + " ");
                                RegistroLog.log("SE DEFINE FECHA DE ENTREGA: " + fechaEntrega.getDate() + " ");

                                //logica para limpiar los datos del dispositivo en caso de que ingrese un usuario con dif fecha al ultimo que ingreso
                                String ultimaFechaSeleccionada = PreferencesUtils.getPreference("ULTIMA_FECHA_DIA_SELECCIONADA");
                                String fechaActual = PreferencesUtils.getPreference("USER_SESION_BEAN_FECHA_ACTUAL");

                                if (ultimaFechaSeleccionada == null) {
                                    ultimaFechaSeleccionada = fechaActual;
                                    PreferencesUtils.setPreference("ULTIMA_FECHA_DIA_SELECCIONADA", fechaActual);
                                }

                                // The same day-change reset as on the second dialog path: the
                                // client map is cleared, stored orders are deleted, client state
                                // is updated, and then the new day is recorded.
                                if (!ultimaFechaSeleccionada.equals(fechaActual)) {
                                    Toast.makeText(getActivity(), R.string.datos_reiniciados_cambio_fecha, Toast.LENGTH_SHORT).show();

                                    RegistroLog.log("INICIANDO REINICIO DE DATOS POR CAMBIO DE FECHA, " + ultimaFechaSeleccionada + " A " + fechaActual);

                                    Configuracion.cbarrasClientes = new HashMap<>();
                                    PersistentApi.deleteAllClientOrderSentWithRelatedInformationZona(
                                            BeanCache.getCurrentUser().getUser(),
                                            fechaActual
                                    );

                                    ClientBeanDBManager.getInstance().updateState();

                                    RegistroLog.log("REINICIO FINALIZADO SATISFACTORIAMENTE");

                                    PreferencesUtils.setPreference("ULTIMA_FECHA_DIA_SELECCIONADA", fechaActual);
                                }

                                String activarModuloSupervisor = PreferencesUtils.getPreference("ES_SUPERVISOR");

                                // solo se actualiza la fecha si no es supervisor
                                if (Util.isEmptyValidation(activarModuloSupervisor) || !activarModuloSupervisor.equals("1")) {
                                    UpdateStartDate updateTask = new UpdateStartDate();
                                    updateTask.execute("0");
                                }

                                // Navigation happens only on success. Every error branch above
                                // returns without leaving the screen.
                                moveToMainMenu();
                            }
                        }
                    }

                }
            }
        });
    }
}
