package com.ralrolor.mobihelp;

import android.database.sqlite.SQLiteOpenHelper;

import com.ralrolor.mobihelp.database.BaseDao;
import com.ralrolor.mobihelp.network.ApiClient;
import com.ralrolor.mobihelp.network.ConfigStore;
import com.ralrolor.mobihelp.network.SecurePreferences;
import com.ralrolor.mobihelp.network.SettingsStore;
import com.ralrolor.mobihelp.service.MobihelpService;

import java.lang.reflect.Field;
import java.sql.Connection;

import standin.StandInServer;

/**
 * Test helper: the helpdesk of the stand-in server (StandInServer.shared()), and a reset of the
 * SDK's process-wide state between tests (Robolectric gives each test a new application but keeps
 * static fields).
 */
final class HelpdeskStandIn {
	private HelpdeskStandIn() {
	}

	/** MobihelpConfig domain: the helpdesk root without its last slash. */
	static String domain() {
		return StandInServer.shared().url() + "helpdesk";
	}

	static Connection db() {
		return StandInServer.shared().db();
	}

	static void resetSdkState() throws Exception {
		clear(ConfigStore.class, "prefs");
		clear(ConfigStore.class, "cache");
		clear(SecurePreferences.class, "prefs");
		clear(Mobihelp.class, "settings");
		clear(Mobihelp.class, "core");
		clear(SettingsStore.class, "instance");
		Field helper = BaseDao.class.getDeclaredField("helper");
		helper.setAccessible(true);
		if (helper.get(null) != null)
			((SQLiteOpenHelper) helper.get(null)).close();
		helper.set(null, null);
		Field running = MobihelpService.class.getDeclaredField("running");
		running.setAccessible(true);
		running.set(null, false);
		ApiClient.INSTANCE.setUsername(null);
	}

	private static void clear(Class<?> type, String field) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}
}
