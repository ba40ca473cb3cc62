/*
 * Container ids as plain int constants numbered 1 to 44 in order with no gaps or repeats, so a new
 * entry takes 45 and each value can be one case of a switch. Being plain ints, they give no type
 * check against other int codes.
 */
package com.velvinix.preventa.utils.enumerados;

/**
 * Lista de identificadores con que se abren los contenedores
 *
 */

public class EContenedor {

    /**
     * The seven CLIENTES day entries run from CLIENTES_LUNES at 1 to CLIENTES_DOMINGO at 7, so a
     * day number from 1 to 7 equals its id.
     */
    public static final int CLIENTES_LUNES = 1;
    public static final int CLIENTES_MARTES = 2;
    public static final int CLIENTES_MIERCOLES = 3;
    public static final int CLIENTES_JUEVES = 4;
    public static final int CLIENTES_VIERNES = 5;
    public static final int CLIENTES_SABADO = 6;
    public static final int CLIENTES_DOMINGO = 7;
    /**
     * CLIENTES_TODOS comes right after the day entries at 8.
     */
    public static final int CLIENTES_TODOS = 8;
    public static final int SUGERIDOS = 9;
    public static final int PRODUCTOS = 10;
    public static final int ORDEN_ACTUAL = 11;
    public static final int CLIENTES_PIDIERON = 12;
    public static final int CLIENTES_NO_COMPRA = 13;
    public static final int PEDIDOS_PENDIENTES = 14;
    public static final int CONTACTOS_SOPORTE = 15;
    public static final int PROVEEDORES = 16;
    public static final int PRODUCTOS_PROVEEDOR = 17;
    public static final int MENSAJES_RECIBIDOS = 18;
    public static final int PUNTO_DE_VENTA = 19;
    public static final int SELECCIONAR_ORDEN_VISITA = 20;
    public static final int PROYECCION = 21;
    public static final int CARTERA = 22;
    /**
     * The HISTORICO ids are not adjacent: 23, 24 and 27.
     */
    public static final int HISTORICO= 23;
    public static final int HISTORICO_PRODUCTOS = 24;
    public static final int MENSAJES_ENVIADOS = 25;
    public static final int IMPULSAR_PRODUCTOS = 26;
    public static final int HISTORICO_VENTAS = 27;
    /**
     * The INVENTARIO ids sit together at 28 to 31.
     */
    public static final int INVENTARIO_VISUALIZACION = 28;
    public static final int INVENTARIO_CARGA = 29;
    public static final int INVENTARIO_CARGA_ING = 30;
    public static final int INVENTARIO_INFORME = 31;
    public static final int MOVIMIENTOS_KARDEX = 32;
    public static final int ENTREGA_PEDIDO = 33;
    public static final int FALTANTES = 34;
    public static final int RUTA_GUARDADA = 35;
    public static final int RUTA_PENDIENTE = 36;
    public static final int CLIENTES_COMPLETOS = 37;
    public static final int PEDIDOS_REGISTRADOS = 38;
    public static final int MIX_RENTABLE = 39;
    public static final int ENCUESTAS_DISPONIBLES = 40;
    public static final int ENCUESTAS_CLIENTE = 41;
    public static final int PREGUNTAS = 42;
    public static final int CLIENTES_ENCUESTADOS = 43;
    public static final int PRODUCTO_FALTANTE = 44;
}
