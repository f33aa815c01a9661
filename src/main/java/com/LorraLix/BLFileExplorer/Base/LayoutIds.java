/*
 * Collects the view ids used across the explorer's layouts as static ints, so code finds views
 * through LayoutIds rather than R.id. Each value is the generated resource id and is found only in
 * a layout that declares that id; findViewById on any other view tree returns null.
 */
package com.LorraLix.BLFileExplorer.Base;

import com.LorraLix.BLFileExplorer.R;

/**
 * View ID definitions for the file explorer's layouts.
 * 
 */
public final class LayoutIds
{
	public final static int topTitleButton = R.id.topTitleButton;
	public final static int topUseButton = R.id.topUseButton;
	public final static int v_FileListView = R.id.v_FileListView;
	public final static int emptyView = R.id.emptyView;
	public final static int pathScrollView = R.id.pathScrollView;
	public final static int pathBar = R.id.pathBar;
	public final static int busyPanel = R.id.busyPanel;
	public final static int busyPanelText = R.id.busyPanelText;
	public final static int progressPanel = R.id.progressPanel;
	public final static int progressSimpleLayout = R.id.progressSimpleLayout;
	public final static int progressMessage = R.id.progressMessage;
	public final static int progressDetailLayout = R.id.progressDetailLayout;
	public final static int progressDetailMessage = R.id.progressDetailMessage;
	public final static int progressBar = R.id.progressBar;
	public final static int progressPercent = R.id.progressPercent;
	public final static int progressSize = R.id.progressSize;
	public final static int v_BannerAdLayout = R.id.v_BannerAdLayout;
	/**
	 * Views of one file row: check box, icon, name, attributes, size and date.
	 */
	public final static int fileCheckBox = R.id.fileCheckBox;
	public final static int fileIcon = R.id.fileIcon;
	public final static int fileName = R.id.fileName;
	public final static int fileAttributes = R.id.fileAttributes;
	public final static int fileSize = R.id.fileSize;
	public final static int fileDate = R.id.fileDate;
	/**
	 * itemIcon and itemText fill each row of the list dialogs.
	 */
	public final static int itemIcon = R.id.itemIcon;
	public final static int itemText = R.id.itemText;
	/**
	 * FileExplorerLoginListener casts both of these to EditText, so they must be text fields in
	 * the view it was given.
	 */
	public final static int accountEdit = R.id.accountEdit;
	public final static int passwordEdit = R.id.passwordEdit;
	public final static int websiteLink = R.id.websiteLink;
	public final static int nameLabel = R.id.nameLabel;
	public final static int nameEdit = R.id.nameEdit;
	/**
	 * Two message views of the replace question, matching the fileName and withFileName sides of
	 * ReplaceDialogState.
	 */
	public final static int replaceMessage = R.id.replaceMessage;
	public final static int replaceWithMessage = R.id.replaceWithMessage;
	public final static int infoContainer = R.id.infoContainer;
	public final static int infoName = R.id.infoName;
	public final static int infoValue = R.id.infoValue;
	/**
	 * Roots of the breadcrumb buttons: btn1 is the root's ImageButton, btn2 a folder's Button.
	 */
	public final static int btn1 = R.id.btn1;
	public final static int btn2 = R.id.btn2;
	/**
	 * The settings list, plus the title, summary and switch views of its rows.
	 */
	public final static int v_SettingsListView = R.id.v_SettingsListView;
	public final static int v_TitleText = R.id.v_TitleText;
	public final static int v_SummaryText = R.id.v_SummaryText;
	public final static int v_SwitchButton = R.id.v_SwitchButton;
}
