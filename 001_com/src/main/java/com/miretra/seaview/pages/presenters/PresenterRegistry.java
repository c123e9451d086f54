/*
 * Holds the presenters by file extension and a set of shared attributes, plus the host language
 * pack and the directory resolver that presenters use to find stylesheets. The constructor
 * registers the built-in presenters, and getPresenter then picks one by the request's extension.
 * The attributes act as a per-registry cache; DiagramPresenter stores its LayeringOptions there.
 */
package com.miretra.seaview.pages.presenters;

import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.pages.PageRequest;
import com.miretra.seaview.pages.ProjectContext;
import com.miretra.seaview.pages.collectors.ProjectPageCollector;
import com.miretra.util.io.DirectoryResolver;
import com.miretra.util.xml.Collector;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.jdom2.Element;

public class PresenterRegistry {
	
	

	private final LanguagePack host;

	private final DirectoryResolver fileLocator;	
	
	/**
	 * Maps each extension to its presenter; raw map, so entries are cast on lookup.
	 */
	private final Map presenters = new HashMap();

	private final Map attributes = new HashMap();

	public PresenterRegistry(LanguagePack host, DirectoryResolver fs) {
		this.host = host;
		this.fileLocator = fs;

		// base presenters
		register(new XslPresenter("text/html", new String[] { "html", "htm" }));
		register(new XmlPresenter());
		register(new FlexXmlPresenter());
		register(new XslPresenter("text/xml", new String[] { "plot" }));
		register(new ChartImagePage());
		register(new ChartPage());
		register(new XslPresenter("text/xml",new String[] { "rss" }));
		register(new DiagramPresenter());
	}

	public void register(Presenter p) {
		String[] extensions = p.getExtensions();
		// Each extension maps to p; an extension already registered is replaced, so the last
		// registration wins.
		for (int i = 0; i < extensions.length; i++) {
			presenters.put(extensions[i], p);
		}
	}

	public final LanguagePack getHost() {
		return host;
	}

	public final DirectoryResolver getFileLocator() {
		return fileLocator;
	}

	/**
	 * Factory method to create the response collector. Can be overridden
	 */
	public Collector createCollector(PageRequest pageInfo) {
		return new ProjectPageCollector();
	}

	/**
	 * Factory method to create the response. Can be overridden
	 */
	public ProjectContext createResponse(PageRequest pageInfo) {
		// The new response writes console output to System.out and carries the host language pack
		// and this request.
		PrintStream consoleStream = System.out;
		ProjectContext r = new ProjectContext(new Element("response"),
				consoleStream);
		r.setLangpack(host);
		r.setRequest(pageInfo);
		return r;
	}

	/**
	 * Throws PresenterException if no presenter is registered for the extension.
	 */
	public Presenter getPresenter(PageRequest pinfo) {
		// An unknown extension, such as "pdf", gets a PresenterException thrown unchecked through
		// rethrow.
		Presenter p = (Presenter) presenters.get(pinfo.getExtension());
		if (p == null)
			throw rethrow(new PresenterException("No Presenter registered for extension "
							+ pinfo.getExtension()));
		return p;
	}

	public final void setAttribute(Object key, Object value) {
		attributes.put(key, value);
	}

	public final Object getAttribute(Object key) {
		return attributes.get(key);
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
