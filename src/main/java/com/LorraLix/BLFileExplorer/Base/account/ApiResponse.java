package com.LorraLix.BLFileExplorer.Base.account;

import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

/**
 * A basic class holding various API responses as <b>name-value</b> pairs.
 */
public class ApiResponse {
  /**
   * Status code returned by the API. A status code of 300 or greater indicates a
   * failure.
   */
  public int statusCode;

  /**
   * Status text returned by the API.
   */
  public String reasonPhrase;

  /**
   * Indicates if a response has a error.
   */
  protected boolean hasError = false;

  /**
   * The result of the API call (if any).
   */
  public String result;

  /**
   * Constructs a response object from a decoded API result.
   *
   * @param entity A map holding the decoded result and an optional error status.
   */
  public ApiResponse(Map entity) {
    // A null entity leaves statusCode 0 and hasError false, so isError() is false.
    if (null != entity) {
      // get status code
      Object obj = entity.get("ERROR");

      // An error is signalled only by a StatusLine under "ERROR"; anything else is taken as 200.
      if (null != obj && obj instanceof StatusLine) {
        this.hasError = true;
        StatusLine status = (StatusLine) obj;
        statusCode = status.getStatusCode();
        reasonPhrase = status.getReasonPhrase();
      } else {
        statusCode = HttpsURLConnection.HTTP_OK;
      }

      // get result only if available
      result = (String) entity.get("RESULT");
    }
  }

  /**
   * Constructs a response object from the status line of an HTTP response.
   *
   * @param response The HTTP response returned by the API call.
   */
  public ApiResponse(HttpResponse response) {
    // This constructor never sets hasError; only isError() reflects the status here.
    StatusLine status = response.getStatusLine();
    statusCode = status.getStatusCode();
    reasonPhrase = status.getReasonPhrase();
  }

  /**
   * Get the content held under the "body" key of the response, or the
   * complete map if there is no such body.
   *
   * @param src Source map.
   *
   * @return An map composed of key-values pairs.
   */
  protected final Map unwrapBody(Map src) {
    // A nested "body" map wins. When there is an error and no body, null is returned so error
    // fields are not read as data.
    if (null != src) {
      Object obj = src.get("body");
      if (null != obj && obj instanceof Map) {
        return (Map) obj;
      }

      // no body or unknown format, didn't found attributes
      if (hasError) {
        return null;
      }

      // no body, try to get the complete content
      return src;
    }

    return null;
  }

  /**
   * Check if the response has an error.
   *
   * @return A boolean. <code>true</code> if error found, otherwise
   *         <code>false</code>
   */
  public final boolean isError() {
    // 300 or more counts as an error, so 304 does too; 0 from a null entity does not.
    return statusCode >= HttpsURLConnection.HTTP_MULT_CHOICE;
  }
}
