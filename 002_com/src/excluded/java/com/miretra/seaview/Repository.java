/*
 * Abstract base for a project repository reached through a URL that subclasses supply along with
 * their own input and output streams. load() fetches "repository.xml" under getLocation() and
 * parses it with a shared SAXBuilder. It builds the threshold metric from the "xs-configuration"
 * element and a sorted list with one SnapshotSeries per "project" element, which the lookup
 * methods then search. parseProject parses one snapshot's stream the same way. Checked failures in
 * both paths reach callers unwrapped through sneakyThrow, and equality and hashing go by location
 * alone.
 */
package com.miretra.seaview;

import com.miretra.foundation.hinode.Metric;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.foundation.metrics.RuleSet;
import com.miretra.foundation.metrics.ThresholdMetric;
import com.miretra.foundation.metrics.ThresholdRule;
import com.miretra.util.StreamUtils;
import com.miretra.util.model.BaseModel;
import com.miretra.util.xml.XmlUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jdom.DataConversionException;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public abstract class Repository extends BaseModel {

	protected final Application source;

	protected final List projects = new ArrayList();

	private ThresholdMetric threshold;

	protected org.jdom.Document document;

	/**
	 * Static and shared by every instance and by both load and parseProject, so the feature
	 * settings in the static block below apply to all parsing.
	 */
	private static final SAXBuilder builder = new SAXBuilder();

	static {
		// do not resolve external entities in parsed repository files
		builder.setFeature(
				"http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature(
				"http://xml.org/sax/features/external-parameter-entities", false);
	}

	public Repository(Application app) {
		super(false);
		this.source = app;
	}

	public abstract URL getLocation();

	protected abstract InputStream openStream(String httpPath,
			boolean force);

	protected abstract OutputStream openOutputStream(String httpPath);

	public final void load() {
		try {
			// Cleared before anything is fetched, so a failed load leaves the list empty or
			// holding only the series built before the failure.
			this.projects.clear();
			InputStream in = null;
			try {

				URLConnection conn = new URL(getLocation().toString()
						+ "/"
						+ "repository.xml")
						.openConnection();
				// Disabling caches makes each load read the current file rather than a copy held
				// by the URL connection.
				conn.setUseCaches(false);
				in = conn.getInputStream();

				builder.setReuseParser(false);

				document = builder
						.build(in);

				// The threshold is built only on the first load that gets this far; later loads
				// keep that metric even if the configuration has changed.
				Element root = document.getRootElement();

				// read threshold

				if (threshold == null)
					threshold = readThreshold(XmlUtil.requireChild(root,
							"xs-configuration"));

				Iterator it = document
						.getRootElement()
						.getChildren(
								"project")
						.iterator();

				while (it.hasNext()) {
					Element prj = (Element) it.next();
					this.projects.add(new SnapshotSeries(this, prj));
				}

				// Sorts by SnapshotSeries' natural ordering, so getProject indices follow that
				// order, not document order.
				Collections.sort(this.projects);

			} finally {

				StreamUtils.closeQuietly(in);
			}
		} catch (Throwable t) {
			// The original Throwable is rethrown as is, so callers can receive checked exceptions
			// such as IOException even though load declares none.
			throw sneakyThrow(t);
		}

	}

	private ThresholdMetric readThreshold(Element tsd) throws DataConversionException {
		List rules = new ArrayList();
		for (Iterator it = tsd
				.getChildren("entry")
				.iterator(); it.hasNext();) {
			Element rule = (Element) it.next();

			String shortMetric = XmlUtil.requireAttribute(rule,
					"metric")
					.getValue();
			String filter = XmlUtil
					.requireAttribute(rule,
							"scope")
					.getValue();
			// getIntValue throws DataConversionException when the attribute is not an integer,
			// which is why this method declares it.
			int limit = XmlUtil.requireAttribute(rule, "threshold").getIntValue();

			Metric metric = source.getMetricRegistry().getMetric(
					shortMetric);

			NodeFilter nf = source.getFilterRegistry().getFilter(filter);
			rules.add(new ThresholdRule(metric, limit, nf));
		}

		RuleSet rs = new RuleSet(
				"XS", rules);

		return new ThresholdMetric(rs,
				0.0);
	}

	/** Get the application of this repository */
	public final Application getSource() {
		return this.source;
	}

	/** Repository threshold metric (XS configuration) */
	public final ThresholdMetric getThreshold() {
		// Throws until load has succeeded at least once.
		if (threshold == null)
			throw new IllegalStateException(
					"Repository does not have a threshold metric!");
		return threshold;
	}

	/** Repository threshold metric rule set */
	public final RuleSet getThresholdRule() {
		return (RuleSet) getThreshold().getRuleSet();
	}

	/** Number of project series */
	public final int count() {
		return this.projects.size();
	}

	/** Access to project series */
	public final SnapshotSeries getProject(int i) {
		return (SnapshotSeries) this.projects.get(i);
	}

	/**
	 * Find any project whose name equals specified string
	 */
	public final SnapshotSeries findProject(String projectName) {
		for (int i = 0; i < count(); i++) {
			SnapshotSeries p = getProject(i);
			if (p.getName().equals(projectName))
				return p;
		}
		return null;
	}

	/**
	 * Index of project in series
	 */
	public final int indexOfProject(SnapshotSeries p) {
		for (int i = 0; i < count(); i++) {
			// Matches by identity, so an equal but different SnapshotSeries object yields -1.
			if (p == getProject(i))
				return i;
		}
		return -1;
	}

	/** Testing at location level */
	@Override
	public final boolean equals(Object o) {
		if (o instanceof Repository)
			return getLocation().equals(
					((Repository) o).getLocation());
		else
			return false;
	}

	@Override
	public final int hashCode() {
		return getLocation().hashCode();
	}

	protected final InputStream openProjectStream(
			Snapshot snp) {
		return openStream(snp.getPath(), false);
	}

	protected final OutputStream openProjectWriter(
			Snapshot snp) {
		return openOutputStream(snp.getPath());
	}

	protected final org.jdom.Document parseProject(Snapshot snp,
			boolean summary) {
		try {
			InputStream reader = null;
			try {
				reader = snp.open(summary);
				return builder.build(reader);
			} finally {
				StreamUtils.closeQuietly(reader);
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public final String getPath() {
		return toPath(getLocation());
	}

	@Override
	public final String toString() {
		return getPath();
	}

	public final static String toPath(URL location) {
		String path = location.toString();

		// Only the "file:/" prefix is removed: "file:/C:/data/repo/" becomes "C:/data/repo", while
		// other URLs only lose a trailing slash.
		if (path.startsWith("file:/"))
			path = path.substring(6);

		if (path.endsWith("/"))
			path = path.substring(0, path.length() - 1);

		return path;
	}

	/** Rethrows a checked exception without declaring it */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is unchecked and erased, so the throwable leaves unchanged; the
		// RuntimeException return type only lets callers write "throw sneakyThrow(t)", and the
		// method never returns.
		throw (T) thrown;
	}

}
