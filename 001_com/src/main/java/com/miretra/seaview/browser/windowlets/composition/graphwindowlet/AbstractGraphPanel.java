package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.partition.HGView;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.partition.ViewElement;
import com.miretra.foundation.partition.ViewStats;
import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ChildCollection;
import com.miretra.seaview.browser.NavigationFlags;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewRecordList;
import com.miretra.seaview.browser.common.collab.CollabView;
import com.miretra.util.properties.Options;
import com.miretra.widgets.export.ImageSource;
import com.miretra.widgets.graphview.DisplayGraph;
import com.miretra.widgets.feedback.FeedbackController;
import com.miretra.widgets.feedback.FeedbackView;
import com.miretra.widgets.feedback.view.XmlExporter;
import com.miretra.widgets.matrix.SummaryLabel;
import com.miretra.widgets.birdseye.BirdsEyeView;
import com.miretra.widgets.birdseye.ScrollBars;
import com.miretra.widgets.carousel.CornerOverlayPane;
import com.miretra.widgets.progress.BusyLabelPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;

/**
 * This class is charged with the installation of a graph view of any kind
 *
 *
 */
public abstract class AbstractGraphPanel extends AbstractGraphPane{

  /**
   * The canvas hosting the graph, the stats label and the side components.
   */
  protected final CornerOverlayPane canvas;

  /**
   * Holds the canvas in the centre with the scroller's bars south and east. getComponent returns
   * this panel, not the canvas.
   */
  protected final JPanel container;

  private final CollabView overviewSource;
  private final SummaryLabel statsView;
  private final ComponentToggle statsToggle;
  private final ComponentToggle overviewToggle;
  private final ComponentToggle thermometerToggle;
  private final EdgeOption[] edgeOptions;
  private final EdgeOption feedbackOption;

  //The message shown when the graph has no layout
  private String emptyMessage;

  /**
   * Null until setListener is called; onSelect does nothing until then.
   */
  private LayerSelectionListener listener = null;

  public void setListener(LayerSelectionListener listener) {
    this.listener = listener;
  }

  /**
   * Shared scroller. Its bars sit in the container, and installView hands it to a scroll-aware
   * overview.
   */
  ScrollBars interactionHandler;

  /**
   * @param host - the host of the graph view
   * @param regional - the regional for the Windowlet
   * @param graph - the model
   * @param empty - the message to display in a blank canvas
   * @param overview - an optional impact thermometer
   */
  public AbstractGraphPanel(GraphWindowletHost host,RegionalController regional,FeedbackController graph,
      String empty,CollabView overview){

    super(host,regional,graph);
    this.emptyMessage = empty;

    // Create the canvas which hosts statistics label and the diagram
    this.canvas = new CornerOverlayPane();
    canvas.setBackground(Color.WHITE);
    canvas.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));

    // Create the container, which hosts the canvas and its scroll bars
    container = new JPanel(new BorderLayout());
    container.add(canvas,BorderLayout.CENTER);
    
    interactionHandler = new ScrollBars();
    container.add(interactionHandler.getHorizontalBar(),BorderLayout.SOUTH);
    container.add(interactionHandler.getVerticalBar(),BorderLayout.EAST);
    
    container.addMouseWheelListener(new PanelWheelListener(this));

    // Create the canvas components
    statsView = new SummaryLabel(graph);
    overviewSource = overview;
    
    // Order matters. Index 0 goes in the top menu group, indexes 1 to 3 go below the separator,
    // and index 3 is kept as the feedback option.
    edgeOptions = new EdgeOption[]{
        new EdgeOption(this,0,"Show edge counts"),
        new EdgeOption(this,2,"Highlight references on selection"),
        new EdgeOption(this,3,"Highlight references on mouse over"),
        new EdgeOption(this,1,"Highlight feedback edges")
    };
    // Its menu item is enabled only while the selection model is not empty.
    feedbackOption = edgeOptions[3];

    // End canvas components, and publish toggles
    statsToggle = new ComponentToggle(this,statsView,"Show stats");
    // Its target is a placeholder label until installView swaps in the real overview.
    overviewToggle = new ComponentToggle(this,new JLabel("Birds Eye View goes here"),"Show overview for large graphs");
    // Without a thermometer there is no toggle; the menu and options code skip it when null.
    thermometerToggle = overview==null? null : new ComponentToggle(this,overview,"Show impact thermometer");
    
  }

  public abstract int getEdgeCount(boolean sticky);
  public abstract void setEdgeCount(boolean sticky,int i);
  
  /**
   * The graph view shown by this panel
   */
  @Override
  protected abstract FeedbackView getGraph();

  /**
   * Prepares the view for the given navigation
   */
  protected abstract void prepare(NavigationFlags flags);


  /**
   * Installs the graph view, the stats label, the overview and the
   * thermometer into the canvas, and sets up export and progress display.
   */
  protected final void installView(
      FeedbackView graph,
      ImageSource exporter,
      Component overview,
      BusyLabelPanel progress){

    // Install the diagram/matrix into the canvas
    canvas.setBase(graph.getComponent());

    // Install the stats panel into the canvas
    canvas.setSlot(statsView,4);

    // Install the overview panel into the canvas
    canvas.setSlot(overview,1);


    // The thermometer is optional, so its side slot is filled only when one was given.
    if(overviewSource!=null) {
      canvas.setSlot(overviewSource,2);
    }

    // Animated icon for the progress panel
    ImageIcon working = browser.getApplication().getIconFactory().getIconDef("anim_hourglass.gif").getImageIcon(false);
    progress.getLabel().setIcon(working);
    progress.setDelay(200L);

    // Image export uses the given exporter; table export reads the current selection model.
    paneActions.imageChooser.addExporter(exporter);
    paneActions.imageChooser.addExporter(new XmlExporter(selectionModel));

    // Install the diagram's appropriate toggle-action target
    overviewToggle.target = overview;

    // An overview that is not ScrollAware throws ClassCastException here. It is swallowed so that
    // installation still completes.
    try {
      // the overview may not support scrolling
      ((BirdsEyeView)overview).attachScrollBars(interactionHandler);
    } catch(Exception e){
      // ignore
    }
  
  }

  /**
   * Message shown in place of a graph that can't be displayed as a diagram
   */
  protected final String describe(HGView graph,ViewStats statistics){

    // A graph without a layout gets the windowlet's own empty message; any other case gets the
    // generic text. The cast throws for a graph that is not a DisplayGraph.
    if(((DisplayGraph)graph.getGraph()).getLayout()==null) return emptyMessage;
    return "<html>Graph too big to display as a diagram. "
          +"Select the <b>Show As Matrix</b> option on the toolbar"
          +" for a matrix view of the graph or increase the thresholds "
          +"in your properties file, see help 'Reference/User preferences' for details.";
  }

  protected final void onSelect(ViewElement node){
    // Only inferred nodes whose subject resolves to a view node reach the listener. Other nodes,
    // and a missing listener, are ignored.
    if(node instanceof InferredNode && listener!=null) {
      HiNode hinode = OriginResolver.findOrigin(((InferredNode)node).getViewNode().getEntity());
      if(hinode!=null) {
        listener.onLayerSelected(hinode);
      }
    }
  }

  @Override
  public final Component getComponent(){
    return container;
  }

  @Override
  public final ViewRecordList getRecords(){

    ChildCollection result = new ChildCollection();

    // Any failure while reading the selection is swallowed. The result then holds the items copied
    // so far, possibly none.
    try {
      for(Object item : this.getGraph().getState().getSelectedEdges().copyItems()){
        result.add(item);
      }
    } catch(Exception e){
      // ignore
    }

    return result;
  }

  /**
   * By default, we add the standard options only.
   * @param menu
   */
  @Override
  public final void populateMenu(JMenu menu){

    // Top group: overview, stats, edge counts, then the thermometer if there is one. The other
    // edge options follow the separator.
    menu.add(overviewToggle.menuItem);
    menu.add(statsToggle.menuItem);
    menu.add(edgeOptions[0].menuItem);
    if(thermometerToggle!=null) menu.add(thermometerToggle.menuItem);
    menu.addSeparator();

    // Starts at 1 because index 0 already went above the separator.
    for(int i=1;i<edgeOptions.length;i++) {
      menu.add(edgeOptions[i].menuItem);
    }

  }

  /**
   * Nothing to do here.
   */
  @Override
  public final void onGraphChanged(HierarchyModel view){
  }

  @Override
  public void onViewUpdated(HierarchyModel v){
    publishSelection();
  }

  @Override
  public final void onNavigate(HierarchyModel view,NavigationFlags flags){

    // Errors from publishing or preparing are logged with their stack trace and not rethrown.
    try {
      publishSelection();
      prepare(flags);
    } catch(Exception e){
      HeadwayLogger.logStackTrace(e);
    }

  }

  /**
   * Passes the selection state on, and enables the feedback option accordingly.
   */
  private void publishSelection(){
    // The selected flag mirrors whether the browser currently has a selected node.
    selectionModel.setNodeSelected(regional.getCurrentItem()==null? false : true);
    feedbackOption.menuItem.setEnabled(!selectionModel.isEmpty());
  }

  @Override
  public void update(){
    publishSelection();
  }

  @Override
  public void saveOptions(Options options){
    
    // The keys written here must match those read in restoreOptions.
    options.setBoolean("show-stats",statsToggle.isSelected());
    
    // Thermometer state is saved only when the toggle exists.
    if(thermometerToggle!=null)
      options.setBoolean("show-thermometer",thermometerToggle.isSelected());

    for(int i=0;i<edgeOptions.length;i++) {
      options.setBoolean(edgeOptions[i].getKey(),edgeOptions[i].isSelected());
    }
    
    paneActions.imageChooser.save(options);
    
  }

  @Override
  public void restoreOptions(Options options){
    
    // Every stored setting defaults to on when absent.
    statsToggle.setSelected(options.getBoolean("show-stats",true));
    
    if(thermometerToggle!=null)
      thermometerToggle.setSelected(options.getBoolean("show-thermometer",true));

    // The overview is always switched on and is never saved.
    overviewToggle.setSelected(true);

    for(int i=0;i<edgeOptions.length;i++) {
      edgeOptions[i].setSelected(options.getBoolean(edgeOptions[i].getKey(),true));
    }

    paneActions.imageChooser.restore(options);

  }

}
