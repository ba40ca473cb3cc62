/*
 * Maps client rows of the SQLite table "cliente" to and from ClientBean objects, and writes each
 * client's hijo_cliente and activo child rows, on top of BasicBeanDBManager. A client row is keyed
 * by the pair of id and visit day (dia_visita), so the same id can sit on several rows. The status
 * and purchase updates match both id and day, while the location, CRM, email, survey and id
 * updates match the id alone. Reads map columns by position, so CAMPOS, getCampos,
 * getContentValues, getBeanFromCursor and the table itself must keep one column order. Counting
 * and next-id methods filter on estado, dia_visita and id prefixes, and updateState derives estado
 * from order lists fetched through ClientOrderDBBeanDBManager.
 */
package com.velvinix.preventa.persistent;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHelper;
import com.velvinix.preventa.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares no instance fields of its own; each public method opens the database through
 * DatabaseHelper.getInstance() and combines SQL on the cliente table with the positional mappers
 * below.
 */
public class ClientBeanDBManager extends BasicBeanDBManager<ClientBean> {

    /**
     * Lists the 52 cliente columns in the order used for positional access: getContentValues emits
     * values in this order and getBeanFromCursor reads indexes 0 to 51 by it, e.g. dia_visita is
     * index 11 and estado index 13.
     */
    public static final String CAMPOS = "id,name,nit,razon_social,direccion,telefono,barrio,ciudad,orden_visita,tipologia,nivel_socio_economico,dia_visita,cartera,estado,tipo_cliente,tipo_documento,numero_documento,digito_verificacion,primer_nombre,segundo_nombre,primer_apellido,segundo_apellido,contacto_nombre,contacto_apellido,negocio,pais,grupo,dane,fecha_ingreso,latitud,longitud,microsegmentacion,encuesta,dias_visita_vector,orden_visita_vector,dias_entrega_vector,orden_entrega_vector,fecha_nacimiento,fecha_aniversario,estado_civil,conyuge_nombre,conyuge_fecha_nacimiento,cantidad_ordenes_hoy,motivo_no_compra,codigo_barras,modificacion_ingreso,valor_cartera,enviar_localizacion,enviar_crm,correo,lista_precios,actividad_economica";

    /**
     * Column names of the cliente table; each matches an entry of CAMPOS and serves both as a
     * ContentValues key and inside the SQL text built by the query and update methods.
     */
    public static final String KEY_ADDRESS = "direccion";
    public static final String KEY_SOCIAL_ECONOMIC_LEVEL = "nivel_socio_economico";
    public static final String KEY_CONTACT_LAST_NAME = "contacto_apellido";
    public static final String KEY_CTYPE = "tipo_cliente";
    public static final String KEY_DAY = "dia_visita";
    public static final String KEY_LAST_NAME = "primer_apellido";
    public static final String KEY_STATUS = "estado";
    public static final String KEY_BUSSINESS_NAME = "negocio";
    public static final String KEY_BILL = "cartera";
    public static final String KEY_COUNTRY = "pais";
    public static final String KEY_GROUP = "grupo";
    public static final String KEY_ADD_DATE = "fecha_ingreso";
    public static final String KEY_MIDDLE_NAME = "segundo_nombre";
    public static final String KEY_TELEPHONE = "telefono";
    public static final String KEY_ID_TYPE = "tipo_documento";
    public static final String KEY_ID_NUMBER = "numero_documento";
    public static final String KEY_ID_DIGIT = "digito_verificacion";
    public static final String KEY_SURVEY = "encuesta";
    public static final String KEY_NAME = "name";
    public static final String KEY_FIRST_NAME = "primer_nombre";
    public static final String KEY_NEIGHBOURTHOOD = "barrio";
    public static final String KEY_TYPOLOGY = "tipologia";
    public static final String KEY_NIT = "nit";
    public static final String KEY_VISIT = "orden_visita";
    public static final String KEY_ID = "id";
    public static final String KEY_VISIT_ORDER = "orden_visita_vector";
    public static final String KEY_DELIVER_ORDER = "orden_entrega_vector";
    public static final String KEY_SECOND_LAST_NAME = "segundo_apellido";
    public static final String KEY_CONTACT_NAME = "contacto_nombre";
    public static final String KEY_CITY = "ciudad";
    public static final String KEY_DANE_COD = "dane";
    public static final String KEY_LATITUD = "latitud";
    public static final String KEY_LONGITUD = "longitud" ;
    public static final String KEY_MICROSEGMENT = "microsegmentacion";
    public static final String KEY_VISIT_DAYS = "dias_visita_vector";
    public static final String KEY_DELIVER_DAYS = "dias_entrega_vector";

    /**
     * Columns found at indexes 3 and 37 to 51 of CAMPOS; getBeanFromCursor reads
     * cantidad_ordenes_hoy as an int and the rest of this group as text.
     */
    public static final String KEY_TODAY_ORDERS = "cantidad_ordenes_hoy";
    public static final String KEY_SOCIAL_REASON = "razon_social";
    public static final String KEY_NO_BUY_REASON = "motivo_no_compra";
    public static final String KEY_CODIGO_BARRAS = "codigo_barras" ;
    public static final String KEY_MODIFICACION_INGRESO = "modificacion_ingreso" ;
    public static final String KEY_CLIENTE_CARTERA = "valor_cartera" ;
    public static final String KEY_ENVIAR_CRM = "enviar_crm" ;
    public static final String KEY_ENVIAR_LOCALIZACION = "enviar_localizacion" ;
    public static final String KEY_CRM_BIRTHDAY = "fecha_nacimiento" ;
    public static final String KEY_CRM_ANIVERSARY = "fecha_aniversario" ;
    public static final String KEY_CRM_MARITAL_STATUS= "estado_civil" ;
    public static final String KEY_CRM_PAR_NAME = "conyuge_nombre" ;
    public static final String KEY_CRM_PAR_BIRTHDAY = "conyuge_fecha_nacimiento" ;
    public static final String KEY_CORREO = "correo" ;
    public static final String KEY_LISTA_PRECIOS = "lista_precios" ;
    public static final String KEY_ACTIVIDAD_ECONOMICA = "actividad_economica" ;


    /**
     * Columns of the activo table; codigo_cliente links each asset row to a client id and has the
     * same text as the hijo_cliente link column below.
     */
    public static final String KEY_CLIENTE_ACTIVOS_CLIENT_ID = "codigo_cliente";
    public static final String KEY_CLIENTE_ACTIVOS_TIPO = "tipo";
    public static final String KEY_CLIENTE_ACTIVOS_PLACA = "placa";
    public static final String KEY_CLIENTE_ACTIVOS_MARCA = "marca";
    public static final String KEY_CLIENTE_ACTIVOS_SERIE = "serie";
    public static final String KEY_CLIENTE_ACTIVOS_CODIGO = "codigo";
    public static final String KEY_CLIENTE_ACTIVOS_NOMBRE = "nombre";

    /**
     * Columns of hijo_cliente; the strings repeat values used by activo ("codigo_cliente",
     * "nombre") and by the CRM birthday column ("fecha_nacimiento") but address a different table.
     */
    public static final String KEY_CLIENTE_CRM_HIJOS_CLIENT_ID = "codigo_cliente";
    public static final String KEY_CLIENTE_CRM_HIJOS_NOMBRE = "nombre";
    public static final String KEY_CLIENTE_CRM_HIJOS_FECHA_NAC = "fecha_nacimiento";


    /**
     * "cliente" is also the base of the "cliente_TEMP" name queried by getClientsPerDayTemp.
     */
    public static final String TABLE_NAME = "cliente";
    public static final String TABLE_NAME_HIJO = "hijo_cliente";
    public static final String TABLE_NAME_ACTIVO= "activo";



    /**
     * Private, so outside code obtains instances through getInstance.
     */
    private ClientBeanDBManager(){

    }

    /**
     * Returns the same column list as CAMPOS, typed out a second time, so a change to the column
     * set has to be made in both strings.
     */
    @Override
    public String getCampos() {
        return "id,name,nit,razon_social,direccion,telefono,barrio,ciudad,orden_visita,tipologia,nivel_socio_economico,dia_visita,cartera,estado,tipo_cliente,tipo_documento,numero_documento,digito_verificacion,primer_nombre,segundo_nombre,primer_apellido,segundo_apellido,contacto_nombre,contacto_apellido,negocio,pais,grupo,dane,fecha_ingreso,latitud,longitud,microsegmentacion,encuesta,dias_visita_vector,orden_visita_vector,dias_entrega_vector,orden_entrega_vector,fecha_nacimiento,fecha_aniversario,estado_civil,conyuge_nombre,conyuge_fecha_nacimiento,cantidad_ordenes_hoy,motivo_no_compra,codigo_barras,modificacion_ingreso,valor_cartera,enviar_localizacion,enviar_crm,correo,lista_precios,actividad_economica";
    }



    /*
* Gets an array corresponding to the SQLiteDatabase entity described by the bean entity
*
* @param bean the bean object to serialize
* @return the column values of the bean entity as strings
* */
    @Override
    public String[] getContentValues(ClientBean bean) {
        // Entries are built by string concatenation, so numeric getters become decimal text and a
        // null getter becomes the text "null"; the barcode entry is taken as is and can stay null.
        // The 52 positions follow CAMPOS one for one.
        String [] values = new String [] {
                "" +  bean.getId(),
                "" +  bean.getName(),
                "" +  bean.getNit(),
                "" +  bean.getSocialReason(),
                "" +  bean.getAddress(),
                "" +  bean.getTelephone(),
                "" +  bean.getNeighbourthood(),
                "" +  bean.getCity(),
                "" +  bean.getVisit(),
                "" +  bean.getTypology(),
                "" +  bean.getSocialEconomicLevel(),
                "" +  bean.getDay(),
                "" +  bean.getBill(),
                "" +  bean.getStatus(),
                "" +  bean.getCtype(),
                "" +  bean.getDocType(),
                "" +  bean.getDocNum(),
                "" +  bean.getDocDigit(),
                "" +  bean.getFirstName(),
                "" +  bean.getMiddleName(),
                "" +  bean.getFirstLastName(),
                "" +  bean.getSecondLastName(),
                "" +  bean.getContactName(),
                "" +  bean.getContactLastName(),
                "" +  bean.getBussinessName(),
                "" +  bean.getCountry(),
                "" +  bean.getGroup(),
                "" +  bean.getDaneCod(),
                "" +  bean.getAddDate(),
                "" +  bean.getLatitud(),
                "" +  bean.getLongitud(),
                "" +  bean.getMicrosegment(),
                "" +  bean.getSurvey(),
                "" +  bean.getVisitDaysString(),
                "" +  bean.getVisitOrderString(),
                "" +  bean.getDeliverDaysString(),
                "" +  bean.getDeliverOrderString(),
                "" + bean.getCrmFechaNacimiento(),
                "" + bean.getCrmFechaAniversario(),
                "" + bean.getCrmEstadoCivil(),
                "" + bean.getCrmConyugeNombre(),
                "" + bean.getCrmConyugeFechaNacimiento(),
                "" + bean.getOrderQ(),
                "" + bean.getMotivoNoCompra(),
                bean.getCodigoBarras(),
                "" + bean.getModificacionIngreso(),
                "" + bean.getValorCartera(),
                "" + bean.getEnviarLocalizacion(),
                "" + bean.getEnviarCrm(),
                "" + bean.getCorreo(),
                "" + bean.getListaPrecios(),
                "" + bean.getActividadEconomica()

        };



        return values;
    }

    /**
     * Builds the row keyed by column name, so order does not matter here; ContentValues keeps each
     * value's Java type and stores a null getter as SQL NULL, unlike the string array above.
     */
    public ContentValues getContentValuesId(ClientBean bean){
        ContentValues values = new ContentValues();
        values.put(KEY_ID, bean.getId()); // id
        values.put(KEY_NAME, bean.getName()); // name
        values.put(KEY_NIT, bean.getNit()); // nit
        values.put(KEY_SOCIAL_REASON, bean.getSocialReason()); // socialReason
        values.put(KEY_ADDRESS, bean.getAddress()); // address
        values.put(KEY_TELEPHONE, bean.getTelephone()); // telephone
        values.put(KEY_NEIGHBOURTHOOD, bean.getNeighbourthood()); // neighbourthood
        values.put(KEY_CITY, bean.getCity()); // city
        values.put(KEY_VISIT, bean.getVisit()); // visit order
        values.put(KEY_TYPOLOGY, bean.getTypology()); // typology
        values.put(KEY_SOCIAL_ECONOMIC_LEVEL, bean.getSocialEconomicLevel()); // socialEconomicLevel
        values.put(KEY_DAY, bean.getDay()); // day
        values.put(KEY_BILL, bean.getBill()); // bill
        values.put(KEY_STATUS, bean.getStatus()); // status
        values.put(KEY_CTYPE, bean.getCtype()); // ctype
        values.put(KEY_ID_TYPE, bean.getDocType()); // docType
        values.put(KEY_ID_NUMBER, bean.getDocNum()); // docNum
        values.put(KEY_ID_DIGIT, bean.getDocDigit()); // docDigit
        values.put(KEY_FIRST_NAME, bean.getFirstName()); // firstName
        values.put(KEY_MIDDLE_NAME, bean.getMiddleName()); // middleName
        values.put(KEY_LAST_NAME, bean.getFirstLastName()); // firstLastName
        values.put(KEY_SECOND_LAST_NAME, bean.getSecondLastName()); // secondLastName
        values.put(KEY_CONTACT_NAME, bean.getContactName()); // contactName
        values.put(KEY_CONTACT_LAST_NAME, bean.getContactLastName()); // contactLastName
        values.put(KEY_BUSSINESS_NAME, bean.getBussinessName()); // bussinessName
        values.put(KEY_COUNTRY, bean.getCountry()); // country
        values.put(KEY_GROUP, bean.getGroup()); // group
        values.put(KEY_DANE_COD, bean.getDaneCod()); // daneCod
        values.put(KEY_ADD_DATE, bean.getAddDate()); // addDate
        values.put(KEY_LATITUD, bean.getLatitud()); // latitud
        values.put(KEY_LONGITUD, bean.getLongitud()); // longitud
        values.put(KEY_MICROSEGMENT, bean.getMicrosegment()); // microsegment
        values.put(KEY_SURVEY, bean.getSurvey()); // survey
        values.put(KEY_VISIT_DAYS, bean.getVisitDaysString()); // visitDays
        values.put(KEY_VISIT_ORDER, bean.getVisitOrderString()); // visitOrder
        values.put(KEY_DELIVER_DAYS, bean.getDeliverDaysString()); // deliverDays
        values.put(KEY_DELIVER_ORDER, bean.getDeliverOrderString()); //deliverOrder
        values.put(KEY_CRM_BIRTHDAY, bean.getCrmFechaNacimiento()); //crm fecha nacimiento
        values.put(KEY_CRM_ANIVERSARY, bean.getCrmFechaAniversario()); //crm fecha aniversario
        values.put(KEY_CRM_MARITAL_STATUS, bean.getCrmEstadoCivil()); //crm estado civil
        values.put(KEY_CRM_PAR_NAME, bean.getCrmConyugeNombre()); //crm conyuge nombre
        values.put(KEY_CRM_PAR_BIRTHDAY, bean.getCrmConyugeFechaNacimiento()); //conyuge fecha nacimiento
        values.put(KEY_TODAY_ORDERS, bean.getOrderQ()); //cantidad de ordenes que ha pedido el cliente hoy
        values.put(KEY_NO_BUY_REASON, bean.getMotivoNoCompra()); //motivo no compra
        values.put(KEY_CODIGO_BARRAS, bean.getCodigoBarras()); //codigo de barras
        values.put(KEY_MODIFICACION_INGRESO, bean.getModificacionIngreso()); //modificacion en ingreso
        values.put(KEY_CLIENTE_CARTERA, bean.getValorCartera()); //valor cartera
        values.put(KEY_ENVIAR_LOCALIZACION, bean.getEnviarLocalizacion()); //para actualizar localizacion
        values.put(KEY_ENVIAR_CRM, bean.getEnviarCrm()); // para enviar los datos del crm
        values.put(KEY_CORREO, bean.getCorreo()); // correo
        values.put(KEY_LISTA_PRECIOS, bean.getListaPrecios()); // lista de precios
        values.put(KEY_ACTIVIDAD_ECONOMICA, bean.getActividadEconomica()); // actividad economica


        // "_id" column carrying the client id
        values.put( "_id", bean.getId());
        return values;
    }

    /**
     * Builds one hijo_cliente row; the client link comes from the child bean's own idCliente, not
     * from the ClientBean it was listed under.
     */
    public ContentValues getContentValues(HijoClienteBean bean) {
        ContentValues values = new ContentValues();
        values.put(KEY_CLIENTE_CRM_HIJOS_CLIENT_ID, bean.getIdCliente());
        values.put(KEY_CLIENTE_CRM_HIJOS_NOMBRE, bean.getNombre());
        values.put(KEY_CLIENTE_CRM_HIJOS_FECHA_NAC, bean.getFechaNacimiento());
        return values;
    }

    /**
     * Builds one activo row, likewise taking codigo_cliente from the asset bean itself.
     */
    public ContentValues getContentValues(ActivoBean bean) {
        ContentValues values = new ContentValues();
        values.put(KEY_CLIENTE_ACTIVOS_CLIENT_ID, bean.getIdCliente());
        values.put(KEY_CLIENTE_ACTIVOS_TIPO, bean.getTipo());
        values.put(KEY_CLIENTE_ACTIVOS_PLACA, bean.getPlaca());
        values.put(KEY_CLIENTE_ACTIVOS_MARCA, bean.getMarca());
        values.put(KEY_CLIENTE_ACTIVOS_SERIE, bean.getSerie());
        values.put(KEY_CLIENTE_ACTIVOS_CODIGO, bean.getCodigo());
        values.put(KEY_CLIENTE_ACTIVOS_NOMBRE, bean.getNombre());
        return values;
    }


    /**
     * The SQL built in this class uses this name for the client table; the child tables,
     * cliente_TEMP and CLIENT_ORDER are named directly instead.
     */
    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Runs the base class's bulk add first, then for each bean deletes every row with the same id
     * and day and calls addBean. Because the delete precedes addBean bean by bean, a list holding
     * id "10" for day "3" twice has the earlier bean's row deleted before the later bean is added.
     */
    @Override
    public void addAllBean(List<ClientBean> beans){
        super.addAllBean(beans);
        // One writable handle is fetched and reused by the deletes and by the child-table inserts
        // below.
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        for (ClientBean bean : beans) {
            db.delete(getTableName(),
                    KEY_ID + "=?" + " AND " + KEY_DAY + "=?",
                    new String[] { "" + bean.getId(), "" + bean.getDay() });

            addBean(bean);
        }

        // Child rows are written in a second pass, after all client rows; each non-empty hijo list
        // and each non-empty activo list gets its own transaction, so a throw while inserting one
        // list rolls back only that list.
        for(ClientBean bean:beans){
            if(bean.getHijos()!=null && !bean.getHijos().isEmpty()) {
                db.beginTransaction();
                try {
                    for (HijoClienteBean t : bean.getHijos()) {
                        db.insert(TABLE_NAME_HIJO, null, getContentValues(t));
                    }
                    // Marking success before endTransaction is what commits; if anything in the
                    // loop throws, this line is skipped and endTransaction in the finally block
                    // rolls the list back.
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            if(bean.getActivos()!=null && !bean.getActivos().isEmpty()) {
                db.beginTransaction();
                try {
                    for (ActivoBean t : bean.getActivos()) {
                        db.insert(TABLE_NAME_ACTIVO, null, getContentValues(t));
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Deletes the child tables before the client table; any exception is caught and dropped, so a
     * failure on one delete skips the deletes after it and the caller gets no signal.
     */
    @Override
    public void deleteAllBean() {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        try{
            db.delete(TABLE_NAME_HIJO, null, null);
            db.delete(TABLE_NAME_ACTIVO, null, null);
            db.delete(getTableName(), null, null);
        }catch(Exception e){

        }
    }

    /**
     * Maps a 12-column projection by position: 0 id, 1 name, 2 nit, 3 business name, 4 address, 5
     * phone, 6 neighbourhood, 7 city, 8 visit order, 9 day, 10 deliver days, 11 deliver order. The
     * cursor must have been built with columns in exactly this order, as getAllBeansByDay with a
     * projection expects; other bean fields are not set here.
     */
    public ClientBean getBeanFromCursorReducido(Cursor cursor) {
        ClientBean contact = new ClientBean();
        contact.setId(cursor.getString(0));
        contact.setName(cursor.getString(1));
        contact.setNit(cursor.getString(2));
        contact.setBussinessName(cursor.getString(3));
        contact.setAddress(cursor.getString(4));
        contact.setTelephone(cursor.getString(5));
        contact.setNeighBourthood(cursor.getString(6));
        contact.setCity(cursor.getString(7));
        contact.setVisit(cursor.getString(8));
        contact.setDay(cursor.getString(9));
        contact.setDeliverDays(cursor.getString(10));
        contact.setDeliverOrder(cursor.getString(11));
        return contact;
    }




    /**
     * Reads all 52 positions in CAMPOS order; callers query with a null projection or SELECT *, so
     * this relies on the table's physical column order matching CAMPOS. Indexes 12, 13 and 42
     * (cartera, estado, cantidad_ordenes_hoy) are read with getInt, which converts stored text by
     * SQLite's numeric rules.
     */
    @Override
    public ClientBean getBeanFromCursor(Cursor cursor) {
        ClientBean contact = new ClientBean();
        contact.setId(cursor.getString(0));
        contact.setName(cursor.getString(1));
        contact.setNit(cursor.getString(2));
        contact.setSocialReason(cursor.getString(3));
        contact.setAddress(cursor.getString(4));
        contact.setTelephone(cursor.getString(5));
        contact.setNeighBourthood(cursor.getString(6));
        contact.setCity(cursor.getString(7));
        contact.setVisit(cursor.getString(8));
        contact.setTypology(cursor.getString(9));
        contact.setSocialEconomicLevel(cursor.getString(10));
        contact.setDay(cursor.getString(11));
        contact.setBill(cursor.getInt(12));
        contact.setStatus(cursor.getInt(13));
        contact.setCtype(cursor.getString(14));
        contact.setDocType(cursor.getString(15));
        contact.setDocNum(cursor.getString(16));
        contact.setDocDigit(cursor.getString(17));
        contact.setFirstName(cursor.getString(18));
        contact.setMiddleName(cursor.getString(19));
        contact.setFirstLastName(cursor.getString(20));
        contact.setSecondLastName(cursor.getString(21));
        contact.setContactName(cursor.getString(22));
        contact.setContactLastName(cursor.getString(23));
        contact.setBussinessName(cursor.getString(24));
        contact.setCountry(cursor.getString(25));
        contact.setGroup(cursor.getString(26));
        contact.setDaneCod(cursor.getString(27));
        contact.setAddDate(cursor.getString(28));
        contact.setLatitud(cursor.getString(29));
        contact.setLongitud(cursor.getString(30));
        contact.setMicrosegment(cursor.getString(31));
        contact.setSurvey(cursor.getString(32));
        contact.setVisitDays(cursor.getString(33));
        contact.setVisitOrder(cursor.getString(34));
        contact.setDeliverDays(cursor.getString(35));
        contact.setDeliverOrder(cursor.getString(36));
        contact.setCrmFechaNacimiento(cursor.getString(37));
        contact.setCrmFechaAniversario(cursor.getString(38));
        contact.setCrmEstadoCivil(cursor.getString(39));
        contact.setCrmConyugeNombre(cursor.getString(40));
        contact.setCrmConyugeFechaNacimiento(cursor.getString(41));
        contact.setOrderQ(cursor.getInt(42));
        contact.setMotivoNoCompra(cursor.getString(43));
        contact.setCodigoBarras(cursor.getString(44));
        contact.setModificacionIngreso(cursor.getString(45));
        contact.setValorCartera(cursor.getString(46));
        contact.setEnviarLocalizacion(cursor.getString(47));
        contact.setEnviarCrm(cursor.getString(48));
        contact.setCorreo(cursor.getString(49));
        contact.setListaPrecios(cursor.getString(50));
        contact.setActividadEconomica(cursor.getString(51));




        return contact;
    }

    /**
     * Turns the int id into text and looks it up for day "8" in every call; returns null when no
     * row has that id on that day.
     */
    @Override
    public ClientBean getBean(int id) {
        return getClientByClientId("" + id,"8");
    }

    /**
     * Returns the rows for one day using the caller's projection and the reduced mapper, so
     * columnas must list the 12 columns in the order getBeanFromCursorReducido reads them. The day
     * is bound as text, e.g. 3 becomes "3".
     */
    public List<ClientBean> getAllBeansByDay(int day,String[] columnas) {
        List<ClientBean> contactList = new ArrayList<ClientBean>();
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.query(getTableName(), columnas, KEY_DAY
                        + "=?", new String[]{String.valueOf(day)}, null, null,
                null);
        // moveToFirst is false on an empty result, which skips the loop and returns an empty list.
        if (cursor.moveToFirst()) {
            do {

                ClientBean contact = getBeanFromCursorReducido(cursor);
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    /**
     * Gets all the beans of a visit day
     * 
     */
    public List<ClientBean> getAllBeansByDay(int day) {
        // Same day filter as the projection overload, but with every column and the full mapper,
        // so each bean comes back with all 52 fields set.
        List<ClientBean> contactList = new ArrayList<ClientBean>();
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.query(getTableName(), null, KEY_DAY
                        + "=?", new String[] { String.valueOf(day) }, null, null,
                null);
        if (cursor.moveToFirst()) {
            do {
                ClientBean contact = getBeanFromCursor(cursor);
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    /**
     * Sets enviar_localizacion to SQL NULL on every row of the client id, across all days; the
     * rows then fail getAllNewModClientBean's LIKE '1' test that actualizarLocalizacionCliente had
     * set up.
     */
    public void actualizarEstadoLocalizacionCliente(ClientBean Bean) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        String set = KEY_ENVIAR_LOCALIZACION + "= NULL ";
        db.execSQL("UPDATE " + getTableName() +
                " SET " + set +
                " WHERE " + KEY_ID + "= ?",
                new Object[] { "" + Bean.getId() });
    }

    /**
     * Overwrites correo on every row of the id; the value is concatenated, so a null email is
     * stored as the text "null".
     */
    public void actualizarCorreoCliente(ClientBean bean) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        String set = KEY_CORREO + "= ? ";
        db.execSQL("UPDATE " + getTableName() +
                " SET " + set +
                " WHERE " + KEY_ID + "= ?",
                new Object[] { "" + bean.getCorreo(), "" + bean.getId() });
    }

    /**
     * Clears enviar_crm to NULL for every row of the id, undoing the '1' written by
     * actualizarCrmCliente.
     */
    public void actualizarEstadoCrmCliente(ClientBean Bean) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        String set = KEY_ENVIAR_CRM + "= NULL ";
        db.execSQL("UPDATE " + getTableName() +
                " SET " + set +
                " WHERE " + KEY_ID + "= ?",
                new Object[] { "" + Bean.getId() });
    }



    /**
     * Stores latitude and longitude and sets enviar_localizacion to '1' in one statement on all
     * rows of the id, so getAllNewModClientBean reports the client until
     * actualizarEstadoLocalizacionCliente clears the flag.
     */
    public void actualizarLocalizacionCliente(ClientBean Bean) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        String set = KEY_LATITUD + "= ? , ";
        set += KEY_LONGITUD + "= ? ,";
        set += KEY_ENVIAR_LOCALIZACION + "= '1' ";
        db.execSQL("UPDATE " + getTableName() +
                " SET " + set +
                " WHERE " + KEY_ID + "= ?",
                new Object[] { "" + Bean.getLatitud(), "" + Bean.getLongitud(), "" + Bean.getId() });
    }

    /**
     * Writes the five CRM fields and raises enviar_crm to '1' in one statement; the bound array
     * lists the values in the same order as the five placeholders, with the id last for the WHERE
     * clause.
     */
    public void actualizarCrmCliente(ClientBean Bean) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        String set =  KEY_ENVIAR_CRM + "= '1' , ";
        set +=  KEY_CRM_BIRTHDAY + "= ? , ";
        set +=  KEY_CRM_ANIVERSARY + "= ? , ";
        set +=  KEY_CRM_MARITAL_STATUS + "= ? , ";
        set +=  KEY_CRM_PAR_NAME + "= ? , ";
        set +=  KEY_CRM_PAR_BIRTHDAY + "= ? ";
        db.execSQL("UPDATE " + getTableName() +
                " SET " + set +
                " WHERE " + KEY_ID + "= ?",
                new Object[] {
                        "" + Bean.getCrmFechaNacimiento(),
                        "" + Bean.getCrmFechaAniversario(),
                        "" + Bean.getCrmEstadoCivil(),
                        "" + Bean.getCrmConyugeNombre(),
                        "" + Bean.getCrmConyugeFechaNacimiento(),
                        "" + Bean.getId() });
    }

    /**
     * Changes estado on the single row for this id and day; the bound order is estado, id, day,
     * matching SET first and WHERE after.
     */
    public void updateBeanEstado(String codigoCliente,String clienteDia,String estado) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        String set =  KEY_STATUS + "= ? ";
        db.execSQL("UPDATE " + getTableName() +
                " SET " + set +
                " WHERE " + KEY_ID + "= ? and " + KEY_DAY + "= ?",
                new Object[] { "" + estado, "" + codigoCliente, "" + clienteDia });
    }

    /**
     * Stores the no-purchase reason and forces estado to '2' together, the same value updateState
     * gives clients with no-buy orders and that getClientesNoPidieron counts.
     */
    public void updateBeanMotivoNoCompra(String codigoCliente,String clienteDia,String motivoNoCompra) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        String set =  KEY_NO_BUY_REASON + "= ?, " + KEY_STATUS + "= '2' ";
        db.execSQL("UPDATE " + getTableName() +
                " SET " + set +
                " WHERE " + KEY_ID + "= ? and " + KEY_DAY + "= ?",
                new Object[] { "" + motivoNoCompra, "" + codigoCliente, "" + clienteDia });
    }

    /**
     * Sets encuesta on all rows of the id, across days; getAllNewModClientBean reports a client
     * whose encuesta is '1' only if the id also appears in encuesta_cliente.
     */
    public void updateBeanEncuesta(String codigoCliente,String estadoEncuesta) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        String set =  KEY_SURVEY + "= ? ";
        db.execSQL("UPDATE " + getTableName() +
                " SET " + set +
                " WHERE " + KEY_ID + "= ?",
                new Object[] { "" + estadoEncuesta, "" + codigoCliente });
    }

    /**
     * Rewrites one id-and-day row from the bean using a SET clause and a parallel list of bound
     * values. cartera and estado are written into the SQL as numbers and cantidad_ordenes_hoy as a
     * quoted literal, so those three add no entry to args. codigo_barras, valor_cartera,
     * enviar_localizacion, enviar_crm and lista_precios are absent from the SET clause and keep
     * their stored values.
     */
    public int updateBean(ClientBean Bean) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        // Bound values, in the same order as the placeholders
        List<Object> args = new ArrayList<>();
        // Each placeholder appended to set must be followed by exactly one args.add in the same
        // order; a mismatch would shift every later value into the wrong column.
        String set = KEY_ID + "= ?, ";
        args.add("" + Bean.getId());
        set += KEY_NAME + "= ?, ";
        args.add("" + Bean.getName());
        set += KEY_NIT + "= ? , ";
        args.add("" + Bean.getNit());
        set += KEY_SOCIAL_REASON + "= ? , ";
        args.add("" + Bean.getSocialReason());
        set += KEY_ADDRESS + "= ? , ";
        args.add("" + Bean.getAddress());
        set += KEY_TELEPHONE + "= ? , ";
        args.add("" + Bean.getTelephone());
        set += KEY_NEIGHBOURTHOOD + "= ? , ";
        args.add("" + Bean.getNeighbourthood());
        set += KEY_CITY + "= ? , ";
        args.add("" + Bean.getCity());
        set += KEY_VISIT + "= ? , ";
        args.add("" + Bean.getVisit());
        set += KEY_TYPOLOGY + "= ? , ";
        args.add("" + Bean.getTypology());
        set += KEY_SOCIAL_ECONOMIC_LEVEL + "= ? , ";
        args.add("" + Bean.getSocialEconomicLevel());
        set += KEY_DAY + "= ? , ";
        args.add("" + Bean.getDay());
        // Inlined values consume no placeholder, so no args entry follows them.
        set += KEY_BILL + "= " + Bean.getBill() + " , ";
        set += KEY_STATUS + "= " + Bean.getStatus() + " , ";
        set += KEY_CTYPE + "= ? , ";
        args.add("" + Bean.getCtype());
        set += KEY_ID_TYPE + "= ? , ";
        args.add("" + Bean.getDocType());
        set += KEY_ID_NUMBER + "= ? , ";
        args.add("" + Bean.getDocNum());
        set += KEY_ID_DIGIT + "= ? , ";
        args.add("" + Bean.getDocDigit());
        set += KEY_FIRST_NAME + "= ? , ";
        args.add("" + Bean.getFirstName());
        set += KEY_MIDDLE_NAME + "= ? , ";
        args.add("" + Bean.getMiddleName());
        set += KEY_LAST_NAME + "= ? , ";
        args.add("" + Bean.getFirstLastName());
        set += KEY_SECOND_LAST_NAME + "= ? , ";
        args.add("" + Bean.getSecondLastName());
        set += KEY_CONTACT_NAME + "= ? , ";
        args.add("" + Bean.getContactName());
        set += KEY_CONTACT_LAST_NAME + "= ? , ";
        args.add("" + Bean.getContactLastName());
        set += KEY_BUSSINESS_NAME + "= ? , ";
        args.add("" + Bean.getBussinessName());
        set += KEY_COUNTRY + "= ? , ";
        args.add("" + Bean.getCountry());
        set += KEY_GROUP + "= ? , ";
        args.add("" + Bean.getGroup());
        set += KEY_DANE_COD + "= ? , ";
        args.add("" + Bean.getDaneCod());
        set += KEY_ADD_DATE + "= ? , ";
        args.add("" + Bean.getAddDate());
        set += KEY_LATITUD + "= ? , ";
        args.add("" + Bean.getLatitud());
        set += KEY_LONGITUD + "= ? , ";
        args.add("" + Bean.getLongitud());
        set += KEY_MICROSEGMENT + "= ? , ";
        args.add("" + Bean.getMicrosegment());
        set += KEY_SURVEY + "= ? , ";
        args.add("" + Bean.getSurvey());
        set += KEY_VISIT_DAYS + "= ? , ";
        args.add("" + Bean.getVisitDaysString());
        set += KEY_VISIT_ORDER + "= ? , ";
        args.add("" + Bean.getVisitOrderString());
        set += KEY_DELIVER_DAYS + "= ? , ";
        args.add("" + Bean.getDeliverDaysString());
        set += KEY_DELIVER_ORDER + "= ? , ";
        args.add("" + Bean.getDeliverOrderString());
        set +=  KEY_CRM_BIRTHDAY + "= ? , ";
        args.add("" + Bean.getCrmFechaNacimiento());
        set +=  KEY_CRM_ANIVERSARY + "= ? , ";
        args.add("" + Bean.getCrmFechaAniversario());
        set +=  KEY_CRM_MARITAL_STATUS + "= ? , ";
        args.add("" + Bean.getCrmEstadoCivil());
        set +=  KEY_CRM_PAR_NAME + "= ? , ";
        args.add("" + Bean.getCrmConyugeNombre());
        set +=  KEY_CRM_PAR_BIRTHDAY + "= ? , ";
        args.add("" + Bean.getCrmConyugeFechaNacimiento());
        // The order count is quoted as text inside the SQL and likewise takes no bound value.
        set += KEY_TODAY_ORDERS + "= '" + Bean.getOrderQ() + "' , ";
        set += KEY_NO_BUY_REASON + "= ? ,";
        args.add("" + Bean.getMotivoNoCompra());
        set += KEY_CORREO + "= ? ,";
        args.add("" + Bean.getCorreo());
        set += KEY_ACTIVIDAD_ECONOMICA + "= ? ,";
        args.add("" + Bean.getActividadEconomica());

        // A null modificacion_ingreso writes SQL NULL and binds nothing; otherwise one placeholder
        // and one bound value are added. With 43 values bound before this point, the final list
        // holds 45 values for a null flag and 46 otherwise, counting the id and day for WHERE.
        set += KEY_MODIFICACION_INGRESO +
                (Bean.getModificacionIngreso()!=null? "= ? " : "= NULL ");
        if (Bean.getModificacionIngreso()!=null) {
            args.add(Bean.getModificacionIngreso());
        }

        // The WHERE values go last because their placeholders come after all SET placeholders; id
        // and day come from the same bean that supplies the new id and day.
        args.add("" + Bean.getId());
        args.add("" + Bean.getDay());

        db.execSQL("UPDATE " + getTableName() +
                " SET " + set +
                " WHERE " + KEY_ID + "= ? and " + KEY_DAY + "= ?",
                args.toArray());



        return 0;
    }

    /**
     * Renames the id on every row holding the old id, whatever the day; hijo_cliente and activo
     * rows are not touched here, so their codigo_cliente keeps the old value.
     */
    public int updateIdBeanByCode(String idNuevo , String idAntiguo) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        String set = KEY_ID + "= ?" ;
        db.execSQL("UPDATE " + getTableName() +
                " SET " + set +
                " WHERE " + KEY_ID + "= ?",
                new Object[] { "" + idNuevo, "" + idAntiguo });
        return 0;
    }




    /**
     * Returns a new manager on each call rather than a shared one.
     */
    public static ClientBeanDBManager getInstance(){
        return new ClientBeanDBManager();
    }



    /**
     *
     * Gets a Client by their Id
     *
     * @param clientId The client's id to find
     *
     * @param currentDay The client's visit day
     *
     * @return A Client bean
     *
     * */
    public ClientBean getClientByClientId(String clientId, String currentDay) {
        // Matches both id and day and maps only the first row; returns null when none match.
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        ClientBean contact = null;
        Cursor cursor = db.query(getTableName(), null,
                KEY_ID + "=? " + " AND " + KEY_DAY +"=? ",
                new String[] { String.valueOf(clientId), currentDay }, null, null,
                null);
        if (cursor.moveToFirst()) {
            contact = getBeanFromCursor(cursor);
        }
        cursor.close();
        return contact;
    }

    /**
     *
     * Gets all the existing clients pending to be sent
     *
     * */
    public List<ClientBean> clientesPorEnviar() {
        // Selects day-"8" rows whose id does not start with 999999 and whose modificacion_ingreso
        // is '1' or '0'; a NULL flag never satisfies IN, so those rows are left out.
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        List<ClientBean> contacts = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(
                    "SELECT * FROM " + getTableName() + " WHERE "
                            + KEY_ID + " NOT LIKE '999999%' "
                            + " AND " + KEY_MODIFICACION_INGRESO + " IN ('1','0') "
                            + " AND " + KEY_DAY + " = '8' "
                    , null);
            // An empty result gives an empty list; a read error reaches the caller.
            while (cursor.moveToNext()) {
                ClientBean contact = getBeanFromCursor(cursor);
                contacts.add(contact);
            }
            // Closes on the normal path; the finally block then finds it closed and acts only when
            // an exception left the cursor open.
            cursor.close();

        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return contacts;
    }

    /**
     *
     * Gets a Client by their Id
     *
     * @param clientId The client's id to find
     *
     * @return A Client bean
     *
     * */
    public ClientBean getClientByClientId(String clientId) {
        // Looks up by id on any day; when the id exists on several days there is no ORDER BY, so
        // which row gets mapped depends on SQLite's return order.
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        ClientBean contact = null;
        Cursor cursor = db.query(getTableName(), null,
                KEY_ID + "=? ",
                new String[] { String.valueOf(clientId) }, null, null,
                null);
        if (cursor.moveToFirst()) {
            contact = getBeanFromCursor(cursor);
        }
        cursor.close();
        return contact;
    }

    /**
     *
     * Gets the number of clients created today
     *
     * @return number of clients created today
     *
     * */
    public int getClientesCreadosHoy() {
        // Counts distinct ids whose fecha_ingreso equals the date text from
        // Util.getTodayDateBean(), by exact string match, so a client added today with rows on two
        // days counts once. Any exception leaves the count at 0.
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        int clientsPendingVisit = 0;
        try {
            Cursor cursor = db.rawQuery(
                    "SELECT distinct("+KEY_ID+") FROM " + getTableName() + " WHERE "
                            + KEY_ADD_DATE + " = ?"
                    , new String[] { "" + Util.getTodayDateBean().getDate() });

            clientsPendingVisit = cursor.getCount();
            cursor.close();

        } catch (Exception e) {

        }

        return clientsPendingVisit;
    }

    /**
     *
     * Gets the number of clients pending to visit
     *
     * @param day The day for which we are checking
     *
     * @return number of clients pending visit
     *
     * */
    public int getClientsPendingVisit(int day) {
        // Counts rows with estado '0' for the day, the same condition as getClientesPendientes;
        // the day is inlined as text, e.g. 5 gives dia_visita = '5'.
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        int clientsPendingVisit = 0;
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(
                    "SELECT * FROM " + getTableName() + " WHERE "
                            + KEY_STATUS + " = '" + String.valueOf(0) + "'"
                            + " AND " + KEY_DAY + " = '" + String.valueOf(day) + "'",
                    null);
            clientsPendingVisit = cursor.getCount();
            cursor.close();

        } catch (Exception e) {

        } finally {
            // Runs the close only when an exception came after the cursor was opened, since the
            // normal path already closed it.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return clientsPendingVisit;
    }

    /**
     *
     * Gets the number of clients with an specific day
     *
     * @param day The day for which we are checking
     *
     * @return number of clients with an specific day
     *
     * */
    public int getClientsPerDay(int day) {
        // Counts all rows for the day, whatever their status; returns 0 on any exception.
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        int clientsPendingVisit = 0;
        try {
            Cursor cursor = db.rawQuery(
                    "SELECT * FROM " + getTableName() + " WHERE "
                            + KEY_DAY + " = '" + String.valueOf(day) + "'",
                    null);
            clientsPendingVisit = cursor.getCount();
            cursor.close();

        } catch (Exception e) {

        }


        return clientsPendingVisit;
    }

    /**
     *
     * Gets the number of clients with an specific day in the temporary table
     *
     * @param day The day for which we are checking
     *
     * @return number of clients with an specific day
     *
     * */
    public int getClientsPerDayTemp(int day) {
        // Same count as getClientsPerDay against "cliente_TEMP"; if that table is absent the query
        // throws, the exception is swallowed, and the result is 0.
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        int clientsPendingVisit = 0;
        try {
            Cursor cursor = db.rawQuery(
                    "SELECT * FROM " + getTableName() + "_TEMP" + " WHERE "
                            + KEY_DAY + " = '" + String.valueOf(day) + "'",
                    null);
            clientsPendingVisit = cursor.getCount();
            cursor.close();

        } catch (Exception e) {

        }


        return clientsPendingVisit;
    }

    /**
     *
     * Gets the number of clients without a pre-order
     *
     * @return number clients without a pre-order
     *
     * */
    public int getClientsWithoutOrder() {
        // Counts estado '2' rows across all days, so one client with no-purchase rows on days 2
        // and 5 counts as 2.
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        int clientsPendingVisit = 0;
        try {
            Cursor cursor = db.rawQuery(
                    "SELECT * FROM " + getTableName() + " WHERE "
                            + KEY_STATUS + " = '" + String.valueOf(2) + "'"
                    , null);
            clientsPendingVisit = cursor.getCount();
            cursor.close();

        } catch (Exception e) {

        }

        return clientsPendingVisit;
    }

    /**
     *
     * Gets the number of clients with a pre-order
     *
     * @return number clients with a pre-order
     *
     * */
    public int getClientsWithOrder() {
        // Counts estado '1' rows across all days, counting rows rather than distinct clients.
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        int clientsPendingVisit = 0;
        try {
            Cursor cursor = db.rawQuery(
                    "SELECT * FROM " + getTableName() + " WHERE "
                            + KEY_STATUS + " = '" + String.valueOf(1) + "'"
                    , null);
            clientsPendingVisit = cursor.getCount();
            cursor.close();

        } catch (Exception e) {

        }

        return clientsPendingVisit;
    }

    /**
     *
     * Gets the number of clients that claimed an order in a specific day
     *
     * @param day The day for which we are checking
     *
     * @return number of clients
     *
     * */
    public int getClientesPidieron(int day) {
        // Counts estado '1' rows for one day, adding the day filter that getClientsWithOrder
        // lacks.
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        int clientsPendingVisit = 0;
        try {
            Cursor cursor = db.rawQuery(
                    "SELECT * FROM " + getTableName() + " WHERE "
                            + KEY_STATUS + " = '" + String.valueOf(1) + "'"
                            + " AND "
                            + KEY_DAY + " = '" + day + "'"
                    , null);
            clientsPendingVisit = cursor.getCount();
            cursor.close();

        } catch (Exception e) {

        }

        return clientsPendingVisit;
    }

    /**
     *
     * Gets the number of clients that not claimed an order in a specific day
     *
     * @param day The day for which we are checking
     *
     * @return number of clients
     *
     * */
    public int getClientesNoPidieron(int day) {
        // Counts estado '2' rows for one day, the status set by updateBeanMotivoNoCompra and by
        // updateState for no-buy orders.
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        int clientsPendingVisit = 0;
        try {
            Cursor cursor = db.rawQuery(
                    "SELECT * FROM " + getTableName() + " WHERE "
                            + KEY_STATUS + " = '" + String.valueOf(2) + "'"
                            + " AND "
                            + KEY_DAY + " = '" + day + "'"
                    , null);
            clientsPendingVisit = cursor.getCount();
            cursor.close();

        } catch (Exception e) {

        }

        return clientsPendingVisit;
    }

    /**
     *
     * Gets the number of clients that are pending to be visited
     *
     * @param day The day for which we are checking
     *
     * @return number of clients
     *
     * */
    public int getClientesPendientes(int day) {
        // Counts estado '0' rows for one day, giving the same result as getClientsPendingVisit.
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        int clientsPendingVisit = 0;
        try {
            Cursor cursor = db.rawQuery(
                    "SELECT * FROM " + getTableName() + " WHERE "
                            + KEY_STATUS + " = '" + String.valueOf(0) + "'"
                            + " AND "
                            + KEY_DAY + " = '" + day + "'"
                    , null);
            clientsPendingVisit = cursor.getCount();
            cursor.close();

        } catch (Exception e) {

        }

        return clientsPendingVisit;
    }

    /**
     *
     * Gets the id of the last not claimed order for a client
     *
     * @param clientId The id of the client
     *
     * @param day The client's day to check
     *
     * @return id of the last not claimed order for a client
     *
     * */
    public String getClientLastNoBuy(String clientId,String day) {

        // Reads CLIENT_ORDER rows of the client with ORDER_STATUS '1' and neither ORDER_TYPE nor
        // PRE_RESTORED_PENDING like '1', and returns the id of the last row the cursor yields;
        // returns "0" when nothing matches or anything fails.
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        String clientsPendingVisit = "0";
        try {
            // The args list grows only when day is non-null, which keeps it in step with the
            // optional CLIENT_DAY placeholder; a null day drops the day filter and searches all
            // days.
            List<String> args = new ArrayList<>();
            args.add(String.valueOf(clientId));
            if (day != null) {
                args.add(day);
            }
            // NOT LIKE on a NULL column yields NULL, so orders whose ORDER_TYPE or
            // PRE_RESTORED_PENDING is NULL are excluded as well.
            Cursor cursor = db.rawQuery(
                    "SELECT * FROM CLIENT_ORDER WHERE " +
                            "CLIENT_ID = ? AND " +
                            (day != null? "CLIENT_DAY = ? AND " : " ") +
                            "ORDER_STATUS" +
                            " = '" + 1 + "'"+
                            " AND " + "ORDER_TYPE" + " NOT LIKE '1' "+
                            " AND " + "PRE_RESTORED_PENDING" + " NOT LIKE '1' "
                    , args.toArray(new String[0]));
            try {
                // With no ORDER BY, "last" means last in SQLite's return order, not by date or id.
                if (cursor.moveToLast()) {
                    // The cursor comes from SELECT * on CLIENT_ORDER, so the order manager's
                    // mapper sees that table's full column layout; a mapping error is caught and
                    // leaves the result at "0".
                    ClientOrderBean cob = ClientOrderDBBeanDBManager.getInstance().getBeanFromCursor(cursor);
                    clientsPendingVisit = cob.getId();
                }
            } catch (Exception e) {

            }
            cursor.close();

        } catch (Exception e) {

        }

        // Concatenation makes a null order id come back as the text "null".
        return clientsPendingVisit +"";
    }

    /**
     *
     * Gets the id of the last claimed order for a client
     *
     * @param clientId The id of the client
     *
     * @param day The client's day to check
     *
     * @return id of the last claimed order for a client
     *
     * */
    public String getClientLastOrder(String clientId,String day) {

        // Same pattern as getClientLastNoBuy, but selects ORDER_STATUS '0' and applies no
        // ORDER_TYPE filter; returns "0" on no match or error.
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        String clientsPendingVisit = "0";
        try {
            List<String> args = new ArrayList<>();
            args.add(String.valueOf(clientId));
            if (day != null) {
                args.add(day);
            }
            Cursor cursor = db.rawQuery(
                    "SELECT * FROM CLIENT_ORDER WHERE "
                            + "CLIENT_ID = ? AND "
                            + (day != null? "CLIENT_DAY = ? AND " : " ")
                            + "ORDER_STATUS"
                            + " = '" + 0 + "'"
                            + " AND " + "PRE_RESTORED_PENDING" + "  NOT LIKE '1' "
                                                    , args.toArray(new String[0]));
            try {
                if (cursor.moveToLast()) {
                    ClientOrderBean cob = ClientOrderDBBeanDBManager.getInstance().getBeanFromCursor(cursor);
                    clientsPendingVisit = cob.getId();
                }
            } catch (Exception e) {

            }
            cursor.close();

        } catch (Exception e) {

        }

        return clientsPendingVisit +"";
    }

    /**
     *
     * Gets all the new or modified clients
     *
     * @return the new or modified clients lists
     *
     * */
    public List<ClientBean> getAllNewModClientBean() {
        // Returns rows from every day flagged for sending: modificacion_ingreso, enviar_crm or
        // enviar_localizacion like '1', or encuesta like '1' with the id present in
        // encuesta_cliente. A client flagged on two day rows appears twice in the list.
        List<ClientBean> lista= new ArrayList<ClientBean>();
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        Cursor cursor = null;
        try {
            // Flags cleared to NULL by the actualizarEstado methods fail LIKE '1', so those rows
            // drop out until the flag is set again.
            cursor = db.rawQuery(
                    "SELECT * FROM " + getTableName() + " WHERE "
                            + KEY_MODIFICACION_INGRESO + " LIKE '1' OR "
                            + KEY_ENVIAR_CRM + " LIKE '1' OR "
                            + KEY_ENVIAR_LOCALIZACION + " LIKE '1' OR ( "
                            + KEY_SURVEY + " LIKE '1' AND " + KEY_ID + " IN (SELECT "
                            + " cliente_codigo FROM  encuesta_cliente) )"
                    , null);
            while (cursor.moveToNext()) {
                ClientBean contact = getBeanFromCursor(cursor);
                lista.add(contact);
            }


        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return lista;
    }

    /**
     *
     * Gets all the new clients
     *
     * @return the new from the db client list
     *
     * */
    public List<ClientBean> getAllNewClientBean() {
        // Returns every row, on any day, whose id starts with 999999.
        List<ClientBean> lista= new ArrayList<ClientBean>();
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(
                    "SELECT * FROM " + getTableName() + " WHERE "
                            + KEY_ID + " LIKE '999999%' "
                    , null);
            while (cursor.moveToNext()) {
                ClientBean contact = getBeanFromCursor(cursor);
                lista.add(contact);
            }



        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return lista;
    }

    /**
     *
     * Gets the next id for a new client
     *
     *
     * @return next id for a new client
     *
     * */
    public String getNextNewClientId() {

        // Computes one more than the largest numeric suffix after 999999 among day-"8" rows whose
        // orden_visita is '9999'; query errors are caught and leave cod at its initial value.
        String cod = "";

        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        try {
            // SUBSTR counts from 1, so position 7 is the first character after the six-character
            // prefix, the same text that substring(6) takes below.
            Cursor  cursor = db.rawQuery(
                    "SELECT * FROM " + getTableName() + " WHERE "
                            + KEY_ID + " LIKE '999999%' "
                            + " AND " + KEY_DAY + " = '8'  "
                            + " AND " + KEY_VISIT + " = '9999' "
                            + " ORDER BY CAST(SUBSTR(" + KEY_ID + ", 7) AS INTEGER) DESC "
                    , null);
            if (cursor.moveToFirst()) {
                ClientBean contact = getBeanFromCursor(cursor);
                // This strips the six-character 999999 prefix, e.g. "99999912" gives "12" and the
                // method returns "13". Rows are ordered by their numeric suffix, highest first, so
                // with several matches the row used is the one with the highest suffix.
                cod = contact.getId().substring(6);
            }
            cursor.close();
        } catch (Exception e) {

        }
        // Integer.valueOf rejects a suffix that is not a plain int, e.g. "12a" or "2147483648",
        // and the catch then returns "0".
        if(!Util.isEmptyValidation(cod)) {
            try {
                int val = Integer.valueOf(cod);
                cod = (val + 1) + "";
            } catch (Exception e) {
                cod = "0";
            }
        }
        return cod;
    }


    /**
     *
     * Gets the next id for a client in the current day
     *
     *
     * @return next id for a client in the current day
     *
     * */
    public String getNextClientId() {
        // Util's day value is folded so anything below 1 becomes 7; the query then uses it as
        // dia_visita.
        int day = Util.getTodayDate().getDay();
        if(day<1){
            day = 7;
        }

        String cod = "";
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        try {
            // Picks the pending (estado '0') row for today with the lowest orden_visita and
            // returns its id; ties on orden_visita have no second sort key here, unlike in
            // isNextClientId.
            Cursor  cursor = db.rawQuery(
                    "SELECT * FROM " + getTableName() + " WHERE "
                            + KEY_STATUS + " = '" + String.valueOf(0) + "'"
                            + " AND "
                            + KEY_DAY + " = '" + String.valueOf(day) + "' "
                             + " ORDER BY "+ KEY_VISIT + " ASC "
                    , null);
            if (cursor.moveToFirst()) {
                ClientBean contact = getBeanFromCursor(cursor);
                cod = contact.getId();
            }
            cursor.close();
        } catch (Exception e) {

        }

        // cod stays at its initial value when no row matches or the query fails.
        return cod;
    }

    /**
     *
     * Checks if is the next client to visit in the route
     *
     *
     * @return true if it is the next client to visit in the route, false otherwise
     *
     * */
    public boolean isNextClientId(int day2,String id) {
        // Returns false unless day2 equals today's folded day. For today it starts at true and
        // turns false only when the first pending row, sorted by orden_visita and then id, has a
        // different id, so no pending rows or a query error leave true. Example: pending rows
        // orden 1 id "A" and orden 2 id "B" give true for "A" and false for "B".
        boolean res= false;
        int day = Util.getTodayDate().getDay();
        if(day<1){
            day = 7;
        }
        // Comparing the string forms of the two ints gives the same answer as comparing the ints.
        if((""+day2).equals(""+day)) {
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            res=true;
            try {
                Cursor cursor = db.rawQuery(
                        "SELECT * FROM " + getTableName() + " WHERE "
                                + KEY_STATUS + " = '" + String.valueOf(0) + "'"
                                + " AND "
                                + KEY_DAY + " = '" + String.valueOf(day) + "' "
                                + " ORDER BY " + KEY_VISIT + " ASC, "+ KEY_ID+ " ASC "
                        , null);
                if (cursor.moveToFirst()) {
                    ClientBean contact = getBeanFromCursor(cursor);
                    if(!contact.getId().equals(id))
                        res=false;
                }
                cursor.close();
            } catch (Exception e) {

            }

        }
        return res;
    }


    @Override
    protected String getIdField() {
        return KEY_ID;

    }

    @Override
    protected String getLabelField() {
        return KEY_NAME;

    }


    /**
     *
     * Reset the state of the clients
     *
     * */
    public void resetState(){
        // Sets estado to '0' on every row of every day; errors are swallowed.
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        try {
            String sql ="UPDATE " + getTableName() + " SET "+ KEY_STATUS +" = '0'";
            db.execSQL(sql);

        }catch(Exception e){

        }
    }

    /**
     *
     * Update the state of the clients from their orders
     *
     * */
    public void updateState(){
        // Sets estado '2' for each client and day from getClientNoBuy, then '1' for each from
        // getClientOrderNoCancel; the second loop runs last, so a client and day present in both
        // lists ends at '1'. Rows in neither list keep their estado, so calling resetState first
        // leaves them at '0'. Any exception silently stops the remaining updates.
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            List<ClientOrderBean> ordenesNC = ClientOrderDBBeanDBManager.getInstance().getClientNoBuy();
            for (ClientOrderBean orden: ordenesNC) {
                String sql = "UPDATE " + getTableName() + " SET " + KEY_STATUS + " = '2' WHERE " + KEY_ID + "= ? and " + KEY_DAY + "= ?";
                db.execSQL(sql, new Object[] { "" + orden.getClientId(), "" + orden.getClientDay() });
            }
            List<ClientOrderBean> ordenes = ClientOrderDBBeanDBManager.getInstance().getClientOrderNoCancel();
            for (ClientOrderBean orden: ordenes) {
                String sql = "UPDATE " + getTableName() + " SET " + KEY_STATUS + " = '1' WHERE " + KEY_ID + "= ? and " + KEY_DAY + "= ?";
                db.execSQL(sql, new Object[] { "" + orden.getClientId(), "" + orden.getClientDay() });
            }


        }catch(Exception e){

        }
    }



}
