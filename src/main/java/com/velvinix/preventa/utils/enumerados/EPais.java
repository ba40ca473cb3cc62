/*
 * Country codes as shorts, numbered 0 to 9 with no gaps, so a new country takes 10.
 */
package com.velvinix.preventa.utils.enumerados;

public class EPais {

    public static final short COLOMBIA = 0;
    public static final short ECUADOR = 1;
    public static final short VENEZUELA = 2;
    public static final short BRASIL = 3;
    public static final short PERU = 4;
    public static final short ARGENTINA = 5;

    /**
     * Numbering continues from ARGENTINA without a break.
     */
    public static final short URUGUAY = 6;
    public static final short PARAGUAY = 7;
    public static final short BOLIVIA = 8;
    public static final short CHILE = 9;
}
