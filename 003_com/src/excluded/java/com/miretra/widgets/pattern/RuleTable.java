/*
 * Shows a rule set's rules in a table. The first column is an on/off checkbox, and the other
 * columns are changed only through a pattern editor picked by the rule set's nature. Add, edit,
 * remove, move and activate-all actions are public fields that callers put on buttons. A listener
 * on both the selection and the model recomputes their enabled state after every change. The
 * editable flag gates checkbox editing, the actions, double-click editing and the renderer's
 * colours. Edits run on a copy of the rule, which replaces the original only when the editor
 * returns true.
 */
package com.miretra.widgets.pattern;

import com.miretra.wildcard.ParseContext;
import com.miretra.wildcard.RuleSet;
import com.miretra.widgets.action.NamedAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * JTable implementation for managing {@link ParseContext} rules in
 * a generic manner.
 */
public class RuleTable extends JTable {
  /**
   * Kept apart from JTable's model so the actions and the renderer can call rule-level methods;
   * setModel does not update it.
   */
  private final RuleTableModel model;
  
  public final NamedAction addAction,
      removeAction,
      editAction,
      moveUpAction,
      moveDownAction,
      activateAllAction,
      deactivateAllAction;
  
  /**
   * The PatternEditor that is used to handle edit and add events.
   */
  private PatternEditor editor;
  
  /**
   * Can the user modify the rules in this table?
   */
  private boolean editable = true;

  public RuleTable(RuleSet source) {
    this(source, new RuleTableModel(source));
  }
  
  /**
   * Natures 1, 2 and 3 pick the exclude, pair and pair-pattern editors. Any other nature throws
   * IllegalArgumentException after setModel has already run.
   */
  public RuleTable(RuleSet source, RuleTableModel model) {
    this.model = model;
    
    setModel(model);
    
    RuleCellRenderer renderer = new RuleCellRenderer();
    // Registered for String columns only; column 0 reports Boolean, so it keeps JTable's default
    // checkbox rendering.
    this.setDefaultRenderer(String.class, renderer);
    
    this.setGridColor(Color.white);
    this.setShowVerticalLines(false);
    this.setShowHorizontalLines(false);

    this.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    
    // pick the editor matching the nature of the rule set
    if(source.getNature() == 1) {
      editor = new ExcludePatternDialog(source);
      
    } else if(source.getNature() == 2) {
      editor = new RulePairDialog(source);
      
    } else if(source.getNature() == 3) {
      editor = new PairPatternDialog(source);
      
    } else {
      throw new IllegalArgumentException("Unknown nature");
    }
    
    // some actions
    this.addAction = new AddAction();
    // Every action must exist before the SelectionListener below is created, because its
    // constructor enables and disables them straight away.
    this.removeAction = new RemoveAction();
    this.editAction = new EditAction();
    this.moveUpAction = new MoveUpAction();
    this.moveDownAction = new MoveDownAction();
    this.activateAllAction = new SetAllActiveAction("Activate all", true);
    this.deactivateAllAction = new SetAllActiveAction("Deactivate all", false);
    
    // watch for mouse clicks
    this.addMouseListener(new RowDoubleClickListener());
    
    // watch for selection changes
    SelectionListener slistener = new SelectionListener();
    // Listening to the model too keeps the move and remove states right after rows are added,
    // removed or swapped, even when the selection does not change.
    this.getSelectionModel().addListSelectionListener(slistener);
    model.addTableModelListener(slistener);
    
    // set removal key
    this.registerKeyboardAction(removeAction,
        KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
        WHEN_FOCUSED);
  }
  
  /**
   * Sets the model underlying this table. If the model is an
   * instance of {@link RuleTableModel} we also do some cosmetic
   * tidying up, like setting the column widths.
   */
  @Override
  public void setModel(TableModel model) {
    // JTable's own constructor also calls this override, with a default model and before this
    // class's fields are set; the instanceof check passes over that call.
    super.setModel(model);
    
    if(model instanceof RuleTableModel) {
      // set width of first column, showing if user
      // wants to use the rule or not
      this.getColumnModel().getColumn(0).setMaxWidth(20);
    }
  }
  
  public RuleTableModel getRuleModel() {
    return this.model;
  }
  
  public JScrollPane createScrollPane() {
    JScrollPane result = new JScrollPane(this);
    result.getViewport().setBackground(Color.WHITE);
    return result;
  }
  
  public PatternEditor getEditor() {
    return editor;
  }
  
  /**
   * Null is rejected because the add and edit actions call the editor without checking it.
   */
  public void setEditor(PatternEditor editor) {
    if(editor == null) throw new IllegalArgumentException();
    this.editor = editor;
  }
  
  /**
   * Only the first column can be edited, because it contains
   * a checkbox to show whether or not the rule is applied.
   * All the other columns are edited via the pattern dialogs.
   */
  @Override
  public boolean isCellEditable(int row, int column) {
    return editable && column == 0;
  }
  
  /**
   * Setting true enables every action whatever the selection, until the selection listener next
   * runs and narrows them.
   */
  public void setEditable(boolean editable) {
    this.editable = editable;
    addAction.setEnabled(this.editable);
    removeAction.setEnabled(this.editable);
    editAction.setEnabled(this.editable);
    moveUpAction.setEnabled(this.editable);
    moveDownAction.setEnabled(this.editable);
    activateAllAction.setEnabled(this.editable);
    deactivateAllAction.setEnabled(this.editable);
  }
  
  /**
   * Styles String cells by the row's rule. A cell is gray when the table is not editable or the
   * rule is inactive, bold red when an active rule has an error, and plain otherwise.
   */
  private class RuleCellRenderer extends DefaultTableCellRenderer {
    /**
     * Both fonts are captured once, when the renderer is built; each call replaces the font that
     * super sets with one of them.
     */
    private final Font plainFont = getFont();
    private final Font boldFont = plainFont.deriveFont(Font.BOLD);
    
    RuleCellRenderer() {
    }
    
    @Override
    public final Component getTableCellRendererComponent(JTable table,
                                                         Object obj,
                                                         boolean isSelected,
                                                         boolean hasFocus,
                                                         int row,
                                                         int column) {
      super.getTableCellRendererComponent(table,
          obj,
          isSelected,
          hasFocus,
          row, column);
      
      ParseContext rule = model.getRule(row);
      
      if(editable && rule.isActive()) {
        
        if(rule.getError() == null) {
          this.setFont(plainFont);
          // Foreground is set only for unselected rows; selected rows keep the selection colour
          // that super applied.
          if (!isSelected) this.setForeground(table.getForeground());
          
        } else {
          this.setFont(boldFont);
          if (!isSelected) this.setForeground(Color.RED);
        }
        
      } else {
        this.setFont(plainFont);
        if (!isSelected) this.setForeground(Color.GRAY);
      }
      
      return this;
    }
  }

  private class SelectionListener implements
      ListSelectionListener,
      TableModelListener {
    
    SelectionListener() {
      // Runs once at construction so the actions start in the right state; the event argument is
      // never read, hence null.
      valueChanged(null);
    }
    
    public void tableChanged(TableModelEvent e) {
      valueChanged(null);
    }
    
    public void valueChanged(ListSelectionEvent e) {
      int[] selected = getSelectedRows();
      removeAction.setEnabled(editable && selected.length > 0);
      editAction.setEnabled(editable && selected.length == 1);
      // Moves need exactly one selected row. For example, with three rules and row 0 selected, up
      // is off and down is on.
      moveUpAction.setEnabled(editable && selected.length == 1
          && model.canMoveUp(selected[0]));
      moveDownAction.setEnabled(editable && selected.length == 1
          && model.canMoveDown(selected[0]));
      
      int rows = getRowCount();
      activateAllAction.setEnabled(editable && rows > 0);
      deactivateAllAction.setEnabled(editable && rows > 0);
    }
  }
  
  public class SetAllActiveAction extends NamedAction {
    final boolean active;
    
    SetAllActiveAction(String name, boolean active) {
      super(name);
      setEnabled(false);
      this.active = active;
    }
    
    public void actionPerformed(ActionEvent e) {
      model.setAllActive(active);
    }
  }

  public class MoveDownAction extends NamedAction {
    MoveDownAction() {
      super("Move down");
    }

    /**
     * The selection follows the moved rule: moving row 2 down swaps it with row 3 and selects row
     * 3. Nothing happens unless exactly one row is selected and the model allows the move.
     */
    public void actionPerformed(ActionEvent e) {
      int[] rows = getSelectedRows();
      if(rows.length == 1) {
        if(model.moveDown(rows[0])) {
          getSelectionModel().setSelectionInterval(rows[0] + 1, rows[0] + 1);
        }
      }
    }
  }

  public class MoveUpAction extends NamedAction {
    MoveUpAction() {
      super("Move up");
    }

    public void actionPerformed(ActionEvent e) {
      int[] rows = getSelectedRows();
      if(rows.length == 1) {
        if(model.moveUp(rows[0])) {
          getSelectionModel().setSelectionInterval(rows[0] - 1, rows[0] - 1);
        }
      }
    }
  }

  public class RemoveAction extends NamedAction {
    RemoveAction() {
      super("Remove");
    }

    /**
     * Rules are gathered as objects before removal because row indices shift once any are gone;
     * the model removes every element equal to one of them.
     */
    public void actionPerformed(ActionEvent e) {
      int[] rows = getSelectedRows();
      if(rows.length > 0) {

        // assemble the rules
        List rules = new ArrayList();
        for(int i = 0; i < rows.length; i++) {
          rules.add(model.getRule(rows[i]));
        }

        model.removeRules(rules);

        // select next rule
        int nextRow = rows[0];
        // The row at the first removed index is selected, clamped to the new last row. With five
        // rules, removing rows 3 and 4 leaves three rules, so row 2 is selected.
        if(nextRow >= model.getRowCount()) nextRow = model.getRowCount() - 1;
        getSelectionModel().setSelectionInterval(nextRow, nextRow);
      }
    }
  }

  private class RowDoubleClickListener extends MouseAdapter {
    @Override
    public void mouseClicked(MouseEvent e) {
      if(editable && e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
        // The row comes from dividing the click height by the fixed row height; y 40 with height
        // 16 gives row 2. Clicks below the last row are ignored.
        int row = e.getY() / getRowHeight();
        if(row < model.getRowCount()) {
          getSelectionModel().setSelectionInterval(row, row);
          // Called directly, so it runs whatever editAction's enabled state is, and it acts on the
          // row just selected.
          editAction.actionPerformed(null);
        }
      }
    }
  }

  public class EditAction extends NamedAction {
    EditAction() {
      super("Edit");
    }

    public void actionPerformed(ActionEvent e) {
      int[] selected = getSelectedRows();
      if (selected.length == 1) {
        // The copy is made with the rule set's newRule and copyFrom, so the editor may change it
        // freely; the original stays in the model unless the editor returns true.
        ParseContext current = model.getRule(selected[0]),
            copy = model.source.newRule();

        // work on a copy in case the user cancels
        copy.copyFrom(current);

        if (editor.edit(copy, "Edit", RuleTable.this)) {
          model.replaceRule(selected[0], copy);
        }
      }
    }
  }

  public class AddAction extends NamedAction {
    AddAction() {
      super("Add");
    }

    public void actionPerformed(ActionEvent e) {
      // A fresh rule from the rule set is appended only when the editor returns true, and then the
      // new last row is selected.
      ParseContext rule = model.source.newRule();
      if(editor.edit(rule, "Add", createButton())) {
        model.addRule(rule);
        getSelectionModel().setSelectionInterval(model.getRowCount() - 1,
            model.getRowCount() - 1);
      }
    }
  }
}
