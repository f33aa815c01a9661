package com.LorraLix.Common.Library;

/**
 * Attribute ID definitions for the common library module.
 */
public final class AttrIds
{
}
