/*
 * Checks two file helpers: MIME type lookup by extension, and ZipUtils.unzip failing on an entry
 * outside the target or on a stop requested partway. Progress approves every entry and every
 * progress step, and the second unzip test overrides onProgress so it stops after the first
 * report.
 */
package com.LorraLix.BLFileExplorer.Base.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileJobsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Lets every entry through */
	static class Progress implements FileCallback
	{
		public boolean onProgress(boolean zipping, String entry, long total, long done)
		{
			return true;
		}

		public boolean shouldProcess(String entry)
		{
			return true;
		}
	}

	@Test
	public void mimeTypeOfKnownAndUnknownExtensions()
	{
		// The extension is matched regardless of case, so JPG maps like jpg.
		assertEquals("image/jpeg", FileUtils.getMimeType("/sdcard/DCIM/a.JPG"));
		// MimeTypeTable has no entry for qqq, and FileUtils falls back to octet-stream for it.
		assertNull(MimeTypeTable.getMimeType("qqq"));
		assertEquals("application/octet-stream", FileUtils.getMimeType("/sdcard/data.qqq"));
		// The dot belongs to the folder name and README has no extension, so the fallback applies
		// here too.
		assertEquals("application/octet-stream", FileUtils.getMimeType("/sdcard/dir.v2/README"));
	}

	@Test
	public void unzipRefusesAnEntryOutsideTheTarget() throws Exception
	{
		File zip = new File(tmp.getRoot(), "slip.zip");
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
		// The entry name climbs out of the out folder, so extracting it as written would put
		// evil.txt in the temporary root.
		zos.putNextEntry(new ZipEntry("../evil.txt"));
		zos.write("x".getBytes("UTF-8"));
		zos.close();

		assertFalse(new ZipUtils().unzip(zip.getPath(), new File(tmp.getRoot(), "out").getPath(), new Progress()));
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
	}

	@Test
	public void unzipStoppedInsideAnEntryOfUnrecordedSizeFails() throws Exception
	{
		File zip = new File(tmp.getRoot(), "a.zip");
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
		zos.putNextEntry(new ZipEntry("a.txt"));
		// 20000 bytes, so onProgress is called again within the entry after done has moved past 0.
		zos.write(new byte[20000]);
		zos.close();

		// Stops after the first block of the entry
		assertFalse(new ZipUtils().unzip(zip.getPath(), new File(tmp.getRoot(), "out").getPath(), new Progress()
		{
			public boolean onProgress(boolean zipping, String entry, long total, long done)
			{
				// Only the first report, with done at 0, may continue; any later report within the
				// entry returns false, and unzip must then fail.
				return done == 0;
			}
		}));
	}
}
