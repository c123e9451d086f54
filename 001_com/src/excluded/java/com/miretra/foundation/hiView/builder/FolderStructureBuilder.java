package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.HiNodeBase;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NamedItem;
import com.miretra.foundation.hiView.NodeNamer;
import com.miretra.foundation.hiView.ViewTree;

import java.util.ArrayList;
import java.util.List;

/**
 * A structure view builder that easily mimics the folder structure.
 */
public class FolderStructureBuilder extends AbstractViewBuilder {

    /** The single folder label */
    final String folderName;

    /**
     * Creates a new folder builder that separates folders by the
     * folder label given in the tokenizer.
     */
    public FolderStructureBuilder(NodeNamer ensenator, String l) {
        super(ensenator);
        // Without a given label, "folder" is used.
        this.folderName = l != null ? l : "folder";
    }

    /**
     * Builds the folder structure under the root of the view.
     */
    @Override
    public void buildView(ViewTree vt) {
        HiViewNode root = vt.getRoot();
        buildChildren(root);
        
    }

    @Override
    public void buildChildren(HiViewNode parent) {

        // we need the graph to tell if a fixed node is still known
        final Graph eGraph = parent.getModel().graphModel.graph;

        final Object defaultKey = tokenScheme.getKeyObject();
        // Filled with each moved node but not read in this method.
        final List nodesAsEntities = new ArrayList();

        // traverse over a copy since we will be messing with the kid list
        List<HiViewNode> parentsKids = new ArrayList<HiViewNode>(parent.getChildSnapshot());

        // A copy is iterated because detaching and reparenting change the parent's child list.
        for (HiViewNode kid : parentsKids) {
            // fixed kids are considered components (folders).
            if (kid.isFixed()) {
                // detach graph-backed folders that are no longer found
                // in the graph
                if (kid.isHiNode()) {
                    // Nodes that describe as "(unknown)" are kept without a graph lookup.
                    if (!kid.describe(false).equals("(unknown)")) {
                        if (eGraph.findNode(kid.getKey()) == null) {
                            kid.removeNode();
                        }
                    }
                }
                continue;
            }

            // move each node to the appropriate place in the path
            HiNodeBase node = (HiNodeBase) kid;
            {
                // remember nodes now that still contain entities
                nodesAsEntities.add(node);
            }

            String branchName = parentKeyOf(node);
            
            HiViewNode component = resolveChildChecked(
                    tokenScheme.createNode(node, 
                    branchName, defaultKey), branchName, true,
                    this, defaultKey == null ? 
                            (Object)node : (Object)defaultKey,
                    true);                    

            reparent(node, component);

        }


    }

    /**
     * Overridden to provide {@link FolderEntity} nodes instead.
     */
    @Override
    public NamedItem createKey(HiViewNode parent, String naming) {
        return new FolderEntity(this, parent, naming);
    }

}
