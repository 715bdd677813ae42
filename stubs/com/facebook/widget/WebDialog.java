// Stand-in for the Facebook SDK's WebDialog: a plain Dialog that prints what it would show;
// cancelling it reports FacebookOperationCanceledException, and only a test completes it.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

import java.util.Map;
import java.util.TreeMap;

/**
 * Shows an empty Dialog instead of a web page, unlike the Facebook SDK; it prints the action and
 * sorted parameters, and the listener hears only of a cancel or of a call to complete.
 */
public class WebDialog extends Dialog {
	private final String action;
	private final Bundle parameters;
	private final OnCompleteListener listener;

	public interface OnCompleteListener { void onComplete(Bundle values, FacebookException error); }

	WebDialog(Context context, String action, Bundle parameters, final OnCompleteListener listener) {
		super(context);
		this.action = action;
		this.parameters = parameters;
		this.listener = listener;
		setOnCancelListener(dialog -> {
			if (listener != null) {
				listener.onComplete(null, new FacebookOperationCanceledException());
			}
		});
	}

	@Override
	public void show() {
		Map<String, Object> args = new TreeMap<>();
		if (parameters != null) {
			for (String key : parameters.keySet()) {
				args.put(key, parameters.get(key));
			}
		}
		System.out.println("[facebook] dialog " + action + " " + args);
		super.show();
	}

	/** Only tests call this: the user finished the dialog with these values. */
	public void complete(Bundle values) {
		dismiss();
		if (listener != null) {
			listener.onComplete(values, null);
		}
	}

	public static class Builder {
		private final Context context;
		private final String action;
		private final Bundle parameters;
		private OnCompleteListener listener;

		public Builder(Context context, Session session, String action, Bundle parameters) {
			this.context = context;
			this.action = action;
			this.parameters = parameters;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) { this.listener = listener; return this; }
		public WebDialog build() { return new WebDialog(context, action, parameters, listener); }
	}

	public static class FeedDialogBuilder extends Builder {
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) { super(context, session, "feed", parameters); }
	}
}
