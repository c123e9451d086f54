/*
 * Wizard page that chooses the publish target. It adds a "create new project" box and name field
 * to the depot chooser, preselects the target file's snapshot locator, and on apply writes the
 * chosen repository and project name into the PublishJob. Ticking the box moves input from the
 * project table to the name field.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.brands.Branding;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.pages.publish.PublishJob;
import com.miretra.seaview.repositories.DepotChooserPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class RepositoryPanel extends DepotChooserPanel implements ActionListener, DocumentListener {

  private final JCheckBox createProjectBox = new JCheckBox("Create new project ");
  private final JTextField newProjectField;

  RepositoryPanel(BrowserController controller, ProjectFile target) {

    // The superclass receives the project adapter and the workspace action found under
    // repository-new.
    super(controller.getProjectAdapter(), controller.getWorkspace().getActions().find("repository-new").getAction());

    createProjectBox.addActionListener(this);
    newProjectField = createTextField(20, this);

    Box v = Box.createVerticalBox();
    addRow(v, new Object[] {}, 20);
    addRow(v, new Object[] { createProjectBox, newProjectField }, 20);

    add(v, BorderLayout.SOUTH);

    // Preselects the target's current location before the field states are synced below.
    select(target.getSnapshotLocator());

    // Runs the checkbox handler once, so the name field starts disabled and the table enabled to
    // match the unticked box.
    actionPerformed(null);

  }

  @Override
  public String getTitle() {
    return "Select target repository/project";
  }

  @Override
  public String getDescription() {
    // NB super not used
    return "Publishing takes data from your a <b>local</b> project and stores it to a corresponding <b>repository</b> project "
        + "(located in a " + Branding.getBrand().getAppName() + " repository).<br>"
        + "Typically, you will have one repository project per <i>code-base</i>. Each such "
        + "repository project contains a compete structural record of the code-base at a point in time, e.g. \"last good "
        + "build\", plus, optionally, structural records of older versions and/or architecture diagrams indicating desired "
        + "structure.";
  }

  @Override
  public void load(Object settings) {
    super.load(settings);
  }

  @Override
  public String getError() {
    // The field is still null if this runs before the subclass's field initializers, for example
    // from the superclass constructor, and then the superclass check is used.
    if (createProjectBox == null)
      return super.getError();

    if (getRepository() == null)
      return "Please select a valid repository";

    // A new project needs a non-null trimmed name that the repository does not already contain;
    // otherwise a table row must be selected.
    if (createProjectBox.isSelected()) {
      if (getTrimmedText(newProjectField) == null)
        return "Please enter the name of the new project";
      else if (getRepository().findProject(getTrimmedText(newProjectField)) != null)
        return "A project with that name already exists";
    }
    else {
      if (projectTable.getSelection() == null)
        return "Please select a repository project";
    }

    return null;
  }

  @Override
  public boolean apply(Object settings) {
    // The superclass result is ignored; this page always reports success after writing the
    // repository and depot.
    super.apply(settings);

    PublishJob job = (PublishJob) settings;
    job.getPublishResult().setRepository(super.getRepository());

    // With the box ticked the depot is the typed name, otherwise the name of the depot selected in
    // the chooser.
    if (createProjectBox.isSelected())
      job.setDepot(getTrimmedText(newProjectField));
    else
      job.setDepot(getDepot().getName());

    return true;
  }

  @Override
  public void changedUpdate(DocumentEvent arg0) {
    checkSettings();
  }

  @Override
  public void insertUpdate(DocumentEvent arg0) {
    checkSettings();
  }

  @Override
  public void removeUpdate(DocumentEvent arg0) {
    checkSettings();
  }

  @Override
  public void actionPerformed(ActionEvent arg0) {
    newProjectField.setEnabled(createProjectBox.isSelected());
    // Table and name field are mutually exclusive, so only one source of the project name can be
    // edited.
    projectTable.setEnabled(!createProjectBox.isSelected());

    if (createProjectBox.isSelected()) {
      // Focus moves to the name field only when the box becomes ticked.
      newProjectField.requestFocus();
    }

    checkSettings();
  }
}
