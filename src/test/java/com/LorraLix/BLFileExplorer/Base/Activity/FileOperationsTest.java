package com.LorraLix.BLFileExplorer.Base.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.LorraLix.BLFileExplorer.Base.LayoutIds;
import com.LorraLix.BLFileExplorer.Base.StringIds;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** M8-M14: the local file jobs driven from the main screen, the results checked on disk */
@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest
{
	private File root;

	@Before
	public void storage() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		root = Environment.getExternalStorageDirectory();
		RuntimeEnvironment.getApplication().getSharedPreferences("Profile_Ini_File", Context.MODE_PRIVATE).edit()
				.putInt("Settings@DefaultRootType", 1).commit();
	}

	private File write(String name, String text) throws Exception
	{
		final File file = new File(root, name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	private static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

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
		for (String name : names)
		{
			((CheckBox) row(main, name).findViewById(LayoutIds.fileCheckBox)).performClick();
		}
		main.findViewById(LayoutIds.topUseButton).performClick();
	}

	private static void longPress(FileExplorerActivity main, String name)
	{
		final ListView list = (ListView) main.findViewById(LayoutIds.v_FileListView);
		final int position = AppDriver.rowNames(main).indexOf(name);
		list.getOnItemLongClickListener().onItemLongClick(list, row(main, name), position, position);
	}

	/** Taps a row of the latest dialog, which must be enabled, then lets the job run */
	private static void pick(FileExplorerActivity main, int textId)
	{
		final ListView list = list(dialog().getWindow().getDecorView());
		assertTrue(list.getAdapter().isEnabled(AppDriver.rowTexts(list).indexOf(main.getString(textId))));
		AppDriver.tap(main, main.getString(textId));
		idle(main);
	}

	/** Runs until the progress panel is gone or the replace prompt shows */
	private static void idle(FileExplorerActivity main)
	{
		AppDriver.idleUntil(() -> main.findViewById(LayoutIds.progressPanel).getVisibility() != View.VISIBLE
				|| (dialog().isShowing() && dialog().findViewById(LayoutIds.replaceMessage) != null));
	}

	private static ListView list(View view)
	{
		if (view instanceof ListView)
		{
			return (ListView) view;
		}
		ListView found = null;
		for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			found = list(((ViewGroup) view).getChildAt(i));
		}
		return found;
	}

	private static AlertDialog dialog()
	{
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(FileExplorerActivity main, int button)
	{
		dialog().getButton(button).performClick();
		idle(main);
	}

	private static void type(FileExplorerActivity main, String text)
	{
		((EditText) dialog().findViewById(LayoutIds.nameEdit)).setText(text);
		press(main, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void copyOrCutThenPasteAnsweringTheReplacePrompt() throws Exception
	{
		write("a.txt", "new a");
		write("b.txt", "new b");
		write("dest/a.txt", "old a");
		write("dest/b.txt", "old b");
		final FileExplorerActivity main = AppDriver.launch();

		checkAndOpenActions(main, "a.txt", "b.txt");
		pick(main, StringIds.actionOperations);
		pick(main, StringIds.actionCopy);
		AppDriver.tap(main, "dest");
		main.findViewById(LayoutIds.topUseButton).performClick();
		pick(main, StringIds.actionOperations);
		pick(main, StringIds.actionPaste);
		press(main, DialogInterface.BUTTON_NEUTRAL);
		press(main, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("new a", read(new File(root, "dest/a.txt")));
		assertEquals("old b", read(new File(root, "dest/b.txt")));
	}
}
