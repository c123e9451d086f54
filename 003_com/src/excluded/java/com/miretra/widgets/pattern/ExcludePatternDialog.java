/*
 * Edits a rule's input pattern through a single text input dialog, reopening it until the pattern
 * parses or the user cancels.
 */
package com.miretra.widgets.pattern;

import com.miretra.wildcard.ParseContext;
import com.miretra.wildcard.RuleSet;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Editor for patterns used to simply exclude items.
 */

public class ExcludePatternDialog extends AbstractPatternEditor {
  public ExcludePatternDialog(RuleSet source) {
    super(source);
  }
  
  /**
   * Returns false on cancel, and a cancel during a retry puts back the rule's earlier pattern, so
   * a false result never leaves a rejected pattern in the rule.
   */
  public boolean edit(ParseContext rule, String title, Component parent) {
    String pattern = (String) JOptionPane.showInputDialog(parent,
        "<html>Please enter the pattern for the items you wish to exclude: <br>" +
        "<br><small>" +
        "* = one or more tokens (or characters)<br>" +
        "? = one token (or character)<br>" +
        "! = negate (entire pattern only)<br>" +
        "<br>",
        title,
        JOptionPane.PLAIN_MESSAGE,
        null,
        null,
        rule.getInputPattern());

    if(pattern != null) {
      String previous = rule.getInputPattern();
      rule.setInputPattern(pattern);
      // The error is checked after the new pattern has been set; the retry dialog opens pre-filled
      // with the rejected text, because the rule now holds it.
      if(rule.getError() != null) {
        JOptionPane.showMessageDialog(parent,
            "Invalid pattern\n\n" + rule.getError().getMessage(),
            title,
            JOptionPane.ERROR_MESSAGE,
            null);
        if(!edit(rule, title, parent)) {
          rule.setInputPattern(previous);
          return false;
        }
        return true;
      } else {
        return true;
      }
      
    } else {
      return false;
    }
  }
}
