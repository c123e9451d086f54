/*
 * Scores each non-container entity by how far relevant relations reach from it. collectHighImpact
 * visits the whole tree from the working set root and, for each leaf entity, resets the shared
 * maxDepth field and calls walkRelated. That call follows relevant edges transitively, gathering
 * every distinct entity reached and the deepest level seen. An entity that reaches more than two
 * others, or goes deeper than level 2, becomes an EntityFinding with the depth and the reached
 * count for the depth, count and name columns.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.model.Entity;
import com.miretra.foundation.model.EntityComparators;
import com.miretra.foundation.model.EntityIterator;
import com.miretra.foundation.model.NodeEntity;
import com.miretra.foundation.model.WorkingSet;
import com.miretra.foundation.model.findings.EntityFinding;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.common.EntityRenderer;
import com.miretra.seaview.browser.common.table.EntityColumn;
import com.miretra.seaview.browser.common.table.NumberColumn;
import com.miretra.seaview.browser.common.table.ResultTable;
import com.miretra.widgets.table.GroupRow;
import com.miretra.widgets.table.NumberCellRenderer;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class HighestEntitySeeker extends AbstractSeeker {
	
	/**
	 * Shared by walkRelated's recursion; it must be reset to 0 before each new walk, or one
	 * entity's depth would carry over to the next.
	 */
	private int maxDepth = 0;
	
	public void configure( Element config, Browser browser ) {
		super.configure( config, browser );
	}

	protected void setupColumns( ResultTable tableModel ) {
		tableModel.removeColumn( tableModel.getColumn( 0 ) );	
		
		tableModel.addColumn( new DepthColumn() );
		tableModel.addColumn( new ChildCountColumn() );
		tableModel.addColumn( new NameColumn() );
		
		tableModel.setSorting( true, 0 );		
	}

	protected List findNotables( WorkingSet ws ) {

		List lst = new ArrayList();
		this.collectHighImpact( ws.getRoot(), lst );
		return lst;
	}
	
	protected void collectHighImpact( Entity anc, List lst ) {
		
		if( !anc.isContainer() ) {
			this.maxDepth = 0;
			List rels = new ArrayList();
			// The walk starts at depth 1 for the entity itself, with at most 50 levels and an
			// empty list of reached entities.
			walkRelated( anc, false, 50, rels, 1 );
			/*
			 * Tangled up in a whole bunch of things, or way down the inheritance chain...
			 */
			if( rels.size() > 2 || maxDepth > 2 )
				lst.add( new EntityFinding( anc, maxDepth, rels.size() ) );				
		}
		// Recursion depends on hasChildren, not on isContainer, so the check above and the descent
		// are independent.
		if( anc.hasChildren() ) {
			EntityIterator iter = anc.childIterator();
			while( iter.hasNext() )
				this.collectHighImpact( iter.next(), lst );
		}
	}
	
	/**
	 * The out flag selects which edge set of the node is read and which endpoint of each edge is
	 * followed.
	 */
	private void walkRelated( Entity ent, boolean out, int limit, List path, int depth ) {
		if( depth > maxDepth )
			maxDepth = depth;		
		
		// limit drops by one per level, so a chain stops after 50 hops even when more edges
		// remain.
		if( ent.hasNode() && limit > 0 ) {
			EdgeIterator iter = ((NodeEntity)ent).getNode().getEdges( out ? 0 : 1 );	
			while( iter.hasNext() ) {
				Edge edge = iter.next();
				if( isRelevantEdge( edge ) ) {
					Entity ent2 = ent.getModel().findEntity( edge.getEndpoint( out ? (byte)1 : (byte)0 ) );
					if( ent2 != null ) {
						// path acts as the visited set for the whole walk, not just the current
						// chain, so each entity is counted and expanded at most once and cycles
						// end.
						if( !path.contains( ent2 ) ) {
							path.add( ent2 );
							walkRelated( ent2, out, limit-1, path, depth + 1 );
						}
					}
				}
			}
		}		
	}
	
	/**
	 * Only the relation types of the first view builder in the profile are consulted; an edge
	 * counts if it matches either of the two types checked.
	 */
	protected boolean isRelevantEdge( Edge edge ) {
		if( browser.getSession().getProfile().getViewBuilders()[0].getRelationTypes().isOfType( edge, 1 ) 
				|| browser.getSession().getProfile().getViewBuilders()[0].getRelationTypes().isOfType( edge, 2 ) )
			return true;
		else 
			return false;
	}	

	/**
	 * Shows the finding's secondValue, which collectHighImpact filled from the number of distinct
	 * entities the walk reached.
	 */
	private class ChildCountColumn extends NumberColumn {
		
		public ChildCountColumn() {
			setColumnClass( Integer.class );
			setPreferredWidth( 100 );
			setMaxWidth( 200 );
			setTitle( "# Child classes" );
			setToolTip( "How many items extend me?" );
			setCellRenderer( new NumberCellRenderer( NumberFormat.getInstance(), 2 ) );
		}
		
		public Object getValue( Object v ) {
			if( v instanceof GroupRow )
				return getGroupValue( (GroupRow)v );
			EntityFinding de = (EntityFinding)v;
			return new Integer( de.secondValue );
		}
		
		public Object getEntityValue( Entity ent ) {
			return null;
		}
	}	
	
	/**
	 * Shows the finding's value, which collectHighImpact filled from the deepest level the walk
	 * reached.
	 */
	private class DepthColumn extends NumberColumn {
		
		public DepthColumn() {
			setColumnClass( Integer.class );
			setPreferredWidth( 100 );
			setMaxWidth( 200 );
			setCellRenderer( new NumberCellRenderer( NumberFormat.getInstance(), 2 ) );
			getOptions().setEnabled( false );
			setTitle( "Derivation Depth" );
			setToolTip( "How deep am I in the class hierarchy?" );
		}
		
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
	 * Renders the flagged entity and sorts rows by its name.
	 */
	private class NameColumn extends EntityColumn {
		
		public NameColumn() {
			super( new EntityRenderer( HighestEntitySeeker.this.browser, true, false ) );
			super.setComparator( EntityComparators.byName( true, false ) );
			setTitle( "Name" );
			setToolTip( "High impact classes" );
		}
		
		public Object getValue( Object v ) {
			if( v instanceof GroupRow )
				return getGroupValue( (GroupRow)v );
			EntityFinding de = (EntityFinding)v;			
			return getEntityValue( de.entity );
		}
	}	
	
}
