package com.miretra.util.xml;

/**
 * Collector that applies its child collectors to the element of the context.
 */    
public class ElementCollector extends Collector { 
    @Override
    public void collect(ElementContext ctx) {
        // Adds no element of its own; each child collector works on the same element.
        collectChildren(ctx, ctx.getElement());
    }
}
