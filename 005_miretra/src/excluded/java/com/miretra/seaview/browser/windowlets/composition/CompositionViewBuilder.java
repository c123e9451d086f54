/*
 * Node factory for an overview graph. Inferred nodes become ObjectLabelNode labels drawn through
 * the host panel. Dependencies become edges whose arrow and stroke styles depend on the
 * dependency's placement in the first view builder's settings, and marked dependencies use the
 * ReversedLayerView edge class.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.partition.Dependency2;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.views.ViewSettings;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.widgets.LabelRenderer;
import com.miretra.widgets.layout.EdgeNode;
import com.miretra.widgets.layout.GraphNodeUI;
import com.miretra.widgets.layout.ObjectLabelNode;
import com.miretra.widgets.layout.OverviewNodeFactory;
import com.miretra.widgets.layout.ReversedLayerView;
import com.miretra.widgets.layout.ViewContext;
import com.miretra.widgets.style.StyleFactory;

import edu.umd.cs.piccolo.PNode;

public class CompositionViewBuilder extends OverviewNodeFactory {
  
  private final ProjectBrowser browser;
  private final LabelRenderer hostPanel;
  private final ViewSettings layoutRules;
  
  public CompositionViewBuilder(ProjectBrowser browser, LabelRenderer hostPanel) {
    this.browser = browser;
    // Only the settings of the model's first view builder are used, so the model must have at
    // least one view builder.
    this.layoutRules = browser.getContext().getModel().getViewBuilders()[0].getSettings();
    this.hostPanel = hostPanel;
  }
  
  @Override
  public PNode createTextNode(ViewContext context, InferredNode node) {
    return new ObjectLabelNode(context.getCanvas(), node, hostPanel);
  }  

  @Override
  public GraphNodeUI createNode(ViewContext context, Dependency2 dependency) {
    
    // Both edge kinds get the canvas, a new style set built from the application images, and the
    // inherited labelFactory; they differ only in the class chosen by isMarked.
    EdgeNode edge = dependency.isMarked() ? 
        new ReversedLayerView(context.getCanvas(), dependency, StyleFactory.create(browser.getApp().getImages()), labelFactory) :
        new EdgeNode(context.getCanvas(), dependency, StyleFactory.create(browser.getApp().getImages()), labelFactory);

    // arrow and stroke styles follow the dependency's placement in the view settings
    int placement = layoutRules.getPlacement(dependency);
    if (placement==1) {
      edge.setArrowStyle(1, 1);
      edge.setStrokeStyle(0);
    } else if (placement==2) {
      edge.setArrowStyle(1, 1);
      edge.setStrokeStyle(1);
    } else if (placement==3) {
      edge.setArrowStyle(0, 2);
      edge.setStrokeStyle(0);
    } else {
      // Any other placement, for example 0 or 4, sets only the stroke and leaves the arrow style
      // at the edge's own default.
      edge.setStrokeStyle(1);
    }
    
    return edge;
  }
}
