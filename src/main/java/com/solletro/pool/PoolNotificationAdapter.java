/*
 * Concrete adapter that opens Pool and keeps notification state in Pool's private preferences
 * file.
 */
package com.solletro.pool;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PoolNotificationAdapter extends PoolAbstractNotificationAdapter
{
	@Override
	protected Class<? extends Activity> getAppClass()
	{
		return ( Pool.class );
	}

	@Override
	protected SharedPreferences getGCMPreferences(Context context)
	{
		// This is the same file name that Pool.configureAds opens.
		return context.getSharedPreferences( Pool.class.getSimpleName(), Context.MODE_PRIVATE );
	}
}
