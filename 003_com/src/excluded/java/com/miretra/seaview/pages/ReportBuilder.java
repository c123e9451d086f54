package com.miretra.seaview.pages;

import com.miretra.common.report.Page;
import com.miretra.common.report.ReportCollector;
import com.miretra.common.report.RootCollector;
import com.miretra.common.report.XmlUtil;
import com.miretra.widgets.ui.Environment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.transform.JDOMSource;

/**
 * Builds a collector tree from XML and can run an optional XSL transform over finished reports.
 */
public class ReportBuilder extends RootCollector {
	public static final String DISCLAIMER = 
		"\nDISCLAIMER\nThis XML document is provided as is.\n" +
		"The document schema is not publicly defined and may change in future versions.\n" +
		"The content may vary depending on configuration settings." ;
	
	private final URL xslUrl ;
	private Transformer transformer ;
	
	private static final SAXBuilder saxBuilder = new SAXBuilder() ;

	static {
		// external entities are never resolved when reading collector definitions
		saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false) ;
		saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false) ;
	}
	
	public ReportBuilder(InputStream xml) throws Exception {
		this(xml, null) ;
	}
	
	@SuppressWarnings("unchecked")
	public ReportBuilder(InputStream xml, URL xslUrl) throws Exception {
		// Collectors are built in document order under this root.
		Document d = saxBuilder.build(xml) ;
		
		Iterator it = d.getRootElement().getChildren("collector").iterator() ;
		while(it.hasNext())
			buildCollector(this, (Element) it.next()) ;
		
		this.xslUrl = xslUrl ;
		if (xslUrl != null)
			refreshTransformer() ;
	}
	
	/**
	 * Creates the collector and all sub collectors descending from el. Adds the
	 * collector as a sub collector of parent.
	 * 
	 * @param parent
	 * @param el
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private void buildCollector(ReportCollector parent, Element el) throws Exception {
		String className = XmlUtil.requireAttribute(el, "classname").getValue() ;
		// Any class named in the XML is loaded and created through its public no-argument
		// constructor and must be a ReportCollector.
		ReportCollector c = (ReportCollector) Class.forName(className).newInstance() ;
		parent.addCollector(c) ;
		
		// set params
		Iterator it = el.getChildren("param").iterator() ;
		while(it.hasNext()) {
			Element param = (Element) it.next() ;
			String name = XmlUtil.requireAttribute(param, "name").getValue() ;
			String value = XmlUtil.requireAttribute(param,"value").getValue() ;
			// Parameters are set before child collectors are built, so children see a configured
			// parent.
			c.getParameters().setValue(name, value) ;
		}
		
		// traverse sub collector elements
		it = el.getChildren("collector").iterator() ;
		while(it.hasNext()) {
			Element subCol = (Element) it.next() ;
			buildCollector(c, subCol) ;
		}
	}
	
	/**
	 * Creates a report to be written to os.
	 * 
	 * @param disclaimer True add the disclaimer to the report document.
	 * @return PageRegistry  a PageRegistry instance to be passed to the
	 * collectors.
	 */
	public PageRegistry createReport(Environment env, OutputStream os, boolean disclaimer) {
		PageRegistry registry = new PageRegistry(new Element("report"), os) ;
		
		Date date = new Date() ;
		addTextElement(registry.getRoot(), "date", DateFormat.getDateInstance(DateFormat.LONG).format(date)) ;
		addTextElement(registry.getRoot(), "time", DateFormat.getTimeInstance(DateFormat.SHORT).format(date)) ;
		addTextElement(registry.getRoot(), "version", env.getProductInfo().getVersion().getLabel()) ;
		
		// addContent on the root appends the disclaimer as text; the date, time and version
		// elements are kept.
		if (disclaimer)
			registry.getRoot().addContent(DISCLAIMER) ;
		
		return registry ;
	}
	
	public void refreshTransformer() throws Exception {
		if (transformer != null)
			System.out.println("Info: refreshing transformer for xsl " + xslUrl) ;
		// The XSL is read again on each call, so edits to the stylesheet take effect after a
		// refresh.
		transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(getXslUrl().openStream())) ;
	}
	
	/**
	 * Fails with IllegalStateException when no XSL URL was given.
	 */
	public void transform2(Page report, OutputStream os) 
			throws IOException, TransformerException {
		getTransformer().transform(new JDOMSource(report.getDocument()), new StreamResult(os)) ;
	}
	
	public Transformer getTransformer() {
		if (transformer == null)
			throw new IllegalStateException("Transformer not available!") ;
		return transformer ;
	}
	
	public URL getXslUrl() {
		if (xslUrl == null)
			throw new IllegalStateException("xsl not available!") ;
		return xslUrl ;
	}
}
