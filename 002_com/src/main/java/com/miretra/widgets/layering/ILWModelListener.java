/*
 * Listener callbacks for double-clicks, selection and highlighting of diagram items, and for
 * requests to rename a cell.
 */
package com.miretra.widgets.layering;

import java.util.List;

import javax.swing.JComponent;

public interface ILWModelListener<T> {
	void diagramItemDoubleClicked(JComponent diagram, List items, Object target, boolean modifier);
	void diagramItemSelected(JComponent diagram, List key);
	void diagramItemHighlighted(Object key);
	void renameCell(Object originator);
}
