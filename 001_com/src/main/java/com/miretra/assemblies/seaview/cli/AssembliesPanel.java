/*
 * Wizard page that edits the assembly list of a DotNetSettings model. init copies the settings'
 * list into the list panel, and every add, remove or change in that panel calls checkValidity.
 * checkSettings rejects an empty list, and commitTo writes the list back as a new Classpath.
 */
package com.miretra.assemblies.seaview.cli;

import com.miretra.lang.cli.AssemblyListPanel;
import com.miretra.lang.cli.classpath.Classpath;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/** 
 * Wizard page for .NET settings panels
 *
 */
public class AssembliesPanel extends WizardPanel implements ListDataListener {
  
  /**
   * Built with true. It is the only source of the assemblies that checkSettings and commitTo read.
   */
  private final AssemblyListPanel assemblyList = new AssemblyListPanel(true);
  
  public AssembliesPanel() {
    
    // Registered in the constructor, so each list edit from then on re-runs the validity check.
    assemblyList.addListDataListener(this);
    
    setLayout(new BorderLayout());
    add(assemblyList, BorderLayout.CENTER);
  }



  @Override
  public String getTitle() {    
    return "Assemblies";
  }


  @Override
  public String getDescription() {
    return 
      "Please specify the assemblies (<b>Debug build</b> recommended) containing the class files (compiled bytecode) " +
      "for your project. Do <b>not</b> include system or third party library assemblies";
  }
  

  /**
   * Expects DotNetSettings. Fills the list from what getAssemblyList returns.
   */
  @Override
  public void init(Object model) { 
    final DotNetSettings settings = (DotNetSettings)model;
    assemblyList.setAssemblyList(settings.getAssemblyList());   
  }
  

  @Override
  public String checkSettings() {
    // Null means the page is valid; a message is returned only when the list has no entries.
    String msg = null;
        
    if(assemblyList.getAssemblyList().size() < 1)
      msg = "Please specify at least one assembly";
            
    return msg;
  }  


  @Override
  public boolean commitTo(Object model) {
    final DotNetSettings settings = (DotNetSettings)model;
    // Wraps the panel's current list in a new Classpath and always reports success.
    settings.setAssemblyList(new Classpath(assemblyList.getAssemblyList()));
    
    return true;
  }


  /* (non-Javadoc)
   * @see javax.swing.event.ListDataListener#contentsChanged(javax.swing.event.ListDataEvent)
   */
  @Override
  public void contentsChanged(ListDataEvent e) {
    // All three ListDataListener callbacks do the same thing, since adding, removing or changing
    // assemblies can move the list across the at-least-one rule.
    checkValidity();    
  }


  /* (non-Javadoc)
   * @see javax.swing.event.ListDataListener#intervalAdded(javax.swing.event.ListDataEvent)
   */
  @Override
  public void intervalAdded(ListDataEvent e) {
    checkValidity(); 
  }


  /* (non-Javadoc)
   * @see javax.swing.event.ListDataListener#intervalRemoved(javax.swing.event.ListDataEvent)
   */
  @Override
  public void intervalRemoved(ListDataEvent e) {
    checkValidity(); 
  }
  
  
}
