/*
 * Public settings and auth token for a client session; port stays -1 until set, and no HTTP
 * response is involved.
 */
package com.LorraLix.BLFileExplorer.Base.box;

public final class ApiConfig extends ApiResult
{
	public String host = null;
	public String uploadHost = null;
	public int port = -1;
	public String apiKey = null;
	public String sharedLinkPrefix = null;
	public String authToken = null;

	public ApiConfig()
	{
		super(null);
	}
}
