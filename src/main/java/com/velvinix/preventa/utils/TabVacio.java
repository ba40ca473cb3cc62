package com.velvinix.preventa.utils;

import android.view.View;
import android.widget.TabHost;

/**
 * Clase que se utiliza para crear TABs Vacios.
 */
public class TabVacio implements TabHost.TabContentFactory
{
	@Override
	public View createTabContent(String tag)
	{
		// Each tab gets its own new, empty View built on the application context, so the tab area
		// shows nothing.
		return new View(ApplicationContext.getInstance());
	}
}
