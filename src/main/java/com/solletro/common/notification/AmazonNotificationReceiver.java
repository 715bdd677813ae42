/*
 * Bridges Amazon Device Messaging to the shared NotificationAdapter. Construction has the subclass
 * install the adapter into a static field shared by every instance. registerInBackground either
 * stores an existing registration ID or starts registration. The outcome of registration arrives
 * through onRegistered, onUnregistered or onRegistrationError, and each of these ends by calling
 * registrationComplete. Incoming messages pass their intent extras to the adapter.
 */
package com.solletro.common.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.device.messaging.ADM;
import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.solletro.common.PPActivity;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Receives messages and errors for Amazon push notifications.
 */
public abstract class AmazonNotificationReceiver extends ADMMessageHandlerBase implements NotificationReceiver {
	
	/**
	 * Static, so an adapter set by any instance's constructor is seen by all handlers;
	 * registerInBackground and the registration callbacks require it to be non-null.
	 */
	protected static NotificationAdapter notificationAdapter;
	
	public AmazonNotificationReceiver(String subClassName) {
		super(subClassName);
		
		// Runs the subclass hook during construction, before the subclass's own field initialisers
		// have run.
		setNotificationAdapter();
	}
	
	@Override
	public boolean isSupported() {
		
		boolean isSupported = false;
		try {
			// Probes for the ADM library class at runtime; if it cannot be loaded the exception is
			// swallowed and false is returned.
			Class.forName("com.amazon.device.messaging.ADM");
			isSupported = true;
		} catch (ClassNotFoundException e) { }
		
		return isSupported;
	}

	@Override
	public void registerInBackground() {
		final PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		ADM adm = new ADM(activity);
		// A non-null ID means ADM already holds a registration, so it is only persisted, together
		// with the current app version, instead of registering again.
		String amazonRegistrationId = adm.getRegistrationId();
		if (amazonRegistrationId != null) {
			notificationAdapter.storeRegistrationId(activity, amazonRegistrationId);
			
		} else {
			System.out.println("register in background");
			// Asynchronous; the result comes back later through onRegistered or
			// onRegistrationError.
			adm.startRegister();
		}
	}
	
	@Override
	protected void onRegistered(String newRegistrationId) {
		System.out.println("registered: " + newRegistrationId);
		final PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		// Persists the ID before registrationComplete notifies the native side.
		notificationAdapter.storeRegistrationId(activity, newRegistrationId);
		notificationAdapter.registrationComplete();
	}

	@Override
	protected void onUnregistered(String registrationId) {
		System.out.println("unregistered");
		notificationAdapter.registrationComplete();
	}

	@Override
	protected void onRegistrationError(String errorId) {
		System.out.println("Amazon notification registration error: " + errorId);
		notificationAdapter.registrationComplete();
	}
	
	@Override
	protected void onMessage(Intent intent) {
		Context context = Cocos2dxActivity.getContext();
		Bundle extras = intent.getExtras();
		// The static adapter may still be null here, so it is set lazily, and the message is
		// dropped if it stays null.
		if (notificationAdapter == null)
			setNotificationAdapter();
		if (notificationAdapter != null)
			notificationAdapter.onMessage(context, extras);
	}

	@Override
	public abstract void setNotificationAdapter();
	
}
