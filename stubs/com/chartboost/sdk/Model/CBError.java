/*
 * Stand-in for Chartboost's CBError: the impression error type of the load-failure callbacks
 * (the stand-in never fails a load).
 */
package com.chartboost.sdk.Model;

public class CBError {

	public enum CBImpressionError { NO_AD_FOUND }
}
