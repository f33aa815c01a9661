/*
 * Checks PathNode's chain of named nodes: appending, truncating and copying change the path and
 * the folder id, and a chain does not match one of another storage type or another length.
 */
package com.LorraLix.BLFileExplorer.Base.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PathNodeTest
{
	@Test
	public void appendTruncateCopyAndMatch()
	{
		PathNode box = new PathNode(3);
		assertEquals(0, box.getFolderId());
		box.append(3, "Music", 12);
		box.append(3, "Live", 34);
		assertEquals("/Music/Live", box.getPath());
		// Three nodes: the root and the two appended.
		assertEquals(3, box.count());
		assertEquals(34, box.getFolderId());

		PathNode copy = box.copy();
		assertTrue(copy.matches(box));
		// Truncating the copy leaves the original at /Music/Live, so the copy has its own nodes.
		copy.truncate(1);
		assertEquals("/Music", copy.getPath());
		assertEquals(12, copy.getFolderId());
		assertEquals("Live", box.nodeAt(2).name);
		assertFalse(copy.matches(box));
		assertFalse(box.matches(null));
		// Same path on another storage is another folder
		PathNode local = new PathNode(0);
		local.append(0, "Music", -1);
		assertFalse(local.matches(copy));
	}

	/** The external root is the local folder chain down to the external storage directory. */
	@Test
	public void externalRootIsLocalChain()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PathNode external = new PathNode(1);
		assertEquals(Environment.getExternalStorageDirectory().getPath(), external.getPath());
		// Type 1 gives a chain of type 0 nodes that starts at the filesystem root.
		assertEquals(0, external.type);
		assertEquals("/", external.name);
		assertTrue(external.count() > 1);
	}
}
