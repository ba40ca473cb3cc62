package com.velvinix.preventa;

/**
 * Keep references to all permissions.
 */
public final class Manifest {
    /**
     * Permission name built on the application package prefix.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.velvinix.preventa.permission.C2D_MESSAGE";
    }
}
