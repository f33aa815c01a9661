package com.LorraLix.BLFileExplorer.Base.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileManagerTest
{
	/** A value set under one name is read under its other name, before and after a commit. */
	@Test
	public void valuesSurviveCommitUnderBothNames()
	{
		ProfileManager profile = new ProfileManager(RuntimeEnvironment.getApplication());
		assertTrue(profile.isReady());
		assertNull(profile.getBoxAccount());
		profile.setBoxnetEmail("user@example.com");
		profile.setBoxnetPassword("secret");
		profile.setDropboxEmail("drop@example.com");
		profile.setDisplayHiddenEnabled(true);
		profile.setSortOrder(1);
		profile.setSortBy(3);
		// Read before the commit, as the service does after saving a login
		assertEquals("user@example.com", profile.getBoxnetEmail());
		profile.commit();

		ProfileManager reloaded = new ProfileManager(RuntimeEnvironment.getApplication());
		assertEquals("user@example.com", reloaded.getBoxAccount());
		assertEquals("secret", reloaded.getBoxPassword());
		assertEquals("drop@example.com", reloaded.getDropboxAccount());
		assertTrue(reloaded.isShowHiddenFile());
		assertEquals(1, reloaded.getSortOrder());
		assertEquals(3, reloaded.getSortBy());

		// Logging out clears the account, so its settings row is disabled
		reloaded.setBoxnetEmail(null);
		reloaded.close();
		assertNull(new ProfileManager(RuntimeEnvironment.getApplication()).getBoxAccount());
	}
}
