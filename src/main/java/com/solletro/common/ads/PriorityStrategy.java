/*
 * Selects the first object in list order that passes a Filter, returning null when none does or
 * when the list is empty.
 */
package com.solletro.common.ads;

import java.util.Iterator;
import java.util.List;

public class PriorityStrategy<T> implements SelectionStrategy<T> {
	
	/**
	 * Binds one filter to each list it is given.
	 */
	public static class Builder<T2> implements SelectionStrategyBuilder<T2> {
		
		private Filter<T2> filter;

		public Builder(Filter<T2> filter) {
			this.filter = filter;
		}
		
		@Override
		public SelectionStrategy<T2> build(List<T2> objects) {
			return new PriorityStrategy<T2>(objects, filter);
		}
		
	}
	
	public interface Filter<T> {

		boolean isValid(T object);
		
	}

	private List<T> objects;
	private Filter<T> filter;

	/**
	 * Keeps the list itself, not a copy, so later changes to it affect select.
	 */
	public PriorityStrategy(List<T> objects, Filter<T> filter) {
		this.objects = objects;
		this.filter = filter;
	}

	@Override
	public T select() {
		Iterator<T> itr = objects.iterator();
		while (itr.hasNext()) {
			T object = itr.next();
			if (filter.isValid(object)) {
				return object;
			}
		}
		return null;
	}

}
