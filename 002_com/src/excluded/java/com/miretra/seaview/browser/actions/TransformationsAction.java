/*
 * Lets the user edit the current model's tag rules in the profile's shared rules panel, shown
 * inside a settings dialog. If the rows change, they are stored on the model, the registry is
 * flagged and the project is reloaded asynchronously. The editor's two labels are rewritten first,
 * and a model that cannot be fetched ends with an error message.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.ModelRegistry;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.SeaviewModel;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.BrowserAction;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.dialogs.MessageDialogs;
import com.miretra.widgets.rules.RulePairEditor;
import com.miretra.widgets.rules.RulesPanel;
import com.miretra.widgets.wizard.SettingsDialog;

import java.util.List;

import javax.swing.JDialog;

public class TransformationsAction extends BrowserAction {

  private final MessageDialogs errorDialog;

  public TransformationsAction(BrowserController adapter, HandledAction action) {
    super(adapter, action, 1);
    errorDialog = new MessageDialogs("Transformations", adapter.getApplication().getFrame());
  }

  @Override
  protected void performAction() {
    RulesPanel rp = controller.getWorkspace().getProfile().getDialogs().getRulesPanel();

    // Relabelling is best effort: if the editor is not a RulePairEditor or a label lookup fails,
    // the exception is swallowed and the dialog keeps its existing labels.
    try {
      RulePairEditor rpe = (RulePairEditor) rp.ruleTable.getEditor();
      rpe.getLabel(0).setText("<html>Pattern to match:");
      rpe.getLabel(1).setText("<html>Output pattern to apply to matches:");
    }
    catch (Exception e) {
    }

    ModelRegistry p = controller.getProject();

    SeaviewModel model = null;
    // Any exception from getRepository leaves model null, which the check below reports.
    try {
      model = p.getRepository();
    }
    catch (Exception ex) {
    }

    if (model == null) {
      errorDialog.showErrorMessage("Error retrieving model settings");
      return;
    }

    List tags = model.getTags();
    // The table is seeded with the model's current tags, which are kept to compare with the rows
    // after editing.
    rp.ruleTable.getTableModel().setRows(tags);

    SettingsDialog dialog = new SettingsDialog(controller.getApplication().getFrame(), rp);
    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    dialog.load(null);

    if (dialog.isCancelled())
      return;

    List newTags = rp.ruleTable.getTableModel().getRows();

    // Lists compare element by element, so unchanged rows, like a cancelled dialog, skip the save
    // and the reload.
    if (!newTags.equals(tags)) {
      model.setTags(newTags);
      // A project file is marked modified; any other registry is cast to Snapshot and set
      // read-only.
      if (p instanceof ProjectFile) {
        p.setModified(true);
      }
      else {
        ((Snapshot) p).setReadOnly(true);
      }

      controller.loadProjectAsync(2, true);
    }
  }
}
