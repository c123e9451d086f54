package com.miretra.seaview.metrics.analysis;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.ValuedNode;
import com.miretra.foundation.filter.metrics.ScopedMetric;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * One metric within its scope: it counts the nodes in scope, collects violators, and sums each
 * value times the node size.
 */
public class MetricSlice {
    
    /**
     * The owner.
     */
    private final MetricsSummary analysis;
    
    /**
     * This slice represents the binding between 
     * a Metric and its scope.
     */
    private final ScopedMetric metric;
    
    /**
     * The violators for this METRIC.
     */
    final List violators = new ArrayList();
    
    /**
     * The accumulation of xs from this slice.
     */
    double totalContribution = 0.0;
    /**
     * The count of nodes in scope of this metric.
     */
    int considered = 0;
    
    MetricSlice(MetricsSummary analysis,
            ScopedMetric metric) { 
        this.analysis = analysis;
        this.metric = metric;
    }
    
    /**
     * Adds the node to the list of violators if it is
     * in the metric scope and has a positive metric value.
     */
    boolean tryAdd(HierarchyNode node) {
        // Nodes out of scope count neither as considered nor as violators.
        if (metric.getScope().accept(node)) {
            considered++;
            ValuedNode vn = node.getAnnotation(metric);
            if (vn != null && vn.getDefaultValue() != null 
            		&& vn.getDefaultValue().doubleValue() > 0.0) {
                // Weighted by node size, e.g. a value of 2.5 on a size of 40 adds 100.
                totalContribution += (vn.getDefaultValue().doubleValue() * node.getSize());                
                // No check for duplicates is made, so adding the same node twice counts it twice.
                violators.add(node);
                return true;                
            }
        }
        
        return false;
    }

    public MetricsSummary getAnalysis() {
        return analysis;
    }

    public ScopedMetric getMetric() {
        return metric;
    }

    
    public int getConsidered() {
        return considered;
    }
    
    public int getViolatorCount() {
        return violators.size();
    }

    public List getViolators() {
        return violators;
    }

    /**
     * The accumulation of xs within the slice.
     * @return Returns the contribution.
     */
    public double getTotalContribution() {
        return totalContribution;
    }

    public double getProportionOfXs() {
        // Guarded so that an empty total gives 0 rather than NaN.
        return analysis.getTotal() == 0.0 ? 0.0 : totalContribution / analysis.getTotal();
    }
    
    public double getViolationFrequency() {
        // Fraction of considered nodes that violate, e.g. 3 of 12 gives 0.25; it is 0 when none
        // were considered.
        return considered == 0 ? 0.0 : violators.size() / ((double)considered);
    }

    /**
     * Returns the metric name followed by its scope.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(metric.getMetricSpec().getDisplayName());
        sb.append(" (");
        sb.append(metric.getScope());
        sb.append(")");
        
        return sb.toString();
    }
    
    public String describe(boolean html) {
        StringBuffer sb = new StringBuffer();
        
        if (html) {
            sb.append("<html>");
        }
        
        sb.append(toString());
        
        appendStat(sb, "Contribution to XS", getProportionOfXs(), true, html);
        appendStat(sb, "Violation frequency", getViolationFrequency(), true, html);
        appendStat(sb, "#Violators", getViolatorCount(), false, html);
        
        return sb.toString();
    }
    
    private void appendStat(StringBuffer sb, String nm, double val, boolean pct, boolean html) {
        
        if (html) {
            sb.append("<br>");
        } else {
            sb.append(" ");
        }
        sb.append(nm);
        sb.append(": ");
        // Percent formatting multiplies by 100, so the fractions above are passed in unscaled.
        if (pct) sb.append(NumberFormat.getPercentInstance().format(val));
        else sb.append(NumberFormat.getInstance().format(val));        
    }
}
