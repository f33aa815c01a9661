/*
 * Adapter for the settings screen. It reports 13 rows of four view types, and asks
 * SettingsActivity.getSettingsItemType for each row's type. It inflates the matching row layout
 * only when no recycled view is given, and lets SettingsActivity.bindSettingsItem fill the row.
 * refresh is called after a setting changes so the bound values are redrawn.
 */
package com.LorraLix.BLFileExplorer.Base.Activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.LorraLix.BLFileExplorer.Base.ActivityLayouts;

/**
 * Fixed list of settings rows whose contents are filled by SettingsActivity.bindSettingsItem.
 */
public final class SettingsListAdapter extends BaseAdapter
{
    private LayoutInflater inflater = null;

    final SettingsActivity activity;

    public SettingsListAdapter(SettingsActivity activity,
            Context context)
    {
        super();
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
    }

    final public void refresh()
    {
        this.notifyDataSetChanged();
    }

    @Override
    final public int getCount()
    {
        // Row count is fixed, so positions are always 0 to 12 and must match what bindSettingsItem
        // handles.
        return 13;
    }

    @Override
    final public Object getItem(int position)
    {
        // getItem and getItemId just return the position; what each row means is decided in
        // bindSettingsItem.
        return position;
    }

    @Override
    final public long getItemId(int position)
    {
        return position;
    }

    @Override
    final public int getItemViewType(int position)
    {
        // getSettingsItemType must return 0 to 3 to stay within getViewTypeCount.
        return SettingsActivity.getSettingsItemType(position);
    }

    @Override
    final public View getView(int position, View view, ViewGroup parent)
    {
        if(this.getCount() == 0) return null;

        int layout = 0;
        // Because getItemViewType and getViewTypeCount are overridden, the list view recycles rows
        // by type, so a recycled view already has the right layout.
        if(view == null)
        {
            switch(this.getItemViewType(position))
            {
                case 0:
                    layout = ActivityLayouts.settingsRowType0;
                    break;

                case 1:
                    layout = ActivityLayouts.settingsRowType1;
                    break;

                case 2:
                    layout = ActivityLayouts.settingsRowType2;
                    break;

                case 3:
                    layout = ActivityLayouts.settingsRowType3;
                    break;

                // A type outside 0 to 3 returns null without binding anything.
                default:
                    return null;
            }

            view = this.inflater.inflate(layout, null);
        }
        
        // Binding runs for new and recycled rows alike, so bindSettingsItem must set every field
        // in the row.
        SettingsActivity.bindSettingsItem(activity, position, view);
        
        return view;
    }

    @Override
    final public int getViewTypeCount()
    {
        return 4;
    }
}
