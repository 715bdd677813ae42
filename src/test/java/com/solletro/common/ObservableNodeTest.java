/*
 * Checks that ObservableNode.update tells only the observers registered for that id, handing each
 * the node with its new x and y. An update made before any observer is registered reaches none of
 * them later.
 */
package com.solletro.common;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ObservableNodeTest {

	@Test
	public void updateReachesTheObserversOfThatIdOnly() {
		List<String> seen = new ArrayList<String>();
		ObservableNode.update(901, 1f, 1f);
		ObservableNode.observe(901, (node, data) -> seen.add("first " + ((ObservableNode) node).getX() + "," + ((ObservableNode) node).getY()));
		ObservableNode.observe(901, (node, data) -> seen.add("second"));
		ObservableNode.observe(902, (node, data) -> seen.add("other"));
		ObservableNode.update(901, 3.5f, -2f);
		assertEquals(2, seen.size());
		assertEquals(true, seen.contains("first 3.5,-2.0") && seen.contains("second"));
	}
}
