/*
 * Wizard page where the user edits the bytecode class path of a Java project config. The embedded
 * editor reports each list change back to the page, which then calls updateStatus. Settings come
 * in through loadSettings or setConfig and go back out through applyToConfig. The class path is
 * required, and written back, only when the config's project type is unset or is the static
 * class-path type. While the editor's background task runs, the wizard's progress pane is marked
 * busy.
 */
package com.miretra.assemblies.seaview.java;

import java.awt.BorderLayout;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import com.miretra.lang.java.classpath.ClassPath;
import com.miretra.lang.java.classpath.ClassPathEditor;
import com.miretra.lang.java.project.ProjectType;
import com.miretra.util.threads.ThreadTask;

public class ClassPathPage extends com.miretra.widgets.wizard.WizardPage implements ListDataListener {

  private final ClassPathEditor classPathEditor;

  private JavaProjectConfig currentConfig = null;

  public ClassPathPage() {
    this(false);
  }

  public ClassPathPage(boolean isDetailedStep) {
    super(isDetailedStep);
    classPathEditor = new ClassPathTask();
    // Registering the page as list listener means every add, remove or change in the editor
    // triggers updateStatus through the three callbacks at the end of the class.
    classPathEditor.addListDataListener(this);
    setLayout(new BorderLayout());
    add(classPathEditor, BorderLayout.SOUTH);
  }

  @Override
  public String getTitle() {
    return "Bytecode Location - " + ProjectType.STATIC_CLASSPATH.getDisplayName();
  }

  @Override
  public String getDescription() {
    return "Specify the directories and/or archives containing the bytecode for your project.<br><br>Generally, don't include third party libraries";
  }

  @Override
  public void loadSettings(Object settings) {
    JavaProjectConfig jpc = (JavaProjectConfig) settings;
    classPathEditor.setClassPath(jpc.getClassPath());
  }

  @Override
  protected void setConfig(Object settings) {
    this.currentConfig = (JavaProjectConfig) settings;
    if ((currentConfig.getProjectType() != null) && !(currentConfig.getProjectType().equals(ProjectType.STATIC_CLASSPATH.getId()))) {
    }
    classPathEditor.setClassPath(((JavaProjectConfig) settings).getClassPath());
  }

  @Override
  public String getValidationError() {
    String message = null;

    if (currentConfig != null) {
      // An unset type counts as the static class-path type, so a brand-new config also needs at
      // least one entry; every other type skips this check.
      if ((currentConfig.getProjectType() == null) || (currentConfig.getProjectType().equals(ProjectType.STATIC_CLASSPATH.getId()))) {
        if (classPathEditor.getClassPath().size() < 1)
          message = "Please specify at least one class path element";
      }
    }
    return message;
  }

  @Override
  public boolean applyToConfig(Object settings) {
    JavaProjectConfig jpc = (JavaProjectConfig) settings;

    if ((jpc.getProjectType() == null) || (jpc.getProjectType().equals(ProjectType.STATIC_CLASSPATH.getId()))) {
      // Wraps the editor's current entries in a new ClassPath; for any other project type the
      // config's stored class path is left as it was.
      jpc.setClassPath(new ClassPath(classPathEditor.getClassPath()));
    }

    return true;
  }

  private class ClassPathTask extends ClassPathEditor {

    ClassPathTask() {
      super(true, "project-classpath");
    }

    @Override
    public void threadStarted(ThreadTask task) {
      // Busy is set before the base handler runs and is cleared only after the base handler
      // finishes, whether the task failed, was cancelled or completed.
      setCompiling(true);
      super.threadStarted(task);
    }

    @Override
    public void threadFailed(ThreadTask task, Throwable error) {
      super.threadFailed(task, error);
      setCompiling(false);
    }

    @Override
    public void threadCancelled(ThreadTask task) {
      super.threadCancelled(task);
      setCompiling(false);
    }

    @Override
    public void threadCompleted(ThreadTask task) {
      super.threadCompleted(task);
      setCompiling(false);
    }

    private void setCompiling(boolean isCompiling) {
      // The wizard may have no progress pane, in which case the busy state is simply not shown.
      if (ClassPathPage.this.wizard.getProgressPane() != null)
        ClassPathPage.this.wizard.getProgressPane().setBusy(isCompiling);
    }

  }

  public void contentsChanged(ListDataEvent e) {
    updateStatus();
  }

  public void intervalAdded(ListDataEvent e) {
    updateStatus();
  }

  public void intervalRemoved(ListDataEvent e) {
    updateStatus();
  }

} //class ClassPathPage
