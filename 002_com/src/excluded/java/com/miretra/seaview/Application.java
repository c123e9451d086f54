package com.miretra.seaview;

import com.miretra.foundation.hinode.AbstractFilter;
import com.miretra.foundation.hinode.FilterFactory;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.foundation.layering.LayeringContext;
import com.miretra.foundation.metric.MetricProvider;
import com.miretra.foundation.metric.ThresholdMetric;
import com.miretra.foundation.restructuring.RestructureAction;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.scope.AbstractTreeBuilder;
import com.miretra.foundation.scope.NamingStrategy;
import com.miretra.foundation.xb.XBIOPair;
import com.miretra.util.pattern.RuleFormat;
import com.miretra.widgets.dialogs.Version;

import java.io.File;
import java.util.List;

import javax.swing.Icon;

/**
 * Provides language-dependent Seaview constants.
 */
public interface Application extends LayeringContext {
    /**
     * The product name
     */
    String getProductName();
    
    /**
     * Returns the tip text to show for an HTML revision element
     */
    public String getRevisionTip(String revType);

    /**
     * Returns the tip text to show for an HTML revision element
     * 
     * @param revType the sub-type
     * @param target the target name
     */
    public String getRevisionTargetTip(String revType, String target);
    
    /**
     * Returns the name of the model provider action.
     */
    public String getModelActionName();
    
    /**
     * Returns the model icon for the given node.
     */
    public Icon getIcon(HiNode node, boolean empty);

    /**
     * Returns the model icon for the given node.
     */
    public Icon getIcon(HiNode node);
    
    /**
     * Returns the "core" XS metric category.
     */
    public String getCoreMetricCategory();
    
    /**
     * Returns the name of the application
     */
    public String getApplicationName();

    /**
     * Returns the version information
     */
    public Version getVersion();
        
    /**
     * Returns the restructuring action
     */
    public RestructureAction getRestructuringAction();
    
    /**
     * Returns the main model providers.
     */
    public ModelProvider[] getModelProviders();
    
    /**
     * Returns the model provider with the given title
     */
    public ModelProvider getModelProvider(String title);
    
    /**
     * Indicates whether metrics are available for the given model provider.
     */
    public boolean hasMetrics(ModelProvider provider);
    
    /**
     * Returns a builder for metrics.
     */
    public MetricProvider getMetricProvider();
    
    /**
     * Returns the factory for filters.
     */
    public FilterFactory getFilterFactory();
    
    /**
     * Returns the graph for the given model.
     */
    public Graph createGraph(HierarchyModel model, boolean showClose);
    
    /**
     * Indicates whether restructuring should be suggested.
     */
    public boolean needsRestructuring();
    
    /**
     * Performs restructuring
     */
    public RestructureAction restructure(HierarchyModel model, ThresholdMetric metric);
    
    /**
     * Returns the filters to offer for user-selectable filtering
     */
    public AbstractFilter[] getFilters();
    
    /**
     * Returns the XB reader and writer.
     */
    public XBIOPair getXBIOPair();
    
    /**
     * Returns the threshold to enable local metrics
     */
    public double getLocalMetricsThreshold();
    
    /**
     * Returns a tree builder applying the given naming preferences
     */
    public AbstractTreeBuilder getTreeBuilder(NamingStrategy preferences);
    
    /**
     * Returns the include patterns for display in project properties
     */
    public RuleFormat getIncludePatterns();
    
    /**
     * Returns the exclude patterns for display in project properties
     */
    public RuleFormat getExcludePatterns();
    
    /**
     * Returns the default patterns for the given format, node and target.
     * 
     * @param format the importer format
     * @param node the node
     * @param target the target
     * @param model the model flag
     */
    public Object getDefaultPatterns(
        String format, 
        HiNode node, 
        String target, 
        boolean model    
    );
    
    /**
     * Returns the default description to use for an XS project creation.
     */
    public String getDefaultDescription();
    
    /**
     * Returns the default title to use for an XS project creation.
     */
    public String getDefaultTitle();
    
    /**
     * Returns true if this language surfaces Boolean methods
     */
    public boolean surfacesBooleanMethods();
    
    /**
     * Records the overview selection state. This is the only setter in the interface.
     * Implementations are created by LanguagePackLoader through a no-argument constructor.
     */
    public void setOverviewSelected(boolean isOverviewSelected);
    
    /**
     * Optionally prompts the user for a file to open. A null return
     * indicates cancelling.
     */
    File chooseFile(List<File> extensions, List<File> revealExtensions);

}
