package com.LorraLix.BLFileExplorer.Base.Activity;

/**
 * Details of one replace question (event 4, ProcessFile 8), kept until dialog 10 is built.
 */
final class ReplaceDialogState
{
	String fileName = null;
	String fileDate = null;
	String fileSize = null;
	String withFileName = null;
	String withFileDate = null;
	String withFileSize = null;
	boolean isFolder = false;
	boolean overwrite = false;

	ReplaceDialogState()
	{
		super();
	}
}
