package com.LorraLix.BLFileExplorer.Base.box;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.w3c.dom.Document;

public class ApiResult
{
	// Whether the response body could not be parsed as XML
	public boolean failed = false;

	public int statusCode;
	public String reasonPhrase = null;
	public String responseStatus = null;
	public Document document = null;

	/**
	 * With a null response or status line, statusCode stays 0 and failed stays false.
	 */
	public ApiResult(HttpResponse hr)
	{
		if (hr != null)
		{
			StatusLine status = hr.getStatusLine();
			if (status != null)
			{
				this.statusCode = status.getStatusCode();
				this.reasonPhrase = status.getReasonPhrase();

				
				this.document = BoxApiClient.parseResponse(hr);
				// No body at all, as with 204, is nothing to parse and no failure
				this.failed = this.document == null && hr.getEntity() != null && hr.getEntity().getContentLength() != 0;
			}
		}
	}
	
	/**
	 * True for an unparsed body or any status of 300 or more, e.g. 404; 204 is not an error.
	 */
	public final boolean isError()
	{
		return this.failed || this.statusCode >= 300;
	}
}
