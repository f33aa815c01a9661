package com.LorraLix.BLFileExplorer.Base.account;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.simple.JSONArray;

/**
 * File item information.
 */
public final class FileMetadata extends ApiResponse {
  public String sharedLink;

  /**
   * The size of the file in number of bytes.
   */
  public long bytes;

  /**
   * Hash value of the item.
   */
  public String hash;

  /**
   * Name of the icon displayed for this entry.
   */
  public String icon;

  /**
   * <code>true</code> if the metadata represents a folder, otherwise
   * <code>false</code>.
   */
  public boolean isDir;

  /**
   * The date the file item was modified.
   */
  public String modified;

  /**
   * The path of the folder holding the item.
   */
  public String parentPath;

  /**
   * The name of the item, taken from its path.
   */
  public String fileName;

  /**
   * The storage root of the item.
   */
  public String root;

  /**
   * The file item size as a string.
   */
  public String size;

  /**
   * The MIME type of the file.
   */
  public String mimeType;

  /**
   * The revision of the item.
   */
  public long revision;

  /**
   * If this is a file, does a thumbnail exist for this file?
   */
  public boolean thumbExists;

  /**
   * A list of the entries contained in a folder.
   */
  public ArrayList<FileMetadata> contents;

  /**
   * Construct the information about a file item.
   *
   * @param entity Decoded metadata.
   */
  @SuppressWarnings("unchecked")
  public FileMetadata(Map entity) {
    // If the super constructor found an error, every field below keeps its default.
    super(entity);

    if (false == this.hasError) {
      Map file = unwrapBody(entity);
      if (null != file) {
        // Missing or non-numeric values give 0.
        bytes = DropboxClient.getLong(file, "bytes");
        hash = (String) file.get("hash");
        icon = (String) file.get("icon");
        isDir = DropboxClient.getBoolean(file, "is_dir");
        modified = (String) file.get("modified");

        // tries to split item name from path for later comparing
        String pathStr = (String) file.get("path");
        // "/Photos/a.jpg" gives parentPath "/Photos" and fileName "a.jpg". "/a.jpg" gives "/" and
        // "a.jpg". A path without '/' leaves both null, and "/Photos/" gives fileName "".
        if (null != pathStr && 0 < pathStr.length()) {
          int offset = pathStr.lastIndexOf('/');
          if (-1 != offset) {
            parentPath = pathStr.substring(0, 0 == offset ? 1 : offset);
            fileName = pathStr.substring(offset + 1);
          }
        }

        root = (String) file.get("root");
        size = (String) file.get("size");
        mimeType = (String) file.get("mime_type");
        revision = DropboxClient.getLong(file, "revision");
        thumbExists = DropboxClient.getBoolean(file, "thumb_exists");

        Object obj = file.get("contents");
        // The list stays null unless the value has this exact type. Non-map entries are skipped,
        // and each map entry is parsed recursively.
        if (null != obj && obj instanceof JSONArray) {
          contents = new ArrayList();
          for (Object item : (JSONArray) obj) {
            if (item instanceof Map) {
              contents.add(new FileMetadata((Map) item));
            }
          }
        }
      }
    }
  }

  /**
   * Formats the modified date into milliseconds.
   *
   * @return The time in milliseconds, or 0 if the date can't be parsed.
   */
  public final long getModifiedMillis() {
    // Tried first in the default locale, then with Locale.US for English day and month names. The
    // result is 0 if neither parses, or if there is no date.
    if (null == modified) {
      return 0;
    }
    SimpleDateFormat formatter = new SimpleDateFormat(
    "EEE, dd MMM yyyy HH:mm:ss Z");
    long time = 0;
    try {
      time = formatter.parse(modified).getTime();
    } catch (ParseException e) {
      formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z",
                                       Locale.US);
      try {
        time = formatter.parse(modified).getTime();
      } catch (ParseException e1) {
        e1.printStackTrace();
      }
    }

    return time;
  }

  /**
   * In-depth copy of an instance to another.
   *
   * @param copy Destination instance.
   *
   * @return <code>true</code> if copy done, otherwise <code>false</code>.
   */
  public final boolean copyTo(FileMetadata copy) {
    boolean ok = false;

    if (null != copy) {
      // sharedLink, statusCode, reasonPhrase, result and hasError are not copied.
      copy.bytes = bytes;

      copy.hash = null == hash ? null : new String(hash);
      copy.icon = null == icon ? null : new String(icon);
      copy.isDir = isDir;
      copy.modified = null == modified ? null : new String(modified);
      copy.parentPath = null == parentPath ? null : new String(
          parentPath);
      copy.fileName = null == fileName ? null : new String(
          fileName);
      copy.root = null == root ? null : new String(root);
      copy.size = null == size ? null : new String(size);
      copy.mimeType = null == mimeType ? null : new String(mimeType);
      copy.revision = revision;
      copy.thumbExists = thumbExists;

      // no contents if source not a dir
      if (false == isDir) {
        copy.contents = null;
      } else {
        copy.contents = new ArrayList();

        // copy contents
        int size = null == contents ? 0 : contents.size();
        FileMetadata item = null;
        FileMetadata itemCopy = null;

        for (int i = 0; i < size; i++) {
          item = contents.get(i);
          if (null != item) {
            // Passing null skips all parsing, leaving a blank instance for copyTo to fill.
            itemCopy = new FileMetadata(null);
            item.copyTo(itemCopy);

            // add the item copy to security copy
            copy.contents.add(itemCopy);
          }
        }
      }

      ok = true;
    }

    return ok;
  }
}
