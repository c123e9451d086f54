/*
 * Key action that collapses expanded cells in a diagram canvas: either the first selected node or
 * every expanded cell, depending on the modifier mask it was built with. Both paths collapse a
 * node by calling dispatchLayer with false, and focus is handed back to the canvas afterwards.
 */
package com.miretra.seaview.browser.windowlets.codemap.keybindings;

import com.miretra.widgets.layering.cells.AbstractCellNode;
import com.miretra.widgets.layering.cells.CellNode;
import com.miretra.widgets.layering.cells.DiagramCanvas;
import com.miretra.widgets.layering.cells.LayerActionDispatcher;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class CollapseAction extends LayeringAction {

	public final static KeyStroke ctrlSpaceKey = KeyStroke.getKeyStroke(
		KeyEvent.VK_SPACE, KeyEvent.CTRL_DOWN_MASK );

	public final static KeyStroke spaceKey = KeyStroke.getKeyStroke(
		KeyEvent.VK_SPACE, 0 );

	public final static String collapseActionName = "CollapseUsingSpaceBar";

	public final static String collapseCtrlActionName = "CollapseUsingSpaceBar_CTRL";

	public final static int ctrlMask = KeyEvent.CTRL_DOWN_MASK;

	/**
	 * Holds the mask given to the constructor; only 0 and ctrlMask pick a behaviour, and any other
	 * value makes actionPerformed just restore focus.
	 */
	private int mode = 0;

	public CollapseAction( LayerActionDispatcher diagram, DiagramCanvas view,
		int mask ) {

		super( diagram, view );
		mode = mask;
		setEnabled( true );
	}

	public void actionPerformed( ActionEvent e ) {

		switch ( mode ) {

			case 0:
				collapseSelection( e );
				break;

			case ctrlMask:
				collapseAll( e );
				break;

		}

		// Queued after any collapses that collapseAll has already queued, so focus returns once
		// those have run.
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				view.requestFocus();
			}
		} );
	}

	/**
	 * Acts on the first selected object only, and only when it is a Component2 whose canvas node
	 * is a CellNode. An empty or missing selection falls back to collapsing everything; a
	 * selection with no dispatcher does nothing.
	 */
	private void collapseSelection( ActionEvent e ) {

		final List l = view.model.getSelectedObjects();

		// Collapse just the first node in the list of selected nodes
		if ( l != null && l.size() > 0 && diagram != null ) {
			Object o = l.get( 0 );
			if ( o instanceof com.miretra.foundation.layering.Component2 ) {
				AbstractCellNode node = view.model.getNodeFor(
					(com.miretra.foundation.layering.Component2) o );
				if ( node instanceof CellNode ) {
					final CellNode cn = (CellNode) node;
					diagram.dispatchLayer( cn, false );
				}
			}
		}
		else if ( l == null || l.size() < 1 ) {
			collapseAll( e );
		}

	}

	private void collapseAll( ActionEvent e ) {

		// Expansion is tested now, but each collapse is queued separately on the event thread, one
		// runnable for each expanded cell that maps to a CellNode.
		List cells = view.getDiagram().collectCells( true, true );
		Iterator i = cells.iterator();
		while ( i.hasNext() ) {
			com.miretra.foundation.layering.Cell cell = (com.miretra.foundation.layering.Cell) i.next();
			if ( cell.isExpanded() ) {
				AbstractCellNode node = view.model.getNodeFor( cell );
				if ( node instanceof CellNode ) {
					final CellNode cn = (CellNode) node;
					SwingUtilities.invokeLater( new Runnable() {
						public void run() {
							diagram.dispatchLayer( cn, false );
						}
					} );
				}
			}
		}
	}
}
