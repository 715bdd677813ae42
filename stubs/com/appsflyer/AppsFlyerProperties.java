/*
 * Stand-in for the AppsFlyer SDK's AppsFlyerProperties: only the e-mail hashing types that the
 * code names; nothing is hashed here.
 */
package com.appsflyer;

public class AppsFlyerProperties {

	public enum EmailsCryptType {
		NONE, SHA1, MD5
	}
}
