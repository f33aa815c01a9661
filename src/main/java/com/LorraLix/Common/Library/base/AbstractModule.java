/*
 * Empty abstract base class with no members, state or behaviour.
 */
package com.LorraLix.Common.Library.base;

public abstract class AbstractModule
{
}
