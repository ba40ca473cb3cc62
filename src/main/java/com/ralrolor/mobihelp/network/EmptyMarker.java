/*
 * Holds no state; its constructor takes no arguments and does nothing.
 */
package com.ralrolor.mobihelp.network;

class EmptyMarker {
  public EmptyMarker() {
  }
}
