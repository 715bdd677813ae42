/*
 * Stand-in for PlayHaven's OpenRequest: send prints instead of opening a session with PlayHaven.
 */
package com.playhaven.android.req;

import android.content.Context;

public class OpenRequest {

	public void send(Context context) {
		System.out.println("[playhaven] open");
	}
}
