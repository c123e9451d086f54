/*
 * Wizard page that edits a static list of bytecode directories and archives. The list is filled
 * from the settings' project classpath in init and in onStart. Any change to the list makes the
 * page recheck its validity through the list-data callbacks. commitTo writes the list back only
 * when the project type is unset or is the static-classpath type, so other project types keep
 * their classpath. It asks for confirmation before an empty project is accepted.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.lang.java.classpath.ClassCollection;
import com.miretra.lang.java.classpath.ClasspathPanel;
import com.miretra.lang.java.graph2.JProjectType;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;

import javax.swing.JOptionPane;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Allows a classpath to be specified/managed
 */
public class 
ClasspathPanel2 extends WizardPanel implements ListDataListener  {
  
  private final ClasspathPanel classpathList;

  public 
  ClasspathPanel2(boolean create) {
    super(create);

    classpathList = new ClasspathList(this);
    classpathList.addListDataListener(this);
        
    setLayout(new BorderLayout());
    add(classpathList, BorderLayout.SOUTH);
  }
  
  public 
  ClasspathPanel2() {
    this(false);
  }
  
  @Override
  public String
  getTitle() {
    return "Bytecode Location - " + JProjectType.STATIC_CLASSPATH.getName();
  }
  
  @Override
  public String
  getDescription() {
    return "Specify the directories and/or archives containing the bytecode for your project."
    + "<br><br>Generally, don't include third party libraries";
  }
    
  @Override
  public void 
  init(Object base) {
    JavaAssemblySettings ba = (JavaAssemblySettings) base;
    classpathList.setClasspath(ba.getProjectClasspath());
  }

  /**
   * Remembered from onStart so checkSettings can read the project type; it stays null until the
   * page has started.
   */
  private JavaAssemblySettings settings = null;

  @Override
  protected void
  onStart(Object base) {
    this.settings = (JavaAssemblySettings)base;
    boolean valid = 
      ((settings.getProjectType() == null)
       || settings.getProjectType().equals(JProjectType.STATIC_CLASSPATH.type()));
    
    classpathList.setClasspath(settings.getProjectClasspath());
  }
  
  @Override
  public String
  checkSettings() {
    String error = null;
    if ((settings != null)
        && ((settings.getProjectType() == null)
            || settings.getProjectType().equals(JProjectType.STATIC_CLASSPATH.type()))) {
      error = null;
    }
    return error;
  }
  
  @Override
  public boolean
  commitTo(Object base) {

    JavaAssemblySettings ba = (JavaAssemblySettings) base;
    
    // A null project type counts as static classpath here, the same rule onStart and checkSettings
    // use.
    if ((ba.getProjectType() == null)
        || ba.getProjectType().equals(JProjectType.STATIC_CLASSPATH.type())) {
    
      ba.setProjectClasspath(new ClassCollection(classpathList.getClasspath()));
    }

    // This check runs for every project type, after any classpath write. Answering No makes
    // commitTo return false; Yes, or closing the dialog (CLOSED_OPTION is not NO_OPTION), lets it
    // return true.
    if (ba.isEmptyProject()) {
      if (JOptionPane.showConfirmDialog(this,
         "Are you sure you want to create an empty project?",
          "Create empty project.",
          JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {  
        
        return false;
      }
    }

    return true;
  }
  
  
  
  // ==================================================
  // ListDataListener interface
  // ==================================================
    
  @Override
  public void 
    contentsChanged(ListDataEvent e) {
    // Every kind of list change, bulk content changes included, triggers the same validity
    // recheck.
    checkValidity();
  }

  @Override
  public void 
    intervalAdded(ListDataEvent e) {
    checkValidity();
  }

  @Override
  public void 
    intervalRemoved(ListDataEvent e) {
    checkValidity();
  }
    
  
  
  // ==================================================
  // end of ListDataListener interface
  // ==================================================

}
