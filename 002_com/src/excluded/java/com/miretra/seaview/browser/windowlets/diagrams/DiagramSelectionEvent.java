package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringOverride;
import com.miretra.seaview.browser.GraphRequest;

/**
 * This event notifies the world at large that the user has selected a new diagram
 * for examination in the browser.
 */ 

public class DiagramSelectionEvent extends GraphRequest {
	
	private final Diagram scope ;
	private final LayeringItem[] layers ;
		
	/**
	 * Without layers, hasLayers() is false and both getSingle methods return null.
	 */
	public DiagramSelectionEvent(Object originator, Diagram scope) {
		this(originator, scope, null) ;
	}
	
	public DiagramSelectionEvent(Object originator, Diagram scope, LayeringItem[] layers) {
		// No graph request data is passed up. Only the diagram and layers carry information.
		super(originator, null, null, null) ;
		this.scope = scope ;
		this.layers = layers ;
	}
	
	public Diagram getScope() {
		return scope ;
	}
	
	public boolean hasLayers() {
		return layers!=null && layers.length>0 ;
	}
	
	public LayeringItem[] getLayers() {
		return layers ;
	}
	
	/**
	 * Returns the cell if there is only one, else null.
	 */
	public LayeringCell getSingleCell() {
		// Only LayeringCell entries count, and other items are skipped. A second cell returns
		// null, as does having none.
		LayeringCell layer = null ;
		if (hasLayers()) {
			for(int i=0;i<layers.length;i++) {
				LayeringItem item = layers[i] ;
				if (item instanceof LayeringCell) {
					if (layer == null) {
						layer = (LayeringCell)item ;
					} else {
						return null ;
					}
				}
			}
			return layer ;
		}
		return layer ;		
	}
	
	/**
	 * Returns the override if there is only one, else null.
	 */
	public LayeringOverride getSingleOverride() {
		// Only LayeringOverride entries count. A second override returns null, as does having
		// none.
		LayeringOverride layer = null ;
		if (hasLayers()) {
			for(int i=0;i<layers.length;i++) {
				LayeringItem item = layers[i] ;
				if (item instanceof LayeringOverride) {
					if (layer == null) {
						layer = (LayeringOverride)item ;
					} else {
						return null ;
					}
				}
			}
			return layer ;
		}
		return layer ;		
	}		

}
