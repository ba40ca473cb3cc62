/*
 * Keeps process-wide cached copies of the company services, user session, current user and start
 * date, each read from PreferencesUtils when first needed and replaceable through setters. The
 * company, session and user getters load only while their field is null, so passing null to a
 * setter makes the next get reload from preferences. The start date getters instead reread
 * preferences on every call. The server helpers choose the active server URL, and a display label
 * for it, from the "DEFAULT_SERVER_URL_KEY" preference or else from the cached company's server1,
 * and checkPreferences switches the preference lookup on or off.
 */
package com.velvinix.preventa.configuracion;

import com.velvinix.preventa.R;
import com.velvinix.preventa.server.bean.CompanyServicesBean;
import com.velvinix.preventa.server.bean.SesionUsuarioBean;
import com.velvinix.preventa.server.bean.UserBean;
import com.velvinix.preventa.utils.ApplicationContext;
import com.velvinix.preventa.utils.DateBean;
import com.velvinix.preventa.utils.Util;

import java.util.Date;

public final class BeanCache {
    private BeanCache() {
    }

    /**
     * Volatile makes a write from one thread visible to others, but the null check and the load
     * are separate steps, so two threads arriving together may each load and the later assignment
     * is kept.
     */
    private static volatile CompanyServicesBean companyServicesBean;
    private static volatile SesionUsuarioBean userSesionBean;
    private static volatile UserBean currentUser;
    private static volatile DateBean startDate;
    /**
     * Starts true, so the server preference is consulted until setCheckPreferences(false) is
     * called.
     */
    private static volatile boolean checkPreferences = true;

    /**
     * Caches and returns the company only when its name is non-empty; a nameless bean is put back
     * to null so the next call tries the load again. A null result from the load makes
     * getCompanyName throw, the catch absorbs it, and the field stays null.
     */
    public static CompanyServicesBean getCompanyServicesBean() {
        if (companyServicesBean == null) {
            try {
                companyServicesBean = PreferencesUtils.loadCompanySeviceBean();
                if (Util.isEmptyValidation(companyServicesBean.getCompanyName())) {
                    companyServicesBean = null;
                }
            } catch (Exception e) {
            }
        }
        return companyServicesBean;
    }

    /**
     * Shares the field with getCompanyServicesBean but skips the name check, so once this caches a
     * nameless bean the other getter also returns it, because the field is no longer null.
     */
    public static CompanyServicesBean getCompanyServicesBeanNoName() {
        if (companyServicesBean == null) {
            try {
                companyServicesBean = PreferencesUtils.loadCompanySeviceBean();
            } catch (Exception e) {
            }
        }
        return companyServicesBean;
    }

    public static void setCompanyServicesBean(CompanyServicesBean companyServicesBean) {
        BeanCache.companyServicesBean = companyServicesBean;
    }

    /**
     * Unlike the company getters there is no catch here, so an exception from loading reaches the
     * caller and the field stays null.
     */
    public static SesionUsuarioBean getUserSesionBean() {
        if (userSesionBean == null) {
            userSesionBean = PreferencesUtils.loadUserSesionBean();
        }
        return userSesionBean;
    }

    public static void setUserSesionBean(SesionUsuarioBean userSesionBean) {
        BeanCache.userSesionBean = userSesionBean;
    }

    public static UserBean getCurrentUser() {
        if (currentUser == null) {
            currentUser = PreferencesUtils.loadUserBean();
        }
        return currentUser;
    }

    public static void setCurrentUser(UserBean currentUser) {
        BeanCache.currentUser = currentUser;
    }

    public static void setStartDate(DateBean startDatep) {
        startDate = startDatep;
    }

    /**
     * Rereads preferences on every call and overwrites the field, so a value passed to
     * setStartDate is returned only if preferences hold the same date.
     */
    public static DateBean getStartDate() {
        startDate = PreferencesUtils.loadStartDate();
        return startDate;
    }
    public static DateBean getStartDateNuevo() {
        startDate = PreferencesUtils.loadStartDate();
        // A negative day is taken to mean no usable start date is stored, which triggers the
        // fallback to the selected delivery date.
        if(startDate.getDay()<0){
            String fecha = PreferencesUtils.getPreference("FECHA_ENTREGA_SELECCIONADA");
            if(!Util.isEmptyValidation(fecha)){
                // start date becomes the day after the selected delivery date (yyyy-MM-dd)
                DateBean dateBean = new DateBean();
                String[] split = fecha.split("-");
                // Date stores years from 1900 and months from zero, and it rolls an overflowing
                // day into the next month. For example, month index 0 with day 31+1 = 32 becomes
                // month index 1, day 1.
                Date d = new Date(Integer.valueOf(split[0])-1900, Integer.valueOf(split[1])-1, Integer.valueOf(split[2])+1);
                String dS[] = new String[3];
                // Adding back 1900 and 1 turns the normalised Date into a calendar year and a
                // one-based month.
                dS[0] = "" + (d.getYear()+1900);
                dS[1] = "" + (d.getMonth()+1);
                dS[2] = "" + d.getDate();

                dateBean.setYear(Integer.valueOf(dS[0]));
                dateBean.setMonth(Integer.valueOf(dS[1]));
                dateBean.setDay(Integer.valueOf(dS[2]));

                // Saving and then reloading makes the returned bean the same one that preferences
                // now hold.
                PreferencesUtils.saveStartDate(dateBean);
                startDate = PreferencesUtils.loadStartDate();
            }
        }
        return startDate;
    }

    /**
     * Returns the preference when it is non-empty and not the literal "no". Otherwise it returns
     * the company's server1, or "" when there is no company or no server1, so the result is never
     * null.
     */
    public static String getServerConfigured() {
        String serverConfigured = null;
        if (isCheckPreferences()) {
            serverConfigured = PreferencesUtils.getPreference("DEFAULT_SERVER_URL_KEY");
            if (serverConfigured != null && serverConfigured.length() > 0) {
                if (!serverConfigured.equals("no")) {
                    return serverConfigured;
                }
            }
        }
        CompanyServicesBean companyServicesBeanNo = getCompanyServicesBeanNoName();
        if (companyServicesBeanNo != null && companyServicesBeanNo.getServer1() != null) {
            serverConfigured = companyServicesBeanNo.getServer1();
        } else {
            serverConfigured = "";
        }
        return serverConfigured;
    }

    /**
     * A preferred URL equal to server1 or server2 is shown by its resource title, and any other
     * URL is shown as is. server1 and server2 default to "", but that never matches because an
     * empty preference is filtered out first.
     */
    public static String getLabelServerConfigured() {
        String labelServer = null;
        String serverConfigured = null;
        CompanyServicesBean companyServicesBeanNo = getCompanyServicesBeanNoName();
        String server1 = "";
        if (companyServicesBeanNo != null && companyServicesBeanNo.getServer1() != null) {
            server1 = companyServicesBeanNo.getServer1();
        }
        String server2 = "";
        if (companyServicesBeanNo != null && companyServicesBeanNo.getServer2() != null) {
            server2 = companyServicesBeanNo.getServer2();
        }
        if (isCheckPreferences()) {
            labelServer = null;
            serverConfigured = PreferencesUtils.getPreference("DEFAULT_SERVER_URL_KEY");
            if (serverConfigured != null && serverConfigured.length() > 0) {
                if (!serverConfigured.equals("no")) {
                    if (serverConfigured.equals(server1)) {
                        labelServer = ApplicationContext.getInstance().getResources().getString(R.string.title_activity_conexion_asignar_servidor_1);
                    } else if (serverConfigured.equals(server2)) {
                        labelServer = ApplicationContext.getInstance().getResources().getString(R.string.title_activity_conexion_asignar_servidor_2);
                    } else {
                        labelServer = serverConfigured;
                    }
                    return labelServer;
                }
            }
        }
        // Mirrors the fallback in getServerConfigured: when the URL comes from the company's
        // server1, the label is the server 1 title.
        if (companyServicesBeanNo != null && companyServicesBeanNo.getServer1() != null) {
            labelServer = ApplicationContext.getInstance().getResources().getString(R.string.title_activity_conexion_asignar_servidor_1);
        } else {
            labelServer = "";
        }
        return labelServer;
    }

    public static boolean isCheckPreferences() {
        return checkPreferences;
    }

    public static void setCheckPreferences(boolean check) {
        checkPreferences = check;
    }
}
