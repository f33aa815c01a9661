package com.LorraLix.BLFileExplorer.Base.account;

import com.LorraLix.BLFileExplorer.Base.DialogIcons;

import java.util.ArrayList;

/**
 * Static table from API icon names to resource ids, built once when the class loads.
 */
public final class IconRegistry {
  /**
   * List of available icon resources.
   */
  public final static ArrayList iconMappings;

  static {
    // Lookup scans this list in order, and the first match wins, so a duplicate name added later
    // is never reached.
    iconMappings = new ArrayList();
    iconMappings.add(new IconMapping("excel", DialogIcons.iconExcel));
    iconMappings.add(new IconMapping("folder", DialogIcons.iconFolder));
    iconMappings.add(new IconMapping("folder_gray", DialogIcons.iconFolderGray));
    iconMappings.add(new IconMapping("folder_photos", DialogIcons.iconFolderPhotos));
    iconMappings.add(new IconMapping("folder_public", DialogIcons.iconFolderPublic));
    iconMappings.add(new IconMapping("folder_star", DialogIcons.iconFolderStar));
    iconMappings.add(new IconMapping("folder_user", DialogIcons.iconFolderUser));
    iconMappings.add(new IconMapping("music", DialogIcons.iconMusic));
    iconMappings.add(new IconMapping("package", DialogIcons.iconPackage));
    iconMappings.add(new IconMapping("page_white", DialogIcons.iconPageWhite));
    iconMappings.add(new IconMapping("page_white_acrobat", DialogIcons.iconPageWhiteAcrobat));
    iconMappings.add(new IconMapping("page_white_actionscript", DialogIcons.iconPageWhiteActionscript));
    iconMappings.add(new IconMapping("page_white_c", DialogIcons.iconPageWhiteC));
    iconMappings.add(new IconMapping("page_white_code", DialogIcons.iconPageWhiteCode));
    iconMappings.add(new IconMapping("page_white_cplusplus", DialogIcons.iconPageWhiteCplusplus));
    iconMappings.add(new IconMapping("page_white_csharp", DialogIcons.iconPageWhiteCsharp));
    iconMappings.add(new IconMapping("page_white_cup", DialogIcons.iconPageWhiteCup));
    iconMappings.add(new IconMapping("page_white_dvd", DialogIcons.iconPageWhiteDvd));
    iconMappings.add(new IconMapping("page_white_flash", DialogIcons.iconPageWhiteFlash));
    iconMappings.add(new IconMapping("page_white_gear", DialogIcons.iconPageWhiteGear));
    iconMappings.add(new IconMapping("page_white_h", DialogIcons.iconPageWhiteH));
    iconMappings.add(new IconMapping("page_white_paint", DialogIcons.iconPageWhitePaint));
    iconMappings.add(new IconMapping("page_white_php", DialogIcons.iconPageWhitePhp));
    iconMappings.add(new IconMapping("page_white_picture", DialogIcons.iconPageWhitePicture));
    iconMappings.add(new IconMapping("page_white_ruby", DialogIcons.iconPageWhiteRuby));
    iconMappings.add(new IconMapping("page_white_text", DialogIcons.iconPageWhiteText));
    iconMappings.add(new IconMapping("page_white_tux", DialogIcons.iconPageWhiteTux));
    iconMappings.add(new IconMapping("page_white_vector", DialogIcons.iconPageWhiteVector));
    iconMappings.add(new IconMapping("page_white_visualstudio", DialogIcons.iconPageWhiteVisualstudio));
    iconMappings.add(new IconMapping("page_white_zip", DialogIcons.iconPageWhiteZip));
    iconMappings.add(new IconMapping("powerpoint", DialogIcons.iconPowerpoint));
    iconMappings.add(new IconMapping("word", DialogIcons.iconWord));
  }

  /**
   * Get the id of the folder icon.
   *
   * @return Get icon id.
   */
  public static int getFolderIcon() {
    // The same resource as the "folder" entry.
    return DialogIcons.iconFolder;
  }

  /**
   * Using the API icon registry identify the right resource image id.
   *
   * @param iconName Icon's identifier used in the entity attributes.
   *
   * @return Application icon resource id, or -1 if not found.
   */
  public static int getIconId(String iconName) {
    // A null or empty name gives -1, which is not a resource id. Callers can fall back to
    // getDefaultIcon().
    if (null != iconName && 0 < iconName.length()) {
      final int size = iconMappings.size();
      IconMapping mapping = null;
      for (int i = 0; i < size; i++) {
        mapping = (IconMapping) iconMappings.get(i);
        if (null != mapping) {
          // The match ignores case, so "Folder" finds the "folder" entry.
          if (mapping.name.equalsIgnoreCase(iconName)) {
            // icon found, return the icon id
            return mapping.iconId;
          }
        }
      }

      // icon name not found, return the -1 as default
      return -1;
    }

    // icon name not defined, return the -1 as default
    return -1;
  }

  /**
   * Get the id of the default icon.
   *
   * @return Get icon id.
   */
  public static int getDefaultIcon() {
    // The same resource as the "page_white_text" entry.
    return DialogIcons.iconPageWhiteText;
  }
}
