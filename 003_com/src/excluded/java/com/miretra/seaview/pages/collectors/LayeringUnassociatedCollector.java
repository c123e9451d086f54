/*
 * Writes an "unassociated-items" element for the page. It slices the graph model with the view's
 * collaboration slicer and uses the default runtime item finder to collect nodes for the runtime
 * model's first entry. Each non-excluded node found becomes a named item element, and a
 * unique-items count of distinct nodes is added at the end.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.model.CodeElement;
import com.miretra.foundation.model.NodeCollection;
import com.miretra.foundation.graph.GraphSlicer;
import com.miretra.foundation.layering.runtime.RuntimeItemFinder;
import com.miretra.foundation.layering.runtime.RuntimeModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ViewContext;
import com.miretra.seaview.pages.PageBuilder;
import com.miretra.util.xml.XmlDataException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Collects the unassociated items for a page.
 */
public class LayeringUnassociatedCollector extends AbstractPageCollector {

    @Override
    public void collect(PageBuilder builder) throws Exception {
        ViewContext vc = builder.getViewContext(true);

        RuntimeModel dsm = null;
        try {
            // If the runtime model cannot be built, the method returns before adding any element
            // to the page.
            dsm = builder.getRuntimeModel(true);
        } catch (XmlDataException e) {
            HeadwayLogger.info("Unassociated item not calculated, define repository and project name.");
            dsm = null;
            return;
        }

        //Use the collaboration slicer
        GraphSlicer slicer = builder.getGraphModel(true).slice(vc.getCollaborationSlicer(), true);

        Element container = addElement(builder.getRoot(), "unassociated-items");
        //Unique nodes found
        List items = new ArrayList();

        RuntimeItemFinder finder = new RuntimeItemFinder.DefaultItemFinder();

        // Only the first runtime entry is searched; with no entries the container is written with
        // a count of zero.
        if (dsm.getEntryCount() > 0) {

            NodeCollection allNodesUsed = finder.findItems(slicer, dsm.getEntry(0), null);

            if (allNodesUsed.size() > 0) {

                for (Iterator iter = allNodesUsed.iterator(); iter.hasNext(); ) {

                    CodeElement node = (CodeElement) iter.next();

                    //Ignore these when counting runtime nodes
                    if (node.isExcluded()) {
                        continue;
                    }

                    // Distinct nodes are tracked with a linear contains check, so the count
                    // ignores repeats.
                    if (!items.contains(node)) {
                        items.add(node);
                    }
                    // An item element is written for every non-excluded node found, so a repeated
                    // node appears more than once even though the count includes it only once.
                    Element item = addElement(container, "item");
                    addText(item, "name",
                            node.getName(true));
                }
            }
        }
        addCount(container, "unique-items", items.size());
    }
}
