package com.miretra.foundation.views;

/**
 * A way to point to a node in an arbitrary tree via a list of
 * names.
 */

public class NodePath implements NodeResolver
{

	private final String[] pathNames;

	private static final boolean VERBOSE = false;

	/**
	* Creates a <code>NodePath</code> representing the position
	* of the given <code>Item</code>
	*/
	public NodePath(Item node)
	{
		Item[] nodes = node.getPathNodes();
		// The first path node, the root, is left out, so names are relative to the root. A root
		// node gives an empty path that resolves to the tree's root.
		pathNames = new String[nodes.length - 1];
		for (int i = 0; i < pathNames.length; i++)
		{
			pathNames[i] = nodes[i + 1].getName(true);
		}
	}

	public Item resolve(ItemTree tree)
	{
		return findChild(tree.root, 0);
	}

	/**
	 * When a name has no match, this returns the deepest node matched so far, not null. When
	 * several children share a name, the last one scanned wins.
	 */
	private Item findChild(Item parent, int step)
	{
		Item walk = parent;
		if (step < pathNames.length)
		{
			ItemIterator it = parent.getChildIterator();
			while (it.hasNext())
			{
				Item child = it.next();
				if (child.getName(true).equals(pathNames[step]))
				{
					walk = findChild(child, step + 1);
				}
			}
		}
		return walk;
	}

	public String toString()
	{
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < pathNames.length; i++)
		{
			// Always joins with "/", whatever separator the tree uses.
			if (i > 0) out.append("/");
			out.append(pathNames[i]);
		}
		return out.toString();
	}

}
