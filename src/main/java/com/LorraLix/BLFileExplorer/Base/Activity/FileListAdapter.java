/*
 * Renders the file list of a FileListActivity. getCount follows sortedIndices, and getView maps
 * each row through sortedIndices into items. It fills the row's checkbox, icon, name, attributes,
 * size and date from that FileItem, following the activity's settings. Each checkbox reports
 * changes to the activity itself, which acts as its OnCheckedChangeListener. After the activity
 * changes sortedIndices, items or settings, refresh must be called so the list redraws.
 */
package com.LorraLix.BLFileExplorer.Base.Activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.LorraLix.BLFileExplorer.Base.ActivityLayouts;
import com.LorraLix.BLFileExplorer.Base.LayoutIds;
import com.LorraLix.BLFileExplorer.Base.cache.FileItem;

/**
 * Shows only the items listed in activity.sortedIndices, so row n shows
 * items.get(sortedIndices.get(n)).
 */
public final class FileListAdapter extends BaseAdapter
{
    /**
     * Built from the constructor's context and used only to inflate rows when no recycled view is
     * supplied.
     */
    private LayoutInflater inflater = null;

    final FileListActivity activity;

    public FileListAdapter(FileListActivity activity, Context context)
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
        // A null sortedIndices counts as an empty list.
        return (activity.sortedIndices == null) ? 0 : activity.sortedIndices.size();
    }

    @Override
    final public Object getItem(int position)
    {
        // Returns the row position, not the FileItem, so callers must map it through sortedIndices
        // themselves.
        return position;
    }

    @Override
    final public long getItemId(int position)
    {
        return position;
    }

    @Override
    final public View getView(int position, View view, ViewGroup parent)
    {
        if(this.getCount() == 0) return null;

        // Recycled rows are reused as they are, so every field below is either set or hidden on
        // each call.
        if(view == null)
        {
            view = this.inflater.inflate(ActivityLayouts.fileListItem, null);
        }
        
        boolean showAttributes = false;

        // These guards return the row as inflated or recycled, without binding any item.
        if(activity.sortedIndices == null) return view;

        if(activity.sortedIndices.size() <= position) return view;

        if(activity.items == null) return view;

        if(activity.items.size() <= position) return view;

        // index points into items, not at the row. For example, row 0 with sortedIndices [2, 0, 1]
        // shows items.get(2).
        Integer index = (Integer)activity.sortedIndices.get(position);

        if(index == null) return view;
        
        FileItem fileItem = (FileItem)activity.items.get(index);
        
        if(fileItem == null) return view;

        TextView text;
        ImageView imageView;
        CheckBox checkBox;

        checkBox = (CheckBox)view.findViewById(LayoutIds.fileCheckBox);
        if(checkBox != null)
        {
            // The tag carries the items index, so the activity's listener can tell which FileItem
            // was toggled.
            checkBox.setTag(index);
            checkBox.setChecked(fileItem.isSelected());
            checkBox.setOnCheckedChangeListener(this.activity);
        }

        imageView = (ImageView)view.findViewById(LayoutIds.fileIcon);
        if(imageView != null)
        {
            // The icon is chosen in order: the thumbnail first, then the icon drawable, then the
            // resource id from getFlags.
            if(fileItem.getThumbnail() != null)
                imageView.setImageBitmap(fileItem.getThumbnail());
            else if(fileItem.getIcon() != null)
                imageView.setImageDrawable(fileItem.getIcon());
            else
                imageView.setImageResource(fileItem.getFlags());
        }

        text = (TextView)view.findViewById(LayoutIds.fileName);
        if(text != null)
        {
            String name = fileItem.getName();
            
            if(name != null && name.length() > 0 && 
               !activity.settings.isShowExtension())
            {
                int dot = name.lastIndexOf(".");
                // The extension is cut only when a dot appears after the first character. So
                // "a.txt" shows "a", "a.b.c" shows "a.b", and ".profile" or "readme" stay whole.
                if(dot != 0 && dot != -1)
                {
                    name = name.substring(0, dot);
                }
            }
            text.setText(name);
        }

        text = (TextView)view.findViewById(LayoutIds.fileAttributes);
        if(text != null)
        {
            // showAttributes ends true only when attributes are enabled and the type is 0 or 3.
            showAttributes = activity.settings.isShowAttributes();
            if(showAttributes == true)
            {
                switch(fileItem.getType())
                {
                    case 0:
                        // Type 0 shows three flags. For example, readable and hidden but not
                        // writable gives "r-h".
                        String rwx = ((fileItem.isReadable()) ? "r" : "-") +
                                     ((fileItem.isWritable()) ? "w" : "-") + 
                                     ((fileItem.isHidden()) ? "h" : "-");
                        text.setText(rwx);
                        break;
                        
                    case 3:
                        // Type 3 shows "s" when the item has a shared link, and "-" otherwise.
                        text.setText((fileItem.hasSharedLink()) ? "s" : "-");
                        break;
                        
                    default:
                        showAttributes = false;
                        break;
                }
            }
            
            text.setVisibility((showAttributes == true) ? View.VISIBLE : View.GONE);
        }
        
        text = (TextView)view.findViewById(LayoutIds.fileSize);
        if(text != null)
        {
            // The text is refreshed only when the size is shown; when hidden, the view is GONE and
            // its old text is not visible.
            if(activity.settings.isShowSize())
            {
                text.setText(fileItem.getSizeText(activity));
            }

            text.setVisibility(
                    activity.settings.isShowSize() ? 
                            View.VISIBLE : View.GONE);
        }

        text = (TextView)view.findViewById(LayoutIds.fileDate);
        if(text != null)
        {
            // Same pattern as the size: the date text is set only when shown, and otherwise
            // hidden.
            if(activity.settings.isShowDate())
            {
                text.setText(fileItem.getDateText());
            }

            text.setVisibility(
                    !activity.settings.isShowDate() ?
                            View.GONE : View.VISIBLE);
        }
        
        return view;
    }
}
