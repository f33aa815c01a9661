/*
 * Checks that a bare subclass of AbstractSingleInstanceActivity, once created, starts
 * SingleInstanceActivity with FLAG_ACTIVITY_NEW_TASK and finishes itself, all within create().
 */
package com.LorraLix.CustomView.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.LorraLix.BLFileExplorer.Base.Activity.SingleInstanceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingleInstanceTest
{
	/**
	 * An empty concrete subclass, since an abstract class cannot be instantiated; all its
	 * behaviour is inherited.
	 */
	public static final class Shortcut extends AbstractSingleInstanceActivity
	{
	}

	@Test
	public void bringsTheAppsTaskForwardAndFinishes()
	{
		Shortcut shortcut = Robolectric.buildActivity(Shortcut.class).create().get();
		Intent started = shadowOf(shortcut).getNextStartedActivity();
		assertEquals(SingleInstanceActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(shortcut.isFinishing());
	}
}
