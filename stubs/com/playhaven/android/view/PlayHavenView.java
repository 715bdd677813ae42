/*
 * Stand-in for PlayHaven's PlayHavenView: only holds the dismiss types the code names.
 */
package com.playhaven.android.view;

public class PlayHavenView {

	public enum DismissType {
		Emergency, NoThanks, BackButton, Launch, Reward, Purchase, OptIn, SelfClose
	}
}
