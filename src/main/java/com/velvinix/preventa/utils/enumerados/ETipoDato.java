package com.velvinix.preventa.utils.enumerados;

/**
 * Enumerado de los tipos de datos posibles
 */

public class ETipoDato {

    /**
     * Codes start at 1, so 0 matches no data type.
     */
    public static final short CADENA = 1;
    public static final short ENTERO = 2;
    public static final short FLOTANTE = 3;
    public static final short FECHA = 4;

}
