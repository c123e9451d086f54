/*
 * Shows the association panel for the current local project in a single-panel wizard and writes
 * the result back to the project. perform casts the current model to LocalProject without a check.
 * The association changes only when the dialog was not cancelled and a snapshot is selected. In
 * that case a ticked box stores a new proxy for that snapshot and an unticked box clears the
 * association.
 */
package com.miretra.seaview.browser.publish;

import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.DepotProxy;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ModeAction;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.actions.TooltipProvider;
import com.miretra.widgets.wizard.SinglePanelWizardDialog;

import javax.swing.JComponent;

public class AssociateRepositoryAction extends ModeAction implements TooltipProvider {

    public AssociateRepositoryAction(BrowserController controller, CommandAction dac) {
        super(controller, dac, 2);
    }

    @Override
    protected void perform() {

        LocalProject lp = (LocalProject) browserController.getCurrentModel();

        AssociatePanel panel = new AssociatePanel(this, lp);

        SinglePanelWizardDialog dlg = new SinglePanelWizardDialog(browserController.getApplication().getFrame(), panel);

        dlg.start(null);

        if (dlg.isCancelled()) return;

        DepotEntry selected = panel.getSelectedSnapshot();
        // With no selected snapshot the method returns before the box is read, so unticking the
        // box alone leaves an existing association as it was.
        if (selected == null) return;

        if (panel.associateBox.isSelected())
            lp.setAssociate(new DepotProxy(panel.getSelectedSnapshot()));
        else
            lp.setAssociate((DepotProxy) null);

    }

    @Override
    public String getTooltip(JComponent comp) {

        return null;
    }

}
