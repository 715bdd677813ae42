/*
 * Sends analytics to AppsFlyer as strategy id 1. The constructor sets the developer key and starts
 * tracking, and resume and pause are passed to the library. log and setValue post their work to
 * the UI thread of the current Cocos2dx activity, which is why their parameters are final.
 */
package com.solletro.common.analytics;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppsFlyerStrategy extends AbstractAnalyticsStrategy {
    private static final int ANALYTICS_STRATEGY_ID = 1;
    /**
     * A setValue key known only to this strategy. It lies outside the shared keys in
     * AnalyticsStrategy, so it does not clash with them.
     */
    private static final int CURRENCY = 100;


    public AppsFlyerStrategy(Activity activity, String devKey) {
        AppsFlyerLib.setAppsFlyerKey(devKey);
        AppsFlyerLib.sendTracking(activity); // init
        AppsFlyerLib.setUseHTTPFalback(true); // 防止https访问失败
    }

    @Override
    public void onResume(Activity activity) {
        AppsFlyerLib.onActivityResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        AppsFlyerLib.onActivityPause(activity);
    }

    @Override
    public void log(final String event, final HashMap<String, Object> config) {
        final Activity activity = (Activity) Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppsFlyerLib.trackEvent(activity, event, config);
            }
        });
    }

    @Override
    public void setValue(final int key, final String value) {
        Activity activity = (Activity) Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Keys without a case here, such as APP_NAME or LANGUAGE, are ignored.
                switch (key) {
                    case USERNAME:
                        AppsFlyerLib.setCustomerUserId(value);
                        break;
                    case EMAIL:
                        // The email is handed to the library with the MD5 crypt type.
                        AppsFlyerLib.setUserEmails(AppsFlyerProperties.EmailsCryptType.MD5, value);
                        break;
                    case CURRENCY:
                        AppsFlyerLib.setCurrencyCode(value);
                        break;
                }
            }
        });
    }

    @Override
    public int getId() {
        return ANALYTICS_STRATEGY_ID;
    }
}
