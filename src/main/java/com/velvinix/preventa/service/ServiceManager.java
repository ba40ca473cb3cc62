package com.velvinix.preventa.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.velvinix.preventa.utils.RegistroLog;

import java.util.Map;

/**
 * A class used to create a Service client.
 * Specific Service managers extend from this class.
 */
public abstract class ServiceManager {

	private Class<?> serviceClass = null;
	private Activity activity = null;
	private volatile boolean boundToService = false;

	/**
	 * Receives the broadcasts sent by the service.
	 */
	private BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(getDefaultIntentFilter())) {
				RegistroLog.log("Update notification from  service [" + getServiceClass().getName() + "]");
				ServiceManager.this.onReceive(context, intent);
			}
		}
	};

	// Defines callbacks for service binding, passed to bindService()
	private ServiceConnection serviceConnection = new ServiceConnection() {

		// Called when the connection with the service is
		// established
		public void onServiceConnected(ComponentName className, IBinder service) {
			RegistroLog.log("Connect  to service   [" + getServiceClass().getName() + "]");
			ServiceManager.this.onServiceConnected(className, service);
		}

		// Called when the connection with the service
		// disconnects unexpectedly
		public void onServiceDisconnected(ComponentName className) {
			RegistroLog.log("Disconnect from service [" + getServiceClass().getName() + "]");
			ServiceManager.this.onServiceDisconnected(className);
		};
	};

	/**
	 * Create a client to interact with  service manager.
	 * 
	 * @param serviceClass
	 *            , the service to interact
	 * @param activity
	 *            , where's service will running.
	 */
	public ServiceManager(Class<?> serviceClass, Activity activity) {
		if (serviceClass == null || activity == null) {
			throw new IllegalArgumentException("Activity or Service class can't be null");
		}
		this.serviceClass = serviceClass;
		this.activity = activity;
	}

	public void startService(Map<String, String> arg) {
		Intent intent = new Intent(getActivity(), getServiceClass());
		if (arg != null) {
			for (String key : arg.keySet()) {
				intent.putExtra(key, arg.get(key));
			}
		}

		RegistroLog.log("Start connection to service [" + getServiceClass().getName() + "]");
		getActivity().startService(intent);
	}

	/**
	 * Initiate a binding to the service.
	 */
	public void bindAndLiseningService() {
		RegistroLog.log("Binding to service [" + getServiceClass().getName() + "]");
		getActivity().bindService(new Intent(getActivity(), getServiceClass()), serviceConnection, Context.BIND_AUTO_CREATE);
		boundToService = true;
		// Register to receive messages.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadCastReceiver, new IntentFilter(getDefaultIntentFilter()));
	}

	/**
	 * @return service class
	 */
	public Class<?> getServiceClass() {
		return serviceClass;
	}

	/**
	 * @return Activity
	 */
	public Activity getActivity() {
		return activity;
	}

	/**
	 * An entry method when client receive broadCast service send.
	 * 
	 * @param context
	 *            , activity context
	 * @param intent
	 *            , whit notification data.
	 */
	abstract public void onReceive(Context context, Intent intent);

	/**
	 * When binding is success.
	 * 
	 * @param className
	 *            , service class
	 * @param service
	 *            , binder of the service
	 */
	abstract public void onServiceConnected(ComponentName className, IBinder service);

	/**
	 * When service's Server unexpectedly disconnected
	 * 
	 * @param className
	 *            , service class
	 */
	abstract public void onServiceDisconnected(ComponentName className);

	/**
	 * Return a default filter to using with {@link LocalBroadcastManager}
	 * 
	 * @return a String Constant
	 */
	protected String getDefaultIntentFilter() {
		return "REFRESH_DATA_INTENT_BASE_SERVICE";
	}

	/**
	 * Close service connection and unregister broadcaster
	 * 
	 * @param stopServer
	 *            , if true then server stop
	 */
	synchronized public void finishService(boolean stopServer) {
		RegistroLog.log("Finish connection to service [" + getServiceClass().getName() + "], stop Server [" + stopServer + "]");
		if (stopServer) {
			getActivity().stopService(new Intent(getActivity(), getServiceClass()));
		}
		if (boundToService) {
			getActivity().unbindService(serviceConnection);
			boundToService = false;
		}
		// Unregister since the activity is not visible
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadCastReceiver);
	}
}
