package com.miretra.seaview.pages.chart;

import com.miretra.seaview.Application;
import com.miretra.seaview.pages.PageContext;
import com.miretra.seaview.pages.Request2;
import com.miretra.seaview.pages.collectors.ProjectPageCollector;
import com.miretra.util.services.Services;
import com.miretra.util.xml.Collector;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.jdom.Element;

/**
 * Holds various config stuff for the presenters and delegates work to them.
 */
public class PresenterRegistry { // TODO rename

  private final Application application;
  private final Services services;
  
  /**
   * Maps each file extension to its presenter. A later registration for the same extension
   * replaces the earlier one.
   */
  private final Map presenters = new HashMap();
  private final Map attributes = new HashMap();
  
  public PresenterRegistry(Application application, Services services) {
    this.application = application;
    this.services = services;
    
    // populate the registry with standard OutputFormats
    register(new XslFormat("text/html", new String[] { "html", "htm" }));
    register(new XmlFormat());
    register(new FlexFormat());
    // Takes "plot"; ChartPlotPresenter takes "chart", so the two do not clash.
    register(new XslFormat("text/xml", new String[] { "plot" }));
    register(new ChartPlotPresenter());
    register(new ChartPagePresenter());
    register(new XslFormat("text/xml", new String[] { "rss" }));
    register(new DiagramPresenter());
    
  } // c'tor
  
  /**
   * Every extension the presenter reports is bound to it. An empty array registers nothing.
   */
  public void register(OutputFormat presenter) {
    String extensions[] = presenter.getExtensions();
    for (int i = 0; i < extensions.length; i++) {
      presenters.put(extensions[i], presenter);
    }
    
  } // register
  
  public final Application getApplication() {
    return application;
  }
  
  public final Services getServices() {
    return services;
  }
  
  /**
   * Ignores the request and always returns a new ProjectPageCollector.
   */
  public Collector createCollector(Request2 request) {
    // TODO support subclasses
    // TODO return custom collector based on request
    return new ProjectPageCollector();
  }
  
  public PageContext createPageContext(Request2 request) {
    // TODO this should be embedded within the Presenter, cannot use System.out directly!!
    PrintStream out = System.out;
  
    // Output always goes to System.out, whatever the request.
    PageContext context = new PageContext(new Element("response"), out);
    context.setApplication(getApplication());
    context.setRequest(request);
    
    return context;
  } // createPageContext
  
  public OutputFormat findPresenter(Request2 request) {
    // TODO support subclasses of presenters?
    
    try {
      // Lookup is an exact, case-sensitive match on the request extension.
      OutputFormat p = (OutputFormat)presenters.get(request.getExtension());
      // An unknown extension fails with TransformException, rethrown unchanged.
      if (p == null)
        throw new TransformException(
            "No Presenter registered for extension " + request.getExtension());
      
      return p;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
    
  } // findPresenter
  
  /**
   * HashMap storage, so null keys and values are accepted, and a repeated key replaces its value.
   */
  public final void setAttribute(Object key, Object value) {
    attributes.put(key, value);
    
  }
  
  public final Object getAttribute(Object key) {
    return attributes.get(key);
    
  }

  // rethrows the original exception unchanged, checked or not
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
  
}
