package com.LorraLix.BLFileExplorer.Base.Activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.LorraLix.BLFileExplorer.Base.LayoutIds;
import com.LorraLix.BLFileExplorer.Base.StringIds;
import com.LorraLix.stubs.BoxStubServer;
import com.LorraLix.stubs.DropboxStubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn -B test -Dtest=StartApp): starts the Dropbox and Box stub servers and
 * points the app at them, makes a small folder on the device's storage, starts the app from its
 * launcher activity, prints what the main screen lists and writes a screenshot to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		final File cloud = Files.createTempDirectory("cloud").toFile();
		final DropboxStubServer dropbox = new DropboxStubServer(new File(cloud, "dropbox"), "user@example.com", "secret1");
		final BoxStubServer box = new BoxStubServer(new File(cloud, "box"), "user@example.com", "secret1");
		System.setProperty("dropbox.server", dropbox.url());
		System.setProperty("box.server", box.url());
		System.out.println("Dropbox stub server " + dropbox.url() + ", Box stub server " + box.url() + ": user@example.com / secret1");

		// A small folder on the device's storage, opened as a user does: storage picker, External, tap
		final File home = new File(AppDriver.mountStorage(), "Documents");
		new File(home, "Photos").mkdirs();
		Files.write(new File(home, "notes.txt").toPath(), "Hello".getBytes());
		Files.write(new File(home, "list.csv").toPath(), "a,b".getBytes());

		final FileExplorerActivity main = AppDriver.launch();
		main.findViewById(LayoutIds.topTitleButton).performClick();
		AppDriver.tap(main, main.getString(StringIds.rootExternal));
		AppDriver.tap(main, "Documents");
		System.out.println("Main screen lists " + home + ": " + AppDriver.rowNames(main));

		final View screen = main.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		final Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/main-screen.png");
		dropbox.stop();
		box.stop();
	}
}
