package com.miretra.seaview;

import com.miretra.foundation.filter.MetricSpec;
import com.miretra.foundation.filter.NodeFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Represents a repository, which is a collection of depots.
 *
 */
public abstract class Repository extends com.miretra.common.model.DirtyModel {

	/**
	 * The name of the file containing the repository definition.
	 */
	public static final String REPOSITORY_FILE_NAME = "repository.xml";

	/**
	 * The project context.
	 */
	protected final ProjectContext repositoryContext;

	/**
	 * A list of depots, populated by load().
	 */
	protected final List depots = new ArrayList();
	
	/**
	 * Holds details about the preferred ThresholdMetric for the repository, if any.
	 */
	private com.miretra.foundation.filter.threshold.ThresholdMetric thresholdMetric;

	/**
	 * Holds the document we read the repository from. Can be used to update the
	 * repository file.
	 */
	protected Document document;

	/**
	 * A parser used when reading the document.
	 */
	private static final SAXBuilder parser = new SAXBuilder();

	static {
		// do not resolve external entities in repository documents
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// Together with the line above, this stops the shared parser from resolving external
		// entities in every document it builds, both the repository file and snapshot entries.
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	}

	/**
	 * Creates the repository; subclasses populate the document and depots fields via load().
	 *
	 * @param repositoryContext The project context.
	 * @throws Exception			If something went wrong.
	 */
	public Repository(ProjectContext repositoryContext) throws Exception {

		// Passing false starts the model as not dirty.
		super(false);
		this.repositoryContext = repositoryContext;
	}

	/**
	 * Returns the base URL of this repository.
	 *
	 * @return the base URL of this repository.
	 */
	public abstract URL getBaseUrl();

	/**
	 * Opens an input stream to the given file within the repository.
	 * 
	 * @param fileName			The file name (inside the repository).
	 * @param nullIfFileNotFound If true, null will be returned when the file does not
	 *                          exist, otherwise a FileNotFoundException will be thrown.
	 * @return a stream to the file (or null).
	 * @throws IOException If anything goes wrong.
	 */
	protected abstract InputStream openInput(String fileName, boolean nullIfFileNotFound) throws IOException;

	/**
	 * Opens an output stream to the given file within the repository.
	 * 
	 * @param fileName			The file name (inside the repository).
	 * @return a stream to the file relative to the repository.
	 * @throws IOException If anything goes wrong.
	 */
	protected abstract OutputStream openOutput(String fileName) throws IOException;
	
	/**
	 * Re-loads the repository, populating the document and depots fields.
	 *
	 * @throws Exception			If something went wrong.
	 */
	public final void load() throws Exception {

		// Cleared first, so a reload never keeps depots from an earlier load, even if the load
		// fails part way.
		depots.clear();

		InputStream in = null;

		try {
			// load the repository file.
			URL url = new URL(getBaseUrl().toString() + "/" + REPOSITORY_FILE_NAME);
			URLConnection con = url.openConnection();
			// Caching is turned off so a reload sees the current repository.xml rather than a
			// cached copy.
			con.setUseCaches(false);
			in = con.getInputStream();

			//try and create the document.
			parser.setReuseParser(false);
			// The shared static parser is not synchronised, so concurrent loads or readDocument()
			// calls share one SAXBuilder.
			document = parser.build(in);

			//do we have any configuration stuff?
			Element root = document.getRootElement();
			// Parsed only once per instance. A later load() keeps the first threshold metric even
			// if the configuration in the file has changed.
			if (thresholdMetric == null)
				thresholdMetric = parseThresholdMetric(com.miretra.common.xml.XmlUtils.getChild(root, "xs-configuration"));

			// get all the projects...
			for (Iterator it = document.getRootElement().getChildren("project").iterator(); it.hasNext();) {
				Element project = (Element) it.next();
				// Each depot is built from its own "project" element and keeps a reference back to
				// this repository.
				depots.add(new Depot(this, project));
			}

			// and order them.
			Collections.sort(depots);
		}
		finally {
			com.miretra.common.IoUtils.closeQuietly(in);
		}
	}
	
	/**
	 * Parses out the threshold metric details from the given element.
	 * 
	 * @param config	The config element (may contain subelements).
	 * @return the threshold metric described by the config object.
	 */
	private com.miretra.foundation.filter.threshold.ThresholdMetric parseThresholdMetric(Element config) throws Exception {
		
		//work out the thresholds.
		List l = new ArrayList();
		// Each entry needs metric, scope and threshold attributes, and the threshold must be an
		// integer.
		for (Iterator it = config.getChildren("entry").iterator(); it.hasNext();) {
			Element e = (Element) it.next();
			String metric = com.miretra.common.xml.XmlUtils.getAttribute(e, "metric").getValue();
			String scope = com.miretra.common.xml.XmlUtils.getAttribute(e, "scope").getValue();
			int threshold = com.miretra.common.xml.XmlUtils.getAttribute(e, "threshold").getIntValue();
			
			MetricSpec ms = repositoryContext.getMetricFactory().getMetric(metric);
			NodeFilter nf = repositoryContext.getScopeFactory().getScope(scope);
			l.add(new com.miretra.foundation.filter.threshold.ThresholdEntry(ms, threshold, nf));
		}
		
		com.miretra.foundation.filter.threshold.ThresholdSet itsSet = new com.miretra.foundation.filter.threshold.ThresholdSet("XS", l);
		// The set is named "XS" and wrapped with a second argument of 0.0.
		return new com.miretra.foundation.filter.threshold.ThresholdMetric(itsSet, 0.0);
	}
	
	/**
	 * Returns the project context for the repository.
	 *
	 * @return the project context.
	 */
	public final ProjectContext getContext() {
		return repositoryContext;
	}
	
	/**
	 * Returns the threshold metric for the repository.
	 * 
	 * Note if no metric is available an IllegalStateException will be thrown. 
	 *
	 * @return the threshold metric.
	 */
	public final com.miretra.foundation.filter.threshold.ThresholdMetric getThresholdMetric() {
		// Throws rather than returning null, so callers do not have to check for a missing metric.
		if (thresholdMetric == null)
			throw new IllegalStateException("Repository does not have a threshold metric!");
		return thresholdMetric;
	}
	
	/**
	 * Returns the threshold set object of the relevant threshold metric.
	 * 
	 * Note if no metric is available an IllegalStateException will be thrown. 
	 *
	 * @return the threshold set.
	 */
	public final com.miretra.foundation.filter.threshold.ThresholdSet getThresholdSet() {
		// The cast assumes the metric holds the ThresholdSet built in parseThresholdMetric().
		return (com.miretra.foundation.filter.threshold.ThresholdSet) getThresholdMetric().getThresholdSet();
	}

	/**
	 * Returns the number of depots.
	 *
	 * @return the number of depots.
	 */
	public final int getDepotCount() {

		return depots.size();
	}

	/**
	 * Returns the depot at the given index.
	 *
	 * @param index				The index of the required depot.
	 * @return the requried depot.
	 */
	public final Depot getDepot(int index) {

		return (Depot) depots.get(index);
	}

	/**
	 * Returns the depot with the given name or null if one could not be found.
	 *
	 * @param name				The depot name to search for.
	 * @return the requried depot or null.
	 */
	public final Depot findDepot(String name) {

		for (int i = 0; i < getDepotCount(); i++) {
			Depot depot = getDepot(i);
			if (depot.getName().equals(name))
				return depot;
		}
		return null;
	}

	/**
	 * Returns the index of the depot, or -1 if the depot is not contained
	 * in this repository.
	 *
	 * @param depot				The depot to search for.
	 * @return the index or -1 if none could be found.
	 */
	public final int indexOfDepot(Depot depot) {

		for (int i = 0; i < getDepotCount(); i++) {
			// Compares by identity, not by equals().
			if (depot == getDepot(i))
				return i;
		}
		return -1;
	}

	/**
	 * Returns the document this repository was loaded from.
	 *
	 * @return the document.
	 */
	public final Document getDocument() {

		return document;
	}

	// these should be pretty fine for repositories, i imagine.
	@Override
	public final boolean equals(Object obj) {

		// Two repositories are equal when their base URLs are equal, whatever kind of repository
		// they are. URL.equals may resolve host names.
		return obj instanceof Repository ? getBaseUrl().equals(((Repository) obj).getBaseUrl()) : false;
	}

	@Override
	public final int hashCode() {

		return getBaseUrl().hashCode();
	}
	
	/* ----------------- I/O METHODS ---------------------------------------------*/

	/**
	 * Opens an input stream to the given snapshot entry. A FileNotFoundException is
	 * thrown if the file does not exist.
	 * 
	 * @param entry				The snapshot.
	 * @return the stream.
	 * @throws IOException		If anything went wrong.
	 */
	protected final InputStream openItemInput(SnapshotEntry entry) throws IOException {
		
		return openInput(entry.getFullPath(), false);
	}
	
	/**
	 * Opens an output stream to the file version of the given snapshot entry, creating
	 * it if it does not exist. The directory containing the item must exist though (as
	 * it does in a snapshot).
	 * 
	 * @param entry				The snapshot.
	 * @return a stream.
	 * @throws IOException		If anything goes wrong.
	 */
	protected final OutputStream openItemOutput(SnapshotEntry entry) throws IOException {
		
		return openOutput(entry.getFullPath());
	}
	
	/**
	 * Returns the JDOM representation of the given snapshot entry relative to this repository.
	 * 
	 * @param entry				The snapshot.
	 * @return the document.
	 * @throws IOException		If anything goes wrong.
	 * @throws JDOMException	If anything goes wrong.
	 */
	protected final Document readDocument(SnapshotEntry entry) throws IOException, JDOMException {
		
		InputStream in = null;
		try {
			in = entry.openInputStream();
			return parser.build(in);
		}
		finally {
			com.miretra.common.IoUtils.closeQuietly(in);
		}
	}
	
	/* ------------- NAMING METHODS ---------------------------------------------*/
	
	/**
	 * Returns the path of the repository, derived from its base URL.
	 *
	 * @return the path.
	 */
	public final String getDisplayName() {
		return urlToPath(getBaseUrl());
	}
	
	/**
	 * Returns the name of the repository.
	 *
	 * @return the name
	 */
	@Override
	public final String toString() {
		return getDisplayName();
	}

	/**
	 * Returns a file path from an URL (this only works for the types of URL brought
	 * in by using File.toURL()).
	 * 
	 * @param url				The url.
	 * @return the file path.
	 */
	public final static String urlToPath(URL url) {
		
		String ref = url.toString();
		if (ref.startsWith("file:/"))
			ref = ref.substring(6);
		if (ref.endsWith("/"))
			ref = ref.substring(0, ref.length() - 1);
		return ref;
	}
}
