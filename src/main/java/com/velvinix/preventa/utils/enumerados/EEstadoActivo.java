/*
 * Active flag codes as shorts: ACTIVO is 0, INACTIVO is 1.
 */
package com.velvinix.preventa.utils.enumerados;

public class EEstadoActivo {

    public static final short ACTIVO = 0;
    public static final short INACTIVO = 1;

}
