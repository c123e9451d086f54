/*
 * Window showing a collaboration between two items as two linked hierarchy views, with toolbar
 * buttons to paddle and flip them. The constructor builds the view panel and the toolbar, then
 * registers this window as the views' change listener. A selection made in the views becomes a
 * navigation event sent to the host, after which the window closes. Navigation from elsewhere
 * comes back in through navigated, and model loads and changes clear or reset the views'
 * selection. The remaining navigation-handler methods decide which events this window accepts or
 * pushes.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.ModelChange;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.NavigationHandler;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.SelectionSet;
import com.miretra.seaview.browser.common.exclude.ExcludeAction;
import com.miretra.seaview.browser.windowlets.HierarchyWindowlet2;
import com.miretra.widgets.ArrowWidget;
import com.miretra.widgets.ListenerAttacher;
import com.miretra.widgets.NodeUtils;
import com.miretra.widgets.actions.HandlerAction;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;

import org.jdom.Element;

public class CollabWindowlet extends HierarchyWindowlet2 implements ChangeListener, NavigationHandler {

	private final JPanel panel;
	private final SelectionLinkedViews hierarchyView;
	private final com.miretra.widgets.actions.ActionButton[] paddleButtons = new com.miretra.widgets.actions.ActionButton[2];
	private final com.miretra.widgets.actions.ActionButton flipButton;

	public CollabWindowlet( RegionalController host, Element config ) {

		super( host, config, true );

		hierarchyView = new SelectionLinkedViews( appContext );

		// A single-cell grid lets the linked views fill the panel, inset by a 3 pixel empty
		// border.
		panel = new JPanel( new GridLayout( 1, 1 ) );
		panel.add( hierarchyView.getComponent() );
		panel.setBorder( BorderFactory.createEmptyBorder( 3, 3, 3, 3 ) );

		com.miretra.widgets.panes.PaddlePanel h2 = hierarchyView.getPaddlePanel();
		// Each createButton call also adds its action to the toolbar, so the toolbar order is
		// paddle left, paddle right, flip; -1 goes with the left button and 1 with the right.
		paddleButtons[0] = h2.new PaddleButton( createButton( "Paddle left",
				"paddle-left.gif" ), -1 );

		paddleButtons[1] = h2.new PaddleButton( createButton( "Paddle right",
				"paddle-right.gif" ), 1 );

		flipButton = h2.new FlipButton( createButton( "Flip",
				"rotate.gif" ) );

		toolBar.addSeparator();
		populateMenu();

		// A second separator follows the menu entries only when the hierarchy has more than one
		// level.
		if ( hierarchy.getDepth() > 1 ) toolBar.addSeparator();

		contextActions.addAction( new com.miretra.widgets.menu.ToolbarListener() );
		contextActions.addAction( new ExcludeAction( host, this ) );

		// From here on, selection changes in the views reach stateChanged.
		hierarchyView.addChangeListener( this );

		new TreeMouseAdapter().attachTo( hierarchyView.getComponent() );
	}

	private class TreeMouseAdapter extends ListenerAttacher {

		private final com.miretra.widgets.popup.TreeContextMenu treeHandler;

		private final com.miretra.widgets.popup.ContextMenuBase tableHandler;

		TreeMouseAdapter() {

			getGoToProvider().setKeyCode( 57 );
			treeHandler = new com.miretra.widgets.popup.TreeContextMenu( contextActions );
			tableHandler = hierarchyView.new ViewPopupHandler( contextActions );
		}

		@Override
		public void mouseClicked( MouseEvent e ) {

			// Maps a click on a tree row to its item and selects it. Clicks off any row, on
			// components other than a tree, or that throw while resolving the path leave the
			// selection unchanged.
			Object node = null;
			try {
				if ( e.getSource() instanceof JTree ) {
					JTree tree = (JTree) e.getSource();
					TreePath path = tree.getPathForLocation( e.getX(), e.getY() );
					if ( path != null ) node = path.getLastPathComponent();
				}
			}
			catch ( Exception ex ) {
			}

			if ( node != null ) {
				Item i = NodeUtils.findNode( node );
				if ( i != null ) selectNode( i );
			}
		}

		/**
		 * Popup handling is split by component: trees go to the tree context menu, arrow widgets
		 * go to the views' own popup handler, and anything else is ignored; both press and release
		 * are forwarded here.
		 */
		private void dispatchToHandler( MouseEvent e ) {

			if ( e.getComponent() instanceof JTree )
				treeHandler.handleMouseEvent( e );
			else if ( e.getComponent() instanceof ArrowWidget )
				tableHandler.handleMouseEvent( e );
		}

		@Override
		public void mousePressed( MouseEvent e ) {

			dispatchToHandler( e );
		}

		@Override
		public void mouseReleased( MouseEvent e ) {

			dispatchToHandler( e );
		}
	}

	public String getDefaultTitle() {

		// For a hierarchy named "Package", the title reads "Collaborations (package hierarchy)".
		return "Collaborations (" + host.getModelInfo().getHierarchyName().toLowerCase() + " hierarchy)";
	}

	public Component getContent() {

		return panel;
	}

	@Override
	protected void afterSelection() {

		setTitle2( getDefaultTitle() );
	}

	@Override
	protected void onModelChanged( ItemTree m ) {

		// A changed model is handed to the views as their selection, while a newly loaded model
		// clears it.
		hierarchyView.setSelection( m );
	}

	@Override
	protected void onModelLoaded( ItemTree m ) {

		// clear table if this is new model
		hierarchyView.setSelection( null );
	}

	@Override
	protected void repaintContent( ItemTree m, ModelChange change ) {

		hierarchyView.refresh();
		// Every change refreshes the views; a structural change also resets them.
		if ( change.isStructural() ) hierarchyView.resetView();
	}

	private HandlerAction createButton( String tooltip, String imagefile ) {

		// Adding the action to the toolbar here is a side effect that the constructor relies on
		// for button placement.
		HandlerAction a = appContext.getDesktop().getActionFactory().createAction( tooltip, imagefile );
		toolBar.add( a );
		return a;
	}

	public void navigated( NavigationEvent event ) {

		// Events raised by this window are ignored, so the navigation sent from stateChanged does
		// not come back and reselect the views.
		if ( event.getSource() != this )
			hierarchyView.select( event.getPrimary(), event.getSecondary() );
	}

	public void stateChanged( ChangeEvent e ) {

		// Side 0's selection becomes the primary item and side 1's the secondary, with the views'
		// supplemental object carried along; the window closes straight after the host has been
		// told.
		if ( hierarchyView.getSelection() != null ) {
			Item other = hierarchyView.getSide( ( byte ) 0 ).getSelectedItem();
			Item self = hierarchyView.getSide( ( byte ) 1 ).getSelectedItem();
			NavigationEvent event = new NavigationEvent( this, other, self,
					hierarchyView.getSupplemental() );
			host.navigateTo( event );
			close();
		}
	}

	public Item getSingleSelectedNode() {

		return hierarchyView.getSelectedNode();
	}

	@Override
	public HighlightSelection getHiSelection() {

		// The highlight holds exactly the supplemental object of the linked views.
		return SelectionSet.singleton( hierarchyView.getSupplemental() );
	}

	@Override
	public NavigationEvent getStandardInitialEventFor( ItemTree model ) {

		return null;
	}

	public NavigationEvent getEventToBroadcast( NavigationEvent myEvent, NavigationEvent otherEvent ) {

		// can always broadcast what's selected in this browser to others
		return myEvent;
	}

	public boolean canGoUpFrom( NavigationEvent event ) {

		return false;
	}

	public void goUpFrom( NavigationEvent event ) {
	}

	public boolean canPerformExternal( NavigationEvent event ) {

		// Refused when the event names no item at all, or when either named item is a sole chain;
		// an event with one null side and one ordinary item is accepted.
		Item a = event.getPrimary();
		Item b = event.getSecondary();
		if ( a == null && b == null )
			return false;
		else if ( a != null && a.isSoleChain() )
			return false;
		else if ( b != null && b.isSoleChain() )
			return false;
		else
			return true;
	}

	public NavigationEvent getEventToPush( NavigationEvent prev,
			NavigationEvent next ) {

		// prev must be non-null. When next is absent, or differs by identity in its primary or
		// secondary item, this returns a copy of prev without its supplemental object; when both
		// items match, it returns null and nothing is pushed.
		return next == null || prev.getPrimary() != next.getPrimary()
				|| prev.getSecondary() != next.getSecondary() ? new NavigationEvent( prev.getSource(), prev.getPrimary(),
				prev.getSecondary(), null ) : null;
	}
}
