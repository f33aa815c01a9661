/*
 * Holds the display data for one entry of a DialogListAdapter list: an icon given as a resource
 * id, drawable or bitmap, its text given as a resource id or string, and whether the entry is
 * enabled, tied to the adapter that owns it.
 */
package com.LorraLix.BLFileExplorer.Base.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public final class AdapterItem {
	private int			iconResId;
	private Drawable	iconDrawable;
	private Bitmap		iconBitmap;
	private int			textResId;
	private String		text;
	private	boolean		enabled;
	
	final	DialogListAdapter	adapter;
	
	public AdapterItem(DialogListAdapter adapter) {
		this.adapter = adapter;
		
		// Both resource ids start at -1 and the icon objects and text at null, so a new item
		// carries no icon or text until set; items start enabled.
		this.iconResId = -1;
		this.iconDrawable = null;
		this.iconBitmap = null;
		this.textResId = -1;
		this.text = null;
		this.enabled = true;
	}
	
	public final int getIconResId() {
		return this.iconResId;
	}
	
	public final void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}
	
	public final Drawable getIconDrawable() {
		return this.iconDrawable;
	}
	
	public final Bitmap getIconBitmap() {
		return this.iconBitmap;
	}
	
	public final int getTextResId() {
		return this.textResId;
	}
	
	public final void setTextResId(int textResId) {
		this.textResId = textResId;
	}
	
	public final String getText() {
		return this.text;
	}
	
	public final boolean isEnabled() {
		return this.enabled;
	}
	
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
