/*
 * Edits both patterns of a two-field rule in one OK/Cancel dialog made of two labelled text fields
 * and a help block. The panel is built on the first edit call and then reused, so the fields are
 * reloaded from the rule on every call. On OK the field text is written into the rule. If the rule
 * then reports an error, a message chosen by the error's type is shown and the dialog reopens with
 * the entered text. Subclasses change the help block by overriding getHelpText.
 */
package com.miretra.widgets.pattern;

import com.miretra.wildcard.DuplicateVariableException;
import com.miretra.wildcard.ParseContext;
import com.miretra.wildcard.RuleSet;
import com.miretra.wildcard.UnassociatedWildcardException;
import com.miretra.widgets.panel.ValidatedPanel;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A {@link PatternEditor} appropriate for rule sets where each rule
 * has a pair of fields (for example input and output) and wildcard
 * patterns can be used in both fields.
 */
public class RulePairDialog extends AbstractPatternEditor {
  private static final String syntaxHelp = "<html>" +
    "<small><b>Syntax:</b><br>" +
    "* = one or more tokens (or characters)<br>" +
    "? = one token (or character)<br>"
    + "<b>Output patterns only:</b><br>"
    + "{1} = first wildcard, {2} = second wildcard, etc.";

  /**
   * Built lazily by edit and kept, so later edits reuse the same components.
   */
  private Box panel;
  protected final JTextField[] inputFields = new JTextField[2];
  protected final JLabel[] labels = new JLabel[2];

  public RulePairDialog(RuleSet source) {
    super(source);
    
    // The html prefix makes JLabel render the rule set's labels as HTML.
    this.labels[0] = new JLabel("<html>" + source.getInputLabel() + ":");
    this.labels[1] = new JLabel("<html>" + source.getOutputLabel() + ":");
    
    for(int i=0; i<inputFields.length; i++) {
      this.inputFields[i] = new JTextField(40);
    }    
  }

  protected Box buildPanel() {
    Box box = Box.createVerticalBox();
    box.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    ValidatedPanel.addRow(box, new Object[] { labels[0] }, 5);
    ValidatedPanel.addRow(box, new Object[] { inputFields[0] }, 20);
    ValidatedPanel.addRow(box, new Object[] { labels[1] }, 5);
    ValidatedPanel.addRow(box, new Object[] { inputFields[1] }, 20);
    ValidatedPanel.addRow(box, new Object[] { this.getFullHelpText() }, 0); 
    return box; 
  }

  public boolean edit(ParseContext rule, String title, Component parent) {
    if(panel == null) {
      panel = buildPanel();
    }
    
    inputFields[0].setText(rule.getInputPattern());
    inputFields[1].setText(rule.getOutputPattern());
    
    // request focus once the dialog has been shown
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // This is queued before the modal dialog opens, so it runs on the event thread once the
        // dialog is showing and can take the focus.
        getInputField().requestFocus();
      }
    });

    // let the user enter the pattern
    if(JOptionPane.showConfirmDialog(parent,
        panel,
        title,
        JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
      
      // applyTo writes both fields into the rule, so getError is read only after both patterns are
      // set.
      applyTo(rule);
      
      if(rule.getError() == null) {
        return true;
        
      } else {
        String errormsg;
        // Wildcard-association and variable-mismatch errors get fixed explanations; any other
        // error shows its own message.
        if(rule.getError() instanceof UnassociatedWildcardException) {
          errormsg = "<html><b>Invalid rule</b><br><br>" +
            "Unable to associate all the wildcards in the output pattern with their " +
            "<br>correspondents in the input pattern!";
          
        } else if(rule.getError() instanceof DuplicateVariableException) {
          errormsg = "<html><b>Invalid rule pair</b><br><br>" +
            "There is at least one named variable (in the form '{varname}') that exists " +
            "<br>in the second pattern but not the first, or vice versa!";
          
        } else {
          errormsg = "Invalid pattern\n\n" + rule.getError().getMessage();
        }
        
        JOptionPane.showMessageDialog(parent,
            errormsg,
            title,
            JOptionPane.ERROR_MESSAGE,
            null);
        // Reopens the dialog and returns the nested call's result. The fields reload from the
        // rule, which now holds the rejected patterns, and a cancel there returns false with those
        // patterns left in the rule.
        return edit(rule, title, parent);
      }
      
    } else {
      return false;
    }
  }

  protected String getInputText() {
    return inputFields[0].getText();
  }
  
  protected String getOutputText() {
    return inputFields[1].getText();
  }
  
  public JComponent getInputField() {
    return inputFields[0];
  }
  
  protected void applyTo(ParseContext rule) {
    rule.setInputPattern(getInputText());
    rule.setOutputPattern(getOutputText());
  }
  
  public JLabel getLabel(int i) {
    return this.labels[i];
  }
  
  public String getHelpText() {
    return syntaxHelp;
  }
  
  /**
   * Adds the rule set's extra help after a line break when it is non-null. buildPanel reads this
   * only once, when the panel is first built.
   */
  public String getFullHelpText() {
    String result = getHelpText();
    if (source.getExtraHelpText() != null) result = result + "<br>" + source.getExtraHelpText();
    return result;
  }
}
