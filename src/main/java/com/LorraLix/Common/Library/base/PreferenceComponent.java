/*
 * Base for components that keep settings in a private shared-preferences file named
 * Profile_Ini_File, with subclasses supplying the release, readiness and commit hooks. commit runs
 * onCommit, clears dirty and then writes the store. close commits first when dirty, then runs
 * onRelease and drops the context and the store.
 */
package com.LorraLix.Common.Library.base;

import android.content.Context;
import com.LorraLix.Common.Library.preference.PreferenceStore;

public abstract class PreferenceComponent
{

	protected Context			context		= null;
	protected PreferenceStore	preferences	= null;
	/**
	 * Nothing here sets this true; close commits only when a subclass has set it.
	 */
	protected boolean			dirty		= false;

	public PreferenceComponent(Context context)
	{
		this.context = context;
		preferences = new PreferenceStore();
		if (null != preferences)
		{
			if (!preferences.open(context, "Profile_Ini_File", PreferenceStore.MODE_PRIVATE))
			{
				preferences = null;
			}
		}
	}

	/**
	 * 释放
	 * 
	 */
	protected abstract boolean onRelease();

	/**
	 * 准备
	 * 
	 */
	protected abstract boolean onReady();

	/**
	 * 提交数据
	 * 
	 */
	protected abstract boolean onCommit();

	/**
	 * 关闭
	 * 
	 */
	public final void close()
	{
		if (dirty)
		{
			commit();
		}
		onRelease();
		context = null;
		if (null != preferences)
		{
			preferences.close();
		}
		preferences = null;
	}

	/**
	 * 是否就绪
	 * 
	 */
	public final boolean isReady()
	{
		return onReady();
	}

	public final boolean commit()
	{
		onCommit();
		dirty = false;
		preferences.commit();
		return true;
	}
}
