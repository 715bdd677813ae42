/*
 * Bridges a Cocos2d-x game to the Facebook Android SDK. The game calls these static methods to
 * open, close and query the active Session, show feed and app-request dialogs, or post to the
 * feed, and outcomes come back through the native delegate methods. Login goes through one shared
 * SessionStatusCallback; when the state is OPENED it fires a me request, and
 * UserPropertiesCallback stores the user's id and name in a static map that getUserProperty reads.
 * Dialog and permission work runs on the UI thread of the activity from
 * Cocos2dxActivity.getContext(). appId, which invite sends, is set only by init.
 */
package com.solletro.common.web;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAdapter {
    private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
    /**
     * Set by init and sent as app_id by invite; it stays null until init has run.
     */
    static String appId;
    /**
     * Holds only "id" and "name", written by updateUserProperties after a successful me request
     * and emptied by logout.
     */
    private static final Map<String, String> userProperties = new HashMap<>();
    /**
     * One callback instance, shared by login and relogin, so both flows end in the same state
     * handling.
     */
    private static Session.StatusCallback sessionStatusCallback = new SessionStatusCallback();
    static Request.GraphUserCallback userPropertiesCallback = new UserPropertiesCallback();

    /**
     * The publish permission that post needs before it will send anything; it is checked with
     * isSubsetOf against the session's permissions.
     */
    final static List<String> PERMISSIONS = Arrays.asList("publish_actions");
    static boolean pendingPublishReauthorization = false;

    /**
     * Tries to restore a session from a cached token only when no session is active yet, so a
     * second call keeps the current session.
     */
    public static void init(Activity activity, String appId) {

        if (Session.getActiveSession() == null) {
            Session.openActiveSessionFromCache(activity);
        }

        FacebookAdapter.appId = appId;

        // Logs an app activation event for the given app id through the SDK's app events.
        AppEventsLogger.activateApp(activity, appId);
    }

    /**
     * True only when a session is active and in an opened state; an opening or closed session
     * counts as logged out.
     */
    public static boolean isLoggedIn() {
        return Session.getActiveSession() != null && Session.getActiveSession().isOpened();
    }

    /**
     * Unlike login, this calls openForRead without first checking whether the session is already
     * open.
     */
    public static void relogin() {

        System.out.println("relogin");

        final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();

        Session.OpenRequest openRequest = new Session.OpenRequest(activity);
        // Asks only for the email and user_friends read permissions; the result arrives in
        // sessionStatusCallback.
        openRequest.setPermissions(Arrays.asList("email", "user_friends"));
        openRequest.setCallback(sessionStatusCallback);
        getOpenableSession(activity).openForRead(openRequest);
    }

    public static void login() {

        final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();

        Session.OpenRequest openRequest = new Session.OpenRequest(activity);
        openRequest.setPermissions(Arrays.asList("email", "user_friends"));
        openRequest.setCallback(sessionStatusCallback);
        Session session = getOpenableSession(activity);
        // An already open session skips the open request: the shared callback is called directly
        // with the current state, so the game still gets a user fetch and a delegate. If that
        // state is OPENED_TOKEN_UPDATED rather than OPENED, the callback fires success without
        // fetching.
        if (session.isOpened()) {
            sessionStatusCallback.call(session, session.getState(), null);
        } else {
            session.openForRead(openRequest);
        }
    }

    /**
     * The active session, or a fresh one made active when there is none or it is closed: a closed
     * Session cannot be reopened.
     */
    private static Session getOpenableSession(Activity activity) {
        Session session = Session.getActiveSession();
        if (session == null || session.isClosed()) {
            session = new Session.Builder(activity).build();
            Session.setActiveSession(session);
        }
        return session;
    }

    /**
     * Clearing the token information drops the cached token, so a later init cannot restore this
     * login. Clearing userProperties makes getUserProperty return "" afterwards.
     */
    public static void logout() {
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().closeAndClearTokenInformation();
            Session.getActiveSession().close();
        }
        userProperties.clear();
    }

    /**
     * Returns "" rather than null when there is no session or no token, so callers always receive
     * a string.
     */
    public static String getAccessToken() {
        return Session.getActiveSession() != null && Session.getActiveSession().getAccessToken() != null ? Session.getActiveSession().getAccessToken() : "";
    }

    /**
     * Unknown or not yet fetched keys give "". For example, getUserProperty("name") before login
     * returns "".
     */
    public static String getUserProperty(String property) {
        return userProperties.containsKey(property) ? userProperties.get(property) : "";
    }

    public static void updateUserProperties(final GraphObject user) {
        // Expects both id and name in the graph object; if either is missing, toString is called
        // on null and throws NullPointerException.
        userProperties.put("id", user.asMap().get("id").toString());
        userProperties.put("name", user.asMap().get("name").toString());
    }

    /**
     * Implemented on the game's native side. The string is empty in every call here except
     * invite's success, which passes a JSON array of recipient ids.
     */
    public static native void facebookSuccessDelegate(String json);
    public static native void facebookCancelledDelegate(String json);
    public static native void facebookFailedDelegate(String json);
    /**
     * Receives the outcome of requestPermission.
     */
    public static native void facebookPermissionRequestedDelegate(boolean success);

    public static boolean hasPermission(String permission) {
        Session session = Session.getActiveSession();
        // False when no session is active; the session does not have to be open.
        return session != null && session.getPermissions().contains(permission);
    }

    public static void requestPermission(final String permission) {

        final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();

        activity.runOnUiThread(new Runnable() {
            public void run() {

                // Read before the check; isLoggedIn reads the active session again on its own.
                Session session = Session.getActiveSession();
                // Permissions can only be asked for on an open session; otherwise none is granted.
                if (!isLoggedIn()) {
                    facebookPermissionRequestedDelegate(false);
                    return;
                }

                Session.StatusCallback callback = new Session.StatusCallback() {
                    public void call(final Session session, SessionState state, Exception exception) {
                        System.out.println("Permissions exception: " + exception);
                        // Success is judged only by the absence of an exception; the session's
                        // permission list is not checked.
                        facebookPermissionRequestedDelegate(exception == null);
                    }
                };
                Session.NewPermissionsRequest request = new Session.NewPermissionsRequest(activity, permission);
                request.setCallback(callback);
                // The permission is always requested as a publish permission, whatever its name.
                session.requestNewPublishPermissions(request);
            }
        });
    }

    public static void publishFeedDialog(final String params) {

        final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();

        activity.runOnUiThread(new Runnable() {
            public void run() {

                Bundle parameters = new Bundle();

                try {
                    // params must be a JSON object text whose keys become the feed dialog's
                    // parameters.
                    JSONObject jsonParams = new JSONObject(params);
                    Iterator<?> keys = jsonParams.keys();

                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        // Every value goes in as a string; a number or nested object in its JSON text.
                        // Example: {"name":"Hi","score":3} gives Bundle name=Hi, score=3.
                        parameters.putString(key, jsonParams.getString(key));
                    }

                } catch (JSONException e) {
                    // On a parse error the stack trace is printed and the dialog still opens, with
                    // any keys added before the failure, or none if the text itself did not parse.
                    e.printStackTrace();
                }

                // Uses whatever session is active, which may be null or closed.
                WebDialog.FeedDialogBuilder feedDialogBuilder = new WebDialog.FeedDialogBuilder(activity, Session.getActiveSession(), parameters);
                feedDialogBuilder.setOnCompleteListener(new WebDialog.OnCompleteListener() {
                    @Override
                    public void onComplete(Bundle values, FacebookException error) {
                        if (error == null) {
                            // The story was posted only when a post id comes back; closing the
                            // dialog without posting gives none and counts as cancelled.
                            if (values.getString("post_id") != null) {
                                facebookSuccessDelegate("");
                            } else {
                                facebookCancelledDelegate("");
                            }
                        } else if (error instanceof FacebookOperationCanceledException) {
                            // User clicked the "x" button
                            facebookCancelledDelegate("");
                        } else {
                            // Generic, ex: network error
                            facebookFailedDelegate("");
                        }
                    }
                });
                WebDialog feedDialog = feedDialogBuilder.build();
                feedDialog.show();
            }
        });
    }

    /**
     * Posts params straight to me/feed through the Graph API without a dialog, and calls no native
     * delegate.
     */
    public static void post(final String params) {

        final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();

        activity.runOnUiThread(new Runnable() {
            public void run() {

                Session session = Session.getActiveSession();

                // With no open session nothing happens and no delegate fires.
                if (isLoggedIn()) {

                    // Check for publish permissions
                    List<String> permissions = session.getPermissions();
                    // Without publish_actions the method only requests it and returns without
                    // posting. That request has no callback here, so the game must call post again
                    // once the permission is granted.
                    if (!isSubsetOf(PERMISSIONS, permissions)) {
                        pendingPublishReauthorization = true;
                        Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(activity, PERMISSIONS);
                        session.requestNewPublishPermissions(newPermissionsRequest);

                    } else {

                        Bundle parameters = new Bundle();

                        try {
                            JSONObject jsonParams = new JSONObject(params);
                            Iterator<?> keys = jsonParams.keys();

                            while (keys.hasNext()) {
                                String key = (String) keys.next();
                                parameters.putString(key, jsonParams.getString(key));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The callback only logs. Neither success nor failure reaches the game.
                        Request.Callback callback = new Request.Callback() {
                            public void onCompleted(Response response) {
                                System.out.println("R: " + response);
                                // A response with no graph object is treated as an error before
                                // its error field is read.
                                if (response.getGraphObject() == null) {
                                    System.out.println("Errored");
                                } else {
                                    FacebookRequestError error = response.getError();
                                    if (error != null) {
                                        System.out.println(error.getErrorMessage());
                                    } else {
                                        String postId = null;
                                        try {
                                            // The new post's id is read from the response's "id"
                                            // field.
                                            postId = response.getGraphObject().getInnerJSONObject().getString("id");
                                            System.out.println(postId);
                                        } catch (JSONException e) {
                                            System.out.println("JSON error " + e.getMessage());
                                        }
                                        System.out.println(postId);
                                    }
                                }
                            }
                        };

                        Request request = new Request(session, "me/feed", parameters, HttpMethod.POST, callback);

                        // RequestAsyncTask runs the HTTP request off the UI thread; it is started
                        // here, on the UI thread.
                        RequestAsyncTask task = new RequestAsyncTask(request);
                        task.execute();
                    }

                }
            }
        });
    }

    /**
     * Opens the apprequests dialog with message and appId. On completion the result bundle decides
     * which delegate fires.
     */
    public static void invite(final String message) {

        final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();

        activity.runOnUiThread(new Runnable() {
            public void run() {

                Bundle parameters = new Bundle();
                parameters.putString("message", message);
                parameters.putString("app_id", appId);

                WebDialog.Builder builder = new WebDialog.Builder(activity, Session.getActiveSession(), "apprequests", parameters);
                builder.setOnCompleteListener(new WebDialog.OnCompleteListener() {
                    @Override
                    public void onComplete(Bundle values, FacebookException error) {
                        System.out.println("facebook error " + error);
                        System.out.println("facebook bundle " + values);
                        if (error == null) {
                            JSONArray uids = new JSONArray();
                            // Each "to[n]" key holds one recipient id. For example, to[0]=111 and
                            // to[1]=222 give ["111","222"]. A Bundle's keySet order is not
                            // guaranteed, so the array order may differ from the indexes.
                            for (String key : values.keySet()) {
                                if (key.startsWith("to[")) {
                                    uids.put(values.getString(key));
                                }
                            }
                            // Closing the dialog without choosing anyone returns no "to[" keys and
                            // counts as cancelled.
                            if (uids.length() == 0) {
                                facebookCancelledDelegate("");
                            } else {
                                facebookSuccessDelegate(uids.toString());
                            }

                        } else if (error instanceof FacebookOperationCanceledException) {
                            // User clicked the "x" button
                            facebookCancelledDelegate("");
                        } else {
                            // Generic, ex: network error
                            facebookFailedDelegate("");
                        }
                    }
                });

                WebDialog requestsDialog = builder.build();
                // The window flags are set before show so the dialog opens full screen.
                requestsDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                requestsDialog.show();

            }
        });
    }

    /**
     * Handles state changes for login and relogin and makes the reported session the active one,
     * so later static calls act on it.
     */
    static class SessionStatusCallback implements Session.StatusCallback {

        /**
         * Only the static field above creates an instance.
         */
        private SessionStatusCallback() {}

        public void call(final Session session, SessionState state, Exception exception) {

            System.out.println("session status: " + state);
            System.out.println("session: " + session);
            Session.setActiveSession(session);

            // OPENED starts a me request whose callback reports the outcome. OPENING is ignored,
            // because a later state change will follow.
            if (state == SessionState.OPENED) {
                //Fetching the user name and store it
                final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Launched from the UI thread; its result goes to userPropertiesCallback.
                        Request request = Request.newMeRequest(session, userPropertiesCallback);
                        request.executeAsync();
                    }
                });

            } else if (state == SessionState.OPENING) {
            } else {
                // Every other state reaches the success delegate with no user fetched, including
                // closed states such as CLOSED_LOGIN_FAILED and OPENED_TOKEN_UPDATED.
                facebookSuccessDelegate("");
            }

        }
    }

    /**
     * Ends the login path: it stores the fetched user and then reports success, so getUserProperty
     * already holds the new values when the game hears of it.
     */
    private static class UserPropertiesCallback implements Request.GraphUserCallback {

        public void onCompleted(GraphUser graphUser, Response response) {

            System.out.println("facebook user properties");

            // A failed me request gives no user: nothing is stored and failure is reported.
            if (graphUser == null) {
                facebookFailedDelegate("");
                return;
            }
            updateUserProperties(graphUser);
            facebookSuccessDelegate("");
        }
    }

    /**
     * True when every element of subset is in superset; an empty subset gives true. For example,
     * ["publish_actions"] against ["email","user_friends"] gives false on the first element.
     */
    static boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }

}
