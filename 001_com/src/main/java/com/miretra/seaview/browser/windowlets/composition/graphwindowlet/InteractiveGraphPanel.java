/*
 * Concrete graph panel on a Piccolo view: the constructor creates a GraphDisplay that asks this
 * panel for its empty or too-big message, gives it a composition presenter and a context menu,
 * listens for clicks, then installs the view, a canvas-snapshot exporter, the overview and the
 * progress panel through installView. Edge counts are read and set on the view, and each
 * navigation refreshes it.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.seaview.browser.NavigationFlags;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.NodeTextRenderer;
import com.miretra.seaview.browser.common.TablePanel;
import com.miretra.seaview.browser.common.collab.CollabView;
import com.miretra.seaview.browser.windowlets.composition.CompositionPresenter;
import com.miretra.widgets.feedback.FeedbackController;
import com.miretra.widgets.feedback.FeedbackView;
import com.miretra.widgets.birdseye.CanvasSnapshot;
import com.miretra.widgets.piccolo.ContextMenuHandler;
import com.miretra.widgets.graphview.piccolo.PiccoloGraphView;

public class InteractiveGraphPanel extends AbstractGraphPanel{

  final PiccoloGraphView view;

  /**
   * Creates the graph display and installs it into the canvas
   * @param host
   * @param regional
   * @param graph
   * @param empty
   * @param overview
   */
  public InteractiveGraphPanel(GraphWindowletHost host,
      RegionalController regional,FeedbackController graph,String empty,
    CollabView overview,int mode,NodeTextRenderer labeller, TablePanel navigationPanel,boolean listenSelection){

    super(host,regional,graph,empty,overview);
    // The view must exist before installView runs, because that call reads its component, canvas,
    // overview and progress panel.
    this.view = new GraphDisplay(this,graph,mode,listenSelection);
    view.setPresenter(new CompositionPresenter(browser,labeller));
    // Created only for the effect of its constructor on the view; no reference is kept.
    new ContextMenuHandler(navigationPanel,view);

    view.getCanvas().addMouseListener(new GraphMouseListener(this));
    installView(view,new CanvasSnapshot(view.getCanvas()),view.getOverview(),view.getProgressPanel());
  }

  @Override
  protected FeedbackView getGraph(){
    return view;
  }

  @Override
  public int getEdgeCount(boolean sticky){
    return view.getEdgeCount(sticky);
  }

  @Override
  public void setEdgeCount(boolean sticky,int count){
    view.setEdgeCount(sticky,count);
  }

  @Override
  protected void prepare(NavigationFlags flags){
    // The navigation flags are not used; every navigation just refreshes the view.
    view.refresh();
  }

}
