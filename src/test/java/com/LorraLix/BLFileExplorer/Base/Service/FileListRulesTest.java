/*
 * Lists a fixed folder through FileListThread.listLocalFiles and checks the FileItem that each
 * entry becomes. It then feeds that same listing to SortFilesThread under each stored sort setting
 * and reads back the order produced. The folder from folder() holds two folders and six files with
 * distinct sizes and times, so each sort key gives its own order. Settings reach the sort thread
 * only through the preferences file that a new ProfileManager reads, so sorted() writes them
 * before it builds the thread.
 */
package com.LorraLix.BLFileExplorer.Base.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.LorraLix.BLFileExplorer.Base.DialogIcons;
import com.LorraLix.BLFileExplorer.Base.cache.FileItem;
import com.LorraLix.BLFileExplorer.Base.cache.ProfileManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the local listing and of the sort that the main screen's rows rest on */
@RunWith(RobolectricTestRunner.class)
public class FileListRulesTest
{
	private final Context app = RuntimeEnvironment.getApplication();
	private File dir;
	/**
	 * Filled once per test by folder(); sorted() returns indices into it, so it must not change
	 * between sorts.
	 */
	private ArrayList items = new ArrayList();

	@Before
	public void folder() throws Exception
	{
		dir = new File(app.getFilesDir(), "list");
		new File(dir, "Zed").mkdirs();
		new File(dir, "Docs").mkdirs();
		// name, size, date (s)
		final Object[][] files = { { "b.txt", 3, 1000 }, { "a.mp3", 10, 2000 }, { "README", 5, 3000 }, { "c.png", 1, 4000 }, { "x.apk", 0, 5000 }, { ".rc", 2, 6000 } };
		for (Object[] file : files)
		{
			final File f = new File(dir, (String) file[0]);
			Files.write(f.toPath(), new byte[(Integer) file[1]]);
			// Times are given in seconds and stored in milliseconds, so b.txt's 1000 becomes
			// 1000000.
			f.setLastModified((Integer) file[2] * 1000L);
		}
		// A null stop check lists every entry.
		assertTrue(FileListThread.listLocalFiles(app, dir.getPath(), items, null));
	}

	private FileItem item(String name)
	{
		for (Object item : items)
		{
			// Returns the first exact name match, or null when there is none.
			if (((FileItem) item).getName().equals(name))
			{
				return (FileItem) item;
			}
		}
		return null;
	}

	@Test
	public void localListingFlagsEachEntryAndPicksItsIcon()
	{
		// Two folders plus six files, .rc included: the listing keeps hidden entries and leaves
		// them to the sort to drop.
		assertEquals(8, items.size());
		final FileItem docs = item("Docs"), text = item("b.txt"), rc = item(".rc");
		assertEquals(Arrays.asList(true, true, true, false), Arrays.asList(docs.isFolder(), docs.isReadable(), docs.isWritable(), docs.isHidden()));
		assertEquals(Arrays.asList(false, true, true, false), Arrays.asList(text.isFolder(), text.isReadable(), text.isWritable(), text.isHidden()));
		assertEquals(Arrays.asList(false, true), Arrays.asList(rc.isFolder(), rc.isHidden()));
		// A folder has no size text.
		assertEquals(Arrays.asList(3L, 1000000L, dir.getPath(), null), Arrays.asList(text.getSize(), text.getModifiedTime(), text.getDirectory(), docs.getSizeText(app)));
		// The flag follows the extension: README has none and txt gets no flag of its own, so both
		// fall to TYPE_OTHER.
		assertEquals(Arrays.asList(DialogIcons.ICON_FOLDER, DialogIcons.TYPE_OTHER, DialogIcons.TYPE_AUDIO, DialogIcons.IMAGE_FLAG, DialogIcons.ICON_APK, DialogIcons.TYPE_OTHER),
				Arrays.asList(docs.getFlags(), text.getFlags(), item("a.mp3").getFlags(), item("c.png").getFlags(), item("x.apk").getFlags(), item("README").getFlags()));

		// A stop is seen after each entry; a folder that cannot be listed gives success and no entry
		final ArrayList some = new ArrayList();
		// A stop check that always answers true ends the listing after the first entry, and the
		// call still reports success.
		assertTrue(FileListThread.listLocalFiles(app, dir.getPath(), some, () -> true));
		assertEquals(1, some.size());
		// The same list is passed again; a missing folder adds nothing and leaves the one entry in
		// place.
		assertTrue(FileListThread.listLocalFiles(app, new File(dir, "none").getPath(), some, null));
		assertEquals(1, some.size());
	}

	@Test
	public void sortPutsFoldersFirstThenOrdersByTheChosenKey() throws Exception
	{
		// Key 0 orders names ignoring case, so README falls between c.png and x.apk; .rc is absent
		// because hidden files are off.
		assertEquals(Arrays.asList("Docs", "Zed", "a.mp3", "b.txt", "c.png", "README", "x.apk"), sorted(0, 0, false));
		// Key 1 orders by extension: README's empty one first, then apk, mp3, png and txt.
		assertEquals(Arrays.asList("Docs", "Zed", "README", "x.apk", "a.mp3", "c.png", "b.txt"), sorted(1, 0, false));
		// Key 2 orders by size: 0, 1, 3, 5 and 10 bytes.
		assertEquals(Arrays.asList("Docs", "Zed", "x.apk", "c.png", "b.txt", "README", "a.mp3"), sorted(2, 0, false));
		// Key 3 orders by date, from 1000 to 5000 seconds.
		assertEquals(Arrays.asList("Docs", "Zed", "b.txt", "a.mp3", "README", "c.png", "x.apk"), sorted(3, 0, false));
		// Descending reverses the whole list, folders included; hidden files only when shown
		assertEquals(Arrays.asList("x.apk", "README", "c.png", "b.txt", "a.mp3", ".rc", "Zed", "Docs"), sorted(0, 1, true));
	}

	@Test
	public void iconLoaderStoppedBeforeItsLooperIsUpEnds() throws Exception
	{
		// A stop asked for before the loader's looper is up (here before it runs at all) still ends it
		final FileIconLoaderThread loader = new FileIconLoaderThread(null);
		// The stop is asked for before start, so no looper exists yet when it arrives.
		loader.requestStop();
		loader.start();
		loader.join(5000);
		// A loader that missed the stop would still be alive after the 5-second join.
		assertFalse(loader.isAlive());
	}

	/** Sorts the listing with these settings on the sort thread, as the service does */
	private List<String> sorted(int by, int order, boolean hidden) throws Exception
	{
		// Written straight to the preferences file so the ProfileManager built next reads them.
		app.getSharedPreferences("Profile_Ini_File", Context.MODE_PRIVATE).edit().putInt("Settings@SortBy", by).putInt("Settings@SortOrder", order)
				.putBoolean("Settings@DisplayHidden", hidden).commit();
		final SortFilesThread thread = new SortFilesThread(app, items, new ProfileManager(app));
		thread.start();
		// The indices are read only after the sort thread has ended.
		thread.join(10000);
		final List<String> names = new ArrayList<String>();
		for (Object index : thread.getSortedIndices())
		{
			// Each index points into items, so the names follow the sorted positions, with fewer
			// of them when hidden entries are dropped.
			names.add(((FileItem) items.get((Integer) index)).getName());
		}
		return names;
	}
}
