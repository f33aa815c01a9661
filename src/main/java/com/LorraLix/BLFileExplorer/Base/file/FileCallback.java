/*
 * Lets zip and unzip work report progress per entry, stop early, or skip entries.
 */
package com.LorraLix.BLFileExplorer.Base.file;

public interface FileCallback {

	public boolean onProgress(boolean zipping, String entry, long total_bytes, long processed_bytes);

	public boolean shouldProcess(String entry);

}
