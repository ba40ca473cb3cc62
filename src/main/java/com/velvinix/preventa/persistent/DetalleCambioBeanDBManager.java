/*
 * Persists quantities recorded per change type for a product of a client within an order, in the
 * detalle_cambio table. getContentValues and getBeanFromCursor both follow the column order of
 * CAMPOS, and all five values are handled as strings, cantidad included. Queries select by orden,
 * producto and cliente, with tipo added for a single lookup, and deleteAllBean removes a whole
 * order of one client.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class DetalleCambioBeanDBManager extends BasicBeanDBManager<DetalleCambioBean>
{

	public static final String CAMPOS="orden,producto,cliente,tipo,cantidad";
	// Table name
	public static final String TABLE_NAME = "detalle_cambio";
    // Table Columns names
    public static final String KEY_PRODUCTO="producto";
    public static final String KEY_CLIENTE="cliente";
    public static final String KEY_TIPO="tipo";
    public static final String KEY_CANTIDAD="cantidad";
    public static final String KEY_ORDEN="orden";
    
    
    @Override
    public String[] getContentValues(DetalleCambioBean bean) {
		String[] temp=new String[]
				{bean.getOrden(),
				bean.getProducto(),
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
    public DetalleCambioBean getBeanFromCursor(Cursor cursor) {
    	DetalleCambioBean contact = new DetalleCambioBean();
    	contact.setOrden(cursor.getString(0));
    	contact.setProducto(cursor.getString(1));
    	contact.setCliente(cursor.getString(2));
    	contact.setTipo(cursor.getString(3));
    	contact.setCantidad(cursor.getString(4));
        return contact;
    }
    
    public List<DetalleCambioBean> getListaCambios(String orden,String producto,String cliente){
    	SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
    	List<DetalleCambioBean> beanList=new ArrayList<DetalleCambioBean>();
    	Cursor cursor = null;
        try{
        	// Grouping by tipo returns one row per change type among the matching rows, SQLite
        	// filling the other columns of each group from one of its rows. On an exception the
        	// rows collected so far are returned, and the finally block still closes the cursor.
        	cursor=db.query(getTableName(), null, KEY_ORDEN + " =? and "+KEY_PRODUCTO+" =? and "+KEY_CLIENTE+"=?", new String[] {orden,producto,cliente}, KEY_TIPO, null, null);
        	if (cursor.moveToFirst()) {
        		do{
        			DetalleCambioBean contact=getBeanFromCursor(cursor);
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
    
    /**
     * Arguments come client first, then order number, unlike getBean and getListaCambios, which
     * take the order first.
     */
    public void deleteAllBean(String cliente, String pedido){
		SQLiteDatabase db =DatabaseHelper.getInstance().getWritableDatabase();	 
		db.delete(getTableName(), KEY_CLIENTE+"=? and "+KEY_ORDEN+" =? ", new String[]{cliente, pedido} );
	}
    
    /**
     * Returns the first row matching all four keys, or null when none matches.
     */
    public DetalleCambioBean getBean(String orden, String producto, String cliente, String tipo) {
		 SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		 DetalleCambioBean contact=null;
		 Cursor cursor = db.query(getTableName(), null, KEY_ORDEN + " =? and "+KEY_PRODUCTO+" =? and "+KEY_CLIENTE+"=? and "+KEY_TIPO+"=?", new String[] { orden, producto, cliente,tipo }, null, null, null);
	    	if (cursor.moveToFirst()) {
	    		contact = getBeanFromCursor(cursor);
	    	}
	    cursor.close();
	    return contact;
	}
	
	public static DetalleCambioBeanDBManager getInstance(){
		return new DetalleCambioBeanDBManager();
	}
	
	private DetalleCambioBeanDBManager(){
		
	}
	
	@Override
	protected String getIdField() {
		// The order number is reported as the ID field and cantidad as the label.
		return KEY_ORDEN;
	}

	@Override
	protected String getLabelField() {
		return KEY_CANTIDAD;
	}

	@Override
	public String getCampos() {
		return CAMPOS;
	}

}
