/*
 * Runs the main screen against a fixed tree on the mounted storage and checks what a user sees.
 * That covers row texts and icons, the breadcrumb bar, folder navigation, the storage picker,
 * opening files by type, the actions dialog and its enabled rows, selection, info dialogs,
 * thumbnails and the Back key. launch builds the same tree before every test and starts the
 * activity with hidden files shown, so each test begins from the listing asserted in the first
 * test. The private helpers read views straight from the list adapter and from the latest dialog,
 * and assertViewed pumps the looper until a view intent has been started.
 */
package com.LorraLix.BLFileExplorer.Base.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.LorraLix.BLFileExplorer.Base.DialogIcons;
import com.LorraLix.BLFileExplorer.Base.LayoutIds;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** M1-M7, M15-M17 and S3: the main screen on the external storage, driven as a user drives it */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest
{
	/**
	 * Set afresh by launch before each test, together with main, which every helper reads from.
	 */
	private File root;
	private FileExplorerActivity main;

	@Before
	public void launch() throws Exception
	{
		// Hidden files shown; the rows that fit the screen are the first four
		root = AppDriver.mountStorage();
		new File(root, "Empty").mkdirs();
		new File(root, "Music").mkdirs();
		// 2048 zero bytes, so Music's properties show Size=2 KB.
		Files.write(new File(root, "Music/song.mp3").toPath(), new byte[2048]);
		// 1500 bytes, shown as 1.46 KB because 1500 / 1024 = 1.4648.
		Files.write(new File(root, "a.txt").toPath(), new byte[1500]);
		new File(root, ".hidden").createNewFile();
		// a.png lands as the fourth of seven rows, inside the first four that fit the screen, and
		// z.png lands last, outside them; the thumbnail test relies on both.
		image("a.png");
		image("z.png");
		// Copies the test application's own package file, so app.apk is a real package.
		Files.copy(new File(RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir).toPath(), new File(root, "app.apk").toPath());
		// DisplayHidden true is what puts .hidden among the rows.
		AppDriver.profile()
				.putInt("Settings@DefaultRootType", 1).putBoolean("Settings@DisplayHidden", true).commit();
		main = AppDriver.launch();
	}

	private void image(String name) throws Exception
	{
		final FileOutputStream out = new FileOutputStream(new File(root, name));
		// A 200x100 solid red image; the thumbnail test expects it scaled to 48x24, the same 2:1
		// shape.
		final Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void listsRowsWithIconNameAttributesSizeDateAndABreadcrumb()
	{
		// Folders come first, then files, with .hidden sorting before a.png.
		assertEquals(Arrays.asList("Empty", "Music", ".hidden", "a.png", "a.txt", "app.apk", "z.png"), AppDriver.rowNames(main));
		final View file = row("a.txt");
		// The date uses a 12-hour clock with an AM/PM marker, formatted from the file's own
		// modification time.
		assertEquals(Arrays.asList("rw-", "1.46 KB", new SimpleDateFormat("yyyy/MM/dd hh:mm a").format(new Date(new File(root, "a.txt").lastModified()))),
				Arrays.asList(text(file, LayoutIds.fileAttributes), text(file, LayoutIds.fileSize), text(file, LayoutIds.fileDate)));
		assertEquals(DialogIcons.TYPE_OTHER, iconRes(file));
		// The third attribute letter is h for a hidden file and - otherwise.
		assertEquals("rwh", text(row(".hidden"), LayoutIds.fileAttributes));
		assertEquals("rw-", text(row("Music"), LayoutIds.fileAttributes));
		assertEquals(DialogIcons.ICON_FOLDER, iconRes(row("Music")));
		// One button per folder from "/" down; the external storage folder shows its icon
		final ViewGroup bar = (ViewGroup) main.findViewById(LayoutIds.pathBar);
		// For a root of /a/b/c, split gives an empty first piece plus a, b and c: four children,
		// one for "/" and one per folder.
		assertEquals(root.getPath().split("/").length, bar.getChildCount());
		assertTrue(bar.getChildAt(0) instanceof ImageButton && bar.getChildAt(bar.getChildCount() - 1) instanceof ImageButton);
		// The first and last children are image buttons, so the storage folder's parent is the
		// second-to-last child, a text button.
		assertEquals(root.getParentFile().getName(), ((Button) bar.getChildAt(bar.getChildCount() - 2)).getText().toString());
	}

	@Test
	public void tappingAFolderOpensItAndABreadcrumbButtonGoesBack()
	{
		AppDriver.tap(main, "Music");
		assertEquals(Arrays.asList("song.mp3"), AppDriver.rowNames(main));
		// The title shows the full path of the open folder.
		assertEquals(new File(root, "Music").getPath(), main.getTitle().toString());
		final ViewGroup bar = (ViewGroup) main.findViewById(LayoutIds.pathBar);
		assertEquals("Music", ((Button) bar.getChildAt(bar.getChildCount() - 1)).getText().toString());
		// The second-to-last button is the storage folder, one level above Music.
		bar.getChildAt(bar.getChildCount() - 2).performClick();
		AppDriver.settle(main);
		assertEquals(root.getPath(), main.getTitle().toString());
		AppDriver.tap(main, "Empty");
		// An empty folder hides the list and shows the empty view instead.
		assertEquals(View.VISIBLE, main.findViewById(LayoutIds.emptyView).getVisibility());
		assertEquals(View.GONE, main.findViewById(LayoutIds.v_FileListView).getVisibility());
	}

	@Test
	public void storagePickerSwitchesBetweenLocalAndExternal()
	{
		main.findViewById(LayoutIds.topTitleButton).performClick();
		assertEquals(Arrays.asList("Local storage", "External storage", "Dropbox", "Box"), dialogRows());
		AppDriver.tap(main, "Local storage");
		assertEquals("/", main.getTitle().toString());
		// For a root of /a/b, split gives ["", "a", "b"], so index 1 is the top folder listed
		// under "/".
		assertTrue(AppDriver.rowNames(main).contains(root.getPath().split("/")[1]));
		main.findViewById(LayoutIds.topTitleButton).performClick();
		AppDriver.tap(main, "External storage");
		assertEquals(root.getPath(), main.getTitle().toString());
		assertTrue(AppDriver.rowNames(main).contains("Music"));
	}

	@Test
	public void tappingAFileViewsItWithItsTypeOrAsksWhatToOpenItWith() throws Exception
	{
		AppDriver.tap(main, "a.txt");
		assertEquals("Open with", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
		assertEquals(Arrays.asList("Text", "Image", "Audio", "Video"), dialogRows());
		AppDriver.tap(main, "Text");
		assertViewed("a.txt", "text/*");

		final ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.Viewer");
		// Once an activity accepts ACTION_VIEW for text/plain, the same tap starts the view
		// directly with that exact type.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, new IntentFilter(Intent.ACTION_VIEW, "text/plain"));
		AppDriver.tap(main, "a.txt");
		assertViewed("a.txt", "text/plain");
	}

	@Test
	public void longPressOrTheActionsButtonOpensTheFileActions()
	{
		AppDriver.longPress(main, "app.apk");
		assertEquals("Actions", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
		assertEquals(Arrays.asList("Properties", "Install", "Open as", "File operations", "Send", "New folder", "Zip"), dialogRows());
		ShadowDialog.getLatestDialog().dismiss();
		checkBox("a.txt").performClick();
		checkBox("Music").performClick();
		main.findViewById(LayoutIds.topUseButton).performClick();
		// With rows checked, the dialog starts with Storage info instead of Properties and has no
		// Install.
		assertEquals(Arrays.asList("Storage info", "Open as", "File operations", "Send", "New folder", "Zip"), dialogRows());
		// Two checked rows: no Open as; a folder among them: no Send
		final ListView list = dialogList();
		// Index 1 is Open as and index 3 is Send, matching the six titles above.
		assertEquals(Arrays.asList(true, false, true, false, true, true), Arrays.asList(list.getAdapter().isEnabled(0), list.getAdapter().isEnabled(1),
				list.getAdapter().isEnabled(2), list.getAdapter().isEnabled(3), list.getAdapter().isEnabled(4), list.getAdapter().isEnabled(5)));
	}

	@Test
	public void openAsViewsTheFileAsThePickedKind()
	{
		AppDriver.longPress(main, "a.txt");
		AppDriver.tap(main, "Open as");
		assertEquals("Open as", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
		AppDriver.tap(main, "Video");
		assertViewed("a.txt", "video/*");
	}

	@Test
	public void checkedRowsSelectAllAndDeselectAll()
	{
		checkBox("a.txt").performClick();
		// Only the fifth row, a.txt, is checked.
		assertEquals(Arrays.asList(false, false, false, false, true, false, false), checked());
		main.findViewById(LayoutIds.topUseButton).performClick();
		AppDriver.tap(main, "File operations");
		// Select all and Deselect all sit in the File operations dialog reached from the top
		// button.
		AppDriver.tap(main, "Select all");
		assertEquals(Arrays.asList(true, true, true, true, true, true, true), checked());
		main.findViewById(LayoutIds.topUseButton).performClick();
		AppDriver.tap(main, "File operations");
		AppDriver.tap(main, "Deselect all");
		assertEquals(Arrays.asList(false, false, false, false, false, false, false), checked());
	}

	@Test
	public void propertiesOfAnItemAndStorageInfoShowTheirRows()
	{
		AppDriver.longPress(main, "Music");
		AppDriver.tap(main, "Properties");
		final List<String> rows = infoRows();
		// Path holds the parent folder, root, not Music itself; index 3 is left unchecked, and
		// Size=2 KB comes from the 2048-byte song.
		assertEquals(Arrays.asList("Name=Music", "Path=" + root.getPath(), "Type=Folder"), rows.subList(0, 3));
		assertEquals(Arrays.asList("Readable=Yes", "Writable=Yes", "Hidden=No", "Files=1", "Size=2 KB"), rows.subList(4, 9));
		ShadowDialog.getLatestDialog().dismiss();

		main.findViewById(LayoutIds.topUseButton).performClick();
		AppDriver.tap(main, "Storage info");
		final List<String> names = new ArrayList<String>();
		for (String row : infoRows())
		{
			// Only the labels before '=' are compared; the totals and free space are not.
			names.add(row.substring(0, row.indexOf('=')));
		}
		assertEquals(Arrays.asList("Internal storage", "Total", "Free", "External storage", "Total", "Free"), names);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void thumbnailsOfImagesAndApkIconsLoadForTheVisibleRows()
	{
		// Drawn in native graphics, as the start command draws; a.png is on screen: a red 48x24
		// thumbnail; z.png is below the screen: still the image icon
		AppDriver.idleUntil(() -> icon(row("a.png")) instanceof BitmapDrawable && iconRes(row("a.png")) != DialogIcons.TYPE_IMAGE);
		final Bitmap thumbnail = ((BitmapDrawable) icon(row("a.png"))).getBitmap();
		// (24, 12) is the center pixel of the 48x24 thumbnail.
		assertEquals(Arrays.asList(48, 24, Color.RED), Arrays.asList(thumbnail.getWidth(), thumbnail.getHeight(), thumbnail.getPixel(24, 12)));
		assertEquals(DialogIcons.TYPE_IMAGE, iconRes(row("z.png")));
		assertNotEquals(DialogIcons.ICON_APK, iconRes(row("app.apk")));
	}

	@Test
	public void backCancelsAListingElseGoesUpAndAtTheRootLeaves()
	{
		AppDriver.tap(main, "Music");
		back();
		AppDriver.settle(main);
		assertEquals(root.getPath(), main.getTitle().toString());
		assertTrue(AppDriver.rowNames(main).contains("Music"));

		final ListView list = (ListView) main.findViewById(LayoutIds.v_FileListView);
		// Starts opening Music through an item click, then presses Back before the listing
		// finishes.
		list.performItemClick(row("Music"), 1, 1);
		back();
		// The stopped listing opens nothing later, and Back works again
		final long end = System.currentTimeMillis() + 1000;
		AppDriver.idleUntil(() -> System.currentTimeMillis() > end);
		assertEquals(root.getPath(), main.getTitle().toString());
		back();
		AppDriver.settle(main);
		// One more Back goes up past the storage folder to root.getParent().
		assertEquals(root.getParent(), main.getTitle().toString());

		assertFalse(main.isFinishing());
		main.findViewById(LayoutIds.topTitleButton).performClick();
		AppDriver.tap(main, "Local storage");
		// At "/" of local storage there is no folder above, so Back finishes the activity.
		back();
		assertTrue(main.isFinishing());
	}

	private void back()
	{
		// Sends both the down and the up event, as a real key press does.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private void assertViewed(String name, String type)
	{
		// A one-slot array lets the lambda store the intent it polls for.
		final Intent[] started = new Intent[1];
		AppDriver.idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, started[0].getAction());
		assertEquals(Uri.fromFile(new File(root, name)), started[0].getData());
		assertEquals(type, started[0].getType());
	}

	private View row(String name)
	{
		final ListView list = (ListView) main.findViewById(LayoutIds.v_FileListView);
		// Builds a fresh row view from the adapter at the name's index in rowNames.
		return list.getAdapter().getView(AppDriver.rowNames(main).indexOf(name), null, list);
	}

	private CheckBox checkBox(String name)
	{
		return (CheckBox) row(name).findViewById(LayoutIds.fileCheckBox);
	}

	private List<Boolean> checked()
	{
		final List<Boolean> checked = new ArrayList<Boolean>();
		for (String name : AppDriver.rowNames(main))
		{
			checked.add(checkBox(name).isChecked());
		}
		return checked;
	}

	private static String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Drawable icon(View row)
	{
		return ((ImageView) row.findViewById(LayoutIds.fileIcon)).getDrawable();
	}

	private static int iconRes(View row)
	{
		// The id of the resource the drawable was made from, as recorded by the shadow; tests
		// compare it with DialogIcons ids.
		return shadowOf(icon(row)).getCreatedFromResId();
	}

	private static ListView dialogList()
	{
		return AppDriver.findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	private static List<String> dialogRows()
	{
		return AppDriver.rowTexts(dialogList());
	}

	/** The rows of the info dialog once it shows, as "name=value" */
	private static List<String> infoRows()
	{
		// The info dialog fills its rows after it opens, so this waits until the container exists.
		AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(LayoutIds.infoContainer) != null);
		final Dialog dialog = ShadowDialog.getLatestDialog();
		final ViewGroup container = (ViewGroup) dialog.findViewById(LayoutIds.infoContainer);
		final List<String> rows = new ArrayList<String>();
		for (int i = 0; i < container.getChildCount(); i++)
		{
			rows.add(text(container.getChildAt(i), LayoutIds.infoName) + "=" + text(container.getChildAt(i), LayoutIds.infoValue));
		}
		return rows;
	}
}
