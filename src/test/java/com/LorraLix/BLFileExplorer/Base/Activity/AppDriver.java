package com.LorraLix.BLFileExplorer.Base.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.LorraLix.BLFileExplorer.Base.LayoutIds;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Plays the phone for the tests and the start command: starts the manifest's launcher activity and
 * follows each activity it starts, running the main looper while the app's worker threads work.
 */
public final class AppDriver
{
	/** The start screen, kept so that a test can bring it back (S2) */
	public static ActivityController<? extends Activity> startScreen;

	/** Mounts the device's external storage, as on a phone, and gives its folder */
	public static File mountStorage()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return Environment.getExternalStorageDirectory();
	}

	/** An editor of the app's stored profile, to set what an earlier run of the app stored */
	public static SharedPreferences.Editor profile()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences("Profile_Ini_File", Context.MODE_PRIVATE).edit();
	}

	/** Runs the main looper (and its clock) until the condition holds; fails after 20 s */
	public static void idleUntil(BooleanSupplier condition)
	{
		final long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out waiting for the app");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try
			{
				Thread.sleep(5);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the launcher activity and follows the started activities to the main screen */
	@SuppressWarnings("unchecked")
	public static FileExplorerActivity launch() throws Exception
	{
		final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		final List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		Intent intent = launcher.setClassName(launcher.getPackage(), found.get(0).activityInfo.name);
		while (true)
		{
			final Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			final ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			if (controller.get() instanceof FileExplorerActivity)
			{
				settle(controller.get());
				return (FileExplorerActivity) controller.get();
			}
			if (controller.get() instanceof StartActivity)
			{
				startScreen = controller;
			}
			final Intent[] next = new Intent[1];
			idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
			intent = next[0];
			// The started activity covers this one, as on a phone
			controller.pause().stop();
		}
	}

	/** Waits until the main screen has no busy panel up */
	public static void settle(Activity main)
	{
		idleUntil(() -> main.findViewById(LayoutIds.busyPanel).getVisibility() != View.VISIBLE);
	}

	/** Runs until neither the busy panel nor the progress panel is up */
	public static void idle(Activity main)
	{
		shadowOf(Looper.getMainLooper()).idle();
		idleUntil(() -> main.findViewById(LayoutIds.busyPanel).getVisibility() != View.VISIBLE
				&& main.findViewById(LayoutIds.progressPanel).getVisibility() != View.VISIBLE);
	}

	/** Long-presses the main list's row that shows this name */
	public static void longPress(Activity main, String name)
	{
		final ListView list = (ListView) main.findViewById(LayoutIds.v_FileListView);
		final int position = rowNames(main).indexOf(name);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
	}

	/** The latest alert dialog */
	public static AlertDialog dialog()
	{
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The info dialog's rows, "name value" a line each */
	public static String info()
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

	/** Taps the row that shows this text in a list on the main screen or in its latest dialog */
	public static void tap(Activity main, String text)
	{
		final Dialog dialog = ShadowDialog.getLatestDialog();
		final View root = (dialog != null && dialog.isShowing()) ? dialog.getWindow().getDecorView() : main.findViewById(LayoutIds.v_FileListView);
		final ListView list = root instanceof ListView ? (ListView) root : findList(root);
		final int position = rowTexts(list).indexOf(text);
		if (position < 0)
		{
			throw new AssertionError(text + " not in " + rowTexts(list));
		}
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		settle(main);
	}

	public static ListView findList(View view)
	{
		if (view instanceof ListView)
		{
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			final ListView found = findList(((ViewGroup) view).getChildAt(i));
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/** The texts a list's rows show, top to bottom (the first TextView of each row) */
	public static List<String> rowTexts(ListView list)
	{
		final List<String> texts = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
		{
			final View row = list.getAdapter().getView(i, null, list);
			final TextView name = (TextView) row.findViewById(LayoutIds.fileName);
			texts.add((name != null ? name : firstText(row)).getText().toString());
		}
		return texts;
	}

	private static TextView firstText(View view)
	{
		if (view instanceof TextView)
		{
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			final TextView found = firstText(((ViewGroup) view).getChildAt(i));
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/** The names the main screen's rows show, top to bottom */
	public static List<String> rowNames(Activity activity)
	{
		return rowTexts((ListView) activity.findViewById(LayoutIds.v_FileListView));
	}
}
