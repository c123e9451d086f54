/*
 * Edits two-pattern rules in an OK/Cancel dialog with labelled input and output fields and help
 * text. The dialog panel is built on the first edit and reused. Each edit loads the rule's
 * patterns into the fields and, on OK, writes them back through saveFields, which subclasses can
 * redirect via getInputText and getOutputText. The error the rule reports after saving decides
 * whether edit returns or reopens the dialog.
 */
package com.miretra.widgets.rules;

import com.miretra.util.pattern.RuleEntry;
import com.miretra.util.pattern.RuleFormat;
import com.miretra.util.pattern.SimpleMappingException;
import com.miretra.util.pattern.UnassociatedWildcardException;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * 
 * Editor for rules with an input and an output.
 *
 */

public class RulePairEditor extends RuleEditorBase {

  /**
   * Index 0 holds the input pattern and index 1 the output, and the labels array uses the same
   * order.
   */
  protected final JTextField[] patternFields = new JTextField[2];
  protected final JLabel[] labels = new JLabel[2];

  final JComponent initialFocus;

  private Box panel;

  public RulePairEditor(RuleFormat spec) {

    super(spec);

    this.labels[0] = new JLabel("<html>" + spec.getInputLabel() + ":");
    this.labels[1] = new JLabel("<html>" + spec.getOutputLabel() + ":");

    for (int i = 0; i < patternFields.length; i++)
      this.patternFields[i] = new JTextField(40);

    // The input field is registered as the component handed to FocusOnShowListener.
    initialFocus = patternFields[0];

    initialFocus.addAncestorListener(new FocusOnShowListener(this));

  }

  /**
   * Called once from edit, with the result cached in panel; subclasses can override it to change
   * the dialog layout.
   */
  protected Box buildLayout() {
    
    Box box = Box.createVerticalBox();

    box.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    WizardPanel.addRow(box, new Object[] { labels[0] }, 5);

    WizardPanel.addRow(box, new Object[] { patternFields[0] }, 20);

    WizardPanel.addRow(box, new Object[] { labels[1] }, 5);

    WizardPanel.addRow(box, new Object[] { patternFields[1] }, 20);
    
    WizardPanel.addRow(box, new Object[] { getFullHelp() }, 0);
    
    return box;
    
  }

  /**
   * 
   * Show dialog for editing the rule's input and output patterns, and show it
   * again until the rule is valid or the dialog is cancelled.
   * 
   */

  public boolean edit(RuleEntry rule, String title, Component parent) {

    // The cached panel reuses the same text fields for every dialog, so their text is reset from
    // the rule below each time.
    if (panel == null)
      panel = buildLayout();
    
    patternFields[0].setText(rule.getInput());
    patternFields[1].setText(rule.getOutput());

    // Only OK saves the fields; Cancel or closing the dialog returns false and leaves the rule
    // unchanged.
    if (JOptionPane.showConfirmDialog(parent, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {

      // saveFields writes straight into the passed rule, so a rejected rule keeps the invalid
      // text, and the reopened dialog shows it again for correction.
      saveFields(rule);

      if (rule.getError() == null)
        return true;

      else {

        String message;

        // Two error types get their own explanation; any other error shows its own message.
        if (rule.getError() instanceof UnassociatedWildcardException)
          message = "<html><b>Invalid rule</b><br><br>" + "Unable to associate all the wildcards in the output pattern with their <br>correspondents in the input pattern!";
        else if (rule.getError() instanceof SimpleMappingException)
          message = "<html><b>Invalid rule pair</b><br><br>" + "There is at least one named variable (in the form '{varname}') that exists <br>" + "in the second pattern but not the first, or vice versa!";
        else
          message = "Invalid pattern\n\n" + rule.getError().getMessage();

        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE, null);
        // Recursion repeats the dialog until the rule is valid or the user cancels, and each
        // failed attempt adds a stack frame.
        return edit(rule, title, parent);
      }
    }
    else
      return false;

  }

  /**
   * Hook for subclasses to supply the input text stored into the rule.
   */
  protected String getInputText() {
    return patternFields[0].getText();
  }

  /**
   * Hook for subclasses to supply the output text stored into the rule.
   */
  protected String getOutputText() {
    return patternFields[1].getText();
  }

  protected void saveFields(RuleEntry rule) {
    rule.setInput(getInputText());
    rule.setOutput(getOutputText());
  }

  /**
   * ix 0 gives the input label and 1 the output label; any other value throws
   * ArrayIndexOutOfBoundsException.
   */
  public JLabel getLabel(int ix) {
    return labels[ix];
  }

  public String getSyntaxHelp() {

    return "<html><small><b>Syntax:</b><br>" + "* = one or more tokens (or characters)<br>" + "? = one token (or character)<br>" + "<b>Output patterns only:</b><br>" + "{1} = first wildcard, {2} = second wildcard, etc.";

  }
  
    /**
     * Adds the format's name on a new HTML line when it has one, so the help reads as the syntax
     * text, then "<br>", then the name.
     */
    public String getFullHelp() {
    
        String s = getSyntaxHelp();
        
        if (spec.getName() != null)
            s = s + "<br>" + spec.getName();
        
        return s;
        
    }

}
