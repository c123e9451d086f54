/*
 * Loads repository.xml from a location a subclass supplies, builds a sorted depot list from its
 * project elements, and builds a composite XS threshold metric from its xs-configuration entries.
 * Subclasses give the base URL and the raw input and output streams, and entry resources are read
 * and parsed through the protected helpers. Equality, hashing and the display name all derive from
 * the URL.
 */
package com.miretra.seaview;

import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.metric.CompositeMetric;
import com.miretra.foundation.metric.ThresholdMetric;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.HostUtils;
import com.miretra.util.StreamUtils;
import com.miretra.util.observer.ObservableFlag;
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

import org.jdom2.DataConversionException;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public abstract class Repository extends ObservableFlag {

    protected final LanguagePack langPack;
    /**
     * Raw list of Depot, cleared and rebuilt on each refresh; empty until the first one.
     */
    protected final List depots = new ArrayList();

    /**
     * Built by the first refresh that reaches it and reused by every later refresh.
     */
    private ThresholdMetric xsThresholdMetric;

    /**
     * Last successfully parsed repository.xml; it is kept when a later parse fails.
     */
    protected Document document;

    /**
     * Shared by every instance, with external general entities, external parameter entities and
     * external DTD loading turned off.
     */
    private static final SAXBuilder builder = createBuilder();

    private static SAXBuilder createBuilder() {
        SAXBuilder b = new SAXBuilder();
        b.setFeature("http://xml.org/sax/features/external-general-entities", false);
        b.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        b.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return b;
    }

    public Repository(LanguagePack langPack) {
        // The observable flag starts false.
        super(false);
        this.langPack = langPack;
    }

    public abstract URL getURL();

    protected abstract InputStream openStream(String path, boolean preferCache);

    protected abstract OutputStream openOutputStream(String path);

    /**
     * Reinitialises. Resets all entry lists and re-reads the repository. 
     */
    public final void refresh() {
        // Depots are cleared first, so after a failure the list is empty or holds only the depots
        // added before the error.
        depots.clear();
        InputStream in = null;

        try {

            // open repository.xml
            URL url = new URL(getURL().toString() + "/" + "repository.xml");
            URLConnection connection = url.openConnection();
            connection.setUseCaches(false); // we don't want a cached copy
            in = connection.getInputStream();

            // parse repository.xml
            builder.setReuseParser(false);
            // setReuseParser(false) just above makes this build use a fresh parser on the shared
            // static builder.
            document = builder.build(in);

            // set threshold metric
            Element root = document.getRootElement();

            // Once set, the metric is never rebuilt, so later edits to xs-configuration take
            // effect only in a new instance.
            if (xsThresholdMetric == null)
                xsThresholdMetric = buildXSThresholdMetric(XmlUtils.getRequiredChild(root, "xs-configuration"));

            // add depots
            Iterator children = document.getRootElement().getChildren("project").iterator();
            while (children.hasNext())
                depots.add(new Depot(this, (Element) children.next()));
            // Sorted by Depot's natural ordering, so indexes follow that order rather than
            // document order.
            Collections.sort(depots);
        } catch (Exception e) {
            // Errors are logged and swallowed; callers see a failure only as an empty or short
            // depot list.
            HeadwayLogger.logStackTrace(e);
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    /**
     * Each entry becomes a normalized metric built from its measure, threshold and scope filter.
     * Entries whose measure or scope cannot be resolved are logged and left out, while a
     * non-integer threshold throws DataConversionException out of the method.
     */
    private ThresholdMetric buildXSThresholdMetric(Element xsc) throws DataConversionException {
        List targets = new ArrayList();
        List entries = xsc.getChildren("entry");
        for (Iterator i = entries.iterator(); i.hasNext();) {
            Element e = (Element) i.next();

            String measure = XmlUtils.getRequiredAttribute(e, "metric").getValue();
            String scope = XmlUtils.getRequiredAttribute(e, "scope").getValue();
            int limit = XmlUtils.getRequiredAttribute(e, "threshold").getIntValue();

            try {

                Descriptor c = langPack.getClassifier().getMetric(measure);
                NodeFilter nf = langPack.getViewFactory().createFilter(scope);

                targets.add(new com.miretra.foundation.metric.NormalizedMetric(c, limit, nf));
            } catch (Exception e2) {
                HeadwayLogger.warning(e2.getMessage());
            }
        }

        // Even with no targets, a composite named XS is still produced and wrapped with a
        // threshold of 0.0.
        CompositeMetric xsMetric = new com.miretra.foundation.metric.CompositeMetric("XS", targets);

        return new ThresholdMetric(xsMetric, 0.0);

    }

  
    public final LanguagePack getLangPack() {
        return langPack;
    }

    public final ThresholdMetric getXSThresholdMetric() {
        // Throws until a refresh has built the metric.
        if (xsThresholdMetric == null)
            throw new IllegalStateException("Repository does not have a threshold metric!");
        return xsThresholdMetric;
    }

    public final CompositeMetric getXSMetric() {
        // The cast holds because refresh always builds the threshold metric around a
        // CompositeMetric.
        return (CompositeMetric) getXSThresholdMetric().getMetric();
    }

    public final int getNumDepots() {
        return depots.size();
    }

    public final Depot getDepotAt(int index) {
        return (Depot) depots.get(index);
    }

    public final Depot findDepotByName(String name) {
        // Linear scan that returns the first depot with exactly this name, or null.
        for (int i = 0; i < getNumDepots(); i++) {
            Depot depot = getDepotAt(i);
            if (depot.getName().equals(name))
                return depot;
        }
        return null;
    }

    public final int indexOf(Depot depot) {
        // Matches by identity, not equals, and returns -1 when the depot is absent.
        for (int i = 0; i < getNumDepots(); i++)
            if (depot == getDepotAt(i))
                return i;
        return -1;
    }

    public final Document asDocument() {
        return document;
    }

    public final boolean equals(Object obj) {
        // Repositories are equal whenever their URLs are, whatever their subclass.
        if (obj instanceof Repository)
            return getURL().equals(((Repository) obj).getURL());
        else
            return false;
    }

    public final int hashCode() {
        return getURL().hashCode();
    }

    // ----- ENTRY SUPPORT -----

    protected final InputStream openStreamFor(EntryResource entry) {
        // Entry reads always pass preferCache false.
        return openStream(entry.getPath(), false);
    }

    protected final OutputStream openOutputStreamFor(EntryResource entry) {
        return openOutputStream(entry.getPath());
    }

    protected final Document parseDocument(EntryResource entry, boolean preferCache) throws JDOMException, IOException {
        InputStream in = null;
        // The stream is closed even when parsing fails.
        try {
            in = entry.openStreamOf(preferCache);
            return builder.build(in);
        } finally {
            StreamUtils.closeQuietly(in);
        }

    }

    // ----- DISPLAY SUPPORT -----

    public final String getDisplayName() {
        return niceURL(getURL());
    }

    public final String toString() {
        return getDisplayName();
    }

    /**
     * On a Mac or Linux, "file:/Users/x/repo/" becomes "/Users/x/repo", keeping the leading slash.
     * Elsewhere "file:/C:/repo/" becomes "C:/repo".
     */
    public final static String niceURL(URL u) {

        String url = u.toString();

        // On Mac or Linux only "file:" is stripped; elsewhere "file:/" is stripped.
        if (HostUtils.getInstance().isMACosx() || HostUtils.getInstance().isNix()) {
            if (url.startsWith("file:"))
                url = url.substring("file:".length());
        }

        else if (url.startsWith("file:/"))
            url = url.substring("file:/".length());

        // Only a single trailing slash is removed.
        if (url.endsWith("/"))
            url = url.substring(0, url.length() - "/".length());

        return url;
    }

}
