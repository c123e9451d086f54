package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewUpdate;
import com.miretra.seaview.browser.common.NodeRenderer;
import com.miretra.seaview.browser.common.PopupHandler;
import com.miretra.seaview.browser.common.collab.CollabView;
import com.miretra.seaview.browser.windowlets.composition.CompositionElementProvider;
import com.miretra.widgets.graph.GraphDiagram;
import com.miretra.widgets.graph.GraphOptions;
import com.miretra.widgets.graph.birdseye.CanvasSizer;
import com.miretra.widgets.birdseye.RightClickHandler;

/**
 * A diagram view drawing the graph with a <code>GraphView</code>. Shared
 * methods and fields are in <code>DiagramViewBase</code>.
 */
public class DiagramView extends DiagramViewBase {

    /**
     * How to place the nodes, and how to view them on the canvas.
     */
    final com.miretra.widgets.birdseye.GraphView diagram;

    

    /**
     * @param host the GraphWindowlet that hosts this
     * @param controller the RegionalController for the Windowlets region
     * @param selection the graph options
     * @param warning
     * @param thermometer
     * @param layoutMode
     * @param nodeRenderer
     * @param popupHandler
     * @param paintEdges
     */
    public DiagramView(
            GraphHost host,
            final RegionalController controller, 
            GraphOptions selection,
            String warning,
            CollabView thermometer,
            int layoutMode,
            final NodeRenderer nodeRenderer,
            PopupHandler popupHandler,            
            boolean paintEdges) {
        super(host, controller, selection, warning, thermometer);
        
        // The diagram panel must exist before setupDiagram and the listeners below can use it.
        diagram = new DiagramPanel(this, selection, layoutMode, paintEdges);
        
        
        //pass on the node renderer and the node provider to the diagram
        
        diagram.setNodeFactory(new CompositionElementProvider(
                browserController, nodeRenderer));

        // The handler is not kept here; it is made only for its side effect on the diagram.
        new RightClickHandler(popupHandler, diagram);
        
        diagram.getCanvas().addMouseListener(new DiagramMouseListener(this));
        
        // The scroll pane serves as the busy indicator panel passed to setupDiagram.
        setupDiagram(diagram, 
                new CanvasSizer(diagram.getCanvas()),
                diagram.getBirdsEyeView(), diagram.getScrollPane());        
        
    }    
    
    
    /** 
     * @see com.miretra.seaview.browser.windowlets.composition.graphwindowlet.DiagramViewBase#getLevel(boolean)
     */
    public int getLevel(boolean horizontal) {
        return diagram.getSizeLimit(horizontal);
    }

    
    /** 
     * Save to the master size list.
     * 
     * @param horizontal
     * @param depth
     */
    public void setLevel(boolean horizontal, int depth) { 
        // Stores the size limit for one direction on the diagram.
        diagram.setSizeLimit(horizontal, depth);
    }


    protected GraphDiagram getDiagram() {
        return diagram;
    }


    /**
     * Finds the selected node in the diagram again.
     * 
     * @param update
     */
    protected void refreshDiagram(ViewUpdate update) {
        // Re-finds the selected node after a model change; the update itself is not used.
        diagram.findSelectedNode();
    }

}
