/*
 * Wizard choice page that maps the Logical/Physical choice onto the includeAllAssemblies flag of
 * DotNetSettings. Logical is the first option and stands for the flag being false; Physical stands
 * for true.
 */
package com.miretra.assemblies.seaview.cli;

import com.miretra.widgets.wizard.ChoicePanel;

/** 
 * Wizard page for choosing between a logical namespace hierarchy and a
 * hierarchy broken out by assembly.
 */
public class BreakoutPanel extends ChoicePanel {

  public BreakoutPanel() {   
    
    // The arguments are the first label and its description, the second label and its description,
    // and then a warning text.
    super("Logical", "All namespaces, across all assemblies, are " +
          "merged into a single namespace hierarchy.", 
          
          "Physical", "The hierarchy will be broken out at root level by " +
          "assembly, and then by namespaces within each assembly.", 
          
          "<html><b>Warning: </b>For an existing project <b>with diagrams " + 
          "or views</b>, changing the breakout will change the hierarchy and " +
          "will probably break pattern-mappings between the code and existing " +
          "architecture diagrams and views (but they will work if the option " +
          "is switched back later)");
  }


  @Override
  public String getDescription() {
    return "View how all namespaces interact irrespective of their assembly-owner," +
           " or how all assemblies interact with one another.";
  }


  @Override
  public String getTitle() {
    return "Breakout";
  }  
  
  
  @Override
  public void init(Object model) {    
    final DotNetSettings settings = (DotNetSettings)model;
    // Selects the first option when the flag is false. For example, includeAllAssemblies true
    // selects Physical.
    selectOption(!settings.isIncludeAllAssemblies());
  }
  

  @Override
  public boolean commitTo(Object model) {    
    final DotNetSettings settings = (DotNetSettings)model;
    // The inverse of init: Logical stores false and Physical stores true, so a load followed by a
    // commit keeps the value.
    settings.setIncludeAllAssemblies(!isFirstSelected());
      
    return true;
  }
  

}
