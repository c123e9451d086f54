/*
 * Maps request extensions to Exporter instances and supplies the per-request objects a page server
 * needs: a fresh PageCollector as the presentation, and a PageRegistry response bound to the
 * project and the request. Exporters are looked up by the request's extension, and the lookup
 * throws PresenterDataException when none matches. An attribute map lets callers share arbitrary
 * objects through the registry.
 */
package com.miretra.seaview.pages.export;

import com.miretra.seaview.ProjectContext;
import com.miretra.seaview.pages.PageRegistry;
import com.miretra.seaview.pages.PageRequest;
import com.miretra.seaview.pages.collectors.PageCollector;
import com.miretra.util.archive.ResourceLocator;
import com.miretra.util.xml.Presentation;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.jdom.Element;

/**
 * Contains the list of presenters that will be used to serve requests.
 */
public class PresenterRegistry {

	private final ProjectContext seaview;
	private final ResourceLocator context;
	private final Map presentersByExtension = new HashMap();
	private final Map attributes = new HashMap();

	public PresenterRegistry(ProjectContext seaview, ResourceLocator context) {
		this.seaview = seaview;
		this.context = context;

		// The default exporters; html and htm share one XslPresenter, while plot and rss are XSL
		// transforms that produce text/xml.
		register(new XslPresenter("text/html", new String[] { "html", "htm" }));
		register(new XmlPresenter());
		register(new XmlExporter());
		register(new XslPresenter("text/xml", new String[] { "plot" }));
		register(new ChartExporter());
		register(new ChartPagePresenter());
		register(new XslPresenter("text/xml", new String[] { "rss" }));
		register(new PngDiagramExporter());

	}

	/**
	 * Every extension an exporter reports points to that exporter; registering another exporter
	 * for the same extension replaces the earlier one.
	 */
	public void register(Exporter presenter) {
		String[] extensions = presenter.getExtensions();
		for (int i = 0; i < extensions.length; i++) {
			presentersByExtension.put(extensions[i], presenter);
		}
	}

	public final ProjectContext getSeaview() {
		return seaview;
	}

	public final ResourceLocator getContext() {
		return context;
	}

	public Presentation createPresentation(PageRequest request) throws PresenterException {
		return new PageCollector();
	}

	public PageRegistry createResponse(PageRequest request) {
		PrintStream stream = System.out;
		// The response is built on a fresh "response" element and given System.out as its stream.
		PageRegistry pageRegistry = new PageRegistry(new Element("response"),
				stream);
		pageRegistry.setProject(seaview);
		pageRegistry.setRequest(request);
		return pageRegistry;
	}

	public Exporter getPresenter(PageRequest request)
			throws PresenterDataException {
		Exporter presenter = (Exporter) presentersByExtension.get(request
				.getExtension());
		if (presenter == null) {
			throw new PresenterDataException(
					"No Presenter registered for extension "
							+ request.getExtension());
		}
		return presenter;
	}

	public final void putAttribute(Object key, Object value) {
		attributes.put(key, value);
	}

	public final Object getAttribute(Object key) {
		return attributes.get(key);
	}

}
