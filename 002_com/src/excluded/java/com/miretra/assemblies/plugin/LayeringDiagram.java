/*
 * Wraps a runtime layering model as a diagram that can be drawn to a bitmap. The constructor takes
 * the model's name and builds a read-only layering panel inside a cell selection. It also walks
 * into every expanded nested grid. Violation counts come straight from the model. The image is
 * made only by generateImage, which always renders on the AWT event thread, so getImage returns
 * null until that has run.
 */
package com.miretra.assemblies.plugin;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.foundation.layering.runtime.api.IDiagram;
import com.miretra.seaview.Application;
import com.miretra.seaview.pages.LayeringPanel;
import com.miretra.widgets.icons.IconRegistry;
import com.miretra.widgets.layering.CellContainer;
import com.miretra.widgets.layering.LayeringItem;
import com.miretra.widgets.layering.connector.CellLayout;
import com.miretra.widgets.layering.connector.CellSelection;
import com.miretra.widgets.layering.connector.DiagramCanvas;

import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class LayeringDiagram implements IDiagram {

    private RuntimeLayering model;

    private String name;

    private Application context;

    private IconRegistry view;

    private CellSelection container;

    private BufferedImage image;

    public LayeringDiagram(RuntimeLayering model, Application context, IconRegistry view) {
        // With a null model every field stays null, and the count and render methods need a
        // non-null model.
        if (model == null) {
            return;
        }
        this.model = model;
        this.context = context;
        this.view = view;
        this.name = model.getName();
        buildLayering(model);
    }

    // recurses into every expanded nested grid
    private void buildLayering(Grid grid) {
        this.container = new CellSelection();
        this.container.view = new LayeringPanel(context, view, true);
        this.container.view.setReadOnly(true);
        CellLayout layout = new CellLayout(this.container, grid, true);
        // Layout containers are visited in order. Empty containers are skipped, and so are cells
        // with no underlying cell.
        for (int i = 0; i < layout.getContainers().size(); i++) {
            CellContainer current = (CellContainer) layout.getContainers().get(i);
            if (current.getCells().size() != 0) {
                for (int j = 0; j < current.getCells().size(); j++) {
                    LayeringItem currentItem = (LayeringItem) current.getCells().get(j);
                    // Only a cell that has a sub-grid and is expanded causes a recursive build of
                    // that sub-grid.
                    if (currentItem.getCell() != null && currentItem.getCell().hasSubGrid() && currentItem.getCell().isExpanded())
                        buildLayering(currentItem.getCell().getSubGrid());
                }
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        // No description is kept, so this is always null.
        return null;
    }

    public int getNumViolations() {
        return model.countViolations();
    }

    public int getNumWeightedViolations() {
        return model.countWeightedViolations();
    }

    public BufferedImage getImage() {
        return image;
    }

    public void generateImage() {
        // Rendering runs directly when already on the event thread. From any other thread,
        // invokeAndWait blocks until the task has rendered.
        if (EventQueue.isDispatchThread())
            renderImage();
        else {
            try {
                EventQueue.invokeAndWait(new DiagramImageTask(this));
            } catch (Exception x) {
                x.printStackTrace();
            }
        }
    }

    final BufferedImage renderImage() {
        DiagramCanvas canvas = new DiagramCanvas(model, null, null, container.view, true, null);
        // The canvas is given its preferred size. addNotify and validate make it displayable and
        // lay it out, so it can be printed without ever being shown.
        canvas.setSize(canvas.getPreferredSize());
        canvas.addNotify();
        canvas.setVisible(true);
        canvas.validate();
        // The bitmap matches the canvas size, and a zero width or height would make this
        // constructor throw.
        image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g2d = image.createGraphics();
        canvas.printAll(g2d);
        // The graphics context is released once the canvas has been printed into the bitmap.
        g2d.dispose();
        return image;
    }

}
