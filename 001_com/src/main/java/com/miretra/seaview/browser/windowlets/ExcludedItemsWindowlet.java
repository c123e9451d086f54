/*
 * Counts the items excluded from the XS framework and, when its action runs, lists them in a modal
 * table dialog. The count and the table both read the current model's settings. One table model is
 * held in a field, so every dialog and the refresher posted on project unload share it. A failure
 * while counting gives zero, and a failure while showing the dialog is printed and reported in a
 * message box.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.xb.XBaseModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.TablePanel;
import com.miretra.widgets.DialogPositioner;
import com.miretra.widgets.export.CopyPopupMenuProvider;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class ExcludedItemsWindowlet extends ClashCountPanel {
    
    public ExcludedItemsWindowlet(BrowserController controller) {
        super(controller);
    }

    /**
     * The single table model shared by every dialog this windowlet opens and by
     * ExcludedItemsRefresher.
     */
    final ExcludedItemsTable excludedModel=new ExcludedItemsTable(true);
    
    @Override
    public String getLabelText() {
        return "Excluded from XS";
    }
    
    @Override
    public int countClashes(XBaseModel parentNode) {
        // A failure reading the settings is logged and counts as zero, so the label still shows a
        // number.
        try {
            return controller.getCurrentModel().getSettings().getExcludesFromXS().size();
            
        } catch (Exception e) {
            HeadwayLogger.logStackTrace(e);
            return 0;
        }
            
    }
    
    @Override
    protected void performAction(XBaseModel parentNode) {
        try {
            TablePanel tablePanel=new TablePanel(controller);
            tablePanel.addContributor(new CopyPopupMenuProvider());
            tablePanel.installOnTable(excludedModel);
            tablePanel.addContributor(new ExcludedPopupHandler(this));
            
            JDialog jdialog = new JDialog(controller.getApplication().getFrame(), "Excluded items from XS framework", true);
            jdialog.setContentPane(excludedModel.createScrollPane());
            jdialog.pack();
            jdialog.setLocationRelativeTo(controller.getApplication().getFrame());
            
            // Rows are loaded after pack and positioning, so the dialog's size is set before the
            // table is filled.
            excludedModel.setItems(controller.getCurrentModel().getSettings().getExcludesFromXS());
            
            jdialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            DialogPositioner.centreOnScreen(jdialog);
            // The dialog is modal, so this call blocks until the user closes it.
            jdialog.setVisible(true);
            
        } catch (Exception ex) {
            
            ex.printStackTrace();
            JOptionPane.showMessageDialog(controller.getApplication().getFrame(),
                    "Error occured while retreiving the excluded item information",
                    "Excluded item information not available",
                    JOptionPane.ERROR_MESSAGE);
        }

    }
    
    @Override
    public void onProjectUnloaded(ModelHolder hv) {
        super.onProjectUnloaded(hv);
        // The refresh is posted to the event thread, not run directly.
        SwingUtilities.invokeLater(new ExcludedItemsRefresher(this));
    }

}
