package com.LorraLix.BLFileExplorer.Base.cache;

import com.LorraLix.Common.Library.base.BitFlags;

/**
 * Build flavor of this app: 0 is the free store build, 1 the emome store build, and bit 0x1000
 * marks the full version. This build is flavor 0.
 */
public final class AppConfig {
    public static final int flavor = 0;
    public static final String appPackage = "com.LorraLix.BLFileExplorer";
    public static final String adUnitId = "BLFileExplorer-banner";

    /**
     * True for the full version, which shows no ads and no store link.
     */
    public static boolean isFlavor(int flavor) {
        return BitFlags.isFlagSet(flavor);
    }

    /**
     * Only the full version unlocks installing APKs and the cloud share links.
     */
    public static boolean isUnlocked(int flavor) {
        return BitFlags.isFlagSet(flavor);
    }

    /**
     * Only the store builds that offer rating (flavor 0 and the full version) show the rate button.
     */
    public static boolean isRestrictedFlavor(int flavor) {
        return flavor != 0 && flavor != 4096;
    }
}
