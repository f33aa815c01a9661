/*
 * Runs BoxFileService against BoxStubServer, which serves a temporary folder holding a.txt, five
 * bytes long, and an empty docs folder, so remote changes can be checked directly on disk. setUp
 * points the service at the stub through the box.server property before the service is built, then
 * signs it in, so each test starts signed in. The last test builds BoxItem, ApiResult and
 * ApiClient directly to check the parsing of nested listings, empty answers and one-field forms.
 */
package com.LorraLix.BLFileExplorer.Base.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;

import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.LorraLix.BLFileExplorer.Base.box.AccountInfoResponse;
import com.LorraLix.BLFileExplorer.Base.box.ApiClient;
import com.LorraLix.BLFileExplorer.Base.box.ApiResult;
import com.LorraLix.BLFileExplorer.Base.box.BoxItem;
import com.LorraLix.stubs.BoxStubServer;

/** BoxFileService as FileExplorerService creates it, against the Box stub server over a temporary folder. */
@RunWith(RobolectricTestRunner.class)
public class BoxFileServiceTest {
	/**
	 * A fresh folder per test, so the stub's files start the same each time.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File disk;
	private BoxStubServer server;
	private BoxFileService box;

	@Before
	public void setUp() throws Exception {
		disk = tmp.newFolder("box");
		Files.write(new File(disk, "a.txt").toPath(), "hello".getBytes("UTF-8"));
		new File(disk, "docs").mkdir();
		server = new BoxStubServer(disk, "user@example.com", "secret1");
		// Set before the BoxFileService is built, so the service talks to the stub.
		System.setProperty("box.server", server.url());
		box = new BoxFileService(RuntimeEnvironment.getApplication());
		assertTrue(box.login("user@example.com", "secret1"));
	}

	@After
	public void tearDown() {
		// Cleared so a later test class does not reach a stopped server.
		System.clearProperty("box.server");
		server.stop();
	}

	@Test
	public void loginIsCheckedAndTheStoredCredentialsSignInAgain() {
		BoxFileService other = new BoxFileService(RuntimeEnvironment.getApplication());
		// The bare name, the short password and the wrong password each give their own code.
		assertFalse(other.login("user", "secret1"));
		assertEquals(-997, other.getErrorCode());
		assertFalse(other.login("user@example.com", "short"));
		assertEquals(-996, other.getErrorCode());
		assertFalse(other.login("user@example.com", "wrong-password"));
		assertEquals(-995, other.getErrorCode());
		assertFalse(other.isAuthenticated());

		// What FileExplorerService stores after a login signs in on the next start.
		assertTrue(other.login(box.getEmail(), box.getPassword()));
		assertTrue(other.isAuthenticated());
		AccountInfoResponse info = other.getAccountInfo();
		assertFalse(info.isError());
		assertEquals("user@example.com", info.email);
		// 5 is the size of a.txt, the only file on the stub's disk.
		assertEquals(5, info.spaceUsed);

		assertTrue(other.resetAuthenticate());
		assertFalse(other.isAuthenticated());
		// After the reset, a listing gives null instead of a folder.
		assertNull(other.listFolder(0));
	}

	@Test
	public void listsDownloadsAndUploads() throws Exception {
		BoxItem root = box.listFolder(0);
		assertEquals(2, root.children.size());
		assertTrue(child(root, "docs").isFolder);
		BoxItem a = child(root, "a.txt");
		assertEquals(5, a.size);

		File local = new File(tmp.getRoot(), "a.txt");
		assertTrue(box.downloadFile(a.fileId, a.size, local.getPath(), null));
		assertEquals("hello", read(local));
		// An id that no item has makes the download fail.
		assertFalse(box.downloadFile(a.fileId + 100, a.size, local.getPath(), null));

		// A name outside Latin-1, and a second upload of the same name replaces the file.
		File up = tmp.newFile("報告.txt");
		Files.write(up.toPath(), "data".getBytes("UTF-8"));
		long docs = child(root, "docs").fileId;
		BoxItem uploaded = box.uploadFile(docs, up.getPath(), null);
		// The upload must have closed its stream on the file; the check reads this process's open
		// descriptors.
		assertFalse(isOpen(up));
		assertEquals("報告.txt", uploaded.name);
		assertEquals(docs, uploaded.folderId);
		Files.write(up.toPath(), "data2".getBytes("UTF-8"));
		assertEquals(uploaded.fileId, box.uploadFile(docs, up.getPath(), null).fileId);
		assertEquals("data2", read(new File(disk, "docs/報告.txt")));
		// The second upload kept the file id and raised the version to 2; a.txt was never
		// replaced, so its version reads -1.
		assertEquals(2, box.getFileVersion(uploaded.fileId));
		assertEquals(-1, box.getFileVersion(a.fileId));
	}

	@Test
	public void createsCopiesRenamesAndDeletes() throws Exception {
		long a = child(box.listFolder(0), "a.txt").fileId;
		BoxItem dir = box.createSubFolder(0, "dir");
		assertTrue(new File(disk, "dir").isDirectory());
		// Creating a folder that already exists returns that folder rather than a new one.
		assertEquals(dir.fileId, box.createSubFolder(0, "dir").fileId);

		// A cancelled job before does not stop the copy.
		box.cancel();
		// cancel was called before this job, and the copy still runs.
		BoxItem copy = box.copyFile(a, false, dir.fileId, "a.txt");
		assertEquals(dir.fileId, copy.folderId);
		// A name clash in the target replaces the file there; in the source's own folder the copy fails and the source stays.
		Files.write(new File(disk, "dir/a.txt").toPath(), "old".getBytes("UTF-8"));
		// A copy onto an existing name replaces "old" with "hello".
		assertNotNull(box.copyFile(a, false, dir.fileId, "a.txt"));
		assertEquals("hello", read(new File(disk, "dir/a.txt")));
		// Copying into the source's own folder under its own name gives null and leaves the source
		// unchanged.
		assertNull(box.copyFile(a, false, 0, "a.txt"));
		assertEquals("hello", read(new File(disk, "a.txt")));
		// A folder is copied with its files.
		long docs = child(box.listFolder(0), "docs").fileId;
		// The folder copy takes dir/a.txt along, so it lands at docs/dir/a.txt.
		assertEquals("dir", box.copyFile(dir.fileId, true, docs, "dir").name);
		assertEquals("hello", read(new File(disk, "docs/dir/a.txt")));

		assertEquals("b.txt", box.renameFile(a, false, "b.txt").name);
		// A folder named dir already exists in the root, so renaming the file to that name gives
		// null.
		assertNull(box.renameFile(a, false, "dir"));
		assertEquals("dir2", box.renameFile(dir.fileId, true, "dir2").name);
		assertTrue(new File(disk, "dir2/a.txt").exists());

		assertTrue(box.deleteFile(a, false));
		assertFalse(new File(disk, "b.txt").exists());
		// Deleting the same id a second time gives false.
		assertFalse(box.deleteFile(a, false));
		// docs is deleted together with the copied dir inside it.
		assertTrue(box.deleteFile(docs, true));
		assertFalse(new File(disk, "docs").exists());
	}

	@Test
	public void sharesAndUnsharesLinks() {
		BoxItem root = box.listFolder(0);
		BoxItem file = box.shareFile(child(root, "a.txt").fileId, false, true);
		BoxItem folder = box.shareFile(child(root, "docs").fileId, true, true);
		assertNotNull(folder.sharedLink);
		root = box.listFolder(0);
		// Reading the folder back from a fresh listing gives the same link.
		assertEquals(folder.sharedLink, child(root, "docs").sharedLink);
		// For the file, only the part of the link after the last slash is compared.
		assertEquals(tail(file.sharedLink), tail(child(root, "a.txt").sharedLink));

		// With the last argument false the item comes back with no link.
		assertNull(box.shareFile(file.fileId, false, false).sharedLink);
		assertNull(box.shareFile(folder.fileId, true, false).sharedLink);
	}

	@Test
	public void readsNestedListingsEmptyAnswersAndOneFieldForms() throws Exception {
		// A child folder that holds its own groups: only the listed folder's own entries are its children.
		BasicHttpResponse tree = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		// docs holds its own folders and files groups; parsing must not add old or b.txt to the
		// root's children.
		tree.setEntity(new StringEntity("<response><status>listing_ok</status><tree><folder id=\"0\" name=\"\"><folders>"
				+ "<folder id=\"1\" name=\"docs\"><folders><folder id=\"2\" name=\"old\"/></folders>"
				+ "<files><file id=\"3\" file_name=\"b.txt\"/></files></folder></folders>"
				+ "<files><file id=\"4\" file_name=\"a.txt\"/></files></folder></tree></response>"));
		BoxItem root = new BoxItem(tree, true, 0);
		// Only docs and a.txt, in the order the XML gives them, folders group first.
		assertEquals(2, root.children.size());
		assertEquals("docs", root.children.get(0).name);
		assertEquals("a.txt", root.children.get(1).name);

		// 204 No Content is no error, and a form of one field is posted.
		assertFalse(new ApiResult(new BasicHttpResponse(HttpVersion.HTTP_1_1, 204, "No Content")).isError());
		// The form is a single key-value pair; the port is taken from the stub's URL.
		assertNotNull(new ApiClient(null).sendRequest("POST", "http", "127.0.0.1", URI.create(server.url()).getPort(),
				"/rest", "1.0", new Object[] { "action", "get_ticket" }));
	}

	/** Whether this process holds the file open. */
	private static boolean isOpen(File file) throws Exception {
		// Each entry under /proc/self/fd links to a file this process holds open, and
		// getCanonicalFile resolves it to that file's path; this needs a system with /proc, such
		// as Linux.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			if (fd.getCanonicalFile().equals(file.getCanonicalFile())) {
				return true;
			}
		}
		return false;
	}

	private static BoxItem child(BoxItem folder, String name) {
		// Returns the first child with the exact name, or null when there is none.
		for (BoxItem item : folder.children) {
			if (item.name.equals(name)) {
				return item;
			}
		}
		return null;
	}

	private static String tail(String link) {
		// Everything after the last slash, or the whole link when it has no slash.
		return link.substring(link.lastIndexOf('/') + 1);
	}

	private static String read(File file) throws Exception {
		// Decoded as UTF-8, the encoding every file in this test is written with.
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
