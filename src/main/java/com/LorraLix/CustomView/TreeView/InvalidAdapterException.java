package com.LorraLix.CustomView.TreeView;

/**
 * Will be thrown to indicate that the adapter of the view is not of TreeViewAdapter type.
 */
public final class InvalidAdapterException extends RuntimeException {
  /**
   * Unchecked, so setAdapter can throw it without changing the ListView method signature.
   */
  public InvalidAdapterException(String detailMessage) {
    super(detailMessage);
  }
}
