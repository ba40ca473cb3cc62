package com.velvinix.preventa.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Esta clase es responsable de la creacion de los logs para facilitar el control de las excepciones
 * 
 *
 */
public final class RegistroLog
{

	/**
	 * ANDROID_LOG, SYSTEM_OUT and DISABLE_LOG are the values for defineDefaultLogManger; any other
	 * mode drops every message just like DISABLE_LOG.
	 */
	public final static int ANDROID_LOG = 1;
	public final static int DISABLE_LOG = -1;
	/**
	 * Same value as android.util.Log.ERROR, so error lines go to logcat at error level.
	 */
	public static final int ERROR_PRIORITY = 6;
	public final static int SYSTEM_OUT = 0;
	private static int defaultManager = ANDROID_LOG ;
	
	/**
	 * Crea un mensaje de nivel INFO sin especificar el tag
	 * @param s es el mensaje que se registra en el logcat
	 * 
	 */
	public static void log(String s)
	{
		log("VELVINIX", s);
	}
	
	/**
	 * Crea un mensaje de nivel INFO con el tag indicado
	 * @param s es el mensaje que se registra en el logcat
	 * 
	 */
	public static void log(String tag, String s)
	{
		log(android.util.Log.INFO, tag, s);
	}
	
	/**
	 * Crea un mensaje de error
	 * @param s es el mensaje que se registra en el logcat
	 */
	public static void error(String s)
	{
		RegistroLog.error("VELVINIX_ERROR",s);
	}

	/**
	 * Crea un mensaje de error
	 * @param s es el mensaje a registrar en el logcat
	 * @param tag
	 */
	public static void error(String tag, String s)
	{
		log(ERROR_PRIORITY, tag, s);
	}

	
	/**
	 * @param type es la prioridad del mensaje
	 * @param tag 
	 * @param s es el mensaje a registrar en el logcat
	 */
	public static void log(int type, String tag, String s)
	{
		// Null message and tag are replaced so every output line carries text.
		if (s == null)
		{
			s = "Null Mensaje";
		}

		if (tag == null)
		{
			tag = "Null tag";
		}
		switch (defaultManager)
		{
		case SYSTEM_OUT:
		{
			// In console mode, error priority goes to standard error and every other priority to
			// standard output.
			if (type == ERROR_PRIORITY)
			{
				System.err.println("[" + Thread.currentThread().getName() + "][" + type + "]" + getDateAndTime() +  "[" + tag +"] : " + s);
			}
			else
			{
				System.out.println("[" + Thread.currentThread().getName() + "][" + type + "]" + getDateAndTime() +"[" + tag +"] : " + s);
			}
			break;
		}
		case ANDROID_LOG:
		{
			android.util.Log.println(type, tag, s);
			break;
		}
		case DISABLE_LOG:
		{
			break;
		}
		default:
		{
			break;
		}
		}
	}
	
	/**
	 * Define el log manager default
	 * @param mode, es el modo de logear
	 */
	public synchronized static void defineDefaultLogManger(int mode)
	{
		defaultManager = mode;
	}
	
	/**
	 * Obtiene la fecha y hora del dispositivo
	 * @return es la fecha y hora del dispositivo
	 */
	public static String getDateAndTime()
	{
		  // A new formatter is built on each call because SimpleDateFormat is not thread-safe and
		  // this method may run on any thread.
		  DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		  Date date = new Date();
		  return "[" + dateFormat.format(date) + "]";
	}

	/**
	 * Muestra un stack trace
	 * 
	 * @param throwable
	 *            tiene la condicion que produjo el stack trace
	 */
	public static void error(Throwable throwable)
	{
		error("Error", throwable);
	}

	/**
	 * Muestra un stack trace
	 * 
	 * @param throwable es el stack que se muestra en el logcat
	 * @param prefix es el prefijo que se asigna al log
	 */
	public static void error(String prefix, Throwable throwable)
	{
		switch (defaultManager)
		{
		// In console mode the prefix argument is not used and the tag is always VELVINIX.
		case SYSTEM_OUT:
		{
			String errorInfo = getStackTraceString("[" + Thread.currentThread().getName() + "][" + ERROR_PRIORITY + "]" + getDateAndTime() +  "[VELVINIX] : ", throwable);
			System.err.println(errorInfo);
			break;
		}
		case ANDROID_LOG:
		{
			android.util.Log.e("VELVINIX", prefix,throwable);
			break;
		}
		case DISABLE_LOG:
		{
			break;
		}
		default:
		{
			break;
		}
		}
	}
	
	/**
	 * Genera el stack trace con el prefijo en cada linea
	 */
	private static String getStackTraceString(final String prefix, Throwable tr)
	{
	    if (tr == null) 
	    	{ return prefix + "null throwable";}

	    // Lines written through println(String) get the prefix, and the returned text also starts
	    // with it.
	    StringWriter sw = new StringWriter();
	    PrintWriter pw = new PrintWriter(sw)
	    {
	    	@Override
	    	public void println(String x)
	  	  	{
	    		super.println(prefix + x);
	    	}
	    };
	    tr.printStackTrace(pw);
	    return prefix + sw.toString();
	}
}
