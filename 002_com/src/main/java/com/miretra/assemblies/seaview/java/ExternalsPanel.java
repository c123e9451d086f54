/*
 * Wizard page that chooses whether external classes are hidden or shown, plus a check box for
 * parsing archives nested inside classpath archives. init reads both values from the settings and
 * commitTo writes them back; the first option means hide externals. onStart also ticks the box
 * when the project has no root file and has an ear or war classpath entry.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.lang.java.classpath.ClassPathEntry;
import com.miretra.widgets.wizard.ChoicePanel;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JSeparator;

public class 
ExternalsPanel extends ChoicePanel {

  public 
  ExternalsPanel() {

    super(
    "Hide externals", 
    "This is the default option and recommended in cases where you are primarily interesting in modeling your own code-base.",
    "Show externals", 
    "This option is most appropriate when you are primarily interested in discovering information about third party libraries that your project is using. External items (those not specified in the project classpath) appear in the hierarchy and are flagged as external. They are <b>not</b> parsed.",
    null
    );
  // Extra controls are appended to the choice box below the two options, after a separator line,
  // and the panel registers itself as the check box's action listener.
  box.add(Box.createVerticalStrut(2));  
    
  box.add(new JSeparator(JSeparator.HORIZONTAL));
  box.add(Box.createVerticalStrut(5));
  
  box.add(this.parseArchivesBox);

  this.parseArchivesBox.addActionListener(this);
  }

  JCheckBox parseArchivesBox = 
    new JCheckBox("Parse archives contained in classpath archives.");


  @Override
  public String 
  getDescription() {
    return "During class files parsing, information is discovered about ALL referenced items including externals, i.e. classes and members in third party jars and system libraries. ";
  }

  
  /**
   * The title for this panel
   */

  @Override
  public String getTitle() {
    return "Externals";
  }

  /**
   * @see com.miretra.widgets.wizard.WizardPanel#init(Object)
   */

  @Override
  public void init(Object base) {
    JavaAssemblySettings ba = (JavaAssemblySettings) base;
    selectOption(ba.isHideExternals());
    
    this.parseArchivesBox.setSelected(
      ba.isParseArchiveInArchive()
    );
    
  }

  @Override
  protected void 
  onStart(Object base) {
    JavaAssemblySettings ba = (JavaAssemblySettings) base;
    this.parseArchivesBox.setSelected(ba.isParseArchiveInArchive());

    // Only projects with a classpath and no root file are scanned; otherwise the box keeps the
    // saved value.
    if (ba.getRootFile() != null || ba.getProjectClasspath() == null) return;
    for (int i = 0; i < ba.getProjectClasspath().size(); i++) {

      ClassPathEntry cle = ba.getProjectClasspath().get(i);
      if (cle == null) continue;
      
      // Matching is by lowercased suffix, so "lib/App.WAR" becomes "lib/app.war" and ticks the
      // box. The first match stops the scan, and null entries are skipped.
      String cls = cle.toString().toLowerCase();
      if (cls.endsWith("ear") || cls.endsWith("war")) {
        this.parseArchivesBox.setSelected(true);
        break;
      }
    }
  }

  /**
   * @see com.miretra.widgets.wizard.WizardPanel#commitTo(Object)
   */

  @Override
  public boolean commitTo(Object base) {
    JavaAssemblySettings ba = (JavaAssemblySettings) base;
    ba.setHideExternals(isFirstSelected());
    ba.setParseArchiveInArchive(this.parseArchivesBox.isSelected());
    
    return true;
  }

}
