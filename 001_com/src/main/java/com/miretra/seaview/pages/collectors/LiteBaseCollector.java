package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.xb.XBBuilder;
import com.miretra.foundation.xb.XBDicer;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.pages.ProjectContext;
import com.miretra.util.job.Job;

import org.jdom2.Element;

/**
 * Diced itemization of the current model, optionally merged with the baseline. The result is
 * stored in the context as "lite-base" for the collectors that run after it.
 */
public class LiteBaseCollector extends PageCollectorBase implements XBBuilder {

    private boolean includeBaseline = false;


    public void setIncludeBaseline(boolean includeBaseline) {
        this.includeBaseline = includeBaseline;
    }


    /**
     * @see com.miretra.seaview.pages.collectors.PageCollectorBase#collect(com.miretra.seaview.pages.ProjectContext)
     */
    @Override
    public void collect(ProjectContext context) {

        // Get the current or alt snapshot, or the provider
        ModelHolder mh = context.getCurrent(false);
        // Falls back from the current model to the snapshot, then to the provider; the last lookup
        // must succeed.
        if (mh == null)
            mh = context.getSnapshot(false);
        if (mh == null)
            mh = context.getProvider(true);

        // Get the dicer or take the first one from the pack if still null
        XBDicer dicer = context.getDicer(false);
        // With no dicer set, the language pack's first dicer is used and stored, so later
        // collectors see the same one. An empty dicer array throws here.
        if (dicer == null) {
            XBDicer[] ds = mh.getLanguagePack().getMenuItems();
            dicer = ds[0];

            // set in context
            context.setDicer(dicer);
        }

        // Do the base itemization.
        XBaseModel xsi;
        try {
            xsi = new XBaseModel(mh.buildGraph(dicer), this);
        } catch (Exception ex) {
            HeadwayLogger.severe("Could not load slice for graph collector " + ex.getMessage());
            // When the slice cannot be built, nothing is attached and "lite-base" is not set, so
            // collectors that need it will fail.
            return;
        }

        // Write out diced field
        Element baseE = addElement(context.getElement(), "lite-base");
        setAttribute(baseE, "type", dicer.getType());
        setAttribute(baseE, "level", dicer.getLevel());
        setAttribute(baseE, "separator", dicer.getSeparator());
        setAttribute(baseE, "num-nodes", xsi.graph.getNodes().size());
        setAttribute(baseE, "num-edges", xsi.graph.getEdges().size());

        // Union stage
        if (includeBaseline) {

            // Get the baseline
            DepotEntry b = context.getBaseline(false);
            if (!includeBaseline || b == null)
                b = null;

            if (b != null) {
                try {
                    // Merging changes xsi in place, so the union node and edge counts are written
                    // only after a merge succeeds. A failed baseline load keeps the current-only
                    // graph.
                    XBaseModel xsb = new XBaseModel(b.buildGraph(dicer), this);
                    xsi.mergeFrom(xsb, true);

                    setAttribute(baseE, "num-union-nodes", xsi.graph.getNodes()
                            .size());
                    setAttribute(baseE, "num-union-edges", xsi.graph.getEdges()
                            .size());

                } catch (Exception ex) {
                    HeadwayLogger.severe("Could not load baseline. Is it on disk? ["
                            + ex.getMessage() + "]");
                    b = null;
                }

            }

        }

        // save the base itemized field
        context.set("lite-base", xsi);


        collectChildren(context, baseE);
    }

    /**
     * Grouping is not supported.
     */
    @Override
    public XBaseModel process(XBaseModel xsi, Job job) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isReducible() {
        return false;
    }

    @Override
    public boolean isPurgeable() {
        return false;
    }

    @Override
    public boolean allowsEmptyModel() {
        return false;
    }

    /**
     * @return the built-in chain of collectors
     */
    public PageCollectorBase buildChain(LiteBaseCollector liteBaseCollector, int grouping, boolean isBaseline, boolean cache) {
        // The LayeringViolationsCollector2 is the head of the chain. With a base collector, the
        // order is head, then the base collector, then violations; otherwise violations hangs
        // directly off head.
        LayeringViolationsCollector2 head = new LayeringViolationsCollector2();

        LayeringViolationsCollector violations = new LayeringViolationsCollector(isBaseline);
        violations.setUseGlobalVariable(cache);
        violations.setComparisonMode(grouping);

        if (liteBaseCollector != null) {
            head.addChild(liteBaseCollector);
            liteBaseCollector.addChild(violations);
        } else {
            head.addChild(violations);
        }
        head.setOmitEmpty(true);

        return head;
    }

}
