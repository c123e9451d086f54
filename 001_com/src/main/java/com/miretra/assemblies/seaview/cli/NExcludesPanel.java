/*
 * Project editor page for the .NET exclude rules. The rule table uses the shared '.' rule format.
 * load copies the excludes from DotNetSettings into the table's rule model, and apply writes the
 * model's rules back. Saving a project goes through doSave to applyExcludes, and the page also
 * offers examples and import/export.
 */
package com.miretra.assemblies.seaview.cli;

import com.miretra.seaview.LocalProject;
import com.miretra.seaview.browser.common.ProjectFileEditor;
import com.miretra.widgets.rules.RuleTable;

import java.util.List;

/** 
 * 
 * .NET specific excludes panel
 *
 */
public class NExcludesPanel extends ProjectFileEditor {
  
  public NExcludesPanel() {
    // Uses the same format object that the language pack returns from getExcludesFormat, so
    // patterns edited here follow the same rules; "excludes" is passed to the base editor.
    super(new RuleTable(SeparatorHolder.getSeparator()), "excludes");
  }   
  
  
  @Override
  public String getTitle() {
    return "Excludes";
  } 

  @Override
  protected String getExportName() {
    return "exclude";
  }

  @Override
  public String getDescription() {
    return "Please specify any classes you wish to exclude from the model.<br>" +
           "Typical candidates for exclusion are (a) test classes that are distorting the underlying dependency model, and (b) automatically" +
           " generated (large and messy) classes that are distorting the Fat metric.";
  }

  /**
   * Both load and apply expect DotNetSettings. The excludes are exchanged as the rule model's
   * rules.
   */
  @Override
  public void load(Object model) {
    final DotNetSettings settings = (DotNetSettings)model;
    // Any model other than a DotNetSettings fails the cast with a ClassCastException.
    ruleTable.getRuleModel().replaceAll(settings.getExcludes());
  }


  @Override
  public boolean apply(Object model) {
    final DotNetSettings settings = (DotNetSettings)model;
    settings.setExcludes(ruleTable.getRuleModel().getRules());
    // Always reports success; the rules are not checked here.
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
    // Builds an HTML table with a header row followed by one example per row. For instance, a
    // trailing ".?" covers one package, while a trailing ".*" covers the whole subsystem.
    StringBuffer result = new StringBuffer("<html>");
    result.append("<table border=0>");
    
    appendRow(result, "<b>Expression</b>", "<b>Meaning</b>");
    appendRow(result, "com.foo.gui.Main",  "Exclude the class 'com.foo.gui.Main'");
    appendRow(result, "com.foo.gui.*",     "Exclude all classes from the 'com.foo.gui' subsystem");
    appendRow(result, "!com.foo.gui.*",    "Exclude all classes <b>except</b> the 'com.foo.gui' subsystem");
    appendRow(result, "com.foo.gui.?",     "Exclude all classes from the 'com.foo.gui' package");
    appendRow(result, "*.Test*",           "Exclude all classes whose names begin with 'Test'");
 
    result.append("</table>");
    return result.toString();
  }

  /**
   * init and save only pass through to the base editor.
   */
  @Override
  public void init(String projectName) {
    super.init(projectName);
  }

  @Override
  public boolean save(String projectName, boolean unmapInPlace) {
    return super.save(projectName, unmapInPlace);
  }

  @Override
  protected boolean doSave(LocalProject project, List listRules,
                           boolean unmapInPlace) {    
    // Hands the rule list and the unmap flag to the base class's applyExcludes and returns its
    // result.
    return applyExcludes(project, listRules, unmapInPlace);
  }
  
}
