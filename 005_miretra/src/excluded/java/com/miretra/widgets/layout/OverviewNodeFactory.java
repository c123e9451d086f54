package com.miretra.widgets.layout;

import com.miretra.foundation.partition.InferredNode;
import com.miretra.widgets.DefaultLabeler;

import edu.umd.cs.piccolo.PNode;

/**
 * A node factory that renders text nodes as {@link ObjectLabelNode} labels.
 */
public class OverviewNodeFactory extends DefaultNodeFactory {
        
	/**
	 * @see DefaultNodeFactory#createTextNode(ViewContext, InferredNode)
	 */
    @Override
    public PNode createTextNode(ViewContext vc, InferredNode lwi) {       
    	// Each text node gets its own DefaultLabeler instance.
    	return new ObjectLabelNode(vc.getNodeContext(), lwi, new DefaultLabeler());
    }

}
