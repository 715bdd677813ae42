/*
 * Checks the GeographyHelper singleton. setCountry stores the code in the "Pool" shared
 * preferences under "country" and then tells every observer. isRegion matches South-East Asia by
 * exact, case-sensitive code.
 */
package com.solletro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solletro.common.GeographyHelper.Region;
import com.solletro.pool.PoolHarness;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.junit.Test;

public class GeographyHelperTest extends PoolHarness {

	@Test
	public void countryIsStoredObserversToldAndMatchedToSouthEastAsia() {
		GeographyHelper geography = GeographyHelper.getInstance();
		assertEquals("", geography.getCountry());
		List<String> seen = new ArrayList<String>();
		// The observer reads getCountry rather than the notified data, so the list shows that the
		// new country is already stored when observers are told.
		Observer observer = (observable, data) -> seen.add(geography.getCountry());
		geography.addObserver(observer);
		try {
			GeographyHelper.setCountry("TH");
			assertTrue(geography.isRegion(Region.SOUTH_EAST_ASIA));
			GeographyHelper.setCountry("BN");
			assertTrue(geography.isRegion(Region.SOUTH_EAST_ASIA));
			GeographyHelper.setCountry("th");
			assertFalse(geography.isRegion(Region.SOUTH_EAST_ASIA));
			GeographyHelper.setCountry("FR");
			assertFalse(geography.isRegion(Region.SOUTH_EAST_ASIA));
		} finally {
			// The singleton outlives this test, so the observer is removed even when an assert
			// fails.
			geography.deleteObserver(observer);
		}
		assertEquals(List.of("TH", "BN", "th", "FR"), seen);
		assertEquals("FR", pool.getSharedPreferences("Pool", 0).getString("country", null));
	}
}
