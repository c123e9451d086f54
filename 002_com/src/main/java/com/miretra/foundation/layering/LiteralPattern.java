/*
 * A layer source that is just a name: it is never empty, has no model and resolves to no filters,
 * so a cell holding it counts as having a pattern but gets no filters from it.
 */
package com.miretra.foundation.layering;

import com.miretra.foundation.hinode.HiNode;

import java.util.ArrayList;
import java.util.List;

public class LiteralPattern implements LayerSource {

    private final String name;
    private final List items = new ArrayList();

    public LiteralPattern(String name) {
        this.name = name;
    }

    /**
     * Always a fresh empty list, so a cell's filter list stays empty after setPattern.
     */
    public ArrayList resolveElements(LayeringModel lm) {
        return new ArrayList();
    }

    public boolean isEmpty() {
        return false;
    }

    public Object getItems() {
        return items;
    }

    public Object getValues() {
        return items;
    }

    public String getDescription() {
        return null;
    }

    public HiNode getModel() {
        return null;
    }

    public Object getValue() {
        return name;
    }

    /**
     * Delegates to getModel, so the context is null here.
     */
    public Object getContext() {
        return getModel();
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }

    /**
     * Equal only when names match and this pattern has items, the same number of them, and each of
     * them is in the other; with no items, even a comparison with itself gives false.
     */
    public boolean equals(Object o) {
        if (o instanceof LiteralPattern) {
            LiteralPattern lp = (LiteralPattern) o;
            if (name.equals(lp.name)) {

                // don't match patterns with no items
                if (items.size() > 0) {
                    if (items.size() != lp.items.size()) return false;
                    for (int i = 0; i < items.size(); i++) {
                        if (!lp.items.contains(items.get(i))) return false;
                    }
                    return true;
                }
            }

        }
        return false;
    }

}
