/*
 * Stand-in for AdColony's AdColonyAd: records whether the ad was shown.
 */
package com.jirbo.adcolony;

public class AdColonyAd {

	volatile boolean shown;

	AdColonyAd() { }

	public boolean shown() {
		return shown;
	}
}
