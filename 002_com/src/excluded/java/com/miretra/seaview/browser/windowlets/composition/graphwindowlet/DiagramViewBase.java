package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeModel;
import com.miretra.foundation.layout.GraphEvent;
import com.miretra.foundation.layout.GraphSubject;
import com.miretra.foundation.layout.LayoutMode;
import com.miretra.foundation.layout.NodeEvent;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ContentList;
import com.miretra.seaview.browser.Contents;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewUpdate;
import com.miretra.seaview.browser.common.collab.CollabView;
import com.miretra.util.properties.Options;
import com.miretra.widgets.canvas.LayeredCanvas;
import com.miretra.widgets.graph.GraphDiagram;
import com.miretra.widgets.graph.GraphHolder;
import com.miretra.widgets.graph.GraphOptions;
import com.miretra.widgets.birdseye.BirdsEyeHost;
import com.miretra.widgets.birdseye.ScrollBars;
import com.miretra.widgets.graph.layers.HighlightLayer;
import com.miretra.widgets.graph.layers.StatsPanel;
import com.miretra.widgets.progress.BusyLabelPanel;
import com.miretra.widgets.sizing.Sizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;

/**
 * Shared machinery for diagram views: the canvas, the zoom bars, the overlay toggles and the edge
 * options. Subclasses supply the diagram and must call setupDiagram.
 */
public abstract class DiagramViewBase extends DiagramModeWindowlet {
    
    /**
     * The main canvas window that everything goes in.
     */
    protected final LayeredCanvas canvas;
    
    /**
     * The component holding the canvas and the zoom scroll bars.
     */
    protected final JPanel panel;
    
    /**
     * The stats overlay.
     */
    private final StatsPanel statsComponent;
    
    /**
     * Toggles the visibility of the overview component.
     */
    private final ComponentToggle overviewItem;
    
    /**
     * The impact thermometer, or null if there is none.
     */
    private final CollabView thermometer;
    
    /**
     * The edge display options, including showing the edge counts.
     */
    private final GraphOptionItem[] edgeOptions;
    
    /**
     * The feedback edges option, whose menu item is enabled or disabled with
     * the selection state.
     */
    private final GraphOptionItem mouseOverOption;
    
    /**
     * The switch for the stats overlay. (See menu in constructor).
     */
    private final ComponentToggle statsItem;
    
    /**
     * Given the element behind a double-clicked node.
     */
    private SelectionHandler selectionListener = null;
    
    /**
     * The switch for the thermometer; null when there is no thermometer.
     * (See menu in constructor).
     */
    private final ComponentToggle thermometerItem;
    
    /**
     * The panel that has the horizontal and vertical scroll bars. This is set
     * in the constructor.
     */
    ScrollBars zoomControl;
    
    /**
     * Shown by getHintMessage when the subject has no graph.
     */
    private String fallbackMessage;
    
    /**
     * @param selectionListener The handler to set.
     */
    public void setSelectionHandler(SelectionHandler selectionListener) {
        // May be set to null, which turns off double-click selection.
        this.selectionListener = selectionListener;
    }         
    
    
    /**
     * Make a instance and partially populate but as some fields only get 
     * available once the layout is known a layout initialiser method is 
     * required.
     * @param host the GraphWindowlet that hosts this
     * @param controller the RegionalController for the Windowlets region
     */
    public DiagramViewBase(
            GraphHost host,
            final RegionalController controller, 
            GraphOptions selection,
            String fallbackMessage,
            CollabView thermometer) {
        // The selection options must be set by the super constructor before the StatsPanel and the
        // option items below use them.
        super(host, controller, selection);
        this.fallbackMessage = fallbackMessage;        
        canvas = new LayeredCanvas();
                
        canvas.setBackground(Color.WHITE);
        canvas.setBorder(BorderFactory.createEmptyBorder(3,3,3,3)); 
        
        panel = new JPanel(new BorderLayout());
        panel.add(canvas, BorderLayout.CENTER);
        
        //create the "zoom" scroll bars
        zoomControl = new ScrollBars();
        // The horizontal and vertical bars act as zoom controls rather than scroll bars; shift
        // plus the mouse wheel moves the horizontal one.
        panel.add(zoomControl.getHorizontalBar(), BorderLayout.SOUTH);
        panel.add(zoomControl.getVerticalBar(), BorderLayout.EAST);
        //add wheel listener
        panel.addMouseWheelListener(new ZoomWheelListener(this));
                
        this.statsComponent = new StatsPanel(selection);
        this.thermometer = thermometer;
        
        
        //set up the edge options
        edgeOptions = new GraphOptionItem[] {
                new GraphOptionItem(this, 0, "Show edge counts"),                
                new GraphOptionItem(this, 2, "Highlight references on selection"),
                new GraphOptionItem(this, 3, "Highlight references on mouse over"),
                new GraphOptionItem(this, 1, "Highlight feedback edges")
        };
        
        // Index 3 is the mouse-over highlighting option, whose menu item postDiagramEvent enables
        // or disables. Reordering the array breaks this.
        mouseOverOption = edgeOptions[3];
        
        // regular options
        statsItem = new ComponentToggle(this, statsComponent, "Show stats");
        // The label is only a placeholder; setupDiagram replaces the toggle's component with the
        // real overview component.
        overviewItem = new ComponentToggle(this, new JLabel("Birds Eye View goes here"), "Show overview for large graphs");
        // With no thermometer there is no toggle, and every later use checks for null.
        thermometerItem = thermometer == null ? null : new ComponentToggle(this, thermometer, "Show impact thermometer");

           
    }    
    

    /**
     * @param horizontal
     */
    abstract public int getLevel(boolean horizontal);

    /**
     * @param horizontal
     * @param value
     */
    abstract public void setLevel(boolean horizontal, int value);

    
    /**
     * @see com.miretra.seaview.browser.windowlets.composition.graphwindowlet.DiagramModeWindowlet#getDiagram()
     */
    @Override
	abstract protected GraphDiagram getDiagram();

    
    /**
     * 
     * @param update
     */
    abstract protected void refreshDiagram(ViewUpdate update);
    
        
    /**
     * Puts the diagram, the stats overlay, the overview component and the
     * thermometer on the canvas, sets up the busy indicator and hands the
     * sizer and the highlight layer to the diagram settings.
     * 
     * @param diagram
     * @param layout
     * @param overviewComponent
     * @param busy
     */
    protected final void setupDiagram( 
            GraphDiagram diagram,
            Sizer layout,
            Component overviewComponent,
            BusyLabelPanel busy){
        
        
        // Must run after the subclass has built its diagram, because the diagram's layer becomes
        // the canvas content.
        canvas.setContent(diagram.getLayer());
                
        //set up the stats layer
        canvas.addOverlay(statsComponent, 4);
        
        //add shared bird's eye panel
        canvas.addOverlay(overviewComponent, 1);
        if (thermometer != null) {
        	canvas.addOverlay(thermometer, 2);
        }
        
        // The busy indicator shows the hourglass after a 200 ms delay, so short operations do not
        // flash it.
        ImageIcon icon = browserController.getResources().getImages().get("anim_hourglass.gif").toIcon(false);
        busy.getLabel().setIcon(icon);
        busy.setDelay(200);
        
        //setup the size master and then set up the highlight layer 
        diagramSettings.layers.setSizer(layout);
        // The sizer is set before the highlight layer is added, following the order the step was
        // written in.
        diagramSettings.layers.add(new HighlightLayer(selection));
        
        // Replaces the placeholder label, so the overview toggle now shows and hides the real
        // overview.
        overviewItem.component = overviewComponent;
        
        // Components that are not a BirdsEyeHost throw on the cast, and that exception is ignored.
        try{
            ((BirdsEyeHost) overviewComponent).attachScrollBars(zoomControl);
        } catch (Exception e) {
          // the overview component need not take scroll bars
        }
        
    }
        
    
    /**
     * See if there is something wrong with the supplied subject,  called when 
     * things have gone wrong. If there is no graph the fallback message is 
     * returned, otherwise a generic message.
     * @param subject the graph
     * @param layoutMode the matrix or graph
     */
    protected final String getHintMessage(GraphSubject subject,
            LayoutMode layoutMode) {
        
        // A subject with no graph gets the caller's fallback message; otherwise the generic
        // too-big text with the matrix hint is used.
        if (((GraphHolder)subject.getDisplay()).getGraph() == null)
            return fallbackMessage;
        
        return "<html>Graph too big to display as a diagram. Select the " +
               "<b>Show As Matrix</b> option on the toolbar for " +
               "a matrix view of the graph or increase the thresholds " +
               "in your properties file, see help 'Reference/User " +
               "preferences' for details.";
    }
    
    
    /**
     * Passes the origin of a selected node to the selection handler.
     * 
     * @param _evt
     */
    protected final void onNodeSelected(GraphEvent _evt) {
        // Only node events are acted on, and only when a handler has been set.
        if (_evt instanceof NodeEvent && selectionListener != null) {
            NodeEvent ee = (NodeEvent)_evt;
            
            HiNode start =
                OriginResolver.findOrigin(ee.getNode().getUserObject());
            
        
            // Nodes whose origin cannot be resolved are ignored.
            if (start != null) {
            selectionListener.onModelSelected(start);
            }
        }
    }        
    
    
    public final Component getComponent() {
        return panel;
    }
    
    public final Contents getContents() {
        ContentList contents = new ContentList();
        
        // Any failure, such as there being no model or graph yet, leaves the list empty or partly
        // filled.
        try        {
            for (Object node : getDiagram().getModel().getGraph().getNodes()) {
                contents.add(node);
            }
        } catch (Exception e) {
            //fail quietly
        }
        
        return contents;
    }

    
    public final void addMenuItems(JMenu m) {        
        m.add(overviewItem.menuItem);
        m.add(statsItem.menuItem);
        
        // The edge-counts option goes in the top group; the highlighting options from index 1 on
        // go after the separator.
        m.add(edgeOptions[0].menuItem);
        
        if (thermometerItem != null) {
        	m.add(thermometerItem.menuItem);
        }
        
        m.addSeparator();
        
        for (int i = 1; i < edgeOptions.length; i++) {
            m.add(edgeOptions[i].menuItem);
        }
    }


    public final void modelOpened(NodeModel model) {
    }


    public void modelClosed(NodeModel model) {        
        // Only the menu and selection state is updated on close; the diagram is not cleared.
        postDiagramEvent();
    }

    public final void modelChanged(NodeModel model, ViewUpdate update) {

        // Failures are logged rather than passed to the model event source.
        try {
            postDiagramEvent();
            refreshDiagram(update);
        } catch (Exception e) {
        	HeadwayLogger.logStackTrace(e);
        }
    }
    
    private void postDiagramEvent() {
        //set whether there is a selected element
        selection.setHasSelection(browserController.getSelection() != null);

        // Mouse-over highlighting is unavailable while the selection is frozen.
        mouseOverOption.menuItem.setEnabled(!selection.isFrozen());             
    }
    
    
    public void update() {
        postDiagramEvent();
    }

    public void saveProperties(Options props) {
        // Keys must match the ones read in loadProperties; the overview toggle state is never
        // saved.
        props.setBoolean("show-stats", statsItem.isSelected());
        if (thermometerItem != null) {
            props.setBoolean("show-thermometer", thermometerItem.isSelected());
        }
        
        for (int i = 0; i < edgeOptions.length; i++) {
            props.setBoolean(edgeOptions[i].getOptionName(), edgeOptions[i].isSelected());
        }
        
        diagramSettings.layers.save(props);
    }


    public void loadProperties(Options props) {
        // Every toggle defaults to on when its key is missing.
        statsItem.setSelected(props.getBoolean("show-stats", true));
        if (thermometerItem != null) {
            thermometerItem.setSelected(props.getBoolean("show-thermometer", true));
        }
        
        // The overview always starts shown, whatever was there before.
        overviewItem.setSelected(true);
        
        for (int i = 0; i < edgeOptions.length; i++) {
            edgeOptions[i].setSelected(props.getBoolean(edgeOptions[i].getOptionName(), true));
        }
        
        diagramSettings.layers.load(props);
    }
}
