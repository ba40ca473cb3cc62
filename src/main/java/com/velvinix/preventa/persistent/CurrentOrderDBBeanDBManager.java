/*
 * Stores each client's lines of the order being built in the CURRENT_ORDER table and derives
 * counts and totals from them. Rows are keyed by product ID together with CLIENT_ID: addBean
 * checks that pair and either updates the existing row or inserts through the base manager, and
 * most lookups, deletes and totals filter on CLIENT_ID. CAMPOS, getContentValues and
 * getBeanFromCursor share one column order, so the three must change together. Totals come either
 * from SQL SUMs or from loading the client's rows and summing in Java, and the static helpers
 * apply IVA given as a percentage. Every call opens the database through
 * DatabaseHelper.getInstance().
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHelper;
import com.velvinix.preventa.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class CurrentOrderDBBeanDBManager extends BasicBeanDBManager<ProductBean>
{

	/**
	 * Column list in the positional order used by getContentValues and getBeanFromCursor;
	 * DESCUENTO sits at position 13 and solicitado at 14.
	 */
	public static final String CAMPOS="ID,NAME,UNIT_VALUE,IVA,PROMO,AMOUNT,EXCHANGE,QUALITY,NUMERICA,CLIENT_ID,SUPPLIER_ID,INVENTARY,INVENTARY_CLIENT,DESCUENTO,solicitado";
	// Table name
	public static final String TABLE_NAME = "CURRENT_ORDER";
	  
    // Table Columns names
    public static final String KEY_ID ="ID";
    /**
     * Row-id column; when a cursor starts with it, getBeanFromCursor shifts every read one
     * position to the right.
     */
    public static final String KEY_ID_TABLE = "_id";
    public static final String KEY_NAME="NAME";
    public static final String KEY_UNIT_VALUE="UNIT_VALUE";
    public static final String KEY_IVA="IVA";
    public static final String KEY_DESCUENTO="DESCUENTO";
    public static final String KEY_PROMO="PROMO";
    public static final String KEY_AMOUNT="AMOUNT";
    public static final String KEY_EXCHANGE="EXCHANGE";
    public static final String KEY_QUALITY="QUALITY";
    public static final String KEY_NUMERICA="NUMERICA";
    public static final String KEY_CLIENT_ID="CLIENT_ID";
    public static final String KEY_SUPPLIER_ID="SUPPLIER_ID";
    public static final String KEY_INVENTARY="INVENTARY";
    public static final String KEY_INVENTARY_CLIENT="INVENTARY_CLIENT";
    public static final String KEY_SOLICITADO="solicitado";
    
    @Override
    protected String getTableName()
    {
      return TABLE_NAME;
    }
    
    @Override
    protected String getIdField() {
    	return KEY_ID;
    }
    
    @Override
    protected String getLabelField() {
    	return KEY_NAME;
    }
    
    @Override
    public String getCampos() {
    	return CAMPOS;
    }
    
    @Override
	public String[] getContentValues(ProductBean bean) {
		// Values follow CAMPOS exactly; numbers become strings through concatenation, so 2.5f is
		// written as "2.5".
		String[] temp=new String[]{bean.getId(),bean.getName(),""+bean.getUnitValue(),""+bean.getIva(),
				""+bean.getPromo(),""+bean.getAmount(),""+bean.getExchange(),""+bean.getQuality(),
				""+bean.getNumerica(),bean.getClientId(),bean.getSupplierId(),""+bean.getInventary(),
				""+bean.getInventarioCliente(),""+bean.getDescuentoSugerido(),
				""+bean.getSolicitado()};
		return temp;
	}
    
    
    @Override
    public ProductBean getBeanFromCursor(final Cursor cursor) {
    	ProductBean contact=new ProductBean();
    	// Cursors that include the row id column are shifted by one
    	if( cursor.getColumnName(0).equals("_id") ) {
    		// Positions 1 to 15 here map to CAMPOS positions 0 to 14.
    		contact.setId( cursor.getString( 1 ) );
	        contact.setName(cursor.getString(2));
	        contact.setUnitValue(cursor.getFloat(3));
	        contact.setIva(cursor.getFloat(4));
	        contact.setPromo(cursor.getInt(5));
	        contact.setAmount(cursor.getFloat(6));
	        contact.setExchange(cursor.getFloat(7));
	        contact.setQuality(cursor.getFloat(8));
	        contact.setNumerica(cursor.getInt(9));
	        contact.setClientId(cursor.getString(10));
	        contact.setSupplierId(cursor.getString(11));
	        contact.setInventary(cursor.getFloat(12));
	        contact.setInventarioCliente(cursor.getFloat(13));
	        // When Util.isEmptyValidation reports the DESCUENTO text as empty the discount is set
	        // to 0; otherwise it is read as a float.
	        if( !Util.isEmptyValidation( cursor.getString( 14 ) ) )
	        	contact.setDescuentoSugerido( cursor.getFloat( 14 ) );
	        else
	        	contact.setDescuentoSugerido( 0 );
	        contact.setSolicitado( cursor.getFloat( 15 ) );
    	} else {
    		// Same mapping without the row id: position 0 is ID and position 14 is solicitado.
    		contact.setId( cursor.getString( 0 ) );
	        contact.setName(cursor.getString(1));
	        contact.setUnitValue(cursor.getFloat(2));
	        contact.setIva(cursor.getFloat(3));
	        contact.setPromo(cursor.getInt(4));
	        contact.setAmount(cursor.getFloat(5));
	        contact.setExchange(cursor.getFloat(6));
	        contact.setQuality(cursor.getFloat(7));
	        contact.setNumerica(cursor.getInt(8));
	        contact.setClientId(cursor.getString(9));
	        contact.setSupplierId(cursor.getString(10));
	        contact.setInventary(cursor.getFloat(11));
	        contact.setInventarioCliente(cursor.getFloat(12));
	        if( !Util.isEmptyValidation( cursor.getString( 13 ) ) )
	        	contact.setDescuentoSugerido( cursor.getFloat( 13 ) );
	        else
	        	contact.setDescuentoSugerido( 0 );
	        contact.setSolicitado( cursor.getFloat( 14 ) );
    	}
    	return contact;
    }

   
    /**
     * Counts only the client's lines that still order something, meaning AMOUNT or EXCHANGE above
     * zero; a line with both at 0 is not counted.
     */
    public int getBeansCount(String cliente){
    	int mCount=0;
    	String countQuery = "SELECT  COUNT(*) FROM " + getTableName()+" WHERE CLIENT_ID=?"+" AND (AMOUNT>0 OR EXCHANGE>0)";
    	 SQLiteDatabase db =DatabaseHelper.getInstance().getReadableDatabase();
    	 Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(cliente)});
    	 if(cursor.moveToFirst()) {
	        mCount=cursor.getInt(0);
    	 }
	    cursor.close();
	    return mCount;
    }
  
    /**
     * Two steps for one client: first removes lines whose INVENTARY_CLIENT is '0' or NULL, then
     * resets AMOUNT and EXCHANGE to 0 on the remaining lines, so lines with client inventory
     * survive with nothing ordered.
     */
    public void deleteAllBeanSinInventario(String cliente){
		SQLiteDatabase db =DatabaseHelper.getInstance().getWritableDatabase();  
		db.delete(getTableName(), "CLIENT_ID=? AND (INVENTARY_CLIENT='0' OR INVENTARY_CLIENT IS NULL)", new String[]{String.valueOf(cliente)});
		String campos="AMOUNT= 0 , ";
		campos+="EXCHANGE= 0 ";
		String query="UPDATE " +TABLE_NAME +" SET "+campos+" WHERE "+"CLIENT_ID=?";
		db.execSQL(query, new Object[]{String.valueOf(cliente)});
	}
    public void deleteAllBean(String cliente){
		SQLiteDatabase db =DatabaseHelper.getInstance().getWritableDatabase();  
		db.delete(getTableName(), "CLIENT_ID=?", new String[]{String.valueOf(cliente)});
	}
   public List<ProductBean> getAllProductBeanFromCurrentOrder(){
		return getAllBeans();
   }
    
	// Adding new product, or updating it if it is already in the order
   @Override
   public void addBean(ProductBean bean) { 
	    // Upsert on the pair ID plus CLIENT_ID: a count above 0 routes to updateBean, otherwise
	    // the base class inserts, so repeated adds of one product for one client keep a single
	    // row.
	    int cuantos=0;
	    SQLiteDatabase db =DatabaseHelper.getInstance().getReadableDatabase();
	    Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM "+getTableName()+" WHERE "+KEY_ID+"=? AND "+KEY_CLIENT_ID+"=?",
	    		new String[]{String.valueOf(bean.getId()), String.valueOf(bean.getClientId())});
	    try {
	    	if(cursor.moveToFirst()) {
	    		cuantos=cursor.getInt(0);
	    	}
	    } finally {
	    	cursor.close();
	    }
	    if(cuantos>0){
	    	updateBean(bean);
	    }else
	    	super.addBean(bean);
	}
	/**
	 * Overwrites only UNIT_VALUE, AMOUNT, EXCHANGE, INVENTARY, INVENTARY_CLIENT and QUALITY; NAME,
	 * IVA, PROMO, NUMERICA, SUPPLIER_ID, DESCUENTO and solicitado keep their stored values.
	 * Numbers are written into the SQL text while ID and CLIENT_ID are bound, and the method
	 * always returns 0.
	 */
	public int updateBean(ProductBean Bean){
		 SQLiteDatabase db =DatabaseHelper.getInstance().getWritableDatabase();  
		 String campos=KEY_UNIT_VALUE+"="+Bean.getUnitValue()+" , ";
		 campos+=KEY_AMOUNT+"= "+Bean.getAmount()+", ";
		 campos+=KEY_EXCHANGE+"= "+Bean.getExchange()+" , ";
		 campos+=KEY_INVENTARY+"= "+Bean.getInventary()+", ";
		 campos+=KEY_INVENTARY_CLIENT+"= "+Bean.getInventarioCliente()+", ";
		 campos+=KEY_QUALITY+"= "+Bean.getQuality()+" ";
		 String query="UPDATE " +TABLE_NAME +" SET "+campos+" WHERE "+KEY_ID+"= ? AND "+KEY_CLIENT_ID+"=?";
		 db.execSQL(query, new Object[]{String.valueOf(Bean.getId()), String.valueOf(Bean.getClientId())});
		 return 0;
		
	}
  
    // Deleting single product
	@Override
	public void deleteBean(ProductBean Bean){
	    // Deletes only the line matching both product ID and client, leaving the same product in
	    // other clients' orders.
	    SQLiteDatabase db =DatabaseHelper.getInstance().getWritableDatabase();
	    db.execSQL("DELETE FROM "+TABLE_NAME+" WHERE "+KEY_ID+"=? AND "+KEY_CLIENT_ID+"=?",
	    		new Object[]{String.valueOf(Bean.getId()), String.valueOf(Bean.getClientId())});
    }
	
	/**
	 * Each call builds a new manager; the constructor is private, so this is the only way to
	 * obtain one.
	 */
	public static CurrentOrderDBBeanDBManager getInstance(){
		return new CurrentOrderDBBeanDBManager();
	}
	
	private CurrentOrderDBBeanDBManager(){
		
	}

	
	public ProductBean getCurrentOrderProduct(String productId, String cliente) {
		 SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		 ProductBean contact=null;
		 // A null column list selects every table column in table order, so getBeanFromCursor
		 // picks its offset from whether the first column is _id. Returns null when the pair has
		 // no row; with several rows only the first is used.
		 Cursor cursor = db.query(getTableName(), null, KEY_ID + "=? AND "+CurrentOrderDBBeanDBManager.KEY_CLIENT_ID+"=?", new String[] { productId, cliente }, null, null, null);
	    	if (cursor.moveToFirst()) {
	    		contact = getBeanFromCursor(cursor);
	    	}
	    cursor.close();  
	    return contact;
	}


	/**
	 * Loads every line of one client; the source for the per-client totals computed in Java.
	 */
	private List<ProductBean> getBeansForClient(String cliente)
	{
		SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		List<ProductBean> beanList = new ArrayList<ProductBean>();
		Cursor cursor = db.query(getTableName(), null, KEY_CLIENT_ID+"=?", new String[]{String.valueOf(cliente)}, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					beanList.add(getBeanFromCursor(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return beanList;
	}

	/**
	 * Net value of the client's order: each line adds (UNIT_VALUE - DESCUENTO) * AMOUNT, and
	 * EXCHANGE units add nothing. Example: unit 10, discount 1, amount 3 gives 27.
	 */
	public float getTotalUnitValueTotalFromCurrentOrder(String cliente) 
	{
		float total = 0;
		List<ProductBean> currentOrder = getBeansForClient(cliente);
		
		for(ProductBean bean:currentOrder)
		{	
			total += (bean.getUnitValue()-bean.getDescuentoSugerido())*bean.getAmount();
		}
			
		return total;
	}
	
	/**
	 * Sums AMOUNT, and separately INVENTARY_CLIENT plus QUALITY, for the client. When nothing is
	 * ordered (sum 0 or less) but inventory exists, the negated inventory is returned: amounts 0,
	 * inventory 5, quality 2 give -7. Any exception is swallowed and the values read before it are
	 * used.
	 */
	public float getTotalUnitSolInvValueFromCurrentOrder(String cliente) 
	{
		float total 		= 0;
		float inventario	= 0;
		String selectQuery = "SELECT SUM("+CurrentOrderDBBeanDBManager.KEY_AMOUNT+"), SUM("+KEY_INVENTARY_CLIENT+"), SUM("+KEY_QUALITY+") FROM " + getTableName()+" WHERE "+CurrentOrderDBBeanDBManager.KEY_CLIENT_ID+"=?";
		Cursor cursor	= null;
		try 
		{
			cursor = DatabaseHelper.getInstance().getReadableDatabase().rawQuery(selectQuery, new String[]{String.valueOf(cliente)});
		    if (cursor.moveToFirst()) 
		    {
		    	total		= cursor.getFloat(0);
		    	inventario	= cursor.getFloat(1) + cursor.getFloat(2);
		    }
		    cursor.close();
		} 
		catch (Exception e) 
		{
			
		}finally
		{
			if(cursor!=null && !cursor.isClosed())
				cursor.close();
		}
		if( total <= 0 && inventario > 0)
			total = 0 - inventario;
		return total;
	}  
	
	/**
	 * Same rule as the method above, but the ordered quantity is AMOUNT plus EXCHANGE, so a line
	 * with only exchange units counts as ordered; being static, it uses TABLE_NAME instead of
	 * getTableName.
	 */
	public static float getTotalUnitCantSolInvValueFromCurrentOrder(String cliente) 
	{
		float total = 0;
		float inventario=0;
		String selectQuery = "SELECT SUM("+CurrentOrderDBBeanDBManager.KEY_AMOUNT+" + "+CurrentOrderDBBeanDBManager.KEY_EXCHANGE+"), SUM("+KEY_INVENTARY_CLIENT+"), SUM("+KEY_QUALITY+") FROM " + TABLE_NAME+" WHERE "+CurrentOrderDBBeanDBManager.KEY_CLIENT_ID+"=?";
		Cursor cursor = null;
		try 
		{
			cursor = DatabaseHelper.getInstance().getReadableDatabase().rawQuery(selectQuery, new String[]{String.valueOf(cliente)});
		    if (cursor.moveToFirst()) 
		    {
		    	total	=	cursor.getFloat(0);
		    	inventario	= cursor.getFloat(1) + cursor.getFloat(2);
		    }
		    cursor.close();
		} 
		catch (Exception e) 
		{
		}
		finally
		{
			if(cursor!=null && !cursor.isClosed())
				cursor.close();
		}
		
		if( total <= 0 && inventario > 0)
			total = 0 - inventario;
		return total;
	}                                                                                    
	
	/**
	 * Variant that sums only AMOUNT and counts only INVENTARY_CLIENT as inventory, without
	 * QUALITY: amounts 0 and inventory 5 give -5.
	 */
	public float getTotalUnitValueFromCurrentOrder(String cliente) 
	{
		float total = 0;
		float inventario=0;
		String selectQuery = "SELECT SUM("+CurrentOrderDBBeanDBManager.KEY_AMOUNT+"), SUM("+KEY_INVENTARY_CLIENT+") FROM " + getTableName()+" WHERE "+CurrentOrderDBBeanDBManager.KEY_CLIENT_ID+"=?";
		Cursor cursor = null;
		try 
		{
			cursor = DatabaseHelper.getInstance().getReadableDatabase().rawQuery(selectQuery, new String[]{String.valueOf(cliente)});
		    if (cursor.moveToFirst()) 
		    {
		    	total	=	 cursor.getFloat(0);
		    	inventario	= cursor.getFloat(1);
		    }
		    cursor.close();
		} 
		catch (Exception e) 
		{
		}
		finally
		{
			if(cursor!=null && !cursor.isClosed())
				cursor.close();
		}
		if( total <= 0 && inventario > 0)
			total = 0 - inventario;
		return total;
	}
	
	/**
	 * Same net-value sum as the per-client version, but over the rows getAllBeans returns.
	 */
	public float getTotalUnitValueFromCurrentOrder()
	{
		float total = 0;
		List<ProductBean> currentOrder = getAllBeans();
		
		for(ProductBean bean:currentOrder)
		{	
			total += (bean.getUnitValue()-bean.getDescuentoSugerido())*bean.getAmount();
		}
			
		return total;
	}




	
	/**
	 * Price with IVA, iva being a percentage: unit 50 and iva 16 give (116 * 50) / 100 = 58.
	 */
	public static float getUnitValueWithIva(float unitValue,float iva){
		return (100+iva)*unitValue/100;
	}
	
	

	
	
	/**
	 * IVA amount alone for one unit: 50 at 16 percent gives 8.
	 */
	public static float getIvaValue(float unitValue,float iva){
		float temp=((unitValue*iva)/(float)100);
		return temp;
	}
	
	
	/**
	 * Gross line total: 58 per unit times amount 3 gives 174.
	 */
	public static float getTotal(float unitValue,float iva,float amount){
		return getUnitValueWithIva(unitValue, iva)*amount;
	}
	
	/**
	 * IVA is taken on the discounted price and multiplied by AMOUNT: unit 10, discount 1, iva 16,
	 * amount 3 give 9 * 0.16 * 3 = 4.32.
	 */
	public float getTotalIvaFromCurrentOrder(String cliente) 
	{
		float total = 0;
		List<ProductBean> currentOrder = getBeansForClient(cliente);
		
		for(ProductBean bean:currentOrder)
		{	
			total += CurrentOrderDBBeanDBManager.getIvaValue((bean.getUnitValue()-bean.getDescuentoSugerido()), bean.getIva())*bean.getAmount();
		}
			
		return total;
	}
	
	public float getTotalIvaFromCurrentOrder()
	{
		float total = 0;
		List<ProductBean> currentOrder = getAllBeans();
				
		for(ProductBean bean:currentOrder)
		{	
			total += CurrentOrderDBBeanDBManager.getIvaValue((bean.getUnitValue()-bean.getDescuentoSugerido()), bean.getIva())*bean.getAmount();
		}
			
		return Float.valueOf(total+"");
	}
	
	/**
	 * Sum of UNIT_VALUE * EXCHANGE over the whole table with no client filter; an aggregate
	 * without GROUP BY yields one row, so moveToFirst finds a row even on an empty table.
	 */
	public float getExchangeTotalValueFromCurrentOrder()
	{
		String selectQuery="select sum("+KEY_UNIT_VALUE+"*"+KEY_EXCHANGE+") from "+ TABLE_NAME;
		 SQLiteDatabase db =DatabaseHelper.getInstance().getReadableDatabase();
		 Cursor mCount= db.rawQuery(selectQuery, null);
		 mCount.moveToFirst();
		float total = mCount.getFloat(0);
		
		mCount.close();
		return total;
	}
	
	/**
	 * Exchanged units over the whole table, all clients.
	 */
	public float getExchangeCountUnitFromCurrentOrder()
	{
		String selectQuery="select sum("+KEY_EXCHANGE+") from "+ TABLE_NAME;
		 SQLiteDatabase db =DatabaseHelper.getInstance().getReadableDatabase();
		 Cursor mCount= db.rawQuery(selectQuery, null);
		 mCount.moveToFirst();
		float total = mCount.getFloat(0);
		mCount.close();
		return total;
	}
	
	/**
	 * Value of the solicitado quantities, UNIT_VALUE * solicitado summed over every row.
	 */
	public float getFaltantesTotalValueFromCurrentOrder()
	{
		String selectQuery="select sum("+KEY_UNIT_VALUE+"*"+KEY_SOLICITADO+") from "+ TABLE_NAME;
		 SQLiteDatabase db =DatabaseHelper.getInstance().getReadableDatabase();
		 Cursor mCount= db.rawQuery(selectQuery, null);
		 mCount.moveToFirst();
		float total = mCount.getFloat(0);
		
		mCount.close();
		return total;
	}
	
	/**
	 * Total solicitado units over every row, all clients.
	 */
	public float getFaltantesCountUnitFromCurrentOrder()
	{
		String selectQuery="select sum("+KEY_SOLICITADO+") from "+ TABLE_NAME;
		 SQLiteDatabase db =DatabaseHelper.getInstance().getReadableDatabase();
		 Cursor mCount= db.rawQuery(selectQuery, null);
		 mCount.moveToFirst();
		float total = mCount.getFloat(0);
		mCount.close();
		return total;
	}

}
