/*
 * Wizard page that chooses between a normal class-level model and a detail member-level model,
 * plus a check box for adding dependencies from Spring config files. The first option is normal,
 * so init selects it when detail mode is off. commitTo sets detail mode only when the second
 * option is chosen.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.widgets.wizard.ChoicePanel;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JSeparator;

public class
GranularityPanel extends ChoicePanel {

  private JCheckBox injectedBox = 
    new JCheckBox("<html>Include injected dependencies<br>Add any dependencies from Spring config files found on the classpath.");
  
  public
  GranularityPanel() {
    super(
      "Normal", 
      "The code-base model stops at outer classes. Dependencies between members residing in different classes are rolled up to the class level", 
      "Detail", 
      "The code-base model will include all inner classes and class members (methods and fields), and their dependencies", 
      "<html><b>Note: </b>Detail mode is more memory-intensive and may require additional memory allocation for very large code-bases"
    );
    
    // The check box sits below the two options in the choice box, under a separator.
    box.add(Box.createVerticalStrut(2)); 
    box.add(new JSeparator(JSeparator.HORIZONTAL));
    box.add(injectedBox);    
  }
  

  @Override
  public String 
  getDescription() {
    return "The reverse-engineering process discovers ALL the dependencies between ALL classes and class members. However, you can choose whether you want to view the resulting model in detail or normal mode. ";
  }

  
  /**
   * The title for this panel
   */

  @Override
  public String getTitle() {
    return "Granularity";
  }

  /**
   * @see com.miretra.widgets.wizard.WizardPanel#init(Object)
   */

  @Override
  public void 
  init(Object base) {
    JavaAssemblySettings ba = (JavaAssemblySettings) base;
    // Negation maps settings to options: a detailMode of false selects option one, Normal, and
    // true selects Detail.
    selectOption(!ba.isDetailMode());
    injectedBox.setSelected(ba.isIncludeInjectedDependency());
  }


  /**
   * @see com.miretra.widgets.wizard.WizardPanel#commitTo(Object)
   */

  @Override
  public boolean 
  commitTo(Object base) {
    JavaAssemblySettings ba = (JavaAssemblySettings) base;
    ba.setDetailMode(!isFirstSelected());    
    ba.setIncludeInjectedDependency(injectedBox.isSelected());
    return true;
  }

}
