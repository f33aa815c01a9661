/*
 * Final class with no members; it holds no constants.
 */
package com.LorraLix.BLFileExplorer.Base;

public final class BaseConstants
{
}
