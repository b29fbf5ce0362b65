/*
 * Checks that no view in a subtree still carries pooling-container listeners, and fails at the
 * first one that does. A ViewTreeIterator and a ScreenCapture are linked to each other and then
 * drained as one sequence of views. For each view, the listener holder is read from its tag,
 * created when absent, and inspected.
 */
package androidx.customview.poolingcontainer;

import android.view.View;

import androidx.customview.poolingcontainer.R;

import app.capture.ScreenCapture;
import app.collection.CollectionUtils;
import app.sequence.ViewTreeIterator;

import java.util.ArrayList;

public abstract class PoolingContainerUtils
{
	public static final int isPoolingContainerTag = R.id.is_pooling_container_tag;
	public static final int poolingContainerListenerTag = R.id.pooling_container_listener_holder_tag;
	
	// Walks the view and its descendants; fails on the first one that still holds listeners
	public static final void checkNoPoolingListeners(View view)
	{
		// The iterator and the sequence hold references to each other, so both links are set
		// before the first hasNext call.
		ViewTreeIterator iterator = new ViewTreeIterator();
		ScreenCapture sequence = new ScreenCapture(view, iterator);
		sequence.iterator = iterator;
		iterator.sequence = sequence;
		while (iterator.hasNext())
		{
			View child = (View)iterator.next();
			PoolingContainerListenerHolder itf = (PoolingContainerListenerHolder)child.getTag(poolingContainerListenerTag);
			// A view without a holder gets an empty one attached, so after a passing call every
			// visited view carries a holder under this tag.
			if (itf == null)
			{
				itf = new PoolingContainerListenerHolder();
				child.setTag(poolingContainerListenerTag, itf);
			}
			ArrayList listeners = itf.listeners;
			int lastIndex = CollectionUtils.lastIndex(listeners);
			// The check passes only while lastIndex is -1 or lower; a value of 0 or more throws at
			// once, so later views are not visited.
			if (-1 < lastIndex)
			{
				throw androidx.activity.result.SharedHelpers.noBindingError(listeners, lastIndex);
			}
		}
	}
}
