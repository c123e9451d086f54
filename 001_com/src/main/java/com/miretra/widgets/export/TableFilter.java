/*
 * Adds "Copy" submenus for tables and trees, either through the context menu filter hook or
 * through its own mouse listener.
 */
package com.miretra.widgets.export;

import com.miretra.widgets.menu.ContextMenuEvent;
import com.miretra.widgets.menu.ContextMenuFilter;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

public class TableFilter implements ContextMenuFilter {

	/**
	 * Tables get "all" and "selected" copies; trees get full, visible-only and visible-selected
	 * copies. Any other component adds nothing.
	 */
	public void addCopyMenu(JPopupMenu popup, Component c) {
		if (c instanceof JTable) {
			JMenu m = new JMenu("Copy");
			m.add(new TableCopyAction((JTable) c, "Copy all"));
			m.add(new TableCopyAction((JTable) c, "Copy selected", true));
			popup.add(m);
		} else if (c instanceof JTree) {
			JMenu m = new JMenu("Copy");
			m.add(new TreeCopyAction((JTree) c, "Copy full tree"));
			m.add(new TreeCopyAction((JTree) c, "Copy this tree", true, false));
			m.add(new TreeCopyAction((JTree) c, "Copy selected", true, true));
			popup.add(m);
		}
	}

	/**
	 * Implementation of <code>ContextMenuFilter</code> adds copy menu.
	 */
	@Override
	public void populateMenu(JPopupMenu popup, ContextMenuEvent e) {
		addCopyMenu(popup, e.getComponent());
	}

	/**
	 * One listener is shared by every component passed to installListener.
	 */
	private MouseTriggerAdapter ml = new MouseTriggerAdapter(this);

	public void installListener(Component com) {
		com.addMouseListener(ml);
	}

	public void handleMouse(MouseEvent e) {
		// For a popup trigger, a new menu is built each time and shown later on the event thread;
		// components that are neither a table nor a tree get an empty popup.
		if (e.isPopupTrigger()) {
			JPopupMenu popup = new JPopupMenu();
			addCopyMenu(popup, e.getComponent());
			if (popup != null) {
				Thread t = new PopupMenuRunner(this, popup, e);
				t.setPriority(Thread.NORM_PRIORITY);
				SwingUtilities.invokeLater(t);
			}
		}
	}

}
