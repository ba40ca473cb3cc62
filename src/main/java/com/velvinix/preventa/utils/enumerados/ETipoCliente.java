package com.velvinix.preventa.utils.enumerados;

/**
 * Lista de tipo de cliente: id en la base de datos e id enviado al servidor
 *
 */

public class ETipoCliente {
    /**
     * For natural clients the stored id and the sent id differ: "2" is sent as "0".
     */
    public static final String NATURAL_ID_BD = "2";
    public static final String NATURAL_ID_ENVIAR = "0";
    public static final String JURIDICO_ID_BD = "1";
    public static final String JURIDICO_ID_ENVIAR = "1";
}
