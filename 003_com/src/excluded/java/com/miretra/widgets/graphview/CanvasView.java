/*
 * Defines a view part that supplies a Swing component, takes a Piccolo canvas and applies its
 * layout with a pair of scroll bars.
 */
package com.miretra.widgets.graphview;

import com.miretra.widgets.controller.ViewPart;

import edu.umd.cs.piccolo.PCanvas;

import javax.swing.JComponent;

public interface CanvasView extends ViewPart {

  JComponent getComponent();

  public abstract void attachCanvas(final PCanvas canvas);
  public abstract void applyLayout(ScrollBarPair scrollpair);
}
