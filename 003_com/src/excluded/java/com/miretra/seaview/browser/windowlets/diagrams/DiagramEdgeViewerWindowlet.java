/*
 * Shows the dependency breakout of one diagram edge. findNodeFor treats each navigation event as a
 * LayerSelection, remembers it, and gives the superclass a RelationshipBuilder for its single
 * diagram cast to DependencyLink. updateView2 registers this windowlet as an edit listener on the
 * graph's MutableRuntime attachment, and prepareView removes it and forgets the selection. Between
 * those two calls, editPerformed replays the remembered selection when an edit hits its owner. Two
 * drag sources expose breakout views 0 and 1.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.EditListener;
import com.miretra.foundation.layering.runtime.DependencyLink;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.seaview.RelationshipBuilder;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.composition.DependencyBreakoutWindowlet;
import com.miretra.seaview.browser.windowlets.diagrams.dragdrop.DragSourceHost;
import com.miretra.seaview.browser.windowlets.diagrams.dragdrop.EdgeDragSource;
import com.miretra.widgets.Debouncer;

import java.awt.Component;

import org.jdom.Element;

/**
 * Shows the dependency breakout of the edge the user selects in a diagram.
 */
public class DiagramEdgeViewerWindowlet extends DependencyBreakoutWindowlet
        implements EditListener {

    private final Debouncer cache = new Debouncer(200);

    /**
     * The selection last bound in findNodeFor. prepareView sets it to null, and editPerformed only
     * re-navigates while it is set.
     */
    private LayerSelection diagram;

    public DiagramEdgeViewerWindowlet(RegionalController server, Element config) {
        super(server, config);

        // Each EdgeDragSource gets its own EdgeViewerSource, so views 0 and 1 can both be dragged
        // from. The view is looked up from viewContext on every call rather than captured here.
        new EdgeDragSource(browserContext.getProject().getArchitecture().getPatternProvider(), browserContext
                .getProjectView(), new EdgeViewerSource((byte) 0));

        new EdgeDragSource(browserContext.getProject().getArchitecture().getPatternProvider(), browserContext
                .getProjectView(), new EdgeViewerSource((byte) 1));

    }

    @Override
    protected String getStoredTitle() {
        return "Select a dependency (dotted line) in the diagram to view its breakout";
    }

    @Override
    protected boolean isTreeView() {
        return false;
    }


    @Override
    protected boolean isFlattenDefault() {
        return false;
    }

    /** Implemented to bind an edge when the user selects a diagram */
    @Override
    protected RelationshipBuilder findNodeFor(NavigationEvent e) {
        // Any NavigationEvent routed here that is not a LayerSelection fails with
        // ClassCastException.
        LayerSelection s = (LayerSelection) e;

        // Kept so editPerformed can hand the same selection back to navigated after an edit.
        diagram = s;

        return new RelationshipBuilder((DependencyLink) s.getSingleDiagram());

    }

    /**
     * Overridden to listen for edits made to the runtime
     */
    @Override
    protected void updateView2(Graph move) {
        // Paired with the removal in prepareView, so the windowlet listens to the runtime only
        // while its graph is shown.
        MutableRuntime rt = (MutableRuntime) move.getAttachment(MutableRuntime.class);
        if (rt != null)
            rt.addListener(this);

        super.updateView2(move);
    }

    @Override
    protected void prepareView(Graph graph) {

        diagram = null;

        if (graph != null) {
            // A null graph skips the removal, but the stored selection is still cleared.
            MutableRuntime rt = (MutableRuntime) graph.getAttachment(MutableRuntime.class);
            if (rt != null)
                rt.removeListener(this);
        }

        super.prepareView(graph);
    }

    /**
     * Shows the breakout again when the diagram of the selected edge is edited
     */
    public void editPerformed(AbstractLayer op) {
        // The owner is compared by identity, so edits to other diagrams are ignored. An edit to
        // the selected edge's diagram passes the stored selection back to navigated.
        if (diagram != null && diagram.getOwner() == op.getModel()) {
            super.navigated(diagram);
        }
    }

    /**
     * Adapts the breakout view at viewIndex to DragSourceHost, giving EdgeDragSource both the
     * Swing component and the edge node shown in it.
     */
    class EdgeViewerSource implements DragSourceHost {

        byte viewIndex;

        public EdgeViewerSource(byte viewIndex) {
            this.viewIndex = viewIndex;
        }

        public Component getComponent() {
            return viewContext.getView(viewIndex);
        }

        public HierarchyNode getEdge() {
            return viewContext.getView(viewIndex).getNode();
        }
    }
}
