package com.velvinix.preventa.utils;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.littlefluffytoys.littlefluffylocationlibrary.LocationLibrary;

/**
* Clase que se encarga de ejecutar el método que controla los errores de
* la app
*/
public class ApplicationContext extends Application implements Thread.UncaughtExceptionHandler {
    /**
     * Null until onCreate runs, so getInstance returns null before that.
     */
    private static Context contextInstance;
    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationContext.contextInstance = getApplicationContext();
        Thread.setDefaultUncaughtExceptionHandler(this);
        LocationLibrary.initialiseLibrary(this, getPackageName());
    }

    /**
    * retorna el contexto de la aplicacion
    * @return {@link #contextInstance}
    */
    public static Context getInstance() {
        return contextInstance;
    }

    /**
    * Constructor de la clase, le pasa al setDefaultUncaughtExceptionHandler una instancia propia de la clase
    */
    public ApplicationContext(){
        // Setting the handler here as well puts it in place before onCreate.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
    * Metodo que registra el error no manejado, muestra un mensaje y termina la aplicacion
    */
    @Override
    public void uncaughtException(Thread thread, final Throwable e) {
    	RegistroLog.error("Error no manejado. ");
    	RegistroLog.error(e);
    	new Thread(){
            @Override
            public void run() {
            	// The toast runs on a new thread with its own Looper, because the crashed thread
            	// may be the main one.
            	Looper.prepare();
            	Toast.makeText(getApplicationContext(), 
            			"Este dispositivo tiene problemas para responder nuestras peticiones. Si el problema persiste contacte a soporte.", 
            			Toast.LENGTH_LONG).show();
            	Looper.loop();
            }
        }.start();
        try {
            // The 4-second wait lets the toast show before System.exit ends the process.
            Thread.sleep(4000);
        } catch (InterruptedException e1) {
        }
        System.exit(0);
    }
}
