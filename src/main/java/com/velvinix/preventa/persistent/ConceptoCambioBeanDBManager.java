/*
 * Maps rows of the concepto_cambio table (codigo, nombre) to ConceptoCambioBean and back. It
 * supplies the table name, the column list, the row conversion in both directions and the key and
 * label columns to its BasicBeanDBManager base.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;

import java.util.List;

public class ConceptoCambioBeanDBManager extends BasicBeanDBManager<ConceptoCambioBean> {

    public static final String TABLE_NAME = "concepto_cambio";
    public static final String KEY_ID = "codigo";
    public static final String KEY_NAME = "nombre";
    public static final String CAMPOS = KEY_ID +
            "," + KEY_NAME;


    @Override
    public String[] getContentValues(ConceptoCambioBean mBean) {
        String [] contentValues = new String[2];
        // A null id stays null rather than becoming text, and any other id is stored in its String
        // form.
        contentValues[0] = mBean.getConceptoCambioId() == null ? null: mBean.getConceptoCambioId() + "";
        contentValues[1] = mBean.getConceptoCambioNombre();
        return contentValues;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void addAllBean(List<ConceptoCambioBean> mList) {
        super.addAllBean(mList);
    }

    @Override
    public ConceptoCambioBean getBeanFromCursor(Cursor cursor) {
        ConceptoCambioBean mBean = new ConceptoCambioBean();
        // Reads by position, so the cursor must hold codigo and then nombre, matching CAMPOS.
        mBean.setConceptoCambioId(cursor.getString(0));
        mBean.setConceptoCambioNombre(cursor.getString(1));
        return mBean;
    }
	
	/**
	 * Objects can only be created through getInstance, which returns a new one on each call since
	 * the class holds no state.
	 */
	private ConceptoCambioBeanDBManager() {
	}
	
	public static ConceptoCambioBeanDBManager getInstance() {
		return new ConceptoCambioBeanDBManager();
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

}
