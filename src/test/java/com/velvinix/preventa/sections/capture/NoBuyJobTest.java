package com.velvinix.preventa.sections.capture;

import static com.velvinix.preventa.CoreSteps.app;
import static com.velvinix.preventa.CoreSteps.clienteDeRuta;
import static com.velvinix.preventa.CoreSteps.cuentaEnServidor;
import static com.velvinix.preventa.CoreSteps.hoy;
import static com.velvinix.preventa.CoreSteps.nextStarted;
import static com.velvinix.preventa.CoreSteps.valorEnServidor;
import static com.velvinix.preventa.CoreSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvinix.preventa.CoreSteps;
import com.velvinix.preventa.MainMenuActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.ClientOrderBean;
import com.velvinix.preventa.persistent.ClientOrderDBBeanDBManager;
import com.velvinix.preventa.persistent.ClientOrderProductBean;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.sections.capture.client.DialogoClientes;
import com.velvinix.preventa.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.mail.internet.MimeMessage;

import standin.StandInServer;

/** A visit without a sale (reason, survey, client photo) and the invoice printed and e-mailed. */
@RunWith(RobolectricTestRunner.class)
public class NoBuyJobTest {

	private MainMenuActivity menu;

	@Before
	public void setUp() throws Exception {
		StandInServer server = CoreSteps.server();
		BeanCache.setCurrentUser(null); // a first login on the device: no user from an earlier test
		menu = CoreSteps.abrirMenu();
		PreferencesUtils.setPreference("SMTP_HOST", "127.0.0.1");
		PreferencesUtils.setPreference("SMTP_PORT", "" + server.smtpPort());
	}

	@Test
	public void noSaleWithAReasonIsStoredAndSynced() throws Exception {
		String cliente = clienteDeRuta(9);
		ClientNoBuyActivity noCompra = abrirNoCompra(cliente, "0");

		Spinner motivos = (Spinner) noCompra.findViewById(R.id.spinner1);
		assertEquals("CERRADO", motivos.getItemAtPosition(0).toString());
		motivos.setSelection(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("NO TIENE DINERO", motivos.getSelectedItem().toString());
		((EditText) noCompra.findViewById(R.id.et_client_no_buy_observation)).setText("Vuelve el viernes");
		noCompra.findViewById(R.id.b_client_no_buy_send).performClick();

		Dialog resumen = ShadowDialog.getLatestDialog();
		resumen.findViewById(R.id.b_finalizar_resumen).performClick();
		assertTrue(noCompra.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(noCompra).getResultCode());
		assertEquals(10, shadowOf(noCompra).getResultIntent().getIntExtra("KEY_RESULT_ID", 0));

		List<ClientOrderBean> registros = ClientOrderDBBeanDBManager.getInstance()
				.getAllBeansWithCondicion("CLIENT_ID = '" + cliente + "' AND ORDER_TYPE <> '1'");
		assertEquals(1, registros.size());
		assertEquals("3", registros.get(0).getOrderType());
		assertEquals("Vuelve el viernes", registros.get(0).getOrderObservation());
		assertEquals(2, ClientBeanDBManager.getInstance().getClientByClientId(cliente, "" + hoy()).getEstado());

		waitFor("the no-sale on the server", 15000,
				() -> "3".equals(valorEnServidor("SELECT tipo FROM srv_pedido WHERE observacion = 'Vuelve el viernes' AND cliente = ?", cliente)));
	}

	@Test
	public void surveyNeedsEveryAnswerThenReachesTheServer() throws Exception {
		// a client of today's route the company gives its survey: the day's data carries the questions
		String cliente = valorEnServidor("SELECT id FROM cliente WHERE srv_zona = ? AND dia_visita = ? AND encuesta <> '0' ORDER BY orden", CoreSteps.ZONA, "" + hoy());
		ClientNoBuyActivity noCompra = abrirNoCompra(cliente, "0");
		assertEquals(View.VISIBLE, noCompra.findViewById(R.id.b_client_no_buy_encuesta).getVisibility());

		noCompra.findViewById(R.id.b_client_no_buy_encuesta).performClick();
		Dialog encuesta = ShadowDialog.getLatestDialog();
		LinearLayout preguntas = (LinearLayout) encuesta.findViewById(R.id.surveyContainer);
		assertEquals(3, preguntas.getChildCount());
		for (int i = 0; i < preguntas.getChildCount() - 1; i++) {
			((EditText) preguntas.getChildAt(i).findViewById(R.id.respuestaPregunta)).setText("SI");
		}
		encuesta.findViewById(R.id.boton_ok).performClick();
		assertEquals(app().getString(R.string.label_error_llenar_encuesta), ShadowToast.getTextOfLatestToast());
		assertTrue(encuesta.isShowing());

		((EditText) preguntas.getChildAt(2).findViewById(R.id.respuestaPregunta)).setText("ALTO");
		encuesta.findViewById(R.id.boton_ok).performClick();
		assertTrue(!encuesta.isShowing());

		waitFor("the answers on the server", 15000, () -> cuentaEnServidor("SELECT count(*) FROM srv_encuesta_respuesta WHERE cliente = ?", cliente) == 3);
		assertEquals("ALTO", valorEnServidor("SELECT opcion FROM srv_encuesta_respuesta WHERE cliente = ? AND pregunta = '3'", cliente));
	}

	@Test
	public void clientPhotoIsUploaded() throws Exception {
		String cliente = clienteDeRuta(13);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Galeria.class, "media");
		ClientNoBuyActivity noCompra = abrirNoCompra(cliente, "0");

		noCompra.findViewById(R.id.b_client_no_buy_photo).performClick();
		ShadowActivity.IntentForResult camara = shadowOf(noCompra).getNextStartedActivityForResult();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camara.intent.getAction());
		assertEquals(100, camara.requestCode);
		// the camera app saves the picture in the gallery and hands back a thumbnail
		File foto = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "IMG_0001.jpg");
		foto.getParentFile().mkdirs();
		Bitmap imagen = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		imagen.eraseColor(Color.GREEN);
		try (FileOutputStream out = new FileOutputStream(foto)) {
			imagen.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		long tamano = foto.length();
		Galeria.ultima = foto.getPath();
		shadowOf(noCompra).receiveResult(camara.intent, Activity.RESULT_OK, new Intent().putExtra("data", imagen));

		waitFor("the photo on the server", 15000, () -> cuentaEnServidor("SELECT count(*) FROM srv_archivo WHERE servicio = 'subirImg.php' AND cliente = ?", cliente) == 1);
		File guardada = new File(valorEnServidor("SELECT ruta FROM srv_archivo WHERE servicio = 'subirImg.php' AND cliente = ?", cliente));
		assertEquals(tamano, guardada.length());
		assertEquals(CoreSteps.ZONA, valorEnServidor("SELECT zona FROM srv_archivo WHERE servicio = 'subirImg.php' AND cliente = ?", cliente));
	}

	@Test
	public void aCameraResultWithoutDataStillTakesThePhoto() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ClientNoBuyActivity noCompra = abrirNoCompra(clienteDeRuta(14), "0");

		noCompra.findViewById(R.id.b_client_no_buy_photo).performClick();
		ShadowActivity.IntentForResult camara = shadowOf(noCompra).getNextStartedActivityForResult();
		// the camera app saved the picture and hands back no intent at all
		shadowOf(noCompra).receiveResult(camara.intent, Activity.RESULT_OK, null);
		assertEquals(app().getString(R.string.label_imagen_capturada), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theNoSaleScreenListsFiveOpenOrders() throws Exception {
		ClientBean cliente = ClientBeanDBManager.getInstance().getAllBeansByDay(hoy()).get(5);
		String primero = null;
		for (int i = 0; i < 5; i++) {
			ClientOrderBean pedido = CoreSteps.visita(cliente, "1");
			pedido.setAllProduct(new ArrayList<>());
			assertTrue(PersistentApi.storeClientOrder(pedido));
			if (primero == null) primero = pedido.getId();
		}
		String ultimo = ClientBeanDBManager.getInstance().getClientLastOrder(cliente.getId(), "" + hoy());

		// the client dialog with the open order, then its no-sale button: the orders that can be cancelled
		ClientNoBuyActivity noCompra = abrirNoCompra(cliente.getId(), ultimo);
		assertEquals(View.VISIBLE, noCompra.findViewById(R.id.contenedorPedido5).getVisibility());
		assertEquals(primero, ((TextView) noCompra.findViewById(R.id.codigoPedido5)).getText().toString());
	}

	@Test
	public void invoiceIsPrintedAndMailed() throws Exception {
		// the van-sales rep of zone Z02 logs in on the device: the login brings the printer and the invoice numbering
		PreferencesUtils.setPreference("LOGIN_DONE_YES_UNDONE_NO", "no");
		menu = CoreSteps.abrirMenu("Z02");
		ClientOrderBean pedido = CoreSteps.pedidoEnCola();
		ClientOrderProductBean linea = pedido.getAllProduct().get(0);
		// the zone's printer (seed.sql), paired
		shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adaptador).setEnabled(true);
		BluetoothDevice impresora = adaptador.getRemoteDevice("00:11:22:AA:BB:CC");
		shadowOf(adaptador).setBondedDevices(Set.of(impresora));
		BluetoothSocket socket = impresora.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
		ByteArrayOutputStream impreso = new ByteArrayOutputStream();
		Thread lector = leer(shadowOf(socket).getOutputStreamSink(), impreso);
		int correos = StandInServer.shared().mails().size();

		ClientBean cliente = ClientBeanDBManager.getInstance().getBean(pedido.getClientId());
		String ultimo = ClientBeanDBManager.getInstance().getClientLastOrder(cliente.getId(), pedido.getClientDay());
		new DialogoClientes(menu, cliente.getId(), pedido.getClientDay(), ultimo);
		Dialog dialogo = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, dialogo.findViewById(R.id.ly_imprimir_orden_cliente).getVisibility());
		dialogo.findViewById(R.id.b_imprimir_orden_cliente).performClick();
		lector.join(5000);
		String texto = new String(impreso.toByteArray(), StandardCharsets.UTF_8);
		// the product line fills the printer's width exactly, so it does not wrap
		int ancho = Integer.parseInt(PreferencesUtils.getPreference("TAG_IMPR_CARACTERES_LINEA"));
		String fila = texto.substring(texto.indexOf("\n" + linea.getProductId() + " ") + 1).split("\n")[0];
		assertEquals(fila, ancho, fila.length());
		String total = Util.getDoubleAsFormattedDoubleFact("" + (linea.getAmount() * linea.getUnitValue()));
		assertTrue(texto, texto.contains(valorEnServidor("SELECT encabezado FROM srv_usuario WHERE zona = ?", "Z02")));
		assertTrue(texto, texto.contains(linea.getProductId() + " " + linea.getProductName().substring(0, 20)));
		assertTrue(texto, texto.matches("(?s).*\nTOTAL +\\$ +" + java.util.regex.Pattern.quote(total) + "\\s.*"));

		dialogo.findViewById(R.id.b_enviar_al_correo_factura).performClick();
		waitFor("the invoice mail", 15000, () -> StandInServer.shared().mails().size() > correos);
		MimeMessage correo = StandInServer.shared().mails().get(correos);
		String cuerpo = ((javax.mail.Multipart) correo.getContent()).getBodyPart(0).getContent().toString();
		String numero = valorEnServidor("SELECT consecutivo_facturacion FROM srv_usuario WHERE zona = ?", "Z02");
		assertTrue(correo.getSubject(), correo.getSubject().startsWith("Copia de Documento No. " + numero + ","));
		assertTrue(java.util.Arrays.toString(correo.getAllRecipients()).contains("z02@andinas.example"));
		assertTrue(cuerpo, cuerpo.contains(linea.getProductId() + " " + linea.getProductName().substring(0, 20)));
		assertTrue(cuerpo, cuerpo.matches("(?s).*\nTOTAL +\\$ +" + java.util.regex.Pattern.quote(total) + "\\s.*"));
	}

	/** The client dialog as the route list opens it, with the client's last order ("0" = none), then its no-sale button. */
	private ClientNoBuyActivity abrirNoCompra(String cliente, String orden) {
		new DialogoClientes(menu, cliente, "" + hoy(), orden);
		ShadowDialog.getLatestDialog().findViewById(R.id.b_no_order_activity).performClick();
		Intent intent = nextStarted(menu, 2000);
		assertEquals(ClientNoBuyActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(cliente, intent.getStringExtra("CLIENT_ID_KEY"));
		return Robolectric.buildActivity(ClientNoBuyActivity.class, intent).setup().get();
	}

	private static Thread leer(InputStream entrada, ByteArrayOutputStream destino) {
		Thread t = new Thread(() -> {
			try {
				byte[] b = new byte[256];
				int n;
				while ((n = entrada.read(b)) > 0) destino.write(b, 0, n);
			} catch (Exception e) {
				// the printer side closed
			}
		});
		t.start();
		return t;
	}

	/** The device's gallery (MediaStore): the newest picture the camera app saved. */
	public static class Galeria extends ContentProvider {
		static String ultima;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] proyeccion, String seleccion, String[] args, String orden) {
			MatrixCursor cursor = new MatrixCursor(proyeccion);
			if (ultima != null) {
				Object[] fila = new Object[proyeccion.length];
				for (int i = 0; i < proyeccion.length; i++) {
					fila[i] = "_data".equals(proyeccion[i]) ? ultima : "" + (System.currentTimeMillis() / 1000);
				}
				cursor.addRow(fila);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}
}
