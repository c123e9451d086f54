/*
 * Reverses the uses closure: it keeps UsesClosureAction's enabling and selection logic but
 * overrides addUsedItems to walk directives back to their sources instead of links forward to
 * their targets. Only sources whose grid root equals the root of the starting cell's row are
 * followed.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.LayeringCell;

import java.util.Iterator;
import java.util.List;

public class UsedByClosureAction extends UsesClosureAction {
    /**
     * Holds the same object as the inherited owner field.
     */
    final CodeMapActions closureOwner;

    public UsedByClosureAction(CodeMapActions codeMapActions) {
        super(codeMapActions, codeMapActions.actionFactory.createAction("Used-by closure", "select-closure.gif", "Select all items within the same scope that the selected item is used by, directly or indirectly"));
        this.closureOwner = codeMapActions;
    }

    @Override
    protected void addUsedItems(LayeringCell layeringCell, List list) {
        // The list doubles as the visited set, so directive cycles stop here; contains is a linear
        // scan, so large closures cost quadratic time.
        if (!list.contains(layeringCell)) {
            list.add(layeringCell);
            if (layeringCell.getDirectiveCount() > 0) {
                for (int i = 0; i < layeringCell.getDirectiveCount(); i++) {
                    com.miretra.foundation.layering.Override directive = layeringCell.getDirective(i);
                    if (directive.getSource().getGrid().getRoot() == layeringCell.getRow().getRoot()) {
                        addUsedItems(directive.getSource(), list);
                    }
                }
            } else if (layeringCell.hasSubGrid()) {
                Iterator it = layeringCell.getSubGrid().getCells(true).iterator();
                while (it.hasNext()) {
                    LayeringCell subCell = (LayeringCell) it.next();
                    for (int i2 = 0; i2 < subCell.getDirectiveCount(); i2++) {
                        com.miretra.foundation.layering.Override subDirective = subCell.getDirective(i2);
                        // The scope test compares against the outer cell's row root, not the
                        // sub-cell's.
                        if (subDirective.getSource().getGrid().getRoot() == layeringCell.getRow().getRoot()) {
                            addUsedItems(subDirective.getSource(), list);
                        }
                    }
                }
            }
        }
    }
}
