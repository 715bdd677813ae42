/*
 * Hosts the cocos2d-x game view and bridges it to Android. Lifecycle callbacks are forwarded to
 * the ad, offers, purchase and analytics adapter singletons. The static methods reach the running
 * instance through Cocos2dxActivity.getContext(), which must therefore be a PPActivity. The
 * isActive flag set by the lifecycle gates the keyboard listener and NetworkAdapter's broadcasts.
 * A global layout listener measures the soft keyboard, and the stored keyboardHeight feeds
 * getWindowHeight. Web page and edit text work is posted to the UI thread, while the URL and store
 * helpers start view intents directly.
 */
package com.solletro.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.Session;
import com.solletro.common.ads.BannerAdAdapter;
import com.solletro.common.ads.FullScreenAdAdapter;
import com.solletro.common.ads.OffersAdapter;
import com.solletro.common.ads.PlayHavenStrategy;
import com.solletro.common.analytics.AnalyticsAdapter;
import com.solletro.common.billing.PurchaseAdapter;
import com.solletro.common.notification.NotificationAdapter;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class PPActivity extends Cocos2dxActivity {

	/**
	 * Store type codes returned by getActivityStoreType; showAppStore picks the store URL scheme
	 * from them.
	 */
	public static final int GOOGLE_STORE = 1;
	public static final int AMAZON_STORE = 2;
	public static final int SAMSUNG_STORE = 3;

	/**
	 * Minimum height difference in pixels, beyond the status bar, for the first layout change to
	 * count as a keyboard; smaller differences are treated as the status bar alone.
	 */
	protected static final int MIN_KEYBOARD_HEIGHT = 150;

	/**
	 * Static, so the page from showWebPage is shared by all instances; non-null means a page is on
	 * screen, and onBackPressed routes the back key to it.
	 */
	protected static WebView webView;
	protected Cocos2dxGLSurfaceView cocos2dxView;
	private MultisampleConfigChooser multisampleConfigChooser;
	/**
	 * True from onCreate, onStart or onResume until the next onPause, onStop or onDestroy.
	 */
	private boolean isActive = false;
	/**
	 * Stays -1 until the first keyboard is detected; after that it holds the measured keyboard
	 * height in pixels and is never reset.
	 */
	private int keyboardHeight = -1;

	static {
        // Loads the native game library when the class is first loaded, before any native method
        // declared here can be called.
        System.loadLibrary("cocos2dcpp");
    }
	/**
	 * Static, so the last constructor call decides for every instance; it is read in onCreateView.
	 */
	private static boolean shouldUseMultisampling = false;

	public PPActivity() {
	}

	public PPActivity(boolean useMultisampling) {
		shouldUseMultisampling = useMultisampling;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		System.out.println("create");

		this.isActive = true;
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	protected void onStart() {
		super.onStart();
			
		System.out.println("start");
		
		FullScreenAdAdapter.getInstance().onStart(this);
		BannerAdAdapter.getInstance().onStart(this);
		OffersAdapter.getInstance().onStart(this);
		PurchaseAdapter.getInstance().onStart(this);
		AnalyticsAdapter.getInstance().onStart(this);
		// Each return to the foreground resets the notification timer.
		NotificationAdapter.getInstance().resetNotificationTimer(this);
		
		isActive = true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		System.out.println("resume");

		// getIntent keeps returning the launching intent, so the flag is taken off once reported.
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().containsKey(NotificationAdapter.NOTIFICATION_FLAG)) {
			NotificationAdapter.appOpenedFromNotification();
			intent.removeExtra(NotificationAdapter.NOTIFICATION_FLAG);
		}

		// Focus goes back to the game view so it gets key input after resuming.
		cocos2dxView.requestFocus();
		isActive = true;

		FullScreenAdAdapter.getInstance().onResume(this);
		BannerAdAdapter.getInstance().onResume(this);
		OffersAdapter.getInstance().onResume(this);
		PurchaseAdapter.getInstance().onResume(this);
		AnalyticsAdapter.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {

		// Adapters are told before the flag is cleared and before super.onPause, the reverse of
		// onResume, where super runs first.
		FullScreenAdAdapter.getInstance().onPause(this);
		BannerAdAdapter.getInstance().onPause(this);
		OffersAdapter.getInstance().onPause(this);
		PurchaseAdapter.getInstance().onPause(this);
		AnalyticsAdapter.getInstance().onPause(this);

		isActive = false;

		System.out.println("pause");

		super.onPause();
	}

	@Override
	protected void onStop() {
		
		isActive = false;
		
		FullScreenAdAdapter.getInstance().onStop(this);
		BannerAdAdapter.getInstance().onStop(this);
		OffersAdapter.getInstance().onStop(this);
		PurchaseAdapter.getInstance().onStop(this);
		AnalyticsAdapter.getInstance().onStop(this);

		System.out.println("stop");

		super.onStop();
	}

	@Override
	protected void onDestroy() {

		FullScreenAdAdapter.getInstance().onDestroy(this);
		BannerAdAdapter.getInstance().onDestroy(this);
		OffersAdapter.getInstance().onDestroy(this);
		PurchaseAdapter.getInstance().onDestroy(this);
		AnalyticsAdapter.getInstance().onDestroy(this);
		
		isActive = false;
		
		System.out.println("destroy");

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		System.out.println("back");
		// With a web page open, back steps through its history, and at the first page it is sent
		// to the game view as a back key. Without a page, the default back behaviour runs only if
		// the full-screen ad did not handle the key and OffersAdapter.onBackPressed returns true.
		if (webView != null) {
			System.out.println("==> webView != null");
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				cocos2dxView.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			}
		} else {
			if (!FullScreenAdAdapter.getInstance().isBackHandled(this) && OffersAdapter.getInstance().onBackPressed()) {
				super.onBackPressed();
			}
		}
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		cocos2dxView = new Cocos2dxGLSurfaceView(this);
		// Multisampling uses MultisampleConfigChooser; otherwise the surface asks for 5-6-5 color
		// with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		if (PPActivity.shouldUseMultisampling) {
			multisampleConfigChooser = new MultisampleConfigChooser();
			cocos2dxView.setEGLConfigChooser(multisampleConfigChooser);
		} else {
			// use default
			cocos2dxView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		}
                
		// detect the soft keyboard and the status bar from the layout height difference
		cocos2dxView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				if (isActive) {
					// Root view height minus the game view height, which is the space taken by the
					// keyboard and the status bar.
					int heightDiff = cocos2dxView.getRootView().getHeight() - cocos2dxView.getHeight();
					// First detection: with a 75 px status bar, a difference of 900 exceeds 75 +
					// 150, so keyboardHeight becomes 825 and shown is reported; a difference of 75
					// only reports the status bar.
					if (keyboardHeight == -1) {
						int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
						int statusBarHeight = 0;
						if (resourceId > 0) {
							statusBarHeight = getResources().getDimensionPixelSize(resourceId);
						}
					
						if (heightDiff > statusBarHeight + MIN_KEYBOARD_HEIGHT) {
							keyboardHeight = heightDiff - statusBarHeight;
							keyboardStatusChanged(true);
						} else if (statusBarHeight != 0) {
							statusBarShown();
						}
					} else {
						// Once the height is known, the keyboard counts as shown whenever the
						// difference reaches it (825 or more in the example) and as hidden
						// otherwise; statusBarShown is not sent again.
						if (heightDiff >= keyboardHeight) {
							keyboardStatusChanged(true);
						} else {
							keyboardStatusChanged(false);
						}
					}
				}
			}
		});
		
		return cocos2dxView;
	}

	public boolean isActive() {
		return isActive;
	}
	
	public boolean isShowingAd() {
		return FullScreenAdAdapter.getInstance().isShowingAd();
	}

	// native calls

	public static native void keyboardStatusChanged(boolean shown);
	public static native void statusBarShown();

	/**
	 * Returns the content view height, plus the stored keyboard height when it is known and the
	 * sum still fits the display height. For example, content 1000 with keyboard 825 on a 1920
	 * display gives 1825, while content 1200 stays 1200 because 2025 exceeds 1920.
	 */
	public static int getWindowHeight() {
		PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		
		// Determine screen size
	    Display display = activity.getWindowManager().getDefaultDisplay();
	    Point size = new Point();
	    display.getSize(size);
		
		int windowHeight = activity.getWindow().getDecorView().findViewById(android.R.id.content).getHeight();
		int keyboardHeight = getKeyboardHeight();
		
		System.out.println("height " + windowHeight + " " + keyboardHeight + " " + size.y);
		
		if (keyboardHeight != -1 && windowHeight + keyboardHeight <= size.y) {
			windowHeight += keyboardHeight;
		}

		return windowHeight;
	}

	public static int getWindowWidth() {
        PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
        return activity.getWindow().getDecorView().findViewById(android.R.id.content).getWidth();
    }
	
	public static float getMinWidth() {
		PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// The smaller pixel side divided by density; 1080x1920 at density 3.0 gives 360.
		return Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density;
	}
	
	public static float getDiagonalInches() {
		PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// Each axis is pixels over dots per inch: 1080x1920 at 480 dpi gives 2.25 by 4 inches and
		// a diagonal of about 4.59.
		float widthInches = metrics.widthPixels / metrics.xdpi;
		float heightInches = metrics.heightPixels / metrics.ydpi;
		
		return (float) Math.sqrt(widthInches * widthInches + heightInches * heightInches);
	}
	
	/**
	 * Returns -1 until the layout listener has seen a keyboard.
	 */
	public static int getKeyboardHeight() {
		final PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		return activity.keyboardHeight;
	}
	
	/**
	 * If parsing or starting the first intent throws, for example when no app handles the scheme,
	 * backupUrl is opened instead when given. An exception from the backup intent is not caught
	 * here.
	 */
	public static void openUrlWithBackup(String url, String backupUrl) {
		final PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		try {
            final Uri uri = Uri.parse(url);
			
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent);
			
			// A fb: URI is started a second time 2000 ms later, from the main thread.
			if(url.startsWith("fb:")) {
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            activity.startActivity(intent);
                        }
                    }, 2000);
			}
		
		} catch (Exception e) {
			if (backupUrl != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(backupUrl));
				activity.startActivity(intent);			
			}
		}
	}
	
	public static void openUrl(String url) {
		openUrlWithBackup(url, null);
	}

	/**
	 * Each call builds a new WebView inside a RelativeLayout, placed at x,y with the given pixel
	 * size and laid over the content; the static webView then points to the newest one.
	 */
	public static void showWebPage(final String location, final int x, final int y, final int width, final int height) {
		final PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				webView = new WebView(activity);
				webView.getSettings().setAppCacheEnabled(false);

				RelativeLayout rl = new RelativeLayout(activity);
				RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
						width, height);

				rllp.leftMargin = x;
				rllp.topMargin = y;

				rl.addView(webView, rllp);

				activity.addContentView(rl, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));

				webView.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int progress) {
						// Page progress from 0 to 100 is scaled to the window progress range of 0
						// to 10000.
						activity.setProgress(progress * 100);
					}
				});

				webView.setWebViewClient(new WebViewClient() {
					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						// Load errors only show a short toast; the view stays open until
						// hideWebPage.
						Toast.makeText(activity,
								"Could not load webpage: " + description,
								Toast.LENGTH_SHORT).show();
					}
				});

				webView.loadUrl(location);
			}
		});
	}
	
	/**
	 * Removes the web view and its RelativeLayout wrapper from the content, then clears webView so
	 * back presses reach the game again; it does nothing when no page is shown.
	 */
	public static void hideWebPage() {
		final PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(webView != null) {
					ViewGroup parent = (ViewGroup) webView.getParent();
					parent.removeView(webView);
					((ViewGroup) parent.getParent()).removeView(parent);
					webView = null;
				}
			}
		});
	}
	
	public static void clearKeyboard() {
		final PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Empties the game's edit text on the UI thread.
				activity.cocos2dxView.getCocos2dxEditText().setText("");
			}
		});
	}
	
	/**
	 * This version always reports GOOGLE_STORE; a subclass can override it to change the scheme
	 * showAppStore uses.
	 */
	public int getActivityStoreType() {
		return GOOGLE_STORE;
	}
	
	public static int getStoreType() {
		PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		return activity.getActivityStoreType();
	}
	
	/**
	 * Opens this app's own store page, using its package name as the id.
	 */
	public static void showAppStore() {
		PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		String packageName = activity.getPackageName();
		showAppStore(packageName);
	}
	
	public static void showAppStore(String app_id) {
		// Store types other than the three constants open nothing.
		switch (PPActivity.getStoreType()) {
		case PPActivity.GOOGLE_STORE:
			PPActivity.openUrl("market://details?id=" + app_id);
			break;
		case PPActivity.AMAZON_STORE:
			PPActivity.openUrl("amzn://apps/android?p=" + app_id);
			break;
		case PPActivity.SAMSUNG_STORE:
			PPActivity.openUrl("samsungapps://SellerDetail/" + app_id);
			break;
		default:
			break;
		}		 
	}
	
	/**
	 * Returns only the language code, such as "en", except for Chinese, where the full locale,
	 * such as "zh_CN" or "zh_TW", keeps the variants apart.
	 */
	public static String getLanguage() {
        String language = java.util.Locale.getDefault().getLanguage();
        if(language.equals("zh")) {
            language = java.util.Locale.getDefault().toString();
        }
        return language;
    }
	
	
	/**
	 * Exceptions from setSelection, such as an offset past the end of the text, are caught and
	 * only logged.
	 */
	public static void setEditTextCursor(final int offset) {
		final PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
	                activity.cocos2dxView.getCocos2dxEditText().setSelection(offset);
                } catch (Exception e) {
                    System.out.println("set edit text cursor exception!!!!!");
                }
			}
		});
	}
	
	/**
	 * Returns null here; subclasses can override it.
	 */
	public String getProjectId() {
		return null;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		System.out.println("activity result - requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + data);
		
		// Request codes are checked in order: 1001 goes to PurchaseAdapter, the Facebook authorize
		// code to the active session if there is one, and the PlayHaven ad and more-apps codes to
		// their handlers. Any other code is only logged.
		if( requestCode == 1001 ) {
			PurchaseAdapter.getInstance().onActivityResult(requestCode, resultCode, data);
		} else if( requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE ) {
			if ( Session.getActiveSession() != null ) {
			    Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
			} else {
				System.out.println("No Facebook session");
			}
		} else if (requestCode == PlayHavenStrategy.AD_ACTIVITY) {
			PlayHavenStrategy.onAdActivityResult(requestCode, resultCode, data);
		} else if (requestCode == PlayHavenStrategy.MORE_APPS_ACTIVITY) {
			PlayHavenStrategy.onMoreAppsActivityResult(requestCode, resultCode, data);
		} else {
			System.out.println("requestCode " + requestCode);
		}
	}
	
	/**
	 * Prefers the SIM's two-letter country code, then, for non-CDMA phones, the network's. Results
	 * are lowercased with Locale.US, so the case mapping does not depend on the device locale.
	 * Returns null when neither is a two-letter code or any telephony call throws.
	 */
	public static String getUserCountry() {
		
		final Context context = Cocos2dxActivity.getContext();
		
        try {
            final TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = telMgr.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            } else if (telMgr.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountry = telMgr.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) { 
        
        }
        return null;
    }
	
	/**
	 * True only while a call is ringing; an active or held call gives false.
	 */
	public static boolean checkIncomingPhoneCall() {
		TelephonyManager telMgr = (TelephonyManager) Cocos2dxActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		
		int state = telMgr.getCallState();
		return (state == TelephonyManager.CALL_STATE_RINGING);
	}

}
