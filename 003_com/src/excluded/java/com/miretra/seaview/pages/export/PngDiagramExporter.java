/*
 * Exports a layering diagram as a PNG under the "dgm" extension. The registry-based export takes
 * the layering runtime from the output page registry and picks one diagram using the request's
 * "dx" parameter. It lays out an off-screen LayeringCanvas on the Swing event thread, paints it
 * into an RGB image, writes that image to the stream and then closes the stream. The renderer
 * configuration is cached on the presenter registry, so later exports reuse it. The four-argument
 * export instead writes a small fixed text label as its image.
 */
package com.miretra.seaview.pages.export;

import com.miretra.foundation.layering.runtime.LSRuntime;
import com.miretra.foundation.layering.runtime.ModelDiagram;
import com.miretra.seaview.pages.PageIconFactory;
import com.miretra.seaview.pages.PageRegistry;
import com.miretra.seaview.pages.PageRequest;
import com.miretra.util.AppSettings;
import com.miretra.widgets.icon.CachingIconFactory;
import com.miretra.widgets.layering.LayeringConfig;
import com.miretra.widgets.layering.actions.LayeringCanvas;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.jdom.Document;

public class PngDiagramExporter implements Exporter {
    
    public String getContentType() {
        return "image/png";
    }
    
    public String getExtension2() {
        return "dgm";
    }
    
    public String[] getExtensions() {
        // Holds a single entry, always equal to getExtension2.
        return new String[] { getExtension2() };
    }

    public void export(final PresenterRegistry registry,
            PageRequest pageRequest, PageRegistry outputPageRegistry,
            Document doc, final OutputStream output) 
            throws PresenterDataException, IOException {
        try {
            renderDiagram(registry, pageRequest, outputPageRegistry, output);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof IOException) throw (IOException)e;
            if (e instanceof PresenterDataException) throw (PresenterDataException)e;
            // IOException and PresenterDataException pass through unchanged, and any other
            // exception is wrapped in an IOException, so callers only ever see the declared types.
            throw new IOException(e);
        }
    }

    private void renderDiagram(final PresenterRegistry registry,
            PageRequest pageRequest, PageRegistry pageRegistry, 
            final OutputStream output) throws Exception {
        
        LSRuntime runtime = pageRegistry.getLayeringRuntime(true);
        
        PageRequest rq = pageRegistry.getRequest(true);
        // "dx" is 1-based in the request. A value of 3 selects index 2 if the runtime has at least
        // three nodes. A missing parameter gives -1 - 1 = -2, which falls back to the first
        // diagram.
        int dx = rq.getIntParam("dx", -1) - 1;
        if (dx < 0 || dx >= runtime.getCount()) dx = 0;
        
        final ModelDiagram diagram = runtime.getNode(dx);
        // invokeAndWait blocks until painting and writing finish, so the close below never runs
        // before the image is written.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                LayeringCanvas canvas = new LayeringCanvas(diagram, null,
                        null, getRenderer(registry), true);
                // The canvas is never put in a window. Its size comes from its preferred size, and
                // addNotify plus validate let it lay out so printAll can draw it, which also makes
                // the image dimensions match the canvas.
                canvas.setSize(canvas.getPreferredSize());
                canvas.addNotify();
                canvas.setVisible(true);
                canvas.validate();
                
                BufferedImage image = new BufferedImage(canvas.getWidth(),
                        canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics graphics = image.createGraphics();
                canvas.printAll(graphics);
                try {
                    ImageIO.write(image, "png", output);
                } catch (IOException e1) {
                    System.err.println(e1.getMessage());
                }
                
                graphics.dispose();
            }
        });
        
        // Closes the caller's stream, so nothing more can be written to it after export returns.
        output.close();
    }

    public void export(final PresenterRegistry registry,
            PageRequest pageRequest, Document doc, final OutputStream output) 
            throws Exception {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {

                public void run() {
                    try {
                        JLabel comp = new JLabel("Whoops, something went wrong. ");
                        // The fixed 10x20 size means the image is always 10 by 20 pixels, whatever
                        // the label's text length.
                        comp.setSize(10, 20);
                        comp.addNotify();
                        comp.setVisible(true);
                        comp.validate();
                        BufferedImage image = new BufferedImage(comp.getWidth(),
                                comp.getHeight(), BufferedImage.TYPE_INT_RGB);
                        Graphics graphics = image.createGraphics();

                        comp.paint(graphics);
                        ImageIO.write(image, "png", output);

                        graphics.dispose();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
    
    /**
     * Builds a PageIconFactory on first use, with icons from the "/images/" settings child, and
     * stores it under the LayeringConfig class name, so later calls with the same registry return
     * that same instance.
     */
    private LayeringConfig getRenderer(PresenterRegistry registry) {
        LayeringConfig lc = (LayeringConfig)registry.getAttribute(
                LayeringConfig.class.getName());
        if (lc == null) {
            AppSettings iconRoot = AppSettings.getInstance().getChild("/images/");
            CachingIconFactory icf = new CachingIconFactory(
                    iconRoot);
            lc = new PageIconFactory(registry.getSeaview(),
                    icf, false);
            registry.putAttribute(LayeringConfig.class.getName(), lc);
        }
        
        return lc;
    }
}
