/*
 * Holds one view's item tree together with lookups and caches around it. Items register in a keyed
 * registry, so findNodeFor can map a model key back to an attached item, while findNode walks a
 * list of names down from the root. Graph slices built by a ViewFilter are cached in the mappings
 * table under that filter. A separate attribute table holds per-view values, such as the edges
 * ItemFilter skips. dispose releases all of this and leaves the fields null.
 */
package com.miretra.foundation.views;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.xb.ViewRequest;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.keys.DuplicateKeyException;
import com.miretra.util.keys.KeyedRegistry;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public class ItemTree
{
	public static final String DEFAULT_NAME = "(default)";
	public static final String PACKAGE_NAME = "package";
	public ViewRequest model;
	public ViewSpec graph;
	public RootNode root;

	private Item collapsedRoot;

	private final KeyedRegistry nodeSet = new KeyedRegistry();
	private final Map mappings = new HashMap();
	private final Map attributes = new HashMap();

	/**
	 * Filled on the first isEmpty() call and never reset afterwards, so later changes to the root
	 * do not change the answer: ActionSet checks isEmpty() before each action it applies.
	 */
	private Boolean cachedEmpty = null;
	private boolean disposed = false;

	public ItemTree(ViewRequest model, ViewSpec graph)
	{
		this.model = model;
		this.graph = graph;
		this.root = new RootNode(this);
	}

	public void dump(PrintStream out)
	{
		dumpNode(root, out, "");
	}

	private void dumpNode(Item node, PrintStream out, String pad)
	{
		out.println("FULL:  " + pad + node.getPath(false));
		out.println("LOCAL: " + pad + node.getName(false));
		for (Iterator it = node.getChildren().iterator(); it.hasNext();)
		{
			dumpNode((Item) it.next(), out, pad + "    ");
		}
	}

	void addNode(Item node)
		throws DuplicateKeyException
	{
		nodeSet.register(node);
	}

	void removeNode(Item node)
		throws DuplicateKeyException
	{
		// A failed unregister is logged as severe instead of thrown, so the caller carries on when
		// removing an unknown item.
		if (!nodeSet.unregister(node))
		{
			HeadwayLogger.severe(" Tried but failed to remove " + node.getPath(false));
		}
	}

	public int getMaxDepth()
	{
		MaxDepth dep = new MaxDepth();
		measureDepth(root, 0, dep);
		return dep.depth;
	}

	/**
	 * The root counts as depth 0, so a tree holding only the root gives 0, and one level of
	 * children gives 1.
	 */
	private void measureDepth(Item node, int depth, MaxDepth dep)
	{
		if (depth > dep.depth) dep.depth = depth;
		ItemIterator it = node.getChildIterator();
		while (it.hasNext())
		{
			measureDepth(it.next(), depth + 1, dep);
		}
	}

	private class MaxDepth
	{
		int depth = 0;
	}

	public ViewSpec getGraph()
	{
		return graph;
	}

	public boolean hasChildren()
	{
		return root.hasAttachedDescendant();
	}

	public boolean isEmpty()
	{
		if (cachedEmpty == null)
		{
			cachedEmpty = Boolean.valueOf(!hasChildren());
		}
		return cachedEmpty.booleanValue();
	}

	public Item findNode(
		String[] names,
		String[] types,
		String[] shortTypes,
		int species,
		boolean needAttached)
	{
		return findNodeByPath(
			names,
			types,
			shortTypes,
			graph.getSymbol(),
			species,
			needAttached);
	}

	public Item findNodeByPath(
		String[] names,
		String[] types,
		String[] shortTypes,
		char sugar,
		int species,
		boolean failIfNull)
	{

		Item walk = lookupPath(names, types, shortTypes, sugar, species);

		try
		{
			// A path hit that belongs to another tree counts as missing, as does one whose getView
			// throws IllegalStateException.
			if (walk != null && walk.getView() != this) walk = null;
		}
		catch (IllegalStateException e)
		{
			walk = null;
		}

		if (walk == null && failIfNull)
		{
			StringBuffer err = new StringBuffer();
			// The message rebuilds the path with the separator: names {a, b} with '.' give "a.b".
			for (int i = 0; i < names.length; i++)
			{
				if (i > 0) err.append(sugar);
				err.append(names[i]);
			}
			throw new NoSuchElementException(err.toString());
		}

		return walk;
	}

	private Item lookupPath(
		String[] names,
		String[] types,
		String[] shortTypes,
		char sugar,
		int species)
	{

		Item node = root;
		boolean keepLooking = true;
		String check = null;

		for (int i = 0; i < names.length; i++)
		{
			// When a step finds no child, the next name is appended to the unmatched text with the
			// separator, so a child whose own name contains the separator can still match: with
			// names {a, b} and '.', a root child named "a.b" is found at the second step.
			if (keepLooking || check == null)
			{
				check = names[i];
			}
			else
			{
				check += sugar + names[i];
			}

			keepLooking = false;

			for (Iterator it = node.getChildren().iterator();
				!keepLooking && it.hasNext();
				)
			{

				Item child = (Item) it.next();
				if (child.getName(true).equals(check))
				{
					// With null types any name match is accepted; otherwise the child's type must
					// equal types[i] at the same index.
					if (types == null || child.getType().equals(types[i]))
					{
						keepLooking = true;
						node = child;
					}
					// species 1 also accepts a match on the type name
					else if (species == 1
						&& child.getTypeName().equals(types[i]))
					{
						keepLooking = true;
						node = child;
					}
				}
			}

			// Only a match on the last name returns an item; an unmatched final name gives null.
			if (i == names.length - 1 && keepLooking) return node;

		}

		return null;
	}

	public Item findNodeFor(Object key, boolean failIfNull)
	{
		// A RootNode key goes straight to this tree's root without consulting the registry.
		if (key instanceof RootNode) return root;

		Item node = (Item) nodeSet.findByKey(key);
		try
		{
			// A registered item that is not fully attached, or whose check throws
			// IllegalStateException, is treated as absent.
			if (node != null && !node.isFullyAttached()) node = null;
		}
		catch (IllegalStateException e)
		{
			node = null;
		}

		if (node == null && failIfNull)
		{
			throw new NoSuchElementException(String.valueOf(key));
		}

		return node;
	}

	public Item findNodeFor(Object detailedKey)
	{
		return findNodeFor(detailedKey, false);
	}

	public Item findNodeFor(Node referenceNode)
	{
		return findNodeFor(referenceNode, false);
	}

	public Item findNodeFor(Node referenceNode, boolean failIfNull)
	{
		return findNodeFor(referenceNode.getKey(), failIfNull);
	}

	public ItemIterator nodeIterator()
	{
		return new ItemIterator(nodeSet.values());
	}

	public Collection getNodes()
	{
		return new ArrayList(nodeSet.values());
	}

	public void clearCollapsedRoot()
	{
		collapsedRoot = null;
	}

	public Item getCollapsedRoot()
	{
		// Descends while the current item has exactly one child and caches the result until
		// clearCollapsedRoot. A deleted only child stops the descent but is still returned: root,
		// then A, then a deleted B yields B.
		if (collapsedRoot == null)
		{
			collapsedRoot = root;
			while (true)
			{
				if (collapsedRoot.getChildren().size() == 1)
				{
					collapsedRoot =
						(Item) collapsedRoot.getChildren().get(0);
					if (!collapsedRoot.isDeleted())
					{
						continue;
					}
				}

				break;
			}
		}

		return collapsedRoot;
	}

	/**
	 * Convenience method for getting a typed reference to the root
	 * node.
	 */
	public RootNode getRootNode()
	{
		return root;
	}

	public void putMapping(Object key, Object cached)
	{
		mappings.put(key, cached);
	}

	public Object getMapping(Object key)
	{
		return mappings.get(key);
	}

	public void putAttribute(Object key, Object value)
	{
		attributes.put(key, value);
	}

	public void removeAttribute(Object key)
	{
		attributes.remove(key);
	}

	public Object getAttribute(Object key)
	{
		return attributes.get(key);
	}

	public Map getAttributes()
	{
		return attributes;
	}

	public boolean hasMapping(ViewFilter key)
	{
		return getMapping(key) != null;
	}

	public Graph resolveGraph(ViewFilter key, boolean reuse)
	{

		// check for a cached graph
		Graph model = (Graph) getMapping(key);

		if (model == null)
		{
			// generate one if we don't have one
			model = key.sliceFor(root);

			// cache it if need be
			if (reuse)
			{
				putMapping(key, model);
			}
		}

		return model;
	}

	public void removeMapping(ViewFilter key)
	{
		if ((Graph) getMapping(key) != null)
		{
			mappings.remove(key);
		}
	}

	public synchronized void dispose()
	{
		// Repeated calls do nothing, since disposed stays true after the first pass.
		if (!disposed)
		{
			collapsedRoot = null;
			root.disposeTree();
			nodeSet.clear();
			mappings.clear();
			model = null;
			graph = null;
			root = null;
			collapsedRoot = null;
			attributes.clear();
		}
		disposed = true;
	}
}
