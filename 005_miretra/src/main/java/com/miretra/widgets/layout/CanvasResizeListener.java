/*
 * Keeps a Piccolo canvas's view sensible after the component is resized. Resize events are passed
 * to a shared debouncer, which later calls call. If the view has lost sight of all layer content,
 * call invalidates the camera, pans or centers on the content and resets the scale to 1. If the
 * view is at least as large as the content, it only re-centers. Tracking can be switched off, and
 * an optional callback is told after each handled resize.
 */
package com.miretra.widgets.layout;

import com.miretra.widgets.Callback;
import com.miretra.widgets.Debouncer;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class CanvasResizeListener extends ComponentAdapter implements Callback {
  private boolean tracking = true;

  private final PCanvas canvas;
  private final ResizeCallback callback;
  /**
   * This debouncer is static, so every listener shares one instance.
   */
  private static final Debouncer resizeLimiter = new Debouncer();
  private final boolean centerOnResize;

  public CanvasResizeListener(PCanvas pCanvas, ResizeCallback resizeCallback) {
    this(pCanvas, resizeCallback, true);
  }

  public CanvasResizeListener(PCanvas pCanvas, ResizeCallback resizeCallback, boolean centerOnResize) {
    this.canvas = pCanvas;
    this.callback = resizeCallback;
    this.centerOnResize = centerOnResize;
  }

  @Override
  public synchronized void componentResized(ComponentEvent componentEvent) {
    // The canvas is adjusted later, in call, when the debouncer fires.
    resizeLimiter.schedule(componentEvent, this, true);
  }

  public final void startTracking() {
    this.tracking = true;
  }

  public final void stopTracking() {
    this.tracking = false;
  }

  /**
   * While tracking is off, resizes are ignored, and the callback is not notified.
   */
  public final void call(Object obj) {
    if (this.tracking) {
      PBounds pBoundsUnionOfLayerFullBounds = this.canvas.getCamera().getUnionOfLayerFullBounds();
      PBounds pBoundsViewBounds = this.canvas.getCamera().getViewBounds();

      // The view no longer overlaps any content, so the camera is invalidated and moved back onto
      // it.
      if (!pBoundsViewBounds.intersects(pBoundsUnionOfLayerFullBounds)) {
        this.canvas.getCamera().invalidateFullBounds();
        this.canvas.getCamera().invalidateLayout();
        this.canvas.getCamera().invalidatePaint();

        // In this branch the view does not intersect the content, so the contains test fails
        // whenever the content is non-empty, and the pan branch below usually runs.
        if (pBoundsViewBounds.contains(pBoundsUnionOfLayerFullBounds)) {
          if (this.centerOnResize) {
            this.canvas.getCamera().animateViewToCenterBounds(this.canvas.getLayer().getGlobalFullBounds(), false, 0L);
          }
        }
        else {
          this.canvas.getCamera().animateViewToPanToBounds(this.canvas.getLayer().getGlobalFullBounds(), 0L);
        }
        // The scale is reset to 1 only in this no-overlap branch.
        this.canvas.getCamera().setViewScale(1.0D);
      }
      else if (pBoundsViewBounds.getWidth() >= pBoundsUnionOfLayerFullBounds.getWidth() && pBoundsViewBounds.getHeight() >= pBoundsUnionOfLayerFullBounds.getHeight() && this.centerOnResize) {
        this.canvas.getCamera().animateViewToCenterBounds(this.canvas.getLayer().getGlobalFullBounds(), false, 0L);
      }

      // The callback is optional and runs after any adjustment.
      if (this.callback != null) {
        this.callback.onResized();
      }
    }
  }

  public static interface ResizeCallback {
    void onResized();
  }
}
