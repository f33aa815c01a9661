/*
 * Exercises the custom views inside a Robolectric activity: the paging
 * HorizontalScrollViewContainer, the drag-and-drop ListViewDragDrop,
 * RelativeLayoutButtonContainer, RelativeLayoutEx and FrameTextView. show sets a view as the
 * activity's content at a fixed size and runs the main looper, and touch sends events placed in
 * view coordinates. Layout and scroll animations therefore finish before the assertions. Listener
 * callbacks are appended to reports, and each test asserts its exact contents.
 */
package com.LorraLix.Common.Library.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest
{
	private Activity activity;
	/**
	 * Callbacks from the listeners, in the order they arrive; JUnit makes a new test instance, and
	 * so a new list, for each test.
	 */
	private final List reports = new ArrayList();

	@Before
	public void setUp()
	{
		activity = Robolectric.setupActivity(Activity.class);
	}

	private void show(View view, int width, int height)
	{
		activity.setContentView(view, new ViewGroup.LayoutParams(width, height));
		idle(0);
	}

	private static void idle(int millis)
	{
		// Robolectric's paused main looper runs posted layout and scroller work only when idled;
		// idleFor also advances the clock so that timed animations reach their end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Sends a touch at (x, y) in the view, with screen coordinates as raw ones */
	private static void touch(View view, int action, int x, int y)
	{
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		// offsetLocation moves only x and y, so the event carries view coordinates while its raw
		// ones stay on screen.
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y, 0);
		event.offsetLocation(-at[0], -at[1]);
		view.dispatchTouchEvent(event);
		idle(0);
	}

	@Test
	public void pagerSnapsToAPageAfterADragOrAFling()
	{
		HorizontalScrollViewContainer pager = new HorizontalScrollViewContainer(activity, null);
		LinearLayout pages = new LinearLayout(activity);
		for (int i = 0; i < 3; ++i)
		{
			pages.addView(new View(activity), new LinearLayout.LayoutParams(10, 10));
		}
		pager.addView(pages);
		pager.setFrameThreshold(50);
		pager.setFrameListener(new DragStateListener()
		{
			public void onFrameChanged(int frame, int frameWidth)
			{
				reports.add(frame);
			}
		});
		show(pager, 200, 100);
		// Each page takes the pager's full size, 200 by 100, instead of the 10 by 10 it was added
		// with.
		assertEquals(200, pages.getChildAt(2).getWidth());
		assertEquals(100, pages.getChildAt(2).getHeight());

		// A 120 px drag to the left from page 0 snaps to page 1, at scroll 200.
		touch(pager, MotionEvent.ACTION_DOWN, 150, 50);
		touch(pager, MotionEvent.ACTION_UP, 30, 50);
		idle(600);
		assertEquals(200, pager.getScrollX());
		// A fling that stops past half of the next page goes on to it
		pager.scrollTo(330, 0);
		idle(600);
		assertEquals(400, pager.getScrollX());
		// Only changes of frame are reported: page 1 after the drag, then page 2 after the stop at
		// 330.
		assertEquals(Arrays.asList(1, 2), reports);

		// Resized, the pages take the new width and a drag snaps to a page of it
		pager.getLayoutParams().width = 300;
		pager.requestLayout();
		pager.scrollTo(0, 0);
		idle(600);
		assertEquals(300, pages.getChildAt(2).getWidth());
		touch(pager, MotionEvent.ACTION_DOWN, 150, 50);
		touch(pager, MotionEvent.ACTION_UP, 30, 50);
		idle(600);
		assertEquals(300, pager.getScrollX());
		// A gesture that a parent takes over ends in a cancel, and snaps as a release does
		touch(pager, MotionEvent.ACTION_DOWN, 150, 50);
		touch(pager, MotionEvent.ACTION_CANCEL, 30, 50);
		idle(600);
		// From 300, the cancelled drag snaps as a release would, to page 2 at 600.
		assertEquals(600, pager.getScrollX());
	}

	@Test
	public void rowDraggedByItsHandleIsDroppedAndReported()
	{
		ListViewDragDrop list = new ListViewDragDrop(activity, null);
		list.setAdapter(new ArrayAdapter(activity, 0, Arrays.asList("a", "b", "c", "d", "e"))
		{
			public View getView(int position, View convertView, ViewGroup parent)
			{
				LinearLayout row = new LinearLayout(activity);
				// The 40 px left padding and the 40 px handle put the handle at x 40 to 80, so x
				// 60 hits it and x 100 hits the text.
				row.setPadding(40, 0, 0, 0);
				View handle = new View(activity);
				// The handle's id has to match the one given to setDragHandleId for a touch on it
				// to start a drag.
				handle.setId(7);
				row.addView(handle, 40, 40);
				row.addView(new TextView(activity), 100, 40);
				return row;
			}
		});
		list.setDragHandleId(7);
		list.setDragOverListener(new DragOverListener()
		{
			public void onDragOver(int previousIndex, int index)
			{
				reports.add("over " + index);
			}
		});
		list.setDropListener(new DropListener()
		{
			public void onDrop(int from, int to)
			{
				reports.add("drop " + from + " " + to);
			}
		});
		show(list, 200, 400);

		// A touch beside the handle starts no drag
		touch(list, MotionEvent.ACTION_DOWN, 100, 60);
		touch(list, MotionEvent.ACTION_UP, 100, 140);
		assertTrue(reports.isEmpty());
		// Released below the last row, the row drops where it was last over
		touch(list, MotionEvent.ACTION_DOWN, 60, 60);
		// y 140 lies over row 3, which spans 120 to 160.
		touch(list, MotionEvent.ACTION_MOVE, 60, 140);
		// The five rows end at y 200, so y 300 is below all of them.
		touch(list, MotionEvent.ACTION_UP, 60, 300);
		// The first report names the picked row's own index, before the move to 3.
		assertEquals(Arrays.asList("over 1", "over 3", "drop 1 3"), reports);
	}

	@Test
	public void buttonContainerSpreadsItsVisibleChildren()
	{
		RelativeLayoutButtonContainer container = new RelativeLayoutButtonContainer(activity, null);
		TextView[] buttons = new TextView[3];
		for (int i = 0; i < 3; ++i)
		{
			buttons[i] = new TextView(activity);
			buttons[i].setId(i + 1);
			buttons[i].setText("OK");
			container.addView(buttons[i]);
		}
		// The gone button takes no share, so the two visible ones split the 300 px into halves of
		// 150, and each is centred in its half.
		buttons[1].setVisibility(View.GONE);
		show(container, 300, 100);
		idle(200);
		assertEquals((150 - buttons[0].getWidth()) / 2, buttons[0].getLeft());
		assertEquals(150 + (150 - buttons[2].getWidth()) / 2, buttons[2].getLeft());
	}

	@Test
	public void relativeLayoutReportsItsNewSize()
	{
		RelativeLayoutEx layout = new RelativeLayoutEx(activity, null);
		layout.setSizeChangeListener(new SizeChangeListener()
		{
			public void onSizeChanged(RelativeLayoutEx view, int width, int height)
			{
				reports.add(width + "x" + height);
			}
		});
		show(layout, 120, 80);
		idle(200);
		// The listener is called once, with the size that show set.
		assertEquals(Arrays.asList("120x80"), reports);
	}

	@Test
	public void frameTextViewStacksOutlinedText()
	{
		// The instance initializer runs after FrameTextView's constructor, so textViews is already
		// filled when the loop sets the text.
		FrameTextView label = new FrameTextView(activity, null)
		{
			{
				for (Object view : textViews)
				{
					((TextView) view).setText("Photos");
				}
			}
		};
		assertEquals(5, label.getChildCount());
		for (int i = 0; i < 5; ++i)
		{
			TextView text = (TextView) label.getChildAt(i);
			assertEquals("Photos", text.getText().toString());
			// The last child is the white text on top; the four beneath it are black.
			assertEquals(i == 4 ? Color.WHITE : Color.BLACK, text.getCurrentTextColor());
		}
		// The top layer has 1 px of left padding and the layer beneath it 2 px.
		assertEquals(1, label.getChildAt(4).getPaddingLeft());
		assertEquals(2, label.getChildAt(3).getPaddingLeft());
	}
}
