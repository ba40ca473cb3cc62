/*
 * Defines four deployment profiles, each giving its own type name, main server, order number,
 * support key and mail, test file path, remote update path, on-device download folder, database
 * path and APK name prefix through constant-specific bodies. Configuracion copies the selected
 * profile's values into its constants. Order numbers run 0 to 3 in declaration order. The device
 * folder and database path are resolved through Environment and ApplicationContext on each call
 * rather than stored.
 */
package com.velvinix.preventa.configuracion;

import android.os.Environment;

import com.velvinix.preventa.utils.ApplicationContext;

public enum PerfilesApp {
    SOPORTE {
        @Override
        public String getTipoVersion() {
            return "soporte";
        }

        @Override
        protected String getMainServer() {
            // URL_BASE is a compile-time String constant, so this read is inlined and does not
            // start Configuracion's static initialisation, which itself reads a PerfilesApp
            // constant.
            return Configuracion.URL_BASE;
        }

        @Override
        protected int getOrden() {
            return 0;
        }

        @Override
        protected String getSupportKey() {
            return "SUPPORT_KEY_PLACEHOLDER";
        }

        @Override
        protected String getSupportMail() {
            return "soporte@correo.example";
        }

        @Override
        protected String getTestFilePath() {
            return "www.servicios-tres.example/l/text.txt";
        }

        @Override
        protected String getPathRemoteHost() {
            return "http://www.servicios-tres.example/l/";
        }

        @Override
        protected String getPathAndroidDevice() {
            // The trailing slash lets callers append a file name directly.
            return Environment.getExternalStorageDirectory().getPath() + "/";
        }

        @Override
        protected String getDatabasePath() {
            // All four profiles use the same database file name, so switching profile does not
            // switch the database.
            return ApplicationContext.getInstance().getDatabasePath("AMOVILDBPRODUCCIONf15.db").toString();
        }

        // Ends with an underscore, e.g. "velvinix_soporte_".
        @Override
        protected String getNombreApk() {
            return "velvinix_" + this.getTipoVersion() + "_";
        }
    },
    /**
     * Identical to SOPORTE except for the type name and order number 1.
     */
    PRUEBAS {
        @Override
        public String getTipoVersion() {
            return "pruebas";
        }

        @Override
        protected String getMainServer() {
            return Configuracion.URL_BASE;
        }

        @Override
        protected int getOrden() {
            return 1;
        }

        @Override
        protected String getSupportKey() {
            return "SUPPORT_KEY_PLACEHOLDER";
        }

        @Override
        protected String getSupportMail() {
            return "soporte@correo.example";
        }

        @Override
        protected String getTestFilePath() {
            return "www.servicios-tres.example/l/text.txt";
        }

        @Override
        protected String getPathRemoteHost() {
            return "http://www.servicios-tres.example/l/";
        }

        @Override
        protected String getPathAndroidDevice() {
            return Environment.getExternalStorageDirectory().getPath() + "/";
        }

        @Override
        protected String getDatabasePath() {
            return ApplicationContext.getInstance().getDatabasePath("AMOVILDBPRODUCCIONf15.db").toString();
        }


        @Override
        protected String getNombreApk() {
            return "velvinix_" + this.getTipoVersion() + "_";
        }
    },
    /**
     * Differs from PRUEBAS in the type name, order number 2 and a null test file path.
     */
    CAPACITACION {

        @Override
        protected String getNombreApk() {
            return "velvinix_" + this.getTipoVersion() + "_";
        }

        @Override
        protected String getPathAndroidDevice() {
            return Environment.getExternalStorageDirectory().getPath() + "/";
        }

        @Override
        public String getTipoVersion() {
            return "capacitacion";
        }

        @Override
        protected String getMainServer() {
            return Configuracion.URL_BASE;
        }

        @Override
        protected int getOrden() {
            return 2;
        }

        @Override
        protected String getSupportKey() {
            return "SUPPORT_KEY_PLACEHOLDER";
        }

        @Override
        protected String getSupportMail() {
            return "soporte@correo.example";
        }

        @Override
        protected String getTestFilePath() {
            // Null here makes Configuracion.PATH_TEST_FILE null whenever this profile is selected.
            return null;
        }

        @Override
        protected String getPathRemoteHost() {
            return "http://www.servicios-tres.example/l/";
        }

        @Override
        protected String getDatabasePath() {
            return ApplicationContext.getInstance().getDatabasePath("AMOVILDBPRODUCCIONf15.db").toString();
        }
    },
    /**
     * The profile Configuracion selects. It has order number 3, a null test file path, and a main
     * server given directly rather than taken from Configuracion.
     */
    PRODUCCION {

        @Override
        protected String getNombreApk() {
            return "velvinix_" + this.getTipoVersion() + "_";
        }

        @Override
        protected String getPathAndroidDevice() {
            return Environment.getExternalStorageDirectory().getPath() + "/";
        }

        @Override
        public String getTipoVersion() {
            return "produccion";
        }

        @Override
        protected String getMainServer() {
            // This is the only profile whose main server is not a Configuracion constant.
            return "http://www.servicios-tres.example/config/";
        }

        @Override
        protected int getOrden() {
            return 3;
        }

        @Override
        protected String getSupportKey() {
            return "SUPPORT_KEY_PLACEHOLDER";
        }

        @Override
        protected String getSupportMail() {
            return "soporte@correo.example";
        }

        @Override
        protected String getTestFilePath() {
            return null;
        }

        @Override
        protected String getPathRemoteHost() {
            return "http://www.servicios-tres.example/l/";
        }

        @Override
        protected String getDatabasePath() {
            return ApplicationContext.getInstance().getDatabasePath("AMOVILDBPRODUCCIONf15.db").toString();
        }
    };

    /**
     * Each constant must implement all ten abstract methods, so a new profile needs a full set of
     * bodies.
     */
    protected abstract String getNombreApk();

    /**
     * The only public accessor; the others are protected, which still lets same-package classes
     * such as Configuracion call them.
     */
    public abstract String getTipoVersion();

    protected abstract String getMainServer();

    protected abstract int getOrden();

    protected abstract String getSupportKey();

    protected abstract String getSupportMail();

    protected abstract String getTestFilePath();

    protected abstract String getPathRemoteHost();

    protected abstract String getPathAndroidDevice();

    protected abstract String getDatabasePath();
}
