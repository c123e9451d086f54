/*
 * Creates the layering view panels through abstract factory methods and wires the caller's
 * listeners into them. The diagram selector receives state and model listeners, while each table
 * panel receives a mouse listener on its table. Every getter sets the panel's background to null
 * so it takes its parent's background. getFirstSelectedItem reads a single selection from any of
 * the panel kinds these methods produce.
 */
package com.miretra.widgets.layering.views;

import com.miretra.widgets.actions.ActionsPanel;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.ILWStateListener;
import com.miretra.widgets.offenders.OffendersPanel;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.MouseInputListener;

public abstract class LayeringViewFactory {

    protected LayeringViewFactory() {
    }

    /**
     * Either listener may be null, in which case it is simply not registered.
     */
    public JComponent getDiagramsComponent(ILWStateListener stateListener, ILWModelListener modelListener) {
        DiagramSelectorPanel result = createDiagramsPanel();
        result.setBackground(null);
        if (stateListener != null)
            result.addStateListener(stateListener);
        if (modelListener != null)
            result.addModelListener(modelListener);
        return result;
    }

    protected abstract DiagramSelectorPanel createDiagramsPanel();

    public JComponent getViolationsTableComponent(MouseInputListener i) {
        final ViolationsPanel result = createViolationsPanel();
        result.setBackground(null);
        // The listener goes on the inner table rather than the panel, so clicks on the rows reach
        // it.
        result.getTable().addMouseListener(i);
        return result;
    }

    protected abstract ViolationsPanel createViolationsPanel();

    public JComponent getProblemsTableComponent(MouseInputListener i) {
        final ViolationsPanel result = createProblemsPanel();
        result.setBackground(null);
        result.getTable().addMouseListener(i);
        return result;
    }

    protected abstract ViolationsPanel createProblemsPanel();

    /**
     * Tests the panel kinds in turn. For a diagram selector it returns the first selected diagram
     * item; for an empty selection or an unrecognised component it returns null.
     */
    public Object getFirstSelectedItem(JComponent c) {
        if (c instanceof DiagramSelectorPanel) {
            List selItems = ((DiagramSelectorPanel) c).getSelectedItems();
            if (selItems != null && selItems.size() > 0) {
                return selItems.get(0);
            }
        } else if (c instanceof ViolationsPanel) {
            return ((ViolationsPanel) c).getSelectedDependency();
        } else if (c instanceof ActionsPanel) {
            return ((ActionsPanel) c).getSelectedItem();
        } else if (c instanceof OffendersPanel) {
            return ((OffendersPanel) c).getSelectedItem();
        }
        return null;
    }

    public JComponent getOffendersTableComponent(MouseInputListener i) {
        final OffendersPanel result = createOffendersPanel();
        result.setBackground(null);
        result.getTable().addMouseListener(i);
        return result;
    }

    protected abstract OffendersPanel createOffendersPanel();

    public JComponent getActionsTableComponent(MouseInputListener i) {
        final ActionsPanel result = createActionsPanel();
        result.setBackground(null);
        result.getTable().addMouseListener(i);
        return result;
    }

    protected abstract ActionsPanel createActionsPanel();
}
