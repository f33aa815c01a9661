package com.LorraLix.CustomView.TreeView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.LorraLix.CustomView.resource.IconIds;
import com.LorraLix.CustomView.resource.ImageIds;
import com.LorraLix.CustomView.resource.StyleableIds;

/**
 * Implementation of a generic view to display hierarchically organized data.
 * This views needs a {@link TreeViewAdapter} to be implemented for the specific
 * data type being displayed. It works in conjunction with a {@link TreeNode} that
 * holds hierarchically organized data.
 * @see {@link TreeNode}
 * @see {@link TreeViewAdapter}
 */
public class TreeView extends ListView implements AdapterView.OnItemClickListener, 
AdapterView.OnItemLongClickListener {

    /**
     * Fallback icons, used only when the XML leaves the open or closed icon unset.
     */
    private static final int openIconRes = IconIds.openIcon;
    private static final int closedIconRes = IconIds.closedIcon;

    private TreeViewAdapter adapter = null;
    private Drawable openIcon = null;
    private Drawable closedIcon = null;
    private int indent = 0;
    private int padding = 0;
    
    public TreeView(Context context, AttributeSet attr) {
      this(context, attr, android.R.attr.listViewStyle);
    }

    public TreeView(Context context, AttributeSet attr, int defStyle) {
      super(context, attr, defStyle);
      
      // read XML parameters and set defaults if missing
      final TypedArray a = context.obtainStyledAttributes(attr, StyleableIds.treeView);
      // Attribute index 1 is the open icon and index 0 the closed one, matching the styleable
      // array order.
      this.openIcon = a.getDrawable(1);
      if (this.openIcon == null) {
        this.openIcon = context.getResources().getDrawable(openIconRes);
      }
      this.closedIcon = a.getDrawable(0);
      if (this.closedIcon == null) {
        this.closedIcon = context.getResources().getDrawable(closedIconRes);
      }
      
      // Indent and padding fall back to dimension resources, and the float dimension is truncated
      // to whole pixels.
      this.indent = a.getDimensionPixelSize(2, (int) getResources()
        .getDimension(ImageIds.defaultIndent));
      this.padding = a.getDimensionPixelSize(3, (int) getResources()
        .getDimension(ImageIds.defaultPadding));
      a.recycle();
    }
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
      // Clicks that arrive before an adapter is set are ignored.
      if (adapter != null) {
        adapter.toggleNode(view, position);
      }
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
      if (adapter != null) {
        return adapter.onLongClickNode(view, position);
      }
      
      // Without an adapter the long click is reported as not handled.
      return false;
    }

    /**
     * Only a TreeViewAdapter is accepted, and any other adapter, including null, throws
     * InvalidAdapterException.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
      // ensure correct adapter usage
      if (!(adapter instanceof TreeViewAdapter)) {
        throw new InvalidAdapterException("The adapter is not of TreeViewAdapter type");
      }
      
      this.adapter = (TreeViewAdapter) adapter;
      
      // set defaults
      this.adapter.setOpenIcon(this.openIcon);
      this.adapter.setClosedIcon(this.closedIcon);
      this.adapter.setIndentation(this.indent, this.padding);
      
      // register as listener for clicks
      setOnItemClickListener(this);
      setOnItemLongClickListener(this);
      
      super.setAdapter(this.adapter);
    }
    
    /**
     * Clicks must keep reaching toggleNode, so passing another listener or null has no effect.
     */
    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
      if (listener == this) {
        super.setOnItemClickListener(listener);
      }
      // any listener other than this view is ignored
    }

    /**
     * The same rule as for item clicks: only this view can become the long-click listener.
     */
    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
      if (listener == this) {
        super.setOnItemLongClickListener(listener);
      }
    }

}
