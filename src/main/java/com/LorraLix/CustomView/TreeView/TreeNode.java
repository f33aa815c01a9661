package com.LorraLix.CustomView.TreeView;

/**
 * Generic implementation that represents some hierarchically organized data.
 * This data structure works together with {@link TreeView} widget.
 * @see {@link TreeView}
 */
public final class TreeNode {
  
  private Object data;
  
  private TreeNode nextSibling;
  
  private TreeNode firstChild;
  
  private boolean expanded;
  
  /**
   * Links the node to its first child and its next sibling; either may be null.
   */
  public TreeNode(Object data, TreeNode firstChild, TreeNode nextSibling) {
    this.data = data;
    this.firstChild = firstChild;
    this.nextSibling = nextSibling;
  }
  
  public final Object getData() {
    return data;
  }
  
  /**
   * The flag is stored even on a leaf, but isExpanded ignores it until children exist.
   */
  public final void setExpanded(boolean value) {
    expanded = value;
  }
  
  public final TreeNode getNextSibling() {
    return nextSibling;
  }
  
  public final TreeNode getFirstChild() {
    return firstChild;
  }
  
  /**
   * True exactly when firstChild is non-null.
   */
  public final boolean hasChildren() {
    int sum = 0;
    TreeNode temp = firstChild;
    while(temp != null) {
      ++sum;
      temp = temp.nextSibling;
    }
    
    return sum > 0;
  }
  
  /**
   * A leaf always reports collapsed, whatever setExpanded stored, so it adds no rows in
   * countVisible.
   */
  public final boolean isExpanded() {
    if (!hasChildren()) {
      return false;
    }
    return expanded;
  }

}
