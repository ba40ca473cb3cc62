/*
 * Moves pending order data between the main database and a second SQLite file that holds it apart.
 * moveFromDatabaseToTrans reads rows through the main database's bean managers and inserts them
 * here, table by table. moveBackToDatabase reads them here, hands them to those managers'
 * addAllBean and empties each table it copied. It then calls updateState and, if every table
 * succeeded, clearTrans. Both directions give each table its own try block, so one failed table is
 * logged and the rest still run. The copy and clear methods always work through the shared helper
 * from getInstance, whichever instance they are called on.
 */
package com.velvinix.preventa.persistent.dbmanager;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.ClientOrderBean;
import com.velvinix.preventa.persistent.ClientOrderDBBeanDBManager;
import com.velvinix.preventa.persistent.ClientOrderProductBean;
import com.velvinix.preventa.persistent.ClientOrderProductDBBeanDBManager;
import com.velvinix.preventa.persistent.CoordenadaBean;
import com.velvinix.preventa.persistent.CoordenadaBeanDBManager;
import com.velvinix.preventa.persistent.CurrentOrderDBBeanDBManager;
import com.velvinix.preventa.persistent.DetalleCambioBean;
import com.velvinix.preventa.persistent.DetalleCambioBeanDBManager;
import com.velvinix.preventa.persistent.DetalleCambioProcesoBean;
import com.velvinix.preventa.persistent.DetalleCambioProcesoBeanDBManager;
import com.velvinix.preventa.persistent.EncuestaRespuestaBean;
import com.velvinix.preventa.persistent.EncuestaRespuestaBeanDBManager;
import com.velvinix.preventa.persistent.HijoClienteBean;
import com.velvinix.preventa.persistent.HijoClienteBeanDbManager;
import com.velvinix.preventa.persistent.ProductBean;
import com.velvinix.preventa.persistent.SolicitudBean;
import com.velvinix.preventa.persistent.SolicitudBeanDBManager;
import com.velvinix.preventa.utils.ApplicationContext;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps order data in a separate SQLite file. moveFromDatabaseToTrans copies rows into it, and
 * moveBackToDatabase copies them back and then empties it, unless a table failed to copy back.
 */
public class TransactionalDbHelper extends SQLiteOpenHelper {

	/**
	 * Used both as the database file name and as the name of the asset holding the schema script,
	 * which onCreate and clearTrans run.
	 */
	public static final String DATABASE_NAME = "AMOVILDBTRANSPRODUCCIONf15.db";
	/**
	 * Raising this makes the helper call onUpgrade, which does nothing, so a version change alone
	 * leaves an existing file's tables as they are. onCreate runs only when the file does not
	 * exist yet.
	 */
	private static final int DATABASE_VERSION = 3;

	/**
	 * Shared helper, built lazily by getInstance with the application context. clearTrans,
	 * moveFromDatabaseToTrans and moveBackToDatabase all open their databases through it.
	 */
	private static TransactionalDbHelper mInstance = null;


	/**
	 * Builds a new helper on every call instead of using the shared one, then opens the same file
	 * for reading. The helper object itself is not kept.
	 */
	public static SQLiteDatabase getReadableDatabase(Context ctx){
		return new TransactionalDbHelper(ctx).getReadableDatabase();
	}


	public static TransactionalDbHelper getInstance() {
		// Created on first use with the application context, so it holds no shorter-lived context.
		// Later calls return the same object.
		if (mInstance == null) {
			mInstance = new TransactionalDbHelper(ApplicationContext.getInstance());
		}

		return mInstance;
	}

	/**
	 * Private, so instances come only from getInstance and the static getReadableDatabase. A null
	 * factory means the default cursor factory is used.
	 */
	private TransactionalDbHelper(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The schema comes from the asset named like the database, not from SQL written in this
		// class. A failed script stops creation, so no partial schema is kept.
		if (!executeSQLScript(db, DATABASE_NAME)) {
			throw new SQLException("No se pudo crear " + DATABASE_NAME);
		}
	}

	/**
	 * Left empty: an older file is only marked with the new version number, and no statement is
	 * run on it.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Reads the whole asset into memory, splits it on ';' and runs each non-blank piece with the
	 * ';' put back. The script must not contain ';' inside a statement, such as in a string
	 * literal or a trigger body, or that statement is split in two. The first failing statement
	 * stops the loop; earlier statements stay applied, and the exception is logged and false is
	 * returned.
	 */
	private boolean executeSQLScript(SQLiteDatabase database, String dbname) {

		try {
			// Reads from the application context's assets, not from the context given to the
			// constructor.
			AssetManager assetManager = ApplicationContext.getInstance().getAssets();
			final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

			int len;
			// Copies the asset in 1024-byte chunks. read returns -1 at the end, and a short last
			// chunk is written with its real length.
			byte[] buf = new byte[1024];

			InputStream inputStream = assetManager.open(dbname);
			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}

			outputStream.close();
			inputStream.close();
			// Bytes become text with the platform default charset, then split. Example: "CREATE
			// TABLE a(x);\n\nCREATE TABLE b(y);" gives three pieces. The last is blank after trim
			// and is skipped, so two statements run.
			final String[] createScript = outputStream.toString().split(";");
			final int len2 = createScript.length;
			for (int i = 0; i < len2; i++) {
				String sqlStatement = createScript[i].trim();
				if (sqlStatement.length() > 0) {
					database.execSQL(sqlStatement + ";");
				}
			}
			// Reached only after every non-blank statement has run. An asset with no statements
			// also returns true.
			return true;
		} catch (final Exception e) {
			RegistroLog.error(e);
			return false;
		}
	}

	/**
	 * Runs the schema script on the already open file first, then empties eight tables inside one
	 * transaction.
	 */
	public void clearTrans() {
		RegistroLog.log("LIMPIANDO BASE DE DATOS TRANSACCIONAL");
		final SQLiteDatabase tranDatabaseClear = getInstance().getWritableDatabase();
		// The return value is ignored, so a failing script is only logged by executeSQLScript and
		// the deletes below still run. Statements that ran before the failure stay applied.
		executeSQLScript(tranDatabaseClear, DATABASE_NAME);
		// All deletes share one transaction. If any of them throws, setTransactionSuccessful is
		// never reached and endTransaction rolls every table back, so the tables are left as they
		// were.
		tranDatabaseClear.beginTransaction();
		try{
			//VACIAR LOS DATOS DE LAS TABLAS
			tranDatabaseClear.delete("CURRENT_ORDER", null, null);
			tranDatabaseClear.delete("CLIENT_ORDER", null, null);
			tranDatabaseClear.delete("CLIENT_ORDER_PRODUCT", null, null);
			tranDatabaseClear.delete("cliente", null, null);
			tranDatabaseClear.delete("coordenadas", null, null);
			tranDatabaseClear.delete("encuesta_cliente", null, null);
			tranDatabaseClear.delete("hijo_cliente", null, null);
			tranDatabaseClear.delete("solicitud", null, null);
			// Must follow the last delete: endTransaction commits only when this has run.
			tranDatabaseClear.setTransactionSuccessful();
		}catch(Exception e){
			RegistroLog.error("ERROR TRASLADANDO DATOS DE PEDIDOS A BASE TRANSACCIONAL");
			RegistroLog.error(e);
		}finally{
			// Always ends the transaction, committing or rolling back, so a failure does not leave
			// the connection inside an open transaction.
			tranDatabaseClear.endTransaction();
		}
	}

    /**
     * Copies pending rows from the main database into this file, one table per try block. No
     * transaction wraps them: rows inserted before a failure stay, and the next table still runs.
     * Nothing empties these tables first, so existing rows remain. Whether a repeated run adds
     * duplicates or fails depends on the keys in the schema script.
     */
    public void moveFromDatabaseToTrans() {
    	
        final SQLiteDatabase tranDatabase = getInstance().getWritableDatabase();

        try {
            // Every CURRENT_ORDER row is copied, with no filter. A null list is logged as 0, then
            // the for loop throws, and the catch below logs that like any other failure.
            List<ProductBean> current = CurrentOrderDBBeanDBManager.getInstance().getAllBeans();

            RegistroLog.log("Moviendo "+(current != null?current.size():"0")+" registro(s) de la tabla "+"CURRENT_ORDER"+".");


            for (ProductBean obj : current) {
            	final Object[] values = CurrentOrderDBBeanDBManager.getInstance().getContentValues(obj);
            	// The INSERT is built from the manager's column list and one "?" per value.
            	// getCampos must name exactly as many columns as getContentValues returns values,
            	// in the same order. The values are bound to the statement, not pasted into the
            	// SQL text.
            	String sql = "INSERT INTO CURRENT_ORDER (" + CurrentOrderDBBeanDBManager.getInstance().getCampos() + ") " +
                                "VALUES (" + placeholders(values.length) + ")";
            	tranDatabase.execSQL(sql, values);
            }


        } catch (Exception e) {
        	RegistroLog.error("ERROR TRASLADANDO DATOS DE PEDIDOS A BASE TRANSACCIONAL");
            RegistroLog.error(e);
        }
        try {

            // Only orders whose ORDER_SEND is not '1' are copied, so orders marked as sent stay
            // out of this file.
            List<ClientOrderBean> currentO = ClientOrderDBBeanDBManager.getInstance().getAllBeansWithCondicion("ORDER_SEND NOT LIKE '1'");

            RegistroLog.log("Moviendo "+(currentO != null?currentO.size():"0")+" registro(s) de la tabla "+"CLIENT_ORDER"+".");

            for (ClientOrderBean obj : currentO) {
            	// Uses insert with ContentValues rather than execSQL. SQLiteDatabase.insert
            	// returns -1 on a constraint error instead of throwing, so a rejected order is
            	// skipped without reaching the catch, and the loop goes on.
            	tranDatabase.insert("CLIENT_ORDER",
                        null,
                        ClientOrderDBBeanDBManager.getInstance().getContentValuesNoProducts(obj));
            }

        } catch (Exception e) {
        	RegistroLog.error("ERROR TRASLADANDO DATOS DE PEDIDOS A BASE TRANSACCIONAL");
            RegistroLog.error(e);
        }
        try {

            // Same unsent-order filter as CLIENT_ORDER, applied through a subquery on the order
            // id, so only products of orders copied above are selected.
            List<ClientOrderProductBean> currentOP = ClientOrderProductDBBeanDBManager.getInstance().getAllBeansWithCondicion("CLIENT_ORDER_ID IN ( SELECT id FROM CLIENT_ORDER WHERE ORDER_SEND NOT LIKE '1' )");

            RegistroLog.log("Moviendo "+(currentOP != null?currentOP.size():"0")+" registro(s) de la tabla "+"CLIENT_ORDER_PRODUCT"+".");

            for (ClientOrderProductBean obj : currentOP) {
            	final Object[] values = ClientOrderProductDBBeanDBManager.getInstance().getContentValues(obj);
            	String sql = "INSERT INTO CLIENT_ORDER_PRODUCT (" + ClientOrderProductDBBeanDBManager.getInstance().getCampos() + ") " +
                                "VALUES (" + placeholders(values.length) + ")";
            	tranDatabase.execSQL(sql, values);
            }

        } catch (Exception e) {
        	RegistroLog.error("ERROR TRASLADANDO DATOS DE PEDIDOS A BASE TRANSACCIONAL");
            RegistroLog.error(e);
        }
        try {

            // Filtered by the same unsent-order subquery, matched on the orden column.
            List<DetalleCambioBean> currentOP = DetalleCambioBeanDBManager.getInstance().getAllBeansWithCondicion("orden IN ( SELECT id FROM CLIENT_ORDER WHERE ORDER_SEND NOT LIKE '1' )");

            RegistroLog.log("Moviendo "+(currentOP != null?currentOP.size():"0")+" registro(s) de la tabla "+"detalle_cambio"+".");

            for (DetalleCambioBean obj : currentOP) {
            	final Object[] values = DetalleCambioBeanDBManager.getInstance().getContentValues(obj);
            	String sql = "INSERT INTO detalle_cambio (" + DetalleCambioBeanDBManager.getInstance().getCampos() + ") " +
                        "VALUES (" + placeholders(values.length) + ")";
            	tranDatabase.execSQL(sql, values);
            }

        } catch (Exception e) {
        	RegistroLog.error("ERROR TRASLADANDO DATOS DE PEDIDOS A BASE TRANSACCIONAL");
            RegistroLog.error(e);
        }
        try {

            // Takes every row, with no order filter, unlike detalle_cambio above.
            List<DetalleCambioProcesoBean> currentOP = DetalleCambioProcesoBeanDBManager.getInstance().getAllBeans();

            RegistroLog.log("Moviendo "+(currentOP != null?currentOP.size():"0")+" registro(s) de la tabla "+"detalle_cambio_proceso"+".");

            for (DetalleCambioProcesoBean obj : currentOP) {
                final Object[] values = DetalleCambioProcesoBeanDBManager.getInstance().getContentValues(obj);
                String sql = "INSERT INTO detalle_cambio_proceso (" + DetalleCambioProcesoBeanDBManager.getInstance().getCampos() + ") " +
                        "VALUES (" + placeholders(values.length) + ")";
                tranDatabase.execSQL(sql, values);
            }

        } catch (Exception e) {
            RegistroLog.error("ERROR TRASLADANDO DATOS DE PEDIDOS A BASE TRANSACCIONAL");
            RegistroLog.error(e);
        }
        try {

            // Copies only the clients returned by getAllNewModClientBean, not the whole client
            // table.
            List<ClientBean> currentCB = ClientBeanDBManager.getInstance().getAllNewModClientBean();

            RegistroLog.log("Moviendo "+(currentCB != null?currentCB.size():"0")+" registro(s) de la tabla "+"cliente"+".");

            for (ClientBean obj : currentCB) {
            	final Object[] values = ClientBeanDBManager.getInstance().getContentValues(obj);
            	String sql = "INSERT INTO cliente (" + ClientBeanDBManager.getInstance().getCampos() + ") " +
                        "VALUES (" + placeholders(values.length) + ")";
            	tranDatabase.execSQL(sql, values);
            }

        } catch (Exception e) {
        	RegistroLog.error("ERROR TRASLADANDO DATOS DE PEDIDOS A BASE TRANSACCIONAL");
            RegistroLog.error(e);
        }
        try {

            // Takes every row, with no filter.
            List<EncuestaRespuestaBean> currentOP = EncuestaRespuestaBeanDBManager.getInstance().getAllBeans();

            RegistroLog.log("Moviendo "+(currentOP != null?currentOP.size():"0")+" registro(s) de la tabla "+"encuesta_cliente"+".");

            for (EncuestaRespuestaBean obj : currentOP) {
                final Object[] values = EncuestaRespuestaBeanDBManager.getInstance().getContentValues(obj);
                String sql = "INSERT INTO encuesta_cliente (" + EncuestaRespuestaBeanDBManager.getInstance().getCampos() + ") " +
                        "VALUES (" + placeholders(values.length) + ")";
                tranDatabase.execSQL(sql, values);
            }

        } catch (Exception e) {
            RegistroLog.error("ERROR TRASLADANDO DATOS DE PEDIDOS A BASE TRANSACCIONAL");
            RegistroLog.error(e);
        }
        try {

            // Takes every row, with no filter.
            List<CoordenadaBean> currentOP = CoordenadaBeanDBManager.getInstance().getAllBeans();

            RegistroLog.log("Moviendo "+(currentOP != null?currentOP.size():"0")+" registro(s) de la tabla "+"coordenadas"+".");

            for (CoordenadaBean obj : currentOP) {
            	final Object[] values = CoordenadaBeanDBManager.getInstance().getContentValues(obj);
            	String sql = "INSERT INTO coordenadas (" + CoordenadaBeanDBManager.getInstance().getCampos() + ") " +
                        "VALUES (" + placeholders(values.length) + ")";
            	tranDatabase.execSQL(sql, values);
            }

        } catch (Exception e) {
        	RegistroLog.error("ERROR TRASLADANDO DATOS DE PEDIDOS A BASE TRANSACCIONAL");
            RegistroLog.error(e);
        }
        try {

            // Copies only the rows returned by getHijosConModificacion.
            List<HijoClienteBean> currentOP = HijoClienteBeanDbManager.getInstance().getHijosConModificacion();

            RegistroLog.log("Moviendo "+(currentOP != null?currentOP.size():"0")+" registro(s) de la tabla "+"hijo_cliente"+".");

            for (HijoClienteBean obj : currentOP) {
            	final Object[] values = HijoClienteBeanDbManager.getInstance().getContentValues(obj);
            	String sql = "INSERT INTO hijo_cliente (" + HijoClienteBeanDbManager.getInstance().getCampos() + ") " +
                        "VALUES (" + placeholders(values.length) + ")";
            	tranDatabase.execSQL(sql, values);
            }

        } catch (Exception e) {
        	RegistroLog.error("ERROR TRASLADANDO DATOS DE PEDIDOS A BASE TRANSACCIONAL");
            RegistroLog.error(e);
        }
        try {

            // Takes every row, with no filter.
            List<SolicitudBean> currentOP = SolicitudBeanDBManager.getInstance().getAllBeans();

            RegistroLog.log("Moviendo "+(currentOP != null?currentOP.size():"0")+" registro(s) de la tabla "+"solicitud"+".");

            for (SolicitudBean obj : currentOP) {
            	final Object[] values = SolicitudBeanDBManager.getInstance().getContentValues(obj);
            	String sql = "INSERT INTO solicitud (" + SolicitudBeanDBManager.getInstance().getCampos() + ") " +
                        "VALUES (" + placeholders(values.length) + ")";
            	tranDatabase.execSQL(sql, values);
            }

        } catch (Exception e) {
        	RegistroLog.error("ERROR TRASLADANDO DATOS DE PEDIDOS A BASE TRANSACCIONAL");
            RegistroLog.error(e);
        }


    }

    /**
     * Returns count question marks joined by commas: 3 gives "?,?,?", 1 gives "?", and 0 gives an
     * empty string.
     */
    private static String placeholders(int count) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * Copies each table from this file back to the main database in a fixed order. The order is
     * cliente, CURRENT_ORDER, CLIENT_ORDER, detalle_cambio, detalle_cambio_proceso,
     * CLIENT_ORDER_PRODUCT, coordenadas, encuesta_cliente, hijo_cliente, solicitud. After that it
     * runs updateState and, if every table was copied back, clearTrans. A table here is emptied
     * only after its addAllBean call returns without an exception.
     */
    public void moveBackToDatabase() {
    	// The outer try catches what the per-table blocks do not, such as a rawQuery that throws
    	// before its inner try starts. Such a failure skips every later table, updateState and
    	// clearTrans.
    	try{
        // Starts true and turns false when any table's copy back throws. Later tables still run,
        // but clearTrans is skipped at the end.
        boolean copiaCompleta = true;
        //CLIENTE
        final List<ClientBean> beanListC = new ArrayList<ClientBean>();

        // DISTINCT over the listed columns collapses identical rows, so two equal client rows here
        // become one bean.
        String selectQueryC =  "SELECT DISTINCT "+ClientBeanDBManager.getInstance().getCampos()+" FROM cliente";

        // The helper keeps its opened database, so the repeated getWritableDatabase calls in this
        // method all return the same connection.
        final SQLiteDatabase tranDatabase = getInstance().getWritableDatabase();

        Cursor cursorC = tranDatabase.rawQuery(selectQueryC, null);
        
        try {

            // An empty table makes moveToFirst false: nothing is copied or deleted, and
            // copiaCompleta stays true.
            if (cursorC.moveToFirst()) {
                do {
                    ClientBean contact = ClientBeanDBManager.getInstance().getBeanFromCursor(cursorC);
                    beanListC.add(contact);
                } while (cursorC.moveToNext());

                RegistroLog.log("Moviendo "+beanListC.size()+" registro(s) de la tabla cliente.");

                ClientBeanDBManager.getInstance().addAllBean(beanListC);

                // Reached only after addAllBean returns, so a failing add leaves the rows here for
                // a later run. If this delete itself throws, the rows are already in the main
                // database and also stay here, so the next run hands them over again.
                tranDatabase.delete("cliente", null, null);

            }
        } catch (Exception e) {
            copiaCompleta = false;
        	RegistroLog.error("ERROR TRASLADANDO DATOS DE PEDIDOS DESDE BASE TRANSACCIONAL");
            RegistroLog.error(e);
		} finally {
        	// The cursor is closed whether the copy succeeded or not. rawQuery runs before the
        	// try, so its own failure never reaches this block.
        	if (cursorC != null && !cursorC.isClosed()) {
    			cursorC.close();
    		}
		}
        //CURRENT_ORDER
        final List<ProductBean> beanList = new ArrayList<ProductBean>();

        // DISTINCT again, so identical CURRENT_ORDER rows are handed back only once.
        String selectQuery =  "SELECT DISTINCT "+CurrentOrderDBBeanDBManager.getInstance().getCampos()+" FROM CURRENT_ORDER";

        final SQLiteDatabase tranDatabase1 = getInstance().getWritableDatabase();

        Cursor cursor = tranDatabase1.rawQuery(selectQuery, null);
        
        try {
            if (cursor.moveToFirst()) {
                do {
                    ProductBean contact = CurrentOrderDBBeanDBManager.getInstance().getBeanFromCursor(cursor);
                    beanList.add(contact);
                } while (cursor.moveToNext());

                RegistroLog.log("Moviendo "+beanList.size()+" registro(s) de la tabla CURRENT_ORDER.");

                CurrentOrderDBBeanDBManager.getInstance().addAllBean(beanList);

                // Emptied only after addAllBean returns, as with cliente.
                tranDatabase1.delete("CURRENT_ORDER", null, null);

            }
        } catch (Exception e) {
            copiaCompleta = false;
        	RegistroLog.error("ERROR TRASLADANDO DATOS DE PEDIDOS DESDE BASE TRANSACCIONAL");
            RegistroLog.error(e);
		} finally {
        	if (cursor != null && !cursor.isClosed()) {
    			cursor.close();
    		}
		}
       
        //CLIENT_ORDER
        final List<ClientOrderBean> beanListO = new ArrayList<ClientOrderBean>();

        String selectQueryO =  "SELECT DISTINCT "+ClientOrderDBBeanDBManager.getInstance().getCampos()+" FROM CLIENT_ORDER";

        final SQLiteDatabase tranDatabase2 = getInstance().getWritableDatabase();

        Cursor cursorO = tranDatabase2.rawQuery(selectQueryO, null);
        
        try {

            if (cursorO.moveToFirst()) {
                do {
                    ClientOrderBean contact = ClientOrderDBBeanDBManager.getInstance().getBeanFromCursorSinID(cursorO);
                    beanListO.add(contact);
                } while (cursorO.moveToNext());

                RegistroLog.log("Moviendo "+beanListO.size()+" registro(s) de la tabla CLIENT_ORDER.");

                // deleteAllBeanToMoveBack is called with the same list before addAllBean. If
                // addAllBean then throws, anything this call removed is not restored. The rows
                // here are kept, because the delete below is skipped and copiaCompleta turns
                // false.
                ClientOrderDBBeanDBManager.getInstance().deleteAllBeanToMoveBack(beanListO);
                
                ClientOrderDBBeanDBManager.getInstance().addAllBean(beanListO);

                // Emptied only after both calls above return.
                tranDatabase2.delete("CLIENT_ORDER", null, null);

            }
        } catch (Exception e) {
            copiaCompleta = false;
        	RegistroLog.error("ERROR TRASLADANDO DATOS DE PEDIDOS DESDE BASE TRANSACCIONAL");
            RegistroLog.error(e);
		} finally {
        	if (cursorO != null && !cursorO.isClosed()) {
    			cursorO.close();
    		}
		}
        //DETALLE_CAMBIO
        final List<DetalleCambioBean> beanListOD = new ArrayList<DetalleCambioBean>();

        // DISTINCT over the manager's columns, so identical detail rows collapse into one bean.
        String selectQueryOD =  "SELECT DISTINCT "+DetalleCambioBeanDBManager.getInstance().getCampos()+" FROM detalle_cambio";

        final SQLiteDatabase tranDatabase2D = getInstance().getWritableDatabase();

        Cursor cursorOD = tranDatabase2D.rawQuery(selectQueryOD, null);

        try {

            if (cursorOD.moveToFirst()) {
                do {
                    DetalleCambioBean contact = DetalleCambioBeanDBManager.getInstance().getBeanFromCursor(cursorOD);
                    beanListOD.add(contact);
                } while (cursorOD.moveToNext());

                RegistroLog.log("Moviendo "+beanListOD.size()+" registro(s) de la tabla detalle_cambio.");

                DetalleCambioBeanDBManager.getInstance().addAllBean(beanListOD);

                // Emptied only after addAllBean returns. A failure leaves the rows here and clears
                // copiaCompleta.
                tranDatabase2D.delete("detalle_cambio", null, null);

            }
        } catch (Exception e) {
            copiaCompleta = false;
            RegistroLog.error("ERROR TRASLADANDO DATOS DE PEDIDOS DESDE BASE TRANSACCIONAL");
            RegistroLog.error(e);
        } finally {
            if (cursorOD != null && !cursorOD.isClosed()) {
                cursorOD.close();
            }
        }
        //DETALLE_CAMBIO_PROCESO
        final List<DetalleCambioProcesoBean> beanListODP = new ArrayList<DetalleCambioProcesoBean>();

        // Same pattern: DISTINCT read, addAllBean, then delete only on success.
        String selectQueryODP =  "SELECT DISTINCT "+DetalleCambioProcesoBeanDBManager.getInstance().getCampos()+" FROM detalle_cambio_proceso";

        final SQLiteDatabase tranDatabase2DP = getInstance().getWritableDatabase();

        Cursor cursorODP = tranDatabase2DP.rawQuery(selectQueryODP, null);

        try {

            if (cursorODP.moveToFirst()) {
                do {
                    DetalleCambioProcesoBean contact = DetalleCambioProcesoBeanDBManager.getInstance().getBeanFromCursor(cursorODP);
                    beanListODP.add(contact);
                } while (cursorODP.moveToNext());

                RegistroLog.log("Moviendo "+beanListODP.size()+" registro(s) de la tabla detalle_cambio_proceso.");

                DetalleCambioProcesoBeanDBManager.getInstance().addAllBean(beanListODP);

                tranDatabase2DP.delete("detalle_cambio_proceso", null, null);

            }
        } catch (Exception e) {
            copiaCompleta = false;
            RegistroLog.error("ERROR TRASLADANDO DATOS DE PEDIDOS DESDE BASE TRANSACCIONAL");
            RegistroLog.error(e);
        } finally {
            if (cursorODP != null && !cursorODP.isClosed()) {
                cursorODP.close();
            }
        }
        //CLIENT_ORDER_PRODUCT
        final List<ClientOrderProductBean> beanListOP = new ArrayList<ClientOrderProductBean>();

        // Copied back only after CLIENT_ORDER has been handled in the fixed order. Rows are read
        // with getBeanFromCursorSinID, the same reader form used for CLIENT_ORDER.
        String selectQueryOP =  "SELECT DISTINCT "+ClientOrderProductDBBeanDBManager.getInstance().getCampos()+" FROM CLIENT_ORDER_PRODUCT";

        final SQLiteDatabase tranDatabase3 = getInstance().getWritableDatabase();

        Cursor cursorOP = tranDatabase3.rawQuery(selectQueryOP, null);
        

        try {

            if (cursorOP.moveToFirst()) {
                do {
                    ClientOrderProductBean contact = ClientOrderProductDBBeanDBManager.getInstance().getBeanFromCursorSinID(cursorOP);
                    beanListOP.add(contact);
                } while (cursorOP.moveToNext());


                RegistroLog.log("Moviendo "+beanListOP.size()+" registro(s) de la tabla CLIENT_ORDER_PRODUCT.");

                ClientOrderProductDBBeanDBManager.getInstance().addAllBean(beanListOP);

                // Emptied only after addAllBean returns, as with the other tables.
                tranDatabase3.delete("CLIENT_ORDER_PRODUCT", null, null);

            }
        } catch (Exception e) {
            copiaCompleta = false;
        	RegistroLog.error("ERROR TRASLADANDO DATOS DE PEDIDOS DESDE BASE TRANSACCIONAL");
            RegistroLog.error(e);
		} finally {
        	if (cursorOP != null && !cursorOP.isClosed()) {
    			cursorOP.close();
    		}
		}
        
        final List<CoordenadaBean> beanListCoor = new ArrayList<CoordenadaBean>();

        // SELECT * without DISTINCT, so duplicate rows are all copied, and getBeanFromCursor
        // receives every column of the table.
        String selectQueryCoor =  "SELECT * FROM coordenadas";

        final SQLiteDatabase tranDatabase4 = getInstance().getWritableDatabase();

        Cursor cursorCoor = tranDatabase4.rawQuery(selectQueryCoor, null);
        
        try {

            if (cursorCoor.moveToFirst()) {
                do {
                    CoordenadaBean contact = CoordenadaBeanDBManager.getInstance().getBeanFromCursor(cursorCoor);
                    beanListCoor.add(contact);
                } while (cursorCoor.moveToNext());


                RegistroLog.log("Moviendo "+beanListCoor.size()+" registro(s) de la tabla coordenadas.");

                CoordenadaBeanDBManager.getInstance().addAllBean(beanListCoor);

                // Emptied only after addAllBean returns. A failure keeps the rows here and clears
                // copiaCompleta.
                tranDatabase4.delete("coordenadas", null, null);

            }
        } catch (Exception e) {
            copiaCompleta = false;
            RegistroLog.error("ERROR TRASLADANDO DATOS DE PEDIDOS DESDE BASE TRANSACCIONAL");
            RegistroLog.error(e);
		} finally {
            if (cursorCoor != null && !cursorCoor.isClosed()) {
                cursorCoor.close();
            }
		}
        
        final List<EncuestaRespuestaBean> beanListEnc = new ArrayList<EncuestaRespuestaBean>();

        // SELECT * without DISTINCT, so every row, duplicates included, goes back.
        String selectQueryEnc =  "SELECT * FROM encuesta_cliente";

        final SQLiteDatabase tranDatabaseEnc = getInstance().getWritableDatabase();

        Cursor cursorEnc = tranDatabaseEnc.rawQuery(selectQueryEnc, null);
        
        try {

            if (cursorEnc.moveToFirst()) {
                do {
                    EncuestaRespuestaBean contact = EncuestaRespuestaBeanDBManager.getInstance().getBeanFromCursor(cursorEnc);
                    beanListEnc.add(contact);
                } while (cursorEnc.moveToNext());


                RegistroLog.log("Moviendo "+beanListEnc.size()+" registro(s) de la tabla encuesta_cliente.");

                EncuestaRespuestaBeanDBManager.getInstance().addAllBean(beanListEnc);

                tranDatabaseEnc.delete("encuesta_cliente", null, null);

            }
        } catch (Exception e) {
            copiaCompleta = false;
        	RegistroLog.error("ERROR TRASLADANDO DATOS DE PEDIDOS DESDE BASE TRANSACCIONAL");
            RegistroLog.error(e);
		} finally {
        	if (cursorEnc != null && !cursorEnc.isClosed()) {
    			cursorEnc.close();
    		}
		}
        
        final List<HijoClienteBean> beanListHC = new ArrayList<HijoClienteBean>();

        // SELECT * without DISTINCT, as with coordenadas and encuesta_cliente.
        String selectQueryHC =  "SELECT * FROM hijo_cliente";

        final SQLiteDatabase tranDatabaseHC = getInstance().getWritableDatabase();

        Cursor cursorHC = tranDatabaseHC.rawQuery(selectQueryHC, null);
        
        try {

            if (cursorHC.moveToFirst()) {
                do {
                    HijoClienteBean contact = HijoClienteBeanDbManager.getInstance().getBeanFromCursor(cursorHC);
                    beanListHC.add(contact);
                } while (cursorHC.moveToNext());


                RegistroLog.log("Moviendo "+beanListHC.size()+" registro(s) de la tabla hijo_cliente.");

                HijoClienteBeanDbManager.getInstance().addAllBean(beanListHC);

                tranDatabaseHC.delete("hijo_cliente", null, null);

            }
        } catch (Exception e) {
            copiaCompleta = false;
        	RegistroLog.error("ERROR TRASLADANDO DATOS DE PEDIDOS DESDE BASE TRANSACCIONAL");
            RegistroLog.error(e);
		} finally {
        	if (cursorHC != null && !cursorHC.isClosed()) {
                cursorHC.close();
            }
		}
        
        final List<SolicitudBean> beanListSol = new ArrayList<SolicitudBean>();

        // Last table in the order. It uses DISTINCT over the manager's columns, like cliente.
        String selectQuerySol =  "SELECT DISTINCT "+SolicitudBeanDBManager.getInstance().getCampos()+" FROM solicitud";

        final SQLiteDatabase tranDatabaseSol = getInstance().getWritableDatabase();

        Cursor cursorSol = tranDatabaseSol.rawQuery(selectQuerySol, null);
        
        try {

            if (cursorSol.moveToFirst()) {
                do {
                    SolicitudBean contact = SolicitudBeanDBManager.getInstance().getBeanFromCursor(cursorSol);
                    beanListSol.add(contact);
                } while (cursorSol.moveToNext());


                RegistroLog.log("Moviendo "+beanListSol.size()+" registro(s) de la tabla solicitud.");

                SolicitudBeanDBManager.getInstance().addAllBean(beanListSol);

                // Emptied only after addAllBean returns.
                tranDatabaseSol.delete("solicitud", null, null);

            }
        } catch (Exception e) {
            copiaCompleta = false;
        	RegistroLog.error("ERROR TRASLADANDO DATOS DE PEDIDOS DESDE BASE TRANSACCIONAL");
            RegistroLog.error(e);
		} finally {
        	if (cursorSol != null && !cursorSol.isClosed()) {
    			cursorSol.close();
    		}
		}

        //UPDATE STATE CLIENTE
        try {
            // Runs only after every table has been handled. Its exceptions are logged and do not
            // stop clearTrans below.
            ClientBeanDBManager.getInstance().updateState();
        }catch(Exception e){
            // Only logged. copiaCompleta is left unchanged, so a failure here does not keep the
            // rows in this file.
            RegistroLog.error(e);
        }
        //CLEAR TRANS
        // Skipped if any table failed to copy back, so its rows stay in this file.
        if (copiaCompleta) {
            // Runs the schema script again and empties the eight tables clearTrans lists, in one
            // transaction. Tables copied back above are already empty by this point.
            clearTrans();
        }
    	}catch(Exception e){
    		// Catches failures outside the per-table blocks. Reaching it skips whatever work was
    		// still left, clearTrans included.
    		RegistroLog.error("ERROR TRASLADANDO DATOS DE PEDIDOS DESDE BASE TRANSACCIONAL");
            RegistroLog.error(e);
    	}
    }
}
