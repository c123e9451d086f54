/*
 * Connects a graph view to the shared feedback model and to the regional controller. The
 * constructor registers the pane as an observer of that model. Two things trigger a broadcast: a
 * state being attached, or a committed event from the pane's own graph. Before broadcasting on an
 * event, the pane asks its host to reset. The broadcast is a GraphRequest naming this pane, the
 * host's subject source and the graph's current widget. A single selected Node is traced back to
 * its origin HiNode and handed to the host as a layer selection. Subclasses supply the graph
 * through getGraph.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.partition.ViewEdge;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.ViewToggleControl;
import com.miretra.widgets.feedback.FeedbackChange;
import com.miretra.widgets.feedback.FeedbackController;
import com.miretra.widgets.feedback.FeedbackEvent;
import com.miretra.widgets.feedback.FeedbackObserver;
import com.miretra.widgets.feedback.FeedbackState;
import com.miretra.widgets.feedback.FeedbackView;

/**
 * <p>Throws selection changes and subject changes to the nominated views.</p>
 * 
 */
public abstract class AbstractGraphPane
  extends GraphViewController
  implements FeedbackObserver {
  
  
  /**
   * Shared with PaneActionHandler, which reads the current selection's label to name exports.
   */
  protected final FeedbackController selectionModel;  

  public final ViewToggleControl paneActions;
  
  
  
  public AbstractGraphPane(
    GraphWindowletHost parent, RegionalController _c, FeedbackController _selectionModel
  ) {
    
    super(parent, _c);
    
    this.selectionModel = _selectionModel; 

    // Built after the super constructor, because the handler reads browser, which that
    // constructor sets.
    paneActions = new PaneActionHandler(this, browser);
    
    // Once registered, the pane receives every attach and event from the shared model, including
    // events raised by other views; onFeedbackEvent filters these by source.
    _selectionModel.addListener(this);
    
  }
 
  
  protected abstract FeedbackView getGraph();
  
  
  /**
   * @see FeedbackObserver#attachState(FeedbackState)
   */
  @Override
  public final void attachState(FeedbackState v) {
    
    publishSelection();
    
  }    
  
  /**
   * @see FeedbackObserver#detachState(FeedbackState)
   */
  @Override
  public final void detachState(FeedbackState v) {
    
  }    

  /**
   * @see FeedbackObserver#refreshState(FeedbackState)
   */
  @Override
  public final void refreshState(FeedbackState v) {
    
  }    
  
  /**
   * @see FeedbackObserver#onFeedbackEvent(FeedbackEvent)
   */
  @Override
  public final void onFeedbackEvent(FeedbackEvent e) {
    
    // Preview events and events from any other view are ignored, so only a committed change in
    // this pane's own graph is published.
    if (!e.isPreview() && e.getSource()==getGraph()) {
      
      host.reset();
      
      publishSelection();
      
      // Only a single selected item is considered, and the origin lookup may give null, in which
      // case no layer is selected.
      Object n = e.getState().getSelectedEdges().getSingle();      
      if (n instanceof Node) {
        HiNode _layer = OriginResolver.findOrigin((Node)n);
        if (_layer!=null) {
          host.select(_layer);
        }
      }
      
    }
    
  }    
  
  /**
   * @see FeedbackObserver#feedbackChanged(FeedbackChange)
   */
  @Override
  public final void feedbackChanged(FeedbackChange e) {
    
  }
  

  
  /**
   * Sends nothing while the host has no subject. The request carries this pane as its source,
   * which GraphWindowlet.onNavigate uses to skip requests coming from its own panes.
   */
  private void publishSelection() {
    
    if (host.getSubject()!=null) {
    
      ViewEdge specs = getGraph().findWidget(); 
  
      if (host.getSubject()!=null) {
        regional.broadcast(new GraphRequest(this, host.getSubject().getSource(), null, specs, false));
      }          
    
    }
    
  }
    
  
}
