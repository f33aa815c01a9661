package com.LorraLix.BLFileExplorer.Base;

import com.LorraLix.BLFileExplorer.R;

/**
 * Layout ID definitions for the file explorer's screens, dialogs and list rows.
 * 
 */
public final class ActivityLayouts
{
	public final static int fileExplorer = R.layout.file_explorer;
	public final static int fileListItem = R.layout.file_list_item;
	public final static int dialogList = R.layout.dialog_list;
	/**
	 * Dialog list rows; the row is the same before and after API 11.
	 */
	public final static int listItem = R.layout.list_item;
	public final static int listItemLegacy = R.layout.list_item;
	public final static int loginDialog = R.layout.login_dialog;
	public final static int nameDialog = R.layout.name_dialog;
	public final static int replaceDialog = R.layout.replace_dialog;
	public final static int infoDialog = R.layout.info_dialog;
	public final static int infoRow = R.layout.info_row;
	public final static int pathRootButton = R.layout.path_root_button;
	public final static int pathButton = R.layout.path_button;
	public final static int settingsLayout = R.layout.settings;
	public final static int settingsRowType0 = R.layout.settings_header;
	public final static int settingsRowType1 = R.layout.settings_check;
	/**
	 * Account rows (type 2) and sort rows (type 3) both show a title and a summary.
	 */
	public final static int settingsRowType2 = R.layout.settings_action;
	public final static int settingsRowType3 = R.layout.settings_action;
}
