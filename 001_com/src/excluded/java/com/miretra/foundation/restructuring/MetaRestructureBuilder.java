/*
 * Re-keys the nodes of a view tree after a restructuring, and supplies the default key list used
 * by restructuring actions. renameBuilderKeys walks every node of the tree, and only item nodes
 * whose key is a NamedItem are touched. Those with visible children get a key from createKey,
 * built on an adjusted label. Those with only hidden children get one from createEntity. Each
 * touched node is taken out of the tree's node set before its key changes and put back afterwards,
 * falling back to its old key if the new one cannot be set. Both apply overloads throw, so this
 * builder is driven only through its other methods.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.hiView.ItemNode;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NodeNamer;
import com.miretra.foundation.hiView.NamedItem;
import com.miretra.foundation.hiView.builder.PackageStructureBuilder;
import com.miretra.foundation.hiView.ContainerItem;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.restructuring.actions.ActionFactory;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.keys.KeyException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class MetaRestructureBuilder extends PackageStructureBuilder {

    public MetaRestructureBuilder(NodeNamer namer) {
        super(namer);
    }

    @Override
    public void apply(ViewTree tree) {
        throw new RuntimeException("Cannot invoke apply on MetaRestructureBuilder. Use with MixedStructureBuilder.");
    }

    @Override
    public void apply(HiViewNode node) {
        throw new RuntimeException("Cannot invoke apply on FlatRestructureBuilder. Use with MixedStructureBuilder.");
    }

    /**
     * Returns a new one-element list holding ActionFactory's default key; each call builds its own
     * list, so callers may change it.
     */
    public List<Object> createDefaultKeys() {
        List<Object> keys = new ArrayList<Object>();
        keys.add(ActionFactory.createDefaultKey());
        return keys;
    }
        

    public void renameBuilderKeys(ViewTree tree) {

        Collection list = tree.getNodeList();

        for (Iterator it = list.iterator(); it.hasNext();) {

            HiViewNode node = (HiViewNode) it.next();

            // Get node key
            Object key = node.getKey();


            // Only nodes that are ItemNodes and are keyed by a NamedItem are re-keyed; every other
            // node is left untouched.
            if (key instanceof NamedItem) {

                if (node instanceof ItemNode) {

                    // Nodes with visible children go through createKey; nodes with hidden but no
                    // visible children go through createEntity below; a node with neither keeps
                    // its key.
                    if (((ItemNode) node).hasVisibleChildren()) {

                        // Remove node from view tree
                        tree.getNodeSet().remove(node);

                        // Cache the un-edited display name into a
                        // variable
                        String label = node.getDisplayName(false);

                        // If the parent has hidden children and the same
                        // full name as this node, trim the label at the
                        // flattened marker if it exists.
                        if ((node.getParent() instanceof ItemNode) &&
                                ((ItemNode) (node.getParent())).hasHiddenChildren() &&
                                (node.getParent().getFullName(false).equals(node.getFullName(false))) &&
                                key instanceof ContainerItem) {

                            // The label is cut at the last flatten marker, so a label made of "X",
                            // the marker and "Y" becomes "X"; a label without the marker is kept
                            // whole.
                            if (label.lastIndexOf(KeyException.flattenMarker()) > -1) {
                                label = label.substring(0, label.lastIndexOf(KeyException.flattenMarker()));
                            }

                        } else if (node.getParent().isRootNode() &&
                                label.equals("(default)") &&
                                key instanceof ContainerItem) {

                            // Reached for a ContainerItem node directly under the root whose label
                            // is "(default)"; the node is reset instead of expanded, and the label
                            // passed to createKey stays "(default)". This check dereferences
                            // getParent() without a null test, so every node reaching it must have
                            // a parent.
                            node.resetToDefault();

                        } else if (node.getParent().isFixed() && !(node.getParent() instanceof ItemNode) &&
                                key instanceof ContainerItem &&
                                (node.getParent().getFullName(false).equals(node.getFullName(false)))) {
                            // Reached when the parent is a fixed non-item node with the same full
                            // name as this node and the key is a ContainerItem; a node matching
                            // none of the three cases is force-expanded instead.
                            node.resetToDefault();
                        } else {
                            ((ItemNode) node).forceExpand();
                        }

                        try {

                            // The new key is built against the tree root from the label chosen
                            // above; on KeyException the old key is set back, so the node returns
                            // to the set unchanged.
                            node.setKey(createKey(tree.getRoot(), label));

                            // Add node back into view tree
                            tree.getNodeSet().add(node);

                        } catch (KeyException e) {

                            try {
                                // If even the old key cannot be set back, the node stays out of
                                // the node set and only a warning is logged.
                                node.setKey(key);

                                // Add node back into view tree
                                tree.getNodeSet().add(node);
                            } catch (KeyException ex) {
                                HeadwayLogger.warning("Failed to replace builder key: " + key + " in " + this.getClass().toString());
                            }

                        }

                    } else if (((ItemNode) node).hasHiddenChildren()) {

                        // Remove node from view tree
                        tree.getNodeSet().remove(node);
                        try {
                            // Re-keyed from the untrimmed display name; unlike the branch above,
                            // there are no parent checks, reset or expansion here.
                            node.setKey(createEntity(tree.getRoot(), node.getDisplayName(false)));

                            // Add node back into view tree
                            tree.getNodeSet().add(node);

                        } catch (KeyException e) {

                            try {
                                node.setKey(key);

                                // Add node back into view tree
                                tree.getNodeSet().add(node);

                            } catch (KeyException ex) {
                                HeadwayLogger.warning("Failed to replace builder key: " + key + " in " + this.getClass().toString());
                            }

                        }

                    }

                }






            }

        }

    }





}
