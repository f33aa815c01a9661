package com.LorraLix.CustomView.TreeView;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.LorraLix.CustomView.resource.ViewIds;

/**
 * Abstract {@link BaseAdapter} that will eventually display some hierarchically organized data.
 * This adapter
 * works in conjunction with TreeView widget and a {@link TreeNode} that holds
 * hierarchically organized data.
 * @see {@link TreeView}
 * @see {@link TreeNode}
 */
public abstract class TreeViewAdapter extends BaseAdapter {
    /**
     * The root itself is never shown, and list position 0 is its first child.
     */
    protected TreeNode root;
    protected Drawable openIcon;
    protected Drawable closedIcon;
    protected int indent;
    protected int padding;

    protected TreeViewAdapter(TreeNode root) {
      this.root = root;
    }
    
  /**
   * Computes number of all <b>visible</b> children of the node.
   * @param node tree node
   * @return number of all visible children
   */
  protected int countVisible(TreeNode node) {
    int sum = 0;

    // A collapsed node or a leaf adds 0. A root with child A (expanded, two leaves) and child B
    // gives 1+2+1 = 4.
    if (node != null && node.isExpanded()) {
      TreeNode child = node.getFirstChild();
      while (child != null) {
        // Label always visible
        ++sum;
        // Recursive add number of visible children
        sum += countVisible(child);
        // Next
        child = child.getNextSibling();
      }
    }

    return sum;
  }

  /**
   * Returns the {@link TreeNode} corresponding to the visible object item.
   * @param node top node to start
   * @param index number of visible node to find
   * @return corresponding node or null if such does not exist
   */
  protected TreeNode findNode(TreeNode node, int index) {
    // No node expanded
    if (node == null || !node.isExpanded() || index < 0) return null;
    // Rows run A=0, A1=1, A2=2, B=3. For index 3, A spans 3 rows, so index drops to 0 and B is
    // returned.
    TreeNode child = node.getFirstChild();

    while (child != null) {
      if (index == 0) return child;
      int visible = countVisible(child);
      // The target lies in this child's subtree, and minus one skips the child's own row.
      if (index <= visible) return findNode(child, index - 1);
      // Skips this child's row plus all of its visible descendants.
      index -= (visible + 1);
      child = child.getNextSibling();
    }

    // An index past the last visible row gives null.
    return null;
  }
  public final void setIndentation(int indent, int padding) {
    this.indent = indent;
    this.padding = padding;
  }
  
  public final void setOpenIcon(Drawable drawable) {
    this.openIcon = drawable;
  }
  
  /**
   * Called when the node at the specified index is clicked once; toggles its
   * expanded or collapsed state.
   * @param view corresponding view object
   * @param index corresponding index in the list
   */
  public final void toggleNode(View view, int index) {
    // toggle expanded/collapsed state
    final TreeNode child = findNode(root, index);
    if (child != null) { // ignore if not found
      final ViewGroup header = (ViewGroup) view.findViewById(ViewIds.rowHeader);
      header.getChildAt(0);
      child.getData();

      // Leaves are never toggled, because isExpanded reports false for them anyway.
      if (child.hasChildren()) {
        final boolean wasExpanded = child.isExpanded();

        // The subclass can refuse either direction, and a refused toggle leaves both the node and
        // the list unchanged.
        if (wasExpanded && canCollapse() || !wasExpanded && canExpand()) {
          child.setExpanded(!wasExpanded);

          // The visible row count changes with expansion, so the list must rebuild its rows.
          notifyDataSetChanged();
        }
      }
    }
  }
  
  public final void setClosedIcon(Drawable drawable) {
    this.closedIcon = drawable;
  }
  
  /**
   * Called when the node at the specified index is long-clicked.
   * @param view corresponding view object
   * @param index corresponding index in the list
   * @return true if long-click was handled, false otherwise
   */
  public final boolean onLongClickNode(View view, int index) {
    final TreeNode child = findNode(root, index);

    if (child != null) {
      final ViewGroup header = (ViewGroup) view.findViewById(ViewIds.rowHeader);
      header.getChildAt(0);
      child.getData();

      // Returning true tells the list that the long click was consumed.
      if (isLongClickEnabled()) {

        return true;
      }
    }  
    return false;
  }
  
  public abstract boolean canExpand();
  
  public abstract boolean canCollapse();
  
  public abstract boolean isLongClickEnabled();

}
