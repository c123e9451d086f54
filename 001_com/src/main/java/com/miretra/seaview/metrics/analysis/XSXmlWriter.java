/*
 * Supplies excessive-size offenders to the inherited offender writer and adds per-node detail. The
 * constructor wires the threshold metric onto the hierarchy root and runs an XSAnalysis over the
 * whole tree. getItems hands that analysis's violators to the base class, which calls writeItem
 * for each one. writeItem writes the name, type, path, signature, xs and size, skipping some of
 * these when the property map names them, then one metric tag per applicable component.
 */
package com.miretra.seaview.metrics.analysis;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.RollupValues;
import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.metric.CompositeMetric;
import com.miretra.foundation.metric.NormalizedMetric;
import com.miretra.foundation.metric.ThresholdMetric;
import com.miretra.seaview.pages.collectors.XsOffendersReader;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.XMLPrinter;

import java.util.List;

/**
 * Writes excessive size violator metadata in xml format.
 */
public class XSXmlWriter extends XsOffendersReader {
    final ThresholdMetric metrics;
    final XSAnalysis analysis;

    /**
     * Both arguments must be non-null: the metric is wired on the root before use, and the
     * analysis walks the tree from that root.
     */
    public XSXmlWriter(ThresholdMetric metrics, HierarchyModel hvt) {

        this.metrics = metrics;

        // ensure conf is wired up

        metrics.getEntry(hvt.getRoot(), true, true);

        // create an analysis

        XSContext context = new XSContext(hvt.getRoot(), metrics);
        // The two-argument analysis has no attributes, so its violators are just the union of the
        // slices' violators.
        analysis = new XSAnalysis(context, hvt);
    }

    /**
     * Use the offenders from the analysis
     */
    @Override
    public List getItems() {
        // Duplicates across slices are removed, and the order comes from a hash set rather than
        // from any xs ranking.
        return analysis.getViolators();
    }

    /**
     * Also write out item's metric(s).
     */
    @Override
    protected void writeItem(XMLPrinter p, HiNode n, PropertyMap pm) {

        p.writeAttribute("xs-name", n.getPathName(true));

        // xs contribution type and namespace
        p.writeAttribute("xs-type", n.getTypeName());
        String ns = n.getHeader();
        if(ns!=null)    p.writeAttribute("path", ns);

        String sig = n.getFooter();
        // A "sig" entry in the property map suppresses the signature, just as "xs" and "size" do
        // below.
        if (sig != null && pm.getString("sig") ==null) {
            p.writeAttribute("sig", sig);
        }

        if (pm.getString("xs") == null) {
            p.writeAttribute("xs", n.getAttribute(metrics.getMetric()).getTotal());
        }
        if (pm.getString("size") == null) {
            p.writeAttribute("size", n.getWeight());
        }

        if (metrics.getMetric() instanceof CompositeMetric) {

            CompositeMetric compositeMetric = (CompositeMetric) metrics.getMetric();

            // metrics
            for (int mtInx = 0; mtInx < compositeMetric.size(); mtInx++) {

                NormalizedMetric oneMetric = compositeMetric.getMeasure(mtInx);

                // As in the page collector, a component is written only when its kind accepts the
                // node and the node has a value for it.
                boolean relates = oneMetric.getKind().accepts(n);

                if (relates) {
                    Descriptor metricDescriptor = oneMetric.getMetric();

                    RollupValues nx = n.getAttribute(metricDescriptor);

                    // if nx == null then skip to next metric

                    if (nx != null) {

                        p.openTag("metric");

                        p.writeAttribute("name", metricDescriptor.getKey());
                        p.writeAttribute("value", nx.getTotal());
                        p.writeAttribute("threshold", oneMetric.getThreshold());

                        p.closeTag("metric");

                    }
                }
            }
        } else if (metrics.getMetric() instanceof NormalizedMetric) {

            NormalizedMetric compositeMetric = (NormalizedMetric) metrics.getMetric();

            // A lone normalized metric gives one metric tag holding just a value, read from the
            // metric it wraps.
            p.openTag("metric");

            p.writeAttribute("value", n.getAttribute(compositeMetric.getMetric()).getTotal());

            p.closeTag("metric");
        }
    }

}
