/*
 * Wizard page offering one radio button per available Java project type and storing the choice in
 * the config. Clicking a button records its type and calls updateStatus. applyToConfig stores the
 * type's id, fires a projecttype change carrying an int pair for that type, and marks a change as
 * pending. The next setConfig call then fires restore_panel_position with the same pair and clears
 * the flag. Listeners get these events through getChangeSupport.
 */
package com.miretra.assemblies.seaview.java;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeSupport;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import com.miretra.lang.java.project.ProjectType;

public class ProjectTypePanel extends com.miretra.widgets.wizard.WizardPage {
  private static final long serialVersionUID = 1L;

  private ButtonGroup buttonGroup = new ButtonGroup();
  private ProjectType selectedType = null;
  private boolean pendingChange = false;
  private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  public ProjectTypePanel() {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    for (int i = 0; i < ProjectType.getAll().length; i++) {
      if (ProjectType.getAll()[i].isAvailable()) {
        ProjectTypeButton rb = new ProjectTypeButton(ProjectType.getAll()[i]);
        // Preselection tests the index in the full type list, so the first type is preselected
        // only when it is available; otherwise nothing starts selected and validation blocks until
        // the user clicks.
        if (i == 0) {
          rb.setSelected(true);
          selectedType = rb.projectType;
        }
        buttonGroup.add(rb);
        add(rb);
      }
    }

  }

  public PropertyChangeSupport getChangeSupport() {
    return changeSupport;
  }

  @Override
  public String getTitle() {
    return "Project type";
  }

  @Override
  public String getDescription() {
    return "Structural information is extracted directly from your bytecode.<br><br>First select how you would like the bytecode to be discovered.";
  }

  @Override
  public void loadSettings(Object settings) {

  }

  @Override
  protected void setConfig(Object settings) {
    // Fires only when applyToConfig has run since the last restore, so repeated visits without a
    // new apply send nothing. With a null old value PropertyChangeSupport fires every time, even
    // when the pair is unchanged.
    if (selectedType != null && pendingChange) {
      switch (selectedType) {

        case MAVEN:
          changeSupport.firePropertyChange("restore_panel_position", null, new int[] { 1, 3 });
          break;
        case ECLIPSE_WORKSPACE:
          changeSupport.firePropertyChange("restore_panel_position", null, new int[] { 2, 3 });
          break;
        case STATIC_CLASSPATH:
          changeSupport.firePropertyChange("restore_panel_position", null, new int[] { 1, 2 });
          break;
        default:
          break;
      }
      pendingChange = false;
    }
  }

  @Override
  public String getValidationError() {
    if (selectedType == null) {
      return "Please select a project type to proceed";
    }

    return null;
  }

  @Override
  public boolean applyToConfig(Object settings) {
    JavaProjectConfig jpc = (JavaProjectConfig) settings;
    // selectedType must be non-null here, which getValidationError requires; a type outside the
    // three cases still stores its id but fires no event.
    pendingChange = true;

    switch (selectedType) {
      case MAVEN:
        changeSupport.firePropertyChange("projecttype", null, new int[] { 1, 3 });
        break;
      case ECLIPSE_WORKSPACE:
        changeSupport.firePropertyChange("projecttype", null, new int[] { 2, 3 });
        break;
      case STATIC_CLASSPATH:
        changeSupport.firePropertyChange("projecttype", null, new int[] { 1, 2 });
        break;
      default:
        break;
    }

    jpc.setProjectType(selectedType.getId());

    return true;
  }

  class ProjectTypeButton extends JRadioButton implements ActionListener {

    private static final long serialVersionUID = 1L;
    private ProjectType projectType = null;

    public ProjectTypeButton(final ProjectType projectType) {
      // The HTML label puts the name and description on separate lines, and the text is aligned to
      // the top of the button.
      super("<html>" + projectType.getDisplayName() + "<br>" + projectType.getDescription());
      this.projectType = projectType;
      setVerticalTextPosition(SwingConstants.TOP);
      addActionListener(this);
    }

    public ProjectTypeButton(final ProjectType projectType, boolean selected) {
      this(projectType);
      setSelected(selected);
    }

    @Override
    public boolean hasFocus() {
      return false;
    }

    public void actionPerformed(ActionEvent e) {
      ProjectTypePanel.this.selectedType = projectType;
      ProjectTypePanel.this.updateStatus();
    }

  }

}
