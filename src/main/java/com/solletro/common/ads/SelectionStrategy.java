/*
 * Chooses one element; implementations may return null when none qualifies.
 */
package com.solletro.common.ads;

public interface SelectionStrategy<T> {
	
	T select();

}
