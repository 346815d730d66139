package com.norrira.mycellcom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norrira.mycellcom.StandInTest;
import com.norrira.mycellcom.datastore.DataStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SignInTest extends StandInTest {

	@Test
	public void signInSavesTheSession() {
		signIn("5095550101", "Secret123");
		DataStore store = DataStore.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(store.isLoggedIn());
		assertEquals("5095550101", store.getMdn());
	}
}
