package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.hiView.HiViewNode;

/**
 * This class defines an indent level based scope.
 *
 */
public class LevelScope extends NamedScope {

    /**
     * Level for scope
     */
    final int level;

    /**
     * Constructor for LevelScope.java
     * 
     * @param name
     *            of scope
     * @param level
     *            indentation level to use
     */
    protected LevelScope(String name, int level) {
        super(name);
        this.level = level;
    }

    /**
     * @see com.miretra.foundation.hiView.NodeFilter#accepts(com.miretra.foundation.hiView.HiViewNode)
     */
    public final boolean accepts(HiViewNode node) {
        // The indent must match exactly; matchesExtra is only consulted for nodes at that level.
        boolean yes = level == node.getIndent();
        if (yes)
            yes = matchesExtra(node);
        return yes;
    }

    /**
     * This method allows subclasses to implement additional match criteria
     * 
     * @param node
     *            to test
     * @return true if condition is met
     */
    protected boolean matchesExtra(HiViewNode node) {
        // The default adds no further condition, so a plain LevelScope matches on indent alone.
        return true;
    }
}
