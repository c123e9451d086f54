/*
 * Builds the diagram editing panel. The canvas is the base of a layered overlay in the center,
 * with the bird's-eye toolbar, an optional warning icon and an optional options component stacked
 * above it on layers 1, 2 and 4, and scroll bars run along the south and east edges. On view
 * changes from the canvas the panel updates toolbar and warning visibility, repaints, and posts a
 * ViewRefreshTask to the event queue to repeat that work once the canvas is idle. View bounds are
 * saved on every component event before normal dispatch reaches the resize handler.
 */
package com.miretra.widgets.layering.connector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.miretra.widgets.birdseye.BirdsEyeView;
import com.miretra.widgets.birdseye.CanvasResizeHandler;
import com.miretra.widgets.birdseye.IconLabel;
import com.miretra.widgets.birdseye.ScrollBars;
import com.miretra.widgets.birdseye.ViewListener;
import com.miretra.widgets.carousel.LayeredOverlayPane;
import com.miretra.widgets.icons.IconFactory;

/**
 * This JPanel contains a Canvas, and scroll bars to navigate around that canvas.
 */
public class DiagramEditor extends JPanel
	implements ViewListener, PropertyChangeListener {
	
	/**
	 * Package-visible so ViewRefreshTask can reach the canvas and the toolbar.
	 */
	final DiagramCanvas	view;
	final BirdsEyeView toolbar;
	final CanvasResizeHandler resizeListener;
	private ScrollBars footer;
	private LayeredOverlayPane centerPanel;
	public final IconLabel warningLabel;
	
	public DiagramEditor(DiagramCanvas canvas, IconFactory factory, JComponent optionsComponent){
		
		super();
		setLayout(new BorderLayout());
      
        centerPanel = new LayeredOverlayPane();
        add(centerPanel, BorderLayout.CENTER);
        
		this.view = canvas;
        this.view.getCamera().addPropertyChangeListener(this);
        
		this.setBackground(Color.WHITE);
		this.setBorder(BorderFactory.createEtchedBorder());

        // The canvas's key listeners are added to the panel too, so key presses while the panel
        // has focus reach the same handlers.
        KeyListener[] listeners = canvas.getKeyListeners();
        for (int i = 0; listeners != null && i < listeners.length; i++) {
            this.addKeyListener(listeners[i]);
        }
        
		this.resizeListener = new CanvasResizeHandler(this.view, this, canvas.diagramController.animation);
		
		this.toolbar = new BirdsEyeView(canvas);
		toolbar.attachCanvas(canvas);
		
		this.view.addViewListener(this);
		
        this.centerPanel.setBaseComponent2(canvas);
        
        this.centerPanel.setLayerComponent(toolbar, 1);
      
        // The warning label exists only when a factory is given and yields an icon; otherwise
        // warningLabel stays null, and every use of it checks for that.
        ImageIcon normalIcon = null;
        if (factory != null) {
            normalIcon = factory.getIconDef("exclamation.png", 32, 32).getImageIcon();
        }
      
        if (normalIcon != null) {
            warningLabel = new IconLabel(normalIcon, "Some LSM content has been hidden by filter and/or slice commands");
            this.centerPanel.setLayerComponent(warningLabel, 2);
            // Added hidden; later updateVisibility calls decide when it shows.
            warningLabel.setVisible(false);
        } else {
            warningLabel = null;
        }

        if (optionsComponent != null) {
            this.centerPanel.setLayerComponent(optionsComponent, 4);
        }
      
		this.footer = new ScrollBars();
		add(footer.getHorizontalBar(), BorderLayout.SOUTH);
		add(footer.getVerticalBar(), BorderLayout.EAST);
		toolbar.attachScrollBars(footer);
		addComponentListener(resizeListener);
	}
	
   @Override
   public void propertyChange(PropertyChangeEvent evt) {
   }

   @Override
   public void onViewChanged(){
		
		this.toolbar.updateVisibility();
		
		if (this.warningLabel != null) {
			this.warningLabel.updateVisibility();
		}
      
		// Only a visible toolbar triggers the repaint and the queued follow-up.
		if (this.toolbar.isVisible()) {
			this.refresh();
		}
	}
	
	public JComponent getToolbar() {
		return toolbar;
	}

	public void refresh(){
		this.view.repaint();
		this.revalidate();
		this.repaint();
		// The queued task runs after the current event, waits for the canvas to go idle, then
		// redoes the thumbnail and visibility work.
		scheduleRefresh();
	}

	
	@Override
	protected void processComponentEvent(ComponentEvent e) {
		// Bounds are saved before the superclass passes the event on to component listeners such
		// as resizeListener.
		this.view.saveViewBounds();
		super.processComponentEvent(e);
	}

	public void scheduleRefresh() {
		SwingUtilities.invokeLater(new ViewRefreshTask(DiagramEditor.this));
	}

	/**
	 * Clears and hides the toolbar and deselects the warning label; the canvas itself is left as
	 * is.
	 */
	public void hideContent() {
		
		this.toolbar.clearThumbnail();
		this.toolbar.setVisible(false);
		
		if (this.warningLabel!=null) {
			this.warningLabel.setSelected(false);
		}
		
	}

}
