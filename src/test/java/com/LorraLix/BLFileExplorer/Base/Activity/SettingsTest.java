/*
 * Drives the Settings screen through Robolectric the way a user would: the main screen's menu
 * starts it, the test taps its rows and dialogs, then Back finishes it and any intent it starts is
 * handed to the running main screen. Each test begins from the storage and stored profile that
 * storage() builds, so the main list starts with the folder first, then the visible files by name,
 * and the hidden file left out. Results are checked in two places: the profile the main screen
 * holds, and the rows the main screen lists afterwards. openSettings must run before row, summary,
 * choose or leaveSettings, since they all use the settings field it sets.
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
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.LorraLix.BLFileExplorer.Base.LayoutIds;
import com.LorraLix.BLFileExplorer.Base.cache.ProfileManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** T1-T4: the Settings screen, opened from the main screen's menu, and its effect on the main list */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	/**
	 * Storage root from AppDriver.mountStorage; files are written straight into it so they are in
	 * the main list at launch.
	 */
	private File root;
	private FileExplorerActivity main;
	/**
	 * Set by openSettings and null until then.
	 */
	private SettingsActivity settings;

	@Before
	public void storage() throws Exception
	{
		root = AppDriver.mountStorage();
		new File(root, "Music").mkdirs();
		// Each file has its own size and time, so a sort by size or by date gives an order that
		// differs from the name order; b.zip at 300 bytes is the largest and a.txt at 10 the
		// smallest.
		file("b.zip", 300, 1000000000000L);
		file("c.doc", 50, 1200000000000L);
		file("a.txt", 10, 1300000000000L);
		file("d", 20, 1100000000000L);
		// Left out of the main list until the hidden-files box is checked.
		file(".hidden", 1, 1000000000000L);
		// Stored before launch so the main screen opens the storage root and the account rows have
		// emails to show; the passwords and tokens let the Cancel test check that nothing was
		// cleared.
		AppDriver.profile().putInt("Settings@DefaultRootType", 1).putString("Account@BoxnetEmail", "box@example.com")
				.putString("Account@BoxnetPassword", "secret1").putString("Account@DropboxEmail", "drop@example.com")
				.putString("Account@DropboxTokenKey", "key").putString("Account@DropboxTokenSecret", "secret").commit();
		main = AppDriver.launch();
	}

	private void file(String name, int size, long time) throws Exception
	{
		final File file = new File(root, name);
		Files.write(file.toPath(), new byte[size]);
		file.setLastModified(time);
	}


	private ProfileManager stored()
	{
		// Reads the profile through the main screen's own field, so the checks see what that
		// screen will act on.
		return main.settings;
	}

	/** Menu Settings on the main screen, and the screen it starts */
	private void openSettings()
	{
		// Menu item 4 is the one that starts Settings, as the class-name check below confirms; the
		// recorded intent is then built by hand, because Robolectric records startActivity rather
		// than running the new screen.
		shadowOf(main).clickMenuItem(4);
		final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
	}

	private View row(int position)
	{
		final ListView list = (ListView) settings.findViewById(LayoutIds.v_SettingsListView);
		// The adapter is given no view to reuse, so each call reflects the row's current state.
		return list.getAdapter().getView(position, null, list);
	}

	private String summary(int position)
	{
		final CharSequence text = ((TextView) row(position).findViewById(LayoutIds.v_SummaryText)).getText();
		return text == null ? null : text.toString();
	}

	/** Checks the preselected row of the latest dialog, taps the row showing text, presses a button */
	private void choose(int preselected, String text, int button)
	{
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		final ListView list = dialog.getListView();
		// Dialogs without a list, such as the log-out confirmation, skip the preselection check.
		if (list != null)
		{
			assertEquals(preselected, list.getCheckedItemPosition());
		}
		if (text != null)
		{
			// The row is found by its shown text, so the test does not depend on the order of the
			// choices.
			final int position = AppDriver.rowTexts(list).indexOf(text);
			list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		}
		dialog.getButton(button).performClick();
		// Running the main looper lets the dismissal posted by the button happen before the dialog
		// is checked as closed.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	/** Back on the Settings screen as the phone sends it; the main screen gets what Settings starts */
	private Intent leaveSettings()
	{
		// Down, then up, as a device sends Back.
		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(settings.isFinishing());
		final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Settings starts the main screen only when something changed; a null intent leaves the
		// main screen untouched.
		if (intent != null)
		{
			assertEquals(FileExplorerActivity.class.getName(), intent.getComponent().getClassName());
			// Delivered by hand as a singleTask launch reaches the running screen, then settled so
			// the reload finishes before rows are read.
			main.onNewIntent(intent);
			AppDriver.settle(main);
		}
		return intent;
	}

	@Test
	public void checkBoxesAreStoredAndShowingHiddenFilesReloadsTheList()
	{
		assertEquals(Arrays.asList("Music", "a.txt", "b.zip", "c.doc", "d"), AppDriver.rowNames(main));
		openSettings();
		// Rows 1 to 5 hold the five checkboxes, each off in this profile; a click turns it on.
		for (int position = 1; position <= 5; position++)
		{
			final CheckBox box = (CheckBox) row(position).findViewById(LayoutIds.v_SwitchButton);
			assertFalse(box.isChecked());
			box.performClick();
		}
		final ProfileManager profile = stored();
		assertTrue(profile.isMediaScanEnabled() && profile.isResumableUploadEnabled() && profile.isIncludeRootEnabled()
				&& profile.isDisplayHiddenEnabled() && profile.isThumbnailMemoryEnabled());
		// Row 4 is rebuilt from the adapter and is still checked, so the box shows the stored
		// value.
		assertTrue(((CheckBox) row(4).findViewById(LayoutIds.v_SwitchButton)).isChecked());

		assertTrue(leaveSettings().getBooleanExtra("SettingsChanged", false));
		// The reloaded list now includes .hidden, sorted by name ahead of a.txt.
		assertEquals(Arrays.asList("Music", ".hidden", "a.txt", "b.zip", "c.doc", "d"), AppDriver.rowNames(main));
	}

	@Test
	public void sortDialogsPreselectAndStoreTheChoiceAndTheMainListComesBackSorted()
	{
		openSettings();
		// Row 7 picks the sort key and row 8 the order; each row's summary shows the chosen label.
		row(7).performClick();
		choose(0, "Size", DialogInterface.BUTTON_POSITIVE);
		assertEquals("Size", summary(7));
		row(8).performClick();
		choose(0, "Descending", DialogInterface.BUTTON_POSITIVE);
		assertEquals("Descending", summary(8));
		// OK with no tap keeps the preselected value; Cancel keeps the stored one
		row(7).performClick();
		// Preselection 2 is Size, stored as key 2 just above, and OK with no tap keeps it; the
		// order dialog then preselects 1, Descending, and Ascending is tapped but cancelled.
		choose(2, null, DialogInterface.BUTTON_POSITIVE);
		row(8).performClick();
		choose(1, "Ascending", DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, stored().getSortBy());
		assertEquals(1, stored().getSortOrder());

		// A sort-only change is reported back
		assertTrue(leaveSettings().getBooleanExtra("SettingsChanged", false));
		// Size, descending, with the whole list reversed: b.zip 300, c.doc 50, d 20, a.txt 10,
		// then the folder Music last.
		assertEquals(Arrays.asList("b.zip", "c.doc", "d", "a.txt", "Music"), AppDriver.rowNames(main));
	}

	@Test
	public void accountRowsShowTheStoredAccountsAndCancelKeepsThem()
	{
		openSettings();
		// Rows 10 and 12 are the Box and Dropbox accounts, summarised by the emails stored in
		// storage().
		assertEquals("box@example.com", summary(10));
		assertEquals("drop@example.com", summary(12));
		assertTrue(row(10).isEnabled() && row(12).isEnabled());

		// The log-out asks first; Cancel keeps the account (the Box and Dropbox tests log out)
		row(10).performClick();
		// The confirmation has no checked row to test and no row to tap, hence -1 and null.
		choose(-1, null, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("box@example.com", stored().getBoxnetEmail());
		assertEquals("secret1", stored().getBoxnetPassword());
		assertTrue(row(10).isEnabled());
	}

	@Test
	public void backWithoutAChangeLeavesTheMainScreenAsItIs() throws Exception
	{
		// The main screen is singleTask, so the "SettingsChanged" intent reaches the running one
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
				main.getPackageManager().getActivityInfo(main.getComponentName(), 0).launchMode);
		openSettings();
		row(7).performClick();
		// Date is tapped but the dialog is cancelled, so nothing is stored and Back starts no
		// intent.
		choose(0, "Date", DialogInterface.BUTTON_NEGATIVE);
		assertNull(leaveSettings());
		// The sort key stays 0, the value it has when no sort setting is stored.
		assertEquals(0, stored().getSortBy());
	}
}
