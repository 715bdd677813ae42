/*
 * Connects Google Cloud Messaging to the shared NotificationAdapter as a wakeful broadcast
 * receiver. isSupported checks Google Play services and closes the activity when the device cannot
 * use them at all. registerInBackground obtains a registration ID on a background thread and
 * stores it through the adapter. It then signals registrationComplete whether or not registration
 * succeeded. onReceive passes the extras of each received broadcast to the adapter.
 */
package com.solletro.common.notification;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.solletro.common.PPActivity;

import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Receives messages and errors for Google Cloud Messaging service.
 */
public abstract class GoogleNotificationReceiver extends WakefulBroadcastReceiver implements NotificationReceiver  {
    /**
     * Static, so one GoogleCloudMessaging handle is shared across receiver instances. It is
     * assigned on the calling thread before the background task starts, and the task fetches it
     * again if it is still null.
     */
    private static GoogleCloudMessaging gcm;
    
    protected NotificationAdapter notificationAdapter;
    
    public GoogleNotificationReceiver() {
    	// Takes whatever singleton exists at construction time, which is null if no adapter has
    	// been created yet.
    	notificationAdapter = NotificationAdapter.getInstance();
    }

	@Override
	public boolean isSupported() {
	    boolean isSupported = false;

		final PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
	    // Check device for Play Services APK.
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
	    // Only SUCCESS counts as supported. A user-recoverable error just logs its description,
	    // while any other result also closes the activity.
	    if (resultCode == ConnectionResult.SUCCESS) {
	        isSupported = true;
	    } else if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	        System.out.println(GooglePlayServicesUtil.getErrorString(resultCode));
	    } else {
	        System.out.println("This device is not supported.");
	        activity.finish();
	    }
	    
	    return isSupported;
	}
	
	/**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID and the app versionCode in the application's
     * shared preferences.
     */
	@Override
    public void registerInBackground() {

		final PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		
		gcm = GoogleCloudMessaging.getInstance(activity);
		
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null)
                    	gcm = GoogleCloudMessaging.getInstance(activity);
                    
                    // Blocking network call, which is why it runs inside doInBackground; the
                    // sender ID comes from the activity's getProjectId.
                    String regid = gcm.register(activity.getProjectId());
                    msg = "Device registered, registration ID=" + regid;

                    // Persist the regID - no need to register again.
                    notificationAdapter.storeRegistrationId(activity, regid);
                    
                } catch (IOException ex) {
                    // Nothing is stored on failure, so any previously stored ID is left unchanged.
                    msg = "Error :" + ex.getMessage();
                }
                
                // Reached on both the success and the error path, so the native side always learns
                // that the attempt ended.
                notificationAdapter.registrationComplete();
                
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                // Runs on the UI thread after doInBackground, only to log the returned message.
                System.out.println(msg);
            }
        }.execute(null, null, null);
    }
	
	@Override
    public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		// Covers the case where the adapter was null at construction; the message is dropped if
		// setNotificationAdapter still leaves it null.
		if (notificationAdapter == null)
			setNotificationAdapter();
		if (notificationAdapter != null)
			notificationAdapter.onMessage(context, extras);
    }

	@Override
	public abstract void setNotificationAdapter();
	
}
