/*
 * Keeps an ordered list of Depot objects read from a repository.xml descriptor under a base URL
 * that a subclass supplies, plus a threshold metric built from that descriptor's xs-configuration
 * element. load() fetches the descriptor without caching and keeps the parsed JDOM document. On
 * the first load only, it builds the threshold. It then wraps each project child in a Depot and
 * sorts the list. Subclasses supply the base URL and the raw streams, and snapshot file reads and
 * writes go through openInput and openOutput using each SnapshotFile's full path. Equality and
 * hashing depend only on the base URL.
 */
package com.miretra.seaview;

import com.miretra.foundation.measure.CompositeMeasure;
import com.miretra.foundation.measure.ExcessMetric;
import com.miretra.foundation.measure.ThresholdMetric;
import com.miretra.foundation.views.MetricSpec;
import com.miretra.foundation.views.NodePredicate;
import com.miretra.util.IoUtils;
import com.miretra.util.model.DirtyModel;
import com.miretra.util.xml.XmlUtils;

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
 * <p>Title: AbstractRepository</p>
 * <p>
 * <p>Description: Represents a collection of <code>snapshot</code>s belonging
 * to
 * a number of <code>Depot</code>s (named collections of one or more <code>snapshot</code>s.
 * </p>
 */
public abstract class AbstractRepository extends DirtyModel {

//---Statics----------------------------------------

    public static final String REPOSITORY_FILE = "repository.xml";

    //---Members-----------------------------------------

    protected final ProjectContext context;

    /**
     * Depots in sorted order after load. Indexes from getDepot and indexOfDepot refer to this
     * order, and each load clears and rebuilds it.
     */
    protected final List depots = new ArrayList();
    /**
     * Set on the first successful load and kept across later loads, so load reads xs-configuration
     * only once per instance.
     */
    private ThresholdMetric threshold;

    /**
     * The repository document metadata (not the snapshot data)
     */
    protected Document document;

    //---Constructors------------------------------------

    public AbstractRepository(ProjectContext context) throws Exception {

        super(false);

        this.context = context;

    }

    //---Abstract----------------------------------------

    public abstract URL getBaseUrl();

    /**
     * @return null if allowMissing is true and the entry is not found
     */
    protected abstract InputStream openInput(String location, boolean allowMissing) throws IOException;

    protected abstract OutputStream openOutput(String location) throws IOException;

    //---Methods-----------------------------------------

    public final void load() throws Exception {

        // Cleared first so a reload replaces the depots rather than appending to them. If parsing
        // then fails, the list is left empty.
        this.depots.clear();

        InputStream in = null;

        try {

            // The descriptor location is the base URL string followed by a slash and
            // REPOSITORY_FILE.
            URL url = new URL(getBaseUrl().toString() + "/" + REPOSITORY_FILE);

            URLConnection con = url.openConnection();

            // Caching is turned off so a reload after the file was rewritten sees the current
            // contents.
            con.setUseCaches(false);
            in = con.getInputStream();

            // builder is one static SAXBuilder shared by every repository, and it is told not to
            // reuse its parser between builds.
            builder.setReuseParser(false);

            this.document = builder.build(in);

            Element root = this.document.getRootElement();

            // Only the first load builds the threshold; later loads keep the existing one.
            if (threshold == null) {

                threshold = readThreshold(XmlUtils.requireChild(root, "xs-configuration"));

            }

            // Each project child becomes a Depot that is given this repository, so the depot can
            // call back into it.
            Iterator projects = this.document.getRootElement().getChildren("project").iterator();

            while (projects.hasNext()) {
                Depot project = new Depot(this, (Element) projects.next());
                depots.add(project);
            }

            // Sorting requires Depot to be Comparable, and the resulting order fixes the indexes
            // callers see.
            Collections.sort(this.depots);

        } finally {

            // in may still be null here if opening the connection failed.
            IoUtils.close(in);

        }

    }

    //............................................

    private ThresholdMetric readThreshold(Element config) throws Exception {

        // Collects one ExcessMetric per entry element, built from its metric, scope and integer
        // threshold attributes. For example, an entry with threshold="5" yields an ExcessMetric
        // with excess 5 for the looked-up metric and scope.
        List metrics = new ArrayList();

        Iterator entries = config.getChildren("entry").iterator();

        while (entries.hasNext()) {

            Element entry = (Element) entries.next();

            String mclass = XmlUtils.requireAttribute(entry, "metric").getValue();
            String nclass = XmlUtils.requireAttribute(entry, "scope").getValue();

            int excess = XmlUtils.requireAttribute(entry, "threshold").getIntValue();

            MetricSpec spec = this.context.getMetricFactory().lookupMetric(mclass);
            NodePredicate scopeIfAny = this.context.getScopeFactory().lookupScope(nclass);

            metrics.add(new ExcessMetric(spec, excess, scopeIfAny));

        }

        // All entries are grouped under the name XS and wrapped in a ThresholdMetric with 0.0.
        // getThresholdMetric casts back to CompositeMeasure and relies on this wrapping.
        CompositeMeasure compositeIfAny = new CompositeMeasure("XS", metrics);

        return new ThresholdMetric(compositeIfAny, 0.0);

    }

    //............................................

    public final ProjectContext getContext() {

        return context;

    }

    /**
     * @return The metric to be used for excess scores when equivalent to
     *         threshold scores
     * @throws IllegalStateException if the threshold has not been set
     */
    public final ThresholdMetric getThreshold() {

        if (threshold == null)
            throw new IllegalStateException("Repository does not have a threshold metric!");

        return threshold;

    }

    public final CompositeMeasure getThresholdMetric() {

        // The cast holds because readThreshold always wraps a CompositeMeasure.
        return (CompositeMeasure) getThreshold().getMetric();

    }

    //............................................

    public final int getDepotCount() {

        return depots.size();

    }

    public final Depot getDepot(int index) {

        return (Depot) depots.get(index);

    }

    /**
     * Linear scan by exact name that returns the first match or null. A null name matches nothing.
     */
    public final Depot findDepot(String name) {

        for (int i = 0; i < getDepotCount(); i++) {

            Depot x = getDepot(i);

            if (x.getName().equals(name))
                return x;

        }

        return null;
    }

    //..........................................

    public final int indexOfDepot(Depot d) {

        // Compares by identity, not equals, so only the very instance held in the list is found;
        // otherwise -1.
        for (int i = 0; i < getDepotCount(); i++)
            if (d == getDepot(i))
                return i;

        return -1;

    }

    //...........................................

    public final Document getDocument() {

        return document;
    }

    //...........................................

    @Override
    public final boolean equals(Object o) {

        // Two repositories are equal when their base URLs are equal, whatever they have loaded.
        // hashCode uses the same URL so the two stay consistent.
        return (o instanceof AbstractRepository) ? getBaseUrl().equals(((AbstractRepository) o).getBaseUrl()) : false;
    }

    //...........................................

    @Override
    public final int hashCode() {

        return getBaseUrl().hashCode();

    }

    //...........................................

    protected final InputStream openEntryInput(SnapshotFile e) throws IOException {

        // allowMissing is false, so per the openInput contract this path does not return null for
        // a missing entry.
        return openInput(e.getFullPath(), false);
    }

    //...........................................

    protected final OutputStream openEntryOutput(SnapshotFile e) throws IOException {

        return openOutput(e.getFullPath());

    }

    //...........................................

    protected final Document readEntryDocument(SnapshotFile e) throws IOException, JDOMException {

        // Reads with required set to true.
        return readEntry(e, true);

    }

    //...........................................

    protected final Document readEntry(SnapshotFile e, boolean required) throws IOException, JDOMException {

        // The stream comes from SnapshotFile.openInputStream with required passed through. It is
        // parsed with the shared static builder and closed in finally.
        InputStream in = null;

        try {

            in = e.openInputStream(required);

            return builder.build(in);

        } finally {

            IoUtils.close(in);

        }

    }

    //...........................................

    public final String getLocation() {

        URL url = getBaseUrl();

        return urlToPath(url);

    }

    @Override
    public final String toString() {

        // The string form is the location path derived from the base URL.
        return getLocation();

    }

    //...........................................

    public static final String urlToPath(URL url) {

        // Strips a leading file:/ and one trailing slash. file:/C:/repo/ becomes C:/repo, and
        // file:/home/repo/ becomes home/repo without its leading slash. Other schemes keep their
        // prefix.
        String x = url.toString();

        if (x.startsWith("file:/"))
            x = x.substring(6);

        if (x.endsWith("/"))
            x = x.substring(0, x.length() - 1);

        return x;

    }

    /**
     * Shared by load and readEntry in every instance.
     */
    private static final SAXBuilder builder = new SAXBuilder();


}
