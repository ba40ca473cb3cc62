/*
 * Maps survey questions to rows of the encuesta_pregunta table for the shared base manager. The
 * five columns in CAMPOS, the values from getContentValues and the cursor positions read in
 * getBeanFromCursor all use the same order, so they must be changed together. The options array
 * passes through the bean's string form on the way in and out.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;

public class EncuestaBeanDBManager extends BasicBeanDBManager<EncuestaBean> {

    public static final String TABLE_NAME = "encuesta_pregunta";

    public static final String KEY_ID = "encuesta_codigo";
    public static final String KEY_PREGUNTA_ID = "pregunta_codigo";
    public static final String KEY_TIPO_RTA = "tipo_respuesta";
    public static final String KEY_TEXTO = "texto";
    public static final String KEY_OPCION = "opcion";

    /**
     * Column order here fixes the positions used by getContentValues and getBeanFromCursor.
     */
    public static final String CAMPOS = KEY_ID +","+KEY_PREGUNTA_ID+","+KEY_TIPO_RTA+","+KEY_TEXTO+","+KEY_OPCION;

    private EncuestaBeanDBManager() {

    }

    @Override
    public String getCampos() {
        return CAMPOS;
    }

    @Override
    public String[] getContentValues(EncuestaBean bean) {
        // Options are written through getOpcionString, so the array is stored as one text value.
        String[] contentValues = {bean.getEncuestaId(), bean.getPreguntaId(), bean.getTipoRta(), bean.getTexto(), bean.getOpcionString()};
        return contentValues;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public EncuestaBean getBeanFromCursor(Cursor cursor) {
        // Reads columns by position 0 to 4, so the cursor must return them in CAMPOS order.
        EncuestaBean contact = new EncuestaBean();
        contact.setEncuestaId(cursor.getString(0));
        contact.setPreguntaId(cursor.getString(1));
        contact.setTipoRta(cursor.getString(2));
        contact.setTexto(cursor.getString(3));
        contact.setOpcion(cursor.getString(4));

        return contact;
    }

    public static EncuestaBeanDBManager getInstance() {
        // Builds a new manager on each call; no instance is shared.
        return new EncuestaBeanDBManager();
    }



    @Override
    protected String getIdField() {
        // The question code, not the survey code in KEY_ID, is the field the base class treats as
        // the identifier.
        return KEY_PREGUNTA_ID;
    }

    @Override
    protected String getLabelField() {
        return KEY_TEXTO;
    }
}
