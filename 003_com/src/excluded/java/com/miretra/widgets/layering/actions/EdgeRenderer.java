/*
 * Draws one edge of a layering diagram between the bounds of its two unit nodes. drawDecoration
 * sorts the link into cycle, out-edge or plain, and classifies its weight. pickStroke and
 * pickColor then turn that result into a stroke and colour, using the selected, highlighted and
 * synthetic states. The stroke and colour are set on the given Graphics2D.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.filter.RollupCalculator;
import com.miretra.foundation.layering.Link;
import com.miretra.foundation.layering.runtime.DependencyLink;
import com.miretra.foundation.layering.runtime.PassiveLink;
import com.miretra.widgets.graph.Palette;
import com.miretra.widgets.layering.LayerSelection;
import com.miretra.widgets.layering.LayeringConfig;

import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

/**
 * Implementation of {@link com.miretra.widgets.layering.ElementHandle} that draws the edges of a layering diagram.
 */
//***********************************************************************
//***** EdgeRenderer                                                   **
//***********************************************************************
public class EdgeRenderer extends ConnectorPath {

  /**
   * Edge model supplying the link, both endpoints and the selected, highlighted and hidden states.
   */
  protected final LayerSelection edge;

  public EdgeRenderer(LayeringConfig iconCreator, LayerSelection model) {
    super(iconCreator);
    edge = model;
  }

  @Override
  protected boolean isHighQuality(PPaintContext pc) {
    // For example, a passive link that is neither selected nor highlighted returns false even when
    // the superclass says true. Other links keep the superclass answer.
    boolean grey = super.isHighQuality(pc);
    if (grey) {
      if (edge.getLink() instanceof PassiveLink) {
        if (!edge.isSelected() && !edge.isHighlighted()) {
          grey = false;
        }
      }
    }
    return grey;
  }

  @Override
  protected boolean isHidden() {
    return edge.isHidden();
  }

  @Override
  protected Rectangle getSourceBounds() {
    // Assumes both endpoints are UnitNode instances; the second getBounds turns the node bounds
    // into an integer Rectangle.
    UnitNode sourceNode = (UnitNode) edge.getSource();
    return sourceNode.getBounds().getBounds();
  }

  @Override
  protected Rectangle getTargetBounds() {
    UnitNode targetNode = (UnitNode) edge.getTarget();
    return targetNode.getBounds().getBounds();
  }

  @Override
  protected boolean isFilled() {
    if (edge.getLink() instanceof DependencyLink && (((DependencyLink) edge.getLink()).isSynthetic() || !host.isTooltipsEnabled())) {
      return false;
    }
    return false;
  }

  @Override
  protected boolean hasBounds() {
    if (edge == null)
      return false;
    if (getSourceBounds() == null || getTargetBounds() == null)
      return false;

    return true;
  }

  @Override
  protected void drawDecoration(Graphics2D g, boolean drawArrow) {
    boolean drawCycles = false;
    boolean drawOutEdges = false;
    // Stays 0 unless a branch below classifies the link's weight; strokesFor and pickColor test it
    // only for 1 and 3.
    int multiplicityArchitecture = 0;

    // Passive links are checked first and count as out-edges. Other dependency links count as
    // cycles when they report violations, or else as out-edges when they have dependencies;
    // otherwise they stay plain.
    if (edge.getLink() instanceof PassiveLink) {
      DependencyLink dl = (DependencyLink) edge.getLink();
      drawOutEdges = true;
      multiplicityArchitecture = RollupCalculator.classifyFlags(dl.getWeight2(), 16777216, 67108864);
    } else {
      if (edge.getLink() instanceof DependencyLink) {
        DependencyLink dl = (DependencyLink) edge.getLink();
        if (dl.countViolations() > 0) {
          drawCycles = true;
          multiplicityArchitecture = RollupCalculator.classifyFlags(dl.getWeight2(), 16777216, 67108864);
        } else if (dl.getDependencyCount() > 0) {
          drawOutEdges = true;
          multiplicityArchitecture = RollupCalculator.classifyFlags(dl.getWeight2(), 16777216, 67108864);
        }
      }
    }

    Stroke strokeType = pickStroke(multiplicityArchitecture, drawCycles,
        drawOutEdges, drawArrow);
    Color normale = pickColor(multiplicityArchitecture, drawCycles, drawOutEdges);

    g.setStroke(strokeType);
    g.setColor(normale);
  }

  private Stroke[] strokesFor(int multiplicityArchitecture) {
    boolean isSynth = edge.getLink() instanceof DependencyLink ? ((DependencyLink) edge.getLink()).isSynthetic() : false;

    // Widest when highlighted and either selected or classified 1; wide when only one of selected
    // or highlighted; otherwise narrow for synthetic links not classified 1, and medium for the
    // rest.
    if ((multiplicityArchitecture == 1 || edge.isSelected())
        && edge.isHighlighted()) {
      return widestStrokes;
    } else if (edge.isSelected() || edge.isHighlighted()) {
      return wideStrokes;
    } else {
      return (multiplicityArchitecture != 1 && isSynth) ? narrowStrokes : mediumStrokes;
    }
  }

  private Stroke pickStroke(int multiplicityArchitecture, boolean drawCycles, boolean drawOutEdges, boolean drawArrow) {
    Stroke strokeType = null;
    // Without an arrow the thin stroke is used in every state; with one, cycles and out-edges take
    // index 1 of the chosen tier and plain edges index 0.
    if (!drawArrow) {
      strokeType = thinStroke;
    } else {
      Stroke[] strokes = strokesFor(multiplicityArchitecture);

      if (drawOutEdges) {
        strokeType = strokes[1];
      }
      else if (drawCycles) {
        strokeType = strokes[1];
      } else {
        strokeType = strokes[0];
      }
    }
    return strokeType;
  }

  private Color pickColor(int multiplicityArchitecture, boolean drawCycles, boolean drawOutEdges) {
    Color color = null;
    boolean isSynth = edge.getLink() instanceof DependencyLink ? ((DependencyLink) edge.getLink()).isSynthetic() : false;

    // a selected edge or endpoint trumps all else
    if (edge.isSelected()
        || edge.getSource().isSelected()
        || edge.getTarget().isSelected()) {
      color = Palette.selectionColor;
    } else if (multiplicityArchitecture == 1 || multiplicityArchitecture == 3) {
      color = Palette.alertColors[0];
    }

    // normal lines
    else {
      // A synthetic out-edge is dimmed and a synthetic cycle uses the base colour. Anything else
      // is green when its link is allowed and highlightColor otherwise; for example, an unselected
      // non-synthetic allowed cycle is green.
      if (drawOutEdges && isSynth) {
        color = dimColor;
      } else if (drawCycles && isSynth) {
        color = baseColor;
      } else {
        color = ((Link) edge.getLink()).isAllowed() ? GREEN : highlightColor;
      }
    }
    return color;
  }

}
