/*
 * Checks the path from the launcher to the main screen, and the exit back through the start
 * screen, using AppDriver to mount storage, write the stored profile and launch. HeldStart is a
 * start screen whose readiness check blocks on a latch, so a test can destroy the screen while its
 * worker thread is still inside that check. The exit test clears the stored profile after launch,
 * which shows that exit writes the profile held in memory back to storage.
 */
package com.LorraLix.BLFileExplorer.Base.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import com.LorraLix.BLFileExplorer.Base.Application.FileExplorerApplication;
import com.LorraLix.BLFileExplorer.Base.Service.FileExplorerService;
import com.LorraLix.BLFileExplorer.Base.cache.CachePaths;
import com.LorraLix.Common.Library.Activity.BaseStartActivity;
import com.LorraLix.Common.Library.callback.ActionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S1 and S2: the start from the launcher to the main screen, and the exit through the start screen */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	/**
	 * Kept so tests can add files after launch.
	 */
	private File root;

	/** A start screen whose check for readiness runs on until the test lets it end */
	public static final class HeldStart extends BaseStartActivity
	{
		/**
		 * The test counts it down once; a latch never resets, so after release every later
		 * readiness check returns at once.
		 */
		static final CountDownLatch release = new CountDownLatch(1);
		/**
		 * Volatile because the worker thread writes it and the test thread polls it.
		 */
		static volatile Thread worker;

		public int prepare() { return 0; }
		public int getWaitMessageId() { return 0; }
		public String getMessage() { return null; }
		public boolean isStartNeeded() { return true; }
		public boolean runStartTask() { return true; }
		public boolean releaseResources() { return true; }
		public boolean runExitTask() { return true; }

		public boolean isStartReady()
		{
			// Records the calling thread so the test can set its exception handler and join it.
			worker = Thread.currentThread();
			try
			{
				release.await();
			}
			catch (InterruptedException e)
			{
			}
			// Returns true even after an interrupt, so the wait ends the same way either way.
			return true;
		}
	}

	@Before
	public void storage() throws Exception
	{
		// A phone whose stored profile opens the external storage, with a few things on it
		root = AppDriver.mountStorage();
		new File(root, "Music").mkdirs();
		new File(root, "b.txt").createNewFile();
		new File(root, "a.txt").createNewFile();
		// Root type 1 makes the main screen open the external storage at launch.
		AppDriver.profile()
				.putInt("Settings@DefaultRootType", 1).commit();
	}

	@Test
	public void launcherOpensTheMainScreenListingTheStoredRoot() throws Exception
	{
		final FileExplorerActivity main = AppDriver.launch();
		// The folder comes first, then the files by name.
		assertEquals(Arrays.asList("Music", "a.txt", "b.txt"), AppDriver.rowNames(main));
	}

	@Test
	public void aListenerThatUnregistersOnItsEventLeavesTheEventToTheOthers() throws Exception
	{
		final FileExplorerActivity main = AppDriver.launch();
		final FileExplorerApplication app = (FileExplorerApplication) main.getApplication();
		app.addListener(new ActionListener()
		{
			public boolean onEvent(int id, int code, Bundle extras)
			{
				// Removes itself during the dispatch of the event it is handling; c.txt shows
				// below only if the listeners after it are still called.
				app.unregisterListener(this);
				return false;
			}
		});
		new File(root, "c.txt").createNewFile();
		// c.txt was created after launch, so it can appear only through the reload that follows
		// this menu item.
		shadowOf(main).clickMenuItem(5);
		AppDriver.settle(main);
		assertEquals(Arrays.asList("Music", "a.txt", "b.txt", "c.txt"), AppDriver.rowNames(main));
	}

	@Test
	public void startScreenDestroyedWhileItsWorkerRunsLeavesTheWorkerToEndQuietly() throws Exception
	{
		// As a turn of the phone does while the start work runs
		Robolectric.buildActivity(HeldStart.class).setup().pause().stop().destroy();
		// The worker reaches isStartReady some time after destroy, so the test waits until it has
		// recorded itself.
		AppDriver.idleUntil(() -> HeldStart.worker != null);
		final List<Throwable> crashes = new ArrayList<Throwable>();
		// Set before release, so any exception the worker throws after the screen is gone lands in
		// crashes.
		HeldStart.worker.setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		HeldStart.release.countDown();
		HeldStart.worker.join(5000);
		assertEquals(new ArrayList<Throwable>(), crashes);
	}

	@Test
	public void exitCommitsTheProfileStopsTheServiceAndWipesTheCache() throws Exception
	{
		final FileExplorerActivity main = AppDriver.launch();
		assertTrue(new File(CachePaths.getAppDir()).mkdirs());
		// Wipes the stored profile while the main screen still holds its loaded copy.
		AppDriver.profile().clear().commit();

		shadowOf(main).clickMenuItem(7);
		assertTrue(main.isFinishing());
		// The exit goes through the start screen, which is restarted and resumed so its exit work
		// runs until it finishes.
		AppDriver.startScreen.restart().resume();
		AppDriver.idleUntil(() -> AppDriver.startScreen.get().isFinishing());

		// Root type 1 is back in the preferences file, written from the profile held in memory
		// during exit.
		assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("Profile_Ini_File", Context.MODE_PRIVATE)
				.getInt("Settings@DefaultRootType", -1));
		assertEquals(FileExplorerService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertFalse(new File(CachePaths.getAppDir()).exists());
	}
}
