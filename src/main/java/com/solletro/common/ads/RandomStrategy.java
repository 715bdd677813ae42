/*
 * Picks a uniformly random element of the list on each select call.
 */
package com.solletro.common.ads;

import java.util.List;

class RandomStrategy<T> implements SelectionStrategy<T> {
	
	public static class Builder<T2> implements SelectionStrategyBuilder<T2> {

		@Override
		public SelectionStrategy<T2> build(List<T2> objects) {
			return new RandomStrategy<T2>(objects);
		}
		
	}

	private List<T> objects;

	public RandomStrategy(List<T> objects) {
		this.objects = objects;
	}

	@Override
	public T select() {
		// Math.random is in [0,1), so with 3 objects a draw of 0.7 gives index 2; the list must be
		// non-empty.
		return objects.get((int) (Math.random() * objects.size()));
	}
}
