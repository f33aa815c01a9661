/*
 * Checks TreeView with a small adapter: clicks expand and collapse nodes that have children, and
 * long clicks are passed on only while the adapter allows them. It also checks that attributes set
 * the open icon and the indent, and that other adapter types are refused. Adapter counts and finds
 * visible nodes through TreeViewAdapter's helpers. It builds each row as a header holding one
 * icon, using the indent, padding and icons that setAdapter gives it. iconOf reads which drawable
 * resource a row shows.
 */
package com.LorraLix.CustomView.TreeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.LorraLix.BLFileExplorer.R;
import com.LorraLix.CustomView.resource.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TreeViewTest
{
	/** Each row is the header view holding the node's icon, indented by the view's indent */
	static final class Adapter extends TreeViewAdapter
	{
		/**
		 * Flags the test flips to make canExpand and isLongClickEnabled refuse.
		 */
		boolean expandable = true;
		boolean longClickable = true;

		Adapter(TreeNode root)
		{
			super(root);
		}

		public int getCount() { return countVisible(root); }
		public Object getItem(int position) { return findNode(root, position); }
		public long getItemId(int position) { return position; }
		public boolean canExpand() { return expandable; }
		public boolean canCollapse() { return true; }
		public boolean isLongClickEnabled() { return longClickable; }

		public View getView(int position, View convertView, ViewGroup parent)
		{
			TreeNode node = findNode(root, position);
			LinearLayout header = new LinearLayout(parent.getContext());
			header.setId(ViewIds.rowHeader);
			header.setPadding(indent, 0, padding, 0);
			ImageView icon = new ImageView(parent.getContext());
			icon.setImageDrawable(node.isExpanded() ? openIcon : closedIcon);
			header.addView(icon);
			return header;
		}
	}

	private static int iconOf(View row)
	{
		Drawable icon = ((ImageView) ((ViewGroup) row).getChildAt(0)).getDrawable();
		// Robolectric records the resource each drawable was loaded from, which tells the icons
		// apart.
		return shadowOf(icon).getCreatedFromResId();
	}

	@Test
	public void clickTogglesANodeWithChildrenAndLongClickIsReported()
	{
		Activity activity = Robolectric.setupActivity(Activity.class);
		TreeView tree = new TreeView(activity, Robolectric.buildAttributeSet()
			.addAttribute(R.attr.tree_open_icon, "@drawable/ic_folder")
			.addAttribute(R.attr.tree_indent, "12px").build());
		TreeNode folder = new TreeNode("docs", new TreeNode("a.txt", null, null), new TreeNode("b.txt", null, null));
		TreeNode root = new TreeNode("/", folder, null);
		root.setExpanded(true);
		Adapter adapter = new Adapter(root);
		tree.setAdapter(adapter);
		activity.setContentView(tree);
		shadowOf(Looper.getMainLooper()).idle();
		// Two rows show at first, and the first row's node is closed.
		assertEquals(2, tree.getCount());
		// 12px from the attribute becomes the adapter's indent and so the row's left padding.
		assertEquals(12, tree.getChildAt(0).getPaddingLeft());
		assertEquals(R.drawable.tree_closed, iconOf(tree.getChildAt(0)));

		tree.performItemClick(tree.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Expanding adds one row and switches its icon to ic_folder, from the tree_open_icon
		// attribute.
		assertEquals(3, tree.getCount());
		assertEquals(R.drawable.ic_folder, iconOf(tree.getChildAt(0)));
		// A leaf does not toggle; a refused expansion changes nothing
		tree.performItemClick(tree.getChildAt(1), 1, 1);
		assertEquals(3, tree.getCount());
		// The first row is collapsed again; with canExpand false, the next click leaves it
		// collapsed, so two rows remain.
		tree.performItemClick(tree.getChildAt(0), 0, 0);
		adapter.expandable = false;
		tree.performItemClick(tree.getChildAt(0), 0, 0);
		assertEquals(2, tree.getCount());

		// onItemLongClick returns true while the adapter allows long clicks and false once it does
		// not.
		assertTrue(tree.onItemLongClick(tree, tree.getChildAt(1), 1, 1));
		adapter.longClickable = false;
		assertFalse(tree.onItemLongClick(tree, tree.getChildAt(1), 1, 1));
	}

	@Test
	public void defaultsAreThePinnedResourcesAndOtherAdaptersAreRefused()
	{
		Activity activity = Robolectric.setupActivity(Activity.class);
		TreeView tree = new TreeView(activity, null);
		Adapter adapter = new Adapter(new TreeNode("/", null, null));
		tree.setAdapter(adapter);
		// Without attributes, setAdapter gives the adapter tree_open as its open icon and the
		// tree_default_indent dimension as its indent.
		assertEquals(R.drawable.tree_open, shadowOf(adapter.openIcon).getCreatedFromResId());
		assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.tree_default_indent), adapter.indent);
		try
		{
			// Any adapter that is not a TreeViewAdapter throws InvalidAdapterException;
			// assertTrue(false) fails the test if none is thrown.
			tree.setAdapter(new ArrayAdapter(activity, 0));
			assertTrue(false);
		}
		catch (InvalidAdapterException expected)
		{
		}
	}
}
