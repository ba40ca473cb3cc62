package com.velvinix.preventa.utils.enumerados;

/**
 * Lista de identificadores de tipo de respuesta de las preguntas
 */

public class ETipoRespuesta {

    /**
     * Answer types start at 1, so 0 matches none of them.
     */
    public static final short ALFANUMERICA = 1;
    public static final short NUMERICA = 2;
    public static final short MULTIPLE_RESPUESTA = 3;
}
