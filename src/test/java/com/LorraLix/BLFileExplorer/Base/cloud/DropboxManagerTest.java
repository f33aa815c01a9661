/*
 * Drives a DropboxManager, taken from a freshly set-up FileExplorerService, against a
 * DropboxStubServer that keeps its files in a temporary folder, so each remote call can be checked
 * on disk. setUp puts a five-byte a.txt and an empty docs folder in that folder. It points the
 * dropbox.server system property at the server and links the account through the browser sign-in,
 * so every test starts with dropbox authenticated. The tests cover reusing the stored token,
 * listing, download, upload and the file operations. tearDown clears the property and stops the
 * server, so the next test gets a new folder and server.
 */
package com.LorraLix.BLFileExplorer.Base.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.net.Uri;

import com.LorraLix.BLFileExplorer.Base.Service.FileExplorerService;
import com.LorraLix.BLFileExplorer.Base.account.AccountInfo;
import com.LorraLix.BLFileExplorer.Base.account.FileMetadata;
import com.LorraLix.stubs.DropboxStubServer;

/** DropboxManager as FileExplorerService creates it, against the Dropbox stub server over a temporary folder. */
@RunWith(RobolectricTestRunner.class)
public class DropboxManagerTest {
	/**
	 * JUnit makes a new folder for each test and deletes it afterwards, so each test starts from
	 * the seeded files alone.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The folder the server serves as the account's root; tests read it directly to see what a
	 * remote call did.
	 */
	private File disk;
	private DropboxStubServer server;
	private DropboxManager dropbox;

	@Before
	public void setUp() throws Exception {
		disk = tmp.newFolder("dropbox");
		// Five bytes of UTF-8, a size that the listing, download and usage checks below all rely
		// on.
		Files.write(new File(disk, "a.txt").toPath(), "hello".getBytes("UTF-8"));
		new File(disk, "docs").mkdir();
		// The server's authorize page accepts only this e-mail and password, which the second
		// sign-in below sends.
		server = new DropboxStubServer(disk, "user@example.com", "secret1");
		// Set before any manager is created, and cleared in tearDown so no later test sees this
		// server.
		System.setProperty("dropbox.server", server.url());
		dropbox = newManager();

		// Linking: the request token's authorize page opens in the browser; signing in there sends the
		// browser to the app's callback with the verifier, which is exchanged for the access token.
		assertTrue(dropbox.startLogin());
		// The error code is checked right after startLogin, while the browser step is still
		// pending.
		assertEquals(-994, dropbox.getErrorCode());
		// Robolectric records activities started from the application context on the application's
		// shadow, so the browser launch is read from there.
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// A wrong password is answered with 403; the sign-in is then repeated with the right one.
		assertEquals(403, signIn(browser.getDataString(), "wrong-password").getResponseCode());
		HttpURLConnection page = signIn(browser.getDataString(), "secret1");
		assertEquals(302, page.getResponseCode());
		// Location is read by hand because signIn does not follow redirects, which would try to
		// reach the callback host.
		Uri callback = Uri.parse(page.getHeaderField("Location"));
		assertEquals("dropbox-auth.example", callback.getHost());
		assertTrue(dropbox.completeLogin(callback.getQueryParameter("oauth_verifier")));
		assertTrue(dropbox.isAuthenticated());
	}

	@After
	public void tearDown() {
		System.clearProperty("dropbox.server");
		server.stop();
	}

	@Test
	public void theStoredTokenSignsInAgainAndAnUnknownOneIsRefused() {
		// What FileExplorerService stores after the link signs in on the next start.
		DropboxManager next = newManager();
		// The token and secret from the browser link are enough to log a second manager in with no
		// browser step, and its e-mail comes back from the server.
		assertTrue(next.loginWithCredentials(dropbox.getAuthToken(), dropbox.getAuthSecret()));
		assertEquals("user@example.com", next.getEmail());
		assertTrue(next.isAuthenticated());

		DropboxManager other = newManager();
		assertFalse(other.loginWithCredentials("unknown", "token"));
		// An unknown pair is refused with this code, and the manager stays unauthenticated.
		assertEquals(-995, other.getErrorCode());
		assertFalse(other.isAuthenticated());

		AccountInfo info = next.getAccountInfo();
		assertEquals("user@example.com", info.email);
		// Usage is 5 because the account holds only the five-byte a.txt and an empty folder.
		assertEquals(5, info.normalUsage);
	}

	@Test
	public void listsDownloadsAndUploads() throws Exception {
		// The root listing holds exactly the two seeded entries.
		FileMetadata root = dropbox.listDirectory("/");
		assertEquals(2, root.contents.size());
		assertTrue(child(root, "docs").isDir);
		FileMetadata a = child(root, "a.txt");
		assertEquals(5, a.bytes);
		assertEquals("/", a.parentPath);
		// Times are compared after dividing by 1000, so only whole seconds have to match.
		assertEquals(new File(disk, "a.txt").lastModified() / 1000, a.getModifiedMillis() / 1000);
		// Metadata built from an empty map reports 0 as its modified time instead of failing.
		assertEquals(0, new FileMetadata(new HashMap()).getModifiedMillis());

		File local = new File(tmp.getRoot(), "a.txt");
		// The size passed in is the one the listing reported.
		assertTrue(dropbox.downloadFile("/", a.bytes, "a.txt", local.getPath(), null));
		assertEquals("hello", read(local));
		// A missing file leaves no file behind.
		File missing = new File(tmp.getRoot(), "gone.txt");
		assertFalse(dropbox.downloadFile("/", 5, "gone.txt", missing.getPath(), null));
		assertFalse(missing.exists());

		// A name with a space and outside Latin-1.
		File up = tmp.newFile("報告 1.txt");
		Files.write(up.toPath(), "data".getBytes("UTF-8"));
		// The server stores the upload under the local file's name, so the path has to be encoded
		// for the space and the non-Latin characters to arrive intact.
		FileMetadata uploaded = dropbox.uploadFile("/docs", up.getPath(), null);
		assertEquals("/docs", uploaded.parentPath);
		assertEquals("報告 1.txt", uploaded.fileName);
		assertEquals(4, uploaded.bytes);
		assertEquals("data", read(new File(disk, "docs/報告 1.txt")));
		// docs was empty at setUp, so the upload is its only entry.
		assertEquals(1, dropbox.listDirectory("/docs").contents.size());
	}

	@Test
	public void createsCopiesRenamesDeletesAndShares() throws Exception {
		// The new folder's metadata comes back, and the folder appears on disk; asking again for
		// the same name still returns metadata named dir.
		FileMetadata dir = dropbox.createFolder("/", "dir");
		assertTrue(dir.isDir);
		assertTrue(new File(disk, "dir").isDirectory());
		assertEquals("dir", dropbox.createFolder("/", "dir").fileName);

		// The copy's metadata has the target folder as its parent.
		assertEquals("/dir", dropbox.copyFile("/", false, "a.txt", "/dir").parentPath);
		// A file of that name in the target is replaced.
		Files.write(new File(disk, "dir/a.txt").toPath(), "old".getBytes("UTF-8"));
		assertNotNull(dropbox.copyFile("/", false, "a.txt", "/dir"));
		assertEquals("hello", read(new File(disk, "dir/a.txt")));
		assertEquals("hello", read(new File(disk, "a.txt")));
		// A folder is copied, and copied again into the one already there.
		Files.write(new File(disk, "docs/b.txt").toPath(), "b".getBytes("UTF-8"));
		assertNotNull(dropbox.copyFile("/", true, "docs", "/dir"));
		new File(disk, "docs/c.txt").createNewFile();
		assertNotNull(dropbox.copyFile("/", true, "docs", "/dir"));
		// After the second copy, dir/docs holds two entries, b.txt and c.txt, the latter added
		// between the two copies.
		assertEquals(2, new File(disk, "dir/docs").list().length);

		// Rename (a move), refused onto a name in use.
		assertEquals("b.txt", dropbox.renameFile("/dir", "a.txt", "b.txt").fileName);
		assertEquals("hello", read(new File(disk, "dir/b.txt")));
		assertFalse(new File(disk, "dir/a.txt").exists());
		// docs already exists in /dir, so this rename returns null.
		assertNull(dropbox.renameFile("/dir", "b.txt", "docs"));

		// Deleting removes the whole folder tree; a second delete of the same name returns false.
		assertTrue(dropbox.deleteFile("/", "dir"));
		assertFalse(new File(disk, "dir").exists());
		assertFalse(dropbox.deleteFile("/", "dir"));

		String link = dropbox.shareFile("/", "a.txt");
		// The share link is opened directly and serves the file's bytes.
		assertEquals("hello", new String(new URL(link).openStream().readAllBytes(), "UTF-8"));
		// No link is made for a missing file.
		assertNull(dropbox.shareFile("/", "gone.txt"));
	}

	/**
	 * Each call sets up a new service and returns its controller, so the managers in one test are
	 * separate objects.
	 */
	private static DropboxManager newManager() {
		return Robolectric.setupService(FileExplorerService.class).getDropboxController();
	}

	/** Posts the authorize page's form as the browser would, without following its redirect. */
	private static HttpURLConnection signIn(String authorizeUrl, String password) throws Exception {
		HttpURLConnection page = (HttpURLConnection) new URL(authorizeUrl).openConnection();
		// Redirects are not followed, so the 302 and its Location header reach the caller.
		page.setInstanceFollowRedirects(false);
		page.setDoOutput(true);
		try (OutputStream out = page.getOutputStream()) {
			// The form body is encoded by hand: %40 is the encoded @ of the e-mail, and the
			// password is appended as given, so it must need no encoding.
			out.write(("email=user%40example.com&password=" + password).getBytes("UTF-8"));
		}
		return page;
	}

	/**
	 * Returns null when no entry has that name, so a caller that dereferences the result fails the
	 * test.
	 */
	private static FileMetadata child(FileMetadata folder, String name) {
		for (FileMetadata item : folder.contents) {
			if (item.fileName.equals(name)) {
				return item;
			}
		}
		return null;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
