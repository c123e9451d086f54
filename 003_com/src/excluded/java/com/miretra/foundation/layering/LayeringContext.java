/*
 * Supplies what layering components need from their host: two slice sources, the pattern provider,
 * two ViewSpec builders, and a test of whether another ViewSpec is accepted.
 */
package com.miretra.foundation.layering;

import com.miretra.foundation.filter.SliceSource;
import com.miretra.foundation.filter.ViewSpec;

public interface LayeringContext {

    public SliceSource getCodemapSlicer();
    
    public SliceSource getCollaborationSlicer();
    
    public PatternProvider getPatternProvider();
    
    public ViewSpec getDiagramViewBuilder();

    public ViewSpec getCodemapViewBuilder();
    
    public boolean accepts(ViewSpec other);
    
}
