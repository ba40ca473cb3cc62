/*
 * Static helpers for cleaning and type-checking text, converting between arrays and comma lists,
 * formatting numbers with fixed ',' grouping and '.' decimal symbols, comparing calendar dates,
 * styling child views, padding text to fixed widths and checking times of day. Most text checks go
 * through nullCorrection, so null, the literal "null", '*' characters, tabs and newlines all count
 * as empty. typeCorrection builds on that, and the number formatters parse its output. The "today"
 * used by the date helpers is a "yyyy-MM-dd" string read from PreferencesUtils, not the device
 * clock. When that string is unreadable they fall back to the device date, a zero DateBean or a
 * fixed early Date, and the class keeps no state beyond its sentinel constants.
 */
package com.velvinix.preventa.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.ClientOrderBean;
import com.velvinix.preventa.utils.notificaciones.DisplayNotificationActivity;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.NameValuePair;

import com.velvinix.preventa.utils.enumerados.ETipoDato;

public class Util {

	/**
	 * Sentinels that typeCorrection puts in place of required values that are empty or fail their
	 * type check. The numeric one parses as -1, so formatters that run a string through
	 * typeCorrection show -1 for invalid input. nullCorrection strips '*', so ERROR_STRING reads
	 * as empty if it is cleaned again.
	 */
	public static final String ERROR_STRING = "*";
	public static final String ERROR_NUMERO = "-1";
	public static final String ERROR_NUMERO_BOOLEAN = "0";
	public static final String ERROR_DATE = "01/01/1900";

	
	/**
	 * Builds a "GMT±hh:mm" label for the device's default zone. The Calendar's GMT zone does not
	 * affect the output, because SimpleDateFormat renders the instant in the default zone. Pattern
	 * "Z" yields text such as "-0500", which the substrings split into "-05" and "00" to give
	 * "GMT-05:00".
	 */
	public static String getOffsetGmt(){
		Calendar mCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), java.util.Locale.getDefault()); // getting calendar
        java.util.Date currentLocalTime = mCal.getTime(); 
        DateFormat date = new SimpleDateFormat("Z" , java.util.Locale.getDefault());
        String localTime = date.format(currentLocalTime); 
        localTime="GMT"+localTime.substring(0, 3)+":"+localTime.substring(3);
        return localTime;
	}
	
	/**
	 * Accepts "dd/MM/yyyy" text only: ten characters, slashes at positions 2 and 5, and the rest
	 * parsing as a long once the slashes are removed. The year must run from 1886 up to the year
	 * of getTodayDate, the month from 1 to 12 and the day from 1 to 31. The day is not checked
	 * against the month, so "31/02/2020" passes while "15/13/2020" fails. A null argument throws.
	 */
	public static boolean validaFechaDDMMAAAA(String fecha) {
		Date hoyString=getTodayDate();
		// The length test runs first, so short-circuiting keeps the substring calls from throwing
		// on shorter input.
		boolean retorno=fecha.length() == 10  && fecha.substring(2, 3).equals("/") && fecha.substring(5, 6).equals("/") ;
		retorno=retorno && Util.isNumberValidation(fecha.replace("/", ""));
		// Long.valueOf cannot throw here, because the previous step already proved that the digits
		// parse.
		retorno=retorno && Long.valueOf(fecha.substring(6))>1885  && Long.valueOf(fecha.substring(6))<=hoyString.getYear()+1900
				  && Long.valueOf(fecha.substring(3, 5))>0  && Long.valueOf(fecha.substring(3, 5))<13
				  && Long.valueOf(fecha.substring(0, 2))>0  && Long.valueOf(fecha.substring(0, 2))<32 ;
		return retorno;
	}
	
	/**
	 * Normalises a raw field value by type. After nullCorrection, an empty optional value becomes
	 * "" and an empty required value becomes the sentinel for its type. A non-empty value is
	 * checked: CADENA against a maximum length, ENTERO and FLOTANTE against a maximum value, FECHA
	 * through validaFechaDDMMAAAA. A failing value becomes the matching sentinel, and a limit of 0
	 * or less turns off the length or value check. Any other tipoDato returns the cleaned text
	 * unchanged.
	 */
	public static String typeCorrection(short tipoDato, int longitudDato,boolean esObligatorio, String dato) {
		dato = Util.nullCorrection(dato);
		// Emptiness is decided before any parsing, so an empty optional number returns "" instead
		// of ERROR_NUMERO.
		if(esObligatorio==false && Util.isEmptyValidation(dato)){
			dato = "";
		}else if(esObligatorio==true && Util.isEmptyValidation(dato)){
			if (tipoDato == ETipoDato.CADENA) {				
				dato = ERROR_STRING;
			} else if(tipoDato == ETipoDato.FECHA){
				dato = ERROR_DATE;
			}else{
				dato = ERROR_NUMERO;
			}
		}else if (ETipoDato.CADENA == tipoDato) {// Si es String
			if (longitudDato > 0 && dato.length() > longitudDato) {
				dato = ERROR_STRING;
			}
		} else if (ETipoDato.ENTERO == tipoDato) { // Si es entero
			try {
				// longitudDato bounds the parsed value, not its digit count: with 100, "150"
				// becomes ERROR_NUMERO while "99" stays. Text such as "1.5" fails parseInt and
				// also becomes ERROR_NUMERO.
				int a = Integer.parseInt(dato);
				if (longitudDato > 0 && a > longitudDato) {
					dato = ERROR_NUMERO;
				}
			} catch (NumberFormatException e) {
				dato = ERROR_NUMERO;
			}		

		} else if (ETipoDato.FLOTANTE == tipoDato) { // Si es Numerico
			try {
				double a = Double.parseDouble(dato);
				// The same value bound applies to decimals: with limit 10, "10.5" becomes
				// ERROR_NUMERO. A negative number is never over a positive limit.
				if (longitudDato > 0 && a > Double.parseDouble(""+longitudDato)) {
					dato = ERROR_NUMERO;
				}
			} catch (NumberFormatException e) {
				dato = ERROR_NUMERO;
			}
		} else if (ETipoDato.FECHA == tipoDato) { // Si es Fecha
			if(!validaFechaDDMMAAAA(dato)){
				dato = ERROR_DATE;
			}
		}
		return dato;
	}
	

	/**
	 * Cleans a string for the checks above. Null or the literal "null" becomes "", and every '*'
	 * is dropped. One pass of replaceAll turns each pair of spaces into one, so three spaces leave
	 * two. Tabs and newlines are removed and the ends are trimmed. Example: " a*  b\t" gives "a
	 * b".
	 */
	@SuppressWarnings("deprecation")
	public static String nullCorrection(String dato) {
		if (dato == null || dato.equals("null")) {
			dato = "";
		}
		dato=replaceSpecial(dato);
		if (dato.indexOf("  ")>-1){
			dato=dato.replaceAll("  ", " ");
		}
		return dato.replaceAll("\t", "").replaceAll("\n", "").trim();
	}

	/**
	 * True for null, "null", whitespace-only text and text made only of '*', because all of them
	 * clean to "". Example: " * " counts as empty.
	 */
	public static boolean isEmptyValidation(String dato) {
		return nullCorrection(dato).equals("");
	}

	/**
	 * True only when dato parses as a long, meaning an optional sign and decimal digits within the
	 * long range. Null, "", "1.5" and "12a" give false, because any exception counts as false.
	 */
	public static boolean isNumberValidation(String dato) {
		boolean valido = false;
		try {
			Long a = Long.valueOf(dato);
			Long.valueOf(a+a);
			valido = true;
		} catch (Exception e) {
			valido = false;
		}
		return valido;
	}
	
	/**
	 * Renders values as a comma-separated list of single-quoted literals. In each value, commas
	 * and apostrophes become spaces, and both the two-character text backslash-n and real newlines
	 * become spaces. Pairs of spaces are then reduced and the value is cut to 200 characters,
	 * while a null becomes an unquoted null. Example: {"a,b", null, 5} gives "'a b',null,'5'", and
	 * a null array gives "".
	 */
	public static String array2ValuesConverter(Object[] array) {
		String cadena = "";
		// isEmptyValidation treats the text "null" as empty, so after a leading null the first
		// branch would run again and overwrite it. This flag sends the next value to the appending
		// branch instead. Example: {null, "x"} gives "null,'x'".
		boolean primeroEsNull=false;
		if(array!=null){
			for (Object val : array) {
				String val2=""+val;
				if(!primeroEsNull && isEmptyValidation(cadena)){
					if(val==null){
						primeroEsNull=true;
					}else{
						val2=val2.replaceAll(",", " ");
						val2=val2.replaceAll("'", " ");
						val2=val2.replaceAll("\\\\n", " ");
						val2=val2.replaceAll("\n", " ");
						val2=val2.replaceAll("  ", " ");
						if(val2.length()>200){
							val2=val2.substring(0, 200);
						}
					}
					// A value whose trimmed text is "null" is written without quotes.
					cadena=("" + val2).trim().equals("null")?"null":"'" + val2 + "'";
				}else{
					primeroEsNull=false;
					val2=val2.replaceAll(",", " ");
					val2=val2.replaceAll("'", " ");
					val2=val2.replaceAll("\\\\n", " ");
					val2=val2.replaceAll("\n", " ");
					val2=val2.replaceAll("  ", " ");
					if(val2.length()>200){
						val2=val2.substring(0, 200);
					}
					cadena += ("" + val2).trim().equals("null")?",null":",'" + val2 + "'";
				}
			}			
		}
		return cadena;
	}
	
	/**
	 * Joins with commas only the elements that isEmptyValidation does not treat as empty, so null,
	 * "null", blanks and '*' are skipped. Example: {"a", null, "", "b"} gives "a,b". Elements are
	 * appended as given, not cleaned.
	 */
	public static String array2StringConverter(Object[] array) {
		String cadena = "";
		if(array!=null){
			for (Object val : array) {
				if(!isEmptyValidation(""+val)){
					if (isEmptyValidation(cadena)) {
						cadena += val;
					} else {
						cadena += "," + val;
					}
				}
			}			
		}
		return cadena;
	}

	/**
	 * Every int has non-empty text, so all elements are joined: {3, 0, 7} gives "3,0,7". A null
	 * array gives "".
	 */
	public static String array2StringConverter(int[] array) {
		String cadena = "";
		if(array!=null){
			for (Integer val : array) {
				if(!isEmptyValidation(""+val)){
					if (isEmptyValidation(cadena)) {
						cadena += val;
					} else {
						cadena += "," + val;
					}
				}
			}			
		}
		return cadena;
	}	
	
	/**
	 * Splits on commas, or wraps the whole string when it has no comma after its first character.
	 * Input that isEmptyValidation treats as empty returns null, not an empty array. The uncleaned
	 * text is split, and String.split drops trailing empty parts, so "a,b," gives {"a", "b"}.
	 */
	public static String[] string2ArrayConverter(String cadena) {
		String[] array = null;
		if (!isEmptyValidation(cadena)){
			if(cadena.indexOf(",")>0){
				array = cadena.split(",");
			}else{
				array = new String[] { cadena };
			}
		}
		return array;
	}	
	
	/**
	 * Splits the same way as string2ArrayConverter, then parses each part with Integer.valueOf. A
	 * part with spaces or letters, as in "1, 2", throws NumberFormatException. Empty input returns
	 * null.
	 */
	public static int[] string2ArrayIntConverter(String cadena) {
		int[] array = null;
		if (!isEmptyValidation(cadena)){
			if(cadena.indexOf(",")>0){
				String[] valores = cadena.split(",");
				array = new int[valores.length];
				for(int i=0;i<valores.length;i++){
					array[i]=Integer.valueOf(valores[i]);
				}
			}else{
				array = new int[] { Integer.valueOf(cadena) };
			}
		}
		return array;
	}
	
	/**
	 * Copies every character except '*'. A null input throws, which nullCorrection avoids by
	 * replacing null first.
	 */
	public static String replaceSpecial(String input){
		StringBuilder sinSimbolos=new StringBuilder (input.length());
		char c;
		for (int i = 0; i < input.length();i++){
			c=input.charAt(i);
			switch (c) {
			case '*':
				continue;
			default:
				sinSimbolos.append(c);
				break;
			}
		}
		return sinSimbolos.toString(); 
	}

	/**
	 * Converts getTodayDate into a DateBean with the day of month, a 1-based month and a
	 * four-digit year, so Date month 6 becomes 7.
	 */
	public static DateBean getTodayDateBean() {
		DateBean date_ = new DateBean();
		Date today = getTodayDate();
		date_.setDay(today.getDate());
		date_.setMonth(today.getMonth() + 1);
		date_.setYear(today.getYear() + 1900);
		return date_;
	}	


	/**
	 * Parses the stored current date as "yyyy-MM-dd" into a Date at midnight: "2021-07-05" gives
	 * year 121, month 6, day 5. The deprecated constructor is lenient, so "2021-02-30" rolls over
	 * to 2 March. On any failure, such as too few parts or non-numeric text, the exception is
	 * swallowed and the device's current date and time are returned.
	 */
	@SuppressWarnings("deprecation")
	public static Date getTodayDate() {
		Date date_ = new Date();
		try {
			String[] fechaActual=PreferencesUtils.loadCurrentUserDate().split("-");			
			date_ = new Date(Integer.valueOf(fechaActual[0])-1900,Integer.valueOf(fechaActual[1])-1,Integer.valueOf(fechaActual[2])); 
		} catch (Exception e) {
			
		}
		return date_;
	}
	

	/**
	 * Reads the ULTIMA_FECHA_FINALIZADA_SERVER preference in the same "yyyy-MM-dd" form. Returns
	 * null when it cannot be parsed, and isDateBeforeUltimaFinalizada treats null as no date.
	 */
	@SuppressWarnings("deprecation")
	public static Date getUltimaFinalizadaDate() {
		Date date_ =null;
		try {
			String[] fechaActual=PreferencesUtils.getPreference("ULTIMA_FECHA_FINALIZADA_SERVER").split("-");			
			date_ = new Date(Integer.valueOf(fechaActual[0])-1900,Integer.valueOf(fechaActual[1])-1,Integer.valueOf(fechaActual[2])); 
		} catch (Exception e) {
			
		}
		return date_;
	}	
	
	
	/**
	 * Unlike getTodayDate, this rejects rolled-over dates: the three parts go to isValidDate in
	 * day, month, year order, so "2021-02-30" gives false. Malformed text also gives false through
	 * the swallowed exception.
	 */
	@SuppressWarnings("deprecation")
	public static boolean getTodayServerValid() {
		boolean valido = false;
		try {
			String[] fechaActual=PreferencesUtils.loadCurrentUserDate().split("-");
			Date date_ = new Date(Integer.valueOf(fechaActual[0])-1900,Integer.valueOf(fechaActual[1])-1,Integer.valueOf(fechaActual[2])); 
			valido =isValidDate(Integer.valueOf(fechaActual[2]), Integer.valueOf(fechaActual[1]), Integer.valueOf(fechaActual[0])); 
		} catch (Exception e) {
		}
		return valido;
	}


	/**
	 * Parses the stored login date the same way. The fallback new Date(0,0,0) means day 0 of
	 * January 1900, which the lenient constructor turns into 31 December 1899.
	 */
	@SuppressWarnings("deprecation")
	public static Date getTodayServerDateV() {
		Date date_ = new Date(0,0,0);
		try {
			String[] fechaActual=PreferencesUtils.loadCurrentUserDateLogin().split("-");
			date_ = new Date(Integer.valueOf(fechaActual[0])-1900,Integer.valueOf(fechaActual[1])-1,Integer.valueOf(fechaActual[2])); 
		} catch (Exception e) {
		}
		return date_;
	}

	/**
	 * Returns a DateBean of the stored login date, normalised through Date so that overflowing
	 * fields roll over: "2021-01-32" yields 1 February 2021. All three fields stay 0 when parsing
	 * fails.
	 */
	@SuppressWarnings("deprecation")
	public static DateBean getTodayServerDateLogin() {
		DateBean date_ = new DateBean();
		date_.setDay(0);
		date_.setMonth(0);
		date_.setYear(0);
		try {
			String[] fechaActual=PreferencesUtils.loadCurrentUserDateLogin().split("-");
			Date d=new Date(Integer.valueOf(fechaActual[0])-1900,Integer.valueOf(fechaActual[1])-1,Integer.valueOf(fechaActual[2])); 
			date_.setDay(d.getDate());
			date_.setMonth(d.getMonth() + 1);
			date_.setYear(d.getYear() + 1900);
		} catch (Exception e) {
		}
		return date_;
	}

	/**
	 * Works like getTodayServerDateLogin but reads the stored current date, the one getTodayDate
	 * uses.
	 */
	@SuppressWarnings("deprecation")
	public static DateBean getTodayServerDate() {
		DateBean date_ = new DateBean();
		date_.setDay(0);
		date_.setMonth(0);
		date_.setYear(0);
		try {
			String[] fechaActual=PreferencesUtils.loadCurrentUserDate().split("-");
			Date d=new Date(Integer.valueOf(fechaActual[0])-1900,Integer.valueOf(fechaActual[1])-1,Integer.valueOf(fechaActual[2])); 
			date_.setDay(d.getDate());
			date_.setMonth(d.getMonth() + 1);
			date_.setYear(d.getYear() + 1900);
		} catch (Exception e) {
		}
		return date_;
	}	
	

	/**
	 * Returns a Calendar on the login date at 12:30 local time, so a Date built at midnight on the
	 * same day compares as earlier. When the login date is unreadable, the Calendar falls on 31
	 * December 1899.
	 */
	@SuppressWarnings("deprecation")
	public static Calendar getTodayServerCalendar() {
		Calendar calendario = Calendar.getInstance();
		Date fecha = Util.getTodayServerDateV();
		calendario.setTime(fecha);
		calendario.set(Calendar.HOUR_OF_DAY, 12);
		calendario.set(Calendar.MINUTE, 30);		
		return calendario;
	}	
	
	/**
	 * Works like getTodayServerCalendar but starts from getTodayDate. On fallback that is the
	 * device's date, which keeps its current seconds and milliseconds.
	 */
	@SuppressWarnings("deprecation")
	public static Calendar getTodayCalendar() {
		Calendar calendario = Calendar.getInstance();
		Date fecha = Util.getTodayDate();
		calendario.setTime(fecha);
		calendario.set(Calendar.HOUR_OF_DAY, 12);
		calendario.set(Calendar.MINUTE, 30);		
		return calendario;
	}


	/**
	 * Here mes is 0-based, as in Calendar, so 2 means March. Returns true when the given day is on
	 * or before the last finished date, with both at midnight. With a stored "2021-03-10", (2021,
	 * 2, 10) gives true and (2021, 2, 11) gives false. Returns false when no such date is stored.
	 */
	public static boolean isDateBeforeUltimaFinalizada(int anio, int mes, int dia) {
		boolean mayorA=false;
		Date ultima = Util.getUltimaFinalizadaDate();
		if(ultima!=null){
			@SuppressWarnings("deprecation")
			Date fechaParametro = new Date(anio-1900,mes,dia);

			Calendar calUltima=Calendar.getInstance();
			calUltima.setTime(ultima);

			Calendar calParametro=Calendar.getInstance();
			calParametro.setTime(fechaParametro);

			mayorA=calUltima.before(calParametro);				
			mayorA=!mayorA; 
		}
		return mayorA;
	}
	
	/**
	 * The guard checks the stored current date, but the comparison uses getTodayServerCalendar,
	 * the login date at 12:30, moved back one day. mes is 0-based. With a login date of 10 March,
	 * a parameter of 9 March at midnight gives true and 10 March gives false. The result is also
	 * false when the stored current date is not a real date.
	 */
	public static boolean isDateBeforeToday2(int anio, int mes, int dia) {
		boolean mayorA=false;
		if(Util.getTodayServerValid()){
			@SuppressWarnings("deprecation")
			Date fechaParametro = new Date(anio-1900,mes,dia);
			Calendar hoy = Util.getTodayServerCalendar();		
			hoy.set(Calendar.HOUR_OF_DAY, 12);
			hoy.set(Calendar.MINUTE, 30);
			// Setting DATE to its own value minus one is resolved leniently, so the 1st of a month
			// steps back to the last day of the previous month.
			hoy.set(Calendar.DATE, hoy.get(Calendar.DATE)-1);
			Calendar calParametro=Calendar.getInstance();
			calParametro.setTime(fechaParametro);
			mayorA=hoy.before(calParametro);		
			mayorA=!mayorA; 
		}
		return mayorA;
	}	
	
	/**
	 * Parses "yyyy-MM-dd" with a 1-based month. Returns true when that day is today or earlier,
	 * since today is held at 12:30 and the parameter at midnight. Malformed text throws instead of
	 * returning false.
	 */
	public static boolean isDateBeforeToday(String fecha) {
		boolean mayorA=false;
		String[] valor = fecha.split("-");
		@SuppressWarnings("deprecation")
		Date fechaParametro = new Date(Integer.valueOf(valor[0])-1900,Integer.valueOf(valor[1])-1,Integer.valueOf(valor[2]));
		Calendar hoy = Util.getTodayCalendar();		
		hoy.set(Calendar.HOUR_OF_DAY, 12);
		hoy.set(Calendar.MINUTE, 30);
		Calendar calParametro=Calendar.getInstance();
		calParametro.setTime(fechaParametro);
		mayorA=hoy.before(calParametro);		
		mayorA=!mayorA; 
		return mayorA;
	}
	
	/**
	 * Returns true when fecha is not earlier than fechaAComparar shifted by diasAdicionales days,
	 * that is, when fecha is on or after it. Both strings are "yyyy-MM-dd", and the day offset
	 * rolls over month ends. Example: fecha "2021-03-10" against "2021-03-08" with 1 extra day
	 * targets 9 March and gives true; with 3 extra days it targets 11 March and gives false.
	 */
	public static boolean isDateCadenaAnteriorAOtra(String fecha,String fechaAComparar,int diasAdicionales) {
		boolean mayorA=false;
		String[] valor = fecha.split("-");
		@SuppressWarnings("deprecation")
		Date fechaReferencia = new Date(Integer.valueOf(valor[0])-1900,Integer.valueOf(valor[1])-1,Integer.valueOf(valor[2]));
		valor = fechaAComparar.split("-");
		@SuppressWarnings("deprecation")
		Date fechaComparar = new Date(Integer.valueOf(valor[0])-1900,Integer.valueOf(valor[1])-1,Integer.valueOf(valor[2])+diasAdicionales);
		Calendar calReferencia=Calendar.getInstance();
		calReferencia.setTime(fechaReferencia);
		Calendar calComparar=Calendar.getInstance();
		calComparar.setTime(fechaComparar);
		mayorA=calReferencia.before(calComparar);		
		mayorA=!mayorA; 
		return mayorA;
	}	
	
	/**
	 * Integer form of isDateBeforeToday(String) but with a 0-based month, so (2021, 2, 10) means
	 * 10 March. Returns true when that day is today or earlier.
	 */
	public static boolean isDateBeforeToday(int anio, int mes, int dia) {
		boolean mayorA=false;
		@SuppressWarnings("deprecation")
		Date fechaParametro = new Date(anio-1900,mes,dia);
		Calendar hoy = Util.getTodayCalendar();		
		hoy.set(Calendar.HOUR_OF_DAY, 12);
		hoy.set(Calendar.MINUTE, 30);
		Calendar calParametro=Calendar.getInstance();
		calParametro.setTime(fechaParametro);
		mayorA=hoy.before(calParametro);		
		mayorA=!mayorA; 
		return mayorA;
	}	
	
	/**
	 * Returns true when the given day, with a 0-based month, lies strictly after today plus days.
	 * Both sides are set to 12:30, so with today 1 March and days 7, 8 March gives false and 9
	 * March gives true. Negative days move the limit into the past.
	 */
	public static boolean isDatePastAfterDays(int anio, int mes, int dia, int days) {
		boolean mayorA=false;
		@SuppressWarnings("deprecation")
		Date fechaParametro = new Date(anio-1900,mes,dia);
		Calendar maxt = Util.getTodayCalendar();	
		maxt.add(Calendar.DATE, days);
		Calendar calParametro=Calendar.getInstance();
		calParametro.setTime(fechaParametro);

		calParametro.set(Calendar.HOUR_OF_DAY, 12);
		calParametro.set(Calendar.MINUTE, 30);

		mayorA=maxt.before(calParametro);		
		return mayorA;
	}	
	
	/**
	 * Splits the orders into ceil(size / partsSize) lists, at least one, and deals them
	 * round-robin: order j goes to list j % listas, so the lists are interleaved, not contiguous.
	 * Example: 7 orders with partsSize 3 give lists holding orders {0,3,6}, {1,4} and {2,5}, and
	 * no list exceeds partsSize. Null or empty input gives an empty list of lists, and partsSize 0
	 * throws ArithmeticException.
	 */
	public static List<List<ClientOrderBean>> listPartitionUtility(List<ClientOrderBean> complete,int partsSize) {
		List<List<ClientOrderBean>> parts = null;
		if (complete == null) {
			parts = new ArrayList<List<ClientOrderBean>>();
		}else if(complete.isEmpty()){
			parts = new ArrayList<List<ClientOrderBean>>();
		}else{
			parts = new ArrayList<List<ClientOrderBean>>();
			int max = complete.size();
			// The second term rounds up: 6/3 adds nothing, 7/3 adds one, and a partsSize larger
			// than the list yields a single list.
			int listas = (max / partsSize)
					+ (partsSize > max || max % partsSize > 0 ? 1 : 0);
			if(listas<1){
				listas=1;
			}
			for (int i = 0; i < listas; i++) {
				parts.add(new ArrayList<ClientOrderBean>());
			}
			for (int j = 0; j < max; j++) {
				parts.get(Math.abs((j) % (listas))).add(complete.get(j));
			}
		}
		return parts;
	}
	
	/**
	 * Chooses the batch size from the product count of the first order only, using thresholds
	 * above 300, above 150, above 40 and otherwise MAX_ORDERS_TO_SEND_BIG_SMALLER. It then
	 * delegates to the sized overload. The list must hold at least one order, since get(0) runs
	 * first.
	 */
	public static List<List<ClientOrderBean>> listPartitionUtility(List<ClientOrderBean> colaPedidos) {
		List<List<ClientOrderBean>> parts = new ArrayList<List<ClientOrderBean>>();
		if(colaPedidos.get(0).getAllProduct().size()>300){
			parts = listPartitionUtility(colaPedidos, Configuracion.MAX_ORDERS_TO_SEND_BIG_ORDERS);
		}else if(colaPedidos.get(0).getAllProduct().size()>150){
			parts = listPartitionUtility(colaPedidos, Configuracion.MAX_ORDERS_TO_SEND_BIG_MEDIUM);
		}else if(colaPedidos.get(0).getAllProduct().size()>40){
			parts = listPartitionUtility(colaPedidos, Configuracion.MAX_ORDERS_TO_SEND_BIG_SMALL);
		}else if(colaPedidos.get(0).getAllProduct().size()>5){
			parts = listPartitionUtility(colaPedidos, Configuracion.MAX_ORDERS_TO_SEND_BIG_SMALLER);
		}else{
			parts = listPartitionUtility(colaPedidos, Configuracion.MAX_ORDERS_TO_SEND_BIG_SMALLER);
		}
		return parts;
	}	
	
	/**
	 * Converts snake_case names to camelCase by dropping each underscore and upper-casing the
	 * character after it: "id_cliente" gives "idCliente" and "a_b_c" gives "aBC". Other characters
	 * keep their case. A name that starts with '_' stops the loop and comes back unchanged. A
	 * trailing underscore has no following character and throws StringIndexOutOfBoundsException.
	 */
	public static String transformarCampoBDaBean(String campoBD) {
		int ind;
		String campoBean; 
		if(campoBD.indexOf("_")>=0){
			campoBean=campoBD;
			while(campoBean.indexOf("_")>0){
				ind=campoBD.indexOf("_");
				campoBean=campoBD.substring(0,ind)+campoBD.substring(ind+1, ind+2).toUpperCase()+campoBD.substring(+ind+2);
				campoBD=campoBean;
			}
		}
		return campoBD;
	}	
	
	/**
	 * When the start date and the stored today match a reset rule, the date preferences are
	 * cleared and the method returns true. Since && binds tighter than ||, the rules are:
	 * autoventa off and start equals today; a January today after a December start; the same month
	 * with a later day; or a later month. Months are compared without the year. Otherwise it
	 * returns false when the device date is on or before the stored today, and true when the
	 * device date is later.
	 */
	public static boolean posibleFechaDesactualizada(){
		boolean iniciaAplicacion=true;
		Calendar today_=Calendar.getInstance();		
		// Calendar.MONTH is 0-based, which matches the int overload of isDateBeforeToday.
		boolean antesDeHoy=Util.isDateBeforeToday(today_.get(Calendar.YEAR),today_.get(Calendar.MONTH),today_.get(Calendar.DATE));
		DateBean fechaInicio=PreferencesUtils.loadStartDate();
		DateBean fechaHoy=Util.getTodayDateBean();
		if(!PreferencesUtils.loadAutoventa() && fechaInicio.getDate().equals(fechaHoy.getDate()) ||
		   (fechaHoy.getMonth()+"").equals("1") && (fechaInicio.getMonth()+"").equals("12") ||
		   (fechaHoy.getMonth()+"").equals(fechaInicio.getMonth()+"") && fechaHoy.getDay()>fechaInicio.getDay() ||
		   fechaHoy.getMonth()>fechaInicio.getMonth() 
		   ){
			PreferencesUtils.cleanDatePref();
		}else{
			if(antesDeHoy){
				iniciaAplicacion=false;
			}
		}
		return iniciaAplicacion;
	}	

	/**
	 * True for strings of five or more characters with at least two letters and two digits, so
	 * "ab12x" passes and "abc1d" does not. Counting uses Character.isLetter and isDigit, so
	 * accented letters count. Other characters are allowed but not counted.
	 */
	public static boolean check(String s){
		boolean valida=false;
		if(s.length() >= 5){
			Character c;
			int letras = 0, numeros = 0;
			for(int i=0; i < s.length(); ++i){
			    c = s.charAt(i);
			    if(Character.isLetter(c)){
			        ++letras;
			    }else if(Character.isDigit(c)){
			        ++numeros;
			    }
			}
			valida=letras>=2 && numeros>=2;
		}
		return valida;
	}
	
	
	
	/**
	 * Puts a space at every switch between a run of digits and a run of letters, then collapses
	 * doubled spaces and trims: "ABC123D" gives "ABC 123 D" and "12ab" gives "12 ab". Characters
	 * that are neither letters nor digits keep the previous state, so "A-1" gives "A- 1". Strings
	 * shorter than two characters come back untouched.
	 */
	public static String ajustarCadena(String s){
		if(s.length() >= 2){
			Character c;
			boolean esNumero=false;
			boolean esAnteriorNumero=false;
			String cadenaAjuste="";
			for(int i=0; i < s.length(); ++i){
			    c = s.charAt(i);
			    if(Character.isLetter(c)){
			        esNumero=false;
			    }else if(Character.isDigit(c)){
			        esNumero=true;
			    }
			    
			    if(!esAnteriorNumero && esNumero || esAnteriorNumero && !esNumero){
			    	cadenaAjuste+=" "+c;
			    }else{
			    	cadenaAjuste+=c;
				}
			    esAnteriorNumero=esNumero;
			}
			s=cadenaAjuste.replaceAll("  ", " ").trim();
		}
		return s;
	}		
	

	/**
	 * Hides the keyboard for the window that editView belongs to. HIDE_NOT_ALWAYS leaves it open
	 * if it was shown with SHOW_FORCED.
	 */
	public static void hideSoftKeyBoardFromEditView(Activity activity,View editView) {
		InputMethodManager in = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		in.hideSoftInputFromWindow(editView.getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}	
	
	public static void openKeyBoardFromEditViewFromDialog(Dialog activity,EditText et) {
		 InputMethodManager imm = (InputMethodManager) activity.getContext().getSystemService(activity.getContext().INPUT_METHOD_SERVICE);
		 imm.showSoftInput(et, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * SHOW_IMPLICIT marks the request as not coming directly from the user, so the system may not
	 * show the keyboard.
	 */
	public static void openKeyBoardFromEditView(Activity activity,EditText et) {
		 InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
		 imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
	}
	
	
	/**
	 * Turns a parameter map into NameValuePair entries in the map's key iteration order. A String
	 * value gives one pair. A String[] gives one pair per element, named key[0], key[1] and so on,
	 * so {"ids": {"a","b"}} yields ids[0]=a and ids[1]=b. Any other value, null included, throws
	 * IllegalArgumentException, and no list is returned.
	 */
	public static List<NameValuePair> createNameValuePairList(Map<String, Object> params) {
		List<NameValuePair> newParams = new ArrayList<NameValuePair>(); 

		for (final Iterator<String> iterator = params.keySet().iterator(); iterator.hasNext();) {
            final String key = iterator.next();
            final Object value = params.get(key);
            
            class NameValuePairImpl implements NameValuePair{
            	String name;
            	String value;
            	
            	public NameValuePairImpl(String name,String value){
            		this.name=name;
            		this.value=value;
            	}
				@Override
				public String getName() {
					return this.name;
				}
				@Override
				public String getValue() {
					return this.value;
				}
            	
            }
            
            
            if(value instanceof String){
            	newParams.add(new NameValuePairImpl(key, String.valueOf(value)));
            }else if(value instanceof String[]){
            	int counter = 0;
            	for (final String cad : (String[]) value) {
            		newParams.add(new NameValuePairImpl(key+"["+counter+"]", cad));
            		counter++;
            	}
            }else{
            	throw new IllegalArgumentException("the values in the map must be String");
            }
        }
		
	    return newParams;
	}
	
	/**
	 * Puts the notification id, title and message into two SparseArrays under the same keys 0 to
	 * 2: one holds the DisplayNotificationActivity extra names and the other their values. Both
	 * arrays go to ActivityUtils together with that activity class.
	 */
	public static void displayNotification(Activity currentActivity, String idL,String title, String msg){
		SparseArray<String> nombres=new SparseArray<String>(3);
		nombres.append(0, DisplayNotificationActivity.NOTIFICATION_ID_NAME);
		nombres.append(1, DisplayNotificationActivity.NOTIFICATION_TITLE);
		nombres.append(2, DisplayNotificationActivity.NOTIFICATION_MESSAGE);
		
		
		SparseArray<String> valores=new SparseArray<String>(3);
		valores.append(0, idL);
		valores.append(1, title);
		valores.append(2, msg);
		ActivityUtils.moveToActivityWithoutFinishCurrentActivity(currentActivity, DisplayNotificationActivity.class, nombres, valores);	
	}
	
	
	/**
	 * Looks only at the first child of v. If that child is a LinearLayout, each of its direct
	 * TextView children gets the color; if it is a TextView, only that view does. Later children
	 * and deeper descendants are untouched, and EditText or Button count because they are TextView
	 * subclasses.
	 */
	public static void setCustomTextColorInAllTextViewInsideView(View v,int color){
		if(v instanceof ViewGroup){
			ViewGroup vg=((ViewGroup) v);
				if(vg.getChildCount()>0){
					View vTem=vg.getChildAt(0);
					if(vTem instanceof LinearLayout){
						vg=((ViewGroup) vTem);	
						for(int j=0;j<vg.getChildCount();j++){
							vTem=vg.getChildAt(j);
							if(vTem instanceof TextView){
								TextView tv=(TextView)vTem;
								tv.setTextColor(color);
							}
						}
					}else if(vTem instanceof TextView){
						TextView tv=(TextView)vTem;
						tv.setTextColor(color);
					}
				}
		}
	}

	
	/**
	 * Uses the same traversal as setCustomTextColorInAllTextViewInsideView and applies the size in
	 * scaled pixels (sp), so it follows the user's font scale.
	 */
	public static void setCustomTextSizeInAllTextViewInsideView(View v,float size){
		ViewGroup vg;
		View vTem;
		if(v instanceof ViewGroup){
			vg=((ViewGroup) v);
				if(vg.getChildCount()>0){
					vTem=vg.getChildAt(0);
					if(vTem instanceof LinearLayout){
						vg=((ViewGroup) vTem);	
						for(int j=0;j<vg.getChildCount();j++){
							vTem=vg.getChildAt(j);
							if(vTem instanceof TextView){
								TextView tv=(TextView)vTem;
								tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
							}
						}
					}else if(vTem instanceof TextView){
						TextView tv=(TextView)vTem;
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
					}
				}
		}
	}
	
	
	/**
	 * Sets the background of every direct child of v, whatever the child's type. v itself and
	 * deeper descendants keep their backgrounds.
	 */
	public static void setCustomBackgroundStyleInAllTextViewInsideView(View v,int color){
		ViewGroup vg;
		View vTem;
		if(v instanceof ViewGroup){
			vg=((ViewGroup) v);
			for(int i=0;i<vg.getChildCount();i++){
				vTem=vg.getChildAt(i);
				vTem.setBackgroundColor(color);				
			}			
		}
	}
	
	/**
	 * Does what setCustomBackgroundStyleInAllTextViewInsideView does and also colors v itself,
	 * which still happens when v is not a ViewGroup.
	 */
	public static void setCustomBackgroundStyleInAllTextViewInsideViewAndBack(View v,int color){
		ViewGroup vg;
		View vTem;	
		v.setBackgroundColor(color);
		if(v instanceof ViewGroup){
			vg=((ViewGroup) v);
			for(int i=0;i<vg.getChildCount();i++){
				vTem=vg.getChildAt(i);
				vTem.setBackgroundColor(color);				
			}			
		}
	}	
	

	/**
	 * Colors only the first direct child of v, whatever its type. Nothing happens when v has no
	 * children.
	 */
	public static void setCustomBackgroundStyleInFirstTextViewInsideView(View v,int color){
		ViewGroup vg;
		View vTem;
		if(v instanceof ViewGroup){
			vg=((ViewGroup) v);
			if(vg.getChildCount()>0){
				vTem=vg.getChildAt(0);
				vTem.setBackgroundColor(color);
			}
		}
	}	
	

	public static void setCustomBackgroundStyleInBackViewInsideView(View v,int color){
		v.setBackgroundColor(color);
	}	
	
	/**
	 * Unlike the color and size helpers, this walks every direct child of v. A LinearLayout child
	 * has its direct TextViews styled, and a TextView child is styled itself. A null Typeface with
	 * a style such as Typeface.BOLD derives the face from the default typeface.
	 */
	public static void setCustomTypeFaceStyleInAllTextViewInsideView(View v,int style){
		ViewGroup vg;
		ViewGroup vgHijo;
		View vTem;
		if(v instanceof ViewGroup){
			vg=((ViewGroup) v);
			for(int i=0;i<vg.getChildCount();i++){
				vTem=vg.getChildAt(i);
				if(vTem instanceof LinearLayout){
					vgHijo=((ViewGroup) vTem);	
					for(int j=0;j<vgHijo.getChildCount();j++){
						vTem=vgHijo.getChildAt(j);
						if(vTem instanceof TextView){
							TextView tv=(TextView)vTem;
							tv.setTypeface(null, style);
						}
					}
				}else if(vTem instanceof TextView){
					TextView tv=(TextView)vTem;
					tv.setTypeface(null, style);
				}
			}			
		}
	}
	
	/**
	 * Lays out the TextViews inside the first child LinearLayout of v as weighted columns.
	 * TextViews whose id is in neither identificadoresV nor identificadoresEtiquetasV are blanked.
	 * Each empty TextView, and each one reached after anchoColumna runs out, gets weight 0; the
	 * others take the next non-zero weight in turn. Example: weights {2,0,3} over three TextViews
	 * with text give 2, 3 and 0.
	 */
	public static void setCustomWidthInAllTextViewInsideView(View v,int[] anchoColumna,int[] identificadoresV,int[] identificadoresEtiquetasV){
		// Wrapping the ids in commas lets the lookup match ",id," as a whole, so id 1 does not
		// match inside 12. A null identificadoresV yields ",,", which matches no id.
		String identificadores=array2StringConverter(identificadoresV);
		identificadores=","+identificadores+",";
		if(identificadoresEtiquetasV!=null){
			identificadores+=","+array2StringConverter(identificadoresEtiquetasV);
			identificadores+=",";
		}
		ViewGroup vg;
		View vTem;
		int contador=0;
		if(v instanceof ViewGroup){
			vg=((ViewGroup) v);
				if(vg.getChildCount()>0){
					vTem=vg.getChildAt(0);
					if(vTem instanceof LinearLayout){
						vg=((ViewGroup) vTem);	
						for(int j=0;j<vg.getChildCount();j++){
							vTem=vg.getChildAt(j);
							if(vTem instanceof TextView){
								TextView tv=(TextView)vTem;
								// Blanking comes first, so the emptiness test below sees the
								// cleared text.
								if(!identificadores.contains(","+tv.getId()+",")){
									tv.setText("");
								}
								if(contador>=anchoColumna.length){
									// With zero width, the LinearLayout sizes each column by
									// weight alone, so weight 0 leaves the column with no width.
									vTem.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, Float.valueOf("0")));
								}else if(isEmptyValidation(tv.getText().toString())){
									vTem.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, Float.valueOf("0")));
								}else{
									// Zero weights are skipped. If only zeros remain when a
									// TextView with text arrives, contador runs past anchoColumna
									// and throws ArrayIndexOutOfBoundsException.
									while(("" + anchoColumna[contador]).equals("0")){contador++;}
									vTem.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, Float.valueOf(""+ anchoColumna[contador])));
									contador++;
								}
							}
						}
					}
				}
		}
	}
	
	/**
	 * Only exactly 1 maps to true; 2 or -1 give false.
	 */
	public static boolean int2Boolean(int intValue){
		if(intValue==1){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Text that fails Integer.parseInt, such as null or " 1" with a space, counts as 0 and gives
	 * false.
	 */
	public static boolean int2Boolean(String stringValue){
		int i;
		try {
			i=Integer.parseInt(stringValue);
		} catch (Exception e) {
			i=0;
		}
		return i==1;
	}
	
	public static int boolean2Int(boolean booleanValue){
		if(booleanValue){
			return 1;
		}else{
			return 0;
		}
	}

	
	/**
	 * Counts non-overlapping matches by restarting the search just past each hit, so "aaaa" with
	 * "aa" gives 2. A null in either argument gives 0. findStr must not be empty: indexOf of ""
	 * returns the start position, so lastIndex would never advance.
	 */
	public static int substrinOccurences(String str, String findStr) {
		    int lastIndex = 0;
		int count = 0;
		if (str!=null && findStr!=null) {
			while (lastIndex != -1) {
		        lastIndex = str.indexOf(findStr, lastIndex);
		 
		        if (lastIndex != -1) {
		            count++;
		            lastIndex += findStr.length();
		        }
		    }
		}
		return count;
	}	
	
	
	
	/**
	 * True when the default-locale NumberFormat consumes the whole string, so the result depends
	 * on the device locale. "12abc" fails because parsing stops at the first letter. Null and ""
	 * give false.
	 */
	public static boolean isNumeric(String str) {
	    boolean entero=true;
		if (str != null && str.length() > 0) {	    
	    	NumberFormat formatter = NumberFormat.getInstance();
	         ParsePosition pos = new ParsePosition(0);
	         formatter.parse(str, pos);
	         if(str.length() == pos.getIndex()){
	        	 entero=true;
	         }else{
	        	 entero=false; 
	         }
	    }else{
	    	 entero=false;
	    }
		return entero;
	}	
	
	
	/**
	 * Matches "true" or "false" ignoring case, and nothing else, so null, "1" and " true" give
	 * false.
	 */
	public static boolean isBoolean(String str) {
		boolean booleano=false;
		if("true".equalsIgnoreCase(str) || "false".equalsIgnoreCase(str)){
			booleano=true;
		}
		return booleano;
	}	
	
	/**
	 * Uses fixed ',' grouping and '.' decimal symbols whatever the device locale, with
	 * DecimalFormat's default HALF_EVEN rounding. Example: 1234.5 gives "$ 1,234.50" and -5 gives
	 * "-$ 5.00".
	 */
	public static String getDoubleAsCurrency(double val) {
		DecimalFormatSymbols simbolos = new DecimalFormatSymbols(); 
		simbolos.setGroupingSeparator(',');
		simbolos.setDecimalSeparator('.');
		DecimalFormat df = new DecimalFormat("$ ###,##0.00",simbolos);
		String valor = df.format(val);
		return valor;		
	}	
	
	/**
	 * Runs the text through typeCorrection as a required float first, so "" or "abc" becomes "-1"
	 * and formats as "-$ 1.00". Grouped text such as "1,234.5" does not parse as a double and also
	 * becomes -1.
	 */
	public static String getDoubleAsCurrency(String val) {
		DecimalFormatSymbols simbolos = new DecimalFormatSymbols(); 
		simbolos.setGroupingSeparator(',');
		simbolos.setDecimalSeparator('.');
		double value2=Double.valueOf(typeCorrection(ETipoDato.FLOTANTE,0,true, val));
		DecimalFormat df = new DecimalFormat("$ ###,##0.00",simbolos);
		String valor = df.format(value2);
		return valor;		
	}
	
	/**
	 * Optional decimals drop trailing zeros: "1234.50" gives "$ 1,234.5" and "10" gives "$ 10".
	 */
	public static String getDoubleAsCurrency2(String val) {
		DecimalFormatSymbols simbolos = new DecimalFormatSymbols(); 
		simbolos.setGroupingSeparator(',');
		simbolos.setDecimalSeparator('.');
		double value2=Double.valueOf(typeCorrection(ETipoDato.FLOTANTE,0,true, val));
		DecimalFormat df = new DecimalFormat("$ ###,##0.##",simbolos);
		String valor = df.format(value2);
		return valor;		
	}
	
	/**
	 * Two fixed decimals and no currency symbol: "1234.5" gives "1,234.50".
	 */
	public static String getDoubleAsCurrencyNoSymbol(String val) {
		DecimalFormatSymbols simbolos = new DecimalFormatSymbols(); 
		simbolos.setGroupingSeparator(',');
		simbolos.setDecimalSeparator('.');
		double value2=Double.valueOf(typeCorrection(ETipoDato.FLOTANTE,0,true, val));
		DecimalFormat df = new DecimalFormat("###,##0.00",simbolos);
		String valor = df.format(value2);
		return valor;		
	}
	
	/**
	 * The '%' suffix makes DecimalFormat multiply by 100, so 0.1234 gives "12.34 %".
	 */
	public static String getDoubleAsPercentaje(double val) {
		DecimalFormatSymbols simbolos = new DecimalFormatSymbols(); 
		simbolos.setGroupingSeparator(',');
		simbolos.setDecimalSeparator('.');
		DecimalFormat df = new DecimalFormat("###.## %",simbolos);
		String valor = df.format(val);
		return valor;		
	}	
	
	/**
	 * Multiplies by 100 itself and adds no percent sign: 0.1234 gives "12.34" and 0.5 gives "50".
	 */
	public static String getDoubleAsPercentajeSinSigno(double val) {
		DecimalFormatSymbols simbolos = new DecimalFormatSymbols(); 
		simbolos.setGroupingSeparator(',');
		simbolos.setDecimalSeparator('.');
		DecimalFormat df = new DecimalFormat("###.##",simbolos);
		String valor = df.format(val*100);
		return valor;		
	}	
	
	/**
	 * No grouping and up to two optional decimals, so "1234.50" gives "1234.5". The pattern
	 * requires no integer digit, so "0.5" gives ".5".
	 */
	public static String getDoubleAsFormattedDoubleToEdit(String val) {
		DecimalFormatSymbols simbolos = new DecimalFormatSymbols(); 
		simbolos.setGroupingSeparator(',');
		simbolos.setDecimalSeparator('.');
		double value2=Double.valueOf(typeCorrection(ETipoDato.FLOTANTE,0,true, val));
		DecimalFormat df = new DecimalFormat("#########.##",simbolos);
		String valor = df.format(value2);
		return valor;
	}
	
	/**
	 * Grouping with up to two optional decimals: "1234567.891" gives "1,234,567.89". With no '0'
	 * before the point, 0.5 gives ".5".
	 */
	public static String getDoubleAsFormattedDoubleSigned(String val) {
		DecimalFormatSymbols simbolos = new DecimalFormatSymbols(); 
		simbolos.setGroupingSeparator(',');
		simbolos.setDecimalSeparator('.');
		double value2=Double.valueOf(typeCorrection(ETipoDato.FLOTANTE,0,true, val));
		DecimalFormat df = new DecimalFormat("###,###.##",simbolos);
		String valor = df.format(value2);
		return valor;
	}
	
	/**
	 * No grouping, at least one integer digit and exactly two decimals: "1234.5" gives "1234.50".
	 */
	public static String getDoubleAsFormattedDoublePlanos(String val) {
		DecimalFormatSymbols simbolos = new DecimalFormatSymbols(); 
		simbolos.setGroupingSeparator(',');
		simbolos.setDecimalSeparator('.');
		double value2=Double.valueOf(typeCorrection(ETipoDato.FLOTANTE,0,true, val));
		DecimalFormat df = new DecimalFormat("#####0.00",simbolos);
		String valor = df.format(value2);
		return valor;
	}
	
	
	public static String getDoubleAsFormattedDouble(String val) {
		DecimalFormatSymbols simbolos = new DecimalFormatSymbols(); 
		simbolos.setGroupingSeparator(',');
		simbolos.setDecimalSeparator('.');
		double value2=Double.valueOf(typeCorrection(ETipoDato.FLOTANTE,0,true, val));
		DecimalFormat df = new DecimalFormat("###,###.##",simbolos);
		String valor = df.format(value2);
		return valor;
	}	
	

	public static String getDoubleAsFormattedDoubleFact(String val) {
		DecimalFormatSymbols simbolos = new DecimalFormatSymbols(); 
		simbolos.setGroupingSeparator(',');
		simbolos.setDecimalSeparator('.');
		double value2=Double.valueOf(typeCorrection(ETipoDato.FLOTANTE,0,true, val));
		DecimalFormat df = new DecimalFormat("###,##0.00",simbolos);
		String valor = df.format(value2);
		return valor;
	}	 	
	
	/**
	 * Keeps exactly one decimal with HALF_EVEN rounding, so "2.46" gives "2.5" and "3" gives
	 * "3.0".
	 */
	public static String getCantidadParaImpresion(String val) {
		DecimalFormatSymbols simbolos = new DecimalFormatSymbols(); 
		simbolos.setGroupingSeparator(',');
		simbolos.setDecimalSeparator('.');
		double value2=Double.valueOf(typeCorrection(ETipoDato.FLOTANTE,0,true, val));
		DecimalFormat df = new DecimalFormat("###,##0.0",simbolos);
		String valor = df.format(value2);
		return valor;
	}	
	
	/**
	 * Parses display text back to a number. The last '.' counts as the decimal point only when one
	 * or two characters follow it; every other dot and comma is treated as grouping. "$ 1,234.56"
	 * keeps "56" as decimals and yields 1234.56. "1.234.567" has three digits after its last dot,
	 * so all dots are dropped and it yields 1234567.0. A null argument throws.
	 */
	public static Double getCurrencyAsDouble(String val) {
		int longcad=val.length();
		int lastpoint=val.lastIndexOf(".");		
		// longcad-lastpoint is the number of characters after the dot plus one. "12.5" gives 2, so
		// one decimal; "12.500" gives 4, so no decimals, and it parses as 12500.
		int decimales=(lastpoint<0 || longcad-lastpoint>3)?0:(longcad-lastpoint-1); 
		if(decimales>0){
			val=val.substring(0, lastpoint).replace(",", "").replace(".", "")+",,,"+val.substring(lastpoint+1);	
		}else{
			val=val.replace(",", "");
		}
		// A value of exactly -1 becomes "0", so the typeCorrection error value reads as 0.0. The
		// ",,," placeholder keeps the decimal point apart from the dots removed here.
		val=val.replace("'", "").replace("$ ", "").replace(".", "").replace(" ", "").replaceAll("^-1(,,,0*)?$", "0").replace(",,,", ".");		
		return Double.valueOf(typeCorrection(ETipoDato.FLOTANTE,0,true, val));
	}	
	
	/**
	 * String form of getDoubleAsPercentaje: "0.25" gives "25 %", and invalid text gives "-100 %".
	 */
	public static String getDoubleAsPercentaje(String val) {
		DecimalFormatSymbols simbolos = new DecimalFormatSymbols(); 
		simbolos.setGroupingSeparator(',');
		simbolos.setDecimalSeparator('.');
		double value2=Double.valueOf(typeCorrection(ETipoDato.FLOTANTE,0,true, val));
		DecimalFormat df = new DecimalFormat("###.## %",simbolos);
		String valor = df.format(value2);
		return valor;		
	}
	
	/**
	 * Drops the ".0" from whole values: 3.0 gives "3" and 3.5 gives "3.5". Outside the long range
	 * the cast saturates, the comparison fails and Double's own text is kept, so 1e20 gives
	 * "1.0E20".
	 */
	public static String convertDouble2String(double d) {
		long d2 = (long) d;
		String result;
		if (d2 == d) {
			result = String.valueOf(d2);
		} else {
			result = String.valueOf(d);
		}
		return result;
	}
	
	
	/**
	 * Builds "key=value&" for every entry in the map's key order, leaving a trailing '&' and
	 * applying no URL encoding, so {a=1} gives "a=1&". A null or empty map gives "".
	 */
	public static String createHTTPGetArgumentFromMap(Map<String, Object> params){
		String result = "";
		if(params!=null && params.size()>0){
		
			for(String key:params.keySet()){
				result += key+"="+params.get(key)+"&";
			}
		}
		return result;
}
	
	/**
	 * month is 0-based. Maps Calendar's Sunday-first numbering to Monday=1 through Saturday=6,
	 * with Sunday mapped to 7, the value of Calendar.SATURDAY.
	 */
	public static int getDateOfWeek(int day,int month,int year) {
		Calendar c=Calendar.getInstance();
		c.set(year, month, day);//el mes empieza en 0
		int dayTem=c.get(Calendar.DAY_OF_WEEK);
		return dayTem!=Calendar.SUNDAY?dayTem-1:Calendar.SATURDAY;
	}

	
	
	/**
	 * month is 1-based here. Pads the parts to "dd/MM/yyyy" and relies on the round-trip check in
	 * isValidDate(String, String). For example, (29, 2, 2021) parses leniently to 1 March, formats
	 * back as "01/03/2021" and is rejected. Any part of 0 or less gives false.
	 */
	public static boolean isValidDate(int day,int month,int year) {
		boolean result = false;
		if(day>0 && month>0 && year>0){
			String sDay; 
			if(day<10){
				sDay="0"+day;
			}else{
				sDay=String.valueOf(day);
			}
			String sMonth; 
			if(month<10){
				sMonth="0"+month;
			}else{
				sMonth=String.valueOf(month);
			}
			String sYear=String.valueOf(year);
			if(year<10){
				sYear="000"+year;
			}else if(year<100){
				sYear="00"+year;
			}else if(year<1000){
				sYear="0"+year;
			}
			String fechaS=sDay+"/"+sMonth+"/"+sYear;
			result=isValidDate(fechaS, "dd/MM/yyyy");
		}
		return result;
	}
	
	
	
	/**
	 * SimpleDateFormat is lenient by default, so parsing alone would accept "32/01/2021".
	 * Formatting the parsed date and comparing it with the input rejects rolled-over fields, as
	 * well as any padding that differs from the pattern.
	 */
	public static boolean isValidDate(String date,String format){
		boolean retorno=false;
	    SimpleDateFormat sdf = new SimpleDateFormat(format, java.util.Locale.US);
	    Date testDate=null;
	    try {
	        testDate = sdf.parse(date);
	    }catch(ParseException e) {
	        return false;
	    }
	    if (!sdf.format(testDate).equals(date)){
	        return false;
	    }else{
	    	retorno = true;
	    }
	    return retorno;
	}
	
	
	public static String getCurrentDeviceDateAsString(){
		return new SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date());
	}	
	
	public static String getCurrentDateAsString(){
		return new SimpleDateFormat("yyyy/MM/dd").format(getTodayDate());
	}
	
	public static String getCurrentTimeAsString(){
		return new SimpleDateFormat("HH:mm:ss").format(new java.util.Date());
	}	
	
	public static String getCurrentTimeAsString2(){
		return new SimpleDateFormat("HH:mm:ss").format(new java.util.Date())+" "+Calendar.getInstance().getTimeInMillis();
	}
	
	public static String getStartDateAsString(){
		DateBean dateB = PreferencesUtils.loadStartDate();
		return dateB.getDateS();
	}
	
	public static String getStartDateAsStringPos(){
		DateBean dateB = PreferencesUtils.loadStartDatePos();
		return dateB.getDateS();
	}	
	
	/**
	 * Turns an underscore name into a title. The first character and each one after '_' are
	 * upper-cased, the others lower-cased, and '_' becomes a space, so "FECHA_ENTREGA" gives
	 * "Fecha Entrega".
	 */
	public static String convertirCampoLabel(String nombreCampo){
		String resultado="";
		String s =nombreCampo.trim();
		boolean mayusSiguiente=true;
		for (int i=0; i < s.length(); i++){
			if(mayusSiguiente){
				mayusSiguiente=false;
				resultado+=(""+s.charAt(i)).toUpperCase();
			}else if(s.charAt(i)=='_'){
				mayusSiguiente=true;
				resultado+=" ";
			}else{
				resultado+=(""+s.charAt(i)).toLowerCase();
			}
		}
		return resultado;		
	}	
	
	/**
	 * Moves a date off the days listed in the FECHAS_HABILES preference, a comma-separated list
	 * whose first and last entries bound the range checked. Only a date inside that range and
	 * present in the list changes: it steps forward one day at a time until it reaches an unlisted
	 * day. So two consecutive listed days move it to the day after the second. Entries are matched
	 * as text against DateBean.getDate(), and any exception returns the input unchanged.
	 */
	public static DateBean convertirFechaHabil(DateBean date_entrega) {
		try {
			String fechasNoHabiles = PreferencesUtils.getPreference("FECHAS_HABILES");
			if(!Util.isEmptyValidation(fechasNoHabiles)){
				String primerDiaNoHabil,ultimoDiaNoHabil;
				// A list with no comma makes indexOf return -1 and substring throw, and the catch
				// then returns the date unchanged.
				primerDiaNoHabil= fechasNoHabiles.substring(0,fechasNoHabiles.indexOf(","));
				ultimoDiaNoHabil= fechasNoHabiles.substring(fechasNoHabiles.lastIndexOf(",")+1);

				DateBean date_entregaRetorno=new DateBean();

				// !isDateCadenaAnteriorAOtra(first, date) holds when first is earlier than date;
				// together with the equality test, this admits dates from the first entry onward.
				// The inner test likewise admits dates up to the last entry. Both split the
				// strings on "-" as year, month, day.
				if(!isDateCadenaAnteriorAOtra(primerDiaNoHabil, date_entrega.getDate(), 0)
				  || primerDiaNoHabil.equals(date_entrega.getDate()) ){	
					if(!isDateCadenaAnteriorAOtra(date_entrega.getDate(), ultimoDiaNoHabil,0) 
					   || ultimoDiaNoHabil.equals(date_entrega.getDate())){

						// Commas at both ends let every entry, the first and last included, be
						// matched as ",date,", so one date cannot match inside a longer one.
						fechasNoHabiles =","+fechasNoHabiles+",";
						
						
						if(fechasNoHabiles.contains(","+date_entrega.getDate()+",")){
							boolean hora16SuDia=false;
							int factorAumento=1;

							while(!hora16SuDia){
								// The day offset rolls over month and year ends through the
								// lenient Date constructor.
								Date referenciaEntrega=new Date(date_entrega.getYear()-1900,date_entrega.getMonth()-1,date_entrega.getDay()+factorAumento);;
								date_entregaRetorno.setYear(referenciaEntrega.getYear()+1900);
								date_entregaRetorno.setMonth(referenciaEntrega.getMonth()+1);
								date_entregaRetorno.setDay(referenciaEntrega.getDate());
								
								if(!fechasNoHabiles.contains(","+date_entregaRetorno.getDate()+",")){
									hora16SuDia=true;
								}
								
								factorAumento++;
							}	
							date_entrega=date_entregaRetorno;
						}
					}
				}
			}
		} catch (Exception e) {}
		return date_entrega;
	}	
	
	
	/**
	 * Classifies a date against the FECHAS_HABILES list. Returns 1 when the date is before the
	 * first entry, or inside the range and not listed, and 0 when it is listed. Returns -1 when it
	 * is after the last entry, when the list is empty, or when parsing fails.
	 */
	public static int isFechaHabil(DateBean date_entrega) {
		int retorno=-1;
		try {
			String fechasNoHabiles = PreferencesUtils.getPreference("FECHAS_HABILES");
			if(!Util.isEmptyValidation(fechasNoHabiles)){
				String primerDiaNoHabil,ultimoDiaNoHabil;
				primerDiaNoHabil= fechasNoHabiles.substring(0,fechasNoHabiles.indexOf(","));
				ultimoDiaNoHabil= fechasNoHabiles.substring(fechasNoHabiles.lastIndexOf(",")+1);

				
				// isDateCadenaAnteriorAOtra(first, date) is true when first is on or after date,
				// so excluding equality makes this branch take dates strictly before the first
				// entry.
				if(isDateCadenaAnteriorAOtra(primerDiaNoHabil, date_entrega.getDate(), 0)
				  && !primerDiaNoHabil.equals(date_entrega.getDate()) ){//Ignora dia no habil
					retorno=1;
				}else if(!isDateCadenaAnteriorAOtra(date_entrega.getDate(), ultimoDiaNoHabil,0) 
				   || ultimoDiaNoHabil.equals(date_entrega.getDate())){

					fechasNoHabiles =","+fechasNoHabiles+",";
					
					
					if(!fechasNoHabiles.contains(","+date_entrega.getDate()+",")){
						retorno=1;
					}else{
						retorno=0;
					}
				}
			}
		} catch (Exception e) {}
		return retorno;
	}		
	
	/**
	 * True only when fechaI falls strictly after fechaF. The 1-based DateBean month is shifted to
	 * Date's 0-based month, and both years are passed through with the same offset.
	 */
	public static boolean fechasCruzadas(DateBean fechaI,DateBean fechaF){
		boolean cruzadas=false;	
		@SuppressWarnings("deprecation")
		Date fechaIO = new Date(fechaI.getYear(),fechaI.getMonth()-1,fechaI.getDay());
		@SuppressWarnings("deprecation")
		Date fechaFI = new Date(fechaF.getYear(),fechaF.getMonth()-1,fechaF.getDay());
		cruzadas=fechaIO.after(fechaFI);	
		return cruzadas;
	}
	
	
	/**
	 * True when fechaF is strictly later than fechaI plus dias days. With fechaI 1 March and
	 * fechaF 8 March, dias 7 gives false and dias 6 gives true. The day sum rolls over months.
	 */
	public static boolean diasEntreDosFechas(DateBean fechaI,DateBean fechaF,int dias){
		boolean permitido=false;	
		@SuppressWarnings("deprecation")
		Date fechaIO = new Date(fechaI.getYear(),fechaI.getMonth()-1,fechaI.getDay()+dias);
		@SuppressWarnings("deprecation")
		Date fechaFI = new Date(fechaF.getYear(),fechaF.getMonth()-1,fechaF.getDay());
		permitido=(fechaFI.compareTo(fechaIO)>0) ;	
		return permitido;
	}	
	
	public static void setMobileDataEnabled(boolean enabled){
	}	
	
	/**
	 * Repeats caracter as many whole times as fit in cantidadCaracteres, then centres the result:
	 * "-" with 5 gives "-----", and "=-" with 5 gives "=-=-" unchanged. A bar of spaces is trimmed
	 * to "" by the centring and rebuilt as padding, so " " with 10 gives ten spaces.
	 */
	public static String barraSeparadora(String caracter, int cantidadCaracteres){
		String linea="";
		for (int i=0;i<cantidadCaracteres/caracter.length();i++){
			linea+=caracter;
		}
		return completarPalabraAlCentro(cantidadCaracteres, linea, true);
	}
	
	/**
	 * Collapses spaces, reduces the text to printable ASCII, then centres each line in
	 * cantidadCaracteres columns. limpiarCaracteres removes real newlines, so only the two
	 * characters backslash and n split lines here. Each such line is centred on its own and the
	 * results are joined with real newlines. A line wider than the width wraps onto further
	 * centred lines.
	 */
	public static String ajustarParrafoAlCentro(String parrafo, int cantidadCaracteres){
		parrafo=parrafo.trim().replaceAll("  ", " ");
		parrafo=limpiarCaracteres(parrafo);
		String[] temp;
		if(parrafo!=null){
			String newline=",,,";
			String lineseparator="\n";
			// ",,," is a placeholder, so text that already contains ",,," is split there too.
			parrafo=parrafo.replaceAll("\\\\n", newline);
			if(parrafo.indexOf(newline)>=0){
				temp = parrafo.split(newline);
				parrafo="";
			    for (String val : temp) {
			    	if(!parrafo.equals("")){
			    		parrafo+=lineseparator;
			    	}
			    	parrafo+=completarPalabraAlCentro(cantidadCaracteres,val,false);
			    }
			}else{
				parrafo=completarPalabraAlCentro(cantidadCaracteres,parrafo,false);
			}
		}else{
			parrafo=barraSeparadora(" ", cantidadCaracteres);
		}
		return parrafo;
	}
	

	/**
	 * Maps the listed accented vowels and ñ to plain letters by position in the two equal-length
	 * strings, so a new entry needs a partner at the same index. From API 9 the text is then
	 * NFC-normalised with non-ASCII removed. Last, anything outside printable ASCII is dropped,
	 * tabs and newlines included, so "Año\tÉxito" gives "AnoExito".
	 */
	public static String limpiarCaracteres(String input){
			final String original = "áäàëéèíïìóöòúüùñÁÄÀÉËÈÍÏÌÓÖÒÚÜÙÑ";
			final String ascii = "aaaeeeiiiooouuunAAAEEEIIIOOOUUUN";
			String output=input;
			for (int i=0; i<original.length(); i++){
			    output = output.replace(original.charAt(i), ascii.charAt(i));
			}

			if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.GINGERBREAD) {
				output = normalizarCadena(output);
			}
			output = output.replaceAll("[^\\x20-\\x7E]", "");
			return output;
	}
	
	
	/**
	 * NFC joins a base letter and its combining accent into one character before the non-ASCII
	 * filter runs. So a decomposed "e" plus acute accent is removed entirely rather than leaving
	 * "e", because the table in limpiarCaracteres matches only precomposed forms.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static String normalizarCadena(String input){
		return Normalizer.normalize(input, Normalizer.Form.NFC).replaceAll("[^\\x00-\\x7F]", "");
	}
	
	
	/**
	 * Right-aligns text by padding spaces on the left up to cantidadCaracteres. Longer text is cut
	 * at the width: with quemarlo true the rest is discarded, otherwise it continues on new lines
	 * aligned the same way. Example: width 5 and "abcdefg" give "abcde\n   fg". A null palabra is
	 * returned as null.
	 */
	public static String completarPalabraDerecha(int cantidadCaracteres, String palabra,boolean quemarlo){
		if(palabra!=null){
			palabra=palabra.trim().replaceAll("  ", " ");		
			palabra=Util.limpiarCaracteres(palabra);
			int diferencia=cantidadCaracteres-palabra.length();
			if(diferencia==0){
				return palabra;
			}else if(diferencia<0){
				return quemarlo?palabra.substring(0, cantidadCaracteres):palabra.substring(0, cantidadCaracteres)+"\n"+Util.completarPalabraDerecha(cantidadCaracteres, palabra.substring(cantidadCaracteres),quemarlo);
			}else{
				for (int i = 0; i < diferencia; i++) {
					palabra=" "+palabra;
				}
			}
		}
		return palabra;	
	}
	
	/**
	 * Left-aligned counterpart of completarPalabraDerecha, padding on the right: width 5 and "ab"
	 * give "ab   ". Unlike that method, a null palabra throws.
	 */
	public static String completarPalabraIzquierda(int cantidadCaracteres, String palabra,boolean quemarlo){
		palabra=palabra.trim().replaceAll("  ", " ");
		palabra=limpiarCaracteres(palabra);
		int diferencia=cantidadCaracteres-palabra.length();
		if(diferencia==0){
			return palabra;
		}else if(diferencia<0){
			return quemarlo?palabra.substring(0, cantidadCaracteres):palabra.substring(0, cantidadCaracteres)+"\n"+Util.completarPalabraIzquierda(cantidadCaracteres, palabra.substring(cantidadCaracteres),quemarlo);
		}else{
			for (int i = 0; i < diferencia; i++) {
				palabra=palabra+" ";
			}
		}
		return palabra;	
	}
	
	/**
	 * Centres text with the same cut-or-wrap rule as the other padding methods. Example: width 4
	 * and "abcdefghij" give "abcd", "efgh" and " ij ", joined by newlines.
	 */
	public static String completarPalabraAlCentro(int cantidadCaracteres, String palabra,boolean quemarlo){
		palabra=palabra.trim().replaceAll("  ", " ");
		palabra=limpiarCaracteres(palabra);
		// Integer division: width 10 with "abc" gives 3 spaces a side plus one for the odd remainder,
		// 10 in all. Text only one character too long gives 0 and is returned unchanged.
		int diferencia=(cantidadCaracteres-palabra.length())/2;
		int modulo = (cantidadCaracteres-palabra.length())%2;
		if(diferencia==0){
			return palabra;
		}else if(diferencia<0){
			return quemarlo?palabra.substring(0, cantidadCaracteres):palabra.substring(0, cantidadCaracteres)+"\n"+Util.completarPalabraAlCentro(cantidadCaracteres, palabra.substring(cantidadCaracteres),quemarlo);
		}else{
			for (int i = 0; i < diferencia; i++) {
				palabra=" "+palabra+" ";
			}
			palabra=(modulo ==1?palabra+" ":palabra);
		}
		return palabra;	
	}
	

	/**
	 * Seconds since local midnight, from 0 to 86399: 14:05:09 gives 50709.
	 */
	public static int getHoraActualDispositivo(){
		int currentTime=0;
		Calendar c = Calendar.getInstance();
		currentTime=c.get(Calendar.HOUR_OF_DAY)*60*60+c.get(Calendar.MINUTE)*60+c.get(Calendar.SECOND);
		return currentTime;
	}
	
	/**
	 * Converts "HH:mm:ss" or "HH:mm" to seconds since midnight, so "08:30" gives 30600. Empty
	 * text, text with no colon after the first character, and parts that fail to parse all fall
	 * back to the device's current time. Parts beyond the third are ignored.
	 */
	public static int getHoraDesdeString(String hora){
		int currentTime=0;
		String[] valores=new String[]{};
		if(!Util.isEmptyValidation(hora)){
			if(hora.indexOf(":")>0){
				valores=hora.split(":");
			}

			if(valores.length>2){
				try {
					currentTime=Integer.valueOf(valores[0])*60*60+Integer.valueOf(valores[1])*60+Integer.valueOf(valores[2]);		
				} catch (Exception e) {
					currentTime=getHoraActualDispositivo();	
				}
			}else if(valores.length>1){
				try {
					currentTime=Integer.valueOf(valores[0])*60*60+Integer.valueOf(valores[1])*60;		
				} catch (Exception e) {
					currentTime=getHoraActualDispositivo();	
				}
			}else{	
				currentTime=getHoraActualDispositivo();
			}
		}else{
			currentTime=getHoraActualDispositivo();
		}
		return currentTime;
	}	
	
	
	/**
	 * True when the device time is within diferenciaMaximaMinutos minutes either side of hora,
	 * bounds included. Example: "08:30" with 15 allows 29700 to 31500 seconds, so 08:40 passes.
	 * The window does not wrap at midnight, so "23:55" with 10 rejects 00:02. An empty hora gives
	 * true, and an unparseable one is compared with the device time itself.
	 */
	public static boolean horaValida(String hora,int diferenciaMaximaMinutos){
		boolean resultado = true;
		int diferenciaAceptable=(diferenciaMaximaMinutos)*60;
		if(!Util.isEmptyValidation(hora)){
			int horaDispositivo=getHoraActualDispositivo();
			int horaValidacion=getHoraDesdeString(hora);
			int horaRefMinima=horaValidacion-diferenciaAceptable;
			int horaRefMaxima=horaValidacion+diferenciaAceptable;
			
			if(horaRefMinima>horaDispositivo || horaRefMaxima<horaDispositivo){
				resultado=false;
			}
		}
		return resultado;
	}	
	

}
