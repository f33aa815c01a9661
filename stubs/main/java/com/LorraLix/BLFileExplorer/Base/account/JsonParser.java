package com.LorraLix.BLFileExplorer.Base.account;

import org.json.simple.JSONValue;

/**
 * Stand-in for the Dropbox client library's JSON reader, written from its caller in DropboxClient:
 * json-simple decodes the text (objects as Map, arrays as JSONArray); no text gives null.
 */
public final class JsonParser {
  public static Object parse(String text) {
    return null == text ? null : JSONValue.parse(text);
  }
}
