/*
 * Wraps a diagram canvas in a bordered panel. The canvas sits in a layered scroll pane, with an
 * overview thumbnail overlaid on it and an optional warning label above that; canvas controls run
 * along the south and east edges. A resize listener calls back onResized, which updates the
 * thumbnail and label and refreshes the canvas while the thumbnail is visible. refreshCanvas
 * repaints at once, then through scheduleRefresh lays out the canvas and rebuilds the thumbnail
 * later on the Swing event thread.
 */
package com.miretra.widgets.layering.cells;

import com.miretra.widgets.graphics.layout.CanvasControls;
import com.miretra.widgets.layout.CanvasResizeListener;
import com.miretra.widgets.graphics.layout.NoticeLabel;
import com.miretra.widgets.layout.OverviewThumbnail;
import com.miretra.widgets.icons.IconSource;
import com.miretra.widgets.panes.LayeredScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class DiagramPanel extends JPanel implements PropertyChangeListener, CanvasResizeListener.ResizeCallback {

    final DiagramCanvas canvas;
    final OverviewThumbnail view;
    final CanvasResizeListener resizeListener;
    private CanvasControls toolbar;
    private LayeredScrollPane scrollPane;
    public final NoticeLabel warningLabel;

    public DiagramPanel(DiagramCanvas canvas, IconSource iconSource) {

        setLayout(new BorderLayout());

        scrollPane = new LayeredScrollPane();
        add(scrollPane, BorderLayout.CENTER);

        this.canvas = canvas;
        this.canvas.getCamera().addPropertyChangeListener(this);

        setBackground(Color.WHITE);
        setBorder(BorderFactory.createEtchedBorder());

        // Copies the canvas's key listeners onto the panel so key presses reach the same handlers
        // when the panel has focus. The loop condition also tolerates a null array.
        KeyListener[] keyListeners = canvas.getKeyListeners();
        for (int i = 0; (keyListeners != null && i < keyListeners.length); i++) {
            addKeyListener(keyListeners[i]);
        }

        // This panel is passed as the resize callback. The listener is attached as a component
        // listener only at the end of the constructor, after the thumbnail, label and toolbar that
        // onResized touches all exist.
        resizeListener = new CanvasResizeListener(this.canvas, this, this.canvas.resizePolicy);

        view = new OverviewThumbnail(canvas);
        view.setCanvas(canvas);

        this.canvas.setDiagramPanel(this);
        scrollPane.setContent(canvas);
        // The thumbnail goes on overlay layer 1 and the warning label on layer 2.
        scrollPane.addOverlay(view, 1);

        ImageIcon ic = null;
        // When no icon source is given, or the icon comes back null, warningLabel is set to null,
        // so every later use checks it for null first.
        if (iconSource != null) {
            ic = iconSource.getIcon("exclamation.png", 32, 32).toImageIcon();
        }
        if (ic != null) {
            warningLabel = new NoticeLabel(ic, "Some LSM content has been hidden by filter and/or slice commands");
            scrollPane.addOverlay(warningLabel, 2);
            // The label starts hidden.
            warningLabel.setVisible(false);
        } else {
            warningLabel = null;
        }

        toolbar = new CanvasControls();
        add(toolbar.getHorizontalComponent(), BorderLayout.SOUTH);
        add(toolbar.getVerticalComponent(), BorderLayout.EAST);
        view.setControls(toolbar);


        addComponentListener(resizeListener);

    }

    public void propertyChange(PropertyChangeEvent itself) {

    }


    public void onResized() {
        view.updateThumbnail();
        if (warningLabel != null) {
            warningLabel.reposition();
        }
        if (view.isVisible()) {
            refreshCanvas();
        }
    }

    public JComponent getView() {
        return view;
    }


    public void refreshCanvas() {

        canvas.repaint();

        revalidate();

        repaint();

        scheduleRefresh();

    }

    public void scheduleRefresh() {

        // Deferred with invokeLater so the canvas layout runs after the current event, following
        // the revalidate and repaint requested just before it.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {

                canvas.updateLayout();

                // With a diagram loaded, the thumbnail is bound to the canvas again; without one,
                // it is cleared. In both cases it is then updated.
                if (canvas.getDiagram() != null) {

                    view.setCanvas(canvas);

                } else {

                    view.clearThumbnail();

                }

                view.updateThumbnail();
                if (warningLabel != null) {
                    warningLabel.reposition();
                }

            }
        });

    }


    /**
     * Clears and hides the thumbnail and turns off the warning. Because the thumbnail is no longer
     * visible, a later onResized skips refreshCanvas.
     */
    public void hideView() {
        view.clearThumbnail();
        view.setVisible(false);
        if (warningLabel != null) {
            warningLabel.setWarningShown(false);
        }
    }

}
