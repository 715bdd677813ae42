package com.solletro.common.notification;

/**
 * Highest level notification interface
 * All receivers must implement this interface
 */
public interface NotificationReceiver {
	
	boolean isSupported();
	
	void registerInBackground();
	
	/**
	 * Implementations bind their adapter here; NotificationAdapter.init calls it.
	 */
	void setNotificationAdapter();
	
}
