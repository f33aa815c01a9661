/*
 * Checks the options menu of the main screen, the upgrade prompt reached from Install, the About
 * dialog and the About screen, by clicking through them and reading the intents they start.
 * started() pops the next activity the application started, so every click that starts something
 * is followed by its read, in the same order. The constants hold the exact data strings those
 * intents must carry.
 */
package com.LorraLix.BLFileExplorer.Base.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.LorraLix.BLFileExplorer.Base.LayoutIds;
import com.LorraLix.Common.Library.DrawableIds;
import com.LorraLix.Common.Library.ViewIds;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** M18-M20 and O1: the main screen's options menu, the upgrade and About dialogs, the About screen */
@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
	/**
	 * Compared against getDataString of the started view intents.
	 */
	private static final String STORE = "https://play.google.com/store/apps/details?id=com.LorraLix.BLFileExplorer";
	private static final String MARKET = "http://market.android.com/details?id=com.LorraLix.BLFileExplorer";
	private static final String DEVELOPER = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";

	private File root;

	/**
	 * Mounts storage holding only tool.apk, so row 0 is that apk, which the install test
	 * long-presses by position.
	 */
	private FileExplorerActivity launch() throws Exception
	{
		root = AppDriver.mountStorage();
		new File(root, "tool.apk").createNewFile();
		AppDriver.profile().putInt("Settings@DefaultRootType", 1).commit();
		return AppDriver.launch();
	}

	/**
	 * Returns null when nothing more was started; the About test uses this to show that Close
	 * starts nothing.
	 */
	private static Intent started()
	{
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Idles the main looper so the click's listener runs, checks that the dialog closed, and
	 * returns it so the caller can read its message.
	 */
	private static AlertDialog press(int button)
	{
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		return dialog;
	}

	@Test
	public void menuItemsStartTheirScreensAndIntents() throws Exception
	{
		final FileExplorerActivity main = launch();
		final Menu menu = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(menu));
		final List<String> titles = new ArrayList<String>();
		for (int i = 0; i < menu.size(); i++)
		{
			titles.add(menu.getItem(i).getTitle().toString());
		}
		assertEquals(Arrays.asList("Settings", "Refresh", "Rate", "Share", "More apps", "Feedback", "About", "Exit"), titles);

		// Items are clicked by their position in the title list: 0 Settings, 2 Rate, 3 Share, 4
		// More apps, 5 Feedback.
		shadowOf(main).clickMenuItem(menu.getItem(0).getItemId());
		assertEquals(SettingsActivity.class.getName(), started().getComponent().getClassName());
		shadowOf(main).clickMenuItem(menu.getItem(2).getItemId());
		assertEquals(STORE, started().getDataString());
		shadowOf(main).clickMenuItem(menu.getItem(3).getItemId());
		// Share and Feedback go through a chooser whose inner intent sits in EXTRA_INTENT.
		final Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("File Explorer\n" + STORE, share.getStringExtra(Intent.EXTRA_TEXT));
		shadowOf(main).clickMenuItem(menu.getItem(4).getItemId());
		assertEquals(DEVELOPER, started().getDataString());
		shadowOf(main).clickMenuItem(menu.getItem(5).getItemId());
		final Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("[File Explorer Version 1.0]"));

		// A file made after launch shows up only after Refresh (index 1), listed before tool.apk.
		new File(root, "new.txt").createNewFile();
		shadowOf(main).clickMenuItem(menu.getItem(1).getItemId());
		AppDriver.settle(main);
		assertEquals(Arrays.asList("new.txt", "tool.apk"), AppDriver.rowNames(main));

		// Index 6 is About, which opens a dialog rather than starting an activity.
		shadowOf(main).clickMenuItem(menu.getItem(6).getItemId());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void installShowsTheUpgradeDialogWhoseUpgradeOpensTheStorePage() throws Exception
	{
		final FileExplorerActivity main = launch();
		final ListView list = (ListView) main.findViewById(LayoutIds.v_FileListView);
		// The negative button runs first and the dialog is reopened; only the positive run is
		// checked to open the market page and finish the activity.
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE })
		{
			// Calls the long-click listener directly for position 0, tool.apk, with no row view.
			list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
			AppDriver.tap(main, "Install");
			assertEquals(main.getString(com.LorraLix.BLFileExplorer.Base.StringIds.upgradeMessage),
					shadowOf(press(button)).getMessage().toString());
		}
		assertEquals(MARKET, started().getDataString());
		assertTrue(main.isFinishing());
	}

	@Test
	public void aboutDialogShowsVersionAuthorAndLinksAndClosesOrRates() throws Exception
	{
		final FileExplorerActivity main = launch();
		// Clicks item id 6 directly on the activity, without building a menu first.
		shadowOf(main).clickMenuItem(6);
		final AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("File Explorer", shadowOf(about).getTitle().toString());
		// The About body is HTML loaded into a WebView, so the checks search the raw markup, where
		// & appears as &amp;.
		final String page = shadowOf((WebView) shadowOf(about).getView()).getLastLoadDataWithBaseURL().data;
		for (String part : new String[] { "Version 1.0", "Made by Jane Doe &amp; Sample Studio", "href=\"http://author.example/file-explorer.html\"",
				"href=\"mailto:author@mail.example?subject=File%20Explorer%20v1.0&body=", "href=\"" + DEVELOPER + "\"" })
		{
			assertTrue(part + " in " + page, page.contains(part));
		}
		// Positive only closes the dialog; nothing is started.
		press(DialogInterface.BUTTON_POSITIVE);
		assertNull(started());

		shadowOf(main).clickMenuItem(6);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(STORE, started().getDataString());
	}

	@Test
	public void aboutScreenShowsVersionIconAndTextsAndItsLinkOpensTheStorePage()
	{
		// Builds the About screen on its own with an explicit intent, without the main screen.
		final Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), AboutActivity.class.getName());
		final AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		assertEquals("Version 1.0", ((TextView) about.findViewById(ViewIds.versionView)).getText().toString());
		assertEquals(DrawableIds.iconResId, shadowOf(((ImageView) about.findViewById(ViewIds.iconView)).getDrawable()).getCreatedFromResId());
		assertEquals("File Explorer", ((TextView) about.findViewById(ViewIds.titleView)).getText().toString());
		assertEquals("Jane Doe & Sample Studio", ((TextView) about.findViewById(ViewIds.footerView)).getText().toString());
		assertEquals(View.GONE, about.findViewById(ViewIds.extraView).getVisibility());

		// The link opens the market address rather than the store one, and closes the screen.
		about.findViewById(ViewIds.linkButton).performClick();
		assertEquals(MARKET, started().getDataString());
		assertTrue(about.isFinishing());
	}
}
