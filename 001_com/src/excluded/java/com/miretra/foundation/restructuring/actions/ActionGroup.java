/*
 * Bundles child actions into one composite stored under the "group-move" type, and keeps the pair
 * of nodes the group spans so it can report one anchor node. readParams reads the pair from XML as
 * optional FQN keys. apply turns each unresolved key into a node against the given view before
 * handing control to the composite parent's apply. writeParams2 saves the pair back, preferring
 * the resolved nodes over the keys as read.
 */
package com.miretra.foundation.restructuring.actions;

import com.miretra.foundation.hiView.FqnDescriptor;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.RootNode;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.logging.HeadwayLogger;

import org.jdom2.Element;

/**
 * A group of actions bundled together.
 */
public class ActionGroup extends CompositeAction {

    /**
     * Type tag returned by getType and matched by RSOpFactory.fromElement to rebuild a plain
     * group.
     */
    public static String NAME = "group-move";

    protected FqnDescriptor fromKey = null;

    protected FqnDescriptor toKey = null;

    protected HiViewNode fromNode = null;

    protected HiViewNode toNode = null;

    ActionGroup(Element e) {
        super(e);
    }

    ActionGroup(String description) {
        super(description);
    }

    public String getType() {
        return NAME;
    }

    String apply(ViewTree view, int version) {
        // A key is resolved only while its node is still null, so later applies reuse the first
        // result. A failed lookup is logged but does not stop the children from running; the node
        // stays null and getNode then returns null.
        if (fromNode == null && fromKey != null) {
            fromNode = fromKey.resolveNode(view, version, false);
            if (fromNode == null) {
                HeadwayLogger.severe("Cannot reconstruct from fromKey");
            }
        }
        if (toNode == null && toKey != null) {
            toNode = toKey.resolveNode(view, version, false);
            if (toNode == null) {
                HeadwayLogger.severe("Cannot reconstruct from toKey");
            }
        }
        return super.apply(view, version);
    }

    protected Element writeParams2(Element parent) {
        // Resolved nodes are written; keys that were read but not yet resolved are written back as
        // read.
        Element ret = new Element("group-move");
        parent.addContent(ret);
        if (fromNode != null) {
            // A fresh descriptor is built from the resolved node, so the saved key comes from the
            // node itself rather than from the key originally read.
            new FqnDescriptor(fromNode).writeXml("from-key", ret);
        } else if (fromKey != null) {
            fromKey.writeXml("from-key", ret);
        }
        if (toNode != null) {
            new FqnDescriptor(toNode).writeXml("to-key", ret);
        } else if (toKey != null) {
            toKey.writeXml("to-key", ret);
        }
        return ret;
    }

    void readParams() {
        super.readParams();
        // Each key is read only when its "-fqn" child exists, so a group saved without a node pair
        // leaves both keys null.
        Element params = element.getChild("group-move");
        if (params != null) {
            if (params.getChild("from-key-fqn") != null) {
                fromKey = new FqnDescriptor(params, "from-key");
            }
            if (params.getChild("to-key-fqn") != null) {
                toKey = new FqnDescriptor(params, "to-key");
            }
        }
    }

    public HiViewNode getNode() {
        if (fromNode != null && toNode != null) {
            // A root from-node is returned as is. Otherwise the anchor is the from-node's common
            // ancestor with the to-node. Both nodes must be resolved, or the result is null.
            return (fromNode instanceof RootNode ? fromNode : fromNode
                    .findCommonAncestor2(toNode));
        } else {
            return null;
        }
    }
}
