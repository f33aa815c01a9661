/*
 * Plain mutable record of one file's name, path, size, modification time and access flags, with
 * empty defaults.
 */
package com.LorraLix.BLFileExplorer.Base.file;

public final class FileItem {

	public String name = null;

	public String path = null;

	public long size = 0;

	public long lastModified = 0;

	public boolean folder = false;

	public boolean readable = false;

	public boolean writable = false;

	public boolean hidden = false;

}
