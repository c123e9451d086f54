package com.miretra.widgets.table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Brackets each update of a table's model: {@link #beforeUpdate} runs before the table itself
 * handles the change, {@link #afterUpdate} once the event queue has caught up with it. The
 * handler follows the table when its model is replaced.
 */
public abstract class TableUpdateHandler implements TableModelListener, PropertyChangeListener, Runnable {

  protected final JTable table;

  /**
   * Set between a beforeUpdate and its afterUpdate, so several changes in a row are bracketed
   * once.
   */
  private boolean updating = false;

  public TableUpdateHandler(JTable table) {
    this.table = table;
    // Model listeners are told latest first, so this handler hears a change before the table.
    table.getModel().addTableModelListener(this);
    // Moves this listener to the new model whenever the table's model is replaced.
    table.addPropertyChangeListener("model", this);
  }

  /**
   * Called before the table handles a change of its model.
   */
  protected abstract void beforeUpdate(JTable table);

  /**
   * Called once the table has handled the change.
   */
  protected abstract void afterUpdate(JTable table);

  @Override
  public void tableChanged(TableModelEvent e) {
    if (!updating) {
      updating = true;
      beforeUpdate(table);
      // invokeLater runs afterUpdate on a later turn of the event queue, after every listener has
      // handled the current change.
      SwingUtilities.invokeLater(this);
    }
  }

  @Override
  public void run() {
    // Cleared before afterUpdate, so a change raised from inside afterUpdate starts a new bracket.
    updating = false;
    afterUpdate(table);
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    // Removing the listener from the old model stops changes to it from triggering updates on this
    // table.
    if (e.getOldValue() instanceof TableModel)
      ((TableModel) e.getOldValue()).removeTableModelListener(this);
    if (e.getNewValue() instanceof TableModel)
      ((TableModel) e.getNewValue()).addTableModelListener(this);
  }

}
