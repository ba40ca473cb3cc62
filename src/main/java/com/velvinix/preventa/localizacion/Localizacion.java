package com.velvinix.preventa.localizacion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvinix.preventa.MainMenuActivity;
import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.CoordenadaBean;
import com.velvinix.preventa.persistent.CoordenadaBeanDBManager;
import com.velvinix.preventa.utils.Util;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo;

/**
 * Keeps the latest LocationInfo in ultloc and, when an app id and a logged-in user exist, stores
 * each fix as a coordinate.
 */
public class Localizacion extends BroadcastReceiver {

	/**
	 * Ultima localizacion identificada
	 */
	public static LocationInfo ultloc = null;
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		
		LocationInfo locationInfo = (LocationInfo)intent.getSerializableExtra("com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo");
		// Set before the user checks, so ultloc tracks the latest fix even when nothing is stored.
		ultloc = locationInfo;
		
		if(!Util.isEmptyValidation(PreferencesUtils.loadAppId()) &&
				BeanCache.getCurrentUser() != null && 
				BeanCache.getCurrentUser().getUser() != null && 
				!Util.isEmptyValidation(BeanCache.getCurrentUser().getUser())){
			
			if(locationInfo.anyLocationDataReceived()){
				// Any failure here drops only this coordinate; ultloc is already updated.
				try{
					//Obtener un nuevo ID de coordenada
					int nextid = CoordenadaBeanDBManager.getInstance().getNextId();
					
					//Agregar una nueva coordenada
					CoordenadaBean coordenada = new CoordenadaBean();
					coordenada.setCodigo(""+nextid);
					coordenada.setEnviado("0");
					coordenada.setLatitud(""+ Double.valueOf(""+locationInfo.lastLat));
					coordenada.setLongitud(""+Double.valueOf(""+locationInfo.lastLong));
					coordenada.setAltitud("0");
					coordenada.setPresicion(""+ Float.toString(locationInfo.lastAccuracy));
					coordenada.setZona(""+BeanCache.getCurrentUser().getUser());
					// Slashes in the device date become dashes, followed by one space and the
					// time.
					coordenada.setFechaHora(Util.getCurrentDeviceDateAsString().replaceAll("/", "-")+" "+Util.getCurrentTimeAsString());
					
					// Shared position fields are written only while
					// MainMenuActivity.activityForClosingActions is set.
					if(MainMenuActivity.activityForClosingActions != null){
						// A latitude of exactly 0 counts as no fix: shared fields keep their
						// values, but the coordinate is still stored.
						if(locationInfo.lastLat > 0 || locationInfo.lastLat < 0){
							MainMenuActivity.LATITUD = Double.valueOf(""+ locationInfo.lastLat);
							MainMenuActivity.LONGITUD = Double.valueOf(""+ locationInfo.lastLong);
							MainMenuActivity.PRESICION = Double.valueOf(""+ locationInfo.lastAccuracy);
							
							Configuracion.LATITUD = Double.valueOf(""+ locationInfo.lastLat);
							Configuracion.LONGITUD = Double.valueOf(""+ locationInfo.lastLong);
						}
					}
					
					CoordenadaBeanDBManager.getInstance().addBean(coordenada);
				}catch (Exception e) {
				}
			}
			
		}
	}
}
