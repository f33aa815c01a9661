package com.LorraLix.BLFileExplorer.Base.account;

/**
 * Mapping between an icon name and its resource id.
 */
public final class IconMapping {
  /**
   * Resource id of the icon.
   */
  public int iconId;

  /**
   * The name of the icon.
   */
  public String name;

  /**
   * Construct a mapping instance using the icon's name.
   *
   * @param name Icon identifier name.
   * @param iconId Icon reference id.
   */
  public IconMapping(String name, int iconId) {
    // Fields stay public and mutable; changing name after registration changes what IconRegistry
    // matches.
    this.name = name;
    this.iconId = iconId;
  }
}
