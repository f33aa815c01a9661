/*
 * Builds an account summary from a decoded response map. The superclass receives the whole map,
 * and the map that unwrapBody returns supplies the name, email and user id fields plus a nested
 * quota map.
 */
package com.LorraLix.BLFileExplorer.Base.account;

import java.util.Map;

@SuppressWarnings("rawtypes")
public final class AccountInfo extends ApiResponse
{
	public String country;
	public String displayName;
	public long userId;
	public String email;
	public long quota;
	public long normalUsage;
	public long sharedUsage;
	    
    public AccountInfo(Map map)
    {
    	super(map);
		Map body = unwrapBody(map);
		if (body != null)
		{
			country = (String)body.get("country");
			displayName = (String)body.get("display_name");
			userId = DropboxClient.getLong(body, "uid");
			email = (String)body.get("email");
			Object quotaInfo = body.get("quota_info");
			// The quota fields keep their default of 0 unless quota_info is present and is itself
			// a map, so a body without quota data still yields a usable object.
			if ((quotaInfo != null) && ((quotaInfo instanceof Map)))
			{
		    	Map m = (Map)quotaInfo;
		    	quota = DropboxClient.getLong(m, "quota");
		    	normalUsage = DropboxClient.getLong(m, "normal");
		    	sharedUsage = DropboxClient.getLong(m, "shared");
			}
		}
    }
}
