/*
 * Places a LayeringCanvas in a white, bordered BorderLayout panel. The canvas sits as the base of
 * a CornerOverlayPane with an OverviewPanel in slot 1, and a pair of scroll bars runs along the
 * south and east edges. The constructor copies the canvas' key listeners onto the panel, gives the
 * canvas a back-reference through setContext, and attaches a ViewFitListener whose onFit callback
 * runs refreshAll. refreshAll repaints at once, then queues refreshLater. refreshLater calls
 * awaitIdle on the canvas and then either reattaches the overview or clears its thumbnail,
 * depending on whether the canvas has a diagram.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.widgets.carousel.CornerOverlayPane;
import com.miretra.widgets.graphview.OverviewPanel;
import com.miretra.widgets.graphview.ScrollBarPair;
import com.miretra.widgets.graphview.ViewFitListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Wraps a LayeringCanvas to provide features including an overview panel and
 * scroll-to-fit functionality.
 * 
 */
public class DiagramPanel extends JPanel implements PropertyChangeListener, ViewFitListener.Callback {

    final LayeringCanvas canvas;
    final OverviewPanel graphView;
    final ViewFitListener resizeListener;

    private ScrollBarPair controls;
    private CornerOverlayPane scroller;

    public DiagramPanel(LayeringCanvas canvas) {
        setLayout(new BorderLayout());
        scroller = new CornerOverlayPane();
        add(scroller, BorderLayout.CENTER);

        this.canvas = canvas;
        this.canvas.getCamera().addPropertyChangeListener(this);

        setBackground(Color.WHITE);
        setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

        // the panel also receives key events for the canvas' key listeners
        KeyListener[] kl = canvas.getKeyListeners();
        // The listeners are copied once, here, so listeners added to the canvas later are not
        // forwarded. A null array is skipped.
        for (int i = 0; kl != null && i < kl.length; i++)
            addKeyListener(kl[i]);

        // The listener is created here but added to the panel only at the end of the constructor,
        // after all children and the scroll bars are in place.
        resizeListener = new ViewFitListener(canvas, this, canvas.interactive);

        graphView = new OverviewPanel(this.canvas);
        graphView.attachCanvas(this.canvas);

        this.canvas.setContext(this);
        scroller.setBase(this.canvas);
        scroller.setSlot(graphView, 1);

        controls = new ScrollBarPair();
        add(controls.getHorizontalBar(), BorderLayout.SOUTH);
        add(controls.getVerticalBar(), BorderLayout.EAST);
        // Called after both bars have been added, so the overview lays itself out against scroll
        // bars that are already in the panel.
        graphView.applyLayout(controls);

        addComponentListener(resizeListener);
    }

    /**
     * The camera registration made in the constructor leads here, and property changes are
     * ignored.
     */
    public void propertyChange(PropertyChangeEvent e) {
    }

    public void onFit() {
        refreshAll();
    }

    public JComponent getGraphView() {
        return graphView;
    }

    public void refreshAll() {
        canvas.repaint();
        revalidate();
        repaint();
        // Queuing the overview update keeps it from running inside the current event. It runs
        // later on the event thread, after the repaints and revalidation have been requested.
        refreshLater();
    }

    public void refreshLater() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                canvas.awaitIdle();

                // The canvas is checked for a diagram only after awaitIdle returns. With no
                // diagram, the thumbnail is cleared instead of being reattached.
                if (canvas.getDiagram() != null)
                    graphView.attachCanvas(canvas);
                else
                    graphView.clearThumbnail();

                graphView.updateVisibility();
            }
        });
    }

    public void hidePanel() {
        graphView.clearThumbnail();
        graphView.setVisible(false);
    }

}
