/*
 * Moves a group of selected diagram cells under a new parent, either as a dry run or for real.
 * moveNodes turns the cells into a list of distinct items, replacing each named-pattern cell with
 * the items that collectBranchNodes finds in its grid. It then rejects the group when
 * isIndependent finds any two related items. The target parent is the source cell's item, or the
 * view root when there is no source, and each item is checked against it before a single or batch
 * move action goes to the host's action processor. Each successful action's node is appended to
 * the list that getList returns.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.action.ActionFactory;
import com.miretra.foundation.action.Action2;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid2;
import com.miretra.foundation.layering.Row;
import com.miretra.foundation.layering.operations.LinkOp;
import com.miretra.foundation.layering.operations.ListProvider;
import com.miretra.foundation.views.Item;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.RegionalController;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class LeafCollector extends LinkOp implements ListProvider {

	private final RegionalController browser;
	private final Cell[] nodes;
	/**
	 * Grows by one node for each successful real move and is never cleared by this class, so
	 * getList reports every move this instance has made.
	 */
	private ArrayList results = new ArrayList();

	public LeafCollector( RegionalController browser, Cell[] nodes, Cell src ) {

		// nodes must hold at least one element, because nodes[0] is read here.
		super( nodes[0], src, null );
		this.browser = browser;
		this.nodes = nodes;
	}

	public ArrayList getList() {
		return results;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public void execute() {
		moveNodes( false );
	}

	/**
	 * With test true the method stops after the rule checks and returns true when the move would
	 * be accepted, without performing it. A real move returns true once the action has been
	 * performed, even when the processor reports an error text. The method returns false for an
	 * empty, dependent or refused group, and when an exception occurs.
	 */
	public boolean moveNodes( boolean test ) {

		ArrayList items = new ArrayList();
		for ( int i = 0; i < nodes.length; i++ ) {
			// A cell with a named pattern contributes the items inside its grid rather than its
			// own item; a plain cell contributes its own item once, so the same item selected
			// twice yields one entry.
			if ( nodes[i].hasNamedPattern() )
				collectBranchNodes( nodes[i], items );
			else if ( !( items.contains( nodes[i].getPattern().getItem() ) ) )
				items.add( nodes[i].getPattern().getItem() );
		}

		// A dependent group is reported later on the event thread, and control falls through to
		// return false.
		if ( !( isIndependent( items ) ) ) {
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog( browser.getHost().getDesktop().getMainFrame(), "You cannot group move nodes on the same branch.\n" +
							"One selected node cannot be an ancestor or descendant of another.", "Group move", JOptionPane.ERROR_MESSAGE );
				}
			} );
		}

		else if ( items.size() > 0 ) {
			Item item = (Item) items.get( 0 );
			// For example, with no source the items move under the root of the first item's view.
			Item newParent = source == null ? item.getView().getRoot() :
					source.getPattern().getItem();

			// Check if there is a rule violation when it will dropped.
			String message = null;
			// Stops at the first item whose checkDrop gives a non-null message; an empty message
			// still refuses the move but shows nothing to the user.
			for ( int n = 0; n < items.size() && message == null; n++ )
				message = ( (Item) items.get( n ) ).checkDrop( newParent, null );

			if ( message == null ) {

				if ( test ) return true;

				try {
					Action2 undoAction = null;

					// One item uses the single-item action and several items use the batch action
					// over the whole list; both target the same parent.
					if ( items.size() == 1 )
						undoAction = ActionFactory.newF( item, newParent );

					else
						undoAction = ActionFactory.newB( items, newParent );
					// A non-null string from perform is an error text and no node is recorded;
					// null means success, and the action's node is kept for getList.
					String mr = browser.getHost().getActionProcessor().perform( undoAction );
					if ( mr != null )
						JOptionPane.showMessageDialog( browser.getHost().getDesktop().getMainFrame(),
								mr, "Move", JOptionPane.ERROR_MESSAGE );
					else
						results.add( undoAction.getNode() );

					return true;
				}
				catch ( final Exception ex ) {
					// Failures are logged with their stack trace and shown on the event thread;
					// control then reaches the final return false.
					HeadwayLogger.severe( " " + ex );
					HeadwayLogger.logStackTrace( ex );
					SwingUtilities.invokeLater( new Runnable() {
						public void run() {
							JOptionPane.showMessageDialog( browser.getHost().getDesktop().getMainFrame(),
									ex.getMessage(), "Move", JOptionPane.ERROR_MESSAGE );
						}
					} );
				}
			}
			else if ( !message.equals( "" ) ) {
				final String msg = message;
				SwingUtilities.invokeLater( new Runnable() {
					public void run() {
						JOptionPane.showMessageDialog( browser.getHost().getDesktop().getMainFrame(),
								msg, "Move", JOptionPane.ERROR_MESSAGE );
					}
				} );
			}
		}

		return false;
	}

	/**
	 * Compares every ordered pair of entries and skips an entry paired with itself, so isRelatedTo
	 * is asked in both directions; lists of zero or one item always count as independent.
	 */
	private boolean isIndependent( ArrayList items ) {

		for ( int i = 0; i < items.size(); i++ )
			for ( int j = 0; j < items.size(); j++ )
				if ( items.get( i ) == items.get( j ) )
					continue;
				else if ( ( (Item) items.get( i ) ).isRelatedTo( (Item) items.get( j ) ) )
					return false;

		return true;
	}

	/**
	 * Scans every row and cell of c's grid. Cells that carry an item are added once and not
	 * descended into, while item-less cells are searched recursively only when they have a named
	 * pattern. A cell without a grid adds nothing.
	 */
	static void collectBranchNodes( Cell c, List list ) {

		if ( c.hasGrid() ) {

			Grid2 grid = c.getGrid();
			for ( int rowIndex = 0; rowIndex < grid.getRowCount(); rowIndex++ ) {

				Row row = grid.getRow( rowIndex );

				for ( int cellIndex = 0; cellIndex < row.getCellCount(); cellIndex++ ) {

					Cell cell = row.getCell( cellIndex );
					if ( cell.getPattern() == null || cell.getPattern().getItem() == null ) {
						if ( cell.hasNamedPattern() )
							collectBranchNodes( cell, list );
					}
					else if ( !( list.contains( cell.getPattern().getItem() ) ) )
						list.add( cell.getPattern().getItem() );
				}
			}
		}
	}
}
