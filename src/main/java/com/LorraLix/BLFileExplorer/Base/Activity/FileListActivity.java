/*
 * Base for screens that show files in a ListView. initActivity calls the subclass's prepareData,
 * then wires a FileListAdapter and the list view to this activity; releaseActivity calls
 * releaseData. items holds the FileItem objects, and sortedIndices holds Integer indices into
 * items in display order. Taps, long taps and button clicks go to the abstract handlers, and a
 * checkbox change marks the item whose index is stored in the checkbox tag.
 */
package com.LorraLix.BLFileExplorer.Base.Activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.LorraLix.BLFileExplorer.Base.LayoutIds;
import com.LorraLix.BLFileExplorer.Base.cache.FileItem;

import java.util.ArrayList;

public abstract class FileListActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, CompoundButton.OnCheckedChangeListener
{
	protected ListView listView = null;
	protected FileListAdapter listAdapter = null;
	protected ArrayList items = null;
	protected ArrayList sortedIndices = null;


	/**
	 * Searches only the rows listed in sortedIndices, and only folders among them.
	 * Returns the index within sortedIndices, not within items, or -1 when the name is empty,
	 * either list is empty, or nothing matches. Each entry must be an Integer that is a valid
	 * index into items.
	 */
	protected final int findItemPosition(String filename)
	{
		int position = -1;

		if ((filename == null) || (filename.length() <= 0))
		{
			return position;
		}

		if ((items == null) || (items.size() <= 0))
		{
			return position;
		}

		if ((sortedIndices == null) || (sortedIndices.size() <= 0))
		{
			return position;
		}

		final int count = sortedIndices.size();
		for (int i = 0; i < count; i++)
		{
			// Example: with sortedIndices [2, 0, 1] and items[0] a folder named "a", the match
			// happens at i = 1, so 1 is returned.
			final int itemIndex = ((Integer)sortedIndices.get(i)).intValue();

			final FileItem item = (FileItem)items.get(itemIndex);
			if (item == null)
			{
				continue;
			}

			if (!item.isFolder())
			{
				continue;
			}

			final String name = item.getName();
			if (filename.equals(name))
			{
				position = i;
				break;
			}
		}

		return position;
	}

	protected abstract void onItemTapped(int id);

	protected abstract void onButtonTapped(View view);

	@Override
	protected final boolean initActivity()
	{
		boolean blInit;

		// The list view is looked up after prepareData, so the layout holding v_FileListView must
		// be set by then or init fails.
		prepareData();
		
		listAdapter = new FileListAdapter(this, this);
		if (listAdapter == null)
		{
			blInit = false;
			return blInit;
		}

		int success;

		success = 0;
		listView = (ListView)findViewById(LayoutIds.v_FileListView);
		if (listView != null)
		{
			listView.setOnItemClickListener(this);
			listView.setOnItemLongClickListener(this);
			listView.setAdapter(listAdapter);
			success++;
		}

		if (success <= 0)
		{
			blInit = false;
		}
		else
		{
			blInit = true;
		}

		return blInit;
	}

	@Override
	protected final void releaseActivity()
	{
		releaseData();

		listAdapter = null;
		listView = null;
	}

	protected abstract boolean onItemLongTapped(int id);

	protected abstract boolean prepareData();

	protected abstract boolean releaseData();

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		Integer position;
		FileItem item;

		// The tag is an index into items directly, not into sortedIndices.
		position = (Integer)buttonView.getTag();
		if ((position == null) || (items == null))
		{
			return;
		}

		item = (FileItem)items.get(position.intValue());

		if (item == null)
		{
			return;
		}

		item.setSelected(isChecked);
	}

	@Override
	public void onClick(View view)
	{
		onButtonTapped(view);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// position is the row in the ListView as given by the adapter.
		onItemTapped(position);
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
	{
		return onItemLongTapped(position);
	}
}
