/*
 * Wraps a list in a selection strategy chosen by the implementing builder.
 */
package com.solletro.common.ads;

import java.util.List;

public interface SelectionStrategyBuilder<T> {

	SelectionStrategy<T> build(List<T> objects);

}
