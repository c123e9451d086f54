/*
 * Prints a hierarchy depth-first, one label per line, indented three spaces per level, to the
 * given stream or standard output. Every public method funnels into printNodeAt, starting at the
 * tree's view root or at a given node.
 */
package com.miretra.foundation.filter;

import java.io.PrintStream;

/**
 * A utility for printing HiNode trees, by default to System.out
 */
public class TreePrinter {

	final PrintStream out;

	final HierarchyTree tree;

	// public API

	public TreePrinter(HierarchyTree tree) {

		this(tree, System.out);
	}

	public TreePrinter(HierarchyTree tree, PrintStream out) {

		this.tree = tree;
		this.out = out;

	}

	public void print() {

		printFromExcluding(tree.viewRoot, null);
	}

	public void printExcluding(Class exclude) {

		printFromExcluding(tree.viewRoot, exclude);
	}

	public void printFrom(HierarchyNode start) {

		printFromExcluding(start, null);
	}

	public void printFromExcluding(HierarchyNode start,
			Class exclude) {

		printNodeAt(start, exclude, 0);

	}

	// implementation

	private void printNodeAt(HierarchyNode hiNode, Class exclude, int depth) {

		// Only an exact class match is skipped, so subclasses still print, and a skipped node's
		// whole subtree is omitted. A null exclude never matches.
		if (hiNode.getClass() == exclude) {
			return;
		}

		for (int i = 0; i < depth; i++) {
			out.print("   ");
		}
		out.println(hiNode.getLabel(true));

		for (NodeIterator ni = hiNode.childIterator(); ni.hasNext();) {
			printNodeAt(ni.next(), exclude, depth + 1);
		}

	}

}
