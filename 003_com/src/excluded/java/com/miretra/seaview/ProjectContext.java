/*
 * Declares what a project type supplies to the rest of the application, on top of the layering
 * context. This covers display names, localized text, icons, preferences, the project factory,
 * view builders, metric and scope factories, graph building, offender persistence, counters, model
 * reading and writing, the memory limit, structure analysis, and the rule sets for excludes and
 * transformations.
 */
package com.miretra.seaview;

import com.miretra.wildcard.RuleSet;
import com.miretra.foundation.filter.AbstractCounter;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.ScopeResolver;
import com.miretra.foundation.filter.View;
import com.miretra.foundation.filter.ViewSpec;
import com.miretra.foundation.filter.metrics.Metric;
import com.miretra.foundation.filter.metrics.MetricFactory;
import com.miretra.foundation.structure.PathResolver;
import com.miretra.foundation.structure.StructureBuilder;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.LayeringContext;
import com.miretra.foundation.model.XBReaderWriter;
import com.miretra.widgets.ui.Version;

import javax.swing.Icon;

public interface ProjectContext extends LayeringContext {
    
    public String getDisplayName();
    
    public String localize(String key);
    
    public String formatMessage(String key, String arg);
    
    public String getSymbolicName();

    public Icon getIcon(HierarchyNode n); 
    
    public String getProjectKey();
    
    public String getStatus();
    
    public Version getPreferences();

    public ProjectFactory getProjectFactory();

    public ViewSpec[] getViewBuilders();
    
    /**
     * Looks up a single view builder by its command string.
     */
    public ViewSpec findViewBuilder(String cmd);

    public boolean supportsViewBuilder(ViewSpec b);

    public MetricFactory getMetricFactory();

    public ScopeResolver getScopeFactory();
    
    public abstract Graph buildGraph(View view, boolean persist) throws Exception;
    
    public boolean canPersistOffenders();
    
    public ItemXmlPersister getOffenders(View view, Metric metric) throws Exception;
    		
    public AbstractCounter[] getDicers();
    
    public AbstractCounter getDefaultDicer();
    
    public XBReaderWriter getXBReaderWriter();
    
    /**
     * MemoryErrorHandler reports this value as its memory limit.
     */
    public double getMemoryLimit();
    
    public StructureBuilder buildAnalysis(PathResolver pathResolver);  
    
    public RuleSet getExcludesFactory();
    
    public RuleSet getTransformationsFactory();
    
    /**
     * This method has no public modifier, but interface methods are public anyway.
     */
    Object newKeyForTypeAndPattern(String type, HierarchyNode node, String pattern, boolean inclusion);
	
}
