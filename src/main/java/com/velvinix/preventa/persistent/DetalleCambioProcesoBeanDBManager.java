/*
 * Keeps in-progress change quantities per product, client and change type in
 * detalle_cambio_proceso, the same columns as detalle_cambio minus orden. getContentValues writes
 * values in CAMPOS order and getBeanFromCursor reads them back by the same positions. Callers can
 * fetch one row by product, client and type, list the rows for a client and product, and clear
 * either a whole client or one product of a client.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class DetalleCambioProcesoBeanDBManager extends BasicBeanDBManager<DetalleCambioProcesoBean>
{

public static final String CAMPOS="producto,cliente,tipo,cantidad";
	
	// Table name
	public static final String TABLE_NAME = "detalle_cambio_proceso";
	  
    // Table Columns names
    public static final String KEY_PRODUCTO="producto";
    public static final String KEY_CLIENTE="cliente";
    public static final String KEY_TIPO="tipo";
    public static final String KEY_CANTIDAD="cantidad";
    
    
    @Override
    protected String getIdField() {
    	// The product code serves as the ID field and cantidad as the label.
    	return KEY_PRODUCTO;
    }
    
    @Override
    protected String getLabelField() {
    	return KEY_CANTIDAD;
    }
    
    @Override
    public String getCampos() {
    	return CAMPOS;
    }
    
    @Override
	public String[] getContentValues(DetalleCambioProcesoBean bean) {
		String[] temp=new String[]
				{bean.getProducto(),
				bean.getCliente(),
				bean.getTipo(),
				bean.getCantidad()	
		};
		return temp;
	}
    
    @Override
    public String getTableName()
    {
    	return TABLE_NAME;
    }
    
    @Override
    public DetalleCambioProcesoBean getBeanFromCursor(Cursor cursor) {
    	DetalleCambioProcesoBean contact = new DetalleCambioProcesoBean();
    	contact.setProducto(cursor.getString(0));
    	contact.setCliente(cursor.getString(1));
    	contact.setTipo(cursor.getString(2));
    	contact.setCantidad(cursor.getString(3));
        return contact;
    }
    
    /**
     * Parameters run product, client, type; returns the first match or null.
     */
    public DetalleCambioProcesoBean getBean(String producto, String cliente, String tipo) {
		 SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		 DetalleCambioProcesoBean contact=null;
		 Cursor cursor = db.query(getTableName(), null, KEY_PRODUCTO+" =? and "+KEY_CLIENTE+"=? and "+KEY_TIPO+"=?", new String[] {  producto, cliente,tipo }, null, null, null);
	    	if (cursor.moveToFirst()) {
	    		contact = getBeanFromCursor(cursor);
	    	}
	    cursor.close();
	    return contact;
	}
    
    /**
     * Parameters here run client then product. Every matching row is returned with no grouping; on
     * an exception the rows read so far come back and the cursor is still closed.
     */
    public List<DetalleCambioProcesoBean> getListaCambios(String cliente, String producto)
    {
    	SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
    	List<DetalleCambioProcesoBean> beanList=new ArrayList<DetalleCambioProcesoBean>();
    	Cursor cursor = null;
        try{
        	cursor=db.query(getTableName(), null, KEY_CLIENTE+"=? and "+KEY_PRODUCTO+"=?",
        					new String[] {cliente, producto}, null, null, null);
        	if (cursor.moveToFirst())
        	{
        		do{
        			DetalleCambioProcesoBean contact=getBeanFromCursor(cursor);
        			beanList.add(contact);
        		}while(cursor.moveToNext());
        	}
        }catch (Exception e) {
        	return beanList;
        }finally{
        	if(cursor!=null&&!cursor.isClosed())
        		cursor.close();
        }
	    return beanList;
    }
	
	public static DetalleCambioProcesoBeanDBManager getInstance(){
		return new DetalleCambioProcesoBeanDBManager();
	}
	
	private DetalleCambioProcesoBeanDBManager(){
		
	}
	/**
	 * Removes the change quantities of every product for the client.
	 */
	public void deleteAllBean(String cliente){
		SQLiteDatabase db =DatabaseHelper.getInstance().getWritableDatabase();	 
		db.delete(getTableName(), KEY_CLIENTE+"=?", new String[]{cliente} );
	}
	
	/**
	 * Narrower overload that clears only one product of the client.
	 */
	public void deleteAllBean(String cliente, String producto)
	{
		SQLiteDatabase db =DatabaseHelper.getInstance().getWritableDatabase();	 
		db.delete(getTableName(), KEY_CLIENTE+"=? and "+KEY_PRODUCTO+"=?", new String[]{cliente, producto} );
	}
	
	
}
