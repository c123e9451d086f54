/*
 * Lets the user choose a repository in a single-panel dialog and moves it up in the project
 * manager's recent repositories. Nothing is changed when the panel holds no repository after the
 * dialog closes.
 */
package com.miretra.seaview.browser.publish;

import com.miretra.seaview.RepositoryProxy;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ModeAction;
import com.miretra.seaview.common.NewRepositoryPanel;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.wizard.SinglePanelWizardDialog;

import javax.swing.WindowConstants;

public class PrioritizeRepositoryAction extends ModeAction {

    public PrioritizeRepositoryAction(BrowserController controller, CommandAction dac) {
        super(controller, dac, 0);
    }

    @Override
    protected void perform() {

        NewRepositoryPanel panel = new NewRepositoryPanel(browserController.getEnvironment());
        SinglePanelWizardDialog dialog = new SinglePanelWizardDialog(browserController.getApplication().getFrame(), panel);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        
        dialog.start(null);

        // The recents list is given a fresh proxy built from the chosen repository's URL.
        if (panel.getRepository() != null)
            browserController.getProjectManager().getRepositoryRecents().prioritize(new RepositoryProxy(panel.getRepository().getURL()));

    }

}
