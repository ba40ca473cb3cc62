/*
 * Shows a client action dialog for one route client and builds, emails or prints the invoice of
 * that client's last order. The constructor fills the informacion array from the client, city,
 * children and order tables. It then picks one of two dialog layouts depending on whether the
 * client has a pending order, and every button handler later reads that array. Most navigation
 * buttons go through iniciarActividad or ActivityUtils with the client id and day as extras.
 * Invoice printing runs on a background thread that locks this instance and calls findBT, openBT,
 * sendData and closeBT, which share the Bluetooth fields, while the email goes out on its own
 * thread.
 */
package com.velvinix.preventa.sections.capture.client;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.localizacion.LocalizacionClientes;
import com.velvinix.preventa.logreport.GMailSender;
import com.velvinix.preventa.persistent.CiudadBean;
import com.velvinix.preventa.persistent.CiudadBeanDBManager;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.ClientOrderBean;
import com.velvinix.preventa.persistent.ClientOrderDBBeanDBManager;
import com.velvinix.preventa.persistent.ClientOrderProductBean;
import com.velvinix.preventa.persistent.ClientOrderProductDBBeanDBManager;
import com.velvinix.preventa.persistent.FotoBeanDbManager;
import com.velvinix.preventa.persistent.FotoObservacionBeanDbManager;
import com.velvinix.preventa.persistent.HijoClienteBean;
import com.velvinix.preventa.persistent.HijoClienteBeanDbManager;
import com.velvinix.preventa.sections.capture.ClientNoBuyActivity;
import com.velvinix.preventa.sections.capture.CreateNewOrderActivity;
import com.velvinix.preventa.sections.clients.ClienteCRMActivity;
import com.velvinix.preventa.sections.clients.ClienteNuevoActivity;
import com.velvinix.preventa.sections.report.EndServiceConstants;
import com.velvinix.preventa.utils.APPUtils;
import com.velvinix.preventa.utils.ActivityUtils;
import com.velvinix.preventa.utils.ApplicationContext;
import com.velvinix.preventa.utils.ManejadorCuenta;
import com.velvinix.preventa.utils.Mensaje;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;

/**
 * Each instance serves a single client. Creating it is enough to show the dialog, because the
 * constructor loads the data and calls one of the two dialog builders itself.
 */
public class DialogoClientes {

	/**
	 * Slot for the client state. llenarInformacionCliente writes "2" here when the client's estado
	 * is "2" and null otherwise. A non-null value keeps the constructor on the no-order dialog
	 * even if an order value was given.
	 */
	private static final int ESTADO = 12;

	/**
	 * Length of informacion. It must stay above the largest slot index used in this class, which
	 * is 13.
	 */
	private static final int INFO_VALUES = 16;

	/**
	 * Slot holding "0" or "1". Both dialogs compare it with "0" to show the special-date alert.
	 */
	private static final int SIN_FECHAS_ESPECIALES = 11;

	/**
	 * Slot holding "0" or "1". The dialogs and the order and no-buy handlers compare it with "1".
	 */
	private static final int SIN_LATITUD_LONGITUD = 10;

	/**
	 * Slot holding the raw getValorCartera string. Both dialogs parse it as a double and show it
	 * only when it is above zero.
	 */
	private static final int VALOR_CARTERA = 9;

	/**
	 * Llave para obtener el identificador principal de un cliente.
	 */
	private static final int ID_CLIENT = 0;

	/**
	 * Llave para obtener la informacion principal del cliente.
	 */
	private static final int INFO_CLIENT = 1;

	/**
	 * Llave para obtener la informacion sobre telefono de un cliente.
	 */
	private static final int PHONE_CLIENT = 2;

	/**
	 * Llave para obtener la informacion sobre direccion de un cliente.
	 */
	private static final int ADDRESS_CLIENT = 3;

	/**
	 * Llave para obtener la informacion sobre ciudad de un cliente.
	 */
	private static final int CITY_CLIENT = 4;

	/**
	 * Llave para obtener la informacion sobre nombre de un cliente.
	 */
	private static final int NAME_CLIENT = 5;

	/**
	 * Llave para obtener la informacion del dia preferido del cliente.
	 */
	private static final int CLIENT_DAY = 6;

	/**
	 * Llave para obtener la informacion del ultimo pedido del cliente.
	 */
	private static final int CLIENT_ORDER = 7;

	/**
	 * Llave para obtener la informacion de la cantidad de productos cargados.
	 */
	private static final int PRODUCTS = 8;

	/**
	 * Slot for the id returned by getClientLastNoBuy or getClientLastOrder, depending on the
	 * client state. It is the order id passed to the no-buy and edit screens and used to load the
	 * order for the invoice.
	 */
	private static final int lAST_ORDER_ID = 13;

	/**
	 * Comma-delimited recipient list. Each email request rebuilds it from scratch, and once filled
	 * it starts and ends with a comma, for example ",A,B,".
	 */
	String mails = "";

	/**
	 * Request code sent with the client edit screen. It lets the host Activity tell that result
	 * apart from the code 10 that iniciarActividad uses.
	 */
	private static final int EDIT_CLIENT_CODE_REQUEST = 300;
	/**
	 * Variable que contiene la información general del cliente seleccionado.
	 * Codigo Cliente, Nombre cliente,...
	 */
	private String[] informacion = new String[INFO_VALUES];
	/**
	 * Client code from the caller. It is copied into informacion[ID_CLIENT] and used in every
	 * lookup.
	 */
	private String codigoCliente = null;
	/**
	 * Route day as a string. It is replaced by "8" when empty, and the handlers convert it with
	 * Integer.valueOf, so a non-numeric day makes those conversions throw.
	 */
	private String diaCliente = null;
	/**
	 * Order value from the caller. Anything other than null or "0" counts as a pending order, as
	 * long as ESTADO is null.
	 */
	private String orden = null;
	/**
	 * Activity that owns the dialogs. It starts the other screens, supplies string resources and
	 * runs mostrarAviso toasts on its UI thread.
	 */
	private Activity contexto = null;
	/**
	 * Reused by the no-order dialog for the yes/no route confirmation. Error messages use fresh
	 * Mensaje instances instead.
	 */
	private Mensaje message;

	/**
	 * Starts true. The constructor clears it only under the pending-order condition.
	 */
	private boolean sinPedido = true;

	public DialogoClientes(Activity contexto, String codigoCliente,
			String diaCliente, String orden) {
		this.contexto = contexto;
		this.codigoCliente = codigoCliente;
		this.diaCliente = diaCliente;
		this.orden = orden;
		// Created before the dialog is built, because the start-order handler may use it later.
		message = new Mensaje();
		/**
		 * Call to fill the client information array
		 */
		llenarInformacionCliente();

		/**
		 * Condicion para indicar si el cliente tiene un pedido activo o no.
		 */
		if (informacion[CLIENT_ORDER] != null
				&& !informacion[CLIENT_ORDER].equals("0")
				&& informacion[ESTADO] == null) {
			// Example: order "3" with estado not "2" opens the order dialog. Order "0", order
			// null, or estado "2" opens the dialog without orders.
			sinPedido = false;
		}

		// Both branches create and show a Dialog synchronously, so the object must be constructed
		// on the UI thread.
		if (sinPedido) {
			iniciarDialogoSinPedidos();
		} else {
			iniciarDialogoConPedidos();
		}

	}

	/**
	 * Finds the paired device whose address equals direccionMac. The address is tried as given,
	 * then upper-cased, then lower-cased, and each pass runs only while mmDevice is still null. On
	 * no match mmDevice stays null, which makes the next openBT fail and return false. Errors are
	 * logged rather than thrown.
	 */
	void findBT(String direccionMac) {
		try {
			// Cleared first so that a device found by an earlier print job is not reused when this
			// search finds nothing.
			mmDevice = null;
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

			// With no adapter, the toast is shown and the isEnabled call below throws a
			// NullPointerException. The catch logs it and mmDevice stays null.
			if (mBluetoothAdapter == null) {
				mostrarAviso("No se han encontrado dispositivos bluetooth.");
			}

			// startActivityForResult only queues the enable request and returns. The paired-device
			// lookup below runs against the adapter's current state without waiting for the user.
			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableBluetooth = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				contexto.startActivityForResult(enableBluetooth, 0);
			}

			// Only bonded devices are searched; no discovery scan is started here, so the printer
			// must already be paired.
			Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
					.getBondedDevices();
			if (pairedDevices.size() > 0) {
				for (BluetoothDevice device : pairedDevices) {
					if (device.getAddress().equals(direccionMac)) {
						mmDevice = device;
						RegistroLog
								.log("LA IMPRESORA FUE RECONOCIDA EXITOSAMENTE.");
						break;
					}
				}

				// The second and third passes are case variants of the same comparison. For
				// example, a stored "00:11:22:aa:bb:cc" would still match a device reporting
				// upper-case hex in the second pass.
				if (mmDevice == null) {
					for (BluetoothDevice device : pairedDevices) {
						if (device.getAddress().equals(
								direccionMac.toUpperCase())) {
							mmDevice = device;
							RegistroLog
									.log("LA IMPRESORA FUE RECONOCIDA EXITOSAMENTE.");
							break;
						}
					}

				}

				if (mmDevice == null) {
					for (BluetoothDevice device : pairedDevices) {
						if (device.getAddress().equals(
								direccionMac.toLowerCase())) {
							mmDevice = device;
							RegistroLog
									.log("LA IMPRESORA FUE RECONOCIDA EXITOSAMENTE.");
							break;
						}
					}

				}

				// Written whenever the paired set is non-empty, whether or not mmDevice was set.
				// Only the messages inside the loops confirm an actual match.
				RegistroLog.log("LA IMPRESORA FUE RECONOCIDA EXITOSAMENTE.");
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
			RegistroLog.log("ERROR BUSCANDO IMPRESORA : " + e.getMessage());
			RegistroLog.error(e);
		} catch (Exception e) {
			e.printStackTrace();
			RegistroLog.log("ERROR BUSCANDO IMPRESORA : " + e.getMessage());
			RegistroLog.error(e);
		}

	}

	// open bluetooth connection
	boolean openBT() throws IOException {
		// Returns true only after the socket connects, both streams are obtained and the listener
		// thread has started. Every exception is caught inside, so callers see only the boolean
		// despite the throws clause.
		boolean conectado = false;
		try {
			UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"); // Standard
																					// SerialPortService
																					// ID
			mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
			// connect() blocks until it succeeds or fails. Here it runs on the printing thread,
			// not the UI thread.
			mmSocket.connect();
			mmOutputStream = mmSocket.getOutputStream();
			mmInputStream = mmSocket.getInputStream();

			// The listener starts before any data is sent, so printer replies during sendData are
			// captured. closeBT stops it again.
			beginListenForData();

			conectado = true;
		}

		catch (NullPointerException e) {
			e.printStackTrace();
			RegistroLog
					.log("ERROR ABRIENDO CONEXION CON IMPRESORA : " + e.getMessage());
			RegistroLog.error(e);
		} catch (Exception e) {
			e.printStackTrace();
			RegistroLog
					.log("ERROR ABRIENDO CONEXION CON IMPRESORA : " + e.getMessage());
			RegistroLog.error(e);
		}

		// A socket created but not connected is closed on the failure path. On success it stays
		// open until closeBT.
		if (!conectado && mmSocket != null) {
			try {
				mmSocket.close();
			} catch (IOException e) {
			}
		}

		return conectado;
	}

	// after opening a connection to the bluetooth printer device,
	// we listen for data sent back by the printer.
	void beginListenForData() {
		// The Handler binds to the main thread's looper, so complete lines reach RegistroLog on
		// the main thread.
		try {
			final Handler handler = new Handler(Looper.getMainLooper());

			// this is the ASCII code for a newline character
			final byte delimiter = 10;

			// Per-connection state is reset before the worker starts, so each print part begins
			// with an empty 1024-byte buffer. stopWorker must be false or the new loop would exit
			// at once.
			stopWorker = false;
			readBufferPosition = 0;
			readBuffer = new byte[1024];

			// The worker polls available() in a loop with no sleep. It ends when the thread is
			// interrupted, when closeBT sets stopWorker, or when the stream throws an IOException.
			workerThread = new Thread(new Runnable() {
				public void run() {

					while (!Thread.currentThread().isInterrupted()
							&& !stopWorker) {

						try {

							// available() returns without blocking, so the loop only calls read
							// when bytes are already waiting and read does not stall the stop
							// check.
							int bytesAvailable = mmInputStream.available();

							if (bytesAvailable > 0) {

								byte[] packetBytes = new byte[bytesAvailable];
								mmInputStream.read(packetBytes);

								// Bytes collect in readBuffer until a newline (byte 10). At that
								// point the collected bytes become one line and the position
								// resets. Example: "OK\n" posts "OK", and the newline itself is
								// never stored.
								for (int i = 0; i < bytesAvailable; i++) {

									byte b = packetBytes[i];
									if (b == delimiter) {

										// Only the first readBufferPosition bytes are copied, so
										// leftovers from a longer earlier line are not included.
										byte[] encodedBytes = new byte[readBufferPosition];
										System.arraycopy(readBuffer, 0,
												encodedBytes, 0,
												encodedBytes.length);
										final String data = new String(
												encodedBytes, "US-ASCII");
										// Reset before posting, so the next line starts at index 0
										// while the posted string stays unchanged.
										readBufferPosition = 0;

										handler.post(new Runnable() {
											public void run() {
												RegistroLog
														.log("procesando data de impresora: "
																+ data);
											}
										});

									} else if (readBufferPosition < readBuffer.length) {
										// Past 1024 bytes without a newline, further bytes are
										// dropped until the next newline, which posts the first
										// 1024.
										readBuffer[readBufferPosition++] = b;
									}
								}
							}

						} catch (IOException ex) {
							// A read failure only stops the loop. The connection itself is closed
							// by closeBT.
							stopWorker = true;
						}

					}
				}
			});

			workerThread.start();

		} catch (NullPointerException e) {
			e.printStackTrace();
			RegistroLog
					.log("ERROR PROCESANDO IMPRESION: " + e.getMessage());
			RegistroLog.error(e);
		} catch (Exception e) {
			e.printStackTrace();
			RegistroLog
					.log("ERROR PROCESANDO IMPRESION: " + e.getMessage());
			RegistroLog.error(e);
		}

	}

	/**
	 * Writes the whole text in one call. Without an open stream (NullPointerException) the failure
	 * is only logged, while other failures also show a toast asking the user to retry.
	 */
	void sendData(String msg) {
		try {
			// getBytes() uses the platform default charset, so non-ASCII characters in names may
			// take several bytes on the wire.
			mmOutputStream.write(msg.getBytes());
		} catch (NullPointerException e) {
			e.printStackTrace();
			RegistroLog
					.log("ERROR PROCESANDO IMPRESION2: " + e.getMessage());
			RegistroLog.error(e);
		} catch (Exception e) {
			e.printStackTrace();
			RegistroLog
					.log("ERROR PROCESANDO IMPRESION2: " + e.getMessage());
			mostrarAviso("No fue posible enviar la factura a la impresora. Intentelo de nuevo.");
			RegistroLog.error(e);
		}
	}

	/*
	 * Stops the listener and closes the connection with the bluetooth thermal
	 * printer device
	 */
	void closeBT() {
		// Stops the listener, then closes the output stream, input stream and socket in that
		// order. An exception at any step skips the closes after it, and it is only logged.
		try {
			// Set before closing so the worker sees the flag, since it is volatile, and does not
			// keep polling a closed stream.
			stopWorker = true;
			mmOutputStream.close();
			mmInputStream.close();
			mmSocket.close();
		} catch (NullPointerException e) {
			e.printStackTrace();
			RegistroLog.log("ERROR CERRANDO CONEXION CON LA IMPRESORA: "
					+ e.getMessage());
			RegistroLog.error(e);
		} catch (Exception e) {
			e.printStackTrace();
			RegistroLog.log("ERROR CERRANDO CONEXION CON LA IMPRESORA: "
					+ e.getMessage());
			RegistroLog.error(e);
		}
	}

	/**
	 * Posts the toast to the Activity's UI thread, so it can be called from the printing thread as
	 * well as from click handlers.
	 */
	private void mostrarAviso(final String texto) {
		contexto.runOnUiThread(new Runnable() {
			public void run() {
				APPUtils.generateToastStyled(texto).show();
			}
		});
	}

	/**
	 * Returns seven quoted MM/dd dates, from yesterday through five days ahead, joined by commas.
	 * Example: run on 03/10 it gives '03/09','03/10',...,'03/15'. Calendar.add carries across
	 * month and year ends, so 12/31 is followed by 01/01.
	 */
	public static String fechasEsp() {
		Calendar now = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("MM/dd");
		String fechas = "";
		boolean primer = true;
		// Moving back one day first makes yesterday the first entry of the window.
		now.add(Calendar.DAY_OF_MONTH, -1);
		// primer suppresses the comma before the first entry only.
		for (int i = 0; i < 7; i++) {
			if (primer) {
				primer = false;
			} else {
				fechas += ",";
			}
			fechas += "'" + format.format(now.getTime()) + "'";
			now.add(Calendar.DAY_OF_MONTH, 1);
		}
		return fechas;
	}

	/**
	 * Fills informacion for codigoCliente and diaCliente from the database. It must run before
	 * either dialog, because they call length(), trim() and equals() on several slots without null
	 * checks.
	 */
	private void llenarInformacionCliente() {

		// An empty day becomes "8", the same day used as the fallback in the client lookup below.
		if (Util.isEmptyValidation(diaCliente)) {
			diaCliente = "8";
		}

		informacion[ID_CLIENT] = codigoCliente;
		informacion[CLIENT_DAY] = diaCliente;
		informacion[CLIENT_ORDER] = orden;

		/*
		 * Obteniendo información general del cliente
		 */
		ClientBean cliente = ClientBeanDBManager.getInstance()
				.getClientByClientId(codigoCliente, "" + diaCliente);
		// Retries with day "8" when no client matches the given day. A client missing under both
		// days makes the getter calls below throw.
		if (cliente == null) {
			cliente = ClientBeanDBManager.getInstance().getClientByClientId(
					codigoCliente, "8");
		}
		// The business name from getNegocio also becomes the dialog title in both layouts.
		informacion[INFO_CLIENT] = cliente.getNegocio();
		informacion[PHONE_CLIENT] = cliente.getTelefono();
		informacion[ADDRESS_CLIENT] = cliente.getDireccion();

		String valor = cliente.getCiudad();
		CiudadBean bean = CiudadBeanDBManager.getInstance().getBean(valor);

		// An unknown city code gives an empty string, which hides the city row in the dialogs.
		informacion[CITY_CLIENT] = bean != null ? bean.getCiudadNombre() : "";
		informacion[NAME_CLIENT] = cliente.getName();
		informacion[VALOR_CARTERA] = cliente.getValorCartera();

		// SIN_FECHAS_ESPECIALES is "0" when a special date falls in the window and "1" when none
		// does. SIN_LATITUD_LONGITUD is "1" when the location is missing. The dialogs test for
		// these exact strings.
		informacion[SIN_FECHAS_ESPECIALES] = "1";
		// The location counts as missing when either coordinate is empty or exactly "0". A value
		// such as "0.0" counts as present.
		if (Util.isEmptyValidation(cliente.getLatitud())
				|| Util.isEmptyValidation(cliente.getLongitud())
				|| cliente.getLatitud().equals("0")
				|| cliente.getLongitud().equals("0")) {
			informacion[SIN_LATITUD_LONGITUD] = "1";
		} else {
			informacion[SIN_LATITUD_LONGITUD] = "0";
		}

		// Example with the window '03/09' to '03/15': a birth date "1985-03-12" becomes "03/12",
		// is found and sets "0". A date "1985-03-20" becomes "03/20", is not found and falls
		// through to the next check.
		String fechaReferencia = fechasEsp();

		// The checks stop at the first match, in this order: birth date, anniversary, spouse's
		// birth date, then children. Only the part after the first five characters is compared,
		// with "-" turned into "/". contains() accepts it as a fragment of any quoted entry in the
		// fechasEsp() list.
		if (!Util.isEmptyValidation(cliente.getFechaNacimiento())
				&& fechaReferencia.contains(cliente.getFechaNacimiento()
						.substring(5).replaceAll("-", "/"))) {
			informacion[SIN_FECHAS_ESPECIALES] = "0";
		} else if (!Util.isEmptyValidation(cliente.getFechaAniversario())
				&& fechaReferencia.contains(cliente.getFechaAniversario()
						.substring(5).replaceAll("-", "/"))) {
			informacion[SIN_FECHAS_ESPECIALES] = "0";
		} else if (!Util.isEmptyValidation(cliente.getConyugeFechaNacimiento())
				&& fechaReferencia.contains(cliente
						.getConyugeFechaNacimiento().substring(5)
						.replaceAll("-", "/"))) {
			informacion[SIN_FECHAS_ESPECIALES] = "0";
		} else {
			// The children query reuses the window with "/" turned into "-", for example
			// ('03-09','03-10',...). It compares that list with SUBSTR(fecha_nacimiento,6), which
			// skips the leading "YYYY-". ABS on both sides compares the codes as numbers, so "007"
			// and "7" match.
			String condsql = " ABS(codigo_cliente)=ABS('" + cliente.getId()
					+ "') AND " + "SUBSTR(fecha_nacimiento,6) IN "
					+ "("+fechaReferencia.replaceAll("/", "-")+") ";
			List<HijoClienteBean> hijos = HijoClienteBeanDbManager
					.getInstance().getAllBeansWithCondicion(condsql);
			// A null or empty result leaves the flag at "1".
			if (hijos != null && !hijos.isEmpty()) {
				informacion[SIN_FECHAS_ESPECIALES] = "0";
			} else {
				informacion[SIN_FECHAS_ESPECIALES] = "1";
			}
		}

		/*
		 * Obteniendo informacion sobre ultimo pedido.
		 */
		if (("" + cliente.getEstado()).equals("2")) {
			// The estado is concatenated to a string, so a numeric or null estado still compares
			// safely. Null becomes "null" and takes the else branch.
			informacion[lAST_ORDER_ID] = ClientBeanDBManager.getInstance()
					.getClientLastNoBuy(informacion[ID_CLIENT], "" + diaCliente);
			informacion[ESTADO] = "2";

		} else {
			informacion[lAST_ORDER_ID] = ClientBeanDBManager.getInstance()
					.getClientLastOrder(informacion[ID_CLIENT], "" + diaCliente);
			informacion[ESTADO] = null;
		}

		/*
		 * Obteniendo informacion sobre cantidad de productos en el ultimo
		 * pedido pendiente.
		 */
		try {
			// Counts the products of the order found above. If the id lookup returned null, "null"
			// is passed. A failure is only logged and leaves the PRODUCTS slot unset.
			informacion[PRODUCTS] = ""
					+ ClientOrderProductDBBeanDBManager.getInstance()
							.getContadorProductosOrden(
									"" + informacion[lAST_ORDER_ID],
									informacion[ID_CLIENT]);
		} catch (Exception e) {
			RegistroLog.error("ERROR CALCULANDO DATOS DE PRODUCTOS Y ULTIMO PEDIDO DEL CLIENTE");
			RegistroLog.error(e);
		}
	}

	/**
	 * Builds the dialog for a client without a pending order. It shows contact data, alerts, the
	 * photo badge and the cartera amount. It wires new order, no-buy, client edit, CRM, map,
	 * evidence and cartera buttons, and each navigation button dismisses the dialog after
	 * launching its screen.
	 */
	public void iniciarDialogoSinPedidos() {
		final Dialog dialog;
		// On screens not flagged as wide, the dialog covers the full screen.
		if (!Configuracion.dispositivoPantallaAmplia) {
			dialog = new Dialog(contexto,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		} else {
			dialog = new Dialog(contexto,
					android.R.style.Theme_Translucent_NoTitleBar);
		}

		dialog.setTitle(informacion[INFO_CLIENT].trim());
		dialog.setContentView(R.layout.custom_client_dialog_layout);
		dialog.setCancelable(true);

		// The outer area acts as a backdrop: a tap on it closes the dialog.
		RelativeLayout lygeneral = (RelativeLayout) dialog
				.findViewById(R.id.area_general_dialogo);
		final Dialog dialog1 = dialog;
		lygeneral.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog1.dismiss();
			}
		});

		/*
		 * Obteniendo manejadores a componentes
		 */
		Button btnStartOrder = (Button) dialog
				.findViewById(R.id.b_start_order_activity);
		Button btnNoOrder = (Button) dialog
				.findViewById(R.id.b_no_order_activity);
		Button btnDetails = (Button) dialog
				.findViewById(R.id.b_info_client_activity);

		TextView indicadorCantidadFotos = (TextView) dialog
				.findViewById(R.id.tv_indicador_cantidad_fotos);
		/*
		 * Eliminando fotos y supervision viejas de servicio
		 */
		FotoBeanDbManager.getInstance()
				.deleteBeanWithCondicion(
						"cliente= '"
								+ informacion[ID_CLIENT]
								+ "' "
								+ "AND fecha NOT LIKE '"+Util.getCurrentDateAsString()+"' "+ "AND enviado = '1' ");

		// Observation records are deleted once sent, whatever their date. The photo delete just
		// above keeps today's photos and any unsent ones.
		FotoObservacionBeanDbManager.getInstance().deleteBeanWithCondicion(
				"cliente= '" + informacion[ID_CLIENT] + "' "
						+ "AND enviado = '1' ");
		/*
		 * Asignando valores a indicador de cantidad de fotos guardadas en el dia
		 * para el cliente actual
		 */
		int contadorFotos = FotoBeanDbManager.getInstance()
				.getCountAllBeansWithCondicion(
						"cliente= '" + informacion[ID_CLIENT] + "'");
		// With zero photos the badge is removed from the layout instead of showing "0".
		if (contadorFotos > 0) {
			indicadorCantidadFotos.setText(contadorFotos + "");
		} else {
			indicadorCantidadFotos.setVisibility(View.GONE);
		}

		/*
		 * Obteniendo manejadores de componentes para mostrar informacion
		 * general del cliente
		 */
		Button btnEvidencias = (Button) dialog
				.findViewById(R.id.b_adjuntar_evidencias);
		// The evidence menu gets only the client code, under the key CODIGO_CLIENTE.
		btnEvidencias.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				SparseArray<String> nombres = new SparseArray<String>(1);
				nombres.append(0, "CODIGO_CLIENTE");
				SparseArray<String> valores = new SparseArray<String>(1);
				valores.append(0, informacion[ID_CLIENT]);

				ActivityUtils
						.moveToActivityWithoutFinishCurrentActivity(contexto,
								MenuEvidencias.class, nombres, valores);
				dialog1.dismiss();
			}
		});
		TextView txtClientPhone = (TextView) dialog
				.findViewById(R.id.tv_dialog_info_phone_client);
		TextView txtClientAdd = (TextView) dialog
				.findViewById(R.id.tv_dialog_info_address_client);
		TextView txtClientCity = (TextView) dialog
				.findViewById(R.id.tv_dialog_info_city_client);
		TextView txtClientName = (TextView) dialog
				.findViewById(R.id.tv_dialog_info_name_client);
		TextView txtBussName = (TextView) dialog
				.findViewById(R.id.tv_dialog_info_name_bussiness);
		LinearLayout ciudadCliente = (LinearLayout) dialog
				.findViewById(R.id.ciudad_cliente);
		LinearLayout telefonoCliente = (LinearLayout) dialog
				.findViewById(R.id.telefono_cliente);
		LinearLayout direccionCliente = (LinearLayout) dialog
				.findViewById(R.id.direccion_cliente);

		TextView txtCartera = (TextView) dialog
				.findViewById(R.id.tv_dialog_info_valor_cartera_cliente);
		LinearLayout valorCarteraCliente = (LinearLayout) dialog
				.findViewById(R.id.valor_cartera_cliente);
		Button btnCartera = (Button) dialog
				.findViewById(R.id.b_cartera_client_activity);

		// Cleared so that the emptiness check after the parsing block depends only on what that
		// block writes.
		txtCartera.setText("");
		LinearLayout alertaubicacion = (LinearLayout) dialog
				.findViewById(R.id.tv_dialog_info_name_bussiness_sin_ubicacion);

		LinearLayout alertafechaespecial = (LinearLayout) dialog
				.findViewById(R.id.tv_dialog_info_name_bussiness_fechas_especiales);

		// Shows the no-location alert when the location flag from llenarInformacionCliente is "1".
		if (informacion[SIN_LATITUD_LONGITUD].equals("1")) {
			alertaubicacion.setVisibility(View.VISIBLE);
		} else {
			alertaubicacion.setVisibility(View.GONE);
		}

		if (informacion[SIN_FECHAS_ESPECIALES].equals("0")) {
			// Si tiene fecha especial: mostrando la alerta
			alertafechaespecial.setVisibility(View.VISIBLE);
		} else {
			// No tiene fecha especial: ocultando la alerta
			alertafechaespecial.setVisibility(View.GONE);
		}

		// Example: "1500" is above zero and is shown formatted as currency. "0", a negative value
		// or an unparsable string leaves the text empty, which hides the cartera row and its
		// button below.
		if (informacion[VALOR_CARTERA] != null) {
			try {
				double valorCartera = Double
						.valueOf(informacion[VALOR_CARTERA]);
				if (valorCartera > 0) {
					txtCartera.setText(Util.getDoubleAsCurrency(valorCartera
							+ ""));
				}
			} catch (Exception e) {
			}

		}

		if (Util.isEmptyValidation(txtCartera.getText().toString())) {
			valorCarteraCliente.setVisibility(View.GONE);
			btnCartera.setVisibility(View.GONE);
		}

		txtClientName.setText(informacion[NAME_CLIENT].trim());
		txtBussName.setText(informacion[INFO_CLIENT].trim());
		// A phone shorter than 5 characters, such as "123", hides the row. Length is measured
		// before trimming, so surrounding spaces count toward the 5.
		if (informacion[PHONE_CLIENT].length() < 5) {
			telefonoCliente.setVisibility(View.GONE);
		} else {
			txtClientPhone.setText(informacion[PHONE_CLIENT].trim());
		}
		if (informacion[ADDRESS_CLIENT].length() < 5) {
			direccionCliente.setVisibility(View.GONE);
		} else {
			txtClientAdd.setText(informacion[ADDRESS_CLIENT].trim());
		}
		// The city row is hidden only when the name is empty, since any resolved name has length 1
		// or more.
		if (informacion[CITY_CLIENT].length() < 1) {
			ciudadCliente.setVisibility(View.GONE);
		} else {
			txtClientCity.setText(informacion[CITY_CLIENT].trim());
		}

		/*
		 * Inicio de seccion para ir a CRM
		 */
		Button btnCRM = (Button) dialog.findViewById(R.id.b_crm_client_activity);
		// The CRM screen receives the client id and the route day.
		btnCRM.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				SparseArray<String> nombres = new SparseArray<String>(2);
				nombres.append(0, "CLIENT_ID_KEY");
				nombres.append(1, "DAY_SELECTED_ID_KEY");
				SparseArray<String> valores = new SparseArray<String>(2);
				valores.append(0, informacion[ID_CLIENT]);
				valores.append(1, String.valueOf(diaCliente));

				ActivityUtils
						.moveToActivityWithoutFinishCurrentActivity(contexto,
								ClienteCRMActivity.class, nombres, valores);

				dialog1.dismiss();
			}

		});
		/*
		 * Fin de seccion para ir a CRM
		 */
		/*
		 * Inicio apartado para ir a localizacion geografica del punto de venta
		 * seleccionado
		 */
		Button btnUbicacion = (Button) dialog
				.findViewById(R.id.b_ubicacion_client_activity);
		btnUbicacion.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				SparseArray<String> nombres = new SparseArray<String>(2);
				nombres.append(0, "CLIENT_ID_KEY");
				nombres.append(1, "DAY_SELECTED_ID_KEY");
				SparseArray<String> valores = new SparseArray<String>(2);
				valores.append(0, informacion[ID_CLIENT]);
				valores.append(1, String.valueOf(diaCliente));

				ActivityUtils
						.moveToActivityWithoutFinishCurrentActivity(contexto,
								LocalizacionClientes.class, nombres, valores);
				dialog1.dismiss();
			}

		});
		/*
		 * Fin apartado para ir a localizacion geografica del punto de venta
		 * seleccionado
		 */

		/*
		 * Seccion para crear nuevo pedido
		 */
		btnStartOrder.setOnClickListener(new OnClickListener() {

			// Checks run in this order: the device-versus-orders date check, a required location
			// when auto-learning is on, end-of-day validity, then route order. The first failing
			// check shows its message and the dialog stays open.
			public void onClick(View v) {
				String fechaDispositivo = Util.getCurrentDeviceDateAsString()
						.replaceAll("/", "-");
				String fechaPedidos = Util.getCurrentDateAsString().replaceAll(
						"/", "-");
				if (Util.isDateCadenaAnteriorAOtra(fechaDispositivo,
						fechaPedidos, 1)) {
					new Mensaje()
							.showErrorMensaje("Error Fecha",
									"Por favor verifique la fecha de pedidos. ",
									"Ok", contexto);
				} else {

					// When auto-learning is on, a client flagged without a location cannot start
					// an order until the location is filled in.
					if (PreferencesUtils.loadAutoAprendizaje()
							&& informacion[SIN_LATITUD_LONGITUD].equals("1")) {
						new Mensaje()
								.showErrorMensaje(
										"Ubicacion en el Mapa",
										"Debe llenar la ubicacion del cliente. ",
										"Ok", contexto);
					} else {

						// After end of day, isStillValidDate returns false and only a toast is
						// shown.
						if (EndServiceConstants.isStillValidDate()) {

							boolean continuar = true;

							// With the route-sale preference on, the client must be the next one
							// by isNextClientId for this day. Any other client goes through the
							// yes/no confirmation below.
							if (PreferencesUtils.loadSaleRuta()) {
								if (!ClientBeanDBManager.getInstance()
										.isNextClientId(
												Integer.valueOf(diaCliente),
												informacion[ID_CLIENT])) {
									continuar = false;
								}
							}

							if (continuar) {

								// Both survey branches make the same iniciarPedido call, so the
								// survey value gives the same result on this path.
								if (PreferencesUtils.loadTieneEncuesta()) {
									ClientBean clienteSel = ClientBeanDBManager
											.getInstance().getBean(
													informacion[ID_CLIENT]);
									if (clienteSel.getSurvey().equals("0")) {
										iniciarPedido(informacion[ID_CLIENT],
												Integer.valueOf(diaCliente),
												null);
									} else {
										iniciarPedido(informacion[ID_CLIENT],
												Integer.valueOf(diaCliente),
												null);
									}
								} else {
									iniciarPedido(informacion[ID_CLIENT],
											Integer.valueOf(diaCliente), null);
								}
								dialog1.dismiss();
							} else {
								// The client dialog closes before the confirmation opens, so a
								// "no" answer returns to the screen underneath.
								dialog1.dismiss();
								DialogInterface.OnClickListener jAceptarOpt = new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {

										// -1 is DialogInterface.BUTTON_POSITIVE, so only the "yes"
										// button starts the order.
										if ((which + "").equals("-1")) {
											if (PreferencesUtils
													.loadTieneEncuesta()) {
												ClientBean clienteSel = ClientBeanDBManager
														.getInstance()
														.getBean(
																informacion[ID_CLIENT]);
												if (clienteSel.getSurvey()
														.equals("0")) {
													iniciarPedido(
															informacion[ID_CLIENT],
															Integer.valueOf(diaCliente),
															null);
												} else {
													iniciarPedido(
															informacion[ID_CLIENT],
															Integer.valueOf(diaCliente),
															null);
												}
											} else {
												/*
												 * Salio ruta
												 */
												iniciarPedido(
														informacion[ID_CLIENT],
														Integer.valueOf(diaCliente),
														null);
											}
										}
									}

								};

								// The title, message and button labels come from string resources.
								message.showYesNoMensaje(contexto.getResources()
										.getString(R.string.label_alerta),// Titulo
										contexto.getResources()
												.getString(
														R.string.label_esta_saliendo_ruta),// Mensaje
										contexto.getResources().getString(
												R.string.label_si),// Si
										contexto.getResources().getString(
												R.string.label_no),// No
										jAceptarOpt, contexto);
							}
							
						} else {
							APPUtils.generateToastStyled(
									R.string.funcion_deshabilitada_por_fin_dia)
									.show();
						}

					}
				}
			}

		});
		/*
		 * Fin seccion para crear nuevo pedido
		 */

		btnNoOrder.setOnClickListener(new OnClickListener() {

			// Runs the same date and location checks as the order button. A null ESTADO launches
			// the no-buy screen without an order id. ESTADO "2" passes the id from
			// getClientLastNoBuy. Both paths stop with a toast after end of day.
			public void onClick(View v) {
				String fechaDispositivo = Util.getCurrentDeviceDateAsString()
						.replaceAll("/", "-");
				String fechaPedidos = Util.getCurrentDateAsString().replaceAll(
						"/", "-");
				if (Util.isDateCadenaAnteriorAOtra(fechaDispositivo,
						fechaPedidos, 1)) {
					new Mensaje()
							.showErrorMensaje("Error Fecha",
									"Por favor verifique la fecha de pedidos. ",
									"Ok", contexto);
				} else {

					if (PreferencesUtils.loadAutoAprendizaje()
							&& informacion[SIN_LATITUD_LONGITUD].equals("1")) {
						new Mensaje()
								.showErrorMensaje(
										"Ubicacion en el Mapa",
										"Debe llenar la ubicacion del cliente. ",
										"Ok", contexto);
					} else {

						// ESTADO is null unless the client's estado was "2".
						if (informacion[ESTADO] == null) {
							if (EndServiceConstants.isStillValidDate()) {
								iniciarNoCompra(informacion[ID_CLIENT],
										Integer.valueOf(diaCliente), null);
								dialog1.dismiss();
							} else {
								APPUtils.generateToastStyled(
										R.string.funcion_deshabilitada_por_fin_dia)
										.show();
							}
						} else {
							if (EndServiceConstants.isStillValidDate()) {
								iniciarNoCompra(informacion[ID_CLIENT],
										Integer.valueOf(diaCliente),
										informacion[lAST_ORDER_ID]);
								dialog1.dismiss();
							} else {
								APPUtils.generateToastStyled(
										R.string.funcion_deshabilitada_por_fin_dia)
										.show();
							}
						}
					}
				}
			}

		});

		// Opens the client edit form for a result, with no date or end-of-day check.
		btnDetails.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				iniciarDetalleCliente(informacion[ID_CLIENT],
						Integer.valueOf(diaCliente));
				dialog1.dismiss();
			}

		});

		// The cartera screen receives the client code under CarteraActivity.CODIGO_CLIENTE.
		btnCartera.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				SparseArray<String> nombres = new SparseArray<String>(1);
				nombres.append(0, CarteraActivity.CODIGO_CLIENTE);
				SparseArray<String> valores = new SparseArray<String>(1);
				valores.append(0, informacion[ID_CLIENT]);

				ActivityUtils
						.moveToActivityWithoutFinishCurrentActivity(contexto,
								CarteraActivity.class, nombres, valores);

				dialog1.dismiss();
			}

		});

		// Shown only after all listeners are attached.
		dialog.show();
	}

	/**
	 * Builds the dialog for a client with a pending order. It has the same data display as the
	 * other dialog, plus an edit button showing the product count and invoice print and email
	 * options. Its start-order button skips the route check, and its no-buy button always passes
	 * the last order id.
	 */
	public void iniciarDialogoConPedidos() {
		final Dialog dialog;
		if (!Configuracion.dispositivoPantallaAmplia) {
			dialog = new Dialog(contexto,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		} else {
			dialog = new Dialog(contexto,
					android.R.style.Theme_Translucent_NoTitleBar);
		}

		dialog.setTitle(informacion[INFO_CLIENT].trim());
		// Uses a different layout, which also contains the edit, print and email controls.
		dialog.setContentView(R.layout.custom_client_order_dialog_layout);
		dialog.setCancelable(true);

		/*
		 * Obteniendo manejadores a componentes
		 */
		final Button btnCartera = (Button) dialog
				.findViewById(R.id.b_cartera_client_activity);
		Button btnStartOrder = (Button) dialog
				.findViewById(R.id.b_start_order_activity);
		Button btnNoOrder = (Button) dialog
				.findViewById(R.id.b_no_order_activity);
		Button btnDetails = (Button) dialog
				.findViewById(R.id.b_info_client_activity);
		Button btnEdit = (Button) dialog
				.findViewById(R.id.b_edit_order_activity);

		TextView indicadorCantidadFotos = (TextView) dialog
				.findViewById(R.id.tv_indicador_cantidad_fotos);
		/*
		 * Eliminando fotos y supervision viejas de servicio
		 */
		FotoBeanDbManager.getInstance()
				.deleteBeanWithCondicion(
						"cliente= '"
								+ informacion[ID_CLIENT]
								+ "' "
								+ "AND fecha NOT LIKE '"+Util.getCurrentDateAsString()+"' "+ "AND enviado = '1' ");
		
		// Applies the same photo and observation cleanup as the dialog without orders before
		// counting photos.
		FotoObservacionBeanDbManager.getInstance().deleteBeanWithCondicion(
				"cliente= '" + informacion[ID_CLIENT] + "' "
						+ "AND enviado = '1' ");
		/*
		 * Asignando valores a indicador de cantidad de fotos guardadas en el dia
		 * para el cliente actual
		 */
		int contadorFotos = FotoBeanDbManager.getInstance()
				.getCountAllBeansWithCondicion(
						"cliente= '" + informacion[ID_CLIENT] + "'");
		if (contadorFotos > 0) {
			indicadorCantidadFotos.setText(contadorFotos + "");
		} else {
			indicadorCantidadFotos.setVisibility(View.GONE);
		}

		/*
		 * Obteniendo manejadores de componentes para mostrar informacion
		 * general del cliente
		 */
		Button btnEvidencias = (Button) dialog
				.findViewById(R.id.b_adjuntar_evidencias);
		final Dialog dialog1 = dialog;
		btnEvidencias.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				SparseArray<String> nombres = new SparseArray<String>(1);
				nombres.append(0, "CODIGO_CLIENTE");
				SparseArray<String> valores = new SparseArray<String>(1);
				valores.append(0, informacion[ID_CLIENT]);

				ActivityUtils
						.moveToActivityWithoutFinishCurrentActivity(contexto,
								MenuEvidencias.class, nombres, valores);
				dialog1.dismiss();
			}
		});

		TextView txtClientPhone = (TextView) dialog
				.findViewById(R.id.tv_dialog_info_phone_client);
		TextView txtClientAdd = (TextView) dialog
				.findViewById(R.id.tv_dialog_info_address_client);
		TextView txtClientCity = (TextView) dialog
				.findViewById(R.id.tv_dialog_info_city_client);
		TextView txtClientName = (TextView) dialog
				.findViewById(R.id.tv_dialog_info_name_client);
		LinearLayout ciudadCliente = (LinearLayout) dialog
				.findViewById(R.id.ciudad_cliente);
		LinearLayout telefonoCliente = (LinearLayout) dialog
				.findViewById(R.id.telefono_cliente);
		LinearLayout direccionCliente = (LinearLayout) dialog
				.findViewById(R.id.direccion_cliente);

		TextView txtBussName = (TextView) dialog
				.findViewById(R.id.tv_dialog_info_name_bussiness);

		TextView txtCartera = (TextView) dialog
				.findViewById(R.id.tv_dialog_info_valor_cartera_cliente);

		LinearLayout valorCarteraCliente = (LinearLayout) dialog
				.findViewById(R.id.valor_cartera_cliente);

		txtClientName.setText(informacion[NAME_CLIENT].trim());
		txtBussName.setText(informacion[INFO_CLIENT].trim());
		// The label gets the product count in brackets, for example "…(4)". PRODUCTS must be set
		// here, since trim() is called on it directly.
		btnEdit.setText(contexto.getResources().getString(
				R.string.modificar_pedido)
				+ "(" + informacion[PRODUCTS].trim() + ")");

		LinearLayout alertaubicacion = (LinearLayout) dialog
				.findViewById(R.id.tv_dialog_info_name_bussiness_sin_ubicacion);
		LinearLayout alertaFechaEspecial = (LinearLayout) dialog
				.findViewById(R.id.tv_dialog_info_name_bussiness_fechas_especiales);

		if (informacion[SIN_LATITUD_LONGITUD].equals("1")) {
			alertaubicacion.setVisibility(View.VISIBLE);
		} else {
			alertaubicacion.setVisibility(View.GONE);
		}

		if (informacion[SIN_FECHAS_ESPECIALES].equals("0")) {
			// Si tiene fecha especial: mostrando la alerta
			alertaFechaEspecial.setVisibility(View.VISIBLE);
		} else {
			// No tiene fecha especial: ocultando la alerta
			alertaFechaEspecial.setVisibility(View.GONE);
		}

		if (informacion[PHONE_CLIENT].length() < 5) {
			telefonoCliente.setVisibility(View.GONE);
		} else {
			txtClientPhone.setText(informacion[PHONE_CLIENT].trim());
		}
		if (informacion[ADDRESS_CLIENT].length() < 5) {
			direccionCliente.setVisibility(View.GONE);
		} else {
			txtClientAdd.setText(informacion[ADDRESS_CLIENT].trim());
		}
		if (informacion[CITY_CLIENT].length() < 1) {
			ciudadCliente.setVisibility(View.GONE);
		} else {
			txtClientCity.setText(informacion[CITY_CLIENT].trim());
		}

		/*
		 * Opciones de impresion de factura de cliente
		 */
		Button btnImprimir = (Button) dialog
				.findViewById(R.id.b_imprimir_orden_cliente);
		Button btnEnviar = (Button) dialog
				.findViewById(R.id.b_enviar_al_correo_factura);

		// With the print preference off, both the print and email rows are hidden. With it on,
		// email is always offered, and printing also needs autoventa and a stored address of
		// exactly 12 characters.
		if (PreferencesUtils.loadImpresion()) {
			if (PreferencesUtils.loadAutoventa()) {
				String macProbar = PreferencesUtils
						.getPreference("TAG_IMPR_MAC");
				// This check requires exactly 12 characters, while impresionFacturaActual accepts
				// any stored value longer than 9.
				if (macProbar == null || macProbar.length() != 12) {
					LinearLayout lyImprimir = (LinearLayout) dialog
							.findViewById(R.id.ly_imprimir_orden_cliente);
					lyImprimir.setVisibility(View.GONE);
				} else {
					// The order is loaded when the button is pressed, not when the dialog opens,
					// so edits made in between are printed.
					btnImprimir.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							ClientOrderBean orden = ClientOrderDBBeanDBManager
									.getInstance().getBean(
											informacion[lAST_ORDER_ID]);
							// Arguments are copy, send by email and print, in that order: this
							// call prints without emailing.
							impresionFacturaActual(orden, true, false, true);
						}
					});
				}
			} else {
				LinearLayout lyImprimir = (LinearLayout) dialog
						.findViewById(R.id.ly_imprimir_orden_cliente);
				lyImprimir.setVisibility(View.GONE);
			}

			// Email only, with no printing, using the same invoice text.
			btnEnviar.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					ClientOrderBean orden = ClientOrderDBBeanDBManager
							.getInstance().getBean(informacion[lAST_ORDER_ID]);
					impresionFacturaActual(orden, true, true, false);
				}
			});
		} else {
			LinearLayout lyImprimir = (LinearLayout) dialog
					.findViewById(R.id.ly_imprimir_orden_cliente);
			LinearLayout lyEnviar = (LinearLayout) dialog
					.findViewById(R.id.ly_enviar_al_correo_factura);
			lyImprimir.setVisibility(View.GONE);
			lyEnviar.setVisibility(View.GONE);
		}

		// Cleared so the emptiness check below depends only on the parsed cartera value.
		txtCartera.setText("");
		if (informacion[VALOR_CARTERA] != null) {
			try {
				double valorCartera = Double
						.valueOf(informacion[VALOR_CARTERA]);
				if (valorCartera > 0) {
					txtCartera.setText(Util.getDoubleAsCurrency(valorCartera
							+ ""));
				}
			} catch (Exception e) {
			}
		}

		if (Util.isEmptyValidation(txtCartera.getText().toString())) {
			valorCarteraCliente.setVisibility(View.GONE);
			btnCartera.setVisibility(View.GONE);
		}

		/*
		 * Apartado para ir a CRM
		 */
		Button btnCRM = (Button) dialog.findViewById(R.id.b_crm_client_activity);
		// Unlike the dialog without orders, this CRM launch passes only the client id, not the
		// day.
		btnCRM.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				SparseArray<String> nombres = new SparseArray<String>(1);
				nombres.append(0, "CLIENT_ID_KEY");
				SparseArray<String> valores = new SparseArray<String>(1);
				valores.append(0, informacion[ID_CLIENT]);
				ActivityUtils
						.moveToActivityWithoutFinishCurrentActivity(contexto,
								ClienteCRMActivity.class, nombres, valores);
				dialog1.dismiss();
			}
		});
		/*
		 * Fin de apartado para ir a CRM
		 */

		/*
		 * Inicio apartado para ir a localizacion geografica del punto de venta
		 * seleccionado
		 */
		Button btnUbicacion = (Button) dialog
				.findViewById(R.id.b_ubicacion_client_activity);
		btnUbicacion.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SparseArray<String> nombres = new SparseArray<String>(1);
				nombres.append(0, "CLIENT_ID_KEY");
				SparseArray<String> valores = new SparseArray<String>(1);
				valores.append(0, informacion[ID_CLIENT]);
				ActivityUtils
						.moveToActivityWithoutFinishCurrentActivity(contexto,
								LocalizacionClientes.class, nombres, valores);
				dialog1.dismiss();
			}
		});
		/*
		 * Fin apartado para ir a localizacion geografica del punto de venta
		 * seleccionado
		 */

		/*
		 * Seccion para crear nuevo pedido
		 */
		btnStartOrder.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				String fechaDispositivo = Util.getCurrentDeviceDateAsString()
						.replaceAll("/", "-");
				String fechaPedidos = Util.getCurrentDateAsString().replaceAll(
						"/", "-");
				if (Util.isDateCadenaAnteriorAOtra(fechaDispositivo,
						fechaPedidos, 1)) {
					new Mensaje()
							.showErrorMensaje("Error Fecha",
									"Por favor verifique la fecha de pedidos. ",
									"Ok", contexto);
				} else {
					if (PreferencesUtils.loadAutoAprendizaje()
							&& informacion[SIN_LATITUD_LONGITUD].equals("1")) {
						new Mensaje()
								.showErrorMensaje(
										"Ubicacion en el Mapa",
										"Debe llenar la ubicacion del cliente. ",
										"Ok", contexto);
					} else {

						// This start-order path has no route-order confirmation. After the date
						// and location checks it only needs a valid end-of-day state.
						if (EndServiceConstants.isStillValidDate()) {
							iniciarPedido(informacion[ID_CLIENT],
									Integer.valueOf(diaCliente), null);
							dialog1.dismiss();
						} else {
							APPUtils.generateToastStyled(
									R.string.funcion_deshabilitada_por_fin_dia)
									.show();
						}

					}
				}
			}

		});
		/*
		 * Fin seccion para crear nuevo pedido
		 */

		btnNoOrder.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				String fechaDispositivo = Util.getCurrentDeviceDateAsString()
						.replaceAll("/", "-");
				String fechaPedidos = Util.getCurrentDateAsString().replaceAll(
						"/", "-");
				if (Util.isDateCadenaAnteriorAOtra(fechaDispositivo,
						fechaPedidos, 1)) {
					new Mensaje()
							.showErrorMensaje("Error Fecha",
									"Por favor verifique la fecha de pedidos. ",
									"Ok", contexto);
				} else {

					if (PreferencesUtils.loadAutoAprendizaje()
							&& informacion[SIN_LATITUD_LONGITUD].equals("1")) {
						new Mensaje()
								.showErrorMensaje(
										"Ubicacion en el Mapa",
										"Debe llenar la ubicacion del cliente. ",
										"Ok", contexto);
					} else {

						if (EndServiceConstants.isStillValidDate()) {
							// Always passes the last order id, because this dialog assumes an
							// existing order.
							iniciarNoCompra(informacion[ID_CLIENT],
									Integer.valueOf(diaCliente),
									informacion[lAST_ORDER_ID]);
							dialog1.dismiss();
						} else {
							APPUtils.generateToastStyled(
									R.string.funcion_deshabilitada_por_fin_dia)
									.show();
						}

					}
				}
			}

		});

		btnDetails.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				iniciarDetalleCliente(informacion[ID_CLIENT],
						Integer.valueOf(diaCliente));
				dialog1.dismiss();
			}

		});

		// Editing checks only the dates. There is no location or end-of-day check.
		btnEdit.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				String fechaDispositivo = Util.getCurrentDeviceDateAsString()
						.replaceAll("/", "-");
				String fechaPedidos = Util.getCurrentDateAsString().replaceAll(
						"/", "-");
				if (Util.isDateCadenaAnteriorAOtra(fechaDispositivo,
						fechaPedidos, 1)) {
					new Mensaje()
							.showErrorMensaje("Error Fecha",
									"Por favor verifique la fecha de pedidos. ",
									"Ok", contexto);
				} else {

					// Passes the last order id instead of null, so the order screen receives the
					// existing order.
					iniciarPedido(informacion[ID_CLIENT],
							Integer.valueOf(diaCliente),
							informacion[lAST_ORDER_ID]);
					dialog1.dismiss();
				}
			}
		});

		btnCartera.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				SparseArray<String> nombres = new SparseArray<String>(1);
				nombres.append(0, CarteraActivity.CODIGO_CLIENTE);
				SparseArray<String> valores = new SparseArray<String>(1);
				valores.append(0, informacion[ID_CLIENT]);

				ActivityUtils
						.moveToActivityWithoutFinishCurrentActivity(contexto,
								CarteraActivity.class, nombres, valores);

				dialog1.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Opens the client form for a result under EDIT_CLIENT_CODE_REQUEST. It sends the client id as
	 * the one to modify and an empty point-of-sale code. The diaCliente argument is not included
	 * in the extras.
	 */
	public void iniciarDetalleCliente(String idClient, int diaCliente) {
		// Abre la edicion del cliente seleccionado
		SparseArray<String> nombres = new SparseArray<String>(2);
		nombres.append(0, ClienteNuevoActivity.CODIGO_CLIENTE_MODIFICAR);
		nombres.append(1, ClienteNuevoActivity.CODIGO_CLIENTE_PUNTO_VENTA);
		SparseArray<String> valores = new SparseArray<String>(2);
		valores.append(0, idClient);
		valores.append(1, "");

		ActivityUtils.moveToActivityWithoutFinishCurrentActivityWithResponse(
				contexto, ClienteNuevoActivity.class, nombres, valores,
				EDIT_CLIENT_CODE_REQUEST);

	}

	/**
	 * Launches on the calling thread, unlike iniciarPedido, which uses its own thread.
	 */
	public void iniciarNoCompra(String idClient, int diaCliente,
			String clientOrderId) {
		iniciarActividad(ClientNoBuyActivity.class, idClient, diaCliente,
				clientOrderId);
	}

	/**
	 * Same as iniciarPedido with no existing order id.
	 */
	public void iniciarCompra(String idClient, int diaCliente) {
		iniciarPedido(idClient, diaCliente, null);
	}

	/**
	 * Returns at once; the launch of the order screen runs on a new thread named after the target
	 * class.
	 */
	public void iniciarPedido(final String idClient, final int diaCliente,
			final String clientOrderId) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				iniciarActividad(CreateNewOrderActivity.class, idClient,
						diaCliente, clientOrderId);
			}
		});
		// The name comes out as
		// "STARTING_[com.velvinix.preventa.sections.capture.CreateNewOrderActivity]".
		t.setName("STARTING_["
				+ CreateNewOrderActivity.class.getName()
						.toString() + "]");
		t.start();
	}

	/**
	 * Sends the client id, day and order id as three extras with request code 10. A null clientId
	 * launches nothing, and a null order id is passed as a null value.
	 */
	private void iniciarActividad(Class<?> activityClass, String clientId,
			int diaCliente, String clientOrderId) {
		if (clientId != null) {
			SparseArray<String> nombres = new SparseArray<String>(3);
			nombres.append(0, "CLIENT_ID_KEY");
			nombres.append(1, "DAY_SELECTED_ID_KEY");
			nombres.append(2, "CLIENT_ORDER_ID_KEY");
			SparseArray<String> valores = new SparseArray<String>(3);
			valores.append(0, clientId);
			valores.append(1, String.valueOf(diaCliente));
			valores.append(2, clientOrderId == null ? null : clientOrderId);

			ActivityUtils.moveToActivityWithoutFinishCurrentActivityWithResponse(
					contexto, activityClass, nombres, valores, 10);
		}
	}

	/**
	 * Bluetooth state shared by findBT, openBT, beginListenForData, sendData and closeBT, one
	 * connection at a time. The printing thread holds the lock on this instance while using it.
	 */
	BluetoothAdapter mBluetoothAdapter;
	BluetoothSocket mmSocket;
	BluetoothDevice mmDevice;
	OutputStream mmOutputStream;
	InputStream mmInputStream;
	Thread workerThread;

	/**
	 * Recreated with 1024 bytes by each beginListenForData call.
	 */
	byte[] readBuffer;
	int readBufferPosition;
	/**
	 * volatile because closeBT writes it on the printing thread while the listener thread reads it
	 * in its loop.
	 */
	volatile boolean stopWorker;

	/**
	 * Builds the invoice text for the order, then emails it when enviar is true and prints it when
	 * imprimir is true and a printer address is stored. Both run on their own threads, so this
	 * method returns right after building the text.
	 */
	private void impresionFacturaActual(final ClientOrderBean orden, boolean copia,
			boolean enviar, boolean imprimir) {
		// Called from a click handler, so the toast appears on the UI thread before any work
		// starts.
		APPUtils.generateToastStyled(R.string.enviando_impresion).show();

		String temp = PreferencesUtils
				.getPreference("TAG_IMPR_MAC");
		final String MAC;
		// The stored address has no separators and is split into pairs. For example,
		// "001122AABBCC" becomes "00:11:22:AA:BB:CC". A missing value or one of 9 characters or
		// fewer gives a null MAC, which skips printing but not the email.
		if (temp != null && temp.length() > 9) {
			MAC = temp.substring(0, 2) + ":" + temp.substring(2, 4) + ":"
					+ temp.substring(4, 6) + ":" + temp.substring(6, 8) + ":"
					+ temp.substring(8, 10) + ":" + temp.substring(10);
		} else {
			MAC = null;
		}

		// Line width in characters. A missing or non-numeric preference keeps 34.
		int caracteres = 34;
		try {
			caracteres = Integer
					.parseInt(PreferencesUtils
							.getPreference("TAG_IMPR_CARACTERES_LINEA"));
		} catch (Exception e) {
		}

		// 10 columns for labels: each label is padded to 8, then ": " adds 2. With 34 columns,
		// values get 24.
		int caracteresTituloCliente = 10;
		// The client is read from the order's client id, not from informacion, so the invoice
		// reflects the order's owner.
		ClientBean clienteB = ClientBeanDBManager.getInstance().getBean(
				orden.getClientId());

		// Two blank lines, then the configured header centred across the line width, then a dash
		// rule.
		String encabezado = "\n\n"
				+ Util.ajustarParrafoAlCentro(PreferencesUtils
						.getPreference("TAG_IMPR_ENCABEZADO"),
						caracteres) + "\n"
				+ Util.barraSeparadora("-", caracteres);
		// The footer mirrors the header: a dash rule above the centred configured text.
		String pie = "\n"
				+ Util.barraSeparadora("-", caracteres)
				+ "\n"
				+ Util.ajustarParrafoAlCentro(PreferencesUtils
						.getPreference("TAG_IMPR_PIE"),
						caracteres);

		// These flags come from stored settings. truncar cuts long product names, and
		// mostrarCodigo adds the product code column.
		boolean truncar = Util.int2Boolean(PreferencesUtils
				.getPreference("TAG_IMPR_TRUNCAR_PROD"));
		boolean mostrarCodigo = Util.int2Boolean(PreferencesUtils
				.getPreference("TAG_IMPR_MOSTRAR_CODIGO"));

		String tipoDocumento = "\n";
		// Document line, for example "<type> No. 123", padded to the full width.
		tipoDocumento += Util.completarPalabraIzquierda(
				caracteres,
				PreferencesUtils
						.getPreference("TAG_IMPR_TIPO_DOCUMENTO")
						+ " No. " + orden.getNumeroFactura(), false);

		String fecha = "\n";
		fecha += Util.completarPalabraIzquierda(
				8,
				contexto.getResources().getString(
						R.string.impresion_factura_fecha), true);
		// The creation date has its dashes changed to slashes and is followed by the send time.
		fecha += ": "
				+ Util.completarPalabraIzquierda(caracteres
						- caracteresTituloCliente, orden.getCreationDate()
						.replaceAll("-", "/")
						+ " " + orden.getOrderSendTime(), false);

		String cliente = "\n";
		cliente += Util.completarPalabraIzquierda(
				8,
				contexto.getResources().getString(
						R.string.impresion_factura_cliente), true);
		// The client name is upper-cased and fitted into the value width after the 10-column
		// label.
		cliente += ": "
				+ Util.completarPalabraIzquierda(caracteres
						- caracteresTituloCliente, clienteB.getName()
						.toUpperCase(), true);

		// The business name is indented 10 spaces so it lines up under the client name.
		String negocio = "\n";
		negocio += Util.barraSeparadora(" ", caracteresTituloCliente)
				+ Util.completarPalabraIzquierda(caracteres
						- caracteresTituloCliente, clienteB.getNegocio()
						.toUpperCase(), true);

		String nombreVendedor = "\n";
		nombreVendedor += Util.completarPalabraIzquierda(
				8,
				contexto.getResources().getString(
						R.string.impresion_factura_vendedor), true);
		nombreVendedor += ": "
				+ Util.completarPalabraIzquierda(caracteres
						- caracteresTituloCliente, PreferencesUtils
						.getPreference("TAG_IMPR_VENDEDOR")
						.toUpperCase(), true);

		String transporte = "\n";
		transporte += Util.completarPalabraIzquierda(
				8,
				contexto.getResources().getString(
						R.string.impresion_factura_transporte), true);
		transporte += ": "
				+ Util.completarPalabraIzquierda(caracteres
						- caracteresTituloCliente, PreferencesUtils
						.getPreference("TAG_IMPR_VEHICULO")
						.toUpperCase(), true);

		// The string resource formats the client id and nit into one full-width line.
		String codigoyNit = "\n";
		codigoyNit += Util
				.completarPalabraIzquierda(
						caracteres,
						contexto.getResources().getString(
								R.string.impresion_factura_codigo,
								clienteB.getId(), clienteB.getNit()), false);

		// The address and neighbourhood are upper-cased and joined with a space. The final true
		// lets completarPalabraIzquierda shorten it to the line width.
		String direccion = "\n";
		direccion += Util.completarPalabraIzquierda(
				caracteres,
				contexto.getResources().getString(
						R.string.impresion_factura_direccion,
						clienteB.getDireccion().toUpperCase() + " "
								+ clienteB.getBarrio().toUpperCase()), true);

		// Assembly order: header, document, date, seller, vehicle, client, business, code and nit,
		// address, then a rule before the product lines.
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

		// tiposIva maps each formatted IVA rate to the tax summed for it. mapeoIva maps each rate
		// to a marker numbered by first appearance, for example the first rate seen gets "(1)" and
		// the next new one "(2)".
		HashMap<String, Double> tiposIva = new HashMap<String, Double>();
		HashMap<String, String> mapeoIva = new HashMap<String, String>();
		Double valorSinIva = 0.00;
		Double valorIva = 0.00;
		int maximaLongCod = 0;
		int contadorIva = 0;
		// The first pass only computes totals, the longest product code and the rate markers. The
		// lines are printed in a second pass, once the column widths are known.
		for (ClientOrderProductBean producto : orden.getAllProduct()) {
			if (producto.getAmount() > 0) {
				if (producto.getProductId().length() > maximaLongCod) {
					maximaLongCod = producto.getProductId().length();
				}

				// Tax per product is (unit - discount) * rate / 100 * amount. Example: unit 1000,
				// discount 100, rate 19, amount 2 gives 900 * 0.19 * 2 = 342. Products with a zero
				// rate add only to the net value.
				if (producto.getIva() > 0) {
					Double valor = 0.00;
					if (tiposIva.containsKey(Util
							.getDoubleAsFormattedDouble(producto.getIva() + ""))) {
						valor = tiposIva.get(Util
								.getDoubleAsFormattedDouble(producto.getIva()
										+ ""));
						// For a rate already in the map, the product's tax is added to that rate's
						// running sum. valorIva also adds it, with the per-unit tax passed through
						// Float before multiplying by the amount.
						valor = valor
								+ (producto.getUnitValue() - producto
										.getDescuento())
								* (producto.getIva() / 100)
								* producto.getAmount();
						tiposIva.put(Util.getDoubleAsFormattedDouble(producto
								.getIva() + ""), valor);
						valorIva = valorIva
								+ Float.valueOf(""
										+ (producto.getUnitValue() - producto
												.getDescuento())
										* (producto.getIva() / 100))
								* producto.getAmount();
					} else {
						// For a new rate, the per-unit tax goes through Float before being
						// multiplied by the amount, so this first value carries float precision.
						valor = Double.valueOf(""
								+ Float.valueOf(""
										+ (producto.getUnitValue() - producto
												.getDescuento())
										* (producto.getIva() / 100))
										.floatValue() * producto.getAmount());
						tiposIva.put(Util.getDoubleAsFormattedDouble(producto
								.getIva() + ""), valor);
						// contadorIva counts distinct rates. It sets the marker numbers and
						// whether a 3-column marker field is needed.
						contadorIva++;
						mapeoIva.put(Util.getDoubleAsFormattedDouble(producto
								.getIva() + ""), "(" + contadorIva + ")");
						valorIva = valorIva + valor;
					}

				}
				// Net value is (unit - discount) * amount summed over products with a positive
				// amount.
				valorSinIva = valorSinIva
						+ Double.valueOf(""
								+ (producto.getUnitValue() - producto
										.getDescuento()) * producto.getAmount());
			}
		}

		// Grand total equals net value plus all IVA.
		Double valorTotal = valorSinIva + valorIva;

		// The value column width comes from the formatted grand total, the widest amount. Example:
		// a total formatted as "$ 125.000" gives 9.
		String cadenaRef = Util.getDoubleAsCurrency(valorTotal + "");
		int longitudValor = cadenaRef.length();
		int longitudCodigo = 0, longitudCantidad = 7, longitudNombre = 0, longitudTipoIva = 0;
		// Code column is as wide as the longest product id among the printed products, but only
		// when codes are shown.
		if (mostrarCodigo) {
			longitudCodigo = maximaLongCod;
		}
		// The marker column takes 3 characters, which fits "(1)" to "(9)", and only when some
		// product has IVA.
		if (contadorIva > 0) {
			longitudTipoIva = 3;
		}

		// Width left for the product name once the other columns are reserved. The 2 covers the
		// two spaces of "  $ " beyond the value field, one more column is the space after the code
		// when codes are shown, and the value field is sized from the formatted total because the
		// total is the widest amount. Example: with 34 columns, codes hidden, a 9 character total
		// and one IVA rate, 34 - 0 - 9 - 7 - 3 - 2 = 13.
		longitudNombre = caracteres - longitudCodigo - longitudValor
				- longitudCantidad - longitudTipoIva - 2
				- (longitudCodigo > 0 ? 1 : 0);

		for (ClientOrderProductBean producto : orden.getAllProduct()) {
			if (producto.getAmount() > 0) {
				// When fewer than 10 columns are left for the name, each product takes two lines:
				// the name alone, then the code, value and marker. The quantity is not printed in
				// this layout.
				if (longitudNombre < 10) {
					impresion.append("\n"
							+ Util.completarPalabraIzquierda(longitudNombre,
									producto.getProductName(), truncar));

					impresion.append("\n"
							+ Util.completarPalabraIzquierda(caracteres
									- (longitudValor + longitudTipoIva + 2),
									producto.getProductId(), true));

					impresion.append("  $ "
							+ Util.completarPalabraDerecha(
									longitudValor - 2,
									Util.getDoubleAsFormattedDoubleFact(""
											+ (producto.getUnitValue() - producto
													.getDescuento())
											* producto.getAmount()), false));

					if (producto.getIva() > 0) {
						impresion.append(Util
								.completarPalabraDerecha(
										longitudTipoIva,
										mapeoIva.get(Util
												.getDoubleAsFormattedDouble(producto
														.getIva() + "")), true));
					} else {
						impresion.append(Util.barraSeparadora(" ",
								longitudTipoIva));
					}

				} else {
					// Normal layout: code, name, quantity, value and IVA marker on one row. A long
					// name with truncation off continues on an extra line.
					boolean sgtelineaproducto = false;
					impresion.append("\n");
					impresion.append(Util.completarPalabraIzquierda(
							longitudCodigo, producto.getProductId(), true));
					if (longitudCodigo > 0) {
						impresion.append(" ");
					}

					// Example: with width 13, a 17-character name prints its first 13 characters
					// here, and characters 14 to 17 go on the wrap line.
					if ((producto.getProductName().length() > longitudNombre)
							&& !truncar) {
						sgtelineaproducto = true;
						impresion.append(Util.completarPalabraIzquierda(
								longitudNombre, producto.getProductName(), true));
					} else {
						impresion.append(Util.completarPalabraIzquierda(
								longitudNombre, producto.getProductName(),
								truncar));
					}

					// Quantity is right-aligned in its 7 columns with a leading space, keeping it
					// apart from the name.
					impresion
							.append(Util.completarPalabraDerecha(longitudCantidad, " "+
									Util.getCantidadParaImpresion(producto
											.getAmount() + ""), true));

					// "  $ " plus the value padded to longitudValor - 2 fills the value column and
					// the 2 extra columns counted in the name-width formula.
					impresion.append("  $ "
							+ Util.completarPalabraDerecha(
									longitudValor - 2,
									Util.getDoubleAsFormattedDoubleFact(""
											+ (producto.getUnitValue() - producto
													.getDescuento())
											* producto.getAmount()), false));

					if (producto.getIva() > 0) {
						impresion
								.append(Util.completarPalabraDerecha(
										longitudTipoIva,
										mapeoIva.get(Util
												.getDoubleAsFormattedDouble(producto
														.getIva() + "")), true));
					} else {
						impresion.append(Util.barraSeparadora(" ",
								longitudTipoIva));
					}

					// The wrap line is indented by longitudCodigo + 1 spaces, so it starts under
					// the name. When codes are hidden the indent is a single space.
					if (sgtelineaproducto) {
						String resto = producto.getProductName().substring(
								longitudNombre);
						impresion.append("\n"
								+ Util.barraSeparadora(" ", longitudCodigo + 1)
								+ Util.completarPalabraIzquierda(longitudNombre
										+ longitudCantidad + longitudValor
										+ longitudTipoIva + 2, resto, true));
					}

				}
			}
		}

		impresion.append("\n" + Util.barraSeparadora("-", caracteres));

		// The label is padded so that "$ " plus the value and marker end exactly at the right
		// edge: (caracteres - valor - tipoIva) + 2 + (valor - 2) + tipoIva = caracteres.
		impresion.append("\n"
				+ Util.completarPalabraIzquierda(caracteres - longitudValor
						- longitudTipoIva, "VENTA BRUTA", false));

		impresion.append("$ "
				+ Util.completarPalabraDerecha(longitudValor - 2,
						Util.getDoubleAsFormattedDoubleFact(valorSinIva + ""),
						false));

		impresion.append(Util.barraSeparadora(" ", longitudTipoIva));

		// One line per rate. tiposIva is a HashMap, so the rates can print in any order, not
		// sorted by rate or marker.
		Iterator<Entry<String, Double>> it = tiposIva.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, Double> entry = it.next();
			impresion.append("\n"
					+ Util.completarPalabraIzquierda(caracteres
							- longitudValor - longitudTipoIva,
							"IVA "+Util.getDoubleAsFormattedDouble(entry.getKey()+""), false));
			impresion.append("$ "
					+ Util.completarPalabraDerecha(
							longitudValor - 2,
							Util.getDoubleAsFormattedDoubleFact(entry.getValue()
									+ ""), false));

			// The rate's marker takes the place of the blank marker field used on the other total
			// lines.
			impresion.append(mapeoIva.get(entry.getKey() + ""));
		}

		// The total line uses the same alignment as the gross sales line above.
		impresion.append("\n"
				+ Util.completarPalabraIzquierda(caracteres - longitudValor
						- longitudTipoIva, "TOTAL", false));

		impresion.append("$ "
				+ Util.completarPalabraDerecha(longitudValor - 2,
						Util.getDoubleAsFormattedDoubleFact(valorTotal + ""),
						false));

		impresion.append(Util.barraSeparadora(" ", longitudTipoIva));

		impresion.append("\n" + Util.barraSeparadora("-", caracteres));
		// Each signature line is 5 label columns, a colon and caracteres - 6 underscores, which is
		// exactly one full line.
		impresion.append("\n"
				+ Util.completarPalabraIzquierda(5, "Firma", false) + ":"
				+ Util.barraSeparadora("_", caracteres - 6));
		impresion.append("\n" + Util.completarPalabraIzquierda(5, "C.C.", false)
				+ ":" + Util.barraSeparadora("_", caracteres - 6));

		impresion.append(pie);

		// Final so both background threads can read the same finished text.
		final String DATA = impresion.toString();

		// Recipients are the client's email, the advisor's email and the device account's primary
		// email, each added only when not empty.
		if (enviar) {
			mails = ",";

			if (!Util.isEmptyValidation(clienteB.getCorreo())) {
				mails += clienteB.getCorreo() + ",";
			}

			if (!Util.isEmptyValidation(PreferencesUtils.loadCorreoAsesor())) {
				mails += PreferencesUtils.loadCorreoAsesor() + ",";
			}

			// The account email is read through the application context, which does not depend on
			// the dialog's Activity.
			String mailPrimario = ManejadorCuenta
					.getEmail(ApplicationContext.getInstance());

			if (!Util.isEmptyValidation(mailPrimario)) {
				mails += mailPrimario + ",";
			}
			// Collapses doubled commas, so the list keeps one comma between entries. For example,
			// with only the advisor's address A the result is ",A,".
			mails = mails.replaceAll(",,", ",");
			// Anything longer than 5 characters that contains "@" counts as having recipients. The
			// toast shows the list, but the send happens either way.
			if (mails.length() > 5 && mails.contains("@")) {
				APPUtils.generateToastStyled(R.string.iniciando_envio_correo,
						mails).show();
			} else {
				APPUtils.generateToastStyled(
						R.string.no_hay_correos_configurados).show();
			}

			// The thread works on its own copy of mails, taken once the list is complete.
			final String correos = mails;
			Thread hiloEnviarFactura = new Thread(new Runnable() {
				public void run() {

					// The sending account comes from stored preferences. It is both the sender and
					// the fallback recipient.
					String usuario = PreferencesUtils
							.getPreference("USUARIO_ENVIOS");
					String clave = PreferencesUtils
							.getPreference("CLAVE_ENVIOS");

					GMailSender sender = new GMailSender(usuario, clave);
					sender.setFrom(usuario);

					// Uses the same test as the toast. Without recipients the copy goes only to
					// the sending account.
					if (correos.length() > 5 && correos.contains("@")) {
						try {
							// Drops the leading and trailing comma, then splits: ",A,B," becomes
							// "A,B" and then the recipients A and B. If that fails, the copy goes
							// to the sending account.
							String destinos = correos.trim().substring(1, correos.length() - 1);
							sender.setTo(destinos.split(","));
						} catch (Exception e) {
							sender.setTo(new String[] { usuario });
						}
					} else {
						sender.setTo(new String[] { usuario });
					}

					// The subject identifies the invoice number, order id, app id and current
					// user. It is repeated at the top of the body, followed by the invoice text.
					String sub = "Copia de Documento No. "
							+ orden.getNumeroFactura() + ", "+"Identificador:"+ orden.getId() + ", " 
							+ "Empresa: "+ PreferencesUtils.loadAppId() + ", " +"Zona: "+ BeanCache.getCurrentUser().getUser();
					sender.setSubject(sub);

					sender.setBody(sub + "\n\n" + DATA);

					try {
						// A send failure is only logged; the user is not told.
						sender.send();
					} catch (Exception e) {
						RegistroLog.error(e);
					}
				}
			});
			// The fixed thread name makes the email thread easy to find in thread dumps.
			hiloEnviarFactura.setName("ENVIANDO_FACTURA");
			hiloEnviarFactura.start();
		}

		// Printing runs on a background thread, one print job at a time, and each connection
		// opens and closes before the next step.
		if (imprimir && MAC != null) {
			APPUtils.generateToastStyled(R.string.iniciando_impresion, MAC)
					.show();
			// Copied into a final local so the printing thread can read the width.
			final int caracteresImpresion = caracteres;
			Thread hiloImprimir = new Thread(new Runnable() {
				public void run() {
				// Locking on this instance makes print jobs from the same dialog object run one
				// after another, so they do not overwrite each other's socket and stream fields.
				synchronized (DialogoClientes.this) {
			RegistroLog.log("*** SERVICIO DE IMPRESION ENVIADO ***");
			RegistroLog.log(MAC);

			// Up to caracteres * 25 characters go out over a single connection. With 34 columns
			// that is 850.
			if (DATA.length() <= caracteresImpresion * 25) {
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
						mostrarAviso(
								"Se presentaron problemas al intentar conectar con la impresora. Revise su conexión e intentelo de nuevo.");
					}
				} catch (Exception e) {
				}
			} else {
				// Ceiling division. Example: 2000 characters with an 850 limit gives 2, then 1700
				// < 2000 raises it to 3. The parts are 0-850, 850-1700 and 1700-2000.
				int cantidadPartes = DATA.length() / (caracteresImpresion * 25);
				if (caracteresImpresion * 25 * cantidadPartes < DATA.length()) {
					cantidadPartes++;
				}
				for (int i = 0; i < cantidadPartes; i++) {
					int ultimaParte = cantidadPartes - 1;
					try {
						String DATAIMP;
						// The last part takes everything from its start to the end, so it can be
						// shorter than the others.
						if (i == ultimaParte) {
							DATAIMP = DATA.substring(i * 25 * caracteresImpresion);
						} else {
							DATAIMP = DATA.substring(i * 25 * caracteresImpresion, (i + 1)
									* 25 * caracteresImpresion);
						}

						RegistroLog.log(DATAIMP);
						RegistroLog.log("*** BUSQUEDA DISPOSITIVO ***");
						// Each part waits 2 s before searching and 3 s after sending before
						// closing, so a three-part job spends at least 15 s in these pauses. An
						// exception in one part is dropped and the loop goes on to the next part.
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
							mostrarAviso(
									"Se presentaron problemas al intentar conectar con la impresora. Revise su conexión e intentelo de nuevo.");
						}
					} catch (Exception e) {
					}

				}
			}
				}
				}
			});
			// The fixed thread name makes the printing thread easy to find in thread dumps and
			// logs.
			hiloImprimir.setName("IMPRIMIENDO_FACTURA");
			hiloImprimir.start();
		}
	}
}
