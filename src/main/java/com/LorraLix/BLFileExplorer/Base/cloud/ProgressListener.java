/*
 * Two callbacks that receive byte counts for a download and an upload, each returning a boolean.
 */
package com.LorraLix.BLFileExplorer.Base.cloud;

public interface ProgressListener {
	public boolean onDownloadProgress(long bytes);
	public boolean onUploadProgress(long bytes);
}
