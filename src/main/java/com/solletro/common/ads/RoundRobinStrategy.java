/*
 * Cycles through the list in order, one element per select call, returning null for an empty list.
 */
package com.solletro.common.ads;

import java.util.List;

public class RoundRobinStrategy<T> implements SelectionStrategy<T> {
	
	public static class Builder<T2> implements SelectionStrategyBuilder<T2> {

		@Override
		public SelectionStrategy<T2> build(List<T2> objects) {
			return new RoundRobinStrategy<T2>(objects);
		}
		
	}
	
	private List<T> objects;
	private int index = -1;

	private RoundRobinStrategy(List<T> objects) {
		this.objects = objects;
	}

	@Override
	public T select() {
		if(objects.size() == 0) {
			return null;
		} else {
			// index starts at -1, so with 3 objects successive calls return indexes 0, 1, 2, 0.
			index = (index+1) % objects.size();
			return objects.get(index);
		}
	}

}
