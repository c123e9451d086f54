/*
 * Edits single-pattern rules with a text input dialog that is prefilled with the rule's current
 * input.
 */
package com.miretra.widgets.rules;

import com.miretra.util.pattern.RuleEntry;
import com.miretra.util.pattern.RuleFormat;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ExcludeRuleEditor extends RuleEditorBase {

  public ExcludeRuleEditor(RuleFormat spec) {
    super(spec);
  }

  public boolean edit(RuleEntry rule, String title, Component parent) {

    String input = (String) JOptionPane.showInputDialog(parent, "<html>Please enter the pattern for the items you wish to exclude: <br><br>" + "<small>" + "* = one or more tokens (or characters)<br>" + "? = one token (or character)<br>" + "! = negate (entire pattern only)<br><br>", title, JOptionPane.PLAIN_MESSAGE, null, null, rule.getInput());

    // A null result means the dialog was cancelled, so false is returned and setInput is not
    // called.
    if (input != null) {
      rule.setInput(input);
      if (rule.getError() == null)
        return true;

      else {
        JOptionPane.showMessageDialog(parent, "Invalid pattern\n\n" + rule.getError().getMessage(), title, JOptionPane.ERROR_MESSAGE, null);
        // After the parse error is shown, the dialog reopens recursively with the rejected input.
        // This repeats until the pattern is valid or the user cancels.
        return edit(rule, title, parent);
      }
    }
    else
      return false;

  }

}
