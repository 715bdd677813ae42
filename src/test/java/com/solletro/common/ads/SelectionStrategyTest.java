/*
 * Checks the two selection strategies. Round robin returns items in list order and wraps around,
 * giving null for an empty list. Priority returns the first item its test accepts and reads the
 * list as it stands at each call, so removals change the result.
 */
package com.solletro.common.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SelectionStrategyTest {

	@Test
	public void roundRobinGoesInOrderAndWrapsAround() {
		SelectionStrategy<String> selector = new RoundRobinStrategy.Builder<String>().build(Arrays.asList("a", "b", "c"));
		List<String> selected = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			selected.add(selector.select());
		}
		assertEquals(Arrays.asList("a", "b", "c", "a"), selected);
		// An empty list yields null rather than an exception.
		assertNull(new RoundRobinStrategy.Builder<String>().build(new ArrayList<String>()).select());
	}

	@Test
	public void prioritySelectsTheFirstValidInListOrder() {
		List<String> objects = new ArrayList<String>(Arrays.asList("x", "long", "longer"));
		SelectionStrategy<String> selector = new PriorityStrategy.Builder<String>(s -> s.length() > 2).build(objects);
		assertEquals("long", selector.select());
		objects.remove("long");
		assertEquals("longer", selector.select());
		objects.remove("longer");
		// No remaining item passes the length test, so select returns null.
		assertNull(selector.select());
	}
}
