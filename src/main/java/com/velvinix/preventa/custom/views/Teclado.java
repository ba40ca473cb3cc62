package com.velvinix.preventa.custom.views;

/**
 * Declares no members, so it holds no state and offers no behaviour.
 */
public class Teclado {
}
