/*
 * Product row style codes 0 to 2 as shorts, each paired with a color int that Color.parseColor
 * computes once at class load.
 */
package com.velvinix.preventa.utils.enumerados;

import android.graphics.Color;

public class EProductoEstilo {

    public static final short NORMAL = 0;
    public static final short CURRENT_CLIENT_ORDER = 1;
    public static final short SELECTED = 2;

    public static final int NORMAL_COLOR = Color.parseColor("#FFFFFF");
    public static final int CURRENT_CLIENT_ORDER_COLOR = Color.parseColor("#E6E6E6");
    public static final int SELECTED_COLOR = Color.parseColor("#66B3FF");
}
