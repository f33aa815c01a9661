package com.LorraLix.BLFileExplorer.Base.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.LorraLix.BLFileExplorer.Base.LayoutIds;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the phone for the tests and the start command: starts the manifest's launcher activity and
 * follows each activity it starts, running the main looper while the app's worker threads work.
 */
public final class AppDriver
{
	/** The start screen, kept so that a test can bring it back (S2) */
	public static ActivityController<? extends Activity> startScreen;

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
				final FileExplorerActivity main = (FileExplorerActivity) controller.get();
				idleUntil(() -> main.findViewById(LayoutIds.busyPanel).getVisibility() != View.VISIBLE);
				return main;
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

	/** The names the main screen's rows show, top to bottom */
	public static List<String> rowNames(Activity activity)
	{
		final ListView list = (ListView) activity.findViewById(LayoutIds.v_FileListView);
		final ListAdapter adapter = list.getAdapter();
		final List<String> names = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
		{
			names.add(((TextView) adapter.getView(i, null, list).findViewById(LayoutIds.fileName)).getText().toString());
		}
		return names;
	}
}
