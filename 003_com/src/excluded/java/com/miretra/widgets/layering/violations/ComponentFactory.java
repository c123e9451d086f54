/*
 * Builds the Swing components of a layering-violations UI. Subclasses supply each raw widget
 * through the protected create methods, and the public get methods finish it by clearing its
 * background and wiring listeners. The diagram selector takes optional state and model listeners;
 * the violations, problems, offenders and actions views get the given mouse listener on their
 * inner table. getFirstSelectedItem reads the current selection back out of any component these
 * methods return, choosing the lookup by its runtime type.
 */
package com.miretra.widgets.layering.violations;

import com.miretra.widgets.actions.ActionsTable;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.ILWStateListener;
import com.miretra.widgets.offenders.OffendersTable;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.MouseInputListener;

public abstract class ComponentFactory {
   public JComponent getDiagramsComponent(ILWStateListener stateListener, ILWModelListener modelListener) {
      DiagramSelectorPanel selector = this.createDiagramSelector();
      // A null background makes the selector take its parent's background instead of its own
      // white.
      selector.setBackground(null);
      // Either listener may be null; a null one is simply not registered.
      if (stateListener != null) {
         selector.addStateListener(stateListener);
      }

      if (modelListener != null) {
         selector.addModelListener(modelListener);
      }

      return selector;
   }

   protected abstract DiagramSelectorPanel createDiagramSelector();

   public JComponent getViolationsTableComponent(MouseInputListener listener) {
      ViolationsView view = this.createViolationsTable();
      view.setBackground(null);
      // The listener goes on the inner table, so it receives clicks on rows rather than on the
      // surrounding panel.
      view.getTable().addMouseListener(listener);
      return view;
   }

   protected abstract ViolationsView createViolationsTable();

   public JComponent getProblemsTableComponent(MouseInputListener listener) {
      ViolationsView view = this.createProblemsTable();
      view.setBackground(null);
      view.getTable().addMouseListener(listener);
      return view;
   }

   protected abstract ViolationsView createProblemsTable();

   protected ComponentFactory() {
      super();
   }

   /**
    * Returns the first selected diagram item, or the selected dependency for a ViolationsView;
    * returns null for an empty selection or any other component type.
    */
   public Object getFirstSelectedItem(JComponent component) {
      if (component instanceof DiagramSelectorPanel) {
         List items = ((DiagramSelectorPanel)component).getSelectedItems();
         if (items != null && items.size() > 0) {
            return items.get(0);
         }
      } else if (component instanceof ViolationsView) {
         return ((ViolationsView)component).getSelectedDependency();
      } else if (component instanceof ActionsTable) {
         return ((ActionsTable)component).getSelectedItem();
      } else if (component instanceof OffendersTable) {
         return ((OffendersTable)component).getSelectedItem();
      }

      return null;
   }

   public JComponent getOffendersTableComponent(MouseInputListener listener) {
      OffendersTable offendersTable = this.createOffendersTable();
      offendersTable.setBackground(null);
      offendersTable.getTable().addMouseListener(listener);
      return offendersTable;
   }

   protected abstract OffendersTable createOffendersTable();

   public JComponent getActionsTableComponent(MouseInputListener listener) {
      ActionsTable actionsTable = this.createActionsTable();
      actionsTable.setBackground(null);
      actionsTable.getTable().addMouseListener(listener);
      return actionsTable;
   }

   protected abstract ActionsTable createActionsTable();
}
