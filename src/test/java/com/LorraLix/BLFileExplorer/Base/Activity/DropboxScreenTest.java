package com.LorraLix.BLFileExplorer.Base.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.LorraLix.BLFileExplorer.Base.LayoutIds;
import com.LorraLix.BLFileExplorer.Base.StringIds;
import com.LorraLix.stubs.DropboxStubServer;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ConcurrentModificationException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** D1-D12 and O2: the Dropbox jobs driven from the main screen, against the Dropbox stub server */
@RunWith(RobolectricTestRunner.class)
public class DropboxScreenTest
{
	private File disk;
	private DropboxStubServer server;

	@Before
	public void server() throws Exception
	{
		// A phone with its storage mounted, where the app keeps its cache
		AppDriver.mountStorage();
		disk = Files.createTempDirectory("dropbox").toFile();
		new File(disk, "Docs").mkdir();
		Files.write(new File(disk, "Docs/a.txt").toPath(), "hello".getBytes());
		server = new DropboxStubServer(disk, "user@example.com", "secret1");
		System.setProperty("dropbox.server", server.url());
	}

	@After
	public void stop()
	{
		System.clearProperty("dropbox.server");
		server.stop();
	}

	private static void tap(FileExplorerActivity main, int textId)
	{
		AppDriver.tap(main, main.getString(textId));
		AppDriver.idle(main);
	}

	private static void longPress(FileExplorerActivity main, String name, int textId)
	{
		AppDriver.longPress(main, name);
		tap(main, textId);
	}

	/** Types into the latest dialog's name field, if given, and presses its positive button */
	private static void answer(FileExplorerActivity main, String name)
	{
		if (name != null)
		{
			((EditText) AppDriver.dialog().findViewById(LayoutIds.nameEdit)).setText(name);
		}
		AppDriver.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle(main);
	}

	/** The info dialog's rows as "name value" lines; closes it */
	private static String info()
	{
		final String text = AppDriver.info();
		AppDriver.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return text;
	}

	private static Intent started()
	{
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static long logins()
	{
		// The login thread may broadcast while the list is read: then it is read again.
		for (;;)
		{
			try
			{
				return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
						.filter(i -> i.getIntExtra("FileExplorerBroadcastID", -1) == 3).count();
			}
			catch (ConcurrentModificationException e)
			{
			}
		}
	}

	/** Storage picker, Dropbox row: the login thread reports (event 3); returns the started activity */
	private static Intent pickDropbox(FileExplorerActivity main)
	{
		final long before = logins();
		main.findViewById(LayoutIds.topTitleButton).performClick();
		AppDriver.tap(main, main.getString(StringIds.dropboxName));
		AppDriver.idleUntil(() -> logins() > before);
		return started();
	}

	/** D1 and O2: the user signs in in the browser, which follows the redirect to the app's callback */
	private static void link(FileExplorerActivity main, Intent browser) throws Exception
	{
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		ActivityThread.currentActivityThread().getInstrumentation().callActivityOnPause(main);
		assertEquals(200, ((HttpURLConnection) new URL(browser.getDataString()).openConnection()).getResponseCode());
		final HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		page.setInstanceFollowRedirects(false);
		page.setDoOutput(true);
		try (OutputStream out = page.getOutputStream())
		{
			out.write("email=user%40example.com&password=secret1".getBytes());
		}
		assertEquals(302, page.getResponseCode());
		final Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")))
				.addCategory(Intent.CATEGORY_BROWSABLE);
		assertEquals(DropboxOAuthCallbackActivity.class.getName(), main.getPackageManager().resolveActivity(callback, 0).activityInfo.name);
		assertTrue(Robolectric.buildActivity(DropboxOAuthCallbackActivity.class, callback).setup().get().isFinishing());
		// The callback's broadcast arrives, then the main screen comes back: the resume must not end
		// the login that the callback finishes
		shadowOf(Looper.getMainLooper()).idle();
		ActivityThread.currentActivityThread().getInstrumentation().callActivityOnResume(main);
		AppDriver.idleUntil(() -> AppDriver.rowNames(main).contains("Docs"));
		AppDriver.idle(main);
	}

	/** Long-presses a row (or taps the top button for null) and takes Operations, then the action */
	private static void operation(FileExplorerActivity main, String name, int textId)
	{
		if (name == null)
		{
			main.findViewById(LayoutIds.topUseButton).performClick();
			tap(main, StringIds.actionOperations);
		}
		else
		{
			longPress(main, name, StringIds.actionOperations);
		}
		tap(main, textId);
	}

	@Test
	public void linksListsOpensAndChangesFilesThenLogsOut() throws Exception
	{
		final FileExplorerActivity main = AppDriver.launch();
		// Backing out while the browser is open, then picking Dropbox again, starts a new link
		pickDropbox(main);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		link(main, pickDropbox(main));
		assertEquals(Arrays.asList("Docs"), AppDriver.rowNames(main));
		assertEquals("user@example.com", main.settings.getDropboxAccount());
		assertTrue(main.settings.getDropboxTokenKey() != null && main.settings.getDropboxTokenSecret() != null);

		// D10 account info from the top button
		main.findViewById(LayoutIds.topUseButton).performClick();
		tap(main, StringIds.actionAccountInfo);
		assertTrue(info().contains("user@example.com"));

		// D3, D4: into the folder; the file opens from the cache
		AppDriver.tap(main, "Docs");
		assertEquals(Arrays.asList("a.txt"), AppDriver.rowNames(main));
		AppDriver.tap(main, "a.txt");
		tap(main, StringIds.openAsText);
		final Intent view = started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("hello", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath())));

		// D10 properties, D9 new folder, D8 rename, D7 delete
		longPress(main, "a.txt", StringIds.actionProperties);
		assertTrue(info().contains("5"));
		main.findViewById(LayoutIds.topUseButton).performClick();
		tap(main, StringIds.actionNewFolder);
		answer(main, "New");
		assertTrue(new File(disk, "Docs/New").isDirectory());
		operation(main, "a.txt", StringIds.actionRename);
		answer(main, "b.txt");
		assertEquals("hello", new String(Files.readAllBytes(new File(disk, "Docs/b.txt").toPath())));
		operation(main, "New", StringIds.actionDelete);
		answer(main, null);
		assertFalse(new File(disk, "Docs/New").exists());
		assertEquals(Arrays.asList("b.txt"), AppDriver.rowNames(main));

		// D11: the links row shows the upgrade dialog; the job itself, handed to the service, sends
		// the link as text
		longPress(main, "b.txt", StringIds.actionLinks);
		tap(main, StringIds.cloudActionSendLinks);
		assertEquals(main.getString(StringIds.upgradeMessage), shadowOf(AppDriver.dialog()).getMessage().toString());
		AppDriver.dialog().dismiss();
		main.selection.setOperation(16);
		main.selection.setItemRootType(2);
		assertTrue(main.service.process(main.selection));
		final Intent[] chooser = new Intent[1];
		AppDriver.idleUntil(() -> (chooser[0] = started()) != null);
		final String text = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("b.txt: " + server.url()));
		assertEquals(200, ((HttpURLConnection) new URL(text.substring(7)).openConnection()).getResponseCode());

		// D12: the Settings row logs out; the next pick of Dropbox links anew
		shadowOf(main).clickMenuItem(4);
		final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started()).setup().get();
		final ListView rows = (ListView) settings.findViewById(LayoutIds.v_SettingsListView);
		rows.getAdapter().getView(12, null, rows).performClick();
		AppDriver.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(main.settings.getDropboxAccount());
		assertNull(main.settings.getDropboxTokenKey());
		assertNull(main.settings.getDropboxTokenSecret());
		// With no account the row is disabled
		assertFalse(rows.getAdapter().getView(12, null, rows).isEnabled());
		assertEquals(Intent.ACTION_VIEW, pickDropbox(main).getAction());
	}

	@Test
	public void movesFilesInOutAndWithinDropboxThenReconnectsOnTheNextStart() throws Exception
	{
		final File local = Environment.getExternalStorageDirectory();
		Files.write(new File(local, "mv.txt").toPath(), "move me".getBytes());
		AppDriver.profile()
				.putInt("Settings@DefaultRootType", 1).commit();
		FileExplorerActivity main = AppDriver.launch();

		// D5: a local file cut, then pasted into the Dropbox root
		operation(main, "mv.txt", StringIds.actionCut);
		link(main, pickDropbox(main));
		operation(main, null, StringIds.actionPaste);
		assertEquals("move me", new String(Files.readAllBytes(new File(disk, "mv.txt").toPath())));
		assertFalse(new File(local, "mv.txt").exists());
		assertEquals(Arrays.asList("Docs", "mv.txt"), AppDriver.rowNames(main));

		// D6: copied within Dropbox into a long-pressed folder; then moved from Dropbox to local
		operation(main, "mv.txt", StringIds.actionCopy);
		operation(main, "Docs", StringIds.actionPaste);
		assertTrue(new File(disk, "Docs/mv.txt").isFile() && new File(disk, "mv.txt").isFile());
		operation(main, "mv.txt", StringIds.actionCut);
		main.findViewById(LayoutIds.topTitleButton).performClick();
		tap(main, StringIds.rootExternal);
		operation(main, null, StringIds.actionPaste);
		assertEquals("move me", new String(Files.readAllBytes(new File(local, "mv.txt").toPath())));
		assertFalse(new File(disk, "mv.txt").exists());

		// D2: after an exit, the next start reconnects with the stored token, without the browser
		shadowOf(main).clickMenuItem(7);
		AppDriver.startScreen.restart().resume();
		AppDriver.idleUntil(() -> AppDriver.startScreen.get().isFinishing());
		main = AppDriver.launch();
		main.findViewById(LayoutIds.topTitleButton).performClick();
		tap(main, StringIds.dropboxName);
		assertNull(started());
		assertEquals(Arrays.asList("Docs"), AppDriver.rowNames(main));
	}
}
