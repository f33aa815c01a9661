/*
 * Keeps the profile's settings and account fields as plain fields backed by the inherited
 * preferences store, which keys each value by a section name and a key. The constructor loads the
 * values once. Each setter changes only its field and sets dirty, and onCommit writes every loaded
 * value back to the section and key it came from. If the base class leaves preferences null, the
 * constructor keeps the defaults and onReady reports false.
 */
package com.LorraLix.BLFileExplorer.Base.cache;

import android.content.Context;

import com.LorraLix.Common.Library.base.PreferenceComponent;

/**
 * The profile: list settings and the stored cloud accounts. The values are read from the store
 * when it is made; the setters change them in memory and commit writes them all back.
 */
public final class ProfileManager extends PreferenceComponent {
    /**
     * Section names. The eight list and scan options go under Settings and the five account
     * strings under Account.
     */
    private static final String SETTINGS = "Settings";
    private static final String ACCOUNT = "Account";

    private int defaultRootType = 0;
    private int sortBy = 0;
    private int sortOrder = 0;
    private boolean mediaScan = false;
    private boolean resumableUpload = false;
    private boolean includeRoot = false;
    private boolean displayHidden = false;
    private boolean thumbnailMemory = false;
    /**
     * The five show flags start true. They are never loaded in the constructor, never written in
     * onCommit and have no setter, so their getters always return true.
     */
    private boolean showFileExtendName = true;
    private boolean showExtension = true;
    private boolean showAttributes = true;
    private boolean showSize = true;
    private boolean showDate = true;
    /**
     * getString is called here without a default, so what these fields hold when a key is missing
     * depends on the store.
     */
    private String dropboxEmail = null;
    private String dropboxTokenKey = null;
    private String dropboxTokenSecret = null;
    private String boxnetEmail = null;
    private String boxnetPassword = null;

    public ProfileManager(Context context) {
        super(context);
        // Without a store every load is skipped and each field keeps its initializer value.
        if (this.preferences == null) {
            return;
        }
        // Each read passes the field's current value as its default, so a missing key keeps the
        // initializer. For example, an absent SortBy stays 0.
        this.defaultRootType = this.preferences.getInt(SETTINGS, "DefaultRootType", this.defaultRootType);
        this.sortBy = this.preferences.getInt(SETTINGS, "SortBy", this.sortBy);
        this.sortOrder = this.preferences.getInt(SETTINGS, "SortOrder", this.sortOrder);
        this.mediaScan = this.preferences.getBoolean(SETTINGS, "MediaScan", this.mediaScan);
        this.resumableUpload = this.preferences.getBoolean(SETTINGS, "ResumableUpload", this.resumableUpload);
        this.includeRoot = this.preferences.getBoolean(SETTINGS, "IncludeRoot", this.includeRoot);
        this.displayHidden = this.preferences.getBoolean(SETTINGS, "DisplayHidden", this.displayHidden);
        this.thumbnailMemory = this.preferences.getBoolean(SETTINGS, "ThumbnailMemory", this.thumbnailMemory);
        this.dropboxEmail = this.preferences.getString(ACCOUNT, "DropboxEmail");
        this.dropboxTokenKey = this.preferences.getString(ACCOUNT, "DropboxTokenKey");
        this.dropboxTokenSecret = this.preferences.getString(ACCOUNT, "DropboxTokenSecret");
        this.boxnetEmail = this.preferences.getString(ACCOUNT, "BoxnetEmail");
        this.boxnetPassword = this.preferences.getString(ACCOUNT, "BoxnetPassword");
    }

    @Override
    protected final boolean onReady() {
        return this.preferences != null;
    }

    @Override
    protected final boolean onRelease() {
        // There is nothing to free, because the profile holds only plain values.
        return true;
    }

    @Override
    protected final boolean onCommit() {
        // The sections and keys here must match the ones the constructor reads, or a saved value
        // is not read back the next time the profile is made.
        this.preferences.putInt(SETTINGS, "DefaultRootType", this.defaultRootType);
        this.preferences.putInt(SETTINGS, "SortBy", this.sortBy);
        this.preferences.putInt(SETTINGS, "SortOrder", this.sortOrder);
        this.preferences.putBoolean(SETTINGS, "MediaScan", this.mediaScan);
        this.preferences.putBoolean(SETTINGS, "ResumableUpload", this.resumableUpload);
        this.preferences.putBoolean(SETTINGS, "IncludeRoot", this.includeRoot);
        this.preferences.putBoolean(SETTINGS, "DisplayHidden", this.displayHidden);
        this.preferences.putBoolean(SETTINGS, "ThumbnailMemory", this.thumbnailMemory);
        this.preferences.putString(ACCOUNT, "DropboxEmail", this.dropboxEmail);
        this.preferences.putString(ACCOUNT, "DropboxTokenKey", this.dropboxTokenKey);
        this.preferences.putString(ACCOUNT, "DropboxTokenSecret", this.dropboxTokenSecret);
        this.preferences.putString(ACCOUNT, "BoxnetEmail", this.boxnetEmail);
        this.preferences.putString(ACCOUNT, "BoxnetPassword", this.boxnetPassword);
        return true;
    }

    /**
     * This value has no setter. The value read at load time is written back unchanged on commit.
     */
    public final int getDefaultRootType() {
        return this.defaultRootType;
    }

    public final int getSortBy() {
        return this.sortBy;
    }

    public final void setSortBy(int i) {
        // Setting dirty marks the profile as changed. Every setter below follows the same two
        // steps.
        this.sortBy = i;
        this.dirty = true;
    }

    public final int getSortOrder() {
        return this.sortOrder;
    }

    /**
     * Sets the sort order: 0 ascending, 1 descending.
     */
    public final void setSortOrder(int i) {
        this.sortOrder = i;
        this.dirty = true;
    }

    public final boolean isMediaScanEnabled() {
        return this.mediaScan;
    }

    public final void setMediaScanEnabled(boolean z) {
        this.mediaScan = z;
        this.dirty = true;
    }

    public final boolean isResumableUploadEnabled() {
        return this.resumableUpload;
    }

    public final void setResumableUploadEnabled(boolean z) {
        this.resumableUpload = z;
        this.dirty = true;
    }

    public final boolean isIncludeRootEnabled() {
        return this.includeRoot;
    }

    public final void setIncludeRootEnabled(boolean z) {
        this.includeRoot = z;
        this.dirty = true;
    }

    public final boolean isDisplayHiddenEnabled() {
        return this.displayHidden;
    }

    public final void setDisplayHiddenEnabled(boolean z) {
        this.displayHidden = z;
        this.dirty = true;
    }

    /**
     * The same setting as isDisplayHiddenEnabled, read by the sorter.
     */
    public final boolean isShowHiddenFile() {
        return this.displayHidden;
    }

    public final boolean isThumbnailMemoryEnabled() {
        return this.thumbnailMemory;
    }

    public final void setThumbnailMemoryEnabled(boolean z) {
        this.thumbnailMemory = z;
        this.dirty = true;
    }

    public final boolean isShowFileExtendName() {
        return this.showFileExtendName;
    }

    public final boolean isShowExtension() {
        return this.showExtension;
    }

    public final boolean isShowAttributes() {
        return this.showAttributes;
    }

    public final boolean isShowSize() {
        return this.showSize;
    }

    public final boolean isShowDate() {
        return this.showDate;
    }

    public final String getDropboxAccount() {
        return this.dropboxEmail;
    }

    public final void setDropboxEmail(String str) {
        this.dropboxEmail = str;
        this.dirty = true;
    }

    public final String getDropboxTokenKey() {
        return this.dropboxTokenKey;
    }

    /**
     * The token key and the secret are set separately and each marks dirty, so both should be set
     * before the profile is committed.
     */
    public final void setDropboxTokenKey(String str) {
        this.dropboxTokenKey = str;
        this.dirty = true;
    }

    public final String getDropboxTokenSecret() {
        return this.dropboxTokenSecret;
    }

    public final void setDropboxTokenSecret(String str) {
        this.dropboxTokenSecret = str;
        this.dirty = true;
    }

    public final String getBoxnetEmail() {
        return this.boxnetEmail;
    }

    /**
     * Returns the same field as getBoxnetEmail.
     */
    public final String getBoxAccount() {
        return this.boxnetEmail;
    }

    public final void setBoxnetEmail(String str) {
        this.boxnetEmail = str;
        this.dirty = true;
    }

    public final String getBoxnetPassword() {
        return this.boxnetPassword;
    }

    /**
     * Returns the same field as getBoxnetPassword.
     */
    public final String getBoxPassword() {
        return this.boxnetPassword;
    }

    public final void setBoxnetPassword(String str) {
        this.boxnetPassword = str;
        this.dirty = true;
    }
}
