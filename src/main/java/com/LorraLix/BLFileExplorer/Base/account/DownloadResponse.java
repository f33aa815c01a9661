package com.LorraLix.BLFileExplorer.Base.account;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Low-level file response view of <code>HttpResponse</code> entity model.
 */
public final class DownloadResponse extends ApiResponse {
  /**
   * The MIME type from the response headers.
   */
  public String mimeType;

  /**
   * The etag header of the response.
   */
  public String etag;

  /**
   * The entity of the response.
   */
  public HttpEntity entity;

  /**
   * The length of the entity content.
   */
  public long contentLength;

  /**
   * An input stream containing data from the entity content.
   */
  public InputStream stream;

  /**
   * Constructs a response object from an HTTP response.
   *
   * @param response The HTTP response returned by the API call.
   */
  public DownloadResponse(HttpResponse response) {
    // Status code and reason come from the status line; hasError stays false.
    super(response);

    // get MIME type
    Header mimeTypeHeader = response.getFirstHeader("mime-type");
    // Only the first header of each name is used.
    if (null != mimeTypeHeader) {
      this.mimeType = mimeTypeHeader.getValue();
    }

    // get etag
    Header etagHeader = response.getFirstHeader("etag");
    if (null != etagHeader) {
      this.etag = etagHeader.getValue();
    }

    // decoded entity holding file input stream
    this.entity = response.getEntity();
    if (null != entity) {
      // Negative when the length is unknown.
      this.contentLength = entity.getContentLength();
      try {
        // On failure stream stays null, and reading it through downloadToFile then ends in an
        // IOException and false.
        this.stream = entity.getContent();
      } catch (IOException e) {
        System.out.println(e.toString());
      }
    }
  }
}
