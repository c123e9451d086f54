/*
 * Wizard page that picks where a publish goes: a repository, plus either an existing project from
 * the inherited project list or a new project name typed into a text field. The checkbox chooses
 * between the two inputs, and actionPerformed enables one and disables the other. Every checkbox
 * click and every text edit re-runs validation. commitPage writes the chosen repository and
 * project name into the RepositoryCommit passed as params. The constructor pre-selects the
 * project's repository reference, then calls actionPerformed(null) so the two inputs start in a
 * state that matches the checkbox.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.brands.Branding;
import com.miretra.seaview.FileBackedProject;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.pages.publishing.RepositoryCommit;
import com.miretra.seaview.repository.RepositoryPage;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Chooser panel that allows user to create a new project in the repository.
 * 
 */

public class CreateProjectPanel extends RepositoryPage implements ActionListener,
        DocumentListener {

    private final ProjectBrowser browser;

    private final JCheckBox createProjectBox;

    private final JTextField nameField;

    CreateProjectPanel(ProjectBrowser browser, FileBackedProject project) {
        super(browser.getRepositories(), browser.getEnvironment().getResources().get("repository-new").getIcon());

        this.browser = browser;

        createProjectBox = new JCheckBox("Create new project ");

        // The panel handles its own checkbox clicks, so toggling "Create new project" switches
        // which input is active.
        createProjectBox.addActionListener(this);

        // The panel is also the document listener for the name field, so each keystroke
        // revalidates through insertUpdate or removeUpdate.
        nameField = createTextField(20, this);

        Box vbox = Box.createVerticalBox();

        addRow(vbox, new Object[] {}, 20);

        addRow(vbox, new Object[] {createProjectBox, nameField}, 20);

        add(vbox, BorderLayout.SOUTH);

        // init current repository path and project
        select(project.getRepositoryReference());

        // actionPerformed ignores its event, so null is safe here. The checkbox starts unselected,
        // so the project list ends up enabled and the name field disabled.
        actionPerformed(null);

    }

    @Override
    public String getPageTitle() {
        return "Select target repository/project";
    }

    @Override
    public String getPageDescription() {
        return "Publishing takes data from your a <b>local</b> project and stores it to a corresponding <b>repository</b> project (located in a "
                + Branding.getBrand().getAppName()
                + " repository).<br>"
                + "Typically, you will have one repository project per <i>code-base</i>. Each such repository project "
                + "contains a compete structural record of the code-base at a point in time, e.g. \"last good build\", "
                + "plus, optionally, structural records of older versions and/or architecture diagrams indicating "
                + "desired structure.";
    }

    @Override
    public void enterPage(Object params) {
        super.enterPage(params);
    }

    @Override
    public String getValidationMessage() {

        // The checkbox can only be null before the constructor has assigned it, for example if the
        // superclass constructor calls this method. In that case the inherited check is used.
        if (createProjectBox == null) {
            return super.getValidationMessage();
        }

        if (getRepository() == null) {
            return "Please select a valid repository";
        }
        if (createProjectBox.isSelected()) {
            // A null trimmed text counts as no name entered.
            if (getTrimmedText(nameField) == null) {
                return "Please enter the name of the new project";
            }
            // A new name must not match an existing depot in the selected repository. Otherwise
            // validation blocks the page.
            if (getRepository().getDepot(getTrimmedText(nameField)) != null) {
                return "A project with that name already exists";
            }
        } else {
            // Without a new name, a project must be selected in the list. commitPage relies on
            // this when it reads getSelectedProject.
            if (projectList.getSelection() == null) {
                return "Please select a repository project";
            }
        }
        return null;
    }

    @Override
    public boolean commitPage(Object params) {

        // The inherited result is ignored; this page always reports success once the commit is
        // filled in.
        super.commitPage(params);

        RepositoryCommit commit = (RepositoryCommit) params;

        commit.getTarget().setRepository(super.getRepository());

        // The project name comes from the same source that validation checked: the trimmed text
        // when creating, otherwise the selected project's name.
        if (createProjectBox.isSelected()) {
            commit.setProjectName(getTrimmedText(nameField));
        } else {
            commit.setProjectName(getSelectedProject().getName());
        }

        return true;

    }

    /**
     * All three document callbacks just revalidate, so any edit to the name field updates the
     * message.
     */
    public void changedUpdate(DocumentEvent e) {
        updateValidation();
    }

    public void insertUpdate(DocumentEvent e) {
        updateValidation();
    }

    public void removeUpdate(DocumentEvent e) {
        updateValidation();
    }

    public void actionPerformed(ActionEvent e) {

        // Exactly one of the name field and the project list is enabled at a time, following the
        // checkbox.
        nameField.setEnabled(createProjectBox.isSelected());

        projectList.setEnabled(!createProjectBox.isSelected());

        if (createProjectBox.isSelected()) nameField.requestFocus();

        updateValidation();
    }

}
