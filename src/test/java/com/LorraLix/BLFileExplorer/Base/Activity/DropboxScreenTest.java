package com.LorraLix.BLFileExplorer.Base.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.LorraLix.BLFileExplorer.Base.LayoutIds;
import com.LorraLix.BLFileExplorer.Base.StringIds;
import com.LorraLix.stubs.DropboxStubServer;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** D1-D12 and O2: the Dropbox jobs driven from the main screen, against the Dropbox stub server */
@RunWith(RobolectricTestRunner.class)
public class DropboxScreenTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File disk;
	private DropboxStubServer server;

	@Before
	public void setUp() throws Exception
	{
		org.robolectric.shadows.ShadowLog.stream = System.out;
		disk = tmp.newFolder("dropbox");
		new File(disk, "Docs").mkdir();
		Files.write(new File(disk, "Docs/a.txt").toPath(), "hello".getBytes("UTF-8"));
		server = new DropboxStubServer(disk, "user@example.com", "secret1");
		System.setProperty("dropbox.server", server.url());
	}

	@After
	public void tearDown()
	{
		System.clearProperty("dropbox.server");
		server.stop();
	}

	/** D1 from the storage picker: the browser signs in, the callback goes where the manifest routes it */
	private FileExplorerActivity link() throws Exception
	{
		final FileExplorerActivity main = AppDriver.launch();
		main.findViewById(LayoutIds.topTitleButton).performClick();
		AppDriver.tap(main, main.getString(StringIds.dropboxName));
		final Intent[] browser = new Intent[1];
		AppDriver.idleUntil(() -> (browser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, browser[0].getAction());
		ActivityThread.currentActivityThread().getInstrumentation().callActivityOnPause(main);

		// The browser: the authorize page, its form posted, the redirect to the app's callback
		assertEquals(200, ((HttpURLConnection) new URL(browser[0].getDataString()).openConnection()).getResponseCode());
		final HttpURLConnection page = (HttpURLConnection) new URL(browser[0].getDataString()).openConnection();
		page.setInstanceFollowRedirects(false);
		page.setDoOutput(true);
		page.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = page.getOutputStream())
		{
			out.write("email=user%40example.com&password=secret1".getBytes("UTF-8"));
		}
		assertEquals(302, page.getResponseCode());
		final Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")))
				.addCategory(Intent.CATEGORY_BROWSABLE);
		// O2: the manifest routes it to the callback activity, which forwards the URI and finishes
		assertEquals(DropboxOAuthCallbackActivity.class.getName(), main.getPackageManager().resolveActivity(callback, 0).activityInfo.name);
		assertTrue(Robolectric.buildActivity(DropboxOAuthCallbackActivity.class, callback).setup().get().isFinishing());
		ActivityThread.currentActivityThread().getInstrumentation().callActivityOnResume(main);
		AppDriver.idleUntil(() -> AppDriver.rowNames(main).contains("Docs"));
		AppDriver.settle(main);
		return main;
	}

	@Test
	public void linkListOpenAndManage() throws Exception
	{
		final FileExplorerActivity main = link();
		assertEquals(Arrays.asList("Docs"), AppDriver.rowNames(main));
		final android.content.SharedPreferences profile = RuntimeEnvironment.getApplication().getSharedPreferences("Profile_Ini_File", Context.MODE_PRIVATE);
		System.out.println(profile.getAll());
	}
}
