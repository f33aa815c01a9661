/*
 * Wraps one file entry that may come from the local file system, Dropbox or Box, so list and cache
 * code can treat all three alike. A type code picks which of three backing records is live. Nearly
 * every getter and setter switches on that code and forwards to the matching record, and does
 * nothing or returns a default when the code is unknown or the record is missing. Selection,
 * thumbnail, icon and flags live on the wrapper itself and work the same for every type. copy and
 * copyTo duplicate an item, and formatSize turns byte counts into display text for getSizeText.
 */
package com.LorraLix.BLFileExplorer.Base.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.LorraLix.BLFileExplorer.Base.StringIds;
import com.LorraLix.BLFileExplorer.Base.box.BoxItem;
import com.LorraLix.BLFileExplorer.Base.account.FileMetadata;
import com.LorraLix.BLFileExplorer.Base.file.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileItem {
    // 0 = local file, 2 = Dropbox, 3 = Box; -1 when unset
    private int type;
    /**
     * Display state kept on the wrapper rather than in any record, so it is unaffected by setType
     * and is copied as it is by copyTo.
     */
    private boolean selected;
    private Bitmap thumbnail;
    private Drawable icon;
    /**
     * Opaque bit field for callers. reset sets it to 0, and nothing in this class reads its bits.
     */
    private int flags;
    /**
     * The constructor creates at most one of these three records, matching the type, and the other
     * two stay null. setType never creates a record, and only Dropbox and Box records can be
     * attached later, through setDropboxFile and setBoxFile.
     */
    private com.LorraLix.BLFileExplorer.Base.file.FileItem localFile;
    private FileMetadata dropboxFile;
    private BoxItem boxFile;

    /**
     * Leaves type at -1 with no record. Every type-switched getter therefore returns its default
     * (null, 0, -1, false, or true for isHidden) until setType and a setDropboxFile or setBoxFile
     * call supply a record.
     */
    public FileItem() {
        this.type = -1;
        this.localFile = null;
        this.dropboxFile = null;
        this.boxFile = null;
        this.selected = false;
        reset();
    }

    /**
     * Allocates an empty record only for codes 0, 2 and 3. Code 1, 4 or any other value keeps the
     * given type but gets no record, so setters are ignored and getters return defaults.
     */
    public FileItem(int i) {
        this.type = -1;
        this.localFile = null;
        this.dropboxFile = null;
        this.boxFile = null;
        this.selected = false;
        reset();
        // Assigned after reset because reset forces type back to -1.
        this.type = i;
        switch (this.type) {
            case 0:
                this.localFile = new com.LorraLix.BLFileExplorer.Base.file.FileItem();
                return;
            case 2:
                this.dropboxFile = new FileMetadata(null);
                return;
            case 3:
                this.boxFile = new BoxItem();
                return;
            default:
                return;
        }
    }

    /**
     * Shared by both constructors. Because it also clears type, the caller must set type
     * afterwards, as the int constructor does.
     */
    private void reset() {
        this.type = -1;
        this.localFile = null;
        this.dropboxFile = null;
        this.boxFile = null;
        this.selected = false;
        this.thumbnail = null;
        this.icon = null;
        this.flags = 0;
    }

    /**
     * copyTo returns false only for a null target, and the target here is freshly built, so the
     * result is never null. The records made by the constructor are then replaced by copyTo.
     */
    public final FileItem copy() {
        FileItem fileItem = new FileItem(this.type);
        return !copyTo(fileItem) ? null : fileItem;
    }

    /**
     * Overwrites the target field by field. Records are replaced by newly built ones filled from
     * this item's record, while the thumbnail and icon references are shared. The record matching
     * this.type is read without a null check, so it must be present before the call. A type with
     * no record case, such as 1 or -1, copies only the wrapper state.
     */
    public final boolean copyTo(FileItem fileItem) {
        String str = null;
        if (fileItem == null) {
            return false;
        }
        fileItem.type = this.type;
        // Clearing all three first keeps the target from holding a stale record from its old type.
        // For example, copying a Dropbox item into a former Box item drops its BoxItem.
        fileItem.localFile = null;
        fileItem.dropboxFile = null;
        fileItem.boxFile = null;
        switch (this.type) {
            case 0:
                fileItem.localFile = new com.LorraLix.BLFileExplorer.Base.file.FileItem();
                com.LorraLix.BLFileExplorer.Base.file.FileItem localCopy = fileItem.localFile;
                if (localCopy != null) {
                    // Names and paths are copied into new String objects. Numeric and boolean
                    // fields are copied by value.
                    localCopy.name = this.localFile.name == null ? null : new String(this.localFile.name);
                    if (this.localFile.path != null) {
                        str = new String(this.localFile.path);
                    }
                    localCopy.path = str;
                    localCopy.size = this.localFile.size;
                    localCopy.lastModified = this.localFile.lastModified;
                    localCopy.folder = this.localFile.folder;
                    localCopy.readable = this.localFile.readable;
                    localCopy.writable = this.localFile.writable;
                    localCopy.hidden = this.localFile.hidden;
                    break;
                }
                break;
            case 2:
                fileItem.dropboxFile = new FileMetadata(null);
                this.dropboxFile.copyTo(fileItem.dropboxFile);
                break;
            case 3:
                fileItem.boxFile = new BoxItem();
                this.boxFile.copyTo(fileItem.boxFile);
                break;
        }
        // Bitmap and Drawable are copied by reference, so both items hold the same image objects
        // and any change to one of those objects shows in both.
        fileItem.selected = this.selected;
        fileItem.thumbnail = this.thumbnail;
        fileItem.icon = this.icon;
        fileItem.flags = this.flags;
        return true;
    }

    /**
     * Changes only the code: no record is created or dropped. Switching from 2 to 3, for example,
     * makes getters read boxFile, which stays null unless setBoxFile was called, so they return
     * defaults.
     */
    public final void setType(int i) {
        this.type = i;
    }

    public final int getType() {
        return this.type;
    }

    public final void setName(String str) {
        switch (this.type) {
            case 0:
                if (this.localFile != null) {
                    this.localFile.name = str;
                    return;
                }
                return;
            case 2:
                if (this.dropboxFile != null) {
                    this.dropboxFile.fileName = str;
                    return;
                }
                return;
            case 3:
                if (this.boxFile != null) {
                    this.boxFile.name = str;
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Writes the field that getSize reads back for the same type. Dropbox keeps the value in its
     * bytes field.
     */
    public final void setSize(long j) {
        switch (this.type) {
            case 0:
                if (this.localFile != null) {
                    this.localFile.size = j;
                    return;
                }
                return;
            case 2:
                if (this.dropboxFile != null) {
                    this.dropboxFile.bytes = j;
                    return;
                }
                return;
            case 3:
                if (this.boxFile != null) {
                    this.boxFile.size = j;
                    return;
                }
                return;
            default:
                return;
        }
    }

    public final void setThumbnail(Bitmap bitmap) {
        this.thumbnail = bitmap;
    }

    public final void setIcon(Drawable drawable) {
        this.icon = drawable;
    }

    /**
     * For local and Dropbox items, one trailing slash is trimmed unless the path is just "/". For
     * example, "/sdcard/" becomes "/sdcard". For Box, str goes to parentPath and j to folderId. j
     * is ignored for the other types.
     */
    public final void setPath(String str, long j) {
        switch (this.type) {
            case 0:
                if (this.localFile != null) {
                    if (str != null && str.length() > 1 && str.lastIndexOf("/") == str.length() - 1) {
                        str = str.substring(0, str.length() - 1);
                    }
                    this.localFile.path = str;
                    return;
                }
                return;
            case 2:
                if (this.dropboxFile != null) {
                    if (str != null && str.length() > 1 && str.lastIndexOf("/") == str.length() - 1) {
                        str = str.substring(0, str.length() - 1);
                    }
                    this.dropboxFile.parentPath = str;
                    return;
                }
                return;
            case 3:
                if (this.boxFile != null) {
                    this.boxFile.parentPath = str;
                    this.boxFile.folderId = j;
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Local items carry no shared link, so this call does nothing for type 0.
     */
    public final void setSharedLink(String str) {
        switch (this.type) {
            case 2:
                if (this.dropboxFile != null) {
                    this.dropboxFile.sharedLink = str;
                    return;
                }
                return;
            case 3:
                if (this.boxFile != null) {
                    this.boxFile.sharedLink = str;
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Attaches the record by reference without touching type, and the record is read only while
     * type is 3. setDropboxFile works the same way for type 2.
     */
    public final void setBoxFile(BoxItem boxFile) {
        this.boxFile = boxFile;
    }

    public final BoxItem getBoxFile() {
        return this.boxFile;
    }

    public final void setDropboxFile(FileMetadata fileMetadata) {
        this.dropboxFile = fileMetadata;
    }

    public final FileMetadata getDropboxFile() {
        return this.dropboxFile;
    }

    public final void setSelected(boolean z) {
        this.selected = z;
    }

    public final void setFlags(int i) {
        this.flags = i;
    }

    /**
     * The three types store time differently. Local keeps j as given and Dropbox keeps formatted
     * text. Box keeps j as given, but getModifiedTime multiplies it by 1000, so a Box round trip
     * expects seconds: setDate(5) makes getModifiedTime return 5000.
     */
    public final void setDate(long j) {
        switch (this.type) {
            case 0:
                if (this.localFile != null) {
                    this.localFile.lastModified = j;
                    return;
                }
                return;
            case 2:
                if (this.dropboxFile != null) {
                    // The pattern uses the default locale and time zone, and Z writes a numeric
                    // offset such as +0000.
                    this.dropboxFile.modified = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z").format(new Date(j));
                    return;
                }
                return;
            case 3:
                if (this.boxFile != null) {
                    this.boxFile.updatedAt = j;
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Only local items are affected. This writes the same field that isReadable returns.
     */
    public final void setReadable(boolean z) {
        switch (this.type) {
            case 0:
                if (this.localFile != null) {
                    this.localFile.readable = z;
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Only local items are affected. This writes the same field that isWritable returns.
     */
    public final void setWritable(boolean z) {
        switch (this.type) {
            case 0:
                if (this.localFile != null) {
                    this.localFile.writable = z;
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Only local items are affected. This writes the same field that isHidden returns.
     */
    public final void setHidden(boolean z) {
        switch (this.type) {
            case 0:
                if (this.localFile != null) {
                    this.localFile.hidden = z;
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * For Dropbox and Box this writes isDir or isFolder. isFolder reads that field back, and
     * getSizeText returns null while it is true.
     */
    public final void setFolder(boolean z) {
        switch (this.type) {
            case 0:
                if (this.localFile != null) {
                    this.localFile.folder = z;
                    return;
                }
                return;
            case 2:
                if (this.dropboxFile != null) {
                    this.dropboxFile.isDir = z;
                    return;
                }
                return;
            case 3:
                if (this.boxFile != null) {
                    this.boxFile.isFolder = z;
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Each type stores the name in a differently named field, and setName writes that same field.
     * An unknown type or missing record gives null.
     */
    public final String getName() {
        switch (this.type) {
            case 0:
                if (this.localFile != null) {
                    return this.localFile.name;
                }
                return null;
            case 2:
                if (this.dropboxFile != null) {
                    return this.dropboxFile.fileName;
                }
                return null;
            case 3:
                if (this.boxFile != null) {
                    return this.boxFile.name;
                }
                return null;
            default:
                return null;
        }
    }

    /**
     * Returns the text after the last dot. For example, photo.jpg gives jpg, archive.tar.gz gives
     * gz and .profile gives profile. README and notes. give null, as does a null or empty name.
     */
    public final String getExtension() {
        String name = getName();
        if (name == null || name.length() <= 0) {
            return null;
        }
        int lastIndexOf = name.lastIndexOf(".");
        return (lastIndexOf == -1 || lastIndexOf + 1 >= name.length()) ? null : name.substring(lastIndexOf + 1);
    }

    /**
     * Only Box items carry a numeric id here. Every other case returns -1.
     */
    public final long getId() {
        switch (this.type) {
            case 3:
                if (this.boxFile != null) {
                    return this.boxFile.fileId;
                }
                return -1;
            default:
                return -1;
        }
    }

    /**
     * For Box the directory is parentPath. A trailing slash is trimmed here too, which also covers
     * values assigned directly to the records. Unknown types return null.
     */
    public final String getDirectory() {
        String str = null;
        switch (this.type) {
            case 0:
                if (this.localFile != null) {
                    str = this.localFile.path;
                    break;
                }
                break;
            case 2:
                if (this.dropboxFile != null) {
                    str = this.dropboxFile.parentPath;
                    break;
                }
                break;
            case 3:
                if (this.boxFile != null) {
                    str = this.boxFile.parentPath;
                    break;
                }
                break;
        }
        // Trims one trailing slash unless the value is just "/". For example, "/sdcard/" gives
        // "/sdcard", "/" stays "/", and "//" gives "/".
        return (str == null || str.length() <= 1 || str.lastIndexOf("/") != str.length() - 1) ? str : str.substring(0, str.length() - 1);
    }

    /**
     * Set only through setPath on a Box item. Other types, or a missing Box record, return -1.
     */
    public final long getFolderId() {
        switch (this.type) {
            case 3:
                if (this.boxFile != null) {
                    return this.boxFile.folderId;
                }
                return -1;
            default:
                return -1;
        }
    }

    /**
     * Joins directory and name through FileUtils.appendSlash. A null directory, which includes
     * every unknown type, gives null rather than a partial path.
     */
    public final String getFullPath() {
        String directory = getDirectory();
        return directory == null ? null : new StringBuilder(String.valueOf(FileUtils.appendSlash(directory))).append(getName()).toString();
    }

    /**
     * Uses a 12-hour clock with an AM/PM marker in the default time zone. An item with no record
     * has time 0, so it shows the start of the epoch in local time.
     */
    public final String getDateText() {
        return new SimpleDateFormat("yyyy/MM/dd hh:mm a").format(new Date(getModifiedTime()));
    }

    /**
     * Returns null for items that isFolder reports as true.
     */
    public final String getSizeText(Context context) {
        if (isFolder()) {
            return null;
        }
        return formatSize(context, getSize());
    }

    public final String getSharedLink() {
        switch (this.type) {
            case 2:
                if (this.dropboxFile != null) {
                    return this.dropboxFile.sharedLink;
                }
                return null;
            case 3:
                if (this.boxFile != null) {
                    return this.boxFile.sharedLink;
                }
                return null;
            default:
                return null;
        }
    }

    /**
     * Dropbox and Box items count as readable whenever their record exists, and setReadable cannot
     * change that because it writes only local records.
     */
    public final boolean isReadable() {
        switch (this.type) {
            case 0:
                if (this.localFile != null) {
                    return this.localFile.readable;
                }
                return false;
            case 2:
                if (this.dropboxFile != null) {
                    return true;
                }
                return false;
            case 3:
                if (this.boxFile != null) {
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Same rule as isReadable: Dropbox and Box items are writable whenever their record exists,
     * and only local items carry a stored flag.
     */
    public final boolean isWritable() {
        switch (this.type) {
            case 0:
                if (this.localFile != null) {
                    return this.localFile.writable;
                }
                return false;
            case 2:
                if (this.dropboxFile != null) {
                    return true;
                }
                return false;
            case 3:
                if (this.boxFile != null) {
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Unlike the other flags, a missing record or unknown type counts as hidden, so the default is
     * true.
     */
    public final boolean isHidden() {
        switch (this.type) {
            case 0:
                if (this.localFile != null) {
                    return this.localFile.hidden;
                }
                return true;
            case 2:
                if (this.dropboxFile != null) {
                    return false;
                }
                return true;
            case 3:
                if (this.boxFile != null) {
                    return false;
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Only a Box item can lack a shared link. The result is false only when the Box record exists
     * and its sharedLink is null.
     */
    public final boolean hasSharedLink() {
        switch (this.type) {
            case 3:
                if (this.boxFile == null || this.boxFile.sharedLink != null) {
                    return true;
                }
                return false;
            default:
                return true;
        }
    }

    /**
     * A missing record or unknown type counts as a file, so getSizeText formats the default size 0
     * instead of returning null.
     */
    public final boolean isFolder() {
        switch (this.type) {
            case 0:
                if (this.localFile != null) {
                    return this.localFile.folder;
                }
                return false;
            case 2:
                if (this.dropboxFile != null) {
                    return this.dropboxFile.isDir;
                }
                return false;
            case 3:
                if (this.boxFile != null) {
                    return this.boxFile.isFolder;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Returns 0 when there is no record, and formatSize shows 0 with the singular unit.
     */
    public final long getSize() {
        switch (this.type) {
            case 0:
                if (this.localFile != null) {
                    return this.localFile.size;
                }
                return 0;
            case 2:
                if (this.dropboxFile != null) {
                    return this.dropboxFile.bytes;
                }
                return 0;
            case 3:
                if (this.boxFile != null) {
                    return this.boxFile.size;
                }
                return 0;
            default:
                return 0;
        }
    }

    /**
     * The result is always in milliseconds, so getDateText can pass it straight to Date. For
     * Dropbox, the conversion from the stored text is done by getModifiedMillis on the record.
     */
    public final long getModifiedTime() {
        switch (this.type) {
            case 0:
                if (this.localFile != null) {
                    return this.localFile.lastModified;
                }
                return 0;
            case 2:
                if (this.dropboxFile != null) {
                    return this.dropboxFile.getModifiedMillis();
                }
                return 0;
            case 3:
                if (this.boxFile != null) {
                    // The stored Box value is treated as seconds and scaled to milliseconds in
                    // long arithmetic.
                    return this.boxFile.updatedAt * 1000;
                }
                return 0;
            default:
                return 0;
        }
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final Bitmap getThumbnail() {
        return this.thumbnail;
    }

    public final Drawable getIcon() {
        return this.icon;
    }

    public final int getFlags() {
        return this.flags;
    }

    /**
     * Picks a unit by binary thresholds. Values up to 1, including 0 and negatives, use size_byte,
     * values below 1024 use size_bytes, and KB, MB and GB start at successive powers of 1024.
     * Exact multiples print as whole numbers and others with two decimals in the default locale.
     * For example, 512 gives 512 with size_bytes, 2048 gives 2 with size_kb, and 1536 gives 1.50
     * with size_kb.
     */
    public static String formatSize(Context context, long j) {
        if (j <= 1) {
            return String.format("%d%s", new Object[]{Long.valueOf(j), context.getString(StringIds.size_byte)});
        } else if (j < 1024) {
            return String.format("%d%s", new Object[]{Long.valueOf(j), context.getString(StringIds.size_bytes)});
        } else if (j < 1048576) {
            String number = j % 1024 == 0 ? String.format("%d", new Object[]{Long.valueOf(j / 1024)}) : String.format("%.2f", new Object[]{Float.valueOf(((float) j) / 1024.0f)});
            return new StringBuilder(String.valueOf(number)).append(context.getString(StringIds.size_kb)).toString();
        } else if (j < 1073741824) {
            // 3145728 is exactly 3 × 1048576 and prints 3, while 1572864 divides to 1.5 and prints
            // 1.50.
            String number = j % 1048576 == 0 ? String.format("%d", new Object[]{Long.valueOf(j / 1048576)}) : String.format("%.2f", new Object[]{Float.valueOf(((float) j) / 1048576.0f)});
            return new StringBuilder(String.valueOf(number)).append(context.getString(StringIds.size_mb)).toString();
        } else {
            // GB is the largest unit, so every size from 1073741824 up lands here. 5 TiB is an
            // exact multiple and prints 5120 with size_gb.
            String number = j % 1073741824 == 0 ? String.format("%d", new Object[]{Long.valueOf(j / 1073741824)}) : String.format("%.2f", new Object[]{Float.valueOf(((float) j) / 1.07374182E9f)});
            return new StringBuilder(String.valueOf(number)).append(context.getString(StringIds.size_gb)).toString();
        }
    }
}
