/*
 * Lets the user pick a start and end date and, when the range passes the checks, starts a
 * HistoricoVentasController that fetches and shows the sales history for that range. Both date
 * fields start on today's date and open a picker when tapped, and each picker refuses any date
 * after today. The query button parses both fields as year-month-day text, swaps them if
 * Util.fechasCruzadas reports them crossed, and refuses ranges that Util.diasEntreDosFechas flags
 * against the 30-day limit. The controller reads the dates straight from the fields, so the swap
 * of the field texts has to happen before it is built.
 */
package com.velvinix.preventa.sections.report;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.utils.DateBean;
import com.velvinix.preventa.utils.Mensaje;
import com.velvinix.preventa.utils.Util;

public class HistoricoVentasActivity extends FragmentActivity {

	/**
	 * Holds the controller of the most recent accepted query, and onDestroy releases only this
	 * one.
	 */
	HistoricoVentasController controller = null;
	/**
	 * Kept as a field so the anonymous date listener can dismiss the dialog it belongs to.
	 */
	DatePickerDialog dialogo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Set up the window layout
		if (!Configuracion.dispositivoPantallaAmplia) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// Window flags and features are set before super.onCreate and setContentView, because
		// Android rejects requestFeature once content has been set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_historico_ventas);

		final TextView fechaInicial = (TextView) findViewById(R.id.txt_historico_ventas_fecha_inicio);
		final TextView fechaFinal = (TextView) findViewById(R.id.txt_historico_ventas_fecha_fin);

		// The field text is the only place the chosen dates are kept, and every parser below
		// splits it on "-" and expects year, month and day in that order.
		fechaInicial.setText(Util.getTodayDateBean().getDate());
		fechaFinal.setText(Util.getTodayDateBean().getDate());

		Button btnConsulta = (Button) findViewById(R.id.btn_consultar_a_servidor);

		fechaInicial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				generarDialogoFecha(fechaInicial);
			}
		});

		fechaFinal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				generarDialogoFecha(fechaFinal);
			}
		});

		btnConsulta.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each field must hold three dash-separated integers with the year first. Other
				// text makes Integer.valueOf or the array index throw here, and this handler has
				// no catch.
				String fi[] = fechaInicial.getText().toString().split("-");
				String ff[] = fechaFinal.getText().toString().split("-");

				DateBean fechaInicialPasar = new DateBean();
				fechaInicialPasar.setYear(Integer.valueOf(fi[0]));
				fechaInicialPasar.setMonth(Integer.valueOf(fi[1]));
				fechaInicialPasar.setDay(Integer.valueOf(fi[2]));

				DateBean fechaFinalPasar = new DateBean();
				fechaFinalPasar.setYear(Integer.valueOf(ff[0]));
				fechaFinalPasar.setMonth(Integer.valueOf(ff[1]));
				fechaFinalPasar.setDay(Integer.valueOf(ff[2]));

				// When the dates come back crossed, both the beans and the visible texts are
				// swapped, so the controller, which reads the fields rather than these beans, gets
				// the same order.
				if (Util.fechasCruzadas(fechaInicialPasar, fechaFinalPasar)) {
					DateBean temp = fechaFinalPasar;
					fechaFinalPasar = fechaInicialPasar;
					fechaInicialPasar = temp;

					String fechaCamb = fechaInicial.getText().toString();
					fechaInicial.setText(fechaFinal.getText().toString());
					fechaFinal.setText(fechaCamb);
				}

				// A true result from Util.diasEntreDosFechas with a limit of 30 means the range is
				// refused and only an error dialog appears. Otherwise a new controller starts
				// loading.
				if (!Util.diasEntreDosFechas(fechaInicialPasar,
						fechaFinalPasar, 30)) {
					// Building the controller is enough to start the request, because its
					// constructor shows the loading view and starts the service.
					controller = new HistoricoVentasController(
							HistoricoVentasActivity.this);
				} else {
					new Mensaje()
							.showErrorMensaje(
									getResources().getString(
											R.string.label_error),
									getResources()
											.getString(
													R.string.rango_fechas_mayor_treinta_dias),
									getResources()
											.getString(R.string.label_ok),
									HistoricoVentasActivity.this);
				}
			}
		});

	};

	/**
	 * Chooses the picker by platform level: API 14 and above get a themed DatePickerDialog, and
	 * older levels get a custom dialog layout with an accept button.
	 */
	private void generarDialogoFecha(final TextView txtFecha) {
		if (Build.VERSION.SDK_INT >= 14) {
			generarDialogoFecha14(txtFecha);
		} else {
			generarDialogoFechaApiAnterior(txtFecha);
		}
	}

	@TargetApi(14)
	private void generarDialogoFecha14(final TextView txtFecha) {

		// Por defecto para FEchas máximas
		final DateBean today = Util.getTodayDateBean();
		// The picker opens on the date held in the field. If parsing fails part way, the parts
		// already set keep their parsed values and the rest stay at today: a readable year with an
		// unreadable month keeps today's month and day.
		DateBean referencia = Util.getTodayDateBean();

		// Obtiene la fecha actual del campo como primera referencia
		try {
			String valoresFecha[] = txtFecha.getText().toString()
					.split("-");
			referencia.setYear(Integer.valueOf(valoresFecha[0]));
			referencia.setMonth(Integer.valueOf(valoresFecha[1]));
			referencia.setDay(Integer.valueOf(valoresFecha[2]));

		} catch (Exception e) {
		}

		// DatePicker months run from 0 to 11 while DateBean months run from 1 to 12, so the month
		// is lowered by one here and raised by one in onDateSet. Picking the third month gives
		// monthOfYear 2, which is stored as 3.
		dialogo = new DatePickerDialog(this,
				  android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						DateBean nuevaFecha = new DateBean();
						nuevaFecha.setYear(year);
						nuevaFecha.setMonth(monthOfYear + 1);
						nuevaFecha.setDay(dayOfMonth);

						// Refuses any date after today by comparing year, then month, then day.
						// With today at month 5, day 10 of the current year, month 5 day 11 and
						// month 6 day 1 are refused, month 4 day 30 is accepted, and any later
						// year is always refused.
						if ((today.getYear() == nuevaFecha.getYear()
								&& today.getMonth() == nuevaFecha.getMonth() && today
								.getDay() < nuevaFecha.getDay())
								|| (today.getYear() == nuevaFecha.getYear() && today
										.getMonth() < nuevaFecha.getMonth())
								|| today.getYear() < nuevaFecha.getYear()) {
							// Muestra el mensaje de error en la selección de la
							// fecha
							new Mensaje()
									.showErrorMensaje(
											getResources()
													.getString(
															R.string.label_error),
											getResources()
													.getString(
															R.string.label_fecha_seleccionada_superior_actual),
											getResources()
													.getString(
															R.string.label_ok),
											HistoricoVentasActivity.this);
						} else {
							// The field changes only on an accepted date. A refused date leaves
							// the previous text in place.
							txtFecha.setText(nuevaFecha.getDate());
							dialogo.dismiss();
						}
					}
				}, referencia.getYear(), referencia.getMonth() - 1,
				referencia.getDay());

		dialogo.show();
	}

	/**
	 * Applies the same date rules as generarDialogoFecha14, using the edit_distribution_date
	 * layout whose picker and accept button are looked up by id.
	 */
	private void generarDialogoFechaApiAnterior(final TextView txtFecha) {
		// Diálogo modal para seleccionar la fecha
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.edit_distribution_date);
		dialog.setTitle(getResources().getString(
				R.string.capture_menu_setting_start_date));
		dialog.setCancelable(true);

		// Por defecto para FEchas máximas
		final DateBean today = Util.getTodayDateBean();
		// Parsing works as in generarDialogoFecha14, including the partial fallback to today when
		// the field text cannot be fully read.
		DateBean referencia = Util.getTodayDateBean();

		// Obtiene la fecha actual del campo como primera referencia
		try {
			String valoresFecha[] = txtFecha.getText().toString()
					.split("-");
			referencia.setYear(Integer.valueOf(valoresFecha[0]));
			referencia.setMonth(Integer.valueOf(valoresFecha[1]));
			referencia.setDay(Integer.valueOf(valoresFecha[2]));

		} catch (Exception e) {
		}

		final DatePicker datePicker = (DatePicker) dialog
				.findViewById(R.id.capture_menu_startDatePicker);

		// init takes a 0-based month, hence the minus one. With a null listener, only the accept
		// button reads the picker.
		datePicker.init(referencia.getYear(), referencia.getMonth() - 1,
				referencia.getDay(), null);

		// Botón de aceptar la fecha
		final Button btnReady = (Button) dialog
				.findViewById(R.id.capture_menu_setting_start_date_send);
		btnReady.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compara la fecha seleccionada con el día de hoy

				DateBean nuevaFecha = new DateBean();
				nuevaFecha.setYear(datePicker.getYear());
				// getMonth is 0-based, so one is added to match the 1-based DateBean month that is
				// compared against today.
				nuevaFecha.setMonth(datePicker.getMonth() + 1);
				nuevaFecha.setDay(datePicker.getDayOfMonth());

				if ((today.getYear() == nuevaFecha.getYear()
						&& today.getMonth() == nuevaFecha.getMonth() && today
						.getDay() < nuevaFecha.getDay())
						|| (today.getYear() == nuevaFecha.getYear() && today
								.getMonth() < nuevaFecha.getMonth())
						|| today.getYear() < nuevaFecha.getYear()) {
					// Muestra el mensaje de error en la selección de la fecha

					new Mensaje().showErrorMensaje(getResources().getString(
							R.string.label_error), getResources().getString(
							R.string.label_fecha_seleccionada_superior_actual),
							getResources().getString(R.string.label_ok),
							HistoricoVentasActivity.this);
				} else {
					// Asigna la fecha seleccionada al campo
					txtFecha.setText(nuevaFecha.getDate());
					// The dialog is dismissed only on an accepted date, so after a refused choice
					// it stays open for another pick.
					dialog.dismiss();
				}
			}
		});

		dialog.show();
	}

	@Override
	protected void onDestroy() {
		// A controller exists only after an accepted query, hence the null check. Its onDestroy
		// stops message display and finishes the service.
		if (controller != null) {
			controller.onDestroy();
		}
		super.onDestroy();
	}
}
