package com.miretra.foundation.restructuring.actions;

import com.miretra.foundation.hiView.HiNodeBase;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ItemNode;
import com.miretra.foundation.hiView.NodeIndex;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.Row;

import java.util.HashMap;
import java.util.List;

/**
 * Shared convinience functions to help with common operations.
 */
public class RestructuringUtil {

    /**
     * Does the supplied node have a child with the given name and type.
     *
     * @param node           the node whose children to check.
     * @param name           the name to look for in the search (case sensitive).
     * @param type           only match nodes of this type. If null is passed any type is
     *                       matched.
     * @param ignoreSet      an optional set of nodes to ignore. If set to null no nodes are
     *                       ignored.
     * @return true if and only if there is at least one node that matches the search
     *         conditions.
     */
    public static boolean hasMatchingChild(HiViewNode node, String name, String type, List<HiViewNode> ignoreSet) {

        // check included children
    	List<HiViewNode> children = node.getChildSnapshot();
        // Included children are checked first, then the dirty ones, so names held by either count
        // as taken.
        if (matchesAny(children, name, type, ignoreSet)) return true;

        // check ghost children
        if (node.hasDirtyChildren())
            if (matchesAny(node.getDirtyChildren(), name, type, ignoreSet)) return true;

        return false;
    }

    /**
     * Check if set contains a match.
     *
     * @param nodes     the set of hi-view nodes to check (can be null).
     * @param name      the name to search for.
     * @param type      if supplied matches can only be of this type.
     * @param ignoreSet an optional list of nodes to ignore (can be null).
     * @return true if and only if a match is found.
     */
    private static boolean matchesAny(List<HiViewNode> nodes, String name, String type, List<HiViewNode> ignoreSet) {
        if (nodes == null) return false;

        // Names are compared with getDisplayName(false). An HiNodeBase matches type "extension"
        // and an ItemNode matches "folder" whatever its getType(). These two cases ignore
        // ignoreSet; only the ordinary type check honours it.
        for (HiViewNode node : nodes) {
            // if name match is attempted
            if (node.getDisplayName(false).equals(name)) {

                // nodes of this kind match the extension type
                if (node instanceof HiNodeBase && "extension".equals(type)) return true;

                // nodes of this kind match the folder type
                if (node instanceof ItemNode && "folder".equals(type)) return true;

                // for ordinary nodes just check types
                if (type == null || node.getType().equals(type))
                    if (ignoreSet == null || !ignoreSet.contains(node)) return true;
            }
        }

        return false;
    }

    /**
     * Adjusts the name of a node to prevent name conflicts with other, sibling nodes.
     *
     * @param node   the node that might conflict with another existing node.
     * @param target a node index that the target node is to be added to.
     * @return the rename that will need to be carried out to avoid conflicts (null if no renames were necessary).
     */
    public static Rename assignUniqueName(HiViewNode node, NodeIndex target) {
        // default to node's current name
        String suggestedName = node.getDisplayName(true);

        // if there is a clash
        if (target.containsNode(node)) {
            // prefix with the initials of the ancestor names
            HiViewNode current = node.getParent2();
            // Each ancestor below the root adds its first character, innermost first. For example,
            // "util" under a/b becomes "b_util", then "a_b_util". Every ancestor name must be
            // non-empty, or charAt(0) throws.
            while (!current.isRoot()) {
                suggestedName = current.getDisplayName(true).charAt(0) + "_" + suggestedName;
                current = current.getParent2();
            }

            // if it clashes again...
            suggestedName = uniqueName(target, suggestedName, node.getType());

            // The node is added to the index whether or not it is renamed, so later calls see its
            // name as taken.
            target.putWithSuffix(suggestedName, node);
            return new Rename(node, suggestedName);
        } else {
            target.putWithSuffix(suggestedName, node);
            return null;
        }
    }

    /**
     * Creates a new rename action that gives a node a unique name derived from its path name.
     *
     * @param node   the node that might conflict with another existing node.
     * @param target a node index that the target node is to be added to.
     * @return the rename that will need to be carried out to avoid conflicts.
     */
    public static Rename assignName(HiViewNode node, NodeIndex target) {
        // Unlike assignUniqueName, this always returns a rename, based on the path name.
        String suggestedName = node.getPathName(false);
        suggestedName = uniqueName(target, suggestedName, node.getType());
        target.putWithSuffix(suggestedName, node);
        return new Rename(node, suggestedName);
    }

    /**
     * Primitive to take a name and create a unique name from it, by appending
     * numerical indexes to prevent conflicts.
     *
     * @param target     a node index that will receive the node.
     * @param targetName the initial suggested name (key).
     * @param type       the type of the node to be named.
     * @return the a key that is guaranteed not to clash with any of the keys in the supplied
     *         index, that uses the given name as an initial base.
     */
    public static String uniqueName(NodeIndex target, String targetName, String type) {
        // The suffix is appended to the original name each time, not accumulated: if "x" is taken
        // this gives "x_1", then "x_2", and so on. Clashes are checked per type.
        int index = 1;
        String suggestedName = targetName;
        while (target.containsKey(suggestedName, type)) {
            suggestedName = targetName + "_" + index;
            index++;
        }
        return suggestedName;
    }

    /**
     * Builds an index of the immediate children of a node by name. An this index can be used
     * in turn to easily check for conflicts.
     *
     * @param parent the parent of the nodes to be indexed.
     * @return an index containing each of the immediate children of the supplied parent,
     *         associated with the node's name.
     * @throws RuntimeException if two or more of the children have the same name.
     */
    public static NodeIndex buildNameMap(HiViewNode parent) {
        // Dirty children are indexed too, so their names stay reserved.
        NodeIndex map = new NodeIndex();

        // add included children
        checkDuplicates(parent.getChildSnapshot(), map);

        // add ghost children
        if (parent.hasDirtyChildren())
            checkDuplicates(parent.getDirtyChildren(), map);

        return map;
    }

    /**
     * For the nodes in the supplied list either add them to the supplied map, or raise an
     * error if a duplicate is found.
     *
     * @param children the list of child nodes.
     * @param map      the map to use/check.
     */
    private static void checkDuplicates(List<HiViewNode> children, NodeIndex map) {
    	for (HiViewNode node : children) {
            // A non-null result from putNode means the name is already present, and the whole
            // operation is aborted with an unchecked exception.
            if (map.putNode(node) != null)
                throw new RuntimeException("Cancelled due to parent having two children with the same name (" + node + ")." +
                        "\nPlease correct transformations to avoid this scenario.");
        }
    }

    public static HiViewNode findChild(HiViewNode parent, String childName, String childType) {
        for (HiViewNode child : parent.getChildSnapshot()) {
            // Compares getDisplayName(true), unlike matchesAny. A null type matches any type, and
            // the first match wins.
            if (child.getDisplayName(true).equals(childName) && (childType == null || childType.equals(child.getType())))
                return child;
        }

        return null;
    }

    public static void collectLeaves(HiViewNode root, List<HiViewNode> leaves) {
        // Included nodes are only descended through. The first non-included node on each path is
        // collected and its subtree is not entered, so a non-included root yields just the root.
        if (root.isIncluded()) {
            for (HiViewNode child : root.getChildSnapshot())
                RestructuringUtil.collectLeaves(child, leaves);
        } else {
            leaves.add(root);
        }
    }

    public static void collectLayerTargets(Cell c, HashMap<HiViewNode, HiViewNode> targets) {
        if (c.hasChildren()) {
            Grid child = c.getGrid();
            for (int rowN = 0; rowN < child.getRowCount(); rowN++) {
                Row row = child.getRow(rowN);
                for (int cellN = 0; cellN < row.getCellCount(); cellN++) {
                    Cell cell = row.getCell(cellN);
                    // Cells whose pattern has a node are recorded, each node mapped to itself.
                    // Other group cells are searched recursively, and the remaining cells are
                    // skipped.
                    if (cell.getPattern() != null && cell.getPattern().getNode() != null)
                        targets.put(cell.getPattern().getNode(), cell.getPattern().getNode());
                    else if (cell.isGroup())
                        RestructuringUtil.collectLayerTargets(cell, targets);
                }
            }
        }
    }
}
