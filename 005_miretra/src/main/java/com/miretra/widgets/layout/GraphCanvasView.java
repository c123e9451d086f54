/*
 * A display view that exposes a Swing component and accepts the Piccolo canvas and the scroll bar
 * controller it works with.
 */
package com.miretra.widgets.layout;

import com.miretra.widgets.birdseye.ScrollBars;
import com.miretra.widgets.viewer.DisplayView;

import edu.umd.cs.piccolo.PCanvas;

import javax.swing.JComponent;

public interface GraphCanvasView extends DisplayView {
  JComponent getComponent();

  void setCanvas(PCanvas pCanvas);

  void setController(ScrollBars controller);
}
