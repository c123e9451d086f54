package com.miretra.widgets.export;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.widgets.FormattingTreeCellRenderer;
import com.miretra.widgets.LabelRenderer;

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
 * Action that copies a swing tree to the clipboard.
 *
 */
public class TreeCopyAction extends AbstractAction implements ClipboardOwner {

    /**
     * Each node is written on its own line, indented with one tab per depth level.
     */
    private final JTree tree;
    private final boolean visibleOnly;
    /**
     * When set, only selected nodes are written: as their origin path name when one is found,
     * otherwise via toString, with no indentation.
     */
    private final boolean selectedOnly;

    /**
     * Creates a new copy action for swing tree.
     *
     * @param tree  the tree to copy.
     * @param name  the name of the action.
     */
    public TreeCopyAction(JTree tree, String name) {
        this(tree, name, false, false);
    }

    /**
     * Creates a new copy action for swing tree.
     *
     * @param tree      the tree to copy.
     * @param name          the name of the action.
     * @param visibleOnly   should we copy just the rows that are visible.
     * @param selectedOnly  should we copy just the selected rows (in text form)
     */
    public TreeCopyAction(JTree tree, String name, boolean visibleOnly, boolean selectedOnly) {
        super(name);
        this.tree = tree;
        this.visibleOnly = visibleOnly;
        this.selectedOnly = selectedOnly;
    }

    public void lostOwnership(Clipboard aClipboard, Transferable aContents) {

    }

    public void actionPerformed(ActionEvent event) {
        copyTreeToClipboard();
    }

    /**
     * Copies the contents of the tree to the clipboard.  This is done using a human-readable string
     * representation - it may not be immediately suitable for paste into a spreadsheet.
     *
     * @return true if the operation was successful.
     */
    public boolean copyTreeToClipboard() {
        TreeModel model = tree.getModel();
        // Only DefaultTreeModel is supported, because writeNode needs getPathToRoot to build
        // TreePaths.
        if ((model != null) && (model instanceof DefaultTreeModel)) {

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            PrintStream writer = new PrintStream(out);

            Object root = model.getRoot();
            if (root instanceof TreeNode) {
                // With a visible root, the root is printed with no tabs and its children get one;
                // with a hidden root, the root is skipped and its children get none. For example,
                // a grandchild gets two tabs in the first case and one in the second.
                writeNode(writer, (TreeNode) root, tree.isRootVisible() ? 1 : 0, tree.isRootVisible());
            }
            StringSelection content = new StringSelection(out.toString());
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(content, this);
            return true;
        } else {
            return false;
        }
    }

    private void writeNode(PrintStream out, TreeNode node, int depth, boolean printNode) {
        if (printNode) {
            // Unselected nodes print nothing but are still walked, so their selected descendants
            // are still written.
            if (selectedOnly) {
                DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                TreePath path = new TreePath(model.getPathToRoot(node));
                if (tree.isPathSelected(path)) {
                    HiNode origin = OriginResolver.findOrigin(node);
                    if (origin != null) {
                        out.println(origin.getPathName(true));
                    } else {
                        out.println(node);
                    }
                }
            } else {
                // The tree's renderer supplies the text when it can produce plain text; otherwise
                // the node's toString is used.
                TreeCellRenderer r = tree.getCellRenderer();
                if (r instanceof LabelRenderer) {
                    LabelRenderer lr = (LabelRenderer) r;
                    out.println(lr.toText(node));
                } else if (r instanceof FormattingTreeCellRenderer) {
                    FormattingTreeCellRenderer lr = (FormattingTreeCellRenderer) r;
                    out.println(lr.getFormatter().toText(node));
                } else {
                    out.println(node);
                }
            }
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            TreeNode child = node.getChildAt(i);
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            TreePath tp = new TreePath(model.getPathToRoot(child));
            // Skipping a hidden child also skips its whole subtree, because the recursion is never
            // entered.
            if (visibleOnly && !tree.isVisible(tp)) {
                continue;
            }
            // Indentation is written before the recursive call, since writeNode prints the node's
            // text without leading tabs.
            if (!selectedOnly) {
                for (int k = 0; k < depth; k++) {
                    out.print("\t");
                }
            }
            writeNode(out, child, depth + 1, true);
        }
    }
}
