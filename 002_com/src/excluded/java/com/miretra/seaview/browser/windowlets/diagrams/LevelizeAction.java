/*
 * Levelizes the diagram shown in the viewer. execute builds an ApplyLayeringAction from the
 * selected items, a graph built from the application's default graph and the isDeep flag. It then
 * runs that action through its operation's executor.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.actions.ApplyLayeringAction;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.action.BoundActionHandler;
import com.miretra.widgets.action.HandledAction;

import java.util.List;

import javax.swing.Action;

class LevelizeAction extends BoundActionHandler {
    final DiagramViewerWindowlet windowlet;

    LevelizeAction(DiagramViewerWindowlet windowlet) {
        this(windowlet, windowlet.controller.getApplication().getActionFactory().createAction("Levelize",
                null));
    }

    LevelizeAction(DiagramViewerWindowlet windowlet, HandledAction action) {
        super(action);
        this.windowlet = windowlet;
    }

    /**
     * Enabled only while a diagram is shown and has at least one cell; a diagram with zero cells
     * disables the action whatever items are passed.
     */
    public void refreshEnabled(LayeringItem[] items) {
        this.setEnabledState(this.windowlet.diagramView.getDiagram() != null && this.windowlet.diagramView
                .getDiagram().getCellCount() > 0);
    }

    @Override
    public void execute(Action action) {
        ApplyLayeringAction levelizer = null;

        // A failure while building the levelizer is logged at info level and leaves levelizer
        // null, so nothing runs.
        try {
            levelizer = this.createLevelizer(this.windowlet.diagramView.getSelectedItems());
        } catch (Exception e) {
            HeadwayLogger.info("Non-critical error around LevelizeCellsMenuHandler in DiagramViewer. Ignoring");
        }

        if (levelizer != null) {
            levelizer.getOperation().getExecutor().run(levelizer);
        }

    }

    /**
     * Hook read by createLevelizer; false here gives the ordinary levelize.
     */
    protected boolean isDeep() {
        return false;
    }

    protected ApplyLayeringAction createLevelizer(List items) {
        Graph graph = this.windowlet.regionalController.getGraphBuilder().buildGraph(this.windowlet
                .controller.getWorkspace().getApplication().getDefaultGraph(), false);
        RuntimeLayering diagram = (RuntimeLayering) this.windowlet.diagramView.getDiagram();
        return new ApplyLayeringAction(diagram, items, graph, this.isDeep());
    }

}
