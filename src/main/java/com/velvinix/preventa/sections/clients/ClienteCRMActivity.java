/*
 * Lets the user edit a client's family details (marital status, birth and anniversary dates,
 * spouse and up to nine children), then saves them locally and starts a server update. onCreate
 * loads the client bean named by the intent extra and that client's child records into fixed
 * widgets, and flags a special date when any stored date matches today from the fifth character
 * on. A text watcher on the child-count field shows that many child rows, and the spinner listener
 * shows or hides the spouse rows. The save button reads the visible widgets, checks required
 * fields, then rewrites the client and its children. Date labels open a picker through
 * generarDialogoFecha, which refuses dates after today and writes the chosen date back into the
 * label that opened it.
 */
package com.velvinix.preventa.sections.clients;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.EstadoCivilBean;
import com.velvinix.preventa.persistent.EstadoCivilBeanDBManager;
import com.velvinix.preventa.persistent.HijoClienteBean;
import com.velvinix.preventa.persistent.HijoClienteBeanDbManager;
import com.velvinix.preventa.server.callmanager.json.ActualizarCRMServerManager;
import com.velvinix.preventa.utils.DateBean;
import com.velvinix.preventa.utils.Mensaje;
import com.velvinix.preventa.utils.Util;

import java.util.List;

public class ClienteCRMActivity extends Activity{

	/**
	 * para mostrar el dialogo de fechas
	 */
	DatePickerDialog dialogo = null;

	/**
	 * Client id read from the launching intent in onCreate; used once to load the bean below.
	 */
	String codigoCliente = null;
	/**
	 * Client record edited by this screen. The save handler updates this same instance and passes
	 * it to the database manager and the server manager.
	 */
	ClientBean cliente = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window flags are set before super.onCreate and setContentView, so the fullscreen mode is
		// already in place when the layout is inflated. On devices configured as wide-screen the
		// status bar stays visible.
		if (!Configuracion.dispositivoPantallaAmplia) {
			//Oculta la barra de estado
			getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cliente_crm);

		//Recupera el parametro si se recibe de entrada
		codigoCliente = getIntent().getExtras().getString("CLIENT_ID_KEY");

		// The rest of onCreate calls methods on this bean directly, beginning with the date checks
		// below, so a client record must exist for the id that was passed.
		cliente = ClientBeanDBManager.getInstance().getBean(codigoCliente);

		// Starts false and becomes true when any client, spouse or child date matches today's
		// reference. It is read only at the end of onCreate to decide on the vibration and toast.
		boolean fechaEspecial = false;

		// Drops the first four characters of today's date text. Each stored date gets the same
		// substring(4), so two dates count as matching when they differ only in those leading four
		// characters.
		String fechaReferencia = Util.getTodayDateBean().getDate().substring(4);
		String fechaEspecialMensaje = getResources().getString(R.string.clientes_crm_se_encontraron_fechas_especiales);

		// OK button of the navigation bar. Its listener further down runs validation and the save.
		Button guardar = (Button) findViewById(R.id.b_navigation_bar_ok);
		//spinner del estado civil
		final Spinner spnEstadoCivil = (Spinner) findViewById(R.id.label_activity_cliente_crm_estado_civil);
		//layout del conyuge
		final LinearLayout lyConyuge = (LinearLayout) findViewById(R.id.ly_label_activity_cliente_crm_nombre_conyuge);
		final LinearLayout lyFechaConyuge = (LinearLayout) findViewById(R.id.ly_label_activity_cliente_crm_fecha_nacimiento_conyuge);
		//hijos
		final LinearLayout lyHijos = (LinearLayout) findViewById(R.id.label_activity_cliente_crm_info_hijos_titulos);
		// Nine fixed child rows. The count watcher, the validation and the save loop each refer to
		// rows 1 to 9 by name, so nine children is the capacity of this screen.
		final LinearLayout lyHijo1 = (LinearLayout) findViewById(R.id.label_activity_cliente_crm_info_hijo_1);
		final LinearLayout lyHijo2 = (LinearLayout) findViewById(R.id.label_activity_cliente_crm_info_hijo_2);
		final LinearLayout lyHijo3 = (LinearLayout) findViewById(R.id.label_activity_cliente_crm_info_hijo_3);
		final LinearLayout lyHijo4 = (LinearLayout) findViewById(R.id.label_activity_cliente_crm_info_hijo_4);
		final LinearLayout lyHijo5 = (LinearLayout) findViewById(R.id.label_activity_cliente_crm_info_hijo_5);
		final LinearLayout lyHijo6 = (LinearLayout) findViewById(R.id.label_activity_cliente_crm_info_hijo_6);
		final LinearLayout lyHijo7 = (LinearLayout) findViewById(R.id.label_activity_cliente_crm_info_hijo_7);
		final LinearLayout lyHijo8 = (LinearLayout) findViewById(R.id.label_activity_cliente_crm_info_hijo_8);
		final LinearLayout lyHijo9 = (LinearLayout) findViewById(R.id.label_activity_cliente_crm_info_hijo_9);
		final TextView txtFechaNacimiento = (TextView)findViewById(R.id.label_activity_cliente_crm_fecha_nacimiento);
		final TextView txtFechaAniversario = (TextView)findViewById(R.id.label_activity_cliente_crm_fecha_aniversario);

		// The length-10 check runs before substring(4), so blank or short stored values leave the
		// label at its layout default and skip the special-date test.
		if(!Util.isEmptyValidation(cliente.getFechaNacimiento()) && cliente.getFechaNacimiento().length()==10){
			txtFechaNacimiento.setText(cliente.getFechaNacimiento());
			if(txtFechaNacimiento.getText().toString().substring(4).equals(fechaReferencia)){
				fechaEspecial = true;
			}
		}

		if(!Util.isEmptyValidation(cliente.getFechaAniversario()) && cliente.getFechaAniversario().length()==10){
			txtFechaAniversario.setText(cliente.getFechaAniversario());
			if(txtFechaAniversario.getText().toString().substring(4).equals(fechaReferencia)){
				fechaEspecial = true;
			}
		}

		final EditText etNombreHijo1 = (EditText) findViewById(R.id.label_activity_cliente_crm_nombre_hijo_1);
		final EditText etNombreHijo2 = (EditText) findViewById(R.id.label_activity_cliente_crm_nombre_hijo_2);
		final EditText etNombreHijo3 = (EditText) findViewById(R.id.label_activity_cliente_crm_nombre_hijo_3);
		final EditText etNombreHijo4 = (EditText) findViewById(R.id.label_activity_cliente_crm_nombre_hijo_4);
		final EditText etNombreHijo5 = (EditText) findViewById(R.id.label_activity_cliente_crm_nombre_hijo_5);
		final EditText etNombreHijo6 = (EditText) findViewById(R.id.label_activity_cliente_crm_nombre_hijo_6);
		final EditText etNombreHijo7 = (EditText) findViewById(R.id.label_activity_cliente_crm_nombre_hijo_7);
		final EditText etNombreHijo8 = (EditText) findViewById(R.id.label_activity_cliente_crm_nombre_hijo_8);
		final EditText etNombreHijo9 = (EditText) findViewById(R.id.label_activity_cliente_crm_nombre_hijo_9);

		final TextView txtFechaNacimientoHijo1 = (TextView)findViewById(R.id.label_activity_cliente_crm_fecha_nacimiento_hijo_1);
		final TextView txtFechaNacimientoHijo2 = (TextView)findViewById(R.id.label_activity_cliente_crm_fecha_nacimiento_hijo_2);
		final TextView txtFechaNacimientoHijo3 = (TextView)findViewById(R.id.label_activity_cliente_crm_fecha_nacimiento_hijo_3);
		final TextView txtFechaNacimientoHijo4 = (TextView)findViewById(R.id.label_activity_cliente_crm_fecha_nacimiento_hijo_4);
		final TextView txtFechaNacimientoHijo5 = (TextView)findViewById(R.id.label_activity_cliente_crm_fecha_nacimiento_hijo_5);
		final TextView txtFechaNacimientoHijo6 = (TextView)findViewById(R.id.label_activity_cliente_crm_fecha_nacimiento_hijo_6);
		final TextView txtFechaNacimientoHijo7 = (TextView)findViewById(R.id.label_activity_cliente_crm_fecha_nacimiento_hijo_7);
		final TextView txtFechaNacimientoHijo8 = (TextView)findViewById(R.id.label_activity_cliente_crm_fecha_nacimiento_hijo_8);
		final TextView txtFechaNacimientoHijo9 = (TextView)findViewById(R.id.label_activity_cliente_crm_fecha_nacimiento_hijo_9);

		// Condition string built from the client id. List order decides which child fills row 1,
		// row 2 and so on.
		final List<HijoClienteBean> hijos = HijoClienteBeanDbManager.getInstance().getAllBeansWithCondicion("codigo_cliente='"+cliente.getId()+"'");

		if(hijos != null && !hijos.isEmpty()){

			if(hijos.size()>0){
				// Name is copied only when non-empty, so an empty stored name leaves the field
				// blank for the user to fill.
				if(!Util.isEmptyValidation(hijos.get(0).getNombre())) etNombreHijo1.setText(hijos.get(0).getNombre());

				// Same special-date test as for the client's own dates, applied to this child's
				// birth date.
				if(!Util.isEmptyValidation(hijos.get(0).getFechaNacimiento())){
					txtFechaNacimientoHijo1.setText(hijos.get(0).getFechaNacimiento());
					if(txtFechaNacimientoHijo1.getText().toString().substring(4).equals(fechaReferencia)){
						fechaEspecial = true;
					}
				}
			}

			// Each further block runs only when the list is long enough for that index. A size of
			// 2 fills rows 1 and 2 and leaves rows 3 to 9 untouched.
			if(hijos.size()>1){
				if(!Util.isEmptyValidation(hijos.get(1).getNombre())) etNombreHijo2.setText(hijos.get(1).getNombre());

				if(!Util.isEmptyValidation(hijos.get(1).getFechaNacimiento())){
					txtFechaNacimientoHijo2.setText(hijos.get(1).getFechaNacimiento());
					if(txtFechaNacimientoHijo2.getText().toString().substring(4).equals(fechaReferencia)){
						fechaEspecial = true;
					}
				}
			}

			if(hijos.size()>2){
				if(!Util.isEmptyValidation(hijos.get(2).getNombre())) etNombreHijo3.setText(hijos.get(2).getNombre());

				if(!Util.isEmptyValidation(hijos.get(2).getFechaNacimiento())){
					txtFechaNacimientoHijo3.setText(hijos.get(2).getFechaNacimiento());
					if(txtFechaNacimientoHijo3.getText().toString().substring(4).equals(fechaReferencia)){
						fechaEspecial = true;
					}
				}
			}

			if(hijos.size()>3){
				if(!Util.isEmptyValidation(hijos.get(3).getNombre())) etNombreHijo4.setText(hijos.get(3).getNombre());

				if(!Util.isEmptyValidation(hijos.get(3).getFechaNacimiento())){
					txtFechaNacimientoHijo4.setText(hijos.get(3).getFechaNacimiento());
					if(txtFechaNacimientoHijo4.getText().toString().substring(4).equals(fechaReferencia)){
						fechaEspecial = true;
					}
				}
			}

			if(hijos.size()>4){
				if(!Util.isEmptyValidation(hijos.get(4).getNombre())) etNombreHijo5.setText(hijos.get(4).getNombre());

				if(!Util.isEmptyValidation(hijos.get(4).getFechaNacimiento())){
					txtFechaNacimientoHijo5.setText(hijos.get(4).getFechaNacimiento());
					if(txtFechaNacimientoHijo5.getText().toString().substring(4).equals(fechaReferencia)){
						fechaEspecial = true;
					}
				}
			}

			if(hijos.size()>5){
				if(!Util.isEmptyValidation(hijos.get(5).getNombre())) etNombreHijo6.setText(hijos.get(5).getNombre());

				if(!Util.isEmptyValidation(hijos.get(5).getFechaNacimiento())){
					txtFechaNacimientoHijo6.setText(hijos.get(5).getFechaNacimiento());
					if(txtFechaNacimientoHijo6.getText().toString().substring(4).equals(fechaReferencia)){
						fechaEspecial = true;
					}
				}
			}

			if(hijos.size()>6){
				if(!Util.isEmptyValidation(hijos.get(6).getNombre())) etNombreHijo7.setText(hijos.get(6).getNombre());

				if(!Util.isEmptyValidation(hijos.get(6).getFechaNacimiento())){
					txtFechaNacimientoHijo7.setText(hijos.get(6).getFechaNacimiento());
					if(txtFechaNacimientoHijo7.getText().toString().substring(4).equals(fechaReferencia)){
						fechaEspecial = true;
					}
				}
			}

			if(hijos.size()>7){
				if(!Util.isEmptyValidation(hijos.get(7).getNombre())) etNombreHijo8.setText(hijos.get(7).getNombre());

				if(!Util.isEmptyValidation(hijos.get(7).getFechaNacimiento())){
					txtFechaNacimientoHijo8.setText(hijos.get(7).getFechaNacimiento());
					if(txtFechaNacimientoHijo8.getText().toString().substring(4).equals(fechaReferencia)){
						fechaEspecial = true;
					}
				}
			}

			// Last index handled. A tenth or later stored child is not shown here and is not
			// re-created on save, but the save still deletes every record in this list.
			if(hijos.size()>8){
				if(!Util.isEmptyValidation(hijos.get(8).getNombre())) etNombreHijo9.setText(hijos.get(8).getNombre());

				if(!Util.isEmptyValidation(hijos.get(8).getFechaNacimiento())){
					txtFechaNacimientoHijo9.setText(hijos.get(8).getFechaNacimiento());
					if(txtFechaNacimientoHijo9.getText().toString().substring(4).equals(fechaReferencia)){
						fechaEspecial = true;
					}
				}
			}
		}

		//fecha de nacimiento del conyuge
		final TextView txtFechaNacimientoConyuge = (TextView)findViewById(R.id.label_activity_cliente_crm_fecha_nacimiento_conyuge);
		// Spouse birth date is loaded with the same length guard and special-date test as the
		// client's dates.
		if(!Util.isEmptyValidation(cliente.getConyugeFechaNacimiento()) && cliente.getConyugeFechaNacimiento().length()==10){
			txtFechaNacimientoConyuge.setText(cliente.getConyugeFechaNacimiento());
			if(txtFechaNacimientoConyuge.getText().toString().substring(4).equals(fechaReferencia)){
				fechaEspecial = true;
			}
		}

		//nombre del conyuge
		final EditText etNombreConyuge = (EditText) findViewById(R.id.label_activity_cliente_crm_nombre_conyuge);
		// The spouse name is loaded even when the spouse rows will be hidden by the spinner. It is
		// only written back on save if those rows are visible.
		if(!Util.isEmptyValidation(cliente.getConyugeNombre())) etNombreConyuge.setText(cliente.getConyugeNombre());

		TextView txtInfoCliente = (TextView) findViewById(R.id.nombre_negocio_cliente_seleccionado);
		final EditText etCuantosHijos = (EditText) findViewById(R.id.label_activity_cliente_crm_cantidad_hijos);

		// Header text with client name and business, joined by " - ".
		if(cliente!=null){

			txtInfoCliente.setText(cliente.getName()+" - "+cliente.getNegocio());

		}

		//se ocultan los datos de los hijos
		lyHijos.setVisibility(View.GONE);
		// All child rows start hidden. They are revealed later in onCreate when the count field is
		// set to the number of loaded children, which fires the watcher registered below.
		lyHijo1.setVisibility(View.GONE);
		lyHijo2.setVisibility(View.GONE);
		lyHijo3.setVisibility(View.GONE);
		lyHijo4.setVisibility(View.GONE);
		lyHijo5.setVisibility(View.GONE);
		lyHijo6.setVisibility(View.GONE);
		lyHijo7.setVisibility(View.GONE);
		lyHijo8.setVisibility(View.GONE);
		lyHijo9.setVisibility(View.GONE);

		// Spinner items come from the marital-status manager's adapter. The listener treats
		// position 0 as the status without a spouse and every other position as one with a spouse.
		spnEstadoCivil.setAdapter(EstadoCivilBeanDBManager.getInstance().getArrayAdapter());
		spnEstadoCivil.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long arg3) {

				// Selection is by position, not by the item's label or id, so the adapter's order
				// decides which entry hides the spouse rows.
				switch (position) {
				case 0:
					// Hides both spouse rows. Because save checks isShown on lyConyuge, hidden
					// spouse fields are neither validated nor saved.
					try{
						lyConyuge.setVisibility(View.GONE);
						lyFechaConyuge.setVisibility(View.GONE);

					}catch(Exception e){}
					break;

				default:
					try{
						// Any non-first status shows the spouse name and date rows, which makes
						// them required on save.
						lyConyuge.setVisibility(View.VISIBLE);
						lyFechaConyuge.setVisibility(View.VISIBLE);
					}catch(Exception e){}
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Falls back to the first entry, which hides the spouse rows through
				// onItemSelected.
				spnEstadoCivil.setSelection(0);
			}
		});


		// Each date label opens a picker tied to itself, so the chosen date is written back into
		// the label that was tapped.
		txtFechaNacimiento.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				generarDialogoFecha(txtFechaNacimiento);
			}
		});

		txtFechaAniversario.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				generarDialogoFecha(txtFechaAniversario);
			}
		});

		txtFechaNacimientoConyuge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				generarDialogoFecha(txtFechaNacimientoConyuge);
			}
		});

		//fechas de nacimiento de los hijos

		txtFechaNacimientoHijo1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				generarDialogoFecha(txtFechaNacimientoHijo1);
			}
		});

		txtFechaNacimientoHijo2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				generarDialogoFecha(txtFechaNacimientoHijo2);
			}
		});

		txtFechaNacimientoHijo3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				generarDialogoFecha(txtFechaNacimientoHijo3);
			}
		});

		txtFechaNacimientoHijo4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				generarDialogoFecha(txtFechaNacimientoHijo4);
			}
		});

		txtFechaNacimientoHijo5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				generarDialogoFecha(txtFechaNacimientoHijo5);
			}
		});

		txtFechaNacimientoHijo6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				generarDialogoFecha(txtFechaNacimientoHijo6);
			}
		});

		txtFechaNacimientoHijo7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				generarDialogoFecha(txtFechaNacimientoHijo7);
			}
		});

		txtFechaNacimientoHijo8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				generarDialogoFecha(txtFechaNacimientoHijo8);
			}
		});

		txtFechaNacimientoHijo9.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				generarDialogoFecha(txtFechaNacimientoHijo9);
			}
		});

		//si se cambia la cantidad de hijos
		etCuantosHijos.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty or null count hides every child row and the header (else branch). This
				// watcher also fires from code, both when onCreate sets the loaded child count and
				// when save replaces an empty count with "0".
				if(s != null && !Util.isEmptyValidation(s.toString())){

					// Parses the typed count.
					int cantidad = Integer.valueOf(s.toString());
					// se ocultan todos y luego se muestran los necesarios
					lyHijos.setVisibility(View.GONE);
					lyHijo1.setVisibility(View.GONE);
					lyHijo2.setVisibility(View.GONE);
					lyHijo3.setVisibility(View.GONE);
					lyHijo4.setVisibility(View.GONE);
					lyHijo5.setVisibility(View.GONE);
					lyHijo6.setVisibility(View.GONE);
					lyHijo7.setVisibility(View.GONE);
					lyHijo8.setVisibility(View.GONE);
					lyHijo9.setVisibility(View.GONE);

					if(cantidad>0){
						lyHijos.setVisibility(View.VISIBLE);
						lyHijo1.setVisibility(View.VISIBLE);
					}

					if(cantidad>1){
						lyHijo2.setVisibility(View.VISIBLE);
					}

					if(cantidad>2){
						lyHijo3.setVisibility(View.VISIBLE);
					}

					if(cantidad>3){
						lyHijo4.setVisibility(View.VISIBLE);
					}

					if(cantidad>4){
						lyHijo5.setVisibility(View.VISIBLE);
					}

					if(cantidad>5){
						lyHijo6.setVisibility(View.VISIBLE);
					}

					if(cantidad>6){
						lyHijo7.setVisibility(View.VISIBLE);
					}

					if(cantidad>7){
						lyHijo8.setVisibility(View.VISIBLE);
					}

					// Any count of 9 or more shows all nine rows, since no tenth row exists.
					if(cantidad>8){
						lyHijo9.setVisibility(View.VISIBLE);
					}

				}else{

					// Same full hide as the reset above, used when the field is cleared.
					lyHijos.setVisibility(View.GONE);
					lyHijo1.setVisibility(View.GONE);
					lyHijo2.setVisibility(View.GONE);
					lyHijo3.setVisibility(View.GONE);
					lyHijo4.setVisibility(View.GONE);
					lyHijo5.setVisibility(View.GONE);
					lyHijo6.setVisibility(View.GONE);
					lyHijo7.setVisibility(View.GONE);
					lyHijo8.setVisibility(View.GONE);
					lyHijo9.setVisibility(View.GONE);

				}
			}
		});

		//btn guardar
		guardar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Every failed check appends one line (field label, "empty" text, newline) and
				// increments errores. The dialog lists all problems at once instead of stopping at
				// the first.
				String error = getResources().getString(R.string.revise_los_siguientes_errores)+": \n";
				int errores = 0;

				//fecha nacimiento
				if(	Util.isEmptyValidation(txtFechaNacimiento.getText().toString()) ||
					txtFechaNacimiento.getText().toString().equals(getResources().getString(R.string.label_activity_cliente_nuevo_sin_asignar))){
					// Reached when the label is blank or still shows the layout's "unassigned"
					// placeholder text, meaning no date was ever picked.
					error += getResources().getString(R.string.label_activity_cliente_crm_fecha_nacimiento) + " "+
							getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio) + "\n";
					errores++;
				}

				//fecha aniversario
				if(	Util.isEmptyValidation(txtFechaAniversario.getText().toString()) ||
					txtFechaAniversario.getText().toString().equals(getResources().getString(R.string.label_activity_cliente_nuevo_sin_asignar))){
					// Anniversary date is required on the same terms as the birth date.
					error += getResources().getString(R.string.label_activity_cliente_crm_fecha_aniversario) + " "+
							getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio) + "\n";
					errores++;
				}

				//si muestra el layout del conyuge
				if(lyConyuge.isShown()){

					//si el nombre esta vacio
					if(Util.isEmptyValidation(etNombreConyuge.getText().toString())){
						// Spouse checks run only when lyConyuge is shown. isShown is true only if
						// the view and all its ancestors are visible, so the spinner's choice
						// decides whether these fields are required.
						error += getResources().getString(R.string.label_activity_cliente_crm_nombre_conyuge) + " "+
								getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio) + "\n";
						errores++;
					}

					// si la fecha esta vacia
					if	(Util.isEmptyValidation(txtFechaNacimientoConyuge.getText().toString()) ||
						 txtFechaNacimientoConyuge.getText().toString().equals(getResources().getString(R.string.label_activity_cliente_nuevo_sin_asignar))){
						// The spouse date check uses the same blank-or-placeholder rule as the
						// client's dates.
						error += getResources().getString(R.string.label_activity_cliente_crm_fecha_nacimiento_conyuge) + " "+
								getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio) + "\n";
						errores++;
					}
				}

				// An empty count becomes "0". That setText fires the watcher synchronously, hiding
				// every child row, so the isShown checks that follow skip all children and the
				// later Integer.valueOf gets a number.
				if(Util.isEmptyValidation(etCuantosHijos.getText().toString())){
					etCuantosHijos.setText("0");
				}

				// A child's name and date are required only for rows the current count has
				// revealed.
				if(lyHijo1.isShown()){
					if(Util.isEmptyValidation(etNombreHijo1.getText().toString())){
						error += getResources().getString(R.string.label_activity_cliente_crm_nombre_hijo_1) + " "+
								getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio) + "\n";
						errores++;
					}

					if	(Util.isEmptyValidation(txtFechaNacimientoHijo1.getText().toString()) ||
						 txtFechaNacimientoHijo1.getText().toString().equals(getResources().getString(R.string.label_activity_cliente_nuevo_sin_asignar))){
						error += getResources().getString(R.string.label_activity_cliente_crm_fecha_nacimiento_hijo1) + " "+
								getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio) + "\n";
						errores++;
					}
				}

				// Rows 2 to 9 repeat the row-1 checks with their own labels and error strings.
				if(lyHijo2.isShown()){
					if(Util.isEmptyValidation(etNombreHijo2.getText().toString())){
						error += getResources().getString(R.string.label_activity_cliente_crm_nombre_hijo_2) + " "+
								getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio) + "\n";
						errores++;
					}

					if	(Util.isEmptyValidation(txtFechaNacimientoHijo2.getText().toString()) ||
						 txtFechaNacimientoHijo2.getText().toString().equals(getResources().getString(R.string.label_activity_cliente_nuevo_sin_asignar))){
						error += getResources().getString(R.string.label_activity_cliente_crm_fecha_nacimiento_hijo2) + " "+
								getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio) + "\n";
						errores++;
					}
				}

				if(lyHijo3.isShown()){
					if(Util.isEmptyValidation(etNombreHijo3.getText().toString())){
						error += getResources().getString(R.string.label_activity_cliente_crm_nombre_hijo_3) + " "+
								getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio) + "\n";
						errores++;
					}

					if	(Util.isEmptyValidation(txtFechaNacimientoHijo3.getText().toString()) ||
						 txtFechaNacimientoHijo3.getText().toString().equals(getResources().getString(R.string.label_activity_cliente_nuevo_sin_asignar))){
						error += getResources().getString(R.string.label_activity_cliente_crm_fecha_nacimiento_hijo3) + " "+
								getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio) + "\n";
						errores++;
					}
				}

				if(lyHijo4.isShown()){
					if(Util.isEmptyValidation(etNombreHijo4.getText().toString())){
						error += getResources().getString(R.string.label_activity_cliente_crm_nombre_hijo_4) + " "+
								getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio) + "\n";
						errores++;
					}

					if	(Util.isEmptyValidation(txtFechaNacimientoHijo4.getText().toString()) ||
						 txtFechaNacimientoHijo4.getText().toString().equals(getResources().getString(R.string.label_activity_cliente_nuevo_sin_asignar))){
						error += getResources().getString(R.string.label_activity_cliente_crm_fecha_nacimiento_hijo4) + " "+
								getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio) + "\n";
						errores++;
					}
				}

				if(lyHijo5.isShown()){
					if(Util.isEmptyValidation(etNombreHijo5.getText().toString())){
						error += getResources().getString(R.string.label_activity_cliente_crm_nombre_hijo_5) + " "+
								getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio) + "\n";
						errores++;
					}

					if	(Util.isEmptyValidation(txtFechaNacimientoHijo5.getText().toString()) ||
						 txtFechaNacimientoHijo5.getText().toString().equals(getResources().getString(R.string.label_activity_cliente_nuevo_sin_asignar))){
						error += getResources().getString(R.string.label_activity_cliente_crm_fecha_nacimiento_hijo5) + " "+
								getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio) + "\n";
						errores++;
					}
				}

				if(lyHijo6.isShown()){
					if(Util.isEmptyValidation(etNombreHijo6.getText().toString())){
						error += getResources().getString(R.string.label_activity_cliente_crm_nombre_hijo_6) + " "+
								getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio) + "\n";
						errores++;
					}

					if	(Util.isEmptyValidation(txtFechaNacimientoHijo6.getText().toString()) ||
						 txtFechaNacimientoHijo6.getText().toString().equals(getResources().getString(R.string.label_activity_cliente_nuevo_sin_asignar))){
						error += getResources().getString(R.string.label_activity_cliente_crm_fecha_nacimiento_hijo6) + " "+
								getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio) + "\n";
						errores++;
					}
				}

				if(lyHijo7.isShown()){
					if(Util.isEmptyValidation(etNombreHijo7.getText().toString())){
						error += getResources().getString(R.string.label_activity_cliente_crm_nombre_hijo_7) + " "+
								getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio) + "\n";
						errores++;
					}

					if	(Util.isEmptyValidation(txtFechaNacimientoHijo7.getText().toString()) ||
						 txtFechaNacimientoHijo7.getText().toString().equals(getResources().getString(R.string.label_activity_cliente_nuevo_sin_asignar))){
						error += getResources().getString(R.string.label_activity_cliente_crm_fecha_nacimiento_hijo7) + " "+
								getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio) + "\n";
						errores++;
					}
				}

				if(lyHijo8.isShown()){
					if(Util.isEmptyValidation(etNombreHijo8.getText().toString())){
						error += getResources().getString(R.string.label_activity_cliente_crm_nombre_hijo_8) + " "+
								getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio) + "\n";
						errores++;
					}

					if	(Util.isEmptyValidation(txtFechaNacimientoHijo8.getText().toString()) ||
						 txtFechaNacimientoHijo8.getText().toString().equals(getResources().getString(R.string.label_activity_cliente_nuevo_sin_asignar))){
						error += getResources().getString(R.string.label_activity_cliente_crm_fecha_nacimiento_hijo8) + " "+
								getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio) + "\n";
						errores++;
					}
				}

				// Last row. After it, errores holds the total of all missing fields.
				if(lyHijo9.isShown()){
					if(Util.isEmptyValidation(etNombreHijo9.getText().toString())){
						error += getResources().getString(R.string.label_activity_cliente_crm_nombre_hijo_9) + " "+
								getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio) + "\n";
						errores++;
					}

					if	(Util.isEmptyValidation(txtFechaNacimientoHijo9.getText().toString()) ||
							txtFechaNacimientoHijo9.getText().toString().equals(getResources().getString(R.string.label_activity_cliente_nuevo_sin_asignar))){
							error += getResources().getString(R.string.label_activity_cliente_crm_fecha_nacimiento_hijo9) + " "+
									getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio) + "\n";
						errores++;
					}
				}

				//si no hay errores
				if(errores<1){

					// Selected label, or empty if nothing is selected. It is mapped to a stored id
					// next.
					String valor = "";
					if(spnEstadoCivil.getSelectedItem() != null ) valor = spnEstadoCivil.getSelectedItem().toString();

					// Converts the spinner's display text into the id stored on the client.
					String estadoCil = EstadoCivilBeanDBManager.getInstance().getIdByLabelOrId(valor);
					cliente.setEstadoCivil(estadoCil);

					// Validation has already rejected blank or placeholder text here, so these are
					// dates set by the picker or loaded from the record.
					cliente.setFechaNacimiento(txtFechaNacimiento.getText().toString());
					cliente.setFechaAniversario(txtFechaAniversario.getText().toString());

					// When the spouse rows are hidden, the client's previous spouse name and date
					// stay on the bean unchanged.
					if(lyConyuge.isShown()){
						cliente.setConyugeNombre(etNombreConyuge.getText().toString());
						cliente.setConyugeFechaNacimiento(txtFechaNacimientoConyuge.getText().toString());
					}

					//eliminar los hijos viejos
					if(hijos != null && !hijos.isEmpty()){
						// Existing child records for this client are deleted first. The children
						// typed on screen are then inserted as new records, so the save replaces
						// the list.
						for(HijoClienteBean hijo : hijos){
							HijoClienteBeanDbManager.getInstance().deleteBean(hijo);
						}
					}

					// Marks the client with "1" in its send-CRM field before the local update.
					cliente.setEnviarCrm("1");
					ClientBeanDBManager.getInstance().actualizarCrmCliente(cliente);

					//hijos
					int cuantos = Integer.valueOf(etCuantosHijos.getText().toString());

					// Reads the count again. By now it is at least "0" because of the empty-value
					// replacement above.
					if(cuantos>0){
						// Loop stops at nine. A count of 12 saves rows 1 to 9 only, matching the
						// rows that can be visible.
						for(int i=0; i<cuantos && i<9; i++){

							// Fresh bean per child, linked to the client by id. The loop index
							// selects which row's widgets fill it.
							HijoClienteBean nuevo = new HijoClienteBean();
							nuevo.setCodigoCliente(cliente.getId());

							switch (i) {
							case 0:
								nuevo.setNombre(etNombreHijo1.getText().toString());
								nuevo.setFechaNacimiento(txtFechaNacimientoHijo1.getText().toString());
								break;
							case 1:
								nuevo.setNombre(etNombreHijo2.getText().toString());
								nuevo.setFechaNacimiento(txtFechaNacimientoHijo2.getText().toString());
								break;
							case 2:
								nuevo.setNombre(etNombreHijo3.getText().toString());
								nuevo.setFechaNacimiento(txtFechaNacimientoHijo3.getText().toString());
								break;
							case 3:
								nuevo.setNombre(etNombreHijo4.getText().toString());
								nuevo.setFechaNacimiento(txtFechaNacimientoHijo4.getText().toString());
								break;
							case 4:
								nuevo.setNombre(etNombreHijo5.getText().toString());
								nuevo.setFechaNacimiento(txtFechaNacimientoHijo5.getText().toString());
								break;
							case 5:
								nuevo.setNombre(etNombreHijo6.getText().toString());
								nuevo.setFechaNacimiento(txtFechaNacimientoHijo6.getText().toString());
								break;
							case 6:
								nuevo.setNombre(etNombreHijo7.getText().toString());
								nuevo.setFechaNacimiento(txtFechaNacimientoHijo7.getText().toString());
								break;
							case 7:
								nuevo.setNombre(etNombreHijo8.getText().toString());
								nuevo.setFechaNacimiento(txtFechaNacimientoHijo8.getText().toString());
								break;
							case 8:
								nuevo.setNombre(etNombreHijo9.getText().toString());
								nuevo.setFechaNacimiento(txtFechaNacimientoHijo9.getText().toString());
								break;

							default:
								break;
							}

							// Each child is inserted as soon as it is built, after the old ones
							// were deleted above.
							HijoClienteBeanDbManager.getInstance().addBean(nuevo);
						}
					}

					// Server manager is constructed with the updated client. No reference to it is
					// kept here.
					new ActualizarCRMServerManager(cliente);

					// Reports success to the caller and closes the screen. The error branch below
					// keeps the screen open.
					setResult(RESULT_OK);
					finish();

				}else{//si hay errores se muestran
					// Shows the accumulated list of missing fields in an error dialog. Nothing is
					// written to the database in this branch.
					new Mensaje().showErrorMensaje(getResources().getString(R.string.label_error), error, getResources().getString(R.string.label_ok), ClienteCRMActivity.this);
				}
			}
		});

		//se carga la cantidad de hijos existentes
		etCuantosHijos.setText(hijos!=null?""+hijos.size():"0");

		//se selecciona el estado civil guardado del cliente
		if(!Util.isEmptyValidation(cliente.getEstadoCivil())){
			// Restores the stored marital status by looking up its bean and matching the bean's
			// name against the spinner labels.
			EstadoCivilBean estadoCivil = EstadoCivilBeanDBManager.getInstance().getBean(cliente.getEstadoCivil());

			if(estadoCivil!=null){
				int cantidad = spnEstadoCivil.getCount();
				// No break in the loop, so if several labels equal the name, the last matching
				// position is selected. The selection then drives the spouse-row visibility
				// through the spinner listener.
				for(int i=0; i<cantidad; i++){
					if(estadoCivil.getNombre().equals(spnEstadoCivil.getItemAtPosition(i).toString())){
						spnEstadoCivil.setSelection(i);
					}
				}
			}
		}

		// One 200 ms vibration and a long toast when any loaded date matched today's reference.
		if(fechaEspecial){
			//Vibra
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrate for 200 milliseconds
			v.vibrate(200L);

			Toast.makeText(this, fechaEspecialMensaje, Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Utilizado para generar el dialogo de ingresar manualmente la fecha
	 */
	private void generarDialogoFecha(final TextView txtFecha){

		// Devices at or above the level named by ICE_CREAM_SANDWICH use the themed
		// DatePickerDialog. Older ones use a plain Dialog with a DatePicker from a layout.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			generarDialogoFecha14(txtFecha);
		}else{
			generarDialogoFechaApiAnterior(txtFecha);
		}
	}


	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void generarDialogoFecha14(final TextView txtFecha){

		// Today is captured once per dialog. It sets the picker's start date and is the upper
		// limit for the date that can be accepted.
		final DateBean today = Util.getTodayDateBean();

		// Stored in the field so the listener can dismiss it. Each call replaces the previous
		// dialog reference.
		dialogo = new DatePickerDialog(this,
    			android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth,
    			new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {

				//tengo que crear un dateBean para tener la fecha seleccionada, y comparar
				//para saber sobre que fecha puede seleccionar

				DateBean nuevaFecha = new DateBean();
				nuevaFecha.setYear(year);
				// DatePicker months start at 0, while DateBean months start at 1, so 1 is added
				// here. The constructor below subtracts 1 for the same reason.
				nuevaFecha.setMonth(monthOfYear+1);
				nuevaFecha.setDay(dayOfMonth);

				// Rejects any date after today: a later year, or the same year with a later month,
				// or the same year and month with a later day. With today as day 10 of some month,
				// day 11 of that month is rejected and day 10 or 9 is accepted.
				if( (today.getYear() == nuevaFecha.getYear() && today.getMonth() == nuevaFecha.getMonth() && today.getDay() < nuevaFecha.getDay()) || 
					(today.getYear() == nuevaFecha.getYear() && today.getMonth() < nuevaFecha.getMonth()) || 
					(today.getYear() < nuevaFecha.getYear()) ){

					new Mensaje().showErrorMensaje(getResources().getString(R.string.label_error),
							getResources().getString(R.string.label_fecha_seleccionada_superior_actual),
							getResources().getString(R.string.label_ok),
							ClienteCRMActivity.this);
				}
				else{
					// The label receives DateBean's own text format, which is the format the save
					// path stores on the client and children.
					txtFecha.setText(nuevaFecha.getDate());
					dialogo.dismiss();
				}
			}

		}, today.getYear(), today.getMonth()-1, today.getDay());

		dialogo.show();

	}

    /**
     * Fallback picker for older platforms. It uses its own layout and an explicit confirm button
     * instead of the dialog's date-set callback.
     */
    private void generarDialogoFechaApiAnterior(final TextView txtFecha) {

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.edit_distribution_date);
		dialog.setTitle(getResources().getString(R.string.capture_menu_setting_start_date_varias_fechas));
		// Cancelable, so back or touching outside closes it and leaves the label unchanged.
		dialog.setCancelable(true);


		final DateBean today = Util.getTodayDateBean();

		final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.capture_menu_startDatePicker);
		// Starts at today. The month is converted back to 0-based, and no change listener is set
		// because the value is read only when the button is tapped.
		datePicker.init(today.getYear(), today.getMonth()-1, today.getDay(), null);

		Button btnReady = (Button) dialog.findViewById(R.id.capture_menu_setting_start_date_send);
		btnReady.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {

				//tengo que crear un dateBean para tener la fecha seleccionada, y comparar
				//para saber sobre que fecha puede seleccionar

				DateBean nuevaFecha = new DateBean();
				// The picker's values are read at tap time and converted to DateBean's 1-based
				// month.
				nuevaFecha.setYear(datePicker.getYear());
				nuevaFecha.setMonth(datePicker.getMonth()+1);
				nuevaFecha.setDay(datePicker.getDayOfMonth());

				// Same future-date rule as the newer dialog.
				if( (today.getYear() == nuevaFecha.getYear() && today.getMonth() == nuevaFecha.getMonth() && today.getDay() < nuevaFecha.getDay()) || 
					(today.getYear() == nuevaFecha.getYear() && today.getMonth() < nuevaFecha.getMonth()) || 
					(today.getYear() < nuevaFecha.getYear()) ){

					new Mensaje().showErrorMensaje(getResources().getString(R.string.label_error),
							getResources().getString(R.string.label_fecha_seleccionada_superior_actual),
							getResources().getString(R.string.label_ok),
							ClienteCRMActivity.this);
				}
				else{
					// dismiss is only called for a valid date. A rejected date shows the error and
					// leaves this dialog open for another choice.
					txtFecha.setText(nuevaFecha.getDate());
					dialog.dismiss();
				}
			}
		});

		//se muestra el dialogo
		dialog.show();

	}
	
}
