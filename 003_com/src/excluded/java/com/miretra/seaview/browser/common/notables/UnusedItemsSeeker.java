/*
 * Lists entities inside a configured scope that the dependency search finds no dependencies for.
 * configure builds the scope filter from the "scope" attribute, so it must run before
 * findNotables. The walk starts at the working set's base and descends only through entities the
 * filter rejects. Each accepted entity is not descended into; it is reported when the search
 * counts zero and none of its children carries the configured driver label.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.model.Entity;
import com.miretra.foundation.model.EntityFilter;
import com.miretra.foundation.model.WorkingSet;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.common.table.LabelColumn;
import com.miretra.seaview.browser.common.table.ResultTable;
import com.miretra.widgets.dependency.DependencySearch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class UnusedItemsSeeker extends AbstractSeeker {
	private EntityFilter scope;
	private String driverName = "";
	
	public void configure( Element config, Browser browser ) {
		super.configure( config, browser );
		String scopeName = config.getAttributeValue( "scope" );
		scope = browser.getSession().getProfile().getScopeFactory().create( scopeName );
		
		if( config.getAttributeValue( "driver-name" ) != null )
			driverName = config.getAttributeValue( "driver-name" );
	}

	/**
	 * Keeps the table's existing columns and appends one label column, sorting on index 0.
	 */
	protected void setupColumns( ResultTable tableModel ) {	
		tableModel.addColumn( new LabelColumn() );
		tableModel.setSorting( true, 0 );
	}

	protected List findNotables( WorkingSet ws ) {

		List lst = new ArrayList();
		this.collectUnused( ws.base, lst );
		return lst;
	}
	
	private void collectUnused( Entity anc, List lst ) {	
		
		// Entities outside the scope are never reported themselves; the walk only searches below
		// them.
		if( !scope.accept( anc ) ) {
			Iterator iter = anc.getChildren().iterator();
			while( iter.hasNext() )
				collectUnused( (Entity)iter.next(), lst );
		} else {
			DependencySearch agf = new DependencySearch( null, anc, false );
			// A child whose label equals the configured driver name excuses the whole entity, and
			// the method returns before adding it.
			if( agf.count() == 0 ) {
				Iterator iter = anc.getChildren().iterator();
				while( iter.hasNext() ) {
					Entity child = (Entity)iter.next();	
					if( child.getLabel( false ).equals( driverName ) )
						return;
				}
				lst.add( anc );
			}
		}
	}
	
}
