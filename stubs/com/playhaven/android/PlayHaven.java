/*
 * Stand-in for PlayHaven's configuration: reads the token and secret strings by their resource ids
 * and refuses empty ones; nothing is sent anywhere.
 */
package com.playhaven.android;

import android.content.Context;

public final class PlayHaven {

	private PlayHaven() { }

	public static void configure(Context context, int tokenResId, int secretResId) throws PlayHavenException {
		String token = context.getString(tokenResId);
		String secret = context.getString(secretResId);
		if (token.isEmpty() || secret.isEmpty()) {
			throw new PlayHavenException("PlayHaven token and secret must not be empty");
		}
	}
}
