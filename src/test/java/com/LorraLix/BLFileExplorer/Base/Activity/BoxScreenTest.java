/*
 * Drives the Box scenarios through the app's real screens under Robolectric, against a Box stub
 * server. Before each test, a temporary folder is created holding docs/a.txt with the text
 * "hello", and a stub is started that serves it for one account; the box.server system property
 * points the app at that stub. Each test then launches through AppDriver and acts through its tap,
 * long-press and dialog helpers. After each step it idles until the busy and progress panels are
 * down, so the app's worker threads finish before any assertion. Assertions check both the rows on
 * screen and the stub's folder on disk, since that folder is what a change on the Box side writes
 * to.
 */
package com.LorraLix.BLFileExplorer.Base.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.LorraLix.BLFileExplorer.Base.LayoutIds;
import com.LorraLix.BLFileExplorer.Base.StringIds;
import com.LorraLix.BLFileExplorer.Base.cache.BrowserState;
import com.LorraLix.BLFileExplorer.Base.cache.CachePaths;
import com.LorraLix.BLFileExplorer.Base.cache.FileItem;
import com.LorraLix.stubs.BoxStubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** B1-B12: the Box jobs driven from the main screen, against the Box stub server */
@RunWith(RobolectricTestRunner.class)
public class BoxScreenTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The folder the stub serves as the Box content; tests read it directly to see what the app
	 * changed on the server side.
	 */
	private File disk;
	private BoxStubServer server;

	@Before
	public void server() throws Exception
	{
		// A phone with its storage mounted, where the app keeps its cache
		AppDriver.mountStorage();
		disk = tmp.newFolder("box");
		new File(disk, "docs").mkdir();
		Files.write(new File(disk, "docs/a.txt").toPath(), "hello".getBytes());
		// The only account the stub is given; the test shows that a login with any other password
		// ends in the connect-failed toast.
		server = new BoxStubServer(disk, "user@example.com", "secret1");
		// Set before any test calls AppDriver.launch, so the app started in the test talks to this
		// stub.
		System.setProperty("box.server", server.url());
	}

	@After
	public void stop()
	{
		// Cleared before the server stops, so no later test is pointed at a stopped stub.
		System.clearProperty("box.server");
		server.stop();
	}

	/**
	 * Unlike AppDriver.tap, which only waits for the busy panel, this also waits for the progress
	 * panel, as long jobs such as downloads and pastes need.
	 */
	private static void tap(FileExplorerActivity main, int textId)
	{
		AppDriver.tap(main, main.getString(textId));
		AppDriver.idle(main);
	}

	/** Fills the latest dialog's fields and presses its positive button */
	private static void answer(FileExplorerActivity main, int[] ids, String... texts)
	{
		// Fields and texts pair up by index, so texts must hold at least ids.length entries.
		for (int i = 0; i < ids.length; i++)
		{
			((EditText) AppDriver.dialog().findViewById(ids[i])).setText(texts[i]);
		}
		press(main, DialogInterface.BUTTON_POSITIVE);
	}

	private static void press(FileExplorerActivity main, int button)
	{
		AppDriver.dialog().getButton(button).performClick();
		AppDriver.idle(main);
	}

	/** Storage picker, Box row: with no stored account the login dialog; types and taps Connect */
	private static void login(FileExplorerActivity main, String account, String password)
	{
		// The top title button opens the storage picker; its Box row brings the login dialog only
		// while no account is stored.
		main.findViewById(LayoutIds.topTitleButton).performClick();
		tap(main, StringIds.boxName);
		answer(main, new int[] { LayoutIds.accountEdit, LayoutIds.passwordEdit }, account, password);
	}

	@Test
	public void logsInListsOpensAndChangesFiles() throws Exception
	{
		final FileExplorerActivity main = AppDriver.launch();
		// The empty account, then the empty password, then the wrong password each fail with their
		// own toast; a full login is tried only after them.
		login(main, "", "secret1");
		assertEquals(main.getString(StringIds.errorEmptyAccount), ShadowToast.getTextOfLatestToast());
		login(main, "user@example.com", "");
		assertEquals(main.getString(StringIds.errorEmptyPassword), ShadowToast.getTextOfLatestToast());
		login(main, "user@example.com", "wrong-password");
		// The connect-failed message is a format string that takes the storage's name, here Box's.
		assertEquals(String.format(main.getString(StringIds.errorConnectFailed), main.getString(StringIds.boxName)),
				ShadowToast.getTextOfLatestToast());
		login(main, "user@example.com", "secret1");
		// A good login lists the Box root, which holds only docs, and stores both credentials in
		// the settings.
		assertEquals(Arrays.asList("docs"), AppDriver.rowNames(main));
		assertEquals("user@example.com", main.settings.getBoxnetEmail());
		assertEquals("secret1", main.settings.getBoxnetPassword());

		// B10: account info from the top button
		main.findViewById(LayoutIds.topUseButton).performClick();
		tap(main, StringIds.actionAccountInfo);
		// Info gives "name value" lines; passing it as the message shows the whole dialog text if
		// the check fails.
		assertTrue(AppDriver.info(), AppDriver.info().contains(main.getString(StringIds.email_label)) && AppDriver.info().contains("user@example.com"));
		press(main, DialogInterface.BUTTON_POSITIVE);

		// B3, B4: into the folder, open the file: downloaded into the cache, then viewed
		AppDriver.tap(main, "docs");
		assertEquals(Arrays.asList("a.txt"), AppDriver.rowNames(main));
		AppDriver.tap(main, "a.txt");
		tap(main, StringIds.openAsText);
		final Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/*", view.getType());
		// The file is downloaded under the cache folder for root type 3, the type these tests use
		// for Box, with the Box path docs/a.txt kept beneath it.
		assertEquals(CachePaths.getCacheDir(3) + "/docs/a.txt", view.getData().getPath());
		assertEquals("hello", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath())));

		// B10 properties, B9 new folder, B8 rename, B7 delete
		AppDriver.longPress(main, "a.txt");
		tap(main, StringIds.actionProperties);
		// Checking for "a.txt\n" requires a row whose value ends the line with a.txt, so the name
		// is the full value and not just part of one.
		assertTrue(AppDriver.info(), AppDriver.info().contains("a.txt\n") && AppDriver.info().contains(main.getString(StringIds.file_type) + "\n"));
		press(main, DialogInterface.BUTTON_POSITIVE);
		main.findViewById(LayoutIds.topUseButton).performClick();
		tap(main, StringIds.actionNewFolder);
		answer(main, new int[] { LayoutIds.nameEdit }, "new");
		// The new folder is checked on the stub's disk, not on screen.
		assertTrue(new File(disk, "docs/new").isDirectory());
		AppDriver.longPress(main, "a.txt");
		tap(main, StringIds.actionOperations);
		tap(main, StringIds.actionRename);
		answer(main, new int[] { LayoutIds.nameEdit }, "b.txt");
		assertTrue(new File(disk, "docs/b.txt").isFile());
		AppDriver.longPress(main, "new");
		tap(main, StringIds.actionOperations);
		tap(main, StringIds.actionDelete);
		// Delete asks for confirmation first; the positive button confirms it.
		press(main, DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(disk, "docs/new").exists());
		// After the rename and the delete, b.txt is the only row left in docs.
		assertEquals(Arrays.asList("b.txt"), AppDriver.rowNames(main));

		// Back goes up to the Box root
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key runs a listing of the parent folder; idling waits for it before the rows
		// are read.
		AppDriver.idle(main);
		assertEquals(Arrays.asList("docs"), AppDriver.rowNames(main));
	}

	@Test
	public void backWhileTheFirstListingRunsCancelsItAndWithNoFolderShownLeaves() throws Exception
	{
		// Box the default root, no stored account: the login dialog comes at the start
		AppDriver.profile().putInt("Settings@DefaultRootType", 3).commit();
		final FileExplorerActivity main = AppDriver.launch();
		((EditText) AppDriver.dialog().findViewById(LayoutIds.accountEdit)).setText("user@example.com");
		((EditText) AppDriver.dialog().findViewById(LayoutIds.passwordEdit)).setText("secret1");
		AppDriver.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The app's events one at a time, until the connected Box lists its root
		final long end = System.currentTimeMillis() + 20000;
		// Runs the main looper one task at a time, rather than idling, so the Back below lands
		// while the first listing is still running. A visible busy panel marks that the listing
		// has begun. The loop sleeps while the looper is empty, waiting for the worker thread to
		// post, and gives up after 20 s.
		while (main.findViewById(LayoutIds.busyPanel).getVisibility() != View.VISIBLE && System.currentTimeMillis() < end)
		{
			if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
			else shadowOf(Looper.getMainLooper()).runOneTask();
		}
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppDriver.idle(main);
		// Back during the listing cancels the listing and does not close the screen.
		assertFalse(main.isFinishing());
		// Back from a changed Settings reloads nothing while no folder is shown
		main.onNewIntent(new Intent().putExtra("SettingsChanged", true));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	/** B2: the next start with the stored credentials and Box as the default root lists it without the dialog */
	private FileExplorerActivity reconnect() throws Exception
	{
		// Stores the credentials that a successful login would have saved, so launch can connect
		// without a dialog.
		AppDriver.profile()
				.putInt("Settings@DefaultRootType", 3).putString("Account@BoxnetEmail", "user@example.com")
				.putString("Account@BoxnetPassword", "secret1").commit();
		final FileExplorerActivity main = AppDriver.launch();
		AppDriver.idle(main);
		assertEquals(Arrays.asList("docs"), AppDriver.rowNames(main));
		return main;
	}

	/**
	 * A null name acts on the shown folder through the top button; otherwise the named row is
	 * long-pressed. Either way, Operations is taken and then the action.
	 */
	private static void operation(FileExplorerActivity main, String name, int actionId)
	{
		if (name != null)
		{
			AppDriver.longPress(main, name);
		}
		else
		{
			main.findViewById(LayoutIds.topUseButton).performClick();
		}
		tap(main, StringIds.actionOperations);
		tap(main, actionId);
	}

	private static void pick(FileExplorerActivity main, int rootId)
	{
		main.findViewById(LayoutIds.topTitleButton).performClick();
		tap(main, rootId);
	}

	@Test
	public void reconnectsCopiesAndMovesFilesInAndOutAndLogsOut() throws Exception
	{
		// The mounted external storage, which the root picked as rootExternal shows.
		final File local = Environment.getExternalStorageDirectory();
		Files.write(new File(local, "up.txt").toPath(), "up".getBytes());
		final FileExplorerActivity main = reconnect();

		// B6: copy within Box, docs/a.txt into the root
		AppDriver.tap(main, "docs");
		operation(main, "a.txt", StringIds.actionCopy);
		// Back up to the Box root, so the paste below puts the copy at the root, next to docs.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppDriver.idle(main);
		operation(main, null, StringIds.actionPaste);
		assertEquals("hello", new String(Files.readAllBytes(new File(disk, "a.txt").toPath())));
		// The pasted file comes after docs in the list.
		assertEquals(Arrays.asList("docs", "a.txt"), AppDriver.rowNames(main));

		// B6: move from Box to the local storage
		operation(main, "a.txt", StringIds.actionCut);
		// Picking the external root with a cut pending; the paste there moves the file and removes
		// it from the stub's disk.
		pick(main, StringIds.rootExternal);
		operation(main, null, StringIds.actionPaste);
		assertEquals("hello", new String(Files.readAllBytes(new File(local, "a.txt").toPath())));
		assertFalse(new File(disk, "a.txt").exists());

		// B5: move a local file into Box
		operation(main, "up.txt", StringIds.actionCut);
		pick(main, StringIds.boxName);
		operation(main, null, StringIds.actionPaste);
		assertEquals("up", new String(Files.readAllBytes(new File(disk, "up.txt").toPath())));
		assertFalse(new File(local, "up.txt").exists());
		assertEquals(Arrays.asList("docs", "up.txt"), AppDriver.rowNames(main));

		// B12: log out from the Settings row; the main screen leaves Box, and Box asks for a login again
		shadowOf(main).clickMenuItem(4);
		final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		final ListView rows = (ListView) settings.findViewById(LayoutIds.v_SettingsListView);
		// The settings row at position 10 logs out of Box, after the confirmation accepted on the
		// next line.
		rows.getAdapter().getView(10, null, rows).performClick();
		AppDriver.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(main.settings.getBoxnetEmail());
		assertNull(main.settings.getBoxnetPassword());
		// Once no account is stored, the same row turns disabled.
		assertFalse(rows.getAdapter().getView(10, null, rows).isEnabled());
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The intent that Back on the settings screen starts is handed to the main screen, as the
		// system would do when bringing it back.
		main.onNewIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		AppDriver.idle(main);
		// The main screen has left Box and shows the local storage, where the earlier move put
		// a.txt.
		assertEquals(Arrays.asList("a.txt"), AppDriver.rowNames(main));
		pick(main, StringIds.boxName);
		assertTrue(AppDriver.dialog().findViewById(LayoutIds.accountEdit) != null && AppDriver.dialog().isShowing());
		// The dialog's link opens the Box site
		AppDriver.dialog().findViewById(LayoutIds.websiteLink).performClick();
		assertEquals("http://www.box.net", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void linkActionsShowTheUpgradeDialogAndTheJobsShareSendAndUnshare() throws Exception
	{
		final FileExplorerActivity main = reconnect();
		AppDriver.longPress(main, "docs");
		tap(main, StringIds.actionLinks);
		tap(main, StringIds.cloudActionShare);
		// The links action stops at the upgrade dialog; the negative button closes it without
		// running the job.
		assertEquals(main.getString(StringIds.upgradeMessage), shadowOf(AppDriver.dialog()).getMessage().toString());
		press(main, DialogInterface.BUTTON_NEGATIVE);

		// B11 behind the gate: the jobs from the selection handed to the service
		final BrowserState state = main.selection;
		// The selection's first item is docs, the row that was long-pressed; its shared link shows
		// the effect of each job.
		final FileItem docs = state.getTab(0);
		state.setItemRootType(3);
		state.setOperation(13);
		main.service.process(state);
		AppDriver.idleUntil(() -> docs.getSharedLink() != null);
		state.setOperation(15);
		main.service.process(state);
		final Intent[] chooser = new Intent[1];
		// The chooser wraps the send intent in EXTRA_INTENT, whose text is the item's name
		// followed by its link.
		AppDriver.idleUntil(() -> (chooser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		final Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("docs: " + docs.getSharedLink(), send.getStringExtra(Intent.EXTRA_TEXT));
		state.setOperation(14);
		main.service.process(state);
		// The last job removes the link again, so the wait ends once the item's link is null.
		AppDriver.idleUntil(() -> docs.getSharedLink() == null);
	}
}
