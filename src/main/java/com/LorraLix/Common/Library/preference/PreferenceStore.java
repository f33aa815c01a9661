/*
 * Wraps one SharedPreferences file and its editor, storing strings, ints and booleans under names
 * built as group@key. open must succeed first; until then gets return null or their default and
 * puts return false. Puts only stage values in the editor and set dirty, commit writes them, and
 * close commits any staged values before dropping both references.
 */
package com.LorraLix.Common.Library.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 参数存储器
 * 
 */
public final class PreferenceStore
{
	private SharedPreferences			preferences	= null;
	private SharedPreferences.Editor	editor		= null;
	private boolean						dirty		= false;

	/**
	 * Public, non-final copies of the Context file modes, passed straight to getSharedPreferences
	 * by open.
	 */
	public static int			MODE_PRIVATE			= Context.MODE_PRIVATE;
	public static int			MODE_WORLD_READABLE		= Context.MODE_WORLD_READABLE;
	public static int			MODE_WORLD_WRITEABLE	= Context.MODE_WORLD_WRITEABLE;

	/***
	 * 生成name
	 * 
	 * @param group
	 * @param key
	 * @return
	 */
	private static String buildName(String group, String key)
	{
		// The name joins group and key with '@'; group user and key age give user@age, and an
		// empty key gives user@.
		String name = (null == group || group.length() <= 0) ? null : group;
		name += '@';
		if (null != key && key.length() > 0)
		{
			name += key;
		}
		return name;
	}

	/**
	 * 获取字符串
	 * 
	 * @param group
	 * @param key
	 * @return
	 */
	public String getString(String group, String key)
	{
		String name = buildName(group, key);
		// Values staged by a put are not seen here until commit, since SharedPreferences reads
		// ignore an uncommitted editor.
		if (null != preferences && null != name && name.length() != 0) { return preferences.getString(name, null); }

		return null;
	}

	/**
	 * 关闭
	 */
	public void close()
	{
		// Staged changes are written before the references are dropped, so closing without an
		// explicit commit still keeps them.
		if (dirty)
		{
			commit();
		}
		editor = null;
		preferences = null;
	}

	/**
	 * 打开
	 * 
	 * @param context
	 * @param filename
	 * @param mode
	 * @return
	 */
	public boolean open(Context context, String filename, int mode)
	{
		// A null context or a null or empty filename fails without touching the store already
		// held.
		if (context == null || (null == filename || filename.length() == 0)) { return false; }

		preferences = context.getSharedPreferences(filename, mode);
		if (null == preferences)
		{
			return false;
		}

		// One editor is kept for the life of the store, so every put joins the same batch until
		// commit.
		editor = preferences.edit();
		if (null == editor)
		{
			preferences = null;
			return false;
		}
		return true;
	}

	/**
	 * 设置
	 * 
	 * @param group
	 * @param key
	 * @param value
	 */
	public boolean putString(String group, String key, String value)
	{
		String name = buildName(group, key);
		if (null == preferences || null == name || name.length() == 0) { return false; }
		if (null == editor) { return false; }

		editor.putString(name, value);
		// Marks the store so that close will write this value.
		dirty = true;
		return true;
	}

	/**
	 * 获取bool
	 * 
	 * @param group
	 * @param key
	 * @param def
	 * @return
	 */
	public boolean getBoolean(String group, String key, boolean def)
	{
		String name = buildName(group, key);
		if (null == preferences || null == name || name.length() == 0) { return def; }

		// Returns def when the name is absent; a value stored under the same name with another
		// type makes this throw ClassCastException.
		return preferences.getBoolean(name, def);
	}

	/**
	 * 提交数据
	 * 
	 * @return
	 */
	public boolean commit()
	{
		if (null == editor) { return false; }

		dirty = false;

		// Returns false when the editor fails to write the file.
		return editor.commit();
	}

	/**
	 * 存储int
	 * 
	 * @param group
	 * @param key
	 * @param value
	 * @return
	 */
	public boolean putInt(String group, String key, int value)
	{
		String name = buildName(group, key);
		if (null == preferences || null == name || name.length() == 0) { return false; }
		if (null == editor) { return false; }

		editor.putInt(name, value);
		dirty = true;
		return true;
	}

	/**
	 * 获取int值
	 * 
	 * @param group
	 * @param key
	 * @param def
	 * @return
	 */
	public int getInt(String group, String key, int def)
	{
		String name = buildName(group, key);
		if (null == preferences || null == name || name.length() == 0) { return def; }

		return preferences.getInt(name, def);
	}

	/**
	 * 存储bool
	 * 
	 * @param group
	 * @param key
	 * @param value
	 * @return
	 */
	public boolean putBoolean(String group, String key, boolean value)
	{
		String name = buildName(group, key);
		if (null == preferences || null == name || name.length() == 0) { return false; }
		if (null == editor) { return false; }

		editor.putBoolean(name, value);
		dirty = true;
		return true;
	}
}
