/*
 * Action that edits the current model's transformation mappings in a wizard dialog. It builds a
 * mapping panel from the language's project factory, relabels the two header columns and loads the
 * model settings' transformation list. After the dialog closes without cancel, a changed list is
 * written back. The model is then marked dirty if file-backed, or very dirty if a snapshot, and
 * the browser reloads the model.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.FileBackedProject;
import com.miretra.seaview.ModelSettings;
import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.Refreshable;
import com.miretra.widgets.actions.ActionItem;
import com.miretra.widgets.dialogs.MessageReporter;
import com.miretra.widgets.mapping.MappingHeader;
import com.miretra.widgets.mapping.MappingPanel;
import com.miretra.widgets.wizard.WizardDialog;

import java.util.List;

public class TransformationsAction extends Refreshable {

    /**
     * Created once per action and reused for each error message.
     */
    private final MessageReporter reporter;

    public TransformationsAction(ProjectBrowser browser, ActionItem action) {
        super(browser, action, 1);
        reporter = (new MessageReporter("Transformations", browser.getApp().getFrame()));
    }

    @Override
    protected void perform() {

        MappingPanel pe = browser.getEnvironment().getLanguage().getProjectFactory().createMappingPanel();

        try {

            // The cast and relabelling are cosmetic. Any exception, such as a header that is not a
            // MappingHeader, leaves the default labels.
            MappingHeader def = (MappingHeader) pe.editor.getHeader();
            def.getLabel(0).setText("<html>Pattern to match:");
            def.getLabel(1).setText("<html>Output pattern to apply to matches:");

        } catch (Exception e) {
            // do nothing
        }

        Project project = browser.getCurrentModel();

        ModelSettings settings = null;

        // Any exception from getSettings is caught, including the NullPointerException when no
        // model is current. settings then stays null and the error message below is shown.
        try {
            settings = project.getSettings();
        } catch (Exception ex) {
            // no settings available
        }

        if (settings == null) {
            reporter.showMessage("Error retrieving model settings");
            return;
        }

        List transformations = settings.getTransformations();

        pe.editor.getModel().setMappings(transformations);

        // The dialog gets no separate copy of the list. The editor's model is loaded with the
        // settings' list before it is shown.
        WizardDialog ped = new WizardDialog(browser.getApp().getFrame(), pe);

        // The JInternalFrame constant is the shared WindowConstants value, so the dialog is
        // disposed when closed.
        ped.setDefaultCloseOperation(javax.swing.JInternalFrame.DISPOSE_ON_CLOSE);

        ped.showDialog(null);

        // The result is read right after showDialog returns. A cancelled dialog leaves the
        // settings untouched.
        if (!ped.isCancelled()) {

            List newTransformations = pe.editor.getModel().getMappings();

            // List equality compares element by element, so an unchanged list writes nothing and
            // skips the reload.
            if (!newTransformations.equals(transformations)) {

                // set new transformations
                settings.setTransformations(newTransformations);

                // A model that is not file-backed is cast to Snapshot and flagged very dirty
                // instead of dirty.
                if (project instanceof FileBackedProject) {
                    // mark project as dirty
                    project.setDirty(true);
                } else {
                    // if project is a snapshot, mark it as veryDirty
                    ((Snapshot)project).setVeryDirty(true);
                }
                
                // The model is reloaded after it is flagged, so the browser shows the new
                // transformations.
                browser.reloadModel(false);

            }

        }

    }

}
