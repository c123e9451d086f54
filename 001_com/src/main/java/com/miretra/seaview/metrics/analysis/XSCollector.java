/*
 * Builds an "xs-summary" page element from the project's excessive-size configuration. collect
 * fetches the threshold metric and hierarchy, wires the metric onto the root, and runs an
 * XSAnalysis over the whole tree. It then passes the analysis to writeSlices for the overall
 * figures and per-slice entries, and to writeViolators for the combined offender list, before
 * child collectors add to the same element. writeViolators serves both passes: it sorts by the
 * given descriptor, largest first, and writes either composite xs values with their component
 * metrics or a single value.
 */
package com.miretra.seaview.metrics.analysis;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.RollupValues;
import com.miretra.foundation.hinode.AttributeSortKey;
import com.miretra.foundation.hinode.RootNode;
import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.metric.CompositeMetric;
import com.miretra.foundation.metric.NormalizedMetric;
import com.miretra.foundation.metric.ThresholdMetric;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.pages.ProjectContext;
import com.miretra.seaview.pages.collectors.PageCollectorBase;
import com.miretra.util.MultiKeySorter;

import java.util.List;

import org.jdom2.Element;

/**
 * Collects a summary of excessive size (XS) into a page element: the overall
 * figures, one entry per slice with its offenders, and the offenders overall.
 */
public class XSCollector extends PageCollectorBase {

    @Override
    public void collect(ProjectContext pc) {

        // create the 'div' for the data ...

        Element divElem = addElement(pc.getElement(), "xs-summary");

        boolean isXs = true;
        ThresholdMetric metrics = pc.getXsThresholdMetric(isXs);
        HierarchyModel hv = pc.getXsHv(isXs);

        RootNode root = hv.getRoot();

        // update/ensure wiring of the xs metrics    

        RollupValues xsTotal = metrics.getEntry(root, true, true);

        // The context spans the whole tree from the root, so every node is examined and the
        // average later divides by the root's weight.
        XSContext xsContext = new XSContext(root, metrics);

        // With null attributes the isTemp branch adds nothing and no attribute values are set, so
        // the violators are only those the slices collected.
        XSAnalysis xsAnalysis = new XSAnalysis(xsContext, /* attributes */
        null,
        hv, true);
        
        pc.stream.flush();
        
        // The cast assumes the configured metric is a composite; it becomes the sort key and value
        // source for the overall offender list.
        CompositeMetric compositeMetric = (CompositeMetric) xsAnalysis.getContext().getMetrics().getMetric();

        // Allows up to 5 offenders per slice unless the "max-violators-per-slice" property says
        // otherwise; a zero or negative limit disables truncation.
        writeSlices(xsAnalysis, xsTotal, divElem, getProperties().getInt("max-violators-per-slice", 5));

        // The overall list merges every slice's violators with duplicates removed, so a node that
        // violates several metrics appears once; the default limit is 10.
        writeViolators(xsAnalysis.getViolators(), compositeMetric, divElem, getProperties().getInt("max-violators-all", 10));
        
        // Runs after the summary and offenders are written, so nested collectors append after
        // them.
        collectChildren(pc, divElem);
    }

    private void writeSlices(XSAnalysis xsAnalysis, RollupValues xsTotal, Element iE, int maxViols) {

        Element e2 = addElement(iE, "summary");

        // nodesize

        int xsContextSize = xsAnalysis.getContext().getNode().getWeight();
        setAttribute(e2, "size", xsContextSize);

        // xs summary

        Number xs = xsTotal.getTotal();
        // This cumulative figure is the rolled-up total from the metric entry on the root, not the
        // analysis total used for the average and proportions.
        setAttribute(e2, "cumulative-xs", xs);

        // The analysis total is divided by the root's weight: a total of 120 over weight 40 gives
        // 3, and a weight of 0 gives 0.
        double xsAverage = xsAnalysis.getAverage();
        setAttribute(e2, "average-xs", xsAverage);

        for (int inx = 0; inx < xsAnalysis.getSliceCount(); inx++) {

            XSSlice slice = xsAnalysis.getSlice(inx);

            Element e3 = addElement(e2, "slice");

            NormalizedMetric mtrc = slice.getMetric();

            setAttribute(e3, "metric", mtrc.getMetric().getTitle());
            setAttribute(e3, "threshold", mtrc.getThreshold());
            setAttribute(e3, "scope", mtrc.getKind());
            setAttribute(e3, "num-contributors", slice.getContributorCount());
            setAttribute(e3, "num-offenders", slice.getOffenderCount());
            setAttribute(e3, "cumulative-xs", slice.getCumulativeXs());
            // The slice's cumulative xs divided by the analysis total, or 0 when that total is 0;
            // for example 30 of 120 gives 0.25.
            setAttribute(e3, "proportion-of-xs", slice.getProportionOfXs());

            // Passing the slice's normalized metric selects the single-value branch in
            // writeViolators, so each offender gets a "value" instead of an "xs" with component
            // metrics.
            writeViolators(slice.violators, slice.getMetric(), e3, maxViols);
        }

    }

    /**
     * Adds into an element an xml representation of the violator nodes passed in,
     * sorted by descending value and truncated at <code>maxViols</code> if that is positive.
     */
    private void writeViolators(List<HiNode> violators, Descriptor violatedEntity, Element iE, int maxViols) {

        // sort the violators

        MultiKeySorter sorter = new MultiKeySorter(new AttributeSortKey(violatedEntity));
        // Descending order puts the largest values first, so truncation keeps the worst offenders.
        sorter.setAscending(false);
        List sortedViolators = sorter.sort(violators);

        Element e2 = addElement(iE, "offenders");
        // The count is the full number of violators and is written before any truncation.
        setAttribute(e2, "count", sortedViolators.size());

        for (int i = 0; i < sortedViolators.size(); i++) {

            // With 8 violators and maxViols 5, nodes 0 to 4 are written and "truncated-at" is 5;
            // with 5 or fewer violators the attribute is absent.
            if (maxViols > 0 && i == maxViols) {
                setAttribute(e2, "truncated-at", i);
                break;
            }

            HiNode nd = (HiNode) sortedViolators.get(i);

            Element e3 = buildPath(e2, nd, "node");

            int ndGSize = nd.getWeight();
            setAttribute(e3, "size", ndGSize);

            // add the violator's value
            if (violatedEntity instanceof CompositeMetric) {

                // xs value
                RollupValues ndNx = nd.getAttribute(violatedEntity);
                // The composite's total for the node is written as its xs.
                Number ndNxVal = ndNx.getTotal();
                setAttribute(e3, "xs", ndNxVal);

                CompositeMetric compositeMetric = (CompositeMetric) violatedEntity;

                // metrics
                for (int mtInx = 0; mtInx < compositeMetric.size(); mtInx++) {

                    NormalizedMetric oneMetric = compositeMetric.getMeasure(mtInx);

                    // A component is listed only when its kind accepts the node, the same test
                    // slices use to count contributors.
                    boolean relates = oneMetric.getKind().accepts(nd);

                    if (relates) {
                        Descriptor metricDescriptor = oneMetric.getMetric();

                        // A null attribute means the node has no value for this metric, so no
                        // metric element is written.
                        RollupValues nx = nd.getAttribute(metricDescriptor);

                        // if nx == null then skip to next metric

                        if (nx != null) {
                            Element e4 = addElement(e3, "metric");

                            setAttribute(e4, "name", metricDescriptor.getKey());
                            setAttribute(e4, "value", nx.getTotal());
                            setAttribute(e4, "threshold", oneMetric.getThreshold());
                        }
                    }

                }
            } else if (violatedEntity instanceof NormalizedMetric) {

                // xs value
                RollupValues ndNx = nd.getAttribute(((NormalizedMetric) violatedEntity).getMetric());
                // The value comes from the attribute of the metric that the normalized metric
                // wraps.
                Number ndNxVal = ndNx.getTotal();
                setAttribute(e3, "value", ndNxVal);

            } else {
                // Any other descriptor type only logs, and the node element keeps just its path
                // and size.
                HeadwayLogger.info("Unexpected case in XSCollector::attachViolatorsInfo");
            }
        }
    }

}
