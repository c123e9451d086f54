/*
 * Opens a project from either page of a two-page wizard: the local file page or the repository
 * page. Each perform rebuilds both panels and the dialog, presets them from the most recent file
 * and repository project, and then acts on whichever page is current when the dialog closes. The
 * local page opens the chosen file. The repository page switches to the selected snapshot after
 * setting its stale flag.
 */
package com.miretra.seaview.browser.publish;

import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.DepotProxy;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ModeAction;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.wizard.WizardSequenceDialog;

import java.util.ArrayList;
import java.util.List;

public class OpenProjectAction extends ModeAction {

    private LocalProjectsPanel localPanel;
    private RepositoryProjectsPanel repositoryPanel;
    private WizardSequenceDialog dialog;

    public OpenProjectAction(BrowserController controller, CommandAction dac) {
        super(controller, dac, 0);
    }

    @Override
    protected void perform() {

        // buildDialog also assigns the localPanel and repositoryPanel fields used below, so it
        // must run first. This local variable shadows the field of the same name.
        WizardSequenceDialog dialog = buildDialog();

        // set last-used stuff before showing dialog
        localPanel.setSelectedFile(browserController.getProjectManager().getProjectRecents().getFirstFile());
        DepotProxy dp = browserController.getProjectManager().getProjectRecents().getFirstDepotProxy();
        if (dp != null) {
            repositoryPanel.select(dp);
            // Restores the normal-mode box from the recent proxy's lite flag.
            repositoryPanel.normalModeBox.setSelected(dp.lite);
        }

        dialog.start(null);

        if (dialog.isCancelled()) return;


        if (dialog.getCurrentPanel() instanceof LocalProjectsPanel) {

            LocalProjectsPanel lpp = (LocalProjectsPanel) dialog.getCurrentPanel();
            browserController.openFile(lpp.getSelectedFile());

        } else {

            RepositoryProjectsPanel rpp = (RepositoryProjectsPanel) dialog.getCurrentPanel();
            DepotEntry de = rpp.getSelectedSnapshot();
            // Example: a snapshot with detail, opened with the box unticked, gets stale false;
            // ticking the box, or a snapshot without detail, gives true.
            de.setStale(rpp.normalModeBox.isSelected() || !de.isDetail());
            browserController.switchModel(de);
        }

    }

    private WizardSequenceDialog buildDialog() {

        localPanel = new LocalProjectsPanel(this);
        repositoryPanel = new RepositoryProjectsPanel(this);

        // Construct aggregate wizard from both panels
        List dialogs = new ArrayList<>();
        dialogs.add(localPanel);
        dialogs.add(repositoryPanel);

        dialog = new WizardSequenceDialog(browserController.getApplication().getFrame(), dialogs, true);
        dialog.setOptions(browserController.getApplication().getOptions());
        dialog.setTitle("Open project");
        dialog.setSize(700, 560);

        try {
            // When the most recent project is a repository one, the repository page is shown
            // first. Any exception from this lookup leaves the first page selected.
            if (browserController.getProjectManager().getProjectRecents().get(0) instanceof DepotProxy)
                dialog.setSelectedIndex(1);
        } catch (Exception x) {
        }

        return dialog;
    }

}
