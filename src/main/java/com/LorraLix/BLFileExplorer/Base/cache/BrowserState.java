package com.LorraLix.BLFileExplorer.Base.cache;

import android.app.Activity;

import java.util.ArrayList;

/**
 * A file job handed from the main screen to FileOperationThread: the operation (current index),
 * the storage type of its items (selected index), the items (tabs), the destination folder with its
 * Box folder id, a new name (search text), and the folder shown when the job was made.
 */
public final class BrowserState {
    private Activity activity = null;
    private int rootType = 0;
    private int selectedIndex = 0;
    private int currentIndex = 0;
    private ArrayList tabs = new ArrayList();
    private String path = null;
    private long pathId = -1;
    private String searchText = null;
    private String dropboxToken = null;
    private int filterMode = 0;
    private int operation = 0;
    private String boxToken = null;
    private long timestamp = -1;
    private ArrayList history = null;

    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    public final Activity getActivity() {
        return this.activity;
    }

    public final void setRootType(int i) {
        this.rootType = i;
    }

    public final int getRootType() {
        return this.rootType;
    }

    public final void setSelectedIndex(int i) {
        this.selectedIndex = i;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final void setCurrentIndex(int i) {
        this.currentIndex = i;
    }

    public final int getCurrentIndex() {
        return this.currentIndex;
    }

    public final void addTab(FileItem fileItem) {
        this.tabs.add(fileItem);
    }

    public final FileItem getTab(int i) {
        return (i < 0 || i >= this.tabs.size()) ? null : (FileItem) this.tabs.get(i);
    }

    public final int getTabCount() {
        return this.tabs.size();
    }

    /**
     * j is the Box folder id of the path, or -1.
     */
    public final void setPath(String str, long j) {
        this.path = str;
        this.pathId = j;
    }

    public final String getPath() {
        return this.path;
    }

    public final long getPathId() {
        return this.pathId;
    }

    public final long getPathTime() {
        return this.pathId;
    }

    public final void setSearchText(String str) {
        this.searchText = str;
    }

    public final String getSearchText() {
        return this.searchText;
    }

    public final void setDropboxToken(String str) {
        this.dropboxToken = str;
    }

    public final String getDropboxToken() {
        return this.dropboxToken;
    }

    public final void setFilterMode(int i) {
        this.filterMode = i;
    }

    public final int getFilterMode() {
        return this.filterMode;
    }

    public final void setOperation(int i) {
        this.operation = i;
    }

    public final int getOperation() {
        return this.operation;
    }

    public final void setBoxToken(String str) {
        this.boxToken = str;
    }

    public final String getBoxToken() {
        return this.boxToken;
    }

    public final void setTimestamp(long j) {
        this.timestamp = j;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setHistory(ArrayList arrayList) {
        this.history = arrayList;
    }

    public final ArrayList getHistory() {
        return this.history;
    }
}
