/*
 * Holds an ordered, changeable list of rules for a table. Column 0 is the active flag, column 1
 * the input pattern and column 2 the output pattern; the output column is left out for nature-1
 * rule sets. Changing a rule's active flag puts a copy made by source.newRule in its place instead
 * of altering the object. Rules are loaded from and saved to text files, one rule per line,
 * through the rule set's parseRule and formatRule.
 */
package com.miretra.widgets.pattern;

import com.miretra.util.IoUtils;
import com.miretra.wildcard.ParseContext;
import com.miretra.wildcard.RuleSet;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A generic TableModel that stores {@link ParseContext}'s
 * according to the rules defined by the RuleSet passed to
 * constructor.
 */

public class RuleTableModel extends AbstractTableModel {
  public final RuleSet source;
  /**
   * Raw list; getRule casts its elements back to ParseContext.
   */
  private final List rules = new ArrayList();
  
  public RuleTableModel(RuleSet source) {
    this.source = source;
  }
  
  public void setRules(Collection rules) {
    this.rules.clear();
    this.rules.addAll(rules);
    fireTableDataChanged();
  }
  
  public void addRule(ParseContext rule) {
    rules.add(rule);
    fireTableDataChanged();
  }
  
  public void insertRule(ParseContext rule, int index) {
    rules.add(index, rule);
    fireTableDataChanged();
  }
  
  /**
   * A null rule or an out-of-range row is ignored and fires no event.
   */
  public void replaceRule(int row, ParseContext rule) {
    if(rule == null) return;
    if(row < 0 || row >= rules.size()) return;
    
    rules.set(row, rule);
    fireTableRowsUpdated(row, row);
  }
  
  /**
   * Removes only the first equal element, whereas removeRules removes every element equal to any
   * in the collection.
   */
  public void removeRule(ParseContext rule) {
    rules.remove(rule);
    fireTableDataChanged();
  }
  
  public void removeRules(Collection rules) {
    this.rules.removeAll(rules);
    fireTableDataChanged();
  }
  
  /**
   * Fires one data-changed event at the end, and none when every rule already has the requested
   * state.
   */
  public void setAllActive(boolean active) {
    boolean modified = false;
    for(int i=0; i<getRowCount(); i++) {
      ParseContext rule = getRule(i);
      
      if(rule.isActive() != active) {
        modified = true;
        
        ParseContext copy = source.newRule();
        copy.copyFrom(rule);
        copy.setActive(active);
        rules.set(i, copy);
      }
    }
    
    if(modified) {
      fireTableDataChanged();
    }
  }
  
  /**
   * Swaps with the previous row; for example, row 2 trades places with row 1 and rows 1 to 2 are
   * reported as updated.
   */
  public boolean moveUp(int row) {
    if(canMoveUp(row)) {
      Collections.swap(rules, row, row - 1);
      fireTableRowsUpdated(row - 1, row);
      return true;
      
    } else {
      return false;
    }
  }
  
  public boolean moveDown(int row) {
    if(canMoveDown(row)) {
      Collections.swap(rules, row, row + 1);
      fireTableRowsUpdated(row, row + 1);
      return true;
      
    } else {
      return false;
    }
  }
  
  public int getColumnCount() {
    // exclusion rules (nature 1) have no output column
    return source.getNature() == 1 ? 2 : 3;
  }
  
  public int getRowCount() {
    return rules.size();
  }
  
  public ParseContext getRule(int row) {
    return (ParseContext) rules.get(row);
  }
  
  public Object getValueAt(int row, int column) {
    ParseContext rule = getRule(row);
    switch(column) {
      // The boxed Boolean matches getColumnClass, so the table shows a checkbox.
      case 0: return rule.isActive();
      case 1: return rule.getInputPattern();
      case 2: return rule.getOutputPattern();
      default: return null;
    }
  }
  
  public String getColumnName(int column) {
    switch(column) {
      case 0: return " ";
      case 1: return source.getInputLabel();
      case 2: return source.getOutputLabel();
      default: return null;
    }
  }
  
  public Class getColumnClass(int columnIndex) {
    return columnIndex == 0 ? Boolean.class : String.class;
  }
  
  public boolean isToggleColumn(int row, int column) {
    return column == 0;
  }
  
  public void setValueAt(Object value, int row, int column) {
    // Only Boolean values for column 0 are applied; anything else is dropped.
    if(column == 0 && value instanceof Boolean) {
      ParseContext rule = getRule(row);
      ParseContext copy = source.newRule();
      copy.copyFrom(rule);
      copy.setActive(((Boolean) value).booleanValue());
      rules.set(row, copy);
      fireTableRowsUpdated(row, row);
    }
  }
  
  /**
   * Valid rows are 1 to size-1 for up and 0 to size-2 for down; with three rules, canMoveDown(2)
   * is false.
   */
  public boolean canMoveUp(int row) {
    return row > 0 && row < rules.size();
  }
  
  public boolean canMoveDown(int row) {
    return row >= 0 && row + 1 < rules.size();
  }
  
  public List getRules() {
    // Returns a new list, so callers cannot reorder the model, but the rule objects themselves are
    // shared.
    return new ArrayList(rules);
  }
  
  /**
   * Reads the rules in the specified file and replaces the
   * current table contents with the result.
   * 
   * @throws Exception if any unexpected IO occurred during
   * the operation.
   *
   * @see #exportRules(File)
   */ 
  public void importRules(File file) throws Exception {
    
    // Rules go into a local list and replace the table only after the whole file is read, so a
    // read or parse exception leaves the current rules in place. Empty lines and lines starting
    // with # are skipped.
    List rules = new ArrayList();
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader(file));
      String line;
      while((line = reader.readLine()) != null) {
        if (line.length() > 0 && !line.startsWith("#")) {
          rules.add(source.parseRule(line));
        }
      }
      setRules(rules);
      
    } finally {
      IoUtils.closeQuietly(reader);
    }
  }
  
  /**
   * Exports the contents of this table to the specified file.  
   * 
   * @throws IOException
   * @see #importRules(File)
   */
  public void exportRules(File file) throws IOException {
    BufferedWriter writer = null;
    try {
      writer = new BufferedWriter(new FileWriter(file));
      for(int i = 0; i < getRowCount(); i++) {
        // Rules are written in row order, one per line, with the platform line separator.
        writer.write(source.formatRule(getRule(i)));
        writer.newLine();
      }
      // Flushing inside the try lets a failure to write buffered data reach the caller as an
      // IOException.
      writer.flush();
      
    } finally {
      IoUtils.closeQuietly(writer);
    }
  }
}
