/*
 * Android entry activity for the pool game that, on creation, wires up the game's service
 * adapters: full-screen ad strategies, offers, Facebook, AppsFlyer analytics, notifications,
 * purchases and the FAQ helper, each fed keys read from string resources. The static configureAds
 * reaches the activity through Cocos2dxActivity.getContext(), so it depends on that context
 * already being this Pool instance. Notification setup is split in two steps: constructing
 * PoolNotificationAdapter registers it as the shared NotificationAdapter instance, and the later
 * init call then uses that instance.
 */
package com.solletro.pool;

import android.content.Context;
import android.os.Bundle;

import com.solletro.common.FaqAdapter;
import com.solletro.common.PPActivity;
import com.solletro.common.ads.AdColonyStrategy;
import com.solletro.common.ads.AdStrategy;
import com.solletro.common.ads.AdmobInterstitialStrategy;
import com.solletro.common.ads.ChartboostStrategy;
import com.solletro.common.ads.FullScreenAdAdapter;
import com.solletro.common.ads.OffersAdapter;
import com.solletro.common.ads.PlayHavenStrategy;
import com.solletro.common.ads.VungleStrategy;
import com.solletro.common.analytics.AnalyticsAdapter;
import com.solletro.common.analytics.AppsFlyerStrategy;
import com.solletro.common.billing.GooglePurchaseObserver;
import com.solletro.common.billing.PurchaseAdapter;
import com.solletro.common.notification.NotificationAdapter;
import com.solletro.common.web.FacebookAdapter;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Pool extends PPActivity
{
    public Pool()
    {
        super( true );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
        // Runs after super.onCreate because configureAds casts Cocos2dxActivity.getContext() to
        // Pool, and that cast fails if the context is not this activity.
        configureAds();
        OffersAdapter.getInstance().init( this, getResources().getString( R.string.tapjoy_id ), getResources().getString( R.string.tapjoy_secret ), getResources().getString( R.string.tapjoy_engagement_id ) );
        FacebookAdapter.init( this,  getResources().getString( R.string.app_id ) );
        AppsFlyerStrategy appsFlyerStrategy = new AppsFlyerStrategy( this, getResources().getString( R.string.appsflyer_dev_key ) );
        AnalyticsAdapter.getInstance().addStrategy( appsFlyerStrategy );
        // Uses the id reported by the strategy just added, so the default always names a
        // registered strategy.
        AnalyticsAdapter.getInstance().setDefaultStrategyId( appsFlyerStrategy.getId() );
        // The object is not kept because its constructor stores itself in
        // NotificationAdapter.instance. The NotificationAdapter.getInstance() call below returns
        // it, so this line must stay before that call.
        new PoolNotificationAdapter();
        PurchaseAdapter.getInstance().init( this, GooglePurchaseObserver.getInstance() );
        NotificationAdapter.getInstance().init( new PoolGoogleNotificationReceiver() );
        FaqAdapter.getInstance().init( this, getResources().getString( R.string.helpshift_api_key ), getResources().getString( R.string.helpshift_domain ), getResources().getString( R.string.helpshift_app_id ), R.drawable.notification );
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    public static void showAppStoreForGooglePlay() {
        // Opens the Play Store page for Google Play services by its package id.
        openUrl("market://details?id=com.google.android.gms");
    }
    
    @Override
    public String getProjectId()
    {
    	return ( getResources().getString( R.string.project_id ) );
    }
    
    public static void configureAds()
	{
		// A null context makes the next line throw a NullPointerException, and a context that is
		// not a Pool fails this cast.
		Pool activity = ( Pool ) Cocos2dxActivity.getContext();
        activity.getSharedPreferences( Pool.class.getSimpleName(), Context.MODE_PRIVATE );
    	
        // Admob interstitial    	
        AdStrategy adStrategy = new AdmobInterstitialStrategy( activity, "interstitial", activity.getResources().getString( R.string.admob_interstitial_id ) );    	
        // Six strategies are added in the order written, and two of them are
        // AdmobInterstitialStrategy instances told apart only by the "interstitial" and "video"
        // names.
        FullScreenAdAdapter.getInstance().addStrategy( adStrategy );
        
		// Chartboost
        adStrategy = new ChartboostStrategy( activity, activity.getResources().getString( R.string.chartboost_id ), activity.getResources().getString( R.string.chartboost_signature ) );    	
        FullScreenAdAdapter.getInstance().addStrategy( adStrategy );
        
        // PlayHaven
        adStrategy = new PlayHavenStrategy( activity, R.string.playhaven_token, R.string.playhaven_secret, activity.getResources().getString( R.string.playhaven_tag ), activity.getResources().getString( R.string.playhaven_more_games_tag ) );    	
        // The PlayHaven strategy receives its token and secret as raw resource ids rather than as
        // resolved strings, unlike every other key here.
        FullScreenAdAdapter.getInstance().addStrategy( adStrategy );
        
        // Vungle
        adStrategy = new VungleStrategy( activity, activity.getResources().getString( R.string.vungle_app_id ) );    	
        FullScreenAdAdapter.getInstance().addStrategy( adStrategy );
        
		// AdColony
        adStrategy = new AdColonyStrategy( activity, activity.getResources().getString( R.string.adcolony_client_options ), activity.getResources().getString( R.string.adcolony_id ), activity.getResources().getString( R.string.adcolony_zone_id ) );    	
        FullScreenAdAdapter.getInstance().addStrategy( adStrategy );
        
		// AdMob Video
        adStrategy = new AdmobInterstitialStrategy( activity,  "video", activity.getResources().getString( R.string.admob_video_ad ) );    	
        FullScreenAdAdapter.getInstance().addStrategy( adStrategy );
	}
	
	@Override
	public int getActivityStoreType()
	{
		// GOOGLE_STORE is inherited from the base activity, so this activity reports the Google
		// Play store.
		return GOOGLE_STORE;
	}
}
