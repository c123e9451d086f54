/*
 * Toolbar action that copies the owner panel's moved-items table to the clipboard through a
 * table-copy helper, then confirms with an information message shown over the panel.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class CopyItemsAction extends com.miretra.widgets.action.BoundActionHandler {
    
    final MovedItemsPanel owner;
 
    public CopyItemsAction(MovedItemsPanel owner){
        // The label and icon come from the owner's action factory, so the owner must already have
        // actionFactory set when this action is built.
        super(owner.actionFactory.createAction("Copy items to clipboard...", "copy.gif"));
        this.owner = owner;
    }
    
    /**
     * Copies {@link MovedItemsPanel#table} to the clipboard.
     */
    @Override
    public void execute(Action c) {
       
        new com.miretra.widgets.export.TableCopyAction(owner.table, "Copy to clipboard").copyTableToClipboard();
        JOptionPane.showMessageDialog(
              owner,
              "Moved items list copied to clipboard.",
              "Copied...",
              JOptionPane.INFORMATION_MESSAGE
              );
    }
}
