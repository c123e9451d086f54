/*
 * Builds the Swing panels for the layering view and prepares each one the same way. Subclasses
 * supply the panels through the abstract create methods. Each get method clears the panel's
 * background and wires the caller's listeners to it. Diagram panels receive state and model
 * listeners, while the dependency, offender and action panels get the mouse listener on their
 * inner table. getFirstSelectedItem maps any of these components back to its first selected object
 * by checking its concrete type.
 */
package com.miretra.widgets.layering.view;

import com.miretra.widgets.actions.ActionsTable;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.ILWStateListener;
import com.miretra.widgets.offenders.OffendersTable;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.MouseInputListener;

public abstract class ComponentFactory {

	protected ComponentFactory() {}
	
	public JComponent getDiagramsComponent(ILWStateListener stateListener, ILWModelListener modelListener) {
		DiagramSelectorPanel p = createDiagramsPanel();
		// A null background makes Swing paint the panel with its parent's background instead of a
		// colour of its own.
		p.setBackground(null);
		// Null listeners are skipped, so callers can ask for a diagram panel without any
		// listeners.
		if (stateListener!=null)
			p.addStateListener(stateListener);
		if (modelListener!=null)
			p.addModelListener(modelListener);
		return p;
	}
	
	protected abstract DiagramSelectorPanel createDiagramsPanel();
	
	public JComponent getViolationsTableComponent(MouseInputListener listener) {
		DependencyListPanel p = createViolationsPanel();
		p.setBackground(null);
		// The listener is attached to the table, not the panel, so only clicks on table rows reach
		// it and not clicks on the surrounding labels.
		p.getTable().addMouseListener(listener);
		return p;
	}
	
	protected abstract DependencyListPanel createViolationsPanel();
	
	public JComponent getProblemsTableComponent(MouseInputListener listener) {
		DependencyListPanel p = createProblemsPanel();
		p.setBackground(null);
		p.getTable().addMouseListener(listener);
		return p;
	}
	
	protected abstract DependencyListPanel createProblemsPanel();
	
	/**
	 * Only the first element of a diagram selection is returned; an empty or null selection, or a
	 * component of any other type, gives null.
	 */
	public Object getFirstSelectedItem(JComponent component) {
		if (component instanceof DiagramSelectorPanel) {
			List items = ((DiagramSelectorPanel)component).getSelectedItems();
			if (items!=null && items.size()>0)
				return items.get(0);
		} else if (component instanceof DependencyListPanel) {
			return ((DependencyListPanel)component).getSelectedDependency();
		} else if (component instanceof ActionsTable) {
			return ((ActionsTable)component).getSelectedItem();
		} else if (component instanceof OffendersTable) {
			return ((OffendersTable)component).getSelectedItem();
		}
		return null;
	}
	
	public JComponent getOffendersTableComponent(MouseInputListener listener) {
		OffendersTable p = createOffendersPanel();
		p.setBackground(null);
		p.getTable().addMouseListener(listener);
		return p;
	}
	
	protected abstract OffendersTable createOffendersPanel();
	
	public JComponent getActionsTableComponent(MouseInputListener listener) {
		ActionsTable p = createActionsPanel();
		p.setBackground(null);
		p.getTable().addMouseListener(listener);
		return p;
	}
	
	protected abstract ActionsTable createActionsPanel();
	
}
