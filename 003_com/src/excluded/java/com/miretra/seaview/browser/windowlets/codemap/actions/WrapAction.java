/*
 * Requests one copy operation for the graph-backed children of a parent node, giving the result a
 * name not yet used under that parent. The operation is applied through the host's operation
 * manager. A returned message is shown in an error dialog titled Wrap, and exceptions are only
 * printed.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.filter.GraphBackedNode;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.operations.AbstractOperation;
import com.miretra.foundation.restructure.CopyOperation;
import com.miretra.foundation.restructure.OpFactory;
import com.miretra.seaview.browser.RegionalController;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

class WrapAction extends AbstractOperation
{
    private final RegionalController browser;
    private final HierarchyNode parent;
    
    public WrapAction(final RegionalController browser, final HierarchyNode parent, final Grid grid) {
        super(grid);
        this.browser = browser;
        this.parent = parent;
    }
    
    @Override
    public boolean isAllowed() {
        return true;
    }
    
    @Override
    public boolean isReady() {
        return true;
    }
    
    @Override
    public void update() {
        try {
            // Only graph-backed children are passed on; if there are none, the operation is still
            // built with an empty list.
            final ArrayList list = new ArrayList();
            for (final HierarchyNode node : (List<HierarchyNode>)this.parent.getChildren()) {
                if (node instanceof GraphBackedNode) {
                    list.add(node);
                }
            }
            // pick a name that is not yet used under the parent
            int n = 2;
            String string = "TidiedAway";
            // Tries TidiedAway first, then numbered suffixes starting at 2; if TidiedAway and
            // TidiedAway_2 already exist, the name chosen is TidiedAway_3.
            while (RenameTask.nameExists(this.parent, string)) {
                string = "TidiedAway_" + n;
                ++n;
            }
            final CopyOperation oper = OpFactory.newCopy(list, this.parent, string);
            final String s = this.browser.getHost().getOperationManager().apply(oper);
            if (s != null) {
                JOptionPane.showMessageDialog(this.browser.getHost().getMainWindow().getFrame(), s, "Wrap", 0);
            }
        }
        catch (Exception ex) {
            // Errors go to standard error and are not rethrown, so update returns normally to its
            // caller.
            System.err.println("[Error] " + ex.getMessage());
            ex.printStackTrace();
        }
    }
}
