/*
 * Shows rows of an icon and a text in an AdapterView. addItem appends entries to an in-memory
 * list, and getView fills a recycled or newly inflated row from the entry at the requested
 * position. The row layout depends on the platform version, and isEnabled lets the list refuse
 * taps on disabled rows.
 */
package com.LorraLix.BLFileExplorer.Base.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.LorraLix.BLFileExplorer.Base.ActivityLayouts;
import com.LorraLix.BLFileExplorer.Base.LayoutIds;

import java.util.ArrayList;

public final class DialogListAdapter extends BaseAdapter {
	private Context			context = null;
	private LayoutInflater	inflater = null;
	private ArrayList		items = null;
	
	public DialogListAdapter(Context context) {
		this.context = context;
		

		this.inflater = LayoutInflater.from(context);
		this.items = new ArrayList();
	}
	
	public final void addItem(int iconResId, int textResId) {
		// Entries added through this overload are always enabled.
		this.addItem(iconResId, textResId, true);
	}
	
	public final void addItem(int iconResId, int textResId, boolean enabled) {
		AdapterItem item;
		
		if (this.items != null) {
			item = new AdapterItem(this);
			
			item.setIconResId(iconResId);
			item.setTextResId(textResId);
			item.setEnabled(enabled);
			this.items.add(item);
		}
	}

	@Override
	public final int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position boxed as an Integer, not the stored AdapterItem, so callers get
		// only the index back.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		int layoutId;
		ImageView iconView;
		TextView textView;
		AdapterItem item;
		// treated as present when the layout has no icon view
		boolean iconExists = true;
		
		// An empty adapter returns null instead of a row view.
		if (this.getCount() == 0) {
			return null;
		}
		
		if (convertView == null) {
			// Devices older than Honeycomb (API 11) get the legacy row layout. A convertView is
			// reused as it is, so it must come from the same layout.
			layoutId = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
					? ActivityLayouts.listItemLegacy
					: ActivityLayouts.listItem;
			view = this.inflater.inflate(layoutId, null);
		} else {
			view = convertView;
		}
		
		if (this.items == null || position < 0 || position >= this.items.size()) {
			return view;
		}
		item = (AdapterItem)this.items.get(position);
		if (item == null) {
			return view;
		}
		
		iconView = (ImageView)view.findViewById(LayoutIds.itemIcon);
		if (iconView != null) {
			// The icon source is picked in a fixed order: a resource id above 0, then a drawable,
			// then a bitmap. With none of them the icon view is set to GONE.
			if (item.getIconResId() > 0) {
				iconView.setImageResource(item.getIconResId());
				iconExists = true;
			} else if (item.getIconDrawable() != null) {
				iconView.setImageDrawable(item.getIconDrawable());
				iconExists = true;
			} else if (item.getIconBitmap() != null) {
				iconView.setImageBitmap(item.getIconBitmap());
				iconExists = true;
			} else {
				iconExists = false;
			}
			iconView.setVisibility(iconExists ? View.VISIBLE : View.GONE);
		}
		
		textView = (TextView)view.findViewById(LayoutIds.itemText);
		if (textView != null) {
			if (item.getTextResId() > 0) {
				textView.setText(item.getTextResId());
			} else if (item.getText() != null) {
				textView.setText(item.getText());
			}
			textView.setEnabled(item.isEnabled());
			// Left padding follows the icon. It is 0 next to an icon and otherwise copies the
			// right padding, so a row with right padding 8 gets left padding 8 once its icon is
			// gone.
			textView.setPadding(iconExists ? 0 : textView.getPaddingRight(), textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
		}
		
		return view;
	}

	@Override
	public final boolean isEnabled(int position) {
		AdapterItem item;
		
		// Positions out of range and null entries both count as disabled.
		if (this.items != null && position >= 0 && position < this.items.size()) {
			item = (AdapterItem)this.items.get(position);
			return item == null ? false : item.isEnabled();
		}
		return false;
	}
}
