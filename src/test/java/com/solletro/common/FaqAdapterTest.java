/*
 * Checks that FaqAdapter passes the user's JSON (name, email, id) to Helpshift twice over: as
 * custom metadata on the FAQ or conversation screen, and as name, email and user identifier. A FAQ
 * section opens only for a non-empty id. JSON that is null or does not parse sends no metadata.
 */
package com.solletro.common;

import static org.junit.Assert.assertEquals;

import com.solletro.pool.PoolHarness;

import org.junit.Test;

public class FaqAdapterTest extends PoolHarness {

	private static final String USER = "{\"name\":\"Ann\",\"email\":\"ann@example.com\",\"id\":\"7\"}";

	@Test
	public void faqAndConversationCarryTheUsersData() {
		FaqAdapter.showFaq("", USER);
		FaqAdapter.showConversation(USER);
		idle();
		assertPrinted("[helpshift] showFAQs {hs-custom-metadata={name=Ann, id=7, email=ann@example.com}}");
		assertPrinted("[helpshift] showConversation {hs-custom-metadata={name=Ann, id=7, email=ann@example.com}}");
		// Each of the two calls sets name, email and identifier again, so each of these lines is
		// expected twice.
		assertEquals(2, count("[helpshift] setNameAndEmail Ann ann@example.com"));
		assertEquals(2, count("[helpshift] setUserIdentifier 7"));
	}

	@Test
	public void sectionIsShownForAnIdAndDataThatDoesNotParseSendsNone() {
		FaqAdapter.showFaq("rules", "{\"name\":\"Ann\"}");
		FaqAdapter.showFaq("rules", "not json");
		FaqAdapter.showFaq("", "not json");
		FaqAdapter.showConversation("not json");
		FaqAdapter.showFaq("", null);
		FaqAdapter.showConversation(null);
		idle();
		assertPrinted("[helpshift] showFAQSection rules {hs-custom-metadata={name=Ann}}");
		// Data with only a name still sets name and email, and the missing email prints as null.
		assertPrinted("[helpshift] setNameAndEmail Ann null");
		assertPrinted("[helpshift] showFAQSection rules");
		// The two empty-id calls with unusable data both open the plain FAQ list.
		assertEquals(2, count("[helpshift] showFAQs"));
		assertEquals(2, count("[helpshift] showConversation"));
	}
}
