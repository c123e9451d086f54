/*
 * Renders a directed relation into a JLabel. toRelation reduces the input to a GraphEdge, taken
 * from an Edge or used directly. The text comes from the first view builder's settings, the icon
 * from IconHog, and the font and color from ElementRenderer.applyRefStyle.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.views.Edge;
import com.miretra.foundation.views.ViewSettings;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.widgets.LabelRenderer;
import com.miretra.widgets.icons.IconHog;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * <p>Description: Renderer for directed relations</p>
 */

public class ReferenceRenderer implements LabelRenderer {

  private final ProjectBrowser host;
  private final ViewSettings namer;
  
  public ReferenceRenderer(ProjectBrowser host) {
    this.host = host;
    
    // The settings are fetched once when the renderer is built and reused for every label.
    namer = host.getContext().getProfile().getViewBuilders()[0].getViewSettings();
    
  }

  public void render(JLabel owner,Object item,boolean selected) {
    GraphEdge r = toRelation(item);
    Icon icon = r == null ? null : IconHog.getInstance(host.getGui().getIconSource()).getIcon(r);
    String s = nameOf(r);

    owner.setText(s);
    owner.setIcon(icon);

    ElementRenderer.applyRefStyle(host,r,owner,selected);

  }

  public String nameOf(GraphEdge r) {
    return r == null ? null : namer.getName(r);
  }

  public String labelText(Object object) {
    return nameOf(toRelation(object));
  }
  
  /**
   * Null or any other type yields null, and render then sets null text and no icon.
   */
  public static GraphEdge toRelation(Object object) {
    if (object != null && object instanceof Edge) { 
      return ((Edge) object).getGraphEdge();
    } else if (object != null && object instanceof GraphEdge) {
      return (GraphEdge) object;
    } else {
      return null;
    }
  }
}
