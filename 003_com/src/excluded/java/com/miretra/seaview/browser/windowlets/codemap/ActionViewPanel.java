/*
 * Shows the operations of one Restructuring in a table and offers buttons that activate,
 * deactivate, rename, duplicate, flatten, trim, remove from or clear that view. Each action works
 * on the view or on the host's active set, then calls windowHost.refresh with a flag; where that
 * flag ends up false, several actions also register a CodemapRefreshEvent with the browser. Which
 * buttons are enabled follows view.isActive(): editing the operation list is offered only while
 * the view is inactive, and flatten and trim only while it is active.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.restructure.Restructuring;
import com.miretra.seaview.browser.ActiveSetListener;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.widgets.actions.HelpLinkButton;
import com.miretra.widgets.table3.NavigatorTable;
import com.miretra.widgets.table3.NavigatorTableModel;
import com.miretra.widgets.table3.TablePane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ActionViewPanel extends JPanel {

    /**
     * Registers the CodemapRefreshEvent listeners that several actions add.
     */
    public final RegionalController browser;
    /**
     * Holds the active set the view is activated in or added to, and is refreshed after every
     * change.
     */
    public final ActiveSetListener windowHost;
    /**
     * The restructuring shown and edited by this panel.
     */
    public final Restructuring view;

    public final NavigatorTableModel tableModel;
    public final NavigatorTable tableView;
    
   
    
    /**
     * Constructor.
     */
    public ActionViewPanel(RegionalController browser, ActiveSetListener windowHost, Restructuring view) {

        this.browser = browser;
        this.windowHost = windowHost;
        this.view = view;
        
        tableModel  = new NavigatorTableModel();
        // The table rows are taken from the view's operation list once, here in the constructor.
        tableModel.setRows(view.getOperations());
        
        tableView = new NavigatorTable(tableModel);
        
        setLayout(new BorderLayout());
        
        setBackground(Color.white);
                        
        add(new TablePane(tableView), BorderLayout.CENTER);

        add(createButtonPanel(), BorderLayout.SOUTH);
        
    }
    
    
    
    /**
     * Buttons appear left to right in the order added, each action paired with a short description
     * string; protected so a subclass can supply a different bar.
     */
    protected JPanel createButtonPanel() {
        
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        
        p.add(new HelpLinkButton(new ActivateAction(), "Activate view (inactive only)"));
        p.add(new HelpLinkButton(new DeactivateAction(), "Deactivate view (active only)"));
        p.add(new HelpLinkButton(new RenameAction(), "Rename view"));
        p.add(new HelpLinkButton(new DuplicateAction(), "Duplicate view"));
        p.add(new HelpLinkButton(new FlattenAction(), "Backup and then flatten view"));
        p.add(new HelpLinkButton(new TrimAction(), "Remove inactive (greyed out) actions"));
        p.add(new HelpLinkButton(new RemoveAction(), "Remove selected actions (inactive only)"));
        p.add(new HelpLinkButton(new ClearAction(), "Clear all actions (inactive only)"));
                    
        return p;
    }

   
    
    
    /**
     * The refresh flag comes from setActive(view); if that is false it falls back to whether the
     * view has any operations. For example, setActive returning false with 3 operations gives
     * refresh(true) and no listener, while 0 operations gives refresh(false) and a listener.
     */
    private void activate() {
        
        boolean flag = windowHost.getActiveSet().setActive(view);
        
        if ( !flag )
            flag = view.getOperations().size()>0;
        
        windowHost.refresh(flag);
        
        if ( !flag ) 
            browser.addHiViewListener(new CodemapRefreshEvent(this));
        
    }
    
    
    
    
    private void deactivate() {
        
        // Passes null to setActive and uses its result directly as the refresh flag, without the
        // operation-count fallback that activate applies.
        boolean flag = windowHost.getActiveSet().setActive(null);
        
        windowHost.refresh(flag);
        
        if ( !flag ) 
            browser.addHiViewListener(new CodemapRefreshEvent(this));
        
        
    }
    
    
    
    
    private class ActivateAction extends AbstractAction {
        
        public ActivateAction() {super ("Activate");}
                
        public void actionPerformed(ActionEvent e) {
            
            activate();
            
        }
        
        /**
         * The enabled state is worked out from the view each time it is queried instead of being
         * stored, so it always reflects the current active state.
         */
        public boolean isEnabled() { return !view.isActive(); } 
        
        
    }
    
    
    
    private class DeactivateAction extends AbstractAction {
        
        public DeactivateAction() {super ("Deactivate");}
        public void actionPerformed(ActionEvent e) {
            
            deactivate();
            
        }
        
        
        public boolean isEnabled() {return view.isActive(); } 
        
        
    }
    
    
    
    private class RenameAction extends AbstractAction {
        
        public RenameAction() {super ("Rename");}
        
        public void actionPerformed(ActionEvent e) {
            
            String newName = JOptionPane.showInputDialog(browser.getHost().getDesktop().getParentWindow(), 
                    "New name", view.getName());
            
            // Only cancelling the dialog returns null; any other string, including an empty one,
            // becomes the new name.
            if ( newName == null )
                return;
            
            view.setName(newName);
            
            windowHost.refresh(false);

        }


        public boolean isEnabled() { return true; } 
        
    }
    
    
    
    private class DuplicateAction extends AbstractAction {
        
        public DuplicateAction() {super ("Duplicate");}
        
        public void actionPerformed(ActionEvent e) {
                        
            // The copy joins the active set alongside the original, which is left unchanged.
            windowHost.getActiveSet().add(view.copyRestructuring());
            
            windowHost.refresh(false);
        }


        public boolean isEnabled() { return true; } 
        
    }
    
    
    
    private class FlattenAction extends AbstractAction {
        
        public FlattenAction() {super ("Flatten");}
        public void actionPerformed(ActionEvent e) {

            // The copy is taken before flatten so the backup keeps the operations as they were
            // before flattening.
            Restructuring r = view.copyRestructuring();
            
            r.setName("Backup of "+ view.getName());
            
            windowHost.getActiveSet().add(r);
            
            view.flatten();
            
            // After flattening, an empty operation list means refresh(false) plus a listener, just
            // as in activate.
            boolean flag = view.getOperations().size()>0;
            
            windowHost.refresh(flag);
            
            if ( !flag )
                browser.addHiViewListener(new CodemapRefreshEvent(this));
        }
        

        public boolean isEnabled() { return view.isActive(); } 
        
    }
    
    
    
    private class TrimAction extends AbstractAction {
        
        public TrimAction() {super ("Trim");}
        
        public void actionPerformed(ActionEvent e) {

            view.trim();
            
            windowHost.refresh(false);
            
            // Unlike activate and flatten, trim registers the listener every time, whatever the
            // refresh flag.
            browser.addHiViewListener(new CodemapRefreshEvent(this));
        }
        

        public boolean isEnabled() { return view.isActive(); } 
        
    }
    
    
    
    private class ClearAction extends AbstractAction {
        
        public ClearAction() {super ("Clear");}
        
        public void actionPerformed(ActionEvent e) {
                        
            // Clears the view's operations; the view itself stays in the active set.
            view.getOperations().clear();
            
            // Refreshes with false even when the list was already empty.
            windowHost.refresh(false);
            
        }
        
        
        public boolean isEnabled() { return !view.isActive(); } 
        
        
    }
    
    
    
    private class RemoveAction extends AbstractAction {
        
        public RemoveAction() {super ("Remove");}
        
        public void actionPerformed(ActionEvent e) {
                        
            int[] rows = tableView.getSelectedRows();
            
            // Rows are walked from the highest selected index down, so if a removal shifts the
            // model's rows, the indices still to be read lie below the removed one. A row whose
            // removal throws is skipped and the rest are still processed.
            for ( int i = rows.length-1; i >= 0; i-- ){
                
                try {view.removeOp(null, tableModel.getItemAt(rows[i]));}
                catch ( Exception e1 ) {}
                
            }
            
            // With no selection nothing is removed, and no refresh is made.
            if ( rows.length>0 )
                windowHost.refresh(false);
                    
            
        }
        
        
        public boolean isEnabled() { return !view.isActive(); } 
        
        
    }
    
    
    
    private class UndoAction extends AbstractAction {
        
        public UndoAction() {super ("Undo");}
        
        public void actionPerformed(ActionEvent e) {
                        
            // Deactivating first, then dropping the last operation, then activating again
            // re-applies the view without its newest operation.
            deactivate();
            
            view.getOperations().remove(view.getOperations().size()-1);
            
            activate();
            
        }
        
        
        /**
         * The size check guarantees the remove(size-1) in actionPerformed has an index of at least
         * zero.
         */
        public boolean isEnabled() { return view.isActive() && view.getOperations().size()>0; } 
        
        
    }
    
}
