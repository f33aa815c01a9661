package com.LorraLix.BLFileExplorer.Base.cloud;

public interface FileIdFilter {
	public boolean isFileId(long fileId);
	public boolean isFolderId(long folderId);
}
