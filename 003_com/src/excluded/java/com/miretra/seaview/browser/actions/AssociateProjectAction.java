/*
 * Shows a dialog that combines a repository project chooser with a tick box, then either stores
 * the chosen snapshot as the local project's options or clears those options. The nested panel
 * enables its chooser only while the box is ticked, and reports no error while the box is
 * unticked. After the dialog returns, performAction reads the box and the selected snapshot from
 * the same panel instance. If the dialog was cancelled, the project is left unchanged.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.brands.Branding;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.SnapshotProxy;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.ProjectStateAction;
import com.miretra.seaview.repochooser.DepotChooserPanel;
import com.miretra.widgets.actions.BoundAction;
import com.miretra.widgets.actions.ToolTipProvider;
import com.miretra.widgets.panel.PanelDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * An action that lets the user associate a repository project with the
 * current local project.
 */
public class AssociateProjectAction extends ProjectStateAction implements ToolTipProvider {
  /**
   * Chooser panel with an extra tick box at the top that switches the rest of the panel on or off
   * and decides whether validation applies.
   */
  private class AssociateDialog extends DepotChooserPanel {
    private final JCheckBox associateBox;

    AssociateDialog(LocalProject project) {

      super(host.getMenuBuilder());
      // The box starts ticked only when the project already has options, that is, an existing
      // association.
      associateBox = new JCheckBox(
          "Associate with repository project", project.getOptions() != null);

      associateBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          updateAssociation();
        }
      });

      Box b = Box.createVerticalBox();

      addRow(b, new Object[]{associateBox, null}, 10);

      add(b, BorderLayout.NORTH);

      // Called once during construction so the enabled state and the validity match the box's
      // initial value before the dialog is first shown.
      updateAssociation();
      // Preselects the chooser entry that matches the project's current options.
      super.autoSelect(project.getOptions());

    }

    public String getTitle() {

      return "Associate local project with repository project";

    }

    public String getMessage() {

      String msg = "When you associate a local project with a repository project, you are telling " + Branding.getBrand().getAppName() + " that they both basically represent the " + "<b>same code-base</b>, though " + "possibly <b>different versions</b> (the local is typically newer).<br><br>" + "This facilitates version-related features such as structural comparisons " + "(<b>Model/What's new?</b>). ";

      return msg;
    }

    protected int getIndent() {

      return 20;
    }

    private void updateAssociation() {

      // The order matters: the panel is enabled or disabled first, then validity is recomputed,
      // which consults getError below.
      setPanelEnabled(associateBox.isSelected());
      refreshValidity();
    }

    /**
     * The null check covers calls made before associateBox is assigned. An unticked box reports no
     * error; a ticked box defers to the chooser's own check.
     */
    public String getError() {

      if (associateBox != null && !associateBox.isSelected()) {
        return null;
      }

      return super.getError();
    }
  }

  public AssociateProjectAction(ProjectBrowser actionHost, BoundAction a) {

    super(actionHost, a, 2);

  }

  protected void performAction() {

    // get local project
    LocalProject project = (LocalProject) host.getProject();

    // get panel/dialog

    AssociateDialog p = new AssociateDialog(project);

    PanelDialog d = new PanelDialog(
        host.getFrame().getMainFrame(), p);

    d.show(null);

    // Nothing changes on cancel, even if the user toggled the box.
    if (!d.isCancelled()) {

      // The box is read straight from the panel. A ticked box wraps the chooser's selected
      // snapshot in a new proxy; an unticked box removes any association.
      if (p.associateBox.isSelected()) {

        // turn on association
        project.setOptions(new SnapshotProxy(p.getSelectedSnapshot()));

      } else {

        // turn off association
        project.setOptions((SnapshotProxy) null);

      }

    }

  }

  public String toolTipFor(JComponent synopsisComponent) {

    return null;

  }

}
