package com.velvinix.preventa.localizacion;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.persistent.CoordenadaBean;
import com.velvinix.preventa.persistent.CoordenadaBeanDBManager;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;

/**
 * Service that requests GPS updates when created and stores each fix with non-zero coordinates as
 * a coordinate for the current user.
 */
public class LocationListenerFalcon extends Service implements LocationListener {
	
	LocationManager lm;
	
 	private static final String TAG = "LocationListenerFalcon";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		subscribeToLocationUpdates();
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.d(TAG, location.toString());
		
		if(location != null){
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();

			// A fix with either coordinate exactly 0 is ignored entirely.
			if(latitude != 0 && longitude != 0){

				RegistroLog.log(" *** LOCALIZACION OBTENIDA : "+latitude+" , "+longitude+" *** ");

				// ultloc holds floats, so the doubles are narrowed. Before Localizacion receives
				// its first broadcast ultloc is null, and this step is skipped.
				try{
					Localizacion.ultloc.lastLat = Float.valueOf(""+latitude);
					Localizacion.ultloc.lastLong = Float.valueOf(""+longitude);
				}catch (Exception e) {
				}
				

				try{
					RegistroLog.log("*** OK OK OK ACTUALIZANDO LOCALIZACION EN VALORES ESTATICOS OK OK OK ***");
					Configuracion.LATITUD = latitude;
					Configuracion.LONGITUD = longitude;
				}catch (Exception e) {
					RegistroLog.log("*** ERROR ACTUALIZANDO LOCALIZACION EN VALORES ESTATICOS ***");
				}

				// Same record as Localizacion.onReceive, but without the app id and user checks.
				// With no current user the exception is caught and nothing is stored.
				try{
					//Agregar una nueva coordenada
					CoordenadaBean coordenada = new CoordenadaBean();
					coordenada.setCodigo(""+CoordenadaBeanDBManager.getInstance().getNextId());
					coordenada.setEnviado("0");
					coordenada.setLatitud(""+latitude);
					coordenada.setLongitud(""+longitude);
					coordenada.setAltitud("0");
					coordenada.setPresicion(""+location.getAccuracy());
					coordenada.setZona(""+BeanCache.getCurrentUser().getUser());
					coordenada.setFechaHora(Util.getCurrentDeviceDateAsString().replaceAll("/", "-")+" "+Util.getCurrentTimeAsString());

					CoordenadaBeanDBManager.getInstance().addBean(coordenada);
				}catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	/**
	 * GPS only, with a minimum interval of 10 * 60 * 1000 = 600000 ms (10 minutes) and a minimum
	 * distance of 70 m between updates.
	 */
	public void subscribeToLocationUpdates() {
		// Acquire a reference to the system Location Manager
		lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		// Register the listener with the Location Manager to receive location updates
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10 * 60 * 1000, 70, this);
	}
}
