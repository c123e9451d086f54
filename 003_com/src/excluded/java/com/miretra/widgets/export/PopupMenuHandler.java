/*
 * Adds a right-click Copy submenu to tables and trees. install attaches one shared mouse listener;
 * on a popup-trigger press or release it builds a menu and shows it later on the event queue.
 * populate serves the same items to a popup framework through the context's component. Tables get
 * copy-all and copy-selected actions, and trees get full, expanded-only and selected-only actions;
 * other components get an empty menu.
 */
package com.miretra.widgets.export;

import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupMenuPopulator;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

public class PopupMenuHandler implements PopupMenuPopulator {

	/**
	 * One instance serves every installed component, so uninstall removes exactly the listener
	 * that install added.
	 */
	private PopupListener popupListener = new PopupListener();

	public void addCopyItems(JPopupMenu pop, Component comp) {
		if (comp instanceof JTable) {
			JMenu copyMenu = new JMenu("Copy");
			copyMenu.add(new TableCopyAction((JTable) comp, "Copy all"));
			copyMenu.add(new TableCopyAction((JTable) comp, "Copy selected", true));
			pop.add(copyMenu);
		} else if (comp instanceof JTree) {
			JMenu copyMenu = new JMenu("Copy");
			copyMenu.add(new TreeCopyAction((JTree) comp, "Copy full tree"));
			// Visible-only and not selected-only: copies the rows currently expanded in the tree.
			copyMenu.add(new TreeCopyAction((JTree) comp, "Copy this tree", true, false));
			copyMenu.add(new TreeCopyAction((JTree) comp, "Copy selected", true, true));
			pop.add(copyMenu);
		}
	}

	public void populate(JPopupMenu pop, PopupContext con) {
		addCopyItems(pop, con.getComponent());
	}

	public void install(Component comp) {
		comp.addMouseListener(popupListener);
	}

	public void uninstall(Component comp) {
		comp.removeMouseListener(popupListener);
	}

	private void componentRemoved(Component comp) {
	}

	public void showPopup(MouseEvent event) {
		if (event.isPopupTrigger()) {

			final JPopupMenu pop = new JPopupMenu();
			addCopyItems(pop, event.getComponent());

			if (pop != null) {
				Thread thread = new Thread() {
					public void run() {
						pop.show(event.getComponent(), event.getX(), event.getY());
					}
				};
				thread.setPriority(Thread.NORM_PRIORITY);
				// Showing is deferred to a later event-queue turn rather than done inside the
				// mouse handler.
				SwingUtilities.invokeLater(thread);
			}
		}
	}

	private class CopySelectedAction extends AbstractAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() instanceof JTable) {
				new TableCopyAction((JTable) e.getSource(), "Copy selected", true).copy();
			} else if (e.getSource() instanceof JTree) {
				new TreeCopyAction((JTree) e.getSource(), "Copy selected", true, true).copy();
			}
		}
	}

	private class PopupListener extends MouseAdapter {

		/**
		 * Both press and release are checked because platforms differ in which one is the popup
		 * trigger.
		 */
		public void mousePressed(MouseEvent e) {
			showPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			showPopup(e);
		}
	}
}
