/*
 * Gives drawable resource ids descriptive names for dialogs, menus, storage roots and listed
 * items. Many names resolve to the same drawable, so their int values are equal. The root and
 * picker icons share four drawables, the open-as icons reuse the file-type ones, and the Dropbox
 * names collapse onto folder, audio, video, image and generic file. Code that compares these ids
 * cannot tell aliased names apart.
 */
package com.LorraLix.BLFileExplorer.Base;

import com.LorraLix.BLFileExplorer.R;

/**
 * Drawable ID definitions. A file item's flags hold the id of its icon, so the flags that the
 * icon loader compares are the icon ids that the lister stores.
 * 
 */
public final class DialogIcons
{
	public final static int appIcon = R.drawable.icon;
	public final static int panelBackground = R.drawable.panel_background;
	public final static int icAlert = R.drawable.ic_alert;
	/**
	 * Same drawable as icAlert, so the two ids are equal.
	 */
	public final static int logoutIcon = R.drawable.ic_alert;
	public final static int icLocalRoot = R.drawable.ic_local;
	public final static int icExternalRoot = R.drawable.ic_external;
	public final static int icDropbox = R.drawable.ic_dropbox;
	public final static int icBox = R.drawable.ic_box;
	/**
	 * The picker icons are the same drawables as the root icons above, so a root and its picker
	 * row look alike.
	 */
	public final static int icPickLocal = R.drawable.ic_local;
	public final static int icPickExternal = R.drawable.ic_external;
	public final static int icPickDropbox = R.drawable.ic_dropbox;
	public final static int icPickBox = R.drawable.ic_box;
	/**
	 * The open-as rows reuse the type icons. icOpenAsText equals TYPE_OTHER, and icOpenAsImage
	 * equals TYPE_IMAGE and IMAGE_FLAG.
	 */
	public final static int icOpenAsText = R.drawable.ic_file;
	public final static int icOpenAsImage = R.drawable.ic_image;
	public final static int icOpenAsAudio = R.drawable.ic_audio;
	public final static int icOpenAsVideo = R.drawable.ic_video;
	/**
	 * Options menu icons, each with its own drawable.
	 */
	public final static int icMenuSettings = R.drawable.ic_menu_settings;
	public final static int icMenuRefresh = R.drawable.ic_menu_refresh;
	public final static int icMenuRate = R.drawable.ic_menu_rate;
	public final static int icMenuShare = R.drawable.ic_menu_share;
	public final static int icMenuMoreApps = R.drawable.ic_menu_more_apps;
	public final static int icMenuFeedback = R.drawable.ic_menu_feedback;
	public final static int icMenuAbout = R.drawable.ic_menu_about;
	public final static int icMenuExit = R.drawable.ic_menu_exit;
	/**
	 * Icons of listed items; APK_FLAG and IMAGE_FLAG are the APK and image icons.
	 */
	public final static int ICON_FOLDER = R.drawable.ic_folder;
	public final static int ICON_APK = R.drawable.ic_apk;
	/**
	 * APK_FLAG equals ICON_APK, so an item stored with the APK icon passes a flag comparison
	 * against APK_FLAG.
	 */
	public final static int APK_FLAG = R.drawable.ic_apk;
	/**
	 * TYPE_OTHER is the generic file drawable, the same one held by icOpenAsText and by every
	 * Dropbox name mapped to ic_file.
	 */
	public final static int TYPE_OTHER = R.drawable.ic_file;
	public final static int TYPE_IMAGE = R.drawable.ic_image;
	/**
	 * Example: an image item stored with TYPE_IMAGE has flags equal to R.drawable.ic_image.
	 * IMAGE_FLAG holds that same id, so the image comparison matches.
	 */
	public final static int IMAGE_FLAG = R.drawable.ic_image;
	public final static int TYPE_AUDIO = R.drawable.ic_audio;
	public final static int TYPE_VIDEO = R.drawable.ic_video;
	/**
	 * Icons that the Dropbox API names for its entries.
	 */
	public final static int iconFolder = R.drawable.ic_folder;
	/**
	 * All five folder variants equal iconFolder and ICON_FOLDER.
	 */
	public final static int iconFolderGray = R.drawable.ic_folder;
	public final static int iconFolderPhotos = R.drawable.ic_folder;
	public final static int iconFolderPublic = R.drawable.ic_folder;
	public final static int iconFolderStar = R.drawable.ic_folder;
	public final static int iconFolderUser = R.drawable.ic_folder;
	public final static int iconMusic = R.drawable.ic_audio;
	/**
	 * DVD and flash entries get the video icon, so they equal TYPE_VIDEO.
	 */
	public final static int iconPageWhiteDvd = R.drawable.ic_video;
	public final static int iconPageWhiteFlash = R.drawable.ic_video;
	/**
	 * Picture, paint and vector entries equal TYPE_IMAGE and IMAGE_FLAG, so they pass the image
	 * comparison on flags alone.
	 */
	public final static int iconPageWhitePicture = R.drawable.ic_image;
	public final static int iconPageWhitePaint = R.drawable.ic_image;
	public final static int iconPageWhiteVector = R.drawable.ic_image;
	/**
	 * From here down, every name is ic_file and equals TYPE_OTHER, so package and zip entries
	 * cannot be told from plain files by icon id.
	 */
	public final static int iconPackage = R.drawable.ic_file;
	public final static int iconPageWhiteZip = R.drawable.ic_file;
	public final static int iconExcel = R.drawable.ic_file;
	public final static int iconWord = R.drawable.ic_file;
	public final static int iconPowerpoint = R.drawable.ic_file;
	public final static int iconPageWhite = R.drawable.ic_file;
	public final static int iconPageWhiteAcrobat = R.drawable.ic_file;
	public final static int iconPageWhiteActionscript = R.drawable.ic_file;
	public final static int iconPageWhiteC = R.drawable.ic_file;
	public final static int iconPageWhiteCode = R.drawable.ic_file;
	public final static int iconPageWhiteCplusplus = R.drawable.ic_file;
	public final static int iconPageWhiteCsharp = R.drawable.ic_file;
	public final static int iconPageWhiteCup = R.drawable.ic_file;
	public final static int iconPageWhiteGear = R.drawable.ic_file;
	public final static int iconPageWhiteH = R.drawable.ic_file;
	public final static int iconPageWhitePhp = R.drawable.ic_file;
	public final static int iconPageWhiteRuby = R.drawable.ic_file;
	public final static int iconPageWhiteText = R.drawable.ic_file;
	public final static int iconPageWhiteTux = R.drawable.ic_file;
	public final static int iconPageWhiteVisualstudio = R.drawable.ic_file;
}
