/*
 * Lays out a RuleTable in a scroll pane, with a column of action buttons to its right and
 * activate-all and deactivate-all links below it. Which buttons appear depends on the rule set's
 * nature and on the hasExamples2 and hasImportExport hooks, both of which return false here. As a
 * validated panel it reports no error, accepts any target and does nothing on update. Import and
 * export share one file picker.
 */
package com.miretra.widgets.pattern;

import com.miretra.util.wildcard.ExcludeRuleSet;
import com.miretra.wildcard.ExpressionOperator;
import com.miretra.util.wildcard.PairRuleSet;
import com.miretra.wildcard.RuleSet;
import com.miretra.widgets.action.HelpLinkButton;
import com.miretra.widgets.action.NamedAction;
import com.miretra.widgets.layout.ButtonBoxes;
import com.miretra.widgets.panel.PanelDialog;
import com.miretra.widgets.panel.ValidatedPanel;
import com.miretra.widgets.ui.FilePicker;
import com.miretra.widgets.ui.FilePickerFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * A panel wrapper around a JTable that maintains complex pattern-type rules.
 */

public class RulesPanel extends ValidatedPanel {
  public final RuleTable ruleTable;
  private final FilePicker fileChooser;
  protected final JPanel mainPanel;

  public RulesPanel(RuleTable ruleTable, String description) {
    super(true);

    // The picker comes from the factory for this description; main passes null.
    this.fileChooser = FilePickerFactory.getInstance().createPickerFor(description);
    this.ruleTable = ruleTable;
    
    this.mainPanel = new JPanel(new BorderLayout());
    mainPanel.add(ruleTable.createScrollPane(), BorderLayout.CENTER);
    mainPanel.add(buildButtonBox(), BorderLayout.EAST);
    mainPanel.add(buildFooter(), BorderLayout.SOUTH);

    this.setLayout(new BorderLayout());
    add(mainPanel, BorderLayout.CENTER);
  }
  
  protected Box buildButtonBox() {
    // Null entries from getButtons are copied into the array as they are and left to ButtonBoxes
    // to lay out.
    List buttons = getButtons();
    JButton[] result = new JButton[buttons.size()];
    buttons.toArray(result);
    return ButtonBoxes.createButtonBox(result);
  }
  
  protected List getButtons() {
    List buttons = new ArrayList();
    buttons.add(ruleTable.addAction.createButton());
    buttons.add(ruleTable.editAction.createButton());
    
    buttons.add(ruleTable.removeAction.createButton());
      
    // nature 1 is a plain list of exclusion patterns
    if(ruleTable.getRuleModel().source.getNature() != 1) {
      // Rule sets other than nature 1 get move buttons and always get import and export; the null
      // entry sits between the move buttons and the rest.
      buttons.add(ruleTable.moveUpAction.createButton());
      buttons.add(ruleTable.moveDownAction.createButton());
      buttons.add(null);
      if (hasExamples2())
        buttons.add(new ExamplesAction().createButton());
      buttons.add(new ImportAction(fileChooser, ruleTable, "Import").createButton());
      buttons.add(new ExportAction(fileChooser, ruleTable, "Export").createButton());
      
    } else {
      // Nature-1 rule sets show nothing after Remove unless hasExamples2 returns true, and import
      // and export also need hasImportExport to return true.
      if (hasExamples2()) {
        buttons.add(null);
        buttons.add(new ExamplesAction().createButton());
        if (hasImportExport()) {
          buttons.add(new ImportAction(fileChooser, ruleTable, "Import").createButton());
          buttons.add(new ExportAction(fileChooser, ruleTable, "Export").createButton());
        }
      }
    }
    
    return buttons;
  }
  
  protected JPanel buildFooter() {
    JPanel wrapper = new JPanel(new FlowLayout(FlowLayout.LEFT));
    wrapper.add(new HelpLinkButton(ruleTable.activateAllAction));
    wrapper.add(new HelpLinkButton(ruleTable.deactivateAllAction));
    return wrapper;
  }
  
  /**
   * Overriding this to return true adds an Examples button that shows getExamplesText2.
   */
  protected boolean hasExamples2() {
    return false;
  }
  
  protected boolean hasImportExport() {
    return false;
  }
  
  /**
   * This default text is shown when hasExamples2 is overridden but this method is not.
   */
  protected String getExamplesText2() {
    return "If you override hasExamples(), you should override getExamplesText() as well!"; 
  }
  
  /**
   * These build HTML table rows for the examples text; cell text is appended as it is, so any
   * markup in it is rendered.
   */
  protected void appendRow(StringBuffer sb, String a, String b) {
    sb.append("<tr><td>").append(a).append("</td><td>").append(b).append("</td></tr>");
  }
  
  protected void appendRow(StringBuffer sb, String a, String b, String c) {
    sb.append("<tr><td>").append(a).append("</td><td>").append(b).append("</td><td>").append(c).append("</td></tr>");
  }
  
  @Override
  public String getTitle() {
    return "Rules";
  }

  @Override
  public String getMessage() {
    return "Subclasses really ought to override getDescription() to indicate what the feck this panel is for";
  }

  /**
   * Does nothing, so this panel never changes the target.
   */
  @Override
  public void update(Object target) {
  }

  /**
   * The panel is always valid: no error, and any target is accepted.
   */
  @Override
  public String getError() {
    return null;
  }

  @Override
  public boolean accepts(Object target) {
    return true;
  }
  
  public final FilePicker getFileChooser() {
    return fileChooser;
  }
  
  private class ExamplesAction extends NamedAction {
    ExamplesAction() {
      super("Examples");
    }
    
    public void actionPerformed(ActionEvent e) {
      JOptionPane.showMessageDialog(createButton(), getExamplesText2(), "Examples", JOptionPane.INFORMATION_MESSAGE, null);
    }
  }
  
  /**
   * Demo entry point that shows a panel for an ExpressionOperator rule set in a dialog that is
   * disposed on close, then exits the VM once show returns.
   */
  public static void main(String[] args) throws Exception {
    com.miretra.widgets.WidgetSetup.setUp();
    
    new ExcludeRuleSet('.');
    new PairRuleSet('.');
    RuleSet source = new ExpressionOperator('.');
    
    RuleTable ruleTable = new RuleTable(source);
    RulesPanel rp = new RulesPanel(ruleTable, null);
    
    PanelDialog pd = new PanelDialog(null, rp); 
    pd.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    
    pd.show(null);
    System.exit(0);
  }
  
  
  public static class ImportAction extends NamedAction {
    final FilePicker fileChooser;
    final RuleTable ruleTable;
    
    public ImportAction(FilePicker fileChooser, RuleTable ruleTable, String name) {
      super(name);
      this.fileChooser = fileChooser;
      this.ruleTable = ruleTable;
    }
    
    /**
     * Static, so any table and picker can be paired. The picker is put in open mode and a null
     * file means nothing was chosen. Any exception from importRules is shown with its toString and
     * leaves the table as it was.
     */
    public void actionPerformed(ActionEvent E) {
      
      fileChooser.setSaveMode(false);
      File file = fileChooser.openFile(createButton(), "Import");
      if (file != null) {
        try {
          ruleTable.getRuleModel().importRules(file);
          
        } catch(Exception e) {
          JOptionPane.showMessageDialog(ruleTable,
              "Error reading file\n\n" + e,
              "Import",
              JOptionPane.ERROR_MESSAGE,
              null);
        } 
      }
    }
  }
  
  public static class ExportAction extends NamedAction {
    final FilePicker fileChooser;
    final RuleTable ruleTable;
    
    public ExportAction(FilePicker fileChooser, RuleTable ruleTable, String name) {
      super(name);
      this.fileChooser = fileChooser;
      this.ruleTable = ruleTable;
    }
    
    /**
     * Uses save mode and chooseFile rather than openFile; a null file means nothing was chosen,
     * and any exception is shown in an error dialog.
     */
    public void actionPerformed(ActionEvent E) {
      
      fileChooser.setSaveMode(true);
      File file = fileChooser.chooseFile(createButton(), "Export");
      if (file != null) {
        try {
          ruleTable.getRuleModel().exportRules(file);
          
        } catch(Exception e) {
          JOptionPane.showMessageDialog(createButton(),
              "Error writing file\n\n" + e,
              "Export",
              JOptionPane.ERROR_MESSAGE,
              null);
        } 
      }
    }
  }
}
