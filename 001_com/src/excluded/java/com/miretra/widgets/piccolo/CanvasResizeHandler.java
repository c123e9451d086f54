package com.miretra.widgets.piccolo;

import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.DelayedDispatcher;
import com.miretra.widgets.DelayedEventHandler;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class CanvasResizeHandler extends ComponentAdapter implements DelayedEventHandler
{
	private boolean enabled = true;
	
	private final PCanvas canvas;
	private final  ResizeListener listener;
	/**
	 * Static, so every handler shares one dispatcher.
	 */
	private static final DelayedDispatcher dispatcher =new DelayedDispatcher();
    
    private final boolean centerOnResize;
	
	public CanvasResizeHandler(PCanvas canvas, ResizeListener listener, boolean fillCanvas)
	{
		this.canvas = canvas;
		this.listener = listener;
		this.centerOnResize=fillCanvas;
	}



	@Override
	public synchronized void componentResized(ComponentEvent e)
	{
		
		// Resizes are handed to the dispatcher, and the camera work happens later in onEvent.
		dispatcher.dispatch(e, this, true);
	}
	
	public final void enable()
	{
		enabled = true;
	}
	public final void disable()
	{
		enabled = false;
	}


	@Override
	public final void onEvent(Object e)
	{

		if (enabled)
		{
			canvas.getCamera().invalidateFullBounds();
			canvas.getCamera().invalidateLayout();
			canvas.getCamera().invalidatePaint();

			// Only layer content is measured here, so camera children do not affect the bounds.
			PBounds fullBounds = canvas.getCamera().getUnionOfLayerFullBounds();
		    //don't use global full bounds, includes interaction layers
			PBounds vb = canvas.getCamera().getViewBounds();
			// If the view overlaps the content it is only re-centred when everything fits and
			// centering is on; if not, the view moves to the content and resets to scale 1.
			if (vb.intersects(fullBounds))
			{
				//they overlap so see if any adjustments are necessary
				if (vb.getWidth() >= fullBounds.getWidth()
					&& vb.getHeight() >= fullBounds.getHeight())
				{
					//the content fits on the screen too
					if (centerOnResize)
					{
						HeadwayLogger.debug("PGResizeHandler3:canvas.getCamera().animateViewToCenterBounds(canvas.getLayer().getGlobalFullBounds(), ");
						//centre it anyway
						canvas.getCamera().animateViewToCenterBounds(canvas.getLayer().getGlobalFullBounds(), false, 0);
					}
				}
			}
			else
			{
				
				
				//nothing is in the view
				if (vb.contains(fullBounds))
				{
					//the content fits on the screen
					if (centerOnResize)
					{
						HeadwayLogger.debug("PGResizeHandler1:canvas.getCamera().animateViewToCenterBounds(canvas.getLayer().getGlobalFullBounds");
						//centre it anyway
						canvas.getCamera().animateViewToCenterBounds(canvas.getLayer().getGlobalFullBounds(), false, 0);
					}
				}
				else
				{
					//the content is bigger than the screen so pan to it
					HeadwayLogger.debug("PGResizeHandler2:canvas.getCamera().animateViewToPanToBounds(canvas.getLayer().getGlobalFullBoun");
					canvas.getCamera().animateViewToPanToBounds(canvas.getLayer().getGlobalFullBounds(), 0);
				}

				//jump to full scale
				canvas.getCamera().setViewScale(1.0);

			}
		
			// Runs on every enabled event, even when no camera move was made.
			canvas.getCamera().signalBoundsChanged(); // update scroll bars, if any
			canvas.getCamera().validateFullPaint();
			
			if (listener != null)
			{
				listener.canvasResized();
			}
		}
	}
		
	
	public void recenter()
	{
		//force the center
		canvas.getCamera().animateViewToCenterBounds(canvas.getLayer().getGlobalFullBounds(), false, 0);

	}

}
