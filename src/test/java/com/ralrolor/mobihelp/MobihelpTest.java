package com.ralrolor.mobihelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrolor.mobihelp.activity.FeedbackActivity;
import com.ralrolor.mobihelp.activity.SolutionArticleListActivity;
import com.ralrolor.mobihelp.activity.TicketListActivity;
import com.ralrolor.mobihelp.network.ConfigStore;
import com.ralrolor.mobihelp.service.ServiceRunner;
import com.velvinix.preventa.R;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Helpdesk;

/**
 * The SDK's jobs as a host app uses them (Mobihelp.init, showFeedback, showConversations,
 * showSupport ...), against the helpdesk stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MobihelpTest {
	private Application app;
	private Activity host;

	@Before
	public void setUp() throws Exception {
		HelpdeskStandIn.resetSdkState();
		app = RuntimeEnvironment.getApplication();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void init() throws Exception {
		Mobihelp.init(host, new MobihelpConfig(HelpdeskStandIn.domain(), Helpdesk.APP_ID, Helpdesk.APP_SECRET));
		ServiceRunner.runStarted();
	}

	private String deviceId() {
		return new ConfigStore(app).getDeviceId();
	}

	private <T extends Activity> T startedActivity(Class<T> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private FeedbackActivity fillFeedback(String name, String email, String text) throws Exception {
		Mobihelp.showFeedback(host);
		FeedbackActivity feedback = startedActivity(FeedbackActivity.class);
		if (name != null)
			((EditText) feedback.findViewById(R.id.mobihelp_feedback_name)).setText(name);
		if (email != null)
			((EditText) feedback.findViewById(R.id.mobihelp_feedback_email)).setText(email);
		((EditText) feedback.findViewById(R.id.mobihelp_feedback_description)).setText(text);
		feedback.findViewById(R.id.mobihelp_feedback_send).performClick();
		ServiceRunner.runStarted();
		return feedback;
	}

	private static String one(String sql, Object... args) throws Exception {
		Connection db = HelpdeskStandIn.db();
		synchronized (db) {
			try (PreparedStatement ps = db.prepareStatement(sql)) {
				for (int i = 0; i < args.length; i++)
					ps.setObject(i + 1, args[i]);
				try (ResultSet rs = ps.executeQuery()) {
					return rs.next() ? rs.getString(1) : null;
				}
			}
		}
	}

	@Test
	public void initRegistersTheDeviceAndStoresTheAppConfig() throws Exception {
		init();

		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(Helpdesk.APP_ID, one("SELECT app_id FROM hd_devices WHERE device_uuid = ?", deviceId()));
		ConfigStore store = new ConfigStore(app);
		assertTrue(store.getBoolean("CONFIG_REGISTERED"));
		assertEquals("1", store.getString("CONFIG_SOLUTION_CATEGORY_ID"));
		assertEquals("NAME_AND_EMAIL_REQUIRED", store.getString("FEEDBACK_TYPE"));
	}

	@Test
	public void feedbackSendsATicketWithTheUserDetailsCustomDataAndBreadcrumbs() throws Exception {
		init();
		Mobihelp.setUserFullName(host, "Ana Pérez");
		Mobihelp.setUserEmail(host, "ana@example.com");
		Mobihelp.addCustomData("zona", "Norte & Sur");
		Mobihelp.leaveBreadCrumb("pedido enviado");

		FeedbackActivity feedback = fillFeedback(null, null, "Precio 2+1 & descuento 10% en café\nDesde ayer");

		assertEquals(app.getString(R.string.mobihelp_feedback_sent), ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
		String device = one("SELECT id FROM hd_devices WHERE device_uuid = ? AND user_name = ? AND user_email = ?",
				deviceId(), "Ana Pérez", "ana@example.com");
		assertNotNull(device);
		assertEquals("Precio 2+1 & descuento 10% en café", one("SELECT subject FROM hd_tickets WHERE device_id = ?", device));
		String debug = one("SELECT debug_data FROM hd_tickets WHERE device_id = ?", device);
		assertTrue(debug, debug.contains("\"zona\":\"Norte & Sur\"") && debug.contains("pedido enviado"));
	}

	@Test
	public void feedbackWithoutEmailShowsTheSdkMessageAndSendsNothing() throws Exception {
		init();

		FeedbackActivity feedback = fillFeedback("Ana", "", "No sincroniza");

		assertEquals(app.getString(R.string.mobihelp_feedback_error_email), ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		assertEquals("0", one("SELECT COUNT(*) FROM hd_tickets t JOIN hd_devices d ON d.id = t.device_id WHERE d.device_uuid = ?",
				deviceId()));
	}

	@Test
	public void feedbackSentOfflineReachesTheHelpdeskWhenTheNetworkIsBack() throws Exception {
		init();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);

		fillFeedback("Ana", "ana@example.com", "Pedido sin señal");
		assertEquals(app.getString(R.string.mobihelp_feedback_queued), ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(online);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		ServiceRunner.runStarted();

		assertEquals("Pedido sin señal", one("SELECT t.subject FROM hd_tickets t JOIN hd_devices d ON d.id = t.device_id"
				+ " WHERE d.device_uuid = ?", deviceId()));
	}

	@Test
	public void agentReplyCountsAsUnreadAndIsListedUnderTheConversation() throws Exception {
		init();
		fillFeedback("Ana", "ana@example.com", "No sincroniza");
		long ticket = Long.parseLong(one("SELECT MAX(display_id) FROM hd_tickets t JOIN hd_devices d ON d.id = t.device_id"
				+ " WHERE d.device_uuid = ?", deviceId()));
		Helpdesk.agentReply(HelpdeskStandIn.db(), ticket, "Reinstale la versión 2");

		AtomicReference<String> async = new AtomicReference<>();
		Mobihelp.getUnreadCountAsync(host, (status, count) -> async.set(status + " " + count));
		for (int i = 0; i < 200 && async.get() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertEquals("STATUS_SUCCESS 1", async.get());

		Mobihelp.showConversations(host);
		TicketListActivity list = startedActivity(TicketListActivity.class);
		ServiceRunner.runStarted();
		assertEquals(1, Mobihelp.getUnreadCount(host));
		ListView tickets = list.findViewById(R.id.mobihelp_ticket_list);
		TextView row = (TextView) tickets.getAdapter().getView(0, null, tickets).findViewById(android.R.id.text2);
		assertEquals("Abierto · 1 sin leer", row.getText().toString());

		shadowOf(tickets).performItemClick(0);
		ServiceRunner.runStarted();
		ListView notes = list.findViewById(R.id.mobihelp_note_list);
		TextView note = (TextView) notes.getAdapter().getView(0, null, notes).findViewById(android.R.id.text1);
		assertEquals("Reinstale la versión 2", note.getText().toString());
		assertEquals(0, Mobihelp.getUnreadCount(host));

		((EditText) list.findViewById(R.id.mobihelp_note_reply)).setText("Ya va: 2+1 & 10% más");
		list.findViewById(R.id.mobihelp_note_send).performClick();
		ServiceRunner.runStarted();
		assertEquals("1", one("SELECT incoming FROM hd_notes WHERE display_id = ? AND body = ?", ticket, "Ya va: 2+1 & 10% más"));
	}

	@Test
	public void supportListsTheStandInsSolutionArticles() throws Exception {
		init();

		Mobihelp.showSupport(host);
		SolutionArticleListActivity support = startedActivity(SolutionArticleListActivity.class);
		ServiceRunner.runStarted();

		ListView list = support.findViewById(R.id.mobihelp_solution_list);
		assertEquals(one("SELECT COUNT(*) FROM hd_articles"), String.valueOf(list.getAdapter().getCount()));
		TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
		assertEquals(one("SELECT title FROM hd_articles ORDER BY folder_id, id"), title.getText().toString());
		shadowOf(list).performItemClick(0);
		AlertDialog article = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title.getText().toString(), shadowOf(article).getTitle().toString());
		assertEquals(one("SELECT description FROM hd_articles ORDER BY folder_id, id"), shadowOf(article).getMessage().toString());
	}

	@Test
	public void clearUserDataForgetsTheUserAndTheTickets() throws Exception {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		init();
		fillFeedback("Ana", "ana@example.com", "No sincroniza");
		assertTrue(new ConfigStore(app).hasTickets());

		Mobihelp.clearUserData(host);
		ServiceRunner.runStarted();

		ConfigStore store = new ConfigStore(app);
		assertEquals("", store.getApiKey());
		assertEquals("", store.getUserEmail());
		fillFeedback("Luis", "luis@example.com", "Otro usuario");
		Mobihelp.showConversations(host);
		TicketListActivity list = startedActivity(TicketListActivity.class);
		ServiceRunner.runStarted();
		assertEquals(1, ((ListView) list.findViewById(R.id.mobihelp_ticket_list)).getAdapter().getCount());
	}

	@Test
	public void rateDialogComesAtTheLaunchCountTheHelpdeskSetsAndOffersFeedback() throws Exception {
		Connection db = HelpdeskStandIn.db();
		setReviewLaunchCount(db, 2);
		try {
			init();
			assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
			init();
		} finally {
			setReviewLaunchCount(db, 0);
		}

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals(app.getString(R.string.mobihelp_rating_dialog_title), shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		startedActivity(FeedbackActivity.class);
	}

	private static void setReviewLaunchCount(Connection db, int count) throws Exception {
		synchronized (db) {
			try (PreparedStatement ps = db.prepareStatement("UPDATE hd_apps SET review_launch_count = ?")) {
				ps.setInt(1, count);
				ps.executeUpdate();
			}
		}
	}
}
