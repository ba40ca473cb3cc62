/*
 * Unchecked security error whose message names the missing permission and asks whether the
 * manifest declares it.
 */
package com.ralrolor.mobihelp.exception;

public class PermissionException extends SecurityException
{
    public PermissionException(String p) {
        super("Permission required by Mobihelp SDK not granted " +
              "(Is " + p + " permission present in your manifest? )");
    }
}
