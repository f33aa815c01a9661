/*
 * Names every string resource the file explorer uses as a static int, so other classes refer to
 * text through these fields instead of R.string. Each value is only a resource id; the text comes
 * from the string resources when it is resolved through a Context or Resources. Several fields are
 * the same resource under two names. For instance, titleDelete and actionDelete both hold
 * R.string.delete, so the ids compare equal and cannot tell a dialog title from a menu row.
 * Editing one string changes every field that shares it.
 */
package com.LorraLix.BLFileExplorer.Base;

import com.LorraLix.BLFileExplorer.R;

/**
 * String ID definitions for the file explorer.
 * 
 */
public final class StringIds
{
	public final static int appName = R.string.app_name;
	/**
	 * dropbox_key, dropbox_secret and boxApiKey hold only the ids of those strings. The text
	 * itself is in the string resources and must be read through getString.
	 */
	public final static int dropbox_key = R.string.dropbox_key;
	public final static int dropbox_secret = R.string.dropbox_secret;
	public final static int boxApiKey = R.string.box_api_key;

	/**
	 * Storages: the storage picker, titles and the connect message.
	 */
	public final static int rootLocal = R.string.local_storage;
	/**
	 * rootExternal and external_storage_label both point to R.string.external_storage, so the
	 * storage picker row and the info row show the same text.
	 */
	public final static int rootExternal = R.string.external_storage;
	public final static int dropboxName = R.string.dropbox_name;
	public final static int boxName = R.string.box_name;
	public final static int ftpName = R.string.ftp_name;

	/**
	 * Dialog titles.
	 */
	public final static int titleSelectStorage = R.string.select_storage;
	/**
	 * Titles and rows share resources in several places: titleOperations equals actionOperations,
	 * titleDelete equals actionDelete, titleRename equals actionRename and titleZip equals
	 * actionZip.
	 */
	public final static int titleFileActions = R.string.actions;
	public final static int titleOpenWith = R.string.open_with;
	public final static int titleOperations = R.string.file_operations;
	public final static int titleDelete = R.string.delete;
	public final static int titleRename = R.string.rename;
	/**
	 * Folder and file clashes each have their own title, as do the two message formats below.
	 * ReplaceDialogState keeps an isFolder flag beside the names for that question.
	 */
	public final static int titleReplaceFile = R.string.file_exists_title;
	public final static int titleReplaceFolder = R.string.folder_exists_title;
	public final static int titleZip = R.string.zip;
	/**
	 * titleCloudActions and actionLinks are both R.string.links, so the row that opens the link
	 * actions and the dialog of those actions carry one label.
	 */
	public final static int titleCloudActions = R.string.links;
	/**
	 * newFolder and actionNewFolder are the same resource, so the dialog title and the row label
	 * always read alike.
	 */
	public final static int newFolder = R.string.new_folder;

	/**
	 * File action rows. The first row shows the properties of one item, or the storage or account
	 * info; the links row opens the link actions.
	 */
	public final static int actionProperties = R.string.properties;
	/**
	 * Three distinct resources back the first row, one per case: a single item's properties, a
	 * storage's info or an account's info.
	 */
	public final static int actionStorageInfo = R.string.storage_info;
	public final static int actionAccountInfo = R.string.account_info;
	public final static int actionInstall = R.string.action_install;
	public final static int actionLinks = R.string.links;
	public final static int actionOpenAs = R.string.open_as;
	public final static int actionOperations = R.string.file_operations;
	public final static int actionSend = R.string.action_send;
	public final static int actionNewFolder = R.string.new_folder;
	/**
	 * actionZip equals titleZip, while actionUnzip has its own resource, so the zip and unzip rows
	 * never share a label.
	 */
	public final static int actionZip = R.string.zip;
	public final static int actionUnzip = R.string.action_unzip;

	/**
	 * Operation rows, link rows and open-as rows.
	 */
	public final static int actionCopy = R.string.action_copy;
	/**
	 * actionDelete and actionRename reuse the title resources delete and rename, while copy, cut
	 * and paste each have their own.
	 */
	public final static int actionCut = R.string.action_cut;
	public final static int actionDelete = R.string.delete;
	public final static int actionRename = R.string.rename;
	public final static int actionPaste = R.string.action_paste;
	/**
	 * Select all and deselect all are separate resources rather than one label that toggles.
	 */
	public final static int actionSelectAll = R.string.action_select_all;
	public final static int actionDeselectAll = R.string.action_deselect_all;
	/**
	 * Link rows use make_link, remove_link and send_links. FileExplorerCloudActionListener maps
	 * tapped rows through its items list, so their order in the dialog need not follow the order
	 * here.
	 */
	public final static int cloudActionShare = R.string.make_link;
	public final static int cloudActionUnshare = R.string.remove_link;
	public final static int cloudActionSendLinks = R.string.send_links;
	/**
	 * These are only labels. FileExplorerOpenAsListener hands openSelectionAs the tapped position,
	 * so a row's meaning comes from its place in the dialog, not from these ids.
	 */
	public final static int openAsText = R.string.open_as_text;
	public final static int openAsImage = R.string.open_as_image;
	public final static int openAsAudio = R.string.open_as_audio;
	public final static int openAsVideo = R.string.open_as_video;

	/**
	 * Labels, buttons and messages of the main screen.
	 */
	public final static int labelFolderName = R.string.label_folder_name;
	/**
	 * Labels for typed names: one for a new folder and one for a zip archive.
	 */
	public final static int labelZipName = R.string.label_zip_name;
	public final static int buttonConnect = R.string.connect;
	/**
	 * buttonCancel, buttonOk and buttonYes equal CANCEL, OK and YES in the settings section, and
	 * buttonYes and buttonNo also equal yes and no.
	 */
	public final static int buttonCancel = R.string.cancel;
	public final static int buttonOk = R.string.ok;
	public final static int buttonYes = R.string.yes;
	public final static int buttonNo = R.string.no;
	/**
	 * buttonYesToAll has its own resource. For the replace question, the handlers set option 0, 1
	 * or 2 for yes, no and yes to all.
	 */
	public final static int buttonYesToAll = R.string.yes_to_all;
	public final static int buttonUpgrade = R.string.upgrade;
	public final static int upgradeMessage = R.string.upgrade_message;
	public final static int msgPleaseWait = R.string.please_wait;
	/**
	 * unitByte to unitGb are separate resources from size_byte to size_gb in the file-job section,
	 * so rewording one set leaves the other unchanged.
	 */
	public final static int unitByte = R.string.unit_byte;
	public final static int unitBytes = R.string.unit_bytes;
	public final static int unitKb = R.string.unit_kb;
	public final static int unitMb = R.string.unit_mb;
	public final static int unitGb = R.string.unit_gb;
	/**
	 * Menu labels. Each has an icMenu drawable of the same name in DialogIcons.
	 */
	public final static int menuSettings = R.string.menu_settings;
	public final static int menuRefresh = R.string.menu_refresh;
	public final static int menuRate = R.string.rate;
	public final static int menuShare = R.string.menu_share;
	public final static int menuMoreApps = R.string.more_apps;
	public final static int menuFeedback = R.string.menu_feedback;
	public final static int menuAbout = R.string.menu_about;
	public final static int menuExit = R.string.menu_exit;

	/**
	 * Formats: the file name (and more, in order) as arguments.
	 */
	public final static int replaceFileMessage = R.string.replace_file_message;
	public final static int replaceFolderMessage = R.string.replace_folder_message;
	/**
	 * withFileMessage and withFolderMessage describe the incoming item, whose name, date and size
	 * ReplaceDialogState keeps in its withFile fields.
	 */
	public final static int withFileMessage = R.string.with_file_message;
	public final static int withFolderMessage = R.string.with_folder_message;
	/**
	 * Three separate delete confirmation formats. Choosing between them is up to the caller, not
	 * this class.
	 */
	public final static int confirmDeleteFile = R.string.confirm_delete_file;
	public final static int confirmDeleteFiles = R.string.confirm_delete_files;
	public final static int confirmDeleteItem = R.string.confirm_delete_item;
	/**
	 * Progress formats, one per kind of job, each its own resource so any one can be reworded
	 * alone.
	 */
	public final static int msgUploading = R.string.msg_uploading;
	public final static int msgDownloading = R.string.msg_downloading;
	public final static int msgCopying = R.string.msg_copying;
	public final static int msgMoving = R.string.msg_moving;
	public final static int msgDeleting = R.string.msg_deleting;
	public final static int msgRenaming = R.string.msg_renaming;
	public final static int msgCreatingFolder = R.string.msg_creating_folder;
	public final static int msgZipping = R.string.msg_zipping;
	public final static int msgUnzipping = R.string.msg_unzipping;
	public final static int msgSharing = R.string.msg_sharing;
	public final static int msgUnsharing = R.string.msg_unsharing;
	/**
	 * Error messages: connection problems first, then one per failed job, then input and
	 * environment checks.
	 */
	public final static int errorConnectFailed = R.string.error_connect_failed;
	public final static int errorTimeout = R.string.error_timeout;
	public final static int errorAuthFailed = R.string.error_auth_failed;
	public final static int errorAccessDenied = R.string.error_access_denied;
	public final static int errorServerFailed = R.string.error_server_failed;
	public final static int errorListFolder = R.string.error_list_folder;
	public final static int errorCannotOpen = R.string.error_cannot_open;
	public final static int errorTransferFailed = R.string.error_transfer_failed;
	public final static int errorCopyFailed = R.string.error_copy_failed;
	public final static int errorMoveFailed = R.string.error_move_failed;
	public final static int errorDeleteFailed = R.string.error_delete_failed;
	public final static int errorRenameFailed = R.string.error_rename_failed;
	public final static int errorCreateFolderFailed = R.string.error_create_folder_failed;
	public final static int errorZipFailed = R.string.error_zip_failed;
	public final static int errorUnzipFailed = R.string.error_unzip_failed;
	public final static int errorShareFailed = R.string.error_share_failed;
	public final static int errorUnshareFailed = R.string.error_unshare_failed;
	/**
	 * errorEmptyName and errorEmptyFolderName are separate resources, so a rename and a new folder
	 * can report an empty name with different text.
	 */
	public final static int errorEmptyName = R.string.error_empty_name;
	public final static int errorEmptyFolderName = R.string.error_empty_folder_name;
	public final static int errorEmptyAccount = R.string.error_empty_account;
	public final static int errorEmptyPassword = R.string.error_empty_password;
	public final static int errorNoExternalStorage = R.string.error_no_external_storage;
	public final static int errorNoNetwork = R.string.error_no_network;
	public final static int errorNoInfo = R.string.error_no_info;

	/**
	 * File jobs: share chooser, properties and storage or account info rows, name clashes and
	 * size units (appended to the number).
	 */
	public final static int share_via = R.string.share_via;
	/**
	 * Property rows: labels, plus the values yes, no, folder_type and file_type that fill them.
	 */
	public final static int name_label = R.string.name_label;
	public final static int path_label = R.string.path_label;
	public final static int type_label = R.string.type_label;
	public final static int folder_type = R.string.folder_type;
	public final static int file_type = R.string.file_type;
	public final static int date_label = R.string.date_label;
	public final static int extension_label = R.string.extension_label;
	public final static int size_label = R.string.size_label;
	public final static int readable_label = R.string.readable_label;
	public final static int writable_label = R.string.writable_label;
	public final static int hidden_label = R.string.hidden_label;
	/**
	 * yes and no here are the same resources as buttonYes and buttonNo, so a property value and a
	 * button label share one text.
	 */
	public final static int yes = R.string.yes;
	public final static int no = R.string.no;
	/**
	 * Rows for storage and cloud account info, from file count to maximum upload size.
	 */
	public final static int file_count_label = R.string.file_count_label;
	public final static int revision_label = R.string.revision_label;
	public final static int shared_link_label = R.string.shared_link_label;
	public final static int version_label = R.string.version;
	public final static int internal_storage_label = R.string.internal_storage_label;
	/**
	 * external_storage_label shares R.string.external_storage with rootExternal, whereas
	 * internal_storage_label has its own resource apart from rootLocal.
	 */
	public final static int external_storage_label = R.string.external_storage;
	public final static int total_space_label = R.string.total_space_label;
	public final static int available_space_label = R.string.available_space_label;
	public final static int email_label = R.string.email_label;
	public final static int country_label = R.string.country_label;
	public final static int display_name_label = R.string.display_name_label;
	public final static int quota_label = R.string.quota_label;
	public final static int normal_usage_label = R.string.normal_usage_label;
	public final static int shared_usage_label = R.string.shared_usage_label;
	public final static int user_id_label = R.string.user_id_label;
	public final static int login_label = R.string.login_label;
	public final static int access_id_label = R.string.access_id_label;
	public final static int space_amount_label = R.string.space_amount_label;
	public final static int space_used_label = R.string.space_used_label;
	public final static int max_upload_size_label = R.string.max_upload_size_label;
	/**
	 * file_exists and folder_exists are different resources from the titles titleReplaceFile and
	 * titleReplaceFolder.
	 */
	public final static int file_exists = R.string.file_exists;
	public final static int folder_exists = R.string.folder_exists;
	/**
	 * Five units, from byte to gigabyte. Which one a size gets is decided by the caller that
	 * appends it.
	 */
	public final static int size_byte = R.string.size_byte;
	public final static int size_bytes = R.string.size_bytes;
	public final static int size_kb = R.string.size_kb;
	public final static int size_mb = R.string.size_mb;
	public final static int size_gb = R.string.size_gb;

	/**
	 * Settings. Rows 9 to 12 are the Box and Dropbox accounts, each with a log-out row.
	 */
	public final static int OPTIONS_HEADER = R.string.options_header;
	/**
	 * Headers for the options group and the sort group of the settings list.
	 */
	public final static int SORT_HEADER = R.string.sort_header;
	public final static int MEDIASCAN = R.string.media_scan;
	public final static int RESUMABLEUPLOAD = R.string.resumable_upload;
	public final static int INCLUDEROOT = R.string.include_root;
	public final static int DISPLAYHIDDEN = R.string.display_hidden;
	public final static int THUMBNAILMEMORY = R.string.thumbnail_memory;
	/**
	 * SORTBY and SORTORDER title the two sort rows, which ActivityLayouts draws as row type 3 with
	 * a title and a summary.
	 */
	public final static int SORTBY = R.string.sort_by;
	public final static int SORTORDER = R.string.sort_order;
	/**
	 * Choices in the sort-by dialog. SettingsSortByChoiceListener stores the tapped index, and
	 * setSortBy receives that index, not one of these ids.
	 */
	public final static int SORTBY_NAME = R.string.sort_by_name;
	public final static int SORTBY_TYPE = R.string.sort_by_type;
	public final static int SORTBY_SIZE = R.string.sort_by_size;
	public final static int SORTBY_DATE = R.string.sort_by_date;
	/**
	 * The two sort-order choices. As with sort-by, the saved value is the tapped position held in
	 * selectedChoice.
	 */
	public final static int SORTORDER_ASCENDING = R.string.sort_ascending;
	public final static int SORTORDER_DESCENDING = R.string.sort_descending;
	/**
	 * Account rows use row type 2 in ActivityLayouts. Logging out goes through a confirmation
	 * whose positive button calls disconnect with logoutRootType.
	 */
	public final static int BOX_ACCOUNT = R.string.box_account;
	public final static int DROPBOX_ACCOUNT = R.string.dropbox_account;
	public final static int LOG_OUT = R.string.log_out;
	public final static int LOG_OUT_CONFIRM = R.string.log_out_confirm;
	/**
	 * OK, CANCEL and YES reuse ok, cancel and yes, the same resources as buttonOk, buttonCancel
	 * and buttonYes.
	 */
	public final static int OK = R.string.ok;
	public final static int CANCEL = R.string.cancel;
	public final static int YES = R.string.yes;
}
