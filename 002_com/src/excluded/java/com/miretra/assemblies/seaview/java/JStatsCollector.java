/*
 * Builds the stats element of a page from an ElementStats computed for the focus node of the
 * page's hierarchy view. The element gets three children: size with node counts, externals with
 * the graph's visible-externals value and a count, and parse-errors listing up to six error nodes.
 * The outer-class count is also stored as a page variable, then the monitor is marked done and the
 * element is published.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.lang.java.graph2.LibraryGraph;
import com.miretra.seaview.pages.PageContext;
import com.miretra.seaview.pages.collectors.AbstractNodeCollector;
import org.jdom.Element;

/**
 * <p> Collects size, externals and parse-error statistics into the
 * <tt>stats</tt> element of a page. The figures come from an
 * <tt>ElementStats</tt> object. </p>
 */
public class JStatsCollector extends AbstractNodeCollector {

    /**
     * Adds summary info about the project to the page.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void collect(PageContext pageContext) {

        com.miretra.foundation.hinode.HierarchyModel hiView = pageContext.getHiView(true);
        HiNode node = pageContext.getFocusNode(true);

        // The model graph is cast to LibraryGraph; only its visible-externals value is read, for
        // the externals element.
        LibraryGraph lGraph = (LibraryGraph) hiView.model.graph;

        ElementStats stats = new ElementStats(this, hiView, node);

        //
        // Add the diagnose volume data...
        //
        Element sizeEl;

        Element stats_e = addChildElement(pageContext.getRootElement(), "stats");
        {
            sizeEl = addChildElement(stats_e, "size");
            setLongAttribute(sizeEl, "ni", stats.totalCount);
            setLongAttribute(sizeEl, "jars", stats.names.size());
            setLongAttribute(sizeEl, "packages", stats.otherCount);
            setLongAttribute(sizeEl, "classes-all", stats.classCount);
            setLongAttribute(sizeEl, "inners", stats.nestedCount);
            setLongAttribute(sizeEl, "abstracts", stats.finalCount);
            setLongAttribute(sizeEl, "interfaces", stats.innerCount);
            setLongAttribute(sizeEl, "anons", stats.interfaceCount);
            // Outer classes are all classes minus nested ones, e.g. 40 classes with 12 nested give
            // 28; the same figure is stored as the page variable outer_class in string form.
            setLongAttribute(sizeEl, "classes-outer", stats.classCount - stats.nestedCount);

            pageContext.setVariable("outer_class", String.valueOf(stats.classCount - stats.nestedCount));

            Element externals_e = addChildElement(stats_e, "externals");
            setLongAttribute(externals_e, "visible", lGraph.getExternalsVisible());
            setLongAttribute(externals_e, "count", stats.topLevelCount);

            Element parseErrors_e = addChildElement(stats_e, "parse-errors");
            setLongAttribute(parseErrors_e, "count", stats.entries.size());

            // count holds the full number of entries, while this loop writes at most six nodes,
            // indices 0 to 5; on reaching index 5 it records truncated-at=5 and stops, so ten
            // entries yield six nodes.
            for (int i = 0; i < stats.entries.size(); i++) {
                HiNode n = (HiNode) (stats.entries).get(i);
                addHiNode(parseErrors_e, n);
                if (i == 5) {
                    setLongAttribute(parseErrors_e, "truncated-at", 5L);
                    break;
                }
            }
        }

        pageContext.monitor.done();

        publish(pageContext, stats_e);
    }

}
