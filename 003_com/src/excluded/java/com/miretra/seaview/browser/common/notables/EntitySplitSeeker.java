/*
 * Reports each entity whose children form more than one group with no relations between the
 * groups. Starting at the working set root, collectDisconnected builds the dependency graph among
 * an entity's children, counts its connected components, and recurses depth first through every
 * container. Each hit becomes an EntityFinding carrying the component count, which the count,
 * description and name columns display.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.model.Entity;
import com.miretra.foundation.model.EntityComparators;
import com.miretra.foundation.model.EntityIterator;
import com.miretra.foundation.model.WorkingSet;
import com.miretra.foundation.model.findings.EntityFinding;
import com.miretra.foundation.graph.Graph;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.analysis.GraphAnalysis;
import com.miretra.seaview.browser.common.EntityRenderer;
import com.miretra.seaview.browser.common.table.EntityColumn;
import com.miretra.seaview.browser.common.table.NumberColumn;
import com.miretra.seaview.browser.common.table.ResultTable;
import com.miretra.seaview.browser.common.table.TextColumn;
import com.miretra.widgets.table.GroupRow;
import com.miretra.widgets.table.NumberCellRenderer;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class EntitySplitSeeker extends AbstractSeeker {
	
	/**
	 * Defaults to the icon file "orphan.gif" unless configure reads an items-icon attribute; a
	 * blank name shows no icon.
	 */
	private String itemsIcon = "orphan.gif";
	
	public void configure( Element config, Browser browser ) {
		super.configure( config, browser );
		if( config.getAttributeValue( "items-icon" ) != null )
			itemsIcon = config.getAttributeValue( "items-icon" );
	}

	/**
	 * Drops the table's first column and adds three; sorting is set on index 0, the group count.
	 */
	protected void setupColumns( ResultTable tableModel ) {
		tableModel.removeColumn( tableModel.getColumn( 0 ) );
	
		tableModel.addColumn( new DisconnectedGroupsColumn() );
		tableModel.addColumn( new DescriptionColumn() );
		tableModel.addColumn( new NameColumn() );
		
		tableModel.setSorting( true, 0 );		
	}

	/**
	 * The list is filled in place by the recursive walk, in depth-first order from the root.
	 */
	protected List findNotables( WorkingSet ws ) {
		List lst = new ArrayList();
		this.collectDisconnected( ws.getRoot(), lst );
		return lst;
	}
	
	/**
	 * Only entities that have a graph node and children are tested; any other entity is just
	 * passed through for recursion.
	 */
	protected void collectDisconnected( Entity anc, List lst ) {
		/*
		 * Only interested in graph entities with children.
		 */
		if( anc.hasNode() && anc.hasChildren() ) {		
			/*
			 * Get all relations between children in entirety.
			 */
			Graph ds = anc.getChildDependencies( false );
			/*
			 * Disconnected groups only concerned with internal relations.
			 */
			GraphAnalysis ag = new GraphAnalysis( ds, anc, false, true, true );
			// Example: with children A, B and C where only A and B are related, the analysis
			// yields two components, so a finding with value 2 is added; children that are all
			// linked give one component and no finding.
			if( ag.components.size() > 1 ) {				
				lst.add( new EntityFinding( anc, ag.components.size() ) );				
			}
		}
		// Recursion depends only on being a container, so the children of an entity that produced
		// a finding are still checked.
		if( anc.isContainer() ) {
			EntityIterator iter = anc.childIterator();
			while( iter.hasNext() )
				this.collectDisconnected( iter.next(), lst );
		}
	}
	
	private class DisconnectedGroupsColumn extends NumberColumn {
		
		public DisconnectedGroupsColumn() {
			setColumnClass( Integer.class );
			setPreferredWidth( 50 );
			setMaxWidth( 200 );
			setCellRenderer( new NumberCellRenderer( NumberFormat.getInstance() ) );
			getOptions().setEnabled( false );
			setTitle( "#C" );
			if( itemsIcon != null && !itemsIcon.trim().equals( "" ) )
				setIcon( EntitySplitSeeker.this.browser.getAppContext().getIconCache().load( itemsIcon ).getIcon() );
			setToolTip( "Number of disconnected groups" );
		}
		
		/**
		 * Shows the finding's value, the number of components recorded when the entity was
		 * checked.
		 */
		public Object getValue( Object v ) {
			if( v instanceof GroupRow )
				return getGroupValue( (GroupRow)v );
			EntityFinding de = (EntityFinding)v;
			return new Integer( de.value );
		}
		
		public Object getEntityValue( Entity ent ) {
			return null;
		}
	}	
	
	/**
	 * Shows the entity's description, or "..." when it has none, so the cell is never left empty.
	 */
	private class DescriptionColumn extends TextColumn {
		public Object getValue( Object v ) {
			if( v instanceof GroupRow )
				return getGroupValue( (GroupRow)v );
			EntityFinding de = (EntityFinding)v;			
			if( de.entity.hasDescription() )
				return de.entity.getDescription();				
			else {
				return "...";
			}
		}		
	}	

	/**
	 * Renders the entity holding the disconnected groups and sorts rows by its name.
	 */
	private class NameColumn extends EntityColumn {
		
		public NameColumn() {
			super( new EntityRenderer( EntitySplitSeeker.this.browser, true, false ) );
			super.setComparator( EntityComparators.byName( true, false ) );
			setTitle( "Name" );
			setToolTip( "Item containing disconnected groups" );
		}
		
		public Object getValue( Object v ) {
			if( v instanceof GroupRow )
				return getGroupValue( (GroupRow)v );
			EntityFinding de = (EntityFinding)v;
			return getEntityValue( de.entity );
		}
	}
	
}
