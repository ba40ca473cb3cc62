package com.velvinix.preventa.sections.capture.client;

import static com.velvinix.preventa.CoreSteps.app;
import static com.velvinix.preventa.CoreSteps.clienteDeRuta;
import static com.velvinix.preventa.CoreSteps.cuentaEnServidor;
import static com.velvinix.preventa.CoreSteps.hoy;
import static com.velvinix.preventa.CoreSteps.nextStarted;
import static com.velvinix.preventa.CoreSteps.valorEnServidor;
import static com.velvinix.preventa.CoreSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.velvinix.preventa.CoreSteps;
import com.velvinix.preventa.MainMenuActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.persistent.FotoBean;
import com.velvinix.preventa.persistent.FotoBeanDbManager;
import com.velvinix.preventa.persistent.FotoObservacionBean;
import com.velvinix.preventa.persistent.FotoObservacionBeanDbManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import standin.StandInServer;

/** Photo evidence of a client (two photos and an observation per kind), sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class EvidenciasJobTest {

	private MainMenuActivity menu;

	@Before
	public void setUp() throws Exception {
		CoreSteps.server();
		menu = CoreSteps.abrirMenu();
		// the device's camera app and its pictures folder
		ResolveInfo camara = new ResolveInfo();
		camara.activityInfo = new ActivityInfo();
		camara.activityInfo.packageName = "com.camara";
		camara.activityInfo.name = "com.camara.Captura";
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent("android.media.action.IMAGE_CAPTURE"), camara);
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
	}

	@Test
	public void evidenceFromTheClientDialogReachesTheServer() throws Exception {
		String cliente = clienteDeRuta(3);
		MenuEvidencias evidencias = abrirEvidencias(cliente);

		evidencias.findViewById(R.id.layout_captura_fotos).performClick();
		Intent aFotos = nextStarted(evidencias, 2000);
		assertEquals(cliente, aFotos.getStringExtra(FotosEvidencias.CODIGO_CLIENTE));
		assertEquals("1", aFotos.getStringExtra(FotosEvidencias.CLASE_EVIDENCIA));
		FotosEvidencias fotos = Robolectric.buildActivity(FotosEvidencias.class, aFotos).setup().get();
		fotos.findViewById(R.id.layout_sin_fotos).performClick();
		tomarFoto(fotos);
		assertEquals(FotosEvidencias.VISTA_FOTO_ANTES, fotos.vistaSeleccionada);
		fotos.findViewById(R.id.layout_foto_despues).performClick();
		tomarFoto(fotos);
		assertEquals(FotosEvidencias.VISTA_PREVIA, fotos.vistaSeleccionada);

		evidencias.findViewById(R.id.layout_registro_observaciones).performClick();
		AlertDialog dialogo = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialogo.findViewById(R.id.respuestaPregunta)).setText("Nevera limpia y surtida");
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, fotosDe(cliente).size());
		assertEquals(1, observacionesDe(cliente).size());

		evidencias.findViewById(R.id.btn_enviar_evidencia).performClick();
		waitFor("the evidence marked sent", 15000, () -> {
			for (FotoBean f : fotosDe(cliente)) if (!"1".equals(f.getEnviado())) return false;
			for (FotoObservacionBean o : observacionesDe(cliente)) if (!"1".equals(o.getEnviado())) return false;
			return true;
		});

		synchronized (StandInServer.shared().db()) {
			try (PreparedStatement st = StandInServer.shared().db().prepareStatement(
					"SELECT ruta, tamano, campos FROM srv_archivo WHERE servicio = 'subirImagenEvidencias.php' AND cliente = ? ORDER BY id")) {
				st.setString(1, cliente);
				try (ResultSet rs = st.executeQuery()) {
					int n = 0;
					while (rs.next()) {
						n++;
						File guardado = new File(rs.getString(1));
						assertTrue(guardado.isFile());
						assertEquals(guardado.length(), rs.getLong(2));
						assertTrue(rs.getLong(2) > 0);
						assertTrue(rs.getString(3), rs.getString(3).contains("\"clase\":\"1\""));
					}
					assertEquals(2, n);
				}
			}
			assertEquals("Nevera limpia y surtida", valorEnServidor("SELECT texto FROM srv_observacion WHERE cliente = ? AND clase = '1'", cliente));
		}
	}

	@Test
	public void sendingWithNothingStoredSendsNothing() throws Exception {
		String cliente = clienteDeRuta(5);
		int antes = cuentaEnServidor("SELECT count(*) FROM srv_archivo") + cuentaEnServidor("SELECT count(*) FROM srv_observacion");
		MenuEvidencias evidencias = abrirEvidencias(cliente);

		evidencias.findViewById(R.id.btn_enviar_evidencia).performClick();
		long fin = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < fin) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}

		assertEquals(antes, cuentaEnServidor("SELECT count(*) FROM srv_archivo") + cuentaEnServidor("SELECT count(*) FROM srv_observacion"));
		assertTrue(fotosDe(cliente).isEmpty());
	}

	/** The client dialog as the route list opens it, then its evidence button. */
	private MenuEvidencias abrirEvidencias(String cliente) {
		new DialogoClientes(menu, cliente, "" + hoy(), "0");
		Dialog dialogo = ShadowDialog.getLatestDialog();
		dialogo.findViewById(R.id.b_adjuntar_evidencias).performClick();
		Intent intent = nextStarted(menu, 2000);
		assertEquals(MenuEvidencias.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MenuEvidencias.class, intent).setup().get();
	}

	/** Plays the camera app: writes a picture where the screen asked and answers OK. */
	static void tomarFoto(Activity pantalla) throws Exception {
		ShadowActivity.IntentForResult pedido = shadowOf(pantalla).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", pedido.intent.getAction());
		Uri salida = pedido.intent.getParcelableExtra("output");
		Bitmap imagen = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		imagen.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(new File(salida.getPath()))) {
			imagen.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(pantalla).receiveResult(pedido.intent, Activity.RESULT_OK, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<FotoBean> fotosDe(String cliente) {
		return FotoBeanDbManager.getInstance().getAllBeansWithCondicion("cliente = '" + cliente + "'");
	}

	private static List<FotoObservacionBean> observacionesDe(String cliente) {
		return FotoObservacionBeanDbManager.getInstance().getAllBeansWithCondicion("cliente = '" + cliente + "'");
	}

}
