/*
 * Abstract base for one presentation of a graph, such as a diagram or a matrix. Each subclass
 * supplies its Swing component, its entries for the options menu, its selection queries and state
 * persistence. It also reacts to the graph update, repaint and clear notifications that its owner
 * pushes to every view. The constructor keeps the owner and context and caches the context's model
 * for subclasses.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.seaview.browser.BrowserContext;
import com.miretra.seaview.browser.BrowserModel;
import com.miretra.seaview.browser.RefreshEvent;
import com.miretra.seaview.browser.Selection;
import com.miretra.util.prefs.Options;

import java.awt.Component;

import javax.swing.JMenu;

/**
 * Base class for different views of a graph (e.g. 
 * a diagram, a matrix, etc)
 */

public abstract class GraphView {
  
  protected final GraphOwner owner;
  protected final BrowserContext context;
  protected final BrowserModel model;  
  
  public GraphView(GraphOwner owner, BrowserContext context) {
    this.owner = owner;
    this.context = context;
    model = context.getModel();
  }

  public abstract Component getComponent();
  
  public abstract void addMenuItems(JMenu menu);
  
  public abstract void onGraphUpdated(Graph graph);
  
  public abstract void onRepaint(Graph graph, RefreshEvent event);
  
  public abstract void onGraphCleared(Graph graph);
  
  public abstract HierarchyNode getSelectedElement();

  public abstract Selection getSelection();

  public abstract void saveState(Options key);
    
  public abstract void restoreState(Options key);

  /**
   * Hook with no default behaviour; the owning windowlet calls it just before it puts this view's
   * component on screen.
   */
  public void onActivated() {}
  
}
