package com.velvinix.preventa.persistent.dbmanager;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.ClientBeanTDBManager;
import com.velvinix.preventa.utils.ApplicationContext;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Clase que contiene las configuraciones y especificaciones para conexión con
 * la base de datos.
 */

public class DatabaseHelper extends SQLiteOpenHelper {

	// Nombre del archivo de base de datos
	public final static String DATABASE_NAME = "AMOVILDBPRODUCCIONf15.db";

	public static boolean enUso = false;

	/**
	 * The Constant DATABASE_VERSION.
	 */
	private static final int DATABASE_VERSION = 6;

	private static DatabaseHelper mInstance = null;

	public static SQLiteDatabase getReadableDatabase(Context ctx) {
		// Builds a separate helper on each call, not the shared instance.
		DatabaseHelper mb = new DatabaseHelper(ctx);
		return mb.getReadableDatabase();
	}

	/**
	 * Gets the single instance of DatabaseHelper.
	 *
	 * @return single instance of DatabaseHelper
	 */
	public static DatabaseHelper getInstance() {

		if (mInstance == null) {
			mInstance = new DatabaseHelper(ApplicationContext.getInstance());
		}

		return mInstance;
	}

	/**
	 * Replaces the single instance of DatabaseHelper with a new one.
	 *
	 * @return the new instance of DatabaseHelper
	 */
	public static DatabaseHelper getNewInstance() {
		try {
			mInstance = new DatabaseHelper(ApplicationContext.getInstance());

		} catch (SQLException e) {

		}
		return mInstance;
	}

	/**
	 * Instantiates a new database helper.
	 *
	 * @param ctx
	 *            the ctx
	 */
	private DatabaseHelper(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Genera la lista de marcadores de parametros para la sentencia
	private static String marcadores(int cantidad) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cantidad; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}

	// se crea script inicial de base de datos
	@Override
	public void onCreate(SQLiteDatabase db) {
		executeSQLScript(db, DATABASE_NAME);
	}

	private void executeSQLScript(SQLiteDatabase database, String dbname) {
		// The script runs only when no database file exists yet at the configured path.
		File dbFile = new File(Configuracion.PATH_BASE_DATOS);
		if (!dbFile.exists()) {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte buf[] = new byte[1024];
			int len;
			AssetManager assetManager = ApplicationContext.getInstance().getAssets();
			InputStream inputStream = null;
			try {
				inputStream = assetManager.open(dbname);
				while ((len = inputStream.read(buf)) != -1) {
					outputStream.write(buf, 0, len);
				}
				outputStream.close();
				inputStream.close();

				// Statements are split at every ';', so the script must not hold semicolons inside
				// literals or trigger bodies. The separator is added back on each piece.
				String[] createScript = outputStream.toString().split(";");
				for (int i = 0; i < createScript.length; i++) {
					// Eliminar espacios iniciales y finales
					String sqlStatement = createScript[i].trim();
					if (sqlStatement.length() > 0) {
						database.execSQL(sqlStatement + ";");
					}
				}

			} catch (IOException e) {
				throw new RuntimeException(e);
			} catch (SQLException e) {
				throw e;
			}
		}

	}

	// en caso de actualizacion
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// CREA LA TABLA TEMPORAL DE DISTRIBUCION
	public static void generateTempDistributionOrderTable() {
		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		Cursor c = null;
		try {
			RegistroLog.log("INICIA LA ACTUALIZACION DE TABLA DE DISTRIBUCION");
			// Se arma la lista de columnas a consultar
			String[] arrayAux = ClientBeanTDBManager.getInstance().getCampos()
					.split(",");
			// Columns are those of the temporary client table plus the two vectors needed to
			// expand delivery days.
			String[] campos = new String[arrayAux.length + 2];
			System.arraycopy(arrayAux, 0, campos, 0, arrayAux.length);
			campos[arrayAux.length] = "dias_entrega_vector";
			campos[arrayAux.length + 1] = "orden_entrega_vector";

			List<ClientBean> currentO;
			currentO = ClientBeanDBManager.getInstance().getAllBeansByDay(
					8, campos);
			for (ClientBean beanC : currentO) {
				// cont is the 1-based position in the day vector, and the same position, less one,
				// indexes the order vector.
				int cont = 1;
				for (String dia : beanC.getDiasEntregaVector()) {
					// Each day marked "1" yields one row. Example: days "0","1","1" give rows for
					// days 2 and 3, using the order entries at indexes 1 and 2.
					if (dia.equals("1")) {
						// Se genera la iteracion a partir del numero de
						// ordenes disponibles
						beanC.setDiaVisita("" + cont);
						beanC.setOrdenVisita(beanC.getOrdenEntregaVector()[cont - 1]);
						// se genera el insert de la tabla temporal de
						// distribucion
						String[] valores = ClientBeanTDBManager
								.getInstance().getContentValues(beanC);
						String querySQL = "INSERT INTO cliente_TEMP ("
								+ ClientBeanTDBManager.getInstance().getCampos()
								+ ") values ("
								+ marcadores(valores.length) + ")";
						// Each insert stands alone, so rows written before a failure stay in
						// cliente_TEMP.
						db.execSQL(querySQL, valores);
					}
					cont++;
				}
			}
			RegistroLog.log("FINALIZO LA ACTUALIZACION DE TABLA DE DISTRIBUCION");
		} catch (Exception ex) {
			RegistroLog.error("NO SE PUDO ACTUALIZAR LA TABLA DE DISTRIBUCION");
			RegistroLog.error(ex);
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}

	}

	// ACTUALIZA EL VALOR DE CARTERA DE TODOS LOS CLIENTES
	public static boolean generarValoresCartera() {
		boolean finaliza = false;
		// Se realiza un ciclo para que intente nuevamente actualizar el valor en
		// caso de un error
		int vueltas = 0;
		// Up to three attempts, and true only when one of them finished the update.
		while ((!finaliza) && (vueltas < 3)) {
			vueltas++;
			try {
				RegistroLog.log("INICIA CALCULO DE TOTAL CARTERA");
				SQLiteDatabase db = DatabaseHelper.getInstance()
						.getWritableDatabase();

				// A client with no cartera rows gets NULL, since SUM over no rows is NULL.
				String querySQL = "UPDATE cliente SET valor_cartera = (SELECT SUM(valor) FROM cartera WHERE cliente_id = id )";
				db.execSQL(querySQL);
				RegistroLog.log("FINALIZO CALCULO DE TOTAL CARTERA");
				// Se termina el ciclo si no hubo un error
				finaliza = true;
			} catch (Exception ex) {
				RegistroLog.error("NO SE LOGRO FINALIZAR CALCULO DE TOTAL CARTERA");
				// Se registra en el log
				RegistroLog.error(ex);
				// CERRANDO BASE DE DATOS
				SQLiteDatabase db = DatabaseHelper.getInstance()
						.getWritableDatabase();
				// Se realiza el intento del cierre de la base de datos
				try {
					if (db.isOpen() == true) {
						db.close();
					}
				} catch (Exception et) {

				}
				// ACTUALIZANDO INSTANCIA DE BASE DE DATOS
				RegistroLog.error("ACTUALIZANDO INSTANCIA DE BASE DE DATOS");
				// Closing and replacing the shared helper makes the next attempt open a fresh
				// connection.
				DatabaseHelper.getNewInstance();
			}
		}
		return finaliza;
	}

} // FIN CLASE
