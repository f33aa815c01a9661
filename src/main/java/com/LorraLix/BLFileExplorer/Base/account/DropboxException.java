package com.LorraLix.BLFileExplorer.Base.account;

/**
 * An exception for business logic facilitating API calls errors.
 */
public final class DropboxException extends Exception {
  /**
   * Create an exception based on an error message.
   *
   * @param message Error message.
   */
  public DropboxException(String message) { super(message); }

  /**
   * Create an exception based on a system exception.
   *
   * @param cause System exception.
   */
  public DropboxException(Throwable cause) { super(cause); }
}
