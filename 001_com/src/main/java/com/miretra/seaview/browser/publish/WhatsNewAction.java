/*
 * Drives the What's new comparison between the current model and another snapshot. A local project
 * goes through its association. With no association, the user is offered the chance to create one.
 * Otherwise the associated repository is opened in the background, and showWhatsNewDialog is
 * called once the depot is found. A repository entry needs at least two snapshots and shows the
 * chooser directly. After a version is chosen, canCompare sets its stale flag or refuses, and only
 * then does compareModels run.
 */
package com.miretra.seaview.browser.publish;

import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.DepotProxy;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ModeAction;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.application.MessageDialog;
import com.miretra.widgets.wizard.SinglePanelWizardDialog;

import java.awt.event.ActionListener;

public class WhatsNewAction extends ModeAction {

    /**
     * Written by WhatsNewChooser when a selection is committed, and read back by that chooser to
     * preselect the same snapshot next time.
     */
    DepotProxy pendingProxy;

    public WhatsNewAction(BrowserController controller, CommandAction dac) {
        super(controller, dac, 1);
    }

    @Override
    protected boolean isEnabledForMode() {

        // Enabled only when the current model holds a model. There is no null check on
        // getCurrentModel here.
        return super.isEnabledForMode() && browserController.getCurrentModel().getModel() != null;
    }

    @Override
    protected void perform() {

        if (browserController.getCurrentModel() instanceof LocalProject) {

            LocalProject lp = (LocalProject) browserController.getCurrentModel();
            if (lp.getAssociate() == null) {

                MessageDialog dlg = new MessageDialog("Project not associated", browserController.getApplication().getFrame());

                if (dlg.confirm("<html>The <b>What's new?</b> feature is only available for a <br>" +
                        "local project if it is <i>associated</i> with a repository project. <br><br>" +
                        "Would you like to associate now?")) {

                    openAssociatedRepository(lp, null);

                }

            } else
                openAssociatedRepository(lp, lp.getAssociate());

        } else {

            DepotEntry entry = (DepotEntry) browserController.getCurrentModel();
            // Example: a depot with a single snapshot has nothing else to compare against, so an
            // info message is shown instead.
            if (entry.getDepot().getNumSnapshots() < 2)
                createMessageDialog().showInfo(
                        "The version history for this project is not available.\n\nPlease publish at least one older " +
                                "(or newer!) version of this code-base.");
            else
                showWhatsNewDialog(entry, null);

        }

    }

    void showWhatsNewDialog(Object depotOrProxy, ActionListener bindListener) {

        WhatsNewChooser panel = new WhatsNewChooser(this, bindListener);

        SinglePanelWizardDialog dlg = new SinglePanelWizardDialog(browserController.getApplication().getFrame(), panel);

        // depotOrProxy is a Depot when called from AssociationOpener and a DepotEntry when called
        // from perform; the panel receives it as is.
        dlg.start(depotOrProxy);

        if (dlg.isCancelled()) return;

        DepotEntry versionRequired = panel.getSelectedSnapshot();
        if (versionRequired == null) return;

        if (!canCompare(versionRequired)) return;

        browserController.compareModels(panel.getSelectedSnapshot());
    }

    private boolean canCompare(DepotEntry versionRequired) {

        boolean canCompare = true;

        // A stale current model makes the chosen version stale too. A non-stale current model
        // needs a version with detail, which is then marked not stale. Without detail, the user is
        // told what to change and the comparison is refused.
        if (browserController.getCurrentModel().isStale()) {
            versionRequired.setStale(true);
        } else {
            if (versionRequired.isDetail())
                versionRequired.setStale(false);
            else {

                MessageDialog dlg = new MessageDialog("What's new?", browserController.getApplication().getFrame());

                // The advice depends on the model type: a repository entry can be reopened, while
                // a local project needs its granularity property changed.
                String change = (browserController.getCurrentModel() instanceof DepotEntry) ?
                        "re-open the current snapshot in overview mode." :
                        "set granularity=overview in your project properties.";

                dlg.showInfo("<html>Structural differencing is not available because the selected version " +
                        "<br>is only available in overview mode. To perform this comparison, you " +
                        "<br>will first need to " + change
                );

                canCompare = false;
            }
        }

        return canCompare;
    }

    void openAssociatedRepository(LocalProject lp, DepotProxy proxy) {

        // With no proxy, the associate command is run first so that the user can set up or change
        // the association. The background open below starts only if the project has an associate
        // when that check is reached.
        if (proxy == null)
            browserController.getSettings().getProvider().getAction("associate").actionPerformed(null);

        if (lp.getAssociate() != null)
            (new AssociationOpener(this, lp)).start();

    }

}
