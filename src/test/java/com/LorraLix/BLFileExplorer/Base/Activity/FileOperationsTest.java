/*
 * Drives the main screen through AppDriver the way a user taps it, then checks each file job's
 * result in the real folders under the mounted storage: copy, cut and paste with the replace
 * prompt, delete, rename, new folder, zip, unzip and send. The private helpers chain into one
 * pattern. checkAndOpenActions or a long press opens the actions dialog, and pick taps a dialog
 * row after asserting that row is enabled. idle then pumps the looper until the progress panel
 * hides or a replace prompt shows, so press and type can answer whichever dialog comes next. Every
 * test writes its own files under root before launching the activity, so the first listing already
 * shows them.
 */
package com.LorraLix.BLFileExplorer.Base.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.LorraLix.BLFileExplorer.Base.LayoutIds;
import com.LorraLix.BLFileExplorer.Base.StringIds;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** M8-M14: the local file jobs driven from the main screen, the results checked on disk */
@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest
{
	/**
	 * Storage folder mounted afresh by storage() before each test; every path the tests write or
	 * read is relative to it.
	 */
	private File root;

	/**
	 * Commits setting 1 for Settings@DefaultRootType before any AppDriver.launch, so the listing
	 * the tests check is the one of root.
	 */
	@Before
	public void storage() throws Exception
	{
		root = AppDriver.mountStorage();
		AppDriver.profile()
				.putInt("Settings@DefaultRootType", 1).commit();
	}

	/**
	 * Creates any missing parent folders, then writes the text as UTF-8 over any existing file;
	 * returns the File so callers can chain setLastModified or keep it for Uri checks.
	 */
	private File write(String name, String text) throws Exception
	{
		final File file = new File(root, name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	/**
	 * Decodes with the same UTF-8 charset that write uses, so contents compare as plain strings.
	 */
	private static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/**
	 * Builds a fresh view for the named row from the adapter rather than searching attached
	 * children, so rows off screen work too; an absent name fails with the listed names in the
	 * message.
	 */
	private static View row(FileExplorerActivity main, String name)
	{
		final ListView list = (ListView) main.findViewById(LayoutIds.v_FileListView);
		final int position = AppDriver.rowNames(main).indexOf(name);
		assertTrue(name + " not in " + AppDriver.rowNames(main), position >= 0);
		return list.getAdapter().getView(position, null, list);
	}

	/** Checks the rows' boxes and opens the file actions with the top "use" button */
	private static void checkAndOpenActions(FileExplorerActivity main, String... names)
	{
		// Each click toggles a box, and boxes stay checked after a job; later steps rely on this
		// when they reopen the actions without checking again.
		for (String name : names)
		{
			((CheckBox) row(main, name).findViewById(LayoutIds.fileCheckBox)).performClick();
		}
		// Opens the actions dialog that the following pick calls read.
		main.findViewById(LayoutIds.topUseButton).performClick();
	}

	/** Whether the row of the latest dialog that shows this text can be tapped */
	private static boolean enabled(FileExplorerActivity main, int textId)
	{
		// Finds the list inside the latest dialog's view tree and matches the row by the localized
		// text of textId.
		final ListView list = AppDriver.findList(AppDriver.dialog().getWindow().getDecorView());
		final int position = AppDriver.rowTexts(list).indexOf(main.getString(textId));
		assertTrue(position >= 0);
		return list.getAdapter().isEnabled(position);
	}

	/** Taps a row of the latest dialog, which must be enabled, then lets the job run */
	private static void pick(FileExplorerActivity main, int textId)
	{
		assertTrue(enabled(main, textId));
		AppDriver.tap(main, main.getString(textId));
		idle(main);
	}

	/** Runs until the progress panel is gone or the replace prompt shows */
	private static void idle(FileExplorerActivity main)
	{
		// The second condition lets a job that stops at a replace prompt return control, so press
		// can answer it; waiting for the panel alone would not return while the job waits.
		AppDriver.idleUntil(() -> main.findViewById(LayoutIds.progressPanel).getVisibility() != View.VISIBLE
				|| (AppDriver.dialog().isShowing() && AppDriver.dialog().findViewById(LayoutIds.replaceMessage) != null));
	}

	/** Presses a button of the latest dialog; its listener runs from the looper, then the job */
	private static void press(FileExplorerActivity main, int button)
	{
		// Kept because answering may open another dialog, which AppDriver.dialog() would return
		// instead.
		final AlertDialog pressed = AppDriver.dialog();
		pressed.getButton(button).performClick();
		// Without this wait, idle could see the pressed replace prompt still showing and return
		// before the job resumes.
		AppDriver.idleUntil(() -> !pressed.isShowing());
		idle(main);
	}

	private static void type(FileExplorerActivity main, String text)
	{
		((EditText) AppDriver.dialog().findViewById(LayoutIds.nameEdit)).setText(text);
		// Confirms the typed name with the positive button and waits for the job it starts.
		press(main, DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Joins the main and detail progress lines with '|', so a single contains() check can match
	 * text in either line.
	 */
	private static String progressText(FileExplorerActivity main)
	{
		return ((TextView) main.findViewById(LayoutIds.progressMessage)).getText() + "|"
				+ ((TextView) main.findViewById(LayoutIds.progressDetailMessage)).getText();
	}

	/**
	 * Entry names in the archive's stored order; folder entries keep their trailing slash.
	 */
	private static List<String> entries(File zip) throws Exception
	{
		final List<String> names = new ArrayList<String>();
		try (ZipFile file = new ZipFile(zip))
		{
			for (ZipEntry entry : Collections.list(file.entries()))
			{
				names.add(entry.getName());
			}
		}
		return names;
	}

	@Test
	public void copyOrCutThenPasteAnsweringTheReplacePrompt() throws Exception
	{
		// The fixed time on a.txt lets the paste check that a copy keeps the source's modification
		// time.
		write("a.txt", "new a").setLastModified(1000000000000L);
		write("b.txt", "new b");
		write("docs/x.txt", "x");
		write("dest/a.txt", "old a");
		write("dest/b.txt", "old b");
		write("dest/docs/y.txt", "y");
		final FileExplorerActivity main = AppDriver.launch();

		checkAndOpenActions(main, "a.txt", "b.txt", "docs");
		pick(main, StringIds.actionOperations);
		pick(main, StringIds.actionCopy);
		// Not into the folder copied from, nor into a copied folder
		main.findViewById(LayoutIds.topUseButton).performClick();
		pick(main, StringIds.actionOperations);
		assertFalse(enabled(main, StringIds.actionPaste));
		AppDriver.dialog().dismiss();
		AppDriver.longPress(main, "docs");
		pick(main, StringIds.actionOperations);
		assertFalse(enabled(main, StringIds.actionPaste));
		AppDriver.dialog().dismiss();
		// Into a long-pressed folder: "Yes to all" at the first clash replaces both files without
		// asking again and merges the folders
		AppDriver.longPress(main, "dest");
		pick(main, StringIds.actionOperations);
		pick(main, StringIds.actionPaste);
		// One press answers the clash on a.txt; the next assert shows that no second prompt
		// appeared for b.txt.
		press(main, DialogInterface.BUTTON_POSITIVE);
		assertFalse(AppDriver.dialog().isShowing());
		assertEquals("new a", read(new File(root, "dest/a.txt")));
		assertEquals("new b", read(new File(root, "dest/b.txt")));
		// The replaced file carries the source's time, not the time of the copy.
		assertEquals(1000000000000L, new File(root, "dest/a.txt").lastModified());
		// The folders merge: the copied x.txt sits beside the y.txt that was already there.
		assertTrue(new File(root, "dest/docs/x.txt").exists() && new File(root, "dest/docs/y.txt").exists());

		// Into the current folder, rows in list order: backing out of the prompt keeps the folder
		// as it is, then Yes, then No
		write("dest/a.txt", "old a");
		// Restores both clashes and removes x.txt, so this paste prompts for docs, a.txt and b.txt
		// in that list order.
		write("dest/b.txt", "old b");
		new File(root, "dest/docs/x.txt").delete();
		// Opens dest, so the paste from the top button targets the current folder.
		AppDriver.tap(main, "dest");
		main.findViewById(LayoutIds.topUseButton).performClick();
		pick(main, StringIds.actionOperations);
		pick(main, StringIds.actionPaste);
		// Cancelling the first prompt, the one for docs, skips that folder, so x.txt is not copied
		// back; idle then waits for the a.txt prompt.
		AppDriver.dialog().cancel();
		idle(main);
		// Neutral is Yes for this one file: a.txt is replaced and b.txt is still asked about.
		press(main, DialogInterface.BUTTON_NEUTRAL);
		// Negative keeps the old b.txt.
		press(main, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(View.GONE, main.findViewById(LayoutIds.progressPanel).getVisibility());
		assertEquals("new a", read(new File(root, "dest/a.txt")));
		assertEquals("old b", read(new File(root, "dest/b.txt")));
		assertFalse(new File(root, "dest/docs/x.txt").exists());

		// Cut moves the file into a long-pressed folder and its row leaves the list
		checkAndOpenActions(main, "b.txt");
		pick(main, StringIds.actionOperations);
		pick(main, StringIds.actionCut);
		AppDriver.longPress(main, "docs");
		pick(main, StringIds.actionOperations);
		pick(main, StringIds.actionPaste);
		assertEquals("old b", read(new File(root, "dest/docs/b.txt")));
		assertFalse(new File(root, "dest/b.txt").exists());
		// Only docs and a.txt remain in dest's listing, with the folder first.
		assertEquals(Arrays.asList("docs", "a.txt"), AppDriver.rowNames(main));

		// Cancelling the job while the prompt waits ends it as failed, and the file stays
		write("dest/docs/a.txt", "old a");
		AppDriver.longPress(main, "a.txt");
		pick(main, StringIds.actionOperations);
		pick(main, StringIds.actionCopy);
		AppDriver.longPress(main, "docs");
		pick(main, StringIds.actionOperations);
		pick(main, StringIds.actionPaste);
		// Back while the prompt waits cancels the whole job rather than answering the prompt.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppDriver.idleUntil(() -> main.findViewById(LayoutIds.progressPanel).getVisibility() != View.VISIBLE);
		// The failure toast names the file the job stopped on.
		assertEquals(String.format(main.getString(StringIds.errorCopyFailed), "a.txt"), ShadowToast.getTextOfLatestToast());
		assertEquals("old a", read(new File(root, "dest/docs/a.txt")));
	}

	@Test
	public void deleteAsksFirst() throws Exception
	{
		write("a.txt", "a");
		write("docs/sub/x.txt", "x");
		write("keep.txt", "k");
		final FileExplorerActivity main = AppDriver.launch();

		checkAndOpenActions(main, "a.txt", "docs");
		pick(main, StringIds.actionOperations);
		pick(main, StringIds.actionDelete);
		// Negative declines, so nothing is deleted and both rows stay checked for the second try.
		press(main, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(new File(root, "a.txt").exists());

		// The boxes are still checked, so the top button reopens the actions for the same two
		// rows.
		main.findViewById(LayoutIds.topUseButton).performClick();
		pick(main, StringIds.actionOperations);
		pick(main, StringIds.actionDelete);
		press(main, DialogInterface.BUTTON_POSITIVE);
		// The folder goes together with its nested sub/x.txt.
		assertFalse(new File(root, "a.txt").exists() || new File(root, "docs").exists());
		assertEquals(Arrays.asList("keep.txt"), AppDriver.rowNames(main));
	}

	/** Opens the rename dialog of a long-pressed row and types the name */
	private static void rename(FileExplorerActivity main, String name)
	{
		// Always targets a.txt; the dialog comes prefilled with the current name, which is checked
		// before typing.
		AppDriver.longPress(main, "a.txt");
		pick(main, StringIds.actionOperations);
		pick(main, StringIds.actionRename);
		assertEquals("a.txt", ((EditText) AppDriver.dialog().findViewById(LayoutIds.nameEdit)).getText().toString());
		type(main, name);
	}

	@Test
	public void renameRefusesAnEmptyNameAndATakenOne() throws Exception
	{
		write("a.txt", "a");
		write("b.txt", "b");
		final FileExplorerActivity main = AppDriver.launch();

		rename(main, "");
		assertEquals(main.getString(StringIds.errorEmptyName), ShadowToast.getTextOfLatestToast());
		// The name check ignores case: B.TXT is refused because b.txt exists, and a.txt stays.
		rename(main, "B.TXT");
		assertEquals(String.format(main.getString(StringIds.file_exists), "B.TXT"), ShadowToast.getTextOfLatestToast());
		assertTrue(new File(root, "a.txt").exists());
		rename(main, "c.txt");
		assertEquals("a", read(new File(root, "c.txt")));
		assertFalse(new File(root, "a.txt").exists());
		// The renamed row keeps its place, so c.txt is still listed before b.txt.
		assertEquals(Arrays.asList("c.txt", "b.txt"), AppDriver.rowNames(main));
	}

	@Test
	public void newFolderRefusesAnEmptyNameAndATakenOne() throws Exception
	{
		new File(root, "dest").mkdirs();
		final FileExplorerActivity main = AppDriver.launch();

		// Tried in order: an empty name, a case-only variant of the existing dest, then a free
		// name; each try reopens the actions from the top button.
		final String[] names = { "", "DEST", "fresh" };
		for (String name : names)
		{
			main.findViewById(LayoutIds.topUseButton).performClick();
			pick(main, StringIds.actionNewFolder);
			// The name field starts with the default new-folder text.
			assertEquals(main.getString(StringIds.newFolder), ((EditText) AppDriver.dialog().findViewById(LayoutIds.nameEdit)).getText().toString());
			type(main, name);
		}
		// showedToast searches every toast shown, not only the latest, because a later try runs
		// after this one.
		assertTrue(ShadowToast.showedToast(main.getString(StringIds.errorEmptyFolderName)));
		assertTrue(ShadowToast.showedToast(String.format(main.getString(StringIds.folder_exists), "DEST")));
		assertTrue(new File(root, "fresh").isDirectory());
		assertEquals(Arrays.asList("dest", "fresh"), AppDriver.rowNames(main));
	}

	@Test
	public void zipTheCheckedRowsUnderATypedName() throws Exception
	{
		write("a.txt", "a");
		write("docs/x.txt", "x");
		final FileExplorerActivity main = AppDriver.launch();

		// A single folder: its name has no dot
		AppDriver.longPress(main, "docs");
		pick(main, StringIds.actionZip);
		// Right after this, the progress lines still show the last entry zipped.
		type(main, "docs.zip");
		assertEquals(Arrays.asList("docs/", "docs/x.txt"), entries(new File(root, "docs.zip")));
		assertTrue(progressText(main).contains(String.format(main.getString(StringIds.msgZipping), "docs/x.txt")));

		checkAndOpenActions(main, "a.txt", "docs");
		pick(main, StringIds.actionZip);
		// With a.txt and docs checked, the name field comes prefilled with docs.zip.
		assertEquals("docs.zip", ((EditText) AppDriver.dialog().findViewById(LayoutIds.nameEdit)).getText().toString());
		// An empty name is refused with a toast and no archive is made; the rows stay checked for
		// the retry.
		type(main, "");
		assertEquals(main.getString(StringIds.errorEmptyName), ShadowToast.getTextOfLatestToast());
		main.findViewById(LayoutIds.topUseButton).performClick();
		pick(main, StringIds.actionZip);
		type(main, "pack.zip");
		// Entries follow list order, docs before a.txt, even though a.txt was clicked first.
		assertEquals(Arrays.asList("docs/", "docs/x.txt", "a.txt"), entries(new File(root, "pack.zip")));
		assertTrue(AppDriver.rowNames(main).containsAll(Arrays.asList("docs.zip", "pack.zip")));

		// A taken name asks first; No keeps the archive and the job fails
		main.findViewById(LayoutIds.topUseButton).performClick();
		pick(main, StringIds.actionZip);
		type(main, "docs.zip");
		// Negative at the replace prompt; the old two-entry docs.zip must survive unchanged.
		press(main, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(String.format(main.getString(StringIds.errorZipFailed), "docs.zip"), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("docs/", "docs/x.txt"), entries(new File(root, "docs.zip")));
	}

	@Test
	public void unzipIntoAFolderNamedAfterTheArchive() throws Exception
	{
		// write creates an empty pack.zip, and the stream then fills it with one top-level entry
		// and one nested entry that has no folder entry of its own.
		final ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(write("pack.zip", "")));
		zip.putNextEntry(new ZipEntry("a.txt"));
		zip.write("alpha".getBytes("UTF-8"));
		zip.putNextEntry(new ZipEntry("sub/b.txt"));
		zip.write("beta".getBytes("UTF-8"));
		zip.close();
		final FileExplorerActivity main = AppDriver.launch();

		AppDriver.longPress(main, "pack.zip");
		pick(main, StringIds.actionUnzip);
		// sub is created on extraction even though the archive holds no sub/ entry.
		assertEquals("alpha", read(new File(root, "pack/a.txt")));
		assertEquals("beta", read(new File(root, "pack/sub/b.txt")));
		// The new pack row is added after the existing archive row.
		assertEquals(Arrays.asList("pack.zip", "pack"), AppDriver.rowNames(main));
		assertTrue(progressText(main).contains(String.format(main.getString(StringIds.msgUnzipping), "sub/b.txt")));

		// Again over changed files: each existing one is asked about
		write("pack/a.txt", "changed");
		write("pack/sub/b.txt", "changed");
		AppDriver.longPress(main, "pack.zip");
		pick(main, StringIds.actionUnzip);
		// Negative keeps the changed a.txt; Neutral then replaces sub/b.txt only.
		press(main, DialogInterface.BUTTON_NEGATIVE);
		press(main, DialogInterface.BUTTON_NEUTRAL);
		assertEquals("changed", read(new File(root, "pack/a.txt")));
		assertEquals("beta", read(new File(root, "pack/sub/b.txt")));
	}

	@Test
	public void sendOffersTheCheckedFilesInAChooser() throws Exception
	{
		final File notes = write("notes", "n");
		final File c = write("c.png", "c");
		write("docs/x.txt", "x");
		final FileExplorerActivity main = AppDriver.launch();

		checkAndOpenActions(main, "notes");
		pick(main, StringIds.actionSend);
		// The started activity is a chooser; the actual send intent travels in its EXTRA_INTENT.
		Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("application/octet-stream", send.getType());
		assertEquals(Uri.fromFile(notes), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// notes is still checked, so two files go out as ACTION_SEND_MULTIPLE with
		// multipart/mixed.
		checkAndOpenActions(main, "c.png");
		pick(main, StringIds.actionSend);
		send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		assertEquals("multipart/mixed", send.getType());
		// The Uris follow list order, c.png before notes, not the order the boxes were clicked.
		assertEquals(Arrays.asList(Uri.fromFile(c), Uri.fromFile(notes)), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

		// Not offered once a folder is checked
		checkAndOpenActions(main, "docs");
		assertFalse(enabled(main, StringIds.actionSend));
	}
}
