package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.views.Item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Static helpers for moving items between partition groups.
 */
public class PartitionUtil {

	private PartitionUtil() {
		// no instances; static utils
	}

	public static Item toHiNode(Object o) {
		if (o instanceof Item) {
			return (Item) o;
		}
		else {
			// Any non-Item must be a Node whose content is an Item, or a cast throws
			// ClassCastException.
			return (Item) (((Node) o).content);
		}
	}

	/**
	 * PRECONDITION: we are fully crated with children already added and in place
	 * in <code>target</code>
	 */
	public static void moveInto(PartitionGroup partition, Collection elementals,
			PartitionGroup target, PartitionGroup rest) {

		// put it all in target
		for (Iterator iter = elementals.iterator(); iter.hasNext();) {
			Item hiNode = toHiNode(iter.next());
			// Detached first, so the item leaves its old parent before joining target.
			hiNode.detachFromParent();
			target.addChild(hiNode);
		}

		// make sure everyone else is in the rest
		List hiNodes = new ArrayList(partition.getChildren());
		// Iterates over a copy because the loop moves children out of partition.
		for (Iterator iter = hiNodes.iterator(); iter.hasNext();) {
			Item hiNode = (Item) iter.next();
			// target and rest stay direct children of partition; every other child moves into
			// rest.
			if (hiNode != target && hiNode != rest) {
				hiNode.detachFromParent();
				rest.addChild(hiNode);
			}
		}

		// flush the caches in each group
		partition.flushChildGraph();
		// All three groups are flushed because each one's children changed.
		target.flushChildGraph();
		rest.flushChildGraph();

	}

	/**
	 * Collapses the contents of <code>target</code> into its parent group.
	 * 
	 * @param target The partition to unfold
	 * @param detach true to detach the emptied target from its parent
	 */
	public static void unfold(PartitionGroup target, boolean detach) {

		Item parent = target.getParent2();

		// Checked before anything moves, so a failed unfold changes nothing.
		if (!(parent instanceof PartitionGroup)) {
			throw new IllegalStateException("Can't unfold the hgroot!");
		}

		// Copied because the loop detaches target's children.
		List hiNodes = new ArrayList(target.getChildren());

		for (Iterator iter = hiNodes.iterator(); iter.hasNext();) {
			Item hiNode = (Item) iter.next();
			hiNode.detachFromParent();
			parent.addChild(hiNode);
		}

		target.flushChildGraph();
		((PartitionGroup) parent).flushChildGraph();

		// With detach false, the emptied target stays in its parent.
		if (detach) {
			target.detachFromParent();
		}

	}

}
