/*
 * Wizard page for rules that remove classes from the model, using a rule table built with the
 * separator from Separators. load replaces the table's rules with the settings' excludes, and
 * apply writes them back. The page offers import and export under the name "exclude" and shows an
 * HTML table of example patterns.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.lang.java.graph2.Separators;
import com.miretra.widgets.rules.RuleTable;
import com.miretra.widgets.rules.RulesPanel;

public class 
ExcludesPanel extends RulesPanel {

  public
  ExcludesPanel() {
    super(new RuleTable(Separators.getSeparator()), "excludes");
  }

  /**
   * The title for this panel
   */

  @Override
  public String getTitle() {
    return "Excludes";
  }

  @Override
  public String 
  getDescription() {
    return "Please specify any classes you wish to exclude from the model."
      +"<br>Typical candidates for exclusion are (a) test classes that are distorting the underlying dependency model, and (b) automatically generated (large and messy) classes that are distorting the Fat metric.";
  }

    
  @Override
  protected String getExportName() {
    return "exclude";
  }

  /**
   * @see com.miretra.widgets.wizard.SettingsPanel#load(Object)
   */

  @Override
  public void load(Object base) {
    JavaAssemblySettings ba = (JavaAssemblySettings) base;
    ruleTable.getRuleModel().replaceAll(ba.getExcludes());
  }

  /**
   * @see com.miretra.widgets.wizard.SettingsPanel#apply(Object)
   */

  @Override
  public boolean apply(Object base) {
    JavaAssemblySettings ba = (JavaAssemblySettings) base;
    // Any rule list, an empty one included, is accepted, so apply always returns true.
    ba.setExcludes(ruleTable.getRuleModel().getRules());
    return true;
  }


  @Override
  protected boolean hasExamples2() {
    return true;
  }

  @Override
  protected boolean hasImportExport() {
    return true;
  }
  
  @Override
  protected String getExamplesText2() {
    // Builds an HTML table with a bold header row and one row per pattern form: a plain class
    // name, a trailing * for a whole subsystem, a leading ! to invert, ? for a single package, and
    // a wildcard inside a name.
    StringBuffer text = new StringBuffer("<html>");
    
    text.append("<table border=0>");
    
    
    appendRow(text, "<b>Expression</b>", "<b>Meaning</b>");
    
    appendRow(	
      text, 
      "com.foo.gui.Main",
      "Exclude the class 'com.gui.foo.Main'"
    );

    appendRow(	
      text, 
      "com.foo.gui.*",
      "Exclude all classes from the 'com.foo.gui' subsystem"
    );

    appendRow(	
      text, 
      "!com.foo.gui.*",
      "Exclude all classes <b>except</b> the 'com.foo.gui' subsystem"
    );
    
    appendRow(
      text, 
      "com.foo.gui.?",
      "Exclude all classes from the 'com.foo.gui' package"
    );

    appendRow(
      text, 
      "*.Test*",
      "Exclude all classes whose names begin with 'Test'"
    );

    
    
    text.append("</table>");
      
    return text.toString();
  }

}
