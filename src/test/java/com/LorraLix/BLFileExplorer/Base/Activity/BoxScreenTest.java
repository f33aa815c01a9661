package com.LorraLix.BLFileExplorer.Base.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.LorraLix.BLFileExplorer.Base.LayoutIds;
import com.LorraLix.BLFileExplorer.Base.StringIds;
import com.LorraLix.stubs.BoxStubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** B1-B12: the Box jobs driven from the main screen, against the Box stub server */
@RunWith(RobolectricTestRunner.class)
public class BoxScreenTest
{
	private File disk;
	private BoxStubServer server;

	@Before
	public void server() throws Exception
	{
		disk = Files.createTempDirectory("box").toFile();
		new File(disk, "docs").mkdir();
		Files.write(new File(disk, "docs/a.txt").toPath(), "hello".getBytes());
		server = new BoxStubServer(disk, "user@example.com", "secret1");
		System.setProperty("box.server", server.url());
	}

	@After
	public void stop()
	{
		System.clearProperty("box.server");
		server.stop();
	}

	/** Runs until neither the busy panel nor the progress panel is up */
	private static void idle(FileExplorerActivity main)
	{
		shadowOf(Looper.getMainLooper()).idle();
		AppDriver.idleUntil(() -> main.findViewById(LayoutIds.busyPanel).getVisibility() != View.VISIBLE
				&& main.findViewById(LayoutIds.progressPanel).getVisibility() != View.VISIBLE);
	}

	private static void tap(FileExplorerActivity main, int textId)
	{
		AppDriver.tap(main, main.getString(textId));
		idle(main);
	}

	private static void longPress(FileExplorerActivity main, String name)
	{
		final ListView list = (ListView) main.findViewById(LayoutIds.v_FileListView);
		final int position = AppDriver.rowNames(main).indexOf(name);
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
	}

	private static AlertDialog dialog()
	{
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Fills the latest dialog's fields and presses its positive button */
	private static void answer(FileExplorerActivity main, int[] ids, String... texts)
	{
		for (int i = 0; i < ids.length; i++)
		{
			((EditText) dialog().findViewById(ids[i])).setText(texts[i]);
		}
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(main);
	}

	/** The info dialog's rows as "name value" texts */
	private static String info()
	{
		final ViewGroup rows = (ViewGroup) dialog().findViewById(LayoutIds.infoContainer);
		final StringBuilder text = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++)
		{
			text.append(((TextView) rows.getChildAt(i).findViewById(LayoutIds.infoName)).getText()).append(' ')
					.append(((TextView) rows.getChildAt(i).findViewById(LayoutIds.infoValue)).getText()).append('\n');
		}
		return text.toString();
	}

	/** Storage picker, Box row: with no stored account the login dialog; types and taps Connect */
	private static void login(FileExplorerActivity main, String account, String password)
	{
		main.findViewById(LayoutIds.topTitleButton).performClick();
		tap(main, StringIds.boxName);
		answer(main, new int[] { LayoutIds.accountEdit, LayoutIds.passwordEdit }, account, password);
	}

	@Test
	public void logsInListsOpensAndChangesFiles() throws Exception
	{
		final FileExplorerActivity main = AppDriver.launch();
		login(main, "", "secret1");
		assertEquals(main.getString(StringIds.errorEmptyAccount), ShadowToast.getTextOfLatestToast());
		login(main, "user@example.com", "");
		assertEquals(main.getString(StringIds.errorEmptyPassword), ShadowToast.getTextOfLatestToast());
		login(main, "user@example.com", "wrong-password");
		assertEquals(String.format(main.getString(StringIds.errorConnectFailed), main.getString(StringIds.boxName)),
				ShadowToast.getTextOfLatestToast());
		login(main, "user@example.com", "secret1");
		assertEquals(Arrays.asList("docs"), AppDriver.rowNames(main));
		assertEquals("user@example.com", main.settings.getBoxnetEmail());
		assertEquals("secret1", main.settings.getBoxnetPassword());

		// B10: account info from the top button
		main.findViewById(LayoutIds.topUseButton).performClick();
		tap(main, StringIds.actionShareRemote);
		assertTrue(info(), info().contains("user@example.com"));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// B3, B4: into the folder, open the file: downloaded into the cache, then viewed
		AppDriver.tap(main, "docs");
		assertEquals(Arrays.asList("a.txt"), AppDriver.rowNames(main));
		AppDriver.tap(main, "a.txt");
		tap(main, StringIds.openAsText);
		final Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/*", view.getType());
		assertEquals("hello", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath())));

		// B10 properties, B9 new folder, B8 rename, B7 delete
		longPress(main, "a.txt");
		tap(main, StringIds.actionShare);
		assertTrue(info(), info().contains("5"));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		main.findViewById(LayoutIds.topUseButton).performClick();
		tap(main, StringIds.actionNewFolder);
		answer(main, new int[] { LayoutIds.nameEdit }, "new");
		assertTrue(new File(disk, "docs/new").isDirectory());
		longPress(main, "a.txt");
		tap(main, StringIds.actionOperations);
		tap(main, StringIds.actionRename);
		answer(main, new int[] { LayoutIds.nameEdit }, "b.txt");
		assertTrue(new File(disk, "docs/b.txt").isFile());
		longPress(main, "new");
		tap(main, StringIds.actionOperations);
		tap(main, StringIds.actionDelete);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(main);
		assertFalse(new File(disk, "docs/new").exists());
		assertEquals(Arrays.asList("b.txt"), AppDriver.rowNames(main));

		// Back goes up to the Box root
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(main);
		assertEquals(Arrays.asList("docs"), AppDriver.rowNames(main));
	}
}
