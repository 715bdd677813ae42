// Stand-in for the Facebook SDK's Graph API Request: prints the request and posts its answer to
// the main looper: "me" is the stand-in user, a POST to "me/feed" a new post id; no network.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Answers without any network call, unlike the Facebook SDK, which calls the Graph API: GET "me"
 * gives a fixed user, POST "me/feed" a new post id, and anything else, or a session that is not
 * open, gives an error, posted to the main looper.
 */
public class Request {
	private static final String USER_ID = "100000000000001";
	private static int posts;

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public interface Callback { void onCompleted(Response response); }
	public interface GraphUserCallback { void onCompleted(GraphUser user, Response response); }

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET,
				response -> callback.onCompleted((GraphUser) response.getGraphObject(), response));
	}

	public void executeAsync() {
		Map<String, Object> args = new TreeMap<>();
		if (parameters != null) {
			for (String key : parameters.keySet()) {
				args.put(key, parameters.get(key));
			}
		}
		System.out.println("[facebook] request " + httpMethod + " " + graphPath + " " + args);
		final Response response = answer();
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
		}
	}

	private Response answer() {
		if (session == null || !session.isOpened()) {
			return new Response(null, new FacebookRequestError("No open session"));
		}
		if (httpMethod == HttpMethod.GET && "me".equals(graphPath)) {
			return new Response(new GraphUser(new JSONObject(Map.of("id", USER_ID, "name", "Stand-in User"))), null);
		}
		if (httpMethod == HttpMethod.POST && "me/feed".equals(graphPath)) {
			return new Response(new GraphObject(new JSONObject(Map.of("id", USER_ID + "_" + (++posts)))), null);
		}
		return new Response(null, new FacebookRequestError("Unsupported request: " + httpMethod + " " + graphPath));
	}
}
