/*
 * Maps ClientOrderBean objects to and from the CLIENT_ORDER SQLite table, and runs filtered
 * counts, lookups, flag updates and deletions over it. Each method fetches its database from the
 * DatabaseHelper singleton, so the class itself holds no state between calls. Every bean built
 * through getBeanFromCursor or getBeanFromCursorSinID also loads its product lines through
 * ClientOrderProductDBBeanDBManager, and several deletions remove the matching
 * CLIENT_ORDER_PRODUCT rows before the orders that the product subquery reads. Many methods
 * swallow exceptions and return 0, an empty list, or make no change.
 */
package com.velvinix.preventa.persistent;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHelper;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClientOrderDBBeanDBManager extends BasicBeanDBManager<ClientOrderBean> {
 
    // Table Name
    public static final String TABLE_NAME = "CLIENT_ORDER";
 
    // Table Columns names
    public static final String KEY_ID = "id";
    /**
     * Declared for callers; no method in this class reads it, and getBeanFromCursor reads the
     * leading column by position rather than by this name.
     */
    public static final String KEY_ID_TABLE = "_id";
    public static final String KEY_CLIENT_ID = "CLIENT_ID";
    public static final String KEY_CREATION_DATE = "CREATION_DATE";
    public static final String KEY_SEND_DATE = "SEND_DATE";
    public static final String KEY_ZONE = "ZONE";
    public static final String KEY_VISIT_SEQUENCE_NUMBER = "VISIT_SEQUENCE";
    public static final String KEY_ORDER_DURATION = "ORDER_DURATION";
    public static final String KEY_ORDER_TYPE = "ORDER_TYPE";
    public static final String KEY_ORDER_OBSERVATION = "ORDER_OBSERVATION";
    public static final String KEY_ORDER_LATITUDE = "ORDER_LATITUDE";
    public static final String KEY_ORDER_LONGITUDE = "ORDER_LONGITUDE";
    public static final String KEY_CLIENT_TYPE = "CLIENT_TYPE";
    public static final String KEY_ORDER_DISTRIBUTION_SEQUENCE = "ORDER_DISTRIBUTION_SEQUENCE";
    public static final String KEY_ORDER_SEND_TIME = "ORDER_SEND_TIME";
    public static final String KEY_ORDER_SEND = "ORDER_SEND";
    public static final String KEY_CLIENT_FULL_NAME = "CLIENT_FULL_NAME";
    public static final String KEY_ORDER_TOTAL_VALUE = "ORDER_TOTAL";
    public static final String KEY_CLIENT_NIT = "CLIENT_NIT";
    public static final String KEY_CLIENT_COMPANY_NAME = "CLIENT_COMPANY_NAME";
    public static final String KEY_ORDER_STATUS = "ORDER_STATUS";
    public static final String KEY_CLIENT_DAY = "CLIENT_DAY";
    public static final String KEY_PRE_RESTORED_PENDING = "PRE_RESTORED_PENDING";
    /**
     * These four lower-case column names are appended after the older upper-case columns, both in
     * CAMPOS and in the array and cursor index layouts below.
     */
    public static final String KEY_MOTIVO_PEDIDO = "motivo_pedido";
    public static final String KEY_TOMO_CODIGO_BARRAS = "tomo_codigo_barras";
    public static final String KEY_NUMERO_FACTURA = "numero_factura";
    public static final String KEY_FACTURADO = "facturado";

    /**
     * The position of each name here is a contract: getContentValues fills index 0..25 in this
     * exact order and getBeanFromCursorSinID reads cursor columns 0..25 the same way, so KEY_ID
     * sits at index 14 in both. Inserting or reordering a column means updating both methods in
     * step.
     */
    public static final String CAMPOS = KEY_CLIENT_ID+","+KEY_CREATION_DATE+","+KEY_SEND_DATE+","
            +KEY_ZONE+","+KEY_VISIT_SEQUENCE_NUMBER+","+KEY_ORDER_DURATION+","+KEY_ORDER_TYPE+","+KEY_ORDER_OBSERVATION+","
            +KEY_ORDER_LATITUDE+","+KEY_ORDER_LONGITUDE+","+KEY_CLIENT_TYPE+","+KEY_ORDER_DISTRIBUTION_SEQUENCE+","+
            KEY_ORDER_SEND_TIME+","+KEY_ORDER_SEND+","+KEY_ID+","+KEY_CLIENT_FULL_NAME+","+KEY_ORDER_TOTAL_VALUE+","+KEY_CLIENT_NIT+","+KEY_CLIENT_COMPANY_NAME+","+KEY_ORDER_STATUS
            +","+KEY_CLIENT_DAY+","+KEY_PRE_RESTORED_PENDING
            +","+KEY_MOTIVO_PEDIDO
            +","+KEY_TOMO_CODIGO_BARRAS
            +","+KEY_NUMERO_FACTURA
            +","+KEY_FACTURADO
            ;



	/**
	 * Supplies the table name to the inherited BasicBeanDBManager operations such as addBean and
	 * deleteBean, and to the query and delete calls in this class.
	 */
	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Exposes the CAMPOS column list to the base class, which pairs it with the value array from
	 * getContentValues.
	 */
	@Override
	public String getCampos() {
		return CAMPOS;
	}

    /**
     * Builds a column-to-value map for every CAMPOS column and allocates a new order id when the
     * bean has none. It does not touch product lines.
     */
    public ContentValues getContentValuesNoProducts(ClientOrderBean obj){
        ContentValues values = new ContentValues();
        int id=0;
        // An empty id is first normalised to "0" on the bean itself, so the Integer.valueOf below
        // always gets a string. A non-numeric id still makes Integer.valueOf throw
        // NumberFormatException, and that exception reaches the caller.
        if(Util.isEmptyValidation(obj.getId())){
            obj.setId("0");
        }
        id = Integer.valueOf(obj.getId());
        // Any id below 1, including the normalised "0", is replaced by a fresh one. For example,
        // if getNextClientOrderId returns 41, the map gets id "41", while the bean keeps "0"
        // because only the map receives the allocated number.
        if(id<1){
            id=getNextClientOrderId();
        }
        values.put(KEY_ID, ""+id);
        values.put(KEY_CLIENT_ID, obj.getClientId());
        values.put(KEY_CREATION_DATE, obj.getCreationDate());
        values.put(KEY_SEND_DATE, obj.getSendDate());
        values.put(KEY_ZONE, obj.getZone());
        values.put(KEY_VISIT_SEQUENCE_NUMBER, obj.getVisitSequenceNumber());
        values.put(KEY_ORDER_DURATION, obj.getOrderDuration());
        values.put(KEY_ORDER_TYPE, obj.getOrderType());
        values.put(KEY_ORDER_OBSERVATION, obj.getOrderObservation());
        values.put(KEY_ORDER_LATITUDE, obj.getOrderLatitude());
        values.put(KEY_ORDER_LONGITUDE, obj.getOrderLongitude());
        values.put(KEY_CLIENT_TYPE, obj.getClientType());
        values.put(KEY_ORDER_DISTRIBUTION_SEQUENCE, obj.getOrderDistribuctionSequence());
        values.put(KEY_ORDER_SEND_TIME, obj.getOrderSendTime());
        values.put(KEY_ORDER_SEND, obj.getOrderSend());
        values.put(KEY_CLIENT_FULL_NAME, obj.getClientFullName() );
        values.put(KEY_ORDER_TOTAL_VALUE, obj.getOrderTotal() );
        values.put(KEY_CLIENT_NIT, obj.getNit());
        values.put(KEY_CLIENT_COMPANY_NAME, obj.getCompanyName() );
        // An empty status is stored as "0", and an empty FACTURADO is stored as "0" further down.
        // The count and list queries in this class compare ORDER_STATUS with '0' and '1', so an
        // empty value would match neither.
        values.put(KEY_ORDER_STATUS, Util.isEmptyValidation(obj.getOrderStatus())?"0":obj.getOrderStatus());
        values.put(KEY_CLIENT_DAY, obj.getClientDay());
        values.put(KEY_PRE_RESTORED_PENDING,(Util.isEmptyValidation(obj.getPreRestored())?"":obj.getPreRestored()));
        values.put(KEY_MOTIVO_PEDIDO,obj.getMotivoPedido());
        values.put(KEY_TOMO_CODIGO_BARRAS,obj.getTomoCodigoBarras());
        values.put(KEY_NUMERO_FACTURA,obj.getNumeroFactura());
        values.put(KEY_FACTURADO,Util.isEmptyValidation(obj.getFacturado())?"0":obj.getFacturado());
        return values;
    }


	/**
	 * Returns 26 strings in CAMPOS order; index 14 carries the bean id. Unlike
	 * getContentValuesNoProducts, this method allocates no id, so an empty or zero id is passed
	 * through unchanged.
	 */
	@Override
	public String[] getContentValues(ClientOrderBean obj) {
		String [] valores = new String[26];
		valores[0]=obj.getClientId();
		valores[1]=obj.getCreationDate();
		valores[2]=obj.getSendDate();
		valores[3]=obj.getZone();
		// Numeric bean fields are turned into strings by concatenating with an empty string, for
		// example visit sequence 3 becomes "3".
		valores[4]=""+obj.getVisitSequenceNumber();
		valores[5]=obj.getOrderDuration();
		valores[6]=obj.getOrderType();
		valores[7]=obj.getOrderObservation();
		valores[8]=obj.getOrderLatitude();
		valores[9]=obj.getOrderLongitude();
		valores[10]=obj.getClientType()+"";
		valores[11]=obj.getOrderDistribuctionSequence()+"";
		valores[12]=obj.getOrderSendTime();
		valores[13]=obj.getOrderSend()+"";
		valores[14]=obj.getId()+"";
		valores[15]=obj.getClientFullName();
		valores[16]=obj.getOrderTotal();
		valores[17]=obj.getNit();
		valores[18]=obj.getCompanyName();
		valores[19]= Util.isEmptyValidation(obj.getOrderStatus())?"0":obj.getOrderStatus();
		valores[20]=obj.getClientDay();
		valores[21]=Util.isEmptyValidation(obj.getPreRestored())?"":obj.getPreRestored();
        valores[22]=obj.getMotivoPedido();
        valores[23]=obj.getTomoCodigoBarras();
        valores[24]=obj.getNumeroFactura();
        valores[25]=Util.isEmptyValidation(obj.getFacturado())?"0":obj.getFacturado();
		return valores;
	}
	
	/**
	 * Reads a cursor whose columns follow CAMPOS exactly, with no leading _id column. The client
	 * id is at index 0 and the order id at index 14.
	 */
	public  ClientOrderBean getBeanFromCursorSinID(Cursor cursor){
		ClientOrderBean objetoMapeado  = new ClientOrderBean();
		objetoMapeado.setClientId(cursor.getString(0));
		objetoMapeado.setCreationDate(cursor.getString(1));
		objetoMapeado.setSendDate(cursor.getString(2));
		objetoMapeado.setZone(cursor.getString(3));
		objetoMapeado.setVisitSequenceNumber(cursor.getInt(4));
		objetoMapeado.setOrderDuration(cursor.getString(5));
		objetoMapeado.setOrderType(cursor.getString(6));
		objetoMapeado.setOrderObservation(cursor.getString(7));
		objetoMapeado.setOrderLatitude(cursor.getString(8));
		objetoMapeado.setOrderLongitude(cursor.getString(9));
		objetoMapeado.setClientType(cursor.getInt(10));
		objetoMapeado.setOrderDistribuctionSequence(cursor.getInt(11));
		objetoMapeado.setOrderSendTime(cursor.getString(12));
		objetoMapeado.setOrderSend(cursor.getInt(13));
		objetoMapeado.setId(cursor.getString(14));
		objetoMapeado.setClientFullName(cursor.getString(15));
		objetoMapeado.setOrderTotal(cursor.getString(16));
		objetoMapeado.setNit(cursor.getString(17));
		objetoMapeado.setCompanyName(cursor.getString(18));
		objetoMapeado.setOrderStatus(cursor.getString(19));
		objetoMapeado.setClientDay(cursor.getString(20));
		objetoMapeado.setPreRestored(cursor.getString(21));
        objetoMapeado.setMotivoPedido(cursor.getString(22));
        objetoMapeado.setTomoCodigoBarras(cursor.getString(23));
        objetoMapeado.setNumeroFactura(cursor.getString(24));
        objetoMapeado.setFacturado(cursor.getString(25));
        // Issues one extra query per bean to attach the product lines keyed by order id and client
        // id. Mapping a cursor of N orders therefore runs N product queries.
        List<ClientOrderProductBean> productos = ClientOrderProductDBBeanDBManager.getInstance().getAllClientOrderProductBeanByClientOrderId(objetoMapeado.getId(),objetoMapeado.getClientId());
		objetoMapeado.setAllProduct(productos);
		return objetoMapeado;
	}
	
	
	@Override
	public ClientOrderBean getBeanFromCursor(Cursor cursor) {
		ClientOrderBean objetoMapeado  = new ClientOrderBean();
		objetoMapeado.set_id(cursor.getInt(0));
		objetoMapeado.setClientId(cursor.getString(1));
		objetoMapeado.setCreationDate(cursor.getString(2));
		objetoMapeado.setSendDate(cursor.getString(3));
		objetoMapeado.setZone(cursor.getString(4));
		objetoMapeado.setVisitSequenceNumber(cursor.getInt(5));
		objetoMapeado.setOrderDuration(cursor.getString(6));
		objetoMapeado.setOrderType(cursor.getString(7));
		objetoMapeado.setOrderObservation(cursor.getString(8));
		objetoMapeado.setOrderLatitude(cursor.getString(9));
		objetoMapeado.setOrderLongitude(cursor.getString(10));
		objetoMapeado.setClientType(cursor.getInt(11));
		objetoMapeado.setOrderDistribuctionSequence(cursor.getInt(12));
		objetoMapeado.setOrderSendTime(cursor.getString(13));
		objetoMapeado.setOrderSend(cursor.getInt(14));
		objetoMapeado.setId(cursor.getString(15));
		objetoMapeado.setClientFullName(cursor.getString(16));
		objetoMapeado.setOrderTotal(cursor.getString(17));
		objetoMapeado.setNit(cursor.getString(18));
		objetoMapeado.setCompanyName(cursor.getString(19));
		objetoMapeado.setOrderStatus(cursor.getString(20));
		objetoMapeado.setClientDay(cursor.getString(21));
		objetoMapeado.setPreRestored(cursor.getString(22));
        objetoMapeado.setMotivoPedido(cursor.getString(23));
        objetoMapeado.setTomoCodigoBarras(cursor.getString(24));
        objetoMapeado.setNumeroFactura(cursor.getString(25));
        objetoMapeado.setFacturado(cursor.getString(26));
        List<ClientOrderProductBean> productos = ClientOrderProductDBBeanDBManager.getInstance().getAllClientOrderProductBeanByClientOrderId(objetoMapeado.getId(),objetoMapeado.getClientId());
		objetoMapeado.setAllProduct(productos);
		return objetoMapeado;
	}

	/**
	 * Returns a new manager on every call instead of a shared instance. This is harmless because
	 * the manager keeps no fields of its own.
	 */
	public static ClientOrderDBBeanDBManager getInstance(){
		return new ClientOrderDBBeanDBManager();
	}
	
	/**
	 * Counts rows with ORDER_SEND = 0, whatever their status or pre-restored flag. Any exception
	 * is swallowed and the method returns 0.
	 */
	public int getCountClientOrderToBeSent(){
		Cursor mCount= null;
		int total = 0;
		try {
			SQLiteDatabase database =  DatabaseHelper.getInstance().getReadableDatabase();
			mCount= database.rawQuery("select COUNT(*) from "+TABLE_NAME+" WHERE "+KEY_ORDER_SEND+"=0", null);
			mCount.moveToFirst();
			total= mCount.getInt(0);
			mCount.close();
		} catch (Exception e) {
		} finally {
			// The try block already closes the cursor on success; this guard closes it only when
			// an exception interrupted the block before that close ran.
			if(mCount!=null && !mCount.isClosed()){
				mCount.close();
			}
		}
		return total;
	}

    public int getCountClientOrderToBeSentNoCancel(){
        Cursor mCount= null;
        int total = 0;
        try {
            SQLiteDatabase database =  DatabaseHelper.getInstance().getReadableDatabase();
            // Counts unsent rows whose ORDER_STATUS is exactly '0'. Unlike getCountClientOrder, it
            // does not exclude rows flagged as pre-restored pending.
            mCount= database.rawQuery("select COUNT(*) from "+TABLE_NAME+" WHERE "+KEY_ORDER_SEND+"=0 AND "+KEY_ORDER_STATUS+" = '0' ", null);
            mCount.moveToFirst();
            total= mCount.getInt(0);
            mCount.close();
        } catch (Exception e) {
        } finally {
            if(mCount!=null && !mCount.isClosed()){
                mCount.close();
            }
        }
        return total;
    }

    public int getCountClientNoBuyToBeSentNoCancel(){
        Cursor mCount= null;
        int total = 0;
        try {
            SQLiteDatabase database =  DatabaseHelper.getInstance().getReadableDatabase();
            // Counts unsent rows whose ORDER_TYPE is anything other than '1'. The LIKE pattern has
            // no wildcards, so it works as a case-insensitive equality test.
            mCount= database.rawQuery("select COUNT(*) from "+TABLE_NAME+" WHERE "+KEY_ORDER_SEND+"=0 AND "+KEY_ORDER_TYPE+" NOT LIKE '1' ", null);
            mCount.moveToFirst();
            total= mCount.getInt(0);
            mCount.close();
        } catch (Exception e) {
        } finally {
            if(mCount!=null && !mCount.isClosed()){
                mCount.close();
            }
        }
        return total;
    }

    /**
     * Returns all rows with the given id except those whose PRE_RESTORED_PENDING is '1'. The
     * result is normally zero or one row, but duplicates of the id would all be returned. On any
     * error, the rows collected so far are returned.
     */
    public List<ClientOrderBean> getClientOrderById(String id) {
        List<ClientOrderBean> objs = new ArrayList<ClientOrderBean>();
        Cursor mCount= null;

        try {
            SQLiteDatabase database =  DatabaseHelper.getInstance().getReadableDatabase();

            mCount= database.rawQuery("select * from "+TABLE_NAME+" WHERE "+KEY_ID+" = ? AND "+KEY_PRE_RESTORED_PENDING+"  NOT LIKE '1' ", new String[]{""+id});
            if (mCount.moveToFirst()){
                do {
                    ClientOrderBean obj=getBeanFromCursor(mCount);

                    objs.add(obj);
                } while (mCount.moveToNext());
            }

        } catch (Exception e) {
        } finally {
            if(mCount!=null && !mCount.isClosed()){
                mCount.close();
            }
        }
        return objs;
    }

	public List<ClientOrderBean> getClientOrderNoCancelAndBoBuy() {
		List<ClientOrderBean> objs = new ArrayList<ClientOrderBean>();
		Cursor mCount= null;

		try {
			SQLiteDatabase database =  DatabaseHelper.getInstance().getReadableDatabase();

			// The parentheses matter: the pre-restored exclusion applies to both alternatives. A
			// row qualifies if its status is '0', or if its type is not '1' whatever its status.
			mCount= database.rawQuery("select * from "+TABLE_NAME+" WHERE ("+KEY_ORDER_STATUS+" = '0' OR "+KEY_ORDER_TYPE+" NOT LIKE '1') AND "+KEY_PRE_RESTORED_PENDING+"  NOT LIKE '1'", null);
			if (mCount.moveToFirst()){
				do {
					ClientOrderBean obj=getBeanFromCursor(mCount);

					objs.add(obj);
				} while (mCount.moveToNext());
			}

		} catch (Exception e) {
		} finally {
			if(mCount!=null && !mCount.isClosed()){
				mCount.close();
			}
		}
		return objs;
	}

    public List<ClientOrderBean> getClientOrderNoCancel() {
        List<ClientOrderBean> objs = new ArrayList<ClientOrderBean>();
        Cursor mCount= null;

        try {
            SQLiteDatabase database =  DatabaseHelper.getInstance().getReadableDatabase();

            // Selects rows of ORDER_TYPE '1' with status '0' that are not pre-restored pending.
            mCount= database.rawQuery("select * from "+TABLE_NAME+" WHERE "+KEY_ORDER_TYPE+" LIKE '1' AND "+KEY_ORDER_STATUS+" = '0' AND "+KEY_PRE_RESTORED_PENDING+"  NOT LIKE '1'", null);
            if (mCount.moveToFirst()){
                do {
                    ClientOrderBean obj=getBeanFromCursor(mCount);

                    objs.add(obj);
                } while (mCount.moveToNext());
            }

        } catch (Exception e) {
        } finally {
            if(mCount!=null && !mCount.isClosed()){
                mCount.close();
            }
        }
        return objs;
    }

    public List<ClientOrderBean> getClientNoBuy() {
        List<ClientOrderBean> objs = new ArrayList<ClientOrderBean>();
        Cursor mCount= null;

        try {
            SQLiteDatabase database =  DatabaseHelper.getInstance().getReadableDatabase();

            // Uses a greater-than test on ORDER_TYPE instead of the NOT LIKE '1' used elsewhere,
            // so type values such as '0' that NOT LIKE '1' would include are left out here.
            mCount= database.rawQuery("select * from "+TABLE_NAME+" WHERE "+KEY_ORDER_TYPE+" >1 AND "+KEY_PRE_RESTORED_PENDING+"  NOT LIKE '1' ", null);
            mCount.moveToFirst();

            if (mCount.moveToFirst()){
                do {
                    ClientOrderBean obj=getBeanFromCursor(mCount);

                    objs.add(obj);
                } while (mCount.moveToNext());
            }

        } catch (Exception e) {
        } finally {
            if(mCount!=null && !mCount.isClosed()){
                mCount.close();
            }
        }
        return objs;
    }

	/**
	 * Loads unsent orders whose CLIENT_ID does not start with 999999, matched by the trailing %
	 * wildcard. This method has no try/catch, so a database error reaches the caller, and an
	 * exception while mapping a row leaves the cursor unclosed.
	 */
	public List<ClientOrderBean> getClientOrderToBeSent() {
		SQLiteDatabase database =  DatabaseHelper.getInstance().getReadableDatabase();
		List<ClientOrderBean> contact = new ArrayList<ClientOrderBean>();
		Cursor cursor = database.query(getTableName(), null, KEY_ORDER_SEND+"=? AND "+KEY_CLIENT_ID+" NOT LIKE '999999%' ", new String[]{String.valueOf(0)}, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				contact.add(getBeanFromCursor(cursor));
			} while (cursor.moveToNext());
		}

		cursor.close();
		return contact;
	}
	
	public int getCountClientOrder(){
		Cursor mCount= null;
		int total=0;
		try {
			SQLiteDatabase database =  DatabaseHelper.getInstance().getReadableDatabase();
			// Counts status '0' orders that are not pre-restored pending, sent or not.
			mCount= database.rawQuery("select COUNT(*) from "+TABLE_NAME+" WHERE "+KEY_ORDER_STATUS+" LIKE '0' AND "+KEY_PRE_RESTORED_PENDING+"  NOT LIKE '1' ", null);
			mCount.moveToFirst();
			total= mCount.getInt(0);
			mCount.close();
		} catch (Exception e) {
		} finally {
			if(mCount!=null && !mCount.isClosed()){
				mCount.close();
			}
		}
		return total;
	}

    /**
     * Counts, per client whose cliente.estado is '2', only that client's highest-id row of type
     * other than '1', skipping pre-restored rows. A client with three such rows therefore adds 1,
     * not 3.
     */
    public int getCountClientNoBuySinAnulados(){
        Cursor mCount= null;
        Cursor mCount2= null;
        int total=0;
        try {
            SQLiteDatabase database =  DatabaseHelper.getInstance().getReadableDatabase();
            mCount= database.rawQuery("select COUNT(*) from "+TABLE_NAME+" WHERE "+KEY_ORDER_TYPE+" NOT LIKE '1' AND "+KEY_PRE_RESTORED_PENDING+"  NOT LIKE '1' AND "+KEY_ID+" IN (SELECT MAX("+KEY_ID+") " +
                    "FROM "+TABLE_NAME+" WHERE "+KEY_ORDER_TYPE+" NOT LIKE '1' AND "+KEY_PRE_RESTORED_PENDING+"  NOT LIKE '1' " +
                    "AND "+KEY_CLIENT_ID+" IN (SELECT id FROM cliente WHERE estado='2') " +
                    "GROUP BY "+KEY_CLIENT_ID+") ", null);
            mCount.moveToFirst();
            total= mCount.getInt(0);

            // When the first count is 0, ClientBeanDBManager.updateState() is called and the same
            // query is run again, so the result reflects the cliente table as updateState leaves
            // it.
            if(total<1){
                ClientBeanDBManager.getInstance().updateState();
                //SE VUELVE A CONSULTAR
                mCount2= database.rawQuery("select COUNT(*) from "+TABLE_NAME+" WHERE "+KEY_ORDER_TYPE+" NOT LIKE '1' AND "+KEY_PRE_RESTORED_PENDING+"  NOT LIKE '1' AND "+KEY_ID+" IN (SELECT MAX("+KEY_ID+") " +
                        "FROM "+TABLE_NAME+" WHERE "+KEY_ORDER_TYPE+" NOT LIKE '1' AND "+KEY_PRE_RESTORED_PENDING+"  NOT LIKE '1' " +
                        "AND "+KEY_CLIENT_ID+" IN (SELECT id FROM cliente WHERE estado='2') " +
                        "GROUP BY "+KEY_CLIENT_ID+") ", null);
                mCount2.moveToFirst();
                total= mCount2.getInt(0);
                mCount2.close();
            }
            mCount.close();
        } catch (Exception e) {
        } finally {
            if(mCount!=null && !mCount.isClosed()){
                mCount.close();
            }
            if(mCount2!=null && !mCount2.isClosed()){
                mCount2.close();
            }
        }
        return total;
    }

    public int getCountClientNoBuy(){
        Cursor mCount= null;
        int total=0;
        try {
            SQLiteDatabase database =  DatabaseHelper.getInstance().getReadableDatabase();
            // Plain count of type other than '1' rows that are not pre-restored, with no grouping
            // by client and no cliente table filter.
            mCount= database.rawQuery("select COUNT(*) from "+TABLE_NAME+" WHERE "+KEY_PRE_RESTORED_PENDING+"  NOT LIKE '1' AND "+KEY_ORDER_TYPE+" NOT LIKE '1' ", null);
            mCount.moveToFirst();
            total= mCount.getInt(0);
            mCount.close();
        } catch (Exception e) {
        } finally {
            if(mCount!=null && !mCount.isClosed()){
                mCount.close();
            }
        }
        return total;
    }

	public int getCountClientePedidosAnulados(){
		Cursor mCount= null;
		int total=0;
		try {
			SQLiteDatabase db= DatabaseHelper.getInstance().getReadableDatabase();
			// Counts type '1' rows whose status is '1', excluding pre-restored rows.
			String sql = "select COUNT(*) from "+TABLE_NAME+
                    " WHERE "+KEY_ORDER_STATUS+" LIKE '1' AND "+KEY_ORDER_TYPE+" LIKE '1' AND "+KEY_PRE_RESTORED_PENDING+"  NOT LIKE '1' ";
			mCount= db.rawQuery(sql, null);
			mCount.moveToFirst();
			total= mCount.getInt(0);
			mCount.close();
		} catch (Exception e) {
		} finally {
			if(mCount!=null && !mCount.isClosed()){
				mCount.close();
			}
		}
		return total;
	}

	/**
	 * Counts status '0', non-pre-restored orders whose SEND_DATE differs from
	 * Util.getStartDateAsStringPos(). The date is concatenated into the SQL as a quoted literal,
	 * and the statement is logged before it runs. Errors are not caught here.
	 */
	public int getCountClientPostOrder(){
		SQLiteDatabase db= DatabaseHelper.getInstance().getReadableDatabase();
		String sql = "select COUNT(*) from "+TABLE_NAME+
				" WHERE "+KEY_SEND_DATE+" NOT LIKE '"+ Util.getStartDateAsStringPos()+"' AND "+KEY_ORDER_STATUS+" = '0' AND "+KEY_PRE_RESTORED_PENDING+"  NOT LIKE '1' ";
		RegistroLog.log(sql);
		Cursor mCount= db.rawQuery(sql, null);
		mCount.moveToFirst();
		int total= mCount.getInt(0);
		mCount.close();
		return total;
	}

	public double getAmountClientPostOrder(){
		SQLiteDatabase db= DatabaseHelper.getInstance().getReadableDatabase();
		// Sums UNIT_VALUE * AMOUNT over the product lines of matching orders, paired by order id
		// and client id as separate columns. SUM over no rows yields NULL.
		String sql = "SELECT SUM( UNIT_VALUE * AMOUNT ) FROM CLIENT_ORDER_PRODUCT" +
				" WHERE EXISTS (SELECT 1 FROM "+TABLE_NAME+" WHERE "+TABLE_NAME+"."+KEY_ID+" = CLIENT_ORDER_PRODUCT.CLIENT_ORDER_ID AND "+TABLE_NAME+"."+KEY_CLIENT_ID+" = CLIENT_ORDER_PRODUCT.CLIENT_ID AND "+KEY_SEND_DATE+" NOT LIKE '"+ Util.getStartDateAsStringPos()+"' AND "+KEY_ORDER_STATUS+" = '0' AND "+KEY_PRE_RESTORED_PENDING+"  NOT LIKE '1') ";
		RegistroLog.log(sql);
		Cursor mCount= db.rawQuery(sql, null);
		mCount.moveToFirst();
		// An empty match makes the SUM NULL, as the comment above notes. The value read here is
		// then returned as the method's total.
		double total= mCount.getDouble(0);
		mCount.close();
		return total;
	}
 
	/**
	 * Computes the next order id as one more than the larger of the table's max id and the id
	 * stored by PreferencesUtils.loadOrderId(). For example, a table max of 40 and a stored value
	 * of 55 gives 56, while a table max of 60 gives 61. Keeping the stored value in the comparison
	 * prevents reuse of ids after local rows are deleted.
	 */
	public int getNextClientOrderId(){
        String query = "select max("+KEY_ID+") from "+ TABLE_NAME;
        SQLiteDatabase database =  DatabaseHelper.getInstance().getReadableDatabase();
        Cursor mCount= null;
		mCount= database.rawQuery(query, null);
		mCount.moveToFirst();
        int max=mCount.getInt(0);

        // Integer.parseInt throws NumberFormatException if the stored preference is not a plain
        // integer. The exception propagates, and the cursor opened above is not closed on that
        // path.
        int orderId = Integer.parseInt(PreferencesUtils.loadOrderId());
        if(orderId>max){
            max=orderId;
        }

        mCount.close();

        return max+1;

	}

	/**
	 * Marks the listed orders as sent with a single UPDATE. Bean ids 5, 7 and 9 become the clause
	 * id in (5,7,9); ids are matched without the client id. A null or empty list runs no
	 * statement.
	 */
	public void setOrderAsSend(List<ClientOrderBean> clientOrder){
		if(clientOrder!=null && clientOrder.size()>0){
			String clientOrderid = ""+clientOrder.get(0).getId();
			for (int i = 1; i < clientOrder.size(); i++) {
				clientOrderid+=","+clientOrder.get(i).getId();
			}
			SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
			db.execSQL("UPDATE "+TABLE_NAME+" SET "+KEY_ORDER_SEND+"=1 where "+
					KEY_ID+" in ("+clientOrderid+")");	
		}
	}

    /**
     * Rebuilds the FACTURADO flag from scratch: every row is first reset to '0', then each listed
     * order is set to '1' by its id and client id pair. A null or empty list leaves all rows at
     * '0'. Statements run one by one outside a transaction, so an error partway keeps the reset
     * and the updates already made, and the exception is swallowed.
     */
    public void setOrderAsFacturada(List<ClientOrderBean> clientOrder){
        try{
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        db.execSQL("UPDATE "+TABLE_NAME+" SET "+KEY_FACTURADO+"='0'");
        if(clientOrder!=null && clientOrder.size()>0){
            for (int i = 0; i < clientOrder.size(); i++) {
                db.execSQL("UPDATE "+TABLE_NAME+" SET "+KEY_FACTURADO+"='1' where "+
                        KEY_ID+" = ? AND "+KEY_CLIENT_ID+" = ?",
                        new Object[]{""+clientOrder.get(i).getId(), ""+clientOrder.get(i).getClientId()});
            }
        }
        }catch (Exception e){}
    }

	/**
	 * Replaces the client id on every order row carrying the old value. The product table is not
	 * touched here.
	 */
	public void updateClientIdByCode(String idNuevo,String idAntiguo){
		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		db.execSQL("UPDATE "+TABLE_NAME+" SET "+KEY_CLIENT_ID+"= ? where "+
				KEY_CLIENT_ID+"= ?", new Object[]{""+idNuevo, ""+idAntiguo});
	}
	
	/**
	 * Clears the sent flag on every row of the table, unlike the overload below, which limits the
	 * update to listed ids.
	 */
	public void setOrderAsNotSend(){
		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
			db.execSQL("UPDATE "+TABLE_NAME+" SET "+KEY_ORDER_SEND+"=0");	
	}
	
	/**
	 * Mirror of setOrderAsSend: builds the same comma-joined id list and sets ORDER_SEND back to 0
	 * for those rows only.
	 */
	public void setOrderAsNotSend(List<ClientOrderBean> clientOrder){
		if(clientOrder!=null && clientOrder.size()>0){
			String clientOrderid = ""+clientOrder.get(0).getId();
			for (int i = 1; i < clientOrder.size(); i++) {
				clientOrderid+=","+clientOrder.get(i).getId();
			}
			SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
			db.execSQL("UPDATE "+TABLE_NAME+" SET "+KEY_ORDER_SEND+"=0 where "+
					KEY_ID+" in ("+clientOrderid+")");	
		}
	}

	/**
	 * Identifies rows by the business id column rather than the row key. Inherited operations and
	 * updateBean's WHERE clause key on this column.
	 */
	@Override
	protected String getIdField() {
		return KEY_ID;
	}

	/**
	 * Used by the base class as the display label; here it is the client's full name.
	 */
	@Override
	protected String getLabelField() {
		return KEY_CLIENT_FULL_NAME;
	}

    /**
     * Replaces a row by deleting the same-id row whose type is not '1' and inserting the bean
     * through the inherited addBean. A same-id row of type '1' survives the delete, so the table
     * can then hold two rows with that id. Errors from either step are swallowed.
     */
    public void actualizaNoCompra(ClientOrderBean noCompra){
        try{
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            db.delete(getTableName(), KEY_ORDER_TYPE+" NOT LIKE '1' AND "+KEY_ID+" = ? ", new String[]{""+noCompra.getId()});
            addBean(noCompra);
        }catch (Exception e){}
    }
    
    public void deleteAllBeanPrerrestoredSent() {
    	try{
			SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
			// Products are deleted first because their subquery finds order ids among the
			// CLIENT_ORDER rows that the next statement removes. Reversing the order would leave
			// those product lines with nothing to match.
			db.delete("CLIENT_ORDER_PRODUCT", "CLIENT_ORDER_ID IN " +
					"(SELECT "+KEY_ID+" " +
					"FROM "+getTableName()+" " +
					"WHERE "+KEY_ORDER_SEND+"='1' AND "+KEY_PRE_RESTORED_PENDING+"='1' ) ", null);
			db.delete(getTableName(), KEY_ORDER_SEND+"='1' AND "+KEY_PRE_RESTORED_PENDING+"='1' ", null);
		}catch(Exception e){}
	}

    public void eliminarOrdenesSinProductos() {
        try{
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            // Removes type '1' orders whose id appears in no product line, whatever the client id.
            // Orders of other types are kept even without products.
            db.delete(getTableName(), KEY_ORDER_TYPE+" = '1' AND "+
                    KEY_ID+" NOT IN (SELECT DISTINCT(CLIENT_ORDER_ID) FROM CLIENT_ORDER_PRODUCT)", null);
        }catch(Exception e){}
    }

    /**
     * Deletes each listed order's product lines by order id alone, then the order itself through
     * the inherited deleteBean. A null list, or an error on any order, stops the loop silently and
     * leaves earlier deletions in place.
     */
    public void deleteAllBeanToMoveBack(List<ClientOrderBean> lista) {
        try{
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            for(ClientOrderBean orden : lista){
                db.delete("CLIENT_ORDER_PRODUCT", "CLIENT_ORDER_ID = ? ", new String[]{""+orden.getId()});
                deleteBean(orden);
            }
        }catch(Exception e){}
    }

	public void deleteAllBeanAlreadySent() {
		try{
			SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
			// Same two-step delete as above, selected only by ORDER_SEND = 1, so sent orders are
			// removed whatever their pre-restored flag.
			db.delete("CLIENT_ORDER_PRODUCT", "CLIENT_ORDER_ID IN " +
					"(SELECT "+KEY_ID+" " +
					"FROM "+getTableName()+" " +
					"WHERE "+KEY_ORDER_SEND+"=1) ", null);
			db.delete(getTableName(), KEY_ORDER_SEND+"=1", null);
		}catch(Exception e){}
	}

	public void deleteAllBeanAlreadySentPast() {
		try{
			SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
			// Removes sent orders whose CREATION_DATE string differs from
			// Util.getCurrentDateAsString(), together with their products. Rows created on the
			// current date stay.
			db.delete("CLIENT_ORDER_PRODUCT", "CLIENT_ORDER_ID IN " +
					"(SELECT "+KEY_ID+" " +
					"FROM "+getTableName()+" " +
					"WHERE "+KEY_ORDER_SEND+"=1 AND "+KEY_CREATION_DATE+" NOT LIKE '"+Util.getCurrentDateAsString()+"') ", null);
			db.delete(getTableName(), KEY_ORDER_SEND+"=1 AND "+KEY_CREATION_DATE+" NOT LIKE '"+Util.getCurrentDateAsString()+"'", null);
		}catch(Exception e){}
	}

	public void updateFlagPreRestoredPendings() {
		try{
			SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
			// Flags every unsent row as pre-restored pending. The many queries that use NOT LIKE
			// '1' on this column then stop seeing those rows.
			db.execSQL("UPDATE "+getTableName()+" SET "+KEY_PRE_RESTORED_PENDING+"=1  WHERE "+KEY_ORDER_SEND+"=0");
		}catch(Exception e){}
	}

	/**
	 * Deletes sent orders and their products, optionally limited to rows whose zone differs from
	 * zona and whose creation date differs from fecha. Each non-empty filter adds a clause and a
	 * bound argument in the same zone-then-date order, so the placeholders and arguments line up.
	 * For example, zona "Z1" with an empty fecha gives "ORDER_SEND=1 AND ZONE NOT LIKE ?" with
	 * ["Z1"].
	 */
	public void deleteAllBeanAlreadySentZona(String zona,String fecha) {
        try{
            List<String> args = new ArrayList<>();
            String tempzona = Util.isEmptyValidation(zona)?"":" AND "+KEY_ZONE+" NOT LIKE ? ";
            if(!Util.isEmptyValidation(zona)){
                args.add(zona);
            }
            String fechatemp = Util.isEmptyValidation(fecha)?"":" AND "+KEY_CREATION_DATE+" NOT LIKE ? ";
            if(!Util.isEmptyValidation(fecha)){
                args.add(fecha);
            }
            String[] whereArgs = args.toArray(new String[0]);
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            // The product subquery and the order delete contain the same placeholders in the same
            // order, which lets one whereArgs array serve both statements.
            db.delete("CLIENT_ORDER_PRODUCT", "CLIENT_ORDER_ID IN " +
                    "(SELECT "+KEY_ID+" " +
                    "FROM "+getTableName()+" " +
                    "WHERE "+KEY_ORDER_SEND+"=1 "+tempzona+fechatemp+") ", whereArgs);
            db.delete(getTableName(), KEY_ORDER_SEND+"=1 "+tempzona+fechatemp, whereArgs);
        }catch(Exception e){}
	}

	/**
	 * Applies the same optional zone and date exclusions as deleteAllBeanAlreadySentZona, but
	 * flags matching unsent rows as pre-restored pending instead of deleting them. With both
	 * filters empty, it behaves like updateFlagPreRestoredPendings.
	 */
	public void updateFlagPreRestoredPendingsZona(String zona,String fecha) {
        try{
            List<String> args = new ArrayList<>();
            String tempzona = Util.isEmptyValidation(zona)?"":" AND "+KEY_ZONE+" NOT LIKE ? ";
            if(!Util.isEmptyValidation(zona)){
                args.add(zona);
            }
            String fechatemp = Util.isEmptyValidation(fecha)?"":" AND "+KEY_CREATION_DATE+" NOT LIKE ? ";
            if(!Util.isEmptyValidation(fecha)){
                args.add(fecha);
            }
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            db.execSQL("UPDATE "+getTableName()+" SET "+KEY_PRE_RESTORED_PENDING+"=1  WHERE "+KEY_ORDER_SEND+"=0 "+tempzona+fechatemp, args.toArray());
        }catch(Exception e){}
	}

	@Override
	public void deleteAllBean() {
		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		db.delete("CLIENT_ORDER_PRODUCT", null, null);
		db.delete(getTableName(), null, null);
	}

    /**
     * Finds the first row with the given id, or returns null when none matches. The lookup does
     * not filter on client id.
     */
    public ClientOrderBean getClientOrderBeanFromClientOrderId(String orderId,String cliente) {
        SQLiteDatabase database =  DatabaseHelper.getInstance().getReadableDatabase();
        ClientOrderBean contact = null;
        Cursor cursor = database.query(TABLE_NAME, null, KEY_ID+"=?", new String[]{orderId}, null, null, null);
        if (cursor.moveToFirst()) {
            contact = getBeanFromCursor(cursor);
        }
        cursor.close();
        return contact;
    }

    public void eliminaNoCompraAnterior(String cliente, String dia,String ordenNueva) {
        SQLiteDatabase database =  DatabaseHelper.getInstance().getWritableDatabase();

        // Deletes older entries of type other than '1' for one client and day when their total is
        // 0 and they are not pre-restored. Only ids numerically below ordenNueva qualify, which is
        // concatenated unquoted, and ids shared with any type '1' row are kept. For example, with
        // ordenNueva 12, ids 9 and 11 can go but 12 and above stay.
        String sql = "DELETE FROM "+TABLE_NAME+" WHERE "+
                KEY_ORDER_TYPE+" NOT LIKE '1' AND "+
                KEY_PRE_RESTORED_PENDING+"  NOT LIKE '1' AND "+
                KEY_ORDER_TOTAL_VALUE+" = 0  AND "+
                KEY_CLIENT_ID+" = ? AND "+
                KEY_CLIENT_DAY+" = ? AND "+
                KEY_ID+"<"+ordenNueva+" AND "+KEY_ID+" NOT IN (SELECT "+KEY_ID+" FROM "+TABLE_NAME+" WHERE "+KEY_ORDER_TYPE+" LIKE '1')"
                ;
        database.execSQL(sql, new Object[]{""+cliente, ""+dia});
    }

    public ClientOrderBean getPedido(String orderId,String cliente) {
        SQLiteDatabase database =  DatabaseHelper.getInstance().getReadableDatabase();
        ClientOrderBean contact = null;
        // Returns the type '1' row with this id, or null. The id alone is the lookup key.
        Cursor cursor = database.query(TABLE_NAME, null, KEY_ID+"=? AND "+KEY_ORDER_TYPE+" LIKE '1' ", new String[]{orderId}, null, null,
                null);
        if (cursor.moveToFirst()) {
            contact = getBeanFromCursor(cursor);
        }
        cursor.close();
        return contact;
    }

    public ClientOrderBean getNoCompra(String orderId,String cliente) {
        SQLiteDatabase database =  DatabaseHelper.getInstance().getReadableDatabase();
        ClientOrderBean contact = null;
        // Returns the same-id row whose type is not '1' and whose total equals '0', or null when
        // there is none.
        Cursor cursor = database.query(TABLE_NAME, null, KEY_ID+"=? AND " +
                KEY_ORDER_TYPE+" NOT LIKE '1' AND "+KEY_ORDER_TOTAL_VALUE+" = '0' ", new String[]{orderId}, null, null,
                null);
        if (cursor.moveToFirst()) {
            contact = getBeanFromCursor(cursor);
        }
        cursor.close();
        return contact;
    }

	/**
	 * Rewrites an order and its children: change details and product lines for this order and
	 * client are deleted before anything is rebuilt. A bean with a null or empty product list
	 * therefore ends with no product lines.
	 */
	public int updateBean(ClientOrderBean obj) {
        DetalleCambioBeanDBManager.getInstance().deleteAllBean(obj.getClientId(),obj.getId());
        ClientOrderProductDBBeanDBManager.getInstance().deleteAllWithClientOrderId(obj.getId(),obj.getClientId());
		ContentValues values = new ContentValues();
		values.put(KEY_CLIENT_ID, obj.getClientId());
		values.put(KEY_CREATION_DATE, obj.getCreationDate());
		values.put(KEY_SEND_DATE, obj.getSendDate());
		values.put(KEY_ZONE, obj.getZone());
		values.put(KEY_VISIT_SEQUENCE_NUMBER, obj.getVisitSequenceNumber());
		values.put(KEY_ORDER_DURATION, obj.getOrderDuration());
		values.put(KEY_ORDER_TYPE, obj.getOrderType());
		values.put(KEY_ORDER_OBSERVATION, obj.getOrderObservation());
		values.put(KEY_ORDER_LATITUDE, obj.getOrderLatitude());
		values.put(KEY_ORDER_LONGITUDE, obj.getOrderLongitude());
		values.put(KEY_CLIENT_FULL_NAME, obj.getClientFullName() );
		values.put(KEY_ORDER_TOTAL_VALUE, obj.getOrderTotal() );
		values.put(KEY_CLIENT_NIT, obj.getNit());
		values.put(KEY_CLIENT_COMPANY_NAME, obj.getCompanyName() );
		values.put(KEY_ORDER_STATUS, Util.isEmptyValidation(obj.getOrderStatus())?"0":obj.getOrderStatus());
		// Each product is re-stamped with this order's id and client id before saving. For each
		// product, the pending process changes stored for the client and product are copied into
		// DetalleCambioBean rows tied to this order.
		if(obj.getAllProduct()!=null && obj.getAllProduct().size()>0){
            List<DetalleCambioBean> cambiosguardar = new ArrayList<>();
			for(ClientOrderProductBean t:obj.getAllProduct()){
				t.setClientOrderId(""+obj.getId());
				t.setClientId(obj.getClientId());
                List<DetalleCambioProcesoBean> cambiosguardarproceso = DetalleCambioProcesoBeanDBManager.getInstance().getListaCambios(obj.getClientId(),t.getProductId());
                if(cambiosguardarproceso!=null&&!cambiosguardarproceso.isEmpty()){
                    for(DetalleCambioProcesoBean proceso:cambiosguardarproceso){
                        DetalleCambioBean bean = new DetalleCambioBean();
                        bean.setCantidad(proceso.getCantidad());
                        bean.setCliente(obj.getClientId());
                        bean.setOrden(""+obj.getId());
                        bean.setTipo(proceso.getTipo());
                        bean.setProducto(proceso.getProducto());
                        cambiosguardar.add(bean);
                    }
                }
			}
             ClientOrderProductDBBeanDBManager.getInstance().addAllBean(obj.getAllProduct());
            DetalleCambioBeanDBManager.getInstance().addAllBean(cambiosguardar);
		}
		// Columns never put into values, such as PRE_RESTORED_PENDING, tomo_codigo_barras,
		// numero_factura and facturado, keep their stored contents through the update.
		values.put(KEY_CLIENT_TYPE, obj.getClientType());
		values.put(KEY_ORDER_DISTRIBUTION_SEQUENCE, obj.getOrderDistribuctionSequence());
		values.put(KEY_ORDER_SEND_TIME, obj.getOrderSendTime());
		values.put(KEY_ORDER_SEND, obj.getOrderSend());
		values.put(KEY_CLIENT_DAY, obj.getClientDay());
        values.put(KEY_MOTIVO_PEDIDO,obj.getMotivoPedido());
		SQLiteDatabase database =  DatabaseHelper.getInstance().getWritableDatabase();

		// Updates rows matching the inherited getIdValue of the bean and returns how many rows
		// changed, which is 0 when the id does not exist.
		return database.update(getTableName(), values, getIdField() + "=? ", new String[] {""+getIdValue(obj)});		
		
	
	}
	
	/**
	 * Keys non-pre-restored status '0' orders by getIdValue. If two rows share a key, the later
	 * row read replaces the earlier one in the map.
	 */
	public HashMap<String, ClientOrderBean> getAllBeansMapNoCancel(){
		HashMap<String, ClientOrderBean> beanList = new HashMap<String, ClientOrderBean>();
		String selectQuery = "SELECT  * FROM "+getTableName()+" WHERE "+KEY_ORDER_STATUS+" = '0' "
                +" AND "+KEY_PRE_RESTORED_PENDING+"  NOT LIKE '1' ";

        SQLiteDatabase basededatos =DatabaseHelper.getInstance().getReadableDatabase();
        Cursor cursor = basededatos.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                ClientOrderBean contact = getBeanFromCursor(cursor);
                beanList.put(getIdValue(contact), contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return beanList;
	}
}
