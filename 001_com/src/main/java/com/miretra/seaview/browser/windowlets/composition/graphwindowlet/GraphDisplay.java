/*
 * Piccolo graph view whose message for an undrawable graph comes from its owning panel: getMessage
 * calls describe, which returns the empty message when the graph has no layout and a too-big
 * notice otherwise.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.partition.HGView;
import com.miretra.foundation.partition.ViewStats;
import com.miretra.widgets.feedback.FeedbackController;
import com.miretra.widgets.graphview.piccolo.PiccoloGraphView;

class GraphDisplay extends PiccoloGraphView{
  
  final InteractiveGraphPanel owner;
  
  GraphDisplay(InteractiveGraphPanel owner,FeedbackController graph,int mode,boolean listenSelection){
    super(graph,mode,listenSelection);
    this.owner = owner;
  }
  
  @Override
  protected String getMessage(HGView graph,ViewStats statistics){
    return owner.describe(graph,statistics);
  }
  
}
