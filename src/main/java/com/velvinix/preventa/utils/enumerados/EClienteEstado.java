/*
 * Holds client state codes 0 to 3 as shorts and the color ints drawn for them, each parsed by
 * Color.parseColor once when the class loads.
 */
package com.velvinix.preventa.utils.enumerados;

import android.graphics.Color;

/**
 * Parametros de los estados del cliente
 *
 */

public class EClienteEstado {

    public static final short NORMAL = 0;
    public static final short COMPRA = 1;
    public static final short NO_COMPRA = 2;
    public static final short INVENTARIO = 3;

    public static final int NORMAL_COLOR = Color.parseColor("#000000");
    public static final int COMPRA_COLOR = Color.parseColor("#00B300");
    public static final int NO_COMPRA_COLOR = Color.parseColor("#FF007A");
    /**
     * Same RGB as NO_COMPRA_COLOR with a 0x55 alpha prefix, so it draws partly transparent.
     */
    public static final int NO_COMPRA_COLOR_T = Color.parseColor("#55FF007A");
    public static final int INVENTARIO_COLOR = Color.parseColor("#5566B3FF");

    //estados del pedido
    public static final int PEDIDO_ENTREGADO = Color.parseColor("#00B300");
    public static final int PEDIDO_MODIFICADO = Color.parseColor("#CCB300");
    /**
     * Equal to NO_COMPRA_COLOR, as PEDIDO_ENTREGADO equals COMPRA_COLOR, so a color alone cannot
     * tell an order state from a client state.
     */
    public static final int PEDIDO_DEVUELTO = Color.parseColor("#FF007A");
}
