/*
 * Maps rows of the convencion table to ConvencionBean and back, with convencion as the key column
 * and direccion as the label. The table name, column list and positional row conversion are
 * supplied to BasicBeanDBManager.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;

import java.util.List;

public class ConvencionBeanDBManager extends BasicBeanDBManager<ConvencionBean> {

    public static final String TABLE_NAME = "convencion";
    public static final String KEY_CONVENCION = "convencion";
    public static final String KEY_DIRECCION = "direccion";
    public static final String CAMPOS = KEY_CONVENCION + "," + KEY_DIRECCION;


    private ConvencionBeanDBManager() {
    }

	@Override
	protected String getIdField() {
		return KEY_CONVENCION;
	}

	@Override
	protected String getLabelField() {
		return KEY_DIRECCION;
	}

    @Override
    public String getCampos() {
        return CAMPOS;
    }

    @Override
    public String[] getContentValues(ConvencionBean mBean) {
        // Array positions follow CAMPOS, with convencion first and direccion second, and null
        // fields pass through unchanged.
        String[] contentValues = new String[2];
        contentValues[0] = mBean.getConvencion();
        contentValues[1] = mBean.getDireccion();
        return contentValues;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void addAllBean(List<ConvencionBean> mList) {
        super.addAllBean(mList);
    }

    @Override
    public ConvencionBean getBeanFromCursor(Cursor cursor) {
        ConvencionBean mBean = new ConvencionBean();
        // Positional reads require a cursor holding convencion and then direccion, in the CAMPOS
        // order.
        mBean.setConvencion(cursor.getString(0));
        mBean.setDireccion(cursor.getString(1));
        return mBean;
    }
	
	/**
	 * Each call builds a new manager, and the private constructor leaves this as the only way to
	 * get one.
	 */
	public static ConvencionBeanDBManager getInstance() {
		return new ConvencionBeanDBManager();
	}


}
