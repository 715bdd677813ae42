/*
 * Stand-in for PlayHaven's PlayHavenException: thrown by configure when the token or secret is empty.
 */
package com.playhaven.android;

public class PlayHavenException extends Exception {

	public PlayHavenException(String message) {
		super(message);
	}
}
