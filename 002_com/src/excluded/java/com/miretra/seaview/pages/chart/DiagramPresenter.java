/*
 * Serves diagram requests as PNG images. write first tries the snapshot's stored Diagram<n>.png
 * view, and if anything fails there it draws the runtime layering live through DiagramRenderTask;
 * both tasks run synchronously on the Swing event thread. writeDocument emits a small error image
 * instead. getLayeringView creates one LayeringPanel per registry on first use and caches it in
 * the registry's attributes for the render tasks.
 */
package com.miretra.seaview.pages.chart;

import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.foundation.layering.runtime.RuntimeLayeringSet;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.pages.LayeringPanel;
import com.miretra.seaview.pages.PageContext;
import com.miretra.seaview.pages.Request2;
import com.miretra.util.ResourceLoader;
import com.miretra.widgets.images.ImageSourceImpl;
import com.miretra.widgets.layering.LayeringContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import org.jdom.Document;

public class DiagramPresenter implements OutputFormat {
  
  public DiagramPresenter() {
  }
  
  public String getMimeType() {
    return "image/png";
  }
  
  public String getPageName() {
    return "dgm";
  }

  public String[] getExtensions() {
    return new String[] { getPageName() };
  }

  public void write(PresenterRegistry registry, Request2 request, PageContext context,
      Document payload, OutputStream out) {

    // The inner try drops only exceptions whose message carries the abort text; the outer catch
    // rethrows everything else unchanged.
    try {
      try {
        renderDiagram(registry, request, context, out);
      } catch (Exception e) {
        if (e.getMessage() != null && e.getMessage().contains("aborted by the software in your host machine")) {
          // ignore, user aborted
        } else
          throw e;
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
        
  }
  
  private void renderDiagram(PresenterRegistry registry, 
      Request2 request, PageContext context, OutputStream out) throws IOException, 
      InterruptedException, InvocationTargetException {

    // dx is one-based, so dx=3 gives index 2, while a missing dx (-1) or dx=0 gives -2 or -1,
    // which is clamped to 0.
    int index = context.getRequest(true).getInt("dx", -1) - 1;
    if (index < 0)
      index = 0;

    try {
      
      // use the stored diagram image of the snapshot, if there is one
      
      Snapshot ss = context.getActiveSnapshot(false);
      if (ss == null)
        ss = context.getSnapshot(true);
      String diagramName = "Diagram" + index + ".png";
      ss.getView(diagramName);
      
      // A missing view or an unreadable stream throws here and sends control to the live rendering
      // in the catch.
      InputStream diagram = ss.getView(diagramName).openStream(false);
      SwingUtilities.invokeAndWait(new DiagramImageWriter(this, diagram, out));
      
    } catch (Exception ex) {
      
      // An index beyond the layering count falls back to the first layering, so too large a dx
      // draws diagram 1.
      RuntimeLayeringSet layering = context.getLayerings(true);
      if (index < 0 || index >= layering.size())
        index = 0;

      RuntimeLayering node = layering.get(index);

      // draw the layering
      SwingUtilities.invokeAndWait(new DiagramRenderTask(this, node, registry, out));

      // The stream is closed only on this path; the stored-image path leaves out open.
      out.close();
      
    }
    
  } // renderDiagram
  
  
  /**
   * Renders an error PNG so that an image request still gets an image, then closes the stream;
   * failures are logged only when they carry a message.
   */
  public void writeDocument(PresenterRegistry registry, Request2 request, Document payload, OutputStream out) {
    try {
      
      // write out a png, not just text
      SwingUtilities.invokeAndWait(new ErrorImageTask(this, out));
      
      out.close();
      
    } catch (Exception ex) {
      if (ex.getMessage() != null)
        HeadwayLogger.info("[Info] "+ex.getMessage());
    }
    
  } // writeDocument
  
  // hooks to a real view
  final LayeringContext getLayeringView(PresenterRegistry registry) {
    // lazy load
    LayeringContext view = (LayeringContext)
        registry.getAttribute(LayeringContext.class.getName());
    
    // The first call for a registry builds the panel with images from /images/, and later calls
    // reuse the cached panel, keyed by the LayeringContext class name.
    if (view == null) {
      ResourceLoader imageFactory = ResourceLoader
          .getInstance().forPath("/images/");
      ImageSourceImpl imageSource = new ImageSourceImpl(imageFactory);
      view = new LayeringPanel(registry.getApplication(), imageSource, false);
      registry.setAttribute(LayeringContext.class.getName(), view);
    }
    return view;
    
  }

  // rethrows the original exception unchanged, checked or not
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
