/*
 * Copies a Swing tree's text to the system clipboard, one node per line, by walking the
 * DefaultTreeModel depth-first from the root. Two flags narrow the output: visibleOnly skips any
 * child whose path is not currently visible, together with its whole subtree, and selectedOnly
 * prints only selected nodes, as resolved path names and without indentation. Otherwise each node
 * is printed through the tree's cell renderer when that renderer can format, and is indented with
 * one tab per depth level.
 */
package com.miretra.widgets.export;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.layering.LayerUtil;
import com.miretra.widgets.CellFormatter;
import com.miretra.widgets.FormattedTreeCellRenderer;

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
 * Action that copies the contents of a {@link javax.swing.JTree} to the system clipboard.
 */
public class TreeCopyAction extends AbstractAction implements ClipboardOwner {

	private final JTree tree;
	private final boolean visibleOnly;
	private final boolean selectedOnly;

	public TreeCopyAction(JTree tree, String s) {
		this(tree, s, false, false);
	}

	public TreeCopyAction(JTree tree, String s, boolean visibleOnly, boolean selectedOnly) {
		super(s);
		this.tree = tree;
		this.visibleOnly = visibleOnly;
		this.selectedOnly = selectedOnly;
	}

	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		copyToClipboard();
	}

	/**
	 * Returns false and copies nothing unless the model is a DefaultTreeModel, which writeNode
	 * needs to build node paths. A root that is not a TreeNode still puts an empty string on the
	 * clipboard and returns true.
	 */
	public boolean copyToClipboard() {

		TreeModel model = tree.getModel();

		if (model != null && model instanceof DefaultTreeModel) {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			PrintStream out = new PrintStream(output);

			// write out the contents of the tree
			Object root = model.getRoot();
			if (root instanceof TreeNode) {
				// A hidden root starts at depth 0 and is not printed, so its children get no tabs;
				// a visible root starts at depth 1, so its children get one tab.
				writeNode(out, (TreeNode)root, tree.isRootVisible() ? 1 : 0, tree.isRootVisible());
			}

			StringSelection selection = new StringSelection(output.toString());
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, this);

			return true;

		} else {
			return false;
		}

	}

	private void writeNode(PrintStream out, TreeNode node, int depth, boolean isvis) {
		// Only a hidden root arrives here with isvis false; every recursive call passes true.
		if (isvis) {
			if (selectedOnly) {
				TreePath path = new TreePath(((DefaultTreeModel)tree.getModel()).getPathToRoot(node));
				if (tree.isPathSelected(path)) {
					HiViewNode hnode = LayerUtil.resolveNode(node);
					if (hnode != null) {
						out.println(hnode.getPathName(true));
					} else {
						out.println(node);
					}
				}
			} else {

				TreeCellRenderer r = tree.getCellRenderer();
				if (r instanceof CellFormatter) {
					out.println(((CellFormatter)r).format(node));
				} else if (r instanceof FormattedTreeCellRenderer) {
					out.println(((FormattedTreeCellRenderer)r).getFormatter().format(node));
				} else {
					out.println(node);
				}
			}
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			TreeNode child = node.getChildAt(i);
			TreePath path = new TreePath(((DefaultTreeModel)tree.getModel()).getPathToRoot(child));
			if (!visibleOnly || tree.isVisible(path)) {
				if (!selectedOnly) {
					// Tabs are printed before the recursive call prints the child, so a grandchild
					// of a visible root gets two tabs.
					for (int t = 0; t < depth; t++) {
						out.print("\t");
					}
				}
				writeNode(out, child, depth + 1, true);
			}
		}
	}
}
