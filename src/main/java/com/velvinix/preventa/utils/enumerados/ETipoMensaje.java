/*
 * Message direction codes as shorts: ENVIADO is 0, RECIBIDO is 1.
 */
package com.velvinix.preventa.utils.enumerados;

public class ETipoMensaje {

    public static final short ENVIADO = 0;
    public static final short RECIBIDO = 1;

}
