/*
 * Parses an XML configuration whose root-level collector elements become a tree of Collector
 * objects under this report, each created by class name and given its param pairs as properties.
 * createReport starts a report element carrying date, time, an optional version and an optional
 * disclaimer comment. transform2 runs a finished XmlContext document through the XSLT stylesheet
 * at the optional URL. Without a URL, getXslUrl and getTransformer throw IllegalStateException, so
 * loadTransformer and transform2 fail too. Checked exceptions from parsing, reflection and
 * transforming are rethrown unchanged through sneakyThrow.
 */
package com.miretra.seaview.pages;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.xml.Collector;
import com.miretra.util.xml.XmlContext;
import com.miretra.util.xml.XmlReport;
import com.miretra.util.xml.XmlUtils;
import com.miretra.widgets.application.AppContext;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom2.Comment;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.transform.JDOMSource;

public class ReportTransformer extends XmlReport {

  /**
   * Static, so every instance parses its configuration with the same parser and the entity
   * settings below.
   */
  private final static SAXBuilder builder = new SAXBuilder();

  static {
    // do not resolve external entities or DTDs in configuration documents
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
  }

  private final URL xslUrl;
  private Transformer transformer;

  public ReportTransformer(InputStream is) {
    this(is, null);
  }

  public ReportTransformer(InputStream is, URL xslUrl) {
    super();

    Element root;
    try {
      root = builder.build(is).getRootElement();
    } catch (Throwable t) {
      // sneakyThrow never returns; the throw keyword only tells the compiler that root is assigned
      // past this point.
      throw sneakyThrow(t);
    }
    // Only direct collector children of the root are read here; deeper nesting is handled by
    // configureCollector recursing.
    Iterator i = root.getChildren("collector").iterator();
    while (i.hasNext()) {
      Element ve = (Element) i.next();
      configureCollector(this, ve);
    }

    this.xslUrl = xslUrl;
    // The stylesheet is compiled eagerly, so a broken or unreachable XSL fails the constructor.
    if (xslUrl != null)
      loadTransformer();

  }

  private void configureCollector(Collector parent, Element ve) {

    try {

      // The named class needs a public no-argument constructor and must implement Collector; it is
      // attached to the parent before its params are set.
      Collector child = (Collector) Class.forName(XmlUtils.getRequiredAttribute(ve, "classname").getValue()).newInstance();
      parent.addChild(child);

      Iterator i = ve.getChildren("param").iterator();
      while (i.hasNext()) {
        Element pe = (Element) i.next();
        String key = XmlUtils.getRequiredAttribute(pe, "name").getValue();
        String value = XmlUtils.getRequiredAttribute(pe, "value").getValue();
        // A repeated param name overwrites the earlier value, so the last one wins.
        child.getProperties().setProperty(key, value);
      }

      i = ve.getChildren("collector").iterator();
      while (i.hasNext()) {
        Element ce = (Element) i.next();
        configureCollector(child, ce);
      }

    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Create the initial empty report.
   * 
   * @param app
   *          An optional application context. If not null, this is used to
   *          write version info to the XML document.
   * @param out
   *          The output stream handed to the report context.
   * @param disclaimer
   *          Whether to write a cautionary note to report users.
   */
  public ProjectContext createReport(AppContext app, OutputStream out, boolean disclaimer) {

    ProjectContext xmlC = new ProjectContext(new Element("report"), out);

    Date current = new Date();
    // Date and time come from one Date instance and use the default locale's long date and short
    // time styles.
    setAttribute(xmlC.getElement(), "date", DateFormat.getDateInstance(DateFormat.LONG).format(current));
    setAttribute(xmlC.getElement(), "time", DateFormat.getTimeInstance(DateFormat.SHORT).format(current));

    if (app != null)
      setAttribute(xmlC.getElement(), "version", app.getProductInfo().getVersion().toString());

    if (disclaimer)
      xmlC.getElement().addContent(
          new Comment("DISCLAIMER: This XML document is provided as is. "
              + "The document schema is not publicly defined and may change in future versions. "
              + "The content may vary depending on configuration settings."));

    return xmlC;

  }

  public void loadTransformer() {
    try {

      // Calling this again replaces the existing transformer, rereading the stylesheet from the
      // URL.
      if (transformer != null)
        HeadwayLogger.info("Info: refreshing transformer for xsl " + xslUrl);

      transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(getXslUrl().openStream()));

    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public void transform2(XmlContext context, OutputStream out) {
    try {

      // The result is written straight to out, which this method neither flushes nor closes.
      getTransformer().transform(new JDOMSource(context.toDocument()), new StreamResult(out));

    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public Transformer getTransformer() {
    if (transformer == null)
      throw new IllegalStateException("Transformer not available!");
    return transformer;
  }

  public URL getXslUrl() {
    if (xslUrl == null)
      throw new IllegalStateException("xsl not available!");
    return xslUrl;
  }

  // passes the original exception on without wrapping or declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    // The cast to T is erased, so the original Throwable is thrown as it is, even though no caller
    // declares it.
    throw (T) t;
  }
}
