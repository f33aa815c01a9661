/*
 * Declares no methods, so an implementing class takes on no obligations.
 */
package com.LorraLix.Common.Library.View;

public interface ScrollStateListener {
}
