package com.LorraLix.BLFileExplorer.Base.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileJobsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Records which direction each progress call reports */
	static final class Progress implements FileCallback
	{
		final Set zipping = new HashSet();

		public boolean onProgress(boolean zipping, String entry, long total, long done)
		{
			this.zipping.add(zipping);
			return true;
		}

		public boolean shouldProcess(String entry)
		{
			return true;
		}
	}

	private static void write(File file, String text) throws Exception
	{
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	private static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void mimeTypeOfKnownAndUnknownExtensions()
	{
		assertEquals("image/jpeg", FileUtils.getMimeType("/sdcard/DCIM/a.JPG"));
		assertNull(MimeTypeTable.getMimeType("qqq"));
		assertEquals("application/octet-stream", FileUtils.getMimeType("/sdcard/data.qqq"));
		assertEquals("application/octet-stream", FileUtils.getMimeType("/sdcard/dir.v2/README"));
	}

	@Test
	public void zipThenUnzipATree() throws Exception
	{
		File src = tmp.newFolder("src");
		write(new File(src, "docs/a.txt"), "alpha");
		write(new File(src, "docs/sub/b.txt"), "beta");
		write(new File(src, "c.txt"), "gamma");
		String zip = new File(tmp.getRoot(), "out.zip").getPath();

		Progress zipping = new Progress();
		assertTrue(new ZipUtils().zip(zip, src.getPath(), new ArrayList(Arrays.asList("docs", "c.txt")), zipping));
		assertEquals(new HashSet(Arrays.asList(true)), zipping.zipping);

		File dest = new File(tmp.getRoot(), "out");
		Progress unzipping = new Progress();
		assertTrue(new ZipUtils().unzip(zip, dest.getPath(), unzipping));
		assertEquals(new HashSet(Arrays.asList(false)), unzipping.zipping);
		assertEquals("alpha", read(new File(dest, "docs/a.txt")));
		assertEquals("beta", read(new File(dest, "docs/sub/b.txt")));
		assertEquals("gamma", read(new File(dest, "c.txt")));
	}

	@Test
	public void unzipRefusesAnEntryOutsideTheTarget() throws Exception
	{
		File zip = new File(tmp.getRoot(), "slip.zip");
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
		zos.putNextEntry(new ZipEntry("../evil.txt"));
		zos.write("x".getBytes("UTF-8"));
		zos.close();

		assertFalse(new ZipUtils().unzip(zip.getPath(), new File(tmp.getRoot(), "out").getPath(), new Progress()));
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
	}
}
