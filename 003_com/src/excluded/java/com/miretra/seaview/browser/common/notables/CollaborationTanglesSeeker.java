/*
 * Finds tangles of collaboration relations in a working set and lists them as table rows.
 * findNotables slices the working set with the profile's collaboration slicer and runs a graph
 * analysis on the slice. It turns each tangle into a TangleFinding holding the member entities,
 * their distinct folders and their closest shared ancestor as scope. The four inner columns read
 * these findings back, and their constructors read the title, tip and icon fields, so configure
 * must run before setupColumns for configured values to show.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.model.Entity;
import com.miretra.foundation.model.EntityComparators;
import com.miretra.foundation.model.WorkingSet;
import com.miretra.foundation.model.findings.TangleFinding;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.analysis.GraphAnalysis;
import com.miretra.seaview.browser.analysis.Tangle;
import com.miretra.seaview.browser.common.EntityRenderer;
import com.miretra.seaview.browser.common.table.EntityColumn;
import com.miretra.seaview.browser.common.table.LabelColumn;
import com.miretra.seaview.browser.common.table.NumberColumn;
import com.miretra.seaview.browser.common.table.ResultTable;
import com.miretra.widgets.table.GroupRow;
import com.miretra.widgets.table.NumberCellRenderer;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class CollaborationTanglesSeeker extends AbstractSeeker {
	
	private String containersTitle = "#F";
	private String itemsTitle = "#I";
	
	private String containersTip = "Number of folders";
	private String itemsTip = "Number of items";
	
	private String itemsIcon = "";
	private String containersIcon = "";
	
	/**
	 * Each attribute replaces its default only when it is present; an attribute given with an
	 * empty value still replaces it, and a blank icon name later means no icon.
	 */
	public void configure( Element config, Browser browser ) {
		super.configure( config, browser );
		if( config.getAttributeValue( "containers-title" ) != null )
			containersTitle = config.getAttributeValue( "containers-title" );		
		if( config.getAttributeValue( "containers-tip" ) != null )
			containersTip = config.getAttributeValue( "containers-tip" );		
		if( config.getAttributeValue( "containers-icon" ) != null )
			containersIcon = config.getAttributeValue( "containers-icon" );
		
		if( config.getAttributeValue( "items-title" ) != null )
			itemsTitle = config.getAttributeValue( "items-title" );		
		if( config.getAttributeValue( "items-tip" ) != null )
			itemsTip = config.getAttributeValue( "items-tip" );			
		if( config.getAttributeValue( "items-icon" ) != null )
			itemsIcon = config.getAttributeValue( "items-icon" );
	}

	/**
	 * Drops the first column the table already has and adds four, so index 0, the sort column, is
	 * now the item count.
	 */
	protected void setupColumns( ResultTable tableModel ) {
		tableModel.removeColumn( tableModel.getColumn( 0 ) );
	
		tableModel.addColumn( new ItemCountColumn() );
		tableModel.addColumn( new FolderCountColumn() );
		tableModel.addColumn( new TangleNameColumn() );
		tableModel.addColumn( new TangleScopeColumn() );
		
		tableModel.setSorting( true, 0 );
	}

	protected List findNotables( WorkingSet ws ) {
		List lst = new ArrayList();

		// The slicer is applied to the working set before the slice is read back with the same
		// slicer.
		ws.applySlicer( browser.getSession().getProfile().getCollaborationSlicer() );
		
		/*
		 * Get entity slices from working set, and slice.
		 */
		Graph ds = ws.getSlice( browser.getSession().getProfile().getCollaborationSlicer(), false );
		// Only the tangles list of this analysis is read below.
		GraphAnalysis ag = new GraphAnalysis( ds, null, true, false, true );

		/*
		 * Find all tangles of collaboration edges.
		 */
		if( ag.tangles.size() > 0 ) {
			for( int x = 0; x < ag.tangles.size(); x++ ) {
				Tangle ge = (Tangle)ag.tangles.get( x );

				/*
				 * Find the smallest item that contains the whole tangle, and collect
				 * the folders of the items in the tangle.
				 */
				Entity tScope = null;
				List cnts = new ArrayList();
				List entources = new ArrayList();
				// Folds each member into the scope through commonAncestor: for members X and Y
				// whose closest shared ancestor is P the scope becomes P, and a third member
				// outside P moves it further up.
				for( int i = 0; i < ge.getSubgraph().getNodes().size(); i++ ) {
					Entity entsource = (Entity)((Node)ge.getSubgraph().getNodes().get( i )).userObject;
					if( tScope == null )
						tScope = entsource;
					else 
						tScope = tScope.commonAncestor( entsource );
					entources.add( entsource );
					// Folders are collected once each through contains, and members without a
					// folder add none, so the folder count can be lower than the item count.
					if( entsource.getFolder() != null && !cnts.contains( entsource.getFolder() ) )
						cnts.add( entsource.getFolder() );
				}				
				// A tangle whose scope reaches the root is dropped, and so is one with no nodes,
				// where tScope stays null.
				if( tScope != null && !tScope.isRoot() )
					lst.add( new TangleFinding( tScope, entources, cnts ) );				
			}
		} else {
			/*
			 * No collaboration tangles found.
			 */
			return lst;
		}					
					
		return lst;
	}
	
	/**
	 * Shows the name of the tangle's scope entity; group rows take their value from getGroupValue,
	 * as in every column here.
	 */
	private class TangleNameColumn extends LabelColumn {


		public Object getValue( Object v ) {
			if( v instanceof GroupRow )
				return getGroupValue( (GroupRow)v );
			TangleFinding ft = (TangleFinding)v;
			return ft.scope.getName();
		}
		
	}	
	
	/**
	 * Shows how many distinct folders the tangle's members sit in, using the configured folder
	 * title, tip and icon.
	 */
	private class FolderCountColumn extends NumberColumn {
		
		public FolderCountColumn() {
			setColumnClass( Integer.class );
			setPreferredWidth( 50 );
			setMaxWidth( 100 );
			setCellRenderer( new NumberCellRenderer( NumberFormat.getInstance() ) );
			getOptions().setEnabled( false );
			setTitle( containersTitle );
			// The icon is loaded through the application's icon cache only when a non-blank icon
			// name is set.
			if( containersIcon != null && !containersIcon.trim().equals( "" ) )
				setIcon( CollaborationTanglesSeeker.this.browser.getAppContext().getIconCache().load( containersIcon ).getIcon() );		
			setToolTip( containersTip );
		}
		
		public Object getValue( Object v ) {
			if( v instanceof GroupRow )
				return getGroupValue( (GroupRow)v );
			TangleFinding ft = (TangleFinding)v;
			return new Integer( ft.folders.size() );
		}
		
		public Object getEntityValue( Entity ent ) {
			return null;
		}
	}	
	
	/**
	 * Shows how many entities belong to the tangle, using the configured item title, tip and icon.
	 */
	private class ItemCountColumn extends NumberColumn {
		
		public ItemCountColumn() {
			setColumnClass( Integer.class );
			setPreferredWidth( 50 );
			setMaxWidth( 100 );
			setCellRenderer( new NumberCellRenderer( NumberFormat.getInstance() ) );
			getOptions().setEnabled( false );
			setTitle( itemsTitle );
			if( itemsIcon != null && !itemsIcon.trim().equals( "" ) )
				setIcon( CollaborationTanglesSeeker.this.browser.getAppContext().getIconCache().load( itemsIcon ).getIcon() );
			setToolTip( itemsTip );
		}
		
		public Object getValue( Object v ) {
			if( v instanceof GroupRow )
				return getGroupValue( (GroupRow)v );
			TangleFinding ft = (TangleFinding)v;
			return new Integer( ft.items.size() );
		}
		
		public Object getEntityValue( Entity ent ) {
			return null;
		}
	}	
	
	/**
	 * Renders the scope entity itself and sorts rows by entity name through the byName comparator.
	 */
	private class TangleScopeColumn extends EntityColumn {
		/*
		 * Tangle scope.
		 */
		public TangleScopeColumn() {
			super( new EntityRenderer( CollaborationTanglesSeeker.this.browser, true, false ) );
			super.setComparator( EntityComparators.byName( true, false ) );
			setTitle( "Tangle scope" );
			setToolTip( "Smallest item that fully contains the tangle" );
		}
		public Object getValue( Object v ) {
			if( v instanceof GroupRow )
				return getGroupValue( (GroupRow)v );
			TangleFinding ft = (TangleFinding)v;
			return getEntityValue( ft.scope );
		}
	}		
	
}
