/*
 * Action that walks a tree's model from the root and copies an indented text outline to the system
 * clipboard, one tab per depth level. Only DefaultTreeModel is handled, since paths are rebuilt
 * from nodes via getPathToRoot. Options limit the walk to visible paths, skipping hidden children
 * together with their subtrees, or to selected nodes, which are printed as full path strings
 * without indentation.
 */
package com.miretra.widgets.export;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.widgets.CellDecorator;
import com.miretra.widgets.NodeResolver;
import com.miretra.widgets.TreeCellRendererAdapter;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.AbstractAction;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This action copies the contents of the tree to the clipboard.
 * 
 * @see JTree
 * 
 * 
 */
public class TreeCopyAction extends AbstractAction implements ClipboardOwner {

	private final JTree tree;
	private final boolean visibleOnly;
	private final boolean selectedOnly;

	public TreeCopyAction(JTree tree, String name) {
		this(tree, name, false, false);
	}

	public TreeCopyAction(JTree tree, String name, boolean visibleOnly, boolean selectedOnly) {
		super(name);
		this.tree = tree;
		this.visibleOnly = visibleOnly;
		this.selectedOnly = selectedOnly;
	}

	public void lostOwnership(Clipboard clipboard, Transferable transferable) {
	}

	public void actionPerformed(ActionEvent event) {
		copy();
	}

	/** Returns <code>true</code> iff the copy was successful */
	public boolean copy() {
		TreeModel treeModel = tree.getModel();
		if (treeModel != null && treeModel instanceof DefaultTreeModel) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			PrintStream print = new PrintStream(out);
			
			Object root = treeModel.getRoot();
			if(root instanceof TreeNode) {
				// The root line is printed only when the root is shown, and then children start
				// one level in. For example, root R, child C and grandchild G give R, tab C, two
				// tabs G; with a hidden root they give C, then tab G.
				writeNode(print, (TreeNode)root, tree.isRootVisible() ? 1 : 0, tree.isRootVisible());
			}
			StringSelection selection = new StringSelection(out.toString());
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboard.setContents(selection, this);
			return true;
		} else {
			return false;
		}
	}
	
	private void writeNode(PrintStream print, TreeNode node, int level, boolean tab) {
		if(tab) {
			if(selectedOnly) {
				TreePath path = new TreePath(((DefaultTreeModel)tree.getModel()).getPathToRoot(node));
				// Unselected nodes print nothing, but their children are still walked, so selected
				// descendants are found.
				if(tree.isPathSelected(path)) {
					HierarchyNode hierarchy = NodeResolver.toNode(node);
					if(hierarchy != null) {
						print.println(hierarchy.getPathString(true));
					} else {
						print.println(node);
					}
				}
			} else {
				// Text comes from the renderer's display string when the renderer offers one,
				// otherwise from the node's toString.
				TreeCellRenderer renderer = tree.getCellRenderer();
				if(renderer instanceof CellDecorator) {
					print.println(((CellDecorator)renderer).toDisplayString(node));
				} else if(renderer instanceof TreeCellRendererAdapter) {
					print.println(((TreeCellRendererAdapter)renderer).getDelegate().toDisplayString(node));
				} else {
					print.println(node);
				}
			}
		}
		for(int child = 0 ; child < node.getChildCount(); child++) {
			TreeNode childNode = node.getChildAt(child);
			TreePath path = new TreePath(((DefaultTreeModel)tree.getModel()).getPathToRoot(childNode));
			// Indentation tabs are written before recursing, so each line's depth is set by the
			// caller's level.
			if(!visibleOnly || tree.isVisible(path)) {
				if(!selectedOnly) {
					for(int d = 0 ; d < level ; d++) {
						print.print("\t");
					}
				}
				writeNode(print, childNode, level + 1, true);
			}
		}
	}

}
