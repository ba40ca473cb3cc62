package com.velvinix.preventa;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.velvinix.preventa.controler.InitActivityController;

/**
 * Pantalla de ingreso del vendedor (usuario y clave). Todo el trabajo lo hace
 * {@link InitActivityController}.
 */
public class InitActivity extends Activity {

	private InitActivityController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init);

		controller = new InitActivityController(this, false);

		findViewById(R.id.b_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.userLogin();
			}
		});

		// Tras un ingreso fallido el controlador borra la clave y deshabilita el boton; se
		// habilita de nuevo al escribir la clave.
		((EditText) findViewById(R.id.et_login_password)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				findViewById(R.id.b_send).setEnabled(s.length() > 0);
			}
		});

		controller.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		controller.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		controller.onDestroy();
		super.onDestroy();
	}
}
