package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.cluster.RelationBuilder;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.LayeringListener;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.layering.runtime.RunLayer;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.composition.DependencyBreakoutWindowlet;
import com.miretra.seaview.browser.windowlets.diagrams.a.EdgeDragGestureListener;

import org.jdom.Element;

/**
 * Dependency breakout for the dependency selected in a diagram.
 */
public class DiagramEdgeViewerWindowlet extends DependencyBreakoutWindowlet implements LayeringListener {

    /**
     * The most recent diagram selection, kept to refresh the breakout.
     */
    private DiagramSelectionEvent selected;

    /**
     * Installs the drag gesture listeners that feed this windowlet.
     *
     * @param controller regional controller
     * @param settings   windowlet settings
     */
    public DiagramEdgeViewerWindowlet(RegionalController controller, Element settings) {
        super(controller, settings);
        // Two drag gesture listeners are created that differ only in the byte passed to
        // EdgeViewerSite. The instances are not kept in fields.
        new EdgeDragGestureListener(super.controller.getWorkspace().getApplication().getDependencies(),
                super.controller.getLayeringManager2(),
                new EdgeViewerSite(this, (byte) 0));
        new EdgeDragGestureListener(super.controller.getWorkspace().getApplication().getDependencies(),
                super.controller.getLayeringManager2(),
                new EdgeViewerSite(this, (byte) 1));
    }

    @Override
    protected String createToolBar() {
        return "Select a dependency in the diagram to view its breakout";
    }

    @Override
    protected boolean isTreeLayout() {
        return false;
    }

    @Override
    protected boolean isFlattenedByDefault() {
        return false;
    }

    @Override
    protected RelationBuilder createBreakout(GraphRequest navigation) {
        // The cast assumes every navigation reaching here is a DiagramSelectionEvent. The event is
        // stored so attach can replay it when the diagram changes.
        DiagramSelectionEvent sel = (DiagramSelectionEvent) navigation;
        this.selected = sel;
        RunLayer dep = (RunLayer) sel.getSingleJLayer();
        return new RelationBuilder(dep, false);
    }


    /**
     * Listens to the layering runtime once a model is added.
     *
     * @param model model
     */
    @Override
    protected void onModelAdded(HierarchyModel model) {

        RegionalController rc = this.regionalController;
        MutableRuntime rt = rc.getBrowser().getLayeringManager2().getRuntime();

        // With no runtime, no listener is added and attach is never called for this model.
        if (rt != null) {
            rt.addListener(this);
        }
        super.onModelAdded(model);
    }

    @Override
    protected void onModelUpdated(HierarchyModel model) {
        // The stored selection is cleared so a later layering event cannot replay a selection from
        // the old model. The listener is removed only for a non-null model.
        this.selected = null;
        if (model != null) {
            RegionalController rc = this.regionalController;
            MutableRuntime rt = rc.getBrowser().getLayeringManager2().getRuntime();
            if (rt != null) {
                rt.removeListener(this);
            }
        }
        super.onModelUpdated(model);
    }

    /**
     * Refreshes the breakout when a layering operation touches the selected diagram.
     *
     * @param node layering node
     */
    @Override
    public void attach(LayeringNode node) {
        // Replays the breakout only when the operation's row source is the same diagram instance
        // as the scope of the stored selection.
        if (selected != null && selected.getScope() == node.getRowSource()) {
            super.onNavigate(selected);
        }
    }
}
