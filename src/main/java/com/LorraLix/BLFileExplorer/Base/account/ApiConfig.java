/*
 * Holds server addresses, endpoint URLs and consumer and access credentials, and writes them back
 * out through toMap under the same keys the constructor reads. The constructor passes null both to
 * the superclass and to unwrapBody, so the fields are filled only when unwrapBody returns a map
 * for null input. Otherwise every string stays null, and port and contentPort keep -1, which toMap
 * treats as "no port".
 */
package com.LorraLix.BLFileExplorer.Base.account;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({ "rawtypes", "unchecked" })
public final class ApiConfig extends ApiResponse
{
	public String status;
	// The outcome of the last login step, 0 to 3 as DropboxClient describes.
	public int authStatus;
	public String consumerKey;
	public String consumerSecret;
	public String server;
	public String contentServer;
	public int port = -1;
	public int contentPort = -1;
	public String requestTokenUrl;
	public String accessTokenUrl;
	public String authorizationUrl;
	public String accessTokenKey;
	public String accessTokenSecret;
	
	public ApiConfig()
	{
		super((Map)null);
		Map body = unwrapBody(null);
		if (body != null)
		{
			consumerKey = (String)body.get("consumer_key");
			consumerSecret = (String)body.get("consumer_secret");
			server = (String)body.get("server");
			contentServer = (String)body.get("content_server");
			Object portNumber = body.get("port");
			// A missing or non-numeric port becomes 0 rather than the field's default of -1, and
			// toMap writes any value above -1. A parsed config without a port therefore still
			// emits port 0.
			port = ((portNumber != null) && ((portNumber instanceof Number))) ? ((Number)portNumber).intValue() : 0;
			requestTokenUrl = (String)body.get("request_token_url");
			accessTokenUrl = (String)body.get("access_token_url");
			authorizationUrl = (String)body.get("authorization_url");
			accessTokenKey = (String)body.get("access_token_key");
			accessTokenSecret = (String)body.get("access_token_secret");
		}
	}
    
    public final Map toMap()
    {
    	Map map = new HashMap();
		DropboxClient.putString(map, "consumer_key", consumerKey);
		DropboxClient.putString(map, "consumer_secret", consumerSecret);
		DropboxClient.putString(map, "server", server);
		DropboxClient.putString(map, "content_server", contentServer);
		// Widened to long, so the map holds a Long: port 443 is stored as 443L. Readers that go
		// through Number.intValue get 443 back.
		long number = port;
		if (number > -1)
			map.put("port", number);
		DropboxClient.putString(map, "request_token_url", requestTokenUrl);
		DropboxClient.putString(map, "access_token_url", accessTokenUrl);
		DropboxClient.putString(map, "authorization_url", authorizationUrl);
		DropboxClient.putString(map, "access_token_key", accessTokenKey);
		DropboxClient.putString(map, "access_token_secret", accessTokenSecret);
		return map;
    }
}
