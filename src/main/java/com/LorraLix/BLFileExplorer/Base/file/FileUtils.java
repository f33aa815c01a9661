/*
 * Static file helpers that work on plain path strings and report failure by returning false or
 * null instead of throwing. Opening and sharing pass file URIs to other apps through intents, with
 * MIME types guessed from extensions. Deleting and copying walk folder trees recursively through
 * listFiles and stop at the first child that fails. Path joins go through appendSlash, so a parent
 * given with or without a trailing slash yields the same child path.
 */
package com.LorraLix.BLFileExplorer.Base.file;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public final class FileUtils {
	
	/**
	 * Adds a trailing slash only when one is missing: "/sdcard" becomes "/sdcard/", while
	 * "/sdcard/" is returned unchanged. A null or empty path gives null.
	 */
	public static String appendSlash(String path) {
		if (!(path != null && path.length() > 0)) return null;
		String temp = "";
		if (path.lastIndexOf("/") != path.length() - 1) {
			temp = "/";
		}
		return new StringBuilder(path).append(temp).toString();
	}
	
	/**
	 * Returns true only when an activity accepted the view intent. It returns false for invalid
	 * arguments, a missing file, or no app able to handle the MIME type.
	 */
	public static boolean openFile(Context context, String path, String mimeType) {
		boolean result = false;
		if (context != null && path != null && path.length() > 0 && mimeType != null && mimeType.length() > 0) {
			File file = new File(path);
			if (file.exists()) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				intent.setDataAndType(Uri.fromFile(file), mimeType);
				try {
					context.startActivity(intent);
					result = true;
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * Sends one file URI through a chooser titled with the given text, using the file name as the
	 * subject. Any argument check or launch error gives false.
	 */
	private static boolean shareSingleFile(Context context, String title, String path, String mimeType) {
		boolean result = true;
		if (context == null) result = false;
		else if (title == null || title.length() <= 0) result = false;
		else if (path == null || path.length() <= 0) result = false;
		else if (mimeType == null || mimeType.length() <= 0) result = false;
		else {
			File file = new File(path);
			if (!file.exists()) result = false;
			else {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setType(mimeType);
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				intent.putExtra(Intent.EXTRA_SUBJECT, file.getName());
				try {
					context.startActivity(Intent.createChooser(intent, title));
				} catch (Exception e) {
					result = false;
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * Each MIME type is guessed from the file extension; an unknown or absent one is sent as
	 * "application/octet-stream".
	 */
	public static boolean shareFiles(Context context, String title, ArrayList paths) {
		boolean result = false;
		if (paths != null) {
			final int total = paths.size();
			if (total > 0) {
				ArrayList mime_types = new ArrayList();
				for (int i = 0; i < total; i ++) {
					String path = (String) paths.get(i);
					mime_types.add(getMimeType(path));
				}
				// The two lists are built in step, so index i of the MIME list always belongs to
				// index i of the paths.
				result = shareMultipleFiles(context, title, paths, mime_types);
			}
		}
		return result;
	}
	
	/**
	 * Expects paths and MIME types of equal length; a single file goes to shareSingleFile. For
	 * several files, one intent type is chosen, and each file URI is gathered into a single
	 * multiple-send chooser.
	 */
	private static boolean shareMultipleFiles(Context context, String title, ArrayList paths, ArrayList mime_types) {
		boolean result = true;
		if (context == null) result = false;
		else if (title == null || title.length() <= 0) result = false;
		else if (paths == null || paths.size() <= 0) result = false;
		else if (mime_types == null || mime_types.size() <= 0) result = false;
		else if (paths.size() != mime_types.size()) result = false;
		else {
			final int total = mime_types.size();
			if (total <= 0) result = false;
			else if (total == 1) {
				String path = (String) paths.get(0);
				String mime_type = (String) mime_types.get(0);
				result = shareSingleFile(context, title, path, mime_type);
			} else {
				// The type stays the first file's type while each later type matches it exactly or
				// shares its category. For example, image/png then image/jpeg keeps image/png, but
				// adding text/plain switches to multipart/mixed and stops the scan.
				String mimetype = null;
				for (int i = 0; i < total; i ++) {
					final String arg = (String) mime_types.get(i);
					if (mimetype == null) {
						mimetype = arg;
					} else {
						if (!(mimetype.equals(arg) || getMimeCategory(mimetype).equals(getMimeCategory(arg)))) {
							mimetype = "multipart/mixed";
							break;
						}
					}
				}
				ArrayList uris = new ArrayList();
				for (int index = 0; index < total; index ++) {
					String path = (String) paths.get(index);
					Uri uri = Uri.fromFile(new File(path));
					if (uri != null) uris.add(uri);
					else {
						result = false;
						break;
					}
				}
				if (result) {
					Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setType(mimetype);
					intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
					try {
						context.startActivity(Intent.createChooser(intent, title));
					} catch (Exception e) {
						result = false;
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Deletes a file, or a folder depth-first: its children go first, because File.delete refuses
	 * a non-empty folder. The first child that fails stops the walk and leaves the folder and its
	 * remaining children in place.
	 */
	public static boolean deleteFile(String dir, String name) {
		boolean result = true;
		if (dir == null || dir.length() <= 0) result = false;
		else if (name == null || name.length() <= 0) result = false;
		else {
			File file = new File(dir, name);
			if (!file.exists()) result = false;
			else {
				if (file.isDirectory()) {
					String dir_path = file.getAbsolutePath();
					File[] files = listFiles(dir_path);
					// A listing that fails (null) leaves the folder to file.delete, which refuses
					// it unless it is empty.
					for (int i = 0; files != null && i < files.length; i ++) {
						File sub_file = files[i];
						String sub_file_name = sub_file.getName();
						boolean delete_sub_file = deleteFile(dir_path, sub_file_name);
						if (!delete_sub_file) {
							result = false;
							break;
						}
					}
				}
				if (result) result = file.delete();
			}
		}
		return result;
	}
	
	/**
	 * Copies src_dir/name into dest_dir/name, so copyFile("/a", "b", "/c") produces /c/b. A folder
	 * is created in the destination or reused if it exists, and its children are copied one by
	 * one; the first failure stops the copy and leaves what was already copied. Plain files
	 * overwrite any file of the same name.
	 */
	public static boolean copyFile(String src_dir, String name, String dest_dir) {
		boolean result = true;
		if (src_dir == null || src_dir.length() <= 0) result = false;
		else if (name == null || name.length() <= 0) result = false;
		else if (dest_dir == null || dest_dir.length() <= 0) result = false;
		else {
			File file = new File(src_dir, name);
			if (!file.exists()) result = false;
			else {
				if (file.isDirectory()) {
					if (!isSubDirectory(dest_dir, name)) result = createSubDirectory(dest_dir, name);
					if (result) {
						String src_dir_path = new StringBuilder(appendSlash(src_dir)).append(name).toString();
						String dest_dir_path = new StringBuilder(appendSlash(dest_dir)).append(name).toString();
						File[] files = listFiles(src_dir_path);
						// A folder whose listing fails (null) fails the copy.
						result = files != null;
						for (int i = 0; result && i < files.length; i ++) {
							File sub_file = files[i];
							String sub_file_name = sub_file.getName();
							boolean copy_sub_file = copyFile(src_dir_path, sub_file_name, dest_dir_path);
							if (!copy_sub_file) {
								result = false;
								break;
							}
						}
					}
				} else {
					InputStream input = null;
					OutputStream output = null;
					try {
						File out = new File(dest_dir, name);
						input = new FileInputStream(file);
						output = new FileOutputStream(out);
						int length;
						// Streams the file in 1 KB chunks, then copies the source's modification
						// time once both streams are closed.
						byte[] buffer = new byte[1024];
						while ((length = input.read(buffer)) > 0) {
							output.write(buffer, 0, length);
						}
						input.close();
						output.close();
						out.setLastModified(file.lastModified());
						result = true;
					} catch (FileNotFoundException e) {
						result = false;
						e.printStackTrace();
					} catch (IOException e) {
						result = false;
						e.printStackTrace();
					} finally {
						// After a read or write error the streams are still open here.
						try {
							if (input != null) input.close();
							if (output != null) output.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * True only if path joined with name exists and is a folder.
	 */
	public static boolean isSubDirectory(String path, String name) {
		boolean result = false;
		if (path != null && path.length() > 0) {
			if (name != null && name.length() > 0) {
				String fullpath = new StringBuilder(appendSlash(path)).append(name).toString();
				result = isDirectory(fullpath);
			}
		}
		return result;
	}
	
	/**
	 * Null for an empty path. File.listFiles also gives null when the path is not a readable
	 * folder, so callers must check.
	 */
	public static File[] listFiles(String path) {
		File[] result = null;
		if (path != null && path.length() > 0) {
			File file = new File(path);
			result = file.listFiles();
		}
		return result;
	}
	
	/**
	 * Returns the text after the last dot, or null for a name with no dot or ending in one.
	 */
	public static String getExtension(String name) {
		if (name == null) return null;
		int index = name.lastIndexOf(".");
		return (index == -1 || index + 1 >= name.length()) ? null : name.substring(index + 1);
	}
	
	public static boolean isDirectory(String path) {
		boolean result = false;
		if (path != null && path.length() > 0) {
			File file = new File(path);
			if (file.exists()) {
				result = file.isDirectory();
			}
		}
		return result;
	}
	
	public static boolean createSubDirectory(String path, String name) {
		boolean result = false;
		if (path != null && path.length() > 0) {
			if (name != null && name.length() > 0) {
				String fullpath = new StringBuilder(appendSlash(path)).append(name).toString();
				result = createDirectory(fullpath);
			}
		}
		return result;
	}
	
	/**
	 * An existing folder counts as success. Otherwise mkdirs creates any missing parents too, and
	 * fails if the path is an existing plain file.
	 */
	public static boolean createDirectory(String path) {
		boolean result = false;
		if (path != null && path.length() > 0) {
			File file = new File(path);
			if (file.isDirectory()) result = true;
			else {
				result = file.mkdirs();
			}
		}
		return result;
	}
	
	/**
	 * Falls back to application/octet-stream when the path is empty or the lookup finds nothing.
	 */
	public static String getMimeType(String path) {
		String result = "application/octet-stream";
		if (path != null && path.length() > 0) {
			String mime = getMimeTypeFromExtension(path);
			result = (mime != null && mime.length() > 0) ? mime : result;
		}
		return result;
	}
	
    private static String getMimeTypeFromExtension(String path) {
		String result = null;
		if (path != null && path.length() > 0) {
			int index = path.lastIndexOf(".");
			// The dot must come after the last slash, so "/dir.v2/readme" has no extension, while
			// "/dir/a.txt" looks up "txt".
			if (index != -1 && path.lastIndexOf("/") <= index) {
				result = MimeTypeTable.getMimeType(path.substring(index + 1));
			}
		}

		return result;
	}

	private static String getMimeCategory(final String mimeType) {
		String category;
		if (mimeType != null) {
			category = mimeType.substring(0, mimeType.lastIndexOf("/")) + "/*";
		} else {
			category = "*/*";
		}
		return category;
	}
	
}
