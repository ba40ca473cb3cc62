/*
 * Maps rows of the descuento_sugerido table, one suggested discount value per product and client
 * code, to DescuentoSugeridoBean objects for the base manager.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;

public class DescuentoSugeridoBeanDBManager extends BasicBeanDBManager<DescuentoSugeridoBean>{

	public static final String CAMPOS = "codigo_producto,codigo_cliente,valor_descuento";
	// Table name
	public static final String TABLE_NAME = "descuento_sugerido";
	  
    // Table Columns names
	public static final String KEY_PRODUCTO = "codigo_producto";
	public static final String KEY_CLIENTE  = "codigo_cliente";
	public static final String KEY_DESCUENTO= "valor_descuento";
    
    @Override
    public String getTableName()
    {
      return TABLE_NAME;
    }
    
    @Override
    protected String getIdField()
    {
    	// The client code, not the product code, is reported as the ID field.
    	return KEY_CLIENTE;
    }
    
    @Override
    protected String getLabelField()
    {
    	return KEY_DESCUENTO;
    }
    
    @Override
    public String getCampos() 
    {
    	return CAMPOS;
    }
    
    @Override
	public String[] getContentValues(DescuentoSugeridoBean bean) 
    {
		// Order matches CAMPOS, which getBeanFromCursor reads back by positions 0 to 2; the
		// discount is stored as its string form.
		String[] temp=new String[]{
				bean.getCodigoProducto(),
				bean.getCodigoCliente(),
				""+bean.getValorDescuento()
		};
		return temp;
	}
    
    @Override
    public DescuentoSugeridoBean getBeanFromCursor(final Cursor cursor) 
    {
    	DescuentoSugeridoBean contact = new DescuentoSugeridoBean();
		
		contact.setCodigoProducto(cursor.getString(0));
		contact.setCodigoCliente(cursor.getString(1));
		contact.setValorDescuento(cursor.getFloat(2));
		
	    return contact;
    }
    
    public static DescuentoSugeridoBeanDBManager getInstance()
    {
		// A new manager per call; the private constructor leaves this as the only way to get one.
		return new DescuentoSugeridoBeanDBManager();
	}
	
	private DescuentoSugeridoBeanDBManager()
	{
		
	}
}
