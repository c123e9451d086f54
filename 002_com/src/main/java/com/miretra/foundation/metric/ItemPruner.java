package com.miretra.foundation.metric;

import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.hinode.RollupValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A generic engine for removing metric attributes from nodes, as selected
 * by shouldPrune. */
public class ItemPruner {

    /**
     * Caches the shouldPrune answer for each descriptor for the life of this pruner, so a reused
     * pruner keeps its earlier answers.
     */
    private final Map cache = new HashMap();

    public ItemPruner() {
        super();
    }

    /**
     * Removes the selected metric attributes from all nodes of the model. */
    public void prune(HierarchyModel model) {
        // zap the model items beneath the root
        pruneItem(model.root);
    }

    /**
     * Decides per metric whether its attributes are removed. By default all
     * are removed. Subclasses can override this method.
     */
    protected boolean shouldPrune(Descriptor m) {
        return true;
    }

    private void pruneItem(HiNode x) {
        // Removal waits until iteration ends so the attributes are not changed while being
        // iterated.
        List killList = new ArrayList();

        Iterator it = x.getAttributes();

        while (it.hasNext()) {
            RollupValues d = (RollupValues) it.next();
            Descriptor m = d.getDescriptor();
            Boolean kill = (Boolean) cache.get(m);

            // shouldPrune runs at most once per descriptor.
            if (kill == null)
                cache.put(m, kill = new Boolean(shouldPrune(m)));

            if (kill.booleanValue())
                killList.add(m);
        }

        removeItems(x, killList.iterator());

        // Only regular children are visited, not derived children. Recursion depth equals tree
        // depth.
        NodeIterator it2 = x.iterateChildren();

        while (it2.hasNext())
            pruneItem(it2.next());
    }

    private void removeItems(HiNode x, Iterator it) {
        while (it.hasNext())
            x.removeAttribute((Descriptor) it.next());
    }

}
