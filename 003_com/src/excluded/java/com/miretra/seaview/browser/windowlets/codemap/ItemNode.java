/*
 * Wraps an item and its grid as a CodemapLayerEvent; the two-argument constructor passes a null
 * overrides array to the three-argument one.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringElement;

/**
 * A layering item node.
 */
public class ItemNode extends CodemapLayerEvent {

    /**
     * Constructor.
     */
    public ItemNode(Object item, Grid g) {
        
        this(item, g, (LayeringElement[])null);

    }
    
    
    public ItemNode(Object item, Grid g, LayeringElement[] overrides) {

        super(item, g, overrides);

    }
    
    
}
