/*
 * Flattens the selected cells by first gathering hierarchy nodes from the cell list and then
 * applying one operation per node through the host's operation manager. Name-pattern cells
 * contribute leaves, and other cells contribute their own pattern node. Each returned message gets
 * its own error dialog titled Flatten. Exceptions are printed to standard error rather than
 * rethrown.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.filter.GraphBackedNode;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.operations.AbstractOperation;
import com.miretra.foundation.restructure.OpFactory;
import com.miretra.foundation.restructure.Operation;
import com.miretra.seaview.browser.RegionalController;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

class FlattenAction extends AbstractOperation
{
    private final RegionalController browser;
    /**
     * Elements are cast to Cell, so any other type raises a ClassCastException that the catch
     * below only prints; a null or empty list does nothing.
     */
    private final List items;
    
    public FlattenAction(final RegionalController browser, final List items, final Grid grid) {
        super(grid);
        this.browser = browser;
        this.items = items;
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
            if (this.items != null && this.items.size() > 0) {
                final ArrayList list = new ArrayList();
                for (int i = 0; i < this.items.size(); ++i) {
                    final Cell cell = (Cell)this.items.get(i);
                    if (cell.isNamePattern()) {
                        // Name-pattern cells contribute whatever nodes MoveCommand.collectLeaves
                        // adds, not their own node.
                        MoveCommand.collectLeaves(cell, list);
                    }
                    else if (cell.getPattern() != null && cell.getPattern().getNode() != null) {
                        list.add(cell.getPattern().getNode());
                    }
                }
                // graph-backed nodes are skipped; every other node is flattened on its own
                for (final HierarchyNode node : (ArrayList<HierarchyNode>)list) {
                    if (node instanceof GraphBackedNode) {
                        continue;
                    }
                    final Operation oper = OpFactory.newOther(node);
                    // A returned message for one node does not stop the loop, but an exception
                    // ends it for all remaining nodes.
                    final String s = this.browser.getHost().getOperationManager().apply(oper);
                    if (s != null) {
                        JOptionPane.showMessageDialog(this.browser.getHost().getMainWindow().getFrame(), s, "Flatten", 0);
                    }
                }
            }
        }
        catch (Exception ex) {
            System.err.println("[Error] " + ex.getMessage());
            ex.printStackTrace();
        }
    }
}
