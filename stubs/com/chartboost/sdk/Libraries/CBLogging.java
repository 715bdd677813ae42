/*
 * Stand-in for Chartboost's CBLogging: only the logging level the code sets; nothing is logged.
 */
package com.chartboost.sdk.Libraries;

public class CBLogging {

	public enum Level { ALL }
}
