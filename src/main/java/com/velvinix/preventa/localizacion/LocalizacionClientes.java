package com.velvinix.preventa.localizacion;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.widget.Toast;

import com.velvinix.preventa.MainMenuActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.sections.clients.ClienteNuevoActivity;
import com.velvinix.preventa.server.callmanager.json.ActualizarLocalizacionServerManager;
import com.velvinix.preventa.utils.ActivityUtils;
import com.velvinix.preventa.utils.Mensaje;
import com.velvinix.preventa.utils.Util;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Map for one client: shows its stored position and lets the user set it by long-press or by
 * dragging the marker. Each change is saved locally and sent with
 * ActualizarLocalizacionServerManager.
 */
public class LocalizacionClientes extends FragmentActivity {

	private String CODIGO_CLIENTE = "CLIENT_ID_KEY";
	String codigoCliente = null;
	boolean encontroCoordenadas = false;
	ClientBean cliente = null;
	Marker marcaCliente = null;

	/**
	 * Mapa
	 */
	GoogleMap map = null;

	LatLng local = null;

	boolean desactivoDatosMoviles = false;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// Any stored value for MAPA_RUTA_CARGADO turns mobile data off while this screen is shown;
		// onPause turns it back on.
		String carga = PreferencesUtils.getPreference("MAPA_RUTA_CARGADO");
		if (carga != null) {
			Util.setMobileDataEnabled(false);
			desactivoDatosMoviles = true;
		}

		setContentView(R.layout.localizacion_moviles);

		 // The launching intent must carry extras; without them getExtras() returns null and this
		 // throws.
		 codigoCliente = this.getIntent().getExtras().getString(CODIGO_CLIENTE);

		// A day value of 0 becomes 7, so the lookup key never uses 0.
		int dia = Util.getTodayDate().getDay();

		if(dia < 1){
			dia = 7;
		}

		cliente = ClientBeanDBManager.getInstance().getClientByClientId(codigoCliente, ""+dia);

		//Si no encontro en el dia actual intentar con el dia "8"
		if(cliente == null){
			cliente = ClientBeanDBManager.getInstance().getClientByClientId(codigoCliente, "8");
		}

		// When getMap() gives null, nothing else is set up: no listeners, no marker and no
		// message.
		map = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();

		if (map != null) {
			// The camera starts on the device position from MainMenuActivity; a stored client
			// position then animates it there.
			local = new LatLng(MainMenuActivity.LATITUD, MainMenuActivity.LONGITUD);

			map.setMyLocationEnabled(true);

			map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

				@Override
				public void onMarkerDragStart(Marker marker) {

				}

				@Override
				public void onMarkerDragEnd(Marker marcaClienteSel) {
					
					// Dragging only saves and sends the new position; unlike a repeated long-press
					// it does not offer to edit the client.
					if(cliente != null){
						cliente.setLatitud(""+marcaClienteSel.getPosition().latitude);
						cliente.setLongitud(""+marcaClienteSel.getPosition().longitude);
						ClientBeanDBManager.getInstance().actualizarLocalizacionCliente(cliente);
						
						Vibrator v = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
						v.vibrate(200);
						Toast.makeText(LocalizacionClientes.this, getResources().getString(R.string.clientes_localizacion_se_seleccionaron_coordenadas_cliente,cliente.getNegocio()+" ["+cliente.getAddress()+"]"), Toast.LENGTH_LONG).show();
					
						new ActualizarLocalizacionServerManager(cliente);
						
					}
				}

				@Override
				public void onMarkerDrag(Marker marker) {
				}
			});

			map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {

				@Override
				public void onMapLongClick(LatLng posicionSeleccionada) {
					// The first long-press without a known position creates the marker. Later
					// long-presses move it and ask whether to edit the client.
					if(!encontroCoordenadas){
						if(cliente != null){
							encontroCoordenadas = true;
							cliente.setLatitud(""+posicionSeleccionada.latitude);
							cliente.setLongitud(""+posicionSeleccionada.longitude);
							ClientBeanDBManager.getInstance().actualizarLocalizacionCliente(cliente);
							
							// Marker hue by estado: "1" green, "2" red, "3" cyan, anything else
							// blue, including null, which concatenates to "null".
							float colormarker = BitmapDescriptorFactory.HUE_BLUE;
							if((""+cliente.getEstado()).equals("1")){
								colormarker = BitmapDescriptorFactory.HUE_GREEN;
							}else if((""+cliente.getEstado()).equals("2")){
								colormarker = BitmapDescriptorFactory.HUE_RED;
							}else if((""+cliente.getEstado()).equals("3")){
								colormarker = BitmapDescriptorFactory.HUE_CYAN;
							}

							marcaCliente = map.addMarker(new MarkerOptions()
							.draggable(true)
							.flat(true)
							.icon(BitmapDescriptorFactory.defaultMarker(colormarker))
							.anchor(0.0f, 1.0f)
							.title(cliente.getAddress())
							.snippet(cliente.getId()+" - "+cliente.getNegocio())
							.position(posicionSeleccionada));
							// Zoom 16 is used for every camera move on this screen.
							map.animateCamera(CameraUpdateFactory.newLatLngZoom(posicionSeleccionada, 16));

							Vibrator v = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
							v.vibrate(200);
							Toast.makeText(LocalizacionClientes.this, getResources().getString(R.string.clientes_localizacion_se_seleccionaron_coordenadas_cliente,cliente.getNegocio()+" ["+cliente.getAddress()+"]"), Toast.LENGTH_LONG).show();

							new ActualizarLocalizacionServerManager(cliente);
							
						}
					}else{
						// Reached only after encontroCoordenadas was set, which happens only with
						// a non-null cliente and together with marcaCliente.
						cliente.setLatitud(""+posicionSeleccionada.latitude);
						cliente.setLongitud(""+posicionSeleccionada.longitude);
						ClientBeanDBManager.getInstance().actualizarLocalizacionCliente(cliente);
						marcaCliente.setPosition(posicionSeleccionada);
						map.animateCamera(CameraUpdateFactory.newLatLngZoom(posicionSeleccionada, 16));
						
						new ActualizarLocalizacionServerManager(cliente);
						
						new Mensaje().showYesNoMensaje(getResources().getString(R.string.label_info),
								getResources().getString(R.string.label_desea_modificar_datos_cliente), 
								getResources().getString(R.string.label_si),
								getResources().getString(R.string.label_no),
								new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only the Yes button opens the edit screen.
								if((""+which).equals(""+DialogInterface.BUTTON_POSITIVE)){
									SparseArray<String> nombres = new SparseArray<String>();
									nombres.append(0, ClienteNuevoActivity.CODIGO_CLIENTE_MODIFICAR);
									nombres.append(1, ClienteNuevoActivity.CODIGO_CLIENTE_PUNTO_VENTA);

									// Index i in nombres pairs with index i in valores: the client
									// id and an empty string.
									SparseArray<String> valores = new SparseArray<String>(2);
									valores.append(0, cliente.getId());
									valores.append(1, "");

									// Finishing this activity runs onPause, which re-enables
									// mobile data if onCreate turned it off.
									ActivityUtils.moveToActivityAndFinishCurrentActivity(LocalizacionClientes.this, ClienteNuevoActivity.formularioPais(), nombres, valores);
								}
							}
						}, LocalizacionClientes.this);
					}
				}
			});

			map.moveCamera(CameraUpdateFactory.newLatLngZoom(local, 16));
			
			if(cliente != null){
				// Coordinates that are the text "0" count as unknown. Other values must parse as
				// doubles or Double.valueOf throws.
				if(cliente.getLatitud() != null && cliente.getLongitud() != null && !cliente.getLatitud().equals("0") && !cliente.getLongitud().equals("0")){
					encontroCoordenadas = true;
					
					LatLng posicionCliente = new LatLng(Double.valueOf(cliente.getLatitud()),Double.valueOf(cliente.getLongitud()));
					

					float colormarker = BitmapDescriptorFactory.HUE_BLUE;
					if((""+cliente.getEstado()).equals("1")){
						colormarker = BitmapDescriptorFactory.HUE_GREEN;
					}else if((""+cliente.getEstado()).equals("2")){
						colormarker = BitmapDescriptorFactory.HUE_RED;
					}else if((""+cliente.getEstado()).equals("3")){
						colormarker = BitmapDescriptorFactory.HUE_CYAN;
					}

					marcaCliente = map.addMarker(new MarkerOptions()
					.draggable(true)
					.flat(true)
					.icon(BitmapDescriptorFactory.defaultMarker(colormarker))
					.anchor(0.0f, 1.0f)
					.title(cliente.getAddress())
					.snippet(cliente.getId()+" - "+cliente.getNegocio())
					.position(posicionCliente));
					map.animateCamera(CameraUpdateFactory.newLatLngZoom(posicionCliente, 16));
				}
				
				// Without a usable stored position, the user gets a vibration and a toast; this
				// runs only with a non-null cliente.
				if(!encontroCoordenadas){
					Vibrator v = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
					v.vibrate(200);
					Toast.makeText(this, getResources().getString(R.string.clientes_localizacion_no_se_encontraron_coordenadas_cliente,cliente.getNegocio()+" ["+cliente.getAddress()+"]"), Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Turns mobile data back on only when onCreate turned it off.
		if (desactivoDatosMoviles) {
			desactivoDatosMoviles = false;
			Util.setMobileDataEnabled(true);
		}
	}
}
