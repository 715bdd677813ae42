package com.solletro.common.notification;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.solletro.common.PPActivity;

import java.util.Observable;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles notifications received by the app (from either Amazon or Google): passes them to the
 * app when it is active, and fires a notification ourselves when the app is not active.
 */
public abstract class NotificationAdapter extends Observable {
	
	/**
	 * Key for Intent data when app is opened by notification
	 */
	public static final String NOTIFICATION_FLAG = "notification_flag";
	
	/**
	 * Key for Shared Preferences to store the notification sound setting
	 */
	protected static final String SHOULD_PLAY_NOTIFICATION_SOUND = "should_play_notification_sound";
	
	/**
	 * Key for Shared Preferences to store registration ID
	 */
	protected static final String PROPERTY_REG_ID = "registration_id";
	
	/**
	 * Key for Shared Preferences to store app version
	 */
	protected static final String PROPERTY_APP_VERSION = "appVersion";
	
	
	/**
	 * Never assigned in this class; subclasses set it. The static helpers below dereference it
	 * without a null check.
	 */
	protected static NotificationAdapter instance = null;
	
	private NotificationReceiver notificationReceiver;
	
	private Handler handler = new Handler();
	private Runnable notifier;
	
	public static NotificationAdapter getInstance() {
		return instance;
	}
	
	public void init(NotificationReceiver notificationReceiver) {
		this.notificationReceiver = notificationReceiver;
		// Must run before attemptRegistration, which dereferences notificationReceiver. The
		// receiver's hook is invoked so it can bind this adapter.
		this.notificationReceiver.setNotificationAdapter();
	}
	
	public native void notificationReceived(String extras);
	
	public native void registrationComplete();
	
	public static native void appOpenedFromNotification();
	
	public void onMessage(Context context, Bundle extras) {
		
	    // Null when the bundle has no "t" entry; it is passed on as is.
	    String type = extras.getString("t");
	    
	    System.out.println("Notification received: " + extras);
	    
		// Don't post notification if user is already active
	    final PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		// Showing an ad counts as being in the app, so the payload goes to native code as JSON.
		// Entries that JSONObject rejects are skipped one by one.
		if (activity != null && (activity.isActive() || activity.isShowingAd())) {
			
			System.out.println("Passing to app to handle");
			JSONObject json = new JSONObject();
	        for (String key : extras.keySet()) {
	        	try {
	                json.put(key, extras.get(key));
	            } catch(JSONException e) {
	            }
	        }
			notificationReceived(json.toString());
			
		// Send notification if it's enabled
		} else if (isPostNotificationEnabled(context, type)) {
			System.out.println("Firing a notification ourselves " + context);
			
			sendNotification(context, type, createMessage(context, extras), getMillisToNextNotification(context, type));
			
		// The user doesn't care about this type of notification	
		} else {
			System.out.println("Ignoring notification of type " + type + " because user doesn't care");
		}
	}
	
	/**
	 * Cancel any pending notifications
	 * Used to make sure we don't send the a notification if user has returned to app first
	 */
	private void cancelNotification() {
		if (notifier != null)
			handler.removeCallbacks(notifier);
	}
	
	/**
	 * Send notification after specified delay
	 * Used for notifications that are insignificant unless delayed
	 * Call cancelNotification() if user returns to app first
	 */
	private void sendNotification(final Context context, final String type, final String msg, long delay) {
		// Only one delayed notification is pending at a time. A newer message replaces a pending
		// one, so the latest message wins.
		cancelNotification();

	    notifier = new Runnable() {
	        public void run() {
	        	sendNotification(context, type, msg);
	        }
	    };

	    // The Handler is bound to the looper of the thread that constructed this adapter, so the
	    // Runnable runs there after the delay.
	    handler.postDelayed(notifier, delay);
	}
	
	/**
	 * Post notification immediately
	 * Used for time critical notifications or notifications without options
	 */
	@SuppressWarnings("deprecation")
	private void sendNotification(Context context, String type, String msg) {

		// Don't post the notification if the user is already in the app
		final PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		// Checked again when the notification fires because the user may have returned during the
		// delay. Unlike onMessage, showing an ad does not suppress it here.
		if (activity != null && activity.isActive())
			return;
		
	    
	    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    
	    // Prepare intent that will open app
	    Intent intent = new Intent(context, getAppClass());
	    intent.putExtra(NOTIFICATION_FLAG, true);
	    // Request code 0 with FLAG_ONE_SHOT, so the PendingIntent can be sent only once.
	    PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
	    	intent, PendingIntent.FLAG_ONE_SHOT);
	    
	    // Prepare notification
	    NotificationCompat.Builder mBuilder =
	            new NotificationCompat.Builder(context)
	    		.setSmallIcon(getSmallIcon())
	    		.setContentTitle(getTitle())
	    		.setStyle(new NotificationCompat.BigTextStyle()
	                    .bigText(msg))
	    		.setContentText(msg);
	    
	    // Play a sound if user doesn't have it disabled
	    if (isNotificationSoundEnabled(context))
	    	mBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + getNotificationSound()));
	    
	    // Set the intent
	    mBuilder.setContentIntent(contentIntent);
	    
	    // Post notification
	    mNotificationManager.notify(getNotificationId(context, type), mBuilder.build());
	    
	    // Reset the timer for the next notification
	    resetNotificationTimer(context);
	}
	
	
	
	//============================================================
	// Abstract methods
	//============================================================
	
	protected abstract Class<? extends Activity> getAppClass();
	
	/**
	 * Used to create a custom message for the notification
	 * Added as a hook to allow subclasses to parse the bundle and to handle localization
	 */
	protected abstract String createMessage(Context context, Bundle extras);
	
	protected abstract String getTitle();
	
	protected abstract int getSmallIcon();
	
	public abstract int getNotificationSound();
	
	protected abstract int getNotificationId(Context context, String type);
	
	/**
	 * Resets the timer for the next notification
	 * Called after a notification has been posted
	 */
	public abstract void resetNotificationTimer(Context context);
	
	protected abstract void dismissNotifications(Context context);
	
	/**
	 * Stores preferences on the user's notification desires
	 */
	protected abstract void setPostNotificationEnabled(Context context, String type, boolean should);
	
	/**
	 * Checks to see if user should be notified according to the saved preferences
	 */
	protected abstract boolean isPostNotificationEnabled(Context context, String type);
	
	/**
	 * Custom logic for the notification time mechanism
	 */
	protected abstract long getMillisToNextNotification(Context context, String type);
	
	/**
	 * Shared preferences storage to keep registration ID
	 */
	protected abstract SharedPreferences getGCMPreferences(Context context);
	
	
	
	//============================================================
	// Static methods
	//============================================================
	
	/**
	 * Dismisses all notifications
	 */
	public static void dismissNotifications() {
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		instance.dismissNotifications(activity);
	}
	
	public static boolean isPostNotificationEnabled(String type) {
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		return instance.isPostNotificationEnabled(activity, type);
	}
	
	public static void setPostNotificationEnabled(String type, boolean should) {
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		instance.setPostNotificationEnabled(activity, type, should);
	}
	
	public static boolean isNotificationSoundEnabled() {
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		return instance.isNotificationSoundEnabled(activity);
	}
	
	public boolean isNotificationSoundEnabled(Context context) {
		final SharedPreferences prefs = getGCMPreferences(context);
		// Defaults to true when the preference has never been written.
		return prefs.getBoolean(SHOULD_PLAY_NOTIFICATION_SOUND, true);
	}
	
	public static void setNotificationSoundEnabled(boolean should) {
	    instance.setSoundEnabled(should);
	}
	
	protected void setSoundEnabled(boolean should) {
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		final SharedPreferences prefs = getGCMPreferences(activity);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putBoolean(SHOULD_PLAY_NOTIFICATION_SOUND, should);
	    editor.commit();
		// Required before notifyObservers; without setChanged, Observable notifies no one.
		setChanged();
		notifyObservers();
	}
	
	/**
	 * Attempts registration
	 */
	public static void attemptRegistration() {
		instance.attemptNotificationRegistration();
	}
	
	/**
	 * Gets the registration ID
	 */
	public static String getRegistrationId() {
		final PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		return instance.getNotificationRegistrationId(activity);
	}
	
	
	
	//============================================================
	// Concrete methods
	//============================================================
	
	/**
	 * Attempt to perform the registration on this device by obtaining the registration ID
	 * Will check to make sure the app version didn't change in between
	 */
	protected void attemptNotificationRegistration() {

		final PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		
		if (notificationReceiver.isSupported()) {
			
			// Check if registered
			String regid = getNotificationRegistrationId(activity);
			// Only an empty stored ID triggers registration here. A stale app version is handled
			// inside getNotificationRegistrationId.
			if (regid.isEmpty())
				notificationReceiver.registerInBackground();

		} else
			System.out.println("No valid Google Play Services APK found.");
	}
	
	/**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p>
     * If result is empty, the registration has failed.
     *
     * @return registration ID, or empty string if there is no existing
     *         registration ID.
     */
    protected String getNotificationRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        System.out.println("registration ID: " + registrationId);
        if (registrationId.isEmpty()) {
            System.out.println("Registration not found.");
            return "";
        }
        
        // Register again if the app was updated, since the existing regID
        // is not guaranteed to work with the new app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
        	notificationReceiver.registerInBackground();
        }
        return registrationId;
    }
    
    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId registration ID
     */
    public void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        // Storing the version with the ID is what stops the version check above from
        // re-registering.
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit writes synchronously, so the ID is persisted before this returns.
        editor.commit();
    }
	
	/**
     * @return Application's version code from the {@code PackageManager}.
     */
    protected int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
	
}
