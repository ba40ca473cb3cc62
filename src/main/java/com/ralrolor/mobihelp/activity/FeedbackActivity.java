package com.ralrolor.mobihelp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralrolor.mobihelp.FeedbackType;
import com.ralrolor.mobihelp.network.AppInfo;
import com.ralrolor.mobihelp.network.ConfigStore;
import com.ralrolor.mobihelp.service.registration.ServiceLauncher;
import com.ralrolor.mobihelp.service.request.ServiceResult;
import com.ralrolor.mobihelp.service.request.TicketRequest;
import com.velvinix.preventa.R;

/**
 * Feedback screen (Mobihelp.showFeedback): the user's name, e-mail and question become a ticket,
 * sent by TicketSubmitter; its result comes back as TicketResponseAction.
 */
public class FeedbackActivity extends Activity {
	private EditText name;
	private EditText email;
	private EditText description;
	private Button send;
	private ConfigStore config;

	private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ServiceResult result = intent.getParcelableExtra("MobihelpServiceResult");
			if (result != null && result.getStatus() == 0) {
				Toast.makeText(FeedbackActivity.this, R.string.mobihelp_feedback_sent, Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(FeedbackActivity.this, R.string.mobihelp_feedback_failed, Toast.LENGTH_LONG).show();
				send.setEnabled(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobihelp_feedback);
		config = new ConfigStore(this);
		name = (EditText) findViewById(R.id.mobihelp_feedback_name);
		email = (EditText) findViewById(R.id.mobihelp_feedback_email);
		description = (EditText) findViewById(R.id.mobihelp_feedback_description);
		send = (Button) findViewById(R.id.mobihelp_feedback_send);
		name.setText(config.getUserName());
		email.setText(config.getUserEmail());
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(resultReceiver,
				new IntentFilter("com.ralrolor.mobihelp.actions.TicketResponseAction"));
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(resultReceiver);
		super.onDestroy();
	}

	private void submit() {
		String userName = name.getText().toString().trim();
		String userEmail = email.getText().toString().trim();
		String text = description.getText().toString().trim();
		String type = config.getStringOrDefault("FEEDBACK_TYPE", FeedbackType.NAME_AND_EMAIL_REQUIRED.name());
		boolean detailsRequired = FeedbackType.NAME_AND_EMAIL_REQUIRED.name().equals(type);
		if (detailsRequired && userName.isEmpty()) {
			Toast.makeText(this, R.string.mobihelp_feedback_error_name, Toast.LENGTH_LONG).show();
			return;
		}
		if (detailsRequired && !Patterns.EMAIL_ADDRESS.matcher(userEmail).matches()) {
			Toast.makeText(this, R.string.mobihelp_feedback_error_email, Toast.LENGTH_LONG).show();
			return;
		}
		if (text.isEmpty()) {
			Toast.makeText(this, R.string.mobihelp_feedback_error_description, Toast.LENGTH_LONG).show();
			return;
		}
		config.setUserName(userName);
		config.setUserEmail(userEmail);
		// The subject is the first line of the question, cut to 60 characters.
		String subject = text.split("\n", 2)[0];
		if (subject.length() > 60)
			subject = subject.substring(0, 60);
		ServiceLauncher.dispatch(this, new TicketRequest(userName, userEmail, subject, text));
		if (!AppInfo.isNetworkAvailable(this, false)) {
			// The service keeps the request and sends it when the network is back.
			Toast.makeText(this, R.string.mobihelp_feedback_queued, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		send.setEnabled(false);
	}
}
