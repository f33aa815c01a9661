/*
 * Plain mutable holder. Each setter stores its value and the matching getter returns it, with no
 * checks except in the tab accessors. The defaults mean "unset": ints start at 0, strings, the
 * activity and shownItems at null, and the two folder ids at -1. Nothing here checks that the
 * fields agree with each other.
 */
package com.LorraLix.BLFileExplorer.Base.cache;

import android.app.Activity;

import java.util.ArrayList;

/**
 * A file job handed from the main screen to FileOperationThread: the operation, where the
 * selection came from (origin), the storage type of its items, the items (tabs), the destination
 * folder with its Box folder id, a new name, and the folder shown when the job was made.
 */
public final class BrowserState {
    private Activity activity = null;
    private int origin = 0;
    private int itemRootType = 0;
    private int operation = 0;
    /**
     * Starts empty and is never replaced, so getTabCount is 0 until the first addTab.
     */
    private ArrayList tabs = new ArrayList();
    private String path = null;
    private long pathId = -1;
    private String newName = null;
    private String mimeType = null;
    private int destRootType = 0;
    private int shownRootType = 0;
    private String shownPath = null;
    private long shownFolderId = -1;
    /**
     * Unlike tabs, this stays null until setShownItems runs. The list is stored by reference, so
     * later changes the caller makes to it are visible here.
     */
    private ArrayList shownItems = null;

    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    public final Activity getActivity() {
        return this.activity;
    }

    public final void setOrigin(int i) {
        this.origin = i;
    }

    public final int getOrigin() {
        return this.origin;
    }

    public final void setItemRootType(int i) {
        this.itemRootType = i;
    }

    public final int getItemRootType() {
        return this.itemRootType;
    }

    public final void setOperation(int i) {
        this.operation = i;
    }

    public final int getOperation() {
        return this.operation;
    }

    public final void addTab(FileItem fileItem) {
        this.tabs.add(fileItem);
    }

    public final FileItem getTab(int i) {
        // An out-of-range index, including any index on an empty list, gives null instead of
        // throwing. A null FileItem passed to addTab also comes back as null.
        return (i < 0 || i >= this.tabs.size()) ? null : (FileItem) this.tabs.get(i);
    }

    public final int getTabCount() {
        return this.tabs.size();
    }

    /**
     * j is the Box folder id of the path, or -1.
     */
    public final void setPath(String str, long j) {
        // Both values are set in one call, so the path and its id always come from the same
        // caller.
        this.path = str;
        this.pathId = j;
    }

    public final String getPath() {
        return this.path;
    }

    public final long getPathId() {
        return this.pathId;
    }

    public final void setNewName(String str) {
        this.newName = str;
    }

    public final String getNewName() {
        return this.newName;
    }

    public final void setMimeType(String str) {
        this.mimeType = str;
    }

    public final String getMimeType() {
        return this.mimeType;
    }

    public final void setDestRootType(int i) {
        this.destRootType = i;
    }

    public final int getDestRootType() {
        return this.destRootType;
    }

    public final void setShownRootType(int i) {
        this.shownRootType = i;
    }

    public final int getShownRootType() {
        return this.shownRootType;
    }

    public final void setShownPath(String str) {
        this.shownPath = str;
    }

    public final String getShownPath() {
        return this.shownPath;
    }

    public final void setShownFolderId(long j) {
        this.shownFolderId = j;
    }

    public final long getShownFolderId() {
        return this.shownFolderId;
    }

    public final void setShownItems(ArrayList arrayList) {
        this.shownItems = arrayList;
    }

    public final ArrayList getShownItems() {
        return this.shownItems;
    }
}
