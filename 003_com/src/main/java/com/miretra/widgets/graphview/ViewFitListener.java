package com.miretra.widgets.graphview;

import com.miretra.widgets.Debouncer;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps the content of a canvas in view when the canvas is resized.
 */
public class ViewFitListener extends	ComponentAdapter 
                              implements com.miretra.widgets.Callback {

	private boolean enabled = true;
	private final Callback callback;
	private final PCanvas canvas;
	private final boolean centerContent;
	
	/**
	 * Being static, this debouncer is shared by every listener.
	 */
	private static final Debouncer bouncer = new Debouncer();
	
	public interface Callback {
		/**
		 * Called after the view has been fitted.
		 */
		void onFit();
	}
	
	/**
	 *  @param canvas
	 * @param callback
	 *          if not null will be called
	 */
	public ViewFitListener(PCanvas canvas, Callback callback) {
		// Content is centred by default.
		this(canvas,callback,true);
	}
	
  /**
   * @param canvas
   * @param callback
   *          if not null will be called
   * @param centerContent
   *          if true the content is centered when it fits into the view
   */
	public ViewFitListener(PCanvas canvas, Callback callback, boolean centerContent) {
  	this.canvas = canvas;
  	this.callback = callback;	
  	this.centerContent = centerContent;
	}

	@Override
	public synchronized void componentResized(ComponentEvent e) {

			// the adjustment is deferred until resizing settles
			bouncer.schedule(e, this, true);
	} 
	
	public final void enable() {
		enabled = true;
	}
	public final void disable() {
		enabled = false;
	}

	public final void call(Object event) {
		
		// While disabled, settled resizes are dropped and not kept for later.
		if (enabled) {
			PBounds unionOfLayerBounds = canvas.getCamera().getUnionOfLayerFullBounds();
		  PBounds viewportBounds = canvas.getCamera().getViewBounds();
	  
		  // When the viewport no longer overlaps the content, the camera is invalidated, moved
		  // instantly with a duration of 0, and its scale reset to 1.0.
		  if (!viewportBounds.intersects(unionOfLayerBounds)) {
	      canvas.getCamera().invalidateFullBounds();
	      canvas.getCamera().invalidateLayout();
	      canvas.getCamera().invalidatePaint();
	      
		  	if (viewportBounds.contains(unionOfLayerBounds)) {
		      if (centerContent)
		      	canvas.getCamera().animateViewToCenterBounds(canvas.getLayer().getGlobalFullBounds(),false, 0);
		  	} else {
		      canvas.getCamera().animateViewToPanToBounds(canvas.getLayer().getGlobalFullBounds(), 0);
		  	}  
		  	canvas.getCamera().setViewScale(1.0);
		  } else if (viewportBounds.getWidth()>=unionOfLayerBounds.getWidth() &&
		  		 viewportBounds.getHeight()>=unionOfLayerBounds.getHeight() 
		  ) {
		    // When the content is visible and no larger than the viewport in either dimension, it
		    // is centred only if centerContent is set.
		    if (centerContent)
		    	canvas.getCamera().animateViewToCenterBounds(canvas.getLayer().getGlobalFullBounds(),false, 0);
		  }
			// The callback runs after every enabled bounce, whether or not the camera moved.
			if (callback != null) {
				callback.onFit();
			}
		}
	}
}
