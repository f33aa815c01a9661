/*
 * Binder returned by FileExplorerService.onBind. It holds the service so that callers in the same
 * package can reach it through getService.
 */
package com.LorraLix.BLFileExplorer.Base.Service;

import android.os.Binder;

public final class ServiceBinder extends Binder
{
	final FileExplorerService service;

	public ServiceBinder(FileExplorerService context)
	{
		super();
		service = context;
	}
	
	final FileExplorerService getService()
	{
		return service;
	}
}
