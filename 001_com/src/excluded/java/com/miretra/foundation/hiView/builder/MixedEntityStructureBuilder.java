package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NodeIterator;
import com.miretra.foundation.hiView.NodeNamer;
import com.miretra.foundation.hiView.ViewTree;

import java.util.HashMap;
import java.util.Map;

/**
 * A folder structure builder that reuses the entities found at the top level
 * of the view instead of creating new nodes for them.
 */
public class MixedEntityStructureBuilder extends FolderStructureBuilder {

    public MixedEntityStructureBuilder(NodeNamer ensenator) {
        super(ensenator, null);
    }

    /**
     * Indexes the top-level entities for reuse, then builds the view.
     * 
     * @param vt
     */
    @Override
    public void buildView(ViewTree vt) {
        // The index is built and cleared around each build; a leftover index means another build
        // on this instance is still running.
        indexNodes(vt);
        super.buildView(vt);
        // Not cleared if the build throws, so this instance cannot build again.
        nodesByKey = null;
    }

    /** map of keys name -> (entity) node to reuse */
    private Map<String, HiViewNode> nodesByKey = null;

    private void indexNodes(ViewTree vt) {
        if (nodesByKey != null)
            throw new IllegalStateException(
                    "Probably synchronization error on MixedEntityStructureBuilder (instance should not be re-used)!");
        
        nodesByKey = new HashMap<String, HiViewNode>();
        for (NodeIterator i = vt.root.iterateChildren(); i.hasNext();) {
            HiViewNode k = i.next();
            // Only top-level entities are indexed, keyed by keyName(true).
            if (k.isEntity())                
                nodesByKey.put(k.keyName(true), k);
        }
    }

    @Override
    protected HiViewNode resolveChild(HiViewNode parent, String naming, boolean add, ViewKeyFactory factory, Object traversalKey) {
        
        // A name found in the index reuses the existing entity and ignores parent, add and
        // factory.
        HiViewNode eat = nodesByKey.get(naming);
        if (eat != null) {
            return eat;
        }
        
        return super.resolveChild(parent, naming, add, factory, traversalKey);
        
    }

}
