/*
 * Routes the deletions driven by the inherited DeleteOperation into the host's operation manager.
 * A cell becomes a remove-node operation for its pattern node, and a dependency link becomes a
 * list operation built from its relation. Any message the manager returns is shown in an error
 * dialog titled Delete, and any exception is rethrown unchecked.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.operations.DeleteOperation;
import com.miretra.foundation.layering.runtime.DependencyLink;
import com.miretra.foundation.restructure.ListOperation;
import com.miretra.foundation.restructure.OpFactory;
import com.miretra.seaview.RelationshipBuilder;
import com.miretra.seaview.browser.RegionalController;

import java.util.Collection;

import javax.swing.JOptionPane;

class DeleteAction extends DeleteOperation
{
    /**
     * Gives access to the host, whose operation manager applies each change and whose main window
     * frame parents the dialogs.
     */
    private RegionalController browser;
    
    DeleteAction(final RegionalController browser, final Collection collection) {
        super(collection);
        this.browser = browser;
    }
    
    @Override
    public boolean isSelected() {
        return true;
    }
    
    @Override
    public boolean isAllowed() {
        return false;
    }
    
    @Override
    public boolean isReady() {
        return true;
    }
    
    @Override
    protected void deleteUnit(final Cell cell) {
        try {
            final HierarchyNode node = cell.getPattern().getNode();
            // Detached nodes are skipped silently, so no remove operation is requested for them.
            if (node.isAttached()) {
                // A non-null string from apply is a message to report to the user; null means
                // there is nothing to show.
                final String s = this.browser.getHost().getOperationManager().apply(OpFactory.newRemoveNode(node));
                if (s != null) {
                    JOptionPane.showMessageDialog(this.browser.getHost().getMainWindow().getFrame(), s, "Delete", 0);
                }
            }
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    
    @Override
    protected void deleteDependency(final com.miretra.foundation.layering.Override override) {
        try {
            // The override must be a DependencyLink or the cast throws, and that exception is
            // wrapped below like any other.
            final ListOperation oper = OpFactory.fromList(new RelationshipBuilder((DependencyLink)override).buildRelation(true));
            // A null list operation means there is nothing to apply, so no change and no dialog
            // follow.
            if (oper != null) {
                final String s = this.browser.getHost().getOperationManager().apply(oper);
                if (s != null) {
                    JOptionPane.showMessageDialog(this.browser.getHost().getMainWindow().getFrame(), s, "Delete", 0);
                }
            }
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
