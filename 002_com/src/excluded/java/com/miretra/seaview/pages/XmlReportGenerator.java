/*
 * Builds a tree of collectors from an XML configuration: under the root, each collector element
 * names a class to instantiate and holds param elements, stored as properties, and nested
 * collector elements. If an XSL URL is given, it also compiles that stylesheet into a Transformer.
 * buildReport creates a PageContext rooted at a report element stamped with date, time and
 * optional version and disclaimer, and transform later runs the stylesheet over a finished
 * XmlContext into a stream. Without an XSL URL, transform, getTransformer and refreshTransformer
 * throw IllegalStateException. Parse, reflection and transform failures propagate unchecked
 * through sneakyThrow.
 */
package com.miretra.seaview.pages;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.xml.Collector;
import com.miretra.util.xml.ElementCollector;
import com.miretra.util.xml.XmlContext;
import com.miretra.util.xml.XmlUtil;
import com.miretra.widgets.dialogs.ProductInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.transform.JDOMSource;

/**
 *
 * generates complete XML reports
 *
 */
public class XmlReportGenerator extends ElementCollector {

	/**
	 * Stylesheet location; null means no transformer can be built.
	 */
	private final URL xslUrl;
	private Transformer transformer;

	/**
	 * One parser shared by every instance; the static block below configures it before any
	 * constructor can use it.
	 */
	private static final SAXBuilder builder = new SAXBuilder(); // careful here

	static {
		// do not resolve external entities in the collector configuration
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	}

	/**
	 * @throws IOException
	 */
	public XmlReportGenerator(InputStream xmlStream) {
		this(xmlStream, null);
	}

	/**
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	public XmlReportGenerator(InputStream xmlStream, URL xslUrl) {

		// build the collector tree
		Document doc;
		// A parse or I/O failure stops construction and is rethrown as the original exception.
		try {
			doc = builder.build(xmlStream);
		} catch (Exception ex) {
			throw sneakyThrow(ex);
		}
		// Only direct collector children of the root are handled here; deeper nesting comes from
		// the recursion in loadCollector, and an empty list leaves this generator without
		// children.
		List kids = doc.getRootElement().getChildren("collector");
		for (Iterator it = kids.iterator(); it.hasNext();) {
			Element collectorElt = (Element) it.next();
			loadCollector(this, collectorElt);
		}

		// Assigned after the collector tree is built, so a failed parse ends construction before
		// any stylesheet is read.
		this.xslUrl = xslUrl;
		if (xslUrl != null)
			refreshTransformer();

	} // c'tor

	/**
	 * Creates the class named by classname through its no-argument constructor, attaches it to
	 * parent before reading its params, then recurses into each nested collector element. A
	 * missing classname, name or value attribute, an unknown class, or a class that is not a
	 * Collector aborts the whole load, and a later param with the same name overwrites an earlier
	 * one.
	 */
	@SuppressWarnings("unchecked")
	private void loadCollector(Collector parent, Element collectorElt) {

		try {

			// make the collector
			String className = XmlUtil.requireAttribute(collectorElt, "classname").getValue();
			Collector collector = (Collector)Class.forName(className).newInstance();
			parent.addChild(collector);

			// read parameters
			List params = collectorElt.getChildren("param");
			for (Iterator it = params.iterator(); it.hasNext();) {
				Element param = (Element) it.next();
				String key = XmlUtil.requireAttribute(param, "name").getValue();
				String value = XmlUtil.requireAttribute(param, "value").getValue();
				collector.getProperties().put(key, value);
			}
			
			// load child collectors
			List kids = collectorElt.getChildren("collector");
			for (Iterator it = kids.iterator(); it.hasNext();) {
				loadCollector(collector, (Element) it.next());
			}

		} catch (Throwable t) {
			throw sneakyThrow(t);
		}

	} // loadCollector

	/**
	 * Creates the report context, stamped with the current date and time, the
	 * version if available, and optionally a disclaimer.
	 */
	public PageContext buildReport(ProductInfo info, OutputStream out, boolean includeDisclaimer) {

		// set up the Context
		PageContext context = new PageContext(new Element("report"), out);

		// Both attributes use one Date, so date and time describe the same instant, formatted in
		// the default locale.
		Date date = new Date();
		setAttribute(context.getRoot(), "date", DateFormat.getDateInstance(DateFormat.LONG).format(date));
		setAttribute(context.getRoot(), "time", DateFormat.getTimeInstance(DateFormat.SHORT).format(date));
		// The version attribute is written only when product info is supplied.
		if (info != null)
			setAttribute(context.getRoot(), "version", info.getProduct().getVersion().getLabel());

		// The disclaimer is set as the root element's text content.
		if (includeDisclaimer)
			context.getRoot().setText("\nDISCLAIMER\n"
					+ "This XML document is provided as is.\n"
					+ "The document schema is not publicly defined and may change in future versions.\n"
					+ "The content may vary depending on configuration settings.");

		return context;

	} // buildReport

	/**
	 * Compiles a new Transformer from the stylesheet URL on each call, so a changed stylesheet is
	 * picked up; only calls after the first log an info line. Without an xslUrl, getXslUrl throws
	 * IllegalStateException, which is rethrown unchanged.
	 */
	public void refreshTransformer() {
		try {
			if (transformer != null)
				HeadwayLogger.info("Info: refreshing transformer for xsl " + xslUrl);
			transformer = (TransformerFactory.newInstance()).newTransformer
			(new StreamSource(getXslUrl().openStream()));
		} catch (Throwable t) {
			throw sneakyThrow(t);
		} 
	}
	
	/**
	 * Runs the stylesheet over the report's JDOM content and writes the result to out; it needs
	 * the transformer built at construction or by refreshTransformer.
	 */
	public void transform(XmlContext report, OutputStream out) {
		try {
			getTransformer().transform(new JDOMSource(report.getContent()), new StreamResult(out));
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

	// rethrows the original exception unchanged, checked or not
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// This line already throws; callers write throw sneakyThrow(...) only so the compiler sees
		// that path end.
		throw (T) thrown;
	}

}
