package com.miretra.seaview.metrics.analysis;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NumericItem;
import com.miretra.foundation.hiView.ViewItem;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.metrics.CompositeMetric;
import com.miretra.foundation.metrics.ExcessMetric;
import com.miretra.foundation.metrics.XSConfiguration;
import com.miretra.seaview.pages.collectors.XsOffendersReader;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.XMLPrinter;

import java.util.List;

/**
 * Writes excessive size violator metadata in xml format.
 */
public class XSXmlWriter extends XsOffendersReader {
    final XSConfiguration metrics;
    final XSAnalysis analysis;

    public XSXmlWriter(XSConfiguration metrics, ViewTree hvt) {

        // Wiring comes before the analysis because the slices read the nodes' metric attachments
        // while the analysis is constructed.
        this.metrics = metrics;

        // ensure conf is wired up

        metrics.wire(hvt.getRoot(), true, true);

        // create an analysis

        XSContext context = new XSContext(hvt.getRoot(), metrics);
        // The analysis covers the whole tree and takes no attributes.
        analysis = new XSAnalysis(context, hvt);
    }

    /**
     * Use the offenders from the analysis
     */
    @Override
    public List getItems() {
        // Each call builds a new list in which a node that violates several slices appears once.
        return analysis.getViolators();
    }

    /**
     * Also write out item's metric(s).
     */
    @Override
    protected void writeItem(XMLPrinter p, HiViewNode n, PropertyMap pm) {

        p.writeAttribute("xs-name", n.getPathName(true));

        // xs contribution type and namespace
        p.writeAttribute("xs-type", n.getType());
        String ns = n.getNamespace();
        if(ns!=null)    p.writeAttribute("path", ns);

        String sig = n.getSubtitle();
        // An entry for "sig", "xs" or "size" in the property map suppresses that attribute.
        if (sig != null && pm.getString("sig") ==null) {
            p.writeAttribute("sig", sig);
        }

        if (pm.getString("xs") == null) {
            // Every item must carry an attachment for the inner metric.
            p.writeAttribute("xs", n.getAttachment(metrics.getInner()).getValue());
        }
        if (pm.getString("size") == null) {
            p.writeAttribute("size", n.getTotalWeight());
        }

        // For a composite metric, one element is written per in-scope component that has a value
        // on the node.
        if (metrics.getInner() instanceof CompositeMetric) {

            CompositeMetric compositeMetric = (CompositeMetric) metrics.getInner();

            // metrics
            for (int mtInx = 0; mtInx < compositeMetric.getComponentCount(); mtInx++) {

                ExcessMetric oneMetric = compositeMetric.getComponent(mtInx);

                boolean relates = oneMetric.getScope().createEntry(n);

                if (relates) {
                    ViewItem anothViolatedEntity = oneMetric.getMeasuredItem();

                    NumericItem nx = n.getAttachment(anothViolatedEntity);

                    // if nx == null then skip to next metric

                    if (nx != null) {

                        p.openTag("metric");

                        p.writeAttribute("name", anothViolatedEntity.getName());
                        p.writeAttribute("value", nx.getValue());
                        p.writeAttribute("threshold", oneMetric.getThreshold());

                        p.closeTag("metric");

                    }
                }
            }
        } else if (metrics.getInner() instanceof ExcessMetric) {

            // For a single metric, one element is written with the value only, without name or
            // threshold.
            ExcessMetric compositeMetric = (ExcessMetric) metrics.getInner();

            p.openTag("metric");

            p.writeAttribute("value", n.getAttachment(compositeMetric.getMeasuredItem()).getValue());

            p.closeTag("metric");
        }
    }

}
