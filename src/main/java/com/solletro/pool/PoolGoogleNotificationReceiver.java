/*
 * Makes sure the receiver has a notification adapter, building a PoolNotificationAdapter if none
 * is registered.
 */
package com.solletro.pool;

import com.solletro.common.notification.GoogleNotificationReceiver;
import com.solletro.common.notification.NotificationAdapter;

public class PoolGoogleNotificationReceiver extends GoogleNotificationReceiver
{
    @Override
    public void setNotificationAdapter()
    {
        notificationAdapter = NotificationAdapter.getInstance();
        if( notificationAdapter == null )
        {
        	// Its constructor registers it, so the following getInstance() returns it.
        	new PoolNotificationAdapter();
        }
        
		notificationAdapter = NotificationAdapter.getInstance();
    }
}
