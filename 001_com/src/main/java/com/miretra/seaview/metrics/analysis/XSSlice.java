package com.miretra.seaview.metrics.analysis;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.RollupValues;
import com.miretra.foundation.metric.NormalizedMetric;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The size and composition of one metric's contribution to an
 * <code>XSAnalysis</code> breakdown of excessive size. This can be rendered as
 * a pie-slice in a pie-chart.
 */
public class XSSlice  {

    /**
     * Ultimate parent */
     private final XSAnalysis analysis;
    
    /** The metric responsible for this breakdown of XS (represents this slice/section).*/
       private final NormalizedMetric metric;

       /** The in-scope nodes with a positive value for this metric*/
    final List<HiNode> violators = new ArrayList<HiNode>();
    
    /** Sum of value x node weight over the violators */
    double cumulativeXs = 0;
    
    /** How many in-scope nodes we evaluated this on*/
    int contributorCount = 0;

    XSSlice(XSAnalysis analysis, NormalizedMetric metric) {

        this.analysis = analysis;
        this.metric = metric;

    }

    /**
     * If the metric is in scope wrt the <code>node</code> the node is counted
     * as a contributor, and if its value is non-null and positive it is
     * added to the violators list.
     * 
     * @return true if it was considered a violator.
     */ 
    boolean collectViolator(HiNode node) {

        // Nodes outside the scope count neither as contributors nor as violators.
        if (metric.getKind().accepts(node)) {
            contributorCount++;

            // get its value for this metric

            RollupValues i = node.getAttribute(metric);
            // Zero, negative or missing values count as contributors but not as violators.
            if (i != null && i.getTotal() != null && i.getTotal().doubleValue() > 0) {

                // contribute wrt node.size
                cumulativeXs += i.getTotal().doubleValue() * node.getWeight();

                // if contributes to XS then evidently a violator

                violators.add(node);
                // Only violators return true. The caller sets the node's attribute only in that
                // case.
                return true;
            }
        }
        return false;
    }

    public XSAnalysis getAnalysis() {
        return analysis;
    }

    public NormalizedMetric getMetric() {
        return metric;
    }

    public int getContributorCount() {
        return contributorCount;
    }

    public int getOffenderCount() {
        return violators.size();
    }

    public List<HiNode> getViolators() {
        return violators;
    }

    public double getCumulativeXs() {
        return cumulativeXs;
    }

    public double getProportionOfXs() {
        // A zero total gives 0. Otherwise the proportions of all slices sum to 1; for example, 20
        // of 80 gives 0.25.
        return analysis.getTotal() == 0 ? 0 : cumulativeXs / analysis.getTotal();
    }

    public double getViolationFrequency() {
        // For example, 3 violators among 12 contributors gives 0.25. With no contributors the
        // result is 0.
        return contributorCount == 0 ? 0 : violators.size() / (double) contributorCount;
    }

    @Override
    public String toString() {
        // This text is also the pie dataset key and the section label.
        StringBuffer res = new StringBuffer();

        res.append(metric.getMetric().getTitle());
        res.append(" (");
        res.append(metric.getKind());
        res.append(")");

        return res.toString();
    }

    /**
     * Returns the slice as a short text: the name followed by three statistics.
     * 
     * @param html if set, the text starts with "&lt;html&gt;" and the statistics
     * are separated by "&lt;br&gt;"; otherwise by a space.
     */ 
    public String describe(boolean html) {

        StringBuffer res = new StringBuffer();
        if (html)
            res.append("<html>");

        // name includes scope
        res.append(toString());

        // %contribution 
        appendStat(res, "Contribution to XS", getProportionOfXs(), true, html);

        // violation frequency 
        appendStat(res, "Violation frequency", getViolationFrequency(), true, html);

        // number of violators 
        appendStat(res, "#Violators", getOffenderCount(), false, html);

        return res.toString();
    }

    private void appendStat(StringBuffer res, String label, double value, boolean percent, boolean html) {

        // separator: line break for html, space for text
        if(html){
            // The html form breaks lines; the plain form keeps everything on one line.
            res.append("<br>");
        }
        else {
            res.append(" ");
        }
        // Percentages use the default locale, so 0.25 shows as 25% in English. The violator count
        // goes through the plain number format.
        res.append(label);
        res.append(": ");

        // value
        if(percent)
            res.append(NumberFormat.getPercentInstance().format(value));
        
        else
            res.append(NumberFormat.getInstance().format(value));
      
    }
}
