package com.LorraLix.BLFileExplorer.Base.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.LorraLix.BLFileExplorer.Base.LayoutIds;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest
{
	private File root;

	@Before
	public void storage() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		root = Environment.getExternalStorageDirectory();
		new File(root, "Music").mkdirs();
		new File(root, "Empty").mkdirs();
		new File(root, "Music/song.mp3").createNewFile();
		FileOutputStream out = new FileOutputStream(new File(root, "a.txt"));
		out.write(new byte[1500]);
		out.close();
		new File(root, ".hidden").createNewFile();
		new File(root, "app.apk").createNewFile();
		RuntimeEnvironment.getApplication().getSharedPreferences("Profile_Ini_File", Context.MODE_PRIVATE).edit()
				.putInt("Settings@DefaultRootType", 1).commit();
	}

	@Test
	public void explore() throws Exception
	{
		android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(200, 100, android.graphics.Bitmap.Config.ARGB_8888);
		FileOutputStream o = new FileOutputStream(new File(root, "pic.png"));
		bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
		o.close();
		java.nio.file.Files.copy(new File(RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir).toPath(), new File(root, "real.apk").toPath());
		final FileExplorerActivity main = AppDriver.launch();
		System.out.println("rows " + AppDriver.rowNames(main));
		ListView list = (ListView) main.findViewById(LayoutIds.v_FileListView);
		System.out.println("list children " + list.getChildCount() + " h=" + list.getHeight());
		AppDriver.idleUntil(() -> { Thread.yield(); return false || System.nanoTime() % 1 == 0; });
		Thread.sleep(1500);
		AppDriver.idleUntil(() -> true);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			View row = list.getAdapter().getView(i, null, list);
			android.widget.ImageView iv = (android.widget.ImageView) row.findViewById(LayoutIds.fileIcon);
			System.out.println(((TextView) row.findViewById(LayoutIds.fileName)).getText() + " icon " + iv.getDrawable() + " res " + shadowOf(iv.getDrawable()).getCreatedFromResId() + " w " + iv.getDrawable().getIntrinsicWidth());
		}
		main.findViewById(LayoutIds.topTitleButton).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		System.out.println("picker " + shadowOf(d).getTitle() + " " + AppDriver.rowTexts(findList(d.getWindow().getDecorView())));
		AppDriver.tap(main, "Local");
		System.out.println("local rows " + AppDriver.rowNames(main) + " title " + main.getTitle());
		main.findViewById(LayoutIds.topTitleButton).performClick();
		AppDriver.tap(main, "External");
		System.out.println("ext rows " + AppDriver.rowNames(main) + " title " + main.getTitle());
		// check rows
		View r0 = list.getAdapter().getView(2, null, list);
		((android.widget.CheckBox) r0.findViewById(LayoutIds.fileCheckBox)).performClick();
		main.findViewById(LayoutIds.topUseButton).performClick();
		d = ShadowDialog.getLatestDialog();
		System.out.println("use " + shadowOf(d).getTitle() + " " + AppDriver.rowTexts(findList(d.getWindow().getDecorView())));
		AppDriver.tap(main, "File operations");
		d = ShadowDialog.getLatestDialog();
		ListView ops = findList(d.getWindow().getDecorView());
		System.out.println("ops " + shadowOf(d).getTitle() + " " + AppDriver.rowTexts(ops));
		for (int i = 0; i < ops.getAdapter().getCount(); i++) System.out.print(ops.getAdapter().isEnabled(i) + " ");
		AppDriver.tap(main, "Select all");
		for (int i = 0; i < list.getAdapter().getCount(); i++) System.out.print(((android.widget.CheckBox) list.getAdapter().getView(i, null, list).findViewById(LayoutIds.fileCheckBox)).isChecked() + " ");
		System.out.println();
		main.findViewById(LayoutIds.topUseButton).performClick();
		AppDriver.tap(main, "Storage info");
		AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()) == null);
		d = ShadowDialog.getLatestDialog();
		ViewGroup c = (ViewGroup) d.findViewById(LayoutIds.infoContainer);
		for (int i = 0; i < c.getChildCount(); i++) System.out.println("info " + ((TextView) c.getChildAt(i).findViewById(LayoutIds.infoName)).getText() + " = " + ((TextView) c.getChildAt(i).findViewById(LayoutIds.infoValue)).getText());
	}

	static ListView findList(View v)
	{
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { ListView l = findList(((ViewGroup) v).getChildAt(i)); if (l != null) return l; }
		return null;
	}
}
