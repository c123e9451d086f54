/*
 * Wizard choice page that maps the hide/show externals choice onto the hideExternals flag of
 * DotNetSettings. Hide externals is the first option and stands for the flag being true.
 */
package com.miretra.assemblies.seaview.cli;

import com.miretra.widgets.wizard.ChoicePanel;

/** 
 * Wizard page for specifying whether or not external classes shall be included 
 * in the hiGraph
 *
 */
public class ExternalsPanel extends ChoicePanel {

  public ExternalsPanel() {
    // Two labelled options, each with its description, and null for the third text.
    super(
      "Hide externals", 
      "This is the default option and recommended in cases where you are " +
      "primarily interesting in modeling your own code-base.",
      
      "Show externals",
      "This option is most appropriate when you are primarily interested in " +
      "discovering information about third party libraries that your project " +
      "is using. External items (those not specified in the project classpath)" +
      " appear in the hierarchy and are flagged as external. " +
      "They are <b>not</b> parsed.",
      
      null);
    
  }


  @Override
  public String getDescription() {
    return "During class files parsing, information is discovered about ALL " +
           "referenced items including externals, i.e. classes and members in " +
           "third party jars and system libraries. ";
  }


  @Override
  public String getTitle() {
    return "Externals";
  }   
  

  @Override
  public void init(Object model) {    
    final DotNetSettings settings = (DotNetSettings)model;
    // The flag selects the option directly, with no inversion: hideExternals true selects Hide
    // externals.
    selectOption(settings.isHideExternals());    
  }
  

  @Override
  public boolean commitTo(Object model) {        
    final DotNetSettings settings = (DotNetSettings)model;
    // Hide stores true and Show stores false, matching init, so a load followed by a commit keeps
    // the value.
    settings.setHideExternals(isFirstSelected());
      
    return true;
  }

}
