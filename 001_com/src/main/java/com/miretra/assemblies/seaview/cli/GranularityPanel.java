package com.miretra.assemblies.seaview.cli;

import com.miretra.widgets.wizard.ChoicePanel;

/** 
 * Wizard page for specifying whether the user wished to see the detail (inner/
 * anonymous classes + members) or normal (package & outer classes only) view.
 * 
 */
public class GranularityPanel extends ChoicePanel {

  public GranularityPanel() {    
    super("Normal", 
          "The code-base model stops at outer classes. Dependencies between members " +
          "residing in different classes are rolled up to the class level", 
          
          
          "Detail", 
          "The code-base model will include all inner classes and class members (methods and fields), and their dependencies", 
          
          "<html><b>Note: </b>Detail mode is more memory-intensive and may require additional memory allocation for very large code-bases");

  }


  @Override
  public String getDescription() {
    return "The reverse-engineering process discovers ALL the dependencies between ALL " +
           "classes and class members. However, you can choose whether you want to view" +
           " the resulting model in detail or normal mode. ";           
  }


  @Override
  public String getTitle() {  
    return "Granularity";
  }  
  
  
  @Override
  public void init(Object model) {    
    // Normal is the first option. init inverts isDetailMode, and commitTo writes the
    // inverse through setDetailMode, so the first option means detail mode is off.
    final DotNetSettings settings = (DotNetSettings)model;    
    selectOption(!settings.isDetailMode());    
  }
  

  @Override
  public boolean commitTo(Object model) {     
    final DotNetSettings settings = (DotNetSettings)model;
    settings.setDetailMode(!isFirstSelected());
    
    return true;
  }
  
}
