/*
 * Stand-in for Google Cloud Messaging: no GCM server; register prints and answers at once with a
 * registration id made from the sender id and the app's package.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/** Blocks like the real one (callers run it off the main thread); there is nothing to wait for here. */
	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].isEmpty()) {
			throw new IOException("no sender id given");
		}
		System.out.println("[gcm] register " + String.join(" ", senderIds));
		return String.join(",", senderIds) + ":" + context.getPackageName();
	}
}
